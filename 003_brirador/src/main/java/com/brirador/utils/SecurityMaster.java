/*
 * Keeps a cache of security reference data read from one SQL table that PropertyFile names, and
 * writes additions, edits and deletions back to that table. getInstance builds one shared
 * instance; its init reads the settings and, only when verification is on, loads the JDBC driver,
 * opens the connection and starts a ConnectionManager thread that probes the table and reconnects,
 * plus an optional RefreshThread. Lookups check the synchronized securityCache first and query the
 * table only for symbols it lacks; IN lists come from createSets or createDeleteCommands and are
 * split every maxSetSize items. Most failing SQL calls set the status to DOWN through
 * notifyConnectionDown, and the manager's next probe sets it back to UP or reconnects. Static
 * helpers test security types and validate symbols, showing the add-security dialog on the Swing
 * event thread for unknown ones.
 */
package com.brirador.utils;

import com.brirador.base.EditSecurity;
import com.brirador.base.Security;
import com.brirador.message.SymbolMessage;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.SecurityLoader;
import com.brirador.neuron.security.SecurityTypes;
import com.brirador.utils.properties.PropertyFile;

import java.awt.Component;
import java.awt.EventQueue;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * A cached access to the Security DataBase. For the first time a symbol is used
 * by the application, the SecurityMaster database is read and the symbol
 * security data retrieved from the database. This information is kept cached
 * and is returned with each request after that.
 * <p>
 * The security master table and its connection are configured through the
 * property file.
 */
public class SecurityMaster {

    /**
     * Maps upper-case column names to the identifiers the switches in getSecurityData and
     * setSecurityData use. Only setDefaultColumnMap fills it, and init calls that only when
     * verification is on, so while the master is disabled getIdentifier gives -1 for every name.
     */
    private HashMap defaultColumns = new HashMap();

    /**
     * These numbers must stay in step with getColumnName and with the case labels of
     * getSecurityData and setSecurityData; changing one identifier here without the others sends
     * that column to the wrong field.
     */
    private void setDefaultColumnMap() {
        defaultColumns.put("SYMBOL", new Short((short) 1));
        defaultColumns.put("CUSIP", new Short((short) 6));
        defaultColumns.put("RIC", new Short((short) 5));
        defaultColumns.put("EXCHANGE", new Short((short) 4));
        defaultColumns.put("TICKER", new Short((short) 2));
        defaultColumns.put("SECURITYTYPE", new Short((short) 3));
        defaultColumns.put("SECTOR", new Short((short) 7));
        defaultColumns.put("INDUSTRY", new Short((short) 8));
        defaultColumns.put("MULTIPLIER", new Short((short) 9));
        defaultColumns.put("EXCHANGERATE", new Short((short) 10));
        defaultColumns.put("CURRENCY", new Short((short) 11));
        defaultColumns.put("TICKSIZE", new Short((short) 12));
        defaultColumns.put("PRICEMULTIPLIER", new Short((short) 13));
        defaultColumns.put("LOTSIZE", new Short((short) 14));
    }

    /**
     * Reverse of the map, static so it works without an instance. Any identifier outside 1 to 14,
     * for example 0 or 15, gives the empty string, which get(int, String[]) treats as no column
     * and answers with null.
     */
    public static String getColumnName(int identifier) {

        String rv = "";
        switch (identifier) {
            case 1:
                rv = "SYMBOL";
                break;
            case 2:
                rv = "TICKER";
                break;
            case 3:
                rv = "SECURITYTYPE";
                break;
            case 4:
                rv = "EXCHANGE";
                break;
            case 5:
                rv = "RIC";
                break;
            case 6:
                rv = "CUSIP";
                break;
            case 7:
                rv = "SECTOR";
                break;
            case 8:
                rv = "INDUSTRY";
                break;
            case 9:
                rv = "MULTIPLIER";
                break;
            case 10:
                rv = "EXCHANGERATE";
                break;
            case 11:
                rv = "CURRENCY";
                break;
            case 12:
                rv = "TICKSIZE";
                break;
            case 13:
                rv = "PRICEMULTIPLIER";
                break;
            case 14:
                rv = "LOTSIZE";
                break;
        }

        return rv;
    }

    /**
     * Upper-cases first, so "cusip" and "CUSIP" both give 6; columnName must not be null. Names
     * outside the map give -1, which sends both switch methods to their default branch.
     */
    public short getIdentifier(String columnName) {

        columnName = columnName.toUpperCase();
        short identifier = -1;
        if (defaultColumns.containsKey(columnName)) {
            identifier = ((Short) defaultColumns.get(columnName)).shortValue();
        }

        return identifier;
    }

    /**
     * Column order for the insert in addSecurity: the fourteen placeholders are bound by their
     * position in this list, SYMBOL first and LOTSIZE last, which is not the order of the
     * identifier numbers.
     */
    private String getColumnNamesAsString() {

        StringBuffer sb = new StringBuffer();
        sb.append(" (");
        sb.append("SYMBOL");
        sb.append(",");
        sb.append("CUSIP");
        sb.append(",");
        sb.append("RIC");
        sb.append(",");
        sb.append("EXCHANGE");
        sb.append(",");
        sb.append("TICKER");
        sb.append(",");
        sb.append("SECURITYTYPE");
        sb.append(",");
        sb.append("SECTOR");
        sb.append(",");
        sb.append("INDUSTRY");
        sb.append(",");
        sb.append("MULTIPLIER");
        sb.append(",");
        sb.append("EXCHANGERATE");
        sb.append(",");
        sb.append("CURRENCY");
        sb.append(",");
        sb.append("TICKSIZE");
        sb.append(",");
        sb.append("PRICEMULTIPLIER");
        sb.append(",");
        sb.append("LOTSIZE");
        sb.append(") ");

        return sb.toString();
    }

    /* Class Data Members */
    private static SecurityMaster sm = null;
    /**
     * Static and replaced from PropertyFile by init even when verification is off; it is the type
     * given to every symbol the table does not hold.
     */
    public static int defaultSecurityType = 1;
    /**
     * Rows per JDBC batch in addSecurity.
     */
    private int maxPerLot = 150;
    /**
     * Items per IN list in createSets and createDeleteCommands.
     */
    private int maxSetSize = 200;
    /**
     * Milliseconds RefreshThread sleeps before each pass.
     */
    private long refreshRate = 60000;
    /**
     * When true, init starts RefreshThread.
     */
    private boolean refresh = false;
    /**
     * Milliseconds ConnectionManager sleeps between probes.
     */
    private long reconnectInterval = 5000;
    /**
     * The one connection every query uses; stays null until a connect succeeds, and getConnection
     * replaces it on each reconnect.
     */
    private Connection con = null;
    /**
     * Set true by init only when verification is on; while false, lookups return defaults, null or
     * empty results, and writes throw.
     */
    private boolean smEnabled = false; //by default, the SM is not enabled.
  
    /**
     * Get an instance of this class.
     *
     */
    public static SecurityMaster getInstance() {
        // Created on the first call; every later call returns the same object.
        if (sm == null) {
            sm = new SecurityMaster();
        }

        return sm;
    }

    /**
     * Construct the cache.
     */
    private SecurityMaster() {
        try {
            // Any exception from init stops here, so constructing never throws; the fields keep
            // whatever init had set before it failed.
            init();
        } catch (Exception e) {
            sm = null;
        }
    }

    /**
     * Replaced by the configured table name in init and concatenated into every statement this
     * class builds.
     */
    private String smftable = "SMFTABLE";

    /* Attempt Database connection. */
    private void init() throws Exception {

        // Reset first, so a configuration with verification off leaves the master disabled.
        smEnabled = false;

        // Both values are read before the verification check, so they apply even when the master
        // is disabled.
        smftable = PropertyFile.getInstance().getSmfTable();
        defaultSecurityType = PropertyFile.getInstance().getDefaultSecurityType();

        // Driver, connection, threads, column map and tuning values are all set up only inside
        // this branch.
        if (PropertyFile.getInstance().smfVerifyIsOn()) {
            smEnabled = true;

            try {
                // Loading the driver class by name lets DriverManager find it; a failure is logged
                // and rethrown, which skips the connection, both threads, the column map and the
                // tuning values.
                Class.forName(PropertyFile.getInstance().getSmfDatabaseDriverClassName()).newInstance();
            } catch (Exception e) {
                Log.emergency("SecurityManager", "init", new StringBuffer("Problems loading the driver :").append(e.getMessage()).toString(), e);
                throw new Exception("Error in SecurityMaster: loading the driver");
            }

            try {
                // A failed first connect is swallowed: getConnection has already set the status to
                // DOWN and con stays null, and the manager thread started next keeps retrying.
                getConnection();
            } catch (Exception e) {

                //just catch this exception as the connectionStatus=false is set.
            }

            //start the connection Manager.
            startConnectionManager();

            // Must run before any lookup, since without this map every column falls to the default
            // branch of the switches.
            setDefaultColumnMap();

            // Each call passes the field's own initial value as its second argument; these values
            // are read only after the manager thread has already started.
            maxPerLot = PropertyFile.getInstance().getInteger("SMF_MaxPerLot", 150);
            maxSetSize = PropertyFile.getInstance().getInteger("SMF_MaxSetSize", 200);
            refresh = PropertyFile.getInstance().getBoolean("SMF_REFRESH", false);
            refreshRate = PropertyFile.getInstance().getInteger("SMF_RefreshRate", 60000);
            reconnectInterval = PropertyFile.getInstance().getInteger("SMF_ReconnectInterval", 5000);

            //start the refresh thread.
            if (refresh) {
                // Only started when SMF_REFRESH is true; the thread then runs for the rest of the
                // process.
                startRefreshThread();
            }
        }
    }

    /**
     * Writes the five tuning values to standard output, one name=value line each.
     */
    private void printProperties() {
        System.out.println(new StringBuffer("Refresh=").append(refresh).toString());
        System.out.println(new StringBuffer("RefreshRate=").append(refreshRate).toString());
        System.out.println(new StringBuffer("MaxPerLot=").append(maxPerLot).toString());
        System.out.println(new StringBuffer("MaxSetSize=").append(maxSetSize).toString());
        System.out.println(new StringBuffer("ReconnectInterval=").append(reconnectInterval).toString());
    }

    //obtain a connection with the database.
    private void getConnection() throws Exception {
        try {

            // URL, user and password all come from PropertyFile; a success replaces con with the
            // new connection.
            con = DriverManager.getConnection(PropertyFile.getInstance().getSmfDatabaseUrl(),
                    PropertyFile.getInstance().getSmfDatabaseUser(),
                    PropertyFile.getInstance().getSmfDatabasePassword());

            // Sets the status directly instead of through setConnectionStatus, so statusChanged is
            // left as the last probe set it.
            connectionStatus = DB_STATUS.UP;

            Log.notice("SecurityManager", "init", "Connected to the security master");
           
        } catch (Exception e) {
            connectionStatus = DB_STATUS.DOWN;

            // statusChanged is set only by setConnectionStatus, so the emergency entry is written
            // only on a pass where the status had just changed, not on every failed retry.
            if (statusChanged) {
                Log.emergency("SecurityManager", "init", new StringBuffer("Problems connecting to the DataBase :").append(e.getMessage()).toString(), e);
            }

            // Wraps the cause; both callers, init and reconnect, swallow this exception.
            throw new Exception("Error in SecurityMaster: Connecting to DB", e);
        }
    }
    /* Class Data Members */
    private Map securityCache = Collections.synchronizedMap(new HashMap());

    /*
     * Adds security data to the smf table.
     */
    public void addSecurity(Security security) throws Exception {
        // Wraps the single security in a one-element array for the batch form.
        addSecurity(new Security[]{security});
    }

    /*
     * Adds security data to the smf table in batches of at most maxPerLot rows.
     */
    public void addSecurity(Security[] securities) throws Exception {
        // Throws when disabled, unlike getSecurity, which answers with default objects.
        if (!smEnabled) {
            throw new Exception("Security Master not enabled.");
        }

        PreparedStatement ps = null;

        try {

            // Index of the next security to bind; it carries over from one batch to the next.
            int executed = 0;

            String query = new StringBuffer
                    ("Insert into ").append(smftable).append(getColumnNamesAsString()).append(" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)").toString();

            boolean areMore = false;

            // An empty array never enters the loop, so no statement is prepared and nothing is
            // written.
            if (executed < securities.length) {
                areMore = true;
            }

            while (areMore) {

                int batchLength;

                // With 320 securities and maxPerLot 150 the batches hold 150, 150 and 20 rows, and
                // the last one clears areMore; exactly 150 gives one batch through the else
                // branch.
                if ((securities.length - executed) > maxPerLot) {
                    batchLength = maxPerLot;
                } else {
                    batchLength = securities.length - executed;
                    areMore = false;
                }

                // A new PreparedStatement is prepared for each batch and the ps variable is
                // reassigned to it.
                ps = con.prepareStatement(query);

                for (int i = 0; i < batchLength; i++) {

                    ps.setString(1, securities[executed].getSymbol());
                    ps.setString(2, securities[executed].getCusip());
                    ps.setString(3, securities[executed].getRIC());
                    ps.setString(4, securities[executed].getExchange());
                    ps.setString(5, securities[executed].getTickerSymbol());
                    ps.setInt(6, securities[executed].getSecurityType());
                    ps.setString(7, securities[executed].getSector());
                    ps.setString(8, securities[executed].getIndustry());
                    ps.setDouble(9, securities[executed].getMultiplier());
                    ps.setDouble(10, securities[executed].getExchangeRate());
                    ps.setString(11, securities[executed].getCurrency());
                    ps.setInt(12, securities[executed].getTickSize());
                    ps.setDouble(13, securities[executed].getPriceMultiplier());
                    ps.setInt(14, securities[executed].getLotSize());

                    ps.addBatch();
                    executed++;
                }

                // No commit is issued here, unlike editSecurity, so the rows persist according to
                // the connection's auto-commit setting. Inserted securities are not put into
                // securityCache; the next getSecurity for them reads the table.
                ps.executeBatch();
            }
        } catch (SQLException e) {
            // SQL failures set the status to DOWN before rethrowing; other exceptions are only
            // logged and rethrown.
            Log.error("SecurityMaster", "addSecurity", e.getMessage(), e);
            notifyConnectionDown();
            throw e;
        } catch (Exception e) {
            Log.error("SecurityMaster", "addSecurity", e.getMessage(), e);
            throw e;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * removes security data from the smf.
     */
    public void removeSecurity(String symbol) throws Exception {
        removeSecurity(new String[]{symbol});
    }

    /**
     * removes security data from the smf.
     */
    public void removeSecurity(String[] symbols) throws Exception {
        // Disabled masters and null or empty arrays both throw before any SQL is built.
        if (!smEnabled) {
            throw new Exception("Security Master not enabled.");
        }

        if ((symbols == null) || (symbols.length == 0)) {
            throw new Exception("Invalid data, no symbols in the array.");
        }

        Statement st = null;

        StringBuffer sb = new StringBuffer();
        sb.append("delete from ");
        sb.append(smftable);
        sb.append(" where ");

        // One delete statement per maxSetSize symbols: 450 symbols with maxSetSize 200 give three
        // statements for 200, 200 and 50 symbols.
        String[] commands = createDeleteCommands(sb, "SYMBOL", symbols);

        try {
            st = con.createStatement();

            for (int c = 0; c < commands.length; c++) {
                // Each delete statement is also printed to standard output.
                System.out.println(new StringBuffer("remove:").append(commands[c]).toString());
                st.executeUpdate(commands[c]);

                // Every symbol of the whole call is dropped from the cache after each successful
                // statement, so the first delete already clears the entries of symbols held in
                // later statements.
                for (int i = 0; i < symbols.length; i++) {
                    securityCache.remove(symbols[i]);
                }
            }
        } catch (SQLException e) {
            // SQL failures set the status to DOWN, then the exception goes back to the caller.
            Log.error("SecurityManager", "removeSecurity(String [])", e);
            notifyConnectionDown();
            throw e;
        } catch (Exception e) {
            Log.error("SecurityManager", "removeSecurity(String [])", e);
            throw e;
        } finally {
            try {
                if (st != null) {
                    st.close();
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * edits a security in the smf.
     */
    public synchronized void editSecurity(EditSecurity editSecurity) throws Exception {
        // Both edit forms lock the instance; the nested call re-enters the lock it already holds.
        editSecurity(new EditSecurity[]{editSecurity});
    }

    /**
     * edits a security in the smf.
     */
    public synchronized void editSecurity(EditSecurity[] editSecurity) throws Exception {

        // A null array throws; each element must carry its symbol under the key "a".
        if (editSecurity == null) {
            throw new Exception("EditSecurity doesnt have information to edit.");
        }

        // With the master disabled only cached objects change in memory; a symbol not in the cache
        // goes through edit to addSecurity, which throws because the master is not enabled.
        if (!smEnabled) {

            Security security = null;

            for (int i = 0; i < editSecurity.length; i++) {

                String symbol = (String) editSecurity[i].get("a");

                if ((symbol == null) || (symbol.length() == 0)) {
                    throw new Exception("Symbol is not set in Edit security");
                }

                security = (Security) securityCache.get(symbol);
                edit(security, editSecurity[i], symbol);
            }

            return;
        }

        PreparedStatement pstmt = null;

        try {

            // Updates thirteen columns matched by SYMBOL, which is bound last as parameter 14.
            String query = new StringBuffer("update ").append(smftable)
                    .append(" set CUSIP = ?, RIC = ?, ")
                    .append("EXCHANGE = ?, TICKER = ?, SECURITYTYPE = ?, SECTOR = ?, ")
                    .append("INDUSTRY = ?, MULTIPLIER = ?, EXCHANGERATE = ?, CURRENCY = ?, ")
                    .append("TICKSIZE = ?, PRICEMULTIPLIER = ?,LOTSIZE = ?  where SYMBOL = ?").toString();

            pstmt = con.prepareStatement(query);
            Security security = null;

            for (int i = 0; i < editSecurity.length; i++) {
                String symbol = (String) editSecurity[i].get("a");

                if ((symbol == null) || (symbol.length() == 0)) {
                    throw new Exception("Symbol is not set in Edit security");
                }

                security = (Security) securityCache.get(symbol);

                // edit returns true only for a cached security, which it has already changed in
                // place, so only those join the update batch; uncached symbols were inserted
                // immediately by edit and are skipped here. If the batch then fails, the cache
                // still holds the edited values.
                if (edit(security, editSecurity[i], symbol)) {
                    pstmt.setString(1, security.getCusip());
                    pstmt.setString(2, security.getRIC());
                    pstmt.setString(3, security.getExchange());
                    pstmt.setString(4, security.getTickerSymbol());
                    pstmt.setInt(5, security.getSecurityType());
                    pstmt.setString(6, security.getSector());
                    pstmt.setString(7, security.getIndustry());
                    pstmt.setDouble(8, security.getMultiplier());
                    pstmt.setDouble(9, security.getExchangeRate());
                    pstmt.setString(10, security.getCurrency());
                    pstmt.setInt(11, security.getTickSize());
                    pstmt.setDouble(12, security.getPriceMultiplier());
                    pstmt.setInt(13, security.getLotSize());
                    pstmt.setString(14, security.getSymbol());

                    pstmt.addBatch();
                }
            }

            // The batch runs even when no element was added to it.
            pstmt.executeBatch();
            // Commits only when auto-commit is off; with auto-commit on, the driver has already
            // made the batch permanent.
            if (!con.getAutoCommit()) {
                con.commit();
            }
        } catch (SQLException e) {
            Log.error("Security Master", "edit", e.getMessage(), e);
            notifyConnectionDown();
            throw e;
        } catch (Exception e) {
            Log.error("Security Master", "edit", e.getMessage(), e);
            throw e;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Get the security data for the specified symbol.
     */
    public Security getSecurity(String symbol) {
        // The array form puts an entry for every requested symbol, so this returns a cached,
        // loaded or default Security, never null.
        HashMap rv = getSecurity(new String[]{symbol});
        return (Security) rv.get(symbol);
    }

    /**
     * Get the security data for the array of symbols.
     */
    public HashMap getSecurity(String[] symbols) {
        HashMap rv = new HashMap();

        //if blank array or null array, return an empty map.
        if ((symbols == null) || (symbols.length == 0)) {
            // A null or empty array gives an empty map without touching the cache or the table.
            return rv;
        }

        Security security = null;
        ArrayList nonCachedList = new ArrayList();

        //created security objects for all querried symbols.
        //these will be returned to the caller.
        for (int i = 0; i < symbols.length; i++) {
            // Cached objects are returned as the same instances the cache holds, so a caller
            // changing one changes the cached copy.
            if (securityCache.containsKey(symbols[i])) {

                //no need to do anything. just return data from the cache.
                rv.put(symbols[i], securityCache.get(symbols[i]));
            } else {

                //create the object here for return to the caller.
                security = new Security(symbols[i], symbols[i], defaultSecurityType);
                // The default object carries the symbol as both its first arguments and
                // defaultSecurityType; it is returned even when the table lacks the symbol, but it
                // enters the cache only if a row is found, so unknown symbols are queried again on
                // every call.
                rv.put(symbols[i], security);
                nonCachedList.add(symbols[i]);
            }
        }

        //get data for the non-cached security objects from the smf, only if the number of non-cached objects
        //is more than 0.
        if (nonCachedList.size() == 0) {
            // Everything was cached, so no query is run.
            return rv;
        }

        if (!smEnabled) {
            // Disabled masters return the default objects, which are not cached.
            return rv;
        }

        String[] nonCachedSymbols = (String[]) nonCachedList.toArray(new String[0]);

        Statement st = null;
        ResultSet rs = null;

        StringBuffer sb = new StringBuffer();

        sb.append("select * from ");
        sb.append(smftable);
        sb.append(" where ");

        try {
            // Builds the IN list, as several UNION ALL queries once more than maxSetSize symbols
            // are missing.
            createSets(sb, "SYMBOL", nonCachedSymbols);

            st = con.createStatement();
            rs = st.executeQuery(sb.toString());

            while (rs.next()) {
                // Each row is matched to its default object by the trimmed SYMBOL value and filled
                // in place, so the object already in the caller's map receives the data.
                security = (Security) rv.get(toString(rs.getString("SYMBOL")));

                setSecurityData(security, rs);

                //place them in the caller returnable array and the cache.
                rv.put(security.symbol, security);
                // Only symbols that have a row are cached.
                securityCache.put(security.symbol, security);
            }
        } catch (SQLException e) {
            // Errors are logged, not thrown; the caller gets the default objects for every symbol
            // whose row was not read.
            Log.error("SecurityManager", "getSecurity(String [])", e);
            notifyConnectionDown();
        } catch (Exception e) {
            Log.error("SecurityManager", "getSecurity(String [])", e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Throwable t) {
            }
            try {
                if (st != null) {
                    st.close();
                }
            } catch (Throwable t) {
            }
        }

        //return array of security data.
        return rv;
    }

    /**
     * refresh data for the specified symbol.
     */
    public void refresh(String symbol, boolean reRegisterSymbol) throws Exception {
        // Wraps the single symbol in an array for the batch form.
        refresh(new String[]{symbol},
                reRegisterSymbol);
    }

    /**
     * refresh data for the array of symbols.
     */
    public void refresh(String[] symbols, boolean reRegisterSymbols) throws Exception {
        // Holding the cache lock across removal and reload keeps other threads from seeing the
        // cache between the two steps.
        synchronized (securityCache) {

            for (int i = 0; i < symbols.length; i++) {
                securityCache.remove(symbols[i]);
            }

            // Reloads the removed symbols; those the table no longer holds stay out of the cache.
            getSecurity(symbols);

            if (reRegisterSymbols) {
                // Re-registers the symbols with QuoteProvider only after their data has been
                // reloaded.
                QuoteProvider.reRegister(symbols);
            }
        }
    }

    /**
     * refresh data for all cached symbols.
     */
    public void refresh(boolean reRegisterSymbols) throws Exception {
        String[] symbols = (String[]) null;

        synchronized (securityCache) {
            // The key set is copied under the lock because iterating a synchronized map's view
            // needs the map's lock; the reload then runs in the array form under the same lock.
            symbols = (String[]) securityCache.keySet().toArray(new String[0]);
        }

        refresh(symbols,
                reRegisterSymbols);
    }

    /**
     * flush data for the specified symbol.
     */
    public void flush(String symbol) throws Exception {
        synchronized (securityCache) {
            if (securityCache != null) {
                // Drops the entry, so the next getSecurity for this symbol reads the table again.
                securityCache.remove(symbol);
            }
        }
    }

    /**
     * flush data for the array of symbols.
     */
    public void flush(String[] symbols) throws Exception {
        // A null or empty array returns without taking the lock.
        if (symbols == null) {
            return;
        }
        if (symbols.length == 0) {
            return;
        }

        synchronized (securityCache) {
            if (securityCache != null) {
                for (int i = 0; i < symbols.length; i++) {
                    securityCache.remove(symbols[i]);
                }
            }
        }
    }

    /**
     * flush data for all symbols.
     */
    public void flush() throws Exception {
        synchronized (securityCache) {
            if (securityCache != null) {
                // Empties the cache, so every symbol is read from the table again on its next
                // lookup.
                securityCache.clear();
            }
        }
    }

    /**
     * get security data objects resulting from a custom query.
     */
    public Security[] getData(String customQuery) throws Exception {

        // Disabled masters get null, not an empty array.
        Security[] securities = (Security[]) null;

        if (!smEnabled) {
            return securities;
        }

        Security security = null;
        ResultSet rs = null;
        Statement st = null;

        try {
            // queryDatabase runs the query and hands back its Statement; the rows are read from
            // that statement's result set, and closing the statement in finally also closes that
            // result set.
            st = queryDatabase(customQuery);
            rs = st.getResultSet();

            List securityList = new ArrayList();

            while (rs.next()) {
                security = new Security();

                try {
                    // SYMBOL is read on its own because setSecurityData skips it; a query without
                    // that column leaves the symbol as the no-argument constructor set it.
                    security.symbol = toString(rs.getString("SYMBOL"));
                } catch (Exception e) {
                }

                setSecurityData(security, rs);

                // Only rows with a non-empty symbol replace their cache entries, but every row is
                // returned in query order.
                if (security.symbol.length() > 0) {
                    securityCache.put(security.symbol, security);
                }

                securityList.add(security);
            }

            securities = (Security[]) securityList.toArray(new Security[0]);
        } catch (SQLException e) {
            Log.error("SecurityManager", "getSecurityData(String)", e);
            notifyConnectionDown();
            throw e;
        } catch (Exception e) {
            // Non-SQL exceptions are rethrown without logging and without changing the connection
            // status.
            throw e;
        } finally {
            try {
                if (st != null) {
                    st.close();
                }
            } catch (Throwable t) {
            }
        }

        return securities;
    }

    /**
     * get statements resulting from a custom query.
     * 
     */
    public Statement queryDatabase(String customQuery) throws Exception {
        // Returns null when disabled; otherwise the caller owns the returned Statement and must
        // close it.
        if (!smEnabled) {
            return null;
        }

        Statement st = null;

        try {
            // No connection yet (the first connect failed) is an outage like any other.
            if (con == null) {
                throw new SQLException("Not connected to the security master");
            }
            st = con.createStatement();
            st.execute(customQuery);
        } catch (SQLException e) {
            
            // Marks the connection DOWN, so the manager's next probe either finds it working or
            // reconnects.
            notifyConnectionDown();
            throw e;
        } catch (Exception e) {
            throw e;
        }

        return st;
    }

    /*
     * Returns the value of the given column of a security as a String.
     */
    private String getSecurityData(Security security, String columnName) {

        String value = null;

        // Known names read the field directly; any other name gives -1 and falls to the default
        // branch.
        int columnId = getIdentifier(columnName);

        switch (columnId) {
            case 1:
                value = security.symbol;
                break;
            case 2:
                value = security.tickerSymbol;
                break;
            case 3:
                // Numbers become text through StringBuffer.append, for example a lot size of 100
                // gives "100" and a multiplier of 1.0 gives "1.0".
                value = new StringBuffer().append(security.securityType).toString();
                break;
            case 4:
                value = security.exchange;
                break;
            case 5:
                value = security.ricCode;
                break;
            case 6:
                value = security.cusip;
                break;
            case 7:
                value = security.getSector();
                break;
            case 8:
                value = security.getIndustry();
                break;
            case 9:
                value = new StringBuffer().append(security.getMultiplier()).toString();
                break;
            case 10:
                value = new StringBuffer().append(security.getExchangeRate()).toString();
                break;
            case 11:
                value = security.getCurrency();
                break;
            case 12:
                value = new StringBuffer().append(security.getTickSize()).toString();
                break;
            case 13:
                value = new StringBuffer().append(security.getPriceMultiplier()).toString();
                break;
            case 14:
                value = new StringBuffer().append(security.getLotSize()).toString();
                break;
            default:
                // Any other column is read from the extra values that setSecurityData stored with
                // setValue.
                value = security.getValue(columnName);
        }

        return value;
    }

    /*
     * setSecurityData
     */
    private void setSecurityData(Security security, ResultSet rs) throws Exception {

        //copy the columns of the current row into the security object.
        try {

            // Works from the result set's metadata, so it fills only the columns a query selected
            // and serves select * as well as a narrower select.
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();

            for (int i = 1; i <= columnCount; i++) {
                short columnIdentifier = getIdentifier(rsmd.getColumnName(i));

                switch (columnIdentifier) {
                    case 1:
                        // The symbol was set by the caller before this method runs.
                        break;//already set.
                    case 2:
                        security.tickerSymbol = toString(rs.getString(i));
                        break;
                    case 3:
                        // getInt and getDouble give 0 for SQL NULL, so empty numeric columns
                        // become zero.
                        security.securityType = rs.getInt(i);
                        break;
                    case 4:
                        security.exchange = toString(rs.getString(i));
                        break;
                    case 5:
                        security.ricCode = toString(rs.getString(i));
                        break;
                    case 6:
                        security.cusip = toString(rs.getString(i));
                        break;
                    case 7:
                        security.setSector(toString(rs.getString(i)));
                        break;
                    case 8:
                        security.setIndustry(toString(rs.getString(i)));
                        break;
                    case 9:
                        security.setMultiplier(rs.getDouble(i));
                        break;
                    case 10:
                        security.setExchangeRate(rs.getDouble(i));
                        break;
                    case 11:
                        security.setCurrency(toString(rs.getString(i)));
                        break;
                    case 12:
                        security.setTickSize(rs.getInt(i));
                        break;
                    case 13:
                        security.setPriceMultiplier(rs.getDouble(i));
                        break;
                    case 14:
                        security.setLotSize(rs.getInt(i));
                        break;

                    default:
                        // Any other column, such as extra table columns, is kept as a trimmed
                        // string under the name the driver reports.
                        security.setValue(rsmd.getColumnName(i), toString(rs.getString(i)));
                        break;
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Get a piece of security data value for a specified symbol and column
     * identifier.
     */
    public String get(int identifier, String symbol) {
        // Wraps the symbol in an array; the result is null when the map is null or the symbol had
        // no row.
        HashMap rv = get(identifier,
                new String[]{symbol});

        return (rv != null) ? (String) rv.get(symbol) : null;
    }

    /**
     * Get a piece of security data value for the specified symbols and column
     * identifier.
     */
    public HashMap get(int identifier, String[] symbols) {

        // Null when disabled or when the identifier is outside 1 to 14.
        if (!smEnabled) {
            return null;
        }

        // Reads straight from the table every time; this lookup never uses or fills the cache.
        String columnName = getColumnName(identifier);

        if ((columnName == null) || (columnName.length() == 0)) {
            return null;
        }

        HashMap infoMap = null;
        Statement st = null;
        ResultSet rs = null;
        StringBuffer sb = new StringBuffer();

        sb.append("select SYMBOL, ");
        sb.append(columnName);
        sb.append(" from ");
        sb.append(smftable);
        sb.append(" where ");

        createSets(sb, "SYMBOL", symbols);

        try {
            st = con.createStatement();
            rs = st.executeQuery(sb.toString());

            // The map is created only after the query succeeds, so a failing query returns null,
            // while a failure during reading returns the rows read so far.
            infoMap = new HashMap();

            while (rs.next()) {
                // Both values are trimmed and SQL NULL becomes "", so a symbol with a NULL value
                // still appears with an empty string.
                infoMap.put(toString(rs.getString("SYMBOL")), toString(rs.getString(columnName)));
            }
        } catch (SQLException e) {
            Log.error("SecurityManager", "get(int, String[])", e);
            notifyConnectionDown();
        } catch (Exception e) {
            Log.error("SecurityManager", "get(int, String[])", e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Throwable t) {
            }
            try {
                if (st != null) {
                    st.close();
                }
            } catch (Throwable t) {
            }
        }

        return infoMap;
    }

    /**
     * Get a piece of security data value for a specified symbol and column
     * name.
     */
    public String get(String symbol, String columnName) {
        // The Security returned holds only SYMBOL and the one column, which getSecurityData then
        // reads; the result is null when the table has no row for the symbol.
        Map map = get(new String[]{symbol},
                new String[]{columnName});
        Security security = (Security) map.get(symbol);
        return (security != null) ? getSecurityData(security, columnName) : null;
    }

    /**
     * Get the given columns for a specified symbol, as a map of symbol to
     * Security.
     */
    public Map get(String symbol, String[] columnNames) {

        // Wraps the symbol in an array; exceptions from the array form pass straight through.
        Map result = get(new String[]{symbol},
                columnNames);
        return result;
    }

    /**
     * Get the given column for the specified symbols, as a map of symbol to
     * Security.
     */
    public Map get(String[] symbols, String columnName) {

        // Wraps the column name in an array; exceptions from the array form pass straight through.
        Map result = get(symbols,
                new String[]{columnName});
        return result;
    }

    /**
     * Get the given columns for the specified symbols. The returned map holds
     * a Security per symbol found; it is empty if no rows match.
     */
    public Map get(String[] symbols, String[] columnNames) {

        // Unlike the other lookups, bad input and a disabled master throw unchecked exceptions
        // here instead of returning null.
        if (!smEnabled) {
            throw new RuntimeException("Security master not enabled.");
        }

        if (symbols.length == 0) {
            throw new RuntimeException("At least one symbol must be specified.");
        }

        if (columnNames.length == 0) {
            throw new RuntimeException("At least one column name must be specified.");
        }

        Statement st = null;
        ResultSet rs = null;
        Map result = new HashMap();

        try {
            StringBuffer sb = new StringBuffer("SELECT SYMBOL ");

            // Every requested name is checked against the table's columns before it is
            // concatenated into the SELECT, so a name that is not a column throws instead of
            // reaching the query.
            HashSet tableColumns = getTableColumns();

            for (int i = 0; i < columnNames.length; i++) {
                String column = columnNames[i].toUpperCase();

                if (!tableColumns.contains(column)) {
                    throw new RuntimeException("Unknown column: " + columnNames[i]);
                }

                sb.append(", ");
                sb.append(column);
            }

            sb.append(" FROM ");
            sb.append(smftable);
            sb.append(" WHERE ");
            createSets(sb, "SYMBOL", symbols);

            st = con.createStatement();
            rs = st.executeQuery(sb.toString());

            Security security = null;

            while (rs.next()) {

                // Builds new objects that are neither taken from nor put into the cache; fields
                // for columns not selected keep the constructor's values.
                security = new Security(toString(rs.getString("SYMBOL")));

                setSecurityData(security, rs);
                result.put(security.symbol, security);
            }

            // Symbols without a row are simply absent from the map.
            return result;
        } catch (SQLException e) {
            Log.error("SecurityManager", "get(String[], String[])", e);
            notifyConnectionDown();
            // SQL failures set the status to DOWN and are wrapped in an unchecked exception.
            throw new RuntimeException(e);
        } catch (Throwable t) {
            Log.error("SecurityManager", "get(String[], String[])", t);
            // Catches everything else, including the unknown-column exception thrown above, which
            // is therefore wrapped a second time.
            throw new RuntimeException(t);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Throwable t) {
            }
            try {
                if (st != null) {
                    st.close();
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * The securities whose column field (a column of the smf table, in any letter case) holds
     * the given value; empty when none does, the column is unknown or the security master is not
     * enabled.
     */
    public Collection<Security> getSecurityByField(String field, String value) {
        List<Security> result = new ArrayList<Security>();

        if (!smEnabled || (field == null) || (value == null)) {
            return result;
        }

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            // Trims and upper-cases the field, so " cusip " selects CUSIP; an unknown column is
            // logged and gives an empty list.
            String column = field.trim().toUpperCase();

            if (!getTableColumns().contains(column)) {
                Log.warning("SecurityManager", "getSecurityByField", "Unknown column: " + field);
                return result;
            }

            pstmt = con.prepareStatement(new StringBuffer("select * from ").append(smftable)
                    .append(" where ").append(column).append(" = ?").toString());
            // The value is bound as a parameter, while the checked column name is concatenated
            // into the query.
            pstmt.setString(1, value);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                Security security = new Security(toString(rs.getString("SYMBOL")));

                setSecurityData(security, rs);
                // Results are new objects and are not added to the cache.
                result.add(security);
            }
        } catch (SQLException e) {
            Log.error("SecurityManager", "getSecurityByField", e);
            notifyConnectionDown();
        } catch (Exception e) {
            // Errors are logged and the rows built so far are returned.
            Log.error("SecurityManager", "getSecurityByField", e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Throwable t) {
            }
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Throwable t) {
            }
        }

        return result;
    }

    /**
     * Rows of the smf table for the security search field: the displayColumns (one String each,
     * "" for a column the table lacks) of the securities where one of the searchColumns is LIKE
     * the pattern (SQL wildcards, e.g. "IB%"), ignoring case unless caseSensitive. At most
     * maxRows rows (0 for no limit) are read; those of the security types listed earlier in
     * securityTypeOrder come first, then the others. Empty when the security master is not
     * enabled or no search column is a column of the table.
     */
    public List<String[]> search(String pattern, String[] searchColumns, String[] displayColumns,
            boolean caseSensitive, int[] securityTypeOrder, int maxRows) throws SQLException {
        // Every return path gives a list, never null.
        List<String[]> rows = new ArrayList<String[]>();

        if (!smEnabled) {
            return rows;
        }

        HashSet tableColumns = getTableColumns();
        StringBuffer where = new StringBuffer();
        int searchCount = 0;

        for (int i = 0; i < searchColumns.length; i++) {
            String column = searchColumns[i].toUpperCase();
            // Only search columns the table has join the WHERE. For SYMBOL and CUSIP without case
            // sensitivity it reads "UPPER(SYMBOL) LIKE UPPER(?) OR UPPER(CUSIP) LIKE UPPER(?)",
            // and searchCount 2 later binds the pattern twice.
            if (tableColumns.contains(column)) {
                where.append(searchCount++ == 0 ? "" : " OR ");
                where.append(caseSensitive ? column + " LIKE ?" : "UPPER(" + column + ") LIKE UPPER(?)");
            }
        }

        // No usable search column means no query is run.
        if (searchCount == 0) {
            return rows;
        }

        boolean hasType = tableColumns.contains("SECURITYTYPE");
        // The first selected column is SECURITYTYPE when the table has one, otherwise SYMBOL, so
        // column 1 always exists; its value is read only to rank the row.
        StringBuffer sb = new StringBuffer("SELECT ").append(hasType ? "SECURITYTYPE" : "SYMBOL");
        for (int i = 0; i < displayColumns.length; i++) {
            String column = displayColumns[i].toUpperCase();
            // Display columns the table lacks are left out of the SELECT but still get "" in their
            // slot, so every row has displayColumns.length entries.
            if (tableColumns.contains(column)) {
                sb.append(", ").append(column);
            }
        }
        sb.append(" FROM ").append(smftable).append(" WHERE ").append(where);

        final Map typeRank = new HashMap();
        // Type to position; with order {2, 1}, type 2 ranks 0, type 1 ranks 1 and every other type
        // ranks 2. A type listed twice keeps its later position.
        for (int i = 0; i < securityTypeOrder.length; i++) {
            typeRank.put(Integer.valueOf(securityTypeOrder[i]), Integer.valueOf(i));
        }
        // One rank per row read, in the same order as rows.
        final List ranks = new ArrayList();

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            pstmt = con.prepareStatement(sb.toString());
            for (int i = 1; i <= searchCount; i++) {
                // Every placeholder gets the same pattern, one per usable search column.
                pstmt.setString(i, pattern);
            }
            if (maxRows > 0) {
                // The cap is applied by the driver before ranking, so the sort only reorders the
                // rows that were actually read.
                pstmt.setMaxRows(maxRows);
            }
            rs = pstmt.executeQuery();

            while (rs.next()) {
                String[] row = new String[displayColumns.length];
                for (int i = 0; i < displayColumns.length; i++) {
                    String column = displayColumns[i].toUpperCase();
                    row[i] = tableColumns.contains(column) ? toString(rs.getString(column)) : "";
                }
                // Types not listed, and every row when the table has no SECURITYTYPE, get
                // securityTypeOrder.length, which places them after all listed types.
                Integer rank = hasType ? (Integer) typeRank.get(Integer.valueOf(rs.getInt(1))) : null;
                ranks.add(Integer.valueOf(rank == null ? securityTypeOrder.length : rank.intValue()));
                rows.add(row);
            }
        } catch (SQLException e) {
            // Sets the status to DOWN and rethrows; nothing is logged here.
            notifyConnectionDown();
            throw e;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Throwable t) {
            }
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Throwable t) {
            }
        }

        // Stable sort by the rank of the security type.
        Integer[] order = new Integer[rows.size()];
        // Indices are sorted instead of rows so the comparator can look up each row's rank by its
        // original position.
        for (int i = 0; i < order.length; i++) {
            order[i] = Integer.valueOf(i);
        }
        // Sorting an object array is stable, so rows of equal rank keep their database order;
        // ranks [1, 0, 1] give the order 1, 0, 2.
        java.util.Arrays.sort(order, new java.util.Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Integer) ranks.get(((Integer) o1).intValue())).compareTo((Integer) ranks.get(((Integer) o2).intValue()));
            }
        });
        // Builds the result in rank order from the sorted indices.
        List<String[]> sorted = new ArrayList<String[]>(order.length);
        for (int i = 0; i < order.length; i++) {
            sorted.add(rows.get(order[i].intValue()));
        }
        return sorted;
    }

    /**
     * The upper case names of the columns of the smf table, in table order; empty when the
     * security master is not enabled or the table cannot be read.
     */
    public List<String> getSecurityFields() {
        List<String> fields = new ArrayList<String>();

        if (!smEnabled) {
            return fields;
        }

        Statement st = null;
        ResultSet rs = null;

        try {
            st = con.createStatement();
            // The false condition returns no rows, but the metadata still lists every column of
            // the table.
            rs = st.executeQuery(new StringBuffer("select * from ").append(smftable).append(" where 1=2").toString());

            ResultSetMetaData rsmd = rs.getMetaData();

            for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                // Names are upper-cased, matching the form getTableColumns returns and the column
                // checks in get and search expect.
                fields.add(rsmd.getColumnName(i).toUpperCase());
            }
        } catch (SQLException e) {
            Log.error("SecurityManager", "getSecurityFields", e);
            notifyConnectionDown();
        } catch (Exception e) {
            // Errors are logged and the names read so far are returned.
            Log.error("SecurityManager", "getSecurityFields", e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Throwable t) {
            }
            try {
                if (st != null) {
                    st.close();
                }
            } catch (Throwable t) {
            }
        }

        return fields;
    }

    /**
     * The value of the named column of a security as a String.
     */
    public static String getColumnData(Security security, String columnName) {
        // Static access through the shared instance, for callers that hold only a Security.
        return getInstance().getSecurityData(security, columnName);
    }

    /**
     * Whether the security master holds the symbol as the given asset type. A symbol it does not
     * hold has the default security type.
     */
    private static boolean isSecurityType(String symbol, SecurityTypes type) {
        // getSecurity returns a default for a symbol the table lacks, so when defaultSecurityType
        // equals the asked type's getSecType value, an unknown symbol passes this test.
        Security security = getInstance().getSecurity(symbol);
        return (security != null) && (security.getSecurityType() == type.getSecType());
    }

    public static boolean isEquity(String symbol) {
        return isSecurityType(symbol, SecurityTypes.EQUITY);
    }

    public static boolean isFuture(String symbol) {
        return isSecurityType(symbol, SecurityTypes.FUTURE);
    }

    public static boolean isOption(String symbol) {
        return isSecurityType(symbol, SecurityTypes.OPTION);
    }

    /**
     * Forex symbols are those whose type equals CURRENCY's.
     */
    public static boolean isForex(String symbol) {
        return isSecurityType(symbol, SecurityTypes.CURRENCY);
    }

    public static boolean isIndex(String symbol) {
        return isSecurityType(symbol, SecurityTypes.INDEX);
    }

    /**
     * Checks whether a given symbol exists in the Security Master. If it does
     * not, shows dialog for adding security master entry.
     */
    public static boolean checkValidSymbol(SymbolMessage message, Component parent) {
        // Validates the symbol with its suffix attached.
        return checkValidSymbol(message.getSymbolWithSuffix(), parent);
    }

    /**
     * Checks whether a given symbol exists in the Security Master. If it does
     * not, shows dialog for adding security master entry.
     */
    public static boolean checkValidSymbol(String symbol, Component parent) {
        return checkValidSymbols(new String[]{symbol},
                parent);
    }

    /**
     * Checks whether a given list of symbol exists in the Security Master. If
     * some of them does not, shows dialog for adding security master entry.
     */
    public static boolean checkValidSymbols(String[] symbols, Component parent) {
        // A validator set by the client does the check instead.
        if (securityValidator != null) {
            // A validator set through setSecurityValidator replaces everything below, dialog
            // included.
            return securityValidator.checkValidSymbols(symbols, parent);
        }

        if (parent == null) {
            // Without a parent, dialogs are shown over the main frame.
            parent = MainPTSFrame.getInstance();
        }

        try {
            // A null result means every symbol is valid or the master is disabled; otherwise the
            // answer is whether the dialog updated the master.
            String[] invalidSymbols = getInstance().validateSymbols(symbols);

            // problems in symbol validation
            if (invalidSymbols != null) {
                return showDialogForNewSecurityMasterEntry(invalidSymbols,
                        parent);
            } else {
                return true;
            }
        } catch (Exception e) {
            // Any failure is shown as an error dialog and counts as invalid.
            JOptionPane.showMessageDialog(parent,
                    e.getMessage(),
                    "Security Master Error",
                    JOptionPane.ERROR_MESSAGE);

            return false;
        }

    }

    /**
     * The validator checkValidSymbols hands its work to; null keeps the check here.
     */
    private static ISecurityValidator securityValidator = null;

    /**
     * Static, so it applies to every later check; passing null restores the built-in check.
     */
    public static void setSecurityValidator(ISecurityValidator validator) {
        securityValidator = validator;
    }

    public static boolean showDialogForNewSecurityMasterEntry(String[] symbols, Component parent) {
        // A new SecurityConfirm for each call, so its result field is never shared between two
        // checks.
        return new SecurityConfirm().confirm(symbols,
                parent);
    }

    /**
     * This class is used to show the "Add Security Master" dialog inside an
     * AWT thread if called from another thread.
     */
    static class SecurityConfirm {

        /**
         * Written by the Runnable on the event thread and read once invokeAndWait has returned; it
         * stays false if the call fails.
         */
        boolean result = false;

        public boolean confirm(final String[] symbols, final Component parent) {
            // Off the event thread, the same static method is run on the event thread and waited
            // for; there a fresh SecurityConfirm takes the else branch, and its answer is copied
            // into result.
            if (!EventQueue.isDispatchThread()) {
                try {

                    EventQueue.invokeAndWait(new Runnable() {

                        public void run() {
                            result =
                                    SecurityMaster.showDialogForNewSecurityMasterEntry(symbols,
                                    parent);
                        }
                    });
                } catch (Throwable t) {
                }

                return result;
            } else {
                // On the event thread the loader dialog is shown directly, and the answer is
                // whether it updated the security master.
                SecurityLoader sl = new SecurityLoader(symbols);
                sl.showDialog(parent);

                return sl.securityMasterUpdated();
            }
        }
    }

    //database status constants.
    interface DB_STATUS {

        /**
         * The statuses are plain booleans, so connectionStatus compares against these with ==.
         */
        boolean UP = true;
        boolean DOWN = false;
    }

    /**
     * Returns the symbols not found in the security master, or null if all
     * are valid.
     */
    public String[] validateSymbols(String[] symbols) {

        // null means valid; a disabled master therefore treats every symbol as valid.
        String[] invalids = (String[]) null;

        if (!smEnabled) {
            return invalids;
        }

        // Symbols which are currently not in the cache should be validated.
        ArrayList newList = new ArrayList();

        int length = symbols.length;

        for (int i = 0; i < length; i++) {
            // Cached symbols count as valid without a query; only the others are checked against
            // the table.
            if (!securityCache.containsKey(symbols[i])) {
                newList.add(symbols[i]);
            }
        }

        if (newList.size() > 0) {
            invalids = validate((String[]) newList.toArray(new String[0]));
        } else {
            invalids =
                    (String[]) null;
        }

        return invalids;
    }

    public boolean isValidSymbol(String symbol) {
        boolean rv = false;

        // Valid exactly when validateSymbols reports no invalid symbol.
        String[] invalids = validateSymbols(new String[]{symbol});

        if (invalids == null) {
            rv = true;
        }

        return rv;
    }

    /**
     * Returns null for an empty array, and null again when every symbol has a row.
     */
    private String[] validate(String[] symbols) {
        String[] invalids = (String[]) null;

        if (symbols.length == 0) {
            return invalids;
        }

        Statement st = null;
        ResultSet rs = null;
        StringBuffer sb = new StringBuffer();

        sb.append(new StringBuffer("select SYMBOL from ").append(smftable).append(" where ").toString());

        //setting the sets of query.
        createSets(sb, "SYMBOL", symbols);

        try {
            st = con.createStatement();
            rs = st.executeQuery(sb.toString());

            HashSet validSet = new HashSet();

            while (rs.next()) {
                // Stored symbols are trimmed before the comparison below.
                validSet.add(toString(rs.getString("SYMBOL")));
            }

            ArrayList invalidSymbols = new ArrayList();

            int length = symbols.length;

            for (int i = 0; i < length; i++) {
                // The comparison is exact, so an input that differs from the stored symbol in case
                // or spaces counts as invalid even if the database matched it in the IN list.
                // Validated symbols are not cached, so the next call queries them again.
                if (!validSet.contains(symbols[i])) {
                    invalidSymbols.add(symbols[i]);
                }
            }

            if (invalidSymbols.size() > 0) {
                invalids = (String[]) invalidSymbols.toArray(new String[0]);
            }
        } catch (SQLException e) {
            Log.error("SecurityManager", "validate", e);
            // On any error every symbol is reported invalid, so checkValidSymbols shows the dialog
            // for all of them.
            invalids = symbols; //assuming all are invalid.
            notifyConnectionDown();
        } catch (Exception e) {
            invalids = symbols; //assuming all are invalid.
            Log.error("SecurityManager", "validate", e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Throwable t) {
            }
            try {
                if (st != null) {
                    st.close();
                }
            } catch (Throwable t) {
            }
        }


        return invalids;
    }

    /**
     * Returns false after inserting a new row for a symbol missing from the cache, and true after
     * editing a cached object in place so that the caller updates its row.
     */
    private boolean edit(Security security, EditSecurity editSec, String symbol) throws Exception {
        boolean rv = false;

        if (security == null) {
            security = new Security(symbol, symbol, defaultSecurityType);

            applyEditParameters(security, editSec);

            // The inserted object is not put in the cache.
            addSecurity(security);
        } else {
            applyEditParameters(security, editSec);
            rv = true;
        }

        return rv;
    }

    /**
     * Dispatches on the first character of each key; each case number is the character code of the
     * key letter it reads, 98 for "b" up to 110 for "n". A key "bx" would run case 98 and read the
     * value of "b".
     */
    private void applyEditParameters(Security security, EditSecurity editSec) throws Exception {
        String key;
        char value;

        for (Iterator ite = editSec.keySet().iterator(); ite.hasNext();) {
            key = (String) ite.next();
            // An empty key makes charAt throw; keys whose first letter has no case, such as the
            // symbol key "a", are ignored.
            value = key.charAt(0);
            switch (value) {
                case 98:
                    security.tickerSymbol = (String) editSec.get("b");
                    break;
                case 99:
                    security.exchange = (String) editSec.get("c");
                    break;
                case 100:
                    security.ricCode = (String) editSec.get("d");
                    break;
                case 101:
                    security.cusip = (String) editSec.get("e");
                    break;
                case 102:
                    security.setSector((String) editSec.get("f"));
                    break;
                case 103:
                    security.setIndustry((String) editSec.get("g"));
                    break;
                case 104:
                    // Numeric values must be Double or Integer objects; any other type throws
                    // ClassCastException, and null throws when unboxed.
                    security.setMultiplier(((Double) editSec.get("h")).doubleValue());
                    break;
                case 105:
                    security.setExchangeRate(((Double) editSec.get("i")).doubleValue());
                    break;
                case 106:
                    security.setCurrency((String) editSec.get("j"));
                    break;
                case 107:
                    security.securityType = ((Integer) editSec.get("k")).intValue();
                    break;
                case 108:
                    security.setTickSize(((Integer) editSec.get("l")).intValue());
                    break;
                case 109:
                    security.setPriceMultiplier(((Double) editSec.get("m")).doubleValue());
                    break;
                case 110:
                    security.setLotSize(((Integer) editSec.get("n")).intValue());
                    break;
            }

        }
    }

    private void startConnectionManager() {
        // Holds the instance so the thread can read its connection settings and update its status.
        ConnectionManager manager = new ConnectionManager(this);
        manager.start();

        Log.notice("SecurityMaster", "startConnectionManager", "Started the connection manager");
    }

    private static class ConnectionManager extends Thread {

        final SecurityMaster master;

        ConnectionManager(SecurityMaster master) {
            this.master = master;
        }

        /**
         * Loops for the life of the process, one probe per reconnectInterval.
         */
        public void run() {
            while (true) {

                Statement stmt = null;

                try {
                    // The probe query returns no rows; it only proves the connection and table
                    // still answer.
                    stmt = master.queryDatabase(new StringBuffer("select count(*) from ").append(master.smftable).append(" where 1=2").toString());
                    // A successful probe sets the status to UP again after any failure a request
                    // thread reported.
                    master.setConnectionStatus(DB_STATUS.UP);
                } catch (SQLException e) {
                    master.setConnectionStatus(DB_STATUS.DOWN);

                    if (master.statusChanged) {
                        Log.emergency("SecurityManager", "reconnect", new StringBuffer("Problems connecting to the DataBase :").append(e.getMessage()).toString(), e);
                    }

                    // Every failed probe tries to reconnect, so retries happen once per
                    // reconnectInterval until one succeeds.
                    reconnect();
                } catch (Exception e) {
                    // Non-SQL failures are logged and do not change the status.
                    Log.error("SecurityManager", "CMgr:run()", e);
                } finally {
                    try {
                        if (stmt != null) {
                            stmt.close();
                        }
                    } catch (Exception e) {
                    }
                }

                try {
                    // Sleeps after every probe, whether it succeeded or not.
                    Thread.sleep(master.reconnectInterval);
                } catch (Exception e) {
                }
            }
        }

        /*
         * reconnect: attempt reconnection when a connection is lost.
         */
        private void reconnect() {

            if (master.statusChanged) {
                Log.notice("ConnectionManager", "reconnect", "Connection went down, attempting reconnection");
            }

            try {
                // On success getConnection replaces con and sets the status to UP; on failure it
                // has already set DOWN, so the exception is dropped.
                master.getConnection();
            } catch (Exception ex) {

                //getConnection() has already set the connection status.
            }
        }
    }

    /**
     * Reflects the last recorded status, which lags behind the real connection until the next
     * probe or query.
     */
    public boolean isConnected() {
        boolean rv = false;

        if (connectionStatus == DB_STATUS.UP) {
            rv = true;
        }

        return rv;
    }
    /**
     * false, which is DOWN, until the first connect succeeds.
     */
    private boolean connectionStatus;
    /**
     * True only after the setConnectionStatus call that actually changed the status.
     */
    private boolean statusChanged;

    /**
     * Sets the status of the connection to UP or DOWN.
     */
    private void setConnectionStatus(boolean status) {

        // Cleared on every call, so the flag describes only the latest transition.
        statusChanged = false;

        if (status != connectionStatus) {

            statusChanged = true;
            connectionStatus = status;
        }
    }

    /**
     * Notifies that the connection is down
     */
    private void notifyConnectionDown() {
        // Sets the status directly, leaving statusChanged alone; the next successful probe then
        // turns it back to UP and sets statusChanged.
        connectionStatus = DB_STATUS.DOWN;
    }

    /**
     * RefreshThread:
     *
     * This is a db refresh thread.
     */
    private static class RefreshThread extends Thread {

        /**
         * The loop runs while this is true; it starts true.
         */
        boolean run;
        final SecurityMaster master;

        RefreshThread(SecurityMaster master) {
            this.master = master;
            run = true;
        }

        public void run() {
            ResultSet rs = null;

            while (run) {
                try {
                    // Sleeps before each pass, so the first refresh comes refreshRate milliseconds
                    // after start; an interrupt just cuts the sleep short.
                    sleep(master.refreshRate);
                } catch (InterruptedException e) {
                }

                Statement st = null;

                try {

                    // Snapshot of the cached symbols; only symbols already in the cache are
                    // refreshed.
                    String[] symbols =
                            (String[]) master.securityCache.keySet().toArray(new String[0]);

                    StringBuffer query = new StringBuffer("select * from ");
                    query.append(master.smftable);
                    query.append(" where ");
                    // The prefix includes the flag test, so each UNION ALL part from createSets
                    // repeats it; with an empty cache the list becomes IN ('') and matches only
                    // rows with an empty SYMBOL.
                    query.append("REFRESH = 1 and ");

                    master.createSets(query, "SYMBOL", symbols);

                    // getData replaces the cache entries of the flagged rows.
                    master.getData(query.toString());

                    query.setLength(0);
                    query.append("update ");
                    query.append(master.smftable);
                    // The flag is cleared on every row of the table, not only on the rows just
                    // reloaded.
                    query.append(" set REFRESH = 0");
                    st = master.queryDatabase(query.toString());

                } catch (Exception e) {
                    Log.error("RefreshThread", "run", e);
                } finally {
                    try {
                        if (st != null) {
                            st.close();
                        }
                    } catch (Throwable t) {
                    }
                }
            }
        }
    }

    /*
     * startRefreshThread
     *              Used to start the refresh thread.
     */
    private void startRefreshThread() {
        // Started once from init when refresh is on.
        Thread refreshThread = new RefreshThread(this);
        refreshThread.start();
    }

    /*
     * Appends "[COLUMN] IN ('item1','item2',...)" to the query. Every
     * maxSetSize items a new "UNION ALL" query with the same prefix is started.
     */
    private void createSets(StringBuffer sb, String columnName, String[] items) {

        int i = 0;
        // Everything already in sb is repeated before each further block, so callers must append
        // the whole query prefix before calling. With maxSetSize 2, items A, B, C and prefix
        // "select SYMBOL from T where " the result is "select SYMBOL from T where SYMBOL IN
        // ('A','B' ) UNION ALL select SYMBOL from T where SYMBOL IN ('C') ".
        String coreQuery = sb.toString();

        sb.append(columnName.toUpperCase());
        sb.append(" IN (");

        if (items.length == 0) {
            // An empty array gives IN (''), which matches only empty symbols.
            sb.append("''");
        }

        for (int j = 0, length = items.length; j < length; j++) {
            sb.append("'");
            // Quotes are doubled, so O'NEIL is written as 'O''NEIL'; a null item is written by
            // append as null inside the quotes.
            sb.append(escape(items[j]));
            sb.append("'");

            i++;

            if (i == maxSetSize) {

                // No new block is opened after the last item, so exactly maxSetSize items give one
                // IN list.
                if ((j + 1) < length) {
                    sb.append(" ) UNION ALL ");
                    sb.append(coreQuery);
                    sb.append(columnName.toUpperCase());
                    sb.append(" IN (");
                }

                i = 0;
            } else {
                if ((j + 1) < length) {
                    sb.append(",");
                }
            }
        }

        sb.append(") ");
    }

    /*
     * Create delete commands for the query.
     */
    private String[] createDeleteCommands(StringBuffer sb, String columnName, String[] items) {

        ArrayList deleteList = new ArrayList();

        int i = 0;
        // Same splitting as createSets, but each block becomes its own statement instead of a
        // UNION ALL part.
        String coreQuery = sb.toString();

        sb.append(columnName.toUpperCase());
        sb.append(" IN (");

        if (items.length == 0) {
            sb.append("''");
        }

        for (int j = 0, length = items.length; j < length; j++) {
            sb.append("'");
            sb.append(escape(items[j]));
            sb.append("'");

            i++;

            if (i == maxSetSize) {

                if ((j + 1) < length) {
                    sb.append(" ) ");
                    // Closes the full block and stores it; sb is then rebuilt with the prefix for
                    // the next block.
                    deleteList.add(sb.toString());

                    sb.setLength(0);
                    sb.append(coreQuery);
                    sb.append(columnName.toUpperCase());
                    sb.append(" IN (");
                }

                i = 0;
            } else {
                if ((j + 1) < length) {
                    sb.append(",");
                }
            }
        }

        sb.append(") ");
        // The last, possibly partial, block is always added, so the result holds at least one
        // statement.
        deleteList.add(sb.toString());

        return (String[]) deleteList.toArray(new String[0]);
    }

    /*
     * Returns the upper case names of the columns of the smf table.
     */
    private HashSet getTableColumns() throws SQLException {
        // Runs a new metadata query on each call; get, getSecurityByField and search each call
        // this once per request.
        HashSet columns = new HashSet();
        Statement st = con.createStatement();

        try {
            // The false condition returns no rows, but the metadata still names every column.
            ResultSet rs = st.executeQuery(new StringBuffer("select * from ").append(smftable).append(" where 1=2").toString());

            try {
                ResultSetMetaData rsmd = rs.getMetaData();

                for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                    columns.add(rsmd.getColumnName(i).toUpperCase());
                }
            } finally {
                // The nested finally blocks close the result set and the statement even when
                // reading the metadata throws.
                rs.close();
            }
        } finally {
            st.close();
        }

        return columns;
    }

    /*
     * Doubles single quotes so the item stays inside its SQL string literal.
     */
    private String escape(String item) {
        // Doubles every single quote, so the value cannot end its quoted SQL literal.
        return (item == null) ? null : item.replace("'", "''");
    }

    /*
     * toString Convert the specified value to a trimmed String. NULL value is
     * returned as an empty String.
     */
    private String toString(String val) {
        // Both null and blank values become "", for example "  IBM " gives "IBM".
        return (val == null) ? "" : val.trim();
    }
    static Class bigDecimalClass; // cached lookup of java.math.BigDecimal

    /**
     * Turns a BigDecimal into a Double through doubleValue, so 1.25 stays 1.25; every other object
     * is returned unchanged, and a null argument throws when getClass is called.
     */
    private Object getObject(Object obj) {
        Class clss = obj.getClass();

        Class c = bigDecimalClass;

        // The class is looked up once and kept in the static field for later calls.
        if (c == null) {
            try {
                c = Class.forName("java.math.BigDecimal");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            bigDecimalClass = c;
        }

        // The classes are compared exactly, so subclasses of BigDecimal are returned unchanged.
        if (clss == c) {
            BigDecimal x = (BigDecimal) obj;
            return new Double(x.doubleValue());
        }

        return obj;
    }
}
