/*
 * Read-only client purpose option: an id paired with its display name.
 */
package com.minerex.bosshelper.beans;

/**
 * 客户意向
 */
public class PurposeBean {

    private int purposeId;
    private String purposeName;

    public int getPurposeId() {
        return purposeId;
    }

    public String getPurposeName() {
        return purposeName;
    }

}
