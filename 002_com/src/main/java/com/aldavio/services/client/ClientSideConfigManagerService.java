/*
 * Registers a config listener on the StatusController singleton when the service starts, and
 * removes it again when the service stops.
 */
package com.aldavio.services.client;

import com.brirador.neuron.gui.StatusController;
import com.brirador.utils.Log;
import com.aldavio.library.util.AbstractService;

public class ClientSideConfigManagerService extends AbstractService {
	private static final String CLASS_NAME = ClientSideConfigManagerService.class.getName();

	public ClientSideConfigManagerService() {
		super(CLASS_NAME, "Config Manager Service", "Automatic");
	}

	public void start() {
		Log.info(CLASS_NAME, "start", "Adding Config Listener on Status Controller");
		StatusController.getInstance().addConfigListener();
	}

	@Override
	public void stop() throws Exception {
		Log.info(CLASS_NAME, "stop", "Removing Config Listener on Status Controller");
		StatusController.getInstance().removeConfigListener();
	}
}
