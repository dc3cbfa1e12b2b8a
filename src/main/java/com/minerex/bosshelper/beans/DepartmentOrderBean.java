/*
 * One row of an order statistics table, which may be the summary, a department or an employee. It
 * holds an order count and two money amounts as doubles. compareTo orders rows by objectType
 * alone.
 */
package com.minerex.bosshelper.beans;

/**
 * 部门/员工的订单统计行
 */
public class DepartmentOrderBean implements Comparable<DepartmentOrderBean> {

    private int id;
    private String name;
    private int objectType; // -1 汇总，0 部门，1 员工
    private int orderCount;
    private double saleSum;
    private double shouldPrice;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public double getSaleSum() {
        return saleSum;
    }

    public void setSaleSum(double saleSum) {
        this.saleSum = saleSum;
    }

    public double getShouldPrice() {
        return shouldPrice;
    }

    /**
     * 汇总行在前，然后部门，最后员工
     */
    @Override
    public int compareTo(DepartmentOrderBean another) {
        // Rows of the same kind compare equal, so a stable sort such as Collections.sort keeps
        // their incoming order; for example, types 1, -1, 0 sort to -1, 0, 1.
        if (objectType < another.objectType) {
            return -1;
        } else if (objectType > another.objectType) {
            return 1;
        } else {
            // A result of 0 for equal types means a sorted set keyed by this ordering would keep
            // only one row of each type.
            return 0;
        }
    }

}
