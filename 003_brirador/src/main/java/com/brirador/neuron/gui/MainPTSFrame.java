package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.BasketEventMediator;
import com.brirador.base.Ticket;
import com.brirador.basketserver.BasketLoader;
import com.brirador.basketserver.BasketServerEvent;
import com.brirador.basketserver.BasketServerListener;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.basketserver.TradeMonitorStatusMessage;
import com.brirador.main.AlgorithmManager;
import com.brirador.main.PTSManager;
import com.brirador.message.ZOrder;
import com.brirador.neuron.algorithm.vwap.ReplaceStrategyPanel;
import com.brirador.neuron.client.BlotterLayoutData;
import com.brirador.neuron.client.IBlotterLayout;
import com.brirador.neuron.client.ShutdownManager;
import com.brirador.neuron.client.StatusInfo;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.menus.MainMenuBar;
import com.brirador.neuron.gui.orderentry.OrderEntryBlotter;
import com.brirador.neuron.gui.prefs.BlotterSettingsPanel;
import com.brirador.neuron.gui.prefs.LnfPreferenceManager;
import com.brirador.neuron.gui.refresh.FilterGroupUpdater;
import com.brirador.neuron.gui.validator.ValidatorPanel;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.tal.jni.LevelOneAdapter;
import com.brirador.utils.AlgorithmLogger;
import com.brirador.utils.Cache;
import com.brirador.utils.CustomColumnLoader;
import com.brirador.utils.DBEngineEvent;
import com.brirador.utils.DBEngineListener;
import com.brirador.utils.FixEngineStateInfo;
import com.brirador.utils.IConnectionStatus;
import com.brirador.utils.IGUIListener;
import com.brirador.utils.Log;
import com.brirador.utils.OrderHolder;
import com.brirador.utils.PositionCollection;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.TitlePaneCollection;
import com.brirador.utils.ValidatorUtil;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.iois.ActiveIndicationCollection;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.utils.properties.InvalidUserException;
import com.brirador.zclasses.DatabaseExportManager;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 *
 * Main aldavio trading system frame, Single instance class
 */
public class MainPTSFrame extends JFrame implements ActionListener, InternalFrameListener, IConnectionStatus, IGUIListener, DBEngineListener {

    /** The Connection object. */
    public ZConnection zconn;
    /**
     * Created in the constructor before the startup thread starts, because createButtonPane asks
     * it for the view combo and initComponents calls loadViews on it.
     */
    private ViewManager viewManager;
    /**
     * Lookup by PTS data type id, filled by registerBlotters with 24 slots; slots never assigned
     * stay null, and getBlotter(int) returns them as they are.
     */
    private AbstractBlotter[] blotterMap;
    /*----------------Database Connection Fields-----------------------*/
    private int dbState = 0;
    /**
     * Set by exceptionThrown and never cleared in this class, so once any database error has been
     * seen, connectionRestored reports its lower status level; dbState next to it is 0 at start, 2
     * after connectionLost and 1 after connectionRestored.
     */
    private boolean dbException = false;
    
    /**
     * Per-user preferences node for this package; initPreferenceRegistry passes it to ConfigUtil
     * as the store for the user's screen settings.
     */
    public static final Preferences BLOTTER_PREFERENCES =
        Preferences.userNodeForPackage(MainPTSFrame.class);
    //  Named Blotter Registry

    private Map registeredBlotters = new LinkedHashMap();

    /**
     * Frames added through registerFrame; initialize, hideInternalFrames and addListeners walk it,
     * and as a HashSet it keeps no order and holds a frame only once.
     */
    private Set registeredFrames = new HashSet();
    /**
     * Maps a PTS data type id (boxed Integer) to its frame; setView uses it for every object type
     * without its own case, and a later frame with the same id replaces the earlier one.
     */
    private Map dataTypeToFrameMap = new HashMap();
    
    /** Return an instance of MainPTSFrame. */
    public static final MainPTSFrame getInstance() {
        // Returns the frame most recently constructed, by either constructor; it is null until one
        // of them has run.
        return instance;
    }
    
    /**
     * Guard so that licenseExpired shows its dialog and requests shutdown at most once.
     */
    boolean licenseExpired;
    
    /**
     * Created when the class loads, with the JVM version in its text, and handed out by
     * getWRLogSync.
     */
    static JTextField wrLogSync = new JTextField("WR Synchronizer vm=" + System.getProperty("java.vm.version"));
    
    private AlgorithmPanel algorithmPanel;
    /**
     * Built once by createAlgorithmFrame; grabLayoutDetails skips it, so it never becomes part of
     * a saved view.
     */
    JInternalFrame algorithmPJIF;
    
    // -1 means routing state is unknown.
    private final static int ROUTING_UNKNOWN = -1;
    private final static int ROUTING_DOWN = 0;
    private final static int ROUTING_UP = 1;
    /**
     * Tri-state FIX engine routing flag, starting at ROUTING_UNKNOWN; it is read and written only
     * inside the runnable that notifyStatus posts to the event dispatch thread.
     */
    private int routingUp = ROUTING_UNKNOWN;
    private final String classname = "MainPTSFrame";
    // the main toolbar panel
    private JPanel containerPanel;
    // the toolbar button
    private JPanel buttonPane;
    /**
     * Card layout of the toolbar's buttonPane; the card names given in createButtonPane must match
     * the names passed to setSelectedBlotter and cardLayout.show elsewhere.
     */
    private CardLayout cardLayout;
    /**
     * Internal frames wrapping the blotters; createBlotters builds every one of them before
     * addComponents creates the desktop, so they are added to the desktop later, by state restore,
     * setLayout, showFrame or positionFrame.
     */
    private JInternalFrame outboundTicketFrame;
    private JInternalFrame inboundTicketFrame;
    private JInternalFrame indicationFrame;
    private JInternalFrame orderEntryFrame;
    private JInternalFrame waveDetailFrame;
    private JInternalFrame indexWaveDetailFrame;
    private JInternalFrame wave;
    private JInternalFrame iwave;
    private JInternalFrame basket;
    private JInternalFrame index;
    private JInternalFrame basketDetailFrame;
    private JInternalFrame indexBasketDetailFrame;
    private JInternalFrame activities;
    private JInternalFrame staging;
    /** Menu button load basket*/
    private JButton buttonLoadBasket;
    /** Menu button new basket*/
    private JButton buttonNewBasket;
    /** Menu button Enter Order*/
    private JButton buttonSingleTicket;
    /** Menu button Import Basket*/
    private JButton buttonImportBasket;
    /**Parent desktop for the blotter frames*/
    JDesktopPane deskTop;
    /*--------------------------------------------------------------
     *												blotters
     --------------------------------------------------------------*/
    /**family of blotter variables used to display the blotter table */
    BasketBlotter bblotter;
    /**holds index baskets     */
    IndexBlotter indexBlotter;
    /**family of blotter variables used to display the blotter table */
    private OutboundTicketBlotter outboundTicketBlotter;
    /**family of blotter variables used to display the blotter table */
    private InboundTicketBlotter inboundTicketBlotter;
    /**family of blotter variables used to display the blotter table */
    private IndicationBlotter indicationBlotter;
    /**family of blotter variables used to display the blotter table */
    private OrderEntryBlotter orderEntryBlotter;
    /**family of blotter variables used to display the blotter table */
    private OrderBlotter oblotter;
    /**family of blotter variables used to display the blotter table */
    private WaveBlotter wblotter;
    /**index wave blotter*/
    private IndexWaveBlotter iwblotter;
    /**index basket detail based on indexbasketblotter*/
    private IndexBasketDetailBlotter indexBasketDetailBlotter;
    /**index wave detail based on the iwaveblotter*/
    private IndexWaveDetailBlotter indexWaveDetailBlotter;
    /**family of blotter variables used to display the blotter table */
    private BasketDetailBlotter basketDetailBlotter;
    /**family of blotter variables used to display the blotter table */
    private WaveDetailBlotter waveDetailBlotter;
    /**aldavio ticket window is a monitor on top of the blotter*/
    private ActivityBlotter activityblotter;
    /**management class for unchecked tickets */
    private StagingBlotter stagingBlotter;
    /** ticketBlotter Blotter  -used by monitor and  activity blotter classes */
    TicketBlotter ticketBlotter;
    /**
     * Created on the first menuFileNew_Basket call and reused for every later one.
     */
    private BasketPanel basketPanel;
    /**
     * Created on the first showOrderPanel call and reused; newBasket is called on it before each
     * display.
     */
    private PTSOrderPanel orderPanel;
    /**
     * Set by internalFrameActivated; it stays null until some internal frame has been activated.
     */
    private JInternalFrame lastSelectedFrame;
    private JPanel layoutPanel;
    private JButton basketLayoutButton;
    private JButton indexLayoutButton;
    /**
     * Maps a frame to Boolean.TRUE or FALSE, the iconified flag read from its saved state in
     * loadInteralFrameStates.
     */
    HashMap iconMap = new HashMap();
    /**
     * Card layout of comboPanel; createButtonPane gives it a single card named defaultBlotter, and
     * CardLayout.show ignores any name it has no card for.
     */
    private CardLayout comboCardLayout;
    private JPanel comboPanel;
    /**
     * Shared layout data, read in initComponents before setInitialLayout uses it to convert each
     * blotter's layouts.
     */
    private static BlotterLayoutData blotterLayoutData;
    /**
     * blotterArray position of the blotter last chosen for the toolbar; setSelectedBlotter also
     * uses it to index BlotterLayoutData.blotterNames.
     */
    private static int selectedBlotter;
    
    /**
     * Blotters by position: 0 activity, 1 basket, 2 basket detail, 3 index, 4 index basket detail,
     * 5 index wave, 6 order, 7 staging, 8 empty, 9 wave, 10 wave detail, 11 index wave detail, 12
     * outbound, 13 inbound, 14 indication, 15 ticket, 16 position, 17 order entry, 18 quote.
     */
    private IBlotterLayout[] blotterArray;
    /**
     * Frames whose toolbar card and PTS type are found through their content pane rather than
     * through a fixed case.
     */
    private JInternalFrame[] frameArray;
    /** shutdown thread object*/
    protected Thread threadShutDown;
    
    /**
     * Overwritten by each constructor; read through getInstance.
     */
    private static MainPTSFrame instance = null;

    private PositionBlotter positionBlotter;
    private QuoteBlotter quoteBlotter;
    private JInternalFrame positionFrame;
    private JInternalFrame quoteFrame;
    private JInternalFrame allocations;
    private AllocationBlotter allocationBlotter;
    
    private boolean shutdownInProgress;

    /**
     * Created on the first menuAlgorithmsVwapOrder_StrategyView call and reused after that.
     */
    private ReplaceStrategyPanel vwapStrategyPanel = null;
    
    /** Constructor. */
    public MainPTSFrame() {
        // Records this frame as the instance and builds nothing else: no components, listeners or
        // startup thread.
        MainPTSFrame.instance = this;
    }
    
    
    /** Constructor. */
    public MainPTSFrame(final ZConnection zconn) {
        // Close requests are handled by the window listener below, which routes them to shutDown
        // where the user may decline.
        setName("MainPTSFrame");
        MainPTSFrame.instance = this;
        
        // we handle shutting down ourselves
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        
        // set the icon
        try {
            // If the icon fails to load, the error is logged and startup goes on without it; on
            // success the same image also becomes the logo that AldavioJInternalFrame uses.
            Image icon = ImageLoader.loadImage("PW16x16_blue.png");
            AldavioJInternalFrame.logo = new ImageIcon(icon);
            setIconImage(icon);
        } catch (Exception e) {
            Log.logException(2, e);
        }
        
        // The alert viewer is set up with the connection and this frame before anything else;
        // menuViewCritical_Messages later reaches it through the no-argument getInstance.
        AlertViewer.getInstance(zconn, this);
        
        // Because the default close operation does nothing, this listener is the only path from
        // the window close button, and shutDown can still cancel it.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                shutDown();
            }
        });
        this.zconn = zconn;
        // Export parameters are set in the constructor, before the startup thread runs.
        DatabaseExportManager.getInstance().setExportParams();
        viewManager = new ViewManager(this);
        
        
        //Create a separate Thread and wait for the LoginFrame to stipulate when it is finished
        ThreadFactory.getInstance().createThread(new Runnable() {

            // Runs on the thread built by ThreadFactory together with a login-frame listener; the
            // percent values sent along the way only ever rise.
            public void run() {
                try {
                    ThreadFactory.messageNotify("Loading Basket Data...");
                    ThreadFactory.percentNotify(55);
                    // Preferences are read before any component is built, so the components
                    // created next can take their settings from them.
                    initPreferenceRegistry();
                    
                    initComponents();
                }catch(Exception ex) {
                    // An exception is logged, and the event dispatch step below is still
                    // scheduled, so the window is shown even if initialization stopped partway.
                    Log.logException(5, ex);
                }
                
                // Showing the frame and selecting frames are Swing operations, so they are posted
                // to the event dispatch thread after the background work ends.
                java.awt.EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            
                            // The login frame is removed only once all startup loading has
                            // finished, and just before this frame becomes visible.
                            LoginFrame.destroy();
                            setVisible(true);
                            
                            // Selection is done after setVisible, so every registered frame is
                            // already on a showing desktop.
                            initialize();
                            
                            Log.debug(classname, "constructor", "FixStatus is " + zconn.getFixStatus());
                            
                        }catch(Exception ex) {
                            Log.logException(5, ex);
                        }
                    }
                });
            }
            
        }, new LoginFrame.LoginFrameListener()).start();
    }
    
    /**
     * An InvalidUserException is logged at info level and any other Throwable at debug level;
     * neither one stops startup.
     */
    private void initPreferenceRegistry() {
        try {
            ConfigUtil.getDefaultInstance().readPreferences(
                    ZConnection.getInstance().getUserProfile().getUserId(),
                    "gui.preferences",
                    "screen.settings",
                    BLOTTER_PREFERENCES);
        } catch (InvalidUserException e) {
            Log.info(getClass().getName(), "initPreferenceRegistry", e);
        } catch (Throwable e) {
            Log.debug(getClass().getName(), "initPreferenceRegistry", e);
        }
    }
    
    /** Initialize gui components. */
    private void initComponents() {
        /************************* get fix status from the connection info object *****************/
        this.startFixEngineStateInfo();
        // Table colours and look-and-feel settings are loaded before the blotters are created.
        TableColorChooser.loadUserSettings();
        LnfPreferenceManager.loadUISettings();
        // read must come before getInstance so that the static field holds the data just read for
        // this connection.
        BlotterLayoutData.read(this.zconn);
        blotterLayoutData = BlotterLayoutData.getInstance();
        /********************* start the blotters ******************************/
        createBlotters();
        /********************** now start the gui ******************************/
        createButtonPane();
        // Must follow createButtonPane, which builds the containerPanel that addComponents places
        // at the top, and it creates the desktop that the next steps add frames to.
        addComponents();
        // Saved frame states are applied before the layouts are initialised and before the views
        // are loaded.
        loadInteralFrameStates();
        setInitialLayout();
        // Views are loaded after the frames are on the desktop, so a view can position them.
        viewManager.loadViews();
        setBounds(PreferenceRegistry.getMainWindowBounds(this));
        // Only the two maximized bits of the stored state are kept, with MAXIMIZED_HORIZ 2 and
        // MAXIMIZED_VERT 4 masked as 6; a stored 7 (iconified plus both) becomes 6, so the window
        // never starts iconified.
        setExtendedState(PreferenceRegistry.getMainWindowMaximizedState() & (JFrame.MAXIMIZED_HORIZ | JFrame.MAXIMIZED_VERT));
        setTitle("Aldavio Professional");
        /* hook up the listeners */
        addListeners();
        // The user-action logger is installed only after the menus and buttons exist.
        initEventListener();
        
        // The cache is initialised before baskets are loaded.
        Cache.initialize();
        
        
        /* load the baskets */
        ThreadFactory.messageNotify("Loading Baskets...");
        ThreadFactory.percentNotify(65);
        // On a fatal error this shows a blocking dialog and requests shutdown, then returns to the
        // steps below.
        loadBaskets();
        
        BlotterSettingsPanel.updateBlotterTableSettings();
        
        // register to listen for trade store changes to repopulate activity blotter
        zconn.getTradeStore().registerListener(this);
        ThreadFactory.messageNotify("Loading Algorithms...");
        ThreadFactory.percentNotify(70);
        // Algorithms are loaded before the panel that lists them is created.
        PTSManager.loadAlgorithms();
        createAlgorithmFrame();
        // Must follow createAlgorithmFrame, because getAlgorithmPanel returns null until that
        // method has built the panel.
        PTSManager.addListener(getAlgorithmPanel()); // so algorithmPanel gets PTSEvents
        
        ThreadFactory.messageNotify("Loading Startup Algorithms...");
        ThreadFactory.percentNotify(75);
        // Startup algorithms run after the panel is registered as a listener, so it receives their
        // events.
        AlgorithmManager.loadStartupAlgorithms();

        ThreadFactory.messageNotify("Starting Message Notifier...");
        ThreadFactory.percentNotify(85);
        // If the notifier cannot start, startMessageNotifier closes the loggers and exits the JVM.
        startMessageNotifier();
        
        ThreadFactory.messageNotify("Getting Fix Engine State Info...");
        ThreadFactory.percentNotify(95);
    }
    
    /**
     * Initialises the connection status panel and subscribes this frame and that panel to the FIX
     * engine state before it reads the current state.
     */
    private void startFixEngineStateInfo(){
        ConnectionStatusPanel connectionStatusPanel = this.getConnectionStatusPanel();
        // initialize the connection status panel
        connectionStatusPanel.initialize();
        
        FixEngineStateInfo feStateInfo = FixEngineStateInfo.getInstance();
        // Holding the state object's lock keeps the two addParty calls and getState together with
        // respect to any other code that locks the same object.
        synchronized ( feStateInfo ) {
            feStateInfo.addParty(this);
            feStateInfo.addParty(connectionStatusPanel);
            
            int state = feStateInfo.getState();
            String description = null;
            // Only states 0, 1 and 2 have a text; any other value leaves description null in the
            // StatusInfo.
            switch ( state ){
                case 0:
                    description = "Connection to local FIX Engine down.";
                    break;
                case 1:
                    description = "Connection to local FIX Engine up. One or more destinations down.";
                    break;
                case 2:
                    description = "Connection to local FIX Engine up. All destinations up.";
                    break;
            }
            StatusInfo statusInfo = new StatusInfo(state, description);
            // Writes to status slot 2, the same slot notifyStatus updates later.
            StatusController.getInstance().setStatus(2, statusInfo);
        }
    }
    
    /** Request the trade monitor status. */
    protected void serverStatusCheck() {
        
        // Runs only for a shared user profile; for any other profile nothing is requested.
        if ( zconn.getUserProfile().isShared() ){
            try {
                // A null status message is skipped, while the system health map is passed on as
                // received.
                TradeMonitorStatusMessage msg = zconn.getClientSideConnection().getTradeMonitorStatus();
                if ( msg != null ){
                    ClientSideProcessor.getInstance().tradeMonitorStatusUpdate(msg);
                }    
                Map systemHealthStatusM = zconn.getClientSideConnection().getSystemHealthStatus();
                ClientSideProcessor.getInstance().systemHealthStatusUpdate(systemHealthStatusM);
            }catch (Throwable t) {
                // Any Throwable from the requests is logged at emergency level and not rethrown.
                Log.emergency(classname, "serverStatusCheck",t);
            }
        }
        
    }
    
    /** Supports the log reviewer application.
     */
    private void initEventListener() {
        // One listener instance is used for both event masks; it checks each event's id itself, so
        // other key and mouse events pass through untouched.
        AWTEventListener logEventListener = new AWTEventListener()
        {
            public void eventDispatched(final AWTEvent e)
            {
                Object s = e.getSource();

                // Only mouse releases and space key releases are logged.
                if (s != null &&
                    (e.getID() == 502 ||
                     (e.getID() == KeyEvent.KEY_RELEASED &&
                      ((KeyEvent)e).getKeyCode() == KeyEvent.VK_SPACE)))
                {
                    Class clazz = s.getClass();

                    // The classes are compared for exact equality, so subclasses such as
                    // JCheckBoxMenuItem or a custom button class are not logged.
                    if (clazz == JButton.class)
                    {
                        Log.userEvent("'" + ((JButton)s).getText() + "' button");
                    }
                    else if (clazz == JMenuItem.class)
                    {
                        Log.userEvent("'" + ((JMenuItem)s).getText() + "' menu item");
                    }
                    else if (clazz == JMenu.class)
                    {
                        Log.userEvent("'" + ((JMenu)s).getText() + "' menu");
                    }
                }
            }
        };

        // Registering under KEY_EVENT_MASK and MOUSE_EVENT_MASK separately delivers each key and
        // mouse event to the same listener.
        Toolkit.getDefaultToolkit().addAWTEventListener(
                logEventListener, AWTEvent.KEY_EVENT_MASK);
        Toolkit.getDefaultToolkit().addAWTEventListener(
                logEventListener, AWTEvent.MOUSE_EVENT_MASK);
    }

    /** Loads widgets on the frames. */
    void addComponents(){
        // The menu bar comes from the MainMenuBar singleton, the same instance that
        // internalFrameActivated later feeds the active blotter.
        MainMenuBar mb = MainMenuBar.getInstance();
        JMenuBar pulldownmenu = mb.getMenuBar();
        ComponentSettings.applyGuiConstraints();
        
        setJMenuBar(pulldownmenu);
        // The status controller is set up for the main frame before the toolbar and desktop are
        // added.
        StatusController.getInstance().initMainPTSFrame();
        // the main toolbar panel add the panel with the buttons
        JPanel mainToolBarPanel = new JPanel();
        mainToolBarPanel.setLayout(new BorderLayout());
        // Relies on createButtonPane having already built containerPanel.
        mainToolBarPanel.add(containerPanel, BorderLayout.CENTER);
        getContentPane().add(mainToolBarPanel, BorderLayout.NORTH);
        // the desktop
        deskTop = new JDesktopPane();
        // With the outline drag mode, Swing draws only an outline while an internal frame is
        // dragged and repaints it at the drop point.
        deskTop.putClientProperty("JDesktopPane.dragMode","outline");
        getContentPane().add(deskTop, BorderLayout.CENTER);
    }
    
    /**
     * Load trading objects.
     */
    private void loadBaskets() {
        // Collections come from the basket server for a shared profile and from BasketLoader
        // otherwise; after that the staging blotter is rehydrated and replaced orders are
        // collected.
        try {
            if ( zconn.getUserProfile().isShared() ){
                // request from server
                try {
                    // Success sets status slot 0 to the established message; failure sets an error
                    // status, reports a fatal error and returns at once.
                    zconn.getClientSideConnection().getCollections();
                    StatusInfo statusInfo = new StatusInfo(2, "Connection to Basket Server established.");
                    StatusController.getInstance().setStatus(0, statusInfo);
                }
                catch(Throwable t2) {
                    StatusInfo statusInfo = new StatusInfo(1, "Error loading trading data. See log for details.");
                    StatusController.getInstance().setStatus(0, statusInfo);
                    
                    // The return skips the staging rehydrate and the replaced-order lookup below.
                    handleFatalStartupError("Unable to load trading data.", t2);
                    return;
                }
            }
            else {
                // BasketLoader fills the collections through the connection itself.
                BasketLoader.loadCollections(zconn);
            }
            
            // The rehydrate after loading collections from database
            //
            stagingBlotter.rehydrate(); // has to be after loading collection
            
            // The trade store will intercept replaced orders before routing them.
            //
            ZOrder[] replaceOrder= zconn.getTradeStore().getReplacedOrders(zconn.getUserProfile().getSubId());
            // The trade store may return null, and only a non-null array is handed to OrderHolder.
            if( replaceOrder!= null){
                OrderHolder.getInstance().addOrders(replaceOrder);
            }
        } catch(Throwable t) {
            // Any other failure, whether in the local load, the rehydrate or the replaced-order
            // lookup, takes the same fatal path.
            handleFatalStartupError("Unable to load trading data.", t);
        }
    }

    /**
     * Log and display a fatal startup error and then shut down the client.
     * @param message a friendly, informational message.
     * @param t the exception thrown caused by the fatal error.
     */
    private void handleFatalStartupError(final String message,
            final Throwable t)
    {
        // The error is logged first, then a dialog blocks until it is dismissed, and only after
        // that is shutdown requested.
        Log.error("MainPTSFrame", "handleFatalStartupError", t);

        displayFatalStartupError(message + "\nSee log for details.");

        ShutdownManager.getInstance().shutDown();            
    }

    /**
     * Display a fatal startup error message. This call is safe from within
     * any thread. If it's invoked on anything other than the event dispatch
     * thread, it will schedule a synchronous event to display the message on
     * the event dispatch thread.
     * @param message a friendly, informational message.
     */
    private void displayFatalStartupError(final String message) {
        // Off the event dispatch thread the method calls itself through invokeAndWait, so the
        // caller blocks until the user dismisses the dialog.
        if (!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(new Runnable() {
                        public void run() {
                            // This nested call runs on the event dispatch thread and takes the
                            // dialog branch.
                            displayFatalStartupError(message);
                        }
                    });
            }
            catch (Throwable t) {
            }
            // Any exception from invokeAndWait, an interrupt for example, is swallowed, and the
            // caller goes on as though the dialog had been shown.
            return;
        }
        
        // The only choice is Exit and the result is not read, so closing the dialog by any means
        // has the same effect.
        String[] optionStrings = { "Exit" };
        JOptionPane.showOptionDialog(
                MainPTSFrame.this,
                message,
                "Fatal Error",
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE,
                null,
                optionStrings,
                optionStrings[0]);
    }

    
    /*----------------------------------------------------------------------------*/
    
    /** Loads the child orders of the given tickets into the activity blotter.
     */
    
    public void updateActivityBlotter(final ArrayList tickets){
        // The work runs later on the event dispatch thread, and the list is read then rather than
        // when this method is called.
        EventQueue.invokeLater(new Runnable(){
            public void run(){
                Vector filteredBasketVector = new Vector();
                // Children of each Ticket are appended in list order; an empty list loads an empty
                // vector into the activity blotter.
                int ticketsCount = tickets.size();
                for(int i = 0; i < ticketsCount; i++)
                    filteredBasketVector.addAll(((Ticket) tickets.get(i)).getChildren());
                activityblotter.loadMessages(filteredBasketVector);
            }
        });
    }
    
    /* ------------------------------------------------------------------------------------- */
    /**create blotter*/
    private void createBlotters() {
        // The order of construction matters: the order blotter and the detail blotters must exist
        // before the wave blotters that take them, and the wave blotters before the basket and
        // index blotters built on them.
        oblotter = new OrderBlotter(this.zconn);
        oblotter.setParent(this);
        ticketBlotter = new TicketBlotter();
        basketDetailBlotter = new BasketDetailBlotter();
        // Detail, position, quote, ticket, indication and order-entry frames are built with this
        // frame and the blotter, without setContentPane here; their content pane is what
        // getPTSDataType and setSelectedBlotter later read.
        basketDetailFrame = new AldavioJInternalFrame(this, basketDetailBlotter, true, true, true, true);
        waveDetailBlotter = new WaveDetailBlotter();
        waveDetailFrame = new AldavioJInternalFrame(this, waveDetailBlotter, true, true, true, true);
        
        // The wave blotter gets the order blotter and the wave detail blotter, both built above.
        wblotter = new WaveBlotter(this.zconn, oblotter, waveDetailBlotter);
        wblotter.setParent(this);
        wave = new AldavioJInternalFrame(this, wblotter, true,true,true,true);
        wave.setName("Wave Blotter");
        // The frame and its blotter are linked both ways: the blotter is the content pane and the
        // frame is given back to the blotter as its pane.
        wave.setContentPane(wblotter);
        wblotter.setPane(wave);
        
        positionBlotter = new PositionBlotter(ZConnection.getPositionCollection());
        positionFrame = new AldavioJInternalFrame(this, positionBlotter, true,true,true,true);
        
        quoteBlotter = new QuoteBlotter();
        quoteFrame = new AldavioJInternalFrame(this, quoteBlotter, true,true,true,true);

        // The order blotter becomes the lower component of the outbound ticket blotter.
        outboundTicketBlotter = new OutboundTicketBlotter( ZConnection.getTicketStore());
        outboundTicketBlotter.setBottomComponent(oblotter);
        outboundTicketFrame = new AldavioJInternalFrame(this, outboundTicketBlotter, true, true, true, true);

        // The ticket blotter becomes the lower component of the inbound ticket blotter.
        inboundTicketBlotter = new InboundTicketBlotter( ZConnection.getInboundTicketStore());
        inboundTicketBlotter.setBottomComponent(ticketBlotter);
        inboundTicketFrame = new AldavioJInternalFrame(this, inboundTicketBlotter, true, true, true, true);

        
        
        indicationBlotter = new IndicationBlotter(ActiveIndicationCollection.getGlobalCollection());
        indicationFrame = new AldavioJInternalFrame(this, indicationBlotter, true, true, true, true);

        orderEntryBlotter = new OrderEntryBlotter();
        orderEntryFrame = new AldavioJInternalFrame(this, orderEntryBlotter, true, true, true, true);
        
        // Depends on wblotter, so it is created after the wave blotter.
        bblotter = new BasketBlotter(this.zconn, wblotter);
        bblotter.setParent(this);
        basket = new AldavioJInternalFrame(this, bblotter, true,true,true,true);
        basket.setName("Basket Blotter");
        basket.setContentPane(bblotter);
        bblotter.setPane(basket);
        
        activityblotter = new ActivityBlotter(this, this.zconn);
        activities = new AldavioJInternalFrame(this, activityblotter, true,true,true,true);
        activities.setName("Activity Blotter");
        activities.setContentPane(activityblotter);
        activityblotter.setPane(activities);
        // Staging gets this frame and the connection; its rehydrate call is made later in
        // loadBaskets.
        stagingBlotter = new StagingBlotter(this, this.zconn);
        staging = new AldavioJInternalFrame(this, stagingBlotter, true,true,true,true);
        staging.setName("Staging Blotter");
        staging.setContentPane(stagingBlotter);
        stagingBlotter.setPane(staging);
        indexBasketDetailBlotter = new IndexBasketDetailBlotter();
        indexBasketDetailFrame = new AldavioJInternalFrame(this, indexBasketDetailBlotter, true, true, true, true);
        /**management for the index blotter*/
        indexWaveDetailBlotter = new IndexWaveDetailBlotter();
        indexWaveDetailFrame = new AldavioJInternalFrame(this, indexWaveDetailBlotter, true, true, true, true);
        // The index wave blotter shares the order blotter with the wave blotter and takes the
        // index wave detail blotter built just above.
        iwblotter = new IndexWaveBlotter(this.zconn,oblotter, indexWaveDetailBlotter);
        iwblotter.setParent(this);
        iwave = new AldavioJInternalFrame(this, iwblotter, true,true,true,true);
        iwave.setName("Index Wave Blotter");
        iwave.setContentPane(iwblotter);
        iwblotter.setPane(iwave);
        // Depends on iwblotter, which is created before it.
        indexBlotter = new IndexBlotter(this.zconn, iwblotter);
        indexBlotter.setParent(this);
        index = new AldavioJInternalFrame(this, indexBlotter, true,true,true,true);
        index.setName("Index Blotter");
        index.setContentPane(indexBlotter);
        indexBlotter.setPane(index);
        
        allocationBlotter = new AllocationBlotter(this.zconn);
        final JSplitPane aj = allocationBlotter.pane;

        // The allocation frame uses the title-only constructor and is kept out of frameArray and
        // blotterArray; addListeners registers it by name.
        allocations = new AldavioJInternalFrame(
                "Allocation Blotter", true, true, true, true) {
        };
        allocations.setName("Allocation Blotter");
        allocations.setContentPane(allocationBlotter);
        allocationBlotter.setPane(allocations);

        // The basket blotter reports allocation events to the allocation blotter.
        bblotter.setAllocationListener(allocationBlotter);

        // Positions here are the indexes used by loadInteralFrameStates, setInitialLayout,
        // setDefaultInteralFrameState and setSelectedBlotter; the null at 8 is skipped by each of
        // those loops.
        blotterArray = new IBlotterLayout[]{activityblotter, bblotter,
        basketDetailBlotter, indexBlotter, indexBasketDetailBlotter, iwblotter,
        oblotter, stagingBlotter, null, wblotter, waveDetailBlotter, indexWaveDetailBlotter,
        outboundTicketBlotter,inboundTicketBlotter,indicationBlotter,ticketBlotter,positionBlotter,orderEntryBlotter,
        quoteBlotter};
        
        // Each frame here must have a BasicBlotter as its content pane, because
        // setSelectedBlotter(JInternalFrame) casts it to that type.
        frameArray = new JInternalFrame[]{basketDetailFrame,
                indexBasketDetailFrame, waveDetailFrame, indexWaveDetailFrame,
                positionFrame, outboundTicketFrame, inboundTicketFrame, indicationFrame,
                orderEntryFrame, quoteFrame};
        
        // Mediators and the name registry need every blotter, so they come after all construction.
        createEventMediators();
        registerBlotters();
        CustomColumnLoader.loadCustomColumns();
        // The filter group updater starts here, and shutDown stops it.
        FilterGroupUpdater.getInstance().start();
    }

    /** Retrieves a named blotter.
     * @param name Name of blotter to retrieve.
     * @return named blotter or null if no blotter is registered.
     */
    public IBlotter getBlotter(String name) {
        // Names are whatever getBlotterName returns; the order, ticket and allocation blotters are
        // never registered, so lookups for them return null.
        return (IBlotter) registeredBlotters.get(name);
    }
    
    /** Retrieves registered blotters.
     * @return Collection of IBlotters instances.
     */
    public List getBlotters() {
        // Returns a new list in registration order; changing it does not touch the registry.
        return new ArrayList(registeredBlotters.values());
    }
    
    /** Retrieves the names of the registered blotters.
     * @return Collection of strings.
     */
    public List getAvailableBlotterNames() {
        // A fresh list of the names, in the order the blotters were registered.
        return new ArrayList(registeredBlotters.keySet());
    }
    
    /**
     * Registers blotters by name for the String lookups, then builds the PTS type id table used by
     * getBlotter(int).
     */
    private void registerBlotters() {
        registerBlotter(bblotter);
        registerBlotter(basketDetailBlotter);
        registerBlotter(wblotter);
        registerBlotter(waveDetailBlotter);
        registerBlotter(indexBlotter);
        registerBlotter(indexBasketDetailBlotter);    
        registerBlotter(iwblotter);
        registerBlotter(indexWaveDetailBlotter);    
        registerBlotter(positionBlotter);    
        registerBlotter(stagingBlotter);
        registerBlotter(activityblotter);
        registerBlotter(quoteBlotter);
        registerBlotter(outboundTicketBlotter);    
        registerBlotter(inboundTicketBlotter);    
        registerBlotter(indicationBlotter);    
        registerBlotter(orderEntryBlotter);
        
        // Slots 0, 5, 6, 10, 12, 18 and 19 are left null.
        blotterMap = new AbstractBlotter[24];
        
        blotterMap[1] = bblotter;
        blotterMap[2] = wblotter;
        blotterMap[3] = basketDetailBlotter;
        // The basket detail blotter fills both slot 3 and slot 7.
        blotterMap[7] = basketDetailBlotter;
        blotterMap[4] = waveDetailBlotter;
        blotterMap[8] = indexBlotter;
        blotterMap[9] = iwblotter;
        blotterMap[13] = activityblotter;
        blotterMap[14] = stagingBlotter;
        blotterMap[15] = indexWaveDetailBlotter;
        blotterMap[11] = indexBasketDetailBlotter;
        blotterMap[16] = positionBlotter;
        blotterMap[17] = quoteBlotter;
        blotterMap[20] = outboundTicketBlotter;    
        blotterMap[21] = inboundTicketBlotter;    
        blotterMap[22] = indicationBlotter;    
        blotterMap[23] = orderEntryBlotter;    
    }
    
    /** Retrieves a registered blotter.
     * @param blotterIndex Identifies blotter type.
     * @return blotter or null if blotter type not supported.
     */
    public AbstractBlotter getBlotter(int blotterIndex) {
        // Only the upper bound is checked: any index of 24 or more gives null, and so does an
        // unassigned slot such as 5.
        if (blotterIndex < blotterMap.length) {
            return blotterMap[blotterIndex];
        }
        return null;
    }
    
    /** Register a blotter inner frame. */
    private void registerBlotter(AbstractBlotter blotter) {
        // Keyed by blotter name; a second blotter with the same name replaces the first but keeps
        // the original place in the LinkedHashMap.
        registeredBlotters.put(blotter.getBlotterName(), blotter);
    }
        
    /** Register an internal frame to support window menu and selection.
     * @param frame frame to register.
     */
    void registerFrame(AldavioJInternalFrame frame) {
        // The frame always joins registeredFrames, but it enters the type map only when its
        // content pane reports a PTS type other than -1.
        registeredFrames.add(frame);
        
        // getPTSDataType returns -1 when the content pane is not an IBlotter.
        short typeId = getPTSDataType(frame);
        if (typeId != -1) {
            dataTypeToFrameMap.put(new Integer(typeId), frame);
        }
    }
    
    /** Create event mediators. */
    private void createEventMediators() {
        // Two mediators fan out basket events: q to the index blotters and m to the basket, wave
        // and basket detail blotters.
        BasketEventMediator q = new BasketEventMediator();
        q.addBasketListener(this.indexBlotter);
        q.addBasketListener(this.iwblotter);
        q.addBasketListener(this.indexBasketDetailBlotter);
        
        BasketEventMediator m = new BasketEventMediator();
        m.addBasketListener(this.bblotter);
        m.addBasketListener(this.wblotter);
        m.addBasketListener(this.basketDetailBlotter);
        
        // register listen on market
        //
        zconn.getBasketStore().addBasketListener("2", q);
        // The basket store sends baskets keyed "2" to the index-side mediator and "1" to the
        // basket-side one; fireBasketDeleted splits on the same "2".
        zconn.getBasketStore().addBasketListener("1", m);
        
        // add position listener
        PositionCollection pc = ZConnection.getPositionCollection();
        // The position collection listens on both mediators, so it sees basket events of both
        // keys.
        q.addBasketListener(pc);
        m.addBasketListener(pc);
    }
    
    
    /**
     * create the toolbar panel with the buttons
     * one for each blotter
     */
    private void createButtonPane() {
        containerPanel = new JPanel();
        containerPanel.setName("main toolbar");
        containerPanel.setLayout(new BoxLayout(containerPanel, BoxLayout.X_AXIS));
        // the File buttons
        JPanel fileButtonPane = new JPanel();
        fileButtonPane.setLayout(new BoxLayout(fileButtonPane, BoxLayout.X_AXIS));
        this.buttonImportBasket = ButtonIconLoader.createToolbarButton("file.import.basket.gif", "Import");
        this.buttonImportBasket.setName("Import");
        this.buttonImportBasket.addActionListener(this);
        
        this.buttonLoadBasket = ButtonIconLoader.createToolbarButton("file.open.gif", "Open");
        this.buttonLoadBasket.setName("Load");
        this.buttonLoadBasket.addActionListener(this);
        this.buttonNewBasket = ButtonIconLoader.createToolbarButton("file.new_basket.gif", "New");
        this.buttonNewBasket.setName("New");
        this.buttonNewBasket.addActionListener(this);
        this.buttonSingleTicket = ButtonIconLoader.createToolbarButton("actions.order.gif", "Order");
        this.buttonSingleTicket.setName("Single");
        this.buttonSingleTicket.addActionListener(this);
        fileButtonPane.add(this.buttonImportBasket);
        
        fileButtonPane.add(this.buttonLoadBasket);
        fileButtonPane.add(this.buttonNewBasket);
        fileButtonPane.add(this.buttonSingleTicket);
        
        //tradetab buttons
        buttonPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // The CardLayout replaces the FlowLayout passed to the constructor, so only one blotter's
        // buttons show at a time.
        cardLayout = new CardLayout();
        buttonPane.setLayout(this.cardLayout);
        
        // The fixed names basket, wave, indexwave, ActivityLog, StagingFilter and index are the
        // ones internalFrameActivated and makeToolbarVisible pass to setSelectedBlotter.
        buttonPane.add(bblotter.getButtonPanel(), "basket");
        buttonPane.add(wblotter.getButtonPanel(), "wave");
        buttonPane.add(oblotter.getButtonPanel(), "order");
        buttonPane.add(activityblotter.getButtonPanel(), "ActivityLog");
        buttonPane.add(stagingBlotter.getButtonPanel(), "StagingFilter");
        buttonPane.add(indexBlotter.getButtonPanel(), "index");
        buttonPane.add(iwblotter.getButtonPanel(), "indexwave");
        buttonPane.add(ticketBlotter.getButtonPanel(), "Order Incoming");
        // Blotters shown through frameArray are keyed by getBlotterName, which is the name
        // setSelectedBlotter(JInternalFrame) shows.
        buttonPane.add(positionBlotter.getButtonPanel(), positionBlotter.getBlotterName());
        buttonPane.add(quoteBlotter.getButtonPanel(), quoteBlotter.getBlotterName());
        buttonPane.add(indexBasketDetailBlotter.getButtonPanel(), indexBasketDetailBlotter.getBlotterName());
        buttonPane.add(basketDetailBlotter.getButtonPanel(), basketDetailBlotter.getBlotterName());
        buttonPane.add(indexWaveDetailBlotter.getButtonPanel(),
                indexWaveDetailBlotter.getBlotterName());
        buttonPane.add(waveDetailBlotter.getButtonPanel(), waveDetailBlotter.getBlotterName());
        buttonPane.add(outboundTicketBlotter.getButtonPanel(), outboundTicketBlotter.getBlotterName());
        buttonPane.add(inboundTicketBlotter.getButtonPanel(), inboundTicketBlotter.getBlotterName());
        buttonPane.add(indicationBlotter.getButtonPanel(), indicationBlotter.getBlotterName());
        buttonPane.add(orderEntryBlotter.getButtonPanel(), orderEntryBlotter.getBlotterName());
        // Shown directly by name when the allocation frame is active.
        buttonPane.add(allocationBlotter.getButtonPanel(), "allocations");
        
        this.layoutPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        this.comboCardLayout = new CardLayout();
        this.comboPanel = new JPanel(comboCardLayout);
        String noneString = "No Blotter Selected";
        // A disabled combo shown when no blotter is selected; internalFrameActivated and
        // menuViewToolbar switch back to this card.
        JComboBox tmpCombo = new JComboBox(new String[]{noneString});
        tmpCombo.setEnabled(false);
        this.comboPanel.add(tmpCombo, "defaultBlotter");
        // With only one card, last simply shows the default combo.
        this.comboCardLayout.last(this.comboPanel);
        
        
        // basket / index log buttons
        this.basketLayoutButton = new JButton("B");
        this.basketLayoutButton.setName("B");
        
        
        this.indexLayoutButton = new JButton("I");
        this.indexLayoutButton.setName("I");
        
        // used to change layouts via basket and index buttons
        basketLayoutButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                menuWindowBasket_View();
            }
        });
        
        indexLayoutButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                menuWindowIndex_View();
            }
        });
        
        // layout combo box
        JLabel viewLabel = new JLabel(" View: ");
        viewLabel.setForeground(Color.black);
        this.layoutPanel.add(viewLabel);
        // The view list combo comes from viewManager, which is why the constructor creates it
        // before startup.
        this.layoutPanel.add(viewManager.createViewListCombo());
        this.layoutPanel.add(new JLabel("  "));
        this.layoutPanel.add(basketLayoutButton);
        this.layoutPanel.add(indexLayoutButton);
        
        // add the panels
        JPanel pbut = new JPanel();
        // File buttons and the blotter card panel sit on the left and the view controls on the
        // right of a BorderLayout.
        pbut.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pbut.add(fileButtonPane);
        pbut.add(buttonPane);
        JPanel all = new JPanel(new BorderLayout());
        all.add(pbut, BorderLayout.WEST);
        all.add(this.layoutPanel,BorderLayout.EAST);
        containerPanel.add(all);
        containerPanel.setBorder(BorderFactory.createEtchedBorder());
        containerPanel.setVisible(true);
    }//createButtonPane()
    
    /**
     * Toolbar clicks are matched by source identity to the same handlers the menus use; any other
     * source is ignored.
     */
    public void actionPerformed(ActionEvent e) {
        Object s = e.getSource();
        if (s == this.buttonLoadBasket) {
            /** Menu button load basket*/
            this.menuFileOpen();
            return;
        }

        if (s == this.buttonImportBasket) {
            this.menuFileImportBasket();
            return;
        }
       
        if (s == this.buttonNewBasket) {
            this.menuFileNew_Basket();
            return;
        }
        if (s == this.buttonSingleTicket) {
            this.menuActionsOrder();
            return;
        }
    }
    
    /**
     * Shows the network test dialog obtained for this frame.
     */
    public void showNetworkTestDialog() {
        NetworkTestDialog.getInstance(this).setVisible(true);
    }
    
    /**
     * The order panel is created once; newBasket is called before every display.
     */
    private void showOrderPanel() {
        if (orderPanel == null) {
            orderPanel = new PTSOrderPanel(this.zconn);
        }
        
        orderPanel.newBasket();
        orderPanel.showDialog(this, "Single Ticket");
    }
    
    /**
     * called from the window close cross exit
     *
     */
    protected void shutDown() {
        // Called off the event dispatch thread, it re-posts itself and returns, so dialogs are
        // always built on the event dispatch thread.
        if (!EventQueue.isDispatchThread()){
            EventQueue.invokeLater(new Runnable(){
                public void run(){
                    shutDown();
                }
            });
            return;
        }
        FilterGroupUpdater.getInstance().stop();
        
        // The first entry is cast to String for the message, so the top-level algorithm list is
        // expected to hold names.
        Vector runningAlgorithms = AlgorithmManager.getTopLevelAlgorithms();
        int n = runningAlgorithms.size();
        if (n > 0){
            Log.notice("MainPTSFrame", "shutdown", "There are running algorithms.");
            String message;
            // One algorithm gets named in the message; with more, only the count is given.
            if (n == 1){
                message = "Algorithm " +
                (String )runningAlgorithms.get(0) +
                " is running.\nProceed to shutdown?";
            } else {
                message = "There are " + n + " running algorithms.\n" +
                "Proceed to shutdown?";
            }
            
            // Only YES continues; NO or closing the dialog cancels the shutdown.
            int option = JOptionPane.showConfirmDialog(this, message,
                    "Shutdown?", 
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            
            if (option != JOptionPane.YES_OPTION) {
                return;
            } else {
                Log.notice("MainPTSFrame", "shutdown", 
                           "User permitted shutdown with running algorithms.");
            }
        } else {
            int option = JOptionPane.showConfirmDialog(this, "Proceed to shutdown?",
                    "Shutdown?", JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            
            if (option != JOptionPane.YES_OPTION) {
                return;
            }
        }
                
        // Progress is shown in the status bar before the blocking dialog appears.
        ProgressComboBox pcb = StatusController.getInstance().getProgressComboBox();
        pcb.addMessage("Shutting down...", ProgressComboBox.MessageType.NORMAL);
        pcb.startAnimation();
        
        // Modal and owned by this frame, so input to the main window is blocked while shutdown
        // runs.
        JDialog shutdownDialog = new JDialog(this, "Log Out", true);
        JLabel shutdownLabel = new JLabel("Shutting down. Please wait...", SwingConstants.CENTER);
        shutdownLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
        shutdownLabel.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
        
        shutdownDialog.getContentPane().add(shutdownLabel, BorderLayout.CENTER); 
        // The dialog ignores the close button, so the user cannot dismiss the wait message.
        shutdownDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        shutdownDialog.pack();
        shutdownDialog.setResizable(false);
        shutdownDialog.setLocationRelativeTo(MainPTSFrame.getInstance());
        
        // ShutdownManager is started before the dialog is shown, because setVisible(true) on a
        // modal dialog does not return until the dialog is hidden.
        ShutdownManager.getInstance().shutDown();
        shutdownDialog.setVisible(true);
    }
    
    
    /** Checks whether the desktop holds the given internal frame.
     *
     *@param jif the frame to look for
     *@return   true if the frame is on the desktop
     */
    private boolean containsInternalFrame(JInternalFrame jif) {
        // Compares by identity against every frame on the desktop, iconified frames included; a
        // frame on some other container counts as absent.
        boolean isContained = false;
        JInternalFrame inframe = null;
        JInternalFrame [] ar = this.deskTop.getAllFrames();
        for(int i = 0; i < ar.length; i++) {
            inframe = ar[i];
            if(jif == inframe) {
                isContained = true;
                break;
            }
        }
        return(isContained);
    }//end containsInternalFrame(JInternalFrame jif)
    
    /** Selects all registered internal frames. */
    private void initialize() {
        // The veto catch sits outside the loop, so one frame refusing selection skips all frames
        // not yet visited, and since the set has no order, which frame ends up selected is not
        // fixed.
        try {
            for (Iterator it = registeredFrames.iterator(); it.hasNext();) {
                JInternalFrame jif = (JInternalFrame) it.next();
                jif.setSelected(true);
            }
        } catch (PropertyVetoException e) {}
            
    }//end initialize();
    
    /**
     * Records the main frame first, then each visible internal frame with its PTS type id and the
     * current layout, filter and group from its title panel.
     */
    LayoutDetails grabLayoutDetails(){
        LayoutDetails layoutDetails = new LayoutDetails();
        // typeId is reset for each frame so a miss is logged instead of reusing the previous
        // frame's id.
        short typeId = -1;
        /*update the information for the main frame layout -----*/
        layoutDetails.addComponent(this);
        /*gather the visible inner frames-----------*/
        JInternalFrame [] ar = this.deskTop.getAllFrames();
        for(int i = 0; i < ar.length; i++) {
            JInternalFrame inframe = ar[i];
            if(inframe.isVisible()){
                typeId = -1;
                if (inframe==this.basket) {
                    typeId=1;
                } else if(inframe == this.wave){
                    typeId=2;
                } else if(inframe == this.activities){
                    typeId = 13;
                } else if (inframe== this.staging){
                    typeId = 14;
                } else if(inframe == this.iwave){
                    typeId=9;
                } else if (inframe == this.index) {
                    typeId = 8;
                } else if (inframe == this.algorithmPJIF) {
                    // The algorithm control frame is left out of saved views.
                    continue;
                } else {
                    // Frames from frameArray get their id from their content pane, for example the
                    // position frame from its PositionBlotter.
                    for(int j = 0; j < frameArray.length; j++){
                        if(inframe == frameArray[j]){
                            typeId = getPTSDataType(inframe);
                        }
                    }
                }
                // A visible frame matching none of the cases, such as the allocation frame, is
                // logged and not saved.
                if (typeId==-1) {
                    Log.error(this.classname,"grabLayoutDetails","Unknown frame, title: " + inframe.getName());
                } else {
                    addLayoutComponent(layoutDetails, inframe, typeId);
                }
            }
        }//end for ar.length
        return(layoutDetails);
    }
    
    /**
     * The title panel for typeId must exist, since the current layout, filter and group name are
     * read from it directly.
     */
    private synchronized void addLayoutComponent(LayoutDetails layoutDetails, JInternalFrame inframe, short typeId){
        // the current layout that will be saved is the one on the screen
        String layoutName = "DEFAULT LAYOUT";
        String filterName = "[None]";
        String groupName  = "[None]";
        CustomTitlePanel panel = TitlePaneCollection.getInstance().getTitle(typeId);
        layoutDetails.addComponent(inframe,
                typeId,
                panel.getCurrentLayout(),
                panel.getCurrentFilter(),
                panel.lastGroupName);
    }
    
    /**
     * Sets the view with the given session parameters.
     *@param    layoutDetails     the layout details holding the component layouts
     */
    void setView(LayoutDetails layoutDetails) {
        // Applies a saved view: internal frame entries are placed and have their title settings
        // restored, and main frame entries set this window's bounds.
        ArrayList componentList = layoutDetails.componentList;
        // Walks backward, so the entries recorded first are applied last.
        for (int i = componentList.size()-1 ; i>=0 ; i--) {
            ComponentLayout cl = (ComponentLayout)componentList.get(i);
            // Component type 2 marks internal frame entries; type 1, handled below, marks the main
            // frame.
            if (cl.getComponentType() == 2)
            {              
                switch (cl.getObjectType()) {
                   case 13 :
                        setLayout(activities, cl);
                        break;
                   case 1:
                        setLayout(basket, cl);
                        break;
                   // Types 5 and 19 place no frame, but their title panel settings are still
                   // applied after the switch.
                   case 5:
                   case 19:
                        break;
                   // Type 6 returns from the method, so every entry not yet reached, meaning those
                   // earlier in the list, is left unapplied.
                   case 6 :
                        return;
                   case 8:
                        setLayout(index, cl);
                        break;
                   case 9 :
                        setLayout(iwave, cl);
                        break;
                   case 14:
                        setLayout(staging, cl);
                        break;
                   case 2 :
                        setLayout(wave, cl);
                        break;
                   // Other ids, such as 16 for positions, are resolved through dataTypeToFrameMap;
                   // an id with no registered frame is skipped.
                   default:
                        JInternalFrame frame = (JInternalFrame)dataTypeToFrameMap.get(
                                new Integer(cl.getObjectType()));
                        if (frame != null) {
                            setLayout(frame, cl);
                        }
                }

                // A layout and grouping are applied only when the panel supports them, while the
                // filter is always applied.
                CustomTitlePanel panel =
                        TitlePaneCollection.getInstance().getTitle(cl.getObjectType());
                if (panel.containsLayout()) {
                    panel.setLayout(cl.getLayoutName());
                }
                panel.applyCustomFilter(cl.getFilterName());
                if (panel.containsGrouping()) {
                    panel.setGroup(cl.getGroupingName());
                }
                
            } else if (cl.getComponentType() == 1) {
                // Only the position and size of the main window are restored.
                setLayout(this, cl);
            }
        }
    }
    
    /**
     * Adds the frame to the desktop if needed, then applies icon, closed, maximum, selection and
     * visibility from the saved entry.
     */
    private void setLayout(JInternalFrame inframe, ComponentLayout cl) {
        try {
            if (!containsInternalFrame(inframe)) {
                deskTop.add(inframe);
            }
            inframe.setIcon(cl.getIcon());
            // The frame is only ever closed here, never reopened.
            if (cl.getClosed()) {
                inframe.setClosed(cl.getClosed());
            }
            
            inframe.setMaximum(cl.getMaximized());
            inframe.setSelected(cl.getSelected());
            inframe.setVisible(cl.getVisible());
            
        } catch (PropertyVetoException e) { e.printStackTrace(); }
        // Placed after the try block, so the saved bounds are applied even when one of the
        // property changes is vetoed.
        inframe.reshape(cl.getX(), cl.getY(), cl.getWidth(), cl.getHeight());
    }
    
    /**
     * Sets location and size only; the maximized state is handled in initComponents.
     */
    private void setLayout(JFrame frame, ComponentLayout cl) {
        frame.setLocation(cl.getX(), cl.getY());
        frame.setSize(cl.getWidth(), cl.getHeight());
    }
    
    /** Hide all internal frames. */
    void hideInternalFrames(){
        // Only registered frames are hidden; an unregistered frame stays as it is.
        for (Iterator it = registeredFrames.iterator(); it.hasNext();) {
            JInternalFrame jInternalFrame = (JInternalFrame)it.next();
            jInternalFrame.setVisible(false);
        }
    }
    
    /** Restores the saved internal frame states, or applies the default state
     * where none was saved.
     */
    private void loadInteralFrameStates() {
        // For each non-null blotter position, restores that saved state or, when none exists,
        // applies the default placement.
        for(int i = 0; i < blotterArray.length; i++){
            if(this.blotterArray[i] != null){
                // Saved state is looked up by blotterArray position.
                InternalFrameState ifs = InternalFrameState.load(i);
                if(ifs == null){
                    setDefaultInteralFrameState(i);
                }
                else{
                    JInternalFrame frame = null;
                    // The blotter is taken from the position the saved state names, not from i,
                    // and its parents are walked up to the nearest JInternalFrame; a blotter with
                    // none found is skipped.
                    for(Component c  = (Component) blotterArray[ifs.getFrameName()]; c != null; c  = c.getParent())
                        if(c instanceof JInternalFrame){
                            frame = (JInternalFrame) c;
                            break;
                        }
                    
                    if(frame != null){
                        ifs.restoreFrame(frame);
                        if (!containsInternalFrame(frame)) {
                            deskTop.add(frame);
                        }
                        // The iconified flag is kept in iconMap.
                        iconMap.put(frame, (ifs.isIconified())?Boolean.TRUE:Boolean.FALSE);
                    }
                }
            }
        }
    }//end loadInteralFrameStates();
    
    /**
     * Stores initial layout for the blotter panes
     *@see IBlotterLayout
     */
    private void setInitialLayout() {
        // Each blotter converts its stored layouts and is initialised; a failure is logged and the
        // loop moves on to the next blotter.
        for(int i = 0; i < this.blotterArray.length; i++){
            if(blotterArray[i] != null){
                try{
                    blotterLayoutData.convertBlotterLayouts(i, blotterArray[i]);
                    blotterArray[i].initBlotterLayout();
                }catch(Exception ex){
                    Log.logException(5,ex);
                }
            }//end i != null
        }//end for blotterArray.length
    }//end setInitialLayout()

    /**
     * Sizes, places, shows and adds the frame to the desktop, always in that order.
     */
    private void setDefaultFrameState(JInternalFrame frame, int width, int height, int x, int y) {
        frame.setSize(width, height);
        frame.setLocation(x, y);
        frame.setVisible(true);
        this.deskTop.add(frame);
    }
    
    private void setDefaultInteralFrameState(int index){
        // Cases follow blotterArray positions; 6 (order), 8 (empty) and 15 (ticket) have no case,
        // so no default frame is placed for them.
        switch(index){
           case 0 :
                 setDefaultFrameState(this.activities, 640, 300, 300, 100);
                 break;
           case 1:
                 setDefaultFrameState(this.basket, 640, 480,  300, 150);
                 break;
           case 2:
                 setDefaultFrameState(this.basketDetailFrame, 640, 480, 200, 200);
                 break;
           case 3:
                 setDefaultFrameState(this.index, 640, 300, 250, 150);
                 break;
           case 4:
                 setDefaultFrameState(this.indexBasketDetailFrame, 640, 300, 290, 320);
                 break;
           case 5:
                 setDefaultFrameState(this.iwave, 640, 300, 270, 170);
                 break;
           case 7 :
                 setDefaultFrameState(this.staging, 640, 300, 200, 100);
                 break;
           case 9 :
                 /*position*/
                 setDefaultFrameState(this.wave, 640, 480, 100, 100);
                 break;
           case 10 :
                 /*position*/
                 setDefaultFrameState(this.waveDetailFrame, 640, 480, 200, 200);
                 break;
           case 11 :
                 setDefaultFrameState(this.indexWaveDetailFrame, 640, 480, 200, 200);
                 break;
           case 12 :
                 setDefaultFrameState(this.outboundTicketFrame, 640, 480, 200, 200);
                 break;
           case 13 :
                 setDefaultFrameState(this.inboundTicketFrame, 640, 480, 200, 200);
                 break;
           case 14 :
                 setDefaultFrameState(this.indicationFrame, 640, 300, 200, 100);
                 break;
           case 18 :
                 setDefaultFrameState(this.quoteFrame, 500, 400, 100, 100);
                 break;
           case 16 :
                 setDefaultFrameState(this.positionFrame, 500, 400, 100, 100);
                 break;
           case 17 :
                 setDefaultFrameState(this.orderEntryFrame, 640, 300, 200, 100);
                 break;
        }
    }//end setDefaultInteralFrameState(int index)
    
    /**
     * Only frames registered by the time this runs get this frame as their listener; the
     * allocation frame is added by name.
     */
    private void addListeners() {
        for (Iterator it=registeredFrames.iterator(); it.hasNext();) {
            JInternalFrame jif = (JInternalFrame)it.next();
            jif.addInternalFrameListener(this);
        }
        allocations.addInternalFrameListener(this);
        
        // Server listeners are added only when a client-side connection exists; both callbacks
        // post their dialog to the event dispatch thread, whatever thread they are called on.
        if ( zconn.getClientSideConnection() != null ){
            ClientSideProcessor.getInstance().addServerListener(new BasketServerListener(){
                public void execeptionThrown(final BasketServerEvent basketServerEvent){
                    EventQueue.invokeLater(new Runnable(){
                        public void run(){
                            JOptionPane.showMessageDialog(MainPTSFrame.this, basketServerEvent.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    });
                }
                
                public void handleMessage(final BasketServerEvent basketServerEvent){
                    EventQueue.invokeLater(new Runnable(){
                        public void run(){
                            JOptionPane.showMessageDialog(MainPTSFrame.this, basketServerEvent.getMessage(), "Message", JOptionPane.INFORMATION_MESSAGE);
                        }
                    });
                }
            });
        }
    }
    
    /**
     * lastSelectedFrame must be set, which happens on the first activation; a content pane that is
     * not an IBlotter leaves the toolbar untouched.
     */
    public void updateButtonPanel() {
        Container pane = this.lastSelectedFrame.getContentPane();
        if(pane instanceof IBlotter) {
            IBlotter blotter = (IBlotter) pane;
            blotter.updateButtonPanel();
            this.containerPanel.validate();
        }
    }
    
    /** Updates the toolbar and the menu bar for the activated internal frame.
     */
    public void internalFrameActivated(final InternalFrameEvent e) {
        // Records the frame, refreshes its buttons and points the menu bar at its blotter, or
        // clears it if the content is not a blotter.
        lastSelectedFrame=e.getInternalFrame();
        updateButtonPanel();
        Container pane = this.lastSelectedFrame.getContentPane();
        if(pane instanceof IBlotter) {
            IBlotter blotter = (IBlotter) pane;
            MainMenuBar.getInstance().setBlotter(blotter);
        }
        else {
            MainMenuBar.getInstance().clearBlotter();
        }
        // The combo always returns to the default card first, and setSelectedBlotter may switch it
        // afterwards.
        comboCardLayout.show(comboPanel, "defaultBlotter");
        
        // The toolbar cards are switched only while the toolbar menu option is selected.
        if (MainMenuBar.getInstance().isViewToolbarSelected()) {
            
            // frameArray frames are checked first, and their card comes from their own blotter.
            for(int i = 0; i < this.frameArray.length; i++) {
                if(this.lastSelectedFrame == frameArray[i]) {
                    setSelectedBlotter(this.lastSelectedFrame);
                    return;
                }
            }
            
            if(this.lastSelectedFrame == basket) {
                setSelectedBlotter(1, "basket");
            }
            else if(this.lastSelectedFrame == wave) {
                setSelectedBlotter(9, "wave");
            }
            else if(this.lastSelectedFrame == iwave) {
                setSelectedBlotter(5, "indexwave");
            }
            else if(this.lastSelectedFrame == activities) {
                setSelectedBlotter(0, "ActivityLog");
            }
            else if(this.lastSelectedFrame == staging){
                setSelectedBlotter(7, "StagingFilter");
            }
            else if(this.lastSelectedFrame == index){
                setSelectedBlotter(3, "index");
            }
            else if (this.lastSelectedFrame == allocations) {
                this.cardLayout.show(this.buttonPane, "allocations");
            }
        }//end if boolean
    }//end internalFrameActivated()
    
    /**
     * Returns the blotter's own PTS type, or -1 when the content pane is null or not an IBlotter.
     */
    private short getPTSDataType(JInternalFrame frame) {
        short typeId = -1;
        Container pane = frame.getContentPane();
        if(pane != null) {
            if(pane instanceof IBlotter) {
                IBlotter blotter = (IBlotter) pane;
                typeId = blotter.getPTSDataType();
            }
        }
        return typeId;
    }//end getPTSDataType(JInternalFrame frame)
    
    /**
     * The content pane must be a BasicBlotter; both its layout type and its name select the cards.
     */
    private void setSelectedBlotter(JInternalFrame jif) {
        BasicBlotter bb = (BasicBlotter) jif.getContentPane();
        int typeCode = bb.getBlotterLayoutType();
        setSelectedBlotter(typeCode, bb.getBlotterName());
    }
    
    /**
     * typeCode must be a valid index into BlotterLayoutData.blotterNames, or the array access
     * fails.
     */
    private void setSelectedBlotter(int typeCode, String panel) {
        selectedBlotter = typeCode;
        this.cardLayout.show(this.buttonPane, panel);
        this.comboCardLayout.show(this.comboPanel, BlotterLayoutData.blotterNames[selectedBlotter]);
    }
    
    /**
     * The other frame events need no handling; only activation changes the toolbar and menus.
     */
    public void internalFrameClosed(InternalFrameEvent e) {}
    
    public void internalFrameClosing(InternalFrameEvent e) {}
    
    public void internalFrameDeactivated(InternalFrameEvent e) {}
    
    public void internalFrameDeiconified(InternalFrameEvent e) {}
    
    public void internalFrameIconified(InternalFrameEvent e) {}
    
    public void internalFrameOpened(InternalFrameEvent e) {}
    
    /**
     *Notify a registered status listener of a change of a state of a system component.
     *@param target either FIX_ENGINE or a destination
     *@param status 0 when down, otherwise up
     */
    public void notifyStatus(final String target, final int status) {
        // The whole update runs on the event dispatch thread, where routingUp is also read.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                if ("FIX_ENGINE".equals(target)) {
                    // the fix engine state changed.
                    if (status == 0) {
                        // FIX_ENGINE changes are written only on a real transition: a second down
                        // report while already down adds nothing, and unknown to down does write.
                        if (routingUp != ROUTING_DOWN) {
                            routingUp = ROUTING_DOWN;

                            StatusInfo statusInfo = new StatusInfo(
                                        FixEngineStateInfo.getInstance().getState(),
                                        "Connection to FIX Engine down.");
                            StatusController.getInstance().setStatus(
                                        2,
                                        statusInfo);
                        }
                    } else {
                        if (routingUp != ROUTING_UP) {
                            routingUp = ROUTING_UP;

                            StatusInfo statusInfo = new StatusInfo(
                                        FixEngineStateInfo.getInstance().getState(),
                                        "Connection to FIX Engine established.");
                            StatusController.getInstance().setStatus(
                                        2,
                                        statusInfo);
                        }
                    }
                } else {
                    // Every report for another target writes a status entry, with no
                    // de-duplication.
                    if (status == 0) {
                        StatusInfo statusInfo = new StatusInfo(
                                FixEngineStateInfo.getInstance().getState(),
                                "Target '" + target + "' is down.");
                        StatusController.getInstance().setStatus(
                                2,
                                statusInfo);

                        // A reconnect prompt appears only when routing is known to be up; in the
                        // unknown or down state a target going down just updates the status.
                        if (routingUp == ROUTING_UP) {
                            String[] msg = {
                                target + " is DOWN",
                                "Would you like to continue reconnecting " +
                                target};
                            if (JOptionPane.showConfirmDialog(
                                        MainPTSFrame.this,
                                        msg,
                                        "Connection Status",
                                        JOptionPane.YES_NO_OPTION)
                                    == JOptionPane.YES_OPTION) 
                            {
                                // Reconnecting is started only when the user answers YES.
                                zconn.startReconnectThread(target);
                            }
                        }
                    }
                    else {
                        StatusInfo statusInfo = new StatusInfo(
                                FixEngineStateInfo.getInstance().getState(),
                                "Target '" + target + "' is up.");
                        StatusController.getInstance().setStatus(
                                2,
                                statusInfo);
                    }
                }
            }
        });
        
    }
    
    /**
     * Shows an error dialog; called off the event dispatch thread, it waits there through
     * invokeAndWait and swallows any failure of that wait.
     */
    void setMessage(final String txt){
        if ( EventQueue.isDispatchThread() ){
            JOptionPane.showMessageDialog(this, txt, "Error", JOptionPane.ERROR_MESSAGE);
        }
        else {
            try {
                EventQueue.invokeAndWait(new Runnable(){
                    public void run(){
                        setMessage(txt);
                    }
                });
            }catch (Throwable e) {
            }
        }
    }

    /**
     * Returns null until createAlgorithmFrame has run.
     */
    public AlgorithmPanel getAlgorithmPanel() {
        return this.algorithmPanel;
    }
    
    /**
     * Delegates to the status controller's connection status panel.
     */
    public ConnectionStatusPanel getConnectionStatusPanel(){
        return StatusController.getInstance().getConnectionStatusPanel();
    }
    
    /**
     *Event was fired when basket is deleted. We need to clear all the
     *activity log entry associated with the basket.
     *@param event the BasketEvent 
     */
    public void fireBasketDeleted(BasketEvent event){
        // An empty basket array is ignored.
        Basket[] baskets = event.getBaskets();
        if ( baskets.length > 0 ) {
            // Only the first basket's type decides the group, so a single event is expected to
            // carry one kind of basket; type "2" goes to the index blotters, anything else to the
            // basket ones.
            if (baskets[0].getBasketType().equals("2")){
                Log.debug("MainPTSFrame", "fireBasketDeleted", "Before clearing indexwaveblotter: " + System.currentTimeMillis());
                iwblotter.fireBasketDeleted(event);
                Log.debug("MainPTSFrame", "fireBasketDeleted", "Before clearing indexdetailblotter: " + System.currentTimeMillis());
                indexBasketDetailBlotter.fireBasketDeleted(event);
                Log.debug("MainPTSFrame", "fireBasketDeleted", "Before clearing indexwavedetailblotter: " + System.currentTimeMillis());
                indexWaveDetailBlotter.fireBasketDeleted(event);
            }else {
                Log.debug("MainPTSFrame", "fireBasketDeleted", "Before clearing waveblotter: " + System.currentTimeMillis());
                wblotter.fireBasketDeleted(event);
                Log.debug("MainPTSFrame", "fireBasketDeleted", "Before clearing basketdetailblotter: " + System.currentTimeMillis());
                basketDetailBlotter.fireBasketDeleted(event);
                Log.debug("MainPTSFrame", "fireBasketDeleted", "Before clearing wavedetailblotter: " + System.currentTimeMillis());
                waveDetailBlotter.fireBasketDeleted(event);
            }
            Log.debug("MainPTSFrame", "fireBasketDeleted", "Before clearing activityblotter: " + System.currentTimeMillis());
            // The activity blotter is cleared for both kinds, after the type-specific blotters.
            activityblotter.fireBasketDeleted(event);
            Log.debug("MainPTSFrame", "fireBasketDeleted", "After clearing all blotters: " + System.currentTimeMillis());
        }
    }
    
    /**
     * Plain accessors returning the blotters built in createBlotters; before startup has run they
     * return null.
     */
    public IndicationBlotter getIndicationBlotter() {
        return indicationBlotter;
    }    
    
    public OutboundTicketBlotter getOutboundTicketBlotter() {
        return outboundTicketBlotter;
    }
    public InboundTicketBlotter getInboundTicketBlotter() {
        return inboundTicketBlotter;
    }

    public OrderEntryBlotter getOrderEntryBlotter() {
        return orderEntryBlotter;
    }
    
    
    public OrderBlotter getOrderBlotter(){
        return this.oblotter;
    }
    
    public TicketBlotter getTicketBlotter(){
        return this.ticketBlotter;
    }
    
    public BasketBlotter getBasketBlotter(){
        return this.bblotter;
    }
    
    public BasketDetailBlotter getBasketDetailBlotter(){
        return this.basketDetailBlotter;
    }
    
    public WaveDetailBlotter getWaveDetailBlotter(){
        return this.waveDetailBlotter;
    }
    
    public IndexBasketDetailBlotter getIndexBasketDetailBlotter(){
        return this.indexBasketDetailBlotter;
    }
    
    public IndexWaveDetailBlotter getIndexWaveDetailBlotter(){
        return this.indexWaveDetailBlotter;
    }
    
    public StagingBlotter getStagingBlotter(){
        return this.stagingBlotter;
    }
    
    public WaveBlotter getWaveBlotter(){
        return this.wblotter;
    }
    
    public IndexWaveBlotter getIndexWaveBlotter(){
        return this.iwblotter;
    }
    
    public PositionBlotter getPositionBlotter(){
        return this.positionBlotter;
    }
    
    public IndexBlotter getIndexBasketBlotter(){
        return this.indexBlotter;
    }
    
    public ActivityBlotter getActivityBlotter(){
        return this.activityblotter;
    }
    
    
    /**
     * Only type 2 leads to a refresh, of both basket and index tables, on the event dispatch
     * thread; other values do nothing.
     */
    public void notifyListeners(int type){
        if ( type == 2 ){
            EventQueue.invokeLater(new Runnable(){
                public void run(){
                    bblotter.updateTable();
                    indexBlotter.updateTable();
                }
            });
        }
        
    }
    
    /** Start the message notifier thread. */
    private void startMessageNotifier(){
        // If the notifier fails to start, the error is logged, the algorithm logger and the log
        // are closed, and the process exits.
        try {
            zconn.getNotifier().start();
        }
        catch (Exception ex) {
            Log.emergency("MainPTSFrame", "startMessageNotifier", ex);
            AlgorithmLogger.getInstance().shutdown();
            Log.shutdown();
            // Exits with status 0 even though startup failed.
            System.exit(0);
        }
    }
    
    
    /**
     * Called when the license expires; shuts down the system.
     */
    final void licenseExpired() {
        // The flag is checked and set before the modal dialog, so a second call made while the
        // dialog is open returns at once.
        if (licenseExpired) {
            // don't want to display this multiple times.
            return;
        }
        
        licenseExpired = true;
        
        JOptionPane.showMessageDialog(this,
                "Please update your license key.",
                "License Expired",
                JOptionPane.ERROR_MESSAGE);
        
        Log.notice("MainPTSFrame", "licenseExpired", 
                   "Forcing shutdown of Aldavio due to expired license key."); 
        // Shutdown is requested only after the user has dismissed the dialog.
        ShutdownManager.getInstance().shutDown();
    }
    
    /**
     * Does nothing when the frame already exists, so the panel and frame are built once.
     */
    private void createAlgorithmFrame(){
        if (algorithmPJIF == null){
            algorithmPanel = new AlgorithmPanel(this);
            algorithmPJIF =
            new AldavioJInternalFrame("Algorithm Control", true, true, true, true);
            algorithmPJIF.setName("Algorithm Control");
            algorithmPJIF.setContentPane(algorithmPanel);
            algorithmPJIF.setSize(600, 500);
            algorithmPJIF.setPreferredSize(new Dimension(600, 500));
            algorithmPJIF.setMinimumSize(new Dimension(600, 500));
            algorithmPJIF.pack();
            // The frame is added to the desktop before it is centred; it is not made visible here.
            deskTop.add(algorithmPJIF);
            this.centerInternalFrame(algorithmPJIF);
        }
    }
    
    /**
     * Thin desktop wrappers; removeInternalFrame does not repaint the desktop.
     */
    public void addInternalFrame(JInternalFrame jif){
        deskTop.add(jif);
    }
    
    public void removeInternalFrame(JInternalFrame jif){
        deskTop.remove(jif);
    }

    
    /**
     * The bounds are reset on every call: with a 1200 pixel wide desktop the frame is 900 by 500
     * at (150, 100), leaving a 150 pixel margin each side.
     */
    public void showAllocationsFrame() {
        Dimension size = deskTop.getSize();
        allocations.setBounds(150,100,(int)size.getWidth()-300,500);

        if (!containsInternalFrame(allocations)) {
            deskTop.add(allocations);
        }
        allocations.setVisible(true);
        // An iconified frame is restored; a failure there is printed and the frame is still moved
        // to the front.
        if (allocations.isIcon()){
            try {
                allocations.setIcon(false);
            } catch (Exception exc){
                exc.printStackTrace();
            }
        }
        allocations.moveToFront();
        try {
            allocations.setSelected(true);
        } catch (PropertyVetoException pve){
        }
    }

    /**
     * Returns the shared static text field created when the class was loaded.
     */
    public static JTextField getWRLogSync() {
        return wrLogSync;
    }

    /**
     * Marks that a database error occurred, writes a status entry to slot 3 and tells the user in
     * a dialog.
     */
    public void exceptionThrown(final DBEngineEvent e) {
        dbException = true;
        final String msgPrefx = "A database error has occurred";
        String msg = e.getMessage();
        if (msg != null) {
            msg = msg.trim();
        }
        // A null or blank message gives "A database error has occurred. See logs for details.";
        // "timeout" gives "A database error has occurred: timeout. See logs for details.", with
        // the period added only if missing.
        if (msg == null || msg.length() == 0){
            msg = msgPrefx + ". ";
        }
        else {
            msg = msgPrefx + ": " + msg;
            if (!msg.endsWith(".")){
                msg += ".";
            }
            msg += " ";
        }
        msg += "See logs for details.";
        // Level 0 while dbState is 2 (after connectionLost), otherwise level 1.
        StatusInfo statusInfo = new StatusInfo((dbState != 2) ?
            1 : 0, msg, new Date());
        StatusController.getInstance().setStatus(3, statusInfo);
        // Make sure user is aware of the problem.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The dialog shows the raw message, not the trimmed text built for the status.
                JOptionPane.showMessageDialog(MainPTSFrame.this, "Error in DBT:" + e.getMessage(), "DBEngine Listener", JOptionPane.ERROR_MESSAGE);            }
        });
    }
 
    /**
     * Records state 2, sets status slot 3 to level 0, marks the connection's database status 0 and
     * warns the user later on the event dispatch thread.
     */
    public void connectionLost(final DBEngineEvent e) {
        dbState = 2;
        StatusInfo statusInfo = new StatusInfo(0, "Connection to the Database is down.", new Date());
        StatusController.getInstance().setStatus(3, statusInfo);
        zconn.setDBConnectionStatus(0);
        // Make sure user is aware of the problem.
        EventQueue.invokeLater(new Runnable(){
            public void run() {
                JOptionPane.showMessageDialog(MainPTSFrame.this, "DBConnection Lost. Inform Aldavio Administrator", "DBEngine Listener", JOptionPane.ERROR_MESSAGE);
            }
        });
    }
 
    /**
     * Records state 1 and marks the connection's database status 1.
     */
    public void connectionRestored(final DBEngineEvent e) {
        dbState = 1;
        // Level 1 if any database error was ever seen, otherwise level 2.
        StatusInfo statusInfo = new StatusInfo((dbException ?
            1 : 2), "Database connection established.", new Date());
        StatusController.getInstance().setStatus(3, statusInfo);
        zconn.setDBConnectionStatus(1);
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(MainPTSFrame.this, "DBConnection Restored", "DBEngine Listener", JOptionPane.ERROR_MESSAGE);
            }
        });
    }
    
    // file menu
    public void menuFileNew_Basket() {
        // The basket panel is created once and reused; it is shown with no owner.
        if (basketPanel == null) {
            basketPanel = new BasketPanel(true);
        }
        basketPanel.showDialog(null);
    }
    
    public void menuFileOpen() {
        // Opens the load dialog of the shared BasketImporter.
        BasketImporter.getInstance().showLoadBasketDialog();
    }
    
    public void menuFileImportBasket() {
        // A new import panel is built each time, with the staging blotter as the target of the
        // import.
        ImportFilePanel panel = new ImportFilePanel();
        panel.setClient(stagingBlotter);
        panel.showDialog(this, "Import Basket");
    }

    public void menuFileImportPositions() {
        // Adds open positions to the position blotter.
        this.getPositionBlotter().addOpenPositions();
    }
    
    public void menuFileExit() {
        // Goes through shutDown, so the same confirmation applies.
        shutDown(); 
    }
    
    // edit menu
    /**Method launches the view menu*/
    public void menuEditViews() {
        // Builds a view from the current screen and passes it to the view manager's replace step.
        viewManager.createReplaceView(viewManager.createView());
    }//end menuEditViews
    
    // view menu
    private void showFrame(JInternalFrame frame) {
        // Adds the frame to the desktop if needed, shows it, restores it from an icon, brings it
        // forward and tries to select it; a veto on selection is ignored.
        if (!containsInternalFrame(frame)) {
            deskTop.add(frame);
        }
        frame.setVisible(true);
        if (frame.isIcon()) {
            try { frame.setIcon(false); }
            catch (Exception e) { e.printStackTrace(); }
        }
        frame.moveToFront();
        try { frame.setSelected(true); }
        catch (PropertyVetoException pve) {}
    }
    
    public void menuViewOutboundTicketBlotter() {
        // The split is reset to half before the frame is shown.
        outboundTicketBlotter.expandTopPanel(0.5d);
        showFrame(outboundTicketFrame);
    }

    public void menuViewInboundTicketBlotter() {
        inboundTicketBlotter.expandTopPanel(0.5d);
        showFrame(inboundTicketFrame);
    }

    public void menuViewOrderEntryBlotter() {
        // The order entry split goes to a quarter rather than half.
        orderEntryBlotter.expandTopPanel(0.25d);
        showFrame(orderEntryFrame);
    }
    
    public void menuViewIndicationBlotter() {
        showFrame(indicationFrame);
    }
    
    
    public void menuViewBasketBlotter() {
        showFrame(basket);
    }
    
    public void menuViewBasketWaves() {
        showFrame(wave);
    }
    
    public void menuViewBasketDetail() {
        showFrame(basketDetailFrame);
    }
    
    public void menuViewWaveDetail() {
        showFrame(waveDetailFrame);
    }
    
    public void menuViewIndexBlotter() {
        showFrame(index);
    }
    
    public void menuViewIndexWaves() {
        showFrame(iwave);
    }
    
    public void menuViewIndexBasketDetail() {
        showFrame(indexBasketDetailFrame);
    }
    
    public void menuViewIndexWaveDetail() {
        showFrame(indexWaveDetailFrame);
    }
    
    public void menuViewTicketsStaged() {
        showFrame(staging);
    }
    
    public void menuViewTicketsActivity() {
        showFrame(activities);
    }
    
    public void menuViewPositions() {
        showFrame(positionFrame);
    }
    
    public void menuViewAllocations() {
        showAllocationsFrame();
    }
    
    public void menuViewQuotes() {
        showFrame(quoteFrame);
    }
    
    public void menuViewShow_AllWaves() {
        // showAll runs before the frame is shown; the All In Detail handlers below show the frame
        // first and then call showAllBaskets.
        wblotter.showAll();
        menuViewBasketWaves();
    }
    
    public void menuViewShow_AllIndexWaves() {
        iwblotter.showAll();
        menuViewIndexWaves();
    }
    
    public void menuViewShow_AllBaskets_In_Detail() {
        menuViewBasketDetail();
        this.getBasketDetailBlotter().showAllBaskets();
    }
    
    public void menuViewShow_AllIndices_In_Detail() {
        menuViewIndexBasketDetail();
        this.getIndexBasketDetailBlotter().showAllBaskets();
    }
    
    public void menuViewShow_AllWaves_In_Detail() {
        menuViewWaveDetail();
        this.getWaveDetailBlotter().showAllBaskets();
    }
    
    public void menuViewShow_AllIndexWaves_In_Detail() {
        menuViewIndexWaveDetail();
        this.getIndexWaveDetailBlotter().showAllBaskets();
    }
    
    /**
     * Menu hooks with an empty body; selecting them has no effect.
     */
    public void menuViewShow_AllAvailable_Crosses() {}
    
    public void menuViewShow_AllExecuted_Crosses() {}
    
    public void menuViewCritical_Messages() {
        // Uses the alert viewer prepared in the constructor.
        AlertViewer.getInstance().displayWindow();
    }
    
    public void menuViewConnection_Status() {
        // Opening connection status is done by clicking status label 2 from code.
        StatusController.getInstance().getStatusLabel(2).doClick();
    }

    public void menuViewToolbar() {
        // Resets the combo, then either shows the toolbar with the card of the selected frame or
        // hides the toolbar.
        comboCardLayout.show(comboPanel, "defaultBlotter");
        if ( MainMenuBar.getInstance().isViewToolbarSelected() ){
            makeToolbarVisible();
        }else {
            containerPanel.setVisible(false);
        }
    }
    
    // action menu
    public void menuActionsWave() {}
    
    /**
     * Same path as the toolbar order button.
     */
    public void menuActionsOrder() {
        showOrderPanel();
    }
    
    public void menuActionsCancel() {
    }
    
    public void menuActionsReplace() {
    }
    
    
    public void menuActionsAllocate() {
    }
    
    // algorithms menu
    
    /** Display the algorithm control panel.
     */
    public void menuAlgorithmsCustomize() {
        // When the panel is missing, the frame is built and shown; either way it is then restored
        // and re-added if closed.
        if ( algorithmPanel == null ){
            this.createAlgorithmFrame();
            algorithmPJIF.setVisible(true);
        }
        // put out there just in case
        try {
            if (algorithmPJIF.isIcon()){
                algorithmPJIF.setIcon(false);
            }
            // A closed frame was removed from the desktop, so it is resized and added again before
            // being shown.
            if ( algorithmPJIF.isClosed() ){
                algorithmPJIF.setSize(600, 500);
                algorithmPJIF.setPreferredSize(new Dimension(600, 500));
                algorithmPJIF.setMinimumSize(new Dimension(600, 500));
                algorithmPJIF.pack();
                deskTop.add(algorithmPJIF);
            }
        } catch (Exception exc) {
            // ignore
        }
        // reset the tree so the previous selection rendering is cleared.
        algorithmPanel.initialize();
        // The tree is reset, then the frame is centred, shown and raised.
        this.centerInternalFrame(algorithmPJIF);
        algorithmPJIF.setVisible(true);
        algorithmPJIF.toFront();
    }
    
   
    
    public void menuAlgorithmsVwapOrder_StrategyNew() {
        // Each call builds a new panel, and the constructor argument and action type are both 0;
        // the Edit handler uses 1 the same way.
        ReplaceStrategyPanel strategyPanel = new ReplaceStrategyPanel(0);
        strategyPanel.setActionType(0);
        strategyPanel.showDialog(this, "New Strategy");
    }
    
    public void menuAlgorithmsVwapOrder_StrategyEdit() {
        ReplaceStrategyPanel strategyPanel = new ReplaceStrategyPanel(1);
        strategyPanel.setActionType(1);
        strategyPanel.showDialog(this, "Edit Strategy");
    }
    
    
    // data menu
    
    /** Archive the selected tradeable baskets.
     * If none are selected, then display a message to user.
     */
    public void menuDataArchiveTradeableBaskets() {
        // Archiving needs at least one selected basket; otherwise setMessage shows an error.
        if ( bblotter != null && bblotter.getSelectedBaskets().length > 0 ){
            bblotter.archiveBaskets();
        }else {
            setMessage("No baskets are selected to archive.");
        }
    }
    
    /** Archive the selected index handle baskets.
     * If none are selected, then display a message to user.
     */
    public void menuDataArchiveIndexBaskets() {
        if ( indexBlotter != null && indexBlotter.getSelectedBaskets().length > 0 ){
            indexBlotter.archiveBaskets();
        }else {
            setMessage("No index baskets are selected to archive.");
        }
        
    }
    
    public void menuDataUnarchiveTradeableBaskets() {
        // Unarchive does no selection check and goes straight to the blotter.
        bblotter.unArchiveBaskets();
    }
    
    public void menuDataUnarchiveIndexBaskets() {
        indexBlotter.unArchiveBaskets();
    }
    
    /** Start the quote service.
     */
    public void menuDataStartQuoteService() {
        // For a LevelOneAdapter, checked by exact class, the feed is resumed by pausing with
        // false, and the manager thread is not touched.
        QuoteManager qm = QuoteManager.getInstance();
        if (qm.getQuoteAdapter().getClass() == LevelOneAdapter.class){
            // pause false means to resume
            ((LevelOneAdapter)qm.getQuoteAdapter()).pause(false);
            return;
        }
        // A running manager only produces an information dialog; otherwise it is started, and any
        // failure is logged.
        if (qm.isAlive()){
            JOptionPane.showMessageDialog(this, "The QuoteFeed Server is already running and the connection to the server is active.");
        } else {
            try {
                qm.start();
            } catch (Exception exc){
                Log.error("MainPTSFrame", "startQuoteServerMenuItem",
                          exc.getMessage());
            }
        }
    }

    /** Stop the quote service.
     */
    public void menuDataStopQuoteService() {
        // For a LevelOneAdapter the feed is paused with true, so stop and pause stay symmetric
        // with start.
        QuoteManager qm = QuoteManager.getInstance();
        if (qm.getQuoteAdapter().getClass() == LevelOneAdapter.class){
            // pause true indicates to pause quote feed
            ((LevelOneAdapter)qm.getQuoteAdapter()).pause(true);                       
            return;
        }
        
        // Stops only a manager that is alive; a stopped manager is left as it is.
        if (qm.isAlive()) {
            try {
                qm.stop();
            }
            catch (Exception e) {
                Log.error("MainPTSFrame", "stopQuoteServerMenuItem",
                        e.getMessage());
            }
        }
    }

    public void menuAlgorithmsVwapOrder_StrategyView() {
        // The view panel is created once and reused, with its action type set to 2 again before
        // each display.
        if (vwapStrategyPanel == null) {
            vwapStrategyPanel = new ReplaceStrategyPanel(2);
        }
        vwapStrategyPanel.setActionType(2);
        vwapStrategyPanel.showDialog(this, "View Strategy");
    }

    /** Show the validator parameters dialog.
     */
    public void menuDataShowValidatorPanel() {
        // Reads the validator parameters and shows them in a new dialog; any failure is logged and
        // reported in a dialog.
        try {
            Map validatorParams = ValidatorUtil.getValidatorParams();
            if (validatorParams == null) {
                // A null parameter map is turned into a Throwable so it takes the same error path
                // as a failure in the calls.
                throw new Throwable("Validator data is null");
            }
            ValidatorPanel validatorPanel = new ValidatorPanel();
            validatorPanel.setValidatorParams(validatorParams);
            validatorPanel.showDialog(this, "Validator Dialog");
        } catch (final Throwable t) {
            Log.error("MainPTSFrame", "menuDataShowValidatorPanel", t);
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // The error dialog is owned by AlgorithmManager's main frame and posted to the
                    // event dispatch thread.
                    JOptionPane.showMessageDialog(AlgorithmManager.getMainFrame(), t.getMessage(), "Validator Params", JOptionPane.ERROR_MESSAGE);
                }
            });
        }
    }

    /**
     * Positions the frame and shows it in front; positionAndIconize below positions it and
     * iconifies it.
     */
    private void positionAndBringToFront(JInternalFrame frame, int width, int height, int x, int y) {
        positionFrame(frame, width, height, x, y, true);
    }

    private void positionAndIconize(JInternalFrame frame, int width, int height, int x, int y) {
        positionFrame(frame, width, height, x, y, false);
    }

    /** Sizes and places the frame, then either shows it in front or iconifies it. */
    private void positionFrame(JInternalFrame frame, int width, int height, int x, int y, boolean bringToFront) {
        // Adds the frame if needed, sets size and location, then either restores, shows and raises
        // it or iconifies it; a veto stops the remaining steps for that frame silently.
        if (!containsInternalFrame(frame)) {
            deskTop.add(frame);
        }
        try {
            frame.setSize(width, height);
            frame.setLocation(x, y);
            if (bringToFront) {
                frame.setIcon(false);
                frame.setVisible(true);
                frame.moveToFront();
            } else {
                frame.setIcon(true);
            }
        } catch (PropertyVetoException e) {}
    }

    // window menu
    
    public void menuWindowBasket_View() {
        // Basket arrangement: a 1200 by 900 desktop gives heights 300, 600 and 300, so basket sits
        // at y 0, wave at y 300 and the detail frames at y 600, each 300 high; for a 1000 high
        // desktop integer division gives 333, 666 and 334.
        Dimension desktopSize = this.deskTop.getSize();
        int bl_height_default = desktopSize.height / 3;
        int bl_height = bl_height_default * 2;
        int il_height = desktopSize.height - bl_height;
        int el_width = (int)(desktopSize.width * 0.60);
        int el_height = (int)(desktopSize.height * 0.60);
        try {
            // Index-side and staging frames are iconified first, so only the basket-side frames
            // stay open.
            index.setIcon(true);
            indexBasketDetailFrame.setIcon(true);
            indexWaveDetailFrame.setIcon(true);
            iwave.setIcon(true);
            staging.setIcon(true);
            // The allocation frame is iconified only if it is already on the desktop.
            if(containsInternalFrame(this.allocations)){
                this.allocations.setIcon(true);
            }
            // The ticket frames are sized to 1200 by 600 at y 300 in the example, and stay
            // iconified at that size.
            this.positionAndIconize(this.inboundTicketFrame, 
                    desktopSize.width, bl_height, 0, bl_height_default);
            this.positionAndIconize(this.outboundTicketFrame, 
                    desktopSize.width, bl_height, 0, bl_height_default);
            this.inboundTicketBlotter.expandTopPanel(0.5d);
            this.outboundTicketBlotter.expandTopPanel(0.5d);

            // The order entry frame is 60 percent of each side, centred with a shift by one; 1200
            // by 900 gives 720 by 540 at (240, 180).
            this.positionAndIconize(orderEntryFrame, el_width, el_height, (desktopSize.width - el_width) >> 1, (desktopSize.height - el_height) >> 1);
            this.orderEntryBlotter.expandBottomPanel(0.75d);
            
            this.positionAndIconize(indicationFrame, desktopSize.width, il_height, 0, bl_height);
            this.positionAndIconize(activities, desktopSize.width / 2, il_height, desktopSize.width / 2, bl_height);
            // Frames raised later end up on top, so basketDetailFrame covers waveDetailFrame,
            // which shares its bounds.
            this.positionAndBringToFront(wave, desktopSize.width, bl_height_default, 0, bl_height_default);
            this.positionAndBringToFront(basket, desktopSize.width, bl_height_default, 0, 0);
            this.positionAndBringToFront(waveDetailFrame, desktopSize.width, il_height, 0, bl_height);
            this.positionAndBringToFront(basketDetailFrame, desktopSize.width, il_height, 0, bl_height);
        } catch (java.beans.PropertyVetoException e) {}
    }
    
    /**
     * Mirrors the basket arrangement with the index frames: the basket side is iconified, and
     * index, index wave and the index detail frames take the same rows.
     */
    public void menuWindowIndex_View() {
        Dimension desktopSize=this.deskTop.getSize();
        int bl_height_default = desktopSize.height / 3;
        int bl_height = bl_height_default * 2;
        int il_height = desktopSize.height - bl_height;
        int el_width = (int)(desktopSize.width * 0.60);
        int el_height = (int)(desktopSize.height * 0.60);
        try {
            basket.setIcon(true);
            basketDetailFrame.setIcon(true);
            waveDetailFrame.setIcon(true);
            wave.setIcon(true);
            staging.setIcon(true);
            if(containsInternalFrame(this.allocations)){
                this.allocations.setIcon(true);
            }
            this.positionAndIconize(this.inboundTicketFrame, 
                    desktopSize.width, bl_height, 0, bl_height_default);
            this.positionAndIconize(this.outboundTicketFrame, 
                    desktopSize.width, bl_height, 0, bl_height_default);
            this.inboundTicketBlotter.expandTopPanel(0.5d);
            this.outboundTicketBlotter.expandTopPanel(0.5d);

            this.positionAndIconize(orderEntryFrame, el_width, el_height, (desktopSize.width - el_width) >> 1, (desktopSize.height - el_height) >> 1);
            this.orderEntryBlotter.expandBottomPanel(0.75d);
            this.positionAndIconize(indicationFrame, desktopSize.width, il_height, 0, bl_height);
            this.positionAndIconize(activities, desktopSize.width / 2, il_height, desktopSize.width / 2, bl_height);
            this.positionAndBringToFront(iwave, desktopSize.width, bl_height_default, 0, bl_height_default);
            this.positionAndBringToFront(index, desktopSize.width, bl_height_default, 0, 0);
            this.positionAndBringToFront(indexWaveDetailFrame, desktopSize.width, il_height, 0, bl_height);
            this.positionAndBringToFront(indexBasketDetailFrame, desktopSize.width, il_height, 0, bl_height);
        } catch (java.beans.PropertyVetoException e) {}
    }
    
    /**
     * Show the preferences dialog - modal dialog
     */
    public void menuWindowPreferences(){
        // Building the dialog is the whole action; no reference to it is kept.
        new UserPreferencesDialog(this);
    }
    
    /**
     * Shows the toolbar and selects the card of the first selected frame in this order: basket,
     * index, wave, index wave, frameArray, activity, staging, allocation.
     */
    private void makeToolbarVisible() {
        containerPanel.setVisible(true);
        if(this.basket.isSelected()){
            setSelectedBlotter(1,
                    "basket");
        } else if(this.index.isSelected()){
            setSelectedBlotter(3,
                    "index");
        } else if(this.wave.isSelected()){
            setSelectedBlotter(9,
                    "wave");
        } else if(this.iwave.isSelected()){
            setSelectedBlotter(5,
                    "indexwave");
        } else {
            boolean isFrame = false;
            // The first selected frameArray frame wins, and later ones are not checked.
            for(int i = 0; i < frameArray.length; i++){
                if(this.frameArray[i].isSelected()){
                    isFrame = true;
                    setSelectedBlotter(this.frameArray[i]);
                    break;
                }
            }
            if(!isFrame){
                if(this.activities.isSelected()){
                    setSelectedBlotter(0,
                            "ActivityLog");
                } else if(this.staging.isSelected()){
                    setSelectedBlotter(7,
                            "StagingFilter");
                } else if (this.allocations.isSelected()) {
                    this.cardLayout.show(this.buttonPane, "allocations");
                }
            }
        }
    }//end makeToolbarVisible()
    
    /**
     * Centres against the outer frame's size, not the desktop's: a 1000 by 800 window and a 600 by
     * 500 frame give (200, 150), and a frame larger than the window gets a negative offset.
     */
    public void centerInternalFrame(JInternalFrame jif) {
        Dimension desktopSize = this.getSize();
        Dimension jInternalFrameSize = jif.getSize();
        int width = (desktopSize.width - jInternalFrameSize.width) / 2;
        int height = (desktopSize.height - jInternalFrameSize.height) / 2;
        jif.setLocation(width, height);
    }//end centerInternalFrame(JInternalFrame jif)
} // end class
