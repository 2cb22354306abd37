/*
 * Parses and formats date strings with SimpleDateFormat, returning "" or null instead of throwing
 * when input is empty or does not parse, and logging under the "TimeUtils" tag. parseDate and
 * formatCalendar are the building blocks the other methods chain.
 */
package com.pellator.merchantclient.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {
	/**
	 * Parses with the pattern, adds dayAdd units of the given Calendar field, then formats with
	 * the same pattern: "23:30" with "HH:mm", Calendar.MINUTE and 45 gives "00:15".
	 */
	public static String shiftDate(String datetime, String formatString, int calendarDatePart, int dayAdd) {
        String newDateTime = "";
        
        if (StringUtils.isEmpty(datetime) || StringUtils.isEmpty(formatString)) {
			return newDateTime; 
        }
		
		try {
			// Uses the default locale; unlike parseDate, no pattern gets Locale.UK here.
			SimpleDateFormat formatter = new SimpleDateFormat(formatString);
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(formatter.parse(datetime));
			
			calendar.add(calendarDatePart, dayAdd);
	
			newDateTime = formatter.format(calendar.getTime());
		} catch (Exception e) {
			logError(e.toString());
		}
		
		return newDateTime;
	}
	
	public static String getWeekdayChinese(String datetime, String formatString) {
        String ret = "";
        
        if (StringUtils.isEmpty(datetime) || StringUtils.isEmpty(formatString)) {
			return ret; 
        }
		
		try {
			// parseDate gives null when the text does not parse, which ends here with "".
			Calendar calendar = parseDate(datetime, formatString);
			if (calendar == null) {
				return ret;
			}
            
        	int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        	switch (dayOfWeek)
        	{
        		case Calendar.SUNDAY:
        			ret = "日";
        			break;
        		case Calendar.MONDAY:
        			ret = "一";
        			break;
        		case Calendar.TUESDAY:
        			ret = "二";
        			break;
        		case Calendar.WEDNESDAY:
        			ret = "三";
        			break;
        		case Calendar.THURSDAY:
        			ret = "四";
        			break;
        		case Calendar.FRIDAY:
        			ret = "五";
        			break;
        		case Calendar.SATURDAY:
        			ret = "六";
        			break;
        	}
		} catch (Exception e) {
			logError(e.toString());
		}
		
		return ret;		 
	}
	public static String formatCurrentTime(String formatString) {
		Calendar cal = Calendar.getInstance();
		return formatCalendar(cal, formatString);
	}
	public static String convertDateFormat(String datetime, String formatStringSource, String formatStringNew) {		
		// A parse failure gives a null calendar, which formatCalendar turns into "".
		Calendar cal = DateUtils.parseDate(datetime, formatStringSource);
		return formatCalendar(cal, formatStringNew);
	}
	public static String formatCalendar(Calendar cal, String formatString) {
        String ret = "";
        
        if ((cal == null) || (StringUtils.isEmpty(formatString))) {
            return ret;
        }

		try {
			SimpleDateFormat formatter = new SimpleDateFormat(formatString);
			ret = formatter.format(cal.getTime());
		} catch (Exception e) {
			logError(e.getMessage());
		}
		
		return ret;
	}
	public static Calendar parseDate(String datetime, String formatString) {
        Calendar cal = null;
        
        if ((StringUtils.isEmpty(datetime)) || (StringUtils.isEmpty(formatString))) {
			return cal; 
        }
		
        try
        {
            SimpleDateFormat df;
            // This exact pattern uses English day and month names, so it is parsed with Locale.UK;
            // other patterns use the default locale.
            if ("EEE MMM dd HH:mm:ss zzz yyyy".equals(formatString)) {
                df = new SimpleDateFormat(formatString, Locale.UK);
            }
            else {
                df = new SimpleDateFormat(formatString);
            }

			cal = Calendar.getInstance();
			cal.setTime(df.parse(datetime));
        }
        catch (ParseException e)
        {
        	logError(e.toString());
        	return null;
        }
 
        return cal;
	}
	private static void logError(String message) {
		Log.e("TimeUtils", message);
	}
	
	
}
