/*
 * Places a call to StartupDataRetriever.getInstance() in the service lifecycle: start logs and
 * then obtains that instance, and stop does nothing.
 */
package com.aldavio.services.client;

import com.brirador.utils.Log;
import com.aldavio.library.util.AbstractService;
import com.aldavio.utils.StartupDataRetriever;

public class StartupDataInitializerService extends AbstractService {
    private static final String SERVICE_NAME = "STARTUP_DATA_INITIALIZER";
    private static final String SERVICE_DESCRIPTION = "This service initializes the StartupDataRetriever so that the cache is populated";
    private static final String CLASS_NAME = StartupDataInitializerService.class.getName();

    /**
     * Created lazily by getInstance. The public constructor still allows other instances to be
     * made outside it.
     */
    private static StartupDataInitializerService INSTANCE;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized StartupDataInitializerService getInstance() {
        if (INSTANCE == null)
            INSTANCE = new StartupDataInitializerService();
        return INSTANCE;
    }

    public StartupDataInitializerService() {
        super(SERVICE_NAME, SERVICE_DESCRIPTION, "Automatic");
    }

    public void start() throws Exception {
        Log.notice(CLASS_NAME, "start", "Starting service : " + SERVICE_NAME);

        // Creating the instance populates the cache
        StartupDataRetriever.getInstance();
    }

    public void stop() throws Exception {
    }
}
