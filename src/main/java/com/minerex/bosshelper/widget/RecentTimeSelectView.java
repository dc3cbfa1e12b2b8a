/*
 * Builds a vertical list of seven tappable text rows, one per span type, and reports taps through
 * OnRecentTypeSelectListener. completeInit or simpleInit must be called before anything shows,
 * since the constructor adds no rows; both rebuild the rows and differ only in whether the chosen
 * row is coloured. A tap on a preset span updates selectedType and recolours the rows before the
 * listener hears of it.
 */
package com.minerex.bosshelper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.util.ScreenUtil;

/**
 * Drop-down list of recent spans. A tap reports the span's type; the caller works out the times
 * and opens the span picker for TYPE_CUSTOM.
 */
public class RecentTimeSelectView extends LinearLayout {

    public static final int TYPE_YESTERDAY = 1;
    public static final int TYPE_TODAY = 2;
    public static final int TYPE_WEEK = 3;
    public static final int TYPE_MONTH = 4;
    public static final int TYPE_THREE_MONTHS = 5;
    public static final int TYPE_HALF_YEAR = 6;
    public static final int TYPE_CUSTOM = 7;

    /**
     * TYPES and TYPE_NAMES are parallel: row i shows TYPE_NAMES[i] and reports TYPES[i], and
     * refreshMarks relies on child i being that same row.
     */
    private static final int[] TYPES = {TYPE_YESTERDAY, TYPE_TODAY, TYPE_WEEK, TYPE_MONTH, TYPE_THREE_MONTHS,
            TYPE_HALF_YEAR, TYPE_CUSTOM};
    private static final String[] TYPE_NAMES = {"昨天", "今天", "近一周", "近一个月", "近三个月", "近半年", "自定义时间"};

    private OnRecentTypeSelectListener onRecentTypeSelectListener;
    // Only completeInit marks the chosen row; the callers start on the last week.
    private boolean markSelected;
    /**
     * Kept across rebuilds, so calling completeInit again still marks the last preset chosen.
     */
    private int selectedType = TYPE_WEEK;

    public interface OnRecentTypeSelectListener {
        void onRecentTypeSelected(int type);
    }

    public RecentTimeSelectView(Context context) {
        this(context, null);
    }

    public RecentTimeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnRecentTypeSelectListener(OnRecentTypeSelectListener onRecentTypeSelectListener) {
        this.onRecentTypeSelectListener = onRecentTypeSelectListener;
    }

    /**
     * All seven spans, the chosen one marked.
     */
    public void completeInit() {
        markSelected = true;
        buildRows();
    }

    /**
     * All seven spans as a plain list.
     */
    public void simpleInit() {
        markSelected = false;
        buildRows();
    }

    private void buildRows() {
        // Clears earlier rows so calling either init twice does not stack a second set of seven.
        removeAllViews();
        int rowHeight = ScreenUtil.dip2px(getContext(), 44);
        int padding = ScreenUtil.dip2px(getContext(), 15);
        for (int i = 0; i < TYPES.length; i++) {
            // Copied into a final local so each row's click listener reports its own type.
            final int type = TYPES[i];
            TextView row = new TextView(getContext());
            row.setText(TYPE_NAMES[i]);
            row.setTextSize(15);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            row.setBackgroundColor(getResources().getColor(R.color.white));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The custom span is marked only once the picker returns one, by the caller.
                    if (type != TYPE_CUSTOM) {
                        selectedType = type;
                        refreshMarks();
                    }
                    if (onRecentTypeSelectListener != null) {
                        onRecentTypeSelectListener.onRecentTypeSelected(type);
                    }
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
            // The 1 px gap lets the list_bn background show between white rows as a divider line.
            params.bottomMargin = 1;
            addView(row, params);
        }
        setBackgroundColor(getResources().getColor(R.color.list_bn));
        // Colours the fresh rows; with markSelected false every row gets text_color.
        refreshMarks();
    }

    private void refreshMarks() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView row = (TextView) getChildAt(i);
            // Example: after completeInit with selectedType TYPE_WEEK, only the third row (index
            // 2) gets navigation_bg_color.
            boolean marked = markSelected && TYPES[i] == selectedType;
            row.setTextColor(getResources().getColor(marked ? R.color.navigation_bg_color : R.color.text_color));
        }
    }
}
