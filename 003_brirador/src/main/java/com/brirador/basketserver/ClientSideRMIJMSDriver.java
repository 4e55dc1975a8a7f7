/*
 * Client-side link to the basket server: calls go out over RMI through remoteServer, and replies
 * and bulk updates come back through a JMS durable subscriber whose mediator calls processResponse
 * or processResponseNotifyFirst. A synchronous request tags clientid with a unique CALLER_ID and
 * registers a RequestResponse in requestResponseMap. It then makes the RMI call and waits on that
 * RequestResponse until the JMS reply fills it, the heartbeat thread fails it, or TIME_OUT passes.
 * init is expected before connect, because the request paths lock and fill clientid and the RMI
 * calls pass cachedClientIDMap, both set only by init. connect sets up RMI (starting the heartbeat
 * thread) before JMS, and disconnect tears them down in the same order.
 */
package com.brirador.basketserver;

import com.brirador.base.AllocationAccount;
import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.EditBasket;
import com.brirador.base.EditWSS;
import com.brirador.base.EditWave;
import com.brirador.base.MessageBean;
import com.brirador.base.Position;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.IOI;
import com.brirador.neuron.client.Gap;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.UserValidator;
import com.brirador.utils.jms.JMSSource;
import com.brirador.utils.jms.JMSStatusListener;
import com.brirador.utils.properties.PropertyFile;

import java.awt.EventQueue;
import java.rmi.Naming;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
* This class is responsible for communicating with the Basket Server.
*/
public class ClientSideRMIJMSDriver extends AbstractClientSideProtocolDriver
{
	/**
	 * Millisecond delays, read once in the constructor: RECONNECT_DELAY and RMI_HEARTBEAT_DELAY
	 * are the heartbeat thread's sleeps, and TIME_OUT bounds how long makeRequest waits for a
	 * reply.
	 */
	public final long RECONNECT_DELAY;
	public final long RMI_HEARTBEAT_DELAY;
	public final long TIME_OUT;
	public final String JMS_MESSAGE_FILTER;
	public final String JMS_SUBSCRIBER_ID;
	/**
	 * makeRequest stops waiting once the remaining time is 250 ms or less, so a request can be
	 * reported as timed out up to 250 ms before TIME_OUT.
	 */
	public static final long MIN_TIME_OUT = 250;

	/**
	 * CALLER_ID sits in clientid only while a command executes; CALLER_IP_ADDRESSES is set once by
	 * init; CLIENT_ALREADY_CONNECTED is compared with the exception message in connectRMI.
	 */
	public static final String CALLER_ID = "CALLER_ID";
	public static final String CALLER_IP_ADDRESSES = "CALLER_IP_ADDRESSES";
	public static final String CLIENT_ALREADY_CONNECTED = "CLIENT_ALREADY_CONNECTED";
	ClientSideProcessor clientSideProcessor;
	/**
	 * Volatile because the heartbeat thread nulls and replaces it during reconnects while caller
	 * threads read it.
	 */
	protected volatile IRemoteServer remoteServer;
	private String rmiHost;
	private int rmiPort;

	/**
	 * Cleared by disconnectRMI; once false, the heartbeat loop exits and startRMIHeartbeatThread
	 * starts nothing.
	 */
	volatile boolean continueRMIHeartbeats = true;
	private volatile Thread rmiHeartbeatThread;

	private String subID;
	/**
	 * Maps a caller id to the RequestResponse of a makeRequest call still in progress; written by
	 * caller threads, read by the JMS mediator thread and the heartbeat thread, hence
	 * synchronized.
	 */
	private Map requestResponseMap = Collections.synchronizedMap(new HashMap());
	private long nextCallerID;
	/**
	 * The caller's own map from init, mutated with CALLER_ID under its own lock. cachedClientIDMap
	 * is a synchronized copy taken in init, never tagged, and used for calls whose replies are not
	 * matched.
	 */
	private Map clientid;
	Map cachedClientIDMap;
	/**
	 * Once true it stays true. Later connectRMI calls then skip remoteServer.connect and no longer
	 * throw when the lookup fails.
	 */
	private boolean rmiInitialConnectionEstablished;
	private JMSSource jmsSource;
	/**
	 * Limits logging to the first failure of a run of failed connects; a successful connect resets
	 * it.
	 */
	private boolean loggedConnectRMIError;

	public ClientSideRMIJMSDriver() throws Throwable
	{
		super();
		// subID feeds the JMS filter, the subscriber id and every caller id, so a client's caller
		// ids all share its prefix.
		this.subID = ZConnection.getInstance().getUserProfile().getSubId();
		clientSideProcessor = ClientSideProcessor.getInstance();
		RECONNECT_DELAY = PropertyFile.getInstance().getBasketServerReconnectDuration(1000);
		RMI_HEARTBEAT_DELAY = PropertyFile.getInstance().getBasketServerHeartbeatDelay(10000);
		TIME_OUT = PropertyFile.getInstance().getBasketServerTimeOutDuration(180000);
		// JMS selector that drops messages this client originated unless they are addressed to it.
		// With subID ab it reads originator <> 'ab' OR destination = 'ab'.
		JMS_MESSAGE_FILTER =
		"originator <> '" + subID + "' OR " + "destination" + " = '" + subID + "'";
		JMS_SUBSCRIBER_ID = subID;
	}

	/**
	* Connects JMS to the BasketServer for bulk data transfers.
	*/
	private void connectJMS() throws Throwable
	{
		// Routes each command decoded by the mediator to the matching response handler of this
		// driver.
		JMSMessageMediator.setProcessCommandListener(
			new ProcessCommandListener()
		{
			public void processCommand(String callerID,
				Object returnValue, Command command)
				throws Throwable
			{
				processResponse(callerID, returnValue, command);
			}

			public void processCommandNotifyFirst(String callerID,
				Object returnValue, Command command)
				throws Throwable
			{
				processResponseNotifyFirst(callerID, returnValue, command);
			}
		});
		jmsSource = JMSSource.getInstance();
					// Durable subscription named by JMS_SUBSCRIBER_ID, which disconnectJMS later
					// disposes of by that same id.
					jmsSource.createDurableSubscriber(
					"topic/serverPublishTopic" ,
					JMS_SUBSCRIBER_ID,
					false,
					JMS_MESSAGE_FILTER,
					true,
					JMSMessageMediator.getInstance());
		// JMS losses and recoveries are only reported to the processor here. Reconnection on the
		// RMI side is done by this class's heartbeat thread.
		jmsSource.setJMSStatusListener(
			new JMSStatusListener()
			{
				public void connectionLost(String lostSubscriberID,
					long reconnectDelay, int attempt)
				{
					clientSideProcessor.connectionToBasketServerLost(
						"JMS connection to basket server lost.", reconnectDelay,
						attempt);
				}

				public void connectionReestablished(String subscriberID)
				{
					clientSideProcessor.connectionToBasketServerReestablished(
						"JMS connection to basket server reestablished.");
				}
			});
	}

	/**
	* A thread which continuously sends heartbeats to the BasketServer
	* over RMI.
	*/
	private void startRMIHeartbeatThread()
	{
		// Checked once without the lock and again under it, so only one thread is ever created.
		// reconnectRMI on the heartbeat thread calls connectRMI, which arrives here, finds the
		// thread already set and returns.
		if (continueRMIHeartbeats && rmiHeartbeatThread == null)
		{
			synchronized (this)
			{
				if (rmiHeartbeatThread != null)
					return;
				rmiHeartbeatThread =
					new Thread()
				{
					public void run()
					{
						boolean loop;
						// Heartbeat loop: sleep, then ping; a successful ping starts the next
						// round. If remoteServer is null, the sleep and ping are skipped and the
						// loss path runs at once.
						lbl_loop : for (;continueRMIHeartbeats;)
						{
							if (remoteServer != null)
							{
								try
								{
									sleep(RMI_HEARTBEAT_DELAY);
								} catch (InterruptedException e)
								{
									// Interrupted while sleeping: stop the heartbeat thread.
									break lbl_loop;
								}
								try
								{
									remoteServer.ping(cachedClientIDMap);
									continue lbl_loop;
								} catch (Throwable t)
								{
								} // Fall through and try to reconnect.
							}
							// The first loss is reported as attempt 1 with no delay, then every
							// pending synchronous request is failed so its caller stops waiting.
							clientSideProcessor.connectionToBasketServerLost(
								"RMI connection to basket server lost.", 0, 1);
							processConnectionError();
							// Enter reconnect loop.
							int attempt = 2;
							loop = true;

							// Each pass reconnects and pings. Success reports the recovery and
							// returns to the heartbeat loop; failure reports the attempt and
							// sleeps. With RECONNECT_DELAY 1000, attempts 2, 3, 4 are reported
							// about a second apart.
							lbl_reconnectLoop : for (;loop;)
							{
								if (!continueRMIHeartbeats)
									break lbl_loop; // to outer loop
								try
								{
									reconnectRMI();
									// After the first connection, connectRMI swallows lookup
									// failures, so a failed reconnect shows up here as
									// remoteServer still null and leads to another wait.
									if (remoteServer != null)
									{
										remoteServer.ping(cachedClientIDMap);
										loop = false;
										clientSideProcessor.connectionToBasketServerReestablished(
											"RMI connection to basket server reestablished.");
										break lbl_reconnectLoop;
									}
								} catch (Throwable t)
								{
								}
								// Wait before trying to reconnect.
								clientSideProcessor.connectionToBasketServerLost(
									"RMI connection to basket server lost.",
									RECONNECT_DELAY, attempt);
								try
								{
									// An interrupt here, as sent by disconnectRMI, ends the thread
									// without further reconnect attempts.
									sleep(RECONNECT_DELAY);
									attempt++;
								} catch (InterruptedException e)
								{
									break lbl_loop;
								}
							} // end of inner loop (reconnectLoop)
						} // end of outer loop (heartbeatLoop)
					}
				};
				rmiHeartbeatThread.start();
			}
		}
	}

	/**
	 * Host and port are read again on every connectRMI call, including each reconnect.
	 */
	private void acquireRMIFields()
	{
		rmiHost = PropertyFile.getInstance().getBasketServerHost("localhost");
		rmiPort = PropertyFile.getInstance().getBasketServerPort(2150);
	}

	private void connectRMI() throws Throwable
	{
		acquireRMIFields();
		try
		{
			remoteServer = (IRemoteServer) Naming.lookup("rmi://" + rmiHost +
				  ":" + rmiPort + "/" +
				  "AldavioServer_RMIRemoteServer");
			// Only the first successful lookup registers the client with connect; reconnects just
			// fetch a fresh stub.
			if (!this.rmiInitialConnectionEstablished)
				remoteServer.connect(cachedClientIDMap);
			this.rmiInitialConnectionEstablished = true;
			this.loggedConnectRMIError = false;
		} catch( Throwable t )
		{
			if ( !this.loggedConnectRMIError )
			{
				this.loggedConnectRMIError = true;
				Log.error("ClientSideRMIJMSDriver", "connectRMI", t.getMessage());
			}
			// A server refusal carrying CLIENT_ALREADY_CONNECTED is rethrown with its own message.
			// Other failures only fall through to the check below.
			if ( CLIENT_ALREADY_CONNECTED.equals( t.getMessage() ) )
				throw new RuntimeException( "Client already connected." );
		}
		// Throws only if no connection was ever made. After that, failures are silent and leave
		// remoteServer as it was.
		if ( !this.rmiInitialConnectionEstablished )
			throw new RuntimeException("Unable to connect to basket server.");
		startRMIHeartbeatThread();
	}

	public void init(Map clientid)
	{
		// Keeps the caller's map itself and adds the local IPs to it. The key is always present,
		// as an empty array when the lookup fails.
		this.clientid = clientid;
		String [] localIPs = null;
		try
		{
			localIPs = UserValidator.getAllLocalIPs();
		} catch (Throwable t)
		{
			localIPs = new String[0]; // ensure that it is not null
		} finally
		{
			clientid.put(CALLER_IP_ADDRESSES, localIPs);
		}
		// Snapshot taken after the IPs are added; later changes to clientid do not reach it.
		cachedClientIDMap = Collections.synchronizedMap(new HashMap(clientid));
	}

	/**
	 * Synchronized with disconnect. If connectRMI throws, the JMS subscriber is never created.
	 */
	public synchronized void connect() throws Throwable
	{
		connectRMI();
		connectJMS();
	}

	/** Used when the connection with the remote server is lost
	 * to try to reestablish the connection.
	 */
	final void reconnectRMI() throws Throwable
	{
		// Cleared first so that a failed lookup leaves it null, which the heartbeat loop treats as
		// still disconnected.
		remoteServer = null;
		connectRMI();
	}

	private void disconnectRMI() throws Throwable
	{
		Log.notice("ClientSideRMIJMSDriver", "disconnectRMI", "Terminating RMI heartbeat thread...");
		// Cleared before the interrupt so the woken thread exits rather than starting another
		// reconnect.
		continueRMIHeartbeats = false;
		Thread rmiHeartbeatThread = this.rmiHeartbeatThread;

		// Interrupt the rmiHeartbeatThread so that it stops
		// heartbeating and does not try to reconnect.
		if (rmiHeartbeatThread != null)
		{
			rmiHeartbeatThread.interrupt();
			try
			{
				// Waits at most 2000 ms for the thread, then sends disconnect regardless.
				rmiHeartbeatThread.join(2000);
			} catch (InterruptedException e)
			{
			}
		}
		Log.notice("ClientSideRMIJMSDriver", "disconnectRMI", "RMI heartbeat thread terminated.");
		// Read once into a local because the heartbeat thread may change the field in between.
		IRemoteServer remoteServer = this.remoteServer;
		if (remoteServer != null )
		{
			remoteServer.disconnect(cachedClientIDMap);
			Log.notice("ClientSideRMIJMSDriver", "disconnectRMI", "Passed RMI disconnect signal to Basket Server.");
		}
		else
			Log.notice("ClientSideRMIJMSDriver", "disconnectRMI", "RemoteServer is null. Unable to pass RMI disconnect signal.");
	}

	private void disconnectJMS() throws Throwable
	{
		jmsSource.disposeSubscriber(JMS_SUBSCRIBER_ID);
	}

	public synchronized void disconnect() throws Throwable
	{
		disconnectRMI();
		disconnectJMS();
	}

	public Basket[] getBaskets() throws Throwable
	{
		// The result comes straight back from RMI, so no CALLER_ID or JMS matching is involved.
		return remoteServer.getBaskets(this.cachedClientIDMap);
	}

	/**
	 * Called when the RMI heartbeat fails. Every request still waiting gets a "Connection lost."
	 * exception. The map lock is held while copying the entries, as a synchronized map requires,
	 * and released before an entry's lock is taken: makeRequest removes its entry from the map
	 * while holding that entry's lock.
	 */
	final void processConnectionError()
	{
		// Fail all pending requests with a connection-lost exception.
		RequestResponse[] pending;
		synchronized (requestResponseMap)
		{
			if (requestResponseMap.size() == 0)
				return;
			pending = ((Collection<RequestResponse>) requestResponseMap.values())
				.toArray(new RequestResponse[0]);
		}
		for (RequestResponse requestResponse : pending)
		{
			// Checked again under the entry's lock because a reply may have landed after the copy
			// was taken.
			if (requestResponse.getType() == RequestResponse.REQUEST)
			{
				synchronized (requestResponse)
				{
					if (requestResponse.getType() != RequestResponse.REQUEST)
						continue;
					requestResponse.setException(
						new RuntimeException("Connection lost."));
					requestResponse.notifyAll();
				}
			}
		}
	}

    /**
     * Tags the call like makeRequest but registers nothing, so processResponse finds no entry for
     * the reply and only runs its command.
     */
    private void makeRequestAsync(Command command) throws Throwable
    {
		// The dispatch-thread check only logs; the call still goes ahead.
		if (EventQueue.isDispatchThread())
		{
			Log.error("ClientSideRMIJMSDriver", "makeRequest",
				new RuntimeException(
					"Event-dispatch thread making remote call to Basket Server."));
		}
		String callerID = getUniqueCallerID();
		// Locking clientid keeps concurrent requests from overwriting each other's CALLER_ID
		// before the remote call reads it. The finally removes the tag so later calls don't carry
		// it.
		synchronized (clientid)
		{
			try
			{
				clientid.put(CALLER_ID, callerID);
				command.execute();
			} finally
			{
				clientid.remove(CALLER_ID);
			}    	
		}
    }

	/** CALLER_ID is put into clientid before the remote method is called;
	 * the response arrives via JMS and is matched to the waiting request
	 * by that id.
	 */
	private Object makeRequest(Command command) throws Throwable
	{
		if (EventQueue.isDispatchThread())
		{
			Log.error("ClientSideRMIJMSDriver", "makeRequest",
				new RuntimeException(
					"Event-dispatch thread making remote call to Basket Server."));
		}
		String callerID = getUniqueCallerID();
		RequestResponse requestResponse = new RequestResponse();
		// Registered before the remote call so a reply arriving on the JMS thread before the wait
		// still finds its entry.
		requestResponseMap.put(callerID, requestResponse);
		// The entry's lock is held from execute until wait. processResponse must take the same
		// lock to set the result, so it cannot notify before this thread is waiting and a reply is
		// never missed.
		synchronized (requestResponse)
		{
			try
			{
				synchronized (clientid)
				{
					try
					{
						clientid.put(CALLER_ID, callerID);
						command.execute();
					} 
					finally
					{
						clientid.remove(CALLER_ID);
					}					
				}
				long currentTime	= System.currentTimeMillis();
				long remainTime		= TIME_OUT;

				// Loops to survive early wakeups, recomputing the time left. With TIME_OUT 180000,
				// waking at 179800 ms leaves 200, which is at most 250, so the loop ends; a type
				// still REQUEST then means a timeout.
				for (; requestResponse.getType() == RequestResponse.REQUEST
						&& remainTime > MIN_TIME_OUT;
						remainTime = TIME_OUT - (System.currentTimeMillis() - currentTime))
					requestResponse.wait(remainTime);
				switch (requestResponse.getType())
				{
					case RequestResponse.EXCEPTION : throw requestResponse.getException();
					case RequestResponse.RESPONSE :
						return requestResponse.getReturnValue();
					case RequestResponse.REQUEST : //fall-through
					default : throw new RuntimeException("Request timed out.");
				}
			} 
			finally
			{
				// Removed on every path, so a reply arriving after a timeout finds no entry.
				requestResponseMap.remove(callerID);
			}
		}
	}

	public Basket sendBasket(final Basket basket) throws Throwable
	{
		// The JMS reply's return value is cast to Basket, so the server's response for this
		// command must be a Basket.
		return (Basket) makeRequest(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.sendBasket(clientid, basket);
				}
			});
	}

	/**
	 * Runs the command first, then releases the waiting caller with the return value. If the
	 * command fails, the caller gets that exception and it is rethrown to the mediator. A null
	 * entry means an async call or one already timed out.
	 */
	protected void processResponse(String callerID, Object returnValue,
		Command command)
		throws Throwable
	{
		RequestResponse requestResponse =
			(RequestResponse) requestResponseMap.get(callerID);
		try
		{
			command.execute();
			if (requestResponse != null)
				synchronized (requestResponse)
				{
					requestResponse.setReturnValue(returnValue);
					requestResponse.notifyAll();
				}
		} catch (Throwable t)
		{
			if (requestResponse != null)
				synchronized (requestResponse)
				{
					requestResponse.setException(t);
					requestResponse.notifyAll();
				}
			throw t;
		}
	}

	/**
	 * Releases the caller before running the command, so the caller may go on while the command
	 * runs. A failing command is only logged and never reaches the caller.
	 */
	protected void processResponseNotifyFirst(String callerID, Object returnValue,
			Command command) throws Throwable
	{
		RequestResponse requestResponse =
			(RequestResponse) requestResponseMap.get(callerID);
		try
		{
			if (requestResponse != null)
				synchronized (requestResponse)
				{
					requestResponse.setReturnValue(returnValue);
					requestResponse.notifyAll();
				}
			command.execute();
		} catch (Throwable t)
		{
			Log.error("ClientSideRMIJMSDriver", "processResponseNotifyFirst", t);
		}
	}

	public Wave sendWave(final Wave wave) throws Throwable
	{
		return (Wave) makeRequest(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.sendWave(clientid, wave);
				}
			});
	}

	public void asyncSendWave(final Wave wave) throws Throwable
	{
		makeRequestAsync(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.sendWave(clientid, wave);
				}
			});
	}

	/**
	 * Batch form; the reply must be a Wave array for the cast to succeed.
	 */
	public Wave[] sendWave(final Wave[] wave) throws Throwable
	{
		return (Wave[]) makeRequest(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.sendWave(clientid, wave);
				}
			});
	}

	public void asyncSendWave(final Wave[] wave) throws Throwable
	{
		makeRequestAsync(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.sendWave(clientid, wave);
				}
			});
	}

	public void basketSymbolAdded(final String basketID, final BasketSymbolStatus basketSymbolStatus)
		throws Throwable
	{
		// Waits for the reply but discards its value; returning only signals completion, and
		// failure arrives as the exception thrown.
		makeRequest(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.basketSymbolAdded(clientid, basketID, basketSymbolStatus);
				}
			});
	}

	public void basketSymbolAdded(final String basketID,
			final com.brirador.base.BasketSymbolStatus[] basketSymbolStatus)
		throws Throwable
	{
		makeRequest(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.basketSymbolAdded(clientid, basketID, basketSymbolStatus);
				}
			});
	}

	public void basketSymbolDeleted(final String basketID, final String symbol)
		throws Throwable
	{
		makeRequest(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.basketSymbolDeleted(clientid, basketID, symbol);
				}
			});
	}

	public void basketSymbolDeleted(final String basketID, final String[] symbol)
		throws Throwable
	{
		makeRequest(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.basketSymbolDeleted(clientid, basketID, symbol);
				}
			});
	}

	public void basketDeleted(final String basketID)
		throws Throwable
	{
		// Calls RMI directly with clientid, without setting a CALLER_ID or waiting on JMS. The
		// dispatch-thread check only logs.
		if (EventQueue.isDispatchThread())
		{
			Log.error("ClientSideRMIJMSDriver", "makeRequest",
				new RuntimeException(
					"Event-dispatch thread making remote call to Basket Server."));
		}
		remoteServer.basketDeleted(clientid, basketID);
	}

	public void basketDeleted(final String[] basketIDs)
		throws Throwable
	{
		if (EventQueue.isDispatchThread())
		{
			Log.error("ClientSideRMIJMSDriver", "makeRequest",
				new RuntimeException(
					"Event-dispatch thread making remote call to Basket Server."));
		}
		remoteServer.basketDeleted(clientid, basketIDs);
	}


/**
 * This is for multi basket
 * @param basketIDs
 * @throws Throwable
 */
	public void archive(final String[] basketIDs) throws Throwable
	{
		// Same direct RMI path as basketDeleted, for several baskets at once.
		if (EventQueue.isDispatchThread())
		{
			Log.error("ClientSideRMIJMSDriver", "makeRequest",
				new RuntimeException(
					"Event-dispatch thread making remote call to Basket Server."));
		}
		remoteServer.archive(clientid, basketIDs);
	}

	public void basketEdited(final String basketID, final EditBasket editBasket)
		throws Throwable
	{
		makeRequest(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.basketEdited(clientid, basketID, editBasket);
				}
			});
	}

	public void basketSymbolEdited(final String basketID,
			final EditBSS basketSymbolStatus)
		throws Throwable
	{
		makeRequest(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.basketSymbolEdited(clientid, basketID, basketSymbolStatus);
				}
			});
	}

	public void basketSymbolEdited(final String basketID,
			final EditBSS[] basketSymbolStatus)
		throws Throwable
	{
		makeRequest(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.basketSymbolEdited(clientid, basketID, basketSymbolStatus);
				}
			});
	}

	public void waveSymbolEdited(final String basketID, final String waveID,
			final EditWSS[] editWSS)
		throws Throwable
	{
		makeRequest(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.waveSymbolEdited(clientid, basketID, waveID, editWSS);
				}
			});
	}

	/**
	 * Grants the lock without contacting the server; the unlock methods likewise do nothing.
	 */
	public boolean lock(String string) throws Throwable
	{
		return true;
	}

	public boolean lock(String string, long millis)
		throws Throwable
	{
		return true;
	}

	public boolean lock(String[] string) throws Throwable
	{
		return true;
	}

	public void unlock(String string) throws Throwable
	{
	}

	public void unlock(String[] string) throws Throwable
	{
	}

	public void ping() throws Throwable
	{
		remoteServer.ping(this.cachedClientIDMap);
	}

	public void sendOpeningPosition(final Position[] position)
		throws Throwable
	{
		// Fire-and-forget: returns once the RMI call is made, with no wait for a JMS reply.
		makeRequestAsync(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.sendOpeningPosition(clientid, position);
				}
			});
	}

	public void openingPositionEdited(final Position[] position)
		throws Throwable
	{
		makeRequestAsync(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.openingPositionEdited(clientid, position);
				}
			});
	}

	public void openingPositionDeleted(final Position[] position)
		throws Throwable
	{
		makeRequestAsync(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.openingPositionDeleted(clientid, position);
				}
			});
	}

	public Position[] getOpeningPositions() throws Throwable
	{
		return remoteServer.getOpeningPositions(this.cachedClientIDMap);
	}

	public void sendObject(final Object obj) throws Throwable
	{
		makeRequestAsync(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.sendObject(clientid, obj);
				}
			});
	}

	/**
	 * Expects the arguments in the fixed order Basket[], Ticket[], Position[], IOI[], Hashtable.
	 * Any failure, such as a cast error, is logged as an emergency and not rethrown.
	 */
	private class CollectionSubscriber implements ICollectionSubscriber
	{
		public void objectReceived(Object message)
		{
			try
			{
				InvokeMethodMessage invokeMethodMessage = (InvokeMethodMessage) message;
				Object[] output = invokeMethodMessage.getArguments();
				clientSideProcessor.processCollections((Basket[]) output[0],
					(Ticket[]) output[1], (Position[]) output[2],
					(IOI[]) output[3], (Hashtable) output[4]);
			} catch (Throwable th)
			{
				Log.emergency("ClientSideRMIJMSDriver", "objectReceived",
					"Error in loading Collections:" + th.getMessage(), th);
			}
		}
	}
	public void getCollections() throws Throwable
	{
		getCollections(new CollectionSubscriber());
	}

	/**
	 * The subscriber takes in the collections when they are fetched synchronously; over JMS the
	 * reply goes to the client side processor.
	 */
	public void getCollections(ICollectionSubscriber subscriber) throws Throwable
	{
		Log.info("ClientSideJMSRMIDriver", "getCollections", "ENTER");
		// A positive count selects the synchronous fetch, retried up to that many times. For
		// example, with 3 attempts, two failures and then a success clear ex, so nothing is
		// thrown. Only Exception is caught, so an Error escapes on its first occurrence.
		int collectionAttempts = PropertyFile.getInstance().getCollectionAttempts();
		if (collectionAttempts > 0)
		{
			Exception ex = null;
			for (int attempt = 0; attempt < collectionAttempts; attempt++)
			{
				try
				{
					remoteServer.getCollectionsSynchronously(cachedClientIDMap,
						new RemoteCollectionPublisherImpl(subscriber));
					ex = null;
					break;
				} catch (Exception th)
				{
					Log.error("ClientSideJMSRMIDriver", "getCollections", th);
					ex = th;
				}
			}
			if (ex != null)
			{
				Log.info("ClientSideJMSRMIDriver", "getCollections",
					"EXIT with error");
				throw ex;
			}
		} else
		{
			// With no attempts configured, the collections come back over JMS and this call only
			// waits for the reply.
			makeRequest(
				new Command()
				{
					public void execute() throws Throwable
					{
						remoteServer.getCollections(clientid);
					}
				});
		}
		Log.info("ClientSideJMSRMIDriver", "getCollections", "EXIT");
	}

	private synchronized String getUniqueCallerID()
	{
		// Synchronized so that each call gets a new counter value; ids are subID followed by a
		// counter that starts at 0 for each driver.
		return this.subID + this.nextCallerID++;
	}

	/**
	 * Holds one request's state, moving only from REQUEST to RESPONSE or EXCEPTION. The first
	 * setter wins and later ones are ignored. type is volatile so the waiter's loop check sees the
	 * latest state; callers lock the instance around setters and notifyAll.
	 */
	static class RequestResponse
	{
		public static final int REQUEST = 0;
		public static final int RESPONSE = 1;
		public static final int EXCEPTION = 2;
		private volatile int type = REQUEST;
		private Throwable throwable;
		private Object returnValue;

		public int getType()
		{
			return type;
		}

		public Throwable getException()
		{
			return throwable;
		}

		public void setException(Throwable t)
		{
			if (type != REQUEST)
				return;
			throwable = t;
			type = EXCEPTION;
		}

		public Object getReturnValue()
		{
			return returnValue;
		}

		public synchronized void setReturnValue(Object obj)
		{
			if (type != REQUEST)
				return;
			returnValue = obj;
			type = RESPONSE;
		}

	}

/**
 * unArchiveBaskets
 * @param subID String
 * @param basketIDs String[]
 * @param index boolean
 * @param fileName String
 * @throws Throwable
 */
	public void unArchiveBaskets( final String subID, final String[] basketIDs, final boolean index, final String fileName ) throws Throwable
	{
		// Waits for the server's reply; subID here is the parameter, not this driver's field.
		makeRequest(	new Command()
					{
						public void execute() throws Throwable
						{
							remoteServer.unArchiveBaskets(clientid, subID, basketIDs, index, fileName );
						}
					});
	}

	public void importArchivedData(String fileName) throws Throwable
	{
		// Direct RMI call with the cached map; no reply is matched over JMS.
		remoteServer.importArchivedData(cachedClientIDMap, fileName);
	}

	public String[] getArchivedFiles() throws Throwable
	{
		return remoteServer.getArchivedFiles(cachedClientIDMap);
	}

	public AllocationAccount basketAllocationAccountAdded(
			final String basketID, final AllocationAccount allocationAccount)
		throws Throwable
	{
		// Returns the reply's value cast to AllocationAccount.
		return (AllocationAccount) makeRequest(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.basketAllocationAccountAdded(clientid, basketID, allocationAccount);
				}
			});
	}

	public void basketAllocationAccountEdited(final String basketID,
			final AllocationAccount allocationAccount)
		throws Throwable
	{
		makeRequest(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.basketAllocationAccountEdited(clientid, basketID,
						allocationAccount);
				}
			});
	}

	public void basketAllocationAccountsDeleted(final String basketID,
			final List allocationAccount)
		throws Throwable
	{
		makeRequest(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.basketAllocationAccountsDeleted(clientid, basketID,
						allocationAccount);
				}
			});
	}

	/**
	 * Runs straight over RMI with cachedClientIDMap, as the calls up to doArchiving also do,
	 * returning the RMI result without CALLER_ID tagging.
	 */
	public void handleSessionOutage(String fixType) throws Throwable
	{
		remoteServer.handleSessionOutage(this.cachedClientIDMap, fixType);
	}

	public void connectTarget(String sessionID) throws Throwable
	{
		remoteServer.connectTarget(this.cachedClientIDMap, sessionID);
	}

	public void restore(Gap gap) throws Throwable
	{
		remoteServer.restore(this.cachedClientIDMap, gap);
	}

	public void endOfDay(String[] fixTypes, boolean force) throws Throwable
	{
		remoteServer.endOfDay(this.cachedClientIDMap, fixTypes, force);
	}

	public void setInboundMessageSeqNo(String fixType, int msgSeqNo)
		throws Throwable
	{
		remoteServer.setInboundMessageSeqNo(this.cachedClientIDMap, fixType,
			msgSeqNo);
	}

	public void setOutboundMessageSeqNo(String fixType, int msgSeqNo)
		throws Throwable
	{
		remoteServer.setOutboundMessageSeqNo(this.cachedClientIDMap, fixType,
			msgSeqNo);
	}

	public int[] getMessageSeqNo(String fixType) throws Throwable
	{
		return remoteServer.getMessageSeqNo(this.cachedClientIDMap, fixType);
	}

	public int getFixEngineStatus() throws Throwable
	{
		return remoteServer.getFixEngineStatus(this.cachedClientIDMap);
	}

	public int getCachedConnectionStatus(String sessionID) throws Throwable
	{
		return remoteServer.getCachedConnectionStatus(this.cachedClientIDMap,
			sessionID);
	}

	public int testConnectionStatus(String sessionID) throws Throwable
	{
		return remoteServer.testConnectionStatus(this.cachedClientIDMap,
			sessionID);
	}

	public void doArchiving() throws Throwable
	{
		remoteServer.doArchiving(this.cachedClientIDMap);
	}

/**
 * Deletes the given inbound orders.
 * @param ticketID String[]
 * @throws Throwable
 */
	public void deleteInboundOrders(final String[] ticketID)
		throws Throwable
	{
		// Synchronous request; waits for the JMS reply or a timeout.
		makeRequest(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.deleteInboundOrders(clientid, ticketID);
				}
			});
	}

	public String[] getServerStatus(String serverName) throws Throwable
	{
		return remoteServer.getServerStatus(this.cachedClientIDMap, serverName);
	}


	public void doNetworkTest(int noOfTrades, int bufferSize) throws Throwable
	{
		remoteServer.testNetwork(this.cachedClientIDMap, noOfTrades, bufferSize);
	}

	public String[][] getUnarchivedBaskets( boolean isDuplicated, String filter ) throws Throwable
	{
		return remoteServer.getUnarchivedBaskets( this.cachedClientIDMap, isDuplicated, filter );
	}

	public void unCommitWave(final String basketID, final String waveID)
		throws Throwable
	{
		makeRequest(
			new Command()
			{
				public void execute() throws Throwable
				{
					remoteServer.unCommitWave(clientid, basketID, waveID);
				}
			});
	}

	public TradeMonitorStatusMessage getTradeMonitorStatus()
		throws Exception
	{
		// Takes no client map; the server is called with no caller identification.
		return this.remoteServer.getTradeMonitorStatus();
	}

	public Map getSystemHealthStatus()
		throws Exception
	{
		return this.remoteServer.getSystemHealthStatus();
	}

	public void sendOutboundMessages(final MessageBean messageBean)
		throws Throwable
	{
		// Waits for the reply; asyncSendOutboundMessages sends the same call without waiting.
		makeRequest(
			new Command()
			{
				public void execute()
					throws Throwable
				{
					remoteServer.sendOutboundMessages(clientid, messageBean);
				}
			});
	}

	public void asyncSendOutboundMessages(final MessageBean messageBean)
		throws Throwable
	{
		makeRequestAsync(
			new Command()
			{
				public void execute()
					throws Throwable
				{
					remoteServer.sendOutboundMessages(clientid, messageBean);
				}
			});
	}

	public void sendInboundMessages(final MessageBean messageBean)
		throws Throwable
	{
		makeRequest(
			new Command()
			{
				public void execute()
					throws Throwable
				{
					remoteServer.sendInboundMessages(clientid, messageBean);
				}
			});
	}

	public void asyncSendInboundMessages(final MessageBean messageBean)
		throws Throwable
	{
		makeRequestAsync(new Command()
			{
				public void execute()
					throws Throwable
				{
					remoteServer.sendInboundMessages(clientid, messageBean);
				}
			});		
	}

	public void setValidatorParams(Map validatorParams) throws Throwable
	{
        // Passes the map to the server with no client map.
        this.remoteServer.setValidatorParams(validatorParams);
	}

    public Map getValidatorParams() throws Throwable
    {
       return this.remoteServer.getValidatorParams();
    }

    public LockedObjects getLockedObjects() throws Throwable
    {
       return this.remoteServer.getLockedObjects();
    }

    public LockedObjects forceUnlock(LockedObjects lockedObjects) throws Throwable
    {
       // Identifies the caller by subID rather than by a client map.
       return this.remoteServer.forceUnlock(this.subID, lockedObjects);
    }

	public void waveEdited(final String basketID, final String waveID, final EditWave editWave)
		throws Throwable
	{
		// Synchronous request; waits for the JMS reply or a timeout.
		makeRequest(
			new Command()
			{
				public void execute()
					throws Throwable
				{
					remoteServer.waveEdited(clientid, basketID, waveID, editWave);			
				}
			});
	}

	public void publishInboundTickets()
			throws Throwable
	{
		// Passes the live clientid rather than the cached copy, without setting a CALLER_ID.
		this.remoteServer.publishInboundTickets(this.clientid);
	}
}
