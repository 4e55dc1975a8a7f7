/*
 * Lets Java code drive the IBlpData2 COM interface through the com.linar.jintegra Dispatch base
 * class. A typed call boxes any primitive arguments and appends a one-element result array, then
 * passes both to vtblInvoke with the method name and a fixed slot number. Getters then return that
 * array's first element. The name-based methods skip the slot numbers and look up a dispatch id on
 * every call, so they can reach members that have no typed method. The slot numbers run from 7 to
 * 46 in the order of the member table that the static block at the end registers when the class
 * loads.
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
 * Dispatch-based proxy for IBlpData2, generated the way its sibling proxies are. Typed methods call
 * by vtable index, and the ByName methods resolve dispatch ids at run time.
 */
public class IBlpData2Proxy extends Dispatch implements IBlpData2, Serializable
{
  /**
   * Public constant giving IBlpData2 as the interface this proxy implements; nothing in this class
   * reads it.
   */
  public  static final  Class  targetClass = IBlpData2.class;
  static { JIntegraInit.init(); }
  static final int xxDummy = 0;

  /**
   * Overrides the Dispatch hook with a fixed string and reads no proxy state.
   */
  protected String getJintegraVersion()
  { return "1.6.0"; }

  /**
   * Binds to the component registered under progid on remoteMachine and asks for the interface by
   * the IID constant in scope, passing authInfo to Dispatch. A host name that cannot be resolved
   * raises UnknownHostException, and other connection failures raise IOException.
   */
  public IBlpData2Proxy(String remoteMachine, String progid, AuthInfo authInfo) throws UnknownHostException, IOException
  { super(remoteMachine, IID, progid, authInfo); }

  /**
   * Goes through Dispatch's no-argument constructor, so no machine, program id or object is
   * supplied here.
   */
  public IBlpData2Proxy()
  { super(); }

  /**
   * Wraps an object obtained elsewhere and requires it to support this proxy's IID, with
   * IOException declared for a failure.
   */
  public IBlpData2Proxy(Object fromWrapper) throws IOException
  { super(fromWrapper, IID); }

  /**
   * Protected variant that lets a subclass demand an IID other than this proxy's own.
   */
  protected IBlpData2Proxy(Object fromWrapper, String requiredIID) throws IOException
  { super(fromWrapper, requiredIID); }

  /**
   * Both listener methods forward their arguments unchanged to Dispatch, which keeps the event
   * wiring; this class adds nothing of its own.
   */
  public void addListener(String eventName, Object implementingObject, Object nameOfTargetMethod) throws IOException
  { super.addListener(eventName, implementingObject, nameOfTargetMethod); }

  public void removeListener(String eventName, Object handler) throws IOException
  { super.removeListener(eventName, handler); }

  /**
   * Looks up the dispatch id for propertyName on each call, with no caching, invokes it with kind
   * 2L and no arguments, and unwraps the returned Variant with getVARIANT. A NoSuchFieldException
   * reaches the caller as is, whereas invokeMethodByName converts it.
   */
  public Object getPropertyByName(String propertyName) throws NoSuchFieldException, IOException, AutomationException
  { Variant[] emptyArray = new Variant[0]; return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, emptyArray).getVARIANT(); }

  /**
   * Sends propertyValue as the single argument, named rhs, using the same kind 2L as the
   * no-argument form. A non-null value is wrapped in a type 12 Variant; null is replaced by a
   * fixed marker Variant built from type 10 and code 0x80020004L instead of being wrapped.
   */
  public Object getPropertyByName(String propertyName, Object propertyValue) throws NoSuchFieldException, IOException, AutomationException
  { Variant[] parameters = new Variant[1]; parameters[0] = (propertyValue == null) ? new Variant("rhs", 10, 0x80020004L) : new Variant("rhs", 12, propertyValue); return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, parameters).getVARIANT(); }

  /**
   * Wraps the arguments by position as Variants named p0, p1 and so on, and turns null entries
   * into the same marker Variant the property overload uses. For example, {"A", null} gives p0
   * holding "A" and p1 the marker. An empty array makes a call with no arguments, and a null array
   * fails on its length before any name lookup.
   */
  public Object invokeMethodByName(String methodName, Object[] parameterValues) throws NoSuchMethodException, IOException, AutomationException
  { Variant[] parameters = new Variant[parameterValues.length]; for (int parameterValuesIndex = 0; parameterValuesIndex < parameterValues.length; parameterValuesIndex++)
  { parameters[parameterValuesIndex] = (parameterValues[parameterValuesIndex] == null) ? new Variant("p"+parameterValuesIndex, 10, 0x80020004L) : new Variant("p"+parameterValuesIndex, 12, parameterValues[parameterValuesIndex]); }
  // Invokes with kind 1L, unlike the property methods. A NoSuchFieldException from either the
  // lookup or the call becomes a NoSuchMethodException naming the method, and the original
  // exception is not attached as its cause.
  try { return super.invoke(methodName, super.getDispatchIdOfName(methodName), 1L, parameters).getVARIANT(); }
  catch (NoSuchFieldException ex) { throw new NoSuchMethodException("There is no method called "+methodName); }
  }

/**
 * Slot 7 is the first typed slot and the number passed to InterfaceDesc.add below. The inputs go
 * in declaration order with cookie boxed as Integer, then the result array. The caller's output
 * array is handed over as is, and the proxy reads nothing back from either array afterwards.
 */
public void subscribe(Object security, int cookie, Object fields, Object options, Object correlationId, Object[] output, Object serviceName) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("subscribe", 7, new Object[] { security, new Integer(cookie), fields, options, correlationId, output, serviceName, outValues }); }

/**
 * Pattern for the typed getters: a one-element array of the return type, preset to 0, false or
 * null, follows any inputs and its first element is returned. A call that leaves the slot
 * untouched therefore yields that preset.
 */
public int getSubscriptionMode() throws IOException, AutomationException
{ int outValues[] = new int[1]; outValues[0] = 0; vtblInvoke("getSubscriptionMode", 8, new Object[] { outValues });
  return outValues[0]; }

/**
 * Pattern for the setters: the value is boxed, here as Integer, and followed by an Object result
 * array that is never read. That array lines up with the unnamed trailing parameter each setter
 * has in the member table.
 */
public void setSubscriptionMode(int pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setSubscriptionMode", 9, new Object[] { new Integer(pVal), outValues }); }

/**
 * The typed path does no null substitution, so a null serviceName reaches vtblInvoke unchanged,
 * unlike in the name-based methods.
 */
public void desubscribe(String serviceName) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("desubscribe", 10, new Object[] { serviceName, outValues }); }

/**
 * Timeout and polling time form getter and setter pairs on adjacent slots, 11 and 12, then 13 and
 * 14, carried as plain int.
 */
public int getTimeout() throws IOException, AutomationException
{ int outValues[] = new int[1]; outValues[0] = 0; vtblInvoke("getTimeout", 11, new Object[] { outValues });
  return outValues[0]; }

public void setTimeout(int pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setTimeout", 12, new Object[] { new Integer(pVal), outValues }); }

public int getPollingTime() throws IOException, AutomationException
{ int outValues[] = new int[1]; outValues[0] = 0; vtblInvoke("getPollingTime", 13, new Object[] { outValues });
  return outValues[0]; }

public void setPollingTime(int pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setPollingTime", 14, new Object[] { new Integer(pVal), outValues }); }

/**
 * Port and retry count are shorts: they are read from a short array and boxed as Short when set,
 * so a value above 32767 cannot be passed, and a caller casting 40000 to short sends -25536.
 */
public short getPort() throws IOException, AutomationException
{ short outValues[] = new short[1]; outValues[0] = 0; vtblInvoke("getPort", 15, new Object[] { outValues });
  return outValues[0]; }

public void setPort(short pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setPort", 16, new Object[] { new Short(pVal), outValues }); }

public short getRetryCount() throws IOException, AutomationException
{ short outValues[] = new short[1]; outValues[0] = 0; vtblInvoke("getRetryCount", 17, new Object[] { outValues });
  return outValues[0]; }

public void setRetryCount(short pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setRetryCount", 18, new Object[] { new Short(pVal), outValues }); }

/**
 * A String result starts as null, which is what the caller gets if the call stores nothing.
 */
public String getRemoteHost() throws IOException, AutomationException
{ String outValues[] = new String[1]; outValues[0] = null; vtblInvoke("getRemoteHost", 19, new Object[] { outValues });
  return outValues[0]; }

public void setRemoteHost(String pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setRemoteHost", 20, new Object[] { pVal, outValues }); }

/**
 * Start time is returned as a plain Object with no conversion, so its runtime type is whatever the
 * call leaves in the result slot.
 */
public Object getStartTime() throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null; vtblInvoke("getStartTime", 21, new Object[] { outValues });
  return outValues[0]; }

/**
 * Slot 22 uses the same cookie and output-array shape as subscribe, with the date range and
 * overrides between them. It returns nothing itself, so the result array is discarded.
 */
public void getHistoricalData(Object security, int cookie, Object fields, Object startdate, Object endDate, Object options, Object overrides, Object[] output) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("getHistoricalData", 22, new Object[] { security, new Integer(cookie), fields, startdate, endDate, options, overrides, output, outValues }); }

/**
 * Boolean setters box with new Boolean, and slots 23, 29, 32, 38, 44 and 46 follow this shape.
 * Slot 23 has no getter in this class or in the member table.
 */
public void setReverseChronological(boolean pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setReverseChronological", 23, new Object[] { new Boolean(pVal), outValues }); }

/**
 * Slots 24 to 26 are likewise write-only, each taking a boxed int.
 */
public void setDisplayNonTradingDays(int pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setDisplayNonTradingDays", 24, new Object[] { new Integer(pVal), outValues }); }

public void setNonTradingDayValue(int pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setNonTradingDayValue", 25, new Object[] { new Integer(pVal), outValues }); }

public void setPeriodicity(int pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setPeriodicity", 26, new Object[] { new Integer(pVal), outValues }); }

/**
 * tickerID goes as a String and the two counts as boxed ints, in the order maxResult then type.
 * IBlpDataProxy's method on the same slot names its two ints in the other order.
 */
public void tickerLookup(String tickerID, int maxResult, int type, Object overrides, Object[] output) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("tickerLookup", 27, new Object[] { tickerID, new Integer(maxResult), new Integer(type), overrides, output, outValues }); }

/**
 * Boolean getters preset false, so an untouched result reads as false.
 */
public boolean isAutoRelease() throws IOException, AutomationException
{ boolean outValues[] = new boolean[1]; outValues[0] = false; vtblInvoke("isAutoRelease", 28, new Object[] { outValues });
  return outValues[0]; }

public void setAutoRelease(boolean pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setAutoRelease", 29, new Object[] { new Boolean(pVal), outValues }); }

/**
 * flush has no inputs; its only argument is the unread result array, and its table entry holds
 * just the unnamed parameter.
 */
public void flush() throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("flush", 30, new Object[] { outValues }); }

public boolean isActivateRealtime() throws IOException, AutomationException
{ boolean outValues[] = new boolean[1]; outValues[0] = false; vtblInvoke("isActivateRealtime", 31, new Object[] { outValues });
  return outValues[0]; }

public void setActivateRealtime(boolean pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setActivateRealtime", 32, new Object[] { new Boolean(pVal), outValues }); }

/**
 * cmdtype and cookie are boxed as Integer, while ostr and the output array are passed as given;
 * nothing is read back.
 */
public void genericSend(int cmdtype, int cookie, Object ostr, Object[] output) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("genericSend", 33, new Object[] { new Integer(cmdtype), new Integer(cookie), ostr, output, outValues }); }

/**
 * Write-only like slots 23 to 26: an int with no matching getter.
 */
public void setParentWnd(int pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setParentWnd", 34, new Object[] { new Integer(pVal), outValues }); }

/**
 * Number of points and, further down, send queue size are int getter and setter pairs on slots 35
 * and 36 and on slots 39 and 40.
 */
public int getNumberPoints() throws IOException, AutomationException
{ int outValues[] = new int[1]; outValues[0] = 0; vtblInvoke("getNumberPoints", 35, new Object[] { outValues });
  return outValues[0]; }

public void setNumberPoints(int pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setNumberPoints", 36, new Object[] { new Integer(pVal), outValues }); }

public boolean isShowHistoricalDates() throws IOException, AutomationException
{ boolean outValues[] = new boolean[1]; outValues[0] = false; vtblInvoke("isShowHistoricalDates", 37, new Object[] { outValues });
  return outValues[0]; }

public void setShowHistoricalDates(boolean pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setShowHistoricalDates", 38, new Object[] { new Boolean(pVal), outValues }); }

public int getSendQueueSize() throws IOException, AutomationException
{ int outValues[] = new int[1]; outValues[0] = 0; vtblInvoke("getSendQueueSize", 39, new Object[] { outValues });
  return outValues[0]; }

public void setSendQueueSize(int pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setSendQueueSize", 40, new Object[] { new Integer(pVal), outValues }); }

/**
 * Unlike subscribe, this returns the call's result. It takes four Object inputs with no cookie or
 * output array, then the result array whose first element comes back, and its table entry ends in
 * pVal rather than the unnamed parameter.
 */
public Object getBLPSubscribe(Object security, Object fields, Object options, Object streamingMode) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null; vtblInvoke("getBLPSubscribe", 41, new Object[] { security, fields, options, streamingMode, outValues });
  return outValues[0]; }

/**
 * Historical counterpart of getBLPSubscribe on slot 42: six Object inputs with no cookie or
 * periodicity argument, and the result returned the same way.
 */
public Object getBLPGetHistoricalData(Object security, Object fields, Object startdate, Object endDate, Object options, Object overrides) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null; vtblInvoke("getBLPGetHistoricalData", 42, new Object[] { security, fields, startdate, endDate, options, overrides, outValues });
  return outValues[0]; }

/**
 * Slots 43 to 46 hold two boolean pairs that IBlpDataProxy does not have; its table stops at slot
 * 40.
 */
public boolean isShowYields() throws IOException, AutomationException
{ boolean outValues[] = new boolean[1]; outValues[0] = false; vtblInvoke("isShowYields", 43, new Object[] { outValues });
  return outValues[0]; }

public void setShowYields(boolean pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setShowYields", 44, new Object[] { new Boolean(pVal), outValues }); }

/**
 * Last getter, slot 45, with its setter on 46, the final slot; the member table accordingly has
 * forty entries, for slots 7 through 46.
 */
public boolean isDataOnlyInEvent() throws IOException, AutomationException
{ boolean outValues[] = new boolean[1]; outValues[0] = false; vtblInvoke("isDataOnlyInEvent", 45, new Object[] { outValues });
  return outValues[0]; }

public void setDataOnlyInEvent(boolean pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setDataOnlyInEvent", 46, new Object[] { new Boolean(pVal), outValues }); }

static {
    // Runs once when the class loads, after JIntegraInit.init in the earlier static block. It
    // registers the member table under the interface id string, passing the same 7 that subscribe
    // uses as its slot. The entries appear in slot order with the same Java parameter classes as
    // the typed methods. A trailing pVal marks members whose result comes back through the result
    // array. Editing a typed method's signature or slot means editing its entry in step.
    InterfaceDesc.add("88cdb8b0-b671-11d4-bbc9-00d0b7ae63ad", IBlpData2Proxy.class, null, 7, new MemberDesc[] {
        new MemberDesc("subscribe", new Class[]{ Object.class, int.class, Object.class, Object.class, Object.class, Object[].class, Object.class }, new Param[]{ new Param("security", 12, 0x2, 8, null, null)
        , new Param("cookie", 3, 0x2, 8, null, null)
        , new Param("fields", 12, 0x2, 8, null, null)
        , new Param("options", 12, 0x2, 8, null, null)
        , new Param("correlationId", 12, 0x2, 8, null, null)
        , new Param("output", 16396, 0x3, 8, null, null)
        , new Param("serviceName", 12, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getSubscriptionMode", new Class[]{  }, new Param[]{ new Param("pVal", 3, 0x14, 8, null, null) })
      , new MemberDesc("setSubscriptionMode", new Class[]{ int.class }, new Param[]{ new Param("pVal", 3, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("desubscribe", new Class[]{ String.class }, new Param[]{ new Param("serviceName", 8, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getTimeout", new Class[]{  }, new Param[]{ new Param("pVal", 3, 0x14, 8, null, null) })
      , new MemberDesc("setTimeout", new Class[]{ int.class }, new Param[]{ new Param("pVal", 3, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getPollingTime", new Class[]{  }, new Param[]{ new Param("pVal", 3, 0x14, 8, null, null) })
      , new MemberDesc("setPollingTime", new Class[]{ int.class }, new Param[]{ new Param("pVal", 3, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getPort", new Class[]{  }, new Param[]{ new Param("pVal", 2, 0x14, 8, null, null) })
      , new MemberDesc("setPort", new Class[]{ short.class }, new Param[]{ new Param("pVal", 2, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getRetryCount", new Class[]{  }, new Param[]{ new Param("pVal", 2, 0x14, 8, null, null) })
      , new MemberDesc("setRetryCount", new Class[]{ short.class }, new Param[]{ new Param("pVal", 2, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getRemoteHost", new Class[]{  }, new Param[]{ new Param("pVal", 8, 0x14, 8, null, null) })
      , new MemberDesc("setRemoteHost", new Class[]{ String.class }, new Param[]{ new Param("pVal", 8, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getStartTime", new Class[]{  }, new Param[]{ new Param("pVal", 12, 0x14, 8, null, null) })
      , new MemberDesc("getHistoricalData", new Class[]{ Object.class, int.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object[].class }, new Param[]{ new Param("security", 12, 0x2, 8, null, null)
        , new Param("cookie", 3, 0x2, 8, null, null)
        , new Param("fields", 12, 0x2, 8, null, null)
        , new Param("startdate", 12, 0x2, 8, null, null)
        , new Param("endDate", 12, 0x2, 8, null, null)
        , new Param("options", 12, 0x2, 8, null, null)
        , new Param("overrides", 12, 0x2, 8, null, null)
        , new Param("output", 16396, 0x3, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("setReverseChronological", new Class[]{ boolean.class }, new Param[]{ new Param("pVal", 11, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("setDisplayNonTradingDays", new Class[]{ int.class }, new Param[]{ new Param("pVal", 3, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("setNonTradingDayValue", new Class[]{ int.class }, new Param[]{ new Param("pVal", 3, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("setPeriodicity", new Class[]{ int.class }, new Param[]{ new Param("pVal", 3, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("tickerLookup", new Class[]{ String.class, int.class, int.class, Object.class, Object[].class }, new Param[]{ new Param("tickerID", 8, 0x2, 8, null, null)
        , new Param("maxResult", 3, 0x2, 8, null, null)
        , new Param("type", 3, 0x2, 8, null, null)
        , new Param("overrides", 12, 0x2, 8, null, null)
        , new Param("output", 16396, 0x3, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("isAutoRelease", new Class[]{  }, new Param[]{ new Param("pVal", 11, 0x14, 8, null, null) })
      , new MemberDesc("setAutoRelease", new Class[]{ boolean.class }, new Param[]{ new Param("pVal", 11, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("flush", new Class[]{  }, new Param[]{ new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("isActivateRealtime", new Class[]{  }, new Param[]{ new Param("pVal", 11, 0x14, 8, null, null) })
      , new MemberDesc("setActivateRealtime", new Class[]{ boolean.class }, new Param[]{ new Param("pVal", 11, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("genericSend", new Class[]{ int.class, int.class, Object.class, Object[].class }, new Param[]{ new Param("cmdtype", 3, 0x2, 8, null, null)
        , new Param("cookie", 3, 0x2, 8, null, null)
        , new Param("ostr", 12, 0x2, 8, null, null)
        , new Param("output", 16396, 0x3, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("setParentWnd", new Class[]{ int.class }, new Param[]{ new Param("pVal", 3, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getNumberPoints", new Class[]{  }, new Param[]{ new Param("pVal", 3, 0x14, 8, null, null) })
      , new MemberDesc("setNumberPoints", new Class[]{ int.class }, new Param[]{ new Param("pVal", 3, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("isShowHistoricalDates", new Class[]{  }, new Param[]{ new Param("pVal", 11, 0x14, 8, null, null) })
      , new MemberDesc("setShowHistoricalDates", new Class[]{ boolean.class }, new Param[]{ new Param("pVal", 11, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getSendQueueSize", new Class[]{  }, new Param[]{ new Param("pVal", 3, 0x14, 8, null, null) })
      , new MemberDesc("setSendQueueSize", new Class[]{ int.class }, new Param[]{ new Param("pVal", 3, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("getBLPSubscribe", new Class[]{ Object.class, Object.class, Object.class, Object.class }, new Param[]{ new Param("security", 12, 0x2, 8, null, null)
        , new Param("fields", 12, 0x2, 8, null, null)
        , new Param("options", 12, 0x2, 8, null, null)
        , new Param("streamingMode", 12, 0x2, 8, null, null)
        , new Param("pVal", 12, 0x14, 8, null, null) })
      , new MemberDesc("getBLPGetHistoricalData", new Class[]{ Object.class, Object.class, Object.class, Object.class, Object.class, Object.class }, new Param[]{ new Param("security", 12, 0x2, 8, null, null)
        , new Param("fields", 12, 0x2, 8, null, null)
        , new Param("startdate", 12, 0x2, 8, null, null)
        , new Param("endDate", 12, 0x2, 8, null, null)
        , new Param("options", 12, 0x2, 8, null, null)
        , new Param("overrides", 12, 0x2, 8, null, null)
        , new Param("pVal", 12, 0x14, 8, null, null) })
      , new MemberDesc("isShowYields", new Class[]{  }, new Param[]{ new Param("pVal", 11, 0x14, 8, null, null) })
      , new MemberDesc("setShowYields", new Class[]{ boolean.class }, new Param[]{ new Param("pVal", 11, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("isDataOnlyInEvent", new Class[]{  }, new Param[]{ new Param("pVal", 11, 0x14, 8, null, null) })
      , new MemberDesc("setDataOnlyInEvent", new Class[]{ boolean.class }, new Param[]{ new Param("pVal", 11, 0x2, 8, null, null)
        , new Param("", 24, 0x0, 8, null, null) })
    });
}
}
