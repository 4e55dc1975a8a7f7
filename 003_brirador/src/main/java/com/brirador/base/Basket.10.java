package com.brirador.base;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.neuron.algorithm.vwap.VwapData;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.TickerListener;
import com.brirador.transaction.TransactionEvent;
import com.brirador.transaction.TransactionListener;
import com.brirador.utils.IgnoreException;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 *
 * Model class designed to represent a basket.
 *
 */
public class Basket implements IBlotterData, IPTSData, TickerListener, TransactionListener, SymbolContainer, UdfContainer {
	//basket data
	protected String id = "";
	protected String userID = "";
	//manager info:
	protected String compID = "";
	protected String subID = "";
	/**
	 * Transient, so not serialized; readResolve gives each deserialized basket fresh empty maps.
	 */
	protected transient Map runtimeExceptionMap = Collections.synchronizedMap(new HashMap());
	protected transient Map pendingWaveMap = Collections.synchronizedMap(new HashMap());
	/**
	 * Keyed by symbol; serialized with the basket, unlike the two maps above.
	 */
	protected Map symbols	= Collections.synchronizedMap(new HashMap());

	protected String Side = "";
	public String customerName = "";
	public String strategy = "";
	public String accountNO = "";
	public String relatedIndex = "";
	public String dateLoaded = "";
	public String timeLoaded = "";

	private String basketType = "";
	private String commision = "";
	private String commisionType = "";
	private String billingType = "";
	private String programTradCode = "";
	private String equityMarketAction = "";

	private String indexLevelCal = "";
	private String taxId;

	/*User Defined Fields*/
	private transient List udfListenerList_basket;
	private transient List udfListenerList_bss;
	private transient List holdListenerList;

	//key == ticket ID, value == Symbol
	protected Map inboundTicketIdMap = Collections.synchronizedMap(new HashMap());

	private String indexSymbol = "";
	private String commoditySymbol = "";
	private String clientShortName = "";
	private String clientDescription = "";
	private String brassShortName = "";
	private String accountShortName = "";
	private String accountDescription = "";
	private String clearingAccount = "";
	private String oasysShortName = "";

	private String alertID = "";
	private String alertAccessCode = "";

	private String listedCommValue = "";
	private String agencyCommValue = "";
	private String mmCommValue = "";

	private int algorithmType = ALGORITHM_TYPE.NONE;
	private Object algorithmData;
	private String userGroup = "";

	private String statusString = "";

	/**
	 * Hydrates the outbound and inbound tickets of this object from the FIX message store.
	 */
	public void hydrate() {
		hydrateOutboundTickets();
		hydrateInboundTickets();
	}
	/**
	 * Hydrates internal variables/maps for outbound tickets with Message Store info from FIX store.
	 */
	public void hydrateOutboundTickets() {
		// When getFixMsgCache() returns 0, hydration does nothing.
		if(ZConnection.getInstance().getFixMsgCache() == 0) {
			return;
		}
		// The boolean selects outbound (true) or inbound (false) tickets for the same store call.
		ZConnection.getInstance().getTradeStore().getTicketMessages(getTickets(), true);
	}
	/**
	 * Hydrates internal variables/maps for inbound tickets with Message Store info from FIX store.
	 */
	public void hydrateInboundTickets() {
		if(ZConnection.getInstance().getFixMsgCache() == 0) {
			return;
		}
		ZConnection.getInstance().getTradeStore().getTicketMessages(getInboundTicketsAsList(), false);
	}
	/**
	 * Flushes the outbound and inbound tickets of this object.
	 */
	public void flush() {
		flushOutboundTickets();
		flushInboundTickets();
	}
	/**
	 * Flushes each outbound ticket of this object.
	 */
	public void flushOutboundTickets() {
		// Flushing follows the same zero-cache rule as hydration.
		if(ZConnection.getInstance().getFixMsgCache() == 0) {
			return;
		}
		List tickets = getTickets();
		int ticketsLen = tickets.size();
		for (int i = 0; i < ticketsLen; i++) {
			((Ticket) tickets.get(i)).flush();
		}
	}
	/**
	 * Flushes each inbound ticket of this object.
	 */
	public void flushInboundTickets() {
		if(ZConnection.getInstance().getFixMsgCache() == 0) {
			return;
		}
		List tickets  = getInboundTicketsAsList();
		int ticketsLen = tickets.size();
		for (int i = 0; i < ticketsLen; i++) {
			((Ticket) tickets.get(i)).flush();
		}
	}

	public Ticket getInboundTicketBySymbol(String symbol) {
		BasketSymbolStatus symbolStatus = getSymbol(symbol);
		// The result of getSymbol is not null-checked here, so the symbol must already belong to
		// this basket.
		return symbolStatus.getInboundTicket();
	}

	public BasketSymbolStatus getSymbolByTicketId(String ticketId) {
		// Two lookups: ticket ID to symbol, then symbol to status. An unknown ID gives a null key
		// and normally a null result.
		return (BasketSymbolStatus)symbols.get(inboundTicketIdMap.get(ticketId));
	}

	/**
	 * Get the inbound ticket for the symbol of the ticket with the given ID.
	 * @param ticketId the ID of the ticket.
	 * @return the Ticket found.
	 */
	public Ticket getInboundTicket(String ticketId) {
		// The given ID is used only to find the child ticket's symbol. The ticket returned is
		// whatever inbound ticket that symbol currently holds, which may have a different ID.
		// Returns null when the ID is not in the ticket store.
		Ticket childTicket = ZConnection.getTicketStore().get(ticketId);
		if(childTicket != null) {
			BasketSymbolStatus symbolStatus = getSymbol(childTicket.getSymbol());
			return symbolStatus.getInboundTicket();
		}
		return null;
	}
	/**
	 * Get an array of all the inbound tickets for this Basket.
	 * @return the array of inbound Tickets for this Basket.
	 */
	public Ticket[] getInboundTickets() {
		// An empty basket gives an empty array, never null.
		return (Ticket[])getInboundTicketsAsList().toArray(new Ticket[0]);
	}
	/**
	 * Get a list of all the inbound tickets for this Basket.
	 * @return the List of inbound Tickets for this Basket.
	 */
	public List getInboundTicketsAsList() {
		ArrayList tickets = new ArrayList();

		// Symbols without an inbound ticket are skipped. A basket with 5 symbols and 3 inbound
		// tickets yields a list of 3.
		Vector symbolStatus = getStatusSymbols();
		int symbolStatusLen = symbolStatus.size();

		for (int i = 0; i < symbolStatusLen; i++) {
			Ticket inboundTicket = ((BasketSymbolStatus)(symbolStatus.get(i))).getInboundTicket();
			if(inboundTicket != null) {
				tickets.add(inboundTicket);
			}
		}
		return (List)tickets;
	}

	/**
	 * Get a String array with child ticket IDs for this Basket.
	 * @return the array of inbound Tickets IDs for this Basket.
	 */
	public String[] getInboundTicketID() {
		ArrayList ticketIDs = new ArrayList();

		Vector symbolStatus = getStatusSymbols();
		int symbolStatusLen = symbolStatus.size();

		for (int i = 0; i < symbolStatusLen; i++) {
			Ticket inboundTicket = ((BasketSymbolStatus)(symbolStatus.get(i))).getInboundTicket();
			if(inboundTicket != null) {
				ticketIDs.add(inboundTicket.getID());
			}
		}
		return (String[])ticketIDs.toArray(new String[0]);
	}

	/**
	 * Add an inbound Ticket.
	 * @param ticket the Ticket to add.
	 */
	public void addInboundTicket(Ticket ticket, String symbol) {
		BasketSymbolStatus symbolStatus = getSymbol(symbol);
		if(symbolStatus == null) {
			// Thrown before anything is changed, so a failed add leaves the basket untouched.
			throw new BasketException("BasketSymbolStatus doesn't exist for symbol:" + symbol);
		}
		ticket.setParent(this);
		symbolStatus.setInboundTicket(ticket);
		// An earlier ticket ID for the same symbol is not removed from the map. It keeps resolving
		// to that symbol, whose status now holds the new ticket.
		inboundTicketIdMap.put(ticket.getID(), symbol);
	}

	public int getAlgorithmType() {
		return algorithmType;
	}

	/**
	 * Returns the value just set.
	 */
	public int setAlgorithmType(int algorithmType) {
		this.algorithmType = algorithmType;
		return algorithmType;
	}

	public VwapData getVwap() {
		// Returns null unless the type is VWAP, even when algorithm data is set. With the VWAP
		// type, data that is not a VwapData throws ClassCastException.
		if(algorithmType == ALGORITHM_TYPE.VWAP) {
			return (VwapData)algorithmData;
		}
		return null;
	}

	public void setAlgorithmData(Object algorithmData) {
		this.algorithmData = algorithmData;
	}

	public Object getAlgorithmData() {
		return algorithmData;
	}

	public static void cancel(List basketList) 		throws BasketException {
		// Passing the sentinel listener makes the cancel synchronous and not queued.
		cancel(basketList, (String[])null, OrderCancel.NO_CANCEL_LISTENER);
	}

	public static void cancel(List basketList, String[] symbols) 		throws BasketException {
		cancel(basketList, symbols, OrderCancel.NO_CANCEL_LISTENER);
	}

	public static void replace(List basketList, ReplaceData replaceData) 	throws BasketException {
		replace(basketList, replaceData, OrderReplace.NO_REPLACE_LISTENER);
	}

	public static void replace(List basketList, String[] symbols, ReplaceData replaceData) 	throws BasketException {
		replace(basketList, symbols, replaceData, OrderReplace.NO_REPLACE_LISTENER);
	}

	/**
	 * Cancel one or more Baskets.
	 * @param basketList the list of Baskets to cancel.
	 * @param cancelListener the listener, if we want to wait for the cancel to complete.
	 */
	public static void cancel(List basketList, ICancelListener cancelListener) 		throws BasketException {
		try {
			ZConnection zConnection = ZConnection.getInstance();

			zConnection.getTransactionManager().cancel(
				basketList,
				CancelEventMediator.createInstance(null, cancelListener, basketList, 1),
				Basket.isAsync(cancelListener),
				Basket.isQueued(cancelListener));
		}
		catch(IgnoreException e) { //ignore this; not an error.
		}
		catch(Throwable t) {
			try {
				// An IgnoreException from here is swallowed. Anything else it throws, such as a
				// BasketException, leaves this method.
				throwBasketException(basketList, t, cancelListener);
			}
			catch(IgnoreException ignore) { //we're done
			}
		}
	}

	 /**
	  * Cancel one or more Baskets.
	  * @param basketList the list of Baskets to cancel.
	  * @param symbols the list of symbols to cancel.
	  * @param cancelListener the listener, if we want to wait for the cancel to complete.
	  */
	public static void cancel(List basketList, String[] symbols, ICancelListener cancelListener) 		throws BasketException {

		try {
			ZConnection zConnection = ZConnection.getInstance();

			zConnection.getTransactionManager().cancel(
				basketList,
				symbols,
				CancelEventMediator.createInstance(null, cancelListener, basketList, 1),
				Basket.isAsync(cancelListener),
				Basket.isQueued(cancelListener));
		}
		catch(IgnoreException e) { //ignore this; not an error.
		}
		catch(Throwable t) {
			try {
				throwBasketException(basketList, t, cancelListener);
			}
			catch(IgnoreException ignore) { //we're done
			}
		}
	}

	 /**
	  * Replace one or more Baskets.
	  * @param basketList the list of Baskets to replace.
	  * @param replaceData the data used for the replace.
	  * @param replaceListener the listener, if we want to wait for the replace to complete.
	  */
	public static void replace(List basketList, ReplaceData replaceData, IReplaceListener replaceListener) 	throws BasketException {
		try {
			ZConnection zConnection = ZConnection.getInstance();

			zConnection.getTransactionManager().replace(
				basketList,
				replaceData,
				ReplaceEventMediator.createInstance(null, replaceListener, basketList, 1),
				Basket.isAsync(replaceListener),
				Basket.isQueued(replaceListener));
		}
		catch(IgnoreException e) { //ignore this; not an error.
		}
		catch(Throwable t) {
			try {
				throwBasketException(basketList, t, replaceListener);
			}
			catch(IgnoreException ignore) { //we're done
			}
		}
	}

	 /**
	  * Replace one or more Baskets.
	  * @param basketList the list of Baskets to replace.
	  * @param symbols the list of symbols to replace.
	  * @param replaceData the data used for the replace.
	  * @param replaceListener the listener, if we want to wait for the replace to complete.
	  */
	public static void replace(List basketList, String[] symbols, ReplaceData replaceData, IReplaceListener replaceListener) 	throws BasketException {
		try {
			ZConnection zConnection = ZConnection.getInstance();

			zConnection.getTransactionManager().replace(
				basketList,
				symbols,
				replaceData,
				ReplaceEventMediator.createInstance(null, replaceListener, basketList, 1),
				Basket.isAsync(replaceListener),
				Basket.isQueued(replaceListener));
		}
		catch(IgnoreException e) { //ignore this; not an error.
		}
		catch(Throwable t) {
			try {
				throwBasketException(basketList, t, replaceListener);
			}
			catch(IgnoreException ignore) { //we're done
			}
		}
	}

	/**
	 * Read Basket object from an InputStream.
	 *
	 * @param stream
	 *                 the stream to read from.
	 * @throws IOException
	 *                 incase could not read from the stream.
	 * @throws ClassNotFoundException
	 *                 incase object class was not found.
	 *
	 */
	private void readObject(ObjectInputStream stream) throws IOException,
			ClassNotFoundException {
		stream.defaultReadObject();
		// Interning is controlled by a property. When it is on, equal strings from many
		// deserialized baskets share one instance. Each field is null-checked because intern() on
		// null throws NullPointerException, and taxId has no initial value.
		if (!PropertyFile.getInstance().isInternStrings()) {
			return;
		}

		if (Side != null) {
			Side = Side.intern();
		}
		if (accountDescription != null) {
			accountDescription = accountDescription.intern();
		}
		if (accountNO != null) {
			accountNO = accountNO.intern();
		}
		if (accountShortName != null) {
			accountShortName = accountShortName.intern();
		}
		if (agencyCommValue != null) {
			agencyCommValue = agencyCommValue.intern();
		}
		if (alertAccessCode != null) {
			alertAccessCode = alertAccessCode.intern();
		}
		if (alertID != null) {
			alertID = alertID.intern();
		}
		if (basketType != null) {
			basketType = basketType.intern();
		}
		if (billingType != null) {
			billingType = billingType.intern();
		}
		if (brassShortName != null) {
			brassShortName = brassShortName.intern();
		}
		if (clearingAccount != null) {
			clearingAccount = clearingAccount.intern();
		}
		if (clientDescription != null) {
			clientDescription = clientDescription.intern();
		}
		if (clientShortName != null) {
			clientShortName = clientShortName.intern();
		}
		if (commision != null) {
			commision = commision.intern();
		}
		if (commisionType != null) {
			commisionType = commisionType.intern();
		}
		if (commoditySymbol != null) {
			commoditySymbol = commoditySymbol.intern();
		}
		if (compID != null) {
			compID = compID.intern();
		}
		if (customerName != null) {
			customerName = customerName.intern();
		}
		if (dateLoaded != null) {
			dateLoaded = dateLoaded.intern();
		}
		if (equityMarketAction != null) {
			equityMarketAction = equityMarketAction.intern();
		}
		if (id != null) {
			id = id.intern();
		}
		if (indexLevelCal != null) {
			indexLevelCal = indexLevelCal.intern();
		}
		if (indexSymbol != null) {
			indexSymbol = indexSymbol.intern();
		}
		if (listedCommValue != null) {
			listedCommValue = listedCommValue.intern();
		}
		if (mmCommValue != null) {
			mmCommValue = mmCommValue.intern();
		}
		if (oasysShortName != null) {
			oasysShortName = oasysShortName.intern();
		}
		if (programTradCode != null) {
			programTradCode = programTradCode.intern();
		}
		if (relatedIndex != null) {
			relatedIndex = relatedIndex.intern();
		}
		if (statusString != null) {
			statusString = statusString.intern();
		}
		if (strategy != null) {
			strategy = strategy.intern();
		}
		if (subID != null) {
			subID = subID.intern();
		}
		if (taxId != null) {
			taxId = taxId.intern();
		}
		if (timeLoaded != null) {
			timeLoaded = timeLoaded.intern();
		}
		if (userGroup != null) {
			userGroup = userGroup.intern();
		}
		if (userID != null) {
			userID = userID.intern();
		}
		
		// The listener lists are transient and come back null from the stream, so they are
		// recreated empty.
		if(udfListenerList_basket == null) {
			udfListenerList_basket = new ArrayList();
		}
		if(udfListenerList_bss == null) {
			udfListenerList_bss = new ArrayList();
		}
		if(holdListenerList == null) {
			holdListenerList = new ArrayList();
		}
	}


	/**
	 * A listener counts as asynchronous whenever it is not the sentinel, so a null listener also
	 * counts as asynchronous here. Compare isQueued, which returns false for null.
	 */
	private static final boolean isAsync(IWaveListener waveListener) {
		return Wave.NO_WAVE_LISTENER != waveListener;
	}

	private static final boolean isAsync(ICancelListener waveListener) {
		return OrderCancel.NO_CANCEL_LISTENER != waveListener;
	}

	private static final boolean isAsync(IReplaceListener waveListener) {
		return OrderReplace.NO_REPLACE_LISTENER != waveListener;
	}

	/**
	 * null or the sentinel gives false; any other listener gives true. Combined with isAsync:
	 * sentinel gives (async false, queued false), null gives (true, false), a real listener gives
	 * (true, true).
	 */
	private static final boolean isQueued(IWaveListener waveListener) {
		if(waveListener == null) {
			return false;
		}
		return (Wave.NO_WAVE_LISTENER != waveListener) ? true : false;
	}

	private static final boolean isQueued(ICancelListener waveListener) {
		if(waveListener == null) {
			return false;
		}
		return (OrderCancel.NO_CANCEL_LISTENER != waveListener) ? true : false;
	}

	private static final boolean isQueued(IReplaceListener waveListener) {
		if(waveListener == null) {
			return false;
		}
		return (OrderReplace.NO_REPLACE_LISTENER != waveListener) ? true : false;
	}

	public Basket getBasket() {
		return this;
	}

	/**
	 * Transient fields are not restored from the stream and their initializers do not run on
	 * deserialization, so both maps are rebuilt here. Without this they would be null after
	 * reading.
	 */
	private Object readResolve() throws ObjectStreamException {
		runtimeExceptionMap = Collections.synchronizedMap(new HashMap());
		pendingWaveMap = Collections.synchronizedMap(new HashMap());
		return this;
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError so callers need no
	 * catch.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Forwards transaction events of a wave; on failure records the exception for the wave,
	 * releases the pending wave and notifies the wave listener.
	 */
	class WaveEventMediator implements TransactionListener, Serializable {
		private TransactionListener listener;
		private IWaveListener waveListener;
		private Wave wave;

		public WaveEventMediator(Wave wave, TransactionListener listener, IWaveListener waveListener) {
			this.wave = wave;
			this.listener = listener;
			this.waveListener = waveListener;
		}

		public void progressUpdate(TransactionEvent event) {
			if(listener != null) {
				listener.progressUpdate(event);
			}
		}

		public void operationComplete(TransactionEvent event) {
			if(listener != null) {
				listener.operationComplete(event);
			}
		}

		/**
		 * Every failure is normalised to a RuntimeException before it is stored: RuntimeExceptions
		 * pass through, a null exception becomes "Error unknown.", and a checked one is wrapped as
		 * the cause. The wave listener still receives the original, unwrapped exception from the
		 * event.
		 */
		public void execeptionThrown(TransactionEvent event) {
			if(event == null) {
				Log.error("Basket.WaveEventMediator", "exceptionThrown", "TransactionEvent is null.");
				return;
			}
			Throwable exception = event.getException();
			RuntimeException runtimeException = null;
			if(exception instanceof RuntimeException) {
				runtimeException = (RuntimeException)exception;
			}
			else if(exception == null) {
				runtimeException = new RuntimeException("Error unknown.");
			}
			else {
				runtimeException = new RuntimeException(exception);
			}
			// notifyAll needs this monitor, so the exception is stored and the pending wave
			// removed inside the same block. A thread woken by the notify therefore already finds
			// the exception recorded under the wave ID.
			synchronized(Basket.this.pendingWaveMap) {
				if(wave != null) {
					String waveId = wave.getID();
					Basket.this.runtimeExceptionMap.put(waveId, runtimeException);
					Basket.this.pendingWaveMap.remove(waveId);
					Basket.this.pendingWaveMap.notifyAll();
				}
				else {
					Log.error("Basket.WaveEventMediator", "exceptionThrown", "Wave is null.");
				}
			}
			if(listener != null) {
				listener.execeptionThrown(event);
			}
			// The sentinel listener is treated like no listener and is never called.
			if(waveListener != null && waveListener != Wave.NO_WAVE_LISTENER) {
				waveListener.executionFailed(new WaveEvent(Basket.this, wave, event.getException()));
			}
		}
	}

	/**
	 * Forwards transaction events of a wave slice and notifies the wave listener on failure.
	 */
	class WaveSliceEventMediator implements TransactionListener, Serializable {
		private TransactionListener listener;
		private IWaveListener waveListener;
		private Wave wave;
		private Ticket[] tickets;

		public WaveSliceEventMediator(Wave wave, Ticket[] tickets, TransactionListener listener,
				IWaveListener waveListener) {
			this.wave = wave;
			this.tickets = tickets;
			this.listener = listener;
			this.waveListener = waveListener;
		}

		public void progressUpdate(TransactionEvent event) {
			if(listener != null) {
				listener.progressUpdate(event);
			}
		}

		public void operationComplete(TransactionEvent event) {
			if(listener != null) {
				listener.operationComplete(event);
			}
		}

		/**
		 * Unlike WaveEventMediator, a slice failure records no exception and does not release the
		 * pending wave. It only forwards the event and reports the failed tickets to the wave
		 * listener.
		 */
		public void execeptionThrown(TransactionEvent event) {
			if(event == null) {
				Log.error("Basket.WaveSliceEventMediator", "exceptionThrown", "TransactionEvent is null.");
				return;
			}
			if(listener != null) {
				listener.execeptionThrown(event);
			}
			if(waveListener != null && waveListener != Wave.NO_WAVE_LISTENER) {
				waveListener.executionFailed(new WaveEvent(Basket.this, wave, tickets, event.getException()));
			}
		}
	}

	/**
	 * Pairs a staged wave with the listener to notify for it.
	 */
	private class PendingWaveValue implements Serializable {
		private Wave stagedWave;
		private IWaveListener waveListener;

		public PendingWaveValue(Wave stagedWave, IWaveListener waveListener) {
			this.stagedWave = stagedWave;
			this.waveListener = waveListener;
		}
		public Wave getStagedWave() {
			return stagedWave;
		}

		public void setStagedWave(Wave stagedWave) {
			this.stagedWave = stagedWave;
		}

		public IWaveListener getWaveListener() {
			return waveListener;
		}

		public void setWaveListener(IWaveListener waveListener) {
			this.waveListener = waveListener;
		}
	}
	/**
	 * Constants used for index trade quantity (BASKETS or DELTAS)
	 */
	public interface QUANTITY_TYPE_INDEX {
		/**
		 * The index is using delta units.
		 */
		public static int DELTAS  = 0;

		/**
		 * The index is using basket units.
		 */
		public static int BASKETS = 1;
	}

	/**
	 * Constants used for saved index rebalance option
	 */
	public interface REBALANCE_OPTION {
		public static int ABSOLUTE = 0,
		REBALANCE_CANCEL_REPLACE = 1,
		REBALANCE_NO_CANCEL_REPLACE = 2;

	}
	/**
	 * Constants used for index weighting price value
	 */
	public interface WEIGHTING_PRICE {

		/**
		 *  The prior close is used for index weightings.
		 */
		public static int PRIOR_CLOSE = 0,
		/**
		 *  The last trade is used for index weightings.
		 */
		LAST = 1,
		/**
		 *  The strike price is used for index weightings.
		 */
		STRIKE_PRICE = 2;
	}

	/**
	 * Constants used for index weighting method.
	 */
	public interface WEIGHTING {

		/**
		 *  Indicates that the index is weighted by cap.
		 */
		public static int CAP = 0,

		/**
		 *  Indicates that the index is weighted by price.
		 */
		PRICE = 1,

		/**
		 *  Indicates that the index is equal weighted.
		 */
		EQUAL = 2,

		/**
		 *  Indicates that the inputted index file is weighted.
		 */
		IN_FILE_WEIGHT = 3,

		/**
		 *  Indicates that the inputted index file has actual shares.
		 */
		IN_FILE_SHARES = 4; }

	/**
	 * Constants used for index cash limit type
	 */
	public interface CASH_LIMIT_TYPE {
		public static int EXEC_MV = 0,
		EXEC_LEAVES_MV = 1;
	}

	public interface LISTING_INFO {
		public static int LISTED = 0,
		OTC = 1,
		FOREIGN = 2;
	}

	/**
	 * The status of the basket.
	 */
	public interface STATUS {
		public static int NEW = 0,
		NOLEAVES = 1,
		LEAVES = 2,
		UNACKNOWLEDGED = 3;
	}

	/**
	 * The possible constraints supported by this system.
	 */
	public interface CONSTRAINT {
		public static int SAVEON = 1,
		SAVEOFF = 2;
	}

	/**
	 * Constants used for basket types
	 */
	public interface BASKET_TYPE {
		public static int TRADEABLE = 1,
		INDEX = 2,
		NONTRADEABLE = 3,
		POSITION = 4;
	}

	/**
	 * Constants used for commission type
	 */
	public interface COMM_TYPE {
		/**
		 * Values are string codes compared as strings, not ints.
		 */
		public static final String PER_SHARE = "1",
		PERCENTAGE = "2",
		ABSOLUTE = "3";
	}

	/**
	 * Basket sides
	 */
	public interface SIDE {
		public static final String BUY = "1",
		SELL = "2",
		BUY_TO_COVER = "b",
		SELL_SHORT = "5";
	}

  /**
   * The same int values repeat across the listed, agency and market-maker interfaces, so the
   * interface name is needed to tell them apart.
   */
  public interface LISTED_COMM_TYPE
  {
    public static int CPS = 0;
    public static int BPS = 1;
  }

  public interface LISTED_COMM_TYPE2
  {
    public static int COMM = 0;
    public static int MUD = 1;
  }

  public interface AGENCY_COMM_TYPE
  {
    public static int CPS = 0;
    public static int BPS = 1;
  }

  public interface AGENCY_COMM_TYPE2
  {
    public static int COMM = 0;
    public static int MUD = 1;
  }

  public interface MM_COMM_TYPE
  {
    public static int CPS = 0;
    public static int BPS = 1;
  }

  public interface MM_COMM_TYPE2
  {
    public static int COMM = 0;
    public static int MUD = 1;
  }
  /**
   * Interfaces for the possible equity market action values.
   */
  public interface EQUITY_MARKET_ACTION
  {
    public static String NONE = "";
    public static String ESTABLISHING = "Establishing";
    public static String LIQUIDATING = "Liquidating";
  }

	/**
	 * Interfaces for billing output type.
	 */
	public interface BILLING_TYPE {
  	public static String NET_TRADE = "Net Trade";
  	public static String AGENCY = "Agency";
  	public static String SEPERATE = "Seperate";
	}

  public interface OASYS
  {
    public static int NO = 0;
    public static int YES = 1;
  }
  public interface GLOBAL_OASYS
  {
    public static int NO = 0;
    public static int YES = 1;
  }

  public interface SEC_FEES
  {
    public static int NO = 0;
    public static int YES = 1;
  }

  public interface ALGORITHM_TYPE
  {
	/**
	 * Not an algorithmic trade.
	 */
	public static int NONE = 0,
	/**
	 * VWAP algorithm.
	 */
	VWAP = 1,
	/**
	 * Pair trade.
	 */
	PAIR = 2,
	/**
	 * From user input.
	 */
	USER = 3;
  }

}
