/*
 * Declares the Java view of a COM automation interface, keyed by IID: a named feature that holds
 * attributes per instance ID and a set of actions, where each action is itself an IILXFeature
 * reached by a numeric action ID. Every method returns void and passes its results back through
 * caller-supplied arrays, so a caller allocates a one-element array, makes the call and then reads
 * element zero. Implementations such as IILXFeatureProxy forward each call across the COM bridge,
 * and any call may fail with IOException or AutomationException.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

public interface IILXFeature extends java.io.Serializable
{
	public static final int IID4013be66_d284_11d3_9f71_00c04f502764 = 1;
	
	public static final int xxDummy = 0;
	
	/**
	 * Interface identifier string. The proxy registers its member table under this key and passes
	 * it to the Dispatch constructors, so it must match the interface the server exposes.
	 */
	public static final String IID = "4013be66-d284-11d3-9f71-00c04f502764";
	
	/**
	 * DISPID_n_NAME maps the numbers 1 to 15 onto method names, in the same order that the methods
	 * are declared below.
	 */
	public static final String DISPID_1_NAME = "getName";
	
	public static final String DISPID_2_NAME = "getSize";
	
	public static final String DISPID_3_NAME = "newAttributes";
	
	public static final String DISPID_4_NAME = "setAttribute";
	
	public static final String DISPID_5_NAME = "delAttribute";
	
	public static final String DISPID_6_NAME = "newAction";
	
	public static final String DISPID_7_NAME = "changeAction";
	
	public static final String DISPID_8_NAME = "getAction";
	
	public static final String DISPID_9_NAME = "delAction";
	
	public static final String DISPID_10_NAME = "getAttributes";
	
	public static final String DISPID_11_NAME = "getActionsEnum";
	
	public static final String DISPID_12_NAME = "getActionID";
	
	public static final String DISPID_13_NAME = "delAllActions";
	
	public static final String DISPID_14_NAME = "getFeatureInfo";
	
	public static final String DISPID_15_NAME = "setName";
	
	
	public void getName(String [] pVal) throws java.io.IOException, com.linar.jintegra.AutomationException;
	
	public void getSize(int [] pVal) throws java.io.IOException, com.linar.jintegra.AutomationException;
	
	public void newAttributes(int lInstID, int lSize, Object pNames, Object pValues) throws java.io.IOException, com.linar.jintegra.AutomationException;
	
	public void setAttribute(int lInstID, String bstrName, Object value) throws java.io.IOException, com.linar.jintegra.AutomationException;
	
	public void delAttribute(int lInstID, String bstrName) throws java.io.IOException, com.linar.jintegra.AutomationException;
	
	/**
	 * The new action's ID and its feature object come back in lActionID and pAction. By contrast,
	 * changeAction takes the action ID as a plain int.
	 */
	public void newAction(int lInstID, String strAction, int lActionSize, Object aActionNames, Object pActionValues, int[] lActionID, IILXFeature [] pAction) throws java.io.IOException, com.linar.jintegra.AutomationException;
	
	public void changeAction(int lInstID, int lActionSize, Object aActionNames, Object pActionValues, int lActionID, IILXFeature [] pAction) throws java.io.IOException, com.linar.jintegra.AutomationException;
	
	public void getAction(int lActionID, IILXFeature [] pAction) throws java.io.IOException, com.linar.jintegra.AutomationException;
	
	public void delAction(int lInstID, int lActionID) throws java.io.IOException, com.linar.jintegra.AutomationException;
	
	/**
	 * pNames and pValues are Object arrays rather than typed arrays, so each returned element is
	 * whatever the bridge hands back and must be cast by the caller.
	 */
	public void getAttributes(Object[] pNames, Object[] pValues) throws java.io.IOException, com.linar.jintegra.AutomationException;
	
	public void getActionsEnum(Object[] pEnum) throws java.io.IOException, com.linar.jintegra.AutomationException;
	
	public void getActionID(int[] pVal) throws java.io.IOException, com.linar.jintegra.AutomationException;
	
	public void delAllActions(int lInstID) throws java.io.IOException, com.linar.jintegra.AutomationException;
	
	public void getFeatureInfo(int[] lOwnerID, int[] lFeatureType) throws java.io.IOException, com.linar.jintegra.AutomationException;
	
	public void setName(String [] pVal) throws java.io.IOException, com.linar.jintegra.AutomationException;
}
