package com.brirador.sahara.server.socket;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.ListCancelRequest;
import com.brirador.message.ListStatusRequest;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.RejectMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * <code>SocketServerImpl</code> implements <code>SocketServer</code> using a
 * socket connection for communicating with Aldavio.
 * </p>
 *
 *<pre>
 * NOTE:
 *        Keeps references to all of the ClientSocketHandlers that were created.  The
 *        'clientsMap' is used to dispose those objects when the
 *        server is disposed.
 * </pre>
 *
 * @see com.brirador.sahara.server.socket.ClientSocketHandler
 * @see SocketServer
 */
public class SocketServerImpl implements SocketServer {

	public static int clientIDCount = 0;

	// Whether the accept loop should keep running.
	private volatile boolean shouldContinueToAcceptConnections;

	// The serverSocket port number 
	private int portNumber;


	// The serverSocket
	private ServerSocket serverSocket;

	// List of listeners that will be notified of new Aldavio messages that
	// come in using the Socket protocol.
	private List listenerList = Collections.synchronizedList(
			new ArrayList());
	public Map clientsMap = Collections
	.synchronizedMap(new HashMap());
	public SocketServerImpl() {
		
		Log.notice("SocketServerImpl", "constructor", "Socket server updated 6.23.03.");
	}
	/**
	 * get the server socket active with the specified arguments.
	 *
	 * @param portNum
	 *            port number to listen on
	 */
	public void setup(int portNum) {	
		this.portNumber = portNum;
		this.shouldContinueToAcceptConnections = true;
		createServerSocket ();
		Runnable run = new Runnable() {
			public void run () {					
				Log.notice("SocketServerImpl", "run","Server socket accept thread started.");
				SocketServerImpl.this.startClientSocketHandler();
				Log.notice("SocketServerImpl", "run","Server socket accept thread terminated.");
			}
		};		
		Thread server = new Thread(run);
		server.start();
	}
	/**
	 * Send a message to the specified client.
	 */
	public void sendMessage(Message fixMessage, String clientID) {
		ClientSocketHandler handler = (ClientSocketHandler)clientsMap.get(clientID);
		if (handler == null) {
			Log.error("SocketServerImpl", "sendMessage", 
					  "Unable to send message to unknown client '"+clientID+"'.");
			return;
		}
		try {
			handler.sendMessage(fixMessage.toRawString());
		} catch (Throwable th) {
			Log.error("SocketServerImpl", "sendMessage",
					  "Unable to send message to client '"+clientID+"'.", th);
		}
	}

	/**
	 * Close the server socket.  Disposes all resources.
	 */
	public void shutdown() {

		dispose();
	}

	/**
	 * @see SocketServer#addAldavioMessageListener
	 */
	public void addAldavioMessageListener(AldavioMessageListener aldavioMessageListener) {

		listenerList.add(aldavioMessageListener);
	}

	/**
	 * @see SocketServer#removeAldavioMessageListener
	 */
	public void removeAldavioMessageListener(AldavioMessageListener aldavioMessageListener) {

		listenerList.remove(aldavioMessageListener);
	}

	/**
	 * Fire the appropriate protocol event based on the FIX message
	 * @param data the raw FIX message
	 * @param clientID the ID of the client that is sending the message to the server
	 */
	void handleMessage(String data, String clientID) {

		char code = data.charAt (data.indexOf ("\u000135=") + 4);
		switch (code) {
		// reject
		case '3':
			onReject (data, clientID);
			break;
			// trade order
		case 'D':
			onOrder (data, clientID);
			break;
			// indication of interest
		case '6':
			onIOI (data, clientID);
			break;
			// order status
		case 'H':
			onOrderStatus (data, clientID);
			break;
			// order cancel
		case 'F':
			onOrderCancel (data, clientID);
			break;
			// execution
		case '8':
			onExecution (data, clientID);
			break;
			// cancel reject
		case '9':
			onCancelReject (data, clientID);
			break;
			// order replace
		case 'G':
			onOrderReplace(data, clientID);
			break;
			//order list (object Basket)
		case 'E':
			onOrderList(data, clientID);
			break;
			//List Status Request
		case 'M':
			onListStatusRequest(data, clientID);
			break;
			//List Cancel Request
		case 'K':
			onListCancelRequest(data, clientID);
			break;
			// default
		default:
			// nothing
		}	
	}

	/**
	 * Fire the onIOIEvent() protocol event when an IOI FIX message has been
	 * received from the client.
	 *
	 */
	
	private void onIOI (String data, String clientID) {
		IOI fixMsg = new IOI(data, "\u0001");
		synchronized (listenerList) {
			int count = listenerList.size();
			for (int i = 0; i < count; i++) {				
				((AldavioMessageListener) listenerList.get(i)).onIOIEvent(fixMsg, clientID);
			} 
		}

	}
	/**
	 * Fire the onOrderEvent() protocol event when an order FIX message has been
	 * received from the client.
	 *
	 */
	private void onOrder (String data, String clientID) {
		ZOrder fixMsg = new ZOrder (data, "\u0001");
		synchronized (listenerList) {

			int count = listenerList.size();

			for (int i = 0; i < count; i++) {

				((AldavioMessageListener) listenerList.get(i)).onOrderEvent (fixMsg, clientID);
			}
		}
	}

	/**
	 * Fire the onOrderStatusEvent() protocol event when an OrderStatus FIX message has been
	 * received from the client.
	 *
	 */
	private void onOrderStatus (String data, String clientID) {
		OrderStatus fixMsg = new OrderStatus (data, "\u0001");
		synchronized (listenerList) {
			int count = listenerList.size();

			for (int i = 0; i < count; i++) {
				((AldavioMessageListener) listenerList.get(i)).onOrderStatusEvent (fixMsg, clientID);
			}
		}
	}

	/**
	 * Fire the onOrderCancelEvent() protocol event when an OrderCancel FIX message has been
	 * received from the client.
	 *
	 */
	private void onOrderCancel (String data, String clientID) {

		OrderCancel fixMsg = new OrderCancel (data, "\u0001");
		synchronized (listenerList) {
			int count = listenerList.size();

			for (int i = 0; i < count; i++) {
				((AldavioMessageListener) listenerList.get(i)).onOrderCancelEvent (fixMsg, clientID);
			}
		}
	}

	/**
	 * Fire the onExecutionEvent() protocol event when an Execution FIX message has been
	 * received from the client.
	 *
	 */
	private void onExecution (String data,String clientID) {

		Execution fixMsg = new Execution (data, "\u0001");
		synchronized (listenerList) {

			int count = listenerList.size();

			for (int i = 0; i < count; i++) {

				((AldavioMessageListener) listenerList.get(i)).onExecutionEvent (fixMsg, clientID);
			}
		}
	}

	/**
	 * Fire the onCancelRejectEvent() protocol event when an CancelReject FIX message has been
	 * received from the client.
	 *
	 */
	private void onCancelReject (String data, String clientID) {

		CancelReject fixMsg = new CancelReject (data, "\u0001");
		synchronized (listenerList) {

			int count = listenerList.size();

			for (int i = 0; i < count; i++) {

				((AldavioMessageListener) listenerList.get(i)).onCancelRejectEvent(fixMsg, clientID);
			}
		}
	}
	/**
	 * Fire the onRejectEvent() protocol event when a Reject FIX message has been
	 * received from the client.
	 *
	 */
	private void onReject (String data, String clientID) {

		RejectMessage fixMsg = new RejectMessage(data, "\u0001");
		synchronized (listenerList) {

			int count = listenerList.size();

			for (int i = 0; i < count; i++) {

				((AldavioMessageListener) listenerList.get(i)).onRejectEvent(fixMsg, clientID);
			}
		}
	}
	/**
	 * Fire the onOrderReplaceEvent() protocol event when an OrderReplace FIX message has been
	 * received from the client.
	 *
	 */
	private void onOrderReplace (String data, String clientID) {

		OrderReplace fixMsg = new OrderReplace (data, "\u0001");
		synchronized (listenerList) {

			int count = listenerList.size();

			for (int i = 0; i < count; i++) {

				((AldavioMessageListener) listenerList.get(i)).onOrderReplaceEvent(fixMsg, clientID);

			}
		}
	}

	/**
	 * Fire the onClientJoinedEvent() protocol event when a client has connected to the
	 * <code>SocketServer</code> object.
	 * @param clientID  an identifier for a client of the server, can be
	 * used to supply addressing metadata to external systems.
	 *
	 */
	private void onClientJoined(String clientID) {

		synchronized (listenerList) {

			int count = listenerList.size();

			for (int i = 0; i < count; i++) {

				((AldavioMessageListener) listenerList.get(i)).onClientJoinedEvent(clientID);
			}
		}
	}

	/**
	 * Fire the onClientLeftEvent() protocol event when a ClientID is no longer active with the
	 * <code>SocketServer</code> object.
	 * @param clientID  an identifier for a client of the server, can be
	 * used to supply addressing metadata to external systems.
	 *
	 */
	void onClientLeft(String clientID) {

		synchronized (listenerList) {

			int count = listenerList.size();

			for (int i = 0; i < count; i++) {

				((AldavioMessageListener) listenerList.get(i)).onClientLeftEvent(clientID);

			}
		}
	}
	
	/**
	 * Fire the onOrderListEvent() protocol event when an order list FIX message has been
	 * received from the client.
	 *
	 */
	void onOrderList (String data, String clientID) {
		OrderList fixMsg = new OrderList(data, "\u0001");
		synchronized (listenerList) {
			int count = listenerList.size();
			for (int i = 0; i < count; i++) {
				((AldavioMessageListener) listenerList.get(i)).onOrderListEvent(fixMsg, clientID);
			}
		}
	}
	/**
	 * Fire the onListStatusRequestEvent() protocol event when an list status request FIX 
	 * message has been received from the client.
	 *
	 */
	void onListStatusRequest (String data, String clientID) {
		ListStatusRequest fixMsg = new ListStatusRequest(data, "\u0001");
		synchronized (listenerList) {
			int count = listenerList.size();
			for (int i = 0; i < count; i++) {
				((AldavioMessageListener) listenerList.get(i)).onListStatusRequestEvent(fixMsg, clientID);
			}
		}
	}
	/*
	 * Fire the onListCancelRequestEvent() protocol event when an list cancel request FIX 
	 * message has been received from the client.
	 *
	 */
	void onListCancelRequest (String data, String clientID) {
		ListCancelRequest fixMsg = new ListCancelRequest(data, "\u0001");
		synchronized (listenerList) {
			int count = listenerList.size();
			for (int i = 0; i < count; i++) {
				((AldavioMessageListener) listenerList.get(i)).onListCancelRequestEvent(fixMsg, clientID);
			}
		}
	}	
	/**
	 * Creates the server socket; any error is logged.
	 */
	private void createServerSocket () {

		try {
			//create the socket to listen on
			this.serverSocket = new ServerSocket(this.portNumber);
		} catch (Throwable th) {
			Log.error("SocketServerImpl", "createServerSocket", th);
		}
	}

	/**
	 * Loops while connections should be accepted,
	 * listening for new clients trying to connect with
	 * this Server.  It spawns a new <code>ClientSocketHandler</code>
	 * thread to handle
	 * the processing associated with a new Socket connection and places the
	 * handler for the new client into the <code>clientsMap</code> of this
	 * Server.
	 *
	 */
	public void startClientSocketHandler () {
		Socket clientSocket;
		int socketErrorCount = 0;
		// loop continuously listening for new connections
		while (shouldContinueToAcceptConnections) {
			try {
				if (serverSocket == null) {
					Thread.sleep(1000);
					createServerSocket();
					continue;
				}

				clientSocket = this.serverSocket.accept ();

				// A client socket has been returned - a connection has been established.
				if (clientSocket != null) {

					// Provide the client a server unique ID
					String clientSocketID = createUniqueKey();

					// this really has the ability to throw
					// Creates the gateway Thread
					Runnable clientHandler = new ClientSocketHandler(this, clientSocketID, clientSocket);

					// add the client handler to our collection of Handlers
					clientsMap.put(clientSocketID, clientHandler);

					// start the newly created clientSocket thread to send and receive messages

					new Thread(clientHandler).start();

					// tell anyone listening about the new person joining us
					onClientJoined(clientSocketID);


				}
			} catch (java.net.SocketException se) {

				if (shouldContinueToAcceptConnections) {
					Log.error("SocketServerImpl", "startClientSocketHandler", se);
					socketErrorCount++;

					// Only try and recover after repeated errors
					if (socketErrorCount > 60) {
						socketErrorCount = 0;
						try {
							try {
								if (this.serverSocket != null) {
									this.serverSocket.close ();
								}
							} catch (Throwable cu) {
								Log.error("SocketServerImpl", "startClientSocketHandler", cu);
							}
							this.serverSocket = null;
							//wait for the buffer to clear
							Thread.sleep(500);

							//create the server socket
							createServerSocket();
						} catch (Throwable ct) {
							Log.error("SocketServerImpl", "startClientSocketHandler", ct);
						}
					}										
				}
			} catch (Throwable th) {
				try {
					try {
						if (this.serverSocket != null) {
							//close the server socket
							this.serverSocket.close ();
						}
					} catch (Throwable cu) {
						Log.error("SocketServerImpl", "startClientSocketHandler", cu);
					}
					this.serverSocket = null;
					//wait for the buffer to clear
					Thread.sleep(500);

					//create the server socket
					createServerSocket();
				} catch (Throwable ct) {
					Log.error("SocketServerImpl", "startClientSocketHandler", ct);
				}
				Log.error("SocketServerImpl", "startClientSocketHandler", th);
			}
		}
	}

	/**
	 * Utility method that creates a unique key per client socket.
	 *
	 * @return {@link java.lang.String}, a key that person can associate with
	 * this "this client"
	 */
	private static synchronized String createUniqueKey () {

		return "" + (++clientIDCount);
	}

	/**
	 * Utility method that frees up resources.
	 */
	public synchronized void dispose() {

		this.shouldContinueToAcceptConnections = false;

		try {
			synchronized (clientsMap) {
			    for (Object element : clientsMap.values()) {
				if (element != null) {

					try {
                        ((ClientSocketHandler)element).dispose();
					} catch (Throwable wt) {
					}
				}
			}
		}


		if (this.serverSocket != null) {
			this.serverSocket.close ();
		}

		this.serverSocket = null;

	} catch (Throwable th) {
		Log.error("SocketServerImpl", "closeAll", th);
	}
}

	/**
	 * Utility method that frees up resources.
	 */
	public void finalize() throws Exception {

		this.dispose();
	}
}
