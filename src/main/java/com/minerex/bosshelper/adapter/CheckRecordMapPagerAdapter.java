/*
 * Feeds a ViewPager with one freshly inflated card per CheckRecord in the caller's list, which it
 * holds by reference. Each page object is its own view. instantiateItem inflates, fills and adds
 * it, and destroyItem removes it. getItemPosition makes every page rebuild on each data change.
 */
package com.minerex.bosshelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.CheckRecord;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;

import java.util.ArrayList;

/**
 * One card per check record of the day, below the map: kind and time, address, review state and
 * the reviewer's mark. The caller changes the records in place and calls notifyDataSetChanged.
 */
public class CheckRecordMapPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<CheckRecord> checkRecordList;

    public CheckRecordMapPagerAdapter(Context context, ArrayList<CheckRecord> checkRecordList) {
        this.context = context;
        this.checkRecordList = checkRecordList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of failing.
        return checkRecordList == null ? 0 : checkRecordList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.check_record_map_pager_item, container, false);
        CheckRecord record = checkRecordList.get(position);
        TextView typeTv = (TextView) view.findViewById(R.id.check_type_tv);
        TextView timeTv = (TextView) view.findViewById(R.id.check_time_tv);
        TextView addressTv = (TextView) view.findViewById(R.id.check_address_tv);
        TextView approveStateTv = (TextView) view.findViewById(R.id.approve_state_tv);
        TextView markTv = (TextView) view.findViewById(R.id.mark_tv);

        String[] typeNames = {"签到", "签退", "中途打卡"};
        int recordType = record.getRecordType();
        // Record types 0 to 2 pick a name; any other value leaves the label blank.
        typeTv.setText(recordType >= 0 && recordType < typeNames.length ? typeNames[recordType] : "");
        // Missing sign-in (2) and sign-out (3) records have no punch time.
        boolean missing = record.getIsNormal() == 2 || record.getIsNormal() == 3;
        // In that case time_stamp is never passed to TimerTool.
        timeTv.setText(missing ? "未打卡" : TimerTool.ConverTimeStamp4(record.getTime_stamp()));
        addressTv.setText("地点:" + (StringUtils.isStrEmpty(record.getAddress()) ? "暂无" : record.getAddress()));
        String[] stateNames = {"", "待审批", "已驳回", "已通过"};
        int state = record.getState();
        // States 1 to 3 have names; 0 or an out-of-range value shows nothing.
        approveStateTv.setText(state > 0 && state < stateNames.length ? stateNames[state] : "");
        // Only the rejected state 2 is red; every other state, 0 included, is blue.
        approveStateTv.setTextColor(context.getResources().getColor(state == 2 ? R.color.check_state_red : R.color.check_state_blue));
        markTv.setText("批注:" + (StringUtils.isStrEmpty(record.getMark()) ? "暂无" : record.getMark()));
        // An abnormal record not yet approved shows its kind and time in red.
        int color = context.getResources().getColor(record.getIsNormal() != 0 && state != 3 ? R.color.check_state_red : R.color.text_color);
        typeTv.setTextColor(color);
        timeTv.setTextColor(color);
        // Inflated with attachToRoot false and added here exactly once, since the pager expects
        // instantiateItem to add the view itself.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Every page is built again on notifyDataSetChanged, so an approval or an explanation shows
     * at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
