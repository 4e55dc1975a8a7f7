/*
 * Single client-side registry that, on start, registers a basket server status listener and a
 * shutdown hook, then decides which services to add from the DISABLE_STARTUP_SERVICES property. If
 * the property is exactly NO_STARTUP_SERVICE, no services are added and the user-metric columns
 * are set to their NA value. Otherwise all default services are added, the names listed in the
 * property are removed, and the inherited start runs in either case. The shutdown hook calls
 * stop(), which unregisters the server listener before the inherited stop.
 */
package com.aldavio.services.client;

import com.brirador.basketserver.BasketServerEvent;
import com.brirador.basketserver.BasketServerListener;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.neuron.client.ShutdownManager;
import com.brirador.neuron.client.StatusInfo;
import com.brirador.utils.Log;
import com.brirador.utils.ShutdownListener;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.services.core.AlgoSchedulerService;
import com.aldavio.services.core.DefaultServicesRegistry;
import com.aldavio.services.core.PluginVersionLoggerService;
import com.aldavio.services.core.ServiceRegistry;
import com.aldavio.services.generalizedlogger.GeneralizedLoggerService;
import com.aldavio.tools.support.DefaultSupportToolsStartupService;
import com.aldavio.tools.support.ShutDownHandlerService;
import com.aldavio.tools.support.SmartStackTraceService;
import com.aldavio.tools.support.UserMetricCPUService;
import com.aldavio.tools.support.UserMetricMemoryService;
import com.aldavio.util.comm.requestresponse.RequestManager;
import com.aldavio.utils.algorithmscheduler.ClientErrorHandler;
import com.aldavio.utils.statistics.ClientSideSystemStatisticsManager;

import java.util.HashSet;
import java.util.Set;

public class ClientServiceRegistry extends DefaultServicesRegistry {
	// SingleTon class
	private static final ServiceRegistry INSTANCE = new ClientServiceRegistry();
	protected static final String CLASS_NAME = ClientServiceRegistry.class.getName();


	private ClientServiceRegistry() {}

	public static ServiceRegistry getInstance() {
		return INSTANCE;
	}

	@Override
	public void addDefaultServices() {
		super.addDefaultServices();
		// Services are registered in this order, after the inherited defaults; the names used by
		// disableSelectedServices must match the names these services register under.
		addService(StartupDataInitializerService.getInstance());
		addService(new PluginVersionLoggerService(true));
		addService(RequestManager.getInstance());
		addService(new DefaultSupportToolsStartupService());
		addService(new ShutDownHandlerService());
		addService(ClientSideSystemStatisticsManager.getInstance());
		addService(new ClientSideConfigManagerService());
		addService(new GuiCustomMigrationService());
		addService(new GeneralizedLoggerService());
		addService(new CheckEDTViolationService());
		addService(new ClientShutdownService());
		addService(new AlgoSchedulerService(new ClientErrorHandler()));
		addService(new SmartStackTraceService());
		addConfigurableServices();
	}

	@Override
	public void addConfigurableServices() {
		super.addConfigurableServices();
	}

	@Override
	public void start() {
		addListeners();
		String servicesToBeDisabled = PropertyFile.getInstance().getProperty("DISABLE_STARTUP_SERVICES");
		// Only an exact match disables everything; a value such as
		// "NO_STARTUP_SERVICE,REQUEST_MANAGER" goes through the token path instead.
		if ("NO_STARTUP_SERVICE".equals(servicesToBeDisabled)) {
			Log.info(CLASS_NAME, "start", "No startup service will be started");
			updateUserMetricsColumns();
		} else {
			Log.info(CLASS_NAME, "start", "Adding default services");
			addDefaultServices();
			Set<String> serviceSet = new HashSet<String>();
			if (servicesToBeDisabled != null) {
				// Example: " REQUEST_MANAGER , USERMETRIC_CPU_SERVICE" becomes {REQUEST_MANAGER,
				// USERMETRIC_CPU_SERVICE}; a missing property leaves the set empty, so nothing is
				// removed.
				String[] tokens = servicesToBeDisabled.split(",");
				for (String token : tokens) {
					serviceSet.add(token.trim());
				}
			}
			disableSelectedServices(serviceSet);
		}
		super.start();
	}

	/**
	 * Seven names are recognised, compared case-sensitively; any other token is ignored. Disabling
	 * either user-metric service also sets its NA value, so the metric shows NA rather than
	 * staying empty.
	 */
	public void disableSelectedServices(Set<String> serviceSet) {
		if (serviceSet.contains("PLUGIN_JAR_VERSION_LOGGER")) {
			removeService("PLUGIN_JAR_VERSION_LOGGER");
		}
		if (serviceSet.contains("REQUEST_MANAGER")) {
			removeService("REQUEST_MANAGER");
		}
		if (serviceSet.contains("DEFAULT_SUPPORT_TOOLS_STARTUP_SERVICE")) {
			removeService("DEFAULT_SUPPORT_TOOLS_STARTUP_SERVICE");
		}
		if (serviceSet.contains("SHUTDOWN_HANDLER_SERVICE")) {
			removeService("SHUTDOWN_HANDLER_SERVICE");
		}
		if (serviceSet.contains("USERMETRIC_MEMORY_SERVICE")) {
			removeService("USERMETRIC_MEMORY_SERVICE");
			UserMetricMemoryService.putNAValue();
		}
		if (serviceSet.contains("USERMETRIC_CPU_SERVICE")) {
			removeService("USERMETRIC_CPU_SERVICE");
			UserMetricCPUService.putNAValue();
		}
		if (serviceSet.contains("SYSTEMSTATISTICSMANAGERSERVICE")) {
			removeService("SYSTEMSTATISTICSMANAGERSERVICE");
		}
	}

	/**
	 * Used when no startup services run, so both metric columns show NA just as if each service
	 * had been disabled by name.
	 */
	private void updateUserMetricsColumns() {
		UserMetricMemoryService.putNAValue();
		UserMetricCPUService.putNAValue();
	}

	@Override
	public void stop() {
		removeServerListener();
		super.stop();
	}

	/**
	 * Created once per instance, so the same object is passed to both addServerListener and
	 * removeServerListener.
	 */
	private BasketServerListener serverListener = createServerListener();

	public void removeServerListener() {
		ClientSideProcessor.getInstance().removeServerListener(serverListener);
	}

	private BasketServerListener createServerListener()
	{
		BasketServerListener listener = new BasketServerListener() {
			// Server messages are ignored; only status changes are handled.
			public void handleMessage(BasketServerEvent basketServerEvent) {

			}

			public void onBasketServerStatusEvent(StatusInfo statusInfo) {
				int status = statusInfo.getStatus();

				// Only the UP status produces a log entry; other statuses are ignored.
				if (status == StatusInfo.UP) {
					Log.info(CLASS_NAME, "onBasketServerStatusEvent", "notified on basket server up status");
				}
			}

		};

		return listener;
	}

	/**
	 * Registers the basket server listener and a shutdown listener that stops the services.
	 */
	public void addListeners() {
		ClientSideProcessor.getInstance().addServerListener(serverListener);
		// Each call registers another shutdown listener. Because confirmShutdown always returns
		// true, this listener never vetoes a shutdown.
		ShutdownManager.getInstance().registerShutdownListener(new ShutdownListener() {
			@Override
			public boolean confirmShutdown() {
				return true;
			}

			@Override
			public void onShutdown() {
				Log.info(CLASS_NAME, "onShutDown", "Stopping services...");
				ClientServiceRegistry.this.stop();
			}
		});
	}
}
