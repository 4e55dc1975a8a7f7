/*
 * Gives Java code typed access to the COM interface IILXAutomationChannelManager through the
 * J-Integra Dispatch base class. Each typed method passes its arguments plus a one-element out
 * array to vtblInvoke under a fixed slot and returns element 0 afterwards. Slots 7 to 11 follow
 * the order of the MemberDesc entries that the static block at the end registers with base 7.
 * Those entries also name the proxy class that wraps each returned object.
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
 * Dispatch-based proxy for IILXAutomationChannelManager, generated the way its sibling proxies are. Typed methods call
 * by vtable index, and the ByName methods resolve dispatch ids at run time.
 */
public class IILXAutomationChannelManagerProxy extends Dispatch implements IILXAutomationChannelManager, Serializable
{
  /**
   * Interface this proxy implements. The static initializer after it runs JIntegraInit.init() on
   * class load, ahead of the InterfaceDesc registration at the end, because Java runs static
   * blocks in text order.
   */
  public  static final  Class  targetClass = IILXAutomationChannelManager.class;
  static { JIntegraInit.init(); }
  static final int xxDummy = 0;

  protected String getJintegraVersion()
  { return "1.6.0"; }

  /**
   * Attaches to the object registered under progid on remoteMachine, asking for the IID constant
   * in scope and presenting authInfo; an unresolvable host name surfaces as UnknownHostException.
   */
  public IILXAutomationChannelManagerProxy(String remoteMachine, String progid, AuthInfo authInfo) throws UnknownHostException, IOException
  { super(remoteMachine, IID, progid, authInfo); }

  public IILXAutomationChannelManagerProxy()
  { super(); }

  /**
   * Wraps an object obtained elsewhere, asking the base class for this interface's IID.
   */
  public IILXAutomationChannelManagerProxy(Object fromWrapper) throws IOException
  { super(fromWrapper, IID); }

  protected IILXAutomationChannelManagerProxy(Object fromWrapper, String requiredIID) throws IOException
  { super(fromWrapper, requiredIID); }

  public void addListener(String eventName, Object implementingObject, Object nameOfTargetMethod) throws IOException
  { super.addListener(eventName, implementingObject, nameOfTargetMethod); }

  public void removeListener(String eventName, Object handler) throws IOException
  { super.removeListener(eventName, handler); }

  /**
   * Resolves the dispatch id from the name on every call, invokes with flag 2L and no arguments,
   * and unwraps the Variant result with getVARIANT.
   */
  public Object getPropertyByName(String propertyName) throws NoSuchFieldException, IOException, AutomationException
  { Variant[] emptyArray = new Variant[0]; return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, emptyArray).getVARIANT(); }

  /**
   * Also uses flag 2L, sending propertyValue as one argument named rhs. A null value becomes a
   * Variant of type code 10 holding the constant 0x80020004L instead of a null reference; any
   * other value is wrapped with type code 12.
   */
  public Object getPropertyByName(String propertyName, Object propertyValue) throws NoSuchFieldException, IOException, AutomationException
  { Variant[] parameters = new Variant[1]; parameters[0] = (propertyValue == null) ? new Variant("rhs", 10, 0x80020004L) : new Variant("rhs", 12, propertyValue); return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, parameters).getVARIANT(); }

  /**
   * Names arguments p0, p1 and so on by position with the same null rule as above, so the argument
   * count is kept when some values are null, then invokes with flag 1L. A null array throws
   * NullPointerException when its length is read.
   */
  public Object invokeMethodByName(String methodName, Object[] parameterValues) throws NoSuchMethodException, IOException, AutomationException
  { Variant[] parameters = new Variant[parameterValues.length]; for (int parameterValuesIndex = 0; parameterValuesIndex < parameterValues.length; parameterValuesIndex++)
  { parameters[parameterValuesIndex] = (parameterValues[parameterValuesIndex] == null) ? new Variant("p"+parameterValuesIndex, 10, 0x80020004L) : new Variant("p"+parameterValuesIndex, 12, parameterValues[parameterValuesIndex]); }
  // A NoSuchFieldException from the lookup or the call is rethrown as NoSuchMethodException so it
  // fits this method's signature.
  try { return super.invoke(methodName, super.getDispatchIdOfName(methodName), 1L, parameters).getVARIANT(); }
  catch (NoSuchFieldException ex) { throw new NoSuchMethodException("There is no method called "+methodName); }
  }

/**
 * The out slot is preset to null and appended as the last argument, so the method returns null if
 * the call writes nothing there.
 */
public IILXAutomationChannel getChannel(String strName) throws IOException, AutomationException
{ IILXAutomationChannel outValues[] = new IILXAutomationChannel[1]; outValues[0] = null; vtblInvoke("getChannel", 7, new Object[] { strName, outValues });
  return outValues[0]; }

public IILXChannelManagerClient registerChannel(String strChannelName, String strProviderName) throws IOException, AutomationException
{ IILXChannelManagerClient outValues[] = new IILXChannelManagerClient[1]; outValues[0] = null; vtblInvoke("registerChannel", 8, new Object[] { strChannelName, strProviderName, outValues });
  return outValues[0]; }

/**
 * The two ints are boxed as Integer to fit the Object array; the table declares them with type
 * code 3 and the four Object arguments with type code 12, in this same order.
 */
public IILXAutomationChannel createChannel(String strName, String strProviderName, Object vMetaData, Object vWritableRowSet, Object vDataSource, Object pProvider, int nAcknowledgementRequiredColumnMask, int nACknowledgementTimeout) throws IOException, AutomationException
{ IILXAutomationChannel outValues[] = new IILXAutomationChannel[1]; outValues[0] = null; vtblInvoke("createChannel", 9, new Object[] { strName, strProviderName, vMetaData, vWritableRowSet, vDataSource, pProvider, new Integer(nAcknowledgementRequiredColumnMask), new Integer(nACknowledgementTimeout), outValues });
  return outValues[0]; }

/**
 * No proxy class is registered for this result, so it comes back as a plain Object whose runtime
 * type the caller has to check.
 */
public Object getListOfChannels() throws IOException, AutomationException
{ Object outValues[] = new Object[1]; outValues[0] = null; vtblInvoke("getListOfChannels", 10, new Object[] { outValues });
  return outValues[0]; }

/**
 * Same argument and result types as registerChannel, but bound to slot 11 and its own table entry.
 */
public IILXChannelManagerClient registerForChannel(String strChannelName, String strProviderName) throws IOException, AutomationException
{ IILXChannelManagerClient outValues[] = new IILXChannelManagerClient[1]; outValues[0] = null; vtblInvoke("registerForChannel", 11, new Object[] { strChannelName, strProviderName, outValues });
  return outValues[0]; }

static {
    // Each MemberDesc lists the Java parameter classes and one Param per COM argument, ending with
    // pVal; a Param carrying an interface id and proxy class makes returned objects arrive
    // wrapped, so getChannel results come back as IILXAutomationChannelProxy.
    InterfaceDesc.add("a5d5a211-0b92-11d2-90e2-00c04f948ee4", IILXAutomationChannelManagerProxy.class, null, 7, new MemberDesc[] {
        new MemberDesc("getChannel", new Class[]{ String.class }, new Param[]{ new Param("strName", 8, 0x2, 8, null, null)
        , new Param("pVal", 29, 0x14, 4, "a13f0082-0b92-11d2-8319-0000c03773ef", IILXAutomationChannelProxy.class) })
      , new MemberDesc("registerChannel", new Class[]{ String.class, String.class }, new Param[]{ new Param("strChannelName", 8, 0x2, 8, null, null)
        , new Param("strProviderName", 8, 0x2, 8, null, null)
        , new Param("pVal", 29, 0x14, 4, "ec0c5b47-ce2c-11d1-90d2-00c04f948ee4", IILXChannelManagerClientProxy.class) })
      , new MemberDesc("createChannel", new Class[]{ String.class, String.class, Object.class, Object.class, Object.class, Object.class, int.class, int.class }, new Param[]{ new Param("strName", 8, 0x2, 8, null, null)
        , new Param("strProviderName", 8, 0x2, 8, null, null)
        , new Param("vMetaData", 12, 0x2, 8, null, null)
        , new Param("vWritableRowSet", 12, 0x2, 8, null, null)
        , new Param("vDataSource", 12, 0x2, 8, null, null)
        , new Param("pProvider", 12, 0x2, 8, null, null)
        , new Param("nAcknowledgementRequiredColumnMask", 3, 0x2, 8, null, null)
        , new Param("nACknowledgementTimeout", 3, 0x2, 8, null, null)
        , new Param("pVal", 29, 0x14, 4, "a13f0082-0b92-11d2-8319-0000c03773ef", IILXAutomationChannelProxy.class) })
      , new MemberDesc("getListOfChannels", new Class[]{  }, new Param[]{ new Param("pVal", 12, 0x14, 8, null, null) })
      , new MemberDesc("registerForChannel", new Class[]{ String.class, String.class }, new Param[]{ new Param("strChannelName", 8, 0x2, 8, null, null)
        , new Param("strProviderName", 8, 0x2, 8, null, null)
        , new Param("pVal", 29, 0x14, 4, "ec0c5b47-ce2c-11d1-90d2-00c04f948ee4", IILXChannelManagerClientProxy.class) })
    });
}
}
