/*
 * Same popup as PopWindowDeleteBn, built from the sale-order approval layout.
 */
package com.minerex.bosshelper.widget;

import android.app.Activity;
import android.view.View;

import com.minerex.bosshelper.R;

/**
 * Full-screen bottom popup approving (approve_btn) or rejecting (reject_btn) a sale order.
 */
public class SaleOrderApprovePop extends PopWindowDeleteBn {

    public SaleOrderApprovePop(Activity context, View.OnClickListener itemsOnClick) {
        // Both buttons share itemsOnClick, which tells them apart by view id and dismisses the
        // popup.
        super(context, itemsOnClick, R.layout.sale_order_approve_pop, R.id.approve_btn, R.id.reject_btn);
    }
}
