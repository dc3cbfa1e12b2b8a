/*
 * Shows a read-only task record built from the MissionBean passed in "MissionDetail", then loads
 * its picture on a background thread. That thread posts MSG_UPDATE_USERPIC with arg1 1 and the
 * bitmap on success, or with arg1 2 otherwise. The handler acts only on arg1 1. It displays the
 * image and makes a tap open PhotoViewpagerActivity with the picture URL. The loaded bitmap is
 * kept in the static bitmap field, which the back button clears.
 */
package com.minerex.bosshelper.ui.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.MissionBean;
import com.minerex.bosshelper.network.NetPic;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.PhotoViewpagerActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.NavigationBar;

import java.util.ArrayList;

public class TaskRecordInfoActivity extends BaseActivity
{

	/**
	 * The picture URL is written by the loader thread and read later by the image click listener.
	 */
	private String userPicString;
	/**
	 * Because the field is static, the last loaded picture is shared across instances and outlives
	 * this one until back clears it.
	 */
	public static Bitmap bitmap;
	private int MSG_UPDATE_USERPIC = 1;
	private ImageView camera_imageButton1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_record_info);

		Button clientButton = (Button) findViewById(R.id.selected_client_editText1);
		TextView addressTextView = (TextView) findViewById(R.id.cv_address);
		// The note view is an EditText held through its TextView type, and only setText is used on
		// it.
		TextView noteEditText = (EditText) findViewById(R.id.note_editText1);
		TextView dateTextView = (TextView) findViewById(R.id.cv_selectDateButton);
		EditText cntEditText = (EditText) findViewById(R.id.cnt_et);
		camera_imageButton1 = (ImageView) findViewById(R.id.camera_imageButton1);

		NavigationBar navBar = (NavigationBar) findViewById(R.id.navigation_bar);
		Button leftBtn = navBar.getBtn_left();

		leftBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Back clears the shared bitmap before closing. No other exit path in this class
				// clears it.
				bitmap = null;
				finish();
			}
		});

		Intent intent = getIntent();
		if (intent != null)
		{
			String leftText = intent.getStringExtra("LeftText");
			// A null or empty LeftText leaves the layout's label unchanged.
			if (leftText != null && leftText.length() > 0)
			{
				leftBtn.setText(leftText);
			}

			// This extra must be present, because its getters are called below without a null
			// check.
			final MissionBean vpb = (MissionBean) intent.getSerializableExtra("MissionDetail");

			// 任务类型
			clientButton.setText(vpb.getTaskType());

			// 地址
			String address = vpb.getAddress();
			// An empty address shows a placeholder instead of a blank field.
			if (StringUtils.isStrEmpty(address))
			{
				addressTextView.setText("暂无");
			}
			else
			{
				addressTextView.setText(address);
			}

			// 备注
			String note = vpb.getNote();
			if (StringUtils.isStrEmpty(note))
			{
				noteEditText.setText("未填写");
			}
			else
			{
				noteEditText.setText(note);
			}

			// State 1 shows a not-started text instead of a time. Every other state formats
			// getTimeStamp.
			if (vpb.getState() == 1)
			{
				dateTextView.setText("任务未开始");
			}
			else
			{
				dateTextView.setText(TimerTool.ConverTimeStamp(vpb.getTimeStamp()));
			}

			// The count is concatenated into text, so 3 is shown as "3".
			cntEditText.setText(vpb.getCnt() + "");

			new Thread()
			{
				public void run()
				{
					userPicString = vpb.getPicUrl();
					if (userPicString == null || userPicString.isEmpty())
					{
						Message message = new Message();

						message.what = MSG_UPDATE_USERPIC;
						message.arg1 = 2;

						handler.sendMessage(message);
					}

					Bitmap bmBitmap = NetPic.returnBitMap(userPicString);
					// A null bitmap posts arg1 2, which the handler ignores, so the image keeps
					// its layout default.
					if (bmBitmap != null)
					{
						Message message = new Message();

						message.what = MSG_UPDATE_USERPIC;
						message.obj = bmBitmap;
						message.arg1 = 1;
						handler.sendMessage(message);
					}
					else
					{
						Message message = new Message();

						message.what = MSG_UPDATE_USERPIC;
						message.arg1 = 2;

						handler.sendMessage(message);
					}

				}
			}.start();
		}
	}

	private BaseHandler handler = new BaseHandler(this)
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// Any message with arg1 other than 1 falls through with no change.
			if (msg.what == MSG_UPDATE_USERPIC && msg.arg1 == 1)
			{
				bitmap = (Bitmap) msg.obj;
				camera_imageButton1.setImageBitmap(bitmap);
				if (bitmap != null)
				{
					camera_imageButton1.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							ArrayList<String> picUrls = new ArrayList<String>();
							// The viewer receives the URL rather than the bitmap, as a one-item
							// list under PicUrls.
							picUrls.add(userPicString);
							Intent intent = new Intent();
							intent.setClass(TaskRecordInfoActivity.this, PhotoViewpagerActivity.class);
							intent.putExtra("PicUrls", picUrls);
							startActivity(intent);
						}
					});
				}
			}
		}
	};
}
