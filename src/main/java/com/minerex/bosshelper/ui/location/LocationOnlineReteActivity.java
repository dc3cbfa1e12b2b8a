/*
 * Online rate statistics screen that, as shown, only sets its layout and adds no behaviour beyond
 * BaseActivity.
 */
package com.minerex.bosshelper.ui.location;

import android.os.Bundle;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.ui.base.BaseActivity;

/**
 * ================================================
 * <p>在线率统计页面
 * ================================================
 */

public class LocationOnlineReteActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_online_rete);
    }
}
