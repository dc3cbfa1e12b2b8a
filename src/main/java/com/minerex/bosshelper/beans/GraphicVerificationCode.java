/*
 * Read-only captcha: a numeric id paired with the path of its picture.
 */
package com.minerex.bosshelper.beans;

/**
 * 图形验证码
 */
public class GraphicVerificationCode {

    private int id;
    private String picurl;

    public int getId() {
        return id;
    }

    public String getPicurl() {
        return picurl;
    }

}
