package com.brirador.message;

import com.brirador.utils.Fields;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Various static utility functions related to creating messages.
 */
public class MessageUtilities {
    private static final String MATURITY_FORMAT = "yyyyMMdd";
    /**
     * One formatter is shared by all callers. SimpleDateFormat is not thread-safe, so every use
     * below holds its lock.
     */
    private static final DateFormat MATURITY_FORMATTER = new SimpleDateFormat(MATURITY_FORMAT);

    static {
        // Non-lenient, so a day that does not exist, such as 30 in month 02, fails to parse
        // instead of rolling into the next month.
        MATURITY_FORMATTER.setLenient(false);
    }

    /**
     * Checks the fields an execution needs before it is sent; throws with the message for the user.
     */
    public static void validate(Execution exec) throws Exception {
        Fields.validateExecution(exec);
    }

    /**
     * Returns whether the exec inst string contains the particular exec inst char.
     */
    public static boolean containsExecInst(String execInstText, String execInst) {
        return containsExecInst(execInstText, new String[] { execInst });
    }

    /**
     * Returns whether the exec inst string contains any of the exec inst chars.
     * @param execInstText should contain single chars (or strings) delimited with whitespace
     */
    public static boolean containsExecInst(String execInstText, String[] execInst) {
        // Splits on single whitespace characters, so repeated spaces yield empty parts. Matching
        // is exact and case-sensitive.
        String[] execInstParts = execInstText.split("\\s");
        for (int j = 0; j < execInstParts.length; ++j) {
            for (int i = 0; i < execInst.length; ++i) {
                if (execInst[i].equals(execInstParts[j])) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String concatenateMaturity(String monthYear, String day) {
        // An empty month/year gives "" whatever the day is.
        if (monthYear.length() == 0) {
            return "";
        }
        String suppliedDay = day;
        // An empty day defaults to the first of the month. One digit is zero-padded, so "5"
        // becomes "05".
        if (suppliedDay.length() == 0) {
            suppliedDay = "01";
        } else if (suppliedDay.length() == 1) {
            suppliedDay = "0" + suppliedDay;
        }
        return monthYear + suppliedDay;
    }

    /**
     * Given a yyyyMM maturity month/year and maturity day, return a display date.
     */
    public static String getMaturity(String monthYear, String day) {
        final String concatenated = concatenateMaturity(monthYear, day);
        return Fields.getDisplayDate(concatenated);
    }

    /**
     * Given a yyyyMM maturity month/year and maturity day,
     * returns an error message if the maturity is not valid, or null if it is
     */
    public static String validateMaturity(String monthYear, String day) {
        final String concatenated = concatenateMaturity(monthYear, day);
        // No maturity given counts as valid.
        if (concatenated.length() == 0) {
            return null;
        }
        synchronized (MATURITY_FORMATTER) {
            try {
                // Only yyyyMMdd-length input is parsed. Any other length, such as a three-digit
                // day, falls through to the format error.
                if (concatenated.length() == MATURITY_FORMAT.length()) {
                    final Date date = MATURITY_FORMATTER.parse(concatenated);
                    // The format and parse round trip truncates now to midnight, so a maturity of
                    // today is accepted.
                    if (date.before(MATURITY_FORMATTER.parse(MATURITY_FORMATTER.format(new Date())))) {
                        return "Maturity date cannot be in the past.";
                    }
                    MATURITY_FORMATTER.format(date);
                    return null;
                }
            } catch (ParseException e) { }
        }
        return "Maturity '" + concatenated + "' is incorrectly formatted.";
    }
}
