/*
 * Renders a one-slice pie chart that tells whether today's task is complete. It depends on the
 * static todayBean on ShowUserTodayDataActivity being assigned before this fragment builds its
 * view. The task flag decides between an orange done slice and a gray not-done slice, each with
 * matching label text.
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

public class UserTaskInfoFragment extends BaseFragment {

    /**
     * Chart looked up in the inflated layout and filled during onCreateView.
     */
    private PieChart pieChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_task_info, container, false);
        pieChart = (PieChart) view.findViewById(R.id.pie_chart);

        // If no bean is available, the chart receives no data and the plain view is returned.
        if(ShowUserTodayDataActivity.todayBean != null){
            MPPieChartDataBean dataBean = new MPPieChartDataBean();
            ArrayList<MPPieChartDataBean> pieChartDataList = new ArrayList<>();

            // The task counts as done only when the flag is exactly 1; anything else goes to the
            // gray case.
            if(ShowUserTodayDataActivity.todayBean.getTask() == 1){  //任务已完成
                dataBean.setColor(getResources().getColor(R.color.chart_orange));
                dataBean.setxValue("任务已完成");
                // A lone value of 1 fills the whole pie; the branch changes only color and label.
                dataBean.setyValue(1f);
                pieChartDataList.add(dataBean);
                MPChartUtils.showPieChart(pieChart, pieChartDataList, 90, false, false,
                        false, "任务已完成", 16);
            }else{                                                   //任务未完成
                dataBean.setColor(getResources().getColor(R.color.chart_gray));
                dataBean.setxValue("任务未完成");
                dataBean.setyValue(1f);
                pieChartDataList.add(dataBean);
                MPChartUtils.showPieChart(pieChart, pieChartDataList, 90, false, false,
                        false, "任务未完成", 16);
            }
        }

        return view;
    }

}
