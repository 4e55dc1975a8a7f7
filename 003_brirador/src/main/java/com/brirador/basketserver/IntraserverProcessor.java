/*
 * Handles basket, wave, symbol, allocation, position and order-message events from the intraserver
 * link, then saves each result to the trade store obtained from ZConnection. Most handlers first
 * call the superclass or the shared ServerSideMessageHandler to apply the change to in-memory
 * state, and only then read back or persist, so the database sees the updated objects. Ticket IDs
 * of orders, cancels, replaces and wave tickets are registered with TicketIDMapper as they pass
 * through. Inbound orders, cancels, replaces and status requests are dropped after logging unless
 * acceptInboundOrders was set when the single instance was built.
 */
package com.brirador.basketserver;

import com.brirador.base.AllocationAccount;
import com.brirador.base.AllocationException;
import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.EditBasket;
import com.brirador.base.MessageBean;
import com.brirador.base.Position;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.AllocationController;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ArchiveManager;
import com.brirador.utils.IDBServerAdapter;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class IntraserverProcessor extends AbstractClientSideProcessor {
	/**
	 * Volatile so a thread that skips the lock in getInstance sees a fully constructed instance.
	 */
	private static volatile IntraserverProcessor singleton = null;
	private ServerSideMessageHandler messageHandler; //singleton
	private String className = "IntraserverProcessor";
	private IDBServerAdapter dbServer;
	
	private IntraserverProcessor(){
		// Read once here; later changes to the property do not reach this instance.
		acceptInboundOrders = PropertyFile.getInstance().acceptInboundOrders();
		messageHandler = ServerSideMessageHandler.getInstance();
		dbServer = ZConnection.getInstance().getTradeStore();
	}

	/**
	 * The first null check skips the lock once the instance exists; the check inside the lock
	 * stops two racing threads from both constructing one. The lock is the Class object, cached
	 * after the first load.
	 */
	public static IntraserverProcessor getInstance(){
		if (singleton == null){
			Class intraserverProcessorClass;
			if(IntraserverProcessor.intraserverProcessorClass != null) {
				intraserverProcessorClass = IntraserverProcessor.intraserverProcessorClass;
				} else {
				intraserverProcessorClass = loadClass("com.brirador.basketserver.IntraserverProcessor");
				IntraserverProcessor.intraserverProcessorClass = intraserverProcessorClass;
			}
			synchronized(intraserverProcessorClass) {
				if(singleton == null) {
					singleton = new IntraserverProcessor();
				}
			}
			
		}
		return singleton;
	}

	/**
	 * The superclass applies the basket first; each inbound ticket is then mapped before the whole
	 * basket is saved, so an empty ticket array still saves the basket.
	 */
	public void processBasket(Basket basket) throws Throwable {		
		super.processBasket(basket);
		Ticket[] tickets = basket.getInboundTickets();
		TicketIDMapper mapper = TicketIDMapper.getInstance();
		for(int i=0; i < tickets.length; i++) {
			mapper.addInboundOrderTicketID(tickets[i]);
		}
		dbServer.saveBasket(basket);
	}
	
	/**
	 * Same order as processBasket, but wave tickets are registered as outbound IDs.
	 */
	public void processWave(Wave wave) throws Throwable {
		super.processWave(wave);
		
		Vector tickets = wave.getTickets();
		
		TicketIDMapper mapper = TicketIDMapper.getInstance();
		int size = tickets.size();
		for(int i=0; i < size; i++) {
			mapper.addOutboundOrderTicketID((Ticket)tickets.get(i));
		}		
		dbServer.saveWave(wave, true);
	}

	/**
	 * Wraps the one status in an array so the array overload does all the work.
	 */
	public void basketSymbolAdded(String basketID, BasketSymbolStatus symbolStatus, String sourceSubID) throws Throwable {
		this.basketSymbolAdded(basketID, new BasketSymbolStatus[] {symbolStatus}, sourceSubID);
	}

	/**
	 * Expects the basket to be in the store after the superclass call; a missing basket throws at
	 * getBasketType. Basket type "2" goes to the index-symbol tables, every other type to the
	 * basket-symbol tables.
	 */
	public void basketSymbolAdded(String basketID, BasketSymbolStatus[] symbolStatuses, String sourceSubID) throws Throwable {
		super.basketSymbolAdded(basketID, symbolStatuses, sourceSubID); 
		Basket basket = ZConnection.getBasketStore().get(basketID);
		if(basket.getBasketType().equals("2")) {
			dbServer.saveIndexBSS(symbolStatuses);
		} else {
			dbServer.saveBasketSymbolStatus(symbolStatuses);
		}
	}

	public void basketSymbolDeleted(String basketID, String symbol, String sourceSubID) throws Throwable {
		this.basketSymbolDeleted(basketID, new String[] {symbol}, sourceSubID);
	}

	/**
	 * Unlike the other symbol handlers, this does not call the superclass; it removes the symbols
	 * itself. Failures inside are logged, not rethrown, and a missing basket is only logged as an
	 * emergency.
	 */
	public void basketSymbolDeleted(String basketID, String[] symbols, String sourceSubID) throws Throwable {
		Log.info(this.className, "basketSymbolDeleted", "Received BSS[]. basketid:" + basketID + " symbolCount:" + symbols.length);
		Basket basket = ZConnection.getInstance().getBasketStore().get(basketID);
		if (basket!=null) { 
		    try {
			    // The status objects are gathered before removeSymbols, so the delete calls
			    // receive the same objects the basket held.
			    BasketSymbolStatus[] symbolStatuses = (BasketSymbolStatus[])basket.getSymbols(symbols).toArray(new BasketSymbolStatus[0]);
				basket.removeSymbols(symbols, true);
			    if(basket.getBasketType().equals("2")) {
					dbServer.deleteIndexBSS(symbolStatuses);
			    } else {
					dbServer.deleteBasketSymbolStatus(symbolStatuses);
			    }
		    } catch (Throwable e) {
		        Log.error(this.className, "basketSymbolDeleted", e);
		    }
		}
		else {
		    Log.emergency(this.className, "basketSymbolDeleted", "Basket doesn't exist for deleting Symbols received from BasketServer, BasketID:"+basketID);
		}
	}

	public void basketDeleted(String basketID, boolean archive) throws Throwable {
		this.basketDeleted(new String[] {basketID}, archive);
	}

	/**
	 * With archive set, all IDs go to the basket store in one call and flat-file archiving follows
	 * when that property is on. Otherwise each basket is removed from memory and then from the
	 * database; an unknown ID is logged and skipped, and the rest are still deleted.
	 */
	public void basketDeleted(String[] basketIDs, boolean archive) throws Throwable {
	    if(archive) {
			ZConnection.getBasketStore().archive(basketIDs);
		    if (PropertyFile.getInstance().isFlatFileOn()) {
		        ArchiveManager.doArchiving();
		    }
	    }
	    else {
			int basketCount = basketIDs.length; 
			for (int i=0; i<basketCount; i++) {
			    Basket basket = ZConnection.getBasketStore().get(basketIDs[i]);
			    if (basket == null) {
			        Log.emergency(this.className, "basketDeleted", "Basket doesn't exist for deleting, BasketID:"+basketIDs[i]);
			        continue;
			    }
			    ZConnection.getBasketStore().remove(basket);
			    dbServer.deleteBasket(basket.getID());
			}
			
	    }
	}

	public void basketEdited(String basketID, EditBasket editBasket, String sourceSubID) throws Throwable {
		super.basketEdited(basketID, editBasket, sourceSubID);
		// Reads the basket back after the superclass applied the edit, so the updated basket is
		// what gets persisted.
		dbServer.updateBasket(ZConnection.getBasketStore().get(basketID)); //retrieve from basketstore instead of passing it.
	}

	public void basketSymbolEdited(String basketID, EditBSS editBSS, String sourceSubID) throws Throwable {
		this.basketSymbolEdited(basketID, new EditBSS[] {editBSS}, sourceSubID);
	}

	/**
	 * Each edit's "a" entry is used as the symbol key, so bss[i] is the stored status matching
	 * editBSS[i]; both arrays go to the update together. A basket of type "2" uses the index
	 * tables.
	 */
	public void basketSymbolEdited(String basketID, EditBSS[] editBSS, String sourceSubID) throws Throwable {
		super.basketSymbolEdited(basketID, editBSS, sourceSubID);
		Basket basket = ZConnection.getBasketStore().get(basketID);
		BasketSymbolStatus[] bss = new BasketSymbolStatus[editBSS.length];
		int size = editBSS.length;
		for(int i=0; i<size; i++) { 
			bss[i] = basket.getSymbol((String)editBSS[i].get("a"));
		}
		if(basket.getBasketType().equals("2")) {
			dbServer.updateIndexBSS(bss, editBSS);
		} else {
			dbServer.updateBasketSymbolStatus(bss, editBSS); //retrieve from basketstore instead of passing it.
		}
		
	}

	/**
	 * The superclass applies the account change and AllocationController then saves the basket's
	 * allocation; a false result is logged with the controller's errors instead of being thrown.
	 * The edited and deleted handlers below follow the same pattern.
	 */
	public void basketAllocationAccountAdded(String basketId, String sourceSubID, AllocationAccount allocationAccount) throws Throwable {
		super.basketAllocationAccountAdded(basketId, sourceSubID, allocationAccount);
		if (!AllocationController.saveAllocation(basketId, sourceSubID)) {
		    Log.error(className, "basketAllocationAccountAdded", new AllocationException(AllocationController.getErrors()));
		}
	}

	public void basketAllocationAccountEdited(String basketId, String sourceSubID, AllocationAccount allocationAccount) throws Throwable {
		super.basketAllocationAccountEdited(basketId, sourceSubID, allocationAccount);
		if (!AllocationController.saveAllocation(basketId, sourceSubID)) {
		    Log.error(className, "basketAllocationAccountEdited", new AllocationException(AllocationController.getErrors()));
		}
	}

	public void basketAllocationAccountsDeleted(String basketId, String sourceSubID, List allocationAccounts) throws Throwable {
		super.basketAllocationAccountsDeleted(basketId, sourceSubID, allocationAccounts);
		if (!AllocationController.saveAllocation(basketId, sourceSubID)) {
		    Log.error(className, "basketAllocationAccountsDeleted", new AllocationException(AllocationController.getErrors()));
		}
	}

	/**
	 * The three position handlers apply the change in the superclass first and then mirror it with
	 * the matching save, update or delete call.
	 */
	public void processOpeningPosition(String basketID, Position[] positions) throws Throwable {
		super.processOpeningPosition(basketID, positions);
		
		dbServer.savePosition(basketID, positions);
	}
	
	public void openingPositionEdited(String basketID, Position[] positions) throws Throwable {
		super.openingPositionEdited(basketID, positions);
		
		dbServer.updatePosition(basketID, positions);
	}
	
	public void openingPositionDeleted(String basketID, Position[] positions) throws Throwable {
		super.openingPositionDeleted(basketID, positions);
		dbServer.deletePosition(basketID, positions);
	}

	/**
	 * Indications are not gated by acceptInboundOrders. Every inbound path passes true as the
	 * first saveMessage argument and every outbound path passes false; the short codes match the
	 * message-type cases in processOutboundMessages.
	 */
	public void processInboundIndication(IOI ioi) throws Throwable {
		Log.info(className, "processInboundIndication()", "Received IOI. IOIID: " + ioi.IOIID);
		messageHandler.processInboundIndication(ioi);
		dbServer.saveMessage(true, ioi, (short) 5);
	}	

	/**
	 * When inbound orders are not accepted, the order is only logged. Otherwise it is handled,
	 * saved, then its ticket ID is mapped.
	 */
	public void processInboundOrder(ZOrder zOrder) throws Throwable {
		Log.info(className, "processInboundOrder()", "Received ZOrder. ClOrdID: " + zOrder.getClOrdID());
		if (acceptInboundOrders) {
			messageHandler.processInboundOrder(zOrder);
			dbServer.saveMessage(true, zOrder, (short) 1);
			TicketIDMapper.getInstance().addInboundOrderTicketID(zOrder);
		}
	}	

	public void processInboundOrderCancel(OrderCancel cancel) throws Throwable {
		Log.info(className, "processInboundOrderCancel()", "Received OrderCancel. ClOrdID: " + cancel.getClOrdID());
		if (acceptInboundOrders) {
			messageHandler.processInboundOrderCancel(cancel);
			dbServer.saveMessage(true, cancel, (short) 3);
			TicketIDMapper.getInstance().addInboundOrderTicketID(cancel);
		}
	}

	public void processInboundOrderReplace(OrderReplace replace) throws Throwable {
		Log.info(className, "processInboundOrderReplace()", "Received OrderReplace. ClOrdID: " + replace.getClOrdID());
		if (acceptInboundOrders) {
			messageHandler.processInboundOrderReplace(replace);
			dbServer.saveMessage(true, replace, (short) 7);
			TicketIDMapper.getInstance().addInboundOrderTicketID(replace);
		}
	}	

	/**
	 * Status requests are saved but not registered with TicketIDMapper.
	 */
	public void processInboundOrderStatus(OrderStatus orderStatus) throws Throwable{
		Log.info(className, "processInboundOrderStatus()", "Received OrderStatus. ClOrdID: " + orderStatus.getClOrdID());
		if (acceptInboundOrders) {
			messageHandler.processInboundOrderStatus(orderStatus);
			dbServer.saveMessage(true, orderStatus, (short) 4);
		}
	}	

	/**
	 * Executions are always accepted, whatever acceptInboundOrders holds.
	 */
	public void processInboundExecution(Execution execution) throws Throwable {
		Log.info(className, "processInboundExecution()", "Received Execution. ExecID: " + execution.ExecID);
		messageHandler.processInboundExecution(execution);
		dbServer.saveMessage(true, execution, (short) 2);
	}
	
	/**
	 * An exception from one execution stops the loop, so later executions in the array are not
	 * processed.
	 */
	public void processInboundExecution(Execution[] executions) throws Throwable {
		int size = executions.length;
		for(int i=0; i < size; i++){
			this.processInboundExecution(executions[i]);
		}
	}

	/**
	 * Inbound cancel rejects are passed to the handler only; nothing is saved here.
	 */
	public void processInboundCancelReject(CancelReject cancelReject) throws Throwable {
		Log.info(className, "processInboundCancelReject()", "Received CancelReject. ClOrdID: " + cancelReject.getClOrdID());
		messageHandler.processInboundCancelReject(cancelReject);
	}
	
	public void processInboundCancelReject(CancelReject[] cancelRejects) throws Throwable {
		int size = cancelRejects.length;
		for(int i=0; i < size; i++){
			this.processInboundCancelReject(cancelRejects[i]);
		}
	}
	
	/**
	 * These three callbacks have empty bodies; signals, objects and session status changes are
	 * ignored.
	 */
	public void notify(String signal) {
	}
	
	public synchronized void processObject(Object o) throws Throwable {
	}

	public void notifyStatus(String sessionID, int statusConstant) {
	}
	
	public void processTestMessage() throws Throwable {
		Log.notice("IntraserverProcessor", "processTestMessage", "Test message received.");
		// Forwards the test message to the server-side protocol driver.
		ServerSideConnection.getProtocolDriver().processTestMessage();
	}
	
	public void requestCollections(Map request) throws Throwable {
		// Logs the requester's "subid" next to the local sub ID, then lets ServerSideProcessor
		// send the collections.
		Log.info(className, "requestCollections", "--- requestCollections(" + request.get("subid") + "<->" + ZConnection.getInstance().getUserProfile().getSubId() +") ---");
		ServerSideProcessor.getInstance().sendCollections(request);
	}
	
	public void processCollections(Basket[] baskets, Ticket[] tickets, Position[] positions, IOI[] iois, Hashtable statusTable) throws Throwable {
		Log.info(className, "requestCollections", "--- processCollections(" + ZConnection.getInstance().getUserProfile().getSubId() +") ---");
		// The superclass loads the collections before ServerStartupProcess continues its own
		// startup step.
		super.processCollections(baskets, tickets, positions, iois, statusTable);
		ServerStartupProcess.getInstance().processCollections();
	}
	
	public void processOutboundMessages(MessageBean messageBean ) throws Throwable {
		Log.info(className, "processOutboundMessages()", "Received OutboundMessages:" + messageBean.toString());
		// For type 1, action 2 adds tickets to an existing wave and action 1 creates a wave; any
		// other action does nothing. Unlisted types are ignored, and the closing log runs in every
		// case.
		switch(messageBean.getMessageType()) {	
			case 1:
			
			    // the action indicates if it is adding to a wave or creating a wave
				
				if(messageBean.getAction() == 2) {
				    addToWave(messageBean);
				} else if(messageBean.getAction() == 1) {
				    createWave(messageBean);
				}
				break;
			case 2:
				    processOutboundExecution(messageBean);
				    break;
			case 5:
					processOutboundIndication(messageBean);
					break;
			case 3:
					processOutboundOrderCancel(messageBean);
						break;
			case 7:
				processOutboundOrderReplace(messageBean);
					break;
            case 4:
					processOutboundOrderStatus(messageBean);
					break;
            case 6:
					processOutboundCancelReject(messageBean);
						break;							
			}

			Log.info(className, "processOutboundMessages()", "Updated Localcollection");
	}
	
	/**
	 * The superclass builds the wave; each of its tickets is then mapped as outbound and the whole
	 * wave saved, as in processWave.
	 */
	protected Wave createWave(MessageBean messageBean) throws Throwable {
		Wave wave = super.createWave(messageBean);
		List tickets = wave.getTickets();
		TicketIDMapper mapper = TicketIDMapper.getInstance();
		int size = tickets.size();
		for(int i=0; i < size; i++) {
			mapper.addOutboundOrderTicketID((Ticket)tickets.get(i));
		}		
		dbServer.saveWave(wave, true);
		return wave;
	}
	
	/**
	 * Only the tickets returned by the superclass, those just added, are mapped and saved, not the
	 * whole wave.
	 */
	protected List addToWave(MessageBean messageBean) throws Throwable  {
		List tickets = super.addToWave(messageBean);
		TicketIDMapper mapper = TicketIDMapper.getInstance();
		int size = tickets.size();
		for(int i=0; i < size; i++) {
			mapper.addOutboundOrderTicketID((Ticket)tickets.get(i));
		}
		dbServer.saveTickets((Ticket[])tickets.toArray(new Ticket[tickets.size()]), true, false);
		return tickets;
	}
	
	protected void processOutboundOrderCancel(MessageBean messageBean) throws Throwable {
		super.processOutboundOrderCancel(messageBean);
		// The typed toArray throws ArrayStoreException if any message in the bean is not an
		// OrderCancel. All cancels are mapped first, then saved in one batch.
		OrderCancel[] cancels = (OrderCancel[])messageBean.getMessages().toArray(new OrderCancel[messageBean.getMessages().size()]);
		TicketIDMapper mapper = TicketIDMapper.getInstance();
		int size = cancels.length;
		for(int i=0; i < size; i++) {
			OrderCancel cancel = cancels[i];
			mapper.addOutboundOrderTicketID(cancel);
		}		
		dbServer.saveMessages(cancels, (short) 3, false);
	}

	protected void processOutboundOrderReplace(MessageBean messageBean) throws Throwable {
		super.processOutboundOrderReplace(messageBean);
		// Same pattern as cancels: every element must be an OrderReplace, and all are mapped
		// before one batch save.
		OrderReplace[] replaces = (OrderReplace[])messageBean.getMessages().toArray(new OrderReplace[messageBean.getMessages().size()]);
		TicketIDMapper mapper = TicketIDMapper.getInstance();
		int size = replaces.length;
		for(int i=0; i < size; i++) {
			OrderReplace replace = replaces[i];
			mapper.addOutboundOrderTicketID(replace);
		}		
		dbServer.saveMessages(replaces, (short) 7, false);
	}
	
	/**
	 * Outbound status messages and indications are saved one at a time and are not registered with
	 * TicketIDMapper.
	 */
	protected void processOutboundOrderStatus(MessageBean messageBean) throws Throwable {
		super.processOutboundOrderStatus(messageBean);
		List orderStatuses = messageBean.getMessages(); 
		int size = orderStatuses.size();
		for(int i=0; i < size; i++) {
			OrderStatus orderStatus = (OrderStatus)orderStatuses.get(i);
			dbServer.saveMessage(false, orderStatus, (short) 4);
		}
	}
	
	protected void processOutboundIndication(MessageBean messageBean) throws Throwable {
		super.processOutboundIndication(messageBean);
		List ioiVector = messageBean.getMessages(); 
		int size = ioiVector.size();
		for(int i=0; i < size; i++) {
			IOI ioi = (IOI)ioiVector.get(i);
			dbServer.saveMessage(false, ioi, (short) 5);
		}
	}
	
	/**
	 * Also used for each execution in a message bean; the handler runs before the save, so a
	 * handler failure leaves the execution unsaved.
	 */
	public void processOutboundExecution(Execution execution) throws Throwable{
		Log.info(className, "processOutboundExecution()", "Received Execution. ExecID: " + execution.ExecID);
		messageHandler.processOutboundExecution(execution);
		dbServer.saveMessage(false, execution, (short) 2);
	}

	/**
	 * Overload on MessageBean; each execution goes through the public single-execution path.
	 */
	private void processOutboundExecution(MessageBean messageBean) throws Throwable{
		List exeVector = messageBean.getMessages();
		int exeCount = exeVector.size();
		for(int i=0; i < exeCount; i++){
			processOutboundExecution((Execution)exeVector.get(i));
		}
	}

	/**
	 * Outbound cancel rejects are saved, unlike inbound ones.
	 */
	public void processOutboundCancelReject(CancelReject cancelReject) throws Throwable{
		Log.info(className, "processOutboundCancelReject()", "Received CancelReject. ClOrdID: " + cancelReject.getClOrdID());
		messageHandler.processOutboundCancelReject(cancelReject);
		dbServer.saveMessage(false, cancelReject, (short) 6);
	}

	private void processOutboundCancelReject(MessageBean messageBean) throws Throwable{
		List cancelRejectVector = messageBean.getMessages();
		int exeCount = cancelRejectVector.size();
		for(int i=0; i < exeCount; i++){
			processOutboundCancelReject((CancelReject)cancelRejectVector.get(i));
		}
	}

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so
     * getInstance needs no throws clause.
     */
    static Class loadClass(String className) {
		try {
			return Class.forName(className);
			} 
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }

    /**
     * Caches the Class object that getInstance locks on.
     */
    static Class intraserverProcessorClass;
}
