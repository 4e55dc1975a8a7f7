package com.aldavio.services.core;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.library.util.AbstractService;
import com.aldavio.tools.support.UserMetricCPUService;
import com.aldavio.tools.support.UserMetricMemoryService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A service registry: services are kept in the order added; start starts the automatic ones in
 * that order, stop stops the running ones in reverse order. A service that fails to start or stop
 * is logged and the others go on.
 * <p>
 * Default services are the user metric services; configurable services are the classes named in
 * the property CONFIGURABLE_SERVICES (comma separated, each an AbstractService with a public
 * no-argument constructor).
 */
public class DefaultServicesRegistry implements ServiceRegistry {
	private static final String CLASS_NAME = DefaultServicesRegistry.class.getName();

	private final Map<String, AbstractService> services = new LinkedHashMap<String, AbstractService>();

	protected DefaultServicesRegistry() {
	}

	public void addDefaultServices() {
		addService(new UserMetricMemoryService());
		addService(new UserMetricCPUService());
	}

	public void addConfigurableServices() {
		String value = PropertyFile.getInstance().getProperty("CONFIGURABLE_SERVICES");
		if (value == null) {
			return;
		}
		for (String className : value.split(",")) {
			className = className.trim();
			if (className.length() == 0) {
				continue;
			}
			try {
				addService((AbstractService) Class.forName(className).getDeclaredConstructor().newInstance());
			} catch (Throwable t) {
				Log.error(CLASS_NAME, "addConfigurableServices", "Unable to create service " + className, t);
			}
		}
	}

	public synchronized void addService(AbstractService service) {
		if (services.containsKey(service.getName())) {
			Log.warning(CLASS_NAME, "addService", "Service " + service.getName() + " replaced");
		}
		services.put(service.getName(), service);
	}

	public synchronized AbstractService removeService(String serviceName) {
		return services.remove(serviceName);
	}

	public synchronized AbstractService getService(String serviceName) {
		return services.get(serviceName);
	}

	public synchronized Collection<AbstractService> getServices() {
		return Collections.unmodifiableCollection(new ArrayList<AbstractService>(services.values()));
	}

	public void start() {
		for (AbstractService service : getServices()) {
			if (!service.isAutomatic() || service.isRunning()) {
				continue;
			}
			try {
				Log.info(CLASS_NAME, "start", "Starting service " + service);
				service.start();
				service.setRunning(true);
			} catch (Throwable t) {
				Log.error(CLASS_NAME, "start", "Unable to start service " + service.getName(), t);
			}
		}
	}

	public void stop() {
		List<AbstractService> list = new ArrayList<AbstractService>(getServices());
		Collections.reverse(list);
		for (AbstractService service : list) {
			if (!service.isRunning()) {
				continue;
			}
			try {
				Log.info(CLASS_NAME, "stop", "Stopping service " + service.getName());
				service.stop();
			} catch (Throwable t) {
				Log.error(CLASS_NAME, "stop", "Unable to stop service " + service.getName(), t);
			} finally {
				service.setRunning(false);
			}
		}
	}
}
