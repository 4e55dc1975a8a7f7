/*
 * Builds and runs the modal dialog used to create a new basket or edit an existing one. Two static
 * instances exist, one per mode, and showBasketPanel picks between them. The user fills a Basic
 * tab, holding general fields and an editable symbol table, and a Details tab of billing fields.
 * Create or Modify copies every widget into a BasketBean, which gathers validation errors, and
 * shows any errors on the event thread. Otherwise a worker thread either creates the basket
 * through Basket.createBasket or applies EditBasket and EditBSS changes, retrying after the
 * security master is updated, and reports progress in the status progress combo box.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.EditBasket;
import com.brirador.base.InvalidSymbolException;
import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.StagingMessage;
import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.gui.components.CustAccStratFields;
import com.brirador.neuron.gui.components.ExcelTable;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.neuron.orders.BasketBean;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketLoader;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.SymbolPreferences;
import com.brirador.utils.format.NumberFormatFactory;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.ComboUtilities;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.TextFieldUtilities;
import com.brirador.utils.gui.dialog.DialogStatePanel;
import com.brirador.utils.gui.tables.SymbolCellEditor;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.themes.ThemeFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/** BasketPanel - graphical user interface for creating or editing
 *  Baskets.
 */
public class BasketPanel extends JPanel implements ActionListener, KeyListener
{
    // constants
    private final NumberFormat formatter = NumberFormatFactory.createQuantityFormat();

    // instance
    private JDialog dialog;
    /**
     * Only one of createButton and modifyButton is built, chosen by isNewBasketMode in
     * getButtonPanel, and the other stays null; actionPerformed identifies clicks by comparing the
     * event source against each button field.
     */
    private JButton createButton;
    private JButton cancelButton;
    private JButton addRowButton;
    private JButton delRowButton;
    private JButton modifyButton;
    private JLabel sideLabel;
    private JComboBox sideFieldBox;
    private JTextField idField;
    private JTextField taxIdField;

    /**
     * The table shows the sorter, which wraps tableModel, so a selected view row has to be mapped
     * back through sorter.getModelRow before it can index the model (see getSelectedRow).
     */
    private ExcelTable table;
    private SymbolEditTableModel tableModel;
    private TableSorter sorter;
    /**
     * Basket being edited: modifyBasket sets it, and the dialog's windowClosed listener clears it
     * to null. A null value means new-basket mode, which the delete-row handling and
     * isCellEditable both test.
     */
    private Basket basket;


    private JLabel relIndexLabel;
    private JTextField relIndexField;
    private JLabel basketTypeLabel;
    private JComboBox basketTypeBox;
    private JTextField decimalsField;

    private JTextField commisionField;
    private JComboBox commisionTypeBox;
    private JComboBox billingTypeBox;
    private JCheckBox unsolicitedCheckBox;
    private JCheckBox agencyCheckBox;
    private JTextField cashLimitField;
    /**
     * Items of the cash limit type box; index 0 is stored as alert type 0 and any other index as
     * 1, both in copyGUIFieldsIntoBasketBean and in setFields.
     */
    private String[] limitTypes = {"Exec MV", "Exec + Leaves MV"};
    private JComboBox cashLimitTypeBox;

    /**
     * Starts as "0" and only modifyBasket changes it, to "1"; keyReleased clicks the Modify button
     * on Enter only when the value is "1", so Enter does nothing in the new-basket panel.
     */
    private String actiontype = "0";

    private JLabel weightingLabel;
    private JLabel weightingPrLabel;
    private JLabel indexSymbolLabel;
    private JLabel commoditySymbolLabel;
    private JLabel divisorLabel;
    private JLabel deltasLabel;

    private JComboBox weightingPrCombo;
    private FieldsComboBox weightingCombo;
    private JTextField indexSymbolField;
    private JTextField commoditySymbolField;
    private JTextField divisorField;
    private JTextField deltasField;

    /**
     * Set by SymbolEditTableModel.setValueAt when it rejects a quantity or price entry, and
     * cleared at the start of every setValueAt; actionPerformed uses it to swallow a single Create
     * or Modify click after the rejection has been shown.
     */
    private boolean errorDisplayed = false;

    /**
     * Details tab fields. Their trimmed text goes into the BasketBean, is compared with the basket
     * in hasBasketDataChanged, and is sent either through EditBasket or, for a new basket, through
     * addFieldsWithEdit.
     */
    private JTextField textFieldClientShortName;
    private JTextField textFieldClientDescription; 
    private JTextField textFieldSettleDays;
    private JTextField textFieldBrassShortName;
    private JTextField textFieldAccountShortName;
    private JTextField textFieldAccountDescription; 
    private JTextField textFieldClearingAccount;

    private JTextField textFieldOASYSShortName; 
    private JTextField textFieldAlertID; 
    private JTextField textFieldAlertAccessCode; 

    private JTextField textFieldListedCommValue;
    private JTextField textFieldAgencyCommValue;
    private JTextField textFieldMMCommValue;

    /**
     * Combos with fixed string items ("Yes"/"No", "CPS"/"BPS", "COMM"/"MUD"). The selected string
     * is stored in the bean as it is and compared with the basket's *AsString getters, so these
     * item texts must match what those getters return.
     */
    private JComboBox comboBoxOASYS;
    private JComboBox comboBoxGlobalOASYS;
    private JComboBox comboBoxSecFees;
    private JComboBox comboBoxListedCommType; 
    private JComboBox comboBoxListedCommType2; 
    private JComboBox comboBoxAgencyCommType; 
    private JComboBox comboBoxAgencyCommType2; 
    private JComboBox comboBoxMMCommType; 
    private JComboBox comboBoxMMCommType2;
    private JComboBox progTradeComboBox;
    private JComboBox equityMarketComboBox;

    /**
     * Ten pixel left indent, applied by makeLabel only when withBorder is true (the Details tab
     * labels).
     */
    private Border labelBorder = BorderFactory.createEmptyBorder(0,10,0,0);

    /**
     * Main frame. showDialog assigns it before the dialog opens, and updateSMF uses it as the
     * owner of the SecurityLoader dialog.
     */
    private JFrame parent;

    /**
     * Shared customer, account and strategy widgets. getGenInfoPanel places their labels and
     * combos, resetFields fills them, and the getSelected* methods supply the bean values.
     */
    private CustAccStratFields custAccStrat = new CustAccStratFields(false, true);
    
    /**
     * Source of every label made by makeLabel; keys such as "basket_name" are passed to
     * createLabel rather than display text.
     */
    private ComponentSettings compSettings = ComponentSettings.getInstance("basketpanel");

    /**
     * A null basket opens the new-basket instance and anything else opens the edit instance. Both
     * are static and built once, so their widgets are reused on every opening and have to be reset
     * by showDialog, initializeFields or setFields.
     */
    public static void showBasketPanel(Basket bsk) {
        if (bsk == null) {
            newBasketPanel.showDialog(null);
        }
        else {
            editBasketPanel.showDialog(bsk);
        }
    }

    /**
     * Fixed at construction. It decides which buttons exist, whether the basket name is validated,
     * and whether idField is cleared or filled from a basket.
     */
    private boolean isNewBasketMode;
    
    // HashSet is used for performance - contain of element is faster than with List
    private HashSet<String> cachedSymbols = new HashSet<String>();

    /**
     * Written by handleModify on the event thread before the worker starts, then read by
     * editBasket on that worker to decide whether basket-level settings are sent with EditBasket
     * at all.
     */
    private boolean hasBasketDataChanged = false;
    
    /** constructor */
    private BasketPanel(boolean isNewBasketMode)
    {
        // Order matters: createErrorPanel only needs the error area created by field initializers,
        // drawComponents creates every widget and the table model, and initializeFields then
        // writes defaults into those widgets.
        this.isNewBasketMode = isNewBasketMode;
        createErrorPanel();
        drawComponents();
        initializeFields();
    }

    private void drawComponents()
    {
        // Two tabs: "Basic" for general fields plus the symbol table, and "Details" for billing
        // fields.
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setName("TabbedPane");

        ////////////////////////////////////////////////////////
        // Panel layout:  o - tabbedPane
        //   Basic:
        //    o - panelBasic (tabbedPanel -> basic)
        //      - getGenInfoPanel()
        //      - getTablePanel()
        //      - filler panel
        //      - filler panel
        //   Details:
        //    o - panelDetails (tabbedPane -> details)
        //////////////////////////////////////////////////////

        // add basic tab
        {
            // The general info grid sits at NORTH at its preferred height, the symbol table takes
            // the CENTER and absorbs extra height, and empty panels at WEST and EAST give small
            // side margins.
            JPanel panelBasic = new JPanel(new BorderLayout());
            panelBasic.setName("Basic");
            //// add general information panel to basket panel
            panelBasic.add(getGenInfoPanel(), BorderLayout.NORTH);
            //// add table panel to basket panel
            panelBasic.add(getTablePanel(), BorderLayout.CENTER);
            //// add static panels which does not take up below space
            //  panel in last row takes up height
            panelBasic.add(new JPanel(), BorderLayout.WEST);
            panelBasic.add(new JPanel(), BorderLayout.EAST);

            tabbedPane.add("Basic", panelBasic);
        }

        // add details tab
        tabbedPane.add("Details", getDetailsPanel());

        // set fill of main basket panel
        setLayout(new BorderLayout());
        // The tabs fill the panel and the button bar stays at the bottom, at its preferred height.
        add(tabbedPane, BorderLayout.CENTER);
        add(getButtonPanel(), BorderLayout.SOUTH);
    }

    /** getDetailsPanel - create
     *      For tab "Details" where data relevant for billing is
     *      entered.
     *
     * layout: label - field pairs
     */
    @SuppressWarnings("unchecked")
    private JPanel getDetailsPanel()
    {
        //
        JPanel panelDetails = new JPanel(new GridLayout(11, 2));

        // fields
        textFieldClientShortName = TextFieldUtilities.createMaximumLengthTextField(50);
        // Maximum-length fields limit input to the given number of characters: 50 for names and
        // codes, 1000 for descriptions. Settle days is a plain JTextField because its text is
        // parsed as an int later, with a default of 3 when left empty.
        textFieldClientShortName.setName("Client Short Name");
        textFieldClientDescription = TextFieldUtilities.createMaximumLengthTextField(1000);
        textFieldClientDescription.setName("Client Description");
        textFieldSettleDays = new JTextField();
        textFieldSettleDays.setName("Settle Days");
        textFieldBrassShortName = TextFieldUtilities.createMaximumLengthTextField(50);
        textFieldBrassShortName.setName("Brass Short Name");
        textFieldAccountShortName = TextFieldUtilities.createMaximumLengthTextField(50);
        textFieldAccountShortName.setName("Account Short Name");
        textFieldAccountDescription = TextFieldUtilities.createMaximumLengthTextField(1000); 
        textFieldAccountDescription.setName("Account Description");
        textFieldClearingAccount = TextFieldUtilities.createMaximumLengthTextField(50);
        textFieldClearingAccount.setName("Clearing Account");

        // Each Yes/No combo starts on "Yes" (index 0) after initializeFields.
        comboBoxOASYS = new JComboBox(new String [] {"Yes", "No"});
        comboBoxOASYS.setName("OASYS");
        comboBoxGlobalOASYS = new JComboBox(new String [] {"Yes", "No"});
        comboBoxGlobalOASYS.setName("Global OASYS");
        textFieldOASYSShortName = TextFieldUtilities.createMaximumLengthTextField(50);
        textFieldOASYSShortName.setName("OASYS Short Name");
        textFieldAlertID = TextFieldUtilities.createMaximumLengthTextField(50);
        textFieldAlertID.setName("Alert ID");
        textFieldAlertAccessCode = TextFieldUtilities.createMaximumLengthTextField(50);
        textFieldAlertAccessCode.setName("Alert Access Code");
        comboBoxSecFees = new JComboBox(new String [] {"Yes", "No"});
        comboBoxSecFees.setName("Sec Fees");

        textFieldListedCommValue = TextFieldUtilities.createMaximumLengthTextField(50);
        textFieldListedCommValue.setName("Listed Comm Value");
        comboBoxListedCommType = new JComboBox(new String [] {"CPS", "BPS"});
        comboBoxListedCommType.setName("Listed Comm Type");
        comboBoxListedCommType2 = new JComboBox(new String [] {"COMM", "MUD"});
        comboBoxListedCommType2.setName("Listed Comm Type 2");            
        textFieldAgencyCommValue = TextFieldUtilities.createMaximumLengthTextField(50);
        textFieldAgencyCommValue.setName("Agency Comm Value");
        comboBoxAgencyCommType = new JComboBox(new String [] {"CPS", "BPS"});
        comboBoxAgencyCommType.setName("Agency Comm Type");
        comboBoxAgencyCommType2 = new JComboBox(new String [] {"COMM", "MUD"});
        comboBoxAgencyCommType2.setName("Agency Comm Type 2");
        textFieldMMCommValue = TextFieldUtilities.createMaximumLengthTextField(50);
        textFieldMMCommValue.setName("MM Comm Value");
        comboBoxMMCommType = new JComboBox(new String [] {"CPS", "BPS"});
        comboBoxMMCommType.setName("MM Comm Type");
        comboBoxMMCommType2 = new JComboBox(new String [] {"COMM", "MUD"});
        comboBoxMMCommType2.setName("MM Comm Type 2");
            
        // put fields in panel

        panelDetails.setName("Details");
        // GridLayout(11, 2) with a nonzero row count derives its columns from the component count.
        // The 22 label and field pairs make 44 components, so 44 / 11 = 4 columns, and each row
        // shows two label and field pairs side by side.
        panelDetails.add(makeLabel("client_short_name", true)); panelDetails.add(textFieldClientShortName);
        panelDetails.add(makeLabel("client_description", true)); panelDetails.add(textFieldClientDescription);
        panelDetails.add(makeLabel("settle_days", true)); panelDetails.add(textFieldSettleDays);
        panelDetails.add(makeLabel("brass_short_name", true)); panelDetails.add(textFieldBrassShortName);
        panelDetails.add(makeLabel("account_short_name", true)); panelDetails.add(textFieldAccountShortName);
        panelDetails.add(makeLabel("account_description", true)); panelDetails.add(textFieldAccountDescription);
        panelDetails.add(makeLabel("clearing_account", true)); panelDetails.add(textFieldClearingAccount);
        panelDetails.add(makeLabel("oasys", true)); panelDetails.add(comboBoxOASYS);
        panelDetails.add(makeLabel("global_oasys", true)); panelDetails.add(comboBoxGlobalOASYS);
        panelDetails.add(makeLabel("oasys_short_name", true)); panelDetails.add(textFieldOASYSShortName);
        panelDetails.add(makeLabel("alert_id", true)); panelDetails.add(textFieldAlertID);
        panelDetails.add(makeLabel("alert_access_code", true)); panelDetails.add(textFieldAlertAccessCode);
        panelDetails.add(makeLabel("sec_fees", true)); panelDetails.add(comboBoxSecFees);
        panelDetails.add(makeLabel("listed_comm_value", true)); panelDetails.add(textFieldListedCommValue);
        panelDetails.add(makeLabel("listed_comm_type", true)); panelDetails.add(comboBoxListedCommType);
        panelDetails.add(makeLabel("listed_comm_type_2", true)); panelDetails.add(comboBoxListedCommType2);
        panelDetails.add(makeLabel("agency_comm_value", true)); panelDetails.add(textFieldAgencyCommValue);
        panelDetails.add(makeLabel("agency_comm_type", true)); panelDetails.add(comboBoxAgencyCommType);
        panelDetails.add(makeLabel("agency_comm_type_2", true)); panelDetails.add(comboBoxAgencyCommType2);
        panelDetails.add(makeLabel("mm_comm_value", true)); panelDetails.add(textFieldMMCommValue);
        panelDetails.add(makeLabel("mm_comm_type", true)); panelDetails.add(comboBoxMMCommType);
        panelDetails.add(makeLabel("mm_comm_type_2", true)); panelDetails.add(comboBoxMMCommType2);
        
        // Wrapping the grid at NORTH of a BorderLayout keeps it at preferred height, so the rows
        // do not stretch when the dialog grows.
        JPanel panelDetails2 = new JPanel(new BorderLayout());
        panelDetails2.add(panelDetails, BorderLayout.NORTH);
        panelDetails2.setBorder(BorderFactory.createEmptyBorder(10,5,5,5));

        //
        return panelDetails2;
    }
   
    // create label, used for fields in panels to save code as attributes are set for each label
    private JLabel makeLabel(String text, boolean withBorder)
    {
        // Text is a settings key resolved by compSettings; withBorder adds the shared left indent.
        JLabel l = compSettings.createLabel(text);
        if(withBorder)
            l.setBorder(labelBorder);
        return l;
    }
    
    //
    @SuppressWarnings("unchecked")
    private JPanel getGenInfoPanel()
    {
        // Built from two label columns and two field columns. internalPanel1/internalPanel2 and
        // internalPanel3/internalPanel4 are each GridLayout(11, 1), so the label added nth lines
        // up with the field added nth. Every step therefore adds one label and its field together,
        // and each column holds exactly 11 cells.
        JPanel mainPanel = new JPanel();

        // general layout of general info panel
        mainPanel.setLayout(new SpringLayout());

        JPanel internalPanel1 = new JPanel();
        internalPanel1.setLayout(new GridLayout(11, 1));

        JPanel internalPanel2 = new JPanel();
        internalPanel2.setLayout(new GridLayout(11, 1));

        // add basket name field
        JLabel idLabel = makeLabel("basket_name", false);
        // The basket ID length limit comes from the property file, so the field refuses longer
        // names as they are typed.
        int maxBasketNameLength = PropertyFile.getInstance().getMaxBasketIDLength();
        idField = TextFieldUtilities.createMaximumLengthTextField(maxBasketNameLength);
        idField.setName("ID");
        internalPanel1.add(idLabel);
        internalPanel2.add(idField);

        // add customer, account, strategy combo fields to GUI
        internalPanel1.add(custAccStrat.getCustomerLabel());
        internalPanel2.add(custAccStrat.getCustomerComboBox());
        internalPanel1.add(custAccStrat.getAccountLabel());
        internalPanel2.add(custAccStrat.getAccountComboBox());
        internalPanel1.add(custAccStrat.getStrategyLabel());
        internalPanel2.add(custAccStrat.getStrategyField());

        // add Tax Id field
        JLabel taxIdLabel = makeLabel("tax_id", false);
        taxIdField = TextFieldUtilities.createMaximumLengthTextField(25);
        taxIdField.setName("Tax ID");
        internalPanel1.add(taxIdLabel);
        internalPanel2.add(taxIdField);

        // add basket side field
        sideLabel = makeLabel("side", false);
        // Index 0 is preselected. showDialog replaces this model each time because setFields can
        // add a side display value that is not in the SIDE1 list.
        sideFieldBox = new JComboBox(Fields.getDisplayItems(Fields.SIDE1));
        sideFieldBox.setName("Side");
        sideFieldBox.setSelectedIndex(0);
        internalPanel1.add(sideLabel);
        internalPanel2.add(sideFieldBox);

        // add basket type combo box
        basketTypeLabel = makeLabel("basket_type", false);
        basketTypeBox = new JComboBox(Fields.getDisplayItems(Fields.BASKETTYPE));
        basketTypeBox.setName("Basket Type");
        internalPanel1.add(basketTypeLabel);
        internalPanel2.add(basketTypeBox);

        // add weighting type combo box
        weightingCombo = new FieldsComboBox(AdvImportFilePanel.WEIGHTING_OPTIONS);
        // The panel listens to this combo so actionPerformed can warn at once when a weighting
        // other than Cap or InFileShares is picked; copyGUIFieldsIntoBasketBean repeats the same
        // check for index baskets.
        weightingCombo.setName("Weighting Combo");
        weightingCombo.setSelectedIndex(0);
        weightingCombo.addActionListener(this);
        weightingLabel = makeLabel("weighting", false);
        internalPanel1.add(weightingLabel);
        internalPanel2.add(weightingCombo);

        // add weighting price combo box
        weightingPrCombo = new JComboBox(Fields.WEIGHTINGPRICE);
        weightingPrCombo.setName("Weighting Price");
        weightingPrCombo.setSelectedIndex(0);
        weightingPrLabel = makeLabel("weighting_price", false);
        internalPanel1.add(weightingPrLabel);
        internalPanel2.add(weightingPrCombo);

        // add index symbol text field
        indexSymbolField = new JTextField();
        indexSymbolField.setName("Index Symbol");
        indexSymbolLabel = makeLabel("index_symbol", false);
        internalPanel1.add(indexSymbolLabel);
        internalPanel2.add(indexSymbolField);

        // add commodity text field
        commoditySymbolField = new JTextField();
        commoditySymbolField.setName("Commodity");
        commoditySymbolLabel = makeLabel("commodity_symbol", false);
        internalPanel1.add(commoditySymbolLabel);
        internalPanel2.add(commoditySymbolField);

        ////////////////
        // second pane
        ///////////////
        JPanel internalPanel3 = new JPanel();
        internalPanel3.setLayout(new GridLayout(11, 1));

        JPanel internalPanel4 = new JPanel();
        internalPanel4.setLayout(new GridLayout(11, 1));

        // add decimals text field
        JLabel decimalsLabel = makeLabel("decimals", false);
        decimalsField = new JTextField();
        decimalsField.setName("Decimals");
        internalPanel3.add(decimalsLabel);
        internalPanel4.add(decimalsField);

        // add commission text field
        JLabel commisionLabel = makeLabel("commission", false);
        commisionField = TextFieldUtilities.createMaximumLengthTextField(15);
        commisionField.setName("Commission");
        internalPanel3.add(commisionLabel);
        internalPanel4.add(commisionField);

        // add commission type box
        JLabel commisionTypeLabel = makeLabel("commission_type", false);
        commisionTypeBox = new JComboBox(Fields.getDisplayItems(Fields.COMMTYPE));
        commisionTypeBox.setName("Commission Type");
        internalPanel3.add(commisionTypeLabel);
        internalPanel4.add(commisionTypeBox);

        // add billing code box
        JLabel biilingTypeLabel = makeLabel("billing_type", false);
        billingTypeBox = new JComboBox(Fields.BILLINGTYPE);
        billingTypeBox.setName("Billing Type");
        internalPanel3.add(biilingTypeLabel);
        internalPanel4.add(billingTypeBox);

        // program trading code
        JLabel progTradingCodeLabel = makeLabel("program_trading_code", false);
         // Both labels are created first and then added together below, keeping the program
         // trading and equity market rows at the same grid position in both columns.
         progTradeComboBox = new JComboBox(Fields.getDisplayItems(Fields.PROGRAMTRADINGCODE));
         progTradeComboBox.setName("PTS Code");

        JLabel equityMarketLabel = makeLabel("equity_market_action", false);
        equityMarketComboBox = new JComboBox(Fields.EQUITYMARKETACTION);
        equityMarketComboBox.setName("Equity Market Action");

        internalPanel3.add(progTradingCodeLabel);
        internalPanel4.add(progTradeComboBox);

        internalPanel3.add(equityMarketLabel);
        internalPanel4.add(equityMarketComboBox);

        {
        // agency
        JPanel panelAgency = new JPanel(new GridLayout(1,2));
        // Agency and unsolicited each pack a label and checkbox into a single cell, so they share
        // one row across the two right-hand columns and each column still holds 11 cells.
        agencyCheckBox = new JCheckBox();
        agencyCheckBox.setName("Agency");
        panelAgency.add(makeLabel("agency", false));
        panelAgency.add(agencyCheckBox);
        internalPanel3.add(panelAgency);

        // unsolitied
        JPanel panelUnsolicited = new JPanel(new GridLayout(1,2));
        unsolicitedCheckBox = new JCheckBox();
        unsolicitedCheckBox.setName("Unsolicited");
        panelUnsolicited.add(makeLabel("unsolicited", false));
        panelUnsolicited.add(unsolicitedCheckBox);
        internalPanel4.add(panelUnsolicited);
        }

        // add cash limit text field
        cashLimitField = new JTextField();
        cashLimitField.setName("Cash Limit");
        internalPanel3.add(makeLabel("cash_limit_alert", false));
        internalPanel4.add(cashLimitField);

        // add cash limit type box
        JLabel basedOnLabel = makeLabel("cash_limit_type", false);
        internalPanel3.add(basedOnLabel);
        // Item index 0 means "Exec MV" and index 1 means "Exec + Leaves MV"; only the index is
        // stored.
        cashLimitTypeBox = new JComboBox(limitTypes);
        cashLimitTypeBox.setName("Cash Limit Type");
        internalPanel4.add(cashLimitTypeBox);

        // for weighting price
        divisorField = new JTextField();
        // Divisor and deltas are created here but added further down as half-cell label and field
        // pairs, in the same way as agency and unsolicited.
        divisorField.setName("Divisor");
        deltasField = new JTextField();
        deltasField.setName("Deltas");

        {
        JPanel p = new JPanel(new GridLayout(1,2));
        divisorLabel = makeLabel("divisor", false);
        p.add(divisorLabel);
        p.add(divisorField);
        internalPanel3.add(p);

        p = new JPanel(new GridLayout(1,2));
        deltasLabel = makeLabel("number_deltas", false);
        p.add(deltasLabel);
        p.add(deltasField);
        internalPanel4.add(p);
        }

        // add related index text field
        relIndexField = TextFieldUtilities.createMaximumLengthTextField(15);
        // Limited to 15 characters; setFields enables it only for index baskets.
        relIndexField.setName("Rel Index");
        relIndexLabel = makeLabel("related_index", false);
        internalPanel3.add(relIndexLabel);
        internalPanel4.add(relIndexField);


        // makeCompactGrid lays the label column and field column out as one row of two cells with
        // 3 pixel gaps; the right-hand pair and mainPanel below use the same call.
        JPanel intPanel1 = new JPanel();
        intPanel1.setLayout(new SpringLayout());
        intPanel1.add(internalPanel1);
        intPanel1.add(internalPanel2);
        intPanel1.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        LayoutUtilities.makeCompactGrid(intPanel1, 1, 2, 3, 3);

        JPanel intPanel2 = new JPanel();
        intPanel2.setLayout(new SpringLayout());
        intPanel2.add(internalPanel3);
        intPanel2.add(internalPanel4);
        intPanel2.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        LayoutUtilities.makeCompactGrid(intPanel2, 1, 2, 3, 3);

        mainPanel.add(intPanel1);
        mainPanel.add(intPanel2);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10,5,5,5));

        // set fill of area where most of fields in basket molde is entered
        LayoutUtilities.makeCompactGrid(mainPanel, 1, 2, 3, 3);

        return mainPanel;
    }

    @SuppressWarnings("unchecked")
    private JPanel getTablePanel()
    {
        // Symbol table at CENTER with its explanatory note, Add Row and Del Row buttons at SOUTH,
        // and a titled etched border round the whole block.
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());

        JPanel intPanel1 = new JPanel();
        intPanel1.setLayout(new FlowLayout());

        // 'Add symbol' button
        addRowButton = new JButton("Add Row");
        ButtonIconLoader.loadIcon("add.gif", addRowButton);
        addRowButton.setName("Add Row");
        addRowButton.addActionListener(this);

        // 'Delete symbol' button
        delRowButton = new JButton("Del Row");
        ButtonIconLoader.loadIcon("delete.gif", delRowButton);
        delRowButton.setName("Del Row");
        delRowButton.addActionListener(this);

        intPanel1.add(addRowButton);
        intPanel1.add(delRowButton);

        JPanel symbolPanel = new JPanel();
        symbolPanel.setLayout(new BorderLayout());
        // When SYMBOL_REF_KEY is set and non-empty, its value becomes the header of an extra first
        // column, and that header is also the field name used for security master lookups in
        // setValueAt. Null or empty gives the plain column layout.
        String refField = PropertyFile.getInstance().getString("SYMBOL_REF_KEY");
        if(null == refField || refField.length() == 0) refField = null;
        // With a reference column, colPos is 1 and the columns are ref, Symbol, Order Qty and so
        // on; without one, Symbol is column 0.
        tableModel = new SymbolEditTableModel(refField);
        sorter = new TableSorter(tableModel);
        // Clicks on the table header sort through the TableSorter; the model order is unchanged
        // and only the view is reordered.
        table = new ExcelTable(sorter);
        table.setName("main table");
        sorter.addMouseListenerToHeaderInTable(table);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // geting the columnModel
        TableColumnModel tcm = table.getColumnModel();
        // Puts the editability-aware renderer on the Symbol column; tableModel.colPos is a model
        // index, and at this point view and model column order are still the same.
        TableColumn tc = tcm.getColumn(tableModel.colPos);
        tc.setCellRenderer(new SymbolCellRenderer());
        table.setColumnSelectionAllowed(true);
        table.setRowSelectionAllowed(true);
        // Despite its name, this installs SymbolCellEditor as the editor of the column whose
        // identifier is "Symbol".
        setColumnRenderer("Symbol");

        table.setPreferredScrollableViewportSize(new Dimension(500, 100));
        table.setRowHeight(18);

        JScrollPane scrollpane = new JScrollPane(table);
        symbolPanel.add(scrollpane, BorderLayout.CENTER);

        // Adding a note explaining greyed out symbols
        JLabel noteLabel = new JLabel("NOTE: The cell(s) in the 'Symbol' column that are greyed out refer to symbols with executed orders, therefore, are not editable.");

        // The note uses the look-and-feel label font, made bold at 11 points.
        Font defaultLabelFont = UIManager.getFont("Label.font");
        noteLabel.setFont(defaultLabelFont.deriveFont(Font.BOLD, 11.0f));

        symbolPanel.add(noteLabel, BorderLayout.SOUTH);

        // combine panels
        mainPanel.add(symbolPanel, BorderLayout.CENTER);
        mainPanel.add(intPanel1, BorderLayout.SOUTH);
        mainPanel.add(new JPanel(), BorderLayout.WEST);
        mainPanel.add(new JPanel(), BorderLayout.EAST);
        mainPanel.setBorder(BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),"Symbols",TitledBorder.LEFT,TitledBorder.TOP));

        return mainPanel;
    }

    //
    private void setColumnRenderer(String columnName)
    {
        // table.getColumn finds the column by identifier, which is its header text, so the name
        // must match colNames exactly.
        TableColumn column = table.getColumn(columnName);
        column.setCellEditor(new SymbolCellEditor());
    }

    /** getButtonPanel - put button panel together */
    private JPanel getButtonPanel()
    {
        // Cancel exists in both modes. New mode adds Create and a DialogStatePanel on a
        // BorderLayout; edit mode shows Modify and Cancel in the default FlowLayout.
        JPanel buttonPanel = new JPanel();

        cancelButton = ButtonUtil.createCancelButton();
        cancelButton.setName("Cancel");
        cancelButton.addActionListener(this);

        if (isNewBasketMode)
        {
            // put cancel and confirm buttons in a panel
            buttonPanel.setLayout(new BorderLayout());

            // create confirm button
            createButton = ButtonUtil.createConfirmButton();
            createButton.setName("Create");
            createButton.addActionListener(this);

            // add buttons to panel
            JPanel okCancelPanel = new JPanel(new FlowLayout());
            okCancelPanel.add(createButton);
            okCancelPanel.add(cancelButton);

            // Dialog layout control panel
            dialogStatePanel = new DialogStatePanel(this, "BasketPanel", 0,
                    new Component[]{this.custAccStrat.getCustomerComboBox()});

            // dialogStatePanel is only created here, so it stays null for the edit panel, and
            // showDialog checks for that before restoring defaults.
            buttonPanel.add(dialogStatePanel, BorderLayout.WEST);
            buttonPanel.add(okCancelPanel, BorderLayout.EAST);
        }
        else
        {
            // Modify reuses the confirm button style with new text and Alt+M as mnemonic.
            modifyButton = ButtonUtil.createConfirmButton();
            modifyButton.setText("Modify");
            modifyButton.setName("Modify");
            modifyButton.addActionListener(this);
            modifyButton.setMnemonic('M');

            buttonPanel.add(modifyButton);
            buttonPanel.add(cancelButton);
        }

        return buttonPanel;
    }

    /** showDialog - show the modal dialog for a new basket, or for
     *      editing the given basket
     */
    public void showDialog(Basket b)
    {
        // Every call builds a fresh modal JDialog around this panel. Mode-specific state is loaded
        // before the dialog is shown.
        ZConnection zconn = ZConnection.getInstance();
        String title = isNewBasketMode ? "New Basket" : "Edit Basket";
        // A fresh side model drops any extra value that setFields added for an earlier basket, so
        // each opening starts from the plain SIDE1 list.
        sideFieldBox.setModel(new DefaultComboBoxModel(Fields.getDisplayItems(Fields.SIDE1)));
        if (isNewBasketMode)
        {
            // New mode clears the name and takes the agency and unsolicited defaults from the user
            // profile; the other fields keep whatever initializeFields last set.
            idField.setText("");

            agencyCheckBox.setSelected(zconn.getUserProfile().isAgency());
            unsolicitedCheckBox.setSelected(zconn.getUserProfile().isUnsolicited());
            custAccStrat.resetFields();
        }
        else
        {
            // Edit mode loads basket fields and symbol rows; see modifyBasket.
            modifyBasket(b);
        }

        parent = MainPTSFrame.getInstance();
        // Modal: setVisible(true) below blocks the calling thread until the dialog is hidden or
        // disposed.
        dialog = new JDialog(parent, title, true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // dispose fires windowClosed, so each close path (Cancel, Escape, or the workers closing
        // the dialog) clears the edited basket.
        dialog.addWindowListener(new WindowAdapter()
                {
                    public void windowClosed(WindowEvent e)
                    {
                        basket = null;
                    }
                });
        dialog.setName("New/Edit Basket");
        // Adding this panel to the new dialog's content pane takes it out of any earlier dialog,
        // so one panel instance serves every opening.
        dialog.getContentPane().add(BorderLayout.CENTER, this);
        if (dialogStatePanel != null)
            dialogStatePanel.restoreDefault();
        dialog.pack();
        MultiMonitorUtilities.centerComponent(dialog);
        // Escape and Enter handling in keyReleased depends on this listener.
        dialog.addKeyListener(this);
        dialog.setVisible(true);
    }

    /** setData - load the symbols of the basket into the table model */
    private void setData()
    {
        // Converts each BasketSymbolStatus of the basket into a table row. Index baskets show
        // outstanding quantity and trade baskets show total quantity, mirroring the quantity
        // choice in editBasket and createEditBSS.
        Vector v = this.basket.getStatusSymbols();
        Vector<SymbolStatus> symbols = new Vector<SymbolStatus>();
        boolean index = this.basket.isIndex();
	
	// cachedSymbols is the set of symbols the basket held when the dialog opened;
	// listOfDeletedSymbols only removes symbols found in it.
	this.cachedSymbols.clear();
	
        for (int i = 0; i< v.size(); i++)
        {
            BasketSymbolStatus bss = (BasketSymbolStatus)v.get(i);
            SymbolStatus ss = new SymbolStatus();
            ss.symbol = bss.getSymbol();
            // isEdit marks a row as loaded from the basket, and oldSymbol keeps the original name
            // so a later edit of the symbol cell counts as a rename rather than a new symbol.
            ss.isEdit = true;
            ss.oldSymbol = ss.symbol;
            // Example: an index basket with 1,000,000 outstanding shows 1,000,000 in Order Qty,
            // while a trade basket shows its total order quantity.
            if(index) ss.qty = bss.getQuantityOutStanding();
            else ss.qty = bss.getTotalQuantity();
            ss.price = bss.getStrikePrice();
            ss.sector = bss.getSector();
            ss.industry = bss.getIndustry();
            ss.UDF1 = bss.getUDF("UDF1");
            ss.UDF2 = bss.getUDF("UDF2");
            ss.country = bss.getCountry();
            symbols.add(ss);
	    
	    this.cachedSymbols.add(bss.getSymbol());
        }
        // The vector passed here becomes the model's live row list, and the index flag then
        // selects how quantities are formatted and rounded.
        this.tableModel.setModel(symbols);
        this.tableModel.setIndexBasketFlag(index);
    }

    /** modifyBasket -
     *      updates variable 'Basket'
     */
    private void modifyBasket(Basket b)
    {
        // Enables the Enter shortcut handled in keyReleased.
        this.actiontype = "1"; // used in keyReleased() to trigger the modify button on the Enter key

        // The basket must be set before setData, which reads it through this.basket.
        this.basket = b;
        setFields(b);
        setData();
    }

    /** editBasket - modify the basket indictaed by the
     *      given basket ID
     * @param basBean - basket parameters tab the user set through the
     *       Basket Panel
     * @param bas - basket before user made changes
     * @return array containing any symbols in the basket that are
     *      invalid according to the Security Master file, or
     *      null if all symbols are valid
     * @throws Throwable error occured, reason stored in Throwable object
     */
    private String [] editBasket(BasketBean basBean, Basket bas)
            throws Throwable
    {
        // keep list of new symbols. need these to check these
        // against security master file
        ArrayList<String> newSymbols = new ArrayList<String>();

        // store user-defined parameter changes
	EditBasket editBasket = new EditBasket();
 	// Basket-level settings go into the EditBasket only when handleModify found a difference. When
 	// hasBasketDataChanged is false, this EditBasket stays empty and is never passed to bas.edit.
 	if(this.hasBasketDataChanged) {
	    editBasket.setSide(basBean.getSide());
	    editBasket.setCustomer(basBean.getCustomer()); 
	    editBasket.setAccount(basBean.getAccount());
	    editBasket.setStrategy(basBean.getStrategy()); 
	    editBasket.setTaxID(basBean.getTaxID());
	    editBasket.setPTSCode(basBean.getProgTradCode());  
	    editBasket.setEquityMarketAction(basBean.getEquityMarketAction());  
	    editBasket.setUnsolicited(basBean.isUnsolicited());
	    editBasket.setAgency(basBean.isAgency());
	    editBasket.setCommision(basBean.getCommission());
	    editBasket.setCashLimitType(basBean.getAlertBasedOn());
            editBasket.setClientShortName(basBean.getClientShortName());
            editBasket.setClientDescription(basBean.getClientDescription());
            editBasket.setSettleDays(basBean.getSettleDays());
            editBasket.setBrassShortName(basBean.getBrassShortName());
            editBasket.setAccountShortName(basBean.getAccountShortName());
            editBasket.setAccountDescription(basBean.getAccountDescription());
            editBasket.setClearingAccount(basBean.getClearingAccount());
            editBasket.setOasys(basBean.getOasys());
            editBasket.setGlobalOasys(basBean.getGlobalOasys());
            editBasket.setOasysShortName(basBean.getOasysShortName());
            editBasket.setAlertID(basBean.getAlertID());
            editBasket.setAlertAccessCode(basBean.getAlertAccessCode());
            editBasket.setSecFees(basBean.getSecFees()); 
            editBasket.setListedCommValue(basBean.getListedCommValue());
            editBasket.setListedCommType(basBean.getListedCommType());
            editBasket.setListedCommType2(basBean.getListedCommType2());
            editBasket.setAgencyCommValue(basBean.getAgencyCommValue());
            editBasket.setAgencyCommType(basBean.getAgencyCommType());
            editBasket.setAgencyCommType2(basBean.getAgencyCommType2());
            editBasket.setMMCommValue(basBean.getMMCommValue());
            editBasket.setMMCommType(basBean.getMMCommType());
            editBasket.setMMCommType2(basBean.getMMCommType2());
            editBasket.setDecimals(basBean.getDecimals());
            editBasket.setCommisionType(basBean.getCommissionType());
            editBasket.setBillingType(basBean.getBillingType());
            editBasket.setCashLimitValue(basBean.getCashLimitValue());
            // Index-only settings are included only when the basket is an index basket; for trade
            // baskets they stay unset.
            if (bas.isIndex())
            {
                editBasket.setWeightingIndex(basBean.getWeighting());
                editBasket.setWeightingPriceIndex(basBean.getWeightingPrice());
                editBasket.setIndexSymbol(basBean.getIndexSymbol());
                editBasket.setCommoditySymbol(basBean.getCommodSymbol());
                editBasket.setRelatedIndex(basBean.getRelIndexSymbol());
                editBasket.setDivisor(basBean.getDivisor());
                editBasket.setDeltas(basBean.getDeltas());
            }
        }

        // set up parameters for symbol changes
        List<BasketSymbolStatus> newBSSList = new LinkedList<BasketSymbolStatus>();
        // editBSSList collects changes to existing symbols and newBSSList collects symbols to add;
        // neither touches the basket until every new name has passed security master validation.
        List<EditBSS> editBSSList = new LinkedList<EditBSS>();

        // Holds only the rows that passed acquireSymbolsFromGUI, as SymbolStatus objects.
        ArrayList symbolsInBean = basBean.getStatusSymbolList();

        for (int i = 0; i < symbolsInBean.size(); i++)
        {
            SymbolStatus ss = (SymbolStatus) symbolsInBean.get(i);

            String symbol = ss.getSymbol();

            // process ticker to make sure that basket contains only
            //  correct represenation of ticker
            symbol = Fields.formatTicker(symbol);

            // if no rename used symbol as is; if rename then use
            //  old name to find data
            String symbolInbasket = (null == ss.oldSymbol ? symbol : ss.oldSymbol);

            // A renamed row is found by its old name. Example: a row showing "XYZ" with oldSymbol
            // "ABC" looks up "ABC", finds the existing entry, and records a rename to "XYZ". Added
            // rows have a null oldSymbol, so they use the typed name, and a typed name already in
            // the basket is treated as that existing symbol.
            if (bas.containsSymbol(symbolInbasket))
            {
                BasketSymbolStatus bss = bas.getSymbol(symbolInbasket);
                // Null means no field of this row differs from the basket entry.
                EditBSS editbss = createEditBSS(bss, ss, bas);

                // renaming
                if (null != ss.oldSymbol && !symbol.equals(ss.oldSymbol))
                {
                    // A rename needs an EditBSS even when nothing else changed, so one is created
                    // just to carry the new name.
                    if (null == editbss)
                        editbss = new EditBSS(bss.getSymbol());

                    editbss.setNewSymbol(symbol);
                    // Renamed targets are validated against the security master together with
                    // added symbols.
                    newSymbols.add(symbol);

                    // old name has been checked eariler
                }

                if (editbss != null) editBSSList.add(editbss);
            }
            else // need to add symbol
            {
                // A new symbol takes its row's values, and customer, account and strategy come
                // from the basket.
                BasketSymbolStatus bss = new BasketSymbolStatus(bas);
                bss.setBasketID(bas.getID());
                bss.setSymbol(symbol);
                newSymbols.add(symbol);
                bss.setStrikePrice(ss.getPrice());
                bss.setSector(ss.getSector());
                bss.setIndustry(ss.getIndustry());
                bss.setUserDefinedField1(ss.getUDF1());
                bss.setUserDefinedField2(ss.getUDF2());
                bss.setCountry(ss.getCountry());

                bss.setCustomer(bas.getCustomerName());
                bss.setAccount(bas.getAccountNO());
                bss.setStrategy(bas.getStrategy());

                // Index baskets store the row quantity as outstanding shares and get the basket's
                // weighting; trade baskets store it as total quantity and take the basket side.
                if(bas.isIndex())
                {
                    bss.setQuantityOutStanding(ss.getQty());
                    bss.setWeightingIndex(bas.getWeightingIndex());
                }
                else
                {
                    bss.setTotalQuantity(ss.getQty());
                    bss.setSide(bas.getSide());
                }

                logAddition(bss, bas);
                newBSSList.add(bss);
            }
        }

        //  if new symbol has been added check against security master file
        int size = newSymbols.size();

        // The security master is consulted only when a symbol was added or renamed.
        if (size > 0)
        {
            ZConnection zconn = ZConnection.getInstance();

            // validate symbols if new symbols have been added or
            //  symbols have been renamed
            String [] invalidSymbols = zconn.getSecurityMaster().validateSymbols(newSymbols.toArray(new String[size]));
            
            // Returns before any EditBasket, EditBSS or addition is applied, so
            // processModifyBasketBean can call again after updating the security master without
            // applying changes twice.
            if (null != invalidSymbols) return invalidSymbols;
        }

        // finally apply all collected user changes
	
	if(this.hasBasketDataChanged) bas.edit(editBasket);
        // Applied in this order: basket-level edits, then symbol edits (including renames), then
        // additions.
        bas.edit(editBSSList.toArray(new EditBSS[0]));
        
        // only add new basket symbols if some new symbols have to be added
        BasketSymbolStatus[] newBssArray = newBSSList.toArray(new BasketSymbolStatus[0]);

        // addSymbols is called only when at least one symbol is new, and each addition is logged
        // afterwards.
        if (newBssArray.length > 0)
        {
            bas.addSymbols(newBssArray);

            for (int i = 0; i < newBssArray.length; i++)
            {
                Log.info(getClass().getName(), "editBasket", "symbol added: "+ newBssArray[i]);
            }
        }

        return null;
    }

    /** Compare <code>basBean</code> and <code>basket</code>,
     *  and determine whether or not they have the same data.
     *	@return true : if there is a difference between <code>basBean</code> and <code>basket</code>,
     *          false: both <code>basBean</code> and <code>basket</code> are identical.
     */
    private boolean hasBasketDataChanged(BasketBean basBean, Basket b) {
	// Returns true at the first difference. Strings are compared with equals, numbers with == or
	// !=, and booleans with XOR, which is true exactly when the two flags differ: agency true in
	// the bean against false in the basket gives true ^ false = true.
	if (!basBean.getSide().equals(b.getSide())) return true;
	if (!basBean.getCustomer().equals(b.getCustomerName())) return true;
	if (!basBean.getAccount().equals(b.getAccountNO())) return true;
	if (!basBean.getStrategy().equals(b.getStrategy())) return true;
	if (!basBean.getTaxID().equals(b.getTaxId())) return true;
	if (!basBean.getProgTradCode().equals(b.getProgramTradCode())) return true;
	
        // equity market action may be null on either side
        if (basBean.getEquityMarketAction() == null ? b.getEquityMarketAction() != null
                : !basBean.getEquityMarketAction().equals(b.getEquityMarketAction())) {
            // A value present on one side only also counts as a change.
            return true;
        }

	// XOR of the two flags: true only when they differ.
	if (basBean.isUnsolicited() ^ b.isUnsolicited()) return true;
	if (basBean.isAgency() ^ b.isAgency()) return true;
	if (!basBean.getCommission().equals(b.getCommision())) return true;
	// Both sides hold 0 or 1; see how copyGUIFieldsIntoBasketBean maps the cash limit type box.
	if (basBean.getAlertBasedOn() != b.getCashLimitType()) return true;
	// An empty cash limit field becomes -1 in the bean, and setFields shows a basket limit of -1
	// as an empty field, so an untouched empty field compares -1 with -1 and is not a change.
	if (basBean.getCashLimitValue() != b.getCashLimit()) return true;
        if (!basBean.getClientShortName().equals(b.getClientShortName())) return true;
        if (!basBean.getClientDescription().equals(b.getClientDescription())) return true;
        if (basBean.getSettleDays() != b.getSettleDays()) return true;
        if (!basBean.getBrassShortName().equals(b.getBrassShortName())) return true;
        if (!basBean.getAccountShortName().equals(b.getAccountShortName())) return true;
        if (!basBean.getAccountDescription().equals(b.getAccountDescription())) return true;
        if (!basBean.getClearingAccount().equals(b.getClearingAccount())) return true;
        // The bean holds the selected combo text such as "Yes", and the basket supplies the same
        // kind of string through its *AsString getters.
        if (!basBean.getOasys().equals(b.getOasysAsString())) return true;
        if (!basBean.getGlobalOasys().equals(b.getGlobalOasysAsString())) return true;
        if (!basBean.getOasysShortName().equals(b.getOasysShortName())) return true;
        if (!basBean.getAlertID().equals(b.getAlertID())) return true;
        if (!basBean.getAlertAccessCode().equals(b.getAlertAccessCode())) return true;
        if (!basBean.getSecFees().equals(b.getSecFeesAsString())) return true;
        if (!basBean.getListedCommValue().equals(b.getListedCommValue())) return true;
        if (!basBean.getListedCommType().equals(b.getListedCommTypeAsString())) return true;
        if (!basBean.getListedCommType2().equals(b.getListedCommType2AsString())) return true;
        if (!basBean.getAgencyCommValue().equals(b.getAgencyCommValue())) return true;
        if (!basBean.getAgencyCommType().equals(b.getAgencyCommTypeAsString())) return true;
        if (!basBean.getAgencyCommType2().equals(b.getAgencyCommType2AsString())) return true;
        if (!basBean.getMMCommValue().equals(b.getMMCommValue())) return true;
        if (!basBean.getMMCommType().equals(b.getMMCommTypeAsString())) return true;
        if (!basBean.getMMCommType2().equals(b.getMMCommType2AsString())) return true;
        if (basBean.getDecimals() != b.getDecimals()) return true;
        if (!basBean.getCommissionType().equals(b.getCommisionType())) return true;
        if (!basBean.getBillingType().equals(b.getBillingType())) return true;

	// Index settings are compared only for index baskets; for trade baskets the comparison ends
	// above.
	if (b.isIndex()) {
	    if (basBean.getWeighting() != b.getWeightingIndex()) return true;
	    if (basBean.getWeightingPrice() != b.getWeightingPriceIndex()) return true;
	    if (!basBean.getIndexSymbol().equals(b.getIndexSymbol())) return true;
	    if (!basBean.getCommodSymbol().equals(b.getCommoditySymbol())) return true;
	    if (!basBean.getRelIndexSymbol().equals(b.getRelatedIndex())) return true;
	    if (basBean.getDivisor() != b.getDivisor()) return true;
	    if (basBean.getDeltas() != b.getDeltas()) return true; 
	} 
	
	return false;
    }
    
    /** logAddition - Log new symbol added to basket.
     */
    private void logAddition(BasketSymbolStatus bss, Basket b) {
	// Writes one info log line listing every field of the added symbol, with the quantity chosen
	// by basket type. Example: "Added symbol 'ABC': Total shares: 100.0, Strike price: 0.0,
	// Sector: '', ...".
	StringBuilder sb = new StringBuilder("Added symbol '");

	sb.append(bss.getSymbol());
	sb.append("': ");

	if(b.isIndex()) {
	    sb.append("Shares Outstanding: ");
	    sb.append(bss.getQuantityOutStanding());
	} else {
	    sb.append("Total shares: ");
	    sb.append(bss.getTotalQuantity());
	}
			
	sb.append(", Strike price: ");
	sb.append(bss.getStrikePrice());
	sb.append(", Sector: '");
	sb.append(bss.getSector());
	sb.append("', Industry: '");
	sb.append(bss.getIndustry());	
	sb.append("', UDF1: '");
	sb.append(bss.getUDF("UDF1"));
	sb.append("', UDF2: '");
	sb.append(bss.getUDF("UDF2"));
	sb.append("', Country: '");
	sb.append(bss.getCountry());
	sb.append("'");

 	Log.info(this.getClass().getName(), "logAddition", sb.toString());
    }

    /**
     * Same layout as logAddition, starting with "Dropped symbol"; listOfDeletedSymbols calls it
     * once for each symbol it marks for removal.
     */
    private void logRemoval(BasketSymbolStatus bss, Basket b) {
  	StringBuilder sb = new StringBuilder("Dropped symbol '");

	sb.append(bss.getSymbol());
	sb.append("': ");

	if(b.isIndex()) {
	    sb.append("Shares Outstanding: ");
	    sb.append(bss.getQuantityOutStanding());
	} else {
	    sb.append("Total shares: ");
	    sb.append(bss.getTotalQuantity());
	}
			
	sb.append(", Strike price: ");
	sb.append(bss.getStrikePrice());
	sb.append(", Sector: '");
	sb.append(bss.getSector());
	sb.append("', Industry: '");
	sb.append(bss.getIndustry());	
	sb.append("', UDF1: '");
	sb.append(bss.getUDF("UDF1"));
	sb.append("', UDF2: '");
	sb.append(bss.getUDF("UDF2"));
	sb.append("', Country: '");
	sb.append(bss.getCountry());
	sb.append("'");

 	Log.info(this.getClass().getName(), "logRemoval", sb.toString());
    }

    /**
     * Lists only the fields that differ, as old -> new. first suppresses the separator before the
     * first entry, so a price change from 10.0 to 11.0 plus a sector change gives "Strike Price:
     * 10.0 -> 11.0, Sector: 'A' -> 'B'".
     */
    private void logChanges(BasketSymbolStatus bss, SymbolStatus ss, Basket bas) {
        boolean first = true;
	StringBuilder sb = new StringBuilder("Modified symbol '");

	sb.append(bss.getSymbol());
	sb.append("': ");

	if(bas.isIndex()) {
	    // Quantity differences use Quant.equals, while price is compared exactly with != below,
	    // matching createEditBSS.
	    if(!Quant.equals(bss.getQuantityOutStanding(), ss.getQty())) {
		if (!first) sb.append(", ");
                first = false;
		sb.append("Shares Outstanding: ");
		sb.append(bss.getQuantityOutStanding());
		sb.append(" -> ");
		sb.append(ss.getQty());
	    }
	} else {
            if(!Quant.equals(bss.getTotalQuantity(), ss.getQty())) {
                if (!first) sb.append(", ");
                first = false;
                sb.append("Total shares: ");
                sb.append(bss.getTotalQuantity());
		sb.append(" -> ");
		sb.append(ss.getQty());

	    }
	}

	if(bss.getStrikePrice() != ss.getPrice()) {
            if (!first) sb.append(", ");
            first = false;
            sb.append("Strike Price: ");
            sb.append(bss.getStrikePrice());
	    sb.append(" -> ");
	    sb.append(ss.getPrice());
	}

	if(!bss.getSector().equals(ss.getSector())) {
            if (!first) sb.append(", ");
            first = false;
            sb.append("Sector: '");
	    sb.append(bss.getSector());
	    sb.append("' -> '");
	    sb.append(ss.getSector());
	    sb.append("'");
	}

	if(!bss.getIndustry().equals(ss.getIndustry())) {
            if (!first) sb.append(", ");
            first = false;
            sb.append("Industry: '");
	    sb.append(bss.getIndustry());
	    sb.append("' -> '");
	    sb.append(ss.getIndustry());
 	    sb.append("'");
	}

	// The UDF values are read by name from the basket entry and compared with the row's UDF1 and
	// UDF2 fields.
	String udf1 = bss.getUDF("UDF1");

	if(!udf1.equals(ss.getUDF1())) {
            if (!first) sb.append(", ");
            first = false;
            sb.append("UDF1: '");
	    sb.append(udf1);
	    sb.append("' -> '");
	    sb.append(ss.getUDF1());
	    sb.append("'");
	}

	String udf2 = bss.getUDF("UDF2");

	if(!udf2.equals(ss.getUDF2())) {
            if (!first) sb.append(", ");
            first = false;
            sb.append("UDF2: '");
	    sb.append(udf2);
	    sb.append("' -> '");
	    sb.append(ss.getUDF2());
	    sb.append("'");
	}

	if(!bss.getCountry().equals(ss.getCountry())) {
            if (!first) sb.append(", ");
            first = false;
            sb.append("Country: '");
	    sb.append(bss.getCountry());
	    sb.append("' -> '");
	    sb.append(ss.getCountry());
	    sb.append("'");
	}

 	// Written even when the quantity difference will be left out of the EditBSS by the
 	// committed-quantity rule in createEditBSS.
 	Log.info(this.getClass().getName(), "logChanges", sb.toString());
    }

    /** createEditBSS - create edit basket symbol status object
     * based on changes which cannot be applied to the BasketSymbolStatus
     * object directly
     * @param bss - existing basketsymbolstatus object (before changes user made)
     * @param ss - basetsymbolstatus object (after changes user made)
     * @return EditBSS created with editor, or
     *      null, if no changes need to be entered through the editor
     *
     */
    private EditBSS createEditBSS(BasketSymbolStatus bss, SymbolStatus ss, Basket bas)
        throws Exception
    {
        // The EditBSS is keyed by the current basket name, and only changed fields are set on it.
        EditBSS editBSS = new EditBSS(bss.getSymbol());

        String udf1 = bss.getUDF("UDF1");
        String udf2 = bss.getUDF("UDF2");


        // Returns null when every compared field matches, so unchanged rows produce no edit. Index
        // baskets compare outstanding quantity and trade baskets total quantity.
        if (bas.isIndex())
        {
            if (Quant.equals(bss.getQuantityOutStanding(), ss.getQty())
                    && bss.getStrikePrice() == ss.getPrice()
                    && bss.getSector().equals(ss.getSector())
                    && bss.getIndustry().equals(ss.getIndustry())
                    && udf1.equals(ss.getUDF1())
                    && udf2.equals(ss.getUDF2())
                    && bss.getCountry().equals(ss.getCountry()))
            {
                return null;
            }
        }
        else
        {
            if (Quant.equals(bss.getTotalQuantity(), ss.getQty())
                    && bss.getStrikePrice() == ss.getPrice()
                    && bss.getSector().equals(ss.getSector())
                    && bss.getIndustry().equals(ss.getIndustry())
                    && udf1.equals(ss.getUDF1())
                    && udf2.equals(ss.getUDF2())
                    && bss.getCountry().equals(ss.getCountry()))
            {
                return null;
            }
        }

        // Each field that differs gets its own setter call; fields that match are left unset on
        // the EditBSS.
        if (bss.getStrikePrice() != ss.getPrice())
        {
            editBSS.setStrikePrice(ss.getPrice());
        }

        if (!bss.getSector().equals(ss.getSector()))
        {
            editBSS.setSector(ss.getSector());
        }

        if (!bss.getIndustry().equals(ss.getIndustry()))
        {
            editBSS.setIndustry(ss.getIndustry());
        }

        if(!udf1.equals(ss.getUDF1()))
        {
            editBSS.setUDF("UDF1", ss.getUDF1());
        }

        if(!udf2.equals(ss.getUDF2()))
        {
            editBSS.setUDF("UDF2", ss.getUDF2());
        }

        if (!bss.getCountry().equals(ss.getCountry()))
        {
            editBSS.setCountry(ss.getCountry());
        }

        // For index baskets any difference in outstanding quantity is sent as the new quantity.
        if (bas.isIndex())
        {
            if (!Quant.equals(bss.getQuantityOutStanding(), ss.getQty()))
            {
                editBSS.setQuantity(ss.getQty());
            }
        }
        else
        {
            /* if new total quantity greater-than current total quantity,
             *     set new total quantity
             * else
             * if new total quantity less-than current total quantity
             *     if new total quantity equal to-or-greater-than
             *        current committed quantity
             *      set new total quantity
             *     else
             *      leave quantity unchanged
             */
            if (Quant.greater(ss.getQty(), bss.getTotalQuantity()))
            {
                // A trade basket quantity increase is always sent.
                editBSS.setQuantity(ss.getQty());
            }
            else
            {
                if (Quant.less(ss.getQty(), bss.getTotalQuantity()))
                {
                    // Committed quantity is executed plus leaves. Example: total 1000, executed
                    // 300, leaves 200 gives 500; a new total of 600 is sent, while 400 is not sent
                    // and the basket keeps 1000. validateUpdate already reports 400 as an error
                    // first.
                    double commtSh = (bss.getExecQuantity() + bss.getLeavesQuantity());
                    if (Quant.greaterEquals(ss.getQty(), commtSh))
                    {
                        editBSS.setQuantity(ss.getQty());
                    }
                    // do nothing
                }
            }
        }

	// Logging happens only on the non-null path, so rows without changes write nothing.
	this.logChanges(bss, ss, bas);

        return editBSS;
    }


    /** listOfDelectedSymbols - get list of symbols that have to be deleted
     *      from basket
     * Note: Symbols are not actaully deleted here (until later on).
     */
    private List<String> listOfDeletedSymbols(BasketBean basBean, Basket bas)
    {
        // Collects the basket-side name of each valid row, using the old name for renamed rows, so
        // a rename is not mistaken for a deletion.
        ArrayList symbolsInBean = basBean.getStatusSymbolList();
        HashSet<String> beanSymbols = new HashSet<String>();
        // store symbols (or old symbol names) from basket details user entered
        for (int i = 0; i < symbolsInBean.size(); i++)
        {
            SymbolStatus ss = (SymbolStatus) symbolsInBean.get(i);
            // check if symbol has been renamed
            String symbol = (ss.oldSymbol == null ? ss.symbol : ss.oldSymbol);
            beanSymbols.add(symbol);
        }
        symbolsInBean = null;

        // obtain list of symbols that are in basket but are no longer
        // part of the basket (i.e. were not entered by The user)
        Vector symbolsInBasket = bas.getStatusSymbols();
        List<String> bssForRemoval = new LinkedList<String>();

        for (int i = 0; i < symbolsInBasket.size(); i++)
        {
            BasketSymbolStatus bss = (BasketSymbolStatus) symbolsInBasket.get(i);
	    /* Remove symbols from the basket only if the symbol existed
	     * at the start of the dialog.
	     */
            if (!beanSymbols.contains(bss.getSymbol()) && this.cachedSymbols.contains(bss.getSymbol()))
            {
                // A symbol is removed only when no row refers to it and it was in the basket when
                // the dialog opened. Example: with cachedSymbols {A, B} and rows for A only, B is
                // removed; a symbol C that reached the basket after opening stays.
                bssForRemoval.add(bss.getSymbol());
		this.logRemoval(bss, bas);
            }
        }

        return bssForRemoval;
    }

    /**  validateUpdate - validate the changes user makes to symbols prior
     *      to editing basket.
     * Note: At this stage symbols are not yet modified in any way. Any
     *      changes that display requires this function to forbid
     *      symbol modification, need to be entered here
     * @param b - basket bean
     */
    private void validateUpdate(BasketBean b)
    {
        // ibChangeList is emptied first, so it ends up describing only this validation pass. Every
        // table row is checked here, including rows that acquireSymbolsFromGUI left out of the
        // bean.
        ibChangeList.clear();
        Vector symbols = tableModel.getSource();
        boolean index = this.basket.isIndex();

        //
        for (int i = 0; i < symbols.size(); i++)
        {
            SymbolStatus ss = (SymbolStatus) symbols.get(i);
            // check if symbol has been renamed
            String symbol = (ss.oldSymbol == null ? ss.symbol : ss.oldSymbol);

            // Only rows that map to an existing basket symbol are checked; new rows have nothing
            // committed or executed.
            if (this.basket.containsSymbol(symbol))
            {
                BasketSymbolStatus bss = this.basket.getSymbol(symbol);

                // A rename counts only when the old and new names differ, and it is refused for a
                // symbol that already has executions.
                if (ss.oldSymbol != null && !ss.symbol.equals(ss.oldSymbol))
                {
                    if (this.basket.isExecuted(bss.getSymbol()))
                    {
                        b.addError("Symbol "+ ss.oldSymbol +" is executed. It cannot be renamed to " + ss.symbol +".");
                    }
                }

                // the order quantity may not drop below the committed quantity
                if (!index)
                {
                    // Trade baskets only. Example: executed 300 plus leaves 200 gives 500
                    // committed, so a new quantity of 400 adds an error and stops the modify.
                    double commtSh = (bss.getExecQuantity() + bss.getLeavesQuantity());
                    if (Quant.less(ss.getQty(), commtSh))
                    {
                        b.addError("The order quantity of symbol "+ ss.getSymbol() +" (" +
                                    ss.getQty() + ") cannot be set to "+
                                    "less-than the committed quantity ("+ commtSh +").");
                    }
                }

                // if quantity changed check if there are inbound orders affected. if yes then
                // show warning message
                if  ( bss.getInboundTickets().size() > 0 )
                {
                    // Symbols with inbound tickets whose quantity changes are recorded with old
                    // and new values, so handleModify can ask for confirmation and
                    // revertTotalShares can restore the old values.
                    double newTotalQty = ss.qty ;
                    double basketQty = ( index ) ? bss.getQuantityOutStanding() : bss.getTotalQuantity();

                    if ( !Quant.equals(newTotalQty, basketQty) )
                    {
                        // Appends to ibChangeList, which is emptied at the start of validateUpdate.
                        ibChangeList.add(new InboundOrderChange(symbol, basketQty, newTotalQty));
                    }
                }
            }
        }
    }

    private void enableIndexRelatedComponents(boolean enableSide, boolean enableIndexSymbol, boolean enableCommoditySymbol,
	    boolean enableRelIndex, boolean enableWeightingCombo, boolean enableWeightingPrCombo, boolean enableDivisor, boolean enableDeltas) {
	// Parameters are applied in declaration order: side, index symbol, commodity symbol, related
	// index, weighting, weighting price, divisor, deltas.
	this.sideFieldBox.setEnabled(enableSide);
	this.indexSymbolField.setEnabled(enableIndexSymbol);
	this.commoditySymbolField.setEnabled(enableCommoditySymbol);
	this.relIndexField.setEnabled(enableRelIndex);
        this.weightingCombo.setEnabled(enableWeightingCombo);
        this.weightingPrCombo.setEnabled(enableWeightingPrCombo);
        this.divisorField.setEnabled(enableDivisor);
	this.deltasField.setEnabled(enableDeltas);
    }

    /** setFields - set the values of the JText Fields with the data
     *      stored in the basket passed to the method.
     */
    private void setFields(Basket b)
    {
        // The basket ID cannot be changed while editing.
        this.idField.setText(b.getID());
        this.idField.setEditable(false);

        this.custAccStrat.resetFields(b);

        // addElementIfUnique adds the basket's side display value to the combo when it is missing,
        // so setSelectedItem can select it.
        String side = Fields.getSideDisplay(b.getSide());
        DefaultComboBoxModel sideComboModel = (DefaultComboBoxModel) this.sideFieldBox.getModel();
        ComboUtilities.addElementIfUnique(sideComboModel, side);
        this.sideFieldBox.setSelectedItem(side);
        // Side can only be changed while nothing has been sent, that is while the sent quantity
        // equals 0.
        this.sideFieldBox.setEnabled(Quant.equals(b.getSentQuantity(), 0.0));

        if (b.isIndex())
        {
            this.indexSymbolField.setText(b.getIndexSymbol());
            this.commoditySymbolField.setText(b.getCommoditySymbol());
            this.relIndexField.setText(b.getRelatedIndex());
            this.weightingCombo.setSelectedValue(Integer.toString(b.getWeightingIndex()));
            this.weightingPrCombo.setSelectedIndex(b.getWeightingPriceIndex());
            // Deltas and divisor are shown as text; the divisor is formatted with up to eight
            // decimal places.
            this.deltasField.setText(""+b.getDeltas());

	    // precision of displayed divisor
	    this.divisorField.setText(""+new java.text.DecimalFormat("#.########").format(b.getDivisor()));
	    
	    // For index baskets: side and weighting are locked; index symbol, commodity, related
	    // index, weighting price and divisor are editable; deltas is editable only while the
	    // basket has no waves. Trade baskets lock every index field and unlock side.
	    this.enableIndexRelatedComponents(false, true, true, true, false, true, true, b.getWaves().size()==0);
        }
	else {
	    // b is not an index basket
	    this.enableIndexRelatedComponents(true, false, false, false, false, false, false, false);
        }

        this.taxIdField.setText(b.getTaxId());
        
        // -1 means no cash limit, shown as an empty field; copyGUIFieldsIntoBasketBean maps an
        // empty field back to -1.
        if (b.getCashLimit() != -1)
            this.cashLimitField.setText(""+b.getCashLimit());
        else this.cashLimitField.setText("");

        // Type 0 selects "Exec MV"; any other value selects the second item.
        if (b.getCashLimitType() == 0)
            this.cashLimitTypeBox.setSelectedIndex(0);
        else this.cashLimitTypeBox.setSelectedIndex(1);

        // Once a basket has a type, the type is shown and locked; initializeFields unlocks it
        // again.
        if (!b.getBasketType().equals("")) {
	    this.basketTypeBox.setSelectedItem(Fields.getDisplay(Fields.BASKETTYPE, b.getBasketType()));
	    this.basketTypeBox.setEnabled(false);
	}

        // Commission type and billing type are only selected when the basket has a non-empty
        // value, so an empty value leaves the previous selection.
        this.decimalsField.setText(""+b.getDecimals());
        this.commisionField.setText(b.getCommision());
        if (!b.getCommisionType().equals(""))
            this.commisionTypeBox.setSelectedItem(Fields.getDisplay(Fields.COMMTYPE, b.getCommisionType()));
        if (!b.getBillingType().equals(""))
            this.billingTypeBox.setSelectedItem(b.getBillingType());

        // Program trading code and equity market action are selected through setSelectedItem; on
        // these non-editable combos a value missing from the list leaves the selection as it was.
        this.progTradeComboBox.setSelectedItem(Fields.getDisplay(Fields.PROGRAMTRADINGCODE, b.getProgramTradCode()));
        this.equityMarketComboBox.setSelectedItem(b.getEquityMarketAction());

        this.agencyCheckBox.setSelected(b.isAgency());
        this.unsolicitedCheckBox.setSelected(b.isUnsolicited());

        // Details fields are copied as stored; settle days is an int and is shown as text.
        this.textFieldClientShortName.setText(b.getClientShortName());  
        this.textFieldClientDescription.setText(b.getClientDescription()); 
        this.textFieldSettleDays.setText(""+b.getSettleDays());  
        this.textFieldBrassShortName.setText(b.getBrassShortName());  
        this.textFieldAccountShortName.setText(b.getAccountShortName());  
        this.textFieldAccountDescription.setText(b.getAccountDescription());  
        this.textFieldClearingAccount.setText(b.getClearingAccount());  

        // Combo selection matches by string, so a basket value not among the items leaves the
        // earlier selection unchanged.
        this.comboBoxOASYS.setSelectedItem(b.getOasysAsString()); 
        this.comboBoxGlobalOASYS.setSelectedItem(b.getGlobalOasysAsString()); 
        this.textFieldOASYSShortName.setText(b.getOasysShortName());  
        this.textFieldAlertID.setText(b.getAlertID());  
        this.textFieldAlertAccessCode.setText(b.getAlertAccessCode());  
        this.comboBoxSecFees.setSelectedItem(b.getSecFeesAsString());  

        this.textFieldListedCommValue.setText(b.getListedCommValue());  
        this.comboBoxListedCommType.setSelectedItem(b.getListedCommTypeAsString()); 
        this.comboBoxListedCommType2.setSelectedItem(b.getListedCommType2AsString()); 
        this.textFieldAgencyCommValue.setText(b.getAgencyCommValue());  
        this.comboBoxAgencyCommType.setSelectedItem(b.getAgencyCommTypeAsString()); 
        this.comboBoxAgencyCommType2.setSelectedItem(b.getAgencyCommType2AsString()); 
        this.textFieldMMCommValue.setText(b.getMMCommValue());    
        this.comboBoxMMCommType.setSelectedItem(b.getMMCommTypeAsString()); 
        this.comboBoxMMCommType2.setSelectedItem(b.getMMCommType2AsString()); 
    }

    /** initializeFields - set all fields of the panel to
     *      default value
     */
    private void initializeFields()
    {
        // Defaults: decimals "5", settle days "3", combos on their first item, and text fields
        // empty. Clearing the table at the end also drops every symbol row.
        this.idField.setText("");
        this.basketTypeBox.setEnabled(true);
        this.decimalsField.setText("5");
        this.taxIdField.setText("");
        this.sideFieldBox.setSelectedIndex(0);
        this.weightingPrCombo.setSelectedIndex(0);
        this.indexSymbolField.setText("");
        this.commoditySymbolField.setText("");
        this.relIndexField.setText("");
        this.deltasField.setText("");
        this.deltasField.setEnabled(true);
        this.divisorField.setText("");


        this.textFieldClientShortName.setText("");
        this.textFieldClientDescription.setText("");
        this.textFieldSettleDays.setText("3");
        this.textFieldBrassShortName.setText("");
        this.textFieldAccountShortName.setText("");
        this.textFieldAccountDescription.setText("");
        this.textFieldClearingAccount.setText("");
        this.comboBoxOASYS.setSelectedIndex(0);
        this.comboBoxGlobalOASYS.setSelectedIndex(0);
        this.textFieldOASYSShortName.setText("");
        this.textFieldAlertID.setText("");
        this.textFieldAlertAccessCode.setText("");
        this.comboBoxSecFees.setSelectedIndex(0);
        this.textFieldListedCommValue.setText("");
        this.comboBoxListedCommType.setSelectedIndex(0);
        this.comboBoxListedCommType2.setSelectedIndex(0);
        this.textFieldAgencyCommValue.setText("");
        this.comboBoxAgencyCommType.setSelectedIndex(0);
        this.comboBoxAgencyCommType2.setSelectedIndex(0);
        this.textFieldMMCommValue.setText("");
        this.comboBoxMMCommType.setSelectedIndex(0);
        this.comboBoxMMCommType2.setSelectedIndex(0);

        tableModel.removeAll();
    }

    /** getSelectedRow - index of selected row /
     *  @return model row selected, -1 if no row is selected
     */
    private int getSelectedRow()
    {
        // -1 passes through unchanged; any other view row is converted to its model row, so the
        // result is valid after header sorting.
        int selRow = this.table.getSelectedRow();
        if (selRow == -1) return selRow;

        return sorter.getModelRow(selRow);
    }

    /** acquireSymbolFromGUI - acquird symbol data
     *   Invalid data (such as negative quantities) or symbols
     *    are discareded.
     * Error Messages: If no valid symbols were found at least one
     *    error message is returned
     * @param basketBean - where symbol data and error messages are
     *      stored
     */
    private void acquireSymbolsFromGUI(BasketBean basketBean)
    {
        // get symbol data which has been entered through the GUI
        Vector symbols = this.tableModel.getSource();
        // Each row is checked in turn. Valid rows go both to a staging message list (for creation)
        // and to a SymbolStatus list (for editing), while error texts are collected in a set so
        // repeated problems are reported once.
        ArrayList <StagingMessage> statusMessageList = new ArrayList<StagingMessage>();
        ArrayList <SymbolStatus>   statusSymbolList = new ArrayList<SymbolStatus>();
        // store multiple occurence of symbols here
        Set<String> symbolSet = new HashSet<String>();
        // use a set for error messages, this removed duplicate messages
        Set<String> errorMessages = new HashSet<String>();

        // check if  symbols valid
        for (int i = 0; i < symbols.size(); i++)
        {
            SymbolStatus ss = (SymbolStatus) symbols.get(i);

            // A staging message is built for each row but kept only when the row passes every
            // check.
            StagingMessage stagingMessage = new StagingMessage("",
                                ss.getCountry(), "", "", ss.getIndustry(),
                                "",  ss.getSector(), "",
                                "" + ss.getPrice(), "", ss.getSymbol(),
                                "" + ss.getQty(), ss.getUDF1(), ss.getUDF2(),
                                "", "", "", "", "");

            // entered symbol name
            String symbol = ss.getSymbol();

            // Rows with a null symbol are skipped silently. For others the checks run in order
            // blank, duplicate, non-positive quantity, invalid ticker, and only the first failure
            // is reported. Example: rows ABC, ABC, XYZ keep the first ABC and XYZ and report
            // "Symbol ABC appears multiple times."
            if (symbol != null)
            {
                // get rid of white space
                symbol = symbol.trim();

                // The symbol is trimmed before checking, so a cell holding only spaces counts as
                // missing.
                if (symbol.length() == 0)
                {
                    errorMessages.add("Missing symbol name(s).");
                }
                else if (symbolSet.contains(symbol))
                {
                    errorMessages.add("Symbol "+ symbol +" appears multiple times.");
                }
                // quantity of symbol must be positive
                else if (Quant.lessEquals(ss.getQty(), 0.0))
                {
                    errorMessages.add("Quantity of symbol "+ symbol +" must be greater than 0.");
                }
                else if (!Fields.validateTicker(symbol))
                {
                    errorMessages.add("\"" +symbol +"\" is not a valid symbol.");
                }
                else
                {
                    // symbol valid
                    symbolSet.add(symbol);
                    statusMessageList.add(stagingMessage);
                    statusSymbolList.add(ss);
                }
            }
        }

        // Errors are added before the empty-list check, so "No valid symbols added." only appears
        // when the rows produced no other error.
        basketBean.getErrorList().addAll(errorMessages);

        // If no Symbols were provided, there must at at  least
        // be an error message
        if (statusMessageList.isEmpty())
        {
            /* extremely simple heuristic to prevent confusing
             * error messages.
             */
            if(basketBean.getErrors().isEmpty())
                basketBean.addError("No valid symbols added.");
        }

        // Both lists hold the same valid rows in the same order.
        basketBean.setStagingMessageList(statusMessageList);
        basketBean.setStatusSymbolList(statusSymbolList);
    }


    /** copyGUIFieldsIntoBasketBean - copy all fields entered in the GUI
     *      into a basket bean.
     *      Note: the basket bean is used to create or modify baskets
     */
    private void copyGUIFieldsIntoBasketBean(BasketBean b)
    {
        // Every widget is read here, so the call must come from the event dispatch thread;
        // handleCreate and handleModify are both reached from actionPerformed.
        if(!EventQueue.isDispatchThread()) {
            throw new RuntimeException("This method must be invoked by the AWT Event Dispatch Thread.");
	}

        // Symbol rows are validated first, so their errors come before field errors in the bean's
        // error list.
        acquireSymbolsFromGUI(b);

        // basket name
        b.setBasketID(this.idField.getText().trim());

        // basket side
        b.setSide(Fields.getValue(Fields.SIDE, (String)this.sideFieldBox.getSelectedItem()));

        // basket type
        b.setBasketType(Integer.parseInt(Fields.getValue(Fields.BASKETTYPE,
                (String)this.basketTypeBox.getSelectedItem())));

        // Customer, account and strategy come from the shared combos; empty values are reported
        // further down as required fields.
        b.setCustomer(this.custAccStrat.getSelectedCustomer());
        b.setAccount(this.custAccStrat.getSelectedAccount());
        b.setStrategy(this.custAccStrat.getSelectedStrategy());
        b.setTaxID(this.taxIdField.getText().trim());        
        b.setCommission(this.commisionField.getText().trim());        
        // Display text from the combos is turned into stored values through Fields.getValue for
        // side, basket type, commission type and program trading code; billing type is stored as
        // the displayed text.
        b.setCommissionType(Fields.getValue(Fields.COMMTYPE,
                (String)this.commisionTypeBox.getSelectedItem()));
        b.setBillingType((String)this.billingTypeBox.getSelectedItem());
        b.setUnsolicited(this.unsolicitedCheckBox.isSelected());
        b.setAgency(this.agencyCheckBox.isSelected());

        String code = Fields.getValue(Fields.PROGRAMTRADINGCODE, (String)this.progTradeComboBox.getSelectedItem());

        b.setProgTradCode(code);

        // Cash limit type index 0 becomes 0 and any other index becomes 1.
        b.setAlertBasedOn((this.cashLimitTypeBox.getSelectedIndex() == 0
            ? 0
            : 1));

        // Weighting comes from the selected value string, parsed as an int, and weighting price is
        // the combo index.
        b.setWeighting(Integer.parseInt(this.weightingCombo.getSelectedValue()));
        b.setWeightingPrice(this.weightingPrCombo.getSelectedIndex());
        b.setIndexSymbol(this.indexSymbolField.getText().trim());
        b.setCommodSymbol(this.commoditySymbolField.getText().trim());
        b.setRelIndexSymbol(this.relIndexField.getText().trim());

        b.setClientShortName(this.textFieldClientShortName.getText().trim());
        b.setClientDescription(this.textFieldClientDescription.getText().trim());
        b.setBrassShortName(this.textFieldBrassShortName.getText().trim());
        b.setAccountShortName(this.textFieldAccountShortName.getText().trim());
        b.setAccountDescription(this.textFieldAccountDescription.getText().trim());
        b.setClearingAccount(this.textFieldClearingAccount.getText().trim());
        b.setOasys((String)this.comboBoxOASYS.getSelectedItem());
        b.setGlobalOasys((String)this.comboBoxGlobalOASYS.getSelectedItem());
        b.setOasysShortName(this.textFieldOASYSShortName.getText().trim()); 
        b.setAlertID(this.textFieldAlertID.getText().trim());
        b.setAlertAccessCode(this.textFieldAlertAccessCode.getText().trim()); 
        b.setSecFees((String)this.comboBoxSecFees.getSelectedItem());
        b.setListedCommValue(this.textFieldListedCommValue.getText().trim()); 

        b.setListedCommType((String)this.comboBoxListedCommType.getSelectedItem());
        b.setListedCommType2((String)this.comboBoxListedCommType2.getSelectedItem());
        b.setAgencyCommValue(this.textFieldAgencyCommValue.getText().trim()); 

        b.setAgencyCommType((String)this.comboBoxAgencyCommType.getSelectedItem());
        b.setAgencyCommType2((String)this.comboBoxAgencyCommType2.getSelectedItem());
        b.setMMCommValue(this.textFieldMMCommValue.getText().trim()); 

        b.setMMCommType((String)this.comboBoxMMCommType.getSelectedItem());
        b.setMMCommType2((String)this.comboBoxMMCommType2.getSelectedItem());
        b.setEquityMarketAction((String)this.equityMarketComboBox.getSelectedItem());
        b.setCashLimitAlert(this.cashLimitField.getText().trim());
        
        // Only a new basket's name is checked by BasketLoader; in edit mode the name field is
        // read-only.
        if(this.isNewBasketMode) {
            try {
                BasketLoader.validateBasketName(b.getBasketID());
            } catch(BasketException be) {
                b.addError(be.getMessage());
            }
        }
        
        // Each required field adds its own message, so the user sees all missing fields at once.
        if(b.getAccount().isEmpty()) {
             b.addError("Account is a required field.");
        }
        
        if(b.getCustomer().isEmpty()) {
             b.addError("Customer name is a required field.");
        }
        
        if(b.getStrategy().isEmpty()) {
             b.addError("Strategy is a required field.");
        }
        
        // decimals
        try
        {
            // An empty decimals field leaves the bean's own value; text that is not an int adds an
            // error.
            String decimalsString = this.decimalsField.getText().trim();
            if (decimalsString.length() > 0)
                b.setDecimals(Integer.parseInt(decimalsString));
        }
        catch (Throwable t)
        {
            b.addError("Decimals is not a valid number.");
        }

        // settle days
        try
        {
            // Empty settle days defaults to 3. A negative value is still stored in the bean but
            // adds an error, so the action stops before the bean is used.
            int settleDays = 3;
            String settleDaysString = textFieldSettleDays.getText().trim();
            if (settleDaysString.length() > 0)
                settleDays = Integer.parseInt(settleDaysString);
            b.setSettleDays(settleDays);
            if(settleDays < 0)
                b.addError("Settle Days cannot be negative.");
        }
        catch (Throwable t)
        {
            b.addError("Settle Days is not a valid number.");
        }

        // The basket type value "2" marks an index basket, and only then are weighting, divisor
        // and deltas checked.
        boolean isIndexBasket = Fields.getValue(Fields.BASKETTYPE, (String)this.basketTypeBox.getSelectedItem()).equals("2");

        if (isIndexBasket)
        {
            //
            if (b.getWeightingPrice() < 0)
            {
                b.addError("Weighting Price is a required field.");
            }

            //
            int index = weightingCombo.getSelectedIndex();
            // -1 means no weighting item is selected. Otherwise only the Cap and InFileShares
            // items, compared case-insensitively, are accepted.
            if (index == -1) 
            {
                b.addError("Weighting Index is a required field.");
            } 
            else 
            {
                String sel = (String) this.weightingCombo.getSelectedItem();
                if ((!AdvImportFilePanel.CAP.equalsIgnoreCase(sel)) &&
                    (!AdvImportFilePanel.INFILESHARES.equalsIgnoreCase(sel)))
                    b.addError("Only 'Cap' & 'InFileShares' index types are supported currently.");
                
            }

            //
            String divisor = this.divisorField.getText().trim();
            
            // Divisor is required for index baskets and must parse as a double greater than zero.
            // Example: "0" parses but adds "Divisor must be greater-than zero."
            if (divisor.length() > 0)
            {
                try
                {
                    b.setDivisor(Double.parseDouble(divisor));
                    
                    if (b.getDivisor() <= 0)
                    {
                        b.addError("Divisor must be greater-than zero.");
                    }
                }
                catch (Throwable t)
                {
                    b.addError("Divisor is not a valid number.");
                }
            }
            else
            {
                b.addError("Divisor is a required field for index baskets.");
            }

            //
            String deltas = this.deltasField.getText().trim();
            // Deltas is required for index baskets and must be a positive int. Example: "2.5"
            // fails Integer.parseInt and adds "Deltas is not a valid number."
            if (deltas.length() > 0)
            {
                try
                {
                    b.setDeltas(Integer.parseInt(deltas));
                    
                    if (b.getDeltas() <= 0)
                    {
                        b.addError("Deltas must be greater-than zero.");
                    }
                }
                catch (Throwable t)
                {
                    b.addError("Deltas is not a valid number.");
                }
            }
            else
            {
                b.addError("Deltas is a required field for index baskets.");
            }
        }

	// cash limit
	
	String tempLimit = b.getCashLimitAlert();

	// An empty cash limit becomes -1, matching how setFields shows "no limit".
	if (tempLimit.equals(""))
	    b.setCashLimitValue(-1);
	else
	{
	    // The text must be a plain long, optionally followed by K or MM. Example: "12a" fails
	    // Long.parseLong and "1,000" fails because of the comma, both giving "Invalid cash
	    // limit."; the stored value is then what the quantity format parses from the whole text.
	    try
	    {
		// validate format of cash limit fields
        	boolean hasKorMM = ( (tempLimit.endsWith("K") || tempLimit.endsWith("MM")) ? true : false);

		// numbers without K or MM
		if (!hasKorMM)
		    Long.parseLong(tempLimit);
		// numbers with K and/or MM
		else
		{
		    if (tempLimit.endsWith("K"))
		    {
			String temp = tempLimit.substring(0,tempLimit.indexOf('K'));
			long temp2 = Long.parseLong(temp);
		    }

		    if (tempLimit.endsWith("MM"))
		    {
			String temp = tempLimit.substring(0,tempLimit.indexOf("MM"));
			long temp2 = Long.parseLong(temp);
		    }
		}

		// set new cash limit value
		NumberFormat format = NumberFormatFactory.createQuantityFormat();
		// longValue drops any fraction that the quantity format parsed.
		long cashLimit = format.parse(tempLimit).longValue();
		b.setCashLimitValue(cashLimit);
	    }
	    catch (Exception e)
	    {
		b.addError("Invalid cash limit.");
	    }
	}
    }

    // display errors for user
    private JTextArea errorArea = new JTextArea();
    /**
     * Built by field initializers, which run before the constructor body, so createErrorPanel can
     * use them.
     */
    private JScrollPane errorPane = new JScrollPane(errorArea);
    private JPanel errorPanel;

    private void createErrorPanel()
    {
	// The fixed 300 by 50 preferred size keeps a long message scrollable inside the error dialog
	// instead of widening it.
	errorArea.setColumns(3);

	errorPanel = new JPanel(new BorderLayout());
	errorPanel.setPreferredSize(new Dimension(300, 50));

	errorPanel.add(errorPane);
    }

    private synchronized void setMessage(String txt)
    {
	// Messages shorter than 100 characters are shown as plain dialog text; longer ones go into the
	// scrollable error panel.
	if(txt.length() < 100) {
	    MultiMonitorOptionPane.showMessageDialog(this, txt, "Error", JOptionPane.ERROR_MESSAGE);
	} else {
	    // The previous text is removed before the new message is appended.
	    errorArea.replaceRange("",0, errorArea.getText().length());
	    errorArea.append(txt);
	    MultiMonitorOptionPane.showMessageDialog(this, errorPanel, "Error", JOptionPane.ERROR_MESSAGE);
	}
    }

    /*
     * Implement actionPerformed from ActionListener
     */
    public void actionPerformed(ActionEvent event)
    {
        // One listener for all buttons and the weighting combo; each branch compares the source
        // with a field, and most branches return.
        Object source = event.getSource();

        // Stopping the active cell edit first commits the pending value through setValueAt before
        // any button logic reads the model. A rejected value sets errorDisplayed, which the checks
        // further down consume.
        if(table.getCellEditor() != null)
            table.getCellEditor().stopCellEditing();

        // cancel button
        if (source == this.cancelButton)
        {
            // Cancel resets every field and the table before disposing, so the next opening of
            // this instance starts clean.
            initializeFields();
            dialog.dispose();
            return;
        }

        // add symbol to basket
        if (source == this.addRowButton)
        {
            // A new row has isEdit false and a null oldSymbol, so it is treated as an added
            // symbol. Editing starts on view column 0, which is the reference column when one is
            // configured.
            SymbolStatus ss = new SymbolStatus();
            tableModel.addRow(ss);
            table.startCellEditing(tableModel.getRowCount()-1, 0);
        }

	// check for index type
        if (source == this.weightingCombo) {            
	      // Only warns about an unsupported weighting; the selection is kept and is reported again
	      // on Create or Modify for index baskets.
	      String sel = (String) this.weightingCombo.getSelectedItem();
          if ( (!AdvImportFilePanel.CAP.equalsIgnoreCase(sel)) 
                  && (!AdvImportFilePanel.INFILESHARES.equalsIgnoreCase(sel))
          ){            
              this.setMessage("Only 'Cap' & 'InFileShares' index types are supported currently");
          }            
            return;
        }

        // delete symbol from basket
        if (source == this.delRowButton)
        {
	    // Removing a row only changes the table; the basket itself is changed when Modify runs
	    // listOfDeletedSymbols.
	    int selRow = this.getSelectedRow();
	    
	    if ( selRow < 0 )
	    {
		MultiMonitorOptionPane.showMessageDialog(this,
			    "Please select a row for removal.", "No row selected",
			    JOptionPane.ERROR_MESSAGE);
		return;
	    }

            // A null basket means new mode, so there is nothing to validate and the row is simply
            // removed.
            if (this.basket == null)
            {
                this.tableModel.removeRow(selRow);
	    }            
	    else
            {
                SymbolStatus ss = this.tableModel.getRow(selRow);
		// Rows with a blank symbol and rows added during this session (isEdit false) are removed
		// without consulting the basket.
		if(ss.getSymbol().trim().equals("") || ss.getSymbol() == null)
		{
		    // just delete
                    this.tableModel.removeRow(selRow);
                    return;
		}
		
		if(!ss.isEdit) {
		    this.tableModel.removeRow(selRow);
		    return;
		}
		
                // The basket is looked up by the old name of a renamed row; if it is not found,
                // the row is removed directly.
                String symbol = (ss.oldSymbol == null ? ss.symbol : ss.oldSymbol);
                BasketSymbolStatus bss = this.basket.getSymbol(symbol);

		if(bss == null) {
		    this.tableModel.removeRow(selRow);
		} else {
		    try {
                        // validateToRemove throws BasketException when the basket refuses removal;
                        // the message is shown and the row stays.
                        this.basket.validateToRemove(new String [] {bss.getSymbol()});

                        this.tableModel.removeRow(selRow);
                    }
                        catch (BasketException be)
                        {
                            this.setMessage(be.getMessage());
                        }

	        } // end else !bss == null
            } // end else basket != null

	    return;
        }

	// If committing the cell edit above rejected a value, this click is swallowed and the flag
	// cleared, so the user sees the warning first and the next click goes ahead.
	if(errorDisplayed)	
	    {
	      errorDisplayed = false;
	      return;
	    }

        // confirm create button
        if (source == this.createButton)
        {
            // Create validates on this thread, then hands creation to a worker thread.
            handleCreate();
            return;
        }

	
	if(errorDisplayed)	
	    {
	      errorDisplayed = false;
	      return;
	    }	

        // modify button
        if (source == this.modifyButton)
        {
            // Modify validates and asks its questions on this thread, then hands the edit to a
            // worker thread.
            handleModify();
            return;
        }
    }

    public void keyPressed(KeyEvent e)
    {
    }

    /**
     * Escape hides and disposes the dialog, then resets the fields; Enter clicks Modify only in
     * edit mode (actiontype "1").
     */
    public void keyReleased(KeyEvent e)
    {
        // Escape hides and disposes the dialog, then resets the fields.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
	{
	    if (this.dialog != null)
	    {
		this.dialog.setVisible(false);
		this.dialog.dispose();
		initializeFields();
	    }

	    return;
	}

	// call to modifyButton when enter key is pressed
        if (e.getKeyCode() == KeyEvent.VK_ENTER && this.actiontype.equals("1"))
        {
            // doClick(5) presses the button for 5 milliseconds and fires actionPerformed as a real
            // click would.
            modifyButton.doClick(5);
        }
    }

    public void keyTyped(KeyEvent e)
    {
    }

    /** SymbolEditTableModel - used for editing symbols in basket */
    class SymbolEditTableModel extends AbstractTableModel
    {
        /**
         * displayFormat formats index basket quantities, which can be fractional; trade basket
         * quantities use Quant.getDisplayQuantityInString.
         */
        private NumberFormat displayFormat =
            NumberFormatFactory.createQuantityFormat(true);
        boolean indexBasketFlag = false;
        /**
         * Default headers with Symbol first; the constructor swaps in a list with a reference
         * column first when one is configured.
         */
        String [] colNames = new String[] {"Symbol","Order Qty","Strike Price","Sector",
					    "Industry","UDF1","UDF2","Country"};

	/**
	 * Model column index of the Symbol column: 0, or 1 when a reference column comes first.
	 */
	int colPos = 0;

        Vector <SymbolStatus> symbols = new Vector<SymbolStatus>();

        /**
         * symRef is both the header of the extra first column and the security master field name
         * that setValueAt searches.
         */
        public SymbolEditTableModel(String symRef) {
            if(symRef != null) {
                this.colNames = new String[] {symRef,"Symbol","Order Qty", "Strike Price",
                    "Sector", "Industry", "UDF1","UDF2","Country"};
                this.colPos = 1;
            }
        }

        public Object getValueAt(int row, int col)
        {
            SymbolStatus ss = symbols.get(row);

            if (ss != null)
            {
                // Columns are mapped relative to the Symbol column. With a reference column,
                // column 0 gives -1 (reference), 1 gives 0 (symbol) and 2 gives 1 (quantity);
                // without one, column 0 is the symbol and -1 never occurs.
                switch(col - colPos)
                {
			case -1: return ss.getSymbolRef();
                        case 0: return ss.getSymbol();
                        case 1:
                            {
                                // Zero is shown as "0" before any formatting; otherwise index
                                // baskets use displayFormat and trade baskets the quantity display
                                // string.
                                if(Quant.equals(ss.getQty(),0)) {
                                    return "0";
                                }

                                if(this.indexBasketFlag)
                                    return this.displayFormat.format(ss.getQty());
                                else
                                    return Quant.getDisplayQuantityInString(ss.getQty());
                            }
                        case 2:
                            {
                                // A zero price is shown as "0.0"; other prices go through
                                // Fields.format_double.
                                if(ss.getPrice() == 0) {
                                    return "0.0";
                                }
                                return ""+ Fields.format_double(ss.getPrice(),-1);
                            }
                        case 3: return ss.getSector();
                        case 4: return ss.getIndustry();
                        case 5: return ss.getUDF1();
                        case 6: return ss.getUDF2();
                        case 7: return ss.getCountry();
                        // default return null
                }
            }
            return null;
        }

	/**
	 * setData sets this after setModel; it controls display formatting and whether setValueAt
	 * rounds quantities.
	 */
	public void setIndexBasketFlag(boolean isIndex) {
	    this.indexBasketFlag = isIndex;
	}

        /** setModel - replace the symbols shown in the table */
        public void setModel(Vector <SymbolStatus> _symbols)
        {
            // The given vector becomes the model's storage, so rows are shared with the caller
            // rather than copied.
            this.symbols = _symbols;
            fireTableDataChanged();
        }

        /** getRowCound - get the number of rows in the model
         */
        public int getRowCount()
        {
            // A null row list counts as zero rows.
            if (this.symbols != null) return this.symbols.size();
            return 0;
        }

        public int getColumnCount()
        {
            return this.colNames.length;
        }

        public String getColumnName(int col)
        {
            return this.colNames[col];
        }

        public Class getColumnClass(int col)
        {
            // The class comes from the value in row 0; every column returns a String from
            // getValueAt.
            return this.getValueAt(0, col).getClass();
        }

        /**
         * Returns the live row vector; acquireSymbolsFromGUI and validateUpdate read rows through
         * it.
         */
        public Vector getSource()
        {
             return this.symbols;
        }

	/** setTotalShares - set the Total Shares field of a basket
	 *      symbol
	 * @param symbol - symbol of secturity
	 * @param value - new value of total shares field
	 */
	public void setTotalShares(String symbol, double value) {
	    // Updates only the first row whose symbol equals the given one; index counts positions so
	    // the update event names the right row.
	    ListIterator<SymbolStatus> li = this.symbols.listIterator();
	    int index = 0;

	    while(li.hasNext()) {
		SymbolStatus ss = li.next();

		if(ss.symbol.equals(symbol)) {
		    ss.qty = value;
		    this.fireTableRowsUpdated(index, index);
		    break;
		}

		++index;
	    }
	}

        public void setValueAt(Object value, int row, int col)
        {
            // Cell editors supply Strings, and the value is trimmed before use. Validation
            // failures show a warning, set errorDisplayed, and return before the row changes.
            SymbolStatus ss = getRow(row);
            String val = ((String) value).trim();
            double qty;
            double p;	

            // Cleared on every edit, so only the latest rejected entry blocks the next button
            // click.
            errorDisplayed = false;
            
            switch(col - colPos)
            {
		case -1:
                    // A non-empty reference is searched in the security master under the column's
                    // field name, and the first match becomes the symbol after symbol preferences
                    // are applied. Several matches show a warning; no match blanks the symbol.
                    if(null != val && val.length() > 0)
                    {
                        ss.symbolRef = val;
                        Collection<Security> secs = SecurityMaster.getInstance().getSecurityByField(this.colNames[0],val);
                        
                        if(secs != null && secs.size() > 0)
                        {
                            Security sec = secs.iterator().next();
                            ss.symbol = SymbolPreferences.applyPreference(sec.getSymbol());
                            if(secs.size() > 1)
                            {
                                ErrorMessages.showError(this.colNames[0] + " "+ value + " matches with multiple symbols. First symbol is selected.","Multiple match");
                            }
                        }
                        else
                        {
                            ss.symbol = "";
                        }
                    }
                    break;
                case 0: // symbol
                    // An empty entry keeps the old symbol. Typing a symbol directly clears the
                    // reference, since the symbol no longer comes from it.
                    String oldValue = ss.symbol;
                    if (null != val)
                    {
                        ss.symbol = val.equals("") ? oldValue : SymbolPreferences.applyPreference(val);
                        ss.symbolRef = "";
                    }
                    break;
                case 1: // quantity
                    // Commas are removed before parsing, so "1,500" reads as 1500. Trade basket
                    // quantities are rounded with Quant.getRoundQuantity, and an empty cell
                    // becomes 0, which the zero check below rejects.
                    qty = 0.0;
                    // round the quantity unless this is an index basket
                    if (!val.equals(""))
                    {
                        try
                        {
                            val = val.replaceAll(",", "");
                            qty = Double.parseDouble(val);
                            if (!indexBasketFlag) qty = Quant.getRoundQuantity(qty,Quant.RoundType.ROUND);
                        }
                        catch (NumberFormatException e)
                        {
                            String msg = "Invalid Order Qty for "+ ss.getSymbol() +".";
                            MultiMonitorOptionPane.showMessageDialog(BasketPanel.this, msg, "Error", JOptionPane.WARNING_MESSAGE);
                            errorDisplayed = true;
                            return;
                        }
                    }
                    
                    // Negative and zero quantities both leave the row unchanged and set
                    // errorDisplayed.
                    if (Quant.less(qty, 0.0))
                    {
                        MultiMonitorOptionPane.showMessageDialog(BasketPanel.this,
                                                   "Order Qty cannot be negative.",
                                                   "Order Qty", JOptionPane.WARNING_MESSAGE);
                        errorDisplayed = true;
                        return;
                    }

                    if (Quant.equals(qty, 0.0))
                    {
                        MultiMonitorOptionPane.showMessageDialog(BasketPanel.this,
                	                           "Order Qty cannot be zero.",
                                                   "Order Qty", JOptionPane.WARNING_MESSAGE);
                        errorDisplayed = true;
                        return;
                    }

                    ss.qty = qty;
                    break;
                case 2: // strike price
                    // An empty price becomes 0, which is allowed; only negative or unparseable
                    // prices are rejected.
                    p = 0.0;
                    if (!val.equals(""))
                    {
                        try
                        {
                            p = Double.parseDouble(val);
                        }
                        catch (NumberFormatException e)
                        {
                            String msg = "Invalid Strike Price for "+ ss.getSymbol() +".";
                            MultiMonitorOptionPane.showMessageDialog(BasketPanel.this, msg, "Error",
                                                       JOptionPane.WARNING_MESSAGE);
                            errorDisplayed = true;
                            return;
                        }
                    }
                    if (Quant.less(p, 0.0))
                    {
                        MultiMonitorOptionPane.showMessageDialog(BasketPanel.this,
                                                   "StrikePrice cannot be negative.",
                                                   "StrikePrice", JOptionPane.WARNING_MESSAGE);
                        errorDisplayed = true;
                        return;
                    }
                    ss.price = p;
                    break;
                case 3: // sector
                    // Text columns are stored in upper case, so later equals comparisons with the
                    // basket use upper-case values from the table.
                    ss.sector = val.toUpperCase();
                    break;
                case 4: // industry
                    ss.industry = val.toUpperCase();
                    break;
                case 5: // UDF1
                    ss.UDF1 = val.toUpperCase();
                    break;
                case 6: // UDF2
                    ss.UDF2 = val.toUpperCase();
                    break;
                case 7: // counry
                    ss.country = val.toUpperCase();
                    break;
                default:
                    break;
            }
	    // Reached only for accepted values; the sorted view repaints the updated row.
	    this.fireTableRowsUpdated(row, row);
        }

        /** isCellEditiable - determine whether the symbol of the row can
         *      be modified
         *  No modification:
         *    1) symbol column if basket is trade basket, and symbol is executed
         */
        public boolean isCellEditable(int row, int col)
        {
            // While editing a basket, the reference and symbol cells of an executed symbol are
            // read-only; with a reference column those are columns 0 and colPos. Any other column,
            // and every cell in new mode, is editable.
            if (basket != null && (col == 0 || col == colPos))
            {
                SymbolStatus ss = getRow(row);
                // A row with an empty symbol stays editable so a new symbol can be typed.
                if (null != ss && ss.symbol.length() > 0)
                {
                    // old symbol is executed then disable cell edit
                    return !basket.isExecuted(ss.symbol);
                }
            }
            return true;
        }

        public void setRow(int index, SymbolStatus ss)
        {
            this.symbols.set(index, ss);

	    this.fireTableRowsUpdated(index,index);
        }

        public void addRow(SymbolStatus ss)
        {
            this.symbols.add(ss);
            // indexOf finds the row just appended, since SymbolStatus keeps identity equality, so
            // the insert event names the last row.
            int index = this.symbols.indexOf(ss);
            this.fireTableRowsInserted(index, index);
        }

        public SymbolStatus getRow(int index)
        {
            // Indexes past the end give null instead of throwing; negative indexes still reach
            // Vector.get.
            if (index >=  this.symbols.size()) return null;
            return this.symbols.get(index);
        }

        public void removeRow(int index)
        {
	    // Removes by model index; callers convert view rows through getSelectedRow first.
	    this.symbols.remove(index);
	    this.fireTableRowsDeleted(index,index);
        }

        public void removeAll()
        {
	    this.symbols.clear();
	    this.fireTableDataChanged();
        }
    }

    /**
     * Replaces the focus border on read-only symbol cells.
     */
    private Border EMPTY_BORDER = new EmptyBorder(1,1,1,1);
    
    /**
     * Colours Symbol cells by editability as reported by the table model, so executed symbols,
     * which isCellEditable locks, get the theme's non-editable background as the note under the
     * table describes.
     */
    private class SymbolCellRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            TableModel model = table.getModel();
            boolean isCellEditable = model.isCellEditable(row, column);

            // A selected cell keeps the table's normal foreground colour.
            if(isSelected)
                comp.setForeground(table.getForeground());

            
            
            if (!isCellEditable) {
                
                if(hasFocus) {
                    comp.setBorder(EMPTY_BORDER);
                }
                comp.setBackground(ThemeFactory.getThemeManager().getNonEditableFieldBackground());
            } else {
                comp.setBackground(ThemeFactory.getThemeManager().getEditableFieldBackground());
            }
            
            return comp;
        }
    }

    /** InboundOrderChange - store before-and-after quantity */
    public class InboundOrderChange
    {
	/**
	 * One entry per symbol whose quantity change affects inbound tickets; basketQty is the value
	 * revertTotalShares writes back.
	 */
	public String symbol = "";
	public double basketQty;
	public double newQty;

	public InboundOrderChange(String symbol, double basketQty, double newQty)
	{
	    this.symbol = symbol;
	    this.basketQty = basketQty;
	    this.newQty = newQty;
	}
    }

    /** SymbolStatus - structured used to store symbol parameters for table model */
    public class SymbolStatus
    {
        /**
         * Fields are public; the model and editBasket read and write them directly as well as
         * through the getters. symbolRef is the reference column value, and the String fields
         * start empty.
         */
        public String symbolRef = "";
        public String symbol = "";
        public double qty = 0;
        public double price = 0;
        public String sector = "";
        public String industry = "";
        public String UDF1 = "";
        public String UDF2 = "";
        public String country = "";

	// determine whether symbol is new or not in symbol editor
	public boolean isEdit = false;

        // use old symbol to check if rename is valid
        public String oldSymbol;

        public String getSymbolRef() { return this.symbolRef; }
        public String getSymbol()
        {
            return this.symbol;
        }

        public double getQty()
        {
            return this.qty;
        }

        public double getPrice()
        {
            return this.price;
        }

        public String getSector()
        {
            return this.sector;
        }

        public String getIndustry()
        {
            return this.industry;
        }

        public String getUDF1()
        {
            return this.UDF1;
        }

        public String getUDF2()
        {
            return this.UDF2;
        }

        public String getCountry()
        {
            return this.country;
        }
    }

    /**
     * Built once when the class loads: one panel for new baskets and one for editing, reused by
     * showBasketPanel.
     */
    private static BasketPanel newBasketPanel = new BasketPanel(true);
    private static BasketPanel editBasketPanel = new BasketPanel(false);
    /**
     * Created only for the new-basket panel in getButtonPanel; it stays null in edit mode.
     */
    private DialogStatePanel dialogStatePanel;

    //
    private void handleCreate()
    {
        // Runs on the event thread: validation errors are shown and keep the dialog open, while a
        // valid bean starts a worker thread that checks the ID and creates the basket.
        BasketBean basketBean = new BasketBean();
	copyGUIFieldsIntoBasketBean(basketBean);

	if (basketBean.getErrors().size() > 0)
	{
            displayErrors("Invalid Fields", basketBean.getErrors());
            return;
	}

        // Remembers the chosen customer and account pair before creation starts.
        this.custAccStrat.storeCustomerAccount(basketBean.getCustomer(), basketBean.getAccount());
        
        // The worker receives the bean and the current basket field, which is null in new mode.
        new Thread()
        {
            public void run()
            {
                processCreateBasketBean(basketBean, basket);
            }
        }
        .start();
    }

    /** displayException - display exception that was thrown when trying to
     *      create basket while window was still visible
     */
    private void displayException(Throwable t)
    {
        // Logs the full exception, then shows the root cause message on the event thread through
        // invokeLater, so it can be called from the worker.
        Log.error("BasketPanel", "displayException", t);

        String message = extractErrorMessage(t);
        message += "\nSee log for details.";

        final String fullMessage = message;

        Runnable r = new Runnable() {
                public void run()
                {
                    MultiMonitorOptionPane.showMessageDialog(BasketPanel.this,
                                fullMessage,
                                "Create Basket Error", JOptionPane.ERROR_MESSAGE);
                }
            };

        EventQueue.invokeLater(r);
    }

    /** extractErrorMessage - get error message from Throwable */
    private String extractErrorMessage(Throwable t)
    {
        // Walks to the innermost cause. Example: an exception wrapping one whose message is
        // "timeout" yields "timeout".
        while (t.getCause() != null)
        {
            t = t.getCause();
        }

        String message = t.getMessage();

        // A root cause without a message gets a generic text and is logged again.
        if (message == null)
        {
            message = "Unknown problem. See log for details.";
            Log.error("BasketPanel", "extractErrorMessage", t);
        }

        return message;
    }

    private void addFieldsWithEdit(Basket basket, BasketBean basketBean)
        throws BasketException
    {
        // Sets after creation the Details fields and equity market action that the createBasket
        // call does not take, using one EditBasket.
        EditBasket editBasket = new EditBasket();
        editBasket.setClientShortName(basketBean.getClientShortName());
        editBasket.setClientDescription(basketBean.getClientDescription()); 
        editBasket.setSettleDays(basketBean.getSettleDays());
        editBasket.setBrassShortName(basketBean.getBrassShortName());
        editBasket.setAccountShortName(basketBean.getAccountShortName());
        editBasket.setAccountDescription(basketBean.getAccountDescription()); 
        editBasket.setClearingAccount(basketBean.getClearingAccount());
        editBasket.setOasys(basketBean.getOasys());
        editBasket.setGlobalOasys(basketBean.getGlobalOasys());
        editBasket.setOasysShortName(basketBean.getOasysShortName());
        editBasket.setAlertID(basketBean.getAlertID());
        editBasket.setAlertAccessCode(basketBean.getAlertAccessCode());
        editBasket.setSecFees(basketBean.getSecFees()); 
        editBasket.setListedCommValue(basketBean.getListedCommValue());
        editBasket.setListedCommType(basketBean.getListedCommType());
        editBasket.setListedCommType2(basketBean.getListedCommType2());
        editBasket.setAgencyCommValue(basketBean.getAgencyCommValue());
        editBasket.setAgencyCommType(basketBean.getAgencyCommType());
        editBasket.setAgencyCommType2(basketBean.getAgencyCommType2());
        editBasket.setMMCommValue(basketBean.getMMCommValue());
        editBasket.setMMCommType(basketBean.getMMCommType());
        editBasket.setMMCommType2(basketBean.getMMCommType2());
  	editBasket.setEquityMarketAction(basketBean.getEquityMarketAction());  

	basket.edit(editBasket);
    }

    /** createBasket - create a basket with the basket parameters
     *      and symbols stored in the basketBean
     * @param basketBean - basket details/parameters and symbols
     * @return result holding the created basket, or the symbols
     *      that were not valid entries according to the
     *      security master file.
     * @throws Throwable processing of basket details or symbols caused
     *      error, details are stored in Throwable object
     */
    private CreateBasketBean createBasket(BasketBean basketBean)
        throws Throwable
    {
        {
            // Invalid symbols are not treated as failures: InvalidSymbolException becomes a result
            // with no basket and the offending symbols. Other exceptions pass to the caller.
            CreateBasketBean createBasketBean = new CreateBasketBean();
            try
            {
                Basket basket = createBasket(basketBean, basketBean.getStagingMessageList());
                createBasketBean.setBasket(basket);
            }
            catch (InvalidSymbolException se)
            {
                String [] invalidSymbolArray = se.getInvalidSymbols();
                createBasketBean.setInvalidSymbolArray(invalidSymbolArray);
            }

            return createBasketBean;
        }
    }

    /** updateSMFReturnValue - the result returned from <code>updateSMF</code>
     *      method
     */
    private boolean updateSMFReturnValue;

    /** updateSMF - invoke Security Loader and update the Security Master File
     * @return <code>true</code> if security loader operation was
     *      successful, otherwise false.
     */
    private boolean updateSMF(final ArrayList<Security> list)
    {
        // force execution on AWT Event Dispatch thread if not already
        // on that thread. this is needed because the method
        // SecurityLoader.showDialog need so be called on this thread.
        if(!EventQueue.isDispatchThread()) {
            // Off the event thread, the method calls itself on that thread through invokeAndWait
            // and waits. The result comes back in updateSMFReturnValue because a Runnable cannot
            // return a value.
            try {
                EventQueue.invokeAndWait(new Runnable() {
                        public void run() {
                            updateSMF(list);
                        }
                    });
            } catch (Throwable t) { }

            return this.updateSMFReturnValue;
        }

        // The loader dialog lists the given securities, and showDialog's boolean becomes the
        // result.
        SecurityLoader sl = new SecurityLoader(list);
        this.updateSMFReturnValue = sl.showDialog(parent);
        return this.updateSMFReturnValue;
    }

    /** processCreateBasketBean - creates the basket with this panel's basket;
     *      CreateBasketThread calls this
     */
    final void processCreateBasketBean(BasketBean basketBean)
    {
        // Uses the basket currently held by the panel.
        processCreateBasketBean(basketBean, basket);
    }

    /** processCreateBasketBean - the main processing sequence for
     *      creating a basket
     */
    private void processCreateBasketBean(BasketBean basketBean, Basket basket)
    {
        // Runs on the worker thread: checks that the ID is unused, closes the dialog, creates the
        // basket (updating the security master when asked), then applies the extra fields;
        // progress and failures go to the progress combo box.
        ZConnection zconn = ZConnection.getInstance();

        try
        {
            // A duplicate ID is reported while the dialog is still open, so the user can correct
            // it; the dialog only closes after this check passes.
            if (!zconn.getTradeStore().isValidBasketID(basketBean.getBasketID()))
            {
                displayErrors("Invalid ID", "A basket with ID "+ basketBean.getBasketID() +" already exists.");
                return;
            }
        }
        catch (Throwable t)
        {
            displayException(t);
            return;
        }

        // Closing and resetting the dialog is queued on the event thread while the worker goes on
        // creating.
        Runnable r = new Runnable()
        {
            public void run()
            {
                WindowLogger.log(dialog);
                initializeFields();
                dialog.dispose();
            }
        };

        EventQueue.invokeLater(r);

        // isAnimationRunning tracks whether the progress animation is on, so the finally block
        // stops it only when still running.
        ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
        boolean isAnimationRunning = true;
	boolean isException = false;

	try
        {
	    CreateBasketBean createBasketBean;
            progressComboBox.startAnimation();

            progressComboBox.addMessage("Creating basket "+ basketBean.getBasketID()+ "...",
                                        ProgressComboBox.MessageType.NORMAL);

            // Records the customer and account with the connection before the basket is created.
            zconn.addCustomerAccount(basketBean.getCustomer(), basketBean.getAccount());
	    
            // Repeats until createBasket returns a basket. Each attempt with invalid symbols stops
            // the animation and either shows the security loader (when the property file enables
            // it) or passes the symbols to SecurityLoader.throwInvalidSymbolError.
            while (true)
            {
                createBasketBean = createBasket(basketBean);

                // Assigns the method parameter, not the panel field, so the created basket is only
                // used by addFieldsWithEdit below.
                if ((basket = createBasketBean.getBasket()) != null)
                    break;

                progressComboBox.stopAnimation();
                isAnimationRunning = false;

                String [] invalidSymbolArray = createBasketBean.getInvalidSymbolArray();
		if(PropertyFile.getInstance().showSecurityLoader()) {
		    ArrayList<Security> list = new ArrayList<Security>();

		    // Each invalid symbol becomes a Security for the loader; when the user declines,
		    // creation stops with a message and no failure entry.
		    if(null != invalidSymbolArray) {
			int length = invalidSymbolArray.length;

			for (int i = 0; i < length; i++)
			{
			    list.add(new Security(invalidSymbolArray[i]));
			}

			// updateSMF shows the loader on the event thread and waits for the user's answer.
			if (!updateSMF(list))
			{
			    progressComboBox.addMessage("User halted creation of basket "+
				basketBean.getBasketID() +" by not updating Security Master File.",
				ProgressComboBox.MessageType.NORMAL);
			    return;
			}
		    }

		    // acquire prompt control since Security Load has succeeded
		    progressComboBox.startAnimation();
		    // After a successful load the animation restarts and the loop tries createBasket
		    // again.
		    isAnimationRunning = true;
		} else  {
		    if (invalidSymbolArray.length > 0)
			SecurityLoader.throwInvalidSymbolError(invalidSymbolArray);
		}
	    }

            // add edit variables
            addFieldsWithEdit(basket, basketBean);
        }
        catch (Throwable t)
        {
	    // Any failure in creation or field editing is logged and shown in the progress combo box
	    // with its root cause message.
	    isException = true;
            progressComboBox.stopAnimation();
            isAnimationRunning = false;
            progressComboBox.addMessage("Failed to create basket "+ basketBean.getBasketID() +". "+
                                        extractErrorMessage(t),
                                        ProgressComboBox.MessageType.ERROR);
	    Log.error("BasketPanel", "processCreateBasketBean", t);
        }
        finally
        {
            // Stops the animation exactly once on every exit, including the early return when the
            // user declines the loader.
            if (isAnimationRunning)
                progressComboBox.stopAnimation();
        }

	// The completion message is skipped after an exception and after the early return.
	if(!isException)
	    progressComboBox.addMessage("Basket "+ basketBean.getBasketID() +" creation complete.",
					ProgressComboBox.MessageType.NORMAL);
    }

    /** displayErrors - display the error message in a JOptionPane */
    private void displayErrors(String title, final String error)
    {
        // Wraps one message in a one-element list.
        final ArrayList<String> errorList = new ArrayList<String>(1);
        errorList.add(error);
        displayErrors(title, errorList);
    }

    /** displayErrors - display the error messages in a JOptionPane */
    private void displayErrors(final String title, final ArrayList errors)
    {
        // Off the event thread, the method runs itself on that thread through invokeAndWait, so
        // the worker waits until the user dismisses the message.
        if(!EventQueue.isDispatchThread())
        {
            try {
                EventQueue.invokeAndWait(new Runnable() {
                        public void run() {
                            displayErrors(title, errors);
                        }
                    });
            } catch (Throwable t) { }

            return;
        }

        StringBuffer sb = new StringBuffer();

        // No errors shows nothing, one error is shown as it is, and several are listed under a
        // heading. Example: two errors give "Please correct the following problems:" followed by "
        // - A" and " - B" on separate lines.
        switch (errors.size())
        {
            case 0:
                // no errors; this means do nothing
		return;
            case 1:
                sb.append(errors.get(0));
                break;
            default:
                sb.append("Please correct the following problems:\n");

                for (int i = 0; i < errors.size(); i++)
                {
                    sb.append(" - ");
                    sb.append(errors.get(i));
                    sb.append("\n");
                }

                break;
        }

        MultiMonitorOptionPane.showMessageDialog(this,
                            sb.toString(),
                            title, JOptionPane.ERROR_MESSAGE);
    }

    /** createBasket - create basket by calling basket api after creating the reuqired parameters
     * @param basketBean - basket details/parameters
     * @param symbolList - list of symbols to add to basket
     * @return basket object containing set of symbols
     * @throws BasketException - an error occured creating the basket
     */
    private Basket createBasket(BasketBean basketBean, ArrayList symbolList)
        throws BasketException
    {
        // The argument order must match Basket.createBasket; the symbol list is the bean's staging
        // messages, and cash limit is passed as the entered text rather than the parsed value.
        return Basket.createBasket(
		basketBean.getBasketID(),
                null,
                null,
                symbolList,
                basketBean.getSide(),
                basketBean.getBasketType(),
                basketBean.getCustomer(),
		basketBean.getAccount(),
                basketBean.getStrategy(),
                basketBean.getTaxID(),
                basketBean.getDecimals(),
                basketBean.getCommission(),
                basketBean.getCommissionType(),
                basketBean.getBillingType(),
                basketBean.isUnsolicited(),
                basketBean.isAgency(),
                basketBean.getProgTradCode(),
                basketBean.getCashLimitAlert(),
                basketBean.getAlertBasedOn(),
                basketBean.getWeighting(),
                basketBean.getWeightingPrice(),
                basketBean.getIndexSymbol(),
                basketBean.getCommodSymbol(),
                basketBean.getRelIndexSymbol(),
                basketBean.getDivisor(),
                basketBean.getDeltas());
    }

    /**
     * Emptied and refilled by validateUpdate, and emptied by revertTotalShares.
     */
    private ArrayList<InboundOrderChange> ibChangeList = new ArrayList<InboundOrderChange>();

    /**
     * Puts the old basket quantity back into each table row in ibChangeList, then empties the
     * list, so a declined inbound-order warning leaves the table as it was before the Modify
     * click.
     */
    private void revertTotalShares()
    {
	ListIterator<InboundOrderChange> li = this.ibChangeList.listIterator();

	while(li.hasNext()) {
	    InboundOrderChange change = li.next();
	    tableModel.setTotalShares(change.symbol, change.basketQty);
	}

	this.ibChangeList.clear();
    }

    private void handleModify()
    {
        // Runs on the event thread: copy and validate, confirm inbound-order quantity changes,
        // detect whether anything changed, then hand the edit and the list of deletions to a
        // worker thread.
        BasketBean basketBean = new BasketBean();
        copyGUIFieldsIntoBasketBean(basketBean);
        // Must follow the copy: it adds errors to the same bean and refills ibChangeList from the
        // table rows.
        validateUpdate(basketBean);

        if (basketBean.getErrors().size() > 0)
        {
            displayErrors("Invalid Fields", basketBean.getErrors());
            return;
        }

	// Quantity of symbols in basket has changed
	if(this.ibChangeList.size() > 0) {
	    // Picks singular or plural text; three changes read "3 symbols which correspond to inbound
	    // orders."
	    String msg1 = ibChangeList.size() == 1 ? " symbol" : " symbols";
	    String msg2 =
		ibChangeList.size() == 1 ? " an inbound order." : " inbound orders.";

	    // formatter formats the count with the quantity format.
	    int result = MultiMonitorOptionPane.showConfirmDialog(this.dialog, 
		    "You are changing the Total Shares on "+
		    formatter.format(ibChangeList.size())+
		    msg1+
		    " which correspond to"+
		    msg2+
		    "\nAre you sure you want to continue?");

	    // Only YES goes ahead. No, Cancel or closing the prompt reverts the table quantities
	    // and keeps the dialog open.
	    if(result != JOptionPane.YES_OPTION)
	    {
		// Any answer but Yes, including closing the prompt, restores the table quantities and
		// keeps the dialog open.
		this.revertTotalShares();
		return;
	    }
	}

        // Remembers the chosen customer and account pair before the change checks run.
        this.custAccStrat.storeCustomerAccount(basketBean.getCustomer(), basketBean.getAccount());

	/* find out whether user made any changes. if the user did
	 * not make any changes then the basket does not have to
	 * be modified.
	 */
	// check basket data
	this.hasBasketDataChanged = this.hasBasketDataChanged(basketBean, this.basket);
	// check symbol data
	ArrayList<SymbolStatus> symbolsInBean = basketBean.getStatusSymbolList();
	// Each row is looked up by its formatted current symbol, so renamed and added rows find no
	// basket entry and count as changed.
	boolean hasSymbolDataChanged = false;

	for(SymbolStatus ss : symbolsInBean) {
	    BasketSymbolStatus bss = this.basket.getSymbol(Fields.formatTicker(ss.getSymbol()));

	    if(this.hasBSSDataChanged(bss, ss)) {
		hasSymbolDataChanged = true;
		break;
	    }
	}
	// check for deleted symbols
	List<String> symbolsDeleted = this.listOfDeletedSymbols(basketBean, this.basket);
	// Deletion candidates are computed here on the event thread and passed to the worker, which
	// removes them before editing.
	boolean hasSymbolBeenDeleted = symbolsDeleted.size() > 0;

	// With nothing changed the user is asked whether to edit anyway. OK_OPTION equals YES_OPTION,
	// so Yes keeps the dialog open for more changes, while No or closing the prompt closes it;
	// nothing is submitted either way.
	if(!hasSymbolBeenDeleted && !this.hasBasketDataChanged && !hasSymbolDataChanged) {
	    int selected = MultiMonitorOptionPane.showConfirmDialog(this.dialog,
      "The Basket has not been modified. Do you want to edit the"+
      "Basket?",
                "Basket not modified",
                JOptionPane.YES_NO_OPTION);

            // if No, close the dialog; nothing is submitted either way
	    if (selected != JOptionPane.OK_OPTION)
	    {
		this.dialog.setVisible(false);
		this.dialog.dispose();
	    }

	    return;
	}

        // The worker receives the bean, the current basket and the deletion list computed above.
        new Thread()
        {
            public void run()
            {
                processModifyBasketBean(basketBean, basket, symbolsDeleted);
            }
        }
        .start();
    }

    /**
     * A missing basket entry always counts as changed. The flag is cleared when all fields
     * including the symbol match: the first branch needs an index basket with matching outstanding
     * quantity, and the second matching total quantity for any basket type.
     */
    private boolean hasBSSDataChanged(BasketSymbolStatus bss, SymbolStatus ss) {
	boolean hasBSSDataChanged = true;

	// check for changes in strike price, quantity and sector data
	if(bss != null) {
	    String udf1 = bss.getUDF("UDF1");
	    String udf2 = bss.getUDF("UDF2");

	    if(this.basket.isIndex()
			&& Quant.equals(bss.getQuantityOutStanding(), ss.getQty())
			&& bss.getStrikePrice() == ss.getPrice()
			&& bss.getSector().equals(ss.getSector())
			&& bss.getIndustry().equals(ss.getIndustry())
			&& udf1.equals(ss.getUDF1())
			&& udf2.equals(ss.getUDF2())
			&& bss.getCountry().equals(ss.getCountry())
            && bss.getSymbol().equals(ss.getSymbol()))
	    {
		hasBSSDataChanged = false;
	    }
	    else if(Quant.equals(bss.getTotalQuantity(),ss.getQty())
			&& bss.getStrikePrice() == ss.getPrice()
			&& bss.getSector().equals(ss.getSector())
			&& bss.getIndustry().equals(ss.getIndustry())
			&& udf1.equals(ss.getUDF1())
			&& udf2.equals(ss.getUDF2())
			&& bss.getCountry().equals(ss.getCountry())
            && bss.getSymbol().equals(ss.getSymbol())) 
	    {
		hasBSSDataChanged = false;
	    }
	} 

	return hasBSSDataChanged;

    }

    
    /**
     * Modifies this panel's basket, removing the symbols the bean no longer holds;
     * ModifyBasketThread calls this.
     */
    final void processModifyBasketBean(BasketBean basketBean)
    {
        // Computes the deletions at call time from the current bean and basket.
        processModifyBasketBean(basketBean, basket, listOfDeletedSymbols(basketBean, basket));
    }

    private void processModifyBasketBean(BasketBean basketBean, Basket basket, List<String> symbolsToDelete)
    {
        // Runs on the worker thread: closes the dialog, removes deleted symbols, then applies
        // edits in a loop, updating the security master when new names are invalid.
        ZConnection zconn = ZConnection.getInstance();

        // Hiding and disposing is queued on the event thread, and windowClosed then clears the
        // panel's basket field; the worker keeps its own basket parameter.
        Runnable r = new Runnable()
        {
            public void run()
            {
                WindowLogger.log(dialog);
                dialog.setVisible(false);
                dialog.dispose();
            }
        };

        EventQueue.invokeLater(r);

        ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
        boolean isAnimationRunning = true;
	boolean isException = false;

	try
        {
	    progressComboBox.startAnimation();

            progressComboBox.addMessage("Editing basket "+ basketBean.getBasketID()+ "...",
                                        ProgressComboBox.MessageType.NORMAL);

	    // Records the customer and account with the connection before the edit starts.
	    zconn.addCustomerAccount(basketBean.getCustomer(), basketBean.getAccount());

	    // remove old symbols with no executions from basket
	    if(symbolsToDelete.size() > 0) {
		// Removals happen once, before the edit loop, so retries after a security master update do
		// not remove anything again.
		String [] bssForRemoveArray = symbolsToDelete.toArray(new String[0]);
		basket.removeSymbols(bssForRemoveArray);
	    }
	    
	    // Repeats until editBasket returns null, meaning every added or renamed symbol passed
	    // validation and all changes were applied.
	    while (true)
            {
                String [] invalidSymbolArray = editBasket(basketBean, basket);

                if (invalidSymbolArray == null)
                    break;
		
		// With the loader enabled, the user is asked to add the invalid symbols; declining stops
		// the edit with a message.
		if(PropertyFile.getInstance().showSecurityLoader()) {
		    progressComboBox.stopAnimation();
		    isAnimationRunning = false;

		    ArrayList<Security> list = new ArrayList<Security>();

		    int length = invalidSymbolArray.length;

		    for (int i = 0; i < length; i++)
		    {
			list.add(new Security(invalidSymbolArray[i]));
		    }

		    // updateSMF shows the loader on the event thread and waits for the user's answer.
		    if (!updateSMF(list))
		    {
			progressComboBox.addMessage("User halted editing of basket "+
			    basketBean.getBasketID() +" by not updating Security Master File.",
			    ProgressComboBox.MessageType.NORMAL);
			return;
		    }

		    // acquire prompt control since Security Load has succeeded
		    progressComboBox.startAnimation();
		    isAnimationRunning = true;
                } else {
		    // Without the loader, the invalid symbols go to
		    // SecurityLoader.throwInvalidSymbolError.
		    if (invalidSymbolArray.length > 0)
			SecurityLoader.throwInvalidSymbolError(invalidSymbolArray);
		}
            }
        }
        catch (Throwable t)
        {
	    // Failures are reported with the root cause message in the progress combo box.
	    isException = true;
            progressComboBox.stopAnimation();
            isAnimationRunning = false;
            progressComboBox.addMessage("Failed to edit basket "+ basketBean.getBasketID() +". "+
                                        extractErrorMessage(t),
                                        ProgressComboBox.MessageType.ERROR);
        }
        finally
        {
            // Stops the animation once on every exit, including the early return after a declined
            // loader.
            if (isAnimationRunning)
                progressComboBox.stopAnimation();
        }

	// Printed only when no exception occurred; the early return after a declined loader also skips
	// it.
	if(!isException)
	    progressComboBox.addMessage("Basket "+ basketBean.getBasketID() +" creation complete.",
					ProgressComboBox.MessageType.NORMAL);
    }
}
