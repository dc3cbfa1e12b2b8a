/*
 * Shows a placeholder, then loads the URL as a bitmap into a CustomTarget that both displays it
 * and hands it to the SavePhotoPopView. A PhotoViewAttacher on the view handles zoom and gestures,
 * and its long-press callback opens the save popup. The attacher must be refitted whenever the
 * bitmap or the view size changes, which onResourceReady and onSizeChanged do.
 */
package com.minerex.bosshelper.widget.photoviewpager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.widget.photoviewpager.photoview.PhotoViewAttacher;

/**
 * Zoomable picture loaded from a URL with Glide. A long press offers to save it; the loaded bitmap
 * is kept in the save popup.
 */
public class GlidePhotoView extends ImageView {

    private final PhotoViewAttacher attacher;
    private final SavePhotoPopView savePhotoPopView;

    public GlidePhotoView(Activity context, String url) {
        super(context);
        setImageResource(R.drawable.catch_picture);
        // Sets the MATRIX scale type and takes over the view's touch listener.
        attacher = new PhotoViewAttacher(this);
        savePhotoPopView = new SavePhotoPopView(context, url);
        attacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Before the bitmap arrives, or after it is cleared, a long press opens nothing
                // and is reported unhandled.
                if (savePhotoPopView.getmBitmap() == null) {
                    return false;
                }
                savePhotoPopView.showAtLocation(GlidePhotoView.this, Gravity.BOTTOM, 0, 0);
                return true;
            }
        });
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The popup gets the same bitmap that is shown, so a save writes exactly the
                // loaded picture.
                savePhotoPopView.setmBitmap(resource);
                setImageBitmap(resource);
                // Refits the new bitmap; before the first layout update does nothing, and
                // onSizeChanged refits later.
                attacher.update();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Drops the bitmap once Glide clears the load, so the popup cannot save it and the
                // placeholder shows again.
                savePhotoPopView.setmBitmap(null);
                setImageResource(R.drawable.catch_picture);
            }
        });
    }

    public SavePhotoPopView getSavePhotoPopView() {
        return savePhotoPopView;
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        attacher.update();
    }
}
