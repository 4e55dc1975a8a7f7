package com.brirador.basketserver;

import com.brirador.utils.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * This class provides a way of monitoring a host address. A registered
 * listener is notified when the host address changes.
 *
 */
public final class HostMonitor {

	/** Default time inteval between address checking. */
	public static final long DEFAULT_PERIOD = 1000;

	/** Instance of single HostMonitor object used. */
	private static volatile HostMonitor singleton = null;

	/** Time inteval between address checking. */
	static		 long				period			= DEFAULT_PERIOD;
	/** Address which is considered to be primary. */
	private static InetAddress		primaryAddress	= null;

	/** Thread used for host monitoring. */
	private			Thread      		thread			= null;

	/** Listener notified when the host address changes. */
	private			HostMonitorListener	listener		= null;

	/** Indicates current address of the host which is monitored. */
	private volatile InetAddress 		localHost		= null;

	/** Stores previous host address. */
	private InetAddress		lastLocalHost	= null;

	/**
	 * Indicates if host monitor thread should continue to check host address.
	 */
	volatile boolean			isAlive			= false;

	/** Cached class object used as the lock when creating the singleton. */
	static Class	hostMonitorClass = null;

	/**
	 * Throws RuntimeException if invoked after singleton has been created.
	 *
	 * @param methodName
	 *            method name of current method
	 */
	private static synchronized void ensureNoSingleton(String methodName) {
		if (singleton != null) {
			throw new RuntimeException(methodName
					+ "() cannot be invoked after getInstance().");
		}
	}

	/**
	 * Returns HostMonitor object.
	 *
	 * @return HostMonitor object
	 */
	public static HostMonitor getInstance() {
		if (singleton == null) {
			// Both the unlocked check and this lock hold: Class.forName called from this class
			// returns HostMonitor.class, the same monitor that static synchronized
			// ensureNoSingleton uses, so the setters cannot run while the instance is being
			// created. The second null check stops two threads that both saw null from each
			// building an instance.
			synchronized (
				null == hostMonitorClass ?
					(hostMonitorClass = classForName
						("com.brirador.basketserver.HostMonitor"))
					: hostMonitorClass) {
				if (singleton == null) {
					singleton = new HostMonitor();
				}
			}
		}
		return singleton;
	}

	/**
	 * Creates HostMonitor instance.
	 */
	public HostMonitor() {
		// setPrimaryAddress must be called first. Otherwise getInstance() throws here too, and
		// singleton stays null.
		if (primaryAddress == null) {
			throw new RuntimeException("Primary address not specified.");
		}
	}

	/**
	 * Sets time interval between address checking.
	 *
	 * @param period
	 *            time interval in milliseconds
	 */
	public static void setMonitorPeriod(long period) {
		// The setters only work before getInstance(). Once the singleton exists they throw a
		// RuntimeException.
		ensureNoSingleton("setMonitorPeriod");
		HostMonitor.period = period;
	}

	/**
	 * Sets address which must be considered primary of the monitored host.
	 *
	 * @param primaryAddress
	 *            host address which is primary
	 */
	public static void setPrimaryAddress(InetAddress primaryAddress) {
		ensureNoSingleton("setPrimaryAddress");
		HostMonitor.primaryAddress = primaryAddress;
	}

	/**
	 * Sets listener class instance which will be notified if host address
	 * changes.
	 *
	 * @param listener
	 *            listener for host address changes
	 */
	public void setHostMonitorListener(HostMonitorListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts host monitor thread. This method cannot be invoked multiple times
	 * on the same class instance.
	 */
	public synchronized void start() {
		// A second start() has no effect. stop() leaves thread non-null, so a stopped monitor
		// cannot be started again.
		if (thread != null) {
			return;
		}

		// The flag is set before the thread starts so that the loop's first check sees true.
		isAlive = true;
		thread = new Thread("Host Monitor Thread") {
			public void run() {
				while (isAlive) {
					examineHost();
					try {
						// Interrupts are swallowed, so only clearing isAlive ends the loop.
						Thread.sleep(period);
					} catch (InterruptedException e) { /* nothing should breaks thread */ }
				}
			}
		};
		thread.start();
	}

	/**
	 * Stops host monitor thread.
	 */
	public synchronized void stop() {
		if (thread == null) {
			return;
		}

		isAlive = false;
		try {
			// This waits up to one period plus one examineHost() call, because the sleep is never
			// interrupted.
			thread.join();
		} catch (InterruptedException e) { /* nothing should breaks stop */ }
	}

	/**
	 * Determines if current host address is primary address of monitored host.
	 * If host address changes since previous call of this method, listener
	 * method will be notified appropriately.
	 */
	final void examineHost() {
		boolean	imPrimary	= isPrimary();

		Log.notice("HostMonitor","examineHost",
				"Local host '" + localHost	+ "' is " + (imPrimary ? "" : "not ")
				+ "primary address.");

		//	On first invocation lastLocalHost field is empty.
		if (lastLocalHost == null) {
			// Seeding from the first result means the initial address never triggers
			// addressChanged. If the first lookups fail, seeding waits for the first non-null
			// address.
			lastLocalHost = localHost;
		}

		if (localHost == null) {
			return;
		}

		if (!lastLocalHost.equals(localHost)) {
			// The field is read once, so the null check and the call use the same listener.
			HostMonitorListener listener = this.listener;
			if (listener != null) {
				listener.addressChanged(localHost, imPrimary);
			}
		}

		lastLocalHost = localHost;
	}

	/**
	 * Determines whether host address is the primary address.
	 *
	 * @return true if the host address is primary, otherwise false.
	 */
	public boolean isPrimary() {

		//	Get local IP address.
		try {
			// On failure localHost keeps its last resolved value, and the comparison below uses
			// that older address.
			localHost = getLocalHost();
		} catch (UnknownHostException e) {
			Log.error("HostMonitor", "isPrimary",
						"Unable to resolve localhost.", e);
		}

		return primaryAddress.equals(localHost);
	}

	public static InetAddress getLocalHost() throws UnknownHostException {

		//	This code doesn't clear the host address cache, it only setup the
		//	behavior when the getLocalHost/getAllByName() method IS called.
		java.lang.System.setProperty("networkaddress.cache.ttl", "1");
		// The TTLs are in seconds: successful lookups are cached for 1 and failed ones for 10.
		// They are applied on every call.
		java.lang.System.setProperty("networkaddress.cache.negative.ttl", "10");
		java.security.Security.setProperty("networkaddress.cache.ttl", "1");
		java.security.Security.setProperty("networkaddress.cache.negative.ttl", "10");

		InetAddress	localAddress = InetAddress.getLocalHost();
		// When the host name resolves to loopback, the first non-loopback interface address in
		// enumeration order is used instead. That address may be IPv4 or IPv6.
		if (!localAddress.isLoopbackAddress()) {
			return localAddress;
		}

		//	Make a more intelligent search for local non-loopback address using
		//	NetworkInterface class.
		InetAddress[]	addresses	= getAllLocalUsingNetworkInterface();
		for (int i = 0; i < addresses.length; i++) {
			if (!addresses[i].isLoopbackAddress()) {
				return addresses[i];
			}
		}

		//	If no non-loopback addresses were found, return the loopback address.
		return localAddress;
	}

	/**
	 * Returns all local addresses. If resolving 127.0.0.1 yields only a
	 * single loopback address, the addresses of all network interfaces are
	 * returned instead.
	 */

	public static InetAddress[] getAllLocal() throws UnknownHostException {

		InetAddress[]	allAddresses	= InetAddress.getAllByName("127.0.0.1");
		if (allAddresses.length != 1) {
			return allAddresses;
		}

		if (!allAddresses[0].isLoopbackAddress()) {
			return allAddresses;
		}

		return getAllLocalUsingNetworkInterface();
	}

	/**
	 * Returns all local host addresses using NetworkInterface class.
	 */
	private static InetAddress[] getAllLocalUsingNetworkInterface()
			throws UnknownHostException {

		ArrayList	addresses = new ArrayList();
		Enumeration	nics		= null;

		try {
			nics = NetworkInterface.getNetworkInterfaces();
		}
		catch (SocketException e) {
			// The SocketException is turned into an UnknownHostException so that callers handle
			// only one checked exception type.
			throw new UnknownHostException("127.0.0.1");
		}

		while (nics.hasMoreElements()) {
			NetworkInterface nic = (NetworkInterface) nics.nextElement();
			Enumeration enm = nic.getInetAddresses();
			while (enm.hasMoreElements()) {
				addresses.add(enm.nextElement());
			}
		}

		InetAddress[]	returnArray	= new InetAddress[addresses.size()];
		for (int i = 0; i < returnArray.length; i++) {
			returnArray[i] = (InetAddress)addresses.get(i);
		}

		return returnArray;
	}

	/**
	*    Use in place of Class.forName which throws a checked exception.
	*
	*    An unchecked exception NoClassDefFoundError will be thrown if the class cannot be found
	*    by Class.forName
	*/
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
