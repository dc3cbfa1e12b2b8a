package com.minerex.bosshelper.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.minerex.bosshelper.R;

/**
 * Full-screen bottom popup of a review: pass (passbn_pop) and reject (rejectbn_pop).
 * Both go to the caller's listener, which tells them apart by id and dismisses the popup.
 */
public class PopWindowReview extends PopupWindow {

    public PopWindowReview(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        final View rootView = LayoutInflater.from(context).inflate(R.layout.popwindow_review, null);
        rootView.findViewById(R.id.passbn_pop).setOnClickListener(itemsOnClick);
        rootView.findViewById(R.id.rejectbn_pop).setOnClickListener(itemsOnClick);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.pop_btn_bg)));
        // A tap on the dimmed area above the buttons closes the popup.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = rootView.findViewById(R.id.pop_layout).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
                    dismiss();
                }
                return true;
            }
        });
    }
}
