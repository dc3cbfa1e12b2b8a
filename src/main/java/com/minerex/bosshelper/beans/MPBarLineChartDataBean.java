/*
 * One bar or line point: a string x label and a double y value, plus an attached object that has a
 * getter but no setter here, so it stays null unless something outside fills it.
 */
package com.minerex.bosshelper.beans;

/**
 * 柱状图、折线图的一项数据
 */
public class MPBarLineChartDataBean {

    private String xValue;
    private double yValue;
    private Object object;

    public String getxValue() {
        return xValue;
    }

    public void setxValue(String xValue) {
        this.xValue = xValue;
    }

    public double getyValue() {
        return yValue;
    }

    public void setyValue(double yValue) {
        this.yValue = yValue;
    }

    public Object getObject() {
        return object;
    }

}
