/*
 * Base of the message row views: it inflates a subclass's layout into itself and places the row on
 * the end side for the user's own messages and the start side for others. renderBase sets the
 * parts every row shares.
 */
package com.dratator.smarttalk.ui.widget.message;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratator.smarttalk.DB.entity.MessageEntity;
import com.dratator.smarttalk.DB.entity.UserEntity;
import com.minerex.bosshelper.R;

/**
 * A message row: the sender's name (others' messages only), the message on its side, and a
 * failed-send mark (status 2).
 */
abstract class BaseMsgRenderView extends LinearLayout {
    protected final boolean isMine;
    private final TextView nameView;
    private final View messageFailed;

    BaseMsgRenderView(Context ctx, boolean isMine, int layoutId) {
        super(ctx);
        this.isMine = isMine;
        setOrientation(VERTICAL);
        // END and START follow layout direction, so in right-to-left locales the sides swap.
        setGravity(isMine ? Gravity.END : Gravity.START);
        inflate(ctx, layoutId, this);
        nameView = (TextView) findViewById(R.id.tt_name);
        messageFailed = findViewById(R.id.tt_message_failed);
    }

    public View getMessageFailed() {
        return messageFailed;
    }

    protected void renderBase(MessageEntity message, UserEntity user) {
        // Hidden for the user's own messages and when the sender is unknown; the text is also
        // cleared then, so a reused row shows no old name.
        nameView.setVisibility(isMine || user == null ? GONE : VISIBLE);
        nameView.setText(user == null ? "" : user.getMainName());
        // Any other status hides the mark.
        messageFailed.setVisibility(message.getStatus() == 2 ? VISIBLE : GONE);
    }
}
