/*
 * Dialog-style screen where the user picks one of six software types and sends the choice to the
 * server; on success the choice is stored and RESULT_OK is returned. Each container click sets
 * selectSoftwareType and redraws all six images so that one of them shows as selected. Confirm
 * shows a progress dialog and starts ConfigCompanySoftwareTypeThread, which sends the request off
 * the main thread and reports back through uiHandler. Storing the value and setting the result
 * both happen in that handler. The back key does not close this screen.
 */
package com.minerex.bosshelper.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SelectCompanySoftwareTypeDialogActivity extends BaseDialogActivity {


    @BindView(R.id.standard_software_img)
    ImageView standardSoftwareImg;
    @BindView(R.id.gps_software_img)
    ImageView gpsSoftwareImg;
    @BindView(R.id.commerce_software_img)
    ImageView commerceSoftwareImg;
    @BindView(R.id.patrol_software_img)
    ImageView patrolSoftwareImg;
    @BindView(R.id.fmcg_software_img)
    ImageView fmcgSoftwareImg;
    @BindView(R.id.vehicle_software_img)
    ImageView vehicleSoftwareImg;
    @BindView(R.id.confirm_tv)
    TextView confirmTv;
    @BindView(R.id.software_type_telephone_tv)
    TextView telephoneTv;


    /**
     * The default 2 is the value set by onFmcgContainerClick, so confirming without any click
     * sends 2. onCreate does not set the images, so their starting look comes from the layout.
     */
    private int selectSoftwareType = 2;
    /**
     * Kept as a field so that both onDestroy and the worker thread can dismiss it. Each confirm
     * replaces it.
     */
    private UserDefineDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_company_software_type_dialog);

        ButterKnife.bind(this);

        // Tapping the telephone text opens the dialer with a fixed number filled in. ACTION_DIAL
        // does not place the call itself.
        telephoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-5550100"));
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the progress dialog from outliving the activity if the activity is
        // destroyed before the worker thread dismisses it.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Type codes do not follow display order: standard 0, gps 1, fmcg 2, commerce 3, patrol 4,
     * vehicle 5. Every handler writes all six images, so adding a type means updating every
     * handler.
     */
    @OnClick(R.id.standard_software_container)
    public void onStandardContainerClick() {
        selectSoftwareType = 0;
        standardSoftwareImg.setImageResource(R.drawable.software_selected);
        gpsSoftwareImg.setImageResource(R.drawable.software_unselected);
        commerceSoftwareImg.setImageResource(R.drawable.software_unselected);
        patrolSoftwareImg.setImageResource(R.drawable.software_unselected);
        fmcgSoftwareImg.setImageResource(R.drawable.software_unselected);
        vehicleSoftwareImg.setImageResource(R.drawable.software_unselected);
    }

    @OnClick(R.id.gps_software_container)
    public void onGPSContainerClick() {
        selectSoftwareType = 1;
        standardSoftwareImg.setImageResource(R.drawable.software_unselected);
        gpsSoftwareImg.setImageResource(R.drawable.software_selected);
        commerceSoftwareImg.setImageResource(R.drawable.software_unselected);
        patrolSoftwareImg.setImageResource(R.drawable.software_unselected);
        fmcgSoftwareImg.setImageResource(R.drawable.software_unselected);
        vehicleSoftwareImg.setImageResource(R.drawable.software_unselected);
    }

    @OnClick(R.id.commerce_software_container)
    public void onCommerceContainerClick() {
        selectSoftwareType = 3;
        standardSoftwareImg.setImageResource(R.drawable.software_unselected);
        gpsSoftwareImg.setImageResource(R.drawable.software_unselected);
        commerceSoftwareImg.setImageResource(R.drawable.software_selected);
        patrolSoftwareImg.setImageResource(R.drawable.software_unselected);
        fmcgSoftwareImg.setImageResource(R.drawable.software_unselected);
        vehicleSoftwareImg.setImageResource(R.drawable.software_unselected);
    }

    @OnClick(R.id.patrol_software_container)
    public void onPatrolContainerClick() {
        selectSoftwareType = 4;
        standardSoftwareImg.setImageResource(R.drawable.software_unselected);
        gpsSoftwareImg.setImageResource(R.drawable.software_unselected);
        commerceSoftwareImg.setImageResource(R.drawable.software_unselected);
        patrolSoftwareImg.setImageResource(R.drawable.software_selected);
        fmcgSoftwareImg.setImageResource(R.drawable.software_unselected);
        vehicleSoftwareImg.setImageResource(R.drawable.software_unselected);

    }

    @OnClick(R.id.fmcg_software_container)
    public void onFmcgContainerClick() {
        selectSoftwareType = 2;
        standardSoftwareImg.setImageResource(R.drawable.software_unselected);
        gpsSoftwareImg.setImageResource(R.drawable.software_unselected);
        commerceSoftwareImg.setImageResource(R.drawable.software_unselected);
        patrolSoftwareImg.setImageResource(R.drawable.software_unselected);
        fmcgSoftwareImg.setImageResource(R.drawable.software_selected);
        vehicleSoftwareImg.setImageResource(R.drawable.software_unselected);

    }

    @OnClick(R.id.vehicle_software_container)
    public void onVehicleContainerClick() {
        selectSoftwareType = 5;
        standardSoftwareImg.setImageResource(R.drawable.software_unselected);
        gpsSoftwareImg.setImageResource(R.drawable.software_unselected);
        commerceSoftwareImg.setImageResource(R.drawable.software_unselected);
        patrolSoftwareImg.setImageResource(R.drawable.software_unselected);
        fmcgSoftwareImg.setImageResource(R.drawable.software_unselected);
        vehicleSoftwareImg.setImageResource(R.drawable.software_selected);
    }

    @OnClick(R.id.confirm_tv)
    public void onConfirmClick() {
        dialog = UserDefineDialog.show(this, "", "设置中...");
        new ConfigCompanySoftwareTypeThread().start();
    }

    /**
     * Messages arrive on the thread that built the activity, so the preference write, setResult
     * and finish run on the main thread. This switch handles only 2000005; the other codes the
     * worker sends go through super.handleMessage alone.
     */
    private BaseHandler uiHandler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2000005:
                    // The value saved under CompanySoftwareType is the field as read now, after
                    // the request. The caller receives RESULT_OK with this activity's own
                    // launching intent.
                    TrayPreferencesUtil.getInstance(SelectCompanySoftwareTypeDialogActivity.this).putInt("CompanySoftwareType", selectSoftwareType);
                    setResult(RESULT_OK, getIntent());
                    finish();

                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        return; //屏蔽返回键
    }

    /**
     * Runs the network call. It touches no views itself and hands every outcome to uiHandler,
     * either as a message or as a posted Runnable.
     */
    private class ConfigCompanySoftwareTypeThread extends Thread {
        @Override
        public void run() {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                // The company id is read from GlobalConfig.USERBEAN_INFO; if that is null, the
                // resulting exception lands in the catch and sends 2000007. isRegConfig is always
                // sent as "1".
                params.add(new BasicNameValuePair("companyBean.companyid", GlobalConfig.USERBEAN_INFO.getCompanyID()));
                params.add(new BasicNameValuePair("companyBean.isRegConfig", "1"));
                params.add(new BasicNameValuePair("companyBean.softwareType", String.valueOf(selectSoftwareType)));


                // An empty response sends 2000002. A non-empty one is parsed by ActionResult and
                // leads either to 2000005 on success or to a failure toast posted to the main
                // thread. A null response throws on isEmpty and ends in the catch.
                String resultStr = VagiHttpPost.sendMessage("modifyCompanyRegConfig", params, SelectCompanySoftwareTypeDialogActivity.this);
                if (resultStr.isEmpty()) {
                    uiHandler.sendEmptyMessage(2000002);
                } else {
                    ActionResult actionResult = new ActionResult(resultStr, "");
                    if (actionResult.isActionSucess()) {
                        uiHandler.sendEmptyMessage(2000005);
                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CustomToast.makeText(SelectCompanySoftwareTypeDialogActivity.this, "选择企业版本号失败", 1500).show();
                            }
                        });
                    }
                }


            } catch (Exception e) {
                // Any exception, including a null response or missing user info, sends 2000007.
                uiHandler.sendEmptyMessage(2000007);
            }

            // Reached on every path after the try/catch, so the dialog is dismissed after success,
            // failure and exception alike.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
