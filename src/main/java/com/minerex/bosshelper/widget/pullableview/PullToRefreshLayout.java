/*
 * Turns vertical drags on its single Pullable child into a pull-down refresh or a pull-up load.
 * dispatchTouchEvent sees every event before the child: while the child reports it is at its top
 * or end, half the finger's travel builds up in pullDownY or pullUpY, applyOffsets moves the child
 * and the two tip TextViews by that amount, and the child gets a cancel instead of the move. A
 * release past tipHeight switches state to REFRESHING or LOADING and calls the listener. The owner
 * must then call refreshFinish or loadmoreFinish, which shows a result text and resets everything
 * 500 ms later.
 */
package com.minerex.bosshelper.widget.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.util.ScreenUtil;

/**
 * Wraps one Pullable child: pulling it down past the header height refreshes, pulling it up past
 * the footer height loads more. The owner ends each with refreshFinish/loadmoreFinish.
 */
public class PullToRefreshLayout extends RelativeLayout {

    /**
     * Result code for refreshFinish and loadmoreFinish; any other value shows the failure text.
     */
    public static final int SUCCEED = 0;

    /**
     * Moves are tracked, and a release can start work, only in IDLE; REFRESHING and LOADING last
     * until the matching finish call and its delayed reset.
     */
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private OnRefreshListener onRefreshListener;
    private View pullableView;
    private TextView headerTv;
    private TextView footerTv;
    /**
     * Height of each tip in pixels (50dp), and also the pull distance at which a release triggers.
     */
    private int tipHeight;
    private int state = IDLE;
    /**
     * Y of the previous event, so each move adds only its own step.
     */
    private float lastY;
    /**
     * Pull distances in pixels, never negative; the branches in dispatchTouchEvent keep them from
     * both being non-zero.
     */
    private float pullDownY;
    private float pullUpY;

    /**
     * Called from dispatchTouchEvent at release. The implementer must later call refreshFinish or
     * loadmoreFinish, or the layout stays busy and ignores every further pull.
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * The child tells whether it is at its top (may be pulled down) or its end (may be pulled up).
     */
    public interface Pullable {
        boolean canPullDown();

        boolean canPullUp();
    }

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipHeight = ScreenUtil.dip2px(context, 50);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pullableView = getChildAt(0);
        headerTv = addTip(ALIGN_PARENT_TOP);
        footerTv = addTip(ALIGN_PARENT_BOTTOM);
        applyOffsets();
    }

    /**
     * Full-width tip of tipHeight, pinned to the top or bottom edge by the given RelativeLayout
     * rule.
     */
    private TextView addTip(int rule) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(14);
        tv.setTextColor(getResources().getColor(R.color.gray));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, tipHeight);
        params.addRule(rule);
        addView(tv, params);
        return tv;
    }

    /**
     * A child that does not implement Pullable can never be pulled.
     */
    private boolean canPullDown() {
        return pullableView instanceof Pullable && ((Pullable) pullableView).canPullDown();
    }

    private boolean canPullUp() {
        return pullableView instanceof Pullable && ((Pullable) pullableView).canPullUp();
    }

    /**
     * Overrides dispatch rather than intercept, so the layout sees every move even after the child
     * has claimed the gesture; every event except a consumed pull move still reaches the child
     * through super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // During a refresh or load, moves go straight to the child and the content stays
                // where it was dropped.
                if (state != IDLE) {
                    break;
                }
                // Half the finger's travel, so the content follows with some resistance.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                // An active pull continues in its own direction even when the finger reverses, and
                // it shrinks to 0 at most. A new pull starts only while the other one is 0 and the
                // child is at that edge. Example: with pullDownY 30, a finger moving up 20px gives
                // dy -10 and leaves pullDownY at 20.
                if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && canPullDown())) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    headerTv.setText(pullDownY >= tipHeight ? "释放立即刷新" : "下拉刷新");
                } else if (pullUpY > 0 || (dy < 0 && pullDownY == 0 && canPullUp())) {
                    // dy is negative when pulling up, so subtracting it makes pullUpY grow.
                    pullUpY = Math.max(0, pullUpY - dy);
                    footerTv.setText(pullUpY >= tipHeight ? "释放立即加载" : "上拉加载更多");
                } else {
                    // Neither pull applies, so the move reaches the child as an ordinary scroll.
                    break;
                }
                applyOffsets();
                // While pulling, the child gets a cancel so it neither scrolls nor clicks.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release (or a cancel from the parent) acts only in IDLE. Past tipHeight the
                // pull snaps to exactly tipHeight, so the tip stays fully shown while the listener
                // works. Short of tipHeight, or with no listener, reset springs everything back at
                // once.
                if (state == IDLE && pullDownY >= tipHeight && onRefreshListener != null) {
                    state = REFRESHING;
                    pullDownY = tipHeight;
                    headerTv.setText("正在刷新...");
                    applyOffsets();
                    onRefreshListener.onRefresh(this);
                } else if (state == IDLE && pullUpY >= tipHeight && onRefreshListener != null) {
                    state = LOADING;
                    pullUpY = tipHeight;
                    footerTv.setText("正在加载...");
                    applyOffsets();
                    onRefreshListener.onLoadMore(this);
                } else if (state == IDLE) {
                    reset();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void applyOffsets() {
        // Because one pull is always 0, the offset is simply the active pull, moving down or up.
        // Example: with tipHeight 100 and pullDownY 100, the child moves down 100 and the header
        // moves from -100 to 0, fully visible.
        float offset = pullDownY - pullUpY;
        if (pullableView != null) {
            pullableView.setTranslationY(offset);
        }
        headerTv.setTranslationY(pullDownY - tipHeight);
        footerTv.setTranslationY(tipHeight - pullUpY);
    }

    /**
     * Clears both pulls and returns to IDLE; this is the only way out of REFRESHING or LOADING.
     */
    private void reset() {
        state = IDLE;
        pullDownY = 0;
        pullUpY = 0;
        applyOffsets();
    }

    /**
     * Writes the result text into the tip, then resets after 500 ms through the view's handler, so
     * the result stays visible for that time before the content springs back.
     */
    private void finishLater(TextView tipTv, int refreshResult, String action) {
        tipTv.setText(action + (refreshResult == SUCCEED ? "成功" : "失败"));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 500);
    }

    /**
     * Does nothing unless a refresh is running, so this call cannot end a load.
     */
    public void refreshFinish(int refreshResult) {
        if (state == REFRESHING) {
            finishLater(headerTv, refreshResult, "刷新");
        }
    }

    public void loadmoreFinish(int refreshResult) {
        if (state == LOADING) {
            finishLater(footerTv, refreshResult, "加载");
        }
    }
}
