/*
 * Maps CUSIPs to symbols on inbound tickets, and sets the inbound order's SecurityID as the symbol
 * on executions and cancel rejects. The constructor loads every SYMBOL and CUSIP row of the
 * configured security table into a cache keyed by CUSIP. New orders look up SecurityID in the
 * cache and fall back to a single-CUSIP database query that also fills the cache; replaces and
 * cancels read only the cache. Executions and cancel rejects find the original order in
 * ZConnection's inbound ticket store by TicketID.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

public class NomuraInboundCusipTranslator extends AbstractTranslator {
    private String className = "NomuraInboundCusipTranslator";

    private SecurityMaster sM;

    /**
     * Maps CUSIP to symbol; it is filled by init and by every getSecurity hit, and never cleared.
     */
    private HashMap securityCache = new HashMap<>();

    public NomuraInboundCusipTranslator() {
        init();
    }

    /**
     * Errors are logged and swallowed, so the translator is still built with whatever the cache
     * holds. A null result leaves the cache empty, and every new order then goes to the database.
     */
    private void init() {
        try {
            Log.debug(this.className, "init()", "trace1");
            this.sM = SecurityMaster.getInstance();
            Log.debug(this.className, "init()", "trace2");
            PropertyFile propertyFile = PropertyFile.getInstance();

            String smfTable = propertyFile.getSmfTable();

            Log.debug(this.className, "init()", "trace3");
            String query = "select SYMBOL, CUSIP from " + smfTable;
            Log.debug(this.className, "init()", "trace4");

            Security[] securities = this.sM.getData(query);
            if (securities != null) {
                for (int i = 0; i < securities.length; i++) {
                    this.securityCache.put(securities[i].cusip, securities[i].symbol);
                }
                Log.debug(this.className, "init()", "trace5");
            } else {
                Log.error(this.className, "init()", "securities is null");
                Log.debug(this.className, "init()", "trace6");
            }
            Log.debug(this.className, "init()", "trace7");
        } catch (Exception e) {
            Log.error(this.className, "init", e);
        }
    }

    /**
     * Every matching row is cached and the last one read is returned; no row, or any error, gives
     * null. The statement is closed in finally, and errors from close are ignored.
     */
    private Security getSecurity(String cusip) {
        Security security = null;
        Statement statement = null;
        try {
            String smfTable = PropertyFile.getInstance().getSmfTable();
            StringBuffer query = new StringBuffer();
            query.append("select SYMBOL, CUSIP from ");
            query.append(smfTable);
            query.append(" where CUSIP='");
            // quotes are doubled so the value stays inside the SQL literal
            query.append(cusip == null ? null : cusip.replace("'", "''"));
            query.append("'");

            String queryStr = query.toString();
            statement = this.sM.queryDatabase(queryStr);

            ResultSet rs = statement.getResultSet();
            while (rs.next()) {
                security = new Security();
                security.symbol = rs.getString("SYMBOL");
                security.cusip = rs.getString("CUSIP");
                this.securityCache.put(security.cusip, security.symbol);
            }
        } catch (Exception e) {
            Log.error(this.className, "getSecurity", e);
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (Exception localException1) {
            }
        }

        return security;
    }

    /**
     * A cached CUSIP never reaches the database. A miss that getSecurity finds is cached, so later
     * replaces and cancels for that CUSIP see it.
     */
    private String getSymbol(String cusip) {
        String symbol = null;
        if (this.securityCache.containsKey(cusip)) {
            symbol = (String) this.securityCache.get(cusip);
        } else {
            Security sec = getSecurity(cusip);
            if (sec != null) {
                symbol = sec.symbol;
            }
        }
        return symbol;
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        String symbol = getSymbol(order.SecurityID);
        // A null or empty result leaves the order's symbol unchanged.
        if ((symbol != null) && (symbol.length() > 0)) {
            order.setSymbolWithSuffix(symbol);
        }

        return order;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
        // Reads the cache only, so a CUSIP absent from it leaves the symbol as received.
        String symbol = (String) this.securityCache.get(order.SecurityID);
        if ((symbol != null) && (symbol.length() > 0)) {
            order.setSymbolWithSuffix(symbol);
        }

        return order;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {
        String symbol = (String) this.securityCache.get(cancel.SecurityID);
        if ((symbol != null) && (symbol.length() > 0)) {
            cancel.setSymbolWithSuffix(symbol);
        }

        return cancel;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // The symbol is set on the copy, so the execution passed in keeps its own symbol.
        SymbolMessage execution = (SymbolMessage) exec.copy();
        // The inbound order's SecurityID replaces the symbol on the report.
        String symbol = ZConnection.getInboundTicketStore().get(exec.TicketID).getOrder().SecurityID;
        execution.setSymbol(symbol);
        return execution;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject reject) throws Exception {
        CancelReject cancelReject = (CancelReject) reject.copy();
        String symbol = ZConnection.getInboundTicketStore().get(reject.TicketID).getOrder().SecurityID;
        cancelReject.setSymbol(symbol);
        return cancelReject;
    }
}
