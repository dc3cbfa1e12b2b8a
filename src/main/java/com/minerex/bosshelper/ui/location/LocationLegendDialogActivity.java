/*
 * Builds a legend dialog entirely in code. Two pairs of parallel arrays, one for markers and one
 * for track-line textures, are turned in order into icon-and-text rows, markers first. Tapping
 * outside or on the close text dismisses it.
 */
package com.minerex.bosshelper.ui.location;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.ui.base.BaseDialogActivity;
import com.minerex.bosshelper.util.ScreenUtil;

/**
 * 图例: what each marker and track line on LocationNowActivity's map means, drawn with the same
 * pictures the map uses.
 */
public class LocationLegendDialogActivity extends BaseDialogActivity {

    /**
     * Each icon pairs with the MARKER_NAMES entry at the same index, so both arrays must keep the
     * same order and length. The loop runs over this array, so a shorter name array would throw.
     */
    private static final int[] MARKER_ICONS = {R.drawable.marker_green, R.drawable.marker_gray,
            R.drawable.gps_start_point, R.drawable.gps_end_point, R.drawable.location_white,
            R.drawable.gps_stay_point, R.drawable.gps_check_point, R.drawable.gps_offline_point,
            R.drawable.gps_online_point, R.drawable.location_capture_marker_icon,
            R.drawable.location_visit_marker_icon, R.drawable.unselect_local_client_marker};
    private static final String[] MARKER_NAMES = {"员工位置（30分钟内有定位）", "员工位置（超过30分钟无定位）",
            "轨迹起点", "轨迹终点", "定位点", "停留点", "考勤打卡点", "离线点", "上线点", "拍照上传", "拜访/终端签到签退", "附近客户"};
    /**
     * Paired by index with LINE_NAMES under the same rule. Lines are drawn 36 by 8 dp, wider than
     * tall, so each texture shows as a strip.
     */
    private static final int[] LINE_TEXTURES = {R.drawable.track_texture, R.drawable.track_move_texture,
            R.drawable.track_offline_texture, R.drawable.track_fuzzy_texture, R.drawable.track_offwork_texture};
    private static final String[] LINE_NAMES = {"正常轨迹", "移动轨迹", "离线轨迹", "离线前后的模糊轨迹", "下班轨迹"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_legend_dialog);
        setFinishOnTouchOutside(true);
        LinearLayout container = (LinearLayout) findViewById(R.id.legend_container);
        // Converted once and reused, so every marker gets the same 24 dp square.
        int iconSize = ScreenUtil.dip2px(this, 24);
        for (int i = 0; i < MARKER_ICONS.length; i++) {
            addRow(container, MARKER_ICONS[i], MARKER_NAMES[i], iconSize, iconSize);
        }
        for (int i = 0; i < LINE_TEXTURES.length; i++) {
            addRow(container, LINE_TEXTURES[i], LINE_NAMES[i], ScreenUtil.dip2px(this, 36), ScreenUtil.dip2px(this, 8));
        }
        findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addRow(LinearLayout container, int drawable, String name, int width, int height) {
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtil.dip2px(this, 6);
        row.setPadding(0, padding, 0, padding);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(width, height);
        // Markers and lines share one column, so the texts line up.
        iconParams.rightMargin = ScreenUtil.dip2px(this, 12) + ScreenUtil.dip2px(this, 36) - width;
        ImageView icon = new ImageView(this);
        // FIT_XY stretches the picture to exactly the given box, so a line texture fills its strip
        // whatever its own size.
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setImageResource(drawable);
        row.addView(icon, iconParams);
        TextView text = new TextView(this);
        text.setText(name);
        text.setTextSize(14);
        text.setTextColor(getResources().getColor(R.color.text_color));
        row.addView(text);
        container.addView(row);
    }
}
