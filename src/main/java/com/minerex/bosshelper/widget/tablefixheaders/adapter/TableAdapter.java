/*
 * Contract a fixed-header table uses to get its size, column widths, row heights, cell views with
 * their view types for recycling, item data, background resources and observer registration for
 * data changes.
 */
package com.minerex.bosshelper.widget.tablefixheaders.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public interface TableAdapter {

    /**
     * Same value as AdapterView's ignore type, marking cells whose views are not recycled.
     */
    public static final int IGNORE_ITEM_VIEW_TYPE = AdapterView.ITEM_VIEW_TYPE_IGNORE;

    public int getRowCount();

    public int getColumnCount();

    public int getWidth(int column);

    public int getHeight(int row);

    public int getItemViewType(int row, int column);

    public int getViewTypeCount();

    public boolean isRowSelectable(int row);

    public View getView(int row, int column, View convertView, ViewGroup parent);

    public Object getItem(int row, int column);

    public long getItemId(int row, int column);

    public int getBackgroundResId(int row, int column);

    public int getBackgroundHighlightResId(int row, int column);

    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);

}
