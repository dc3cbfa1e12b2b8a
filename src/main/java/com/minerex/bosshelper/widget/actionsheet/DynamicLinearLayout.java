/*
 * A LinearLayout whose children come from a CommLayoutAdapter rather than from layout XML. On
 * every data change it discards all children and asks the adapter for fresh views.
 */
package com.minerex.bosshelper.widget.actionsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class DynamicLinearLayout extends LinearLayout implements CommLayoutAdapter.OnDataChangedListener {

	public DynamicLinearLayout(Context context) {
		this(context, null);
	}

	public DynamicLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DynamicLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private CommLayoutAdapter mCommLayoutAdapter;

	public void setAdapter(CommLayoutAdapter commLayoutAdapter) {
		mCommLayoutAdapter = commLayoutAdapter;
		// Registers before the first build so later notifyDataSetChanged calls reach onChanged.
		mCommLayoutAdapter.setOnDataChangedListener(this);
		changedAdapter();
	}

	@Override
	public void onChanged() {
		changedAdapter();
	}

	@SuppressWarnings("unchecked")
	private void changedAdapter() {
		// Removing first means a rebuild never leaves stale rows, and with a count of zero the
		// layout ends up empty.
		removeAllViews();
		CommLayoutAdapter commLayoutAdapter = mCommLayoutAdapter;
		for (int i = 0 ; i < commLayoutAdapter.getCount() ; i++) {
			View view = commLayoutAdapter.getView(this,i,commLayoutAdapter.getItem(i));
			// Each child takes its drawable state, such as pressed, from this layout.
			view.setDuplicateParentStateEnabled(true);
			addView(view);
		}
	}
	
}
