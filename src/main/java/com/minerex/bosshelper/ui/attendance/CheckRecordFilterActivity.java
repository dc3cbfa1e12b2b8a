/*
 * Filter screen for attendance records that collects a start date, an end date and a check state
 * (0 all, 1 normal, 2 abnormal). The choices live in public static fields, so they outlast the
 * activity and are shown again the next time onCreate runs in the same process. Each field is
 * picked in a separate activity started for result, and onActivityResult stores the answer and
 * updates its label. Confirm checks the date order, then returns all three values in the launching
 * intent; the right nav button resets everything to the unset state.
 */
package com.minerex.bosshelper.ui.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.SelectItem;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.SelectTimeDialogActivity;
import com.minerex.bosshelper.ui.base.SingleSelectDialogActivity;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class CheckRecordFilterActivity extends BaseActivity {

    @BindView(R.id.start_time_container)
    LinearLayout startTimeContainer;
    @BindView(R.id.end_time_container)
    LinearLayout endTimeContainer;
    @BindView(R.id.check_state_container)
    LinearLayout checkStateContainer;
    @BindView(R.id.start_time_tv)
    TextView startTimeTv;
    @BindView(R.id.end_time_tv)
    TextView endTimeTv;
    @BindView(R.id.check_state_tv)
    TextView checkStateTv;
    @BindView(R.id.confirm_tv)
    TextView confirmTv;

    /**
     * Request codes tell onActivityResult which picker is answering.
     */
    private final int REQ_GET_START_TIME = 1;
    private final int REQ_GET_END_TIME = 2;
    private final int REQ_GET_SEARCH_TYPE = 3;

    /**
     * -1 means no date chosen; because these are static, any other screen reading them sees the
     * last confirmed or picked values.
     */
    public static int startTime = -1; // 开始时间
    public static int endTime = -1; // 结束时间
    public static int searchType = 0; // 查询类型，0=全部，1=正常，2=异常

    /**
     * The launching intent is reused as the result, so extras the caller put in come back along
     * with the filter values.
     */
    private Intent intent;

    private Button leftBtn;
    private Button rightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_record_filter);
        ButterKnife.bind(this);

        intent = getIntent();

        NavigationBar bar = findViewById(R.id.navigation_bar);
        leftBtn = bar.getBtn_left();
        rightBtn = bar.getBtn_right();
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Reset clears the labels and the static values but leaves the screen open.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimeTv.setText("请选择开始时间");
                endTimeTv.setText("请选择结束时间");
                checkStateTv.setText("全部");
                startTime = -1;
                endTime = -1;
                searchType = 0;
            }
        });

        // Restores labels from values chosen on an earlier visit; unset dates keep the layout's
        // prompt text.
        if (startTime != -1) {
            startTimeTv.setText(TimerTool.ConverTimeStamp5(startTime));
        }
        if (endTime != -1) {
            endTimeTv.setText(TimerTool.ConverTimeStamp5(endTime));
        }
        // A searchType outside 0..2 leaves the layout's default state text.
        if (searchType == 0) {
            checkStateTv.setText("全部");
        } else if (searchType == 1) {
            checkStateTv.setText("正常");
        } else if (searchType == 2) {
            checkStateTv.setText("异常");
        }
    }

    @OnClick(R.id.start_time_container)
    public void onStartTimeContainerClick() {
        Intent intent = new Intent();
        // The current value, when set, is passed so the picker can open at it; "OnlyDate" asks for
        // a date without a time.
        if (startTime != -1) {
            intent.putExtra("time", startTime);
        }
        intent.putExtra("OnlyDate", true);
        intent.setClass(CheckRecordFilterActivity.this, SelectTimeDialogActivity.class);
        startActivityForResult(intent, REQ_GET_START_TIME);
    }

    @OnClick(R.id.end_time_container)
    public void onEndTimeContainerClick() {
        Intent intent = new Intent();
        if (endTime != -1) {
            intent.putExtra("time", endTime);
        }
        intent.putExtra("OnlyDate", true);
        intent.setClass(CheckRecordFilterActivity.this, SelectTimeDialogActivity.class);
        startActivityForResult(intent, REQ_GET_END_TIME);
    }

    @OnClick(R.id.check_state_container)
    public void onCheckStateContainerClick() {
        // Item ids match the searchType codes 0/1/2, so the returned item_id can be stored
        // directly.
        List<SelectItem> types = new ArrayList<>();
        SelectItem all = new SelectItem();
        all.setItem_id(0);
        all.setItem_name("全部");
        types.add(all);
        SelectItem normal = new SelectItem();
        normal.setItem_id(1);
        normal.setItem_name("正常");
        types.add(normal);
        SelectItem abnormal = new SelectItem();
        abnormal.setItem_id(2);
        abnormal.setItem_name("异常");
        types.add(abnormal);
        Intent intent = new Intent();
        intent.putExtra("Title", "打卡状态");
        // The cast picks the Serializable overload of putExtra, which List alone would not match.
        intent.putExtra("SelectItems", (ArrayList) types);
        intent.setClass(CheckRecordFilterActivity.this, SingleSelectDialogActivity.class);
        startActivityForResult(intent, REQ_GET_SEARCH_TYPE);
    }

    @OnClick(R.id.confirm_tv)
    public void onConfirmClick() {
        // The order check runs only when both dates are set; for example start 20 and end 10 shows
        // the toast and stays, while equal dates pass.
        if (startTime > 0 && endTime > 0 && startTime > endTime) {
            CustomToast.makeText(CheckRecordFilterActivity.this, "开始时间不能大于结束时间", 1500).show();
            return;
        }
        // Unset dates are returned as -1, so the caller must treat -1 as no limit.
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("searchType", searchType);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is RESULT_OK; a cancelled picker leaves the stored value and label unchanged.
        if (resultCode == -1) {
            if (requestCode == REQ_GET_START_TIME) {
                startTime = data.getIntExtra("TimeInt", -1);
                startTimeTv.setText(TimerTool.ConverTimeStamp5(startTime));
            } else if (requestCode == REQ_GET_END_TIME) {
                endTime = data.getIntExtra("TimeInt", -1);
                endTimeTv.setText(TimerTool.ConverTimeStamp5(endTime));
            } else if (requestCode == REQ_GET_SEARCH_TYPE) {
                searchType = data.getIntExtra("item_id", 0);
                // The label comes from the picker's item_name rather than being mapped from the
                // id.
                checkStateTv.setText(data.getStringExtra("item_name"));
            }
        }
    }
}
