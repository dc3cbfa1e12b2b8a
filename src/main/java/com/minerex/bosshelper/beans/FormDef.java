/*
 * Read-only custom form menu entry. formType reads 0 when unset, which matches neither constant.
 */
package com.minerex.bosshelper.beans;

/**
 * 自定义表单菜单项
 */
public class FormDef {

    /**
     * 自定义表单
     */
    public static final int SUPER_FORM_TYPE_CUSTOM_FORM = 1;
    /**
     * 自定义报表
     */
    public static final int SUPER_FORM_TYPE_CUSTOM_REPORT = 2;

    private int id;
    private String title;
    private int formType;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getFormType() {
        return formType;
    }

}
