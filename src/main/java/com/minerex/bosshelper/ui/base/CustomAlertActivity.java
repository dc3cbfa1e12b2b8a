/*
 * Confirmation dialog whose title, message and button labels come from intent extras, returning
 * the launching intent as its result. The positive button gives RESULT_OK. The negative button and
 * back both give RESULT_CANCELED, with a "Back" extra of false or true so the caller can tell them
 * apart. Touches outside the dialog do not close it.
 */
package com.minerex.bosshelper.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.minerex.bosshelper.R;

public class CustomAlertActivity extends BaseDialogActivity {
	private TextView titleTextView,messageTextView,positiveButton,negativeButton;

	private Intent intent;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_alert);
		// setFinishOnTouchOutside exists only from API 11, hence the guard.
		if(Build.VERSION.SDK_INT >= 11)
			setFinishOnTouchOutside(false);

		handler=new Handler();

		titleTextView=(TextView) findViewById(R.id.message_title_textview);
		messageTextView=(TextView) findViewById(R.id.message_content_textview);
		positiveButton=(TextView) findViewById(R.id.message_positive_btn);
		negativeButton=(TextView) findViewById(R.id.message_negative_btn);

		intent=getIntent();
		String title=intent.getStringExtra("title");
		String message=intent.getStringExtra("message");
		String positive=intent.getStringExtra("positive");
		String negative=intent.getStringExtra("negative");
		// This defaults to false, so the negative button shows unless the caller asks for a single
		// button.
		boolean isJustPositive = intent.getBooleanExtra("just_positive",false);

		// A null or empty extra leaves the layout's own text in place; the same holds for each
		// field below.
		if(title!=null && title.length()!=0)
			titleTextView.setText(title);
		if(message!=null && message.length()!=0)
			messageTextView.setText(message);
		if(positive!=null && positive.length()!=0)
			positiveButton.setText(positive);
		if(negative!=null && negative.length()!=0)
			negativeButton.setText(negative);

		if(isJustPositive)
			negativeButton.setVisibility(View.GONE);

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button flashes the highlight colour, and the posted runnable sets it back to
				// black on a later pass of the main looper while the activity finishes.
				positiveButton.setTextColor(getResources().getColor(R.color.navigation_button_color));
				handler.post(new Runnable() {
					@Override
					public void run() {
						positiveButton.setTextColor(getResources().getColor(R.color.black));
					}
				});
				// The result is the same intent that started the dialog, with all of its extras.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				negativeButton.setTextColor(getResources().getColor(R.color.navigation_button_color));
				handler.post(new Runnable() {
					@Override
					public void run() {
						negativeButton.setTextColor(getResources().getColor(R.color.black));
					}
				});
				intent.putExtra("Back", false);
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		intent.putExtra("Back", true);
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}
}
