/*
 * Dialog-style chooser that returns a statistics type to its caller. Each option writes a
 * CountType code into the launching intent and returns it with RESULT_OK, and cancel returns the
 * same intent with RESULT_CANCELED. Since the incoming intent is reused, the result carries the
 * caller's own extras plus CountType.
 */
package com.minerex.bosshelper.ui.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.ui.base.BaseDialogActivity;

/**
 * ================================================
 * <p>统计对话框页面
 * ================================================
 */

public class LocationSelectCountTypeActivity extends BaseDialogActivity {

    private Button cancelButton;
    private TextView stayCountTextView;
    private TextView offlineCountTypeTextView;
    private TextView traceReplayTypeTextView;
    private TextView onlineRateCountTv;
    /**
     * The intent this activity was started with, reused as the result intent.
     */
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_select_count_type);
        intent=getIntent();
        onlineRateCountTv = (TextView) findViewById(R.id.online_rate_type);
        stayCountTextView = (TextView) findViewById(R.id.stay_count_type);
        offlineCountTypeTextView = (TextView) findViewById(R.id.offline_count_type);
        traceReplayTypeTextView = (TextView) findViewById(R.id.trace_replay_type);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        stayCountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stay option returns 0; the offline, trace replay and online rate options
                // return 1, 2 and 3.
                intent.putExtra("CountType", 0);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        offlineCountTypeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("CountType", 1);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        traceReplayTypeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("CountType", 2);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        onlineRateCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("CountType", 3);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The online rate option is hidden, so code 3 cannot be picked on screen even though its
        // listener is set.
        onlineRateCountTv.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No CountType is added on cancel, so the result holds one only if the caller's
                // intent already had it.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }
}
