/*
 * Fetches the current privacy policy URL and version from the server and shows the page. onCreate
 * wires the back button, shows a progress dialog and starts a worker thread. The thread posts the
 * request and dismisses the dialog. On success it stores the URL and version, then sends a message
 * whose handler loads the page in a WebView on the main thread; failures show toasts through the
 * same handler. An XWalkView loader routes links by type and falls back to the WebView on any
 * exception. Back returns RESULT_OK with isAgree false and the fetched version.
 */
package com.minerex.bosshelper.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.RegexUtils;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class PrivacyTermsActivity extends BaseActivity {

    private WebView mWebView;
    private XWalkView mXWalkView;
    /**
     * Message code the worker thread sends once the URL and version are stored.
     */
    private final int MSG_GET_PRIVACY_TERMS_SUCCESS = 10;
    private BaseHandler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_PRIVACY_TERMS_SUCCESS:
                    loadPrivacyTermsWebView();
                    break;
            }
        }
    };
    Dialog dialog;
    /**
     * Empty until the fetch succeeds. It is written on the worker thread and read on the main
     * thread only after the success message.
     */
    String privacyTermsUrl = "";
    /**
     * Stays 0 until parsed, and is returned on back even if the fetch never succeeded.
     */
    int currentVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_terms_webview);
        // Wired before the fetch so the user can leave while the request is running.
        initViewResource();


        // Dismissed by the worker thread whatever the outcome.
        dialog = UserDefineDialog.show(PrivacyTermsActivity.this, "", "");

        // Runs the network request off the main thread.
        new getLastPrivacyTerms().start();
    }



    private void loadPrivacyTermsXWalkView() {
        try {
            mXWalkView = (XWalkView) findViewById(R.id.xwalkview);
            mXWalkView.setUIClient (new XWalkUIClient(mXWalkView));
            mXWalkView.setResourceClient(new XWalkResourceClient(mXWalkView) {
                @Override
                public boolean shouldOverrideUrlLoading(XWalkView xWalkView, String url) {
                    LogUtils.log("shouldOverrideUrlLoading",url);
                    // Every http or https link, including links inside the policy page, opens in
                    // an external browser instead of this view.
                    if (url.startsWith("http")) {
                        //用外部浏览器打开网页链接
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.toLowerCase().contains("mailto:") || url.toLowerCase().contains("tel:")) {
                        return super.shouldOverrideUrlLoading(xWalkView, url);
                    }
                    //以下处理后，那些没有协议的电话和邮箱地址也都可以使用了！
                    String newUrl = url.substring(url.lastIndexOf(File.separator) + 1);//从最后一个分隔符截取地址
                    if (RegexUtils.checkMobile(newUrl)) {//如果是电话号码，直接走电话协议
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + newUrl));
                        startActivity(intent);
                        return true;
                    } else if (RegexUtils.checkEmail(newUrl)) {//如果是邮箱地址，直接走邮箱协议
                        final String MAIN = "mailto:";
                        StringBuilder sb = new StringBuilder(MAIN);
                        sb.append(newUrl);
                        Intent intent2 = new Intent(Intent.ACTION_SENDTO);
                        intent2.setData(Uri.parse(sb.toString()));
                        intent2.putExtra(Intent.EXTRA_SUBJECT, "");
                        intent2.putExtra(Intent.EXTRA_TEXT, "");
                        startActivity(intent2);
                        return true;
                    }
                    else if (newUrl.toLowerCase().endsWith("html")) {
                        return super.shouldOverrideUrlLoading(xWalkView, url);
                    }
                    // Any other URL is swallowed and nothing loads.
                    return true;
                }

                @Override
                public void onLoadFinished(XWalkView view, String url){
                    super.onLoadFinished(view, url);

                }

            });
            mXWalkView.clearCache(true);
            LogUtils.log("load privacy terms by xwalkview create");
            /****cookie处理开始****/
            XWalkCookieManager mCookieManager = new XWalkCookieManager();
            mCookieManager.setAcceptCookie(true);
            // Cookies are accepted but all existing ones are cleared first, so the page starts
            // without a prior session.
            mCookieManager.removeAllCookie();
            mCookieManager.setAcceptFileSchemeCookies(true);
            /****cookie处理结束****/

            /****crosswalk开启调试模式开始****/
            if(LogUtils.isDebug){
                XWalkPreferences.setValue("remote-debugging", true);
            }
            /****crosswalk开启调试模式结束****/
            mXWalkView.loadUrl(privacyTermsUrl);//启动加载H5页面的地址

            // Records which engine loaded the page; the WebView path stores false under the same
            // key.
            TrayPreferencesUtil.getInstance(this).putBoolean("XWalkInitCompleted", true);
            //标题上返回按钮
            initViewResource();
        } catch (Exception e) {
            // Any exception during XWalk setup falls back to the plain WebView.
            LogUtils.log("load privacy terms by xwalkview fail");
            loadPrivacyTermsWebView();
        }
    }

    private void loadPrivacyTermsWebView(){
        // Re-inflates the layout, which replaces the view tree. This is why the back button is
        // wired again at the end of this method.
        setContentView(R.layout.activity_privacy_terms_webview);

        LogUtils.log("load privacy terms by webview create");
        mWebView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = mWebView.getSettings();
        // Wide viewport and overview mode fit the page to the screen width. Pinch zoom stays
        // enabled without on-screen buttons, and caching is off so each load fetches the current
        // policy.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.loadUrl(privacyTermsUrl);

        TrayPreferencesUtil.getInstance(this).putBoolean("XWalkInitCompleted", false);
        //标题上返回按钮
        initViewResource();
    }

    private void initViewResource() {
        //获取标题上返回按钮
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        Button btn_left = navigationBar.getBtn_left();
        String leftText = getIntent().getStringExtra("LeftText");//获取父级页面传过来的按钮名称
        if (!StringUtils.isStrEmpty(leftText)) {
            btn_left.setText(leftText);
        }
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the launching intent with isAgree always false and whatever version has
                // been parsed so far (0 before a successful fetch).
                Intent intent = PrivacyTermsActivity.this.getIntent();
                intent.putExtra("isAgree", false);
                intent.putExtra("currentVersion", currentVersion);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown errors are logged rather than thrown so that finishing the activity completes.
        try {
            if (mXWalkView != null) {
                ((ViewGroup) mXWalkView.getParent()).removeView(mXWalkView);
                mXWalkView.removeAllViews();
                mXWalkView.onDestroy();
            }

            if (mWebView != null) {
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        }catch (Exception e){
            LogUtils.log("destroy privacy terms view exception");
            e.printStackTrace();
        }

    }

    /**
     * Worker thread that performs the policy request and reports back through the handler.
     */
    class getLastPrivacyTerms extends Thread{

        @Override
        public void run() {

            ArrayList param = new ArrayList();
            // The request carries no parameters.
            String response = VagiHttpPost.sendMessage("queryPrivacyPolicy", param, PrivacyTermsActivity.this);
            LogUtils.log("queryPrivacyPolicy : " + response);
            if (dialog != null) {
                dialog.dismiss();
            }

            // An empty response is treated as a network failure. The toast is posted to the
            // handler because it must run on the main thread.
            if (response.isEmpty()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.makeText(PrivacyTermsActivity.this, "请求网络失败", 1500).show();
                    }
                });
            } else {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String actionResult = jsonObject.getString("actionResult");
                    // "0" is the only success code; any other value shows the failure toast.
                    if (actionResult.equals("0")) {
                        privacyTermsUrl = jsonObject.getString("privacyPolicyUrl");
                        currentVersion = Integer.parseInt(jsonObject.getString("privacyPolicyVersions"));
                        Message msg = new Message();
                        msg.what = MSG_GET_PRIVACY_TERMS_SUCCESS;
                        // Hands control to the main thread, where handleMessage loads the page.
                        handler.sendMessage(msg);
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                CustomToast.makeText(PrivacyTermsActivity.this, "获取隐私条款失败", 1500).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CustomToast.makeText(PrivacyTermsActivity.this, "获取隐私条款出错", 1500).show();
                        }
                    });
                }

            }

        }
    }
}
