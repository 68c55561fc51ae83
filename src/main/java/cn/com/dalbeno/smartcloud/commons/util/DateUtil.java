/*
 * Converts between epoch milliseconds and display strings. Each formatting method builds a fresh
 * SimpleDateFormat in the default time zone, so no formatter state is shared between calls. getYMD
 * feeds the current time from getSystemTime into stampToDateShort; that method, like stampToDate,
 * accepts either a formatted date or a string of milliseconds. The parsing methods return
 * second-resolution stamps or comparison flags.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final int SECOND_IN_MINIUTE = 60;//一分钟60秒
    private static final int MINUTE_IN_HOUR = 60;//一小时60分
    private static final int HOUR_IN_DAY = 24;//一天24小时
    private static final int DAYS_IN_WEEK = 7;//七天(一周)

    /**
     * Formats the value as the minutes and seconds of a date. In whole-hour time zones 125000
     * gives 02:05, and hours are dropped, so 3725000 also gives 02:05.
     */
    public static String msToTime(long millisecond) {
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        return formatter.format(millisecond);
    }

    public static String msToFeedTime(long millisecond) {
        // Elapsed whole seconds since the timestamp. For example, 9600 s is past the 1800 s cutoff
        // and under 86400, so it shows 9600/3600 = 2小时前. Between 1800 and 3599 s the integer
        // division gives 0小时前. A future timestamp makes this negative and shows 刚刚.
        long feedTime = (System.currentTimeMillis() - millisecond) / 1000;
        String timeMsg ="";
        if (feedTime < SECOND_IN_MINIUTE * 30)//如果在半小时内则显示(刚刚)
            timeMsg = "刚刚";

        else if (feedTime < SECOND_IN_MINIUTE * MINUTE_IN_HOUR * HOUR_IN_DAY)//如果在一天内则显示(小时)
            timeMsg = feedTime / (SECOND_IN_MINIUTE * MINUTE_IN_HOUR) + "小时前";

        else if (feedTime < SECOND_IN_MINIUTE * MINUTE_IN_HOUR * HOUR_IN_DAY * DAYS_IN_WEEK)//如果在一周内则显示(天)
            timeMsg = feedTime / (SECOND_IN_MINIUTE * MINUTE_IN_HOUR * HOUR_IN_DAY) + "天前";

        else {//在一周以后则显示具体日期
            // At seven days or more the absolute date is shown, with the month unpadded and the
            // day padded to two digits.
            SimpleDateFormat format = new SimpleDateFormat("yyyy.M.dd");
            timeMsg = format.format(millisecond);
        }
        return timeMsg;
    }


    public static String getYMD() {
        // Passes the current time as a string of digits; stampToDateShort handles it through
        // Long.valueOf when it does not parse as a date.
        return stampToDateShort(getSystemTime() + "");
    }
    /**
     * 字符串转时间
     */
    public static String stampToDate(String time) {
        // Text that parses with this pattern is reformatted; otherwise the string is read as epoch
        // milliseconds. A string that is neither makes Long.valueOf throw NumberFormatException.
        // parse reads only a leading match, so trailing text after a valid date-time is dropped.
        String res = null;

        //注意小写的s和大写的S习惯，不然显示是不正确滴，fomat需要看后台返回的具体是什么格式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            res = simpleDateFormat.format(Long.valueOf(time));
        }

        if (date != null) {
            res = simpleDateFormat.format(date);
        }

        return res;

    }
    /**
     * 字符串转时间
     */
    public static String stampToDateShort(String time) {
        // Same two-way handling as stampToDate with the date-only pattern. Because parse reads a
        // leading match, a full date-time string yields just its date part.
        String res = null;

        //注意小写的s和大写的S习惯，不然显示是不正确滴，fomat需要看后台返回的具体是什么格式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            res = simpleDateFormat.format(Long.valueOf(time));
        }

        if (date != null) {
            res = simpleDateFormat.format(date);
        }

        return res;

    }
    /**
     * 获取系统当前从1970年1月1日开始的毫秒数
     */
    public static long getSystemTime() {
        // Current epoch milliseconds, read through a Calendar in the default zone.
        Calendar c = Calendar.getInstance();
        long time = c.getTimeInMillis();
        return time;
    }

    /**
     * Instance method, unlike its neighbours, so it needs a DateUtil object. Returns the first ten
     * digits of the epoch milliseconds, which equal the seconds for 13-digit values: 1700000000123
     * ms gives 1700000000. Returns null when the text does not parse.
     */
    public  String timeStringToLong(String timeStr) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
        String times = null;
        Date date;
        try {
            date = sdr.parse(timeStr);
            long l = date.getTime();
            times = String.valueOf(l).substring(0, 10);//获取时间戳
        } catch (ParseException e) {
            e.printStackTrace();//输出异常信息
        }

        return times;
    }

    /**
     * Same as timeStringToLong with a caller-chosen pattern. A pattern that SimpleDateFormat
     * rejects throws IllegalArgumentException before the try.
     */
    public static String timeStringToLongByType(String timeStr, String timeType) {
        SimpleDateFormat sdr = new SimpleDateFormat(timeType, Locale.CHINA);
        String times = null;
        Date date;
        try {
            date = sdr.parse(timeStr);
            long l = date.getTime();
            times = String.valueOf(l).substring(0, 10);//获取时间戳
        } catch (ParseException e) {
            e.printStackTrace();//输出异常信息
        }

        return times;
    }

    /*
         * flag = 0 相等  flag = 1 小于 flag = 2 大于
         * 将字符串转为时间进行时间的比较
         */
    public static int dateCompared(String startTime, String endTime) {
        int flag = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        // A value that fails to parse leaves its calendar at the moment it was created, roughly
        // now. So an unparsable endTime makes any past startTime return 1.
        try {
            c1.setTime(df.parse(startTime));
            c2.setTime(df.parse(endTime));
        } catch (ParseException e) {

        }
        int result = c1.compareTo(c2);
        if (result == 0) {
            flag = 0; //相等
        } else if (result < 0) {
            flag = 1; //小于
        } else {
            flag = 2; //大于
        }
        return flag;
    }


    /**
     * Splits the gap from now to time into days, hours, minutes and seconds, each the remainder
     * after the larger units; a gap of 90061000 ms gives 1天1时1分1秒. Past times give negative parts,
     * because division truncates toward zero.
     */
    public static String cutTime(long time) {
        String res = null;
        // These products are computed in int; the largest, 86400000, fits without overflow.
        long nd = 1000 * 24 * 60 * 60;
        long nh = 1000 * 60 * 60;
        long nm = 1000 * 60;
        long ns = 1000;
        long diff;
        long day;
        long hour;
        long min;
        long sec;
        // 获得两个时间的毫秒时间差异
        diff = time - getSystemTime();
        //计算差多少天
        day = diff / nd;
        //计算差多少小时
        hour = diff / nh - day * 24;
        //计算差多少分钟
        min = diff / nm - day * 24 * 60 - hour * 60;
        //计算差多少秒
        sec = diff / ns - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
        res = "" + day + "天" + hour + "时" + min + "分" + sec + "秒";
        return res;
    }
}
