/*
 * Wraps the COM interface IILXRDC for Java and hands out the other interfaces of this package:
 * getChannelManager, createQuery, getEntitlement and the other getters each return an object that
 * the static table says to wrap in its own proxy class. Every typed method passes its arguments
 * and a one-element out array to vtblInvoke under slots 7 to 28. Those slots follow the order of
 * the MemberDesc entries registered with base 7 at the end. Void members still send an out array,
 * matched to an unnamed Param in the table.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

/**
 * Dispatch-based proxy for IILXRDC, generated the way its sibling proxies are. Typed methods call
 * by vtable index, and the ByName methods resolve dispatch ids at run time.
 */
public class IILXRDCProxy extends Dispatch implements IILXRDC, Serializable
{
  /**
   * Interface this proxy implements; the static block after it runs JIntegraInit.init() on class
   * load, before the registration at the end of the file.
   */
  public  static final  Class  targetClass = IILXRDC.class;
  static { JIntegraInit.init(); }
  static final int xxDummy = 0;

  protected String getJintegraVersion()
  { return "1.6.0"; }

  /**
   * Connects to progid on remoteMachine under the IID constant in scope, presenting authInfo; an
   * unresolvable host raises UnknownHostException.
   */
  public IILXRDCProxy(String remoteMachine, String progid, AuthInfo authInfo) throws UnknownHostException, IOException
  { super(remoteMachine, IID, progid, authInfo); }

  public IILXRDCProxy()
  { super(); }

  /**
   * Wraps an object already held, asking the base class for this interface's IID.
   */
  public IILXRDCProxy(Object fromWrapper) throws IOException
  { super(fromWrapper, IID); }

  protected IILXRDCProxy(Object fromWrapper, String requiredIID) throws IOException
  { super(fromWrapper, requiredIID); }

  public void addListener(String eventName, Object implementingObject, Object nameOfTargetMethod) throws IOException
  { super.addListener(eventName, implementingObject, nameOfTargetMethod); }

  public void removeListener(String eventName, Object handler) throws IOException
  { super.removeListener(eventName, handler); }

  /**
   * Reads a property by name: the dispatch id is resolved on each call, the invoke uses flag 2L
   * with no arguments, and getVARIANT unwraps the result.
   */
  public Object getPropertyByName(String propertyName) throws NoSuchFieldException, IOException, AutomationException
  { Variant[] emptyArray = new Variant[0]; return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, emptyArray).getVARIANT(); }

  /**
   * Sends propertyValue as one argument named rhs under flag 2L; a null value is replaced by a
   * type-code-10 Variant holding 0x80020004L, and anything else is wrapped with type code 12.
   */
  public Object getPropertyByName(String propertyName, Object propertyValue) throws NoSuchFieldException, IOException, AutomationException
  { Variant[] parameters = new Variant[1]; parameters[0] = (propertyValue == null) ? new Variant("rhs", 10, 0x80020004L) : new Variant("rhs", 12, propertyValue); return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, parameters).getVARIANT(); }

  /**
   * Builds Variants named p0, p1 and so on in argument order, using the same null substitute, and
   * invokes with flag 1L; an empty array means a call with no arguments.
   */
  public Object invokeMethodByName(String methodName, Object[] parameterValues) throws NoSuchMethodException, IOException, AutomationException
  { Variant[] parameters = new Variant[parameterValues.length]; for (int parameterValuesIndex = 0; parameterValuesIndex < parameterValues.length; parameterValuesIndex++)
  { parameters[parameterValuesIndex] = (parameterValues[parameterValuesIndex] == null) ? new Variant("p"+parameterValuesIndex, 10, 0x80020004L) : new Variant("p"+parameterValuesIndex, 12, parameterValues[parameterValuesIndex]); }
  // A NoSuchFieldException from name lookup or the call is rethrown as NoSuchMethodException
  // naming the method.
  try { return super.invoke(methodName, super.getDispatchIdOfName(methodName), 1L, parameters).getVARIANT(); }
  catch (NoSuchFieldException ex) { throw new NoSuchMethodException("There is no method called "+methodName); }
  }

/**
 * Sends the server name, user name, password and status listener as plain arguments. The int
 * result is read from an int[] out slot preset to 0, so the method returns 0 if the call writes
 * nothing there.
 */
public int init(String strServerName, String strUserName, String strPassword, IILXStatusListener pIILXStatusListener) throws IOException, AutomationException
{ int outValues[] = new int[1]; outValues[0] = 0; vtblInvoke("init", 7, new Object[] { strServerName, strUserName, strPassword, pIILXStatusListener, outValues });
  return outValues[0]; }

/**
 * Returns the channel manager wrapped, per the table, in IILXChannelManagerProxy; the slot starts
 * null and stays null if nothing is written.
 */
public IILXChannelManager getChannelManager() throws IOException, AutomationException
{ IILXChannelManager outValues[] = new IILXChannelManager[1]; outValues[0] = null; vtblInvoke("getChannelManager", 8, new Object[] { outValues });
  return outValues[0]; }

/**
 * createQuery and createSynchQuery differ only in slot and in the proxy class the table assigns,
 * IILXQueryProxy versus IILXSynchQueryProxy.
 */
public IILXQuery createQuery() throws IOException, AutomationException
{ IILXQuery outValues[] = new IILXQuery[1]; outValues[0] = null; vtblInvoke("createQuery", 9, new Object[] { outValues });
  return outValues[0]; }

public IILXSynchQuery createSynchQuery() throws IOException, AutomationException
{ IILXSynchQuery outValues[] = new IILXSynchQuery[1]; outValues[0] = null; vtblInvoke("createSynchQuery", 10, new Object[] { outValues });
  return outValues[0]; }

public IILXEntitlement getEntitlement() throws IOException, AutomationException
{ IILXEntitlement outValues[] = new IILXEntitlement[1]; outValues[0] = null; vtblInvoke("getEntitlement", 11, new Object[] { outValues });
  return outValues[0]; }

/**
 * The int id is boxed as Integer for the Object array; the result shares its interface id and
 * IILXRowSetProxy wrapper with getStatus.
 */
public IILXRowSet getGlobalProperty(int lPropertyID) throws IOException, AutomationException
{ IILXRowSet outValues[] = new IILXRowSet[1]; outValues[0] = null; vtblInvoke("getGlobalProperty", 12, new Object[] { new Integer(lPropertyID), outValues });
  return outValues[0]; }

public IILXDataDictionary getDataDictionary() throws IOException, AutomationException
{ IILXDataDictionary outValues[] = new IILXDataDictionary[1]; outValues[0] = null; vtblInvoke("getDataDictionary", 13, new Object[] { outValues });
  return outValues[0]; }

/**
 * Unlike outValues, nStatus is supplied by the caller and passed through as is; the table declares
 * it with type code 16387 and flags 0x3, where plain int inputs use 3 and 0x2. The row set comes
 * back through the usual out slot.
 */
public IILXRowSet getStatus(int lReqID, int[] nStatus) throws IOException, AutomationException
{ IILXRowSet outValues[] = new IILXRowSet[1]; outValues[0] = null; vtblInvoke("getStatus", 14, new Object[] { new Integer(lReqID), nStatus, outValues });
  return outValues[0]; }

/**
 * Returns the message through a String out slot preset to null; getErrorText2 instead takes the
 * caller's String[] and has no return value.
 */
public String getErrorText(int lErrorCode) throws IOException, AutomationException
{ String outValues[] = new String[1]; outValues[0] = null; vtblInvoke("getErrorText", 15, new Object[] { new Integer(lErrorCode), outValues });
  return outValues[0]; }

/**
 * invokeHouseKeeping, reInit and shutdown take no arguments; each passes only the out array, which
 * the table matches to an unnamed Param of type code 24, and each returns nothing.
 */
public void invokeHouseKeeping() throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("invokeHouseKeeping", 16, new Object[] { outValues }); }

public void reInit() throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("reInit", 17, new Object[] { outValues }); }

/**
 * getPortfolioMgt and getSymListManager return objects the table wraps in IILXPortfolioMgtProxy
 * and IILXSymListManagerProxy.
 */
public IILXPortfolioMgt getPortfolioMgt() throws IOException, AutomationException
{ IILXPortfolioMgt outValues[] = new IILXPortfolioMgt[1]; outValues[0] = null; vtblInvoke("getPortfolioMgt", 18, new Object[] { outValues });
  return outValues[0]; }

public IILXSymListManager getSymListManager() throws IOException, AutomationException
{ IILXSymListManager outValues[] = new IILXSymListManager[1]; outValues[0] = null; vtblInvoke("getSymListManager", 19, new Object[] { outValues });
  return outValues[0]; }

/**
 * strErrorText is the caller's own array, declared in the table with type code 16392 and flags
 * 0x3; nothing is read back from the out array sent alongside it.
 */
public void getErrorText2(int lErrorCode, String[] strErrorText) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("getErrorText2", 20, new Object[] { new Integer(lErrorCode), strErrorText, outValues }); }

/**
 * Takes the same four arguments as init plus the caller's int[] plReqID, declared like getStatus's
 * nStatus with type code 16387 and flags 0x3; unlike init it has no int result of its own.
 */
public void init2(String strServerName, String strUserName, String strPassword, IILXStatusListener pIILXStatusListener, int[] plReqID) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("init2", 21, new Object[] { strServerName, strUserName, strPassword, pIILXStatusListener, plReqID, outValues }); }

/**
 * The alert manager result is wrapped in IILXAlertManagerProxy per the table.
 */
public IILXAlertManager getAlertManager() throws IOException, AutomationException
{ IILXAlertManager outValues[] = new IILXAlertManager[1]; outValues[0] = null; vtblInvoke("getAlertManager", 22, new Object[] { outValues });
  return outValues[0]; }

public void shutdown() throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("shutdown", 23, new Object[] { outValues }); }

/**
 * The three TF getters at slots 24 to 26 return objects the table wraps in
 * ITFInstrumentResolverProxy, ITFFormatterProxy and ITFDiagnosticsServiceProxy.
 */
public ITFInstrumentResolver getTFInstrumentResolver() throws IOException, AutomationException
{ ITFInstrumentResolver outValues[] = new ITFInstrumentResolver[1]; outValues[0] = null; vtblInvoke("getTFInstrumentResolver", 24, new Object[] { outValues });
  return outValues[0]; }

public ITFFormatter getTFFormatter() throws IOException, AutomationException
{ ITFFormatter outValues[] = new ITFFormatter[1]; outValues[0] = null; vtblInvoke("getTFFormatter", 25, new Object[] { outValues });
  return outValues[0]; }

public ITFDiagnosticsService getDiagnosticsService() throws IOException, AutomationException
{ ITFDiagnosticsService outValues[] = new ITFDiagnosticsService[1]; outValues[0] = null; vtblInvoke("getDiagnosticsService", 26, new Object[] { outValues });
  return outValues[0]; }

/**
 * setUserProfile and setLogonPayload each send one String, type code 8 in the table, and return
 * nothing; their out array matches the table's unnamed type-24 Param.
 */
public void setUserProfile(String strUserProfile) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setUserProfile", 27, new Object[] { strUserProfile, outValues }); }

public void setLogonPayload(String strLogonPayload) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setLogonPayload", 28, new Object[] { strLogonPayload, outValues }); }

static {
    // Registers 22 MemberDesc entries, one per typed method, in slot order from base 7, so the
    // last, setLogonPayload, lines up with slot 28. The init and init2 entries tie
    // pIILXStatusListener to IILXStatusListenerProxy. The slot numbers above count through this
    // list, so keep both in step when editing either.
    InterfaceDesc.add("4f228f7f-b770-11d1-b632-0000c09d73ef", IILXRDCProxy.class, null, 7, new MemberDesc[] {
        new MemberDesc("init", new Class[]{ String.class, String.class, String.class, IILXStatusListener.class }, new Param[]{ new Param("strServerName", 8, 0x2, 8, null, null)
        , new Param("strUserName", 8, 0x2, 8, null, null)
        , new Param("strPassword", 8, 0x2, 8, null, null)
        , new Param("pIILXStatusListener", 29, 0x2, 4, "87ec157b-abda-11d2-b23c-00c04f948ee9", IILXStatusListenerProxy.class)
        , new Param("pVal", 3, 0x14, 8, null, null) })
      , new MemberDesc("getChannelManager", new Class[]{  }, new Param[]{ new Param("pVal", 29, 0x14, 4, "1a71f929-c036-11d1-90d1-00c04f948ee4", IILXChannelManagerProxy.class) })
      , new MemberDesc("createQuery", new Class[]{  }, new Param[]{ new Param("pVal", 29, 0x14, 4, "becad8f6-e4eb-11d1-90da-00c04f948ee4", IILXQueryProxy.class) })
      , new MemberDesc("createSynchQuery", new Class[]{  }, new Param[]{ new Param("pVal", 29, 0x14, 4, "f4bc820a-53d8-11d2-9103-00c04f948ee4", IILXSynchQueryProxy.class) })
      , new MemberDesc("getEntitlement", new Class[]{  }, new Param[]{ new Param("pVal", 29, 0x14, 4, "a8275135-bf64-11d2-9122-00c04f948ee4", IILXEntitlementProxy.class) })
      , new MemberDesc("getGlobalProperty", new Class[]{ int.class }, new Param[]{ new Param("lPropertyID", 3, 0x2, 8, null, null)
        , new Param("pVal", 29, 0x14, 4, "6d329294-da1f-11d1-8316-0000c03773ef", IILXRowSetProxy.class) })
      , new MemberDesc("getDataDictionary", new Class[]{  }, new Param[]{ new Param("pVal", 29, 0x14, 4, "94b03484-6d15-11d2-92aa-00e02905a1fc", IILXDataDictionaryProxy.class) })
      , new MemberDesc("getStatus", new Class[]{ int.class, int[].class }, new Param[]{ new Param("lReqID", 3, 0x2, 8, null, null)
        , new Param("nStatus", 16387, 0x3, 8, null, null)
        , new Param("pVal", 29, 0x14, 4, "6d329294-da1f-11d1-8316-0000c03773ef", IILXRowSetProxy.class) })
      , new MemberDesc("getErrorText", new Class[]{ int.class }, new Param[]{ new Param("lErrorCode", 3, 0x2, 8, null, null)
        , new Param("pVal", 8, 0x14, 8, null, null) })
      , new MemberDesc("invokeHouseKeeping", new Class[]{  }, new Param[]{ new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("reInit", new Class[]{  }, new Param[]{ new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getPortfolioMgt", new Class[]{  }, new Param[]{ new Param("pVal", 29, 0x14, 4, "3c1f0c51-cac8-11d3-8d3f-00c04f5f279f", IILXPortfolioMgtProxy.class) })
      , new MemberDesc("getSymListManager", new Class[]{  }, new Param[]{ new Param("pVal", 29, 0x14, 4, "4013be5d-d284-11d3-9f71-00c04f502764", IILXSymListManagerProxy.class) })
      , new MemberDesc("getErrorText2", new Class[]{ int.class, String[].class }, new Param[]{ new Param("lErrorCode", 3, 0x2, 8, null, null)
        , new Param("strErrorText", 16392, 0x3, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("init2", new Class[]{ String.class, String.class, String.class, IILXStatusListener.class, int[].class }, new Param[]{ new Param("strServerName", 8, 0x2, 8, null, null)
        , new Param("strUserName", 8, 0x2, 8, null, null)
        , new Param("strPassword", 8, 0x2, 8, null, null)
        , new Param("pIILXStatusListener", 29, 0x2, 4, "87ec157b-abda-11d2-b23c-00c04f948ee9", IILXStatusListenerProxy.class)
        , new Param("plReqID", 16387, 0x3, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getAlertManager", new Class[]{  }, new Param[]{ new Param("pVal", 29, 0x14, 4, "28c71ac2-0763-11d5-9276-00b0d0258646", IILXAlertManagerProxy.class) })
      , new MemberDesc("shutdown", new Class[]{  }, new Param[]{ new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getTFInstrumentResolver", new Class[]{  }, new Param[]{ new Param("pVal", 29, 0x14, 4, "4bdc846d-3ce6-4cf7-a332-e02d6c2e5927", ITFInstrumentResolverProxy.class) })
      , new MemberDesc("getTFFormatter", new Class[]{  }, new Param[]{ new Param("pVal", 29, 0x14, 4, "3a542619-19ed-4fdc-ae70-79b4e53c2614", ITFFormatterProxy.class) })
      , new MemberDesc("getDiagnosticsService", new Class[]{  }, new Param[]{ new Param("pVal", 29, 0x14, 4, "0c7d5dbd-30a7-40d0-b1ed-07188d1fa202", ITFDiagnosticsServiceProxy.class) })
      , new MemberDesc("setUserProfile", new Class[]{ String.class }, new Param[]{ new Param("strUserProfile", 8, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("setLogonPayload", new Class[]{ String.class }, new Param[]{ new Param("strLogonPayload", 8, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
    });
}
}
