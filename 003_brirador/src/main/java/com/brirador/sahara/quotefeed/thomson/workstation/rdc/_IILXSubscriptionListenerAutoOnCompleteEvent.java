/*
 * Holds the snapshot id and row set delivered when a subscription completes.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

public class _IILXSubscriptionListenerAutoOnCompleteEvent extends java.util.EventObject {

	int lSnapShotId;
	IILXRowSet pIILXRowSet;

	public _IILXSubscriptionListenerAutoOnCompleteEvent(Object source) {
		super(source);		
	}

	/**
	 * Both fields stay 0 and null until this is called.
	 */
	public void init(int lSnapShotId,IILXRowSet pIILXRowSet){
		this.lSnapShotId = lSnapShotId;
		this.pIILXRowSet = pIILXRowSet;
	}

	public final int getLSnapShotId(){
		return lSnapShotId;
	}
	
	public final IILXRowSet getPIILXRowSet(){
		return pIILXRowSet;
	}
}
