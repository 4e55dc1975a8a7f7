/*
 * Rewrites orders, replaces and cancels for Canadian routing, each on the object returned by the
 * message's copy(). Orders and replaces without a destination take it from the symbol's suffix,
 * and V or TO destinations get currency CAD. All three look up the security master by symbol with
 * suffix and, on a match, split its CUSIP value into symbol and suffix. They then set the client
 * ID from the basket store, put the basket ID and wave number into user-defined fields 66 and 105,
 * set IDSource 5 and upper-case the sender sub-ID. A security master failure at construction is
 * logged, not thrown.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class RbcCanadianTranslator extends AbstractTranslator {

	private SecurityMaster securityMaster = null;
	
	
	public RbcCanadianTranslator() {
			init();
	}
	
	private void init() { 
		try {
			this.securityMaster = SecurityMaster.getInstance();			
			Log.info("RbcCanadianTranslator", "init", "Successfully connected to Security Master.");						
		} catch (Exception e) {			
			Log.error("RbcCanadianTranslator", "init", e);			
		}	
	}
	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		return setFields(order);
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception {
		return setFields(orderReplace);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception {
		return setFields(orderCancel);
	}
	
	/**
	 * Returns the text after the last dot, or the whole ID when there is no dot, since lastIndexOf
	 * gives -1; e.g. W.12 gives 12.
	 */
	private String getWaveNo(String waveId) {
		return waveId.substring(waveId.lastIndexOf(".")+ 1);
	}
	
	/**
	 * Returns the trimmed name up to the first delimiter, e.g. XYZ from XYZ.UN. If the delimiter
	 * is absent or at position 0, it keeps the whole trimmed name and logs an error. An empty
	 * delimiter returns the trimmed name unchecked.
	 */
	private String getStringBeforeDelimeter(String name,String delimeter){
		String stockName=(name==null ? "" : name.trim());
		if(delimeter.length()!=0){
			int delimeterPos=stockName.indexOf(delimeter);
			if(delimeterPos>0 && stockName.length()>0){
				stockName=stockName.substring(0,delimeterPos);
			}else
				Log.error("RbcCanadianTranslator", "getStringBeforeDelimeter", "prefix empty");
		}
		return stockName;
	}
	
	/**
	 * Prefers a dot over a space and returns empty when neither occurs, which makes the split
	 * helpers keep the whole name as symbol and an empty suffix.
	 */
	private String getDelimeter(String name){
		String delimeter="";
		if(name.indexOf(".")!=-1){
			delimeter=".";
		}else{
			if(name.indexOf(" ")!=-1)
				delimeter=" ";
		}
		return delimeter;
	}
	
	/**
	 * Example: ABC.TO gives TO; a name with no dot, or ending in a dot, gives empty text and logs
	 * an error.
	 */
	private String getStringAfterDot(String name){
		String stockName=(name==null ? "" : name.trim());
		int delimeterPos=stockName.indexOf(".");
		if(delimeterPos>=0 && stockName.substring(delimeterPos+1).length()>0){ 
			stockName=stockName.substring(delimeterPos+1);
		}else{
			Log.error("RbcCanadianTranslator", "getStringAfterDot", "suffix empty");
			stockName="";
		}
		return stockName;
	}
	
	/**
	 * Text after the first delimiter, e.g. UN from XYZ.UN; a delimiter absent or at position 0
	 * leaves the trimmed whole name, and an empty delimiter gives empty text.
	 */
	private String getStringAfterDelimeter(String name,String delimeter){
		String stockName=(name==null ? "" : name.trim());
		if(delimeter.length()!=0){
			int delimeterPos=stockName.indexOf(delimeter);
			if(delimeterPos>0 && stockName.length()>0){
				stockName=stockName.substring(delimeterPos+1);
			}
		}else
			stockName="";
		return stockName;
		
	}
	
	/**
	 * Keeps only the characters a to z (codes 97 to 122), dropping capitals, digits and
	 * punctuation; e.g. Ab.c1 gives bc.
	 */
	private String getLowerCaseString(String name){
		
		char[] charArray=name.toCharArray();
		StringBuffer buffer=new StringBuffer();
		for(int i=0;i<charArray.length;i++){
		  if(charArray[i]>96 && charArray[i]<123){	
			buffer.append(charArray[i]);
		  }
		}
		return buffer.toString();
	}
	
	
	private ZOrder setFields(ZOrder order){
		ZOrder zOrder=(ZOrder) order.copy();
		// Destination is taken from the symbol suffix only when none is set; with no suffix a null
		// destination stays null.
		if(zOrder.ExDestination==null || zOrder.ExDestination.length()==0){
			String exDestin=getStringAfterDot(zOrder.getSymbolWithSuffix());
			if(exDestin.length()>0) 	zOrder.ExDestination=exDestin;
		}
		
		// Destinations V and TO, in any case, get currency CAD; any other destination instead
		// copies SendingTime into TransactTime.
		if ("V".equalsIgnoreCase(zOrder.ExDestination) || "TO".equalsIgnoreCase(zOrder.ExDestination)) { 
			zOrder.Currency="CAD";
		} else {
			zOrder.TransactTime = zOrder.SendingTime;
		}
		
		// The client ID is the upper-cased customer name of the order's basket in the shared
		// basket store.
		zOrder.ClientID = ZConnection.getBasketStore().get(zOrder.getBasketID()).customerName.toUpperCase();

		// SecurityID keeps the full symbol with suffix and is set before Symbol and SymbolSfx may
		// be overwritten from the CUSIP below.
		zOrder.SecurityID=zOrder.getSymbolWithSuffix();
		
		Security sec = this.securityMaster.getSecurity(zOrder.getSymbolWithSuffix());															
		if (sec != null) {	 					 
			// The CUSIP value is split at its first dot, or at a space if it has no dot; with
			// neither, Symbol gets the whole value and SymbolSfx becomes empty.
			zOrder.Symbol=getStringBeforeDelimeter(sec.getCusip(),getDelimeter(sec.getCusip()));
			zOrder.SymbolSfx=getStringAfterDelimeter(sec.getCusip(),getDelimeter(sec.getCusip()));
		 }
		// Basket and wave IDs are read from the original message; every slash is stripped from the
		// basket ID, e.g. B/12/3 gives B123.
		zOrder.setUserDefinedField(66, order.getBasketID().replaceAll("[/]","")); 
		zOrder.setUserDefinedField(105, getWaveNo(order.getWaveID()));
		zOrder.IDSource="5";
		zOrder.SenderSubID=zOrder.SenderSubID.toUpperCase();
		return zOrder;				
	}
	
	
	/**
	 * Three-character symbols get a dot after the second character, e.g. abc gives AB.C; other
	 * lengths are only upper-cased.
	 */
	private String insertDotAndToUpper(String symbol) {
		String sym=symbol;
		if(symbol.length()==3)
			sym = new StringBuffer()
			.append(symbol.substring(0, 2)).append(".")
			.append(symbol.charAt(2)).toString();
		
		return sym.toUpperCase();
	}

	/**
	 * Same steps as the order version, applied to a copy of the replace.
	 */
	private OrderReplace setFields(OrderReplace order){
		OrderReplace orderReplace=(OrderReplace) order.copy();
		if(orderReplace.ExDestination==null || orderReplace.ExDestination.length()==0){
			String exDestin=getStringAfterDot(orderReplace.getSymbolWithSuffix());
			if(exDestin.length()>0) orderReplace.ExDestination=exDestin;
		}
			
		if ("V".equalsIgnoreCase(orderReplace.ExDestination) || "TO".equalsIgnoreCase(orderReplace.ExDestination)) { 
			orderReplace.Currency="CAD";
		} else {
			orderReplace.TransactTime = orderReplace.SendingTime;
		}
		
		orderReplace.ClientID = ZConnection.getBasketStore().get(orderReplace.getBasketID()).customerName.toUpperCase();

		orderReplace.SecurityID=orderReplace.getSymbolWithSuffix();
		Security sec = this.securityMaster.getSecurity(orderReplace.getSymbolWithSuffix());															
		if (sec != null) {
			orderReplace.Symbol=getStringBeforeDelimeter(sec.getCusip(),getDelimeter(sec.getCusip()));
			orderReplace.SymbolSfx=getStringAfterDelimeter(sec.getCusip(),getDelimeter(sec.getCusip()));
		}
		orderReplace.setUserDefinedField(66, order.getBasketID().replaceAll("[/]","")); 
		orderReplace.setUserDefinedField(105, getWaveNo(order.getWaveID()));
		orderReplace.IDSource="5";
		orderReplace.SenderSubID=orderReplace.SenderSubID.toUpperCase();
		return orderReplace;		
	}
	
	/**
	 * Unlike the order and replace versions, cancels get no destination or currency handling; the
	 * remaining steps match.
	 */
	private OrderCancel setFields(OrderCancel order){
		OrderCancel orderCancel=(OrderCancel) order.copy();
		
		orderCancel.ClientID = ZConnection.getBasketStore().get(orderCancel.getBasketID()).customerName.toUpperCase();

		orderCancel.SecurityID=orderCancel.getSymbolWithSuffix();
		Security sec = this.securityMaster.getSecurity(orderCancel.getSymbolWithSuffix());															
		if (sec != null) {
			orderCancel.Symbol=getStringBeforeDelimeter(sec.getCusip(),getDelimeter(sec.getCusip()));
			orderCancel.SymbolSfx=getStringAfterDelimeter(sec.getCusip(),getDelimeter(sec.getCusip()));
		}
		orderCancel.setUserDefinedField(66, order.getBasketID().replaceAll("[/]","")); 
		orderCancel.setUserDefinedField(105, getWaveNo(order.getWaveID()));
		orderCancel.IDSource="5";
		orderCancel.SenderSubID=orderCancel.SenderSubID.toUpperCase();
		return orderCancel;		
	}
	
}
