/*
 * Drives a FIX engine over a socket for trade and command messages and over an RMI lookup for
 * engine statistics. init stores the host and ports, then calls handleLocalOutage, which opens the
 * socket, starts the reader thread and sends a connect message listing the next expected sequence
 * number per session. After that, a timer runs testConnection every five seconds to refresh
 * statusMap and notify status listeners. Engine commands such as "s_stats all" go through
 * sendCommand, which blocks on a per-command container until commandAck delivers the decoded reply
 * or the timeout passes. The isTradeConAvalible flag gates polling and wakes handleLocalOutage's
 * wait on ACK_MONITOR.
 */
package com.brirador.sahara.server.cameron;

import com.cameronsystems.fix.rmi.ICameronFixApplication;
import com.cameronsystems.fix.socketadapter.advanced.SocketMessage;
import com.cameronsystems.util.text.table.Table;
import com.cameronsystems.util.text.table.TableSet;
import com.brirador.message.Message;
import com.brirador.message.OrderList;
import com.brirador.neuron.client.Gap;
import com.brirador.sahara.communicator.IMessageProcessor;
import com.brirador.server.FixConnectionConfig;
import com.brirador.server.FixEngineException;
import com.brirador.server.FixMessageListener;
import com.brirador.server.IFixConnection;
import com.brirador.server.MessageSequenceNumberTable;
import com.brirador.utils.IConnectionStatus;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.RemoteStub;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The connection to the Server using socket.
 */

public class CamSocketFixConnection implements IFixConnection 
{
    /**
	 * Wait 5 seconds.
	 */
	private static final long TEST_CONNECTION_DELAY = 5000L;

	/**
	 * Nothing in this class sets this true; only a setIsTradeConAvalible(true) call from elsewhere
	 * does. Every path shown clears it, and testConnection treats false as an outage.
	 */
	private boolean isTradeConAvalible = false;
    private final String className = getClass().getName();
    protected String connectionId;
    protected String server;

	protected int port;
	protected int connRetrys;
    protected CamSocketMessageMinderThread mThread;
    protected IMessageProcessor mProcessor;
    private boolean isAdmin = true;
	/**
	 * sendMessage adds each sent message's ack id here with a null value. The same map is handed
	 * to each new minder thread in startListening.
	 */
	protected HashMap ackTable = new HashMap();
	private String camConnectedString = "Connected";
	protected RemoteStub remoteStub;
	private CamConnection camConnection;
	private boolean	 reconnecting = false;
    
    /**
     * Static, so ids are unique across all instances in the JVM. It is advanced only inside the
     * class-locked createCommandAckID.
     */
    private static int commandAckSeq;
    public static final long COMMAND_TIMEOUT = 30000L;
    /**
     * Maps a command ack id to the container its sendCommand caller waits on. An entry lives only
     * while that command is outstanding, since sendCommand removes it in a finally block.
     */
    private Map commandAckIDToTableSetContainerMap = Collections.synchronizedMap(new HashMap());

	private int rmiPort;
	private MessageSequenceNumberTable messageSequenceNumberTable;
    public static final long ACK_TIME_OUT = 10000L; //in Millis
    /**
     * handleLocalOutage holds this across sending the connect message and waiting;
     * setIsTradeConAvalible(true) notifies it.
     */
    private final Object ACK_MONITOR = new Object();
    
    private volatile boolean fixEngineConnected;
    /**
     * targetCompId to a plain HashMap of senderCompId to a status string such as "UP". Callers
     * lock statusMap itself, because the inner maps are not synchronized.
     */
    private Map statusMap = Collections.synchronizedMap(new HashMap());
    /**
     * Maps "target/sender" to the session's full name from s_full_name; startTradeConnection uses
     * it to name the session rows it sends.
     */
    private Map connectionIDMap = Collections.synchronizedMap(new HashMap());
    private Timer timer;
    /**
     * Guards mThread and shuttingDown together, so startListening cannot create a reader after
     * shutdown has run.
     */
    private final Object MINDER_THREAD_MONITOR = new Object();
    private boolean shuttingDown;
    protected List statusListeners = Collections.synchronizedList(new ArrayList());
    /**
     * Group 1 is everything after the first colon, so "abc:B/A" gives "B/A" and "a:b:c" gives
     * "b:c". A name with no colon does not match and is kept whole.
     */
    private final Pattern FULL_NAME_PATTERN = Pattern.compile("[^:]+:(.*)");

    /**
     * Construct and initialize this.
     * @exception RemoteException if an RMI error occurs during construction.
     */
    
	public CamSocketFixConnection()
	throws RemoteException
	{
	}
    
    /**
     * Sends s_connect for every stats row whose target matches, not just the first one. If the
     * command times out, sendCommand returns null and the conversion fails. That failure, like any
     * other, is rethrown wrapped in a RuntimeException.
     */
    public void connectTarget(String targetCompId) {
	    try {
	    	
			StatsRow[] stats = convertStatsTableSet(sendCommand("s_stats all"));
			
			for (int i = 0; i < stats.length; i++) {
				if (stats[i].getTargetCompId().equals(targetCompId)) {
					sendCommand("s_connect #" + stats[i].getSessionNo());
				}
			}
			
		}
	    catch (Throwable t) {
	    	throw new RuntimeException(t);
	    }
	}
    
    private void notifyStatus(String targetCompId, int status) {
    	// Iterating under the list's own lock keeps add and remove from changing the size
    	// mid-loop. Status 1 means up and 0 means down.
    	synchronized (statusListeners) {
    		for (int i = 0; i < statusListeners.size(); i++) {
    			((IConnectionStatus) statusListeners.get(i)).notifyStatus(targetCompId, status);
    		}
    	}
    }
    
    /**
     * Marks the engine and every cached target/sender pair "DOWN", notifying once per sender, so a
     * target with two senders is notified twice. It then tries to reopen the socket and ignores
     * any failure.
     */
    private void setAllDown() {
    	fixEngineConnected = false;
    	notifyStatus("FIX_ENGINE", 0);
    	synchronized (statusMap) {
    		for (Iterator i = statusMap.entrySet().iterator(); i.hasNext();) {
    			Map.Entry entry = (Map.Entry) i.next();
    			String targetCompId = (String) entry.getKey();
    			Map targetStatuses = (Map) entry.getValue();
    			for (Iterator j = targetStatuses.keySet().iterator(); j.hasNext();) {
    				String senderCompId = (String) j.next();
    				targetStatuses.put(senderCompId, "DOWN");
    				notifyStatus(targetCompId, 0);
    			}
    		}
    	}
    	// handleLocalOutage can block for ACK_TIME_OUT plus one second. When reached from the
    	// timer, this delays the next poll, because Timer.schedule with a period runs tasks at a
    	// fixed delay.
    	try {
    		handleLocalOutage();
    	}
    	catch (Throwable t) {
    	}
    }
    
    /**
     * Skips the RMI query while the socket flag is down. Otherwise it reads the first s_stats
     * table by position: column 1 is the target, 2 the sender and 3 the status. Any exception
     * marks everything down.
     */
    final void testConnection() {
    	try {
    		if (!isTradeConAvalible) {
    			setAllDown();
    			return;
    		}
			// With server "fixhost" and rmiPort 1099, the lookup URL is "//fixhost:1099/buy".
			ICameronFixApplication app = 
				(ICameronFixApplication) Naming.lookup("//" + server + ':' + rmiPort + "/buy");
			if (app == null) {
    			setAllDown();
				return;
			}
			TableSet stats = app.getCommandLine().processCommand("s_stats all");
			Table table = stats.get(0);
			if (table == null) {
    			setAllDown();
				return;
			}
			// A row {"3","BROKER","FIRM","UP",...} yields statusMap BROKER -> {FIRM="UP"} and
			// notifyStatus("BROKER", 1).
			fixEngineConnected = true;
			notifyStatus("FIX_ENGINE", 1);
			String[][] data = table.getData();
			for (int i = 0; i < data.length; i++) {
				String[] row = data[i];
				String targetId = row[1];
				String senderId = row[2];
				String status = row[3];
				synchronized (statusMap) {
					Map targetStatuses = (Map) statusMap.get(targetId);
					if (targetStatuses == null) {
						targetStatuses = new HashMap();
						statusMap.put(targetId, targetStatuses);
					}
					targetStatuses.put(senderId, status);
			        notifyStatus(targetId, "UP".equals(status) ? 1 : 0);
				}
			}
    	}
		catch (Throwable t) {
			setAllDown();
		}
    }
    
	/**
	 * Joins the s_stats and s_full_name tables on the session number in column 0. statsList[0]
	 * holds "target/sender" and statsList[1] the full name. It also lowers any local sequence
	 * number that is ahead of the engine's.
	 */
	private void acquireStats(ICameronFixApplication app)
	throws Throwable
	{
		// Acquire the FIX engine connection statuses.
		Map targetIDToStatsListMap = new HashMap();
		
		TableSet stats = app.getCommandLine().processCommand("s_stats all");
		Table table = stats.get(0);
		if (table != null) {

            //TODO: To make this more robust, parse through the
            //table headers and use the index of each header item
            //as the position of the data item in the body rows.
			
			String data[][] = table.getData();
			for (int i = 0; i < data.length; i++)
			{
				String row[] = data[i];
				String sessionNo = row[0];
				String targetId = row[1];
				String senderId = row[2];
				String[] statsList = new String[2];
				// Keyed by the session-number string, so a repeated number replaces the earlier
				// row's array.
				targetIDToStatsListMap.put(sessionNo, statsList);
				statsList[0] = targetId + '/' + senderId;

				//TODO: Use constant!
				long seqNo = Long.parseLong(row[5]);
				// Column 5 is compared against the stored number. With local 120 and engine 100,
				// it stores -1, which the log reports as 0 because startTradeConnection sends the
				// stored value plus one.
				long currentSeqNo = messageSequenceNumberTable.getMessageSequenceNumber(senderId, targetId);
				Log.info(className, "acquireStats", "FIX engine target stats (\"" + targetId + '/' + senderId + "\", " + seqNo + ')');
				if (currentSeqNo > seqNo) 
				{
					Log.info(className, "acquireStats", "Reducing next expected message sequence number for " + targetId + '/' + senderId + " from " + currentSeqNo + " to 0.");
					messageSequenceNumberTable.setMessageSequenceNumber(senderId, targetId, -1L);
				}
			}
		}
		// Rows of the full-name table whose session number was absent from the stats table are
		// skipped.
		table = app.getCommandLine().processCommand("s_full_name").get(0);
		if (table != null)
		{
			String data[][] = table.getData();
			for (int i = 0; i < data.length; i++) {
				String row[] = data[i];
				String sessionNo = row[0];
				String fullName = row[1];
				Matcher matcher = FULL_NAME_PATTERN.matcher(fullName);
				if (matcher.find()) {
					fullName = matcher.group(1);
				}
				String[] statsList = (String[]) targetIDToStatsListMap.get(sessionNo);
				if (statsList != null) {
					statsList[1] = fullName;
				}
			}
		}
		// Only sessions present in both tables are stored. Older entries are overwritten but never
		// removed.
		for (Iterator i = targetIDToStatsListMap.values().iterator(); i.hasNext();) {
			String[] statsList = (String[]) i.next();
			if (statsList[0] == null || statsList[1] == null) {
				continue;
			}
			connectionIDMap.put(statsList[0], statsList[1]);
		}
	}
    
    private void assertNotNull(Object object, String name) {
    	if (object == null) {
    		// For example, "Invalid argument: fixConnectionConfig.getFirms() returns null."; firms
    		// is only checked here, never stored.
    		throw new RuntimeException(new StringBuffer().append("Invalid argument: fixConnectionConfig.get").append(name).append("() returns null.").toString());
    	}
    }

    /**
     * Fields read by startTradeConnection (messageSequenceNumberTable, connectionId, server, the
     * ports and mProcessor) must be set before handleLocalOutage runs. The first connection
     * attempt and poll run on the caller's thread, and the return value is the engine flag from
     * that first poll.
     */
    public boolean init(FixConnectionConfig fixConnectionConfig)
    {

    	PropertyFile properties = fixConnectionConfig.getProperties();
        String[] firms = fixConnectionConfig.getFirms();
        IMessageProcessor processor = fixConnectionConfig.getMessageProcessor();
		messageSequenceNumberTable = MessageSequenceNumberTable.getInstance();
		connectionId = fixConnectionConfig.getConnectionID();
    	
		assertNotNull(properties, "Properties");
		assertNotNull(firms, "Firms");
		assertNotNull(processor, "MessageProcessor");
		assertNotNull(connectionId, "ConnectionID");
    	
        server = properties.getFixHost();
		rmiPort = properties.getFixRMIPort(); // connect to the control port
        mProcessor = processor;

		port = properties.getFixPort(); 
		connRetrys = properties.getCollectionAttempts();
				
        // If this attempt leaves the flag down, testConnection calls setAllDown, which tries
        // handleLocalOutage once more before init returns.
        handleLocalOutage();
        testConnection();
        // new Timer() uses a non-daemon thread, so polling keeps running until shutdown cancels
        // it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
			public void run() {
				testConnection();
			}
        }, TEST_CONNECTION_DELAY, TEST_CONNECTION_DELAY);
		return fixEngineConnected;
    }

    /**
     * Creates the session table used to communicate host / seq number info
     * to the Cameron Gateway.
     * @param sessionArray An array of strings.  Each string has the format
     * <code>destCompId/sourceCompId</code>.
     * @return the sesstion TableSet
     */

	private TableSet makeSessionTable(String[] sessionArray)
	{	
		// Every session gets the starting value "1", and each entry is trimmed, so {" B/A "} gives
		// the row "B/A" -> "1". A null array yields a table with only the header.
		TableSet sessionTable = new TableSet();
		sessionTable.header(new String[] { "Session", "SeqNumber" });
		
		if ( sessionArray != null )
		{
			for ( int i = 0; i < sessionArray.length; i++ )
			{
				String[] connArray = { "1" }; //1 is the next seq number expected
				//send it over as a non-wildcard and non-queued schema
				sessionTable.add(sessionArray[i].trim(), true, connArray);
			}
		}		
		Log.debug(className, "makeSessionTable", " sessionTable.encode() = " + sessionTable.encode());
		return sessionTable;
	}
	
	/**
	 * The socket is opened and the reader thread started before the connect message goes out.
	 * acquireStats must run before the session table is built, because it fills connectionIDMap
	 * and may reset stored sequence numbers. Any failure propagates to handleLocalOutage.
	 */
	private void startTradeConnection(String host, int port) 
	throws Throwable {
		camConnection = new CamConnection(host, port);
		startListening();
		
		ICameronFixApplication app = 
			(ICameronFixApplication) Naming.lookup("//" + 
			host + ':' + rmiPort + "/buy");
		
		acquireStats(app);
		
		// Session table carrying the next expected sequence number per session.
		TableSet sessionTable = new TableSet();
		sessionTable.header(new String[] { "Session", "SeqNumber" } );
		for (Iterator i = messageSequenceNumberTable.iterator(); i.hasNext();) {
			MessageSequenceNumberTable.Row row = (MessageSequenceNumberTable.Row) i.next();
			// Remote "BROKER", local "FIRM" and a stored 41 give a lookup of "BROKER/FIRM". If no
			// full name is known, that id is used as is, and 42 is sent as the next expected
			// number.
			String sessionID = row.getRemoteCompID() + '/' + row.getLocalCompID() ;
			String connectionID = (String) connectionIDMap.get(sessionID);
			if (connectionID == null) {
				connectionID = sessionID;
			}
			sessionTable.add(connectionID,
				true, new String[] { Long.toString(row.getMsgSeqNo() + 1L) } ); 
            Log.debug(className, "startTradeConnection", connectionID + " " + (row.getMsgSeqNo() + 1));
		}

		// 56: connect message type
		SocketMessage sm = new SocketMessage((byte) 56, sessionTable.encode(), connectionId);
			
		Log.debug(className, "startTradeConnection", 
		"sending connect message:" + sm);
		camConnection.syncSendMessage(sm);	
	}
	
	public void startListening() 
	{    
		// The previous reader is stopped before being replaced, so only one minder thread reads
		// the socket. Once shuttingDown is set, no new reader is started.
		synchronized (MINDER_THREAD_MONITOR) {
			if (shuttingDown) {
				return;
			}
			if (mThread != null) {
				mThread.cease();
			}
			//reads incoming messages on its own thread
			mThread = new CamSocketMessageMinderThread(ackTable);
			mThread.connectNStart(this, mProcessor);
		}
	}

    public void restore(Gap gap)
    throws FixEngineException
    {
    }
    
    public void endOfDay(String[] targetCompId)
    throws FixEngineException {
    	// Every stats row whose target equals any of the given ids is disconnected, then reset, by
    	// session number. A null array or a timed-out command ends up as a FixEngineException.
    	try {
        	StatsRow[] stats = convertStatsTableSet(sendCommand("s_stats all"));
		
        	for (int i = 0; i < stats.length; i++) {
        		for (int j = 0; j < targetCompId.length; j++) {
        			if (stats[i].getTargetCompId().equals(targetCompId[j])) {
        				sendCommand("s_disconnect #" + stats[i].getSessionNo());
						sendCommand("s_reset #" + stats[i].getSessionNo());
        			}
        		}
        	}
        }
        catch (Throwable t) {
        	throw new FixEngineException(t);
        }
    }

	/**
	 * Built from the cache alone, with no engine call. For a target with several senders,
	 * whichever sender the loop visits last decides the value.
	 */
	public Hashtable getTargetStatus()
	{
		Hashtable statusTable = new Hashtable();
		synchronized (statusMap) {
			statusTable.put("FIX_ENGINE", new Integer(fixEngineConnected ? 1 : 0));
			for (Iterator i = statusMap.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				String targetCompId = (String) entry.getKey();
				for (Iterator j = ((Map) entry.getValue()).entrySet().iterator(); j.hasNext();) {
					Map.Entry entry2 = (Map.Entry) j.next();
					String senderCompId = (String) entry2.getKey();
					String status = (String) entry2.getValue();
					statusTable.put(targetCompId, new Integer("UP".equals(status) ? 1 : 0));
				}
			}
		}
		return statusTable;
	}

    public void setFirms(String[] firms)
	throws FixEngineException
    {
    }

	/**
	 * reconnecting stays true for the whole attempt. Failures are only logged; on return, the flag
	 * and camConnection show the outcome.
	 */
	public void handleLocalOutage()
	{
		setReconnecting(true);

		Log.debug(className, "handleLocalOutage", "Handling local fix outage.");	
		//Get rid of the status label immediately
		setIsTradeConAvalible(false);

		if (camConnection != null) {
			// closeConnection also clears the flag and this field; the explicit null below covers
			// an IOException thrown during close.
			camConnection.closeConnection();
		}

		camConnection = null;

		try {
			// Holding the monitor from before the send until wait releases it means a notifyAll
			// from setIsTradeConAvalible cannot fire in the gap and be lost.
			synchronized (ACK_MONITOR) {
				startTradeConnection(server, port);
				ACK_MONITOR.wait(ACK_TIME_OUT);
			}
		}
		catch (Throwable t) {
			Log.debug(className, "handleLocalOutage", 
			"Could not restablish connection.");
		}

		// wait returns on a notify or on the 10-second timeout, so the flag is checked again. One
		// more second is allowed before the socket is dropped.
		if ( !areBothConnectionsUp() ) {
			try {
				Thread.sleep(1000);
				if ( !areBothConnectionsUp() ) {
					Log.debug(className, "handleLocalOutage", 
					"Created socket Connection but did not get Connect Ack. " +
					" Adapter is likely pointed to a non CameronFixEngine client port");
					if (camConnection != null) {
						camConnection.closeConnection();
					}
					camConnection = null;
				}
			}
			catch (InterruptedException ie) {
				Log.error(className, "handleLocalOutage", ie);
			}
		}

		setReconnecting(false);
	}
    
    /**
     * Only the socket flag is consulted; RMI reachability plays no part here.
     */
    private boolean areBothConnectionsUp() {
    	return isTradeConAvalible;
    }
    
    public void handleSessionOutage(String sessionID)
    {
    }
    
    public void setInboundMessageSeqNo( String sessionID, int sequenceNo )
    throws FixEngineException
    {
    	if (sessionID == null) {
    		Log.debug(className, "setInboundMessageSeqNo", "Invalid arguments.");
    		return;
    	}
    	// Only the first row whose target comp id equals sessionID is changed, e.g.
    	// "s_in_seq_number #3 57". If no row matches, nothing happens.
    	try {
			StatsRow[] stats = convertStatsTableSet(sendCommand("s_stats all"));
			for (int i = 0; i < stats.length; i++) {
				if (sessionID.equals(stats[i].getTargetCompId())) {
					sendCommand("s_in_seq_number #" + stats[i].getSessionNo() + ' ' + sequenceNo);
					return;
				}
			}
    	}
    	catch (Throwable t) {
    		throw new FixEngineException(t);
    	}
    }

    public void setOutboundMessageSeqNo( String sessionID, int sequenceNo )
    throws FixEngineException
    {
    	if (sessionID == null) {
    		Log.debug(className, "setOutboundMessageSeqNo", "Invalid arguments.");
    		return;
    	}
    	// This mirrors setInboundMessageSeqNo but sends s_out_seq_number; if no row matches,
    	// nothing is sent.
    	try {
			StatsRow[] stats = convertStatsTableSet(sendCommand("s_stats all"));
			for (int i = 0; i < stats.length; i++) {
				if (sessionID.equals(stats[i].getTargetCompId())) {
					sendCommand("s_out_seq_number #" + stats[i].getSessionNo() + ' ' + sequenceNo);
					return;
				}
			}
    	}
    	catch (Throwable t) {
    		throw new FixEngineException(t);
    	}
    }
        
    /**
     * rtn needs at least two slots: [0] gets the inbound and [1] the outbound sequence number,
     * each cast from long to int. If no row matches or an error occurs, rtn is left unchanged, and
     * errors are logged, not thrown.
     */
    public void getMessageSeqNo( String sessionID, int[] rtn )
    throws FixEngineException
    {
    	if (sessionID == null || rtn == null) {
    		Log.debug(className, "getMessageSeqNo", "Invalid arguments.");
    		return;
    	}
    	try {
			StatsRow[] stats = convertStatsTableSet(sendCommand("s_stats all"));
			for (int i = 0; i < stats.length; i++) {
				if (sessionID.equals(stats[i].getTargetCompId())) {
					rtn[0] = (int) stats[i].getInSeqNo();
					rtn[1] = (int) stats[i].getOutSeqNo();
					return;
				}
			}
    	}
    	catch (Throwable t) {
    		Log.error(className, "getMessageSeqNo", t);
    	}
    }

	public int getFixEngineStatus()
	{
        // Returns 1 only if the flag is set and the socket reports that it is connected.
        if (areBothConnectionsUp())
        	return camConnection.getStatus();
        return 0;
	}
	
	/**
	 * Reads only the first sender's status in HashMap iteration order. The inner map is never
	 * empty, because testConnection creates it together with a put.
	 */
	public int getCachedConnectionStatus(String targetId) {
		synchronized (statusMap) {
			Map map = (Map) statusMap.get(targetId);
			if (map == null) {
				return 0;
			}
			return "UP".equals(map.values().iterator().next()) ? 1 : 0;
		}
    }
	
    /**
     * A live engine query. It returns 0 for a null id, for no matching row, or for any failure,
     * including a command timeout.
     */
    public int testConnectionStatus(String targetId)
    {
    	if (targetId == null) {
    		Log.debug(className, "testConnectionStatus", "Invalid arguments.");
    		return 0;
    	}
    	try {
			StatsRow[] stats = convertStatsTableSet(sendCommand("s_stats all"));
			for (int i = 0; i < stats.length; i++) {
				if (targetId.equals(stats[i].getTargetCompId())) {
					return "UP".equals(stats[i].getStatus()) ? 1 : 0;
				}
			}
    	}
    	catch (Throwable t) {
    		Log.error(className, "testConnectionStatus(String)", t);
    	}
        return 0;
   }

    /**
     * Do not perform any operation.
     * @param messageListener ignored.
     * @param targetCompIds ignored.
     */
    public void addMessageListener(FixMessageListener messageListener, String[] targetCompIds) {
    }

    /**
     * Do not perform any operation.
     * @param messageListener ignored.
     */
    public void addMessageListener(FixMessageListener messageListener) {
    }

    /**
     * Do not perform any operation.
     * @param messageListener ignored.
     */
    public void removeMessageListener(FixMessageListener messageListener) {

    }

    /**
     * The send is not acknowledged synchronously: true means only that the bytes were written. Any
     * Exception, including a null camConnection, gives false, while Errors propagate.
     */
    public boolean sendMessage(Message message)	throws FixEngineException {
    
    	boolean sent = false;
    	try
    	{

		synchronized (ackTable)
		{

	    	String convMsg = message.toRawString();

	    	// 48: protocol message type
	        SocketMessage sm = new SocketMessage((byte) 48, convMsg, message.getUniqueID()); 

		 	camConnection.syncSendMessage(sm);
		 	//add an ack entry to the table
		 	ackTable.put(sm.ackId_, null);
		 	sent = true;		
			Log.debug(className, "sendMessage(Message)", "SENT MESSAGE>" +
			 (new String(sm.data_)));
		}

	    }
	    catch (Exception ex)
	    {
		sent = false;
	    } 

        return(sent);
    }

    public void onAdminMessageRecieved(SocketMessage sm) {   
	    // Only logs; the case labels match the names printed for each type code.
	    switch (sm.type_) {
		case 48:
		    Log.debug(className, "onAdminMessageieved", "ieved admin Message of type PROTOCOL_MSG");
		    break;
		case 50:
		    Log.debug(className, "onAdminMessageieved", "ieved admin Message of type ACK");
		    break;
		case 51:
		    Log.debug(className, "onAdminMessageieved", "ieved admin Message of type NACK");
		    break;
		case 65:
		    Log.debug(className, "onAdminMessageieved", "ieved admin Message of type CONNECT_ACK");
		    break;
		default:
		    Log.debug(className, "onAdminMessageieved", "NOT SURE WHAT THIS IS type = " + sm.type_);
	    }
    }

    /**
        Returns the part of the string before the first '/'.
    */
    
    private String cludgeParse(String strArray) {
		// "B/A" gives "B". A string with no '/' gives indexOf -1, and substring then throws
		// StringIndexOutOfBoundsException.
		return (strArray.substring(0, strArray.indexOf('/')));
    }    

    public CamConnection getCamConnection() 
    {
    	return camConnection;
    }
    
    public boolean isTradeConAvalible() 
    {
        return isTradeConAvalible;
    }

    public void setIsTradeConAvalible(boolean isTradeCon) 
    {
        // Only a true value wakes waiters. Setting false notifies no one, so handleLocalOutage
        // waits out its full timeout.
        isTradeConAvalible = isTradeCon;
		if(isTradeConAvalible) {
			//relese the lock on the connect thread
			synchronized (ACK_MONITOR) {
				ACK_MONITOR.notifyAll();
			}
		}
    }
    
    public void updateStatusTable(Hashtable statusTable) {
    }

	/**
	 * Method isReconnecting.
	 * @return boolean
	 */
	public boolean isReconnecting() 
	{
		return reconnecting;
	}

	/**
	 * Method setReconnecting.
	 * @param reconnecting The reconnecting to set
	 */
	public void setReconnecting(boolean reconnecting) 
	{
		this.reconnecting = reconnecting;
	}
	
	/**
	 * Each waiting sendCommand wakes with no reply set and so returns null. Clearing the map means
	 * their finally-block removals find nothing.
	 */
	private void unblockAllWaitingCommands() {
		synchronized (commandAckIDToTableSetContainerMap) {
			for (Iterator i = commandAckIDToTableSetContainerMap.values().iterator(); i.hasNext();) {
				TableSetContainer container = (TableSetContainer) i.next();
				synchronized (container) {
					container.notifyAll();
				}
			}
			commandAckIDToTableSetContainerMap.clear();
		}
	}
	
	/**
	 * The container is registered before sending, so commandAck can find it. Its lock is held
	 * across the send and the wait so a fast reply's notify is not lost. After COMMAND_TIMEOUT
	 * with no reply, the result is null.
	 */
	private TableSet sendCommand(String command)
	throws Throwable {
        String commandAckID = createCommandAckID();
        // 57: command message type
		SocketMessage sm = new SocketMessage((byte) 57, command, commandAckID);
		TableSetContainer container = new TableSetContainer();
		commandAckIDToTableSetContainerMap.put(commandAckID, container);
		try {
			synchronized (container) {
				camConnection.syncSendMessage(sm);
			    container.wait(COMMAND_TIMEOUT);
			}
		}
		finally {
			commandAckIDToTableSetContainerMap.remove(commandAckID);
		}
		return (container.getTableSet());
	}
	
    /**
     * Produces "0", "1", "2" and so on; static synchronized keeps ids distinct across instances
     * and threads.
     */
    private static synchronized String createCommandAckID() {
        return (Integer.toString(commandAckSeq++));
    }
	
	/**
	 * Decodes the payload as an ISO-8859-1 string into a TableSet and hands it to the waiter with
	 * the same ack id. A reply arriving after the waiter timed out finds no container and is
	 * dropped.
	 */
	void commandAck(SocketMessage sm)
	{
        try {
			//TODO: better encoding?
			TableSet tableSet = TableSet.decode(new String(sm.data_, "ISO8859-1"));
			TableSetContainer container = (TableSetContainer) commandAckIDToTableSetContainerMap.get(sm.ackId_);
			if (container != null) {
				synchronized (container) {
					container.setTableSet(tableSet);
					container.notifyAll();
				}
			}
		}
		catch (Throwable t) {
			Log.error("CamSocketFixConnection", "commandAck", t);
		}	
	}

	/**
	 * Columns are located by header name, so their order does not matter. A missing column leaves
	 * the field at 0 or null, and if a name repeats, its later column wins. For a header
	 * {"#","Status","TargetCompId"}, indexMap becomes [0,2,-1,1,-1,-1,-1].
	 */
	private StatsRow[] convertStatsTableSet(TableSet tableSet) {
		final String[] columnNames = new String[] { "#", "TargetCompId", "SenderCompId", "Status", "Blocked", "InSeqNo", "OutSeqNo" };
		//Tables are processed from the last to the first.
		List stats = new ArrayList();
		// Because tables are read from last to first, rows of the last table come first in the
		// result.
		for (int i = tableSet.size() - 1; i >= 0; i--) {
			Table table = tableSet.get(i);
			String[] columnNames2 = table.getHeader().data;
			int[] indexMap = new int[columnNames.length];
			Arrays.fill(indexMap, -1);
			for (int j = 0; j < columnNames2.length; j++) {
				for (int k = 0; k < columnNames.length; k++) {
					if (columnNames[k].equals(columnNames2[j])) {
						indexMap[k] = j;
						break;
					}
				}
			}
			String data[][] = table.getData();
			for (int j = 0; j < data.length; j++) {
				String row[] = data[j];
				StatsRow stat = new StatsRow();
				if (indexMap[0] >= 0) {
					try {
						// An unparsable number is ignored and leaves the field at 0.
						stat.setSessionNo(Integer.parseInt(row[indexMap[0]]));
					}
					catch (NumberFormatException nfe) {
						//do nothing
					}
				}
				if (indexMap[1] >= 0) {
					stat.setTargetCompId(row[indexMap[1]]);
				}
				if (indexMap[2] >= 0) {
					stat.setSenderCompId(row[indexMap[2]]);
				}
				if (indexMap[3] >= 0) {
					stat.setStatus(row[indexMap[3]]);
				}
				if (indexMap[4] >= 0) {
					stat.setBlocked(row[indexMap[4]]);
				}
				if (indexMap[5] >= 0) {
					try {
						stat.setInSeqNo(Long.parseLong(row[indexMap[5]]));
					}
					catch (NumberFormatException nfe) {
						//do nothing
					}
				}
				if (indexMap[6] >= 0) {
					try {
						stat.setOutSeqNo(Long.parseLong(row[indexMap[6]]));
					}
					catch (NumberFormatException nfe) {
						//do nothing
					}
				}
				stats.add(stat);
			}
		}
		return ((StatsRow[]) stats.toArray(new StatsRow[stats.size()]));
	}
    
    public void shutdown() {
    	// shuttingDown is set under the same monitor startListening checks, so a reconnect running
    	// in parallel cannot start a new reader afterwards.
    	synchronized (MINDER_THREAD_MONITOR) {
    		if (mThread != null) {
    			mThread.cease();
    		}
    		shuttingDown = true;
    	}
    	if (timer != null) {
    		timer.cancel();
    	}
    	// Read once into a local because closeConnection and handleLocalOutage set the field to
    	// null from other threads.
    	CamConnection connection = camConnection;
    	if (connection != null) {
    		connection.closeConnection();
    	}
    }
    
	public boolean sendOrderList(OrderList orderList) throws FixEngineException {
	    return false;
    }

    public void addStatusListener(IConnectionStatus statusListener) {
		// contains is checked first so the same listener is never notified twice by one
		// registration.
		if (!statusListeners.contains(statusListener)) {
			statusListeners.add(statusListener);
		}
	}

    public void removeStatusListener(IConnectionStatus statusListener) {
		if (statusListeners.contains(statusListener)) {
			statusListeners.remove(statusListener);
		}
	}
    
    //TODO: tighter scoping
	//Class to encapsulate a connection to the CamServer.
	class CamConnection 
	{
		/**
		 * One socket with buffered streams; a new instance is made per connection attempt.
		 */
		private Socket socket;
		private BufferedInputStream inStream;
		private BufferedOutputStream outStream;
		private String className = "CamSocketFixConn.CamConnection";
		
		private CamConnection(String serverId, int port) 
		throws UnknownHostException, IOException {
			try {
				Log.debug(className, "constructor", "connecting to Cameron Fix Engine at host :" + serverId + " on port :" + port);
				// Blocks until the connection is made or throws, so a constructed instance always
				// has open streams.
				socket = new Socket(serverId, port);
				//in & out streams
				outStream = new BufferedOutputStream(socket.getOutputStream());
				inStream = new BufferedInputStream(socket.getInputStream());
				Log.info(className, "constructor", "Opened socket connection to Cam Server for Trade communication");
			} catch (UnknownHostException ue) {
				throw ue;
			} catch (IOException ie)	{
				throw ie;
			}
		}
	
		/**
		 * Synchronized so that concurrent senders such as sendMessage, sendCommand and
		 * startTradeConnection cannot interleave bytes within one message.
		 */
		public synchronized void syncSendMessage(SocketMessage message) 
			throws IOException {
			message.writeMessage(outStream);
		}
	
		public SocketMessage readMessage() 
		throws IOException {
			return SocketMessage.readMessage(inStream);
		}
		
		public int getStatus() {
			// Socket.isConnected stays true after close once the socket has ever connected.
			if (socket.isConnected()) {
				return 1;
			} else {
				return 0;
			}
		}
		
		/**
		 * Closes the streams and the socket, then clears the outer flag and field. If any close
		 * throws IOException, the later steps, including clearing the flag and field, are skipped.
		 */
		protected void closeConnection() 
		{
			try {
				inStream.close();
				outStream.close();
				
				socket.close();
				isTradeConAvalible();
	
				CamSocketFixConnection.this.setIsTradeConAvalible(false);
				
				CamSocketFixConnection.this.camConnection = null;
				
			} catch (IOException e) {
				e.printStackTrace();
				Log.debug(className, "closeConnection()", "error closing connectinos");
			}
		
		}
	}
    
    /**
     * One s_stats row; fields whose column is absent keep their Java default values.
     */
    private class StatsRow {
    	
    	private int sessionNo;
    	private String targetCompId;
    	private String senderCompId;
    	private String status;
    	private String blocked;
    	private long inSeqNo;
    	private long outSeqNo;
    	
    	public String toString() {
    		// Space-separated in the same column order as the s_stats header list.
    		StringBuffer sb = new StringBuffer();
    		sb.append(sessionNo);
    		sb.append(' ');
    		sb.append(targetCompId);
			sb.append(' ');
			sb.append(senderCompId);
			sb.append(' ');
			sb.append(status);
			sb.append(' ');
			sb.append(blocked);
			sb.append(' ');
			sb.append(inSeqNo);
			sb.append(' ');
			sb.append(outSeqNo);
    		return (sb.toString());
    	}

        /**
         * Return blocked.
         * @return String
         */
        public String getBlocked() {
        	return (blocked);
        }

        /**
         * Set blocked.
         * @param blocked String
         */
        public void setBlocked(String blocked) {
            this.blocked = blocked;
        }

        /**
         * Return inSeqNo.
         * @return long
         */
        public long getInSeqNo() {
        	return (inSeqNo);
        }

        /**
         * Set inSeqNo.
         * @param inSeqNo long
         */
        public void setInSeqNo(long inSeqNo) {
            this.inSeqNo = inSeqNo;
        }

        /**
         * Return outSeqNo.
         * @return long
         */
        public long getOutSeqNo() {
        	return (outSeqNo);
        }

        /**
         * Set outSeqNo.
         * @param outSeqNo long
         */
        public void setOutSeqNo(long outSeqNo) {
            this.outSeqNo = outSeqNo;
        }

        /**
         * Return senderCompId.
         * @return String
         */
        public String getSenderCompId() {
        	return (senderCompId);
        }

        /**
         * Set senderCompId.
         * @param senderCompId String
         */
        public void setSenderCompId(String senderCompId) {
            this.senderCompId = senderCompId;
        }

        /**
         * Return sessionNo.
         * @return int
         */
        public int getSessionNo() {
        	return (sessionNo);
        }

        /**
         * Set sessionNo.
         * @param sessionNo int
         */
        public void setSessionNo(int sessionNo) {
            this.sessionNo = sessionNo;
        }

        /**
         * Return status.
         * @return String
         */
        public String getStatus() {
        	return (status);
        }

        /**
         * Set status.
         * @param status String
         */
        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Return targetCompId.
         * @return String
         */
        public String getTargetCompId() {
        	return (targetCompId);
        }

        /**
         * Set targetCompId.
         * @param targetCompId String
         */
        public void setTargetCompId(String targetCompId) {
            this.targetCompId = targetCompId;
        }
    }
    
    /**
     * Serves as both the lock a sendCommand caller waits on and the slot commandAck fills;
     * tableSet stays null until a reply arrives.
     */
    private class TableSetContainer {
    	
    	private TableSet tableSet;

		/**
		 * Return tableSet.
		 * @return TableSet
		 */
		public TableSet getTableSet() {
			return (tableSet);
		}

		/**
		 * Set tableSet.
		 * @param tableSet TableSet
		 */
		public void setTableSet(TableSet tableSet) {
			this.tableSet = tableSet;
		}
    }
}
