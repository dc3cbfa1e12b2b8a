/*
 * Reports to PullToRefreshLayout when its list sits fully at the top or the bottom. Both checks
 * use the children on screen: the first visible item must be position 0 with its top not above the
 * top padding, or the last must be the final item with its bottom inside the bottom padding. An
 * empty list may be pulled either way.
 */
package com.minerex.bosshelper.widget.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that PullToRefreshLayout may pull down at its top and up at its end.
 */
public class PullableExpandableListView extends ExpandableListView implements PullToRefreshLayout.Pullable {

    public PullableExpandableListView(Context context) {
        super(context);
    }

    public PullableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        View first = getChildAt(0);
        return getCount() == 0 || (getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop());
    }

    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            return true;
        }
        // getChildAt counts only the views on screen, so the last child is the last visible row.
        View last = getChildAt(getChildCount() - 1);
        return getLastVisiblePosition() == getCount() - 1 && last != null
                && last.getBottom() <= getHeight() - getPaddingBottom();
    }
}
