/*
 * Rewrites order, replace and cancel messages for one destination. Each outbound message gets an
 * Account built from its SenderSubID, has its SenderSubID and on-behalf-of fields cleared on a
 * copy, and, for pegged orders, gets ExecInst chosen from side and PegSelectionIndex. Replaces
 * also pick up a range of user-defined fields from the original order held in the ticket store.
 * Executions and cancel rejects coming back go the other way: their ticket ID is mapped back to
 * the outbound order ticket, and Account and TargetSubID are restored from that stored order.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.logging.LogLevel;

import java.util.HashMap;

/**
 *  Translates sendersub for TEMP name
 * 
 */
public class TempletonESPTranslator extends AbstractTranslator
{
	
	
	private static final String CLASSNAME = "TempletonESPTranslator"; 
	/**
	 * Read only once, in the constructor, so trace output follows the log level at construction
	 * time and not later changes to it.
	 */
	boolean traceIsOn = false;
	/**
	 * Inclusive bounds of the user-defined fields copied from the original order onto a replace:
	 * 9920 through 9937, which is 18 fields.
	 */
	private static final int UDFLOWEST = 9920;
	private static final int UDFHIGHEST = 9937;
	/**
	 * Keys are the decimal strings 1 to 26 and values the letters A to Z in order; any other
	 * suffix, such as 27 or 0, finds no entry.
	 */
	private HashMap num2AlphaMap ;
	
	public TempletonESPTranslator() 
	{
		traceIsOn = (Log.getLogLevel() == LogLevel.DEBUG);
		num2AlphaMap = new HashMap();
		num2AlphaMap.put("1","A");
		num2AlphaMap.put("2","B");
		num2AlphaMap.put("3","C");
		num2AlphaMap.put("4","D");
		num2AlphaMap.put("5","E");
		num2AlphaMap.put("6","F");
		num2AlphaMap.put("7","G");
		num2AlphaMap.put("8","H");
		num2AlphaMap.put("9","I");
		num2AlphaMap.put("10","J");
		num2AlphaMap.put("11","K");
		num2AlphaMap.put("12","L");
		num2AlphaMap.put("13","M");
		num2AlphaMap.put("14","N");
		num2AlphaMap.put("15","O");
		num2AlphaMap.put("16","P");
		num2AlphaMap.put("17","Q");
		num2AlphaMap.put("18","R");
		num2AlphaMap.put("19","S");
		num2AlphaMap.put("20","T");
		num2AlphaMap.put("21","U");
		num2AlphaMap.put("22","V");
		num2AlphaMap.put("23","W");
		num2AlphaMap.put("24","X");
		num2AlphaMap.put("25","Y");
		num2AlphaMap.put("26","Z");

	}

	/**
	 * Translates values specific to the OrderReplace message type.
	 * @param msg FIX OrderReplace object.
	 * @return TicketMessage Returns a modified copy of the OrderReplace object.
	 * @throws Exception Thrown if there is an error setting the specific data.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace msg)
		throws Exception
	{
		trace("setOrderReplaceSpecificData()", "begin symbol=" + msg.getSymbolWithSuffix() + " clordid=" + msg.getClOrdID());

		// TransactTime and the copied UDFs are set on the caller's msg before copy(), so the
		// caller's object changes too, while Account and the cleared routing fields below are
		// changed only on the copy.
		msg.TransactTime = msg.SendingTime;
		
		getTagsFromOrigOrder(msg);

		OrderReplace myMsg = (OrderReplace) msg.copy();

		myMsg.Account = deriveAccountFromSenderSub(myMsg);
		myMsg.SenderSubID = "";
		myMsg.setOnBehalfOfCompID("");
		myMsg.setOnBehalfOfSubID("");

		// For pegged orders on sides 1 and 3, PegSelectionIndex 1 gives ExecInst P, 0 gives R and
		// 2 gives M; for example a side 1 order with index 0 leaves with ExecInst R.
		if(myMsg.OrdType.equals("P")){
			if(myMsg.Side.equals("1") || myMsg.Side.equals("3") ){
					if (myMsg.PegSelectionIndex == 1){
						myMsg.ExecInst = "P";
					}else if(myMsg.PegSelectionIndex == 0){
						myMsg.ExecInst = "R";
					}else if(myMsg.PegSelectionIndex == 2){
						myMsg.ExecInst = "M";
					}
			}else if( myMsg.Side.equals("2") || myMsg.Side.equals("4")  ||myMsg.Side.equals("5") || myMsg.Side.equals("6") ){
						// Sides 2, 4, 5 and 6 swap indexes 0 and 1 relative to sides 1 and 3, so
						// here 0 gives P and 1 gives R. Any other side, or an index outside 0 to
						// 2, leaves ExecInst as it was.
						if(myMsg.PegSelectionIndex == 0){
							myMsg.ExecInst = "P";
						}else if(myMsg.PegSelectionIndex == 1){
							myMsg.ExecInst = "R";
						}else if(myMsg.PegSelectionIndex == 2){
							myMsg.ExecInst = "M";
						}
				}
		}
		trace("setOrderReplaceSpecificData()", "end symbol=" + myMsg.getSymbolWithSuffix() + " clordid=" + myMsg.getClOrdID());

		return myMsg;
	}

	/**
	 * Translates values specific to the OrderCancel message type.
	 * @param msg FIX OrderCancel object.
	 * @return TicketMessage Returns a modified copy of the OrderCancel object.
	 * @throws Exception
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel msg)
		throws Exception
	{
		trace("setOrderCancelSpecificData()", "begin symbol=" + msg.getSymbolWithSuffix() + " clordid=" + msg.getClOrdID());

		msg.TransactTime = msg.SendingTime;
		// CxlType is cleared on the caller's msg, before the copy, not only on the copy.
		msg.setCxlType("");

		OrderCancel myMsg = (OrderCancel) msg.copy();

		myMsg.Account            = deriveAccountFromSenderSub(myMsg);
		myMsg.SenderSubID        = "";
		myMsg.setOnBehalfOfCompID("");
		myMsg.setOnBehalfOfSubID("");

		trace("setOrderCancelSpecificData()", "end symbol=" + myMsg.getSymbolWithSuffix() + " clordid=" + myMsg.getClOrdID());

		return myMsg;
	}

	/**
	*  Translates the zorder
	*/	
	public TicketMessage setOrderSpecificData(ZOrder msg) 
		throws Exception
	{
		trace("setOrderSpecificData()", "begin symbol=" + msg.getSymbolWithSuffix() + " clordid=" + msg.getClOrdID());

		msg.TransactTime = msg.SendingTime;
		ZOrder myMsg = (ZOrder) msg.copy();

		myMsg.Account            = deriveAccountFromSenderSub(myMsg);
		myMsg.SenderSubID        = "";
		myMsg.setOnBehalfOfCompID("");
		myMsg.setOnBehalfOfSubID("");
		// Same side and peg index mapping as in setOrderReplaceSpecificData.
		if(myMsg.OrdType.equals("P")){
			if(myMsg.Side.equals("1") || myMsg.Side.equals("3") ){
					if (myMsg.PegSelectionIndex == 1){
						myMsg.ExecInst = "P";
					}else if(myMsg.PegSelectionIndex == 0){
						myMsg.ExecInst = "R";
					}else if(myMsg.PegSelectionIndex == 2){
						myMsg.ExecInst = "M";
					}
			}else if( myMsg.Side.equals("2") || myMsg.Side.equals("4")  ||myMsg.Side.equals("5") || myMsg.Side.equals("6") ){
						if(myMsg.PegSelectionIndex == 0){
							myMsg.ExecInst = "P";
						}else if(myMsg.PegSelectionIndex == 1){
							myMsg.ExecInst = "R";
						}else if(myMsg.PegSelectionIndex == 2){
							myMsg.ExecInst = "M";
						}
				}
				
				
		}
		trace("setOrderSpecificData()", "end symbol=" + myMsg.getSymbolWithSuffix() + " clordid=" + myMsg.getClOrdID());

		return myMsg;
	}

	// restores the outbound ticket id and copies account and sendersub from the original order
	public TicketMessage setExecutionSpecificData(Execution msg) 
	throws Exception
	{
		// The execution itself is changed and returned, with no copy. If no ticket is stored under
		// the mapped ID, Account and TargetSubID stay as received.
		msg.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(msg.getIncomingTicketIdMapKey());
		Ticket myTicket = ZConnection.getTicketStore().get(msg.TicketID);

		if (myTicket != null) {
			msg.Account = myTicket.getOrder().Account;
			msg.TargetSubID = myTicket.getOrder().SenderSubID;
		}
		return msg;
	}

	/**
	 * Uses the same lookup as setExecutionSpecificData: the incoming ticket ID is mapped back to
	 * the outbound order ticket, and when that ticket is found, its order's Account and
	 * SenderSubID fill Account and TargetSubID.
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject msg) 
	throws Exception
	{
		// lookup the outbound order ticket id from the ticket id map
		msg.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(msg.getIncomingTicketIdMapKey());

		Ticket myTicket = ZConnection.getTicketStore().get(msg.TicketID);

		if (myTicket != null) {
			msg.Account = myTicket.getOrder().Account;
			msg.TargetSubID = myTicket.getOrder().SenderSubID;
		}
		return msg;
	}
	
	private void trace(String method, String message) {
		if (traceIsOn) {
			Log.debug(CLASSNAME, method, message);
		}
	}


	/* derives the account from the sendersub id.
	 * any USER string in the sendersub id is replaced by TMPL.
	 * the part following TMPL is a number which is changed to
	 * the corresponding alphabet by using the num2AlphaMap
	 * @param  Message message
	 * @return String userId
	 */
	private String deriveAccountFromSenderSub(Message msg) {

		// Worked examples: user3 becomes USER3, then TMPL3, and suffix 3 maps to C, giving TMPLC;
		// USER12 gives TMPLL; USER27 finds no entry and returns TMPL27; a value with no USER or
		// TMPL comes back only uppercased.
		String userId =  msg.SenderSubID == null ? null : msg.SenderSubID.toUpperCase();
		String temp = null;
		int pos = -1;
		if(userId != null){
			temp = userId.replaceAll("USER","TMPL");    
			pos = temp.indexOf("TMPL");
			if(pos < 0 ) {
				return temp ;
			}
			// Everything after the first TMPL is the lookup key, so TMPL12 looks up 12; a bare
			// TMPL with nothing after it is returned unchanged.
			String alphaPart = temp.substring(pos + 4);
			if(alphaPart == null || alphaPart.length() == 0) {
				return temp ;
			}
			String alpha = (String ) num2AlphaMap.get(alphaPart);
			if(alpha == null) {
				return temp ;
			}
			// Replaces every occurrence of the suffix text in temp with the mapped letter.
			userId =  temp.replaceAll(alphaPart,alpha);
		}else{
			Log.info(CLASSNAME,"deriveAccountFromSenderSub()","Invalid sendersub for ClordID " + msg.getClOrdID());
		}

		// if it is invalid set a valid value
		if(userId == null || userId.length() == 0) {
			// Every non-null sendersub has already returned or now holds TMPL, so this fallback is
			// reached only when the sendersub was null.
			return "EMPTY_SENDERSUB";
		}
		return userId;
	}
	


	/**
	 * Copies each non-empty user-defined field in the range from the ticket's original order onto
	 * the replace, so empty ones never overwrite values already on it. A missing ticket is logged
	 * as an error, while a ticket without an order returns silently.
	 */
	void getTagsFromOrigOrder(OrderReplace msg) {
		ZOrder origOrder = null;
		Ticket origTicket = ZConnection.getTicketStore().get(msg.TicketID);
		if(origTicket == null) {
			Log.error(CLASSNAME,"getTagsFromOrigOrder()","orig ticket is null for TicketID " + msg.TicketID);
			return;
		}
		origOrder = origTicket.getOrder() ;
		if(origOrder == null) {
			return ;
		}

		for(int udf = UDFLOWEST;udf <= UDFHIGHEST;udf++) {
			String value = origOrder.getUserDefinedField(udf);
			if(value == null || value.length() <= 0) {
				continue;
			}
			msg.setUserDefinedField(udf,value);
		}

	}
}
