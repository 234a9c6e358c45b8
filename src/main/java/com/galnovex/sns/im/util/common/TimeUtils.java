package com.galnovex.sns.im.util.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间处理类
 * 类描述：主要是格式化日期
 */
public class TimeUtils {

    /***
     * 获取默认的date格式
     */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /***
     * 获取默认的date格式
     */
    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	/**
	 * The pattern comes from the format passed in; the millis value is read as UTC epoch time and
	 * shown in that format's time zone.
	 */
	public static String getTime(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }

	// yyyy-MM-dd HH:mm:ss
	public static String getTime(long time) {
	    return getTime(time, DEFAULT_DATE_FORMAT);
	}

    /**
     * 获取系统当前时间
     * @return long
     */
    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }
    
    /**
     * 获取系统当前时间
     *
     * @return String
     */
    public static String getCurrentTimeInString() {
        long time = getCurrentTimeInLong();
        return getTime(time);
    }

    /**
     * 获取系统当前时间(根据指定格式)
     *
     * @param sdf 时间格式
     * @return String
     */
    public static String getCurrentTimeInString(SimpleDateFormat sdf) {
        long time = getCurrentTimeInLong();
        return getTime(time, sdf);
    }
	
	/** 
	 * 比较时间大小
	 * @param date1 time1
	 * @param date2 time2
	 */
	public static int compareDate(String date1, String date2) {
		// Both strings must match yyyy-MM-dd. On a parse failure the trace is printed and 0 is
		// returned, so bad input reads as "equal".
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		try {
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			// Reformatting as yyyyMMdd turns the date into a comparable integer that ignores any
			// time part, for example 2015-03-07 becomes 20150307.
			if (Integer.parseInt(
					new SimpleDateFormat("yyyyMMdd", Locale.getDefault())
							.format(dt1)) > Integer
					.parseInt(new SimpleDateFormat("yyyyMMdd").format(dt2))) {
				return 1;
			} else if (Integer.parseInt(
					new SimpleDateFormat("yyyyMMdd", Locale.getDefault())
							.format(dt1)) < Integer.parseInt(new SimpleDateFormat(
					"yyyyMMdd").format(dt2))) {
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;

	}

	/**
	 * 对指定时间进行格式化
	 * @param date
	 * @return
	 */
    public static String dateToStr(String date) {
        // The input has to look like "Mar 07,2015 01:05:09 PM", with English month and AM/PM
        // names. hh is the 1-12 hour, which aa then shifts to 24-hour time.
        String formatStr = "";
        Date createdTime;
        try {
        	createdTime = new SimpleDateFormat("MMM dd,yyyy hh:mm:ss aa", Locale.ENGLISH).parse(date);
        	formatStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(createdTime);
        } catch (ParseException e) {
        	e.printStackTrace();
        	// If the text cannot be parsed, it is returned unchanged rather than as an empty
        	// string.
        	formatStr = date;
        }
        return formatStr;  
    }
}
