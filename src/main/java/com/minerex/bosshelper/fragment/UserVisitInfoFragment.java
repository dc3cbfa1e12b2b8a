/*
 * Presents a one-slice pie chart showing whether today's visit is complete. It reads the static
 * todayBean from ShowUserTodayDataActivity, which must already hold data when this view is
 * created. The visit flag chooses an orange completed slice or a gray incomplete one, both labeled
 * to match.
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

public class UserVisitInfoFragment extends BaseFragment {

    /**
     * Pie chart from this layout, filled a single time as the view is created.
     */
    private PieChart pieChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_visit_info, container, false);
        pieChart = (PieChart) view.findViewById(R.id.pie_chart);

        // When the bean is null nothing is drawn, yet the view is still handed back.
        if(ShowUserTodayDataActivity.todayBean != null){
            MPPieChartDataBean dataBean = new MPPieChartDataBean();
            ArrayList<MPPieChartDataBean> pieChartDataList = new ArrayList<>();

            // Only a visit flag equal to 1 shows completion; 0 or any other value selects the gray
            // slice.
            if(ShowUserTodayDataActivity.todayBean.getVisit() == 1){  //拜访已完成
                dataBean.setColor(getResources().getColor(R.color.chart_orange));
                dataBean.setxValue("拜访已完成");
                // With one entry of value 1, that slice takes up the entire chart.
                dataBean.setyValue(1f);
                pieChartDataList.add(dataBean);
                MPChartUtils.showPieChart(pieChart, pieChartDataList, 90, false, false,
                        false, "拜访已完成", 16);
            }else{                                                    //拜访未完成
                dataBean.setColor(getResources().getColor(R.color.chart_gray));
                dataBean.setxValue("拜访未完成");
                dataBean.setyValue(1f);
                pieChartDataList.add(dataBean);
                MPChartUtils.showPieChart(pieChart, pieChartDataList, 90, false, false,
                        false, "拜访未完成", 16);
            }
        }

        return view;
    }

}
