/*
 * Declares the JNI entry points of a native library and hands out one shared instance through
 * getInstance. Initializing the class runs the static block, which loads the native libraries in a
 * fixed order before any native method can be called. Context IDs, fids and symbol strings go
 * straight to native code, and the return codes come back as ints.
 */
package com.brirador.sahara.quotefeed.tal.jni;

public final class TalNativeWrapper {

	public native int initialize();
	public native int connect(String id, String connectString, String database, ConversationListener listener, int contextID);
	public native int dequeue(int contextID);
	public native int getBaseCodeMultiplier(int contextID);
	public native int getBaseCodeDivisor(int contextID);
	public native int request(int fid, String USym);
	public native int advise(int fid, String USym);
	public native int unadvise(int fid, String USym);
	public native int execute(int contextID, String USym);
	public native int status(int fid);
	public native int disconnect(int contextID);
	public native int free(int contextID);
	public native int shutdown();
	
	/**
	 * Being volatile makes a fully built instance visible to threads that read it outside the
	 * lock.
	 */
	private static volatile TalNativeWrapper singleton;
	
	private TalNativeWrapper() {
	}
	
	public static TalNativeWrapper getInstance() {
		// The first check skips locking once the instance exists; the second, inside the lock,
		// stops two racing threads from each building one.
		if (singleton == null) { // double-checked locking
			// The lock is this class's own Class object, looked up by name and cached in
			// wrapperClass; threads that race on the lookup get the same object from
			// Class.forName.
			Class lockClass = wrapperClass;
			if (lockClass == null) {
				wrapperClass = lockClass = loadClass("com.brirador.sahara.quotefeed.tal.jni.TalNativeWrapper");
			}
			synchronized(lockClass) {
			if (singleton == null)  
				singleton = new TalNativeWrapper();
			}
		}
		return singleton;
	}

	/**
	 * Loads a class by name; used as the lock in getInstance.
	 */
	static Class wrapperClass;
	static Class loadClass(String clsName) {
		Class ret = null;
		try {
			ret = Class.forName(clsName);
		}
		catch (ClassNotFoundException e) {
			// A missing class is rethrown as an Error, so callers need no checked exception
			// handling.
			throw new NoClassDefFoundError(e.getMessage());
		}
		return ret;
	}
	

static {	
		// The libraries load in the listed order when the class initializes; if one cannot be
		// found, loadLibrary throws UnsatisfiedLinkError and the class fails to initialize.
		System.loadLibrary("msvcr71");
		System.loadLibrary("MSVCP71");
		System.loadLibrary("tbdll32");
		System.loadLibrary("talmem32");
		System.loadLibrary("TAL432");
		System.loadLibrary("talseh32");
		System.loadLibrary("talipc32");
		System.loadLibrary("stlport_vc746");  
		System.loadLibrary("TBWire"); 
		System.loadLibrary("TBData"); 
		System.loadLibrary("fiddef32");
		System.loadLibrary("TBxdb");
		System.loadLibrary("TalCA");
		System.loadLibrary("Talapi32");
		System.loadLibrary("TalNativeWrapper");
	}	
}
