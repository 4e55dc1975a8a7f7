/*
 * Holds the request id and row set delivered with a query's completion callback.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

public class _IILXQueryClientOnCompleteEvent extends java.util.EventObject {

	int lRequestId;
	IILXRowSet pIILXRowSet;

	public _IILXQueryClientOnCompleteEvent(Object source) {
		super(source);		
	}

	/**
	 * Fields stay 0 and null until this runs; _IILXQueryClientProxy reads them directly rather
	 * than through the getters.
	 */
	public void init(int lRequestId,IILXRowSet pIILXRowSet){
		this.lRequestId = lRequestId;
		this.pIILXRowSet = pIILXRowSet;
	}

	public final int getLRequestId(){
		return lRequestId;
	}
	
	public final IILXRowSet getPIILXRowSet(){
		return pIILXRowSet;
	}
}
