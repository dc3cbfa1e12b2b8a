/*
 * Text-input dialog whose title, prefilled text, hint and button labels come from intent extras.
 * The positive button returns the entered text as "DATA" with RESULT_OK, and the negative button
 * returns RESULT_CANCELED. When notEmptyInput is true (the default), an empty entry keeps the
 * dialog open and recolours the hint instead of returning.
 */
package com.minerex.bosshelper.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.util.StringUtils;

public class CustomerAlertDialogActivity extends BaseDialogActivity {
	private TextView titleTextView,positiveButton,negativeButton;

	private EditText messageTextView;

	private Intent intent;

	private Handler handler;
	/**
	 * This is replaced by the intent extra in onCreate.
	 */
	private boolean notEmptyInput = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_alertdialog);
		if(Build.VERSION.SDK_INT >= 11)
			setFinishOnTouchOutside(false);

		handler=new Handler();

		titleTextView=(TextView) findViewById(R.id.message_title_textview);
		messageTextView=(EditText) findViewById(R.id.message_content_textview);
		positiveButton=(TextView) findViewById(R.id.message_positive_btn);
		negativeButton=(TextView) findViewById(R.id.message_negative_btn);

		intent=getIntent();
		String title=intent.getStringExtra("title");
		String message=intent.getStringExtra("message");
		String hint=intent.getStringExtra("hint");
		String positive=intent.getStringExtra("positive");
		String negative=intent.getStringExtra("negative");
		notEmptyInput = intent.getBooleanExtra("notEmptyInput",true);

		if(title!=null && title.length()!=0)
			titleTextView.setText(title);
		// The keyboard type follows the title text: a title containing the word for telephone gets
		// a phone keypad, and one containing the word for email gets the email-address variation.
		// Any other title keeps the layout's input type.
		if(title!=null && title.contains("电话")){
			messageTextView.setInputType(InputType.TYPE_CLASS_PHONE);
		}else if(title!=null && title.contains("邮箱")){
			messageTextView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
		if(!StringUtils.isStrEmpty(message))
			messageTextView.setText(message);
		// A missing or empty hint falls back to a generic "please enter" prompt.
		if(StringUtils.isStrEmpty(hint)){
			messageTextView.setHint("请输入");
		}else{
			messageTextView.setHint(hint);
		}
		if(positive!=null && positive.length()!=0)
			positiveButton.setText(positive);
		if(negative!=null && negative.length()!=0)
			negativeButton.setText(negative);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				positiveButton.setTextColor(getResources().getColor(R.color.navigation_button_color));
				handler.post(new Runnable() {
					@Override
					public void run() {
						positiveButton.setTextColor(getResources().getColor(R.color.black));
					}
				});
				// With notEmptyInput true and an empty box, the hint turns the highlight colour
				// and no result is set. With notEmptyInput false, an empty string is returned in
				// DATA.
				if(StringUtils.isStrEmpty(messageTextView.getText().toString()) && notEmptyInput){
					messageTextView.setHintTextColor(getResources().getColor(R.color.navigation_button_color));
				}else{
					intent.putExtra("DATA", messageTextView.getText().toString());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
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
				// Cancel adds nothing to the intent, so it holds only the caller's own extras.
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
		});
	}
}
