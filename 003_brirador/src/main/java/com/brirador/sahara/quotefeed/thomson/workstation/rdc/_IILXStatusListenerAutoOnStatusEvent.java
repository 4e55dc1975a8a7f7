/*
 * Holds the subscription id, status code and row set delivered with a status callback.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

public class _IILXStatusListenerAutoOnStatusEvent extends java.util.EventObject {

	int lSubscriptionId;
	int lStatusCode;
	IILXRowSet pIILXRowSet;

	public _IILXStatusListenerAutoOnStatusEvent(Object source) {
		super(source);		
	}

	/**
	 * The getters return 0, 0 and null until this runs; the proxy reads the fields directly when
	 * forwarding.
	 */
	public void init(int lSubscriptionId,int lStatusCode,IILXRowSet pIILXRowSet){
		this.lSubscriptionId = lSubscriptionId;
		this.lStatusCode = lStatusCode;
		this.pIILXRowSet = pIILXRowSet;
	}

	public final int getLSubscriptionId(){
		return lSubscriptionId;
	}
	
	public final int getLStatusCode(){
		return lStatusCode;
	}
	
	public final IILXRowSet getPIILXRowSet(){
		return pIILXRowSet;
	}
}
