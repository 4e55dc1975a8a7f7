/*
 * Edits outgoing new, replace and cancel messages in place and returns the same object. Each
 * message gets TransactTime from SendingTime. Any symbol whose last character is a digit is
 * treated as a future: it gets security type FUT, a maturity month-year built from its last two
 * characters, IDSource "100", and a SecurityID with those two characters removed. New and replace
 * messages also clear SettlmntTyp and Rule80A, set Commission to -1 and turn a non-positive MinQty
 * into -1. When TimeInForce is "6", they copy the basket symbol's UDF1 into ExpireTime.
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

import java.util.Calendar;
import java.util.HashMap;

/**
 * FIMAT Custom Translator
 */
public class FIMATTranslator extends AbstractTranslator {

    //*****************************************************************************
    //**  PUBLIC  METOD
    //*****************************************************************************

    public FIMATTranslator() {
        // Fills the letter-to-month table read by getMaturityMonthYear, mapping twelve letters to
        // "01" through "12". For example, "F" maps to "01" and "Z" to "12".
        super();
        symbolMonthMap.put("F", "01");
        symbolMonthMap.put("G", "02");
        symbolMonthMap.put("H", "03");
        symbolMonthMap.put("J", "04");
        symbolMonthMap.put("K", "05");
        symbolMonthMap.put("M", "06");
        symbolMonthMap.put("N", "07");
        symbolMonthMap.put("Q", "08");
        symbolMonthMap.put("U", "09");
        symbolMonthMap.put("V", "10");
        symbolMonthMap.put("X", "11");
        symbolMonthMap.put("Z", "12");
    }

    /**
     * Translate ZOrder Message
     * @param zorder
     * @throws Exception
     */
    public TicketMessage setOrderSpecificData(ZOrder zorder) throws Exception {
        zorder.TransactTime = zorder.SendingTime;
        zorder.ProcessCode = "";
        zorder.SettlmntTyp = "";
        zorder.Rule80A = "";
        // A positive MinQty is kept, while zero or any negative value becomes -1.
        if (zorder.MinQty <= 0) {
            zorder.MinQty = -1;
        }
        zorder.Commission = -1;

        // The futures test runs before the SecurityID line below, which relies on the symbol being
        // at least two characters long.
        if (isFuture(zorder.getSymbol())) {
            zorder.SecurityType = "FUT";
            zorder.MaturityMonthYear = getMaturityMonthYear(zorder.getSymbol());
            zorder.IDSource = "100";
            // Drops the month letter and year digit, so "ESH5" gives SecurityID "ES".
            zorder.SecurityID = zorder.getSymbol().substring(0, zorder.getSymbol().length() - 2);
        }

        //.. Set expiretime
        if (zorder.TimeInForce.equals("6")) {
            // Becomes "" when the ticket ID is empty, the ticket is not in the store or the symbol
            // is not in its basket.
            String s = getUDF1FromTicketID(zorder.getTicketID());
            zorder.ExpireTime = s;
        }
        
        return zorder;
    }

    /**
     * Translate OrderReplace Message
     * @param order
     * @throws Exception
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
        // Same steps as setOrderSpecificData except that ProcessCode is left as it is.
        order.TransactTime = order.SendingTime;
        order.SettlmntTyp = "";
        order.Rule80A = "";
        if (order.MinQty <= 0) {
            order.MinQty = -1;
        }
        order.Commission = -1;
        if (isFuture(order.getSymbol())) {
            order.SecurityType = "FUT";
            order.MaturityMonthYear = getMaturityMonthYear(order.getSymbol());
            order.IDSource = "100";
            order.SecurityID = order.getSymbol().substring(0, order.getSymbol().length() - 2);
        }
        
        //.. Set expiretime
        if (order.TimeInForce.equals("6")) {
            String s = getUDF1FromTicketID(order.getTicketID());
            order.ExpireTime = s;
        }        
        
        return order;
    }

    /**
     *
     * @param ordercancel
     * @throws Exception
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception {
        // Cancels only get the TransactTime copy and the futures fields; quantities and Commission
        // are left untouched.
        ordercancel.TransactTime = ordercancel.SendingTime;
        if (isFuture(ordercancel.getSymbol())) {
            ordercancel.SecurityType = "FUT";
            ordercancel.MaturityMonthYear = getMaturityMonthYear(ordercancel.getSymbol());
            ordercancel.IDSource = "100";
            ordercancel.SecurityID = ordercancel.getSymbol().substring(0, ordercancel.getSymbol().length() - 2);
        }
        return ordercancel;
    }



    //*****************************************************************************
    //**  PRIVATE METODS
    //*****************************************************************************

    /**
     * return true if the symbol corresponds to futures
     *
     */
    private boolean isFuture(String symbol) {
        String numbers = "0123456789";
        // The symbol must be non-empty, since substring(length - 1) throws on an empty string. A
        // symbol is classed as a future purely by its last character being a digit, so "ESH5" is a
        // future and "IBM" is not.
        String lastChar = symbol.substring(symbol.length()-1);
        return (numbers.indexOf(lastChar) != -1);
    }

    /**
     * Returns the maturity month and year
     *
     * @param symbol
     * @return
     */
    private String getMaturityMonthYear(String symbol) {
        int length = symbol.length();
        // The month letter is the next-to-last character and the year digit is the last. The
        // decade comes from the current year, or the next decade when the year digit is lower than
        // the current year's last digit. For example, in 2024 "ESH5" gives "202" + "5" + "03"
        // = "202503".
        String monSym = symbol.substring(length-2, length-1);
        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        int decade = curYear / 10 + ((symbol.charAt(length-1) - '0') < curYear % 10 ? 1 : 0);
        // Converts the decade number to text, so 202 becomes "202".
        String year = (new StringBuffer().append("")).append(decade).toString();
        return year + symbol.charAt(length-1) + symbolMonthMap.get(monSym);
    }
    /**
     * Resolves the ticket, then its parent Wave and that Wave's parent Basket, and reads UDF1 from
     * the basket's entry for the ticket's symbol. The casts assume that parent chain. It returns
     * "" for a null or empty ID, an unknown ticket or a symbol missing from the basket.
     */
    private String getUDF1FromTicketID(String ticketID) {
    	String udf = "";
    	if (ticketID != null && ticketID.length() > 0) {
			Ticket ticket = ZConnection.getTicketStore().get(ticketID);
			BasketSymbolStatus sym = null;
			
			if (ticket != null) {
				Wave wave = (Wave)ticket.getParent();
				Basket bskt = (Basket)wave.getParent();
				
				sym = bskt.getSymbol(ticket.getSymbol());
				if (sym != null) {
					//.. get UDF1
					udf = sym.getUDF("UDF1");
				}
			}
    	}
    	return udf;
    }
       //*****************************************************************************
    //**  DATA MEMBERS
    //*****************************************************************************
    HashMap symbolMonthMap = new HashMap();

}
