/*
 * Acts as the client-side proxy for IRemoteTradeMonitor: each of its seven methods sends the call
 * through the inherited RemoteRef to the exported server object and casts the reply. The Method
 * objects are looked up once, when the class is initialized, from the interface loaded by name.
 * Calls carry no arguments, and each one passes its own long operation hash so the server side can
 * identify the method. Any exception raised by the remote call reaches the caller, since every
 * method declares Exception.
 */
package com.brirador.server;

/**
 * RMI stub class interface 1.1 style
 * 
 */
public final class RemoteTradeMonitorImpl_Stub
extends java.rmi.server.RemoteStub
implements com.brirador.server.IRemoteTradeMonitor, java.rmi.Remote {
	/**
	 * Fixes the serialization version of the stub, which reaches clients as a serialized object.
	 */
	private static final long serialVersionUID = 2;
	
	/**
	 * Caches the interface Class; the first lookup in the static block loads it and the other six
	 * lookups reuse it.
	 */
	static Class remoteTradeMonitorClass;

	/**
	 * Turns a missing class into NoClassDefFoundError, which makes class initialization fail.
	 */
	public static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
	
	private static java.lang.reflect.Method $method_getErrorMessage_0;
	
	private static java.lang.reflect.Method $method_getOKMessage_1;
	
	private static java.lang.reflect.Method $method_getResourceValidatorXML_2;
	
	private static java.lang.reflect.Method $method_getSystemHealthStatusMessageMap_3;
	
	private static java.lang.reflect.Method $method_moveRemainingFlatFileToDatabase_4;
	
	private static java.lang.reflect.Method $method_moveRemainingJMSTopicToDatabase_5;
	
	private static java.lang.reflect.Method $method_ping_6;
	
	static {
		try {
			// This first lookup loads the interface and stores it in remoteTradeMonitorClass; each
			// later line finds the field already set.
			$method_getErrorMessage_0 = (remoteTradeMonitorClass != null ? remoteTradeMonitorClass : (remoteTradeMonitorClass = loadClass("com.brirador.server.IRemoteTradeMonitor"))).getMethod("getErrorMessage");
			$method_getOKMessage_1 = (remoteTradeMonitorClass != null ? remoteTradeMonitorClass : (remoteTradeMonitorClass = loadClass("com.brirador.server.IRemoteTradeMonitor"))).getMethod("getOKMessage");
			$method_getResourceValidatorXML_2 = (remoteTradeMonitorClass != null ? remoteTradeMonitorClass : (remoteTradeMonitorClass = loadClass("com.brirador.server.IRemoteTradeMonitor"))).getMethod("getResourceValidatorXML");
			$method_getSystemHealthStatusMessageMap_3 = (remoteTradeMonitorClass != null ? remoteTradeMonitorClass : (remoteTradeMonitorClass = loadClass("com.brirador.server.IRemoteTradeMonitor"))).getMethod("getSystemHealthStatusMessageMap");
			$method_moveRemainingFlatFileToDatabase_4 = (remoteTradeMonitorClass != null ? remoteTradeMonitorClass : (remoteTradeMonitorClass = loadClass("com.brirador.server.IRemoteTradeMonitor"))).getMethod("moveRemainingFlatFileToDatabase");
			$method_moveRemainingJMSTopicToDatabase_5 = (remoteTradeMonitorClass != null ? remoteTradeMonitorClass : (remoteTradeMonitorClass = loadClass("com.brirador.server.IRemoteTradeMonitor"))).getMethod("moveRemainingJMSTopicToDatabase");
			$method_ping_6 = (remoteTradeMonitorClass != null ? remoteTradeMonitorClass : (remoteTradeMonitorClass = loadClass("com.brirador.server.IRemoteTradeMonitor"))).getMethod("ping");
		} catch (java.lang.NoSuchMethodException e) {
			// If the interface lacks any of the seven no-argument methods, the stub class fails to
			// initialize and cannot be used at all.
			throw new java.lang.NoSuchMethodError("stub class initialization failed");
		}
	}
	
	// constructors
	public RemoteTradeMonitorImpl_Stub(java.rmi.server.RemoteRef ref) {
		// RemoteStub stores the reference in the protected field ref, which every method below
		// invokes.
		super(ref);
	}
	
	// methods from remote interfaces
	
	// implementation of getErrorMessage()
	public String getErrorMessage()
	throws java.lang.Exception
	{
		// The null argument array matches a no-argument method; the long is the operation hash
		// that RemoteRef.invoke sends, and it must agree with the server's value for the call to
		// dispatch.
		return (String) ref.invoke(this, $method_getErrorMessage_0, null, 737982488608468808L);
	}
	
	// implementation of getOKMessage()
	public String getOKMessage()
	throws java.lang.Exception
	{
		return (String) ref.invoke(this, $method_getOKMessage_1, null, -5928445530717159584L);
	}
	
	// implementation of getResourceValidatorXML()
	public String getResourceValidatorXML()
	throws java.lang.Exception
	{
		return (String) ref.invoke(this, $method_getResourceValidatorXML_2, null, -980184545479231496L);
	}
	
	// implementation of getSystemHealthStatusMessageMap()
	public java.util.Map getSystemHealthStatusMessageMap()
	throws java.lang.Exception
	{
		// RMI passes the map by value, so the caller gets a deserialized copy, and changing it
		// does not touch the server's map.
		return (java.util.Map) ref.invoke(this, $method_getSystemHealthStatusMessageMap_3, null, -3405108843351351250L);
	}
	
	// implementation of moveRemainingFlatFileToDatabase()
	public void moveRemainingFlatFileToDatabase()
	throws java.lang.Exception
	{
		// The method returns nothing, so the result of invoke is discarded.
		ref.invoke(this, $method_moveRemainingFlatFileToDatabase_4, null, -2279743352841444541L);
	}
	
	// implementation of moveRemainingJMSTopicToDatabase()
	public void moveRemainingJMSTopicToDatabase()
	throws java.lang.Exception
	{
		ref.invoke(this, $method_moveRemainingJMSTopicToDatabase_5, null, -4987319460902554092L);
	}
	
	// implementation of ping()
	public int ping()
	throws java.lang.Exception
	{
		// The reply arrives boxed as an Integer and is unboxed here; a null reply would throw
		// NullPointerException.
		return ((java.lang.Integer) ref.invoke(this, $method_ping_6, null, -1442304170441476569L)).intValue();
	}
	
}
