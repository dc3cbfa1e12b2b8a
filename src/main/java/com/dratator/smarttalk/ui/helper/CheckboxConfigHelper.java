/*
 * Holds one ConfigurationSp and copies its boolean settings onto check boxes; init must run before
 * initCheckBox.
 */
package com.dratator.smarttalk.ui.helper;

import android.widget.CheckBox;

import com.dratator.smarttalk.DB.sp.ConfigurationSp;

/**
 * Shows IM settings of a ConfigurationSp on check boxes.
 */
public class CheckboxConfigHelper {
    private ConfigurationSp configMgr;

    public void init(ConfigurationSp configMgr) {
        this.configMgr = configMgr;
    }

    public ConfigurationSp getConfigMgr() {
        return configMgr;
    }

    public void initCheckBox(CheckBox checkBox, String key, ConfigurationSp.CfgDimension dimension) {
        // Before init the box keeps whatever state it already had.
        if (configMgr != null) {
            checkBox.setChecked(configMgr.getCfg(key, dimension));
        }
    }
}
