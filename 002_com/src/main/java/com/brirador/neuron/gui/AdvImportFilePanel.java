package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBasket;
import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.neuron.actions.FileBrowseAction;
import com.brirador.neuron.client.ParsedFileTableModel;
import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.gui.components.CustAccStratFields;
import com.brirador.neuron.gui.components.ExcelTable;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.neuron.orders.BasketBean;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.ui.CheckListCellRenderer;
import com.brirador.ui.DefaultSelectableItem;
import com.brirador.ui.SelectableListModel;
import com.brirador.ui.action.BasicAction;
import com.brirador.utils.BasketLoader;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.FlexibleFileParser;
import com.brirador.utils.Log;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.format.NumberFormatFactory;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.FileBrowseButton;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.profile.ComponentStateController;
import com.brirador.utils.gui.profile.ProfileBean;
import com.brirador.utils.gui.profile.ProfileManager;
import com.brirador.utils.gui.profile.ProfilePanel;
import com.brirador.utils.gui.profile.Restorable;
import com.brirador.utils.gui.progressdialog.CEProgressMonitor;
import com.brirador.utils.gui.progressdialog.CEProgressUtil;
import com.brirador.utils.gui.tables.EditableHeader;
import com.brirador.utils.gui.tables.EditableHeaderTableColumn;
import com.brirador.utils.gui.tables.MultiTypeTable;
import com.brirador.utils.gui.tables.MultiTypeTableModel;
import com.brirador.utils.gui.tables.SymbolCellEditor;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.exception.BasketError;
import com.aldavio.utils.gui.AldavioJDialog;
import com.aldavio.utils.gui.ThreadFactoryUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The dialog that handles importing files into baskets. This dialog is used for both type of
 * baskets--Tradable and Index.
 * 
 */
public class AdvImportFilePanel extends JPanel implements ActionListener, MouseListener, Restorable {

	private static final ComponentSettings settings = ComponentSettings.getInstance("newbasketpanel");
	private static final ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility
			.getInstance("newbasketpanel");

	/**
	 * Size used when there are no saved screen settings for the dialog title.
	 */
	private final int DIALOG_WIDTH = 730;
	private final int DIALOG_HEIGHT = 555;

	// Values used for the combo box options
	private static final String FOUR = "4";
	private static final String THREE = "3";
	private static final String TWO = "2";
	private static final String ONE = "1";
	private static final String ZERO = "0";
	private static final String NEG_ONE = "-1";

	public static final String ADV_IMP_FILE_PANLE_TYPE = "AdvImportFile";

	/**
	 * Columns are recognised by exact, case-sensitive comparison with these bundle names, so
	 * headers, the preset arrays and these names must match character for character.
	 */
	public static final String SYMBOL = resourceBundleUtility.getName("column_symbols");
	public static final String SIDE = resourceBundleUtility.getName("column_side");
	public static final String TOTAL_SHARES = resourceBundleUtility.getName("column_shares");
	public final String STRIKE = resourceBundleUtility.getName("column_strike");
	public static final String COUNTRY = resourceBundleUtility.getName("column_country");
	public static final String CURRENCY = resourceBundleUtility.getName("column_currency");
	public static final String SECTOR = resourceBundleUtility.getName("column_sector");
	public static final String INDUSTRY = resourceBundleUtility.getName("column_industry");
	public static final String ACCT = resourceBundleUtility.getName("column_acct");
	public static final String USERQTY = resourceBundleUtility.getName("column_userqty");
	public static final String USERPRICE = resourceBundleUtility.getName("column_userprice");
	public static final String UDF1 = resourceBundleUtility.getName("column_udf1");
	public static final String UDF2 = resourceBundleUtility.getName("column_udf2");
	public static final String WEIGHT = resourceBundleUtility.getName("column_weight");
	public static final String DEFAULT_COLUMN_PREFIX = resourceBundleUtility.getName("column_default");

	/**
	 * Not final: createComponents prepends the symbol reference field when one is configured.
	 */
	public static String[] TRADEABLE_COL_NAMES = resourceBundleUtility.getArray("tradeable_column_names");

	public static String[] INDEX_COL_NAMES = resourceBundleUtility.getArray("index_column_names");

	public static final String[] TRADEABLE_GROUPS = resourceBundleUtility.getArray("tradeable_groups");
	public static final String[] INDEX_GROUPS = resourceBundleUtility.getArray("index_groups");

	public static final String[] FIXED_WIDTH_COLUMNS = resourceBundleUtility.getArray("fixed_width_columns");

	public static final String[] PROPERTY_COLUMNS = resourceBundleUtility.getArray("property_columns");

	// Side names
	public final String[] SIDES = resourceBundleUtility.getArray("sides");

	// Basket type options
	public final String TRADEABLE = resourceBundleUtility.getName("option.tradeable");
	public final String INDEX = resourceBundleUtility.getName("option.index");
	public final String STAGING = resourceBundleUtility.getName("option.staging");
	/**
	 * The first entry of each pair is the basket type code used throughout: 1 tradeable, 2 index,
	 * -1 staging.
	 */
	public final String[][] BASKET_TYPES_SB_ENABLED = new String[][] { { ONE, TRADEABLE }, { TWO, INDEX },
			{ NEG_ONE, STAGING } };
	/**
	 * The type combo is built from this list, so staging is not offered there.
	 */
	public final String[][] DEFAULT_BASKET_TYPES = new String[][] { { ONE, TRADEABLE }, { TWO, INDEX } };

	public static final String YES = resourceBundleUtility.getName("option.yes");
	public static final String NO = resourceBundleUtility.getName("option.no");
	public static final String[][] YES_NO_OPTIONS = { { ONE, AdvImportFilePanel.YES },
			{ ZERO, AdvImportFilePanel.NO } };

	public static final String CPS = resourceBundleUtility.getName("option.cps");
	public static final String BPS = resourceBundleUtility.getName("option.bps");

	public static final String[][] LISTED_TYPE_OPTIONS = { { String.valueOf(0), AdvImportFilePanel.CPS },
			{ String.valueOf(1), AdvImportFilePanel.BPS } };
	public static final String[][] AGENCY_TYPE_OPTIONS = { { String.valueOf(0), AdvImportFilePanel.CPS },
			{ String.valueOf(1), AdvImportFilePanel.BPS } };
	public static final String[][] MM_TYPE_OPTIONS = { { String.valueOf(0), AdvImportFilePanel.CPS },
			{ String.valueOf(1), AdvImportFilePanel.BPS } };

	public static final String COMM_DISPLAY = resourceBundleUtility.getName("option.comm");
	public static final String MUD_DISPLAY = resourceBundleUtility.getName("option.mud");
	public static final String[][] LISTED_TYPE2_OPTIONS = { { String.valueOf(0), COMM_DISPLAY },
			{ String.valueOf(1), MUD_DISPLAY } };
	public static final String[][] AGENCY_TYPE2_OPTIONS = { { String.valueOf(0), COMM_DISPLAY },
			{ String.valueOf(1), MUD_DISPLAY } };
	public static final String[][] MM_TYPE2_OPTIONS = { { String.valueOf(0), COMM_DISPLAY },
			{ String.valueOf(1), MUD_DISPLAY } };
	public static final String EXEC_MV = resourceBundleUtility.getName("option.exec_mv");
	public static final String EXEC_LEAVES_MV = resourceBundleUtility.getName("option.exec_leaves_mv");

	public static final String[][] LIMIT_TYPES = { { ZERO, AdvImportFilePanel.EXEC_MV },
			{ ONE, AdvImportFilePanel.EXEC_LEAVES_MV } };

	public static final String CAP = resourceBundleUtility.getName("option.cap");
	public static final String PRICE = resourceBundleUtility.getName("option.price");
	public static final String EQUAL = resourceBundleUtility.getName("option.equal");
	public static final String INFILEWT = resourceBundleUtility.getName("option.infile_weight");
	public static final String INFILESHARES = resourceBundleUtility.getName("option.infile_shares");

	/**
	 * Weighting values go to setWeighting through parseInt, so each option value must be a whole
	 * number.
	 */
	public static final String[][] WEIGHTING_OPTIONS = { { ZERO, AdvImportFilePanel.CAP },
		{ FOUR, AdvImportFilePanel.INFILESHARES } };

	public static final String PRIOR_CLOSE = resourceBundleUtility.getName("option.prior_close");
	public static final String LAST = resourceBundleUtility.getName("option.last");
	public static final String STRIKE_PR = resourceBundleUtility.getName("option.strike_pr");

	public static final String[][] WEIGHTING_PRICE = { { ZERO, AdvImportFilePanel.PRIOR_CLOSE },
			{ ONE, AdvImportFilePanel.LAST }, { TWO, AdvImportFilePanel.STRIKE_PR } };

	// Display names of the basket detail properties
	public static final String TAX_ID = resourceBundleUtility.getName("field.tax_id");
	public static final String DECIMALS = resourceBundleUtility.getName("field.decimals");
	public static final String COMMISSION = resourceBundleUtility.getName("field.commission");
	public static final String COMM_TYPE = resourceBundleUtility.getName("field.comm_type");
	public static final String BILLING_TYPE = resourceBundleUtility.getName("field.billing_type");
	public static final String AGENCY = resourceBundleUtility.getName("field.agency");
	public static final String UNSOLICITED = resourceBundleUtility.getName("field.unsolicited");
	public static final String PROG_TRADE_CODE = resourceBundleUtility.getName("field.prog_trad_code");
	public static final String EQUITY_MARKET_ACTION = resourceBundleUtility.getName("field.equity_mkt_action");
	public static final String CASH_LIMIT_ALERT = resourceBundleUtility.getName("field.cash_limit_alert");
	public static final String WEIGHTING = resourceBundleUtility.getName("field.weighting");
	public static final String WEIGHTING_PRICE_FIELD = resourceBundleUtility.getName("field.weight_price");
	public static final String ALERT_BASED_ON = resourceBundleUtility.getName("field.alert_based");
	public static final String INDEX_SYMBOL = resourceBundleUtility.getName("field.index_symbol");
	public static final String COMMOD_SYMBOL = resourceBundleUtility.getName("field.commod_symbol");
	public static final String REL_INDEX = resourceBundleUtility.getName("field.rel_index");
	public static final String CLIENT_SNAME = resourceBundleUtility.getName("field.client_sname");
	public static final String CLIENT_DESC = resourceBundleUtility.getName("field.client_desc");
	public static final String SETTLE_DAYS = resourceBundleUtility.getName("field.settle_days");
	public static final String BRASS_SNAME = resourceBundleUtility.getName("field.brass_sname");
	public static final String ACCT_SNAME = resourceBundleUtility.getName("field.acct_sname");
	public static final String ACCT_DESC = resourceBundleUtility.getName("field.acct_desc");
	public static final String CLEARING_ACCT = resourceBundleUtility.getName("field.clearing_acct");
	public static final String OASYS = resourceBundleUtility.getName("field.oasys");
	public static final String GLOBAL_OASYS = resourceBundleUtility.getName("field.global_oasys");
	public static final String OASYS_SNAME = resourceBundleUtility.getName("field.oasys_sname");
	public static final String ALERT_ID = resourceBundleUtility.getName("field.alert_id");
	public static final String ALERT_CODE = resourceBundleUtility.getName("field.alert_code");
	public static final String SEC_FEES = resourceBundleUtility.getName("field.sec_fees");
	public static final String LISTED_COMM_VALUE = resourceBundleUtility.getName("field.listed_comm_value");
	public static final String LISTED_COMM_TYPE = resourceBundleUtility.getName("field.listed_comm_type");
	public static final String LISTED_COMM_TYPE_2 = resourceBundleUtility.getName("field.listed_comm_type2");
	public static final String AGENCY_COMM_TYPE = resourceBundleUtility.getName("field.agency_comm_type");
	public static final String AGENCY_COMM_TYPE_2 = resourceBundleUtility.getName("field.agency_comm_type2");
	public static final String AGENCY_COMM_VALUE = resourceBundleUtility.getName("field.agency_comm_value");
	public static final String MM_COMM_TYPE = resourceBundleUtility.getName("field.mm_comm_type");
	public static final String MM_COMM_TYPE_2 = resourceBundleUtility.getName("field.mm_comm_type2");
	public static final String MM_COMM_VALUE = resourceBundleUtility.getName("field.mm_comm_value");

	public static final String SPACE = resourceBundleUtility.getName("option.space");
	public static final String COMMA = resourceBundleUtility.getName("option.comma");
	public static final String TAB = resourceBundleUtility.getName("option.tab");
	public static final String SEMI_COLON = resourceBundleUtility.getName("option.semi_colon");
	public static final String COLON = resourceBundleUtility.getName("option.colon");
	public static final String PIPE = resourceBundleUtility.getName("option.pipe");

	public static final String BASKET_TYPE_COMBO_NAME = "Basket Type";
	public static final String SIDES_COMBO_NAME = "Side";
	public static final String SYMBOL_FILE_IMPORT_FIELD_NAME = "Import File Name";
	public static final String COLUMNS_FILE_IMPORT_FIELD_NAME = "Profile Name";
	public static final String DIVISOR_FIELD_NAME = "Divisor";
	public static final String DELTAS_FIELD_NAME = "Deltas";
	public static final String INDEX_CUSTOMER_COMBO_NAME = "IndexCustomer";
	public static final String INDEX_ACCOUNT_COMBO_NAME = "IndexAccount";
	public static final String INDEX_STRATEGY_FIELD_NAME = "IndexStrategy";
	public static final String DETAIL_PROPERTIES_TABLE_NAME = "Basket Properties";
	public static final String TRADE_ID_FIELD_NAME = "Trade ID Field";
	public static final String INDEX_ID_FIELD_NAME = "Index ID Field";
	public static final String HOLD_BASKETS_NAME = "HoldBasketsFlag";
	public static final String SEPARATORS_NAME = "Separators";
	/**
	 * These keys name entries in saved profile files. loadProfile and saveProfile must agree on
	 * them, and changing one makes older profiles unreadable.
	 */
	public static final String FIELD_DELIMETER_PROPERTY = "fielddelimiter";
	public static final String FIXED_WIDTH_PROPERTY = "fixedwidth";
	public static final String EXCLUDED_TEXT_SPECIFIED_PROPERTY = "excludelineswith";
	public static final String EXCLUDED_TEXT_PROPERTY = "thisText";
	public static final String COLUMN_COUNT_PROPERTY = "columns";
	public static final String COLNAME_PREFIX_PROPERTY = "columnname";
	public static final String COLWIDTH_PREFIX_PROPERTY = "columnwidth";

	private final NumberFormat qtyFormatter = NumberFormatFactory.createQuantityFormat();

	// Indexes of the SPACE and TAB entries in the delimiter combo boxes
	public static final int SPACE_INDEX = 1;
	/**
	 * Must match the positions of the space and tab rows in DELIMETERS.
	 */
	public static final int TAB_INDEX = 2;

	public static final String[][] DELIMETERS = { { ",", AdvImportFilePanel.COMMA },
			{ " ", AdvImportFilePanel.SPACE }, { "\t", AdvImportFilePanel.TAB },
			{ ";", AdvImportFilePanel.SEMI_COLON }, { ":", AdvImportFilePanel.COLON },
			{ "|", AdvImportFilePanel.PIPE } };

	/**
	 * handleProfileSave derives the extension to append from these descriptions, so each must end
	 * in ")" with the extension starting at its first dot.
	 */
	private final FileFilter[] PROFILE_FILTERS = new FileFilter[] {
			new ExtensionFileFilter("properties files(*.properties)", new String[] { ".properties" }),
			new ExtensionFileFilter("All files(*.*)", new String[] { ".*" }) };

	private final FileFilter[] SYMBOL_FILTERS = new FileFilter[] {
			new ExtensionFileFilter("Comma separated value files (*.csv)", new String[] { ".csv" }),
			new ExtensionFileFilter("Data files (*.dat)", new String[] { ".dat" }),
			new ExtensionFileFilter("Text files (*.txt)", new String[] { ".txt" }),
			new ExtensionFileFilter("All files (*.*)", new String[] { ".*" }) };

	private JFrame parentFrame;
	private JDialog dialog = new BaseDialog(MainPTSFrame.getInstance(),
			resourceBundleUtility.getTitle("main_dialog"), true);
	private JLabel numNamesLabel;
	private JLabel numSharesLabel;
	private CustAccStratFields tradeCustAcctStrat;
	private CustAccStratFields indexCustAcctStrat;
	private FileAttributesPanel attributePanel;
	private FileBrowseAction importFileAction;
	private FileBrowseAction profileBrowseAction;
	private JButton fileLoadButton;
	private JButton fileReloadButton;
	private JButton profileFileOpenButton;
	private JButton profileFileSaveButton;
	private JButton addRowButton;
	private JButton deleteRowButton;
	private JButton clearButton;
	private JButton okButton;
	private JButton cancelButton;
	private JTextField fileNameField;
	private JTextField profileNameField;
	private JTextField divisorField;
	private JTextField deltasField;
	private JTextField tradeIDField;
	private JTextField indexIDField;
	private SelectorListModel basketSeparatorModel;
	private SelectorListModel indexSeparatorModel;
	private JComboBox billingTypeCombo;
	private JComboBox equityMktActionCombo;
	private JCheckBox autoHoldBox;
	private FieldsComboBox delimsCombo;
	private FieldsComboBox listedCommTypeCombo;
	private FieldsComboBox listedCommType2Combo;
	private FieldsComboBox agencyCommTypeCombo;
	private FieldsComboBox agencyCommType2Combo;
	private FieldsComboBox mmCommTypeCombo;
	private FieldsComboBox mmCommType2Combo;
	private FieldsComboBox oasysCombo;
	private FieldsComboBox basketTypeCombo;
	private FieldsComboBox sidesCombo;
	private FieldsComboBox commissionTypeCombo;
	private FieldsComboBox progTradCodeCombo;
	private FieldsComboBox weightingCombo;
	private FieldsComboBox weightingPriceCombo;
	private FieldsComboBox cashLimitTypeCombo;
	private FieldsComboBox globalOasysCombo;
	private FieldsComboBox secFeesCombo;
	private ProfilePanel profilePanel;
	private ParsedFileTableModel tModel = null;
	private TableSorter sortedModel;
	private ExcelTable symbolTable;
	private JTableHeader header;
	private MultiTypeTable detailsPropertiesTable;
	private JPanel infoParent;
	private JPanel importIntoParent;
	private final JPanel contentPanel = new JPanel(new BorderLayout(0, 3));
	private CardLayout controller, importIntoController, delimsController;
	private JPanel delimsParent;
	private JList separatorList;
	private JPopupMenu popupMenu;
	private JMenuItem miSortAscending;
	private JMenuItem miSortDescending;
	private JLabel nameLabel;
	private JTabbedPane basketInfoPane;

	// Some instance variables we'll need
	private ArrayList tableData;
	/**
	 * Set once a file load starts; from then on, type switches skip data migration and grouped
	 * basket names get a timestamp.
	 */
	private boolean isImporting = false;
	private File selectedImportFile;
	private String origin = "";
	private int basketType = 1;
	private String delimeter = ",";
	private String excludeText = "";
	private boolean excludeThisText;
	private boolean commenting;
	private boolean isFixedWidth;
	private int[] columnWidths;
	private boolean sideExists = true;
	private boolean actionHold = false;
	private int viewColumn;
	private boolean sortDirection = true; // true for ascending; false for
											// descending
	private String basketNamePrefix = "";
	private final ProgressComboBox progressComboBox = StatusController
			.getInstance().getProgressComboBox();

	/**
	 * Security Master field used as an alternate symbol key; null when the property is unset or
	 * blank.
	 */
	private String symbolRefField;

	private List<String> selectedBasketItems = new ArrayList<>();
	private List<String> selectedIndexItems = new ArrayList<>();

	// The following actions are executed when the load button next to the
	// data file field is clicked
	private final BasicAction loadDataAction = new BasicAction(
			"newbasketpanel.action.load_basket") {
		@Override
		public void actionPerformed(ActionEvent e) {
			// The text is trimmed, so a name of only spaces counts as no file.
			loadData(fileNameField.getText().trim());
		}
	};

	// When the file opener action is cancelled, our profile components should
	// be
	// left unchanged. When okay is pressed, the file attributes will be taken
	// from the attributes panel
	private final ActionListener OPEN_DATA_FILE_LISTENER = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent evt) {
			try {
				if ("Success".equals(evt.getActionCommand())) {
					selectedImportFile = (File) evt.getSource();
					String datafilePath = selectedImportFile.getCanonicalPath();
					PreferenceRegistry
							.setBasketsFileChooserPath(new File(datafilePath));
					String fileName = selectedImportFile.getName();
					// The origin is the file name up to its last dot, so "list.csv" gives "list".
					int dot = fileName.lastIndexOf(".");
					origin = dot >= 0 ? fileName.substring(0, dot) : fileName;
					setOrigin(origin, attributePanel.getTarget());
					// The attribute panel is the chooser's accessory, so these are the settings
					// chosen with the file; nothing is parsed until Load is pressed.
					delimeter = attributePanel.getDelimeter();
					excludeText = attributePanel.getExcludeString();
					excludeThisText = attributePanel.isExcludedThisText();
					// Line exclusion is on whenever exclusion text is present.
					commenting = excludeText.equals("") ? false : true;
					isFixedWidth = attributePanel.isFixedWidth();
					columnWidths = attributePanel.getColumnWidths();
				}
			} catch (IOException e) {
			}
		}
	};

	// When the profile opener action is okay'ed, the chosen path is remembered
	private final ActionListener OPEN_PROFILE_LISTENER = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent evt) {
			if ("Success".equals(evt.getActionCommand())) {
				PreferenceRegistry
						.setProfilesFileChooserPath((File) evt.getSource());
			}

		}
	};

	private TableCellEditor defaultCellEditor;

	private TableCellEditor symbolCellEditor;

	private TableColumn prevSymbolColumn;

	private TableColumn prevSideColumn;

	public AdvImportFilePanel() {
		parentFrame = MainPTSFrame.getInstance();

		// Set up everything
		createComponents();
		drawLayout();
		initListeners();
	}

	/**
	 * Shows the dialog with the default profile, disabling all major widgets on the GUI.
	 * 
	 * @param parent
	 *            the parent component of the dialog
	 */
	public void showNoProfileDialog(Component parent) {
		// get the default profile object and restore it
		restoreDefaultProfile();

		// disable major table buttons
		okButton.setEnabled(false);
		addRowButton.setEnabled(false);
		deleteRowButton.setEnabled(false);
		clearButton.setEnabled(false);

		// put AdvImportFilePanel into a JDialog
		dialog.setContentPane(contentPanel);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.pack();
		dialog.setResizable(false);

		// set the bounds
		if (ComponentScrSettingsCache.getInstance().hasCompScrSettings(
				dialog.getTitle())) {
			ComponentScrSettingsCache.getInstance().restoreComponent(dialog.getTitle(),
					dialog);
		} else {
			dialog.setSize(DIALOG_WIDTH, DIALOG_HEIGHT);
			MultiMonitorUtilities.centerComponent(dialog);
		}

		dialog.setVisible(true);
	}

	/**
	 * Shows the dialog
	 * 
	 * @param parent
	 *            the parent component of the dialog
	 */
	public void showDialog(Component parent) {

		// pass in null so the default profile is used
		showDialog(parent, null);
	}

	/**
	 * 
	 * This method is used to show this panel in a JDialog.
	 * 
	 * @param parent
	 *            parent the parent component of the dialog.
	 * @param profileBean
	 *            the ProfileBean representing the state of the panel to restore.
	 */
	public void showDialog(Component parent, ProfileBean profileBean) {

		// restore the given profile
		if (profileBean == null) {
			restoreDefaultProfile();
		} else {
			final Object state = profileBean.getState();
			restoreState(state);
			// disable major table buttons
			okButton.setEnabled(false);
			addRowButton.setEnabled(false);
			deleteRowButton.setEnabled(false);
			clearButton.setEnabled(false);

			profilePanel.getProfileComboBox().setSelectedItem(
					profileBean.getName());
		}

		// put AdvImportFilePanel into a JDialog
		dialog.setContentPane(contentPanel);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.pack();
		dialog.setResizable(false);

		// set the bounds
		if (ComponentScrSettingsCache.getInstance().hasCompScrSettings(
				dialog.getTitle())) {
			ComponentScrSettingsCache.getInstance().restoreComponent(dialog.getTitle(),
					dialog);
		} else {
			dialog.setSize(DIALOG_WIDTH, DIALOG_HEIGHT);
			MultiMonitorUtilities.centerComponent(dialog);
		}

		dialog.setVisible(true);
	}

	/**
	 * Returns the panel embedded in this dialog
	 */
	public JPanel getContentPanel() {
		return contentPanel;
	}

	/**
	 * Handles the events for all the buttons in this panel.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == cancelButton) {
			if (dialog != null) {
				dialog.dispose();
			}
		} else if (source == addRowButton) {
			addRow();
		} else if (source == deleteRowButton) {
			deleteRows();
		} else if (source == clearButton) {
			clearRows();
		} else if (source == basketTypeCombo) {
			// Need to determine which view to display
			String selectedValue = basketTypeCombo.getSelectedValue();
			handleBasketTypeChange(selectedValue);
		} else if (source == profileFileOpenButton) {
			// Need to determine where to get our information from
			loadProfile();
		} else if (source == profileFileSaveButton) {
			// Need to determine what file to save our profile to
			handleProfileSave();
		} else if (source == miSortAscending) {
			// Sorting uses the column recorded under the pointer when the popup was opened.
			sortDirection = true;
			sortedModel.sortBasedOnColumnIndex(symbolTable, viewColumn, sortDirection);
		} else if (source == miSortDescending) {
			sortDirection = false;
			sortedModel.sortBasedOnColumnIndex(symbolTable, viewColumn, sortDirection);
		} else if (source == okButton) {
			handleOKAction();
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		Object source = e.getSource();
		if (source == separatorList) {
			checkSelectedSeparator(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		Object source = e.getSource();
		if (source == symbolTable) {
			showPopupMenu(e);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	/**
	 * Creates all the components used in this panel
	 *
	 */
	private void createComponents() {
		// get the symbol ref if there is one
		String refField = PropertyFile.getInstance().getString(
				"SYMBOL_REF_KEY");
		// When the property file names a symbol reference field, it becomes the first preset
		// column for both basket types, shifting every preset one place right.
		if (refField != null && refField.length() > 0) {
			symbolRefField = refField;
			List<String> colNames = new ArrayList<String>(Arrays
					.asList(TRADEABLE_COL_NAMES));
			colNames.add(0, symbolRefField);
			TRADEABLE_COL_NAMES = colNames
					.toArray(new String[colNames.size()]);
			colNames = new ArrayList<String>(Arrays.asList(INDEX_COL_NAMES));
			colNames.add(0, symbolRefField);
			INDEX_COL_NAMES = colNames.toArray(new String[colNames.size()]);
		}

		numNamesLabel = new JLabel(ZERO);
		numSharesLabel = new JLabel(ZERO);

		basketSeparatorModel = new SelectorListModel(TRADEABLE_GROUPS);
		basketSeparatorModel.selectSide(true);
		indexSeparatorModel = new SelectorListModel(INDEX_GROUPS);

		delimsCombo = new FieldsComboBox(DELIMETERS);
		delimsCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				delimeter = delimsCombo.getSelectedValue();
			}
		});

		fileReloadButton = ButtonUtil.createSmallButton();
		fileReloadButton.setAction(loadDataAction);
		fileReloadButton.setName("Reload File");

		tradeIDField = new JTextField();
		tradeIDField.setName(TRADE_ID_FIELD_NAME);
		indexIDField = new JTextField();
		indexIDField.setName(INDEX_ID_FIELD_NAME);

		// The chooser's accessory panel is seeded from the panel's current file settings, so the
		// chooser opens with them.
		attributePanel = new FileAttributesPanel(true);
		attributePanel.setTarget(basketType);
		attributePanel.setDelimeter(delimeter);
		attributePanel.setExcludeString(excludeText);
		attributePanel.setExcludedThisText(excludeThisText);
		attributePanel.setColumnWidths(columnWidths);
		attributePanel.setFixedWidth(isFixedWidth);

		JPanel accessory = new JPanel(new BorderLayout());
		accessory.setPreferredSize(new Dimension(205, 250));
		accessory.add(attributePanel, BorderLayout.CENTER);

		autoHoldBox = settings.createCheckBox("auto_hold", false);

		autoHoldBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				actionHold = autoHoldBox.isSelected();
			}
		});
		autoHoldBox.setName(HOLD_BASKETS_NAME);

		importFileAction = new FileBrowseAction(parentFrame, new File(
				PreferenceRegistry.getBasketsFileChooserPath()), SYMBOL_FILTERS,
				resourceBundleUtility.getTitle("load_basket_dialog"));
		importFileAction.setAccessory(accessory);
		importFileAction.setExternalAction(OPEN_DATA_FILE_LISTENER);

		fileLoadButton = settings.createSmallButton("load_basket");
		fileLoadButton.setName("File Load");
		// This is the action that will be loading the data so just link the
		// load button to
		// the LoadDataAction...
		fileLoadButton.setAction(loadDataAction);

		profileBrowseAction = new FileBrowseAction(parentFrame, new File(
				PreferenceRegistry.getProfilesFileChooserPath()), PROFILE_FILTERS,
				resourceBundleUtility.getTitle("load_profile_dialog"));
		profileBrowseAction.setExternalAction(OPEN_PROFILE_LISTENER);

		profileFileOpenButton = settings.createSmallButton("load_profile");
		profileFileOpenButton.setName("Load Profile");
		profileFileSaveButton = settings.createSmallButton("save_profile");
		profileFileSaveButton.setName("Save Profile");

		addRowButton = settings.createButton("add_row");
		addRowButton.setName("Add Row");
		deleteRowButton = settings.createButton("delete_row");
		deleteRowButton.setName("Delete Row");
		clearButton = settings.createButton("clear_rows");
		clearButton.setName("Clear");

		okButton = ButtonUtil.createConfirmButton();
		okButton.setName("Ok");
		cancelButton = ButtonUtil.createCancelButton();
		cancelButton.setName("Cancel");

		fileNameField = new JTextField(25);
		fileNameField.setName(SYMBOL_FILE_IMPORT_FIELD_NAME);
		fileNameField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Enter in the file field reloads through the reload button, which runs
				// loadDataAction.
				fileReloadButton.doClick();
			}
		});

		profileNameField = new JTextField(25);
		profileNameField.setName(COLUMNS_FILE_IMPORT_FIELD_NAME);
		profileNameField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Enter in the profile field loads that profile.
				profileFileOpenButton.doClick();
			}
		});

		divisorField = new JTextField();
		divisorField.setName(DIVISOR_FIELD_NAME);
		deltasField = new JTextField();
		deltasField.setName(DELTAS_FIELD_NAME);

		popupMenu = createPopupMenu();
		// this JList hack prevents deselection; selections are routed to the
		// check state of the items in the model

		separatorList = new JList(basketSeparatorModel) {
			@Override
			protected ListSelectionModel createSelectionModel() {
				// addSelectionInterval never calls super, so the list's own selection stays empty
				// and a selection only ticks items in the model.
				return new DefaultListSelectionModel() {
					@Override
					public void addSelectionInterval(int index0, int index1) {
						SelectorListModel model = (SelectorListModel) getModel();
						model.selectItemsInInterval(index0, index1);
					}
				};
			}

			@Override
			public Object[] getSelectedValues() {
				SelectorListModel model = (SelectorListModel) getModel();
				List<?> selectedItems = model.getSelectedItems();
				return selectedItems.toArray(new DefaultSelectableItem[0]);
			}

			@Override
			public void clearSelection() {
				// Clearing is passed to the model; restoreState relies on this before applying a
				// saved separator set.
				SelectorListModel model = (SelectorListModel) getModel();
				model.clearSelection();
			}
		};

		separatorList.setName(SEPARATORS_NAME);
		separatorList.setCellRenderer(new CheckListCellRenderer());
		separatorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		separatorList.addMouseListener(this);

		basketTypeCombo = new FieldsComboBox(DEFAULT_BASKET_TYPES);
		basketTypeCombo.setName(BASKET_TYPE_COMBO_NAME);
		sidesCombo = new FieldsComboBox(Fields.SIDE);
		sidesCombo.setName(SIDES_COMBO_NAME);
		sidesCombo.setEnabled(true);

		tradeCustAcctStrat = new CustAccStratFields(false, true);
		tradeCustAcctStrat.resetFields();
		indexCustAcctStrat = new CustAccStratFields(false, true);
		indexCustAcctStrat.getCustomerComboBox()
				.setName(INDEX_CUSTOMER_COMBO_NAME);
		indexCustAcctStrat.getAccountComboBox().setName(
				INDEX_ACCOUNT_COMBO_NAME);
		indexCustAcctStrat.getStrategyField().setName(
				INDEX_STRATEGY_FIELD_NAME);
		indexCustAcctStrat.resetFields();

		commissionTypeCombo = new FieldsComboBox(Fields.COMMTYPE);
		commissionTypeCombo.setBorder(BorderFactory.createEmptyBorder());
		commissionTypeCombo.setSelectedIndex(0);
		commissionTypeCombo.setName("Commission Type");

		billingTypeCombo = new JComboBox<>(Fields.BILLINGTYPE);
		billingTypeCombo.setBorder(BorderFactory.createEmptyBorder());
		billingTypeCombo.setSelectedIndex(0);
		billingTypeCombo.setName("Billing Type");

		progTradCodeCombo = new FieldsComboBox(Fields.PROGRAMTRADINGCODE);
		progTradCodeCombo.setBorder(BorderFactory.createEmptyBorder());
		progTradCodeCombo.setSelectedIndex(0);
		progTradCodeCombo.setName("Prog Trade Code");

		equityMktActionCombo = new JComboBox<>(Fields.EQUITYMARKETACTION);
		equityMktActionCombo.setBorder(BorderFactory.createEmptyBorder());
		equityMktActionCombo.setSelectedIndex(0);
		equityMktActionCombo.setName("Equity Market Action");

		cashLimitTypeCombo = new FieldsComboBox(LIMIT_TYPES);
		cashLimitTypeCombo.setBorder(BorderFactory.createEmptyBorder());
		cashLimitTypeCombo.setSelectedIndex(0);
		cashLimitTypeCombo.setName("Cash Limit");

		weightingCombo = new FieldsComboBox(WEIGHTING_OPTIONS);
		weightingCombo.setBorder(BorderFactory.createEmptyBorder());
		weightingCombo.setSelectedIndex(0);
		weightingCombo.setName("Weighting");

		weightingPriceCombo = new FieldsComboBox(WEIGHTING_PRICE);
		weightingPriceCombo.setBorder(BorderFactory.createEmptyBorder());
		weightingPriceCombo.setSelectedIndex(0);
		weightingPriceCombo.setName("Weighting Price");

		oasysCombo = new FieldsComboBox(YES_NO_OPTIONS);
		oasysCombo.setBorder(BorderFactory.createEmptyBorder());
		oasysCombo.setSelectedIndex(0);
		oasysCombo.setName("OASYS");

		globalOasysCombo = new FieldsComboBox(YES_NO_OPTIONS);
		globalOasysCombo.setBorder(BorderFactory.createEmptyBorder());
		globalOasysCombo.setSelectedIndex(0);
		globalOasysCombo.setName("Global OASYS");

		secFeesCombo = new FieldsComboBox(YES_NO_OPTIONS);
		secFeesCombo.setBorder(BorderFactory.createEmptyBorder());
		secFeesCombo.setSelectedIndex(0);
		secFeesCombo.setName("Sec Fees");

		listedCommTypeCombo = new FieldsComboBox(LISTED_TYPE_OPTIONS);
		listedCommTypeCombo.setBorder(BorderFactory.createEmptyBorder());
		listedCommTypeCombo.setSelectedIndex(0);
		listedCommTypeCombo.setName("Listed Comm Type");

		listedCommType2Combo = new FieldsComboBox(LISTED_TYPE2_OPTIONS);
		listedCommType2Combo.setBorder(BorderFactory.createEmptyBorder());
		listedCommType2Combo.setSelectedIndex(0);
		listedCommType2Combo.setName("Listed Comm Type 2");

		agencyCommTypeCombo = new FieldsComboBox(AGENCY_TYPE_OPTIONS);
		agencyCommTypeCombo.setBorder(BorderFactory.createEmptyBorder());
		agencyCommTypeCombo.setSelectedIndex(0);
		agencyCommTypeCombo.setName("Agency Comm Type");

		agencyCommType2Combo = new FieldsComboBox(AGENCY_TYPE2_OPTIONS);
		agencyCommType2Combo.setBorder(BorderFactory.createEmptyBorder());
		agencyCommType2Combo.setSelectedIndex(0);
		agencyCommType2Combo.setName("Agency Comm Type 2");

		mmCommTypeCombo = new FieldsComboBox(MM_TYPE_OPTIONS);
		mmCommTypeCombo.setBorder(BorderFactory.createEmptyBorder());
		mmCommTypeCombo.setSelectedIndex(0);
		mmCommTypeCombo.setName("MM Comm Type");

		mmCommType2Combo = new FieldsComboBox(MM_TYPE2_OPTIONS);
		mmCommType2Combo.setBorder(BorderFactory.createEmptyBorder());
		mmCommType2Combo.setSelectedIndex(0);
		mmCommType2Combo.setName("MM Comm Type 2");

		// The table shows the model through a TableSorter, so view rows must be converted with
		// getModelRow before tModel is touched.
		tModel = new ParsedFileTableModel();
		sortedModel = new TableSorter(tModel);

		symbolTable = new ExcelTable(sortedModel);
		// turn this on so that the name field (i.e. IBM) behaves correctly i.e.
		// unfocusing
		// the
		// cell
		symbolTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		symbolTable.setName("Symbol Table");
		symbolTable.setPreferredScrollableViewportSize(new Dimension(
				getWidth(), 100));
		symbolTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		symbolTable.addMouseListener(this);

		TableCellEditor editor = symbolTable.getDefaultEditor(Object.class);
		// Name and share counts, and the reference-to-symbol lookup, are refreshed after every
		// committed cell edit.
		editor.addCellEditorListener(new CellEditorListener() {
			@Override
			public void editingCanceled(ChangeEvent e) {
			}

			@Override
			public void editingStopped(ChangeEvent e) {
				computeNumNames();
				computeNumShares();
				computeSymbolFromField();
			}
		});
		symbolTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Headers are named before the symbol and side columns are configured, because those
		// columns are looked up by header.
		resetColumnNames(true);

		// The shared default editor is kept so a column can be switched back to it when the symbol
		// or side role moves elsewhere.
		defaultCellEditor = editor;

		configureSymbolColumn();
		configureSideColumn();
		configureTableForImport();

		MultiTypeTableModel detailsPropertiesModel = new MultiTypeTableModel(
				PROPERTY_COLUMNS);
		detailsPropertiesTable = new MultiTypeTable(detailsPropertiesModel);
		detailsPropertiesTable
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		detailsPropertiesTable.getTableHeader().setReorderingAllowed(false);
		detailsPropertiesTable.setName(DETAIL_PROPERTIES_TABLE_NAME);
		configureDetailPropertyTable();
	}

	/**
	 * Runs after each committed edit when a reference field exists. A value with matches puts the
	 * first match's symbol in the Symbol column. A value with no match blanks the Symbol cell. A
	 * blank value changes nothing.
	 */
	private void computeSymbolFromField() {
		// only do this if there is a symbol referece field
		if (symbolRefField == null) {
			return;
		}
		int row = symbolTable.getSelectedRow();
		int symCol = -1;
		int column = tModel.getColumnIndex(symbolRefField);
		symCol = tModel.getColumnIndex(SYMBOL);
		String value = (String) tModel.getValueAt(sortedModel.getModelRow(row), column);
		if (!value.equals("")) {
			// ok now get the symbol via symfield value
			Collection<Security> secs = SecurityMaster.getInstance()
					.getSecurityByField(symbolRefField, value);
			if (secs != null && secs.size() > 0) {
				Security sec = secs.iterator().next();
				if (!sec.getSymbol().equals(
						symbolTable.getValueAt(row, column))) {
					symbolTable.setValueAt(sec.getSymbol(), row, symCol);
				}
			} else {
				symbolTable.setValueAt("", row, symCol);
			}
		}
	}

	/**
	 * JTable.getColumn finds a column by identifier, which falls back to the header value, so this
	 * finds the column currently headed "Symbol".
	 */
	private void configureSymbolColumn() {
		TableColumn column = symbolTable.getColumn("Symbol");
		if (column != null) {
			prevSymbolColumn = column;
			symbolCellEditor = new SymbolCellEditor();
			if (symbolRefField != null) {
				// With a reference field configured, editing a symbol writes the Security Master's
				// reference value for it into the same row's reference column.
				symbolCellEditor.addCellEditorListener(new CellEditorListener() {
					@Override
					public void editingCanceled(ChangeEvent e) {
					}

					@Override
					public void editingStopped(ChangeEvent e) {
						int row = symbolTable.getSelectedRow();
						int refCol = tModel.getColumnIndex(symbolRefField);
						String value = (String) tModel.getValueAt(sortedModel.getModelRow(row), tModel.getColumnIndex(SYMBOL));
						symbolTable.setValueAt(SecurityMaster.getInstance()
								.get(value, symbolRefField), row,
								refCol);
					}
				});
			}
			column.setCellEditor(symbolCellEditor);
		} else {
			prevSymbolColumn.setCellEditor(defaultCellEditor);
		}
	}

	private void configureSideColumn() {
		int s = tModel.findColumn(SIDE);
		if (s < 0)
			return;
		TableColumn column = symbolTable.getColumn(SIDE);
		// Only tradeable baskets get the side dropdown editor; other types edit Side as plain
		// text.
		if (basketType == 1) {
			column.setCellEditor(new PWComboBoxEditor(
					new DefaultComboBoxModel<>(SIDES)));
			prevSideColumn = column;
		} else {
			column.setCellEditor(defaultCellEditor);
		}
	}

	/**
	 * Draws all the components
	 *
	 */
	private void drawLayout() {
		contentPanel.add(createUpperPanel(), BorderLayout.NORTH);
		contentPanel.add(createCenterPanel(), BorderLayout.CENTER);
		contentPanel.add(createOkCancelPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Initializes the listeners for all components that we wish to capture events for.
	 *
	 */
	private void initListeners() {

		basketTypeCombo.addActionListener(this);
		cancelButton.addActionListener(this);
		okButton.addActionListener(this);
		fileLoadButton.addActionListener(this);
		addRowButton.addActionListener(this);
		deleteRowButton.addActionListener(this);
		clearButton.addActionListener(this);
		profileFileOpenButton.addActionListener(this);
		profileFileSaveButton.addActionListener(this);
	}

	/**
	 * Called from mouseClicked() and determines if a user's mouse click was on a check in the list
	 * before it selects or deselects the check
	 *
	 * @param e
	 *            the MouseEvent responsible
	 */
	private void checkSelectedSeparator(MouseEvent e) {

		// if click was in the check field...else select only
		if (e.getX() < 20) {
			int index = separatorList.getSelectedIndex();

			if (index < 0)
				return;

			DefaultSelectableItem data = (DefaultSelectableItem) separatorList
					.getModel().getElementAt(index);
			data.invertSelected();
			separatorList.repaint();
			e.consume(); // this might not be necessary
		}
	}

	// Creates a popup menu when user right-clicks in Symbols gui
	private void showPopupMenu(MouseEvent e) {
		// If there are no rows, we should not show the popup menu
		if (symbolTable.getRowCount() == 0)
			return;

		// The column is recorded on every release so the sort items know which column the popup
		// belongs to. Only release events reach here, so the popup opens only where release is the
		// platform's popup trigger.
		viewColumn = symbolTable.columnAtPoint(e.getPoint());
		if (e.isPopupTrigger()) {
			// Make sure the cell editor is stopped
			stopSymbolTableEditing();
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
		e.consume();
	}

	// Switches to the given basket type and puts the origin into its name field
	private void setOrigin(String origin, int target) {

		basketType = target;
		basketTypeCombo.setSelectedValue(String.valueOf(basketType));
		handleBasketTypeChange(String.valueOf(basketType));

		// Tradeable and staging types take the origin in the trade name field; index takes it in
		// the index one.
		if (basketType == 1 || basketType == -1) {
			tradeIDField.setText(origin);
		} else if (basketType == 2) {
			indexIDField.setText(origin);
		}

	}

	// Handles changes between tradeable and Index baskets
	private void handleBasketTypeChange(String selectedValue) {

		// selectedValue must be a number string (1, 2 or -1) from the type combo or from
		// setOrigin.
		int newSelectedType = Integer.parseInt(selectedValue);
		if (newSelectedType != basketType) {
			basketType = newSelectedType;

			// This will migrate data as needed
			if (tModel.getRowCount() > 0 && !isImporting) {
				migrateData();
			}
		}

		switch (basketType) {
		case 1:
			// Each type keeps its own separator model. The outgoing type's ticked items are saved
			// before the list switches models, so they can be restored on the way back.
			selectedIndexItems = indexSeparatorModel.getSelectedItems();
			separatorList.setModel(basketSeparatorModel);
			// The card names "1" and "2" equal the type values, so show() picks the options panel
			// by the selected value.
			controller.show(infoParent, selectedValue);
			toggleBasketFields(true);
			resetColumnNames(true);
			autoHoldBox.setEnabled(true);
			if (!selectedBasketItems.isEmpty()) {
				basketSeparatorModel.setSelectedNames(selectedBasketItems);
			}
			configureDetailPropertyTable();

			break;
		case 2:
			selectedBasketItems = basketSeparatorModel.getSelectedItems();
			separatorList.setModel(indexSeparatorModel);
			controller.show(infoParent, selectedValue);
			toggleBasketFields(true);
			resetColumnNames(true);
			autoHoldBox.setEnabled(true);
			if (!selectedIndexItems.isEmpty()) {
				indexSeparatorModel.setSelectedNames(selectedIndexItems);
			}
			configureDetailPropertyTable();
			break;
		// Types other than 1 and 2 leave panels, separators and columns as they are.
		default:
			break;
		}

		// resetColumnNames rebuilds the table columns and drops their cell editors, so the symbol
		// and side editors are attached again afterwards.
		configureSymbolColumn();
		configureSideColumn();
	}

	/**
	 * The details table is rebuilt on every type change, so text typed into it returns to the
	 * defaults. Index rows appear for every type except 1.
	 */
	private void configureDetailPropertyTable() {
		((MultiTypeTableModel) detailsPropertiesTable
				.getModel()).removeAllRows();
		detailsPropertiesTable.clearAllEditors();
		if (basketType == 1)
			populateDetailsTable(false);
		else
			populateDetailsTable(true);

	}

	// This is a helper method for handleBasketTypeChange() to help migrate data
	// in our table model for Index baskets (no Side) and Default baskets (Side
	// exists)
	private void migrateData() {

		// Index rows carry no Side cell and tradeable rows do, so switching types inserts or
		// removes a cell at Side's preset position in every row. With presets Symbol, Side,
		// Shares, the row IBM, B, 100 becomes IBM, 100 for an index basket and IBM, "", 100 on the
		// way back. The side value is not kept.
		ArrayList dataSet = tModel.getData();

		// loop to find out which column is the Side column
		int col;
		// If the tradeable presets have no Side entry, col ends at their length and every row is
		// edited at that position.
		for (col = 0; col < TRADEABLE_COL_NAMES.length; ++col) {
			if (TRADEABLE_COL_NAMES[col].equalsIgnoreCase(SIDE))
				break;
		}
		int length = dataSet.size();

		for (int i = 0; i < length; ++i) {
			ArrayList row = (ArrayList) dataSet.get(i);

			switch (basketType) {
			case 1:
				row.add(col, ""); // add Side column back in
				break;
			case 2:
				row.remove(col); // remove Side column from data set
				break;
			default:
				break;
			}
		}
		// The whole table is reported as changed because every row's width changed.
		tModel.fireTableDataChanged();
	}

	// Enables or disables the fields that only apply to baskets
	private void toggleBasketFields(boolean enable) {
		String labelText = enable ? resourceBundleUtility
				.getName("label.basket_name") : resourceBundleUtility
				.getName("label.origin");
		nameLabel.setText(labelText);

		sidesCombo.setEnabled(enable);

		tradeCustAcctStrat.getCustomerComboBox().setEnabled(enable);
		tradeCustAcctStrat.getAccountComboBox().setEnabled(enable);
		tradeCustAcctStrat.getStrategyField().setEnabled(enable);

		String name = enable ? "ImportInto" : "Blank";
		importIntoController.show(importIntoParent, name);

		// The view returns to the first tab on every call, and the details tab at index 1 is
		// usable only when enabled.
		basketInfoPane.setSelectedIndex(0);
		basketInfoPane.setEnabledAt(1, enable);
	}

	// Loads the given file with the current file attributes
	private void loadData(String fileName) {
		// A blank file name shows an error and parses nothing.
		if (fileName.length() == 0) {
			ErrorMessages.showErrorByKey("newbasketpanel.select_file");
			trace("loadData", "No data file selected.");
			return;
		}

		loadData(fileName, delimeter, commenting, excludeText, isFixedWidth,
				columnWidths);
	}

	// Parses the file in the background and puts its rows into the table
	private void loadData(final String fileName, final String delimeter,
			final boolean commenting, final String excludeText,
			final boolean isFixedWidth, final int[] columnWidths) {

		// Columns 0 and 1 go back to the plain editor before parsing, since parsed data need not
		// hold symbols or sides there. The symbol and side editors are re-attached when headers
		// are chosen in checkColumnSelected.
		TableColumn tc = symbolTable.getColumnModel().getColumn(0);
		tc.setCellEditor(defaultCellEditor);
		tc = symbolTable.getColumnModel().getColumn(1);
		tc.setCellEditor(defaultCellEditor);

		File file = new File(fileName);

		// Specify how many columns we need to parse for, we can only use those
		// fields that the user selects

		int columnsToParse = TRADEABLE_COL_NAMES.length >= INDEX_COL_NAMES.length ? TRADEABLE_COL_NAMES.length
				: INDEX_COL_NAMES.length;

		// The "," given to the constructor is replaced by setDelimiter just below; blank lines are
		// always skipped.
		FlexibleFileParser parser = new FlexibleFileParser(file, ",", false,
				columnsToParse, false, false, "");
		parser.setDelimiter(delimeter); // select the delimiter
		parser.excludeText(commenting, excludeText);
		parser.setExcludeBlankLines(true);

		// Handle fixed width parsing scenario
		parser.setFixdedWidth(isFixedWidth);
		// Widths are passed only for fixed-width parsing; otherwise columnWidths may be null.
		if (isFixedWidth) {
			parser.setColumnWidths(columnWidths);
		}

		ActionListener actionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Only "ImportSuccess" loads rows. The failure listener sends "ImportFailure" to
				// this same listener, which leaves the table as it was.
				if ("ImportSuccess".equals(event.getActionCommand())) {
					tableData = (ArrayList) event.getSource();// read data into
															// memory from a
															// delimited flat
															// file

					if (tableData != null) {
						tModel.setNewData(tableData);
						tModel.setColflag(true);
						// The model's own column names are kept, and header editing is turned on
						// so the user can map columns to fields.
						resetColumnNames(false);

						if (basketType == 1)
							basketSeparatorModel.selectSide(false);
						
					}
				}

			}
		};

		// getFileData returns before the rows arrive, so the code below runs at once, not after
		// parsing.
		parser.getFileData(actionListener, dialog, ThreadFactoryUtil
				.getBasketImportThreadFactoryExceptionListener(dialog,
						"Please Wait...",
						"Importing basket to staging blotter.", "Loading Basket",
						actionListener, "ImportFailure"));

		// Once set, isImporting stops later basket-type switches from migrating the parsed rows,
		// and makes grouped basket names carry a timestamp.
		isImporting = true;
		// This should reset the delims combo if it ain't a fixed width
		if (isFixedWidth) {
			delimsController.show(delimsParent, "Blank");
		} else {
			// For delimited files the combo mirrors the delimiter used, which must be non-empty. A
			// space selects SPACE_INDEX. A tab is whitespace but not a space character, so it
			// selects TAB_INDEX. Those indexes must match the order of DELIMETERS.
			delimsController.show(delimsParent, "Delims");
			// Make sure to set the "correct" value on the combo box, so do
			// checks
			// for white space
			if (Character.isSpaceChar(delimeter.charAt(0)))
				delimsCombo.setSelectedIndex(SPACE_INDEX);
			else if (Character.isWhitespace(delimeter.charAt(0)))
				delimsCombo.setSelectedIndex(TAB_INDEX);
			else
				delimsCombo.setSelectedValue(delimeter);
		} // End of else
	}

	private void addRow() {

		ArrayList<String> rowData = new ArrayList<>();
		int sideColumn = tModel.findColumn(SIDE);
		// New rows always have 16 cells, whatever the column count. The Side cell gets the
		// dropdown's side for tradeable baskets and "0" for index baskets.
		for (int i = 0; i < 16; i++) {
			// Initialize empty data
			if (i == sideColumn) {
				if (basketType == 1 && sidesCombo.isEnabled()) {
					rowData.add(Fields.getDisplay(Fields.SIDE, sidesCombo
							.getSelectedValue()));
				} else if (basketType == 2) {
					rowData.add("0");
				} else {
					rowData.add("");
				}
			} else {
				rowData.add("");
			}
		}
		tModel.addRow(rowData);

		// Editing starts in the first column of the last view row.
		symbolTable.startCellEditing(tModel.getRowCount() - 1, 0);
	}

	// Deletes the selected rows in table
	private void deleteRows() {
		// Make sure editor is stopped
		stopSymbolTableEditing();

		int[] selected = symbolTable.getSelectedRows();

		// Selected view rows are walked from last to first and mapped to model rows one at a time,
		// so each removal leaves the rows still to be removed in place.
		for (int i = selected.length - 1; i >= 0; --i) {
			if (selected[i] != -1) {
				tModel.removeRow(sortedModel.getModelRow(selected[i]));
				sortedModel.fireTableDataChanged();
				computeNumNames();
				computeNumShares();
			}
		}
		// The last chosen sort is applied again so the view keeps that order after the removals.
		sortedModel.sortBasedOnColumnIndex(symbolTable, viewColumn, sortDirection);
	}

	private void clearRows() {
		tModel.setNewData(null);
		computeNumNames();
		computeNumShares();
		// Re-running the type change rebuilds the columns and details for the now-empty table.
		handleBasketTypeChange(basketTypeCombo.getSelectedValue());
	}

	private void loadProfile() {
		trace("loadProfile", "*** Loading a profile ***");

		String profile = profileNameField.getText().trim();
		String columnName = null;

		if (profile.equals("")) {
			ErrorMessages.showErrorByKey("newbasketpanel.select_profile");
			trace("loadProfile", "No Profile file selected");
			return;
		}

		// Read in the profile file
		Properties props = new Properties();
		try (FileInputStream fis = new FileInputStream(profile)) {
			props.load(fis);
		} catch (Exception e) { // if any problems
			ErrorMessages.showErrorByKey("newbasketpanel.profile_read_error");
			Log.error(AdvImportFilePanel.class.getSimpleName(), "loadProfile",
					"problem reading profile file", e);
			return;
		}

		delimeter = props.getProperty(FIELD_DELIMETER_PROPERTY);
		if (delimeter == null) {
			ErrorMessages.showErrorByKey("newbasketpanel.invalid_profile");
			trace("loadProfile", "no delimeter specified in profile");
			return;
		}

		// From here on the profile's file settings replace the panel's, even if a UserGroup column
		// later rejects the profile.
		isFixedWidth = Boolean.parseBoolean(props
				.getProperty(FIXED_WIDTH_PROPERTY));
		excludeThisText = Boolean.parseBoolean(props
				.getProperty(EXCLUDED_TEXT_SPECIFIED_PROPERTY));
		excludeText = excludeThisText ? props
				.getProperty(EXCLUDED_TEXT_PROPERTY) : "";
		commenting = excludeText != null && !excludeText.equals("");
		int count = 0;

		// A missing or non-numeric columns entry, or a missing width in a fixed-width profile,
		// ends this block through NumberFormatException. The error is logged, and the column names
		// below are still applied.
		try {
			count = Integer.parseInt(props.getProperty(COLUMN_COUNT_PROPERTY));
			// The loop runs over the table's own column count, so the profile's count only has to
			// parse as a number.
			count = tModel.getColumnCount();
			columnWidths = new int[count];
			for (int i = 0; i < count; i++) {
				// a UserGroup column is not allowed, stop processing the profile
				String colnm = props.getProperty(COLNAME_PREFIX_PROPERTY + i);
				// A column named UserGroup rejects the profile before any header is changed.
				if (colnm != null && colnm.equals("UserGroup")) {
					ErrorMessages
							.showErrorByKey("newbasketpanel.usergroup_invalid");
					trace("loadProfile", "Invalid UserGroup column detected");
					return;
				}
				if (isFixedWidth) {
					columnWidths[i] = Integer.parseInt(props
							.getProperty(COLWIDTH_PREFIX_PROPERTY + i));
				}
			}
		} catch (NumberFormatException nfe) {
			Log.error(AdvImportFilePanel.class.getSimpleName(), "loadProfile",
					nfe);
		}

		// Set the corresponding properties on the dialog
		// Don't need to display the file yet, so go to the table model and set
		// the column names
		tModel.setColflag(true);
		TableColumnModel tcm = symbolTable.getColumnModel();
		TableColumn tc = null;

		// Names are keyed by model index and placed on the matching view column, so a reordered
		// view still gets each name over the right data. A missing columnnameN leaves a null name
		// for that column.
		for (int i = 0; i < tcm.getColumnCount(); ++i) {
			columnName = props.getProperty(COLNAME_PREFIX_PROPERTY + i);
			tc = tcm.getColumn(symbolTable.convertColumnIndexToView(i));
			tc.setHeaderValue(columnName);
			tModel.setColumnName(i, columnName);
		}
		resetColumnNames(false);

		// Validation here only logs at debug level; the profile is applied even when the current
		// rows do not fit it.
		ArrayList filedata = tModel.getData();
		try {
			validateData(filedata);
		} catch (Exception ex) {
			Log.debug(AdvImportFilePanel.class.getSimpleName(), "loadProfile()",
					"Validate=" + ex.getMessage());
		}

		if (tableData != null) {
			computeNumNames();
			computeNumShares();
		}

		// We need to see if there is a "side" column configured
		// and update the side separator of tradeable baskets accordingly
		if (tModel.findColumn(SIDE) >= 0) {
			if (basketType == 1) {
				checkColumnSelected(tcm.getColumns());
				basketSeparatorModel.selectSide(true);
				separatorList.repaint();
			}
		} else {
			if (basketType == 1) {
				basketSeparatorModel.selectSide(false);
				separatorList.repaint();
			}
		}
	}

	// Handles saving our profile through a file dialog
	private void handleProfileSave() {
		String profilePath = PropertyFile.getInstance().getProfilesDir();
		JFileChooser chooser = createFileChooser(resourceBundleUtility.getTitle("save_profile_dialog"),
				profilePath, false, PROFILE_FILTERS);

		// Return if it is not Sucess
		if (chooser.showSaveDialog(parentFrame) != JFileChooser.APPROVE_OPTION)
			return;

		// append the default extension if user hasn't specified one
		File selected = chooser.getSelectedFile();
		profilePath = selected.getAbsolutePath();
		if (selected == null) {
			return;
		} else {
			FileFilter ff = chooser.getFileFilter();
			String desc = ff.getDescription();
			String ext = "";
			// The extension is cut from the filter description, from its first dot up to the
			// closing parenthesis. "properties files(*.properties)" yields ".properties", and "All
			// files(*.*)" yields ".*", which means no extension. A description without a dot
			// leaves the name unchanged.
			if (desc.indexOf('.') != -1) {
				ext = desc.substring(desc.indexOf('.'), desc.length() - 1)
						.trim();
				// if "." then it is everything
				if (ext.equals(".*")) {
					ext = "";
				}
				String fileName = selected.toString().trim();
				if (!fileName.endsWith(ext)) {
					fileName = fileName + ext;
				}
				selected = new File(fileName);
			}
		}

		// Make sure they want to overwrite (if it exists)
		if (selected.exists()) {
			String msg = resourceBundleUtility.getMessage("confirm_profile_overwrite");
			String title = resourceBundleUtility.getTitle("confirm_profile_overwrite");
			int answer = showConfirm(msg, title);

			// Only an explicit No stops the overwrite.
			if (answer == JOptionPane.NO_OPTION)
				return;
		}

		saveProfile(selected);
		// After saving, the profile field points at the file just written, so Load Profile reads
		// it back.
		profileNameField.setText(selected.getAbsolutePath());
	}
	
	/*
	 * 	This method validates the input and starts the creation of the basket(s).
	 */
	private void handleOKAction() {
		// make sure we stop any editing so we can get the latest data
		stopSymbolTableEditing();

		SymbolBean bean = null;

		try {
			// disabling the import button while the validation takes place
			enableOkButton(false);
			bean = isDataValid();
		} catch (Throwable t) {
			ErrorMessages.showError(t.getMessage());
			trace("handleOKAction", "method isDataValid threw Exception");
			// renabling the import button, because the validation failed
			enableOkButton(true);
		}

		if (bean != null) {
			// Only issue calls if account, customer and strategy are set
			// properly
			CustAccStratFields custAcctStrat = basketType == 1 ? tradeCustAcctStrat
					: indexCustAcctStrat;
			trace("handleOKAction", "Saving Customer, Account, Strategy field to database..." );
			try {
				// The save happens before the import thread starts, so a rejected entry stops the
				// import with no basket created.
				custAcctStrat.saveToDatabase();
			} catch (Throwable t) {
				ErrorMessages.showError(t.getMessage());
				// we may have gotten an invalid strategy, we need to allow them
				// to fix it...
				trace("handleOKAction", "saveToDatabase error");
				enableOkButton(true);
				return;
			}
			trace("handleOKAction", "Retrieving Customer, Account, Strategy for basket(s)..." );
			String customer = custAcctStrat.getSelectedCustomer();
			String account = custAcctStrat.getSelectedAccount();
			String strategy = custAcctStrat.getSelectedStrategy();

			startImportProcess(bean, customer, account, strategy);
		}
	}

	private void startImportProcess(final SymbolBean bean,
			final String customer, final String account, final String strategy) {
		trace("startImportProcess","Retrieving Customer, Account, Strategy for basket(s)..." );
		// create the baskets off the event thread while a progress monitor is shown
		new Thread(new Runnable() {
			@Override
			public void run() {
				trace("startImportProcess$run", "creating CEProgressMonitor..." );
				CEProgressMonitor monitor = CEProgressUtil
						.createModalProgressMonitor(dialog, 100, 100, false, 500,
								"Importing symbols", "Please wait...");
				trace("startImportProcess$run", "starting monitor..." );
				monitor.start("Creating basket(s)");
				Throwable throwable = null;
				try {
					monitor.setCurrent("Creating Basket(s)", 1);
					trace("startImportProcess", "Calling createBaskets() for {" + bean.symbols.size() + "} symbols..." );
					createBaskets(bean.symbols, customer, account, strategy,
							bean.divisor, bean.deltas, scrapeGUIForValues());
				} catch (Throwable t) {
					throwable = t;
					Log.error(AdvImportFilePanel.class.getSimpleName(),
							"startImportProcess", t);
				} finally {
					// The monitor is brought to its maximum on every exit path, success or
					// failure.
					if (monitor.getCurrent() != monitor.getMax()) {
						monitor.setCurrent(null, monitor.getMax());
					}
					enableOkButton(true);
				}
				if (throwable != null) {
					final Throwable t = throwable;
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							JOptionPane.showMessageDialog(dialog, t
									.getMessage(), "Error",
									JOptionPane.ERROR_MESSAGE);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Verifies the basket name, checks list of symbols for duplicates and validates the divisor. If
	 * everything checks out, method returns a SymbolBean reference populated with the validated
	 * data.
	 * 
	 * @throws Exception
	 *             if there was a data problem
	 */
	private SymbolBean isDataValid() throws Exception {
		trace("isDataValid", "Validation on input begins..." );

		// Only the columns valid for the basket type are used
		String[] columnNames = getValidColumnNames();

		// This will throw an Exception if there is a problem
		validateColumnNames(columnNames);

		// Retrieve the data, we'll need it to make the BSS array
		ArrayList filedata = tModel.getData();

		// Validate data, this throws if there is invalid data
		validateData(filedata);

		trace("isDataValid", "Selected basket type: {" + basketTypeCombo.getSelectedValue() + "}");
		
		// basketType is re-read from the combo, so validation and creation follow the visible
		// selection.
		basketType = Integer.parseInt(basketTypeCombo.getSelectedValue());

		trace("isDataValid", "...validating basket name prefix" );
		switch (basketType) {
		case 1:
			validateBasketNamePrefix(tradeIDField, false);
			BasketLoader.validateAccountCustomerStrategy(
					tradeCustAcctStrat.getSelectedAccount(), tradeCustAcctStrat
							.getSelectedCustomer(), tradeCustAcctStrat
							.getSelectedStrategy());
			break;
		case 2:
			validateBasketNamePrefix(indexIDField, false);
			BasketLoader.validateAccountCustomerStrategy(
					indexCustAcctStrat.getSelectedAccount(), indexCustAcctStrat
							.getSelectedCustomer(), indexCustAcctStrat
							.getSelectedStrategy());
			break;
		// Any other type, such as -1, checks the tradeable name field as an origin and skips the
		// customer, account and strategy check.
		default:
			validateBasketNamePrefix(tradeIDField, true);
		}

		// First, get the BasketSymbolStatus objects
		ArrayList symbols = null;
		try {

			trace("isDataValid","create BasketSymbolStatus objects..." );
			symbols = getBasketSymbols(filedata, columnNames, basketType);

			// A null list means the user cancelled a symbol choice; OK is re-enabled so the import
			// can be retried.
			if (symbols == null) {
				// see if we selected cancel (return) we need to reallow them to
				// re-import
				enableOkButton(true);
				return null;
			}
			
			Log.notice(AdvImportFilePanel.class.getSimpleName(), "isDataValid", "Total number of BSS instances: "
					+ symbols.size());

		} catch (Throwable t) {

			Log.error(AdvImportFilePanel.class.getSimpleName(), "isDataValid",
					"*** Method getBasketSymbols throwing exception ***", t);

			// Handle this the "right way", if we run out of heap, lets force
			// recovery
			if (t instanceof OutOfMemoryError) {
				// see if we ate the OOME
				enableOkButton(true);
				// Let's force recovery if we can
				throw new Exception(resourceBundleUtility.getMessage("out_of_memory", new Object[] {qtyFormatter
						.format(filedata.size())}));
			} else {
				throw new Exception(t.getMessage());
			}
		}

		// At this point, I have an ArrayList of BasketSymbolStatus objects
		// which I can now
		// use to create a basket. I need to see if I have to validate against
		// SMF
		// before continuing

		trace("isDataValid","Checking to see if we need to validate against SMF" );
		// The Security Master check runs only when the property file turns it on. A false answer
		// or any failure stops the import with just a status message and re-enables OK.
		if (PropertyFile.getInstance().smfVerifyIsOn()) {
			Log.notice(AdvImportFilePanel.class.getSimpleName(),
					"isDataValid",
					"...preparing symbol list to validate against Security Master");

			// We have an Arraylist which stores our BSS objects; build our
			// String array using what we have here...
			String[] smfSymbols = new String[symbols.size()];
			for (int i = 0; i < symbols.size(); ++i) {
				BasketSymbolStatus bss = (BasketSymbolStatus) symbols.get(i);
				smfSymbols[i] = bss.getSymbol();
			}
			try {
				if (!verifySMF(smfSymbols)) {
					progressComboBox.addMessage(resourceBundleUtility.getMessage("smfverify_halted"),ProgressComboBox.MessageType.NORMAL);
					enableOkButton(true);
					return null;
				}
			} catch (Throwable t) {
				Log.error(AdvImportFilePanel.class.getSimpleName(),
						"isDataValid", "Exception caught...", t);
				progressComboBox.addMessage(t.getMessage(), ProgressComboBox.MessageType.ERROR);
				enableOkButton(true);
				return null;
			}
		}

		// If we were able to make it this far, then we're ready to rock! We
		// just need
		// to know if we need to grab some other fields (divisor, deltas)

		// If we're making an Index Basket, validate the divisors and
		// time-delays
		double divisor = 0;
		int deltas = 0;

		// Divisor and deltas are read only for index baskets; other types pass 0 for both. A -1
		// from either validator marks failure, and the validator has already shown the error.
		if (basketType == 2) {
			trace("isDataValid","User selected to create Index basket; validating divisor and deltas" );
			divisor = validateDivisor(divisorField);
			if (divisor == -1) {
				enableOkButton(true);
				return null;
			}
			deltas = validateDeltas(deltasField);
			if (deltas == -1) {
				enableOkButton(true);
				return null;
			}
		}
		trace("isDataValid","Returning SymbolBean instance with data" );
		return new SymbolBean(symbols, filedata, columnNames, divisor, deltas);
	}

	/**
	 * Enables the ok button based on enabled, always on event thread.
	 * 
	 * @param enable
	 *            enable the button if true, disable if false
	 */
	private void enableOkButton(final boolean enable) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					enableOkButton(enable);
				}
			});
		} else {
			okButton.setEnabled(enable);
		}
	}

	// This method will take our table data and create our symbols from there
	private ArrayList getBasketSymbols( ArrayList fileData, String[] columnNames, int basketType) throws Exception {

		if (fileData == null)
			return null;

		ArrayList<BasketSymbolStatus> bssList = new ArrayList<>();

		// Iterate through each row of our table model
		// Go through the columns to look for what we need
		ArrayList rowData = null;
		BasketSymbolStatus bss = null;

		// These are temporary storage units to which we'll look for data
		String symbolDup = null;
		double shares = 0;
		double strikePrice = 0;
		String symbol = null;
		String side = null;
		String country = null;
		String currency = null;
		String sector = null;
		String industry = null;
		String account = null;
		String userGroup = null;
		String udf1 = null;
		String udf2 = null;
		double userQty = 0;
		double userPrice = 0;
		boolean sideSet = false;
		boolean isMultiAccntAllowed = false;

		// Get our separators list
		List<String> groupByList = basketType == 1 ? basketSeparatorModel
				.getSelectedNames() : indexSeparatorModel.getSelectedNames();

		// multiple accounts in the file are only allowed when the baskets are
		// separated by account
		if (groupByList.contains(ACCT)) {
			isMultiAccntAllowed = true;
		}

		HashMap columnIndexMap = getColumnIndexMap();
		int j;
		for (int i = 0; i < fileData.size(); ++i) {
			rowData = (ArrayList) fileData.get(i);
			HashMap<String, String> udfMap = new HashMap<>();
			// Each column's name comes from columnNames, and its cell is read from the model
			// column of that name.
			for (j = 0; j < columnNames.length; ++j) { // we only want to loop
														// through valid column
														// information
				String colName = columnNames[j];
				String data = ((String) rowData.get((Integer) columnIndexMap.get(colName))).trim();

				// A reference-field column maps its value to a symbol through the Security Master.
				// Several matches ask the user to choose, and cancelling that choice abandons the
				// whole import. No match leaves symbolDup blank, so the row's Symbol column is
				// used instead.
				if (colName.equals(symbolRefField)) {
					Collection<Security> secs = SecurityMaster.getInstance()
							.getSecurityByField(symbolRefField, data);
					if (secs != null && secs.size() > 0) {
						if (secs.size() > 1) {
							MultipleSymbolRefKeyTable table = new MultipleSymbolRefKeyTable(
									data);
							Security sec = table.getSelectedSecurity();
							if (sec == null) {
								// we bailed don't do anything
								return null;
							}
							symbolDup = sec.getSymbol();
						} else {
							Security sec = secs.iterator().next();
							symbolDup = sec.getSymbol();
						}
					} else {
						symbolDup = "";
					}
				} else if (colName.equals(SYMBOL)) {
					symbol = data;
				} else if (colName.equals(SIDE)) {
					// In an index basket a Side column is only noted; one warning is shown after
					// all rows are read.
					if (basketType == 1) {
						side = data;
					} else {
						sideSet = true;
					}
				} else if (colName.equals(TOTAL_SHARES)) {
					shares = getValidDouble(data, "Total Shares");
					if (basketType == 1) { // Index baskets can take
													// fractional right now
						shares = Quant.getRoundQuantity(shares,
								Quant.RoundType.ROUND);
					}
				} else if (colName.equals(STRIKE)) {
					// If it is empty, we default the strike to 0 since it's
					// unknown
					if( data.equals(""))
						data = "0.0";
					strikePrice = Double.parseDouble(data);
				} else if (colName.equals(COUNTRY)) {
					country = data;
				} else if (colName.equals(CURRENCY)) {
					currency = data;
				} else if (colName.equals(SECTOR)) {
					sector = data;
				} else if (colName.equals(INDUSTRY)) {
					industry = data;
				} else if (colName.equals(ACCT)) {
					// a change of account is only allowed when separating by account
					if ((i > 0 && !account.equals(data)) && !isMultiAccntAllowed) {
						throw new BasketException( BasketError.multilpe_accounts_can_only_be_used_if_basket_is_separated_by_account
												, new Object[0]);
					}
					account = data;
				} else if (colName.equals(USERQTY)) {
					userQty = getValidDouble(data, "User Qty");
					// User quantity is always rounded down, for both basket types, unlike total
					// shares.
					userQty = Quant.getRoundQuantity(userQty,
							Quant.RoundType.ROUND_DOWN);
				} else if (colName.equals(USERPRICE)) {
					// if it is empty, we default the userprice to 0
					if (data.equals(""))
						data = "0.0";
					userPrice = Double.parseDouble(data);
				} else if (colName.equals(UDF1)) {
					udf1 = data;
				} else if (colName.equals(UDF2)) {
					udf2 = data;
				} else if (colName.equals(WEIGHT)) {
					// by definition weight does not belong in udf so we ignore
					// it
				} else if (colName.indexOf(DEFAULT_COLUMN_PREFIX) >= 0) {
					// by definition default column do not belong in udf so we
					// ignore
					// it
				} else if (colName.trim().equals("")) {
					// if the column name is blank we ignore it (we don't want
					// them
					// in udffile.csv);
				} else {
					// this is where we handle the user defined items
					udfMap.put(colName, data);
				}
			}

			// A resolved reference symbol replaces the Symbol cell and is then cleared, so it
			// cannot carry into the next row.
			if (symbolDup != null && symbolDup.trim().length() > 0) {
				symbol = symbolDup;
				symbolDup = null;
			}

			trace( "getBasketSymbols" , "Creating instance of BasketSymbolStatus for ["
							+ symbol + "]");
			bss = BasketSymbolStatus.createBasketSymbolStatus(symbol, shares,
					strikePrice, basketType);

			// if we have user defined we push them here
			if (udfMap.size() > 0) {
				Iterator keys = udfMap.keySet().iterator();
				while (keys.hasNext()) {
					String key = keys.next().toString();
					bss.setUDF(key, udfMap.get(key).toString());
				}
			}
			if (side != null)
				bss.setSide(side);
			if (country != null)
				bss.setCountry(country);
			if (currency != null)
				bss.setCurrency(currency);
			if (sector != null)
				bss.setSector(sector);
			if (industry != null)
				bss.setIndustry(industry);
			if (account != null)
				bss.setAccount(account);
			if (userGroup != null)
				bss.setUserGroup(userGroup);

			// userQty and userPrice are always set, and are 0 when their columns are absent or
			// blank.
			bss.setUserQuantity(userQty);
			bss.setUserPrice(userPrice);
			if (udf1 != null)
				bss.setUDF("UDF1", udf1);
			if (udf2 != null)
				bss.setUDF("UDF2", udf2);

			bssList.add(bss);
		}

		// tell them that we are ignoring the sides if they followed through
		// with a side column in an index basket
		if (sideSet && basketType == 2) {
			String msg = resourceBundleUtility.getMessage("side_ignored");

			String title = resourceBundleUtility.getTitle("side_ignored");
			showWarning(msg, title);
		}

		return bssList;
	}

	// This method must loop on the separators selected and determine how many
	// baskets it needs to construct, then call createTradeableBasket or
	// createIndexBasket
	private void createBaskets(ArrayList<BasketSymbolStatus> symbols,
			String customer, String account, String strategy, double divisor,
			int deltas, BasketBean bean) throws Exception {

		trace("createBaskets","Creating basket(s) has begun..." );

		HashMap<String, String> sidesMap = new HashMap<>();

		List<String> groupByList = basketType == 1 ? basketSeparatorModel
				.getSelectedNames() : indexSeparatorModel.getSelectedNames();

		// GET A LIST OF THE VALID COLUMN NAMES FOR THE UI TABLE
		List<String> declaredColumns = Arrays.asList(tModel.getColumnNames());

		// Given the above, we'll be looking for the intersection between this
		// and the group by list to tell the user if the group by has valid
		// values
		ArrayList<String> errorList = new ArrayList<>();
		// Every separator must be a column named in the table, and all missing ones are reported
		// together. For missing "Acct" and "Sector" the message reads "Acct, Sector" once the
		// trailing ", " is cut off.
		for (int i = 0; i < groupByList.size(); ++i) {
			String column = groupByList.get(i).toString();
			if (!declaredColumns.contains(column)) {
				errorList.add(column);
			}
		}
		if (errorList.size() > 0) {
				enableOkButton(true);
				trace("createBaskets","separation failed");
				StringBuilder errorMessage = new StringBuilder();
				Iterator<String> i = errorList.iterator();
				while (i.hasNext()) {
					String columnName = i.next();
					errorMessage.append(columnName);
					errorMessage.append(", ");
				}
				// Removes the last ", "; errorList is non-empty here, so the builder holds at
				// least two characters.
				errorMessage.replace(errorMessage.length() - 2, errorMessage
						.length(), "");

				throw new Exception(ErrorMessages.getMessage("newbasketpanel.separation_failed",
								new Object[]{errorMessage.toString().trim()}));
		}

		// tradeable baskets are always separated by side
		if (basketType == 1 && !groupByList.contains(SIDE)) {
			groupByList.add(SIDE);
		}

		// the side selected in the dropdown is used when the file has no side
		String side = Fields.getValue(Fields.SIDE, sidesCombo
				.getSelectedItem().toString());
		trace("createBaskets","Selected side: [" + Fields.getDisplay(Fields.SIDE, side) + "]" );

		boolean isAnimationRunning = true;
		boolean isException = false;
		String basketName = null;
		try {
			int changeCount = 0;

			// ARE THERE ANY GROUP BY FIELDS SELECTED???
			if (groupByList.size() == 0) {
				basketName = createBasketName(basketNamePrefix, 0,
						false);
				// Only this unsuffixed name is checked against the basket store.
				if (ZConnection.getBasketStore().containsKey(basketName)) {
					throw new Exception(resourceBundleUtility
							.getMessage("basket_exists",new Object[] {basketName}));
				} else {
					progressComboBox.startAnimation();
					progressComboBox.addMessage(resourceBundleUtility
							.getMessage("creating_basket", new Object[] {basketName }),ProgressComboBox.MessageType.NORMAL);
					if (basketType == 1) {
						changeCount =
								createSingleBasket(basketName, symbols, side,
										customer, account, strategy, 0, 0, bean);
					} else {
						changeCount = createSingleBasket(basketName,
								symbols,
								null, customer, account, strategy, divisor,
								deltas, bean);
					}
				}
			}
			// All tests on the above grouping have passed...lets' get
			// rolling!
			else {
				// SPLIT THE SYMBOL LIST FIELD BY FIELD OF THE GROUP BY AND
				// CALL createSingleBasket FOR EACH RESULTING GROUP.
				// If the basket is index and groupby contains side - eliminate
				// side
				if (basketType == 2 && groupByList.contains(SIDE)) {
					progressComboBox.addMessage(resourceBundleUtility
							.getMessage("side_ignored_long"),
							ProgressComboBox.MessageType.NOTICE);
					groupByList.remove(SIDE);
				}

				// Grouping starts from one group holding every symbol. Each selected separator
				// then splits every existing group by that field's value. Side with 2 values and
				// Acct with 3 values yields up to 6 baskets.
				HashMap<String, ArrayList<BasketSymbolStatus>> symbolsMap = new HashMap<>();
				symbolsMap.put("Original", symbols);
				ListIterator li = groupByList.listIterator(); // it is important
																// to traverse
																// the list by
																// its' index
				while (li.hasNext()) {
					String field = li.next().toString();
					// THE OLD KEYS ARE KEPT AS PART OF THE NEW GROUP NAMES
					symbolsMap = splitBasketSymbols(symbolsMap, field,
							sidesMap);
				}
				Set keys = symbolsMap.keySet();
				Iterator keyIterator = keys.iterator();
				// Baskets are numbered from 1 in HashMap iteration order, so which group gets
				// which number follows neither the file nor the values. Numbers and stamps are
				// appended only when there is more than one group.
				int index = 1;
				while (keyIterator.hasNext()) {
					String key = keyIterator.next().toString();
					ArrayList list = symbolsMap.get(key);
					String theSide = null;

					basketName = createBasketName(basketNamePrefix, index,
							symbolsMap.size() > 1);
					progressComboBox.addMessage(resourceBundleUtility
							.getMessage("creating_basket", new Object[] { basketName }),ProgressComboBox.MessageType.NORMAL);

					if (basketType == 1) {
						if (sideExists) {
							theSide =
									Fields
											.getValue(Fields.SIDE, sidesMap
													.get(key)
													.toString());
						} else {
							theSide = side;
						}
						// changeCount sums price changes over all baskets, so one warning covers
						// the whole run.
						changeCount += createSingleBasket(basketName, list, theSide,
										customer, account, strategy, 0, 0,
										bean);
					} else {
						changeCount += createSingleBasket(basketName, list, null,
										customer, account, strategy, divisor,
										deltas, bean);
					}
					index++;
				}
			}

			// the basket was created ok but the price of some symbols was changed
			if (changeCount > 0) {
				String msg = resourceBundleUtility.getMessage("price_changed");

				String title = resourceBundleUtility.getTitle("price_changed");
				showWarning(msg, title);
			}
		} catch (Exception e) {
			isException = true;
			progressComboBox.stopAnimation();
			isAnimationRunning = false;
			progressComboBox.addMessage(resourceBundleUtility.getMessage("basket_creation_failed"
							,new Object[] {basketName, e.getMessage()}),ProgressComboBox.MessageType.ERROR);
			// enable the import button back since it failed...
			enableOkButton(true);
			Log.error(AdvImportFilePanel.class.getSimpleName(), "createBaskets", e);
		} finally {
			// isAnimationRunning keeps stopAnimation from running twice when the catch has already
			// stopped it.
			if (isAnimationRunning)
				progressComboBox.stopAnimation();
			enableOkButton(true);
		}
		if (!isException) {
			// once we're done we just clean up
			progressComboBox.addMessage(resourceBundleUtility
					.getMessage("work_done"),ProgressComboBox.MessageType.NORMAL);

			// On success the dialog is hidden, reset and disposed, and the table is emptied, all
			// on the event thread, because this method runs on the import thread.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					WindowLogger.log(dialog);
					dialog.setVisible(false);
					initializeFields();
					dialog.dispose();
					tModel.setNewData(null);
				}
			});
		}
	}

	// Creates a single basket, which is passed onto the createTradeableBasket
	// or createIndexBasket methods
	private int createSingleBasket(String basketName,
			ArrayList<BasketSymbolStatus> symbolList, String side,
			String defaultCustomer, String defaultAccount,
			String defaultStrategy, double divisor, int deltas,
			BasketBean bean) throws Exception {

		// The first symbol's own customer, account and strategy win over the dialog's defaults
		// when they are non-blank. The list must hold at least one symbol.
		BasketSymbolStatus bss = symbolList.get(0);
		String customer = bss.getCustomer().equals("") ? defaultCustomer : bss
				.getCustomer();
		String account = bss.getAccount().equals("") ? defaultAccount : bss
				.getAccount();
		String strategy = bss.getStrategy().equals("") ? defaultStrategy : bss
				.getStrategy();

		BasketSymbolStatus[] symbols = symbolList
				.toArray(new BasketSymbolStatus[symbolList.size()]);

		// Duplicate symbols are merged: their quantities are added and the
		// latest price in the file is kept. Symbols whose price changed are
		// collected so they can be reported.
		ArrayList changeList = new ArrayList<>();
		// Duplicates are found by symbol text, upper-cased unless the property file asks for
		// case-sensitive symbols. "ibm" 100 at 10.0 followed by "IBM" 50 at 11.0 becomes one
		// entry, still named "ibm", with 150 shares at 11.0, and "IBM" is added to changeList.
		HashMap<String, BasketSymbolStatus> map = new HashMap<>();

		for (int i = 0; i < symbols.length; i++) {
			long totalQty;
			BasketSymbolStatus symbolStatus = symbols[i];
			String symbol = symbolStatus.getSymbol();
			boolean isCaseSensitive = PropertyFile.getInstance()
					.isCaseSensitive();
			String mapKey = (isCaseSensitive) ? symbol : symbol.toUpperCase();

			if (!map.containsKey(mapKey)) {
				map.put(mapKey, symbolStatus);
			} else {
				// The first occurrence is changed in place and later duplicates are discarded.
				// Every later duplicate whose price differs is reported again, so one symbol can
				// count more than once.
				BasketSymbolStatus oldSymbolStatus = map.get(mapKey);
				double oldPrice;
				totalQty = oldSymbolStatus.getTotalShares();
				oldPrice = oldSymbolStatus.getStrikePrice();
				oldSymbolStatus.setTotalQuantity(totalQty +
						symbolStatus.getTotalShares());

				// if the price has changed put add symbol to set and update the
				// value
				if (oldPrice != symbolStatus.getStrikePrice()) {
					oldSymbolStatus.setStrikePrice(symbolStatus.getStrikePrice());
					changeList.add(symbol);
				}
			}
		}
		// The merged list comes from HashMap values, so symbol order in the basket does not follow
		// the file.
		ArrayList newList = new ArrayList<>(map.values());
		symbols = (BasketSymbolStatus[]) newList
				.toArray(new BasketSymbolStatus[newList.size()]);
		Basket basket = null;
		// A null side marks an index basket; createBaskets passes null for every type other than
		// 1.
		if (side != null) {
			basket =
					createTradeableBasket(basketName,
							symbols, customer, account, strategy, side, bean);
		} else {
			basket =
					createIndexBasket(basketName, symbols,
							customer, account, strategy, divisor, deltas, bean);
		}

		int changeCount = changeList.size();

		if (changeCount > 0) {
			Log.info("ImportFilePanel", "createSingleBasket",
					"The price has be altered on the following symbols in basket "
							+ basket.getID() + ": " + changeList);
		}
		return changeCount;
	}

	// SPLITS EACH GROUP OF THE OLD MAP BY THE VALUES OF THE GIVEN FIELD
	// TO CREATE GROUPINGS FOR EACH BASKET CREATED
	private HashMap<String, ArrayList<BasketSymbolStatus>> splitBasketSymbols(
			HashMap oldMap, String field, HashMap<String, String> sidesMap) {
		Set oldKeys = oldMap.keySet();
		Iterator okIterator = oldKeys.iterator();
		HashMap<String, ArrayList<BasketSymbolStatus>> newMap = new HashMap<>();
		String key = null;
		while (okIterator.hasNext()) {
			String oldKey = okIterator.next().toString();
			ArrayList symbols = (ArrayList) oldMap.get(oldKey);
			for (int i = 0; i < symbols.size(); i++) {
				BasketSymbolStatus bss = (BasketSymbolStatus) symbols
						.get(i);
				String value = getFieldValue(bss, field);
				// A symbol whose field value cannot be read (null from getFieldValue) is left out
				// of every group, and so out of every basket.
				if (value != null) {
					// Group keys chain the separator name, the parent key and the field value, so
					// keys stay distinct across levels. Splitting "Original" by Side and then by
					// Acct gives keys such as "SideOriginalBuy" and then "AcctSideOriginalBuyA1".
					// Keys are used only for lookup here and in sidesMap, never as basket names.
					key = field + oldKey + value;
					ArrayList<BasketSymbolStatus> symbolList = null;
					if (!newMap.containsKey(key)) {
						symbolList = new ArrayList<>();
						newMap.put(key, symbolList);
					} else {
						symbolList = newMap.get(key);
					}
					symbolList.add(bss);
					// THE SIDE IS STORED PER KEY SO THAT THE SAME SIDE
					// IS NOT USED ACROSS ALL SYMBOLS
					if (!bss.getSide().isEmpty()) {
						sidesMap.put(key, bss.getSide());
					} else {
						sidesMap.put(key, sidesCombo
								.getSelectedItem().toString());
					}
				}
			}
		}
		return newMap;
	}

	// GETS A FIELD FROM THE BASKET SYMBOL STATUS (i.e. ACCOUNT) VIA
	// REFLECTION TO AVOID HAVING TO HAVE A SWITCH STATEMENT
	private String getFieldValue(BasketSymbolStatus bss, String field) {
		String methodName = null;
		String value = null;
		try {
			if (field.equals(UDF1)) {
				methodName = "getUserDefinedField1";
			} else if (field.equals(UDF2)) {
				methodName = "getUserDefinedField2";
			} else {
				// The separator's display name becomes a getter name by prefixing "get", so a
				// separator named "Side" calls getSide(). Apart from the two UDF entries,
				// separator names must match a public no-argument getter of BasketSymbolStatus
				// exactly, including case.
				methodName = "get" + field;
			}
			Class bssClass = bss.getClass();
			Method m = bssClass.getMethod(methodName, null);
			// Reflection failures below return null rather than throwing, which drops the symbol
			// from grouping instead of failing the import.
			value = m.invoke(bss, null).toString();
		} catch (NoSuchMethodException nsme) {
			Log.error(getClass().getName(), "The method [" + methodName
					+ "] does not exist in "
					+ bss.getClass().getName(), nsme);
			return null;
		} catch (InvocationTargetException ite) {
			Log.error(getClass().getName(), "Error invoking ["
					+ methodName + "] on given instance.", ite);
			return null;
		} catch (IllegalAccessException iae) {
			Log.error(getClass().getName(),
					"Security violation on accessing [" + methodName + "]",
					iae);
			return null;
		}
		return value;
	}

	/**
	 * Without a suffix the prefix is the whole name. With a suffix, the group index follows the
	 * prefix. Once a file has been loaded, an _MM/DD/YYYY_HH:MM:SS stamp follows too. Prefix "ABC"
	 * with index 2 gives "ABC2_" followed by the zero-padded date and time.
	 */
	private String createBasketName(String name, int index, boolean addSuffix) {

		if (!addSuffix)
			return name;

		StringBuffer buf = new StringBuffer(name);
		if (index > 0)
			buf.append(index);

		// We need to confirm that we're importing to the basket
		if (isImporting) {
			buf.append("_");
			// The clock is read for each basket, so groups created across a second boundary carry
			// different stamps.
			Calendar now = Calendar.getInstance();
			now.setTime(new Date());
			buf.append(formatDateTimeNumber(now.get(Calendar.MONTH) + 1));
			buf.append("/");
			buf.append(formatDateTimeNumber(now.get(Calendar.DAY_OF_MONTH)));
			buf.append("/");
			buf.append(now.get(Calendar.YEAR));

			buf.append("_");
			buf.append(formatDateTimeNumber(now.get(Calendar.HOUR_OF_DAY)));
			buf.append(":");
			buf.append(formatDateTimeNumber(now.get(Calendar.MINUTE)));
			buf.append(":");
			buf.append(formatDateTimeNumber(now.get(Calendar.SECOND)));
		}

		return buf.toString();

	}

	/**
	 * This method determines if a zero needs to be applied to the number. usually done this to get
	 * 01 instead of 1
	 *
	 * @param num
	 *            the number to evaluate
	 */
	private String formatDateTimeNumber(int num) {
		// Pads to two digits: 7 gives "07" and 12 stays "12". The year is appended directly
		// without padding.
		String retVal = "";
		if (num < 10)
			retVal = "0" + String.valueOf(num);
		else
			retVal = String.valueOf(num);
		return retVal;
	}

	private Basket createTradeableBasket(String name,
			BasketSymbolStatus[] symbols, String customer, String account,
			String strategy, String side, BasketBean bean)
			throws Exception {

		trace("createTradeableBasket", "Making call to create tradeable basket" );

		Basket b = Basket.createTradeableBasket(name, symbols,
				customer, account, strategy, side);

		trace("createTradeableBasket", "Call returned with basket ID {" + b.getID() + "}");

		// apply the values entered in the dialog to the new basket
		setBasketValues(b, bean);
		
		return b;
	}

	private Basket createIndexBasket(String name, BasketSymbolStatus[] symbols,
			String customer, String account, String strategy, double divisor,
			int deltas, BasketBean bean)
			throws Exception {

		trace("createIndexBasket","Making call to create index basket" );

		Basket b = Basket.createIndexBasket(name, symbols,
				customer, account, strategy, divisor, deltas);

		trace("createIndexBasket","Call returned with basket ID {" + b.getID() + "}" );

		// apply the values entered in the dialog to the new basket
		setBasketValues(b, bean);
		
		return b;
	}

	private void setBasketValues(Basket b, BasketBean bean) {
		trace("setBasketValues", "Creating EditBasket instance with selected values from dialog..." );

		EditBasket eb = new EditBasket();

		eb.setTaxID(bean.getTaxID());
		eb.setDecimals(bean.getDecimals());
		eb.setCommision(bean.getCommission());
		eb.setCommisionType(bean.getCommissionType());
		eb.setUnsolicited(bean.isUnsolicited());
		eb.setAgency(bean.isAgency());

		eb.setIndexSymbol(bean.getIndexSymbol());
		eb.setCommoditySymbol(bean.getCommodSymbol());
		eb.setRelatedIndex(bean.getRelIndexSymbol());
		eb.setClientShortName(bean.getClientShortName());
		eb.setClientDescription(bean.getClientDescription());
		eb.setSettleDays(bean.getSettleDays());

		eb.setBrassShortName(bean.getBrassShortName());
		eb.setAccountShortName(bean.getAccountShortName());
		eb.setAccountDescription(bean.getAccountDescription());
		eb.setClearingAccount(bean.getClearingAccount());
		eb.setOasysShortName(bean.getOasysShortName());
		eb.setAlertID(bean.getAlertID());
		eb.setAlertAccessCode(bean.getAlertAccessCode());
		eb.setListedCommValue(bean.getListedCommValue());
		eb.setAgencyCommValue(bean.getAgencyCommValue());
		eb.setMMCommValue(bean.getMMCommValue());
		eb.setCommisionType(bean.getCommissionType());
		eb.setPTSCode(bean.getProgTradCode());
		eb.setCashLimitValue(bean.getCashLimitValue());
		eb.setCashLimitType(bean.getAlertBasedOn());
		eb.setEquityMarketAction(bean.getEquityMarketAction());
		eb.setWeightingIndex(bean.getWeighting());
		eb.setWeightingPriceIndex(bean.getWeightingPrice());
		eb.setBillingType(bean.getBillingType());
		// The Yes/No combos carry "1" for yes, as in YES_NO_OPTIONS; any other value is sent as
		// "No".
		eb.setOasys("1".equals(bean.getOasys()) ? "Yes" : "No");
		eb.setGlobalOasys("1".equals(bean.getGlobalOasys()) ? "Yes" : "No");
		eb.setSecFees("1".equals(bean.getSecFees()) ? "Yes" : "No");
		// The commission type combos hold "0" or "1", so parseInt gets only those values.
		eb.setListedCommType(Integer.parseInt(bean.getListedCommType()));
		eb.setListedCommType2(Integer.parseInt(bean.getListedCommType2()));
		eb.setAgencyCommType(Integer.parseInt(bean.getAgencyCommType()));
		eb.setAgencyCommType2(Integer.parseInt(bean.getAgencyCommType2()));
		eb.setMMCommType(Integer.parseInt(bean.getMMCommType()));
		eb.setMMCommType2(Integer.parseInt(bean.getMMCommType2()));

		// Hold follows the auto-hold box as last clicked or restored from a profile.
		eb.setHold(actionHold);

		trace("setBasketValues", "Now editing basket...." );
		b.edit(eb);
	}

	private void validateData(final ArrayList filedata) throws Exception {
		// An empty or missing table fails here with the no_data message.
		if (filedata == null || filedata.isEmpty()) {
			throw new Exception(resourceBundleUtility.getMessage("no_data"));
		}
		
		ArrayList rowdata = null;		
		HashMap columnIndexMap = getColumnIndexMap();
		final int size = filedata.size();	
		Integer columnIndex = null;
		String[] colNames = getValidColumnNames();
		String columnKey;
		trace("validateData", "begining to validate (" + size +  ") rows..." );
		int i, j;
		for (i = 0; i < size; ++i) {
			rowdata = (ArrayList) filedata.get(i);
			for (j = 0; j < colNames.length; ++j) {
				columnKey = colNames[j];

				// Only columns named for the current basket type are checked; other columns pass
				// unchecked.
				columnIndex = (Integer) columnIndexMap.get(columnKey);
				if (columnIndex != null) {
					String data = ((String) rowdata.get(columnIndex)).trim();
					String colName = tModel.getColumnName(columnIndex);
					// A reference-field value needs at least one Security Master match, or the
					// error names the field and the value.
					if (colName.equals(symbolRefField)) {
						Collection<Security> secs = SecurityMaster
								.getInstance()
								.getSecurityByField(symbolRefField,
										data);
						if (secs == null || secs.isEmpty()) {
							trace("validateData", "No Symbol Mapping found for " + symbolRefField + " " + data);
							throw new Exception("No Symbol Mapping found for " + symbolRefField + " " + data);
						}
					} else if (colName.equals(SYMBOL)) {
						validateSymbol(data, i);
					} else if (colName.equals(SIDE)) {
						// Side text is normalised by Fields.correctSide and written back into the
						// row, so basket creation sees the corrected value rather than the typed
						// one.
						data = Fields.correctSide(data);
						rowdata.set(columnIndex, data);
						validateSide(data, i);
					} else if (colName.equals(TOTAL_SHARES)) {
						validateTotalShares(data, rowdata);
					} else if (colName.equals(STRIKE)){
						validateStrikePrice(data);
					} else if (colName.equals(USERQTY)) {
						validateUserQty(data);
					} else if (colName.equals(USERPRICE)) {
						validateUserPrice(data);
					} else if (colName.equals(WEIGHT)) {
						validateWeight(data);
					}
				}
			}
		}
		trace("validateData","All (" + size + ") rows valid" );
	}

	/**
	 * Returns the table's column names that appear in the current type's preset list, in table
	 * order.
	 */
	private String[] getValidColumnNames() {
		List<String> allowedColumns = Arrays.asList(getColNamesByBasketType());
		String[] columnsUsed = tModel.getColumnNames();
		List<String> applicableColumns = new ArrayList<>();
		for (int i = 0; i < columnsUsed.length; i++) {
			if (allowedColumns.contains(columnsUsed[i])) {
				applicableColumns.add(columnsUsed[i]);
			}
		}
		return applicableColumns.toArray(new String[0]);
	}

	private String[] getColNamesByBasketType() {
		String[] columnNames = basketType == 2 ? INDEX_COL_NAMES
				: TRADEABLE_COL_NAMES;
		return columnNames;
	}

	/**
	 * Maps each preset name present in the table to its model index; a repeated name would keep
	 * the last index.
	 */
	private HashMap getColumnIndexMap() {
		HashMap<String, Integer> indexMap = new HashMap<>();
		ArrayList<String> colNamesList = new ArrayList<>(Arrays
				.asList(getColNamesByBasketType()));
		for (int i = 0; i < tModel.getColumnCount(); i++) {
			String colName = tModel.getColumnName(i);
			if (colNamesList.contains(colName)) {
				indexMap.put(colName, new Integer(i));
			}
		}
		return indexMap;
	}

	// Validating the symbols on the GUI here as it is very common thing to
	// screw up -
	// don't forget to change the message.prop when you change the message here
	private void validateSymbol(String symbol, int currRow) throws Exception {
		symbol = symbol.trim();

		if (symbol.equals("")) {
			trace("validateTotalShares", "Symbol is blank on "
					+ currRow);
			throw new Exception(resourceBundleUtility.getMessage("symbol_blank", 
					new Integer[] {new Integer(currRow) }));
		}
	}

	// Validating Side column on the GUI - the side must be given and known -
	// don't forget to change the message.prop when you change the message here
	private void validateSide(String side, int currRow) throws Exception {
		String msg = null;
		if (side.equals(""))
			msg = resourceBundleUtility.getMessage("sides_missing", new Integer[] {new Integer(currRow) });
		else if (Fields.getValue(Fields.SIDE, side).equals(""))
			msg = resourceBundleUtility.getMessage("invalid_side", new Object[] {side});

		if (msg != null) {
			trace("validateSide","msg = [" + msg + "]" );
			throw new Exception(msg);
		}
	}

	// Validating the total shares on the GUI - ensure the value can be
	// converted to a positive number.
	// don't forget to change the message.prop when you change the message here
	private void validateTotalShares(String data, ArrayList rowData)
			throws Exception {

		double value = getValidDouble(data, "Total Shares");
		// Zero is rejected along with negatives; a blank cell counts as 0 and so fails.
		if (Quant.lessEquals(value, 0)) {
			throw new Exception(resourceBundleUtility.getMessage("invalid_number", 
					new Object[] {"Total Shares"}));
		}
	}

	// Validating the user qty on the GUI - try to convert to a number to
	// capture incorrect data such as characters
	private void validateUserQty(String data) throws Exception {
		double value = getValidDouble(data, "User Qty");
		// Unlike total shares, zero and blank are accepted here; only negatives fail.
		if (Quant.less(value, 0))
			throw new Exception(resourceBundleUtility.getMessage("invalid_userqty"));
	}

	// Validating the user Price on the GUI - try to convert to a Price to
	// capture
	// incorrect data such as characters
	private void validateUserPrice(String data) throws Exception {
		double value = getValidDouble(data, "User Price");
		if (value < 0)
			throw new Exception(resourceBundleUtility.getMessage("invalid_userprice"));
	}

	// Validating the Strike Price on the GUI - try to convert to a Price to
	// capture
	// incorrect data such as characters
	private void validateStrikePrice(String data) throws Exception {
		double value = getValidDouble(data, "Strike Price");
		if (value < 0)
			throw new Exception(resourceBundleUtility.getMessage("invalid_strike_price"));
	}

	// Validating the Weight on the GUI - try to convert to a Price to capture
	// incorrect data such as characters
	private void validateWeight(String data) throws Exception {
		double value = getValidDouble(data, "Weight");
		if (value < 0)
			throw new Exception(resourceBundleUtility.getMessage("invalid_weight"));
	}

	// helps reuse the number validation, invalid values are sometimes blank so
	// sub
	// out blank for 0
	private long getValidLong(String data, String field) throws Exception {

		if (data.equals("")) {
			data = "0";
		}

		try {
			return Long.parseLong(data);
		} catch (NumberFormatException nfe) {
			throw new NumberFormatException(resourceBundleUtility.getMessage("invalid_number", 
					new Object[]{field}));
		}
	}

	// helps reuse the number validation, invalid values are sometimes blank so
	// sub
	// out blank for 0
	private double getValidDouble(String data, String field) throws Exception {
		return getValidDouble(data, field, false);
	}

	/**
	 * Blank is read as 0.0. A parse failure is rethrown as NumberFormatException carrying the
	 * localized invalid_number message, so callers can show getMessage() directly. With rounding
	 * on, Math.round rounds half up: 2.5 gives 3 and -2.5 gives -2.
	 */
	private double getValidDouble(String data, String field,
			boolean roundResultQuantity) throws Exception {

		if (data.equals("")) {
			data = "0.0";
		}

		try {
			double value = Double.parseDouble(data);
			if (roundResultQuantity) {
				value = Math.round(value);
			}
			return value;
		} catch (NumberFormatException nfe) {
			throw new NumberFormatException(resourceBundleUtility.getMessage("invalid_number", 
					new Object[]{field}));
		}
	}

	private boolean verifySMF(String[] smfSymbols) throws Throwable {
		trace("verifySMF", "...requesting Security Master to validate symbols" );

		// If there is a problem, we should receive a boolean that can be made
		// use
		// of on the GUI when we return from this method
		return SecurityMaster.checkValidSymbols(smfSymbols, parentFrame);

	}

	// Validating the deltas on the GUI
	private int validateDeltas(JTextField field) throws Exception {
		int value = 0;

		try {
			String str = field.getText().trim();
			value = Integer.parseInt(str);

			// Deltas must be a whole number of at least 1; "1.5" fails to parse.
			if (value < 1) {
				ErrorMessages.showErrorByKey("newbasketpanel.invalid_number",
						new Object[] { DELTAS_FIELD_NAME });
				return -1;
			}
		} catch (NumberFormatException nfe) {
			ErrorMessages.showErrorByKey("newbasketpanel.invalid_number",
					new Object[] { DELTAS_FIELD_NAME });
			return -1;
		}

		return value;
	}

	// Validating the divisor on the GUI
	private double validateDivisor(JTextField field) throws Exception {

		double value = 0;
		try {
			String str = field.getText().trim();
			value = Double.parseDouble(str);

			// Anything below 1, including 0.5 and 0, is rejected, and blank or text fails parsing.
			// The error is shown here, and -1 tells the caller to stop.
			if (value < 1) {
				ErrorMessages.showErrorByKey("newbasketpanel.invalid_number",
						new Object[] { DIVISOR_FIELD_NAME });
				return -1;
			}
		} catch (NumberFormatException nfe) {
			ErrorMessages.showErrorByKey("newbasketpanel.invalid_number",
					new Object[] { DIVISOR_FIELD_NAME });
			return -1;
		}

		return value;
	}

	// Cleaning up various fields after a use
	private void initializeFields() {

		fileNameField.setText("");
		profileNameField.setText("");
		basketTypeCombo.setSelectedValue("1");

		basketType = 1;
		symbolTable.clearSelection();
		autoHoldBox.setSelected(false);

		tradeIDField.setText("");
		sidesCombo.setSelectedIndex(0);
		tradeCustAcctStrat.resetFields();

		indexIDField.setText("");
		indexCustAcctStrat.resetFields();

		divisorField.setText("");
		deltasField.setText("");
	}

	// Method will reset our table header column names based on the index or
	// tradeable
	// selections...pre-defined is the column names that will be used
	private void resetColumnNames(boolean setToPresets) {
		TableColumnModel tcm = symbolTable.getColumnModel();
		int modelIndex;
		String[] colNames = getColNamesByBasketType();
		TableColumn tc;
		String columnName = null;

		symbolTable.createDefaultColumnsFromModel();

		for (int i = 0; i < colNames.length; ++i) {
			tc = tcm.getColumn(i);
			modelIndex = symbolTable.convertColumnIndexToModel(i);
			columnName = setToPresets ? 
					colNames[i] : tModel.getColumnName(i);
			tc.setHeaderValue(columnName);
			tModel.setColumnName(modelIndex, columnName);

			tcm.getColumn(modelIndex).setHeaderValue(columnName);
		}
		configureTableForImport();

		if (!setToPresets) {
			enableColumnEditing(true);
		}

		// remove the columns that the current basket type does not use
		int maximumColumnsInTable =  TRADEABLE_COL_NAMES.length >= INDEX_COL_NAMES.length 
				? TRADEABLE_COL_NAMES.length : INDEX_COL_NAMES.length;
		int numberOfColumnsToDisplay =
				basketType == 1 ? TRADEABLE_COL_NAMES.length
						: INDEX_COL_NAMES.length;
		for (int i = numberOfColumnsToDisplay; i < maximumColumnsInTable; i++) {
			TableColumn column = symbolTable.getColumnModel().getColumn(i);
			symbolTable.removeColumn(column);
		}
	
		if (header != null)
			header.repaint();
	}

	private void computeNumNames() {
		int namesCol = -1;
		int numNames = 0;
		TableColumnModel tcm = symbolTable.getColumnModel();
		for (int i = 0; i < tcm.getColumnCount(); ++i) {
			TableColumn tc = tcm.getColumn(i);
			if (SYMBOL.equals(tc.getHeaderValue())) {
				namesCol = i;
				break;
			}
		}
		if (namesCol >= 0) {
			for (int i = 0; i < tModel.getRowCount(); ++i) {
				String value = (String) tModel.getValueAt(i, namesCol);
				// Every non-blank cell counts as a name, so duplicates are counted each time.
				if (!value.equals("")) {
					++numNames;
				}
			}
			numNamesLabel.setText(qtyFormatter.format(numNames));
		}
	}

	private void computeNumShares() {
		double numShares = 0;
		int sharesCol = -1;
		TableColumnModel tcm = symbolTable.getColumnModel();
		for (int i = 0; i < tcm.getColumnCount(); ++i) {
			TableColumn tc = tcm.getColumn(i);
			if (TOTAL_SHARES.equals(tc.getHeaderValue())) {
				sharesCol = i;
				break;
			}
		}
		if (sharesCol >= 0) {
			for (int i = 0; i < tModel.getRowCount(); ++i) {
				String value = "";
				value = (String) tModel.getValueAt(i, sharesCol);
				try {
					// Non-numeric cells are skipped with a debug log, and blanks add 0.
					numShares += getValidDouble(value, "Total Shares" );
				} catch (Exception e) {
					Log.debug(AdvImportFilePanel.class.getSimpleName(),
							"computeNumShares",
							"Error in computing total shares. "
									+ "A non numerical value observed at row " + i);
				}
			}
		}
		numSharesLabel.setText(Quant.getDisplayQuantityInString( numShares ));
	}

	private void configureTableForImport() {
		TableColumnModel columnModel = symbolTable.getColumnModel();

		// be able to see the columns
		symbolTable.setTableHeader(header = new EditableHeader(columnModel, tModel));
		((EditableHeader) header).setDupsAllowed(false);

		// create the combo and the actions
		JComboBox combo = new JComboBox<>(getColNamesByBasketType());
		// don't allow cell to take focus just default component
		combo.setFocusable(false);
		// Editable, so a header can take a name outside the presets.
		combo.setEditable(true);

		ActionListener comboListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				TableColumnModel tcm = symbolTable.getColumnModel();
				checkColumnSelected(tcm.getColumns());
			}
		};

		// Choosing a header name rescans all columns to move the symbol and side editors and to
		// refresh the counts.
		combo.addActionListener(comboListener);
		// do not allow header editing here...
		for (int i = 0; i < symbolTable.getColumnCount(); ++i) {
			EditableHeaderTableColumn col = (EditableHeaderTableColumn) symbolTable
					.getColumnModel().getColumn(i);

			col.setHeaderEditor(new DefaultCellEditor(combo));
		}
		// Header editing stays off until a file is loaded; resetColumnNames(false) turns it on.
		enableColumnEditing(false);
	}

	private void enableColumnEditing(boolean enable) {
		EditableHeaderTableColumn col = null;
		for (int i = 0; i < symbolTable.getColumnCount(); ++i) {
			col = (EditableHeaderTableColumn) symbolTable
					.getColumnModel().getColumn(i);
			col.setHeaderEditable(enable);
			if (enable)
				col.setHeaderRenderer(new ComboBoxRenderer());
		}
	}

	/**
	 * Scans every header. The Symbol column takes the symbol editor and the old one reverts. Side
	 * takes the dropdown editor and disables the side dropdown. Every other column gets the plain
	 * editor.
	 */
	private void checkColumnSelected(Enumeration e) {
		TableColumn column;
		String name;
		boolean hasSymbol = false;
		boolean hasShares = false;
		boolean hasSide = false;
		while (e.hasMoreElements()) {
			column = (TableColumn) e.nextElement();
			name = column.getHeaderValue().toString();

			if (name.equals(SYMBOL)) {
				computeNumNames();
				if (prevSymbolColumn != null) {
					prevSymbolColumn.setCellEditor(defaultCellEditor);
				}
				column.setCellEditor(symbolCellEditor);
				hasSymbol = true;
			} else if (name.equals(TOTAL_SHARES)) {
				computeNumShares();
				hasShares = true;
			} else if (name.equals(SIDE)) {
				// the side comes from the file, so the side dropdown is not used
				sidesCombo.setEnabled(false);
				// Select the side separator
				basketSeparatorModel.selectSide(true);
				separatorList.repaint();
				sideExists = true;
				if (prevSideColumn != null) {
					prevSideColumn.setCellEditor(defaultCellEditor);
				}
				column
						.setCellEditor(new PWComboBoxEditor(
								new DefaultComboBoxModel<>(SIDES)));
				sidesCombo.setEnabled(false);
				hasSide = true;
			} else {
				column.setCellEditor(defaultCellEditor);
			}
		}
		if (!hasSymbol) {
			numNamesLabel.setText(ZERO); // just set it
		}
		if (!hasShares) {
			numSharesLabel.setText(ZERO); // just set it
		}
		// With no Side column the side dropdown is enabled again, except for staging (-1).
		if (!hasSide) {
			if (basketType != -1)
				sidesCombo.setEnabled(true);
			basketSeparatorModel.selectSide(false);
			separatorList.repaint();
		}
	}

	// Save the properties of the current columns to a structure that we can
	// read our profile from
	private void saveProfile(File file) {
		// The keys written here are the ones loadProfile reads: fielddelimiter, fixedwidth,
		// excludelineswith, thisText, columns, and columnnameN and columnwidthN with N counted
		// from 0.
		Properties props = new Properties();

		props.put(FIELD_DELIMETER_PROPERTY, delimeter);
		props.put(FIXED_WIDTH_PROPERTY, isFixedWidth ? "true" : "false");
		props.put(EXCLUDED_TEXT_SPECIFIED_PROPERTY, excludeThisText ? "true"
				: "false");
		props.put("excludeblanklines", "true");

		int count = tModel.getColumnCount();
		props.put(COLUMN_COUNT_PROPERTY, String.valueOf(count));

		for (int i = 0; i < count; ++i)
			props.put(COLNAME_PREFIX_PROPERTY + i, tModel.getColumnName(i));

		// Widths are written only for fixed-width files, one per model column, so columnWidths
		// must have at least that many entries.
		if (isFixedWidth) {
			for (int i = 0; i < count; ++i)
				props.put(COLWIDTH_PREFIX_PROPERTY + i,
						String.valueOf(columnWidths[i]));
		}

		// thisText is written only when exclusion is on, matching loadProfile, which reads it only
		// then.
		if (excludeThisText)
			props.put(EXCLUDED_TEXT_PROPERTY, excludeText);

		try (FileOutputStream fos = new FileOutputStream(file)) {
			props.store(fos, "Profile");
		} catch (Exception e) {
			ErrorMessages.showErrorByKey("newbasketpanel.save_profile_error");
			Log.error(AdvImportFilePanel.class.getSimpleName(), "saveProfile", e);
		}
	}

	// Common code for yes/no confirmation dialogs
	private int showConfirm(String message, String title) {
		return JOptionPane.showConfirmDialog(parentFrame, message, title,
				JOptionPane.YES_NO_OPTION);
	}

	/**
	 * Posted to the event thread because some callers run on the import thread; a failing dialog
	 * is logged, not thrown.
	 */
	private void showWarning(final String text, final String title) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// don't let the runnable cause a problem
				try {
					JOptionPane.showMessageDialog(MainPTSFrame.getInstance(),
							text, title, JOptionPane.WARNING_MESSAGE);
				} catch (Throwable te) {
					Log.error(AdvImportFilePanel.class.getSimpleName(),
							"showWarning",te);
				}
			}
		});
	}

	// validate the column names, throw exception if needed
	private boolean validateColumnNames(String[] names) throws Exception {
		trace("validateColumnNames", "...validating columnNames" );
		boolean hasSymbol = false;
		boolean hasTotalShares = false;

		// A configured reference field counts as a symbol column even when no column is headed
		// Symbol; Total Shares is always required.
		if (symbolRefField != null && symbolRefField.trim().length() > 0) {
			hasSymbol = true;
		}
		for (int i = 0; i < names.length; ++i) {
			if (names[i].equals(SYMBOL)) {
				hasSymbol = true;
			}
			if (names[i].equals(TOTAL_SHARES)) {
				hasTotalShares = true;
			}
			if (names[i].equals(SIDE)) {
				basketSeparatorModel.selectSide(true);
			}
		}
		if (!hasSymbol)
			throw new Exception(resourceBundleUtility.getMessage("symbol_missing"));
		if (!hasTotalShares)
			throw new Exception(resourceBundleUtility.getMessage("shares_missing"));
		trace("validateColumnNames", "...all column names valid" );
		return true;
	}

	// Validate the custom basket name prefix, if problems are encountered an
	// exception will be thrown; otherwise we populate the instance variable
	private void validateBasketNamePrefix(JTextField field ,boolean isStaging) throws Exception {
		trace("validateBasketNamePrefix", "Validating basket name prefix..." );
		// Also sets basketNamePrefix, which createBaskets uses, so this must run before baskets
		// are created. The maximum length comes from the property file and applies to the prefix.
		basketNamePrefix = field.getText().trim();
		String msg = null;
		int maxBasketNameLength = PropertyFile.getInstance().getMaxBasketIDLength();

		if (basketNamePrefix.equals(""))
			msg = isStaging ? resourceBundleUtility.getMessage("origin_missing") 
					: resourceBundleUtility.getMessage("basket_name_missing");
		else if (basketNamePrefix.length() > maxBasketNameLength)
			msg =
					"Basket name cannot exceed " + maxBasketNameLength
					+ " characters.";

		if (msg != null) {
			trace("validateBasketNamePrefix","throwing exeption (" + msg + ")" );
			throw new Exception(msg);
		}
		trace("validateBasketNamePrefix", "Prefix for basket name validated...." );
	}

	/**
	 * Commits a pending cell edit so the model holds what the user typed before it is read.
	 */
	private void stopSymbolTableEditing() {
		int editingRow = symbolTable.getEditingRow();
		int editingCol = symbolTable.getEditingColumn();
		if (editingRow >= 0 && editingCol >= 0) {
			TableCellEditor editor = symbolTable.getCellEditor(
					editingRow, editingCol);
			editor.stopCellEditing();
		}
	}

	// Gets the information from the user entered basket data
	private BasketBean scrapeGUIForValues() {
		trace("scrapeGUIForValues", "Beginning to get values from dialog..." );

		BasketBean basketBean = new BasketBean(0, 0, "", "", "");

		// Get the values that only apply to index baskets
		if (basketType != 1) {
			trace("scrapeGUIForValues", "Creating for index" );

			trace("scrapeGUIForValues", "Reading Weighting...");
			basketBean.setWeighting(Integer
					.parseInt(weightingCombo.getSelectedValue()));

			trace("scrapeGUIForValues", "Reading Weighting Price...");
			basketBean.setWeightingPrice(Integer
					.parseInt(weightingPriceCombo.getSelectedValue()));

			trace("scrapeGUIForValues", "Reading Index Symbol...");
			basketBean.setIndexSymbol(detailsPropertiesTable
					.getString(INDEX_SYMBOL));

			trace("scrapeGUIForValues", "Reading Commodity Symbol...");
			basketBean.setCommodSymbol(detailsPropertiesTable
					.getString(COMMOD_SYMBOL));

			trace("scrapeGUIForValues", "Reading Rel Index Symbol...");
			basketBean.setRelIndexSymbol(detailsPropertiesTable
					.getString(REL_INDEX));
		} else {
			trace("scrapeGUIForValues", "Creating for tradeable" );
		}

		// Default
		trace("scrapeGUIForValues", "Reading TaxID...");
		basketBean.setTaxID(detailsPropertiesTable.getString(TAX_ID));

		trace("scrapeGUIForValues", "Reading Decimals...");
		// Decimals and Settle Days must hold whole numbers; anything else throws
		// NumberFormatException out of this method, and the import thread reports it as an error.
		basketBean.setDecimals(Integer.parseInt(detailsPropertiesTable
				.getString(DECIMALS)));

		trace("scrapeGUIForValues", "Reading Commission...");
		basketBean.setCommission(detailsPropertiesTable
				.getString(COMMISSION));

		trace("scrapeGUIForValues", "Reading Unsolicited...");
		basketBean.setUnsolicited(detailsPropertiesTable
				.getBoolean(UNSOLICITED));

		trace("scrapeGUIForValues", "Reading Agency...");
		basketBean.setAgency(detailsPropertiesTable.getBoolean(AGENCY));

		// Get the values from the client info details
		trace("scrapeGUIForValues", "Reading Client Short Name...");
		basketBean.setClientShortName(detailsPropertiesTable
				.getString(CLIENT_SNAME));

		trace("scrapeGUIForValues", "Reading Client Description...");
		basketBean.setClientDescription(detailsPropertiesTable
				.getString(CLIENT_DESC));

		trace("scrapeGUIForValues", "Reading Settle Days...");
		basketBean.setSettleDays(Integer.parseInt(detailsPropertiesTable
				.getString(SETTLE_DAYS)));

		// Get the values from the account info details
		trace("scrapeGUIForValues", "Reading Brass Short Name...");
		basketBean.setBrassShortName(detailsPropertiesTable
				.getString(BRASS_SNAME));

		trace("scrapeGUIForValues", "Reading Account Short Name...");
		basketBean.setAccountShortName(detailsPropertiesTable
				.getString(ACCT_SNAME));

		trace("scrapeGUIForValues", "Reading Account Description...");
		basketBean.setAccountDescription(detailsPropertiesTable
				.getString(ACCT_DESC));

		trace("scrapeGUIForValues", "Reading Clearing Account...");
		basketBean.setClearingAccount(detailsPropertiesTable
				.getString(CLEARING_ACCT));

		// Get the values from the Oasys info details
		trace("scrapeGUIForValues", "Reading OasysShortName...");
		basketBean.setOasysShortName(detailsPropertiesTable
				.getString(OASYS_SNAME));

		trace("scrapeGUIForValues", "Reading AlertID...");
		basketBean.setAlertID(detailsPropertiesTable
				.getString(ALERT_ID));

		trace("scrapeGUIForValues", "Reading Alert Access Code...");
		basketBean.setAlertAccessCode(detailsPropertiesTable
				.getString(ALERT_CODE));

		// Get the values from the Commission info details
		trace("scrapeGUIForValues", "Reading Listed Comm Value...");
		basketBean
				.setListedCommValue(detailsPropertiesTable
						.getString(LISTED_COMM_VALUE));

		trace("scrapeGUIForValues", "Reading Agency Comm Value...");
		basketBean
				.setAgencyCommValue(detailsPropertiesTable
						.getString(AGENCY_COMM_VALUE));

		trace("scrapeGUIForValues", "Reading MM Comm Value...");
		basketBean.setMMCommValue(detailsPropertiesTable
				.getString(MM_COMM_VALUE));

		trace("scrapeGUIForValues", "Reading Commission Type...");
		basketBean.setCommissionType(commissionTypeCombo
				.getSelectedValue());

		// Get the cash limit values
		trace("scrapeGUIForValues", "Reading Alert Based On...");
		basketBean.setAlertBasedOn(Integer
				.parseInt(cashLimitTypeCombo.getSelectedValue()));

		trace("scrapeGUIForValues", "Reading Cash Limit Alert...");
		basketBean
				.setCashLimitAlert(detailsPropertiesTable
						.getString(CASH_LIMIT_ALERT));

		// if cash limit alert is not blank try to extract the Long
		String tempLimit = basketBean.getCashLimitAlert();
		// A blank cash limit is stored as -1.
		if (tempLimit.equals("")) {
			trace("scrapeGUIForValues", "Setting Cash Limit Value to {-1}..." );
			basketBean.setCashLimitValue(-1);
		} else {
			try {
				String temp;
				// The suffix check only proves that the part before K or MM is a whole number; the
				// stored value comes from the quantity formatter parsing the full text. "12K"
				// passes the check, but "12.5K" and "1,000" do not. Any failure is recorded on the
				// bean as "Invalid cash limit." rather than thrown.
				boolean isMillion = tempLimit.endsWith("K") ||
								tempLimit.endsWith("MM");
				if (!isMillion) {
					// NO SUFFIX
					temp = tempLimit;
					Long.parseLong(temp);
				} else {
					// IT HAS A SUFFIX
					if (tempLimit.endsWith("K")) {
						temp = tempLimit.substring(0, tempLimit.indexOf('K'));
						Long.parseLong(temp);
					}
					if (tempLimit.endsWith("MM")) {
						temp = tempLimit.substring(0, tempLimit.indexOf("MM"));
						Long.parseLong(temp);
					}
				}
				long cashLimit = qtyFormatter.parse(tempLimit).longValue();
				basketBean.setCashLimitValue(cashLimit);
			} catch (Exception e) {
				Log.error("scrapeGUIForValues",
						"Exception thrown while reading Cash Limit Value...",
						e);
				basketBean.addError("Invalid cash limit.");
			}
		}

		trace("scrapeGUIForValues", "Reading Billing Type...");
		basketBean.setBillingType(billingTypeCombo.getSelectedItem()
				.toString());

		trace("scrapeGUIForValues", "Reading Oasys...");
		basketBean.setOasys(oasysCombo.getSelectedValue());

		trace("scrapeGUIForValues", "Reading GlogalOasys...");
		basketBean.setGlobalOasys(globalOasysCombo
				.getSelectedValue());

		trace("scrapeGUIForValues", "Reading Sec Fees...");
		basketBean.setSecFees(secFeesCombo.getSelectedValue());

		trace("scrapeGUIForValues", "Reading Listed Comm Type...");
		basketBean.setListedCommType(listedCommTypeCombo
				.getSelectedValue());

		trace("scrapeGUIForValues", "Reading Listed Comm Type 2...");
		basketBean.setListedCommType2(listedCommType2Combo
				.getSelectedValue());

		trace("scrapeGUIForValues", "Reading Agency Comm Type...");
		basketBean.setAgencyCommType(agencyCommTypeCombo
				.getSelectedValue());
		trace("scrapeGUIForValues", "Reading Agency Comm Type 2...");
		basketBean.setAgencyCommType2(agencyCommType2Combo
				.getSelectedValue());

		trace("scrapeGUIForValues", "Reading MM Comm Type...");
		basketBean
				.setMMCommType(mmCommTypeCombo.getSelectedValue());
		trace("scrapeGUIForValues", "Reading MM Comm Type 2...");
		basketBean.setMMCommType2(mmCommType2Combo
				.getSelectedValue());

		trace("scrapeGUIForValues", "Reading Equity Market Action...");
		basketBean.setEquityMarketAction(equityMktActionCombo
				.getSelectedItem().toString());

		trace("scrapeGUIForValues", "Reading Prog Trad Code...");
		basketBean.setProgTradCode(progTradCodeCombo
				.getSelectedValue());

		trace("scrapeGUIForValues", "Returning poplated BasketBean" );

		return basketBean;
	}

	// Create a popup menu that creates sort capabilities
	private JPopupMenu createPopupMenu() {
		JPopupMenu menu = new JPopupMenu();

		miSortAscending = settings.createMenuItem("sort_up");
		miSortAscending.addActionListener(this);
		menu.add(miSortAscending);

		miSortDescending = settings.createMenuItem("sort_down");
		miSortDescending.addActionListener(this);
		menu.add(miSortDescending);

		return menu;
	}

	/*
	 * Creates a file chooser with the given file filters
	 */
	private ImportFileChooser createFileChooser(String title,
			String filePath, boolean addAccessory, FileFilter[] filters) {
		ImportFileChooser chooser = new ImportFileChooser(title, new File(
				filePath), addAccessory);
		// remove all default filters
		FileFilter[] currFilters = chooser.getChoosableFileFilters();
		for (int i = 0; i < currFilters.length; i++) {
			chooser.removeChoosableFileFilter(currFilters[i]);
		}
		// add the filters passed in
		for (int i = 0; i < filters.length; i++) {
			chooser.addChoosableFileFilter(filters[i]);
		}
		// set the first filter as the current one
		chooser.setFileFilter(filters[0]);
		return chooser;
	}

	// This adds the detail properties to the detail table
	private void populateDetailsTable(boolean index) {

		// Row names are the keys that scrapeGUIForValues reads back with getString and getBoolean,
		// so every row read there must be added here for each type that reads it. Defaults are 5
		// decimals, 3 settle days, and Agency and Unsolicited on.
		detailsPropertiesTable.addObject(TAX_ID, "");
		detailsPropertiesTable.addObject(DECIMALS, Integer.valueOf(5));
		detailsPropertiesTable.addObject(COMMISSION, "");
		detailsPropertiesTable.addObject(COMM_TYPE, commissionTypeCombo);
		detailsPropertiesTable.addObject(BILLING_TYPE, billingTypeCombo);
		detailsPropertiesTable.addObject(AGENCY, Boolean.TRUE);
		detailsPropertiesTable.addObject(UNSOLICITED, Boolean.TRUE);
		detailsPropertiesTable.addObject(PROG_TRADE_CODE, progTradCodeCombo);
		detailsPropertiesTable.addObject(EQUITY_MARKET_ACTION,
				equityMktActionCombo);
		detailsPropertiesTable.addObject(CASH_LIMIT_ALERT, "");
		detailsPropertiesTable.addObject(ALERT_BASED_ON,
				cashLimitTypeCombo);

		// Weighting, index symbol, commodity and related index rows exist only for index details,
		// matching scrapeGUIForValues, which reads them only then.
		if (index) {
			detailsPropertiesTable.addObject(WEIGHTING, weightingCombo);
			detailsPropertiesTable.addObject(WEIGHTING_PRICE_FIELD,
					weightingPriceCombo);
			detailsPropertiesTable.addObject(INDEX_SYMBOL, "");
			detailsPropertiesTable.addObject(COMMOD_SYMBOL, "");
			detailsPropertiesTable.addObject(REL_INDEX, "");
		}

		// Client entries to the table
		detailsPropertiesTable.addObject(CLIENT_SNAME, "");
		detailsPropertiesTable.addObject(CLIENT_DESC, "");
		detailsPropertiesTable.addObject(SETTLE_DAYS, Integer.valueOf(3));

		// Account entries to the table
		detailsPropertiesTable.addObject(BRASS_SNAME, "");
		detailsPropertiesTable.addObject(ACCT_SNAME, "");
		detailsPropertiesTable.addObject(ACCT_DESC, "");
		detailsPropertiesTable.addObject(CLEARING_ACCT, "");

		// Oasys entries to the table
		detailsPropertiesTable.addObject(OASYS, oasysCombo);
		detailsPropertiesTable.addObject(GLOBAL_OASYS, globalOasysCombo);
		detailsPropertiesTable.addObject(OASYS_SNAME, "");
		detailsPropertiesTable.addObject(ALERT_ID, "");
		detailsPropertiesTable.addObject(ALERT_CODE, "");

		// Commissions entries to the table
		detailsPropertiesTable.addObject(SEC_FEES, secFeesCombo);
		detailsPropertiesTable.addObject(LISTED_COMM_VALUE, "");
		detailsPropertiesTable.addObject(LISTED_COMM_TYPE,
				listedCommTypeCombo);
		detailsPropertiesTable.addObject(LISTED_COMM_TYPE_2,
				listedCommType2Combo);

		detailsPropertiesTable.addObject(AGENCY_COMM_VALUE, "");
		detailsPropertiesTable.addObject(AGENCY_COMM_TYPE,
				agencyCommTypeCombo);
		detailsPropertiesTable.addObject(AGENCY_COMM_TYPE_2,
				agencyCommType2Combo);

		detailsPropertiesTable.addObject(MM_COMM_VALUE, "");
		detailsPropertiesTable.addObject(MM_COMM_TYPE, mmCommTypeCombo);
		detailsPropertiesTable.addObject(MM_COMM_TYPE_2,
				mmCommType2Combo);
	}

	private JPanel createUpperPanel() {
		JPanel leftRightPanel = new JPanel(new GridLayout(1, 2, 10, 0));
		leftRightPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		// Let's build our upper - Basket Info panel
		JPanel left = new JPanel(new BorderLayout(0, 2));
		LayoutUtilities.addTitledBorder(left, resourceBundleUtility
				.getTitle("basket_info"));

		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		row.add(settings.createLabel("basket_type"));
		row.add(basketTypeCombo);
		basketTypeCombo.requestFocus();

		left.add(row, BorderLayout.NORTH);

		basketInfoPane = new JTabbedPane();
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		infoParent = new JPanel(controller = new CardLayout());
		// Card names must equal the type values "1" and "2", because handleBasketTypeChange shows
		// cards by the selected value.
		infoParent.add("1", createTradeableOptions());
		infoParent.add("2", createIndexOptions());
		content.add(infoParent, BorderLayout.CENTER);
		basketInfoPane.addTab(resourceBundleUtility.getName("tab.basic"), content);

		content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		JScrollPane sp = new JScrollPane(detailsPropertiesTable);
		LayoutUtilities.configureScrollPaneHeight(sp,detailsPropertiesTable, 1);
		content.add(sp, BorderLayout.CENTER);
		basketInfoPane.addTab(resourceBundleUtility.getName("tab.details"), content);

		left.add(basketInfoPane, BorderLayout.CENTER);
		left.add(autoHoldBox, BorderLayout.SOUTH);

		leftRightPanel.add(left);

		// Now let's the right portion - File panel
		JPanel right = new JPanel(new BorderLayout());
		right.add(createFilePanel(), BorderLayout.NORTH);
		right.add(importIntoParent = createImportIntoPanel(),
				BorderLayout.CENTER);

		leftRightPanel.add(right);
		return leftRightPanel;
	}

	// Builds the tradable option panel
	private JPanel createTradeableOptions() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 3));
		JPanel p = new JPanel();
		p.add(nameLabel = settings.createLabel("basket_name"));
		p.add(tradeIDField);
		p.add(settings.createLabel("side"));
		p.add(sidesCombo);
		p.add(tradeCustAcctStrat.getCustomerLabel());
		p.add(tradeCustAcctStrat.getCustomerComboBox());
		p.add(tradeCustAcctStrat.getAccountLabel());
		p.add(tradeCustAcctStrat.getAccountComboBox());
		p.add(tradeCustAcctStrat.getStrategyLabel());
		p.add(tradeCustAcctStrat.getStrategyField());
		p.add(new JLabel( " " ));
		p.add(new JLabel( " " ));
		LayoutUtilities.makeCompactGrid(p, 3, 4, 6, 2, 6, 5);
		panel.add(p, BorderLayout.NORTH);
		return panel;
	}

	// Builds the index option panel
	private JPanel createIndexOptions() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 3));
		JPanel p = new JPanel();
		p.add(settings.createLabel("basket_name"));
		p.add(indexIDField);
		p.add(indexCustAcctStrat.getCustomerLabel());
		p.add(indexCustAcctStrat.getCustomerComboBox());
		p.add(indexCustAcctStrat.getAccountLabel());
		p.add(indexCustAcctStrat.getAccountComboBox());
		p.add(indexCustAcctStrat.getStrategyLabel());
		p.add(indexCustAcctStrat.getStrategyField());
		p.add(settings.createLabel("divisor"));
		p.add(divisorField);
		p.add(settings.createLabel("deltas"));
		p.add(deltasField);
		LayoutUtilities.makeCompactGrid(p, 3, 4, 6, 2, 6, 5);
		panel.add(p, BorderLayout.NORTH);
		return panel;
	}

	// Builds the panel that imports the files and profiles
	private JPanel createFilePanel() {
		JPanel filePanel = new JPanel(new BorderLayout());

		// Let's build our border - our import file panel
		LayoutUtilities.addTitledBorder(filePanel, resourceBundleUtility
				.getTitle("import_file"));

		JPanel upperPanel = new JPanel();
		upperPanel.add(settings.createLabel("file_name"));
		upperPanel.add(FileBrowseButton.createBrowsePanel(fileNameField,
				importFileAction));
		upperPanel.add(fileLoadButton);

		upperPanel.add(new JLabel(""));

		upperPanel.add(settings.createLabel("profile_name"));
		upperPanel.add(FileBrowseButton.createBrowsePanel(profileNameField,
				profileBrowseAction));

		upperPanel.add(profileFileOpenButton);
		upperPanel.add(profileFileSaveButton);

		LayoutUtilities.makeCompactGrid(upperPanel, 2, 4, 6, 3, 3,
				2);

		filePanel.add(upperPanel, BorderLayout.NORTH);
		return filePanel;
	}

	// Builds the panel with the separator list
	private JPanel createImportIntoPanel() {
		JPanel parent = new JPanel(importIntoController = new CardLayout());
		LayoutUtilities.addTitledBorder(parent, resourceBundleUtility
				.getTitle("separator"));

		JPanel importPanel = new JPanel(new BorderLayout());
		JScrollPane sp = new JScrollPane(separatorList);
		LayoutUtilities.configureScrollPaneHeight(sp,separatorList, 4);

		importPanel.add(sp, BorderLayout.CENTER);
		// "ImportInto" and "Blank" are the names toggleBasketFields switches between.
		parent.add("ImportInto", importPanel);

		JPanel p = new JPanel(new BorderLayout());
		p.add(new CenteredLabel(resourceBundleUtility
				.getMessage("separator_not_allowed")),BorderLayout.CENTER);
		parent.add("Blank", p);
		return parent;
	}
	
	// Builds center panel of dialog - this has statistics...
	private JPanel createCenterPanel() {
		JPanel centerPanel = new JPanel(new BorderLayout());

		// Let's build our border - our symbols panel
		LayoutUtilities.addTitledBorder(centerPanel, resourceBundleUtility.getTitle("symbols"));

		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 1));
		p.add(settings.createLabel("names_count"));
		p.add(numNamesLabel);
		p.add(Box.createHorizontalStrut(100));
		p.add(settings.createLabel("shares_count"));
		p.add(numSharesLabel);
		centerPanel.add(p, BorderLayout.NORTH);
		
	    JScrollPane sp;
	    sp = new JScrollPane(	symbolTable);
	    
	    // files can be dropped onto the table to load them
	    new DropTarget(sp, new FileDropper());
	    // Both the table and its scroll pane take drops, covering the rows and the empty area
	    // below them.
	    new DropTarget(symbolTable, new FileDropper());
	    centerPanel.add(sp, BorderLayout.CENTER);
		
		JPanel bottom = new JPanel(new BorderLayout(0, 0));
		delimsParent = new JPanel(delimsController = new CardLayout());
		// "Blank" hides the delimiter combo for fixed-width files and "Delims" shows it; loadData
		// picks between the two.
		delimsParent.add("Blank", new JPanel());
		delimsParent.add("Delims", createDelimsPanel());
		bottom.add(delimsParent, BorderLayout.WEST);

		p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		LayoutUtilities.normalizeWidths(new JComponent[] {addRowButton,
				deleteRowButton, clearButton });
		p.add(addRowButton);
		p.add(deleteRowButton);
		p.add(clearButton);
		bottom.add(p, BorderLayout.EAST);
		centerPanel.add(bottom, BorderLayout.SOUTH);
		return centerPanel;
	}

	// Builds the delims panel, this is the delims combo plus the reload button
	private JPanel createDelimsPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
		panel.add(settings.createLabel("delimeters"));
		panel.add(delimsCombo);
		panel.add(fileReloadButton);
		return panel;
	}

	/**
	 * Builds the bottom component that houses the ok and cancel button.
	 * 
	 * @return the bottom panels
	 */
	private JPanel createOkCancelPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		profilePanel = ProfileManager.getInstance().createProfilePanel(this);
		panel.add(profilePanel, BorderLayout.WEST);

		JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 0));
		LayoutUtilities.normalizeWidths(new JComponent[] { okButton,
				cancelButton });
		p.add(okButton);
		p.add(cancelButton);
		panel.add(p, BorderLayout.EAST);

		return panel;
	}

	/*
	 * Loads a file dropped onto the symbol table after asking for its attributes
	 */
	private class FileDropper extends DropTargetAdapter {
		private FileAttributesPanel attributesPanel;

		@Override
		public void drop(DropTargetDropEvent dtde) {
			DropTargetContext context = dtde.getDropTargetContext();
			// The drop is accepted before its data is read. Only one file is loaded at a time;
			// several files fail the drop.
			dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
			Transferable t = dtde.getTransferable();
			try {
				Object data = t
						.getTransferData(DataFlavor.javaFileListFlavor);
				if (!(data instanceof List)) {
					return;
				}
				List list = (List) data;
				// only a single file can be dropped
				if (list.size() > 1) {
					ErrorMessages
							.showErrorByKey("multiple_files_detected");
					context.dropComplete(false);
				} else {
					// get the file and do something with it...
					Object file = list.get(0);

					if (file instanceof File) {
						File f = (File) file;
						context
								.dropComplete(handleDropAction(f
										.getAbsolutePath()));
					}
				}
			} catch (Exception e) {
				ErrorMessages.showErrorByKey("newbasketpanel.dropped_failed",
						new Object[] { e.getMessage() });
				Log.error("AdvImportFilePanel", "FileDropper$drop",
						e);
			}
		}

		private boolean handleDropAction(String fileName) {
			// createWidgetPanel must run first, because it creates the attributesPanel that is
			// read after the user confirms.
			JPanel panel = createWidgetPanel(fileName);
			panel.setPreferredSize(new Dimension(275, 300));

			Object[] options = {
					resourceBundleUtility.getName("button.drop_load"),
					resourceBundleUtility.getName("button.drop_cancel") };
			int answer = JOptionPane.showOptionDialog(parentFrame, panel,
					resourceBundleUtility.getTitle("load_basket_dialog"),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options,
					options[0]);
			// 0 is the first option, the load button.
			if (answer == 0) {
				// the user chose to load the file

				// Get the confirmation if there are rows already
				if (symbolTable.getRowCount() > 0) {
					String msg = resourceBundleUtility
							.getMessage("confirm_data_overwrite");
					String title = resourceBundleUtility
							.getTitle("confirm_data_overwrite");
					// Declining keeps the rows and fails the drop.
					if (JOptionPane.NO_OPTION == showConfirm(msg, title)) {
						return false;
					}
				}

				// "list.csv" in any folder gives the origin "list". A name without a dot throws
				// here, and drop reports it as a failed drop.
				origin = fileName.substring(fileName.lastIndexOf(File.separator) + 1, fileName
						.lastIndexOf("."));
				setOrigin(origin, attributesPanel.getTarget());
				fileNameField.setText(fileName);
				delimeter = attributesPanel.getDelimeter();
				excludeThisText = attributesPanel.isExcludedThisText();
				excludeText = attributesPanel.getExcludeString();
				commenting = excludeText.equals("") ? false : true;

				isFixedWidth = attributesPanel.isFixedWidth();

				columnWidths = attributesPanel.getColumnWidths();
				// load the data
				loadData(fileName, delimeter, commenting, excludeText,
						isFixedWidth, columnWidths);
				return true;
			}
			return false;
		}


		private JPanel createWidgetPanel(String fileName) {
			JTextField fileNameField = new JTextField();
			fileNameField.setEnabled(false);
			fileNameField.setText(fileName);

			JPanel panel = new JPanel(new BorderLayout(0, 3));
			JPanel top = new JPanel(new BorderLayout(2, 2));
			top.add(settings.createLabel("request_attributes"),
					BorderLayout.CENTER);
			JPanel p = new JPanel(new BorderLayout(2, 0));
			p.add(settings.createLabel("file_name"), BorderLayout.WEST);
			p.add(fileNameField, BorderLayout.CENTER);
			top.add(p, BorderLayout.SOUTH);

			panel.add(top, BorderLayout.NORTH);

			panel.add(attributesPanel = new FileAttributesPanel(true),
					BorderLayout.CENTER);

			return panel;
		}

	}

	private class ImportFileChooser extends JFileChooser {

		private FileAttributesPanel attributesPanel;

		// Constructor for the dialog, if true is passed then use the accessory
		public ImportFileChooser(String title, File currentDirectory,
				boolean addAccessory) {
			super(currentDirectory);
			setDialogTitle(title);
			setMultiSelectionEnabled(false);
			setFileSelectionMode(JFileChooser.FILES_ONLY);
			attributesPanel = new FileAttributesPanel(true);
			if (addAccessory) {
				setAccessory(createAccessory());
			}
		}

		/**
		 * @param parent
		 *            the parent component
		 * @return the dialog
		 * @throws HeadlessException
		 *             on no console exception
		 */
		@Override
		protected JDialog createDialog(Component parent)
				throws HeadlessException {
			final String title = getUI().getDialogTitle(this);
			getAccessibleContext().setAccessibleDescription(title);

			Window window = getWindowForComponent(parent);

			JDialog dialog;
			if (window instanceof Frame) {
				dialog = new AldavioJDialog((Frame) window, title, true);
			} else {
				dialog = new AldavioJDialog((Dialog) window, title, true);
			}

			dialog.setComponentOrientation(this.getComponentOrientation());

			Container contentPane = dialog.getContentPane();
			contentPane.setLayout(new BorderLayout());
			contentPane.add(this, BorderLayout.CENTER);

			if (JDialog.isDefaultLookAndFeelDecorated()) {
				boolean supportsWindowDecorations =
						UIManager.getLookAndFeel()
								.getSupportsWindowDecorations();
				if (supportsWindowDecorations) {
					dialog.getRootPane().setWindowDecorationStyle(
							JRootPane.FILE_CHOOSER_DIALOG);
				}
			}
			dialog.pack();
			MultiMonitorUtilities.centerComponent(dialog);

			return dialog;
		}

		/**
		 * Walks up the parents to the first Frame or Dialog; a null parent gives JOptionPane's
		 * shared root frame.
		 */
		Window getWindowForComponent(Component parentComponent)
				throws HeadlessException {
			if (parentComponent == null)
				return JOptionPane.getRootFrame();
			if (parentComponent instanceof Frame
					|| parentComponent instanceof Dialog)
				return (Window) parentComponent;
			return getWindowForComponent(parentComponent.getParent());
		}

		public int getTarget() {
			return attributesPanel.getTarget();
		}

		private JPanel createAccessory() {
			JPanel accessory = new JPanel(new BorderLayout());
			accessory.setPreferredSize(new Dimension(205, 250));
			accessory.setBorder(BorderFactory
					.createEmptyBorder(0, 3, 0, 0));
			accessory.add(attributesPanel, BorderLayout.CENTER);

			return accessory;
		}

		public boolean isFixedWidth() {
			return attributesPanel.isFixedWidth();
		}

		public void setFixedWidth(boolean enable) {
			attributesPanel.setFixedWidth(enable);
		}

		public int[] getColumnWidths() {
			return attributesPanel.getColumnWidths();
		}

		public String getDelimeter() {
			return attributesPanel.getDelimeter();
		}

		public void setDelimeter(String delimeter) {
			attributesPanel.setDelimeter(delimeter);
		}

		public void setColumnWidths(int[] columnWidths) {
			attributesPanel.setColumnWidths(columnWidths);
		}

		public String getExcludeString() {
			return attributesPanel.getExcludeString();
		}

		public void setExcludeString(String str) {
			attributesPanel.setExcludeString(str);
		}

		public void setTarget(int target) {
			attributesPanel.setTarget(target);
		}

	}

	/*
	 * Lets the user choose how a file is parsed and what type of basket it is imported into.
	 */
	private class FileAttributesPanel extends JPanel implements ActionListener {
		private CardLayout controller;
		private JRadioButton rbDelimited, rbFixed, rbStaging, rbBasket,
				rbIndex;
		private FieldsComboBox delims;
		private ButtonGroup bgDelim, bgTarget;
		private MultiTypeTable table;
		private MultiTypeTableModel model;
		private JTextField excludeField;
		private JCheckBox excludeCheckBox;
		private JPanel parent;
		private boolean fixedWidth = false;
		private boolean drawBorder = true;
		private int basketTarget = 1;

		public FileAttributesPanel(boolean drawBorder) {
			this.drawBorder = drawBorder;
			createComponents();
			drawLayout();
			initListeners();
		}

		/**
		 * Returns a flag indicating the file is in fixed width format. True indicates that the file
		 * to be parsed is in a fixed width format with the widths specified in the rightmost column
		 * of the table. False indicates that the file is in non-fixed width format with the
		 * delimeter specified in the delims combo.
		 * 
		 * @return true if file is fixed width, false otherwise
		 */
		public boolean isFixedWidth() {
			return fixedWidth;
		}

		/**
		 * Selects the specified radio button.
		 * 
		 * @param selected
		 *            true to choose the fixed width button
		 */
		public void setFixedWidth(boolean selected) {
			// Keeps the flag in step with the radio button, since setSelected fires no action
			// event.
			rbFixed.setSelected(selected);
			fixedWidth = selected;
		}

		/**
		 * Sets the table with the values in the array.
		 * 
		 * @param columnWidths
		 *            the array to add to the table
		 */
		public void setColumnWidths(int[] columnWidths) {
			// Null leaves the table as it is; the array may be shorter than the table but not
			// longer.
			if (columnWidths == null) {
				return;
			}
			for (int i = 0; i < columnWidths.length; ++i) {
				model.setValueAt(new Integer(columnWidths[i]), i, 1);
			}
		}

		/**
		 * Returns an array representing the widths in the table.
		 * 
		 * @return an array of column widths, one per row in the table
		 */
		public int[] getColumnWidths() {
			// One width per table row; each cell in column 1 must hold an Integer or the cast
			// fails.
			int[] widths = new int[model.getRowCount()];
			for (int i = 0; i < widths.length; ++i) {
				widths[i] = ((Integer) model.getValueAt(i, 1)).intValue();
			}
			return widths;
		}

		public int getTarget() {
			return basketTarget;
		}

		public String getDelimeter() {
			return delims.getSelectedValue();
		}

		public void setDelimeter(String delimeter) {
			// The same rule as in loadData applies: the delimiter must be non-empty, and a space
			// or a tab is matched by index.
			if (Character.isSpaceChar(delimeter.charAt(0)))
				delims.setSelectedIndex(SPACE_INDEX);
			else if (Character.isWhitespace(delimeter.charAt(0)))
				delims.setSelectedIndex(TAB_INDEX);
			else
				delims.setSelectedValue(delimeter);
		}

		public String getExcludeString() {
			return excludeField.getText();
		}

		public void setExcludeString(String str) {
			excludeField.setText(str);
		}

		public boolean isExcludedThisText() {
			return excludeCheckBox.isSelected();
		}

		public void setExcludedThisText(boolean exclude) {
			excludeCheckBox.setSelected(exclude);
		}

		public void setTarget(int target) {
			if (target == 1) {
				rbBasket.setSelected(true);
				basketTarget = 1;
			} else if (target == 2) {
				rbIndex.setSelected(true);
				basketTarget = 2;
			}
		}

		// Here is where we do things by it's type and toggle flags where
		// needed
		@Override
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if (source == rbDelimited) {
				controller.show(parent, "Delimited");
				delims.setEnabled(true);
				fixedWidth = false;
			} else if (source == rbFixed) {
				delims.setEnabled(false);
				controller.show(parent, "Fixed");
				fixedWidth = true;
			} else if (source == excludeCheckBox) {
				// Toggling the check box always clears the text, so turning exclusion off leaves
				// nothing to exclude.
				boolean isSelected = excludeCheckBox.isSelected();
				excludeField.setEditable(isSelected);
				excludeField.setText("");
				if (isSelected) {
					excludeField.requestFocus();
				}
			} else if (source == rbBasket) {
				// Targets use the basket type codes: 1 tradeable, 2 index, -1 staging.
				basketTarget = 1;
			} else if (source == rbIndex) {
				basketTarget = 2;
			} else if (source == rbStaging) {
				basketTarget = -1;
			}

		}

		private void createComponents() {
			excludeField = new JTextField(8);
			excludeField.setEditable(false);
			excludeCheckBox = settings.createCheckBox("exclude_lines", false);
			excludeCheckBox.setBorderPainted(false);

			delims = new FieldsComboBox(DELIMETERS);

			bgDelim = new ButtonGroup();
			rbDelimited = settings.createRadioButton("file_separator", true,
					bgDelim, null);
			rbDelimited.setFocusPainted(false);
			rbFixed = settings.createRadioButton("fixed_width", false, bgDelim,
					null);
			rbFixed.setFocusPainted(false);

			model = new MultiTypeTableModel(FIXED_WIDTH_COLUMNS);
			table = new MultiTypeTable(model);

			table.getTableHeader().setReorderingAllowed(false);
			
			// Get the number of columns that the user can utilize
			int columnsToAdd = TRADEABLE_COL_NAMES.length >= INDEX_COL_NAMES.length ? TRADEABLE_COL_NAMES.length
							: INDEX_COL_NAMES.length;
			for (int i = 1; i <= columnsToAdd; ++i) 
				table.addObject(resourceBundleUtility.getName("column_default") + " " + i, new Integer(0));

			bgTarget = new ButtonGroup();
			rbBasket = settings.createRadioButton("basket", false, bgTarget, null);
			rbIndex = settings.createRadioButton("index", false, bgTarget, null);
			rbBasket.setSelected(true);

		}

		private void drawLayout() {
			setLayout(new BorderLayout());
			if (drawBorder) {
				LayoutUtilities.addTitledBorder(this, resourceBundleUtility
						.getTitle("file_attributes"));
			}
			JPanel topPanel = new JPanel();
			JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
			row.add(excludeCheckBox);
			row.add(excludeField);
			topPanel.add(row);

			row = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
			row.add(rbDelimited);
			row.add(delims);
			topPanel.add(row);

			row = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
			row.add(rbFixed);
			topPanel.add(row);

			LayoutUtilities.makeCompactGrid(topPanel, 3, 1, 3, 3);
			add(topPanel, BorderLayout.NORTH);

			parent = new JPanel(controller = new CardLayout());
			parent.add("Delimited", new JPanel());
			JPanel center = new JPanel(new BorderLayout());
			JScrollPane sp = new JScrollPane(table);
			center.add(sp, BorderLayout.CENTER);
			parent.add("Fixed", center);
			add(parent, BorderLayout.CENTER);

			JPanel targetPanel = new JPanel(new BorderLayout());
			LayoutUtilities.addTitledBorder(targetPanel, resourceBundleUtility
					.getTitle("import_into"));

			int cols = 2;
			JPanel p = new JPanel(new GridLayout(1, cols, 2, 2));
			p.add(rbBasket);

			p.add(rbIndex);

			targetPanel.add(p, BorderLayout.NORTH);
			add(targetPanel, BorderLayout.SOUTH);
		}

		private void initListeners() {
			rbDelimited.addActionListener(this);
			rbFixed.addActionListener(this);
			excludeCheckBox.addActionListener(this);
			rbBasket.addActionListener(this);
			rbIndex.addActionListener(this);
		}
	}

	public class PWComboBoxEditor extends DefaultCellEditor {
		private JComboBox comboBox;

		public PWComboBoxEditor(DefaultComboBoxModel comboBoxModel) {
			super(new JComboBox(comboBoxModel));
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int col) {
			// Each edit starts with the cell's current value selected; a value not in the list
			// leaves the previous selection.
			comboBox = (JComboBox) this.getComponent();
			comboBox.setBorder(BorderFactory.createEmptyBorder());
			comboBox.setSelectedItem(value);
			return comboBox;
		}

	}

	/**
	 * One instance draws each editable header by reporting the header value as its selected item,
	 * so the header looks like the combo editor.
	 */
	private class ComboBoxRenderer extends JComboBox implements
			TableCellRenderer {
		private Object selectedItem;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			selectedItem = value;
			return this;
		}

		@Override
		public Object getSelectedItem() {
			return selectedItem;
		}

	}

	/**
	 * Carries validated input from isDataValid to the import thread; only symbols, divisor and
	 * deltas are read from it.
	 */
	private class SymbolBean {
		public ArrayList symbols;
		public ArrayList filedata;
		public String[] colNames;
		public double divisor;
		public int deltas;

		public SymbolBean(ArrayList symbols, ArrayList filedata,
				String[] colNames, double divisor, int deltas) {
			this.symbols = symbols;
			this.divisor = divisor;
			this.deltas = deltas;
			this.filedata = filedata;
			this.colNames = colNames;
		}
	}
	
	private class SelectorListModel extends SelectableListModel {

		public SelectorListModel(String... names) {
			super(names);
		}

		public void selectSide(boolean select) {
			int size = getSize();

			for (int index = 0; index < size; ++index) {
				DefaultSelectableItem item = (DefaultSelectableItem) getElementAt(index);
				String name = item.getItemName();

				if (name.equals(SIDE)) {
					item.setSelected(select);
					break;
				}
			}
		}

		/**
		 * Returns a new list on each call, so callers may add or remove names without changing the
		 * ticks.
		 */
		public List<String> getSelectedNames() {
			List<String> names = new ArrayList<>();
			int size = getSize();

			for (int index = 0; index < size; ++index) {
				DefaultSelectableItem item = (DefaultSelectableItem) getElementAt(index);

				if (item.isSelected()) {
					names.add(item.getItemName());
				}
			}

			return names;
		}

		public void setSelectedNames(List<String> names) {
			int size = getSize();

			for (int index = 0; index < size; ++index) {
				DefaultSelectableItem item = (DefaultSelectableItem) getElementAt(index);

				if (names.contains(item)) {
					item.setSelected(true);
				}
			}
		}

		/**
		 * Ticks every item from firstIndex to lastIndex inclusive; it never unticks.
		 */
		public void selectItemsInInterval(int firstIndex, int lastIndex) {
			int size = getSize();

			for (int index = 0; index < size; ++index) {
				if (index >= firstIndex && index <= lastIndex) {
					DefaultSelectableItem item = (DefaultSelectableItem) getElementAt(index);
					item.setSelected(true);
				}
			}
		}
	}
	
	// =================================================================
	// Restorable interface methods
	// =================================================================

	/**
	 * Initializes the state of the AdvImportFilePanel using the default profile if there is one.
	 */
	private void restoreDefaultProfile() {
		// get the default profile object and restore it
		final String restorableType = getRestorableType();
		final ProfileManager profileMgr = ProfileManager.getInstance();
		final String defaultName = profileMgr.getDefaultProfileName(restorableType);

		// With no default profile, or one that cannot be found, the panel keeps its current state.
		if (defaultName == null) {
			return;
		}

		final ProfileBean profileBean = profileMgr.getProfile(restorableType, defaultName);

		if (profileBean == null) {
			return;
		}

		// restore the state the default profile object
		restoreState(profileBean.getState());
	}

	/**
	 * Returns the type of Restorable implemented by this class.
	 * 
	 * @return a String that represents the type of Restorable implemented by this class
	 */
	@Override
	public String getRestorableType() {
		// Profiles are filed under this type string; changing it hides every saved profile of this
		// panel.
		return ADV_IMP_FILE_PANLE_TYPE;
	}

	/**
	 * Restores the state of the AdvImportFilePanel using the state object.
	 * 
	 * @param state
	 *            the state object that will be used to restore this Restorable
	 * @return true if and only if the restorable was able to fully restore its state using the
	 *         state object
	 */
	@Override
	public boolean restoreState(final Object state) {
		// Any other kind of state object is refused with a logged error and false.
		if (!(state instanceof AdvImportFileStateBean)) {
			Log.error(getClass().getName(), "restoreState", "Invalid state object: "
					+ state);
			return false;
		}

		try {
			// Restore the state of each component.
			final AdvImportFileStateBean stateBean = (AdvImportFileStateBean) state;
			final Component[] comps = getRestorableComponents();
			final Map componentStateMap = stateBean.getComponentStateMap();

			// The separator list only ever adds ticks, so existing ticks are cleared first and the
			// saved set then replaces them.
			if (componentStateMap.containsKey(SEPARATORS_NAME)) {
				separatorList.clearSelection();
			}

			ComponentStateController.restoreAll(comps, componentStateMap);
			separatorList.repaint();
			// actionHold is copied from the box after restoring, since restoring its state need
			// not fire the listener that normally keeps the two in step.
			actionHold = autoHoldBox.isSelected();

			return true;
		} catch (Exception e) {
			Log.error(getClass().getName(), "restoreState",
					"Unable to restore state: " + state);
			return false;
		}
	}

	/**
	 * Saves the state of this AdvImportFilePanel to an object, and returns a reference to the
	 * object.
	 * 
	 * @return the state of this AdvImportFilePanel
	 */
	@Override
	public Object saveState() {
		final Component[] comps = getRestorableComponents();
		final AdvImportFileStateBean stateBean = new AdvImportFileStateBean();

		// Retrieve and save the current state of all the components in the map.
		stateBean.setComponentStateMap(ComponentStateController.saveAll(comps));

		return stateBean;
	}

	/**
	 * Returns the components of this AdvImportFilePanel whose state is saved and restored.
	 * 
	 * @return an array with all the restorable components of this AdvImportFilePanel
	 */
	private Component[] getRestorableComponents() {
		// These components make up a saved profile. The state map is keyed by component name, as
		// the separator check in restoreState shows, so renaming a component orphans its saved
		// value.
		final ArrayList restoreWithListeners = new ArrayList();
		final Component[] compsBare = new Component[] {
				// FieldsComboBox
				tradeCustAcctStrat.getCustomerComboBox(), 
				indexCustAcctStrat.getCustomerComboBox(),
				basketTypeCombo,

				// JComboBox
				tradeCustAcctStrat.getAccountComboBox(), indexCustAcctStrat.getAccountComboBox(),

				// JTextField
				tradeCustAcctStrat.getStrategyField(), indexCustAcctStrat.getStrategyField(), deltasField, divisorField, sidesCombo,
				fileNameField, profileNameField, detailsPropertiesTable,
				tradeIDField, indexIDField,

				// JCheckBox
				autoHoldBox,

				// JList
				separatorList };

		restoreWithListeners.addAll(Arrays.asList(compsBare));
		
		return (Component[]) restoreWithListeners
				.toArray(new Component[restoreWithListeners.size()]);
	}
	
	private void trace(String methodName, String message) {
		Log.debug(AdvImportFilePanel.class.getSimpleName(), methodName, message);
	}
}
