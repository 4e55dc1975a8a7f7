/*
 * Connects to a FIX engine through a socket middleware interface, receives its events and keeps a
 * table of per-target connection status that registered status listeners are told about. init
 * reads the properties, connects, then calls setFirms, which fills targetHt with 0 (down) or 1
 * (up) per compID, checks each against the engine's session IDs and may issue one connect command.
 * Losing the engine (failed connect, engine-shutdown event) marks everything down and starts a
 * single background thread that retries every second and then re-runs setFirms. Inbound messages,
 * restored messages and outbound messages of type "3" go to the message processor, while operator
 * commands go through operate. srv is shared by all these paths and is null whenever the engine is
 * treated as down.
 */
package com.brirador.server;

import com.brirador.message.Message;
import com.brirador.message.OrderList;
import com.brirador.neuron.client.Gap;
import com.brirador.sahara.communicator.IMessageProcessor;
import com.brirador.utils.IConnectionStatus;
import com.brirador.utils.Log;
import com.brirador.utils.StatusGatherer;
import com.brirador.utils.properties.PropertyFile;
import com.javtech.coppelia.OperatorData;
import com.javtech.coppelia.middleware.MiddlewareConfig;
import com.javtech.coppelia.middleware.MiddlewareEvent;
import com.javtech.coppelia.middleware.MiddlewareEventListener;
import com.javtech.coppelia.middleware.MiddlewareInterface;
import com.javtech.coppelia.middleware.MiddlewareInterfaceFactory;
import com.javtech.coppelia.middleware.MiddlewareStringData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JavSocketFixConnection extends MiddlewareEventListener implements IFixConnection {

	/**
	 * Key under which targetHt stores the engine's own status next to the firm compIDs;
	 * notifyStatus sends it first and skips it when sending the firm entries.
	 */
	private static final String FIX_ENGINE = "FIX_ENGINE";
	/**
	 * Attempt count meaning no handleSessionOutage retry loop is running for a target;
	 * notifySessionOutage only reports a target down while its count equals this.
	 */
	private static final Integer ZERO = new Integer(0);
	String className = "JavSocketFixConnection";
	/**
	 * Engine handle shared by every path. Null means down: getFixEngineStatus reports 0, operate
	 * and sendMessage refuse to run, and the reconnect thread loops until getConnection sets it
	 * again.
	 */
	MiddlewareInterface srv;
	ArrayList adminListeners = new ArrayList();
	ArrayList messageListeners = new ArrayList();
	/**
	 * Maps compIDs and FIX_ENGINE to Integer status, 1 up and 0 down. getTargetStatus returns this
	 * same object, so callers see later changes.
	 */
	Hashtable targetHt = new Hashtable();
	/**
	 * Per-target number of the handleSessionOutage attempt in progress, reset to ZERO on success
	 * or on a session-connected event; guarded by synchronizing on this table.
	 */
	Hashtable targetReconnectAttempts = new Hashtable();
	String host;
	int port;
	IMessageProcessor messageProcessor;

	int localReconnDelay;
	int remoteReconnDelay;
	
	/**
	 * Attempt count for handleSessionOutage; setFirms also uses it, as a switch only, to decide
	 * whether to send one connect command to a down firm.
	 */
	private int fixAutoconnectRetries;
	private int fixAutoconnectRetryInterval;

	/**
	 * Cleared by setFirms(null); while false, session-connected events leave targetHt alone and
	 * the reconnect paths do not re-run setFirms.
	 */
	boolean isAdmin = true;
	 
	/**
	 * Filled at most once by acquireCompIdsKnownByFixEngine and kept for the life of the object.
	 */
	private Set compIdsKnownByFixEngine;
	/**
	 * CompIDs that passed the engine check in the last setFirms run made while srv was set.
	 * testConnectionStatus and getMessageSeqNo only query targets listed here. The list is
	 * replaced as a whole and is volatile, so other threads see the new list.
	 */
	private volatile ArrayList connectionList = new ArrayList();
	/**
	 * True while a reconnect thread is running; set inside the synchronized startReconnectThread
	 * and cleared by the thread itself.
	 */
	private volatile boolean reconnectThreadStarted;

    private FixConnectionConfig fixConnectionConfig;

	public JavSocketFixConnection() {
	}

    public boolean init(final FixConnectionConfig fixConnectionConfig) {
        this.fixConnectionConfig = fixConnectionConfig;
        // Seeds the engine entry as down before any connect attempt, so the table holds an engine
        // status even if connecting fails.
        targetHt.put(FIX_ENGINE, new Integer(0));
        PropertyFile props = fixConnectionConfig.getProperties();
        String[] firms = fixConnectionConfig.getFirms();
        IMessageProcessor parser = fixConnectionConfig.getMessageProcessor();
        localReconnDelay = props.getFixLocalReconnectDelay();
        remoteReconnDelay = props.getFixRemoteReconnectDelay();
        fixAutoconnectRetries = props.getFixAutoconnectRetries();
        fixAutoconnectRetryInterval = props.getFixAutoconnectRetryInterval();

        host = props.getFixHost();
        port = props.getFixPort();

        messageProcessor = parser;
        // Connecting before setFirms lets setFirms check firms against the live engine. If this
        // fails, setFirms marks everything 0 and calls handleLocalOutage, whose second
        // startReconnectThread call returns early because the flag is already set.
        boolean gotIt = getConnection();
        if (!gotIt) {
            startReconnectThread();
        }
        // setFirms failures are logged and not passed on, so the return value reflects only the
        // first connect attempt.
        try {
            setFirms(firms);
        } catch (Exception e) {
            Log.error(className, "init()", "problems setting firms");
        }
        return gotIt;
    }

    /**
     * Returns the sessions that are not "Fix Queue Sessions", those that
     * represent "remote clients" for check-remote derived disconnect
     * suppression.
     * 
     * @return String[] of all engine session IDs except the configured queue compIDs
     * @throws Exception
     */
    private String[] getCheckRemoteSessionIDs() throws Exception {
        // With the property unset, split yields one empty string, which removes nothing real.
        // Example: engine sessions A, B and Q with FIX_QUEUE_COMPIDS "Q" returns A and B, in
        // HashSet order. The method reads srv, so it runs only after srv has been assigned.
        final String[] configuredQueues = this.fixConnectionConfig.getProperties().getProperty(
                "FIX_QUEUE_COMPIDS","").split(",");
        Set fixQueueComps = new HashSet();
        for (int i = 0; i < configuredQueues.length; i++) {
            fixQueueComps.add(configuredQueues[i]);
        }
        String[] sessions = this.srv.getAllSessionIDs();
        Set remoteSessions = new HashSet();
        for (int i = 0; i < sessions.length; i++) {
            remoteSessions.add(sessions[i]);
        }        
        remoteSessions.removeAll(fixQueueComps);
        sessions = new String[remoteSessions.size()];
        remoteSessions.toArray(sessions);
        return sessions;
    }
    
	/**
	 * Builds a fresh interface from the stored host and port and registers this listener before
	 * configuring. The config subscribes to global, application and session messages, session
	 * events and outbound-message events for every engine session, with CheckRemote limited to the
	 * non-queue sessions. On any exception the listener is detached and srv is set to null, so a
	 * failed attempt leaves the engine marked down. A null host returns false without touching
	 * srv.
	 */
	public boolean getConnection() {
		boolean out = false;
		if (host != null) {
    		try{
    			srv = MiddlewareInterfaceFactory.getSocketMiddlewareInterface(host, port, "all");
    			srv.addMiddlewareEventListener(this);
    			MiddlewareConfig config = srv.getMiddlewareConfig();
    			config.InMsgFormat = 0;
    			config.GlobalMessages = true;
    			config.ApplicationMessages = true;
    			config.SessionMessages = true;
    			config.SessionEvents = true;
    			config.OutMsgEvents = true;
    			config.CheckRemote = getCheckRemoteSessionIDs();
    			config.SessionIDs = srv.getAllSessionIDs();
    			config.MessageTypes = new String[0];
    			srv.setMiddlewareConfig(config);
    			out = true;
    			Log.notice(className, "getConnection", "Fix Engine connected");
    		}catch(Exception e){
    			try {
    			    if (srv != null) {
    			        srv.removeMiddlewareEventListener(this);
    			    }
                } catch (Exception e1) {
                //don't freak about this one
                }
    			srv = null;
    		}
		}
		return out;
	}
	/**
	 * Same steps as the no-argument version but with the given host and port, which are not
	 * stored; the reconnect thread still uses the fields.
	 */
	public boolean getConnection(String host, int port) {
		boolean out = false;
		if (host != null) {
    		try{
    			srv = MiddlewareInterfaceFactory.getSocketMiddlewareInterface(host, port, "all");
    			srv.addMiddlewareEventListener(this);
    			MiddlewareConfig config = srv.getMiddlewareConfig();
    			config.InMsgFormat = 0;
    			config.GlobalMessages = true;
    			config.ApplicationMessages = true;
    			config.SessionMessages = true;
    			config.SessionEvents = true;
    			config.OutMsgEvents = true;
    			config.CheckRemote = getCheckRemoteSessionIDs();
    			config.SessionIDs = srv.getAllSessionIDs();
    			config.MessageTypes = new String[0];
    			srv.setMiddlewareConfig(config);
    			out = true;
    			Log.notice(className, "getConnection", "Fix Engine connected");
    		}catch(Exception e){
    			try {
    			    if (srv != null) {
    			        srv.removeMiddlewareEventListener(this);
    			    }
                } catch (Exception e1) {
                //don't freak about this one
                }
    			srv = null;
    		}
		}
		return out;
	}
	/**
	 * Asks the fix server to resend the messages in the gap's sequence range
	 * for the gap's target.
	 * 
	 * @param gap
	 */
	public void restore(Gap gap) throws FixEngineException {
		Log.debug("JavSocketFixConnection", "restore",
				"Calling restore " + gap.toString());

		// Any failure, including srv being null, is logged and rethrown as one generic
		// FixEngineException.
		try {
			srv.restoreMessages(gap.getTarget(), gap.getStartSeqNum(), gap
					.getEndSeqNum());
		} catch (Exception e) {
			Log.error(className,
					"restore " + gap.getTarget() + "," + gap.getStartSeqNum()
							+ "," + gap.getEndSeqNum() + ")", e.getMessage(), e);
			throw new FixEngineException("Server Outage",
					1);
		}
	}
	/**
	 * Used to end of day all targets.
	 * 
	 * @param String []
	 *            targets - An array of strings specifying the targets to eod.
	 * @exception FixEngineException
	 *                thrown if a problem occurs issuing the command to the Fix
	 *                engine
	 */
	public void endOfDay(String[] targets) throws FixEngineException {
		// attempt to disconnect any address that is connect.
		// then eod all targets
		String output = "";
		// Works in two passes: first it disconnects targets that testConnectionStatus reports as 1
		// (only those in connectionList), then it sends eod for every target. Failures are logged
		// by disconnectID and operate instead of being thrown.
		int length = targets.length;
		for (int i = 0; i < length; i++) {
			if (1 == testConnectionStatus(targets[i])) {
				Log.debug("JavSocketFixConnection", "endOfDay",
						"disconnecting " + targets[i]);
				output += (disconnectID(targets[i])) + "\n";
			}
		}
		for (int i = 0; i < length; i++) {
			Log.debug(className, "endOfDay", "eod " + targets[i]);
			output += operate("eod " + targets[i]) + "\n";
		}
	}
	/**
	 * Performs a disconnect command. No problem if the target is already
	 * disconnected; failures are logged.
	 * 
	 * @param String
	 *            target - Which session on the fix server to disconnect
	 */
	private String disconnectID(String target) throws FixEngineException {
		String method = "disconnectID(" + target + ")";
		String out = "";
		try {
			// The status is set to 0 only if the command returns without throwing; listeners are
			// not told here.
			out = srv.operatorCommand("disconnect " + target);
			targetHt.put(target, new Integer(0));
			Log.debug("JavSocketFixConnection", "disconnectID",
					"Output from disconnect is : " + out);
		} catch (Exception e) {
			Log.info(className, method, "Server outage, will attempt to manage",e);
		}
		return out;
	}

	public void addStatusListener(IConnectionStatus aListener) {
		// contains uses equals, so a listener equal to one already registered is not added twice.
		if (!adminListeners.contains(aListener)) {
			adminListeners.add(aListener);
		}
	}

	public void removeStatusListener(IConnectionStatus aListener) {
		if (adminListeners.contains(aListener)) {
			adminListeners.remove(aListener);
		}
	}

	public Hashtable getTargetStatus() {
		return targetHt;
	}

	/**
     * Retrieves the compIDs known by the FIX engine on the first call and stores the 
     * values so that subsequent calls return quickly. 
     *
     * @throws FixEngineException if the method was unable to acquire the known comp IDs.
     */
    private synchronized void acquireCompIdsKnownByFixEngine() throws FixEngineException {
        // The method is synchronized, so concurrent setFirms calls from the reconnect thread and
        // handleSessionOutage fill the set only once. A failure leaves the field null, so the next
        // call tries again.
        if (this.compIdsKnownByFixEngine != null) {
            return;
        }
        try {
        	HashSet sessionIDs = new HashSet();
        	String[] sid = srv.getAllSessionIDs();
        	for (int i = 0; i < sid.length; i++) {				
				sessionIDs.add(sid[i]);
			}
            this.compIdsKnownByFixEngine = sessionIDs;
        }
        catch (Throwable cause) {
            throw new FixEngineException("Failed to acquire the compIDs known by the FIX Engine.", cause);
        }
    }

	/**
	 * Registers the targets whose connection status is tracked. A null array
	 * turns administrative mode off.
	 * 
	 * @param String
	 *            []-A string array of target compIDs.
	 */
	public void setFirms(String[] firms) throws FixEngineException {
		// First pass gives every firm a starting status, and the second pass checks the engine and
		// refines it. Example: firms {PAPER, FIX_ENGINE, X, Y} with the engine up and knowing X
		// but not Y gives PAPER 1, FIX_ENGINE 1, X from its operator data, Y 0 with a warning, and
		// connectionList [X]. With the engine down, all entries end at 0, because
		// handleLocalOutage also clears PAPER.
		String method = "setFirms(" + firms + ")";

		if (firms != null) {
			try {
				// This call also writes the FIX_ENGINE entry as a side effect.
				int fixEngineStatus = getFixEngineStatus();
				boolean serverOutage = fixEngineStatus == 0;
    				for (int index = 0; index < firms.length; index++) {
    					if ("PAPER".equals(firms[index])) {
            			    targetHt.put(firms[index], new Integer(1));
    					} else if (FIX_ENGINE.equals(firms[index])) {
    					    if (serverOutage) {
    					        targetHt.put(firms[index], new Integer(0));
    					    } else {
        						targetHt.put(firms[index], new Integer(1));
    					    }
						} else {
							targetHt.put(firms[index], new Integer(0));
						}
					}
    			// When srv is null, connectionList keeps its value from the previous call.
    			if (srv != null) {    				
    				acquireCompIdsKnownByFixEngine();
    				ArrayList newConnectionList = new ArrayList();
    				for (int index = 0; index < firms.length; index++) {
    					if ("PAPER".equals(firms[index])) {
    					} else if (FIX_ENGINE.equals(firms[index])) {
    					} else {
        				    if (this.compIdsKnownByFixEngine.contains(firms[index]) == false) {
        				        Log.warning("JavSocketFixConnection", "setFirms", "Cannot connect to "+firms[index]+". FIX Engine does not recognize compID.");
        				    } else {
        					OperatorData operatorData;
        						newConnectionList.add(firms[index]);
        						if (serverOutage) {
            						targetHt.put(firms[index], new Integer(0));               							
        						} else {
        							Log.debug(className, method, "Calling getOperatorData() on firm: " + firms[index]);
                					operatorData = srv
                							.getOperatorData(firms[index]);
                					// Here any non-zero connect_state counts as up, while
                					// testConnectionStatus accepts only 2. The entry is keyed by
                					// firm_id from the operator data rather than by firms[index].
                					if (operatorData.connect_state != 0) {
                						targetHt.put(operatorData.firm_id,
                								new Integer(1));
                					} else {
                						targetHt.put(operatorData.firm_id,
                								new Integer(0));
                						// Sends a single connect command and re-reads the state at
                						// once, with no wait; the retry count only switches this
                						// on.
                						if (fixAutoconnectRetries > 0) {
                							srv.operatorCommand("connect " + operatorData.firm_id);
                							operatorData = srv.getOperatorData(operatorData.firm_id);                							
                        					if (operatorData.connect_state != 0) {
                        						targetHt.put(operatorData.firm_id,
                        								new Integer(1));
                        					} else {
                        						targetHt.put(operatorData.firm_id,
                        								new Integer(0));
                        					}
                						}
        							} 
        						}
        					}
						}
    				}
    				// The list is assigned only after the loop finishes, so an exception partway
    				// through leaves the old list in place.
    				connectionList = newConnectionList;
    			}
    			if (serverOutage) {
    				handleLocalOutage();
    			}
			} catch (Exception e) {
				// Listeners get the table as it stands before the exception is thrown, so they are
				// not left with stale values.
				Log
						.error(className, method,
								e);
				// guarantee notification of all targets
				notifyStatus();
				throw new FixEngineException("problems setting firms",
						1);
			}
			Log.debug(className, method, "targetHt is now "+targetHt);
		} else {
			// A null array leaves targetHt untouched; listeners are still notified at the end.
			isAdmin = false;
			Log.info(className, method,
			"Targets set to null in FixConnection object");
		}
		notifyStatus();
	}

	public void handleLocalOutage() {
		Log.debug(className, "handleLocalOutage",
				"notifying thread");
		// Order matters: all entries go to 0 first, then listeners get the engine status (0 while
		// srv is null), and only then does the retry thread start.
		setAllDests(0);
		notifyFixStatus();
		startReconnectThread();
	}

	private synchronized void startReconnectThread() {
		// No second thread is started while one is already retrying.
		if (reconnectThreadStarted) {
			// only one at a time.
			return;
		}
		// The flag is set under the method lock before the thread starts, so a concurrent caller
		// sees it and returns.
		reconnectThreadStarted = true;
		new Thread(new Runnable() {
			public void run() {
				boolean success = false;
				// Retries without limit. The wait on a local object that nothing notifies serves
				// as a one-second pause, which also runs once after the successful attempt.
				while (!success) {
					success = getConnection();
					String lock = "foo";
					synchronized (lock) {
						try {
							lock.wait(1000);
						} catch (Exception ex) {
							Log.critical(className, "serverOutage",
									ex);
						}
					}
				}
				// The flag is cleared before setFirms, so an outage found during re-registration
				// can start a new thread.
				reconnectThreadStarted = false;

				try {
					// treat as a just came up situation:
					// notify all listeners and re-register all targets.
					notifyFixStatus();
					// The keys include FIX_ENGINE and PAPER, which setFirms handles specially
					// instead of querying the engine.
					if (isAdmin) {
					    Set keys = targetHt.keySet();
					    String[] firms = (String[]) keys
                                .toArray(new String[0]);
						//connect all targets
						setFirms(firms);
					}
				} catch (FixEngineException ex) {
					Log.error(className,
							"handleLocalOutage", ex);
				} catch (Throwable t) {
					Log.error(className,
							"handleLocalOutage", t);
				}
				Log.debug(className, "handleLocalOutage",
						"Connection to FIX Engine reestablished.");
			}
		}).start();
	}
	/**
	 * Sends everybody's cached status in the array of names to all listeners
	 * 
	 * @param String[]
	 *            names - an array of strings to be notified
	 */
	private void notifyListeners(String[] names) {
		// Loops over names, then listeners; a name that is not in targetHt is sent with a null
		// status.
		for (int i = 0; i < names.length; i++) {
			for (int y = 0; y < adminListeners.size(); y++) {
				((IConnectionStatus) adminListeners.get(y)).notifyStatus(
						names[i], (Integer) targetHt.get(names[i]));
			}
		}
	}
	/**
	 * For each listener, sends the refreshed engine status first, then every other entry, skipping
	 * FIX_ENGINE so it is not sent twice.
	 */
	private void notifyStatus() {
		for (int i = 0; i < adminListeners.size(); i++) {
			IConnectionStatus conn = ((IConnectionStatus) adminListeners.get(i));
			conn.notifyStatus(FIX_ENGINE, getFixEngineStatus());
			Iterator entries = targetHt.entrySet().iterator();
			Map.Entry entry;
			String key;
			while (entries.hasNext()) {
				entry = (Map.Entry) entries.next();
				key = (String) entry.getKey();
				if (FIX_ENGINE.equals(key)) {
					continue;
				}
				conn.notifyStatus(key, (Integer) entry.getValue());
			}
		}
	}

	private void notifyFixStatus() {
		for (int i = 0; i < adminListeners.size(); i++) {
			IConnectionStatus conn = ((IConnectionStatus) adminListeners.get(i));
			conn.notifyStatus(FIX_ENGINE, getFixEngineStatus());
		}
	}
	
	private void notifySessionOutage(String target){
		
		// Targets that are not tracked in targetHt are ignored.
		if (!targetHt.containsKey(target)) {
			return;
        }		
		synchronized(targetReconnectAttempts){
			if(!targetReconnectAttempts.containsKey(target)){
				targetReconnectAttempts.put(target, JavSocketFixConnection.ZERO);
			}
		}
		synchronized(targetReconnectAttempts){
			//should only perform this one time. If a reconnect attempt is active
			//it should have incremented the attempt count. But need redundancy 
			if(( (Integer)  targetReconnectAttempts.get(target)).intValue() == 0){
				if (isAdmin) {
					targetHt.put(target, new Integer(0));
				}
				for (int i = 0; i < adminListeners.size(); i++) {
					IConnectionStatus conn = (IConnectionStatus) adminListeners
							.get(i);
					conn.notifyStatus(target, 0);
				}
			}
		}
	}
	/**
	 * Blocks the caller for up to fixAutoconnectRetries attempts, with fixAutoconnectRetryInterval
	 * milliseconds between them. Example: 3 retries at 5000 ms counts attempts 1, 2 and 3 and
	 * waits 5 s after each failure; a success resets the count and breaks before waiting. With 0
	 * retries the loop does not run and exhaustion is logged.
	 */
	public void handleSessionOutage(final String target) {
		Log.debug(className, "handleSessionOutage",
				"notifying thread "+target+" is down");

                boolean success = false;
                String lock = "foo";
                for (int i = 0; i < fixAutoconnectRetries && !success; i++) {
                    synchronized(targetReconnectAttempts){
                    	// The count is stored before connecting, so a disconnect event during the
                    	// attempt is suppressed by notifySessionOutage. After exhaustion the count
                    	// stays non-zero, so this target's disconnect events stay silent until
                    	// updateTargetStatus sees a connected event.
                    	targetReconnectAttempts.put(target, new Integer(i+1));
                    	// The connect command and the status check run while holding the
                    	// targetReconnectAttempts lock, so notifySessionOutage and
                    	// updateTargetStatus wait for the attempt to finish.
                    	connectTarget(target);
                    	
                    	if(testConnectionStatus(target) == 1){
                            success=true;
                    		targetReconnectAttempts.put(target, JavSocketFixConnection.ZERO);
                        	break;
                    	}
                    }
                    // A pause on a local object; an interrupt is logged and the loop continues.
                    synchronized (lock) {
                        try {
                            lock.wait(fixAutoconnectRetryInterval);
                        } catch (InterruptedException ex) {
                            Log.critical(className, "serverOutage", ex);
                        }
                    }
                }
                if (!success) {
                	Log.critical(className, "handleSessionOutage", "Exhausted FIX session ("+target+") retry attempts");
                } else {
                	Log.debug(className, "handleSessionOutage", "Connection reestablished:"+target);
	                try {
	                    if (isAdmin) {
	                        String[] firms = (String[])targetHt.keySet().toArray(new String[0]);
	                        setFirms(firms);
	                    }
	                } catch (FixEngineException e) {
	                    Log.critical(className, "serverOutage", e);
	                }
                }
	}
	
	public void setAllDests(int status) {
		String current;
		// Replacing values of existing keys does not change the key set, so iterating while
		// writing is allowed.
		Iterator dests = targetHt.keySet().iterator();
		while (dests.hasNext()) {
		    current = (String) dests.next();
			targetHt.put(current, new Integer(status));
		}
	}

	public void setInboundMessageSeqNo(String target, int messageNum)
			throws FixEngineException {
		// operate logs failures and returns instead of throwing, so a down engine produces no
		// exception here.
		operate("in_msg_seq_num " + target + " " + messageNum);
	}

	public void setOutboundMessageSeqNo(String target, int messageNum)
			throws FixEngineException {
		operate("out_msg_seq_num " + target + " " + messageNum);
	}

	public void getMessageSeqNo(String target, int[] messageNumbers)
			throws FixEngineException {
		// The caller's array must have at least two slots: index 0 receives the inbound number and
		// index 1 the outbound number. The array is left unchanged when the engine has no data or
		// the call fails. Only targets missing from connectionList cause an exception.
		if (!connectionList.contains(target)) {
			throw new FixEngineException(
					"No connection set for this target " + target);
		} else {
			try {
				OperatorData information = srv.getOperatorData(target);
				if (information != null) {
					messageNumbers[0] = information.msg_sequence_num_in;
					messageNumbers[1] = information.msg_sequence_num_out;
				} else {
					Log
							.error("JavSocketFixConnection", "getMessageSeqNo",
									"Unable to locate destination. Returning zeros as seq #'s.");
				}
			} catch (Exception e) {
				Log.error(className, "getMessageSeqNo",
						"error getting messageseqnos", e );
			}
		}
	}

	public int getFixEngineStatus() {
		// Besides returning the status, this writes it into the FIX_ENGINE entry, so every status
		// read refreshes the table.
		int out = (srv == null) ? 0 : 1;
		targetHt.put(FIX_ENGINE, new Integer(out));
		return out;
	}

	public int getCachedConnectionStatus(String client) {
		// Untracked clients read as 0, the same as down.
		if (targetHt.containsKey(client)) {
			return ((Integer) targetHt.get(client)).intValue();
		} else {
			return 0;
		}
	}

	public int testConnectionStatus(String firmId) {
		String method = "getConnectionStatus(" + firmId + ")";
		// return the status of a connection
		if (connectionList.contains(firmId)) {
			try {
				OperatorData operatorData = srv.getOperatorData(firmId);
				if (operatorData.connect_state != 2) {
					return 0;
				} else {
					return 1;
				}
			} catch (Exception e2) {
				
				Log.error(className, method, e2);
				return 0;
			}

		}else{
			return 0;
		}

	}

	public void addMessageListener(FixMessageListener aListener, String[] firms) {
	}

	public void addMessageListener(FixMessageListener aListener) {
		messageListeners.add(aListener);
	}

	public void removeMessageListener(FixMessageListener aListener) {
		messageListeners.remove(aListener);
	}

	/**
	 * Lets go of the engine as a failed connect does.
	 */
	public void shutdown() {
		// Detaches and forgets the engine without notifying listeners or starting a reconnect; the
		// FIX_ENGINE entry turns 0 on the next getFixEngineStatus call.
		if (srv != null) {
			srv.removeMiddlewareEventListener(this);
		}
		srv = null;
	}

	public boolean sendMessage(Message msg) throws FixEngineException {
		String method = "sendMessage";
		// The message is recorded as last sent before the send is attempted, even if the send then
		// fails.
		StatusGatherer.getInstance().setLastMessageSent(msg);
		FixEngineException ex = null;
		try {
		    // The wrapper is built before the null check, so formatting errors reach the generic
		    // catch and return false. A null srv instead results in a thrown FixEngineException.
		    MiddlewareStringData ms = new MiddlewareStringData(msg.getClOrdID(), msg.TargetCompID ,msg.toRawString());		       
		    if (srv != null) {
		        srv.postRawString(ms);		        
		    } else {
		        ex = new FixEngineException("server is null",1);
		    }
		} catch (FixEngineException e) {
            ex = e;
        } catch (Exception e) {
			Log.error(className, method, e);
			return false;
		}
		if (ex != null) {		    
			throw ex;
		}
		return true;
	}
	
	public boolean sendOrderList(OrderList list) throws FixEngineException {
	    return false;
	}
	private String operate(String command) throws FixEngineException {
		String out = "not exec'd";
		String method = "operate(" + command + ")";
		// The local copy keeps the null check and the call on the same object even if another
		// thread sets srv to null in between.
		MiddlewareInterface server = srv;
		if (server == null) {
			Log
					.error(className, method,
							"Fix engine is down. Unable to execute command.");
		} else {
			try {
			    Log.debug("JavSocketFixConnection", "operate", "Calling "+command);
				// On an exception, out stays "not exec'd", the same value returned when the engine
				// is down.
				out = server.operatorCommand(command);
                Log.debug("JavSocketFixConnection", "operate", "Returned "+out);
				
			} catch (Exception e) {
				Log.error(className, method, e);
			}
		}
		return out;
	}

	public void onMiddlewareEvent(MiddlewareEvent middlewareEvent) {
		String getTargetCompID = null;
		try{
			// Event data is cast to String; for message events that string is handed to the
			// message processor as the message.
			switch (middlewareEvent.getEventType()) {
			case 23021: // message send, connection down
				getTargetCompID = (String) middlewareEvent
						.getEventData();
				Log.notice("JavSocketFixConnection", "onMiddlewareEvent",
						"MESSAGE_SEND_CONNECTION_DOWN:" + getTargetCompID);
				break;
			case 23022: // message send, unknown target
				getTargetCompID = (String) middlewareEvent
						.getEventData();
				Log.notice("JavSocketFixConnection", "onMiddlewareEvent",
						"MESSAGE_SEND_UNKNOWN_TARGET:" + getTargetCompID);
				break;
			case 23040: // outbound message; only rejects are processed
				if (middlewareEvent.getMsgType().equals("3")) {
					getTargetCompID = (String) middlewareEvent
							.getEventData();
					messageProcessor
							.handleIncomingMessageObject(getTargetCompID);
				}
				break;
			case 23041: // inbound message
				getTargetCompID = (String) middlewareEvent
						.getEventData();
				messageProcessor.handleIncomingMessageObject(getTargetCompID);
				break;
			case 23050: // restored message
				getTargetCompID = (String) middlewareEvent
						.getEventData();
				messageProcessor.handleIncomingMessageObject(getTargetCompID);
				break;
			case 23051: // end of restore
				Log
						.debug("SocketMessageMonitor", "onMiddlewareEvent",
								"End of Restore");
				break;
			case 23210: // session connected
				getTargetCompID = (String) middlewareEvent
						.getEventData();
				Log.notice("JavSocketFixConnection", "onMiddlewareEvent",
						"SESSION_CONNECTED:" + getTargetCompID);
				// Uses the session ID, not the event data, as the table key, and passes the event
				// type code as the second argument.
				if (isAdmin) {
					updateTargetStatus(middlewareEvent.getSessionID(),
							middlewareEvent.getEventType());
				}
				break;
			case 23211: // session disconnected
				getTargetCompID = (String) middlewareEvent
						.getEventData();
				Log.notice("JavSocketFixConnection", "onMiddlewareEvent",
						"SESSION_DISCONNECTED:" + getTargetCompID);			
				// Disconnects are keyed by the event data; the isAdmin check for the table update
				// happens inside notifySessionOutage.
				notifySessionOutage(getTargetCompID);
				break;
			case 23212: // session end of day
				getTargetCompID = (String) middlewareEvent
						.getEventData();
				Log.notice("JavSocketFixConnection", "onMiddlewareEvent",
						"SESSION_END_OF_DAY:" + getTargetCompID);
				break;
			case 23333: // engine shutdown
				getTargetCompID = (String) middlewareEvent
						.getEventData();
				Log.notice("JavSocketFixConnection", "onMiddlewareEvent",
						"ENGINE_SHUTDOWN:" + getTargetCompID);
				// srv is nulled before handleLocalOutage so listeners receive engine status 0; the
				// listener is not detached from the old interface.
				srv = null;
				handleLocalOutage();
				break;
			default:
			}
		
		}catch(Throwable t){
			// Throwable is caught so a failing processor or listener does not propagate back into
			// the middleware's event dispatch.
			Log.error("JavSocketFixConnection", "onMiddlewareEvent", t);
		}
	}

    public void updateTargetStatus(String target, int connected) {
        String method = "updateTargetStatus";
        // PAPER is never changed by session events, so it keeps whatever setFirms or setAllDests
        // gave it.
        if("PAPER".equals(target)){
            return;
        }

    	if (targetHt.containsKey(target)) {
    	    // The second argument is compared against the session-connected and
    	    // session-disconnected event codes; any other value and any untracked target change
    	    // nothing.
    	    if(connected == 23210){
    	    	//clear attempts when we're deemed to be connected
    	    	synchronized(targetReconnectAttempts){
    	    		targetReconnectAttempts.put(target, JavSocketFixConnection.ZERO);
    	    	}
    	    	targetHt.put(target, new Integer(1));
    	    	int listenerSize = adminListeners.size();
    	    	Log.debug(className, method, "Listener size is " + listenerSize); 
    	    	for (int i = 0; i < listenerSize; i++) {
    	    		IConnectionStatus conn = ((IConnectionStatus) adminListeners
    	    				.get(i));
    	    		conn.notifyStatus(target, 1);
    	    	}
    	    } else if (connected == 23211){
    	    	targetHt.put(target, new Integer(0));
    	    	int listenerSize = adminListeners.size();
                Log.debug(className, method, "Listener size is "+listenerSize);
    	    	for (int i = 0; i < listenerSize; i++) {
    	    		IConnectionStatus conn = ((IConnectionStatus) adminListeners.get(i));
    		    	conn.notifyStatus(target, 0);
    	    	}
    	    }
    	}
    }
	/**
	 * Connects a session on the fix server, reconnecting to the engine first
	 * if needed.
	 * 
	 * @param String
	 *            target - Which session on the fix server to connect
	 */
	public void connectTarget(String target){
		try {
			// The result of getConnection is ignored; listeners are told the resulting engine
			// status either way, and operate only logs if the engine is still down.
			if (srv == null) {
				getConnection();
				notifyFixStatus();
			}
			operate("connect " + target);
		} catch (FixEngineException e) {
			Log.error(className, "connectTarget", e);
		}
	}

	public void updateStatusTable(Hashtable table) {
		
	}
		
	public static void main(String[] args) {
		// Connects once and exits without calling init, so no firms are registered and no
		// reconnect thread is started.
		JavSocketFixConnection theTester = new JavSocketFixConnection();
		theTester.getConnection("fixhost.example",9890);
	}
}
