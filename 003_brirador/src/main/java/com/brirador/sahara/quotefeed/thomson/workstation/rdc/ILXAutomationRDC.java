/*
 * Wraps one IILXAutomationRDC proxy and forwards every interface call to it. The proxy is created
 * either by naming a host, which defaults to localhost, or by adopting an existing dispatch
 * object, including one found through getActiveObject or a moniker. Typed methods catch
 * AutomationException and refill its stack trace before rethrowing it, so the trace starts in this
 * wrapper; IOException passes through untouched. Identity, hashing and release all act on that
 * same proxy.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

public class ILXAutomationRDC implements com.linar.jintegra.RemoteObjRef,IILXAutomationRDC {
    /**
     * This class ID is used both to create the COM object on a host and to look up a running
     * instance.
     */
    private static final String CLSID="b3d28f38-2264-11d2-90ec-00c04f948ee4";
    /**
     * Transient, so Java serialization skips it. The constructors set it, and release leaves it in
     * place.
     */
    private transient IILXAutomationRDCProxy d_IILXAutomationRDCProxy=null;
    protected String getJintegraVersion() {
        return "1.6.0";
    }
	/**
	 * Returns the same proxy as getJintegraDispatch, typed as the interface.
	 */
	public IILXAutomationRDC getAsIILXAutomationRDC() {
        return d_IILXAutomationRDCProxy;
    }
	/**
	 * Compares the proxy itself with obj. With no proxy the result is false, and hashCode returns
	 * 0 in the same case, so the two stay consistent.
	 */
	public boolean equals(Object obj) {
        return (getJintegraDispatch()==null?false:getJintegraDispatch().equals(obj));
    }
	public int hashCode() {
        return (getJintegraDispatch()==null?0:getJintegraDispatch().hashCode());
    }
	/**
	 * Attaches to an already running instance registered under CLSID instead of creating a new
	 * one; the result is built through the Object constructor.
	 */
	public static ILXAutomationRDC getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException {
		return new ILXAutomationRDC(com.linar.jintegra.Dispatch.getActiveObject(CLSID));
	}
	public static ILXAutomationRDC bindUsingMoniker(String name) throws com.linar.jintegra.AutomationException, java.io.IOException {
		return new ILXAutomationRDC(com.linar.jintegra.Dispatch.bindUsingMoniker(name));
	}
	public com.linar.jintegra.Dispatch getJintegraDispatch() { return d_IILXAutomationRDCProxy; }
	/**
	 * Delegates to the host constructor with localhost.
	 */
	public ILXAutomationRDC() throws java.io.IOException, java.net.UnknownHostException { this("localhost"); }
    public ILXAutomationRDC(String newHost) throws java.io.IOException, java.net.UnknownHostException {
		// Only the class ID and host are supplied here; the last argument is passed as null.
		d_IILXAutomationRDCProxy=new IILXAutomationRDCProxy(CLSID,newHost,null);
    }
	public ILXAutomationRDC(Object iDispatch) throws java.io.IOException {
		d_IILXAutomationRDCProxy=new IILXAutomationRDCProxy(iDispatch);
	}
	/**
	 * Hands the proxy to the Cleaner. The field still points to it afterwards, so calls made after
	 * release still go to that proxy.
	 */
	public void release() { com.linar.jintegra.Cleaner.release(d_IILXAutomationRDCProxy); }
	/**
	 * Both exception types have their stack traces refilled here, so a lookup failure points into
	 * this wrapper rather than into the proxy.
	 */
	public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
		try { return d_IILXAutomationRDCProxy.getPropertyByName(name); }
		catch (com.linar.jintegra.AutomationException comException) { comException.fillInStackTrace(); throw comException; }
		catch  (NoSuchFieldException ex) { ex.fillInStackTrace(); throw ex; }
	}

	public Object getPropertyByName(String name, Object value) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
		try { return d_IILXAutomationRDCProxy.getPropertyByName(name, value); }
		catch (com.linar.jintegra.AutomationException comException) { comException.fillInStackTrace(); throw comException; }
		catch  (NoSuchFieldException ex) { ex.fillInStackTrace(); throw ex; }
	}

	/**
	 * Unlike the property helpers, this passes exceptions through unchanged, so they keep the
	 * traces recorded inside the proxy.
	 */
	public Object invokeMethodByName(String name, Object[] args) throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException {
        return d_IILXAutomationRDCProxy.invokeMethodByName(name,args);
    }
	/**
	 * All arguments, including the lReserved array, go to the proxy unchanged, and the returned
	 * status object comes back from the proxy as is.
	 */
	public IILXStatus init(String bstrInit,String bstrUserId,String bstrPassword,int[] lReserved)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { return d_IILXAutomationRDCProxy.init(bstrInit,bstrUserId,bstrPassword,lReserved); }
		catch (com.linar.jintegra.AutomationException comException) {
			// fillInStackTrace resets the trace to this point before the same exception object is
			// rethrown; its type and message are kept.
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public IILXAutomationChannelManager getChannelManager()
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { return d_IILXAutomationRDCProxy.getChannelManager(); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public IILXAutomationQuery createQuery()
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { return d_IILXAutomationRDCProxy.createQuery(); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public IILXSynchQuery createSynchQuery()
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { return d_IILXAutomationRDCProxy.createSynchQuery(); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public IILXEntitlement getEntitlement()
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { return d_IILXAutomationRDCProxy.getEntitlement(); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	/**
	 * plStatus is the caller's own array, so any value the proxy stores in it reaches the caller
	 * along with the returned row set.
	 */
	public IILXRowSet getStatus(int lKey,int[] plStatus)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { return d_IILXAutomationRDCProxy.getStatus(lKey,plStatus); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public IILXDataDictionary getDataDictionary()
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { return d_IILXAutomationRDCProxy.getDataDictionary(); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public IILXRowSet getGlobalProperty(int lWhich)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { return d_IILXAutomationRDCProxy.getGlobalProperty(lWhich); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public String getErrorText(int lError)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { return d_IILXAutomationRDCProxy.getErrorText(lError); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	/**
	 * Void methods follow the same catch-and-rethrow shape, with no result to pass back.
	 */
	public void invokeHouseKeeping()
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXAutomationRDCProxy.invokeHouseKeeping(); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public void reInit()
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXAutomationRDCProxy.reInit(); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public IILXPortfolioMgt getPortfolioMgt()
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { return d_IILXAutomationRDCProxy.getPortfolioMgt(); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public IILXSymListManager getSymListManager()
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { return d_IILXAutomationRDCProxy.getSymListManager(); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	/**
	 * This is the last of the forwarding methods; like the others, it adds no checks of its own on
	 * the way to the proxy.
	 */
	public ITFFormatter getTFFormatter()
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { return d_IILXAutomationRDCProxy.getTFFormatter(); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}

}
