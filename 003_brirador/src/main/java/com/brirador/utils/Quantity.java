/*
 * Normalizes and formats numeric quantities and amounts. A Quantity instance runs its input
 * through format. format keeps digits, dots and a leading minus, and scales by a K or M found
 * after the first character. It stores the resulting text and, when that text parses as a whole
 * number, a long. FormatedString groups digits with commas by choosing an integer, decimal or
 * exponent path; the exponent path shifts the point and hands off to the decimal path, and all
 * paths end in FormatIntString. FormatDollarAndCentsAmount builds on FormatedString to force two
 * cent digits, and further helpers print 256ths fractions, locale numbers and parses with
 * defaults.
 */
package com.brirador.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Quantity
{

    /**
     * Updated by format only when the normalized text parses as a long, so "1.5" leaves it at its
     * prior value, which is 0 for the string constructor.
     */
    private long lquant;
    private String squant;

    private static final java.text.NumberFormat NF = java.text.NumberFormat.getInstance();
    /**
     * Template for both formatDecimal overloads. Each call works on its own copy and sets that
     * copy's fraction and grouping settings.
     */
    private static final DecimalFormat DF = new DecimalFormat();

    static
    {
        NF.setGroupingUsed(true);

        DF.setGroupingSize(3);
        DF.setGroupingUsed(true);
    }

    public Quantity(long q)
    {
        lquant = q;
        squant = format(lquant + "");
    }

    public Quantity(String q)
    {
        squant = format(q);
    }

    public long asLong()
    {
        return lquant;
    }

    public String asString()
    {
        return squant;
    }

    /**
     * Example: " -1.5k " is uppercased, K sits at index 4, and the collected "-1.5" times 1000
     * gives "-1500". Other characters are dropped ("1,234" gives "1234"), K wins over M, and when
     * either is present the collected text must parse as a double.
     */
    private String format(String s)
    {
        boolean kTermPresent = false;
        boolean mTermPresent = false;

        String ret = "";
        String S = s.trim().toUpperCase();
        if (S.indexOf("K") > 0) kTermPresent = true;
        if (S.indexOf("M") > 0) mTermPresent = true;
        String S1 = "";
        try
        {
            for (int i = 0; i < S.length(); i++)
            {
                char c = S.charAt(i);
                if (i == 0 && c == '-') S1 = S1 + ("" + c);
                if ((c >= '0' && c <= '9') || c == '.') S1 = S1 + ("" + c);
            }
        }
        catch (java.lang.StringIndexOutOfBoundsException e)
        {
        }

        // The cast truncates: "1.2345K" gives 1234.
        if (kTermPresent)
            S1 = ("" + (long)(1000 * Double.parseDouble(S1)));
        else if (mTermPresent)
            S1 = ("" + (long)(1000000 * Double.parseDouble(S1)));

        try
        {
            lquant = Long.parseLong(S1);
        }
        catch (NumberFormatException e)
        {
        }
        return S1;
    }

    public static String FormatDollarAndCentsAmount(String s)
    {
        String RetVal = FormatedString(s);
        if (RetVal == null || RetVal.length() == 0 || " ".equals(RetVal)) return RetVal;
        int index = RetVal.indexOf('.');
        // Cents are cut, not rounded: "1234.5" is grouped to "1,234.5", padded to "1,234.500" and
        // cut to "1,234.50".
        if (index != -1)
        {
            String temp = RetVal + "00";
            String temp1 = temp.substring(0, index);
            // ".5" comes back from FormatedString as ".500", so the empty integer part becomes
            // "0", giving "0.50".
            if (temp1 == null || temp1.length() == 0) temp1 = "0";
            temp = temp.substring(index + 1);
            if (temp.length() > 2) temp = temp.substring(0, 2);
            RetVal = temp1 + "." + temp;
        }
        else
        {
            // Over 6 integer digits FormatedString drops the decimals, so the cents are read from
            // the amount itself: "1234567.891" -> "1,234,567.89".
            String cents = "00";
            try
            {
                // toPlainString avoids exponent form, and the appended "00" pads short fractions.
                // Text that BigDecimal rejects keeps cents at "00", and a whole number has no dot,
                // so "1234" gives "1,234.00".
                String plain = new BigDecimal(s.trim()).toPlainString() + "00";
                int dot = plain.indexOf('.');
                if (dot != -1) cents = plain.substring(dot + 1, dot + 3);
            }
            catch (NumberFormatException e)
            {
            }
            RetVal = RetVal + "." + cents;
        }
        return RetVal;
    }

    // This function takes a numeric string and formats it with thousands
    // separators.
    public static String FormatedString(String s)
    {
        s = s.trim();
        // Text that Double.parseDouble rejects is returned trimmed; otherwise the minus is split
        // off so that only the unsigned part is grouped.
        if (!isValidNumber(s)) return s;

        String TempStr, Sign;
        if (s.startsWith("-"))
        {
            Sign = "-";
            s = s.substring(1);
        }
        else
            Sign = "";

        int DotIndex, EIndex;
        DotIndex = s.indexOf('.');
        EIndex = s.indexOf('E');

        // Each branch puts the sign in front of the helper's result, e.g. "-12.3" gives "-12.300";
        // any uppercase E takes the exponent path even when a dot is present.
        if (DotIndex == -1 && EIndex == -1)
        {
            /* NoDEC AND NOE */
            if (Sign.equals(""))
                TempStr = FormatIntString(s);
            else
                TempStr = Sign + FormatIntString(s);
            return TempStr;
        }
        else if (DotIndex != -1 && EIndex == -1)
        {
            /* HASDEC AND NOE */
            if (Sign.equals(""))
                TempStr = FormatDecString(s);
            else
                TempStr = Sign + FormatDecString(s);
            return TempStr;
        }
        else if (EIndex != -1)
        {
            /* HASE */
            if (Sign.equals(""))
                TempStr = FormatExpString(s);
            else
                TempStr = Sign + FormatExpString(s);
            return TempStr;
        }

        if (Sign.equals(""))
            return s;
        else
            return Sign + s;
    }

    /**
     * The fraction is counted in truncated 256ths and halved while the numerator is even: 2.375
     * gives 96/256, which reduces to "2 3/8". The sign goes on the whole part, or on the numerator
     * when the whole part is 0 (-0.25 gives "-1/4"); below 1/256 only the whole part remains.
     */
    public static String convetToFracFormat(double numberIn)
    {
        int sign = 1;
        if (numberIn < 0) sign = -1;
        numberIn = Math.abs(numberIn);

        int wholePart = (int)numberIn;
        double decPart = numberIn - wholePart;

        int numerator = 0;

        int denominator = 256;

        numerator = (int)(decPart * denominator);

        // Without the zero test, a zero numerator would be halved forever.
        while (numerator != 0 && numerator % 2 == 0)
        {
            numerator /= 2;
            denominator /= 2;
        }

        if (wholePart == 0)
            numerator = numerator * sign;
        else
            wholePart = wholePart * sign;
        if (numerator == 0) return (wholePart + "");
        if (wholePart == 0) return (numerator + "/" + denominator);
        return (wholePart + " " + numerator + "/" + denominator);
    }

    public static String formatLong(long l)
    {
        return NF.format(l);
    }

    public static String formatDecimal(double d, int noOfPlaces)
    {
        return formatDecimal(d, noOfPlaces, true);
    }

    public static String formatDecimal(double d, int noOfPlaces, boolean isGrouping)
    {
        DecimalFormat df;

        df = (DecimalFormat)DF.clone();
        // Equal minimum and maximum keep trailing zeros, and extra digits are rounded in
        // DecimalFormat's default half-even mode: 2.5 with 0 places gives "2".
        df.setMaximumFractionDigits(noOfPlaces);
        df.setMinimumFractionDigits(noOfPlaces);
        df.setGroupingUsed(isGrouping);
        String result = df.format(d);

        // A small negative rounded to zero places, such as -0.4, prints as "-0"; only that exact
        // string is changed.
        if ("-0".equals(result)) return "0";

        return result;
    }

    /**
     * Takes unsigned text with a dot. The number of fraction digits kept depends on the integer
     * length: over 6 keeps none, 5 or 6 keep 2, up to 4 keep 5, and under 4 the fraction is also
     * padded to 3. Digits are cut, not rounded: "12345.6789" gives "12,345.67" and "12.3" gives
     * "12.300".
     */
    private static String FormatDecString(String s)
    {
        int dif = s.indexOf('.');
        String I = s.substring(0, dif);
        StringBuffer D = new StringBuffer();
        D.append(s.substring(dif + 1));
        if (I.length() > 6)
        {
            return FormatIntString(I);
        }
        else if (I.length() > 4)
        {
            if (D.length() > 2) D.delete(2, D.length());
        }
        else
        {
            if (D.length() > 5) D.delete(5, D.length());
        }

        if (I.length() < 4)
        {
            switch (D.length())
            {
                case 0:
                    D.append("000");
                    break;
                case 1:
                    D.append("00");
                    break;
                case 2:
                    D.append("0");
                    break;
            }
        }
        I = FormatIntString(I);
        StringBuffer Temp = new StringBuffer();
        Temp.append(I).append(".").append(D.toString());

        return Temp.toString();
    }

    private static String FormatExpString(String s)
    {
        int dif = s.indexOf('.');
        int DecDif = dif;
        int EIndex = s.indexOf('E');
        int n = Integer.parseInt(s.substring(EIndex + 1));
        String I = s.substring(0, EIndex);
        StringBuffer TempStr = new StringBuffer();
        // A mantissa with no dot and a negative exponent gets ".0" so that the point-shifting
        // branch handles it: "5E-2" becomes "5.0E-2".
        if (dif == -1 && n < 0) return FormatExpString(I + ".0" + s.substring(EIndex));
        if (dif == -1) // If they didn't include a decimal point, assume its after
        // the last digit
        {
            TempStr.append(I);
            for (int i = 0; i < n; i++)
                TempStr.append("0");
            TempStr.append(".0");
        }
        else
        // else shift the existing decimal point by the exponent
        {
            TempStr.append(I);
            TempStr.deleteCharAt(dif);
            if (n >= 0)
            {
                // EIndex - DecDif - 1 counts the mantissa digits after the point. If the exponent
                // uses them all, zeros fill the rest ("1.5E3" gives "1500.0"); otherwise the point
                // is re-inserted ("1.2345E2" gives "123.45").
                if ((EIndex - DecDif - 1) <= n)
                {
                    for (int i = 0; i < n - (EIndex - DecDif - 1); i++)
                        TempStr.append("0");
                    TempStr.append(".0");
                }
                else
                // Otherwise just put the decimal point in its place
                {
                    String S = "" + '.';
                    TempStr.insert(DecDif + n, S);
                }
            }
            else /** negative exponent: move the decimal point to the left */
            {
                n = -n;
                // Shifting past the first digit needs leading zeros: for "5.0E-2", "50" becomes
                // "050" and then "0.050".
                if (n >= DecDif)
                {
                    for (int i = 0; i < n - DecDif; i++)
                    {
                        TempStr.insert(0, '0');
                    }
                    TempStr.insert(0, "0.");
                }
                else
                {
                    TempStr.insert(DecDif - n, ".");
                }
            }
        }
        return FormatDecString(TempStr.toString());
    }

    /**
     * Commas are inserted from the right so that earlier positions stay valid: "1234567" becomes
     * "1234,567", then "1,234,567". Only lengths 4 to 15 get commas, and callers strip the sign
     * first.
     */
    private static String FormatIntString(String s)
    {
        int len = s.length();
        StringBuffer T = new StringBuffer(s);
        if (len <= 3)
        {
            return s;
        }
        else if (len <= 6)
        {
            T.insert(len - 3, ",");
            return T.toString();
        }
        else if (len <= 9)
        {
            T.insert(len - 3, ",");
            T.insert(len - 6, ",");
            return T.toString();
        }
        else if (len <= 12)
        {
            T.insert(len - 3, ",");
            T.insert(len - 6, ",");
            T.insert(len - 9, ",");
            return T.toString();
        }
        else if (len <= 15)
        {
            T.insert(len - 3, ",");
            T.insert(len - 6, ",");
            T.insert(len - 9, ",");
            T.insert(len - 12, ",");
            return T.toString();
        }
        return s;
    }

    //This function basically checks if a string is a valid number
    private static boolean isValidNumber(String s)
    {
        try
        {
            Double.parseDouble(s);
            return true;
        }
        catch (java.lang.NumberFormatException e)
        {
            return false;
        }
    }

    /**
     * The type of the default picks the overload: getNumber("5", 0) calls the int version. Any
     * exception is logged and the default is returned; the integer versions return the default for
     * "3.0".
     */
    public static long getNumber(String number, long defaultValue)
    {
        try
        {
            return Long.parseLong(number);
        }
        catch (Exception e)
        {
            Log.error(Quantity.class.getSimpleName(), "getNumber", "Error In parsing: " + number, e);
            return defaultValue;
        }
    }

    public static double getNumber(String number, double defaultValue)
    {
        try
        {
            return Double.parseDouble(number);
        }
        catch (Exception e)
        {
            Log.error(Quantity.class.getSimpleName(), "getNumber", "Error In parsing: " + number, e);
        }
        return defaultValue;
    }

    public static int getNumber(String number, int defaultValue)
    {
        try
        {
            return Integer.parseInt(number);
        }
        catch (Exception e)
        {
            Log.error(Quantity.class.getSimpleName(), "getNumber", "Error In parsing: " + number, e);
        }
        return defaultValue;
    }

    public static float getNumber(String number, float defaultValue)
    {
        try
        {
            return Float.parseFloat(number);
        }
        catch (Exception e)
        {
            Log.error(Quantity.class.getSimpleName(), "getNumber", "Error In parsing: " + number, e);
        }
        return defaultValue;
    }
    
    /**
     * Math.round sends halves toward positive infinity ("-2.5" gives -2), and unlike getNumber, a
     * bad string throws NumberFormatException.
     */
    public static long parseQty(String num) {
    	double aa = Double.parseDouble(num);
    	return Math.round(aa);
    }
}  ////// END OF CLASS ////
