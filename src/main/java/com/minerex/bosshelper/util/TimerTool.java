/*
 * Converts between Unix timestamps in seconds and display strings, and formats durations, weekdays
 * and work-week masks. Most "current" getters start from GetCurrentTime, which adds a stored
 * "TimeDiff" offset from TrayPreferencesUtil to the device clock. The ConverTimeStamp variants and
 * the parsing helpers work only on the value passed in. Date conversions use SimpleDateFormat or
 * Calendar in the JVM default time zone, with a new formatter built on each call. Day-begin and
 * day-end stamps are made by formatting the date as a string and parsing it back with
 * GetTimeStampFromString2.
 */
package com.minerex.bosshelper.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TimerTool
{
	
	/**
	 * Every ConverTimeStamp variant takes seconds and multiplies by the long literal 1000l. The
	 * int is widened to long before the multiply, so stamps past about 24 days do not overflow
	 * int. Each variant differs only in its pattern, and the result is rendered in the default
	 * time zone with no TimeDiff applied.
	 */
	public static String ConverTimeStamp(int timeStamp){
		String scenicTime = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		scenicTime = format.format(new Date(timeStamp*1000l));
		return scenicTime;
		
	}
	
	public static String ConverTimeStamp2(int timeStamp){
		String timeStr = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		timeStr = format.format(new Date(timeStamp*1000l));
		return timeStr;
		
	}
	
	public static String ConverTimeStamp3(int timeStamp){
		String timeStr = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		timeStr = format.format(new Date(timeStamp*1000l));
		return timeStr;
		
	}
	
	public static String ConverTimeStamp4(int timeStamp){
		String timeStr = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		timeStr = format.format(new Date(timeStamp*1000l));
		return timeStr;
		
	}
	
	public static String ConverTimeStamp7(int timeStamp){
		String timeStr = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		timeStr = format.format(new Date(timeStamp*1000l));
		return timeStr;
		
	}
	public static String ConverTimeStamp5(int timeStamp){
		String timeStr = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		timeStr = format.format(new Date(timeStamp*1000l));
		return timeStr;
		
	}
	
	/**
	 * Drops the year, so stamps a whole number of years apart can print the same text.
	 */
	public static String ConverTimeStamp6(int timeStamp){
		String timeStr = "";
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		timeStr = format.format(new Date(timeStamp*1000l));
		return timeStr;
		
	}
	
	public static String ConverTimeStamp8(int timeStamp){
		String timeStr = "";
		SimpleDateFormat format = new SimpleDateFormat("MM-dd");
		timeStr = format.format(new Date(timeStamp*1000l));
		return timeStr;
		
	}
	public static String ConverTimeStamp9(int timeStamp){
		String timeStr = "";
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		timeStr = format.format(new Date(timeStamp*1000l));
		return timeStr;
		
	}
	
	public static String ConverTimeStamp10(int timeStamp){
		String timeStr = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		timeStr = format.format(new Date(timeStamp*1000l));
		return timeStr;
		
	}
	
	public static String ConverTimeStamp11(int timeStamp){
		String timeStr = "";
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		timeStr = format.format(new Date(timeStamp*1000l));
		return timeStr;
		
	} 
	
	/**
	 * Unlike ConverTimeStamp, the GetTimeString variants format the server-adjusted clock from
	 * GetCurrentTime rather than a passed-in stamp.
	 */
	public static String GetTimeString(){
		String TimeString = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		TimeString = format.format(new Date(GetCurrentTime()*1000l));
		return TimeString;
	}
	
	public static String GetTimeString2(){
		String TimeString = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		TimeString = format.format(new Date(GetCurrentTime()*1000l));
		return TimeString;
	}
	
	public static String GetTimeString3(){
		String TimeString = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		TimeString = format.format(new Date(GetCurrentTime()*1000l));
		return TimeString;
	}
	
	public static String GetTimeString4(){
		String TimeString = "";
		// Single-letter M and d print month and day without zero padding, so the same date is
		// shorter here than in GetTimeString3.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
		TimeString = format.format(new Date(GetCurrentTime()*1000l));
		return TimeString;
	}

	/**
	 * 获取以秒为单位的时间戳
	 */
	public static int GetTimeStamp(){
		return (int)(System.currentTimeMillis()/1000);
	}
	
	/**
	 * 获取当前服务器时间
	 */
	public static int GetCurrentTime(){
		// Starts from the device clock in whole seconds and adds the offset only once a main
		// context is available, so calls made earlier return plain device time.
		int retTimeStamp = GetTimeStamp();
		try {
			if (GlobalConfig.MAIN_Context != null) {
				// TimeDiff is read on every call and defaults to 0 when it was never stored. It is
				// added as a signed number of seconds.
				int timeDiff = TrayPreferencesUtil.getInstance(GlobalConfig.MAIN_Context).getInt("TimeDiff", 0);
				retTimeStamp = retTimeStamp + timeDiff;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure reading the offset yields 0, the epoch, rather than the unadjusted
			// device time; callers then format or compare against the epoch.
			retTimeStamp = 0;
		}
		return retTimeStamp;
	}
	
	/**
	 * 获取当天零点的时间戳
	 */
	public static int GetCurrentDate(){
		int retTimeStamp = 0;
		try {
			SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
			// DateFormat.format accepts a Number as epoch milliseconds. Formatting to the date
			// alone drops the time of day.
			String nowTime = formatter.format(GetCurrentTime()*1000l);
			// Parsing the date-only string back gives local midnight of that day, so the result is
			// the start of the current server-adjusted day in the default zone.
			Date nowDate = formatter.parse(nowTime);
			long nowTimeStamp = nowDate.getTime();
			
			retTimeStamp = (int)(nowTimeStamp/1000);
		} catch (Exception e) {
			e.printStackTrace();
			retTimeStamp = 0;
		}
		return retTimeStamp;
	}
	
	/**
	 * 获取当天开始的时间
	 * @return yyyy-M-d HH:mm
	 */
	public static String GetTodayBeginString(){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(GetCurrentTime()*1000l);
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the month+1 when appending below.
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		
		String hour = "00";
		String minute = "00";
		
		StringBuffer buffer = new StringBuffer(); 
		// Builds an unpadded string such as year-3-5 00:00 that GetTodayBegin feeds straight into
		// GetTimeStampFromString2.
		buffer.append(year).append("-").append(month+1).append("-").append(day).append(" ").append(hour).append(":").append(minute);
		
		return buffer.toString();
	}
	
	/**
	 * 获取当天结束的时间
	 * @return yyyy-M-d HH:mm
	 */
	public static String GetTodayEndString(){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(GetCurrentTime()*1000l);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		
		// The day end is the start of minute 23:59, so the matching stamp falls 59 seconds before
		// the next midnight.
		String hour = "23";
		String minute = "59";
		
		StringBuffer buffer = new StringBuffer(); 
		buffer.append(year).append("-").append(month+1).append("-").append(day).append(" ").append(hour).append(":").append(minute);
		
		return buffer.toString();
	}
	
	/**
	 * 获取当天开始的时间戳
	 */
	public static int GetTodayBegin(){
		String todayStart = GetTodayBeginString();
		// SimpleDateFormat parsing ignores pattern letter counts for numeric fields, so the
		// unpadded month and day still parse under yyyy-MM-dd HH:mm. A ParseException makes this
		// 0.
		return GetTimeStampFromString2(todayStart);
	}
	
	/**
	 * 获取当天结束的时间戳
	 */
	public static int GetTodayEnd(){
		String todayStart = GetTodayEndString();
		return GetTimeStampFromString2(todayStart);
	}
	
	public static String GetTimeStampString(){
		return "" + GetCurrentTime();
	}
	
	/**
	 * Each GetTimeStampFromString variant returns 0 when the text does not match its pattern.
	 * Because 0 is also the epoch, callers cannot tell a failure from a real zero stamp.
	 */
	public static int GetTimeStampFromString(String input){
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = formatter.parse(input);
		} catch (ParseException e) {
			return 0;
		}
        return (int)(date.getTime()/1000);
	}
	
	public static int GetTimeStampFromString2(String input){
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date;
		try {
			date = formatter.parse(input);
		} catch (ParseException e) {
			return 0;
		}
        return (int)(date.getTime()/1000);
	}
	
	public static int GetTimeStampFromString3(String input){
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
		Date date;
		try {
			date = formatter.parse(input);
		} catch (ParseException e) {
			return 0;
		}
        return (int)(date.getTime()/1000);
	}
	
	/**
	 * Converts "HH:mm" into minutes since midnight, not a timestamp; for example "08:30" gives
	 * 8*60+30 = 510. Empty input or a missing part returns 0.
	 */
	public static int GetTimeStampFromString4(String timeString){
		int minute = 0;
		if (StringUtils.isStrEmpty(timeString)) {
			return 0;
		}
		String[] timeArray = timeString.split(":");
		try {
			int hour = Integer.parseInt(timeArray[0]);
			minute = Integer.parseInt(timeArray[1]);
			minute = hour*60+minute;
		} catch (Exception e) {
			e.printStackTrace();
			// Also reached when there is no colon: timeArray[1] is out of bounds, and the
			// exception is caught here.
			minute = 0;
		}
		return minute;
	}
	
	public static int GetTimeStampFromString5(String input){
		// With only a time of day, the parsed Date falls on the epoch day in the default zone. In
		// a UTC zone "01:30" gives 5400, and zones east of UTC give smaller or negative values.
		SimpleDateFormat formatter=new SimpleDateFormat("HH:mm");
		Date date;
		try {
			date = formatter.parse(input);
		} catch (ParseException e) {
			return 0;
		}
        return (int)(date.getTime()/1000);
	}
	
	public static String GetStartMonthTime(){
		Calendar cal = Calendar.getInstance(); 
		cal.setTimeInMillis(GetCurrentTime()*1000l);
		// Calendar.set leaves milliseconds untouched, but the minute-precision pattern hides them
		// in the returned text.
		cal.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),1, 
                        0, 0, 0); 
		Date mon = cal.getTime(); 
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		return formatter.format(mon);
	}
	
	public static String GetEndMonthTime(){
		Calendar cal = Calendar.getInstance(); 
		cal.setTimeInMillis(GetCurrentTime()*1000l);
		// Lenient Calendar rolls MONTH+1 past December into January of the next year, so this
		// always returns the first day of the following month at 00:00 rather than the last day of
		// this one.
		cal.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH) + 1,1, 
                         0, 0, 0); 
		Date mon = cal.getTime(); 
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		return formatter.format(mon);
	}
	
	/**
	 * Breaks seconds into days, hours and minutes with Chinese unit labels. Seconds appear only
	 * when the total is under a minute. For example, 90061 is 1 day (86400), leaving 3661, which
	 * is 1 hour, leaving 61, which is 1 minute, giving "1天1小时1分钟". Zero gives "0秒".
	 */
	public static String GetTimePeriod(int timeStamp){
		String timePeriod = "";
		if (timeStamp >= 86400) {
			int day = timeStamp / 86400;
			timePeriod = day+ "天";
			timeStamp = timeStamp%86400;
			// Hours are shown only when the remainder after whole days reaches an hour. A day plus
			// under a minute shows just the day count.
			if (timeStamp >= 3600) {
				int hour = timeStamp / 3600;
				timePeriod += (hour + "小时");
				timeStamp = timeStamp%3600;
				if (timeStamp >= 60) {
					int minute = timeStamp / 60;
					timePeriod += (minute + "分钟");
				}
			}else {
				if (timeStamp >= 60) {
					int minute = timeStamp / 60;
					timePeriod += (minute + "分钟");
				}
			}
		}else {
			if (timeStamp >= 3600) {
				int hour = timeStamp / 3600;
				timePeriod += (hour + "小时");
				timeStamp = timeStamp%3600;
				if (timeStamp >= 60) {
					int minute = timeStamp / 60;
					timePeriod += (minute + "分钟");
				}
			}else {
				if (timeStamp >= 60) {
					int minute = timeStamp / 60;
					timePeriod += (minute + "分钟");
				}else {
					timePeriod += (timeStamp+"秒");
				}
			}
		}
		return timePeriod;
	}
	
	/**
	 * Hours, minutes and seconds with zero parts omitted. For example, 3725 gives "1时2分5秒" and
	 * 3605 gives "1时5秒". Zero yields an empty string.
	 */
	public static String GetTimePeriod2(int timeStamp){
		String timePeriod = "";
		if (timeStamp >= 3600) {
			int hour = timeStamp / 3600;
			timePeriod += (hour + "时");
			timeStamp = timeStamp%3600;
			if (timeStamp >= 60) {
				int minute = timeStamp / 60;
				timePeriod += (minute + "分");
				timeStamp = timeStamp%60;
				if (timeStamp != 0) {
					timePeriod += (timeStamp + "秒");
				}
			}else {
				if (timeStamp != 0) {
					timePeriod += (timeStamp + "秒");
				}
			}
		}else {
			if (timeStamp >= 60) {
				int minute = timeStamp / 60;
				timePeriod += (minute + "分");
				timeStamp = timeStamp%60;
				if (timeStamp != 0) {
					timePeriod += (timeStamp + "秒");
				}
			}else {
				if (timeStamp != 0) {
					timePeriod += (timeStamp + "秒");
				}
			}
		}
		return timePeriod;
	}
	
	public static String GetTimePeriod3(int timeStamp){
		String timePeriod = "";
		if (timeStamp >= 3600) {
			float minute = (float)timeStamp / (float)3600;
			// Rounds the hours to two decimals first, then %.1f rounds again to one. For example,
			// 5400 gives 1.5, printed "1.5小时".
			minute = (float)(Math.round(minute*100)/100.0);
			timePeriod = String.format("%.1f", minute) + "小时";
		}else {
			if (timeStamp >= 60) {
				float minute = (float)timeStamp / (float)60;
				// Rounds minutes to the nearest whole number, so 90 seconds gives 1.5, which
				// rounds to 2 and prints "2分". Anything under 60 seconds shows "0分".
				minute = (float)(Math.round(minute)/1.0);
				timePeriod = String.format("%.0f", minute) + "分";
			}else {
				timePeriod = "0" + "分";
			}
		}
		return timePeriod;
	}
	
	public static String GetTimePeriod4(int minute){
		// Converts minutes to seconds and then follows the GetTimePeriod3 rules. Since the value
		// is a multiple of 60, the minute branch is exact; for example, 90 gives "1.5小时".
		int timeStamp = 60 * minute;
		String timePeriod = "";
		if (timeStamp >= 3600) {
			float minute1 = (float)timeStamp / (float)3600;
			minute1 = (float)(Math.round(minute1*100)/100.0);
			timePeriod = String.format("%.1f", minute1) + "小时";
		}else {
			if (timeStamp >= 60) {
				float minute1 = (float)timeStamp / (float)60;
				minute1 = (float)(Math.round(minute1)/1.0);
				timePeriod = String.format("%.0f", minute1) + "分";
			}else {
				timePeriod = "0" + "分";
			}
		}
		return timePeriod;
	}
	
	public static String getCheckTimeFormat(int minute) {
    	// Minutes of day to zero-padded "HH:mm", the inverse of GetTimeStampFromString4. For
    	// example, 510 gives "08:30". Hours do not wrap, so 1500 gives "25:00".
    	int hour = minute/60;
    	minute = minute%60; 
	    return String.format("%02d", hour)+":"+String.format("%02d", minute);
    }
	
	public static String getCheckDateTimeFormat(int TimeStamp) {
		Calendar cal = Calendar.getInstance();
		// Uses the stamp as given, with no TimeDiff, then appends the weekday label after the
		// yyyy-MM-dd date from ConverTimeStamp5.
		cal.setTimeInMillis(TimeStamp*1000l);
	    int week = cal.get(Calendar.DAY_OF_WEEK);
	    StringBuffer buffer = new StringBuffer();
	    buffer.append(ConverTimeStamp5(TimeStamp));
	    if (Calendar.SUNDAY == week) {
	    	buffer.append(" " + "星期日");
		}else if (Calendar.MONDAY == week) {
	    	buffer.append(" " + "星期一");
		}else if (Calendar.TUESDAY == week) {
	    	buffer.append(" " + "星期二");
		}else if (Calendar.WEDNESDAY == week) {
	    	buffer.append(" " + "星期三");
		}else if (Calendar.THURSDAY == week) {
	    	buffer.append(" " + "星期四");
		}else if (Calendar.FRIDAY == week) {
	    	buffer.append(" " + "星期五");
		}else if (Calendar.SATURDAY == week) {
	    	buffer.append(" " + "星期六");
		}
	    return buffer.toString();
	}
	
	public static int getDate(int TimeStamp) {
		
		int retTimeStamp = 0;
		try {
			//创建日期
			Date date = new Date(TimeStamp*1000l);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			//日期格式化
			String time = format.format(date);
			//解析回当天零点
			Date currentTime = format.parse(time);
			//毫秒
			long timeMillis = currentTime.getTime();
			retTimeStamp = (int) (timeMillis/1000);
		} catch (ParseException e) {
			e.printStackTrace();
			// If the parse fails, the input stamp is returned unchanged instead of a midnight
			// value.
			retTimeStamp = TimeStamp;
		}

		return retTimeStamp;
	}
	
	/**
	 * Each character stands for one weekday starting with Monday at index 0. Days marked '0' are
	 * listed as space-separated Chinese weekday names with a trailing space. For example,
	 * "0011111" gives "一 二 ".
	 */
	public static String getWorkWeekDisplayText(String workWeekString) {
		String textString = "";
		if (StringUtils.isStrEmpty(workWeekString)) {
			return textString;
		}
		int[] workWeek = new int[workWeekString.length()];
		Map<Integer, String> weekNameMap = new HashMap<Integer, String>();
		weekNameMap.put(1, "一");
		weekNameMap.put(2, "二");
		weekNameMap.put(3, "三");
		weekNameMap.put(4, "四");
		weekNameMap.put(5, "五");
		weekNameMap.put(6, "六");
		weekNameMap.put(7, "日");
		
		try {
			for (int i = 0; i < workWeek.length; i++) {
				boolean isDigit = Character.isDigit(workWeekString.charAt(i));
				if (isDigit) {
					workWeek[i] = Integer.parseInt(""+workWeekString.charAt(i));
				}else {
					// A non-digit character counts as 1 and is skipped. Digits other than 0 and 1
					// are skipped too, because only 0 is listed.
					workWeek[i] = 1;
				}
				
				if (workWeek[i] == 1) {
					continue;
				}
				
				if (workWeek[i] == 0) {
					textString += weekNameMap.get(i+1) + " ";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return textString;
	}

	//判断当天是否需要排班
	public static boolean isWorkDay(Integer time,String workWeek){
		//工作周是否为空
		if (workWeek == null || workWeek.isEmpty())
			return false;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time*1000l);
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		// Remaps Calendar's Sunday=1 numbering so that Monday is 1 and Sunday is 7, matching the
		// Monday-first mask read by getWorkWeekDisplayText.
		int result = day == 1?7:day -1;
		//判断是否需要排班
		if (workWeek.charAt(result -1) == '0'){
			return true;
		}else{
			return false;
		}
	}
}
