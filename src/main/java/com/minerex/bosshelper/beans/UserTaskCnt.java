/*
 * Pairs a day string with a task count. The fields start lowercase, while the keys in the class
 * comment's sample start uppercase.
 */
package com.minerex.bosshelper.beans;

/**
 * 
 * @ClassName: UserTaskCnt
 * @Description: sample:{"DayInfo":"2015-10-19","TaskCnt":0}]}
 * 
 */
public class UserTaskCnt {

	/**
	 * The day stays as text in the sample's year-month-day form and is never parsed here.
	 */
	private String dayInfo;
	private int taskCnt;

	public String getDayInfo() {
		return dayInfo;
	}

	public void setDayInfo(String dayInfo) {
		this.dayInfo = dayInfo;
	}

	public int getTaskCnt() {
		return taskCnt;
	}

	public void setTaskCnt(int taskCnt) {
		this.taskCnt = taskCnt;
	}

}
