/*
 * Tracks a ListView's scroll position once initEvent has installed its scroll listener, and keeps
 * a stack of saved positions. Call record before showing a deeper level in the same list and
 * restore when going back, so pushes and pops pair up level by level.
 */
package com.minerex.bosshelper.util;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.Stack;

/**
 * Remembers the scroll position of each list level left, and restores it on the way back.
 */
public class ListViewRecordUtil {
    private ListView listView;
    /**
     * Index of the first visible row and its pixel offset from the top of the list, updated only
     * when scrolling comes to rest.
     */
    private int position;
    private int top;
    private Stack<int[]> records = new Stack<int[]>();

    public ListViewRecordUtil(ListView listView) {
        this.listView = listView;
    }

    public void initEvent() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    position = view.getFirstVisiblePosition();
                    View first = view.getChildAt(0);
                    top = first == null ? 0 : first.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    // 进入下一级前记录当前位置
    public void record() {
        records.push(new int[]{position, top});
        // The new level starts at the top, so recording a level that was never scrolled saves 0,0.
        position = 0;
        top = 0;
    }

    // 返回上一级时恢复位置
    public void restore() {
        if (!records.isEmpty()) {
            int[] record = records.pop();
            position = record[0];
            top = record[1];
            // The saved offset restores a partly scrolled first row, e.g. position 5 with top -20
            // puts row 5 twenty pixels above the top edge.
            listView.setSelectionFromTop(position, top);
        }
    }
}
