/*
 * Java-side proxy that forwards every call on a channel to a COM object through the J-Integra
 * Dispatch base class. The static initializer registers descriptions of twenty members under the
 * channel interface id. Each typed method then calls vtblInvoke with the same member name, a
 * vtable slot from 7 to 26 in description order, and its arguments boxed into an Object array that
 * ends with a one-element out array. Methods that return a subscriber, subscription, publisher,
 * row set or name read it back from that array's only element. Late-bound helpers at the end
 * instead resolve a dispatch id by name on each call and pass Variant-wrapped arguments.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.Serializable;

/**
 * Typed implementation of IILXAutomationChannel; all state beyond the Dispatch base is static and
 * shared by every instance, so only the per-object COM binding differs between proxies.
 */
public class IILXAutomationChannelProxy extends Dispatch implements IILXAutomationChannel, Serializable {

	/**
	 * Class caches that start null and are set by the first ternary in the static block that finds
	 * them empty; later mentions of the same type reuse the cached object instead of calling
	 * classForName again.
	 */
	static Class intArrayClass;
	static Class stringClass;
	static Class objectClass;
	static Class writableRowSetClass;

	/**
	 * Caches for the channel interface and the proxy classes of related interfaces, each resolved
	 * from its fully qualified name through classForName, so a class that cannot be found makes
	 * class initialization fail with NoClassDefFoundError.
	 */
	static Class channelInterfaceClass;
	static Class channelProxyClass;
	static Class subscriberProxyClass;
	static Class subscriptionProxyClass;
	static Class publisherProxyClass;
	static Class rowSetProxyClass;
	static Class writableRowSetProxyClass;

	//A reference to the Class object associated with the interface that this
	// dispatch class
	//wraps.
	public static final java.lang.Class targetClass;
	
	static {
		// Runs before targetClass is resolved and before the interface description is registered,
		// so library setup is in place ahead of both.
		JIntegraInit.init();
		// Resolves the wrapped interface by name through the channelInterfaceClass cache; later
		// code that reads channelInterfaceClass gets this same object.
		targetClass = (channelInterfaceClass == null ? (channelInterfaceClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXAutomationChannel")) : channelInterfaceClass);
		// Registers this proxy class and its member table under the interface id that the public
		// constructors also pass to the base, with 7 as the first vtable slot. Member order must
		// stay in step with the slot numbers in the methods below, which count up from 7 one per
		// entry, and each MemberDesc name must equal the string that method passes to vtblInvoke.
		// In every entry the Param list has exactly one more element than the Class list: the
		// extra last element describes the returned value and is blank-named where the Java method
		// is void. Reference-typed Params name the proxy class used for that interface.
		InterfaceDesc.add("a13f0082-0b92-11d2-8319-0000c03773ef", (channelProxyClass == null ? (channelProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXAutomationChannelProxy")) : channelProxyClass), null, 7,
		                  new MemberDesc[] {
		          new MemberDesc("registerSubscriber",
		                         new Class[] {
		                         	int.class,
		                         	(intArrayClass == null ? (intArrayClass = classForName("[I")) : intArrayClass),
		                         	(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass) },
		                         new Param[] {
		                         	new Param("lRDCID", 3, 2, 8, null, null),
		                         	new Param("lpSubscriberId", 16387, 4, 8, null, null),
		                         	new Param("bstrSubscriberName", 8, 2, 8, null, null),
		                         	new Param("ppIILXSubscriber", 29, 20, 4, "c6311a74-d9e8-11d1-8316-0000c03773ef", (subscriberProxyClass == null ? (subscriberProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSubscriberProxy")) : subscriberProxyClass)) }),
		          new MemberDesc("unRegisterSubscriber",
		                         new Class[] { int.class },
		                         new Param[] {
		                         	new Param("lSubscriberId", 3, 2, 8, null, null),
		                         	new Param("", 24, 0, 8, null, null) }),
		          new MemberDesc("subscribe",
		                         new Class[] {
		                         	int.class,
		                         	(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass),
		                         	int.class,
		                         	(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass),
		                         	(intArrayClass == null ? (intArrayClass = classForName("[I")) : intArrayClass) },
		                         new Param[] {
		                         	new Param("lSubscriberId", 3, 2, 8, null, null),
		                         	new Param("bstrSubscriptionFilter", 8, 2, 8, null, null),
		                         	new Param("bSnapshot", 3, 2, 8, null, null),
		                         	new Param("vUserData", 12, 2, 8, null, null),
		                         	new Param("lpSubscriptionId", 16387, 4, 8, null, null),
		                         	new Param("ppIILXSubscription", 29, 20, 4, "3d057fa2-ff0a-11d1-8319-0000c03773ef", (subscriptionProxyClass == null ? (subscriptionProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSubscriptionProxy")) : subscriptionProxyClass)) }),
		          new MemberDesc("unSubscribe",
		                         new Class[] {
		                         	int.class,
		                         	int.class },
		                         new Param[] {
		                         	new Param("lSubscriberId", 3, 2, 8, null, null),
		                         	new Param("lSubscriptionId", 3, 2, 8, null, null),
		                         	new Param("", 24, 0, 8, null, null) }),
		          new MemberDesc("registerPublisher",
		                         new Class[] {
		                         	(intArrayClass == null ? (intArrayClass = classForName("[I")) : intArrayClass),
		                         	(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass) },
		                         new Param[] {
		                         	new Param("lpPublisherId", 16387, 4, 8, null, null),
		                         	new Param("bstrPublisherName", 8, 2, 8, null, null),
		                         	new Param("ppIILXPublisher", 29, 20, 4, "e24c2ad2-06b2-11d2-8319-0000c03773ef", (publisherProxyClass == null ? (publisherProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXPublisherProxy")) : publisherProxyClass)) }),
		          new MemberDesc("getMetaData",
		                         new Class[] {  },
		                         new Param[] { new Param("ppIILXRowSet", 29, 20, 4, "6d329294-da1f-11d1-8316-0000c03773ef", (rowSetProxyClass == null ? (rowSetProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")) : rowSetProxyClass)) }),
		          new MemberDesc("getWritableRowSet",
		                         new Class[] {  },
		                         new Param[] { new Param("ppWritableRowSet", 29, 20, 4, "09c36712-8a1e-11d2-b230-00c04f948ee9", (writableRowSetProxyClass == null ? (writableRowSetProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSetProxy")) : writableRowSetProxyClass)) }),
		          new MemberDesc("getName",
		                         new Class[] {  },
		                         new Param[] { new Param("bstrChannelName", 8, 20, 8, null, null) }),
		          new MemberDesc("unRegisterPublisher",
		                         new Class[] { int.class },
		                         new Param[] {
		                         	new Param("lPublisherId", 3, 2, 8, null, null),
		                         	new Param("", 24, 0, 8, null, null) }),
		          new MemberDesc("publishSnapshot",
		                         new Class[] {
		                         	int.class,
		                         	int.class,
		                         	(writableRowSetClass == null ? (writableRowSetClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSet")) : writableRowSetClass) },
		                         new Param[] {
		                         	new Param("lPublisherId", 3, 2, 8, null, null),
		                         	new Param("lSubscriptionId", 3, 2, 8, null, null),
		                         	new Param("pIILXRowSet", 29, 2, 4, "09c36712-8a1e-11d2-b230-00c04f948ee9", (writableRowSetProxyClass == null ? (writableRowSetProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSetProxy")) : writableRowSetProxyClass)),
		                         	new Param("", 24, 0, 8, null, null) }),
		          new MemberDesc("publishUpdate",
		                         new Class[] {
		                         	int.class,
		                         	(writableRowSetClass == null ? (writableRowSetClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSet")) : writableRowSetClass) },
		                         new Param[] {
		                         	new Param("lPublisherId", 3, 2, 8, null, null),
		                         	new Param("pIILXRowSet", 29, 2, 4, "09c36712-8a1e-11d2-b230-00c04f948ee9", (writableRowSetProxyClass == null ? (writableRowSetProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSetProxy")) : writableRowSetProxyClass)),
		                         	new Param("", 24, 0, 8, null, null) }),
		          new MemberDesc("sendAcknowldegment",
		                         new Class[] {
		                         	int.class,
		                         	int.class,
		                         	(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass) },
		                         new Param[] {
		                         	new Param("lPublisherId", 3, 2, 8, null, null),
		                         	new Param("lSubscriptionId", 3, 2, 8, null, null),
		                         	new Param("vKeyField", 12, 2, 8, null, null),
		                         	new Param("", 24, 0, 8, null, null) }),
		          new MemberDesc("sendAcknowledgmentError",
		                         new Class[] {
		                         	int.class,
		                         	int.class,
		                         	int.class,
		                         	(writableRowSetClass == null ? (writableRowSetClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSet")) : writableRowSetClass) },
		                         new Param[] {
		                         	new Param("lPublisherId", 3, 2, 8, null, null),
		                         	new Param("lSubscriptionId", 3, 2, 8, null, null),
		                         	new Param("lErrorCode", 3, 2, 8, null, null),
		                         	new Param("pIILXRowSet", 29, 2, 4, "09c36712-8a1e-11d2-b230-00c04f948ee9", (writableRowSetProxyClass == null ? (writableRowSetProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSetProxy")) : writableRowSetProxyClass)),
		                         	new Param("", 24, 0, 8, null, null) }),
		          new MemberDesc("setResponceCount",
		                         new Class[] {
		                         	int.class,
		                         	int.class },
		                         new Param[] {
		                         	new Param("lSubscriberId", 3, 2, 8, null, null),
		                         	new Param("lCount", 3, 2, 8, null, null),
		                         	new Param("", 24, 0, 8, null, null) }),
		          new MemberDesc("setLayoutType",
		                         new Class[] {
		                         	int.class,
		                         	(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass) },
		                         new Param[] {
		                         	new Param("lSubscriberId", 3, 2, 8, null, null),
		                         	new Param("bstrLayoutType", 8, 2, 8, null, null),
		                         	new Param("", 24, 0, 8, null, null) }),
		          new MemberDesc("_TraceRefCount",
		                         new Class[] {  },
		                         new Param[] { new Param("", 24, 0, 8, null, null) }),
		          new MemberDesc("_TraceModuldLockCount",
		                         new Class[] {  },
		                         new Param[] { new Param("", 24, 0, 8, null, null) }),
		          new MemberDesc("groupSubscribe",
		                         new Class[] {
		                         	int.class,
		                         	(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass),
		                         	int.class,
		                         	(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass),
		                         	(intArrayClass == null ? (intArrayClass = classForName("[I")) : intArrayClass) },
		                         new Param[] {
		                         	new Param("lSubscriberId", 3, 2, 8, null, null),
		                         	new Param("bstrSubscriptionFilter", 8, 2, 8, null, null),
		                         	new Param("bSnapshot", 3, 2, 8, null, null),
		                         	new Param("vUserData", 12, 2, 8, null, null),
		                         	new Param("lpSubscriptionId", 16387, 4, 8, null, null),
		                         	new Param("ppIILXSubscription", 29, 20, 4, "3d057fa2-ff0a-11d1-8319-0000c03773ef", (subscriptionProxyClass == null ? (subscriptionProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSubscriptionProxy")) : subscriptionProxyClass)) }),
		          new MemberDesc("getNext",
		                         new Class[] {
		                         	int.class,
		                         	int.class,
		                         	(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass) },
		                         new Param[] {
		                         	new Param("lSubscriberId", 3, 2, 8, null, null),
		                         	new Param("lSubscriptionId", 3, 2, 8, null, null),
		                         	new Param("bstrLastSymbol", 8, 2, 8, null, null),
		                         	new Param("", 24, 0, 8, null, null) }),
		          new MemberDesc("getPrev",
		                         new Class[] {
		                         	int.class,
		                         	int.class,
		                         	(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass) },
		                         new Param[] {
		                         	new Param("lSubscriberId", 3, 2, 8, null, null),
		                         	new Param("lSubscriptionId", 3, 2, 8, null, null),
		                         	new Param("bstrLastSymbol", 8, 2, 8, null, null),
		                         	new Param("", 24, 0, 8, null, null) }) });
	}

	static final int xxDummy = 0;

	/**
	 * Reports to the Dispatch base the library version string this proxy declares.
	 */
	protected String getJintegraVersion() {
		return "1.6.0";
	}

	/**
	 * Binds to a new object of the given class id on the named host, always using the channel
	 * interface id and the supplied authentication details.
	 */
	public IILXAutomationChannelProxy(java.lang.String clsid, java.lang.String host, AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException {
		super(clsid, "a13f0082-0b92-11d2-8319-0000c03773ef", host, authInfo);
	}

	public IILXAutomationChannelProxy() {
	}

	/**
	 * Wraps an existing object or class reference, fixing the interface id to the channel id
	 * registered in the static block.
	 */
	public IILXAutomationChannelProxy(Object clsOrUnk) throws java.io.IOException {
		super(clsOrUnk, "a13f0082-0b92-11d2-8319-0000c03773ef");
	}

	/**
	 * Lets a subclass supply its own program or class id instead of the channel interface id.
	 */
	protected IILXAutomationChannelProxy(Object clsOrUnk, String progOrCLSID) throws java.io.IOException {
		super(clsOrUnk, progOrCLSID);
	}

	/**
	 * Subclass variant of the remote constructor with a caller-chosen interface id.
	 */
	protected IILXAutomationChannelProxy(String progOrCLSID, String iid, String host, AuthInfo authInfo) throws java.io.IOException {
		super(progOrCLSID, iid, host, authInfo);
	}

	/**
	 * Slot 7. The pattern used by every typed method: a fresh one-element array is appended as the
	 * final argument, vtblInvoke fills it, and its element is returned, so the result is whatever
	 * the call stored there, null if nothing was. The caller's lpSubscriberId array is passed
	 * through as the same object rather than copied, so a value written back by the call is
	 * visible in it.
	 */
	public IILXSubscriber registerSubscriber(int lRDCID, int[] lpSubscriberId, String bstrSubscriberName) throws java.io.IOException, AutomationException {
		IILXSubscriber[] outParams = { null };
		vtblInvoke("registerSubscriber", 7, new Object[] { new Integer(lRDCID), lpSubscriberId, bstrSubscriberName, outParams });
		return outParams[0];
	}

	/**
	 * Slot 8. The out array is still appended to match the trailing blank Param in the
	 * description, but its contents are discarded.
	 */
	public void unRegisterSubscriber(int lSubscriberId) throws java.io.IOException, AutomationException {
		Object[] outParams = { null };
		vtblInvoke("unRegisterSubscriber", 8, new Object[] { new Integer(lSubscriberId), outParams });
	}

	/**
	 * Slot 9. bSnapshot is an int, not a boolean, and is boxed as such; vUserData is passed as a
	 * plain Object and lpSubscriptionId is handed over as the caller's own array.
	 */
	public IILXSubscription subscribe(int lSubscriberId, String bstrSubscriptionFilter, int bSnapshot, Object vUserData, int[] lpSubscriptionId) throws java.io.IOException, AutomationException {
		IILXSubscription[] outParams = { null };
		vtblInvoke("subscribe", 9, new Object[] { new Integer(lSubscriberId), bstrSubscriptionFilter, new Integer(bSnapshot), vUserData, lpSubscriptionId, outParams });
		return outParams[0];
	}

	/**
	 * Slot 10; both ids are boxed Integers and nothing is returned.
	 */
	public void unSubscribe(int lSubscriberId, int lSubscriptionId) throws java.io.IOException, AutomationException {
		Object[] outParams = { null };
		vtblInvoke("unSubscribe", 10, new Object[] { new Integer(lSubscriberId), new Integer(lSubscriptionId), outParams });
	}

	/**
	 * Slot 11. Unlike registerSubscriber there is no leading int, so the caller's id array is the
	 * first argument.
	 */
	public IILXPublisher registerPublisher(int[] lpPublisherId, String bstrPublisherName) throws java.io.IOException, AutomationException {
		IILXPublisher[] outParams = { null };
		vtblInvoke("registerPublisher", 11, new Object[] { lpPublisherId, bstrPublisherName, outParams });
		return outParams[0];
	}

	/**
	 * Slot 12; takes no arguments, so the argument array holds only the out array.
	 */
	public IILXRowSet getMetaData() throws java.io.IOException, AutomationException {
		IILXRowSet[] outParams = { null };
		vtblInvoke("getMetaData", 12, new Object[] { outParams });
		return outParams[0];
	}

	/**
	 * Slot 13; the returned row set is typed as IILXWritableRowSet, the same type that
	 * publishSnapshot, publishUpdate and sendAcknowledgmentError accept.
	 */
	public IILXWritableRowSet getWritableRowSet() throws java.io.IOException, AutomationException {
		IILXWritableRowSet[] outParams = { null };
		vtblInvoke("getWritableRowSet", 13, new Object[] { outParams });
		return outParams[0];
	}

	/**
	 * Slot 14; the name comes back as a String through the out array.
	 */
	public String getName() throws java.io.IOException, AutomationException {
		String[] outParams = { null };
		vtblInvoke("getName", 14, new Object[] { outParams });
		return outParams[0];
	}

	/**
	 * Slot 15; mirrors unRegisterSubscriber with the publisher id.
	 */
	public void unRegisterPublisher(int lPublisherId) throws java.io.IOException, AutomationException {
		Object[] outParams = { null };
		vtblInvoke("unRegisterPublisher", 15, new Object[] { new Integer(lPublisherId), outParams });
	}

	/**
	 * Slot 16; the row set reference is passed as given, and its description entry ties it to
	 * IILXWritableRowSetProxy.
	 */
	public void publishSnapshot(int lPublisherId, int lSubscriptionId, IILXWritableRowSet pIILXRowSet) throws java.io.IOException, AutomationException {
		Object[] outParams = { null };
		vtblInvoke("publishSnapshot", 16, new Object[] { new Integer(lPublisherId), new Integer(lSubscriptionId), pIILXRowSet, outParams });
	}

	/**
	 * Slot 17; same row set handling as publishSnapshot but without a subscription id.
	 */
	public void publishUpdate(int lPublisherId, IILXWritableRowSet pIILXRowSet) throws java.io.IOException, AutomationException {
		Object[] outParams = { null };
		vtblInvoke("publishUpdate", 17, new Object[] { new Integer(lPublisherId), pIILXRowSet, outParams });
	}

	/**
	 * Slot 18. The misspelt member name is used consistently here and in the description, and must
	 * stay identical in both for the call to match its entry.
	 */
	public void sendAcknowldegment(int lPublisherId, int lSubscriptionId, Object vKeyField) throws java.io.IOException, AutomationException {
		Object[] outParams = { null };
		vtblInvoke("sendAcknowldegment", 18, new Object[] { new Integer(lPublisherId), new Integer(lSubscriptionId), vKeyField, outParams });
	}

	/**
	 * Slot 19; the error code is boxed as a third Integer ahead of the row set.
	 */
	public void sendAcknowledgmentError(int lPublisherId, int lSubscriptionId, int lErrorCode, IILXWritableRowSet pIILXRowSet) throws java.io.IOException, AutomationException {
		Object[] outParams = { null };
		vtblInvoke("sendAcknowledgmentError", 19, new Object[] { new Integer(lPublisherId), new Integer(lSubscriptionId), new Integer(lErrorCode), pIILXRowSet, outParams });
	}

	/**
	 * Slot 20; the misspelt name likewise has to match its MemberDesc entry exactly.
	 */
	public void setResponceCount(int lSubscriberId, int lCount) throws java.io.IOException, AutomationException {
		Object[] outParams = { null };
		vtblInvoke("setResponceCount", 20, new Object[] { new Integer(lSubscriberId), new Integer(lCount), outParams });
	}

	/**
	 * Slot 21; the layout string is passed unchanged.
	 */
	public void setLayoutType(int lSubscriberId, String bstrLayoutType) throws java.io.IOException, AutomationException {
		Object[] outParams = { null };
		vtblInvoke("setLayoutType", 21, new Object[] { new Integer(lSubscriberId), bstrLayoutType, outParams });
	}

	/**
	 * Slot 22; argument array holds only the unused out array.
	 */
	public void _TraceRefCount() throws java.io.IOException, AutomationException {
		Object[] outParams = { null };
		vtblInvoke("_TraceRefCount", 22, new Object[] { outParams });
	}

	/**
	 * Slot 23; same shape as _TraceRefCount, with the member name spelled as in its description
	 * entry.
	 */
	public void _TraceModuldLockCount() throws java.io.IOException, AutomationException {
		Object[] outParams = { null };
		vtblInvoke("_TraceModuldLockCount", 23, new Object[] { outParams });
	}

	/**
	 * Slot 24; same arguments and out handling as subscribe, differing only in member name and
	 * slot.
	 */
	public IILXSubscription groupSubscribe(int lSubscriberId, String bstrSubscriptionFilter, int bSnapshot, Object vUserData, int[] lpSubscriptionId) throws java.io.IOException, AutomationException {
		IILXSubscription[] outParams = { null };
		vtblInvoke("groupSubscribe", 24, new Object[] { new Integer(lSubscriberId), bstrSubscriptionFilter, new Integer(bSnapshot), vUserData, lpSubscriptionId, outParams });
		return outParams[0];
	}

	/**
	 * Slot 25; nothing is returned, so any result of the call is not seen by the Java caller.
	 */
	public void getNext(int lSubscriberId, int lSubscriptionId, String bstrLastSymbol) throws java.io.IOException, AutomationException {
		Object[] outParams = { null };
		vtblInvoke("getNext", 25, new Object[] { new Integer(lSubscriberId), new Integer(lSubscriptionId), bstrLastSymbol, outParams });
	}

	/**
	 * Slot 26, the last slot, matching the last of the twenty description entries.
	 */
	public void getPrev(int lSubscriberId, int lSubscriptionId, String bstrLastSymbol) throws java.io.IOException, AutomationException {
		Object[] outParams = { null };
		vtblInvoke("getPrev", 26, new Object[] { new Integer(lSubscriberId), new Integer(lSubscriptionId), bstrLastSymbol, outParams });
	}

	/**
	 * Forwards event listener registration unchanged to the Dispatch base.
	 */
	public void addListener(java.lang.String member, java.lang.Object listener, java.lang.Object outgoingInterface) throws java.io.IOException {
		super.addListener(member, listener, outgoingInterface);
	}

	/**
	 * Forwards listener removal unchanged to the Dispatch base.
	 */
	public void removeListener(java.lang.String member, java.lang.Object listener) throws java.io.IOException {
		super.removeListener(member, listener);
	}

	/**
	 * Late-bound read with no arguments: the dispatch id is looked up by name on every call, not
	 * cached, and invoked with kind 2, whereas invokeMethodByName uses kind 1. A name that does
	 * not resolve surfaces as the declared NoSuchFieldException.
	 */
	public Object getPropertyByName(String prop) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
		Variant[] jiParams = new Variant[0];

		Variant jiRetVal = super.invoke(prop, super.getDispatchIdOfName(prop), 2, jiParams);
		return jiRetVal.getVARIANT();
	}

	/**
	 * Same lookup and invoke kind as the no-argument overload, with one argument named rhs; a null
	 * argument becomes a fixed placeholder Variant instead of wrapping null.
	 */
	public Object getPropertyByName(String prop, Object param) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
		Variant[] jiParams = { (param == null ? new Variant("rhs", 10, 0x80020004l) : new Variant("rhs", 12, param)) };

		Variant jiRetVal = super.invoke(prop, super.getDispatchIdOfName(prop), 2, jiParams);
		return jiRetVal.getVARIANT();
	}

	/**
	 * Wraps each argument in a Variant named by its position (p0, p1, ...), using the same null
	 * placeholder as getPropertyByName; for example {"a", null} becomes p0 wrapping "a" and p1 as
	 * the placeholder. An empty array makes a no-argument call, and a null array fails at
	 * params.length before any call.
	 */
	public Object invokeMethodByName(String meth, Object[] params) throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException {
		Variant[] jiParams = new Variant[params.length];

		for ( int loop = 0 ; loop < params.length; loop++ )
			jiParams[loop] = ((null == params[loop]) ? (new Variant(("p" + loop), 10, 0x80020004l)) : (new Variant(("p" + loop), 12, params[loop])));

		try {
			// Invokes with kind 1 and converts the returned Variant to a Java object through
			// getVARIANT.
			Variant jiRetVal = super.invoke(meth, super.getDispatchIdOfName(meth), 1, jiParams);
			return jiRetVal.getVARIANT();
		}
		catch ( java.lang.NoSuchFieldException e ) {
			// Re-signals a failed name lookup as NoSuchMethodException to fit this method's
			// contract; the original exception is not attached as a cause.
			throw new java.lang.NoSuchMethodException("There is no method called " + meth);
		}
	}

	/**
	 * Converts ClassNotFoundException into an Error so it can be used inside field initializers;
	 * thrown during static initialization, it makes this class unusable.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch ( ClassNotFoundException x ) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
}
