/*
 * A working shift that adds, to the inherited shift fields, the list of its daily time slots,
 * which stays null until setWorkingShiftTimeList is called.
 */
package com.minerex.bosshelper.beans;

import com.minerex.bosshelper.beans.po.WorkingShiftPO;
import com.minerex.bosshelper.beans.po.WorkingShiftTimePO;

import java.util.List;

/**
 * 班次类
 * 
 */
public class WorkingShift extends WorkingShiftPO {

	protected List<WorkingShiftTimePO> workingShiftTimeList;

	public List<WorkingShiftTimePO> getWorkingShiftTimeList() {
		return workingShiftTimeList;
	}

	public void setWorkingShiftTimeList(
			List<WorkingShiftTimePO> workingShiftTimeList) {
		this.workingShiftTimeList = workingShiftTimeList;
	}

}
