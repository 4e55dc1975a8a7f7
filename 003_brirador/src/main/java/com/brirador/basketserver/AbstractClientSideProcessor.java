/*
 * Applies basket-server traffic to this client's local state: baskets, waves, tickets, indications
 * and positions reached through the ZConnection singleton, the Inbox, MessageBinder and
 * AllocationController. processCollections loads a full snapshot. The basket, wave, symbol and
 * edit callbacks each look up their basket by id, change it, and log at emergency level when it is
 * missing. The two MessageBean dispatchers switch on the message type and hand each contained
 * message to a per-message handler. The connected flag, the two listener lists and the
 * acceptInboundOrders gate are the state these calls share, and a basket must be in the store
 * before its waves, symbols or edits arrive.
 */
package com.brirador.basketserver;

import com.brirador.base.AllocationAccount;
import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.EditBasket;
import com.brirador.base.EditWSS;
import com.brirador.base.EditWave;
import com.brirador.base.MessageBean;
import com.brirador.base.MessageBinder;
import com.brirador.base.Position;
import com.brirador.base.PositionEvent;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.RejectMessage;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.AllocationController;
import com.brirador.neuron.client.StatusInfo;
import com.brirador.neuron.gui.StatusController;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.IFixConnection;
import com.brirador.server.SystemHealthStatusListener;
import com.brirador.server.TradeMonitorHeartbeatListener;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.IConnectionStatus;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.TicketCollection;
import com.brirador.utils.iois.IndicationCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class AbstractClientSideProcessor {
	/**
	 * Listeners for processObject, guarded by the synchronized add, remove and process methods.
	 * Duplicates are kept, so a listener added twice is called twice per object.
	 */
	private ArrayList objectListenerArrayList = new ArrayList();
	/**
	 * BasketServerListener set without duplicates; notify iterates over a clone of it.
	 */
	private Vector serverListeners = new Vector();
	/**
	 * Gates only the four inbound order, cancel, replace and status handlers. Executions, cancel
	 * rejects, tickets and indications pass whatever its value.
	 */
	protected boolean acceptInboundOrders = true;
	/**
	 * Starts true so that the first connectionToBasketServerLost call fires the down
	 * notifications. Both connection methods act only when this flag actually changes.
	 */
	protected boolean connected = true;
	private IConnectionStatus connectionStatusListener;
	private IFixConnection fixConnection;
	/**
	 * A null listener makes tradeMonitorStatusUpdate return without doing anything.
	 */
	private TradeMonitorHeartbeatListener tradeMonitorHeartbeatListener;
    private SystemHealthStatusListener systemHealthStatusListener;

	/**
	 * Used as the source name for info and notice logs, while error and emergency logs pass the
	 * class name as a literal.
	 */
	private String className = "AbstractClientSideProcessor";

	/**
	 * Method processTestMessage.
	 * 
	 * @throws Throwable
	 */
	public void processTestMessage() throws Throwable {

	}

	/**
	 * Empty hook; nothing in this class calls it.
	 */
	public void requestCollections(Map parms) throws Throwable {

	}

	/**
	 * Loads the given positions, baskets, tickets and indications into the
	 * local collections.
	 * 
	 * @param baskets
	 *            Basket[]
	 * @param tickets
	 *            Ticket[]
	 * @param positions
	 *            Position[]
	 * @param iois
	 *            IOI[]
	 * @param statusUpdate Hashtable
	 * @throws Throwable
	 */
	public void processCollections(Basket[] baskets, Ticket[] tickets,
			Position[] positions, IOI[] iois, Hashtable statusUpdate) throws Throwable {
		// Every stage runs inside one catch that logs and swallows any Throwable. A failure in an
		// early stage skips the later ones, for example tickets and indications, and the caller
		// never sees the failure.
		try {

				ZConnection.getInstance().getPositionCollection()
				.firePositionAdded(new PositionEvent(positions));
			// Baskets are processed before the tickets below reach the Inbox. While each basket is
			// linked, processInboundTickets therefore finds only tickets the Inbox held before
			// this call.
			processBasket(baskets);
			// Arrays.asList is a fixed-size view of the array, so it is copied into an ArrayList
			// before being handed on.
			Inbox.getInstance().handleTicket(
					new ArrayList(Arrays.asList(tickets)));
			IndicationCollection indicationCollection = ZConnection.getInstance().getIndicationStore();
			for (int i = 0; i < iois.length; i++)
				indicationCollection.addIndication(iois[i]);  
            // The status table is only forwarded when a FIX connection has been set.
            if(fixConnection != null){
            	fixConnection.updateStatusTable(statusUpdate);
            }
		} catch (Throwable t) {
			Log.error("AbstractClientSideProcessor", "processCollections", t);
		}
	}

	/**
	 * Method addServerListener.
	 * 
	 * @param listener
	 *            BasketServerListener
	 */
	public void addServerListener(BasketServerListener listener) {
		// contains uses equals, so a listener is held once and a single removeServerListener call
		// removes it.
		if (!serverListeners.contains(listener)) {
			serverListeners.add(listener);
		}
	}

	/**
	 * Method removeServerListener.
	 * 
	 * @param listener
	 *            BasketServerListener
	 * @return boolean
	 */
	public boolean removeServerListener(BasketServerListener listener) {
		// Returns false when the listener was not registered.
		return serverListeners.remove(listener);
	}

	public void processBasket(Basket[] baskets) throws Throwable {
		// Baskets are handled in array order, and an exception from one stops the remaining ones.
		for (int i=0;i<baskets.length;i++){
			processBasket(baskets[i]);
		}		
	}
	/**
	 * Method processBasket.
	 * 
	 * @param basket
	 *            Basket
	 * @throws Throwable
	 */
	public void processBasket(Basket basket) throws Throwable {
		Log.info(className, "processBasket(Basket)", "Received Basket. basketid:"+ basket.getID());
		BasketCollection basketcollection = ZConnection.getInstance()
				.getBasketStore();
		
		// Only unseen ids are added. Waves and tickets get their parent links and inbound tickets
		// are matched to the Inbox before the add, so the basket is already wired when it enters
		// the store with constraint 2.
		if (!basketcollection.containsKey(basket.getID())) {
			initializeBasket(basket);
			processInboundTickets(basket);
			basketcollection.add(basket, 2);
		} else {

			// The incoming copy of an id that is already stored is dropped, and the stored basket
			// is left unchanged.
			Log.emergency("AbstractClientSideProcessor", "processBasket",
					"An existing Basket is sent from BasketServer. ID: "
							+ basket.getID());

		}
	}

	/**
	 * Method processWave.
	 * 
	 * @param wave
	 *            Wave
	 * @throws Throwable
	 */
	public void processWave(Wave wave) throws Throwable {
		Log
				.info(className, "processWave(Wave)", "Received Wave. waveid:"
						+ wave.getID());

		Basket basket = ZConnection.getInstance().getBasketStore().get(
				wave.getBasketID());
		// A wave whose basket is not in the store is only logged, and its tickets are not stored.
		if (basket != null) {
			Vector tickets = wave.getChildren();

			// These parent links are what the outbound cancel and replace handlers follow:
			// ticket.getParent() cast to Wave, then wave.getParent(). They are set before the
			// tickets enter the ticket store.
			wave.setParent(basket);

			int n = tickets.size();
			for (int i = 0; i < n; i++) {
				((Ticket) tickets.get(i)).setParent(wave);
			}
			ZConnection.getTicketStore().add(tickets);
			basket.addWave(wave);
			// Fired only after the wave has been attached to the basket.
			basket.fireExecuted(wave);
		} else {
			Log.emergency("AbstractClientSideProcessor", "processWave",
					"Basket doesn't exist for wave received from BasketServer. WaveID: "
							+ wave.getID());
		}
	}

	/**
	 * @param waves Wave[]
	 */
	public void processWave(Wave[] waves) throws Throwable {
		
		Log.info(className, "processWave(Wave[])", "Received Wave. waveCount:"+ waves.length);
		// Waves are applied in order, and an exception from one stops the rest.
		for(int i=0;i<waves.length;i++){
			this.processWave(waves[i]);
		}
	}

	/**
	 * 
	 * @param basketid
	 * @param bss
	 * @param basketType
	 */
	public void basketSymbolAdded(String basketid, BasketSymbolStatus bss,String basketType) throws Throwable {
		Log.info(className, "basketSymbolAdded(basketid, bss,baskettype)", "Received BSS. basketid:"+ basketid + " symbol:" + bss.getSymbol());
		
		Basket basket = ZConnection.getInstance().getBasketStore().get(basketid);
		if (basket != null) {
			  // The single status is wrapped in a one-element array to reuse the batch matcher.
			  // Its inbound ticket is resolved before the symbol joins the basket.
			  processInboundTickets(basket, new BasketSymbolStatus[] {bss});
			basket.addSymbol(bss, true);

		} else {
			Log.emergency("AbstractClientSideProcessor",
					"basketSymbolAdded(BasketSymbolStatus bss)",
					"Basket doesn't exist for deleting BSS received from BasketServer, BasketID: "
							+ basketid);
		}
	}

	/**
	 * 
	 * @param basketid
	 * @param bss
	 * @param basketType
	 */
	public void basketSymbolAdded(String basketid, BasketSymbolStatus[] bss,String basketType) throws Throwable {
		Log.info(className, "basketSymbolAdded(basketid, bss[],baskettype)", 
				"Received BSS[]. basketid:"	+ basketid 
				+ " symbolCount:"+ bss.length);
		// BasketType not used at present.
		Basket basket = ZConnection.getInstance().getBasketStore().get(basketid);
		if (basket != null) {

			// Same order as the single-status version: inbound tickets are matched to Inbox
			// instances first, then the symbols are added.
			processInboundTickets(basket, bss);

			basket.addSymbols(bss, true);

		} else {
			Log
					.emergency(
							"AbstractClientSideProcessor",
							"basketSymbolAdded(BasketSymbolStatus[] bss)",
							"Basket doesn't exist for deleting BSS objects received from BasketServer, BasketID: "
									+ basketid);

		}
	}

	/**
	 * Method basketSymbolDeleted.
	 * 
	 * @param basketid
	 *            String
	 * @param symbol
	 *            String
	 * @param basketType
	 *            String
	 * @throws Throwable
	 */
	public void basketSymbolDeleted(String basketid, String symbol,String basketType) throws Throwable {
		Log.info(className, "basketSymbolDeleted(basketid, symbol,baskettype)", 
				"Received BSS[]. basketid:"	+ basketid 
				+ " symbol:"+ symbol);
		
		Basket basket = ZConnection.getInstance().getBasketStore().get(basketid);
		if (basket != null) {
			// Only BasketException is caught and logged at error level. Any other Throwable from
			// removeSymbol propagates to the caller.
			try {
				basket.removeSymbol(symbol, true);
			} catch (BasketException e) {
				Log
						.error(
								"AbstractClientSideProcessor",
								"basketSymbolDeleted(String basketid, String symbol)",
								e.getMessage());
			}
		} else {
			Log
					.emergency(
							"AbstractClientSideProcessor",
							"basketSymbolDeleted(String basketid, String symbol)",
							"Basket doesn't exist for deleting Symbol received from BasketServer, BasketID: "
									+ basketid);

		}
	}

	/**
	 * @param basketid
	 * @param symbol
	 * @param basketType
	 */
	public void basketSymbolDeleted(String basketid, String[] symbol,String basketType) throws Throwable {
		Log.info(className, "basketSymbolDeleted(basketid, symbol[],baskettype)", 
				"Received BSS[]. basketid:"	+ basketid 
				+ " symbolCount:"+ symbol.length);
		
		Basket basket = ZConnection.getInstance().getBasketStore().get(basketid);
		if (basket != null) {
			// Same handling as the single-symbol version, applied to the whole array in one call.
			try {
				basket.removeSymbols(symbol, true);
			} catch (BasketException e) {
				Log
						.error(
								"AbstractClientSideProcessor",
								"basketSymbolDeleted(String basketid, String[] symbol)",
								e.getMessage());
			}
		} else {
			Log
					.emergency(
							"AbstractClientSideProcessor",
							"basketSymbolDeleted(String basketid, String[] symbol)",
							"Basket doesn't exist for deleting Symbols received from BasketServer, BasketID:"
									+ basketid);

		}
	}

	/**
	 * Method basketDeleted.
	 * 
	 * @param basketid
	 *            String
	 * @param isArchived
	 *            boolean
	 * @throws Throwable
	 */
	public void basketDeleted(String basketid, boolean isArchived)
			throws Throwable {
		Log.info(className, "basketDeleted(basketid, isArchived)", 
				"Received BasketDeleted. basketid:"	+ basketid 
				+ " isArchived:"
				+ isArchived);
		
		Basket basket = ZConnection.getInstance().getBasketStore().get(basketid);
		// An unknown id returns silently, unlike the other handlers, which log at emergency level.
		// isArchived is only logged.
		if (basket == null) {
			return;
		}
		try {
			// The BasketException from the store is logged and swallowed.
			ZConnection.getInstance().getBasketStore().remove(basket,
					2);
		} catch (BasketException e) {
			Log.error("AbstractClientSideProcessor", "basketDeleted", e);
		}
	}

	/**
	 * Method basketDeleted.
	 * 
	 * @param basketIds[] String
	 * @param isArchived boolean
	 */
	public void basketDeleted(String[] basketIds, boolean isArchived)
			throws Throwable {
		Log.info(className, "basketDeleted(basketid[], isArchived)", 
				"Received BasketDeleted. basketidCount:"	+ basketIds.length 
				+ " isArchived:"
				+ isArchived);

		try {
			ArrayList baskets = new ArrayList();
			BasketCollection basketCollection=ZConnection.getInstance().getBasketStore();
			// Lookup and removal run under the collection's monitor, so they form one step for any
			// other code that synchronizes on the same object. Ids that are not found are skipped.
			synchronized (basketCollection){
				for (int i = 0; i < basketIds.length; i++) {
					Basket basket = basketCollection.get(basketIds[i]);
					if (basket != null) {
						baskets.add(basket);
					}
				}
				// The store is not called when none of the ids matched.
				if(baskets.size()>0)
				basketCollection.remove((Basket[]) baskets.toArray(new Basket[0]),
						2);
			}
		} catch (BasketException e) {
			Log.error("AbstractClientSideProcessor", "basketDeleted", e);
		}

	}

	/**
	 * @param basketid
	 * @param editBasket
	 */
	public void basketEdited(String basketid, EditBasket editBasket,String basketType)
			throws Throwable {
		Log.info(className, "basketEdited(basketid, EditBaskey, baskettype)", 
				"Received EditBasket. basketid:"	+ basketid);
		
		Basket basket = ZConnection.getInstance().getBasketStore().get(basketid);
		if (basket != null) {
			try {
				// The event carries constraint 2 and is passed together with the edit. Any
				// exception from building or applying it is logged, not rethrown.
				BasketEvent be = new BasketEvent(basket, editBasket);
				be.setConstraint(2);
				basket.edit(editBasket, be);
			} catch (Exception e) {
				Log
						.error(
								"AbstractClientSideProcessor",
								"basketEdited(String basketid, EditBasket editBasket)",
								e);
			}
		} else {
			Log.emergency("AbstractClientSideProcessor", "basketEdited",
					"Basket doesn't exist for editing, ID:" + basketid);

		}

	}

	/**
	 * @param basketid
	 * @param editBss
	 */
	public void basketSymbolEdited(String basketid, EditBSS editBss,String basketType)
			throws Throwable {
		
		Log.info(className, "basketSymbolEdited(basketid, EditBSS, baskettype)", 
				"Received EditBSS. basketid:"	+ basketid 
				+ " New Symbol:" + editBss.getNewSymbol());
		
		Basket basket = ZConnection.getInstance().getBasketStore().get(basketid);
		if (basket != null) {
			try {
				// The status is looked up by the edit's "a" entry before the edit is applied, so
				// the event references the existing BasketSymbolStatus object.
				BasketEvent be = new BasketEvent(basket,
						basket.getSymbol((String) editBss.get("a")),editBss);
				be.setConstraint(2);
				basket.edit(editBss, be);
			} catch (Exception e) {
				Log.error("AbstractClientSideProcessor","basketSymbolEdited(String basketid, EditBSS editBSS)",e);
			}
		} else {
			Log.emergency("AbstractClientSideProcessor", "basketSymbolEdited",
					"Basket doesn't exist for editing symbol, ID:" + basketid);
		}

	}

	/**
	 * @param basketid
	 * @param editBss
	 */
	public void basketSymbolEdited(String basketid, EditBSS[] editBss,String basketType)
			throws Throwable {
		Log.info(className, "basketSymbolEdited(basketid, EditBSS[], baskettype)", 
				"Received EditBSS[]. basketid:"	+ basketid 
				+ " SymbolCount:" + editBss.length);
		
		Basket basket = ZConnection.getInstance().getBasketStore().get(basketid);
		if (basket != null) {

			try {
				// Parallel array: bss[i] is the current status for editBss[i], found through the
				// same "a" entry.
				BasketSymbolStatus[] bss = new BasketSymbolStatus[editBss.length];
				for (int i = 0, l = editBss.length; i < l; i++) {
					bss[i] = basket.getSymbol((String) editBss[i]
							.get("a"));
				}
				BasketEvent be = new BasketEvent(basket, bss, editBss);
				be.setConstraint(2);
				basket.edit(editBss,be);

			} catch (Exception e) {
				Log.error("AbstractClientSideProcessor",
						"basketSymbolEdited(String basketid, EditBSS[] editBSS)",
						e);
			}
		} else {
			Log.emergency("AbstractClientSideProcessor", "basketSymbolEdited",
					"Basket doesn't exist for editing symbols, ID:" + basketid);
		}

	}

	/**
	 * Method processObject.
	 * 
	 * @param o
	 *            Object
	 * @throws Throwable
	 */
	public synchronized void processObject(Object o) throws Throwable {
		// Runs from the newest listener to the oldest. A listener that removes itself inside
		// handleObject shifts only entries already visited, so no other listener is skipped.
		for (int i = objectListenerArrayList.size() - 1; i >= 0; i--) {
			((ObjectListener) objectListenerArrayList.get(i)).handleObject(o);
		}
	}

	/**
	 * Method initializeBasket.
	 * 
	 * @param basket
	 *            Basket
	 */
	public static void initializeBasket(Basket basket) {
		// Rebuilds, for each wave of a received basket, the links that are not carried on the
		// basket itself: wave to basket, ticket to wave, and each wave symbol status to the
		// basket's status for the same symbol.
		Vector waves = basket.getWaves();

		int n = waves.size();
		for (int i = 0; i < n; i++) {
			Wave w = (Wave) waves.get(i);
			w.setParent(basket);
			Vector tickets = w.getChildren();
			int m = tickets.size();
			for (int j = 0; j < m; j++) {
				((Ticket) tickets.get(j)).setParent(w);
			}
			// link each wave symbol status to the basket's status symbols
			Vector wssArrayList = w.getStatusSymbols();
			for(int ii=0; ii<wssArrayList.size(); ++ii){
				WaveSymbolStatus wss = (WaveSymbolStatus) wssArrayList.get(ii);
				// Each WaveSymbolStatus reports to the basket status for its symbol through
				// setStatusListener.
				wss.setStatusListener(basket.getStatusSymbols(wss.getSymbol()));
			}
		}
	}

	/**
	 * Method addObjectListener.
	 * 
	 * @param listener
	 *            ObjectListener
	 */
	public synchronized void addObjectListener(ObjectListener listener) {
		objectListenerArrayList.add(listener);
	}

	/**
	 * Method removeObjectListener.
	 * 
	 * @param listener
	 *            ObjectListener
	 */
	public synchronized void removeObjectListener(ObjectListener listener) {
		objectListenerArrayList.remove(listener);
	}

	public void notify(String message) {
		BasketServerEvent event = new BasketServerEvent(this, message);
		// A clone is iterated, so listeners added or removed during a callback do not disturb this
		// pass.
		Vector list = (Vector) serverListeners.clone();
		int k = list.size();
		for (int i = 0; i < k; i++) {
			((BasketServerListener) list.get(i)).handleMessage(event);
		}
	}

	/**
	 * Method connectionToBasketServerLost.
	 */
	public synchronized void connectionToBasketServerLost(String code,
			long expiryTime, int severity) {
		
		// Only severity 1 is logged. Other severities still trigger the transition below.
		if (severity == 1)
			Log.critical("AbstractClientSideProcessor",
					"connectionToBasketServerLost", code);
		
		// On the first loss, status slot 0 (basket server) and slot 1 (trade monitor via the
		// basket server) are both set to level 0, and FIX_ENGINE is reported as 0.
		if (connected) {
			connected = false;
			notify("Connection to Basket Server down.");
			StatusController.getInstance().setStatus(0,
					new StatusInfo(0, "Connection to Basket Server down."));
			StatusController.getInstance().setStatus(1,
					new StatusInfo(0, "Unable to communicate with Trade Monitor via Basket Server."));
			notifyStatus("FIX_ENGINE",0);
		}
	}

	/**
	 * Method connectionToBasketServerReestablished.
	 * 
	 * @param code
	 *            String
	 */
	public synchronized void connectionToBasketServerReestablished(String code) {
		Log.critical("AbstractClientSideProcessor",
				"connectionToBasketServerReestablished", code);
		// Only slot 0 is restored here. Trade monitor status goes through tradeMonitorStatusUpdate
		// below, to the heartbeat listener.
		if (!connected) {
			connected = true;
			notify("Connection to basket server reestablished.");
			StatusController.getInstance().setStatus(0,
					new StatusInfo(2, "Connection to Basket Server restored."));
			// The FIX status is taken from the connection, and destination statuses are refreshed
			// only when it reports 1. Without a connection, 0 is reported, as on loss.
			if(fixConnection !=null){
				notifyStatus("FIX_ENGINE",fixConnection.getFixEngineStatus());
				if(fixConnection.getFixEngineStatus() == 1)
					ZConnection.getInstance().updateDestinationStatus();
			}else{
				notifyStatus("FIX_ENGINE",0);
			}
			
			// send the most up to date Trade Monitor status when the client reconnects to BasketServer
			try {
				// Any Throwable from fetching or applying the status is swallowed, so the
				// reconnect handling above is not undone.
				TradeMonitorStatusMessage status = ZConnection.getInstance().getClientSideConnection().getTradeMonitorStatus();
				if (status != null)
					tradeMonitorStatusUpdate(status);
			}catch (Throwable t){}
			
		}
	}

	public void processOutboundExecution(Execution executionObject)
			throws Throwable {
		Log.info(className, "processOutboundExecution(Execution)",
				"Received Execution. ExecID:" + executionObject.ExecID);
		
		// Passes null as the second argument, as every MessageBinder call in this class does.
		MessageBinder.getInstance().handleExecution(executionObject, null);
	}

	protected void processOutboundIndication(MessageBean messageBean)
			throws Throwable {
		// Indications go straight into the indication store, unlike processInboundIndication,
		// which routes through MessageBinder.
		List indications = messageBean.getMessages();
		int size = indications.size();
		for(int i=0;i<size;i++){
			ZConnection.getInstance().getIndicationStore().addIndication((IOI) indications.get(i));
		}
	}

	public void processOutboundCancelReject(CancelReject cancelRejectObject)
			throws Throwable {
		Log.info(className, "processOutboundCancelReject(cancelReject)", 
				"Received CancelReject. ClordID:"	+ cancelRejectObject.getClOrdID());
		
		MessageBinder.getInstance().handleOrderCancelReject(cancelRejectObject, null);
	}

	public void processOutboundReject(RejectMessage messageObject)
			throws Throwable {
		Log.info(className, "processOutboundReject(RejectMessage)", 
				"Received RejectMessage. MsgSeqNo:"	+ messageObject.MsgSeqNo);

		MessageBinder.getInstance().handleReject(messageObject, null);
	}
	/**
	 * @param messageObject RejectMessage[]
	 */
	public void processOutboundReject(RejectMessage[] messageObject)
	throws Throwable {
		Log.info(className, "processOutboundReject(RejectMessage[])", 
				"Received RejectMessage. RejectMsgCount:" + messageObject.length);
		// Each reject goes through the single-message overload, and the first exception stops the
		// loop.
		for(int i=0;i<messageObject.length;i++){
			this.processOutboundReject(messageObject[i]);
		}
		
	}

	protected void processOutboundReject(MessageBean messageBean) throws Throwable{
		List rejects = messageBean.getMessages();
		int size = rejects.size();
		for(int i=0;i<size;i++){
			RejectMessage reject = (RejectMessage) rejects.get(i);
			processOutboundReject(reject);
		}
	}

	public void inboundOrdersDeleted(String[] arrBasketIDs) throws Throwable {
		Log.info(className, "inboundOrdersDeleted(basketid[])", 
				"Received basketid[]. basketidCount:"	+ arrBasketIDs.length);
		
		Inbox.getInstance().ordersDeleted(arrBasketIDs);
		
	}

	/**
	 * Gives back wave shares that were never committed: excess = total - committed for each wave
	 * symbol. For example, total 1000 and committed 600 gives an excess of 400, and the wave total
	 * becomes 600. A missing basket or wave, or a basket type other than "1" or "2", leaves
	 * everything unchanged without logging.
	 */
	public void unCommitWave(String basketId,String waveId) throws Throwable{
		Log.info(className, "unCommitWave(basketId, waveId)",
					  "Received waveid. waveid:"+ waveId);
		long compShares;
		Basket basket = ZConnection.getBasketStore().get(basketId);
		if(basket != null){
			Wave wave = basket.getWave(waveId);
			if(wave != null){
				Vector wssInWave = wave.getStatusSymbols();
				// For Straight Basket
				if(wave.getBasketType().equals("1")){
					for(int i=0; i<wssInWave.size(); ++i){
						WaveSymbolStatus wss = (WaveSymbolStatus)wssInWave.get(i);
						compShares = wss.getTotalShares() - wss.getCommitedShares();
						if(compShares>0){
							// Revert the changes in wss.
							wss.setTotalShares(wss.getTotalShares() - compShares);
							// Revert changes in BSS - for commitedShares ONLY!!!
							BasketSymbolStatus bss = basket.getSymbol(wss.getSymbol());
							// Receives the negated excess, for example -400, and only the
							// committed shares are touched on the basket status.
							bss.setCommitedShares(-compShares);
						}
					}
				}else if(wave.getBasketType().equals("2")){
					for(int i=0; i<wssInWave.size();++i){
						WaveSymbolStatus wss = (WaveSymbolStatus)wssInWave.get(i);
						compShares = wss.getTotalShares() - wss.getCommitedShares();
						if(compShares > 0){
							// Revert the changes in WSS
							wss.setTotalShares(wss.getTotalShares() - compShares);
							// revert changes in BSS
							BasketSymbolStatus	bss = basket.getSymbol(wss.getSymbol());
							// The buy or sell side is chosen by the wave's direction, and the same
							// negated excess is applied to it.
							if(wave.isBuyWave())
								bss.addToBuyShares(-compShares);
							else 
								bss.addToSellShares(-compShares);
						}
					}
					// Recompute residual Shares for imb basket
					basket.updateResidualShares();
				}
			}
		}
	}
	
	
	/**
	 * Builds the wave from the bean through the basket. Each ticket's order quantity is set as the
	 * committed shares of its symbol's wave status, then the tickets are stored and the wave is
	 * attached and fired, as in processWave. Returns null when the basket is missing.
	 */
	protected Wave createWave(MessageBean messageBean) throws Throwable{
		// Create the wave locally.
		String basketId = messageBean.getBasketId();
		String waveId = messageBean.getWaveId();
		Basket basket = ZConnection.getBasketStore().get(basketId);
		Wave wave = null;
		if(basket!=null){
			wave = basket.createWave(waveId, messageBean);
			Vector tickets = wave.getTickets();
			int n = tickets.size();
			for(int i=0;i<n;++i){
				Ticket t = (Ticket) tickets.get(i);
				WaveSymbolStatus wss = wave.getSymbol(t.getSymbol());
				wss.setCommitedShares(t.getOrderQty());
			}
			ZConnection.getTicketStore().add(tickets);
			basket.addWave(wave);
			basket.fireExecuted(wave);
		}else{
			
			Log.emergency("AbstractClientSideProcessor", "processOutboundOrders",
					"Basket doesn't exist for wave received from BasketServer. WaveID: "+ waveId);
		}
		return wave;
	}
	
	/**
	 * 
	 * @param messageBean MessageBean
	 */
	protected List addToWave(MessageBean messageBean)throws Throwable{
		// Wraps each ZOrder in a Ticket parented to the existing wave and copies its quantity,
		// type, price and sent quotes onto that symbol's wave status. Returns the new tickets, or
		// an empty Vector when the basket or wave is missing.
		String basketId = messageBean.getBasketId();
		String waveId = messageBean.getWaveId();
		List messages = messageBean.getMessages();
		int msgCount = messages.size();
		Vector tickets = new Vector();
			
		Log.info(className, "addToWave", 
				"Received Orders. waveid" + waveId + " OrderCount:"
						+ messages.size());


		// It is assumed that a basket with a waveid is already there in the client.
		Basket basket = ZConnection.getInstance().getBasketStore().get(basketId);
		if(basket!= null){
			Wave wave = basket.getWave(waveId);
			if(wave != null){
				//Wave is present wss are updated.
				
				for(int i=0;i<msgCount;i++){
					// Cast to ZOrder, so a bean of this type and action must carry only orders.
					Ticket ticket = new Ticket((ZOrder) messages.get(i),wave);
					WaveSymbolStatus wss = wave.getSymbol(ticket.getSymbol());
					wss.setCommitedShares(ticket.getOrderQty());
					wss.setOrderType(ticket.getOrderType());
					wss.setLimitPrice(ticket.getOrderPrice());
					wss.setSentAsk(ticket.getOrder().AskPx);
					wss.setSentBid(ticket.getOrder().BidPx);
					wss.setSentAskSize(ticket.getOrder().AskSize);
					wss.setSentBidSize(ticket.getOrder().BidSize);
					tickets.add(ticket);
				}
				// Tickets are registered in the ticket store before being attached to the wave.
				ZConnection.getTicketStore().add(tickets);
				wave.addTickets(tickets);
				Log.info(className, "addToWave", "Updated LocalCollection. waveid"
						+ waveId + " TicketCount:" + msgCount);
			}	else{					
				Log.emergency(className, "processOutboundTicket",
						"Wave doesn't exist for adding tickets, waveid:" + waveId);
			}
		} else{
			Log.emergency("AbstractClientSideProcessor","processOutboundTicket",
					"Basket doesn't exist for adding tickets, ID:"+ basketId);
		}
		return tickets;
	}
	
	public void setStatusListener(IConnectionStatus listener) {
		connectionStatusListener = listener;
	}
	public void setFixConnection(IFixConnection fixConnection) {
		this.fixConnection = fixConnection;
	}
	
	public IFixConnection getFixConnection() {
		return fixConnection;
	}
		
	/**
	 * Does nothing until setStatusListener has supplied a listener.
	 */
	public void notifyStatus(String id,int status) {
		if(connectionStatusListener !=null)
			connectionStatusListener.notifyStatus(id,status);
	}
	
	/**
	 * @param indication
	 */
	public void processInboundIndication(IOI indication) throws Throwable {
		
		Log.info(className, "processInboundIndication(IOI)",
				"Received IOI. IOIID" + indication.IOIID);
		MessageBinder.getInstance().handleIndication(indication, null);
	}
	
	/**
	 * @param order
	 */
	public void processInboundOrder(ZOrder order) throws Throwable{
		
		Log.info(className, "processInboundOrder(ZOrder order)",
				"Received ZOrder. ClordID" + order.getClOrdID());
		// When the gate is closed, the order is logged above and otherwise dropped.
		if(acceptInboundOrders)
			MessageBinder.getInstance().handleOrder(order, null);
	}
	
	/**
	 * @param orderCancel
	 */
	public void processInboundOrderCancel(OrderCancel orderCancel) throws Throwable {
		
		Log.info(className, "processInboundOrderCancel(OrderCancel orderCancel)",
				"Received OrderCancel. ClordID" + orderCancel.getClOrdID());
		if(acceptInboundOrders)
			MessageBinder.getInstance().handleOrderCancelRequest(orderCancel, null);
	}
	
	/**
	 * @param orderReplace
	 */
	public void processInboundOrderReplace(OrderReplace orderReplace) throws Throwable {
		
		Log.info(className, "processInboundOrderReplace(OrderReplace orderReplace)",
				"Received OrderReplace. ClordID" + orderReplace.getClOrdID());
		if(acceptInboundOrders)
			MessageBinder.getInstance().handleOrderReplaceRequest(orderReplace, null);
	}
	
	/**
	 * @param orderStatus
	 */
	public void processInboundOrderStatus(OrderStatus orderStatus) throws Throwable {
		
		Log.info(className, "processInboundOrderStatus(OrderStatus orderStatus)",
				"Received OrderStatus. ClordID" + orderStatus.getClOrdID());
		if(acceptInboundOrders)
			MessageBinder.getInstance().handleOrderStatusRequest(orderStatus, null);
	}
	
	/**
	 * @param execution
	 */
	public void processInboundExecution(Execution execution) throws Throwable {
		
		Log.info(className, "processInboundExecution(Execution execution)",
				"Received Execution. ExecID" + execution.ExecID);
		
		// Not gated: inbound executions always reach the Inbox.
		Inbox.getInstance().handleExecution(execution);
	}
	
	/**
	 * @param execution Execution[]
	 */
	public void processInboundExecution(Execution[] execution) throws Throwable{
		
		Log.info(className, "processInboundExecution(Execution[] execution)",
				"Received Execution[]. ExecutionCount" + execution.length);
		
		Inbox inbox=Inbox.getInstance();
		for(int i=0;i<execution.length;i++){
			inbox.handleExecution(execution[i]);
		}
	}
		
	/**
	 * @param cancelReject
	 */
	public void processInboundCancelReject(CancelReject cancelReject) throws Throwable{
		
		Log.info(className, "processInboundCancelReject(CancelReject cancelReject)",
				"Received CancelReject. ClordID" + cancelReject.getClOrdID());
		
		Inbox.getInstance().handleCancelReject(cancelReject);
	}
	/**
	 * @param cancelReject CancelReject[]
	 * @throws Throwable
	 */
	public void processInboundCancelReject(CancelReject[] cancelReject) throws Throwable{
		
		Log.info(className, "processInboundCancelReject(CancelReject[] cancelReject)", 
				"Received CancelReject[]. CancelRejectCount:"+ cancelReject.length);
		Inbox inbox=Inbox.getInstance();

		for(int i=0;i< cancelReject.length;i++){
			inbox.handleCancelReject(cancelReject[i]);			
		}
	}
	/**
	 * Method processInboundTicket.
	 * 
	 * @param ticket
	 *            Ticket
	 * @throws Throwable
	 */
	public void processInboundTicket(Ticket ticket) throws Throwable {
		Log.info(className,"processInboundTicket(Ticket ticket)", "Received Ticket. ticketID:"+ ticket.getID());

		Inbox.getInstance().handleTicket(ticket);
	}
	
	/**
	 * Method processInboundTicket.
	 * 
	 * @param Ticket[] tickets
	 * @throws Throwable
	 */
	public void processInboundTicket(Ticket[] tickets) throws Throwable {
		Log.info(className, "processInboundTicket(Ticket[] tickets)", "Received Ticket[]. TicketCount:"+ tickets.length);
		// Copied into a resizable list, as in processCollections.
		Inbox.getInstance().handleTicket(new ArrayList(Arrays.asList(tickets)));

	}
	
	public void notifyValidatorResult(List result){
		Iterator itr = result.iterator();
		String errorTag;
		while(itr.hasNext()){
			// Each entry must be a String or the cast throws, and each one is logged at emergency
			// level under "Validator".
			errorTag  = (String) itr.next();
			Log.emergency("Validator", "", errorTag);
		}
	}

	/**
	 * For each basket status with an inbound ticket, a ticket with the same ID already in the
	 * Inbox replaces the carried one. Example: T1 is in the Inbox and T2 is not, so T1's status
	 * now points to the Inbox instance, T2 is just parented to the basket, and basketCreated
	 * receives only ["T1"].
	 */
	public static void processInboundTickets(Basket basket) {
		ArrayList uninitializedTicketIDs = new ArrayList();
		Inbox inbox = Inbox.getInstance();
		Vector currentSymbols = basket.getStatusSymbols();
		int currentSymbolsSize = currentSymbols.size();
		for (int i = 0; i < currentSymbolsSize; i++) {
			BasketSymbolStatus bss = (BasketSymbolStatus) currentSymbols.get(i);
			Ticket inboundTicket = bss.getInboundTicket();
			if (inboundTicket != null) {
				if (inbox.containsTicket(inboundTicket.getID())) 				{ // Get the ticket from the inbox and add to bss.		
					Ticket ticket = inbox.get(inboundTicket.getID());
					bss.setInboundTicket(ticket);
					// Link the inbound ticket in the basket bss to the ticket in the inbox.
					ticket.setParent(basket); // Setting the parent of ticket to basket.
					uninitializedTicketIDs.add(inboundTicket.getID()); // Record the ticket that is added to the collection.
				} else {
					inboundTicket.setParent(basket); // Setting the parent of an inbound ticket to the basket.
				}
			}
		}
		// basketCreated is called only when at least one ticket came from the Inbox.
		if(uninitializedTicketIDs.size() > 0)
		    inbox.basketCreated((String[]) uninitializedTicketIDs.toArray(new String[] {}));
	}
	
	/**
	 * Same matching as the single-basket version, limited to the given statuses. The array's
	 * elements are updated in place, so callers add them to the basket afterwards.
	 */
	public static void processInboundTickets(Basket basket,BasketSymbolStatus[] statuses){
		
		Inbox inbox = Inbox.getInstance();

		ArrayList ticketIDs = new ArrayList();
		
		for(int i = 0, l = statuses.length; i < l; i++){
			
			Ticket ticket = statuses[i].getInboundTicket();
			
			if(ticket != null)
			{
				if(inbox.containsTicket(ticket.getID()))
				{
					Ticket t = inbox.get(ticket.getID());
					statuses[i].setInboundTicket(t);
					t.setParent(basket);										
					ticketIDs.add(ticket.getID());
				}else{
					ticket.setParent(basket);
				}
			}
		}
		if(ticketIDs.size() > 0)
		    inbox.basketCreated((String[]) ticketIDs.toArray(new String[] {}));
	}

	public void processOutboundMessages(MessageBean messageBean) throws Throwable {
		Log.info(className, "processOutboundMessages()", 
				"Received OutboundMessages:"+ messageBean.toString());
		
		// Type 1 adds to an existing wave on action 2 or creates one on action 1; other actions
		// are ignored. Types 2 to 8 go to per-message handlers. Any other type does nothing but
		// still logs "Updated Localcollection".
		switch(messageBean.getMessageType()){
			 case 1:
			 	if(messageBean.getAction() == 2){
					addToWave(messageBean);
			 	}else if(messageBean.getAction() == 1){
			 		createWave(messageBean);
			 	}
			 	break;
			 case 2:
			 	processOutboundExecution(messageBean);
			 	break;
			 case 3:
			 	processOutboundOrderCancel(messageBean);
			 	break;
			 case 4:
			 	processOutboundOrderStatus(messageBean);
			 	break;
			 case 5:
			 	processOutboundIndication(messageBean);
			 	break;
			 case 6:
			 	processOutboundCancelReject(messageBean);
			 	break;
			 case 7:
			 	processOutboundOrderReplace(messageBean);
			 	break;
			 case 8:
			 	processOutboundReject(messageBean);
			 	break;
		}
		Log.info(className, "processOutboundMessages()", "Updated Localcollection");
	}
	public void processInboundMessages(MessageBean messageBean) throws Throwable{
		Log.info(className, "processInboundMessages()", 
				"Received InboundMessages:"+ messageBean.toString());

		// Handles types 1 to 7. There is no inbound case 8, so a bean of that type only produces
		// the two log lines.
		switch(messageBean.getMessageType()){
			 case 1:
			 	processInboundOrder(messageBean);
			 	break;
			 case 2:
			 	processInboundExecution(messageBean);
			 	break;
			 case 3:
			 	processInboundOrderCancel(messageBean);
			 	break;
			 case 4:
			 	processInboundOrderStatus(messageBean);
			 	break;
			 case 5:
			 	processInboundIOI(messageBean);
			 	break;
			 case 6:
			 	processInboundCancelReject(messageBean);
			 	break;
			 case 7:
			 	processInboundOrderReplace(messageBean);
			 	break;
		}
		Log.info(className, "processInboundMessages()", "Updated Localcollection");
	
	}
	protected void processInboundOrder(MessageBean messageBean) throws Throwable{
		List orders = messageBean.getMessages();
		int o_count = orders.size();
		// Each order passes the acceptInboundOrders gate individually, and an exception stops the
		// remaining ones.
		for(int i=0;i<o_count;i++){
			ZOrder order = (ZOrder) orders.get(i);
			processInboundOrder(order);
		}
	}
	protected void processInboundOrderCancel(MessageBean messageBean) throws Throwable{
		List orderCancels = messageBean.getMessages();
		int size = orderCancels.size();
		for(int i=0;i<size;i++){
			OrderCancel orderCancel = (OrderCancel) orderCancels.get(i);
			processInboundOrderCancel(orderCancel);
		}
	}
	protected void processInboundOrderReplace(MessageBean messageBean) throws Throwable{
		List orderReplaces = messageBean.getMessages();
		int size = orderReplaces.size();
		for(int i=0;i<size;i++){
			OrderReplace orderReplace = (OrderReplace) orderReplaces.get(i);
			processInboundOrderReplace(orderReplace);
		}
	}
	protected void processInboundOrderStatus(MessageBean messageBean) throws Throwable{
		List orderStatuses = messageBean.getMessages();
		int size = orderStatuses.size();
		for(int i=0;i<size;i++){
			OrderStatus orderStatus = (OrderStatus) orderStatuses.get(i);
			processInboundOrderStatus(orderStatus);
		}
	}
	protected void processInboundIOI(MessageBean messageBean) throws Throwable{
		List indications = messageBean.getMessages();
		int size = indications.size();
		for(int i=0;i<size;i++){
			IOI indication = (IOI) indications.get(i);
			processInboundIndication(indication);
		}
	}
	/**
	 * Each cancel finds its ticket in the ticket store by TicketID, is attached to it, and is
	 * announced through fireMessageBound. The ticket's parent must be a Wave, because of the cast.
	 */
	protected void processOutboundOrderCancel(MessageBean messageBean) throws Throwable{
		List orderCancels = messageBean.getMessages();
		int oc_count = orderCancels.size();
		HashSet basketHash = new HashSet();
		if(oc_count > 0){
			Basket basket = null;
			TicketCollection tc = ZConnection.getInstance().getTicketStore();
			for(int i=0;i<oc_count;i++){
				OrderCancel orderCancel = (OrderCancel) orderCancels.get(i);
				Ticket ticket = tc.get(orderCancel.TicketID);
				ticket.addOrderCancel(orderCancel);
				Wave wave = (Wave) ticket.getParent();
				basketHash.add(wave.getParent());
				tc.fireMessageBound(ticket, orderCancel);
			}
		}
	}

	/**
	 * Same flow as the outbound cancel handler, for replaces.
	 */
	protected void processOutboundOrderReplace(MessageBean messageBean) throws Throwable{
		List orderReplaces = messageBean.getMessages();
		int ore_count = orderReplaces.size();
		HashSet basketHash = new HashSet();
		if(ore_count>0){
			Basket basket = null;
			TicketCollection tc = ZConnection.getInstance().getTicketStore();
			for(int i=0; i< ore_count; ++i){
				OrderReplace orderReplace = ((OrderReplace) orderReplaces.get(i));
				Ticket ticket = tc.get(orderReplace.TicketID);
				ticket.addOrderReplace(orderReplace);
				Wave wave = (Wave) ticket.getParent();
				basketHash.add(wave.getParent());
				tc.fireMessageBound(ticket, orderReplace); 
			}
		}
	}
	
	/**
	 * Ticket lookup and fireMessageBound as for cancels, without going through the ticket's
	 * parent.
	 */
	protected void processOutboundOrderStatus(MessageBean messageBean) throws Throwable{
		List orderStatuses = messageBean.getMessages();
		TicketCollection tc = ZConnection.getTicketStore();
		int orderStatusesSize = orderStatuses.size();
		for(int i=0;i<orderStatusesSize;i++){
			OrderStatus orderStatus = (OrderStatus) orderStatuses.get(i);
			Ticket ticket = tc.get(orderStatus.TicketID);
			ticket.addOrderStatus(orderStatus);
			tc.fireMessageBound(ticket, orderStatus);
		}
	}
	
	private void processOutboundExecution(MessageBean messageBean) throws Throwable{
		List executions = messageBean.getMessages();
		// Each execution goes through processOutboundExecution(Execution), which logs it and binds
		// it through MessageBinder.
		int size = executions.size();
		for(int i=0;i<size;i++){
			Execution execution = (Execution) executions.get(i);
			processOutboundExecution(execution);
		}
	}
	private void processOutboundCancelReject(MessageBean messageBean) throws Throwable{
		
		List cancelRejects = messageBean.getMessages();
		int size = cancelRejects.size();
		for(int i=0;i<size;i++){
			CancelReject cancelReject = (CancelReject) cancelRejects.get(i);
			processOutboundCancelReject(cancelReject);
		}
	
	}
	
	/**
	 * @param messageBean
	 */
	protected void processInboundExecution(MessageBean messageBean) throws Throwable{
		List executions = messageBean.getMessages();
		int size = executions.size();
		for(int i=0;i<size;i++){
			Execution execution = (Execution) executions.get(i);
			processInboundExecution(execution);
			
		}
	}
	protected void processInboundCancelReject(MessageBean messageBean) throws Throwable{
		
		List cancelRejects = messageBean.getMessages();
		int size = cancelRejects.size();
		for(int i=0;i<size;i++){
			CancelReject cancelReject = (CancelReject) cancelRejects.get(i);
			processInboundCancelReject(cancelReject);
		}
	}
	
	/**
	 * Method tradeMonitorStatusUpdate.
	 * 
	 * @param message
	 *            TradeMonitorStatusMessage
	 */
	public void tradeMonitorStatusUpdate(TradeMonitorStatusMessage message) {
		// The field is read once into a local, so one value is used for the whole dispatch.
		// Message types 0 to 3 map to the listener's four callbacks, and other types are ignored.
		TradeMonitorHeartbeatListener listener = tradeMonitorHeartbeatListener;
		if (listener == null) {
			return;
		}
		switch (message.getMessageType()) {
			case 0:
				listener.connectionToTradeMonitorLost();
				break;
			case 1:
				listener.connectionToTradeMonitorReestablished();
				break;
			case 2:
				listener.heartbeatStatusChanged(message.getStatus(), message
						.getMessage());
				break;
			case 3:
				listener.resourceConflict(message.getConflicts());
				break;
		}
	}
	
	/**
	 * Sets the Trade Monitor Heartbeat Listener
	 * 
	 */
	public void setTradeMonitorHeartbeatListener(TradeMonitorHeartbeatListener listener) {
		tradeMonitorHeartbeatListener = listener;
	}

   public void setSystemHealthStatusListener(SystemHealthStatusListener listener) {
		systemHealthStatusListener = listener;
	}
	
   public void systemHealthStatusUpdate(Map message) {
	   // Calls the listener without a null check, so setSystemHealthStatusListener must have been
	   // called first.
	   systemHealthStatusListener.statusUpdate(message);
	}

   /**
    * As systemHealthStatusUpdate(Map), for the messages of one source (the basket server's are
    * keyed by host): the listener gets each of them keyed by the source number, as the client's
    * status display counts sources (1 the basket server).
    */
   public void systemHealthStatusUpdate(int source, Map message) {
	   // The incoming keys are dropped. Example: source 1 with {hostA: s1, hostB: s2} produces two
	   // calls, {1: s1} and {1: s2}.
	   for (Iterator i = message.values().iterator(); i.hasNext();) {
		   systemHealthStatusUpdate(Collections.singletonMap(Integer.valueOf(source), i.next()));
	   }
	}
	public void waveSymbolEdited(String basketId,String waveId,EditWSS[] wss) throws Throwable{
		// Builds the symbol list for the log line, for example "IBM,MSFT" for two edits.
		StringBuffer messageData = new StringBuffer();
		for(int i=0,l=wss.length;i<l;i++){
			if(i!=0)
				messageData.append(",");
			messageData.append(wss[i].getSymbol());
		}
		Log.notice(className, "WaveSymbolEdited(basketid, waveid, EditWSS[])", 
				"Received waveid:"+ waveId 
				+" Symbols:"+ messageData.toString());
		
		
		Basket basket = ZConnection.getBasketStore().get(basketId);
		if(basket != null){
			try{
				Wave wave = basket.getWave(waveId);
				if(wave != null){
					BasketEvent be = new BasketEvent(basket, wave, wss);
					wave.editedWSS(be);
				}else{
					// A missing wave is thrown so that it shares the emergency log below with
					// failures from editedWSS.
					throw new Exception("Wave doesn't exist for editing symbols");
				}
			}catch (Exception e) {
				Log.emergency("AbstractClientSideProcessor", "waveSymbolEdited", e);
			}
		}else{
			Log.emergency("AbstractClientSideProcessor", "waveSymbolEdited", 
					"Basket doesn't exist for editing wave symbols, ID:"+ basketId);

		}
	}
	
	public void waveEdited(String basketId,String waveId,EditWave wave) throws Throwable{
		Log.notice(className, "WaveEdited(basketid, waveid, EditWave)", 
				"Received waveid:"+ waveId);
		Basket basket = ZConnection.getBasketStore().get(basketId);
		if(basket != null){
			try{
				Wave sourceWave = basket.getWave(waveId);
				if(sourceWave != null){
					sourceWave.editedWave(wave);
				}else{
					// As in waveSymbolEdited, a missing wave and a failure inside editedWave both
					// end in the same emergency log.
					throw new Exception("Wave doesn't exist for editing");
				}
			}catch (Exception e) {
				Log.emergency("AbstractClientSideProcessor", "waveEdited", e);
			}
		}else{
			Log.emergency("AbstractClientSideProcessor", "waveEdited", 
					"Basket doesn't exist for editing wave, ID:"+ basketId);
		}
	}
	public void basketAllocationAccountAdded(String subId,String basketId, AllocationAccount account) throws Throwable {
		Log.info(className, "basketAllocationAccountAdded(subid, basketid, allocationAccount)", 
				"Received AllocationAccount. basketid:"	+ basketId + " allocationAccount:"+account.toString());
		// subId is not passed on; only the basket id and the account reach AllocationController.
		AllocationController.basketAllocationAccountAdded(basketId,  account);
	}
	
	public void basketAllocationAccountEdited(String subId,String basketId, AllocationAccount account) throws Throwable {
		Log.info(className, "basketAllocationAccountEdited(subid, basketid, allocationAccount)", 
				"Received AllocationAccount. basketid:"	+ basketId + " allocationAccount:"+account.toString());
		AllocationController.basketAllocationAccountEdited(basketId,  account);
	}
	
	public void basketAllocationAccountsDeleted(String subId,String basketId, List accounts) throws Throwable {
		Log.info(className, "basketAllocationAccountsDeleted(subid, basketid, allocationAccountList)", 
				"Received AllocationAccount. basketid:"	+ basketId + " size:"+accounts.size());
		AllocationController.basketAllocationAccountsDeleted(basketId,  accounts);
	}

	public void processOpeningPosition(String subId,Position[] positions) throws Throwable {
		Log.info(className, "processOpeningPosition(subid, position[])", 
				"Received Position. PositionCount:" + positions.length);
		// Positions are applied only when subId differs from the logged-in user's own sub id.
		// Messages for the user's own sub id are skipped.
		if(!ZConnection.getInstance().getUserProfile().getSubId().equals(subId))
			ZConnection.getInstance().getPositionCollection().firePositionAdded(new PositionEvent(positions));
	}
	
	public void openingPositionEdited(String subId,Position[] positions) throws Throwable {
		Log.info(className, "openingPositionEdited(subid, position[])", 
				"Received Position. PositionCount:" + positions.length);
		// Same sub id filter as processOpeningPosition, firing an edit event.
		if(!ZConnection.getInstance().getUserProfile().getSubId().equals(subId))
			ZConnection.getInstance().getPositionCollection().firePositionEdited(new PositionEvent(positions));
	}
	
	public void openingPositionDeleted(String subId,Position[] positions) throws Throwable {
		Log.info(className, "openingPositionDeleted(subid, position[])", 
				"Received Position. PositionCount:" + positions.length);
		// Same sub id filter, firing a delete event.
		if(!ZConnection.getInstance().getUserProfile().getSubId().equals(subId))
			ZConnection.getInstance().getPositionCollection().firePositionDeleted(new PositionEvent(positions));
	}
}
