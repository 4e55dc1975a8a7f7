/*
 * Stores trading state (tickets, baskets, waves, symbols, messages, positions, allocations,
 * layouts, settings) in relational tables through JDBC, with each object serialized into a DATA
 * text column next to its lookup keys. The constructor opens the read connection, picks the write
 * connection and starts a timer that checks the read connection every 30 seconds and reconnects
 * it. Writes go through write, reads through query, and failures through failed, which records,
 * logs and tells listeners. Baskets are rebuilt from their part rows by assemble and, in
 * getAllBaskets, brought up to date by applyMessages.
 */
package com.brirador.zclasses;

import com.brirador.base.AllocationAccount;
import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.EditBasket;
import com.brirador.base.GlobalTicket;
import com.brirador.base.Position;
import com.brirador.base.StagingMessage;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.BlotterLayoutData;
import com.brirador.neuron.client.BlotterLayoutPair;
import com.brirador.neuron.client.ColumnState;
import com.brirador.neuron.client.Gap;
import com.brirador.neuron.client.MessageVector;
import com.brirador.neuron.gui.LayoutDetails;
import com.brirador.utils.DBEngineEvent;
import com.brirador.utils.DBEngineException;
import com.brirador.utils.DBEngineListener;
import com.brirador.utils.IClientDB;
import com.brirador.utils.IDBServerAdapter;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.customcolumn.CustomColumnBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.Vector;

/**
 * Trade database store: the JDBC implementation of IDBServerAdapter.
 * <p>
 * Reads go to the trade database named by TradeDB, TradeDBUsr and TradeDBPwd. Writes go to the
 * same connection, or, with FLAT_FILE_DB on or JMS_JDBC=SQL, to a FlatFileConnection or a
 * JmsJdbcConnection that write the same SQL as text for the trade monitor to apply (processSQL).
 * Writes therefore use only prepared statements with setString, setInt, setLong and setDouble.
 * <p>
 * Each table keeps the keys the code looks things up by, and the object itself in its DATA column
 * (Java serialization, Base64). Loading a basket puts back the newer rows of its symbols, waves
 * and tickets in place of the copies the basket row holds, and adds the ones saved after it; the
 * load of a user's baskets (getAllBaskets) then applies the executions and replaces saved since.
 */
public class DBTradingSource implements IDBServerAdapter, IClientDB
{
	/** Message types of Message.getType() that are kept as executions. */
	private static final short EXECUTION = Message.EXECUTION;

	/** How often the connection is checked, in milliseconds. */
	private static final long CHECK_PERIOD = 30000;

	/** The read connection (and the write connection in direct mode). */
	private Connection con;

	/** Where writes go: con, a flat file or JMS. */
	private Connection wcon;

	/**
	 * Set only when flat-file writing is on; it supplies the write connection opened in the
	 * constructor.
	 */
	private FlatFileConnectionPool flatFilePool;

	/**
	 * Created on the first id request by clorderID(), which gives it this source; stays null until
	 * then.
	 */
	private ClorderID clorderID;

	/**
	 * DB_UP after a successful connect; onTimerEvent sets it to DB_DOWN when a check fails, so
	 * each outage is reported once.
	 */
	private int connectionStatus = DB_DOWN;

	/**
	 * Registered DBEngineListeners, guarded by synchronizing on the list itself; fireEvent copies
	 * it before calling out.
	 */
	private final List listeners = new ArrayList();

	/**
	 * Daemon timer that drives onTimerEvent, so it does not keep the JVM running.
	 */
	private Timer timer;

	/**
	 * Last failure message, set by connect and failed and returned by getErrMsg.
	 */
	private String error;

/**
 * Connects to the trade database and, as the properties say, opens the flat file or JMS writer.
 */
public DBTradingSource() throws Throwable
{
	super();

	// Opens the read connection first; if that fails, the DBEngineException ends construction, so
	// no writer is chosen and no timer is started.
	connect();

	// The flat file wins when both the flat-file and JMS SQL properties are on.
	if (PropertyFile.getInstance().isFlatFileOn())
	{
		flatFilePool = new FlatFileConnectionPool();
		wcon = flatFilePool.openConnection();
	}
	else if (PropertyFile.getInstance().isJmsJdbc_SQL())
	{
		wcon = new JmsJdbcConnection();
	}
	else
	{
		// Direct mode: reads and writes share one connection, and reconnect keeps wcon pointing at
		// the new one.
		wcon = con;
	}

	timer = new Timer(true);
	// First check after CHECK_PERIOD (30 000 ms), then again every 30 000 ms.
	timer.schedule(new DBTradingSourceTimerTask(this), CHECK_PERIOD, CHECK_PERIOD);
}

/**
 * Connect to the trade database.
 */
private void connect() throws DBEngineException
{
	try
	{
		// URL, user and password are read from PropertyFile on every call, so a reconnect uses the
		// current settings.
		con = DriverManager.getConnection(PropertyFile.getInstance().getTradeDatabaseUrl(),
			PropertyFile.getInstance().getTradeDatabaseUser(), PropertyFile.getInstance().getTradeDatabasePassword());
		connectionStatus = DB_UP;
	}
	catch (Exception ex)
	{
		connectionStatus = DB_DOWN;
		error = "Problems connecting to the DataBase : " + ex.getMessage();
		Log.error("DBTradingSource", "connect", "Problems connecting to the DataBase :" + ex.getMessage(), ex);
		// The failure is recorded and logged, then rethrown with code 0; whoever called connect
		// decides whether to try again.
		throw new DBEngineException("Database Connection Failed", ex, 0);
	}
}

/**
 * Called by DBTradingSourceTimerTask: checks the connection, reconnects when it is lost and tells
 * the listeners.
 */
void onTimerEvent()
{
	boolean up;
	try
	{
		// isValid waits at most 5 seconds; a null connection counts as down without any call.
		up = con != null && con.isValid(5);
	}
	catch (SQLException e)
	{
		up = false;
	}

	// A live connection does nothing, so listeners hear only about changes.
	if (up)
		return;

	// connectionLost fires only on the transition from DB_UP; later failed checks find DB_DOWN
	// already and go straight to the retry.
	if (connectionStatus == DB_UP)
	{
		connectionStatus = DB_DOWN;
		fireEvent(1, new DBEngineEvent(this, "Connection to the trade database lost"));
	}

	try
	{
		// On success connect has set DB_UP; on failure the status stays DB_DOWN and the next tick
		// tries again.
		reconnect();
		fireEvent(2, new DBEngineEvent(this, "Connection to the trade database restored"));
	}
	catch (DBEngineException e)
	{
		Log.warning("DBTradingSource", "onTimerEvent", "Reconnect failed: " + e.getMessage());
	}
}

/**
 * kind 0 calls exceptionThrown, 1 connectionLost, and any other value connectionRestored.
 */
private void fireEvent(int kind, DBEngineEvent event)
{
	Object[] ls;
	synchronized (listeners)
	{
		// Snapshot taken under the lock, so callbacks run without it and may register or
		// unregister listeners.
		ls = listeners.toArray();
	}
	for (int i = 0; i < ls.length; i++)
	{
		DBEngineListener l = (DBEngineListener) ls[i];
		if (kind == 0)
			l.exceptionThrown(event);
		else if (kind == 1)
			l.connectionLost(event);
		else
			l.connectionRestored(event);
	}
}

/**
 * Shared failure path: records the message for getErrMsg, logs it, tells listeners through
 * exceptionThrown and returns the exception without throwing it, so callers write throw
 * failed(...).
 */
private DBEngineException failed(String method, Exception ex)
{
	error = ex.getMessage();
	Log.error("DBTradingSource", method, ex.getMessage(), ex);
	fireEvent(0, new DBEngineEvent(this, ex, method));
	return new DBEngineException(method + " failed: " + ex.getMessage(), ex, 0);
}

//--- object data -------------------------------------------------------------

/**
 * The object as the text kept in a DATA column.
 */
static String toData(Object o) throws IOException
{
	// null becomes a SQL null DATA value, which fromData reads back as null.
	if (o == null)
		return null;
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	ObjectOutputStream out = new ObjectOutputStream(bytes);
	out.writeObject(o);
	out.close();
	// Base64 keeps the Java serialization bytes as plain text, so they fit a text column and the
	// SQL text written in flat-file or JMS mode.
	return Base64.getEncoder().encodeToString(bytes.toByteArray());
}

static Object fromData(String data) throws IOException, ClassNotFoundException
{
	return fromData(data, null);
}

private static Object fromData(String data, Resolver resolver) throws IOException, ClassNotFoundException
{
	// Both a SQL null and an empty string give null, and queryObjects then drops the row.
	if (data == null || data.length() == 0)
		return null;
	InputStream in = new ByteArrayInputStream(Base64.getDecoder().decode(data));
	// With a resolver, every object read goes through it before it is linked into the graph; this
	// is how assemble swaps in newer parts.
	ObjectInputStream oin = (resolver == null) ? new ObjectInputStream(in) : new ResolvingInputStream(in, resolver);
	try
	{
		return oin.readObject();
	}
	finally
	{
		// Closed in finally, so the stream is released even when a class is missing.
		oin.close();
	}
}

/**
 * Puts the newer row of a basket's part in place of the copy the basket row holds.
 */
private interface Resolver
{
	Object resolve(Object o) throws IOException;
}

/**
 * ObjectInputStream that passes each deserialized object to the resolver and returns whatever the
 * resolver gives back in its place.
 */
private static class ResolvingInputStream extends ObjectInputStream
{
	private final Resolver resolver;

	ResolvingInputStream(InputStream in, Resolver resolver) throws IOException
	{
		super(in);
		this.resolver = resolver;
		// Without this call resolveObject is never invoked and the stream returns objects
		// unchanged.
		enableResolveObject(true);
	}

	protected Object resolveObject(Object obj) throws IOException
	{
		return resolver.resolve(obj);
	}
}

//--- plain statements ---------------------------------------------------------

/**
 * Runs one write with the given values (String, Integer, Long, Short, Double or Boolean) on the
 * write connection.
 */
private void write(String sql, Object[] values) throws SQLException
{
	// Uses wcon, so in flat-file or JMS mode the statement does not reach the read connection, and
	// reads made right afterwards do not see it until the SQL text is applied.
	PreparedStatement ps = wcon.prepareStatement(sql);
	try
	{
		bind(ps, values);
		ps.executeUpdate();
	}
	finally
	{
		// Closed in finally, so a failed update does not leave the statement open.
		ps.close();
	}
}

/**
 * Parameters are numbered from 1 in array order. A Boolean is stored as 1 or 0. Any other value is
 * cast to String, so a Float, Character or Date throws ClassCastException.
 */
private static void bind(PreparedStatement ps, Object[] values) throws SQLException
{
	for (int i = 0; i < values.length; i++)
	{
		Object v = values[i];
		if (v instanceof Integer)
			ps.setInt(i + 1, ((Integer) v).intValue());
		else if (v instanceof Short)
			ps.setShort(i + 1, ((Short) v).shortValue());
		else if (v instanceof Long)
			ps.setLong(i + 1, ((Long) v).longValue());
		else if (v instanceof Double)
			ps.setDouble(i + 1, ((Double) v).doubleValue());
		else if (v instanceof Boolean)
			ps.setInt(i + 1, ((Boolean) v).booleanValue() ? 1 : 0);
		else
			ps.setString(i + 1, (String) v);
	}
}

/**
 * Runs a query on the read connection and gives back every row as an Object[].
 */
private List query(String sql, Object[] values) throws SQLException
{
	// Reads always use con, even when writes go to a flat file or JMS.
	PreparedStatement ps = con.prepareStatement(sql);
	List rows = new ArrayList();
	try
	{
		bind(ps, values);
		ResultSet rs = ps.executeQuery();
		int n = rs.getMetaData().getColumnCount();
		while (rs.next())
		{
			Object[] row = new Object[n];
			// CLOB values are read back as Strings so DATA can go straight to fromData; other
			// values keep the driver's type, which is why callers cast numeric columns to Number.
			for (int i = 0; i < n; i++)
				row[i] = rs.getObject(i + 1) instanceof java.sql.Clob ? rs.getString(i + 1) : rs.getObject(i + 1);
			rows.add(row);
		}
		rs.close();
	}
	finally
	{
		ps.close();
	}
	return rows;
}

/**
 * The DATA column (the first column selected) of every row, as objects.
 */
private List queryObjects(String sql, Object[] values) throws SQLException, IOException, ClassNotFoundException
{
	// Only column 0 is decoded; rows whose DATA is null or empty are left out, so the result can
	// be shorter than the row count.
	List rows = query(sql, values);
	List objects = new ArrayList(rows.size());
	for (int i = 0; i < rows.size(); i++)
	{
		Object o = fromData((String) ((Object[]) rows.get(i))[0]);
		if (o != null)
			objects.add(o);
	}
	return objects;
}

private Object queryObject(String sql, Object[] values) throws SQLException, IOException, ClassNotFoundException
{
	List objects = queryObjects(sql, values);
	// First decoded object in query order, or null when no row decodes to one.
	return objects.isEmpty() ? null : objects.get(0);
}

private boolean exists(String sql, Object[] values) throws SQLException
{
	return !query(sql, values).isEmpty();
}

/**
 * Turns key columns that the driver may return as non-String types into text, keeping null as
 * null.
 */
private static String str(Object o)
{
	return o == null ? null : o.toString();
}

private static Object[] args(Object a)
{
	return new Object[] { a };
}

private static Object[] args(Object a, Object b)
{
	return new Object[] { a, b };
}

private static Object[] args(Object a, Object b, Object c)
{
	return new Object[] { a, b, c };
}

//--- tickets ------------------------------------------------------------------

public synchronized void saveTicket(Ticket t) throws DBEngineException
{
	try
	{
		// Delete then insert works as an upsert on TICKETID, so saving the same ticket twice
		// leaves one row.
		write("DELETE FROM OUTBOUND_TICKETTBL WHERE TICKETID = ?", args(t.getID()));
		// BASKETID comes from the parent wave when the ticket hangs under a wave, otherwise from
		// the ticket; TRANSMIT starts at 0 and REPLACEREQUESTED is stored as 1 or 0.
		write("INSERT INTO OUTBOUND_TICKETTBL (TICKETID, BASKETID, WAVEID, SYMBOL, SUBID, CLORDID, TRANSMIT, DATA, COMPID, TICKETTYPE, CURRENTDEST, NEWDEST, NEWORDERID, GLOBALTICKETID, REPLACEREQUESTED)"
			+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
			new Object[] { t.getID(), t.getParent() instanceof Wave ? ((Wave) t.getParent()).getBasketID() : t.getBasketID(), t.getWaveID(), t.getSymbol(),
				t.getSenderSubID(), t.getClOrdID(), Integer.valueOf(0), toData(t), t.getSenderCompID(), t.getOrdType(), t.getCurDestination(),
				t.getNewDestination(), t.getNewOrderID(), t.getGlobalTicketId(), Boolean.valueOf(t.isReplaceRequested()) });
	}
	catch (Exception ex)
	{
		throw failed("saveTicket", ex);
	}
}

/**
 * Stops at the first ticket that fails; the tickets before it stay written.
 */
public synchronized void saveTicket(List tickets) throws DBEngineException
{
	for (int i = 0; i < tickets.size(); i++)
		saveTicket((Ticket) tickets.get(i));
}

public void saveTickets(Ticket[] tickets, boolean saveAll, boolean tradeHeader) throws DBEngineException
{
	for (int i = 0; i < tickets.length; i++)
		saveTicket(tickets[i]);
}

public void updateTicket(Ticket t) throws DBEngineException
{
	try
	{
		// An update only: a ticket with no row is not added, and SUBID and TRANSMIT keep their
		// stored values.
		write("UPDATE OUTBOUND_TICKETTBL SET BASKETID = ?, WAVEID = ?, SYMBOL = ?, CLORDID = ?, DATA = ?, COMPID = ?, TICKETTYPE = ?, CURRENTDEST = ?, NEWDEST = ?,"
			+ " NEWORDERID = ?, GLOBALTICKETID = ?, REPLACEREQUESTED = ? WHERE TICKETID = ?",
			new Object[] { t.getBasketID(), t.getWaveID(), t.getSymbol(), t.getClOrdID(), toData(t), t.getSenderCompID(), t.getOrdType(),
				t.getCurDestination(), t.getNewDestination(), t.getNewOrderID(), t.getGlobalTicketId(), Boolean.valueOf(t.isReplaceRequested()), t.getID() });
		// Also refreshes the inbound copy when one is kept under the same id; matching no row is
		// not an error.
		write("UPDATE INBOUND_TICKETTBL SET DATA = ? WHERE TICKETID = ?", args(toData(t), t.getID()));
	}
	catch (Exception ex)
	{
		throw failed("updateTicket", ex);
	}
}

public void updateTickets(Ticket[] tickets) throws DBEngineException
{
	for (int i = 0; i < tickets.length; i++)
		updateTicket(tickets[i]);
}

public void updateGTicket(Ticket t) throws DBEngineException
{
	try
	{
		write("UPDATE GLOBAL_TICKETTBL SET DATA = ? WHERE TICKETID = ?", args(toData(t), t.getID()));
	}
	catch (Exception ex)
	{
		throw failed("updateGTicket", ex);
	}
}

public void deleteTicket(String ticketID) throws DBEngineException
{
	try
	{
		// Removes the id from both the outbound and the inbound table; an id missing from either
		// one is no error.
		write("DELETE FROM OUTBOUND_TICKETTBL WHERE TICKETID = ?", args(ticketID));
		write("DELETE FROM INBOUND_TICKETTBL WHERE TICKETID = ?", args(ticketID));
	}
	catch (Exception ex)
	{
		throw failed("deleteTicket", ex);
	}
}

public void updateTransmit(short transmit, String ticketID) throws DBEngineException
{
	try
	{
		// The Short is bound with setShort.
		write("UPDATE OUTBOUND_TICKETTBL SET TRANSMIT = ? WHERE TICKETID = ?", args(Short.valueOf(transmit), ticketID));
	}
	catch (Exception ex)
	{
		throw failed("updateTransmit", ex);
	}
}

public void saveGlobalTickets(Vector tickets, boolean tradeHeader) throws DBEngineException
{
	try
	{
		// Each global ticket replaces any earlier row with its id; BOTTOMLEVELID holds the
		// ticket's basket id, which getGlobalTickets filters on.
		for (int i = 0; i < tickets.size(); i++)
		{
			Ticket t = (Ticket) tickets.get(i);
			write("DELETE FROM GLOBAL_TICKETTBL WHERE TICKETID = ?", args(t.getID()));
			write("INSERT INTO GLOBAL_TICKETTBL (TICKETID, BOTTOMLEVELID, SUBID, DATA) VALUES (?, ?, ?, ?)",
				new Object[] { t.getID(), t.getBasketID(), t.getSenderSubID(), toData(t) });
		}
	}
	catch (Exception ex)
	{
		// Tickets written before the failing one stay written.
		throw failed("saveGlobalTickets", ex);
	}
}

public GlobalTicket[] getGlobalTickets(String bottomLevelID, String subId) throws DBEngineException
{
	try
	{
		// subId is bound twice: when it is null, '? IS NULL' is true and every sub id of the level
		// matches. The same null-means-all pattern recurs throughout this class.
		List l = queryObjects("SELECT DATA FROM GLOBAL_TICKETTBL WHERE BOTTOMLEVELID = ? AND (SUBID = ? OR ? IS NULL)", args(bottomLevelID, subId, subId));
		return (GlobalTicket[]) l.toArray(new GlobalTicket[l.size()]);
	}
	catch (Exception ex)
	{
		throw failed("getGlobalTickets", ex);
	}
}

public Hashtable getAllTickets(String allocInfoKey) throws DBEngineException
{
	try
	{
		Hashtable table = new Hashtable();
		// Keyed by ticket id; the ORDER BY does not survive in the Hashtable.
		List l = queryObjects("SELECT DATA FROM OUTBOUND_TICKETTBL WHERE SUBID = ? OR ? IS NULL ORDER BY TICKETID", args(allocInfoKey, allocInfoKey));
		for (int i = 0; i < l.size(); i++)
			table.put(((Ticket) l.get(i)).getID(), l.get(i));
		return table;
	}
	catch (Exception ex)
	{
		throw failed("getAllTickets", ex);
	}
}

public ArrayList getTicketIDsByLevelID(String levelID, String allocKey) throws DBEngineException
{
	try
	{
		// levelID may be a basket id or a wave id, so both columns are tested against the same
		// value.
		List rows = query("SELECT TICKETID FROM OUTBOUND_TICKETTBL WHERE (BASKETID = ? OR WAVEID = ?) AND (SUBID = ? OR ? IS NULL) ORDER BY TICKETID",
			new Object[] { levelID, levelID, allocKey, allocKey });
		ArrayList ids = new ArrayList();
		for (int i = 0; i < rows.size(); i++)
			ids.add(str(((Object[]) rows.get(i))[0]));
		return ids;
	}
	catch (Exception ex)
	{
		throw failed("getTicketIDsByLevelID", ex);
	}
}

public ArrayList getInboundTickets(String allocIKey) throws DBEngineException
{
	try
	{
		return new ArrayList(queryObjects("SELECT DATA FROM INBOUND_TICKETTBL WHERE SUBID = ? OR ? IS NULL ORDER BY TICKETID", args(allocIKey, allocIKey)));
	}
	catch (Exception ex)
	{
		throw failed("getInboundTickets", ex);
	}
}

/**
 * Loads every inbound ticket of the sub id, then keeps those whose id is listed, in load order;
 * listed ids that are not found are simply absent.
 */
public ArrayList getInboundTickets(String allocIKey, String[] ticketIDs) throws DBEngineException
{
	ArrayList all = getInboundTickets(allocIKey);
	// A HashSet gives constant-time membership tests; duplicate ids in the array collapse.
	Set wanted = new HashSet();
	for (int i = 0; i < ticketIDs.length; i++)
		wanted.add(ticketIDs[i]);
	ArrayList some = new ArrayList();
	for (int i = 0; i < all.size(); i++)
		if (wanted.contains(((Ticket) all.get(i)).getID()))
			some.add(all.get(i));
	return some;
}

public void deleteInboundOrders(String[] ticketIDs) throws DBEngineException
{
	try
	{
		for (int i = 0; i < ticketIDs.length; i++)
			write("DELETE FROM INBOUND_TICKETTBL WHERE TICKETID = ?", args(ticketIDs[i]));
	}
	catch (Exception ex)
	{
		throw failed("deleteInboundOrders", ex);
	}
}

public void saveInboundToOutboundMap(String[] ticketIDs, String basketID) throws DBEngineException
{
	try
	{
		// Plain inserts, so mapping the same ticket to the same basket twice adds a second row.
		for (int i = 0; i < ticketIDs.length; i++)
			write("INSERT INTO INBOUNDOUTBOUNDMAP (TICKETID, BASKETID) VALUES (?, ?)", args(ticketIDs[i], basketID));
	}
	catch (Exception ex)
	{
		throw failed("saveInboundToOutboundMap", ex);
	}
}

public void deleteInboundToOutboundMap(String[] ticketIDs, String basketID) throws DBEngineException
{
	try
	{
		for (int i = 0; i < ticketIDs.length; i++)
			write("DELETE FROM INBOUNDOUTBOUNDMAP WHERE TICKETID = ? AND BASKETID = ?", args(ticketIDs[i], basketID));
	}
	catch (Exception ex)
	{
		throw failed("deleteInboundToOutboundMap", ex);
	}
}

//--- baskets ------------------------------------------------------------------

public synchronized void saveBasket(Basket b) throws DBEngineException
{
	try
	{
		// Upsert by delete and insert that resets ARCHIVED to 0, so saving an archived basket
		// makes it live again. Only the BASKETTBL row is written.
		write("DELETE FROM BASKETTBL WHERE BASKETID = ?", args(b.getID()));
		// INDEXBASKET is stored as 1 for index baskets and 0 otherwise; getAllBaskets sorts on it.
		write("INSERT INTO BASKETTBL (BASKETID, SUBID, INDEXBASKET, ARCHIVED, DATA) VALUES (?, ?, ?, ?, ?)",
			new Object[] { b.getID(), b.getSubID(), Boolean.valueOf(b.isIndex()), Integer.valueOf(0), toData(b) });
	}
	catch (Exception ex)
	{
		throw failed("saveBasket", ex);
	}
}

public void updateBasket(Basket b) throws DBEngineException
{
	try
	{
		// Leaves ARCHIVED as it is, unlike saveBasket.
		write("UPDATE BASKETTBL SET SUBID = ?, INDEXBASKET = ?, DATA = ? WHERE BASKETID = ?",
			new Object[] { b.getSubID(), Boolean.valueOf(b.isIndex()), toData(b), b.getID() });
	}
	catch (Exception ex)
	{
		throw failed("updateBasket", ex);
	}
}

public void updateIndexBasket(Basket b) throws DBEngineException
{
	// Index and tradeable baskets share BASKETTBL and differ only by INDEXBASKET, so one update
	// serves both.
	updateBasket(b);
}

public void deleteBasket(String basketID) throws DBEngineException
{
	try
	{
		// Symbol and allocation account rows go first, then the basket row; wave, ticket and
		// message rows are kept, and endOfDayDBCleanUp removes them itself before calling this.
		write("DELETE FROM BASKETSYMBOLTBL WHERE BASKETID = ?", args(basketID));
		write("DELETE FROM ALLOCATIONACCOUNTTBL WHERE BASKETID = ?", args(basketID));
		write("DELETE FROM BASKETTBL WHERE BASKETID = ?", args(basketID));
	}
	catch (Exception ex)
	{
		throw failed("deleteBasket", ex);
	}
}

public void deleteBasket(Basket b) throws DBEngineException
{
	deleteBasket(b.getID());
}

public boolean isValidBasketID(String basketID) throws DBEngineException
{
	try
	{
		// An id is valid only while no basket row, archived or live, uses it.
		return !exists("SELECT BASKETID FROM BASKETTBL WHERE BASKETID = ?", args(basketID));
	}
	catch (Exception ex)
	{
		throw failed("isValidBasketID", ex);
	}
}

public void basketEdited(String basketID, EditBasket eb, String allocIKey) throws DBEngineException
{
	try
	{
		// Works on the saved state rebuilt by loadBasket, not on any in-memory basket; an unknown
		// id returns silently.
		Basket b = loadBasket(basketID);
		if (b == null)
			return;
		// Basket.edit applies the change; the BasketEvent carries the same edit.
		b.edit(eb, new BasketEvent(b, eb));
		updateBasket(b);
	}
	catch (DBEngineException ex)
	{
		// Already reported by the inner call, so it is passed on without a second failed().
		throw ex;
	}
	catch (Exception ex)
	{
		throw failed("basketEdited", ex);
	}
}

public void basketSymbolEdited(String basketID, EditBSS ebss, String allocIKey) throws DBEngineException
{
	basketSymbolEdited(basketID, new EditBSS[] { ebss }, allocIKey);
}

/**
 * Applies the edits to the basket as saved and keeps the symbols they change.
 */
public void basketSymbolEdited(String basketID, EditBSS[] ebss, String allocIKey) throws DBEngineException
{
	try
	{
		// Like basketEdited, this starts from the saved state and returns quietly for an unknown
		// basket.
		Basket b = loadBasket(basketID);
		if (b == null)
			return;
		// Symbol states before the edit, found by old symbol, so the event carries both sides of
		// each change.
		BasketSymbolStatus[] before = new BasketSymbolStatus[ebss.length];
		for (int i = 0; i < ebss.length; i++)
			before[i] = b.getSymbol(ebss[i].getOldSymbol());
		b.edit(ebss, new BasketEvent(b, before, ebss));
		for (int i = 0; i < ebss.length; i++)
		{
			// INDEXBSS is read before the row is deleted, so a renamed symbol keeps its flag; a
			// symbol with no row of its own counts as non-index.
			List rows = query("SELECT INDEXBSS FROM BASKETSYMBOLTBL WHERE BASKETID = ? AND SYMBOL = ?", args(basketID, ebss[i].getOldSymbol()));
			// Compared through Number because the driver's numeric type is not fixed.
			boolean index = !rows.isEmpty() && ((Number) ((Object[]) rows.get(0))[0]).intValue() == 1;
			// The old row is removed and the new symbol written in its place, e.g. IBM renamed
			// IBM.N: (B1, IBM) goes and (B1, IBM.N) comes in with IBM's flag. An edit that drops
			// the symbol leaves getSymbol null and writes nothing.
			write("DELETE FROM BASKETSYMBOLTBL WHERE BASKETID = ? AND SYMBOL = ?", args(basketID, ebss[i].getOldSymbol()));
			BasketSymbolStatus bss = b.getSymbol(ebss[i].getNewSymbol());
			if (bss != null)
				writeBSS(bss, index, true);
		}
		// The basket row is rewritten last so its serialized copy holds the edited symbols too.
		updateBasket(b);
	}
	catch (DBEngineException ex)
	{
		throw ex;
	}
	catch (Exception ex)
	{
		throw failed("basketSymbolEdited", ex);
	}
}

/**
 * The basket with its parts as last saved.
 */
private Basket loadBasket(String basketID) throws SQLException, IOException, ClassNotFoundException
{
	// ARCHIVED is not filtered, so archived baskets load too; unArchiveBaskets relies on that.
	List rows = query("SELECT DATA FROM BASKETTBL WHERE BASKETID = ?", args(basketID));
	if (rows.isEmpty())
		return null;
	return assemble((String) ((Object[]) rows.get(0))[0], basketID);
}

/**
 * Reads a basket row, putting back the newer rows of its parts and adding those saved after it.
 */
private Basket assemble(String data, String basketID) throws SQLException, IOException, ClassNotFoundException
{
	// Newest DATA text of each of the basket's symbols, keyed by symbol; kept as text and decoded
	// only when it is used.
	final Map symbols = new HashMap();
	List rows = query("SELECT SYMBOL, DATA FROM BASKETSYMBOLTBL WHERE BASKETID = ?", args(basketID));
	for (int i = 0; i < rows.size(); i++)
		symbols.put(str(((Object[]) rows.get(i))[0]), ((Object[]) rows.get(i))[1]);

	final Map waves = new HashMap();
	// Newest DATA text of each wave of the basket, keyed by wave id.
	rows = query("SELECT WAVEID, DATA FROM WAVETBL WHERE BASKETID = ?", args(basketID));
	for (int i = 0; i < rows.size(); i++)
		waves.put(str(((Object[]) rows.get(i))[0]), ((Object[]) rows.get(i))[1]);

	final Map waveSymbols = new HashMap();
	// Wave symbols are tied to the basket through WAVETBL and keyed 'waveId|symbol', e.g.
	// 'W1|IBM', the same key the resolver builds.
	rows = query("SELECT S.WAVEID, S.SYMBOL, S.DATA FROM WAVESYMBOLTBL S, WAVETBL W WHERE S.WAVEID = W.WAVEID AND W.BASKETID = ?", args(basketID));
	for (int i = 0; i < rows.size(); i++)
		waveSymbols.put(str(((Object[]) rows.get(i))[0]) + "|" + str(((Object[]) rows.get(i))[1]), ((Object[]) rows.get(i))[2]);

	final Map tickets = new HashMap();
	// Newest DATA text of each outbound ticket of the basket, keyed by ticket id.
	rows = query("SELECT TICKETID, DATA FROM OUTBOUND_TICKETTBL WHERE BASKETID = ?", args(basketID));
	for (int i = 0; i < rows.size(); i++)
		tickets.put(str(((Object[]) rows.get(i))[0]), ((Object[]) rows.get(i))[1]);

	// Filled by the resolver with the ids met inside the basket row; ids left over afterwards
	// belong to parts saved after that row. Wave symbols are only swapped, never added, so they
	// have no such set.
	final Set seenSymbols = new HashSet();
	final Set seenWaves = new HashSet();
	final Set seenTickets = new HashSet();

	// Called for each object the basket row's stream produces; a part with its own row is replaced
	// by that row freshly decoded, itself read without a resolver.
	Resolver resolver = new Resolver() {
		public Object resolve(Object o) throws IOException
		{
			try
			{
				if (o instanceof BasketSymbolStatus)
				{
					String symbol = ((BasketSymbolStatus) o).getSymbol();
					seenSymbols.add(symbol);
					String newer = (String) symbols.get(symbol);
					// Example: the basket row holds IBM with 100 filled and BASKETSYMBOLTBL holds
					// IBM with 300 filled; the 300 version goes into the graph.
					return newer == null ? o : fromData(newer);
				}
				if (o instanceof Wave)
				{
					String id = ((Wave) o).getID();
					seenWaves.add(id);
					String newer = (String) waves.get(id);
					// Same swap for waves; the decoded wave brings its own tickets.
					return newer == null ? o : fromData(newer);
				}
				if (o instanceof WaveSymbolStatus)
				{
					String key = ((WaveSymbolStatus) o).getWaveID() + "|" + ((WaveSymbolStatus) o).getSymbol();
					String newer = (String) waveSymbols.get(key);
					// Key built exactly as in waveSymbols; with no row the copy from the basket
					// row stays.
					return newer == null ? o : fromData(newer);
				}
				if (o instanceof Ticket)
				{
					String id = ((Ticket) o).getID();
					seenTickets.add(id);
					String newer = (String) tickets.get(id);
					// The ticket row wins over the copy held inside the basket or wave.
					return newer == null ? o : fromData(newer);
				}
				// Everything else, including the basket itself and plain values, passes through
				// unchanged.
				return o;
			}
			catch (ClassNotFoundException e)
			{
				// resolveObject may throw only IOException, so a missing class is wrapped in one.
				throw new IOException(e.getMessage());
			}
		}
	};

	Basket basket = (Basket) fromData(data, resolver);
	// A null or empty DATA gives no basket; getAllBaskets then skips the row.
	if (basket == null)
		return null;

	// Parts saved after the basket row was written.
	for (Iterator it = symbols.keySet().iterator(); it.hasNext(); )
	{
		String symbol = (String) it.next();
		if (!seenSymbols.contains(symbol))
		{
			// A leftover symbol row that fails to decode or add is logged and skipped, so one bad
			// row does not stop the load.
			try
			{
				basket.addSymbol((BasketSymbolStatus) fromData((String) symbols.get(symbol)));
			}
			catch (Exception e)
			{
				Log.warning("DBTradingSource", "assemble", "Symbol " + symbol + " of basket " + basketID + " not added: " + e.getMessage());
			}
		}
	}
	// Waves saved after the basket row are added whole; unlike symbols, a failure to decode one
	// ends the load.
	for (Iterator it = waves.keySet().iterator(); it.hasNext(); )
	{
		String id = (String) it.next();
		if (!seenWaves.contains(id))
			basket.addWave((Wave) fromData((String) waves.get(id)));
	}
	for (Iterator it = tickets.keySet().iterator(); it.hasNext(); )
	{
		String id = (String) it.next();
		if (!seenTickets.contains(id))
		{
			// A leftover ticket joins its wave only when the basket has that wave and the wave
			// does not already hold the ticket.
			Ticket t = (Ticket) fromData((String) tickets.get(id));
			Wave w = basket.getWave(t.getWaveID());
			// a wave saved after the basket row holds its tickets already
			if (w != null && w.getTicket(id) == null)
				w.addTicket(t);
		}
	}
	// Parents are transient: the waves, their tickets and the symbols' inbound tickets are linked
	// to theirs again, as they were saved.
	for (Iterator it = basket.getWaves().iterator(); it.hasNext(); )
	{
		// Relinking runs after all additions, so waves and tickets added above get their parents
		// as well.
		Wave w = (Wave) it.next();
		w.setParent(basket);
		for (Iterator t = w.getTickets().iterator(); t.hasNext(); )
			((Ticket) t.next()).setParent(w);
	}
	// Inbound tickets hang directly under the basket.
	for (Iterator it = basket.getInboundTicketsAsList().iterator(); it.hasNext(); )
		((Ticket) it.next()).setParent(basket);
	return basket;
}

/**
 * Applies the executions and replaces saved as they came (MESSAGETBL) to the tickets of the
 * assembled basket, in their order, as the running server applied them: a replace to its ticket
 * (ServerSideProcessor), an execution to its ticket, the ticket's wave and the basket
 * (MessageBinder.bindExecution). A message is found by the basket's id or, saved without it (as
 * from FIX by the trade monitor), by the ClOrdID of a ticket or replace of the basket; one the
 * ticket holds already is not applied again.
 */
private void applyMessages(Basket basket) throws SQLException, IOException, ClassNotFoundException
{
	// One query fetches the executions and replaces linked to the basket in three ways: tagged
	// with its id, sent under the ClOrdID of one of its outbound tickets, or sharing a ClOrdID
	// with a replace tagged with its id. ORDER BY MSGSEQ replays them in arrival order.
	Short replace = Short.valueOf(Message.ORDERREPLACE);
	List rows = query("SELECT DATA FROM MESSAGETBL WHERE MSGTYPE IN (?, ?) AND (BASKETID = ? OR CLORDID IN (SELECT CLORDID FROM OUTBOUND_TICKETTBL WHERE BASKETID = ?)"
		+ " OR CLORDID IN (SELECT CLORDID FROM MESSAGETBL WHERE MSGTYPE = ? AND BASKETID = ?)) ORDER BY MSGSEQ",
		new Object[] { Short.valueOf(EXECUTION), replace, basket.getID(), basket.getID(), replace, basket.getID() });
	for (int i = 0; i < rows.size(); i++)
	{
		Message m = (Message) fromData((String) ((Object[]) rows.get(i))[0]);
		// A replace is looked up by OrigClOrdID, the ClOrdID it replaces, an execution by its own
		// ClOrdID; e.g. order C1 replaced by C2: the replace is found under C1, and a later fill
		// under C2 once the ticket maps C2.
		Ticket t = findTicket(basket, m instanceof OrderReplace ? ((OrderReplace) m).getOrigClOrdID() : m.getClOrdID());
		// Messages for tickets that are not in this basket's waves are skipped.
		if (t == null)
			continue;
		if (m instanceof OrderReplace)
		{
			// A replace whose new ClOrdID the ticket already maps is not added again, so repeated
			// loads do not double it.
			if (!t.getClordidToTicketid().containsKey(m.getClOrdID()))
				t.addOrderReplace((OrderReplace) m);
		}
		else if (!t.containsExecution(((Execution) m).getExecID()))
		{
			Execution e = (Execution) m;
			// Status and expiry are taken before addExecution changes the ticket, so the wave
			// update gets the state from before the fill.
			String oldStatus = t.getStatus();
			boolean expired = Ticket.orderExpired(oldStatus, t.getTimeInForce());
			// The parent is the wave set by assemble's relinking, so the cast holds for any ticket
			// findTicket returns. The last flag is true only when the ticket was not expired and
			// this ExecType expires it under the ticket's time in force.
			t.addExecution(e);
			((Wave) t.getParent()).update(t, e, oldStatus, expired, !expired && Ticket.orderExpired(e.ExecType, t.getTimeInForce()));
		}
	}
}

/**
 * The basket's ticket that has sent the ClOrdID (its order's or a replace's).
 */
private static Ticket findTicket(Basket basket, String clOrdID)
{
	// Linear scan of every wave's tickets; the first ticket that maps the ClOrdID is returned.
	for (Iterator it = basket.getWaves().iterator(); it.hasNext(); )
	{
		Vector tickets = ((Wave) it.next()).getTickets();
		for (int i = 0; i < tickets.size(); i++)
			if (((Ticket) tickets.get(i)).getClordidToTicketid().containsKey(clOrdID))
				return (Ticket) tickets.get(i);
	}
	return null;
}

public HashMap getAllBaskets(String allocInfoKey) throws DBEngineException
{
	try
	{
		Vector baskets = new Vector();
		Vector indexes = new Vector();
		// Only live baskets (ARCHIVED 0) of the sub id, or of every sub id when it is null.
		List rows = query("SELECT BASKETID, DATA, INDEXBASKET FROM BASKETTBL WHERE (SUBID = ? OR ? IS NULL) AND ARCHIVED = 0 ORDER BY BASKETID",
			args(allocInfoKey, allocInfoKey));
		for (int i = 0; i < rows.size(); i++)
		{
			Object[] row = (Object[]) rows.get(i);
			// Each basket is rebuilt from its part rows and then brought up to date with its
			// messages.
			Basket b = assemble((String) row[1], str(row[0]));
			if (b == null)
				continue;
			applyMessages(b);
			// INDEXBASKET 1 puts the basket in the index list, anything else in the tradeable
			// list.
			if (((Number) row[2]).intValue() == 1)
				indexes.add(b);
			else
				baskets.add(b);
		}
		// Callers read the result under the keys "baskets", "indexes" and "inboundtickets".
		HashMap map = new HashMap();
		map.put("baskets", baskets);
		map.put("indexes", indexes);
		map.put("inboundtickets", new Vector(getInboundTickets(allocInfoKey)));
		return map;
	}
	catch (DBEngineException ex)
	{
		// Already reported through failed by the inner call.
		throw ex;
	}
	catch (Exception ex)
	{
		throw failed("getAllBaskets", ex);
	}
}

/**
 * The archived baskets (index or tradeable ones) held in the archive of the given name, as
 * getArchivedFiles names them, each as {basket id, sub id}; null when there are none. The
 * unarchive of the blotters asks for these (subid, isIndex, archive file). The archive "TODAY"
 * (or none named) holds the baskets archived into the table; no archive files are kept here.
 */
public String[][] getUnarchivedBaskets(String subid, boolean index, String fileName) throws DBEngineException
{
	try
	{
		// fileName is bound twice: null or any name starting with TODAY selects every archived
		// basket of the kind; any other name selects none.
		List rows = query("SELECT BASKETID, SUBID FROM BASKETTBL WHERE ARCHIVED = 1 AND INDEXBASKET = ? "
			+ "AND (? IS NULL OR ? LIKE 'TODAY%') ORDER BY BASKETID",
			new Object[] { Boolean.valueOf(index), fileName, fileName });
		// null rather than an empty array when nothing matches.
		if (rows.isEmpty())
			return null;
		String[][] result = new String[rows.size()][];
		for (int i = 0; i < rows.size(); i++)
			result[i] = new String[] { str(((Object[]) rows.get(i))[0]), str(((Object[]) rows.get(i))[1]) };
		return result;
	}
	catch (Exception ex)
	{
		throw failed("getUnarchivedBaskets", ex);
	}
}

/**
 * Marks the baskets archived, as BasketCollection.archive calls it (and DBTradingSaveOff
 * overrides it): the user's sub id, the basket ids, whether they are index baskets.
 */
public boolean archiveBasket(String subid, ArrayList basketIDs, boolean indexing) throws DBEngineException
{
	try
	{
		// Only sets the flag; the rows stay until doArchiving deletes them. The method returns
		// true or throws.
		for (int i = 0; i < basketIDs.size(); i++)
			write("UPDATE BASKETTBL SET ARCHIVED = 1 WHERE BASKETID = ?", args((String) basketIDs.get(i)));
		return true;
	}
	catch (Exception ex)
	{
		throw failed("archiveBasket", ex);
	}
}

/**
 * Brings archived baskets back, as the server's unarchive calls it (and DBTradingSaveOff
 * overrides it): sub id, basket ids, index flag, archive file. Each comes back as a new basket
 * "ARC_" + its id (the id the blotter checks is free), saved as a live basket; the archived one
 * stays archived.
 */
public ArrayList unArchiveBaskets(String subid, String[] basketids, boolean indexing, String fileName) throws DBEngineException
{
	try
	{
		ArrayList result = new ArrayList();
		for (int i = 0; i < basketids.length; i++)
		{
			// Archived rows load like live ones; ids with no row are skipped.
			Basket b = loadBasket(basketids[i]);
			if (b == null)
				continue;
			// Example: archived B7 comes back as ARC_B7; its symbols and waves are re-pointed so
			// the saved basket row carries the new id throughout.
			b.setID("ARC_" + b.getID());
			for (Iterator it = b.getStatusSymbols().iterator(); it.hasNext(); )
				((BasketSymbolStatus) it.next()).setBasketID(b.getID());
			for (Iterator it = b.getWaves().iterator(); it.hasNext(); )
				((Wave) it.next()).setBasketID(b.getID());
			// saveBasket writes a new row with ARCHIVED 0; the B7 row keeps ARCHIVED 1.
			saveBasket(b);
			result.add(b);
		}
		return result;
	}
	catch (Exception ex)
	{
		throw failed("unArchiveBaskets", ex);
	}
}

public void doArchiving() throws DBEngineException
{
	try
	{
		// Deletes the archived basket rows themselves; their symbol, wave and ticket rows are not
		// touched here.
		write("DELETE FROM BASKETTBL WHERE ARCHIVED = 1", new Object[0]);
	}
	catch (Exception ex)
	{
		throw failed("doArchiving", ex);
	}
}

public void clearArchiveDB() throws DBEngineException
{
	doArchiving();
}

/**
 * The archives baskets can be brought back from, as the unarchive lists them: "TODAY" for the
 * baskets archived into the table, when there are any (the archive of the day, not yet written
 * to a file; none is written here).
 */
public String[] getArchivedFiles() throws DBEngineException
{
	try
	{
		// An empty array, not null, when nothing is archived.
		if (!exists("SELECT BASKETID FROM BASKETTBL WHERE ARCHIVED = 1", new Object[0]))
			return new String[0];
		return new String[] { "TODAY" };
	}
	catch (Exception ex)
	{
		throw failed("getArchivedFiles", ex);
	}
}

public void importArchivedData(String tradeDay) throws DBEngineException
{
	try
	{
		// tradeDay has to match CREATED formatted as YYYYMMDD; only archived rows of that day
		// become live again.
		write("UPDATE BASKETTBL SET ARCHIVED = 0 WHERE ARCHIVED = 1 AND TO_CHAR(CREATED, 'YYYYMMDD') = ?", args(tradeDay));
	}
	catch (Exception ex)
	{
		throw failed("importArchivedData", ex);
	}
}

//--- basket symbols -----------------------------------------------------------

private void writeBSS(BasketSymbolStatus bss, boolean index, boolean insert) throws SQLException, IOException
{
	// a symbol saved only within its basket's row has no row of its own yet: its update adds one
	if (!insert && !exists("SELECT SYMBOL FROM BASKETSYMBOLTBL WHERE BASKETID = ? AND SYMBOL = ?", args(bss.getBasketID(), bss.getSymbol())))
		insert = true;
	// On insert, any row with the same basket and symbol is deleted first, so an insert works as
	// an upsert.
	if (insert)
		write("DELETE FROM BASKETSYMBOLTBL WHERE BASKETID = ? AND SYMBOL = ?", args(bss.getBasketID(), bss.getSymbol()));
	// An update rewrites only DATA, so INDEXBSS keeps the value it was inserted with; the index
	// argument matters only when a row is inserted.
	if (insert)
		write("INSERT INTO BASKETSYMBOLTBL (BASKETID, SYMBOL, INDEXBSS, DATA) VALUES (?, ?, ?, ?)",
			new Object[] { bss.getBasketID(), bss.getSymbol(), Boolean.valueOf(index), toData(bss) });
	else
		write("UPDATE BASKETSYMBOLTBL SET DATA = ? WHERE BASKETID = ? AND SYMBOL = ?", args(toData(bss), bss.getBasketID(), bss.getSymbol()));
}

public synchronized void saveBasketSymbolStatus(BasketSymbolStatus bss) throws DBEngineException
{
	try
	{
		// Inserted as a non-index symbol, INDEXBSS 0.
		writeBSS(bss, false, true);
	}
	catch (Exception ex)
	{
		throw failed("saveBasketSymbolStatus", ex);
	}
}

public synchronized void saveBasketSymbolStatus(BasketSymbolStatus[] bssList) throws DBEngineException
{
	for (int i = 0; i < bssList.length; i++)
		saveBasketSymbolStatus(bssList[i]);
}

public void updateBasketSymbolStatus(BasketSymbolStatus bss) throws DBEngineException
{
	try
	{
		// Updates DATA when the row exists, otherwise inserts the symbol as non-index.
		writeBSS(bss, false, false);
	}
	catch (Exception ex)
	{
		throw failed("updateBasketSymbolStatus", ex);
	}
}

public synchronized void updateBasketSymbolStatus(BasketSymbolStatus[] bssList) throws DBEngineException
{
	for (int i = 0; i < bssList.length; i++)
		updateBasketSymbolStatus(bssList[i]);
}

public void updateBasketSymbolStatus(BasketSymbolStatus[] bssList, EditBSS[] edits) throws DBEngineException
{
	updateBasketSymbolStatus(bssList);
}

public void deleteBasketSymbolStatus(BasketSymbolStatus bss) throws DBEngineException
{
	try
	{
		write("DELETE FROM BASKETSYMBOLTBL WHERE BASKETID = ? AND SYMBOL = ?", args(bss.getBasketID(), bss.getSymbol()));
	}
	catch (Exception ex)
	{
		throw failed("deleteBasketSymbolStatus", ex);
	}
}

public synchronized void deleteBasketSymbolStatus(BasketSymbolStatus[] bssList) throws DBEngineException
{
	for (int i = 0; i < bssList.length; i++)
		deleteBasketSymbolStatus(bssList[i]);
}

/**
 * Same as saveBasketSymbolStatus but with INDEXBSS 1, which basketSymbolEdited reads back to keep
 * the flag across a rename.
 */
public synchronized void saveIndexBSS(BasketSymbolStatus bss) throws DBEngineException
{
	try
	{
		writeBSS(bss, true, true);
	}
	catch (Exception ex)
	{
		throw failed("saveIndexBSS", ex);
	}
}

public synchronized void saveIndexBSS(BasketSymbolStatus[] bssList) throws DBEngineException
{
	for (int i = 0; i < bssList.length; i++)
		saveIndexBSS(bssList[i]);
}

public void updateIndexBSS(BasketSymbolStatus bss) throws DBEngineException
{
	// An update never changes INDEXBSS on an existing row, so the plain symbol update serves index
	// symbols too.
	updateBasketSymbolStatus(bss);
}

public synchronized void updateIndexBSS(BasketSymbolStatus[] bssList) throws DBEngineException
{
	updateBasketSymbolStatus(bssList);
}

public void updateIndexBSS(BasketSymbolStatus[] bssList, EditBSS[] edits) throws DBEngineException
{
	updateBasketSymbolStatus(bssList);
}

public void deleteIndexBSS(BasketSymbolStatus bss) throws DBEngineException
{
	deleteBasketSymbolStatus(bss);
}

public synchronized void deleteIndexBSS(BasketSymbolStatus[] bssList) throws DBEngineException
{
	deleteBasketSymbolStatus(bssList);
}

public HashMap getCommonSymbols(String[] waveIDs, boolean chain) throws DBEngineException
{
	try
	{
		// Counts, for each symbol, the waves it appears in; DISTINCT makes each wave count a
		// symbol once.
		HashMap counts = new HashMap();
		for (int i = 0; i < waveIDs.length; i++)
		{
			List rows = query("SELECT DISTINCT SYMBOL FROM WAVESYMBOLTBL WHERE WAVEID = ?", args(waveIDs[i]));
			for (int j = 0; j < rows.size(); j++)
			{
				String symbol = str(((Object[]) rows.get(j))[0]);
				Integer n = (Integer) counts.get(symbol);
				counts.put(symbol, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
			}
		}
		HashMap common = new HashMap();
		for (Iterator it = counts.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry e = (Map.Entry) it.next();
			// Common means present in every listed wave: with W1 {IBM, MSFT} and W2 {IBM}, IBM
			// counts 2, the number of waves, and is kept, while MSFT counts 1 and is not. Each
			// kept symbol maps to itself, and an empty waveIDs gives an empty map.
			if (((Integer) e.getValue()).intValue() == waveIDs.length)
				common.put(e.getKey(), e.getKey());
		}
		return common;
	}
	catch (Exception ex)
	{
		throw failed("getCommonSymbols", ex);
	}
}

public Vector getAllSymbols(String[] waveIDs, boolean chain) throws DBEngineException
{
	try
	{
		// The TreeSet drops duplicates across waves and sorts the symbols in natural String order.
		Set symbols = new java.util.TreeSet();
		for (int i = 0; i < waveIDs.length; i++)
		{
			List rows = query("SELECT DISTINCT SYMBOL FROM WAVESYMBOLTBL WHERE WAVEID = ?", args(waveIDs[i]));
			for (int j = 0; j < rows.size(); j++)
				symbols.add(str(((Object[]) rows.get(j))[0]));
		}
		return new Vector(symbols);
	}
	catch (Exception ex)
	{
		throw failed("getAllSymbols", ex);
	}
}

public void updateIndexSymbols(Basket b) throws DBEngineException
{
	// Rewrites the basket row, whose serialized form holds the basket's symbols.
	updateBasket(b);
}

//--- waves --------------------------------------------------------------------

public synchronized void saveWave(Wave w, boolean saveTickets) throws DBEngineException
{
	try
	{
		// A wave's row is written once, when it is sent: the client's save of its copy from before
		// the send (WaveTransaction), which comes after the server's, leaves it.
		if (!exists("SELECT WAVEID FROM WAVETBL WHERE WAVEID = ?", args(w.getID())))
			write("INSERT INTO WAVETBL (WAVEID, BASKETID, CACHED, DATA) VALUES (?, ?, ?, ?)",
				new Object[] { w.getID(), w.getBasketID(), Integer.valueOf(0), toData(w) });
	}
	catch (Exception ex)
	{
		throw failed("saveWave", ex);
	}
	// Tickets are saved even when the wave row already existed, each as an upsert; a failure on
	// the wave row throws before any of them.
	if (saveTickets)
	{
		Vector tickets = w.getTickets();
		for (int i = 0; i < tickets.size(); i++)
			saveTicket((Ticket) tickets.get(i));
	}
}

public void saveIndexWave(Wave w, boolean saveTickets) throws DBEngineException
{
	saveWave(w, saveTickets);
}

public void saveCachedWave(Wave w) throws DBEngineException
{
	saveWave(w, false);
	try
	{
		// The wave row is inserted first when it is missing, then flagged CACHED 1; an existing
		// row keeps its DATA.
		write("UPDATE WAVETBL SET CACHED = 1 WHERE WAVEID = ?", args(w.getID()));
	}
	catch (Exception ex)
	{
		throw failed("saveCachedWave", ex);
	}
}

public void updateWave(Wave w) throws DBEngineException
{
	try
	{
		// The way to change an existing wave row's DATA, since saveWave leaves existing rows
		// alone.
		write("UPDATE WAVETBL SET BASKETID = ?, DATA = ? WHERE WAVEID = ?", args(w.getBasketID(), toData(w), w.getID()));
	}
	catch (Exception ex)
	{
		throw failed("updateWave", ex);
	}
}

public void deleteWave(Wave w) throws DBEngineException
{
	try
	{
		// Symbol rows go first, then the wave row; its tickets stay in OUTBOUND_TICKETTBL.
		write("DELETE FROM WAVESYMBOLTBL WHERE WAVEID = ?", args(w.getID()));
		write("DELETE FROM WAVETBL WHERE WAVEID = ?", args(w.getID()));
	}
	catch (Exception ex)
	{
		throw failed("deleteWave", ex);
	}
}

public boolean waveExists(String waveID, String allocInfoKey) throws DBEngineException
{
	try
	{
		return exists("SELECT WAVEID FROM WAVETBL WHERE WAVEID = ?", args(waveID));
	}
	catch (Exception ex)
	{
		throw failed("waveExists", ex);
	}
}

public void saveWaveSymbolStatus(WaveSymbolStatus wss) throws DBEngineException
{
	try
	{
		// Upsert keyed on wave id and symbol.
		write("DELETE FROM WAVESYMBOLTBL WHERE WAVEID = ? AND SYMBOL = ?", args(wss.getWaveID(), wss.getSymbol()));
		write("INSERT INTO WAVESYMBOLTBL (WAVEID, SYMBOL, DATA) VALUES (?, ?, ?)", args(wss.getWaveID(), wss.getSymbol(), toData(wss)));
	}
	catch (Exception ex)
	{
		throw failed("saveWaveSymbolStatus", ex);
	}
}

public void saveWaveSymbolStatus(Vector symbols) throws DBEngineException
{
	for (int i = 0; i < symbols.size(); i++)
		saveWaveSymbolStatus((WaveSymbolStatus) symbols.get(i));
}

public void updateWaveSymbolStatus(WaveSymbolStatus[] wss) throws DBEngineException
{
	try
	{
		// An update only, so pairs with no row stay absent; the loop stops at the first failure.
		for (int i = 0; i < wss.length; i++)
			write("UPDATE WAVESYMBOLTBL SET DATA = ? WHERE WAVEID = ? AND SYMBOL = ?", args(toData(wss[i]), wss[i].getWaveID(), wss[i].getSymbol()));
	}
	catch (Exception ex)
	{
		throw failed("updateWaveSymbolStatus", ex);
	}
}

public void deleteWaveSymbolStatus(String symbol, String waveID) throws DBEngineException
{
	try
	{
		// The method takes the symbol first, but the statement binds the wave id first.
		write("DELETE FROM WAVESYMBOLTBL WHERE WAVEID = ? AND SYMBOL = ?", args(waveID, symbol));
	}
	catch (Exception ex)
	{
		throw failed("deleteWaveSymbolStatus", ex);
	}
}

//--- messages and executions --------------------------------------------------

/**
 * Keeps a message; executions are found again by their ExecID, other messages by their unique
 * id.
 */
public boolean saveMessage(boolean inbound, Message msg, short type) throws DBEngineException
{
	try
	{
		// MSGID holds the ExecID for executions, which getExecution and validateUniqueId look up,
		// and the unique id for other messages, which updateMessage matches on.
		String id = (msg instanceof Execution) ? ((Execution) msg).getExecID() : msg.getUniqueID();
		// SUBID is the target sub id for inbound messages and the sender's for outbound ones;
		// PROCESSED starts at 0, which getUnprocessedExec and getUnprocessedCanRej select on.
		write("INSERT INTO MESSAGETBL (MSGID, MSGTYPE, INBOUND, CLORDID, BASKETID, WAVEID, SUBID, MSGSEQNO, PROCESSED, DATA) "
			+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
			new Object[] { id, Short.valueOf(type), Boolean.valueOf(inbound), msg.getClOrdID(), msg.getBasketID(), msg.getWaveID(),
				inbound ? msg.getTargetSubID() : msg.getSenderSubID(), Integer.valueOf(msg.getMsgSeqNo()), Integer.valueOf(0), toData(msg) });
		if (inbound && msg instanceof ZOrder)
		{
			// an inbound order is kept as the inbound ticket it makes
			Ticket t = new Ticket((ZOrder) msg);
			// Upsert on the id of the ticket made from the order, so receiving the same order
			// again leaves one inbound row.
			write("DELETE FROM INBOUND_TICKETTBL WHERE TICKETID = ?", args(t.getID()));
			write("INSERT INTO INBOUND_TICKETTBL (TICKETID, SUBID, CLORDID, DATA) VALUES (?, ?, ?, ?)",
				new Object[] { t.getID(), msg.getTargetSubID(), t.getClOrdID(), toData(t) });
		}
		// Success returns true; a failure throws, so false is never returned.
		return true;
	}
	catch (Exception ex)
	{
		throw failed("saveMessage", ex);
	}
}

public void saveMessage(Message msg, short type) throws DBEngineException
{
	saveMessage(false, msg, type);
}

public boolean saveDTMessage(boolean inbound, Message msg, short type) throws DBEngineException
{
	return saveMessage(inbound, msg, type);
}

public boolean[] saveMessages(Message[] messages, short type, boolean saveSeqNumber) throws DBEngineException
{
	// One flag per message; when asked, each message's sequence number is written right after it,
	// so a failure leaves earlier messages and numbers written.
	boolean[] saved = new boolean[messages.length];
	for (int i = 0; i < messages.length; i++)
	{
		saved[i] = saveMessage(false, messages[i], type);
		if (saveSeqNumber)
			saveSequenceNumber(messages[i]);
	}
	return saved;
}

private void saveSequenceNumber(Message msg) throws DBEngineException
{
	try
	{
		// TARGET holds the sender comp id; getMissingSequenceNumbers later looks for holes per
		// target.
		write("INSERT INTO MSGSEQTBL (TARGET, SEQNUM) VALUES (?, ?)", args(msg.getSenderCompID(), Integer.valueOf(msg.getMsgSeqNo())));
	}
	catch (Exception ex)
	{
		throw failed("saveSequenceNumber", ex);
	}
}

public void saveBatchExecutions(Vector executions) throws DBEngineException
{
	// Every entry is saved as an outbound execution.
	for (int i = 0; i < executions.size(); i++)
		saveMessage(false, (Message) executions.get(i), EXECUTION);
}

public Execution getExecution(String execID, boolean simulated)
{
	try
	{
		// The newest row with that ExecID, by highest MSGSEQ. Errors are logged and give null
		// instead of an exception and do not reach listeners.
		return (Execution) queryObject("SELECT DATA FROM MESSAGETBL WHERE MSGTYPE = ? AND MSGID = ? ORDER BY MSGSEQ DESC", args(Short.valueOf(EXECUTION), execID));
	}
	catch (Exception ex)
	{
		Log.error("DBTradingSource", "getExecution", ex.getMessage(), ex);
		return null;
	}
}

public Execution getExecution(String ticketID, boolean useIndigoID, String execID)
{
	try
	{
		// First looks for the ExecID among messages under the ticket's stored ClOrdID; when none
		// is found it falls back to any execution with that ExecID.
		List l = queryObjects("SELECT M.DATA FROM MESSAGETBL M, OUTBOUND_TICKETTBL T WHERE M.MSGTYPE = ? AND M.MSGID = ? AND M.CLORDID = T.CLORDID AND T.TICKETID = ? "
			+ "ORDER BY M.MSGSEQ DESC", args(Short.valueOf(EXECUTION), execID, ticketID));
		return l.isEmpty() ? getExecution(execID, false) : (Execution) l.get(0);
	}
	catch (Exception ex)
	{
		Log.error("DBTradingSource", "getExecution", ex.getMessage(), ex);
		return null;
	}
}

/**
 * Puts back into each ticket of the list (see Ticket.hydrate) the saved messages of its ClOrdIDs:
 * with retrieveAll every message, otherwise the executions. The list itself is left as it is.
 */
public void getTicketMessages(List msgs, boolean retrieveAll) throws DBEngineException
{
	try
	{
		for (int i = 0; i < msgs.size(); i++)
		{
			Ticket ticket = (Ticket) msgs.get(i);
			// One '?' is built per ClOrdID for the IN list, followed by the flag and the execution
			// type; three ClOrdIDs give 'IN (?, ?, ?)' and five parameters.
			Object[] clOrdIDs = ticket.getAllClordIDs().toArray();
			Object[] values = new Object[clOrdIDs.length + 2];
			StringBuffer in = new StringBuffer();
			for (int j = 0; j < clOrdIDs.length; j++)
			{
				in.append(j == 0 ? "?" : ", ?");
				values[j] = clOrdIDs[j];
			}
			// '? = 1' compares the flag bound as 1 or 0, so with retrieveAll every type passes and
			// otherwise only executions do.
			values[clOrdIDs.length] = Boolean.valueOf(retrieveAll);
			values[clOrdIDs.length + 1] = Short.valueOf(EXECUTION);
			MessageVector messages = ticket.getMessageVector();
			// Cleared before the empty check, so a ticket with no ClOrdIDs ends with no messages.
			messages.clear();
			if (clOrdIDs.length == 0)
				continue;
			List l = queryObjects("SELECT DATA FROM MESSAGETBL WHERE CLORDID IN (" + in + ") AND (? = 1 OR MSGTYPE = ?) ORDER BY MSGSEQ", values);
			for (int j = 0; j < l.size(); j++)
				messages.add(l.get(j));
		}
	}
	catch (Exception ex)
	{
		throw failed("getTicketMessages", ex);
	}
}

public List getLastMessages(String allocIKey, int count) throws DBEngineException
{
	try
	{
		// Newest first; every matching row is read and decoded before the list is cut to count,
		// and a negative count fails in subList and is reported through failed.
		List l = queryObjects("SELECT DATA FROM MESSAGETBL WHERE SUBID = ? OR ? IS NULL ORDER BY MSGSEQ DESC", args(allocIKey, allocIKey));
		return new ArrayList(l.subList(0, Math.min(count, l.size())));
	}
	catch (Exception ex)
	{
		throw failed("getLastMessages", ex);
	}
}

public ArrayList getUnprocessedExec(String allocIKey) throws DBEngineException
{
	return unprocessed(allocIKey, EXECUTION);
}

public ArrayList getUnprocessedCanRej(String allocIKey) throws DBEngineException
{
	return unprocessed(allocIKey, Message.CANCELREJECT);
}

private ArrayList unprocessed(String allocIKey, short type) throws DBEngineException
{
	try
	{
		// Inbound messages of the type with PROCESSED 0, oldest first.
		return new ArrayList(queryObjects("SELECT DATA FROM MESSAGETBL WHERE MSGTYPE = ? AND INBOUND = 1 AND PROCESSED = 0 AND (SUBID = ? OR ? IS NULL) ORDER BY MSGSEQ",
			args(Short.valueOf(type), allocIKey, allocIKey)));
	}
	catch (Exception ex)
	{
		throw failed("unprocessed", ex);
	}
}

public void updateOrderCancel(OrderCancel oc) throws DBEngineException
{
	updateMessage(oc);
}

public void updateOrderReplace(OrderReplace or) throws DBEngineException
{
	updateMessage(or);
}

private void updateMessage(Message msg) throws DBEngineException
{
	try
	{
		// Matches on unique id and type and rewrites only DATA.
		write("UPDATE MESSAGETBL SET DATA = ? WHERE MSGID = ? AND MSGTYPE = ?", args(toData(msg), msg.getUniqueID(), Short.valueOf(msg.getType())));
	}
	catch (Exception ex)
	{
		throw failed("updateMessage", ex);
	}
}

public String[][] getCLOrdersAndTicketIDs() throws DBEngineException
{
	try
	{
		// Every sub id; each pair is {ClOrdID, ticket id} in ticket id order.
		List rows = query("SELECT CLORDID, TICKETID FROM OUTBOUND_TICKETTBL WHERE CLORDID IS NOT NULL ORDER BY TICKETID", new Object[0]);
		return pairs(rows);
	}
	catch (Exception ex)
	{
		throw failed("getCLOrdersAndTicketIDs", ex);
	}
}

/**
 * Order id and ticket id of every inbound (getAll true) or outbound ticket of the account.
 */
public String[][] getOrderCache(String accFilter, boolean inbound) throws DBEngineException
{
	try
	{
		List rows;
		// Inbound pairs come from the decoded tickets rather than columns, so a pair can carry a
		// null ClOrdID, while the outbound query skips rows whose ClOrdID is null.
		if (inbound)
		{
			rows = new ArrayList();
			List tickets = getInboundTickets(accFilter);
			for (int i = 0; i < tickets.size(); i++)
			{
				Ticket t = (Ticket) tickets.get(i);
				rows.add(new Object[] { t.getClOrdID(), t.getID() });
			}
		}
		else
		{
			rows = query("SELECT CLORDID, TICKETID FROM OUTBOUND_TICKETTBL WHERE CLORDID IS NOT NULL AND (SUBID = ? OR ? IS NULL) ORDER BY TICKETID",
				args(accFilter, accFilter));
		}
		return pairs(rows);
	}
	catch (Exception ex)
	{
		throw failed("getOrderCache", ex);
	}
}

private static String[][] pairs(List rows)
{
	String[][] result = new String[rows.size()][];
	for (int i = 0; i < rows.size(); i++)
	{
		Object[] row = (Object[]) rows.get(i);
		result[i] = new String[] { str(row[0]), str(row[1]) };
	}
	return result;
}

public boolean saveReplacedOrder(ZOrder order) throws DBEngineException
{
	try
	{
		// Upsert keyed on the new ClOrdID.
		write("DELETE FROM REPLACEDORDERTBL WHERE CLORDID = ?", args(order.getClOrdID()));
		write("INSERT INTO REPLACEDORDERTBL (CLORDID, ORIGCLORDID, DATA) VALUES (?, ?, ?)", args(order.getClOrdID(), order.getOrigClOrdID(), toData(order)));
		return true;
	}
	catch (Exception ex)
	{
		throw failed("saveReplacedOrder", ex);
	}
}

public void deleteReplacedOrder(String clOrdID) throws DBEngineException
{
	try
	{
		write("DELETE FROM REPLACEDORDERTBL WHERE CLORDID = ?", args(clOrdID));
	}
	catch (Exception ex)
	{
		throw failed("deleteReplacedOrder", ex);
	}
}

public ZOrder[] getReplacedOrders(String leID) throws DBEngineException
{
	try
	{
		// leID is matched as either the original or the new ClOrdID, so both sides of a replace
		// are found.
		List l = queryObjects("SELECT DATA FROM REPLACEDORDERTBL WHERE ORIGCLORDID = ? OR CLORDID = ?", args(leID, leID));
		return (ZOrder[]) l.toArray(new ZOrder[l.size()]);
	}
	catch (Exception ex)
	{
		throw failed("getReplacedOrders", ex);
	}
}

public IOI[] getIOIs()
{
	try
	{
		// Errors are only logged and give an empty array.
		List l = queryObjects("SELECT DATA FROM MESSAGETBL WHERE MSGTYPE = ? ORDER BY MSGSEQ", args(Short.valueOf(Message.IOI)));
		return (IOI[]) l.toArray(new IOI[l.size()]);
	}
	catch (Exception ex)
	{
		Log.error("DBTradingSource", "getIOIs", ex.getMessage(), ex);
		return new IOI[0];
	}
}

//--- sequence numbers and unique ids ------------------------------------------

public void initializeMessageSequenceNumberTable() throws DBEngineException
{
	try
	{
		// Drops the stored sequence numbers of every target.
		write("DELETE FROM MSGSEQTBL", new Object[0]);
	}
	catch (Exception ex)
	{
		throw failed("initializeMessageSequenceNumberTable", ex);
	}
}

/**
 * The gaps between the lowest and highest sequence number kept for each target.
 */
public Vector getMissingSequenceNumbers() throws DBEngineException
{
	try
	{
		Vector gaps = new Vector();
		// Sorted by target and number, so each target's numbers are adjacent and ascending.
		List rows = query("SELECT TARGET, SEQNUM FROM MSGSEQTBL ORDER BY TARGET, SEQNUM", new Object[0]);
		String target = null;
		int last = 0;
		for (int i = 0; i < rows.size(); i++)
		{
			Object[] row = (Object[]) rows.get(i);
			String t = str(row[0]);
			int seq = ((Number) row[1]).intValue();
			// Example: target T with 3, 4, 7 gives Gap(T, 5, 6); a target's first row only sets
			// the baseline, and a repeated number is not a gap.
			if (t != null && t.equals(target) && seq > last + 1)
				gaps.add(new Gap(t, last + 1, seq - 1));
			target = t;
			last = seq;
		}
		return gaps;
	}
	catch (Exception ex)
	{
		throw failed("getMissingSequenceNumbers", ex);
	}
}

/**
 * Reserves count ids of the given type (1 order ids, 2 execution ids) and gives back the first.
 */
public synchronized long getLowerBoundUniqueIdFromDatabase(int count, short type) throws Exception
{
	// Runs on the read connection as its own transaction, even when writes go elsewhere, so the
	// reservation is committed at once.
	boolean autoCommit = con.getAutoCommit();
	con.setAutoCommit(false);
	PreparedStatement ps = null;
	try
	{
		// FOR UPDATE locks the type's row until commit, so another transaction reserving the same
		// type waits; synchronized orders callers within this process.
		ps = con.prepareStatement("SELECT NEXTID FROM UNIQUEIDTBL WHERE IDTYPE = ? FOR UPDATE");
		ps.setShort(1, type);
		ResultSet rs = ps.executeQuery();
		// A type with no row starts at 1 and gets a row inserted.
		long first = 1;
		boolean found = rs.next();
		if (found)
			first = rs.getLong(1);
		ps.close();
		ps = con.prepareStatement(found ? "UPDATE UNIQUEIDTBL SET NEXTID = ? WHERE IDTYPE = ?" : "INSERT INTO UNIQUEIDTBL (NEXTID, IDTYPE) VALUES (?, ?)");
		// Example: NEXTID 1000 and count 50 return 1000 and store 1050, reserving 1000 to 1049.
		ps.setLong(1, first + count);
		ps.setShort(2, type);
		ps.executeUpdate();
		ps.close();
		con.commit();
		return first;
	}
	catch (Exception ex)
	{
		// Rolls back the partial reservation, then rethrows the original exception unchanged.
		con.rollback();
		throw ex;
	}
	finally
	{
		if (ps != null)
			ps.close();
		// Restores the auto-commit mode the connection had on entry, on success and failure alike.
		con.setAutoCommit(autoCommit);
	}
}

private synchronized ClorderID clorderID() throws Exception
{
	// Created once, on first use, and reused by both id methods.
	if (clorderID == null)
		clorderID = new ClorderID(this);
	return clorderID;
}

public long getLowerBoundUniqueId(int count, short type) throws Exception
{
	return clorderID().getLowerBoundUniqueId(count, type);
}

public String getUniqueId(short type) throws Exception
{
	return clorderID().getUniqueId(type);
}

public boolean validateUniqueId(short type, String id) throws DBEngineException
{
	try
	{
		// Type 1 ids are checked against outbound ClOrdIDs, other types against message ids; true
		// means the id is unused.
		if (type == 1)
			return !exists("SELECT CLORDID FROM OUTBOUND_TICKETTBL WHERE CLORDID = ?", args(id));
		return !exists("SELECT MSGID FROM MESSAGETBL WHERE MSGID = ?", args(id));
	}
	catch (Exception ex)
	{
		throw failed("validateUniqueId", ex);
	}
}

//--- staging ------------------------------------------------------------------

public void saveStagingMessage(StagingMessage msg) throws DBEngineException
{
	try
	{
		// Upsert keyed on the staging message id.
		write("DELETE FROM STAGINGTBL WHERE MSGID = ?", args(msg.getId()));
		write("INSERT INTO STAGINGTBL (MSGID, SUBID, DATA) VALUES (?, ?, ?)", args(msg.getId(), msg.getSubId(), toData(msg)));
	}
	catch (Exception ex)
	{
		throw failed("saveStagingMessage", ex);
	}
}

public void updateStagingMessage(StagingMessage msg) throws DBEngineException
{
	try
	{
		write("UPDATE STAGINGTBL SET SUBID = ?, DATA = ? WHERE MSGID = ?", args(msg.getSubId(), toData(msg), msg.getId()));
	}
	catch (Exception ex)
	{
		throw failed("updateStagingMessage", ex);
	}
}

public void deleteStagingMessage(String msgID) throws DBEngineException
{
	try
	{
		write("DELETE FROM STAGINGTBL WHERE MSGID = ?", args(msgID));
	}
	catch (Exception ex)
	{
		throw failed("deleteStagingMessage", ex);
	}
}

public StagingMessage getStagingMessage(String msgID) throws DBEngineException
{
	try
	{
		return (StagingMessage) queryObject("SELECT DATA FROM STAGINGTBL WHERE MSGID = ?", args(msgID));
	}
	catch (Exception ex)
	{
		throw failed("getStagingMessage", ex);
	}
}

public Vector getStagingMessages(String allocInfoKey) throws DBEngineException
{
	try
	{
		// A null key returns the staging messages of every sub id, in message id order.
		return new Vector(queryObjects("SELECT DATA FROM STAGINGTBL WHERE SUBID = ? OR ? IS NULL ORDER BY MSGID", args(allocInfoKey, allocInfoKey)));
	}
	catch (Exception ex)
	{
		throw failed("getStagingMessages", ex);
	}
}

//--- positions ----------------------------------------------------------------

public void savePosition(String account, Position p) throws DBEngineException
{
	try
	{
		// Delete then insert, so saving replaces the same position instead of adding another.
		deletePosition(account, p);
		// ACCOUNT holds the method's account argument, CUSTACCOUNT the position's own account.
		write("INSERT INTO POSITIONTBL (ACCOUNT, CUSTOMER, CUSTACCOUNT, STRATEGY, SYMBOL, DATA) VALUES (?, ?, ?, ?, ?, ?)",
			new Object[] { account, p.getCustomer(), p.getAccount(), p.getStrategy(), p.getSymbol(), toData(p) });
	}
	catch (Exception ex)
	{
		throw failed("savePosition", ex);
	}
}

public void savePosition(String account, Position[] p) throws DBEngineException
{
	for (int i = 0; i < p.length; i++)
		savePosition(account, p[i]);
}

public void updatePosition(String account, Position p) throws DBEngineException
{
	// Save already replaces, so update and save behave the same.
	savePosition(account, p);
}

public void updatePosition(String account, Position[] p) throws DBEngineException
{
	savePosition(account, p);
}

public void deletePosition(String account, Position p) throws DBEngineException
{
	try
	{
		// IS NOT DISTINCT FROM lets a null customer, account or strategy match a stored null,
		// which '=' would not.
		write("DELETE FROM POSITIONTBL WHERE ACCOUNT = ? AND CUSTOMER IS NOT DISTINCT FROM ?"
			+ " AND CUSTACCOUNT IS NOT DISTINCT FROM ? AND STRATEGY IS NOT DISTINCT FROM ? AND SYMBOL = ?",
			new Object[] { account, p.getCustomer(), p.getAccount(), p.getStrategy(), p.getSymbol() });
	}
	catch (Exception ex)
	{
		throw failed("deletePosition", ex);
	}
}

public void deletePosition(String account, Position[] p) throws DBEngineException
{
	for (int i = 0; i < p.length; i++)
		deletePosition(account, p[i]);
}

public void deletePosition(String account) throws DBEngineException
{
	try
	{
		// Removes every position kept under the account.
		write("DELETE FROM POSITIONTBL WHERE ACCOUNT = ?", args(account));
	}
	catch (Exception ex)
	{
		throw failed("deletePosition", ex);
	}
}

public Position[] getPositions(String account) throws DBEngineException
{
	try
	{
		List l = queryObjects("SELECT DATA FROM POSITIONTBL WHERE ACCOUNT = ? ORDER BY SYMBOL", args(account));
		return (Position[]) l.toArray(new Position[l.size()]);
	}
	catch (Exception ex)
	{
		throw failed("getPositions", ex);
	}
}

//--- allocations --------------------------------------------------------------

public void saveAllocations(String allocInfoKey, HashMap allocations) throws DBEngineException
{
	try
	{
		// Replaces the whole set for the key: old rows go first, then one row per map entry, the
		// key stored as ACCOUNT.
		write("DELETE FROM ALLOCATIONTBL WHERE ALLOCKEY = ?", args(allocInfoKey));
		for (Iterator it = allocations.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry e = (Map.Entry) it.next();
			write("INSERT INTO ALLOCATIONTBL (ALLOCKEY, ACCOUNT, DATA) VALUES (?, ?, ?)", args(allocInfoKey, str(e.getKey()), toData(e.getValue())));
		}
	}
	catch (Exception ex)
	{
		throw failed("saveAllocations", ex);
	}
}

public void removeAllocations(String allocKey, String sharedAcctToDel) throws DBEngineException
{
	try
	{
		// A null account removes every allocation of the key.
		write("DELETE FROM ALLOCATIONTBL WHERE ALLOCKEY = ? AND (ACCOUNT = ? OR ? IS NULL)", args(allocKey, sharedAcctToDel, sharedAcctToDel));
	}
	catch (Exception ex)
	{
		throw failed("removeAllocations", ex);
	}
}

/**
 * The sub ids the user of the given sub id shares baskets with: its SHAREDBASKETUSERS rows in the
 * user database (UserDB, UserDBUsr, UserDBPwd), as the web's user page writes them for a basket
 * server client (server -> the client's sub id) and its Share Baskets page for a user.
 */
public String[] getSharedUsers(String allocIKey) throws DBEngineException
{
	PropertyFile pf = PropertyFile.getInstance();
	try
	{
		// A separate connection to the user database is opened on each call and closed in finally.
		Connection ucon = DriverManager.getConnection(pf.getUserDatabaseUrl(), pf.getUserDatabaseUser(), pf.getUserDatabasePassword());
		try
		{
			PreparedStatement ps = ucon.prepareStatement("SELECT DISTINCT S.SHAREDUSERID FROM SHAREDBASKETUSERS S, USERINFO U"
				+ " WHERE S.USERID = U.USERID AND U.SUBID = ? ORDER BY S.SHAREDUSERID");
			ps.setString(1, allocIKey);
			ResultSet rs = ps.executeQuery();
			List users = new ArrayList();
			while (rs.next())
				users.add(rs.getString(1));
			return (String[]) users.toArray(new String[users.size()]);
		}
		finally
		{
			ucon.close();
		}
	}
	catch (Exception ex)
	{
		throw failed("getSharedUsers", ex);
	}
}

public void saveAllocationAccount(String basketID, String allocRef, AllocationAccount acc) throws DBEngineException
{
	try
	{
		write("INSERT INTO ALLOCATIONACCOUNTTBL (BASKETID, ALLOCREF, SYMBOL, ACCOUNTNAME, DATA) VALUES (?, ?, ?, ?, ?)",
			new Object[] { basketID, allocRef, acc.getSymbol(), acc.getAccount(), toData(acc) });
	}
	catch (Exception ex)
	{
		throw failed("saveAllocationAccount", ex);
	}
}

public void replaceAllocationAccount(String basketID, String allocRef, AllocationAccount acc) throws DBEngineException
{
	try
	{
		// Delete by basket, symbol and account name, then insert; a failed delete is reported
		// before the insert runs.
		write("DELETE FROM ALLOCATIONACCOUNTTBL WHERE BASKETID = ? AND SYMBOL = ? AND ACCOUNTNAME = ?", args(basketID, acc.getSymbol(), acc.getAccount()));
	}
	catch (Exception ex)
	{
		throw failed("replaceAllocationAccount", ex);
	}
	// Outside the try, so a failed insert is reported by saveAllocationAccount itself and not
	// twice.
	saveAllocationAccount(basketID, allocRef, acc);
}

public void deleteAllocationAccount(String basketID, String symbol, AllocationAccount acc) throws DBEngineException
{
	try
	{
		write("DELETE FROM ALLOCATIONACCOUNTTBL WHERE BASKETID = ? AND SYMBOL = ? AND ACCOUNTNAME = ?", args(basketID, symbol, acc.getAccount()));
	}
	catch (Exception ex)
	{
		throw failed("deleteAllocationAccount", ex);
	}
}

/**
 * Here the list holds the accounts to delete, given as AllocationAccount or as names.
 */
public void deleteAllocationAccount(String basketID, String symbol, List accounts) throws DBEngineException
{
	try
	{
		for (int i = 0; i < accounts.size(); i++)
		{
			Object a = accounts.get(i);
			// Entries may be AllocationAccount objects or anything whose toString is the account
			// name.
			String name = (a instanceof AllocationAccount) ? ((AllocationAccount) a).getAccount() : str(a);
			// A null symbol deletes the account under every symbol of the basket.
			write("DELETE FROM ALLOCATIONACCOUNTTBL WHERE BASKETID = ? AND (SYMBOL = ? OR ? IS NULL) AND ACCOUNTNAME = ?",
				new Object[] { basketID, symbol, symbol, name });
		}
	}
	catch (Exception ex)
	{
		throw failed("deleteAllocationAccount", ex);
	}
}

//--- customer accounts, custom columns, roll-ups ------------------------------

/**
 * Customer name to a Vector of its accounts, for the customers of the sub id whose name starts
 * with the filter.
 */
public HashMap getCustomerAccounts(String allocIKey, String filter) throws DBEngineException
{
	try
	{
		// A filter 'AB' becomes the prefix pattern 'AB%'; a null filter matches every customer.
		List rows = query("SELECT CUSTOMER, ACCOUNT FROM CUSTOMER_ACCOUNT_TBL WHERE (SUBID = ? OR ? IS NULL) AND (? IS NULL OR CUSTOMER LIKE ?) ORDER BY CUSTOMER, ACCOUNT",
			new Object[] { allocIKey, allocIKey, filter, filter == null ? null : filter + "%" });
		HashMap accounts = new HashMap();
		for (int i = 0; i < rows.size(); i++)
		{
			Object[] row = (Object[]) rows.get(i);
			// Rows arrive sorted, so each customer's Vector lists its accounts in order.
			Vector v = (Vector) accounts.get(str(row[0]));
			if (v == null)
				accounts.put(str(row[0]), v = new Vector());
			v.add(str(row[1]));
		}
		return accounts;
	}
	catch (Exception ex)
	{
		throw failed("getCustomerAccounts", ex);
	}
}

public void saveCustomerAccountInfo(String acctName, String infoType, String infoName, String fieldName) throws DBEngineException
{
	try
	{
		write("INSERT INTO CUSTOMER_ACCOUNT_INFOTBL (ACCOUNTNAME, INFOTYPE, INFONAME, FIELDNAME) VALUES (?, ?, ?, ?)",
			new Object[] { acctName, infoType, infoName, fieldName });
	}
	catch (Exception ex)
	{
		throw failed("saveCustomerAccountInfo", ex);
	}
}

public void deleteCustomerAccountInfo(String acctName, String infoType, String infoName, String fieldName) throws DBEngineException
{
	try
	{
		write("DELETE FROM CUSTOMER_ACCOUNT_INFOTBL WHERE ACCOUNTNAME = ? AND INFOTYPE = ? AND INFONAME = ? AND FIELDNAME = ?",
			new Object[] { acctName, infoType, infoName, fieldName });
	}
	catch (Exception ex)
	{
		throw failed("deleteCustomerAccountInfo", ex);
	}
}

/**
 * The record of the client's column dialog, "compId|subId|column name|package.class|type", with the
 * column's data type and number: kept as the column bean the login's CustomColumnLoader reads back
 * (its formula stays in the column's source file).
 */
public void saveCustomColumn(String record, short ptsDataType, int colNo) throws DBEngineException
{
	// Example: 'F1|S1|Price|pkg.PriceCol|2' gives package 'pkg', class 'PriceCol', column 'Price'
	// and type 2; the fourth field is split at its first dot. The record needs at least five
	// fields.
	String[] f = record.split("\\|");
	CustomColumnBean bean = new CustomColumnBean();
	bean.setPtsDataType(ptsDataType);
	bean.setPackageName(f[3].substring(0, f[3].indexOf('.')));
	bean.setClassName(f[3].substring(f[3].indexOf('.') + 1));
	bean.setColName(f[2]);
	bean.setColNumber(colNo);
	// The type is trimmed before parsing; a non-numeric field throws NumberFormatException
	// straight to the caller.
	bean.setType(Integer.parseInt(f[4].trim()));
	updateCustomClass(f[0], f[1], f[2], bean);
}

public void deleteCustomColumn(String role, String subID, short customType, String name) throws DBEngineException
{
	try
	{
		// Also removes rows kept with a null role or sub id, since those match any role or sub id.
		write("DELETE FROM CUSTOMCOLUMNTBL WHERE COLNAME = ? AND CUSTOMTYPE = ? AND (ROLE = ? OR ROLE IS NULL) AND (SUBID = ? OR SUBID IS NULL)",
			new Object[] { name, Short.valueOf(customType), role, subID });
	}
	catch (Exception ex)
	{
		throw failed("deleteCustomColumn", ex);
	}
}

/**
 * The column dialog's edit: the record of saveCustomColumn, kept the same way under the number the
 * column has.
 */
public void updateCustomClass(String record, short ptsDataType) throws DBEngineException
{
	String[] f = record.split("\\|");
	// -1 when no kept column has that name; with several matches the last one wins.
	int colNo = -1;
	for (Object bean : getCustomColumnBeans(f[0], f[1]))
		if (f[2].equals(((CustomColumnBean) bean).getColName()))
			colNo = ((CustomColumnBean) bean).getColNumber();
	saveCustomColumn(record, ptsDataType, colNo);
}

/**
 * The client's form: keeps the column bean of the firm and sub id under the column name.
 */
public void updateCustomClass(String compID, String subID, String colName, Object bean) throws DBEngineException
{
	try
	{
		// Upsert keyed on column name, role (the firm id) and sub id; CUSTOMTYPE is copied from
		// the bean's data type.
		write("DELETE FROM CUSTOMCOLUMNTBL WHERE COLNAME = ? AND ROLE = ? AND SUBID = ?", args(colName, compID, subID));
		write("INSERT INTO CUSTOMCOLUMNTBL (COLNAME, ROLE, SUBID, CUSTOMTYPE, DATA) VALUES (?, ?, ?, ?, ?)",
			new Object[] { colName, compID, subID, Short.valueOf(((CustomColumnBean) bean).getPtsDataType()), toData(bean) });
	}
	catch (Exception ex)
	{
		throw failed("updateCustomClass", ex);
	}
}

/**
 * The column beans the client kept with updateCustomClass for the firm and sub id.
 */
public List getCustomColumnBeans(String compID, String subID) throws DBEngineException
{
	try
	{
		// Decoded beans in column name order; rows with empty DATA are left out.
		return queryObjects("SELECT DATA FROM CUSTOMCOLUMNTBL WHERE ROLE = ? AND SUBID = ? ORDER BY COLNAME", args(compID, subID));
	}
	catch (Exception ex)
	{
		throw failed("getCustomColumnBeans", ex);
	}
}

public String getCustomClass(String id, String type, String allocInfoKey, short allocType) throws DBEngineException
{
	try
	{
		// The first non-null CLASSNAME of a column with that name, or null.
		List rows = query("SELECT CLASSNAME FROM CUSTOMCOLUMNTBL WHERE COLNAME = ? AND CLASSNAME IS NOT NULL", args(id));
		return rows.isEmpty() ? null : str(((Object[]) rows.get(0))[0]);
	}
	catch (Exception ex)
	{
		throw failed("getCustomClass", ex);
	}
}

public ArrayList getCustomColumns(String role, String subID) throws DBEngineException
{
	try
	{
		// Rows with a null ROLE or SUBID are shared by every role or sub id; ordered by COLNO,
		// then name.
		List rows = query("SELECT COLNAME FROM CUSTOMCOLUMNTBL WHERE (ROLE = ? OR ROLE IS NULL) AND (SUBID = ? OR SUBID IS NULL) ORDER BY COLNO, COLNAME", args(role, subID));
		ArrayList names = new ArrayList();
		for (int i = 0; i < rows.size(); i++)
			names.add(str(((Object[]) rows.get(i))[0]));
		return names;
	}
	catch (Exception ex)
	{
		throw failed("getCustomColumns", ex);
	}
}

public void saveToplevelRollUp(String symbol, String role, String rollup, String subID) throws DBEngineException
{
	try
	{
		write("INSERT INTO TOPLEVELROLLUPTBL (SYMBOL, ROLE, ROLLUP, SUBID) VALUES (?, ?, ?, ?)", new Object[] { symbol, role, rollup, subID });
	}
	catch (Exception ex)
	{
		throw failed("saveToplevelRollUp", ex);
	}
}

public void deleteToplevelRollUp(String symbol, String role, String rollup, String subID) throws DBEngineException
{
	try
	{
		write("DELETE FROM TOPLEVELROLLUPTBL WHERE SYMBOL = ? AND ROLE = ? AND ROLLUP = ? AND SUBID = ?", new Object[] { symbol, role, rollup, subID });
	}
	catch (Exception ex)
	{
		throw failed("deleteToplevelRollUp", ex);
	}
}

public ArrayList getToplevelRollUp(String symbol, String rollup, String subID) throws DBEngineException
{
	try
	{
		List rows = query("SELECT ROLE FROM TOPLEVELROLLUPTBL WHERE SYMBOL = ? AND ROLLUP = ? AND SUBID = ? ORDER BY ROLE", args(symbol, rollup, subID));
		ArrayList roles = new ArrayList();
		for (int i = 0; i < rows.size(); i++)
			roles.add(str(((Object[]) rows.get(i))[0]));
		return roles;
	}
	catch (Exception ex)
	{
		throw failed("getToplevelRollUp", ex);
	}
}

public Properties getGUIConstraints(String traderID) throws DBEngineException
{
	try
	{
		Properties p = new Properties();
		List rows = query("SELECT NAME, PROPVALUE FROM GUICONSTRAINTTBL WHERE TRADERID = ?", args(traderID));
		for (int i = 0; i < rows.size(); i++)
		{
			Object[] row = (Object[]) rows.get(i);
			// Rows with a null name or value are skipped, since Properties rejects null keys and
			// values.
			if (row[0] != null && row[1] != null)
				p.setProperty(str(row[0]), str(row[1]));
		}
		return p;
	}
	catch (Exception ex)
	{
		throw failed("getGUIConstraints", ex);
	}
}

//--- layouts and views --------------------------------------------------------

public String blotterLayoutGetCurrent(String userId, int blotter) throws DBEngineException
{
	try
	{
		List rows = query("SELECT LAYOUTNAME FROM BLOTTERCURRENTTBL WHERE USERID = ? AND BLOTTERNUM = ?", args(userId, Integer.valueOf(blotter)));
		// A missing row is an error, thrown without going through failed.
		if (rows.isEmpty())
			throw new DBEngineException("No current layout of blotter " + blotter + " for " + userId, 0);
		return str(((Object[]) rows.get(0))[0]);
	}
	catch (DBEngineException ex)
	{
		throw ex;
	}
	catch (Exception ex)
	{
		throw failed("blotterLayoutGetCurrent", ex);
	}
}

public BlotterLayoutPair[] blotterLayoutGetNames(String userId) throws DBEngineException
{
	try
	{
		List rows = query("SELECT BLOTTERNUM, LAYOUTNAME, BNLNINDEX FROM BLOTTERLAYOUTTBL WHERE USERID = ? ORDER BY BNLNINDEX", args(userId));
		BlotterLayoutPair[] pairs = new BlotterLayoutPair[rows.size()];
		for (int i = 0; i < pairs.length; i++)
		{
			Object[] row = (Object[]) rows.get(i);
			// Numeric columns go through Number because the driver's type is not fixed.
			pairs[i] = new BlotterLayoutPair(((Number) row[0]).intValue(), str(row[1]), ((Number) row[2]).intValue());
		}
		return pairs;
	}
	catch (Exception ex)
	{
		throw failed("blotterLayoutGetNames", ex);
	}
}

public ColumnState[] blotterLayoutGetColumns(int layoutId) throws DBEngineException
{
	try
	{
		// Columns come back in their stored POSITION order.
		List l = queryObjects("SELECT DATA FROM BLOTTERCOLUMNTBL WHERE BNLNINDEX = ? ORDER BY POSITION", args(Integer.valueOf(layoutId)));
		return (ColumnState[]) l.toArray(new ColumnState[l.size()]);
	}
	catch (Exception ex)
	{
		throw failed("blotterLayoutGetColumns", ex);
	}
}

/**
 * Keeps the current layout name of every blotter of the user.
 */
public void blotterLayoutWrite(BlotterLayoutData layoutData, String userId) throws DBEngineException
{
	try
	{
		// Rewrites all of the user's rows: one per entry of BlotterLayoutData.blotterNames,
		// numbered from 0.
		write("DELETE FROM BLOTTERCURRENTTBL WHERE USERID = ?", args(userId));
		for (int b = 0; b < BlotterLayoutData.blotterNames.length; b++)
			write("INSERT INTO BLOTTERCURRENTTBL (USERID, BLOTTERNUM, LAYOUTNAME) VALUES (?, ?, ?)",
				args(userId, Integer.valueOf(b), layoutData.getCurrentLayoutName(b)));
	}
	catch (Exception ex)
	{
		throw failed("blotterLayoutWrite", ex);
	}
}

public void saveView(String userId, String id, LayoutDetails details) throws DBEngineException
{
	try
	{
		// Upsert keyed on user and view id; updateView reuses it.
		write("DELETE FROM VIEWTBL WHERE USERID = ? AND VIEWID = ?", args(userId, id));
		write("INSERT INTO VIEWTBL (USERID, VIEWID, DATA) VALUES (?, ?, ?)", args(userId, id, toData(details)));
	}
	catch (Exception ex)
	{
		throw failed("saveView", ex);
	}
}

public void updateView(String userId, String id, LayoutDetails details) throws DBEngineException
{
	saveView(userId, id, details);
}

public HashMap loadViews(String userId) throws DBEngineException
{
	try
	{
		HashMap views = new HashMap();
		List rows = query("SELECT VIEWID, DATA FROM VIEWTBL WHERE USERID = ?", args(userId));
		for (int i = 0; i < rows.size(); i++)
		{
			Object[] row = (Object[]) rows.get(i);
			// View id to decoded details; a row with empty DATA maps its id to null.
			views.put(str(row[0]), fromData((String) row[1]));
		}
		return views;
	}
	catch (Exception ex)
	{
		throw failed("loadViews", ex);
	}
}

public void deleteView(String userId, String viewId)
{
	try
	{
		write("DELETE FROM VIEWTBL WHERE USERID = ? AND VIEWID = ?", args(userId, viewId));
	}
	catch (Exception ex)
	{
		// Failures are only logged; the caller is not told, and deleteViews carries on with the
		// next id.
		Log.error("DBTradingSource", "deleteView", ex.getMessage(), ex);
	}
}

public void deleteViews(String userId, ArrayList viewIds)
{
	for (int i = 0; i < viewIds.size(); i++)
		deleteView(userId, (String) viewIds.get(i));
}

//--- archive configuration, flat files, end of day ----------------------------

public ArrayList getArchiveConfig() throws DBEngineException
{
	try
	{
		List rows = query("SELECT ID, TNAME, CA FROM ARCHIVECONFIGTBL ORDER BY ID", new Object[0]);
		ArrayList config = new ArrayList();
		for (int i = 0; i < rows.size(); i++)
		{
			Object[] row = (Object[]) rows.get(i);
			// Each entry is {ID, TNAME, CA} as strings, in ID order.
			config.add(new String[] { str(row[0]), str(row[1]), str(row[2]) });
		}
		return config;
	}
	catch (Exception ex)
	{
		throw failed("getArchiveConfig", ex);
	}
}

public void saveArchiveConfig(int id, String tableName, String ca) throws DBEngineException
{
	try
	{
		// Upsert keyed on ID.
		write("DELETE FROM ARCHIVECONFIGTBL WHERE ID = ?", args(Integer.valueOf(id)));
		write("INSERT INTO ARCHIVECONFIGTBL (ID, TNAME, CA) VALUES (?, ?, ?)", args(Integer.valueOf(id), tableName, ca));
	}
	catch (Exception ex)
	{
		throw failed("saveArchiveConfig", ex);
	}
}

/**
 * Applies one line of the SQL text that a FlatFileConnection or JmsJdbcConnection wrote, and
 * remembers how far into the flat file it got.
 */
public synchronized void processSQL(String sql, String fileName, long filePointer) throws DBEngineException
{
	try
	{
		// Example: '  commit; ' becomes 'commit', then 'COMMIT' after upper-casing, and commits
		// the read connection.
		String line = sql.trim();
		if (line.endsWith(";"))
			line = line.substring(0, line.length() - 1).trim();
		// An empty line or a bare ';' runs nothing but still records the file position.
		if (line.length() > 0)
		{
			String upper = line.toUpperCase();
			if (upper.equals("COMMIT"))
				con.commit();
			else if (upper.equals("ROLLBACK"))
				con.rollback();
			else if (upper.equals("SET AUTOCOMMIT ON"))
				con.setAutoCommit(true);
			else if (upper.equals("SET AUTOCOMMIT OFF"))
				con.setAutoCommit(false);
			else
			{
				// Any other line runs on con after PlsqlCallDriver.translate.
				Statement st = con.createStatement();
				try
				{
					st.execute(PlsqlCallDriver.translate(line));
				}
				finally
				{
					st.close();
				}
			}
		}
		// With a file name, the single FLATFILEINFO row (ID 1) is merged with the file and offset,
		// which getFlatFileData reads back to resume.
		if (fileName != null)
		{
			PreparedStatement ps = con.prepareStatement("MERGE INTO FLATFILEINFO (ID, FILENAME, FILEPOINTER) KEY (ID) VALUES (1, ?, ?)");
			ps.setString(1, fileName);
			ps.setLong(2, filePointer);
			ps.executeUpdate();
			ps.close();
		}
	}
	catch (Exception ex)
	{
		throw failed("processSQL", ex);
	}
}

/**
 * FILENAME (String) and FILEPOINTER (Long) of the flat file last applied; empty before the first.
 */
public Map getFlatFileData() throws DBEngineException
{
	try
	{
		HashMap data = new HashMap();
		List rows = query("SELECT FILENAME, FILEPOINTER FROM FLATFILEINFO WHERE ID = 1", new Object[0]);
		// Before the first applied line the map stays empty; FILEPOINTER is turned into a Long
		// through Number.
		if (!rows.isEmpty())
		{
			Object[] row = (Object[]) rows.get(0);
			data.put("FILENAME", str(row[0]));
			data.put("FILEPOINTER", Long.valueOf(((Number) row[1]).longValue()));
		}
		return data;
	}
	catch (Exception ex)
	{
		throw failed("getFlatFileData", ex);
	}
}

public void executeUpdate(String sql) throws DBEngineException
{
	try
	{
		// Raw SQL on the write connection, with no parameters bound.
		Statement st = wcon.createStatement();
		try
		{
			st.executeUpdate(sql);
		}
		finally
		{
			st.close();
		}
	}
	catch (Exception ex)
	{
		throw failed("executeUpdate", ex);
	}
}

/**
 * Clears the day's trading data, keeping the baskets of the given sub ids.
 */
public void endOfDayDBCleanUp(String[] keepSubIDs) throws DBEngineException
{
	try
	{
		Set keep = new HashSet();
		// A null array keeps nothing, so every basket is cleared.
		if (keepSubIDs != null)
			for (int i = 0; i < keepSubIDs.length; i++)
				keep.add(keepSubIDs[i]);
		List rows = query("SELECT BASKETID, SUBID FROM BASKETTBL", new Object[0]);
		for (int i = 0; i < rows.size(); i++)
		{
			Object[] row = (Object[]) rows.get(i);
			// A basket with a null SUBID survives only when keepSubIDs contains null.
			if (!keep.contains(str(row[1])))
			{
				String id = str(row[0]);
				// Wave symbols go first, then waves, tickets and the basket's messages;
				// deleteBasket then removes the symbol, allocation account and basket rows.
				write("DELETE FROM WAVESYMBOLTBL WHERE WAVEID IN (SELECT WAVEID FROM WAVETBL WHERE BASKETID = ?)", args(id));
				write("DELETE FROM WAVETBL WHERE BASKETID = ?", args(id));
				write("DELETE FROM OUTBOUND_TICKETTBL WHERE BASKETID = ?", args(id));
				write("DELETE FROM MESSAGETBL WHERE BASKETID = ?", args(id));
				deleteBasket(id);
			}
		}
		// Then the tables not tied to one basket are emptied for every sub id.
		write("DELETE FROM INBOUND_TICKETTBL", new Object[0]);
		write("DELETE FROM INBOUNDOUTBOUNDMAP", new Object[0]);
		write("DELETE FROM STAGINGTBL", new Object[0]);
		write("DELETE FROM REPLACEDORDERTBL", new Object[0]);
		write("DELETE FROM MSGSEQTBL", new Object[0]);
	}
	catch (DBEngineException ex)
	{
		// Already reported by deleteBasket through failed.
		throw ex;
	}
	catch (Exception ex)
	{
		throw failed("endOfDayDBCleanUp", ex);
	}
}

public void endOfDayDBCleanUp() throws DBEngineException
{
	endOfDayDBCleanUp(null);
}

//--- connection -----------------------------------------------------------------

public void setAutoCommit(boolean on) throws DBEngineException
{
	try
	{
		// Acts on the write connection, which is the read connection only in direct mode.
		wcon.setAutoCommit(on);
	}
	catch (Exception ex)
	{
		throw failed("setAutoCommit", ex);
	}
}

public void rollback() throws DBEngineException
{
	try
	{
		// Rolls back the write connection; in flat-file or JMS mode that is not con.
		wcon.rollback();
	}
	catch (Exception ex)
	{
		throw failed("rollback", ex);
	}
}

public void reconnect() throws DBEngineException
{
	try
	{
		// A close error is ignored; the old connection is abandoned either way.
		if (con != null)
			con.close();
	}
	catch (SQLException ignored)
	{
	}
	// Taken before connect replaces con, since afterwards wcon == con can no longer tell direct
	// mode apart.
	boolean direct = (wcon == con);
	connect();
	// A flat-file or JMS writer is kept as it is.
	if (direct)
		wcon = con;
}

public void registerListener(DBEngineListener l)
{
	synchronized (listeners)
	{
		// A listener already registered is not added twice, so it is called once per event.
		if (!listeners.contains(l))
			listeners.add(l);
	}
}

public void unregisterListener(DBEngineListener l)
{
	synchronized (listeners)
	{
		listeners.remove(l);
	}
}

public int getConnectionStatus()
{
	// Read without locking; reflects the last connect or timer check.
	return connectionStatus;
}

public String getErrMsg()
{
	return error;
}

}
