/*
 * Translates futures orders, replaces and cancels to outbound form and maps executions back.
 * Outbound symbols look like "CME ESH5": exchange code, a space, then the root, month letter and
 * year digit. This is split into Symbol "ES", SecurityExchange "CME" and a year-plus-month
 * MaturityMonthYear. Orders and replaces also get prices multiplied by 100 and fixed handling
 * fields. Executions are matched to the stored ticket through TicketIDMapper. Their prices are
 * divided by 100 when that ticket's order is FUT, and they get the order's own symbol and suffix
 * back.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Translates future orders from the indigo format to the format that
 * t-trader understands, and executions back.
 */
public class TTFuturesTranslator extends AbstractTranslator {

    /**
     * Maps each month letter to a two-digit month; built once in the constructor and read only by
     * getMaturityMonthYear.
     */
    private HashMap futuresMonthMap;
    /**
     * Gates trace; true from construction, so a debug line is written before and after each order
     * and execution translation.
     */
    boolean traceIsOn = true;
    private static final String CLASSNAME = "TTFuturesTranslator";

    public TTFuturesTranslator() {
       super();
       futuresMonthMap = getMap();

    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        // Set on the passed order before copying, so the caller's order is also marked FUT;
        // setExecutionSpecificData later tests this type on the stored order.
        order.SecurityType = "FUT";
        trace("setOrderSpecificData", "before translation  55=" + order.Symbol + " 65=" + order.SymbolSfx);
        // All later changes go to the copy and leave the passed order as it was.
        ZOrder newOrder = (ZOrder)order.copy();
        newOrder.HandlInst = "1";
        newOrder.MinQty = -1;
        newOrder.MaxFloor = -1;
        newOrder.IDSource = "";
        newOrder.TransactTime = order.SendingTime;
        newOrder.Rule80A = "A";//Indicates agency
        newOrder.CustomerOrFirm = 0;//Indicates a customer
        // Scale prices by 100 and round to a whole number
        if (order.Price > 0) newOrder.Price = Math.round(order.Price * 100);
        if (order.StopPx > 0) newOrder.StopPx = Math.round(order.StopPx * 100);
        // Each derivation logs bad input rather than throwing: Symbol falls back to the full
        // symbol, the other two to empty strings.
        newOrder.Symbol = getSymbolValueFromSymbol(order.getSymbolWithSuffix());
        newOrder.MaturityMonthYear = getMaturityMonthYear(order.getSymbolWithSuffix());
        newOrder.SecurityExchange = getExchangeFromSymbol(order.getSymbolWithSuffix());
        trace("setOrderSpecificData", "after translation  55=" +  newOrder.Symbol + " 65=" +  newOrder.SymbolSfx);
        return (TicketMessage)newOrder;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace orderreplace) throws Exception {
        // As with orders, only SecurityType is set on the passed replace; the rest goes to the
        // copy.
        orderreplace.SecurityType = "FUT";
        OrderReplace newOrderReplace = (OrderReplace)orderreplace.copy();
        newOrderReplace.HandlInst = "1";
        newOrderReplace.MinQty = -1;
        newOrderReplace.MaxFloor = -1;
        newOrderReplace.IDSource = "";
        newOrderReplace.TransactTime = orderreplace.SendingTime;
        newOrderReplace.Rule80A = "A";//Indicates agency
        newOrderReplace.CustomerOrFirm = 0;//Indicates a customer
        // Scale prices by 100 and round to a whole number
        if (orderreplace.Price > 0) newOrderReplace.Price = Math.round(orderreplace.Price * 100);
        if (orderreplace.StopPx > 0) newOrderReplace.StopPx = Math.round(orderreplace.StopPx * 100);
        newOrderReplace.Symbol = getSymbolValueFromSymbol(orderreplace.getSymbolWithSuffix());
        newOrderReplace.MaturityMonthYear = getMaturityMonthYear(orderreplace.getSymbolWithSuffix());
        newOrderReplace.SecurityExchange = getExchangeFromSymbol(orderreplace.getSymbolWithSuffix());
        return (TicketMessage)newOrderReplace;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception {
        // Unlike the order and replace paths, CxlType, TransactTime and SecurityType are set on
        // the passed cancel itself before copying, and no prices are scaled.
        ordercancel.CxlType = "";
        ordercancel.TransactTime = ordercancel.SendingTime;
        ordercancel.SecurityType = "FUT";
        OrderCancel newOrderCancel = (OrderCancel)ordercancel.copy();
        newOrderCancel.Symbol = getSymbolValueFromSymbol(ordercancel.getSymbolWithSuffix());
        newOrderCancel.MaturityMonthYear = getMaturityMonthYear(ordercancel.getSymbolWithSuffix());
        newOrderCancel.SecurityExchange = getExchangeFromSymbol(ordercancel.getSymbolWithSuffix());
        return (TicketMessage)newOrderCancel;
    }

    public TicketMessage setExecutionSpecificData(Execution execution) throws Exception {
        trace("setExecutionSpecificData", "b4 translation 55=" + execution.Symbol + " 65=" + execution.SymbolSfx);
        // TicketID is overwritten with the mapped outbound ID before the lookup, so an execution
        // with no stored ticket still leaves with that ID.
        execution.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(execution.getIncomingTicketIdMapKey());
        Ticket ticket = ZConnection.getTicketStore().get(execution.TicketID);
        if (ticket == null) {
            Log.error("", "setExecutionSpecificData",  "orig ticket is null TicketID " + execution.TicketID );
            return execution;
        }
        ZOrder order = ticket.getOrder();
        if(order!=null) {
            String securityType = order.SecurityType;
            // Prices are divided back only for FUT orders, e.g. a LastPx of 451225 returns as
            // 4512.25.
            if(securityType!=null && securityType.equalsIgnoreCase("FUT")) {
               // Scale prices back down by 100
               execution.Price /= 100;
               execution.LastPx /= 100;
               execution.AvgPx /= 100;
            }
            // Symbol and suffix come from the stored order, undoing the outbound split; with no
            // order they stay as received.
            execution.Symbol = order.Symbol;
            execution.SymbolSfx = order.SymbolSfx;
        }
        trace("setExecutionSpecificData", "after translation 55=" +  execution.Symbol + " 65=" +  execution.SymbolSfx);
        return execution;
    }

    //checks the last character of symbol suffix see if it is a future
    private boolean isFuture(String SymbolSfx) {
        String temp = "0123456789";
        int index = temp.indexOf(SymbolSfx.charAt(SymbolSfx.length()-1));
        if(index==-1) return false;
        return true;
    }

    private HashMap getMap() {
       HashMap map = new HashMap();
       //Jan-Dec to 01-12
       map.put("F","01");map.put("G","02");map.put("H","03");map.put("J","04");
       map.put("K","05");map.put("M","06");map.put("N","07");map.put("Q","08");
       map.put("U","09");map.put("V","10");map.put("X","11");map.put("Z","12");
       return map;
    }


    /**
     * For "CME ESH5" the second token "ESH5" gives month letter "H", which maps to "03", and year
     * digit "5". The year is the current three-digit prefix followed by 5, and the result is that
     * year followed by "03". A letter missing from the map, a missing token or a non-digit last
     * character leaves the result empty, which is logged and returned.
     */
    private String getMaturityMonthYear(String symbol){
       String maturityMonthYear = "";
       if(symbol!=null){
            try{
               StringTokenizer st = new StringTokenizer(symbol," ");
               st.nextToken();//discard the exchange code
               String value = st.nextToken();
               //get second last character
               String mon = value.substring(value.length()-2,value.length()-1).toUpperCase();
               if(futuresMonthMap.containsKey(mon)){
                  //build the year from the current decade prefix and the last digit of the symbol
                  int year = Integer.parseInt(extractCentury() + value.substring(value.length()-1).toUpperCase());
                  String smon = (String)futuresMonthMap.get(mon);
                  //if the current date is already past that year and month then increase the year by 10
                  if(doIncrementDecade(year,Integer.parseInt(smon))){
                     year = year + 10;
                  }
                  maturityMonthYear = Integer.toString(year) + smon;
               }
            }catch(Exception e){
                  Log.error("","getMaturityMonthYear()",e);
            }
        }
        if(maturityMonthYear.length()==0){
            Log.error("","getMaturityMonthYear()","cannot derive MaturityMonthYear from symbol = "+symbol);
        }
        return maturityMonthYear;

    }
    
    //returns true if the current date is past the month and year mentioned in the symbol
    private boolean doIncrementDecade(int year, int month){
        // True when the current year is later, or when it is the same year and the current
        // one-based month is greater than month.
        boolean increment = false;
        Calendar cal = Calendar.getInstance();
        if(cal.get(Calendar.YEAR)>year){
           increment = true;
        }else if(cal.get(Calendar.YEAR)==year){
           // Calendar.MONTH counts from zero, hence the +1.
           if(cal.get(Calendar.MONTH)+1>month){
              increment = true;
           }
        }
        return increment;
    }

    //extracts the first three digits of a year i.e 200
    private String extractCentury(){
         Date dt = new Date();
        SimpleDateFormat yearSDF = new SimpleDateFormat("yyyy");
        String year = yearSDF.format(dt);
        return year.substring(0,3);
    }


    private String getExchangeFromSymbol(String symbol){
        String exchange = "";
       if(symbol!=null){
            try{
               StringTokenizer st = new StringTokenizer(symbol," ");
               // Only the first space-separated token is taken; an empty or all-space symbol
               // throws inside the try, leaving an empty exchange that is logged.
               exchange = st.nextToken();
            }catch(Exception e){
                Log.error("","getExchangeFromSymbol()",e);
            }
       }
       if(exchange.length()==0){
            Log.error("","getExchangeFromSymbol","invalid exchange code from symbol = "+symbol+" should be like CME ESH5");
       }
       return exchange;
    }

    private String getSymbolValueFromSymbol(String symbol){
        String symbolVal = "";
       if(symbol!=null){
            try{
               StringTokenizer st = new StringTokenizer(symbol," ");
               st.nextToken();//discard the exchange code
               String value = st.nextToken();//this has the symbol and the FCC
               //E.g., ESH5 so subtract the last two characters
               symbolVal = value.substring(0,value.length()-2);
            }catch(Exception e){
                Log.error("","getSymbolValueFromSymbol()",e);
            }
       }
       // An empty result, from a two-character second token or a parse failure, falls back to the
       // full symbol, which is null when symbol was null.
       if(symbolVal.length()==0){
            Log.error("","getSymbolValueFromSymbol","invalid symbol = "+symbol+" , should be like CME ESH5");
            symbolVal = symbol;
       }
       return symbolVal;
    }

    /**
     * Writes at debug level only while traceIsOn is set.
     */
    private void trace(String methodName, String message){
        if(traceIsOn){
            Log.debug(CLASSNAME,methodName,message );
        }
    }


}
