/*
 * Collects a star rating and free text and sends them to the server as feedback. The rating
 * listener keeps grade current. The right button shows a non-cancelable progress dialog and starts
 * FeedBackThread with the current grade and text. That thread posts AddFeedBack with the logged-in
 * user's ID, dismisses the dialog and sends a code to handler. Only code 2000003 is handled here:
 * it disables the button and closes the screen after 1500 ms.
 */
package com.minerex.bosshelper.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedBackActivity extends BaseActivity {

	/**
	 * Whole stars only, because the float rating is truncated; a rating of 3.5 is stored as 3.
	 */
	private int grade;
	EditText suggest;
	private UserDefineDialog dialog;
	private Button btnRight;

	private BaseHandler handler = new BaseHandler(this) {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only the success code is handled here; any other code gets only BaseHandler's
			// handling from super.
			if (msg.what == 2000003) {
				btnRight.setEnabled(false);
				CustomToast.makeText(FeedBackActivity.this, "提交成功", 1500)
						.show();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						FeedBackActivity.this.finish();
					}
				}, 1500);

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);

		// Optional label for the back button; the default text stays when it is empty.
		String leftClassName = getIntent().getStringExtra("LeftText");

		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		Button btn_left = navigationBar.getBtn_left();
		if (!StringUtils.isStrEmpty(leftClassName)) {
			btn_left.setText(leftClassName);
		}
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedBackActivity.this.finish();
			}
		});

		btnRight = navigationBar.getBtn_right();
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = UserDefineDialog.show(FeedBackActivity.this, "", "提交中");
				// Not cancelable, so the user waits for the server's reply.
				dialog.setCancelable(false);
				new FeedBackThread(grade, suggest.getText().toString()).start();
			}
		});

		RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				FeedBackActivity.this.grade = (int) rating;
			}
		});
		// Seeds grade from the bar's starting value, since the listener fires only when the rating
		// changes.
		grade = (int) ratingBar.getRating();

		suggest = (EditText) findViewById(R.id.suggest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog that is still showing so it does not outlive the activity.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Takes its own copies of grade and text, so later edits on screen do not change what is sent.
	 */
	class FeedBackThread extends Thread {
		private String suggest;
		private int grade;

		public FeedBackThread(int grade, String suggest) {
			this.suggest = suggest;
			this.grade = grade;
		}

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("UserID", GlobalConfig.USERBEAN_INFO.getUserId()));
			params.add(new BasicNameValuePair("Content", suggest));
			params.add(new BasicNameValuePair("Grade", grade + ""));
			String result = VagiHttpPost.sendMessage("AddFeedBack", params, FeedBackActivity.this);
			// An empty reply dismisses the dialog and sends 2000002; any other reply, null
			// included, goes to ActionResult.
			if (result != null && result.isEmpty()) {
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
				return;
			} else {
				ActionResult actionResult = new ActionResult(result);
				if (actionResult.isActionSucess()) {
					Message msg = new Message();
					msg.what = 2000003;
					handler.sendMessage(msg);
					dialog.dismiss();
				} else {
					dialog.dismiss();
					handler.sendEmptyMessage(2000007);
				}
			}
		}
	}
}
