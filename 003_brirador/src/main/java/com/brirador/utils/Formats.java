/*
 * Shared number and time formats as static fields, plus a per-call formatter for 12-hour time
 * followed by a short date.
 */
package com.brirador.utils;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Formats {

    /**
     * Four decimals with grouping: 1234.5 prints as 1,234.5000. The JDK format classes are not
     * synchronized, so concurrent callers need their own instances or a lock.
     */
    public static DecimalFormat fdecimal = new DecimalFormat("#,##0.0000");

    public static DecimalFormat fint = new DecimalFormat("###,###");

    /**
     * No grouping and at most four decimals: 3.14159 prints as 3.1416.
     */
    public static DecimalFormat fdecimal2 = new DecimalFormat("####.####");

    public static SimpleDateFormat dateMill = new SimpleDateFormat("HH:mm:ss.S");
    
    public static SimpleDateFormat dateSmall = new SimpleDateFormat("mm:ss.S");

    public static SimpleDateFormat time12 = new SimpleDateFormat("hh:mm:ss a");

    public static SimpleDateFormat time24 = new SimpleDateFormat("H:mm:ss");

    public static SimpleDateFormat date = new SimpleDateFormat("MM/dd/yy");
    
    public String formatDate(Date d) {
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss a MM'/'dd'/'yy");
        return formatter.format(d);
    }

    public static void main(String args[]) {
        ParsePosition pp = new ParsePosition(0);

        double d = fdecimal.parse("23.4", pp).doubleValue();

        // The first parse advanced the ParsePosition, so the second parse needs it reset to index
        // 0.
        pp.setIndex(0);

        double d2 = fdecimal.parse("123456", pp).doubleValue();

        System.out.println("D1="+d+" d2="+d2);
    }
}
