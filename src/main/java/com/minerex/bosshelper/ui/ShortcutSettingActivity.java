/*
 * Lets the user pick which modules are shown. On create, a loading dialog opens and
 * GetAllModuleThread posts "queryUserModules", parses the module list into showModuleBean, then
 * sends message 1 so the UI handler rebuilds the rows. Row taps and the select-all text flip each
 * bean's hidden flag and send message 1 again. The confirm button splits the beans into shown and
 * hidden ids and starts UpdateModuleThread. On success, message 2 saves the list as JSON under
 * "Modules", broadcasts "com.minerex.moduleupdate" and finishes after 1.5 seconds.
 */
package com.minerex.bosshelper.ui;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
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
import com.minerex.bosshelper.util.LogUtils;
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
 * 设置快捷方式的Activity
 */
public class ShortcutSettingActivity extends BaseMutilSelectActivity {

	/**
	 * 获取所有模块成功的消息
	 */
	private final int MSG_GET_MODULE_SUCCESS = 1;
	/**
	 * 更新模块成功的消息
	 */
	private final int MSG_UPDATE_MODULE_SUCCESS = 2;

	/**
	 * 模块的id
	 */
	private int[] moduleIDs;
	/**
	 * Item图标
	 */
	private int[] itemIcons;
	/**
	 * Item标题
	 */
	private String[] itemTitle;
	/**
	 * 全选/清空
	 */
	private boolean isSelectedAll = true;
	/**
	 * 显示选择项的数据集
	 */
	private ArrayList<HashMap<String, Object>> showMapData = new ArrayList<HashMap<String, Object>>();
	/**
	 * SimpleAdapter
	 */
	private SimpleAdapter adapter;
	/**
	 * 加载对话框
	 */
	private UserDefineDialog dialog;
	/**
	 * UI线程更新
	 */
	private BaseHandler uiHandler = new BaseHandler(this) {
		// Runs on the UI thread, so the background threads hand their results over through
		// sendEmptyMessage and post instead of touching views themselves.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 serves both the first load and every later toggle. showMapData is cleared
			// and refilled in place because the adapter holds this same list object, so assigning
			// a new list to the field would leave the adapter showing stale rows.
			if (msg.what == MSG_GET_MODULE_SUCCESS) {// 获取所有的模块
				// The label names the action the next tap performs: "清空" (clear) while everything
				// is selected, "全选" (select all) otherwise.
				if (isSelectedAll) {
					selectAllTv.setText("清空");
				} else {
					selectAllTv.setText("全选");
				}
				showMapData.clear();
				showMapData.addAll(getShowData());
				adapter.notifyDataSetChanged();
			} else if (msg.what == MSG_UPDATE_MODULE_SUCCESS) {// 更新模块显示成功的消息
				CustomToast.makeText(ShortcutSettingActivity.this, "快捷方式设置成功", 1500).show();
				Gson gson = new Gson();
				// The TypeToken keeps the generic element type ModuleBean, which a plain class
				// literal for ArrayList would lose when serializing.
				Type type = new TypeToken<ArrayList<ModuleBean>>() {
				}.getType();
				// With no list loaded, an empty list is stored, so the saved value is an empty
				// JSON array rather than a null.
				if (showModuleBean == null) {
					showModuleBean = new ArrayList<ModuleBean>();
				}
				String newModules = gson.toJson(showModuleBean, type);
				TrayPreferencesUtil.getInstance(ShortcutSettingActivity.this).putString("Modules", newModules);
				// Sent only after the new list is written, so any receiver registered for this
				// action can read the updated "Modules" value.
				Intent intent = new Intent("com.minerex.moduleupdate");
				sendBroadcast(intent);
				// The 1500 ms delay matches the toast duration, so the success toast is visible
				// before the activity closes.
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1500);
			}
		}
	};
	/**
	 * Stays null until GetAllModuleThread gets a successful response. It is assigned on that
	 * thread and read and changed on the UI thread, with message 1 as the hand-off.
	 */
	private ArrayList<ModuleBean> showModuleBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		leftBtn.setText("更多");
		String leftText = getIntent().getStringExtra("LeftText");
		if (!StringUtils.isStrEmpty(leftText)) {
			leftBtn.setText(leftText);
		}

		titleTv.setText("设置快捷方式");
		rightBtn.setText("确定");
		searchEditText.setVisibility(View.GONE);
		leftTitleTv.setText("模块名称");
		moduleIDs = getResources().getIntArray(R.array.module_id);
		// 初始化Item图标的id
		TypedArray typedArray = getResources().obtainTypedArray(R.array.drawableRes_boss);
		// The resource ids are copied into a plain array first, because the TypedArray must not be
		// read after recycle().
		itemIcons = new int[typedArray.length()];
		for (int i = 0; i < typedArray.length(); i++) {
			int id = typedArray.getResourceId(i, 0);
			itemIcons[i] = id;
		}
		typedArray.recycle();
		// 初始化Item标题
		itemTitle = getResources().getStringArray(R.array.home_grid_item_boss);
		// 初始化模块的ID数
		moduleIDs = getResources().getIntArray(R.array.module_id);

		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 确定，对数据进行保存操作，先更新服务器端的数据，再更新本地的数据
				if (showModuleBean != null) {
					ArrayList<Integer> shows = new ArrayList<Integer>();
					ArrayList<Integer> hiddens = new ArrayList<Integer>();
					for (int i = 0; i < showModuleBean.size(); i++) {
						ModuleBean bean = showModuleBean.get(i);
						// Hidden 0 counts as shown, and every other value goes into the hidden
						// ids.
						if (bean.getHidden() == 0) {
							shows.add(bean.getModuleId());
						} else {
							hiddens.add(bean.getModuleId());
						}
					}
					String showModules = TypeTransUtil.intArrayToString(shows);
					String hiddenModules = TypeTransUtil.intArrayToString(hiddens);
					// The dialog field is shared with the fetch thread's dialog. Each thread
					// dismisses it through the handler when it ends.
					dialog = UserDefineDialog.show(ShortcutSettingActivity.this, "", "设置快捷方式...");
					new UpdateModuleThread(showModules, hiddenModules).start();
				}
			}
		});
		selectAllTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isSelectedAll chooses the direction. If true, every bean gets hidden 1; if
				// false, every bean gets hidden 0. The flag is then inverted so the next tap does
				// the opposite.
				if (isSelectedAll) {// 全部清空
					if (showModuleBean != null) {
						for (int i = 0; i < showModuleBean.size(); i++) {
							showModuleBean.get(i).setHidden(1);
						}
					}
					isSelectedAll = false;
					selectAllTv.setText("全选");
				} else {// 全选
					if (showModuleBean != null) {
						for (int i = 0; i < showModuleBean.size(); i++) {
							showModuleBean.get(i).setHidden(0);
						}
					}
					isSelectedAll = true;
					selectAllTv.setText("清空");
				}
				// Goes through the handler so the rows are rebuilt by the same path as the first
				// load.
				uiHandler.sendEmptyMessage(MSG_GET_MODULE_SUCCESS);
			}
		});
		// getView is overridden and binds every view itself. The from/to key arrays of
		// SimpleAdapter are not used for drawing; only the data list and getItem are.
		adapter = new SimpleAdapter(ShortcutSettingActivity.this, showMapData, R.layout.select_item_layout, new String[] { "itemIcon", "itemTitle", "isShow" }, new int[] { R.id.left_img, R.id.center_text_tv, R.id.right_img }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.select_item_layout, null);
					holder = new ViewHolder();
					holder.iconImg = (ImageView) convertView.findViewById(R.id.left_img);
					holder.centerTv = (TextView) convertView.findViewById(R.id.center_text_tv);
					holder.rightImg = (ImageView) convertView.findViewById(R.id.right_img);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Returns the map at the same index in showMapData, which is also the index of the
				// bean in showModuleBean.
				HashMap<String, Object> map = (HashMap<String, Object>) this.getItem(position);
				if (map != null) {
					String title = (String) map.get("itemTitle");
					holder.centerTv.setText(title);
					Object object = map.get("itemIcon");
					// getShowData stores a String under "itemIcon" for every row. It is empty when
					// the module has no icon.
					if (object instanceof String) {// 模块图标
						String iconName = (String) map.get("itemIcon");
						if (!StringUtils.isStrEmpty(iconName)) {
							// Icons are looked up by file name in the "icons" folder of the app
							// directory. The memory cache, keyed by that same file name, is
							// checked first. On a miss the file is decoded and cached, and
							// default_icon is used when decoding returns null.
							File appDir = new File(FileUtils.getAppDirFile(ShortcutSettingActivity.this), "icons");
							File iconFile = new File(appDir, iconName);
							String iconPath = iconFile.getAbsolutePath();
							try {
								Bitmap memBitmap = BitmapCacheUtils.getInstance().getBitmapFromMemCache(iconName);
								if (memBitmap == null) {
									Bitmap bitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
									if (bitmap != null) {
										BitmapCacheUtils.getInstance().addBitmapToMemoryCache(iconName, bitmap);
										holder.iconImg.setImageBitmap(bitmap);
									} else {
										holder.iconImg.setImageResource(R.drawable.default_icon);
									}
								} else {
									holder.iconImg.setImageBitmap(memBitmap);
								}
							} catch (Exception e) {
								e.printStackTrace();
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}
						}
					} else if (object instanceof Integer) {// “更多”
						holder.iconImg.setImageResource(R.drawable.home_page_more);
					} else {
						holder.iconImg.setImageResource(R.drawable.grid_item_selected_white);
					}
					// getShowData always sets "isShow", so unboxing here does not meet a null.
					Boolean isSelected = (Boolean) map.get("isShow");
					if (isSelected) {
						holder.rightImg.setImageResource(R.drawable.done);
					} else {
						holder.rightImg.setImageResource(R.drawable.undone);
					}
				}
				return convertView;
			}

			// Keeps the three child views in the row's tag, so recycled rows skip findViewById.
			class ViewHolder {
				private ImageView iconImg;
				private TextView centerTv;
				private ImageView rightImg;
			}
		};
		selectList.setAdapter(adapter);
		selectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row position equals the index in showModuleBean, because getShowData adds one
				// row per bean in list order. This listener has no null check; it relies on rows
				// existing only once the list is loaded.
				ModuleBean bean = showModuleBean.get(position);
				if (bean.getHidden() == 0) {
					bean.setHidden(1);
				} else {
					bean.setHidden(0);
				}
				uiHandler.sendEmptyMessage(MSG_GET_MODULE_SUCCESS);
			}
		});
		// Starts the initial fetch. The rows stay empty until message 1 arrives.
		dialog = UserDefineDialog.show(ShortcutSettingActivity.this, "", "获取功能模块...");
		new GetAllModuleThread().start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still showing if the activity is destroyed while a thread is running.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 获取显示的数据
	 */
	private ArrayList<HashMap<String, Object>> getShowData() {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		if (showModuleBean != null) {
			for (int i = 0; i < showModuleBean.size(); i++) {
				HashMap<String, Object> showMap = new HashMap<String, Object>();
				ModuleBean bean = showModuleBean.get(i);
				String iconPath = bean.getIcon();
				if (!StringUtils.isStrEmpty(iconPath)) {
					// lastIndexOf returns -1 when there is no separator, so +1 gives 0 and the
					// whole string is kept. For example, "/a/b/x.png" gives "x.png". A path ending
					// in the separator gives an empty name.
					String iconName = iconPath.substring(iconPath.lastIndexOf(File.separator) + 1);
					if (!StringUtils.isStrEmpty(iconName)) {
						showMap.put("itemIcon", iconName);
					} else {
						showMap.put("itemIcon", "");
					}
				} else {
					showMap.put("itemIcon", "");
				}
				showMap.put("itemTitle", bean.getModuleName());
				if (bean.getHidden() == 1) {
					showMap.put("isShow", false);
				} else {
					showMap.put("isShow", true);
				}
				data.add(showMap);
			}
		}
		return data;
	}

	/**
	 * 更新模块线程
	 */
	class UpdateModuleThread extends Thread {
		private String showModulesID;
		private String hiddenModules;

		public UpdateModuleThread(String showModulesID, String hiddenModules) {
			this.showModulesID = showModulesID;
			this.hiddenModules = hiddenModules;
		}

		@Override
		public void run() {
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			NameValuePair value = new BasicNameValuePair("showModules", showModulesID);
			values.add(value);
			value = new BasicNameValuePair("hiddenModules", hiddenModules);
			values.add(value);
			String httpData = VagiHttpPost.sendMessage("updateUserModulesHidden", values, ShortcutSettingActivity.this);
			if (httpData != null && !httpData.isEmpty()) {
				try {
					JSONObject jsObject = new JSONObject(httpData);
					// getString throws JSONException when "actionResult" is absent; that is caught
					// below and treated as a failure.
					String result = jsObject.getString("actionResult");
					if ("0".equals(result)) {// 更新成功
						uiHandler.sendEmptyMessage(MSG_UPDATE_MODULE_SUCCESS);
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});
						// Returning skips the failure toast. A result other than "0" falls through
						// to it.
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
						CustomToast.makeText(ShortcutSettingActivity.this, "设置快捷方式失败", 1500).show();
					}
				});
			} else {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						CustomToast.makeText(ShortcutSettingActivity.this, "设置快捷方式网络出现问题", 1500).show();
					}
				});
			}
		}
	}

	/**
	 * 获取所有模块线程
	 */
	class GetAllModuleThread extends Thread {
		@Override
		public void run() {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<ModuleBean>>() {
			}.getType();
			String httpData = VagiHttpPost.sendMessage("queryUserModules", new ArrayList<NameValuePair>(), ShortcutSettingActivity.this);
			if (httpData != null && !httpData.isEmpty()) {
				try {
					JSONObject jsObject = new JSONObject(httpData);
					String result = jsObject.getString("actionResult");
					if ("0".equals(result)) {// 获取模块成功
						LogUtils.log(httpData);
						String modulesData = jsObject.getString("userModuleList");
						// The assignment happens on this thread. The UI thread reads the list only
						// after message 1 is delivered.
						showModuleBean = gson.fromJson(modulesData, type);
						if (showModuleBean != null) {
							for (int i = 0; i < showModuleBean.size(); i++) {
								ModuleBean bean = showModuleBean.get(i);
								// Any hidden bean turns off select-all. For example, flags [0, 1,
								// 0] give false and the label "全选". All shown, or an empty list,
								// leaves it true.
								if (bean.getHidden() == 1) {
									isSelectedAll = false;
									break;
								}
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
						CustomToast.makeText(ShortcutSettingActivity.this, "获取功能模块失败", 1500).show();
					}
				});
			} else {

				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						CustomToast.makeText(ShortcutSettingActivity.this, "获取功能模块网络出现问题", 1500).show();
					}
				});
			}

		}
	}
}
