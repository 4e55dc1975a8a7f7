/*
 * Builds the modal order-ticket dialog that turns selected baskets, or a chosen subset of their
 * symbols, into waves and order data; concrete subclasses supply the index or the tradeable
 * variant through the abstract hooks. Callers first call setFields or setFieldsFromBSS (and
 * setCalledFromDetailBlotter when needed), then showDialog, which recomputes the open totals,
 * refills the routing and option combos, and shows the dialog modally. Three child tabs keyed All,
 * Listed and OTC are kept in step: action and key handlers copy All-tab edits to the other two,
 * while only Listed and OTC feed slots 0 and 1 of the WaveData and OrderData. Execute or Preview
 * runs destination checks, field validation, wave creation, price and cash-limit prompts, then
 * closes the dialog and hands the waves to a confirm or preview validator. Several selections
 * survive between dialog instances in static fields, and the last wave and order data built while
 * isDisplayedByAlgorithm is true are exposed through static getters.
 */
package com.brirador.neuron.gui.exec;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.InvalidWaveException;
import com.brirador.base.OrderData;
import com.brirador.base.Quant;
import com.brirador.base.Wave;
import com.brirador.base.WaveData;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.basketserver.PreferencesNotFoundException;
import com.brirador.message.ZOrder;
import com.brirador.neuron.dest.DestinationMediator;
import com.brirador.neuron.dest.DestinationUtil;
import com.brirador.neuron.dest.IFilterConfig;
import com.brirador.neuron.dest.SimpleFilterConfig;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.PleaseWaitController;
import com.brirador.neuron.gui.WindowLogger;
import com.brirador.neuron.gui.components.NumberField;
import com.brirador.neuron.gui.components.QuantGui;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.neuron.gui.preferences.PreferenceNode;
import com.brirador.neuron.gui.preferences.PreferencesManager;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.gui.validator.ConfirmValidation;
import com.brirador.neuron.gui.validator.ConfirmValidationFactory;
import com.brirador.neuron.gui.validator.ConfirmValidationListener;
import com.brirador.neuron.gui.validator.OrderConfirmValidationListener;
import com.brirador.neuron.orders.OrderBean;
import com.brirador.neuron.orders.SpecialOrders;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.ui.FlowPlusLayout;
import com.brirador.ui.PopupList;
import com.brirador.ui.SimpleComboBoxModel;
import com.brirador.ui.SwingUtil;
import com.brirador.utils.ArrayIterator;
import com.brirador.utils.BasketUtility;
import com.brirador.utils.DestinationStrategyCC;
import com.brirador.utils.ErrorListException;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.PriceStrategyCC;
import com.brirador.utils.Quantity;
import com.brirador.utils.QuantityStrategyCC;
import com.brirador.utils.StringUtils;
import com.brirador.utils.format.NumberFormatFactory;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.ComboUtilities;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.EventUtilities;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.Orientation;
import com.brirador.utils.gui.PopupUtilities;
import com.brirador.utils.gui.dialog.DialogStateListener;
import com.brirador.utils.gui.dialog.DialogStatePanel;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.l2fprod.common.swing.PercentLayout;
import com.aldavio.config.GUIConfiguration;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.ConfigPath;
import com.aldavio.configuration.event.AssignConfigEvent;
import com.aldavio.configuration.event.ConfigListener;
import com.aldavio.configuration.event.DeleteConfigEvent;
import com.aldavio.configuration.event.RenameConfigEvent;
import com.aldavio.configuration.event.SaveConfigEvent;
import com.aldavio.configuration.event.UnassignConfigEvent;
import com.aldavio.library.util.OneToManyMap;
import com.aldavio.themes.ThemeFactory;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base panel for the basket and index execution dialogs.  Holds the components
 * and fields shared by both kinds of panel; each one is shown as a modal dialog.
 */
abstract class AbstractExecutePanel extends JComponent implements KeyListener, ActionListener,
													DialogStateListener, ChangeListener
{
	private static final String CLASS_NAME = AbstractExecutePanel.class.getName();
	/**
	 * Factory for the labels and buttons that createGUI and getInfoPanel create by key, such as
	 * "customer", "execute" or the price alert lines, all looked up under the settings name
	 * abstract_execute_panel.
	 */
	private static final ComponentSettings settings = ComponentSettings.getInstance("abstract_execute_panel");

	/**
	 * Besides marking mixed state, setFields adds this entry to the side box when the chosen
	 * baskets have more than one side, and its presence there stops setFields from selecting a
	 * side automatically.
	 */
	private static final String MULTI_DISPLAY = "*";  // value displayed if state differed among multiple objects

	// Number Formats
	protected final NumberFormat formatQuantity = NumberFormatFactory.createQuantityFormat();
	protected final NumberFormat formatPrice = NumberFormatFactory.createPriceFormat();

	/**
	 * String ID used as the name of the Map of preferences so is only
	 * suitable as the map name under which a Map of preferences can be stored.
	 * Other uses of this id may result in unexpected behavior.
	 */
	private static final String PREFERENCES_MAP_NAME = "PREFERENCES_MAP";
	/**
	 * Keys into preferencesMap for the saved tab colors; loadPreferences applies each one only
	 * when the map contains it, so a map saved without one key leaves that tab on its theme
	 * default.
	 */
	static final String ALL_COLOR_ID = "all.color";
	static final String LISTED_COLOR_ID = "listed.color";
	static final String OTC_COLOR_ID = "otc.color";


	/**
	 * Contains values used as the default settings for their associated objects.
	 * An example would for these attributes would be for setting the color of tab
	 * objects.
	 */
	protected static final class Default
	{
		// order panel color from the theme
		static final Color ALL_COLOR = ThemeFactory.getThemeManager().getOrderPanelColor();
		/**
		 * Listed and OTC start from the same theme color as All; saved preferences can then
		 * override each tab separately.
		 */
		static final Color LISTED_COLOR = ALL_COLOR;
		static final Color OTC_COLOR = ALL_COLOR;

		// tab indexes
		static final int ALL_TAB_INDEX = 0;
		/**
		 * These indexes match the order in which layoutGUI adds the All, Listed and OTC tabs, and
		 * the color setters address tabs by them, so reordering the tabs without changing these
		 * would recolor the wrong tab.
		 */
		static final int LISTED_TAB_INDEX = 1;
		static final int OTC_TAB_INDEX = 2;
	}

	/**
	 * Lookup tables from combo-box display text to the numeric option codes handed to WaveData; a
	 * name missing from a table is handled by the caller, for example getExecOption answers 31 and
	 * getPriceType answers 32.
	 */
	private static final Map<String, Integer> EXEC_OPT_MAP = new HashMap<String, Integer>();
	private static final Map<String, Integer> QTY_OPT_MAP = new HashMap<String, Integer>();
	private static final Map<String, Integer> PRICE_OPT_MAP = new HashMap<String, Integer>();
	private static final Map<String, Integer> DELTA_OPT_MAP = new HashMap<String, Integer>();

	/**
	 * Filled once when the class loads; the maps are never changed afterwards, so all instances
	 * share them.
	 */
	static
	{
		// maps exec option names to exec option codes
		EXEC_OPT_MAP.put("%", 0);
		EXEC_OPT_MAP.put("% Bring To", 1);
		EXEC_OPT_MAP.put("Quantity", 2);
		// Exec option names not listed here, such as other entries starting with "%", fall through
		// to code 31 in getExecOption, which makes the wave builders create a QuantityStrategyCC
		// from the text after the first two characters, so a hypothetical entry "% X" would yield
		// "X".
		EXEC_OPT_MAP.put("% UserQty", 29);
		EXEC_OPT_MAP.put("$Amount", 28);
		EXEC_OPT_MAP.put("# of Deltas", 3);
		EXEC_OPT_MAP.put("# of Baskets", 4);


		// maps quantity option names to quantity option codes
		QTY_OPT_MAP.put("Original", 6);
		// getTradeableQuantityOption trims the from-where text before the lookup and logs an error
		// and answers -1 for any name not in this table.
		QTY_OPT_MAP.put("Open", 7);
		QTY_OPT_MAP.put("Leaves", 8);
		QTY_OPT_MAP.put("Executed", 9);
		QTY_OPT_MAP.put("Sent", 10);
		QTY_OPT_MAP.put("% Current Pos", 35);
		QTY_OPT_MAP.put("% Opening Pos", 34);

		// maps price type names to price type codes
		PRICE_OPT_MAP.put("Bid", 18);
		// getPriceType answers 32 for any price name not in this table, and the wave builders then
		// attach a PriceStrategyCC built from that name to the listing slot.
		PRICE_OPT_MAP.put("Ask", 19);
		PRICE_OPT_MAP.put("Last", 20);
		PRICE_OPT_MAP.put("Mid Market", 21);
		PRICE_OPT_MAP.put("Prior Close", 22);
		PRICE_OPT_MAP.put("Strike", 23);
		PRICE_OPT_MAP.put("User Price", 26);

		// maps price delta type names to price delta type codes
		DELTA_OPT_MAP.put("ABS", 36);
		// getPriceDeltaType returns the looked-up code as an int, so the price delta box's
		// selection must be one of these three names.
		DELTA_OPT_MAP.put("BPS", 37);
		DELTA_OPT_MAP.put("TKS", 38);
	}

	// result codes
	public static final int ERROR_OPTION = 0;

	public static final int ACCEPT_OPTION = 2;
	public static final int CANCEL_OPTION = 4;

	// Key identifiers for children
	protected static final String CHILD_KEY_ALL = "All";
	/**
	 * The keys double as the child component names and as the tab titles; stateChanged passes the
	 * selected tab title to updateOpenDataPanel, so each tab title must equal its key for the Open
	 * panel to follow tab changes.
	 */
	protected static final String CHILD_KEY_LISTED = "Listed";
	protected static final String CHILD_KEY_OTC = "OTC";
	/**
	 * Fixed iteration order All, Listed, OTC; the wave and order builders call next() once to skip
	 * All, so All must stay first.
	 */
	private static final String[] CHILD_KEYS;

	/**
	 * Key to child panel, filled in createGUI; getChild returns null for any key other than the
	 * three child keys.
	 */
	private final Map<String, ExecuteChildPanel> CHILD_MAP = new LinkedHashMap<String, ExecuteChildPanel>();
	/**
	 * Per-tab route type and destination, seeded as "Specific" with no destination, written back
	 * from the boxes just before each execute and restored into the boxes by showDialog and
	 * initRoutingBox.
	 */
	private final Map<String, RouteData> ROUTE_MAP = new LinkedHashMap<String, RouteData>();

	static
	{
		CHILD_KEYS = new String[] { CHILD_KEY_ALL, CHILD_KEY_LISTED, CHILD_KEY_OTC };
	}

	/**
	 * Static, so the All-tab selections saved by executeOrPreviewWave carry over into the next
	 * dialog instance: slot 0 exec option, 1 from-where, 2 rounding, 3 index exec option, 4 order
	 * type, 5 buy price source, 6 sell price source. All slots stay null until the first execute,
	 * and configOrdRouteBox restores them.
	 */
	private static Object[] comboPersist = new Object[7];
	/**
	 * One-element static holder for the time-in-force index applied by showDialog; it starts at 0,
	 * so before the first execute the first entry is selected.
	 */
	private static int[] persistCombo = new int[1];

	/**
	 * Default color for the "All" tab in the Basket execution panel.
	 */
	protected Color allColor = Default.ALL_COLOR;

	/**
	 * Default color for the "Listed" tab in the Basket execution panel.
	 */
	protected Color listedColor = Default.LISTED_COLOR;

	/**
	 * Default color for the "OTC" tab in the Basket execution panel.
	 */
	protected Color otcColor = Default.OTC_COLOR;

	/**
	 * Open totals per tab, rebuilt by updateQuantityFields each time the dialog is shown; every
	 * qualifying symbol counts toward All, and toward Listed or OTC only when its listing info is
	 * 0 or 1.
	 */
	protected final OpenData openDataAll = new OpenData();
	protected final OpenData openDataListed = new OpenData();
	protected final OpenData openDataOTC = new OpenData();

	/**
	 * Created in createGUI and refreshed with the current order beans before the Specific and
	 * Algorithm route lists are filled; closeDialog clears its restricted-list criteria.
	 */
	private DestinationMediator destinationMediator;

	/**
	 * Set through setCalledFromDetailBlotter; when true, destination filtering uses order beans
	 * built from bssList and each WaveData is limited to the basket's selected symbols.
	 */
	private boolean detail = false;

	//whether it is single sided: all basket sides are B or all proper 1/5(SS)
	private boolean isSingleSided = true;
	/**
	 * True when setFields finds the baskets' sides incompatible, for example a buy with a sell;
	 * the side box is then disabled and the ticket made two sided, and dialogStateRestored
	 * reapplies the disabling after saved state is restored.
	 */
	private boolean newdifferingSides = false;

	//true: index panel. false: basket+tradeable panel
	protected boolean indexMode = false;
	/**
	 * Recomputed by validateFields in the index panel from the typed quantities, then read by
	 * createWaves_WithNewAPI and execute to choose between rebalance waves and cancel/replace
	 * waves.
	 */
	private boolean indexrebalance = true; //true: sends New order, false: sends Cancel/Replace
	/**
	 * Set by actionPerformed from the button that fired and read by execute to choose previewWave
	 * or confirmWave.
	 */
	protected boolean showPreview = false; //true: preview needed, false: no preview

	// boolean which indicates whether the basketSymbolMap data structure is to be used to determine which
	// symbols in each basket to be used.  If not, then all of the symbols in the Basket objects are used.
	private boolean usingBasketSymbolMap;

	/**
	 * The <CODE>Map</CODE> of <CODE>Basket</CODE> objects to symbol names to
	 * include when creating a wave.  Using this object avoids the create wave dialog
	 * from using all of the symbols even though they are not displayed in the
	 * currently selected group(s).
	 */
	private Map<Basket, List<String>> basketSymbolMap;

	/**
	 * Instead of creating order from Basket and symbol, make orders from BasketSymbolStatus
	 */
	private List<BasketSymbolStatus> bssList;

	/**
	 * Carry the answers computed on the event thread back to a caller on another thread after
	 * invokeAndWait returns in displayAlertMessage and displayConfirmMessage.
	 */
	private boolean displayAlertMessage_returnValue;
	private boolean displayConfirmMessage_returnValue;

	// For algorithm
	private String algorithmSide = null;
	/**
	 * Algorithm option values read from the All tab by executeOrPreviewWave after
	 * resetAlgorithmOptions clears them, and turned into strings by getAlgorithmOptions for an
	 * algorithmic destination.
	 */
	private float algorithmQuantity;

	private int algorithmRound;

	private int algorithmPegType;
	private double algorithmPegDelta;

	private double algorithmDisplayQty;

	private double algorithmDiscretionDist;

	private double algorithmMinQty;
	/**
	 * Codes derived by getAlgorithmExecOpt and getAlgorithmQuantityOpt; either is -1 when the
	 * selection is not recognised.
	 */
	private int algorithmExecOpt;
	private int algorithmQuantityOpt;

	/**
	 * The dialog from which wave data is edited.
	 */
	private JDialog dialog;

	/**
	 * Read-only summary of the OpenData for the selected tab, refreshed by updateOpenDataPanel.
	 */
	private OpenPanel openPanel;

	private JLabel timeInForceLabel;
	/**
	 * Starts with the buy sides only; setFields replaces its items or its whole model according to
	 * the baskets' type and sides.
	 */
	protected JComboBox sideBox;
	protected FieldsComboBox timeInForceCombo;
	protected FieldsComboBox rule80ACombo;
	protected FieldsComboBox exDestCombo;
	protected FieldsComboBox handlInstCombo;
	private JLabel exDestinationLabel;
	private JLabel handlInstLabel;

	/**
	 * The picker components are rebuilt each time selectExecInst runs; actionPerformed recognises
	 * the OK and Cancel buttons by identity, so these fields always refer to the most recent
	 * picker.
	 */
	private JList execInstructionBox;
	private JScrollPane execInstructionScrollPane;
	private JDialog execInstDialog;
	private JTextField execInstructionTextField;
	private JButton execInstructionButton;
	private JButton execInstOkButton;
	private JButton execInstCancelButton;

	/**
	 * Free text sent as the order text and as the algorithm TEXT option; getMessageText trims it.
	 */
	private JTextField messageField;
	/**
	 * Side display groups used by setFields to decide which baskets are compatible; sellSide also
	 * contains the short sides, which is why setFields tests sellShortSide before sellSide.
	 */
	private String[] buySide = {"Buy", "B-"};
	private String[] sellSide = {"Sell", "S+", "SS", "SS E"};
	private String[] sellShortSide =  {"SS", "SS E"};

	private JButton executeButton;
	private JButton cancelButton;
	private JButton previewButton;

	private JLabel executablesLabel;
	private JLabel customersLabel;
	private PopupList executablesPopupList;
	private PopupList accountsPopupList;
	private PopupList strategiesPopupList;
	private PopupList customersPopupList;
	/**
	 * Each model backs one of the popup lists; setFields replaces their contents from the baskets
	 * and initFields clears them.
	 */
	protected SimpleComboBoxModel executablesListModel;
	protected SimpleComboBoxModel accountsListModel;
	protected SimpleComboBoxModel strategiesListModel;
	protected SimpleComboBoxModel customersListModel;

	private JLabel strategiesLabel;
	private JLabel sideLabel;
	private JLabel accountsLabel;
	private JLabel rule80aLabel;
	private JLabel execInstructionLabel;

	/**
	 * List of baskets for which an order ticket is being created.
	 */
	protected List<Basket> baskets;

	/**
	 * Cleared at the start of each execute and listed by getInfoPanel; when it is non-empty after
	 * the waves are built, execute asks whether to send the rest.
	 */
	private HashSet symbolsWithoutPx = new HashSet();

	// Tabs for dialog

	/**
	 * Holds components used for the order execution input display.
	 */
	protected JTabbedPane tabbedPane;

	/**
	 * All drives the UI and its edits are copied to Listed and OTC; only Listed and OTC supply
	 * values for waves and order data, while the algorithm options come from All.
	 */
	protected ExecuteChildPanel childAll;
	protected ExecuteChildPanel childListed;
	protected ExecuteChildPanel childOTC;

	// Resultant output
	private static WaveData resultantWaveData;              // the wave data generated from the user data
	private static OrderData resultantOrderData;

	/**
	 * Whether it is displayed by algorithm
	 */
	private boolean isDisplayedByAlgorithm;


	/**
	 * Created for each showing on the new dialog; while it reports waiting, execute, preview and
	 * cancel clicks are ignored, and setMessage and closeDialog hide it, so they need showDialog
	 * to have run.
	 */
	private PleaseWaitController pleaseWaitController;
	/**
	 * Saves and restores dialog state under the subclass key, covering the three route control
	 * boxes; showDialog applies restoreDefault each time, and this panel is its listener, so
	 * dialogStateRestored resyncs the side box and route boxes.
	 */
	private DialogStatePanel dialogStatePanel;

	/**
	 * The Map containing the preferences for Swing components, ie attributes not used
	 * to define quantities or prices.
	 * @see #PREFERENCES_MAP_NAME
	 */
	private Map preferencesMap;

	/**
	 * The root PreferenceNode that contains all the preferences for children
	 * JComponents.
	 */
	private PreferenceNode executePreferenceNode;


	/**
	 * Static last-used destination per route type, stored by storeSelectedRoute from the All tab
	 * on execute and re-selected when configOrdRouteBox refills a route box of that type.
	 */
	private static Object lastOrdRouteProfile;		// last Profile selected by user
	private static Object lastOrdRouteSpecific;		// last Specific Destination selected by user
	private static Object lastOrdRouteAlgo;			// last Algorithm selected by user

	private Integer confirmMessageResult;			// result from setConfirmMessage


	/**
	 * Creates a new <CODE>AbstractExecutePanel</CODE> instance.
	 *
	 * @param indexMode <CODE>true</CODE> for the index panel, <CODE>false</CODE>
	 * for the basket/tradeable panel.
	 */
	protected AbstractExecutePanel(boolean indexMode)
	{
		// load order panel colors
		loadPreferences();

		// indexMode is set before createGUI because each child panel is built with it, and
		// loadPreferences has already run so the saved colors are in place when layoutGUI applies
		// them to the tabs.
		this.indexMode = indexMode;

		// Route data must exist before showDialog or initRoutingBox read it; the build steps then
		// run in this order because layoutGUI, addListeners and initFields all use components made
		// by createGUI.
		initRouteMap();
		createGUI();
		layoutGUI();
		addListeners();
		initFields();
	}

	/**
	 * Returns the executable label used by the concrete execute panel.
	 */
	protected abstract JLabel createExecutablesLabel();

	/**
	 * Returns the <CODE>Border</CODE> object for the general information
	 * of the order.  This varies between the type of Execute panel.
	 */
	protected abstract Border createGeneralInfoBorder();

	/**
	 * Returns the name of the dialog state key.
	 */
	protected abstract String getDialogStateKey();

	/**
	 * Performs any additional validation on fields (eg Tradeable vs. Index).
	 */
	protected abstract boolean validateSpecial();

	/**
	 * Pop-up execute panel with additional information about baskets.
	 * bssList contains a list of BasketSymbolStatus, which are order information
	 * corresponding to a symbol in a basket
	 */
	public void showDialog(Component parent, String title, List<BasketSymbolStatus> bssList)
	{
		// Builds the symbol subset and sets the flag so the inner showDialog keeps it; the finally
		// resets the flag even when showing fails, while the map itself is released by
		// closeDialog.
		basketSymbolMap = generateBasketSymbolMap(bssList);
		usingBasketSymbolMap = true;

		try
		{
			showDialog(parent, title);
		}
		finally
		{
			usingBasketSymbolMap = false;
		}
	}

	/**
	 * Pops up the execute dialog.
	 */
	public void showDialog(Component parent, String title)
	{
		try
		{
			// Without a subset request the symbol map and status list from an earlier call are
			// dropped, so the open totals and the waves cover every basket symbol.
			if (!usingBasketSymbolMap)
			{
				basketSymbolMap = null;
				bssList = null;
			}

			// update quantity fields
			updateQuantityFields();

			// Open totals are computed just before this; the dialog is then created modal and
			// owned by the frame above the parent, and the window close button is routed through
			// closeDialog instead of a plain hide.
			Frame frame = SwingUtil.getAncestorFrame(parent);
			dialog = new AldavioJDialog(frame, title, true);
			dialog.setName(title);
			dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			dialog.addKeyListener(this);
			dialog.addWindowListener(new WindowAdapter()
			{
				// The preference node is added only once the window has opened, and closeDialog
				// removes it again through cleanUp.
				public void windowOpened(WindowEvent we)
				{
					initOnOpen();
				}

				public void windowClosing(WindowEvent we)
				{
					closeDialog();
				}
			});

			// A new wait controller is made for each showing because it is bound to this
			// particular dialog.
			pleaseWaitController = new PleaseWaitController(dialog);

			try
			{
				// For every tab the routing, exec option and price combos are refilled and the
				// remembered route type re-selected; any failure is logged and the dialog still
				// opens with whatever was filled.
				Iterator keyIter = getChildKeyIterator();
				while (keyIter.hasNext())
				{
					String key = (String) keyIter.next();
					ExecuteChildPanel child = getChild(key);

					// populate the destination combo box on start up
					child.initRoutingComboBox();

					RouteData routeData = getRouteData(key);
					ComboUtilities.setSelectedString(child.ordRouteControlBox, routeData.route);

					// algorithms
					child.initIndexExecOptComboBox();
					child.initTradeExecOptComboBox();

					// price combo boxes
					child.buyPricePanel.initPriceComboBox();
					child.sellPricePanel.initPriceComboBox();
				}
			}
			catch (Throwable t)
			{
				Log.error(getClass().getName(), "showDialog", t);
				// log and continue if this fails.
			}

			// Restores the time-in-force index saved at the last execute, which is 0 until one has
			// happened.
			timeInForceCombo.setSelectedIndex(persistCombo[0]);

			// pack sizes the dialog to its content first, then restrictSize caps it at 800 by 600.
			dialog.getContentPane().add("Center", this);
			dialog.pack();
			restrictSize(dialog);

			// Enter triggers Execute; the saved dialog state is restored before the modal
			// setVisible call, which does not return until the dialog is closed.
			dialog.getRootPane().setDefaultButton(executeButton);
			dialogStatePanel.restoreDefault();
			MultiMonitorUtilities.centerComponent(dialog);
			dialog.setVisible(true);
		}
		finally
		{
			// Guarantees the subset flag does not leak into a later showing, even after an
			// exception.
			usingBasketSymbolMap = false;
		}
	}

	/**
	 * Restricts the size of the dialog to, at most, the specified size.
	 *
	 * @param dialog <CODE>JDialog</CODE> whose size gets modified.
	 */
	private static void restrictSize(JDialog dialog)
	{
		// Only shrinks: a packed 900 by 500 dialog becomes 800 by 500, and a 700 by 500 dialog is
		// left untouched because modified stays false.
		final int MAXWIDTH = 800;
		final int MAXHEIGHT = 600;

		boolean modified = false;
		Dimension size = dialog.getSize();

		if (size.width > MAXWIDTH)
		{
			modified = true;
			size.width = MAXWIDTH;
		}

		if (size.height > MAXHEIGHT)
		{
			modified = true;
			size.height = MAXHEIGHT;
		}

		if (modified)
		{
			dialog.setSize(size);
		}
	}

	protected void closeDialog()
	{
		// The wait indicator and preference node are released first, then the destination filter
		// and basket references; the null check stops a second dispose once the dialog has already
		// been released.
		pleaseWaitController.hide();

		cleanUp();

		destinationMediator.clearRestrictedListCriteria();

		// release components for garbage collection
		basketSymbolMap = null;
		baskets = null;
		bssList = null;

		if (dialog == null)
		{
			return;
		}

		dialog.dispose();
		dialog = null;
	}

	/**
	 * Method which initializes components when the dialog is opened.  This is called from the
	 * <CODE>windowOpened()</CODE> <CODE>WindowListener</CODE> method.
	 */
	private void initOnOpen()
	{
		// Runs from windowOpened, so the preference node only exists while a dialog is open; focus
		// then goes to the All quantity field.
		initPreferenceNode();

		childAll.quantityField.requestFocus();
		childAll.quantityField.updateUI(); // need for to call update UI for display to work correctly.
	}

	private void cleanUp()
	{
		// Removes the node added in initPreferenceNode; every close path goes through closeDialog,
		// which calls this.
		PreferencesManager.getInstance().removeNode(executePreferenceNode);
	}

	/**
	 * Method which initializes the Preference Node.
	 */
	private void initPreferenceNode()
	{
		// show the color panel
		try
		{
			// The color editor is given this panel so it can read and set the tab colors through
			// the protected getters and setters; a failure to register is only logged.
			executePreferenceNode = new PreferenceNode("Execute Panel", new ChildColorEditor(this));

			PreferencesManager.getInstance().addNode(executePreferenceNode);
		}
		catch (Exception e)
		{
			Log.logException(4, "Unable to add preference node.", e);
		}
	}

	/**
	 * Method which sets the preferences for this panel and saves them.  If the
	 * <CODE>prefsMap</CODE> argument is <CODE>null</CODE>, then nothing is done.
	 *
	 * @see PreferencesManager
	 */
	protected void savePreferences(Map prefsMap)
	{
		// A null map leaves both the field and the stored preferences unchanged; otherwise the map
		// replaces the current one and is written at once.
		if (prefsMap != null)
		{
			preferencesMap = prefsMap;
			savePreferences();
		}
	}

	/**
	 * Saves the preferences maintained by this instance.
	 * Only use this if you know that the Map of preferences, in the field
	 * <CODE>preferencesMap</CODE>, is populated.
	 * @see PreferencesManager
	 */
	private void savePreferences()
	{
		if (preferencesMap != null)
		{
			try
			{
				// Stored per user id under a fixed name and PREFERENCES_MAP_NAME; any failure is
				// logged and the caller is not told.
				ConfigUtilFactory.getInstance().saveObject(ZConnection.getInstance().getUserProfile().getUserId(), "executepanel.prefs", PREFERENCES_MAP_NAME, preferencesMap);
			}
			catch (Exception e)
			{
				Log.error(CLASS_NAME, "savePreferences", "Unable to save preferences for execution panel.", e);
			}
		}
	}

	/**
	 * Loads the saved preferences.
	 * @see PreferencesManager
	 */
	private void loadPreferences()
	{
		try
		{
			// A null result keeps the theme defaults, and each color is applied only when its key
			// is present.
			preferencesMap = (Map) ConfigUtilFactory.getInstance().loadObject(ZConnection.getInstance().getUserProfile().getUserId(), "executepanel.prefs", PREFERENCES_MAP_NAME);
			if (preferencesMap == null)
			{
				return;
			}

			if (preferencesMap.containsKey(ALL_COLOR_ID))
			{
				allColor = (Color) preferencesMap.get(ALL_COLOR_ID);
			}

			if (preferencesMap.containsKey(LISTED_COLOR_ID))
			{
				listedColor = (Color) preferencesMap.get(LISTED_COLOR_ID);
			}

			if (preferencesMap.containsKey(OTC_COLOR_ID))
			{
				otcColor = (Color) preferencesMap.get(OTC_COLOR_ID);
			}
		}
		catch (PreferencesNotFoundException ex)
		{
			// A missing preference store is logged as a warning and the default colors stay in
			// use; other failures are logged as errors.
			Log.warning(getClass().getName(), "loadPreferences()", "Unable to load preferences for execution panel.");
		}
		catch (Exception e)
		{
			Log.error(CLASS_NAME, "loadPreferences", "Unable to load preferences for execution panel.", e);
		}
	}

	private void createGUI()
	{
		setName("Basket Execution Panel");
		// One mediator per panel; it supplies the destination list that the route boxes filter.
		destinationMediator = DestinationMediator.createInstance();

		// build all other components.
		executablesLabel = createExecutablesLabel();

		// createExecutablesLabel, called just before, runs inside this superclass constructor, so
		// a subclass implementation cannot rely on its own instance fields being initialised yet.
		customersLabel = settings.createLabel("customer");
		accountsLabel = settings.createLabel("account");
		strategiesLabel = settings.createLabel("strategy");
		sideLabel = settings.createLabel("side");
		timeInForceLabel = settings.createLabel("tif");
		handlInstLabel = settings.createLabel("handling");
		execInstructionLabel = settings.createLabel("exinst");
		rule80aLabel = settings.createLabel("r80a");
		exDestinationLabel = settings.createLabel("exdest");

		executeButton = settings.createButton("execute");
		executeButton.setIcon(ImageLoader.loadAsIcon("images/icons/actions.wave.gif"));
		cancelButton = ButtonUtil.createCancelButton();

		previewButton = settings.createButton("preview");
		previewButton.setIcon(ImageLoader.loadAsIcon("images/icons/" + ThemeFactory.getThemeManager().getIconKey("preview", "gif")));

		// create ComboBoxModels
		executablesListModel = new SimpleComboBoxModel();
		// The models are shared with the popup lists, so setFields and initFields change what the
		// lists show by replacing or clearing the models.
		customersListModel = new SimpleComboBoxModel();
		accountsListModel = new SimpleComboBoxModel();
		strategiesListModel = new SimpleComboBoxModel();

		// create the popup lists which use the combo box models above.
		executablesPopupList = new PopupList(executablesListModel);
		executablesPopupList.setName("Baskets");
		customersPopupList = new PopupList(customersListModel);
		customersPopupList.setName("Customer");
		accountsPopupList = new PopupList(accountsListModel);
		accountsPopupList.setName("Account");
		strategiesPopupList = new PopupList(strategiesListModel);
		strategiesPopupList.setName("Strategy");

		// Holds only buy sides until setFields fills it for the actual baskets.
		sideBox = new JComboBox(buySide);
		sideBox.setName("Side");

		// createFieldsComboBox lets each box shrink to 20 pixels wide so the compact grid can
		// narrow it.
		timeInForceCombo = createFieldsComboBox(Fields.TIMEINFORCE);
		timeInForceCombo.setName("Time in Force");

		handlInstCombo = createFieldsComboBox(Fields.HANDLINST);
		handlInstCombo.setName("Handling Instruction");
		handlInstCombo.setSelectedValue("2");

		rule80ACombo = createFieldsComboBox(Fields.RULE80A);
		rule80ACombo.setName("Rule80A");

		exDestCombo = createFieldsComboBox(Fields.EXDESTINATION);
		// An empty entry is inserted first and selected, so no ex-destination is chosen unless the
		// user picks one.
		exDestCombo.insertItemAt("", 0);
		exDestCombo.setSelectedIndex(0);
		exDestCombo.setName("ExDest");

		messageField = new JTextField();
		messageField.setName("Message");

		openPanel = new OpenPanel();

		tabbedPane = new JTabbedPane();
		tabbedPane.setName("Tabbed Pane");

		// All three children are built in non-position mode; the titles given here differ from the
		// tab titles, which layoutGUI sets to the child keys.
		boolean isPositionMode = false;
		childAll = new ExecuteChildPanel("All US", indexMode, isPositionMode);
		childListed = new ExecuteChildPanel("Listed", indexMode, isPositionMode);
		childOTC = new ExecuteChildPanel("OTC", indexMode, isPositionMode);

		// Registered under the same keys used for the component names and tab titles, so lookups
		// by tab title in stateChanged reach the same child.
		CHILD_MAP.put(CHILD_KEY_ALL, childAll);
		CHILD_MAP.put(CHILD_KEY_LISTED, childListed);
		CHILD_MAP.put(CHILD_KEY_OTC, childOTC);

		childAll.setName(CHILD_KEY_ALL);
		childListed.setName(CHILD_KEY_LISTED);
		childOTC.setName(CHILD_KEY_OTC);

		// One popup menu instance is attached to all three tabs.
		JPopupMenu popupMenu = buildPopupMenu();
		PopupUtilities.addPopupMenu(childAll, popupMenu);
		PopupUtilities.addPopupMenu(childListed, popupMenu);
		PopupUtilities.addPopupMenu(childOTC, popupMenu);

		// getDialogStateKey is called from the constructor as well, so a subclass must be able to
		// answer it without its own instance fields.
		dialogStatePanel = new DialogStatePanel(this, getDialogStateKey(), 1,
				new Component[]{childAll.ordRouteControlBox, childListed.ordRouteControlBox, childOTC.ordRouteControlBox});
	}


	private void layoutGUI()
	{
		// The top row gives 75% of the width to the general fields and 25% to the Open summary;
		// the tabs fill the centre with the message field and state panel under them, and the
		// buttons sit at the bottom.
		setLayout(new BorderLayout());

		JPanel openWrapPanel = new JPanel(new BorderLayout());
		openWrapPanel.add(openPanel, BorderLayout.NORTH);
		LayoutUtilities.addTitledBorder(openPanel, "Open");

		JComponent genInfoPanel = createGeneralInfoPanel();

		JPanel topPanel = new JPanel(new PercentLayout());
		topPanel.add(genInfoPanel, "75%");
		topPanel.add(openWrapPanel, "25%");

		// Tabs must exist before the color setters run, because those address the tabs by their
		// Default index.
		tabbedPane.add("All", childAll);
		tabbedPane.add("Listed", childListed);
		tabbedPane.add("OTC", childOTC);
		setAllColor(allColor);
		setListedColor(listedColor);
		setOtcColor(otcColor);

		JPanel msgPanel = createMessagePanel();
		JPanel msgProfilePanel = new JPanel(new BorderLayout());
		msgProfilePanel.add(msgPanel, BorderLayout.CENTER);
		msgProfilePanel.add(dialogStatePanel, BorderLayout.EAST);

		JPanel childPanel = new JPanel();
		childPanel.setLayout(new BorderLayout());
		childPanel.add(tabbedPane, BorderLayout.CENTER);
		childPanel.add(msgProfilePanel, BorderLayout.SOUTH);

		add(topPanel, BorderLayout.NORTH);
		add(childPanel, BorderLayout.CENTER);
		add(createButtonPanel(), BorderLayout.SOUTH);
	}

	static void makeShrinkable(JComboBox comboBox)
	{
		// Keeps the preferred height but lets the width drop to 20 pixels.
		Dimension minSize = comboBox.getMinimumSize();
		comboBox.setMinimumSize(new Dimension(20, minSize.height));
	}

	static FieldsComboBox createFieldsComboBox(String[][] fieldsData)
	{
		FieldsComboBox comboBox = new FieldsComboBox(fieldsData);
		makeShrinkable(comboBox);
		return comboBox;
	}

	private JPopupMenu buildPopupMenu()
	{
		// Modify colors
		JMenuItem showHideItem = new JMenuItem("Modify Colors...");
		// Opens the preferences view at the node registered in initPreferenceNode, which exists
		// only while the dialog is open.
		showHideItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				PreferencesManager.getInstance().displayPreferences(executePreferenceNode.getID());
			}
		});

		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(showHideItem);

		return popupMenu;
	}

	private JComponent createExecInstComponent()
	{
		// The field is read-only; its text changes only through the picker opened by the "..."
		// button, and getExecInstructions returns it trimmed.
		execInstructionTextField = new JTextField();
		execInstructionTextField.setEditable(false);
		execInstructionTextField.setName("ExecInst Text");
		execInstructionButton = new JButton("...");
		ButtonUtil.makeThin(execInstructionButton);
		execInstructionButton.addActionListener(this);

		JPanel execInstPanel = new JPanel(new BorderLayout());
		execInstPanel.add(execInstructionButton, BorderLayout.EAST);
		execInstPanel.add(execInstructionTextField, BorderLayout.CENTER);
		execInstPanel.setName("Exec Instructions");
		return execInstPanel;
	}

	static JComponent createLabelPanel(JLabel label, Component component)
	{
		// Places the label above the component.
		return createLabelPanel(label, component, Orientation.NORTH);
	}

	static JComponent createLabelPanel(JLabel label, Component component, Orientation orient)
	{
		// North and South stack label and component in a one-column grid, East puts the component
		// first in a row, and any other orientation puts the label first in a row.
		JComponent labelPanel = new LabelPanel(label, component);
		if (orient.isNorth())
		{
			labelPanel.setLayout(new GridLayout(0, 1, 0, 0));
			labelPanel.add(label);
			labelPanel.add(component);
		}
		else if (orient.isSouth())
		{
			labelPanel.setLayout(new GridLayout(0, 1, 0, 0));
			labelPanel.add(component);
			labelPanel.add(label);
		}
		else if (orient.isEast())
		{
			labelPanel.setLayout(new FlowPlusLayout());
			labelPanel.add(component);
			labelPanel.add(label);
		}
		else  //west
		{
			labelPanel.setLayout(new FlowPlusLayout());
			labelPanel.add(label);
			labelPanel.add(component);
		}
		return labelPanel;
	}

	private JComponent createGeneralInfoPanel()
	{
		// The top grid holds the four read-only lists and the bottom grid the six order fields;
		// the border comes from the subclass.
		JPanel topPanel = new JPanel(new SpringLayout());
		topPanel.add(createLabelPanel(executablesLabel, executablesPopupList, Orientation.WEST));
		topPanel.add(createLabelPanel(customersLabel, customersPopupList, Orientation.WEST));
		topPanel.add(createLabelPanel(accountsLabel, accountsPopupList, Orientation.WEST));
		topPanel.add(createLabelPanel(strategiesLabel, strategiesPopupList, Orientation.WEST));
		LayoutUtilities.makeCompactGrid(topPanel, 4);

		JPanel bottomPanel = new JPanel(new SpringLayout());
		bottomPanel.add(createLabelPanel(sideLabel, sideBox));
		bottomPanel.add(createLabelPanel(rule80aLabel, rule80ACombo));
		bottomPanel.add(createLabelPanel(timeInForceLabel, timeInForceCombo));
		bottomPanel.add(createLabelPanel(execInstructionLabel, createExecInstComponent()));
		bottomPanel.add(createLabelPanel(exDestinationLabel, exDestCombo));
		bottomPanel.add(createLabelPanel(handlInstLabel, handlInstCombo));
		LayoutUtilities.makeCompactGrid(bottomPanel, 3);

		JComponent generalInfoPanel = new JPanel(new BorderLayout());
		generalInfoPanel.add(topPanel, BorderLayout.NORTH);
		generalInfoPanel.add(bottomPanel, BorderLayout.SOUTH);
		generalInfoPanel.setBorder(createGeneralInfoBorder());

		return generalInfoPanel;
	}

	private JPanel createButtonPanel()
	{
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(previewButton);
		buttonPanel.add(executeButton);
		buttonPanel.add(cancelButton);

		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.add(buttonPanel, BorderLayout.EAST);

		return wrapPanel;
	}

	private JPanel createMessagePanel()
	{
		JPanel messagePanel = new JPanel();
		messagePanel.setLayout(new BorderLayout());
		messagePanel.add(messageField, BorderLayout.NORTH);
		messagePanel.setBorder(BorderFactory.createTitledBorder("Message"));
		return messagePanel;
	}

	private void addListeners()
	{
		// Listeners on All-tab controls let actionPerformed and keyReleased copy All values to
		// Listed and OTC; the loop below adds the listeners that every tab needs.
		executeButton.addActionListener(this);
		cancelButton.addActionListener(this);
		previewButton.addActionListener(this);

		childAll.ordFromWhereBox.addActionListener(this);
		childAll.ordRoundBox.addActionListener(this);
		childAll.buyPricePanel.quoteFieldsBox.addActionListener(this);
		childAll.buyPricePanel.plusMinusButton.addActionListener(this);
		childAll.buyPricePanel.priceTextField.addKeyListener(this);
		childAll.buyPricePanel.priceDeltaBox.addActionListener(this);
		childAll.sellPricePanel.quoteFieldsBox.addActionListener(this);
		childAll.sellPricePanel.plusMinusButton.addActionListener(this);
		childAll.sellPricePanel.priceTextField.addKeyListener(this);
		childAll.sellPricePanel.priceDeltaBox.addActionListener(this);
		childAll.pegPlusMinusButton.addActionListener(this);
		childAll.quantityField.addKeyListener(this);
		childAll.displayQtyField.addKeyListener(this);
		childAll.minSizeField.addKeyListener(this);
		childAll.discrDistField.addKeyListener(this);
		childAll.pegDiffField.addKeyListener(this);

		Iterator iter = getChildKeyIterator();
		while (iter.hasNext())
		{
			String key = (String) iter.next();
			ExecuteChildPanel child = getChild(key);

			// Exec option, route control, order type, pegging and index exec option boxes are
			// listened to on every tab, since actionPerformed also reacts to changes made directly
			// on Listed or OTC.
			child.ordQuanTypeBox.addActionListener(this);
			EventUtilities.addActionListener(child.ordRouteControlBox, this);
			EventUtilities.addActionListener(child.orderTypeBox, this);
			EventUtilities.addActionListener(child.peggingBox, this);
			child.indexQuanTypeBox.addActionListener(this);
		}

		// Only the All route box is listened to; actionPerformed copies its index to the others
		// when all three tabs share a route type.
		EventUtilities.addActionListener(childAll.ordRouteBox, this);
		childAll.waveOptionsBox.addActionListener(this);
		timeInForceCombo.addActionListener(this);

		// Tab changes swap the Open panel figures.
		tabbedPane.addChangeListener(this);

		// handler for config events
		ConfigListener listener = new ConfigListener()
		{
			private static final long serialVersionUID = 1L;

			// Saves need no action; deletes, renames, assignments and unassignments of
			// "/Destination" configs add or remove names in the route boxes.
			public void configSaved(SaveConfigEvent saveEvent)
			{
			}

			public void configDeleted(DeleteConfigEvent deleteEvent)
			{
				Set<ConfigPath> configPaths = deleteEvent.getConfigPaths();
				for (ConfigPath path : configPaths)
				{
					if ("/Destination".equals(path.getConfigDescriptionPath()))
					{
						updateOrderRouteBox(path.getInstanceName(), false);
					}
				}
			}

			public void configRenamed(RenameConfigEvent renameEvent)
			{
				ConfigPath oldPath = renameEvent.getOldPath();
				ConfigPath newPath = renameEvent.getNewPath();

				// A rename removes the old name and adds the new one only if
				// DestinationMediator.shouldUpdate accepts it.
				if ("/Destination".equals(oldPath.getConfigDescriptionPath()))
				{
					updateOrderRouteBox(oldPath.getInstanceName(), false);

					String destinationName = newPath.getInstanceName();
					if (DestinationMediator.shouldUpdate(destinationName))
					{
						updateOrderRouteBox(destinationName, true);
					}
				}

			}

			public void configAssigned(AssignConfigEvent assignEvent)
			{
				OneToManyMap<String, ConfigPath> userToConfigPathMap = assignEvent.getUserToConfigPathMap();
				Set<String> users = userToConfigPathMap.keySet();

				// Assignment changes are applied only when they include the logged-in user's sub
				// id.
				String user = ZConnection.getInstance().getUserProfile().getSubId();
				if (users.contains(user))
				{
					Set<ConfigPath> configPaths = userToConfigPathMap.get(user);
					for (ConfigPath path : configPaths)
					{
						if ("/Destination".equals(path.getConfigDescriptionPath()))
						{
							updateOrderRouteBox(path.getInstanceName(), true);
						}
					}
				}
			}

			public void configUnassigned(UnassignConfigEvent unassignEvent)
			{
				OneToManyMap<String, ConfigPath> userToConfigPathMap = unassignEvent.getUserToConfigPathMap();
				Set<String> users = userToConfigPathMap.keySet();

				String user = ZConnection.getInstance().getUserProfile().getSubId();
				if (users.contains(user))
				{
					Set<ConfigPath> configPaths = userToConfigPathMap.get(user);
					for (ConfigPath path : configPaths)
					{
						if ("/Destination".equals(path.getConfigDescriptionPath()))
						{
							updateOrderRouteBox(path.getInstanceName(), false);
						}
					}
				}

			}
		};

		try
		{
			// If registration fails the panel still works, without live updates of the destination
			// lists.
			ConfigManagerFactory.getInstance().getConfigManager().addConfigListener(listener);
		}
		catch (Exception e)
		{
			Log.error(getClass().getName(), "addListeners", "Unable to add Config Listener", e);
		}

	}

	/**
	 * This method takes a destination name and update the combo box accordingly.
	 *
	 * @param destinationName the name of destination that need to be added or removed.
	 * @param add true to add to the combo box, false to remove from the combo box.
	 *
	 */
	private void updateOrderRouteBox(final String destinationName, final boolean add)
	{
		// Config events may arrive off the event thread, so the update is queued onto it; the
		// mediator is refreshed first, and only tabs currently set to "Specific" are edited.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				destinationMediator.refresh();

				Iterator itr = getChildKeyIterator();
				while (itr.hasNext())
				{
					String key = (String) itr.next();
					ExecuteChildPanel child = getChild(key);
					String routeControlItem = (String) child.ordRouteControlBox.getSelectedItem();
					if (routeControlItem.equals("Specific"))
					{
						if (add)
						{
							// Adding is skipped when the exact name is already in the box.
							int size = child.ordRouteBox.getItemCount();
							boolean containsItem = false;
							for (int i = 0; i < size; i++)
							{
								String item = (String) child.ordRouteBox.getItemAt(i);
								if (destinationName.equals(item))
								{
									containsItem = true;
									break;
								}
							}
							if (containsItem)
							{
								continue;
							}
							else
							{
								// insert in case-insensitive alphabetical order
								int i;
								// Inserts before the first item that sorts at or after the name
								// ignoring case: with items "alpha" and "delta", "Charlie" goes to
								// index 1; when no item qualifies it is appended.
								for (i = 0; i < size; i++)
								{
									String item = (String) child.ordRouteBox.getItemAt(i);
									if (item.compareToIgnoreCase(destinationName) >= 0)
									{
										break;
									}
								}
								if (i == size)
								{
									child.ordRouteBox.addItem(destinationName);
								}
								else
								{
									child.ordRouteBox.insertItemAt(destinationName, i);
								}
							}
						}
						else
						{
							// Removal matches by equals, and a name not in the box leaves it
							// unchanged.
							child.ordRouteBox.removeItem(destinationName);
						}

					}
				}

			}
		});
	}

	public void stateChanged(ChangeEvent ce)
	{
		if (ce.getSource() == tabbedPane)
		{
			// The tab title is used as the child key, which works because layoutGUI titles the
			// tabs with the same strings as the CHILD_KEY constants.
			int index = tabbedPane.getSelectedIndex();
			String title = tabbedPane.getTitleAt(index);
			updateOpenDataPanel(title);
		}
	}

	public void actionPerformed(ActionEvent ae)
	{
		// Dispatches on the identity of the event source; only the Execute, Preview and Cancel
		// branches go beyond the form, and most All-tab changes are mirrored to Listed and OTC by
		// index.
		Object source = ae.getSource();

		if (source == execInstructionButton)
		{
			selectExecInst();
		}
		else if (source == execInstOkButton)
		{
			// Joins the codes of the chosen entries with spaces; no selection yields an empty
			// string.
			String execInstructionString = setExecInstructions(execInstructionBox.getSelectedIndices());
			execInstructionTextField.setText(execInstructionString);
			execInstDialog.dispose();
		}
		else if (source == execInstCancelButton)
		{
			execInstDialog.dispose();
		}
		else if (source == executeButton || source == previewButton)
		{
			// A second click while a request is still pending is ignored.
			if (pleaseWaitController.isWaiting())
			{
				return;
			}

			// Any source reaching here other than Execute is the Preview button.
			showPreview = source != executeButton;
			executeOrPreviewWave();
		}
		else if (source == cancelButton)
		{
			handleCancelButton();
		}
		else if (source == childAll.orderTypeBox)
		{
			updateOrderType();
		}
		else if (source == childAll.peggingBox)
		{
			// The All pegging choice is copied to the other tabs before updateOrderType recomputes
			// which fields are enabled on all of them.
			int selectedIndex = childAll.peggingBox.getSelectedIndex();
			childOTC.peggingBox.setSelectedIndex(selectedIndex);
			childListed.peggingBox.setSelectedIndex(selectedIndex);
			updateOrderType();
		}
		else if (source == childAll.buyPricePanel.quoteFieldsBox)
		{
			int index = childAll.buyPricePanel.quoteFieldsBox.getSelectedIndex();
			childListed.buyPricePanel.quoteFieldsBox.setSelectedIndex(index);
			childOTC.buyPricePanel.quoteFieldsBox.setSelectedIndex(index);
		}
		else if (source == childAll.sellPricePanel.quoteFieldsBox)
		{
			int index = childAll.sellPricePanel.quoteFieldsBox.getSelectedIndex();
			childListed.sellPricePanel.quoteFieldsBox.setSelectedIndex(index);
			childOTC.sellPricePanel.quoteFieldsBox.setSelectedIndex(index);
		}
		else if (source == childAll.ordFromWhereBox)
		{
			int index = childAll.ordFromWhereBox.getSelectedIndex();
			childListed.ordFromWhereBox.setSelectedIndex(index);
			childOTC.ordFromWhereBox.setSelectedIndex(index);
		}
		else if (source == childAll.ordRoundBox)
		{
			int index = childAll.ordRoundBox.getSelectedIndex();
			childListed.ordRoundBox.setSelectedIndex(index);
			childOTC.ordRoundBox.setSelectedIndex(index);
		}

		else if (source == childAll.buyPricePanel.priceDeltaBox)
		{
			int index = childAll.buyPricePanel.priceDeltaBox.getSelectedIndex();
			childListed.buyPricePanel.priceDeltaBox.setSelectedIndex(index);
			childOTC.buyPricePanel.priceDeltaBox.setSelectedIndex(index);
		}

		else if (source == childAll.sellPricePanel.priceDeltaBox)
		{
			int index = childAll.sellPricePanel.priceDeltaBox.getSelectedIndex();
			childListed.sellPricePanel.priceDeltaBox.setSelectedIndex(index);
			childOTC.sellPricePanel.priceDeltaBox.setSelectedIndex(index);
		}

		else if (source == childAll.waveOptionsBox)
		{
			int index = childAll.waveOptionsBox.getSelectedIndex();
			childListed.waveOptionsBox.setSelectedIndex(index);
			childOTC.waveOptionsBox.setSelectedIndex(index);
		}

		else
		{
			// Remaining sources are matched in turn: exec option boxes, route control boxes, the
			// All route box, the price sign toggles, the Listed and OTC order type and pegging
			// boxes, the peg sign, then the index exec option boxes.
			Iterator iter = getChildKeyIterator();
			while (iter.hasNext())
			{
				String key = (String) iter.next();
				ExecuteChildPanel child = getChild(key);

				if (source == child.ordQuanTypeBox)
				{
					// A change on All is copied by index to Listed and OTC and then sets the
					// from-where and quantity enablement on all three tabs.
					if (child == childAll)
					{
						int index = childAll.ordQuanTypeBox.getSelectedIndex();
						childListed.ordQuanTypeBox.setSelectedIndex(index);
						childOTC.ordQuanTypeBox.setSelectedIndex(index);

						String execOption = (String) childAll.ordQuanTypeBox.getSelectedItem();

						// "% Bring To" forces the first from-where entry and locks the box; the
						// plain "%" unlocks it; other "%" options and "$Amount" lock it without
						// resetting; anything else unlocks it. The quantity field stays enabled in
						// every case.
						if (execOption.equals("% Bring To"))
						{
							childAll.ordFromWhereBox.setSelectedIndex(0);
							childAll.ordFromWhereBox.setEnabled(false);

							childListed.ordFromWhereBox.setSelectedIndex(0);
							childListed.ordFromWhereBox.setEnabled(false);

							childOTC.ordFromWhereBox.setSelectedIndex(0);
							childOTC.ordFromWhereBox.setEnabled(false);

							childAll.quantityField.setEnabled(true);
							childListed.quantityField.setEnabled(true);
							childOTC.quantityField.setEnabled(true);
						}
						else if (execOption.equals("%"))
						{
							childAll.ordFromWhereBox.setEnabled(true);
							childListed.ordFromWhereBox.setEnabled(true);
							childOTC.ordFromWhereBox.setEnabled(true);

							childAll.quantityField.setEnabled(true);
							childListed.quantityField.setEnabled(true);
							childOTC.quantityField.setEnabled(true);
						}
						else if (execOption.startsWith("%"))
						{
							childAll.ordFromWhereBox.setEnabled(false);
							childListed.ordFromWhereBox.setEnabled(false);
							childOTC.ordFromWhereBox.setEnabled(false);


							childAll.quantityField.setEnabled(true);
							childListed.quantityField.setEnabled(true);
							childOTC.quantityField.setEnabled(true);
						}
						else if (execOption.equals("$Amount"))
						{
							childAll.ordFromWhereBox.setEnabled(false);
							childListed.ordFromWhereBox.setEnabled(false);
							childOTC.ordFromWhereBox.setEnabled(false);

							childAll.quantityField.setEnabled(true);
							childListed.quantityField.setEnabled(true);
							childOTC.quantityField.setEnabled(true);
						}
						else
						{
							childAll.ordFromWhereBox.setEnabled(true);
							childListed.ordFromWhereBox.setEnabled(true);
							childOTC.ordFromWhereBox.setEnabled(true);

							childAll.quantityField.setEnabled(true);
							childListed.quantityField.setEnabled(true);
							childOTC.quantityField.setEnabled(true);

						}
					}
					else
					{
						// On Listed or OTC alone the plain "%" option falls under the general "%"
						// rule here and locks that tab's from-where box.
						String execOption = (String) ((JComboBox) source).getSelectedItem();
						if (execOption.equals("% Bring To"))
						{
							child.ordFromWhereBox.setSelectedIndex(0);
							child.ordFromWhereBox.setEnabled(false);
							child.quantityField.setEnabled(true);

						}
						else if (execOption.startsWith("%"))
						{
							child.ordFromWhereBox.setEnabled(false);
							child.quantityField.setEnabled(true);
						}
						else if (execOption.equals("$Amount"))
						{
							child.ordFromWhereBox.setEnabled(false);
							child.quantityField.setEnabled(true);
						}
						else
						{
							child.ordFromWhereBox.setEnabled(true);
							child.quantityField.setEnabled(true);
						}
					}

					// Afterwards "Quantity", in any case, disables the from-where box and percent
					// label of the tab whose box fired; other options re-enable the label only in
					// the tradeable panel.
					String str = (String) ((JComboBox) source).getSelectedItem();
					if (str.equalsIgnoreCase("Quantity"))
					{
						child.ordFromWhereBox.setEnabled(false);
						child.percentLabel.setEnabled(false);
					}
					else
					{
						if (!indexMode)
						{
							child.percentLabel.setEnabled(true);
						}
					}
				}
			}

			Iterator iter2 = getChildKeyIterator();
			while (iter2.hasNext())
			{
				String key = (String) iter2.next();
				ExecuteChildPanel child = getChild(key);

				// A route type change on All is pushed to the other tabs with their listeners
				// still firing, so each tab rebuilds its own route box through configOrdRouteBox.
				if (source == child.ordRouteControlBox)
				{
					if (child == childAll)
					{
						int index = childAll.ordRouteControlBox.getSelectedIndex();
						setComboBoxIndex(childListed.ordRouteControlBox, index, true);
						setComboBoxIndex(childOTC.ordRouteControlBox, index, true);
					}

					// setOrderDefaults is false on a user change, so the persisted All-tab
					// selections are not reapplied here.
					String item = (String) child.ordRouteControlBox.getSelectedItem();
					configOrdRouteBox(item, key, false);
				}
			}

			if (source == childAll.ordRouteBox)
			{
				// The destination index is copied only when all three tabs share the route type
				// and both other boxes are long enough; for example index 3 is not copied when OTC
				// holds only three items.
				int index = childAll.ordRouteControlBox.getSelectedIndex();
				if (index == childListed.ordRouteControlBox.getSelectedIndex() &&
					index == childOTC.ordRouteControlBox.getSelectedIndex())
				{
					int ind = childAll.ordRouteBox.getSelectedIndex();
					if (childListed.ordRouteBox.getModel().getSize() > ind &&
						childOTC.ordRouteBox.getModel().getSize() > ind)
					{
						childListed.ordRouteBox.setSelectedIndex(ind);
						childOTC.ordRouteBox.setSelectedIndex(ind);
					}
				}

			}

			// Price sign toggles are mirrored by state and end the handling.
			if (source == childAll.buyPricePanel.plusMinusButton)
			{
				boolean selected = childAll.buyPricePanel.plusMinusButton.isSelected();
				childListed.buyPricePanel.plusMinusButton.setSelected(selected);
				childOTC.buyPricePanel.plusMinusButton.setSelected(selected);
				return;
			}

			if (source == childAll.sellPricePanel.plusMinusButton)
			{
				boolean selected = childAll.sellPricePanel.plusMinusButton.isSelected();
				childListed.sellPricePanel.plusMinusButton.setSelected(selected);
				childOTC.sellPricePanel.plusMinusButton.setSelected(selected);
				return;
			}

			// For a single tab, pegging fields are enabled only for order type "P", and price
			// fields when the type needs a price or when it is "P" with the pegged-limit choice.
			if (source == childListed.peggingBox)
			{
				String fixOrderType = childListed.orderTypeBox.getSelectedValue();
				Object pegType = childListed.peggingBox.getSelectedItem();
				boolean pegEnabled = "P".equals(fixOrderType);
				boolean pxFieldsEnabled = ZOrder.requiresPrice(fixOrderType) ||
					(pegEnabled && pegType == SpecialOrders.PEGGED_LIMIT);
				childListed.setPeggingFieldsEnabled(pegEnabled);
				childListed.setPriceFieldsEnabled(pxFieldsEnabled);
				return;
			}

			if (source == childOTC.peggingBox)
			{
				String fixOrderType = childOTC.orderTypeBox.getSelectedValue();
				Object pegType = childOTC.peggingBox.getSelectedItem();
				boolean pegEnabled = "P".equals(fixOrderType);
				boolean pxFieldsEnabled = ZOrder.requiresPrice(fixOrderType) ||
					(pegEnabled && pegType == SpecialOrders.PEGGED_LIMIT);
				childOTC.setPeggingFieldsEnabled(pegEnabled);
				childOTC.setPriceFieldsEnabled(pxFieldsEnabled);
				return;
			}

			if (source == childListed.orderTypeBox)
			{
				String fixOrderType = childListed.orderTypeBox.getSelectedValue();
				Object pegType = childListed.peggingBox.getSelectedItem();
				boolean pegEnabled = "P".equals(fixOrderType);
				boolean pxFieldsEnabled = ZOrder.requiresPrice(fixOrderType) ||
					(pegEnabled && pegType == SpecialOrders.PEGGED_LIMIT);
				childListed.setPeggingFieldsEnabled(pegEnabled);
				childListed.setPriceFieldsEnabled(pxFieldsEnabled);
				return;
			}

			if (source == childOTC.orderTypeBox)
			{
				String fixOrderType = childOTC.orderTypeBox.getSelectedValue();
				Object pegType = childOTC.peggingBox.getSelectedItem();
				boolean pegEnabled = "P".equals(fixOrderType);
				boolean pxFieldsEnabled = ZOrder.requiresPrice(fixOrderType) ||
					(pegEnabled && pegType == SpecialOrders.PEGGED_LIMIT);
				childOTC.setPeggingFieldsEnabled(pegEnabled);
				childOTC.setPriceFieldsEnabled(pxFieldsEnabled);
				return;
			}

			// The peg sign is copied only to OTC, like the peg-related text fields in keyReleased,
			// because getOrderData_ reads those settings from OTC.
			if (source == childAll.pegPlusMinusButton)
			{
				boolean selected = childAll.pegPlusMinusButton.isSelected();
				childOTC.pegPlusMinusButton.setSelected(selected);
				return;
			}

			Iterator iter3 = getChildKeyIterator();
			while (iter3.hasNext())
			{
				String key = (String) iter3.next();
				ExecuteChildPanel child = getChild(key);

				if (source == child.indexQuanTypeBox)
				{
					if (child == childAll)
					{
						int index = childAll.indexQuanTypeBox.getSelectedIndex();
						childListed.indexQuanTypeBox.setSelectedIndex(index);
						childOTC.indexQuanTypeBox.setSelectedIndex(index);

						// In the index panel, options starting with "%" and "Quantity" lock the
						// wave options box and other options unlock it; surrounding spaces in the
						// item are ignored.
						if (((String) (childAll.indexQuanTypeBox).getSelectedItem()).trim().startsWith("%") ||
							((String) (childAll.indexQuanTypeBox).getSelectedItem()).trim().equals("Quantity"))
						{
							childAll.waveOptionsBox.setEnabled(false);
							childAll.quantityField.setEnabled(true);

							childListed.waveOptionsBox.setEnabled(false);
							childListed.quantityField.setEnabled(true);

							childOTC.waveOptionsBox.setEnabled(false);
							childOTC.quantityField.setEnabled(true);
						}
						else
						{

							childAll.waveOptionsBox.setEnabled(true);
							childAll.quantityField.setEnabled(true);

							childListed.waveOptionsBox.setEnabled(true);
							childListed.quantityField.setEnabled(true);

							childOTC.waveOptionsBox.setEnabled(true);
							childOTC.quantityField.setEnabled(true);
						}
					}
					else
					{
						if (((String) (child.indexQuanTypeBox).getSelectedItem()).trim().startsWith("%") ||
							((String) (child.indexQuanTypeBox).getSelectedItem()).trim().equals("Quantity"))
						{
							child.waveOptionsBox.setEnabled(false);
							child.quantityField.setEnabled(true);
						}
						else
						{
							child.waveOptionsBox.setEnabled(true);
							child.quantityField.setEnabled(true);
						}

					}
				}
			}
		}
	}


	private void updateOrderType()
	{
		// The All order type decides pegging and price enablement for every tab and is pushed into
		// each tab's order type box; here the price fields follow ZOrder.requiresPrice alone.
		String fixOrderType = childAll.orderTypeBox.getSelectedValue();
		boolean pegEnabled = "P".equals(fixOrderType);
		boolean pxFieldsEnabled = ZOrder.requiresPrice(fixOrderType);

		// need to set both listed and OTC
		Iterator childIter = getChildKeyIterator();
		while (childIter.hasNext())
		{
			String key = (String) childIter.next();
			ExecuteChildPanel child = getChild(key);
			child.setPeggingFieldsEnabled(pegEnabled);
			child.setPriceFieldsEnabled(pxFieldsEnabled);
			child.orderTypeBox.setSelectedValue(fixOrderType);
		}
	}

	private Iterator getChildKeyIterator()
	{
		// A fresh iterator over CHILD_KEYS on every call, always starting at All.
		return new ArrayIterator(CHILD_KEYS);
	}

	private ExecuteChildPanel getChild(String key)
	{
		// Returns null for any key other than the three child keys.
		return CHILD_MAP.get(key);
	}

	protected Color getAllColor()
	{
		return allColor;
	}

	protected void setAllColor(Color color)
	{
		// Null is ignored so a missing preference keeps the current color; otherwise both the tab
		// header and the child background change.
		if (color != null)
		{
			allColor = color;
			tabbedPane.setBackgroundAt(Default.ALL_TAB_INDEX, color);
			childAll.setBackground(color);
		}
	}

	protected Color getListedColor()
	{
		return listedColor;
	}

	protected void setListedColor(Color color)
	{
		if (color != null)
		{
			listedColor = color;
			tabbedPane.setBackgroundAt(Default.LISTED_TAB_INDEX, color);
			childListed.setBackground(color);
		}
	}

	protected Color getOtcColor()
	{
		return otcColor;
	}

	protected void setOtcColor(Color color)
	{
		if (color != null)
		{
			otcColor = color;
			tabbedPane.setBackgroundAt(Default.OTC_TAB_INDEX, color);
			childOTC.setBackground(color);
		}
	}

	private static Map<Basket, List<String>> generateBasketSymbolMap(List<BasketSymbolStatus> bssList)
	{
		// Groups symbols by basket in list order and keeps duplicates: statuses (B1, S1), (B2,
		// S2), (B1, S3) give B1 to [S1, S3] and B2 to [S2].
		HashMap<Basket, List<String>> basketSymbolMap = new HashMap<Basket, List<String>>();

		Iterator<BasketSymbolStatus> bssIter = bssList.iterator();
		while (bssIter.hasNext())
		{
			BasketSymbolStatus bss = bssIter.next();
			Basket basket = bss.getBasket();
			List<String> symbolList = basketSymbolMap.get(basket);
			if (symbolList == null)
			{
				symbolList = new LinkedList<String>();
				basketSymbolMap.put(basket, symbolList);
			}

			symbolList.add(bss.getSymbol());
		}

		return basketSymbolMap;
	}

	private void initRouteMap()
	{
		// Each tab starts on "Specific" with no remembered destination.
		putRouteData(CHILD_KEY_ALL, new RouteData("Specific", null));
		putRouteData(CHILD_KEY_LISTED, new RouteData("Specific", null));
		putRouteData(CHILD_KEY_OTC, new RouteData("Specific", null));
	}

	private void updateOpenDataPanel(String childKey)
	{
		// A key other than the three child keys leaves the Open panel unchanged.
		OpenData openData = null;

		if (CHILD_KEY_ALL.equals(childKey))
		{
			openData = openDataAll;
		}
		else if (CHILD_KEY_LISTED.equals(childKey))
		{
			openData = openDataListed;
		}
		else if (CHILD_KEY_OTC.equals(childKey))
		{
			openData = openDataOTC;
		}

		if (openData != null)
		{
			openPanel.insertData(openData);
		}
	}

	private RouteData getRouteData(String childKey)
	{
		return ROUTE_MAP.get(childKey);
	}

	private void putRouteData(String childKey, RouteData routeData)
	{
		ROUTE_MAP.put(childKey, routeData);
	}

	protected String getMessageText()
	{
		String message = messageField.getText();
		return message.trim();
	}

	private void selectExecInst()
	{
		// A new modal picker owned by the main frame is built on every click; its OK and Cancel
		// buttons report to actionPerformed, which fills the text field or just disposes the
		// picker.
		execInstDialog = new AldavioJDialog(MainPTSFrame.getInstance(), "Select ExecInsts", true);
		Container contentPane = execInstDialog.getContentPane();
		contentPane.setLayout(new BorderLayout());

		execInstructionBox = new JList(Fields.EXECINST_DISPLAY);
		execInstructionScrollPane = new JScrollPane(execInstructionBox);
		LayoutUtilities.configureScrollPaneHeight(execInstructionScrollPane, execInstructionBox, 8);

		contentPane.add(execInstructionScrollPane, BorderLayout.CENTER);

		execInstOkButton = ButtonUtil.createConfirmButton();
		execInstCancelButton = ButtonUtil.createCancelButton();

		execInstOkButton.addActionListener(this);
		execInstCancelButton.addActionListener(this);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(execInstOkButton);
		buttonPanel.add(execInstCancelButton);

		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		execInstDialog.pack();
		MultiMonitorUtilities.centerComponent(execInstDialog);
		execInstDialog.setVisible(true);
	}

	/**
	 * Sets whether the order ticket is single sided and passes the setting on to
	 * each child panel.
	 *
	 * @param singleSided whether all selected baskets share one side.
	 */
	protected void setSingleSided(boolean singleSided)
	{
		// Besides the child panels, this flag makes getPriceDelta, getPriceString, getPriceAdded
		// and getWaveData_Tradeable read the buy price panel for both sides.
		this.isSingleSided = singleSided;

		Iterator iter = getChildKeyIterator();
		while (iter.hasNext())
		{
			String key = (String) iter.next();
			ExecuteChildPanel child = getChild(key);
			child.setSingleSided(singleSided);
		}
	}

	protected void initRoutingBox()
	{
		OrderBean[] orderBeans;
		// Order beans come from bssList when opened from the detail blotter and otherwise from
		// every basket symbol; the mediator filters its destinations with them.
		if (detail)
		{
			// Order Beans from BasketSymbolStatus list
			orderBeans = acquireOrderBeansFromBSS(bssList);
		}
		else
		{
			orderBeans = acquireOrderBeans(baskets);
		}

		IFilterConfig filterConfig = new SimpleFilterConfig(orderBeans);
		destinationMediator.refreshNow(filterConfig);

		ComboBoxModel medModel = destinationMediator.getComboBoxModel();

		Iterator iter = getChildKeyIterator();
		while (iter.hasNext())
		{
			String key = (String) iter.next();
			ExecuteChildPanel child = getChild(key);

			// The route control listener is detached while the boxes are refilled so programmatic
			// selections do not reach actionPerformed; the finally reattaches it even on failure.
			child.ordRouteControlBox.removeActionListener(this);
			try
			{
				// initializes the branches of combo box.
				child.ordRouteBox.removeAllItems();
				int count = medModel.getSize();
				for (int i = 0; i < count; i++)
				{
					String destDisplay = (String) medModel.getElementAt(i);

					// algorithm destinations are not listed here
					if (!DestinationUtil.isAlgorithm(destDisplay))
					{
						child.ordRouteBox.addItem(destDisplay);
					}

				}

				// Restores the remembered route type, rebuilds the route box for it with the
				// persisted order defaults, then re-selects the remembered destination.
				RouteData routeData = getRouteData(key);
				ComboUtilities.setSelectedString(child.ordRouteControlBox, routeData.route);

				String item = (String) child.ordRouteControlBox.getSelectedItem();
				configOrdRouteBox(item, key, true);
				// This overrides the last-used destination that configOrdRouteBox selected, so the
				// per-tab memory wins when both exist.
				ComboUtilities.setSelectedString(child.ordRouteBox, routeData.destination);
			}
			finally
			{
				EventUtilities.addActionListener(child.ordRouteControlBox, this);
			}
		}

	}

	/**
	 * Create an array of OrderBeans from BasketSymbolStatus list
	 */
	private static OrderBean[] acquireOrderBeansFromBSS(List<BasketSymbolStatus> bssList)
	{
		// Only the formatted symbol, account, side and basket id are filled in; a null list yields
		// an empty array.
		List<OrderBean> orderBeans = new ArrayList<OrderBean>();

		if (bssList != null)
		{
			Iterator<BasketSymbolStatus> itr = bssList.iterator();
			while (itr.hasNext())
			{
				BasketSymbolStatus bss = itr.next();
				OrderBean orderBean = new OrderBean();
				ZOrder order = orderBean.getOrder();
				order.setSymbolWithSuffix(Fields.formatTicker(bss.getSymbol()));
				order.Account = bss.getAccount();
				order.Side = bss.getSide();
				order.setBasketID(bss.getBasketID());

				orderBeans.add(orderBean);
			}
		}

		return orderBeans.toArray(new OrderBean[0]);
	}


	/**
	 * Sets the <CODE>BasketSymbolStatus</CODE> that the panel will use to generate the orders.
	 */
	public void setFieldsFromBSS(List<BasketSymbolStatus> bssList)
	{
		// create a list containing all the affected baskets
		List<Basket> basketList = new ArrayList<Basket>();

		// Collects the distinct baskets in first-seen order, so statuses from B1, B2, B1 give [B1,
		// B2].
		ListIterator<BasketSymbolStatus> bssIterator = bssList.listIterator();
		while (bssIterator.hasNext())
		{
			Basket basket = bssIterator.next().getBasket();
			if (!basketList.contains(basket))
			{
				basketList.add(basket);
			}
		}

		// Fill both data structures for determining symbols to include when creating the wave
		basketSymbolMap = generateBasketSymbolMap(bssList);
		// Sets the subset flag so the following showDialog(Component, String) keeps this map and
		// list.
		usingBasketSymbolMap = true;
		this.bssList = bssList;

		setFields(basketList);
	}

	/**
	 * Sets the baskets under which the orders will be created. This routine sets the routing
	 * destinations, side, the basket information lists and other order fields.
	 */
	public void setFields(List<Basket> basketList)
	{
		// Expects a non-empty list; the first basket decides index versus tradeable handling and
		// the side selected by default.
		baskets = basketList;

		// Go through baskets to set up ExecutePanel contents
		Basket basket = basketList.get(0);
		sideBox.removeAllItems();

		// Basket type "2" is handled as an index basket, as in createWaves_WithNewAPI: single
		// sided, offering every SIDE1 display item except BuyToCover.
		if (basket.getBasketType().equals("2"))
		{
			setSingleSided(true);

			String[] allIndexSides = Fields.getDisplayItems(Fields.SIDE1);
			for (int i = 0; i < allIndexSides.length; i++)
			{
				if (allIndexSides[i].equalsIgnoreCase("BuyToCover"))
				{
					continue;
				}
				else
				{
					sideBox.addItem(allIndexSides[i]);
				}
			}
		}
		else
		{
			// Set available sides depending on the sides of the selected baskets
			List<String> availableBuySides = new ArrayList<String>(Arrays.asList(buySide));
			// Tradeable baskets narrow the offered sides to those compatible with every basket,
			// each basket restricting the set to the group containing its side.
			List<String> availableSellSides = new ArrayList<String>(Arrays.asList(sellSide));
			List<String> availableSellShortSides = new ArrayList<String>(Arrays.asList(sellShortSide));
			Set<String> sidesForSelectedBaskets = new HashSet<String>();
			Set<String> masterSetAllSides = new HashSet<String>(availableBuySides);
			masterSetAllSides.addAll(availableSellSides);

			for (Basket tempBasket : basketList)
			{
				String side = Fields.getDisplay(Fields.SIDE, tempBasket.getSide());

				// side "b" is shown as buy
				if (tempBasket.getSide().equals("b"))
				{
					sidesForSelectedBaskets.add(Fields.getDisplay(Fields.SIDE, "1"));
					side = Fields.getDisplay(Fields.SIDE, "1");
				}
				else
				{
					sidesForSelectedBaskets.add(side);
				}

				// Short sides are tested before sells because sellSide also contains SS and SS E.
				// Example: baskets shown as Buy and Sell leave the set empty, meaning differing
				// sides, while two SS baskets leave {SS, SS E}.
				if (availableBuySides.contains(side))
				{
					masterSetAllSides.retainAll(availableBuySides);
				}
				else if (availableSellShortSides.contains(side))
				{
					masterSetAllSides.retainAll(availableSellShortSides);
				}
				else if (availableSellSides.contains(side))
				{
					masterSetAllSides.retainAll(availableSellSides);
				}
			}

			newdifferingSides = masterSetAllSides.isEmpty();

			// More than one distinct side adds "*" to the choices and leaves the selection unset;
			// with one side the first basket's side is selected, showing "b" as the display of
			// "1".
			if (sidesForSelectedBaskets.size() != 1)
			{
				masterSetAllSides.add(MULTI_DISPLAY);
			}

			// Sorted so the order of choices does not depend on HashSet iteration.
			List<String> sides = new ArrayList<String>(masterSetAllSides);
			Collections.sort(sides);
			sideBox.setModel(new DefaultComboBoxModel<String>(sides.toArray(new String[0])));

			if (!masterSetAllSides.contains(MULTI_DISPLAY))
			{
				if (basket.getSide().equals("b"))
				{
					sideBox.setSelectedItem(Fields.getDisplay(Fields.SIDE, "1"));
				}
				else
				{
					sideBox.setSelectedItem(Fields.getDisplay(Fields.SIDE, basket.getSide()));
				}
			}

			// Incompatible sides lock the side box and make every tab two sided.
			sideBox.setEnabled(!newdifferingSides);
			setSingleSided(!newdifferingSides);
		}

		executablesListModel.replaceAll(BasketUtility.getAllIDs(basketList));
		customersListModel.replaceAll(BasketUtility.getCustomerSet(basketList));
		accountsListModel.replaceAll(BasketUtility.getAccountSet(basketList));
		strategiesListModel.replaceAll(BasketUtility.getStrategySet(basketList));

		// Routing is rebuilt for the new baskets before the multiple-symbols check, which can
		// return early.
		initRoutingBox();

		// When multiple symbols are enabled the quantity and option boxes are left as they are.
		if (GUIConfiguration.isEnabled("basket.createwave.multiplesymbols"))
			return;

		// If Multiple Symbols is not enabled, allow only single symbols
		Set<String> symbolSet = new HashSet<String>();

		// Scanning stops at the second distinct symbol across all baskets, since only whether
		// there is more than one matters.
		out:
		for (Iterator<Basket> it = baskets.iterator(); it.hasNext();)
		{
			basket = it.next();

			Vector bssList = basket.getStatusSymbols();

			for (Iterator bssIt = bssList.iterator(); bssIt.hasNext();)
			{
				BasketSymbolStatus bss = (BasketSymbolStatus)bssIt.next();
				symbolSet.add(bss.getSymbol());
				if (symbolSet.size() > 1)
				{
					break out;
				}
			}
		}

		Iterator iter = getChildKeyIterator();
		while (iter.hasNext())
		{
			String key = (String) iter.next();
			ExecuteChildPanel child = getChild(key);

			if (symbolSet.size() > 1)
			{
				// Order Qty is fixed at 100 and the option boxes are locked to their first entries
				child.quantityField.setText("100");
				child.quantityField.setEditable(false);

				child.ordQuanTypeBox.setSelectedIndex(0);
				child.ordQuanTypeBox.setEnabled(false);

				child.ordFromWhereBox.setSelectedIndex(0);
				child.ordFromWhereBox.setEnabled(false);
			}
			else
			{
				// With one symbol or none the quantity becomes editable again, and the from-where
				// box is re-enabled only when the first exec option is selected.
				child.quantityField.setEditable(true);

				if (!child.ordQuanTypeBox.isEnabled())
				{
					child.ordQuanTypeBox.setEnabled(true);
				}

				// re-enable the from-where box when the first execution option is selected
				if (!child.ordFromWhereBox.isEnabled() && child.ordQuanTypeBox.getSelectedIndex() == 0)
				{
					child.ordFromWhereBox.setEnabled(true);
				}
			}
		}
	}

	private void updateQuantityFields()
	{
		// symbols to be used when generating the orders
		List validBSSList = null;  // null means all symbols are used

		// All three totals are rebuilt from zero on each showing.
		openDataAll.clear();
		openDataListed.clear();
		openDataOTC.clear();

		BasketSymbolStatus bss;
		int size = 0;
		if (baskets != null)
		{
			for (int k = 0; k < baskets.size(); k++)
			{
				Basket b = baskets.get(k);
				Vector v = b.getStatusSymbols();

				size = v.size();

				// With a map, a basket absent from it gives null, which counts all of that
				// basket's symbols.
				if (basketSymbolMap != null)
				{
					validBSSList = (List)basketSymbolMap.get(b);
				}

				for (int i = 0; i < size; i++)
				{
					bss = (BasketSymbolStatus)v.get(i);

					// A symbol counts only when it is in the subset or no subset applies, is not
					// held, and has positive open quantity, so open quantities of 0 or -5 are
					// skipped.
					if ((validBSSList == null || validBSSList.contains(bss.getSymbol())) && !bss.actionHeld && !(bss.getOpenQuantity() <= 0))
					{
						openDataAll.symbolSet.add(bss.getSymbol());
						openDataAll.qty += bss.getOpenQuantity();
						openDataAll.marketValue += bss.getOpenMV();

						// Listing info 0 feeds Listed and 1 feeds OTC; any other value is counted
						// only under All.
						if (bss.getListingInfo() == 0)
						{
							openDataListed.symbolSet.add(bss.getSymbol());
							openDataListed.qty += bss.getOpenQuantity();
							openDataListed.marketValue += bss.getOpenMV();
						}
						else if (bss.getListingInfo() == 1)
						{
							openDataOTC.symbolSet.add(bss.getSymbol());
							openDataOTC.qty += bss.getOpenQuantity();
							openDataOTC.marketValue += bss.getOpenMV();
						}
					}
				}
			}
		}

		// Shows the All figures whatever tab is selected.
		updateOpenDataPanel(CHILD_KEY_ALL);
	}

	private boolean confirmExecution(List<Wave> waves, long totalShares, double totalPrice, String destination)
	{
		Boolean result = Boolean.FALSE;

		JLabel[] labelArray = null;

		if (indexMode && !indexrebalance && totalShares == 0)
		{
			labelArray = new JLabel[3];
			labelArray[0] = new JLabel("Sending cancel/replace request");
			labelArray[0].setName("Line 0");

			labelArray[1] = new JLabel("on previous orders instead of new orders");
			labelArray[1].setName("Line 1");

			labelArray[2] = new JLabel("as result of Rebalance with C/R option");
			labelArray[2].setName("Line 2");
		}
		else
		{
			labelArray = new JLabel[6];

			labelArray[0] = new JLabel("You are about to send:");
			labelArray[1] = new JLabel("No of Symbols: " + getSymbols(waves));
			labelArray[2] = new JLabel("No of Shares: " + formatQuantity.format(totalShares));
			labelArray[3] = new JLabel("Side: " + getSide(waves));
			labelArray[4] = new JLabel("Approx. cost: $ " + formatPrice.format(totalPrice));
			labelArray[5] = new JLabel("Routing To: " + destination);

			labelArray[1].setName("No of Symbols");
			labelArray[2].setName("No of Shares");
			labelArray[3].setName("Side");
			labelArray[4].setName("Approx. cost");
			labelArray[5].setName("Routing To");
		}

		result = Boolean.TRUE;

		if (GuiConfigManager.getInstance().getConfig().isAskForConfirmation())
		{
			if (JOptionPane.showConfirmDialog(this, labelArray, "Confirm Orders", JOptionPane.YES_NO_OPTION) !=
				JOptionPane.YES_OPTION)
			{
				result = Boolean.FALSE;
			}
		}

		return result;
	}

	/**
	 * Retrieve Single Order option selected
	 */
	protected String getOrderType(String childKey)
	{
		// Converts the displayed order type to its ORDTYPE value for the given tab.
		ExecuteChildPanel child = getChild(childKey);

		String item = (String) child.orderTypeBox.getSelectedItem();

		return Fields.getValue(Fields.ORDTYPE, item);
	}

	/**
	 * Gets the String value for the <CODE>side</CODE> field.
	 *
	 * @return String representing the side
	 */
	protected String getSide()
	{
		// Converts the selected side display text to its SIDE value, used as the side of every
		// wave built.
		return Fields.getValue(Fields.SIDE, (String) sideBox.getSelectedItem());
	}

	/**
	 * Gets the String value for the <CODE>execInstructions</CODE> field.
	 *
	 * @return String representing the execInstructions
	 */
	protected String getExecInstructions()
	{
		return execInstructionTextField.getText().trim();
	}

	/**
	 * Gets the String value for the <CODE>handlInst</CODE> field.
	 *
	 * @return String representing the handlInst
	 */
	protected String getHandlInst()
	{
		return handlInstCombo.getSelectedValue();
	}

	private String getSide(List<Wave> waves)
	{
		String side = waves.get(0).getSide();
		for (int i = 1; i < waves.size(); i++)
		{
			Wave wave = waves.get(i);
			if (!side.equals(wave.getSide()))
			{
				return MULTI_DISPLAY;
			}
		}

		return Fields.getDisplay(Fields.SIDE_MAP, side);
	}

	private int getSymbols(List<Wave> waves)
	{
		HashSet<String> set = new HashSet<String>();

		for (int i = 0; i < waves.size(); i++)
		{
			Wave w = waves.get(i);
			String[] names = w.getAllSymbolNames();
			for (int j = 0; j < names.length; j++)
			{
				set.add(names[j]);
			}
		}

		return set.size();
	}

	private boolean validate(Wave wave)
	{
		// A wave fails when its total quantity is 0, reported with its basket id, or when it holds
		// no symbols.
		if (wave.getTotalQuantity() == 0)
		{
			String basketID = wave.getBasket().getID();
			setMessage("No OrdQty for Basket: " + basketID + " for selected Options");
			return false;
		}
		else if (wave.getTotalSymbols() == 0)
		{
			setMessage("No symbols in wave");
			return false;
		}
		else
		{
			return true;
		}
	}

	private JPanel getInfoPanel(List<Wave> waves)
	{
		// Shows the symbols in symbolsWithoutPx between two header labels and a closing question.
		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BorderLayout(5, 10));

		JPanel northPanel = new JPanel();
		northPanel.setLayout(new GridLayout(2, 1, 0, 10));

		JLabel lab1 = settings.createLabel("the_following_securities_do_not_have_a_limit_price");
		JLabel lab2 = settings.createLabel("and_will_not_be_sent");
		northPanel.add(lab1);
		northPanel.add(lab2);

		JList list = new JList(symbolsWithoutPx.toArray());
		JScrollPane listScrollPane = new JScrollPane(list);

		JPanel southPanel = new JPanel();
		southPanel.setLayout(new GridLayout(1, 1, 0, 10));

		JLabel lab3 = settings.createLabel("do_you_want_to_send_the_remaining_wave?");
		southPanel.add(lab3);

		infoPanel.add(BorderLayout.NORTH, northPanel);
		infoPanel.add(BorderLayout.CENTER, listScrollPane);
		infoPanel.add(BorderLayout.SOUTH, southPanel);

		return infoPanel;
	}


	/**
	 * Used by algorithm. Verify the destination name for algorithmic orders.
	 * All three tabs(All, Listed, OTC) should specify the consistent algorithmic
	 * destination name
	 *
	 *@return true if target algorithm name is specified and consistent
	 * across all tabs
	 */
	private boolean isSameDestinationOption()
	{
		//All tab should have algo destination specified. Listed tab and OTC should specify the same destination name
		// as in 'All' tab.
		String destNameAll = (String) childAll.ordRouteBox.getSelectedItem();
		String destNameListed = (String) childListed.ordRouteBox.getSelectedItem();
		String destNameOTC = (String) childOTC.ordRouteBox.getSelectedItem();


		// Only All is checked for null here; the equals calls below then also reject a null Listed
		// or OTC destination.
		if (destNameAll == null)
		{
			setMessage("Destination is not selected on the All tab.");
			return false;
		}

		if (destNameAll.equals(destNameListed) && destNameAll.equals(destNameOTC))
		{
			return true;
		}
		else
		{
			setMessage("If the algorithm option is chosen on all tab. " +
					   "The destination option should be consistent across the board on OTC and listed tab");
			return false;
		}
	}

	/**
	 * Check 'All' tab, 'Listed' tab and 'OTC' tab for destination and connection status.
	 */
	private boolean checkDestinationStatus()
	{
		// All is checked first, then Listed, then OTC, stopping at the first failure; most
		// failures have already been reported through setMessage.
		boolean listedResult = false;
		boolean otcResult = false;
		boolean allResult = false;

		String routeTypeListed = (String) childListed.ordRouteControlBox.getSelectedItem();
		String routeTypeOTC = (String) childOTC.ordRouteControlBox.getSelectedItem();
		String routeTypeAll = (String) childAll.ordRouteControlBox.getSelectedItem();

		// An Algorithm choice on All requires the same route type on both other tabs and the same
		// destination name on all three.
		if ("Algorithm".equals(routeTypeAll))
		{
			// check if the route type matches.
			if (routeTypeAll.equals(routeTypeListed) && routeTypeAll.equals(routeTypeOTC))
			{
				String destName = (String) childAll.ordRouteBox.getSelectedItem();
				if (StringUtils.isNullOrEmpty(destName))
				{
					allResult = false;
					setMessage("The algorithm destination is not selected for All tab.");
				}
				else
				{
					allResult = isSameDestinationOption();
				}
			}
			else
			{
				allResult = false;
				setMessage("Algorithm destination option is selected for All Tab. The same option should be selected for " +
						   "Listed or OTC tab");
			}
		}
		else
		{
			allResult = true;
			//Destination is not algorithm on All tab
		}

		// A failure on All stops before Listed and OTC are looked at; those two are then checked
		// by their own route types, and a type other than the four named leaves that tab's result
		// false.
		if (!allResult)
		{
			return false;
		}

		//check destination on Listed tab
		if ("Algorithm".equals(routeTypeListed))
		{

			// algorithm get destination from combo box
			String destName = (String) childListed.ordRouteBox.getSelectedItem();
			if (StringUtils.isNullOrEmpty(destName))
			{
				setMessage("Algorithmic destination is not selected for Listed stock.");
				listedResult = false;
			}
			else
			{
				listedResult = isSameDestinationOption();
			}

		}
		else if ("Profile".equals(routeTypeListed))
		{
			String profileName = (String) childListed.ordRouteBox.getSelectedItem();
			listedResult = checkProfileDestination(CHILD_KEY_LISTED, profileName);
		}
		else if ("Specific".equals(routeTypeListed))
		{
			String destName = (String) childListed.ordRouteBox.getSelectedItem();
			listedResult = checkSpecificDestination(destName);
		}
		else if ("UserDest".equals(routeTypeListed))
		{
			listedResult = checkUserDestination();
		}

		if (!listedResult)
		{
			return false;
		}

		//check destination on OTC tab
		if ("Algorithm".equals(routeTypeOTC))
		{
			String destName;

			destName = (String) childOTC.ordRouteBox.getSelectedItem();
			if (StringUtils.isNullOrEmpty(destName))
			{
				setMessage("Algorithmic destination is not selected for OTC stock");
				otcResult = false;
			}
			else
			{
				otcResult = isSameDestinationOption();
			}

		}
		else if ("Profile".equals(routeTypeOTC))
		{
			String profileName = (String) childOTC.ordRouteBox.getSelectedItem();
			otcResult = checkProfileDestination(CHILD_KEY_OTC, profileName);
		}
		else if ("Specific".equals(routeTypeOTC))
		{
			String destName = (String) childOTC.ordRouteBox.getSelectedItem();
			otcResult = checkSpecificDestination(destName);
		}
		else if ("UserDest".equals(routeTypeOTC))
		{
			otcResult = checkUserDestination();
		}

		return otcResult;

	}

	private boolean checkAlgorithmExists(String algoName)
	{
		if (algoName == null)
		{
			setMessage("The destination doesn't exist. Please configure a destination algorithm.");
			return false;
		}
		return true;

	}

	private boolean checkSpecificDestination(String destName)
	{
		// PAPER in any case and algorithm names pass without a connection check; any other
		// destination must report connected.
		if (destName == null)
		{
			setMessage("No destination is selected.");
			return false;
		}
		if (destName.equalsIgnoreCase("PAPER"))
		{
			return true;
		}
		if (DestinationUtil.isAlgorithm(destName))
		{
			return true;
		}
		// check the destination connection
		ZConnection zconn = ZConnection.getInstance();
		if (!zconn.checkDestinationConnected(destName, true))
		{
			setMessage("The connection to destination " + destName +
					   " is down. To reconnect, click on the FIX Engine status bulb to bring up the FIX Engine Status " +
					   "window. Then, click on Reconnect on the Status tab.");
			return false;
		}

		return true;
	}

	private boolean checkProfileDestination(String childKey, String profileName)
	{
		ZConnection zconn = ZConnection.getInstance();
		String profileID;
		String securityType;

		// The profile id is looked up for the listing type before the empty-name check; a key
		// other than Listed or OTC is logged and rejected.
		if (CHILD_KEY_LISTED.equals(childKey))
		{
			profileID = zconn.getProfileTable().getListedId(profileName);
			securityType = CHILD_KEY_LISTED;
		}
		else if (CHILD_KEY_OTC.equals(childKey))
		{
			profileID = zconn.getProfileTable().getOTCId(profileName);
			securityType = CHILD_KEY_OTC;
		}
		else
		{
			Log.error(getClass().getName(), "checkProfileDestination", "Invalid child key: " + childKey);
			return false;
		}

		if (StringUtils.isNullOrEmpty(profileName))
		{
			setMessage("Profile destination is not selected for " + securityType + " stocks.");
			return false;
		}
		if (profileID != null)
		{
			// For an existing profile the result is the connection status alone, with no message
			// from here when it is down.
			return zconn.checkDestinationConnected(profileID, false);
		}
		else
		{
			setMessage("This destination doesn't exist. Please configure the destination for " + securityType + " stocks.");
			return false;
		}
	}

	private String setExecInstructions(int[] instructions)
	{
		// Maps each selected index to column 0 of Fields.EXECINST and joins the codes with single
		// spaces and no trailing space, so three selections give three codes separated by two
		// spaces.
		int size = instructions.length;
		if (size == 0)
		{
			return "";
		}

		StringBuffer temp = new StringBuffer();
		for (int i = 0; i < size - 1; i++)
		{
			temp.append(Fields.EXECINST[instructions[i]][0]);
			temp.append(" ");
		}

		temp.append(Fields.EXECINST[instructions[size - 1]][0]);

		return temp.toString();
	}

	private void storeSelectedRoute(Object ordRouteControl, Object value)
	{
		// Route types other than these three, such as UserDest, store nothing.
		if ("Specific".equals(ordRouteControl))
		{
			lastOrdRouteSpecific = value;
		}
		else if ("Profile".equals(ordRouteControl))
		{
			lastOrdRouteProfile = value;
		}
		else if ("Algorithm".equals(ordRouteControl))
		{
			lastOrdRouteAlgo = value;
		}
	}

	private static Set<String> extractSymbolSet(List basketList)
	{
		HashSet<String> symbolSet = new HashSet<String>();
		for (Iterator basketIter = basketList.iterator(); basketIter.hasNext();)
		{
			Basket basket = (Basket)basketIter.next();
			String[] symbols = basket.getAllSymbolNames();
			for (int i = symbols.length - 1; i >= 0; i--)
			{
				symbolSet.add(symbols[i]);
			}
		}

		return symbolSet;
	}

	private static OrderBean[] acquireOrderBeans(List basketList)
	{
		// Flattens every basket's status symbols, skipping baskets that have none, and reuses
		// acquireOrderBeansFromBSS; a null list yields an empty array.
		List<BasketSymbolStatus> bssList = new ArrayList<BasketSymbolStatus>();

		if (basketList != null)
		{
			Iterator<Basket> itr = basketList.iterator();
			while (itr.hasNext())
			{
				Basket basket = itr.next();
				Vector<BasketSymbolStatus> bssVector = basket.getStatusSymbols();
				if (bssVector != null)
				{
					Iterator<BasketSymbolStatus> bssVectoritr = bssVector.iterator();
					while (bssVectoritr.hasNext())
					{
						bssList.add(bssVectoritr.next());
					}
				}
			}
		}

		return acquireOrderBeansFromBSS(bssList);
	}

	private void configOrdRouteBox(String routeControlItem, String childKey, boolean setOrderDefaults)
	{
		// A null route type, as from an empty control box, returns before anything changes,
		// including the routing box enablement.
		if (routeControlItem == null)
		{
			return;
		}

		ExecuteChildPanel child = getChild(childKey);

		ZConnection zconn = ZConnection.getInstance();
		// Profile names are sorted ignoring case and the last-used profile is re-selected.
		if ("Profile".equalsIgnoreCase(routeControlItem))
		{
			String[] profiles = zconn.getProfileTable().getProfileNames();
			Arrays.sort(profiles, String.CASE_INSENSITIVE_ORDER);

			child.ordRouteBox.removeAllItems();
			for (int j = 0; j < profiles.length; j++)
			{
				child.ordRouteBox.addItem(profiles[j]);
			}

			// Each branch re-applies the persisted from-where choice to the All tab before
			// selecting the last destination of its type.
			ComboUtilities.setSelectedString(childAll.ordFromWhereBox, comboPersist[1]);
			ComboUtilities.setSelectedString(child.ordRouteBox, lastOrdRouteProfile);
		}
		else if ("Specific".equalsIgnoreCase(routeControlItem))
		{
			OrderBean[] orderBeans;
			if (detail)
			{
				// Order Beans from BasketSymbolStatus list
				orderBeans = acquireOrderBeansFromBSS(bssList);
			}
			else
			{
				orderBeans = acquireOrderBeans(baskets);
			}

			// Specific lists only the non-algorithm entries of the freshly refreshed mediator.
			IFilterConfig filterConfig = new SimpleFilterConfig(orderBeans);
			destinationMediator.refreshNow(filterConfig);

			// initializes the branches of combo box.
			child.ordRouteBox.removeAllItems();
			ComboBoxModel medModel = destinationMediator.getComboBoxModel();
			int count = medModel.getSize();
			for (int i = 0; i < count; i++)
			{
				String destDisplay = (String) medModel.getElementAt(i);

				// algorithm destinations are not listed here
				if (!DestinationUtil.isAlgorithm(destDisplay))
				{
					child.ordRouteBox.addItem(destDisplay);
				}

			}

			ComboUtilities.setSelectedString(childAll.ordFromWhereBox, comboPersist[1]);
			ComboUtilities.setSelectedString(child.ordRouteBox, lastOrdRouteSpecific);
		}
		else if ("Algorithm".equalsIgnoreCase(routeControlItem))
		{
			OrderBean[] orderBeans;
			if (detail)
			{
				// Order Beans from BasketSymbolStatus list
				orderBeans = acquireOrderBeansFromBSS(bssList);
			}
			else
			{
				orderBeans = acquireOrderBeans(baskets);
			}

			IFilterConfig filterConfig = new SimpleFilterConfig(orderBeans);
			destinationMediator.refreshNow(filterConfig);

			// initializes the branches of combo box.
			child.ordRouteBox.removeAllItems();
			ComboBoxModel medModel = destinationMediator.getComboBoxModel();

			int count = medModel.getSize();
			// Algorithm lists each algorithm name once, even when several destination entries
			// share it.
			Set<String> algoDestinations = new HashSet<String>();
			for (int i = 0; i < count; i++)
			{
				String destDisplay = (String) medModel.getElementAt(i);

				// only algorithm destinations, each algorithm name once
				if (DestinationUtil.isAlgorithm(destDisplay))
				{
					String destName = DestinationUtil.getAlgorithmName(destDisplay);
					if (algoDestinations.add(destName))
					{
						child.ordRouteBox.addItem(destName);
					}
				}

			}

			ComboUtilities.setSelectedString(childAll.ordFromWhereBox, comboPersist[1]);
			ComboUtilities.setSelectedString(child.ordRouteBox, lastOrdRouteAlgo);
		}

		else if ("UserDest".equalsIgnoreCase(routeControlItem))
		{
			// UserDest shows one item: the user destination shared by all valid symbols, "" for
			// symbols without one, or "*" once two differ; with no symbols at all the box stays
			// empty.
			child.ordRouteBox.removeAllItems();
			String userDest = null;
			for (Basket b : baskets)
			{
				List<BasketSymbolStatus> validBssList = getValidBSS(b);
				for (BasketSymbolStatus bss : validBssList)
				{
					String bssDest = (bss.getUserDest() == null) ? "" : bss.getUserDest();
					if (userDest != null && !userDest.equals(bssDest))
					{
						userDest = "*";
						break;
					}
					userDest = bssDest;
				}
			}

			if (userDest != null)
			{
				child.ordRouteBox.addItem(userDest);
			}
		}
		else
		{
			// Any other route type empties the box.
			child.ordRouteBox.removeAllItems();
		}

		// Only initRoutingBox, which rebuilds a whole tab, asks for the persisted All-tab
		// selections to be restored.
		if (setOrderDefaults)
		{
			ComboUtilities.setSelectedString(childAll.ordQuanTypeBox, comboPersist[0]);
			ComboUtilities.setSelectedString(childAll.ordRoundBox, comboPersist[2]);
			ComboUtilities.setSelectedString(childAll.indexQuanTypeBox, comboPersist[3]);
			ComboUtilities.setSelectedString(childAll.orderTypeBox, comboPersist[4]);
			ComboUtilities.setSelectedString(childAll.buyPricePanel.quoteFieldsBox, comboPersist[5]);
			ComboUtilities.setSelectedString(childAll.sellPricePanel.quoteFieldsBox, comboPersist[6]);
		}

		// Each tab's route box is then enabled only when it has items.
		updateRoutingBox();
	}

	public void keyTyped(KeyEvent event)
	{
	}

	public void keyPressed(KeyEvent event)
	{
	}

	public void keyReleased(KeyEvent ke)
	{
		// used for handling the ESCAPE key for this dialog
		if (ke.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			// Escape closes without the pending-request check that the Cancel button applies,
			// discarding all input.
			closeDialog();
			return;
		}

		// shorthand for repeating field entries across panels
		Object source = ke.getSource();

		// Quantity and price text on All is copied to both other tabs on every key release;
		// display, minimum size, discretion and peg difference go only to OTC, the tab
		// getOrderData_ reads.
		if (source == childAll.quantityField)
		{
			String str = childAll.quantityField.getText().trim();
			childListed.quantityField.setText(str);
			childOTC.quantityField.setText(str);
		}
		else if (source == childAll.buyPricePanel.priceTextField)
		{
			String str = childAll.buyPricePanel.priceTextField.getText().trim();
			childListed.buyPricePanel.priceTextField.setText(str);
			childOTC.buyPricePanel.priceTextField.setText(str);
		}
		else if (source == childAll.sellPricePanel.priceTextField)
		{
			String str = childAll.sellPricePanel.priceTextField.getText().trim();
			childListed.sellPricePanel.priceTextField.setText(str);
			childOTC.sellPricePanel.priceTextField.setText(str);
		}
		else if (source == childAll.displayQtyField)
		{
			String str = childAll.displayQtyField.getText().trim();
			childOTC.displayQtyField.setText(str);
		}
		else if (source == childAll.minSizeField)
		{
			String str = childAll.minSizeField.getText().trim();
			childOTC.minSizeField.setText(str);
		}
		else if (source == childAll.discrDistField)
		{
			String str = childAll.discrDistField.getText().trim();
			childOTC.discrDistField.setText(str);
		}
		else if (source == childAll.pegDiffField)
		{
			String str = childAll.pegDiffField.getText().trim();
			childOTC.pegDiffField.setText(str);
		}
	}

	protected void setMessage(final String txt)
	{
		// Safe to call from any thread in the sense that off the event thread it re-queues itself
		// and returns at once; on the event thread the dialog is shown again if hidden and the
		// error box waits for acknowledgement.
		pleaseWaitController.hide();

		if (!EventQueue.isDispatchThread())
		{
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					setMessage(txt);
				}
			});

			return;
		}
		if (!dialog.isVisible())
		{
			dialog.setVisible(true);
		}
		JOptionPane.showMessageDialog(this, txt, "Unable to complete operation", JOptionPane.ERROR_MESSAGE);
	}

	private void displayErrors(final String title, final ArrayList errors)
	{
		// Off the event thread it waits for the event thread to show the box, ignoring any
		// exception from the wait. One error is shown as is, several get a heading and one " - "
		// line each, and none shows nothing.
		if (!EventQueue.isDispatchThread())
		{
			try
			{
				EventQueue.invokeAndWait(new Runnable()
				{
					public void run()
					{
						displayErrors(title, errors);
					}
				});
			}
			catch (Throwable e)
			{ /* ignore */ }
			return;
		}

		StringBuffer sb = new StringBuffer();
		switch (errors.size())
		{
			case 0:
				// there's no error...
				return;

			case 1:
				sb.append(errors.get(0));
				break;

			default:
				sb.append("Wave could not be created for the following reason(s):\n");
				for (int i = 0; i < errors.size(); i++)
				{
					sb.append(" - ");
					sb.append(errors.get(i));
					sb.append("\n");
				}
				break;
		}

		JOptionPane.showMessageDialog(this, sb.toString(), title, JOptionPane.ERROR_MESSAGE);
	}

	private int setConfirmMessage(final String[] txt)
	{
		pleaseWaitController.hide();

		if (!EventQueue.isDispatchThread())
		{
			try
			{
				EventQueue.invokeAndWait(new Runnable()
				{
					public void run()
					{
						setConfirmMessage(txt);
					}
				});
			}
			catch (Throwable e)
			{ /* ignore */ }

			return confirmMessageResult.intValue();
		}

		if (!dialog.isVisible())
		{
			dialog.setVisible(true);
		}

		confirmMessageResult = JOptionPane.showConfirmDialog(this, txt, "Error", JOptionPane.YES_NO_OPTION);
		return confirmMessageResult.intValue();
	}

	private boolean validateFields()
	{
		String quantity = "";

		double ListedopenShares = 0;
		double qListed = 0;
		double qOTC = 0;

		// Quantities typed with a K or MM suffix under the "Quantity" option are rewritten through
		// Quantity before any parsing; a value Quantity cannot read stops validation with "Invalid
		// Order quantity".
		String qText0 = childAll.quantityField.getText().toUpperCase();
		String qText1 = childListed.quantityField.getText().toUpperCase();
		String qText2 = childOTC.quantityField.getText().toUpperCase();
		try
		{
			if (childAll.ordQuanTypeBox.getSelectedItem().equals("Quantity") &&
				(qText0.endsWith("K") || qText0.endsWith("MM")))
			{
				Quantity quant = new Quantity(qText0);
				childAll.quantityField.setText(quant.asString());
			}
			if (childListed.ordQuanTypeBox.getSelectedItem().equals("Quantity") &&
				(qText1.endsWith("K") || qText1.endsWith("MM")))
			{
				Quantity quant = new Quantity(qText1);
				childListed.quantityField.setText(quant.asString());
			}
			if (childOTC.ordQuanTypeBox.getSelectedItem().equals("Quantity") &&
				(qText2.endsWith("K") || qText2.endsWith("MM")))
			{
				Quantity quant = new Quantity(qText2);
				childOTC.quantityField.setText(quant.asString());
			}

		}
		catch (NumberFormatException ne)
		{
			setMessage("Invalid Order quantity");
			return false;
		}

		// Listed and OTC quantities are checked only when that listing has open quantity, or
		// always in the index panel; blank counts as 0 and negative values are rejected.
		ListedopenShares = openDataListed.qty;
		if (ListedopenShares > 0 || indexMode)
		{
			quantity = childListed.quantityField.getText().trim();
			if (!quantity.equals(""))
			{
				try
				{
					qListed = Fields.format_double(quantity);
					if (qListed < 0)
					{
						setMessage("Order Quantity cannot be negative for Listed");
						return false;
					}
				}
				catch (Exception e)
				{
					setMessage("Not a valid number for Order Quantity for Listed");
					return false;
				}
			}
			else
			{
				qListed = 0;
			}
		}

		double otcOpenQty = openDataOTC.qty;
		if (otcOpenQty > 0 || indexMode)
		{
			quantity = childOTC.quantityField.getText().trim();
			if (!quantity.equals(""))
			{
				try
				{
					qOTC = Fields.format_double(quantity);
					if (qOTC < 0)
					{
						setMessage("Order Quantity cannot be negative for OTC");
						return false;
					}
				}
				catch (Exception e)
				{
					setMessage("Not a valid number for Order Quantity for OTC");
					return false;
				}
			}
			else
			{
				qOTC = 0;
			}
		}

		// check for listed and OTC quantity
		if (indexMode)
		{
			// Index panel rules: both tabs must use the same exec option. Both quantities 0 means
			// rebalance unless the option starts with "%"; equal non-zero quantities select
			// cancel/replace; unequal ones are allowed only for "%" options, which leave
			// indexrebalance as it was.
			String listedQtyOption = (String) childListed.indexQuanTypeBox.getSelectedItem();
			String OTCQtyOption = (String) childOTC.indexQuanTypeBox.getSelectedItem();

			if (!listedQtyOption.equals(OTCQtyOption))
			{
				setMessage("Exec Options should be same for Listed & OTC");
				return false;
			}
			if (qOTC == 0 && qListed == 0)
			{
				if (!listedQtyOption.startsWith("%"))
				{
					indexrebalance = true;
				}
				else
				{
					indexrebalance = false;
				}
			}
			else
			{
				if (qOTC == qListed)
				{
					indexrebalance = false;
				}
				else
				{
					if (!listedQtyOption.startsWith("%"))
					{
						setMessage("OrderQty cannot be different for OTC & Listed for this execution option.");
						return false;
					}
				}
			}
		}

		// Display and minimum quantities are validated on OTC only, because keyReleased copies
		// them there from All and getOrderData_ reads them there.
		if (!childOTC.displayQtyField.getText().trim().equals(""))
		{
			boolean q;
			try
			{
				q = Quant.validateString(childOTC.displayQtyField.getText().trim());
			}
			catch (NumberFormatException nfe)
			{
				setMessage("Wrong value for DisplayQty");
				return false;
			}
			if (!q)
			{
				setMessage("DisplayQty cannot be negative");
				return false;
			}
		}

		if (!childOTC.minSizeField.getText().trim().equals(""))
		{
			boolean q;
			try
			{
				q = Quant.validateString(childOTC.minSizeField.getText().trim());
			}
			catch (NumberFormatException nfe)
			{
				setMessage("Wrong value for MinQty");
				return false;
			}
			if (!q)
			{
				setMessage("MinQty cannot be negative");
				return false;
			}
		}

		//Validating DiscrDistance
		double d = 0;
		// Checked only while the OTC field is enabled: at most 10, and at most two decimals once
		// trailing zeros are dropped. "1.250" becomes "25" and passes, "1.255" fails, and "2."
		// passes because the dot is last.
		if (childOTC.discrDistField.isEnabled())
		{
			d = 0;
			String descDistance = childOTC.discrDistField.getText().trim();
			if (!descDistance.equals(""))
			{
				try
				{
					d = Fields.format_double(descDistance);
				}
				catch (NumberFormatException nfe)
				{
					setMessage("Wrong value for DiscrDistance");
					return false;
				}
				//must not exceed 10
				if (d > 10)
				{
					setMessage("DiscrDistance shall not exceed 10");
					return false;
				}

				// must be multiples of 0.01
				// get rid of ending 0s
				// chops off extra digits
				if (d > 0)
				{
					int dotindex = descDistance.indexOf('.');
					if (dotindex != -1 && dotindex != (descDistance.length() - 1))
					{
						String str = descDistance.substring(dotindex + 1);
						while (str.endsWith("0"))
						{
							str = str.substring(0, str.length() - 1);
						}
						if (str.length() > 2)
						{
							setMessage("DiscrDistance shall be in multiples of .01");
							return false;
						}
					}
				}
			}
		}


		//Validating PeggingDifference.
		d = 0;
		// Same decimal rule with a limit of 1: "0.05" passes, "1.5" fails on the limit and "0.055"
		// on the decimals.
		if (childOTC.pegDiffField.isEnabled())
		{
			String pegDiff = childOTC.pegDiffField.getText().trim();
			if (!pegDiff.equals(""))
			{
				try
				{
					d = Fields.format_double(pegDiff);
				}
				catch (NumberFormatException nfe)
				{
					setMessage("Wrong value for peg difference.");
					return false;
				}
				//must be not more than a dollar
				if (d > 1)
				{
					setMessage("Peg difference may not exceed 1.");
					return false;
				}

				// must be multiples of 0.01
				// get rid of ending 0s
				// chops off extra digits
				if (d > 0)
				{
					int dotindex = pegDiff.indexOf('.');
					if (dotindex != -1 && dotindex != (pegDiff.length() - 1))
					{
						String str = pegDiff.substring(dotindex + 1);
						while (str.endsWith("0"))
						{
							str = str.substring(0, str.length() - 1);
						}
						if (str.length() > 2)
						{
							setMessage("Peg difference shall be in multiples of .01");
							return false;
						}
					}
				}
			}
		}

		// Subclass checks run last, only after every shared check has passed.
		return validateSpecial();
	}

	private boolean checkUserDestination()
	{
		// Every valid symbol of every basket must have a non-blank user destination that exists
		// (PAPER always does) and is connected; the first failure is reported with the symbol and
		// basket id.
		for (Basket b : baskets)
		{
			for (BasketSymbolStatus bss : getValidBSS(b))
			{
				String userDest = bss.getUserDest();
				String symbol = bss.getSymbol();
				if (StringUtils.isNullOrWhitespace(userDest))
				{
					setMessage(getInvalidUserDestMessage(symbol, b.getID(), "not", "."));
					return false;
				}
				if (!isDestinationValid(userDest))
				{
					setMessage(getInvalidUserDestMessage(symbol, b.getID(), "'" + userDest + "'", " does not exist."));
					return false;
				}
				if (!isDestinationConnected(userDest))
				{
					setMessage(getInvalidUserDestMessage(symbol, b.getID(), "'" + userDest + "'", " is down."));
					return false;
				}
			}
		}
		return true;
	}

	private boolean isDestinationValid(String userDest)
	{
		if ("PAPER".equals(userDest))
		{
			return true;
		}

		return ZConnection.getInstance().getRemoteTable().getDestination(userDest) != null;
	}

	private boolean isDestinationConnected(String userDest)
	{
		return ZConnection.getInstance().checkDestinationConnected(userDest, true);
	}

	private static String getInvalidUserDestMessage(String symbol, String basketID, String userDest, String suffix)
	{
		// Symbol S1, basket B1, "not" and "." give "User destination not defined for symbol 'S1'
		// in basket B1.".
		return new StringBuilder("User destination ").append(userDest).append(" defined for symbol '")
					   .append(symbol).append("' in basket ").append(basketID).append(suffix).toString();
	}

	/**
	 * Return the list of BasketSymbolStatus objects for the given Basket to use when creating
	 * orders.
	 *
	 *@param b the Basket for which to retrieve a List of BasketSymbolStatus objects.
	 *@return the list of BasketSymbolStatus objects for the given Basket subject to limited
	 * symbols when using the subset option.
	 */
	private List<BasketSymbolStatus> getValidBSS(Basket b)
	{
		// Without a subset map every status symbol of the basket is returned; otherwise the mapped
		// names are resolved on the basket and names it no longer holds are dropped.
		if (basketSymbolMap == null)
		{
			return b.getStatusSymbols();
		}
		List<BasketSymbolStatus> validBssList = new ArrayList<BasketSymbolStatus>();

		for (String s : basketSymbolMap.get(b))
		{
			BasketSymbolStatus bss = b.getSymbol(s);
			if (bss != null)
			{
				validBssList.add(bss);
			}
		}

		return validBssList;
	}

	private void initFields()
	{

		// need to clear out any lists created for the last dialog
		// to save on memory since these lists can be very large.
		executablesListModel.clear();
		customersListModel.clear();
		accountsListModel.clear();
		strategiesListModel.clear();

		Iterator iter = getChildKeyIterator();

		while (iter.hasNext())
		{
			String key = (String) iter.next();
			ExecuteChildPanel child = getChild(key);

			// Quantity, price and peg difference text start blank on every tab.
			child.quantityField.setText("");
			child.buyPricePanel.priceTextField.setText("");
			child.sellPricePanel.priceTextField.setText("");
			child.pegDiffField.setText("");
		}

		// Selecting All first keeps the Open panel and the visible tab in agreement from the
		// start.
		tabbedPane.setSelectedIndex(Default.ALL_TAB_INDEX);
		updateOpenDataPanel(CHILD_KEY_ALL);
	}

	/**
	 * Invoked before displaying the dialog.
	 * @param detail <CODE>true</CODE> if the order ticket creator should use the
	 * supplied <CODE>Basket</CODE> objects and list of <CODE>BasketSymbolStatus</CODE>
	 * objects.  If <CODE>false</CODE>, then all of the basket symbols are used. 
	 */
	public void setCalledFromDetailBlotter(boolean detail)
	{
		this.detail = detail;
	}

	private double getPriceAdded(boolean isBuy)
	{
		// Reads the All tab only, and a single-sided ticket always uses the buy panel. Blank or
		// unparseable text gives 0 and the minus toggle negates, so "0.05" with minus gives -0.05.
		if (isSingleSided)
		{
			// If single sided, get value from Buy price panel
			isBuy = true;
		}
		String priceAdded = childAll.getPricePanel(isBuy).priceTextField.getText().trim();
		double p = 0;
		if (priceAdded.equals(""))
		{
			return 0;
		}
		else
		{
			try
			{
				p = Double.parseDouble(priceAdded);
			}
			catch (Exception e)
			{
				p = 0;
			}
			if (childAll.getPricePanel(isBuy).plusMinusButton.isMinus())
			{
				p = -p;
			}
			return p;
		}
	}
	/**
	Get destination for this symbol order. If symbol is listed, get its destination option from
	childListed; if symbol is OTC, get its destination option from childOTC.
	*/
	private String getDestination(WaveSymbolStatus wss)
	{
		// The tab matching the symbol's listing info decides: UserDest gives the symbol's own user
		// destination, Profile the listed or OTC id of the profile, a paper route "PAPER", and
		// otherwise the selected name; listing info other than 0 or 1 gives "".
		ZConnection zconn = ZConnection.getInstance();
		String routeName = "";
		String routeType;

		int listingInfo = wss.getListingInfo();
		BasketSymbolStatus bss = wss.getBasket().getSymbol(wss.getSymbol());
		if (listingInfo == 0) // listed
		{
			routeType = (String) childListed.ordRouteControlBox.getSelectedItem();
			if (routeType.equals("UserDest"))
			{
				return bss.getUserDest();
			}

			routeName = (String) childListed.ordRouteBox.getSelectedItem();
			if (routeType.equals("Profile"))
			{
				return zconn.getProfileTable().getListedId(routeName);
			}
			if (OrderData.isPaper(routeName))
			{
				return "PAPER";
			}

		}
		else if (listingInfo == 1) // OTC
		{
			routeType = (String) childOTC.ordRouteControlBox.getSelectedItem();
			if (routeType.equals("UserDest"))
			{
				return bss.getUserDest();
			}

			routeName = (String) childOTC.ordRouteBox.getSelectedItem();
			if (routeType.equals("Profile"))
			{
				return zconn.getProfileTable().getOTCId(routeName);
			}
			if (OrderData.isPaper(routeName))
			{
				return "PAPER";
			}
		}

		return (routeName == null) ? "" : routeName;
	}
	
	private boolean displayAlertMessage(final List<Wave> waves)
	{
		// Off the event thread the question is asked on the event thread and its answer passed
		// back through displayAlertMessage_returnValue; only Yes counts as agreement.
		if (!EventQueue.isDispatchThread())
		{
			try
			{
				EventQueue.invokeAndWait(new Runnable()
				{
					public void run()
					{
						displayAlertMessage_returnValue = displayAlertMessage(waves);
					}
				});
			}
			catch (Throwable e)
			{ /* ignore */ }
			return displayAlertMessage_returnValue;
		}
		JPanel infoPanel = getInfoPanel(waves);
		return JOptionPane.showConfirmDialog(this, infoPanel, "Alert Message", JOptionPane.YES_NO_OPTION) ==
			JOptionPane.YES_OPTION;
	}

	private boolean displayConfirmMessage(final String title, final String[] msgs, final int messageType)
	{
		// Works like displayAlertMessage, passing the answer back through
		// displayConfirmMessage_returnValue; closing the box counts as No.
		if (!EventQueue.isDispatchThread())
		{
			try
			{
				EventQueue.invokeAndWait(new Runnable()
				{
					public void run()
					{
						displayConfirmMessage_returnValue = displayConfirmMessage(title, msgs, messageType);
					}
				});
			}
			catch (Throwable e)
			{ /* ignore */ }
			return displayConfirmMessage_returnValue;
		}
		return JOptionPane.showConfirmDialog(this, msgs, title, JOptionPane.YES_NO_OPTION, messageType) ==
			JOptionPane.YES_OPTION;
	}

	protected void execute(String destType, String destName)
	{
		// Steps: build waves, report build errors, ask about symbols without a price, total each
		// basket's cost against its cash limit, build OrderData and algorithm options, validate
		// every wave, then close and hand off to confirmation or preview.
		symbolsWithoutPx.clear();
		List<Wave> waveList = null;
		try
		{
			waveList = createWaves_WithNewAPI();
		}
		catch (ErrorListException ele)
		{
			// A build failure shows either the error list or the exception message and stops with
			// the dialog still open.
			pleaseWaitController.hide();
			
			if (ele.getErrors().size() > 0)
			{
				displayErrors("Invalid Wave", ele.getErrors());
			}
			else
			{
				setMessage(ele.getMessage());
			}

			return;
		}
		catch (Exception e)
		{
			pleaseWaitController.hide();
			setMessage(e.getMessage());
			return;
		}

		if (waveList.size() == 0)
		{
			setMessage("No orders to execute for the selected options");
			return;
		}

		// Gives alert message if some symbols not sent because of no px
		if (symbolsWithoutPx.size() > 0)
		{
			// The user can drop the whole send here; on Yes the wait indicator comes back.
			pleaseWaitController.hide();
			if (!displayAlertMessage(waveList))
			{
				return;
			}
			pleaseWaitController.show();
		}

		// Check cashlimit
		double totalShares = 0;
		double totalPrice = 0;
		boolean quotefeed = true;
		List<String> messageList = new ArrayList<String>(waveList.size());
		String[] msgs = {"Quote Feed is not active. Cannot check cash limit alert!!", "Would you like to send it anyway?"};
		boolean RebalancewithCR_Listed = false;
		boolean RebalancewithCR_OTC = false;

		// In index cancel/replace mode, wave option index 1 on a tab counts only the part of each
		// quantity above the basket symbol's leaves on the other side, sell leaves for a buy wave.
		if (indexMode && !indexrebalance)
		{
			if (childListed.waveOptionsBox.getSelectedIndex() == 1)
			{
				RebalancewithCR_Listed = true;
			}
			if (childOTC.waveOptionsBox.getSelectedIndex() == 1)
			{
				RebalancewithCR_OTC = true;
			}
		}
		for (int i = 0; i < waveList.size(); i++)
		{
			Wave w = waveList.get(i);
			Basket basket = w.getBasket();
			double price = 0;


			Vector v = w.getStatusSymbols();
			int size = v.size();

			for (int j = 0; j < size; j++)
			{
				WaveSymbolStatus wss = (WaveSymbolStatus)v.get(j);
				// Destinations are stamped on each symbol here, before any confirmation, from the
				// tab matching its listing.
				wss.setDestination(getDestination(wss));

				if (indexMode && !indexrebalance)
				{
					if (wss.getListingInfo() == 0)
					{
						if (!RebalancewithCR_Listed)
						{
							Quote quote = wss.getQuote();
							// Cost is quantity times last price times multiplier times exchange
							// rate: 100 at 10.00 with multiplier 1 and rate 1 adds 1,000.
							price += (wss.getTotalQuantity() * quote.getLast() * quote.getMultiplier() *
								quote.getExchangeRate());
							totalShares += wss.getTotalQuantity();
						}
						else
						{
							double leaves = 0;
							if (w.isBuyWave())
							{
								leaves = basket.getSymbol(wss.getSymbol()).getSellLeavesQuantity();
							}
							else
							{
								leaves = basket.getSymbol(wss.getSymbol()).getBuyLeavesQuantity();
							}
							// Quantity 500 with 200 leaves adds 300 shares and 300 times the last
							// price; 150 with 200 leaves adds nothing.
							if (wss.getTotalQuantity() > leaves)
							{
								Quote quote = wss.getQuote();
								price += ((wss.getTotalQuantity() - leaves) * quote.getLast() * quote.getMultiplier() *
									quote.getExchangeRate());
								totalShares += (wss.getTotalQuantity() - leaves);
							}
						}

					}
					else if (wss.getListingInfo() == 1)
					{
						if (!RebalancewithCR_OTC)
						{
							Quote quote = wss.getQuote();
							price += (wss.getTotalQuantity() * quote.getLast() * quote.getMultiplier() *
								quote.getExchangeRate());
							totalShares += wss.getTotalQuantity();
						}
						else
						{
							double leaves = 0;
							if (w.isBuyWave())
							{
								leaves = basket.getSymbol(wss.getSymbol()).getSellLeavesQuantity();
							}
							else
							{
								leaves = basket.getSymbol(wss.getSymbol()).getBuyLeavesQuantity();
							}
							if (wss.getTotalQuantity() > leaves)
							{
								Quote quote = wss.getQuote();
								price += ((wss.getTotalQuantity() - leaves) * quote.getLast() * quote.getMultiplier() *
									quote.getExchangeRate());
								totalShares += (wss.getTotalQuantity() - leaves);
							}

						}
					}
				}
				else
				{
					Quote quote = wss.getQuote();
					price += (wss.getTotalQuantity() * quote.getLast() * quote.getMultiplier() * quote.getExchangeRate());
					totalShares += wss.getTotalQuantity();
				}
			}

			totalPrice += price;

			// A cash limit of -1 skips the check. A zero cost with symbols present marks the quote
			// feed inactive, and a later limited basket with a cost marks it active again, so the
			// last limited basket decides.
			if (basket.getCashLimit() != -1)
			{
				if (price == 0)
				{
					if (size > 0)
					{
						quotefeed = false;
					}
				}
				else
				{
					quotefeed = true;
					double calculatedPrice = 0;
					// Limit type 1 adds leaves and executed market value to this wave's cost, type
					// 0 only the executed value; type 0 with 4,000 executed, 1,500 cost and limit
					// 5,000 gives 5,500 and a warning. Other types keep the computed value at 0.
					if (basket.getCashLimitType() == 1)
					{
						calculatedPrice = basket.getLeavesMV() + basket.getExecMV() + price;
					}
					else if (basket.getCashLimitType() == 0)
					{
						calculatedPrice = basket.getExecMV() + price;
					}
					if (calculatedPrice > basket.getCashLimit())
					{
						messageList.add("Cash Limit has been reached on Basket: " + basket.getID());
					}
				}
			}
		}


		// An inactive feed asks once with the fixed warning and skips the cash-limit list;
		// otherwise any cash-limit lines are shown followed by a final question.
		if (!quotefeed)
		{

			pleaseWaitController.hide();
			if (!displayConfirmMessage("Warning", msgs, JOptionPane.WARNING_MESSAGE))
			{
				return;
			}

			pleaseWaitController.show();
		}
		else
		{
			int size = messageList.size();
			if (size > 0)
			{
				messageList.add("Would you like to send it anyway?");
				// msgs holds every warning plus the question, so two breached baskets give three
				// lines.
				msgs = new String[size + 1];
				for (int s = 0; s <= size; s++)
				{
					msgs[s] = messageList.get(s);

				}
				pleaseWaitController.hide();
				if (!displayConfirmMessage("Cash Limit Alert", msgs, JOptionPane.WARNING_MESSAGE))
				{
					return;
				}
				pleaseWaitController.show();
			}
		}


		// finalize the order data object to the current settings.
		OrderData orderData = getOrderData_();

		// Destination type and name come from the All tab; for an algorithmic destination the
		// option map built from the All-tab fields is attached, with LISTID set to the first
		// wave's id.
		boolean algoDestType = isDestAlgo(destType, destName);

		//Set algorithm options for OrderData destination strategy
		Wave wave = waveList.get(0);
		String waveID = wave.getID();
		if (algoDestType)
		{
			HashMap<String, String> map = getAlgorithmOptions();
			map.put("LISTID", waveID);
			orderData.setAlgorithmOptions(map);
		}

		// validation
		try
		{
			// Validation runs after the order data is built but before closing, so the first
			// invalid wave is reported while the dialog stays open.
			for (int i = 0; i < waveList.size(); i++)
			{
				if (!validate(waveList.get(i)))
				{
					pleaseWaitController.hide();
					return;
				}
			}
		}
		finally
		{
			pleaseWaitController.hide();
		}

		// Logs the panel, then closes the dialog, which clears baskets and the symbol map; the
		// waves and order data already built are kept by the listener.
		WindowLogger.log(this);

		closeDialog();  // close the dialog because an order will be generated.

		// confirms order/wave by user.
		ConfirmValidation cv = ConfirmValidationFactory.getConfirmValidation();

		// When the panel is shown by an algorithm, a successful confirmation skips the superclass
		// handling.
		ConfirmValidationListener listener = new OrderConfirmValidationListener(waveList, orderData)
		{
			public void confirmationSuccessful()
			{
				if (AbstractExecutePanel.this.isDisplayedByAlgorithm)
				{
					return;
				}
				super.confirmationSuccessful();

			}
		};

		if (showPreview)
		{
			cv.previewWave(this, waveList, orderData, listener);
		}
		else
		{
			cv.confirmWave(this, waveList, orderData, listener);
		}
	}

	private List<Wave> createWaves_WithNewAPI() throws Exception
	{
		// Builds waves basket by basket; an InvalidWaveException on one basket is logged and the
		// rest continue, and the last one caught is rethrown only when no wave was built at all.
		List<Wave> waves = new ArrayList<Wave>();
		WaveData waveData = null;

		InvalidWaveException lastException = null;
		for (int i = 0; i < baskets.size(); i++)
		{
			try
			{

				Basket b = baskets.get(i);

				if (b.getBasketType().equals("2"))  // index basket
				{
					// Index baskets build several waves in rebalance mode, keeping those with
					// positive quantity, and one wave in cancel/replace mode.
					waveData = getWaveData_Index(indexrebalance, b);
					if (!indexrebalance)
					{
						Wave w = b.createWave(waveData);
						if ((w != null) && (w.getTotalQuantity() > 0))
						{
							waves.add(w);
						}

					}
					else
					{
						Wave tempWaves[] = b.createWaves(waveData);

						if (tempWaves != null)
						{
							for (int j = 0; j < tempWaves.length; j++)
							{
								if (tempWaves[j] != null && tempWaves[j].getTotalQuantity() > 0)
								{
									waves.add(tempWaves[j]);
								}
							}
						}
					}
				}
				else  // treat as basket
				{
					// Tradeable baskets keep a wave that has any symbols, even with zero quantity;
					// execute's validate step then reports such a wave.
					waveData = getWaveData_Tradeable(b, b.isBuySide());

					String basketSide = waveData.getSide();

					// An empty side from the side box falls back to the basket's own side, with
					// "b" sent as "1".
					if (basketSide.isEmpty())
					{
						basketSide = b.getSide();
						if ("b".equals(basketSide))
						{
							basketSide = "1";
						}
						waveData.setSide(basketSide);
					}

					Wave w = b.createWave(waveData);

					if ((w != null) && (w.getTotalSymbols() > 0))
					{
						waves.add(w);
					}

				}
			}

			catch (InvalidWaveException ex)
			{
				lastException = ex;
				Log.warning(getClass().getName(), "createWaves_WithNewAPI()", "Exception while creating wave from Create Wave GUI. " + ex.getMessage());
			}
		}

		if (waves.size() == 0 && lastException != null)
		{
			throw lastException;
		}

		// Only the last basket's WaveData is kept for getWaveData.
		if (isDisplayedByAlgorithm)
		{
			resultantWaveData = waveData;
		}

		return waves;
	}

	protected double getPriceDelta(String childKey, boolean isBuy)
	{
		// Like getPriceAdded but for any tab and strict: blank gives 0, yet unparseable text
		// throws IllegalStateException instead of becoming 0.
		if (isSingleSided)
		{
			// If single sided, get value from Buy price panel
			isBuy = true;
		}

		ExecuteChildPanel child = getChild(childKey);

		try
		{
			String priceAdded = child.getPricePanel(isBuy).priceTextField.getText().trim();
			double priceDelta = (priceAdded.length() > 0) ? Double.parseDouble(priceAdded) : 0;
			boolean isMinus = child.getPricePanel(isBuy).plusMinusButton.isMinus();
			if (isMinus)
			{
				priceDelta = -priceDelta;
			}

			return priceDelta;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Invalid price delta.");
		}
	}

	// For index (index panel)
	protected int getIndexExecOption(String childKey)
	{
		ExecuteChildPanel child = getChild(childKey);
		return getExecOption(child.indexQuanTypeBox.getSelectedItem());
	}

	// For Tradeables (Program)
	protected int getTradeableExecOption(String childKey)
	{
		return getExecOption(getTradeableExecString(childKey));
	}

	protected String getTradeableExecString(String childKey)
	{
		ExecuteChildPanel child = getChild(childKey);
		return (String) child.ordQuanTypeBox.getSelectedItem();
	}

	protected int getExecOption(Object qtyName)
	{
		// Unmapped names, such as other "%" options, give 31, which the wave builders turn into a
		// quantity strategy named by the text after the first two characters.
		Integer qtyType = EXEC_OPT_MAP.get(qtyName);
		return (qtyType == null) ? 31 : qtyType.intValue();
	}

	protected String getPriceString(String childKey, boolean isBuy)
	{
		if (isSingleSided)
		{
			// If single sided, get value from Buy price panel
			isBuy = true;
		}

		ExecuteChildPanel child = getChild(childKey);
		return (String) child.getPricePanel(isBuy).quoteFieldsBox.getSelectedItem();
	}

	protected int getPriceType(String childKey, boolean isBuy)
	{
		String priceName = getPriceString(childKey, isBuy);
		// Unmapped names give 32, which makes the wave builders add a PriceStrategyCC for the
		// name.
		Integer priceType = PRICE_OPT_MAP.get(priceName);
		return (priceType == null) ? 32 : priceType.intValue();
	}

	protected int getPriceDeltaType(String childKey, boolean isBuy)
	{
		// Reads the requested side's panel as given; getAlgorithmOptions itself picks the buy side
		// for single-sided tickets.
		ExecuteChildPanel child = getChild(childKey);
		String priceDeltaString = (String) child.getPricePanel(isBuy).priceDeltaBox.getSelectedItem();
		Integer priceDeltaType = DELTA_OPT_MAP.get(priceDeltaString);
		return priceDeltaType;
	}

	protected int getPegType(String childKey)
	{
		// Converts the tab's pegging value to its selection index through Fields.
		ExecuteChildPanel childOTC = getChild(childKey);
		String pegTypeStr = childOTC.peggingBox.getSelectedValue();
		return Fields.getPegSelectionIndex(pegTypeStr);
	}

	// Wave options
	protected int getRoundingOption(String childKey)
	{
		ExecuteChildPanel child = getChild(childKey);
		// The rounding box position maps to codes 14 to 17 in order, so the third entry gives 16;
		// any other index, including -1 for no selection, is logged and gives -1.
		int type = child.ordRoundBox.getSelectedIndex();
		switch (type)
		{
			case 0:
				return 14;
			case 1:
				return 15;
			case 2:
				return 16;
			case 3:
				return 17;
			default:
				Log.error(getClass().getName(), "getRoundingOption", "Unknown index: " + type);
				return -1;
		}
	}

	protected int getTradeableQuantityOption(String childKey)
	{
		ExecuteChildPanel child = getChild(childKey);
		String qtyName = ((String) child.ordFromWhereBox.getSelectedItem()).trim();
		Integer qtyType = QTY_OPT_MAP.get(qtyName);
		if (qtyType != null)
		{
			return qtyType.intValue();
		}

		Log.error(getClass().getName(), "getTradeableQuantityOption", "Unknown type: " + qtyName);
		return -1;
	}

	protected double getQuantity(String childKey) throws IllegalStateException
	{
		ExecuteChildPanel child = getChild(childKey);
		// Blank or non-numeric text throws IllegalStateException carrying the text.
		String value = child.quantityField.getText().trim();

		try
		{
			return Double.parseDouble(value);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Invalid value for quantity: " + value);
		}
	}

	// For Programs
	private WaveData getWaveData_Tradeable(Basket b, boolean isBuy)
	{
		// Single-sided tickets read the buy panel for every price value below.
		if (isSingleSided)
		{
			// If single sided, get value from Buy price panel
			isBuy = true;
		}

		// Slot 0 of the WaveData takes the Listed settings and slot 1 the OTC settings; the All
		// tab only drives the UI.
		WaveData waveData = new WaveData(1);
		waveData.setSide(getSide());
		if (detail)
		{
			// If called from detail blotter, use the selected symbols of the basket
			waveData.setSymbols(getSymbols(b));
		}

		Iterator iter = getChildKeyIterator();
		iter.next(); // skip the "All" child
		while (iter.hasNext())
		{
			String key = (String) iter.next();
			ExecuteChildPanel child = getChild(key);


			// All option codes are read up front; getPriceDelta can throw IllegalStateException,
			// which execute reports as a message.
			String orderType = getOrderType(key);
			int execOption = getTradeableExecOption(key);
			int qtyOption = getTradeableQuantityOption(key);
			int roundOption = getRoundingOption(key);
			double priceDelta = getPriceDelta(key, isBuy);
			int priceType = getPriceType(key, isBuy);
			int priceDeltaType = getPriceDeltaType(key, isBuy);

			double quantity = 0;
			String qty = child.quantityField.getText().trim();
			if (!qty.equals(""))
			{
				// Blank quantity means 0; non-numeric text throws NumberFormatException, which
				// execute also reports.
				quantity = Double.parseDouble(qty);
			}

			if (CHILD_KEY_LISTED.equals(key))
			{
				// Code 31 from an unmapped exec option becomes a quantity strategy named by the
				// option text without its first two characters.
				if (execOption == 31)
				{
					waveData.setQuantityStrategy(new QuantityStrategyCC((((String) childListed.ordQuanTypeBox.getSelectedItem()).substring(2))),
												 0);
				}
				waveData.setOrderType(orderType, 0);
				waveData.setExecOption(execOption, 0);
				waveData.setQuantityOption(qtyOption, 0);
				waveData.setRoundingOption(roundOption, 0);

				// Price type, delta and delta type are set only for the order types listed; "P"
				// sets peg type, signed peg difference and delta type 36 instead; other types set
				// neither.
				if (orderType.equals("2") || orderType.equals("B") ||
					orderType.equals("4") || orderType.equals("I") ||
					orderType.equals("7"))
				{
					waveData.setPriceType(priceType, 0);
					waveData.setPriceDelta(priceDelta, 0);
					waveData.setPriceDeltaType(priceDeltaType, 0);
					// Price type 32 from an unmapped price name also gets a PriceStrategyCC named
					// by the selected price source.
					if (priceType == 32)
					{
						waveData.setPriceStrategy(new PriceStrategyCC((String) childListed.getPricePanel(isBuy).quoteFieldsBox.getSelectedItem()),
												  0);
					}
				}
				else if ("P".equals(orderType))
				{
					waveData.setPegType(getPegType(key), 0);
					waveData.setPegDifference(getPegDifference(key), 0);
					waveData.setPegDifferenceType(36, 0);
				}

				waveData.setQuantity(quantity, 0);
			}
			else if (CHILD_KEY_OTC.equals(key))
			{
				if (execOption == 31)
				{
					waveData.setQuantityStrategy(new QuantityStrategyCC((((String) childOTC.ordQuanTypeBox.getSelectedItem()).substring(2))), 1);
				}

				waveData.setOrderType(orderType, 1);
				waveData.setExecOption(execOption, 1);
				waveData.setQuantityOption(qtyOption, 1);
				waveData.setRoundingOption(roundOption, 1);

				if (orderType.equals("2") || orderType.equals("B") ||
					orderType.equals("4") || orderType.equals("I") ||
					orderType.equals("7"))
				{
					waveData.setPriceType(priceType, 1);
					waveData.setPriceDelta(priceDelta, 1);
					waveData.setPriceDeltaType(priceDeltaType, 1);
					if (priceType == 32)
					{
						waveData.setPriceStrategy(new PriceStrategyCC((String) childOTC.getPricePanel(isBuy).quoteFieldsBox.getSelectedItem()),
												  1);
					}
				}
				else if ("P".equals(orderType))
				{

					waveData.setPegType(getPegType(key), 1);
					waveData.setPegDifference(getPegDifference(key), 1);
					waveData.setPegDifferenceType(36, 1);
				}

				waveData.setQuantity(quantity, 1);
			}
		}

		return waveData;
	}

	private boolean haveSameDirection(List<Basket> baskets)
	{
		String side = baskets.get(0).getSide();

		String displayVal = Fields.getDisplay(Fields.SIDE_MAP, side);
		for (int i = 1; i < baskets.size(); i++)
		{
			String s = baskets.get(i).getSide();
			if (displayVal.startsWith("B"))  // Buy types
			{
				String s2 = Fields.getDisplay(Fields.SIDE_MAP, s);
				if (!s2.startsWith("B"))
				{
					return false;
				}
			}
			else if (displayVal.equals("SS")) // Shorts
			{
				if (s.equals("5") || s.equals("6"))
				{
					continue;
				}
				else
				{
					return false;
				}
			}
			else  // Sells
			{
				if (s.equals("2") || s.equals("4"))
				{
					continue;
				}
				else
				{
					return false;
				}
			}
		}

		return true;
	}

	private String[] getSymbols(Basket b)
	{
		// With a subset map, the basket's mapped names; otherwise every symbol name of the basket.
		if (basketSymbolMap != null)
		{
			return basketSymbolMap.get(b).toArray(new String[0]);
		}

		return b.getAllSymbolNames();
	}

	private WaveData getWaveData_Index(boolean execResidualShares, Basket b)
	{
		// The index form mirrors the tradeable one, but always reads the buy price panel and maps
		// the wave options box to the quantity option.
		WaveData waveData = new WaveData(2);
		waveData.setSide(getSide());
		if (detail)
		{
			// If called from detail blotter, use the selected symbols of the basket
			waveData.setSymbols(getSymbols(b));
		}
		Iterator iter = getChildKeyIterator();
		iter.next(); // skip the "All" child
		while (iter.hasNext())
		{
			String key = (String) iter.next();
			ExecuteChildPanel child = getChild(key);
			int execOption = -1;
			double qty = 0;
			// Rebalance mode uses exec option 5 and leaves quantity at 0; cancel/replace mode uses
			// the index exec option and the typed quantity.
			if (!execResidualShares)
			{
				execOption = getIndexExecOption(key);
				if (!(child.quantityField.getText().trim().equals("")))
				{
					qty = Double.parseDouble(child.quantityField.getText().trim());
				}
			}
			else
			{
				execOption = 5;
			}

			String orderType = getOrderType(key);

			int qtyOption = -1;

			int waveOptionIndex = child.waveOptionsBox.getSelectedIndex();
			// Wave option positions 0, 1 and 2 give 11, 12 and 13; any other position keeps -1.
			switch (waveOptionIndex)
			{
				case 0:
					qtyOption = 11;
					break;
				case 1:
					qtyOption = 12;
					break;
				case 2:
					qtyOption = 13;
					break;
			}

			int roundOption = getRoundingOption(key);
			double priceDelta = getPriceDelta(key, true);
			int priceType = getPriceType(key, true);
			int priceDeltaType = getPriceDeltaType(key, true);

			if (CHILD_KEY_LISTED.equals(key))
			{
				if (execOption == 31)
				{
					waveData.setQuantityStrategy(new QuantityStrategyCC((((String) childListed.indexQuanTypeBox.getSelectedItem()).substring(2))),
												 0);
				}

				waveData.setQuantity(qty, 0);
				waveData.setExecOption(execOption, 0);

				waveData.setOrderType(orderType, 0);
				waveData.setQuantityOption(qtyOption, 0);
				waveData.setRoundingOption(roundOption, 0);

				if (orderType.equals("2") || orderType.equals("B") ||
					orderType.equals("4") || orderType.equals("I") ||
					orderType.equals("7"))
				{
					if (priceType == 32)
					{
						waveData.setPriceStrategy(new PriceStrategyCC((String) childListed.buyPricePanel.quoteFieldsBox.getSelectedItem()),
												  0);
					}

					waveData.setPriceType(priceType, 0);
					waveData.setPriceDelta(priceDelta, 0);
					waveData.setPriceDeltaType(priceDeltaType, 0);
				}
				else if ("P".equals(orderType))
				{
					waveData.setPegType(getPegType(key), 0);
					waveData.setPegDifference(getPegDifference(key), 0);
					waveData.setPegDifferenceType(36, 0);
				}

			}
			else if (CHILD_KEY_OTC.equals(key))
			{
				if (execOption == 31)
				{
					waveData.setQuantityStrategy(new QuantityStrategyCC((((String) childOTC.indexQuanTypeBox.getSelectedItem()).substring(2))), 1);
				}

				waveData.setQuantity(qty, 1);
				waveData.setExecOption(execOption, 1);

				waveData.setOrderType(orderType, 1);
				waveData.setQuantityOption(qtyOption, 1);
				waveData.setRoundingOption(roundOption, 1);

				if (orderType.equals("2") || orderType.equals("B") ||
					orderType.equals("4") || orderType.equals("I") ||
					orderType.equals("7"))
				{
					if (priceType == 32)
					{
						waveData.setPriceStrategy(new PriceStrategyCC((String) childOTC.buyPricePanel.quoteFieldsBox.getSelectedItem()),
												  1);
					}
					waveData.setPriceType(priceType, 1);
					waveData.setPriceDelta(priceDelta, 1);
					waveData.setPriceDeltaType(priceDeltaType, 1);
				}
				else if ("P".equals(orderType))
				{
					waveData.setPegType(getPegType(key), 1);
					waveData.setPegDifference(getPegDifference(key), 1);
					waveData.setPegDifferenceType(36, 1);
				}
			}
		}

		return waveData;
	}

	protected int getPegTypeOfChild(String childKey)
	{
		ExecuteChildPanel child = getChild(childKey);
		String orderType = getOrderType(childKey);

		if ("P".equals(orderType))
		{
			String pegTypeStr = child.peggingBox.getSelectedValue();
			return Fields.getPegSelectionIndex(pegTypeStr);
		}

		return -1;
	}

	protected double getPegDifference(String childKey) throws IllegalStateException
	{
		ExecuteChildPanel child = getChild(childKey);
		// Blank gives 0 and the minus toggle negates, so "0.03" with minus gives -0.03; unreadable
		// text throws IllegalStateException.
		String value = child.pegDiffField.getText().trim();

		try
		{
			if (value.length() == 0)
			{
				return 0;
			}

			double pegDiff = Fields.format_double(value);
			return child.pegPlusMinusButton.isMinus() ? -pegDiff : pegDiff;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Invalid value for peg difference: " + value);
		}
	}

	protected double getDiscretionDifference(String childKey) throws IllegalStateException
	{
		ExecuteChildPanel child = getChild(childKey);
		// Blank gives 0; unreadable text throws IllegalStateException.
		String value = child.discrDistField.getText().trim();

		try
		{
			return value.length() > 0 ? Fields.format_double(value) : 0;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Invalid value for discretion difference: " + value);
		}
	}

	protected int getMinQty(String childKey) throws IllegalStateException
	{
		ExecuteChildPanel child = getChild(childKey);
		// Integers only: blank gives 0 and "100.5" throws IllegalStateException.
		String value = child.minSizeField.getText().trim();

		try
		{
			return value.length() > 0 ? Integer.parseInt(value) : 0;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Invalid value for minimum quantity: " + value);
		}
	}

	protected int getDisplayQty(String childKey) throws IllegalStateException
	{
		ExecuteChildPanel child = getChild(childKey);
		// Blank gives -1 here, unlike the 0 that getMinQty returns.
		String value = child.displayQtyField.getText().trim();

		try
		{
			return value.length() > 0 ? Integer.parseInt(value) : -1;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Invalid value for display quantity: " + value);
		}
	}

	/**
	 * This method constructs and set order information based on user's input.
	 * It assumes that user make the same kind of destination choice for listed and otc on a given order.
	 */
	private OrderData getOrderData_()
	{
		// General fields come from the shared combos; discretion, minimum, display and peg
		// settings come from the OTC tab, where keyReleased copies them from All.
		OrderData orderData = new OrderData();
		//PENDING: these methods doesn't check validity.

		orderData.setTimeInForce(timeInForceCombo.getSelectedValue());
		orderData.setText(getMessageText());
		orderData.setExecInstruction(getExecInstructions());
		orderData.setRule80A(rule80ACombo.getSelectedValue());
		orderData.setExDestination(exDestCombo.getSelectedValue());

		double pegDifference = 0.0;
		double discretionSpred = 0.0;
		double discretionMinFill = -1; // -1 indicates not supplied if field is blank
		double maxFloor = -1;  // -1 indicates not supplied if field is blank

		// Discretion distance is set only when filled in; minimum and display quantity are always
		// set, with -1 for blank.
		if (!childOTC.discrDistField.getText().trim().equals(""))
		{
			discretionSpred = Fields.format_double(childOTC.discrDistField.getText().trim());
			orderData.setDiscretionDistance(discretionSpred);
		}

		if (!childOTC.minSizeField.getText().trim().equals(""))
		{
			discretionMinFill = Double.parseDouble(childOTC.minSizeField.getText().trim());
		}

		orderData.setMinQuantity(discretionMinFill);

		if (!childOTC.displayQtyField.getText().trim().equals(""))
		{
			maxFloor = Double.parseDouble(childOTC.displayQtyField.getText().trim());
		}

		orderData.setDisplayQuantity(maxFloor);

		String fixOrderType = childOTC.orderTypeBox.getSelectedValue();
		// Peg type and difference are set only when OTC's order type is "P".
		if ("P".equals(fixOrderType))
		{
			String pegTypeStr = childOTC.peggingBox.getSelectedValue();
			int pegType = Fields.getPegSelectionIndex(pegTypeStr);
			orderData.setPegType(pegType);
			// already signed by the plus/minus button
			pegDifference = getPegDifference("OTC");

			orderData.setPegDifference(pegDifference);
		}

		orderData.setHandInst(getHandlInst());

		Iterator iter = getChildKeyIterator();
		iter.next(); // skip over getting data from "All" field which just controls the UI
		while (iter.hasNext())
		{
			String key = (String) iter.next();
			ExecuteChildPanel child = getChild(key);

			int destOption = -1;
			String destName = (String) child.ordRouteBox.getSelectedItem();
			if (destName != null)
			{
				destName = destName.trim();
			}
			String routeType = (String) child.ordRouteControlBox.getSelectedItem();

			// Route type to destination option: Profile 1, Specific 2, or 4 when the name is an
			// algorithm entry, whose algorithm name is then stored, Algorithm 4, UserDest 3,
			// Strategy 5, anything else -1.
			if ("Profile".equals(routeType))
			{
				destOption = 1;
			}
			else if ("Specific".equals(routeType))
			{
				if (DestinationUtil.isAlgorithm(destName))
				{
					destOption = 4;
					destName = DestinationUtil.getAlgorithmName(destName);
				}
				else
				{
					destOption = 2;
				}
			}
			else if ("Algorithm".equals(routeType))
			{
				destOption = 4;
			}
			else if ("UserDest".equals(routeType))
			{
				destOption = 3;
			}
			else if ("Strategy".equals(routeType))
			{
				destOption = 5;
			}

			// Listed goes to slot 0 and OTC to slot 1, matching the WaveData slots.
			if (CHILD_KEY_LISTED.equals(key))
			{
				orderData.setDestinationOption(destOption, 0);
				orderData.setDestinationName(destName, 0);
				if (destOption == 5)
				{
					orderData.setDestinationStrategy(new DestinationStrategyCC((String) child.ordRouteControlBox.getSelectedItem()),
													 0);
				}
			}
			else if (CHILD_KEY_OTC.equals(key))
			{
				orderData.setDestinationOption(destOption, 1);
				orderData.setDestinationName(destName, 1);
				if (destOption == 5)
				{
					orderData.setDestinationStrategy(new DestinationStrategyCC((String) child.ordRouteControlBox.getSelectedItem()),
													 1);
				}
			}
		}

		// Stored statically only when shown by an algorithm, for getOrderData.
		if (isDisplayedByAlgorithm)
		{
			resultantOrderData = orderData;
		}

		return orderData;

	}

	/**
	 * Called when user makes execution strategy choice with algorithmic destination
	 */
	private int getAlgorithmExecOpt()
	{
		String execOpt = "";
		// Index mode reads the index exec box and tradeable mode the tradeable one; any "%" option
		// not named explicitly gives 31 and anything unknown gives -1, so "$Amount" in the
		// tradeable panel gives -1.
		if (indexMode) // for index panel
		{
			execOpt = ((String) childAll.indexQuanTypeBox.getSelectedItem()).trim();

			if ("# of Deltas".equals(execOpt))
			{
				return 3;
			}
			if ("# of Baskets".equals(execOpt))
			{
				return 4;
			}
			if ("Quantity".equals(execOpt))
			{
				return 2;
			}
			if ("% UserQty".equals(execOpt))
			{
				return 29;
			}
			if (execOpt.startsWith("%"))
			{
				return 31;
			}
		}
		else // for tradeable panel
		{
			execOpt = ((String) childAll.ordQuanTypeBox.getSelectedItem()).trim();

			if ("%".equals(execOpt))
			{
				return 0;
			}
			if ("% Bring To".equals(execOpt))
			{
				return 1;
			}
			if ("Quantity".equals(execOpt))
			{
				return 2;
			}
			if ("% UserQty".equals(execOpt))
			{
				return 29;
			}
			if (execOpt.startsWith("%"))
			{
				return 31;
			}

		}

		return -1;
	}


	private int getAlgorithmQuantityOpt()
	{
		// Index mode maps the three wave option names to 11, 12 and 13 and anything else to -1;
		// tradeable mode reuses the All tab's from-where code.
		String quantityOpt = "";
		if (indexMode) //for index panel
		{
			quantityOpt = ((String) childAll.waveOptionsBox.getSelectedItem()).trim();

			if ("Absolute".equals(quantityOpt))
			{
				return 11;
			}
			if ("Rebalance with C/R".equals(quantityOpt))
			{
				return 12;
			}
			if ("Rebalance without C/R".equals(quantityOpt))
			{
				return 13;
			}
		}
		else //for tradeable panel
		{
			return getTradeableQuantityOption(CHILD_KEY_ALL);
		}

		return -1;
	}

	/**
	 * This method returns a map containing all the fields required by the destination algorithmic strategy:
	 * price,qty,...
	 */
	private HashMap<String, String> getAlgorithmOptions()
	{
		// Keys and values are strings, with numbers appended to "", so a float quantity of 100
		// appears as "100.0".
		HashMap<String, String> algorithmOptions = new HashMap<String, String>();

		String ordType = Fields.getValue(Fields.ORDTYPE, (String) childAll.orderTypeBox.getSelectedItem());
		algorithmOptions.put("ORDER_TYPE", ordType);
		algorithmOptions.put("PRICE_TYPE_BUY", "" + getPriceType(CHILD_KEY_ALL, true));
		algorithmOptions.put("PRICE_DELTA_BUY", "" + getPriceAdded(true));
		algorithmOptions.put("PRICE_TYPE_SELL", "" + getPriceType(CHILD_KEY_ALL, false));
		algorithmOptions.put("PRICE_DELTA_SELL", "" + getPriceAdded(false));
		algorithmOptions.put("QUANTITY", "" + algorithmQuantity);
		algorithmOptions.put("ROUND_TYPE", "" + algorithmRound);

		// Peg entries are added only for order type "P", for both sides, with delta type 36.
		if ("P".equals(ordType))
		{
			algorithmOptions.put("PEG_TYPE", "" + algorithmPegType);
			algorithmOptions.put("PEG_DELTA", "" + algorithmPegDelta);

			algorithmOptions.put("PEG_TYPE_BUY", "" + algorithmPegType);
			algorithmOptions.put("PEG_DELTA_BUY", "" + algorithmPegDelta);
			algorithmOptions.put("PEG_DELTA_TYPE_BUY", "36");
			algorithmOptions.put("PEG_TYPE_SELL", "" + algorithmPegType);
			algorithmOptions.put("PEG_DELTA_SELL", "" + algorithmPegDelta);
			algorithmOptions.put("PEG_DELTA_TYPE_SELL", "36");
		}

		algorithmOptions.put("DISPLAY_QTY", "" + algorithmDisplayQty);
		algorithmOptions.put("DISCRETION_DIST", "" + algorithmDiscretionDist);
		algorithmOptions.put("MIN_QTY", "" + algorithmMinQty);
		algorithmOptions.put("EXEC_OPT", "" + algorithmExecOpt);
		algorithmOptions.put("QTY_OPT", "" + algorithmQuantityOpt);

		//Put local order properties
		algorithmOptions.put("TIMEINFORCE", timeInForceCombo.getSelectedValue());
		algorithmOptions.put("TEXT", getMessageText());
		algorithmOptions.put("EXECINST", getExecInstructions());
		algorithmOptions.put("RULE80A", rule80ACombo.getSelectedValue());
		algorithmOptions.put("EXDESTINATION", exDestCombo.getSelectedValue());
		algorithmOptions.put("HANDLINST", handlInstCombo.getSelectedValue());
		algorithmOptions.put("PRICE_DELTA_TYPE_BUY", "" + getPriceDeltaType(CHILD_KEY_ALL, true));
		// The sell price delta type comes from the buy panel when single sided, consistent with
		// getPriceAdded.
		algorithmOptions.put("PRICE_DELTA_TYPE_SELL",
							 "" + (isSingleSided ? getPriceDeltaType(CHILD_KEY_ALL, true) : getPriceDeltaType(CHILD_KEY_ALL,
																											  false)));

		return algorithmOptions;
	}

	/**
	 * Set the state of a combo box, can change the selection without triggering action listener.
	 * @param comboBox the {@code JComboBox} to change state
	 * @param index the index of the item to be selected
	 * @param fireActionListener {@code true} to fire ActionListener
	 */
	public void setComboBoxIndex(JComboBox comboBox, int index, boolean fireActionListener)
	{
		// Out-of-range indexes, such as 5 for a box with three items, change nothing; the listener
		// is still detached and reattached when requested.
		if (!fireActionListener)
		{
			comboBox.removeActionListener(this);
		}

		if (index >= 0 && index < comboBox.getItemCount())
		{
			comboBox.setSelectedIndex(index);
		}

		if (!fireActionListener)
		{
			EventUtilities.addActionListener(comboBox, this);
		}
	}

	/**
	 * Returns the <CODE>WaveData</CODE> object which has data stored which
	 * applies to the order entry process.  The order entry process does not
	 * use ALL of the attributes within the <CODE>WaveData</CODE> class.
	 *
	 * @return the <code>WaveData</code> object reflecting the current state of the
	 * panel.
	 */
	public static WaveData getWaveData()
	{
		return resultantWaveData;
	}

	/**
	 * Returns the <CODE>OrderData</CODE> object which has data stored which
	 * applies to fields on the order entry process.
	 *
	 * @return the <code>OrderData</code> object reflecting the current state of the
	 * panel.
	 */
	public static OrderData getOrderData()
	{
		return resultantOrderData;
	}

	/**
	 * Process of creating an order from the values on the panel.  At this
	 * point, it is also determined whether confirmation is required before
	 * submission.
	 */
	private void executeOrPreviewWave()
	{
		try
		{
			// The finally hides the wait indicator on every exit, including the early returns.
			pleaseWaitController.show();

			// Destination checks run before field checks, so a routing problem is reported first.
			boolean destStatus = checkDestinationStatus();
			if (!destStatus)
			{
				return;
			}

			//validate fields such that each one is valid by itself
			if (!validateFields())
			{
				return;
			}

			String destName = (String) childAll.ordRouteBox.getSelectedItem();
			String destType = (String) childAll.ordRouteControlBox.getSelectedItem();

			// Algorithm handling is decided from the All tab only.
			boolean isAlgorithm = isDestAlgo(destType, destName);

			//Initialize algorithm options
			if (isAlgorithm)
			{
				resetAlgorithmOptions();

				try
				{
					//Get the side; only sell or buy is sent to algorithm.
					algorithmSide = (String) sideBox.getSelectedItem();
					if ("SELL".equals(algorithmSide))
					{
						algorithmSide = "2";
					}
					else
					{
						algorithmSide = "1";
					}

					//Get qty
					String quantity = childAll.quantityField.getText();
					if (quantity != null && !quantity.equals(""))
					{
						// Any parse failure in this block is logged and reported, and the order is
						// not sent.
						algorithmQuantity = Float.parseFloat(childAll.quantityField.getText());
					}
					else
					{
						algorithmQuantity = 0.0f;
					}

					//Get rounding type
					algorithmRound = childAll.ordRoundBox.getSelectedIndex();

					//Get peg type
					String pegTypeStr = childAll.peggingBox.getSelectedValue();
					// Rounding is stored just above as the raw box index, not the 14 to 17 code
					// from getRoundingOption; the peg type uses the same Fields conversion as
					// getPegType.
					algorithmPegType = Fields.getPegSelectionIndex(pegTypeStr);

					//Get PegDelta
					if (!childAll.pegDiffField.getText().equals(""))
					{
						// Blank peg, display, discretion and minimum fields become 0, -1, 0 and
						// -1; any parse failure reaches the catch below, which reports one message
						// for all of them.
						algorithmPegDelta = Double.parseDouble(childAll.pegDiffField.getText());
						if (childAll.pegPlusMinusButton.isMinus())
						{
							algorithmPegDelta = -algorithmPegDelta;
						}
					}
					else
					{
						algorithmPegDelta = 0.0;
					}

					//Get Display Qty
					if (!childAll.displayQtyField.getText().equals(""))
					{
						algorithmDisplayQty = Double.parseDouble(childAll.displayQtyField.getText());
					}
					else
					{
						algorithmDisplayQty = -1.0;
					}

					//Get Discretion Dist(Spread)
					if (!childAll.discrDistField.getText().equals(""))
					{
						algorithmDiscretionDist = Double.parseDouble(childAll.discrDistField.getText());
					}
					else
					{
						algorithmDiscretionDist = 0.0;
					}

					//Get Min Qty(min fill)
					if (!childAll.minSizeField.getText().equals(""))
					{
						algorithmMinQty = Double.parseDouble(childAll.minSizeField.getText());
					}
					else
					{
						algorithmMinQty = -1.0;
					}


					//Get exec opt
					algorithmExecOpt = getAlgorithmExecOpt();

					//Get qty opt
					algorithmQuantityOpt = getAlgorithmQuantityOpt();

				}
				catch (Exception e)
				{
					Log.error("BasketExecutionPanel", "actionPerformed", e);
					setMessage("Invalid value for algorithm options.");
					return;
				}
			}

			// store current options to persist data across panels
			Iterator iter = getChildKeyIterator();
			while (iter.hasNext())
			{
				String key = (String) iter.next();
				ExecuteChildPanel child = getChild(key);

				// Each tab's route type and destination are remembered for the next initRoutingBox
				// and showDialog.
				RouteData routeData = getRouteData(key);
				routeData.route = child.ordRouteControlBox.getSelectedItem();
				routeData.destination = child.ordRouteBox.getSelectedItem();
			}

			// store current combo box selections for use after on the next instance
			// of this dialog
			comboPersist[0] = childAll.ordQuanTypeBox.getSelectedItem();
			comboPersist[1] = childAll.ordFromWhereBox.getSelectedItem();
			comboPersist[2] = childAll.ordRoundBox.getSelectedItem();
			comboPersist[3] = childAll.indexQuanTypeBox.getSelectedItem();
			comboPersist[4] = childAll.orderTypeBox.getSelectedItem();
			comboPersist[5] = childAll.buyPricePanel.quoteFieldsBox.getSelectedItem();
			comboPersist[6] = childAll.sellPricePanel.quoteFieldsBox.getSelectedItem();

			persistCombo[0] = timeInForceCombo.getSelectedIndex();

			// The last destination of each route type is stored from the All tab's choice.
			storeSelectedRoute(destType, destName);
			Log.notice("basketExecPanel", "executeOrPreviewWave", "Start WaveExec");

			execute(destType, destName);
			Log.notice("basketExecPanel", "executeOrPreviewWave", "End WaveExec");
		}

		finally
		{
			pleaseWaitController.hide();
		}
	}


	private void resetAlgorithmOptions()
	{
		//Need to reset all the algorithm options before every order execution;
		algorithmSide = null;
		algorithmQuantity = 0.0f;
		algorithmRound = 0;
		algorithmPegType = 0;
		algorithmPegDelta = 0.0;
		algorithmDisplayQty = 0.0;
		algorithmDiscretionDist = 0.0;
		algorithmMinQty = 0.0;
		algorithmExecOpt = 0;
		algorithmQuantityOpt = 0;
	}


	private boolean isDestAlgo(String destType, String destName)
	{
		// True for the Algorithm route type, or for a Specific destination that is itself an
		// algorithm entry.
		return ("Algorithm".equals(destType) ||
					("Specific".equals(destType) &&
					 DestinationUtil.isAlgorithm(destName)));
	}

	private void handleCancelButton()
	{
		// Cancel is ignored while a request is pending.
		if (pleaseWaitController.isWaiting())
		{
			return;
		}

		closeDialog();
	}

	//for persistence
	public void dialogStateRestored()
	{
		// Restoring saved state can change the side box and route control boxes, so side
		// enablement and route box enablement are reapplied.
		sideBox.setEnabled(!newdifferingSides);
		updateRoutingBox();
	}

	/**
	 * Enables or disables the destination combo box depending on the number
	 * of items in it.
	 */
	private void updateRoutingBox()
	{
		Iterator it = getChildKeyIterator();
		while (it.hasNext())
		{
			String key = (String) it.next();
			ExecuteChildPanel child = getChild(key);

			JComboBox routingBox = child.ordRouteBox;
			if (routingBox.getModel().getSize() == 0)
			{
				routingBox.setEnabled(false);
			}
			else
			{
				routingBox.setEnabled(true);
			}
		}
	}


	private class RouteData
	{
		/**
		 * Plain holder changed in place by executeOrPreviewWave; the fields are Objects because
		 * they hold combo selections.
		 */
		public Object route;
		public Object destination;

		public RouteData(Object route, Object destination)
		{
			this.route = route;
			this.destination = destination;
		}
	}

	protected class OpenData
	{
		public double marketValue;
		public double qty;
		/**
		 * Distinct symbols across all baskets, so a symbol open in two baskets counts once while
		 * the quantities still add.
		 */
		public final Set<String> symbolSet = new HashSet<String>();

		public OpenData()
		{
			clear();
		}

		public void clear()
		{
			marketValue = 0;
			qty = 0;
			symbolSet.clear();
		}
	}

	private class OpenPanel extends JPanel
	{
		private JLabel symbolCountLabel;
		private JLabel qtyLabel;
		private JLabel mktValueLabel;

		private NumberField symbolCountField;
		private NumberField qtyField;
		private NumberField mktValueField;

		public OpenPanel()
		{
			// One column of label panels; the fields are read-only and change only through
			// insertData.
			super(new GridLayout(0, 1, 0, 0));
			buildGUI();
		}

		private void buildGUI()
		{
			symbolCountLabel = new JLabel("Symbols");
			qtyLabel = new JLabel("Quantity");
			mktValueLabel = new JLabel("Market Value");

			symbolCountField = NumberField.createLongField();
			symbolCountField.setEditable(false);
			symbolCountField.setName("__DO_NOT_RESTORE");

			qtyField = QuantGui.createQuantityField();
			qtyField.setEditable(false);
			qtyField.setName("__DO_NOT_RESTORE");

			mktValueField = NumberField.createDoubleField(Double.MIN_VALUE,
														  Double.MAX_VALUE,
														  2);
			mktValueField.setEditable(false);
			mktValueField.setName("__DO_NOT_RESTORE");

			add(createLabelPanel(symbolCountLabel, symbolCountField));
			add(createLabelPanel(qtyLabel, qtyField));
			add(createLabelPanel(mktValueLabel, mktValueField));
		}

		void insertData(OpenData openData)
		{
			// Symbol count is the number of distinct symbols; quantity and market value are shown
			// as doubles.
			symbolCountField.setValue((long) openData.symbolSet.size());
			qtyField.setValue(new Double(openData.qty));
			mktValueField.setValue(new Double(openData.marketValue));
		}
	}

	private static class LabelPanel extends JPanel
	{
		public LabelPanel(JLabel label, Component comp)
		{
			setOpaque(false); // needs to be transparent.  without this on windows the background color defaults to something that is wrong.
			String name = label.getText();
			// Named after the label text, or "" when it is null, so toString returns the label
			// text.
			setName(name == null ? "" : name);
		}

		public String toString()
		{
			return getName();
		}
	}

}
