/*
 * The protected constructor does all the work: it inflates the given layout, gives every listed
 * button id the same listener, and sets size, focus, animation, background and tap-to-close.
 * Subclasses pass only their layout and button ids.
 */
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
 * Full-screen bottom popup with a delete button (btn_pop) and a second button (btn_pop_edit).
 * Both go to the caller's listener, which tells them apart by id and dismisses the popup.
 * The review and sale-order popups are the same with their own layout and buttons.
 */
public class PopWindowDeleteBn extends PopupWindow {

    public PopWindowDeleteBn(Activity context, View.OnClickListener itemsOnClick) {
        this(context, itemsOnClick, R.layout.popwindow_delete, R.id.btn_pop, R.id.btn_pop_edit);
    }

    protected PopWindowDeleteBn(Activity context, View.OnClickListener itemsOnClick, int layout, int... buttons) {
        super(context);
        final View rootView = LayoutInflater.from(context).inflate(layout, null);
        // Every id must exist in the inflated layout, otherwise findViewById returns null and
        // setOnClickListener throws.
        for (int button : buttons) {
            rootView.findViewById(button).setOnClickListener(itemsOnClick);
        }
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup takes input focus while it is shown.
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.pop_btn_bg)));
        // A tap on the dimmed area above the buttons closes the popup.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Read at touch time, since pop_layout's top is known only after layout.
                int top = rootView.findViewById(R.id.pop_layout).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
                    dismiss();
                }
                // Touches on the root that no child button takes are all consumed; only a release
                // above pop_layout dismisses.
                return true;
            }
        });
    }
}
