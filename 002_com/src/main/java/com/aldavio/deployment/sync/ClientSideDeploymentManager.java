package com.aldavio.deployment.sync;

import com.brirador.admin.ClientLiveUpdate;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

/**
 * Keeps the client's local installation (under the root directory) in step with the deployed
 * version: deploy() updates it from the deployed installation (ClientLiveUpdate: installation.jar
 * against the version recorded in the root's .vconf.pts).
 */
public class ClientSideDeploymentManager {
	private static ClientSideDeploymentManager instance;

	private final String rootDir;

	private ClientSideDeploymentManager(String rootDir) {
		this.rootDir = rootDir;
	}

	public static synchronized void start() {
		if (instance == null) {
			instance = new ClientSideDeploymentManager(PropertyFile.getInstance().getRootDir());
		}
	}

	/**
	 * The manager; null before start().
	 */
	public static synchronized ClientSideDeploymentManager getInstance() {
		return instance;
	}

	public void deploy() {
		Log.notice(getClass().getName(), "deploy", "Synchronizing the installation in " + rootDir);
		new ClientLiveUpdate(rootDir);
	}
}
