/*
 * Lets the user pick one or more employees from a list fetched from the server, then opens the
 * module settings screen for them. A worker thread loads the list into oriUserBeanList and signals
 * the UI handler. The handler copies it into showUserBeanList and rebuilds showDataMap, the row
 * maps the adapter displays. Selection is kept on the UserJsonBean objects themselves, and both
 * lists hold the same objects, so a tick made while a search is active still counts when the full
 * list is scanned on submit. Search text goes through ContactFilter, which replaces the shown list
 * with the name or pinyin matches and rebuilds the rows.
 */
package com.minerex.bosshelper.ui.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.UserInfo;
import com.minerex.bosshelper.beans.UserJsonBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseMutilSelectActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.PinYin4j;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TypeTransUtil;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleSelectUserActivity extends BaseMutilSelectActivity {
    /**
     * Message codes for the handler; the worker thread sends them so that toasts and list updates
     * run on the main thread.
     */
    private static final int GET_LIST_SUCCESS = 1;
    private static final int GET_LIST_FAILED = 2;
    private static final int UPDATE_SUCCESS = 3;
    private static final int UPDATE_FAILED = 4;
    private static final int NETWORK_ERROR = 5;
    private static final int NO_DATA = 6;
    private SimpleAdapter adapter;
    private UserDefineDialog dialog;

    private Filter filter;
    /**
     * Full list as last loaded from the server; only the load thread replaces its contents, while
     * the filter and the submit button read from it.
     */
    private ArrayList<UserJsonBean> oriUserBeanList = new ArrayList<>();
    /**
     * Rows currently shown, in display order. Adapter positions index into it, which holds because
     * showDataMap is rebuilt from it right after each change.
     */
    private ArrayList<UserJsonBean> showUserBeanList = new ArrayList<>();
    /**
     * Backing data of the adapter, one map per shown user with "Name" and "SelectIcon". It is
     * cleared and refilled in place because the adapter was built on this list object.
     */
    private ArrayList<HashMap<String, Object>> showDataMap = new ArrayList<>();

    /**
     * Flips on each tap of the select-all control and is not derived from the actual flags, so
     * after single-row changes a tap may select or clear regardless of what is ticked.
     */
    private boolean isSelectAll = false;

    @SuppressLint("HandlerLeak")
    private BaseHandler handler = new BaseHandler(ModuleSelectUserActivity.this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == GET_LIST_SUCCESS) {

                // Every freshly loaded user starts unselected before it is displayed.
                for (int i = 0; i < oriUserBeanList.size(); i++) {
                    oriUserBeanList.get(i).setSelected(false);
                }

                showUserBeanList.clear();
                showUserBeanList.addAll(oriUserBeanList);

                showDataMap.clear();
                showDataMap.addAll(getShowData(showUserBeanList));
                adapter.notifyDataSetChanged();
            } else if (msg.what == GET_LIST_FAILED) {
                CustomToast.makeText(ModuleSelectUserActivity.this, "获取员工列表失败", 1500).show();
            } else if (msg.what == UPDATE_SUCCESS) {
                CustomToast.makeText(ModuleSelectUserActivity.this, "提交成功", 1500).show();

                // Disabling the button blocks a second submit during the 1500 ms before the screen
                // closes.
                rightBtn.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
            } else if (msg.what == UPDATE_FAILED) {
                CustomToast.makeText(ModuleSelectUserActivity.this, "提交失败", 1500).show();
            } else if (msg.what == NETWORK_ERROR) {
                CustomToast.makeText(ModuleSelectUserActivity.this, "网络错误", 1500).show();
            } else if (msg.what == NO_DATA) {
                CustomToast.makeText(ModuleSelectUserActivity.this, "没有相关数据", 1500).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        leftBtn.setText("企业设置");
        titleTv.setText("选择员工");
        rightBtn.setText("模块设置");

        leftTitleTv.setText("姓名");

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Scans the full list, not the filtered one, so users ticked and then hidden by a
                // search are still included.
                ArrayList<Integer> selectUserIDList = new ArrayList<>();

                if (oriUserBeanList != null) {
                    for (int i = 0; i < oriUserBeanList.size(); i++) {
                        UserJsonBean oriUserBean = oriUserBeanList.get(i);
                        if (oriUserBean.isSelected()) {
                            selectUserIDList.add(oriUserBean.getUserID());
                        }
                    }
                }

                if (selectUserIDList.size() <= 0) {
                    CustomToast.makeText(ModuleSelectUserActivity.this, "请先选择要设置的员工", 1500).show();
                    return;
                }

                String userIDStr = TypeTransUtil.intArrayToString(selectUserIDList);

                Intent intent = new Intent();
                intent.setClass(ModuleSelectUserActivity.this, ModuleSettingActivity.class);
                // One selected ID goes as "UsreID", the same key the row click uses; two or more
                // go joined as "UsreIDList". For example, selecting IDs 7 and 9 sends only
                // "UsreIDList".
                if (selectUserIDList.size() == 1) {
                    intent.putExtra("UsreID", String.valueOf(selectUserIDList.get(0)));
                } else {
                    intent.putExtra("UsreIDList", userIDStr);
                }

                ModuleSelectUserActivity.this.startActivity(intent);
            }
        });

        // The from and to arrays pair by position: "Name" fills center_text_tv and "SelectIcon", a
        // drawable resource id, fills right_img.
        adapter = new UserSimpleAdapter(this, showDataMap,
                R.layout.select_item_layout, new String[]{"Name", "SelectIcon"},
                new int[]{R.id.center_text_tv, R.id.right_img});
        selectList.setAdapter(adapter);

        selectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
                // Tapping the row body, rather than its tick icon, opens settings for that one
                // user and leaves the selection untouched.
                UserJsonBean userJsonBean = showUserBeanList.get(position);

                Intent intent = new Intent();
                intent.setClass(ModuleSelectUserActivity.this, ModuleSettingActivity.class);
                intent.putExtra("UsreID", userJsonBean.getUserID() + "");

                ModuleSelectUserActivity.this.startActivity(intent);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refilters on every edit; clearing the box brings back the full list.
                adapter.getFilter().filter(searchEditText.getText().toString());
            }
        });


        selectAllTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the rows currently shown are changed, so users hidden by a search keep
                // their flags.
                if (isSelectAll) {
                    //取消全选状态
                    for (int i = 0; i < showUserBeanList.size(); i++) {
                        showUserBeanList.get(i).setSelected(false);
                    }

                    isSelectAll = false;
                    selectAllTv.setText("全选");
                } else {
                    //全选
                    for (int i = 0; i < showUserBeanList.size(); i++) {
                        showUserBeanList.get(i).setSelected(true);
                    }

                    isSelectAll = true;
                    selectAllTv.setText("清空");
                }

                // Rows are rebuilt so that the icons reflect the new flags.
                showDataMap.clear();
                showDataMap.addAll(getShowData(showUserBeanList));
                adapter.notifyDataSetChanged();
            }
        });


        // The list is loaded only when a logged-in user bean exists; otherwise it stays empty.
        if (GlobalConfig.USERBEAN_INFO != null) {
            String companyID = GlobalConfig.USERBEAN_INFO.getCompanyID();
            String userID = GlobalConfig.USERBEAN_INFO.getUserId();

            // The dialog is shown before the thread starts because the thread is what dismisses
            // it.
            dialog = UserDefineDialog.show(this, "", "获取员工列表");
            new QueryModuleManageUserListThread().start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog stays null when no load was started.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @SuppressLint("Override")
    private class UserSimpleAdapter extends SimpleAdapter implements Filterable {

        public UserSimpleAdapter(Context context,
                                 List<? extends Map<String, ?>> data, int resource, String[] from,
                                 int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // SimpleAdapter binds the name and icon first; the shared item layout is then adjusted
            // for this screen by hiding the head image and showing the forward arrow.
            convertView = super.getView(position, convertView, parent);

            ImageView headImg = (ImageView) convertView.findViewById(R.id.left_img);
            headImg.setVisibility(View.GONE);

            ImageView nextImg = (ImageView) convertView.findViewById(R.id.next_image);
            nextImg.setVisibility(View.VISIBLE);

            ImageView rightImg = (ImageView) convertView.findViewById(R.id.right_img);
            // A new listener is set on each bind so that it captures the current position; a
            // recycled view therefore acts on the row it now shows.
            rightImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores a click that arrives after the shown list has shrunk, for example
                    // through a filter.
                    if (showUserBeanList == null || position >= showUserBeanList.size()) {
                        return;
                    }

                    UserJsonBean showUserBean = showUserBeanList.get(position);
                    boolean isSelected = showUserBean.isSelected();

                    //真实选择状态
                    showUserBean.setSelected(!isSelected);

                    showDataMap.clear();
                    showDataMap.addAll(getShowData(showUserBeanList));
                    adapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        @SuppressLint("DefaultLocale")
        public Filter getFilter() {
            // One ContactFilter is created on first use, kept in the activity field and reused for
            // later searches.
            if (filter == null) {
                filter = new ContactFilter();
            }

            return filter;
        }

    }

    private class ContactFilter extends Filter {
        @SuppressLint({"DefaultLocale", "SimpleDateFormat"})
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // 根据输入内容过滤数据，然后放在FilterResults里边，返回给系统
            if (prefix == null || prefix.length() == 0) {
                // An empty query yields the full list object itself; publishResults copies from
                // it.
                results.values = oriUserBeanList;
                results.count = oriUserBeanList.size();
            } else {
                ArrayList<UserJsonBean> newValues = new ArrayList<>();
                for (int i = 0; i < oriUserBeanList.size(); i++) {
                    UserJsonBean user = oriUserBeanList.get(i);

                    String userName = user.getUserName();

                    // A user with an empty name gets an empty key and so never matches a non-empty
                    // query.
                    StringBuffer pinyinBuffer = new StringBuffer();
                    if (!StringUtils.isStrEmpty(userName)) {
                        String userNamePinYinFull = PinYin4j.getPinYin(userName);
                        String userNamePinYinHead = PinYin4j.getPinYinHeadChar(userName);

                        // The key joins the name and four pinyin forms with "##" separators.
                        // String.contains is case-sensitive, so both cases are added: if getPinYin
                        // gave "zhangsan" and getPinYinHeadChar gave "zs", the queries "zhang",
                        // "ZHANG", "zs" and "ZS" would match, but "Zhang" would not.
                        pinyinBuffer.append("##");
                        pinyinBuffer.append(userName);
                        pinyinBuffer.append("##");
                        pinyinBuffer.append(userNamePinYinFull.toLowerCase());
                        pinyinBuffer.append("##");
                        pinyinBuffer.append(userNamePinYinFull.toUpperCase());
                        pinyinBuffer.append("##");
                        pinyinBuffer.append(userNamePinYinHead.toUpperCase());
                        pinyinBuffer.append("##");
                        pinyinBuffer.append(userNamePinYinHead.toLowerCase());
                        pinyinBuffer.append("##");
                    }

                    // Matches the query as a substring anywhere in the key, not only at its start.
                    if (pinyinBuffer.toString().contains(prefix)) {
                        newValues.add(user);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressLint("DefaultLocale")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // 在这API中更新UI，显示过滤后的数据
            showUserBeanList.clear();
            // results.values is either oriUserBeanList or newValues, so the cast to an ArrayList
            // of beans holds.
            showUserBeanList.addAll((ArrayList<UserJsonBean>) results.values);

            showDataMap.clear();
            showDataMap.addAll(getShowData(showUserBeanList));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns beans into adapter row maps in the same order, so row i of the result describes bean
     * i; null input gives an empty list. The parameter hides the field of the same name, so this
     * returns a fresh list and callers copy it into the field.
     */
    private ArrayList<HashMap<String, Object>> getShowData(ArrayList<UserJsonBean> showUserBeanList) {
        ArrayList<HashMap<String, Object>> showDataMap = new ArrayList<>();

        if (showUserBeanList != null) {
            for (int i = 0; i < showUserBeanList.size(); i++) {
                UserJsonBean userJsonBean = showUserBeanList.get(i);

                HashMap<String, Object> showDataMapItem = new HashMap<>();
                showDataMapItem.put("Name", userJsonBean.getUserName());

                // The tick icon is chosen from the bean's flag: done when selected, undone
                // otherwise.
                if (userJsonBean.isSelected()) {
                    showDataMapItem.put("SelectIcon", R.drawable.done);
                } else {
                    showDataMapItem.put("SelectIcon", R.drawable.undone);
                }

                showDataMap.add(showDataMapItem);
            }
        }

        return showDataMap;
    }

    private class QueryModuleManageUserListThread extends Thread {
        @Override
        public void run() {
            // The endpoint is called with no parameters; the user list is returned in the
            // response's "rows" value.
            String serverAddress = "queryUserListForUserModule";
            List<NameValuePair> keyValueList = new ArrayList<>();

            String responseStr = VagiHttpPost.sendMessage(serverAddress, keyValueList, ModuleSelectUserActivity.this);

            LogUtils.log(responseStr);

            // The dialog is closed before the response is checked, so it goes away on success and
            // on each failure path that follows.
            dialog.dismiss();

            // An empty response is reported as a network error, separate from a failure reported
            // by the server.
            if (responseStr.isEmpty()) {
                handler.sendEmptyMessage(NETWORK_ERROR);
                return;
            }

            ActionResult actionResult = new ActionResult(responseStr, "");
            if (actionResult.isActionSucess()) {
                JSONObject jsonObject = actionResult.getJsonObject();

                if (jsonObject.has("rows")) {
                    try {
                        String userListJson = jsonObject.getString("rows");
                        Gson gson = new Gson();
                        // TypeToken captures the generic ArrayList<UserInfo> type for Gson, which
                        // a plain class literal cannot express.
                        Type type = new TypeToken<ArrayList<UserInfo>>() {
                        }.getType();
                        List<UserInfo> tempList = gson.fromJson(userListJson, type);

                        // Cleared here on the worker thread before the refill; the UI copies it
                        // only after GET_LIST_SUCCESS arrives.
                        oriUserBeanList.clear();

                        // If Gson returns null for the rows, the list stays empty but success is
                        // still reported.
                        if (tempList != null) {
                            for (UserInfo temp : tempList) {
                                UserJsonBean userJsonBean = new UserJsonBean();
                                // Copies the ID, department and name; UserInfo's getName supplies
                                // the bean's user name.
                                userJsonBean.setUserID(temp.getUserid());
                                userJsonBean.setDepartmentID(temp.getDepartmentId());
                                userJsonBean.setDepartmentName(temp.getDepartmentName());
                                userJsonBean.setUserName(temp.getName());

                                oriUserBeanList.add(userJsonBean);
                            }
                        }

                        handler.sendEmptyMessage(GET_LIST_SUCCESS);
                        return;
                    } catch (JSONException | JsonParseException e) {
                        e.printStackTrace();
                    }
                }

            }

            // This is reached when the action fails, when there is no "rows" key, or after a
            // JSONException or Gson parse exception.
            handler.sendEmptyMessage(GET_LIST_FAILED);
        }
    }
}
