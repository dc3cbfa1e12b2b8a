/*
 * Binds an image message into a list row and passes taps and first-time load results to listeners
 * the caller sets. render picks a source, preferring a readable local file over the remote url. It
 * then either just displays the source, or watches the Glide request and forwards its outcome. It
 * watches only when a load listener is set and the message is not yet marked loaded or failed.
 */
package com.dratator.smarttalk.ui.widget.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dratator.smarttalk.DB.entity.UserEntity;
import com.dratator.smarttalk.imservice.entity.ImageMessage;
import com.minerex.bosshelper.R;

import java.io.File;

/**
 * An image message: the local file when there is one, else the url; a tap opens it, or offers the
 * resend of a failed one.
 */
public class ImageRenderView extends BaseMsgRenderView {
    private final ImageView messageImage;
    private final View messageLayout;
    /**
     * Set by the caller before render; while it is null, taps on the image do nothing.
     */
    private BtnImageListener btnImageListener;
    private ImageLoadListener imageLoadListener;

    public interface BtnImageListener {
        void onMsgFailure();

        void onMsgSuccess();
    }

    public interface ImageLoadListener {
        void onLoadComplete(String path);

        void onLoadFailed();
    }

    private ImageRenderView(Context ctx, boolean isMine) {
        super(ctx, isMine, R.layout.tt_message_image_item);
        messageImage = (ImageView) findViewById(R.id.tt_message_image);
        messageLayout = findViewById(R.id.tt_message_layout);
    }

    public static ImageRenderView inflater(Context ctx, ViewGroup parent, boolean isMine) {
        return new ImageRenderView(ctx, isMine);
    }

    public ImageView getMessageImage() {
        return messageImage;
    }

    public View getMessageLayout() {
        return messageLayout;
    }

    public void setBtnImageListener(BtnImageListener listener) {
        btnImageListener = listener;
    }

    public void setImageLoadListener(ImageLoadListener listener) {
        imageLoadListener = listener;
    }

    public void render(final ImageMessage message, UserEntity user, Context ctx) {
        renderBase(message, user);
        // A new click listener is set on every render, so a recycled row always acts on the
        // message it now shows.
        messageImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnImageListener == null) {
                    return;
                }
                // Status 2 is treated as a failed send and goes to onMsgFailure; every other
                // status counts as success.
                if (message.getStatus() == 2) {
                    btnImageListener.onMsgFailure();
                } else {
                    btnImageListener.onMsgSuccess();
                }
            }
        });
        // A path that is set but whose file no longer exists falls back to the url, so a deleted
        // local copy is fetched again.
        boolean isLocal = !TextUtils.isEmpty(message.getPath()) && new File(message.getPath()).exists();
        final String source = isLocal ? message.getPath() : message.getUrl();
        // 3 loaded, 4 failed: shown as they are, without reporting again
        if (message.getLoadStatus() == 3 || message.getLoadStatus() == 4 || imageLoadListener == null) {
            Glide.with(ctx).load(source).into(messageImage);
            return;
        }
        // Status 2 is written before the request starts; this method never writes 3 or 4 itself,
        // so the early path above is taken only once something else records the outcome.
        message.setLoadStatus(2);
        Glide.with(ctx).load(source).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imageLoadListener.onLoadFailed();
                // Both callbacks return false, so Glide still applies its normal failure or
                // success handling to messageImage after the listener is told.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                imageLoadListener.onLoadComplete(source);
                return false;
            }
        }).into(messageImage);
    }
}
