/*
 * Briefly shows activity_light_up and closes itself. Once the window is attached, it adds flags to
 * show over the lock screen, turn the screen on and keep it on, then finishes at once.
 */
package com.minerex.bosshelper.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.minerex.bosshelper.R;

public class LightUpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_up);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        finish();
    }
}
