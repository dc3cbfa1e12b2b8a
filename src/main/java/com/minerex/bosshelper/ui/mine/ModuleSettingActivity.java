/*
 * An Android screen for choosing which function modules are shown to one employee or to a group of
 * employees, whose ids arrive as intent extras. On start, a worker thread loads the company's
 * module list and marks every module hidden. The UI handler then fills the list, and in
 * single-user mode it starts a second thread that copies that user's current hidden flags onto the
 * list. Row taps and the select-all toggle flip the hidden flags in showModuleBean, and
 * showMapData is rebuilt from it after each change. Submit posts the shown module ids for the
 * chosen users; if the logged-in user is among them, their stored module list is refreshed and a
 * broadcast is sent.
 */
package com.minerex.bosshelper.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.ModuleBean;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseMutilSelectActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.BitmapCacheUtils;
import com.minerex.bosshelper.util.FileUtils;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.util.TypeTransUtil;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷方式设置
 */
public class ModuleSettingActivity extends BaseMutilSelectActivity{
	/**
	 * Company module list whose hidden flag (0 shown, 1 hidden) drives each row's check mark; it
	 * stays null until the first fetch succeeds, which is why the click handlers check for null.
	 */
	private ArrayList<ModuleBean> showModuleBean;
	/**
	 * The selected user's own module settings, written by QueryUserModulesThread before it sends
	 * MSG_QUERY_MODULE_SUCCESS.
	 */
	private ArrayList<ModuleBean> selectedUserModules;
	/**
	 * Progress dialog for whichever request is running; it is replaced each time a request starts
	 * and dismissed on the handler when that request ends, or in onDestroy.
	 */
	private UserDefineDialog dialog;
	/**
	 * Message codes handled by uiHandler: module list loaded, authorization saved, user settings
	 * loaded.
	 */
	private final int MSG_GET_MODULE_SUCCESS = 1;
	private final int MSG_UPDATE_MODULE_SUCCESS = 2;
	private final int MSG_QUERY_MODULE_SUCCESS = 3;
	/**
	 * When both extras are set, submit uses the id list and ignores the single id; only the single
	 * id triggers loading that user's existing settings.
	 */
	private String selectedUserIDList;
	private String selectedUserID;
	private SimpleAdapter adapter;
	/**
	 * Direction of the next select-all tap: true means the next tap clears every row, false means
	 * it checks every row.
	 */
	private boolean isSelectedAll = false;
	/**
	 * The adapter keeps this exact list instance, so every refresh clears and refills it rather
	 * than assigning a new list.
	 */
	private ArrayList<HashMap<String, Object>> showMapData = new ArrayList<HashMap<String,Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedUserIDList = getIntent().getStringExtra("UsreIDList");
		selectedUserID = getIntent().getStringExtra("UsreID");
		leftBtn.setText("选择员工");
		titleTv.setText("设置模块");
		rightBtn.setText("提交");
		searchEditText.setText(selectedUserIDList);
		searchEditText.setVisibility(View.GONE);
		leftTitleTv.setText("模块名称");
		selectAllTv.setText("全选");
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Submit does nothing until the module list has loaded.
				if(showModuleBean != null) {
					//"0",1:显示。"1";0:隐藏
					ArrayList<Integer> showList = new ArrayList<Integer>();
					ArrayList<Integer> hideList = new ArrayList<Integer>();
					for(int i = 0; i < showModuleBean.size(); i++) {
						ModuleBean bean = showModuleBean.get(i);
						if(bean.getHidden() == 0) {
							showList.add(bean.getModuleId());
						} else {
							hideList.add(bean.getModuleId());
						}
					}
					// The modules parameter is built from ids with hidden 0, e.g. ids 3 (hidden
					// 0), 5 (hidden 1), 7 (hidden 0) give showList [3, 7], which TypeTransUtil
					// joins into one string.
					String hideModules = TypeTransUtil.intArrayToString(showList);
					// If both the id list and the single id are empty, no dialog is shown and no
					// request is sent.
					if(!StringUtils.isStrEmpty(selectedUserIDList)) {
						dialog = UserDefineDialog.show(ModuleSettingActivity.this, "",
								"设置模块...");
						new UpdateModuleThread(selectedUserIDList, hideModules).start();
					} else if(!StringUtils.isStrEmpty(selectedUserID)) {
						dialog = UserDefineDialog.show(ModuleSettingActivity.this, "",
								"设置模块...");
						new UpdateModuleThread(selectedUserID, hideModules).start();
					}
				}
			}
		});
		selectAllTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(showModuleBean != null) {
					// Every bean is set to the same flag, and the label is switched to name the
					// action the next tap will perform.
					if(isSelectedAll) {
						for(int i = 0; i < showModuleBean.size(); i++) {
							showModuleBean.get(i).setHidden(1);
						}
						isSelectedAll = false;
						selectAllTv.setText("全选");
					} else {
						for(int i = 0; i < showModuleBean.size(); i++) {
							showModuleBean.get(i).setHidden(0);
						}
						isSelectedAll = true;
						selectAllTv.setText("清空");
					}
					// Rows are snapshots of bean state built by getShowData, so they must be
					// rebuilt before the adapter is notified.
					showMapData.clear();
					showMapData.addAll(getShowData());
					adapter.notifyDataSetChanged();
				}
			}
		});
		// The from/to arrays are passed to SimpleAdapter, but getView is overridden, so each row
		// is bound by hand from its map.
		adapter = new SimpleAdapter(this, showMapData,
				R.layout.select_item_layout, new String[] { "itemIcon",
						"itemTitle", "isShow" }, new int[] { R.id.left_img,
						R.id.center_text_tv, R.id.right_img }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// Recycled rows reuse the ViewHolder stored in their tag, which avoids repeated
				// findViewById lookups.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.select_item_layout, null);
					holder = new ViewHolder();
					holder.iconImg = (ImageView) convertView
							.findViewById(R.id.left_img);
					holder.centerTv = (TextView) convertView
							.findViewById(R.id.center_text_tv);
					holder.rightImg = (ImageView) convertView
							.findViewById(R.id.right_img);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// getItem returns the map at this position in showMapData.
				HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
				if (map != null) {
					String title = (String) map.get("itemTitle");
					holder.centerTv.setText(title);
					Object obj = map.get("itemIcon");
					if (obj instanceof String) {
						String iconName = (String) map.get("itemIcon");
						if(!StringUtils.isStrEmpty(iconName)) {
							File iconDir = new File(FileUtils.getAppDirFile(ModuleSettingActivity.this), "icons");
							File iconFile = new File(iconDir, iconName);
							String iconPath = iconFile.getAbsolutePath();
							try {
								// The memory cache is keyed by file name; on a miss the file is
								// decoded and cached, and if it cannot be decoded, default_icon is
								// shown.
								Bitmap iconBitmap = BitmapCacheUtils.getInstance().getBitmapFromMemCache(iconName);
								if(iconBitmap == null) {
									Bitmap iconByte = BitmapFactory.decodeFile(iconPath);
									if(iconByte != null) {
										BitmapCacheUtils.getInstance().addBitmapToMemoryCache(iconName, iconByte);
										holder.iconImg.setImageBitmap(iconByte);
									} else {
										holder.iconImg.setImageResource(R.drawable.default_icon);
									}
								} else {
									holder.iconImg.setImageBitmap(iconBitmap);
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}
						}
					} else if (obj instanceof Integer) {
						// 获取图片
						holder.iconImg
								.setImageResource(R.drawable.home_page_more);
					} else {
						holder.iconImg
								.setImageResource(R.drawable.grid_item_selected_white);
					}
					// getShowData puts a Boolean under "isShow" in every row: true shows the done
					// image, false shows undone.
					boolean isShow = (Boolean) map.get("isShow");
					if (isShow) {
						holder.rightImg.setImageResource(R.drawable.done);
					} else {
						holder.rightImg.setImageResource(R.drawable.undone);
					}
				}
				return convertView;
			}

			class ViewHolder {
				private TextView centerTv;
				private ImageView iconImg;
				private ImageView rightImg;
			}
		};
		selectList.setAdapter(adapter);
		selectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Row positions match showModuleBean indexes, because getShowData builds one row
				// per bean in the same order.
				ModuleBean bean = showModuleBean.get(position);
				if(bean.getHidden() == 0) {
					bean.setHidden(1);
				} else {
					bean.setHidden(0);
				}
				showMapData.clear();
				showMapData.addAll(getShowData());
				adapter.notifyDataSetChanged();
			}
		});
		// Starts the company module fetch; its result reaches the UI through uiHandler.
		dialog = UserDefineDialog.show(ModuleSettingActivity.this, "",
				"获取功能模块...");
		new GetAllModuleThread().start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still showing from an unfinished request so it does not stay up
		// after the activity is gone.
		if(dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Builds one row map per bean in list order and returns an empty list while showModuleBean is
	 * null. itemIcon is the icon path's last segment after File.separator, e.g. "icons/mod/a.png"
	 * gives "a.png", and a path ending in the separator gives "". isShow is false only when hidden
	 * equals 1.
	 */
	private ArrayList<HashMap<String, Object>> getShowData() {
		// This local list shadows the field; callers copy its contents into the field.
		ArrayList<HashMap<String, Object>> showMapData = new ArrayList<HashMap<String, Object>>();
		if (showModuleBean != null) {
			for (int i = 0; i < showModuleBean.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				ModuleBean bean = showModuleBean.get(i);
				String iconPath = bean.getIcon();
				if (!StringUtils.isStrEmpty(iconPath)) {
					String iconName = iconPath.substring(iconPath
							.lastIndexOf(File.separator) + 1);
					if (!StringUtils.isStrEmpty(iconName)) {
						map.put("itemIcon", iconName);
					} else {
						map.put("itemIcon", "");
					}
				} else {
					map.put("itemIcon", "");
				}
				map.put("itemTitle", bean.getModuleName());
				if(bean.getHidden() == 1) {
					map.put("isShow", false);
				} else {
					map.put("isShow", true);
				}
				showMapData.add(map);
			}
		}
		return showMapData;
	}
	
	/**
	 * Posts queryCompanyModules with no parameters. An actionResult of "0" means success, and the
	 * "modules" string is parsed as a JSON array of ModuleBean. Every module starts hidden so that
	 * nothing is checked until user settings are applied. The success message is queued before the
	 * dialog-dismiss runnable on the same handler, so the list refresh runs first.
	 */
	class GetAllModuleThread extends Thread {
		@Override
		public void run() {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<ModuleBean>>() {
			}.getType();
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			String response = VagiHttpPost.sendMessage("queryCompanyModules", list,
					ModuleSettingActivity.this);
			Log.e("周三14：32", String.valueOf(response));
			// A null or empty response shows the network-problem toast; a non-"0" result or a JSON
			// error falls through to the failure toast.
			if (response != null && !response.isEmpty()) {
				try {
					JSONObject object = new JSONObject(response);
					String result = object.getString("actionResult");
					if ("0".equals(result)) {
						String modulesStr = object.getString("modules");
						// The field is written on this worker thread; the UI reads it only after
						// handling the message sent below.
						showModuleBean = gson.fromJson(modulesStr, type);
						if(showModuleBean != null) {
							for(int i = 0; i < showModuleBean.size(); i++) {
								showModuleBean.get(i).setHidden(1);
								isSelectedAll = false;
							}
						}
						uiHandler.sendEmptyMessage(MSG_GET_MODULE_SUCCESS);
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});
						// Returning here skips the failure toast that follows the try block.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						CustomToast.makeText(ModuleSettingActivity.this, "获取功能模块失败",
								1500).show();
					}
				});
			} else {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						CustomToast.makeText(ModuleSettingActivity.this,
								"获取功能模块网络出现问题", 1500).show();
					}
				});
			}
		}
	}
	
	/**
	 * Posts authorizeUsersModules with userIds and the shown module ids. The result of this call
	 * is checked only after the optional refresh of the logged-in user's own modules.
	 */
	class UpdateModuleThread  extends Thread {
		private String userIDList;
		private String modulesID;
		public UpdateModuleThread(String userIDList, String modulesID) {
			this.userIDList = userIDList;
			this.modulesID = modulesID;
		}
		@Override
		public void run() {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("userIds", userIDList));
			list.add(new BasicNameValuePair("modules", modulesID));
			String response = VagiHttpPost.sendMessage("authorizeUsersModules", list, ModuleSettingActivity.this);
			if(response != null && !response.isEmpty()) {
				try {
					// Runs when the logged-in user's id appears in the id list text or equals the
					// single id, because their stored shortcut list then needs reloading.
					if((selectedUserIDList != null && selectedUserIDList.contains(GlobalConfig.USERBEAN_INFO.getUserId())) ||
							(selectedUserID != null && selectedUserID.equals(GlobalConfig.USERBEAN_INFO.getUserId()))) {
						List<NameValuePair> pairs = new ArrayList<NameValuePair>();
						pairs.add(new BasicNameValuePair("userModule.userId", GlobalConfig.USERBEAN_INFO.getUserId()));
						String moduleResult = VagiHttpPost.sendMessage("queryUserModules", pairs,ModuleSettingActivity.this);
						if(!StringUtils.isStrEmpty(moduleResult)) {
							JSONObject object = new JSONObject(moduleResult);
							String result = object.getString("actionResult");
							if("0".equals(result)) {
								final String newModules = object.getString("userModuleList");
								if(!StringUtils.isStrEmpty(newModules)) {
									//更新保存的快捷方式
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Runs on the UI thread. It reads the stored "Modules"
											// JSON and parses the server's new list. For each new
											// module it copies the hidden flag of a stored module
											// with the same id; unmatched modules keep the
											// server's flag. For example, stored {4: hidden 1} and
											// server {4: hidden 0, 9: hidden 0} give a saved list
											// of {4: hidden 1, 9: hidden 0}.
											TrayPreferencesUtil trayPreferencesUtil = TrayPreferencesUtil.getInstance(
													ModuleSettingActivity.this);
											String selectedModules = trayPreferencesUtil
													.getString("Modules",null);
											Gson gson = new Gson();
											Type type = new TypeToken<ArrayList<ModuleBean>>(){}.getType();
											// This local list shadows the field and holds only the
											// stored preference data.
											ArrayList<ModuleBean> showModuleBean = null;
											if(selectedModules != null){
												showModuleBean = gson.fromJson(selectedModules, type);
											}
											ArrayList<ModuleBean> newModulesBean = gson.fromJson(newModules, type);
											if(showModuleBean != null && showModuleBean.size() > 0) {
												for(int i = 0; i < newModulesBean.size(); i++) {
													ModuleBean newModuleBean = newModulesBean.get(i);
													for(int j = 0; j < showModuleBean.size(); j++) {
														ModuleBean bean = showModuleBean.get(j);
														if(newModuleBean.getModuleId() == bean.getModuleId()) {
															newModuleBean.setHidden(bean.getHidden());
														}
													}
												}
											}
											trayPreferencesUtil.putString("Modules",
													gson.toJson(newModulesBean,type));
											//发送广播
											Intent intent = new Intent("com.minerex.moduleupdate");
											sendBroadcast(intent);
										}
									});
								}
							}
						}
					}
					// A JSONException from either response lands in the same catch and ends in the
					// failure toast.
					JSONObject object = new JSONObject(response);
					String result = object.getString("actionResult");
					if("0".equals(result)) {
						uiHandler.sendEmptyMessage(MSG_UPDATE_MODULE_SUCCESS);
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						CustomToast.makeText(ModuleSettingActivity.this, "设置快捷方式失败",
								1500).show();
					}
				});
			} else {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						CustomToast.makeText(ModuleSettingActivity.this,
								"设置快捷方式网络出现问题", 1500).show();
					}
				});
			}
		}
	}
	private BaseHandler uiHandler  = new BaseHandler(this){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// After the list loads, the select-all label is synced, the rows are rebuilt, and in
			// single-user mode that user's current settings are requested.
			if(msg.what == MSG_GET_MODULE_SUCCESS) {
				if(isSelectedAll) {
					selectAllTv.setText("清空");
				} else {
					selectAllTv.setText("全选");
				}
				showMapData.clear();
				showMapData.addAll(getShowData());
				adapter.notifyDataSetChanged();
				if(selectedUserID != null) {
					new QueryUserModulesThread(selectedUserID).start();
				}
			} else if(msg.what == MSG_UPDATE_MODULE_SUCCESS) {
				CustomToast.makeText(ModuleSettingActivity.this, "设置成功", 1500).show();
				// Submit is disabled so it cannot be pressed again during the 1.5-second delay
				// before the screen closes.
				rightBtn.setEnabled(false);
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1500);
			} else if(msg.what == MSG_QUERY_MODULE_SUCCESS) {
				// Each user module's hidden flag is copied onto the company module with the same
				// id; company modules missing from the user's list stay hidden.
				if(selectedUserModules != null && showModuleBean != null && selectedUserModules.size() > 0 ) {
					for (int i = 0; i < selectedUserModules.size(); i++) {
						ModuleBean selectedBean = selectedUserModules.get(i);
						for(int j = 0; j < showModuleBean.size(); j++) {
							ModuleBean showBean = showModuleBean.get(j);
							if(selectedBean.getModuleId() == showBean.getModuleId()) {
								showBean.setHidden(selectedBean.getHidden());
							}
						}
					}
					showMapData.clear();
					showMapData.addAll(getShowData());
					adapter.notifyDataSetChanged();
				}
			}
		}};
		
		/**
		 * Posts queryUserModules for one user id and stores the parsed userModuleList for
		 * MSG_QUERY_MODULE_SUCCESS to merge. The dialog is not touched here, because
		 * GetAllModuleThread has already queued its dismissal.
		 */
		class QueryUserModulesThread extends Thread {
			private String userID;
			public QueryUserModulesThread(String userID) {
				this.userID = userID;
			}
			@Override
			public void run() {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("userModule.userId",
						userID));
				String queryResult = VagiHttpPost.sendMessage(
						"queryUserModules", list, ModuleSettingActivity.this);
				// An empty or null response shows the network-problem toast.
				if (StringUtils.isStrEmpty(queryResult)) {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							CustomToast.makeText(ModuleSettingActivity.this, "获取用户网络出现问题",
									1500).show();
						}
					});
				} else {
					try {
						JSONObject object = new JSONObject(queryResult);
						String result = object.getString("actionResult");
						if ("0".equals(result)) {
							String userModules = object
									.getString("userModuleList");
							if (!StringUtils.isStrEmpty(userModules)) {
								Gson gsonTool = new Gson();
								Type type = new TypeToken<ArrayList<ModuleBean>>() {
								}.getType();
								// The field is set on this worker thread before the message is
								// sent, so the handler sees the parsed list.
								selectedUserModules = gsonTool.fromJson(userModules, type);
								uiHandler.sendEmptyMessage(MSG_QUERY_MODULE_SUCCESS);
								return;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached when actionResult is not "0", when the module list is empty, or when
					// parsing fails.
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							CustomToast.makeText(ModuleSettingActivity.this,
									"获取用户模块失败", 1500).show();
						}
					});
				}
			}
		}
		
}
