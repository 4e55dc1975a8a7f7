/*
 * Forwards status notifications from Java to a COM automation object through the Dispatch base
 * class. After a constructor binds it to a remote object or wraps an existing reference, onStatus
 * packs the event's channel name, status code and row set into three positional Variants and
 * invokes the fixed dispatch id 1. The generic property and method accessors instead resolve a
 * dispatch id from a name on every call. Listener registration is handed to the base class
 * unchanged.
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

public class _lIILXSubscriberListenerAutoProxy
	 extends Dispatch
	 implements _lIILXSubscriberListenerAuto, Serializable {

	public static final Class targetClass = _lIILXSubscriberListenerAuto.class;

	static {
		// Runs once at class load, before this proxy class is registered under the interface id on
		// the next line.
		JIntegraInit.init();
		InterfaceDesc.add("613c2393-d9ef-11d1-8316-0000c03773ef", _lIILXSubscriberListenerAutoProxy.class, null, 0, null);
	}

   protected String getJintegraVersion() {
      return  "1.6.0";
   }

	/**
	 Connects to a remote machine with authentication.
	 @param remoteHost The name or IP address of the remote machine.
	 */
	public _lIILXSubscriberListenerAutoProxy(final String remoteHost, final String progId, AuthInfo securityInfo) throws UnknownHostException, IOException {
		// Binds to progId on remoteHost using the fixed default interface id, which it shares with
		// the wrapping constructor.
		super(remoteHost, "00020400-0000-0000-C000-000000000046", progId, securityInfo);
	}

    public _lIILXSubscriberListenerAutoProxy() {
    }

	/**
	 Wraps a COM IUnknown*
	 @param unk The wrapped IUnknown*
	 */
	public _lIILXSubscriberListenerAutoProxy(Object unk) throws IOException {
		super(unk, "00020400-0000-0000-C000-000000000046");
	}
    /**
     * Lets a subclass wrap a reference under an interface id of its own choosing instead of the
     * default.
     */
    protected _lIILXSubscriberListenerAutoProxy(Object unk, String useDIID) throws IOException {
        super(unk, useDIID);
    }

    protected _lIILXSubscriberListenerAutoProxy(String remoteMachine, String progid, String clsid, AuthInfo ai)
        throws IOException {
        super(remoteMachine,progid,clsid,ai);
    }


// Event processing
   /**
	@see com.linar.jintegra.Dispatch#addListener(String,Object,Object)
	*/
	public void addListener(String event, Object listener, Object helper) throws IOException {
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
      // No arguments are sent. An unknown name fails in this lookup with NoSuchFieldException,
      // before any invoke happens.
      int dispId = super.getDispatchIdOfName(propertyName);
	  return(super.invoke(propertyName, dispId, 2L, arg).getVARIANT());
	}

	/**
	 * Sends value as the single argument rhs, with the same 2 used for the plain read. The id is
	 * again resolved by name first.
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
      // Parameters become Variants named p0, p1 and so on, in order. An empty array invokes with
      // no arguments, and a null array throws NullPointerException here.
      Variant arg[] = new Variant[params.length];
      for (int i = 0; i < params.length; i++) {
         arg[i] = (params[i] == null)? new Variant("p" + i , 10, 2147614724L)
                                     : new Variant("p" + i , 12, params[i]);
      }
      try {
	    int dispId = super.getDispatchIdOfName(methodName);
	    return(super.invoke(methodName, dispId, 1L, arg).getVARIANT());
	  } catch (NoSuchFieldException nse) {
	    // Converts the lookup's NoSuchFieldException, so method callers get a
	    // NoSuchMethodException that names the method.
	    throw new NoSuchMethodException("There is no method called " + methodName);
	  }
	}

	/*----- Method: onStatus --------------------------*/
	public void onStatus(_lIILXSubscriberListenerAutoOnStatusEvent theEvent) throws IOException, AutomationException {
	// The event's fields are read directly, so init must have run first; otherwise null, 0 and
	// null are sent.
	Variant[] _autoPrms_1 = new Variant[3];
		// The string, the int and the row set each get the type code for their Java type, in the
		// order the callee's parameters expect.
		_autoPrms_1[0] = new Variant("theEvent.bstrChannalName", 8, theEvent.bstrChannalName);
		_autoPrms_1[1] = new Variant("theEvent.lStatusCode", 3, theEvent.lStatusCode);
		_autoPrms_1[2] = new Variant("theEvent.pIILXRowSet", 9, theEvent.pIILXRowSet);

	// Uses the fixed id 1 with no name lookup, matching DISPID_1_NAME in the interface.
	invoke("onStatus", 1, 1L, _autoPrms_1);

	}

	static final int xxDummy = 0;
}
