/*
 * Builds a text thread dump of this JVM from the platform ThreadMXBean. The dump starts with a
 * line of deadlocked thread ids when there are any. Then, for each thread, it gives the name, id
 * and state, the lock it waits on with that lock's owner, and every stack frame.
 */
package com.aldavio.tools.support.threaddump;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

/**
 * Takes thread dumps of this JVM.
 */
public class ThreadMonitor {
	private static final String EOL = System.getProperty("line.separator");

	private final ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();

	/**
	 * The state, locks and full stack of every live thread, deadlocked threads named first.
	 */
	public String getThreadDump() {
		// Starting with a line separator puts the dump on its own lines when it is appended to a
		// log message.
		StringBuilder sb = new StringBuilder(EOL);
		// The wider search also covers ownable synchronizers but is only allowed when the JVM
		// supports them; it returns null when no thread is deadlocked.
		long[] deadlocked = threadBean.isSynchronizerUsageSupported() ? threadBean.findDeadlockedThreads()
				: threadBean.findMonitorDeadlockedThreads();
		if (deadlocked != null && deadlocked.length > 0) {
			sb.append("Deadlocked threads:");
			for (long id : deadlocked) {
				sb.append(' ').append(id);
			}
			sb.append(EOL);
		}
		// Lock details are requested only when supported, because asking for unsupported ones
		// throws UnsupportedOperationException.
		ThreadInfo[] infos = threadBean.dumpAllThreads(threadBean.isObjectMonitorUsageSupported(),
				threadBean.isSynchronizerUsageSupported());
		for (ThreadInfo info : infos) {
			sb.append('"').append(info.getThreadName()).append("\" id=").append(info.getThreadId()).append(' ')
					.append(info.getThreadState());
			if (info.getLockName() != null) {
				sb.append(" on ").append(info.getLockName());
			}
			if (info.getLockOwnerName() != null) {
				sb.append(" owned by \"").append(info.getLockOwnerName()).append("\" id=").append(info.getLockOwnerId());
			}
			sb.append(EOL);
			for (StackTraceElement element : info.getStackTrace()) {
				sb.append("\tat ").append(element).append(EOL);
			}
			// A blank line separates one thread from the next.
			sb.append(EOL);
		}
		return sb.toString();
	}
}
