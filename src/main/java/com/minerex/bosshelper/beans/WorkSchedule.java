/*
 * A schedule entry that adds its WorkingShift to the inherited schedule fields and orders entries
 * by date, so sorting a list of them puts the earliest date first.
 */
package com.minerex.bosshelper.beans;

import com.minerex.bosshelper.beans.po.WorkSchedulePO;

/**
 * 排班类
 * 
 */
public class WorkSchedule extends WorkSchedulePO implements Comparable<WorkSchedule> {

	/**
	 * 未安排班次
	 */
	public static int NOT_SCHEDULE = -1;
	/**
	 * 休息日
	 */
	public static int REST_DAY = 0;

	protected WorkingShift workingShift;

	public WorkingShift getWorkingShift() {
		return workingShift;
	}

	public void setWorkingShift(WorkingShift workingShift) {
		this.workingShift = workingShift;
	}

	/**
	 * For dates 5 and 9 this returns -1, and equal dates return 0 whatever the other fields hold.
	 */
	@Override
	public int compareTo(WorkSchedule another) {
		if (this.date < another.date) {
			return -1;
		} else if (this.date > another.date) {
			return 1;
		} else {
			return 0;
		}
	}

}
