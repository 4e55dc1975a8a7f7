/*
 * Drives desktop client startup from a login prompt to a running session. The constructor keeps
 * showing the login frame until a name and password validate. A background thread then validates
 * the license, loads properties, initializes logging and the connection singleton, connects
 * services, and opens either the main window or, in event-forwarder mode, a realtime event frame.
 * Listeners built here turn health and Trade Monitor heartbeat callbacks into StatusController
 * entries or log lines. The connection field, the mode flags and the shutdown hook thread are
 * shared by the startup thread, the event dispatch thread and the hook, and shutdown() acts
 * differently depending on which thread calls it.
 */
package com.brirador.main;

import com.brirador.admin.ClientLiveUpdate;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.basketserver.ServerSideMessageHandler;
import com.brirador.basketserver.SystemHealthStatusMessage;
import com.brirador.neuron.client.LoginFrameData;
import com.brirador.neuron.client.StatusInfo;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.gui.LoginFrame;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.RTEventPanel;
import com.brirador.neuron.gui.StatusController;
import com.brirador.neuron.gui.prefs.ColumnConfigDialog;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.SystemHealthMonitor;
import com.brirador.server.SystemHealthStatusListener;
import com.brirador.server.TradeMonitorHeartbeatListener;
import com.brirador.server.TradeMonitorHeartbeatMonitor;
import com.brirador.server.TradeMonitorRegistrationException;
import com.brirador.utils.Log;
import com.brirador.utils.UserValidator;
import com.brirador.utils.gui.IconManager;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.jms.JMSSource;
import com.brirador.utils.properties.LicenseUtil;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.UserProfile;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class NeuronApplication
{
    /**
     * LoginFrame.displayFrame fills this in, and getUser/getPassword read it for validation,
     * services and connections.
     */
    LoginFrameData loginFrameData = new LoginFrameData();
    /**
     * Handed to ThreadFactory.createThread together with the startup runnable in isValidLogin.
     */
    LoginFrame.LoginFrameListener loginFrameListener = new LoginFrame.LoginFrameListener();
    /**
     * Platform line separator, used to put each resource-conflict entry on its own line.
     */
    public static final String EOL = System.getProperty("line.separator");
    
    /**
     * Assigned only inside the connect thread from ZConnection.getInstance(), so it stays null
     * until a login succeeds; shutdown checks for that null.
     */
    protected ZConnection _zconn;
    private UserValidator userValidator;
    protected boolean hasUserEnteredValidInfo;
    /**
     * Static so getUserProfile can return the last validated profile without an instance;
     * validateUserInfo sets it only when the password matches.
     */
    private static UserProfile up;
    /**
     * Both flags are read from PropertyFile in initializeApp and stay false until then. An event
     * forwarder skips database and trade-server registration and never builds the main frame.
     */
    protected boolean isEventForwarder = false; // default to false
    protected boolean inProcBServer = false;
    /**
     * Keeps the hook thread so shutdown can tell whether it is running inside it.
     */
    private Thread shutdownThread;
    /**
     * Built in initializeApp and also passed to ClientSideProcessor when the heartbeat waits for
     * registration.
     */
    private SystemHealthStatusListener systemHealthStatusListener;

    /**
     * Creates an instance without running the login loop.
     */
    public NeuronApplication()
    {
    }
    
    /**
     * Runs the login loop on the calling thread. Each pass resets the frame, calls displayFrame,
     * then reads the status stored in loginFrameData: 0 means login and 1 means exit, and any
     * other value shows the frame again. The constructor returns once isValidLogin succeeds, and
     * the rest of startup continues in the connect thread.
     */
    public NeuronApplication(String[] args)
    {
        // A look-and-feel failure is only printed, and startup goes on with the default look.
        try
        {
            // Initialize the UI look and feel
            UIManager.setLookAndFeel("com.jgoodies.plaf.plastic.PlasticXPLookAndFeel");
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // Loop until valid login information has been entered
        while (true)
        {
            loginFrameData.clearPassword(); // Clear the password field as not to confuse the user
            LoginFrame.setStatus("Ready");
            LoginFrame.setLoginButtonEnable(true);
            LoginFrame.displayFrame(loginFrameData);
            
            // Switch on the status of the completed login frame
            switch (loginFrameData.getStatus())
            {
                // Case: Login button clicked
                case 0:
                    try
                    {
                        LoginFrame.setLoginButtonEnable(false);
                        LoginFrame.setStatus("Validating username and password...");
                        // First progress step; the connect thread later reports 20, 30, 35, 40 and
                        // 45.
                        ThreadFactory.percentNotify(10);
                        
                        // Perform login. If login information is bad, go to next iteration loop.
                        if (!isValidLogin())
                        {
                            continue;
                        } 
                        else
                        {
                            return;
                        }
                    } 
                    catch (Exception e)
                    {
                        // An exception from validation shows an error and then reaches break,
                        // which only leaves the switch, so the loop shows the login frame again.
                        displayError("Unable to validate user.\n" + e.getMessage() + '.', "Login Error", null,
                                JOptionPane.ERROR_MESSAGE);
                        e.printStackTrace();
                    }
                    break;
                    
                    // Case: Exit button clicked
                case 1:
                    System.exit(0);
                    break;
                    
                // Any status other than 0 or 1 loops back and shows the frame again.
                default:
            }
        } // endwhile      
    }
    
    
    /**
     * Must run before anything reads PropertyFile.getInstance(). The connect thread calls it
     * before ZConnection setup and initializeApp. A backing-store failure shows a dialog and exits
     * with status 0.
     */
    protected void loadProperties()
    {
        try
        {
            PropertyFile.getInstance().init(); // initialize the properties    
        }
        catch (BackingStoreException e)
        {
            e.printStackTrace();
            displayError("Fatal Error\nUnable to retrieve user config info.", "Configuration Error", null,
                    JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
    }

    /**
     * Order matters here. Live update and logging read PropertyFile, so properties must already be
     * loaded. The mode flags are set before performConnections reads them. PTSManager receives the
     * connection before _zconn.initialize(). The health listener exists before
     * initTradeMonitorHeartbeat passes it on.
     */
    protected void initializeApp()
    {                
        runLiveUpdate();
     // Initialize log, set to gatherStatus
        Log.init(PropertyFile.getInstance().getClientLogDir());
        Log.setStatusGatherer(true);
        Log.addCriticalMessagesHandler();
        // Max heap in MiB is bytes divided by 1048576 (1024*1024) and rounded, so 536870912 bytes
        // logs "512m".
        Log.info(this.getClass().getName(), "initializeApp", "MAXMEMORY is: " + Math.round(Runtime.getRuntime().maxMemory() / 1048576d) + "m");
        Log.info(this.getClass().getName(), "initializeApp", "Log level is: " + Log.getLogLevel().getName());

        // load all images into the IconManager "tracker"
        IconManager.getInstance().loadImageIcons();
        // touch the country locale map so that it is initialized ahead of time
        Map countryLocaleMap = ColumnConfigDialog.CountryLocale.countryLocaleMap;
        
        inProcBServer = PropertyFile.getInstance().isBasketServerMode_INPROC();
        isEventForwarder = PropertyFile.getInstance().isEventForwarder();

        PTSManager.setZConnection(_zconn);
        
       _zconn.initialize();
		
		// Must be assigned before initTradeMonitorHeartbeat(true), which hands this field to
		// ClientSideProcessor; earlier it would still be null.
		systemHealthStatusListener = initSystemHealthStatusListener();
		SystemHealthMonitor.getInstance().setSystemHealthStatusListener(systemHealthStatusListener);

        // Three outcomes. A non-forwarder with no basket server whose saveIncoming(false) is false
        // starts the heartbeat directly. Multi-user or in-process basket-server mode registers the
        // listener with ClientSideProcessor. Any other combination, such as an event forwarder in
        // NONE mode, sets up no heartbeat.
        if (!isEventForwarder && PropertyFile.getInstance().isBasketServerMode_NONE() &&   
                   !PropertyFile.getInstance().saveIncoming(false)) 
        {
            // no basket server and not saving incoming orders: heartbeat through the Trade Monitor directly
            initTradeMonitorHeartbeat(false);
        }
        else if (PropertyFile.getInstance().isBasketServerMode_MULTIUSER() || inProcBServer)
        {
            initTradeMonitorHeartbeat(true);
        }
        
        startLocalSystemHealthMonitor();
    }
    
    /**
     * The host label is the first local IP reported by UserValidator, or "localhost" on
     * UnknownHostException. The period comes from properties, with 600000 ms (ten minutes) passed
     * as the default.
     */
    private void startLocalSystemHealthMonitor()
    {
        String host = null;
        try
        {
            host = UserValidator.getAllLocalIPs()[0];
        }
        catch (UnknownHostException e)
        {
            host = "localhost";
        }
        SystemHealthMonitor.getInstance().startSystemHealthMonitor(PropertyFile.getInstance().getHealthMonitorPeriod(600000L), host);
    }
    

    /**
     * Installs the shutdown hook; initEventForwarder calls it before building its frame.
     */
    void startApplication()
    {
        // Add shutdown hook
        addShutdownHook();
    }

    protected void addShutdownHook() {
      // The argument is evaluated first, so shutdownThread is set before the hook is registered
      // and shutdown can recognize it. Each call registers a new thread and overwrites the field.
      Runtime.getRuntime().addShutdownHook(shutdownThread =new Thread(new Runnable()
      {
          public void run()
          {
              shutdown();
          }
      }));
    }

    public void destroy()
    {
    }

    
    /**
     * Both getters return whatever the login data holds at the time of the call.
     */
    public String getUser()
    {
        return loginFrameData.getUserName();
    }
    public String getPassword()
    {
        return loginFrameData.getPassword();
    }
    
    /**
     * Looks up the profile by the entered name and checks the entered password. Returns null for
     * an unknown user or a wrong password. Exceptions from the lookup propagate to the
     * constructor's catch.
     */
    protected UserProfile validateUserInfo() throws Exception
    {
        UserProfile userProfile = UserProfile.getUserProfile(getUser());
        if (userProfile != null)
        {
            if (userProfile.validatePassword(getPassword()))
            {
                up = userProfile;
                return userProfile;
            }
            else
            {
                return null;
            }
        }
        return null;
    }

    /**
     * On failure it shows an error and returns false, so the constructor loops. On success it
     * starts the connect thread and returns true immediately, before the license, properties or
     * connections are handled. Later failures are reported from that thread, which exits the
     * process.
     */
    public boolean isValidLogin() throws Exception
    {
        
        final UserProfile userProfile = validateUserInfo();
        if (userProfile == null)
        {
            displayError("Invalid user name and password.", "Login Error", null, JOptionPane.ERROR_MESSAGE);
            return false;
        }    
        else
        {
            // Runs the steps in order: license, properties, connection properties, initializeApp,
            // user info, connections, then schedules the main frame on the event dispatch thread.
            Thread connectThread = ThreadFactory.getInstance().createThread(new Runnable()
            {        
                public void run()
                {
                    ThreadFactory.messageNotify("Validating License...");
                    ThreadFactory.percentNotify(20);
                    // validateLicense exits the process if the key cannot be fetched or is
                    // invalid, so later steps run only with a valid license.
                    validateLicense(userProfile.getUserId());
                    
                    loadProperties();

                    _zconn = ZConnection.getInstance();
                    _zconn.setProperties();
                    initializeApp();
                    
                    setUserProfile(userProfile);
                    hasUserEnteredValidInfo = true;

                    try
                    {
                        performConnections();
                    }
                    catch (Throwable t)
                    {
                        // Walks to the innermost cause so the dialog shows the root message; an
                        // Exception wrapping IOException("timeout") shows "timeout".
                        Throwable temp = t;
                        Log.alert("NeuronApplication", "actionPerformed", t);
                        while (temp.getCause() != null)
                        {
                            temp = temp.getCause();
                        }
                        String caught = temp.getMessage();
                        
                        if (caught != null)
                        {
                            caught = caught.trim();
                        }
                        else
                        {
                            caught = "Unable to initialize Aldavio.";
                        }
                        // A message that trims to empty gets no log hint appended.
                        if (caught.length() > 0)
                        {
                            caught += "\nSee log for details.";
                        }
                        final String MSG = caught;
                        try
                        {
                            // invokeAndWait shows the dialog on the event dispatch thread and
                            // blocks this thread until the user closes it, and then the process
                            // exits. Any throwable from the call is swallowed.
                            EventQueue.invokeAndWait(new Runnable()
                            {
                                public void run()
                                {
                                    JOptionPane.showMessageDialog(null, MSG, "Startup Error", JOptionPane.ERROR_MESSAGE);
                                    System.exit(0);
                                }
                            });
                         }
                        catch (Throwable oops){}

                     }
                    
                    
                    // Queued after connections finish. Non-forwarders build the main frame there,
                    // while an event forwarder has already opened its own frame inside
                    // performConnections.
                    EventQueue.invokeLater(new Runnable ()
                    {
                        public void run()
                        {
                            if (!isEventForwarder) initStartApplication();
    
                        }
                    });
                }
            }, loginFrameListener);

            connectThread.start();            
        }
        
        return true;
    }
    
    /**
     * Progress goes 30, 35, 40, 45. An event forwarder opens its frame first and stops after
     * connectServices. Other clients connect the database unless the basket server runs
     * in-process, then register targets. In-process mode also creates the ServerSideMessageHandler
     * singleton.
     */
    private void performConnections() throws Exception, Throwable, TradeMonitorRegistrationException
    {
        ThreadFactory.percentNotify(30);
        if (isEventForwarder)
        {
            initEventForwarder(); // opens the event forwarder frame
        }
        
        ThreadFactory.messageNotify("Connecting to Services...");
        ThreadFactory.percentNotify(35);
        _zconn.connectServices(getUser(), getPassword());  
        
        // An event forwarder skips the database and trade server registration.
        if (!isEventForwarder)
        {
            // the in-process basket server needs no database connection
            if (!inProcBServer)
            {
                _zconn.connectDataBase();
            }
    
            ThreadFactory.messageNotify("Registering with Trade Server...");
            ThreadFactory.percentNotify(40);
             
            Log.debug("NeuronApplication", "connect", "Attempting to registerYConnection(" + _zconn.getUserProfile().getSubId() + ").");
            _zconn.startConnInitializeTargets(_zconn.getUserProfile());
            
            if (inProcBServer)
            {
                // Called for its side effect of creating the singleton; the result is not kept.
                ServerSideMessageHandler.getInstance();
                ThreadFactory.percentNotify(45);
            }
            
            Log.info("NeuronApplication", "connect", "TradeServer Connection process finished.");
        }
    }
    
    /**
     * Downloads the user's key file into the temp directory and builds UserValidator from it. An
     * IOException shows an error and exits. A valid license with 8 or fewer days left shows a
     * warning and continues, so 8 days warns and 9 does not. An invalid license shows an error and
     * exits.
     */
    protected void validateLicense(String userId)
    {
        try
        {
            // The key is written under a fixed file name in java.io.tmpdir, so each run overwrites
            // the same path.
            String keyFile = System.getProperty("java.io.tmpdir") + File.separator + "xCfd1s9";
            downloadKey(userId, keyFile);
            userValidator = UserValidator.getInstance(keyFile);
            // deleteOnExit removes the file when the JVM terminates normally, not now.
            new File(keyFile).deleteOnExit();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            displayError("Error retrieving license", "License Error", null, JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }

        if (userValidator.isValid())
        {
            int daysRemaining = userValidator.daysRemaining();
            if (daysRemaining <= 8)
            {
                displayError("License Expires in " + daysRemaining + " Day(s)", "License Warning",
                        null, JOptionPane.WARNING_MESSAGE);
            }

        } 
        else
        {
            displayError("License Expired / NotFound", "License Error", null,
            JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
    }

    /**
     * Delegates to LicenseUtil; an IOException propagates to validateLicense, which exits.
     */
    private void downloadKey(String userId, String keyFile) throws IOException
    {
        LicenseUtil licenseUtil = new LicenseUtil();

        licenseUtil.downloadToFile(userId, keyFile);
    }
        
    /**
     * Asks the connection to load user info from the profile's id and stored password; _zconn must
     * already be assigned.
     */
    protected void setUserProfile(UserProfile userProfile)
    {
        _zconn.getUserInfo(userProfile.getUserId(), userProfile.getPassword());
    }

    /**
     * Runs on the event dispatch thread for non-forwarders only. It builds the main frame around
     * the connection, registers it as the GUI parent and installs the shutdown hook.
     */
    private void initStartApplication()
    {
        MainPTSFrame pts = new MainPTSFrame(_zconn);
        PTSManager.setGuiParent(pts);
        addShutdownHook();
    }

    /**
     * Installs the hook through startApplication, then shows a 700x500 frame holding an
     * RTEventPanel. Closing that frame calls shutdown, which exits from the event thread so the
     * hook does the cleanup. The login frame is destroyed last.
     */
    protected void initEventForwarder()
    {
        startApplication();
        JFrame frame = new JFrame("Aldavio Realtime Event Manager"); 
        try {
            frame.setIconImage(ImageLoader.loadImage("PW16x16_blue.png"));
        }
        catch(IOException e) {
            // no icon.
        }
        frame.getContentPane().add(new RTEventPanel(frame));

        frame.addWindowListener(new WindowAdapter()
        {

            public void windowClosing(WindowEvent we)
            {
                shutdown();
            }
        });

        frame.setSize(700, 500);
        // Get the size of the screen
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

        // Determine the new location of the window
        Dimension dFrame = frame.getSize();
        // Centers the frame: on a 1920x1080 screen, (1920-700)/2=610 and (1080-500)/2=290.
        int w = (dim.width - dFrame.width) / 2;
        int h = (dim.height - dFrame.height) / 2;

        // Move the window
        frame.setLocation(w, h);

        frame.setVisible(true);
        
        LoginFrame.destroy();
    }
    
    // May be in a secondary thread - DO NOT display any gui features if so (ex JOptionPane)
    // NOTE: Now runs in the shutdown hook most of the time.
    final void shutdown()
    {
        // check which thread we are in
        if (Thread.currentThread() == shutdownThread)
        { 
            // In the hook thread this stops the connection's notifier when both the connection and
            // the notifier exist, then disposes the JMS source. Forwarders pass the
            // unsubscribe-on-exit property. Any throwable is printed so the hook still finishes.
            try
            {
                if (_zconn != null)
                {
                    if (_zconn.getNotifier() != null)
                    {
                      _zconn.getNotifier().stopNotifier();

                    }
                }
                
                if(isEventForwarder)  
                {
                    JMSSource.getInstance().dispose(PropertyFile.getInstance().isUnsubscribedOnExit());
                } else
                {
                    JMSSource.getInstance().dispose();
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        } else // we are not in the shutdown hook thread
        {
            // Exiting starts the hooks, which call shutdown again in the hook thread, where the
            // cleanup branch runs.
            System.exit(0);  // shutdown thread will run
        }
            
    }

    public static void main(String[] args)
    {
       // Removes any installed security manager, then runs the login loop on the main thread.
       System.setSecurityManager(null);
       new NeuronApplication(args);
    }

    private void runLiveUpdate()
    {
        // The live-update object is only constructed, not kept; it receives the install root from
        // properties.
        new ClientLiveUpdate(PropertyFile.getInstance().getRootDir());        
    }

    /**
     * With true, the heartbeat listener and the health listener are registered with
     * ClientSideProcessor for later use. With false, the listener is set statically on
     * TradeMonitorHeartbeatMonitor and the heartbeat starts now; any throwable is logged so
     * startup continues.
     */
    private void initTradeMonitorHeartbeat(boolean waitForRegistration)
    {
        TradeMonitorHeartbeatListener l = initTradeMonitorHeartbeatListener();
        if (waitForRegistration)
        {
            ClientSideProcessor.getInstance().setTradeMonitorHeartbeatListener(l);
            ClientSideProcessor.getInstance().setSystemHealthStatusListener(systemHealthStatusListener);
        }
        else
        {
            TradeMonitorHeartbeatMonitor.setTradeMonitorHeartbeatListener(l);
            try {TradeMonitorHeartbeatMonitor.getInstance().initTradeMonitorHeartbeat();} catch (Throwable t) {Log.error("NeuronApplication", "initTradeMonitorHeartbeat", t);}
        }
    }
    
    /**
     * All callbacks write status slot 1. StatusInfo code 0 is used on loss, 2 on connect or
     * resolution, and 1 on Trade Monitor errors. Each callback catches and logs its own
     * throwables, except statusUpdate.
     */
    private TradeMonitorHeartbeatListener initTradeMonitorHeartbeatListener()
    {
        return new TradeMonitorHeartbeatListener() {
            StatusController sc = StatusController.getInstance();
            // Starts false, so the first loss reports "Cannot establish". Both loss and
            // reestablish set it true, so the "established" wording appears only when the first
            // callback is a reestablish.
            boolean lostPreviously = false;
                      
    
            public void connectionToTradeMonitorLost()
            {
                try
                {
                    if (lostPreviously) // then client has lost connection
                    {
                        sc.setStatus(1,
                                new StatusInfo(0,
                                "Connection to Trade Monitor lost. The process may no longer be running."));
                    }
                    else
                    {
                        sc.setStatus(1,
                                new StatusInfo(0,
                                "Cannot establish connection to Trade Monitor. The process may not be running."));
                        // then we must still be starting up
                    }
    
                    lostPreviously = true;
                }
                catch (Throwable t)
                {
                    Log.error("NeuronApplication", "initTradeMonitorHeartbeatListener", t);
                }
            }
    
            public void connectionToTradeMonitorReestablished()
            {
                try
                {
                    if (lostPreviously) // then client has reestablished connection
                    {
                        sc.setStatus(1,
                                new StatusInfo(2, "Connection to trade monitor restored."));
                    }
                    else
                    {
                        sc.setStatus(1,
                                new StatusInfo(2, "Connection to trade monitor established."));
                    }
    
                    lostPreviously = true;
                }
                catch (Throwable t)
                {
                    Log.error("NeuronApplication", "initTradeMonitorHeartbeatListener", t);
                }
            }
    
            // Status 1 posts code 1, using the message plus a log hint or a generic text when the
            // message is null. Status 0 posts code 2 with the message or a resolved text. Any
            // other status changes nothing.
            public void heartbeatStatusChanged(int status, String message)
            {
                try
                {
                    if (status == 1)
                    {
                        if (message != null)
                        {
                            sc.setStatus(1,
                                    new StatusInfo(1,
                                            message + " See Trade Monitor log for details."));
                        }
                        else
                        {
                            sc.setStatus(1,
                                    new StatusInfo(1,
                                            "An error has occurred in the Trade Monitor. See Trade Monitor log for details."));
                        }
    
                    }
                    else if (status == 0)
                    {
    
                        if (message == null)
                        {
                            sc.setStatus(1,
                                    new StatusInfo(2, "Trade Monitor error has been resolved."));
                        }
                        else
                        {
                            sc.setStatus(1,
                                    new StatusInfo(2, message));
                        }
                    }
                }
                catch (Throwable t)
                {
                    Log.error("NeuronApplication", "initTradeMonitorHeartbeatListener", t);
                }
            }
    
            public void resourceConflict(String[] conflicts)
            {
                try
                {
                    // Header followed by one entry per line; {"a","b"} gives "Resource conflicts
                    // detected:" EOL "a" EOL "b". A null array throws inside the try and is only
                    // logged.
                    StringBuffer traceBuffer = new StringBuffer();
                    traceBuffer.append("Resource conflicts detected:");
                    for (int i = 0; i < conflicts.length; i++)
                    {
                        traceBuffer.append(EOL);
                        traceBuffer.append(conflicts[i]);
                    }
                    Log.error("NeuronApplication", "initTradeMonitorHeartbeatListener", traceBuffer.toString());
                        
                    // The two-argument overload shows this dialog over the main frame instance.
                    displayError("Software version conflict detected.\nSee log for details.", "Trade Monitor Status");                    
                    Log.error("NeuronApplication", "initTradeMonitorHeartbeatListener", "Software version conflict detected.  See log for details.");
                }
                catch (Throwable t)
                {
                    Log.error("NeuronApplication", "initTradeMonitorHeartbeatListener", t);
                }
            }

            public void statusUpdate(Map updates)
            {
                // Forwards the map to SystemHealthMonitor, which feeds the health listener
                // registered in initializeApp.
                SystemHealthMonitor.getInstance().addSystemHealthStatusMessageMap(updates);
            }            
        };
    }
    
    /**
     * In faceless mode each message is only logged at notice level; otherwise each one is routed
     * to processSystemHealthMessage. Map keys are ignored, and each value is cast to
     * SystemHealthStatusMessage, so any other type throws ClassCastException.
     */
    private SystemHealthStatusListener initSystemHealthStatusListener()
    {
        SystemHealthStatusListener l = null;
        if (PropertyFile.getInstance().isFaceless())
        {
            Log.notice("NeuronApplication", "initSystemHealthStatusListener", "Registered listener for faceLess");
            l = new SystemHealthStatusListener()
            {
                public void statusUpdate(Map updates)
                {
                    Iterator i = updates.values().iterator();
                    while (i.hasNext())
                    {
                        SystemHealthStatusMessage update = (SystemHealthStatusMessage) i.next();
                        Log.notice("NeuronApplication.SystemHealthStatusListener", "statusUpdate", update.getMessage());
                    }
                }
            };
        } else
        {
            Log.notice("NeuronApplication", "initSystemHealthStatusListener", "Registered listener for GUI client");
            l = new SystemHealthStatusListener() {  
                StatusController sc = StatusController.getInstance();
 
                public void statusUpdate(Map updates)
                {
                    Iterator i = updates.values().iterator();
                    while (i.hasNext())
                    {
                        SystemHealthStatusMessage update = (SystemHealthStatusMessage) i.next();
                        processSystemHealthMessage(update, sc);
                    }
                }            
            };
        }
        return l;
    }

    /**
     * Maps message types onto status slot 5: 0 becomes code 2, 1 and 2 become code 1, and 3
     * becomes code 0. Any other type is only logged.
     */
    private void processSystemHealthMessage(SystemHealthStatusMessage update, StatusController sc)
    {
        switch (update.getMessageType())
        {
            case 0:
                sc.setStatus(5, new StatusInfo(2, update.getMessage()));
                break;
            case 1:
            case 2:
                sc.setStatus(5, new StatusInfo(1, update.getMessage()));
                break;
            case 3:
                sc.setStatus(5, new StatusInfo(0, update.getMessage()));
                break;
            default:
                {
                    Log.error(this.getClass().getName(), "initTradeMonitorHeartbeat", "default: UNKNOWN VALUE");
                    break;
                }

        }
    }
    
    protected void displayError(String errorMsg, String title)
    {
        // Uses MainPTSFrame.getInstance() as owner and the error message type.
        displayError(errorMsg, title, MainPTSFrame.getInstance(), JOptionPane.ERROR_MESSAGE);
    }
   
    /**
     * With a non-null frame off the event thread, the call is re-posted through the two-argument
     * overload, so it uses MainPTSFrame.getInstance() and ERROR_MESSAGE rather than the passed
     * frame and type. With a null frame, or on the event thread, the dialog is shown directly on
     * the calling thread.
     */
    protected void displayError(final String errorMsg, final String title, final Frame frame, final int messageType)
    {
        if (frame != null && !EventQueue.isDispatchThread())
        {
            EventQueue.invokeLater(new Runnable()
            {
               public void run()
               {
                   displayError(errorMsg, title);
               } 
            });
            
        } else
        {
            JOptionPane.showMessageDialog(frame, errorMsg, title, messageType);
        }
    }
   
    /**
     * Returns the last profile that passed validation, or null before any successful login.
     */
    public static UserProfile getUserProfile()
    {
        return up;
    }
    
    
}
