/*
 * Forwards status callbacks to a COM object through J-Integra's late-bound Dispatch. onStatus
 * copies its event's three fields into Variant arguments and invokes dispatch id 1, which matches
 * DISPID_1_NAME in _IILXStatusListenerAuto. getPropertyByName and invokeMethodByName look up a
 * dispatch id for a given name on every call. The static block registers the class for its
 * interface id on first load, so that happens before construction.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.Variant;

public class _IILXStatusListenerAutoProxy extends Dispatch implements _IILXStatusListenerAuto, java.io.Serializable {
	

	/**
	 * Opens a connection to a named server with the fixed interface id shared with
	 * _IILXStatusListenerAuto.IID.
	 */
	public _IILXStatusListenerAutoProxy (java.lang.String server,java.lang.String authority,com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException,java.io.IOException {
		super(server,"00020400-0000-0000-C000-000000000046",authority,authInfo);
	}

	protected _IILXStatusListenerAutoProxy (java.lang.String server,java.lang.String progid,java.lang.String authority,com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException {
		super(server,progid,authority,authInfo);
	}

	/**
	 * Uses an already obtained object as the target instead of connecting.
	 */
	public _IILXStatusListenerAutoProxy(java.lang.Object delegate) throws java.io.IOException {
		super(delegate,"00020400-0000-0000-C000-000000000046");
	}

	protected _IILXStatusListenerAutoProxy(java.lang.Object delegate,java.lang.String iid) throws java.io.IOException {
		super(delegate,iid);
	}

	public _IILXStatusListenerAutoProxy() {}	

	protected java.lang.String getJintegraVersion() { return "1.6.0"; }

	public static final java.lang.Class targetClass;
	static final int xxDummy = 0;

	static {
		// Runs first so its setup precedes the InterfaceDesc.add call that binds the status
		// listener interface id to this proxy.
		JIntegraInit.init();
		targetClass = _IILXStatusListenerAuto.class;
		InterfaceDesc.add("5aa60525-b6c7-11d2-b23e-00c04f948ee9",_IILXStatusListenerAutoProxy.class,null,0,null);
	}

	public  void addListener(java.lang.String name, java.lang.Object listener,java.lang.Object listenerIID) throws java.io.IOException{
		super.addListener(name,listener,listenerIID);
	}

	public  void removeListener(java.lang.String name, java.lang.Object listener) throws java.io.IOException{
		super.removeListener(name,listener);
	}
	/**
	 * Reads a property with no arguments; lookup failures surface as NoSuchFieldException.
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
	 * One argument named "rhs", replaced by the missing-parameter marker when null, sent with the
	 * property-get flag.
	 */
	public  java.lang.Object getPropertyByName(java.lang.String name, java.lang.Object rhs) throws java.lang.NoSuchFieldException,java.io.IOException,com.linar.jintegra.AutomationException {	
		com.linar.jintegra.Variant[] wrappers=new com.linar.jintegra.Variant[1];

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
	 * Argument names follow array index, so values of length 2 produce p0 and p1; null entries are
	 * sent as omitted arguments.
	 */
	public  java.lang.Object invokeMethodByName(java.lang.String name, java.lang.Object[] values) throws java.lang.NoSuchMethodException,java.io.IOException, com.linar.jintegra.AutomationException    {
		com.linar.jintegra.Variant[] wrappers=new com.linar.jintegra.Variant[values.length];
		for (int n = 0; n < values.length; n++) {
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
			// Keeps this method's contract by rethrowing lookup failure as NoSuchMethodException
			// with the method name in the message.
			throw new java.lang.NoSuchMethodException("There is no method called "+name);
		}
	}


    /**
     * Dispatch id 1 with subscription id, status code and row set in that order; a null theEvent
     * throws NullPointerException before the remote call.
     */
    public  void onStatus( _IILXStatusListenerAutoOnStatusEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException {
	invoke("onStatus", 1, 1L, new Variant[] {
new com.linar.jintegra.Variant("theEvent.lSubscriptionId", 3,theEvent.lSubscriptionId),
new com.linar.jintegra.Variant("theEvent.lStatusCode", 3,theEvent.lStatusCode),
new com.linar.jintegra.Variant("theEvent.pIILXRowSet", 9,theEvent.pIILXRowSet)
});
}
}
