/*
 * Tracks the visible range from onScroll, starts a load when scrolling stops with the last row on
 * screen, and turns a finger drag from the top of the list into header height and a refresh. state
 * moves from STATE_NONE through STATE_PULL and STATE_RELEASE as the drag grows, and a release in
 * STATE_RELEASE moves it to STATE_REFRESHING and calls onRefresh. isLoading guards the footer load
 * the same way, so the owner must answer each callback with refreshComplete or loadComplete.
 */
package com.minerex.bosshelper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.util.ScreenUtil;

/**
 * ListView with a pull-down refresh header (list position 0) and a load-more footer shown when
 * the list is scrolled to its end. The owner ends each with refreshComplete/loadComplete.
 */
public class RefreshLoadListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * STATE_NONE: header closed; STATE_PULL: pulled up to headerHeight; STATE_RELEASE: pulled
     * beyond it; STATE_REFRESHING: header held open while onRefresh runs.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private IReflashListener iReflashListener;
    private TextView headerTv;
    private TextView footerTv;
    /**
     * Halved pull distance beyond which a pull becomes a release; also the height of the open
     * header and of the footer.
     */
    private int headerHeight;
    private int state = STATE_NONE;
    private boolean isLoading;
    /**
     * True while the current gesture began with position 0 first on screen, so only such drags
     * move the header.
     */
    private boolean isRemark;
    private float startY;
    private int firstVisibleItem;
    private int lastVisibleItem;
    private int totalItemCount;

    public interface IReflashListener {
        void onRefresh();

        void onLoad();
    }

    public RefreshLoadListView(Context context) {
        this(context, null);
    }

    public RefreshLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = ScreenUtil.dip2px(context, 50);
        headerTv = createTipView(context);
        LinearLayout header = new LinearLayout(context);
        // The header row is 0 high until it is pulled down.
        header.addView(headerTv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Added as an unselectable header view, it takes list position 0 above the adapter's rows.
        addHeaderView(header, null, false);

        footerTv = createTipView(context);
        footerTv.setText("正在加载...");
        // The footer row always exists; only its text is hidden until a load starts.
        footerTv.setVisibility(View.GONE);
        LinearLayout footer = new LinearLayout(context);
        footer.addView(footerTv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        addFooterView(footer, null, false);

        setOnScrollListener(this);
    }

    private TextView createTipView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(14);
        tv.setTextColor(getResources().getColor(R.color.gray));
        return tv;
    }

    public void setInterface(IReflashListener iReflashListener) {
        this.iReflashListener = iReflashListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // One past the last visible position, so it equals totalItemCount exactly when the footer
        // row is on screen. Example: 10 rows plus header and footer make 12; first 5 with 7
        // visible gives 12, so a load starts when scrolling stops.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Header and footer make two rows, so an empty list never asks for more.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount && totalItemCount > 2
                && !isLoading && state != STATE_REFRESHING && iReflashListener != null) {
            // Set before calling onLoad so another idle event cannot start a second load before
            // loadComplete.
            isLoading = true;
            footerTv.setVisibility(View.VISIBLE);
            iReflashListener.onLoad();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag is tracked only if it starts while the header row is the first visible
                // one.
                if (firstVisibleItem == 0) {
                    isRemark = true;
                    startY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isRemark = false;
                if (state == STATE_RELEASE && iReflashListener != null) {
                    // The header is held at headerHeight; onMove ignores drags until
                    // refreshComplete resets state.
                    state = STATE_REFRESHING;
                    showHeader(headerHeight, "正在刷新...");
                    iReflashListener.onRefresh();
                } else if (state == STATE_PULL || state == STATE_RELEASE) {
                    // Released short of the threshold, or with no listener set, the header closes
                    // again.
                    refreshComplete();
                }
                break;
        }
        // The event always goes on to ListView, so the list scrolls normally alongside the header.
        return super.onTouchEvent(ev);
    }

    private void onMove(MotionEvent ev) {
        if (!isRemark || state == STATE_REFRESHING) {
            return;
        }
        // Half the finger's travel, so the header follows with some resistance.
        int space = (int) (ev.getY() - startY) / 2;
        if (space <= 0) {
            // Dragging back to or above the start point closes the header.
            if (state != STATE_NONE) {
                refreshComplete();
            }
            return;
        }
        if (space > headerHeight) {
            state = STATE_RELEASE;
            showHeader(space, "松开可以刷新");
        } else {
            state = STATE_PULL;
            showHeader(space, "下拉可以刷新");
        }
    }

    private void showHeader(int height, String text) {
        headerTv.setText(text);
        // Changing the TextView's layout height is what grows the header row; requestLayout makes
        // the list lay it out again.
        headerTv.getLayoutParams().height = height;
        headerTv.requestLayout();
    }

    public void refreshComplete() {
        // The owner calls this after onRefresh; until then state stays STATE_REFRESHING and no
        // load starts.
        state = STATE_NONE;
        headerTv.setText("");
        headerTv.getLayoutParams().height = 0;
        headerTv.requestLayout();
    }

    public void loadComplete() {
        // The owner calls this after onLoad; until then isLoading blocks every further load.
        isLoading = false;
        footerTv.setVisibility(View.GONE);
    }
}
