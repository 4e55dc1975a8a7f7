package com.brirador.sahara.quotefeed.tal;

import java.io.Serializable;

/**
 * ITalConvData Interface
 */
public interface ITalConvData extends Serializable
{
	/**
	 * The *_NAME constants below spell, in order, the methods declared after them.
	 * ITalConvDataProxy calls those methods through fixed slots 7 to 20 in this same order, so
	 * reordering or inserting declarations must be matched there. Values come back either as text
	 * from getFieldValue or as a double from getFieldValueNumeric. firstField, nextField,
	 * nextSubField and debugBreak take and return nothing, so any position they keep lives on the
	 * object behind the interface.
	 */
	final static int IIDaaea8720_6d0b_4a95_8bac_87b4fe52af35 = 1;
	final static int xxDummy = 0;
	
/**
 * IID constant
 */
	final static String IID = "aaea8720-6d0b-4a95-8bac-87b4fe52af35";
/**
 * DISPID_1 constant
 */
	final static String DISPID_1_GET_NAME = "getType";
/**
 * DISPID_2 constant
 */
	final static String DISPID_2_GET_NAME = "getItem";
/**
 * DISPID_3 constant
 */
	final static String DISPID_3_GET_NAME = "getFormat";
/**
 * DISPID_4 constant
 */
	final static String DISPID_4_NAME = "firstField";
/**
 * DISPID_5 constant
 */
	final static String DISPID_5_NAME = "nextField";
/**
 * DISPID_6 constant
 */
	final static String DISPID_6_GET_NAME = "getFieldValue";
/**
 * DISPID_7 constant
 */
	final static String DISPID_7_GET_NAME = "getNumRecords";
/**
 * DISPID_8 constant
 */
	final static String DISPID_8_GET_NAME = "getNumFields";
/**
 * DISPID_9 constant
 */
	final static String DISPID_9_GET_NAME = "getTypeS";
/**
 * DISPID_10 constant
 */
	final static String DISPID_10_GET_NAME = "getNumSubFields";
/**
 * DISPID_11 constant
 */
	final static String DISPID_11_NAME = "nextSubField";
/**
 * DISPID_12 constant
 */
	final static String DISPID_12_GET_NAME = "getFieldId";
/**
 * DISPID_13 constant
 */
	final static String DISPID_13_NAME = "debugBreak";
/**
 * DISPID_14 constant
 */
	final static String DISPID_14_GET_NAME = "getFieldValueNumeric";
	
/**
 * getType interface implementation
 */
	public int getType() throws java.io.IOException, com.linar.jintegra.AutomationException;
/**
 * getItem interface implementation
 */
	public java.lang.String getItem() throws java.io.IOException, com.linar.jintegra.AutomationException;
/**
 * getFormat interface implementation
 */
	public java.lang.String getFormat() throws java.io.IOException, com.linar.jintegra.AutomationException;
/**
 * firstField interface implementation
 */
	public void firstField() throws java.io.IOException, com.linar.jintegra.AutomationException;
/**
 * nextField interface implementation
 */
	public void nextField() throws java.io.IOException, com.linar.jintegra.AutomationException;
/**
 * getFieldValue interface implementation
 */
	public java.lang.String getFieldValue() throws java.io.IOException, com.linar.jintegra.AutomationException;
/**
 * getNumRecords interface implementation
 */
	public int getNumRecords() throws java.io.IOException, com.linar.jintegra.AutomationException;
/**
 * getNumFields interface implementation
 */
	public int getNumFields() throws java.io.IOException, com.linar.jintegra.AutomationException;
/**
 * getTypeS interface implementation
 */
	public java.lang.String getTypeS() throws java.io.IOException, com.linar.jintegra.AutomationException;
/**
 * getNumSubFields interface implementation
 */
	public int getNumSubFields() throws java.io.IOException, com.linar.jintegra.AutomationException;
/**
 * nextSubField interface implementation
 */
	public void nextSubField() throws java.io.IOException, com.linar.jintegra.AutomationException;
/**
 * getFieldId interface implementation
 */
	public int getFieldId() throws java.io.IOException, com.linar.jintegra.AutomationException;
/**
 * debugBreak interface implementation
 */
	public void debugBreak() throws java.io.IOException, com.linar.jintegra.AutomationException;
/**
 * getFieldValueNumeric interface implementation
 */
	public double getFieldValueNumeric() throws java.io.IOException, com.linar.jintegra.AutomationException;
}
