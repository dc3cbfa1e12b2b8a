/*
 * Draws a one-slice pie chart showing whether the user has checked out today. It reads the static
 * todayBean on ShowUserTodayDataActivity, which has to be filled before onCreateView runs. The
 * status selects an orange or gray slice and its label.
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

public class UserCheckOutInfoFragment extends BaseFragment {

    /**
     * Chart from this fragment's layout, populated only while the view is built.
     */
    private PieChart pieChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_check_out_info, container, false);
        pieChart = (PieChart) view.findViewById(R.id.pie_chart);

        // A null bean leaves the chart empty; the inflated view is returned anyway.
        if(ShowUserTodayDataActivity.todayBean != null){
            MPPieChartDataBean dataBean = new MPPieChartDataBean();
            ArrayList<MPPieChartDataBean> pieChartDataList = new ArrayList<>();

            // The check-out flag must equal 1 for the orange state; any other number, such as 0,
            // shows the gray one.
            if(ShowUserTodayDataActivity.todayBean.getCheckOut() == 1){  //已签退
                dataBean.setColor(getResources().getColor(R.color.chart_orange));
                dataBean.setxValue("已签退");
                // One slice of value 1 makes up the entire chart, so the value itself carries no
                // count.
                dataBean.setyValue(1f);
                pieChartDataList.add(dataBean);
                MPChartUtils.showPieChart(pieChart, pieChartDataList, 90, false, false,
                        false, "已签退", 16);
            }else{                                                       //未签退
                dataBean.setColor(getResources().getColor(R.color.chart_gray));
                dataBean.setxValue("未签退");
                dataBean.setyValue(1f);
                pieChartDataList.add(dataBean);
                MPChartUtils.showPieChart(pieChart, pieChartDataList, 90, false, false,
                        false, "未签退", 16);
            }
        }

        return view;
    }

}
