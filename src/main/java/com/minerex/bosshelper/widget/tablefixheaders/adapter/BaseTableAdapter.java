/*
 * Supplies the observer handling and the single view type that FixHeadersTable needs from any
 * TableAdapter, leaving sizes, counts, views and ids to subclasses; the table registers its
 * observer here in setAdapter.
 */
package com.minerex.bosshelper.widget.tablefixheaders.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Base of table adapters: one view type for every cell and the observers of the table.
 */
public abstract class BaseTableAdapter implements TableAdapter {

    private final DataSetObservable dataSetObservable = new DataSetObservable();

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    @Override
    public int getItemViewType(int row, int column) {
        // Every cell is type 0, so any recycled view can be reused for any cell, header or body.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
