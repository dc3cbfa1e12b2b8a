/*
 * Supplies items and per-item views to DynamicLinearLayout, which registers itself as the
 * data-changed listener and rebuilds its children when notifyDataSetChanged is called.
 */
package com.minerex.bosshelper.widget.actionsheet;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class CommLayoutAdapter<T> {

	public CommLayoutAdapter(T t) {
		// Wraps a single item in a new, mutable, one-element list.
		mDataSets = new ArrayList<>(Arrays.asList(t));
	}
	
	public CommLayoutAdapter(List<T> dataSets) {
		// Keeps the caller's list itself, so edits to it appear after notifyDataSetChanged.
		mDataSets = dataSets;
	}
	private List<T> mDataSets;
	
	public T getItem(int index) {
		return mDataSets.get(index);
	}
	
	public int getCount() {
		return mDataSets == null ? 0 : mDataSets.size();
	}
	
	public abstract View getView(ViewGroup parent, int position, T data);
	
	public interface OnDataChangedListener{
		void onChanged();
	}
	
	private OnDataChangedListener mOnDataChangedListener;
	
	public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
		mOnDataChangedListener = onDataChangedListener;
	}
	
	public void notifyDataSetChanged() {
		// Needs a listener set first, which DynamicLinearLayout.setAdapter does.
		mOnDataChangedListener.onChanged();
	}

}
