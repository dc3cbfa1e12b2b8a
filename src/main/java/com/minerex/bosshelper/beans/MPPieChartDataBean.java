/*
 * One pie slice: a label, a float value, an int color, and an attached object with no setter here.
 */
package com.minerex.bosshelper.beans;

/**
 * 饼图的一项数据
 */
public class MPPieChartDataBean {

    private String xValue;
    /**
     * float here, while the bar and line bean uses double for y.
     */
    private float yValue;
    /**
     * An unset color reads 0.
     */
    private int color;
    private Object object;

    public String getxValue() {
        return xValue;
    }

    public void setxValue(String xValue) {
        this.xValue = xValue;
    }

    public float getyValue() {
        return yValue;
    }

    public void setyValue(float yValue) {
        this.yValue = yValue;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Object getObject() {
        return object;
    }

}
