/*
 * Collects up to five photos and a reason text for an attendance check, then either adds a new
 * check record or attaches them as an explanation to an existing one. onCreate reads the launch
 * flags and records, and fills pictureInfoList with existing photos plus a trailing add-photo
 * tile. The right button validates the input, uploads the local photos through MutilUploadUtils,
 * joins all server paths with commas and starts AddCheckRecordThread or ModifyCheckRecordThread.
 * Worker results reach the handler, which opens CustomAlertActivity. onActivityResult then either
 * clears isChecking so the user can retry, or finishes with the result. pictureInfoList, picCount,
 * isChecking, checkDialog and checkRecordResult are shared between the UI thread, the upload
 * callback and the worker threads.
 */
package com.minerex.bosshelper.ui.attendance;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.adapter.MutilPictureAdapter;
import com.minerex.bosshelper.adapter.MutilPictureAdapter.OnCheckPictureClickListener;
import com.minerex.bosshelper.beans.AddCheckRecordBean;
import com.minerex.bosshelper.beans.CheckRecord;
import com.minerex.bosshelper.beans.CustomGridView;
import com.minerex.bosshelper.beans.PictureInfo;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.CameraActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.ui.base.LocationBaseActivity;
import com.minerex.bosshelper.ui.base.PhotoViewpagerActivity;
import com.minerex.bosshelper.util.ApkToolHelper;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.CheckPermissionUtils;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.MutilUploadUtils;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打卡解释说明和拍照
 */
public class CheckExtraInfoActivity extends LocationBaseActivity {

	/**
	 * Taken from the NavigationBar in onCreate: the left button handles going back and the right
	 * button submits.
	 */
	private Button leftBtn, rightBtn;
	private TextView titleTv;

	
	/**
	 * The what codes for handler; worker threads send them and handleMessage switches on them on
	 * the handler's thread.
	 */
	private static final int MSG_CHECK_RESULT = 1;
	private static final int MSG_MODIFY_CHECK_RECORD_SUCCESS = 2;
	private static final int MSG_FINISH = 3;
	private final int MSG_ALREADY_CHECK_IN = 4;
	private final int MSG_ALREADY_CHECK_OUT = 5;
	private final int MSG_ALREADY_CHECK_MIDWAY = 6;

	/**
	 * Request codes for startActivityForResult. onActivityResult uses them to tell the camera
	 * result apart from the returns of the alert dialogs; REQ_NO_CAMERA_AUTHORITY matches no
	 * branch there, so closing that alert changes no state.
	 */
	private final int REQ_CAPTURE_PHOTO = 1;
	private final int REQ_EXIT = 2;
	private final int REQ_UPLOAD_PIC_FAILURE = 3;
	private final int REQ_MUST_DO_NOT = 4;
	private final int REQ_QUERY_NET_FAILURE = 5;
	private final int REQ_QUERY_NET_SUCCESS_ADD = 6;
	private final int REQ_QUERY_NET_SUCCESS_MODIFY = 7;
	private final int REQ_NO_CAMERA_AUTHORITY = 9;

	/**
	 * Shown only when an existing record is being explained; it holds the time, state, approval
	 * and address rows filled in onCreate.
	 */
	@BindView(R.id.check_info_container)
	LinearLayout checkInfoContainer;

	@BindView(R.id.check_time_tv)
	TextView checkTimeTv;
	@BindView(R.id.check_state_tv)
	TextView checkStateTv;
	@BindView(R.id.approve_state_tv)
	TextView approveStateTv;
	@BindView(R.id.address_tv)
	TextView addressTv;
	@BindView(R.id.reason_tv)
	TextView reasonTv;
	@BindView(R.id.reason_et)
	EditText reasonEt;
	@BindView(R.id.photo_count_tv)
	TextView photoCountTv;
	@BindView(R.id.custom_gridView)
	CustomGridView customGridView;
	/**
	 * Made visible only when photos are required; the submit check uses the isRequired flag, not
	 * this view.
	 */
	@BindView(R.id.is_required_tv)
	TextView isRequiredTv;// 照片
	/**
	 * Made visible only when mustReason is set, matching the empty-reason check in bindRightBtn.
	 */
	@BindView(R.id.must_reason_tv)
	TextView mustReasonTv;//原因

	/**
	 * Shown only for an explanation that did not come in with IsFirstExplain set.
	 */
	@BindView(R.id.mark_container)
	LinearLayout markContainer;// 打卡描述
	@BindView(R.id.mark_tv)
	TextView markTv;

	private Intent intent;
	private MutilPictureAdapter adapter;
	/**
	 * Backs the grid and is the same list the adapter holds, so every change is followed by
	 * notifyDataSetChanged. Type 1 entries are photos, with a server path from an existing record
	 * or a local path from the camera. Type 0 is the single add-photo tile, kept last while there
	 * are fewer than five photos.
	 */
	private List<PictureInfo> pictureInfoList = new ArrayList<PictureInfo>();

	private boolean isRequired = false;// 是否强制拍照
	private boolean isExplain = false;// 是否是解释说明
	private boolean mustReason = false;// 是否必须填写原因
	private boolean isFirstExplain = false;// 如果是明细点进来的，不用显示打卡描述，打卡成功进来的要显示打卡描述
	private CheckRecord checkRecord;// 解释说明的时候用
	/**
	 * Counts only type 1 entries, never the add tile. It is kept in step by hand when photos are
	 * added or deleted and drives both the "n/5" label and the five-photo cap.
	 */
	private int picCount = 0;// 照片数量 不能超过五张
	private AddCheckRecordBean addCheckRecordBean;
	/**
	 * Written by the worker threads and read by handleMessage; MSG_FINISH returns it to the caller
	 * as the CheckRecordResult extra.
	 */
	private CheckRecord checkRecordResult;// 打卡结果信息
	/**
	 * Set when a photo is taken, or when the back button finds the reason text differs from
	 * oriReasonStr; it decides whether going back asks for confirmation first.
	 */
	private boolean contentChange = false;// 内容有修改 填写了解释或增加了拍照 就为true 此时要按返回键要提示用户是否退出
	/**
	 * Stays null unless the explained record already has a reason. While it is null,
	 * str.equals(null) is false, so the back button treats any text, even an empty one, as a
	 * change.
	 */
	private String oriReasonStr =null ;// 原有的说明内容，用于判断是否有修改

	//相机授权相关的
	CheckPermissionUtils checkAuthorityObj;
	/**
	 * Permission request code. It comes back through onRequestPermissionsResult, not
	 * onActivityResult, so its equal value to REQ_CAPTURE_PHOTO does not clash.
	 */
	private final int CHECK_CAMERA_AUTHORITY = 1;

	/**
	 * Progress dialog shown while the upload and the network call run; the upload failure path and
	 * both worker threads dismiss it.
	 */
	private UserDefineDialog checkDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_check_extra_info);
		// Must follow setContentView, because the bound views are looked up in that layout.
		ButterKnife.bind(this);
		NavigationBar nbar=(NavigationBar) findViewById(R.id.navigation_bar);
	
		this.leftBtn=nbar.getBtn_left();
		this.rightBtn=nbar.getBtn_right();
		this.titleTv=nbar.getTv_title();

		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 说明纯粹是在第一次弹出框看了一下 没有修改 那就直接返回
				String str = reasonEt.getText().toString();
				// toString never returns null. Comparing with the original reason means that only
				// opening and reading an existing explanation does not trigger the exit prompt.
				if(str!=null && !str.equals(oriReasonStr)){
					contentChange = true;
				}
				if (contentChange) {
					Intent intent = new Intent(CheckExtraInfoActivity.this, CustomAlertActivity.class);
					intent.putExtra("title", "消息");
					intent.putExtra("message", "是否返回？");
					intent.putExtra("positive", "确定");
					intent.putExtra("negative", "取消");
					// Only an OK result from this alert reaches the REQ_EXIT branch, which deletes
					// captured files and then finishes.
					startActivityForResult(intent, REQ_EXIT);
				} else {
					finish();
				}
			}
		});
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		// A width above 400 pixels gives four columns and anything else gives two: for example,
		// 1080 gives 4 and 320 gives 2.
		if (width > 400) {
			customGridView.setNumColumns(4);
		} else if (width > 400) {
			customGridView.setNumColumns(3);
		} else {
			customGridView.setNumColumns(2);
		}

		// The adapter is built on pictureInfoList itself, so later edits to the list show up after
		// notifyDataSetChanged.
		adapter = new MutilPictureAdapter(CheckExtraInfoActivity.this, pictureInfoList);
		customGridView.setAdapter(adapter);

		intent = getIntent();
		// A missing extra means photos are required, it is not an explanation, no reason is
		// required, and the mark is shown.
		isRequired = intent.getBooleanExtra("IsRequired", true);// 默认是true 强制拍照
		isExplain = intent.getBooleanExtra("IsExplain", false);// 默认是false 不是解释说明
		mustReason = intent.getBooleanExtra("MustReason", false);// 默认false不必须填写原因，有的迟到不理想，就要必须手动填写原因
		isFirstExplain = intent.getBooleanExtra("IsFirstExplain", false);// 默认false 如果是解释说明使用：因为从明细跳转来的解释说明不用显示打卡描述
		// addCheckRecordBean is used when adding a record, and checkRecord when explaining one;
		// the submit path picks between them by isExplain.
		addCheckRecordBean = (AddCheckRecordBean) intent.getSerializableExtra("AddCheckRecordBean");
		checkRecord = (CheckRecord) intent.getSerializableExtra("CheckRecord");

		String picUrl = null;
		if (checkRecord != null) {
			picUrl = checkRecord.getPicUrl();
		}
		if (!StringUtils.isStrEmpty(picUrl)) {
			// A value such as "a.jpg,b.jpg" becomes two type 1 tiles carrying server paths, and
			// both can be deleted.
			String[] picUrls = picUrl.split(",");//打卡记录中可能有多个图片地址
			if (picUrls != null) {
				for (int i = 0; i < picUrls.length; i++) {
					PictureInfo pictureInfo = new PictureInfo();
					pictureInfo.setPictureType(1);
					pictureInfo.setServerPath(picUrls[i]);
					pictureInfo.setShowDelete(true);
					pictureInfoList.add(pictureInfo);
				}
			}
		}

		// Read before the add tile is appended, so it counts photos only: a record with two URLs
		// shows "照片(2/5)".
		picCount = pictureInfoList.size();
		photoCountTv.setText("照片(" + picCount + "/5)");

		if (isRequired) {
			isRequiredTv.setVisibility(View.VISIBLE);
		}
		if (mustReason) {
			mustReasonTv.setVisibility(View.VISIBLE);
		}

		if (isExplain) {
			titleTv.setText("解释说明");
			reasonTv.setText("解释说明");
			reasonEt.setHint("请输入解释说明");
		}

		// The record details are filled only when both a record is given and the screen is in
		// explanation mode.
		if (checkRecord != null && isExplain) {
			checkInfoContainer.setVisibility(View.VISIBLE);// 显示 打卡时间

			checkTimeTv.setText(TimerTool.ConverTimeStamp7(checkRecord.getTime_stamp()));
			int isNormal = checkRecord.getIsNormal();
			int recordType = checkRecord.getRecordType();
			// Maps the isNormal code to a label. Codes 4 and 7 are split further by recordType: 0
			// is sign-in, 1 is sign-out and 2 is a midway check. Any other code leaves the text
			// unchanged.
			if (isNormal == 0) {
				checkStateTv.setText("正常");
			} else if (isNormal == -1) {
				checkStateTv.setText("早退" + TimerTool.GetTimePeriod(checkRecord.getEarlytime()));
			} else if (isNormal == 1) {
				checkStateTv.setText("迟到" + TimerTool.GetTimePeriod(checkRecord.getLatetime()));
			} else if (isNormal == 2) {
				checkStateTv.setText("未签到");
			} else if (isNormal == 3) {
				checkStateTv.setText("未签退");
			} else if (isNormal == 4) {
				if (recordType == 0) {
					checkStateTv.setText("签到且GPS异常");
				} else if (recordType == 1) {
					checkStateTv.setText("签退且GPS异常");
				} else if (recordType == 2) {
					checkStateTv.setText("中途打卡且GPS异常");
				}
			} else if (isNormal == 5) {
				checkStateTv.setText("迟到且GPS异常(迟到" + TimerTool.GetTimePeriod(checkRecord.getLatetime()) + ")");
			} else if (isNormal == 6) {
				checkStateTv.setText("早退且GPS异常(早退" + TimerTool.GetTimePeriod(checkRecord.getEarlytime()) + ")");
			} else if (isNormal == 7) {
				if (recordType == 0) {
					checkStateTv.setText("签到正常但不在考勤地点");
				} else if (recordType == 1) {
					checkStateTv.setText("签退正常但不在考勤地点");
				} else if (recordType == 2) {
					checkStateTv.setText("中途打卡但不在考勤地点");
				}
			} else if (isNormal == 8) {
				checkStateTv.setText("迟到且不在考勤地点(迟到" + TimerTool.GetTimePeriod(checkRecord.getLatetime()) + ")");
			} else if (isNormal == 9) {
				checkStateTv.setText("早退且不在考勤地点(早退" + TimerTool.GetTimePeriod(checkRecord.getEarlytime()) + ")");
			}

			// Approval codes 0 to 3 are not submitted, pending, rejected and approved; any other
			// value leaves the text unchanged.
			int approvestate = checkRecord.getState();
			if (approvestate == 0) {
				approveStateTv.setText("未提交解释说明");
			} else if (approvestate == 1) {
				approveStateTv.setText("待审批");
			} else if (approvestate == 2) {
				approveStateTv.setText("已驳回");
			} else if (approvestate == 3) {
				approveStateTv.setText("已通过");
			}

			String address = checkRecord.getAddress();
			if (!StringUtils.isStrEmpty(address)) {
				addressTv.setText(address);
			}

			// This is the only place oriReasonStr is set, which gives the back button its
			// baseline.
			if (!StringUtils.isStrEmpty(checkRecord.getReason())) {
				oriReasonStr = checkRecord.getReason();
				reasonEt.setText(checkRecord.getReason());
			}

			if (!isFirstExplain) {// 不是解释说明就显示打卡描述
				markContainer.setVisibility(View.VISIBLE);
				if (StringUtils.isStrEmpty(checkRecord.getMark())) {
					markTv.setText("暂无");
				} else {
					markTv.setText(StringUtils.getDisplayStr(checkRecord.getMark()));
				}
			}

		}

		// The add tile goes last. New photos are inserted at size()-1 so that it stays at the end.
		PictureInfo pictureInfo = new PictureInfo();// 最后添加一个加入图片项
		pictureInfo.setPictureType(0);
		pictureInfo.setShowDelete(false);
		pictureInfoList.add(pictureInfo);
		adapter.notifyDataSetChanged();

		bindRightBtn();

		OnCheckPictureClickListener mutilPicClickListener = new OnCheckPictureClickListener() {

			@Override
			public void onPictureClick(int position) {
				// 这里是查看图片，要看到原图和已上传到服务器的图片，不要看到最后加入的添加图片项
				List<String> picUrls = new ArrayList<String>();
				for (int i = 0; i < pictureInfoList.size(); i++) {
					PictureInfo pictureInfo = pictureInfoList.get(i);
					if (pictureInfo.getPictureType() == 1) {
						String localPath = pictureInfo.getLocalPath();
						String serverPath = pictureInfo.getServerPath();
						if (!StringUtils.isStrEmpty(localPath)) {
							picUrls.add(localPath);
						}
						if (!StringUtils.isStrEmpty(serverPath)) {
							picUrls.add(serverPath);
						}
					}
				}
				Intent intent = new Intent();
				intent.setClass(CheckExtraInfoActivity.this, PhotoViewpagerActivity.class);
				intent.putExtra("CurrentPosition", position);
				intent.putExtra("PicUrls", (ArrayList<String>) picUrls);
				startActivity(intent);
			}

			@Override
			public void onDeleteClick(int position) {
				// Removes the tile and lowers the count. When the count drops below five and no
				// add tile is left, one is appended: at five photos (no tile), deleting one gives
				// 4/5 and the tile comes back at the end.
				pictureInfoList.remove(position);
				picCount--;
				photoCountTv.setText("照片(" + picCount + "/5)");

				if (picCount < 5) {
					boolean addPicItem = false;// 是否已有添加拍照项
					Iterator<PictureInfo> iterator = pictureInfoList.iterator();
					while (iterator.hasNext()) {
						PictureInfo pictureInfo = iterator.next();
						if (pictureInfo.getPictureType() == 0) {
							addPicItem = true;
							break;
						}
					}
					if (!addPicItem) {
						PictureInfo pictureInfo = new PictureInfo();
						pictureInfo.setPictureType(0);
						pictureInfo.setShowDelete(false);
						pictureInfoList.add(pictureInfo);
					}
				}

				adapter.notifyDataSetChanged();
			}

			@Override
			public void onAddPictureClick() {

				// Only a check result of 1 opens the camera here. Otherwise this tap does nothing
				// more, and onRequestPermissionsResult handles the CHECK_CAMERA_AUTHORITY request
				// code when the user answers.
				String[] arrPermissions = { Manifest.permission.CAMERA };
				checkAuthorityObj = new CheckPermissionUtils(CheckExtraInfoActivity.this, arrPermissions, CHECK_CAMERA_AUTHORITY);
				int checkResult = checkAuthorityObj.startCheck("我们将获取相机权限，用于拍摄照片！");
				if(checkResult == 1){
					// The cap is checked again because the tile can be tapped before it is removed
					// at five photos.
					if (picCount < 5) {
						Intent intent = new Intent();
						intent.setClass(CheckExtraInfoActivity.this, CameraActivity.class);
						intent.putExtra("CaptureType", "打卡拍照:");
						startActivityForResult(intent, REQ_CAPTURE_PHOTO);
					} else {
						CustomToast.makeText(CheckExtraInfoActivity.this, "最多只能拍五张", 1500).show();
					}
				}

			}
		};
		adapter.setPictureClickListener(mutilPicClickListener);
		// Fetches a live location through the base activity while the user fills in the form.
		startLocation();// 这里要获取实时地址

	}

	/**
	 * Guards against double submission. It is set on tap and cleared only when an alert returns OK
	 * to onActivityResult.
	 */
	private boolean isChecking = false;
	/**
	 * Registers the submit listener. The listener detaches itself on tap, so each path that ends a
	 * submission calls this again to make another tap possible, while isChecking still blocks
	 * until the alert is closed.
	 */
	private void bindRightBtn() {
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isChecking) {
                    return;
                }
                isChecking = true;
                rightBtn.setOnClickListener(null);
                LogUtils.log("'aabbccddeeffgghhiijjkkllmmnnooppqqrrssttuuvvwwxxyyzz'");

                // With required photos, at least one type 1 entry is needed, whether already on
                // the server or newly taken.
                if (isRequired && picCount <= 0) {// 如果强制拍照，必须要有图片信息
                    bindRightBtn();

                    Intent intent = new Intent();
                    intent.setClass(CheckExtraInfoActivity.this, CustomAlertActivity.class);
                    intent.putExtra("title", "提示");
                    intent.putExtra("message", "至少要拍一张照片");
                    intent.putExtra("just_positive", true);
                    startActivityForResult(intent, REQ_MUST_DO_NOT);

                    return;
                }

                final String reason = reasonEt.getText().toString();
                // A reason is demanded only when mustReason is set; whitespace is judged by
                // StringUtils.isStrEmpty.
                if (mustReason && StringUtils.isStrEmpty(reason)) {
                    bindRightBtn();
                    Intent intent = new Intent();
                    intent.setClass(CheckExtraInfoActivity.this, CustomAlertActivity.class);
                    intent.putExtra("title", "提示");
                    intent.putExtra("message", "请填写说明");
                    intent.putExtra("just_positive", true);
                    startActivityForResult(intent, REQ_MUST_DO_NOT);

                    return;
                }

                FileLog.writeLog(CheckExtraInfoActivity.this, "CheckExtraInfoActivity 打卡点击提交");

                LogUtils.log("'112233445566778899'");

                // 将本地图片上传到服务器上
                final ArrayList<String> paths = new ArrayList<String>();
                // Splits the photos: local paths still have to be uploaded, while server paths
                // from the existing record are kept as they are.
                final ArrayList<String> oldSerPicPaths = new ArrayList<String>();
                for (PictureInfo pictureInfo : pictureInfoList) {
                    if (pictureInfo.getPictureType() == 1) {
                        if (!StringUtils.isStrEmpty(pictureInfo.getLocalPath())) {
                            paths.add(pictureInfo.getLocalPath());
                        }
                        if (!StringUtils.isStrEmpty(pictureInfo.getServerPath())) {
                            oldSerPicPaths.add(pictureInfo.getServerPath());
                        }
                    }
                }

                checkDialog = UserDefineDialog.show(CheckExtraInfoActivity.this, "", "");
                // Upload type 4 is passed to MutilUploadUtils. With no local paths, the result
                // depends on how that class handles an empty list.
                MutilUploadUtils mutilUploadUtils = new MutilUploadUtils(paths, 4);// 图片上传接口，类型为4
                mutilUploadUtils.setMutilUploadCallBack(new MutilUploadUtils.MutilUploadCallBack() {
                    @Override
                    public void uploadSuccess(List<String> sucPaths) {
                        // Joins the old server paths first and then the newly uploaded ones, with
                        // commas only between items. Old [s1] and new [u1,u2] give "s1,u1,u2";
                        // both empty gives an empty string.
                        StringBuffer sBuffer = new StringBuffer();
                        for (int i = 0; i < oldSerPicPaths.size(); i++) {
                            String serPath = oldSerPicPaths.get(i);
                            sBuffer.append(serPath);
                            if (i != oldSerPicPaths.size() - 1) {
                                sBuffer.append(",");
                            }
                        }
                        if (oldSerPicPaths.size() > 0 && sucPaths.size() > 0) {
                            sBuffer.append(",");
                        }
                        for (int i = 0; i < sucPaths.size(); i++) {// 循环拼接 , 最后没有逗号
                            String path = sucPaths.get(i);
                            sBuffer.append(path);
                            if (i != sucPaths.size() - 1) {
                                sBuffer.append(",");
                            }
                        }
                        String picUrls = sBuffer.toString();
                        if (isExplain) {
                            // 修改打卡记录 解释说明
                            new ModifyCheckRecordThread(checkRecord.getId(),picUrls,reason).start();
                        } else {// 增加一条打卡记录
                            addCheckRecordBean.setPicUrls(picUrls);
                            addCheckRecordBean.setReason(reason);
                            // Any photo or reason marks the new record as review-only (isReview
                            // 1); otherwise the bean keeps its own value.
                            if (!StringUtils.isStrEmpty(picUrls) || !StringUtils.isStrEmpty(reason)) {// 如果有图片或者说明都要设置为仅自己可见
                                addCheckRecordBean.setIsReview(1);
                            }
                            new AddCheckRecordThread(addCheckRecordBean,addCheckRecordBean.getRecordType()).start();
                        }

                    }

                    @Override
                    public void uploadFailed() {
                        // Restores the button and dismisses the progress dialog. The alert's OK
                        // return clears isChecking.
                        bindRightBtn();
                        if(checkDialog!=null){
                            checkDialog.dismiss();
                        }
                        Intent intent = new Intent();
                        intent.setClass(CheckExtraInfoActivity.this, CustomAlertActivity.class);
                        intent.putExtra("title", "提示");
                        intent.putExtra("message", "图片上传失败");
                        intent.putExtra("just_positive", true);
                        startActivityForResult(intent, REQ_UPLOAD_PIC_FAILURE);
                    }
                });
                mutilUploadUtils.startUpload();


            }
        });
    }

	   @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Results other than OK, such as a cancelled camera or a dismissed alert, are ignored
	        // here, so isChecking stays set until an alert returns OK.
	        if (resultCode == Activity.RESULT_OK) {
	            if (requestCode == REQ_CAPTURE_PHOTO) {
	                String picFilePath = data.getStringExtra("PicFilePath");
	                if (!StringUtils.isStrEmpty(picFilePath)) {

	                    // 初始化选中的图片项及上传数据信息
	                    PictureInfo pictureInfo = new PictureInfo();
	                    pictureInfo.setPictureType(1);
	                    pictureInfo.setShowDelete(true);
	                    pictureInfo.setLocalPath(picFilePath);

	                    // Inserts the photo before the trailing add tile; the plain append covers
	                    // a list with no entries at all.
	                    if (pictureInfoList.size() > 0) {
	                        pictureInfoList.add(pictureInfoList.size() - 1, pictureInfo);
	                    } else {
	                        pictureInfoList.add(pictureInfo);
	                    }
	                    picCount++;
	                    photoCountTv.setText("照片(" + picCount + "/5)");
	                    // At five photos the add tile is removed. The break right after the remove
	                    // stops the iterator before its next call, so the list change does not
	                    // disturb the loop.
	                    if (picCount >= 5) {// 已经选够五个 去掉添加的图片
	                        Iterator<PictureInfo> iterator = pictureInfoList.iterator();
	                        while (iterator.hasNext()) {
	                            PictureInfo info = iterator.next();
	                            if (info.getPictureType() == 0) {
	                                pictureInfoList.remove(info);
	                                break;
	                            }
	                        }
	                    }

	                    adapter.notifyDataSetChanged();
	                    contentChange = true;
	                }

	            } else if (requestCode == REQ_EXIT) {
	                // 在退出打卡页面的时候，进行临时文件的删除工作
	                if (pictureInfoList != null) {
	                    Iterator<PictureInfo> iterator = pictureInfoList.iterator();
	                    while (iterator.hasNext()) {
	                        PictureInfo pictureInfo = iterator.next();
	                        if (pictureInfo.getPictureType() == 1) {
	                            String localPath = pictureInfo.getLocalPath();
	                            if (!StringUtils.isStrEmpty(localPath)) {
	                                File file = new File(localPath);
	                                if (file.exists()) {
	                                    file.delete();
	                                }
	                            }
	                        }

	                    }
	                }
	                finish();

	            } else if (requestCode == REQ_MUST_DO_NOT) {
	                isChecking = false;
	            }else if(requestCode==REQ_UPLOAD_PIC_FAILURE){
	            	isChecking = false;
            }else if (requestCode == REQ_QUERY_NET_FAILURE) {
	                isChecking = false;
	            } else if (requestCode == REQ_QUERY_NET_SUCCESS_ADD || requestCode == REQ_QUERY_NET_SUCCESS_MODIFY) {
	                isChecking = false;
	                new Thread() {
	                    @Override
	                    public void run() {
	                        runOnUiThread(new Runnable() {
	                            @Override
	                            public void run() {
	                                handler.sendEmptyMessage(MSG_FINISH);
	                            }
	                        });
	                    }
	                }.start();
	            }
	        }
	    }
	   @Override
	    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        // An empty grantResults array leaves this true, so it counts as granted.
	        boolean hasAllGranted = true;
	        //判断是否所有的权限都已经授予了
	        for (int grantResult : grantResults){
	            if(grantResult != PackageManager.PERMISSION_GRANTED){
	                hasAllGranted = false;
	                break;
	            }
	        }
	        if(requestCode == CHECK_CAMERA_AUTHORITY){
	            if(hasAllGranted){
	                if (picCount < 5) {
	                    Intent intent = new Intent();
	                    intent.setClass(CheckExtraInfoActivity.this, CameraActivity.class);
	                    intent.putExtra("CaptureType", "打卡拍照:");
	                    startActivityForResult(intent, REQ_CAPTURE_PHOTO);
	                } else {
	                    CustomToast.makeText(CheckExtraInfoActivity.this, "最多只能拍五张", 1500).show();
	                }
	            }else{//用户没有给出权限
	                //弹出对话框提示用户
	                Intent intent = new Intent();
	                intent.setClass(CheckExtraInfoActivity.this, CustomAlertActivity.class);
	                intent.putExtra("title", "提示");
	                intent.putExtra("message", "未获取到相机权限");
	                intent.putExtra("just_positive", true);
	                startActivityForResult(intent, REQ_NO_CAMERA_AUTHORITY);
	            }
	        }
	    }

	/**
	 * Sends one AddCheckRecord request off the UI thread and reports the result through the
	 * handler or an error alert.
	 */
	private class AddCheckRecordThread extends Thread {

        /**
         * Holds the record type given by the caller, which is forwarded as arg1 of the
         * MSG_CHECK_RESULT message.
         */
        private int photoType = 0;
		private AddCheckRecordBean addCheckRecordBean;

		public AddCheckRecordThread(AddCheckRecordBean addCheckRecordBean, int picType) {
			this.addCheckRecordBean = addCheckRecordBean;
			this.photoType = picType;
		}

		@Override
		public void run() {
			// Cleared first so that a result from an earlier attempt is never returned.
			checkRecordResult = null;

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String errorMsg = "";
			params.add(new BasicNameValuePair("UserID", "" + addCheckRecordBean.getUserID()));
			params.add(new BasicNameValuePair("TimeStamp", "" + addCheckRecordBean.getTimeStamp()));
			params.add(new BasicNameValuePair("Lat", String.valueOf(addCheckRecordBean.getLat())));
			params.add(new BasicNameValuePair("Lon", String.valueOf(addCheckRecordBean.getLng())));
			params.add(new BasicNameValuePair("RecordType", "" + addCheckRecordBean.getRecordType()));
			params.add(new BasicNameValuePair("GPS", "" + addCheckRecordBean.getGpsException()));
			params.add(new BasicNameValuePair("Address", "" + addCheckRecordBean.getAddress()));
			params.add(new BasicNameValuePair("IsConfirm", "" + addCheckRecordBean.getIsConfirm()));// 是否为校正打卡
			params.add(new BasicNameValuePair("PicUrl", addCheckRecordBean.getPicUrls()));
			params.add(new BasicNameValuePair("Reason", addCheckRecordBean.getReason()));
			params.add(new BasicNameValuePair("isReview", "" + addCheckRecordBean.getIsReview()));//判断是否是仅自己可见的打卡
			params.add(new BasicNameValuePair("GPSState", ApkToolHelper.isGPSOpen(CheckExtraInfoActivity.this) ? "1" : "0"));

			// Battery percentage from the stored level and scale, using integer division: level 37
			// of scale 50 gives 74. A scale of 0 gives 0 and avoids dividing by zero.
			TrayPreferencesUtil trayPrefs = TrayPreferencesUtil.getInstance(CheckExtraInfoActivity.this);
			int curPower = trayPrefs.getInt("level", 0);
			int maxPower = trayPrefs.getInt("scale", 0);
			int power = 0;
			if (maxPower != 0) {
				power = (curPower * 100) / maxPower;
			}
			params.add(new BasicNameValuePair("Battery", "" + power));
			
			// AddressReverse is sent only when an address is present.
			if(!StringUtils.isStrEmpty(addCheckRecordBean.getAddress())) {
				params.add(new BasicNameValuePair("AddressReverse", "" + 1));
			}
			FileLog.writeLog(CheckExtraInfoActivity.this, "CheckExtraInfoActivity 增加一条打卡记录");
			String actionResult = VagiHttpPost.sendMessage("AddCheckRecord", params, CheckExtraInfoActivity.this);

	        // The button is restored and the dialog dismissed before the response is checked, so
	        // this happens on every outcome.
	        bindRightBtn();
	        if(checkDialog!=null){
	        	checkDialog.dismiss();
	        }
	        
			// An empty response string is treated as a failed connection.
			if (actionResult.isEmpty()) { // 网络连接失败
				errorMsg = "网络连接错误!";
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						rightBtn.setEnabled(true);
					}
				});

			} else {
				ActionResult action = new ActionResult(actionResult);
				FileLog.writeLog(CheckExtraInfoActivity.this, "CheckExtraInfoActivity 增加一条打卡记录" + action.getActionResult());
				if (action.isActionSucess()) { // 打卡成功
					JSONObject json = action.getJsonObject();
					CheckRecord checkRecord = null;
					try {
						// getInt throws JSONException when IsNormal is missing, which turns into
						// the data error message, as does a missing CheckRecord string.
						json.getInt("IsNormal");
						String checkRecordStr = json.getString("CheckRecord");
						Gson gson = new Gson();
						Type type = new TypeToken<CheckRecord>() {
						}.getType();
						checkRecord = gson.fromJson(checkRecordStr, type);
						checkRecord.getIsNormal();
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtils.log(LogUtils.getExceptionString(e));
						errorMsg = "数据出错!";
					}
					if (errorMsg.isEmpty()) {
						LogUtils.log(addCheckRecordBean.toString());

						// The result is stored in the shared field before sending, and
						// handleMessage reads it on the handler's thread.
						Message msg = Message.obtain(handler);
						msg.what = MSG_CHECK_RESULT;
						msg.arg1 = photoType;
						checkRecordResult = checkRecord;
						handler.sendMessage(msg);
					}
				} else if (action.getActionResult() == 20) {// 打卡已存在
					if(checkDialog!=null){
			        	checkDialog.dismiss();
			        }
					int recordType = addCheckRecordBean.getRecordType();
					if (recordType == 0) {
						errorMsg = "已经签到了";
					} else if (recordType == 1) {
						errorMsg = "已经签退了";
					} else if (recordType == 2) {
						errorMsg = "已经中途打卡了";
					}

				} else {
					errorMsg = "网络连接失败!";
				}
			}

			// Any error ends in an alert with REQ_QUERY_NET_FAILURE, and its OK return clears
			// isChecking for a retry.
			if (!errorMsg.isEmpty()) {
				Intent intent = new Intent();
				intent.setClass(CheckExtraInfoActivity.this, CustomAlertActivity.class);
				intent.putExtra("title", "提示");
				intent.putExtra("message", errorMsg);
				intent.putExtra("just_positive", true);
				startActivityForResult(intent, REQ_QUERY_NET_FAILURE);
			}
		}

	}

	/**
	 * Sends ModifyCheckRecord with the record id, the joined picture URLs and the explanation, off
	 * the UI thread.
	 */
	private class ModifyCheckRecordThread extends Thread {
		private String picturePath;
		private int checkId;
		private String explainString;

		public ModifyCheckRecordThread(int checkId, String picturePath, String explainString) {
			this.picturePath = picturePath;
			this.checkId = checkId;
			this.explainString = explainString;
		}

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String errorMsg = "";
			params.add(new BasicNameValuePair("ID", "" + checkId));
			params.add(new BasicNameValuePair("PicUrl", picturePath));
			params.add(new BasicNameValuePair("Reason", explainString));
			
			// The button and dialog are restored before the response is parsed, the same as in
			// AddCheckRecordThread.
			String actionResult = VagiHttpPost.sendMessage("ModifyCheckRecord", params, CheckExtraInfoActivity.this);
	        bindRightBtn();
	        if(checkDialog!=null){
	        	checkDialog.dismiss();
	        }

			if (actionResult.isEmpty()) { // 网络连接失败
				errorMsg = "网络连接错误!";
			} else {
				ActionResult action = new ActionResult(actionResult);
				if (action.isActionSucess()) { // 修改打卡记录成功
					JSONObject json = action.getJsonObject();
					CheckRecord checkRecord = null;
					String checkRecordStr;
					try {
						checkRecordStr = json.getString("CheckRecord");
						Gson gson = new Gson();
						Type type = new TypeToken<CheckRecord>() {
						}.getType();
						checkRecord = gson.fromJson(checkRecordStr, type);
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtils.log(LogUtils.getExceptionString(e));
						errorMsg = "数据出错!";
					}
					// Only a parsed record leads to the success message; a missing CheckRecord key
					// gives the data error alert instead.
					if (errorMsg.isEmpty()) {
						checkRecordResult = checkRecord;
						handler.sendEmptyMessage(MSG_MODIFY_CHECK_RECORD_SUCCESS);
					}
				} else {
					errorMsg = "网络连接失败!";
				}
			}

			if (!errorMsg.isEmpty()) {
				Intent intent = new Intent();
				intent.setClass(CheckExtraInfoActivity.this, CustomAlertActivity.class);
				intent.putExtra("title", "提示");
				intent.putExtra("message", errorMsg);
				intent.putExtra("just_positive", true);
				startActivityForResult(intent, REQ_QUERY_NET_FAILURE);
			}
		}

	}

	/**
	 * Runs on the thread it was created on, the UI thread, and turns the worker results into
	 * alerts or finishes the activity.
	 */
	private BaseHandler handler = new BaseHandler(CheckExtraInfoActivity.this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_CHECK_RESULT) {
				Intent intent = new Intent();
				intent.setClass(CheckExtraInfoActivity.this, CustomAlertActivity.class);
				intent.putExtra("title", "提示");
				intent.putExtra("just_positive", true);
				// A null result here means parsing gave no record, so failure is shown with the
				// retry request code.
				if (checkRecordResult == null) {
					intent.putExtra("message", "打卡失败");
					startActivityForResult(intent, REQ_QUERY_NET_FAILURE);
				} else {
					int isNormal = checkRecordResult.getIsNormal();
					int recordType = checkRecordResult.getRecordType();
					String hintStr = "打卡成功";
					// For a normal result, recordType 0, 1 and 2 pick the sign-in, sign-out and
					// midway texts. Other types keep the generic success text.
					if (isNormal == 0) {// 正常
						
						if (recordType == 0) {
							hintStr = "按时上班，签到成功！";
						} 
						if (recordType == 1) {
							hintStr = "按时下班，下班快乐！";
						} else if (recordType == 2) {
							hintStr = "中途打卡成功！";
						}

					} else if (isNormal == 1) {// 迟到
						hintStr = "打卡成功，您已迟到";
					} else if (isNormal == -1) {// 早退
						hintStr = "打卡成功，您已早退";
					} else if (isNormal == 5) {// 迟到且GPS异常
						hintStr = "打卡成功，迟到且GPS异常";
					} else if (isNormal == 6) {// 早退且GPS异常
						hintStr = "打卡成功，早退且GPS异常";
					} else if (isNormal == 8) {// 迟到且不在考勤地
						hintStr = "打卡成功，迟到且不在考勤地点";
					} else if (isNormal == 9) {// 早退且不在考勤地
						hintStr = "打卡成功，早退且不在考勤地点";
					} else if (isNormal == 4) {// 异常
						if (recordType == 0) {// 签到 异常
							hintStr = "打卡成功，签到且GPS异常";
						} else if (recordType == 1) {// 签退 异常
							hintStr = "打卡成功，签退且GPS异常";
						}else if (recordType == 2) {// 中间打卡 异常
							hintStr = "打卡成功，中途打卡且GPS异常";
						}
					} else if (isNormal == 7) {//不在考勤地
						if (recordType == 0) {// 签到 异常
							hintStr = "打卡成功，签到且不在考勤地点";
						} else if (recordType == 1) {// 签退 异常
							hintStr = "打卡成功，签退且不在考勤地点";
						}else if (recordType == 2) {// 中间打卡 异常
							hintStr = "打卡成功，中途打卡且不在考勤地点";
						}
					}
					intent.putExtra("message", hintStr);
					// When OK is pressed, onActivityResult sends MSG_FINISH, which returns the
					// record and closes.
					startActivityForResult(intent, REQ_QUERY_NET_SUCCESS_ADD);

				}

			} else if (msg.what == MSG_MODIFY_CHECK_RECORD_SUCCESS) {
				Intent intent = new Intent();
				intent.setClass(CheckExtraInfoActivity.this, CustomAlertActivity.class);
				intent.putExtra("title", "提示");
				intent.putExtra("message", "提交解释成功");
				intent.putExtra("just_positive", true);
				startActivityForResult(intent, REQ_QUERY_NET_SUCCESS_MODIFY);
			} else if (msg.what == MSG_FINISH) {
				// The result goes back on the launching intent itself, under the CheckRecordResult
				// extra.
				Intent intent = getIntent();
				intent.putExtra("CheckRecordResult", checkRecordResult);
				setResult(RESULT_OK, intent);
				finish();
			} else if (msg.what == MSG_ALREADY_CHECK_IN) {
				CustomToast.makeText(CheckExtraInfoActivity.this, "已经签到了", 1500).show();
			} else if (msg.what == MSG_ALREADY_CHECK_OUT) {
				CustomToast.makeText(CheckExtraInfoActivity.this, "已经签退了", 1500).show();
			} else if (msg.what == MSG_ALREADY_CHECK_MIDWAY) {
				CustomToast.makeText(CheckExtraInfoActivity.this, "已经中途打卡了", 1500).show();
			}

		}
	};

}
