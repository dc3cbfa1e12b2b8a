/*
 * Presents sectioned data to a ListView as one flat list, where each section adds a header row
 * followed by its item rows. Subclasses supply counts, items and views per section. The final
 * BaseAdapter methods turn a flat position into a section and an offset before they delegate. Both
 * lookups scan the sections from the start on every call, so each costs time linear in the section
 * count, and nothing is cached between calls.
 */
package com.minerex.bosshelper.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.minerex.bosshelper.widget.PinnedHeaderListView;

/**
 * Flattens sections into one list: each section is its header followed by its rows. Subclasses
 * answer per section; this class maps list positions to (section, position in section).
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    /**
     * Values must stay below getViewTypeCount(), which is 2, so that ListView recycles header
     * views and item views separately.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // The +1 counts the section header, so sections of 2 and 3 rows give 3 + 4 = 7
            // positions.
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        // Headers carry no item, so they yield null and never reach the per-section getItem.
        return isSectionHeader(position) ? null : getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        // A header reports its section index as its id, which can equal some item's id.
        return isSectionHeader(position) ? getSectionForPosition(position) : getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isSectionHeader(int position) {
        // A header is the first position of its section, where the offset computed below is -1.
        return getPositionInSectionForPosition(position) == -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // end is one past the last position of section i, header included.
            int end = start + getCountForSection(i) + 1;
            if (position < end) {
                return i;
            }
            start = end;
        }
        // Positions past the end fall into the last section; with no sections this returns -1.
        return getSectionCount() - 1;
    }

    /**
     * -1 for a section header.
     */
    @Override
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position < end) {
                // The extra -1 skips the header. With sections of 2 and 3 rows, position 3 gives
                // start 3 and offset -1 (the second header), and position 5 gives offset 1 in
                // section 1.
                return position - start - 1;
            }
            start = end;
        }
        // Positions past the total count come back as -1, so isSectionHeader treats them as
        // headers.
        return -1;
    }
}
