package com.minerex.bosshelper.beans;

/**
 * 发货单明细
 */
public class SendOrderDocDetail {

}
