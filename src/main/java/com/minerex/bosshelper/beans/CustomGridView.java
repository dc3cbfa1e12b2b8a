/*
 * GridView that lays out all of its rows at full height and ignores touch input.
 */
package com.minerex.bosshelper.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class CustomGridView extends GridView {

	public CustomGridView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGridView(Context context) {
		super(context);
	}
	
	// 设置不滚动  
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)   
    {  
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
        // bits store the mode. With AT_MOST, the grid takes the full height that all rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
                MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }  
	
	/**
	 * Returns false without calling super, so GridView's own scrolling and touch handling never
	 * run.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	    return false;
	}  
}
