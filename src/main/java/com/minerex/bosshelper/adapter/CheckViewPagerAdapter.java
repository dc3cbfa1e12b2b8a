/*
 * Shows one ViewPager page per attendance period, taking check-in and check-out entries from the
 * list in pairs and deciding for each button whether it is clickable, shows a record, or is
 * flagged for review. The caller passes the list and, optionally, listeners for check-in, midway
 * and check-out taps; a tap reaches a listener only if one has been set and is otherwise ignored.
 * instantiateItem writes the passTime and inLimitSignTime flags onto the CheckEnable objects
 * before reading them, so building a page changes the list's entries. Calling setViewIdx and then
 * notifyDataSetChanged rebuilds every page through getItemPosition.
 */
package com.minerex.bosshelper.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.CheckEnable;
import com.minerex.bosshelper.beans.CheckRecord;
import com.minerex.bosshelper.util.TimerTool;

import java.util.List;

public class CheckViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Entries alternate check-in then check-out: index 2p is the check-in and 2p+1 the check-out
     * of page p.
     */
    private List<CheckEnable> checkEnableList;
    /**
     * Index of the highlighted page; it starts at the first page.
     */
    private int viewIdx=0;
    /**
     * Each of the three listeners may stay null; the click handlers check for null and then do
     * nothing.
     */
    private OnCheckInClickListener checkInClickListener;
    private OnMidwayCheckClickListener midwayCheckClickListener;
    private OnCheckOutClickListener checkOutClickListener;


    /**
     * The list is stored by reference, not copied, so changes made to it later appear after
     * notifyDataSetChanged.
     */
    public CheckViewPagerAdapter(Context context,List<CheckEnable> enableList){
        this.mContext=context;
        this.checkEnableList=enableList;
    }


    public void setCheckInClickListener(OnCheckInClickListener checkInClickListener) {
        this.checkInClickListener = checkInClickListener;
    }

    public void setMidwayCheckClickListener(OnMidwayCheckClickListener midwayCheckClickListener) {
        this.midwayCheckClickListener = midwayCheckClickListener;
    }

    public void setCheckOutClickListener(OnCheckOutClickListener checkOutClickListener) {
        this.checkOutClickListener = checkOutClickListener;
    }

    @Override
    public int getCount() {
        if(checkEnableList!=null){
            // Integer division pairs the entries: 4 entries give 2 pages, and with 5 entries the
            // last unpaired one is never shown. A null list gives no pages.
            return checkEnableList.size()/2;
        }
        return 0;
    }

    /**
     * Only the page whose index equals viewIdx keeps the layout's own background; every other page
     * gets the light background. Call notifyDataSetChanged afterwards so getItemPosition can
     * recreate the pages.
     */
    public void setViewIdx(int viewIdx) {
        this.viewIdx = viewIdx;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view==o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View convertView= LayoutInflater.from(mContext).inflate(R.layout.check_page_item,container,false);
        // The tag records the page position; NewCheckOnActivity reads it back from the pager's
        // children.
        convertView.setTag(position);
        LinearLayout view = (LinearLayout) convertView.findViewById(R.id.check_page_item_container);
        if(position!=viewIdx){
            view.setBackgroundResource(R.drawable.corner_check_title_light_bg);
        }

        // Page position p reads entries 2p and 2p+1, so page 1 uses indices 2 and 3.
        CheckEnable checkInEnable=checkEnableList.get(position*2);
        CheckEnable checkOutEnable=checkEnableList.get(position*2+1);

        int mStartTime=TimerTool.GetTodayBegin();
        int currentTime=TimerTool.GetCurrentTime();
        // Integer division truncates, so a difference of 33000 gives 550. The result is compared
        // directly with each entry's getTime value, so both must be on the same scale.
        int interval=(currentTime-mStartTime)/(60);//分钟计数
        //判断上班签到		1.首先要先验证考勤时间超过当前打卡操作 2.还要验证当前在限制打卡时间内，T-限制时间
        if(interval>checkInEnable.getTime()){
            checkInEnable.setPassTime(true);
        }else {
            checkInEnable.setPassTime(false);
        }
        // The sign-in window opens limitSignInTime before the scheduled time and has no upper
        // bound here. With time 540 and limit 30, any interval from 510 on is inside it.
        if(checkInEnable.isLimitSignIn()==1 && interval>=(checkInEnable.getTime()-checkInEnable.getLimitSignInTime())){
            checkInEnable.setInLimitSignTime(true);
        }else{
            checkInEnable.setInLimitSignTime(false);
        }

        //判断下班签退	1.首先要先验证当前时间超出上班打卡时间 2.其次要验证当前时间在限制打卡内 T+限制时间
        if(interval>checkOutEnable.getTime()){
            checkOutEnable.setPassTime(true);
        }else {
            checkOutEnable.setPassTime(false);
        }
        // The sign-out window closes limitSignOutTime after the scheduled time and has no lower
        // bound here. With time 1080 and limit 60, interval 1139 is inside it and 1140 is not.
        if(checkOutEnable.isLimitSignOut()==1 && interval<(checkOutEnable.getLimitSignOutTime()+checkOutEnable.getTime())){
            checkOutEnable.setInLimitSignTime(true);
        }else{
            checkOutEnable.setInLimitSignTime(false);
        }

        String mSignInTime=TimerTool.getCheckTimeFormat(checkInEnable.getTime());
        String mSignOutTime=TimerTool.getCheckTimeFormat(checkOutEnable.getTime());
        TextView check_time_title_tv = (TextView) convertView.findViewById(R.id.check_time_title_tv);
        TextView check_time_tv = (TextView) convertView.findViewById(R.id.check_time_tv);
        // With exactly one period (two entries) the title carries no number; otherwise pages are
        // numbered from 1.
        if(checkEnableList.size()==2){
            check_time_title_tv.setText("考勤时段");
        }else {
            check_time_title_tv.setText("考勤时段"+(position+1));
        }
        StringBuffer buffer = new StringBuffer();

        // Negative times are markers, not clock times: -1 and -2 replace the period text, and any
        // other value shows both times as formatted by TimerTool.
        if(checkInEnable.getTime()!=null && checkInEnable.getTime()==-1){
            buffer.append("今日未排班");
        }else if(checkInEnable.getTime()!=null && checkInEnable.getTime()==-2){
            buffer.append("今日休息");
        }else {
            buffer.append("上班");
            buffer.append(mSignInTime);
            buffer.append(" ");
            buffer.append("下班");
            buffer.append(mSignOutTime);
        }
        check_time_tv.setText(buffer.toString());

        TextView check_in_tv = (TextView) convertView.findViewById(R.id.check_in_tv);
        TextView midway_check_tv = (TextView) convertView.findViewById(R.id.midway_check_tv);
        TextView check_out_tv = (TextView) convertView.findViewById(R.id.check_out_tv);


        ImageView check_in_img = (ImageView) convertView.findViewById(R.id.check_in_img);
        ImageView midway_check_img = (ImageView) convertView.findViewById(R.id.midway_check_img);
        ImageView check_out_img = (ImageView) convertView.findViewById(R.id.check_out_img);

        LinearLayout check_in_container = (LinearLayout) convertView.findViewById(R.id.check_in_container);
        LinearLayout check_midway_container = (LinearLayout) convertView.findViewById(R.id.check_midway_container);
        LinearLayout check_out_container = (LinearLayout) convertView.findViewById(R.id.check_out_container);

        // An enable value of 1 means the user can still check in. Otherwise the existing record,
        // or the lack of one, decides the text, background, icon and tap target.
        if(checkInEnable.getEnable()==1){//可签到
            // When sign-in is limited and the current time is outside the window, the hint is
            // shown and no click listener is attached here, so tapping does nothing.
            if(checkInEnable.isLimitSignIn()==1 && !checkInEnable.isInLimitSignTime()){
                TextView not_in_sign_in_time_tv = (TextView) convertView.findViewById(R.id.not_in_sign_in_time_tv);
                not_in_sign_in_time_tv.setVisibility(View.VISIBLE);
            }else{
                check_in_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(checkInClickListener!=null){
                            checkInClickListener.onCheckInClick();
                        }
                    }
                });
            }
        }else if(checkInEnable.getCheckRecord()!=null) {//已签到
            CheckRecord checkInResord = checkInEnable.getCheckRecord();
            // For isNormal 2 the label depends on the time, not the record. After the scheduled
            // time it reads as not signed in and opens the exception handler unless state is 3;
            // before that time it shows the normal but unclickable sign-in button.
            if(checkInResord.getIsNormal()==2){//是否需要复核
                if(checkInEnable.isPassTime()){//签到限制时间段已过
                    check_in_tv.setText("未签到");
                    if(checkInResord.getState()!=3){
                        check_in_container.setBackgroundResource(R.drawable.check_item_corner_bg);
                        check_in_img.setImageResource(R.drawable.check_page_exception);
                        check_in_container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(checkInClickListener!=null){
                                    checkInClickListener.OnCheckInExceptionClick();
                                }
                            }
                        });
                    }else {
                        check_in_container.setBackgroundResource(R.drawable.check_corner_gray_bg);
                        check_in_img.setVisibility(View.GONE);
                        check_in_container.setOnClickListener(null);
                    }
                }else {
                    check_in_tv.setText("签到");
                    check_in_container.setBackgroundResource(R.drawable.check_corner_gray_bg);
                    check_in_img.setImageResource(R.drawable.check_in_img);
                    check_in_container.setOnClickListener(null);
                }
            }else if(checkInResord.getIsNormal()==0 || checkInResord.getState()==3){//已签到无需要复核
                check_in_img.setVisibility(View.GONE);
                check_in_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // The check time goes on a second line, and the text is reduced to 12sp for these
                // two-line labels.
                check_in_tv.setText("已签到\r\n"+TimerTool.ConverTimeStamp9(checkInResord.getTime_stamp()));
                check_in_container.setBackgroundResource(R.drawable.check_corner_gray_bg);
                check_in_container.setOnClickListener(null);
            } else {//已签到需要复核
                check_in_img.setImageResource(R.drawable.check_page_exception);
                check_in_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                check_in_tv.setText("已签到\r\n"+ TimerTool.ConverTimeStamp9(checkInResord.getTime_stamp()));
                check_in_container.setBackgroundResource(R.drawable.check_item_corner_bg);
                check_in_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(checkInClickListener!=null){
                            checkInClickListener.OnCheckInExceptionClick();
                        }
                    }
                });
            }
        }else if(checkInEnable.getCheckRecord()==null){//未签到
            if(checkInEnable.isPassTime()){//签到限制时间段已过
                check_in_img.setVisibility(View.GONE);
                check_in_container.setBackgroundResource(R.drawable.check_corner_gray_bg);
                check_in_tv.setText("未签到");
            }else {
                check_in_img.setImageResource(R.drawable.check_in_img);
                check_in_tv.setText("签到");
                check_in_container.setBackgroundResource(R.drawable.check_corner_gray_bg);
            }
        }

        check_midway_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(midwayCheckClickListener!=null){
                    midwayCheckClickListener.onMidwayCheckClick();
                }
            }
        });//无限制 所以直接设置为可操作

        // Check-out follows the same logic as check-in, using the sign-out window and isNormal 3
        // as the review value in place of 2.
        if(checkOutEnable.getEnable()==1){//可签退
            if(checkOutEnable.isLimitSignOut()==1 && !checkOutEnable.isInLimitSignTime()){
                TextView not_in_sign_out_time_tv = (TextView) convertView.findViewById(R.id.not_in_sign_out_time_tv);
                not_in_sign_out_time_tv.setVisibility(View.VISIBLE);
            }else{
                check_out_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(checkOutClickListener!=null){
                            checkOutClickListener.onCheckOutClick();
                        }
                    }
                });
            }
        }else if(checkOutEnable.getCheckRecord()!=null){//已签退
            CheckRecord checkOutResord = checkOutEnable.getCheckRecord();
            if(checkOutResord.getIsNormal()==3){//是否需要复核
                if(checkOutEnable.isPassTime()){
                    check_out_tv.setText("未签退");
                    if(checkOutResord.getState()!=3){
                        check_out_container.setBackgroundResource(R.drawable.check_item_corner_bg);
                        check_out_img.setImageResource(R.drawable.check_page_exception);
                        check_out_container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(checkOutClickListener!=null){
                                    checkOutClickListener.OnCheckOutExceptionClick();
                                }
                            }
                        });
                    }else {
                        check_out_container.setBackgroundResource(R.drawable.check_corner_gray_bg);
                        check_out_img.setVisibility(View.GONE);
                        check_out_container.setOnClickListener(null);
                    }
                }else {
                    check_out_container.setBackgroundResource(R.drawable.check_corner_gray_bg);
                    check_out_img.setImageResource(R.drawable.check_out_img);
                    check_out_tv.setText("签退");
                    check_out_container.setOnClickListener(null);
                }
            }else if(checkOutResord.getIsNormal()==0 || checkOutResord.getState()==3){//已签退无需要复核
                check_out_img.setVisibility(View.GONE);
                check_out_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                check_out_tv.setText("已签退\r\n"+ TimerTool.ConverTimeStamp9(checkOutResord.getTime_stamp()));
                check_out_container.setBackgroundResource(R.drawable.check_corner_gray_bg);
                check_out_container.setOnClickListener(null);
            } else {//已签退需要复核
                check_out_img.setImageResource(R.drawable.check_page_exception);
                check_out_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                check_out_tv.setText("已签退\r\n"+ TimerTool.ConverTimeStamp9(checkOutResord.getTime_stamp()));
                check_out_container.setBackgroundResource(R.drawable.check_item_corner_bg);
                check_out_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(checkOutClickListener!=null){
                            checkOutClickListener.OnCheckOutExceptionClick();
                        }
                    }
                });
            }
        }else if(checkOutEnable.getCheckRecord()==null){//未签退
            if(checkOutEnable.isPassTime()){
                check_out_img.setVisibility(View.GONE);
                check_out_container.setBackgroundResource(R.drawable.check_corner_gray_bg);
                check_out_tv.setText("未签退");
            }else {
                check_out_img.setImageResource(R.drawable.check_in_img);
                check_out_tv.setText("签退");
                check_out_container.setBackgroundResource(R.drawable.check_corner_gray_bg);
            }
        }

        // The page has to be added to the container here, because isViewFromObject compares the
        // returned object with the view itself.
        container.addView(convertView);
        return convertView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as POSITION_NONE, so notifyDataSetChanged destroys and
        // re-instantiates all pages and only the page at viewIdx keeps the highlight.
        if(object!=null){
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view returned by instantiateItem; nothing is cached, so a page is rebuilt
        // every time it is shown again.
        container.removeView((View)object);
    }


    public  interface OnMidwayCheckClickListener{
        void onMidwayCheckClick();
    }

    /**
     * onCheckInClick fires for an enabled check-in, and OnCheckInExceptionClick fires for a missed
     * check-in or a record awaiting review. Neither call receives the page position.
     */
    public  interface OnCheckInClickListener{
        void onCheckInClick();
        void OnCheckInExceptionClick();
    }

    /**
     * Same split as check-in: the first method is for an enabled check-out, the second for a
     * missed or flagged one.
     */
    public interface OnCheckOutClickListener{
        void onCheckOutClick();
        void OnCheckOutExceptionClick();
    }
}
