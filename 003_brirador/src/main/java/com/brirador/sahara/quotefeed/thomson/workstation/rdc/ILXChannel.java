/*
 * Presents a COM channel object to Java through two proxies built over the same target. The
 * channel proxy carries every forwarded call as well as identity and hashing, while the automation
 * channel proxy is reachable only through getAsIILXAutomationChannel. Construction by host creates
 * the channel proxy first and then builds the second proxy on top of it; construction from a
 * dispatch object builds both from that object. The methods cover publisher and subscriber
 * registration, subscriptions, snapshots, updates and acknowledgements, and each one refills an
 * AutomationException's trace at this layer before rethrowing it. release frees both proxies.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

public class ILXChannel implements com.linar.jintegra.RemoteObjRef,IILXChannel {
    /**
     * This class ID is used both for creating the channel on a host and for finding a running one.
     */
    private static final String CLSID="6d329293-da1f-11d1-8316-0000c03773ef";
	/**
	 * Both proxy fields are transient, so Java serialization skips them; the constructors set the
	 * two together.
	 */
	private transient IILXChannelProxy d_IILXChannelProxy=null;
    /**
     * Not used by equals, hashCode or getJintegraDispatch, which rely on the channel proxy alone.
     */
    private transient IILXAutomationChannelProxy d_IILXAutomationChannelProxy=null;
    protected String getJintegraVersion() {
        return "1.6.0";
    }
	public IILXChannel getAsIILXChannel() {
        return d_IILXChannelProxy;
    }
	public IILXAutomationChannel getAsIILXAutomationChannel() {
        return d_IILXAutomationChannelProxy;
    }
	/**
	 * Equality and hashing use only the channel proxy. With no proxy, equals is false and hashCode
	 * is 0.
	 */
	public boolean equals(Object obj) {
        return (getJintegraDispatch()==null?false:getJintegraDispatch().equals(obj));
    }
	public int hashCode() {
        return (getJintegraDispatch()==null?0:getJintegraDispatch().hashCode());
    }
	/**
	 * Wraps a running instance found by CLSID. Because it goes through the Object constructor,
	 * both proxies are built from that one dispatch object.
	 */
	public static ILXChannel getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException {
		return new ILXChannel(com.linar.jintegra.Dispatch.getActiveObject(CLSID));
	}
	public static ILXChannel bindUsingMoniker(String name) throws com.linar.jintegra.AutomationException, java.io.IOException {
		return new ILXChannel(com.linar.jintegra.Dispatch.bindUsingMoniker(name));
	}
	/**
	 * The identity reported to the runtime is the channel proxy, not the automation one.
	 */
	public com.linar.jintegra.Dispatch getJintegraDispatch() { return d_IILXChannelProxy; }
	public ILXChannel() throws java.io.IOException, java.net.UnknownHostException { this("localhost"); }
    public ILXChannel(String newHost) throws java.io.IOException, java.net.UnknownHostException {
		d_IILXChannelProxy=new IILXChannelProxy(CLSID,newHost,null);
        // The automation proxy is built from the channel proxy, so this line must follow the one
        // above it; swapping them would pass the still-null field.
        d_IILXAutomationChannelProxy=new IILXAutomationChannelProxy(d_IILXChannelProxy);
    }
	public ILXChannel(Object iDispatch) throws java.io.IOException {
		d_IILXChannelProxy=new IILXChannelProxy(iDispatch);
        // Here both proxies are built directly from the same dispatch object, rather than one from
        // the other.
        d_IILXAutomationChannelProxy=new IILXAutomationChannelProxy(iDispatch);
	}
    /**
     * Releases the channel proxy first and then the automation proxy; both fields keep their
     * references afterwards.
     */
    public void release() { com.linar.jintegra.Cleaner.release(d_IILXChannelProxy); com.linar.jintegra.Cleaner.release(d_IILXAutomationChannelProxy); }
	/**
	 * Property lookups go only through the channel proxy, and both exception types get a fresh
	 * trace here.
	 */
	public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
		try { return d_IILXChannelProxy.getPropertyByName(name); }
		catch (com.linar.jintegra.AutomationException comException) { comException.fillInStackTrace(); throw comException; }
		catch  (NoSuchFieldException ex) { ex.fillInStackTrace(); throw ex; }
	}

	public Object getPropertyByName(String name, Object value) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
		try { return d_IILXChannelProxy.getPropertyByName(name, value); }
		catch (com.linar.jintegra.AutomationException comException) { comException.fillInStackTrace(); throw comException; }
		catch  (NoSuchFieldException ex) { ex.fillInStackTrace(); throw ex; }
	}

	/**
	 * Exceptions from the name-based call are not wrapped, so their traces still point inside the
	 * proxy.
	 */
	public Object invokeMethodByName(String name, Object[] args) throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException {
        return d_IILXChannelProxy.invokeMethodByName(name,args);
    }
	/**
	 * lChannelRunID is the caller's own array, so anything the proxy writes into it is visible to
	 * the caller; the listener object is handed over unchanged.
	 */
	public void registerSubscriber(int lChannelID,int[] lChannelRunID,String bstrChannelName,IILXSubscriberListener pSubscriber)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy.registerSubscriber(lChannelID,lChannelRunID,bstrChannelName,pSubscriber); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public void unRegisterSubscriber(int lChannelID)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy.unRegisterSubscriber(lChannelID); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	/**
	 * The two trace methods take no arguments and return nothing; they only forward to the channel
	 * proxy.
	 */
	public void _TraceRefCount()
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy._TraceRefCount(); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public void _TraceModuldLockCount()
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy._TraceModuldLockCount(); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	/**
	 * Unlike registerSubscriber, this method takes the channel ID as an int array, which is handed
	 * over by reference so that any value the proxy places in it reaches the caller.
	 */
	public void registerPublisher(int[] lChannelID,String bstrChannelName,IILXPublisherListener pPublisher)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy.registerPublisher(lChannelID,bstrChannelName,pPublisher); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public void unRegisterPublisher(int lQueueID)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy.unRegisterPublisher(lQueueID); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	/**
	 * The listener, sync flag and pvarUserData pass through untouched; lKey is the caller's own
	 * array, so keys written into it are seen by the caller.
	 */
	public void subscribe(int lQueueID,String bstrSymbol,IILXSubscriptionListener ppSubListner,int nSyncFlag,Object pvarUserData,int[] lKey)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy.subscribe(lQueueID,bstrSymbol,ppSubListner,nSyncFlag,pvarUserData,lKey); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public void unSubscribe(int lQueueID,int lKey)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy.unSubscribe(lQueueID,lKey); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public void getSnapShot(int lQueueID,int lKey,IILXSubscriptionListener pSubscriber)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy.getSnapShot(lQueueID,lKey,pSubscriber); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	/**
	 * The row set is passed straight to the proxy, and this wrapper neither inspects nor changes
	 * it.
	 */
	public void publishSnapshot(int lQueueID,int lKey,IILXWritableRowSet pSnapshot)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy.publishSnapshot(lQueueID,lKey,pSnapshot); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public void publishUpdate(int lQueueID,IILXWritableRowSet pUpdate)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy.publishUpdate(lQueueID,pUpdate); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public void sendAcknowldegment(int lQueueID,int lKey,Object pvarUserData)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy.sendAcknowldegment(lQueueID,lKey,pvarUserData); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	/**
	 * Neither the reason code nor the row set is checked here, so any null or out-of-range value
	 * reaches the proxy as given.
	 */
	public void sendAcknowledgmentError(int lQueueID,int lKey,int lReasonCode,IILXWritableRowSet pError)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy.sendAcknowledgmentError(lQueueID,lKey,lReasonCode,pError); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public IILXRowSet getMetaData()
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { return d_IILXChannelProxy.getMetaData(); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	/**
	 * Returns the proxy's result as is; this is the interface type that publishSnapshot,
	 * publishUpdate and sendAcknowledgmentError accept.
	 */
	public IILXWritableRowSet getWritableRowSet()
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { return d_IILXChannelProxy.getWritableRowSet(); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public String getName()
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { return d_IILXChannelProxy.getName(); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	/**
	 * This method and setLayoutType both take a queue ID first and only forward to the proxy, with
	 * no validation of the count or the path.
	 */
	public void setResponceCount(int lQueueID,int lCount)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy.setResponceCount(lQueueID,lCount); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public void setLayoutType(int lQueueID,String bstrLayoutPath)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy.setLayoutType(lQueueID,bstrLayoutPath); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	/**
	 * Takes the same parameter list as subscribe but forwards to a different proxy method; its
	 * lKey array is likewise shared with the caller.
	 */
	public void groupSubscribe(int lQueueID,String bstrSymbol,IILXSubscriptionListener ppSubListner,int nSyncFlag,Object pvarUserData,int[] lKey)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy.groupSubscribe(lQueueID,bstrSymbol,ppSubListner,nSyncFlag,pvarUserData,lKey); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public void getNext(int lChannelID,int nKey,String bstrSymbol)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy.getNext(lChannelID,nKey,bstrSymbol); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public void getPrev(int lChannelID,int nKey,String bstrSymbol)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy.getPrev(lChannelID,nKey,bstrSymbol); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	public void flush()
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy.flush(); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	/**
	 * Like getNext and getPrev, it names the target by channel ID, key and symbol, and it adds an
	 * nFlags value that is passed on unchanged.
	 */
	public void getSnapShotEx(int nChannelID,int nKey,String bstrSymbol,int nFlags)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy.getSnapShotEx(nChannelID,nKey,bstrSymbol,nFlags); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	/**
	 * Combines a listener, user data and a key array; as with subscribe, lKey is the caller's own
	 * array.
	 */
	public void flushExt(int lQueueID,IILXSubscriptionListener ppSubListner,Object pvarUserData,int[] lKey)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy.flushExt(lQueueID,ppSubListner,pvarUserData,lKey); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}
	/**
	 * The last forwarding method passes pErrData on as a plain Object, and, as everywhere in this
	 * class, IOException is not caught.
	 */
	public void batchUnsubscribe(int nChannelID,int lKey,Object pErrData)
		throws java.io.IOException, com.linar.jintegra.AutomationException {
		try { d_IILXChannelProxy.batchUnsubscribe(nChannelID,lKey,pErrData); }
		catch (com.linar.jintegra.AutomationException comException) {
			comException.fillInStackTrace();
			throw comException;
		}
	}

}
