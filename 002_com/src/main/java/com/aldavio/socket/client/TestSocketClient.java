package com.aldavio.socket.client;

import com.aldavio.message.FixConstant;
import com.aldavio.message.FixMessage;
import com.aldavio.message.FixMessageFactory;
import com.aldavio.message.FixMessageListener;
import com.aldavio.message.IFixMessage;
import com.aldavio.message.OperationMessage;
import com.aldavio.message.OperationMessageFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the socket client to the Aldavio FIX engine
 */
public class TestSocketClient implements FixMessageListener, StatusListener {
	private static final String HOST = "localhost";
	private static final int PORT = 7654;
	
	/* latch for waiting for connection to Aldavio */
	private static volatile boolean ready = false;
	/**
	 * Guards the ready handshake. ready is set before notifyAll and re-checked in a loop, so a
	 * notify sent before main waits is not lost.
	 */
	private static final Object LOCK = new Object();

	/* AldavioConnection provides logics of handling messages both from client and Aldavio */
	private AldavioConnection pc;
	
    /**
	 * Construct the client and connect to Aldavio
	 */
    public TestSocketClient(){
    	// The connection thread may call handleStatus before connect() assigns pc. That is why
    	// handleStatus checks pc for null.
    	connect();
    }
    
    /**
     * open a socket to Aldavio
     * Also set the StatusListener and FixMessageListener to handle server response
     */
    private void connect(){
    	pc = AldavioConnection.open(HOST, PORT, this);
    	pc.getMessageDispatcher().addFixListener(this);
	}
	
	/**
	 * close the socket to Aldavio
	 */
	private void disconnect() {
		pc.close();
	}
	
	/**
	 * Build a simple new order FIX message and send to Aldavio
	 */
	private String sendOrder(){	
		IFixMessage msg = FixMessageFactory.createOrderFixMessage("IBM", FixConstant.Side.BUY, 1000,
				 FixConstant.OrdType.MARKET, 0.0, "SocketClient", "guest", "ALDAVIO");
		// The boolean result is ignored. If no connection is up, the order is not sent.
		pc.sendFixMessages(msg);
		return msg.getString(11);
    }
	
	/**
	 * Build 'new order' message containing a repeating group and send it to Aldavio
	 */
	private String sendListOrder(){
		IFixMessage msg = FixMessageFactory.createOrderFixMessage("DELL", FixConstant.Side.BUY, 1000,
				 FixConstant.OrdType.LIMIT, 5.5, "SocketClient", "guest", "PAPER"); 
		
		// This is the main repeating group
		List<IFixMessage> list = new ArrayList<IFixMessage>();
		// Resulting structure: 453 holds two entries. The first ("AA") nests two entries under 78,
		// each with 79 and 80 set. The second ("BB") has no nested list.
		IFixMessage m1 = new FixMessage();
		m1.setString(448, "AA");
		
		// This is a sub-repeating group inside the main repeating group
		List<IFixMessage> list1 = new ArrayList<IFixMessage>();
		IFixMessage m11 = new FixMessage();
		m11.setString(79, "CCC");
		m11.setString(80, "DDD");
		IFixMessage m12 = new FixMessage();
		m12.setString(79, "EEE");
		m12.setString(80, "FFF");
		list1.add(m11);
		list1.add(m12);
		
		// Attach the sub-repeating group to the first entry of the main repeating group
		m1.setList(78, list1);
		
		list.add(m1);
		
		IFixMessage m2 = new FixMessage();
		m2.setString(448, "BB");
		list.add(m2);
		
		msg.setList(453, list);
		
		pc.sendFixMessages(msg);
		return msg.getString(11);
	}
	
	/**
	 * Send a replace order message
	 */
	private String sendReplace(String clOrdID){
		IFixMessage msg = FixMessageFactory.createReplaceFixMessage(clOrdID, "IBM",FixConstant.Side.BUY,
				 1000, FixConstant.OrdType.LIMIT, 10.0, "SocketClient", "guest", "ALDAVIO");

		pc.sendFixMessages(msg);
		return msg.getString(11);
	}
	
	/**
	 * Send a cancel order message to Aldavio
	 */
	private String sendCancel(String clOrdID){
		IFixMessage msg = FixMessageFactory.createCancelFixMessage(clOrdID, "IBM", FixConstant.Side.BUY,
															"SocketClient", "guest", "ALDAVIO");
		
		pc.sendFixMessages(msg);
		return msg.getString(11);
	}
	
	/**
	 * Send an order status request to Aldavio
	 */
	private String sendOrderStatus(String clOrdID){
		IFixMessage msg = FixMessageFactory.createOrderStatusRequestFixMessage(clOrdID, "IBM", FixConstant.Side.BUY,
				"SocketClient", "guest", "ALDAVIO");
		
		pc.sendFixMessages(msg);
		return msg.getString(11);
	}	
	
	/**
	 * Send a request of live order status to Aldavio
	 */
	private void sendOrderStatusRequestOperation(){
		OperationMessage operationMessages = OperationMessageFactory.createOrderStatusRequestMessage("SocketClient", "ALDAVIO");
		pc.sendOperationMessages(operationMessages);
	}
	
	/**
	 * handle FixMessages from Aldavio
	 */
	@Override
	public void handleFixMessage(IFixMessage message) {
		String type = message.getString(35);
		SocketLog.log("type: " + type);
		
		SocketLog.log("Received Message from Aldavio: " + message);
	}
	
	@Override
	public void handleStatus(int statusType, String message) {
		String type = null;
		// A status type other than the three constants leaves type null, and it is logged as
		// "null".
		switch (statusType) {
		case StatusListener.DEBUG:
			type = "[DEBUG]";
			break;
		case StatusListener.INFO:
			type = "[INFO]";
			break;
		case StatusListener.ERROR:
			type = "[ERROR]";
			break;
		}
		SocketLog.log("Status: " + type + " : " + message);
		// connected is set just before the "established" event, so that event is normally the
		// first to release main.
		if (pc != null && pc.isConnected()){
			ready = true;
			synchronized (LOCK){
				LOCK.notifyAll();
			}
		}
	}

    
    public static void main(String[] args) {
    	SocketLog.setLogStream(System.out);
    	TestSocketClient sc = new TestSocketClient();
    	// No timeout: main waits forever if Aldavio never accepts a connection.
    	synchronized (LOCK){
			try{
				while (!ready){
					LOCK.wait();
				}
			}
			catch(Exception e){
				
			}
		}
    	
    	sc.sendListOrder(); 	// send an order that has repeating groups
    	
    	try {
			// Fixed ten-second window for replies. Anything arriving after disconnect is not
			// logged.
			Thread.sleep(10000);
		} catch (Exception e) {
			
		}
    	
    	sc.disconnect();
    	// The writer wraps System.out, so closing the log here also closes System.out.
    	SocketLog.close();
	}
}
