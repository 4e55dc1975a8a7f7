/*
 * Implements IBlpDiagnostics on the com.linar.jintegra Dispatch class. Each typed method packs its
 * argument and a one-slot out array into an Object[] and calls vtblInvoke with the method name and
 * a slot index; getters return whatever slot 0 holds afterwards. The static block registers a
 * MemberDesc table under IID that lists the 19 members in the same order as slots 3 to 21, and the
 * 3 passed with it equals the lowest slot used. getPropertyByName and invokeMethodByName instead
 * reach any member by name through dispatch-ID lookup and invoke. Loading the class first runs
 * JIntegraInit.init, which only sets a flag the first time it is called.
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
 * Dispatch supplies invoke, vtblInvoke, getDispatchIdOfName and the listener calls that every
 * method here delegates to.
 */
public class IBlpDiagnosticsProxy extends Dispatch implements IBlpDiagnostics, Serializable
{
  /**
   * Public handle to the interface class this proxy implements.
   */
  public  static final  Class  targetClass = com.brirador.sahara.quotefeed.bloomberg.IBlpDiagnostics.class;
  static { JIntegraInit.init(); }
  static final int xxDummy = 0;
  
  /**
   * Cached Class objects; the static block fills the proxy one through class$ only while the field
   * is still null.
   */
  static Class class$com$indigo$sahara$quotefeed$bloomberg$IBlpDiagnostics;
  static Class class$com$indigo$sahara$quotefeed$bloomberg$IBlpDiagnosticsProxy;
  // InterfaceDesc is set below in static initializer block.....
  
  protected String getJintegraVersion()
  { return "1.6.0"; }
  
  /**
   * Binds by progid on remoteMachine and passes this interface's IID to the base class. It is
   * declared to throw UnknownHostException as well as IOException.
   */
  public IBlpDiagnosticsProxy(String remoteMachine, String progid, AuthInfo authInfo) throws UnknownHostException, IOException
  { super(remoteMachine, IID, progid, authInfo); }
  
  /**
   * Builds the proxy through Dispatch's no-argument constructor, with no IID or target object
   * given.
   */
  public IBlpDiagnosticsProxy()
  { super(); }
  
  /**
   * Wraps an existing object and asks it for this interface's IID.
   */
  public IBlpDiagnosticsProxy(Object fromWrapper) throws IOException
  { super(fromWrapper, IID); }
  
  /**
   * Same as the one-argument wrapper constructor, but a subclass can request a different IID.
   */
  protected IBlpDiagnosticsProxy(Object fromWrapper, String requiredIID) throws IOException
  { super(fromWrapper, requiredIID); }
  
  /**
   * Lets a subclass bind by progid and a class name instead of an IID.
   */
  protected IBlpDiagnosticsProxy(String remoteMachine, String progid, String className, AuthInfo authInfo) throws IOException
  { super(remoteMachine, progid, className, authInfo); }
  
  /**
   * Passes through to Dispatch: nameOfTargetMethod names the method on implementingObject to call
   * for eventName.
   */
  public void addListener(String eventName, Object implementingObject, Object nameOfTargetMethod) throws IOException
  { super.addListener(eventName, implementingObject, nameOfTargetMethod); }
  
  public void removeListener(String eventName, Object handler) throws IOException
  { super.removeListener(eventName, handler); }
  
  /**
   * Resolves the name to a dispatch ID, invokes with flag 2L and no arguments, and unwraps the
   * result with getVARIANT. An unknown name surfaces as NoSuchFieldException.
   */
  public Object getPropertyByName(String propertyName) throws NoSuchFieldException, IOException, AutomationException
  { Variant[] emptyArray = new Variant[0]; return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, emptyArray).getVARIANT(); }
  
  /**
   * Sends propertyValue as the single argument named rhs, using the same 2L flag as the
   * no-argument form. A null value goes as a type 10 Variant with code 0x80020004L rather than a
   * type 12 Variant wrapping the value.
   */
  public Object getPropertyByName(String propertyName, Object propertyValue) throws NoSuchFieldException, IOException, AutomationException
  { Variant[] parameters = new Variant[1]; parameters[0] = (propertyValue == null) ? new Variant("rhs", 10, 0x80020004L) : new Variant("rhs", 12, propertyValue); return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, parameters).getVARIANT(); }
  
  /**
   * Wraps each argument in order as a Variant named p0, p1 and so on, then invokes with flag 1L.
   * For example, {5, null} gives p0 as type 12 holding 5 and p1 as type 10 with code 0x80020004L.
   * parameterValues itself must not be null, since its length is read first.
   */
  public Object invokeMethodByName(String methodName, Object[] parameterValues) throws NoSuchMethodException, IOException, AutomationException
  { Variant[] parameters = new Variant[parameterValues.length]; for (int parameterValuesIndex = 0; parameterValuesIndex < parameterValues.length; parameterValuesIndex++)
  { parameters[parameterValuesIndex] = (parameterValues[parameterValuesIndex] == null) ? new Variant("p"+parameterValuesIndex, 10, 0x80020004L) : new Variant("p"+parameterValuesIndex, 12, parameterValues[parameterValuesIndex]); }
  // A NoSuchFieldException from the name lookup or the call is rethrown as NoSuchMethodException
  // naming methodName, matching this method's declared throws.
  try { return super.invoke(methodName, super.getDispatchIdOfName(methodName), 1L, parameters).getVARIANT(); }
  catch (NoSuchFieldException ex) { throw new NoSuchMethodException("There is no method called "+methodName); }
  }
  
/**
 * Getter pattern: a one-element array preset to false is the only argument, and slot 0 is returned
 * after vtblInvoke, so the preset false is the result if nothing writes to it.
 */
public boolean isShowTrace() throws IOException, AutomationException
{ boolean outValues[] = new boolean[1]; outValues[0] = false; vtblInvoke("isShowTrace", 3, new Object[] { outValues });
  return outValues[0]; }

/**
 * Setter pattern: the boxed value comes first and a one-slot Object array follows. This matches
 * the two Params, pVal and an unnamed one, that the static table declares for setShowTrace.
 */
public void setShowTrace(boolean pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setShowTrace", 4, new Object[] { new Boolean(pVal) , outValues }); }

/**
 * Slot numbers run on consecutively in table order: getRequestsSent is 5, its setter is 6, and so
 * on up to showScreen at 21. A method's slot and its table position move together.
 */
public int getRequestsSent() throws IOException, AutomationException
{ int outValues[] = new int[1]; outValues[0] = 0; vtblInvoke("getRequestsSent", 5, new Object[] { outValues });
  return outValues[0]; }

public void setRequestsSent(int pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setRequestsSent", 6, new Object[] { new Integer(pVal) , outValues }); }

public int getRequestsReceived() throws IOException, AutomationException
{ int outValues[] = new int[1]; outValues[0] = 0; vtblInvoke("getRequestsReceived", 7, new Object[] { outValues });
  return outValues[0]; }

public void setRequestsReceived(int pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setRequestsReceived", 8, new Object[] { new Integer(pVal) , outValues }); }

public int getMonitorCount() throws IOException, AutomationException
{ int outValues[] = new int[1]; outValues[0] = 0; vtblInvoke("getMonitorCount", 9, new Object[] { outValues });
  return outValues[0]; }

public void setMonitorCount(int pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setMonitorCount", 10, new Object[] { new Integer(pVal) , outValues }); }

public int getStaticCount() throws IOException, AutomationException
{ int outValues[] = new int[1]; outValues[0] = 0; vtblInvoke("getStaticCount", 11, new Object[] { outValues });
  return outValues[0]; }

public void setStaticCount(int pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setStaticCount", 12, new Object[] { new Integer(pVal) , outValues }); }

public int getHistoricalCount() throws IOException, AutomationException
{ int outValues[] = new int[1]; outValues[0] = 0; vtblInvoke("getHistoricalCount", 13, new Object[] { outValues });
  return outValues[0]; }

public void setHistoricalCount(int pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setHistoricalCount", 14, new Object[] { new Integer(pVal) , outValues }); }

public int getOthersCount() throws IOException, AutomationException
{ int outValues[] = new int[1]; outValues[0] = 0; vtblInvoke("getOthersCount", 15, new Object[] { outValues });
  return outValues[0]; }

public void setOthersCount(int pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setOthersCount", 16, new Object[] { new Integer(pVal) , outValues }); }

public int getActiveRequestsCount() throws IOException, AutomationException
{ int outValues[] = new int[1]; outValues[0] = 0; vtblInvoke("getActiveRequestsCount", 17, new Object[] { outValues });
  return outValues[0]; }

public void setActiveRequestsCount(int pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setActiveRequestsCount", 18, new Object[] { new Integer(pVal) , outValues }); }

/**
 * Same getter pattern at slot 19; the preset 0 comes back if the call leaves the slot unchanged.
 */
public int getRealtimeCount() throws IOException, AutomationException
{ int outValues[] = new int[1]; outValues[0] = 0; vtblInvoke("getRealtimeCount", 19, new Object[] { outValues });
  return outValues[0]; }

public void setRealtimeCount(int pVal) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("setRealtimeCount", 20, new Object[] { new Integer(pVal) , outValues }); }

/**
 * Takes no input, so only the out array is passed, matching the single unnamed Param in its table
 * entry.
 */
public void showScreen() throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("showScreen", 21, new Object[] { outValues }); }


/**
 * Registers the member table for the proxy class under IID, loading the class through class$ only
 * when the cached field is null. Each MemberDesc gives the Java parameter types and one Param per
 * interface parameter: getters declare pVal with flags 0x14, setters declare it with 0x2 and add
 * an unnamed type 24 Param, and booleans use type code 11 while ints use 3.
 */
static
{
  InterfaceDesc.add(IID, class$com$indigo$sahara$quotefeed$bloomberg$IBlpDiagnosticsProxy == null ? class$com$indigo$sahara$quotefeed$bloomberg$IBlpDiagnosticsProxy = class$("com.brirador.sahara.quotefeed.bloomberg.IBlpDiagnosticsProxy") : class$com$indigo$sahara$quotefeed$bloomberg$IBlpDiagnosticsProxy
    , null, 3, new MemberDesc[]
    {
      new MemberDesc("isShowTrace", new Class[]{}, new Param[]{ new Param("pVal",  11, 0x14, 8, null, null) })
      , new MemberDesc("setShowTrace", new Class[]{ boolean.class }, new Param[]{ new Param("pVal",  11, 0x2, 8, null, null) 
        , new Param("",  24, 0x0, 8, null, null) })
      , new MemberDesc("getRequestsSent", new Class[]{}, new Param[]{ new Param("pVal",  3, 0x14, 8, null, null) })
      , new MemberDesc("setRequestsSent", new Class[]{ int.class }, new Param[]{ new Param("pVal",  3, 0x2, 8, null, null) 
        , new Param("",  24, 0x0, 8, null, null) })
      , new MemberDesc("getRequestsReceived", new Class[]{}, new Param[]{ new Param("pVal",  3, 0x14, 8, null, null) })
      , new MemberDesc("setRequestsReceived", new Class[]{ int.class }, new Param[]{ new Param("pVal",  3, 0x2, 8, null, null) 
        , new Param("",  24, 0x0, 8, null, null) })
      , new MemberDesc("getMonitorCount", new Class[]{}, new Param[]{ new Param("pVal",  3, 0x14, 8, null, null) })
      , new MemberDesc("setMonitorCount", new Class[]{ int.class }, new Param[]{ new Param("pVal",  3, 0x2, 8, null, null) 
        , new Param("",  24, 0x0, 8, null, null) })
      , new MemberDesc("getStaticCount", new Class[]{}, new Param[]{ new Param("pVal",  3, 0x14, 8, null, null) })
      , new MemberDesc("setStaticCount", new Class[]{ int.class }, new Param[]{ new Param("pVal",  3, 0x2, 8, null, null) 
        , new Param("",  24, 0x0, 8, null, null) })
      , new MemberDesc("getHistoricalCount", new Class[]{}, new Param[]{ new Param("pVal",  3, 0x14, 8, null, null) })
      , new MemberDesc("setHistoricalCount", new Class[]{ int.class }, new Param[]{ new Param("pVal",  3, 0x2, 8, null, null) 
        , new Param("",  24, 0x0, 8, null, null) })
      , new MemberDesc("getOthersCount", new Class[]{}, new Param[]{ new Param("pVal",  3, 0x14, 8, null, null) })
      , new MemberDesc("setOthersCount", new Class[]{ int.class }, new Param[]{ new Param("pVal",  3, 0x2, 8, null, null) 
        , new Param("",  24, 0x0, 8, null, null) })
      , new MemberDesc("getActiveRequestsCount", new Class[]{}, new Param[]{ new Param("pVal",  3, 0x14, 8, null, null) })
      , new MemberDesc("setActiveRequestsCount", new Class[]{ int.class }, new Param[]{ new Param("pVal",  3, 0x2, 8, null, null) 
        , new Param("",  24, 0x0, 8, null, null) })
      , new MemberDesc("getRealtimeCount", new Class[]{}, new Param[]{ new Param("pVal",  3, 0x14, 8, null, null) })
      , new MemberDesc("setRealtimeCount", new Class[]{ int.class }, new Param[]{ new Param("pVal",  3, 0x2, 8, null, null) 
        , new Param("",  24, 0x0, 8, null, null) })
      , new MemberDesc("showScreen", new Class[]{}, new Param[]{ new Param("",  24, 0x0, 8, null, null) })
    });
}

/**
 * Loads a class by name and turns the checked ClassNotFoundException into an unchecked
 * NoClassDefFoundError with the same message, so the static block can call it without a try.
 */
static Class class$(String className) {
   try {
      return Class.forName(className);
   } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
   }
}
}
