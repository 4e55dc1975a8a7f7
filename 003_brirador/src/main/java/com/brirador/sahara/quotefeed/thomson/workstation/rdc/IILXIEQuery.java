package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
A Java interface for <code>IILXIEQuery</code>.
 */
public interface IILXIEQuery
	extends Serializable
{
	static final int IIDaf7b70e9_2be4_11d2_90f0_00c04f948ee4 = 1;
	static final int xxDummy=0;

	/**
	 * Must match the interface id the automation server exposes for IILXIEQuery.
	 */
	static final String IID = "af7b70e9-2be4-11d2-90f0-00c04f948ee4";

	/**
	 * The DISPID_n_NAME constants link dispatch ids to Java method names. Renaming a method
	 * without updating its constant breaks that link.
	 */
	String DISPID_1_NAME = "init";
	/**
	Call the <code>init</code> method of the proxy for an automation object.

	@param dsn a String containing the value of the <code>dsn</code> argument to <code>init</code>
	@param uid a String containing the value of the <code>uid</code> argument to <code>init</code>
	@param pwd a String containing the value of the <code>pwd</code> argument to <code>init</code>
	@throws IOException if there is an I/O failure
	@throws AutomationException if the automation server throws an exception
	 */
	void init
	(
		String dsn, 
		String uid, 
		String pwd
	)
	throws
		IOException, 
		AutomationException;

	/**
	 * The result comes back as an IILXRowSet interface pointer. plErrorFlag is passed in by value.
	 */
	String DISPID_2_NAME = "execute";
	/**
	Call the <code>execute</code> method of the proxy for an automation object.

	@param strSQL a String containing the value of the <code>strSQL</code> argument to <code>execute</code>
	@param plErrorFlag an int containing the value of the <code>plErrorFlag</code> argument to <code>execute</code>
	@return the result of <code>execute</code> as an interface pointer
	@throws IOException if there is an I/O failure
	@throws AutomationException if the automation server throws an exception
	 */
	IILXRowSet execute
	(
		String strSQL, 
		int plErrorFlag
	)
	throws
		IOException, 
		AutomationException;

	/**
	 * Dispatch id 3 is the RowCount property, so it has separate get and put names, unlike the
	 * single-name methods above.
	 */
	String DISPID_3_GET_NAME = "getRowCount";
	String DISPID_3_PUT_NAME = "setRowCount";
	/**
	Get property <code>RowCount</code>.

	@return an int corresponding to the value of <code>RowCount</code>.
	@throws IOException if there is an I/O failure
	@throws AutomationException if the automation server throws an exception
	 */
	int getRowCount	()
	throws
		IOException, 
		AutomationException;

	/**
	Set property <code>RowCount</code>.

	@param RowCount an int containing the new value of <code>RowCount</code>.
	@throws IOException if there is an I/O failure
	@throws AutomationException if the automation server throws an exception
	 */
	void setRowCount
	(
		int RowCount
	)
	throws
		IOException, 
		AutomationException;

}
