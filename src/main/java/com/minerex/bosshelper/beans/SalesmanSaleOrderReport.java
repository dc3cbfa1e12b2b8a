/*
 * Read-only sales summary per salesman; every number is boxed, so an absent value reads null and
 * unboxing it throws NullPointerException.
 */
package com.minerex.bosshelper.beans;

/**
 * 业务员销售统计
 */
public class SalesmanSaleOrderReport {

    private Integer userid;
    private String name;
    private Integer totalOrderCount;
    private Double shouldPrice;

    public Integer getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public Integer getTotalOrderCount() {
        return totalOrderCount;
    }

    public Double getShouldPrice() {
        return shouldPrice;
    }

}
