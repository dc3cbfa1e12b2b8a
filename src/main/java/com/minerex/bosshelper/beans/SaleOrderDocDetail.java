/*
 * Read-only sale order line: goods name, spec and unit, plus boxed price, amount and total.
 */
package com.minerex.bosshelper.beans;

/**
 * 销售单明细
 */
public class SaleOrderDocDetail {

    private String goodsName;
    private String spec;
    private Double price;
    private String unitName;
    private Double amount;
    /**
     * Stored as sent and never computed from price and amount; all three are boxed and may be
     * null.
     */
    private Double totalPrice;

    public String getGoodsName() {
        return goodsName;
    }

    public String getSpec() {
        return spec;
    }

    public Double getPrice() {
        return price;
    }

    public String getUnitName() {
        return unitName;
    }

    public Double getAmount() {
        return amount;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

}
