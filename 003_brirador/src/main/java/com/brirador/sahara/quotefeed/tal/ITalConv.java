package com.brirador.sahara.quotefeed.tal;

import java.io.Serializable;

/**
 * ITalConv Interface
 */
public interface ITalConv extends Serializable
{
	/**
	 * The IID and *_NAME constants below spell the interface id and, in declaration order, the
	 * names of the methods that follow. Renaming a method leaves its constant stale. Every method
	 * throws IOException for transport failures and AutomationException for errors raised by the
	 * object.
	 */
	final static int IID03693058_688e_4b59_aede_46d9c236026b = 1;
	final static int xxDummy = 0;
	
/**
 * IID constant
 */
	final static String IID = "03693058-688e-4b59-aede-46d9c236026b";
/**
 * DISPID_1 constant
 */
	final static String DISPID_1_NAME = "request";
/**
 * DISPID_2 constant
 */
	final static String DISPID_2_NAME = "advise";
/**
 * DISPID_3 constant
 */
	final static String DISPID_3_NAME = "unadvise";
/**
 * DISPID_4 constant
 */
	final static String DISPID_4_NAME = "execute";
/**
 * DISPID_5 constant
 */
	final static String DISPID_5_NAME = "waitForData";
/**
 * DISPID_6 constant
 */
	final static String DISPID_6_NAME = "getData";
/**
 * DISPID_7 constant
 */
	final static String DISPID_7_GET_NAME = "getStatus";
/**
 * DISPID_8 constant
 */
	final static String DISPID_8_GET_NAME = "getStatusS";
	
/**
 * request interface implementation
 */
	public void request(java.lang.String topic, java.lang.String item) throws java.io.IOException, com.linar.jintegra.AutomationException;
/**
 * advise interface implementation
 */
	public void advise(java.lang.String topic, java.lang.String item) throws java.io.IOException, com.linar.jintegra.AutomationException;
/**
 * unadvise interface implementation
 */
	public void unadvise(java.lang.String topic, java.lang.String item) throws java.io.IOException, com.linar.jintegra.AutomationException;
/**
 * execute interface implementation
 */
	public void execute(java.lang.String command) throws java.io.IOException, com.linar.jintegra.AutomationException;
/**
 * waitForData interface implementation
 */
	public void waitForData(int timeout) throws java.io.IOException, com.linar.jintegra.AutomationException;
/**
 * getData interface implementation
 */
	public com.brirador.sahara.quotefeed.tal.ITalConvData getData() throws java.io.IOException, com.linar.jintegra.AutomationException;
/**
 * getStatus interface implementation
 */
	public int getStatus() throws java.io.IOException, com.linar.jintegra.AutomationException;
/**
 * getStatusS interface implementation
 */
	public java.lang.String getStatusS() throws java.io.IOException, com.linar.jintegra.AutomationException;
}
