package com.aldavio.services.core;

import com.brirador.utils.Log;
import com.aldavio.library.util.AbstractService;
import com.aldavio.utils.module.ModuleInfoBean;
import com.aldavio.utils.module.ModuleInfoUtil;

/**
 * Logs the name and version of every jar (module, plugin) of the process when started, to tell
 * from a log which versions ran. With logEachModule off only the number of modules is logged.
 */
public class PluginVersionLoggerService extends AbstractService {
	private static final String CLASS_NAME = PluginVersionLoggerService.class.getName();
	public static final String SERVICE_NAME = "PLUGIN_JAR_VERSION_LOGGER";

	private final boolean logEachModule;

	public PluginVersionLoggerService(boolean logEachModule) {
		super(SERVICE_NAME, "Logs the versions of the plugin jars", AUTOMATIC);
		this.logEachModule = logEachModule;
	}

	public void start() throws Exception {
		int count = 0;
		for (ModuleInfoBean bean : ModuleInfoUtil.getInstance().getModuleInfoBeans()) {
			count++;
			if (logEachModule) {
				Log.notice(CLASS_NAME, "start", "Module " + bean.getModuleName() + " version " + bean.getModuleVersion());
			}
		}
		Log.notice(CLASS_NAME, "start", count + " modules loaded");
	}

	public void stop() throws Exception {
	}
}
