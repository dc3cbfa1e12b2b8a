/*
 * Shows a one-slice pie chart telling whether the user's daily report has been submitted. The flag
 * is read from the static todayBean on ShowUserTodayDataActivity, which must hold today's data
 * before the view is inflated. An orange or gray slice and its label are chosen from that flag.
 */
package com.minerex.bosshelper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.PieChart;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.MPPieChartDataBean;
import com.minerex.bosshelper.ui.ShowUserTodayDataActivity;
import com.minerex.bosshelper.util.MPChartUtils;

import java.util.ArrayList;

public class UserDailyInfoFragment extends BaseFragment {

    /**
     * Pie chart from the layout, given data once inside onCreateView.
     */
    private PieChart pieChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_daily_info, container, false);
        pieChart = (PieChart) view.findViewById(R.id.pie_chart);

        // Without a bean no data set is built and the chart stays empty.
        if(ShowUserTodayDataActivity.todayBean != null){
            MPPieChartDataBean dataBean = new MPPieChartDataBean();
            ArrayList<MPPieChartDataBean> pieChartDataList = new ArrayList<>();

            // Only a daily flag of exactly 1 means submitted; every other value is treated as not
            // submitted.
            if(ShowUserTodayDataActivity.todayBean.getDaily() == 1){  //日报已提交
                dataBean.setColor(getResources().getColor(R.color.chart_orange));
                dataBean.setxValue("日报已提交");
                // The sole entry has value 1, so it covers the full circle whatever the status.
                dataBean.setyValue(1f);
                pieChartDataList.add(dataBean);
                MPChartUtils.showPieChart(pieChart, pieChartDataList, 90, false, false,
                        false, "日报已提交", 16);
            }else{                                                   //日报未提交
                dataBean.setColor(getResources().getColor(R.color.chart_gray));
                dataBean.setxValue("日报未提交");
                dataBean.setyValue(1f);
                pieChartDataList.add(dataBean);
                MPChartUtils.showPieChart(pieChart, pieChartDataList, 90, false, false,
                        false, "日报未提交", 16);
            }
        }

        return view;
    }

}
