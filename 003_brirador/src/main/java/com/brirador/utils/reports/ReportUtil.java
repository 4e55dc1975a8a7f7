/*
 * Converts FIX-style timestamps of the form yyyyMMdd-HH:mm:ss, read as GMT, into compact date,
 * time or date-time strings. Each conversion parses with FIX_FORMATTER and formats with one of the
 * pattern formatters, which get no zone set and so print in the JVM default zone.
 */
package com.brirador.utils.reports;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ReportUtil {
    public final TimeZone EASTERN_STANDARD_TIME = TimeZone.getTimeZone("EST");

    private final SimpleDateFormat FIX_FORMATTER =
        new SimpleDateFormat("yyyyMMdd'-'HH:mm:ss z");
    private final SimpleDateFormat HHMMSS_FORMATTER =
        new SimpleDateFormat("HHmmss");
    private final SimpleDateFormat YYYYMMDD_FORMATTER =
        new SimpleDateFormat("yyyyMMdd");
    private final SimpleDateFormat YYYYMMDDHHMMSS_FORMATTER =
        new SimpleDateFormat("yyyyMMddHHmmss");

    public ReportUtil() {
        FIX_FORMATTER.setTimeZone(EASTERN_STANDARD_TIME);
    }

    /**
     * Whether the destination is the simulator, in any letter case; reports leave it out.
     */
    public static boolean isSimulator(String destination) {
        return "simulator".equalsIgnoreCase(destination);
    }

    public String fixToHHMMSS(String date) {
        Date d =
            FIX_FORMATTER.parse(date + " GMT", new ParsePosition(0));
        return HHMMSS_FORMATTER.format(d);
    }

    public String fixToYYYYMMDD(String date) {
        Date d =
            FIX_FORMATTER.parse(date + " GMT", new ParsePosition(0));
        return YYYYMMDD_FORMATTER.format(d);
    }

    public String fixToYYYYMMDDHHMMSS(String date) {
        Date d =
            FIX_FORMATTER.parse(date + " GMT", new ParsePosition(0));
        return YYYYMMDDHHMMSS_FORMATTER.format(d);
    }
}
