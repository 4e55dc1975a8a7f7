/*
 * Declares the three callbacks a COM subscription listener receives. Each carries an id and a row
 * set, and onError also carries an error code.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.Serializable;

public interface IILXSubscriptionListener extends Serializable
{
	final int IID1618e814_dada_11d1_8316_0000c03773ef = 1;
	final int xxDummy = 0;
	final String IID = "1618e814-dada-11d1-8316-0000c03773ef";
	/**
	 * Dispatch ids 1 to 3 name the callbacks in the same order the proxy assigns vtable slots 7 to
	 * 9.
	 */
	final String DISPID_1_NAME = "onComplete";
	final String DISPID_2_NAME = "onData";
	final String DISPID_3_NAME = "onError";

		public void onComplete(int lSnapShotId, IILXRowSet pIILXRowSet)
		throws
			java.io.IOException, AutomationException;

		public void onData(int lSubscriptionId, IILXRowSet pIILXRowSet)
		throws
			java.io.IOException, AutomationException;

		public void onError(int lSubscriptionId, int lErrorCode, IILXRowSet pIILXRowSet)
		throws
			java.io.IOException, AutomationException;

}
