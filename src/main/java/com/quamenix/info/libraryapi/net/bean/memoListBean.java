/*
 * Holds one memo and its schedule. It has a title and body, time-of-day parts sec, min and hour,
 * day and week values, and the option fields weekOpts, monthOpts, dayOfMonth and lastdayofmonth.
 * cycleType names the repeat pattern listed in its comment. Every field is a String, and each
 * getter returns the stored value unchanged.
 */
package com.quamenix.info.libraryapi.net.bean;

public class memoListBean extends BaseBean{
	public String day; //开始时间
	public String week; //开始时间
	public String id; //备忘ID
	public String title; //备忘标题
	public String body; //备忘内容
	public String userId; //用户ID
	/**
	 * The time parts are separate Strings, so building a time means parsing each one; hour "8",
	 * min "30" and sec "0" give 8:30:00.
	 */
	public String sec; //秒
	public String min; //分
	public String hour; //时
	public String dayOfMonth; //每月第一天
	public String lastdayofmonth; //每月最后一天
	public String weekOpts; // 周几
	public String monthOpts; //每月的第几天
	/**
	 * Compare it as a string against "1" to "6"; a null value matches none of the listed cycles.
	 */
	public String cycleType; //周期 1:每天 2:每年 3:每月 4:每周 5:模板（周几） 6:模板（每月的第几天）
	public String iconUrl;
	public String timestamp;

	public String getTimestamp() {
		return timestamp;
	}

	public String getIconUrl() { return iconUrl; }

	public String getWeek() {
		return week;
	}

	public String getTitle() {
		return title;
	}
	public String getBody() {
		return body;
	}
	public String getCycleType() {
		return cycleType;
	}
	public String getDayOfMonth() {
		return dayOfMonth;
	}
	public String getHour() {
		return hour;
	}
	public String getId() {
		return id;
	}
	public String getLastdayofmonth() {
		return lastdayofmonth;
	}
	public String getDay() {
		return day;
	}
	public String getMin() {
		return min;
	}
	public String getMonthOpts() {
		return monthOpts;
	}
	public String getSec() {
		return sec;
	}
	public String getUserId() {
		return userId;
	}
	public String getWeekOpts() {
		return weekOpts;
	}

	@Override
	public String toString() {
		return "memoListBean{" +
				"iconUrl='" + iconUrl + '\'' +
				"iconUrl='" + timestamp + "'" +
				"day='" + day + '\'' +
				", week='" + week + '\'' +
				", id='" + id + '\'' +
				", title='" + title + '\'' +
				", body='" + body + '\'' +
				", userId='" + userId + '\'' +
				", sec='" + sec + '\'' +
				", min='" + min + '\'' +
				", hour='" + hour + '\'' +
				", dayOfMonth='" + dayOfMonth + '\'' +
				", lastdayofmonth='" + lastdayofmonth + '\'' +
				", weekOpts='" + weekOpts + '\'' +
				", monthOpts='" + monthOpts + '\'' +
				", cycleType='" + cycleType + '\'' +
				'}';
	}
}
