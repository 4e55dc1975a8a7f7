package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Declares the members of the COM interface IILXRDC. Each method's dispatch ID appears both in its
 * javadoc and in the DISPID_n_NAME constant before it, and the two must agree.
 */
public interface IILXRDC extends Serializable   {

	final static int xxDummy = 0;

	final static int IID4f228f7f_b770_11d1_b632_0000c09d73ef = 1;

	/**
	 * This string identifies the interface to COM and has to match wherever the interface is
	 * registered or requested.
	 */
	final static String IID = "4f228f7f-b770-11d1-b632-0000c09d73ef";

	/**
	 * Dispatch IDs are fixed numbers, and 4, 5, 7 and 10 are absent. Do not renumber to close the
	 * gaps, since calls go by these IDs.
	 */
	static final String DISPID_1_NAME = "init";
	/**
	 *
	 * DispId: 1
	 * return type: int
	 * input args: String,String,String,IILXStatusListener
	 */
	public int init(String strServerName, String strUserName, String strPassword, IILXStatusListener pIILXStatusListener) throws IOException, AutomationException;


	static final String DISPID_2_NAME = "getChannelManager";
	/**
	 *
	 * DispId: 2
	 * return type: IILXChannelManager
	 * input args: 
	 */
	public IILXChannelManager getChannelManager() throws IOException, AutomationException;


	static final String DISPID_3_NAME = "createQuery";
	/**
	 *
	 * DispId: 3
	 * return type: IILXQuery
	 * input args: 
	 */
	public IILXQuery createQuery() throws IOException, AutomationException;


	static final String DISPID_6_NAME = "createSynchQuery";
	/**
	 *
	 * DispId: 6
	 * return type: IILXSynchQuery
	 * input args: 
	 */
	public IILXSynchQuery createSynchQuery() throws IOException, AutomationException;


	static final String DISPID_8_NAME = "getEntitlement";
	/**
	 *
	 * DispId: 8
	 * return type: IILXEntitlement
	 * input args: 
	 */
	public IILXEntitlement getEntitlement() throws IOException, AutomationException;


	static final String DISPID_9_NAME = "getGlobalProperty";
	/**
	 *
	 * DispId: 9
	 * return type: IILXRowSet
	 * input args: int
	 */
	public IILXRowSet getGlobalProperty(int lPropertyID) throws IOException, AutomationException;


	static final String DISPID_11_NAME = "getDataDictionary";
	/**
	 *
	 * DispId: 11
	 * return type: IILXDataDictionary
	 * input args: 
	 */
	public IILXDataDictionary getDataDictionary() throws IOException, AutomationException;


	/**
	 * The javadoc lists only one int as input, so nStatus is not an input. It is a slot for a
	 * value handed back, so pass an array with at least one element.
	 */
	static final String DISPID_12_NAME = "getStatus";
	/**
	 *
	 * DispId: 12
	 * return type: IILXRowSet
	 * input args: int
	 */
	public IILXRowSet getStatus(int lReqID, int[] nStatus) throws IOException, AutomationException;


	/**
	 * Returns the text directly; getErrorText2 hands it back through an array instead.
	 */
	static final String DISPID_13_NAME = "getErrorText";
	/**
	 *
	 * DispId: 13
	 * return type: String
	 * input args: int
	 */
	public String getErrorText(int lErrorCode) throws IOException, AutomationException;


	static final String DISPID_14_NAME = "invokeHouseKeeping";
	/**
	 *
	 * DispId: 14
	 * return type: void
	 * input args: 
	 */
	public void invokeHouseKeeping() throws IOException, AutomationException;


	static final String DISPID_15_NAME = "reInit";
	/**
	 *
	 * DispId: 15
	 * return type: void
	 * input args: 
	 */
	public void reInit() throws IOException, AutomationException;


	static final String DISPID_16_NAME = "getPortfolioMgt";
	/**
	 *
	 * DispId: 16
	 * return type: IILXPortfolioMgt
	 * input args: 
	 */
	public IILXPortfolioMgt getPortfolioMgt() throws IOException, AutomationException;


	static final String DISPID_17_NAME = "getSymListManager";
	/**
	 *
	 * DispId: 17
	 * return type: IILXSymListManager
	 * input args: 
	 */
	public IILXSymListManager getSymListManager() throws IOException, AutomationException;


	/**
	 * strErrorText is not listed among the inputs. The text comes back in its first element, so
	 * the array needs at least one element.
	 */
	static final String DISPID_18_NAME = "getErrorText2";
	/**
	 *
	 * DispId: 18
	 * return type: void
	 * input args: int
	 */
	public void getErrorText2(int lErrorCode, String[] strErrorText) throws IOException, AutomationException;


	/**
	 * plReqID is an array so the callee can write into it. Pass at least one element; init, by
	 * contrast, returns its int directly.
	 */
	static final String DISPID_19_NAME = "init2";
	/**
	 *
	 * DispId: 19
	 * return type: void
	 * input args: String,String,String,IILXStatusListener,int
	 */
	public void init2(String strServerName, String strUserName, String strPassword, IILXStatusListener pIILXStatusListener, int[] plReqID) throws IOException, AutomationException;


	static final String DISPID_20_NAME = "getAlertManager";
	/**
	 *
	 * DispId: 20
	 * return type: IILXAlertManager
	 * input args: 
	 */
	public IILXAlertManager getAlertManager() throws IOException, AutomationException;


	static final String DISPID_21_NAME = "shutdown";
	/**
	 *
	 * DispId: 21
	 * return type: void
	 * input args: 
	 */
	public void shutdown() throws IOException, AutomationException;


	static final String DISPID_22_NAME = "getTFInstrumentResolver";
	/**
	 *
	 * DispId: 22
	 * return type: ITFInstrumentResolver
	 * input args: 
	 */
	public ITFInstrumentResolver getTFInstrumentResolver() throws IOException, AutomationException;


	static final String DISPID_23_NAME = "getTFFormatter";
	/**
	 *
	 * DispId: 23
	 * return type: ITFFormatter
	 * input args: 
	 */
	public ITFFormatter getTFFormatter() throws IOException, AutomationException;


	static final String DISPID_24_NAME = "getDiagnosticsService";
	/**
	 *
	 * DispId: 24
	 * return type: ITFDiagnosticsService
	 * input args: 
	 */
	public ITFDiagnosticsService getDiagnosticsService() throws IOException, AutomationException;


	static final String DISPID_25_NAME = "setUserProfile";
	/**
	 *
	 * DispId: 25
	 * return type: void
	 * input args: String
	 */
	public void setUserProfile(String strUserProfile) throws IOException, AutomationException;


	static final String DISPID_26_NAME = "setLogonPayload";
	/**
	 *
	 * DispId: 26
	 * return type: void
	 * input args: String
	 */
	public void setLogonPayload(String strLogonPayload) throws IOException, AutomationException;
}
