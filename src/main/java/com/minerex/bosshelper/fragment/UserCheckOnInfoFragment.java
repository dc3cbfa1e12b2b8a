/*
 * Draws a one-slice pie chart that shows whether the user has checked in today. The status comes
 * from the static todayBean on ShowUserTodayDataActivity, so it must be set before this view is
 * created. The status picks the slice color and the label.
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

public class UserCheckOnInfoFragment extends BaseFragment {

    /**
     * Chart found in the inflated layout and filled once during view creation.
     */
    private PieChart pieChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_check_on_info, container, false);
        pieChart = (PieChart) view.findViewById(R.id.pie_chart);

        // With no bean the chart gets no data, but the view is still returned.
        if(ShowUserTodayDataActivity.todayBean != null){
            MPPieChartDataBean dataBean = new MPPieChartDataBean();
            ArrayList<MPPieChartDataBean> pieChartDataList = new ArrayList<>();

            // Only exactly 1 counts as checked in; 0 or any other value takes the gray branch.
            if(ShowUserTodayDataActivity.todayBean.getCheckIn() == 1){  //已签到
                dataBean.setColor(getResources().getColor(R.color.chart_orange));
                dataBean.setxValue("已签到");
                // A single entry with value 1 fills the whole pie, so only its color and label
                // differ between branches.
                dataBean.setyValue(1f);
                pieChartDataList.add(dataBean);
                MPChartUtils.showPieChart(pieChart, pieChartDataList, 90, false, false,
                        false, "已签到", 16);
            }else{                                                      //未签到
                dataBean.setColor(getResources().getColor(R.color.chart_gray));
                dataBean.setxValue("未签到");
                dataBean.setyValue(1f);
                pieChartDataList.add(dataBean);
                MPChartUtils.showPieChart(pieChart, pieChartDataList, 90, false, false,
                        false, "未签到", 16);
            }
        }

        return view;
    }

}
