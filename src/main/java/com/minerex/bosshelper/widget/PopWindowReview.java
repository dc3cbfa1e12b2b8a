/*
 * Same popup as PopWindowDeleteBn, built from the review layout.
 */
package com.minerex.bosshelper.widget;

import android.app.Activity;
import android.view.View;

import com.minerex.bosshelper.R;

/**
 * Full-screen bottom popup of a review: pass (passbn_pop) and reject (rejectbn_pop).
 */
public class PopWindowReview extends PopWindowDeleteBn {

    public PopWindowReview(Activity context, View.OnClickListener itemsOnClick) {
        // Both ids get the caller's listener, which tells pass from reject by view id.
        super(context, itemsOnClick, R.layout.popwindow_review, R.id.passbn_pop, R.id.rejectbn_pop);
    }
}
