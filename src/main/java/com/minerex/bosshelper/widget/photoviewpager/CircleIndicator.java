/*
 * Draws the dots itself in onDraw, from the pager adapter's count read at each draw and the page
 * index kept in current, which a page-change listener updates.
 */
package com.minerex.bosshelper.widget.photoviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.minerex.bosshelper.util.ScreenUtil;

/**
 * A row of dots, one per page of a ViewPager; the current page's dot is white. A single page
 * shows no dots.
 */
public class CircleIndicator extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private final int spacing;
    private ViewPager viewPager;
    private int current;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = ScreenUtil.dip2px(context, 3);
        spacing = ScreenUtil.dip2px(context, 10);
        // LinearLayout skips onDraw by default; this turns drawing back on.
        setWillNotDraw(false);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Starts from the pager's current page so the right dot is white before any page change.
        current = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No pager or no adapter counts as zero pages, and nothing is drawn.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count < 2) {
            return;
        }
        // Centres the row: the first and last dot centres are (count − 1) × spacing apart.
        // Example: width 300 px, 5 pages and spacing 20 px give x = 110, with dots at 110, 130,
        // 150, 170 and 190.
        float x = (getWidth() - (count - 1) * spacing) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * spacing, y, radius, paint);
        }
    }
}
