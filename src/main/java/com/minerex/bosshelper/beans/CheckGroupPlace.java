package com.minerex.bosshelper.beans;

/**
 * 考勤组拥有的地点
 */
public class CheckGroupPlace {

}
