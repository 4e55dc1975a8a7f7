/*
 * Holds the routing settings of one destination: its ids and name, comp ids for routing through an
 * agent, account, translator class and instance, order direction, and the user ids attached to it.
 * Only the translator, translator class, direction and user ids can change after construction.
 */
package com.brirador.server;

import com.brirador.neuron.client.IOrderTranslator;

import java.util.Collection;
import java.util.HashSet;

/**
 * This represents target settings for a given dest.
 */

public class Destination{
	private int id;
	private String subId,destinationName;
	private String compId; //compId identifies the destination
	private String exDestination;
	private String translatorClass; //The class used to convert objects.
	private String onBehalfOfCompId; //Useful if you route through an agent. This is in the OnBehalfOfCompId field.
	private String deliverToCompId;  //Useful if you route through an agent. This is in the DeliverToCompId field.
	private boolean supportsOrderReplace;
	private String orderDirection;
	private String senderCompId;
	private String account;
	private Collection userids;
	private IOrderTranslator translator;
	
	public static final String INBOUND_ORDER = "IN";
	public static final String OUTBOUND_ORDER = "OUT";

	public Destination(int id, String destinationName, String subId, String compId, String exDestination, String translatorClass,
			String onBehalfOfCompId, boolean supportsOrderReplace, String deliverToCompId,
			String account, String senderCompId, String orderDirection){
		this.id = id;
		this.destinationName = destinationName;
		this.subId = subId;
		this.compId = compId;
		this.exDestination = exDestination;
		this.translatorClass = translatorClass;
		this.onBehalfOfCompId = onBehalfOfCompId;
		this.supportsOrderReplace = supportsOrderReplace;
		this.deliverToCompId = deliverToCompId;
		this.account = account;
		this.senderCompId = senderCompId;
		this.orderDirection = orderDirection;
		// The constructor trims and upper-cases the direction, so " in " becomes "IN"; a null
		// direction stays null.
		if (this.orderDirection != null) {
			this.orderDirection = this.orderDirection.trim().toUpperCase();
		}
		// A set, so adding the same user id twice keeps a single entry.
		userids = new HashSet();
	}

	public String getCompId(){
		return compId;
	}

	public String getSubId(){
		return subId;
	}

	public String getAccount(){
		return account;
	}
	
	public String getExDestination(){
		return exDestination;
	}

	public String getDeliverToCompId(){
		return deliverToCompId;
	}

	public String getOnBehalfOfCompId(){
		return onBehalfOfCompId;
	}

	public void setTranslator(IOrderTranslator t){
		translator = t;
	}

	public IOrderTranslator getTranslator(){
		return translator;
	}

	public void addUserId(String userId){
		userids.add(userId);
	}

	/**
	 *	@return - returns true if empty
	 */
	public boolean removeUserId(String userId){
		// Returns whether the set is empty after the removal, even when userId was not present.
		userids.remove(userId);
		return userids.isEmpty();
	}
	
	/**
	 * Returns the live set, so changes made by callers also change this destination.
	 */
	public Collection getUserIds(){
		return userids;
	}
	
	public String getDestinationName(){
		return destinationName;
	}

	/**
	 * Returns the same value as getSenderCompId.
	 */
	public String getSenderCompID(){
		return senderCompId;
	}

	public String getSenderCompId(){
		return senderCompId;
	}

	public String getTranslatorClass(){
		return translatorClass;
	}
	
	public String getDirection(){
		return orderDirection;
	}

	public void setDirection(String direction){
		// Stored as given, without the trimming and upper-casing done in the constructor.
		orderDirection = direction;
	}

	public void setTranslatorClass(String translatorClass){
		this.translatorClass = translatorClass;
	}

	public boolean supportsOrderReplace(){
		return supportsOrderReplace;
	}
	
	/**
	 * Fields are written as name=value pairs joined by "|". User ids and the translator instance
	 * are not included.
	 */
	public String toString(){
		StringBuffer buff = new StringBuffer();
		buff.append("id=");
		buff.append(id);
		buff.append("|destinationName=");
		buff.append(destinationName);
		buff.append("|subId=");
		buff.append(subId);
		buff.append("|compId=");
		buff.append(compId);
		buff.append("|exDestination=");
		buff.append(exDestination);
		buff.append("|translatorClass=");
		buff.append(translatorClass);
		buff.append("|onBehalfOfCompId=");
		buff.append(onBehalfOfCompId);
		buff.append("|supportsOrderReplace=");
		buff.append(supportsOrderReplace);
		buff.append("|deliverToCompId=");
		buff.append(deliverToCompId);
		buff.append("|account=");
		buff.append(account);
		buff.append("|senderCompId=");
		buff.append(senderCompId);
		buff.append("|orderDirection=");
		buff.append(orderDirection);
		return buff.toString();
	}

	public boolean isOrderDirectionInbound(){
		// The comparison ignores case but not whitespace, so a direction of " in " set through
		// setDirection is not inbound. A null direction gives false.
		return INBOUND_ORDER.equalsIgnoreCase(orderDirection);
	}
}
