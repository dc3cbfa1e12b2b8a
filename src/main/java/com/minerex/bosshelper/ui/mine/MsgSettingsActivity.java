/*
 * Shows three notification switches (do-not-disturb, sound, vibration) and keeps them bound to the
 * "Global" entries of the IM service's configuration store. onCreate inflates the layout, wires
 * the back button, looks up the checkboxes and connects to the IM service. When the service
 * connects, the helper is given the service's config store and initOptions loads the saved values
 * and installs listeners that write every change back. Do-not-disturb excludes the other two:
 * checking it clears sound and vibration, and checking either of those clears it. The service
 * connection is released in onDestroy.
 */
package com.minerex.bosshelper.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dratator.smarttalk.DB.sp.ConfigurationSp;
import com.dratator.smarttalk.imservice.service.IMService;
import com.dratator.smarttalk.imservice.support.IMServiceConnector;
import com.dratator.smarttalk.ui.helper.CheckboxConfigHelper;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.widget.NavigationBar;

public class MsgSettingsActivity extends BaseActivity {
    private CheckBox notificationNoDisturbCheckBox;
    private CheckBox notificationGotSoundCheckBox;
    private CheckBox notificationGotVibrationCheckBox;

    /**
     * The helper gets its config store only after the service connects (see onIMServiceConnected),
     * so getConfigMgr is read no earlier than initOptions.
     */
    CheckboxConfigHelper checkBoxConfiger = new CheckboxConfigHelper();
    /**
     * Null until initOptions runs; the listeners installed there capture it and use it to persist
     * each toggle.
     */
    private ConfigurationSp configMgr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_settings);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgSettingsActivity.this.finish();
            }
        });

        notificationNoDisturbCheckBox = (CheckBox) this.findViewById(R.id.NotificationNoDisturbCheckbox);
        notificationGotSoundCheckBox = (CheckBox) this.findViewById(R.id.notifyGotSoundCheckBox);
        notificationGotVibrationCheckBox = (CheckBox) this.findViewById(R.id.notifyGotVibrationCheckBox);

        // The connection callback comes later, and it calls initOptions, which uses the
        // checkboxes, so they must be looked up before this call.
        imServiceConnector.connect(MsgSettingsActivity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the connect call in onCreate so the service binding does not outlive the
        // screen.
        imServiceConnector.disconnect(MsgSettingsActivity.this);
    }



    /**
     * Runs only from onIMServiceConnected, after the helper is given the config store. Saved
     * values are applied with setChecked before any listener is attached. As a result, loading
     * does not write the values back or trigger the mutual clearing below.
     */
    private void initOptions() {
        checkBoxConfiger.initCheckBox(this.notificationNoDisturbCheckBox, "Global", ConfigurationSp.CfgDimension.NOTIFICATION);
        checkBoxConfiger.initCheckBox(this.notificationGotSoundCheckBox, "Global", ConfigurationSp.CfgDimension.SOUND);
        checkBoxConfiger.initCheckBox(this.notificationGotVibrationCheckBox, "Global", ConfigurationSp.CfgDimension.VIBRATION);

        this.configMgr = checkBoxConfiger.getConfigMgr();
        // If the helper has no config store, the boxes keep their layout defaults and get no
        // listeners, so toggling them saves nothing.
        if(configMgr != null) {
            boolean result = configMgr.getCfg("Global", ConfigurationSp.CfgDimension.NOTIFICATION);
            notificationNoDisturbCheckBox.setChecked(result);
            result = configMgr.getCfg("Global", ConfigurationSp.CfgDimension.SOUND);
            notificationGotSoundCheckBox.setChecked(result);
            result = configMgr.getCfg("Global", ConfigurationSp.CfgDimension.VIBRATION);
            notificationGotVibrationCheckBox.setChecked(result);

            notificationNoDisturbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Example: sound and vibration both on, user checks do-not-disturb. The two
                    // setChecked(false) calls fire their own listeners with false, which save
                    // false and leave do-not-disturb alone. Then NOTIFICATION=true is saved.
                    if (isChecked) {
                        notificationGotSoundCheckBox.setChecked(false);
                        notificationGotVibrationCheckBox.setChecked(false);
                    }
                    configMgr.setCfg("Global", ConfigurationSp.CfgDimension.NOTIFICATION, isChecked);
                }
            });
            notificationGotSoundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking do-not-disturb fires its listener with false, which only saves
                    // NOTIFICATION=false. It does not clear anything, so the chain stops there.
                    if (isChecked) {
                        notificationNoDisturbCheckBox.setChecked(false);
                    }
                    configMgr.setCfg("Global", ConfigurationSp.CfgDimension.SOUND, isChecked);
                }
            });
            notificationGotVibrationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        notificationNoDisturbCheckBox.setChecked(false);
                    }
                    configMgr.setCfg("Global", ConfigurationSp.CfgDimension.VIBRATION, isChecked);
                }
            });

        }
    }

    /**
     * Created as a field initializer, so it already exists when onCreate calls connect.
     */
    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            LogUtils.log("config#onIMServiceConnected");
            IMService imService = imServiceConnector.getIMService();
            // With no service, nothing is bound and the checkboxes stay inert.
            if (imService != null) {
                checkBoxConfiger.init(imService.getConfigSp());
                initOptions();
            }
        }

        @Override
        public void onServiceDisconnected() {
        }
    };
}
