/*
 * Lays out an adapter-driven grid as real child views and rebuilds the visible set on every layout
 * and scroll. onMeasure reads every column width and row height from the adapter into widths and
 * heights. fillCells then clamps the scroll, hands every current child to the Recycler under the
 * view type kept in childTypes, and asks the adapter for just the cells that intersect the view.
 * Drags and flings change tableScrollX/Y through moveTo, which calls fillCells directly, and
 * indexAt maps a tap without a drag back to a cell. childTypes must stay parallel to the children,
 * index for index.
 */
package com.minerex.bosshelper.widget.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.minerex.bosshelper.widget.tablefixheaders.adapter.TableAdapter;

import java.util.ArrayList;

/**
 * Table whose first row and first column stay in place while the body scrolls both ways. Adapter
 * row and column -1 are the headers. Only the cells on screen are views; the others go back to
 * the Recycler.
 */
public class FixHeadersTable extends ViewGroup {

    private TableAdapter adapter;
    private Recycler recycler;
    private OnItemClickListener onItemClickListener;
    // Index 0 holds the header column's width (row's height), index i + 1 column (row) i.
    private int[] widths = new int[0];
    private int[] heights = new int[0];
    /**
     * View type of each child at the same index, recorded in addCell; fillCells needs it to return
     * each view to the right recycler slot, and IGNORE_ITEM_VIEW_TYPE views are never recycled.
     */
    private final ArrayList<Integer> childTypes = new ArrayList<Integer>();
    /**
     * Body scroll in pixels; fillCells and the drag and fling bounds keep it within 0 to the table
     * size minus the view size. The view's own scrollX is not used.
     */
    private int tableScrollX;
    private int tableScrollY;

    /**
     * A finger must move more than touchSlop before the touch counts as a drag; maxFlingVelocity
     * caps the speed handed to the Scroller.
     */
    private final int touchSlop;
    private final int maxFlingVelocity;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * down* is where the gesture started and is used only for the slop test; last* is the previous
     * move and is used for each scroll step.
     */
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    /**
     * requestLayout runs onMeasure, which rereads sizes and counts, and then onLayout, which
     * rebuilds the cells.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }
    };

    /**
     * row and column count from the table's top-left corner: 0 is the header row or column.
     */
    public interface OnItemClickListener {
        void onItemClick(FixHeadersTable table, View view, int row, int column, long id);
    }

    public FixHeadersTable(Context context) {
        this(context, null);
    }

    public FixHeadersTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new Scroller(context);
    }

    /**
     * Drops every child and starts again at the top-left corner. The recycler is replaced with one
     * sized for the new adapter's view types. With null, fillCells returns early and nothing is
     * drawn.
     */
    public void setAdapter(TableAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        removeAllViews();
        // Cleared together with the children so the indices still match.
        childTypes.clear();
        tableScrollX = 0;
        tableScrollY = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
            recycler = new Recycler(adapter.getViewTypeCount());
        }
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The wanted size is the whole table, headers included; resolveSize lets the parent's spec
     * shrink it, and the difference becomes the scroll range. Slot i holds adapter index i - 1, so
     * -1 reaches the header. Example: a 60 header and 3 columns of 100 give widths
     * {60,100,100,100} and a wanted width of 360.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (adapter != null) {
            widths = new int[adapter.getColumnCount() + 1];
            heights = new int[adapter.getRowCount() + 1];
            for (int i = 0; i < widths.length; i++) {
                widths[i] = adapter.getWidth(i - 1);
                width += widths[i];
            }
            for (int i = 0; i < heights.length; i++) {
                heights[i] = adapter.getHeight(i - 1);
                height += heights[i];
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Ignores the given bounds; fillCells places the children from the scroll position.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        fillCells();
    }

    /**
     * How far the body can scroll, 0 when the table fits. Example: a table 360 wide in a 300 view
     * allows 60.
     */
    private int getMaxScrollX() {
        return Math.max(0, sum(widths) - getWidth());
    }

    private int getMaxScrollY() {
        return Math.max(0, sum(heights) - getHeight());
    }

    private static int sum(int[] sizes) {
        int total = 0;
        for (int size : sizes) {
            total += size;
        }
        return total;
    }

    /**
     * Gives every cell view back to the recycler, then lays out the cells now on screen: the body
     * first, so the headers and the corner are drawn over it.
     */
    private void fillCells() {
        if (adapter == null || widths.length == 0 || heights.length == 0) {
            return;
        }
        // Clamped here because the view or the data may have shrunk since the last scroll.
        tableScrollX = Math.max(0, Math.min(tableScrollX, getMaxScrollX()));
        tableScrollY = Math.max(0, Math.min(tableScrollY, getMaxScrollY()));
        // childTypes.get(i) lines up with getChildAt(i) because addCell built both lists in the
        // same order.
        for (int i = 0; i < getChildCount(); i++) {
            int type = childTypes.get(i);
            if (type != TableAdapter.IGNORE_ITEM_VIEW_TYPE) {
                recycler.addRecycledView(getChildAt(i), type);
            }
        }
        // removeAllViewsInLayout avoids requesting another layout from inside onLayout.
        removeAllViewsInLayout();
        childTypes.clear();

        int headerWidth = widths[0];
        int headerHeight = heights[0];
        // Rows start below the header row, shifted up by the scroll, and stop once top passes the
        // bottom edge. A row is drawn only if part of it lies below the header. Example: header
        // 60, rows of 50 and tableScrollY 100 put row 1 at -40 and row 2 at 10; both end at or
        // above 60 and are skipped, and row 3 at 60 is the first drawn.
        int top = headerHeight - tableScrollY;
        for (int row = 1; row < heights.length && top < getHeight(); row++) {
            if (top + heights[row] > headerHeight) {
                int left = headerWidth - tableScrollX;
                for (int col = 1; col < widths.length && left < getWidth(); col++) {
                    if (left + widths[col] > headerWidth) {
                        addCell(row, col, left, top);
                    }
                    left += widths[col];
                }
                // The row's header cell is added after its body cells at x 0, so it covers the
                // body cells that slide under it.
                addCell(row, 0, 0, top);
            }
            top += heights[row];
        }
        // The header row is added after every body row, so it is drawn over them and scrolls only
        // sideways.
        int left = headerWidth - tableScrollX;
        for (int col = 1; col < widths.length && left < getWidth(); col++) {
            if (left + widths[col] > headerWidth) {
                addCell(0, col, left, 0);
            }
            left += widths[col];
        }
        // The corner is added last, above both headers, and never moves.
        addCell(0, 0, 0, 0);
        invalidate();
    }

    /**
     * row and col index widths and heights, so the adapter is asked for row - 1 and col - 1, with
     * 0 reaching the header. A convert view is sought only for a recyclable type, and the cell is
     * measured and laid out at exactly its slot size.
     */
    private void addCell(int row, int col, int left, int top) {
        int type = adapter.getItemViewType(row - 1, col - 1);
        View convertView = type == TableAdapter.IGNORE_ITEM_VIEW_TYPE ? null : recycler.getRecycledView(type);
        View view = adapter.getView(row - 1, col - 1, convertView, this);
        childTypes.add(type);
        // Added without requesting a layout, since this runs during layout or during a scroll.
        addViewInLayout(view, -1, new LayoutParams(widths[col], heights[row]), true);
        view.measure(MeasureSpec.makeMeasureSpec(widths[col], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heights[row], MeasureSpec.EXACTLY));
        view.layout(left, top, left + widths[col], top + heights[row]);
    }

    /**
     * Rebuilds the cells only when the position actually changes; fillCells clamps the values
     * again anyway.
     */
    private void moveTo(int x, int y) {
        if (x != tableScrollX || y != tableScrollY) {
            tableScrollX = x;
            tableScrollY = y;
            fillCells();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker lives from the first event of a gesture to its up or cancel and sees every
        // event, so the fling speed is known at release.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling where it is.
                scroller.forceFinished(true);
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once either axis passes the slop, the gesture stays a drag to its end, and the
                // parent is told not to take the touch over.
                if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A finger moving left scrolls the table right, and each step is clamped to
                    // the scroll range. Example: lastX 200, x 180 and tableScrollX 10 give 30.
                    moveTo(Math.max(0, Math.min(tableScrollX + (int) (lastX - x), getMaxScrollX())),
                            Math.max(0, Math.min(tableScrollY + (int) (lastY - y), getMaxScrollY())));
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // Velocities are negated because the scroll runs opposite to the finger; the
                    // fling is bounded by the same range as a drag.
                    scroller.fling(tableScrollX, tableScrollY, -(int) velocityTracker.getXVelocity(),
                            -(int) velocityTracker.getYVelocity(), 0, getMaxScrollX(), 0, getMaxScrollY());
                    postInvalidateOnAnimation();
                } else {
                    // A touch that never passed the slop is a tap, resolved at the up position.
                    performCellClick((int) x, (int) y);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // Always consumes the touch, so the whole gesture comes here.
        return true;
    }

    /**
     * Maps the tap back to table indices with indexAt and reports the child under it; cell stays
     * null if no child covers the point.
     */
    private void performCellClick(int x, int y) {
        if (onItemClickListener == null || adapter == null) {
            return;
        }
        int col = indexAt(widths, x, tableScrollX);
        int row = indexAt(heights, y, tableScrollY);
        if (col < 0 || row < 0) {
            return;
        }
        // Headers are the last children, so the search runs backwards to find what is on top.
        View cell = null;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                cell = child;
                break;
            }
        }
        // getItemId takes adapter indices, so 1 is subtracted as in addCell, while the listener
        // gets table indices in which 0 is the header.
        onItemClickListener.onItemClick(this, cell, row, col, adapter.getItemId(row - 1, col - 1));
    }

    /**
     * The index in sizes under a screen position: 0 is the fixed header, the rest are scrolled.
     */
    private static int indexAt(int[] sizes, int pos, int scroll) {
        if (sizes.length == 0) {
            return -1;
        }
        // The fixed header covers the first sizes[0] pixels regardless of scroll.
        if (pos < sizes[0]) {
            return 0;
        }
        // edge is the far end of each scrolled slot on screen, and a position past the last slot
        // gives -1. Example: sizes {60,100,100}, scroll 50 and pos 120 move edge to 110, then 210,
        // so 2 is returned.
        int edge = sizes[0] - scroll;
        for (int i = 1; i < sizes.length; i++) {
            edge += sizes[i];
            if (pos < edge) {
                return i;
            }
        }
        return -1;
    }
}
