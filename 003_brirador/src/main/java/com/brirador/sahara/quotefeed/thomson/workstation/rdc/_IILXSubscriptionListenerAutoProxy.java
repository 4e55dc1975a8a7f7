/*
 * Lets Java code drive a COM automation object that receives subscription callbacks, turning Java
 * calls into dispatch invocations through the Dispatch base class. A constructor first binds the
 * proxy to a remote object or wraps an existing reference. The typed onComplete, onData and
 * onError methods then pack an event's fields into a Variant array and invoke a fixed dispatch id.
 * The generic accessors instead look the id up by name on every call. Listener registration is
 * passed straight to the base class.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

public class _IILXSubscriptionListenerAutoProxy
	 extends Dispatch
	 implements _IILXSubscriptionListenerAuto, Serializable {

	public static final Class targetClass = _IILXSubscriptionListenerAuto.class;

	static {
		// Runs once when the class loads, ahead of registering this proxy class under the
		// interface id on the next line.
		JIntegraInit.init();
		InterfaceDesc.add("b7541662-1768-11d2-8319-0000c03773ef", _IILXSubscriptionListenerAutoProxy.class, null, 0, null);
	}

   protected String getJintegraVersion() {
      return  "1.6.0";
   }

	/**
	 Connects to a remote machine with authentication.
	 @param remoteHost The name or IP address of the remote machine.
	 */
	public _IILXSubscriptionListenerAutoProxy(final String remoteHost, final String progId, AuthInfo securityInfo) throws UnknownHostException, IOException {
		// Connects to the object named by progId on remoteHost, asking for a fixed interface id
		// that the wrapping constructor also uses by default.
		super(remoteHost, "00020400-0000-0000-C000-000000000046", progId, securityInfo);
	}

    public _IILXSubscriptionListenerAutoProxy() {
    }

	/**
	 Wraps a COM IUnknown*
	 @param unk The wrapped IUnknown*
	 */
	public _IILXSubscriptionListenerAutoProxy(Object unk) throws IOException {
		// Wraps an existing object reference under the same default interface id. The protected
		// constructor below lets a subclass choose another id.
		super(unk, "00020400-0000-0000-C000-000000000046");
	}
    protected _IILXSubscriptionListenerAutoProxy(Object unk, String useDIID) throws IOException {
        super(unk, useDIID);
    }

    protected _IILXSubscriptionListenerAutoProxy(String remoteMachine, String progid, String clsid, AuthInfo ai)
        throws IOException {
        super(remoteMachine,progid,clsid,ai);
    }


// Event processing
   /**
	@see com.linar.jintegra.Dispatch#addListener(String,Object,Object)
	*/
	public void addListener(String event, Object listener, Object helper) throws IOException {
	  // Passes the event name, listener and helper straight to the base class without filtering.
	  super.addListener(event, listener, helper);
	}
   /**
	@see com.linar.jintegra.Dispatch#removeListener(String,Object)
	*/
	public void removeListener(String event, Object listener) throws IOException {
	  super.removeListener(event, listener);
	}


/*
 *  Generic Property access
 */
	public Object  getPropertyByName(String propertyName) throws NoSuchFieldException, IOException, AutomationException {
      Variant arg[] = new Variant[0];
      int dispId = super.getDispatchIdOfName(propertyName);
	  // The id is resolved by name on every call, not cached. This path passes 2 where the method
	  // paths pass 1, and it returns the variant value of the result.
	  return(super.invoke(propertyName, dispId, 2L, arg).getVARIANT());
	}

	/**
	 * Same read as above, but sends value as one argument named rhs.
	 */
	public Object  getPropertyByName(String propertyName,Object value) throws NoSuchFieldException, IOException, AutomationException {
      Variant arg[] = new Variant[1];
      // a null value is passed as an error variant holding DISP_E_PARAMNOTFOUND (omitted argument)
      arg[0] = (value == null)? new Variant("rhs", 10, 2147614724L)
                             : new Variant("rhs", 12, value);
      int dispId = super.getDispatchIdOfName(propertyName);
	  return(super.invoke(propertyName, dispId, 2L, arg).getVARIANT());
	}
/*
 *  Generic Method access
 */

	public Object invokeMethodByName(String methodName,Object[] params) throws NoSuchMethodException, IOException, AutomationException {
      // Each parameter gets one Variant, named p0, p1 and so on in array order. A null params
      // array throws NullPointerException here, before any lookup. For example, {"abc", null}
      // gives p0 holding abc and p1 sent as an omitted argument.
      Variant arg[] = new Variant[params.length];
      for (int i = 0; i < params.length; i++) {
         arg[i] = (params[i] == null)? new Variant("p" + i , 10, 2147614724L)
                                     : new Variant("p" + i , 12, params[i]);
      }
      try {
	    // The name lookup signals an unknown name with NoSuchFieldException. The catch below
	    // rethrows it as NoSuchMethodException, so callers see a method-style failure.
	    int dispId = super.getDispatchIdOfName(methodName);
	    return(super.invoke(methodName, dispId, 1L, arg).getVARIANT());
	  } catch (NoSuchFieldException nse) {
	    throw new NoSuchMethodException("There is no method called " + methodName);
	  }
	}

	/*----- Method: onComplete --------------------------*/
	public void onComplete(_IILXSubscriptionListenerAutoOnCompleteEvent theEvent) throws IOException, AutomationException {
	// Reads the event's package-private fields directly, so init must already have run. The
	// argument order must match the callee's parameter order.
	Variant[] _autoPrms_1 = new Variant[2];
		_autoPrms_1[0] = new Variant("theEvent.lSnapShotId", 3, theEvent.lSnapShotId);
		_autoPrms_1[1] = new Variant("theEvent.pIILXRowSet", 9, theEvent.pIILXRowSet);

	// Invokes by the fixed dispatch id 1 with no name lookup. onData and onError below use ids 2
	// and 3 the same way.
	invoke("onComplete", 1, 1L, _autoPrms_1);

	}
	/*----- Method: onData --------------------------*/
	public void onData(_IILXSubscriptionListenerAutoOnDataEvent theEvent) throws IOException, AutomationException {
	Variant[] _autoPrms_2 = new Variant[2];
		// The int field and the row set are sent with different type codes that follow their Java
		// types.
		_autoPrms_2[0] = new Variant("theEvent.lSubscriptionId", 3, theEvent.lSubscriptionId);
		_autoPrms_2[1] = new Variant("theEvent.pIILXRowSet", 9, theEvent.pIILXRowSet);

	invoke("onData", 2, 1L, _autoPrms_2);

	}
	/*----- Method: onError --------------------------*/
	public void onError(_IILXSubscriptionListenerAutoOnErrorEvent theEvent) throws IOException, AutomationException {
	Variant[] _autoPrms_3 = new Variant[3];
		_autoPrms_3[0] = new Variant("theEvent.lSubscriptionId", 3, theEvent.lSubscriptionId);
		// The error code sits between the subscription id and the row set, giving three positional
		// arguments for dispatch id 3.
		_autoPrms_3[1] = new Variant("theEvent.lErrorCode", 3, theEvent.lErrorCode);
		_autoPrms_3[2] = new Variant("theEvent.pIILXRowSet", 9, theEvent.pIILXRowSet);

	invoke("onError", 3, 1L, _autoPrms_3);

	}

	static final int xxDummy = 0;
}
