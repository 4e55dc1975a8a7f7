/*
 * Demo client that connects to Aldavio on localhost, waits until the connection is up, sends a
 * filtered and an unfiltered position request, logs any position responses for ten seconds, then
 * disconnects. The constructor opens the connection with this object as status listener and
 * registers it for operation messages. Status and operation callbacks run on the connection
 * thread, while main blocks on LOCK until handleStatus sees the connection up and sets ready.
 */
package com.aldavio.socket.client;

import com.aldavio.message.IFixMessage;
import com.aldavio.message.OperationMessage;
import com.aldavio.message.OperationMessageFactory;
import com.aldavio.message.OperationMessageListener;
import com.aldavio.message.OperationType;

import java.util.List;

/**
 * This is the socket client to the Aldavio
 */
public class TestSocketClientPosition implements OperationMessageListener, StatusListener {
	private static final String HOST = "localhost";
	private static final int PORT = 7654;
	
	/* latch for waiting for connection to Aldavio */
	private static volatile boolean ready = false;
	/**
	 * ready is set before notifyAll and main rechecks it in a loop, so a notify that comes before
	 * main waits is not lost.
	 */
	private static final Object LOCK = new Object();

	/* AldavioConnection provides logics of handling messages both from client and Aldavio */
	private AldavioConnection pc;

    /**
	 * Construct the client and connect to Aldavio
	 */
    public TestSocketClientPosition(){
    	connect();
    }
    
    /**
     * open a socket to Aldavio
     * Also set the StatusListener and OperationMessageListener to handle server response
     */
    private void connect(){
    	pc = AldavioConnection.open(HOST, PORT, this);
    	pc.getMessageDispatcher().addOperationListener(this);
	}
	
	/**
	 * close the socket to Aldavio
	 */
	private void disconnect() {
		pc.close();
	}
	

	
	/**
	 * Send a filtered position request to Aldavio
	 */
	private void sendPositionRequestOperation(){
		OperationMessage operationMessages = OperationMessageFactory.createPositionRequestMessage("*", "A1", "S1", "A");
		pc.sendOperationMessages(operationMessages);
	}
	
	/**
	 * Send a request to get all positions to Aldavio
	 */
	private void sendAllPositionRequestOperation(){
		OperationMessage operationMessages = OperationMessageFactory.createPositionRequestMessage();
		pc.sendOperationMessages(operationMessages);
	}
	
	
	/**
	 * handle OperationMessages from Aldavio
	 */
	@Override
	public void handleOperationMessage(OperationMessage message) {
		// Only PositionResponse operations are handled; every other operation type is ignored.
		if (message.operation.equals(OperationType.PositionResponse))
		{
			SocketLog.log("OperationMessage type: " + message.operation);
			SocketLog.log("Received Message from Aldavio: " + message.getData().getFixString());
			// Field 9 holds the repeating group of positions; each entry's fields 1 to 8 become
			// one comma-separated line in the logged text.
			List<IFixMessage> messages = message.getData().getList(9);
			StringBuffer data = new StringBuffer();
			for (IFixMessage msg : messages){
				String customer = msg.getString(1);
				String account = msg.getString(2);
				String strategy = msg.getString(3);
				String symbol = msg.getString(4);
				Double openPosition = msg.getDouble(5);
				Double openPosPrx = msg.getDouble(6);
				Double currentPosition = msg.getDouble(7);
				Double currPosPrx = msg.getDouble(8);
				data.append("customer: ").append(customer);
				data.append(",account: ").append(account);
				data.append(",strategy: ").append(strategy);
				data.append(",symbol: ").append(symbol);
				data.append(",open position: ").append(openPosition);
				data.append(",open position price: ").append(openPosPrx);
				data.append(",current position: ").append(currentPosition);
				data.append(",current position price: ").append(currPosPrx);
				data.append("\n");
			}
			SocketLog.log("Intepreted position response messages are ");
			SocketLog.log(data.toString());
		}
	}

	@Override
	public void handleStatus(int statusType, String message) {
		String type = null;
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
		// pc can still be null because the connection thread may report status before open
		// returns; only a status seen while connected releases main.
		if (pc != null && pc.isConnected()){
			ready = true;
			synchronized (LOCK){
				LOCK.notifyAll();
			}
		}
	}

    
    public static void main(String[] args) {
    	SocketLog.setLogStream(System.out);
    	TestSocketClientPosition sc = new TestSocketClientPosition();
    	// Any exception, such as an interrupt, is swallowed here, so main goes on to send the
    	// requests anyway.
    	synchronized (LOCK){
			try{
				while (!ready){
					LOCK.wait();
				}
			}
			catch(Exception e){
				
			}
		}
    	
    	sc.sendPositionRequestOperation();
    	sc.sendAllPositionRequestOperation();
    	
    	// Fixed ten-second window for responses to arrive on the connection thread before
    	// disconnecting.
    	try {
			Thread.sleep(10000);
		} catch (Exception e) {
			
		}
    	
    	// close stops the reconnect loop and closes the socket; the log is closed only after that.
    	sc.disconnect();
    	SocketLog.close();
	}
}
