package com.minerex.bosshelper.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.LocationNowDepBean;
import com.minerex.bosshelper.beans.LocationNowListDataBean;
import com.minerex.bosshelper.beans.LocationNowUserBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.FileUtils;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.InputMethodUtils;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.util.WebKitUtil;
import com.minerex.bosshelper.util.WeiXinUtil;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.UserDefineDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import butterknife.ButterKnife;

/**
 * What WebViewActivity and CrossWalkWebActivity share: the H5 page from the unpacked web bundle
 * (FileUtils.getAppDirFile, where Web.zip and hotfixes are unzipped), named by "Url" or, for a
 * "ModuleId" (with "formDefId"/"formDefTitle" for custom forms), the module entry page; the
 * query carries "ConfigInfoStr" and the session. The page reaches the app through the JS object
 * NativeApp, and picks a person through the department/staff overlay.
 */
public abstract class BaseWebActivity extends BaseActivity {

    private static final String MODULE_PAGE = "/SuperVisit/Module.html";
    private static final String DEFAULT_SELECT_CALLBACK = "onSelectUser";
    private static final int MSG_GET_DEPART_SUCCESS = 1, //获取部门人员成功
            MSG_GET_DEPART_FAILED = 2,
            MSG_GET_SEARCH_SUCCESS = 3, //搜索人员成功
            MSG_GET_SEARCH_FAILED = 4;

    LinearLayout maskContainer;
    LinearLayout selectContainer;
    EditText searchEt;
    LinearLayout cancelOrSearchContainer;
    TextView cancelOrSearchTv;
    ImageView clearInputImg;
    LinearLayout depUserContainer;
    ListView userListView;
    ListView searchResultListView;
    LinearLayout searchResultContainer;
    LinearLayout backPreStepContainer;

    // 部门层级，栈顶为当前显示的一级
    private Stack<LocationNowListDataBean> cacheData = new Stack<>();
    private ArrayList<LocationNowUserBean> searchUserList = new ArrayList<>();
    private ArrayList<String> userShowData = new ArrayList<>();
    private ArrayList<String> searchShowData = new ArrayList<>();
    private ArrayAdapter<String> userListAdapter;
    private ArrayAdapter<String> searchResultAdapter;
    private String selectCallback;
    private String weiXinCallback;
    private BroadcastReceiver weiXinCodeReceiver;
    private UserDefineDialog dialog;

    protected abstract int getLayoutId();

    /** Finds the web view in the layout, sets it up and adds the JS bridge object. */
    protected abstract void initWebView(Object jsBridge, String bridgeName);

    protected abstract void loadUrl(String url);

    protected abstract void evaluateJavascript(String script);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        userListAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, userShowData);
        userListView.setAdapter(userListAdapter);
        searchResultAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, searchShowData);
        searchResultListView.setAdapter(searchResultAdapter);
        setCancelClick();

        initWebView(new JsBridge(), "NativeApp");
        String url = getPageUrl();
        LogUtils.log("web page: " + url);
        loadUrl(url);
    }

    /**
     * file://{app dir}{Url or module page}?ModuleId=..&formDefId=..&formDefTitle=..&ConfigInfoStr=..
     * &isFromLocationNow=true&UserID=..&CompanyID=..&JSESSIONID=..&HttpUrlBase=..
     */
    private String getPageUrl() {
        Intent intent = getIntent();
        String page = intent.getStringExtra("Url");
        StringBuilder query = new StringBuilder();
        if (StringUtils.isStrEmpty(page)) {
            page = MODULE_PAGE;
            appendParam(query, "ModuleId", intent.getIntExtra("ModuleId", 0) + "");
            appendParam(query, "formDefId", intent.getStringExtra("formDefId"));
            appendParam(query, "formDefTitle", intent.getStringExtra("formDefTitle"));
        }
        appendParam(query, "ConfigInfoStr", intent.getStringExtra("ConfigInfoStr"));
        if (intent.getBooleanExtra("isFromLocationNow", false)) {
            appendParam(query, "isFromLocationNow", "true");
        }
        // BaseActivity.onCreate has restored the cached user
        appendParam(query, "UserID", GlobalConfig.USERBEAN_INFO.getUserId());
        appendParam(query, "CompanyID", GlobalConfig.USERBEAN_INFO.getCompanyID());
        appendParam(query, "JSESSIONID", VagiHttpPost.g_sessionId);
        appendParam(query, "HttpUrlBase", VagiHttpPost.HttpUrlBase);
        return "file://" + FileUtils.getAppDirFile(this).getAbsolutePath() + page + "?" + query;
    }

    private void appendParam(StringBuilder query, String name, String value) {
        if (value != null) {
            query.append(query.length() > 0 ? "&" : "").append(name).append('=').append(Uri.encode(value));
        }
    }

    /**
     * Called by the page as window.NativeApp.xxx(); each call runs on the UI thread.
     */
    public class JsBridge {
        /** 关闭页面 */
        @JavascriptInterface
        public void close() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        /** 页面数据有变动：返回时调用方刷新 */
        @JavascriptInterface
        public void setChanged() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK, new Intent());
                }
            });
        }

        /** 把数据（JSON）交回打开本页的界面（如员工位置的轨迹分析）并关闭页面 */
        @JavascriptInterface
        public void transmitData(final String data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("TransmitData", data);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        /** 微信授权（如绑定微信）：向微信要授权码，WXEntryActivity 收到后调用页面的 callback({"state":..,"code":..}) */
        @JavascriptInterface
        public void getWeiXinCode(final String callback) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    weiXinCallback = callback;
                    if (weiXinCodeReceiver == null) {
                        weiXinCodeReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                onWeiXinCode();
                            }
                        };
                        IntentFilter filter = new IntentFilter("com.smartwork.weixincode.h5");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            registerReceiver(weiXinCodeReceiver, filter, RECEIVER_NOT_EXPORTED);
                        } else {
                            registerReceiver(weiXinCodeReceiver, filter);
                        }
                    }
                    WeiXinUtil.getWeiXinCode(0);
                }
            });
        }

        /** 打开部门人员选择；选中后调用页面的 callback({"userId":..,"name":..}) */
        @JavascriptInterface
        public void selectUser(final String callback) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    selectCallback = StringUtils.isStrEmpty(callback) ? DEFAULT_SELECT_CALLBACK : callback;
                    showSelectContainer();
                }
            });
        }
    }

    /** state: 0 授权, 1 取消, 2 拒绝, 3 其他（WebKitUtil） */
    private void onWeiXinCode() {
        TrayPreferencesUtil tray = TrayPreferencesUtil.getInstance(this);
        try {
            JSONObject json = new JSONObject();
            json.put("state", WebKitUtil.getWeiXinCodeWebState(tray.getString("WEI_XIN_CODE_STATE", null)));
            json.put("code", tray.getString("WEI_XIN_CODE", ""));
            evaluateJavascript(weiXinCallback + "(" + json + ")");
        } catch (JSONException e) {
            LogUtils.log(LogUtils.getExceptionString(e));
        }
    }

    @Override
    protected void onDestroy() {
        if (weiXinCodeReceiver != null) {
            unregisterReceiver(weiXinCodeReceiver);
        }
        super.onDestroy();
    }

    private void showSelectContainer() {
        selectContainer.setVisibility(View.VISIBLE);
        if (cacheData.isEmpty()) {
            dialog = UserDefineDialog.show(this, "", "加载信息...");
            new QueryDepartUserThread(0).start();
        }
    }

    private void hideSelectContainer() {
        selectContainer.clearFocus();
        selectContainer.setVisibility(View.GONE);
        InputMethodUtils.hide(this);
    }

    private void onUserSelected(LocationNowUserBean user) {
        hideSelectContainer();
        try {
            JSONObject json = new JSONObject();
            json.put("userId", user.getUserId());
            json.put("name", user.getName());
            evaluateJavascript(selectCallback + "(" + json + ")");
        } catch (JSONException e) {
            LogUtils.log(LogUtils.getExceptionString(e));
        }
    }

    @Override
    public void onBackPressed() {
        if (selectContainer.getVisibility() == View.VISIBLE) {
            hideSelectContainer();
        } else {
            super.onBackPressed();
        }
    }

    public void onMaskContainerClick() {
        hideSelectContainer();
    }

    public void onTransparentContainerClick() {
        hideSelectContainer();
    }

    public void onClearInputClick() {
        searchEt.setText(null);
    }

    /**
     * With text the button searches it; empty, it cancels the picker and the tree shows again.
     */
    public void onSearchTextChange(Editable s) {
        final String str = s.toString();
        if (str.length() > 0) {
            cancelOrSearchTv.setTextColor(getResources().getColor(R.color.navigation_button_color));
            cancelOrSearchTv.setText("搜索");
            cancelOrSearchTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodUtils.hide(BaseWebActivity.this);
                    dialog = UserDefineDialog.show(BaseWebActivity.this, "", "搜索中...");
                    new SearchUserThread(str).start();
                    searchResultContainer.setVisibility(View.VISIBLE);
                    depUserContainer.setVisibility(View.GONE);
                }
            });
        } else {
            setCancelClick();
            searchResultContainer.setVisibility(View.GONE);
            depUserContainer.setVisibility(View.VISIBLE);
        }
    }

    private void setCancelClick() {
        cancelOrSearchTv.setTextColor(getResources().getColor(R.color.text_color_1));
        cancelOrSearchTv.setText("取消");
        cancelOrSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSelectContainer();
            }
        });
    }

    /** 部门在前、员工在后：点部门进入下一级，点员工即选中 */
    public void onUserListItemClick(int position) {
        if (cacheData.isEmpty()) {
            return;
        }
        LocationNowListDataBean listData = cacheData.peek();
        int deptLen = listData.getDepReportList().size();
        if (position < deptLen) {
            dialog = UserDefineDialog.show(this, "", "加载信息...");
            new QueryDepartUserThread(listData.getDepReportList().get(position).getId()).start();
        } else {
            onUserSelected(listData.getUserReportList().get(position - deptLen));
        }
    }

    public void onSearchResultListItemClick(int position) {
        onUserSelected(searchUserList.get(position));
    }

    public void onPreStateContainerClick() {
        if (cacheData.size() > 1) {
            cacheData.pop();
            refreshUserList();
            if (cacheData.size() < 2) {
                backPreStepContainer.setVisibility(View.GONE);
            }
        }
    }

    private void refreshUserList() {
        userShowData.clear();
        for (LocationNowDepBean dep : cacheData.peek().getDepReportList()) {
            userShowData.add(dep.getDepartmentName() + "  >");
        }
        for (LocationNowUserBean user : cacheData.peek().getUserReportList()) {
            userShowData.add(user.getName());
        }
        userListAdapter.notifyDataSetChanged();
    }

    private BaseHandler handler = new BaseHandler(this) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null) {
                dialog.dismiss();
            }
            if (msg.what == MSG_GET_DEPART_SUCCESS) {
                cacheData.push((LocationNowListDataBean) msg.obj);
                if (cacheData.size() > 1) {
                    backPreStepContainer.setVisibility(View.VISIBLE);
                }
                refreshUserList();
            } else if (msg.what == MSG_GET_DEPART_FAILED) {
                CustomToast.makeText(BaseWebActivity.this, "获取部门人员失败", 1500).show();
            } else if (msg.what == MSG_GET_SEARCH_SUCCESS) {
                searchUserList = (ArrayList<LocationNowUserBean>) msg.obj;
                searchShowData.clear();
                for (LocationNowUserBean user : searchUserList) {
                    searchShowData.add(user.getName());
                }
                searchResultAdapter.notifyDataSetChanged();
            } else if (msg.what == MSG_GET_SEARCH_FAILED) {
                CustomToast.makeText(BaseWebActivity.this, "搜索失败", 1500).show();
            }
        }
    };

    /** 一级部门及员工；fatherID为0时取根部门 */
    private class QueryDepartUserThread extends Thread {
        private int fatherID;

        QueryDepartUserThread(int fatherID) {
            this.fatherID = fatherID;
        }

        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if (fatherID > 0) {
                params.add(new BasicNameValuePair("departmentRecord.fartherId", fatherID + ""));
            }
            String strResult = VagiHttpPost.sendMessage("queryVisibleDepartAndUserListForTrack", params, BaseWebActivity.this);
            if (strResult.isEmpty()) {
                handler.sendEmptyMessage(2000002);
                return;
            }
            ActionResult result = new ActionResult(strResult, "suc");
            if (result.isActionSucess()) {
                try {
                    LocationNowListDataBean listData = new Gson().fromJson(strResult,
                            new TypeToken<LocationNowListDataBean>() {
                            }.getType());
                    handler.obtainMessage(MSG_GET_DEPART_SUCCESS, listData).sendToTarget();
                } catch (Exception e) {
                    handler.sendEmptyMessage(2000008);//JSON解析失败
                }
            } else {
                handler.sendEmptyMessage(MSG_GET_DEPART_FAILED);
            }
        }
    }

    private class SearchUserThread extends Thread {
        private String searchContent;

        SearchUserThread(String searchContent) {
            this.searchContent = searchContent;
        }

        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("param.search", searchContent));
            String strResult = VagiHttpPost.sendMessage4("searchUserByDepartment", params);
            if (strResult.isEmpty()) {
                handler.sendEmptyMessage(2000002);
                return;
            }
            ActionResult result = new ActionResult(strResult, "suc");
            if (result.isActionSucess()) {
                try {
                    String userReportListStr = result.getJsonObject().getString("userReportList");
                    ArrayList<LocationNowUserBean> userList = new Gson().fromJson(userReportListStr,
                            new TypeToken<ArrayList<LocationNowUserBean>>() {
                            }.getType());
                    handler.obtainMessage(MSG_GET_SEARCH_SUCCESS,
                            userList == null ? new ArrayList<LocationNowUserBean>() : userList).sendToTarget();
                } catch (Exception e) {
                    handler.sendEmptyMessage(2000008);//JSON解析失败
                }
            } else {
                handler.sendEmptyMessage(MSG_GET_SEARCH_FAILED);
            }
        }
    }
}
