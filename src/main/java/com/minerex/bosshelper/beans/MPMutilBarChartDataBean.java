/*
 * One group in a grouped bar chart: a single x label with a list of y values and a list of colors.
 */
package com.minerex.bosshelper.beans;

import java.util.ArrayList;

/**
 * 分组柱状图的一组数据
 */
public class MPMutilBarChartDataBean {

    private String xValue;
    /**
     * Both lists are stored as passed, by reference, and nothing here checks that they have the
     * same length.
     */
    private ArrayList<Double> yValues;
    private ArrayList<Integer> colors;

    public String getxValue() {
        return xValue;
    }

    public void setxValue(String xValue) {
        this.xValue = xValue;
    }

    public ArrayList<Double> getyValues() {
        return yValues;
    }

    public void setyValues(ArrayList<Double> yValues) {
        this.yValues = yValues;
    }

    public ArrayList<Integer> getColors() {
        return colors;
    }

    public void setColors(ArrayList<Integer> colors) {
        this.colors = colors;
    }

}
