/*
 * Holds the request id, error code and row set delivered with a query's error callback.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

public class _IILXQueryClientOnErrorEvent extends java.util.EventObject {

	int lRequestId;
	int lErrorCode;
	IILXRowSet pIILXRowSet;

	public _IILXQueryClientOnErrorEvent(Object source) {
		super(source);		
	}

	/**
	 * Until this is called, the getters return 0, 0 and null; calling it again overwrites all
	 * three values.
	 */
	public void init(int lRequestId,int lErrorCode,IILXRowSet pIILXRowSet){
		this.lRequestId = lRequestId;
		this.lErrorCode = lErrorCode;
		this.pIILXRowSet = pIILXRowSet;
	}

	public final int getLRequestId(){
		return lRequestId;
	}
	
	public final int getLErrorCode(){
		return lErrorCode;
	}
	
	public final IILXRowSet getPIILXRowSet(){
		return pIILXRowSet;
	}
}
