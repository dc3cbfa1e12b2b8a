/*
 * Lists the device's image albums and lets the user pick one picture together with the current
 * location. Tapping an album hands that album's images to a grid picker through a shared singleton
 * and waits for its result. Location tracking starts in onCreate and runs alongside browsing. The
 * callback stores the latest fix and also copies it into static fields shared through
 * LocationBaseActivity. When the picker returns OK, the image path and id are forwarded to the
 * caller with coordinates and an address; the cached location is used if this run found none.
 */
package com.minerex.bosshelper.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.amap.api.maps.model.LatLng;
import com.dratator.smarttalk.ui.adapter.album.AlbumHelper;
import com.dratator.smarttalk.ui.adapter.album.ImageBucket;
import com.dratator.smarttalk.ui.adapter.album.ImageBucketAdapter;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.ImageListData;
import com.minerex.bosshelper.ui.base.LocationBaseActivity;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.widget.NavigationBar;

import java.util.List;

public class PhotoDirListActivity extends LocationBaseActivity {
    private static final int REQ_GET_CROP_PORTRAIT = 1;

    private List<ImageBucket> dataList = null;
    private ListView listView = null;
    private ImageBucketAdapter adapter = null;
    private AlbumHelper helper = null;
    private Bitmap bitmap;
    private boolean cropImageFlag = true;
    /**
     * 200 lies outside the valid latitude and longitude ranges, so these values remain whenever no
     * fix or cached location is used.
     */
    private double locationLat = 200;
    private double locationLon = 200;
    /**
     * Compared literally in onActivityResult to detect a failed fix, so the two strings must stay
     * identical.
     */
    private String locationAddress = "定位失败";

    /**
     * Counts callbacks of either kind; only failures consult it.
     */
    private int locationCount = 0;

    private LocationResultCallback callback = new LocationResultCallback() {
        @Override
        public void onLocationSuccess(LatLng latlng, String address, int type, float accuracy, float azimuth) {
            locationLat = latlng.latitude;
            locationLon = latlng.longitude;
            locationAddress = address;
            // Only non-empty addresses go into the shared cache, together with a timestamp. Other
            // screens, and the fallback in onActivityResult, can reuse them.
            if (!StringUtils.isStrEmpty(address)) {
                LocationBaseActivity.locationAddressStr = address;
                LocationBaseActivity.earthLocation = latlng;
                LocationBaseActivity.locationAddressTime = System.currentTimeMillis();
            }
            // The first success stops tracking even though the activity is not one-shot.
            stopLocation();
            locationCount++;
        }

        @Override
        public void onLocationFail() {
            // The count is checked before it is incremented. Failures at counts 0, 1 and 2 keep
            // tracking, and the fourth consecutive failure (count 3) stops it.
            if (locationCount > 2) {
                stopLocation();
            }
            locationCount++;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_dir_list);
        setLocationCallback(callback);
        // Not one-shot, so stopping is left to the callback above.
        setOneShot(false);

        startLocation();

        // Defaults to true when the caller does not pass the extra, and is forwarded to the picker
        // unchanged.
        cropImageFlag = getIntent().getBooleanExtra("CropImage", true);
        helper = AlbumHelper.getHelper(getApplicationContext());

        dataList = helper.getImagesBucketList(true);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tt_default_album_grid_image);

        listView = (ListView) findViewById(R.id.photo_dir_listview);
        adapter = new ImageBucketAdapter(PhotoDirListActivity.this, dataList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    Intent intent = new Intent(PhotoDirListActivity.this, SelectPhotoGridActivity.class);
                    // The image list goes through the ImageListData singleton rather than the
                    // intent; the picker is expected to read it from there.
                    ImageListData.getInstance().setData(dataList.get(position).imageList);

                    intent.putExtra("name", dataList.get(position).bucketName);
                    intent.putExtra("CropImageFlag", cropImageFlag);

                    startActivityForResult(intent, REQ_GET_CROP_PORTRAIT);
                } catch (Exception e) {
                    e.printStackTrace();
                    FileLog.writeLog(PhotoDirListActivity.this, "select message error：" + e.getMessage());
                }
            }
        });

        //标题上返回按钮
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        Button btn_left = navigationBar.getBtn_left();
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reports a cancel with no data.
                setResult(RESULT_CANCELED, null);
                finish();
            }
        });
        String leftText = getIntent().getStringExtra("LeftText");
        if (!StringUtils.isStrEmpty(leftText)) {
            btn_left.setText(leftText);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than an OK from the picker are ignored, and this screen stays open.
        if (requestCode == REQ_GET_CROP_PORTRAIT && resultCode == RESULT_OK) {//选择图片后返回
            //取选中图片的路径和id，返回给上层
            String cropImageOutputPath = data.getStringExtra("OutputPath");

            String imageId = data.getStringExtra("imageId");

            // Reuses the launching intent as the result, so the caller's original extras come back
            // with the new ones.
            Intent localIntent = getIntent();
            long now = System.currentTimeMillis();
            //本次定位失败时，使用三分钟内缓存的定位结果
            if (("定位失败".equals(locationAddress) || StringUtils.isStrEmpty(locationAddress)) && !StringUtils.isStrEmpty(LocationBaseActivity.locationAddressStr) &&(now - locationAddressTime) < 3 * 60 * 1000 && LocationBaseActivity.earthLocation != null) {
                locationAddress = LocationBaseActivity.locationAddressStr;
                locationLat = LocationBaseActivity.earthLocation.latitude;
                locationLon = LocationBaseActivity.earthLocation.longitude;
            }

            localIntent.putExtra("OutputPath", cropImageOutputPath);
            localIntent.putExtra("imageId", imageId);
            localIntent.putExtra("locationLat", locationLat);
            localIntent.putExtra("locationLon", locationLon);
            localIntent.putExtra("locationAddress", locationAddress);
            this.setResult(RESULT_OK, localIntent);
            finish();
        }
    }
}
