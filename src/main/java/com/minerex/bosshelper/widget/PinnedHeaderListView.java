/*
 * Draws a copy of the current section's header over the top of a list whose adapter marks header
 * rows. Each scroll event runs onScroll, which asks the adapter which section the first visible
 * row belongs to, gets and measures that section's header view, and works out how far the next
 * visible header pushes it up. dispatchDraw then paints that view over the rows at that offset.
 * currentHeader and headerOffset carry the result from onScroll to dispatchDraw, and currentHeader
 * is handed back to the adapter as the view to reuse.
 */
package com.minerex.bosshelper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List of sections whose current section header stays pinned at the top while its rows scroll
 * under it; the next header pushes it up.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Null when the adapter does not implement PinnedSectionedHeaderAdapter, which turns pinning
     * off.
     */
    private PinnedSectionedHeaderAdapter sectionedAdapter;
    private boolean pinHeaders = true;
    /**
     * Header view drawn on top; null means nothing is pinned. It is passed back to
     * getSectionHeaderView as convertView on the next scroll.
     */
    private View currentHeader;
    /**
     * Zero or negative: how far above the list's top the pinned header is drawn.
     */
    private float headerOffset;

    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        int getPositionInSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        int getCount();
    }

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list is its own scroll listener, so onScroll runs on every scroll and recomputes the
        // pinned header.
        super.setOnScrollListener(this);
    }

    public void setPinHeaders(boolean pinHeaders) {
        this.pinHeaders = pinHeaders;
        // Redraw so the change shows at once; with false, dispatchDraw skips the header even if
        // currentHeader is set.
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sectionedAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
        // Drop the old header so a view built by the previous adapter is never offered to the new
        // one as convertView.
        currentHeader = null;
        super.setAdapter(adapter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing is pinned without a sectioned adapter, with pinning off, with an empty adapter,
        // or when the first visible position lies past the adapter's count.
        if (sectionedAdapter == null || !pinHeaders || sectionedAdapter.getCount() == 0 || firstVisibleItem >= sectionedAdapter.getCount()) {
            currentHeader = null;
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(firstVisibleItem);
        View header = sectionedAdapter.getSectionHeaderView(section, currentHeader, this);
        // Measured and laid out here because the header is never added to the list as a child, so
        // no layout pass would size it.
        measureHeader(header);
        currentHeader = header;
        headerOffset = 0;
        // The next section's header, once it reaches the pinned one, pushes it up.
        for (int i = 1; i < visibleItemCount; i++) {
            // Child i is the row at position firstVisibleItem + i, since child 0 is the first
            // visible row; only the first header below it matters.
            if (sectionedAdapter.isSectionHeader(firstVisibleItem + i) && getChildAt(i) != null) {
                float top = getChildAt(i).getTop();
                if (top < header.getMeasuredHeight()) {
                    // Example: a pinned header 40 px high and a next header whose top is at 25 px
                    // give −15, so the pinned one is drawn 15 px higher and the two meet edge to
                    // edge; a next header at 40 px or lower leaves the offset at 0.
                    headerOffset = top - header.getMeasuredHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the scroll position moves the pinned header.
    }

    private void measureHeader(View header) {
        // Exactly the list's inner width; the height is left open so the header takes its natural
        // height unless its layout params fix a positive one.
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (header.getLayoutParams() != null && header.getLayoutParams().height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(header.getLayoutParams().height, MeasureSpec.EXACTLY);
        }
        header.measure(widthSpec, heightSpec);
        // Laid out at the origin so it can be drawn straight onto a translated canvas.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first so the pinned header covers them.
        super.dispatchDraw(canvas);
        if (pinHeaders && currentHeader != null) {
            int saveCount = canvas.save();
            // Shifted right by the left padding to line up with the rows, and up by headerOffset
            // while the next header pushes.
            canvas.translate(getPaddingLeft(), headerOffset);
            // Clipped to the header's height so nothing it draws beyond that lands on the rows.
            canvas.clipRect(0, 0, getWidth(), currentHeader.getMeasuredHeight());
            currentHeader.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Turns a raw list position into a section header click or a row click within a section.
     */
    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
            // The list's adapter must implement PinnedSectionedHeaderAdapter, otherwise this cast
            // throws ClassCastException.
            PinnedSectionedHeaderAdapter adapter = (PinnedSectionedHeaderAdapter) adapterView.getAdapter();
            int section = adapter.getSectionForPosition(rawPosition);
            if (adapter.isSectionHeader(rawPosition)) {
                // The section number for both branches comes from the same raw position.
                onSectionClick(adapterView, view, section, id);
            } else {
                onItemClick(adapterView, view, section, adapter.getPositionInSectionForPosition(rawPosition), id);
            }
        }

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int positionInSection, long id);

        public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }
}
