/*
 * Builds a non-cancelable loading dialog from loading_dialog, with a spinning image and an
 * optional tip line. show is the single entry point that creates and displays one instance.
 * dismiss can be called even after the dialog is gone.
 */
package com.minerex.bosshelper.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerex.bosshelper.R;

public class UserDefineDialog extends Dialog {

	public UserDefineDialog(Context context) {
		super(context);
	}

	public UserDefineDialog(Context context, int theme) {
		super(context, theme);
	}

	protected UserDefineDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}


	/**
	 * context must be an Activity, because it is cast to one below to check whether it is
	 * finishing.
	 */
	public static UserDefineDialog show(Context context, String title, String message) {

		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.dialog_view);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.img);
		TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		imageView.startAnimation(animation);
		// An empty message hides the tip line entirely instead of leaving an empty gap.
		if(message.equals("")){
			tipTextView.setVisibility(View.GONE);
		}
		tipTextView.setText(message);
		UserDefineDialog loadingDialog = new UserDefineDialog(context,R.style.loading_dialog);
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(linearLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// For a finishing Activity the dialog is not shown, but it is still returned so callers
		// can dismiss it without a special case.
		if(!((Activity)context).isFinishing()){
			loadingDialog.show();
		}
		return loadingDialog;

	}
	
	@Override
	public void dismiss() {
		try {
			// The isShowing check and the catch let a late dismiss only print a stack trace.
			if(isShowing()){
				super.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
