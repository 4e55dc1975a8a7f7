/*
 * Exposes the COM interface IILXChannelManager to Java on top of the J-Integra Dispatch class.
 * Typed calls go through vtblInvoke with slots 7 to 11 matching, in order, the MemberDesc entries
 * registered with base 7 in the closing static block. That table also names IILXChannelProxy as
 * the wrapper for channel results and IILXChannelManagerListenerProxy for listener arguments.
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
 * Dispatch-based proxy for IILXChannelManager, generated the way its sibling proxies are. Typed methods call
 * by vtable index, and the ByName methods resolve dispatch ids at run time.
 */
public class IILXChannelManagerProxy extends Dispatch implements IILXChannelManager, Serializable
{
  /**
   * Interface this proxy implements; JIntegraInit.init() in the next static block runs on class
   * load, before the registration at the end.
   */
  public  static final  Class  targetClass = IILXChannelManager.class;
  static { JIntegraInit.init(); }
  static final int xxDummy = 0;

  protected String getJintegraVersion()
  { return "1.6.0"; }

  /**
   * Binds to progid on remoteMachine under the IID constant in scope, authenticating with
   * authInfo.
   */
  public IILXChannelManagerProxy(String remoteMachine, String progid, AuthInfo authInfo) throws UnknownHostException, IOException
  { super(remoteMachine, IID, progid, authInfo); }

  public IILXChannelManagerProxy()
  { super(); }

  public IILXChannelManagerProxy(Object fromWrapper) throws IOException
  { super(fromWrapper, IID); }

  /**
   * Lets a subclass wrap an object while asking for a different IID.
   */
  protected IILXChannelManagerProxy(Object fromWrapper, String requiredIID) throws IOException
  { super(fromWrapper, requiredIID); }

  public void addListener(String eventName, Object implementingObject, Object nameOfTargetMethod) throws IOException
  { super.addListener(eventName, implementingObject, nameOfTargetMethod); }

  public void removeListener(String eventName, Object handler) throws IOException
  { super.removeListener(eventName, handler); }

  /**
   * Reads a property by name with flag 2L and no arguments; the dispatch id is looked up again on
   * each call.
   */
  public Object getPropertyByName(String propertyName) throws NoSuchFieldException, IOException, AutomationException
  { Variant[] emptyArray = new Variant[0]; return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, emptyArray).getVARIANT(); }

  /**
   * Passes propertyValue as the single argument rhs, again with flag 2L; null is replaced by a
   * type-code-10 Variant holding 0x80020004L, and other values are wrapped with type code 12.
   */
  public Object getPropertyByName(String propertyName, Object propertyValue) throws NoSuchFieldException, IOException, AutomationException
  { Variant[] parameters = new Variant[1]; parameters[0] = (propertyValue == null) ? new Variant("rhs", 10, 0x80020004L) : new Variant("rhs", 12, propertyValue); return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, parameters).getVARIANT(); }

  /**
   * Each argument becomes a Variant named by its index, p0 onwards, so positions hold even for
   * null entries, which get the same substitute as in the property overload; the call uses flag
   * 1L.
   */
  public Object invokeMethodByName(String methodName, Object[] parameterValues) throws NoSuchMethodException, IOException, AutomationException
  { Variant[] parameters = new Variant[parameterValues.length]; for (int parameterValuesIndex = 0; parameterValuesIndex < parameterValues.length; parameterValuesIndex++)
  { parameters[parameterValuesIndex] = (parameterValues[parameterValuesIndex] == null) ? new Variant("p"+parameterValuesIndex, 10, 0x80020004L) : new Variant("p"+parameterValuesIndex, 12, parameterValues[parameterValuesIndex]); }
  try { return super.invoke(methodName, super.getDispatchIdOfName(methodName), 1L, parameters).getVARIANT(); }
  catch (NoSuchFieldException ex) { throw new NoSuchMethodException("There is no method called "+methodName); }
  }

/**
 * Takes byteArray as the String it is typed as, declared with type code 8 in the table; the
 * channel comes back through the null-preset out slot.
 */
public IILXChannel getChannel(java.lang.String byteArray) throws IOException, AutomationException
{ IILXChannel outValues[] = new IILXChannel[1]; outValues[0] = null; vtblInvoke("getChannel", 7, new Object[] { byteArray, outValues });
  return outValues[0]; }

/**
 * Returns nothing, yet still allocates and passes an out array, because the table ends this member
 * with an unnamed Param of type code 24 instead of pVal. The listener argument is tied to
 * IILXChannelManagerListenerProxy in the table.
 */
public void registerChannel(java.lang.String byteArray, java.lang.String m3ChannelName, IILXChannelManagerListener iILXChannelManagerListener) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("registerChannel", 8, new Object[] { byteArray, m3ChannelName, iILXChannelManagerListener, outValues }); }

/**
 * instanceId and closing are boxed as Integer to fit the Object array and declared with type code
 * 3; the four Object arguments go through as they are, with type code 12.
 */
public IILXChannel createChannel(java.lang.String byteArray, java.lang.String m3ChannelName, java.lang.Object defaultValue, java.lang.Object transactionTimeout, java.lang.Object startDate, java.lang.Object endDate, int instanceId, int closing) throws IOException, AutomationException
{ IILXChannel outValues[] = new IILXChannel[1]; outValues[0] = null; vtblInvoke("createChannel", 9, new Object[] { byteArray, m3ChannelName, defaultValue, transactionTimeout, startDate, endDate, new Integer(instanceId), new Integer(closing), outValues });
  return outValues[0]; }

/**
 * The result has no registered proxy class and is returned as a plain Object.
 */
public java.lang.Object getListOfChannels() throws IOException, AutomationException
{ java.lang.Object outValues[] = new java.lang.Object[1]; outValues[0] = null; vtblInvoke("getListOfChannels", 10, new Object[] { outValues });
  return outValues[0]; }

/**
 * Same argument shape and void result as registerChannel, but bound to slot 11.
 */
public void registerForChannel(java.lang.String byteArray, java.lang.String channelBasisName, IILXChannelManagerListener iILXChannelManagerListener) throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null;
  vtblInvoke("registerForChannel", 11, new Object[] { byteArray, channelBasisName, iILXChannelManagerListener, outValues }); }

static {
    // getChannel and createChannel share one result interface id and proxy class; the two void
    // members end with the unnamed type-24 Param instead of pVal. Keep entry order and the slot
    // numbers above in step.
    InterfaceDesc.add("1a71f929-c036-11d1-90d1-00c04f948ee4", IILXChannelManagerProxy.class, null, 7, new MemberDesc[] {
        new MemberDesc("getChannel", new Class[]{ java.lang.String.class }, new Param[]{ new Param("byteArray", 8, 0x2, 8, null, null)
        , new Param("pVal", 29, 0x14, 4, "6d329292-da1f-11d1-8316-0000c03773ef", IILXChannelProxy.class) })
      , new MemberDesc("registerChannel", new Class[]{ java.lang.String.class, java.lang.String.class, IILXChannelManagerListener.class }, new Param[]{ new Param("byteArray", 8, 0x2, 8, null, null)
        , new Param("m3ChannelName", 8, 0x2, 8, null, null)
        , new Param("iILXChannelManagerListener", 29, 0x2, 4, "bee29eb0-ce64-11d1-90d2-00c04f948ee4", IILXChannelManagerListenerProxy.class)
        , new Param("", 24, 0x0, 8, null, null) })
      , new MemberDesc("createChannel", new Class[]{ java.lang.String.class, java.lang.String.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, int.class, int.class }, new Param[]{ new Param("byteArray", 8, 0x2, 8, null, null)
        , new Param("m3ChannelName", 8, 0x2, 8, null, null)
        , new Param("defaultValue", 12, 0x2, 8, null, null)
        , new Param("transactionTimeout", 12, 0x2, 8, null, null)
        , new Param("startDate", 12, 0x2, 8, null, null)
        , new Param("endDate", 12, 0x2, 8, null, null)
        , new Param("instanceId", 3, 0x2, 8, null, null)
        , new Param("closing", 3, 0x2, 8, null, null)
        , new Param("pVal", 29, 0x14, 4, "6d329292-da1f-11d1-8316-0000c03773ef", IILXChannelProxy.class) })
      , new MemberDesc("getListOfChannels", new Class[]{  }, new Param[]{ new Param("pVal", 12, 0x14, 8, null, null) })
      , new MemberDesc("registerForChannel", new Class[]{ java.lang.String.class, java.lang.String.class, IILXChannelManagerListener.class }, new Param[]{ new Param("byteArray", 8, 0x2, 8, null, null)
        , new Param("channelBasisName", 8, 0x2, 8, null, null)
        , new Param("iILXChannelManagerListener", 29, 0x2, 4, "bee29eb0-ce64-11d1-90d2-00c04f948ee4", IILXChannelManagerListenerProxy.class)
        , new Param("", 24, 0x0, 8, null, null) })
    });
}
}
