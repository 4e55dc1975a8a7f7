/*
 * Declares the Java view of a COM automation interface for a named group that holds symbols and
 * features, handing out IILXSymbol and IILXFeature objects through caller-supplied arrays. As in
 * IILXFeature, methods write their results into element zero of array parameters. getGroupID is
 * the only method that returns its value directly instead. Any call may fail with IOException or
 * AutomationException.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

public interface IILXGroup extends java.io.Serializable
{
	public static final int IID4013be62_d284_11d3_9f71_00c04f502764 = 1;
	
	public static final int xxDummy = 0;
	
	/**
	 * This identifier differs from IILXFeature.IID in a single character, so check which one is
	 * used when copying code between the two interfaces.
	 */
	public static final String IID = "4013be62-d284-11d3-9f71-00c04f502764";
	
	/**
	 * DISPID_n_NAME covers 1 to 14 in declaration order. getName is a name that IILXFeature also
	 * declares, under a different number.
	 */
	public static final String DISPID_1_NAME = "addSymbol";
	
	public static final String DISPID_2_NAME = "changeSymbol";
	
	public static final String DISPID_3_NAME = "delSymbol";
	
	public static final String DISPID_4_NAME = "getGroupID";
	
	public static final String DISPID_5_NAME = "getName";
	
	public static final String DISPID_6_NAME = "newFeature";
	
	public static final String DISPID_7_NAME = "getFeature";
	
	public static final String DISPID_8_NAME = "delFeature";
	
	public static final String DISPID_9_NAME = "getSymbolByID";
	
	public static final String DISPID_10_NAME = "getSymbolsEnum";
	
	public static final String DISPID_11_NAME = "getFeaturesEnum";
	
	public static final String DISPID_12_NAME = "getTotalSymbols";
	
	public static final String DISPID_13_NAME = "getSymbolByName";
	
	public static final String DISPID_14_NAME = "changeFeature";
	
	
	/**
	 * Besides the symbol text, this call takes a feature count with parallel name and value
	 * objects. It returns an attribute ID, an IILXSymbol and a template IILXFeature through its
	 * three array parameters.
	 */
	public void addSymbol(int lInstID, String symbol, int lFeatureNumber, Object aFeatureNames, Object pFeatureValues, int [] lAttributeID, IILXSymbol [] pAttributeXSymbol, IILXFeature [] pTemplate) throws java.io.IOException,com.linar.jintegra.AutomationException;
	
	public void changeSymbol(int lFeatureID, int lFeatureInstID, String strNewSymbol, IILXSymbol [] pAttributeXSymbol, IILXFeature [] pTemplate) throws java.io.IOException,com.linar.jintegra.AutomationException;
	
	public void delSymbol(int lInstID, int lFeatureInstID) throws java.io.IOException,com.linar.jintegra.AutomationException;
	
	public int getGroupID() throws java.io.IOException,com.linar.jintegra.AutomationException;
	
	public void getName(String [] pVal) throws java.io.IOException,com.linar.jintegra.AutomationException;
	
	public void newFeature(int lFeatureID, int lInstID, Object aFeatureNames, Object pFeatureValues, IILXFeature [] pTemplate) throws java.io.IOException,com.linar.jintegra.AutomationException;
	
	public void getFeature(int lFeatureID, IILXFeature [] pFeature) throws java.io.IOException,com.linar.jintegra.AutomationException;
	
	public void delFeature(int lFeatureID, String pFeatureName) throws java.io.IOException,com.linar.jintegra.AutomationException;
	
	/**
	 * There are two lookups for one symbol: getSymbolByID takes a numeric instance ID and
	 * getSymbolByName takes the symbol string. Both deliver the IILXSymbol in pVal.
	 */
	public void getSymbolByID(int lFeatureInstID, IILXSymbol [] pVal) throws java.io.IOException,com.linar.jintegra.AutomationException;
	
	public void getSymbolsEnum(Object[] pEnum) throws java.io.IOException,com.linar.jintegra.AutomationException;
	
	public void getFeaturesEnum(Object[] pEnum) throws java.io.IOException,com.linar.jintegra.AutomationException;
	
	public void getTotalSymbols(int[] pVal) throws java.io.IOException,com.linar.jintegra.AutomationException;
	
	public void getSymbolByName(String bstrSymbol, IILXSymbol [] pVal) throws java.io.IOException,com.linar.jintegra.AutomationException;
	
	/**
	 * The only parameter here is an int, even though it is named pFeature.
	 */
	public void changeFeature(int pFeature) throws java.io.IOException,com.linar.jintegra.AutomationException;
}
