/*
 * Row of three tappable containers that report an order type: each container's click handler
 * passes its constant to the registered listener. Every constructor chains to the three-argument
 * one, which inflates the layout, finds the containers and wires up the handlers.
 */
package com.minerex.bosshelper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.minerex.bosshelper.R;

public class OrderTypeSelectView extends LinearLayout {
    private OnOrderTypeSelectListener onOrderTypeSelectListener;
    private LinearLayout allContainer;
    private LinearLayout saleOrderContainer;
    private LinearLayout vehicleSaleContainer;


    /**
     * Must be called before the user taps any container, because the handlers call the listener
     * without a null check.
     */
    public void setOnOrderTypeSelectListener(OnOrderTypeSelectListener onOrderTypeSelectListener) {
        this.onOrderTypeSelectListener = onOrderTypeSelectListener;
    }

    public interface OnOrderTypeSelectListener{
        void onOrderTypeSelected(int orderType);
    }

    /**
     * Display names that pair with the int type constants below; the view itself only sends the
     * ints.
     */
    public static final String TYPE_NAME_ALL = "全部订单";
    public static final String TYPE_NAME_SALE_ORDER = "销售订单";
    public static final String TYPE_NAME_VEHICLE_SALE = "车销单";
    public static final int TYPE_ALL = -1;
    public static final int TYPE_SALE_ORDER = 1;
    public static final int TYPE_VEHICLE_SALE = 2;

    public OrderTypeSelectView(Context context) {
        this(context,null);
    }

    public OrderTypeSelectView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public OrderTypeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.order_type_select_view_layout, this, true);
        allContainer = (LinearLayout) layout.findViewById(R.id.all_container);
        saleOrderContainer = (LinearLayout) layout.findViewById(R.id.sale_order_container);
        vehicleSaleContainer = (LinearLayout) layout.findViewById(R.id.vehicle_sale_container);
        init();
    }

    /**
     * The handlers read the listener field at click time, so a listener set after init still
     * receives clicks; calling init again only replaces the three handlers.
     */
    public void init(){
        allContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderTypeSelectListener.onOrderTypeSelected(TYPE_ALL);
            }
        });
        saleOrderContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderTypeSelectListener.onOrderTypeSelected(TYPE_SALE_ORDER);
            }
        });
        vehicleSaleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderTypeSelectListener.onOrderTypeSelected(TYPE_VEHICLE_SALE);
            }
        });
    }

}
