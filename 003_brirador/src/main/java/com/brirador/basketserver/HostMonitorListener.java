package com.brirador.basketserver;

import java.net.InetAddress;

/**
 * Notified by HostMonitor when the address of the monitored host changes.
 */
public interface HostMonitorListener {
	/**
	 * @param localHost the new address of the host
	 * @param isPrimary true if the new address is the primary address
	 */
	public void addressChanged(InetAddress localHost, boolean isPrimary);
}
