package com.aldavio.tools.support;

import com.brirador.utils.Log;
import com.aldavio.library.util.AbstractService;

/**
 * Writes what support needs to know about the process into the log at start: Java and OS
 * versions, memory limits, processors, working directory and time zone.
 */
public class DefaultSupportToolsStartupService extends AbstractService {
	private static final String CLASS_NAME = DefaultSupportToolsStartupService.class.getName();
	public static final String SERVICE_NAME = "DEFAULT_SUPPORT_TOOLS_STARTUP_SERVICE";

	public DefaultSupportToolsStartupService() {
		super(SERVICE_NAME, "Logs the environment of the process for support", AUTOMATIC);
	}

	public void start() throws Exception {
		Runtime rt = Runtime.getRuntime();
		Log.notice(CLASS_NAME, "start", "Java " + System.getProperty("java.version") + " ("
				+ System.getProperty("java.vendor") + "), OS " + System.getProperty("os.name") + " "
				+ System.getProperty("os.version") + " " + System.getProperty("os.arch"));
		Log.notice(CLASS_NAME, "start", "Processors " + rt.availableProcessors() + ", max memory "
				+ (rt.maxMemory() / (1024 * 1024)) + " MB, working directory " + System.getProperty("user.dir")
				+ ", time zone " + java.util.TimeZone.getDefault().getID());
	}

	public void stop() throws Exception {
	}
}
