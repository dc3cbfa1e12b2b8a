/*
 * Full-screen pager that shows a list of image URLs and can save the current one to the device.
 * The "PicUrls" and "CurrentPosition" extras seed the adapter and the start page. onPageSelected
 * keeps currentPosition and the "n/total" counter in sync, and the adapter records each page view
 * it creates in an array indexed by position. The download button checks storage permission below
 * Android 13, then saves the bitmap held by the current page's SavePhotoPopView on a background
 * thread and reports the outcome in a toast. Tapping a photo or outside it closes the activity.
 */
package com.minerex.bosshelper.ui.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.util.CheckPermissionUtils;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.UserDefineDialog;
import com.minerex.bosshelper.widget.photoviewpager.CircleIndicator;
import com.minerex.bosshelper.widget.photoviewpager.GlidePhotoView;
import com.minerex.bosshelper.widget.photoviewpager.HackyViewPager;
import com.minerex.bosshelper.widget.photoviewpager.SavePhotoPopView;
import com.minerex.bosshelper.widget.photoviewpager.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class PhotoViewpagerActivity extends BaseActivity {
    private CircleIndicator circleIndicator;
    private HackyViewPager viewPager;
    /**
     * Filled once in onCreate and handed to the adapter, which keeps the same list, so its size is
     * the page count.
     */
    private ArrayList<String> urls = new ArrayList<String>();
    private MyViewPagerAdapter adapter;

    @BindView(R.id.pic_count_tv)
    TextView picCountTv;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.download_img)
    ImageView downloadImg;

    CheckPermissionUtils checkAuthorityObj;
    private final int REQ_NO_STORAGE_AUTHORITY = 1;
    /**
     * The request code handed to CheckPermissionUtils and matched in onRequestPermissionsResult.
     */
    private final int CHECK_WRITE_EXTERNAL_STORAGE_AUTHORITY = 1;

    /**
     * Index of the page on screen, used to pick the view in downloadPicToLocal.
     */
    private int currentPosition;
    private UserDefineDialog userDefineDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewpager);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // A missing "PicUrls" extra leaves the list empty, which gives zero pages.
        // "CurrentPosition" defaults to 0.
        ArrayList<String> temp = intent.getStringArrayListExtra("PicUrls");
        currentPosition = intent.getIntExtra("CurrentPosition", 0);
        if (temp != null) {
            urls.addAll(temp);
        }
        initView();
    }

    @OnClick(R.id.back_img)
    void onBackClick() {
        finish();
    }

    private void initView() {
        circleIndicator = (CircleIndicator) findViewById(R.id.circleIndicator);
        viewPager = (HackyViewPager) findViewById(R.id.viewpager);
        viewPager.setBackgroundColor(0x00000000);
        adapter = new MyViewPagerAdapter(urls);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
        circleIndicator.setViewPager(viewPager);
        // The counter is one-based: starting at position 2 with 5 URLs shows "3/5".
        picCountTv.setText((currentPosition + 1) + "/" + urls.size());

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                picCountTv.setText(position + 1 + "/" + urls.size());
                currentPosition = position;
            }
        });

        downloadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android 13, saving needs WRITE_EXTERNAL_STORAGE. Only when startCheck
                // returns 1 is the picture saved here; otherwise onRequestPermissionsResult
                // handles the outcome. From Android 13 on, it saves with no check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    String permission[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    checkAuthorityObj = new CheckPermissionUtils(PhotoViewpagerActivity.this, permission, CHECK_WRITE_EXTERNAL_STORAGE_AUTHORITY);
                    if (checkAuthorityObj.startCheck("我们将获取存储权限，用于保存图片到您手机相册！") == 1) {
                        downloadPicToLocal();
                    }
                } else
                    downloadPicToLocal();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the bitmaps held by every page view the adapter recorded, including views already
        // removed from the pager.
        if (adapter != null) {
            GlidePhotoView[] views = adapter.getPhotoViews();
            if (views != null) {
                for (GlidePhotoView ele : views) {
                    if (ele != null) {
                        SavePhotoPopView savePhotoPopView = ele.getSavePhotoPopView();
                        if (savePhotoPopView != null) {
                            savePhotoPopView.setmBitmap(null);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK return before reaching the superclass.
        if (Activity.RESULT_OK != resultCode)
            return;
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void downloadPicToLocal() {
        // Nothing happens if the slot for currentPosition is null because that page was never
        // instantiated. The same holds when its SavePhotoPopView has no bitmap yet.
        GlidePhotoView[] views = adapter.getPhotoViews();
        if (views != null) {
            final GlidePhotoView curShowView = views[currentPosition];
            if (curShowView != null) {
                final SavePhotoPopView savePhotoPopView = curShowView.getSavePhotoPopView();
                if (savePhotoPopView != null) {
                    if (savePhotoPopView.getmBitmap() != null) {
                        // A dialog shows while the save runs, and it is dismissed from the worker
                        // thread whether or not the save succeeded.
                        userDefineDialog = UserDefineDialog.show(PhotoViewpagerActivity.this, "", "");
                        new Thread() {
                            public void run() {
                                // saveBitmap runs off the UI thread, and both toasts are posted
                                // back with runOnUiThread.
                                boolean result = savePhotoPopView.saveBitmap(savePhotoPopView.getmBitmap(), savePhotoPopView.getUrl());
                                userDefineDialog.dismiss();
                                if (result) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String message;
                                            // On Android 10 exactly, the message names a fixed
                                            // album path. On other versions it names the public
                                            // Pictures directory.
                                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
                                                message = "图片保存在相册的Pictures/smartwork";
                                            else
                                                message = "图片保存在" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                                            CustomToast.makeText(PhotoViewpagerActivity.this, message, 1500).show();
                                        }
                                    });
                                }
                                else
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CustomToast.makeText(PhotoViewpagerActivity.this, "保存图片失败，请重试！", 1500).show();
                                        }
                                    });
                                }

                            }
                        }.start();

                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults array leaves isAllGranted true, so the save is attempted in that
        // case too.
        boolean isAllGranted = true;
        if (grantResults.length > 0) {
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
        }
        if (requestCode == CHECK_WRITE_EXTERNAL_STORAGE_AUTHORITY) {
            if (isAllGranted) {
                downloadPicToLocal();
            } else {
                // On denial, a title, a message and just_positive set to true are passed to
                // CustomAlertActivity, which is started for a result.
                Intent newIntent = new Intent();
                newIntent.setClass(PhotoViewpagerActivity.this, CustomAlertActivity.class);
                newIntent.putExtra("title", "提示");
                newIntent.putExtra("message", "未获取到存储权限");
                newIntent.putExtra("just_positive", true);
                startActivityForResult(newIntent, REQ_NO_STORAGE_AUTHORITY);
            }
        }
    }

    /**
     * 多条图片
     */
    class MyViewPagerAdapter extends PagerAdapter {
        private ArrayList<String> urls;
        /**
         * One slot per URL, filled in instantiateItem and never cleared, so an entry can refer to
         * a page view that destroyItem has already removed.
         */
        private GlidePhotoView[] photoViews;

        public GlidePhotoView[] getPhotoViews() {
            return photoViews;
        }

        public void setPhotoViews(GlidePhotoView[] photoViews) {
            this.photoViews = photoViews;
        }

        public MyViewPagerAdapter(ArrayList<String> urls) {
            super();
            this.urls = urls;
            // The array length is fixed here, so the URL list must not grow after the adapter is
            // built.
            photoViews = new GlidePhotoView[urls.size()];
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is a new GlidePhotoView for its URL. The view itself is returned as the
            // key object, which isViewFromObject matches by identity.
            GlidePhotoView imageView = new GlidePhotoView(PhotoViewpagerActivity.this, urls.get(position));
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }

                @Override
                public void onOutsidePhotoTap() {
                    finish();
                }
            });
            photoViews[position] = imageView;
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view recorded in the slot for this position; the slot itself keeps its
            // reference.
            container.removeView(photoViews[position]);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
