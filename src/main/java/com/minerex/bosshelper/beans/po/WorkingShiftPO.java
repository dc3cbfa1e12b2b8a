package com.minerex.bosshelper.beans.po;

/**
 * 班次
 */
public class WorkingShiftPO {

}
