/*
 * Keeps one socket session open to a FIX engine, reads its framed messages on a dedicated thread
 * and reconnects after any failure. On connect it sends the persisted sequence numbers; once the
 * engine acknowledges, a stats query compares them with the engine's counts and sends a request
 * carrying 1 for each session the engine lags on. Each request that expects a reply gets a numeric
 * ack id, a 15-second timeout and a Response kept in asyncAckIDToResponseMap until the reply, the
 * timeout or a disconnect resolves it. A timer-driven StatusTask polls session states and tells
 * listeners when the engine or a tracked target changes state. connect() must run first to start
 * the reader thread and the polling.
 */
package com.brirador.sahara.server.cameron;

import com.cameronsystems.fix.message.Message;
import com.cameronsystems.fix.socketadapter.advanced.SocketMessage;
import com.cameronsystems.util.text.table.Table;
import com.cameronsystems.util.text.table.TableSet;
import com.brirador.sahara.communicator.IMessageProcessor;
import com.brirador.server.MessageSequenceNumberTable;
import com.brirador.utils.IConnectionStatus;
import com.brirador.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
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

class SocketClient implements Runnable
{

	/**
	 * Separate locks keep socket writes, connect and teardown, reader-thread startup and the
	 * blocking sequence-number query from contending with one another.
	 */
	private final Object 		SOCKET_WRITE_MONITOR = new Object();
	private final Object 		SOCKET_CONNECT_MONITOR = new Object();
	private final Object 		START_THREAD_MONITOR = new Object();
	private final Object		GET_SEQUENCE_NUMBERS_MONITOR = new Object();

	/**
	 * Codes stored in targetStatusMap and sent to listeners; StatusTask compares map entries
	 * against these same objects, so updates should store these constants rather than new
	 * Integers.
	 */
	static final Integer STATUS_UP = new Integer(1);
	static final Integer STATUS_DOWN = new Integer(0);
	static final Integer STATUS_UNKNOWN = new Integer(-1);
	
	private InputStream 		inputStream_;
	private OutputStream 		outStream_;
	private Socket 				socket_;
	private String 				ip_;
	private int 				port_;
	private String 				name_;
	private Thread 				socketReaderThread_;
	/**
	 * Only disconnect() clears this; the reader loop ends once it is false, and volatile lets the
	 * reader thread see the change.
	 */
	private volatile boolean 	running = true; 
	/**
	 * Incremented under the asyncAckIDToResponseMap lock, so each pending request gets a distinct
	 * id starting at 1.
	 */
	private int 				asyncAckIDCounter;
	/**
	 * Pending requests keyed by ack id string; an entry leaves on its reply, its timeout or
	 * endConnection, whichever takes it first, and the others then find nothing.
	 */
	Map asyncAckIDToResponseMap = Collections.synchronizedMap( new HashMap() );
	
	/**
	 * One timer thread runs the request timeouts and the StatusTask polls, so a slow callback
	 * delays the rest.
	 */
	private Timer                  	   timeOutTimer = new Timer();
	private MessageSequenceNumberTable messageSequenceNumberTable;
	private IMessageProcessor  	   messageProcessor;
	/**
	 * True only from the engine's acknowledgement of the connect request until endConnection;
	 * StatusTask reads it from the timer thread.
	 */
	private volatile boolean	   connected;
	
	/**
	 * Supplied by the caller: its keys are the tracked remote comp IDs plus FIX_ENGINE, and only
	 * keys already present get per-target updates.
	 */
	Hashtable						targetStatusMap;
	private List					statusListeners;
	/**
	 * Latest stats row per tracked remote comp ID; checkForSessionResets fills it, and the engine
	 * commands take their session numbers from it.
	 */
	private Map						remoteCompIDToStatusMap = Collections.synchronizedMap( new HashMap() );
	
	/**
	 * Only stores the collaborators; no socket, thread or poll exists until connect().
	 */
	public SocketClient(String name, String ip, int port, IMessageProcessor messageProcessor, Hashtable targetStatusMap, List statusListeners) throws Exception
	{
		ip_ = ip;
		port_ = port;
		name_ = name;
		this.messageProcessor = messageProcessor;
		this.targetStatusMap = targetStatusMap;
		this.statusListeners = statusListeners;
		this.messageSequenceNumberTable = MessageSequenceNumberTable.getInstance();
	}
	
	/**
	 * Runs before every read. It does nothing while a socket exists; otherwise it opens one and
	 * sends the connect request. connected stays false until the reply comes back on this same
	 * thread through processMessage, and a reply type other than 65, or a timeout, tears the
	 * socket down so that run() retries.
	 */
	private void verifyStreamsAvailable() throws Throwable
	{
		synchronized(SOCKET_CONNECT_MONITOR) 
		{
			if (socket_ == null)
			{
				Log.debug("SocketClient", "verifyStreamsAvailable", "Attempting to establish socket connection to Cameron engine.");
				// A failure here reaches run(), which waits a second and tries again.
				socket_ = new Socket(ip_, port_);
				outStream_ = new BufferedOutputStream(socket_.getOutputStream());
				inputStream_ = new BufferedInputStream(socket_.getInputStream());
				Log.notice("SocketClient", "verifyStreamsAvailable", "Socket connection to Cameron engine established.");
				
				Log.debug("SocketClient", "verifyStreamsAvailable", "Sending SocketMessage.CONNECT");
				sendAsynchronousMessage(
					new SocketMessage((byte)56, createConnectSequenceNumberString(), name_),
					new Response()
					{
						public void handleResponse(SocketMessage message)
						{
							if (message.type_ == 65)
							{
								Log.debug("SocketClient", "verifyStreamsAvailable", "SocketMessage.CONNECT resulted in SocketMessage.CONNECT_ACK");
								connectionEstablished();
							}
							else
							{
								Log.debug("SocketClient", "verifyStreamsAvailable", "SocketMessage.CONNECT did not result in SocketMessage.CONNECT_ACK");
								endConnection();
							}
						}
						public void handleTimeOut() 
						{
							Log.debug("SocketClient", "verifyStreamsAvailable", "SocketMessage.CONNECT attempt timed out.");
							endConnection();
						}
					}
				);
			}
		}
	}
	
	/**
	 * Builds the connect payload: one row per persisted session, keyed remote/local, holding the
	 * next number expected. For example, a stored 41 is sent as 42.
	 */
	private String createConnectSequenceNumberString()
	{
		TableSet	ts = new TableSet();
		
		ts.header(new String[]{"Session", "SeqNumber"});
		
		for (Iterator it = this.messageSequenceNumberTable.iterator(); it.hasNext(); )
		{
			MessageSequenceNumberTable.Row row = (MessageSequenceNumberTable.Row)it.next();
			
			ts.add(row.getRemoteCompID() + "/" + row.getLocalCompID(), true, new String[]{Long.toString(row.getMsgSeqNo() + 1)});
		}
		
		return ts.encode();
	}
	
	/**
	 * Runs on the reader thread once the connect is acknowledged. It marks the link up, then asks
	 * for stats on all sessions to rebuild remoteCompIDToStatusMap and find resets; a missing
	 * table or a timeout drops the connection.
	 */
	private void connectionEstablished()
	{
		Log.debug("SocketClient", "connectionEstablished", "Requesting stats.");
		connected = true;
		try
		{
			// The status task is queued first, so listeners hear the engine is up without waiting
			// for the stats reply.
			timeOutTimer.schedule(new StatusTask(this), 0);
			// Perform status to detect session resets.
		    sendCommand(
    			"s_stats all",
    			new TableSetResponse()
    			{
    				public void handleTableSet(TableSet ts)
    				{
    					if (ts == null)
    					{
    						Log.debug("SocketClient", "connectionEstablished", "Failed to obtain stats.");
    						endConnection();
    					}
    					else
						{
    						Log.debug("SocketClient", "connectionEstablished", "Stats obtained.");
    						Status statii[] = convertTableSetToStatusArray(ts);
    				        checkForSessionResets(statii);
						}
    				}
    				public void handleTimeOut() 
    				{
    					Log.debug("SocketClient", "connectionEstablished", "Request for stats timed out.");
    					endConnection();
    				}
    			}
    		);
		}
		catch (Throwable t)
		{
			endConnection();
		}
	}

    /**
     * Checks the statii elements for session resets, That is, examines the last message sequence id
     * received by the fix engine for a remote endpoint and compares with the last sequence number
     * we persisted. If ours is greater we assume a session reset and send a GET_MESSAGES_FROM 1
     * to the fix engine.
     * @param statii array of Status to check for session resets.
     */
    private void checkForSessionResets(Status statii[])
    {
        try
        {
            TableSet    ts = new TableSet();
            boolean     sessionReset = false;
            
            ts.header(new String[] { "Session", "SeqNumber" });
            
            for (int i=0; i < statii.length; i++)
            {
                Status  status = statii[i];
                
                // Only tracked targets are recorded, so connectTarget and the sequence-number
                // commands ignore every other session.
                if (targetStatusMap.containsKey(status.getRemoteCompID()))
                {
                	remoteCompIDToStatusMap.put(status.getRemoteCompID(), status);
                }
                
                // The table is read local first, remote second, which matches how
                // processProtocolMessage stores target then sender.
                long lastSeqno = messageSequenceNumberTable.getMessageSequenceNumber(status.getLocalCompID(), status.getRemoteCompID());
                
                Log.notice("SocketClient", "checkForSessionResets", status.getRemoteCompID() + "/" + status.getLocalCompID() + ": Last=" + lastSeqno + ", Engine=" + status.getInboundSequenceNumber());
                    
                // For example, persisted 120 against an engine count of 5 adds the row with value
                // 1; an equal or lower persisted number adds nothing.
                if (lastSeqno > status.getInboundSequenceNumber())
                {    
                    // Mark as session reset.
                    ts.add(status.getRemoteCompID() + "/" + status.getLocalCompID(), true, new String[] { "1" });
                    sessionReset = true;
                    
                    Log.notice("SocketClient", "checkForSessionResets", "Discovered reset for " + status.getRemoteCompID() + "/" + status.getLocalCompID());
                }
            }
            
            // Nothing is sent when no session lags; a reply type other than 67, or a timeout,
            // drops the connection.
            if (sessionReset)
            {
                Log.notice("SocketClient", "checkForSessionResets", "Requesting SocketMessage.GET_MESSAGES_FROM 1 for " + ts.size() + " target(s)." );
                sendAsynchronousMessage(
                    new SocketMessage((byte)66, ts.encode(), name_),
                    new Response()
                    {
                        public void handleResponse(SocketMessage message)
                        {
                            if (message.type_ != 67)
                            {
        						Log.debug("SocketClient", "checkForSessionResets", "SocketMessage.GET_MESSAGES_FROM request did not return SocketMessage.GET_MESSAGES_FROM_ACK");
                                endConnection();
                            }
                            else
        					{
        						Log.debug("SocketClient", "checkForSessionResets", "Received SocketMessage.GET_MESSAGES_FROM_ACK");		
        					}
                        }

                        public void handleTimeOut()
                        {
        					Log.debug("SocketClient", "checkForSessionResets", "SocketMessage.GET_MESSAGES_FROM request timed out.");
                            endConnection();
                        }
                    }
                );
            }
            
        }
        catch (Throwable t)
        {
            endConnection();
        }
    }

    /**
     * Converts a TableSet, that we expect to contain Status elements as rows into 
     * an array of Status objects.
     * @param ts TableSet to be converted.
     * @return array of Status objects created from the corresponding TableSet rows.
     */
    final Status[] convertTableSetToStatusArray(TableSet ts)
    {
        // Column names looked up in each table's header; a name's position in this array is its
        // index in columnNo.
        String  headerTokens[] = new String[] { "#", "TargetCompId", "SenderCompId", "Status", "Blocked", "InSeqNo", "OutSeqNo" };
        
        ArrayList   viewStatii = new ArrayList();
        
        // Tables are processed from last to first.
        for (int j=ts.size() - 1; j >= 0; j--)
        {
            Table table = ts.get(j);
            
            // Locate the tokens needed for the status object.
            String headerTokensInTable[] = table.getHeader().data;
            
            // A -1 marks a column absent from this table and leaves the matching Status field at
            // its default. For example, a header TargetCompId, #, Status gives columnNo[1]=0,
            // columnNo[0]=1 and columnNo[3]=2.
            int columnNo[] = new int[headerTokens.length];         
            Arrays.fill(columnNo, -1);
            
            for (int i=0; i < headerTokensInTable.length; i++)
            {
                for (int m=0; m < headerTokens.length; m++)
                {
                    if (headerTokens[m].equals(headerTokensInTable[i]))
                    {
                        columnNo[m] = i;
                        break;
                    }
                }
            }
            
            // Create Status objects from table rows.
            String  data[][] = table.getData();
            
            for (int i=0; i < data.length; i++)
            {
                String  tokens[] = data[i];
                
                Status status = new Status();
                
                if (columnNo[0] >= 0)
                {
                    try
                    {
                        status.setSessionID(tokens[columnNo[0]]);
                    }
                    catch (NumberFormatException ex)
                    {
                        // Trap    
                    }
                }
                
                if (columnNo[1] >= 0)
                {
                    status.setRemoteCompID(tokens[columnNo[1]]);
                }
                
                if (columnNo[2] >= 0)
                {
                    status.setLocalCompID(tokens[columnNo[2]]);
                }
                
                if (columnNo[3] >= 0)
                {
                    // Any value other than exactly UP counts as down.
                    status.setUp("UP".equals(tokens[columnNo[3]]));
                }
                
                if (columnNo[5] >= 0)
                {
                    try
                    {
                        // An unparseable number is ignored: the field keeps its default and the
                        // row is still added.
                        status.setInboundSequenceNumber(Long.parseLong(tokens[columnNo[5]]));
                    }
                    catch (NumberFormatException ex)
                    {
                        // Trap    
                    }
                }
                
                if (columnNo[6] >= 0)
                {
                    try
                    {
                        status.setOutboundSequenceNumber(Long.parseLong(tokens[columnNo[6]]));
                    }
                    catch (NumberFormatException ex)
                    {
                        // Trap    
                    }
                }
                
                viewStatii.add(status);
            }
        }
        
        // Create array of status objects.
        Status statii[] = new Status[viewStatii.size()];
        
        // Rows of the last table come first and each table keeps its own row order;
        // getMessageSequenceNumbers reads element 0.
        viewStatii.toArray(statii);
        
        return statii;
    }

	/**
	 * Reader thread body. The inner loop connects when needed and handles one message per pass.
	 * Any error, including the engine closing the socket, drops the connection, and the outer loop
	 * retries after a second until disconnect() clears running.
	 */
	public void run()
	{
		Log.debug("SocketClient", "run", "Socket reader thread started.");		
		while (running)
		{
			try
			{
				while (running)
				{
					verifyStreamsAvailable();
					processMessage();
				}
			}
			catch (Throwable t)
			{	
			    // Read before endConnection clears it, so only a real drop triggers the immediate
			    // poll that reports everything down.
			    boolean wasConnected = connected;
				endConnection();
				if (wasConnected) // i.e. have just disconnected
				{
					// update state of things using targetStatusMap and fire status notifications to listeners.
					timeOutTimer.schedule(new StatusTask(this), 0); 
				}
				delay(1000);
			}
		}
		// Final teardown after disconnect(); endConnection returns at once if the socket is
		// already closed.
		endConnection();
	}
			
	/**
	 * Sleeps and ignores interruption, so an interrupt only shortens the wait and does not end the
	 * reader thread.
	 */
	private void delay(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			// Intentionally empty
		}
	}
			
	/**
	 * Idempotent teardown that returns early when no socket is open. Close errors are ignored and
	 * each field is set to null, so the next verifyStreamsAvailable reconnects. Pending requests
	 * then get handleTimeOut; a handler that calls endConnection again returns at the null check,
	 * because this monitor is re-entrant.
	 */
	private void endConnection()
	{
		try
		{
			synchronized(SOCKET_CONNECT_MONITOR) 
			{
				if (socket_ == null)
					return;
				Log.debug("SocketClient", "endConnection", "Breaking socket to Cameron engine.");
				connected = false;
				if (outStream_ != null)
					try { outStream_.close(); } catch (Throwable t) { }
					finally{ outStream_ = null; }
				if (inputStream_ != null)
					try { inputStream_.close(); } catch (Throwable t) { }
					finally{ inputStream_ = null; }
				if (socket_ != null)
					try { socket_.close(); } catch (Throwable t) { }
					finally{ socket_ = null; }
							
				// Cancel any pending async message timeouts and alert the callers.
				synchronized (asyncAckIDToResponseMap)
				{
					for (Iterator it = asyncAckIDToResponseMap.entrySet().iterator(); it.hasNext(); )
					{
						Map.Entry ent = (Map.Entry)it.next();
						Response callback = (Response)ent.getValue();
						callback.getTimerTask().cancel();
						callback.handleTimeOut();
					}
						// Cleared while still holding the map lock, so queued timeout tasks find
						// nothing to remove and no callback fires twice.
						asyncAckIDToResponseMap.clear();
				}
			}
		}
		catch (Throwable t) { }
	}
	
	/**
	 * Blocks until one message arrives. A reply type is matched to its pending request by ack id,
	 * and a reply whose request already timed out is dropped. Types 52 to 54 start an immediate
	 * status poll, and any other type throws so that run() reconnects.
	 */
	private void processMessage() throws Throwable
	{
		SocketMessage socketMessage = SocketMessage.readMessage(inputStream_);
		
		switch (socketMessage.type_)
		{
			// If a message is received then route the message to the client's 
			// application message handlers.
			case 48:
				processProtocolMessage(socketMessage);
				break;
				
			// If an acknowledgement is received find the callback object for the message
			// and pass the message to it.
			case 50:
			case 51:
			case 64:
			case 65:
			case 67:
				Response response = (Response)asyncAckIDToResponseMap.remove(socketMessage.ackId_);
				if (response != null)
				{
					response.cancelTimerTaskAndHandleResponse(socketMessage);
				}
				break;
			case 52:
			case 53:
			case 54:
                timeOutTimer.schedule(new StatusTask(this), 0); 
                break;				
			default:
			    Log.error("SocketClient", "processMessage", "Received unknown message type: " + socketMessage.type_);
			    throw new Exception(name_ + ": Unknown SocketMessage type " + socketMessage.type_);
		}
	}
	
	/**
	 * Records the sequence number under the message's target (tag 56) and sender (tag 49) before
	 * handing the message on, so the next connect resumes after it. Handler errors are only
	 * logged; a type 50 message with the same ack id is still sent back. A parse failure
	 * propagates to run().
	 */
	private void processProtocolMessage(SocketMessage socketMessage) throws Throwable
	{
		Message message = new Message(socketMessage.data_);
		
		// Pull message sequence number.
		long seqNumber = message.getMessageSeq();
		
        String senderCompID = message.getValue(49);
        String targetCompID = message.getValue(56);
        
		messageSequenceNumberTable.setMessageSequenceNumber(targetCompID, senderCompID, seqNumber); 
		
        try
        {
        	// ISO-8859-1 maps each byte to one char, so the raw message text is kept unchanged.
        	messageProcessor.handleIncomingMessageObject(new String(socketMessage.data_, "ISO8859-1"));
        }
        catch(Throwable t)
        {
        	Log.error("SocketClient", "processProtocolMessage", t);
        }
		
		// ACK message to the cameron fix engine.
		sendMessage(new SocketMessage((byte)50, null, socketMessage.ackId_));
	}
	
	/**
	 * Starts the reader thread at most once; the first status poll runs after 3 seconds, then one
	 * every 10 seconds.
	 */
	public void connect()
	{
		synchronized(START_THREAD_MONITOR) 
		{
			if (socketReaderThread_ == null)
			{
				Log.debug("SocketClient", "connect", "Starting socket reader thread.");
				socketReaderThread_ = new Thread(this);
				socketReaderThread_.setName("Cameron Socket Reader Thread");
				socketReaderThread_.start();
				timeOutTimer.schedule(new StatusTask(this), 3000, 10000);
			}
		}
	}
	
	/**
	 * running is cleared first so the reader does not reconnect, and closing the socket ends its
	 * blocked read. connect() does nothing afterwards because the thread field stays set.
	 */
	public void disconnect()
	{
		Log.debug("SocketClient", "disconnect", "Terminating connection.");
		running = false;
		endConnection();
		timeOutTimer.cancel();
	}
			
	/**
	 * Sends the command text as type 57; the reply reaches the callback through the ack-id path in
	 * processMessage.
	 */
	public void sendCommand(String command, TableSetResponse callback) throws Throwable
	{
		sendAsynchronousMessage(
			new SocketMessage((byte)57, command.getBytes("ISO8859-1")),
			callback
		);
	}
	
	/**
	 * The id is assigned, the callback registered and the message written while the map lock is
	 * held, so the reply cannot arrive before its entry and ids reach the socket in order. The
	 * timeout fires after 15 seconds unless a reply or endConnection removes the entry first. If
	 * the write throws, the entry stays and its timeout still fires. For example, the first
	 * request goes out with ack id 1.
	 */
	void sendAsynchronousMessage(SocketMessage message, final Response callback) throws Throwable
	{
		synchronized (asyncAckIDToResponseMap)
		{
			final String ackId = message.ackId_ = Integer.toString(++asyncAckIDCounter);
			asyncAckIDToResponseMap.put(ackId, callback);
			TimerTask timerTask = new TimerTask()
			{
				public void run() 
				{
					Object obj = asyncAckIDToResponseMap.remove(ackId);
					if (obj != null)
					{
						((Response)obj).handleTimeOut();
					}
				}
			};
			callback.setTimerTask(timerTask);
			timeOutTimer.schedule(timerTask, 15000);
			sendMessage(message);
		}	
	}
					
	/**
	 * Writes come from the reader, timer and caller threads, and this lock keeps their messages
	 * from interleaving on the stream.
	 */
	void sendMessage(SocketMessage message) throws Throwable
	{
		// Only allow one thread to write to the socket at a time.
		synchronized(SOCKET_WRITE_MONITOR) 
		{
			message.writeMessage(outStream_);
		}
	}
	
    /**
     * Notifies listeners in list order while holding the list's lock; a listener that throws is
     * logged and the rest still run.
     */
    final void fireStatusNotification(String ep, Integer status)
    {
    	int intStatus = status.intValue();
        synchronized (statusListeners)
        {
            for (int i = 0; i < statusListeners.size(); i++)
            {
            	  IConnectionStatus listener = (IConnectionStatus)statusListeners.get(i);
                try
                {
                	  listener.notifyStatus(ep, intStatus);
                }
                catch (Throwable t)
                {
                	  Log.error("SocketClient", "fireStatusNotification", t);
                }
            }
        }
    }
    
    /**
     * Connects to the designated target. Note muct be logged in first.
     * @param target the remote target ID of the fix gateway that should be connected.
     */
    void connectTarget(String target) throws Throwable
    {
        Status  status = (Status) remoteCompIDToStatusMap.get(target);
        
        // Unknown targets are ignored silently; the map is only filled after the stats exchange
        // that follows a connect.
        if (status == null)
            return;
                
        Log.notice("SocketClient", "connectTarget", "Attempting to connect to " + status.getRemoteCompID() + "/" + status.getLocalCompID());
        
        // The reply and a timeout are both ignored.
        sendCommand(
        	"s_connect #" + status.getSessionID(),
 			new TableSetResponse()
			{
				public void handleTableSet(TableSet ts){}
				public void handleTimeOut(){}
			}
		);
    }
    
    /**
     * Requests that the specified targets should be disconnected and their
     * sequence numbers reset to 1.
     * @param targets String array containing the remote ids of the targets to reset.
     */
    void resetTargets(String targets[]) throws Throwable
    {
        for (int i=0; i < targets.length; i++)
        {
        	// Targets with no recorded status are skipped.
        	Status status = (Status) remoteCompIDToStatusMap.get(targets[i]);
            
        	if (status != null)
            {
                Log.notice("SocketClient", "resetTargets", "Disconnecting and resetting " + status.getRemoteCompID() + "/" + status.getLocalCompID());

                // Disconnect session.
                sendCommand(
                	"s_disconnect #" + status.getSessionID(),
         			new TableSetResponse()
        			{
        				public void handleTableSet(TableSet ts)
        				{
        					try
        					{
        		                // Reset session.
        		                sendCommand(
        		                	"s_reset #" + status.getSessionID(),
        		         			new TableSetResponse()
        		        			{
        		        				public void handleTableSet(TableSet ts)
        		        				{
        		        				}
        		        				public void handleTimeOut()
        		        				{
        		        				}
        		        			}
        		        		);
        					}
        					catch (Throwable t){}
        				}
        				public void handleTimeOut(){}
        			}
        		);
            }
        }

    }
    
    /**
     * Sends the engine command that sets the inbound number for the endpoint's session. An unknown
     * endpoint is only logged, and the reply is ignored.
     */
    void setInboundMessageSequenceNumber(String remoteEndpoint, int msgSeqNumber) throws Throwable
    {
        Log.notice("SocketClient", "setInboundMessageSequenceNumber", "Setting inbound message sequence number of " + remoteEndpoint + " to " + msgSeqNumber + ".");            
    	Status  status = (Status)remoteCompIDToStatusMap.get(remoteEndpoint);
                
        if (status != null)
        {
            sendCommand(
            	"s_in_seq_number #" + status.getSessionID() + " " + msgSeqNumber,
     			new TableSetResponse()
    			{
    				public void handleTableSet(TableSet ts)
    				{
    				}
    				public void handleTimeOut()
    				{
    				}
    			}
    		);
     	}        
    }
    
    /**
     * Same as setInboundMessageSequenceNumber, but for the outbound number.
     */
    void setOutboundMessageSequenceNumber(String remoteEndpoint, int msgSeqNumber) throws Throwable
    {
        Log.notice("SocketClient", "setOutboundMessageSequenceNumber", "Setting outbound message sequence number of " + remoteEndpoint + " to " + msgSeqNumber + ".");            
        Status  status = (Status) remoteCompIDToStatusMap.get(remoteEndpoint);
                
        if (status != null)
        {
            sendCommand(
            	"s_out_seq_number #" + status.getSessionID() + " " + msgSeqNumber,
     			new TableSetResponse()
    			{
    				public void handleTableSet(TableSet ts)
    				{
    				}
    				public void handleTimeOut()
    				{
    				}
    			}
    		);
     	}        
    }
    
    /**
     * Obtains the inbound and outbound sequence numbers for the remote endpoint. Note must be logged on first.
     * @param remoteEndpoint remote comp id.
     * @param numbers receives the inbound sequence number at index 0 and the outbound one at index 1.
     */
    public void getMessageSequenceNumbers(String remoteEndpoint, int numbers[]) throws Throwable
    {
        Log.notice("SocketClient", "getMessageSequenceNumbers", "Requesting sequence numbers for " + remoteEndpoint + ".");
        
        Status  status = (Status)remoteCompIDToStatusMap.get(remoteEndpoint);
        
        if (status == null)
            throw new RuntimeException("Unknown remote compID: " + remoteEndpoint);

        // A one-element array lets the callbacks set a flag that the waiting thread reads.
        final boolean done[] = new boolean[1];
        // The lock is held while sending, and wait() releases it so the callback on the reader
        // thread can enter and notify. The caller therefore blocks until a reply or the 15-second
        // timeout; after a timeout or an empty reply, numbers keeps its earlier values.
        synchronized (GET_SEQUENCE_NUMBERS_MONITOR)
        {            
           sendCommand("s_stats #" + status.getSessionID(), new TableSetResponse()
                {
                    public void handleTableSet(TableSet ts)
                    {
                        try
                        {
                            if (ts != null)
                            {
                                Status  statii[] = convertTableSetToStatusArray(ts);
                                
                                if (statii.length > 0)
                                {
                                    Status  actualStatus = statii[0];
                                    
                                    // Only the first row is read, and its values are narrowed to
                                    // int.
                                    numbers[0] = (int) actualStatus.getInboundSequenceNumber();
                                    numbers[1] = (int) actualStatus.getOutboundSequenceNumber();
                                }
                            }
                        }
                        finally
                        {
                            synchronized (GET_SEQUENCE_NUMBERS_MONITOR)
                            {
                                done[0] = true;
                                GET_SEQUENCE_NUMBERS_MONITOR.notifyAll();
                            }
                        }
                    }
                    
                    public void handleTimeOut()
                    {
                        synchronized (GET_SEQUENCE_NUMBERS_MONITOR)
                        {
                            done[0] = true;
                            GET_SEQUENCE_NUMBERS_MONITOR.notifyAll();
                        }
                    }
                }
            );
            
           // The loop re-checks this caller's own flag, because notifyAll also wakes callers
           // waiting on other requests.
           while (!done[0])
           {
               GET_SEQUENCE_NUMBERS_MONITOR.wait();
           }
        }
    }
    
    /**
     * Timer job that publishes status changes. A TimerTask cannot be scheduled twice, so every
     * schedule call creates a new instance.
     */
    static class StatusTask extends TimerTask
    {
    	final SocketClient client;
    	
    	private StatusTask(SocketClient sc)
    	{
    		client = sc;
    	}
    	
	    /**
	     * While connected, it reports the engine up once, then asks for stats and notifies only
	     * tracked targets whose up or down state changed. When disconnected and the engine is not
	     * yet marked down, it sets every entry down, FIX_ENGINE included, and announces each one.
	     * Errors are swallowed because an exception escaping a TimerTask would end the timer
	     * thread, stopping all timeouts and polls.
	     */
	    public void run()
		{
			try
			{
				Integer fixEngineStatus = (Integer)client.targetStatusMap.get("FIX_ENGINE");
				if (client.connected)
				{
					// fire FIX ENGINE status message as relevant
					if (fixEngineStatus != STATUS_UP)
					{
						client.targetStatusMap.put("FIX_ENGINE", STATUS_UP);
						client.fireStatusNotification("FIX_ENGINE", STATUS_UP);
					}
					
					// send request for status
					client.sendCommand(
			    			"s_stats all",
			    			new TableSetResponse()
			    			{
			    				public void handleTableSet(TableSet ts)
			    				{
			    					if (ts != null)
			    					{
			    						Status statii[] = client.convertTableSetToStatusArray(ts);
			    						// fire relevant status messages
			    						for (int i = 0; i < statii.length; i++)
			    						{
											Status status = statii[i];
											
			                                if (client.targetStatusMap.containsKey(status.getRemoteCompID()))
			                                {
			                                    // For example, a DOWN row for a target stored as up
			                                    // stores STATUS_DOWN and fires one notification; an
			                                    // unchanged state fires none.
			                                    Integer statusInt = status.isUp() ? STATUS_UP : STATUS_DOWN;
			                                    if ((Integer)client.targetStatusMap.get(status.getRemoteCompID()) != statusInt)
			                                    {
			                                    	  client.targetStatusMap.put(status.getRemoteCompID(), statusInt);
			                                    	  client.fireStatusNotification(status.getRemoteCompID(), statusInt);
			                                    }
			                                }
			    						}
			    					}
			    				}
			    				public void handleTimeOut() 
			    				{
			    					
			    				}
			    			}
			    		);
				}
				else if (fixEngineStatus != STATUS_DOWN)
				{
					// update state of things using targetStatusMap and fire status notifications to listeners
					client.targetStatusMap.put("FIX_ENGINE", STATUS_DOWN);
					// Holding the Hashtable's lock keeps other updates out while its entries are
					// iterated and rewritten.
					synchronized(client.targetStatusMap)
					{
						for (Iterator it = client.targetStatusMap.entrySet().iterator(); it.hasNext(); )
						{
							Map.Entry entry = (Map.Entry)it.next();
							entry.setValue(STATUS_DOWN);
							client.fireStatusNotification((String)entry.getKey(), STATUS_DOWN);
						}
					}
				}
			}
			catch(Throwable t)
			{
								
			}
		}	   	
    }
}
