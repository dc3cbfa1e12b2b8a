/*
 * Renders a text message whose content is a GIF emoji, using the same image-item layout as image
 * messages. Callers build a row with the static inflater and then call render for each message;
 * render fills the shared parts through renderBase before starting the animation.
 */
package com.dratator.smarttalk.ui.widget.message;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dratator.smarttalk.DB.entity.UserEntity;
import com.dratator.smarttalk.imservice.entity.TextMessage;
import com.dratator.smarttalk.ui.helper.Emoparser;
import com.minerex.bosshelper.R;

/**
 * A text message that is one GIF emoji, "[name]".
 */
public class EmojiRenderView extends BaseMsgRenderView {
    private final ImageView messageContent;

    private EmojiRenderView(Context ctx, boolean isMine) {
        super(ctx, isMine, R.layout.tt_message_image_item);
        messageContent = (ImageView) findViewById(R.id.tt_message_image);
    }

    public static EmojiRenderView inflater(Context ctx, ViewGroup parent, boolean isMine) {
        return new EmojiRenderView(ctx, isMine);
    }

    public ImageView getMessageContent() {
        return messageContent;
    }

    public void render(TextMessage message, UserEntity user, Context ctx) {
        renderBase(message, user);
        // Emoparser turns the message text into the GIF asset that Glide then plays into the row's
        // image view.
        Glide.with(ctx).asGif().load(Emoparser.getInstance(ctx).getGifAsset(message.getContent())).into(messageContent);
    }
}
