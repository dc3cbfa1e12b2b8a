/*
 * Shows a client's details as label/value rows, built in code from the record passed in the
 * intent. It also offers a button to that client's visit records, which are marked operable when
 * the current user manages the client. With no record the page stays empty and the right button is
 * hidden.
 */
package com.minerex.bosshelper.ui.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.ClientRecord;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.tuokevisit.TuokeVisitRecordActivity;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.NavigationBar;

/**
 * 客户详情: the client record handed over in "ClientRecord", read only; the right button opens
 * the client's visit records.
 */
public class ClientRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_record);
        Intent intent = getIntent();
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        // A caller may set the back button's text to the page it came from; without the extra, the
        // navigation bar keeps its own text.
        String leftText = intent.getStringExtra("LeftText");
        if (!StringUtils.isStrEmpty(leftText)) {
            navigationBar.getBtn_left().setText(leftText);
        }
        navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final ClientRecord record = (ClientRecord) intent.getSerializableExtra("ClientRecord");
        // An explicit "ClientId" extra wins; otherwise the record's own ID is used. The -1 default
        // covers only a missing record, which returns just below anyway.
        final int clientId = intent.getIntExtra("ClientId", record == null ? -1 : record.getClientID());
        if (record == null) {
            // INVISIBLE rather than GONE keeps the button's space in the bar.
            navigationBar.getBtn_right().setVisibility(View.INVISIBLE);
            return;
        }
        LinearLayout container = (LinearLayout) findViewById(R.id.client_info_container);
        addRow(container, "客户名称", record.getClientName());
        addRow(container, "客户编号", record.getClientCode());
        addRow(container, "客户类型", record.getClientTypeName());
        addRow(container, "客户区域", record.getClientRegionName());
        addRow(container, "联系人", record.getContactName());
        addRow(container, "手机", record.getMobile());
        addRow(container, "电话", record.getTelephone());
        addRow(container, "邮箱", record.getEmail());
        addRow(container, "传真", record.getFax());
        addRow(container, "网址", record.getWebsite());
        addRow(container, "地址", record.getAddress());
        addRow(container, "客户经理", record.getClientManagerName());
        addRow(container, "目的", record.getPurposeName());
        // A stamp of zero or less is not formatted; an empty value is handed to addRow instead.
        addRow(container, "录入时间", record.getTimeStamp() > 0 ? TimerTool.ConverTimeStamp(record.getTimeStamp()) : "");
        addRow(container, "备注", record.getNote());

        navigationBar.getBtn_right().setText("拜访记录");
        navigationBar.getBtn_right().setVisibility(View.VISIBLE);
        navigationBar.getBtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent visitIntent = new Intent();
                // The ID is sent as a string, under a key spelled differently from the incoming
                // "ClientId".
                visitIntent.putExtra("ClientID", "" + clientId);
                visitIntent.putExtra("ClientName", record.getClientName());
                visitIntent.putExtra("ContactorName", record.getContactName());
                // Only the client's own manager may add visits, as in the client list.
                if (String.valueOf(record.getClientManagerID()).equals(GlobalConfig.USERBEAN_INFO.getUserId())) {
                    // The extra is set only when the manager ID, turned into text, matches the
                    // user ID string exactly. Otherwise it is left out entirely rather than set to
                    // false.
                    visitIntent.putExtra("IsOperate", true);
                }
                visitIntent.putExtra("LeftText", "客户详情");
                visitIntent.setClass(ClientRecordActivity.this, TuokeVisitRecordActivity.class);
                startActivity(visitIntent);
            }
        });
    }

    /**
     * The row is inflated with the container as parent but not attached, so it gets the
     * container's layout params. Each call appends one row, so the rows appear on screen in the
     * order of the calls in onCreate.
     */
    private void addRow(LinearLayout container, String label, String value) {
        View row = getLayoutInflater().inflate(R.layout.client_record_row_item, container, false);
        ((TextView) row.findViewById(R.id.label_tv)).setText(label);
        ((TextView) row.findViewById(R.id.value_tv)).setText(StringUtils.isStrEmpty(value) ? "暂无" : value);
        container.addView(row);
    }
}
