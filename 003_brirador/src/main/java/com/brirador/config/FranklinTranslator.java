/*
 * Adjusts outbound orders, replaces, cancels, cancel rejects, executions and IOIs before they are
 * sent. For non-USD orders, replaces and cancels it looks up an exchange code by SecurityID in a
 * RIC-to-exchange map and appends it to Symbol after a dot. It keeps the bare symbol in UDF 5001
 * and a Y/N flag in UDF 9999. Cancel rejects and executions later read UDF 5001 back from the
 * inbound ticket's order. The map is preloaded in the constructor with all rows whose CURRENCY is
 * not USD and is filled from the same table when a lookup misses. Executions are copied, and a
 * cached set of public fields on the copy is blanked by reflection.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FranklinTranslator extends AbstractTranslator {
     /**
      * Shared singletons: sm serves the database queries and security lookups, and inbox supplies
      * the inbound tickets whose orders hold the earlier UDFs.
      */
     SecurityMaster sm = SecurityMaster.getInstance();
    Inbox inbox = Inbox.getInstance();

    private final String className = "FranklinTranslator";
    /**
     * Keyed by message Class, each value being the Field[] that translate blanks. Only
     * Execution.class is registered, and lookup uses getClass(), so any other class (subclasses
     * included) finds no entry.
     */
    private Map fieldMap = new HashMap();
    /**
     * RIC to exchange code. A key can map to null when the EXCHANGE column is null, and
     * getExchange treats that as no exchange.
     */
    private Map ricToExchangeMap = new HashMap();
    
    // Execution fields that are cleared (empty / -1 / NaN) before sending
    private final String[] BAD_FIELDS = {
        "Commission",
        "SettlCurrAmt",
        "SettlCurrFxRate",
        "LastSpotRate",
        "StrikePrice",
        "PegDifference"
    };

    /**
     * UDF 5001 carries the unsuffixed symbol. UDF 9999 gets Y when an exchange was found and N
     * otherwise.
     */
    private static final int UDF_TAG = 5001;
    private static final String USD = "USD";
    private static final int UDF_TAG_ALGO = 9999;

    public FranklinTranslator() {
        super();
        // Runs before any message is handled, so RICs loaded here are answered from the map
        // without a further query. initFields then registers the execution fields to blank.
        loadRicMap();
        initFields(Execution.class);
    }

    /**
     * Returns "" when the RIC is unknown or mapped to null. On a miss it queries once and looks
     * again. A RIC with no row stays absent from the map, so every later call for it queries
     * again.
     */
    private String getExchange(String ric) {
        String ret = "";
        if (ricToExchangeMap.containsKey(ric)) {
            Object exchObj = ricToExchangeMap.get(ric);
            if (exchObj != null) {
                ret = (String) exchObj;
            }
        } else {
            addToRicMap(ric);
            // lookup again
            Object exchObj = ricToExchangeMap.get(ric);
            if (exchObj != null) {
                ret = (String) exchObj;
            }
        }
        return ret;
    }

    /**
     * Puts every row the single-RIC query returns into the map. Query or read errors are logged
     * and swallowed, leaving that RIC unmapped, and the statement is closed whether or not the
     * query failed.
     */
    private void addToRicMap(String ric) {
        Statement statement = null;
        // escape quotes so the RIC cannot break out of the SQL literal
        String sql = "Select RIC,EXCHANGE from smftable where RIC = '" + String.valueOf(ric).replace("'", "''") + "'";
        try {
            statement = sm.queryDatabase(sql);
            ResultSet rs = statement.getResultSet();
            while (rs.next()) {
                String symbol = rs.getString("RIC");
                String exch = rs.getString("EXCHANGE");
                ricToExchangeMap.put(symbol, exch);

            }

        } catch (Exception ex) {
            Log.error(className, "addToRicMap()", ex);

        } finally {
            if (statement != null) {
                // close the statement
                try {
                    statement.close();
                } catch (SQLException ex1) {
                    Log.error(className, "addToRicMap() error closing statement", ex1);
                }

            }
        }

    }

    /**
     * Changes the order in place, and Currency must be non-null. The exchange is keyed by
     * SecurityID, not Symbol. Example: Symbol ABC with exchange X gives UDF 5001 = ABC, UDF 9999 =
     * Y and Symbol ABC.X. With no exchange, only UDF 9999 = N is set, and USD orders come back
     * untouched.
     */
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        // We need to add the Symbol to UDF with Tag 5001 missing. If the order is for a Non USD Currency
        if (!order.Currency.equals(USD)) {
            String exchange = getExchange(order.SecurityID);
            if (exchange.length() > 0) {
                order.setUserDefinedField(UDF_TAG, order.Symbol);
                order.setUserDefinedField(UDF_TAG_ALGO, "Y");
                order.Symbol = order.Symbol + "." + exchange;
            } else {
                order.setUserDefinedField(UDF_TAG_ALGO, "N");
            }
        }
        return order;
    }

    /**
     * Same rule as for new orders, applied in place and keyed on the replace's own Currency and
     * SecurityID.
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace message) throws Exception {
        // Non-USD: original symbol goes into the UDF, Symbol gets the exchange suffix
        if (!message.Currency.equals("USD")) {
            String exchange = getExchange(message.SecurityID);
            if (exchange.length() > 0) {
                message.setUserDefinedField(UDF_TAG, message.Symbol);
                message.setUserDefinedField(UDF_TAG_ALGO, "Y");
                message.Symbol = message.Symbol + "." + exchange;
            } else {
                message.setUserDefinedField(UDF_TAG_ALGO, "N");
            }
        }
        return message;
    }

    /**
     * Currency is read from the inbound ticket's original order, while the exchange is looked up
     * by the cancel's SecurityID. With no ticket or no order, the cancel is returned unchanged.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel message) throws Exception {
        // Non-USD: original symbol goes into the UDF, Symbol gets the exchange suffix
        Ticket ticket = inbox.getInboundTicket(message.TicketID);
        if (ticket != null) {
            ZOrder order = ticket.getOrder();
            if (order != null) {
                if (!order.Currency.equals("USD")) {
                    String exchange = getExchange(message.SecurityID);
                    if (exchange.length() > 0) {
                        message.setUserDefinedField(UDF_TAG, message.Symbol);
                        message.Symbol = message.Symbol + "." + exchange;
                        message.setUserDefinedField(UDF_TAG_ALGO, "Y");
                    } else {
                        message.setUserDefinedField(UDF_TAG_ALGO, "N");
                    }
                }
            }
        }
        return message;
    }

    /**
     * OrdStatus is reported as "0" unless the inbound ticket's status is "2". For non-USD orders
     * the symbol comes back from UDF 5001, when set, which holds the unsuffixed symbol.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject message) throws Exception {
        // Non-USD: restore the original symbol from the order's UDF
        message.OrdStatus = "0";
        // With no inbound ticket, OrdStatus stays 0 and the symbol stays as received.
        Ticket ticket = inbox.getInboundTicket(message.TicketID);
        // Once a ticket exists, getStatus() must be non-null for this comparison.
        if (ticket != null && ticket.getStatus().equals("2")) {
            message.OrdStatus = "2";
            ZOrder order = ticket.getOrder();
            if (order != null) {
                String udfSymbol = order.getUserDefinedField(UDF_TAG);
                // Symbol is replaced only for a non-USD order with a non-empty UDF. Otherwise the
                // reject keeps the symbol it arrived with.
                if (!order.Currency.equals("USD") && udfSymbol != null && udfSymbol.length() > 0) {
                    message.setSymbol(udfSymbol);
                }
            }
        }
        return message;

    }
    
     /**
      * Works on a copy, so the caller's Execution is not changed. The suffix merge runs first, but
      * non-USD executions later take their Symbol from the order's UDF 5001 instead when it is set.
      */
     public TicketMessage setExecutionSpecificData(Execution orig) throws Exception {
        // Starts true and becomes false only for status 8, so OrdRejReason is cleared for every
        // other status.
        boolean skipRejReason = true;
		Execution mess = (Execution) orig.copy();
        mess.Symbol = mess.getSymbolWithSuffix();
        mess.SymbolSfx = "";

        // Blanks the BAD_FIELDS on the copy: strings become empty, ints and longs become -1, and
        // doubles become NaN.
        translate(mess);
		
		// For statuses 0 and 8, the whole OrderQty is reported as LeavesQty.
		if ("0".equals(mess.OrdStatus) || "8".equals(mess.OrdStatus)) {  
			mess.LeavesQty = mess.OrderQty;
			skipRejReason = !"8".equals(mess.OrdStatus); //false for 8
		}
		
		// For status 3, LeavesQty comes from the inbound ticket. With no ticket, the copied value
		// stays.
		if ("3".equals(mess.OrdStatus)) {			
			Ticket ticket = inbox.getInboundTicket(mess.TicketID);
			if (ticket != null) 
				mess.LeavesQty = ticket.getLeavesShares();
		}
		
		if (skipRejReason)
			mess.OrdRejReason = -1;
		
        // Currency must be non-null. translate does not touch it because it is not among the
        // BAD_FIELDS.
        if (!mess.Currency.equals(USD)) {
            Ticket ticket = inbox.getInboundTicket(mess.TicketID);
            if (ticket != null) {
                ZOrder order = ticket.getOrder();
                String udfSymbol = order != null ? order.getUserDefinedField(UDF_TAG) : null;
                // An empty or absent UDF leaves the suffixed symbol set earlier.
                if (udfSymbol != null && udfSymbol.length() > 0) {
                    mess.Symbol = udfSymbol;
                }

            }
        }



        return mess;
    }
     
      /**
       * Changes the IOI in place. IDSource 1 is paired with whatever getCusip returns, and that
       * may be the symbol itself.
       */
      public IOI setIOISpecificData(final IOI message) throws Exception {
          message.IDSource = "1";
          message.SecurityID = getCusip(message.getSymbolWithSuffix());
          return message;
      }
       /**
        * Looks up the security by the suffixed symbol. Both the missing-security path and the
        * empty-cusip path log and return that symbol.
        */
       private String getCusip(String symbol) {
       final String NO_PICK = symbol; // falls back to the symbol if no cusip is available
        String cusip = NO_PICK;
        Security security = sm.getSecurity(symbol);
        if (security != null) {
            String sc = security.getCusip();
            if (sc != null && sc.length() != 0) {
                cusip = sc;
            } else { // log it
                Log.error("", "getCusip()", "bad/empty cusip for for symbol " + symbol);
            }
         } else { // log it
            Log.error("", "getCusip()", "security is null for symbol " + symbol);
        }
        return cusip;
    }
     
      /**
       * Only String, int, double and long fields are written, and fields of any other type are
       * left as they are without a log. Reflection errors propagate to translate.
       */
      private void setField(Message msg, Field field) throws Exception {
        Class type = field.getType();
        if (type == String.class) {
            field.set(msg, "");
            Log.info(className, "setField", "Field " + field.getName() + " set to empty String");
        } else if (type == int.class) {
            int ovr = -1;
            field.setInt(msg, ovr);
            Log.info(className, "setField", "Field " + field.getName() + " set to " + ovr);
        } else if (type == double.class) {
            double ovr = Double.NaN;
            field.setDouble(msg, ovr);

            Log.info(className, "setField", "Field " + field.getName() + " set to " + ovr);
        } else if (type == long.class) {
            long ovr = -1;
            field.setLong(msg, ovr);

            Log.info(className, "setField", "Field " + field.getName() + " set to " + ovr);
        }
    }
      
       /**
        * Each field is set in its own try, so a failing field is logged and the rest are still
        * blanked. A class with no entry is left untouched.
        */
       protected void translate(Message mess) {
        Field[] fields = (Field[]) fieldMap.get(mess.getClass());
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                try {
                    setField(mess, fields[i]);
                } catch (Exception ex) {
                    Log.logException(1, ex);
                }
            }
        }
    }

    /**
     * Class.getField resolves only public fields, inherited ones included. Names it cannot find
     * are dropped, so the array holds between zero and six fields.
     */
    private void initFields(Class clazz) {
        List thisList = new ArrayList();
        for (int j = 0; j < BAD_FIELDS.length; j++) {
            try {
                thisList.add(clazz.getField(BAD_FIELDS[j]));
            } catch (Exception e) {
                // field not present on this class
            }
        }
        Log.debug(className, "initFields", clazz.getName() + " fields " + thisList);
        // An empty array still registers the class, and translate then loops zero times.
        fieldMap.put(clazz, thisList.toArray(new Field[thisList.size()]));
    }
    
    /**
     * Load RIC to exchange map for non-USD securities from the smftable.
     */
    private void loadRicMap() {
        Statement statement = null;
        String sql = "Select RIC,EXCHANGE from smftable where CURRENCY <> '" + USD + "'";
        // Counted so that the log in finally reports how many rows were read, even when the loop
        // stops on an error.
        int loadedRows = 0;
        try {
            statement = sm.queryDatabase(sql);
            ResultSet rs = statement.getResultSet();
            while (rs.next()) {
                String symbol = rs.getString("RIC");
                String exch = rs.getString("EXCHANGE");
                // A repeated RIC overwrites the earlier entry, so the last row read wins.
                ricToExchangeMap.put(symbol, exch);
                loadedRows++;
            }

        } catch (Exception ex) {
            Log.error(className, "populateRicMap()", ex);

        } finally {
            Log.info(className, "loadRicMap()", " loaded " + loadedRows + " rows");
            if (statement != null) {
                // close the statement
                try {
                    statement.close();
                } catch (SQLException ex1) {
                    Log.error(className, "populateRicMap() error closing statement", ex1);
                }

            }
        }
    }
}
