/*
 * Listens on a durable JMS topic subscription for commands the server publishes and runs each one
 * it receives. It also reports connection loss and recovery to the shared ForwardingProcessor. The
 * constructor takes the current user's sub ID as the subscriber ID and builds a selector string
 * from it. connect() installs a command listener on JMSMessageMediator, subscribes, and then
 * registers a status listener; disconnect() disposes of that same subscription. Every request
 * method throws UnsupportedOperationException, except unCommitWave, which returns without doing
 * anything.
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
import com.brirador.base.Wave;
import com.brirador.neuron.client.Gap;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.jms.JMSSource;
import com.brirador.utils.jms.JMSStatusListener;
import com.brirador.utils.properties.PropertyFile;

import java.util.List;
import java.util.Map;

public class ForwardingJMSListener extends AbstractClientSideProtocolDriver {
		
	public final String JMS_MESSAGE_FILTER;
	public final String JMS_SUBSCRIBER_ID;

	/**
	 * Singleton obtained in the constructor; the status callbacks registered in connectJMS report
	 * connection loss and recovery to it.
	 */
	private ForwardingProcessor clientSideProcessor; 
	/**
	 * Field initializers run before the constructor body, so subID is already set when the
	 * selector is built below. This also means the ZConnection user profile must be available when
	 * the object is created, or construction fails.
	 */
	private String subID = ZConnection.getInstance().getUserProfile().getSubId();

	private Map clientid;
	/**
	 * Assigned only in connectJMS, so it stays null until connect() has run; disconnect() before
	 * connect() fails with a NullPointerException.
	 */
	private JMSSource jmsSource;

	public ForwardingJMSListener() throws Throwable {
		
		clientSideProcessor = ForwardingProcessor.getInstance();
		
		StringBuffer tmp = new StringBuffer();

		// The selector accepts any message not sent by this user, plus messages addressed to this
		// user even if this user sent them. With a sub ID of A it reads "originator <> 'A' OR
		// destination = 'A'".
		tmp.append("originator <> '");
		tmp.append(subID);
		tmp.append("' OR ");

		tmp.append("destination");
		tmp.append(" = '");
		tmp.append(subID);
		tmp.append("'");

		JMS_MESSAGE_FILTER = tmp.toString();
		JMS_SUBSCRIBER_ID = subID;
	}

	private void connectJMS() throws Throwable {
		
		// The listener is installed before the subscriber exists, so the first message delivered
		// through the mediator already finds a handler.
		JMSMessageMediator.setProcessCommandListener(new ProcessCommandListener() {
			public void processCommand(String info, Object obj, Command command) throws Throwable {
				processResponse(info, obj, command);
			}

			// Notify-first commands take the same path as ordinary ones, so both end in
			// command.execute().
			public void processCommandNotifyFirst(String info, Object obj, Command command) throws Throwable {
				processResponse(info, obj, command);
			}
		});

		jmsSource = JMSSource.getInstance();

		// JMS_SUBSCRIBER_ID names the durable subscription here, and disconnectJMS disposes of it
		// by the same ID, so the two calls must keep using the same value. The mediator singleton
		// is the message listener and hands each message to the ProcessCommandListener set above.
		jmsSource.createDurableSubscriber(
			"topic/serverPublishTopic", 
			JMS_SUBSCRIBER_ID, 
			true,
			null,
			true,
			JMSMessageMediator.getInstance()
		);
		
		// Registered after the subscriber is created, so status changes before this point are not
		// reported through it.
		jmsSource.setJMSStatusListener(new JMSStatusListener() {
			public void connectionLost(String message, long reconTime, int n) {
				// The incoming message text is dropped in favour of a fixed one, while reconTime
				// and n are passed to the processor unchanged.
				clientSideProcessor.connectionToBasketServerLost("JMS connection to basket server lost.", reconTime, n);
			}
		
			public void connectionReestablished(String message) {
				clientSideProcessor.connectionToBasketServerReestablished("JMS connection to basket server reestablished.");
			}	
		});
	} // End connectJMS .................... ***	

	
	/**
	 * Stores the caller's map as given; nothing else in this class changes it.
	 */
	public void init(Map clients_ID) {
		this.clientid = clients_ID;

	}

	/**
	 * Synchronized with disconnect() on this instance, so a connect and a disconnect cannot run at
	 * the same time.
	 */
	public synchronized void connect() throws Throwable {
		connectJMS();
	}

	private void disconnectJMS() throws Throwable {
		
		// The value of isUnsubscribedOnExit is passed unchanged as the second argument to
		// disposeSubscriber for this subscriber ID.
		boolean unsubscribe = PropertyFile.getInstance().isUnsubscribedOnExit();

		jmsSource.disposeSubscriber(JMS_SUBSCRIBER_ID, unsubscribe);
	}
	public synchronized void disconnect() throws Throwable {
		disconnectJMS();
	}

	/**
	 * The info and response arguments are ignored; only the command is executed, and any Throwable
	 * it raises propagates back to the mediator that called the listener.
	 */
	private void processResponse(String info,  Object response, Command command) throws Throwable {
		// Processes the response from the Server

		command.execute();
	} // End processResponse ................ ***


	// Command methods

	public Basket[] getBaskets() throws Throwable {
		// Like every request method below except unCommitWave, this throws at once, so no request
		// is sent to the server through this listener.
		throw new UnsupportedOperationException();
	}

	public Basket sendBasket(Basket basket) throws Throwable {
		throw new UnsupportedOperationException();			
	}

	public Wave sendWave(Wave wave) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public void asyncSendWave(Wave wave) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public Wave[] sendWave(Wave[] wave) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public void asyncSendWave(Wave[] wave) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public void basketSymbolAdded(String basketId,
			BasketSymbolStatus basketSymbolStatus) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public void basketSymbolAdded(String basketId, BasketSymbolStatus[] basketSymbolStatuses) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public void basketSymbolDeleted(String basketId, String symbol) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public void basketSymbolDeleted(String basketId, String[] symbols) throws Throwable {
		throw new UnsupportedOperationException();	
	}

	public void basketDeleted(String basketID) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public void basketDeleted(String[] basketID) throws Throwable {
		throw new UnsupportedOperationException();	
	}

	public void archive(String[] basketIds) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public void basketEdited(String basketID, EditBasket basketDetails) throws Throwable{
		throw new UnsupportedOperationException();
	}
	public void basketSymbolEdited(String basketID,EditBSS bssEdit) throws Throwable {
		throw new UnsupportedOperationException();
	}
	public void basketSymbolEdited(String basketID, EditBSS[] bssEdit) throws Throwable {
		throw new UnsupportedOperationException();
	}
	public void waveSymbolEdited(String basketId, String waveId, EditWSS[] wssEdit) throws Throwable {
		throw new UnsupportedOperationException();
	} 
	
	public boolean lock(String basketID) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public boolean lock(String basketID,long timeout) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public boolean lock(String[] basketID) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public void unlock(String basketID) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public void unlock(String[] basketID) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public void ping() throws Throwable {
		throw new UnsupportedOperationException();
	}

	public void sendOpeningPosition(Position[] position) throws Throwable {
		throw new UnsupportedOperationException();
	}
	public void openingPositionEdited(Position[] position) throws Throwable {
		throw new UnsupportedOperationException();
	}
	public void openingPositionDeleted(Position[] position) throws Throwable {
		throw new UnsupportedOperationException();
	}
	public Position[] getOpeningPositions() throws Throwable {
		throw new UnsupportedOperationException();		
	}
	public void sendObject(Object obj) throws Throwable {
		throw new UnsupportedOperationException();
	}
	public void getCollections() throws Throwable {
		throw new UnsupportedOperationException();		
	}

	public void getCollections(ICollectionSubscriber subscriber) throws Throwable {
		throw new UnsupportedOperationException();
	}
	

	public void unArchiveBaskets(String uuid, String[] basketIDs, boolean overwrite, String desktopId) throws Throwable {
		throw new UnsupportedOperationException();	
	}
	public void importArchivedData(String desktopID) throws Throwable {
		throw new UnsupportedOperationException();
	}
	public String[] getArchivedFiles() throws Throwable {
		throw new UnsupportedOperationException();
	}
	public AllocationAccount basketAllocationAccountAdded(String basketID, AllocationAccount sourceAccount) throws Throwable {
		throw new UnsupportedOperationException();
	}
	public void basketAllocationAccountEdited(String basketID,AllocationAccount allocationAccount) throws Throwable {
		throw new UnsupportedOperationException();
	}
	public void basketAllocationAccountsDeleted(String basketID, List accountsToDelete ) throws Throwable {
		throw new UnsupportedOperationException();
	}
	/**
	 * The only request method that does not throw: it returns normally without doing anything,
	 * even though its signature declares UnsupportedOperationException.
	 */
	public void unCommitWave(String basketID, String waveName) throws UnsupportedOperationException {
	}

	public void handleSessionOutage(String destination) throws Throwable {
		throw new UnsupportedOperationException();
	}
	public void connectTarget(String targetId) throws Throwable {
		throw new UnsupportedOperationException();
	}
	
	public void restore(Gap gap) throws Throwable {
		throw new UnsupportedOperationException();
	}
	public void endOfDay(String[] orderbankIds, boolean killOpenOrders) throws Throwable {
		throw new UnsupportedOperationException();
	}
	public void setInboundMessageSeqNo(String destination, int value) throws Throwable {
		throw new UnsupportedOperationException();
	}
	public void setOutboundMessageSeqNo(String destination, int value)	throws Throwable {
		throw new UnsupportedOperationException();
	}
	public int[] getMessageSeqNo(String destination) throws Throwable {
		throw new UnsupportedOperationException();
	}
	public int getFixEngineStatus() throws Throwable {
		throw new UnsupportedOperationException();
	}
	public int getCachedConnectionStatus(String destination) throws Throwable {
		throw new UnsupportedOperationException();
	}
	public int testConnectionStatus(String destination) throws Throwable {
		throw new UnsupportedOperationException();
	}
	public void doArchiving() throws Throwable {
		throw new UnsupportedOperationException();
	}
	public void deleteInboundOrders(String[] basketIds)  throws Throwable {
		throw new UnsupportedOperationException();
	}
	
	//	===============================
	// NetworkTestMonitorService
	//===============================
	public String[] getServerStatus(String sysName) throws Throwable {
		// The network-test methods throw as well, so status and test calls must not be routed
		// through this listener.
		throw new UnsupportedOperationException();
	}
	public void doNetworkTest(int numOfResend, int packetSize) throws Throwable {
		throw new UnsupportedOperationException();
	}
	
	//===============================
	//Archiving
	//===============================
	
	public String[][] getUnarchivedBaskets(boolean forEqty, String libName) throws Throwable {
		// Archive queries throw in the same way, so this listener returns no basket data.
		throw new UnsupportedOperationException();
	}


	public TradeMonitorStatusMessage getTradeMonitorStatus() throws Exception {
		throw new UnsupportedOperationException();
	}

	public Map getSystemHealthStatus() throws Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * Message-bean sends throw whether they are synchronous or asynchronous, so no outbound or
	 * inbound message is pushed from here.
	 */
	public void asyncSendOutboundMessages(MessageBean messageBean) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public void sendOutboundMessages(MessageBean messageBean) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public void asyncSendInboundMessages(MessageBean messageBean) throws Throwable {
		throw new UnsupportedOperationException();
		
	}

	public void sendInboundMessages(MessageBean messageBean) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public void setValidatorParams(Map params) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public Map getValidatorParams() throws Throwable {
		throw new UnsupportedOperationException();
	}

	/**
	 * Lock inspection and forced unlock also throw, so locks cannot be listed or cleared through
	 * this listener.
	 */
	public LockedObjects getLockedObjects() throws Throwable {
		throw new UnsupportedOperationException();
	}

	public LockedObjects forceUnlock(LockedObjects lockedObjects) throws Throwable {
		throw new UnsupportedOperationException();
	}

	public void waveEdited(String basketId, String waveId, EditWave waveEdits) throws Throwable {
		throw new UnsupportedOperationException();
	}

	/**
	 * The last request method follows the same pattern, so the only work this class does is what
	 * connect() sets up.
	 */
	public void publishInboundTickets() throws Throwable {
		throw new UnsupportedOperationException();
	}
	
}
