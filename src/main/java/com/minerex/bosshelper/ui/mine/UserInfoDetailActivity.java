/*
 * Shows the signed-in user's profile and lets the user edit mobile, email, sex and portrait,
 * submit the changes, or delete the account. onCreate starts UpdateUserInfoThread, which fetches
 * the profile into detailBean and posts 2000003 to the handler, which fills the views. The
 * navigation bar's right button switches between view mode and edit mode through isSub. In edit
 * mode, row clicks go through listener, and the values picked in other screens come back in
 * onActivityResult, which writes them into detailBean. Submitting uploads a changed portrait
 * first, with the result arriving in onUploadFinish, then runs SubUserInfo; background threads
 * report back only through handler messages.
 */
package com.minerex.bosshelper.ui.mine;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratator.smarttalk.imservice.service.IMService;
import com.dratator.smarttalk.imservice.support.IMServiceConnector;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.SelectItem;
import com.minerex.bosshelper.beans.UserInfoDetailBean;
import com.minerex.bosshelper.fragment.MineFragment;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.NetPic;
import com.minerex.bosshelper.network.UploadPic2;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.LoginActivity;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.CameraActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.ui.base.CustomerAlertDialogActivity;
import com.minerex.bosshelper.ui.base.ImageCropActivity;
import com.minerex.bosshelper.ui.base.LikeIPhoneDialog;
import com.minerex.bosshelper.ui.base.SingleSelectDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.CheckPermissionUtils;
import com.minerex.bosshelper.util.FileUtils;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.RegexUtils;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements UploadPic2 so that NetPic.UploadPicForFull can report the portrait upload outcome to
 * onUploadFinish.
 */
public class UserInfoDetailActivity extends BaseActivity implements UploadPic2 {
	/**
	 * Request codes for startActivityForResult, each matched by one branch in onActivityResult.
	 */
	private final int REQ_GET_PORTRAIT = 1;
	private final int REQ_ALTER_COMFIRM = 2;
	private final int REQ_GET_PHONE = 3;
	private final int REQ_GET_EMAIL = 4;
	private final int REQ_SELECT_GET_PORTRAIT_TYPE = 5;
	private final int REQ_CAPTURE_PICTURE = 6;
	private final int REQ_GET_IMAGE_FROM_GALLERY = 7;
	private final int REQ_GET_CROP_PORTRAIT = 8;
	private final int REQ_NO_CAMERA_AUTHORITY = 9;
	private final int REQ_NO_STORAGE_AUTHORITY = 10;
	private final int REQ_CANCEL_USER = 11;

	/**
	 * Request codes handed to CheckPermissionUtils and matched in onRequestPermissionsResult, a
	 * callback separate from onActivityResult, so reusing the values 1 and 2 does not clash with
	 * the REQ_ codes.
	 */
	private final int CHECK_CAMERA_AUTHORITY = 1;
	private final int CHECK_STORAGE_AUTHORITY = 2;

	/**
	 * Item ids of the portrait-source picker, returned in the "item_id" extra.
	 */
	private final int TYPE_CAPTURE = 1;
	private final int TYPE_FROM_GALLERY = 2;
	/**
	 * Message what codes for handler; every one differs from the others and from the 2000002 to
	 * 2000004 codes sent by UpdateUserInfoThread.
	 */
	private int PIC_SUCCESS = 1, UPDATE_SUCCESS = 3, EMAIL_EXIST = 7;
	private static final int PIC_FAIL = 4, MSG_USERPIC_LOADERROR = 6, CANCEL_USER_SUCCESS = 12, CANCEL_USER_FAIL = 13;
	/**
	 * Profile fetched by UpdateUserInfoThread and null until that fetch succeeds, which is why the
	 * right button refuses edit mode while it is null; edits change it in place and SubUserInfo
	 * sends it.
	 */
	private UserInfoDetailBean detailBean;
	private TextView m_sexTextView, m_companyTextView, m_AuthorityTextView, positionTv;
	private ImageView m_userPic;
	private Button cancelUserBtn;
	/**
	 * True while in edit mode, where the right button opens the submit confirmation instead of
	 * entering edit mode.
	 */
	private boolean isSub = false;
	private Button rightbutton;
	/**
	 * Local file of the newly chosen portrait; it is uploaded on submit only when isPhotoChanged
	 * is true.
	 */
	private String m_picFilePath = "";
	/**
	 * Last cropped portrait; it is copied into MineFragment.bitmap only after a successful update.
	 */
	private Bitmap bitmap;
	private boolean isPhotoChanged = false;
	private TextView uc_name, uc_telephone, uc_mobile, uc_email, departmentTv;
	private RelativeLayout name_layout, email_layout, telephone_layout, mobile_layout, area_layout;
	private LinearLayout userPic_layout, sex_layout;
	private TextView ucSexMale, ucSexFemale;
	private UserDefineDialog dialog;
	/**
	 * Full URL returned by onUploadFinish and passed to the IM avatar manager on UPDATE_SUCCESS;
	 * it stays null when no portrait was uploaded.
	 */
	private String picFullUrl = null;
	private ImageView userPicNext, sexNext;
	private IMService imService;
	/**
	 * Time of the last accepted row click, used by listener to drop clicks that come within 300
	 * ms.
	 */
	private long lastClickBtnTime = 0;
	CheckPermissionUtils checkAuthorityObj;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_GET_PORTRAIT) {
			if (resultCode == RESULT_OK) {
				isPhotoChanged = true;
				Uri originalUri = data.getData(); // 获得图片的uri
				try {
					// The DATA column turns the content URI into a file path; the path is only
					// used for the extension check and m_picFilePath, while decoding reads from
					// the URI itself.
					Cursor cursor = managedQuery(originalUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
					if (cursor != null) {
						ContentResolver cr = this.getContentResolver();
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String imagePath = cursor.getString(column_index);

						// Images with any other extension are ignored without a message.
						if (imagePath.endsWith("jpg") || imagePath.endsWith("png")) {
							m_picFilePath = imagePath;
							int inSampleSize = 1;
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// 只是获取图片的大小信息，而不是将整张图片载入在内存中，避免内存溢出
							opts.inJustDecodeBounds = true;
							// This first pass with inJustDecodeBounds only fills outWidth and
							// outHeight, so no pixels are allocated.
							InputStream mInputStream = cr.openInputStream(originalUri);
							BitmapFactory.decodeStream(mInputStream, null, opts);
							int imageHeight = opts.outHeight;
							int imageWidth = opts.outWidth;
							// Example: width 400 gives 400 / 50 = 8 and a 50-pixel-wide bitmap;
							// width 300 gives 6, which BitmapFactory rounds down to 4, giving 75
							// pixels; widths under 50 keep 1.
							if (imageWidth >= 50) {
								inSampleSize = imageWidth / 50;
							}

							opts.inJustDecodeBounds = false;
							// 这个值是2的倍数时，将会使解析出来的bitmap的宽高都是原始宽高的1/2。
							// 如：解析前宽是100，因此inSampleSize的值是2，解析后bitmap的宽度为50
							opts.inSampleSize = inSampleSize;
							// The bounds pass consumed the first stream, so a fresh stream is
							// opened for the real decode.
							InputStream input = cr.openInputStream(originalUri);
							Bitmap portrait = BitmapFactory.decodeStream(input, null, opts);
							m_userPic.setImageBitmap(portrait);
							// Storing the portrait in MineFragment.bitmap lets the 2000003 branch
							// of handler reuse it instead of downloading it again.
							MineFragment.bitmap = portrait;
						}
					}
				} catch (Exception e) {
					// 读取图片失败时忽略
				}
			}
		} else if (requestCode == REQ_ALTER_COMFIRM) {
			if (resultCode == RESULT_OK) {// 确认是否修改
				// The progress dialog stays up until SubUserInfo finishes or the PIC_FAIL branch
				// dismisses it.
				dialog = UserDefineDialog.show(UserInfoDetailActivity.this, "", "提交中...");
				// A new photo is uploaded first; onUploadFinish then sets UserPic and starts
				// SubUserInfo, so the profile update is sent only after the upload ends.
				if (isPhotoChanged) {
					LogUtils.log("UserInfoDetail", "upload user pic start");
					NetPic.UploadPicForFull(m_picFilePath, VagiHttpPost.HttpUrlBase + "UploadPicture",
							UserInfoDetailActivity.this, 3);
					LogUtils.log("UserInfoDetail", "upload user pic end");
				} else {
					// Without a new photo, the stored picture path is cut to start at its last
					// "image", so "files/image/a.png" is sent as "image/a.png".
					String picUrlString = detailBean.getUserPic();
					if (StringUtils.isStrEmpty(picUrlString)) {
						detailBean.setUserPic("");
					} else {
						int start = picUrlString.lastIndexOf("image");
						picUrlString = picUrlString.substring(start);
						detailBean.setUserPic(picUrlString);
					}
					SubUserInfo subUserInfo = new SubUserInfo(detailBean);
					subUserInfo.start();
				}
			} else {
				dialog.cancel();
			}
		} else if (requestCode == REQ_GET_PHONE) {
			if (resultCode == RESULT_OK) {
				// The input dialog returns its text in "DATA": a mobile that passes
				// RegexUtils.checkMobile updates the view and the bean, an invalid one shows a
				// toast and keeps the old value, and empty input clears both.
				String mobile = data.getStringExtra("DATA");
				if (!StringUtils.isStrEmpty(mobile)) {
					mobile = mobile.trim();
					if (RegexUtils.checkMobile(mobile)) {
						uc_mobile.setText(mobile);
						detailBean.setMobile(mobile);
					} else {
						CustomToast.makeText(UserInfoDetailActivity.this, "手机号码格式不正确", 1500).show();
					}
				} else {
					uc_mobile.setText("");
					detailBean.setMobile("");
				}
			}
		} else if (requestCode == REQ_GET_EMAIL) {
			if (resultCode == RESULT_OK) {
				// Same rules as the mobile branch, checked with RegexUtils.checkEmail.
				String email = data.getStringExtra("DATA");
				if (!StringUtils.isStrEmpty(email)) {
					email = email.trim();
					if (RegexUtils.checkEmail(email)) {
						uc_email.setText(email);
						detailBean.setEmail(email);
					} else {
						CustomToast.makeText(UserInfoDetailActivity.this, "邮箱格式不正确", 1500).show();
					}
				} else {
					uc_email.setText("");
					detailBean.setEmail("");
				}
			}
		} else if (requestCode == REQ_SELECT_GET_PORTRAIT_TYPE) {
			if (resultCode == RESULT_OK) {
				// The picker's cancel item has id -1, the same as the default, so it matches
				// neither branch and nothing happens.
				int get_type = data.getIntExtra("item_id", -1);
				if (get_type == TYPE_CAPTURE) {
					String[] permissionList = {Manifest.permission.CAMERA};
					checkAuthorityObj = new CheckPermissionUtils(UserInfoDetailActivity.this, permissionList,
							CHECK_CAMERA_AUTHORITY);
					// When startCheck returns 1 the camera opens at once; otherwise nothing more
					// happens here, and the CHECK_CAMERA_AUTHORITY branch of
					// onRequestPermissionsResult opens the same camera screen once access is
					// granted.
					int ret = checkAuthorityObj.startCheck("我们将获取相机权限，用于拍摄照片！");
					if (ret == 1) {
						Intent catpure_intent = new Intent();
						catpure_intent.setClass(UserInfoDetailActivity.this, CameraActivity.class);
						catpure_intent.putExtra("AddWatermark", false);
						catpure_intent.putExtra("UseFront", true);
						startActivityForResult(catpure_intent, REQ_CAPTURE_PICTURE);
					}

				} else if (get_type == TYPE_FROM_GALLERY) {
					// From API 33 only READ_MEDIA_IMAGES is requested; earlier versions ask for
					// both external storage read and write.
					String[] permissionList = (Build.VERSION.SDK_INT >= 33) ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
							: new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE};
					checkAuthorityObj = new CheckPermissionUtils(UserInfoDetailActivity.this, permissionList,
							CHECK_STORAGE_AUTHORITY);
					int ret = checkAuthorityObj.startCheck("我们将获取存储权限，用于读取手机照片供您选择！");
					if (ret == 1) {
						Intent choose_intent = new Intent();
						// This screen's result arrives under REQ_GET_CROP_PORTRAIT, so it is read
						// like a crop result, from the "OutputPath" extra.
						choose_intent.setClass(UserInfoDetailActivity.this, PhotoDirListActivity.class);
						startActivityForResult(choose_intent, REQ_GET_CROP_PORTRAIT);
					}

				}
			}
		} else if (requestCode == REQ_CAPTURE_PICTURE) {
			if (resultCode == RESULT_OK) {
				// A captured photo always goes through the cropper before it becomes the portrait.
				String capture_pic_path = data.getStringExtra("PicFilePath");
				getCropPicture(capture_pic_path);
			}
		} else if (requestCode == REQ_GET_IMAGE_FROM_GALLERY) {
			if (resultCode == RESULT_OK) {
				Uri originalUri = data.getData(); // 获得图片的uri
				try {
					Cursor cursor = managedQuery(originalUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
					if (cursor != null) {
						ContentResolver cr = this.getContentResolver();
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String imagePath = cursor.getString(column_index);

						// Only jpg or png gallery images are passed on to the cropper.
						if (imagePath.endsWith("jpg") || imagePath.endsWith("png")) {
							getCropPicture(imagePath);
						}
					}
				} catch (Exception e) {
					// 读取图片失败时忽略
				}
			}

		} else if (requestCode == REQ_GET_CROP_PORTRAIT) {
			if (resultCode == RESULT_OK) {
				LogUtils.log(data.getDataString());
				try {
					// The cropped file becomes the new portrait; Error is caught too, so a failed
					// decode such as an OutOfMemoryError leaves the previous portrait shown.
					String filePathString = data.getStringExtra("OutputPath");
					isPhotoChanged = true;
					m_picFilePath = filePathString;
					bitmap = BitmapFactory.decodeFile(filePathString);
					m_userPic.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == REQ_CANCEL_USER) {
			if (resultCode == RESULT_OK) {
				if (dialog != null) {
					dialog = UserDefineDialog.show(UserInfoDetailActivity.this, "", "注销中...");
				}
				;
				// The deletion request runs off the main thread with no parameters; an empty
				// response only dismisses the dialog, and any other response is turned into
				// CANCEL_USER_SUCCESS or CANCEL_USER_FAIL for handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						String res = VagiHttpPost.sendMessage("cancelUser", params,
								UserInfoDetailActivity.this);
						if (res.isEmpty()) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (dialog != null) {
										dialog.dismiss();
									}
								}
							});
							return;
						}
						ActionResult action = new ActionResult(res, "");
						if (action.isActionSucess()) {
							Message m = new Message();
							m.what = CANCEL_USER_SUCCESS;
							handler.sendMessage(m);
						} else {
							Message m = new Message();
							m.what = CANCEL_USER_FAIL;
							handler.sendMessage(m);
						}
					}
				}).start();
			}
		} else if (requestCode == 6709) {
			// 裁剪结果
			if (resultCode == RESULT_OK) {
				LogUtils.log(data.getDataString());
				try {
					isPhotoChanged = true;
					// For request code 6709 the portrait is read from the fixed file Crop.png in
					// the app directory rather than from the returned intent.
					File file = new File(FileUtils.getAppDirFile(this), "Crop.png");
					m_picFilePath = file.getAbsolutePath();
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					m_userPic.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Opens ImageCropActivity with the source file in "InputPath"; its result comes back under
	 * REQ_GET_CROP_PORTRAIT with the output file in "OutputPath".
	 */
	private void getCropPicture(String capture_pic_path) {
		Intent crop_intent = new Intent();
		crop_intent.setClass(UserInfoDetailActivity.this, ImageCropActivity.class);
		crop_intent.putExtra("InputPath", capture_pic_path);
		startActivityForResult(crop_intent, REQ_GET_CROP_PORTRAIT);
	}

	/**
	 * imService is set once the IM service connects and may stay null, which is why UPDATE_SUCCESS
	 * checks it before changing the avatar.
	 */
	private IMServiceConnector imServiceConnector = new IMServiceConnector() {
		@Override
		public void onIMServiceConnected() {
			LogUtils.log("detail#onIMServiceConnected");
			imService = imServiceConnector.getIMService();
			if (null == imService) {
				LogUtils.log("detail#imService is null");
			}

		}

		@Override
		public void onServiceDisconnected() {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_detail);
		// Connected here and disconnected in onDestroy, so the binding lasts as long as the
		// activity.
		imServiceConnector.connect(this);
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		// 设置左边按钮点击事件
		navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设置右边按钮点击事件
		rightbutton = navigationBar.getBtn_right();
		// This listener uses views assigned further down; it only runs on a later click, after
		// onCreate has assigned them.
		rightbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode a second press asks for confirmation, and the answer is handled
				// under REQ_ALTER_COMFIRM.
				if (isSub) {
					Intent alterIntent = new Intent();
					alterIntent.setClass(UserInfoDetailActivity.this, CustomAlertActivity.class);
					alterIntent.putExtra("title", "提交");
					alterIntent.putExtra("message", "确定要修改吗？");
					startActivityForResult(alterIntent, REQ_ALTER_COMFIRM);

				} else {
					if (detailBean!=null){
						rightbutton
								.setText("提交");
						isSub = true;

						// Entering edit mode greys the text, attaches listener to the rows and
						// shows the sex toggle in place of the label; the UPDATE_SUCCESS branch of
						// handler undoes each of these.
						uc_mobile.setTextColor(Color.GRAY);
						uc_email.setTextColor(Color.GRAY);
						m_sexTextView.setTextColor(Color.GRAY);

						name_layout.setOnClickListener(listener);
						telephone_layout.setOnClickListener(listener);
						mobile_layout.setOnClickListener(listener);
						email_layout.setOnClickListener(listener);
						area_layout.setOnClickListener(listener);
						userPic_layout.setOnClickListener(listener);
						ucSexMale.setOnClickListener(listener);
						ucSexFemale.setOnClickListener(listener);
						userPicNext.setVisibility(View.VISIBLE);
						sexNext.setVisibility(View.VISIBLE);
						ucSexMale.setVisibility(View.VISIBLE);
						ucSexFemale.setVisibility(View.VISIBLE);
						m_sexTextView.setVisibility(View.GONE);
					}else {
						CustomToast.makeText(UserInfoDetailActivity.this, "获取用户信息失败，无法编辑", 1500).show();
					}
				}
			}
		});
		ucSexMale = (TextView) this.findViewById(R.id.uc_sex_male);
		ucSexFemale = (TextView) this.findViewById(R.id.uc_sex_female);

		m_sexTextView = (TextView) this.findViewById(R.id.uc_sex);

		userPicNext = (ImageView) this.findViewById(R.id.textin);
		sexNext = (ImageView) this.findViewById(R.id.uc_next);

		m_companyTextView = (TextView) this.findViewById(R.id.uc_company);
		positionTv = (TextView) this.findViewById(R.id.position_tv);

		m_AuthorityTextView = (TextView) this.findViewById(R.id.uc_authority);
		uc_name = (TextView) this.findViewById(R.id.uc_name);
		uc_telephone = (TextView) this.findViewById(R.id.uc_telephone);
		uc_mobile = (TextView) this.findViewById(R.id.uc_mobile);
		uc_email = (TextView) this.findViewById(R.id.uc_email);
		departmentTv = (TextView) this.findViewById(R.id.depart_tv);
		RelativeLayout psw_layout = (RelativeLayout) this.findViewById(R.id.setPassword);
		m_userPic = (ImageView) this.findViewById(R.id.imageUserInfo);
		name_layout = (RelativeLayout) this.findViewById(R.id.name_layout);
		sex_layout = (LinearLayout) this.findViewById(R.id.sex_layout);
		telephone_layout = (RelativeLayout) this.findViewById(R.id.telephone_layout);
		mobile_layout = (RelativeLayout) this.findViewById(R.id.mobile_layout);
		email_layout = (RelativeLayout) this.findViewById(R.id.email_layout);
		userPic_layout = (LinearLayout) this.findViewById(R.id.userPic_layout);
		area_layout = (RelativeLayout) this.findViewById(R.id.area_layout);
		psw_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent modi_intent = new Intent();
				modi_intent.setClass(UserInfoDetailActivity.this, ModifyPasswordActivity.class);
				startActivity(modi_intent);
			}
		});

		cancelUserBtn = (Button) findViewById(R.id.cancel_user_btn);
		cancelUserBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(UserInfoDetailActivity.this, LikeIPhoneDialog.class);
				intent.putExtra("title", "提示");
				intent.putExtra("message", "是否确认注销并删除账号,账号删除后所有数据不可恢复");
				startActivityForResult(intent, REQ_CANCEL_USER);
			}
		});

		// The loading dialog cannot be cancelled by the user; UpdateUserInfoThread dismisses it on
		// each of its return paths.
		dialog = UserDefineDialog.show(UserInfoDetailActivity.this, "", "获取信息中请稍候...");
		dialog.setCancelable(false);
		new UpdateUserInfoThread().start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing is dismissed so it is not left attached to a finished activity.
		imServiceConnector.disconnect(this);
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Receives the what codes posted by the background threads and applies them to the views and
	 * the shared portrait cache.
	 */
	private BaseHandler handler = new BaseHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 2000003：用户信息获取成功
			if (msg.what == 2000003) {
				// Of the fetch results, only 2000003 has a branch here.
				if (detailBean != null) {
					uc_name.setText(detailBean.getName());
					uc_telephone.setText(detailBean.getTelephone());
					uc_mobile.setText(detailBean.getMobile());
					uc_email.setText(StringUtils.getDisplayStr(detailBean.getEmail()));
					departmentTv.setText(detailBean.getDepartmentName());
					positionTv.setText(detailBean.getPositionName());
					// Sex 0 shows male, and any other value shows female.
					if (detailBean.getSex() == 0) {
						m_sexTextView.setText("男");
						setSexBackground(0);
					} else {
						m_sexTextView.setText("女");
						setSexBackground(1);
					}
					m_companyTextView.setText(detailBean.getCompanyName());
					// A cached MineFragment.bitmap is reused; otherwise the picture is downloaded
					// on a thread that posts PIC_SUCCESS with the Bitmap in obj, or
					// MSG_USERPIC_LOADERROR.
					if (MineFragment.bitmap != null) {
						m_userPic.setImageBitmap(MineFragment.bitmap);
					} else {
						if (!StringUtils.isStrEmpty(detailBean.getUserPic())) {
							new Thread() {
								@Override
								public void run() {
									Bitmap bitmapUserPic = NetPic.returnBitMap(detailBean.getUserPic());
									if (bitmapUserPic != null) {
										Message msg = new Message();
										msg.what = PIC_SUCCESS;
										msg.obj = bitmapUserPic;
										handler.sendMessage(msg);
									} else {
										handler.sendEmptyMessage(MSG_USERPIC_LOADERROR);
									}
								}
							}.start();

						}
					}
				}

			} else if (msg.what == PIC_SUCCESS) {
				// The downloaded portrait is cached so that later openings skip the download.
				MineFragment.bitmap = (Bitmap) msg.obj;
				m_userPic.setImageBitmap(MineFragment.bitmap);

			} else if (msg.what == UPDATE_SUCCESS) {
				CustomToast.makeText(UserInfoDetailActivity.this, "修改成功", 1500).show();

				// Leaves edit mode, reversing what the right button set up.
				isSub = false;
				rightbutton.setText("编辑");
				int textColor = getResources().getColor(R.color.text_color);
				uc_name.setTextColor(textColor);
				uc_telephone.setTextColor(textColor);
				uc_mobile.setTextColor(textColor);
				uc_email.setTextColor(textColor);
				departmentTv.setTextColor(textColor);
				m_sexTextView.setTextColor(textColor);

				name_layout.setOnClickListener(null);
				sex_layout.setOnClickListener(null);
				telephone_layout.setOnClickListener(null);
				mobile_layout.setOnClickListener(null);
				email_layout.setOnClickListener(null);
				area_layout.setOnClickListener(null);
				userPic_layout.setOnClickListener(null);
				ucSexMale.setOnClickListener(null);
				ucSexFemale.setOnClickListener(null);
				userPicNext.setVisibility(View.GONE);
				sexNext.setVisibility(View.GONE);
				ucSexMale.setVisibility(View.GONE);
				ucSexFemale.setVisibility(View.GONE);


				// bitmap is set only by crop results in this activity, so the shared cache changes
				// only when a new portrait was chosen.
				if(bitmap != null){
					MineFragment.bitmap = bitmap;
				}


				m_sexTextView.setVisibility(View.VISIBLE);
				if (imService != null) {
					// picFullUrl is still null here when the submit did not include an upload.
					imService.getAvatartManager().reqChangeAvatar(picFullUrl);
				}

			} else if (msg.what == PIC_FAIL) {
				CustomToast.makeText(UserInfoDetailActivity.this, "头像上传失败", 1500).show();
				// Closes the progress dialog opened on confirmation, because SubUserInfo never
				// runs after a failed upload.
				dialog.dismiss();
			} else if (msg.what == MSG_USERPIC_LOADERROR) {
				CustomToast.makeText(UserInfoDetailActivity.this, "头像加载失败", 1500).show();
			} else if (msg.what == EMAIL_EXIST) {
				CustomToast.makeText(UserInfoDetailActivity.this, "邮箱已存在", 1500).show();
			} else if (msg.what == CANCEL_USER_SUCCESS) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// After deletion, every listed stored key is removed before LoginActivity opens
				// with cancelUser set to 1.
				TrayPreferencesUtil trayPreferencesUtil = TrayPreferencesUtil.getInstance(UserInfoDetailActivity.this);
				trayPreferencesUtil.removeKey("UserName");
				trayPreferencesUtil.removeKey("Password");
				trayPreferencesUtil.removeKey("CompanyToken");
				trayPreferencesUtil.removeKey("AutoLogin");
				trayPreferencesUtil.removeKey("GPSUploadInterval");
				trayPreferencesUtil.removeKey("workweek");
				trayPreferencesUtil.removeKey("dutyTime");
				trayPreferencesUtil.removeKey("offTime");
				trayPreferencesUtil.removeKey("Modules");
				trayPreferencesUtil.removeKey("isDepManager");
				trayPreferencesUtil.removeKey("DepartmentId");
				trayPreferencesUtil.removeKey("SoftwareType");
				trayPreferencesUtil.removeKey("CompanySoftwareType");
				trayPreferencesUtil.removeKey("CheckGroup");
				trayPreferencesUtil.removeKey("HolidayRecordList");
				trayPreferencesUtil.removeKey("SmartTalkID");
				trayPreferencesUtil.removeKey("IsRegConfig");
				trayPreferencesUtil.removeKey("CompanyConfig");
				trayPreferencesUtil.removeKey("Authority");
				trayPreferencesUtil.removeKey("UserID");
				trayPreferencesUtil.removeKey("IsLogined");
				trayPreferencesUtil.removeKey("Name");
				trayPreferencesUtil.removeKey("CompanyName");
				trayPreferencesUtil.removeKey("printPicObj");
				trayPreferencesUtil.removeKey("AlarmIdList");
				Intent intent = new Intent(UserInfoDetailActivity.this, LoginActivity.class);
				intent.putExtra("cancelUser", 1);
				startActivity(intent);
			} else if (msg.what == CANCEL_USER_FAIL) {
				if (dialog != null) {
					dialog.dismiss();
				}
				CustomToast.makeText(UserInfoDetailActivity.this, "注销失败", 1500).show();
				;
			}
		}
	};

	/**
	 * Fetches the profile with GetUserInfo for the UserID in GlobalConfig.USERBEAN_INFO and parses
	 * the whole response JSON into UserInfoDetailBean with Gson.
	 */
	class UpdateUserInfoThread extends Thread {

		@Override
		public void run() {
			// 2000002：获取失败，2000003：获取成功，2000004：结果异常
			if (GlobalConfig.USERBEAN_INFO == null) {
				handler.sendEmptyMessage(2000002);
				dialog.dismiss();
				return;
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("UserID", GlobalConfig.USERBEAN_INFO.getUserId()));

			String res = VagiHttpPost.sendMessage("GetUserInfo", params, UserInfoDetailActivity.this);
			LogUtils.log("response", res + "");
			if (res.isEmpty()) {
				handler.sendEmptyMessage(2000002);
				dialog.dismiss();
				return;
			}
			ActionResult action = new ActionResult(res);
			if (action.isActionSucess()) {
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<UserInfoDetailBean>() {
					}.getType();
					// detailBean is assigned before 2000003 is sent, so handler sees the new
					// profile.
					detailBean = gson.fromJson(res, type);
					Message msgs = new Message();
					msgs.what = 2000003;
					handler.sendMessage(msgs);
					dialog.dismiss();
				} catch (Exception e) {
					handler.sendEmptyMessage(2000004);
					dialog.dismiss();
					return;
				}
			} else {
				handler.sendEmptyMessage(2000004);
				dialog.dismiss();
			}

		}

	}

	@Override
	public void onUploadFinish(boolean isSuc, String estr, String picFullUrl) {
		LogUtils.log("UserInfoDetail", "onUploadFinish");
		if (isSuc) {
			this.picFullUrl = picFullUrl;
			detailBean.setUserPic(estr);
			if (GlobalConfig.USERBEAN_INFO != null) {
				GlobalConfig.USERBEAN_INFO.setUserPicUrlString(estr);
			}

			SubUserInfo subUserInfo = new SubUserInfo(detailBean);
			subUserInfo.start();
		} else {
			handler.sendEmptyMessage(PIC_FAIL);
		}

	}

	/**
	 * Sends UpdateUserInfo built from the given bean and the global CompanyID, posting
	 * UPDATE_SUCCESS on success or EMAIL_EXIST when the result code is 22; the progress dialog is
	 * dismissed on each path.
	 */
	class SubUserInfo extends Thread {
		private UserInfoDetailBean infoDetailBean;

		public SubUserInfo(UserInfoDetailBean infoDetailBean2) {
			this.infoDetailBean = infoDetailBean2;

		}

		@Override
		public void run() {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("CompanyID", GlobalConfig.USERBEAN_INFO.getCompanyID()));
			params.add(new BasicNameValuePair("UserName", infoDetailBean.getUserName()));
			// An empty mobile is stored as "" in the bean, which is the same object as detailBean,
			// before it is sent.
			if (StringUtils.isStrEmpty(infoDetailBean.getMobile())) {
				infoDetailBean.setMobile("");
			}
			params.add(new BasicNameValuePair("Mobile", infoDetailBean.getMobile()));
			params.add(new BasicNameValuePair("Name", infoDetailBean.getName()));
			// Sex is sent as a decimal string, for example 1 becomes "1".
			params.add(new BasicNameValuePair("Sex", infoDetailBean.getSex() + ""));
			params.add(new BasicNameValuePair("Telephone", infoDetailBean.getTelephone()));
			params.add(new BasicNameValuePair("Email", infoDetailBean.getEmail()));
			params.add(new BasicNameValuePair("UserPic", infoDetailBean.getUserPic()));
			params.add(new BasicNameValuePair("Area", infoDetailBean.getAreaName()));

			String res = VagiHttpPost.sendMessage("UpdateUserInfo", params, UserInfoDetailActivity.this);
			if (res.isEmpty()) {
				dialog.dismiss();
				return;
			}
			ActionResult action = new ActionResult(res);
			if (action.isActionSucess()) {
				Message msgs = new Message();
				msgs.what = UPDATE_SUCCESS;
				handler.sendMessage(msgs);
				dialog.dismiss();
			} else if (action.getActionResult() == 22) {
				Message msgs = new Message();
				msgs.what = EMAIL_EXIST;
				handler.sendMessage(msgs);
				dialog.dismiss();
			} else {
				dialog.dismiss();
			}
		}

	}

	/**
	 * 0 highlights the male toggle and 1 the female one; any other value leaves both unchanged.
	 */
	private void setSexBackground(int sex) {
		if (sex == 0) {//男
			ucSexMale.setBackgroundResource(R.drawable.user_sex_selected);
			ucSexMale.setTextColor(getResources().getColor(R.color.white));
			ucSexFemale.setBackgroundResource(R.drawable.user_sex_unselect);
			ucSexFemale.setTextColor(getResources().getColor(R.color.text_color_1));
		} else if (sex == 1) {//女
			ucSexFemale.setBackgroundResource(R.drawable.user_sex_selected);
			ucSexFemale.setTextColor(getResources().getColor(R.color.white));
			ucSexMale.setBackgroundResource(R.drawable.user_sex_unselect);
			ucSexMale.setTextColor(getResources().getColor(R.color.text_color_1));
		}
	}

	/**
	 * Attached to the editable rows only in edit mode. Example of the 300 ms guard: clicks at
	 * 1000, 1200 and 1400 ms give 200 < 300, so the second is dropped, then 400 from the last
	 * accepted one, so the third is kept.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastClickBtnTime < 300) {
				return;
			}
			lastClickBtnTime = currentTime;

			if (v.getId() == R.id.mobile_layout) {
				Intent phoneIntent = new Intent();
				phoneIntent.putExtra("title", "请输入新的电话号码");
				phoneIntent.putExtra("message", uc_mobile.getText().toString());
				phoneIntent.putExtra("positive", "确定");
				phoneIntent.putExtra("negative", "取消");
				phoneIntent.putExtra("notEmptyInput", false);
				phoneIntent.setClass(UserInfoDetailActivity.this, CustomerAlertDialogActivity.class);
				startActivityForResult(phoneIntent, REQ_GET_PHONE);
			} else if (v.getId() == R.id.email_layout) {
				Intent emailIntent = new Intent();
				emailIntent.putExtra("title", "请输入新的邮箱");
				emailIntent.putExtra("message", StringUtils.getDisplayStr(uc_email.getText().toString()));
				emailIntent.putExtra("positive", "确定");
				emailIntent.putExtra("negative", "取消");
				emailIntent.putExtra("notEmptyInput", false);
				emailIntent.setClass(UserInfoDetailActivity.this, CustomerAlertDialogActivity.class);
				startActivityForResult(emailIntent, REQ_GET_EMAIL);
			} else if (v.getId() == R.id.uc_sex_male) {
				setSexBackground(0);
				detailBean.setSex(0);
				m_sexTextView.setText("男");
			} else if (v.getId() == R.id.uc_sex_female) {
				setSexBackground(1);
				detailBean.setSex(1);
				m_sexTextView.setText("女");
			} else if (v.getId() == R.id.userPic_layout) {
				// The chosen item's id comes back under REQ_SELECT_GET_PORTRAIT_TYPE.
				Intent select_intent = new Intent();
				select_intent.setClass(UserInfoDetailActivity.this, SingleSelectDialogActivity.class);
				select_intent.putExtra("Title", "请选择获取头像方式");
				ArrayList<SelectItem> items = new ArrayList<>();
				items.add(new SelectItem("拍照", TYPE_CAPTURE, false));
				items.add(new SelectItem("从相册中选择", TYPE_FROM_GALLERY, false));
				items.add(new SelectItem("取消", -1, false));
				select_intent.putExtra("SelectItems", items);
				startActivityForResult(select_intent, REQ_SELECT_GET_PORTRAIT_TYPE);
			}
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// isSucess stays true only when every result is PERMISSION_GRANTED; an empty grantResults
		// array also leaves it true.
		boolean isSucess = true;
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0) {
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					isSucess = false;
					break;
				}
			}

		}
		// Handles the case where startCheck did not return 1, opening the same screens as
		// onActivityResult; a denial shows an alert that has only a positive button.
		if (requestCode == CHECK_CAMERA_AUTHORITY) {
			if (isSucess) {
				Intent capture_intent = new Intent();
				capture_intent.setClass(UserInfoDetailActivity.this, CameraActivity.class);
				capture_intent.putExtra("AddWatermark", false);
				capture_intent.putExtra("UseFront", true);
				startActivityForResult(capture_intent, REQ_CAPTURE_PICTURE);
			} else {
				Intent alterIntent = new Intent();
				alterIntent.setClass(UserInfoDetailActivity.this, CustomAlertActivity.class);
				alterIntent.putExtra("title", "提示");
				alterIntent.putExtra("message", "未获取到相机权限");
				alterIntent.putExtra("just_positive", true);
				startActivityForResult(alterIntent, REQ_NO_CAMERA_AUTHORITY);
			}
		} else if (requestCode == CHECK_STORAGE_AUTHORITY) {
			if (isSucess) {
				Intent choose_intent = new Intent();
				choose_intent.setClass(UserInfoDetailActivity.this, PhotoDirListActivity.class);
				startActivityForResult(choose_intent, REQ_GET_CROP_PORTRAIT);
			} else {
				Intent alterIntent = new Intent();
				alterIntent.setClass(UserInfoDetailActivity.this, CustomAlertActivity.class);
				alterIntent.putExtra("title", "提示");
				alterIntent.putExtra("message", "未获取到存储权限");
				alterIntent.putExtra("just_positive", true);
				startActivityForResult(alterIntent, REQ_NO_STORAGE_AUTHORITY);
			}
		}
	}

}
