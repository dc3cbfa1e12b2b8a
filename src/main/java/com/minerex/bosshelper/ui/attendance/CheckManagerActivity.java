/*
 * Builds the attendance management menu: a navigation bar whose left button closes the screen and
 * whose right button opens NewCheckOnActivity, plus four tappable rows that each start their own
 * activity. The review and report launches, and the right button, pass "LeftText" so the next
 * screen can label its back button; the chart and record launches pass nothing. Every view is
 * looked up and wired first, and only then does the end of onCreate ask the RoleAuthorityManger
 * singleton about each code list and hide the entries it rejects.
 */
package com.minerex.bosshelper.ui.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.RoleAuthorityManger;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤管理
 */
public class CheckManagerActivity extends BaseActivity {

    /**
     * Kept as fields so the permission checks at the end of onCreate can hide the same rows that
     * were wired above.
     */
    LinearLayout review_layout,checkChartlayout,recordLayout,checkForm;//审核

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_manager);

        NavigationBar nb = findViewById(R.id.navigation_bar);
        Button leftBtn = nb.getBtn_left();
        // A caller can set the back button label through the "LeftText" extra; when it is missing
        // or empty by StringUtils.isStrEmpty, the layout's own label stays.
        String leftText = getIntent().getStringExtra("LeftText");
        if (!StringUtils.isStrEmpty(leftText)) {
            leftBtn.setText(leftText);
        }
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button rightBtn = nb.getBtn_right();
        // This button is later made INVISIBLE rather than GONE when unauthorized, so it keeps its
        // space in the bar.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CheckManagerActivity.this, NewCheckOnActivity.class);
                intent.putExtra("LeftText", "考勤管理");
                startActivity(intent);
            }
        });

        review_layout = (LinearLayout) findViewById(R.id.review_layout);
        review_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("LeftText", "考勤管理");
                intent.setClass(CheckManagerActivity.this, AttendanceReviewActivity.class);
                startActivity(intent);
            }
        });
        checkChartlayout = (LinearLayout) findViewById(R.id.check_chart_layout);
        checkChartlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the review and report rows, no "LeftText" is passed here.
                Intent intent = new Intent();
                intent.setClass(CheckManagerActivity.this, CheckCountChartActivity.class);
                startActivity(intent);
            }
        });
        recordLayout = (LinearLayout) findViewById(R.id.record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CheckManagerActivity.this, CheckRecordPersonListActivity.class);
                startActivity(intent);
            }
        });
        checkForm = (LinearLayout) findViewById(R.id.check_form);
        checkForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("LeftText", "考勤管理");
                intent.setClass(CheckManagerActivity.this, CheckReportTableActivity.class);
                startActivity(intent);
            }
        });

        // 按权限隐藏无权访问的入口
        List<Integer> rightAllRoles = new ArrayList<>();
        // The right button stays visible only if isAuthorized accepts this whole list of codes.
        rightAllRoles.add(30101); rightAllRoles.add(30105); rightAllRoles.add(30107); rightAllRoles.add(30109); rightAllRoles.add(30111);
        rightAllRoles.add(30112); rightAllRoles.add(30113);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, rightAllRoles)) {
            rightBtn.setVisibility(View.INVISIBLE);
        }
        List<Integer> reviewRoles = new ArrayList<>();
        reviewRoles.add(30104); reviewRoles.add(30106); reviewRoles.add(30108); reviewRoles.add(30110);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, reviewRoles)) {
            // The divider is hidden with its row.
            review_layout.setVisibility(View.GONE);
            findViewById(R.id.review_divider).setVisibility(View.GONE);
        }
        List<Integer> recordRoles = new ArrayList<>();
        recordRoles.add(30101);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, recordRoles)) {
            recordLayout.setVisibility(View.GONE);
            findViewById(R.id.record_divider).setVisibility(View.GONE);
        }
        List<Integer> chartRoles = new ArrayList<>();
        chartRoles.add(30101);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, chartRoles)) {
            checkChartlayout.setVisibility(View.GONE);
            findViewById(R.id.check_chart_divider).setVisibility(View.GONE);
            // The report row shares the chart check and has no divider of its own to hide.
            checkForm.setVisibility(View.GONE);
        }
    }
}
