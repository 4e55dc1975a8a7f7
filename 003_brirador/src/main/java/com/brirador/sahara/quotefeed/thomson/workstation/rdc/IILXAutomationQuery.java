/*
 * Declares the query interface with its interface id string and a name constant for each dispatch
 * id it uses. Dispatch id 4 has separate get and put names because row count is a read-write
 * property.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

public interface IILXAutomationQuery extends java.io.Serializable {
	static final int xxDummy = 0;

	static final String IID = "a5d5a212-0b92-11d2-90e2-00c04f948ee4";

	static final int IIDa5d5a212_0b92_11d2_90e2_00c04f948ee4 = 1;

	/**
	 * No name constant is declared for dispatch id 2, so the ids used run 1, 3, 4 and 5.
	 */
	public static final String DISPID_1_NAME = "cancel";
	public static final String DISPID_3_NAME = "execute";
	public static final String DISPID_4_GET_NAME = "getRowCount";
	public static final String DISPID_4_PUT_NAME = "setRowCount";
	public static final String DISPID_5_NAME = "rawExecute";
	public void cancel(int objQueryId) throws java.io.IOException, AutomationException;
	/**
	 * execute and rawExecute both return an IILXQueryClient; rawExecute also takes a
	 * two-dimensional byte request before the subscriber id.
	 */
	public com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXQueryClient execute(int objQueryId, String szTable, int dwSubscriberId, int[] pReturn) throws java.io.IOException, AutomationException;
	public int getRowCount() throws java.io.IOException, AutomationException;
	public void setRowCount(int pnewVal) throws java.io.IOException, AutomationException;
	public com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXQueryClient rawExecute(int objQueryId, String szTable, byte[][] aRequest, int dwSubscriberId, int[] pReturn) throws java.io.IOException, AutomationException;
}
