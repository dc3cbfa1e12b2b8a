/*
 * Lets the user crop an image to a square and hands the result back to the caller. onCreate loads
 * the picture named by the "InputPath" extra (or, on Android 10 and later, the MediaStore row
 * named by "imageId") into the CropView. The right navigation button then writes the crop to
 * Crop.png in the app directory and returns its absolute path as the "OutputPath" extra with
 * RESULT_OK. The left button finishes without setting a result.
 */
package com.minerex.bosshelper.ui.base;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.oginotihiro.cropview.CropUtil;
import com.oginotihiro.cropview.CropView;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.util.FileUtils;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;

import java.io.File;
import java.io.IOException;

public class ImageCropActivity extends BaseActivity {

    private CropView cropView;
    /**
     * Used as both output width and height, so asSquare plus withOutputSize(150, 150) yields a 150
     * by 150 crop.
     */
    int screenWidth = 150;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);

        cropView = (CropView) findViewById(R.id.cropView);

        final NavigationBar titleBar = findViewById(R.id.navigation_bar);
        titleBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.getBtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = cropView.getOutput();
                // The same path is used on every confirm.
                File file = new File(FileUtils.getAppDirFile(ImageCropActivity.this),"Crop.png");
                if(!file.exists()){
                    try {
                        // A failure here is only printed, and saving still goes ahead.
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // When getOutput gives null, the activity stays open and only shows a toast, so
                // the caller gets no result.
                if(bitmap != null) {
                    CropUtil.saveOutput(ImageCropActivity.this, Uri.fromFile(file), bitmap, 100);
                    Intent intent = new Intent();
                    intent.putExtra("OutputPath",file.getAbsolutePath());
                    setResult(RESULT_OK,intent);
                    finish();
                }
                else
                    CustomToast.makeText(ImageCropActivity.this,"裁剪图像出现问题，请重试",1500).show();
            }
        });

        String filePath = getIntent().getStringExtra("InputPath");
        if(!StringUtils.isStrEmpty(filePath))
        {
            // GIF input is refused by a case-sensitive suffix test. Hiding the confirm button
            // means no output can be produced, which leaves back as the only exit.
            if(filePath.endsWith(".gif"))
            {
                CustomToast.makeText(this,"不支持git图片裁剪",1500).show();
                titleBar.getBtn_right().setVisibility(View.GONE);
            }
            else {
                Uri imgUri = null;
                String imgId = getIntent().getStringExtra("imageId");
                // On Android 10 and later, a content URI is built from the "imageId" extra when it
                // is present, and Long.parseLong throws if that extra is not a number. In every
                // other case the plain file path is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && imgId != null)
                    imgUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(imgId));
                else
                    imgUri = Uri.fromFile(new File(filePath));
                if (imgUri != null)
                    cropView.of(imgUri).asSquare().withOutputSize(screenWidth, screenWidth).initialize(this);
            }
        }
    }

}
