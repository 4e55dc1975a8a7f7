/*
 * Holds one process-wide connection to a market-data session and the two services opened from it
 * under one configured service name: a real-time record service and a time-series service. connect
 * runs setup in a fixed order: it reads rmds.properties into a configuration database, loads the
 * field interpreter by reflection, creates the session and waits for it to connect, then opens
 * both services on that session. The same instance registers as client of the session and of both
 * services, so their status callbacks arrive here, and the session callbacks keep the volatile
 * connected flag current for isAlive. stop detaches the services before it releases the session.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.reuters.sfc.Session;
import com.reuters.sfc.SessionClient;
import com.reuters.sfc.historical.general.TimeSeriesService;
import com.reuters.sfc.historical.general.TimeSeriesServiceClient;
import com.reuters.sfc.realtime.general.RTRecordService;
import com.reuters.sfc.realtime.general.RTRecordServiceClient;
import com.reuters.utility.ObjectId;
import com.reuters.utility.config.XConfigDb;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Properties;

/**
 * Implementing all three client interfaces lets this one object be passed to addClient on the
 * session and on each service, and to dropClient in stop.
 */
public class Connector implements SessionClient, RTRecordServiceClient,
        TimeSeriesServiceClient {
    /**
     * Used as the logging tag, as the name of the context ObjectId, and as the first argument
     * under which every rmds.properties entry is added to the configuration database.
     */
    private final static String className = "RMDSConnector";
    /**
     * The Reuters context object identifying this connector
     */
    protected ObjectId context = new ObjectId(className);
    /**
     * The <code>XConfigDb</code> object to hold all the configuration info
     */
    private XConfigDb configDb;
    /**
     * The    <code>  com.reuters.sfc.session </code> object
     */
    protected Session session;
    /**
     * The Record Service handles the Level One, real-time asynchronous data
     */
    private RTRecordService service;
    /**
     * The time series service handles the historic bars
     */
    private TimeSeriesService timeSeriesService;
    /**
     * The <code>FIDInterpreter</code> handles the field decoding
     */
    private AbstractFIDInterpreter fidInterpreter;
    /**
     * a reference to the quotefeed properties
     */
    private Properties qfProperties;
    /**
     * the service name associated with this connector
     */
    private String serviceName;

    /**
     * a flag to indicate whether the securitymaster verification is enabled
     */
    private boolean smEnabled;
    /**
     * A lock object used for synchronization
     */
    private final Object lock = new Object();
    /**
     * a flag to indicate whether it times out
     */
    private boolean timedOut = true;
    /**
     * a flag to indicate whether the Reuters session is connected
     */
    private volatile boolean connected = false;
    /**
     * the singleton instance
     */
    private static volatile Connector singleton = null;

    static {
        // loads the Reuters native shared libraries
        loadReutersLibraries();
    }

    /**
     * Factory method for creating the singleton
     */
    public static Connector getInstance() {
        // Double-checked locking: the first test keeps the common path lock-free once the instance
        // exists, the second test under the class lock stops two threads that both saw null from
        // each building one, and the volatile field publishes the fully constructed object to
        // threads that skip the lock.
        if (singleton == null) {
            synchronized (Connector.class) {
                if (singleton == null) {
                    singleton = new Connector();
                }
            }
        }

        return singleton;
    }

    /**
     * Singleton constructor
     */
    private Connector() {
    }

    /**
     * loads the shared library for Reuters
     */
    private static void loadReutersLibraries() {
        String methodName = "loadReutersLibraries()";
        // System.loadLibrary maps each base name to the platform's library file name and searches
        // java.library.path; the names are tried in this order.
        String[] libraries = {"mfeedFileDict", "ssl45w32", "sass3jni", "sipc32", "FDacsLib", "jssl"};

        for (int i = 0; i < libraries.length; i++) {
            // Each load is tried on its own: a failure is logged and the loop moves on, so class
            // initialization completes even when some libraries are missing.
            try {
                System.loadLibrary(libraries[i]);
                Log.debug(className, methodName,
                        "Loaded library " + libraries[i]);
            } catch (SecurityException se) {
                Log.error(className, methodName, "Failed to load " +
                        libraries[i] + " library", se);
            } catch (UnsatisfiedLinkError ue) {
                Log.error(className, methodName, "Failed to load " +
                        libraries[i] + " library", ue);
            }
        }
    }

    /**
     * Connects to the Reuters RealTime real-time data feed
     */
    public void connect(Properties qfProperties) throws Exception {
        this.qfProperties = qfProperties;
        // Both services are later looked up under this one name; if the QuoteServer_SN property is
        // absent, the name falls back to IDN_SELECTFEED.
        this.serviceName = qfProperties.getProperty("QuoteServer_SN",
                "IDN_SELECTFEED");
        this.smEnabled = PropertyFile.getInstance().smfVerifyIsOn();
        Log.debug(className, "connect", "Reuters version: 3.3.1.1");
        // Order matters: loadConfig fills configDb, which createSession hands to Session.create,
        // and createServices asks that session for its services. An exception from loadConfig or
        // createSession ends connect before any service is opened, but createSession can also
        // return normally with the session down, and the services are then still requested.
        loadConfig();
        loadInterpreter();
        createSession();
        createServices();
    }

    /**
     * Returns the flag that createSession sets from the session when its wait ends and that
     * processSessionUp and processSessionDown refresh afterwards.
     */
    public boolean isAlive(){
        return this.connected;
    }
    public void reConnect() throws Exception{
        
    }
    /**
     * Stops and cleans up the sessions
     */
    public void stop() throws Exception {
        // Clients are dropped from both services before the session they came from is released,
        // and each field is nulled so that a second stop call skips what is already gone.
        if (service != null) {
            service.dropClient(this);
            service = null;
        }

        if (timeSeriesService != null) {
            timeSeriesService.dropClient(this);
            timeSeriesService = null;
        }

        if (session != null) {
            session.dropClient(this);

            // disconnect
            Session.release(session);
            session = null;
        }
    }

    /**
     * Sets up the configuration database used to connect to Reuter's session
     * 
     * @throws Exception
     */
    private void loadConfig() throws Exception {
        // The file must be rmds.properties directly under the directory PropertyFile returns for
        // the C:/PTS argument; if it is missing, connect throws before any session exists.
        String rootDir = PropertyFile.getInstance().getRootDir("C:/PTS");
        String rmdsPropFile = rootDir + File.separator + "rmds.properties";
        File file = new File(rmdsPropFile);

        if (!file.exists()) {
            throw new Exception(rmdsPropFile +
                    "does not exist, please contact admin.");
        }

        Properties cfgProperties = new Properties();
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            cfgProperties.load(in);
        } finally {
            in.close();
        }

        Iterator it = cfgProperties.keySet().iterator();
        // A fresh database is built on every call, so entries from an earlier connect do not carry
        // over. Each pair is copied as read: a line a=b becomes addVariable(className, "a", "b")
        // and is logged.
        configDb = new XConfigDb();

        while (it.hasNext()) {
            String key = (String) it.next();
            String value = cfgProperties.getProperty(key);

            configDb.addVariable(className, key, value);
            Log.info(className, "loadConfig", "*" + key + "=" + value);
        }
    }

    /**
     * Creates a data session with the Reuters RealTime feed.
     */
    private void createSession() throws Exception {
        try {
            // The flag is cleared before the session is created, and its final value is set
            // from the session state after the wait loop.
            connected = false;
            session = Session.create(context, configDb);

            // The catch below only handles InterruptedException, so this exception leaves connect
            // directly; this also guarantees session is non-null after the try.
            if (session == null) {
                // Session not created successfully, abort.
                throw new Exception(
                        "Error creating a real-time session, please verify the rmds.properties");
            }

            // Register this connector as a client of the session
            session.addClient(this);
            Log.debug(className, "createSession",
                    "creating a session to receive real-time data");

            // Polls while the session is down but still recoverable, sleeping one reconnect
            // interval per pass, or 1 second when the interval is 0. The fifth pass throws before
            // sleeping, so the wait lasts at most four intervals: with a 10-second interval the
            // connector gives up after about 40 seconds. An unrecoverable session ends the loop at
            // once without throwing, and the failure is only logged below.
            int numOfRetries = 0;
            while (!session.isConnected() &&
                    (session.isRecoverable() == true)) {
                ++numOfRetries;
                int timeToWait = (session.getReconnectInterval() == 0) ? 1
                        : session.getReconnectInterval();
                Log.debug(className, "createSession",
                        "Session not connect, trying to recover in " +
                                timeToWait + " secs.");

                if (numOfRetries == 5) {
                    throw new Exception(
                            "Error creating a real-time session");
                }

                // Session not connected yet, so we need to wait
                Thread.sleep(timeToWait * 1000);
            }
        } catch (InterruptedException ie) {
            Log.error(className, "createSession", "Interrupted the waiting thread",
                    ie);
            // Restoring the interrupt status lets the caller see the interruption; execution then
            // falls through, so connected takes whatever state the session reports at that moment.
            Thread.currentThread().interrupt();
        }

        connected = session.isConnected();
        Log.notice(className, "createSession",
                "Session status: " + ((connected) ? "Connection UP" : "Connection DOWN"));

        if (!connected) {
            // Session not established
            Log.error(className, "createSession", "Failed to connect to Reuters Data Feed, " +
                    session.getErrorText());
        }

    }

    /**
     * Creates the Reuter's data services
     */
    private void createServices() {
        createRecordService();
        createTimeSeriesService();
    }

    /**
     * Creates the Reuter's real-time service
     */
    private void createRecordService() {
        Log.notice(className, "createRecordService",
                "Creating record service for real-time market data, service name:" +
                        serviceName);
        // Adding this connector as a client is what delivers the processService callbacks below.
        // An inactive service is only logged, not thrown, so connect still returns, and
        // LevelOneAdapter.register checks active() itself.
        service = session.getRecordService(serviceName);
        service.addClient(this);
        Log.notice("RMDSAdapter", "createRecordService",
                "real-time service is " +
                        ((service.active()) ? "active" : "inactive"));

        if (service.active()) {
            Log.info(className, "createRecordService",
                    "Record Service active, ready to receive real-time data");
        } else {
            Log.error(className, "createRecordService",
                    "Failed to connect to Reuters Data Feed, " +
                            session.getErrorText());
        }
    }

    /**
     * Creates the Reuter's Time Series service
     */
    private void createTimeSeriesService() {
        Log.notice(className, "createTimeSeriesService",
                "Creating service for time series data, service name:" +
                        serviceName);
        // Opened the same way as the record service and under the same name; failure is likewise
        // only logged, and LevelOneAdapter.getLiveChart checks active() before using it.
        timeSeriesService = session.getTimeSeriesService(serviceName);
        timeSeriesService.addClient(this);
        Log.notice("RMDSAdapter", "createTimeSeriesService",
                "time series service is " +
                        ((timeSeriesService.active()) ? "active" : "inactive"));

        if (timeSeriesService.active()) {
            Log.info(className, "createTimeSeriesService",
                    "Time series Service active, ready to receive data");
        } else {
            Log.error(className, "createTimeSeriesService",
                    "Time Series service failed, unable to get historical data" +
                            session.getErrorText());
        }
    }

    /*
     * loading the FID interpreter
     */
    private void loadInterpreter() {
        // The class must extend AbstractFIDInterpreter and have an accessible no-argument
        // constructor. Any failure, including a failed cast, is caught and logged, and
        // fidInterpreter is left null.
        String fidInterpreterClass = qfProperties.getProperty("FIDInterpreter",
                "com.brirador.sahara.quotefeed.rmds.TriarchFIDInterpreter");

        try {
            fidInterpreter = (AbstractFIDInterpreter) Class.forName(
                    fidInterpreterClass).newInstance();
        } catch (Exception e) {
            Log.error("RMDSAdapter", "loadInterpreter",
                    "Unable to load the FID interpreter " + fidInterpreterClass);
        }
    }

    /**
     * @return FIDInterpreter a FIDInterpreter instance
     */
    public AbstractFIDInterpreter getFIDInterpreter() {
        // Retries the reflective load when an earlier attempt left the field null, so the result
        // can still be null if the class keeps failing to load.
        if (fidInterpreter == null) {
            loadInterpreter();
        }

        return fidInterpreter;
    }

    /**
     * @return RTRecordService
     */
    public RTRecordService getRealTimeService() {
        return service;
    }

    /**
     * @return TimeSeriesService
     */
    public TimeSeriesService getTimeSeriesService() {
        return timeSeriesService;
    }

    /*
     * Session callback handlers (Session Client interface methods)
     * (non-Javadoc)
     * @see com.reuters.sfc.SessionClient#processSessionDown(com.reuters.sfc.Session, java.lang.String, java.lang.String)
     */
    public void processSessionDown(Session session, String location,
            String reason) {
        Log.error(className, "processSessionDown", "location: " + location +
                ", reason: " + reason);
        // The state is read back from the session rather than set to false, and the field is
        // volatile, so threads calling isAlive see the update made here.
        connected = session.isConnected();
    }

    /*
     * (non-Javadoc)
     * @see com.reuters.sfc.SessionClient#processSessionInfo(com.reuters.sfc.Session, java.lang.String)
     */
    public void processSessionInfo(Session session, String info) {
        Log.debug(className, "processSessionInfo", "session info " +
                session.toString() + "," + session.getErrorText());
    }

    /*
     * (non-Javadoc)
     * @see com.reuters.sfc.SessionClient#processSessionUp(com.reuters.sfc.Session, java.lang.String)
     */
    public void processSessionUp(Session session, String location) {
        Log.notice(className, "processSessionUp", "session started at location " +
                location);
        connected = session.isConnected();
    }

    /*
     * (non-Javadoc)
     * @see com.reuters.sfc.realtime.general.RTRecordServiceClient#processServiceInactive(com.reuters.sfc.realtime.general.RTRecordService)
     */
    public void processServiceInactive(RTRecordService service) {
        // Service callbacks only log and never touch connected, so isAlive reflects the session
        // alone, not whether a service is active.
        Log.emergency(className, "processServiceInactive",
                "Record service is inactive: " + service.text());
    }

    /*
     * (non-Javadoc)
     * @see com.reuters.sfc.realtime.general.RTRecordServiceClient#processServiceInfo(com.reuters.sfc.realtime.general.RTRecordService)
     */
    public void processServiceInfo(RTRecordService service) {
        Log.debug(className, "processServiceInfo", "Record service Info: " +
                service.text());
    }

    /*
     * (non-Javadoc)
     * @see com.reuters.sfc.realtime.general.RTRecordServiceClient#processServiceStale(com.reuters.sfc.realtime.general.RTRecordService)
     */
    public void processServiceStale(RTRecordService service) {
        Log.notice(className, "processServiceStale", "Record service stale: " +
                service.text());
    }

    /*
     * (non-Javadoc)
     * @see com.reuters.sfc.realtime.general.RTRecordServiceClient#processServiceSync(com.reuters.sfc.realtime.general.RTRecordService)
     */
    public void processServiceSync(RTRecordService service) {
        Log.debug(className, "processServiceSync", "Record service sync:" +
                service.text());
    }

    /*
     * (non-Javadoc)
     * @see com.reuters.sfc.historical.general.TimeSeriesServiceClient#processServiceInactive(com.reuters.sfc.historical.general.TimeSeriesService)
     */
    public void processServiceInactive(TimeSeriesService service) {
        Log.emergency(className, "processServiceInactive",
                "Time series service is inactive: " + service.text());
    }

    /*
     * (non-Javadoc)
     * @see com.reuters.sfc.historical.general.TimeSeriesServiceClient#processServiceInfo(com.reuters.sfc.historical.general.TimeSeriesService)
     */
    public void processServiceInfo(TimeSeriesService service) {
        Log.debug(className, "processServiceInfo", "Time series service info: " +
                service.text());
    }

    /*
     * (non-Javadoc)
     * @see com.reuters.sfc.historical.general.TimeSeriesServiceClient#processServiceStale(com.reuters.sfc.historical.general.TimeSeriesService)
     */
    public void processServiceStale(TimeSeriesService service) {
        Log.notice(className, "processServiceStale", "Time series service stale: " +
                service.text());
    }

    /*
     * (non-Javadoc)
     * @see com.reuters.sfc.historical.general.TimeSeriesServiceClient#processServiceSync(com.reuters.sfc.historical.general.TimeSeriesService)
     */
    public void processServiceSync(TimeSeriesService service) {
        Log.debug(className, "processServiceSync", "Time series service sync:" +
                service.text());
    }
}
