/*
 * Fills option fields on new orders, replaces and cancels by parsing the last two characters of
 * Symbol. The second-to-last character is a letter giving the month and the put/call value, and
 * the last is a digit giving the year within a decade. Each message gets SecurityType "OPT",
 * SendingTime copied from TransactTime, MaturityMonthYear as the year followed by the month, and
 * user-defined field 439 set to "CMTA". A symbol shorter than two characters or ending in a
 * non-digit throws from substring or parseInt, and the exception leaves the setter.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.util.Calendar;
import java.util.HashMap;

public class NewTranslator extends AbstractTranslator {
    /**
     * Read once per instance, so the year is fixed when the translator is built. Field
     * initializers run in textual order, so stringYear exists before the two fields below use it.
     */
    Calendar now = Calendar.getInstance();
    String stringYear = String.valueOf(this.now.get(Calendar.YEAR));
    private final int lastDigitOfYear = Integer.parseInt(this.stringYear.substring(this.stringYear.length() - 1));

    /**
     * The first three digits of a four-digit year, times ten, give the start of its decade.
     */
    private final int decadeYear = Integer.parseInt(this.stringYear.substring(0, 3)) * 10;

    private static final int ClEAEINGFIRM = 439;

    private HashMap futuresMonthMap;

    public NewTranslator() {
        this.futuresMonthMap = getMap();
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ticket) throws Exception {
        ticket.SecurityType = "OPT";

        ticket.PutOrCall = parsePutOrCall(ticket.Symbol);

        ticket.SendingTime = ticket.TransactTime;

        ticket.MaturityMonthYear = parseYear(ticket.Symbol) + parseMonth(ticket.Symbol);

        ticket.SendingTime = ticket.TransactTime;

        ticket.setUserDefinedField(ClEAEINGFIRM, "CMTA");
        return ticket;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ticket) throws Exception {
        ticket.SecurityType = "OPT";

        ticket.PutOrCall = parsePutOrCall(ticket.Symbol);

        ticket.SendingTime = ticket.TransactTime;

        ticket.MaturityMonthYear = parseYear(ticket.Symbol) + parseMonth(ticket.Symbol);

        ticket.setUserDefinedField(ClEAEINGFIRM, "CMTA");
        return ticket;
    }

    public TicketMessage setOrderSpecificData(ZOrder ticket) throws Exception {
        ticket.SecurityType = "OPT";

        ticket.SendingTime = ticket.TransactTime;

        ticket.MaturityMonthYear = parseYear(ticket.Symbol) + parseMonth(ticket.Symbol);

        ticket.PutOrCall = parsePutOrCall(ticket.Symbol);

        ticket.setUserDefinedField(ClEAEINGFIRM, "CMTA");
        return ticket;
    }

    private String parseYear(String symbol) {
        String returnedYear = "";
        // A symbol digit at or after the current year's last digit stays in this decade, and a
        // smaller one goes to the next. With a current last digit of 4, digit 7 gives decade start
        // plus 7, and digit 2 gives decade start plus 12.
        int realYear = Integer.parseInt(symbol.substring(symbol.length() - 1));
        if (realYear >= this.lastDigitOfYear) {
            returnedYear = String.valueOf(this.decadeYear + realYear);
        } else {
            returnedYear = String.valueOf(this.decadeYear + 10 + realYear);
        }
        Log.critical("", "parseYear()", "Return Year= " + returnedYear);
        return returnedYear;
    }

    private String parseMonth(String symbol) {
        String returnedMonth = "";
        // An unknown letter leaves the month empty, so MaturityMonthYear then carries only the
        // year.
        String letterMonth = symbol.substring(symbol.length() - 2, symbol.length() - 1);
        if (this.futuresMonthMap.containsKey(letterMonth)) {
            returnedMonth = (String) this.futuresMonthMap.get(letterMonth);
            Log.critical("", "parseMonth()", "Return Month= " + returnedMonth);
        }
        return returnedMonth;
    }

    private int parsePutOrCall(String symbol) {
        int isPutOrCall = -1;
        String letterMonth = symbol.substring(symbol.length() - 2, symbol.length() - 1);
        // Letters A to L give 1, M to X give 0, and anything else gives -1. The same letters map
        // to months 01 to 12 in getMap, so "C" and "O" are both month 03.
        if ("ABCDEFGHIJKL".indexOf(letterMonth) != -1) {
            isPutOrCall = 1;
        } else if ("MNOPQRSTUVWX".indexOf(letterMonth) != -1) {
            isPutOrCall = 0;
        }
        return isPutOrCall;
    }

    private HashMap getMap() {
        HashMap localFuturesMonthMap = new HashMap<>();
        localFuturesMonthMap.put("A", "01");
        localFuturesMonthMap.put("M", "01");
        localFuturesMonthMap.put("B", "02");
        localFuturesMonthMap.put("N", "02");
        localFuturesMonthMap.put("C", "03");
        localFuturesMonthMap.put("O", "03");
        localFuturesMonthMap.put("D", "04");
        localFuturesMonthMap.put("P", "04");
        localFuturesMonthMap.put("E", "05");
        localFuturesMonthMap.put("Q", "05");
        localFuturesMonthMap.put("F", "06");
        localFuturesMonthMap.put("R", "06");
        localFuturesMonthMap.put("G", "07");
        localFuturesMonthMap.put("S", "07");
        localFuturesMonthMap.put("H", "08");
        localFuturesMonthMap.put("T", "08");
        localFuturesMonthMap.put("I", "09");
        localFuturesMonthMap.put("U", "09");
        localFuturesMonthMap.put("J", "10");
        localFuturesMonthMap.put("V", "10");
        localFuturesMonthMap.put("K", "11");
        localFuturesMonthMap.put("W", "11");
        localFuturesMonthMap.put("L", "12");
        localFuturesMonthMap.put("X", "12");
        return localFuturesMonthMap;
    }
}
