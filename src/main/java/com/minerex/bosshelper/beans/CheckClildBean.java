package com.minerex.bosshelper.beans;

/**
 * 考勤分组下的一项
 */
public class CheckClildBean {

}
