/*
 * Loads the staff list, lets a manager mark which users are bound, narrows the rows by name or
 * pinyin, and submits the bound and unbound user IDs; each row can also clear one user's device
 * token. onCreate wires the views and starts GetStaffListThread, which fills oriUserBeanList and
 * posts GET_LIST_SUCCESS; the handler then seeds each user's selection from its bind flag and
 * copies the users into showUserBeanList and showDataMap, the list the adapter draws. Row toggles,
 * select-all and the filter all rebuild showDataMap from showUserBeanList, while submitting reads
 * oriUserBeanList. The show list holds the same bean objects as the full list, so a toggle made in
 * a filtered view also changes what is submitted.
 */
package com.minerex.bosshelper.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.UserInfo;
import com.minerex.bosshelper.beans.UserJsonBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseMutilSelectActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.PinYin4j;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class AccountBindingActivity extends BaseMutilSelectActivity {

    /**
     * Values of Message.what that the worker threads post to handler, which picks the toast,
     * dialog and button change for each one.
     */
    private static final int GET_LIST_SUCCESS = 1;
    private static final int GET_LIST_FAILED = 2;
    private static final int UPDATE_SUCCESS = 3;
    private static final int UPDATE_FAILED = 4;
    private static final int NETWORK_ERROR = 5;
    private static final int NO_DATA = 6;
    private static final int UPLOAD_FAILED = 7;
    private static final int UPLOAD_SUCCESS = 8;
    private static final int UPLOAD_SUCCESS_1 = 9;
    private static final int UPLOAD_FAILED_1 = 10;

    private static final int MSG_UNBIND_SUCCESS = 11;

    /**
     * Draws showDataMap, one map per visible row, so it must be rebuilt whenever showUserBeanList
     * or a selection changes.
     */
    private SimpleAdapter adapter;
    /**
     * The single progress dialog; each request replaces it, and the threads or the handler dismiss
     * whichever dialog is current.
     */
    private UserDefineDialog dialog;

    /**
     * Every user from the last load; it is the source for filtering and for the submitted ID
     * lists.
     */
    private ArrayList<UserJsonBean> oriUserBeanList = new ArrayList<UserJsonBean>();
    /**
     * The users currently shown, in row order; a list view position indexes into it, so it stays
     * parallel to showDataMap.
     */
    private ArrayList<UserJsonBean> showUserBeanList = new ArrayList<UserJsonBean>();

    private ArrayList<HashMap<String, Object>> showDataMap = new ArrayList<HashMap<String, Object>>();

    /**
     * Only flips on each select-all press; it is not recomputed from the rows.
     */
    private boolean isSelectAll = false;

    /**
     * Created on first use by getFilter and then reused for every search.
     */
    private Filter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The inherited title and list views are configured only after the base class has set
        // itself up.
        super.onCreate(savedInstanceState);
        leftBtn.setText("企业设置");
        titleTv.setText("账号绑定");
        rightBtn.setText("提交");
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
                // Every user in the full list, including users hidden by the search, goes into
                // exactly one of the two lists; for example, A selected, B not, C selected gives
                // bind [A, C] and unbind [B].
                ArrayList<Integer> bindIdList = new ArrayList<Integer>();
                ArrayList<Integer> debindIdList = new ArrayList<Integer>();
                if (null != oriUserBeanList) {
                    for (int i = 0; i < oriUserBeanList.size(); i++) {
                        UserJsonBean userJsonBean = oriUserBeanList.get(i);
                        if (userJsonBean.isSelected()) {// 选中，绑定
                            bindIdList.add(userJsonBean.getUserID());
                        } else {// 不选中，解绑
                            debindIdList.add(userJsonBean.getUserID());
                        }
                    }
                    // Not cancelable, so the user stays on this screen until UpdateBindThread
                    // dismisses it.
                    dialog = UserDefineDialog.show(AccountBindingActivity.this, "", "提交中...");
                    dialog.setCancelable(false);
                    UpdateBindThread updateBindThread = new UpdateBindThread(bindIdList, debindIdList);
                    updateBindThread.start();
                }
            }
        });

        // "Name" is shown in center_text_tv and the "SelectIcon" drawable ID in right_img.
        adapter = new UserSimpleAdapter(this, showDataMap, R.layout.account_binding_item_layout,
                new String[] { "Name", "SelectIcon" }, new int[] {
                        R.id.center_text_tv, R.id.right_img });
        selectList.setAdapter(adapter);

        selectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The bounds check skips a click for a row that the current show list no longer
                // has. The bean is shared with the full list, and the rows are rebuilt with
                // getShowData, which keeps the new selection.
                if (null != showUserBeanList && position < showUserBeanList.size()) {
                    UserJsonBean userJsonBean = showUserBeanList.get(position);
                    userJsonBean.setSelected(!userJsonBean.isSelected());
                    showDataMap.clear();
                    showDataMap.addAll(getShowData(showUserBeanList));
                    adapter.notifyDataSetChanged();
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the filter; Android's Filter calls performFiltering on a
                // worker thread and publishResults on the UI thread.
                adapter.getFilter().filter(searchEditText.getText().toString());
            }
        });

        selectAllTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the visible rows change, so users hidden by the current search keep their
                // selection, and those users are still sent on submit.
                if (isSelectAll) {// 按钮文字为清空
                    for (int i = 0; i < showUserBeanList.size(); i++) {
                        showUserBeanList.get(i).setSelected(false);
                    }
                    isSelectAll = false;
                    selectAllTv.setText("全选");
                } else {
                    for (int i = 0; i < showUserBeanList.size(); i++) {
                        showUserBeanList.get(i).setSelected(true);
                    }
                    isSelectAll = true;
                    selectAllTv.setText("清空");
                }
                showDataMap.clear();
                showDataMap.addAll(getShowData(showUserBeanList));
                adapter.notifyDataSetChanged();
            }
        });

        // The staff list loads only when logged-in user info is present; otherwise the list stays
        // empty.
        if (null != GlobalConfig.USERBEAN_INFO) {
            String companyID = GlobalConfig.USERBEAN_INFO.getCompanyID();
            String managerID = GlobalConfig.USERBEAN_INFO.getUserId();
            dialog = UserDefineDialog.show(AccountBindingActivity.this, "", "获取员工列表");
            GetStaffListThread getStaffListThread = new GetStaffListThread(companyID, managerID);
            getStaffListThread.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing when the activity goes away, for example when it
        // is left during a request.
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Receives the worker threads' results and makes all view changes for them.
     */
    private BaseHandler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_LIST_SUCCESS) {
                // After a load, a bind flag of 0 means unselected and any other value means
                // selected; the full list is then shown as the first view.
                for (int i = 0; i < oriUserBeanList.size(); i++) {
                    UserJsonBean userJsonBean = oriUserBeanList.get(i);
                    if (userJsonBean.getIsBind() == 0) {
                        userJsonBean.setSelected(false);
                    } else {
                        userJsonBean.setSelected(true);
                    }
                }
                showUserBeanList.clear();
                showUserBeanList.addAll(oriUserBeanList);
                showDataMap.clear();
                showDataMap.addAll(getOriShowData(showUserBeanList));
                adapter.notifyDataSetChanged();
            } else if (msg.what == GET_LIST_FAILED) {
                CustomToast.makeText(AccountBindingActivity.this, "获取员工列表失败", 1500).show();
            } else if (msg.what == UPDATE_SUCCESS) {
                CustomToast.makeText(AccountBindingActivity.this, "提交成功", 1500).show();
                rightBtn.setEnabled(false);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
            } else if (msg.what == UPDATE_FAILED) {
                CustomToast.makeText(AccountBindingActivity.this, "提交失败", 1500).show();
            } else if (msg.what == NETWORK_ERROR) {
                // This branch dismisses the dialog itself, while the other list and update
                // branches rely on the thread having already dismissed it.
                dialog.dismiss();
                CustomToast.makeText(AccountBindingActivity.this, "网络错误", 1500).show();
            } else if (msg.what == NO_DATA) {
                CustomToast.makeText(AccountBindingActivity.this, "没有相关数据", 1500).show();
            } else if (msg.what == UPLOAD_FAILED) {
                dialog.dismiss();
                CustomToast.makeText(AccountBindingActivity.this, "提交出错，请重试", 1500).show();
            } else if (msg.what == UPLOAD_SUCCESS) {
                dialog.dismiss();
                rightBtn.setEnabled(false);
                CustomToast.makeText(AccountBindingActivity.this, "帐号绑定成功！", 1500).show();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
            } else if (msg.what == MSG_UNBIND_SUCCESS) {
                // A cleared token re-enables submitting, which the update-success branch had
                // turned off.
                dialog.dismiss();
                rightBtn.setEnabled(true);
                CustomToast.makeText(AccountBindingActivity.this, "手机解除绑定成功！", 1500).show();
            }
        };
    };

    /**
     * Requests the staff list, parses the "rows" array into UserInfo objects with Gson, and copies
     * each one into a UserJsonBean in oriUserBeanList before telling the handler.
     */
    private class GetStaffListThread extends Thread {

        private String companyID;
        private String managerID;

        public GetStaffListThread(String companyID, String managerID) {
            this.companyID = companyID;
            this.managerID = managerID;
        }

        @Override
        public void run() {
            String result = VagiHttpPost.sendMessage("queryUserListForBindSettings", new ArrayList<NameValuePair>(), AccountBindingActivity.this);
            Log.e("", result);
            dialog.dismiss();
            // An empty response is treated as a network error and ends the thread before any
            // parsing.
            if (StringUtils.isStrEmpty(result)) {
                handler.sendEmptyMessage(NETWORK_ERROR);
                return;
            }

            ActionResult actionResult = new ActionResult(result, "");
            // The success path returns early, so a failed action, a missing "rows" key or a
            // JSONException all fall through to GET_LIST_FAILED.
            if (actionResult.isActionSucess() && actionResult.getJsonObject().has("rows")) {
                try {
                    String userContext = actionResult.getJsonObject().getString("rows");
                    Gson gson = new Gson();
                    List<UserInfo> userInfoList = gson.fromJson(userContext, new TypeToken<ArrayList<UserInfo>>() {
                    }.getType());
                    // Cleared before refilling, so a repeated load replaces the users instead of
                    // adding them twice.
                    oriUserBeanList.clear();
                    if (null != userInfoList) {// 有用户，存在对象列表
                        for (UserInfo userInfo : userInfoList) {
                            UserJsonBean userJsonBean = new UserJsonBean();
                            userJsonBean.setUserID(userInfo.getUserid());
                            userJsonBean.setDepartmentID(userInfo.getDepartmentId());
                            userJsonBean.setDepartmentName(userInfo.getDepartmentName());
                            userJsonBean.setUserName(userInfo.getName());
                            // The bind flag is narrowed to a byte; only its comparison with 0
                            // matters later.
                            userJsonBean.setIsBind(userInfo.getIsBind().byteValue());

                            oriUserBeanList.add(userJsonBean);
                        }
                    }
                    handler.sendEmptyMessage(GET_LIST_SUCCESS);
                    return;
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            handler.sendEmptyMessage(GET_LIST_FAILED);
        }
    }

    /**
     * Joins the two ID lists into comma-separated strings and posts them in one request.
     */
    private class UpdateBindThread extends Thread {

        private ArrayList<Integer> bindIdList = new ArrayList<Integer>();
        private ArrayList<Integer> debindIdList = new ArrayList<Integer>();

        public UpdateBindThread(ArrayList<Integer> bindIdList, ArrayList<Integer> debindIdList) {
            this.bindIdList = bindIdList;
            this.debindIdList = debindIdList;
        }

        @Override
        public void run() {
            // Commas go only between items, for example [3, 7, 9] gives "3,7,9" and an empty list
            // gives "".
            StringBuffer bindStr = new StringBuffer();
            StringBuffer debindStr = new StringBuffer();
            if (null != bindIdList) {
                for (int i = 0; i < bindIdList.size(); i++) {
                    bindStr.append(bindIdList.get(i));
                    if (i != bindIdList.size() - 1) {
                        bindStr.append(",");
                    }
                }
            }
            if (null != debindIdList) {
                for (int i = 0; i < debindIdList.size(); i++) {
                    debindStr.append(debindIdList.get(i));
                    if (i != debindIdList.size() - 1) {
                        debindStr.append(",");
                    }
                }
            }

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Both parameters are always sent, even when one of them is an empty string.
            params.add(new BasicNameValuePair("bindUserIds", bindStr.toString()));
            params.add(new BasicNameValuePair("debindUserIds", debindStr.toString()));
            String result = VagiHttpPost.sendMessage("updateUsersBind", params, AccountBindingActivity.this);
            if (StringUtils.isStrEmpty(result)) {
                // The dismissal is posted to the UI thread before the handler message is sent.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                handler.sendEmptyMessage(NETWORK_ERROR);
                return;
            }

            ActionResult actionResult = new ActionResult(result, "suc");
            if (actionResult.isActionSucess()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                handler.sendEmptyMessage(UPDATE_SUCCESS);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                handler.sendEmptyMessage(2000004);
            }
        }
    }

    /**
     * Builds one row map per bean from its current selected flag without changing any bean.
     */
    private ArrayList<HashMap<String, Object>> getShowData(
            ArrayList<UserJsonBean> userBeanList) {
        ArrayList<HashMap<String, Object>> showListData = new ArrayList<HashMap<String, Object>>();
        if (null != userBeanList) {
            for (int i = 0; i < userBeanList.size(); i++) {
                UserJsonBean userJsonBean = userBeanList.get(i);
                HashMap<String, Object> showData = new HashMap<String, Object>();
                showData.put("Name", userJsonBean.getUserName());
                if (userJsonBean.isSelected()) {
                    showData.put("SelectIcon", R.drawable.done);
                } else {
                    showData.put("SelectIcon", R.drawable.undone);
                }
                showListData.add(showData);
            }
        }
        return showListData;
    }

    /**
     * Unlike getShowData, this resets every bean's selection from its bind flag, discarding local
     * toggles; it is used only right after a load.
     */
    private ArrayList<HashMap<String, Object>> getOriShowData(
            ArrayList<UserJsonBean> userBeanList) {
        ArrayList<HashMap<String, Object>> showListData = new ArrayList<HashMap<String, Object>>();
        if (null != userBeanList) {
            for (int i = 0; i < userBeanList.size(); i++) {
                UserJsonBean userJsonBean = userBeanList.get(i);
                HashMap<String, Object> showData = new HashMap<String, Object>();
                showData.put("Name", userJsonBean.getUserName());
                if (userJsonBean.getIsBind() == 0) {
                    userJsonBean.setSelected(false);
                } else {
                    userJsonBean.setSelected(true);
                }
                if (userJsonBean.isSelected()) {
                    showData.put("SelectIcon", R.drawable.done);
                } else {
                    showData.put("SelectIcon", R.drawable.undone);
                }
                showListData.add(showData);
            }
        }
        return showListData;
    }

    private class UserSimpleAdapter extends SimpleAdapter implements Filterable {

        public UserSimpleAdapter(Context context,
                                 List<? extends Map<String, ?>> data, int resource, String[] from,
                                 int[] to) {
            super(context, data, resource, from, to);
        }

        /**
         * Each row gets its own listeners for the captured position; recycled views are bound
         * again here, and the new listeners replace the old ones.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ImageView leftImg = (ImageView) view.findViewById(R.id.left_img);
            // The shared row layout's left image is not used on this screen.
            leftImg.setVisibility(View.GONE);
            TextView clearBtn = (TextView) view.findViewById(R.id.clear_device_token_tv);
            clearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the token of the user shown at this row; the dialog opened here is
                    // dismissed by the handler on MSG_UNBIND_SUCCESS.
                    if (null != showUserBeanList && position < showUserBeanList.size()) {
                        UserJsonBean userJsonBean = showUserBeanList.get(position);
                        dialog = UserDefineDialog.show(AccountBindingActivity.this, "", "解绑中...");
                        UnbindToken unbindToken = new UnbindToken(userJsonBean.getUserID());
                        unbindToken.start();
                    }
                }
            });
            ImageView rightImg = (ImageView) view
                    .findViewById(R.id.right_img);
            rightImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the icon toggles the same way as tapping the row.
                    if (null != showUserBeanList && position < showUserBeanList.size()) {
                        UserJsonBean userJsonBean = showUserBeanList.get(position);
                        userJsonBean.setSelected(!userJsonBean.isSelected());
                        showDataMap.clear();
                        showDataMap.addAll(getShowData(showUserBeanList));
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            return view;
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new ContactFilter();
            }
            return filter;
        }

    }

    /**
     * Matches users by a key built from each name and its pinyin forms, then swaps the matching
     * users into the visible list.
     */
    private class ContactFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty search returns the full list itself; publishResults copies its items into
            // showUserBeanList.
            if (null == constraint || constraint.length() == 0) {// 条件为空，设置成全部
                results.values = oriUserBeanList;
                results.count = oriUserBeanList.size();
            } else {// 条件不为空，做相关筛选
                ArrayList<UserJsonBean> filterBeanList = new ArrayList<UserJsonBean>();
                for (int i = 0; i < oriUserBeanList.size(); i++) {
                    UserJsonBean userJsonBean = oriUserBeanList.get(i);
                    String name = userJsonBean.getUserName();
                    // The key is "##name##pinyin lower##PINYIN UPPER##INITIALS UPPER##initials
                    // lower##". For example, if getPinYin gives "wangwei" and getPinYinHeadChar
                    // gives "ww", then "wang", "WW" and "ww" match, but "Wang" does not, since
                    // contains is case-sensitive. The "##" separators stop a query such as
                    // "weiWANG" from matching across two fields. A user with an empty name gets an
                    // empty key and never matches a non-empty search.
                    StringBuffer strBuffer = new StringBuffer();
                    if (!StringUtils.isStrEmpty(name)) {
                        String namePinyin = PinYin4j.getPinYin(name);
                        String nameFirstChar = PinYin4j
                                .getPinYinHeadChar(name);
                        strBuffer.append("##");
                        strBuffer.append(name);
                        strBuffer.append("##");
                        strBuffer.append(namePinyin.toLowerCase());
                        strBuffer.append("##");
                        strBuffer.append(namePinyin.toUpperCase());
                        strBuffer.append("##");
                        strBuffer.append(nameFirstChar.toUpperCase());
                        strBuffer.append("##");
                        strBuffer.append(nameFirstChar.toLowerCase());
                        strBuffer.append("##");
                    }

                    if (strBuffer.toString().contains(constraint)) {
                        filterBeanList.add(userJsonBean);
                    }
                }
                results.values = filterBeanList;
                results.count = filterBeanList.size();
            }
            return results;
        }

        /**
         * This runs on the UI thread; the rows are rebuilt with getShowData, so the selections
         * survive a change of search.
         */
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            showUserBeanList.clear();
            showUserBeanList.addAll((ArrayList<UserJsonBean>) results.values);
            showDataMap.clear();
            showDataMap.addAll(getShowData(showUserBeanList));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends one user's ID to clear that user's device token and posts MSG_UNBIND_SUCCESS when the
     * action succeeds.
     */
    private class UnbindToken extends Thread {
        private int userID;

        public UnbindToken(int userID) {
            this.userID = userID;
        }

        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("UserID", String.valueOf(userID)));
            String result = VagiHttpPost.sendMessage("SetNullDeviceToken", params, AccountBindingActivity.this);
            if (result.isEmpty()) {
                handler.sendEmptyMessage(2000002);
                return;
            }
            ActionResult actionResult = new ActionResult(result);
            if (actionResult.isActionSucess()) {
                Message msg = new Message();
                msg.what = MSG_UNBIND_SUCCESS;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(2000007);
            }
        }
    }
}
