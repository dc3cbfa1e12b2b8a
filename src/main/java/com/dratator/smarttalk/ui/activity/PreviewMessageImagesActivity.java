/*
 * Image viewer for a chat: a ViewPager whose pages are built from the list
 * ImageMessage.getImageMessageList returns, then moved to the page whose message id matches the
 * one passed in. Each page is a plain ImageView that Glide fills and that closes the activity when
 * tapped.
 */
package com.dratator.smarttalk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dratator.smarttalk.imservice.entity.ImageMessage;
import com.minerex.bosshelper.R;

import java.util.List;

/**
 * Pages through the images of the chat, starting at extra "CUR_MESSAGE"; a tap closes.
 */
public class PreviewMessageImagesActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tt_activity_preview_images);
        ImageMessage current = (ImageMessage) getIntent().getSerializableExtra("CUR_MESSAGE");
        // The pager reads this list on each call, so its size and order set the pages; the passed
        // message only chooses the start page.
        final List<ImageMessage> images = ImageMessage.getImageMessageList();
        ViewPager pager = (ViewPager) findViewById(R.id.tt_preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so identity is the
                // test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageMessage image = images.get(position);
                ImageView imageView = new ImageView(PreviewMessageImagesActivity.this);
                Glide.with(PreviewMessageImagesActivity.this)
                        .load(TextUtils.isEmpty(image.getPath()) ? image.getUrl() : image.getPath()).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are not reused; the pager removes those far from the current page and
                // builds them again on return.
                container.removeView((View) object);
            }
        });
        // The loop does not stop at a match, so if two entries share an id the last one is shown;
        // with no match or no extra the pager stays on page 0.
        for (int i = 0; current != null && i < images.size(); i++) {
            if (images.get(i).getMsgId() == current.getMsgId()) {
                pager.setCurrentItem(i);
            }
        }
    }
}
