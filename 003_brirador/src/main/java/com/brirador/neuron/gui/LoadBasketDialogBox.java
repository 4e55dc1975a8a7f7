/*
 * Collects the settings for a new basket in a three-tab Swing form (Basic, Index, Details), shown
 * modally by ShowDialog, and turns them into a Basket. On OK, handleOkButton copies every input
 * into a BasketBean on the event dispatch thread and gathers validation errors. If there are none,
 * a worker thread runs processBasketBean: it checks the file name and basket ID, hides the dialog,
 * builds the basket from a file or from inbound order IDs, and loops through the security loader
 * while symbols are invalid, then applies the Details tab through an EditBasket. The listener
 * passed to ShowDialog hears "ImportFailure" on cancel or window close and "ImportSuccess" after a
 * staging-blotter load, at most once per showing. setLoadingFromStagingBlotter changes the field
 * reset done in ShowDialog, and the list from setSymbolInfo is read when OK is processed.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketException;
import com.brirador.base.EditBasket;
import com.brirador.base.InvalidSymbolException;
import com.brirador.base.Security;
import com.brirador.base.StagingMessage;
import com.brirador.neuron.gui.components.CustAccStratFields;
import com.brirador.neuron.orders.BasketBean;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketLoader;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.dialog.DialogStatePanel;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * A plain component that ShowDialog places inside a fresh modal JDialog. It is also the action
 * listener for its buttons and combo boxes, and the key listener of the dialog, so actionPerformed
 * and keyReleased must tell events apart by their source or key code.
 */
public class LoadBasketDialogBox extends JComponent
        implements KeyListener, ActionListener {

    private JLabel fileLabel;
    private JLabel basketLabel;
    private JLabel commissionLabel;
    private JLabel profileLabel;
    private JLabel directionLabel;
    private JLabel commTypeLabel;
    private JLabel decimalsLabel;
    private JLabel basketTypeLabel;
    private JLabel billingTypeLabel;
    private JLabel progTradeCodeLabel;
    private JLabel taxIdLabel;
    private JLabel cashLimitLabel;
    private JLabel basedOnLabel;

    /**
     * Supplies the customer, account and strategy labels and inputs used in the Basic tab. Its
     * customer combo is also handed to the DialogStatePanel, and its selections are copied into
     * the bean and stored with storeCustomerAccount after a valid OK.
     */
    CustAccStratFields custAccStrat = new CustAccStratFields();

    private JTextField fileTextField;

    /**
     * Package-visible, unlike most fields. It gets the focus when the window opens, and again
     * after a basket file is chosen while it is still empty.
     */
    JTextField basketNametextField;
    private JTextField commissionTextField;
    private JTextField profileTextField;
    private JTextField relIndexTextField;
    private JTextField decimalsTextField;
    private JTextField taxIdTextField;
    private JTextField cashLimitField;
    private JComboBox progTradeComboBox;
    private JComboBox equityMarketComboBox;

    /**
     * The order of these entries matters: saveProfile writes the selected index, and
     * copyGUIFieldsToBasketBean maps index 0 to alert-based-on 0 and any other index to 1.
     */
    private String[] limitTypes = {"Exec MV", "Exec + Leaves MV"}; //0-Exec 1-ExecNLeaves
    private JComboBox cashLimitTypeBox;

    /**
     * Set by every ShowDialog call and cleared by callListener after one notification, so later
     * callListener calls do nothing until the next showing.
     */
    private ActionListener listener;

    private JComboBox directionBox;
    private JComboBox commTypeBox;
    private JComboBox basketTypeBox;
    private JComboBox billingTypeBox;
    private JCheckBox unsolicitedCheckBox;
    private JCheckBox agencyCheckBox;

    private JButton browseButton;
    private JButton browseProfileButton;
    private JButton okButton;
    private JButton cancelButton;
    private JButton saveProfileButton;
    /**
     * Last profile chosen through the browse button. When blank, it is seeded from
     * PreferenceRegistry before the chooser opens.
     */
    private String profilePath;
    private JDialog dialog;
    /**
     * Basket file chooser, built once by setFileChooser on the first browse and reused afterwards,
     * so later browses start where the previous one ended.
     */
    private JFileChooser chooser;
    /**
     * The basket file picked in the last approved browse; only its absolute path is passed on,
     * through fileTextField.
     */
    private File file;
    /**
     * Written by processBasketBean on the worker thread with the result of each create attempt; it
     * stays null after an attempt that hit invalid symbols.
     */
    private Basket basket;
    private ZConnection zconn;
    /**
     * Starting directory read from PreferenceRegistry; empty or null selects the fallback
     * directories in setFileChooser.
     */
    private String filePath = "";
    /**
     * Path of the last profile saved; getFileChooser uses it as the start of the next save dialog,
     * or the profile preference when it is still empty.
     */
    private String profilefilePath = "";
    /**
     * When true, the file and profile inputs are disabled, a file name is not required, the
     * direction survives initializeFields, the basket may be built from inbound order IDs, and
     * success is reported to the listener.
     */
    private boolean loadingFromStagingBltter = false;
    /**
     * Stays null unless setSymbolInfo is called; processBasketBean then works with an empty list.
     */
    private ArrayList symbolList = null;

    private JComboBox weightingCombo;
    private JComboBox weightingPrCombo;
    private JTextField indexSymbolField;
    private JTextField commoditySymbolField;
    private JTextField divisorField;
    private JTextField deltasField;
    private JTabbedPane tabbedPane;
    /**
     * Fixes the size of columnWidths when the component is built; loadProfile writes one entry per
     * column listed in a fixed-width profile.
     */
    private int columns = 11;
    private int[] columnWidths = new int[columns];
    /**
     * True only when the last loaded profile had fixedwidth set to exactly "true"; any other
     * value, or a missing key, sets it to false.
     */
    private boolean isFixedWidth = false;
    /**
     * Maps a basket file name to the profile path shown when OK passed validation. A second basket
     * from the same file name replaces the earlier entry.
     */
    private HashMap profileMap = new HashMap();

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
    private JComboBox comboBoxOASYS;
    private JComboBox comboBoxGlobalOASYS;
    private JComboBox comboBoxSecFees;
    private JComboBox comboBoxListedCommType;
    private JComboBox comboBoxListedCommType2;
    private JComboBox comboBoxAgencyCommType;
    private JComboBox comboBoxAgencyCommType2;
    private JComboBox comboBoxMMCommType;
    private JComboBox comboBoxMMCommType2;

    /**
     * Owner of the security loader dialog opened by updateSMF; set on each ShowDialog.
     */
    private Component parent;

    /**
     * Code and display pairs for the basket type box. actionPerformed compares the selected
     * display text with the literal strings "Index" and "Tradable Basket", so changing the text
     * here means changing those checks too.
     */
    public static final String BASKETTYPE[][] = {
            {"1", "Tradable Basket"},
            {"2", "Index"},
    };

    /**
     * Built in drawComponents around the customer combo and the basket type box; restoreDefault is
     * called on it on every showing.
     */
    private DialogStatePanel dialogStatePanel;
    /**
     * Carries the security loader's answer from the event dispatch thread back to the worker
     * thread, which reads it after invokeAndWait returns.
     */
    private boolean updateSMFReturnValue;

    /**
     * The order of these calls is required. drawComponents places the components that createFields
     * made, and also creates the tabbed pane and the Details fields; setFields then selects the
     * first tab. zconn must be non-null, since its user profile sets the check boxes.
     */
    public LoadBasketDialogBox(ZConnection zconn) {
        this.zconn = zconn;
        createFields();
        drawComponents();
        setFields();
        addListeners();
    }

    /**
     * Builds the Basic and Index tab inputs and gives each component a name. The Details tab
     * inputs are created later, in createDetailsTab.
     */
    private void createFields() {
        fileLabel = new JLabel("Basket File:");
        profileLabel = new JLabel("Basket Profile:");
        basketLabel = new JLabel("Basket Name:");
        commissionLabel = new JLabel("Commission:");
        directionLabel = new JLabel("Direction:");
        commTypeLabel = new JLabel("Comm. Type:");
        decimalsLabel = new JLabel("Decimals:");
        basketTypeLabel = new JLabel("Basket Type:");
        billingTypeLabel = new JLabel("Billing Type:");
        progTradeCodeLabel = new JLabel("Prog. Trad. Code:");
        taxIdLabel = new JLabel("Tax Id:");
        cashLimitLabel = new JLabel("Cash Limit Alert:");
        basedOnLabel = new JLabel("Alert Based On:");

        fileTextField = new JTextField();
        fileTextField.setName("File");

        profileTextField = new JTextField();
        profileTextField.setName("Profile");
        basketNametextField = new JTextField();
        basketNametextField.setName("Basket ID");
        commissionTextField = new JTextField();
        commissionTextField.setName("Commission");
        relIndexTextField = new JTextField();
        relIndexTextField.setName("Rel Index");
        decimalsTextField = new JTextField();
        decimalsTextField.setName("Decimals");
        progTradeComboBox = new JComboBox(Fields.getDisplayItems(Fields.PROGRAMTRADINGCODE));
        progTradeComboBox.setSelectedIndex(0);
        progTradeComboBox.setName("PTS Field");
        equityMarketComboBox = new JComboBox(Fields.EQUITYMARKETACTION);
        equityMarketComboBox.setSelectedIndex(0);
        equityMarketComboBox.setName("Equity Market Action");
        taxIdTextField = new JTextField();
        taxIdTextField.setName("Tax ID");
        cashLimitField = new JTextField();
        cashLimitField.setName("Cash Limit");
        cashLimitTypeBox = new JComboBox(limitTypes);
        cashLimitTypeBox.setName("Cash Limit Type");
        // Defaults to the second limit type. Neither setFields nor initializeFields resets this
        // box or the cash limit text, so both keep their values between showings.
        cashLimitTypeBox.setSelectedIndex(1);
        directionBox = new JComboBox(Fields.getDisplayItems(Fields.SIDE1));
        directionBox.setName("Direction");
        commTypeBox = new JComboBox(Fields.getDisplayItems(Fields.COMMTYPE));
        commTypeBox.setName("Comm Type");

        basketTypeBox = new JComboBox(Fields.getDisplayItems(BASKETTYPE));
        basketTypeBox.setName("Basket Type");
        // Registered here rather than in addListeners; each selection reaches actionPerformed,
        // which enables or disables the direction box.
        basketTypeBox.addActionListener(this);

        billingTypeBox = new JComboBox(Fields.BILLINGTYPE);
        billingTypeBox.setName("Billing Type");

        unsolicitedCheckBox = new JCheckBox("Unsolicited:");
        unsolicitedCheckBox.setName("Unsolicited");
        unsolicitedCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
        // Defaults come from the connection's user profile, and setFields and initializeFields
        // apply them again on every reset.
        unsolicitedCheckBox.setSelected(zconn.getUserProfile().isUnsolicited());

        agencyCheckBox = new JCheckBox("Agency:");
        agencyCheckBox.setName("Agency");
        agencyCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
        agencyCheckBox.setSelected(zconn.getUserProfile().isAgency());

        browseButton = ButtonIconLoader.createFileNavigateButton();
        browseButton.setName("File ...");
        browseProfileButton = ButtonIconLoader.createFileNavigateButton();
        browseProfileButton.setName("Profile ...");
        okButton = ButtonIconLoader.createOKButton();
        okButton.setName("OK");
        cancelButton = ButtonIconLoader.createCancelButton();
        cancelButton.setName("Cancel");
        
        saveProfileButton = new JButton("Save Profile");
        saveProfileButton.setName("Save Profile");
        saveProfileButton.setMnemonic('S');

        weightingCombo = new JComboBox(Fields.WEIGHTING);
        weightingCombo.setName("Weighting");
        weightingCombo.setSelectedIndex(0);
        // actionPerformed warns as soon as an unsupported weighting index is chosen; validation on
        // OK rejects it again for index baskets.
        weightingCombo.addActionListener(this);
        weightingPrCombo = new JComboBox(Fields.WEIGHTINGPRICE);
        weightingPrCombo.setName("Weighting Price");
        weightingPrCombo.setSelectedIndex(0);
        indexSymbolField = new JTextField();
        indexSymbolField.setName("Index Symbol");
        commoditySymbolField = new JTextField();
        commoditySymbolField.setName("Commodity Symbol");
        divisorField = new JTextField();
        divisorField.setName("Divisor");
        deltasField = new JTextField();
        deltasField.setName("Deltas");
    }

    /**
     * Tab order matters: index 0 is the Basic tab, which setFields and initializeFields select
     * again on every reset.
     */
    private void drawComponents() {
        setLayout(new BorderLayout());

        tabbedPane = new JTabbedPane();
        tabbedPane.setName("TabbedPane");
        JPanel detailPanel1 = getDetailPanel1(); //Main tab
        detailPanel1.setName("Basket");
        tabbedPane.add("Basic", detailPanel1);
        JPanel indexPanel = getIndexPanel();
        indexPanel.setName("Index");
        tabbedPane.add("Index", indexPanel);
        tabbedPane.add("Details", createDetailsTab());
        tabbedPane.setSelectedIndex(0); //Main tab

        // The state panel sits above the tabs and is given this component, a key string and the
        // two components it works with.
        dialogStatePanel = new DialogStatePanel(this, "LoadBasketDialog", 1,
                new Component[] {
                        custAccStrat.customerComboBox,
                        basketTypeBox
                });

        JPanel panel=new JPanel(new BorderLayout());
        panel.add(dialogStatePanel, BorderLayout.NORTH);
        panel.add(tabbedPane, BorderLayout.CENTER);

        add(panel, BorderLayout.CENTER);
        add(getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Two 18-row grids side by side: row i of the label column pairs with row i of the input
     * column, so a field added to one column must be added at the same position in the other. On
     * the row after billing type, the unsolicited check box fills the label column and the agency
     * check box fills the input column.
     */
    private JPanel getDetailPanel1() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1, 2));

        JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayout(18, 1));

        panel1.add(basketLabel);
        panel1.add(fileLabel);
        panel1.add(profileLabel);
        panel1.add(directionLabel);
        panel1.add(basketTypeLabel);
        panel1.add(custAccStrat.customerLabel);
        panel1.add(custAccStrat.accountLabel);
        panel1.add(custAccStrat.strategyLabel);
        panel1.add(taxIdLabel);
        panel1.add(decimalsLabel);
        panel1.add(commissionLabel);
        panel1.add(commTypeLabel);
        panel1.add(billingTypeLabel);

        panel1.add(unsolicitedCheckBox);
        panel1.add(progTradeCodeLabel);
        
        panel1.add(new JLabel("Equity Mkt Action:"));
        
        panel1.add(cashLimitLabel);
        panel1.add(basedOnLabel);
        panel1.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));

        JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayout(18, 1));
        panel2.add(basketNametextField);
        JPanel panel3 = new JPanel();
        panel3.setLayout(new BorderLayout());
        // The file and profile rows each pair a text field with a browse button, so one grid cell
        // holds both.
        panel3.add(fileTextField, BorderLayout.CENTER);
        panel3.add(browseButton, BorderLayout.EAST);
        panel2.add(panel3);
        JPanel panel4 = new JPanel();
        panel4.setLayout(new BorderLayout());
        panel4.add(profileTextField, BorderLayout.CENTER);
        panel4.add(browseProfileButton, BorderLayout.EAST);
        panel2.add(panel4);
        panel2.add(directionBox);
        panel2.add(basketTypeBox);
        panel2.add(custAccStrat.customerComboBox);
        panel2.add(custAccStrat.accountComboBox);
        panel2.add(custAccStrat.strategyField);
        panel2.add(taxIdTextField);
        panel2.add(decimalsTextField);
        panel2.add(commissionTextField);
        panel2.add(commTypeBox);
        panel2.add(billingTypeBox);
        
        panel2.add(agencyCheckBox);
        panel2.add(progTradeComboBox);
        panel2.add(equityMarketComboBox);
        panel2.add(cashLimitField);
        panel2.add(cashLimitTypeBox);

        panel.add(panel1);
        panel.add(panel2);

        // Putting the grid in the NORTH slot of a BorderLayout keeps the rows at their preferred
        // height instead of stretching them over the tab.
        JPanel panel5 = new JPanel(new BorderLayout());
        panel5.add(panel, BorderLayout.NORTH);
        panel5.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
        return panel5;
    }

    /**
     * Same two-column pattern as the Basic tab, with 7 rows; labels and inputs must be added in
     * matching order.
     */
    private JPanel getIndexPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1, 2));

        JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayout(7, 1));
        panel1.add(new JLabel("Weighting:"));
        panel1.add(new JLabel("Weighting Price:"));
        panel1.add(new JLabel("Index Symbol:"));
        panel1.add(new JLabel("Commod. Symbol:"));
        panel1.add(new JLabel("Related Index:"));
        panel1.add(new JLabel("Divisor:"));
        panel1.add(new JLabel("# Deltas:"));

        JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayout(7, 1));
        panel2.add(weightingCombo);
        panel2.add(weightingPrCombo);
        panel2.add(indexSymbolField);
        panel2.add(commoditySymbolField);
        panel2.add(relIndexTextField);
        panel2.add(divisorField);
        panel2.add(deltasField);

        panel.add(panel1);
        panel.add(panel2);

        JPanel panel3 = new JPanel(new BorderLayout());
        panel3.add(panel, BorderLayout.NORTH);
        panel3.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
        return panel3;
    }

    private JPanel getButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout());
        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    }

    /**
     * Disables the basket file and profile inputs while a staging-blotter load is set up, since
     * then the basket comes from the supplied symbol list. It also decides whether
     * initializeFields resets the direction, so it has effect on the next ShowDialog.
     */
    public void setLoadingFromStagingBlotter(boolean loadingFromStagingBltter) {
        this.loadingFromStagingBltter = loadingFromStagingBltter;
        if (this.loadingFromStagingBltter) {
            fileLabel.setEnabled(false);
            fileTextField.setEnabled(false);
            browseButton.setEnabled(false);
            profileLabel.setEnabled(false);
            profileTextField.setEnabled(false);
            browseProfileButton.setEnabled(false);
        } else {
            fileLabel.setEnabled(true);
            fileTextField.setEnabled(true);
            browseButton.setEnabled(true);
            profileLabel.setEnabled(true);
            profileTextField.setEnabled(true);
            browseProfileButton.setEnabled(true);
        }
    }

    /**
     * Stores the reference only; processBasketBean copies the list when OK is processed. Each
     * element must be a StagingMessage, because containsInboundOrders casts every element before a
     * basket is created.
     */
    public void setSymbolInfo(ArrayList symbolList) {
        this.symbolList = symbolList;
    }

    /**
     * Resets the Basic tab to its defaults after construction, Cancel and Escape. It leaves the
     * profile text, the Index tab and the Details tab untouched; initializeFields covers those.
     */
    private void setFields() {
        fileTextField.setText("");
        basketNametextField.setText("");
        commissionTextField.setText("");
        progTradeComboBox.setSelectedItem("");
        equityMarketComboBox.setSelectedItem("");
        taxIdTextField.setText("");
        directionBox.setSelectedIndex(0);
        commTypeBox.setSelectedIndex(0);
        basketTypeBox.setSelectedIndex(0);
        // Five decimals and the second billing type are the defaults; initializeFields applies the
        // same values.
        decimalsTextField.setText("5");
        billingTypeBox.setSelectedIndex(1);
        taxIdTextField.setText("");
        tabbedPane.setSelectedIndex(0);//Main Tab
        unsolicitedCheckBox.setSelected(zconn.getUserProfile().isUnsolicited());
        agencyCheckBox.setSelected(zconn.getUserProfile().isAgency());
    }

    /**
     * Called by ShowDialog on every showing, so the Details fields from createDetailsTab must
     * already exist. Commission, tax ID, commission type, basket type, programme trading code and
     * cash limit are not reset here and keep their previous values unless setFields ran.
     */
    private void initializeFields() {

        fileTextField.setText("");
        basketNametextField.setText("");
        profileTextField.setText("");
        
        textFieldClientShortName.setText("");
        textFieldClientDescription.setText("");
        // Matches the default of 3 that copyGUIFieldsToBasketBean uses when the settle days text
        // is empty.
        textFieldSettleDays.setText("3");
        textFieldBrassShortName.setText("");
        textFieldAccountShortName.setText("");
        textFieldAccountDescription.setText("");
        textFieldClearingAccount.setText("");
        comboBoxOASYS.setSelectedIndex(0);
        comboBoxGlobalOASYS.setSelectedIndex(0);
        textFieldOASYSShortName.setText("");
        textFieldAlertID.setText("");
        textFieldAlertAccessCode.setText("");
        comboBoxSecFees.setSelectedIndex(0);
        textFieldListedCommValue.setText("");
        comboBoxListedCommType.setSelectedIndex(0);
        comboBoxListedCommType2.setSelectedIndex(0);
        textFieldAgencyCommValue.setText("");
        comboBoxAgencyCommType.setSelectedIndex(0);
        comboBoxAgencyCommType2.setSelectedIndex(0);
        textFieldMMCommValue.setText("");
        comboBoxMMCommType.setSelectedIndex(0);
        comboBoxMMCommType2.setSelectedIndex(0);

        decimalsTextField.setText("5");
        billingTypeBox.setSelectedIndex(1);
        unsolicitedCheckBox.setSelected(zconn.getUserProfile().isUnsolicited());
        agencyCheckBox.setSelected(zconn.getUserProfile().isAgency());
        tabbedPane.setSelectedIndex(0);//Main Tab
        weightingPrCombo.setSelectedIndex(0);
        weightingCombo.setSelectedIndex(0);
        indexSymbolField.setText("");
        commoditySymbolField.setText("");
        deltasField.setText("");
        divisorField.setText("");
        relIndexTextField.setText("");
        // During a staging-blotter load a direction set beforehand, for example through
        // setSideBox, is kept instead of being reset to the first side.
        if (!loadingFromStagingBltter) {
            directionBox.setSelectedIndex(0);//Reset direction
        }	
    }

    /**
     * Only the button listeners are added here; the basket type and weighting combos registered
     * themselves in createFields.
     */
    private void addListeners() {
        browseButton.addActionListener(this);
        browseProfileButton.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        saveProfileButton.addActionListener(this);
    }

    /**
     * Picks the start directory in three steps: the stored basket chooser path; otherwise the root
     * directory plus data/workspace/baskets; otherwise the working directory. For a root directory
     * R the result is R/data/workspace/baskets, joined with the platform separator.
     */
    private void setFileChooser() {

        filePath = PreferenceRegistry.getBasketsFileChooserPath();
        if (filePath == null || filePath.equals("")) {
            String rootDir = PropertyFile.getInstance().getRootDir(null);
            String basketPath;
            if (rootDir == null || rootDir.length() == 0)
                basketPath = System.getProperty("user.dir");
            else
                basketPath =
                rootDir + File.separator + "data" + File.separator + "workspace" + File.separator + "baskets";
            chooser = new JFileChooser(basketPath);
        } else {
            chooser = new JFileChooser(filePath);
        }
    }

    /**
     * Error pop-up for the weighting warning; synchronized on this component.
     */
    private synchronized void setMessage(String message) {
        JOptionPane.showMessageDialog(LoadBasketDialogBox.this, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * The first if/else chain handles the basket browse, OK, Cancel and basket type events. The
     * separate checks after it handle profile browse, profile save and weighting; each of those
     * returns, so their order does not matter.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == browseButton) {
            if (null == chooser) {
                setFileChooser();
            }
            // Filters are removed and added again on every browse because the chooser is reused;
            // without this, each browse would add another pair of filters.
            FileFilter[] filters = chooser.getChoosableFileFilters();
            for (int i = 0; i < filters.length; i++)
                chooser.removeChoosableFileFilter(filters[i]);

            filters = new FileFilter[] {
                    new ExtensionFileFilter("All files(*.*)", new String[] {".*"}),
                    new ExtensionFileFilter("txt files (*.txt)", new String[] {".txt"}),
            };
            for (int i = 0; i < filters.length; i++) {
                chooser.addChoosableFileFilter(filters[i]);
            }

            // The second filter, for .txt files, is the default; users can switch to the all-files
            // filter.
            chooser.setFileFilter(filters[1]);
            int returnVal = chooser.showOpenDialog(LoadBasketDialogBox.this);

            // The selected file is stored before the return value is checked. The path is only
            // used when the dialog was approved, because the chooser may still hold a selection
            // from an earlier browse.
            file = chooser.getSelectedFile();
            if ((file != null) && (returnVal == JFileChooser.APPROVE_OPTION)) {
                fileTextField.setText(file.getAbsolutePath());
                // Move focus to the basket name if it is still empty
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        if (basketNametextField.getText().length() < 1) {
                            basketNametextField.requestFocus();
                            basketNametextField.updateUI();
                        }
                    }
                });

                // Saves the chosen file with PreferenceRegistry; setFileChooser reads the path
                // back through getBasketsFileChooserPath when it first builds the chooser.
                PreferenceRegistry.setBasketsFileChooserPath(file);
            }
        } else if (source.equals(okButton)) {
            handleOkButton();

        } else if (source.equals(cancelButton)) {
            // Cancel hides and disposes the dialog, resets the Basic tab and tells the listener
            // the import failed. callListener then clears the listener, so a later window close
            // does not report a second time.
            dialog.setVisible(false);
            dialog.dispose();
            setFields();
            callListener("ImportFailure");
        } else if (source.equals(basketTypeBox)) {
            // Index baskets have no trading direction, so the box is disabled. Its selection is
            // still copied into the bean on OK; any other basket type text leaves the box as it
            // was.
            String basketType = (String) basketTypeBox.getSelectedItem();
            if (basketType != null && basketType.equals("Index")) {
                directionBox.setEnabled(false);
            } else if (basketType != null && basketType.equals("Tradable Basket")) {
                directionBox.setEnabled(true);
            }
        }

        // Profile related start
        if (source == browseProfileButton) {
            // A blank path, including one that is only spaces, is replaced by the stored profile
            // directory before the chooser opens.
            if ((profilePath == null) || ("".equals(profilePath.trim()))) {
                profilePath = PreferenceRegistry.getProfilesFileChooserPath();
            }

            // A new chooser, filtered for .properties files, is built for every profile browse; it
            // hides the basket chooser field of the same name.
            JFileChooser chooser = getFileChooser("Select a profile", profilePath);
            if (chooser.showOpenDialog(LoadBasketDialogBox.this) == JFileChooser.APPROVE_OPTION) {
                profilePath = chooser.getSelectedFile().getAbsolutePath();
                profileTextField.setText(profilePath);
                PreferenceRegistry.setProfilesFileChooserPath(new File(profilePath));
                // loadProfile reads the path from profileTextField, so the text must be set before
                // this call.
                loadProfile(); // Loading profile specified
            }
            return;
        }

        if (source == saveProfileButton) {
            // Save dialog starting at the last saved profile, or at the profile preference when
            // there is none yet.
            JFileChooser chooser = getFileChooser("Save Profile", profilefilePath);
            if (chooser.showSaveDialog(LoadBasketDialogBox.this) == JFileChooser.APPROVE_OPTION) {

                File profile = chooser.getSelectedFile();
                profilefilePath = profile.getAbsolutePath();

                if (profile != null) {
                    // The extension comes from the active filter's description: the text from the
                    // first dot up to the last character, which is dropped. "properties
                    // files(*.properties)" gives ".properties", so a name "p" becomes
                    // "p.properties"; "All files(*.*)" gives ".*", which is turned into an empty
                    // suffix.
                    String ext = (chooser.getFileFilter()).getDescription();
                    String extn = "";
                    if (ext.indexOf('.') != -1) {
                        extn = ext.substring(ext.indexOf('.'), ext.length() - 1);
                        if (extn.equals(".*")) {
                            extn = "";
                        }
                        profile = new File(profile.toString() + extn);
                    }
                    // Only an explicit No cancels the save; closing the prompt returns a different
                    // option, and the file is overwritten.
                    if (profile.exists()) {
                        if (JOptionPane.showConfirmDialog(chooser, "Profile exists! Would you like to overwrite it", "OverWrite?", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                            return;
                        }
                    }
                    // The profile preference is updated before writing, so the next browse starts
                    // at this location even if the write fails.
                    PreferenceRegistry.setProfilesFileChooserPath(profile);
                    saveProfile(profile);

                } else {
                    System.out.println("No file was selected");
                }

            }
            return;
        }
        // Profile related Ends
        if (source == weightingCombo) {
            // Indexes 1, 2 and 3 trigger the warning; the selection itself is kept, and index 0 or
            // 4 and above pass silently.
            int signals = weightingCombo.getSelectedIndex();
            if (signals > 0 && signals < 4) {
                setMessage("Only 'Cap' & 'InFileShares' index types are supported currently");
            }
            return;
        }
    }

    /**
     * Matches the side against either the code or the display text of each entry in Fields.SIDE1,
     * and the first match wins. Otherwise, a side that starts with "S", or whose display text in
     * Fields.SIDE does, selects index 2; a null, empty or other side selects index 0.
     */
    public void setSideBox(String side) {
        if (directionBox == null) {
            return;
        }

        String[][] directions = Fields.SIDE1;
        for (int i = 0; i < directions.length; i++) {
            if (directions[i][0].equals(side) || directions[i][1].equals(side)) {
                directionBox.setSelectedIndex(i);
                return;
            }
        }
        // The null and length checks come first, so Fields.getDisplay is only called with a
        // non-empty side.
        if (side == null || side.length() <= 0 || (!side.startsWith("S") && !Fields.getDisplay(Fields.SIDE, side).startsWith("S"))) {
            directionBox.setSelectedIndex(0);
        } else
            directionBox.setSelectedIndex(2);

    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    /**
     * Escape closes the dialog and resets the Basic tab. Enter clicks OK with a 5 ms press, but
     * only while the dialog is showing.
     */
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            if (dialog != null)
                dialog.dispose();
            setFields();
        } else if ((e.getKeyCode() == KeyEvent.VK_ENTER) && dialog.isShowing()) {
            // doClick goes through the same action path as a mouse click, so Enter runs the
            // validation in handleOkButton.
            okButton.doClick(5);
        }
    }

    /**
     * True as soon as one message ID starts with "Order:"; an empty list gives false, which
     * selects the file-based create path.
     */
    private boolean containsInboundOrders(ArrayList symbolInfo) {
        int symbolLen = symbolInfo.size();
        for (int j = 0; j < symbolLen; j++) {
            StagingMessage mes = (StagingMessage) symbolInfo.get(j);
            if (mes.getId().startsWith("Order:")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns each staged message ID into an order ID by dropping everything up to and including the
     * first colon: "Order:123" becomes "123". An ID with no colon is used whole, because indexOf
     * returns -1 and substring(0) keeps the full text.
     */
    private Basket createBasketFromInboundOrders(BasketBean bean, ArrayList symbolInfo) throws BasketException {
        String[] orderIDs = new String[symbolInfo.size()];
        int symbolLen = symbolInfo.size();
        for (int j = 0; j < symbolLen; j++) {
            StagingMessage mes = (StagingMessage) symbolInfo.get(j);
            String id = mes.getId();
            int index = id.indexOf(':');
            id = id.substring(index + 1);
            orderIDs[j] = id;
        }
        // Same settings as the file-based path, except that order IDs take the place of the file
        // name, the profile name and the symbol list.
        return BasketLoader.createBasket(
                bean.getBasketID(),
                orderIDs,
                bean.getSide(),
                bean.getBasketType(),
                bean.getCustomer(),
                bean.getAccount(),
                bean.getStrategy(),
                bean.getTaxID(),
                bean.getDecimals(),
                bean.getCommission(),
                bean.getCommissionType(),
                bean.getBillingType(),
                bean.isUnsolicited(),
                bean.isAgency(),
                bean.getProgTradCode(),
                bean.getCashLimitAlert(),
                bean.getAlertBasedOn(),
                bean.getWeighting(),
                bean.getWeightingPrice(),
                bean.getIndexSymbol(),
                bean.getCommodSymbol(),
                bean.getRelIndexSymbol(),
                bean.getDivisor(),
                bean.getDeltas());
    }

    /**
     * File-based path: the file name, profile name and symbol list from the bean and the caller go
     * to Basket.createBasket together with the rest of the basket settings.
     */
    private Basket createBasket(BasketBean bean, ArrayList symbolInfo) throws BasketException {
        return Basket.createBasket(bean.getBasketID(),
                bean.getFileName(),
                bean.getProfileName(),
                symbolInfo,
                bean.getSide(),
                bean.getBasketType(),
                bean.getCustomer(),
                bean.getAccount(),
                bean.getStrategy(),
                bean.getTaxID(),
                bean.getDecimals(),
                bean.getCommission(),
                bean.getCommissionType(),
                bean.getBillingType(),
                bean.isUnsolicited(),
                bean.isAgency(),
                bean.getProgTradCode(),
                bean.getCashLimitAlert(),
                bean.getAlertBasedOn(),
                bean.getWeighting(),
                bean.getWeightingPrice(),
                bean.getIndexSymbol(),
                bean.getCommodSymbol(),
                bean.getRelIndexSymbol(),
                bean.getDivisor(),
                bean.getDeltas());
    }

    /**
     * A new modal JDialog is made for each call. setVisible(true) at the end blocks until the
     * dialog is hidden, by Cancel, by Escape or by the worker after a valid OK. The listener given
     * here replaces any earlier one.
     */
    public void ShowDialog(Component parent, String title, ActionListener listener) {
        this.parent = parent;
        this.listener = listener;
        custAccStrat.resetFields();
        Frame frame;
        // The owner is either the parent itself or its nearest Frame ancestor; frameClass is
        // loaded on first use and cached.
        if (parent instanceof Frame) {
            frame = (Frame) parent;

        } else {
            frame =
            (Frame) SwingUtilities.getAncestorOfClass(frameClass != null ? frameClass : (frameClass = loadClass("java.awt.Frame")), parent);
        }
        dialog = new JDialog(frame, title, true);
        dialog.setName("Load Basket Dialog");

        // Adding this component to the new dialog's content pane takes it away from any earlier
        // dialog.
        dialog.getContentPane().add(BorderLayout.CENTER, this);

        // Fields are reset on every showing; then the state panel's restoreDefault runs.
        initializeFields();
        dialogStatePanel.restoreDefault();
        
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        // Escape and Enter are handled by keyReleased, which acts on this dialog.
        dialog.addKeyListener(this);
        // windowOpened puts the focus on the basket name; windowClosing reports a failed import.
        dialog.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                basketNametextField.requestFocus();
                basketNametextField.updateUI();
            }

            public void windowClosing(WindowEvent e) {
                callListener("ImportFailure");
            }
        });
        dialog.setResizable(false);
        dialog.setVisible(true);
    }

    /**
     * Sends the command to the listener at most once: after sending, the listener is cleared, so
     * Cancel followed by a window close yields one "ImportFailure". The event's source is this
     * component and its ID is 0.
     */
    final void callListener(String command) {
        if (listener != null) {
            listener.actionPerformed(new ActionEvent(LoadBasketDialogBox.this, 0, command));
            listener = null;
        }
    }

    /**
     * Writes a Properties file. Most combo boxes are saved by selected index, so a profile depends
     * on the order of their lists. The programme trading code is saved as its code value from
     * Fields.PROGRAMTRADINGCODE, and the equity market action as its display text. A write failure
     * is only printed.
     */
    private void saveProfile(File file) {
        Properties profile = new Properties();
        profile.put("direction", (directionBox.getSelectedIndex()) + "");
        profile.put("basket_type", (basketTypeBox.getSelectedIndex()) + "");

        profile.put("customer", custAccStrat.getSelectedCustomer());
        profile.put("account", custAccStrat.getSelectedAccount());
        profile.put("strategy", custAccStrat.getSelectedStrategy());

        profile.put("tax_id", taxIdTextField.getText().trim() + "");
        profile.put("decimals", decimalsTextField.getText().trim() + "");
        profile.put("commision", commissionTextField.getText().trim() + "");
        profile.put("commision_type", (commTypeBox.getSelectedIndex()) + "");
        profile.put("billing_type", (billingTypeBox.getSelectedIndex()) + "");
        profile.put("unsolicited", unsolicitedCheckBox.isSelected() + "");
        profile.put("agency", agencyCheckBox.isSelected() + "");
        // The display item is converted back to its code, the inverse of the list built with
        // Fields.getDisplayItems in createFields.
        profile.put("program_code", Fields.getValue(Fields.PROGRAMTRADINGCODE, (String) progTradeComboBox.getSelectedItem()));
        profile.put("equity_market_action", (String) equityMarketComboBox.getSelectedItem());
        
        profile.put("cash_limit", cashLimitField.getText().trim());
        profile.put("cash_limit_type", (cashLimitTypeBox.getSelectedIndex()) + "");

        profile.put("weighting", (weightingCombo.getSelectedIndex()) + "");
        profile.put("weight_price", (weightingPrCombo.getSelectedIndex()) + "");
        profile.put("index_symbol", indexSymbolField.getText().trim() + "");
        profile.put("commod_symbol", commoditySymbolField.getText().trim() + "");
        profile.put("related_index", relIndexTextField.getText().trim() + "");

        profile.put("divisor", divisorField.getText().trim() + "");
        profile.put("deltas", deltasField.getText().trim() + "");
        // The stream is opened, stored and closed inside one try; any exception is printed and the
        // method returns without saving.
        try {
			FileOutputStream fout = new FileOutputStream(file);
			profile.store(fout, "Profile");
            fout.close();
        } catch (Exception e) {
            System.out.println("Profile is not saved");
            e.printStackTrace();
        }
    }

    /**
     * Reads only the fixedwidth, columns and columnwidth<i> keys of the profile named in
     * profileTextField. If the file cannot be read, it prints the error and leaves isFixedWidth
     * and columnWidths as they were.
     */
    private void loadProfile() {
        String profile = profileTextField.getText();
        Properties profileProps = new Properties();
        try {
            FileInputStream fin = new FileInputStream(profile);
            profileProps.load(fin);
            fin.close();
        } catch (Exception e) {
            System.out.println("Error in loading profile");
            e.printStackTrace();
            return;
        }
        // Only the exact text "true" turns fixed-width mode on.
        if ("true".equals(profileProps.getProperty("fixedwidth"))) {
            isFixedWidth = true;
        } else {
            isFixedWidth = false;
        }
        try {
            // A missing or non-numeric columns value makes Integer.parseInt throw
            // NumberFormatException, which is caught below; the stored widths are then left
            // unchanged.
            int cols = Integer.parseInt(profileProps.getProperty("columns"));
            if (isFixedWidth) {
                int width = 0;
                // With columns=2, columnwidth0=10 and columnwidth1=4, widths 10 and 4 go into the
                // first two slots and the rest keep their values. A bad width stops the loop after
                // the earlier slots were written.
                for (int i = 0; i < cols; i++) {
                    width = Integer.parseInt(profileProps.getProperty("columnwidth" + i));
                    columnWidths[i] = width;
                }
            }
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        }
    }

    /**
     * Shared by the profile load and save buttons. It starts in the given path, or in the profile
     * preference when the path is empty, allows only files, and replaces the default filters with
     * all-files and .properties, the latter selected.
     */
    private JFileChooser getFileChooser(String dialogTitle, String filePath) {
        JFileChooser chooser;
        if ((filePath == null) || ("".equals(filePath))) {
            String path = PreferenceRegistry.getProfilesFileChooserPath();
            chooser = new JFileChooser(path);
        } else {
            chooser = new JFileChooser(filePath);
        }
        chooser.setDialogTitle(dialogTitle);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Each chooser here is new, so removing the default filters leaves exactly the two added
        // below.
        FileFilter[] filters = chooser.getChoosableFileFilters();
        for (int i = 0; i < filters.length; i++)
            chooser.removeChoosableFileFilter(filters[i]);

        filters = new FileFilter[] {
                new ExtensionFileFilter("All files(*.*)", new String[] {".*"}),
                new ExtensionFileFilter("properties files(*.properties)", new String[] {".properties"}),
        };
        for (int i = 0; i < filters.length; i++) {
            chooser.addChoosableFileFilter(filters[i]);
        }
        chooser.setFileFilter(filters[1]);
        return chooser;
    }

    /**
     * Creates the Details tab inputs as well as the panel, so they exist only after drawComponents
     * has run; initializeFields and copyGUIFieldsToBasketBean depend on that.
     */
    private JPanel createDetailsTab() {
    	
    	 textFieldClientShortName=new JTextField();
         textFieldClientShortName.setName("Client Short Name");
         textFieldClientDescription=new JTextField();
         textFieldClientDescription.setName("Client Description");
         textFieldSettleDays=new JTextField();
         textFieldSettleDays.setName("Settle Days");
         textFieldBrassShortName=new JTextField();
         textFieldBrassShortName.setName("Brass Short Name");
         textFieldAccountShortName=new JTextField();
         textFieldAccountShortName.setName("Account Short Name");
         textFieldAccountDescription=new JTextField();
         textFieldAccountDescription.setName("Account Description");
         textFieldClearingAccount=new JTextField();
         textFieldClearingAccount.setName("Clearing Account");
         // The first entry of each two-choice combo, "Yes", "CPS" or "COMM", is the default that
         // initializeFields selects again.
         comboBoxOASYS=new JComboBox(new String[] {"Yes","No"});
         comboBoxOASYS.setName("OASYS");
         comboBoxGlobalOASYS=new JComboBox(new String[] {"Yes","No"});
         comboBoxGlobalOASYS.setName("Global OASYS");
         textFieldOASYSShortName=new JTextField();
         textFieldOASYSShortName.setName("OASYS Short Name");
         textFieldAlertID=new JTextField();
         textFieldAlertID.setName("Alert ID");
         textFieldAlertAccessCode=new JTextField();
         textFieldAlertAccessCode.setName("Alert Access Code");
         comboBoxSecFees=new JComboBox(new String[] {"Yes","No"});
         comboBoxSecFees.setName("Sec Fees");
         textFieldListedCommValue=new JTextField();
         textFieldListedCommValue.setName("Listed Comm Value");
         comboBoxListedCommType=new JComboBox(new String[] {"CPS","BPS"});
         comboBoxListedCommType.setName("Listed Comm Type");
         comboBoxListedCommType2=new JComboBox(new String[] {"COMM","MUD"});
         comboBoxListedCommType2.setName("Listed Comm Type 2");
         textFieldAgencyCommValue=new JTextField();
         textFieldAgencyCommValue.setName("Agency Comm Value");
         comboBoxAgencyCommType=new JComboBox(new String[] {"CPS","BPS"});
         comboBoxAgencyCommType.setName("Agency Comm Type");
         comboBoxAgencyCommType2=new JComboBox(new String[] {"COMM","MUD"});
         comboBoxAgencyCommType2.setName("Agency Comm Type 2");
         textFieldMMCommValue=new JTextField();
         textFieldMMCommValue.setName("MM Comm Value");
         comboBoxMMCommType=new JComboBox(new String[] {"CPS","BPS"});
         comboBoxMMCommType.setName("MM Comm Type");
         comboBoxMMCommType2=new JComboBox(new String[] {"COMM","MUD"});
         comboBoxMMCommType2.setName("MM Comm Type 2");

         
    	// 22 rows of label and value pairs; a new pair needs the row count raised, or GridLayout
    	// will add a column.
    	JPanel detailPanel2 = new JPanel(new GridLayout(22, 2));
        detailPanel2.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
        detailPanel2.setName("Details");

        detailPanel2.add(new JLabel("Client Short Name:"));
        detailPanel2.add(textFieldClientShortName);
        detailPanel2.add(new JLabel("Client Description:"));
        detailPanel2.add(textFieldClientDescription);
        detailPanel2.add(new JLabel("Settle Days:"));
        detailPanel2.add(textFieldSettleDays);
        detailPanel2.add(new JLabel("Brass Short Name:"));
        detailPanel2.add(textFieldBrassShortName);
        detailPanel2.add(new JLabel("Account Short Name:"));
        detailPanel2.add(textFieldAccountShortName);
        detailPanel2.add(new JLabel("Account Description:"));
        detailPanel2.add(textFieldAccountDescription);
        detailPanel2.add(new JLabel("Clearing Account:"));
        detailPanel2.add(textFieldClearingAccount);
        detailPanel2.add(new JLabel("OASYS:"));
        detailPanel2.add(comboBoxOASYS);
        detailPanel2.add(new JLabel("Global OASYS:"));
        detailPanel2.add(comboBoxGlobalOASYS);
        detailPanel2.add(new JLabel("OASYS Short Name:"));
        detailPanel2.add(textFieldOASYSShortName);
        detailPanel2.add(new JLabel("Alert ID:"));
        detailPanel2.add(textFieldAlertID);
        detailPanel2.add(new JLabel("Alert Access Code:"));
        detailPanel2.add(textFieldAlertAccessCode);
        detailPanel2.add(new JLabel("Sec Fees:"));
        detailPanel2.add(comboBoxSecFees);
        detailPanel2.add(new JLabel("Listed Comm Value:"));
        detailPanel2.add(textFieldListedCommValue);
        detailPanel2.add(new JLabel("Listed Comm Type:"));
        detailPanel2.add(comboBoxListedCommType);
        detailPanel2.add(new JLabel("Listed Comm Type 2:"));
        detailPanel2.add(comboBoxListedCommType2);
        detailPanel2.add(new JLabel("Agency Comm Value:"));
        detailPanel2.add(textFieldAgencyCommValue);
        detailPanel2.add(new JLabel("Agency Comm Type:"));
        detailPanel2.add(comboBoxAgencyCommType);
        detailPanel2.add(new JLabel("Agency Comm Type 2:"));
        detailPanel2.add(comboBoxAgencyCommType2);        
        detailPanel2.add(new JLabel("MM Comm Value:"));
        detailPanel2.add(textFieldMMCommValue);
        detailPanel2.add(new JLabel("MM Comm Type:"));
        detailPanel2.add(comboBoxMMCommType);    
        detailPanel2.add(new JLabel("MM Comm Type 2:"));
        detailPanel2.add(comboBoxMMCommType2); 
        return detailPanel2;
    }

    /**
     * Copies every input into the bean and appends a message for each invalid field instead of
     * stopping at the first, so all problems can be shown together. It must run on the event
     * dispatch thread because it reads Swing components, and it throws at once if not. The file
     * name is not checked here; processBasketBean does that.
     */
    private void copyGUIFieldsToBasketBean(BasketBean bean) {
        if (!EventQueue.isDispatchThread()) {
            throw new RuntimeException("This method must be invoked by event dispatch thread.");
        }
        bean.setBasketID(basketNametextField.getText().trim());
        bean.setFileName(fileTextField.getText().trim());
        bean.setProfileName(profileTextField.getText().trim());
        // Side, basket type, commission type and programme trading code go into the bean as codes
        // looked up from the selected display text.
        bean.setSide(Fields.getValue(Fields.SIDE1, (String) directionBox.getSelectedItem()));
        // The basket type code is parsed to an int; the same lookup decides below whether the
        // index rules apply.
        bean.setBasketType(Integer.parseInt(Fields.getValue(Fields.BASKETTYPE, (String) basketTypeBox.getSelectedItem())));

        bean.setCustomer(custAccStrat.getSelectedCustomer());
        bean.setAccount(custAccStrat.getSelectedAccount());
        bean.setStrategy(custAccStrat.getSelectedStrategy());

        bean.setTaxID(taxIdTextField.getText().trim());
        bean.setCommission(commissionTextField.getText().trim());
        bean.setCommissionType(Fields.getValue(Fields.COMMTYPE, (String) commTypeBox.getSelectedItem()));
        bean.setBillingType((String) billingTypeBox.getSelectedItem());
        bean.setUnsolicited(unsolicitedCheckBox.isSelected());
        bean.setAgency(agencyCheckBox.isSelected());
        bean.setProgTradCode(Fields.getValue(Fields.PROGRAMTRADINGCODE, (String) progTradeComboBox.getSelectedItem()));
        bean.setCashLimitAlert(cashLimitField.getText().trim());
        // Index 0 maps to 0 and every other index to 1.
        bean.setAlertBasedOn(cashLimitTypeBox.getSelectedIndex() == 0 ? 0 : 1);

        bean.setWeighting(weightingCombo.getSelectedIndex());
        bean.setWeightingPrice(weightingPrCombo.getSelectedIndex());
        bean.setIndexSymbol(indexSymbolField.getText().trim());
        bean.setCommodSymbol(commoditySymbolField.getText().trim());
        bean.setRelIndexSymbol(relIndexTextField.getText().trim());
        
        bean.setClientShortName(textFieldClientShortName.getText().trim());
        bean.setClientDescription(textFieldClientDescription.getText().trim());
        bean.setBrassShortName(textFieldBrassShortName.getText().trim());
        bean.setAccountShortName(textFieldAccountShortName.getText().trim());
        bean.setAccountDescription(textFieldAccountDescription.getText().trim());
        bean.setClearingAccount(textFieldClearingAccount.getText().trim());
        bean.setOasys((String) comboBoxOASYS.getSelectedItem());
        bean.setGlobalOasys((String) comboBoxGlobalOASYS.getSelectedItem());
        bean.setOasysShortName(textFieldOASYSShortName.getText().trim());
        bean.setAlertID(textFieldAlertID.getText().trim());
        bean.setAlertAccessCode(textFieldAlertAccessCode.getText().trim());
        bean.setSecFees((String) comboBoxSecFees.getSelectedItem());
        bean.setListedCommValue(textFieldListedCommValue.getText().trim());
        bean.setListedCommType((String) comboBoxListedCommType.getSelectedItem());
        bean.setListedCommType2((String) comboBoxListedCommType2.getSelectedItem());
        bean.setAgencyCommValue(textFieldAgencyCommValue.getText().trim());
        bean.setAgencyCommType((String) comboBoxAgencyCommType.getSelectedItem());
        bean.setAgencyCommType2((String) comboBoxAgencyCommType2.getSelectedItem());
        bean.setMMCommValue(textFieldMMCommValue.getText().trim());
        bean.setMMCommType((String) comboBoxMMCommType.getSelectedItem());
        bean.setMMCommType2((String) comboBoxMMCommType2.getSelectedItem());
        bean.setEquityMarketAction((String) equityMarketComboBox.getSelectedItem());
        // Do validation
        if (bean.getBasketID().length() == 0) {
            bean.addError("Basket ID is a required field.");
        }
        if (bean.getCustomer().length() == 0) {
            bean.addError("Customer is a required field.");
        }
        if (bean.getAccount().length() == 0) {
            bean.addError("Account is a required field.");
        }
        if (bean.getStrategy().length() == 0) {
            bean.addError("Strategy is a required field.");
        }

        // An empty decimals field leaves the bean's own value; text that does not parse, such as
        // "5.5", adds an error.
        try {
            String decimals = decimalsTextField.getText().trim();
            if (decimals.length() > 0) {
                bean.setDecimals(Integer.parseInt(decimals));
            }
        } catch (Throwable t) {
            bean.addError("Decimals is not a valid number.");
        }
        
        // Empty settle days means 3. A parsed value is stored even when negative, and then
        // rejected: "-1" gives the "cannot be negative" error; "x" gives the "not a valid number"
        // error.
        try {
            int settleDays = 3;
            String settleDaysString = textFieldSettleDays.getText().trim();
            if (settleDaysString.length() > 0) {
            	settleDays = Integer.parseInt(settleDaysString);
            }
            bean.setSettleDays(settleDays);
            if (settleDays < 0) {
            	bean.addError("Settle Days cannot be negative.");
            }
        } catch (Throwable t) {
            bean.addError("Settle Days is not a valid number.");
        }

        /** Validate and populate index basket fields */

        int indexWeightType;
        // Index rules apply only when the basket type code is "2"; tradable baskets skip the
        // weighting, divisor and deltas checks.
        if (Fields.getValue(Fields.BASKETTYPE, (String) basketTypeBox.getSelectedItem()).equals("2")) {
            // A selected index below 0 means no weighting price was chosen.
            indexWeightType = bean.getWeightingPrice();
            if (indexWeightType < 0) {
                bean.addError("Weighting Price is a required field.");
            }
            // The weighting is read again from the combo: -1 means no selection, and indexes 1 to
            // 3 are rejected as unsupported.
            indexWeightType = weightingCombo.getSelectedIndex();
            if (indexWeightType == -1) {
                bean.addError("Weighting Index is a required field.");
            } else if (indexWeightType > 0 && indexWeightType < 4) {
                bean.addError("Only 'Cap' & 'InFileShares' index types are supported currently.");
            }

            // The divisor is required and must be a positive number: "2.5" passes, "0" fails the
            // greater-than-zero check, "abc" is not a valid number, and an empty field is a
            // missing value.
            String divisorString = divisorField.getText().trim();
            if (divisorString.length() > 0) {
                try {
                    bean.setDivisor(Double.parseDouble(divisorString));
                    if (bean.getDivisor() <= 0) {
                        bean.addError("Divisor must be greater-than zero.");
                    }
                } catch (Throwable t) {
                    bean.addError("Divisor is not a valid number.");
                }
            } else {
                bean.addError("Divisor is a required field for index baskets.");
            }

            // Deltas follow the same rules but must be an integer: "3" passes, "0" is rejected,
            // and "1.5" fails to parse.
            String deltasString = deltasField.getText().trim();
            if (deltasString.length() > 0) {
                try {
                    bean.setDeltas(Integer.parseInt(deltasString));
                    if (bean.getDeltas() <= 0) {
                        bean.addError("Deltas must be greater-than zero.");
                    }
                } catch (Throwable t) {
                    bean.addError("Deltas is not a valid number.");
                }
            } else {
                bean.addError("Deltas is a required field for index baskets.");
            }
        }
    }

    /**
     * Wraps one message in a list so that both forms share the same display code.
     */
    private void displayErrors(String title, String error) {
        ArrayList errors = new ArrayList(1);
        errors.add(error);
        displayErrors(title, errors);
    }

    /**
     * Shows no pop-up for an empty list, the message alone for one error, and a header followed by
     * one " - " line per message for several errors; two errors give three lines.
     */
    private void displayErrors(final String title, final ArrayList errors) {
        // From the worker thread the call is repeated on the event dispatch thread with
        // invokeAndWait, so the worker waits until the modal message is closed. Exceptions from
        // that hop are ignored.
        if (!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        displayErrors(title, errors);
                    }
                });
            } catch (Throwable t) {
                // ignore
            }
            return;
        }
        StringBuffer buf = new StringBuffer();
        switch (errors.size()) {
            case 0:
                return;
            case 1:
                buf.append(errors.get(0));
                break;
            default:
                buf.append("Please correct the following problems:\n");
                for (int i = 0; i < errors.size(); i++) {
                    buf.append(" - ");
                    buf.append(errors.get(i));
                    buf.append("\n");
                }
        }
        // The message is owned by the main frame rather than by this dialog, so it still has an
        // owner after the dialog has been disposed.
        JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), buf.toString(), title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * On validation errors the dialog stays open for correction. Otherwise the customer and
     * account are stored, the profile is noted under the file name, and the rest runs on a new
     * thread. The dialog is not hidden here: the worker hides it only after the file-name and ID
     * checks pass.
     */
    private void handleOkButton() {
        final BasketBean bean = new BasketBean();
        copyGUIFieldsToBasketBean(bean);
        if (bean.getErrors().size() > 0) {
            displayErrors("Invalid Fields",
                    bean.getErrors());
        } else {
            custAccStrat.storeCustomerAccount(
                    bean.getCustomer(),
                    bean.getAccount());
            profileMap.put(bean.getFileName(), profileTextField.getText());
            // Creating the basket can take a while and can open further dialogs, so it runs off
            // the event dispatch thread; processBasketBean moves every Swing call back to that
            // thread.
            final Thread createBasketThread = new Thread() {
                public void run() {
                    processBasketBean(bean);
                }
            };
            createBasketThread.start();
        }
    }

    /**
     * Called from the worker thread. It logs the full exception, shows the root cause's message
     * plus a pointer to the log, and schedules the pop-up with invokeLater, so unlike
     * displayErrors it does not wait.
     */
    private void displayException(Throwable t) {
        Log.error("LoadBasketDialogBox", "displayException", t);
        String message = extractErrorMessage(t);
        message += "\nSee log for details.";
        final String finalMessage = message;
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), finalMessage, "Create Basket Error", JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    /**
     * Follows getCause to the innermost exception and returns its message. A null message is
     * replaced by a generic text, and the exception is logged once more.
     */
    private String extractErrorMessage(Throwable t) {
        while (t.getCause() != null) {
            t = t.getCause();
        }
        String message = t.getMessage();
        if (message == null) {
            message = "Unknown problem. See log for details.";
            Log.error("BasketPanel", "extractErrorMessage", t);
        }
        return message;
    }

    /**
     * Applies the fields of the details tab to a newly created basket.
     *
     * @param b     the basket
     * @param bean  the basket data entered in the dialog
     * @throws BasketException if there is an error performing the
     *                         edit
     */
    private void addFieldsWithEdit(Basket b, BasketBean bean) throws BasketException {
        // The Details tab values, including settle days, are applied to the already created basket
        // by a single edit call instead of being passed to the create call.
        EditBasket ed = new EditBasket();
        ed.setClientShortName(bean.getClientShortName());
        ed.setClientDescription(bean.getClientDescription());
        ed.setSettleDays(bean.getSettleDays());
        ed.setBrassShortName(bean.getBrassShortName());
        ed.setAccountShortName(bean.getAccountShortName());
        ed.setAccountDescription(bean.getAccountDescription()); 
        ed.setClearingAccount(bean.getClearingAccount());
        ed.setOasys(bean.getOasys());
    	ed.setGlobalOasys(bean.getGlobalOasys());
    	ed.setOasysShortName(bean.getOasysShortName());
    	ed.setAlertID(bean.getAlertID());
    	ed.setAlertAccessCode(bean.getAlertAccessCode());
    	ed.setSecFees(bean.getSecFees());
    	ed.setListedCommValue(bean.getListedCommValue());
    	ed.setListedCommType(bean.getListedCommType());
    	ed.setListedCommType2(bean.getListedCommType2());
    	ed.setAgencyCommValue(bean.getAgencyCommValue());
    	ed.setAgencyCommType(bean.getAgencyCommType());
    	ed.setAgencyCommType2(bean.getAgencyCommType2());
    	ed.setMMCommValue(bean.getMMCommValue());
    	ed.setMMCommType(bean.getMMCommType());
    	ed.setMMCommType2(bean.getMMCommType2());
    	ed.setEquityMarketAction(bean.getEquityMarketAction());
        b.edit(ed);
    }

    /**
     * Chooses the order-ID path or the file path. An InvalidSymbolException is turned into a
     * result with no basket and the invalid symbols, which the caller's retry loop uses; any other
     * exception reaches the caller.
     */
    private CreateBasketBean createBasket(BasketBean bean, ArrayList symbolInfo, boolean allInboundOrders)
            throws Throwable {
        final CreateBasketBean cbb = new CreateBasketBean();
        try {
            if (allInboundOrders) {
                cbb.setBasket(createBasketFromInboundOrders(bean, symbolInfo));
            } else {
                cbb.setBasket(createBasket(bean, symbolInfo));
            }

        } catch (InvalidSymbolException e) {
            cbb.setInvalidSymbolArray(e.getInvalidSymbols());
        }
        return cbb;
    }

    /**
     * Asks the user to add the given securities through a SecurityLoader dialog and returns the
     * user's answer.
     */
    private boolean updateSMF(final ArrayList securities) {
        // From the worker thread it calls itself on the event dispatch thread and returns the
        // answer that run stored in updateSMFReturnValue.
        if (!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        updateSMF(securities);
                    }
                });
            } catch (Throwable t) {
            }
            return updateSMFReturnValue;
        } else {
            SecurityLoader loader = new SecurityLoader(securities);
            return updateSMFReturnValue = loader.showDialog(parent);
        }
    }

    /**
     * Runs on the worker thread from handleOkButton. The file-name and duplicate-ID checks run
     * first; their errors leave the dialog open. After that the dialog is disposed, and creation
     * is repeated while the result has invalid symbols and the user agrees to update the security
     * master. Progress, failure and completion are written to the status progress box.
     */
    final void processBasketBean(final BasketBean bean) {
        // Copies taken once, so the whole run uses the same connection and staging flag.
        final ZConnection zconn = this.zconn;
        final boolean loadingFromStagingBltter = this.loadingFromStagingBltter;
        try {
            // A basket from the staging blotter does not need a file, so the empty-name check is
            // skipped there.
            if (!loadingFromStagingBltter) {
                if (bean.getFileName().length() == 0) {
                    displayErrors("Invalid File Name", "File name is a required field.");
                    return;
                }
            }
            // Any exception from these checks is shown by displayException and ends the run with
            // the dialog still open.
            if (!zconn.getTradeStore().isValidBasketID(bean.getBasketID())) {
                displayErrors("Invalid ID", "A basket with ID " + bean.getBasketID() + " already exists.");
                return;
            }
        } catch (Throwable t) {
            displayException(t);
            return;
        }
        // A copy, so changes the caller makes to its own list after this point do not affect this
        // run.
        final ArrayList symbolInfo =
                symbolList == null ? new ArrayList()
                : (ArrayList) symbolList.clone();
        // Swing calls are moved to the event dispatch thread; from here on, errors go to the
        // progress box instead of the dialog.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                WindowLogger.log(dialog);
                dialog.setVisible(false);
                dialog.dispose();
            }
        });

        // The order-ID path is used only when loading from the staging blotter and at least one
        // message ID starts with "Order:".
        final boolean allInboundOrders =
                containsInboundOrders(symbolInfo);
        // Tracks whether the animation is running, so that finally stops it only when no branch
        // has already done so.
        boolean animating = false;
        boolean error = false;
        CreateBasketBean cbb = null;
        ProgressComboBox pcb =
                StatusController.getInstance().getProgressComboBox();
        try {
            animating = true;
            pcb.startAnimation();
            pcb.addMessage("Creating basket " + bean.getBasketID() + "...", ProgressComboBox.MessageType.NORMAL);
            // The customer and account pair is registered with the connection before any create
            // attempt.
            zconn.addCustomerAccount(bean.getCustomer(), bean.getAccount());
            // Each pass either ends with a basket, stops because the user declined the security
            // update, or repeats after the update; an exception leaves the loop through the catch.
            while (true) {
                cbb = createBasket(bean, symbolInfo,
                        loadingFromStagingBltter && allInboundOrders);
                // The result is stored in the basket field; null means invalid symbols were
                // reported.
                if ((basket = cbb.getBasket()) == null) {
                    pcb.stopAnimation();
                    animating = false;
                } else {
                    addFieldsWithEdit(basket, bean);
                    break;
                }
                // Each invalid symbol becomes a Security for the loader dialog; with two invalid
                // symbols, the list holds two entries.
                String[] invalidSymbols = cbb.getInvalidSymbolArray();
                ArrayList ar = new ArrayList();
                for (int i = 0, n = invalidSymbols.length; i < n; i++) {
                    ar.add(new Security(invalidSymbols[i]));
                }
                // If the user declines, the run ends here with a message, no completion message
                // and no listener call.
                if (!updateSMF(ar)) {
                    pcb.addMessage("User halted creation of basket " + bean.getBasketID() + " by not updating Security Master File.", ProgressComboBox.MessageType.NORMAL);
                    return;
                } else {
                    // After an accepted update the animation restarts and the same bean and symbol
                    // list are tried again.
                    pcb.startAnimation();
                    animating = true;
                    continue;
                }
            }
        } catch (Throwable t) {
            // Any failure, including one in addFieldsWithEdit, is reported with the root-cause
            // message, and the completion message is skipped.
            error = true;
            pcb.stopAnimation();
            animating = false;
            pcb.addMessage("Failed to create basket " + bean.getBasketID() + ". " + extractErrorMessage(t),
                    ProgressComboBox.MessageType.ERROR);
        } finally {
            // Stops the animation only when it is still running, for example if a Throwable is
            // thrown past the catch.
            if (animating) {
                pcb.stopAnimation();
            }
        }
        if (!error) {
            pcb.addMessage("Basket " + bean.getBasketID() + " creation complete.", ProgressComboBox.MessageType.NORMAL);
            // Only staging-blotter loads report success to the listener; other loads finish with
            // the progress message alone.
            if (loadingFromStagingBltter) {
                callListener("ImportSuccess");
            }
        }
    }

    /**
     * Cached Class for java.awt.Frame, filled on the first ShowDialog whose parent is not itself a
     * Frame.
     */
    static Class frameClass;
    /**
     * Loads a class by name; a ClassNotFoundException is rethrown as NoClassDefFoundError, which
     * callers do not need to declare.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
