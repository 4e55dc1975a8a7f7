package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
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
 * A translator that handles futures processing for Alexandra.
 * For futures symbols (ending in a month code and a year digit):
 *
 * The delivery date (yyyyMM) is put into user-defined field 200.
 * SecurityType is set to FUT and the month/year code is stripped from the symbol.
 * Currency, MinQty, SettlmntTyp and Rule80A are cleared on orders and replaces.
 * SenderSubID is set to ALEXANDRA and TransactTime to SendingTime.
 *
 */
public class ESPFuturesAlexandraTranslator extends AbstractTranslator {
    /**
     * Maps a futures month-code letter to a two-digit month. Built once per instance.
     */
    private HashMap futuresMonthMap;
	private static final String SENDERSUBID = "ALEXANDRA";

    public ESPFuturesAlexandraTranslator() {
		futuresMonthMap = getMap();
    }

	public TicketMessage setOrderReplaceSpecificData (OrderReplace msg) throws Exception {
		// An empty result means the symbol is not a future, so the message goes to the parent
		// untouched.
		String maturityDay = buildDateString(msg.getSymbol());
        if(maturityDay.length()>0){
			msg = (OrderReplace) msg.copy();
            // For example, in 2024 "ESZ5" gives "202" + "5" + "12" = "202512" here, and modifySymbol
            // turns the symbol into "ES".
            msg.setUserDefinedField(200, maturityDay);
            msg.SecurityType = "FUT";
            msg.Symbol = modifySymbol(msg.Symbol);

            /* processing for Futures at Alexandra */
			msg.Currency = "";
			msg.MinQty = -1;
			msg.SettlmntTyp = "";
			msg.Rule80A = "";
			msg.SenderSubID = SENDERSUBID;
            // TransactTime takes the message's SendingTime.
            msg.TransactTime = msg.SendingTime;

        }
		return super.setOrderReplaceSpecificData(msg);
	}

	public TicketMessage setOrderCancelSpecificData (OrderCancel msg) throws Exception {
		// Cancels get the same futures fields but keep Currency, MinQty, SettlmntTyp and Rule80A.
		if(buildDateString(msg.getSymbol()).length()>0){
			msg = (OrderCancel) msg.copy();
			msg.setUserDefinedField(200, buildDateString(msg.getSymbol()));  // the delivery date
            msg.SecurityType = "FUT";
            msg.Symbol = modifySymbol(msg.Symbol);
			msg.SenderSubID = SENDERSUBID;
            msg.TransactTime = msg.SendingTime;
        }
		return super.setOrderCancelSpecificData(msg);
	}

	public TicketMessage setOrderSpecificData (ZOrder msg) throws Exception	{
		String maturityDay = buildDateString(msg.getSymbol());
        if(maturityDay.length()>0){
			msg = (ZOrder) msg.copy();
            msg.setUserDefinedField(200, maturityDay);
            msg.SecurityType = "FUT";
            msg.Symbol = modifySymbol(msg.Symbol);

            /* processing for Futures at Alexandra */
			msg.Currency = "";
			msg.MinQty = -1;
			msg.SettlmntTyp = "";
			msg.Rule80A = "";
			msg.SenderSubID = SENDERSUBID;
            msg.TransactTime = msg.SendingTime;
        }
		return super.setOrderSpecificData(msg);
	}

	public TicketMessage setExecutionSpecificData (Execution msg) throws Exception {
		// If the ticket is not in the store, TargetSubID is left unchanged.
		Ticket m_ticket = ZConnection.getTicketStore().get(msg.TicketID);
		if (m_ticket != null)
			msg.TargetSubID = m_ticket.getOrder().SenderSubID;
		return msg;
	}

	public CancelReject setCancelRejectSpecificData (CancelReject msg) throws Exception {
		Ticket m_ticket = ZConnection.getTicketStore().get(msg.TicketID);
		if (m_ticket != null)
			msg.TargetSubID = m_ticket.getOrder().SenderSubID;
		return msg;
	}


	/**
	 * Drops the last two characters, the month code and year digit, so "ESZ5" becomes "ES". A null
	 * or empty symbol gives "". A symbol of one or two characters is logged and returned whole.
	 */
	private String modifySymbol(String symbol){
        String tempSymbol ="";

        if((symbol==null)||(symbol.length()==0)){
            Log.error(this.getClass().getName(), "FuturesMonthMapTranslator.modifySymbol() ", "symbol empty");
            return tempSymbol;
        }

        int sLen = symbol.length();
        if(sLen>2)
                tempSymbol = symbol.substring(0,(sLen-2));
        else
        {
            Log.error(this.getClass().getName(), "FuturesMonthMapTranslator.modifySymbol() ", "Invalid symbol length" );
            tempSymbol = symbol;
        }

        return tempSymbol;
    }


    /**for futures translation*/
    private HashMap getMap(){
        HashMap futuresMonthMap = new HashMap();
        futuresMonthMap.put("F", "01");
        futuresMonthMap.put("G", "02");
        futuresMonthMap.put("H", "03");
        futuresMonthMap.put("J", "04");
        futuresMonthMap.put("K", "05");
        futuresMonthMap.put("M", "06");
        futuresMonthMap.put("N", "07");
        futuresMonthMap.put("Q", "08");
        futuresMonthMap.put("U", "09");
        futuresMonthMap.put("V", "10");
        futuresMonthMap.put("X", "11");
        futuresMonthMap.put("Z", "12");
       return futuresMonthMap;
    }

    /**
     * Returns the decade prefix + year digit + month, or "" when the symbol is shorter than two
     * characters, its second-to-last character is not a month code or its last is not a digit. The
     * month letter is case-insensitive. A year digit below the current year's last digit falls in
     * the next decade.
     */
    private String buildDateString(String symbol){
        String mymonthStr = "";
        String myyearStr = "";
        String myDateString = "";
        if((symbol==null) || (symbol.length()<2)){
            Log.info("FuturesMonthMapTranslator", "buildDateString()", "Invalid futures symbol " + symbol);
            return myDateString;
        }
        String mySymStr = symbol.substring(symbol.length()-2,symbol.length()-1).toUpperCase();
        if((mySymStr==null) || !futuresMonthMap.containsKey(mySymStr) || !Character.isDigit(symbol.charAt(symbol.length()-1))){
            Log.info("FuturesMonthMapTranslator", "buildDateString()", "Invalid futures symbol " + symbol);
            return myDateString;
        }

        // The last character is taken as the year digit as it stands.
        myyearStr = symbol.substring((symbol.length()-1)).toUpperCase();
        mymonthStr = (String) futuresMonthMap.get(mySymStr);
        int myYear = Integer.parseInt(extractCentury() + myyearStr);
        int thisYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
        if(myYear < thisYear)
            myYear += 10;
        myDateString = myYear + mymonthStr;
        return myDateString;
    }

	 /**
	 * Get the first three digits of the current year from the system clock.
	 * @return String - the current decade prefix, e.g. "202"
     */
	private String extractCentury(){
		// The decade prefix comes from today's date. It uses the default time zone.
		SimpleDateFormat myFormat = new SimpleDateFormat("yyyy");
		String myCentury = myFormat.format(new java.util.Date());
		return myCentury.substring(0,3);
	}

}
