package com.brirador.sahara.communicator;

import com.brirador.base.Allocation;
import com.brirador.base.OrderData;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ServerSideConnection;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.RejectMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.server.FixEngineException;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.unsolicitedfills.UnsolicitedMessageCollection;

/**
 * A concrete child class of the AbstractConnection class. ZConnection handles message processing
 * of Sahara messages (Order, IOI, etc.), both incoming and outgoing. It is a singleton class.
 * 
 * ZConnection.getInstance() is the method to retrieve the singleton instance and ZConnection.zconn
 * is the static variable that holds the singleton object.
 *      
 */
final public class ZConnection extends AbstractConnection {
	
    
		
    /**
     * Static variable that holds the singleton ZConnection. If the ZConnection is never requested,
     * then this variable is empty.
     */
    private static volatile ZConnection zconn;

    /**
     * Executions received that belong to no order in the system.
     */
    private static final UnsolicitedMessageCollection unsolicitedMessageStore = new UnsolicitedMessageCollection();
    
	
    
//****************************** Constructors ************************************
	
    
    /** 
     * Private constructor; the instance is obtained through getInstance().
     */
	 private ZConnection() {
       
    }
		
	/**	
    * Retrieves the singleton ZConnection object. If the ZConnection has never been created,
    * then the getInstance() makes it.
    */
    
    public static ZConnection getInstance() {
     if (zconn == null)
     	synchronized (ZConnection.class) {
     		if (zconn == null)
        		zconn = new ZConnection();
     	   }
        return zconn;
    }

    public static UnsolicitedMessageCollection getUnsolicitedMessageStore() {
        return unsolicitedMessageStore;
    }
  
    
// ****************************** Methods ******************************************

	/**
     * Method that is used to handle messages in String form. The method determines the 
     * exact message that is received and passes it on to the appropriate handler methods. As 
     * as input, the method receives a string in FIX format and converts that into the related 
     * FIX object. 
     * 
     * @param	message Message in String format
     * @return	none
     * @exception	none
     * 
     */
    
     
     public void handleIncomingMessageObject(String message) {
		
		// Get the index value for the location of the value of tag=35 (MsgType tag)
		int msgTypeIndex = message.indexOf("\u000135=") + 4;
		
		switch(message.charAt(msgTypeIndex)){
			case '3': // Reject
				RejectMessage rejectMsg = new RejectMessage(message, "\u0001");
				processIncomingReject(rejectMsg);
				break;
			case 'D': // New Order
				ZOrder order = new ZOrder(message, "\u0001");
				processIncomingOrder(order); 
				break;
			case 'H': // Order Status
				OrderStatus ordStatus = new OrderStatus(message, "\u0001");
				processIncomingOrderStatus(ordStatus);
				break;
 			case 'G': //Order Replace
				OrderReplace ordReplace = new OrderReplace(message, "\u0001");
				processIncomingOrderReplace(ordReplace);
				break;
			case 'F': //Order Cancel
				OrderCancel ordCancel = new OrderCancel(message, "\u0001");
				processIncomingOrderCancel(ordCancel);
				break;
			case '8': //Execution Report
				Execution execution = new Execution(message, "\u0001");
				processIncomingExecution(execution); 
				break;
			case '9': //Cancel Reject
				CancelReject reject = new CancelReject(message, "\u0001");
				processIncomingCancelReject(reject);
				break;
			case '6': //IOI
				IOI ioi = new IOI(message, "\u0001");
				processIncomingIOI(ioi);
				break;
			default:
				break;
		    }
    }
	
    /** 
     * Method that is used to process an incoming message object. The message type is determined
     * and the message is passed on to the appropriate handler method.
     *
     * @param    message Message that is received.
     * @return   result of the handler method, false if the type is unknown or processing failed
     */
      
	 public boolean processIncomingMessage(Message message) {
    boolean processResult = false;
    
		try{		
			switch (message.getType()) {
				case Message.ORDER:
				    	processResult = processIncomingOrder((ZOrder)message); 
					break;
				case Message.EXECUTION:
				    	processResult = processIncomingExecution((Execution)message);
					break;
				case Message.ORDERCANCEL:
				    processResult = processIncomingOrderCancel((OrderCancel)message);
					break;
				case Message.ORDERSTATUS:
					    processResult = processIncomingOrderStatus((OrderStatus)message);
					break;
				case Message.IOI:
					    processResult = processIncomingIOI((IOI)message);
					break;
				case Message.CANCELREJECT:
				    	processResult = processIncomingCancelReject((CancelReject)message);
					break;	
				case Message.ORDERREPLACE:
				    processResult = processIncomingOrderReplace((OrderReplace)message);
					break;			
				case Message.REJECT:
				    	processResult = processIncomingReject((RejectMessage)message);
					break;						
				default:
					break;
			}
		}catch(Exception e){
			System.err.println("ZConnection.processOutgoingMessage::Exception caught while attepting message processing: " + e.toString());
			e.printStackTrace();
		}		
		return processResult;
    }

    /**
     *Method that processes the incoming cancel reject message. If it belongs to a valid order,
     *it is saved (when enabled) and handed to the notifier.
     *
     *@param    origReject original CancelReject message
     *@return   true if the message was accepted
     * 
     */
      
    public boolean processIncomingCancelReject(CancelReject origReject){
    	TicketMessage rejectMsg;
    	rejectMsg = translateIncomingCancelReject(origReject);
		rejectMsg.TicketID = idMapper.getOutboundOrderTicketID(rejectMsg.getClOrdID());
		if (isAValidMessage(rejectMsg.getClOrdID())) {
		    if (saveIncoming) dconn.saveMessage(false, rejectMsg, rejectMsg.getType());	
			messageNotifier.addMessage(rejectMsg);
			return true; 
		  } 		
		return false;
	}
     
    /**
     * Method that is used to process an incoming execution. If the message is valid, it 
     * will be saved in the database (when enabled) and be handed to the notifier; otherwise it
     * goes to the unsolicited message store.
     * 
     * @param    executionReport One of the Order messages
     * @return   true if the message was accepted
     * @exception    none
     *
     */
      
	 public boolean processIncomingExecution(Execution executionReport) {
		TicketMessage execMsg;	// a temporary message used for conversion
		execMsg = translateIncomingExecution(executionReport);
		execMsg.TicketID = idMapper.getOutboundOrderTicketID(execMsg.getIncomingTicketIdMapKey());
		if (isAValidMessage(execMsg.getClOrdID())) {
	    	if (saveIncoming) dconn.saveMessage(false, execMsg, execMsg.getType());
			messageNotifier.addMessage(execMsg);// hand the message to the notifier
			return true;
		}
		getUnsolicitedMessageStore().addExecution(executionReport);
    	return false;
    }
    

    /**
     * Method that processes the incoming IOI message. An IOI that already exists in the system
     * is rejected.
     * 
     *@param   origIOI original IOI message
     *@return   false if the IOI was already known, true otherwise
     */
      
    public boolean processIncomingIOI(IOI origIOI) {
   	
	// temporary messages used for conversion
    	TicketMessage iMsg;
    
		if (acceptInboundIOIs){	
    	iMsg = translateIncomingIOI(origIOI);
    
		if (getIndicationStore().containsIndication(origIOI)) {
		    Log.error("ZConnection", "processIncomingIOI", "IOI that exists" +
			  " in the system is received again: " + iMsg.toRawString());
		    return false;
		}
		else {
	    	if (saveIncoming) dconn.saveMessage(false, iMsg, iMsg.getType());
	    	//save the ioi
	    	messageNotifier.addMessage(iMsg);// hand the message to the notifier
		}	
		}
		return true;
    }

  
	
    /**
     * Method that processes the incoming Order Cancel (F). A cancel with a ClOrdID that is
     * already known is handled as a duplicate.
     * 
     * @param	origOrderCancel original Order Cancel message
     * @return   false if a duplicate was rejected, true otherwise
     * 
     */
      
    public boolean processIncomingOrderCancel(OrderCancel origOrderCancel) {    	
    	
		// a temporary message used for conversion
    	TicketMessage oCancelMsg;
    
	  	if (acceptInboundOrders) {
    	// incoming order cancel mapping is done based on ClOrdID[11]
    	String mappingKey = origOrderCancel.SenderCompID + "." + origOrderCancel.getClOrdID();
	  	if(!idMapper.containsInboundOrderKey(mappingKey)) {

	    	origOrderCancel.TicketID=idMapper.getInboundOrderTicketID(origOrderCancel.getIncomingTicketIdMapKey());  
	    	oCancelMsg = translateIncomingOrderCancel(origOrderCancel);

	    	if (oCancelMsg == null) {
	    		Log.notice(className, "processIncomingOrderCancel", "Translator rejected OrderCancel:"+origOrderCancel.TicketID);
	    	}else{    		
	    		idMapper.addInboundOrderTicketID(mappingKey, oCancelMsg.TicketID);
	    		
	    		if (saveIncoming) dconn.saveMessage(true,oCancelMsg, oCancelMsg.getType());
				// save the cancel order and its data
				messageNotifier.addMessage(oCancelMsg); // hand the message to the notifier
	    	}
    		return true;
	  	} else {
	  		if(origOrderCancel.isPossDuplicate() || origOrderCancel.isPossResend()){
	  			return true;
	  		}else{
	  			handleDuplicateOrderCancel(origOrderCancel);
	  			return false;
	  		}	
	  	}	
    } else return true;
    
    }
    
    /**
     * Method that processes the incoming Order Replace (G). A replace with a ClOrdID that is
     * already known is handled as a duplicate.
     * 
     * @param    origOrderReplace original Order Replace message
     * @return   false if a duplicate was rejected, true otherwise
     */
            
    public boolean processIncomingOrderReplace(OrderReplace origOrderReplace) {
			
		// a temporary message used for conversion
    	TicketMessage oReMsg;

    	if (acceptInboundOrders){
    	origOrderReplace.OrderID= origOrderReplace.SenderCompID + origOrderReplace.getClOrdID();
    	String mappingKey = origOrderReplace.SenderCompID + "." + origOrderReplace.getClOrdID();
    	if(!idMapper.containsInboundOrderKey(mappingKey)){
    		
	  		origOrderReplace.setTicketID(idMapper.getInboundOrderTicketID(origOrderReplace.getIncomingTicketIdMapKey()));
    		oReMsg = translateIncomingOrderReplace(origOrderReplace);
	  		if (oReMsg == null){
	  			Log.notice(className, "processIncomingOrderReplace", "Translator rejected OrderReplace:"+origOrderReplace.TicketID);
	  		}else{	  		
    			idMapper.addInboundOrderTicketID(mappingKey, oReMsg.getTicketID());
    			
    			if (saveIncoming) dconn.saveMessage(true,oReMsg, Message.ORDERREPLACE);
				messageNotifier.addMessage(oReMsg); // hand the message to the notifier
    		}
    		return true;
    	} else {
    		if(origOrderReplace.isPossDuplicate() || origOrderReplace.isPossResend()){
    			return true;
    		}else{
    			handleDuplicateOrderReplace(origOrderReplace);
    			return false;
    		}
		}	
    } else return true;
    }
    
    /**
     *Method that processes the incoming new order (D). An order that is already known is
     *handled as a duplicate.
     *
     *@param    origOrder original new order message
     *@return   false if a duplicate was rejected, true otherwise
     * 
     */
            
    public boolean processIncomingOrder(ZOrder origOrder) {    	
    	
	// a temporary message used for conversion
		
    	TicketMessage orderMsg;
    	if (acceptInboundOrders){
    	origOrder.TicketID = origOrder.getIncomingTicketIdMapKey();
	  	if(!idMapper.containsInboundOrderKey(origOrder.TicketID)) {

	    	orderMsg = translateIncomingZOrder(origOrder);    	

	    	if (orderMsg == null){
	    		Log.notice(className, "processIncomingOrder", "Translator rejected Order:"+origOrder.TicketID);
	    	} else {
	    		idMapper.addInboundOrderTicketID(orderMsg.TicketID, orderMsg.TicketID);
	    		
	    		if (saveIncoming) dconn.saveMessage(true, orderMsg, Message.ORDER);
				messageNotifier.addMessage(orderMsg);// hand the message to the notifier	
				Log.notice(className, "processIncomingOrder", "OrderReceived:"+orderMsg.TicketID);    		
			}
    		return true;
	  	} else {   	  		
	  		if(origOrder.isPossDuplicate() || origOrder.isPossResend()){
	  			return true;
	  		}else{
	  			handleDuplicateOrder(origOrder);
	  			return false;
	  		}
	  	}	
    } else return true;
    }
            
    /**
     *Method that processes the incoming Order Status Request (H). Requests on orders that are
     *not in the system are rejected.
     *
     * @param    ost original Order Status request message
     * @return   false if the order is unknown, true otherwise
     */
            
    public boolean processIncomingOrderStatus(OrderStatus ost) {
    	
	// a temporary message used for conversion
		
    	TicketMessage ostMsg;
	
		if (acceptInboundOrders){
    	String mappingKey = ost.getIncomingTicketIdMapKey();
    	if(idMapper.containsInboundOrderKey(mappingKey)) {
    		
	  		ost.TicketID = idMapper.getInboundOrderTicketID(mappingKey);

	    	ostMsg = translateIncomingOrderStatus(ost);
    
	    	if (ostMsg == null)
	    		Log.notice(className, "processIncomingOrderStatus", "Translator rejected OrderStatus:"+ost.TicketID);    		    		
	    	else {
	    		
	    		if (saveIncoming) dconn.saveMessage(true, ostMsg, Message.ORDERSTATUS);
				messageNotifier.addMessage(ostMsg);// hand the message to the notifier
	    		return true;
	    	}
		} else {
    		Log.error("ZConnection", "processIncomingOrderStatus", "OrderStatus request" +
	    	" is received on an order that is not in the system:"+ ost.toRawString());    	
    		return false;
    	}
		}
    	return true;
    }
            
        
    /**
     *Method that hands the incoming reject to the notifier.
     *
     *@param  rejectMsg original reject message
     *@return true
     * 
     */
      
    public boolean processIncomingReject(RejectMessage rejectMsg) {
		messageNotifier.addMessage(rejectMsg); // hand the message to the notifier
		return true;
    }
  
    /**
     * Method that translates the incoming OrderList and hands the result to the notifier.
     * Nothing is saved.
     * 
     * @param    origOrderList original OrderList message
     * @return   true
     */
   
    public boolean processIncomingOrderList(OrderList origOrderList) {   	
		TicketMessage orderListMsg;
		orderListMsg = translateIncomingOrderList(origOrderList);
		if (orderListMsg !=null)
	    	messageNotifier.addMessage(orderListMsg);// hand the message to the notifier
		return true;
    }
    
    /** 
     * Method that hands the incoming alloc message to the notifier.
     *
     * @param    origAlloc Allocation object
     * @return   true
     */
       
    public boolean processIncomingAllocation(Allocation origAlloc){
    	messageNotifier.addMessage(origAlloc);
    	return true;
    }
    
    
    
    /** 
     * Method that is used to process a message being sent out. The message type is determined
     * and the message is passed on to the appropriate handler method.
     *
     * @param    message Message that is about to be sent out.
     * @return   boolean value
     * @exception   none
     */
      
	 public boolean processOutgoingMessage(Message message) {
    boolean processResult = false;
    
		try{		
			switch (message.getType()) {
				case Message.ORDER:
				    	processResult = processOutgoingOrder((ZOrder)message); 
					break;
				case Message.EXECUTION:
				    	processResult = processOutgoingExecution((Execution)message);
					break;				
				case Message.ORDERSTATUS:
					    processResult = processOutgoingOrderStatus((OrderStatus)message);
					break;
				case Message.IOI:
					    processResult = processOutgoingIOI((IOI)message);
					break;
				case Message.CANCELREJECT:
				    	processResult = processOutgoingCancelReject((CancelReject)message);
					break;	
				case Message.ORDERCANCEL:
				    processResult = processOutgoingOrderCancel((OrderCancel)message);
					break;
				case Message.ORDERREPLACE:
				    processResult = processOutgoingOrderReplace((OrderReplace)message);
					break;			
				case Message.REJECT:
				    	processResult = processOutgoingReject((RejectMessage)message);
					break;						
				default:
					break;
			}
		}catch(Exception e){
			Log.error("ZConnection", "processOutgoingMessage", e);
		}		
		return processResult;
    }
    
    /** 
     * Method that takes the outgoing Cancel Reject message as input, saves it and sends it
     * over the FIX connection unless it is a paper message.
     *
     * @param    rejectMsg Cancel Reject message to be sent out
     * @return    Boolean value
     * @exception  FixEngineException
     */
      
    public boolean processOutgoingCancelReject(CancelReject rejectMsg) throws FixEngineException{
    
	boolean processResult = true;
    
	if (rejectMsg.SenderCompID.equalsIgnoreCase("PAPER"))
	    dconn.saveMessage(false, rejectMsg,Message.CANCELREJECT);
	else if (saveOutbound || rejectMsg.TargetCompID.equalsIgnoreCase("PAPER")) 
	    dconn.saveMessage(true,rejectMsg,Message.CANCELREJECT);
	
	if (!rejectMsg.TargetCompID.equalsIgnoreCase("PAPER") && !rejectMsg.SenderCompID.equalsIgnoreCase("PAPER") && fixServerConnected) {	
		 try{
		 	TicketMessage reject = translateOutgoingCancelReject(rejectMsg);
	    	processResult = fixConnection.sendMessage(reject);
		}catch(FixEngineException ex){
		  	throw ex;
		}
    }
	return processResult;
    }
    
    /**
     * Method that takes the outgoing execution message as input, saves it and sends it over
     * the FIX connection unless it is a paper message.
     * 
     * @param executionMsg execution to be sent out
     * @return   Boolean value
     * @exception    FixEngineException
     * 
     */
      
    public boolean processOutgoingExecution(Execution executionMsg)
                   		throws FixEngineException {

		boolean processResult = true;
				//save the execution
		if (executionMsg.SenderCompID.equalsIgnoreCase("PAPER"))
	    	dconn.saveMessage(false,executionMsg,Message.EXECUTION);
		else if (saveOutbound || executionMsg.TargetCompID.equalsIgnoreCase("PAPER")) 
	    	dconn.saveMessage(true,executionMsg,executionMsg.getType());
	
		if (!executionMsg.TargetCompID.equalsIgnoreCase("PAPER") && !executionMsg.SenderCompID.equalsIgnoreCase("PAPER") && fixServerConnected) {	
			try{
				TicketMessage execution = translateOutgoingExecution(executionMsg);
		    	processResult = fixConnection.sendMessage(execution);
			}catch(FixEngineException ex){
		   		throw ex;
			}
    	}
		return processResult;
    }
    
	   
    /**
     * Method that takes the outgoing IOI message as input, stores and saves it and sends it
     * over the FIX connection unless it is a paper message.
     * 
     *@param   origIOI IOI to be sent out
     * @return  Boolean value
     * @exception   FixEngineException
     * 
     */
        
    public boolean processOutgoingIOI(IOI origIOI) throws FixEngineException {
		//save the IOI
		getIndicationStore().addIndication(origIOI);
		dconn.saveMessage(true,origIOI,origIOI.getType());
	
       	if (!OrderData.isPaper(origIOI.TargetCompID) && fixServerConnected) {
	    	try{
				TicketMessage ioi = translateOutgoingIOI(origIOI);
		    	return fixConnection.sendMessage(ioi);
			}catch(FixEngineException ex){
		    	throw ex;
			}
		}else return true;
    }
    
    /**
     * Method that takes the outgoing order message as input, registers it with the idMapper and
     * sends it over the FIX connection unless it is a paper order.
     * 
     * @param origOrder order message to be sent out 
     * @return   Boolean value
     * @exception   FixEngineException
     * 
     */
      
    public boolean processOutgoingOrder(ZOrder origOrder) throws FixEngineException {
    
    boolean processResult;
			
			//the order is now ready, add it to the idMapper.
			idMapper.addOutboundOrderTicketID(origOrder);
        	
       	if ("PAPER".equalsIgnoreCase(origOrder.TargetCompID) ||
	    	    fixServerConnected==false) {
	    	processResult = true;
		}else{
			try{				
	    		TicketMessage ticketZOrderMsg = translateOutgoingZOrder(origOrder);
	    		processResult = ticketZOrderMsg != null && fixConnection.sendMessage(ticketZOrderMsg);
			}catch(FixEngineException ex){
		  		throw ex;
			}
		}
		return processResult;
    }

    /**
     * Method that takes the outgoing order cancel message as input, registers it with the
     * idMapper and sends it over the FIX connection unless it is a paper message.
     * 
     * @param origOrderCancel OrderCancel message
     * @return Boolean value
     * @exception FixEngineException
     * 
     */
	 
	 public boolean processOutgoingOrderCancel(OrderCancel origOrderCancel) throws FixEngineException {

		boolean processResult;
		
		idMapper.addOutboundOrderTicketID(origOrderCancel);
	
		if (origOrderCancel.TargetCompID.equalsIgnoreCase("PAPER") ||
	    		fixServerConnected==false) {
			processResult = true;
		}else {
			try {
				TicketMessage oCancelMsg = translateOutgoingOrderCancel(origOrderCancel);
	    		processResult = fixConnection.sendMessage(oCancelMsg);
			}catch(FixEngineException ex){
		  		throw ex;
			}
		}
		return processResult;
    }

    /**
     * Method that takes the outgoing Order Replace message, registers it with the idMapper and
     * sends it over the FIX connection unless it is a paper message.
     * 
     * @param origOrderReplace Order Replace message to be sent out
     * @return   Boolean value
     * @exception   FixEngineException
     * 
     */	 
	 
    public boolean processOutgoingOrderReplace(OrderReplace origOrderReplace)
               			throws FixEngineException {
		boolean processResult;
		
		//the order is now ready, add it to the idMapper.
		idMapper.addOutboundOrderTicketID(origOrderReplace);
		
		try {
		TicketMessage oReplaceMsg = translateOutgoingOrderReplace(origOrderReplace);
		if (origOrderReplace.TargetCompID.equalsIgnoreCase("PAPER") ||
	    		fixServerConnected==false) {
			processResult = true;
		}else{
				processResult = oReplaceMsg != null && fixConnection.sendMessage(oReplaceMsg);
		}
		}catch(FixEngineException ex){
	  		throw ex;
		}
		return processResult;
    }
            
   /**
    * Method that takes the outgoing order status message as input, saves it and sends it over
    * the FIX connection unless it is a paper message.
    * 
    * @param ost Order Status Query message
    * @return	Boolean value 
    * @exception	FixEngineException
    */
     
	  public boolean processOutgoingOrderStatus(OrderStatus ost)
   		throws FixEngineException {
   
		// temporary messages used for conversion
    	TicketMessage ostMsg;
		boolean processResult;

		//save the order status request
		dconn.saveMessage(false, ost, Message.ORDERSTATUS);
		
		if (ost.TargetCompID.equalsIgnoreCase("PAPER") ||
	    		fixServerConnected==false) {
			processResult = true;
		}else{
				try{
		    		ostMsg = translateOutgoingOrderStatus(ost);
		    		processResult = fixConnection.sendMessage(ostMsg);
				}catch(FixEngineException ex){
		  			throw ex;
				}
		}
		return processResult;
	}

    	
    /**
     * Method that returns false since messages of this type is not handled in this class.
     *
     * @param    rejectMsg
     * @return	false	
     */    
    
    public boolean processOutgoingReject(RejectMessage rejectMsg)
                   		throws FixEngineException {
		Log.error(className, "processoutgoingreject", "we do not support this message as of yet");
		return false;
    }
    
    /**
     * Method that returns false since messages of this type is not handled in this class.
     *
     * @param    orderList OrderList Message
     * @return	false	
     */    
    
    public boolean processOutgoingOrderList(OrderList orderList)
                   		throws FixEngineException {
		Log.error(className, "processoutgoingOrderList", "we do not support this message as " +
		"of yet");
		return false;
    }
    
    /**
     * Method that returns false since messages of this type is not handled in this class.
     *
     * @param    alloc Allocation object
     * @return	false	
     */    
    
    public boolean processOutgoingAllocation(Allocation alloc)
                   		throws FixEngineException {
		Log.error(className, "processoutgoingAllocation", "we do not support this message as " +
		"of yet");
		return false;
    }
        
    /**
     * Method that does the necessary processing to reject a duplicate order.
     * 
     * @param duplicateOrder order which is received again
     * 
     */
     
	private void handleDuplicateOrder(ZOrder duplicateOrder){
		TicketMessage rejectedOrderMsg = translateIncomingZOrder(duplicateOrder);
		if(rejectedOrderMsg == null){
			logEmergency("handleDuplicateOrder", "Translator rejected Order, TicketID:"+duplicateOrder.TicketID);
		}else{
    		Execution execution;
    		try {
			 	execution = new Ticket((ZOrder)rejectedOrderMsg).createOrderReject(
			 				"Duplicate ClOrdID[tag:11]");
				if(fixServerConnected){
			    	rejectedOrderMsg = translateOutgoingExecution(execution);
			    	fixConnection.sendMessage(rejectedOrderMsg);    
			    	logEmergency("handleDuplicateOrder", "Inbound order["+rejectedOrderMsg.getTicketID()+"] with duplicate clordid is received and it is rejected.");
				}else{
		    		logEmergency("handleDuplicateOrder", "Inbound order["+rejectedOrderMsg.getTicketID()+"] with duplicate clordid is received.");
				}
    		} catch(Exception ex) {
    			logEmergency("handleDuplicateOrder","Error sending reject on duplicate order[" +rejectedOrderMsg.getTicketID()+ "]:"+ex.getMessage());
				Log.error("ZConnection", "handleDuplicateOrder", ex);
			}
		}
	}
	
	/**
     * Method that does the necessary processing to reject a duplicate OrderCancel.
     * 
     * @param duplicateOrderCancel OrderCancel which is received again
     * 
     */
		 
	private void handleDuplicateOrderCancel(OrderCancel duplicateOrderCancel){
		TicketMessage rejectedOrderCancelMsg = translateIncomingOrderCancel(duplicateOrderCancel);
		if(rejectedOrderCancelMsg == null){
			logEmergency("handleDuplicateOrderCancel", "Translator rejected OrderCancel, ClOrdID:"+duplicateOrderCancel.getClOrdID());
		}else{
    		CancelReject cancelReject;
	    	try {
		    	if(fixServerConnected){
    	    		cancelReject = new CancelReject(duplicateOrderCancel);
	    			cancelReject.Text = "Duplicate ClOrdID[tag:11]";
			    	rejectedOrderCancelMsg = translateOutgoingCancelReject(cancelReject);
			    	fixConnection.sendMessage(rejectedOrderCancelMsg);
	    	    	logEmergency("handleDuplicateOrderCancel", "OrderCancel["+rejectedOrderCancelMsg.getClOrdID()+"] with duplicate clordid is received and it is rejected.");
		    	}else{
	    	    	logEmergency("handleDuplicateOrderCancel", "OrderCancel["+rejectedOrderCancelMsg.getClOrdID()+"] with duplicate clordid is received.");
		    	}
	    	} catch(Exception ex) {
	    		logEmergency("handleDuplicateOrderCancel","Error sending reject on duplicate OrderCancel[" +rejectedOrderCancelMsg.getClOrdID()+ "]:"+ex.getMessage());
	    		Log.error("ZConnection", "handleDuplicateOrderCancel", ex);
    		}
		}
	}
	
	/**
     * Method that does the necessary processing to reject a duplicate OrderReplace.
     * 
     * @param duplicateOrderReplace OrderReplace which is received again
     * 
     */
      
	private void handleDuplicateOrderReplace(OrderReplace duplicateOrderReplace){
		TicketMessage rejectedOrderReplaceMsg = translateIncomingOrderReplace(duplicateOrderReplace);
		if(rejectedOrderReplaceMsg == null){
    		logEmergency("handleDuplicateOrderReplace", "Translator rejected OrderReplace, ClOrdID:"+duplicateOrderReplace.getClOrdID());
		}else{
    		CancelReject cancelReject;
	    	try {
		    	if(fixServerConnected){
    	    		cancelReject = new CancelReject(duplicateOrderReplace);
	    			cancelReject.Text = "Duplicate ClOrdID[tag:11]";
			    	rejectedOrderReplaceMsg = translateOutgoingCancelReject(cancelReject);
			    	fixConnection.sendMessage(rejectedOrderReplaceMsg);
    	    		logEmergency("handleDuplicateOrderReplace", "OrderReplace["+rejectedOrderReplaceMsg.getClOrdID()+"] with duplicate clordid is received and it is rejected.");
		    	}else{
    	    		logEmergency("handleDuplicateOrderReplace", "OrderReplace["+rejectedOrderReplaceMsg.getClOrdID()+"] with duplicate clordid is received.");
		    	}
	    	} catch(Exception ex) {
    	    	logEmergency("handleDuplicateOrderReplace","Error sending reject on duplicate OrderReplace[" +rejectedOrderReplaceMsg.getClOrdID()+ "]:"+ex.getMessage());
		    	Log.error("ZConnection", "handleDuplicateOrderReplace", ex);
    		}
		}
	}
	
	/**
	 * Method that logs an emergency message and, on the server, passes the same message to the
	 * protocol driver.
	 * 
	 * @param    method, a string indicating the method log() is called from
	 *           text, the message that is logged
	 */

	private void logEmergency(String method, String text){
		Log.emergency(className, method, text);		
		if (PropertyFile.getInstance().isServer()){
			try{
				ServerSideConnection.getProtocolDriver().notify(text);
			}catch(Throwable ex){
				Log.error(className, "logEmergency", ex);
			}
		}
		
	}
}
