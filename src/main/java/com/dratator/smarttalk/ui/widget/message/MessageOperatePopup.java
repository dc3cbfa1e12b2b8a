/*
 * Builds one long-press popup per instance and reuses it. The constructor inflates the three
 * buttons once, and show picks which of them are visible for the message in hand. Any button tap
 * first dismisses the popup and then tells the single listener which action was chosen. The
 * speaker label is read again from AudioPlayerHandler each time the popup is shown.
 */
package com.dratator.smarttalk.ui.widget.message;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratator.smarttalk.ui.helper.AudioPlayerHandler;
import com.minerex.bosshelper.R;

/**
 * The long-press menu of a message: copy (text), resend (own failed message), speaker/earpiece
 * (voice).
 */
public class MessageOperatePopup implements View.OnClickListener {
    private final Context ctx;
    private final PopupWindow popup;
    private final View copyBtn;
    private final View resendBtn;
    private final TextView speakerBtn;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onCopyClick();

        void onResendClick();

        void onSpeakerClick();
    }

    private MessageOperatePopup(Context ctx, ViewGroup parent) {
        this.ctx = ctx;
        // Inflated against parent only to get its layout params; attachToRoot false keeps the
        // content out of the list, since the PopupWindow hosts it.
        View content = LayoutInflater.from(ctx).inflate(R.layout.tt_message_popup, parent, false);
        copyBtn = content.findViewById(R.id.tt_popup_copy);
        resendBtn = content.findViewById(R.id.tt_popup_resend);
        speakerBtn = (TextView) content.findViewById(R.id.tt_popup_speaker);
        copyBtn.setOnClickListener(this);
        resendBtn.setOnClickListener(this);
        speakerBtn.setOnClickListener(this);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        // The fully transparent background keeps the content's own look while giving the window a
        // background for its outside-touch handling.
        popup.setBackgroundDrawable(new ColorDrawable(0));
    }

    public static MessageOperatePopup instance(Context ctx, ViewGroup parent) {
        return new MessageOperatePopup(ctx, parent);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** type: 1 text, 2 image, 3 voice, 5 GIF emoji */
    public void show(View anchor, int type, boolean isFailure, boolean isMine) {
        copyBtn.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        resendBtn.setVisibility(isFailure && isMine ? View.VISIBLE : View.GONE);
        speakerBtn.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        speakerBtn.setText(AudioPlayerHandler.getInstance().getAudioMode(ctx) == 0 ? "听筒播放" : "扬声器播放");
        // The popup opens only if some button is visible: a received image (2) or GIF emoji (5),
        // or an own one that did not fail, shows nothing.
        if (type == 1 || type == 3 || resendBtn.getVisibility() == View.VISIBLE) {
            popup.showAsDropDown(anchor);
        }
    }

    public void hidePopup() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        hidePopup();
        if (listener == null) {
            return;
        }
        if (v == copyBtn) {
            listener.onCopyClick();
        } else if (v == resendBtn) {
            listener.onResendClick();
        } else {
            listener.onSpeakerClick();
        }
    }
}
