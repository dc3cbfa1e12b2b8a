/*
 * Shows a swipeable introduction of four full-screen images, with a row of radio-button dots that
 * follows the current page, and a button that opens LoginActivity and closes this screen. The
 * image views are built once in onCreate and kept in list, and the inline PagerAdapter adds them
 * to the pager and removes them by position. Dots and pages drive each other: checking a dot sets
 * the pager's item, and a selected page checks the dot at the same index in group. Slide
 * transitions are set on entry and in finish unless ApkToolHelper.isMIUI() returns true.
 */
package com.minerex.bosshelper.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.githang.statusbar.StatusBarCompat;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.util.ApkToolHelper;

import java.util.ArrayList;

public class GuidePageActivity extends Activity {
    // 要展示的页格列表
    private ArrayList<View> list;
    // PageView
    private ViewPager viewPager;
    // 页码
    private ViewGroup group;
    private TextView goMainTv;
    private Intent intent;
    private PagerAdapter pageAdapter;
    /**
     * count mirrors list.size() once the pages are built and bounds the dot loop. pageIndex holds
     * the page last reported by onPageSelected and is the item shown when onCreate ends.
     */
    private int count = 0;
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is requested before super.onCreate and setContentView. When isMIUI()
        // is true it is skipped and the default transition is kept.
        if (!ApkToolHelper.isMIUI()) {
            overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.navigation_bg_color), true);

        list = new ArrayList<View>();
        viewPager = (ViewPager) findViewById(R.id.view_photo_viewpager);
        // The view is cast to RadioGroup so that checking one dot unchecks the others, but the
        // field keeps only the ViewGroup type.
        group = (RadioGroup) findViewById(R.id.view_photo_dotGroupButton);
        goMainTv = (TextView) findViewById(R.id.go_main_tv);
        goMainTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new local Intent is built here and the intent field is left alone. Calling
                // finish() after startActivity takes the guide off the back stack and runs the
                // overridden finish() below.
                Intent intent = new Intent();
                intent.setClass(GuidePageActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Each page is a MATCH_PARENT ImageView with CENTER_CROP, so the image fills the pager and
        // is cropped rather than letterboxed. The order of the add calls sets the page order, with
        // guide_page_1 at index 0.
        ImageView view = new ImageView(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setImageResource(R.drawable.guide_page_1);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        list.add(view);
        ImageView view1 = new ImageView(this);
        view1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view1.setImageResource(R.drawable.guide_page_2);
        view1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        list.add(view1);
        ImageView view2 = new ImageView(this);
        view2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view2.setImageResource(R.drawable.guide_page_3);
        view2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        list.add(view2);
        ImageView view3 = new ImageView(this);
        view3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view3.setImageResource(R.drawable.guide_page_4);
        view3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        list.add(view3);

        // count is 4 here. The guard matters only if the page list is built empty, and then no
        // dots are created.
        count = list.size();
        if (count > 0) {
            // one dot per page; checking a dot jumps to its page
            for (int i = 0; i < count; i++) {
                final RadioButton dotButton = new RadioButton(this);
                // The id and the tag both hold the page index, and the listener reads the tag. For
                // the third dot, i is 2, so checking it calls setCurrentItem(2).
                dotButton.setId(i);
                dotButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                dotButton.setPadding(10, 5, 10, 10);
                dotButton.setButtonDrawable(R.drawable.guide_dot_bg);
                dotButton.setTag(Integer.valueOf(i));
                dotButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            viewPager.setCurrentItem(((Integer) dotButton.getTag()).intValue());
                        }
                    }
                });
                // Only the first dot starts checked, matching pageIndex 0. The listener is already
                // attached, so this also calls viewPager.setCurrentItem(0) before setAdapter has
                // run.
                if (i == 0) {
                    dotButton.setChecked(true);
                } else {
                    dotButton.setChecked(false);
                }
                // Dots are added in page order, so a child's index in group equals its page index,
                // which onPageSelected depends on.
                group.addView(dotButton);
            }
        }

        // The adapter serves the prebuilt views directly. instantiateItem returns the view itself
        // as the page object, which is why isViewFromObject compares by identity.
        pageAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                // A position inside the list has its view removed from the pager. Positions at or
                // past getCount() are skipped.
                if (position < getCount()) {
                    ((ViewPager) container).removeView(list.get(position));
                }
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(list.get(position));
                return list.get(position);
            }

            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        viewPager.setAdapter(pageAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking the dot fires its listener, which calls setCurrentItem with this same
                // position. The pager is already on that item, so the round trip does not select a
                // new page.
                pageIndex = position;
                ((RadioButton) group.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // pageIndex is still 0 here, so the guide opens on the first image.
        viewPager.setCurrentItem(pageIndex);
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish() and is again skipped when isMIUI() is
        // true. This runs for the login button and for any other call to finish().
        super.finish();
        if (!ApkToolHelper.isMIUI()) {
            overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
        }
    }
}
