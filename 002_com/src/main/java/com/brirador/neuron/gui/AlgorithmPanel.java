/*
 * Builds the algorithm management panel: three tabs (top-level, destination, menu-driven), each
 * with a file loader, a list of loaded algorithms, a list of running ones, a 0–100 slider and
 * start/stop buttons, plus popup menus on the lists. User input reaches PTSManager through the
 * Action fields, actionPerformed and the Mickey mouse listener. Loading, starting a top-level
 * algorithm, configuring and storing toolbar buttons run on threads other than the event thread.
 * The AlgorithmEventListener callbacks hop back onto the event thread and keep the list models in
 * step. Running entries are shown as name[suffix], and stripBrackets turns an entry back into the
 * plain name PTSManager expects.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.Position;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.main.PTSManager;
import com.brirador.message.IOI;
import com.brirador.neuron.actions.FileBrowseAction;
import com.brirador.neuron.client.AbstractAlgorithm;
import com.brirador.neuron.client.AlgorithmException;
import com.brirador.neuron.client.Attribute;
import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.gui.prefs.AlgorithmButtonManagerFactory;
import com.brirador.neuron.gui.prefs.AlgorithmToolbarConfig;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;
import com.brirador.ui.SimpleComboBoxModel;
import com.brirador.ui.SortedComboBoxModel;
import com.brirador.ui.action.BasicAction;
import com.brirador.utils.AlgorithmEvent;
import com.brirador.utils.AlgorithmEventListener;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.MenuTypeConverter;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.StringUtils;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.FileBrowseButton;
import com.brirador.utils.gui.ResourceBundleAccess;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.config.GUIConfiguration;
import com.aldavio.exception.AlgorithmError;
import com.aldavio.gui.customimages.util.DefaultCustomIconComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

public class AlgorithmPanel extends JPanel implements ActionListener, AlgorithmEventListener {

	/**
	 * Bundle used only for the three tab titles in createGUI; the other texts come from
	 * ResourceBundleAccess or are literal strings.
	 */
	private static final ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("algorithms.panel");

	/**
	 * These tab indices must match the order in which createGUI adds the tabs and the order of
	 * DIRNAME. The constructor and tabbListener use a DIRNAME index directly as a tab index, and
	 * init and SelectFileListener use these constants.
	 */
	private static final int TAB_INDEX_TOPLEVEL = 0;
	private static final int TAB_INDEX_DESTINATION = 1;
	private static final int TAB_INDEX_MENU = 2;
	/**
	 * Title passed to the shared FileBrowseAction. It is the same for all three tabs because they
	 * share one browse action.
	 */
	private static final String SELECT_DIALOG_TITLE = "Select Algorithm File";
	private static final String LOAD_ALGO_STATUS_MSG = ResourceBundleAccess.getInstance().getString("algorithms.action.status.message");
	private static final String LOAD_ALGO_COMPLETE_STATUS_MSG = ResourceBundleAccess.getInstance().getString("algorithms.action.statuscomplete.message");
	private static final Font FONT = new Font("Sans-serif", Font.PLAIN, 11);

	private JTabbedPane tabbedPane;
	private JSplitPane splitPane;
	private SplitErrorPanel errorPane;

	private JComboBox blotterNames;

	/**
	 * Folder suffixes searched for in the stored chooser path. Index i is the folder for tab i, so
	 * "/menu" found in the path selects tab 2.
	 */
	public static String[] DIRNAME = { "/toplevel", "/destination", "/menu" };

	/**
	 * Each tab has its own slider. The passSliderValue methods read the one that belongs to the
	 * list they act on.
	 */
	private JSlider slider_top, slider_dest, slider_menu;

	private JButton closeDestButton, closeMenuButton, closeTopButton;
	private JButton startDestButton, startMenuButton, startTopButton;
	private JButton loadDestButton, loadMenuButton, loadTopButton;
	private JButton stopDestButton, stopMenuButton, stopTopButton;
	private JTextField inputFileTopField, inputFileDestField, inputFileMenuField;
	private FileBrowseAction selectFileDestAction;

	private JMenu priorityTopMenu, priorityDestMenu;

	private JList loadedDestList, loadedMenuJList, loadedTopJList;
	private JList runningDestJList, runningMenuJList, runningTopJList;

	private SortedComboBoxModel loadedDestListModel, loadedTopListModel;
	private SimpleComboBoxModel runningTopListModel;
	private SimpleComboBoxModel runningDestListModel;

	private OnScreenPopupMenu runningDestPopup, runningMenuPopup, runningTopPopup, loadedDestPopup, loadedMenuPopup,
			loadedTopPopup;
	private JMenuItem stopDestMenuItem, sliderMIDest, stopTopMenuItem, sliderMITop, stopMenuMenuItem, sliderMIMenu;
	private JMenuItem removeTopMenuItem, removeDestMenuItem, removeMenuMenuItem;
	private JMenuItem configureRunningTopMenuItem, configureLoadedTopMenuItem, configureRunningMenuMenuItem,
			configureLoadedMenuMenuItem, configureRunningDestMenuItem, configureLoadedDestMenuItem;
	private JMenuItem miCreateButtonTop, miCreateButtonMDA;

	/**
	 * Ten priority items per menu, so that item index + 1 is the priority passed to setPriority.
	 * createGUI hides items 2, 4, 6, 7, 9 and 10, which leaves Low (1), Below Normal (3), Normal
	 * (5) and High (8) visible.
	 */
	private JRadioButtonMenuItem p1Top, p2Top, p3Top, p4Top, p5Top, p6Top, p7Top, p8Top, p9Top, p10Top; // TOP
																										// Priority
																										// Menu
	private JRadioButtonMenuItem p1Dest, p2Dest, p3Dest, p4Dest, p5Dest, p6Dest, p7Dest, p8Dest, p9Dest, p10Dest; // DEST
																													// Priority
																													// Menu

	private AddToolbarButtonPanel addButtonPanel_top = new AddToolbarButtonPanel(false);
	/**
	 * The toolbar-button editor for the menu tab is built with true, which adds the third "Blotter
	 * Button" type. The destination tab has no such panel, and createAlgoButton stores nothing for
	 * destination algorithms.
	 */
	private AddToolbarButtonPanel addButtonPanel_menu = new AddToolbarButtonPanel(true);
	/**
	 * Filters for the shared browse dialog. Index 0 (.java) is made the default filter in
	 * createButtons.
	 */
	private final FileFilter[] ALGORITHM_FILTERS = {
			new ExtensionFileFilter("Algorithm Java files (*.java)", new String[] { ".java" }),
			new ExtensionFileFilter("Algorithm Class files (*.class)", new String[] { ".class" }),
			new ExtensionFileFilter("All files (*.*)", new String[] { ".*" }) };

	/**
	 * All field initializers, including the ACTION_* fields declared further down, run before this
	 * body. That is why the start actions can be disabled here before any button uses them.
	 */
	public AlgorithmPanel() {
		// The path is read and repaired before the widgets exist. It is used only to choose the
		// starting tab below.
		String path = this.fixUpPath();
		ACTION_START_DEST.setEnabled(false);
		ACTION_START_MENU.setEnabled(false);

		this.createGUI();
		this.layoutGUI();
		this.addListeners();
		// The loop has no break, so the last DIRNAME entry found in the path wins. For example,
		// ".../algos/menu" selects tab 2. A match at offset 0 is ignored because of the > 0 test,
		// and if nothing matches, the default first tab stays selected.
		for (int loop = 0; loop < DIRNAME.length; loop++) {
			int off = path.lastIndexOf(DIRNAME[loop]);
			if (off > 0)
				tabbedPane.setSelectedIndex(loop);
		}
	}

	/**
	 * Returns the directory part of the stored chooser path. For "C:\algos\toplevel\Foo.java" this
	 * becomes "C:/algos/toplevel". If that directory does not exist, it falls back to the toplevel
	 * folder under the configured algorithms directory and saves that fallback as the new
	 * preference.
	 */
	public String fixUpPath() {
		int off = 0;
		String path = PreferenceRegistry.getAlgorithmsFileChooserPath();
		// Backslashes are turned into forward slashes so that the "/" searches here and in the
		// constructor also work on Windows-style paths.
		path = path.replace('\\', '/');
		// Only a .java file name is stripped. A path ending in .class or with no extension is kept
		// whole and checked as a directory.
		if (path.endsWith(".java")) {
			off = path.lastIndexOf("/");
			path = path.substring(0, off);
		}
		File f = new File(path);
		if (!f.exists()) {
			path = PropertyFile.getInstance().getAlgorithmsDir() + "/" + DIRNAME[0];
			PreferenceRegistry.setAlgorithmFileChooserPath(new File(path));
		}
		return path;
	}

	/**
	 * Lets callers open the panel on a given tab. For menu algorithms it also selects the blotter
	 * folder for menuType, which refreshes the menu lists through the combo's listener. Values
	 * that match no case leave the tab unchanged.
	 */
	public synchronized void init(int algorithmType, int menuType) {
		switch (algorithmType) {
		case AbstractAlgorithm.TYPE.TOPLEVEL:
			tabbedPane.setSelectedIndex(TAB_INDEX_TOPLEVEL);
			break;
		case AbstractAlgorithm.TYPE.DESTINATION:
			tabbedPane.setSelectedIndex(TAB_INDEX_DESTINATION);
			break;
		case AbstractAlgorithm.TYPE.MENU:
			tabbedPane.setSelectedIndex(TAB_INDEX_MENU);
			updateSelectedMenuType(menuType);
			break;

		}
	}

	/**
	 * Runs on every tab switch. It rewrites the stored chooser path so that it points to the
	 * folder for the new tab, then copies that path into all three file fields and into the browse
	 * action's tooltip.
	 */
	public class tabbListener implements ChangeListener {
		FileBrowseAction act = null;

		public tabbListener(FileBrowseAction a) {
			act = a;
		}

		/**
		 * Worked example: the stored path is "/a/algos/toplevel/X.java" and tab 1 is selected. The
		 * file name is cut off to give "/a/algos/toplevel". "/toplevel" is found, so the path is
		 * cut back to "/a/algos" and filename becomes "/a/algos/destination".
		 */
		public void stateChanged(ChangeEvent e) {
			JTabbedPane jtab = (JTabbedPane) e.getSource();
			int off = 0;
			int sel = jtab.getSelectedIndex();
			String path = null;
			String dir = null;
			String filename = null;

			path = PreferenceRegistry.getAlgorithmsFileChooserPath();
			path = path.replace('\\', '/');

			// An index beyond DIRNAME leaves dir null. That only matters when a DIRNAME folder is
			// found below.
			if (sel < DIRNAME.length)
				dir = DIRNAME[sel];

			if (path.endsWith(".java")) {
				off = path.lastIndexOf('/');
				if (off > 0)
					path = path.substring(0, off);

			}
			filename = path;
			// If no DIRNAME folder appears in the path, or it appears only at offset 0, filename
			// stays the plain directory and the tab change does not alter the path.
			for (int loop = 0; loop < DIRNAME.length; loop++) {
				off = path.lastIndexOf(DIRNAME[loop]);
				if (off > 0) {
					path = path.substring(0, off);
					filename = path + dir;
					break;
				}
			}
			// The same FileBrowseAction serves all three tabs, so its tooltip is refreshed here to
			// show the folder for the current tab.
			act.putValue(Action.SHORT_DESCRIPTION, "browse .." + filename);
			setPathInTextField(filename);
		}
	}

	/**
	 * Construction order matters. The text fields must exist before createButtons, because
	 * getFileChooserFile reads them. The buttons and lists must exist before the tab panels that
	 * lay them out. The menu items are created here but only placed into menus in layoutGUI.
	 */
	private void createGUI() {
		this.inputFileTopField = new JTextField(15);
		this.inputFileTopField.setName("File Name");
		this.inputFileTopField.setFont(this.FONT);
		this.inputFileDestField = new JTextField(25);
		this.inputFileDestField.setName("File Name");
		this.inputFileDestField.setFont(this.FONT);
		this.inputFileMenuField = new JTextField(15);
		this.inputFileMenuField.setName("File Name");
		this.inputFileMenuField.setFont(this.FONT);
		// At this point the file fields are still empty. The browse action's initial file
		// therefore comes from the stored chooser path through getPathFromTextField.
		this.createButtons();
		this.createLists();

		this.tabbedPane = new JTabbedPane();
		this.tabbedPane.add(resourceBundleUtility.getName("tab.top-level"), this.createTopLevelPanel());
		this.tabbedPane.add(resourceBundleUtility.getName("tab.destination"), this.createDestinationPanel());
		this.tabbedPane.add(resourceBundleUtility.getName("tab.menu-driven"), this.createMenuPanel());
		// The listener is added after all three tabs exist, so building the tabs does not trigger
		// a path rewrite.
		this.tabbedPane.addChangeListener(new tabbListener(this.selectFileDestAction));

		this.splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		this.splitPane.setName("ErrorSplitPane");
		this.splitPane.setContinuousLayout(true);
		this.errorPane = new SplitErrorPanel(this.splitPane);

		// Destination priority items. Unlike the top-level set, none is preselected here.
		// Mickey.mouseReleased selects the item that matches the clicked algorithm before showing
		// the popup.
		this.p1Dest = new JRadioButtonMenuItem("Low");
		this.p1Dest.addActionListener(this);
		this.p2Dest = new JRadioButtonMenuItem(" 2");
		this.p2Dest.addActionListener(this);
		this.p2Dest.setVisible(false);
		this.p3Dest = new JRadioButtonMenuItem("Below Normal");
		this.p3Dest.addActionListener(this);
		this.p4Dest = new JRadioButtonMenuItem(" 4");
		this.p4Dest.addActionListener(this);
		this.p4Dest.setVisible(false);
		this.p5Dest = new JRadioButtonMenuItem("Normal");
		this.p5Dest.addActionListener(this);
		this.p6Dest = new JRadioButtonMenuItem(" 6");
		this.p6Dest.addActionListener(this);
		this.p6Dest.setVisible(false);
		this.p7Dest = new JRadioButtonMenuItem(" 7");
		this.p7Dest.addActionListener(this);
		this.p7Dest.setVisible(false);
		this.p8Dest = new JRadioButtonMenuItem("High");
		this.p8Dest.addActionListener(this);
		this.p9Dest = new JRadioButtonMenuItem(" 9");
		this.p9Dest.addActionListener(this);
		this.p9Dest.setVisible(false);
		this.p10Dest = new JRadioButtonMenuItem("Realtime");
		this.p10Dest.addActionListener(this);
		this.p10Dest.setVisible(false);

		// The remove items exist only when this GUI option is enabled. layoutGUI checks them for
		// null before adding them to the loaded-list popups.
		if (GUIConfiguration.isEnabled("algorithm.remove")) {
			this.removeTopMenuItem = new JMenuItem(this.ACTION_REMOVE_TOP);
			this.removeDestMenuItem = new JMenuItem(this.ACTION_REMOVE_DEST);
			this.removeMenuMenuItem = new JMenuItem(this.ACTION_REMOVE_MENU);
			this.removeMenuMenuItem.addActionListener(this);
		}

		this.loadedTopPopup = new OnScreenPopupMenu();
		this.loadedDestPopup = new OnScreenPopupMenu();
		this.loadedMenuPopup = new OnScreenPopupMenu();

		this.stopMenuMenuItem = new JMenuItem(this.ACTION_STOP_MENU);
		this.sliderMIMenu = new JMenuItem("Pass Slider Value");
		this.sliderMIMenu.addActionListener(this);

		this.runningMenuPopup = new OnScreenPopupMenu();
		this.configureRunningMenuMenuItem = new JMenuItem(this.ACTION_CONFIGURE_RUNNING_MENU);
		this.configureLoadedMenuMenuItem = new JMenuItem(this.ACTION_CONFIGURE_LOADED_MENU);

		this.stopDestMenuItem = new JMenuItem(this.ACTION_STOP_DEST);
		this.sliderMIDest = new JMenuItem("Pass Slider Value");
		this.sliderMIDest.addActionListener(this);

		this.priorityDestMenu = new JMenu("Set Priority");

		this.runningDestPopup = new OnScreenPopupMenu();
		this.configureRunningDestMenuItem = new JMenuItem(this.ACTION_CONFIGURE_RUNNING_DEST);
		this.configureLoadedDestMenuItem = new JMenuItem(this.ACTION_CONFIGURE_LOADED_DEST);

		this.runningTopPopup = new OnScreenPopupMenu();
		this.stopTopMenuItem = new JMenuItem(this.ACTION_STOP_TOP);
		this.sliderMITop = new JMenuItem("Pass Slider Value");
		this.sliderMITop.addActionListener(this);
		this.priorityTopMenu = new JMenu("Set Priority");
		this.configureRunningTopMenuItem = new JMenuItem(this.ACTION_CONFIGURE_RUNNING_TOP);
		this.configureLoadedTopMenuItem = new JMenuItem(this.ACTION_CONFIGURE_LOADED_TOP);

		this.miCreateButtonTop = new JMenuItem(this.ACTION_CREATE_BUTTON_TOP);
		this.miCreateButtonMDA = new JMenuItem(this.ACTION_CREATE_BUTTON_MENU);

		// Top-level priority items. Normal (5) starts selected, and the popup later moves the
		// selection to the clicked algorithm's current priority.
		this.p1Top = new JRadioButtonMenuItem("Low");
		this.p1Top.addActionListener(this);
		this.p2Top = new JRadioButtonMenuItem(" 2");
		this.p2Top.addActionListener(this);
		this.p2Top.setVisible(false);
		this.p3Top = new JRadioButtonMenuItem("Below Normal");
		this.p3Top.addActionListener(this);
		this.p4Top = new JRadioButtonMenuItem(" 4");
		this.p4Top.addActionListener(this);
		this.p4Top.setVisible(false);
		this.p5Top = new JRadioButtonMenuItem("Normal");
		this.p5Top.addActionListener(this);
		this.p5Top.setSelected(true);
		this.p6Top = new JRadioButtonMenuItem(" 6");
		this.p6Top.addActionListener(this);
		this.p6Top.setVisible(false);
		this.p7Top = new JRadioButtonMenuItem(" 7");
		this.p7Top.addActionListener(this);
		this.p7Top.setVisible(false);
		this.p8Top = new JRadioButtonMenuItem("High");
		this.p8Top.addActionListener(this);
		this.p9Top = new JRadioButtonMenuItem(" 9");
		this.p9Top.addActionListener(this);
		this.p9Top.setVisible(false);
		this.p10Top = new JRadioButtonMenuItem("Realtime");
		this.p10Top.addActionListener(this);
		this.p10Top.setVisible(false);
	}

	/**
	 * The three close buttons share one Action instance, so enabling or disabling it affects all
	 * of them. The load buttons keep only the action's icon, because their text is cleared after
	 * setAction.
	 */
	private void createButtons() {
		this.closeDestButton = new JButton(this.ACTION_CLOSE_DIALOG);
		this.closeMenuButton = new JButton(this.ACTION_CLOSE_DIALOG);
		this.closeTopButton = new JButton(this.ACTION_CLOSE_DIALOG);
		this.loadDestButton = ButtonUtil.createSmallButton();
		this.loadDestButton.setAction(ACTION_LOAD_DEST);
		this.loadDestButton.setText(null);

		this.loadMenuButton = ButtonUtil.createSmallButton();
		this.loadMenuButton.setAction(this.ACTION_LOAD_MENU);
		this.loadMenuButton.setText(null);

		this.loadTopButton = ButtonUtil.createSmallButton();
		this.loadTopButton.setAction(this.ACTION_LOAD_TOP);
		this.loadTopButton.setText(null);

		// A single browse action is shared by the three tabs. Its external listener,
		// SelectFileListener, works out which tab it is serving from the currently selected tab
		// index.
		this.selectFileDestAction = new FileBrowseAction(AlgorithmPanel.this,
				this.getFileChooserFile(AbstractAlgorithm.TYPE.DESTINATION), this.ALGORITHM_FILTERS,
				SELECT_DIALOG_TITLE);
		this.selectFileDestAction.setDefaultFilter(this.ALGORITHM_FILTERS[0]);
		this.selectFileDestAction.setExternalAction(new SelectFileListener());

		this.startDestButton = new JButton(this.ACTION_START_DEST);
		this.startMenuButton = new JButton(this.ACTION_START_MENU);
		this.startTopButton = new JButton(this.ACTION_START_TOP);
		this.stopDestButton = new JButton(this.ACTION_STOP_DEST);
		this.stopMenuButton = new JButton(this.ACTION_STOP_MENU);
		this.stopTopButton = new JButton(this.ACTION_STOP_TOP);
	}

	/**
	 * Fills the six lists from PTSManager's current state. After this, the lists change only
	 * through the event callbacks, the blotter combo and the slider/priority handlers.
	 */
	private void createLists() {
		// loaded destination algorithms
		this.loadedDestListModel = new SortedComboBoxModel();
		// Menu type 0 is passed for top-level and destination algorithms here and in every other
		// top-level and destination call in this class.
		this.loadedDestListModel.addAll(PTSManager.getLoadedAlgorithms(AbstractAlgorithm.TYPE.DESTINATION, 0));
		this.loadedDestList = new JList<String>(this.loadedDestListModel);
		this.loadedDestList.setName("LoadedDest");
		initAlgorithmList(this.loadedDestList);

		// running destination algorithms
		this.runningDestListModel = new SimpleComboBoxModel();
		// Running destination entries get the bracket suffix from getRunningAlgorithmDisplayNames,
		// which is the slider value for non-menu algorithms. For example, "Foo" with slider 50 is
		// shown as "Foo[50]".
		this.runningDestListModel.addAll(this
				.getRunningAlgorithmDisplayNames(PTSManager.getDestinationAlgorithms(), AbstractAlgorithm.TYPE.DESTINATION, 0));
		this.runningDestJList = new JList<String>(this.runningDestListModel);
		this.runningDestJList.setName("RunningDest");
		initAlgorithmList(this.runningDestJList);

		// loaded top-level algorithms
		this.loadedTopListModel = new SortedComboBoxModel();
		this.loadedTopListModel.addAll(PTSManager.getLoadedAlgorithms(AbstractAlgorithm.TYPE.TOPLEVEL, 0));
		this.loadedTopJList = new JList<String>(this.loadedTopListModel);
		this.loadedTopJList.setName("LoadedTop");
		initAlgorithmList(this.loadedTopJList);

		// running top-level algorithms
		this.runningTopListModel = new SimpleComboBoxModel();
		// The running top-level model starts empty. Entries are added by algorithmStarted and
		// removed by algorithmStopped.
		this.runningTopJList = new JList<String>(this.runningTopListModel);
		this.runningTopJList.setName("RunningTop");
		initAlgorithmList(this.runningTopJList);

		// menu-driven algorithms
		Vector<String> loadedBasketMenuAlgoVector = new Vector<String>(PTSManager.getLoadedAlgorithms(AbstractAlgorithm.TYPE.MENU, 0));
		// The menu lists use plain Vectors rather than the combo models. They are replaced
		// wholesale with setListData whenever the blotter folder or the running set changes.
		Collections.sort(loadedBasketMenuAlgoVector);
		this.loadedMenuJList = new JList<String>(loadedBasketMenuAlgoVector);
		this.loadedMenuJList.setName("AvailableMenu");
		initAlgorithmList(this.loadedMenuJList);

		// The initial running-menu list shows the names exactly as returned for menu type 0. Later
		// refreshes through getRunningAlgorithmDisplayNames add a bracket suffix, and
		// stripBrackets accepts both forms.
		Vector<?> runningMenuAlgoVector = PTSManager.getMenuAlgorithms(0);
		this.runningMenuJList = new JList<Object>();
		this.runningMenuJList.setName("RunningMenu");
		this.runningMenuJList.setListData(runningMenuAlgoVector);
		initAlgorithmList(this.runningMenuJList);
	}

	/**
	 * The split pane holds the tabs on top. The error panel was given the same split pane in
	 * createGUI.
	 */
	private void layoutGUI() {
		this.setLayout(new BorderLayout());
		this.add(this.splitPane, BorderLayout.CENTER);
		this.splitPane.setTopComponent(this.tabbedPane);

		// for radio button group:
		this.priorityDestMenu.add(this.p1Dest);
		this.priorityDestMenu.add(this.p2Dest);
		this.priorityDestMenu.add(this.p3Dest);
		this.priorityDestMenu.add(this.p4Dest);
		this.priorityDestMenu.add(this.p5Dest);
		this.priorityDestMenu.add(this.p6Dest);
		this.priorityDestMenu.add(this.p7Dest);
		this.priorityDestMenu.add(this.p8Dest);
		this.priorityDestMenu.add(this.p9Dest);
		this.priorityDestMenu.add(this.p10Dest);

		// A ButtonGroup makes the ten priority items mutually exclusive. The group stays reachable
		// after this method returns through the button models that reference it.
		final ButtonGroup destRadioGroup = new ButtonGroup();
		destRadioGroup.add(this.p1Dest);
		destRadioGroup.add(this.p2Dest);
		destRadioGroup.add(this.p3Dest);
		destRadioGroup.add(this.p4Dest);
		destRadioGroup.add(this.p5Dest);
		destRadioGroup.add(this.p6Dest);
		destRadioGroup.add(this.p7Dest);
		destRadioGroup.add(this.p8Dest);
		destRadioGroup.add(this.p9Dest);
		destRadioGroup.add(this.p10Dest);

		// for radio button group:
		this.priorityTopMenu.add(this.p1Top);
		this.priorityTopMenu.add(this.p2Top);
		this.priorityTopMenu.add(this.p3Top);
		this.priorityTopMenu.add(this.p4Top);
		this.priorityTopMenu.add(this.p5Top);
		this.priorityTopMenu.add(this.p6Top);
		this.priorityTopMenu.add(this.p7Top);
		this.priorityTopMenu.add(this.p8Top);
		this.priorityTopMenu.add(this.p9Top);
		this.priorityTopMenu.add(this.p10Top);

		final ButtonGroup topRadioGroup = new ButtonGroup();
		topRadioGroup.add(this.p1Top);
		topRadioGroup.add(this.p2Top);
		topRadioGroup.add(this.p3Top);
		topRadioGroup.add(this.p4Top);
		topRadioGroup.add(this.p5Top);
		topRadioGroup.add(this.p6Top);
		topRadioGroup.add(this.p7Top);
		topRadioGroup.add(this.p8Top);
		topRadioGroup.add(this.p9Top);
		topRadioGroup.add(this.p10Top);

		// for menu item for removing an algorithm from the list:
		if (this.removeTopMenuItem != null)
			this.loadedTopPopup.add(this.removeTopMenuItem);
		// Loaded-list popups hold remove (if enabled), create-button and configure. The
		// destination popup has no create-button item.
		this.loadedTopPopup.add(this.miCreateButtonTop);
		this.loadedTopPopup.add(this.configureLoadedTopMenuItem);

		if (null != this.removeDestMenuItem)
			this.loadedDestPopup.add(this.removeDestMenuItem);
		this.loadedDestPopup.add(this.configureLoadedDestMenuItem);

		if (null != this.removeMenuMenuItem)
			this.loadedMenuPopup.add(this.removeMenuMenuItem);
		this.loadedMenuPopup.add(this.miCreateButtonMDA);
		this.loadedMenuPopup.add(this.configureLoadedMenuMenuItem);

		this.runningMenuPopup.add(this.stopMenuMenuItem);
		this.runningMenuPopup.add(this.sliderMIMenu);
		this.runningMenuPopup.add(this.configureRunningMenuMenuItem);

		this.runningDestPopup.add(this.stopDestMenuItem);
		this.runningDestPopup.add(this.sliderMIDest);
		this.runningDestPopup.add(this.priorityDestMenu);
		this.runningDestPopup.add(this.configureRunningDestMenuItem);

		this.runningTopPopup.add(this.priorityTopMenu);
		this.runningTopPopup.add(this.stopTopMenuItem);
		this.runningTopPopup.add(this.sliderMITop);
		this.runningTopPopup.add(this.configureRunningTopMenuItem);
	}

	/**
	 * Layout: the load row (only when the "algorithm.load" option is on) sits at the top, the
	 * available and running lists side by side in the middle, and the start button, slider, stop
	 * button and close button at the bottom.
	 */
	private JPanel createDestinationPanel() {

		// create the panel consisting of all the load button widgets
		JPanel loadPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));
		JLabel loadLabel = new JLabel("Load Algorithm: ");
		loadLabel.setFont(this.FONT);
		loadPanel.add(loadLabel);
		JPanel p = FileBrowseButton.createBrowsePanel(this.inputFileDestField, this.selectFileDestAction);
		loadPanel.add(p);
		loadPanel.add(this.loadDestButton);

		// create the center panel of lists
		JPanel centerPanel = new JPanel(new GridLayout(1, 2, 5, 0));
		JPanel p1 = new JPanel(new BorderLayout(0, 5));
		JLabel l1 = new JLabel("Available Algorithms", SwingConstants.CENTER);
		p1.add(BorderLayout.NORTH, l1);
		p1.add(BorderLayout.CENTER, new JScrollPane(this.loadedDestList));

		JPanel p2 = new JPanel(new BorderLayout(0, 5));
		JLabel l2 = new JLabel("Running Algorithms", SwingConstants.CENTER);
		p2.add(BorderLayout.NORTH, l2);
		p2.add(BorderLayout.CENTER, new JScrollPane(this.runningDestJList));

		centerPanel.add(p1);
		centerPanel.add(p2);

		// create the south panel which consists of the start,
		// the slider, the stop buttons and the close button
		JPanel southPanel = new JPanel(new GridLayout(2, 1));
		JPanel p3 = new JPanel(new BorderLayout());

		// panel B-1
		JPanel startAlgorithm = new JPanel(new FlowLayout(FlowLayout.CENTER));

		JPanel stopAlgorithm = new JPanel(new FlowLayout(FlowLayout.CENTER));

		startAlgorithm.add(this.startDestButton);
		stopAlgorithm.add(this.stopDestButton);

		// panel-B2
		JPanel sliderPanel = new JPanel(new FlowLayout());
		final JLabel label = new JLabel("50");
		// The first argument is the orientation (0 is horizontal), followed by min 0, max 100 and
		// initial value 50, which matches the "50" label above it.
		this.slider_dest = new JSlider(0, 0, 100, 50);
		this.slider_dest.setName("Slider");
		this.slider_dest.putClientProperty("JSlider.isFilled", Boolean.TRUE);
		sliderPanel.add(this.slider_dest);
		sliderPanel.add(label);

		// Keeps the label at two or more digits: 7 is shown as "07", 0 as "00", and 100 as "100".
		this.slider_dest.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (AlgorithmPanel.this.slider_dest.getValue() < 10) {
					label.setText("0" + Integer.toString(AlgorithmPanel.this.slider_dest.getValue()));
				} else {
					label.setText(Integer.toString(AlgorithmPanel.this.slider_dest.getValue()));
				}
			}
		});

		p3.add(BorderLayout.WEST, startAlgorithm);
		p3.add(BorderLayout.CENTER, sliderPanel);
		p3.add(BorderLayout.EAST, stopAlgorithm);

		JPanel p4 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		p4.add(this.closeDestButton);

		southPanel.add(p3);
		southPanel.add(p4);

		// create panel for this tab
		JPanel destPanel = new JPanel();
		destPanel.setLayout(new BorderLayout(5, 5));
		JPanel northPanel = new JPanel(new BorderLayout());

		// With loading disabled, the north panel stays empty for this tab, but the lists,
		// start/stop buttons and slider are still built.
		if (GUIConfiguration.isEnabled("algorithm.load")) {
			northPanel.add(BorderLayout.WEST, loadPanel);
		}
		destPanel.add(BorderLayout.NORTH, northPanel);
		destPanel.add(BorderLayout.CENTER, centerPanel);
		destPanel.add(BorderLayout.SOUTH, southPanel);
		destPanel.setName("Destination Algorithms");

		return destPanel;
	}

	/**
	 * The menu tab adds a blotter selector. Its chosen folder name sets the menu type for every
	 * menu-algorithm action: load, remove, stop, configure, the slider and the list refreshes.
	 */
	private JPanel createMenuPanel() {
		// left panel
		JPanel loadPanel = new JPanel(new GridLayout(2, 1, 0, 10));
		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));
		JLabel loadLabel = new JLabel("Load Algorithm: ");
		loadLabel.setFont(this.FONT);
		p1.add(loadLabel);
		JPanel p = FileBrowseButton.createBrowsePanel(this.inputFileMenuField, this.selectFileDestAction);
		p1.add(p);
		p1.add(this.loadMenuButton);

		// second panel for left part
		JPanel p2_center = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		// The selector starts on the folder for menu type 0, which matches the menu lists that
		// createLists filled for type 0.
		Vector<String> menuAlgoFolderVector = new Vector<String>(PTSManager.getMenuAlgorithmFolderNames());
		Collections.sort(menuAlgoFolderVector);
		this.blotterNames = new JComboBox<String>(menuAlgoFolderVector);
		this.blotterNames.setFont(this.FONT);
		this.blotterNames.setSelectedItem(PTSManager.getMenuAlgorithmFolder(0));
		this.blotterNames.setName("BlotterNames");
		JLabel blotterLabel = new JLabel("Algorithm Blotters ");
		blotterLabel.setFont(this.FONT);
		p2_center.add(blotterLabel);
		p2_center.add(this.blotterNames);

		// Without the load row, the 2x1 grid is replaced by a flow layout so that the blotter
		// selector alone is not stretched into half the height.
		if (GUIConfiguration.isEnabled("algorithm.load")) {
			loadPanel.add(p1);
		} else {
			loadPanel.setLayout(new FlowLayout());
		}
		loadPanel.add(p2_center);

		// create the center panel of lists
		JPanel centerPanel = new JPanel(new GridLayout(1, 2, 5, 0));
		JPanel p3 = new JPanel(new BorderLayout(0, 5));
		JLabel l1 = new JLabel("Available Algorithms", SwingConstants.CENTER);
		p3.add(BorderLayout.NORTH, l1);
		p3.add(BorderLayout.CENTER, new JScrollPane(this.loadedMenuJList));

		JPanel p4 = new JPanel(new BorderLayout(0, 5));
		JLabel l2 = new JLabel("Running Algorithms", SwingConstants.CENTER);
		p4.add(BorderLayout.NORTH, l2);
		p4.add(BorderLayout.CENTER, new JScrollPane(this.runningMenuJList));

		centerPanel.add(p3);
		centerPanel.add(p4);

		// create the south panel which consists of the start,
		// the slider, the stop buttons and the close button
		JPanel southPanel = new JPanel(new GridLayout(2, 1));
		JPanel p5 = new JPanel(new BorderLayout());

		// panel B-1
		JPanel startAlgorithm = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JPanel stopAlgorithm = new JPanel(new FlowLayout(FlowLayout.CENTER));
		startAlgorithm.add(this.startMenuButton);
		stopAlgorithm.add(this.stopMenuButton);

		// panel-B2
		JPanel sliderPanel = new JPanel(new FlowLayout());
		final JLabel label = new JLabel("50");
		this.slider_menu = new JSlider(0, 0, 100, 50);
		this.slider_menu.setName("Slider");
		this.slider_menu.putClientProperty("JSlider.isFilled", Boolean.TRUE);
		sliderPanel.add(this.slider_menu);
		sliderPanel.add(label);

		this.slider_menu.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (AlgorithmPanel.this.slider_menu.getValue() < 10) {
					label.setText("0" + Integer.toString(AlgorithmPanel.this.slider_menu.getValue()));
				} else {
					label.setText(Integer.toString(AlgorithmPanel.this.slider_menu.getValue()));
				}
			}
		});

		p5.add(BorderLayout.WEST, startAlgorithm);
		p5.add(BorderLayout.CENTER, sliderPanel);
		p5.add(BorderLayout.EAST, stopAlgorithm);

		JPanel p6 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		p6.add(this.closeMenuButton);

		southPanel.add(p5);
		southPanel.add(p6);

		JPanel menuPanel = new JPanel();
		menuPanel.setLayout(new BorderLayout(5, 5));
		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add(BorderLayout.WEST, loadPanel);

		// typeCombo is private to the nested panel class, but the outer class may use it because
		// nested classes share private access.
		this.addButtonPanel_menu.typeCombo.setFont(this.FONT);
		this.addButtonPanel_menu.setTextFieldFont(this.FONT);
		northPanel.add(BorderLayout.EAST, this.addButtonPanel_menu);

		menuPanel.add(BorderLayout.NORTH, northPanel);
		menuPanel.add(BorderLayout.CENTER, centerPanel);
		menuPanel.add(BorderLayout.SOUTH, southPanel);
		menuPanel.setName("Menu-Driven Algorithms");

		return menuPanel;
	}

	/**
	 * Same layout as the destination tab, with the toolbar-button editor added on the east side of
	 * the north row.
	 */
	private JPanel createTopLevelPanel() {

		// create the panel consisting of all the load button widgets
		JPanel loadPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		JLabel loadLabel = new JLabel("Load Algorithm: ");
		loadLabel.setFont(this.FONT);
		loadPanel.add(loadLabel);
		JPanel p = FileBrowseButton.createBrowsePanel(this.inputFileTopField, this.selectFileDestAction);
		loadPanel.add(p);
		loadPanel.add(this.loadTopButton);

		// create the center panel of lists
		JPanel centerPanel = new JPanel(new GridLayout(1, 2, 5, 0));
		JPanel p1 = new JPanel(new BorderLayout(0, 5));
		JLabel l1 = new JLabel("Available Algorithms", SwingConstants.CENTER);
		p1.add(BorderLayout.NORTH, l1);
		p1.add(BorderLayout.CENTER, new JScrollPane(this.loadedTopJList));

		JPanel p2 = new JPanel(new BorderLayout(0, 5));
		JLabel l2 = new JLabel("Running Algorithms", SwingConstants.CENTER);
		p2.add(BorderLayout.NORTH, l2);
		p2.add(BorderLayout.CENTER, new JScrollPane(this.runningTopJList));

		centerPanel.add(p1);
		centerPanel.add(p2);

		// create the south panel which consists of the start,
		// the slider, the stop buttons and the close button
		JPanel southPanel = new JPanel(new GridLayout(2, 1));
		JPanel p3 = new JPanel(new BorderLayout());

		// panel B-1
		JPanel startAlgorithm = new JPanel(new FlowLayout(FlowLayout.CENTER));

		JPanel stopAlgorithm = new JPanel(new FlowLayout(FlowLayout.CENTER));

		startAlgorithm.add(this.startTopButton);
		stopAlgorithm.add(this.stopTopButton);

		// panel-B2
		JPanel sliderPanel = new JPanel(new FlowLayout());
		final JLabel label = new JLabel("50");
		this.slider_top = new JSlider(0, 0, 100, 50);
		this.slider_top.setName("Slider");
		this.slider_top.putClientProperty("JSlider.isFilled", Boolean.TRUE);
		sliderPanel.add(this.slider_top);
		sliderPanel.add(label);

		this.slider_top.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (AlgorithmPanel.this.slider_top.getValue() < 10) {
					label.setText("0" + Integer.toString(AlgorithmPanel.this.slider_top.getValue()));
				} else {
					label.setText(Integer.toString(AlgorithmPanel.this.slider_top.getValue()));
				}
			}
		});

		p3.add(BorderLayout.WEST, startAlgorithm);
		p3.add(BorderLayout.CENTER, sliderPanel);
		p3.add(BorderLayout.EAST, stopAlgorithm);

		JPanel p4 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		p4.add(this.closeTopButton);

		southPanel.add(p3);
		southPanel.add(p4);

		// create panel for this tab
		JPanel topLevelPanel = new JPanel();
		topLevelPanel.setLayout(new BorderLayout(5, 5));
		JPanel northPanel = new JPanel(new BorderLayout());
		// When loading is off, the east-side button editor is still shown.
		if (GUIConfiguration.isEnabled("algorithm.load")) {
			northPanel.add(BorderLayout.WEST, loadPanel);
		}

		this.addButtonPanel_top.typeCombo.setFont(this.FONT);
		this.addButtonPanel_top.setTextFieldFont(this.FONT);
		northPanel.add(BorderLayout.EAST, this.addButtonPanel_top);

		topLevelPanel.add(BorderLayout.NORTH, northPanel);
		topLevelPanel.add(BorderLayout.CENTER, centerPanel);
		topLevelPanel.add(BorderLayout.SOUTH, southPanel);
		topLevelPanel.setName("Top-Level Algorithms");

		return topLevelPanel;
	}

	/**
	 * Mouse handler shared by all six lists. A double-click on a running list stops the selected
	 * algorithm. A popup trigger shows that list's popup after syncing the priority item and
	 * enabling or disabling the configure item. type selects top-level, destination or menu.
	 */
	public class Mickey implements MouseListener {
		int type = 0;
		JList runningJList = null;
		OnScreenPopupMenu popup = null;
		JMenu priority = null;
		JMenuItem configurableMenuItem = null;
		boolean dbClick = true;

		/**
		 * priority is null for the menu and loaded lists, so no priority item is synced for them.
		 * The configure item is set afterwards through setConfigurableMenuItem.
		 */
		public Mickey(int t, JList j, OnScreenPopupMenu pop, JMenu p) {
			this.runningJList = j;
			this.popup = pop;
			this.priority = p;
			this.type = t;
		}

		/**
		 * The click count must be exactly 2. dbClick is false for the loaded lists, so
		 * double-clicking an available algorithm does nothing.
		 */
		public void mouseClicked(MouseEvent e) {
			if (this.dbClick && (e.getClickCount() == 2)) {

				if (this.runningJList.getModel().getSize() == 0) {
					return;
				} else if (this.runningJList.getSelectedIndex() >= 0) {
					AlgorithmPanel.this.stopAlgo(this.runningJList, this.type);
				} else {
					return;
				}
			}

		}

		/**
		 * On some platforms the popup trigger fires on press and on others on release. Delegating
		 * covers both cases, because the isPopupTrigger test in mouseReleased decides.
		 */
		public void mousePressed(MouseEvent e) {
			// handle the popup trigger on press as well as on release
			this.mouseReleased(e);
		}

		/**
		 * The generic Class is used raw below when reading the annotation, which is what this
		 * suppression covers.
		 */
		@SuppressWarnings("deprecation")
		public void mouseReleased(MouseEvent e) {
			// The popup acts on the current selection, not on the row that was clicked. Without a
			// selected String, the popup is not shown at all.
			if (e.isPopupTrigger()) {
				if (this.runningJList.getModel().getSize() == 0) {
					return;
				}

				String algoName = AlgorithmPanel.stripBrackets(this.runningJList.getSelectedValue());
				if (algoName == null) {
					return;
				}

				// The menu type comes from the blotter combo even for top-level and destination
				// lists; the lookup is delegated to MenuTypeConverter.
				int menuType = AlgorithmPanel.this.lookupMenuType(AlgorithmPanel.this.blotterNames.getSelectedItem()
						.toString());

				AbstractAlgorithm algo = PTSManager.getAlgorithm(algoName, this.type, menuType);

				// Priority p maps to item p-1, so priority 8 (High) is item 7. If no running
				// instance is found, for example in a list that shows not-yet-started names, item
				// 0 (Low) is selected.
				if (this.priority != null) {
					int pos = 0;
					if (algo == null)
						pos = 0;
					else
						pos = algo.getPriority() - 1;

					JMenuItem item = this.priority.getItem(pos);
					item.setSelected(true);
				}

				// For a running instance the annotation is read from its class. Otherwise it is
				// read from the loaded class, so the configure item can also be enabled for
				// algorithms that are loaded but not running.
				Attribute attribute;
				if (algo == null) {
					Class algorithmClass = PTSManager.getLoadedAlgorithm(algoName, this.type, menuType);
					attribute = (Attribute) algorithmClass.getAnnotation(Attribute.class);
				} else {
					attribute = algo.getClass().getAnnotation(Attribute.class);
				}

				// The configure item is enabled only when the class carries Attribute with
				// configurable() true. A missing annotation disables it.
				if (null != attribute && attribute.configurable()) {
					this.enableConfigureMenuItem(true);
				} else {
					this.enableConfigureMenuItem(false);
				}

				// The popup is placed at the mouse position relative to the list.
				this.popup.show(this.runningJList, e.getX(), e.getY());
			}

		}

		/**
		 * Must be called after construction, as addListeners does. Without it, the configure item
		 * is never enabled or disabled.
		 */
		public void setConfigurableMenuItem(JMenuItem configurableMenuItem) {
			this.configurableMenuItem = configurableMenuItem;
		}

		private void enableConfigureMenuItem(boolean flag) {
			if (null != this.configurableMenuItem) {
				this.configurableMenuItem.setEnabled(flag);
			}
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		/**
		 * Accessors for whether a double-click stops the selected algorithm. addListeners turns
		 * this off for the three loaded lists.
		 */
		public boolean isDbClick() {
			return this.dbClick;
		}

		public void setDbClick(boolean dbClick) {
			this.dbClick = dbClick;
		}
	}

	/**
	 * The blotter combo and the priority and slider menu items all report to this panel's
	 * actionPerformed. The list mouse handlers are separate Mickey instances, one per list.
	 */
	private void addListeners() {
		this.blotterNames.addActionListener(this);

		Mickey mickey = null;

		// The running lists get the stop-on-double-click behaviour. The destination and top-level
		// ones also get their priority menu.
		this.runningDestJList.addMouseListener(mickey = new Mickey(AbstractAlgorithm.TYPE.DESTINATION, this.runningDestJList,
				this.runningDestPopup, this.priorityDestMenu));
		mickey.setConfigurableMenuItem(this.configureRunningDestMenuItem);

		this.runningMenuJList.addMouseListener(mickey = new Mickey(AbstractAlgorithm.TYPE.MENU, this.runningMenuJList,
				this.runningMenuPopup, null));
		mickey.setConfigurableMenuItem(this.configureRunningMenuMenuItem);

		this.runningTopJList.addMouseListener(mickey = new Mickey(AbstractAlgorithm.TYPE.TOPLEVEL, this.runningTopJList,
				this.runningTopPopup, this.priorityTopMenu));
		mickey.setConfigurableMenuItem(this.configureRunningTopMenuItem);

		// The loaded lists reuse Mickey only for the popup and the configure-item state;
		// double-click stopping is switched off.
		this.loadedDestList.addMouseListener(mickey = new Mickey(AbstractAlgorithm.TYPE.DESTINATION, this.loadedDestList,
				this.loadedDestPopup, null));
		mickey.setDbClick(false);
		mickey.setConfigurableMenuItem(this.configureLoadedDestMenuItem);

		this.loadedMenuJList.addMouseListener(mickey = new Mickey(AbstractAlgorithm.TYPE.MENU, this.loadedMenuJList,
				this.loadedMenuPopup, null));
		mickey.setDbClick(false);
		mickey.setConfigurableMenuItem(this.configureLoadedMenuMenuItem);

		this.loadedTopJList.addMouseListener(mickey = new Mickey(AbstractAlgorithm.TYPE.TOPLEVEL, this.loadedTopJList,
				this.loadedTopPopup, null));
		mickey.setDbClick(false);
		mickey.setConfigurableMenuItem(this.configureLoadedTopMenuItem);

	}

	/**
	 * Routes events by source identity. The catch covers all of them, so a failure in one handler
	 * is printed rather than passed on to the event thread.
	 */
	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();

		try {
			if (source == this.blotterNames) {
				this.menuTypeChanged();
			} else if (source == this.sliderMIDest) {
				this.passSliderValueDest();
			} else if (source == this.sliderMIMenu) {
				this.passSliderValueMenu();
			} else if (source == this.sliderMITop) {
				this.passSliderValueTop();
			} else if (source == this.p1Top) {
				// A priority item is marked selected only when changePriorityTop found a running
				// instance and set the priority on it.
				if (this.changePriorityTop(1))
					this.p1Top.setSelected(true);
			} else if (source == this.p2Top) {
				if (this.changePriorityTop(2))
					this.p2Top.setSelected(true);
			} else if (source == this.p3Top) {
				if (this.changePriorityTop(3))
					this.p3Top.setSelected(true);
			} else if (source == this.p4Top) {
				if (this.changePriorityTop(4))
					this.p4Top.setSelected(true);
			} else if (source == this.p5Top) {
				if (this.changePriorityTop(5))
					this.p5Top.setSelected(true);
			} else if (source == this.p6Top) {
				if (this.changePriorityTop(6))
					this.p6Top.setSelected(true);
			} else if (source == this.p7Top) {
				if (this.changePriorityTop(7))
					this.p7Top.setSelected(true);
			} else if (source == this.p8Top) {
				if (this.changePriorityTop(8))
					this.p8Top.setSelected(true);
			} else if (source == this.p9Top) {
				if (this.changePriorityTop(9))
					this.p9Top.setSelected(true);
			} else if (source == this.p10Top) {
				if (this.changePriorityTop(10))
					this.p10Top.setSelected(true);
			} else if (source == this.p1Dest) {
				if (this.changePriorityDest(1))
					this.p1Dest.setSelected(true);
			} else if (source == this.p2Dest) {
				if (this.changePriorityDest(2))
					this.p2Dest.setSelected(true);
			} else if (source == this.p3Dest) {
				if (this.changePriorityDest(3))
					this.p3Dest.setSelected(true);
			} else if (source == this.p4Dest) {
				if (this.changePriorityDest(4))
					this.p4Dest.setSelected(true);
			} else if (source == this.p5Dest) {
				if (this.changePriorityDest(5))
					this.p5Dest.setSelected(true);
			} else if (source == this.p6Dest) {
				if (this.changePriorityDest(6))
					this.p6Dest.setSelected(true);
			} else if (source == this.p7Dest) {
				if (this.changePriorityDest(7))
					this.p7Dest.setSelected(true);
			} else if (source == this.p8Dest) {
				if (this.changePriorityDest(8))
					this.p8Dest.setSelected(true);
			} else if (source == this.p9Dest) {
				if (this.changePriorityDest(9))
					this.p9Dest.setSelected(true);
			} else if (source == this.p10Dest) {
				if (this.changePriorityDest(10))
					this.p10Dest.setSelected(true);
			}
		} catch (Throwable te) {
			// Errors here are only printed to standard error; nothing is shown to the user.
			te.printStackTrace();
		}
	}

	/**
	 * A single-thread executor, so top-level starts requested in quick succession run one after
	 * another in request order, never in parallel.
	 */
	private ExecutorService execService = Executors.newSingleThreadExecutor();

	/**
	 * Checks that something is loaded and selected on the event thread, then hands the possibly
	 * slow PTSManager.startAlgorithm call to the executor. The running list is not changed here;
	 * it is updated when algorithmStarted arrives.
	 */
	private void startAlgorithmTop() {
		if (this.loadedTopListModel.getSize() == 0) {
			ErrorMessages.showErrorByKey("algorithms.none_loaded");
			return;
		}
		// The name is captured in a final local so that the Runnable uses the selection as it was
		// at click time.
		final String algoName = (String) this.loadedTopJList.getSelectedValue();
		if (algoName == null) {
			ErrorMessages.showErrorByKey("algorithms.none_selected");
			return;
		}
		this.execService.submit(new Runnable() {
			public void run() {
				try {
					final int algorithmType = AbstractAlgorithm.TYPE.TOPLEVEL;
					final int menuType = 0;
					PTSManager.startAlgorithm(algoName, algorithmType, menuType, null);
				} catch (Exception e) {
					// The error dialog is shown for every failure. Only the log level differs: a
					// singleton-error code is logged as a notice without a stack trace, and
					// anything else is logged as an error with its stack.
					ErrorMessages.showError(MainPTSFrame.getInstance(), e.getMessage(), "Unable to start Algorithm");

					// don't output the full stack for a singleton_error
					if (e instanceof AlgorithmException
							&& ((AlgorithmException) e).getErrorCode() == AlgorithmError.singleton_error.message
									.getCode()) {
						Log.notice(AlgorithmPanel.class.getName(), "startAlgorithmTop()", e.getMessage());
					} else {
						Log.error(AlgorithmPanel.class.getName(), "startAlgorithmTop()", e);
					}
				}
			}
		});
	}

	/**
	 * Reloads both menu lists for the folder now chosen in the blotter combo. The running list
	 * shows the bracket suffix from getRunningAlgorithmDisplayNames.
	 */
	private void menuTypeChanged() {
		String selectedFolder = (String) this.blotterNames.getSelectedItem();
		int menuType = PTSManager.getMenuType(selectedFolder);
		Vector<String> loadedAlgoVector = new Vector<String>(PTSManager.getLoadedAlgorithms(AbstractAlgorithm.TYPE.MENU, menuType));
		Collections.sort(loadedAlgoVector);
		this.loadedMenuJList.setListData(loadedAlgoVector);
		Vector<?> runningAlgo = PTSManager.getMenuAlgorithms(menuType);
		runningAlgo = this.getRunningAlgorithmDisplayNames(runningAlgo, AbstractAlgorithm.TYPE.MENU, menuType);
		this.runningMenuJList.setListData(runningAlgo);
	}

	/**
	 * Selecting the folder in the combo is enough to refresh the lists, because the combo's action
	 * listener calls menuTypeChanged.
	 */
	private void updateSelectedMenuType(int menuType) {
		String folderName = PTSManager.getMenuAlgorithmFolder(menuType);
		this.blotterNames.setSelectedItem(folderName);
	}

	/**
	 * The path is read from the field on the calling thread. The load itself runs on a thread from
	 * ThreadFactory while the status box animates. On success, the toolbar button is stored from
	 * the editor panel; on failure, the message goes to the error pane.
	 */
	private void loadAlgorithm(final int algorithmType, final int menuType) {
		final String path = this.getPathFromTextField(algorithmType);

		Runnable runnable = new Runnable() {
			public void run() {
				// The progress box is fetched before the try, so the finally block can always stop
				// its animation, including on the error path that returns early.
				ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
				try {
					progressComboBox.startAnimation();
					progressComboBox.addMessage(AlgorithmPanel.LOAD_ALGO_STATUS_MSG,
							ProgressComboBox.MessageType.NORMAL);

					// Old messages are cleared before the attempt, so the pane shows only this
					// load's outcome.
					AlgorithmPanel.this.errorPane.clearMessages();

					// If this throws, the code after it (clearing errors, creating the button, the
					// completion message) is skipped and the catch reports the failure.
					PTSManager.loadAlgorithm(path, algorithmType, menuType);
					AlgorithmPanel.this.errorPane.clearErrors();
					// This call runs on the loader thread, so createAlgoButton stores the button
					// directly instead of starting another thread.
					AlgorithmPanel.this.createAlgoButton(path, algorithmType, menuType);
					progressComboBox.addMessage(AlgorithmPanel.LOAD_ALGO_COMPLETE_STATUS_MSG,
							ProgressComboBox.MessageType.NORMAL);
				} catch (Throwable e) {
					// A ClassNotFoundException gets an explanatory text around the class name it
					// carries. Any other Throwable shows its own message, which may be null.
					String message = null;
					if (e instanceof ClassNotFoundException) {
						message = "Class '" + e.getMessage()
								+ "' could not be found.\n"
								+ "Ensure the algorithm is in the correct package.\n"
								+ "Also, check that you are loading it to the right location,\n"
								+ "i.e. not loading a menu algorithm into the top-level panel.";
					} else {
						message = e.getMessage();
					}
					Log.error(AlgorithmPanel.class.getName(), "loadAlgorithm", e);
					AlgorithmPanel.this.errorPane.addMessage(message);
					return;
				} finally {
					progressComboBox.stopAnimation();
				}
			}
		};
		// The null second argument is passed straight to ThreadFactory.createThread.
		ThreadFactory.getInstance().createThread(runnable, null).start();
	}

	/**
	 * Ensures storeButton never runs on the event thread: when called there, it restarts itself on
	 * a new plain thread. Only top-level and menu algorithms have an editor panel; destination
	 * calls store nothing.
	 */
	private void createAlgoButton(final String path, final int algorithmType, final int menuType) {
		if (EventQueue.isDispatchThread()) {
			new Thread(new Runnable() {
				public void run() {
					AlgorithmPanel.this.createAlgoButton(path, algorithmType, menuType);
				}
			}).start();
		} else {
			if (algorithmType == AbstractAlgorithm.TYPE.TOPLEVEL)
				this.addButtonPanel_top.storeButton(path, algorithmType, menuType);
			else if (algorithmType == AbstractAlgorithm.TYPE.MENU)
				this.addButtonPanel_menu.storeButton(path, algorithmType, menuType);
		}
	}

	/**
	 * Static wrapper that turns a failed stop into a log line "name/type/menuType" and an error
	 * dialog with the algorithm name substituted. Nothing is rethrown.
	 */
	private static void stopAlgorithm(String algoName, int algoType, int menuType) {
		try {
			PTSManager.stopAlgorithm(algoName, algoType, menuType);
		} catch (Exception e) {
			Log.error(AlgorithmPanel.class.getName(), "stopAlgorithm",
					"Unable to stop algorithm: " + algoName + "/" + algoType + "/" + menuType);

			String[] replace = { algoName };
			ErrorMessages.showErrorByKey("algorithms.unable_to_stop", e, replace);
		}
	}

	/**
	 * Shared by the stop buttons, the stop popup items and Mickey's double-click. An empty list
	 * and a missing selection each show their own message before anything reaches PTSManager.
	 */
	private void stopAlgo(JList jlist, int type) {
		if (jlist.getModel().getSize() == 0) {
			ErrorMessages.showErrorByKey("algorithms.none_running");
			return;
		}
		String algoName = AlgorithmPanel.stripBrackets(jlist.getSelectedValue());
		if (algoName == null) {
			ErrorMessages.showErrorByKey("algorithms.none_selected");
			return;
		}

		// The menu type is taken from the blotter combo for every list type, the same way Mickey
		// does it.
		int menuType = this.lookupMenuType(this.blotterNames.getSelectedItem().toString());
		stopAlgorithm(algoName, type, menuType);
	}

	/**
	 * Delegates folder-name-to-type conversion. Other methods here use PTSManager.getMenuType for
	 * the same combo value.
	 */
	private int lookupMenuType(String typeName) {
		return MenuTypeConverter.lookupMenuType(typeName);
	}

	/**
	 * Asks PTSManager to forget the selected loaded algorithm. The list is not edited here;
	 * entries leave the loaded lists in algorithmRemoved.
	 */
	private void removeAlgorithmTop() {
		if (this.loadedTopListModel.getSize() == 0) {
			ErrorMessages.showErrorByKey("algorithms.none_selected");
			return;
		}

		String selectedAlgo = (String) this.loadedTopJList.getSelectedValue();
		if (selectedAlgo == null) {
			ErrorMessages.showErrorByKey("algorithms.none_selected");
			return;
		}
		// Loaded top-level entries are plain names without brackets, so the selection is passed as
		// is.
		PTSManager.removeLoadedAlgorithm(selectedAlgo, AbstractAlgorithm.TYPE.TOPLEVEL, 0);
	}

	/**
	 * Same checks as the other remove methods, but shown as plain information dialogs instead of
	 * keyed error messages.
	 */
	private void removeAlgorithmDest() {
		if (this.loadedDestListModel.getSize() == 0) {
			JOptionPane.showMessageDialog(this, "No algorithms are selected.", "Select an algorithm",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		String selectedAlgo = (String) this.loadedDestList.getSelectedValue();
		if (selectedAlgo == null) {
			JOptionPane.showMessageDialog(this, "No algorithms are selected.", "Select an algorithm",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		PTSManager.removeLoadedAlgorithm(selectedAlgo, AbstractAlgorithm.TYPE.DESTINATION, 0);
	}

	/**
	 * For menu algorithms, removal is scoped to the folder currently chosen in the blotter combo.
	 */
	private void removeAlgorithmMenu() {
		if (this.loadedMenuJList.getModel().getSize() == 0) {
			ErrorMessages.showErrorByKey("algorithms.none_loaded");
			return;
		}
		String algoName = (String) this.loadedMenuJList.getSelectedValue();
		if (algoName == null) {
			ErrorMessages.showErrorByKey("algorithms.none_selected");
			return;
		}
		PTSManager.removeLoadedAlgorithm(algoName, AbstractAlgorithm.TYPE.MENU, PTSManager
				.getMenuType((String) this.blotterNames.getSelectedItem()));
	}

	/**
	 * Called from any thread. It re-posts itself to the event thread before touching Swing models.
	 * For top-level and destination it adds "name[slider]", for example "Foo[50]", once. For menu
	 * it rebuilds the running list, but only when the event's folder is the one shown.
	 */
	public void algorithmStarted(final AlgorithmEvent event) {
		if (!(EventQueue.isDispatchThread())) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					AlgorithmPanel.this.algorithmStarted(event);
				}
			});
			return;
		}

		// This text must equal what algorithmStopped builds later, because removeElement matches
		// by equal string.
		String algoDisplay = event.getAlgorithmName() + '[' + event.getSliderValue() + ']';

		// add algorithm to the list of running algorithms
		switch (event.getAlgorithmType()) {
		case AbstractAlgorithm.TYPE.TOPLEVEL:
			// The containment check keeps a repeated start event from adding a second identical
			// row.
			if (!this.runningTopListModel.containsElement(algoDisplay)) {
				this.runningTopListModel.addElement(algoDisplay);
			}
			break;
		case AbstractAlgorithm.TYPE.DESTINATION:
			if (!this.runningDestListModel.containsElement(algoDisplay)) {
				this.runningDestListModel.addElement(algoDisplay);
			}
			break;
		case AbstractAlgorithm.TYPE.MENU:
			// Events for folders other than the one shown are dropped. The list is rebuilt from
			// PTSManager when the user switches folders, so nothing is lost.
			int menuType = event.getMenuType();
			String folderName = PTSManager.getMenuAlgorithmFolder(menuType);

			// only refresh if that folder is currently shown
			String selectedFolder = (String) this.blotterNames.getSelectedItem();
			if (!folderName.equals(selectedFolder))
				return;

			Vector<?> runningList_menu = PTSManager.getMenuAlgorithms(menuType);
			runningList_menu = this.getRunningAlgorithmDisplayNames(runningList_menu, AbstractAlgorithm.TYPE.MENU,
					menuType);
			this.runningMenuJList.setListData(runningList_menu);
			break;
		}
	}

	/**
	 * Mirror of algorithmStarted. Top-level and destination rows are removed by rebuilding
	 * "name[slider]" from the event; a row whose text differs, for example after the slider was
	 * passed, is left in place. Menu rows are rebuilt for the shown folder only.
	 */
	public void algorithmStopped(final AlgorithmEvent event) {
		if (!(EventQueue.isDispatchThread())) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					AlgorithmPanel.this.algorithmStopped(event);
				}
			});
			return;
		}

		// The type-specific code below uses this only for top-level and destination rows.
		String listName = event.getAlgorithmName() + '[' + event.getSliderValue() + ']';

		// remove algorithm from list of running algorithms
		switch (event.getAlgorithmType()) {
		case AbstractAlgorithm.TYPE.TOPLEVEL:
			this.runningTopListModel.removeElement(listName);
			break;
		case AbstractAlgorithm.TYPE.DESTINATION:
			this.runningDestListModel.removeElement(listName);
			break;
		case AbstractAlgorithm.TYPE.MENU:
			int menuType = event.getMenuType();
			String folderName = PTSManager.getMenuAlgorithmFolder(menuType);
			String selectedFolder = (String) this.blotterNames.getSelectedItem();
			if (!folderName.equals(selectedFolder)) // not selected
				return;
			Vector<?> runningList_menu = PTSManager.getMenuAlgorithms(menuType);
			runningList_menu = this.getRunningAlgorithmDisplayNames(runningList_menu, AbstractAlgorithm.TYPE.MENU,
					menuType);
			this.runningMenuJList.setListData(runningList_menu);
			break;
		}
	}

	/**
	 * Adds the loaded name once and selects and scrolls to it. For menu algorithms it switches the
	 * blotter combo to the event's folder first, so the new algorithm is visible, then replaces
	 * the list and selects the name.
	 */
	public void algorithmLoaded(final AlgorithmEvent event) {
		if (!(SwingUtilities.isEventDispatchThread())) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					AlgorithmPanel.this.algorithmLoaded(event);
				}
			});
			return;
		}

		String algName = event.getAlgorithmName();
		// add algorithm to the list of loaded algorithms
		switch (event.getAlgorithmType()) {
		case AbstractAlgorithm.TYPE.TOPLEVEL:
			if (!this.loadedTopListModel.containsElement(algName)) {
				this.loadedTopListModel.addElement(algName);
			}
			// The second argument makes the list scroll so the selected name is visible.
			this.loadedTopJList.setSelectedValue(algName, true);
			break;
		case AbstractAlgorithm.TYPE.DESTINATION:
			if (!this.loadedDestListModel.containsElement(algName)) {
				this.loadedDestListModel.addElement(algName);
			}
			this.loadedDestList.setSelectedValue(algName, true);
			break;
		case AbstractAlgorithm.TYPE.MENU:
			// Unlike the other callbacks, this does not skip events for other folders; it changes
			// the shown folder instead.
			int menuType = event.getMenuType();

			Vector<String> loadedAlgoVector = new Vector<String>(PTSManager.getLoadedAlgorithms(AbstractAlgorithm.TYPE.MENU, menuType));
			Collections.sort(loadedAlgoVector);

			String folderName = PTSManager.getMenuAlgorithmFolder(menuType);
			// The folder is chosen before the list is set, so any refresh triggered by the combo
			// runs first and the sorted list and selection below are what remain.
			this.blotterNames.setSelectedItem(folderName);
			this.loadedMenuJList.setListData(loadedAlgoVector);
			this.loadedMenuJList.setSelectedValue(algName, true);
			break;
		}
	}

	/**
	 * Removes the name from the loaded top-level or destination model. For menu algorithms it
	 * reloads the sorted loaded list, but only when the event's folder is the one shown.
	 */
	public void algorithmRemoved(final AlgorithmEvent event) {
		if (!(SwingUtilities.isEventDispatchThread())) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					AlgorithmPanel.this.algorithmRemoved(event);
				}
			});
			return;
		}

		String algName = event.getAlgorithmName();
		// remove algorithm from the list of loaded algorithms
		switch (event.getAlgorithmType()) {
		case AbstractAlgorithm.TYPE.TOPLEVEL:
			this.loadedTopListModel.removeElement(algName);
			break;
		case AbstractAlgorithm.TYPE.DESTINATION:
			this.loadedDestListModel.removeElement(algName);
			break;
		case AbstractAlgorithm.TYPE.MENU:
			int menuType = event.getMenuType();

			String folderName = PTSManager.getMenuAlgorithmFolder(menuType);
			String selectedFolder = (String) this.blotterNames.getSelectedItem();
			if (!folderName.equals(selectedFolder)) // not selected
				return;

			Vector<String> loadedAlgoVector = new Vector<String>(PTSManager.getLoadedAlgorithms(AbstractAlgorithm.TYPE.MENU, menuType));
			Collections.sort(loadedAlgoVector);
			this.loadedMenuJList.setListData(loadedAlgoVector);
			break;
		}
	}

	/**
	 * Builds the text inside the brackets of a running entry. Menu algorithms list their object
	 * IDs or symbols; everything else shows the slider value. If reading the menu objects throws,
	 * the exception is logged and the slider value is used instead.
	 */
	private String getRunningAlgorithmSuffix(AbstractAlgorithm alg) {
		if (alg.getAlgorithmType() == AbstractAlgorithm.TYPE.MENU) {
			try {
				// No objects, or a null list, gives "No objects".
				ArrayList<?> menuObjects = alg.getMenuAlgorithmObjects();
				if (menuObjects == null || menuObjects.size() == 0) {
					return "No objects";
				} else {
					StringBuffer sb = new StringBuffer();
					for (int obj = 0; obj < menuObjects.size(); obj++) {
						if (obj > 0) {
							sb.append(", ");
						}
						// The cast for each element depends on the algorithm's menu type: types 0
						// and 5 are read as Basket, 1 and 6 as Wave, 2, 3, 7 and 8 as
						// AbstractSymbolStatus, 9 and 10 as Ticket, 11 as IOI and 12 as Position.
						switch (alg.getMenuType()) {
						case 0:
						case 5:
							sb.append(((Basket) menuObjects.get(obj)).getID());
							break;
						case 1:
						case 6:
							sb.append(((Wave) menuObjects.get(obj)).getID());
							break;
						case 2:
						case 3:
						case 7:
						case 8:
							sb.append(((AbstractSymbolStatus) menuObjects.get(obj)).getSymbol());
							break;
						case 9:
						case 10:
							sb.append(((Ticket) menuObjects.get(obj)).getID());
							break;
						case 11:
							sb.append(((IOI) menuObjects.get(obj)).IOIID);
							break;
						case 12:
							sb.append(((Position) menuObjects.get(obj)).getSymbol());
							break;
						// A menu type outside the cases above gives a count instead, for example
						// "3 objects".
						default:
							return menuObjects.size() + " objects";
						}
						// The text is capped at 20 characters. IDs B1001 to B1004 reach 26
						// characters on the fourth append, so the result is "B1001, B1002,
						// B10...", which is 17 characters plus "...".
						if (sb.length() > 20) {
							return sb.substring(0, 17) + "...";
						}
					}
					return sb.toString();
				}
			} catch (Exception e) {
				// A ClassCastException from an element of an unexpected type also lands here, so
				// the slider value is shown instead.
				Log.logException(4, e);
			}
		}
		// Reached for every non-menu algorithm and for menu algorithms whose objects could not be
		// read.
		return Integer.toString(alg.getSliderValue());
	}

	/**
	 * Turns raw algorithm names into "name[suffix]" rows. A name that no longer resolves to an
	 * instance is dropped, so the result can be shorter than the input. Elements must be Strings.
	 */
	private Vector<String> getRunningAlgorithmDisplayNames(Vector<?> algorithmVector, int algorithmType, int menuType) {
		Vector<String> newVector = new Vector<String>();
		for (int i = 0; i < algorithmVector.size(); i++) {
			String algoName = (String) algorithmVector.elementAt(i);
			AbstractAlgorithm alg = PTSManager.getAlgorithm(algoName, algorithmType, menuType);
			if (alg != null) {
				newVector.add(algoName + '[' + this.getRunningAlgorithmSuffix(alg) + ']');
			}
		}
		return newVector;
	}

	/**
	 * Used once, in createButtons, to give the browse action its starting file.
	 */
	private File getFileChooserFile(int algorithmType) {
		String filename = this.getPathFromTextField(algorithmType);
		return new File(filename);
	}

	/**
	 * Picks the file field for the algorithm type. An empty or missing value falls back to the
	 * stored chooser path, and so does an unknown type, because path stays null.
	 */
	private String getPathFromTextField(int algorithmType) {
		String path = null;
		switch (algorithmType) {
		case AbstractAlgorithm.TYPE.TOPLEVEL:
			path = this.inputFileTopField.getText();
			break;
		case AbstractAlgorithm.TYPE.DESTINATION:
			path = this.inputFileDestField.getText();
			break;
		case AbstractAlgorithm.TYPE.MENU:
			path = this.inputFileMenuField.getText();
			break;
		}
		// The fallback keeps callers from getting an empty path; loadAlgorithm therefore loads
		// from the stored chooser path when the field is blank.
		if ((path == null) || (path.length() == 0))
			return PreferenceRegistry.getAlgorithmsFileChooserPath();
		return path;
	}

	/**
	 * Rebuilds the expected source path of a loaded algorithm from the configured directory, for
	 * example "<dir>\toplevel\Foo.java" or "<dir>\menu\<folder>\Foo.java". Destination gets no
	 * subfolder. Only the file name of this path is used downstream, by getAlgorithmName in
	 * storeButton.
	 */
	private String getPathFromLoadedAlgorithm(String algoName, int algorithmType) {
		// get the base directory from property file
		String path = PropertyFile.getInstance().getAlgorithmsDir();
		// Slashes become backslashes, while the separators added below use File.separator.
		path = path.replace('/', '\\');
		StringBuffer buf = new StringBuffer(path);
		buf.append(File.separator);

		// get the specific directory depending on this is top/destination/menu algorithm
		switch (algorithmType) {
		// The menu case uses the folder chosen in the blotter combo, so the path follows the
		// folder currently shown.
		case AbstractAlgorithm.TYPE.TOPLEVEL:
			buf.append("toplevel");
			break;
		case AbstractAlgorithm.TYPE.MENU:
			buf.append("menu");
			buf.append(File.separator);
			buf.append(this.blotterNames.getSelectedItem());
			break;
		}
		buf.append(File.separator);
		buf.append(algoName);
		buf.append(".java");

		return (buf.toString());
	}

	/**
	 * The chosen path is saved as the preference and written to all three file fields, so the tabs
	 * always show the same path.
	 */
	private void setPathInTextField(String path) {
		PreferenceRegistry.setAlgorithmFileChooserPath(new File(path));
		this.inputFileTopField.setText(path);
		this.inputFileDestField.setText(path);
		this.inputFileMenuField.setText(path);
	}

	/**
	 * Sets the priority of the selected running top-level algorithm. The name is cut at the first
	 * '[', for example "Foo[50]" becomes "Foo". If the instance is gone, its row is removed and
	 * the user is told. The return value tells actionPerformed whether to keep the item selected.
	 */
	private boolean changePriorityTop(int priority) {
		String selectedAlgo = (String) this.runningTopJList.getSelectedValue();
		String algoName = selectedAlgo;
		// This needs a selection; with none, the call throws and the catch in actionPerformed
		// prints it.
		int bracketIndex = algoName.indexOf("[");
		if (bracketIndex > 0)
			algoName = algoName.substring(0, bracketIndex);
		AbstractAlgorithm algo = PTSManager.getAlgorithm(algoName, AbstractAlgorithm.TYPE.TOPLEVEL, 0);
		// A missing instance means the algorithm has ended since the row was added.
		if (algo == null) {
			this.runningTopListModel.removeElement(selectedAlgo);
			JOptionPane.showMessageDialog(this, algoName + " is no longer active.", "Algorithm Not Running",
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		} else
			algo.setPriority(priority);
		return true;
	}

	/**
	 * Same as changePriorityTop but for destination algorithms. The name is cut at the last '[',
	 * and a missing instance only shows a message without touching the list.
	 */
	private boolean changePriorityDest(int priority) {
		String selectedAlgo = (String) this.runningDestJList.getSelectedValue();
		String algoName = selectedAlgo;

		int bracketIndex = algoName.lastIndexOf("[");
		if (bracketIndex > 0) {
			algoName = algoName.substring(0, bracketIndex);
		}

		AbstractAlgorithm algo = PTSManager.getAlgorithm(algoName, AbstractAlgorithm.TYPE.DESTINATION, 0);
		if (algo == null) {
			JOptionPane.showMessageDialog(this, algoName + " is no longer active.", "Algorithm Not Running",
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		} else
			algo.setPriority(priority);
		return true;
	}

	/**
	 * Sends the destination slider value to the selected running algorithm and rewrites its row in
	 * place. For example, slider 35 on "Foo[50]" gives "Foo[35]". If the instance has ended, the
	 * row at the selected index is removed and a message is shown.
	 */
	private void passSliderValueDest() {
		if (this.runningDestListModel.getSize() == 0) {
			ErrorMessages.showErrorByKey("algorithms.none_running");
			return;
		}
		int selectedIndex = this.runningDestJList.getSelectedIndex();
		String algoName = AlgorithmPanel.stripBrackets(this.runningDestJList.getSelectedValue());
		if (algoName == null) {
			ErrorMessages.showErrorByKey("algorithms.none_selected");
			return;
		}
		AbstractAlgorithm algo = PTSManager.getAlgorithm(algoName, AbstractAlgorithm.TYPE.DESTINATION, 0);
		// selectedIndex is valid here because a non-null selected value implies an index of 0 or
		// more.
		if (algo == null) {
			this.runningDestListModel.removeElementAt(selectedIndex);
			String[] replace = { algoName };
			ErrorMessages.showErrorByKey("algorithms.no_longer_running", replace);
			return;
		}
		// The display row is built from the slider value read here, which matches what
		// algorithmStarted would show for the same value.
		algo.setSliderValue(this.slider_dest.getValue());
		String algoDisplay = algoName + '[' + this.slider_dest.getValue() + ']';
		this.runningDestListModel.replaceElementAt(algoDisplay, selectedIndex);
	}

	/**
	 * Menu rows carry object IDs rather than the slider value, so after setting the value the
	 * whole running list is rebuilt from PTSManager instead of one row being rewritten.
	 */
	private void passSliderValueMenu() {
		if (this.runningMenuJList.isSelectionEmpty()) {
			ErrorMessages.showErrorByKey("algorithms.none_selected");
			return;
		}

		String selectedAlgo = (String) this.runningMenuJList.getSelectedValue();
		// Cuts at the last '['; a row without a bracket is used as the name unchanged.
		int bracketIndex = selectedAlgo.lastIndexOf('[');
		String algoName = selectedAlgo;
		if (bracketIndex >= 0) {
			algoName = selectedAlgo.substring(0, bracketIndex);
		}

		String blotterName = (String) this.blotterNames.getSelectedItem();
		int menuIndex = PTSManager.getMenuType(blotterName);
		AbstractAlgorithm algorithm = PTSManager.getAlgorithm(algoName, AbstractAlgorithm.TYPE.MENU, menuIndex);
		// If the instance has ended, the list is rebuilt for the chosen folder, which drops it,
		// before the message is shown.
		if (algorithm == null) {
			Vector<?> runningAlgo = PTSManager.getMenuAlgorithms(menuIndex);
			this.runningMenuJList.setListData(this.getRunningAlgorithmDisplayNames(runningAlgo, AbstractAlgorithm.TYPE.MENU, menuIndex));
			String[] replace = { algoName };
			ErrorMessages.showErrorByKey("algorithms.no_longer_running", replace);
			return;
		}
		// The refresh uses the algorithm's own menu type, which is the type just resolved from the
		// blotter combo.
		algorithm.setSliderValue(this.slider_menu.getValue());
		// refresh list
		Vector<?> menuAlgo = PTSManager.getMenuAlgorithms(algorithm.getMenuType());
		menuAlgo = this.getRunningAlgorithmDisplayNames(menuAlgo, AbstractAlgorithm.TYPE.MENU, algorithm.getMenuType());
		this.runningMenuJList.setListData(menuAlgo);
	}

	/**
	 * Top-level counterpart of passSliderValueDest: it sets the value and rewrites "name[value]"
	 * at the selected index, or removes the row if the instance has ended.
	 */
	private void passSliderValueTop() {
		if (this.runningTopListModel.getSize() == 0) {
			ErrorMessages.showErrorByKey("algorithms.none_running");
			return;
		}
		int selectedIndex = this.runningTopJList.getSelectedIndex();
		String algoName = AlgorithmPanel.stripBrackets(this.runningTopJList.getSelectedValue());
		if (algoName == null) {
			ErrorMessages.showErrorByKey("algorithms.none_selected");
			return;
		}
		AbstractAlgorithm algorithm = PTSManager.getAlgorithm(algoName, AbstractAlgorithm.TYPE.TOPLEVEL, 0);
		if (algorithm == null) {
			this.runningTopListModel.removeElementAt(selectedIndex);
			String[] replace = { algoName };
			ErrorMessages.showErrorByKey("algorithms.no_longer_running", replace);
			return;
		}
		algorithm.setSliderValue(this.slider_top.getValue());
		String algoDisplay = algoName + '[' + this.slider_top.getValue() + ']';
		this.runningTopListModel.replaceElementAt(algoDisplay, selectedIndex);
	}

	/**
	 * Gives every algorithm list the same fixed cell size and single selection. The first row is
	 * selected, if there is one, so actions work without a click. The later visible-row setting
	 * replaces the earlier one, leaving 12 rows.
	 */
	private static void initAlgorithmList(JList list) {
		list.setVisibleRowCount(15);
		list.setFixedCellWidth(240);
		list.setFixedCellHeight(15);
		list.setSelectedIndex(0);
		list.setVisibleRowCount(12);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * Returns the text before the last '[', for example "Foo[50]" becomes "Foo" and "A[x][50]"
	 * becomes "A[x]". A value with no bracket is returned whole. Null or any non-String returns
	 * null, and callers treat that as no selection.
	 */
	private static String stripBrackets(Object selectedAlgo) {
		if (!(selectedAlgo instanceof String))
			return null;
		String algoName = (String) selectedAlgo;
		int bracketIndex = algoName.lastIndexOf('[');
		if (bracketIndex >= 0) {
			algoName = algoName.substring(0, bracketIndex);
		}
		return algoName;
	}

	/**
	 * Editor for the optional toolbar button of a top-level or menu algorithm. The combo index is
	 * the button type passed to the button manager: 0 no button, 1 toolbar, 2 blotter (menu only).
	 * The icon and label fields are enabled only for types above 0.
	 */
	private static class AddToolbarButtonPanel extends JPanel {
		private static final long serialVersionUID = 6602608734716988374L;

		/**
		 * Kept final so the outer class and the listener in the constructor always refer to the
		 * same combo.
		 */
		private final JComboBox typeCombo;
		private DefaultCustomIconComponent iconDropDown;
		private JTextField algoName;

		/**
		 * The fields start disabled because the combo starts at index 0 ("No Button"). The
		 * listener re-enables them as soon as another type is chosen.
		 */
		public AddToolbarButtonPanel(boolean isMenuAlgo) {
			this.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 2));

			// Combo order defines the stored button type, so reordering these entries would change
			// the meaning of saved buttons.
			Vector<String> buttonTypes = new Vector<String>();
			buttonTypes.add("No Button");
			buttonTypes.add("Toolbar Button");
			if (isMenuAlgo)
				buttonTypes.add("Blotter Button");

			this.typeCombo = new JComboBox<String>(buttonTypes);
			this.typeCombo.setPreferredSize(new Dimension(90, 22));
			this.iconDropDown = new DefaultCustomIconComponent("");
			this.iconDropDown.setEnabled(false);
			this.iconDropDown.getComboBox().setPreferredSize(new Dimension(60, 22));
			this.algoName = new JTextField(15);
			this.algoName.setToolTipText("Display name to use for algorithm button.");
			this.algoName.setPreferredSize(new Dimension(this.algoName.getWidth(), 22));
			this.algoName.setEnabled(false);

			// Any index above 0 enables both the icon chooser and the label field; going back to 0
			// disables them again.
			this.typeCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					boolean isEnabled = AddToolbarButtonPanel.this.typeCombo.getSelectedIndex() > 0;
					AddToolbarButtonPanel.this.iconDropDown.setEnabled(isEnabled);
					AddToolbarButtonPanel.this.algoName.setEnabled(isEnabled);
				}
			});

			this.add(this.typeCombo);
			this.add(this.iconDropDown);
			this.add(this.algoName);
		}

		public void setTextFieldFont(Font font) {
			this.algoName.setFont(font);
			this.iconDropDown.setFont(font);
		}

		/**
		 * Strips the directory and everything from the first ".java" onward. For example
		 * "/a/b/Foo.java" becomes "Foo". A .class file name is kept with its extension.
		 */
		private static String getAlgorithmName(String path) {
			String algorithmName = new File(path).getName();
			int index = algorithmName.indexOf(".java");
			if (index != -1) {
				algorithmName = algorithmName.substring(0, index);
			}
			return algorithmName;
		}

		/**
		 * Loads the saved button settings for this algorithm and type into the fields, so choosing
		 * a file shows its existing button setup.
		 */
		public void updateFields(String path, int algoType, int menuType) {
			String algorithmName = getAlgorithmName(path);
			AlgorithmToolbarConfig.AlgoButton bean = AlgorithmButtonManagerFactory.getAlgoButtonManager().getButton(algoType,
					menuType, algorithmName);
			this.resetFields(bean, algorithmName);
		}

		/**
		 * For a saved type 0 the label field shows the algorithm name; otherwise it shows the
		 * saved label. The combo index is set from the saved type, which also updates the enabled
		 * state through the combo listener.
		 */
		private void resetFields(AlgorithmToolbarConfig.AlgoButton bean, String newName) {
			this.algoName.setText(bean.getButtonType() == 0 ? newName : bean.getButtonLabel());
			this.typeCombo.setSelectedIndex(bean.getButtonType());
			this.iconDropDown.setSelectedIconPath(bean.iconName);
		}

		/**
		 * Saves the current field values as the button for this algorithm. A blank label falls
		 * back to the algorithm name, and the same text is used as the column name. Type 1 falls
		 * back to a default 24x24 icon when none is chosen. Type 2 uses the 16x16 icon as
		 * returned. Type 0 saves no icon.
		 */
		public void storeButton(String path, int algoType, int menuType) {
			int selectedButtonType = this.typeCombo.getSelectedIndex();
			String algorithmName = getAlgorithmName(path);
			// Only an empty field falls back; a label of spaces is kept as typed.
			String buttonLabel = this.algoName.getText().isEmpty() ? algorithmName : this.algoName.getText();
			String columnName = buttonLabel;
			String iconName = null;
			// The icon size follows the button type: 24x24 for toolbar, 16x16 for blotter.
			switch (selectedButtonType) {
			case 1:
				iconName = this.iconDropDown.getSelectedIconPathIn24x24();
				if (StringUtils.isNullOrEmpty(iconName)) {
					iconName = "images/icons/24x24/gear_run.png";
				}
				break;
			case 2:
				iconName = this.iconDropDown.getSelectedIconPathIn16x16();
				break;
			default:
				break;
			}

			AlgorithmButtonManagerFactory.getAlgoButtonManager().updateButton(algoType, menuType, algorithmName,
					selectedButtonType, buttonLabel, columnName, iconName);
		}
	}

	/**
	 * The owner frame is not used; this constructor builds the same panel as the no-argument one.
	 */
	public AlgorithmPanel(Frame owner) {
		this();
	}

	public void show(int algorithmType, int menuType) {
	}

	/**
	 * Clears only the error pane's errors; the lists and fields keep their current state.
	 */
	public void initialize() {
		this.errorPane.clearErrors();
	}

	/**
	 * Shared by all three close buttons; hiding the panel is done by the main frame.
	 */
	private final Action ACTION_CLOSE_DIALOG = new BasicAction("algorithms.action.close_dialog") {
		public void actionPerformed(ActionEvent ae) {
			MainPTSFrame.getInstance().hideModifyAlgorithms();
		}
	};

	private final Action ACTION_LOAD_TOP = new BasicAction("algorithms.action.load") {
		public void actionPerformed(ActionEvent ae) {
			AlgorithmPanel.this.loadAlgorithm(AbstractAlgorithm.TYPE.TOPLEVEL, 0);
		}
	};

	private final Action ACTION_LOAD_DEST = new BasicAction("algorithms.action.load") {
		public void actionPerformed(ActionEvent ae) {
			AlgorithmPanel.this.loadAlgorithm(AbstractAlgorithm.TYPE.DESTINATION, 0);
		}
	};

	/**
	 * Menu loads target the folder currently chosen in the blotter combo.
	 */
	private final Action ACTION_LOAD_MENU = new BasicAction("algorithms.action.load") {
		public void actionPerformed(ActionEvent ae) {
			String menuTypeString = (String) AlgorithmPanel.this.blotterNames.getSelectedItem();
			int menuType = PTSManager.getMenuType(menuTypeString);
			AlgorithmPanel.this.loadAlgorithm(AbstractAlgorithm.TYPE.MENU, menuType);
		}
	};

	private final Action ACTION_REMOVE_DEST = new BasicAction("algorithms.action.remove") {
		public void actionPerformed(ActionEvent ae) {
			AlgorithmPanel.this.removeAlgorithmDest();
		}
	};

	private final Action ACTION_REMOVE_MENU = new BasicAction("algorithms.action.remove") {
		public void actionPerformed(ActionEvent ae) {
			AlgorithmPanel.this.removeAlgorithmMenu();
		}
	};

	private final Action ACTION_REMOVE_TOP = new BasicAction("algorithms.action.remove") {
		public void actionPerformed(ActionEvent ae) {
			AlgorithmPanel.this.removeAlgorithmTop();
		}
	};

	/**
	 * Stores a toolbar button for the selected loaded top-level algorithm, using the editor's
	 * current fields. The path is rebuilt from the configured directory, and only its file name is
	 * used. With no selection nothing happens.
	 */
	private final Action ACTION_CREATE_BUTTON_TOP = new BasicAction("algorithms.action.create_button_top") {
		public void actionPerformed(ActionEvent ae) {
			String algoName = (String) AlgorithmPanel.this.loadedTopJList.getSelectedValue();

			if (null != algoName) {
				String path = AlgorithmPanel.this.getPathFromLoadedAlgorithm(algoName, AbstractAlgorithm.TYPE.TOPLEVEL);
				AlgorithmPanel.this.createAlgoButton(path, AbstractAlgorithm.TYPE.TOPLEVEL, 0);
			}
		}
	};

	/**
	 * Menu counterpart of the create-button action: both the path and the menu type come from the
	 * blotter folder currently chosen.
	 */
	private final Action ACTION_CREATE_BUTTON_MENU = new BasicAction("algorithms.action.create_button_menu") {
		public void actionPerformed(ActionEvent ae) {
			String algoName = (String) AlgorithmPanel.this.loadedMenuJList.getSelectedValue();
			if (null != algoName) {
				String path = AlgorithmPanel.this
						.getPathFromLoadedAlgorithm(algoName, AbstractAlgorithm.TYPE.MENU);
				String menuTypeString = (String) AlgorithmPanel.this.blotterNames.getSelectedItem();
				AlgorithmPanel.this.createAlgoButton(path, AbstractAlgorithm.TYPE.MENU,
						PTSManager.getMenuType(menuTypeString));
			}
		}
	};

	private final Action ACTION_START_DEST = new BasicAction("algorithms.action.start") {
		public void actionPerformed(ActionEvent ae) {
		}
	};

	private final Action ACTION_START_MENU = new BasicAction("algorithms.action.start") {
		public void actionPerformed(ActionEvent ae) {
		}
	};

	/**
	 * Of the three start actions, only the top-level one calls a start method.
	 */
	private final Action ACTION_START_TOP = new BasicAction("algorithms.action.start") {
		public void actionPerformed(ActionEvent ae) {
			AlgorithmPanel.this.startAlgorithmTop();
		}
	};

	/**
	 * The stop actions hand the matching running list and type to stopAlgo, which does the checks
	 * and the PTSManager call.
	 */
	private final Action ACTION_STOP_DEST = new BasicAction("algorithms.action.stop") {
		public void actionPerformed(ActionEvent ae) {
			AlgorithmPanel.this.stopAlgo(AlgorithmPanel.this.runningDestJList, AbstractAlgorithm.TYPE.DESTINATION);
		}
	};

	private final Action ACTION_STOP_MENU = new BasicAction("algorithms.action.stop") {
		public void actionPerformed(ActionEvent ae) {
			AlgorithmPanel.this.stopAlgo(AlgorithmPanel.this.runningMenuJList, AbstractAlgorithm.TYPE.MENU);
		}
	};

	private final Action ACTION_STOP_TOP = new BasicAction("algorithms.action.stop") {
		public void actionPerformed(ActionEvent ae) {
			AlgorithmPanel.this.stopAlgo(AlgorithmPanel.this.runningTopJList, AbstractAlgorithm.TYPE.TOPLEVEL);
		}
	};

	/**
	 * The configure actions pass running=true for running lists and false for loaded lists, so
	 * PTSManager knows which form of the algorithm to configure.
	 */
	private final Action ACTION_CONFIGURE_RUNNING_TOP = new BasicAction("algorithms.action.configure") {
		public void actionPerformed(ActionEvent ae) {
			AlgorithmPanel.this.configure(AlgorithmPanel.this.runningTopJList, AbstractAlgorithm.TYPE.TOPLEVEL, true);
		}
	};

	private final Action ACTION_CONFIGURE_LOADED_TOP = new BasicAction("algorithms.action.configure") {
		public void actionPerformed(ActionEvent ae) {
			AlgorithmPanel.this.configure(AlgorithmPanel.this.loadedTopJList, AbstractAlgorithm.TYPE.TOPLEVEL, false);
		}
	};

	private final Action ACTION_CONFIGURE_RUNNING_MENU = new BasicAction("algorithms.action.configure") {
		public void actionPerformed(ActionEvent ae) {
			AlgorithmPanel.this.configure(AlgorithmPanel.this.runningMenuJList, AbstractAlgorithm.TYPE.MENU, true);
		}
	};

	private final Action ACTION_CONFIGURE_LOADED_MENU = new BasicAction("algorithms.action.configure") {
		public void actionPerformed(ActionEvent ae) {
			AlgorithmPanel.this.configure(AlgorithmPanel.this.loadedMenuJList, AbstractAlgorithm.TYPE.MENU, false);
		}
	};

	private final Action ACTION_CONFIGURE_RUNNING_DEST = new BasicAction("algorithms.action.configure") {
		public void actionPerformed(ActionEvent ae) {
			AlgorithmPanel.this.configure(AlgorithmPanel.this.runningDestJList, AbstractAlgorithm.TYPE.DESTINATION, true);
		}
	};

	private final Action ACTION_CONFIGURE_LOADED_DEST = new BasicAction("algorithms.action.configure") {
		public void actionPerformed(ActionEvent ae) {
			AlgorithmPanel.this.configure(AlgorithmPanel.this.loadedDestList, AbstractAlgorithm.TYPE.DESTINATION, false);
		}
	};

	/**
	 * Resolves the selected list entry to a plain name and the menu type, then configures it. For
	 * loaded lists the empty-list check is skipped; an empty list then has no selection and gets
	 * the "none selected" message.
	 */
	private void configure(JList jlist, int type, boolean running) {
		// Only running lists show the "none running" message.
		if (running && jlist.getModel().getSize() == 0) {
			ErrorMessages.showErrorByKey("algorithms.none_running");
			return;
		}
		String algoName = AlgorithmPanel.stripBrackets(jlist.getSelectedValue());
		if (algoName == null) {
			ErrorMessages.showErrorByKey("algorithms.none_selected");
			return;
		}

		// The menu type comes from the blotter combo, just as it does for stop and the popup.
		int menuType = this.lookupMenuType(this.blotterNames.getSelectedItem().toString());
		configure(algoName, type, menuType, running);
	}

	/**
	 * Configuration runs off the event thread: when called on it, the method re-submits itself to
	 * a new cached pool and returns at once. Failures are logged with "name/type/menuType" and
	 * shown in a dialog with the name substituted.
	 */
	private void configure(final String algoName, final int algoType, final int menuType, final boolean running) {
		// The recursive call runs on a pool thread, where isDispatchThread is false, so it takes
		// the else branch and configures directly.
		if (EventQueue.isDispatchThread()) {
			ExecutorService exec = Executors.newCachedThreadPool();
			exec.execute(new Runnable() {
				public void run() {
					AlgorithmPanel.this.configure(algoName, algoType, menuType, running);
				}
			});
		} else {
			try {
				PTSManager.configureAlgorithm(algoName, algoType, menuType, running);
			} catch (Exception e) {
				Log.error(AlgorithmPanel.class.getName(), "configure() Unable to configure algorithm: " + algoName
						+ "/" + algoType + "/" + menuType, e);

				String[] replace = { algoName };
				ErrorMessages.showErrorByKey("algorithms.unable_to_configure", e, replace);
			}
		}
	}

	/**
	 * Called by the shared browse action after the file dialog. On "Success" it loads the saved
	 * button settings for the current tab, then writes the chosen file's path into all three
	 * fields and the preference.
	 */
	private final class SelectFileListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Any other action command, such as a cancelled dialog, leaves the fields and
			// preference unchanged.
			if ("Success".equals(evt.getActionCommand())) {
				int i = AlgorithmPanel.this.tabbedPane.getSelectedIndex();
				switch (i) {
				case AlgorithmPanel.TAB_INDEX_TOPLEVEL:
					// The file field is read here before setPathInTextField writes the new path
					// below, so updateFields sees the field's earlier text.
					AlgorithmPanel.this.addButtonPanel_top
							.updateFields(AlgorithmPanel.this.inputFileTopField.getText(), AbstractAlgorithm.TYPE.TOPLEVEL, 0);
					break;
				case AlgorithmPanel.TAB_INDEX_MENU:
					String menuTypeString = (String) AlgorithmPanel.this.blotterNames.getSelectedItem();
					int menuType = PTSManager.getMenuType(menuTypeString);

					AlgorithmPanel.this.addButtonPanel_menu.updateFields(
							AlgorithmPanel.this.inputFileMenuField.getText(), AbstractAlgorithm.TYPE.MENU, menuType);
					break;
				default: // nothing for Destination algo
					break;
				}

				// The event source is expected to be the chosen File; its absolute path becomes
				// the shared path for all three tabs.
				String path = ((File) evt.getSource()).getAbsolutePath();
				AlgorithmPanel.this.setPathInTextField(path);

			}
		}
	}

}
