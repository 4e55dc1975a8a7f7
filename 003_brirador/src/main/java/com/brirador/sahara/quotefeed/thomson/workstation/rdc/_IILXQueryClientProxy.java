/*
 * Forwards query client callbacks to a COM object through J-Integra's late-bound Dispatch.
 * onComplete and onError copy their event's fields into Variant arguments and invoke fixed
 * dispatch ids 1 and 2. These ids match DISPID_1_NAME and DISPID_2_NAME in _IILXQueryClient. The
 * generic by-name methods resolve a dispatch id on every call instead. The static block registers
 * the class for its interface id on first load, before any instance exists.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.Variant;

public class _IILXQueryClientProxy extends Dispatch implements _IILXQueryClient, java.io.Serializable {
	

	/**
	 * Connects to a named server under the same interface id text as _IILXQueryClient.IID.
	 */
	public _IILXQueryClientProxy (java.lang.String server,java.lang.String authority,com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException,java.io.IOException {
		super(server,"00020400-0000-0000-C000-000000000046",authority,authInfo);
	}

	protected _IILXQueryClientProxy (java.lang.String server,java.lang.String progid,java.lang.String authority,com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException {
		super(server,progid,authority,authInfo);
	}

	/**
	 * Wraps an existing object instead of opening a server connection.
	 */
	public _IILXQueryClientProxy(java.lang.Object delegate) throws java.io.IOException {
		super(delegate,"00020400-0000-0000-C000-000000000046");
	}

	protected _IILXQueryClientProxy(java.lang.Object delegate,java.lang.String iid) throws java.io.IOException {
		super(delegate,iid);
	}

	public _IILXQueryClientProxy() {}	

	protected java.lang.String getJintegraVersion() { return "1.6.0"; }

	public static final java.lang.Class targetClass;
	static final int xxDummy = 0;

	static {
		// Called before the registration so its setup precedes InterfaceDesc.add, which maps the
		// query client interface id to this proxy class.
		JIntegraInit.init();
		targetClass = _IILXQueryClient.class;
		InterfaceDesc.add("becad8f9-e4eb-11d1-90da-00c04f948ee4",_IILXQueryClientProxy.class,null,0,null);
	}

	public  void addListener(java.lang.String name, java.lang.Object listener,java.lang.Object listenerIID) throws java.io.IOException{
		super.addListener(name,listener,listenerIID);
	}

	public  void removeListener(java.lang.String name, java.lang.Object listener) throws java.io.IOException{
		super.removeListener(name,listener);
	}
	/**
	 * No arguments, property-get flag, with the name resolved per call; the Variant result is
	 * unwrapped before returning.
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
	 * Sends rhs as one argument, or the missing-parameter marker when rhs is null, still under the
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
	 * Builds arguments p0 to p(n-1) from values, turning nulls into missing-parameter markers; a
	 * null array throws NullPointerException before any call.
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
			// Reports a failed name lookup as a missing method rather than a missing field.
			throw new java.lang.NoSuchMethodException("There is no method called "+name);
		}
	}


    /**
     * Dispatch id 1: sends the request id, then the row set; the fields are read directly from the
     * event in this package.
     */
    public  void onComplete( _IILXQueryClientOnCompleteEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException {
	invoke("onComplete", 1, 1L, new Variant[] {
new com.linar.jintegra.Variant("theEvent.lRequestId", 3,theEvent.lRequestId),
new com.linar.jintegra.Variant("theEvent.pIILXRowSet", 9,theEvent.pIILXRowSet)
});
}
    /**
     * Dispatch id 2: sends request id, error code and row set in that order; a null theEvent fails
     * with NullPointerException before the remote call.
     */
    public  void onError( _IILXQueryClientOnErrorEvent theEvent) throws java.io.IOException, com.linar.jintegra.AutomationException {
	invoke("onError", 2, 1L, new Variant[] {
new com.linar.jintegra.Variant("theEvent.lRequestId", 3,theEvent.lRequestId),
new com.linar.jintegra.Variant("theEvent.lErrorCode", 3,theEvent.lErrorCode),
new com.linar.jintegra.Variant("theEvent.pIILXRowSet", 9,theEvent.pIILXRowSet)
});
}
}
