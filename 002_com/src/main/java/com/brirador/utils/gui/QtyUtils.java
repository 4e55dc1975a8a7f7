package com.brirador.utils.gui;

import com.brirador.utils.Log;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Parses quantity text in which a trailing letter code (h, k, m, b, t)
 * stands for a power of ten.
 */
public class QtyUtils {
    private String decimalSeparator = ".";
    private String groupingSeparator = ",";
    /**
     * Each code is a single lowercase letter that stands for the zeros appended in its place.
     * Input is lowercased before lookup.
     */
    private static Map<String, String> charToZerosMap = new HashMap();

    static {
        charToZerosMap.put("h", "00");
        charToZerosMap.put("k", "000");
        charToZerosMap.put("m", "000000");
        charToZerosMap.put("b", "000000000");
        charToZerosMap.put("t", "000000000000");
    }

    /**
     * Expands the letter code in the text; returns "0" if the text is malformed.
     */
    public String preparse(String text) {
        return preparse(text, decimalSeparator, groupingSeparator);
    }

    /**
     * Returns the expanded number as text, for example "1,500k" -> "1500000" and "1.5k" -> "1500".
     * Malformed input and any exception give "0".
     */
    private String preparse(String source, String decSep, String groupSep) {
        try {
            decimalSeparator = decSep;
            groupingSeparator = groupSep;

            String intPartCode;
            String fractionPartCode;

            // Lowercasing lets "1K" and "1k" parse the same way.
            String lower = source.toLowerCase();

            // Grouping separators are dropped before any checks, e.g. "1,500k" becomes "1500k".
            lower = lower.replace(groupingSeparator, "");

            //check for more than 1 decimal
            if (moreThanOneDecimalSeparator(source)) {
                // The count is taken on the original text. Grouping separators do not affect it.
                return "0";
            }

            //check that codes not repeated in the text and that
            //code is only at the end (not first, e.g. h2 not ok)
            if (wrongCodeUsage(lower)) {
                return "0";
            }

            // The decimal part keeps its separator, e.g. "1.5k" splits into "1" and ".5k".
            int pos = lower.indexOf(decSep);

            String intPart = pos == -1 ? lower : lower.substring(0, pos);
            String decimalPart = "";
            if (pos > -1) {
                decimalPart = lower.substring(pos);
            }

            intPartCode = containsCodeString(intPart);

            fractionPartCode = containsCodeString(decimalPart);

            // Only one code can remain here, and it is the last character. A code in the integer
            // part therefore means the decimal part is empty.
            if (intPartCode != null) {
                intPart = handleLetterCodeInIntegerPart(intPart, intPartCode);
            }
            else if (fractionPartCode != null) {
                // The fractional value is scaled by the code, so "1.5k" gives 1500 and not
                // "1.5000".
                return handleLetterCodeInDecimalPart(intPart, decimalPart, fractionPartCode);
            }
            return (intPart + decimalPart);
        }
        catch (Throwable t) {
            // Any failure gives "0". One example is "1.k", whose fraction reduces to "." and is
            // rejected by BigDecimal.
            Log.notice(this.getClass().getName(), "preparse", t);
            return "0";
        }

    }

    /**
     * Each search starts just past the previous hit, so "1.2.3" counts 2.
     */
    private boolean moreThanOneDecimalSeparator(String s) {
        int count = 0;
        int pos = -1;
        do {
            pos = s.indexOf(decimalSeparator, pos + 1);
            if (pos > -1) {
                count++;
            }
        }
        while (pos > -1);

        return (count > 1);
    }

    /**
     * checks if there is more than one code or if the code is first or not last
     */
    private boolean wrongCodeUsage(String s) {
        if (hasMoreThanOneCode(s)) {
            return true;
        }

        if (hasCodeInWrongPosition(s)) {
            return true;
        }

        return false;
    }

    /**
     * Checks if there is more than one code in the text given
     */
    private boolean hasMoreThanOneCode(String s) {
        int count = 0;
        char[] chars = s.toCharArray();
        for (char c : chars) {
            String tmp = String.valueOf(c);
            if (charToZerosMap.containsKey(tmp)) {
                count++;
            }
        }
        return count > 1;
    }

    /**
     * The code must be the final character and cannot be the first. "h2" and "2h5" are rejected;
     * "25h" is accepted.
     */
    private boolean hasCodeInWrongPosition(String s) {
        String code = containsCodeString(s);
        if (code == null) {
            return false;
        }
        int index = s.indexOf(code);
        //if the code is at position 0 it is wrong
        if (index == 0) {
            return true;
        }
        //alternatively if the code is at any position but the end it is wrong
        if (index != (s.length() - 1)) {
            return true;
        }
        //if the code is at the end of the string it is ok.
        return false;
    }

    /**
     * If more than one code is present, which one comes back depends on HashMap iteration order.
     * preparse rejects that case before calling this.
     */
    private String containsCodeString(String s) {
        for (Iterator<String> it = charToZerosMap.keySet().iterator(); it.hasNext();) {
            String next = it.next();
            if (s.indexOf(next) > -1) {
                return next;
            }
        }
        return null;
    }

    private String handleLetterCodeInIntegerPart(String intPart, String code) {
        // replaceFirst takes a regex, but every code is a plain letter, so it matches literally.
        // "2k" becomes "2000".
        return intPart.replaceFirst(code, charToZerosMap.get(code));
    }

    private String handleLetterCodeInDecimalPart(String intPart, String decPart, String fractionCode) {
        String codeToUse = fractionCode;
        // Worked example for "1.5k": front = "1000", base = 1000, fraction .5, giving 1000 * 0.5 +
        // 1000 = 1500.0.
        String front = handleLetterCodeInIntegerPart(intPart + codeToUse, codeToUse);
        String baseVal = handleLetterCodeInIntegerPart("1" + codeToUse, codeToUse);
        decPart = decPart.replace(codeToUse, "");
        BigDecimal base = new BigDecimal(baseVal);
        BigDecimal fract = new BigDecimal(decPart);
        BigDecimal res = base.multiply(fract);
        res = res.add(new BigDecimal(front));
        String plain = res.toPlainString();
        int pos = plain.indexOf(decimalSeparator);
        if (pos <= 0) {
            return plain; //no decimal sep found or at start
        }
        if (pos == (plain.length() - 1)) {
            return plain; //decimal sep at end
        }
        String dec = plain.substring(pos + 1);

        try {
            // Trims a zero-only fraction, so "1500.0" becomes "1500". A fraction too long for an
            // int lands in the catch, and the text is returned unchanged.
            int val = Integer.parseInt(dec);
            if (val != 0) {
                return plain;
            }
            //drop the decimal part if it is only a zero
            return plain.substring(0, pos);
        }
        catch (Exception e) {
            return plain;
        }
    }

    /**
     * Only digits are counted, so a trailing code does not use up a fraction digit: ".25k" counts
     * 2.
     */
    private int getNumDigits(String src) {
        char[] tmp = src.toCharArray();
        int count = 0;
        for (char c : tmp) {
            if (Character.isDigit(c)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Filter for single typed characters. Code letters are accepted in either case.
     */
    public boolean isAcceptableChar(char c) {
        if (Character.isDigit(c)) {
            return true;
        }
        if (c == groupingSeparator.charAt(0)) {
            return true;
        }
        if (c == decimalSeparator.charAt(0)) {
            return true;
        }
        c = Character.toLowerCase(c);

        for (String key : charToZerosMap.keySet()) {
            if (c == key.charAt(0)) {
                return true;
            }
        }
        return false;

    }

    /**
     *
     * @param curText text currently in document
     * @param incoming detected insert string
     * @param offset position to insert at
     * @param maxFractionDigits number of digits allowed in fraction part
     *
     * @return text to insert into document (or exception thrown if
     * document is not allowed to be inserted)
     *
     *
     * @throws java.lang.Exception on failure
     */
    public String getTextForDocument(String curText, String incoming, int offset, int maxFractionDigits) throws Exception {

        // Lowercased so that uppercase code letters are handled like lowercase ones.
        String incomingText = incoming.toLowerCase();

        //don't allow another decimal separator
        if (curText.contains(decimalSeparator) && incomingText.indexOf(decimalSeparator) > -1) {
            // The exception rejects the insert; the document text is left as it was.
            throw new Exception("More than one " + decimalSeparator);
        }

        // Checks run on the text as it would look after the insert, not on the insert alone.
        StringBuffer buf = new StringBuffer(curText);
        buf.insert(offset, incomingText);
        String xstring = buf.toString();

        //strip out group separator in order to keep logic simple
        xstring = xstring.replace(groupingSeparator, "");

        //if nothing is left or the only thing is a code like h,b,k etc. abandon update.
        if (xstring.length() == 0) {
            throw new Exception("Only group separator in text");
        }
        // A lone code such as "k" has no digits to scale.
        if (xstring.length() == 1 && containsCodeString(xstring) != null) {
            throw new Exception("Only hot key in text");
        }
        // As in preparse, a code must appear once and only as the last character.
        if (wrongCodeUsage(xstring)) {
            throw new Exception("Code not at end of text");
        }



        int pos = xstring.indexOf(decimalSeparator);
        //split at the decimal separator if there is one
        String intPart = pos == -1 ? xstring : xstring.substring(0, pos);
        String decimalPart = "";

        String intPartCode;
        String fractionPartCode;

        if (pos > -1) {
            decimalPart = xstring.substring(pos);

            //ensure that the number of fraction digits does not exceed the max allowed
            if (getNumDigits(decimalPart) > maxFractionDigits) {
                // Code letters are not counted toward the fraction limit, so ".25k" with a limit
                // of 2 is allowed.
                throw new Exception("Too many digits after decimal");
            }
        }


        //updated string val to populate in doc
        String newVal = intPart;
        //discover if either section contains a code
        intPartCode = containsCodeString(intPart);
        fractionPartCode = containsCodeString(decimalPart);

        if (intPartCode != null) {
            intPart = handleLetterCodeInIntegerPart(intPart, intPartCode);
            newVal = intPart;
        }
        else {
            if (fractionPartCode != null) {
                // Typing "k" after "1.5" turns the field into "1500".
                newVal = handleLetterCodeInDecimalPart(intPart, decimalPart, fractionPartCode);
            }
            else {
                newVal = intPart + decimalPart;
            }
        }
        return newVal;
    }
}
