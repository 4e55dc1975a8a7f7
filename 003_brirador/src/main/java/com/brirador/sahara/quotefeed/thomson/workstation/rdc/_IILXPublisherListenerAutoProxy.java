/*
 * Forwards publisher listener callbacks to a COM object through J-Integra's late-bound Dispatch.
 * Each on* method copies the event object's fields into a Variant array. It then calls the
 * inherited invoke with a fixed dispatch id and the method flag. getPropertyByName and
 * invokeMethodByName instead look up a member name's dispatch id on every call. The static block
 * registers this class for its interface id when the class is first loaded, so that happens before
 * any instance exists.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.Variant;

/**
* Dispatch proxy for the _IILXPublisherListenerAuto event interface.
*/
public class _IILXPublisherListenerAutoProxy extends Dispatch implements _IILXPublisherListenerAuto, java.io.Serializable {
	

	/**
	 * Connects to the named server under the fixed interface id string; an unresolvable host
	 * surfaces as UnknownHostException.
	 */
	public _IILXPublisherListenerAutoProxy (java.lang.String server,java.lang.String authority,com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException,java.io.IOException {
		super(server,"00020400-0000-0000-C000-000000000046",authority,authInfo);
	}

	/**
	 * Lets a subclass pass its own program id in place of the fixed interface id.
	 */
	protected _IILXPublisherListenerAutoProxy (java.lang.String server,java.lang.String progid,java.lang.String authority,com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException {
		super(server,progid,authority,authInfo);
	}

	/**
	 * Wraps an object the caller already holds instead of connecting to a server; the same fixed
	 * interface id is used.
	 */
	public _IILXPublisherListenerAutoProxy(java.lang.Object delegate) throws java.io.IOException {
		super(delegate,"00020400-0000-0000-C000-000000000046");
	}

	protected _IILXPublisherListenerAutoProxy(java.lang.Object delegate,java.lang.String iid) throws java.io.IOException {
		super(delegate,iid);
	}

	/**
	 * Performs no connection setup of its own.
	 */
	public _IILXPublisherListenerAutoProxy() {}	

	protected java.lang.String getJintegraVersion() { return "1.6.0"; }

	/**
	 * The listener interface this proxy implements, assigned once in the static block.
	 */
	public static final java.lang.Class targetClass;
	static final int xxDummy = 0;

	static {
		// Runs before the registration below; the registration then maps the listener's interface
		// id to this proxy class.
		JIntegraInit.init();
		targetClass = _IILXPublisherListenerAuto.class;
		InterfaceDesc.add("d187e24d-8889-11d2-b22f-00c04f948ee9",_IILXPublisherListenerAutoProxy.class,null,0,null);
	}

	/**
	 * Plain pass-throughs to Dispatch, exposed publicly on this type.
	 */
	public  void addListener(java.lang.String name, java.lang.Object listener,java.lang.Object listenerIID) throws java.io.IOException{
		super.addListener(name,listener,listenerIID);
	}

	public  void removeListener(java.lang.String name, java.lang.Object listener) throws java.io.IOException{
		super.removeListener(name,listener);
	}
	/**
	 * Reads a property with no arguments, resolving the name to a dispatch id on every call and
	 * unwrapping the resulting Variant to a Java object; NoSuchFieldException is passed through,
	 * unlike in invokeMethodByName.
	 */
	public  java.lang.Object getPropertyByName(java.lang.String name) throws java.lang.NoSuchFieldException,java.io.IOException,com.linar.jintegra.AutomationException {	
		com.linar.jintegra.Variant[] wrappers=new com.linar.jintegra.Variant[0];

		com.linar.jintegra.Variant result = super.invoke(
		name,                                     		
		super.getDispatchIdOfName(name),         
		2L,  // DISPATCH_PROPERTYGET
		wrappers);

		return result.getVARIANT();
	}
	/**
	 * Same name lookup and property-get flag as the no-argument form, but sends rhs as a single
	 * argument named "rhs".
	 */
	public  java.lang.Object getPropertyByName(java.lang.String name, java.lang.Object rhs) throws java.lang.NoSuchFieldException,java.io.IOException,com.linar.jintegra.AutomationException {	
		com.linar.jintegra.Variant[] wrappers=new com.linar.jintegra.Variant[1];

		// A null rhs is sent as the missing-parameter marker, so the callee sees an omitted
		// argument rather than a null value.
		if (rhs==null){
			wrappers[0] = new Variant("rhs", 10, 2147614724L);  // missing parameter: VT_ERROR with DISP_E_PARAMNOTFOUND
		}
		else{
			wrappers[0] = new Variant("rhs", 12, rhs);
		}

		com.linar.jintegra.Variant result = super.invoke(
		name,                                     		
		super.getDispatchIdOfName(name),         
		2L,  // DISPATCH_PROPERTYGET
		wrappers);

		return result.getVARIANT();
	}

	/**
	 * Positional arguments are named p0, p1 and so on in array order. An empty array sends none. A
	 * null array throws NullPointerException at values.length before any call is made.
	 */
	public  java.lang.Object invokeMethodByName(java.lang.String name, java.lang.Object[] values) throws java.lang.NoSuchMethodException,java.io.IOException, com.linar.jintegra.AutomationException    {
		com.linar.jintegra.Variant[] wrappers=new com.linar.jintegra.Variant[values.length];
		for (int n = 0; n < values.length; n++) {
			// Null elements become missing-parameter markers; for example {"x", null} sends p0 as
			// "x" and p1 as omitted.
			if (values[n]==null){
				wrappers[n] = new Variant("p"+n, 10, 2147614724L);  // missing parameter: VT_ERROR with DISP_E_PARAMNOTFOUND
			}
			else{
				wrappers[n] = new Variant("p"+n, 12, values[n]);
			}
		}

		try {
			com.linar.jintegra.Variant result = super.invoke(
			name,                                     		
			super.getDispatchIdOfName(name),         
			1L,  // DISPATCH_METHOD
			wrappers);

			return result.getVARIANT();
		} catch (java.lang.NoSuchFieldException e){
			// The name-lookup failure is rethrown as NoSuchMethodException to fit this method's
			// throws clause; IOException and AutomationException pass through unchanged.
			throw new java.lang.NoSuchMethodException("There is no method called "+name);
		}
	}


    /**
     * Dispatch id 1 with five arguments in fixed order, each Variant named after its source field;
     * a null theEvent throws NullPointerException while the array is built, before any remote
     * call.
     */
    public  void onSubscribe( _IILXPublisherListenerAutoOnSubscribeEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException {
	invoke("onSubscribe", 1, 1L, new Variant[] {
new com.linar.jintegra.Variant("theEvent.lRDCID", 3,theEvent.lRDCID),
new com.linar.jintegra.Variant("theEvent.bstrChannelName", 8,theEvent.bstrChannelName),
new com.linar.jintegra.Variant("theEvent.lSubscriptionId", 3,theEvent.lSubscriptionId),
new com.linar.jintegra.Variant("theEvent.bstrSnapshotFilter", 8,theEvent.bstrSnapshotFilter),
new com.linar.jintegra.Variant("theEvent.bSnapshot", 3,theEvent.bSnapshot)
});
}
    /**
     * Dispatch id 2, sending the channel name and active flag.
     */
    public  void onActivateChannel( _IILXPublisherListenerAutoOnActivateChannelEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException {
	invoke("onActivateChannel", 2, 1L, new Variant[] {
new com.linar.jintegra.Variant("theEvent.bstrChannelName", 8,theEvent.bstrChannelName),
new com.linar.jintegra.Variant("theEvent.bActive", 3,theEvent.bActive)
});
}
    /**
     * Dispatch id 3. vKeyField is the only field checked for null: when null it goes out as the
     * missing-parameter marker, otherwise it is wrapped as a value. The other two fields are sent
     * as they are.
     */
    public  void onUnSubscribe( _IILXPublisherListenerAutoOnUnSubscribeEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException {
	invoke("onUnSubscribe", 3, 1L, new Variant[] {
new com.linar.jintegra.Variant("theEvent.lRDCID", 3,theEvent.lRDCID),
new com.linar.jintegra.Variant("theEvent.bstrChannelName", 8,theEvent.bstrChannelName),
theEvent.vKeyField == null ? new com.linar.jintegra.Variant("theEvent.vKeyField", 10, 2147614724L) : new com.linar.jintegra.Variant("theEvent.vKeyField", 12,theEvent.vKeyField)
});
}
    /**
     * Dispatch id 4; the row set is wrapped in a Variant alongside the channel name and status
     * code.
     */
    public  void onPublisherStatus( _IILXPublisherListenerAutoOnPublisherStatusEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException {
	invoke("onPublisherStatus", 4, 1L, new Variant[] {
new com.linar.jintegra.Variant("theEvent.bstrChannelName", 8,theEvent.bstrChannelName),
new com.linar.jintegra.Variant("theEvent.lStatusCode", 3,theEvent.lStatusCode),
new com.linar.jintegra.Variant("theEvent.pIILXRowSet", 9,theEvent.pIILXRowSet)
});
}
}
