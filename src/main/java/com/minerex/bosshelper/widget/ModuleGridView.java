/*
 * GridView that measures itself at full content height, so all rows are laid out rather than
 * scrolled.
 */
package com.minerex.bosshelper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ModuleGridView extends GridView {

    public ModuleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModuleGridView(Context context) {
        super(context);
    }

    public ModuleGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry; with AT_MOST the
        // grid measures every row up to that limit.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
