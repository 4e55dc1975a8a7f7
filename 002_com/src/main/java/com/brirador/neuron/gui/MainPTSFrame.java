/*
 * Builds and runs the application's main window, a single JFrame that hosts every blotter as an
 * internal frame on one desktop pane. During login, createInstance runs a staged startup on the
 * calling thread (preferences, algorithms, cache, connection status, GUI, baskets, message
 * notifier) and reports progress to the login frame before showing the window. The default
 * blotters are kept in three lookup maps, by current name, by PTS data type and by unmodified
 * name. A weak content-to-frame map links each blotter to its frame, and the menu actions, layout
 * capture and view restore all go through these maps. grabLayoutDetails records the desktop and
 * undocked windows, and setView restores them in two passes: desktop frames first, then frames
 * saved as undocked. createBlotters must run before the mediator, registration and column filter
 * steps, because those read the blotter fields it sets.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketEventMediator;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.basketserver.DefaultCollectionsLoadListener;
import com.brirador.basketserver.IClientSideProtocolDriver;
import com.brirador.basketserver.PreferencesNotFoundException;
import com.brirador.basketserver.TradeMonitorStatusMessage;
import com.brirador.main.AlgorithmManager;
import com.brirador.main.PTSManager;
import com.brirador.message.Execution;
import com.brirador.neuron.algorithm.vwap.ReplaceStrategyPanel;
import com.brirador.neuron.client.IBlotterLayout;
import com.brirador.neuron.client.ShutdownManager;
import com.brirador.neuron.client.StatusInfo;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.dest.DestinationUtil;
import com.brirador.neuron.filter.primaryfilter.IPrimaryFilter;
import com.brirador.neuron.filter.primaryfilter.PrimaryFilterBean;
import com.brirador.neuron.filter.primaryfilter.PrimaryFilterManager;
import com.brirador.neuron.filter.primaryfilter.PrimaryFilterUtil;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterComponent;
import com.brirador.neuron.gui.blotter.BlotterSelectionManager;
import com.brirador.neuron.gui.blotter.SplitPaneBlotter;
import com.brirador.neuron.gui.cashalerts.CashAlertManager;
import com.brirador.neuron.gui.dock.DockManager;
import com.brirador.neuron.gui.dock.DockUtils;
import com.brirador.neuron.gui.dock.IDocking;
import com.brirador.neuron.gui.dock.OldPosition;
import com.brirador.neuron.gui.dock.AldavioDockingFrame;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.neuron.gui.logo.AbstractLogoMediator;
import com.brirador.neuron.gui.logo.LogoMediatorFactory;
import com.brirador.neuron.gui.menus.MainMenuBar;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.neuron.gui.orderentry.OrderEntryBlotter;
import com.brirador.neuron.gui.orderentry.OrderEntryBlotterManager;
import com.brirador.neuron.gui.orderentry.QuickOrderPanel;
import com.brirador.neuron.gui.preferences.PreferencesManager;
import com.brirador.neuron.gui.preferences.menualgos.LoadMenuAlgosConfiguration;
import com.brirador.neuron.gui.prefs.AlgorithmButtonManagerFactory;
import com.brirador.neuron.gui.prefs.BlotterSettingsPanel;
import com.brirador.neuron.gui.prefs.LnfPreferenceManager;
import com.brirador.neuron.gui.refresh.FilterGroupUpdater;
import com.brirador.neuron.gui.toolbar.MainToolBar;
import com.brirador.neuron.gui.validator.ValidatorPanel;
import com.brirador.sahara.communicator.ClientSideDestinationConnections;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.ui.event.DesktopFrameAdapter;
import com.brirador.ui.event.DesktopFrameEvent;
import com.brirador.ui.event.DesktopFrameListener;
import com.brirador.ui.icon.AldavioIconFactory;
import com.brirador.utils.AlgorithmLogger;
import com.brirador.utils.ArrayUtil;
import com.brirador.utils.BasketDeleteEventListener;
import com.brirador.utils.Cache;
import com.brirador.utils.CustomColumnLoader;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.FixEngineStateInfo;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.Log;
import com.brirador.utils.PositionCollection;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.Required;
import com.brirador.utils.SecurityLoaderValidation;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.ShutdownListener;
import com.brirador.utils.TitlePaneCollection;
import com.brirador.utils.Util;
import com.brirador.utils.ValidatorUtil;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.iois.ActiveIndicationCollection;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.IConfigUtil;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.brirador.utils.unsolicitedfills.UnsolicitedMessageCollectionEvent;
import com.brirador.utils.unsolicitedfills.UnsolicitedMessageCollectionListenerImpl;
import com.brirador.zclasses.DatabaseExportManager;
import com.jidesoft.combobox.CheckBoxListComboBox;
import com.aldavio.ccw.gui.prefs.CreateWavePreferences;
import com.aldavio.clientstartup.ILoginFrame;
import com.aldavio.columnsfilters.ColumnFilterManagerSource;
import com.aldavio.config.GUIConfiguration;
import com.aldavio.library.ui.UIUtils;
import com.aldavio.library.util.StringUtils;
import com.aldavio.security.LicenseValidationTimer;
import com.aldavio.themes.ThemeFactory;
import com.aldavio.utils.JIDEUtil;
import com.aldavio.utils.customcolumn.ImmutableColumnsManager;
import com.aldavio.utils.gui.MouseInfoWrapper;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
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
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**************************************************************************
* Parent frame for the PTS application.
**************************************************************************/

public class MainPTSFrame extends JFrame implements ActionListener
    {
    /**
     * Logged by the static initializer only when debug logging is on; nothing else in this class
     * reads it.
     */
    public static final String VERSION = "20170512133000000";
    public static final String CLASS_NAME = "MainPTSFrame";

    /**
     * Component settings for "main", assigned once in the static initializer; this class reads
     * only the resource bundle and sizes set beside it.
     */
    private static final ComponentSettings settings;
    private static final ResourceBundleUtility resourceBundleUtility;
    private static final String FRAME_BASE_TITLE;
    /**
     * Preferred size for every frame made by createBlotterFrame and createContentFrame, 600x400.
     * computeContainedBounds also uses it as the fallback when a width or height is zero or
     * negative, so a frame restored with size 0x0 opens at 600x400.
     */
    private static final Dimension INTERNAL_FRAME_PREF_SIZE;
    /**
     * Smallest size a new internal frame may take, 150x100. Each GuiComponentDefinition built in
     * registerBlotterComponent also receives it.
     */
    private static final Dimension INTERNAL_FRAME_MIN_SIZE;
    private static final String ALERT_VIEWER_TITLE = "Alert Viewer";

    /**
     * Runs once when the class loads. It logs the VERSION constant when debug logging is on, then
     * checks the JIDE license, then loads the shared resources. An exception from the JIDE calls
     * is logged at level 5 and does not stop class loading, so the frame can still be built
     * without a valid JIDE license.
     */
    static
    {
        if (Log.isLogDebug())
        {
            Log.info(CLASS_NAME, "static", "VERSION={0}", new Object[]{VERSION});
        }

        /*
        Perform static Jide Software initialization.
        */
        {

            try
            {
                Log.info(CLASS_NAME, "static", JIDEUtil.getVersionInfo());
                JIDEUtil.verifyLicense();
            }
            catch (Exception e)
            {
                Log.logException(5, e);
            }

        }

        // Assigned after the guarded JIDE block, so a failed license check cannot stop these
        // finals from being set.
        settings = ComponentSettings.getInstance("main");
        resourceBundleUtility = ResourceBundleUtility.getInstance("main");
        // Only the base of the window title; initializeInstance appends the basket server host and
        // the user's sub ID.
        FRAME_BASE_TITLE = resourceBundleUtility.getTitle("frame.base");
        INTERNAL_FRAME_PREF_SIZE = new Dimension(600, 400);
        INTERNAL_FRAME_MIN_SIZE = new Dimension(150, 100);
    }

    /**
     * Synchronized lazy creation. The first call builds the frame and runs the whole startup on
     * the calling thread; later calls ignore their login frame and return the existing instance.
     * The field is set before initializeInstance runs, so getInstance already returns the frame
     * while it is still being built. Startup code such as addLogo,
     * setDefaultSizeLocForAllocationFrame and the shutdown hook relies on that.
     */
    public static final synchronized MainPTSFrame createInstance(ILoginFrame loginFrame)
    {
        if (singleton == null)
        {
            singleton = new MainPTSFrame();
            singleton.initializeInstance(loginFrame);
        }
        return singleton;
    }

    /**
     * Unsynchronized read of the singleton; it is null until createInstance has assigned it.
     */
    public static final MainPTSFrame getInstance()
    {
        return singleton;
    }

    private void MainPTSFrame()
    {

    }

    /**
     * The listener list and view manager are created first because init calls viewManager.init and
     * layoutGUI reads its combo box. The title joins the base title, the host in brackets and the
     * sub ID, for example base "[host1] - SUB1". Making the frame visible is the last step and
     * happens on the event thread after the login frame has been disposed.
     */
    private void initializeInstance(ILoginFrame loginFrame)
    {
        unlinkedDataEntryListeners = Collections.synchronizedList(new ArrayList());
        viewManager = new ViewManager();

        setName("MainPTSFrame");
        String subID = ZConnection.getInstance().getUserProfile().getSubId();
        String address = PropertyFile.getInstance().getProperty("BasketServer_HOST");
        String title = FRAME_BASE_TITLE + " [" + address + "] - " + subID;
        setTitle(title);
        // Closing the window does not dispose it. windowClosing in mainWindowAdapter sends the
        // close to shutDown, so the close button and the Exit menu take the same path.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(mainWindowAdapter);

        // An icon that cannot be loaded is only logged; the frame and its internal frames then
        // start without the default icon.
        try
        {
            Image image = ImageLoader.loadAsImage("images/icons/32x32/pw_eye_white-on-blue.png");
            AldavioInternalFrame.setDefaultIcon(new ImageIcon(image));
            setIconImage(image);
        }
        catch (Exception e)
        {
            Log.notice(getClass().getName(), "<init>", e);
        }

        // Runs the staged startup that moves the login frame's progress from 20 to 100. An
        // exception that escapes it leaves createInstance without the shutdown hook and license
        // timer installed below.
        init(loginFrame);

        // JVM shutdown hook for termination by the operating system. It hands this frame to the
        // ShutdownManager with false as the second argument and logs the cause first.
        threadShutDown = new Thread()
        {
            public void run()
            {
                Log.notice(getClass().getName(), "threadShutDown", "Shutdown Invoked by OS.");
                // getInstance is read when the hook runs, not when it is created, so it refers to
                // the singleton even if the hook fires late.
                ShutdownManager.getInstance().shutDown(getInstance(), false);
            }
        };
        Runtime.getRuntime().addShutdownHook(threadShutDown);
        // When the ShutdownManager runs its own shutdown, this listener removes the OS hook so the
        // hook does not start the shutdown a second time as the JVM exits. removeShutdownHook
        // throws IllegalStateException while the JVM is already shutting down, which is why its
        // exception is ignored here.
        ShutdownManager.getInstance().registerShutdownListener(new ShutdownListener()
        {
            public void onShutdown()
            {
                try
                {
                    Runtime.getRuntime().removeShutdownHook(threadShutDown);
                }
                catch (Exception e)
                {
                }
            }

            // This listener never vetoes a shutdown; any veto has to come from another registered
            // listener.
            public boolean confirmShutdown()
            {
                return true;
            }
        });

        // Each tick of the license timer calls licenseExpired. That method guards itself with a
        // flag, so only the first expiry shows the message and starts shutdown.
        LicenseValidationTimer.startNewTimer(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                licenseExpired();
            }
        });

        // Pushes the server's current status once, after the GUI exists, so the status views start
        // filled. Only MULTIUSER basket server mode does anything here.
        serverStatusCheck();

        // Disposed only after every startup step above has returned, so the login progress stays
        // on screen for the whole startup.
        loginFrame.disposeLoginFrame();

        // setVisible is queued on the event thread. windowOpened, and with it the startup view
        // work in mainWindowAdapter, therefore runs after this method has returned.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                setVisible(true);
            }
        });
    }

    /**
     * Each stage first sets the login frame's status text and progress, then does its work. Only
     * the cache stage is guarded here: a cache failure is logged and startup goes on. An exception
     * that escapes any other stage propagates out of createInstance.
     */
    private void init(ILoginFrame loginFrame)
    {
        loginFrame.setStatusMessage("Preparing database...");
        loginFrame.setProgress(20);
        DatabaseExportManager.getInstance().setExportParams();
        viewManager.init();

        loginFrame.setStatusMessage("Loading preferences...");
        loginFrame.setProgress(30);
        initMainPreferences();
        TableColorChooser.loadUserSettings();
        LnfPreferenceManager.loadUISettings();

        loginFrame.setStatusMessage("Loading Algorithms...");
        loginFrame.setProgress(40);
        PTSManager.loadAlgorithms();

        try
        {
            loginFrame.setStatusMessage("Initializing cache...");
            loginFrame.setProgress(50);
            Cache.init();
        }
        catch (Throwable t)
        {
            // Throwable is caught, not only Exception, so even an Error raised during cache setup
            // leaves startup running.
            Log.logException(5, "Unable to initialize cache.", t);
        }

        loginFrame.setStatusMessage("Initializing FIX engine state...");
        loginFrame.setProgress(60);
        initFixEngineStateInfo();

        // Sized from the stored bounds after the connection status stage and before any component
        // exists, so later layout work starts from the final window size.
        initMainFramePosAndSize();

        // Registers this frame with MainPTSParentComponent before the components are built, so
        // they can find their parent while being created.
        MainPTSParentComponent.getInstance().setComponenet(this);

        initComponents(loginFrame);
    }

    /**
     * Clamps the stored main window bounds to the union of every screen configuration. The origin
     * is moved no further left or up than the union's origin, and the width and height are capped
     * at the union's. Example: two screens side by side give the union (0,0,3840,1080), and stored
     * bounds (-100,50,4000,900) become location (0,50) and size 3840x900.
     */
    private void initMainFramePosAndSize()
    {
        Rectangle virtualBounds = new Rectangle();
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gs = ge.getScreenDevices();
        for (int j = 0; j < gs.length; j++)
        {
            GraphicsDevice gd = gs[j];
            GraphicsConfiguration[] gc = gd.getConfigurations();
            for (int i = 0; i < gc.length; i++)
            {
                // The starting rectangle is 0x0 at the origin, and a zero size is not negative, so
                // Rectangle.union keeps the point 0,0 inside the result on any screen arrangement.
                virtualBounds = virtualBounds.union(gc[i].getBounds());
            }
        }

        // PreferenceRegistry returns the bounds saved for this window; only the comparisons below
        // decide what is applied.
        Rectangle rec = PreferenceRegistry.getMainWindowBounds(this);

        int xpos;
        if(virtualBounds.x > rec.x)
            xpos = virtualBounds.x;
        else
            xpos = rec.x;

        int ypos;
        if(virtualBounds.y > rec.y)
            ypos = virtualBounds.y;
        else
            ypos = rec.y;

        setLocation(xpos, ypos);

        int widthSize;
        if(virtualBounds.width < rec.width)
            widthSize = virtualBounds.width;
        else
            widthSize = rec.width;

        int heightSize;
        if(virtualBounds.height < rec.height)
            heightSize = virtualBounds.height;
        else
            heightSize = rec.height;

        setSize(widthSize, heightSize);
    }

    /**
     * Runs after the preference, algorithm and cache stages. createGUI builds the desktop and all
     * blotters, and layoutGUI places them. The algorithm panel is then registered with PTSManager,
     * blotter layouts are initialized, the alert frame is prepared, listeners and cash alerts are
     * set up, baskets are loaded and the message notifier is started, moving the login progress
     * from 70 to 100.
     */
    private void initComponents(ILoginFrame loginFrame)
    {
        loginFrame.setStatusMessage("Creating Components...");
        loginFrame.setProgress(70);
        DestinationUtil.init();
        createGUI();
        layoutGUI();
        PTSManager.addListener(getAlgorithmPanel());
        initBlotterLayouts();

        alertViewer = AlertViewer.getInstance();
        // The alert frame is added to the desktop and to the frame map but stays hidden;
        // menuViewCritical_Messages shows it later.
        alertFrame = createContentFrame(ALERT_VIEWER_TITLE, alertViewer);
        putInternalFrame(alertViewer, alertFrame);
        addInternalFrame(alertFrame);
        initEventListener();
        initCashAlertManager();
        loginFrame.setStatusMessage("Loading Baskets...");
        loginFrame.setProgress(80);
        loadBaskets();

        // Runs after loadBaskets has requested the collections and before the message notifier
        // starts.
        BlotterSettingsPanel.updateBlotterTableSettings();

        loginFrame.setStatusMessage("Starting Message Notifier...");
        loginFrame.setProgress(90);
        // If the notifier cannot start, startMessageNotifier ends the process itself, so the last
        // progress update below is never reached.
        startMessageNotifier();
        loginFrame.setStatusMessage("");
        loginFrame.setProgress(100);

    }// end initComponents

    /**
     * Builds the desktop pane with the watermark image and the desktop background colour, and
     * links the menu bar's window list to it. Blotter layouts, destination connections, saved
     * blotter names and immutable columns are then loaded before createBlotters, which reads the
     * saved names through setBlotterName. The security validator is installed last, once every
     * blotter exists.
     */
    private void createGUI()
    {
        MainMenuBar mainMenuBar = MainMenuBar.createInstance();
        desktopPane = new ImageDesktopPane(ImageLoader.loadAsImage(ImageLoader.Images.PW_WATERMARK),
                TableColorChooser.DESKTOP_BKGD);
        // Outline drag mode moves only an outline while dragging, so frame contents are repainted
        // at the drop point rather than throughout the drag.
        desktopPane.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
        // The listener records the last activated frame and tells the tool bar which blotter it
        // holds; getSelectedBlotter and the tool bar depend on this.
        desktopPane.addDesktopFrameListener(desktopFrameListener);
        mainMenuBar.setDesktopFrameSource(desktopPane);

        mainToolBar = MainToolBar.getInstance();

        BlotterLayoutManager.getInstance().load();

        ZConnection zconn = ZConnection.getInstance();
        // Destination connections are attached to the shared connection before any blotter is
        // created.
        zconn.setDestinationConnections(new ClientSideDestinationConnections(zconn));

        // Must come before createBlotters: setBlotterName looks up each data type's saved name in
        // blotterNameMap, which this call fills.
        loadDefaultBlotterNames();

        loadImmutableColumns();

        createBlotters();

        SecurityMaster.setSecurityValidator(new SecurityLoaderValidation());
        Log.info(MainPTSFrame.class.getName(), "createGUI", "Completed GUI creation.");
    }// end createGUI

    /**********************************************************************
     * Returns the logo mediator for the given parameters.
     **********************************************************************/
    public static AbstractLogoMediator getLogoMediator(String logoMediatorName,
                                                       String iconPath,
                                                       String description, double ratio,
                                                       String text_path)
        {
        // A plain pass-through to LogoMediatorFactory, kept static so addLogo and outside callers
        // get the same mediator for the same arguments.
        return LogoMediatorFactory.getLogoMediator(logoMediatorName, iconPath, description, ratio, text_path);
    }

    /**********************************************************************
     * removes the logo from the logo panel(on the mainframe).
     *
     *********************************************************************/
    public void removeLogo()
    {
        // Off the event thread, the call queues itself on the event thread and returns at once, so
        // the logo panel is only touched from Swing's thread and the caller never waits.
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new Runnable()
            {

                public void run()
                {
                    removeLogo();
                }

            });
            return;

        }

        logoPanel.removeAll();
        // Validating the whole frame lays out the menu bar row that holds the logo panel again,
        // after its content has changed.
        getInstance().validate();
    }

    /**********************************************************************
     * adds the logo to the logo panel(on the main frame)
     *
     * @param logoMediatorName -name of the logo mediator to be used
     * @param iconPath -Icon path location
     * @param description -description of the logo
     * @param ratio -ratio of the size of the logo
     * @param text_path -FULL PATH of the file containing contacting details
     * for this type of logo
     *
     *********************************************************************/
    public void addLogo(final String logoMediatorName, final String iconPath, final String description,
                        final double ratio, final String text_path)
        {
        // Same re-queue pattern as removeLogo; the final parameters are captured by the queued
        // call and passed back in unchanged.
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new Runnable()
            {

                public void run()
                {
                    addLogo(logoMediatorName, iconPath, description,
                            ratio, text_path);
                }

            });
            return;

        }
        // The old logo is cleared before the mediator is asked for support, so an unsupported logo
        // leaves the panel empty rather than keeping the previous one.
        logoPanel.removeAll();
        final AbstractLogoMediator logoMediator = getLogoMediator(logoMediatorName, iconPath,
                                                                  description, ratio, text_path);

        // Only a mediator that supports logos adds a component; any exception while building or
        // wiring it is logged and leaves the panel empty.
        if (logoMediator.isLogoSupported())
        {
            try
            {
                Component component = logoMediator.getAldavioTopRightLogo();
                final AldavioInternalFrame pIFrame = logoMediator.getAldavioInternalFrame();

                // a double click on the logo shows its frame in the top right corner
                component.addMouseListener(new MouseAdapter()
                {
                    public void mouseClicked(MouseEvent e)
                    {
                        if(e.getClickCount() > 1)
                        {
                            // The frame's right edge lines up with the desktop's: x is the desktop
                            // width minus the frame width, for example 1200 - 300 = 900, at y 0.
                            // positionFrame then keeps the frame inside the desktop, shows it in
                            // front and selects it.
                            int positionX = desktopPane.getWidth() - pIFrame.getWidth();
                            int positionY = 0;
                            try
                            {
                                positionFrame(pIFrame, positionX, positionY,
                                              pIFrame.getWidth(),
                                              pIFrame.getHeight(), true, true);
                            }
                            catch (Exception e1)
                            {
                                Log.error(getClass().getName(), "mouseClicked", e1.getMessage(), e1);
                            }
                        }
                    }
                });

                logoPanel.add(component);
                getInstance().validate();
            }
            catch (Exception e)
            {
                Log.error(getClass().getName(), "layoutGUI", e.getMessage(), e);
            }

        }
    }


    /**
     * Puts a right-aligned panel into the menu bar holding the status panel, a View label, the
     * view selector and the logo panel. Each part takes the menu bar's background so the row
     * blends in. The content pane then gets the tool bar at the top, the desktop in the centre and
     * the status tool bar at the bottom.
     */
    private void layoutGUI()
    {
        // menu bar and status bars
        MainMenuBar mainMenuBar = MainMenuBar.getInstance();
        JMenuBar menuBar = mainMenuBar.getMenuBar();
        setJMenuBar(menuBar);
        StatusController statusController = StatusController.getInstance();
        JPanel viewPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        viewPanel.setBackground(menuBar.getBackground());
        JPanel statusPanel = statusController.getStatusPanel();
        statusPanel.setBackground(menuBar.getBackground());
        viewPanel.add(statusPanel);
        JLabel viewLabel = new JLabel(" View: ");
        viewLabel.setForeground(ThemeFactory.getThemeManager().getLabelColor());
        viewPanel.add(viewLabel);
        viewPanel.add(viewManager.getViewsComboBox());
        viewPanel.add(new JLabel("  "));
        // logoPanel is the same panel addLogo and removeLogo later fill, so it must be placed here
        // before any logo is set.
        logoPanel.setBackground(menuBar.getBackground());
        viewPanel.add(logoPanel);
        LnfPreferenceManager.refreshComponent(viewPanel);
        menuBar.add(viewPanel);

        Container contentPane = getContentPane();
        // getContentPanel rather than the tool bar itself is placed at the top; menuViewToolbar
        // later changes the tool bar's visibility without touching this layout.
        contentPane.add(mainToolBar.getContentPanel(), BorderLayout.NORTH);
        contentPane.add(desktopPane, BorderLayout.CENTER);
        contentPane.add(statusController.getToolBar(), BorderLayout.SOUTH);

    } // end layoutGUI


    /**********************************************************************
    * Imports the user's stored screen preferences.
    **********************************************************************/
    private void initMainPreferences()
    {
        // The user's screen settings are stored as one byte blob keyed by user id, type
        // gui.preferences and name screen.settings. When present it is imported into
        // java.util.prefs, which makes it visible to every Preferences node read later. An empty
        // or absent blob only logs a warning, and any other failure is logged, so startup
        // continues without the saved settings.
        try
        {
            IConfigUtil configUtil = ConfigUtilFactory.getDefaultInstance();
            String userid = ZConnection.getInstance().getUserProfile().getUserId();
            byte[] prefBytes = configUtil.loadBytes(userid, "gui.preferences", "screen.settings");
            // Null and zero-length blobs are treated alike; importPreferences is never called with
            // an empty stream.
            if (prefBytes != null && prefBytes.length > 0)
            {
                Preferences.importPreferences(new ByteArrayInputStream(prefBytes));
            }
            else
            {
                Log.warning(this.getClass().getName(), "initMainPreferences()", "Got null config fron DB for type : gui.preferences and name : screen.settings for user : " +
                        userid);
            }
        }
        catch (PreferencesNotFoundException ex)
        {
            Log.warning(this.getClass().getName(), "initMainPreferences()", "Unable to load preferences.");
        }
        catch (Exception e)
        {
            Log.logException(4, "Unable to load Preferences.", e);
        }


    }

    private void initFixEngineStateInfo()
    {
        // StatusController is registered as a listener, so connection status changes reported by
        // FixEngineStateInfo reach the status bar.
        FixEngineStateInfo.getInstance().addFixConnectionStatusListener(StatusController.getInstance());
    }

    // In MULTIUSER mode, pushes the current trade monitor and system health status to the client side processor
    void serverStatusCheck()
    {
        // The trade monitor status is queried only when the property enables it, and forwarded
        // only when the server returns one. The system health map is forwarded regardless, with 1
        // as the first argument. Any Throwable is logged at emergency level and not rethrown, so
        // startup carries on with whatever status arrived.
        PropertyFile propFile = PropertyFile.getInstance();
        ZConnection zconn = ZConnection.getInstance();
        IClientSideProtocolDriver clientSideConn = zconn.getClientSideConnection();
        ClientSideProcessor clientSideProc = ClientSideProcessor.getInstance();

        if (propFile.isBasketServerMode_MULTIUSER())
        {
            try
            {
                if (propFile.getTradeMonitorEnabled())
                {
                    TradeMonitorStatusMessage t = clientSideConn.getTradeMonitorStatus();
                    if(t != null)
                    {
                        clientSideProc.tradeMonitorStatusUpdate(t);
                    }
                }
                Map s = clientSideConn.getSystemHealthStatus();
                clientSideProc.systemHealthStatusUpdate(1, s);
            }
            catch (Throwable t)
            {
                Log.emergency(getClass().getName(), "serverStatusCheck", t);
            }
        }
    }

    /**
     * Logs user clicks and space-bar presses on plain buttons and menus. The same listener
     * receives key and mouse events and keeps only mouse releases and space key releases. The test
     * compares exact classes, so subclasses such as JCheckBoxMenuItem or JToggleButton are not
     * logged.
     */
    private void initEventListener()
    {
        AWTEventListener awtLogEventListener = new AWTEventListener()
        {
            public void eventDispatched(AWTEvent event)
            {
                Object source = event.getSource();
                // The null check on the source comes first because each branch below casts and
                // reads the source.
                if (source != null && (event.getID() == MouseEvent.MOUSE_RELEASED ||
                    (event.getID() == KeyEvent.KEY_RELEASED && ((KeyEvent)event).getKeyCode() == KeyEvent.VK_SPACE)))
                {
                    Class sourceClass = source.getClass();
                    if (sourceClass == JButton.class)
                    {
                        Log.userEvent("'" + ((JButton)source).getText() + "' button");
                    }
                    else
                        if (sourceClass == JMenuItem.class)
                        {
                            Log.userEvent("'" + ((JMenuItem)source).getText() + "' menu item");
                        }
                        else if (sourceClass == JMenu.class)
                        {
                            Log.userEvent("'" + ((JMenu)source).getText() + "' menu");
                        }

                }
            }
        };

        //add the awtlistener to the toolkit
        Toolkit.getDefaultToolkit().addAWTEventListener(awtLogEventListener, AWTEvent.KEY_EVENT_MASK);

        // Registering once per mask gives the listener both mouse and key events; neither mask
        // alone would cover both kinds of action logged above.
        Toolkit.getDefaultToolkit().addAWTEventListener(awtLogEventListener, AWTEvent.MOUSE_EVENT_MASK);
    }


    /**
     * Asks the server for the basket collections, handing over a DefaultCollectionsLoadListener,
     * and sets a success status once that call returns without throwing. Any failure sets an error
     * status and goes through handleFatalStartupError, which shows an error dialog and asks the
     * ShutdownManager to shut down.
     */
    private void loadBaskets()
    {
        try
        {
            try
            {
                ZConnection zconn = ZConnection.getInstance();
                zconn.getClientSideConnection().getCollections(new DefaultCollectionsLoadListener());
                StatusController.getInstance().
                        setStatus(0, new
                                  StatusInfo(2,
                                             "Connection to Basket Server established."));
            }
            catch (Throwable t)
            {
                StatusController.getInstance().
                        setStatus(0, new
                                  StatusInfo(1,
                                             "Error loading trading data. See log for details."));
                handleFatalStartupError("Unable to load trading data.", t);
            }
        }
        catch (Throwable t)
        {
            handleFatalStartupError("Unable to load trading data.", t);
        }
    }// end loadBaskets

    /**
     * Logs the cause, appends a line pointing to the log, shows a modal error dialog and only then
     * asks the ShutdownManager to shut down, so the user reads the message before shutdown starts.
     */
    private void handleFatalStartupError(String errorMessage, Throwable t)
    {
        Log.error("MainPTSFrame", "handleFatalStartupError", t);
        errorMessage += "\nSee log for details.";
        displayFatalStartupError(errorMessage);
        ShutdownManager.getInstance().shutDown(this);
    }// end handleFatalStartupError
    private void displayFatalStartupError(final String message)
    {
        // Off the event thread the dialog is shown through invokeAndWait, so the calling startup
        // thread blocks until the user closes it. Any interruption or error while waiting is
        // ignored and the method returns.
        if (!EventQueue.isDispatchThread())
        {
            try
            {
                EventQueue.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        displayFatalStartupError(message);
                    }// end run
                });
            }// end try
            catch (Throwable e2)
            {
            }
            return;
        }// end if

        // The dialog has a single Exit option and its result is ignored; however the dialog is
        // closed, shutdown follows in the caller.
        Object[] options =
                {
                "Exit"};
        JOptionPane.showOptionDialog(this, message, "Fatal Error", JOptionPane.DEFAULT_OPTION,
                                     JOptionPane.ERROR_MESSAGE, null, options, options[0]);
    }// end displayFatalStartupError

    /**
     * sends a list of client side tickets to the activity blotter
     * @param inboundTickets ArrayList
     */
    public void updateActivityBlotter(ArrayList inboundTickets)
    {
        // The list is read later on the event thread, so the caller must not change it after this
        // call returns. Every entry must be a Ticket. The children of all tickets are merged into
        // one Vector, so the activity blotter gets a single batch; for example, two tickets with
        // three and two children give five messages.
        final ArrayList tickets = inboundTickets;
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                Vector messages = new Vector();

                int size = tickets.size();

                for (int i = 0; i < size; i++)
                {
                    messages.addAll(((Ticket) tickets.get(i)).getChildren());
                }

                activityBlotter.handleMessages(messages);
            }
        });

    }


    /**
     * Null until createBlotters has run createEventMediators.
     */
    public BasketEventMediator getIndexBasketMediator()
    {
        return indexBasketMediator;

    }

    public BasketEventMediator getTradeableBasketMediator()
    {
        return tradeableBasketMediator;
    }

    /**
     * Builds two mediators that share the same delete listeners: the outbound ticket blotter with
     * its order blotter, and the inbound ticket blotter with its ticket blotter. They feed
     * different blotters: the index set, and the tradeable set, which also includes the allocation
     * blotter. The blotter fields must already be set, which is why createBlotters calls this only
     * after every blotter exists.
     */
    private void createEventMediators()
    {
        BasketDeleteEventListener[] obdel =
                {
                outboundTicketBlotter, outboundTicketBlotter.getOrderBlotter()};
        BasketDeleteEventListener[] ibdel =
                {
                inboundTicketBlotter, inboundTicketBlotter.getTicketBlotter()};

        indexBasketMediator = new BasketEventMediator(obdel, ibdel);
        indexBasketMediator.addBasketListener(indexBlotter);
        indexBasketMediator.addBasketListener(indexWaveBlotter);
        indexBasketMediator.addBasketListener(indexBasketDetailBlotter);
        indexBasketMediator.addBasketListener(indexWaveDetailBlotter);

        tradeableBasketMediator = new BasketEventMediator(obdel, ibdel);
        tradeableBasketMediator.addBasketListener(basketBlotter);
        tradeableBasketMediator.addBasketListener(waveBlotter);
        tradeableBasketMediator.addBasketListener(basketDetailBlotter);
        tradeableBasketMediator.addBasketListener(waveDetailBlotter);
        tradeableBasketMediator.addBasketListener(allocationBlotter);

        // The index mediator subscribes to the basket store under key "2" and the tradeable one
        // under key "1". Each store event therefore reaches only one of the two blotter sets.
        ZConnection.getBasketStore().addBasketListener("2", indexBasketMediator);
        ZConnection.getBasketStore().addBasketListener("1", tradeableBasketMediator);

        // Both mediators also feed the shared position collection, so positions follow index and
        // tradeable basket events alike.
        PositionCollection posCollec = ZConnection.getPositionCollection();
        indexBasketMediator.addBasketListener(posCollec);
        tradeableBasketMediator.addBasketListener(posCollec);

    }

    /**
     * Dispatches by identity on the four button fields and returns after the first match. An event
     * from any other source does nothing.
     */
    public void actionPerformed(ActionEvent ae)
    {
        Object actionComponent = ae.getSource();
        if (actionComponent == buttonLoadBasket)
        {
            menuFileOpen();
            return;
        }
        if (actionComponent == buttonImportBasket)
        {
            menuFileImportBasket();
            return;
        }
        if (actionComponent == buttonNewBasket)
        {
            menuFileNew_Basket();
            return;
        }
        if (actionComponent == buttonSingleTicket)
        {
            menuActionsOrder();
            return;
        }
    }// end actionPerformed

    public void showNetworkTestDialog()
    {
        JDialog j = NetworkTestDialog.getInstance(this);
        j.setVisible(true);
    }
    /**********************************************************************
    * Collects the layout of the main frame and all its internal frames.
    **********************************************************************/
    LayoutDetails grabLayoutDetails()
    {
        // Captures the current view: the main frame first, then one entry per frame on the
        // desktop, then the visible undocked windows. A frame backed by a GUI component is stored
        // with the component's type, instance name and state, so setView can find that instance
        // again. Other frames are stored by their blotter's PTS data type, together with the
        // layout, filter and grouping names of that type's shared title panel.
        LayoutDetails layout = new LayoutDetails();
        layout.addComponent(this);
        JInternalFrame[] frames = desktopPane.getAllFrames();
        // -1 is the value getPTSDataType returns for a frame with no blotter. It is reset for each
        // frame, so a non-blotter component never inherits the previous frame's type.
        short objectType = (short)-1;
        for (int i = 0; i < frames.length; i++)
        {
            JInternalFrame frame = frames[i];
            if(frame instanceof AldavioInternalFrame && ((AldavioInternalFrame)frame).getGuiComponent() != null) {
                final AldavioInternalFrame pframe = (AldavioInternalFrame) frame;
                final IGuiComponent cc = pframe.getGuiComponent();
                if (cc != null) {
                   objectType = (short)-1;
                    String layoutName = "";
                    String filterName = "";
                    String groupName = "";
                    // Only blotter components supply a type and layout, filter and grouping names;
                    // any other component is stored with type -1 and empty names.
                    if(cc instanceof BlotterComponent)
                    {
                        BlotterComponent bc = (BlotterComponent)cc;
                        CustomTitlePanel titlePanel = bc.getTitlePanel();
                        objectType = bc.getObjectType();
                        layoutName = titlePanel.getCurrentLayout();  
                        filterName = titlePanel.getCurrentFilter();
                        groupName = titlePanel.lastGroupName;
                    }
                    layout.addComponent(frame, objectType, layoutName, filterName,groupName, cc.getComponentType(),guiComponentManager.getGuiComponentName(cc),cc.getComponentState());
                }
            }
            else
            {
                objectType = getPTSDataType(frame);
                if(objectType == -1)
                {
                    Log.warning(getClass().getName(), "grabLayoutDetails", "Unknown frame with title: " + frame.getTitle());
                }
                else
                {
                    // only the default order entry blotter is kept in the layout
                    if(objectType == 23){
                        // Every other blotter of this type, compared by identity with the one in
                        // dataType2BlotterMap, is left out of the saved view.
                        IBlotter blotter = getBlotterFromFrame(frame);
                        IBlotter orderEntryBlotter = getBlotter((short)23);
                        if(orderEntryBlotter != blotter)
                            continue;
                    }
                    addLayoutComponent(layout, frame, objectType);
                }       
            }
        }

        // Grab Layout Components for Undocked frames
        grabUnDockedFrameLayoutDeatils(layout);
        return layout;
    }

    /**
     * Looks up the shared title panel registered for the data type in TitlePaneCollection. With no
     * panel the names stay empty strings, and setView later passes those empty names to the panel.
     */
    private static void addLayoutComponent(final LayoutDetails layout,
                                           final JInternalFrame frame, final short objectType)
        {
        CustomTitlePanel titlePane = TitlePaneCollection.getInstance().getTitle(objectType);
        String layoutName = "";
        String filterName = "";
        String groupingName = "";
        if(titlePane != null)
        {
            layoutName = titlePane.getCurrentLayout();
            filterName = titlePane.getCurrentFilter();
            groupingName = titlePane.lastGroupName;
        }
        layout.addComponent(frame, objectType, layoutName, filterName,groupingName);
    }



    /**********************************************************************
    **  sets the given view
    **********************************************************************/
     void setView(LayoutDetails layoutDetails)
    {
        // Restores a saved view. Every desktop frame is hidden first, so a frame absent from the
        // view stays hidden. Component type 1 is the main window; type 2 entries are split by
        // their saved docking state. Frames saved as UNDOCK are handled by positionDockingFrames
        // after all others. An exception from a GUI component entry is logged and that entry is
        // skipped; any other exception stops the rest of the restore and is logged at level 4.
        try {
            hideAllFrames();

            ArrayList internalFrameLayoutList =  new ArrayList();
            ArrayList dockedInternalFrameLayoutList = new ArrayList();
            ComponentLayout mainFrameLayout = null;
            for (final Iterator compLayoutIter = layoutDetails.getComponentList().iterator();
                 compLayoutIter.hasNext();) {
                ComponentLayout cl = (ComponentLayout)compLayoutIter.next();
                // Component types other than 1 and 2 have no case and are ignored.
                switch (cl.getComponentType()) {
                case 1:
                    mainFrameLayout = cl;
                    break;
                case 2:
                    // Entries saved as UNDOCK go to the deferred list handled at the end; every
                    // other entry, including docked frames and those with no state, is restored in
                    // the loop below.
                    if(IDocking.DOCK_STATE.UNDOCK.toString().equals(cl.getDockingState()))
                        dockedInternalFrameLayoutList.add(cl);
                    else
                        internalFrameLayoutList.add(cl);
                    break;
                }

            }


            // Without a main frame entry the window keeps its current size and maximized state.
            if (mainFrameLayout != null) {
                setLayout(this, mainFrameLayout);
            }

            for (final Iterator internalFrameLayoutIter = internalFrameLayoutList.iterator(); internalFrameLayoutIter.hasNext(); ) {
                ComponentLayout cl = (ComponentLayout)
                                     internalFrameLayoutIter.next();


               // An entry with both a GUI component type and an instance name refers to a
               // GuiComponentManager instance, such as a custom blotter. An entry without them
               // refers to a default blotter by PTS data type and is handled in the else branch.
               final String guiComponentType = cl.getGuiComponentType();
               final String guiComponentInstanceName = cl.getGuiComponentInstanceName();

               if (guiComponentType != null && guiComponentInstanceName != null) {
                    try {
                        final IGuiComponent cc = guiComponentManager.getGuiComponent(guiComponentType,guiComponentInstanceName );
                        if (cc !=null) {
                            final JInternalFrame frame = getInternalFrame(cc);
                            //here handle dock states
                            DockUtils.handleDockState(cc, cl);
                            if(frame != null)
                            setLayout(frame, cl);

                            // Saved component state is restored after layout; a null state leaves
                            // the component as it is.
                            final Serializable state = cl.getGuiComponentState();
                            if(state != null)
                                cc.setComponentState(state);

                            if(cc instanceof BlotterComponent)
                            {
                                final BlotterComponent bc = (BlotterComponent)cc;
                                final CustomTitlePanel titlePane =
                                        bc.getTitlePanel();
                                // Layout and grouping are applied only when the saved name is
                                // non-empty and the title panel offers them. The filter needs only
                                // a non-empty name.
                                if (StringUtils.notNullOrEmpty(cl.getLayoutName()) &&
                                    titlePane.containsLayout()) {
                                    titlePane.setLayout(cl.getLayoutName());

                                }

                                if (StringUtils.notNullOrEmpty(cl.getFilterName())) {
                                    titlePane.applyCustomFilter(cl.getFilterName());
                                }

                                if (StringUtils.notNullOrEmpty(cl.getGroupingName()) &&
                                    titlePane.containsGrouping()) {
                                    titlePane.setGroup(cl.getGroupingName());
                                }

                              }

                            }


                    }
                    catch (Exception e) {
                        Log.logException(5, e);
                    }
                }
               else {
                    // The default blotter for the saved data type is looked up, and
                    // acquireBlotterFrame creates its frame if it has none yet. An unknown type is
                    // logged at debug level and skipped.
                    short clObjectType = cl.getObjectType();
                    Short dataType = new Short(clObjectType);
                    IBlotter blotter = (IBlotter)dataType2BlotterMap.get(dataType);
                    if(blotter == null){
                        Log.debug(this, "setView", "No blotter found for PTS data type: "+dataType);
                        continue;
                    }
                    JInternalFrame frame = acquireBlotterFrame(blotter);
                    // acquireBlotterFrame builds AldavioInternalFrame instances through
                    // createBlotterFrame, and this cast relies on that.
                    AldavioInternalFrame internalFrame = (AldavioInternalFrame)frame;
                    DockUtils.handleDockState(internalFrame, cl);
                    setLayout(internalFrame, cl);
                    CustomTitlePanel titlePane = TitlePaneCollection.getInstance().getTitle(clObjectType);
                    if(titlePane != null)
                    {
                        // Unlike the component branch, the layout, filter and grouping names are
                        // passed on even when empty.
                        if(titlePane.containsLayout())
                        {
                            titlePane.setLayout(cl.getLayoutName());

                        }
                        titlePane.applyCustomFilter(cl.getFilterName());

                        if(titlePane.containsGrouping())
                        {
                            titlePane.setGroup(cl.getGroupingName());
                        }
                    }
                }
            }
            // Runs last, after every desktop frame has its place; it may throw the checked
            // exceptions it declares, which the surrounding catch logs.
            positionDockingFrames(dockedInternalFrameLayoutList);
        }
        catch (Exception e) {
            Log.logException(4, "Exception restoring view...", e);
        }
    }



    /**
     * Applies a saved ComponentLayout to an internal frame. positionFrame adds the frame to the
     * desktop, sets the stored bounds without clamping, and shows and selects it. Then the frame
     * is iconified or maximized, and its visibility, layer and place within the layer are
     * restored. The title bar is shown or hidden to match, and a split pane blotter gets back its
     * relative divider location. A vetoed iconify or maximize is logged and skips the remaining
     * steps.
     */
    public void setLayout(JInternalFrame frame, ComponentLayout cl)
    {
        int x = cl.getX();
        int y = cl.getY();
        int w = cl.getWidth();
        int h = cl.getHeight();
        try
        {
            // ensureContained is false, so the saved bounds are used as they are, even when they
            // lie partly outside the current desktop.
            positionFrame(frame, x, y, w, h, true, false);
            if(cl.getIcon())
            {
                iconifyInternalFrame(frame);
            }
            else if(cl.getMaximized())
            {
                frame.setMaximum(true);
            }
            frame.setVisible(cl.getVisible());
            frame.setLayer(cl.getLayer());
            int position =  cl.getLayerPosition();
            // A negative saved position leaves the desktop's order within the layer unchanged.
            if(position >= 0)
            {
                desktopPane.setPosition(frame, cl.getLayerPosition());
            }
            if(frame instanceof AldavioInternalFrame)
            {
                AldavioInternalFrame pFrame = (AldavioInternalFrame)frame;
                // The title bar is switched only when its state differs from the saved flag, so a
                // frame that already matches is not redrawn.
                if( pFrame.getInternalFrameUI().isTitlePaneHidden() != cl.isTitleBarHidden() )
                {
                    pFrame.getInternalFrameUI().setTitlePaneHidden(cl.isTitleBarHidden());
                }
            }
            //here set divider position for split pane
            if(frame.getContentPane() instanceof SplitPaneBlotter){
                // A NaN divider location is skipped, leaving the split pane's divider where it is.
                if( !
                   (new Double(cl.getRelativeDividerLocationForSplitPane()).isNaN())) {
                    ((SplitPaneBlotter)frame.getContentPane()).setDividerLocation(cl.getRelativeDividerLocationForSplitPane());
                }
            }

        }
        catch (PropertyVetoException pve)
        {
            Log.logException(2, pve);
        }
    }

    /**
     * For the main window only the size is restored, not the location. The saved size is clamped
     * to the union of all screens, and the union's size is the fallback for a zero or negative
     * value. Example on a 3840x1080 union: a saved 0x0 becomes 3840x1080, and a saved 5000x800
     * becomes 3840x800.
     */
    private void setLayout(JFrame frame, ComponentLayout cl)
    {
        Rectangle frameBounds = new Rectangle(cl.getWidth(), cl.getHeight());
        Rectangle maxBounds = getMaximumWindowBounds();
        computeContainedBounds(frameBounds, maxBounds, maxBounds.getSize());
        frame.setSize(frameBounds.getSize());
        // Maximizing after setSize means a maximized window still gets the saved size as the one
        // it returns to when restored.
        if(cl.getMaximized())
        {
            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        }
    }

    /**
     * The same screen union as initMainFramePosAndSize; starting from a 0x0 rectangle at the
     * origin keeps 0,0 inside the result.
     */
    private Rectangle getMaximumWindowBounds()
    {
        Rectangle maxBounds = new Rectangle();
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gds = ge.getScreenDevices();
        for (int gdIndex = 0; gdIndex < gds.length; gdIndex++)
        {
            GraphicsDevice gd = gds[gdIndex];
            GraphicsConfiguration[] gcs = gd.getConfigurations();
            for (int gcIndex = 0; gcIndex < gcs.length; gcIndex++)
            {
                GraphicsConfiguration gc = gcs[gcIndex];
                Rectangle bounds = gc.getBounds();
                maxBounds = maxBounds.union(bounds);
            }
        }
        return maxBounds;
    }

    /**
     * Creates the algorithm frame on first use and records it in the frame map. It then shows the
     * frame at the screen position cached for its title, or centred when nothing is cached.
     */
    private void showModifyAlgorithms()
    {
        AlgorithmPanel algoPanel = getAlgorithmPanel();
        JInternalFrame frame = getInternalFrame(algoPanel);
        if (frame == null)
        {
            frame = createContentFrame("Algorithm Control", algoPanel);
            putInternalFrame(algoPanel, frame);
        }
        // compListener and frameMouseListener store the frame's bounds in
        // ComponentScrSettingsCache under its title whenever it is moved, resized or released
        // after a click, which the next call reads back.
        frame.addComponentListener(compListener);
        frame.addMouseListener(frameMouseListener  );
        if(ComponentScrSettingsCache.getInstance().hasCompScrSettings(
            frame.getTitle()))
        {
            ComponentScrSettingsCache.getInstance().restoreComponent(frame.getTitle(), frame);
        }
        else
        {
            centerInternalFrame(frame);
        }
        showInternalFrame(frame);
    }

    /**
     * The panel is initialized for the given algorithm and menu type before the frame is shown.
     */
    public void showModifyAlgorithms(int algorithmType, int menuType)
    {
        getAlgorithmPanel().init(algorithmType, menuType);
        showModifyAlgorithms();
    }

    /**
     * Only hides an existing frame. It stays on the desktop and in the frame map, so the next
     * showModifyAlgorithms reuses it.
     */
    public void hideModifyAlgorithms()
    {
        AlgorithmPanel algoPanel = getAlgorithmPanel();
        JInternalFrame frame = getInternalFrame(algoPanel);
        if (frame != null)
        {
            frame.setVisible(false);
        }
    }

    /**
     * Rebuilds the algorithm buttons of the tool bar, for the selected blotter too, after the
     * configured algorithm buttons changed.
     */
    public void updateButtonPanel()
    {
        mainToolBar.updateAlgorithmBars();
    }

    /**
     * Synchronized lazy creation, so concurrent first calls from startup and menu code still build
     * a single panel.
     */
    private synchronized AlgorithmPanel getAlgorithmPanel()
    {
        if (algorithmPanel == null)
        {
            algorithmPanel = new AlgorithmPanel();
        }
        return algorithmPanel;
    }

    public ConnectionStatusPanel getConnectionStatusPanel()
    {
        return StatusController.getInstance().getConnectionStatusPanel();
    }

    /**
     * Runs before createBlotters, which later registers these columns. Any failure is logged and
     * startup continues without them.
     */
    private void loadImmutableColumns()
    {
        try
        {
            ImmutableColumnsManager.getInstance().loadImmutableCustomColumns();
        }
        catch (Throwable t)
        {
            Log.logException(5, t);
        }
    }

    /**
     * Called from createBlotters after registerBlotters has added every default blotter; failures
     * are only logged.
     */
    private void registerImmutableColumns()
    {
        try
        {
            ImmutableColumnsManager.getInstance().registerImmutableCustomColumns();
        }
        catch (Throwable t)
        {
            Log.logException(5, t);
        }
    }

    /**
     * creates the blotters for the main frame
     */
    private void createBlotters()
    {
        // Builds each default blotter, applies any saved name through setBlotterName and creates
        // its frame at once through acquireBlotterFrame, so getInternalFrame finds a frame for
        // every default blotter from then on. The allocation blotter gets its own frame from
        // createAllocationFrame instead. The remaining steps each read the blotter fields set
        // here: layout map, event mediators, registration, columns, column filters, saved GUI
        // components and algorithm buttons.
        ZConnection zconn = ZConnection.getInstance();
        PrimaryFilterManager.getInstance(); // initializes the primary filter manager
        basketDetailBlotter = new BasketDetailBlotter();
        setBlotterName(basketDetailBlotter);
        acquireBlotterFrame(basketDetailBlotter);
        waveDetailBlotter = new WaveDetailBlotter();
        setBlotterName(waveDetailBlotter);
        acquireBlotterFrame(waveDetailBlotter);
        waveBlotter = new WaveBlotter();
        setBlotterName(waveBlotter);
        acquireBlotterFrame(waveBlotter);
        positionBlotter = new PositionBlotter();
        setBlotterName(positionBlotter);
        acquireBlotterFrame(positionBlotter);
        quoteBlotter = new QuoteBlotter();
        setBlotterName(quoteBlotter);
        // The quote blotter's preference node is set up before its frame is created.
        quoteBlotter.initPreferenceNode();
        acquireBlotterFrame(quoteBlotter);
        outboundTicketBlotter = new OutboundTicketBlotter(ZConnection.
                getTicketStore(), true);
        setBlotterName(outboundTicketBlotter);
        acquireBlotterFrame(outboundTicketBlotter);
        inboundTicketBlotter = new InboundTicketBlotter(ZConnection.getInboundTicketStore(),
                true);
        setBlotterName(inboundTicketBlotter);
        acquireBlotterFrame(inboundTicketBlotter);
        indicationBlotter = new IndicationBlotter(
                ActiveIndicationCollection.getGlobalCollection());
        setBlotterName(indicationBlotter);        
        acquireBlotterFrame(indicationBlotter);
        // Sets the GUI component manager's instance ID to 23, the data type later registered for
        // the order entry component, just before the order entry blotter is built.
        guiComponentManager.setInstanceID((short)23);
        orderEntryBlotter = new OrderEntryBlotter();
        setBlotterName(orderEntryBlotter);
        orderEntryBlotter.initPreferenceNode();
        final JInternalFrame  orderEntryFrame = acquireBlotterFrame(orderEntryBlotter);
        // The frame only hides on close (HIDE_ON_CLOSE from createBlotterFrame), so this listener
        // is where the order entry blotter learns it was closed. The identity check ignores events
        // from other frames.
        orderEntryFrame.addInternalFrameListener(new InternalFrameAdapter(){
            public void internalFrameClosing(InternalFrameEvent ie)
            {
                if(ie.getInternalFrame().equals(orderEntryFrame)){
                    orderEntryBlotter.unregisterOnClose();
                }
            }
        });
        // The profile is applied once at creation; showBlotter applies it again each time the
        // frame is shown.
        orderEntryBlotter.applyProfile();
        // The manager is built around the default order entry blotter and creates the extra ones
        // in menuViewNewOrderEntryBlotter.
        oebManager = new OrderEntryBlotterManager(orderEntryBlotter);
        basketBlotter = new BasketBlotter();
        setBlotterName(basketBlotter);
        acquireBlotterFrame(basketBlotter);
        activityBlotter = new ActivityBlotter();
        setBlotterName(activityBlotter);
        acquireBlotterFrame(activityBlotter);
        indexBasketDetailBlotter = new IndexBasketDetailBlotter();
        setBlotterName(indexBasketDetailBlotter);
        acquireBlotterFrame(indexBasketDetailBlotter);
        indexWaveDetailBlotter = new IndexWaveDetailBlotter();
        setBlotterName(indexWaveDetailBlotter);
        acquireBlotterFrame(indexWaveDetailBlotter);
        indexWaveBlotter = new IndexWaveBlotter();
        setBlotterName(indexWaveBlotter);
        acquireBlotterFrame(indexWaveBlotter);
        indexBlotter = new IndexBlotter();
        setBlotterName(indexBlotter);
        acquireBlotterFrame(indexBlotter);
        allocationBlotter = new AllocationBlotter(zconn);
        // The allocation blotter gets no saved name and is not registered by data type, so the
        // name and type lookups never return it; code reaches it through the allocationBlotter
        // field.
        allocationFrame = createAllocationFrame(allocationBlotter);

        // setPane gives the blotter its frame. The two listeners cache the frame's bounds under
        // its title, which showAllocationsFrame reads back.
        allocationBlotter.setPane(allocationFrame);
        allocationFrame.addMouseListener(frameMouseListener);
        allocationFrame.addComponentListener(compListener);

        // From here on the order matters: the layout map and mediators read the blotter fields,
        // and registration must come before the custom columns and GUI components that use the
        // registered types.
        initBlotterLayoutMap();
        // Subscribes the mediators to the basket store only now, after every blotter they feed has
        // been built.
        createEventMediators();
        registerBlotters();
        registerImmutableColumns();
        try
        {
            // Custom columns load after the immutable ones are registered. A failure is logged and
            // the column filter steps below still run with whatever columns exist.
            CustomColumnLoader.loadCustomColumns();
        }
        catch (Throwable t)
        {
            Log.error(CLASS_NAME, "createBlotters", t);
        }
        // Access methods and custom columns reach the column filter manager before
        // loadFiltersOnStartup runs.
        addAccessMethodsToColumnFilterManager();
        addCustomColumnToColumnFilterManager();
        ColumnFilterManagerSource.getColumnFilterManager().
                loadFiltersOnStartup();
        try {
            // Saved GUI component instances, such as extra blotters, are loaded only after
            // registerBlotters has registered their component types. A failure here also skips the
            // create-wave preference nodes.
            guiComponentManager.loadGuiComponents();
            CreateWavePreferences createWavePrefs = new CreateWavePreferences();
            createWavePrefs.addNodes();
        }
        catch (Exception e) {
            Log.error(CLASS_NAME, "createBlotters", e);
        }

        // getInstance is called only to create the menu algorithm configuration at this point of
        // startup.
        LoadMenuAlgosConfiguration.getInstance();
        AlgorithmButtonManagerFactory.getAlgoButtonManager().loadBlotterButtons();


        // The filter group updater starts last, once every blotter and filter exists.
        FilterGroupUpdater.getInstance().start();
    }

    /**
     * Adds the IAccessMethods to the ColumnFilter manager.
     */

    private void addAccessMethodsToColumnFilterManager()
    {

// Each call gives the column filter manager one blotter's access methods under its PTS data type,
// using the same numbers as registerBlotterComponent. A blotter that returns null contributes an
// empty list. The order entry and allocation blotters are not included.
ColumnFilterManagerSource.getColumnFilterManager().addAccessMethods((short)1, getAccessMethods(basketBlotter.getAbstractAccessMethods()));
ColumnFilterManagerSource.getColumnFilterManager().addAccessMethods((short)8, getAccessMethods(indexBlotter.getAbstractAccessMethods()));
ColumnFilterManagerSource.getColumnFilterManager().addAccessMethods((short)3, getAccessMethods(basketDetailBlotter.getAbstractAccessMethods()));
ColumnFilterManagerSource.getColumnFilterManager().addAccessMethods((short)11, getAccessMethods(indexBasketDetailBlotter.getAbstractAccessMethods()));
ColumnFilterManagerSource.getColumnFilterManager().addAccessMethods((short)15, getAccessMethods(indexWaveDetailBlotter.getAbstractAccessMethods()));
ColumnFilterManagerSource.getColumnFilterManager().addAccessMethods((short)4, getAccessMethods(waveDetailBlotter.getAbstractAccessMethods()));
ColumnFilterManagerSource.getColumnFilterManager().addAccessMethods((short)9, getAccessMethods(indexWaveBlotter.getAbstractAccessMethods()));
ColumnFilterManagerSource.getColumnFilterManager().addAccessMethods((short)2, getAccessMethods(waveBlotter.getAbstractAccessMethods()));
ColumnFilterManagerSource.getColumnFilterManager().addAccessMethods((short)13, getAccessMethods(activityBlotter.getAbstractAccessMethods()));
ColumnFilterManagerSource.getColumnFilterManager().addAccessMethods((short)22, getAccessMethods(indicationBlotter.getAbstractAccessMethods()));
ColumnFilterManagerSource.getColumnFilterManager().addAccessMethods((short)16, getAccessMethods(positionBlotter.getAbstractAccessMethods()));
ColumnFilterManagerSource.getColumnFilterManager().addAccessMethods((short)17, getAccessMethods(quoteBlotter.getAbstractAccessMethods()));
ColumnFilterManagerSource.getColumnFilterManager().addAccessMethods((short)21, getAccessMethods(inboundTicketBlotter.getAbstractAccessMethods()));
ColumnFilterManagerSource.getColumnFilterManager().addAccessMethods((short)20, getAccessMethods(outboundTicketBlotter.getAbstractAccessMethods()));

    }

     /**
      * Convenience method that turns a possibly null array returned by
      * getAbstractAccessMethods into a list, so the caller need not handle null.
      */
     private List<AbstractAccessMethod> getAccessMethods(AbstractAccessMethod [] abstractAccessMethods){

         // Elements are copied into a new ArrayList, so the caller may keep or change the list
         // without touching the blotter's array.
         List<AbstractAccessMethod> returnValue = new ArrayList<AbstractAccessMethod>();
         if(abstractAccessMethods != null){
             returnValue.addAll(Arrays.asList(abstractAccessMethods));
         }

        return returnValue;
     }

    /**
     * Add Custom Columns to the Column Filter manager.
     */

    private void addCustomColumnToColumnFilterManager()
        {
        // Off the event thread (the client start) the loader's adds are queued there: let them run first.
        try {
            // invokeAndWait with an empty runnable returns only after every event queued before it
            // has run. It cannot be called from the event thread itself, hence the check. An
            // interruption is logged and the columns are added anyway.
            if (!EventQueue.isDispatchThread())
                EventQueue.invokeAndWait(new Runnable() { public void run() { } });
        } catch (Exception e) {
            Log.error(CLASS_NAME, "addCustomColumnToColumnFilterManager", e);
        }

// The same fourteen data types as the access methods; each blotter's startup custom column map is
// turned into a list of its values.
ColumnFilterManagerSource.getColumnFilterManager().addCustomColumns((short)1, getCustomColumns(basketBlotter.getCustomColumnMapOnStartup()));
ColumnFilterManagerSource.getColumnFilterManager().addCustomColumns((short)8, getCustomColumns(indexBlotter.getCustomColumnMapOnStartup()));
ColumnFilterManagerSource.getColumnFilterManager().addCustomColumns((short)3, getCustomColumns(basketDetailBlotter.getCustomColumnMapOnStartup()));
ColumnFilterManagerSource.getColumnFilterManager().addCustomColumns((short)11, getCustomColumns(indexBasketDetailBlotter.getCustomColumnMapOnStartup()));
ColumnFilterManagerSource.getColumnFilterManager().addCustomColumns((short)15, getCustomColumns(indexWaveDetailBlotter.getCustomColumnMapOnStartup()));
ColumnFilterManagerSource.getColumnFilterManager().addCustomColumns((short)4, getCustomColumns(waveDetailBlotter.getCustomColumnMapOnStartup()));
ColumnFilterManagerSource.getColumnFilterManager().addCustomColumns((short)9, getCustomColumns(indexWaveBlotter.getCustomColumnMapOnStartup()));
ColumnFilterManagerSource.getColumnFilterManager().addCustomColumns((short)2, getCustomColumns(waveBlotter.getCustomColumnMapOnStartup()));
ColumnFilterManagerSource.getColumnFilterManager().addCustomColumns((short)13, getCustomColumns(activityBlotter.getCustomColumnMapOnStartup()));
ColumnFilterManagerSource.getColumnFilterManager().addCustomColumns((short)22, getCustomColumns(indicationBlotter.getCustomColumnMapOnStartup()));
ColumnFilterManagerSource.getColumnFilterManager().addCustomColumns((short)16, getCustomColumns(positionBlotter.getCustomColumnMapOnStartup()));
ColumnFilterManagerSource.getColumnFilterManager().addCustomColumns((short)17, getCustomColumns(quoteBlotter.getCustomColumnMapOnStartup()));
ColumnFilterManagerSource.getColumnFilterManager().addCustomColumns((short)21, getCustomColumns(inboundTicketBlotter.getCustomColumnMapOnStartup()));
ColumnFilterManagerSource.getColumnFilterManager().addCustomColumns((short)20, getCustomColumns(outboundTicketBlotter.getCustomColumnMapOnStartup()));
        }
        
        /**
         * Convenience method that turns a possibly null custom column map
         * into a list of its values, so the caller need not handle null.
         */
        private List<ICustomColumn> getCustomColumns(Map<String, ICustomColumn> customColumnMap){
            
            // The values are copied into a new list, so later changes to the map do not show up in
            // what the filter manager received.
            List<ICustomColumn> returnValue = new ArrayList<ICustomColumn>();
            if(customColumnMap != null){
                returnValue.addAll(customColumnMap.values());
            }
            
            return returnValue;
        }
    
    /**
     * Finds or creates the activity blotter component named "Unsolicited Message Blotter",
     * detaches it from its normal listeners and clears its table. It is then fed only from the
     * unsolicited message store through UnsolicitedMessageListener. That listener reads
     * unsolicitedBlotter, so the field must be set before the store listener is added.
     */
    private void createUnsolicitedExecutionBlotter()
    {
        String name = "Unsolicited Message Blotter";
        try
        {
            String componentType = ActivityBlotter.ActivityBlotterComponent.GUI_COMPONENT_TYPE_TYPE;
            IGuiComponent component = guiComponentManager.getGuiComponent(componentType, name);
            if(component == null)
            {
                component = guiComponentManager.createGuiComponent(componentType, name);
            }
            unsolicitedBlotter = (ActivityBlotter)(component.getGuiComponent());
            unsolicitedBlotter.unregisterListeners();
            unsolicitedBlotter.getMasterTableModel().removeAll();
            // Each call adds a new listener to the store; the blotter gets events only from this
            // point on, not from messages already stored.
            ZConnection.getUnsolicitedMessageStore().addListener(new UnsolicitedMessageListener());

        }
        catch(Exception e)
        {
            Log.error(CLASS_NAME, "createBlotters", "Error creating Unsolicited Execution blotter.", e);
        }
    }

    /**
     * Creates the internal frame holding the allocation blotter.
     */
    private static JInternalFrame createAllocationFrame(final AllocationBlotter blotter)
    {
        // The frame overrides addNotify to set the split pane divider to 18% once the frame is in
        // a displayed hierarchy. invokeLater defers it because a proportional divider location
        // only works once the split pane has a real on-screen size.
        final JSplitPane allocationPane = blotter.pane;
        AldavioInternalFrame frame =
           new AldavioInternalFrame("Allocation Blotter", true, true, true, true)
                {
                    public void addNotify()
                    {
                        super.addNotify();
                        // set the divider once the frame has been added
                        EventQueue.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                // Relative to the pane's current size: on a 1000-pixel split the
                                // divider lands at 180 pixels.
                                allocationPane.setDividerLocation(.18);
                            }
                        });
                    }
                };
        // Hiding instead of disposing keeps the frame and its blotter for the next
        // showAllocationsFrame.
        frame.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
        frame.setActiveIcon(AldavioIconFactory.getAldavioEyeWhiteOnBlue());
        frame.setInactiveIcon(AldavioIconFactory.getAldavioEyeBlueOnClear());
        frame.setName("Allocation Blotter");
        frame.setPreferredSize(new Dimension(INTERNAL_FRAME_PREF_SIZE));
        frame.setMinimumSize(new Dimension(INTERNAL_FRAME_MIN_SIZE));
        frame.setContentPane(blotter);
        return frame;
    }

    private void initBlotterLayoutMap()
    {
        // Maps each BlotterLayoutType to its default blotter; the blotter fields must be set, so
        // this runs inside createBlotters after they are built.
        blotterLayoutMap.put(BlotterLayoutType.ACTIVITY, activityBlotter);
        blotterLayoutMap.put(BlotterLayoutType.BASKET, basketBlotter);
        blotterLayoutMap.put(BlotterLayoutType.BASKET_DETAIL,
                             basketDetailBlotter);
        blotterLayoutMap.put(BlotterLayoutType.INDEX,
                             indexBlotter);
        blotterLayoutMap.put(BlotterLayoutType.INDEX_DETAIL,
                             indexBasketDetailBlotter);
        blotterLayoutMap.put(BlotterLayoutType.INDEX_WAVE,
                             indexWaveBlotter);
        blotterLayoutMap.put(BlotterLayoutType.WAVE, waveBlotter);
        blotterLayoutMap.put(BlotterLayoutType.WAVE_DETAIL, waveDetailBlotter);
        blotterLayoutMap.put(BlotterLayoutType.INDEX_WAVE_DETAIL, indexWaveDetailBlotter);
        blotterLayoutMap.put(BlotterLayoutType.OUTBOUND_TICKET,
                             outboundTicketBlotter);
        blotterLayoutMap.put(BlotterLayoutType.INBOUND_TICKET,
                             inboundTicketBlotter);
        blotterLayoutMap.put(BlotterLayoutType.INDICATION, indicationBlotter);
        // TICKET maps to the ticket blotter inside the inbound ticket blotter, not to a blotter
        // registered by data type.
        blotterLayoutMap.put(BlotterLayoutType.TICKET,
                             inboundTicketBlotter.getTicketBlotter());
        blotterLayoutMap.put(BlotterLayoutType.POSITION, positionBlotter);
        blotterLayoutMap.put(BlotterLayoutType.ORDER_ENTRY, orderEntryBlotter);
        blotterLayoutMap.put(BlotterLayoutType.QUOTE, quoteBlotter);
    }

    private void registerBlotters()
    {
        // Adds the fifteen default blotters to the three lookup maps. Then one
        // GuiComponentDefinition per data type is registered with its class, menu path and icon,
        // so the GUI component manager can create and name further instances.
        registerBlotter(activityBlotter);
        registerBlotter(basketBlotter);
        registerBlotter(basketDetailBlotter);
        registerBlotter(waveBlotter);
        registerBlotter(waveDetailBlotter);
        registerBlotter(indexBlotter);
        registerBlotter(indexBasketDetailBlotter);
        registerBlotter(indexWaveBlotter);
        registerBlotter(indexWaveDetailBlotter);
        registerBlotter(positionBlotter);
        registerBlotter(quoteBlotter);
        registerBlotter(outboundTicketBlotter);
        registerBlotter(inboundTicketBlotter);
        registerBlotter(indicationBlotter);
        registerBlotter(orderEntryBlotter);

        // A failure in any single registration is logged and skips all the remaining ones, so the
        // registration order decides which types still get a definition.
        try
        {

            registerBlotterComponent((short)1,"Basket Blotter",BasketBlotter.BasketBlotterComponent.class,new String[] {"Basket","Blotter"}, "images/icons//16x16/folder.png");
            registerBlotterComponent((short)2,"Wave Blotter",WaveBlotter.WaveBlotterComponent.class,new String[] {"Basket","Waves"}, "images/icons//16x16/media_fast_forward.png");
            registerBlotterComponent((short)3,"Basket Detail Blotter",BasketDetailBlotter.BasketDetailBlotterComponent.class,new String[] {"Basket","Detail"}, "images/icons//16x16/BasketDetail16x16.png");
            registerBlotterComponent((short)4,"Wave Detail Blotter",WaveDetailBlotter.WaveDetailBlotterComponent.class,new String[] {"Basket","Wave Detail"}, "images/icons//16x16/WaveDetail16x16.png");
            registerBlotterComponent((short)8,"Index Basket Blotter",IndexBlotter.IndexBlotterComponent.class,new String[] {"Index","Blotter"}, "images/icons//16x16/index.png");
            registerBlotterComponent((short)9,"Index Wave Blotter",IndexWaveBlotter.IndexWaveBlotterComponent.class,new String[] {"Index","Waves"}, "images/icons/16x16/index_view.png");
            registerBlotterComponent((short)11,"Index Basket Detail Blotter",IndexBasketDetailBlotter.IndexBasketDetailBlotterComponent.class,new String[] {"Index","Detail"}, "images/icons//16x16/index_view.png");
            registerBlotterComponent((short)15,"Index Wave Detail Blotter",IndexWaveDetailBlotter.IndexWaveDetailBlotterComponent.class,new String[] {"Index","Wave Detail"}, "images/icons//16x16/index_down.png");
            registerBlotterComponent((short)20,OutboundTicketBlotter.OutboundTicketBlotterComponent.GUI_COMPONENT_TYPE_TYPE,OutboundTicketBlotter.OutboundTicketBlotterComponent.class,new String[] {"Tickets","Outbound"}, "images/icons//16x16/outbox_out.png");
            registerBlotterComponent((short)21,InboundTicketBlotter.InboundTicketBlotterComponent.GUI_COMPONENT_TYPE_TYPE,InboundTicketBlotter.InboundTicketBlotterComponent.class,new String[] {"Tickets","Inbound"}, "images/icons//16x16/inbox_into.png");
            registerBlotterComponent((short)13,ActivityBlotter.ActivityBlotterComponent.GUI_COMPONENT_TYPE_TYPE,ActivityBlotter.ActivityBlotterComponent.class,new String[] {"Tickets","Activity"}, "images/icons//16x16/presentation.png");
            registerBlotterComponent((short)16,PositionBlotter.PositionBlotterComponent.GUI_COMPONENT_TYPE_TYPE,PositionBlotter.PositionBlotterComponent.class,new String[] {"Positions"}, "images/icons//16x16/box_new.png");
            registerBlotterComponent((short)17,QuoteBlotter.QuoteBlotterComponent.GUI_COMPONENT_TYPE_TYPE,QuoteBlotter.QuoteBlotterComponent.class,new String[] {"Quotes"}, "images/icons//16x16/QuoteBlotter16x16.png");
            // The indication and order montage entries are enabled on the menu only when their
            // GUIConfiguration switch is on; all other entries pass true through the shorter
            // overloads.
            registerBlotterComponent((short)22,"Indication Blotter",IndicationBlotter.IndicationBlotterComponent.class,new String[] {"Indication"}, "images/icons//actions.indication.gif",GUIConfiguration.isEnabled("mainmenu.view.indications"));
            registerBlotterComponent((short)23,OrderEntryBlotter.OrderEntryBlotterComponent.GUI_COMPONENT_TYPE_TYPE,OrderEntryBlotter.OrderEntryBlotterComponent.class,new String[] {"Order Montage"}, "images/icons//16x16/books.png",GUIConfiguration.isEnabled("mainmenu.view.ordermontage"),new OrderEntryBlotter.OrderEntryView());
        }
        catch (Exception e)
        {
            Log.error(getClass().getName(), "registerBlotters", e);
        }


    }
    /**
     * Returns Blotter of default Type and all custom blotters of
     * a specific type , this include default blotter as well.
     *@param ptsDataType of which blotter instance to be returned
     **/
    public List<IBlotter> getBlotters(short ptsDataType) {

        // Returns the default blotter first, then every GUI component instance of the same
        // component type whose display name differs from the default's. The data type must have a
        // registered default that is a BasicBlotter. Example: a default named "Basket Blotter" and
        // a custom "My Baskets" give both; a custom also named "Basket Blotter" is treated as the
        // default and left out.
        List<IBlotter> blotterList = new ArrayList<IBlotter>();
        BasicBlotter defaultBlotter = (BasicBlotter)getBlotter(ptsDataType);

        blotterList.add(defaultBlotter);
        String type =   BlotterComponent.getBlotterComponentType(ptsDataType);
        String defaultBlotterDisplayName = defaultBlotter.getDisplayName();
        Map<String, IGuiComponent> instanceMap = getGuiComponentManager().getGuiComponents(type);
        if(instanceMap != null)
        {
            for(IGuiComponent component : instanceMap.values()) {

                if(component instanceof BlotterComponent)
                {
                    final BasicBlotter blotter = ((BlotterComponent)component).getBlotter();
                    // Display names are the only test used to recognize the default among the
                    // component instances.
                    if(!defaultBlotterDisplayName.equals(blotter.getDisplayName()))
                        blotterList.add(blotter);
                }
            }
        }
        return blotterList;


    }

    private void registerBlotter(IBlotter blotter)
    {
        // Fills three maps: current name to blotter, data type to blotter, and unmodified name to
        // data type. A later blotter with the same data type replaces the earlier one in the type
        // maps.
        blotterName2BlotterMap.put(blotter.getBlotterModifiedName(), blotter);
        dataType2BlotterMap.put(new Short(blotter.getPTSDataType()), blotter);
        defaultBlotterName2DataType.put(blotter.getBlotterName(), new Short(blotter.getPTSDataType()));

    }

    /**
     * Defaults the menu switch to enabled.
     */
    private void registerBlotterComponent(short iptsData, String guiComponentType, Class<? extends IGuiComponent> blotterComponentClass, String[] menuItems, String iconLocation) throws Exception
    {
        registerBlotterComponent(iptsData, guiComponentType, blotterComponentClass, menuItems, iconLocation, true);
    }

    /**
     * Defaults the view customizer to GuiComponentManager.DefaultViewMenuAction.
     */
    private void registerBlotterComponent(short iptsData, String guiComponentType, Class<? extends IGuiComponent> blotterComponentClass, String[] menuItems, String iconLocation, boolean isEnabledOnMenu) throws Exception
    {
        registerBlotterComponent(iptsData,guiComponentType,blotterComponentClass,menuItems, iconLocation, isEnabledOnMenu, new GuiComponentManager.DefaultViewMenuAction());
    }

    /**
     * Each definition gets a 900x400 dimension, the shared minimum frame size and the given icon
     * and menu path; the literal flags are passed as they stand.
     */
    private void registerBlotterComponent(short iptsData, String guiComponentType, Class<? extends IGuiComponent> blotterComponentClass, String[] menuItems, String iconLocation, boolean isEnabledOnMenu, ViewActionCustomizer customizableView) throws Exception
    {
        guiComponentManager.registerGuiComponent(guiComponentType, new GuiComponentDefinition(guiComponentType, iptsData, blotterComponentClass, menuItems, true, new Dimension(900, 400), INTERNAL_FRAME_MIN_SIZE, false, iconLocation, false, isEnabledOnMenu,customizableView));

    }
    public IBlotter getBlotter(String blotterName)
    {
        // Looks up the current, possibly renamed, name first. If nothing matches, the name is
        // treated as an unmodified blotter name and resolved through its data type. So after the
        // basket blotter is renamed "Main", both "Main" and its unmodified name find it.
        IBlotter blotter = (IBlotter)blotterName2BlotterMap.get(blotterName);
        if (blotter == null)
        {
            Short dataType = defaultBlotterName2DataType.get(blotterName);
            if (dataType != null)
            {
                blotter = (IBlotter)dataType2BlotterMap.get(dataType);
            }
        }
        return blotter;
    }

    public IBlotter getBlotter(short ptsDataType)
    {
        // Returns only the default blotter of the type, or null when none is registered; custom
        // instances are reached through getBlotters or getBlotter(short, String).
        return (IBlotter) dataType2BlotterMap.get(new Short(ptsDataType));
    }

    /**
     * Returns all blotters
     * @return
     */
    public List<IBlotter> getBlotters(){

        // Starts with every default blotter, then adds each BlotterComponent whose blotter is not
        // a default one. A component counts as default when some default blotter has the same data
        // type and the same display name. The cast to BasicBlotter assumes every default blotter
        // is one.
        List<IBlotter> blotterInstances = new ArrayList<IBlotter>();
        Collection defaultBlotters = blotterName2BlotterMap.values();
		blotterInstances.addAll(defaultBlotters);
		
        for(IGuiComponent iguiComponent : getGuiComponentManager().getGuiComponents())
        {
            if (iguiComponent instanceof BlotterComponent) {
                boolean isDefaultBlotter = false;
                BlotterComponent blotterComponent = (BlotterComponent)iguiComponent;
                String guiComponentName = blotterComponent.getBlotter().getDisplayName();
                for(Object defaultBlotter : defaultBlotters)
                {
                    if(((IBlotter)defaultBlotter).getPTSDataType() == blotterComponent.getObjectType())
                    {
                        if(((BasicBlotter)defaultBlotter).getDisplayName().equals(guiComponentName))
                        {
                            isDefaultBlotter = true;
                            break;
                        }
                    }
                }
                if(!isDefaultBlotter)
                    blotterInstances.add(blotterComponent.getBlotter());
            }
        }
        return blotterInstances;
    }

    /**
     * Returns all the default blotters.
     * @return List
     */
    public List<IBlotter> getDefaultBlotters(){
        // A copy in registration order, since the map is a LinkedHashMap; callers may change it
        // freely.
        return new ArrayList<IBlotter>(blotterName2BlotterMap.values());
    }

    public List getAvailableBlotterNames()
    {
        // Current names of the default blotters in registration order, as a copy.
        return new ArrayList(blotterName2BlotterMap.keySet());
    }

    public OutboundTicketBlotter getOutboundTicketBlotter()
    {
        return outboundTicketBlotter;
    }

    public InboundTicketBlotter getInboundTicketBlotter()
    {
        return inboundTicketBlotter;
    }

    /**
     * The order blotter lives inside the outbound ticket blotter and is not registered by data
     * type itself.
     */
    public OrderBlotter getOrderBlotter()
    {
        return outboundTicketBlotter.getOrderBlotter();
    }

    /**
     * The ticket blotter lives inside the inbound ticket blotter; initBlotterLayoutMap maps the
     * TICKET layout type to it.
     */
    public TicketBlotter getTicketBlotter()
    {
        return inboundTicketBlotter.getTicketBlotter();
    }

    public BasketBlotter getBasketBlotter()
    {
        return basketBlotter;
    }

    public BasketDetailBlotter getBasketDetailBlotter()
    {
        return basketDetailBlotter;
    }

    /**
     * Returns all BasketDetailBlotters= Default + custom
     */
    public List<BasketDetailBlotter> getBasketDetailBlotters()
    {
        // Filters getBlotters for data type 3 by class, so a component of that type holding
        // another blotter class is left out. The default comes first.
        List<BasketDetailBlotter> blotters = new ArrayList<BasketDetailBlotter>();
        for (IBlotter blotter : getBlotters((short)3))
        {
            if (blotter instanceof BasketDetailBlotter)
            {
                blotters.add( (BasketDetailBlotter) blotter);
            }
        }
        return blotters;
    }

    public WaveDetailBlotter getWaveDetailBlotter()
    {
        return waveDetailBlotter;
    }
    /**
     * Same filtering as getBasketDetailBlotters, for data type 4.
     */
    public List<WaveDetailBlotter> getWaveDetailBlotters()
    {
        List<WaveDetailBlotter> blotters = new ArrayList<WaveDetailBlotter>();
        for (IBlotter blotter : getBlotters((short)4))
        {
            if (blotter instanceof WaveDetailBlotter)
            {
                blotters.add( (WaveDetailBlotter) blotter);
            }                                                            
        }
        return blotters;
    }
    
    public IndexBasketDetailBlotter getIndexBasketDetailBlotter()
    {
        return indexBasketDetailBlotter;
    }
    /**
     * Same filtering for data type 11; the default index basket detail blotter comes first.
     */
    public List<IndexBasketDetailBlotter> getIndexBasketDetailBlotters()
    {
        List<IndexBasketDetailBlotter> blotters = new ArrayList<IndexBasketDetailBlotter>();
        for (IBlotter blotter : getBlotters((short)11))
        {
            if (blotter instanceof IndexBasketDetailBlotter)
            {
                blotters.add( (IndexBasketDetailBlotter) blotter);
            }                                                            
        }
        return blotters;
    }
    
    public IndexWaveDetailBlotter getIndexWaveDetailBlotter()
    {
        return indexWaveDetailBlotter;
    }
    /**
     * Same filtering for data type 15.
     */
    public List<IndexWaveDetailBlotter> getIndexWaveDetailBlotters()
    {
        List<IndexWaveDetailBlotter> blotters = new ArrayList<IndexWaveDetailBlotter>();
        for (IBlotter blotter : getBlotters((short)15))
        {
            if (blotter instanceof IndexWaveDetailBlotter)
            {
                blotters.add( (IndexWaveDetailBlotter) blotter);
            }                                                            
        }
        return blotters;
    }

    public WaveBlotter getWaveBlotter()
    {
        return waveBlotter;
    }
    /**
     * Same filtering for data type 2, default first.
     */
    public List<WaveBlotter> getWaveBlotters()
    {
        List<WaveBlotter> blotters = new ArrayList<WaveBlotter>();
        for (IBlotter blotter : getBlotters((short)2))
        {
            if (blotter instanceof WaveBlotter)
            {
                blotters.add( (WaveBlotter) blotter);
            }                                                            
        }
        return blotters;
    }
    public IndexWaveBlotter getIndexWaveBlotter()
    {
        return indexWaveBlotter;
    }
    /**
     * Same filtering for data type 9.
     */
    public List<IndexWaveBlotter> getIndexWaveBlotters()
    {
        List<IndexWaveBlotter> list = new ArrayList<IndexWaveBlotter>();
        for (IBlotter blotter : getBlotters((short)9))
        {
            if (blotter instanceof IndexWaveBlotter)
            {
                list.add( (IndexWaveBlotter) blotter);
            }
                                                            
        }
        return list;
    }

    public PositionBlotter getPositionBlotter()
    {
        return positionBlotter;
    }

    public IndexBlotter getIndexBasketBlotter()
    {
        return indexBlotter;
    }

    public ActivityBlotter getActivityBlotter()
    {
        return activityBlotter;
    }

    /**
     * Same filtering for data type 13; the unsolicited message blotter is an activity component
     * too and appears here if it has been created.
     */
    public List<ActivityBlotter> getActivityBlotters(){
        List<ActivityBlotter> blotters = new ArrayList<ActivityBlotter>();
        for (IBlotter blotter : getBlotters((short)13))
        {
            if (blotter instanceof ActivityBlotter)
            {
                blotters.add( (ActivityBlotter) blotter);
            }
                                                            
        }
        return blotters;
    }
    
    public AllocationBlotter getAllocationBlotter()
    {
        return allocationBlotter;
    }

    public IndicationBlotter getIndicationBlotter()
    {
        return indicationBlotter;
    }

    public OrderEntryBlotter getOrderEntryBlotter()
    {
        return orderEntryBlotter;
    }

    public JInternalFrame getLastSelectedFrame()
    {
        // Set by desktopFrameListener on each activation. It may point to a frame that has since
        // been hidden; getSelectedBlotter checks visibility for that reason.
        return lastSelectedFrame;
    }

    private void initBlotterLayouts()
    {
        // Calls initBlotterLayout on every default blotter that implements IBlotterLayout. A
        // failing blotter is logged and the rest still run.
        Iterator blotterIter = blotterName2BlotterMap.values().iterator();
        while (blotterIter.hasNext())
        {
            Object blotter = blotterIter.next();
            if (! (blotter instanceof IBlotterLayout))
            {
                continue;
            }
            IBlotterLayout blotterLayout = (IBlotterLayout) blotter;
            try
            {
                blotterLayout.initBlotterLayout();
            }
            catch (Exception e)
            {
                Log.logException(5, e);
            }
        }
    }

    /**
     * Starts the message notifier.
     */
    private void startMessageNotifier()
    {
        // Unlike other startup steps, a notifier failure ends the process here. The error is
        // logged, the algorithm logger and the log are shut down, and System.exit(0) runs without
        // going through the ShutdownManager.
        try
        {
            ZConnection.getInstance().getNotifier().start();
        }
        catch(Exception e)
        {
            Log.emergency(getClass().getName(), "startMessageNotifier", e);
            AlgorithmLogger.getInstance().shutdown();
            Log.shutdown();
            System.exit(0);
        }

    }// end startMessageNotifier

    /**
     * Forces Aldavio to shutdown due to an expired license.
     */
    void licenseExpired()
    {
        // Guarded by a flag, so repeated timer ticks show the message and start shutdown only
        // once.
        if (licenseExpired)
        {
            return;
        }
        // Set before the blocking message dialog, so a tick handled while the dialog is open
        // returns at once.
        licenseExpired = true;

        Log.notice(getClass().getName(), "licenseExpired", "Forcing shutdown of Aldavio due to expired license key.");
        ErrorMessages.showError("Please update your license key.", "License Expired");
        ShutdownManager.getInstance().shutDown(this, false);
    }
    
    /**
     * Maps content objects, such as blotters and panels, to the internal frame that shows them.
     * Keys are held weakly by WeakHashMap and values are WeakReferences, so the map keeps neither
     * the content nor the frame alive. Once a frame is collected, getFrame returns null and
     * acquireBlotterFrame builds a new one. Frames on the desktop pane are held by the pane, which
     * keeps them reachable.
     */
    private static class InternalFrameManager
        {
        
        /**
         * Keys compare with equals, as in any HashMap; two equal content objects share one frame
         * entry.
         */
        private final Map COMP_2_FRAME_MAP = new WeakHashMap();
        
        /**********************************************************************
        * content: may not be null.
        **********************************************************************/
        public JInternalFrame getFrame(Object content)
            {
            // An absent entry and a collected frame both give null.
            WeakReference frameRef = (WeakReference)COMP_2_FRAME_MAP.get(content);
            if (frameRef == null)
                {
                return null;
                }
            return (JInternalFrame)frameRef.get();
            }

        /**********************************************************************
        * content: may not be null.
        * frame: may not be null.
        **********************************************************************/
        public void putFrame(Object content, JInternalFrame frame)
            {
            // Putting a frame for content that already has one replaces the old reference.
            WeakReference frameRef = new WeakReference(frame);
            COMP_2_FRAME_MAP.put(content, frameRef);
            }

        /**********************************************************************
        * content: may not be null.
        **********************************************************************/
        public void removeFrame(Object content)
            {
            // Only forgets the link; the frame is not removed from the desktop.
            COMP_2_FRAME_MAP.remove(content);
            }
        
        }//end InternalFrameManager
    
    /**
     * Null when no frame was recorded for the content or its frame has been collected.
     */
    public JInternalFrame getInternalFrame(Object content)
        {
        return frameManager.getFrame(content);
        }

    public void putInternalFrame(Object content, JInternalFrame frame)
        {
        frameManager.putFrame(content, frame);
        }

    public void removeInternalFrame(Object content)
        {
        // Besides dropping the map entry, a BasicBlotter's frozen table is unregistered from
        // BlotterSelectionManager. The frame itself stays on the desktop;
        // removeInternalFrame(JInternalFrame) is the overload that takes it off.
        frameManager.removeFrame(content);
        if (content instanceof BasicBlotter) {
            BlotterSelectionManager.getInstance().unregister(((BasicBlotter)content).getFrozenTable());
        }
        }

    public JInternalFrame acquireBlotterFrame(IBlotter blotter)
        {
        // Same as the two-argument form with the blotter context menu enabled.
        return acquireBlotterFrame(blotter, true);
    }

    public JInternalFrame acquireBlotterFrame(IBlotter blotter, boolean addBlotterContextMenu)
    {
        if (blotter == null)
        {
            throw new IllegalArgumentException("Supplied IBlotter may not be null.");
        }

        // Reuses the frame recorded for this blotter, or creates and records one. Creating does
        // not add it to the desktop; that happens when positionFrame or addInternalFrame runs.
        JInternalFrame frame = getInternalFrame(blotter);
        if (frame == null)
        {
            frame = createBlotterFrame(blotter, addBlotterContextMenu);
            putInternalFrame(blotter, frame);
        }
        return frame;
    }

    /**********************************************************************
    * blotter: may not be null.
    **********************************************************************/
    private JInternalFrame createBlotterFrame(IBlotter blotter, boolean addBlotterContextMenu)
    {
        // Hide-on-close keeps the frame and its blotter alive between showings. The sizes are
        // copied into new Dimensions, so the shared constants are never changed through a frame.
        AldavioInternalFrame frame = new AldavioInternalFrame(blotter, true, true, true, true, addBlotterContextMenu);
        frame.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
        frame.setActiveIcon(AldavioIconFactory.getAldavioEyeWhiteOnBlue());
        frame.setInactiveIcon(AldavioIconFactory.getAldavioEyeBlueOnClear());
        frame.setPreferredSize(new Dimension(INTERNAL_FRAME_PREF_SIZE));
        frame.setMinimumSize(new Dimension(INTERNAL_FRAME_MIN_SIZE));
        return frame;
        }

    /**********************************************************************
    * Creates an internal frame with the given title and content.
    *********************************************************************/
    public JInternalFrame createContentFrame(String title, Container content)
        {
        // Same settings as a blotter frame, plus pack. Because the preferred size is set first,
        // pack sizes the frame to 600x400 whatever its content prefers. The frame is not added to
        // the desktop here.
        AldavioInternalFrame frame = new AldavioInternalFrame(title, true, true, true, true);
        frame.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
        frame.setActiveIcon(AldavioIconFactory.getAldavioEyeWhiteOnBlue());
        frame.setInactiveIcon(AldavioIconFactory.getAldavioEyeBlueOnClear());
        frame.setContentPane(content);
        frame.setPreferredSize(new Dimension(INTERNAL_FRAME_PREF_SIZE));
        frame.setMinimumSize(new Dimension(INTERNAL_FRAME_MIN_SIZE));
        frame.pack();
        return frame;
        }

    /**********************************************************************
    * frame: may not be null.
    **********************************************************************/
    public void showInternalFrame(JInternalFrame frame)
    {
        // Shows the frame at its current bounds.
        showInternalFrame(frame, true);
    }

    /**********************************************************************
    * frame: may not be null.
    **********************************************************************/
    public void showInternalFrame(JInternalFrame frame, boolean makeVisible)
        {
        // Passes the frame's own bounds back through positionFrame with containment on. A frame
        // partly outside the desktop, or with a zero size, is pulled in or given 600x400, then
        // shown in front. With makeVisible false the frame is iconified instead.
        int x = frame.getX();
        int y = frame.getY();
        int w = frame.getWidth();
        int h = frame.getHeight();
        try
            {
            positionFrame(frame, x, y, w, h, makeVisible, true);
            }
        catch (PropertyVetoException pve)
            {
            Log.logException(2, pve);
            }
        }

    public void addInternalFrame(JInternalFrame frame)
        {
        getBlotterFromFrame(frame);

        // An identity check over the desktop's frames keeps the same frame from being added twice.
        if (!containsInternalFrame(frame))
            {
            desktopPane.add(frame);
            }
        }

    public void removeInternalFrame(JInternalFrame frame)
        {
        // Only takes the frame off the desktop; its frame map entry stays, so getInternalFrame
        // still finds it.
        desktopPane.remove(frame);
        }

    public boolean containsInternalFrame(JInternalFrame frame)
        {
        // Compares by identity. JDesktopPane.getAllFrames also returns frames that are iconified,
        // through their desktop icons, so an iconified frame counts as contained.
        JInternalFrame[] allFrames = desktopPane.getAllFrames();
        return ArrayUtil.containsIdentity(allFrames, frame);
        }

    /**********************************************************************
    * Hides all the internal frames on the desktop.
    **********************************************************************/
    void hideAllFrames()
        {
        // Frames stay on the desktop and in the frame map. setView and the preset views rely on
        // this to start from an empty desktop and then show only what they need.
        JInternalFrame[] frames = desktopPane.getAllFrames();
        for (int i = 0; i < frames.length; i++)
            {
            JInternalFrame frame = frames[i];
            frame.setVisible(false);
            }
        }

    public JInternalFrame[] getAllFrames()
        {
        return desktopPane.getAllFrames();
        }

    /**********************************************************************
    * frame: may not be null.
    * return: will return null if an IBlotter is not found.
    **********************************************************************/
    public static IBlotter getBlotterFromFrame(JInternalFrame frame)
    {
        // Accepts a blotter that is the content pane itself or one of its direct children; deeper
        // nesting is not searched.
        Container contentPane = frame.getContentPane();
        if(contentPane == null)
        {
            return null;
        }
        if(contentPane instanceof IBlotter)
        {
            return (IBlotter)contentPane;
        }
        // Returns the first blotter in child order, so with two blotter children only the first
        // one is found.
        Component[] allComponents = contentPane.getComponents();
        if(allComponents == null)
        {
            return null;
        }
        for (Component eachComp : allComponents)
        {
            if(eachComp instanceof IBlotter)
            {
                return (IBlotter)eachComp;
            }
        }
        return null;
    }

    /**********************************************************************
    * frame: may not be null.
    **********************************************************************/
    private void positionFrame(JInternalFrame frame, int x, int y, int width, int height, boolean makeVisible, boolean ensureContained)
            throws PropertyVetoException
    {
        // Adds the frame to the desktop if needed, optionally clamps its bounds inside the
        // desktop, then un-maximizes it and sets the bounds. A visible frame is de-iconified,
        // shown, raised and selected; otherwise it is iconified into a free slot along the bottom
        // of the desktop.
        addInternalFrame(frame);
        Rectangle frameBounds = new Rectangle(x, y, width, height);
        if(ensureContained)
            {
            // computeContainedBounds uses only the desktop's width and height, so its origin in
            // the content pane does not shift the frame.
            Rectangle desktopBounds = desktopPane.getBounds();
            computeContainedBounds(frameBounds, desktopBounds, INTERNAL_FRAME_PREF_SIZE);
            }

        // setMaximum(false) can restore the frame's earlier normal bounds, so it runs before
        // setBounds rather than after; otherwise those bounds would replace the ones requested
        // here.
        frame.setMaximum(false);
        frame.setBounds(frameBounds);
        if(makeVisible)
        {
            frame.setIcon(false);
            frame.show();           // shows the frame
            frame.moveToFront();    // makes it the top
            frame.setSelected(true); // makes it the "current" frame
        }
        else
        {
            iconifyInternalFrame(frame);
        }
    }

    private void iconifyInternalFrame(JInternalFrame frame)
            throws PropertyVetoException
    {
        // The icon slot is computed before iconifying. The icon is then moved there, replacing
        // wherever the desktop manager first put it.
        Rectangle iconBounds = computeBoundsForIconOf(frame);
        frame.setIcon(true);
        JInternalFrame.JDesktopIcon desktopIcon = frame.getDesktopIcon();
        desktopIcon.setBounds(iconBounds);
    }

    /**
     * Centers the supplied <code>JInternalFrame</code> on the
     * <code>JDesktopPane</code>.
     * @param frame the <code>JInternalFrame</code> to center; may not be <code>null</code>.
     */
    public void centerInternalFrame(JInternalFrame frame)
        {
        MultiMonitorUtilities.centerInternalFrame(frame, desktopPane);
        }

    /**********************************************************************
    * Adjusts childBounds to lie within parentBounds; non-positive sizes are
    * replaced by defaultSize.
    */
    private static void computeContainedBounds(Rectangle childBounds, Rectangle parentBounds, Dimension defaultSize)
    {
        // Moves childBounds into the parent's width and height, changing the rectangle in place.
        // Example with a 1000x700 parent: child (900,-20,300,800) gets height 700 and y 0, and
        // because 900+300 exceeds 1000, x becomes 700, giving (700,0,300,700). A zero width first
        // becomes the default width. The parent's x and y are ignored, so the result is relative
        // to the parent's own origin.
        if(childBounds.width <= 0)
        {
            childBounds.width = defaultSize.width;
        }
        else if(parentBounds.width>0 && childBounds.width > parentBounds.width)
        {
            // The cap only applies to a parent with a positive width; a desktop not yet laid out,
            // with width 0, leaves the child's width as it is.
            childBounds.width = parentBounds.width;
        }

        if(childBounds.height <= 0)
        {
            childBounds.height = defaultSize.height;
        }
        else if(parentBounds.height>0 && childBounds.height > parentBounds.height)
        {
            childBounds.height = parentBounds.height;
        }

        if(childBounds.x < 0)
        {
            childBounds.x = 0;
        }
        // The right edge is pulled back after the width is capped, so a child that now fits is
        // shifted, not shrunk.
        if(childBounds.getMaxX() > parentBounds.width)
        {
            int newX = parentBounds.width - childBounds.width;
            // Math.max keeps x at 0 when the child is still wider than the parent, which can only
            // happen when the parent width was not positive.
            childBounds.x = Math.max(newX, 0);
        }

        if(childBounds.y < 0)
        {
            childBounds.y = 0;
        }
        if(childBounds.getMaxY() > parentBounds.height)
        {
            int newY = parentBounds.height - childBounds.height;
            childBounds.y = Math.max(newY, 0);
        }
    }// end computeContainedBounds

    private Rectangle computeBoundsForIconOf(JInternalFrame frame)
    {
        // Tries icon-sized slots starting at the bottom-left of the desktop and stops at the first
        // slot that overlaps no other icon. Icons of internal frames count even when the frame is
        // not iconified, and the frame's own icon is skipped. Example, 1000-wide desktop, 700
        // high, 160x30 icons, all taken: slots (0,670), (160,670) up to (800,670) are tried, then
        // 960+160 passes 1000, so the search wraps to (0,640).
        JInternalFrame.JDesktopIcon desktopIcon = frame.getDesktopIcon();
        Dimension prefSize = desktopIcon.getPreferredSize();
        Rectangle parentBounds = desktopPane.getBounds();
        Component[] components = desktopPane.getComponents();
        Rectangle availableRectangle = null;
        JInternalFrame.JDesktopIcon currentIcon = null;
        // search along the bottom of the desktop for a free slot
        int x = 0;
        // The first row sits flush with the bottom edge of the desktop: its height minus the
        // icon's preferred height.
        int y = parentBounds.height - prefSize.height;
        int w = prefSize.width;
        int h = prefSize.height;
        boolean found = false;
        while(!found)
        {
            availableRectangle = new Rectangle(x, y, w, h);
            found = true;
            for(int i=0; i< components.length; i++)
            {
                // For an internal frame the test uses its desktop icon's bounds, which is where
                // that frame's icon sits or would sit.
                if(components[i] instanceof JInternalFrame)
                {
                    JInternalFrame currentFrame = (JInternalFrame)components[i];
                    currentIcon = currentFrame.getDesktopIcon();
                }
                else if(components[i] instanceof JInternalFrame.JDesktopIcon)
                {
                    currentIcon = (JInternalFrame.JDesktopIcon) components[i];
                }
                else
                {
                    continue;
                }

                // The frame's own icon is skipped, so a frame being re-iconified does not block
                // its own slot.
                if(currentIcon.equals(desktopIcon))
                {
                    continue;
                }

                if(availableRectangle.intersects(currentIcon.getBounds()))
                {
                    found = false;
                    break;
                }
            }// end for

            // With no frames or icons on the desktop at all, the first slot is returned at once.
            if (currentIcon==null)
            {
                return availableRectangle;
            }

            // The step uses the width of the last icon examined, which is the one that overlapped
            // when the slot was taken; with equal icon widths that is one icon to the right.
            x += currentIcon.getBounds().width;
            if(x+w > parentBounds.width)
            {
                x = 0;
                y -= h;
            }
        }// end while
        return availableRectangle;
    }// end computeBoundsForIconOf

    /**
     * Returns -1 for a frame without a blotter; grabLayoutDetails uses that value to warn about
     * and skip unknown frames.
     */
    public short getPTSDataType(JInternalFrame frame)
            {
        IBlotter blotter = getBlotterFromFrame(frame);
        if (blotter == null)
            {
            return -1;
        }
        return blotter.getPTSDataType();
    }

    @Deprecated
    JDesktopPane getDesktopPane()
    {
        return desktopPane;
    }

    public ViewManager getViewManager()
    {
        return viewManager;
    }

    private void setDefaultSizeLocForAllocationFrame()
    {
        // Sizes the allocation frame to two thirds of the screen under the mouse and places its
        // top-left corner at the mouse. It is then shifted left or up to fit the main frame, but
        // never past 0. Example: a 1920x1080 screen gives 1280x720; with the mouse at (1000,500)
        // in a 1900x1000 main frame, x becomes 1000-(2280-1900)=620 and y becomes
        // 500-(1220-1000)=280.
        Point p = MouseInfoWrapper.getPoint();

        Rectangle screenBound = MultiMonitorUtilities.getDisplay(p).
                getBounds();
        // Integer arithmetic: a 1366-wide screen gives 910, with the remainder dropped.
        int width = (screenBound.width * 2) / 3;
        int height = (screenBound.height * 2) / 3;
        allocationFrame.setSize(width, height);
        // convertPointFromScreen changes p in place into coordinates relative to the main frame.
        SwingUtilities.convertPointFromScreen(p, getInstance());
        int maxX = getInstance().getWidth();
        int maxY = getInstance().getHeight();
        if (p.x + allocationFrame.getWidth() > maxX)
        {
            p.x -= ( (p.x + allocationFrame.getWidth()) - maxX);
        }
        if (p.y + allocationFrame.getHeight() > maxY)
        {
            p.y -= ( (p.y + allocationFrame.getHeight()) - maxY);
        }
        if (p.x < 0)
        {
            p.x = 0;
        }
        if (p.y < 0)
        {
            p.y = 0;
        }
        allocationFrame.setLocation(p);
    }

    public void showAllocationsFrame()
    {
        try
        {
            // The frame is shown and selected first. Its bounds then come from the settings cached
            // for its title or, when nothing is cached, from the mouse position. A veto while
            // de-iconifying or selecting is ignored and skips the bounds step.
            addInternalFrame(allocationFrame);
            allocationFrame.setIcon(false);
            allocationFrame.show();
            allocationFrame.moveToFront();
            allocationFrame.setSelected(true);
            // The cache is filled by compListener and frameMouseListener, which createBlotters
            // attached to this frame.
            if (ComponentScrSettingsCache.getInstance().hasCompScrSettings(
                    allocationFrame.getTitle())){
                ComponentScrSettingsCache.getInstance()
                        .restoreComponent(allocationFrame.getTitle(),
                                          allocationFrame);
            }else{
                setDefaultSizeLocForAllocationFrame();
            }
        }
        catch (PropertyVetoException e)
        {
        }
    }

    /**
     * Shared text field created at class load, whose text includes the running VM version.
     */
    public static JTextField getWRLogSync()
    {
        return wrLogSync;
    }

    void shutDown()
    {
        // Runs shutDownImpl on the event thread: directly when already there, otherwise queued, so
        // the caller does not wait for shutdown.
        if (SwingUtilities.isEventDispatchThread())
        {
            shutDownImpl();
            return;
        }
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                shutDownImpl();
            }
        });
    }

    private void shutDownImpl()
    {
        // adding a hook fails with IllegalStateException once the JVM is already shutting down
        Thread t = new Thread();
        // The empty thread is only a probe. Adding it succeeds only while the JVM is not yet
        // shutting down, and in that case the user's shutdown runs. Otherwise the OS hook is
        // already handling shutdown and only a notice is logged.
        boolean hookAdded = false;
        try
        {
            Runtime.getRuntime().addShutdownHook(t);
            hookAdded = true;
            Log.notice(getClass().getName(), "shutDownImpl", "Shutdown Invoked by user");
            ShutdownManager.getInstance().shutDown(this);
        }
        catch (IllegalStateException e)
        {
            Log.notice(getClass().getName(), "shutDownImpl", "Shutdown in progress");
        }
        finally
        {
            // The probe is removed again in finally, so it never runs. A removal failure is logged
            // and does not affect the shutdown already started.
            if (hookAdded)
            {
                try
                {
                    Runtime.getRuntime().removeShutdownHook(t);
                }
                catch (Throwable e)
                {
                    Log.notice(getClass().getName(), "shutDownImpl", e);
                }
            }
        }
    }

    /**
     * Created in createGUI. All positioning, view, icon slot and open-blotter methods read it, so
     * none of them may run before createGUI.
     */
    private ImageDesktopPane desktopPane;
    static JTextField wrLogSync = new JTextField(
        "WR Synchronizer vm=" + System.getProperty("java.vm.version"));

    /**
     * The OS shutdown hook registered in initializeInstance and removed by the ShutdownManager
     * listener when an orderly shutdown begins.
     */
    protected Thread threadShutDown;
    /**
     * Content-to-frame map behind getInternalFrame, putInternalFrame and
     * removeInternalFrame(Object).
     */
    private final InternalFrameManager frameManager = new InternalFrameManager();
    /**
     * Reused only by menuAlgorithmsVwapOrder_StrategyView; the New and Edit actions build their
     * own panels each time.
     */
    private ReplaceStrategyPanel vwapStrategyPanel = null;
    /**
     * Written by desktopFrameListener on each frame activation and read by getSelectedBlotter.
     */
    private JInternalFrame lastSelectedFrame;

    @Deprecated
    public ZConnection zconn = ZConnection.getInstance();

    /**
     * Holds the GUI component definitions and instances. Types are registered in registerBlotters
     * and saved instances loaded in createBlotters; views record and find components by type and
     * instance name through it.
     */
    private GuiComponentManager guiComponentManager = new GuiComponentManager();
    private ViewManager viewManager;

    /**
     * Created with the frame, so addLogo and removeLogo always have a panel; layoutGUI puts it in
     * the menu bar.
     */
    private JPanel logoPanel = new JPanel();
    private MainToolBar mainToolBar;

    /**
     * Set once by licenseExpired() and never cleared.
     */
    private boolean licenseExpired;

    /**
     * Current names of the default blotters mapped to the blotters, in registration order.
     * renameDefaultBlotter re-keys entries here, and saveDefaultBlotterNames walks the values.
     */
    private Map blotterName2BlotterMap = new LinkedHashMap();
    /**
     * Data type, boxed as Short, to default blotter. Lookups must box to Short too, because a key
     * of another wrapper type such as Integer never matches.
     */
    private Map dataType2BlotterMap = new LinkedHashMap();
    /**
     * Layout type to default blotter, filled by initBlotterLayoutMap.
     */
    private Map blotterLayoutMap = new HashMap();
    /**
     * Iconified flag per frame, keyed by frame; MainWindowListener applies it when the window opens.
     */
    HashMap iconMap = new HashMap();
    /**
     * Saved names by data type, replaced in loadDefaultBlotterNames by whatever loadObject
     * returns. That value may be null, which getBlotterName checks for.
     */
    private Map<Short, String> blotterNameMap = new HashMap<Short, String>();
    /**
     * Unmodified blotter names to data type, so getBlotter(String) still resolves a name after the
     * blotter has been renamed.
     */
    private Map<String, Short> defaultBlotterName2DataType = new HashMap<String, Short>();

    public static final Preferences BLOTTER_PREFERENCES = Util.getBlotterPreferencesNode
                                                ("com.brirador.neuron.gui.MainPTSFrame");
    private List unlinkedDataEntryListeners;

    /**
     * Created in createBlotters around the default order entry blotter; null before that.
     */
    private OrderEntryBlotterManager oebManager;
    private AlgorithmPanel algorithmPanel;

    /**
     * Config type under which the user's blotter names are saved and loaded, paired with the name
     * below.
     */
    private static final String DEFAULT_BLOTTER_NAME_PREFERENCES =    "blotter.defaultname";
    private static final String DEFAULT_BLOTTER_NAMES =    "blottername";

    /**
     * Written only inside the synchronized createInstance.
     */
    private static MainPTSFrame singleton = null;


    private JButton buttonLoadBasket;
    private JButton buttonNewBasket;
    private JButton buttonSingleTicket;
    private JButton buttonImportBasket;

    /**
     * Built once in createBlotters and reused; hidden, not disposed, on close.
     */
    private JInternalFrame allocationFrame;
    private JInternalFrame alertFrame;
    private AlertViewer alertViewer;

    private ActivityBlotter activityBlotter;
    /**
     * Set by createUnsolicitedExecutionBlotter and read by every UnsolicitedMessageListener
     * callback.
     */
    private ActivityBlotter unsolicitedBlotter;
    private BasketBlotter basketBlotter;
    private IndexBlotter indexBlotter;
    private OutboundTicketBlotter outboundTicketBlotter;
    private InboundTicketBlotter inboundTicketBlotter;
    private IndicationBlotter indicationBlotter;
    private OrderEntryBlotter orderEntryBlotter;
    private WaveBlotter waveBlotter;
    private IndexWaveBlotter indexWaveBlotter;
    private IndexBasketDetailBlotter indexBasketDetailBlotter;
    private IndexWaveDetailBlotter indexWaveDetailBlotter;
    private BasketDetailBlotter basketDetailBlotter;
    private WaveDetailBlotter waveDetailBlotter;
    private PositionBlotter positionBlotter;
    private QuoteBlotter quoteBlotter;
    private AllocationBlotter allocationBlotter;

    /**
     * Set by createEventMediators and exposed through the two getters.
     */
    private BasketEventMediator indexBasketMediator;
    private BasketEventMediator tradeableBasketMediator;


    /**
     * One instance shared by every frame it is added to. On mouse release it stores the frame's
     * current screen settings under the frame's title, so frames with the same title share one
     * cached entry.
     */
    public static final MouseAdapter frameMouseListener = new MouseAdapter()
    {
        public void mouseReleased(MouseEvent e)
        {
            JInternalFrame frame = (JInternalFrame)e.getSource();
            ComponentScrSettingsCache.getInstance().setCompScreenSettings(frame.getTitle(), frame);
        }
    };

    /**
     * Shared like frameMouseListener. Every move and resize overwrites the cached settings for the
     * frame's title, so the cache holds the latest bounds.
     */
    public static final ComponentListener compListener = new ComponentAdapter()
    {

        public void componentMoved(ComponentEvent e)
        {
            JInternalFrame frame = (JInternalFrame)e.getSource();
            ComponentScrSettingsCache.getInstance().setCompScreenSettings(frame.getTitle(), frame);
        }

        public void componentResized(ComponentEvent e)
        {
            JInternalFrame frame = (JInternalFrame)e.getSource();
            ComponentScrSettingsCache.getInstance().setCompScreenSettings(frame.getTitle(), frame);
        }

    };

    /**
     * On activation it records the frame as last selected and tells the tool bar which blotter the
     * frame holds, which may be null for a non-blotter frame. Hiding a blotter frame clears the
     * tool bar selection; hiding any other frame leaves it unchanged.
     */
    private final DesktopFrameListener desktopFrameListener = new DesktopFrameAdapter()
            {
        public void desktopFrameActivated(DesktopFrameEvent dfe)
            {
            JInternalFrame frame = dfe.getInternalFrame();
            lastSelectedFrame = frame;
            mainToolBar.blotterSelected(getBlotterFromFrame(frame));
        }

        public void desktopFrameHidden(DesktopFrameEvent dfe)
        {
            JInternalFrame frame = dfe.getInternalFrame();
            IBlotter blotter = getBlotterFromFrame(frame);
            if (blotter != null)
            {
                mainToolBar.blotterSelected(null);
                }
            }
        };

    /**
     * windowOpened runs the view manager's startup step at once, then queues it again together
     * with the tool bar unlock. The unlock therefore happens only after every event already queued
     * has run.
     */
    private final WindowAdapter mainWindowAdapter = new WindowAdapter()
        {
        public void windowOpened(WindowEvent we)
        {
            viewManager.initForStartup();

            SwingUtilities.invokeLater(new Runnable()
                {
                public void run()
                {
                    viewManager.initForStartup();
                    mainToolBar.unlock();
                    }

            });

            }// end windowOpened

        // The close button takes the same path as the Exit menu item.
        public void windowClosing(WindowEvent we)
                {
            shutDown();
            }// end windowClosing
        };

    /**
     * Keeps unsolicitedBlotter in step with the unsolicited message store. Removals go straight to
     * the master table model. Added executions are passed through filterOBTicketMessage, and only
     * those it accepts are added, in one batch per event. DK trades are added without that filter.
     */
    class UnsolicitedMessageListener extends UnsolicitedMessageCollectionListenerImpl
    {
        public void executionRemoved(UnsolicitedMessageCollectionEvent event)
        {
            unsolicitedBlotter.getMasterTableModel().removeObject(event.getExecution());
        }

        public void executionListRemoved(UnsolicitedMessageCollectionEvent event)
        {
            unsolicitedBlotter.getMasterTableModel().removeAll(event.getExecutionList());
        }

        public void executionListAdded(UnsolicitedMessageCollectionEvent event)
        {
            List activityList = new ArrayList();
            List<Execution> executions = event.getExecutionList();
            for(Execution execution : executions)
            {
                if(unsolicitedBlotter.filterOBTicketMessage(execution))
                {
                    activityList.add(execution);
                }
            }
            // addNewMessages is called even with an empty list when every execution was filtered
            // out.
            unsolicitedBlotter.addNewMessages(activityList);
        }

        public void executionAdded(UnsolicitedMessageCollectionEvent event)
        {
            List activityList = new ArrayList();
            Execution execution = event.getExecution();
            if(unsolicitedBlotter.filterOBTicketMessage(event.getExecution()))
            {
                activityList.add(execution);
            }
            unsolicitedBlotter.addNewMessages(activityList);
        }

        public void dkTradeAdded(UnsolicitedMessageCollectionEvent event)
        {
            List activityList = new ArrayList();
            activityList.add(event.getDkTrade());
            unsolicitedBlotter.addNewMessages(activityList);
        }

        public void dkTradeRemoved(UnsolicitedMessageCollectionEvent event)
        {
            unsolicitedBlotter.getMasterTableModel().removeObject(event.getDkTrade());
        }
    }

    public OrderEntryBlotterManager getOrderEntryBlotterManager()
    {
        return oebManager;
    }

    /**
     * Renames a default blotter and stores the new name.
     *
     * @return true if the blotter was renamed
     */
    public boolean renameDefaultBlotter(IBlotter blotter, String newName) throws Exception
    {
        // Only a BasicBlotter with a non-null new name is renamed; otherwise false is returned and
        // nothing changes. The map is re-keyed before the GUI component rename and the save. If
        // either throws, the blotter's name and the map entry are put back and the exception is
        // rethrown. The frame title and the window menu entry are refreshed only after success.
        String oldName = blotter.getBlotterModifiedName();
        if (blotter instanceof BasicBlotter && newName != null)
        {
            ((BasicBlotter)blotter).setBlotterNewName(newName);
            // Re-keying means getBlotter(String) finds the blotter under the new name, and under
            // its unmodified name through defaultBlotterName2DataType, but no longer under the old
            // modified name.
            blotterName2BlotterMap.remove(oldName);
            blotterName2BlotterMap.put(newName, blotter);
            try
            {
                guiComponentManager.renameDefaultBlotterGuiComponent(blotter, newName);
                saveDefaultBlotterNames();
            }
            catch (Exception e)
            {
                // restore the previous name
                ((BasicBlotter)blotter).setBlotterNewName(oldName);
                blotterName2BlotterMap.remove(newName);
                blotterName2BlotterMap.put(oldName, blotter);
                throw e;
            }
            // A blotter without a recorded frame is still renamed; only the title refresh is
            // skipped.
            AldavioInternalFrame frame = (AldavioInternalFrame)getInternalFrame(blotter);
            if (frame != null)
            {
                ((BasicBlotter)blotter).setTitle();
                frame.getInternalFrameUI().getTitlePane().getCustomPanel()
                        .setTitle(((BasicBlotter)blotter).getPane().getTitle());
                MainMenuBar.getInstance().updateMenuItem(frame);
            }
            return true;
        }
        return false;
    }

    private void saveDefaultBlotterNames() throws Exception
    {
        // Stores only blotters whose current name differs from their unmodified one, keyed by data
        // type, so a blotter renamed back drops out of the saved map. Example: if only the wave
        // blotter was renamed "Waves", the saved map has one entry, its data type to "Waves".
        Map<Short, String> ptsTypeToNameMap = new HashMap<Short, String>();
        Collection<IBlotter> values = blotterName2BlotterMap.values();
        for (IBlotter blotter : values)
        {
            if (blotter instanceof BasicBlotter)
            {
                String modifiedName = blotter.getBlotterModifiedName();
                if (!blotter.getBlotterName().equals(modifiedName))
                {
                    ptsTypeToNameMap.put(blotter.getPTSDataType(), modifiedName);
                }
            }
        }
        ConfigUtilFactory.getInstance().saveObject(ZConnection.getInstance().getUserProfile().getUserId(),
                DEFAULT_BLOTTER_NAME_PREFERENCES, DEFAULT_BLOTTER_NAMES, ptsTypeToNameMap);
    }

    private void loadDefaultBlotterNames()
    {
        // A failure is logged and leaves the empty map set at construction, so every blotter keeps
        // its unmodified name.
        try
        {
            blotterNameMap = (Map)ConfigUtilFactory.getInstance().loadObject(
                    ZConnection.getInstance().getUserProfile().getUserId(),
                    DEFAULT_BLOTTER_NAME_PREFERENCES, DEFAULT_BLOTTER_NAMES);
        }
        catch (Exception e)
        {
            Log.logException(4, "Unable to load user blotter name preferences", e);
        }
    }

    private void setBlotterName(IBlotter blotter)
    {
        // Applies the saved name for the blotter's data type, if there is one. The cast assumes a
        // BasicBlotter whenever a name is stored for its type.
        String name = getBlotterName(blotter.getPTSDataType());
        if (name != null)
        {
            ((BasicBlotter)blotter).setBlotterNewName(name);
        }
    }

    private String getBlotterName(short ptsDataType)
    {
        // A linear scan comparing unboxed keys; returns null when the map is null or holds nothing
        // for the type.
        if (blotterNameMap != null)
        {
            for (Short s : blotterNameMap.keySet())
            {
                short ptsType = s;
                if (ptsType == ptsDataType)
                {
                    return blotterNameMap.get(ptsType);
                }
            }
        }
        return null;
    }

    public JButton createDefaultBlotterMenuButton(final IBlotter blotter)
    {
        // The popup opens on both press and click, and each opening builds a new menu, so the
        // items reflect the current state, such as whether the title bar is hidden.
        JButton button = GuiComponentManager.settings.createButton("menu_button", true);
        button.setText("");
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusable(false);
        button.setBorder(null);
        button.setFocusPainted(false);
        button.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                createDefaultBlotterMenuPopup(blotter).show(e.getComponent(), e.getX(), e.getY());
            }

            public void mousePressed(MouseEvent e)
            {
                createDefaultBlotterMenuPopup(blotter).show(e.getComponent(), e.getX(), e.getY());
            }
        });
        return button;
    }

    private JPopupMenu createDefaultBlotterMenuPopup(final IBlotter blotter)
    {
        JPopupMenu popup = new JPopupMenu();
        // A null type lets createDefaultBlotterActionMenuItems look the type up from the blotter's
        // data type.
        List<JMenuItem> items = createDefaultBlotterActionMenuItems(blotter, null);
        if (items != null)
        {
            for (JMenuItem item : items)
            {
                popup.add(item);
            }
        }
        return popup;
    }

    public List<JMenuItem> createDefaultBlotterActionMenuItems(final IBlotter blotter, String type)
        {
        final List<JMenuItem> menuItems = new LinkedList<JMenuItem>();
        // When no type is given, it is resolved from the blotter's data type. If that also fails,
        // an empty list is returned and none of the items below are built.
        if (type == null)
        {
            type = guiComponentManager.getGuiComponentType(blotter.getPTSDataType());
            if (type == null)
            {
                return menuItems;
            }
        }
        final String defnType = type;

        JMenuItem changeNameItem = GuiComponentManager.settings.createMenuItem("change_component_name");
        changeNameItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
                {
                // The dialog is pre-filled with a BasicBlotter's display name, or the modified
                // name for other blotters.
                String oldName = blotter.getBlotterModifiedName();
                if (blotter instanceof BasicBlotter)
                {
                    oldName = ((BasicBlotter)blotter).getDisplayName();
                }
                String newName = guiComponentManager.getNameFromUser(defnType, null, "Please enter a name for the " + defnType, oldName);
                try
                    {
                    // Listeners hear of the rename only when renameDefaultBlotter returns true. A
                    // failure is logged and shown to the user, and the rename has already been
                    // undone inside that method.
                    boolean isNameChanged = renameDefaultBlotter(blotter, newName);
                    if(isNameChanged)
                    guiComponentManager.fireGuiComponentRenamed(new GuiComponentManager.GuiComponentRenameEvent(this, blotter.getPTSDataType(), newName, oldName, null));
                    }
                catch (Exception ex)
                    {
                    Log.logException(5, ex);
                    UIUtils.showError(ex.getMessage(), getInstance());
                    }
                }
            });

        menuItems.add(changeNameItem);

        JMenuItem changePrimaryFilterItem = getChangePrimaryFilterMenuItem(blotter, type);

        if(changePrimaryFilterItem != null)
        {
            menuItems.add(changePrimaryFilterItem);
        }


        // The blotter must have a frame in the frame map, because the title bar item reads it
        // right away.
        final AldavioInternalFrame frame = (AldavioInternalFrame)getInstance().getInternalFrame(blotter);
        // The hidden state is read when the menu is built, so the item toggles relative to that
        // snapshot; because the popup is rebuilt on every click, the snapshot stays current.
        final boolean isTitleHidden = frame.getInternalFrameUI().isTitlePaneHidden();
        JMenuItem hideComponentItem = GuiComponentManager.settings.createMenuItem("hide_component");
        hideComponentItem.setText(isTitleHidden ? "Show Title Bar" : "Hide Title Bar");
        hideComponentItem.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent e)
                {
                frame.getInternalFrameUI().setTitlePaneHidden(!isTitleHidden);

                // An undocked blotter's parent is its AldavioDockingFrame, which is told to add
                // its listeners again after the title bar changes.
                Component parent = ((BasicBlotter)blotter).getParentComponent();

                if(parent instanceof AldavioDockingFrame)
                {
                    AldavioDockingFrame undockFrame = (AldavioDockingFrame)parent;
                    if(undockFrame!=null)
                    {
                        undockFrame.addListeners();
                    }
                }
            }
            });

        menuItems.add(hideComponentItem);

        // creates docking related menuItems
        DockUtils.CreateDefaultBlotterDockingMenuItems(menuItems,frame);

        return menuItems;
    }

    /**
     * Returns <code>JMenuItem</code> to select primary-filters
     * NULL is return if Primary filter is not supported
     * @param blotter
     * @param type
     * @return
     */
    public JMenuItem getChangePrimaryFilterMenuItem(final IBlotter blotter, final String type){

        // Built only for a BasicBlotter whose data type supports primary filters; for any other
        // blotter null is returned and callers leave the item out.
        JMenuItem changePrimaryFilter = null;

        //adding menu item to change primary filter.
        if (blotter instanceof BasicBlotter && PrimaryFilterUtil.isPrimaryFilterSupported(blotter.getPTSDataType()))
        {
            final BasicBlotter basicBlotter = (BasicBlotter)blotter;
            changePrimaryFilter = GuiComponentManager.settings.createMenuItem("primaryfilter_component_name");
            changePrimaryFilter.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    changePrimaryFilter((BasicBlotter)blotter, type);
                }

                private void changePrimaryFilter(BasicBlotter basicBlotter, String type)
                {
                    // The dialog lists every primary filter available for the data type, sorted by
                    // PrimaryFilterBean's natural order, with the blotter's current filters
                    // pre-selected.
                    List<PrimaryFilterBean> primaryFilterBeans = PrimaryFilterManager.getInstance().
                            getPrimaryFilterBeans(((BasicBlotter)blotter).getPTSDataType());
                    if(primaryFilterBeans.size()>0)
                    {
                        Collections.sort(primaryFilterBeans);
                    }

                    List<PrimaryFilterBean> currentPrimaryFilterBeans = getCurrentPrimaryFilterBean(
                            basicBlotter, primaryFilterBeans);

                    Component parent = basicBlotter.getParentComponent();
                    JPanel panel = new JPanel();
                    panel.setLayout(new GridLayout(2, 1));
                    panel.add(new JLabel("Please select primary filter for " + ((BasicBlotter)blotter).getDisplayName()));
                    CheckBoxListComboBox primaryFilterComboBox = new CheckBoxListComboBox(primaryFilterBeans.toArray(), PrimaryFilterBean[].class);
                    primaryFilterComboBox.setEditable(false);
                    primaryFilterComboBox.setSelectedObjects(currentPrimaryFilterBeans.toArray());

                    panel.add(primaryFilterComboBox);

                    MultiMonitorOptionPane.showMessageDialog(parent, panel, type, JOptionPane.PLAIN_MESSAGE);

                    // The message dialog has no cancel result, so whatever is checked when it
                    // closes is applied. Closing it without changes applies the current selection
                    // again.
                    Object [] selectedBeans = primaryFilterComboBox.getSelectedObjects();
                    List<String> selectedFilters = new ArrayList<String>();

                    for(Object obj: selectedBeans){
                        PrimaryFilterBean selectedBean = (PrimaryFilterBean)obj;
                        if(selectedBean != null)
                        {
                            selectedFilters.add(selectedBean.getQualifiedClassName());
                        }
                    }
                    try
                    {
                        // Filters are passed by qualified class name; a failure is logged and
                        // reported to the user.
                        basicBlotter.setPrimaryFilter(selectedFilters);
                    }
                    catch (Exception ex)
                    {
                        Log.error(CLASS_NAME, "changePrimaryFilter(BasicBlotter,String)", ex);
                        UIUtils.showError("Failed to apply primary filter.", getInstance());
                    }
                }

                private List<PrimaryFilterBean> getCurrentPrimaryFilterBean(BasicBlotter basicBlotter, List<PrimaryFilterBean> primaryFiltersBeans)
                {
                    // Matches beans to the blotter's current filters by comparing each bean's
                    // qualified class name with the runtime class name of each filter object. A
                    // null or empty filter list gives an empty selection.
                    List<IPrimaryFilter> blotterPrimaryFilters = basicBlotter.getPrimaryFilter();
                    List<PrimaryFilterBean> beans = new ArrayList<PrimaryFilterBean>();
                    if(blotterPrimaryFilters != null && !blotterPrimaryFilters.isEmpty())
                    {
                        for(PrimaryFilterBean bean: primaryFiltersBeans)
                        {
                            for(int i=0; i< blotterPrimaryFilters.size(); i++)
                            {
                                if(bean.getQualifiedClassName().equals(blotterPrimaryFilters.get(i).getClass().getName()))
                                {
                                    beans.add(bean);
                                    break;
                                }
                            }
                        }
                        return beans;
                    }
                    return beans;
                }
            });
        }
        return changePrimaryFilter;
    }

    /**********************************************************************
    * Adds the layout of the visible undocked frames to the given layout.
    **********************************************************************/
     LayoutDetails grabUnDockedFrameLayoutDeatils(LayoutDetails layout)
        {

        // Walks every application window and keeps the visible AldavioDockingFrames. Each is added
        // together with its inner frame, using the same two cases as grabLayoutDetails: component
        // frames with type, name and state, and other frames by blotter data type with the shared
        // title panel's names.
        Window[] aldavioFrames = Window.getWindows();
        short objectType = (short)-1;

        for (int i = 0; i < aldavioFrames.length; i++)
        {
            Window window = aldavioFrames[i];

                if ( window instanceof  AldavioDockingFrame){
                    AldavioDockingFrame unDockedFrame = (AldavioDockingFrame)window;
                    // Hidden docking windows are left out of the view.
                    if(!unDockedFrame.isVisible())
                        continue;
                    AldavioInternalFrame frame = unDockedFrame.getInternalFrame();
                    final IGuiComponent cc = frame.getGuiComponent();
                            if (cc != null) {
                               objectType = (short)-1;
                                String layoutName = "";
                                String filterName = "";
                                String groupName = "";
                                if(cc instanceof BlotterComponent)
                                {
                                    BlotterComponent bc = (BlotterComponent)cc;
                                    CustomTitlePanel titlePanel = bc.getTitlePanel();
                                    objectType = bc.getObjectType();
                                    layoutName = titlePanel.getCurrentLayout();
                                    filterName = titlePanel.getCurrentFilter();
                                    groupName = titlePanel.lastGroupName;
                                }
                                layout.addComponent(unDockedFrame,frame, objectType, layoutName, filterName,groupName, cc.getComponentType(),guiComponentManager.getGuiComponentName(cc),cc.getComponentState());

                            }else {
                                // A frame without a blotter gets -1 and is only logged, with the
                                // method name grabLayoutDetails in the message.
                                objectType = getPTSDataType(unDockedFrame.getInternalFrame());
                                if(objectType == -1)
                                {
                                    Log.warning(getClass().getName(), "grabLayoutDetails", "Unknown frame with title: " + unDockedFrame.getTitle());
                                }
                                else
                                {
                                    CustomTitlePanel titlePane = TitlePaneCollection.getInstance().getTitle(objectType);
                                    String layoutName = "";
                                    String filterName = "";
                                    String groupingName = "";
                                    if(titlePane != null)
                                    {
                                        layoutName = titlePane.getCurrentLayout();
                                        filterName = titlePane.getCurrentFilter();
                                        groupingName = titlePane.lastGroupName;
                                    }
                                    layout.addComponent(unDockedFrame,frame, objectType, layoutName, filterName,groupingName);
                                }
                            }

                }
        }
         return layout;
    }


    private void positionDockingFrames(ArrayList dockedInternalFrameLayoutList) throws InvocationTargetException, InterruptedException {

        // Second pass of setView for entries saved as UNDOCK. Each frame is moved to its own
        // docking window if needed and laid out there, and its state and title panel settings are
        // restored as in setView. The set of frames handled goes to DockUtils.handleOrphanedFrames
        // with false.
        Set<JInternalFrame> internalFrames = new HashSet<JInternalFrame>();
        for (final Iterator dockedInternalFrameLayoutIter = dockedInternalFrameLayoutList.iterator(); dockedInternalFrameLayoutIter.hasNext(); ) {
            ComponentLayout cl = (ComponentLayout)
                                 dockedInternalFrameLayoutIter.next();


            final String guiComponentType = cl.getGuiComponentType();
            final String guiComponentInstanceName = cl.getGuiComponentInstanceName();
            if (guiComponentType != null && guiComponentInstanceName != null) {
                try {
                    final IGuiComponent cc = guiComponentManager.getGuiComponent(guiComponentType,guiComponentInstanceName );
                    if (cc !=null) {
                        final JInternalFrame frame = getInternalFrame(cc);
                        AldavioInternalFrame internalFrame = (AldavioInternalFrame)frame;
                        if(internalFrame != null)
                            internalFrames.add(internalFrame);

                        // respectDockStatesInViews returns at once for a null frame, so a
                        // component without a recorded frame only gets its state and title
                        // settings.
                        respectDockStatesInViews((AldavioInternalFrame)frame, cc, cl);

                        final Serializable state = cl.getGuiComponentState();

                        if(state != null)
                            cc.setComponentState(state);

                        if(cc instanceof BlotterComponent)
                        {
                            final BlotterComponent bc = (BlotterComponent)cc;
                            final CustomTitlePanel titlePane =
                                    bc.getTitlePanel();
                            if (StringUtils.notNullOrEmpty(cl.getLayoutName()) &&
                                titlePane.containsLayout()) {
                                titlePane.setLayout(cl.getLayoutName());

                            }

                            if (StringUtils.notNullOrEmpty(cl.getFilterName())) {
                                titlePane.applyCustomFilter(cl.getFilterName());
                            }

                            if (StringUtils.notNullOrEmpty(cl.getGroupingName()) &&
                                titlePane.containsGrouping()) {
                                titlePane.setGroup(cl.getGroupingName());
                            }

                          }

                        }


                }
                catch (Exception e) {
                    Log.logException(5, e);
                }
            }
            else {
                // A default blotter is looked up by saved data type. An unknown type is logged
                // under the setView method name and skipped.
                short clObjectType = cl.getObjectType();
                Short dataType = new Short(clObjectType);
                IBlotter blotter = (IBlotter)dataType2BlotterMap.get(dataType);
                if(blotter == null){
                    Log.debug(this, "setView", "No blotter found for PTS data type: "+dataType);
                    continue;
                }

                // getInternalFrame, not acquireBlotterFrame: with no recorded frame,
                // respectDockStatesInViews returns at once and only the title panel settings are
                // applied.
                JInternalFrame frame = getInternalFrame(blotter);
                AldavioInternalFrame internalFrame = (AldavioInternalFrame)frame;
                if(internalFrame != null)
                    internalFrames.add(internalFrame);
                respectDockStatesInViews(internalFrame, blotter, cl);

                CustomTitlePanel titlePane = TitlePaneCollection.getInstance().getTitle(clObjectType);
                if(titlePane != null)
                {
                    if(titlePane.containsLayout())
                    {
                        titlePane.setLayout(cl.getLayoutName());

                    }
                    titlePane.applyCustomFilter(cl.getFilterName());

                    if(titlePane.containsGrouping())
                    {
                        titlePane.setGroup(cl.getGroupingName());
                    }
                }
           }
        }
        // Receives only the frames found above, so it sees exactly the set restored in this pass.
        DockUtils.handleOrphanedFrames(internalFrames,false);
    }





     /**
      * Moves a frame that is docked, or has no docking state yet, into its own docking window. The
      * state is set to UNDOCK first, its saved position is handled, the frame is taken off the
      * desktop and undocked, and its window menu item removed. The docking window is then laid out
      * from the saved entry. Errors while undocking are logged and the layout step still runs.
      */
     private void respectDockStatesInViews(AldavioInternalFrame internalFrame, IBlotter blotter, ComponentLayout cl) {
           if(internalFrame == null)
            return;
           if(IDocking.DOCK_STATE.DOCK.equals(internalFrame.getDockingState()) ||  internalFrame.getDockingState() == null)
           {
               internalFrame.setDockingState(IDocking.DOCK_STATE.UNDOCK);
               try {
                   DockUtils.handlePositions(internalFrame, cl);
                    DockManager.getInstance().setFrameBounds(true); //This will position the frame for unDocking
                   // With a AldavioInternalFrame argument this call binds to the JInternalFrame
                   // overload. The frame is only taken off the desktop pane; its frame-manager
                   // entry stays, so getInternalFrame still finds it.
                   removeInternalFrame(internalFrame);
                   DockManager.getInstance().unDock(internalFrame);
               }catch(Exception e){
                   Log.error(CLASS_NAME,"respectDockStatesInViews",e.getMessage());
               }
               MainMenuBar.getInstance().removeMenuItem(internalFrame);
               AldavioDockingFrame unDockedFrame = (AldavioDockingFrame)DockManager.getInstance().getDockingFrame(blotter);
               setLayout(unDockedFrame, internalFrame, cl);

           }else
           {
                   // A frame already in UNDOCK state only has its undock state applied again
                   // through DockUtils.handleUndockState; a frame in any other state is left
                   // alone.
                   if(IDocking.DOCK_STATE.UNDOCK.equals(internalFrame.getDockingState()))
                        DockUtils.handleUndockState(internalFrame,blotter,cl);

           }
    }

    /**
     * Same as the blotter variant, with two differences. The frame is taken off the desktop before
     * setFrameBounds, not after. An undocked frame gets handleUndockState when either the saved
     * entry or the frame's own state says UNDOCK.
     */
    private void respectDockStatesInViews(AldavioInternalFrame internalFrame, IGuiComponent cc, ComponentLayout cl) {
           if(internalFrame == null)
            return;

           if(IDocking.DOCK_STATE.DOCK.equals(internalFrame.getDockingState()) ||  internalFrame.getDockingState() == null)
           {
               internalFrame.setDockingState(IDocking.DOCK_STATE.UNDOCK);
               try {
                   DockUtils.handlePositions(internalFrame, cl);
                   removeInternalFrame(internalFrame) ;
                   DockManager.getInstance().setFrameBounds(true); //This will position the frame for unDocking
                   DockManager.getInstance().unDock(cc);
               }catch(Exception e){
                   Log.error(CLASS_NAME,"respectDockStatesInViews",e.getMessage());
               }
               MainMenuBar.getInstance().removeMenuItem(internalFrame);
               AldavioDockingFrame unDockedFrame = (AldavioDockingFrame)DockManager.getInstance().getDockingFrame(cc.getGuiComponent());
               setLayout(unDockedFrame, internalFrame, cl);
           }else
           {
                   if(IDocking.DOCK_STATE.UNDOCK.toString().equals(cl.getDockingState()) || IDocking.DOCK_STATE.UNDOCK.equals(internalFrame.getDockingState()))
                           DockUtils.handleUndockState(internalFrame, cc, cl);

           }
    }

    /**
     * Like the internal frame variant of setLayout, but the saved x, y, width and height go to the
     * docking window, while the inner frame sits at 0,0 with the same size. A veto is logged and
     * skips the remaining steps.
     */
    public void setLayout(AldavioDockingFrame unDockedFrame, JInternalFrame frame, ComponentLayout cl)
       {
           int x = cl.getX();
           int y = cl.getY();
           int w = cl.getWidth();
           int h = cl.getHeight();
           try
           {

                   // makeVisible is true here, so the inner frame is shown and selected before the
                   // saved iconified or maximized flags are applied.
                   positionFrame(unDockedFrame, frame, x, y, w, h, true);

               if(cl.getIcon())
               {
                   iconifyInternalFrame(frame);
               }
               else if(cl.getMaximized())
               {
                   frame.setMaximum(true);
               }
               frame.setVisible(cl.getVisible());
               frame.setLayer(cl.getLayer());
               int position =  cl.getLayerPosition();
               if(position >= 0)
               {
                   desktopPane.setPosition(frame, cl.getLayerPosition());
               }
               if(frame instanceof AldavioInternalFrame)
               {
                   AldavioInternalFrame pFrame = (AldavioInternalFrame)frame;
                   if( pFrame.getInternalFrameUI().isTitlePaneHidden() != cl.isTitleBarHidden() )
                   {
                       pFrame.getInternalFrameUI().setTitlePaneHidden(cl.isTitleBarHidden());
                   }
               }
               //here set divider position for split pane
               if(frame.getContentPane() instanceof SplitPaneBlotter){
                   if( !
                      (new Double(cl.getRelativeDividerLocationForSplitPane()).isNaN())) {
                       ((SplitPaneBlotter)frame.getContentPane()).setDividerLocation(cl.getRelativeDividerLocationForSplitPane());
                   }
               }

           }
           catch (PropertyVetoException pve)
           {
               Log.logException(2, pve);
           }
       }

    /**********************************************************************
    * Positions the frame; undocked frames are shown in their docking frame
    * when ensureDocking is set, and docked again otherwise.
    **********************************************************************/
    private void positionFrame(JInternalFrame frame, int x, int y, int width, int height, boolean makeVisible,
            boolean ensureContained, boolean ensureDocking) throws PropertyVetoException
    {
        // With ensureDocking, an undocked frame is shown in its docking window at its remembered
        // size with origin 0,0. Without it, an undocked frame is docked back onto the desktop
        // after its remembered position is replaced by the requested bounds, and a docked frame is
        // simply added to the desktop. The frame must be an AldavioInternalFrame because of the
        // cast. Unlike the seven-argument version, makeVisible false does not iconify; it only
        // leaves the frame as it is.
        Rectangle frameBounds = new Rectangle(x, y, width, height);
        if(ensureContained)
        {
            Rectangle desktopBounds = desktopPane.getBounds();
            computeContainedBounds(frameBounds, desktopBounds, INTERNAL_FRAME_PREF_SIZE);
        }
        AldavioInternalFrame internalFrame = (AldavioInternalFrame)frame;
        if(ensureDocking)
        {
            if(DockManager.getInstance().isUnDockedFrame(internalFrame))
            {
                // The remembered size is looked up by the frame's title; with none stored, the
                // requested bounds are kept.
                OldPosition oldPosition = DockManager.getInstance().getOldPosition(internalFrame.getTitle());
                if(oldPosition != null)
                {
                    frameBounds = new Rectangle(0, 0, oldPosition.getWidth(), oldPosition.getHeight());
                }
                DockManager.getInstance().showAldavioDockingFrame(internalFrame);
            }
        }
        else if(DockManager.getInstance().isUnDockedFrame(internalFrame))
        {
            // The state is set to DOCK before dock is called, so the frame already reports DOCK
            // while it is being docked.
            internalFrame.setDockingState(IDocking.DOCK_STATE.DOCK);
            try
            {
                Map<String, OldPosition> blotterNameToOldPosition = DockManager.getInstance().getBlotterNameToOldPosition();
                if(blotterNameToOldPosition != null)
                {
                    OldPosition oldPosition = blotterNameToOldPosition.get(frame.getTitle());
                    if(oldPosition != null)
                    {
                        // The remembered entry for this title takes the requested bounds before
                        // dock runs, so later lookups by title see them too.
                        oldPosition.setX(x);
                        oldPosition.setY(y);
                        oldPosition.setWidth(width);
                        oldPosition.setHeight(height);
                    }
                }
                DockManager.getInstance().dock(internalFrame, makeVisible);
            }
            catch(Exception e)
            {
                Log.error("MainPTSFrame", "positionFrame", e.getMessage());
            }
        }
        else
        {
            // A docked frame only needs to be on the desktop; addInternalFrame skips the add when
            // it is already there.
            addInternalFrame(frame);
        }

        // Same order as the seven-argument version: un-maximize first so restoring the normal
        // bounds cannot override the bounds set next.
        frame.setMaximum(false);
        frame.setBounds(frameBounds);
        if(makeVisible)
        {
            frame.setIcon(false);
            frame.show();           // shows the frame
            frame.moveToFront();    // makes it the top
            frame.setSelected(true); // makes it the "current" frame
        }
    }

    public void positionFrame(AldavioDockingFrame dockedFrame, JInternalFrame frame, int x, int y, int width, int height, boolean makeVisible) throws PropertyVetoException {
        // The docking window takes the requested bounds, in screen coordinates since it is a
        // window, while the inner frame fills it from 0,0. A null docking window leaves only the
        // inner frame resized. With makeVisible false the inner frame is iconified.
        Rectangle frameBounds = new Rectangle(x, y, width, height);

        if (dockedFrame != null) {
            dockedFrame.setBounds(frameBounds);
        }

        Rectangle internalFrameBounds = new Rectangle(0,0, width, height);
        frame.setBounds(internalFrameBounds);


        if (makeVisible) {
            frame.setIcon(false);
            frame.show(); // shows the frame
            frame.moveToFront(); // makes it the top
            frame.setSelected(true); // makes it the "current" frame
        }
        else {
            iconifyInternalFrame(frame);
        }
    }

    public GuiComponentManager getGuiComponentManager()
    {
        return guiComponentManager;
    }
    
    
    public IBlotter getBlotter(short ptsDataType,String instanceName)
    {
        // Resolves a named instance through the GUI component manager; returns null for an unknown
        // name or a component that is not a blotter.
        String type = BlotterComponent.getBlotterComponentType(ptsDataType);
        IGuiComponent guiComponent = getGuiComponentManager().getGuiComponent(type, instanceName);
        if(guiComponent instanceof BlotterComponent)
            return ((BlotterComponent)guiComponent).getBlotter();
        else
            return null;
    }

    /**
     * Will return selected blotter if found, otherwise returns null.
     *
     * @param ptsDataType
     * @return selected blotter if found, null otherwise
     */
  public IBlotter getSelectedBlotter(short ptsDataType)
  {
    // Never falls back to the default blotter: null when no blotter of the type is selected.
    return getSelectedBlotter(ptsDataType,false);

  }

  /**
   * Will return selected blotter if found, otherwise returns default blotter is selectDefaultBlotter flag is true
   *
   * @param ptsDataType
   * @param selectDefaultBlotter determines if we have to return default blotter in case no map contains selected blotter.
   * @return selected blotter if found.
   */
  public IBlotter getSelectedBlotter(short ptsDataType,boolean selectDefaultBlotter)
  {
   // A selected default basket blotter wins first. Otherwise the first selected instance among the
   // type's GUI components is returned, in the map's iteration order. With nothing selected, the
   // default is returned only when selectDefaultBlotter is true, which the menu actions use to get
   // the default.
   IBlotter defualtBlotter = getBlotter(ptsDataType);
    //if default blotter is of basketBlotter and is selected return default blotter
    if(defualtBlotter != null &&  defualtBlotter instanceof BasketBlotter){
     // Only for the basket blotter type is the default checked directly; for other types a default
     // is found only through its component in the instance map.
     if(((BasicBlotter)defualtBlotter).getPane().isSelected())
       return (BasicBlotter)defualtBlotter;
    }
      String type = BlotterComponent.getBlotterComponentType(ptsDataType);

      // A data type with no component type skips the instance search.
      if (type == null)
          return selectDefaultBlotter? defualtBlotter : null;

      Map<String,IGuiComponent> instanceMap = getGuiComponentManager().getGuiComponents(type);
      if(instanceMap != null)
      {
        for(IGuiComponent guiComponent : instanceMap.values())
        {
          if(guiComponent instanceof BlotterComponent)
          {
            BlotterComponent bComponent = ((BlotterComponent) guiComponent);
            if(bComponent.getBlotter().getPane().isSelected())
              return bComponent.getBlotter();
          }
        }
      }
      return selectDefaultBlotter? defualtBlotter : null;
  }

    /**
     * Gets the selected blotter
     *
     * @return
     */
    public IBlotter getSelectedBlotter()
    {
        // Based on the last activated desktop frame; null once that frame is hidden or when it
        // holds no blotter.
        if (lastSelectedFrame != null && lastSelectedFrame.isVisible())
        {
            return getBlotterFromFrame(lastSelectedFrame);
        }
        return null;
    }

    /**
     * Returns a list of open (visible) IBlotters
     *
     * @return List<IBlotter>
     */
    public List<IBlotter> getOpenBlotters()
    {
        // Counts iconified blotters as open.
        return getOpenBlotters(true);
    }

    /**
     * Returns a list of open (visible) IBlotters
     *
     * @param returnMinimizedBlotters Determines if minimized blotters are
     * counted as open or not
     * @return List<IBlotter>
     */
    public List<IBlotter> getOpenBlotters(boolean returnMinimizedBlotters)
    {
        // Walks the frames from the desktop's getDesktopFrames and keeps each visible frame that
        // holds a blotter. With returnMinimizedBlotters false, iconified frames are left out.
        List<IBlotter> blotters = new ArrayList<IBlotter>();
        JInternalFrame[] frames = desktopPane.getDesktopFrames();
        for (JInternalFrame frame : frames)
        {
            if (frame.isVisible())
            {
                IBlotter blotter = getBlotterFromFrame(frame);
                if (blotter != null)
                {
                    if (returnMinimizedBlotters || ! frame.isIcon())
                    {
                        blotters.add(blotter);
                    }
                }
            }
        }
        return blotters;
    }

    /**
     * Returns a list of open (visible) IBlotters of a specified PTS data type
     *
     * @param ptsDataType short
     * @return List<IBlotter>
     */
    public List<IBlotter> getOpenBlotters(short ptsDataType)
    {
        // Iconified frames count as open here, as in the no-argument version.
        List<IBlotter> blotters = new ArrayList<IBlotter>();
        JInternalFrame[] frames = desktopPane.getDesktopFrames();
        for (JInternalFrame frame : frames)
        {
            if (frame.isVisible())
            {
                IBlotter blotter = getBlotterFromFrame(frame);
                if (blotter != null)
                {
                    if (blotter.getPTSDataType() == ptsDataType)
                    {
                        blotters.add(blotter);
                    }
                }
            }
        }
        return blotters;
    }

    public void showBlotter(IBlotter blotter)
        {
        // Null is ignored. Outbound ticket blotters expand their top panel the first time any of
        // them is shown, since the flag is shared; inbound ticket blotters expand on every
        // showing. The order entry blotter has its symbol reset or restored and its destinations
        // and profile refreshed, and its frame is shown on the desktop directly. Every other type
        // goes through acquireAndShowFrame, so undocked frames open in their docking window.
        if(blotter == null)
            return;

        switch(blotter.getPTSDataType()){

            case 20:
                OutboundTicketBlotter outboundTicketBlotter = (OutboundTicketBlotter)blotter;

                // The ratio is 0.8 when the details pane setting is on, which is its default, and
                // 1 when it is off.
                if (!outboundTicketBlotterShown) {
                    boolean inboundTicketPanelShow = GUIConfiguration.
                            isEnabled("outboundticket.expane.details.pane", true);
                    double value = inboundTicketPanelShow ? .8 : 1;
                    outboundTicketBlotter.expandTopPanel(value);
                    outboundTicketBlotterShown = true;
                }

                acquireAndShowFrame(outboundTicketBlotter);

                break;

            case 21:
                InboundTicketBlotter inboundTicketBlotter = (InboundTicketBlotter)blotter;
                // The inbound ratio is fixed at 0.8 and is applied on every showing, not only the
                // first.
                inboundTicketBlotter.expandTopPanel(.8);

                acquireAndShowFrame(inboundTicketBlotter);
                break;

            case 23:
                OrderEntryBlotter orderEntryBlotter = (OrderEntryBlotter)blotter;
                JInternalFrame frame = acquireBlotterFrame(orderEntryBlotter);

                // Opening a hidden order entry frame clears its symbol and quote when
                // OE_OPEN_EMPTY_SYMBOL is set. Otherwise a non-empty registered symbol is selected
                // and registered again. An already visible frame never has its symbol cleared.
                if (!frame.isVisible() && PropertyFile.getInstance().getBoolean("OE_OPEN_EMPTY_SYMBOL", false,
                        Required.IGNORE)) {

                    orderEntryBlotter.setSelectedSymbol("");
                    orderEntryBlotter.getBlotterOrderPanel().setNullQuote();
                }
                else if (orderEntryBlotter.getRegisteredSymbol() != null && !orderEntryBlotter.getRegisteredSymbol().
                        equals("")) {

                    orderEntryBlotter.setSelectedSymbol(orderEntryBlotter.getRegisteredSymbol());
                    orderEntryBlotter.getBlotterOrderPanel().register(orderEntryBlotter.getRegisteredSymbol());

                }

                // Destinations are refreshed with a null argument on every showing, whichever
                // branch ran above.
                orderEntryBlotter.getBlotterOrderPanel().updateDestinations(null);

                orderEntryBlotter.applyProfile();
                showInternalFrame(frame);

                break;

            default:
                // The default case covers every type except 20, 21 and 23.
                acquireAndShowFrame(blotter);
                break;
        }
    }



    /**
     * A null basket is passed, so the basket panel starts without an existing basket.
     */
    public void menuFileNew_Basket()
    {
        BasketPanel.showBasketPanel(null);
    }

    public void menuFileOpen()
    {
        BasketImporter.getInstance().showLoadBasketDialog();
    }

    public void menuFileImportBasket()
    {
        AdvImportFilePanel panel = new AdvImportFilePanel();
        panel.showDialog(this);
    }

    /**
     * Uses the selected position blotter, or the default one; the cast assumes that blotter is a
     * PositionBlotter.
     */
    public void menuFileImportPositions()
    {
        IBlotter blotter = getSelectedBlotter((short)16, true);
        ((PositionBlotter) blotter).addOpenPositions();
    }

    public void menuFileExit()
    {
        shutDown();
    }

    public void menuEditViews()
    {
        viewManager.customizeViews();
    }


    public void menuActionsOrder()
    {
        // Each call builds a new quick order panel with no basket and the current profile applied.
        QuickOrderPanel qoPanel = new QuickOrderPanel();
        qoPanel.setBasket(null);
        qoPanel.applyProfile();
        qoPanel.showInternalFrame(this);
    }

    /**
     * Shared by all outbound ticket blotters; set the first time any of them is shown and never
     * reset.
     */
    private boolean outboundTicketBlotterShown = false;
    @Deprecated
    JInternalFrame algorithmPJIF;

    public void menuViewOutboundTicketBlotter() {
        // The view actions below show the selected blotter of their type, falling back to the
        // default one.
        IBlotter blotter = getSelectedBlotter((short)20, true);
        showBlotter(blotter);

    }

    public void menuViewInboundTicketBlotter() {
        IBlotter blotter = getSelectedBlotter((short)21, true);
        showBlotter(blotter);
    }



    public void menuViewOrderEntryBlotter(){

        showBlotter(this.orderEntryBlotter);

    }

    public void menuViewNewOrderEntryBlotter(){

        // Each call creates another order entry blotter through the manager, with a 640x500 frame
        // at the desktop origin and no blotter context menu.
        final OrderEntryBlotter oeBlotter = oebManager.createBlotter();
        oeBlotter.initBlotterLayout();
        JInternalFrame frame = acquireBlotterFrame(oeBlotter, false);
        frame.setSize(640, 500);
        frame.setLocation(0, 0);

        // Closing only hides the frame, so this listener is where the extra blotter's cleanUp
        // runs; the identity check ignores events from other frames.
        frame.addInternalFrameListener(new InternalFrameAdapter(){

            public void internalFrameClosing(InternalFrameEvent ie){
                if(ie.getInternalFrame().equals(frame)){

                    oeBlotter.cleanUp();
                }

            }
        });

        // The profile is applied before the frame is shown.
        oeBlotter.applyProfile();
        showInternalFrame(frame);
      }

    public void menuViewIndicationBlotter()
    {
        IBlotter blotter = getSelectedBlotter(
                (short)22, true);
        acquireAndShowFrame(blotter);
    }
    
    public void menuViewBasketBlotter()
    {
        // As with the other view actions, the frame opens on the desktop or in its docking window
        // depending on its docking state.
        IBlotter blotter = getSelectedBlotter((short)1, true);
        acquireAndShowFrame(blotter);
    }

    public void menuViewBasketWaves()
    {
        IBlotter blotter = getSelectedBlotter(
                (short)2, true);
        acquireAndShowFrame(blotter);
    }

    public void menuViewBasketDetail()
    {
        IBlotter blotter = getSelectedBlotter(
                (short)3, true);
        acquireAndShowFrame(blotter);

    }

    public void menuViewWaveDetail()
    {
        IBlotter blotter = getSelectedBlotter(
                (short)4, true);
        acquireAndShowFrame(blotter);
    }
    public void menuViewIndexBlotter()
    {
        IBlotter blotter = getSelectedBlotter(
                (short)8, true);
        acquireAndShowFrame(blotter);
    }
    public void menuViewIndexWaves()
    {
        IBlotter blotter = getSelectedBlotter(
                (short)9, true);
        acquireAndShowFrame(blotter);
    }
    
    public void menuViewIndexBasketDetail()
    {
        IBlotter blotter = getSelectedBlotter((short)11, true);
        acquireAndShowFrame(blotter);
    }

    public void menuViewIndexWaveDetail()
    {
        IBlotter blotter = getSelectedBlotter((short)15, true);
        acquireAndShowFrame(blotter);
        
    }

    /**
     * Shows the blotter's frame, in its docking frame if it is undocked.
     */
    private void acquireAndShowFrame(IBlotter blotter)
    {
        // The blotter must already have a frame in the frame map, because its docking state is
        // read before acquireBlotterFrame runs. A null state counts as DEFAULT. DOCK and DEFAULT
        // both show the frame through showInternalFrame, which also keeps it within the desktop.
        // UNDOCK shows the docking window instead.
        JInternalFrame jif = getInstance().getInternalFrame(blotter);
        IDocking.DOCK_STATE dockState = ((AldavioInternalFrame)jif).getDockingState();
        if (dockState == null)
        {
            dockState = IDocking.DOCK_STATE.DEFAULT;
        }
        switch (dockState)
        {
            case DOCK:
            {
                JInternalFrame internalFrame = acquireBlotterFrame(blotter);
                showInternalFrame(internalFrame);
                break;
            }
            case UNDOCK:
                DockManager.getInstance().showAldavioDockingFrame(jif);
                break;
            default:
            {
                JInternalFrame internalFrame1 = acquireBlotterFrame(blotter);
                showInternalFrame(internalFrame1);
                break;
            }
        }
    }

    @Deprecated
    public void menuViewTicketsStaged(){
    }

    public void menuViewTicketsActivity(){
        IBlotter blotter = getSelectedBlotter((short)13, true);
        acquireAndShowFrame(blotter);
    }


    public void menuViewPositions()
    {
        IBlotter blotter = getSelectedBlotter(
                (short)16, true);
        acquireAndShowFrame(blotter);
    }

    /**
     * Shows the allocations of the first selected basket.
     */
    public void menuViewAllocations()
    {
        // The blotter is cleared first, so with no basket selected the frame opens empty.
        allocationBlotter.removeAll();
        Basket [] baskets = ((BasketBlotter)getSelectedBlotter((short)1, true)).getSelectedBaskets();
        if(baskets!= null && baskets.length>0){
            // Allocations are created on the first selected basket, copied out of its map, sorted
            // by their natural order and added; further selected baskets are ignored.
            baskets[0].createAllocations();
            HashMap allocMap = baskets[0].getAllocations();
            java.util.ArrayList allocList = new ArrayList(allocMap.values());
            java.util.Collections.sort(allocList);
            allocationBlotter.addAllocations(baskets[0], allocList);
      }
        showAllocationsFrame();
    }

    public void menuViewQuotes()
    {
        IBlotter blotter = getSelectedBlotter(
                (short)17, true);
        acquireAndShowFrame(blotter);
    }

    public void menuViewShow_AllWaves()
    {
        // Each Show All action casts the chosen blotter to its type's class, calls its show-all
        // method and then shows the frame; the cast assumes the selected or default blotter has
        // that class.
        IBlotter blotter = getSelectedBlotter(
                (short)2, true);
        ( (WaveBlotter) blotter).showAll();
        acquireAndShowFrame(blotter);
    }

    public void menuViewShow_AllIndexWaves()
    {
        IBlotter blotter = getSelectedBlotter(
                (short)9, true);
        ( (IndexWaveBlotter) blotter).showAll();
        acquireAndShowFrame(blotter);
    }

    public void menuViewShow_AllBaskets_In_Detail()
    {
        IBlotter blotter = getSelectedBlotter(
                (short)3, true);
        ( (BasketDetailBlotter) blotter).showAllBaskets();
        acquireAndShowFrame(blotter);
    }
    
    public void menuViewShow_AllIndices_In_Detail()
    {
        IBlotter blotter = getSelectedBlotter(
                (short)11, true);
        ( (IndexBasketDetailBlotter) blotter).showAllBaskets();
        acquireAndShowFrame(blotter);
    }

    public void menuViewShow_AllWaves_In_Detail()
    {
        IBlotter blotter = getSelectedBlotter(
                (short)4, true);
        ( (WaveDetailBlotter) blotter).showAllBaskets();
        acquireAndShowFrame(blotter);
    }
    public void menuViewShow_AllIndexWaves_In_Detail()
    {
        IBlotter blotter = getSelectedBlotter(
                (short)15, true);
        ( (IndexWaveDetailBlotter) blotter).showAllBaskets();
        acquireAndShowFrame(blotter);
    }


    public void menuViewShow_AllAvailable_Crosses()
    {}

    public void menuViewShow_AllExecuted_Crosses()
    {}

    public void menuViewCritical_Messages()
    {
        // Works on the alert frame recorded in initComponents. Settings cached for its title, if
        // any, are applied before it is shown, and compListener and frameMouseListener keep that
        // cache current.
        JInternalFrame alertFrame = getInternalFrame(alertViewer);
        alertFrame.addComponentListener(compListener);
        alertFrame.addMouseListener(frameMouseListener);
        if(ComponentScrSettingsCache.getInstance().hasCompScrSettings(
            alertFrame.getTitle()))
        {
            ComponentScrSettingsCache.getInstance().restoreComponent(alertFrame.getTitle(), alertFrame);
        }

        showInternalFrame(alertFrame);
    }

    public void menuViewConnection_Status()
    {
        // Triggers the same action as clicking status label 2 in the status bar.
        StatusController.getInstance().
                getStatusLabel(2).doClick();
    }

    public void menuViewToolbar()
    {
        // Mirrors the menu check box onto the tool bar's visibility.
        mainToolBar.setVisible(MainMenuBar.getInstance().isViewToolbarSelected()); 
    }

    public void menuViewQuoteWatchList()
    {
        // Uses the watch list of the selected quote blotter, or the default one; the cast assumes
        // a QuoteBlotter.
        IBlotter blotter = getSelectedBlotter((short)17, true);
        ((QuoteBlotter)blotter).getWatchList().showQuoteWatchList();
     }

    public void menuActionsWave()
    {}
    public void menuActionsCancel()
    {}
    public void menuActionsReplace()
    {}
    public void menuActionsAllocate()
    {}


    public void menuAlgorithmsCustomize()
    {
        showModifyAlgorithms();
    }

    public void menuAlgorithmsVwapOrder_StrategyNew()
    {
        // A new panel per call with action type 0; the local variable hides the vwapStrategyPanel
        // field, which only the View action reuses.
        ReplaceStrategyPanel vwapStrategyPanel = new ReplaceStrategyPanel(0);
        vwapStrategyPanel.setActionType(0);
        vwapStrategyPanel.showDialog(this, "New Strategy");
    }

    public void menuAlgorithmsVwapOrder_StrategyEdit()
    {
        ReplaceStrategyPanel vwapStrategyPanel = new ReplaceStrategyPanel(1);
        vwapStrategyPanel.setActionType(1);
        vwapStrategyPanel.showDialog(this, "Edit Strategy");
    }


    public void menuDataArchiveTradeableBaskets()
    {
        // Archive and unarchive act on the selected blotter of the type, or the default one, and
        // cast it to the type's class.
        IBlotter blotter = getSelectedBlotter((short)1, true);
        ((BasketBlotter)blotter).archive();
    }

    public void menuDataArchiveIndexBaskets()
    {
        IBlotter blotter = getSelectedBlotter(
                (short)8, true);
        ((IndexBlotter)blotter).archive();
    }


    public void menuDataUnarchiveTradeableBaskets()
    {
        IBlotter blotter = getSelectedBlotter((short)1, true);
        ((BasketBlotter)blotter).unArchiveBaskets();
     }

    public void menuDataUnarchiveIndexBaskets()
    {
        IBlotter blotter = getSelectedBlotter(
                (short)8, true);
        ((IndexBlotter)blotter).unArchiveBaskets();
    }


    public void menuDataStartQuoteService()
        {
        // getQuoteAdapter is called before the liveness check. A live service only produces an
        // information dialog; otherwise start is attempted and any failure is logged.
        QuoteManager quoteManager = QuoteManager.getInstance();
        quoteManager.getQuoteAdapter();
        if (quoteManager.isAlive())
            {
            MultiMonitorOptionPane.showOptionDialog(this,
            "The quote service is already running and the connection is up.",
            "Message", JOptionPane.DEFAULT_OPTION,
            JOptionPane.INFORMATION_MESSAGE, null, null, null);
            }
        else
            {
            try
                {
                quoteManager.start();
                }
            catch (Exception e)
                {
                Log.logException(5, e);
                }
            }
        }

    public void menuDataStopQuoteService()
        {
        QuoteManager quoteManager = QuoteManager.getInstance();
        // Stopping is skipped when the service is not alive; a failure is only logged.
        if (quoteManager.isAlive())
            {
            try
                {
                quoteManager.stop();
                }
            catch (Exception e)
                {
                Log.error("MainPTSFrame", "stopQuoteServerMenuItem", e.
                    getMessage());
                }
            }
        }

    public void menuDataRefreshQuoteService()
        {
        // The messages are read up front, so the runnable only reads the failure texts. The
        // refresh runs on a thread from the client ThreadFactory with a progress listener given
        // the running and success texts. Failures are rethrown as RuntimeExceptions carrying a
        // localized message, one text for an unsupported refresh and another for any other error.
        final String runningMsg = resourceBundleUtility.getMessage("quote_refresh.running");
        final String successMsg = resourceBundleUtility.getMessage("quote_refresh.success");

        ThreadFactoryProgressListener listener = new ThreadFactoryProgressListener(runningMsg,successMsg,null);

        Runnable runnable= new Runnable()
        {
            public void run()
            {
                try
                {
                    QuoteProvider.refresh();
                }
                catch (UnsupportedOperationException uoe)
                {
                    String msg = resourceBundleUtility.getMessage("quote_refresh.failure.unsupported");
                    throw new RuntimeException(msg, uoe);
                }
                catch (Exception e)
                {
                    String msg = resourceBundleUtility.getMessage("quote_refresh.failure.error");
                    throw new RuntimeException(msg, e);
                }

            }
        };

        // The method returns right after starting the thread; the refresh and its messages happen
        // in the background.
        Thread thread = ThreadFactory.getInstance().createThread(runnable, listener);
        thread.start();
        }


    public void menuAlgorithmsVwapOrder_StrategyView()
    {
        // The view panel is built once with action type 2 and reused on later calls.
        if (vwapStrategyPanel == null)
        {
            vwapStrategyPanel = new ReplaceStrategyPanel(2);
        }
        vwapStrategyPanel.setActionType(2);
        vwapStrategyPanel.showDialog(this, "View Strategy");
    }

    /**
     * to display the ValidatorPanel
     */
    public void menuDataShowValidatorPanel()
    {
        try
        {
            // A null parameter map is turned into a Throwable, so the same catch logs it and shows
            // its message in an error dialog. The dialog is queued on the event thread and owned
            // by AlgorithmManager's main frame.
            Map map = ValidatorUtil.getValidatorParams();
            if (map != null)
            {
                ValidatorPanel vPanel = new ValidatorPanel();
                vPanel.setValidatorParams(map);
                vPanel.showDialog(this, "Validator Dialog");
            }
            else
            {
                throw new Throwable("Validator data is null");
            }
        }
        catch (final Throwable t)
        {
            Log.error(CLASS_NAME, "menuDataShowValidatorPanel", t);
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    JOptionPane.showMessageDialog(AlgorithmManager.
                        getMainFrame(), t.getMessage(), "Validator Params",
                        JOptionPane.ERROR_MESSAGE);
                }
            });
        }
    }


    public void menuWindowBasket_View()
    {
        // Selects the view by its exact name, brackets included.
        viewManager.setSelectedView("[Basket]");

    }

    public void menuWindowIndex_View()
    {
        viewManager.setSelectedView("[Index]");

    }

     public void menuWindowPreferences()
    {
         // Preferences are shown through PreferencesManager; nothing in this frame changes.
         PreferencesManager.getInstance().displayPreferences();
    }


    void viewSingleTicket()
    {
        // Preset layout on the desktop: order entry fills the left half for three quarters of the
        // height, and the basket blotter spans the bottom quarter. The position, outbound ticket
        // and wave blotters are stacked in quarters on the right. Example: a 1200x800 desktop
        // gives halfWidth 600 and quarterHeight 200, so order entry is at (-2,-2) sized 604x604
        // and the basket blotter at (-2,598) sized 1204x204.
        int w = desktopPane.getWidth();
        int h = desktopPane.getHeight();

        final int halfWidth = w / 2;
        final int quarterHeight = (h / 4);

        Set<JInternalFrame> internalFrames = new HashSet<JInternalFrame>();
        JInternalFrame orderEntryFrame = acquireBlotterFrame(orderEntryBlotter);
        internalFrames.add(orderEntryFrame);
        JInternalFrame basketFrame = acquireBlotterFrame(basketBlotter);
        internalFrames.add(basketFrame);
        JInternalFrame positionFrame = acquireBlotterFrame(positionBlotter);
        internalFrames.add(positionFrame);
        JInternalFrame outboundFrame = acquireBlotterFrame(outboundTicketBlotter);
        internalFrames.add(outboundFrame);
        JInternalFrame waveFrame = acquireBlotterFrame(waveBlotter);
        internalFrames.add(waveFrame);

        // Every call uses ensureDocking false, so an undocked frame among these is docked back
        // onto the desktop. The set of frames used is then passed to handleOrphanedFrames with
        // true.
        try
        {
            // frames are padded by 2 pixels on every side
            hideAllFrames();
            positionFrame(orderEntryFrame, -2, -2, halfWidth + 4, quarterHeight * 3 + 4, true, false, false);
            positionFrame(basketFrame, -2, quarterHeight * 3 - 2, w + 4, quarterHeight + 4, true, false, false);
            positionFrame(positionFrame, halfWidth - 2, -2, halfWidth + 4, quarterHeight + 4, true, false, false);
            positionFrame(outboundFrame, halfWidth - 2, quarterHeight - 2, halfWidth + 4, quarterHeight + 4, true, false, false);
            positionFrame(waveFrame, halfWidth - 2, quarterHeight * 2 - 2,
                          halfWidth + 4, quarterHeight + 4, true, false, false);
        } catch (PropertyVetoException pve)
        {
            Log.logException(1, pve);
        }
        DockUtils.handleOrphanedFrames(internalFrames,true);
    }



    void viewBasket()
    {
        // Basket preset in horizontal bands: thirdHeight is h/3, twoThirdsHeight doubles it by a
        // left shift, and hRemain takes up the rounding so the bottom band ends exactly at h.
        // Example: h = 800 gives 266, 532 and 268.
        int w = desktopPane.getWidth();
        int h = desktopPane.getHeight();
        final int thirdHeight = h/3;
        final int twoThirdsHeight = thirdHeight<<1;
         final int hRemain = h - twoThirdsHeight;

        Set<JInternalFrame> internalFrames = new HashSet<JInternalFrame>();

        JInternalFrame basketFrame = acquireBlotterFrame(basketBlotter);
        internalFrames.add(basketFrame);
        JInternalFrame basketDetailFrame = acquireBlotterFrame(basketDetailBlotter);
        internalFrames.add(basketDetailFrame);
        JInternalFrame waveFrame = acquireBlotterFrame(waveBlotter);
        internalFrames.add(waveFrame);
        JInternalFrame waveDetailFrame = acquireBlotterFrame(waveDetailBlotter);
        internalFrames.add(waveDetailFrame);
        JInternalFrame inboundFrame = acquireBlotterFrame(inboundTicketBlotter);
        internalFrames.add(inboundFrame);
        JInternalFrame outboundFrame = acquireBlotterFrame(outboundTicketBlotter);
        internalFrames.add(outboundFrame);
        JInternalFrame activityFrame = acquireBlotterFrame(activityBlotter);
        internalFrames.add(activityFrame);
        JInternalFrame indicationFrame = acquireBlotterFrame(indicationBlotter);
        internalFrames.add(indicationFrame);

        try
        {
            // frames are padded by 2 pixels on every side
            hideAllFrames();
            // These five frames are placed but left hidden: hideAllFrames ran first, and
            // makeVisible false does not show them. They keep the bounds for when they are opened
            // later.
            positionFrame(inboundFrame, -2, thirdHeight - 2, w + 4, twoThirdsHeight + 4, false, false, false);
            inboundTicketBlotter.expandTopPanel();
            positionFrame(outboundFrame, -2, thirdHeight - 2, w + 4, twoThirdsHeight + 4, false, false, false);
            outboundTicketBlotter.expandTopPanel();
            positionFrame(activityFrame, -2, twoThirdsHeight - 2, w + 4, thirdHeight + 4, false, false, false);
            positionFrame(indicationFrame, -2, twoThirdsHeight - 2, w + 4, thirdHeight + 4, false, false, false);
            positionFrame(waveDetailFrame, -2, twoThirdsHeight - 2, w + 4, hRemain + 4, false, false, false);

            // Only these three are shown: the basket blotter in the top band, the basket detail in
            // the bottom band and the waves in the middle. The last one shown ends up selected.
            positionFrame(basketFrame, -2, -2, w + 4, thirdHeight + 4, true, false, false);
            positionFrame(basketDetailFrame, -2, twoThirdsHeight - 2, w + 4, hRemain + 4, true, false, false);
            positionFrame(waveFrame, -2, thirdHeight - 2, w + 4, thirdHeight + 4, true, false, false);
        }
        catch (PropertyVetoException pve)
        {
            Log.logException(1, pve);
        }
         // Receives every frame used by this preset, including those left hidden.
         DockUtils.handleOrphanedFrames(internalFrames,true);
    }

    void viewIndex()
    {
        // Index counterpart of viewBasket with the same bands. The index blotter goes on top,
        // index waves in the middle and index basket detail at the bottom. The ticket, activity,
        // indication and index wave detail frames are placed but left hidden.
        int w = desktopPane.getWidth();
        int h = desktopPane.getHeight();
        int thirdHeight = h/3;
        int twoThirdsHeight = thirdHeight<<1;
         final int hRemain = h - twoThirdsHeight;
        Set<JInternalFrame> internalFrames = new HashSet<JInternalFrame>();
        JInternalFrame indexFrame = acquireBlotterFrame(indexBlotter);
        internalFrames.add(indexFrame);
        JInternalFrame indexBasketDetailFrame = acquireBlotterFrame(indexBasketDetailBlotter);
        internalFrames.add(indexBasketDetailFrame);
        JInternalFrame indexWaveFrame = acquireBlotterFrame(indexWaveBlotter);
        internalFrames.add(indexWaveFrame);
        JInternalFrame indexWaveDetailFrame = acquireBlotterFrame(indexWaveDetailBlotter);
        internalFrames.add(indexWaveDetailFrame);

        JInternalFrame inboundFrame = acquireBlotterFrame(inboundTicketBlotter);
        internalFrames.add(inboundFrame);
        JInternalFrame outboundFrame = acquireBlotterFrame(outboundTicketBlotter);
        internalFrames.add(outboundFrame);
        JInternalFrame activityFrame = acquireBlotterFrame(activityBlotter);
        internalFrames.add(activityFrame);
        JInternalFrame indicationFrame = acquireBlotterFrame(indicationBlotter);
        internalFrames.add(indicationFrame);
        try
        {
            // frames are padded by 2 pixels on every side
            hideAllFrames();
            positionFrame(inboundFrame, -2, thirdHeight - 2, w + 4, twoThirdsHeight + 4, false, false, false);
            inboundTicketBlotter.expandTopPanel();
            positionFrame(outboundFrame, -2, thirdHeight - 2, w + 4, twoThirdsHeight + 4, false, false, false);
            outboundTicketBlotter.expandTopPanel();
            positionFrame(activityFrame, -2, twoThirdsHeight - 2, w + 4, thirdHeight + 4, false, false, false);
            positionFrame(indicationFrame, -2, twoThirdsHeight - 2, w + 4, thirdHeight + 4, false, false, false);
            positionFrame(indexWaveDetailFrame, -2, twoThirdsHeight - 2, w + 4, hRemain + 4, false, false, false);

            positionFrame(indexFrame, -2, -2, w + 4, thirdHeight + 4, true, false, false);
            positionFrame(indexWaveFrame, -2, thirdHeight - 2, w + 4, thirdHeight + 4, true, false, false);
            positionFrame(indexBasketDetailFrame, -2, twoThirdsHeight - 2, w + 4, hRemain + 4, true, false, false);
        }
        catch (PropertyVetoException pve)
        {
            Log.logException(1, pve);
        }
       
        // Receives every frame used by this preset, including those left hidden, as in viewBasket.
        DockUtils.handleOrphanedFrames(internalFrames,true);
    }


    @Deprecated
    public IBlotter getBlotter(int ptsDataType)
        {
        // Narrows with a cast, so a value outside the short range wraps; for example 65537 becomes
        // 1.
        return getBlotter((short)ptsDataType);
    }


    private void initCashAlertManager()
        {
        // The manager is created and initialized once during startup, and no reference to it is
        // kept here.
        CashAlertManager cashAlertManager = new CashAlertManager();
        cashAlertManager.init();
        }

}
