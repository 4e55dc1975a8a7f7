/*
 * Rewrites orders, replaces and cancels whose symbol ends in a futures month code and a year digit
 * into FIX 4.2 futures form. buildDateString turns those last two characters into a YYYYMM string,
 * using the month table and the current date. When that string is non-empty, the message is copied
 * and the copy gets the date in UDF 200, SecurityType FUT, IDSource 5 and the symbol without those
 * two characters. For orders and replaces the copy also has Currency, MinQty, SettlmntTyp and
 * Rule80A cleared. TransactTime is always copied from SendingTime on the caller's message, and a
 * non-empty basket UDF1 overrides SecurityID on the returned message.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class FuturesMonthMapFIX42Translator extends AbstractTranslator {

    /**
     * Maps a month code letter to a two-digit month, for example Z to 12. It is built once per
     * instance.
     */
    private HashMap futuresMonthMap = getMap();

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace message) throws Exception {
        String dateString = "";

		// Set before any copy is made, so both the caller's message and the copy carry it.
		message.TransactTime = message.SendingTime;
		
        dateString = buildDateString(message.getSymbol());
        if (dateString.length() > 0) {
            // Set on the caller's message before copy(), so the original changes as well as the
            // copy.
            message.IDSource = "5";
            OrderReplace revisedOrderReplace = (OrderReplace) message.copy();
            revisedOrderReplace.setUserDefinedField(200, dateString);
            revisedOrderReplace.SecurityType = "FUT";
            revisedOrderReplace.Symbol = modifySymbol(message.Symbol);
            revisedOrderReplace.Currency = "";
            revisedOrderReplace.MinQty = -1;
            revisedOrderReplace.SettlmntTyp = "";
            revisedOrderReplace.Rule80A = "";
            message = revisedOrderReplace;
        }

        // Acts on the copy when one was made, and otherwise on the caller's message.
        String udf1 = getUDF1FromTicketID(message.TicketID);
        if(udf1 != null && udf1.length()>0){
            message.SecurityID = udf1;
        }
        return message;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel message) throws Exception {
		
		String dateString = "";	
		message.TransactTime = message.SendingTime;
		// Cleared on the caller's message whether or not the symbol parses as a future.
		message.CxlType = "";
		
        dateString = buildDateString(message.getSymbol());
        if (dateString.length() > 0) {
            message.IDSource = "5";
            OrderCancel revisedOC = (OrderCancel) message.copy();
            revisedOC.setUserDefinedField(200, buildDateString(message.getSymbol()));
            revisedOC.SecurityType = "FUT";
            revisedOC.Symbol = modifySymbol(message.Symbol);
            message = revisedOC;
        }
        String udf1 = getUDF1FromTicketID(message.TicketID);
        if(udf1 != null && udf1.length()>0){
            message.SecurityID = udf1;
        }
        return message;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder message) throws Exception {
        String dateString = "";
        // add transact time
        message.TransactTime = message.SendingTime;
        dateString = buildDateString(message.getSymbol());

        if (dateString.length() > 0) {
            // Unlike replace and cancel, IDSource is set only on the copy, and the caller's order
            // keeps its own value.
            ZOrder revisedOrder = (ZOrder) message.copy();
            revisedOrder.IDSource = "5";
            revisedOrder.setUserDefinedField(200, dateString);
            revisedOrder.SecurityType = "FUT";
            revisedOrder.Symbol = modifySymbol(message.Symbol);
            revisedOrder.Currency = "";
            revisedOrder.MinQty = -1;
            revisedOrder.SettlmntTyp = "";
            revisedOrder.Rule80A = "";
            message = revisedOrder;
        }

        String udf1 = getUDF1FromTicketID(message.TicketID);
        if(udf1 != null && udf1.length()>0){
            message.SecurityID = udf1;
        }
        return message;
    }

    

    /**
     * Drops the month code and year digit, so ABZ5 becomes AB. A symbol of one or two characters
     * is logged and returned unchanged, and null or empty gives "".
     */
    private String modifySymbol(final String symbol) {
        String t_symbol = symbol;
        if (t_symbol != null && t_symbol.length() != 0) {
            if (t_symbol.length() > 2) {
                t_symbol = t_symbol.substring(0, t_symbol.length() - 2);
            } else {
                Log.error(this.getClass().getName(), "FuturesMonthMapTranslator.modifySymbol() ", "Invalid symbol length");
            }

		} else {
			Log.error(this.getClass().getName(), "FuturesMonthMapTranslator.modifySymbol() ", "symbol empty");
			t_symbol = "";
		}

        return t_symbol;

    }

    private HashMap getMap() {
        HashMap t_map = new HashMap();

        t_map.put("F", "01");
        t_map.put("G", "02");
        t_map.put("H", "03");
        t_map.put("J", "04");
        t_map.put("K", "05");
        t_map.put("M", "06");
        t_map.put("N", "07");
        t_map.put("Q", "08");
        t_map.put("U", "09");
        t_map.put("V", "10");
        t_map.put("X", "11");
        t_map.put("Z", "12");

        return t_map;
    }

    /**
     * This will build the exact date string that fix 4.2 requires. This
     * guarantees the YYYYMM format, derived from the symbol's month code
     * and year digit.
     */
    private String buildDateString(final String symbol) {
        String monthCode;
        String digit;
		String monthNo = "";
		String decadeNo = "";
		String returnVal = "";
        
        String t_symbol = symbol;

        // Fewer than two characters cannot hold a month code and a digit, so "" is returned and
        // the caller sends the message as a non-future.
        if (t_symbol == null || t_symbol.length() < 2) {
            return "";
        }

        // The second-to-last character, upper-cased, must be a key of the month table, and the
        // last character must be a decimal digit.
        monthCode = t_symbol.substring(t_symbol.length() - 2, t_symbol.length() - 1).toUpperCase();

        if (!futuresMonthMap.containsKey(monthCode) || "0123456789".indexOf(t_symbol.charAt(t_symbol.length() - 1)) == -1) {
            Log.error("FuturesMonthMapTranslator", "buildDateString()", "Invalid futures symbol " + t_symbol);
            return "";
        }

        digit = t_symbol.substring(t_symbol.length() - 1).toUpperCase();
        monthNo = (String) futuresMonthMap.get(monthCode);
        decadeNo = getDecade(digit, monthNo);
		// Example: symbol ABH5 while the current year ends in 7 gives month 03 and digit 5. Since
		// 7 > 5, the decade digit goes up by one, and the result is century, that decade digit, 5
		// and 03.
		returnVal = extractCentury() + decadeNo + digit + monthNo;
        return returnVal;
    }

    /**
     * First two digits of the current year, taken from the system clock.
     */
    private String extractCentury() {
        String t_format;
        String t_year;
        SimpleDateFormat formatter;
        Date currentTime_1;

        t_format = "yyyy";
        formatter = new SimpleDateFormat(t_format);
        currentTime_1 = new Date();
        t_year = formatter.format(currentTime_1);

        // 1st 2 chars
        return t_year.substring(0, 2);
    }

    /**
     * Starts from the current year's third digit. It adds one when the contract digit is below the
     * current year's last digit, or equal to it while the current month is past the contract
     * month.
     */
    String getDecade(final String firstDigit, final String monthDigits) {

        String t_format;
        String t_format2;
        String t_year;
        SimpleDateFormat formatter;
        SimpleDateFormat formatter2;
        Date currentTime;
        String t_year2;
        String t_mon;
        int t_decade = 1;

        t_format = "yyyy";
        formatter = new SimpleDateFormat(t_format);
        t_format2 = "MM";
        formatter2 = new SimpleDateFormat(t_format2);
        currentTime = new Date();

        t_year = formatter.format(currentTime);
        t_year2 = t_year.substring(3);
        t_decade = Integer.parseInt(formatter.format(currentTime).substring(2, 3));

        t_mon = formatter2.format(currentTime);

        /*
         * contract year/month already passed in this decade, so it belongs to the next one.
         */
        if (Integer.parseInt(t_year2) > Integer.parseInt(firstDigit)) {
            t_decade++;
        } else if (Integer.parseInt(t_year2) == Integer.parseInt(firstDigit) && Integer.parseInt(t_mon) > Integer.parseInt(monthDigits)) {
            t_decade++;
        }

        return String.valueOf(t_decade);
    }
	
    /**
     * Returns "" for a null or empty ID, an unknown ticket or a missing basket entry. A ticket
     * whose parent is not a Wave makes Class.cast throw ClassCastException.
     */
    private String getUDF1FromTicketID(String ticketID){
        String ret = "";
        if(ticketID != null && ticketID.length()>0){
             Ticket ticket = ZConnection.getTicketStore().get(ticketID);
             if (ticket != null) {
                 Basket basket = (Basket) Wave.class.cast(ticket.getParent()).getParent();
                 BasketSymbolStatus basketSymbolStatus = basket.getSymbol(ticket.getSymbol());
                 if((basketSymbolStatus != null)){
                     ret= basketSymbolStatus.getUDF("UDF1");
                 }
            }
        }
        return ret;
    }
	
}
