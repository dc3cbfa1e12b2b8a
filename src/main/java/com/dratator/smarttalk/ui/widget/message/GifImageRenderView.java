/*
 * Renders an image message whose url points at a GIF so that it animates in the list row. A row
 * comes from the static inflater, and each render call first fills the shared parts through
 * renderBase.
 */
package com.dratator.smarttalk.ui.widget.message;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dratator.smarttalk.DB.entity.UserEntity;
import com.dratator.smarttalk.imservice.entity.ImageMessage;
import com.minerex.bosshelper.R;

/**
 * An image message whose url is a GIF, played in place.
 */
public class GifImageRenderView extends BaseMsgRenderView {
    private final ImageView messageContent;

    private GifImageRenderView(Context ctx, boolean isMine) {
        super(ctx, isMine, R.layout.tt_message_image_item);
        messageContent = (ImageView) findViewById(R.id.tt_message_image);
    }

    public static GifImageRenderView inflater(Context ctx, ViewGroup parent, boolean isMine) {
        return new GifImageRenderView(ctx, isMine);
    }

    public ImageView getMessageContent() {
        return messageContent;
    }

    public void render(ImageMessage message, UserEntity user, Context ctx) {
        renderBase(message, user);
        // asGif makes Glide decode the url as an animated GIF rather than as a still bitmap.
        Glide.with(ctx).asGif().load(message.getUrl()).into(messageContent);
    }
}
