/*
 * Builds a modal Swing dialog that loads a delimited or fixed-width symbol file into an editable
 * table, lets the user name its columns, set basket properties and pick "group by" fields, then
 * turns the rows into one or more BasketData objects. showDialog must run first: it shows the
 * dialog and, on OK, validates the table through isDataValid into a SymbolBean that holds the
 * parsed BasketSymbolStatusData rows and the chosen customer, account and strategy. processInput
 * then reads the form into a template basket and splits its symbols by the selected separators,
 * merging duplicate symbols within each basket. Fields such as basketType, delimeter, tModel,
 * symbolBean and basketNamePrefix carry state from one step to the next. Inner classes supply the
 * file-attribute accessory, the checkbox separator list, drag-and-drop loading and the header and
 * cell editors.
 */
package com.brirador.neuron.gui;

import com.brirador.base.BasketData;
import com.brirador.base.BasketSymbolStatusData;
import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.neuron.actions.FileBrowseAction;
import com.brirador.neuron.client.ParsedFileTableModel;
import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.gui.components.CustAccStratFields;
import com.brirador.neuron.gui.components.ExcelTable;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.ui.action.BasicAction;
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
import com.brirador.utils.gui.tables.EditableHeader;
import com.brirador.utils.gui.tables.EditableHeaderTableColumn;
import com.brirador.utils.gui.tables.MultiTypeTable;
import com.brirador.utils.gui.tables.MultiTypeTableModel;
import com.brirador.utils.gui.tables.SymbolCellEditor;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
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
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Panel responsible for importing a basket file.
 */
public class BasketImportPanel extends JPanel implements ActionListener, Restorable {
    private final String CLASS_NAME = "BasketImportPanel";
    /**
     * Shared by every instance and keyed on the same resource prefix as the bundle below; it
     * builds the labelled buttons, labels, check boxes, menu items and radio buttons, so their
     * texts come from one set of resources.
     */
    private static final ComponentSettings settings = ComponentSettings.getInstance("newbasketpanel");
    /**
     * Declared ahead of the localized constants because instance initializers run in textual
     * order; every column name, option label, title and message below is looked up through this
     * object while the instance is being built, and moving it lower would leave it null for those
     * lookups.
     */
    private ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("newbasketpanel");
    /**
     * Applied with setSize after pack in showDialog, and the dialog is made non-resizable, so
     * these two numbers fix the window size whatever the packed size would have been.
     */
    private final int DIALOG_WIDTH = 730;
    private final int DIALOG_HEIGHT = 555;
    //Basket Column names
    public final String SYMBOL = resourceBundleUtility.getName("column_symbols");
    public final String SIDE = resourceBundleUtility.getName("column_side");
    public final String TOTAL_SHARES = resourceBundleUtility.getName("column_shares");
    public final String STRIKE = resourceBundleUtility.getName("column_strike");
    public final String COUNTRY = resourceBundleUtility.getName("column_country");
    public final String CURRENCY = resourceBundleUtility.getName("column_currency");
    public final String SECTOR = resourceBundleUtility.getName("column_sector");
    public final String INDUSTRY = resourceBundleUtility.getName("column_industry");
    public final String ACCT = resourceBundleUtility.getName("column_acct");
    public final String USERQTY = resourceBundleUtility.getName("column_userqty");
    public final String USERPRICE = resourceBundleUtility.getName("column_userprice");
    public final String UDF1 = resourceBundleUtility.getName("column_udf1");
    public final String UDF2 = resourceBundleUtility.getName("column_udf2");
    public final String WEIGHT = resourceBundleUtility.getName("column_weight");
    /**
     * Key under which each row's side is parked in the BasketSymbolStatusData UDF map so that
     * splitting can group by it; createBasketDataBeans blanks it again before returning the
     * baskets.
     */
    private final String SIDE_UDF_KEY = "_SIDE";
    /**
     * Key for the per-row account parked in the UDF map; getFieldValue groups on it and
     * createBasketDataBeans reads it from the first row of each group to set that basket's
     * account.
     */
    public static final String ACCOUNT_UDF_KEY = "_ACCOUNT";
    /**
     * getBasketSymbols skips any column whose name contains this text, so unnamed columns never
     * become UDFs on the symbol data.
     */
    private final String DEFAULT_COLUMN_PREFIX = resourceBundleUtility.getName("column_default");
    // Column headers per basket type
    public final String[] TRADEABLE_COL_NAMES = resourceBundleUtility.getArray("tradeable_column_names");
    public final String[] INDEX_COL_NAMES = resourceBundleUtility.getArray("index_column_names");
    /**
     * Names listed as separators in the "group by" list; createBasketDataBeans refuses to split
     * when a ticked name is not also one of the table's current column names.
     */
    public final String[] TRADEABLE_GROUPS = resourceBundleUtility.getArray("tradeable_groups");
    public final String[] INDEX_GROUPS = resourceBundleUtility.getArray("index_groups");
    /**
     * Header row of the details/properties table built in populateDetailsTable.
     */
    public final String[] PROPERTY_COLUMNS = resourceBundleUtility.getArray("property_columns");
    /**
     * Items offered by the combo cell editor installed on the Side column.
     */
    public final String[] SIDES = resourceBundleUtility.getArray("sides");
    //Basket Type options
    public final String TRADEABLE = resourceBundleUtility.getName("option.tradeable");
    public final String INDEX = resourceBundleUtility.getName("option.index");
    public final String STAGING = resourceBundleUtility.getName("option.staging");
    /**
     * Each pair is {code, label}: the code is what gets parsed into basketType (1 tradeable, 2
     * index, -1 staging) and the label is shown. createComponents hands only DEFAULT_BASKET_TYPES
     * to the basket type combo.
     */
    public final String[][] BASKET_TYPES_SB_ENABLED = {{"1", TRADEABLE}, {"2", INDEX}, {"-1", STAGING}};
    public final String[][] DEFAULT_BASKET_TYPES = {{"1", TRADEABLE}, {"2", INDEX}};
    // Yes/No options
    public final String YES = resourceBundleUtility.getName("option.yes");
    public final String NO = resourceBundleUtility.getName("option.no");
    /**
     * The codes "1" and "0", not the labels, are what scrapeGUIForValues copies onto the basket
     * for the OASYS, global OASYS and SEC fee settings.
     */
    public final String[][] YES_NO_OPTIONS = {{"1", YES}, {"0", NO}};
    // Commission Type options
    public final String CPS = resourceBundleUtility.getName("option.cps");
    public final String BPS = resourceBundleUtility.getName("option.bps");
    /**
     * The three commission-type arrays hold the same pairs but are separate objects, each given to
     * its own combo; scrapeGUIForValues stores the selected code "0" or "1" as a string.
     */
    public final String[][] LISTED_TYPE_OPTIONS = {{String.valueOf(0), CPS}, {String.valueOf(1), BPS}};
    public final String[][] AGENCY_TYPE_OPTIONS = {{String.valueOf(0), CPS}, {String.valueOf(1), BPS}};
    public final String[][] MM_TYPE_OPTIONS = {{String.valueOf(0), CPS}, {String.valueOf(1), BPS}};

    public final String COMM_DISPLAY = resourceBundleUtility.getName("option.comm");
    public final String MUD_DISPLAY = resourceBundleUtility.getName("option.mud");
    /**
     * Same layout as the arrays above: the selected code "0" or "1" of each combo is stored on the
     * basket as its second commission type.
     */
    public final String[][] LISTED_TYPE2_OPTIONS = {{String.valueOf(0), COMM_DISPLAY}, {String.valueOf(1), MUD_DISPLAY}};
    public final String[][] AGENCY_TYPE2_OPTIONS = {{String.valueOf(0), COMM_DISPLAY}, {String.valueOf(1), MUD_DISPLAY}};
    public final String[][] MM_TYPE2_OPTIONS = {{String.valueOf(0), COMM_DISPLAY}, {String.valueOf(1), MUD_DISPLAY}};

    public final String EXEC_MV = resourceBundleUtility.getName("option.exec_mv");
    public final String EXEC_LEAVES_MV = resourceBundleUtility.getName("option.exec_leaves_mv");
    /**
     * The selected code is parsed with Integer.parseInt in scrapeGUIForValues and stored as the
     * basket's alert-based-on value.
     */
    public String[][] LIMIT_TYPES = {{"0", EXEC_MV}, {"1", EXEC_LEAVES_MV}};
    // Weighting options
    public final String CAP = resourceBundleUtility.getName("option.cap");
    public final String PRICE = resourceBundleUtility.getName("option.price");
    public final String EQUAL = resourceBundleUtility.getName("option.equal");
    public final String INFILEWT = resourceBundleUtility.getName("option.infile_weight");
    public final String INFILESHARES = resourceBundleUtility.getName("option.infile_shares");
    /**
     * scrapeGUIForValues parses the selected code, "0" through "4", into the basket's integer
     * weighting; the labels are display only.
     */
    public final String[][] WEIGHTING_OPTIONS = {{"0", CAP}, {"1", PRICE},
            {"2", EQUAL}, {"3", INFILEWT}, {"4", INFILESHARES}};
    // Weighting Price options
    public final String PRIOR_CLOSE = resourceBundleUtility.getName("option.prior_close");
    public final String LAST = resourceBundleUtility.getName("option.last");
    public final String STRIKE_PR = resourceBundleUtility.getName("option.strike_pr");
    /**
     * As with the weighting codes, the selected "0", "1" or "2" is parsed to an int and stored as
     * the weighting price.
     */
    public final String[][] WEIGHTING_PRICE = {{"0", PRIOR_CLOSE}, {"1", LAST},
            {"2", STRIKE_PR}};
    // Properties/details columns names
    public final String TAX_ID = resourceBundleUtility.getName("field.tax_id");
    public final String DECIMALS = resourceBundleUtility.getName("field.decimals");
    public final String COMMISSION = resourceBundleUtility.getName("field.commission");
    public final String COMM_TYPE = resourceBundleUtility.getName("field.comm_type");
    public final String BILLING_TYPE = resourceBundleUtility.getName("field.billing_type");
    public final String AGENCY = resourceBundleUtility.getName("field.agency");
    public final String UNSOLICITED = resourceBundleUtility.getName("field.unsolicited");
    public final String CASH_LIMIT_ALERT = resourceBundleUtility.getName("field.cash_limit_alert");
    public final String INDEX_SYMBOL = resourceBundleUtility.getName("field.index_symbol");
    public final String COMMOD_SYMBOL = resourceBundleUtility.getName("field.commod_symbol");
    public final String REL_INDEX = resourceBundleUtility.getName("field.rel_index");
    public final String CLIENT_SNAME = resourceBundleUtility.getName("field.client_sname");
    public final String CLIENT_DESC = resourceBundleUtility.getName("field.client_desc");
    public final String SETTLE_DAYS = resourceBundleUtility.getName("field.settle_days");
    public final String BRASS_SNAME = resourceBundleUtility.getName("field.brass_sname");
    public final String ACCT_SNAME = resourceBundleUtility.getName("field.acct_sname");
    public final String ACCT_DESC = resourceBundleUtility.getName("field.acct_desc");
    public final String CLEARING_ACCT = resourceBundleUtility.getName("field.clearing_acct");
    public final String OASYS_SNAME = resourceBundleUtility.getName("field.oasys_sname");
    public final String ALERT_ID = resourceBundleUtility.getName("field.alert_id");
    public final String ALERT_CODE = resourceBundleUtility.getName("field.alert_code");
    public final String LISTED_COMM_VALUE = resourceBundleUtility.getName("field.listed_comm_value");
    public final String AGENCY_COMM_VALUE = resourceBundleUtility.getName("field.agency_comm_value");
    public final String MM_COMM_VALUE = resourceBundleUtility.getName("field.mm_comm_value");
    // Delimiter display names
    private final String SPACE = resourceBundleUtility.getName("option.space");
    private final String COMMA = resourceBundleUtility.getName("option.comma");
    private final String TAB = resourceBundleUtility.getName("option.tab");
    private final String SEMI_COLON = resourceBundleUtility.getName("option.semi_colon");
    private final String COLON = resourceBundleUtility.getName("option.colon");
    private final String PIPE = resourceBundleUtility.getName("option.pipe");
    /**
     * Formats the name and share counts shown above the table and the row count in the
     * out-of-memory message, and parses the cash limit text in scrapeGUIForValues.
     */
    private final NumberFormat qtyFormatter = NumberFormatFactory.createQuantityFormat();
    /**
     * Status messages about ignored sides, halted Security Master checks and verification errors
     * go to this shared combo rather than to pop-up dialogs.
     */
    private final ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();

    /**
     * Positions in DELIMETERS: entry 1 is the space pair and entry 2 the tab pair. loadData and
     * FileAttributesPanel.setDelimeter select whitespace delimiters by these indexes, so
     * reordering DELIMETERS means changing these numbers too.
     */
    private final int SPACE_INDEX = 1;
    private final int TAB_INDEX = 2;

    /**
     * Pairs of delimiter text and its label. The parser receives the delimiter text; the order of
     * the pairs must stay in step with SPACE_INDEX and TAB_INDEX.
     */
    private final String[][] DELIMETERS = new String[][]{{",", COMMA}, {" ", SPACE}, {"\t", TAB},
            {";", SEMI_COLON}, {":", COLON}, {"|", PIPE}};

    /**
     * The first filter becomes the default in createFileChooser. handleProfileSave derives the
     * file extension from the chosen filter's description text, so the "(*.ext)" part of each
     * description matters.
     */
    private final FileFilter[] PROFILE_FILTERS =
            new FileFilter[]{new ExtensionFileFilter("properties files(*.properties)",
            new String[]{".properties"}), new ExtensionFileFilter("All files(*.*)",
            new String[]{".*"})};

    /**
     * Filters offered by the browser behind the import file field; the last one accepts any file.
     */
    private final FileFilter[] SYMBOL_FILTERS =
            new FileFilter[]{new ExtensionFileFilter("Comma separated value files (*.csv)",
            new String[]{".csv"}), new ExtensionFileFilter("Data files (*.dat)",
            new String[]{".dat"}), new ExtensionFileFilter("Text files (*.txt)",
            new String[]{".txt"}), new ExtensionFileFilter("All files (*.*)",
            new String[]{".*"})};
    /**
     * A new dialog is built on each showDialog call; dismissDialog disposes it, and loadData
     * passes it to the parser as the owner of its progress handling.
     */
    private JDialog dialog;
    private JLabel numNamesLabel, numSharesLabel;
    private CustAccStratFields tradeCustAcctStrat;
    private CustAccStratFields indexCustAcctStrat;
    /**
     * The accessory shown inside the import file browser. Once a file is picked,
     * OPEN_DATA_FILE_LISTENER reads the target type, delimiter, exclusion text, fixed-width flag
     * and widths from it.
     */
    private FileAttributesPanel attributePanel;
    private FileBrowseAction importFileAction, profileBrowseAction;
    private JButton fileLoadButton, fileReloadButton, profileFileOpenButton,
            profileFileSaveButton, addRowButton, deleteRowButton, clearButton, okButton, cancelButton;
    private JTextField fileNameField, profileNameField, divisorField, deltasField, tradeIDField,
            indexIDField;
    private SelectorListModel basketSeparatorModel, indexSeparatorModel;
    private JComboBox billingTypeCombo, equityMktActionCombo;
    private JCheckBox autoHoldBox;
    private FieldsComboBox delimsCombo, listedCommTypeCombo, listedCommType2Combo, agencyCommTypeCombo, agencyCommType2Combo, mmCommTypeCombo, mmCommType2Combo, oasysCombo, basketTypeCombo, sidesCombo, commissionTypeCombo, progTradCodeCombo, weightingCombo, weightingPriceCombo, cashLimitTypeCombo, globalOasysCombo, secFeesCombo;
    private ProfilePanel profilePanel;
    /**
     * Holds the raw rows as lists of strings plus the current column names. sortedModel wraps it,
     * so view row numbers must be mapped back with getModelRow before touching the model.
     */
    private ParsedFileTableModel tModel = null;
    private TableSorter sortedModel;
    private ExcelTable symbolTable;
    private JTableHeader header;
    private MultiTypeTable detailsPropertiesTable;
    private JPanel infoParent, importIntoParent;
    private final JPanel contentPanel = new JPanel(new BorderLayout(0, 3));
    private CardLayout controller, importIntoController, delimsController;
    private JPanel delimsParent;
    private JList separatorList;
    private JPopupMenu popupMenu;
    private JMenuItem miSortAscending, miSortDescending;
    private JLabel nameLabel; // Basket Name or Origin
    private JTabbedPane basketInfoPane;
    /**
     * The last row list delivered by the parser; loadProfile recomputes the name and share counts
     * only once this is non-null.
     */
    private ArrayList tableData;
    /**
     * Set to true by the first loadData call; nothing here resets it to false. While true,
     * handleBasketTypeChange skips row migration and createBasketName appends a date and time
     * suffix.
     */
    private boolean isImporting = false;
    private File selectedImportFile;
    private String origin = "";
    /**
     * Current type code: 1 tradeable, 2 index, -1 staging. It selects the column presets,
     * separator model, side handling and which name and customer fields are read;
     * handleBasketTypeChange and isDataValid overwrite it from the combo.
     */
    private int basketType = 1; // tradeable
    /**
     * Filled by validateBasketNamePrefix from the trade or index name field; checkNewBasketName
     * turns it into the name used when only one basket is created.
     */
    private String basketNamePrefix = "";
    /**
     * Starts as a comma and is replaced by the delimiter combo, the file browser listener, a
     * loaded profile or a dropped file's attributes; loadData passes it to the parser.
     */
    private String delimeter = ",";
    private String excludeText = "";
    private boolean excludeThisText;
    /**
     * True when exclusion text is present; the parser gets it as the switch that enables skipping
     * lines containing excludeText.
     */
    private boolean commenting;
    private boolean isFixedWidth;
    /**
     * Null until a file browse, drop or fixed-width profile supplies widths;
     * FileAttributesPanel.setColumnWidths ignores a null array.
     */
    private int[] columnWidths;
    /**
     * Mirrors the auto-hold check box and is copied onto every BasketSymbolStatusData that
     * getBasketSymbols builds or createSingleBasketData merges.
     */
    private boolean actionHold = false;
    /**
     * View column under the most recent mouse release on the symbol table; the sort menu items and
     * deleteRows re-sort on it.
     */
    private int viewColumn;
    private boolean sortDirection = true;
    private TableCellEditor defaultCellEditor;
    /**
     * The columns currently carrying the special symbol and side editors, kept so their editor can
     * be put back to defaultCellEditor when the Symbol or Side header moves to another column.
     */
    private TableColumn prevSymbolColumn, prevSideColumn;
    /**
     * Result of isDataValid inside showDialog. scrapeGUIForValues and createSingleBasketData read
     * it, so processInput is only meaningful after showDialog has returned OK with valid data.
     */
    private SymbolBean symbolBean;
    /**
     * Shared by the load and reload buttons; it reads the trimmed file name field and hands it to
     * the one-argument loadData, which rejects an empty name.
     */
    private final BasicAction loadDataAction = new BasicAction("newbasketpanel.action.load_basket") {
        public void actionPerformed(ActionEvent e) {
            loadData(fileNameField.getText().trim());
        }
    };
    // Listener for file open
    private final ActionListener OPEN_DATA_FILE_LISTENER = new ActionListener() {
        // Runs when the browser reports "Success" with the chosen File as the event source. It
        // only copies the file's import attributes into fields; parsing happens later through
        // loadDataAction.
        public void actionPerformed(ActionEvent evt) {
            try {
                if ("Success".equals(evt.getActionCommand())) {
                    selectedImportFile = (File) evt.getSource();
                    String datafilePath = selectedImportFile.getCanonicalPath();
                    // The canonical path is remembered so the next browse opens in the same place.
                    PreferenceRegistry.setBasketsFileChooserPath(new File(datafilePath));
                    String fileName = selectedImportFile.getName();
                    // The origin is everything before the last dot, so "basket.v2.csv" gives
                    // "basket.v2". A name without a dot is used whole.
                    int dotIndex = fileName.lastIndexOf(".");
                    origin = (dotIndex >= 0) ? fileName.substring(0, dotIndex) : fileName;
                    // setOrigin switches the basket type to the accessory's target before writing
                    // the origin, so the name lands in the name field of the new type.
                    setOrigin(origin, attributePanel.getTarget());
                    delimeter = attributePanel.getDelimeter();
                    excludeText = attributePanel.getExcludeString();
                    commenting = !excludeText.equals("");
                    isFixedWidth = attributePanel.isFixedWidth();
                    columnWidths = attributePanel.getColumnWidths();
                }
            } catch (IOException e) {
                // do nothing
            }
        }
    };

    // Listener for profile open
    private final ActionListener OPEN_PROFILE_LISTENER = new ActionListener() {
        // Only the directory is remembered; the profile itself is read when the open-profile
        // button fires loadProfile.
        public void actionPerformed(ActionEvent evt) {
            if ("Success".equals(evt.getActionCommand())) {
                PreferenceRegistry.setProfilesFileChooserPath((File) evt.getSource());
            }
        }
    };

    /**
     * One listener serves both the separator list and the symbol table and dispatches on the event
     * source.
     */
    private final MouseListener MOUSE_LISTENER = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            Object source = e.getSource();
            if (source == separatorList) {
                checkSelectedSeparator(e);
            }
        }

        // The table popup is handled on release, where showPopupMenu checks isPopupTrigger.
        public void mouseReleased(MouseEvent e) {
            Object source = e.getSource();
            if (source == symbolTable) {
                showPopupMenu(e);
            }
        }
    };

    /**
     * Reset to CANCEL_OPTION before each show; only the OK button stores OK_OPTION, so closing the
     * window by other means reports cancel.
     */
    private int dialogResults = JOptionPane.CANCEL_OPTION;
    /**
     * The component that called or owns the dialog
     */
    private Component parentFrame;
    // A map of BasketSymbolStatusData methods allowed
    // to separate data into sub-lists
    private Map<String, String> bssDataMethodMap = new HashMap<String, String>();

    /**
     * Components must exist before they are laid out and before listeners are attached, hence this
     * order; the getter map does not depend on the others.
     */
    public BasketImportPanel() {
        super();
        configureBSSDataMethodMap();
        createComponents();
        layoutComponents();
        initListeners();
    }

    private void configureBSSDataMethodMap() {
        bssDataMethodMap.put("Symbol", "getSymbol");
        bssDataMethodMap.put("StrikePrice", "getStrikePrice");
        bssDataMethodMap.put("Country", "getCountry");
        bssDataMethodMap.put("Currency", "getCurrency");
        bssDataMethodMap.put("Sector", "getSector");
        bssDataMethodMap.put("Industry", "getIndustry");
        bssDataMethodMap.put("UDF1", "getUserDefinedField1");
        bssDataMethodMap.put("UDF2", "getUserDefinedField2");
    }

    /**
     * Returns OK_OPTION only when the user pressed OK and the data passed validation;
     * CANCEL_OPTION when the dialog was cancelled or the Security Master check stopped validation.
     * Validation errors are thrown so the caller can report them. The saved default profile is
     * applied before the dialog is built so the restored values show.
     */
    public int showDialog(Component parent) throws Exception {
        this.parentFrame = parent;
        restoreDefaultProfile();
        // When the parent is neither a Frame nor inside one, this yields null and the dialog has
        // no owner frame.
        Frame frame = (parentFrame instanceof Frame) ? (Frame) parentFrame
                : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parentFrame);
        dialog = new AldavioJDialog(frame, resourceBundleUtility.getTitle("main_dialog"), true);
        dialog.setContentPane(contentPanel);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.pack();
        dialog.setSize(DIALOG_WIDTH, DIALOG_HEIGHT);
        dialog.setResizable(false);

        MultiMonitorUtilities.centerComponent(dialog);
        dialogResults = JOptionPane.CANCEL_OPTION;
        // The dialog is modal, so this call returns only after dismissDialog or a window close has
        // disposed it.
        dialog.setVisible(true);
        if (dialogResults != JOptionPane.OK_OPTION) {
            return dialogResults;
        }
        try {
            // isDataValid throws on bad data and returns null when the Security Master step was
            // halted, which is reported as a cancel.
            symbolBean = isDataValid();
            if (symbolBean == null) {
                return JOptionPane.CANCEL_OPTION;
            }
            // isDataValid has just set basketType from the combo; type 1 uses the tradeable
            // customer, account and strategy fields and every other code uses the index set.
            CustAccStratFields custAcctStrat = (basketType == 1) ? tradeCustAcctStrat : indexCustAcctStrat;
            trace("showDialog", "Saving Customer, Account, Strategy field to database...");
            custAcctStrat.saveToDatabase(); // Ensure customer and account values are saved to the database
            // The chosen customer, account and strategy become the template basket's values in
            // scrapeGUIForValues.
            symbolBean.storeFields(custAcctStrat.getSelectedCustomer(), custAcctStrat.getSelectedAccount(),
                    custAcctStrat.getSelectedStrategy());
        } catch (Exception e) {
            throw e;
        }
        return dialogResults;
    }

    public boolean isActionHeld() {
        return actionHold;
    }

    /**
     * Calls the methods to create and populate a basket data bean (or more)
     * from the data entered into the dialog.
     *
     * @return The list of BasketData instances. If only one has been created,
     *         then the list will contain that one basket.
     * @throws Throwable If the system is unable to retrieve values from the dialog.
     */
    public List<BasketData> processInput() throws Throwable {
        trace("processInput", "Retrieving data for basket(s)...");
        List<BasketData> basketDataList = null;
        try {
            BasketData templateBasket = scrapeGUIForValues();
            basketDataList = createBasketDataBeans(templateBasket);
            return basketDataList;
        } catch (Throwable t) {
            Log.error(CLASS_NAME, "processInput", t);
            throw t;
        }
    }

    /**
     * Creates the new basket(s) based on the values entered as follows:
     * <ol>
     * <li>If no separators have been selected, then one basket will be created.
     * The basket name will be the value typed in the
     * Basket Name (or Origin) field.</li>
     * <li>If one separator has been selected (eg. Side),
     * one basket will be created for each value found (eg. one for Buy and one for Sell).</li>
     * <li>If multiple separators have been selected, then one basket will be created
     * for each combination.</li>
     * </ol>
     * When more than one basket is created, the names are made of the Basket Name,
     * an index number and, while importing, the date and time.
     *
     * @param templateBasket The template for the basket. This will be used as the
     *                       base for the new basket, while adjusting basket name, side, symbols.
     * @return The list of new BasketData instances
     * @throws Exception If values required cannot be retrieved or
     *                   prepared for instantiation of a new baskets.
     */
    private List<BasketData> createBasketDataBeans(BasketData templateBasket) throws Exception {
        List<BasketData> basketList = new ArrayList<BasketData>();

        trace("createBaskets", "Creating basket(s) has begun...");
        // Filled by splitSymbolData with the side UDF of the last row placed under each group key;
        // used below to give each split basket its side.
        HashMap sidesMap = new HashMap();
        // Identify the selected 'Group by' options noting the absence
        // of the columns defined so
        ArrayList groupByList = (basketType == 1) ? basketSeparatorModel.getSelectedNames() :
                indexSeparatorModel.getSelectedNames();
        List declaredColumns = Arrays.asList(tModel.getColumnNames());
        ArrayList<String> errorList = new ArrayList<String>();
        // Every ticked separator must also be a column name in the table; missing ones are
        // gathered so that one error can list them all.
        for (int i = 0; i < groupByList.size(); i++) {
            String column = groupByList.get(i).toString();
            if (!declaredColumns.contains(column)) {
                errorList.add(column);
            }
        }
        // Report error if found
        if (errorList.size() > 0) {
            // The ticks are cleared before throwing, so the next OK starts with no separators for
            // this type.
            if (basketType == 1) {
                basketSeparatorModel.clearSelection();
            } else {
                indexSeparatorModel.clearSelection();
            }
            trace("createBaskets", "separation failed");
            throw new Exception(ErrorMessages.getMessage("separation_failed", errorList.toArray()));
        }
        // The side combo shows a label; Fields.getValue turns it into the stored side code used
        // for baskets without a per-row side.
        String side = Fields.getValue(Fields.SIDE, sidesCombo.getSelectedItem().toString());
        trace("storeBasketDataBeans", "Selected side: [" + Fields.getDisplay(Fields.SIDE, side) + "]");

        String basketName = null, theSide = null;
        BasketDataHolder holder = null;
        int changeCount = 0;
        // Create baskets
        if (groupByList.size() == 0) { // Create one basket
            // The single basket's name is checked against the trade store and an exception is
            // thrown if that ID is already taken.
            basketName = checkNewBasketName(templateBasket.getBasketID());
            // Index baskets carry no side, so null is passed for them.
            theSide = (basketType == 1) ? side : null;

            holder = createSingleBasketData(basketName, templateBasket,
                    templateBasket.getAccount(), null, basketType, theSide);
            changeCount = holder.getChangeCount();
            basketList.add(holder.getBasketData());
        } else { // One or more basket will be created
            if (basketType == 2 && groupByList.contains(SIDE)) {
                // Index baskets cannot be split by side, so a Side separator is dropped from the
                // list with a notice instead of failing.
                progressComboBox.addMessage(resourceBundleUtility.
                        getMessage("side_ignored_long"), ProgressComboBox.MessageType.NOTICE);
                groupByList.remove(SIDE);
            }
            HashMap<String, List<BasketSymbolStatusData>> symbolsMap =
                    new HashMap<String, List<BasketSymbolStatusData>>();
            // All rows start under one seed key. Each split builds the key as field name, then old
            // key, then value, so splitting by a field "Sector" whose row value is "Tech" turns
            // "Original" into "SectorOriginalTech"; further splits keep prefixing in the same way.
            symbolsMap.put("Original", new ArrayList<BasketSymbolStatusData>(
                    Arrays.asList(templateBasket.getBSSDataArray())));
            // Separate the data until all separation lists are complete
            ListIterator li = groupByList.listIterator();
            while (li.hasNext()) {
                String field = li.next().toString();
                symbolsMap = splitSymbolData(symbolsMap, field, sidesMap);
            }
            // HashMap keys come back in no defined order, so the index numbers given to the
            // baskets do not follow the order of the file.
            Set keys = symbolsMap.keySet();
            Iterator keyIterator = keys.iterator();
            int index = 1;
            while (keyIterator.hasNext()) {
                String key = keyIterator.next().toString();
                ArrayList list = (ArrayList) symbolsMap.get(key);
                // When every row ended up in a single group the name is used as entered, with no
                // index or timestamp added.
                boolean addSuffix = (symbolsMap.size() > 1); // If one group, no separation -no suffix
                basketName = createBasketName(templateBasket.getBasketID(), index, addSuffix);
                Object sideValue = sidesMap.get(key);
                // A group's own side from the file wins; without one, tradeable baskets fall back
                // to the combo side and other types get null.
                theSide = (sideValue == null) ? ((basketType == 1) ? side : null)
                        : Fields.getValue(Fields.SIDE, sideValue.toString());
                BasketSymbolStatusData[] symbols =
                        (BasketSymbolStatusData[]) (list.toArray(new BasketSymbolStatusData[0]));
                // Account may have been altered in the BasketSymbolStatusData objects,
                // so use account from one of them
                String account = symbols[0].getUdf(ACCOUNT_UDF_KEY);
                // Set account to the original if the account UDF is blank
                if (account == null || account.equals("")) {
                    account = templateBasket.getAccount();
                }
                // Create the basket
                holder = createSingleBasketData(basketName, templateBasket, account, symbols, basketType, theSide);
                // Price-change counts from every basket are summed so that one warning covers them
                // all.
                changeCount += holder.getChangeCount();
                basketList.add(holder.getBasketData());
                index++;
            }
        }
        // Clear the side UDFs.
        // They're stored temporarily in the BasketSymbolStatusData's UDF Map.
        // We do not want this to be stored to the BasketSymbolStatus table in the database.
        for (BasketData basketData : basketList) {
            // Blanking, rather than removing, the side UDF is what keeps it out of what gets
            // stored for each symbol.
            for (BasketSymbolStatusData bssData : basketData.getBSSDataArray()) {
                bssData.setUdf(SIDE_UDF_KEY, "");
            }
        }
        // Show warning if price has been changed due to duplicate symbols.
        if (changeCount > 0) {
            String msg, title;
            msg = resourceBundleUtility.getMessage("price_changed");
            title = resourceBundleUtility.getTitle("price_changed");
            showWarning(msg, title);
        }
        return basketList;
    }

    /**
     * Separates the symbol lists into sub lists by the values
     * of the given separator field.
     *
     * @param oldMap   The map of Symbol lists that needs to be further separated
     * @param field    The field name in the current (group by) list
     * @param sidesMap The map of sides for each new sub-list key
     * @return The new set of sub-basket data. The sides map
     *         has already been populated (or appended)
     * @throws Exception If unable to retrieve a value from the
     *                   BasketSymbolStatusData instance.
     */
    private HashMap<String, List<BasketSymbolStatusData>> splitSymbolData(HashMap oldMap, String field,
                                                                          HashMap<String, String> sidesMap) throws Exception {
        Set oldKeys = oldMap.keySet();
        Iterator okIterator = oldKeys.iterator();
        HashMap<String, List<BasketSymbolStatusData>> newMap =
                new HashMap<String, List<BasketSymbolStatusData>>();
        String key = null;
        while (okIterator.hasNext()) {
            String oldKey = okIterator.next().toString();
            ArrayList symbols = (ArrayList) oldMap.get(oldKey);
            for (int i = 0; i < symbols.size(); i++) {
                BasketSymbolStatusData bssData = (BasketSymbolStatusData) symbols.get(i);
                String value = getFieldValue(bssData, field);
                if (value != null) {
                    // The old key is kept inside the new one, so groups from an earlier split are
                    // divided further rather than merged back together.
                    key = field + oldKey + value;
                    ArrayList<BasketSymbolStatusData> symbolList =
                            (ArrayList<BasketSymbolStatusData>) newMap.get(key);
                    // The first row with a new key creates its list; later rows with the same key
                    // join it.
                    if (symbolList == null) {
                        symbolList = new ArrayList<BasketSymbolStatusData>();
                        newMap.put(key, symbolList);
                    }
                    symbolList.add(bssData);
                    // Overwritten for each row added under the key, so the last row's side is the
                    // one kept for that group.
                    sidesMap.put(key, bssData.getUdf(SIDE_UDF_KEY));
                }
            }
        }
        return newMap;
    }

    /**
     * Retrieves a particular value from the BasketSymbolStatusData instance.
     * This return value is used as a key in separating the data in the
     * symbol list.
     *
     * @param bssData The related BasketSymbolStatusData instance
     * @param field   The column/field name
     * @return The field value or null if un-acceptable field is requested.
     * @throws Exception If unable to retrieve a value from the
     *                   BasketSymbolStatusData instance.
     */
    private String getFieldValue(BasketSymbolStatusData bssData, String field) throws Exception {
        String methodName = null;
        String value = null;
        try {
            if (bssDataMethodMap.containsKey(field)) {
                methodName = bssDataMethodMap.get(field);
                // Looks up a public no-argument getter on BasketSymbolStatusData; the result's
                // toString becomes the group value, so for example a strike price of 10.5 groups
                // under "10.5".
                Method m = BasketSymbolStatusData.class.getMethod(methodName);
                value = m.invoke(bssData).toString();
            } else if (field.equals(SIDE)) {
                value = bssData.getUdf(SIDE_UDF_KEY);
            } else if (field.equals(ACCT)) {
                value = bssData.getUdf(ACCOUNT_UDF_KEY);
            }
            return value;
        } catch (NoSuchMethodException nsme) {
            Log.error(CLASS_NAME, "The method [" + methodName +
                    "] does not exist in BasketSymbolStatusData", nsme);
            throw nsme;
        } catch (InvocationTargetException ite) {
            Log.error(CLASS_NAME, "Error invoking [" + methodName + "] on given instance.", ite);
            throw ite;
        } catch (IllegalAccessException iae) {
            Log.error(CLASS_NAME, "Security violation on accessing [" + methodName + "]", iae);
            throw iae;
        }
    }

    /**
     * Creates a basket data. If the list of {@link BasketSymbolStatusData}
     * instances passed as a parameter is not <code>null</code>,
     * then the new basket will use only the data found
     * in the submitted list.
     * Otherwise, the template baskets symbols will be used for the
     * new basket. Duplicate symbols are merged into one entry.
     *
     * @param basketID      The basket ID
     * @param template      The template basket from which to create the new basket
     * @param basketAccount The account found for the basket symbols in the file
     * @param bssSymbols    The list of symbols to use for the basket (may be null)
     * @param type          The basket type
     * @param side          The side (null if type is Index)
     * @return The newly created basket
     */
    private BasketDataHolder createSingleBasketData(String basketID, BasketData template, String basketAccount,
                                                    BasketSymbolStatusData[] bssSymbols, int type, String side) {
        ArrayList<String> changeList = new ArrayList<String>(); // check for number of price update on duplicate symbols
        HashMap<String, BasketSymbolStatusData> map = new HashMap<String, BasketSymbolStatusData>();
        BasketSymbolStatusData[] symbols = (bssSymbols == null) ? template.getBSSDataArray() : bssSymbols;

        // Go through the symbols to merge duplicates
        for (BasketSymbolStatusData bssData : symbols) {
            String symbol = bssData.getSymbol();
            // Read for every row; when symbols are case-insensitive the map key is upper-cased so
            // "ibm" and "IBM" collide.
            boolean isCaseSensitive = PropertyFile.getInstance().isCaseSensitive();
            String mapKey = isCaseSensitive ? symbol : symbol.toUpperCase();
            if (map.containsKey(mapKey)) {
                BasketSymbolStatusData oldSymbolData = map.get(mapKey);
                double oldPrice = oldSymbolData.getStrikePrice();
                // Add the shares to the pre-existent shares of the symbol
                double totalShares = oldSymbolData.getShares() + bssData.getShares();
                // Create a new BasketSymbolStatusData instance for which the
                // shares have been added together
                BasketSymbolStatusData newSymbolData = new BasketSymbolStatusData(totalShares,
                        oldSymbolData.getSymbol());
                // The merged entry is a new instance built from the summed shares and the first
                // entry's symbol. The side and account UDFs and the descriptive fields are copied
                // onto it.
                newSymbolData.setUdf(SIDE_UDF_KEY, oldSymbolData.getUdf(SIDE_UDF_KEY));
                newSymbolData.setUdf(ACCOUNT_UDF_KEY, oldSymbolData.getUdf(ACCOUNT_UDF_KEY));
                newSymbolData.setCountry(oldSymbolData.getCountry());
                newSymbolData.setCurrency(oldSymbolData.getCurrency());
                newSymbolData.setSector(oldSymbolData.getSector());
                newSymbolData.setIndustry(oldSymbolData.getIndustry());
                newSymbolData.setActionHeld(actionHold);
                // If the duplicates have different strike prices, keep the latest one
                newSymbolData.setStrikePrice(bssData.getStrikePrice());
                // Each duplicate row whose strike price differs from the one already held adds its
                // symbol to changeList, so a symbol can appear more than once.
                if (oldPrice != bssData.getStrikePrice()) {
                    changeList.add(symbol);
                }
                map.put(mapKey, newSymbolData);
            } else {
                map.put(mapKey, bssData);
            }
        }
        // Now create the array from the data populated in the map
        // (which removes the duplicate symbol entries.)
        symbols = map.values().toArray(new BasketSymbolStatusData[0]);
        BasketData basketData = new BasketData(basketID,
                template.getCustomer(), basketAccount, template.getStrategy(), type, side, symbols);
        // Divisor and deltas live on the SymbolBean, not the template, and apply only to index
        // baskets.
        if (type == 2) {
            basketData.setDivisor(symbolBean.getDivisor());
            basketData.setDeltas(symbolBean.getDeltas());
        }
        // Everything else is copied from the template so that every split basket shares the same
        // properties and differs only in ID, account, side and symbols.
        basketData.setTaxID(template.getTaxID());
        basketData.setDecimals(template.getDecimals());
        basketData.setCommission(template.getCommission());
        basketData.setUnsolicited(template.isUnsolicited());
        basketData.setAgency(template.isAgency());
        basketData.setIndexSymbol(template.getIndexSymbol());
        basketData.setCommodSymbol(template.getCommodSymbol());
        basketData.setRelIndexSymbol(template.getRelIndexSymbol());
        basketData.setClientShortName(template.getClientShortName());
        basketData.setClientDescription(template.getClientDescription());
        basketData.setSettleDays(template.getSettleDays());
        basketData.setBrassShortName(template.getBrassShortName());
        basketData.setAccountShortName(template.getAccountShortName());
        basketData.setAccountDescription(template.getAccountDescription());
        basketData.setClearingAccount(template.getClearingAccount());
        basketData.setOasysShortName(template.getOasysShortName());
        basketData.setAlertID(template.getAlertID());
        basketData.setAlertAccessCode(template.getAlertAccessCode());
        basketData.setListedCommValue(template.getListedCommValue());
        basketData.setAgencyCommValue(template.getAgencyCommValue());
        basketData.setMMCommValue(template.getMMCommValue());
        basketData.setCommType(template.getCommType());
        basketData.setAlertBasedOn(template.getAlertBasedOn());
        basketData.setCashLimitAlert(template.getCashLimitAlert());
        basketData.setCashLimitValue(template.getCashLimitValue());
        basketData.setBillingType(template.getBillingType());
        basketData.setOasys(template.getOasys());
        basketData.setGlobalOasys(template.getGlobalOasys());
        basketData.setSecFees(template.getSecFees());
        basketData.setListedCommType(template.getListedCommType());
        basketData.setListedCommType2(template.getListedCommType2());
        basketData.setAgencyCommType(template.getAgencyCommType());
        basketData.setAgencyCommType2(template.getAgencyCommType2());
        basketData.setMMCommType(template.getMMCommType());
        basketData.setMMCommType2(template.getMMCommType2());
        basketData.setWeighting(template.getWeighting());
        basketData.setWeightingPrice(template.getWeightingPrice());
        basketData.setEquityMarketAction(template.getEquityMarketAction());
        basketData.setProgTradCode(template.getProgTradCode());
        // Logged per basket; the caller adds these counts up to decide whether to show the
        // warning.
        int changeCount = changeList.size();
        if (changeCount > 0) {
            Log.info(CLASS_NAME, "createSingleBasketData", "The price has be altered on the following symbols in basket " +
                    basketData.getBasketID() + ": " + changeList);
        }
        return new BasketDataHolder(basketData, changeCount);
    }

    /**
     * Checks to see that the basket name entered does not yield a
     * duplicate.
     *
     * @param prefix The prefix used to create the basket name
     * @return The basket name created.
     * @throws Exception If duplicate basket name returned.
     *                   ie. a basket by that name already exists in the database.
     */
    private String checkNewBasketName(String prefix) throws Exception {
        String basketName = createBasketName(basketNamePrefix, 0, false);
        ZConnection zconn = ZConnection.getInstance();
        if (!zconn.getTradeStore().isValidBasketID(basketName)) {
            throw new Exception(resourceBundleUtility.getMessage("basket_exists",
                    new Object[]{basketName}));
        }
        return basketName;
    }

    /**
     * Order matters here: the table model and table must exist before resetColumnNames,
     * defaultCellEditor is captured from column 0 before the symbol and side columns get their own
     * editors, and the combos are created before populateDetailsTable embeds them.
     */
    private void createComponents() {
        // Labels
        numNamesLabel = new JLabel("0");
        numSharesLabel = new JLabel("0");
        // Models
        basketSeparatorModel = new SelectorListModel(TRADEABLE_GROUPS);
        // The tradeable separator list starts with Side ticked; the index list has no Side entry.
        basketSeparatorModel.selectSide(true);
        indexSeparatorModel = new SelectorListModel(INDEX_GROUPS);
        // Combos
        delimsCombo = new FieldsComboBox(DELIMETERS);
        // Keeps delimeter in step with the reload panel's combo, so the reload button parses with
        // whatever is shown there.
        delimsCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                delimeter = delimsCombo.getSelectedValue();
            }
        });

        fileReloadButton = ButtonUtil.createSmallButton();
        fileReloadButton.setAction(loadDataAction);
        fileReloadButton.setName("Reload File");
        // Others
        tradeIDField = new JTextField();
        tradeIDField.setName("Trade ID Field");
        indexIDField = new JTextField();
        indexIDField.setName("Index ID Field");
        // Import attributes accessory panel
        attributePanel = new FileAttributesPanel(true);
        attributePanel.setTarget(basketType);
        attributePanel.setDelimeter(delimeter);
        attributePanel.setExcludeString(excludeText);
        attributePanel.setColumnWidths(columnWidths);
        attributePanel.setFixedWidth(isFixedWidth);

        JPanel accessory = new JPanel(new BorderLayout());
        accessory.setPreferredSize(new Dimension(205, 250));
        accessory.add(attributePanel, BorderLayout.CENTER);
        // Check boxes
        autoHoldBox = settings.createCheckBox("auto_hold", false);
        // The flag is copied onto symbol data only when rows are built or merged, so it takes
        // effect for the next OK, not for anything built earlier.
        autoHoldBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionHold = autoHoldBox.isSelected();
            }
        });
        // Dialogs
        importFileAction = new FileBrowseAction(parentFrame,
                new File(PreferenceRegistry.getBasketsFileChooserPath()),
                SYMBOL_FILTERS, resourceBundleUtility.getTitle("load_basket_dialog"));
        importFileAction.setAccessory(accessory);
        importFileAction.setExternalAction(OPEN_DATA_FILE_LISTENER);
        // Buttons
        fileLoadButton = settings.createSmallButton("load_basket");
        fileLoadButton.setName("File Load");
        fileLoadButton.setAction(loadDataAction);
        profileBrowseAction = new FileBrowseAction(parentFrame,
                new File(PreferenceRegistry.getProfilesFileChooserPath()),
                PROFILE_FILTERS, resourceBundleUtility.getTitle("load_profile_dialog"));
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
        // TextFields
        fileNameField = new JTextField(25);
        fileNameField.setName("Import File Name");
        // Pressing Enter in the file name field clicks the reload button, which runs
        // loadDataAction.
        fileNameField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileReloadButton.doClick();
            }
        });
        profileNameField = new JTextField(25);
        profileNameField.setName("Profile Name");
        // Pressing Enter in the profile field clicks the open-profile button and so loads that
        // profile.
        profileNameField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                profileFileOpenButton.doClick();
            }
        });
        divisorField = new JTextField();
        divisorField.setName("Divisor");
        deltasField = new JTextField();
        deltasField.setName("Deltas");
        // Popup menu
        popupMenu = createPopupMenu();
        // Lists
        separatorList = new JList(basketSeparatorModel);
        separatorList.setName("Separators");
        separatorList.setCellRenderer(new CheckListCellRenderer());
        // Single selection lets checkSelectedSeparator toggle the one selected item when its check
        // box area is clicked.
        separatorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        separatorList.addMouseListener(MOUSE_LISTENER);
        // Combo Boxes
        basketTypeCombo = new FieldsComboBox(DEFAULT_BASKET_TYPES);
        basketTypeCombo.setName("Basket Type");
        // Its selected value seeds the side of new rows in addRow and the side of baskets without
        // a per-row side.
        sidesCombo = new FieldsComboBox(Fields.SIDE);
        sidesCombo.setName("Side");
        sidesCombo.setEnabled(true);
        // Customer, account and strategy fields
        tradeCustAcctStrat = new CustAccStratFields();
        tradeCustAcctStrat.resetFields();

        indexCustAcctStrat = new CustAccStratFields();
        // Distinct names keep the index customer, account and strategy fields apart from the
        // tradeable ones when component state is saved and restored.
        indexCustAcctStrat.getCustomerComboBox().setName("IndexCustomer");
        indexCustAcctStrat.getAccountComboBox().setName("IndexAccount");
        indexCustAcctStrat.getStrategyField().setName("IndexStrategy");
        indexCustAcctStrat.resetFields();

        commissionTypeCombo = new FieldsComboBox(Fields.COMMTYPE);
        commissionTypeCombo.setBorder(BorderFactory.createEmptyBorder());
        commissionTypeCombo.setSelectedIndex(0);
        commissionTypeCombo.setName("Commission Type");
        billingTypeCombo = new JComboBox(Fields.BILLINGTYPE);
        billingTypeCombo.setBorder(BorderFactory.createEmptyBorder());
        billingTypeCombo.setSelectedIndex(0);
        billingTypeCombo.setName("Billing Type");
        progTradCodeCombo = new FieldsComboBox(Fields.PROGRAMTRADINGCODE);
        progTradCodeCombo.setBorder(BorderFactory.createEmptyBorder());
        progTradCodeCombo.setSelectedIndex(0);
        progTradCodeCombo.setName("Prog Trade Code");
        equityMktActionCombo = new JComboBox(Fields.EQUITYMARKETACTION);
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
        // Create table for editing symbol lists and set up order of table columns
        // The default table model. It may be cleared and set to other data later.
        tModel = new ParsedFileTableModel();
        sortedModel = new TableSorter(tModel);
        symbolTable = new ExcelTable(sortedModel);
        // Makes a cell edit commit when focus leaves the table, so pressing OK does not lose a
        // value still being typed.
        symbolTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        symbolTable.setName("Symbol Table");
        symbolTable.setPreferredScrollableViewportSize(new Dimension(getWidth(), 100));
        // Columns keep their own widths and the table scrolls sideways instead of squeezing many
        // imported columns into the viewport.
        symbolTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        symbolTable.addMouseListener(MOUSE_LISTENER);
        TableCellEditor editor = symbolTable.getDefaultEditor(Object.class);
        // Name and share counts are refreshed after every committed cell edit through this
        // listener; cancelled edits change nothing.
        editor.addCellEditorListener(new CellEditorListener() {
            public void editingCanceled(ChangeEvent e) {
                // empty for now
            }

            public void editingStopped(ChangeEvent e) {
                computeNumNames();
                computeNumShares();
            }
        });
        symbolTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Preset headers go on before the default editor is captured and before the symbol and
        // side columns get their own editors.
        resetColumnNames(true);
        defaultCellEditor = symbolTable.getColumnModel().getColumn(0).getCellEditor();
        configureSymbolColumn();
        configureSideColumn();
        configureTableForImport();
        // Details/Properties table
        MultiTypeTableModel detailsPropertiesModel = new MultiTypeTableModel(PROPERTY_COLUMNS);
        detailsPropertiesTable = new MultiTypeTable(detailsPropertiesModel);
        detailsPropertiesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        detailsPropertiesTable.getTableHeader().setReorderingAllowed(false);
        detailsPropertiesTable.setName("Basket Properties");
        populateDetailsTable();
    }

    /**
     * Row labels must match the keys used in scrapeGUIForValues. Decimals starts at 5 and settle
     * days at 3; both are later parsed with Integer.parseInt, so non-numeric text there makes
     * processInput fail.
     */
    private void populateDetailsTable() {
        detailsPropertiesTable.addObject(TAX_ID, "");
        detailsPropertiesTable.addObject(DECIMALS, new Integer(5));
        detailsPropertiesTable.addObject(COMMISSION, "");
        detailsPropertiesTable.addObject(COMM_TYPE, commissionTypeCombo);
        detailsPropertiesTable.addObject(BILLING_TYPE, billingTypeCombo);
        detailsPropertiesTable.addObject(AGENCY, Boolean.TRUE);
        detailsPropertiesTable.addObject(UNSOLICITED, Boolean.TRUE);
        detailsPropertiesTable.addObject(resourceBundleUtility.getName("field.prog_trad_code"), progTradCodeCombo);
        detailsPropertiesTable.addObject(resourceBundleUtility.getName("field.equity_mkt_action"), equityMktActionCombo);
        detailsPropertiesTable.addObject(CASH_LIMIT_ALERT, "");
        detailsPropertiesTable.addObject(resourceBundleUtility.getName("field.alert_based"), cashLimitTypeCombo);
        detailsPropertiesTable.addObject(resourceBundleUtility.getName("field.weighting"), weightingCombo);
        detailsPropertiesTable.addObject(resourceBundleUtility.getName("field.weight_price"), weightingPriceCombo);
        detailsPropertiesTable.addObject(INDEX_SYMBOL, "");
        detailsPropertiesTable.addObject(COMMOD_SYMBOL, "");
        detailsPropertiesTable.addObject(REL_INDEX, "");
        detailsPropertiesTable.addObject(CLIENT_SNAME, "");
        detailsPropertiesTable.addObject(CLIENT_DESC, "");
        detailsPropertiesTable.addObject(SETTLE_DAYS, new Integer(3));
        detailsPropertiesTable.addObject(BRASS_SNAME, "");
        detailsPropertiesTable.addObject(ACCT_SNAME, "");
        detailsPropertiesTable.addObject(ACCT_DESC, "");
        detailsPropertiesTable.addObject(CLEARING_ACCT, "");
        detailsPropertiesTable.addObject(resourceBundleUtility.getName("field.oasys"), oasysCombo);
        detailsPropertiesTable.addObject(resourceBundleUtility.getName("field.global_oasys"), globalOasysCombo);
        detailsPropertiesTable.addObject(OASYS_SNAME, "");
        detailsPropertiesTable.addObject(ALERT_ID, "");
        detailsPropertiesTable.addObject(ALERT_CODE, "");
        detailsPropertiesTable.addObject(resourceBundleUtility.getName("field.sec_fees"), secFeesCombo);
        detailsPropertiesTable.addObject(LISTED_COMM_VALUE, "");
        detailsPropertiesTable.addObject(resourceBundleUtility.getName("field.listed_comm_type"), listedCommTypeCombo);
        detailsPropertiesTable.addObject(resourceBundleUtility.getName("field.listed_comm_type2"), listedCommType2Combo);
        detailsPropertiesTable.addObject(AGENCY_COMM_VALUE, "");
        detailsPropertiesTable.addObject(resourceBundleUtility.getName("field.agency_comm_type"), agencyCommTypeCombo);
        detailsPropertiesTable.addObject(resourceBundleUtility.getName("field.agency_comm_type2"), agencyCommType2Combo);
        detailsPropertiesTable.addObject(MM_COMM_VALUE, "");
        detailsPropertiesTable.addObject(resourceBundleUtility.getName("field.mm_comm_type"), mmCommTypeCombo);
        detailsPropertiesTable.addObject(resourceBundleUtility.getName("field.mm_comm_type2"), mmCommType2Combo);
    }

    /**
     * Both items call back into actionPerformed, which sorts on viewColumn, the column last
     * clicked.
     */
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

    /**
     * The chooser's own filters are removed first, so only the given ones are offered and the
     * first of them is selected.
     */
    private ImportFileChooser createFileChooser(String title, String filePath,
                                                boolean addAccessory, FileFilter[] filters) {
        ImportFileChooser chooser = new ImportFileChooser(title,
                new File(filePath), addAccessory);
        FileFilter[] currFilters = chooser.getChoosableFileFilters();
        for (int i = 0; i < currFilters.length; i++) {
            chooser.removeChoosableFileFilter(currFilters[i]);
        }
        for (int i = 0; i < filters.length; i++) {
            chooser.addChoosableFileFilter(filters[i]);
        }
        chooser.setFileFilter(filters[0]);
        return chooser;
    }

    private void layoutComponents() {
        // Add to content panel
        contentPanel.add(layoutUpperPanel(), BorderLayout.NORTH);
        contentPanel.add(layoutCenterPanel(), BorderLayout.CENTER);
        contentPanel.add(layoutButtonsPanel(), BorderLayout.SOUTH);
    }

    /**
     * Card names "1" and "2" equal the basket type codes, so handleBasketTypeChange can pass the
     * selected code straight to controller.show; staging uses card "1".
     */
    private JPanel layoutUpperPanel() {
        JPanel leftRightPanel = new JPanel(new GridLayout(1, 2, 10, 0));
        leftRightPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        // Setup left-hand side of panel
        JPanel left = new JPanel(new BorderLayout(0, 2));
        LayoutUtilities.addTitledBorder(left, resourceBundleUtility.getTitle("basket_info"));
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        row.add(settings.createLabel("basket_type"));
        row.add(basketTypeCombo);
        basketTypeCombo.requestFocus();
        left.add(row, BorderLayout.NORTH);
        basketInfoPane = new JTabbedPane();
        JPanel content = new JPanel(new BorderLayout()); // wrap options in a border
        content.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        infoParent = new JPanel(controller = new CardLayout()); // for switching
        infoParent.add("1", createTradeableOptions());
        infoParent.add("2", createIndexOptions());
        content.add(infoParent, BorderLayout.CENTER);
        basketInfoPane.addTab(resourceBundleUtility.getName("tab.basic"), content);
        content = new JPanel(new BorderLayout()); // wrap options in a border
        content.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        // The details table sits in its own tab so the basic tab stays compact.
        JScrollPane sp = new JScrollPane(detailsPropertiesTable);
        LayoutUtilities.configureScrollPaneHeight(sp, detailsPropertiesTable, 1);
        content.add(sp, BorderLayout.CENTER);
        basketInfoPane.addTab(resourceBundleUtility.getName("tab.details"), content);
        left.add(basketInfoPane, BorderLayout.CENTER);
        left.add(autoHoldBox, BorderLayout.SOUTH);
        leftRightPanel.add(left);

        // setup right-hand side of panel
        JPanel right = new JPanel(new BorderLayout());
        right.add(createFilePanel(), BorderLayout.NORTH);
        // Kept in a field so toggleBasketFields can flip its cards between the separator list and
        // the "not allowed" message.
        right.add(importIntoParent = createImportIntoPanel(), BorderLayout.CENTER);
        leftRightPanel.add(right);
        return leftRightPanel;
    }

    /**
     * Twelve components fill the three-row, four-column compact grid; the two blank labels
     * complete the last row.
     */
    private JPanel createTradeableOptions() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 3));
        JPanel p = new JPanel();
        // Kept in a field so toggleBasketFields can switch its text between basket name and
        // origin.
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
        p.add(new JLabel(" ")); // blanks to make a rectangle
        p.add(new JLabel(" "));
        LayoutUtilities.makeCompactGrid(p, 3, 4, 6, 2, 6, 5);
        panel.add(p, BorderLayout.NORTH);
        return panel;
    }

    /**
     * Twelve components: name, customer, account, strategy, divisor and deltas, each a label and
     * field pair, in three rows of four.
     */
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

    /**
     * Eight components in two rows of four; the empty label pads the first row.
     */
    private JPanel createFilePanel() {
        JPanel filePanel = new JPanel(new BorderLayout());
        LayoutUtilities.addTitledBorder(filePanel, resourceBundleUtility.getTitle("import_file"));
        JPanel upperPanel = new JPanel();
        upperPanel.add(settings.createLabel("file_name"));
        upperPanel.add(FileBrowseButton.createBrowsePanel(fileNameField, importFileAction));
        upperPanel.add(fileLoadButton);
        upperPanel.add(new JLabel(""));
        upperPanel.add(settings.createLabel("profile_name"));
        upperPanel.add(FileBrowseButton.createBrowsePanel(profileNameField, profileBrowseAction));
        upperPanel.add(profileFileOpenButton);
        upperPanel.add(profileFileSaveButton);
        LayoutUtilities.makeCompactGrid(upperPanel, 2, 4, 6, 3, 3, 2);
        filePanel.add(upperPanel, BorderLayout.NORTH);
        return filePanel;
    }

    /**
     * Creates the separator panel, with a blank card shown when
     * separators are not allowed.
     *
     * @return The separator panel
     */
    private JPanel createImportIntoPanel() {
        JPanel parent = new JPanel(importIntoController = new CardLayout());
        LayoutUtilities.addTitledBorder(parent, resourceBundleUtility.getTitle("separator"));
        JPanel importPanel = new JPanel(new BorderLayout());
        JScrollPane sp = new JScrollPane(separatorList);
        LayoutUtilities.configureScrollPaneHeight(sp, separatorList, 4);
        importPanel.add(sp, BorderLayout.CENTER);
        parent.add("ImportInto", importPanel);
        JPanel p = new JPanel(new BorderLayout());
        p.add(new CenteredLabel(resourceBundleUtility.getMessage("separator_not_allowed")), BorderLayout.CENTER);
        parent.add("Blank", p);
        return parent;
    }

    private JPanel layoutCenterPanel() {
        JPanel centerPanel = new JPanel(new BorderLayout());
        LayoutUtilities.addTitledBorder(centerPanel, resourceBundleUtility.getTitle("symbols"));

        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 1));
        p.add(settings.createLabel("names_count"));
        p.add(numNamesLabel);
        p.add(Box.createHorizontalStrut(100));
        p.add(settings.createLabel("shares_count"));
        p.add(numSharesLabel);
        centerPanel.add(p, BorderLayout.NORTH);

        JScrollPane sp = new JScrollPane(symbolTable);
        // Drop targets on both the scroll pane and the table let a file be dropped on the empty
        // viewport as well as on rows; each gets its own FileDropper.
        new DropTarget(sp, new FileDropper());
        new DropTarget(symbolTable, new FileDropper());
        centerPanel.add(sp, BorderLayout.CENTER);

        // Options for importing Basket data
        JPanel bottom = new JPanel(new BorderLayout(0, 0));
        // "Blank" is added first, so it is the card shown until loadData switches to the delimiter
        // controls.
        delimsParent = new JPanel(delimsController = new CardLayout());
        delimsParent.add("Blank", new JPanel());
        delimsParent.add("Delims", createDelimsPanel());
        bottom.add(delimsParent, BorderLayout.WEST);
        p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Equal widths for the row buttons keep them aligned.
        LayoutUtilities.normalizeWidths(new JComponent[]{addRowButton, deleteRowButton,
                clearButton});
        p.add(addRowButton);
        p.add(deleteRowButton);
        p.add(clearButton);
        bottom.add(p, BorderLayout.EAST);
        centerPanel.add(bottom, BorderLayout.SOUTH);
        return centerPanel;
    }

    private JPanel createDelimsPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        panel.add(settings.createLabel("delimeters"));
        panel.add(delimsCombo);
        panel.add(fileReloadButton);
        return panel;
    }

    private JPanel layoutButtonsPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        // The profile panel is built around this panel as a Restorable, so it can ask for and
        // apply component state.
        profilePanel = ProfileManager.getInstance().createProfilePanel(this);
        panel.add(profilePanel, BorderLayout.WEST);
        JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 0));
        LayoutUtilities.normalizeWidths(new JComponent[]{okButton, cancelButton});
        p.add(okButton);
        p.add(cancelButton);
        panel.add(p, BorderLayout.EAST);
        return panel;
    }

    /**************************************************
     * EVENT HANDLING
     */
    /***************************************************/

    public void actionPerformed(ActionEvent e) {
        // The load button has no branch here because its loading comes from loadDataAction; the
        // profile buttons, row buttons, sort items, type combo and OK/Cancel all route through
        // this method.
        Object source = e.getSource();
        if (source == cancelButton) {
            dismissDialog(JOptionPane.CANCEL_OPTION);
        } else if (source == addRowButton) {
            addRow();// Add a new row to the table
        } else if (source == deleteRowButton) {
            deleteRows();  //Remove the selected rows in the table
        } else if (source == clearButton) {
            clearRows();  //Clear the table
        } else if (source == basketTypeCombo) {
            String selectedValue = ((FieldsComboBox) source).getSelectedValue();
            handleBasketTypeChange(selectedValue);
        } else if (source == profileFileOpenButton) {
            loadProfile();
        } else if (source == profileFileSaveButton) {
            handleProfileSave();
        } else if (source == miSortAscending) {
            // The sort direction is remembered so deleteRows can re-apply the same order later.
            sortDirection = true;
            sortedModel.sortBasedOnColumnIndex(symbolTable, viewColumn, sortDirection);
        } else if (source == miSortDescending) {
            sortDirection = false;
            sortedModel.sortBasedOnColumnIndex(symbolTable, viewColumn, sortDirection);
        } else if (source == okButton) {
            dismissDialog(JOptionPane.OK_OPTION);
        }
    }

    /**
     * The result is stored before dispose, because disposing ends the modal show and showDialog
     * reads dialogResults right after.
     */
    private void dismissDialog(int results) {
        dialogResults = results;
        if (dialog != null) {
            dialog.dispose();
        }
    }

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

    /**************************************************
     * EVENT HANDLING METHODS
     */
    /***************************************************/

    private void checkSelectedSeparator(MouseEvent e) {
        if (e.getX() < 20) {
            int index = separatorList.getSelectedIndex();
            if (index < 0) {
                return;
            }
            SeparatorField data = (SeparatorField) separatorList.getModel().getElementAt(index);
            data.invertSelected();
            separatorList.repaint();
            e.consume();
        }
    }

    /**
     * viewColumn is updated on every release even when no menu appears, so sorting uses the column
     * most recently released on. An in-progress edit is committed before the menu opens.
     */
    private void showPopupMenu(MouseEvent e) {
        if (symbolTable.getRowCount() == 0) {
            return;
        }
        viewColumn = symbolTable.columnAtPoint(e.getPoint());
        if (e.isPopupTrigger()) {
            stopSymbolTableEditing();
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
        e.consume();
    }

    /**
     * Builds a blank row of 16 cells with column 1 as side: tradeable rows take the side combo's
     * label while it is enabled and index rows take "0". In any other case column 1 gets no entry,
     * so the list has 15 values. Editing then starts in the first column of the last model row.
     */
    private void addRow() {
        ArrayList<String> rowData = new ArrayList<String>();
        for (int i = 0; i < 16; i++) {
            if (i == 1) { // side
                if (basketType == 1 && sidesCombo.isEnabled()) {
                    rowData.add(Fields.getDisplay(Fields.SIDE, sidesCombo.getSelectedValue()));
                } else if (basketType == 2) { // index basket
                    rowData.add("0");
                }
            } else {
                rowData.add("");
            }
        }
        tModel.addRow(rowData);
        symbolTable.startCellEditing(tModel.getRowCount() - 1, 0);
    }

    /**
     * Walks the selected view rows from highest to lowest and maps each to its model row before
     * removing it, so earlier removals do not shift rows still to be deleted. Counts are refreshed
     * per row and the last sort is applied again at the end.
     */
    private void deleteRows() {
        stopSymbolTableEditing();
        int[] selected = symbolTable.getSelectedRows();
        for (int i = selected.length - 1; i >= 0; i--) {
            if (selected[i] != -1) {
                tModel.removeRow(sortedModel.getModelRow(selected[i]));
                sortedModel.fireTableDataChanged();
                computeNumNames(); // As not handled via a listener
                computeNumShares();
            }
        }
        sortedModel.sortBasedOnColumnIndex(symbolTable, viewColumn, sortDirection);
    }

    /**
     * Clears the model, then rebuilds headers and editors through handleBasketTypeChange for the
     * current type.
     */
    private void clearRows() {
        tModel.setNewData(null);
        computeNumNames();
        computeNumShares();
        handleBasketTypeChange(basketTypeCombo.getSelectedValue());
    }

    /**
     * Reads the keys saveProfile writes: fielddelimiter, fixedwidth, excludelineswith, thisText,
     * columns, columnnameN and columnwidthN. It renames the first "columns" headers from the
     * profile, then revalidates the loaded rows, updates counts and sets the Side separator by
     * whether a Side column is now present.
     */
    private void loadProfile() {
        trace("loadProfile", "*** Loading a profile ***");
        String profile = profileNameField.getText().trim();
        String str = null;
        if (profile.equals("")) {
            ErrorMessages.showErrorByKey("newbasketpanel.select_profile");
            trace("loadProfile", "No Profile file selected");
            return;
        }
        Properties props = new Properties();
        // The stream is closed automatically; any failure to open or read shows one error and
        // leaves the current settings alone.
        try (FileInputStream fis = new FileInputStream(profile)) { // load properties from file
            props.load(fis);
        } catch (Exception e) {
            ErrorMessages.showErrorByKey("newbasketpanel.profile_read_error");
            Log.error("AdvImportFilePanel", "loadProfile", "problem reading profile file", e);
            return;
        }
        // Read properties file
        delimeter = props.getProperty("fielddelimiter");
        if (delimeter == null) {
            ErrorMessages.showErrorByKey("newbasketpanel.invalid_profile");
            trace("loadProfile", "no delimeter specified in profile");
            return;
        }
        // Boolean.parseBoolean returns false for a missing key, so an absent flag means delimited
        // parsing and no exclusion.
        isFixedWidth = Boolean.parseBoolean(props.getProperty("fixedwidth"));
        excludeThisText = Boolean.parseBoolean(props.getProperty("excludelineswith"));
        excludeText = excludeThisText ? props.getProperty("thisText") : "";
        commenting = excludeThisText;
        int count = 0;
        try {
            count = Integer.parseInt(props.getProperty("columns"));
            //Check the number of columns in the table
            count = Math.min(count, tModel.getColumnCount());
            // Sized to the table rather than the profile; widths after the profile's last column
            // stay 0.
            columnWidths = new int[tModel.getColumnCount()];
            // assuming number of columns in profile are less than the table columns
            for (int i = 0; i < count; i++) {
                String colnm = props.getProperty("columnname" + i);
                // "UserGroup" is not allowed as a column header name
                if (colnm != null && colnm.equals("UserGroup")) {
                    ErrorMessages.showErrorByKey("newbasketpanel.usergroup_invalid");
                    trace("loadProfile", "Invalid UserGroup column detected");
                    return;
                }
                if (isFixedWidth) {
                    columnWidths[i] = Integer.parseInt(props.getProperty("columnwidth" + i));
                }
            }
        } catch (NumberFormatException nfe) {
            Log.error("AdvImportFilePanel", "loadProfile", nfe);
        }
        // Set table columns to have been loaded
        tModel.setColflag(true);
        TableColumnModel tcm = symbolTable.getColumnModel();
        TableColumn tc = null;
        for (int i = 0; i < count; i++) {
            str = props.getProperty("columnname" + i);
            // Headers are set at the view position of each model index so a column the user moved
            // still gets its own name.
            tc = tcm.getColumn(symbolTable.convertColumnIndexToView(i));
            tc.setHeaderValue(str);
            tModel.setColumnName(i, str);
        }
        resetColumnNames(false);
        ArrayList filedata = tModel.getData();
        try {
            // A validation failure here is only logged, so a profile can be loaded onto data that
            // does not yet fit it.
            validateData(filedata);
        } catch (Exception ex) {
            Log.debug("AdvImportFilePanel", "loadProfile()", "Validate=" + ex.getMessage());
        }
        if (tableData != null) {
            computeNumNames();
            computeNumShares();
        }
        // Side is ticked as a separator only for tradeable baskets, and only when a Side column
        // came from the profile; otherwise the tick is removed.
        if (tModel.findColumn(SIDE) >= 0) {
            if (basketType == 1) {
                checkSideSelected(tcm.getColumns());
                // Side - add as separator for tradeable basket
                basketSeparatorModel.selectSide(true);
                separatorList.repaint();
            }
        } else {
            // Side not imported, unselect if previously selected.
            if (basketType == 1) {
                basketSeparatorModel.selectSide(false);
                separatorList.repaint();
            }
        }
    }

    /**
     * The extension comes from the chosen filter's description: "properties files(*.properties)"
     * runs from the first dot to just before the closing bracket, giving ".properties", while
     * "(*.*)" gives ".*", which is treated as no extension.
     */
    private void handleProfileSave() {
        String profilePath = PropertyFile.getInstance().getProfilesDir();
        JFileChooser chooser = createFileChooser(resourceBundleUtility.
                getTitle("save_profile_dialog"),
                profilePath, false, PROFILE_FILTERS);
        if (chooser.showSaveDialog(parentFrame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File selected = chooser.getSelectedFile();
        profilePath = selected.getAbsolutePath();
        if (selected != null) {
            FileFilter ff = chooser.getFileFilter();
            String desc = ff.getDescription();
            String ext = "";
            if (desc.indexOf('.') != -1) {
                ext = desc.substring(desc.indexOf('.'), desc.length() - 1).trim();
                if (ext.equals(".*")) {
                    ext = "";
                }
                String fileName = selected.toString().trim();
                if (!fileName.endsWith(ext)) {
                    fileName = fileName + ext;
                }
                selected = new File(fileName);
            }
            // Only an existing file asks for confirmation; answer 1 is NO_OPTION in a yes/no
            // dialog and cancels the save.
            if (selected.exists()) {
                String msg = resourceBundleUtility.getMessage("confirm_profile_overwrite");
                String title = resourceBundleUtility.getTitle("confirm_profile_overwrite");
                int answer = showConfirm(msg, title);
                if (answer == 1) {
                    return;
                }
            }
            saveProfile(selected);
            // The saved path goes into the profile field, so pressing Enter there reloads the same
            // profile.
            profileNameField.setText(selected.getAbsolutePath());
        }
    }

    /**
     * Saves the current import settings as a profile.
     *
     * @param file The file to save
     */
    private void saveProfile(File file) {
        // Writes the keys loadProfile reads. Widths are written only for fixed-width parsing and
        // exclusion text only when excluding lines; "excludeblanklines" is written as true but
        // loadProfile does not read it.
        Properties props = new Properties();
        props.put("fielddelimiter", delimeter);
        props.put("fixedwidth", isFixedWidth ? "true" : "false");
        props.put("excludelineswith", excludeThisText ? "true" : "false");
        props.put("excludeblanklines", "true");
        int count = tModel.getColumnCount();
        props.put("columns", String.valueOf(count));
        for (int i = 0; i < count; i++) {
            props.put("columnname" + i, tModel.getColumnName(i));
        }
        if (isFixedWidth) {
            for (int i = 0; i < count; i++) {
                props.put("columnwidth" + i, String.valueOf(columnWidths[i]));
            }
        }
        if (excludeThisText) {
            props.put("thisText", excludeText);
        }
        // The stream is closed automatically; a write failure shows an error and is logged.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            props.store(fos, "Profile");
        } catch (Exception e) {
            ErrorMessages.showErrorByKey("newbasketpanel.save_profile_error");
            Log.error("AdvImportFilePanel", "saveProfile", e);
        }
    }

    /**
     * Checks each cell in a column whose header is a known name for the current type and stops at
     * the first bad one by throwing. Side cells are normalised with Fields.correctSide and written
     * back into the row before being checked. Row numbers in messages are zero-based.
     */
    private void validateData(ArrayList filedata) throws Exception {
        if (filedata == null || filedata.isEmpty()) {
            throw new Exception(resourceBundleUtility.getMessage("no_data"));
        }
        ArrayList rowdata = null;
        // Unknown or default-named columns are absent from this map and are never checked.
        HashMap columnIndexMap = getColumnIndexMap();
        int size = filedata.size();
        rowdata = null;
        Integer columnIndex = null;
        String[] colNames = tModel.getColumnNames();
        trace("validateData", "begining to validate (" + size + ") rows...");
        for (int i = 0; i < size; i++) {
            rowdata = (ArrayList) filedata.get(i);
            for (int j = 0; j < colNames.length; j++) { // iterate columns
                String str = tModel.getColumnName(j);
                columnIndex = (Integer) columnIndexMap.get(str);
                if (columnIndex != null) {
                    String data = ((String) rowdata.get(j)).trim();
                    String colName = tModel.getColumnName(j);
                    if (colName.equals(SYMBOL)) {
                        validateSymbol(data, i);
                    } else if (colName.equals(SIDE)) {
                        data = Fields.correctSide(data);
                        rowdata.set(j, data); // store the corrected side
                        validateSide(data, i);
                    } else if (colName.equals(TOTAL_SHARES)) {
                        validateTotalShares(data, rowdata);
                    } else if (colName.equals(STRIKE)) {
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
        trace("validateData", "All (" + size + ") rows valid");
    }

    /**
     * Creates a map of the known column names for the current basket type
     * to their indexes in the table model.
     *
     * @return The column index map.
     */
    private HashMap getColumnIndexMap() {
        // Maps each preset name of the current basket type to the model index of the column that
        // carries it; columns with other names are left out.
        HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
        ArrayList<String> colNamesList = new ArrayList<String>(Arrays.asList(getColNamesByBasketType()));
        for (int i = 0; i < tModel.getColumnCount(); i++) {
            String colName = tModel.getColumnName(i);
            if (colNamesList.contains(colName)) {
                indexMap.put(colName, i);
            }
        }
        return indexMap;
    }

    private void validateSymbol(String symbol, int currRow) throws Exception {
        symbol = symbol.trim();
        if (symbol.equals("")) {
            trace("validateTotalShares", "Symbol is blank on " + currRow);
            // currRow is the zero-based row index from validateData.
            throw new Exception(resourceBundleUtility.getMessage("symbol_blank", new Integer[]{new Integer(currRow)}));
        }
    }

    /**
     * An empty side reports the missing-side message with the row; a side that Fields.getValue
     * cannot map reports the invalid side text itself.
     */
    private void validateSide(String side, int currRow) throws Exception {
        String msg = null;
        if (side.equals("")) {
            msg = resourceBundleUtility.getMessage("sides_missing", new Integer[]{new Integer(currRow)});
        } else if (Fields.getValue(Fields.SIDE, side).equals("")) {
            msg = resourceBundleUtility.getMessage("invalid_side", new Object[]{side});
        }
        if (msg != null) {
            trace("validateSide", "msg = [" + msg + "]");
            throw new Exception(msg);
        }
    }

    /**
     * Whole numbers are tried first and decimals second: "150" and "150.5" pass, while "0", blank
     * (read as 0) and "-3" fail. The not-positive Exception raised inside the try is not a
     * NumberFormatException, so it escapes without the decimal retry.
     */
    private void validateTotalShares(String data, ArrayList rowData) throws Exception {
        try {
            long value = getValidLong(data, "Total Shares");
            if (value <= 0) {
                throw new Exception(resourceBundleUtility.
                        getMessage("invalid_number", new Object[]{"Total Shares"}));
            }
        } catch (NumberFormatException nfe) {
            double value = getValidDouble(data, "Total Shares");
            if (value <= 0.0) {
                throw new Exception(resourceBundleUtility.
                        getMessage("invalid_number", new Object[]{"Total Shares"}));
            }
        }
    }

    /**
     * Parsed as a whole number, so "2.5" fails with the invalid number message; blank counts as 0
     * and passes.
     */
    private void validateUserQty(String data) throws Exception {
        long value = getValidLong(data, "User Qty");
        if (value < 0) {
            throw new Exception(resourceBundleUtility.getMessage("invalid_userqty"));
        }
    }

    private void validateUserPrice(String data) throws Exception {
        double value = getValidDouble(data, "User Price");
        if (value < 0.0) {
            throw new Exception(resourceBundleUtility.getMessage("invalid_userprice"));
        }
    }

    private void validateStrikePrice(String data) throws Exception {
        double value = getValidDouble(data, "Strike Price");
        if (value < 0.0) {
            throw new Exception(resourceBundleUtility.getMessage("invalid_strike_price"));
        }
    }

    private void validateWeight(String data) throws Exception {
        double value = getValidDouble(data, "Weight");
        if (value < 0.0) {
            throw new Exception(resourceBundleUtility.getMessage("invalid_weight"));
        }
    }

    /**
     * Checks to verify all data have been entered adequately.
     *
     * @return Wrapper class (SymbolBean) for basic basket data (symbols, filedata, colnames, default fields)
     * @throws Exception If data was not found valid
     */
    private SymbolBean isDataValid() throws Exception {
        stopSymbolTableEditing();
        trace("isDataValid", "Validation on input begins...");
        String[] columnNames = tModel.getColumnNames();
        validateColumnNames(columnNames);
        ArrayList filedata = tModel.getData();
        validateData(filedata);
        trace("isDataValid", "Selected basket type: {" + basketTypeCombo.getSelectedValue() + "}");
        // basketType is taken afresh from the combo here, so it matches what the user sees even if
        // it was changed without events.
        basketType = Integer.parseInt(basketTypeCombo.getSelectedValue());
        trace("isDataValid", "...validating basket name prefix");
        switch (basketType) {
            case 1: // tradeable
                validateBasketNamePrefix(tradeIDField, false);
                break;
            case 2: // index
                validateBasketNamePrefix(indexIDField, false);
                break;
            // Staging takes its name from the tradeable field, where setOrigin puts the origin,
            // and reports a missing origin rather than a missing basket name.
            default: // for staging, basket name is Origin
                validateBasketNamePrefix(tradeIDField, true);
                break;
        }
        trace("isDataValid", "...create BasketSymbolStatus objects");
        List<BasketSymbolStatusData> symbols = null;
        try {
            trace("isDataValid", "create BasketSymbolStatus objects...");
            symbols = getBasketSymbols(filedata, columnNames, basketType);
            trace("isDataValid", "Total number of BSS instances: " + symbols.size());
        } catch (Throwable t) {
            Log.error("AdvImportFilePanel", "isDataValid", "*** Method getBasketSymbols throwing exception ***", t);
            // OutOfMemoryError is turned into a user message giving the row count. Other errors
            // pass on their own message.
            if (t instanceof OutOfMemoryError) {
                // An OutOfMemoryError becomes a message giving the number of rows, formatted with
                // the quantity formatter.
                throw new Exception(resourceBundleUtility.getMessage("out_of_memory",
                        new Object[]{qtyFormatter.format(filedata.size())}));
            }
            throw new Exception(t.getMessage(), t);
        }
        // Check with Security Master if toggle is on.
        trace("isDataValid", "Checking to see if we need to validate against SMF");
        if (PropertyFile.getInstance().smfVerifyIsOn()) {
            Log.notice("AdvImportFilePanel", "isDataValid", "...preparing symbol list to validate against Security Master");
            // Only symbol names are sent for verification, in the same order as the built rows.
            String[] smfSymbols = new String[symbols.size()];
            int index = 0;
            for (BasketSymbolStatusData bssData : symbols) {
                smfSymbols[index] = bssData.getSymbol();
                index++;
            }
            try {
                if (!verifySMF(smfSymbols)) {
                    progressComboBox.addMessage(resourceBundleUtility.getMessage("smfverify_halted"), ProgressComboBox.MessageType.NORMAL);
                    return null;
                }
            } catch (Throwable t) {
                Log.error("AdvImportFilePanel", "isDataValid", "Exception caught...", t);
                progressComboBox.addMessage(t.getMessage(), ProgressComboBox.MessageType.ERROR);
                return null;
            }
        }
        // Validate Index basket requirements
        double divisor = 0;
        int deltas = 0;
        if (basketType == 2) {
            trace("isDataValid", "User selected to create Index basket; validating divisor and deltas");
            // Both helpers show their own error and return -1 instead of throwing, so the
            // SymbolBean can hold -1 for either value.
            divisor = validateDivisor(divisorField);
            deltas = validateDeltas(deltasField);
        }
        trace("isDataValid", "Returning SymbolBean instance with data");
        return new SymbolBean(symbols, filedata, columnNames, divisor, deltas);
    }

    /**
     * Creates and returns a list of BasketSymbolStatusData
     * instances storing information for the completed
     * row of data.
     *
     * @param fileData    The ArrayList of row data
     * @param columnNames The column names. The last column is not read.
     * @param basketType  The basket type
     * @return The list of BasketSymbolStatusData instances.
     */
    private List<BasketSymbolStatusData> getBasketSymbols(List fileData, String[] columnNames, int basketType) {
        long shares = 0;
        ArrayList rowData = null;
        double strikePrice = 0.0;
        String symbol = null;
        String side = null;
        String country = null, currency = null, sector = null, industry = null;
        String account = null, userGroup = null, udf1 = null, udf2 = null;
        double userQty = 0.0, userPrice = 0.0;
        boolean sideSet = false;
        List<BasketSymbolStatusData> dataList = new ArrayList<BasketSymbolStatusData>();
        BasketSymbolStatusData bssData = null;
        // Iterate through the file data, storing row data
        for (int i = 0; i < fileData.size(); i++) {
            rowData = (ArrayList) fileData.get(i);
            HashMap<String, String> udfMap = new HashMap<String, String>();
            for (int j = 0; j < (columnNames.length - 1); j++) {
                String data = ((String) rowData.get(j)).trim();
                // Get the column name
                String colName = columnNames[j];
                if (colName.equals(SYMBOL)) {
                    symbol = data;
                } else if (colName.equals(SIDE)) {
                    // Only tradeable baskets keep the file side; for other types a Side column
                    // just sets sideSet, which triggers one warning after the loop.
                    if (basketType == 1) {
                        side = data;
                    } else { // side is ignored for other basket types
                        sideSet = true;
                    }
                } else if (colName.equals(TOTAL_SHARES)) {
                    // Whole numbers parse directly; otherwise the decimal is rounded with
                    // Math.round, so "150.6" gives 151 shares. A value that fails both is left as
                    // is, since validateData has already checked the cells.
                    try {
                        shares = getValidLong(data, "Total Shares");
                    } catch (Exception e) { // capture error, see if case is float
                        try {
                            shares = new Double(getValidDouble(data, "Total Shares", true)).longValue();
                        } catch (Exception e1) {
                            // do nothing (validation has been completed at this point.)
                        }
                    }
                } else if (colName.equals(STRIKE)) {
                    // A blank strike price counts as 0.0.
                    if (data.equals("")) {
                        data = "0.0";
                    }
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
                    account = data;
                } else if (colName.equals(USERQTY)) {
                    try {
                        // Decimal user quantities are accepted here and then rounded down by
                        // Quant; a parse failure is only logged.
                        userQty = getValidDouble(data, "User Qty");
                        // Round down the user quantity
                        userQty = (Quant.getRoundQuantity(userQty, Quant.RoundType.ROUND_DOWN));
                    } catch (Exception e) {
                        Log.error(CLASS_NAME, "List<BasketSymbolStatusData> getBasketSymbols", e.getMessage());
                    }
                } else if (colName.equals(USERPRICE)) { // User entered price will not be validated.
                    if (data.equals("")) {
                        data = "0.0";
                    }
                    userPrice = Double.parseDouble(data);
                } else if (colName.equals(UDF1)) {
                    udf1 = data;
                } else if (colName.equals(UDF2)) {
                    udf2 = data;
                } else if (colName.equals(WEIGHT)) { //do nothing
                } else if (colName.indexOf(DEFAULT_COLUMN_PREFIX) >= 0) { // do nothing
                    // Unnamed columns carry the default column prefix and are skipped.
                } else if (!colName.trim().equals("")) {
                    // Any other non-blank header becomes a UDF key with the cell as its value.
                    udfMap.put(colName, data);
                }
            }
            // Add to list of data
            trace("getBasketSymbols", "Creating instance of BasketSymbolStatusData for [" + symbol + "]");
            bssData = new BasketSymbolStatusData(shares, symbol);
            // Add any UDFs now.
            if (udfMap.size() > 0) {
                Iterator<String> keys = udfMap.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    bssData.setUdf(key, udfMap.get(key));
                }
            }
            // Handle side and accounts UDF for basket splitting
            bssData.setUdf(SIDE_UDF_KEY, side);
            bssData.setUdf(ACCOUNT_UDF_KEY, account);
            // Set other values
            bssData.setActionHeld(actionHold);
            if (country != null) {
                bssData.setCountry(country);
            }
            if (currency != null) {
                bssData.setCurrency(currency);
            }
            if (sector != null) {
                bssData.setSector(sector);
            }
            if (industry != null) {
                bssData.setIndustry(industry);
            }
            if (userGroup != null) {
                bssData.setUserGroup(userGroup);
            }
            bssData.setUserQuantity(userQty);
            bssData.setUserPrice(userPrice);
            bssData.setStrikePrice(strikePrice);
            if (udf1 != null) {
                bssData.setUdf("UDF1", udf1);
            }
            if (udf2 != null) {
                bssData.setUdf("UDF2", udf2);
            }
            dataList.add(bssData);
        }
        // Raised once for the whole file, after all rows are built.
        if (sideSet && (basketType == 2)) { // Index basket with side set? Show warning
            String msg = resourceBundleUtility.getMessage("side_ignored");
            String title = resourceBundleUtility.getTitle("side_ignored");
            showWarning(msg, title);
        }
        return dataList;
    }

    /**
     * Like getBasketSymbols, the last name is not read. Symbol and Total Shares must both be
     * present or a localized error is thrown; finding Side also ticks it as a separator on the
     * tradeable list.
     */
    private boolean validateColumnNames(String[] names) throws Exception {
        trace("validateColumnNames", "...validating columnNames");
        boolean hasSymbol = false, hasTotalShares = false;

        for (int i = 0; i < (names.length - 1); i++) {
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
        if (!hasSymbol) {
            throw new Exception(resourceBundleUtility.getMessage("symbol_missing"));
        }
        if (!hasTotalShares) {
            throw new Exception(resourceBundleUtility.getMessage("shares_missing"));
        }
        trace("validateColumnNames", "...all column names valid");
        return true;
    }

    /**
     * Stores the trimmed field text into basketNamePrefix before checking it, so the value is kept
     * even when it is empty and an error follows.
     */
    private void validateBasketNamePrefix(JTextField field, boolean isStaging) throws Exception {
        trace("validateBasketNamePrefix", "Validating basket name prefix...");
        basketNamePrefix = field.getText().trim();
        String msg = null;
        if (basketNamePrefix.equals("")) {
            msg = (isStaging) ? resourceBundleUtility.getMessage("origin_missing") :
                    resourceBundleUtility.getMessage("basket_name_missing");
        }
        if (msg != null) {
            trace("validateBasketNamePrefix", "throwing exeption (" + msg + ")");
            throw new Exception(msg);
        }
        trace("validateBasketNamePrefix", "Prefix for basket name validated....");
    }

    /**
     * Deltas must be a whole number of at least 1; otherwise an error dialog is shown and -1 is
     * returned instead of throwing.
     */
    private int validateDeltas(JTextField field) throws Exception {
        int value = 0;
        try {
            String str = field.getText().trim();
            value = Integer.parseInt(str);
            if (value < 1) {
                ErrorMessages.showErrorByKey("newbasketpanel.invalid_number", new Object[]{"Deltas"});
                return -1;
            }
        } catch (NumberFormatException nfe) {
            ErrorMessages.showErrorByKey("newbasketpanel.invalid_number", new Object[]{"Deltas"});
            return -1;
        }
        return value;
    }

    /**
     * The divisor must parse as a number of at least 1; otherwise an error dialog is shown and
     * -1.0 is returned.
     */
    private double validateDivisor(JTextField field) throws Exception {
        double value = 0.0;
        try {
            String str = field.getText().trim();
            value = Double.parseDouble(str);
            if (value < 1) {
                ErrorMessages.showErrorByKey("newbasketpanel.invalid_number", new Object[]{"Divisor"});
                return -1.0;
            }
        } catch (NumberFormatException nfe) {
            ErrorMessages.showErrorByKey("newbasketpanel.invalid_number", new Object[]{"Divisor"});
            return -1.0;
        }
        return value;
    }

    /**
     * Loops until Security Master reports no invalid symbols. When the loader dialog is enabled,
     * the invalid symbols are offered for loading and checked again after OK; cancelling the
     * loader ends the loop and returns false.
     */
    private boolean verifySMF(String[] smfSymbols) throws Throwable {
        if (!PropertyFile.getInstance().smfVerifyIsOn()) {
            return true;
        }
        boolean verified = false;
        while (!verified) {
            SecurityMaster sM = SecurityMaster.getInstance();
            trace("verifySMF", "...requesting Security Master to validate symbols");
            String[] invalidSymbols = sM.validateSymbols(smfSymbols);
            trace("verifySMF", "... check against SMFTABLE complete");
            if (invalidSymbols == null) {
                trace("verifySMF", "... all symbols valid as per SMFTABLE");
                verified = true;
            } else if (!PropertyFile.getInstance().showSecurityLoader()) {
                trace("verifySMF", "... reporting to user that invalid securities were found.");
                SecurityLoader.throwInvalidSymbolError(invalidSymbols);
                verified = false;
            } else {
                ArrayList<Security> list = new ArrayList<Security>();
                for (int i = 0; i < invalidSymbols.length; i++) {
                    list.add(new Security(invalidSymbols[i]));
                }
                boolean okPressed = updateSMF(list);
                if (!okPressed) {
                    break;
                }
            }
        }
        return verified;
    }

    /**
     * The loader dialog must run on the event dispatch thread, so calls from other threads
     * re-enter this method there and wait. Any failure of that hand-off is swallowed and the
     * default false is returned, which reads as cancelled.
     */
    private boolean updateSMF(final ArrayList list) {
        // Also run on the event dispatch thread when called from another thread
        if (!EventQueue.isDispatchThread()) {
            final boolean[] result = new boolean[1];
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        result[0] = updateSMF(list);
                    }
                });
            } catch (Throwable t) {
                // ignored
            }
            return result[0];
        }
        SecurityLoader sl = new SecurityLoader(list);
        trace("updateSMF", "... showing Security Loader dialog");
        return sl.showDialog(parentFrame);
    }

    /**
     * Gets the values entered for the basket in the dialog
     * and returns them in a new {@link BasketData} instance.
     */
    private BasketData scrapeGUIForValues() {
        trace("scrapeGUIForValues", "Beginning to get values from dialog...");
        BasketSymbolStatusData[] bssDataArray = symbolBean.symbols.toArray(new BasketSymbolStatusData[0]);
        BasketData basketBean = new BasketData(basketNamePrefix, symbolBean.getCustomer(), symbolBean.getAccount(),
                symbolBean.getStrategy(), basketType, "1", bssDataArray);
        trace("scrapeGUIForValues", "Reading TaxID...");
        basketBean.setTaxID(detailsPropertiesTable.getString(TAX_ID));
        trace("scrapeGUIForValues", "Reading Decimals...");
        // Non-numeric decimals or settle days throw NumberFormatException, which processInput logs
        // and rethrows.
        basketBean.setDecimals(Integer.parseInt(detailsPropertiesTable.getString(DECIMALS)));
        trace("scrapeGUIForValues", "Reading Commission...");
        basketBean.setCommission(detailsPropertiesTable.getString(COMMISSION));
        trace("scrapeGUIForValues", "Reading Unsolicited...");
        basketBean.setUnsolicited(detailsPropertiesTable.getBoolean(UNSOLICITED));
        trace("scrapeGUIForValues", "Reading Agency...");
        basketBean.setAgency(detailsPropertiesTable.getBoolean(AGENCY));
        trace("scrapeGUIForValues", "Reading Index Symbol...");
        basketBean.setIndexSymbol(detailsPropertiesTable.getString(INDEX_SYMBOL));
        trace("scrapeGUIForValues", "Reading Commodity Symbol...");
        basketBean.setCommodSymbol(detailsPropertiesTable.getString(COMMOD_SYMBOL));
        trace("scrapeGUIForValues", "Reading Rel Index Symbol...");
        basketBean.setRelIndexSymbol(detailsPropertiesTable.getString(REL_INDEX));
        trace("scrapeGUIForValues", "Reading Client Short Name...");
        basketBean.setClientShortName(detailsPropertiesTable.getString(CLIENT_SNAME));
        trace("scrapeGUIForValues", "Reading Client Description...");
        basketBean.setClientDescription(detailsPropertiesTable.getString(CLIENT_DESC));
        trace("scrapeGUIForValues", "Reading Settle Days...");
        basketBean.setSettleDays(Integer.parseInt(detailsPropertiesTable.getString(SETTLE_DAYS)));
        trace("scrapeGUIForValues", "Reading Brass Short Name...");
        basketBean.setBrassShortName(detailsPropertiesTable.getString(BRASS_SNAME));
        trace("scrapeGUIForValues", "Reading Account Short Name...");
        basketBean.setAccountShortName(detailsPropertiesTable.getString(ACCT_SNAME));
        trace("scrapeGUIForValues", "Reading Account Description...");
        basketBean.setAccountDescription(detailsPropertiesTable.getString(ACCT_DESC));
        trace("scrapeGUIForValues", "Reading Clearing Account...");
        basketBean.setClearingAccount(detailsPropertiesTable.getString(CLEARING_ACCT));
        trace("scrapeGUIForValues", "Reading OasysShortName...");
        basketBean.setOasysShortName(detailsPropertiesTable.getString(OASYS_SNAME));
        trace("scrapeGUIForValues", "Reading AlertID...");
        basketBean.setAlertID(detailsPropertiesTable.getString(ALERT_ID));
        trace("scrapeGUIForValues", "Reading Alert Access Code...");
        basketBean.setAlertAccessCode(detailsPropertiesTable.getString(ALERT_CODE));
        trace("scrapeGUIForValues", "Reading Listed Comm Value...");
        basketBean.setListedCommValue(detailsPropertiesTable.getString(LISTED_COMM_VALUE));
        trace("scrapeGUIForValues", "Reading Agency Comm Value...");
        basketBean.setAgencyCommValue(detailsPropertiesTable.getString(AGENCY_COMM_VALUE));
        trace("scrapeGUIForValues", "Reading MM Comm Value...");
        basketBean.setMMCommValue(detailsPropertiesTable.getString(MM_COMM_VALUE));
        // Commission Type
        trace("scrapeGUIForValues", "Reading Commission Type...");
        basketBean.setCommType(Fields.getValue(Fields.COMMTYPE, commissionTypeCombo.getSelectedValue()));
        trace("scrapeGUIForValues", "Reading Alert Based On...");
        basketBean.setAlertBasedOn(Integer.parseInt(cashLimitTypeCombo.getSelectedValue()));
        trace("scrapeGUIForValues", "Reading Cash Limit Alert...");
        basketBean.setCashLimitAlert(detailsPropertiesTable.getString(CASH_LIMIT_ALERT));
        // Check the cash limit format (plain number, or ending in K or MM) before parsing it
        String tempLimit = basketBean.getCashLimitAlert();
        if (tempLimit.equals("")) {
            trace("scrapeGUIForValues", "Setting Cash Limit Value to {-1}...");
            basketBean.setCashLimitValue(-1);
        } else {
            try {
                if ((tempLimit.endsWith("K") || tempLimit.endsWith("MM")) == false) {
                    Long.parseLong(tempLimit);
                } else {
                    String temp = "";
                    if (tempLimit.endsWith("K")) {
                        temp = tempLimit.substring(0, tempLimit.indexOf('K'));
                        Long.parseLong(temp);
                    }
                    if (tempLimit.endsWith("MM")) {
                        temp = tempLimit.substring(0, tempLimit.indexOf("MM"));
                        Long.parseLong(temp);
                    }
                }// Valid string
                // Only reached when the numeric checks above passed.
                long cashLimit = qtyFormatter.parse(tempLimit).longValue();
                basketBean.setCashLimitValue(cashLimit);
            } catch (Exception e) {
                Log.error("scrapeGUIForValues", "Exception thrown while reading Cash Limit Value...", e);
            }
        }
        // billing type
        trace("scrapeGUIForValues", "Reading Billing Type...");
        // These two plain combos store their shown item text, not a code.
        basketBean.setBillingType(billingTypeCombo.getSelectedItem().toString());
        trace("scrapeGUIForValues", "Reading Oasys...");
        basketBean.setOasys(oasysCombo.getSelectedValue());
        trace("scrapeGUIForValues", "Reading GlogalOasys...");
        basketBean.setGlobalOasys(globalOasysCombo.getSelectedValue());
        trace("scrapeGUIForValues", "Reading Sec Fees...");
        basketBean.setSecFees(secFeesCombo.getSelectedValue());
        trace("scrapeGUIForValues", "Reading Listed Comm Type...");
        basketBean.setListedCommType(listedCommTypeCombo.getSelectedValue());
        trace("scrapeGUIForValues", "Reading Listed Comm Type 2...");
        basketBean.setListedCommType2(listedCommType2Combo.getSelectedValue());
        trace("scrapeGUIForValues", "Reading Agency Comm Type...");
        basketBean.setAgencyCommType(agencyCommTypeCombo.getSelectedValue());
        trace("scrapeGUIForValues", "Reading Agency Comm Type 2...");
        basketBean.setAgencyCommType2(agencyCommType2Combo.getSelectedValue());
        trace("scrapeGUIForValues", "Reading MM Comm Type...");
        basketBean.setMMCommType(mmCommTypeCombo.getSelectedValue());
        trace("scrapeGUIForValues", "Reading MM Comm Type 2...");
        basketBean.setMMCommType2(mmCommType2Combo.getSelectedValue());
        trace("scrapeGUIForValues", "Reading Weighting...");
        basketBean.setWeighting(Integer.parseInt(weightingCombo.getSelectedValue()));
        trace("scrapeGUIForValues", "Reading Weighting Price...");
        basketBean.setWeightingPrice(Integer.parseInt(weightingPriceCombo.getSelectedValue()));
        trace("scrapeGUIForValues", "Reading Equity Market Action...");
        basketBean.setEquityMarketAction(equityMktActionCombo.getSelectedItem().toString());
        trace("scrapeGUIForValues", "Reading Prog Trad Code...");
        basketBean.setProgTradCode(progTradCodeCombo.getSelectedValue());
        trace("scrapeGUIForValues", "Returning poplated BasketBean");
        return basketBean;
    }

    /**
     * Creates a new basket name
     *
     * @param name      The name entered in the dialog.
     * @param index     If greater than zero, the value will be appended to the
     *                  name; if zero, it will not.
     * @param addSuffix Add the index and suffix (date, time) to the name
     * @return The concatenated string
     */
    private String createBasketName(String name, int index, boolean addSuffix) {
        if (!addSuffix) {
            return name;
        }
        StringBuffer buf = new StringBuffer(name);
        if (index > 0) {
            buf.append(index);
        }
        if (isImporting) { // Following is only valid while importing
            buf.append("_");
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            buf.append(formatDateTimeNumber(now.get(Calendar.MONTH) + 1)); // zero-based
            buf.append("/");
            buf.append(formatDateTimeNumber(now.get(Calendar.DATE)));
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
     * Pads single digits with a leading zero: 7 gives "07" and 12 gives "12".
     */
    private String formatDateTimeNumber(int num) {
        String retVal = "";
        if (num < 10) {
            retVal = "0" + String.valueOf(num);
        } else {
            retVal = String.valueOf(num);
        }
        return retVal;
    }

    /**
     * Returns YES_OPTION (0) or NO_OPTION (1), or CLOSED_OPTION (-1) if the dialog is closed.
     */
    private int showConfirm(String message, String title) {
        return MultiMonitorOptionPane.showConfirmDialog(parentFrame,
                message, title, JOptionPane.YES_NO_OPTION);
    }

    /**
     * Queued with invokeLater, so the warning appears after the current event finishes and does
     * not hold up basket creation; failures are only logged.
     */
    private void showWarning(final String text, final String title) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    MultiMonitorOptionPane.showMessageDialog(parentFrame, text,
                            title, JOptionPane.WARNING_MESSAGE);
                } catch (Throwable te) {
                    Log.error(CLASS_NAME, "showWarning", te);
                }
            }
        });
    }

    /**
     * Commits a cell edit still in progress so the model holds the typed value before it is read,
     * sorted or shown in a menu.
     */
    private void stopSymbolTableEditing() {
        int editingRow = symbolTable.getEditingRow();
        int editingCol = symbolTable.getEditingColumn();
        if (editingRow >= 0 && editingCol >= 0) {
            TableCellEditor editor = symbolTable.getCellEditor(editingRow, editingCol);
            editor.stopCellEditing();
        }
    }

    /**
     * Resets column headers and repaints the table.
     *
     * @param setToPresets If true, set the headers to the names defined in the
     *                     column name arrays.
     *                     Otherwise, set them to the names held by the table model.
     */
    private void resetColumnNames(boolean setToPresets) {
        TableColumnModel tcm = symbolTable.getColumnModel();
        String[] colNames = getColNamesByBasketType();
        String columnName = null;
        if (!setToPresets) {
            symbolTable.createDefaultColumnsFromModel();
            for (int i = 0; i < tModel.getColumnCount(); i++) {
                TableColumn tc = tcm.getColumn(i);
                int modelIndex = symbolTable.convertColumnIndexToModel(i);
                columnName = tModel.getColumnName(i);
                tc.setHeaderValue(columnName);
                tModel.setColumnName(modelIndex, columnName);
                tcm.getColumn(modelIndex).setHeaderValue(columnName);
            }
            // Editing is switched on after configureTableForImport because that call switches it
            // off; swapping the two would leave the headers read-only.
            configureTableForImport();
            enableColumnEditing(true);
        } else {
            symbolTable.createDefaultColumnsFromModel();
            // Set headers to preset values
            for (int i = 0; i < colNames.length; i++) {
                TableColumn tc = tcm.getColumn(i);
                int modelIndex = symbolTable.convertColumnIndexToModel(i);
                columnName = (setToPresets) ? colNames[i] : (DEFAULT_COLUMN_PREFIX + (i + 1));
                tc.setHeaderValue(columnName);
                tModel.setColumnName(modelIndex, columnName);
                tcm.getColumn(modelIndex).setHeaderValue(columnName);
            }
            configureTableForImport();
        }
        // header is null until configureTableForImport first runs.
        if (header != null) {
            header.repaint();
        }
    }

    /**
     * Gives the column identified as "Symbol" the symbol editor and remembers it for later.
     */
    private void configureSymbolColumn() {
        TableColumn column = symbolTable.getColumn("Symbol");
        if (column != null) {
            prevSymbolColumn = column; // for later use
            column.setCellEditor(new SymbolCellEditor());
        } else { // reset to standard editor
            prevSymbolColumn.setCellEditor(defaultCellEditor);
        }
    }

    /**
     * Column 1 is where tradeable rows keep their side, so it gets the side combo editor for type
     * 1 and the default editor otherwise.
     */
    private void configureSideColumn() {
        TableColumnModel tcm = symbolTable.getColumnModel();
        TableColumn column = tcm.getColumn(1);
        if (basketType == 1) {
            column.setCellEditor(new PWComboBoxEditor(new DefaultComboBoxModel(SIDES)));
            prevSideColumn = column;
        } else {
            column.setCellEditor(defaultCellEditor);
        }
    }

    /**
     * Casts every column to EditableHeaderTableColumn; when enabling, each also gets a
     * combo-looking header renderer.
     */
    private void enableColumnEditing(boolean enable) {
        EditableHeaderTableColumn col = null;
        for (int i = 0; i < symbolTable.getColumnCount(); i++) {
            col = (EditableHeaderTableColumn)
                    symbolTable.getColumnModel().getColumn(i);
            col.setHeaderEditable(enable);
            if (enable) {
                col.setHeaderRenderer(new ComboBoxRenderer());
            }
        }
    }

    /**
     * Installs a new editable header bound to tModel that rejects duplicate names, with one shared
     * editable combo offering the current type's names. Choosing a header re-runs the Symbol, Side
     * and Total Shares checks so editors, counts and the side separator follow the new names.
     */
    private void configureTableForImport() {
        TableColumnModel columnModel = symbolTable.getColumnModel();
        symbolTable.setTableHeader(header = new EditableHeader(columnModel, tModel));
        ((EditableHeader) header).setDupsAllowed(false);
        JComboBox combo = new JComboBox(getColNamesByBasketType());
        combo.setFocusable(false);
        combo.setEditable(true);
        ActionListener comboListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TableColumnModel tcm = symbolTable.getColumnModel();
                checkSymbolSelected(tcm.getColumns());
                checkSideSelected(tcm.getColumns());
                checkTotalSharesSelected(tcm.getColumns());
            }
        };
        combo.addActionListener(comboListener);
        EditableHeaderTableColumn col = null;
        for (int i = 0; i < symbolTable.getColumnCount(); i++) {
            col = (EditableHeaderTableColumn)
                    symbolTable.getColumnModel().getColumn(i);
            col.setHeaderEditor(new DefaultCellEditor(combo));
        }
        enableColumnEditing(false); // disable edits upon basic loading.
    }

    private String[] getColNamesByBasketType() {
        return (basketType == 2) ? INDEX_COL_NAMES : TRADEABLE_COL_NAMES;
    }

    /**
     * Sets the combo and then calls handleBasketTypeChange directly, so columns and cards switch
     * before the text is written. Tradeable and staging write into the tradeable name field, index
     * into the index field.
     */
    private void setOrigin(String origin, int target) {
        basketTypeCombo.setSelectedValue(String.valueOf(target));
        handleBasketTypeChange(String.valueOf(target));
        if (basketType == 1 || basketType == -1) { // tradeable or staging
            tradeIDField.setText(origin);
        } else if (basketType == 2) {
            indexIDField.setText(origin);
        }
    }

    /**
     * Calls the necessary table-maintenance methods to customize the table used
     * for importing, depending on which basket type has been selected.
     *
     * @param selectedValue The field value for the selected Basket Type.
     */
    private void handleBasketTypeChange(String selectedValue) {
        int previousType = basketType;
        basketType = Integer.parseInt(selectedValue);
        if (tModel.getRowCount() > 0 && !isImporting && previousType != basketType) { // migrate when changing basket type
            migrateData();
        }
        switch (basketType) {
            case 1: // Tradeable
                separatorList.setModel(basketSeparatorModel);
                controller.show(infoParent, selectedValue);
                toggleBasketFields(true);
                resetColumnNames(true);
                autoHoldBox.setEnabled(true);
                break;
            case 2: // index
                separatorList.setModel(indexSeparatorModel);
                controller.show(infoParent, selectedValue);
                toggleBasketFields(true);
                resetColumnNames(true);
                autoHoldBox.setEnabled(true);
                break;
            default:
                basketSeparatorModel.clearSelection();
                separatorList.setModel(basketSeparatorModel);
                controller.show(infoParent, String.valueOf(1));
                toggleBasketFields(false);
                resetColumnNames(false);
                autoHoldBox.setEnabled(false);
                break;
        }
        configureSymbolColumn();
        configureSideColumn();
    }

    /**
     * Parses the file name entered in the textfield.
     * If the file contains tab or space delimiting,
     * the combo box value is changed to reflect this.
     */
    private void loadData(String fileName) {
        if (fileName.length() == 0) {
            ErrorMessages.showErrorByKey("newbasketpanel.select_file");
            trace("loadData", "No data file selected.");
            return;
        }
        loadData(fileName, delimeter, commenting, excludeText, isFixedWidth, columnWidths);
    }

    private void loadData(String fileName, String delimeter, boolean commenting, String excludeText,
                          boolean isFixedWidth, int[] columnWidths) {
        // Reset the first two columns to the default editor before loading new data
        TableColumn tc = symbolTable.getColumnModel().getColumn(0);
        tc.setCellEditor(defaultCellEditor);
        tc = symbolTable.getColumnModel().getColumn(1);
        tc.setCellEditor(defaultCellEditor);
        File file = new File(fileName);
        // The parser takes its settings from the arguments, which shadow the fields of the same
        // names.
        FlexibleFileParser parser = new FlexibleFileParser(file);
        parser.setDelimiter(delimeter);
        parser.excludeText(commenting, excludeText);
        parser.setExcludeBlankLines(true);
        parser.setFixdedWidth(isFixedWidth);
        if (isFixedWidth) {
            parser.setColumnWidths(columnWidths);
        }
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // The table is filled only when the parser reports "ImportSuccess"; the failure
                // command given to the thread factory listener reaches this same listener and is
                // ignored here.
                if ("ImportSuccess".equals(event.getActionCommand())) {
                    tableData = (ArrayList) event.getSource();
                    if (tableData != null) {
                        tModel.setNewData(tableData);
                        tModel.setColflag(true); // columns are valid
                        resetColumnNames(false); // Ensure proper headers. They may have been changed due to migration.
                        // Deselect the side separator if basket type is tradeable
                        if (basketType == 1) {
                            // After a fresh load the Side separator is unticked for tradeable
                            // baskets, whatever the columns are.
                            basketSeparatorModel.selectSide(false);
                        }
                    }
                }
            }
        };
        parser.getFileData(actionListener, dialog,
                ThreadFactoryUtil.getBasketImportThreadFactoryExceptionListener(dialog,
                "Please Wait...", "Importing basket to staging blotter.", "Loading Basket",
                actionListener, "ImportFailure"));
        // Set straight after the parse request; from then on type changes skip migrateData and
        // split basket names get a timestamp.
        isImporting = true;
        // Change the delimeter combo if fixed width or tab delimited
        if (isFixedWidth) {
            delimsController.show(delimsParent, "Blank"); // ensure panel is blank
        } else {
            delimsController.show(delimsParent, "Delims");
            // A space selects the space entry, any other whitespace such as a tab selects the tab
            // entry, and anything else is matched by value. The delimiter must not be empty
            // because its first character is read.
            if (Character.isSpaceChar(delimeter.charAt(0))) {
                delimsCombo.setSelectedIndex(SPACE_INDEX);
            } else if (Character.isWhitespace(delimeter.charAt(0))) { // tab
                delimsCombo.setSelectedIndex(TAB_INDEX);
            } else {
                delimsCombo.setSelectedValue(delimeter);
            }
        }
    }

    /**
     * Adds or removes a column in the table used for importing
     * symbol data. Necessary when a basket has been selected which
     * includes a sides column (eg. Tradeable basket), or not (eg. Index basket)
     */
    private void migrateData() {
        ArrayList dataSet = tModel.getData();
        int length = dataSet.size();
        for (int i = 0; i < length; i++) {
            ArrayList row = (ArrayList) dataSet.get(i);
            switch (basketType) {
                case 1: // Tradeable
                    row.add(1, "");
                    break;
                case 2: // index
                    row.remove(1);
                    break;
            }
        }
        tModel.fireTableDataChanged();
    }

    /**
     * Enables or disables the fields that apply only to tradeable
     * and index baskets, and switches the name label between
     * Basket Name and Origin.
     *
     * @param enable If <code>true</code>, enable the fields.
     */
    private void toggleBasketFields(boolean enable) {
        String labelText = (enable) ? resourceBundleUtility.getName("label.basket_name") :
                resourceBundleUtility.getName("label.origin");
        nameLabel.setText(labelText);
        sidesCombo.setEnabled(enable);
        // Customer combo box and related fields
        tradeCustAcctStrat.getCustomerComboBox().setEnabled(enable);
        tradeCustAcctStrat.getAccountComboBox().setEnabled(enable);
        tradeCustAcctStrat.getStrategyField().setEnabled(enable);
        String name = (enable) ? "ImportInto" : "Blank";
        importIntoController.show(importIntoParent, name);
        basketInfoPane.setSelectedIndex(0);
        basketInfoPane.setEnabledAt(1, enable);
    }

    /**
     * Sets the Symbol cell editor on the Symbol column and recounts the names.
     */
    private void checkSymbolSelected(Enumeration e) {
        while (e.hasMoreElements()) {
            TableColumn column = (TableColumn) e.nextElement();
            String name = column.getHeaderValue().toString();
            if (name.equals(SYMBOL)) {
                computeNumNames();
                if (prevSymbolColumn != null) {
                    prevSymbolColumn.setCellEditor(defaultCellEditor);
                }
                column.setCellEditor(new SymbolCellEditor());
                return; // No need to check other columns
            }
        }
        // if we get here, then Symbol has not been detected.
        numNamesLabel.setText("0");
    }

    /**
     * Disables the side combo if a Side column is detected,
     * and enables the combo otherwise.
     */
    private void checkSideSelected(Enumeration e) {
        while (e.hasMoreElements()) {
            TableColumn column = (TableColumn) e.nextElement();
            String name = column.getHeaderValue().toString();
            if (!name.equals(SIDE)) { // not the side column
                if (basketType != -1) { // just in case we are staging
                    sidesCombo.setEnabled(true);
                }
                basketSeparatorModel.selectSide(false);
                separatorList.repaint();
            } else { // Side has been selected, disable side combo
                sidesCombo.setEnabled(false);
                basketSeparatorModel.selectSide(true);
                separatorList.repaint();
                // Replace regular cell editor with combobox
                if (prevSideColumn != null) {
                    prevSideColumn.setCellEditor(defaultCellEditor);
                }
                column.setCellEditor(new PWComboBoxEditor(new DefaultComboBoxModel(SIDES)));
                sidesCombo.setEnabled(false);
                // No need to check other columns
                return;
            }
        }
    }

    /**
     * Recounts the shares if a Total Shares column is present.
     */
    private void checkTotalSharesSelected(Enumeration e) {
        while (e.hasMoreElements()) {
            TableColumn column = (TableColumn) e.nextElement();
            String name = column.getHeaderValue().toString();
            if (name.equals(TOTAL_SHARES)) {
                computeNumShares();
                return; // No need to check other columns
            }
        }
        // if we get here, then Total Shares has not been detected.
        numSharesLabel.setText("0");
    }

    /**
     * Counts the populated cells in the Symbol column.
     */
    private void computeNumNames() {
        int namesCol = -1;
        int numNames = 0;
        TableColumnModel tcm = symbolTable.getColumnModel();
        for (int i = 0; i < tModel.getColumnCount(); i++) {
            TableColumn tc = tcm.getColumn(i);
            if (SYMBOL.equals(tc.getHeaderValue())) {
                namesCol = i;
                break;
            }
        }
        if (namesCol >= 0) {
            for (int i = 0; i < tModel.getRowCount(); i++) {
                String value = (String) tModel.getValueAt(i, namesCol);
                if (!value.equals("")) {
                    numNames++;
                }
            }
            numNamesLabel.setText(qtyFormatter.format(numNames));
        }
    }

    /**
     * Sums the Total Shares column: whole numbers directly, decimals rounded, and unreadable cells
     * skipped, so "100", "2.6" and "x" give 103. With no such column the label shows 0.
     */
    private void computeNumShares() {
        long numShares = 0;
        int sharesCol = -1;
        TableColumnModel tcm = symbolTable.getColumnModel();
        for (int i = 0; i < tModel.getColumnCount(); i++) {
            TableColumn tc = tcm.getColumn(i);
            if (TOTAL_SHARES.equals(tc.getHeaderValue())) {
                sharesCol = i;
                break;
            }
        }
        if (sharesCol >= 0) {
            for (int i = 0; i < tModel.getRowCount(); i++) {
                String value = "";
                try {
                    value = (String) tModel.getValueAt(i, sharesCol);
                    numShares += getValidLong(value, "Total Shares");
                } catch (Exception e) { // may be float, so try parsing again
                    try {
                        double val = getValidDouble(value, "Total Shares", true);
                        // round to long.
                        numShares += new Double(val).longValue();
                    } catch (Exception e1) {
                        // do nothing.
                    }
                }
            }
        }
        numSharesLabel.setText(qtyFormatter.format(numShares));
    }

    /**
     * Blank counts as 0. A parse failure is rethrown as a NumberFormatException carrying the
     * localized message, so callers that catch NumberFormatException to retry as a decimal still
     * work.
     */
    private long getValidLong(String data, String field) throws Exception {
        if (data.equals("")) {
            data = "0";
        }
        try {
            return Long.parseLong(data);
        } catch (NumberFormatException nfe) { // throw error
            throw new NumberFormatException(resourceBundleUtility.getMessage("invalid_number",
                    new Object[]{field}));
        }
    }

    private double getValidDouble(String data, String field) throws Exception {
        return getValidDouble(data, field, false);
    }

    /**
     * Blank counts as 0.0; with roundResult the value is rounded to the nearest whole number, 2.5
     * giving 3.0.
     */
    private double getValidDouble(String data, String field, boolean roundResult) throws Exception {
        if (data.equals("")) {
            data = "0.0";
        }
        try {
            double value = Double.parseDouble(data);
            if (roundResult) {
                value = Math.round(value);
            }
            return value;
        } catch (NumberFormatException nfe) { // throw error
            throw new NumberFormatException(resourceBundleUtility.getMessage("invalid_number",
                    new Object[]{field}));
        }
    }

    /**
     * Trace logging is off unless this is set to true.
     */
    private boolean trace = false;
    private static final String IMP_FILE_PANEL_TYPE = "BasketImportPanel";

    private void trace(String methodName, String message) {
        if (trace) {
            Log.debug(CLASS_NAME, methodName, message);
        }
    }

    /**
     * ProfileManager uses this type name to look up saved profiles for this panel.
     */
    public String getRestorableType() {
        return IMP_FILE_PANEL_TYPE;
    }

    // state info obj is an instanceof BasketImportPanelStateBean class
    public boolean restoreState(Object state) {
        if (!(state instanceof BasketImportPanelStateBean)) {
            Log.error(CLASS_NAME, "restoreState", "Invalid state object: " + state);
            return false;
        }
        try {
            BasketImportPanelStateBean stateBean = (BasketImportPanelStateBean) state;
            Component[] comps = getRestorableComponents();
            ComponentStateController.restoreAll(
                    comps, stateBean.getComponentStateMap());
            return true;
        } catch (Exception e) {
            Log.error(CLASS_NAME, "restoreState",
                    "Unable to restore state: " + state);
            return false;
        }
    }

    /**
     * Captures the current state of the same components that restoreState applies.
     */
    public Object saveState() {
        Component[] comps = getRestorableComponents();
        BasketImportPanelStateBean stateBean = new BasketImportPanelStateBean();
        stateBean.setComponentStateMap(ComponentStateController.saveAll(comps));
        return stateBean;
    }

    /**
     * Returns quietly when no default profile name is set or the profile cannot be found.
     */
    private void restoreDefaultProfile() {
        String restorableType = getRestorableType();
        ProfileManager profileMgr = ProfileManager.getInstance();
        String defaultName = profileMgr.getDefaultProfileName(restorableType);
        if (defaultName == null) {
            return;
        }
        ProfileBean profileBean =
                profileMgr.getProfile(restorableType, defaultName);
        if (profileBean == null) {
            return;
        }
        restoreState(profileBean.getState());
    }

    /**
     * The same list, in the same order, is used for saving and restoring; each customer combo
     * comes before its account combo and strategy field.
     */
    private Component[] getRestorableComponents() {
        ArrayList<Component> restoreWithListeners = new ArrayList<Component>();
        restoreWithListeners.addAll(
                Arrays.asList(new Component[]{
                        tradeCustAcctStrat.getCustomerComboBox(),
                        indexCustAcctStrat.getCustomerComboBox(),
                        basketTypeCombo,
                        tradeCustAcctStrat.getAccountComboBox(),
                        indexCustAcctStrat.getAccountComboBox(),
                        tradeCustAcctStrat.getStrategyField(),
                        indexCustAcctStrat.getStrategyField(),
                        divisorField,
                        deltasField,
                        sidesCombo,
                        fileNameField,
                        profileNameField,
                        detailsPropertiesTable
                }));
        return restoreWithListeners.toArray(new Component[restoreWithListeners.size()]);
    }

    ////////////////////////////
    // Define classes specific to creating/using widgets
    ////////////////////////////

    private class FileAttributesPanel extends JPanel implements ActionListener {
        private final String[] columns = resourceBundleUtility.getArray("fixed_width_columns");
        private CardLayout controller;
        private JRadioButton rbDelimited, rbFixed, rbStaging, rbBasket, rbIndex;
        private FieldsComboBox delims;
        private ButtonGroup bgDelim, bgTgt;
        private MultiTypeTable table;
        private MultiTypeTableModel model;
        private JTextField excludeField;
        private JCheckBox excludeCheckBox;
        private JPanel theParent;
        private boolean fixedWidth = false;
        private boolean drawBorder = true;
        /**
         * 1 for a tradeable basket, 2 for index; only this panel's actionPerformed changes it.
         */
        private int basketTarget = 1;

        public FileAttributesPanel(boolean drawBorder) {
            this.drawBorder = drawBorder;
            createComponents();
            drawLayout();
            initListeners();
        }

        public boolean isFixedWidth() {
            return fixedWidth;
        }

        /**
         * Sets the radio button and flag but does not switch the card, because setSelected does
         * not fire the action event that actionPerformed handles.
         */
        public void setFixedWidth(boolean selected) {
            rbFixed.setSelected(selected);
            fixedWidth = selected;
        }

        /**
         * Writes width i into column 1 of row i; a null array is ignored.
         */
        public void setColumnWidths(int[] columnWidths) {
            if (columnWidths == null) {
                return;
            }
            for (int i = 0; i < columnWidths.length; i++) {
                model.setValueAt(new Integer(columnWidths[i]), i, 1);
            }
        }

        /**
         * Reads an integer width from column 1 of every row, 15 by default.
         */
        public int[] getColumnWidths() {
            int[] widths = new int[model.getRowCount()];
            for (int i = 0; i < widths.length; i++) {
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

        /**
         * Same index rules as in loadData: a space selects the space entry, other whitespace the
         * tab entry, and anything else is matched by value.
         */
        public void setDelimeter(String delimeter) {
            if (Character.isSpaceChar(delimeter.charAt(0))) {
                delims.setSelectedIndex(SPACE_INDEX);
            } else if (Character.isWhitespace(delimeter.charAt(0))) { // tab
                delims.setSelectedIndex(TAB_INDEX);
            } else {
                delims.setSelectedValue(delimeter);
            }
        }

        public String getExcludeString() {
            return excludeField.getText();
        }

        public void setExcludeString(String str) {
            excludeField.setText(str);
        }

        /**
         * Only the radio button changes; basketTarget follows through actionPerformed when the
         * user clicks. Codes other than 1 and 2 leave the selection as it is.
         */
        public void setTarget(int target) {
            if (target == 1) {
                rbBasket.setSelected(true);
            } else if (target == 2) {
                rbIndex.setSelected(true);
            }
        }

        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (source == rbDelimited) {
                controller.show(theParent, "Delimited");
                delims.setEnabled(true);
                fixedWidth = false;
            } else if (source == rbFixed) {
                delims.setEnabled(false);
                controller.show(theParent, "Fixed");
                fixedWidth = true;
            } else if (source == excludeCheckBox) {
                // The text field is editable only while the box is ticked, and ticking clears it.
                // Unticking leaves the text in place, and getExcludeString still returns it.
                boolean isSelected = excludeCheckBox.isSelected();
                excludeField.setEditable(isSelected);
                if (isSelected) {
                    excludeField.setText("");
                    excludeField.requestFocus();
                }
            } else if (source == rbBasket) {
                basketTarget = 1;
            } else if (source == rbIndex) {
                basketTarget = 2;
            } else if (source == rbStaging) {
                basketTarget = -1;
            }
        }

        private void createComponents() {
            // Create comps for File Attributes panel
            excludeField = new JTextField(8);
            excludeField.setEditable(false);
            excludeCheckBox = settings.createCheckBox("exclude_lines", false);
            excludeCheckBox.setBorderPainted(false);
            delims = new FieldsComboBox(DELIMETERS);
            bgDelim = new ButtonGroup();
            rbDelimited = settings.createRadioButton("file_separator", true, bgDelim, null);
            rbDelimited.setFocusPainted(false);
            rbFixed = settings.createRadioButton("fixed_width", false, bgDelim, null);
            rbFixed.setFocusPainted(false);
            // Multi-type cellEditing is used here
            model = new MultiTypeTableModel(columns);
            table = new MultiTypeTable(model);
            table.getTableHeader().setReorderingAllowed(false);
            // The default column name used by the program
            for (int i = 1; i <= 15; i++) {
                table.addObject(resourceBundleUtility.getName("column_default") + " " + i, new Integer(0));
            }
            bgTgt = new ButtonGroup();
            rbBasket = settings.createRadioButton("basket", false, bgTgt, null);
            rbIndex = settings.createRadioButton("index", false, bgTgt, null);
            rbBasket.setSelected(true);
        }

        private void drawLayout() {
            setLayout(new BorderLayout());
            if (drawBorder) {
                LayoutUtilities.
                        addTitledBorder(this, resourceBundleUtility.getTitle("file_attributes"));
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
            // The "Delimited" card is empty and the "Fixed" card shows the width table;
            // actionPerformed switches between them.
            theParent = new JPanel(controller = new CardLayout());
            theParent.add("Delimited", new JPanel());
            JPanel center = new JPanel(new BorderLayout());
            JScrollPane sp = new JScrollPane(table);
            center.add(sp, BorderLayout.CENTER);
            theParent.add("Fixed", center);
            add(theParent, BorderLayout.CENTER);
            JPanel targetPanel = new JPanel(new BorderLayout());
            LayoutUtilities.
                    addTitledBorder(targetPanel, resourceBundleUtility.getTitle("import_into"));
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
    } // end of subclass

    /**
     * Custom JFileChooser for importing basket data.
     */
    private class ImportFileChooser extends JFileChooser {
        private FileAttributesPanel attributesPanel;

        public ImportFileChooser(String title, File currentDirectory, boolean addAccessory) {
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
         * Builds the chooser dialog as a modal AldavioJDialog owned by the nearest Frame or
         * Dialog, adds window decorations when the look and feel supports them, and centres it
         * with the multi-monitor utility.
         */
        protected JDialog createDialog(Component parent) throws HeadlessException {
            String title = getUI().getDialogTitle(this);
            getAccessibleContext().setAccessibleDescription(title);
            JDialog dialog;
            Window window = getWindowForComponent(parent);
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
                boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
                if (supportsWindowDecorations) {
                    dialog.getRootPane().setWindowDecorationStyle(JRootPane.FILE_CHOOSER_DIALOG);
                }
            }
            dialog.pack();
            MultiMonitorUtilities.centerComponent(dialog);
            return dialog;
        }


        /**
         * Walks up the parents until a Frame or Dialog is found; a null parent gives JOptionPane's
         * shared root frame.
         */
        Window getWindowForComponent(Component parentComponent) throws HeadlessException {
            if (parentComponent == null) {
                return JOptionPane.getRootFrame();
            }
            if (parentComponent instanceof Frame || parentComponent instanceof Dialog) {
                return (Window) parentComponent;
            }
            return getWindowForComponent(parentComponent.getParent());
        }

        public int getTarget() {
            return attributesPanel.getTarget();
        }

        private JPanel createAccessory() {
            JPanel accessory = new JPanel(new BorderLayout());
            accessory.setPreferredSize(new Dimension(205, 250));
            accessory.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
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

    } // end of inner class

    /**
     * Sub-class to allow get/set methods on JCheckBoxes in the JList.
     */
    private static class SeparatorField {
        protected boolean selected;
        private String name;

        public SeparatorField(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            if (name.equalsIgnoreCase("side")) { // always selected for side
                return true;
            }
            return selected;
        }

        public void invertSelected() {
            selected = !selected;
        }
        public String toString() {
            return name;
        }
    }

    /**
     * Sub-class for the custom JCheckBoxList
     */
    private class SelectorListModel extends DefaultListModel {
        String[] names = null;

        public SelectorListModel(String[] names) {
            this.names = names;
            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                SeparatorField option = new SeparatorField(name);
                addElement(option);
            }
        }

        /**
         * Names come back in list order, and createBasketDataBeans applies the splits in that
         * order.
         */
        public ArrayList getSelectedNames() {
            ArrayList list = new ArrayList();
            for (int i = 0; i < getSize(); i++) {
                SeparatorField field = (SeparatorField) getElementAt(i);
                if (field.selected) {
                    list.add(field.name);
                }
            }
            return list;
        }

        public void clearSelection() {
            for (int i = 0; i < getSize(); i++) {
                SeparatorField field = (SeparatorField) getElementAt(i);
                field.selected = false;
            }
        }

        /**
         * Does nothing for a model whose names lack SIDE, such as the index list; otherwise sets
         * the flag of the first Side entry.
         */
        public void selectSide(boolean enable) {
            List list = Arrays.asList(names);
            if (!list.contains(SIDE)) { // Index Basket
                return;
            }
            for (int i = 0; i < getSize(); i++) {
                SeparatorField field = (SeparatorField) getElementAt(i);
                String name = field.name;
                if (name.equals(SIDE)) {
                    field.selected = enable;
                    break;
                }
            }
        }
    } // end of sub-class

    /**
     * Holds the validated symbol data and the basket defaults.
     */
    private class SymbolBean {
        private List<BasketSymbolStatusData> symbols;
        private ArrayList filedata;
        private String[] colNames;
        private double divisor;
        private int deltas;
        private String customer = "";
        private String account = "";
        private String strategy = "";

        public SymbolBean(List symbols, ArrayList filedata, String[] colNames,
                          double divisor, int deltas) {
            this.symbols = symbols;
            this.divisor = divisor;
            this.deltas = deltas;
            this.filedata = filedata;
            this.colNames = colNames;
        }

        public void storeFields(String customer, String account, String strategy) {
            this.customer = customer;
            this.account = account;
            this.strategy = strategy;
        }

        public List<BasketSymbolStatusData> getSymbols() {
            return symbols;
        }

        public ArrayList getFiledata() {
            return filedata;
        }

        public String[] getColNames() {
            return colNames;
        }

        public double getDivisor() {
            return divisor;
        }

        public int getDeltas() {
            return deltas;
        }

        public String getCustomer() {
            return customer;
        }

        public String getAccount() {
            return account;
        }

        public String getStrategy() {
            return strategy;
        }
    }

    /**
     * Holds information required for basket creation when separating symbol lists.
     */
    private class BasketDataHolder {
        private BasketData basketData;
        private int changeCount;

        public BasketDataHolder(BasketData basketData, int changeCount) {
            this.basketData = basketData;
            this.changeCount = changeCount;
        }

        public BasketData getBasketData() {
            return basketData;
        }

        public int getChangeCount() {
            return changeCount;
        }
    }

    /**
     * A Custom renderer for checkboxes in the JList
     */
    private class CheckListCellRenderer extends JCheckBox implements ListCellRenderer {
        private Border noFocusBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

        public CheckListCellRenderer() {
            super();
            setOpaque(true);
            setBorder(noFocusBorder);
        }

        public Component getListCellRendererComponent(
                JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            setText(value.toString());
            setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            SeparatorField data = (SeparatorField) value;
            setSelected(data.isSelected());
            setFont(list.getFont());
            setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
            return this;
        }
    }

    /**
     * A comboBox renderer for editable table headers.
     */
    private class ComboBoxRenderer extends JComboBox implements TableCellRenderer {
        private Object selectedItem;

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            selectedItem = value;
            return this;
        }

        public Object getSelectedItem() {
            return selectedItem;
        }
    } // end of subclass


    /**
     * Each edit shows the cell's current value as the combo selection, with the border removed to
     * fit the cell.
     */
    public class PWComboBoxEditor extends DefaultCellEditor {
        private JComboBox comboBox;

        public PWComboBoxEditor(DefaultComboBoxModel comboBoxModel) {
            super(new JComboBox(comboBoxModel));
        }

        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean isSelected, int row, int col) {
            comboBox = (JComboBox) getComponent();
            comboBox.setBorder(BorderFactory.createEmptyBorder());
            comboBox.setSelectedItem(value);
            return comboBox;
        }
    } // end of subclass

    /////////////////////////////////////////////////
    // Define classes used for dropping files
    ////////////////////////////////////////////////
    private class FileDropper extends DropTargetAdapter {
        private FileAttributesPanel attributesPanel;

        /**
         * Accepts the drop first and then checks the payload: more than one file shows an error
         * and marks the drop failed, and a single file's outcome is whatever handleDropAction
         * returns.
         */
        public void drop(DropTargetDropEvent dtde) {
            DropTargetContext context = dtde.getDropTargetContext();
            dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            Transferable t = dtde.getTransferable();
            try { // Try to get list of files
                Object data = t.getTransferData(DataFlavor.javaFileListFlavor);
                if (!(data instanceof List)) {
                    return; // give up
                }
                List list = (List) data;
                if (list.size() > 1) { // ignore multiple selection
                    ErrorMessages.showErrorByKey("multiple_files_detected");
                    context.dropComplete(false);
                    return;
                }
                // Get the File list
                Object file = list.get(0);
                if (file instanceof File) {
                    File f = (File) file;
                    context.dropComplete(handleDropAction(f.getAbsolutePath()));
                }
            } catch (Exception e) {
                ErrorMessages.showErrorByKey("newbasketpanel.dropped_failed",
                        new Object[]{e.getMessage()});
                Log.error("AdvImportFilePanel", "FileDropper$drop", e);
            }
        }

        /**
         * Shows the file name and a fresh attribute panel; choosing the first option loads the
         * file. If the table already has rows the user must confirm replacing them, and saying no
         * returns false.
         */
        private boolean handleDropAction(String fileName) {
            JPanel panel = createWidgetPanel(fileName);
            panel.setPreferredSize(new Dimension(275, 300));
            //Obtain standard option names
            Object[] options = new Object[]{
                    resourceBundleUtility.getName("button.drop_load"),
                    resourceBundleUtility.getName("button.drop_cancel")};
            int answer = MultiMonitorOptionPane.showOptionDialog(parentFrame, panel,
                    resourceBundleUtility.getTitle("load_basket_dialog"),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
                    null, options, options[0]);
            if (answer == 0) { // load the file
                // Confirm before replacing data which has been loaded
                if (symbolTable.getRowCount() > 0) {
                    String msg = resourceBundleUtility.getMessage("confirm_data_overwrite");
                    String title = resourceBundleUtility.getTitle("confirm_data_overwrite");
                    if (JOptionPane.NO_OPTION == showConfirm(msg, title)) {
                        return false;
                    }
                }
                // The origin is the text between the last path separator and the last dot, so a
                // path ending in "basket.csv" gives "basket". A name without a dot is used whole.
                String baseName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
                int dotIndex = baseName.lastIndexOf(".");
                origin = (dotIndex >= 0) ? baseName.substring(0, dotIndex) : baseName;
                // Like the browse listener, the type switches to the chosen target first so the
                // origin fills the matching name field.
                setOrigin(origin, attributesPanel.getTarget());
                fileNameField.setText(fileName);
                delimeter = attributesPanel.getDelimeter();
                excludeText = attributesPanel.getExcludeString();
                commenting = !excludeText.equals("");
                isFixedWidth = attributesPanel.isFixedWidth();
                columnWidths = attributesPanel.getColumnWidths();
                // The settings the dialog captured are stored in fields first, so a later reload
                // or profile save uses them too.
                loadData(fileName, delimeter, commenting, excludeText, isFixedWidth, columnWidths);
                return true;
            }
            return false;
        }

        /**
         * The local name field shadows the panel's own file name field and is disabled, serving
         * only to show which file was dropped.
         */
        private JPanel createWidgetPanel(String fileName) {
            JTextField fileNameField = new JTextField();
            fileNameField.setEnabled(false);
            fileNameField.setText(fileName);
            JPanel panel = new JPanel(new BorderLayout(0, 3));
            JPanel top = new JPanel(new BorderLayout(2, 2));
            top.add(settings.createLabel("request_attributes"), BorderLayout.CENTER);
            JPanel p = new JPanel(new BorderLayout(2, 0));
            p.add(settings.createLabel("file_name"), BorderLayout.WEST);
            p.add(fileNameField, BorderLayout.CENTER);
            top.add(p, BorderLayout.SOUTH);
            panel.add(top, BorderLayout.NORTH);
            panel.add(attributesPanel = new FileAttributesPanel(true), BorderLayout.CENTER);
            return panel;
        }
    }

} // End of class
