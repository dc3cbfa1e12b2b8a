/*
 * Carries one report row of sales and refund totals: counts are Integer, money and quantity totals
 * are Double, and every field has a getter and setter that store and return the value unchanged.
 * The class computes no derived figure, such as a net total of orders minus refunds.
 */
package com.minerex.bosshelper.beans;

public class GoodsSaleOrderReport {
    private Integer id;
    private String productName;//商品名称
    private Integer goodsTypeId;//商品类型ID
    private String goodsTypeName;//商品类型名称
    /**
     * Counts are boxed Integer, so an unset count reads as null rather than 0, and adding it to an
     * int unboxes it and throws NullPointerException.
     */
    private Integer totalOrderCount;//销售单总单数
    private Integer totalRefundCount;//退货单总单数
    /**
     * Sums are binary Double, so decimal amounts may not be held exactly: 0.1 + 0.2 gives
     * 0.30000000000000004, which shows up when these totals are compared or added.
     */
    private Double totalOrderSum;//销售单总金额
    private Double totalRefundSum;//退货单总金额
    private Double totalOrderAmount;//销售单总数量
    private Double totalRefundAmount;//退货单总数量
    private Double shouldPrice;//销售单尺寸对应的成本价

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getGoodsTypeId() {
        return goodsTypeId;
    }

    public void setGoodsTypeId(Integer goodsTypeId) {
        this.goodsTypeId = goodsTypeId;
    }

    public String getGoodsTypeName() {
        return goodsTypeName;
    }

    public void setGoodsTypeName(String goodsTypeName) {
        this.goodsTypeName = goodsTypeName;
    }

    public Integer getTotalOrderCount() {
        return totalOrderCount;
    }

    public void setTotalOrderCount(Integer totalOrderCount) {
        this.totalOrderCount = totalOrderCount;
    }

    public Integer getTotalRefundCount() {
        return totalRefundCount;
    }

    public void setTotalRefundCount(Integer totalRefundCount) {
        this.totalRefundCount = totalRefundCount;
    }

    public Double getTotalOrderSum() {
        return totalOrderSum;
    }

    public void setTotalOrderSum(Double totalOrderSum) {
        this.totalOrderSum = totalOrderSum;
    }

    public Double getTotalRefundSum() {
        return totalRefundSum;
    }

    public void setTotalRefundSum(Double totalRefundSum) {
        this.totalRefundSum = totalRefundSum;
    }

    public Double getTotalOrderAmount() {
        return totalOrderAmount;
    }

    public void setTotalOrderAmount(Double totalOrderAmount) {
        this.totalOrderAmount = totalOrderAmount;
    }

    public Double getTotalRefundAmount() {
        return totalRefundAmount;
    }

    public void setTotalRefundAmount(Double totalRefundAmount) {
        this.totalRefundAmount = totalRefundAmount;
    }

    public Double getShouldPrice() {
        return shouldPrice;
    }

    public void setShouldPrice(Double shouldPrice) {
        this.shouldPrice = shouldPrice;
    }
}
