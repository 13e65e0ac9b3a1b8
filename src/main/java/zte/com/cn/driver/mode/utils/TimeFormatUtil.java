package zte.com.cn.driver.mode.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * [系统时间相关工具]<BR>
 */
public final class TimeFormatUtil {
    /**
     * 获取带毫秒的时间戳
     *
     * @return 带毫秒的时间戳
     */
    public static String getTimestampWithMillis() {
        // A new formatter per call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat dateformat1 = new SimpleDateFormat(
            "yyyyMMdd-HH.mm.ss.SSS", Locale.CHINA);
        return dateformat1.format(new Date(System.currentTimeMillis()));
    }

    public static String formatDuration(long millSec) {

        long hour = millSec / (60 * 60 * 1000);
        // This is the remainder under one hour, not minutes; formatting it as "mm:ss" turns e.g.
        // 3725000 ms into "02:05" with hour 1.
        long minute = (millSec % (60 * 60 * 1000));
        // Formatting a millisecond count as a Date applies the formatter's time zone, so it is
        // set to UTC to keep the minutes unshifted.
        SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = format.format(minute);
        // Hours are only prefixed when nonzero and are not zero-padded: 3725000 gives "1:02:05",
        // 125000 gives "02:05".
        return hour > 0 ? hour + ":" + time : "" + time;
    }

    public static String getCurrentDateTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HH.mm.ss", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
        return format.format(curDate);
    }
}
