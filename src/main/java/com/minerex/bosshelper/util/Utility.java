/*
 * Sets a ListView's height to the total height of its rows.
 */
package com.minerex.bosshelper.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public final class Utility {

    private Utility() {
    }

    /**
     * 按全部行的高度设置ListView高度，使其在ScrollView中完整显示
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = listView.getWidth();
        // Once the list is laid out, rows are measured at its exact width so wrapped text gets its
        // true height; before layout the width is 0 and the spec is unspecified.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width,
                width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, e.g. three rows of 40px with a 1px divider give 122px.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
