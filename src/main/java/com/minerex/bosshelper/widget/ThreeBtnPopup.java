/*
 * Shows a full-screen popup holding three buttons, edit, delete and cancel, inflated from
 * three_btn_popup. All three buttons share the one click listener passed to the constructor, so
 * the caller tells them apart by view id and decides when to dismiss. Here, only a touch released
 * above the panel dismisses it. Labels can be changed afterwards with setBtnText.
 */
package com.minerex.bosshelper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.util.BaseHandler;

public class ThreeBtnPopup extends PopupWindow {
	private Activity m_context;
	private Button editBtn;
	private Button deleteBtn;
	private Button cancelBtn;
	private View rootView;
	static String popName;
	static String id;
	private int DELETE_SUCCESS = 1;
	BaseHandler handler;

	/**
	 * Inflates nothing, so every button stays null until a setter supplies one.
	 */
	public ThreeBtnPopup() {

	}

	public ThreeBtnPopup(Activity mcontext, View.OnClickListener itemsOnClick) {
		super(mcontext);
		this.m_context = mcontext;

		LayoutInflater inflater = (LayoutInflater) m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.three_btn_popup, null);

		editBtn = (Button) rootView.findViewById(R.id.edit_btn);
		deleteBtn = (Button) rootView.findViewById(R.id.delete_btn);
		cancelBtn = (Button) rootView.findViewById(R.id.cancel_btn);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable so the popup takes input focus from the window beneath it.
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		setBackgroundDrawable(new ColorDrawable(m_context.getResources()
				.getColor(R.color.pop_btn_bg)));
		// Dismiss when the user releases a touch above the popup panel
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Top edge of pop_layout within the root view; the touch y is in the same
				// coordinates because the listener sits on rootView.
				int height = rootView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root, including downs and moves that
				// do not dismiss.
				return true;
			}
		});
		editBtn.setOnClickListener(itemsOnClick);
		deleteBtn.setOnClickListener(itemsOnClick);
		cancelBtn.setOnClickListener(itemsOnClick);
	}

	public void setBtnText(String editText, String deleteText, String cancelText) {
		// The null checks let this run after the empty constructor, where no buttons exist.
		if (editBtn != null) {
			editBtn.setText(editText);
		}
		if (deleteBtn != null) {
			deleteBtn.setText(deleteText);
		}
		if (cancelBtn != null) {
			cancelBtn.setText(cancelText);
		}
	}

	public Button getEditBtn() {
		return editBtn;
	}

	public void setEditBtn(Button editBtn) {
		this.editBtn = editBtn;
	}

	public Button getDeleteBtn() {
		return deleteBtn;
	}

	public void setDeleteBtn(Button deleteBtn) {
		this.deleteBtn = deleteBtn;
	}

	public Button getCancelBtn() {
		return cancelBtn;
	}

	public void setCancelBtn(Button cancelBtn) {
		this.cancelBtn = cancelBtn;
	}
}
