package com.aldavio.services.core;

import com.aldavio.library.util.AbstractService;

import java.util.Collection;

/**
 * Holds the services of a process by name and starts and stops them.
 */
public interface ServiceRegistry {
	void addDefaultServices();

	void addConfigurableServices();

	void addService(AbstractService service);

	AbstractService removeService(String serviceName);

	AbstractService getService(String serviceName);

	Collection<AbstractService> getServices();

	void start();

	void stop();
}
