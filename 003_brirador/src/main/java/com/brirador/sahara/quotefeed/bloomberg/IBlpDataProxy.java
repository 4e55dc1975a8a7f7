/*
 * Lets Java code drive the IBlpData COM interface through the com.linar.jintegra Dispatch base
 * class. It has the same calling shape as IBlpData2Proxy, but its member table ends at slot 40.
 * Typed calls box primitive arguments, add a one-element result array and pass both to vtblInvoke
 * with a fixed slot number, and getters return that array's first element. The name-based methods
 * look a dispatch id up on each call instead. JIntegraInit.init runs when the class loads, before
 * the closing static block registers the member table whose order the slot numbers follow.
 */
package com.brirador.sahara.quotefeed.bloomberg;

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
 * Dispatch-based proxy for IBlpData, generated the way its sibling proxies are. Typed methods call
 * by vtable index, and the ByName methods resolve dispatch ids at run time.
 */
public class IBlpDataProxy extends Dispatch implements IBlpData, Serializable
{
  /**
   * Public constant giving IBlpData as the implemented interface; this class itself does not read
   * it.
   */
  public  static final  Class  targetClass = IBlpData.class;
  static { JIntegraInit.init(); }
  static final int xxDummy = 0;

  /**
   * Fixed string returned to the Dispatch hook; no proxy state is involved.
   */
  protected String getJintegraVersion()
  { return "1.6.0"; }

  /**
   * Connects to the component registered as progid on remoteMachine, requesting the interface by
   * the IID constant in scope, with authInfo passed through. UnknownHostException covers a host
   * name that does not resolve.
   */
  public IBlpDataProxy(String remoteMachine, String progid, AuthInfo authInfo) throws UnknownHostException, IOException
  { super(remoteMachine, IID, progid, authInfo); }

  /**
   * No machine, program id or object is given; construction is left wholly to Dispatch.
   */
  public IBlpDataProxy()
  { super(); }

  /**
   * Wraps an existing object and requires it to support this proxy's IID, with IOException
   * declared for a failure.
   */
  public IBlpDataProxy(Object fromWrapper) throws IOException
  { super(fromWrapper, IID); }

  /**
   * Lets a subclass require some other IID for the wrapped object.
   */
  protected IBlpDataProxy(Object fromWrapper, String requiredIID) throws IOException
  { super(fromWrapper, requiredIID); }

  /**
   * Listener registration and removal are forwarded untouched to Dispatch.
   */
  public void addListener(String eventName, Object implementingObject, Object nameOfTargetMethod) throws IOException
  { super.addListener(eventName, implementingObject, nameOfTargetMethod); }

  public void removeListener(String eventName, Object handler) throws IOException
  { super.removeListener(eventName, handler); }

  /**
   * The dispatch id is fetched by name for every read, then invoked with kind 2L and an empty
   * argument array, and getVARIANT unwraps the result. NoSuchFieldException is not translated
   * here.
   */
  public Object getPropertyByName(String propertyName) throws NoSuchFieldException, IOException, AutomationException
  { Variant[] emptyArray = new Variant[0]; return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, emptyArray).getVARIANT(); }

  /**
   * Sends one argument named rhs with the same kind 2L. Non-null values go in a type 12 Variant,
   * and null is swapped for a fixed marker Variant of type 10 and code 0x80020004L.
   */
  public Object getPropertyByName(String propertyName, Object propertyValue) throws NoSuchFieldException, IOException, AutomationException
  { Variant[] parameters = new Variant[1]; parameters[0] = (propertyValue == null) ? new Variant("rhs", 10, 0x80020004L) : new Variant("rhs", 12, propertyValue); return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, parameters).getVARIANT(); }

  /**
   * Arguments become Variants named p0, p1 and so on in order, with null entries taking the marker
   * Variant. With {"S", an Integer 5, null}, p0 wraps "S", p1 wraps 5 and p2 is the marker. A null
   * array throws NullPointerException on its length before the name is looked up.
   */
  public Object invokeMethodByName(String methodName, Object[] parameterValues) throws NoSuchMethodException, IOException, AutomationException
  { Variant[] parameters = new Variant[parameterValues.length]; for (int parameterValuesIndex = 0; parameterValuesIndex < parameterValues.length; parameterValuesIndex++)
  { parameters[parameterValuesIndex] = (parameterValues[parameterValuesIndex] == null) ? new Variant("p"+parameterValuesIndex, 10, 0x80020004L) : new Variant("p"+parameterValuesIndex, 12, parameterValues[parameterValuesIndex]); }
  // Kind 1L here; a NoSuchFieldException from the lookup or the invoke is rethrown as a
  // NoSuchMethodException carrying only a message with the method name.
  try { return super.invoke(methodName, super.getDispatchIdOfName(methodName), 1L, parameters).getVARIANT(); }
  catch (NoSuchFieldException ex) { throw new NoSuchMethodException("There is no method called "+methodName); }
  }

/**
 * Slot 7. The inputs are sent in order with nSubscriptionMode boxed as Integer, then the result
 * array. The Object[] parameter here is vFields, in the position where IBlpData2Proxy has its
 * output array, and vEventHandler is a single Object; neither is read back.
 */
public void subscribe(java.lang.Object vSecList, int nSubscriptionMode, java.lang.Object vStartDate, java.lang.Object vEndDate, java.lang.Object vOptionList, java.lang.Object[] vFields, java.lang.Object vEventHandler) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("subscribe", 7, new Object[] { vSecList, new Integer(nSubscriptionMode), vStartDate, vEndDate, vOptionList, vFields, vEventHandler, outValues }); }

/**
 * Typed getters preset their one-element array to 0, false or null and return its first element,
 * so an empty reply yields the preset; this one reads an int from slot 8.
 */
public int getSubscriptionMode() throws IOException, AutomationException
{ int outValues[] = new int[1]; outValues[0] = 0; vtblInvoke("getSubscriptionMode", 8, new Object[] { outValues });
  return outValues[0]; }

/**
 * Typed setters box the value, here an Integer, and add an Object result array that is not read
 * afterwards, matching the unnamed last parameter of each setter's table entry.
 */
public void setSubscriptionMode(int newVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setSubscriptionMode", 9, new Object[] { new Integer(newVal), outValues }); }

/**
 * vSecList is a single String on this slot, while subscribe takes its vSecList as an Object. A
 * null goes to vtblInvoke as is, since typed calls do no marker substitution.
 */
public void desubscribe(java.lang.String vSecList) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("desubscribe", 10, new Object[] { vSecList, outValues }); }

/**
 * Slots 11 to 14 are two int getter and setter pairs, timeout first, then polling time.
 */
public int getTimeout() throws IOException, AutomationException
{ int outValues[] = new int[1]; outValues[0] = 0; vtblInvoke("getTimeout", 11, new Object[] { outValues });
  return outValues[0]; }

public void setTimeout(int newVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setTimeout", 12, new Object[] { new Integer(newVal), outValues }); }

public int getPollingTime() throws IOException, AutomationException
{ int outValues[] = new int[1]; outValues[0] = 0; vtblInvoke("getPollingTime", 13, new Object[] { outValues });
  return outValues[0]; }

public void setPollingTime(int newVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setPollingTime", 14, new Object[] { new Integer(newVal), outValues }); }

/**
 * Port and retry count travel as short, boxed as Short on the way in, so values above 32767 cannot
 * be represented; a caller casting 40000 sends -25536.
 */
public short getPort() throws IOException, AutomationException
{ short outValues[] = new short[1]; outValues[0] = 0; vtblInvoke("getPort", 15, new Object[] { outValues });
  return outValues[0]; }

public void setPort(short newVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setPort", 16, new Object[] { new Short(newVal), outValues }); }

public short getRetryCount() throws IOException, AutomationException
{ short outValues[] = new short[1]; outValues[0] = 0; vtblInvoke("getRetryCount", 17, new Object[] { outValues });
  return outValues[0]; }

public void setRetryCount(short newVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setRetryCount", 18, new Object[] { new Short(newVal), outValues }); }

/**
 * Returns null when the call leaves the result slot empty.
 */
public java.lang.String getRemoteHost() throws IOException, AutomationException
{ java.lang.String outValues[] = new java.lang.String[1]; outValues[0] = null; vtblInvoke("getRemoteHost", 19, new Object[] { outValues });
  return outValues[0]; }

public void setRemoteHost(java.lang.String newVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setRemoteHost", 20, new Object[] { newVal, outValues }); }

/**
 * The start time is handed back as a raw Object; no conversion is applied.
 */
public java.lang.Object getStartTime() throws IOException, AutomationException
{ java.lang.Object outValues[] = new java.lang.Object[1]; outValues[0] = null; vtblInvoke("getStartTime", 21, new Object[] { outValues });
  return outValues[0]; }

/**
 * Slot 22. nPeriodicity goes as a boxed int, alongside a separate setPeriodicity slot. The array
 * parameter is vEventHandler, placed last before the result array. vOverrides precedes vOptions
 * here, the reverse of IBlpData2Proxy's options then overrides. The method returns nothing, so the
 * result array is dropped.
 */
public void getHistoricalData(java.lang.Object vSecList, int nPeriodicity, java.lang.Object vFields, java.lang.Object vStartDate, java.lang.Object vEndDate, java.lang.Object vOverrides, java.lang.Object vOptions, java.lang.Object[] vEventHandler) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("getHistoricalData", 22, new Object[] { vSecList, new Integer(nPeriodicity), vFields, vStartDate, vEndDate, vOverrides, vOptions, vEventHandler, outValues }); }

/**
 * Boolean setters box with new Boolean, and slots 23, 29, 32 and 38 share this shape. Slot 23 has
 * no getter here or in the table.
 */
public void setReverseChronological(boolean newVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setReverseChronological", 23, new Object[] { new Boolean(newVal), outValues }); }

/**
 * Slots 24 to 26, like 23, are write-only and take boxed ints.
 */
public void setDisplayNonTradingDays(int newVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setDisplayNonTradingDays", 24, new Object[] { new Integer(newVal), outValues }); }

public void setNonTradingDayValue(int newVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setNonTradingDayValue", 25, new Object[] { new Integer(newVal), outValues }); }

public void setPeriodicity(int newVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setPeriodicity", 26, new Object[] { new Integer(newVal), outValues }); }

/**
 * Sends vSecList as a String, then nQueryMode and nMaxResult boxed as Integer, then vFields and
 * the vEventHandler array. IBlpData2Proxy names the two ints on this slot in the opposite order.
 */
public void tickerLookup(java.lang.String vSecList, int nQueryMode, int nMaxResult, java.lang.Object vFields, java.lang.Object[] vEventHandler) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("tickerLookup", 27, new Object[] { vSecList, new Integer(nQueryMode), new Integer(nMaxResult), vFields, vEventHandler, outValues }); }

/**
 * Boolean getter with false as its preset, slot 28.
 */
public boolean isAutoRelease() throws IOException, AutomationException
{ boolean outValues[] = new boolean[1]; outValues[0] = false; vtblInvoke("isAutoRelease", 28, new Object[] { outValues });
  return outValues[0]; }

public void setAutoRelease(boolean newVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setAutoRelease", 29, new Object[] { new Boolean(newVal), outValues }); }

/**
 * No inputs; the unread result array is the only argument, and the table entry lists just the
 * unnamed parameter.
 */
public void flush() throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("flush", 30, new Object[] { outValues }); }

public boolean isActivateRealtime() throws IOException, AutomationException
{ boolean outValues[] = new boolean[1]; outValues[0] = false; vtblInvoke("isActivateRealtime", 31, new Object[] { outValues });
  return outValues[0]; }

public void setActivateRealtime(boolean newVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setActivateRealtime", 32, new Object[] { new Boolean(newVal), outValues }); }

/**
 * nFunction and nMessageType are boxed; vSecList and the vCorrIDs array pass unchanged and are not
 * read back.
 */
public void genericSend(int nFunction, int nMessageType, java.lang.Object vSecList, java.lang.Object[] vCorrIDs) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("genericSend", 33, new Object[] { new Integer(nFunction), new Integer(nMessageType), vSecList, vCorrIDs, outValues }); }

/**
 * Write-only int on slot 34.
 */
public void setParentWnd(int newVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setParentWnd", 34, new Object[] { new Integer(newVal), outValues }); }

/**
 * int getter and setter pairs sit on slots 35 and 36, and further down on 39 and 40.
 */
public int getNumberPoints() throws IOException, AutomationException
{ int outValues[] = new int[1]; outValues[0] = 0; vtblInvoke("getNumberPoints", 35, new Object[] { outValues });
  return outValues[0]; }

public void setNumberPoints(int newVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setNumberPoints", 36, new Object[] { new Integer(newVal), outValues }); }

/**
 * Boolean pair on slots 37 and 38.
 */
public boolean isShowHistoricalDates() throws IOException, AutomationException
{ boolean outValues[] = new boolean[1]; outValues[0] = false; vtblInvoke("isShowHistoricalDates", 37, new Object[] { outValues });
  return outValues[0]; }

public void setShowHistoricalDates(boolean newVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setShowHistoricalDates", 38, new Object[] { new Boolean(newVal), outValues }); }

/**
 * Slots 39 and 40 are the last typed calls here; the slots IBlpData2Proxy adds after them are not
 * declared in this class.
 */
public int getSendQueueSize() throws IOException, AutomationException
{ int outValues[] = new int[1]; outValues[0] = 0; vtblInvoke("getSendQueueSize", 39, new Object[] { outValues });
  return outValues[0]; }

public void setSendQueueSize(int newVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setSendQueueSize", 40, new Object[] { new Integer(newVal), outValues }); }

static {
    // Registers the member table once at class load, after JIntegraInit.init has run in the
    // earlier static block. It is filed under the interface id string and passed the same 7 that
    // subscribe uses. Its 34 entries follow slot order 7 through 40 with the typed methods' Java
    // parameter classes. An entry ending in pVal marks a result returned through the result array.
    // A typed method and its entry are edited together.
    InterfaceDesc.add("f2303260-4969-11d1-b305-00805f815cbf", IBlpDataProxy.class, null, 7, new MemberDesc[] {
        new MemberDesc("subscribe", new Class[]{ java.lang.Object.class, int.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object[].class, java.lang.Object.class }, new Param[]{ new Param("vSecList", 12, 0x2, 8, null, null)
        , new Param("nSubscriptionMode", 3, 0x2, 8, null, null)
        , new Param("vStartDate", 12, 0x2, 8, null, null)
        , new Param("vEndDate", 12, 0x2, 8, null, null)
        , new Param("vOptionList", 12, 0x2, 8, null, null)
        , new Param("vFields", 16396, 0x3, 8, null, null)
        , new Param("vEventHandler", 12, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getSubscriptionMode", new Class[]{  }, new Param[]{ new Param("pVal", 3, 0x14, 8, null, null) })
      , new MemberDesc("setSubscriptionMode", new Class[]{ int.class }, new Param[]{ new Param("newVal", 3, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("desubscribe", new Class[]{ java.lang.String.class }, new Param[]{ new Param("vSecList", 8, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getTimeout", new Class[]{  }, new Param[]{ new Param("pVal", 3, 0x14, 8, null, null) })
      , new MemberDesc("setTimeout", new Class[]{ int.class }, new Param[]{ new Param("newVal", 3, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getPollingTime", new Class[]{  }, new Param[]{ new Param("pVal", 3, 0x14, 8, null, null) })
      , new MemberDesc("setPollingTime", new Class[]{ int.class }, new Param[]{ new Param("newVal", 3, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getPort", new Class[]{  }, new Param[]{ new Param("pVal", 2, 0x14, 8, null, null) })
      , new MemberDesc("setPort", new Class[]{ short.class }, new Param[]{ new Param("newVal", 2, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getRetryCount", new Class[]{  }, new Param[]{ new Param("pVal", 2, 0x14, 8, null, null) })
      , new MemberDesc("setRetryCount", new Class[]{ short.class }, new Param[]{ new Param("newVal", 2, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getRemoteHost", new Class[]{  }, new Param[]{ new Param("pVal", 8, 0x14, 8, null, null) })
      , new MemberDesc("setRemoteHost", new Class[]{ java.lang.String.class }, new Param[]{ new Param("newVal", 8, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getStartTime", new Class[]{  }, new Param[]{ new Param("pVal", 12, 0x14, 8, null, null) })
      , new MemberDesc("getHistoricalData", new Class[]{ java.lang.Object.class, int.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object[].class }, new Param[]{ new Param("vSecList", 12, 0x2, 8, null, null)
        , new Param("nPeriodicity", 3, 0x2, 8, null, null)
        , new Param("vFields", 12, 0x2, 8, null, null)
        , new Param("vStartDate", 12, 0x2, 8, null, null)
        , new Param("vEndDate", 12, 0x2, 8, null, null)
        , new Param("vOverrides", 12, 0x2, 8, null, null)
        , new Param("vOptions", 12, 0x2, 8, null, null)
        , new Param("vEventHandler", 16396, 0x3, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("setReverseChronological", new Class[]{ boolean.class }, new Param[]{ new Param("newVal", 11, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("setDisplayNonTradingDays", new Class[]{ int.class }, new Param[]{ new Param("newVal", 3, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("setNonTradingDayValue", new Class[]{ int.class }, new Param[]{ new Param("newVal", 3, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("setPeriodicity", new Class[]{ int.class }, new Param[]{ new Param("newVal", 3, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("tickerLookup", new Class[]{ java.lang.String.class, int.class, int.class, java.lang.Object.class, java.lang.Object[].class }, new Param[]{ new Param("vSecList", 8, 0x2, 8, null, null)
        , new Param("nQueryMode", 3, 0x2, 8, null, null)
        , new Param("nMaxResult", 3, 0x2, 8, null, null)
        , new Param("vFields", 12, 0x2, 8, null, null)
        , new Param("vEventHandler", 16396, 0x3, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("isAutoRelease", new Class[]{  }, new Param[]{ new Param("pVal", 11, 0x14, 8, null, null) })
      , new MemberDesc("setAutoRelease", new Class[]{ boolean.class }, new Param[]{ new Param("newVal", 11, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("flush", new Class[]{  }, new Param[]{ new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("isActivateRealtime", new Class[]{  }, new Param[]{ new Param("pVal", 11, 0x14, 8, null, null) })
      , new MemberDesc("setActivateRealtime", new Class[]{ boolean.class }, new Param[]{ new Param("newVal", 11, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("genericSend", new Class[]{ int.class, int.class, java.lang.Object.class, java.lang.Object[].class }, new Param[]{ new Param("nFunction", 3, 0x2, 8, null, null)
        , new Param("nMessageType", 3, 0x2, 8, null, null)
        , new Param("vSecList", 12, 0x2, 8, null, null)
        , new Param("vCorrIDs", 16396, 0x3, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("setParentWnd", new Class[]{ int.class }, new Param[]{ new Param("newVal", 3, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getNumberPoints", new Class[]{  }, new Param[]{ new Param("pVal", 3, 0x14, 8, null, null) })
      , new MemberDesc("setNumberPoints", new Class[]{ int.class }, new Param[]{ new Param("newVal", 3, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("isShowHistoricalDates", new Class[]{  }, new Param[]{ new Param("pVal", 11, 0x14, 8, null, null) })
      , new MemberDesc("setShowHistoricalDates", new Class[]{ boolean.class }, new Param[]{ new Param("newVal", 11, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getSendQueueSize", new Class[]{  }, new Param[]{ new Param("pVal", 3, 0x14, 8, null, null) })
      , new MemberDesc("setSendQueueSize", new Class[]{ int.class }, new Param[]{ new Param("newVal", 3, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
    });
}
}
