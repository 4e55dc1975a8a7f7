/*
 * Rewrites outgoing new, replace and cancel orders for futures whose symbol ends in a month letter
 * followed by a year digit. buildDateString turns those two trailing characters into a
 * year-and-month identifier stored in user-defined field 200. When that succeeds, the message is
 * copied, marked "FUT" and its symbol is trimmed by modifySymbol. Symbols that do not parse skip
 * those steps. All three set methods then look up the ticket's basket entry through
 * getUDF1FromTicketID and, when its UDF1 is non-empty, write it to SecurityID.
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

/**
 * Translator for Futures Month and Mapping
 *
 */
public class FuturesMonthMapTranslator extends AbstractTranslator {
    /**
     * Built once per instance at construction and only read afterwards; buildDateString uses its
     * keys to decide whether a symbol is a future at all.
     */
    private HashMap futuresMonthMap = getMap();
    /**
     * setOrderReplaceSpecificData
     *
     * @param repl OrderReplace
     * @return TicketMessage
     * @throws Exception
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace repl)
        throws Exception {
        // build unique identifier
        String uniqueID = buildDateString(repl.getSymbol());
        // An empty identifier means the symbol is not a parsable future, so the message keeps its
        // fields apart from the SecurityID override below.
        if (uniqueID.length() > 0) {
            repl.IDSource = "5";

			// The fields below are set on the copy, and the copy is what this method returns.
			repl = (OrderReplace) repl.copy();
			repl.setUserDefinedField(200, uniqueID);
            repl.SecurityType = "FUT";
			repl.Symbol = modifySymbol(repl.Symbol);
			// Futures replaces get Currency, SettlmntTyp and Rule80A blanked and MinQty set to -1,
			// the same values setOrderSpecificData uses; the cancel path leaves these fields
			// alone.
			repl.Currency = "";
			repl.MinQty = -1;
			repl.SettlmntTyp = "";
			repl.Rule80A = "";

        }

		// Runs for every replace, futures or not: a non-empty UDF1 from the ticket's basket entry
		// overrides SecurityID.
		String exch = getUDF1FromTicketID(repl.TicketID);
		if (exch != null && exch.length() > 0){
			repl.SecurityID = exch;
		}
        return repl;
    }

    /**
     * setOrderCancelSpecificData
     *
     * @param cancel OrderCancel
     * @return TicketMessage
     * @throws Exception
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel cancel)
        throws Exception {
        // build unique identifier
        if (buildDateString(cancel.getSymbol()).length() > 0) {
            cancel.IDSource = "5";
            cancel = (OrderCancel) cancel.copy();
            // The identifier is rebuilt from the copy's symbol, which works only because
            // modifySymbol runs after this and is what removes the month and year characters it
            // reads.
            cancel.setUserDefinedField(200,
                                       buildDateString(cancel.getSymbol()));
            cancel.SecurityType = "FUT";
            cancel.Symbol = modifySymbol(cancel.Symbol);

        }

		String exch = getUDF1FromTicketID(cancel.TicketID);
		if (exch != null && exch.length() > 0){
			cancel.SecurityID = exch;
		}
        return cancel;
    }

    /**
     * setOrderSpecificData
     *
     * @param zo ZOrder
     * @return TicketMessage
     * @throws Exception
     */
    public TicketMessage setOrderSpecificData(ZOrder zo) throws Exception {
        // build unique identifier
        String uniqueID = buildDateString(zo.getSymbol());
        if (uniqueID.length() > 0) {
            // Here the copy is taken first, so IDSource is also set on the copy.
            zo = (ZOrder) zo.copy();
            zo.IDSource = "5";
            zo.setUserDefinedField(200, uniqueID);
            zo.SecurityType = "FUT";
            zo.Symbol = modifySymbol(zo.Symbol);
			zo.Currency = "";
			zo.MinQty = -1;
			zo.SettlmntTyp = "";
			zo.Rule80A = "";
        }
		String exch = getUDF1FromTicketID(zo.TicketID);
		if (exch != null && exch.length() > 0){
			zo.SecurityID = exch;
		}
        return zo;
    }

	/**
	 * Strips the trailing month code and year digit from the symbol.
	 *
	 * @param symbol String
	 * @return String
	 */
	private String modifySymbol(String symbol){
		// Empty input is logged and gives "". A symbol of two characters or fewer, such as "Z5",
		// passes buildDateString but is logged and returned unchanged.
		if(symbol == null || symbol.length() == 0){
			Log.error(getClass().getName(), "FuturesMonthMapTranslator.modifySymbol() ", "symbol empty");
			return "";
		}else if (symbol.length() <= 2){
			Log.error(getClass().getName(), "FuturesMonthMapTranslator.modifySymbol() ", "Invalid symbol length");
			return symbol;
		}else{
			// Drops the month letter and year digit, e.g. "CLF6" becomes "CL".
			return symbol.substring(0, symbol.length()-2);
		}
	}

    /**
     * getMap
     * Build a map
     *
	 * @return HashMap
     */
	private HashMap getMap() {
		// Keys are upper-case letters, which is why buildDateString upper-cases the month
		// character before looking it up.
		HashMap m = new HashMap();
		m.put("F", "01");
		m.put("G", "02");
		m.put("H", "03");
		m.put("J", "04");
		m.put("K", "05");
		m.put("M", "06");
		m.put("N", "07");
		m.put("Q", "08");
		m.put("U", "09");
		m.put("V", "10");
		m.put("X", "11");
		m.put("Z", "12");
        return m;
	}

	/**
	 * @param symbol String
	 * @return String
	 */
private String buildDateString(String symbol) {
		// A null symbol or one shorter than two characters is not a future and gives "". The
		// second-to-last character is the month code and the last must be a digit.
		if (symbol == null || symbol.length() < 2) {
			return "";
		}
		// firstchar holds the second-to-last character, the month letter; it is upper-cased so
		// lower-case codes also match.
		String firstchar = symbol.substring(symbol.length()-2,symbol.length()-1).toUpperCase();

        // Both checks must pass: "ESZ5" passes, "ESA5" fails on the letter and "ESZX" fails on the
        // digit, and each failure is logged and gives "".
        if (!futuresMonthMap.containsKey(firstchar) ||
            "0123456789".indexOf(symbol.charAt(symbol.length() - 1)) == -1) {
            Log.error("FuturesMonthMapTranslator","buildDateString()","Invalid futures symbol "+symbol);
            return "";
        }

		String lastchar = symbol.substring(symbol.length()-1).toUpperCase();
		String monthstr = (String) futuresMonthMap.get(firstchar);
		// Builds century + decade + year digit + month. For "ESZ5", with a century prefix of "20"
		// and current year digits 2 then 4, getDecade keeps 2 and the result is "202512".
		return extractCentury() + getDecade(lastchar, monthstr)
			+ lastchar + monthstr;

	}

	/**
	 * @return String
	 */
	private String extractCentury() {
		// Takes the first two digits of the current four-digit year from the system clock, in the
		// default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        return formatter.format(new Date()).substring(0, 2);
    }

    /**
     * GSE futures decade logic
     *
	 * @param lastchar String
	 * @param monthstr String
	 * @return String
     */
	String getDecade(String lastchar, String monthstr) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		SimpleDateFormat monthFormatter = new SimpleDateFormat("MM");
		Date d = new Date();
		// strYear is the current year's last digit and nCentury its third digit.
		String strYear = formatter.format(d).substring(3);
		int nCentury = Integer.parseInt(formatter.format(d).substring(2,3));
		String strMonth = monthFormatter.format(d);
		// The decade rolls forward when the contract's year digit is behind the current one. With
		// the year ending in 4, a digit of 3 moves 2 to 3. A digit of 4 rolls only when the
		// current month number is greater than the contract month, e.g. current "05" against "03".
		if (Integer.parseInt(strYear) > Integer.parseInt(lastchar)) {
			++nCentury;
		} else if (Integer.parseInt(strYear) == Integer.parseInt(lastchar)) {
			if (Integer.parseInt(strMonth) > Integer.parseInt(monthstr)) {
				++nCentury;
			}
        }
		return String.valueOf(nCentury);
	}

	/**
	 * @param ticketId String
	 * @return String
	 */
	private String getUDF1FromTicketID(String ticketId){
		// Returns "" for an empty id or a missing ticket or basket entry. The casts require the
		// ticket's parent to be a Wave whose parent is a Basket; otherwise a ClassCastException is
		// thrown.
		String udf1 = "";

		if (ticketId != null && ticketId.length() > 0) {
			Ticket origTicket = ZConnection.getTicketStore().get(ticketId);
			if (origTicket != null) {
				Basket basket = (Basket)((Wave)origTicket.getParent()).getParent();
				BasketSymbolStatus bss = basket.getSymbol(origTicket.getSymbol());
				if (bss != null) {
					udf1 = bss.getUDF("UDF1");
				}
			}
		}
		return udf1;
	}
}
