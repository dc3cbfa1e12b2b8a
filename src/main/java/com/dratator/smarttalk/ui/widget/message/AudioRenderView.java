/*
 * Row view for a voice message built on BaseMsgRenderView. render fills the common parts, the
 * length and the unread dot, then sets a tap handler. The handler tells the listener whether the
 * message was unread, hides the dot and plays the file through the shared AudioPlayerHandler.
 */
package com.dratator.smarttalk.ui.widget.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratator.smarttalk.DB.entity.UserEntity;
import com.dratator.smarttalk.imservice.entity.AudioMessage;
import com.dratator.smarttalk.ui.helper.AudioPlayerHandler;
import com.minerex.bosshelper.R;

/**
 * A voice message: its length and, until played, an unread dot; a tap plays it.
 */
public class AudioRenderView extends BaseMsgRenderView {
    private final View messageLayout;
    private final TextView durationView;
    private final View unreadView;
    private BtnImageListener btnImageListener;

    public interface BtnImageListener {
        void onClickUnread();

        void onClickReaded();
    }

    private AudioRenderView(Context ctx, boolean isMine) {
        super(ctx, isMine, R.layout.tt_message_audio_item);
        messageLayout = findViewById(R.id.tt_message_layout);
        durationView = (TextView) findViewById(R.id.tt_audio_duration);
        unreadView = findViewById(R.id.tt_audio_unread);
    }

    /**
     * The parent is not used; the view is created unattached.
     */
    public static AudioRenderView inflater(Context ctx, ViewGroup parent, boolean isMine) {
        return new AudioRenderView(ctx, isMine);
    }

    public View getMessageLayout() {
        return messageLayout;
    }

    public void setBtnImageListener(BtnImageListener listener) {
        btnImageListener = listener;
    }

    public void render(final AudioMessage message, UserEntity user, final Context ctx) {
        renderBase(message, user);
        // A length of 5 shows as 5".
        durationView.setText(message.getAudiolength() + "\"");
        // Only others' messages get the dot, and only while their read status is not 2; the user's
        // own messages never show it.
        unreadView.setVisibility(!isMine && message.getReadStatus() != 2 ? VISIBLE : GONE);
        messageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnImageListener != null) {
                    // Checked before the dot is hidden below, so the first tap reports unread and
                    // later taps report read.
                    if (unreadView.getVisibility() == VISIBLE) {
                        btnImageListener.onClickUnread();
                    } else {
                        btnImageListener.onClickReaded();
                    }
                }
                unreadView.setVisibility(GONE);
                // Playing another message stops this one, since the handler keeps only one player.
                AudioPlayerHandler.getInstance().startPlay(message.getAudioPath(), ctx);
            }
        });
    }
}
