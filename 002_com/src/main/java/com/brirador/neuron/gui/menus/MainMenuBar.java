package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.BasketBlotter;
import com.brirador.neuron.gui.HelpMenuMediator;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.IndexBlotter;
import com.brirador.neuron.gui.LogViewer;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.AldavioInternalFrame;
import com.brirador.neuron.gui.ProfileData;
import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.neuron.gui.TestHarnessRunner;
import com.brirador.neuron.gui.dock.IDocking;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.ui.event.DesktopFrameAdapter;
import com.brirador.ui.event.DesktopFrameEvent;
import com.brirador.ui.event.DesktopFrameSource;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.logging.LogLevel;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.UserProfile;
import com.jgoodies.looks.BorderStyle;
import com.jgoodies.looks.HeaderStyle;
import com.aldavio.config.GUIConfiguration;
import com.aldavio.killswitch.view.KillSwitchGUI;
import com.aldavio.themes.ThemeFactory;
import com.aldavio.tools.support.FilesExtractorDialog;
import com.aldavio.tools.support.NetworkUtilDialog;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * Singleton class that represents an entire menu object in the program.  This can represent two
 * different types of menu objects.  When the user has a blotter in focus, a menu object should be
 * able to handle and execute action commands that are selected from the menu.  When a blotter
 * is not in focus, there is a Window menu that will have references to all the frames in the
 * main frame and can be updated dynamically.
 */
public final class MainMenuBar {

  //===========================================================================
  // Attributes
  //===========================================================================
  private static final ComponentSettings settings = ComponentSettings.getInstance("main");

  private static volatile MainMenuBar singleton;

  /**
   * Maps each frame to its Window-menu check box. A frame can have an entry without being listed
   * in the menu (see addMenuItem), and its entry is dropped only by removeMenuItem.
   */
  private final Map<JInternalFrame,JMenuItem> FRAME_2_MENU_ITEM_MAP =
      new HashMap<JInternalFrame,JMenuItem>();

  /**
   * One listener instance is shared, so the same object can be removed from a previous source in
   * setDesktopFrameSource.
   */
  private final DFListener desktopFrameListener = new DFListener();

  private DesktopFrameSource desktopFrameSource;

  //===========================================================================
  // Components
  //===========================================================================
  private volatile JMenuBar menuBar;

  // currently active blotter; null when no blotter is active
  private IBlotter blotter;

  /*
   *  The following section holds the components that are specifically located in the Main Menu
   *  Bar.  These are global to all of the blotters.
   */

  /*
   *  File Menu
   */
  private JMenu file;
  private JMenuItem file$new_basket;
	private JMenuItem file$open;
	private JMenuItem file$save;
  private JMenuItem file$print;
  private JMenu file$import;
  private JMenuItem file$import$basket;
  private JMenuItem file$import$positions;
  private JMenuItem file$exit;

  /*
   *  Edit Menu
   */
  private JMenu edit;
  private JMenuItem edit$copy;
  private JMenuItem edit$delete;
  private JMenuItem edit$select_all;
  private JMenuItem edit$invert_selection;
  private JMenuItem edit$columns;
  private JMenuItem edit$filters;
  private JMenuItem edit$sorting_and_grouping;
  private JMenuItem edit$layouts;
  private JMenuItem edit$views;

  /*
   *  View Menu
   */
	private JMenu view;
	private JMenu view$show_all;
	private JMenuItem view$show_all$waves;
	private JMenuItem view$show_all$baskets_in_detail;
	private JMenuItem view$show_all$waves_in_detail;
  private JMenuItem view$show_all$index_waves;
  private JMenuItem view$show_all$indices_in_detail;
  private JMenuItem view$show_all$index_waves_in_detail;
  private JMenuItem view$show_all$available_crosses;
  private JMenuItem view$show_all$executed_crosses;

	private JMenuItem view$critical_messages;
  private JMenuItem view$connection_status;
  private JMenuItem view$algorithm_log;
	private JCheckBoxMenuItem view$toolbar;

  /*
   *  Action Menu
   */
  private JMenu actions;
	private JMenuItem actions$wave;
	private JMenuItem actions$order;
	private JMenuItem actions$cancel;
	private JMenuItem actions$replace;
	private JMenuItem actions$kill_switch;

  /*
   *  Algorithms Menu
   */
  private JMenu algorithms;
  private JMenu algorithms$pairs;
  private JMenu algorithms$pairs$load;
	private JMenuItem algorithms$pairs$load$pair;
  private JMenuItem algorithms$pairs$load$pairs;
  private JMenuItem algorithms$pairs$edit;
  private JMenuItem algorithms$pairs$add;
  private JMenuItem algorithms$pairs$remove;
  private JMenuItem algorithms$pairs$save;
  private JMenu algorithms$vwap;
	private JMenu algorithms$vwap$basket;
	private JMenuItem algorithms$vwap$basket$new;
	private JMenuItem algorithms$vwap$basket$edit;
	private JMenuItem algorithms$vwap$basket$set;
	private JMenuItem algorithms$vwap$basket$add;
	private JMenuItem algorithms$vwap$basket$remove;
  private JMenu algorithms$vwap$order_strategy;
	private JMenuItem algorithms$vwap$order_strategy$new;
  private JMenuItem algorithms$vwap$order_strategy$edit;
  private JMenuItem algorithms$customize;

	/*
   *  Windows Menu
   *  (Some of the code here uses instances of JCheckBoxMenuItem to hold the Jframe
   *   objects contained in the main frame)
   */
  private WindowMenu window;
	private JMenuItem window$basket_view;
  private JMenuItem window$index_view;
  private JMenuItem window$preferences;

  /*
   *  Data Menu
   */
  private JMenu data;
  private JMenu data$reports;
  private JMenuItem data$reports$summary;
  private JMenuItem data$reports$execution;
  private JMenu data$archival;
  private JMenuItem data$archival$archive_tradeable;
  private JMenuItem data$archival$archive_index;
  private JMenuItem data$archival$unarchive_tradeable;
  private JMenuItem data$archival$unarchive_index;
  private JMenuItem data$validator;

  /*
   *  Help Menu
   */
  private JMenu help;
  private JMenu help$system;
  private JMenuItem help$system$end_of_day;
  private JMenuItem help$system$restore_msgs;
  private JMenuItem help$system$edit_sequence_nums;
  private JMenuItem help$system$persist_cache;
  private JMenuItem help$system$classLookup;
  private JMenu help$system$quote_service;
  private JMenuItem help$system$custom_column_profiler;
  private JMenuItem help$system$quote_service$start;
  private JMenuItem help$system$quote_service$stop;
  private JMenuItem help$system$quote_service$refresh;
  private JMenuItem help$system$logs_extract;
  private JMenuItem help$system$speed_tests;
  private JMenuItem help$system$test_harness;
  private JMenuItem help$doc_center;
  private JMenuItem help$changepassword;
  private JMenuItem help$about;
  private JMenu help$system$log_level;
  private JRadioButtonMenuItem help$system$log_level$emergency;
  private JRadioButtonMenuItem help$system$log_level$alert;
  private JRadioButtonMenuItem help$system$log_level$critical;
  private JRadioButtonMenuItem help$system$log_level$error;
  private JRadioButtonMenuItem help$system$log_level$warning;
  private JRadioButtonMenuItem help$system$log_level$notice;
  private JRadioButtonMenuItem help$system$log_level$info;
  private JRadioButtonMenuItem help$system$log_level$debug;

  //group defining set of log level radio buttons
  private ButtonGroup loglevelgroup;

  //===========================================================================
  // Constructor
  //===========================================================================
  private MainMenuBar() {
    // do nothing
  }

  //===========================================================================
  // Public Methods
  //===========================================================================


  /**
   * Method is used to create a singleton object.
   * @return The singleton config object.
   */
  public static synchronized MainMenuBar createInstance() {

    // check to see if object has already been initialized
    if (singleton == null) {
      // Set before init() runs, so code reached during init() gets this object from getInstance()
      // rather than null. Such callers can still find menu fields that init() has not filled in
      // yet.
      singleton = new MainMenuBar();

      // must call initialization method after singleton is set
      // any initialization of the singleton that uses another
      // class that ends up calling getInstance() on this class
      // MUST NOT be in the constructor to avoid infinite loop
      singleton.init();
    }

    // Later calls return the first instance and never run init() again.
    return singleton;
  }

  /**
   * Method to get an instance of the singleton.
   * @return The singleton config object.  NULL will be returned if an instance has not been
   * created.
   */
  public static MainMenuBar getInstance() {

    // no need to check null as createInstance() must have already been called
    return singleton;
  }

  /**
   * Method to initialize the singleton MenuObject.
   */
  private void init() {
    // create the menu components
    createMenuObjects();
		
		// Set Foreground and background colors.
		menuBar.setForeground(ThemeFactory.getThemeManager().getForegroundOfMenuBar());
		// Runs after createMenuObjects, which is where menuBar is created.
		menuBar.setBackground(TableColorChooser.TOOLBAR_BACKGROUND);
		
		// assemble all the menu objects into the menu
		assembleMenuObjects();
		
		// assign the mnemonics for the menu objects
		assignMnemonics();
		
		// assign the accelerators for the menu objects
		assignAccelerators();
		
		// assign the menu listeners to the menu objects
		// NOTE: listeners that depend upon a specific frame have to be 
		// assigned as the corresponding frame is instantiated.
		assignMenuListeners();
		
		// disable menu items for features that are currently unsupported
		// or are disabled based on client
		disableUnsupportedItems();
	}

  /**
   * Method returns the menu bar of this menu object.
   * @return JMenuBar - The menu bar of this menu object.
   */
	public JMenuBar getMenuBar() {
		return menuBar;
	}

  /**
   * Method retrieves the menu item associated with the desired frame.
   *
   * @param frame JInternalFrame whose menu item is desired.
   *
   * @return JMenuItem menu item associated with frame.
   */
  private JMenuItem getMenuItemForFrame(JInternalFrame frame) {
    return FRAME_2_MENU_ITEM_MAP.get(frame);
  }

  /**
   * Method puts the menuItem into the internal map layer.
   *
   * @param frame JInternalFrame to use to map menu item to.
   * @param menuItem JMenuItem to display frame.
   */
  private void putMenuItemForFrame(JInternalFrame frame, JMenuItem menuItem) {
    FRAME_2_MENU_ITEM_MAP.put(frame, menuItem);
  }

  /**
   * Method adds a menu item for this frame if it did not already exist.
   *
   * @param frame JInternalFrame whose menu item is to be added.
   *
   * @return JMenuItem menu item for the frame.
   */
  private JMenuItem addMenuItem(JInternalFrame frame) {
    JMenuItem menuItem = getMenuItemForFrame(frame);

    // if menu item does not exist, create a new one.
    if (menuItem == null) {
      // A check box item, so the active frame can be shown as selected through setSelected.
      menuItem = new JCheckBoxMenuItem();
      // The listener is bound to this frame for the life of the item. A frame whose entry is
      // removed gets a new item and a new listener when it is added again.
      menuItem.addActionListener(createActivateListener(frame));
      menuItem.setText(frame.getTitle());
      menuItem.setSelected(frame.isSelected());
      putMenuItemForFrame(frame, menuItem);
    }

    // Only a AldavioInternalFrame in a docking state other than UNDOCK is listed. Other frames
    // still get a map entry, but no visible item.
    if(frame instanceof AldavioInternalFrame) {
      IDocking.DOCK_STATE dockstate = ((AldavioInternalFrame) frame).getDockingState();
      if(!IDocking.DOCK_STATE.UNDOCK.equals(dockstate)) {
        window.addWindowMenuItem(menuItem);
      }
    }

    return menuItem;
  }

/**
   * Method removes and re-adds the menu item of the frame, if it exists.
   *
   * @param frame JInternalFrame whose menu item will be refreshed.
   */
  public void updateMenuItem(JInternalFrame frame) {
    // Frames without an entry are left alone, so this never adds an item for a frame the menu did
    // not already track.
    JMenuItem menuItem = getMenuItemForFrame(frame);
    if (null != menuItem) {
      // Removing first drops the map entry, so addMenuItem builds a new item with the current
      // title and selection and re-checks the docking state. A frame that became undocked
      // disappears from the menu this way.
      removeMenuItem(frame);
      addMenuItem(frame);
    }
  }

  /**
   * Method changes a frame's title in a menu item.
   *
   * @param frame JInternalFrame whose menu item will be updated.
   */
  public void updateMenuItemTitle(JInternalFrame frame) {
    JMenuItem menuItem = getMenuItemForFrame(frame);

    // exists?
    if (menuItem != null) {
      menuItem.setText(frame.getTitle());
    }
  }

  /**
   * Method removes a menu item from the window.
   *
   * @param frame JInternalFrame whose menu item is to be removed.
   */
  public void removeMenuItem(JInternalFrame frame) {
    JMenuItem menuItem = getMenuItemForFrame(frame);
    if (menuItem != null) {
      window.removeWindowMenuItem(menuItem);
    }
    // Runs even when there was no item, so the map never keeps a key for a removed frame.
    FRAME_2_MENU_ITEM_MAP.remove(frame);
  }

  /**
   * Method changes a menu from selected or deselected.
   *
   * @param frame JInternalFrame whose menu item will be updated.
   * @param selected boolean whether the menu item is to be selected or deselected.
   */
  private void selectMenuItem(JInternalFrame frame, boolean selected) {
    JMenuItem menuItem = getMenuItemForFrame(frame);

    // exists?
    if (menuItem != null) {
      menuItem.setSelected(selected);
    }
  }

  /**
   * Method returns the desktop frame source currently in use.
   */
  public DesktopFrameSource getDesktopFrameSource() {
    return desktopFrameSource;
  }

  /**
   * Method is called to specify the desktop frame source to use to get notification.
   *
   * @param source DesktopFrameSource to get notification.
   */
  public void setDesktopFrameSource(DesktopFrameSource source) {
    // The listener is added to the new source before it is removed from the old one. It is removed
    // only when the source actually changed.
    DesktopFrameSource oldSource = desktopFrameSource;
    desktopFrameSource = source;

    if (source != null) {
      source.addDesktopFrameListener(desktopFrameListener);
    }

    if ((oldSource != null) && (oldSource != source)) {
      oldSource.removeDesktopFrameListener(desktopFrameListener);
    }

    // Rebuilt on every call, including a null source, which leaves the Window menu with no frame
    // items.
    refreshWindowMenu();
  }

  /**
   * Method refreshes all the menus in the window menu.
   */
  private void refreshWindowMenu() {
    window.clearWindowMenuItems();

    /*
     *  If No frame source, window menu should be empty.
     */
    final JInternalFrame[] frames =
        desktopFrameSource == null?
            new JInternalFrame[0] : desktopFrameSource.getDesktopFrames();

    /*
     *  Recreate window menu items for all frames.
     */
    for (int i = 0; i < frames.length; i++) {
      final JInternalFrame frame = frames[i];
      // Hidden frames get no item here; DFListener adds one when desktopFrameShown fires.
      if(frame.isVisible()) {
        final JMenuItem menuItem = addMenuItem(frame);
        // Selection is copied again because addMenuItem sets it only when it creates a new item.
        menuItem.setSelected(frame.isSelected());
      }
    }
  }

  /**
   * Method returns an action listener that listens for a frame to be activated.
   *
   * @param frame JInternalFrame whose activation attempt will be listened for.
   *
   * @return ActionListener listening for frame to become active.
   */
  private ActionListener createActivateListener(final JInternalFrame frame) {
    final ActionListener al = new ActionListener() {
      public void actionPerformed(ActionEvent ae) {

        /*
         *  Show the frame, deiconify it, bring it to the front and select it.
         */
        try {
          // The frame is shown first so that the following steps act on a visible frame.
          frame.show();

          // deiconify the frame
          try {
            // A vetoed deiconify is ignored on its own, so the frame is still raised and selected.
            frame.setIcon(false);
          }
          catch(PropertyVetoException pve) {}

          frame.toFront();
          // A veto of the selection is caught by the outer handler and the click does nothing
          // further.
          frame.setSelected(true);
        }

        /*
         *  Can ignore this as any failure should be detected and handled
         *  with a different method.
         */
        catch(PropertyVetoException pve) {
          // handled by a different method
        }
      }
    };

    return al;
  }

  /**
   * Method creates a menu located directly on the menu bar or on the submenu.
   * @param key - The key to the menu item.
   * @return JMenu - A menu located directly on the menu bar.
   */
  private JMenu createTopLevelMenu(String key) {
    return createMenu(key);
  }

  /**
   * Method creates a menu that will either be located directly on the menu bar
   * or on a submenu of the menu bar.
   * @param key - The key to the menu item.
   * @return JMenu - The menu created.
   */
  private JMenu createMenu(String key) {
    return settings.createMenu(key);
  }

  /**
   * Method creates a menu item.
   * @return JMenuItem - The menu item created.
   */
  private JMenuItem createMenuItem(String key) {
    return settings.createMenuItem(key);
  }

  /**
   * Method creates a check box menu item.
   * @return JCheckBoxMenuItem - The menu check box item created.
   */
  private JCheckBoxMenuItem createCheckBoxMenuItem(String key, boolean initialState) {
    return settings.createCheckBoxMenuItem(key, initialState);
  }

  /**
   * Method creates a radio button for a menu.
   * @return JRadioButtonMenuItem - The radio button menu item created.
   */
  private JRadioButtonMenuItem createRadioButtonMenuItem(
      String key, boolean initialState, ButtonGroup group) {
    return settings.createRadioButtonMenuItem(key, initialState, group, null);
  }

  /**
   * Method creates all menu item components in the singleton object.
   */
  private void createMenuObjects() {
		menuBar = new JMenuBar();
		// Client properties read by the JGoodies Looks Plastic look and feel. Under other look and
		// feels they have no effect.
		menuBar.putClientProperty(
			"jgoodies.headerStyle", 
			HeaderStyle.SINGLE);
		menuBar.putClientProperty("Plastic.is3D", Boolean.FALSE);
		menuBar.putClientProperty(
			"Plastic.borderStyle", 
			BorderStyle.EMPTY);

    /*
     *  File Menu Components
     */
    file = createTopLevelMenu("file");

    if(GUIConfiguration.isEnabled("mainmenu.file.new_basket")) {
      file$new_basket = createMenuItem("file.new_basket");
    }
		// Created in both import modes, because assignMenuListeners uses file$open
		// unconditionally. assembleMenuObjects places it on the File menu only in old-import mode.
		file$open = createMenuItem("file.open");
		file$save = createMenuItem("file.save");
    file$print = createMenuItem("file.print");
    // Always created, because assignMnemonics sets mnemonics on the import menu and its basket
    // item without a null check, even in the mode where they are not shown.
    file$import = createMenu("file.import");
    file$import$basket = createMenuItem("file.import.basket");
    // Decides which key backs the positions item. assembleMenuObjects reads the flag again to
    // choose where the item goes.
    final boolean useOld = PropertyFile.getInstance().useOldPTSImportPanel();
    if(GUIConfiguration.isEnabled("mainmenu.file.import_positions")) {
      file$import$positions =
          useOld?
              createMenuItem("file.import.old_positions") :
              createMenuItem("file.import.positions");
    }
    file$exit = createMenuItem("file.exit");

    /*
     *  Edit Menu Components
     */
    edit = createTopLevelMenu("edit");
    edit$copy = createMenuItem("edit.copy");
    edit$delete = createMenuItem("edit.delete");
    edit$select_all = createMenuItem("edit.select_all");
    edit$invert_selection = createMenuItem("edit.invert_selection");
    if(GUIConfiguration.isEnabled("blotter.columns.edit")) {
      edit$columns = createMenuItem("edit.columns");
    }
    edit$filters = createMenuItem("edit.filters");
    edit$sorting_and_grouping = createMenuItem("edit.sorting_and_grouping");
    edit$layouts = createMenuItem("edit.layouts");
    edit$views = createMenuItem("edit.views");

    /*
     *  View Menu Components
     */
		view = createTopLevelMenu("view");
    view$show_all = createMenu("view.show_all");
    view$show_all$waves = createMenuItem("view.show_all.waves");
    view$show_all$baskets_in_detail = createMenuItem("view.show_all.baskets_in_detail");
    view$show_all$waves_in_detail = createMenuItem("view.show_all.waves_in_detail");
    if(GUIConfiguration.isEnabled("general.index.blotter")) {
      view$show_all$index_waves = createMenuItem("view.show_all.index_waves");
      view$show_all$indices_in_detail = createMenuItem("view.show_all.indices_in_detail");
      view$show_all$index_waves_in_detail =
          createMenuItem("view.show_all.index_waves_in_detail");
    }
    view$show_all$available_crosses = createMenuItem("view.show_all.available_crosses");
    view$show_all$executed_crosses = createMenuItem("view.show_all.executed_crosses");

    view$critical_messages= createMenuItem("view.critical_messages");
    view$connection_status = createMenuItem("view.connection_status");
    if(GUIConfiguration.isEnabled("mainmenu.view.algorithm_log")) {
      view$algorithm_log = createMenuItem("view.algorithm_log");
    }
		view$toolbar = createCheckBoxMenuItem("view.toolbar", true);

    /*
     *  Action Menu Components
     */
    actions = createTopLevelMenu("actions");
		actions$wave = createMenuItem("actions.wave");
    if(GUIConfiguration.isEnabled("mainmenu.actions.order")) {
      actions$order = createMenuItem("actions.order");
    }
		actions$cancel = createMenuItem("actions.cancel");
		actions$replace = createMenuItem("actions.replace");
		actions$kill_switch = createMenuItem("actions.kill_switch");

    /*
     *  Algorithms Menu Components
     */
    algorithms = createTopLevelMenu("algorithms");
    // When disabled, the Algorithms menu stays on the bar but cannot be opened.
    algorithms.setEnabled(GUIConfiguration.isEnabled("mainmenu.algorithm"));

    if(GUIConfiguration.isEnabled("mainmenu.algorithms.pairs")) {
      algorithms$pairs = createMenu("algorithms.pairs");
    }
    // The load submenu and the pairs items are created even when the pairs menu is turned off.
    // assignMenuListeners attaches listeners to them without a null check, and only
    // assembleMenuObjects skips them when algorithms$pairs is null.
    algorithms$pairs$load = createMenu("algorithms.pairs.load");
		algorithms$pairs$load$pair = createMenuItem("algorithms.pairs.load.pair");
		algorithms$pairs$load$pairs = createMenuItem("algorithms.pairs.load.pairs");
    algorithms$pairs$edit = createMenuItem("algorithms.pairs.edit");
    algorithms$pairs$add = createMenuItem("algorithms.pairs.add");
    algorithms$pairs$remove = createMenuItem("algorithms.pairs.remove");
    algorithms$pairs$save = createMenuItem("algorithms.pairs.save");

    if(GUIConfiguration.isEnabled("mainmenu.algorithms.vwap")) {
      algorithms$vwap = createMenu("algorithms.vwap");
    }
		// These are created whether or not algorithms$vwap exists, because assignMenuListeners
		// dereferences every one of them unconditionally. They reach the bar only through a
		// non-null algorithms$vwap.
		algorithms$vwap$basket = createMenu("algorithms.vwap.basket");
		algorithms$vwap$basket$new = createMenuItem("algorithms.vwap.basket.new");
		algorithms$vwap$basket$edit = createMenuItem("algorithms.vwap.basket.edit");
		algorithms$vwap$basket$set = createMenuItem("algorithms.vwap.basket.set");
		algorithms$vwap$basket$add = createMenuItem("algorithms.vwap.basket.add");
		algorithms$vwap$basket$remove = createMenuItem("algorithms.vwap.basket.remove");
		algorithms$vwap$order_strategy = createMenu("algorithms.vwap.order_strategy");
		algorithms$vwap$order_strategy$new = createMenuItem("algorithms.vwap.order_strategy.new");
		algorithms$vwap$order_strategy$edit = createMenuItem("algorithms.vwap.order_strategy.edit");
    if(GUIConfiguration.isEnabled("mainmenu.algorithmns.customize")) {
      algorithms$customize = createMenuItem("algorithms.customize");
    }

    /*
     *  Window Menu Components
     */
    window = new WindowMenu();  // special menu class
    // WindowMenu is not built through createMenu, so the shared settings are applied to it here
    // under its own key.
    settings.initComponent("menu.window", window);
		window$basket_view = createMenuItem("window.basket_view");
    if(GUIConfiguration.isEnabled("general.index.blotter")) {
      window$index_view = createMenuItem("window.index_view");
    }
    window$preferences = createMenuItem("window.preferences");

    /*
     *  Data Menu Components
     */
    data = createTopLevelMenu("data");
    data$reports = createMenu("data.reports");
    data$reports$summary = createMenuItem("data.reports.summary");
    data$reports$execution = createMenuItem("data.reports.execution");
    if(GUIConfiguration.isEnabled("mainmenu.data.archival")) {
      data$archival = createMenu("data.archival");
    }
    // All four archival items are always created, because assignMenuListeners adds listeners to
    // them without checking data$archival. They are shown only when the archival submenu exists.
    data$archival$archive_tradeable = createMenuItem("data.archival.archive_tradeable");
    data$archival$archive_index = createMenuItem("data.archival.archive_index");
    data$archival$unarchive_tradeable = createMenuItem("data.archival.unarchive_tradeable");
    data$archival$unarchive_index = createMenuItem("data.archival.unarchive_index");
    if(GUIConfiguration.isEnabled("mainmenu.data.validator")) {
      data$validator = createMenuItem("data.validator");
    }

    /*
     *  Help Menu Components
     */
    help = createTopLevelMenu("help");
    help$system = createMenu("help.system");

    if(GUIConfiguration.isEnabled("mainmenu.help.system.eod", false)) {
      help$system$end_of_day = createMenuItem("help.system.end_of_day");
    }
    help$system$restore_msgs = createMenuItem("help.system.restore_msgs");

    if(GUIConfiguration.isEnabled("mainmenu.help.system.editseqnum", false)) {
      help$system$edit_sequence_nums = createMenuItem("help.system.edit_sequence_nums");
    }
    help$system$persist_cache = createMenuItem("help.system.persist_cache");

    if(GUIConfiguration.isEnabled("mainmenu.help.system.quote_service", true)) {
      help$system$quote_service = createMenu("help.system.quote_service");
      help$system$quote_service$start = createMenuItem("help.system.quote_service.start");
      help$system$quote_service$stop = createMenuItem("help.system.quote_service.stop");
      help$system$quote_service$refresh =
        createMenuItem("help.system.quote_service.refresh");
    }

    if(GUIConfiguration.isEnabled("mainmenu.help.system.profiling", true)) {
      help$system$custom_column_profiler = createMenuItem("help.system.custom_column_profiler");
    }

    if(GUIConfiguration.isEnabled("mainmenu.help.system.class_lookup", true)) {
      help$system$classLookup = createMenuItem("help.system.classLookup");
    }

    help$system$log_level = createMenu("help.system.log_level");
    // The group lets at most one log-level radio item be selected at a time.
    loglevelgroup = new ButtonGroup();
    help$system$log_level$emergency =
        createRadioButtonMenuItem("help.system.log_level.emergency", false, loglevelgroup);
    help$system$log_level$alert =
        createRadioButtonMenuItem("help.system.log_level.alert", false, loglevelgroup);
    help$system$log_level$critical =
        createRadioButtonMenuItem("help.system.log_level.critical", false, loglevelgroup);
    help$system$log_level$error =
        createRadioButtonMenuItem("help.system.log_level.error", false, loglevelgroup);
    help$system$log_level$warning =
        createRadioButtonMenuItem("help.system.log_level.warning", false, loglevelgroup);
    help$system$log_level$notice =
        createRadioButtonMenuItem("help.system.log_level.notice", false, loglevelgroup);
    help$system$log_level$info =
        createRadioButtonMenuItem("help.system.log_level.info", false, loglevelgroup);
    help$system$log_level$debug =
        createRadioButtonMenuItem("help.system.log_level.debug", false, loglevelgroup);

    //set the initial value of log level
    setInitialLogLevel();

    // The logs-extract, speed-test and test harness items exist only in multi-user basket server
    // mode and only when their own setting is on (TESTING for the test harness).
    if(PropertyFile.getInstance().isBasketServerMode_MULTIUSER()) {
      if(GUIConfiguration.isEnabled("mainmenu.help.system.extract.logs")) {
        help$system$logs_extract = createMenuItem("help.system.logs_extract");
      }
      if(GUIConfiguration.isEnabled("mainmenu.help.system.network.test")) {
        help$system$speed_tests = createMenuItem("help.system.speed_tests");
      }
      if(PropertyFile.getInstance().isTestingOn()) {
        help$system$test_harness = createMenuItem("help.system.test_harness");
      }
    }
    if(GUIConfiguration.isEnabled("mainmenu.help.view_documentation")) {
      help$doc_center = createMenuItem("help.doc_center");
    }
    // The connection must already hold a user profile when the menu is built. It is dereferenced
    // without a null check.
    final UserProfile userProfile =
        ZConnection.getInstance().getUserProfile();
    if(userProfile.isPasswordManagementEnabled()) {
      help$changepassword = createMenuItem("help.changepassword");
    }
    help$about = createMenuItem("help.about");
  }

  /**
   * Method sets the initial log level for the radio buttons
   */
  private void setInitialLogLevel(){
    // Must run after all eight radio items exist, since any case may select one of them. It only
    // marks the item; the log level itself is not changed.
    int loglevelvalue = Log.getLogLevel().intValue();

    switch (loglevelvalue) {
      case 1008:
            help$system$log_level$emergency.setSelected(true);
        break;

      case 1007:
            help$system$log_level$alert.setSelected(true);
        break;

      case 1006:
            help$system$log_level$critical.setSelected(true);
        break;

      case 905:
            help$system$log_level$error.setSelected(true);
        break;

      case 803:
            help$system$log_level$notice.setSelected(true);
        break;

      // Any value not matched by a case, INFO or WARNING selects the debug item. This way one
      // radio item is always selected.
      default:
        if(loglevelvalue == LogLevel.INFO.intValue()) {
          help$system$log_level$info.setSelected(true);
        } else {
          if(loglevelvalue == LogLevel.WARNING.intValue()) {
            help$system$log_level$warning.setSelected(true);
          } else {
            help$system$log_level$debug.setSelected(true);
          }
        }
        break;
    }
  }

  /**
   * Method bonds together all the menu items in the menu object.
   */
  private void assembleMenuObjects() {

    /*
     *  Add the menu items to the menu bar.
     */
		menuBar.add(file);
			if(file$new_basket != null) {
        file.add(file$new_basket);
      }
      final boolean useOld = PropertyFile.getInstance().useOldPTSImportPanel();
      // In old-import mode, File shows Open and an Import submenu holding basket and positions.
      if(useOld) {
        file.add(file$open);
      }
			file.add(file$save);
      file.add(file$print);
      if(useOld) {
        file.add(file$import);
        file$import.add(file$import$basket);
        if(file$import$positions != null) {
          file$import.add(file$import$positions);
        }
      } else {
        // Otherwise the positions item sits directly on File, and the Import submenu and Open are
        // left off the bar.
        if(file$import$positions != null) {
          file.add(file$import$positions);
        }
      }
      file.addSeparator();
      file.add(file$exit);
		menuBar.add(edit);
      edit.add(edit$copy);
      edit.add(edit$delete);
      edit.addSeparator();
      edit.add(edit$select_all);
      edit.add(edit$invert_selection);
      edit.addSeparator();
      if(edit$columns != null) {
        edit.add(edit$columns);
      }
      edit.add(edit$filters);
      edit.add(edit$sorting_and_grouping);
      edit.add(edit$layouts);
      edit.add(edit$views);
		menuBar.add(view);
			view.add(view$show_all);
        view$show_all.add(view$show_all$waves);
        view$show_all.add(view$show_all$baskets_in_detail);
        view$show_all.add(view$show_all$waves_in_detail);
        view$show_all.addSeparator();
        // The index group and its trailing separator are added only when all three index items
        // exist.
        if((view$show_all$index_waves != null)
            && (view$show_all$indices_in_detail != null)
            && (view$show_all$index_waves_in_detail != null)) {
          view$show_all.add(view$show_all$index_waves);
          view$show_all.add(view$show_all$indices_in_detail);
          view$show_all.add(view$show_all$index_waves_in_detail);
          view$show_all.addSeparator();
        }
        view$show_all.add(view$show_all$available_crosses);
        view$show_all.add(view$show_all$executed_crosses);
      view.addSeparator();
			view.add(view$critical_messages);
      view.add(view$connection_status);
      if(view$algorithm_log != null) {
        view.add(view$algorithm_log);
      }
			view.add(view$toolbar);
		menuBar.add(actions);
			actions.add(actions$wave);
      if(actions$order != null) {
        actions.add(actions$order);
      }
			actions.add(actions$cancel);
			actions.add(actions$replace);
			actions.add(actions$kill_switch);
		menuBar.add(algorithms);
      if(algorithms$pairs != null) {
        algorithms.add(algorithms$pairs);
          algorithms$pairs.add(algorithms$pairs$load);
            algorithms$pairs$load.add(algorithms$pairs$load$pair);
            algorithms$pairs$load.add(algorithms$pairs$load$pairs);
          algorithms$pairs.add(algorithms$pairs$edit);
          algorithms$pairs.add(algorithms$pairs$add);
          algorithms$pairs.add(algorithms$pairs$remove);
          algorithms$pairs.add(algorithms$pairs$save);
      }
      if(algorithms$vwap != null) {
        algorithms.add(algorithms$vwap);
          algorithms$vwap.add(algorithms$vwap$basket);
            algorithms$vwap$basket.add(algorithms$vwap$basket$new);
            algorithms$vwap$basket.add(algorithms$vwap$basket$edit);
            algorithms$vwap$basket.add(algorithms$vwap$basket$set);
            algorithms$vwap$basket.add(algorithms$vwap$basket$add);
            algorithms$vwap$basket.add(algorithms$vwap$basket$remove);
          algorithms$vwap.add(algorithms$vwap$order_strategy);
            algorithms$vwap$order_strategy.add(algorithms$vwap$order_strategy$new);
            algorithms$vwap$order_strategy.add(algorithms$vwap$order_strategy$edit);
      }
      // The separator is added only together with the customize item, so the Algorithms menu never
      // ends in a separator.
      if(null != algorithms$customize) {
        algorithms.addSeparator();
        algorithms.add(algorithms$customize);
      }
		menuBar.add(window);
			// These fixed items are added at build time. Frame items from WindowMenu are appended
			// after them, below their own separator.
			window.add(window$basket_view);
        if(window$index_view != null) {
          window.add(window$index_view);
        }
      window.addSeparator();
      window.add(window$preferences);
    menuBar.add(data);
      data.add(data$reports);
        data$reports.add(data$reports$summary);
        data$reports.add(data$reports$execution);
      if(data$archival != null) {
        data.add(data$archival);
          data$archival.add(data$archival$archive_tradeable);
          data$archival.add(data$archival$archive_index);
          data$archival.add(data$archival$unarchive_tradeable);
          data$archival.add(data$archival$unarchive_index);
      }
      if(data$validator != null) {
        data.add(data$validator);
      }
    menuBar.add(help);
      help.add(help$system);
        if(help$system$end_of_day != null ) {
          help$system.add(help$system$end_of_day);
        }
        help$system.add(help$system$restore_msgs);

        if(help$system$edit_sequence_nums != null ) {
          help$system.add(help$system$edit_sequence_nums);
        }
        help$system.add(help$system$persist_cache);

        if(null != help$system$quote_service) {
        help$system.add(help$system$quote_service);
          help$system$quote_service.add(help$system$quote_service$start);
          help$system$quote_service.add(help$system$quote_service$stop);
          help$system$quote_service.add(help$system$quote_service$refresh);
        }

        if(null != help$system$custom_column_profiler) {
        help$system.add(help$system$custom_column_profiler);
        }

        if(null != help$system$classLookup) {
        help$system.add(help$system$classLookup);
        }

        if(help$system$logs_extract != null) {
          help$system.add(help$system$logs_extract);
        }

        if(help$system$speed_tests != null) {
          help$system.add(help$system$speed_tests);
        }

        if(help$system$test_harness != null) {
          help$system.add(help$system$test_harness);
        }

        help$system.add(help$system$log_level);
        help$system$log_level.add(help$system$log_level$emergency);
        help$system$log_level.add(help$system$log_level$alert);
        help$system$log_level.add(help$system$log_level$critical);
        help$system$log_level.add(help$system$log_level$error);
        help$system$log_level.add(help$system$log_level$warning);
        help$system$log_level.add(help$system$log_level$notice);
        help$system$log_level.add(help$system$log_level$info);
        help$system$log_level.add(help$system$log_level$debug);
      // Separates the System submenu from the documentation, password and about items that follow.
      help.addSeparator();
      if( help$doc_center != null ) {
        help.add(help$doc_center);
      }
      if( help$changepassword != null ) {
        help.add(help$changepassword);
      }
      help.add(help$about);
	}

  /**
   * Method assigns mnemonics associated with each of the components in the menu object.
   */
  private void assignMnemonics() {

    /*
     *  File Menu Mnemonics
     */
    file.setMnemonic('F');
    if(file$new_basket != null) {
      file$new_basket.setMnemonic('N');
    }
		file$save.setMnemonic('S');
		file$print.setMnemonic('P');
    file$import.setMnemonic('I');
    file$import$basket.setMnemonic('B');
    if(file$import$positions != null) {
      file$import$positions.setMnemonic('I');
    }
    file$exit.setMnemonic('X');

    /*
     *  Edit Menu Mnemonics
     */
    edit.setMnemonic('E');
    edit$copy.setMnemonic('C');
    edit$delete.setMnemonic('D');
    edit$select_all.setMnemonic('A');
    edit$invert_selection.setMnemonic('I');
    if(edit$columns != null) {
      edit$columns.setMnemonic('M');
    }
    edit$filters.setMnemonic('F');
    edit$sorting_and_grouping.setMnemonic('G');
    edit$layouts.setMnemonic('L');
    edit$views.setMnemonic('V');

    /*
     *  View Menu Mnemonics
     */
    view.setMnemonic('V');
    view$show_all$waves.setMnemonic('W');
    view$show_all$baskets_in_detail.setMnemonic('B');
    view$show_all$waves_in_detail.setMnemonic('D');
    if((view$show_all$index_waves_in_detail != null)
        && (view$show_all$indices_in_detail != null)
        && (view$show_all$index_waves_in_detail != null)) {
      view$show_all$index_waves.setMnemonic('N');
      view$show_all$indices_in_detail.setMnemonic('I');
      view$show_all$index_waves_in_detail.setMnemonic('E');
    }
    view$show_all$available_crosses.setMnemonic('A');
    view$show_all$executed_crosses.setMnemonic('X');
    view$critical_messages.setMnemonic('M');
    view$connection_status.setMnemonic('S');
    if(view$algorithm_log != null) {
      view$algorithm_log.setMnemonic('L');
    }

    /*
     *  Action Menu Mnemonics
     */
    actions.setMnemonic('A');
		actions$wave.setMnemonic('W');
    if(actions$order != null) {
      actions$order.setMnemonic('O');
    }
		actions$cancel.setMnemonic('C');
		actions$replace.setMnemonic('R');

    /*
     *  Algorithms Menu Mnemonics
     */
    algorithms.setMnemonic('L');

    if(algorithms$pairs != null) {
      algorithms$pairs.setMnemonic('P');
      algorithms$pairs$load.setMnemonic('L');
        algorithms$pairs$load$pair.setMnemonic('P');
        algorithms$pairs$load$pairs.setMnemonic('S');
        algorithms$pairs$edit.setMnemonic('E');
        algorithms$pairs$add.setMnemonic('A');
        algorithms$pairs$remove.setMnemonic('R');
      algorithms$pairs$save.setMnemonic('S');
    }

    if(algorithms$vwap != null) {
      algorithms$vwap.setMnemonic('V');
        algorithms$vwap$basket.setMnemonic('B');
          algorithms$vwap$basket$new.setMnemonic('N');
          algorithms$vwap$basket$edit.setMnemonic('E');
          algorithms$vwap$basket$set.setMnemonic('S');
          algorithms$vwap$basket$add.setMnemonic('A');
          algorithms$vwap$basket$remove.setMnemonic('R');
        algorithms$vwap$order_strategy.setMnemonic('O');
          algorithms$vwap$order_strategy$new.setMnemonic('N');
          algorithms$vwap$order_strategy$edit.setMnemonic('E');
    }
    if(null != algorithms$customize) {
      algorithms$customize.setMnemonic('C');
    }

    /*
     *  Window Menu Mnemonics
     */
		window.setMnemonic('W');
		window$basket_view.setMnemonic('B');
    if(window$index_view != null) {
      window$index_view.setMnemonic('I');
    }
    window$preferences.setMnemonic('P');

    /*
     *  Data Menu Mnemonics
     */
    data.setMnemonic('D');
    data$reports.setMnemonic('R');
      data$reports$summary.setMnemonic('S');
      data$reports$execution.setMnemonic('X');
    if(data$archival != null) {
      data$archival.setMnemonic('V');
        data$archival$unarchive_tradeable.setMnemonic('T');
    }
    if(data$validator != null) {
      data$validator.setMnemonic('L');
    }

    /*
     *  Help Menu Mnemonics
     */
    help.setMnemonic('H');
    help$system.setMnemonic('S');

    if(help$system$end_of_day != null) {
      help$system$end_of_day.setMnemonic('E');
    }

    if(help$system$edit_sequence_nums != null) {
      help$system$edit_sequence_nums.setMnemonic('S');
    }

    if(help$system$quote_service != null) {
      help$system$quote_service.setMnemonic('Q');
    }

    if(help$system$custom_column_profiler != null) {
      help$system$custom_column_profiler.setMnemonic('P');
    }

    if(help$system$logs_extract != null) {
      help$system$logs_extract.setMnemonic('L');
    }

    if(help$system$speed_tests != null) {
      help$system$speed_tests.setMnemonic('N');
    }

    if(help$system$test_harness != null) {
      help$system$test_harness.setMnemonic('T');
    }

    if(help$doc_center != null) {
      help$doc_center.setMnemonic('D');
    }

    help$about.setMnemonic('A');
  }

  /**
   * Method assigns accelerators associated with each of the components in the menu object.
   */
  private void assignAccelerators() {

    /*
     *  File Menu Accelerators
     */
    if(file$new_basket != null) {
      // Only the mode flag is read when Ctrl+N is pressed. The same item opens a different dialog
      // depending on that flag.
      file$new_basket.setAccelerator(KeyStroke.getKeyStroke(
          KeyEvent.VK_N, InputEvent.CTRL_MASK));
    }
		file$save.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_S, InputEvent.CTRL_MASK));
		file$print.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_P, InputEvent.CTRL_MASK));

    /*
     *  Edit Menu Accelerators
     */
    edit$copy.setAccelerator(KeyStroke.getKeyStroke(
      KeyEvent.VK_C, InputEvent.CTRL_MASK));
    edit$select_all.setAccelerator(KeyStroke.getKeyStroke(
      KeyEvent.VK_A, InputEvent.CTRL_MASK));
    // The masks are separate bits, so adding them combines them: CTRL_MASK 2 plus SHIFT_MASK 1
    // gives 3, Ctrl+Shift+A, which differs from Ctrl+A for Select All.
    edit$invert_selection.setAccelerator(KeyStroke.getKeyStroke(
      KeyEvent.VK_A, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK));

    /*
     *  Action Menu Accelerators
     */
		actions$wave.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_W, InputEvent.CTRL_MASK));
    if(actions$order != null) {
      actions$order.setAccelerator(KeyStroke.getKeyStroke(
        KeyEvent.VK_O, InputEvent.CTRL_MASK));
    }
		// Cancel uses Ctrl+Shift+X, so plain Ctrl+X stays unassigned here.
		actions$cancel.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_X, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK));
		actions$replace.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_R, InputEvent.CTRL_MASK));

    /*
     *  Window Menu Accelerators
     */
		window$basket_view.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_B, InputEvent.CTRL_MASK));
    if(window$index_view != null) {
      window$index_view.setAccelerator(KeyStroke.getKeyStroke(
        KeyEvent.VK_I, InputEvent.CTRL_MASK));
    }
  }

  /**
	 * Assigns action listeners to the components on the menu object.
   */
  private void assignMenuListeners() {

    /*
     *  File Menu Listeners
     */
    if(file$new_basket != null) {
      file$new_basket.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          // The import mode is read again at click time rather than taken from the value used to
          // build the menu.
          if(PropertyFile.getInstance().useOldPTSImportPanel()) {
            MainPTSFrame.getInstance().menuFileNew_Basket();
          } else {
            MainPTSFrame.getInstance().menuFileImportBasket();
          }
        }
      });
    }

    file$open.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        MainPTSFrame.getInstance().menuFileOpen();
      }
    });

		file$save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The field is read once into a local, so the null check and the call use the same
				// reference. clearBlotter() sets the field to null whenever a frame is
				// deactivated.
				IBlotter b = MainMenuBar.this.blotter;
				if (b != null) {
					b.save();
				}
			}
		});

    file$print.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IBlotter b = MainMenuBar.this.blotter;
				if (b != null) {
					b.print();
				}
			}
		});

    file$import$basket.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MainPTSFrame.getInstance().menuFileImportBasket();
      }
    });

    if(file$import$positions != null) {
      file$import$positions.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          MainPTSFrame.getInstance().menuFileImportPositions();
        }
      });
    }

    file$exit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MainPTSFrame.getInstance().menuFileExit();
			}
    });

    /*
     *  Edit Menu Listeners
     */
    edit$views.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MainPTSFrame.getInstance().menuEditViews();
      }
    });

    edit$copy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IBlotter b = MainMenuBar.this.blotter;
				if (b != null) {
					b.copy();
				}
			}
		});

    edit$delete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
				IBlotter b = MainMenuBar.this.blotter;
				if (b != null) {
					b.delete();
				}
      }
    });

    edit$select_all.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        IBlotter b = MainMenuBar.this.blotter;
        if (b != null) {
          b.selectAll();
        }
      }
    });

    edit$invert_selection.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        IBlotter b = MainMenuBar.this.blotter;
        if (b != null) {
          b.invertSelection();
        }
      }
    });

    if(edit$columns != null) {
      edit$columns.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          IBlotter b = MainMenuBar.this.blotter;
          if (b != null) {
            b.modifyCustomColumns(null);
          }
        }
      });
    }

    edit$filters.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
				IBlotter b = MainMenuBar.this.blotter;
				if (b != null) {
					b.modifyFilters();
				}
      }
    });

    edit$sorting_and_grouping.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        IBlotter b = MainMenuBar.this.blotter;
        if (b != null) {
          b.modifySortingAndGrouping();
        }
      }
    });

    edit$layouts.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        IBlotter b = MainMenuBar.this.blotter;
        if (b != null) {
          b.modifyLayouts();
        }
      }
    });

		/*
     *  Action Menu Listeners
     */
		actions$wave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IBlotter b = MainMenuBar.this.blotter;
				if (b != null) {
					b.createWave();
				}
			}
		});
		actions$cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IBlotter b = MainMenuBar.this.blotter;
				if (b != null) {
					b.cancel();
        }
			}
		});
		actions$replace.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IBlotter b = MainMenuBar.this.blotter;
				if (b != null) {
					b.replace();
        }
			}
		});

    /*
     *  Data Menu Listeners
     */
    data$archival$archive_tradeable.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MainPTSFrame.getInstance().menuDataArchiveTradeableBaskets();
      }
    });

    data$archival$archive_index.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MainPTSFrame.getInstance().menuDataArchiveIndexBaskets();
      }
    });

    data$archival$unarchive_tradeable.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MainPTSFrame.getInstance().menuDataUnarchiveTradeableBaskets();
      }
    });

    data$archival$unarchive_index.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MainPTSFrame.getInstance().menuDataUnarchiveIndexBaskets();
      }
    });

    if(data$validator != null) {
      data$validator.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          MainPTSFrame.getInstance().menuDataShowValidatorPanel();
        }
      });
    }

    /*
     *  View Listeners
     */
    view$show_all$waves.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MainPTSFrame.getInstance().menuViewShow_AllWaves();
      }
    });

    view$show_all$baskets_in_detail.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MainPTSFrame.getInstance().menuViewShow_AllBaskets_In_Detail();
      }
    });

    view$show_all$waves_in_detail.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MainPTSFrame.getInstance().menuViewShow_AllWaves_In_Detail();
      }
    });

    if(view$show_all$index_waves != null) {
      view$show_all$index_waves.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          MainPTSFrame.getInstance().menuViewShow_AllIndexWaves();
        }
      });
    }

    if(view$show_all$indices_in_detail != null) {
      view$show_all$indices_in_detail.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          MainPTSFrame.getInstance().menuViewShow_AllIndices_In_Detail();
        }
      });
    }

    if(view$show_all$index_waves_in_detail != null) {
      view$show_all$index_waves_in_detail.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          MainPTSFrame.getInstance().menuViewShow_AllIndexWaves_In_Detail();
        }
      });
    }

    view$show_all$available_crosses.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MainPTSFrame.getInstance().menuViewShow_AllAvailable_Crosses();
      }
    });

    view$show_all$executed_crosses.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MainPTSFrame.getInstance().menuViewShow_AllAvailable_Crosses();
      }
    });

    view$critical_messages.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MainPTSFrame.getInstance().menuViewCritical_Messages();
      }
    });
    view$connection_status.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MainPTSFrame.getInstance().menuViewConnection_Status();
      }
    });
    if(view$algorithm_log != null) {
			view$algorithm_log.addActionListener(new ActionListener() {

  			public void actionPerformed(ActionEvent e) {
          LogViewer.showLogViewer();
				}
			});
    }
		// A JCheckBoxMenuItem flips its selected state before firing, so menuViewToolbar sees the
		// new value through isViewToolbarSelected.
		view$toolbar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MainPTSFrame.getInstance().menuViewToolbar();
			}
		});
		actions$wave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MainPTSFrame.getInstance().menuActionsWave();
			}
		});
    if(actions$order != null) {
      actions$order.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          MainPTSFrame.getInstance().menuActionsOrder();
        }
      });
    }
		actions$cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MainPTSFrame.getInstance().menuActionsCancel();
			}
		});
		actions$replace.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MainPTSFrame.getInstance().menuActionsReplace();
			}
		});
		actions$kill_switch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				KillSwitchGUI.launch();
			}
		});

    /*
     *  Algorithms Menu Listeners
     */
    algorithms$pairs$load$pair.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
        // The cast requires getSelectedBlotter to return an IndexBlotter for this argument. A null
        // result throws NullPointerException and any other blotter type throws ClassCastException.
        // This listener is attached even when the pairs menu is not on the bar.
        IBlotter blotter =
            MainPTSFrame.getInstance().getSelectedBlotter((short) 8, true);
        ((IndexBlotter)blotter).menuAlgorithmsPairsLoadPair();
			}
		});
    algorithms$pairs$load$pairs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
        IBlotter blotter =
            MainPTSFrame.getInstance().getSelectedBlotter((short) 8, true);
        ((IndexBlotter)blotter).menuAlgorithmsPairsLoadPairs();
			}
		});
    algorithms$pairs$edit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
        IBlotter blotter =
            MainPTSFrame.getInstance().getSelectedBlotter((short) 8, true);
        ((IndexBlotter)blotter).menuAlgorithmsPairsEdit();
			}
		});
    algorithms$pairs$add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
        IBlotter blotter =
            MainPTSFrame.getInstance().getSelectedBlotter((short) 8, true);
        ((IndexBlotter)blotter).menuAlgorithmsPairsAdd();
			}
		});
    algorithms$pairs$remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
        IBlotter blotter =
            MainPTSFrame.getInstance().getSelectedBlotter((short) 8, true);
        ((IndexBlotter)blotter).menuAlgorithmsPairsRemove();
			}
		});
    algorithms$pairs$save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
        IBlotter blotter =
            MainPTSFrame.getInstance().getSelectedBlotter((short) 8, true);
        ((IndexBlotter)blotter).menuAlgorithmsPairsSave();
			}
		});
    algorithms$vwap$basket$new.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
        // The cast requires getSelectedBlotter to return a BasketBlotter for this argument. Unlike
        // the Edit listeners, there is no null check on the result.
        IBlotter blotter =
            MainPTSFrame.getInstance().getSelectedBlotter((short) 1, true);
        ((BasketBlotter)blotter).menuAlgorithmsVwapBasketNew();
			}
		});
    algorithms$vwap$basket$edit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
        IBlotter blotter =
            MainPTSFrame.getInstance().getSelectedBlotter((short) 1, true);
				((BasketBlotter)blotter).menuAlgorithmsVwapBasketEdit();
			}
		});
    algorithms$vwap$basket$set.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
        IBlotter blotter =
            MainPTSFrame.getInstance().getSelectedBlotter((short) 1, true);
        ((BasketBlotter)blotter).menuAlgorithmsVwapBasketSet();
			}
		});
    algorithms$vwap$basket$add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
        IBlotter blotter =
            MainPTSFrame.getInstance().getSelectedBlotter((short) 1, true);
        ((BasketBlotter)blotter).menuAlgorithmsVwapBasketAdd();
			}
		});
    algorithms$vwap$basket$remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
        IBlotter blotter =
            MainPTSFrame.getInstance().getSelectedBlotter((short) 1, true);
        ((BasketBlotter)blotter).menuAlgorithmsVwapBasketRemove();
			}
		});
    algorithms$vwap$order_strategy$new.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MainPTSFrame.getInstance().menuAlgorithmsVwapOrder_StrategyNew();
			}
		});
    algorithms$vwap$order_strategy$edit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MainPTSFrame.getInstance().menuAlgorithmsVwapOrder_StrategyEdit();
			}
		});
      // Attached only when the customize item was created, in line with its GUI setting.
      if(algorithms$customize != null) {
        algorithms$customize.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
            MainPTSFrame.getInstance().menuAlgorithmsCustomize();
          }
        });
      }
    /*
     *  Window Menu Listeners
     */
		window$basket_view.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MainPTSFrame.getInstance().menuWindowBasket_View();
			}
		});
    if(window$index_view != null) {
      window$index_view.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          MainPTSFrame.getInstance().menuWindowIndex_View();
        }
      });
    }
    window$preferences.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MainPTSFrame.getInstance().menuWindowPreferences();
      }
    });

    /*
     *  Data Menu Listeners
     */
    data$reports$summary.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
        IBlotter b = MainMenuBar.this.blotter;
        if (b != null) {
          b.createSummaryReport();
        }
			}
		});

    data$reports$execution.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IBlotter b = MainMenuBar.this.blotter;
				if (b != null) {
					b.createExecutionReport();
        }
			}
		});

    if(help$system$end_of_day != null ) {
      help$system$end_of_day.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          HelpMenuMediator.getInstance().menuHelpSystemEnd_Of_Day();
        }
      });
    }

    help$system$restore_msgs.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        HelpMenuMediator.getInstance().menuHelpSystemRestore_Msgs();
      }
    });

    if(help$system$edit_sequence_nums != null ) {
      help$system$edit_sequence_nums.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          HelpMenuMediator.getInstance().menuHelpSystemEdit_Sequence_Nums();
        }
      });
    }

    help$system$persist_cache.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        HelpMenuMediator.getInstance().menuHelpSystemPersist_Cache();
      }
    });

    if(help$system$quote_service != null ) {

      help$system$quote_service$start.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          MainPTSFrame.getInstance().menuDataStartQuoteService();
        }
      });

      help$system$quote_service$stop.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          MainPTSFrame.getInstance().menuDataStopQuoteService();
        }
      });

      help$system$quote_service$refresh.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          MainPTSFrame.getInstance().menuDataRefreshQuoteService();
        }
      });
    }

    if(help$system$custom_column_profiler != null ) {
      help$system$custom_column_profiler.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ProfileData.getInstance().showSettingsDialog();
        }
      });
    }

    if(help$system$speed_tests != null ) {
      help$system$speed_tests.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          NetworkUtilDialog.displayGUI();
        }
      });
    }

    if(help$system$test_harness != null ) {
      help$system$test_harness.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          TestHarnessRunner.getInstance();
        }
      });
    }

    if(help$system$logs_extract != null ) {
      help$system$logs_extract.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          FilesExtractorDialog.displayGUI();
        }
      });
    }

    if(help$system$classLookup != null) {
      // A new LookupClass is created and started on every click.
      help$system$classLookup.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    LookupClass lc = new LookupClass();
                    lc.start();
                  }
        });
    }

    if(help$doc_center != null ) {
      help$doc_center.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          HelpMenuMediator.getInstance().menuHelpDocCenter();
        }
      });
    }

    if(help$changepassword != null ) {
      help$changepassword.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Log.info("MainMenuBar", "actionPerformed", "change password actionPerformed entered");
          HelpMenuMediator.getInstance().menuHelpChangePassword();
        }
      });
    }

    help$about.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        HelpMenuMediator.getInstance().menuHelpAbout();
      }
    });

    help$system$log_level$emergency.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Log.alert(MainMenuBar.class.getName(), "actionPerformed(ActionEvent e)","changing Log Level to EMERGENCY level");
        Log.setLogLevel(LogLevel.EMERGENCY);
      }
    });

    help$system$log_level$alert.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Log.setLogLevel(LogLevel.ALERT);
          Log.alert(MainMenuBar.class.getName(), "actionPerformed(ActionEvent e)","changed Log Level to ALERT level");
        }
      });

    help$system$log_level$critical.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Log.setLogLevel(LogLevel.CRITICAL);
          Log.alert(MainMenuBar.class.getName(), "actionPerformed(ActionEvent e)","changed Log Level to CRITICAL level");
      }
    });

    help$system$log_level$error.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Log.setLogLevel(LogLevel.ERROR);
          Log.alert(MainMenuBar.class.getName(), "actionPerformed(ActionEvent e)","changed Log Level to ERROR level");
      }
    });
    help$system$log_level$warning.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            Log.setLogLevel(LogLevel.WARNING);
            Log.alert(MainMenuBar.class.getName(), "actionPerformed(ActionEvent e)","changed Log Level to WARNING level");
          }
        });

    help$system$log_level$notice.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            Log.setLogLevel(LogLevel.NOTICE);
            Log.alert(MainMenuBar.class.getName(), "actionPerformed(ActionEvent e)","changed Log Level to NOTICE level");
        }
      });

    help$system$log_level$info.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Log.setLogLevel(LogLevel.INFO);
          Log.alert(MainMenuBar.class.getName(), "actionPerformed(ActionEvent e)","changed Log Level to INFO level");
      }
    });

    help$system$log_level$debug.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Log.setLogLevel(LogLevel.DEBUG);
          Log.alert(MainMenuBar.class.getName(), "actionPerformed(ActionEvent e)","changed Log Level to DEBUG level");
      }
    });
  }

  /**
   * Method to disable menu items for features that are not supported
   *  or are disabled based on a client
   */
  private void disableUnsupportedItems() {

    /*
     *  View Menu unsupported items
     */
    view$show_all$available_crosses.setEnabled(false);
    // The crosses items stay disabled. setBlotter never re-enables them.
    view$show_all$executed_crosses.setEnabled(false);

    /*
     *  Data Menu items
     */
    if(!PropertyFile.getInstance().isBasketServerMode_MULTIUSER() && data$validator != null) {
      data$validator.setEnabled(false);
    }
  }

	/**
	 * Method returns whether or not the toolbar was checked as active.  Method should be used
	 * if menu toolbar items are changed public so that this instance can be updated accordingly
	 * whenever the toolbar visibility is changed.
	 */
	public boolean isViewToolbarSelected() {
		// Reports the check box state, which starts as true. It does not query the toolbar itself.
		return view$toolbar.isSelected();
	}

	/**
	 * Method should be used if menu toolbar items are changed public so that this instance 
	 * can be updated accordingly whenever the toolbar visibility is changed.
	 */
	public void setViewToolbarSelected(boolean selected) {
		// Changes only the check mark. No action listener fires, so menuViewToolbar is not called.
		view$toolbar.setSelected(selected);
	}

	/**
	 *   Method clears the currently selected blotter and disables the
	 *  blotter-specific menu items.
	 */
	public void clearBlotter() {
		// Disables every blotter-dependent item that setBlotter handles.
		setBlotter(null);
	}
	
  /**
   * Method updates the current blotter used for all commands and actions in this menu object.
   *
   * @param blotter Blotter that is the focus of this menu object.
   */
    public void setBlotter(IBlotter blotter) {
        // Every listener that goes through the blotter field acts on this reference. Null means no
        // blotter is active, and the items switched below are disabled.
        this.blotter = blotter;
      final boolean isBlNotNull = (blotter != null);
      // Each item is enabled only when there is a blotter and it reports support for the feature.
      // The && short-circuits, so no is...Supported() call is made on a null blotter.
      this.file$save.setEnabled(isBlNotNull && blotter.isSaveSupported());
      this.file$print.setEnabled(isBlNotNull && blotter.isPrintSupported());

      this.edit$copy.setEnabled(isBlNotNull && blotter.isCopySupported());
      this.edit$delete.setEnabled(isBlNotNull && blotter.isDeleteSupported());
      this.edit$select_all.setEnabled(isBlNotNull && blotter.isSelectAllSupported());
      this.edit$invert_selection.setEnabled(isBlNotNull && blotter.isInvertSelectionSupported());
      if(this.edit$columns != null) {
        this.edit$columns.setEnabled(isBlNotNull && blotter.isCustomColumnsSupported());
      }
      this.edit$filters.setEnabled(isBlNotNull && blotter.isFiltersSupported());
    this.edit$sorting_and_grouping.setEnabled(isBlNotNull && blotter.isSortingAndGroupingSupported());
      this.edit$layouts.setEnabled(isBlNotNull && blotter.isLayoutsSupported());

      this.actions$wave.setEnabled(isBlNotNull && blotter.isCreateWaveSupported());
      this.actions$cancel.setEnabled(isBlNotNull && blotter.isCancelSupported());
      this.actions$replace.setEnabled(isBlNotNull && blotter.isReplaceSupported());

      this.data$reports$summary.setEnabled(isBlNotNull && blotter.isSummaryReportSupported());
      this.data$reports$execution.setEnabled(isBlNotNull && blotter.isExecutionReportSupported());
    }

  //==========================================================================
  // Inner Classes
  //==========================================================================

  private class DFListener extends DesktopFrameAdapter {

    public DFListener() {
      super();
    }

    /**
     * Method adds a menu item for this frame if it did not already exist.
     *
     * @param dfe DesktopFrameEvent defining frame that is to get a menu item.
     */
    public void desktopFrameShown(DesktopFrameEvent dfe) {
      final JInternalFrame frame = dfe.getInternalFrame();

      // addMenuItem reuses an existing entry, so a frame shown again keeps its item unless it was
      // hidden in between.
      addMenuItem(frame);
    }

    /**
     * Method removes a menu item from the window.
     *
     * @param dfe DesktopFrameEvent defining frame whose menu item is to be removed.
     */
    public void desktopFrameHidden(DesktopFrameEvent dfe) {
      final JInternalFrame frame = dfe.getInternalFrame();

      // Hiding drops the map entry as well, so a frame shown again gets a new item.
      removeMenuItem(frame);
    }

    /**
     * Method changes a frame menu item to activated and assigns this component handler and
     * blotter component to the activated frame.
     */
    public void desktopFrameActivated(DesktopFrameEvent dfe) {
      final JInternalFrame frame = dfe.getInternalFrame();

      // Marks this frame's check box. Deactivation unmarks it, so only the active frame shows as
      // checked.
      selectMenuItem(frame, true);

      final Container contentPane = frame.getContentPane();
      // Only a frame whose content pane itself implements IBlotter drives the blotter-specific
      // items. Any other frame disables them.
      if(contentPane instanceof IBlotter) {
        setBlotter((IBlotter)contentPane);
      } else {
        clearBlotter();
      }
    }

    /**
     * Method deselects a menu item for the window.
     *
     * @param dfe DesktopFrameEvent defining frame whose menu item is to be deselected.
     */
    public void desktopFrameDeactivated(DesktopFrameEvent dfe) {
      final JInternalFrame frame = dfe.getInternalFrame();

      selectMenuItem(frame, false);
			// The blotter is cleared on every deactivation, so the items stay disabled until the
			// next activated frame supplies one. If an activation arrived before the previous
			// frame's deactivation, the blotter would end up null.
			clearBlotter();
    }
  }

  /**
   *  This class is an enhancement to the JMenu for the window menu.  This menu is dynamic
   *  in that the objects held within and displayed change during the life of the
   *  application.
   */
  private static class WindowMenu extends JMenu {

    //========================================================================
    // Attributes
    //========================================================================
    private final Set<JMenuItem> WINDOW_MENU_ITEM_SET =
        new HashSet<JMenuItem>();

    /**
     * One shared separator instance, so every add and remove refers to the same component.
     */
    private JSeparator separator = new JPopupMenu.Separator();

    //========================================================================
    // Constructor
    //========================================================================
    public WindowMenu() {

      // default initialization
    }

    //========================================================================
    // Public Methods
    //========================================================================

    /**
     * This method inserts the window menu item into the list of things that should
     * eventually appear on the window menu.  The separator is added with the first add.
     *
     * @param menuItem - The object that you want inserted into the menu
     * @return JMenuItem - The menu item that was added.
     */
    public JMenuItem addWindowMenuItem(JMenuItem menuItem) {
      /*
       *  Only have the separator show up if there is at least one window displayed.
       */
      if (WINDOW_MENU_ITEM_SET.size() == 0) {
        // The separator goes in just before the first frame item, so it appears only when at least
        // one frame is listed.
        add(separator);
      }

      WINDOW_MENU_ITEM_SET.add(menuItem);

      return add(menuItem);
    }

    /**
     * This method removes the window menu item if it did exist.
     *
     * @param menuItem - The object that you want removed.
     * @return boolean - Returns true if successful remove or false for failure.
     */
    public boolean removeWindowMenuItem(JMenuItem menuItem) {
      // Only items added through addWindowMenuItem are removed. The fixed Window items are never
      // taken out here.
      if (WINDOW_MENU_ITEM_SET.remove(menuItem)) {
        remove(menuItem);

        /*
         *  If the size is zero after removing.  No more menu items remain.  We should
         *  remove the separator from the list as well.
         */
        if (WINDOW_MENU_ITEM_SET.size() == 0) {
          // With the last frame item gone, the separator is removed so the menu does not end in
          // one.
          remove(separator);
        }

        return true;
      } else {
        return false;
      }
    }

    /**
     *  This method clears out all of the menu items representing windows from the menu.
     */
    public void clearWindowMenuItems() {
      final Iterator<JMenuItem> menuItemIter =
        WINDOW_MENU_ITEM_SET.iterator();

      while (menuItemIter.hasNext()) {
        final JMenuItem menuItem = menuItemIter.next();

        remove(menuItem);
      }
      WINDOW_MENU_ITEM_SET.clear();

      // Removing the separator when it is not in the menu leaves the menu unchanged.
      remove(separator);
    }
  }

/**
 * Method returns a reference to view menu.
 */
  public JMenu getViewMenu() {
    // Returns the View menu itself, so items added to it by a caller appear on the bar.
    return view;
  }
}
