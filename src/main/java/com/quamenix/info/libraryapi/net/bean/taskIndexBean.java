/*
 * Holds three task counts, for the past week, for today and in total, as Strings that the getters
 * return unchanged.
 */
package com.quamenix.info.libraryapi.net.bean;

public class taskIndexBean extends BaseBean {
	// 指派给我到任务状态数量
	public String weekNum; //近一周到任务数
	public String todayNum; //当天到任务数
	public String allNum; //全部任务数

	public String getWeekNum() {
		return weekNum;
	}

	public String getTodayNum() {
		return todayNum;
	}

	public String getAllNum() {
		return allNum;
	}
}
