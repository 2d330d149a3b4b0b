/*
 * Builds string arrays for year, month and day pickers and answers date questions from Calendar.
 * One Calendar is created when the class loads, and getYearNumber, getMonthNumber and getDayNumber
 * all read it. InitDate must run before getYear or getMonth return anything but null. getDay also
 * overwrites the shared day array.
 */
package com.telrenix.Tool.Function;

import java.util.Calendar;

/**
 * 日期相关操作
 */
@SuppressWarnings("ConstantConditions")
public class DateFunction {
	/**
	 * 日历组件
	 */
	private static Calendar calendar = Calendar.getInstance();

	/**
	 * 日期初始化
	 */
	public static void InitDate() {
		int currentCalendarYearNumber = getYearNumber();

		// One entry per year from 1950 through the current year, so a current year Y gives Y minus
		// 1949 entries.
		String[] dateArray = new String[currentCalendarYearNumber - BeginYear
				+ 1];
		year = dateArray;

		dateArray = new String[12];
		month = dateArray;

		dateArray = new String[31];
		day = dateArray;

		for (int i = currentCalendarYearNumber; i >= BeginYear; i--) {
			// Newest year first: index 0 holds the current year and the last index holds 1950.
			year[currentCalendarYearNumber - i] = String.valueOf(i);
		}
		for (int i = 0; i < 12; i++) {
			month[i] = String.valueOf(i + 1);
		}
		for (int i = 0; i < 31; i++) {
			day[i] = String.valueOf(i + 1);
		}
	}

	/**
	 * 开始年
	 */
	private static int BeginYear = 1950;

	/**
	 * 年月日数组
	 */
	private static String[] year, month, day;

	/**
	 * 获取所有年
	 * 
	 * @return 所有年
	 */
	public static String[] getYear() {
		return year;
	}

	/**
	 * 获取所有月
	 * 
	 * @return 所有月
	 */
	public static String[] getMonth() {
		return month;
	}

	/**
	 * 获取当前年内月
	 * 
	 * @return 当前年内月
	 */
	public static String[] getMonthInThisYear() {
		// Lists months up to the current one, so when the current month is 5 the array is "1"
		// through "5".
		String[] month = new String[getMonthNumber()];
		for (int i = 0; i < getMonthNumber(); i++) {
			month[i] = String.valueOf(i + 1);
		}
		return month;
	}

	/**
	 * 获取当前年
	 * 
	 * @return 当前年
	 */
	public static int getYearNumber() {
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * 获取当前月
	 * 
	 * @return 当前月
	 */
	public static int getMonthNumber() {
		// Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
		return calendar.get(Calendar.MONTH) + 1;
	}

	/**
	 * 获取当前日
	 * 
	 * @return 当前日
	 */
	public static int getDayNumber() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 根据年获取月数量
	 * 
	 * @param yearNumber
	 *            年数量
	 * @return 月数量
	 */
	public static int getMonthNumberByYear(int yearNumber) {
		if (yearNumber == getYearNumber()) {
			return getMonthNumber();
		} else {
			return 12;
		}
	}

	/**
	 * 根据年月获取最大天数
	 * 
	 * @param yearNumber
	 *            年
	 * @param monthNumber
	 *            月
	 * @return 最大天数
	 */
	private static int getDayNumberByYearMonth(int yearNumber, int monthNumber) {
		int day = 0;

		// A fresh Calendar keeps the set calls below from disturbing the shared one. For the
		// current year and month the count stops at today's date. Otherwise day 1 rolled back by
		// one wraps to the month's last day without changing the month, for example 30 for a
		// 30-day month.
		Calendar calendar = Calendar.getInstance();
		if (yearNumber == calendar.get(Calendar.YEAR)
				&& monthNumber == calendar.get(Calendar.MONTH) + 1) {
			// 如果是当前年，当前月
			day = calendar.get(Calendar.DATE);
		} else {
			// 是其他年月
			calendar.set(Calendar.YEAR, yearNumber);
			calendar.set(Calendar.MONTH, monthNumber - 1);
			calendar.set(Calendar.DATE, 1); // 将当前日期设置成当月的第一天
			calendar.roll(Calendar.DATE, -1); // 使当前日期减一,变成当月最后一天
			day = calendar.get(Calendar.DATE);
		}
		return day;
	}

	/**
	 * 获取天
	 * 
	 * @param yearNumber
	 *            年数量
	 * @param monthNumber
	 *            月数量
	 * @return 天
	 */
	public static String[] getDay(int yearNumber, int monthNumber) {
		String[] day = new String[getDayNumberByYearMonth(yearNumber,
				monthNumber)];
		for (int i = 0; i < day.length; i++) {
			day[i] = String.valueOf(i + 1);
		}
		DateFunction.day = day;
		return day;
	}

	/**
	 * 获取月
	 * 
	 * @param yearNumber
	 *            年数量
	 * @return 月
	 */
	public static String[] getMonth(int yearNumber) {
		String[] month;
		if (yearNumber == getYearNumber()) {
			month = getMonthInThisYear();
		} else {
			month = getMonth();
		}
		return month;
	}

	/**
	 * @param daytime
	 *            日期
	 * @return 获取年龄
	 */
	public static int getAge(String daytime) {
		if (CommonFunction.isEmpty(daytime)) return 0;

		// Only the part before the first "-" is read as the year, and month and day are ignored,
		// so a birth year three below the current one gives 3. A parsed year of -1 or 0 gives 0.
		String[] dateTime = daytime.split("-");

		int birthdayYearNumber = CommonFunction.convertStringToInteger(dateTime[0]);
		switch (birthdayYearNumber) {
		case -1:
		case 0:
			return 0;
		default:
			return (getYearNumber() - birthdayYearNumber);
		}
	}


	/**
	 * 判断是周几
	 * 
	 * @param year
	 *            日期
	 * @param month
	 *            日期
	 * @param day
	 *            日期
	 * @return 返回的是1~7，1表示周日，2表示周一，以此类推
	 */
	public static int getWeek(int year, int month, int day) {
		int weekIndex;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		weekIndex = calendar.get(Calendar.DAY_OF_WEEK);
		
		return weekIndex;
	}

}
