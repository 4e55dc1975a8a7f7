/*
 * Declares the Java view of a remote RDC automation object: an interface identifier, a table of
 * dispatch-id names and fourteen operations, each of which may throw IOException or
 * AutomationException. Several operations return further interfaces, such as the query object that
 * IILXAutomationQueryProxy implements.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.io.Serializable;

public interface IILXAutomationRDC
	extends Serializable
{

static final String IID = "b3d28f37-2264-11d2-90ec-00c04f948ee4";

static final int IIDb3d28f37_2264_11d2_90ec_00c04f948ee4 = 1;

/**
 * The number inside each constant name pairs a dispatch id with a method name; ids 4, 5, 7, 9 to
 * 11 and 15 have no entry.
 */
final String DISPID_1_NAME = "init";
final String DISPID_2_NAME = "getChannelManager";
final String DISPID_3_NAME = "createQuery";
final String DISPID_6_NAME = "createSynchQuery";
final String DISPID_8_NAME = "getEntitlement";
final String DISPID_12_NAME = "getStatus";
final String DISPID_13_NAME = "getDataDictionary";
final String DISPID_14_NAME = "getGlobalProperty";
final String DISPID_16_NAME = "getErrorText";
final String DISPID_17_NAME = "invokeHouseKeeping";
final String DISPID_18_NAME = "reInit";
final String DISPID_19_NAME = "getPortfolioMgt";
final String DISPID_20_NAME = "getSymListManager";
final String DISPID_21_NAME = "getTFFormatter";

static final int xxDummy = 0;


/**
 * plStatusCode follows the same int-array parameter style as plQueryID in the query proxy.
 */
public IILXStatus init( String bstrCorporate, String bstrSubscriber, String bstrServer, int[] plStatusCode )
	throws java.io.IOException, com.linar.jintegra.AutomationException;

public IILXAutomationChannelManager getChannelManager()
	throws java.io.IOException, com.linar.jintegra.AutomationException;

/**
 * This is the entry point to execute and rawExecute, which are reached through the returned query
 * object.
 */
public IILXAutomationQuery createQuery()
	throws java.io.IOException, com.linar.jintegra.AutomationException;

public IILXSynchQuery createSynchQuery()
	throws java.io.IOException, com.linar.jintegra.AutomationException;

public IILXEntitlement getEntitlement()
	throws java.io.IOException, com.linar.jintegra.AutomationException;

/**
 * Both getStatus and getGlobalProperty return their data as an IILXRowSet.
 */
public IILXRowSet getStatus( int lFilter, int[] plReserved )
	throws java.io.IOException, com.linar.jintegra.AutomationException;

public IILXDataDictionary getDataDictionary()
	throws java.io.IOException, com.linar.jintegra.AutomationException;

public IILXRowSet getGlobalProperty( int lServiceID )
	throws java.io.IOException, com.linar.jintegra.AutomationException;

public String getErrorText( int lErrorID )
	throws java.io.IOException, com.linar.jintegra.AutomationException;

public void invokeHouseKeeping()
	throws java.io.IOException, com.linar.jintegra.AutomationException;

public void reInit()
	throws java.io.IOException, com.linar.jintegra.AutomationException;

public IILXPortfolioMgt getPortfolioMgt()
	throws java.io.IOException, com.linar.jintegra.AutomationException;

public IILXSymListManager getSymListManager()
	throws java.io.IOException, com.linar.jintegra.AutomationException;

public ITFFormatter getTFFormatter()
	throws java.io.IOException, com.linar.jintegra.AutomationException;

}
