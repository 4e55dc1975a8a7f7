/*
 * Builds the application's single Swing menu bar and routes each menu choice to the code that
 * handles it. A lazily created singleton makes every menu and item through one shared
 * ComponentSettings instance. If the MENUBAR property asks for it, the constructor adds a logo and
 * custom painting for the top-level menus. It then nests the items into menus and sets icons,
 * mnemonics, keyboard accelerators and action listeners, and finally disables some items
 * permanently. Listeners call MainPTSFrame, HelpMenuMediator, static viewers, or the IBlotter last
 * passed to setBlotter, which also turns the blotter-dependent items on or off by settings key. A
 * few items depend on the property file or on the quote adapter, and the code that touches them
 * checks for null first.
 */
package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.ChartViewer;
import com.brirador.neuron.gui.DiagnosticLogViewer;
import com.brirador.neuron.gui.HelpMenuMediator;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.Level2QuoteViewer;
import com.brirador.neuron.gui.LogViewer;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.neuron.gui.TestHarnessRunner;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.reports.dptr.DptrConfigPanel;
import com.brirador.utils.reports.oats.OatsConfigPanel;
import com.jgoodies.plaf.common.ExtBasicMenuUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.plaf.ComponentUI;

/**
 * This class builds the main menubar.
 */
public final class MainMenuBar {
    /** Singleton. */
    private static volatile MainMenuBar singleton;

    /** The menubar. */
    private volatile JMenuBar menuBar;

    /** The active blotter. */
    private IBlotter blotter;

    /**
     * Creates the menu components and tracks their enabled state.
     */
    private ComponentSettings settings = ComponentSettings.getInstance("main");
    /**
     * Used only by loadIcon, which passes it an image name and the menu item that should show the
     * image; assignIcons makes every such call while the constructor runs.
     */
    private ButtonIconLoader iconLoader;

    // menu items
    private JMenu file;
    /**
     * Each field is named after the settings key it is created from, with '$' in place of '.', so
     * file$import$basket comes from "file.import.basket". Keeping every component in a field lets
     * the later steps nest, decorate and wire the same object.
     */
    private JMenuItem file$new_basket;
    private JMenuItem file$open;
    private JMenuItem file$save;
    private JMenuItem file$print;
    /**
     * A submenu, not a plain item; assembleMenuObjects nests the basket and positions import items
     * inside it.
     */
    private JMenu file$import;
    private JMenuItem file$import$basket;
    private JMenuItem file$import$positions;
    private JMenuItem file$exit;

    /**
     * Edit items act on the current blotter, and setBlotter enables or disables all of them except
     * Views by what that blotter supports.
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

    /**
     * The View menu holds the basket, index, tickets, show-all and logs submenus, plus direct
     * items and the toolbar check box.
     */
    private JMenu view;
    private JMenu view$basket;
    private JMenuItem view$basket$blotter;
    private JMenuItem view$basket$waves;
    private JMenuItem view$basket$detail;
    private JMenuItem view$basket$wave_detail;
    private JMenu view$index;
    private JMenuItem view$index$blotter;
    private JMenuItem view$index$waves;
    private JMenuItem view$index$detail;
    private JMenuItem view$index$wave_detail;
    private JMenuItem view$positions;
    private JMenuItem view$allocations;
    private JMenuItem view$indications;
    private JMenuItem view$quotes;
    /**
     * Always created, but attached to the View menu only when the quote adapter reports level 2
     * data, so it may exist without being visible.
     */
    private JMenuItem view$level2;
    private JMenu view$tickets;
    private JMenuItem view$tickets$outgoing;
    private JMenuItem view$tickets$incoming;
    private JMenuItem view$tickets$staged;
    private JMenuItem view$tickets$activity;
    private JMenuItem view$order_entry;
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
    private JMenu view$logs;
    private JMenuItem view$logs$algorithm;
    private JMenuItem view$logs$fix;
    /**
     * A check box item rather than a plain item; isViewToolbarSelected reads its checked state.
     */
    private JCheckBoxMenuItem view$toolbar;

    /**
     * Wave, cancel, replace and allocate each get two listeners, one for the blotter and one for
     * the frame; order gets only the frame listener.
     */
    private JMenu actions;
    private JMenuItem actions$wave;
    private JMenuItem actions$order;
    private JMenuItem actions$cancel;
    private JMenuItem actions$replace;
    private JMenuItem actions$allocate;

    /**
     * Nested three levels deep: algorithms, then pairs or vwap, then the load, basket or
     * order-strategy submenus.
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
    private JMenuItem algorithms$long_short_rebalance;
    private JMenuItem algorithms$customize;

    /**
     * Window items call the frame; basket and index views also get Ctrl+B and Ctrl+I.
     */
    private JMenu window;
    private JMenuItem window$basket_view;
    private JMenuItem window$index_view;
    private JMenuItem window$preferences;

    /**
     * Data mixes blotter-dependent reports (summary, execution) with dialogs that work on all
     * baskets and with archival actions on the frame.
     */
    private JMenu data;
    private JMenu data$reports;
    private JMenuItem data$reports$summary;
    private JMenuItem data$reports$execution;
    private JMenuItem data$reports$dptr;
    private JMenuItem data$reports$oats;
    private JMenuItem data$reports$customize;
    private JMenuItem data$charts;
    private JMenuItem data$alerts;
    private JMenu data$archival;
    private JMenuItem data$archival$archive_tradeable;
    private JMenuItem data$archival$archive_index;
    private JMenuItem data$archival$unarchive_tradeable;
    private JMenuItem data$archival$unarchive_index;
    private JMenuItem data$validator;

    /**
     * Help holds a system submenu of maintenance actions and quote-service controls, followed by
     * documentation and about items.
     */
    private JMenu help;
    private JMenu help$system;
    private JMenuItem help$system$end_of_day;
    private JMenuItem help$system$restore_msgs;
    private JMenuItem help$system$edit_sequence_nums;
    private JMenuItem help$system$persist_cache;
    private JMenuItem help$system$diagnostics;
    private JMenu help$system$quote_service;
    private JMenuItem help$system$quote_service$start;
    private JMenuItem help$system$quote_service$stop;
    /**
     * These two stay null unless createMenuObjects finds multi-user basket server mode with
     * testing on; every later use checks for null.
     */
    private JMenuItem help$system$network_test;
    private JMenuItem help$system$test_harness;
    private JMenuItem help$api_documentation;
    private JMenuItem help$tutorial;
    private JMenuItem help$faq;
    private JMenuItem help$java_reference;
    private JMenuItem help$whats_new;
    private JMenuItem help$about;

    /**
     * Access the MainMenuBar instance.
     * 
     * @return MainMenuBar the singleton instance.
     */
    public static MainMenuBar getInstance() {
	// Double-checked locking: the unsynchronized null test avoids taking the lock after the first
	// build, and the volatile field keeps other threads from seeing a half-built instance.
	if (singleton == null) {
	    // Locking on the class object means that when several threads arrive before the first
	    // build, only one of them runs the constructor.
	    synchronized (MainMenuBar.class) {
		if (singleton == null) {
		    // The constructor declares Throwable, so any failure while building the menus comes
		    // back wrapped in a RuntimeException. The field is then still null, and the next call
		    // tries the whole build again.
		    try {
			singleton = new MainMenuBar();
		    } catch (Throwable e) {
			throw new RuntimeException(e);
		    }
		}
	    }
	}
	return singleton;
    }

    /**
     * Constructor for MainMenuBar.
     */
    private MainMenuBar() throws Throwable {
	// Must run first: it creates menuBar and every component that the later steps add to, decorate
	// or wire.
	createMenuObjects();

	/**
	 * If we are supposed to show a logo in this menubar, do so.
	 */
	if ("LOGO".equals(PropertyFile.getInstance().getProperty("MENUBAR"))) {
	    // The label is added before assembleMenuObjects adds File, so the logo sits at the left
	    // end, ahead of every menu.
	    Component component = new JLabel(ImageLoader.loadIcon("menubar_logo.gif"));
	    menuBar.add(component);
	    // The bar's colors come from TableColorChooser's two blue constants, and
	    // createTopLevelMenu gives the top-level menus matching text and selection colors.
	    menuBar.setBackground(TableColorChooser.ALDAVIO_BLUE);
	    menuBar.setForeground(TableColorChooser.ALDAVIO_LIGHT_BLUE);
	}

	// Nesting happens before decoration; icons, mnemonics and accelerators are set on the same
	// objects whether or not they have been attached.
	assembleMenuObjects();
	assignIcons();
	assignMnemonics();
	assignAccelerators();
	assignMenuListeners();
	// Runs last, after every component exists and is registered with settings, so the disabled
	// state is applied to the finished items.
	disableUnsupportedItems();
    }

    /**
     * Access the menubar.
     */
    public JMenuBar getMenuBar() {
	// Returns the bar built by the constructor; callers place it in their window themselves.
	return menuBar;
    }

    /**
     * Create a top-level menu.
     */
    private JMenu createTopLevelMenu(String key) {
	// Checks the MENUBAR property again for every top-level menu. With "LOGO" set, the menu gets
	// the light blue text and a MyMenuUI, so a selected title paints over the dark bar the same
	// way across all the top-level menus.
	JMenu menu = createMenu(key);
	if ("LOGO".equals(PropertyFile.getInstance().getProperty("MENUBAR"))) {
	    menu.setForeground(TableColorChooser.ALDAVIO_LIGHT_BLUE);
	    // MyMenuUI casts the component to JMenu, which holds here because it is installed only on
	    // menus made by this method.
	    menu.setUI(new MyMenuUI());
	}
	return menu;
    }

    private JMenu createMenu(String key) {
	// Every component comes from the "main" settings instance, so the later calls to
	// enableComponent and permanentlyDisableComponent can find it by key.
	return settings.createMenu(key);
    }

    private JMenuItem createMenuItem(String key) {
	return settings.createMenuItem(key);
    }

    private JCheckBoxMenuItem createCheckBoxMenuItem(String key, boolean flag) {
	// The flag goes to settings unchanged; the toolbar item is the only caller and passes true.
	return settings.createCheckBoxMenuItem(key, flag);
    }

    private void createMenuObjects() {
	// A new, empty bar. The constructor's logo step and assembleMenuObjects both depend on it
	// being set here.
	menuBar = new JMenuBar();

	// Top-level menus go through createTopLevelMenu to get the logo styling; nested menus and
	// items use the plain factories.
	file = createTopLevelMenu("file");
	file$new_basket = createMenuItem("file.new_basket");
	file$open = createMenuItem("file.open");
	file$save = createMenuItem("file.save");
	file$print = createMenuItem("file.print");

	file$import = createMenu("file.import");
	file$import$basket = createMenuItem("file.import.basket");
	file$import$positions = createMenuItem("file.import.positions");

	file$exit = createMenuItem("file.exit");

	edit = createTopLevelMenu("edit");
	edit$copy = createMenuItem("edit.copy");
	edit$delete = createMenuItem("edit.delete");
	edit$select_all = createMenuItem("edit.select_all");
	edit$invert_selection = createMenuItem("edit.invert_selection");
	edit$columns = createMenuItem("edit.columns");
	edit$filters = createMenuItem("edit.filters");
	edit$sorting_and_grouping = createMenuItem("edit.sorting_and_grouping");
	edit$layouts = createMenuItem("edit.layouts");
	edit$views = createMenuItem("edit.views");

	view = createTopLevelMenu("view");
	view$basket = createMenu("view.basket");
	view$basket$blotter = createMenuItem("view.basket.blotter");
	view$basket$waves = createMenuItem("view.basket.waves");
	view$basket$detail = createMenuItem("view.basket.detail");
	view$basket$wave_detail = createMenuItem("view.basket.wave_detail");
	view$index = createMenu("view.index");
	view$index$blotter = createMenuItem("view.index.blotter");
	view$index$waves = createMenuItem("view.index.waves");
	view$index$detail = createMenuItem("view.index.detail");
	view$index$wave_detail = createMenuItem("view.index.wave_detail");
	view$tickets = createMenu("view.tickets");
	view$tickets$outgoing = createMenuItem("view.tickets.outgoing");
	view$tickets$incoming = createMenuItem("view.tickets.incoming");
	view$tickets$staged = createMenuItem("view.tickets.staged");
	view$tickets$activity = createMenuItem("view.tickets.activity");
	view$order_entry = createMenuItem("view.order_entry");
	view$positions = createMenuItem("view.positions");
	view$allocations = createMenuItem("view.allocations");
	view$indications = createMenuItem("view.indications");
	view$quotes = createMenuItem("view.quotes");
	view$level2 = createMenuItem("view.level2");

	view$show_all = createMenu("view.show_all");
	view$show_all$waves = createMenuItem("view.show_all.waves");
	view$show_all$baskets_in_detail = createMenuItem("view.show_all.baskets_in_detail");
	view$show_all$waves_in_detail = createMenuItem("view.show_all.waves_in_detail");
	view$show_all$index_waves = createMenuItem("view.show_all.index_waves");
	view$show_all$indices_in_detail = createMenuItem("view.show_all.indices_in_detail");
	view$show_all$index_waves_in_detail = createMenuItem("view.show_all.index_waves_in_detail");
	view$show_all$available_crosses = createMenuItem("view.show_all.available_crosses");
	view$show_all$executed_crosses = createMenuItem("view.show_all.executed_crosses");
	view$critical_messages = createMenuItem("view.critical_messages");
	view$connection_status = createMenuItem("view.connection_status");
	view$logs = createMenu("view.logs");
	view$logs$algorithm = createMenuItem("view.logs.algorithm");
	view$logs$fix = createMenuItem("view.logs.fix");

	// The only check box item; its second argument is true.
	view$toolbar = createCheckBoxMenuItem("view.toolbar", true);

	actions = createTopLevelMenu("actions");
	actions$wave = createMenuItem("actions.wave");
	actions$order = createMenuItem("actions.order");
	actions$cancel = createMenuItem("actions.cancel");
	actions$replace = createMenuItem("actions.replace");
	actions$allocate = createMenuItem("actions.allocate");

	algorithms = createTopLevelMenu("algorithms");
	algorithms$pairs = createMenu("algorithms.pairs");
	algorithms$pairs$load = createMenu("algorithms.pairs.load");
	algorithms$pairs$load$pair = createMenuItem("algorithms.pairs.load.pair");
	algorithms$pairs$load$pairs = createMenuItem("algorithms.pairs.load.pairs");
	algorithms$pairs$edit = createMenuItem("algorithms.pairs.edit");
	algorithms$pairs$add = createMenuItem("algorithms.pairs.add");
	algorithms$pairs$remove = createMenuItem("algorithms.pairs.remove");
	algorithms$pairs$save = createMenuItem("algorithms.pairs.save");

	algorithms$vwap = createMenu("algorithms.vwap");
	algorithms$vwap$basket = createMenu("algorithms.vwap.basket");
	algorithms$vwap$basket$new = createMenuItem("algorithms.vwap.basket.new");
	algorithms$vwap$basket$edit = createMenuItem("algorithms.vwap.basket.edit");
	algorithms$vwap$basket$set = createMenuItem("algorithms.vwap.basket.set");
	algorithms$vwap$basket$add = createMenuItem("algorithms.vwap.basket.add");
	algorithms$vwap$basket$remove = createMenuItem("algorithms.vwap.basket.remove");
	algorithms$vwap$order_strategy = createMenu("algorithms.vwap.order_strategy");
	algorithms$vwap$order_strategy$new = createMenuItem("algorithms.vwap.order_strategy.new");
	algorithms$vwap$order_strategy$edit = createMenuItem("algorithms.vwap.order_strategy.edit");

	algorithms$long_short_rebalance = createMenuItem("algorithms.long_short_rebalance");
	algorithms$customize = createMenuItem("algorithms.customize");

	window = createTopLevelMenu("window");
	window$basket_view = createMenuItem("window.basket_view");
	window$index_view = createMenuItem("window.index_view");
	window$preferences = createMenuItem("window.preferences");

	data = createTopLevelMenu("data");
	data$reports = createMenu("data.reports");
	data$reports$summary = createMenuItem("data.reports.summary");
	data$reports$execution = createMenuItem("data.reports.execution");
	data$reports$dptr = createMenuItem("data.reports.dptr");
	data$reports$oats = createMenuItem("data.reports.oats");
	data$reports$customize = createMenuItem("data.reports.customize");
	data$charts = createMenuItem("data.charts");
	data$alerts = createMenuItem("data.alerts");
	data$archival = createMenu("data.archival");
	data$archival$archive_tradeable = createMenuItem("data.archival.archive_tradeable");
	data$archival$archive_index = createMenuItem("data.archival.archive_index");
	data$archival$unarchive_tradeable = createMenuItem("data.archival.unarchive_tradeable");
	data$archival$unarchive_index = createMenuItem("data.archival.unarchive_index");
	data$validator = createMenuItem("data.validator");

	help = createTopLevelMenu("help");
	help$system = createMenu("help.system");
	help$system$end_of_day = createMenuItem("help.system.end_of_day");
	help$system$restore_msgs = createMenuItem("help.system.restore_msgs");
	help$system$edit_sequence_nums = createMenuItem("help.system.edit_sequence_nums");
	help$system$persist_cache = createMenuItem("help.system.persist_cache");
	help$system$diagnostics = createMenuItem("help.system.diagnostics");
	help$system$quote_service = createMenu("help.system.quote_service");
	help$system$quote_service$start = createMenuItem("help.system.quote_service.start");
	help$system$quote_service$stop = createMenuItem("help.system.quote_service.stop");
	// Both conditions must hold. In single-user mode, or with testing off, the two fields stay
	// null, and assembleMenuObjects, assignMnemonics and assignMenuListeners skip them.
	if (PropertyFile.getInstance().isBasketServerMode_MULTIUSER() && PropertyFile.getInstance().isTestingOn()) {
	    help$system$network_test = createMenuItem("help.system.network_test");
	    help$system$test_harness = createMenuItem("help.system.test_harness");
	}

	// The documentation items are created unconditionally, after the optional test items, and are
	// attached under a separator in the Help menu.
	help$api_documentation = createMenuItem("help.api_documentation");
	help$tutorial = createMenuItem("help.tutorial");
	help$faq = createMenuItem("help.faq");
	help$java_reference = createMenuItem("help.java_reference");
	help$whats_new = createMenuItem("help.whats_new");
	help$about = createMenuItem("help.about");
    }

    private void assembleMenuObjects() {
	// file
	menuBar.add(file);
	// The order of the add calls here sets the order the user sees. Separators split each menu
	// into groups, for example copy/delete, then selection, then table settings in Edit.
	file.add(file$new_basket);
	file.add(file$open);
	file.add(file$save);
	file.add(file$print);

	// Adding a JMenu to a JMenu makes a cascading submenu; its two items are added to the submenu,
	// not to File.
	file.add(file$import);
	file$import.add(file$import$basket);
	file$import.add(file$import$positions);

	file.addSeparator();
	file.add(file$exit);

	// edit
	menuBar.add(edit);
	edit.add(edit$copy);
	edit.add(edit$delete);
	edit.addSeparator();
	edit.add(edit$select_all);
	edit.add(edit$invert_selection);
	edit.addSeparator();
	edit.add(edit$columns);
	edit.add(edit$filters);
	edit.add(edit$sorting_and_grouping);
	edit.add(edit$layouts);
	edit.add(edit$views);

	// view
	menuBar.add(view);
	// Each View submenu is added to View and then filled, which keeps the blocks readable; Swing
	// lets items be added to a submenu after the submenu itself is attached.
	view.add(view$basket);
	view$basket.add(view$basket$blotter);
	view$basket.add(view$basket$waves);
	view$basket.add(view$basket$detail);
	view$basket.add(view$basket$wave_detail);
	view.add(view$index);
	view$index.add(view$index$blotter);
	view$index.add(view$index$waves);
	view$index.add(view$index$detail);
	view$index.add(view$index$wave_detail);
	view.add(view$tickets);
	view$tickets.add(view$tickets$outgoing);
	view$tickets.add(view$tickets$incoming);
	view$tickets.add(view$tickets$staged);
	view$tickets.add(view$tickets$activity);
	view.add(view$order_entry);
	view.add(view$positions);
	view.add(view$allocations);
	view.add(view$indications);
	view.add(view$quotes);

	// level 2 quotes only when the quote adapter provides them
	if (QuoteManager.getInstance().getQuoteAdapter().hasLevel2Data()) {
	    view.add(view$level2);
	}

	// The show-all submenu is split by separators into three groups: basket and wave views, index
	// views, and crosses.
	view.add(view$show_all);
	view$show_all.add(view$show_all$waves);
	view$show_all.add(view$show_all$baskets_in_detail);
	view$show_all.add(view$show_all$waves_in_detail);
	view$show_all.addSeparator();
	view$show_all.add(view$show_all$index_waves);
	view$show_all.add(view$show_all$indices_in_detail);
	view$show_all.add(view$show_all$index_waves_in_detail);
	view$show_all.addSeparator();
	view$show_all.add(view$show_all$available_crosses);
	view$show_all.add(view$show_all$executed_crosses);
	view.addSeparator();
	view.add(view$critical_messages);
	view.add(view$connection_status);
	view.add(view$logs);
	view$logs.add(view$logs$algorithm);
	view$logs.add(view$logs$fix);

	// The toolbar check box is the last View entry, below logs.
	view.add(view$toolbar);

	// actions
	menuBar.add(actions);
	actions.add(actions$wave);
	actions.add(actions$order);
	actions.add(actions$cancel);
	actions.add(actions$replace);
	actions.add(actions$allocate);

	// algorithms
	menuBar.add(algorithms);
	// Pairs and VWAP are submenus with their own submenus; long/short rebalance and customize are
	// direct items, with customize below a separator.
	algorithms.add(algorithms$pairs);
	algorithms$pairs.add(algorithms$pairs$load);
	algorithms$pairs$load.add(algorithms$pairs$load$pair);
	algorithms$pairs$load.add(algorithms$pairs$load$pairs);
	algorithms$pairs.add(algorithms$pairs$edit);
	algorithms$pairs.add(algorithms$pairs$add);
	algorithms$pairs.add(algorithms$pairs$remove);
	algorithms$pairs.add(algorithms$pairs$save);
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
	algorithms.add(algorithms$long_short_rebalance);
	algorithms.addSeparator();
	algorithms.add(algorithms$customize);

	// window
	menuBar.add(window);
	window.add(window$basket_view);
	window.add(window$index_view);
	window.addSeparator();
	window.add(window$preferences);

	// data
	menuBar.add(data);
	// Reports is a submenu whose customize entry sits below a separator; charts, alerts, archival
	// and validator follow at the Data level.
	data.add(data$reports);
	data$reports.add(data$reports$summary);
	data$reports.add(data$reports$execution);
	data$reports.add(data$reports$dptr);
	data$reports.add(data$reports$oats);
	data$reports.addSeparator();
	data$reports.add(data$reports$customize);
	data.add(data$charts);
	data.add(data$alerts);
	data.add(data$archival);
	data$archival.add(data$archival$archive_tradeable);
	data$archival.add(data$archival$archive_index);
	data$archival.add(data$archival$unarchive_tradeable);
	data$archival.add(data$archival$unarchive_index);
	data.add(data$validator);

	// help
	menuBar.add(help);
	help.add(help$system);
	help$system.add(help$system$end_of_day);
	help$system.add(help$system$restore_msgs);
	help$system.add(help$system$edit_sequence_nums);
	help$system.add(help$system$persist_cache);
	help$system.add(help$system$diagnostics);
	help$system.add(help$system$quote_service);
	help$system$quote_service.add(help$system$quote_service$start);
	help$system$quote_service.add(help$system$quote_service$stop);
	// Mirrors the condition in createMenuObjects: the test items are attached only if they were
	// created.
	if (help$system$network_test != null) {
	    help$system.add(help$system$network_test);
	}
	if (help$system$test_harness != null) {
	    help$system.add(help$system$test_harness);
	}

	// Separators divide Help into three groups: system, documentation, and about.
	help.addSeparator();
	help.add(help$api_documentation);
	help.add(help$tutorial);
	help.add(help$faq);
	help.add(help$java_reference);
	help.add(help$whats_new);
	help.addSeparator();
	help.add(help$about);
    }

    /**
     * Load an icon onto a menu item.
     */
    private void loadIcon(String iconPath, JMenuItem menuItem) {
	// Thin wrapper so that assignIcons reads as a list of image name and item pairs.
	iconLoader.loadIcon(iconPath, menuItem);
    }

    /**
     * Assign icons to menuItems.
     */
    private void assignIcons() {
	// Only some items get icons. Image names mostly repeat the settings key, but the quote service
	// items use "quote_service.start.gif" and "quote_service.stop.gif", and view$level2 uses
	// "data.level2.gif".
	loadIcon("actions.allocate.gif", actions$allocate);
	loadIcon("actions.cancel.gif", actions$cancel);
	loadIcon("actions.order.gif", actions$order);
	loadIcon("actions.replace.gif", actions$replace);
	loadIcon("actions.wave.gif", actions$wave);
	loadIcon("algorithms.customize.gif", algorithms$customize);
	loadIcon("data.alerts.gif", data$alerts);
	loadIcon("data.charts.gif", data$charts);
	loadIcon("quote_service.start.gif", help$system$quote_service$start);
	loadIcon("quote_service.stop.gif", help$system$quote_service$stop);
	loadIcon("data.reports.customize.gif", data$reports$customize);
	loadIcon("edit.columns.gif", edit$columns);
	loadIcon("edit.copy.gif", edit$copy);
	loadIcon("edit.delete.gif", edit$delete);
	loadIcon("edit.filters.gif", edit$filters);
	loadIcon("edit.layouts.gif", edit$layouts);
	loadIcon("edit.sorting_and_grouping.gif", edit$sorting_and_grouping);
	loadIcon("edit.views.gif", edit$views);
	loadIcon("file.import.basket.gif", file$import$basket);
	loadIcon("file.import.positions.gif", file$import$positions);
	loadIcon("file.new_basket.gif", file$new_basket);
	loadIcon("file.print.gif", file$print);
	loadIcon("file.open.gif", file$open);
	loadIcon("file.save.gif", file$save);
	loadIcon("help.api_documentation.gif", help$api_documentation);
	loadIcon("help.java_reference.gif", help$java_reference);
	loadIcon("help.faq.gif", help$faq);
	loadIcon("help.system.diagnostics.gif", help$system$diagnostics);
	loadIcon("help.system.end_of_day.gif", help$system$end_of_day);
	loadIcon("view.connection_status.gif", view$connection_status);
	loadIcon("view.critical_messages.gif", view$critical_messages);
	loadIcon("view.logs.gif", view$logs);
	// The level 2 item gets its icon even when assembleMenuObjects left it out of the View menu.
	loadIcon("data.level2.gif", view$level2);
    }

    /**
     * Assign mnemonics to menuItems.
     */
    private void assignMnemonics() {
	// file
	file.setMnemonic('F');
	// A mnemonic is the underlined letter used to pick an item by keyboard while its menu is open.
	// Letters repeat across nesting levels, for example 'B' on the View basket submenu and again
	// on its blotter item.
	file$new_basket.setMnemonic('N');
	file$open.setMnemonic('O');
	file$save.setMnemonic('S');
	file$print.setMnemonic('P');

	file$import.setMnemonic('I');
	file$import$basket.setMnemonic('B');
	file$import$positions.setMnemonic('P');

	file$exit.setMnemonic('X');

	// edit
	edit.setMnemonic('E');
	edit$copy.setMnemonic('C');
	edit$delete.setMnemonic('D');
	edit$select_all.setMnemonic('A');
	edit$invert_selection.setMnemonic('I');
	edit$columns.setMnemonic('M');
	edit$filters.setMnemonic('F');
	edit$sorting_and_grouping.setMnemonic('G');
	edit$layouts.setMnemonic('L');
	edit$views.setMnemonic('V');

	// view
	view.setMnemonic('V');
	view$basket.setMnemonic('B');
	view$basket$blotter.setMnemonic('B');
	view$basket$waves.setMnemonic('W');
	view$basket$detail.setMnemonic('D');
	// 'A' rather than 'W' or 'D', because the basket submenu already uses those letters for waves
	// and detail.
	view$basket$wave_detail.setMnemonic('A');
	view$index.setMnemonic('I');
	view$index$blotter.setMnemonic('B');
	view$index$waves.setMnemonic('W');
	view$index$detail.setMnemonic('D');
	view$index$wave_detail.setMnemonic('A');
	view$tickets.setMnemonic('T');
	view$tickets$outgoing.setMnemonic('O');
	view$tickets$incoming.setMnemonic('I');
	view$tickets$staged.setMnemonic('S');
	view$tickets$activity.setMnemonic('A');
	view$order_entry.setMnemonic('O');
	view$positions.setMnemonic('P');
	view$allocations.setMnemonic('A');
	view$indications.setMnemonic('N');
	view$quotes.setMnemonic('Q');
	// Set even when the level 2 item is not attached, since the item always exists.
	view$level2.setMnemonic('L');

	view$show_all.setMnemonic('S');
	view$show_all$waves.setMnemonic('W');
	view$show_all$baskets_in_detail.setMnemonic('B');
	view$show_all$waves_in_detail.setMnemonic('D');
	view$show_all$index_waves.setMnemonic('N');
	view$show_all$indices_in_detail.setMnemonic('I');
	// 'E' for index waves in detail, because 'I', 'N' and 'W' are already taken in the show-all
	// submenu.
	view$show_all$index_waves_in_detail.setMnemonic('E');
	view$show_all$available_crosses.setMnemonic('A');
	view$show_all$executed_crosses.setMnemonic('X');

	view$critical_messages.setMnemonic('M');
	view$connection_status.setMnemonic('S');
	view$logs.setMnemonic('L');
	view$logs$algorithm.setMnemonic('A');
	view$logs$fix.setMnemonic('F');
	view$toolbar.setMnemonic('T');

	// actions
	actions.setMnemonic('A');
	actions$wave.setMnemonic('W');
	actions$order.setMnemonic('O');
	actions$cancel.setMnemonic('C');
	actions$replace.setMnemonic('R');
	actions$allocate.setMnemonic('A');

	// algorithms
	algorithms.setMnemonic('L');
	algorithms$pairs.setMnemonic('P');

	algorithms$pairs$load.setMnemonic('L');
	algorithms$pairs$load$pair.setMnemonic('P');
	algorithms$pairs$load$pairs.setMnemonic('S');
	algorithms$pairs$edit.setMnemonic('E');
	algorithms$pairs$add.setMnemonic('A');
	algorithms$pairs$remove.setMnemonic('R');
	algorithms$pairs$save.setMnemonic('S');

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

	algorithms$long_short_rebalance.setMnemonic('L');
	algorithms$customize.setMnemonic('C');

	// window
	window.setMnemonic('W');
	window$basket_view.setMnemonic('B');
	window$index_view.setMnemonic('I');
	window$preferences.setMnemonic('P');

	// data
	data.setMnemonic('D');
	data$reports.setMnemonic('R');
	data$reports$summary.setMnemonic('S');
	// 'X' for execution, since 'S' goes to summary in the same submenu.
	data$reports$execution.setMnemonic('X');
	data$reports$dptr.setMnemonic('D');
	data$reports$oats.setMnemonic('O');
	data$reports$customize.setMnemonic('C');
	data$charts.setMnemonic('C');
	data$alerts.setMnemonic('A');
	data$archival.setMnemonic('V');
	data$archival$unarchive_tradeable.setMnemonic('T');
	data$validator.setMnemonic('L');

	// help
	help.setMnemonic('H');
	help$system.setMnemonic('S');
	help$system$end_of_day.setMnemonic('E');
	help$system$restore_msgs.setMnemonic('R');
	help$system$edit_sequence_nums.setMnemonic('S');
	help$system$persist_cache.setMnemonic('P');
	help$system$diagnostics.setMnemonic('D');
	help$system$quote_service.setMnemonic('Q');
	// The optional test items are null unless they were created, so the checks avoid a
	// NullPointerException here.
	if (help$system$network_test != null) {
	    help$system$network_test.setMnemonic('N');
	}
	if (help$system$test_harness != null) {
	    help$system$test_harness.setMnemonic('T');
	}

	help$api_documentation.setMnemonic('D');
	help$tutorial.setMnemonic('T');
	help$faq.setMnemonic('F');
	help$java_reference.setMnemonic('J');
	help$whats_new.setMnemonic('W');
	help$about.setMnemonic('A');
    }

    /**
     * Assign accelerators to menuItems.
     */
    private void assignAccelerators() {
	// file
	file$new_basket.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
	// Accelerators fire the item's listeners without opening the menu. ActionEvent.CTRL_MASK
	// serves as the modifier because its value matches the input event Ctrl mask that KeyStroke
	// expects.
	file$open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
	file$save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
	file$print.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));

	// edit
	edit$copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
	edit$select_all.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
	// Invert selection shares the A key with select all and is told apart by the added Shift,
	// Ctrl+Shift+A against Ctrl+A.
	edit$invert_selection.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
		ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));

	// actions
	actions$wave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
	// Order needs Shift added because Ctrl+O alone belongs to Open.
	actions$order.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
		ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
	// Cancel takes Ctrl+X.
	actions$cancel.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
	actions$replace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
	actions$allocate.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));

	// window
	window$basket_view.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK));
	window$index_view.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK));

	// system
	help$system$end_of_day.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
	// Persist cache adds Shift because Ctrl+P already belongs to print.
	help$system$persist_cache.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
		ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));

	// help
	help$api_documentation.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK));
	help$tutorial.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));
	help$java_reference.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_J, ActionEvent.CTRL_MASK));
    }

    /**
     * Assign listeners to menuItems
     */
    private void assignMenuListeners() {
	// window
	window$basket_view.addActionListener(new ActionListener() {
	    // Frame lookups happen at click time through MainPTSFrame.getInstance(), so whatever
	    // instance that returns then receives the call.
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuWindowBasket_View();
	    }
	});
	window$index_view.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuWindowIndex_View();
	    }
	});
	window$preferences.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuWindowPreferences();
	    }
	});
	// system
	help$system$end_of_day.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// System maintenance and documentation items all go through HelpMenuMediator, while the
		// quote service start and stop items, despite sitting in Help, call the frame's data-menu
		// methods.
		HelpMenuMediator.getInstance().menuHelpSystemEnd_Of_Day();
	    }
	});

	help$system$restore_msgs.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		HelpMenuMediator.getInstance().menuHelpSystemRestore_Msgs();
	    }
	});

	help$system$edit_sequence_nums.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		HelpMenuMediator.getInstance().menuHelpSystemEdit_Sequence_Nums();
	    }
	});

	help$system$persist_cache.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		HelpMenuMediator.getInstance().menuHelpSystemPersist_Cache();
	    }
	});

	help$system$diagnostics.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		HelpMenuMediator.getInstance().menuHelpSystemDiagnostics();
	    }
	});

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

	// Only wired when the item was created; the check matches assembleMenuObjects.
	if (help$system$network_test != null) {
	    help$system$network_test.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    MainPTSFrame.getInstance().showNetworkTestDialog();
		}
	    });
	}

	if (help$system$test_harness != null) {
	    help$system$test_harness.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // The click only calls TestHarnessRunner.getInstance() and ignores the result.
		    TestHarnessRunner.getInstance();
		}
	    });
	}
	// help
	help$api_documentation.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		HelpMenuMediator.getInstance().menuHelpAPI_Documentation();
	    }
	});

	help$tutorial.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		HelpMenuMediator.getInstance().menuHelpTutorial();
	    }
	});

	help$faq.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		HelpMenuMediator.getInstance().menuHelpFAQ();
	    }
	});

	help$java_reference.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		HelpMenuMediator.getInstance().menuHelpJava_Reference();
	    }
	});

	help$about.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		HelpMenuMediator.getInstance().menuHelpAbout();
	    }
	});

	help$whats_new.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		HelpMenuMediator.getInstance().menuWhatsNew();
	    }
	});

	// View
	view$toolbar.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// The frame handles the toggle; the check box has already changed its own state by the
		// time the listener runs, and the frame can read it through isViewToolbarSelected.
		MainPTSFrame.getInstance().menuViewToolbar();
	    }
	});

	// File
	file$new_basket.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuFileNew_Basket();
	    }
	});

	file$open.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuFileOpen();
	    }
	});

	file$save.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// The blotter field is read when the item is clicked, so the action goes to whichever
		// blotter was set last. The null check covers the time before any setBlotter call and
		// after clearBlotter.
		if (blotter != null)
		    blotter.save();
	    }
	});

	file$print.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (blotter != null)
		    blotter.print();
	    }
	});

	file$import$basket.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuFileImportBasket();
	    }
	});

	file$import$positions.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuFileImportPositions();
	    }
	});

	file$exit.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuFileExit();
	    }
	});

	// edit
	edit$views.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Views is routed to the frame, not to the blotter, and setBlotter never toggles it.
		MainPTSFrame.getInstance().menuEditViews();
	    }
	});

	edit$copy.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (blotter != null)
		    blotter.copy();
	    }
	});

	edit$delete.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (blotter != null)
		    blotter.delete();
	    }
	});

	edit$select_all.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (blotter != null)
		    blotter.selectAll();
	    }
	});

	edit$invert_selection.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (blotter != null)
		    blotter.invertSelection();
	    }
	});

	edit$columns.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Passes null to the blotter's custom-column editor; what null selects is up to the
		// IBlotter implementation.
		if (blotter != null)
		    blotter.modifyCustomColumns(null);
	    }
	});

	edit$filters.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (blotter != null)
		    blotter.modifyFilters();
	    }
	});

	edit$sorting_and_grouping.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (blotter != null)
		    blotter.modifySortingAndGrouping();
	    }
	});

	edit$layouts.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (blotter != null)
		    blotter.modifyLayouts();
	    }
	});

	// ACTIONS: the blotter listener and the frame listener both run
	actions$wave.addActionListener(new ActionListener() {
	    // The blotter half of the paired wave, cancel, replace and allocate handlers; the frame
	    // half is added further down on the same items.
	    public void actionPerformed(ActionEvent e) {
		if (blotter != null)
		    blotter.createWave();
	    }
	});

	actions$cancel.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (blotter != null)
		    blotter.cancel();
	    }
	});

	actions$replace.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (blotter != null)
		    blotter.replace();
	    }
	});

	actions$allocate.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (blotter != null)
		    blotter.allocate();
	    }
	});

	// The frame half of the paired handlers. This one runs whether or not a blotter is set, so
	// frame behavior does not depend on the blotter.
	actions$wave.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuActionsWave();
	    }
	});

	// Order has only this frame listener, and setBlotter does not change whether it is enabled.
	actions$order.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuActionsOrder();
	    }
	});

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

	actions$allocate.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuActionsAllocate();
	    }
	});

	// Algorithms
	algorithms$pairs$load$pair.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Pairs actions go to the index basket blotter obtained from the frame at click time, not
		// to the blotter field, so they work without a setBlotter call.
		MainPTSFrame.getInstance().getIndexBasketBlotter().menuAlgorithmsPairsLoadPair();
	    }
	});

	algorithms$pairs$load$pairs.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().getIndexBasketBlotter().menuAlgorithmsPairsLoadPairs();
	    }
	});

	algorithms$pairs$edit.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().getIndexBasketBlotter().menuAlgorithmsPairsEdit();
	    }
	});

	algorithms$pairs$add.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().getIndexBasketBlotter().menuAlgorithmsPairsAdd();
	    }
	});

	algorithms$pairs$remove.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().getIndexBasketBlotter().menuAlgorithmsPairsRemove();
	    }
	});

	algorithms$pairs$save.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().getIndexBasketBlotter().menuAlgorithmsPairsSave();
	    }
	});

	algorithms$vwap$basket$new.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// VWAP basket actions go to the frame's basket blotter, while the VWAP order-strategy
		// items below call the frame directly.
		MainPTSFrame.getInstance().getBasketBlotter().menuAlgorithmsVwapBasketNew();
	    }
	});

	algorithms$vwap$basket$edit.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().getBasketBlotter().menuAlgorithmsVwapBasketEdit();
	    }
	});

	algorithms$vwap$basket$set.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().getBasketBlotter().menuAlgorithmsVwapBasketSet();
	    }
	});

	algorithms$vwap$basket$add.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().getBasketBlotter().menuAlgorithmsVwapBasketAdd();
	    }
	});

	algorithms$vwap$basket$remove.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().getBasketBlotter().menuAlgorithmsVwapBasketRemove();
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

	algorithms$customize.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuAlgorithmsCustomize();
	    }
	});

	// View
	view$basket$blotter.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuViewBasketBlotter();
	    }
	});

	view$basket$waves.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuViewBasketWaves();
	    }
	});

	view$basket$detail.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuViewBasketDetail();
	    }
	});

	view$basket$wave_detail.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuViewWaveDetail();
	    }
	});

	view$index$blotter.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuViewIndexBlotter();
	    }
	});

	view$index$waves.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuViewIndexWaves();
	    }
	});

	view$index$detail.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuViewIndexBasketDetail();
	    }
	});

	view$index$wave_detail.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuViewIndexWaveDetail();
	    }
	});

	view$tickets$staged.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuViewTicketsStaged();
	    }
	});

	view$tickets$activity.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuViewTicketsActivity();
	    }
	});

	view$tickets$outgoing.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuViewOutboundTicketBlotter();
	    }
	});

	view$tickets$incoming.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuViewInboundTicketBlotter();
	    }
	});

	view$order_entry.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuViewOrderEntryBlotter();
	    }
	});

	view$positions.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuViewPositions();
	    }
	});

	view$allocations.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuViewAllocations();
	    }
	});

	view$indications.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuViewIndicationBlotter();
	    }
	});

	view$quotes.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuViewQuotes();
	    }
	});

	view$level2.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Each click builds a new viewer; setExecuteOnBasket(false) is set before showWindow so
		// the window opens in the mode chosen here.
		Level2QuoteViewer viewer = new Level2QuoteViewer();
		viewer.setExecuteOnBasket(false);
		viewer.showWindow();
	    }
	});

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

	view$show_all$index_waves.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuViewShow_AllIndexWaves();
	    }
	});

	view$show_all$indices_in_detail.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuViewShow_AllIndices_In_Detail();
	    }
	});

	view$show_all$index_waves_in_detail.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuViewShow_AllIndexWaves_In_Detail();
	    }
	});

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

	view$logs$algorithm.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Both log items call static entry points, so they need neither the frame nor a blotter.
		LogViewer.showLogViewer();
	    }
	});

	view$logs$fix.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		DiagnosticLogViewer.displayDiagnosticFrame();
	    }
	});

	// Data
	data$reports$summary.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Summary and execution reports use the blotter field and are enabled by setBlotter; DPTR
		// and OATS below open their configuration dialogs on ALL_BASKETS and are independent of
		// the blotter.
		if (blotter != null)
		    blotter.createSummaryReport();
	    }
	});

	data$reports$execution.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (blotter != null)
		    blotter.createExecutionReport();
	    }
	});

	data$reports$dptr.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		DptrConfigPanel.displayDialog(DptrConfigPanel.ALL_BASKETS);
	    }
	});

	data$reports$oats.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		OatsConfigPanel.displayDialog(OatsConfigPanel.ALL_BASKETS);
	    }
	});

	data$charts.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Opens the chart window through a static method with no blotter or frame involved.
		ChartViewer.showWindow();
	    }
	});

	data$archival$archive_tradeable.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Archive and unarchive actions are split by tradeable and index baskets, and each calls
		// its own frame method.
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

	data$validator.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		MainPTSFrame.getInstance().menuDataShowValidatorPanel();
	    }
	});
    }

    private void permanentlyDisableItem(String key) {
	// Delegates to settings by key; these keys carry a "menu." prefix that the create calls do
	// not, and ComponentSettings maps one to the other.
	settings.permanentlyDisableComponent(key);
    }

    private void disableUnsupportedItems() {
	// These items are disabled regardless of the blotter, and setBlotter does not name any of
	// them.
	permanentlyDisableItem("menu.view.show_all.available_crosses");
	permanentlyDisableItem("menu.view.show_all.executed_crosses");
	permanentlyDisableItem("menu.algorithms.long_short_rebalance");
	permanentlyDisableItem("menu.data.reports.customize");
	permanentlyDisableItem("menu.data.alerts");
	// The validator stays usable only in multi-user basket server mode, the same mode the test
	// items require.
	if (!PropertyFile.getInstance().isBasketServerMode_MULTIUSER()) {
	    permanentlyDisableItem("menu.data.validator");
	}
    }

    private void enableMenuItem(String key, boolean flag) {
	// Turns one item on or off by its "menu."-prefixed key through the shared settings.
	settings.enableComponent(key, flag);
    }

    /**
     * Use the argument "blotter" to configure the MenuBar.
     * 
     * @param blotter
     *            the blotter whose capabilities should be listed on the MenuBar.
     */
    public void setBlotter(IBlotter blotter) {
	// Stored before the items are toggled, so any listener that fires afterwards sees the new
	// blotter.
	this.blotter = blotter;

	// Each item is enabled only when a blotter is present and reports support for that action. For
	// a blotter where isSaveSupported is true and isPrintSupported is false, Save ends up enabled
	// and Print disabled; with null, every key here is set to false.
	enableMenuItem("menu.file.save", (blotter == null ? false : blotter.isSaveSupported()));
	enableMenuItem("menu.file.print", (blotter == null ? false : blotter.isPrintSupported()));
	enableMenuItem("menu.edit.copy", (blotter == null ? false : blotter.isCopySupported()));
	enableMenuItem("menu.edit.delete", (blotter == null ? false : blotter.isDeleteSupported()));
	enableMenuItem("menu.edit.select_all",
		(blotter == null ? false : blotter.isSelectAllSupported()));
	enableMenuItem("menu.edit.invert_selection",
		(blotter == null ? false : blotter.isInvertSelectionSupported()));
	enableMenuItem("menu.edit.columns",
		(blotter == null ? false : blotter.isCustomColumnsSupported()));
	enableMenuItem("menu.edit.filters",
		(blotter == null ? false : blotter.isFiltersSupported()));
	enableMenuItem("menu.edit.sorting_and_grouping",
		(blotter == null ? false : blotter.isSortingAndGroupingSupported()));
	enableMenuItem("menu.edit.layouts", (blotter == null ? false : blotter.isLayoutsSupported()));
	// Only the four blotter-driven actions are toggled; Order is left as it is.
	enableMenuItem("menu.actions.wave",
		(blotter == null ? false : blotter.isCreateWaveSupported()));

	enableMenuItem("menu.actions.cancel",
		(blotter == null ? false : blotter.isCancelSupported()));

	enableMenuItem("menu.actions.replace",
		(blotter == null ? false : blotter.isReplaceSupported()));

	enableMenuItem("menu.actions.allocate",
		(blotter == null ? false : blotter.isAllocateSupported()));

	enableMenuItem("menu.actions.allocate",
		(blotter == null ? false : blotter.isAllocateSupported()));
	// The two blotter reports follow the blotter's support flags, while the DPTR and OATS items
	// are not touched here.
	enableMenuItem("menu.data.reports.summary",
		(blotter == null ? false : blotter.isSummaryReportSupported()));
	enableMenuItem("menu.data.reports.execution",
		(blotter == null ? false : blotter.isExecutionReportSupported()));
    }

    /**
     * Clears the active blotter and disables the items that depend on it.
     */
    public void clearBlotter() {
	// Same as setBlotter(null): the field becomes null, so the guarded listeners do nothing, and
	// every item setBlotter manages is disabled.
	setBlotter(null);
    }

    public boolean isViewToolbarSelected() {
	// Returns the check box's current state; it starts from the true passed in createMenuObjects
	// and changes as the user toggles it.
	return view$toolbar.isSelected();
    }

    /**
     * Menu UI for top-level menus when the menubar shows the logo.
     */
    private static class MyMenuUI extends ExtBasicMenuUI {
	/**
	 * Constructor for MyMenuUI.
	 */
	public MyMenuUI() {
	    // The parent constructor runs first; then the protected selection colors inherited from
	    // the basic menu item UI are set to a darker shade of the bar's blue with light blue text.
	    super();
	    // Color.darker() returns a new, darker Color and leaves the constant itself unchanged.
	    selectionBackground = TableColorChooser.ALDAVIO_BLUE.darker();
	    selectionForeground = TableColorChooser.ALDAVIO_LIGHT_BLUE;
	}

	public static ComponentUI createUI(JComponent x) {
	    // The static factory Swing UI delegates provide; each call returns a new instance, so no
	    // UI state is shared between menus.
	    return new MyMenuUI();
	}

	/*
	 * Paints the selection background behind a selected top-level menu.
	 */
	protected void paintMenuItem(Graphics g, JComponent c, Icon checkIcon, Icon arrowIcon,
		Color background, Color foreground, int defaultTextIconGap) {

	    // c is the component being painted, while menuItem is the protected field the basic UI
	    // keeps for its installed component; both refer to the same menu here.
	    JMenuItem item = (JMenuItem) c;

	    // The cast holds because this UI is installed only by createTopLevelMenu. isTopLevelMenu
	    // is true when the menu sits directly on a JMenuBar.
	    if (((JMenu) menuItem).isTopLevelMenu()) {
		// Making the top-level menu non-opaque keeps the basic UI from filling its whole area, so
		// the blue bar shows through behind an unselected title.
		item.setOpaque(false);
		if (item.getModel().isSelected()) {
		    // When the menu is selected (open), the full item bounds are filled with the
		    // background color passed in, which gives the title a solid highlight across the whole
		    // rectangle.
		    int w = menuItem.getWidth();
		    int h = menuItem.getHeight();

		    // The Graphics color is saved and restored so that this fill does not change the color
		    // the parent's painting starts with.
		    Color oldColor = g.getColor();

		    g.setColor(background);
		    g.fillRect(0, 0, w, h);

		    g.setColor(oldColor);
		}
	    }

	    // The parent still paints the text, icons and any remaining parts on top of the fill, so a
	    // top-level title shows its label over the highlight.
	    super.paintMenuItem(g, c, checkIcon, arrowIcon, background, foreground,
		    defaultTextIconGap);
	}
    }
}
