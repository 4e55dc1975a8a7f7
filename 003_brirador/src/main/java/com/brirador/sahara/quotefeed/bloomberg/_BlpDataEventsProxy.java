/*
 * Adapts a dispatch-based event interface to Java: each instance wraps a dispatch object and turns
 * Java calls into dispatch invocations. Static initialisation runs JIntegraInit.init, resolves
 * targetClass, then registers this proxy class under its interface id. The name-based methods look
 * up a dispatch id by name on every call before invoking, while data and status use fixed ids 1
 * and 2. Event objects are unpacked into Variant argument arrays in a fixed order.
 */
package com.brirador.sahara.quotefeed.bloomberg;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;

public class _BlpDataEventsProxy extends com.linar.jintegra.Dispatch implements _BlpDataEvents, Serializable

{
	protected String getJintegraVersion(){ return "1.6.0";}

	static {JIntegraInit.init();}
	static Class _BlpDataEventsClass;
	/**
	 * At class initialisation _BlpDataEventsClass is still null, so the interface is loaded by
	 * name and cached in it. A lookup failure surfaces as NoClassDefFoundError from loadClass.
	 */
	public static final Class targetClass = (_BlpDataEventsClass!=null) ? _BlpDataEventsClass : (_BlpDataEventsClass = loadClass("com.brirador.sahara.quotefeed.bloomberg._BlpDataEvents"));
	static {InterfaceDesc.add("029d97d0-496b-11d1-b305-00805f815cbf", _BlpDataEventsProxy.class, null, 0, null);}
	
	 /**
	  * The constructors differ only in what the base Dispatch is built from: a host with
	  * authentication, or an existing object, with either the fixed interface id or one the caller
	  * supplies.
	  */
	 public _BlpDataEventsProxy(String host, String server2, com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
	     {super(host, "00020400-0000-0000-C000-000000000046", server2, authInfo);}
	 
	 public _BlpDataEventsProxy(){}
	 public _BlpDataEventsProxy(Object comObject) throws IOException {
	 	super(comObject, "00020400-0000-0000-C000-000000000046");
	 }
	
	 protected _BlpDataEventsProxy(Object comObject, String interfaceToUse) throws IOException 
	 {super(comObject, interfaceToUse);}
	
	 protected _BlpDataEventsProxy(String guid, String guid2, String server2, com.linar.jintegra.AuthInfo authInfo) throws IOException 
	 {super(guid,guid2, server2, authInfo);}

   public void addListener(String eventName, Object handler, Object wrapper) throws IOException {
	  super.addListener(eventName, handler, wrapper);
   }

   public void removeListener(String eventName, Object handler) throws IOException {
      super.removeListener(eventName, handler);
   }

   /**
    * Reads a property with no arguments. The dispatch id is resolved from the name on each call
    * and the result is unwrapped from its Variant.
    */
   public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
      Variant[] args = new Variant[0];
      return super.invoke(name, super.getDispatchIdOfName(name), Dispatch.PROPERTYGET, args).getVARIANT();
   }

   /**
    * Same lookup as the no-argument form, but it sends one argument named rhs.
    */
   public Object getPropertyByName(String name, Object value) throws NoSuchFieldException, IOException, AutomationException {
      Variant[] args = new Variant[1];
      // a null argument is passed as an omitted optional parameter
      if (value == null)
         args[0] = new Variant("rhs", 10, 2147614724L);
      else
         args[0] = new Variant("rhs", 12, value);
      return super.invoke(name, super.getDispatchIdOfName(name), Dispatch.PROPERTYGET, args).getVARIANT();
   }

   /**
    * Wraps each element as a Variant named p0, p1 and so on, by position. For example, {"A", null}
    * sends p0 holding "A" and p1 marked as omitted. A name lookup failure, reported as
    * NoSuchFieldException, is rethrown as NoSuchMethodException.
    */
   public Object invokeMethodByName(String name, Object[] parms) throws NoSuchMethodException, IOException, AutomationException {
      Variant[] args = new Variant[parms.length];
      for(int i = 0; i < parms.length; i++) {
         if (parms[i] == null)
             args[i] = new Variant("p"+i, 10, 2147614724L);
         else
             args[i] = new Variant("p"+i, 12, parms[i]);
      }
      try {
         return super.invoke(name, super.getDispatchIdOfName(name), Dispatch.METHOD, args).getVARIANT();
      } catch (NoSuchFieldException e){
         throw new NoSuchMethodException("There is no method called " + name);
      }
   }

   public void data(_BlpDataEventsDataEvent event) throws IOException, AutomationException {
	   
      // Arguments are positional, so the order security, cookie, fields, data, status must match
      // what dispatch id 1 expects.
      Variant[] args = new Variant[5];
      args[0] = new Variant("theEvent.security", 16396, event.security);
      args[1] = new Variant("theEvent.cookie", 16387, event.cookie);
      args[2] = new Variant("theEvent.fields", 16396, event.fields);
      args[3] = new Variant("theEvent.data", 16396, event.data);
      args[4] = new Variant("theEvent.status", 16387, event.status);
      invoke("data", 1, Dispatch.METHOD,  args);
   }

   public void status(_BlpDataEventsStatusEvent event) throws IOException, AutomationException {
	   
      // Three positional arguments for dispatch id 2, in the order status, subStatus,
      // statusDescription.
      Variant[] args = new Variant[3];
      args[0] = new Variant("theEvent.status", 16387, event.status);
      args[1] = new Variant("theEvent.subStatus", 16387, event.subStatus);
      args[2] = new Variant("theEvent.statusDescription", 16396, event.statusDescription);
      invoke("status", 2, Dispatch.METHOD,  args);
   }

   static final int xxDummy = 0;
   /**
    * Converts the checked ClassNotFoundException into an Error so it can be used in a static field
    * initialiser.
    */
   static Class loadClass(String name){
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e){
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
