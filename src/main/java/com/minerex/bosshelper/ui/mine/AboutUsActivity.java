package com.minerex.bosshelper.ui.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.widget.NavigationBar;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity {
    TextView version;
    PackageInfo pkg;
    TextView webString;
    TextView addressString;
    TextView telephoneString;
    TextView mobileString;

    private final int REQ_CALL_SUPPORT = 1;
    /**
     * Request code sent with the confirmation dialog; onActivityResult matches it to decide
     * whether to open the dialer.
     */
    private final int REQ_CALL_SALE = 2;

    /**
     * Value the worker thread puts in msg.what so the handler knows msg.obj holds the parsed about
     * JSON.
     */
    private int GET_SUCCESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // A caller may pass a label for the back button; when isStrEmpty reports it empty, the
        // layout's own text stays.
        String leftText = getIntent().getStringExtra("LeftText");
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        Button button = navigationBar.getBtn_left();
        if (!StringUtils.isStrEmpty(leftText))
            button.setText(leftText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutUsActivity.this.finish();
            }
        });

        version = (TextView) findViewById(R.id.version);
        try {
            // Reads this app's own package info; on NameNotFoundException the version view keeps
            // its layout text.
            pkg = getPackageManager().getPackageInfo(this.getApplication().getPackageName(), 0);
            String version_name = pkg.versionName;
            version.setText("朗拓智慧外勤 Version " + version_name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        TextView copyright = (TextView) findViewById(R.id.textView6);
        copyright.setText("Copyright ©2010-" + year + " SmartWork,All Rights Reserved");

        webString = (TextView) findViewById(R.id.webString);
        addressString = (TextView) findViewById(R.id.addressString);
        mobileString = (TextView) findViewById(R.id.mobileString);

        LinearLayout service = (LinearLayout) findViewById(R.id.service_agreenment_container);
        LinearLayout privacyTerms = (LinearLayout) findViewById(R.id.privacy_terms_container);
        LinearLayout callSale = (LinearLayout) findViewById(R.id.call_sale_container);


        service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AboutUsActivity.this, ServiceAgreementActivity.class);
                // Child screens read LeftText to label their back button, just as this screen does
                // above.
                intent.putExtra("LeftText", "关于我们");
                startActivity(intent);
            }
        });

        privacyTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AboutUsActivity.this, PrivacyTermsActivity.class);
                intent.putExtra("LeftText", "关于我们");
                startActivity(intent);
            }
        });

        callSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The dialog runs for a result instead of dialing at once; the dial itself happens
                // only in onActivityResult after RESULT_OK.
                intent.setClass(AboutUsActivity.this, CustomAlertActivity.class);
                intent.putExtra("title", "消息");
                intent.putExtra("message", "确定要呼叫销售热线吗？");
                intent.putExtra("positive", "确定");
                intent.putExtra("negative", "取消");
                AboutUsActivity.this.startActivityForResult(intent, REQ_CALL_SALE);
            }
        });

        // Started only after the views are looked up, because the handler writes into webString,
        // addressString and mobileString.
        new GetAbout().start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CALL_SUPPORT && resultCode == RESULT_OK) {
            // support calls are not dialed
        } else if (requestCode == REQ_CALL_SALE && resultCode == RESULT_OK) {
            try {
                // The number is the displayed text, so before the request finishes or after it
                // fails this is the layout default. ACTION_DIAL only fills in the dialer and does
                // not place the call.
                String number = mobileString.getText().toString();
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + number));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the worker thread's result and copies three fields of the JSON into the contact
     * views.
     */
    private BaseHandler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_SUCCESS) {
                JSONObject object = (JSONObject) msg.obj;
                try {
                    // Keys are read in order, and a missing one throws. For example, if Mobile is
                    // absent, website and address are already shown, but the mobile view keeps its
                    // old text.
                    webString.setText(object.getString("Website"));
                    addressString.setText(object.getString("Address"));
                    mobileString.setText(object.getString("Mobile"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * One-shot thread that fetches the contact details off the UI path and reports back only
     * through the handler.
     */
    private class GetAbout extends Thread {

        @Override
        public void run() {
            String url = VagiHttpPost.HttpUrlBase;
            ArrayList pairList = new ArrayList();
            try {
                // Sends an empty parameter list. Any failure in the request or parsing, including
                // a non-JSON reply, is only printed, so no message is sent and the views keep
                // their defaults.
                String result = VagiHttpPost.sendMessage("about.json", pairList, AboutUsActivity.this);
                JSONObject resObj = new JSONObject(result);
                Message message = new Message();
                message.what = GET_SUCCESS;
                message.obj = resObj;
                handler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}
