package com.aldavio.library.util;

/**
 * A service a service registry starts and stops: a unique name, a description and a startup type
 * ("Automatic": started with the registry; "Manual": started only on request).
 */
public abstract class AbstractService {
	public static final String AUTOMATIC = "Automatic";
	public static final String MANUAL = "Manual";

	private final String name;
	private final String description;
	private final String startupType;
	private volatile boolean running;

	public AbstractService(String name, String description, String startupType) {
		this.name = name;
		this.description = description;
		this.startupType = startupType;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getStartupType() {
		return startupType;
	}

	public boolean isAutomatic() {
		return AUTOMATIC.equalsIgnoreCase(startupType);
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public abstract void start() throws Exception;

	public abstract void stop() throws Exception;

	public String toString() {
		return name + " (" + description + ")";
	}
}
