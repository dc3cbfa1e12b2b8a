/*
 * Builds a bottom sheet that covers the whole Activity window by adding itself to the decor view,
 * filled either with a caller's view or with text rows. setCustomView or setMessage fills the
 * content panel and setOnActionSheetClickListener picks who hears taps. Then show attaches the
 * sheet and dimiss detaches it. Tapping the cancel button or the backdrop detaches it and reports
 * onCancle, while a row tap reports its message index and leaves the sheet shown.
 */
package com.minerex.bosshelper.widget.actionsheet;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.util.ApkToolHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 支持自定义View和消息模式
 *
 */

public class ActionSheet extends RelativeLayout {

	private LayoutInflater mInflater;
	private View mCustomView;
	private RelativeLayout mActionSheetLayout;
	private TextView mCancleButton;
	private ViewGroup.LayoutParams params;
	private ViewGroup mWindowLayout;
	private OnActionSheetClickListener mOnActionSheetClickListener;
	private DynamicLinearLayout mContentPanel;
	private LinearLayout mActionSheetPanel;

	public ActionSheet(Activity context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		int navigationBarHeight = ApkToolHelper.getNavigationBarHeight(context);
		// Inflating with this as root attaches the layout to this view and returns this, so
		// mActionSheetLayout is the sheet itself.
		mActionSheetLayout = (RelativeLayout) mInflater.inflate(R.layout.actionsheet_layout,this);
		// Pads the bottom by the height ApkToolHelper returns for the navigation bar.
		mActionSheetLayout.setPadding(0, 0, 0, navigationBarHeight);
		// Clickable so backdrop taps reach the dismiss listener below instead of falling through
		// to the Activity.
		mActionSheetLayout.setClickable(true);
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mWindowLayout = (ViewGroup) context.getWindow().getDecorView();
		mCancleButton = (TextView) mActionSheetLayout.findViewById(R.id.cancle_button);
		mContentPanel = (DynamicLinearLayout) mActionSheetLayout.findViewById(R.id.contentPanel);
		mActionSheetPanel = (LinearLayout) mActionSheetLayout.findViewById(R.id.actionsheet_panel);
		
		
		mCancleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dimiss();
				if (mOnActionSheetClickListener != null) {
					mOnActionSheetClickListener.onCancle();
				}
			}
		});
		

		mActionSheetLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dimiss();
				if (mOnActionSheetClickListener != null) {
					mOnActionSheetClickListener.onCancle();
				}
			}
		});

	}

	public ActionSheet setCustomView(View customView) {
		mCustomView = customView;
		mContentPanel.removeAllViews();
		mContentPanel.addView(customView);
		return this;
	}

	public ActionSheet setMessage(List<String> messages) {
		mContentPanel.removeAllViews();
		if (messages == null) {
			messages = new ArrayList<String>();
		}
		// Interleaves a "DIVIDE" marker between messages: [A, B, C] becomes [A, DIVIDE, B, DIVIDE,
		// C]. A, B and C then sit at positions 0, 2 and 4, which map back to indexes 0, 1 and 2. A
		// message equal to "DIVIDE" is also drawn as a divider.
		List<String> strings = new ArrayList<String>();
		for (int i = 0; i < messages.size(); i++) {
			strings.add(messages.get(i));
			if (i != messages.size() - 1) {
				strings.add("DIVIDE");
			}
		}
		mContentPanel.setAdapter(new CommLayoutAdapter<String>(strings) {
			@Override
			public View getView(final ViewGroup parent,final int position, final String item) {
				if("DIVIDE".equals(item)){
					TextView textView_divider = new TextView(getContext());
					ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
					textView_divider.setLayoutParams(params);
					textView_divider.setBackgroundColor(Color.parseColor("#bfbfbf"));
					return textView_divider;
				}else{
					TextView textView = (TextView) mInflater.inflate(R.layout.actionsheet_default_item, null);
					textView.setText(item);
					textView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mOnActionSheetClickListener != null) {
								// Dividers sit at odd positions, so map back to the message index
								mOnActionSheetClickListener.onActionSheetClick((position + 1) / 2,textView,parent,item);
							}
						}
					});
					
					return textView;
				}
			}
		});
		return this;
	}

	public ActionSheet setOnActionSheetClickListener(OnActionSheetClickListener onActionSheetClickListener) {
		mOnActionSheetClickListener = onActionSheetClickListener;
		return this;
	}

	public void show() {
		// Adds the sheet to the decor view at full size; call only while it is detached, because
		// adding a view that already has a parent throws.
		mWindowLayout.addView(mActionSheetLayout, params);
	}

	public void dimiss() {
		// Only a custom view is cleared; message rows are kept, so the same sheet can be shown
		// again.
		if (mCustomView != null) {
			mContentPanel.removeAllViews();
		}
		mWindowLayout.removeView(mActionSheetLayout);
	}

	public static interface OnActionSheetClickListener<T> {
		void onCancle();
		void onActionSheetClick(int index,View view,ViewGroup parent,T item);
	}

}
