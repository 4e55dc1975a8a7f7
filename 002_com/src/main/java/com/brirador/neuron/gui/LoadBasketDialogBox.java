/*
 * Builds the basket-loading form (Basic, Index and Details tabs), hosts it in a dialog opened by
 * ShowDialog, and turns its values into a created basket. OK runs copyGUIFieldsToBasketBean on the
 * event thread to copy and validate every widget into a BasketBean. A background thread then runs
 * processBasketBean, which closes the dialog, creates the basket from a file or from the staging
 * symbol list, and re-offers invalid symbols to a security loader. It then applies the Details
 * values through EditBasket and reports progress to the status combo. The caller's listener hears
 * one outcome: "ImportFailure" on cancel, Escape or window close, or "ImportSuccess" after a
 * staging import.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketException;
import com.brirador.base.EditBasket;
import com.brirador.base.InvalidSymbolException;
import com.brirador.base.Security;
import com.brirador.base.StagingMessage;
import com.brirador.neuron.gui.components.CustAccStratFields;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.neuron.orders.BasketBean;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketLoader;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.dialog.DialogStatePanel;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.utils.gui.AldavioJDialog;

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
 * One instance is both the form component and its own listener: buttons, combos and the dialog's
 * keys all dispatch here by comparing the event source with the widget fields.
 */
public class LoadBasketDialogBox extends JComponent implements KeyListener, ActionListener
{
  private JLabel fileLabel, basketLabel, commissionLabel, profileLabel, directionLabel, commTypeLabel, decimalsLabel,
      basketTypeLabel, billingTypeLabel, progTradeCodeLabel, taxIdLabel, cashLimitLabel, basedOnLabel;

  /**
   * For the custom components, i.e. Cust/Account/Strategy.
   */
  CustAccStratFields custAccStrat = new CustAccStratFields(false, true);

  private JTextField fileTextField, basketNametextField, commissionTextField,profileTextField,
      relIndexTextField,decimalsTextField, taxIdTextField,cashLimitField;
  private JComboBox progTradeComboBox,equityMarketComboBox,cashLimitTypeBox;
  /**
   * Order matters: copyGUIFieldsToBasketBean maps index 0 to alert basis 0 and any other index to
   * 1, and saveProfile stores the index itself.
   */
  private String[] limitTypes = {"Exec MV","Exec + Leaves MV"};
  /**
   * Listener passed to ShowDialog; callListener clears it after the first call, so it receives at
   * most one outcome per ShowDialog.
   */
  private ActionListener al;
  private JComboBox directionBox,commTypeBox,basketTypeBox,billingTypeBox;
  private JCheckBox unsolicitedCheckBox, agencyCheckBox;
  private JButton browseButton, browseProfileButton,okButton,cancelButton,saveProfileButton;
  /**
   * Last profile path picked through the profile browse button; while blank, the registry's
   * profile chooser path is used as the start directory.
   */
  private String profilePath;

  private JDialog dialog;
  private JFileChooser chooser;
  /**
   * Last file returned by the basket file chooser, kept whether or not the user approved the
   * dialog.
   */
  private File file;
  /**
   * Written by processBasketBean on the background thread; it holds null after a creation pass
   * that reported invalid symbols, and the created basket once one succeeds.
   */
  private Basket basket;
  private ZConnection zconn;
  private String filePath = ""; // For remembering the last path used for file navigation
  private String profilefilePath = ""; // For remembering the path and saving the profile.
  /**
   * Staging mode: disables the file and profile inputs, keeps the direction when the form is
   * reset, drops the file name requirement and makes success report "ImportSuccess".
   */
  private boolean loadingFromStagingBltter = false;
  /**
   * Symbols from setSymbolInfo; processBasketBean clones it before use, and in staging mode each
   * element is cast to StagingMessage so its id can be checked for the "Order:" prefix.
   */
  private ArrayList symbolList = null;
  // Added for Index Baskets ...
  private JLabel weightingLabel = new JLabel("Weighting:"), weightingPriceLabel = new JLabel("Weighting Price:"),
      indexSymbolLabel = new JLabel("Index Symbol:"), commoditySymbolLabel = new JLabel("Commod. Symbol:"),
      relatedIndexLabel = new JLabel("Related Index:"), divisorLabel = new JLabel("Divisor:"),
      deltasLabel = new JLabel("# Deltas:");
  private JComboBox weightingPrCombo; // For Weighting Price ...
  private FieldsComboBox weightingCombo; // For Weighting ...
  private JTextField indexSymbolField, commoditySymbolField, divisorField, deltasField;
  private JTabbedPane tabbedPane;

  /**
   * Filled by loadProfile from a fixed-width profile; with 11 slots, a profile declaring more
   * columns raises ArrayIndexOutOfBoundsException, which loadProfile catches after widths 0 to 10
   * are stored.
   */
  private int columns = 11;
  private int columnWidths[] = new int[columns];
  private boolean isFixedWidth = false;

  /**
   * Written in handleOkButton with the trimmed file name as key, so loading the same file again
   * replaces the earlier profile text.
   */
  private HashMap profileMap = new HashMap(); // hashmap with filename as keys and profile name as values.

  // Fields of the Details tab.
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
   * Saved by ShowDialog and passed to the security loader in updateSMF as its owner component.
   */
  private Component parent;

  /**
   * Value/display pairs behind basketTypeBox; actionPerformed matches the display texts literally,
   * and copyGUIFieldsToBasketBean treats the mapped value "2" as an index basket.
   */
  public static final String BASKETTYPE[][] ={{"1","Tradable Basket"},{"2","Index"}};

  /**
   * Built over the customer combo and basket type box; ShowDialog calls restoreDefault on it after
   * the fields are cleared.
   */
  private DialogStatePanel dialogStatePanel;
  /**
   * Carries the security loader's answer out of the event-thread call in updateSMF to the
   * background thread that waited for it.
   */
  private boolean updateSMFReturnValue;

  /**
   * The order is required: drawComponents places the widgets made by createFields and creates
   * tabbedPane and the Details fields, which setFields and initializeFields then write to.
   */
  public LoadBasketDialogBox(ZConnection _zconn)
  {
    zconn = _zconn;
    createFields();
    drawComponents();
    setFields();
    addListeners();
  }

  /**
   * Create all the visual components.
   */
  private void createFields()
  {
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
    // The program trading and direction combos show display texts; copyGUIFieldsToBasketBean and
    // saveProfile map the selected text back to its value through Fields.getValue.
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
    // Index 1, "Exec + Leaves MV", is the default, which copyGUIFieldsToBasketBean turns into
    // alert basis 1.
    cashLimitTypeBox.setSelectedIndex(1);

    directionBox = new JComboBox(Fields.getDisplayItems(Fields.SIDE));
    directionBox.setName("Direction");
    commTypeBox = new JComboBox(Fields.getDisplayItems(Fields.COMMTYPE));
    commTypeBox.setName("Comm Type");
    basketTypeBox = new JComboBox(Fields.getDisplayItems(BASKETTYPE));
    basketTypeBox.setName("Basket Type");
    // The basket type box gets its listener here, while the buttons are wired later in
    // addListeners; both routes end in actionPerformed.
    basketTypeBox.addActionListener(this);
    billingTypeBox = new JComboBox(Fields.BILLINGTYPE);
    billingTypeBox.setName("Billing Type");

    unsolicitedCheckBox = new JCheckBox("Unsolicited:");
    unsolicitedCheckBox.setName("Unsolicited");
    unsolicitedCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
    // The checkbox defaults come from the connection's user profile and are read again on every
    // reset.
    unsolicitedCheckBox.setSelected(zconn.getUserProfile().isUnsolicited());

    agencyCheckBox = new JCheckBox("Agency:");
    agencyCheckBox.setName("Agency");
    agencyCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
    agencyCheckBox.setSelected(zconn.getUserProfile().isAgency());

    browseButton = ButtonUtil.createFileNavigateButton();
    browseButton.setName("File ...");
    browseProfileButton = ButtonUtil.createFileNavigateButton();
    browseProfileButton.setName("Profile ...");
    okButton = ButtonUtil.createConfirmButton();
    okButton.setName("OK");
    cancelButton = ButtonUtil.createCancelButton();
    cancelButton.setName("Cancel");
    saveProfileButton = new JButton("Save Profile");
    saveProfileButton.setName("Save Profile");
    saveProfileButton.setMnemonic('S');

    // Its selected value must parse as an int, since copyGUIFieldsToBasketBean feeds it to
    // Integer.parseInt; selecting an unsupported entry only triggers a warning in actionPerformed.
    weightingCombo = new FieldsComboBox(AdvImportFilePanel.WEIGHTING_OPTIONS);
    weightingCombo.setName("Weighting");
    weightingCombo.setSelectedIndex(0);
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
   * Draw all the components.
   */
  private void drawComponents()
  {

    // Tabs are added as Basic, Index, Details, so the Index tab sits at position 1, the index
    // enableIndexRelatedComponents switches.
    setLayout(new BorderLayout());
    // First tab: basic basket details
    tabbedPane = new JTabbedPane();
    tabbedPane.setName("TabbedPane");
    JPanel tempPanel = getDetailPanel1();
    tempPanel.setName("Basket");
    tabbedPane.add("Basic", tempPanel);

        // Panels for Index baskets ...
    tempPanel = getIndexPanel();
    tempPanel.setName("Index");
    tabbedPane.add("Index", tempPanel);
    // createDetailsTab instantiates every Details field here, so initializeFields and
    // copyGUIFieldsToBasketBean depend on drawComponents having run first.
    tabbedPane.add("Details", createDetailsTab());
    tabbedPane.setSelectedIndex(0);

    // The state panel is handed only the customer combo and the basket type box, and sits above
    // the tabs in the upper pane.
    dialogStatePanel = new DialogStatePanel(this, "LoadBasketDialog", 1,
                                            new Component[] {custAccStrat.customerComboBox, basketTypeBox});
    JPanel upperPane = new JPanel(new BorderLayout());
    upperPane.add(dialogStatePanel, BorderLayout.NORTH);
    upperPane.add(tabbedPane, BorderLayout.CENTER);
    add(upperPane, BorderLayout.CENTER);
    add(getButtonPanel(), BorderLayout.SOUTH);
  }

  /**
   * Draw the first tab component.
   */
  private JPanel getDetailPanel1()
  {
    JPanel panel = new JPanel();
    // Two side-by-side columns: labels on the left and their inputs on the right.
    panel.setLayout(new GridLayout (1, 2));

    JPanel labelsPanel = new JPanel();
    // Both columns use 18 rows and pair by position, so a row added to one column needs a matching
    // row at the same place in the other.
    labelsPanel.setLayout(new GridLayout(18,1));
    labelsPanel.add(basketLabel);
    labelsPanel.add(fileLabel);
    labelsPanel.add(profileLabel);
    labelsPanel.add(directionLabel);
    labelsPanel.add(basketTypeLabel);
    labelsPanel.add(custAccStrat.customerLabel);
    labelsPanel.add(custAccStrat.accountLabel);
    labelsPanel.add(custAccStrat.strategyLabel);
    labelsPanel.add(taxIdLabel);
    labelsPanel.add(decimalsLabel);
    labelsPanel.add(commissionLabel);
    labelsPanel.add(commTypeLabel);
    labelsPanel.add(billingTypeLabel);
    // The unsolicited checkbox takes a label-column slot and lines up with the agency checkbox in
    // the field column.
    labelsPanel.add(unsolicitedCheckBox);
    labelsPanel.add(progTradeCodeLabel);
        labelsPanel.add(new JLabel("Equity Mkt Action:"));
    labelsPanel.add(cashLimitLabel);
    labelsPanel.add(basedOnLabel);
    labelsPanel.setBorder(BorderFactory.createEmptyBorder(10,5,5,5));

    // Now gather the second column :
    JPanel fieldsPanel = new JPanel();
    fieldsPanel.setLayout(new GridLayout(18,1));
    fieldsPanel.add(basketNametextField);

    // Keeps the file field and its browse button in one grid cell so the row count stays 18.
    JPanel dummyPanel = new JPanel();
    dummyPanel.setLayout(new BorderLayout());
    dummyPanel.add(fileTextField, BorderLayout.CENTER);
    dummyPanel.add(browseButton, BorderLayout.EAST);
    fieldsPanel.add(dummyPanel);
    JPanel dummyProfilePanel = new JPanel();
    dummyProfilePanel.setLayout(new BorderLayout());
    dummyProfilePanel.add(profileTextField, BorderLayout.CENTER);
    dummyProfilePanel.add(browseProfileButton, BorderLayout.EAST);
    fieldsPanel.add(dummyProfilePanel);

    fieldsPanel.add(directionBox);
    fieldsPanel.add(basketTypeBox);
    fieldsPanel.add(custAccStrat.customerComboBox);
    fieldsPanel.add(custAccStrat.accountComboBox);
    fieldsPanel.add(custAccStrat.strategyField);
    fieldsPanel.add(taxIdTextField);
    fieldsPanel.add(decimalsTextField);
    fieldsPanel.add(commissionTextField);
    fieldsPanel.add(commTypeBox);
    fieldsPanel.add(billingTypeBox);
    fieldsPanel.add(agencyCheckBox);

    fieldsPanel.add(progTradeComboBox);
    fieldsPanel.add(equityMarketComboBox);
    fieldsPanel.add(cashLimitField);
    fieldsPanel.add(cashLimitTypeBox);

    panel.add(labelsPanel);
    panel.add(fieldsPanel);
    // Placing the grid at NORTH of a BorderLayout keeps its rows at preferred height instead of
    // stretching them to fill the tab.
    JPanel panel2 = new JPanel(new BorderLayout());
    panel2.add(panel, BorderLayout.NORTH);
    panel2.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));

    return panel2;
  }

  /**
   * Panels for Index Baskets ...
   */
  private JPanel getIndexPanel()
  {
    JPanel indexPanel = new JPanel();
    indexPanel.setLayout(new GridLayout(1,2));

    JPanel labelPanel = new JPanel();
    // Seven rows per column, paired by position with the fields panel below.
    labelPanel.setLayout(new GridLayout(7,1));
    labelPanel.add(weightingLabel);
    labelPanel.add(weightingPriceLabel);
    labelPanel.add(indexSymbolLabel);
    labelPanel.add(commoditySymbolLabel);
    labelPanel.add(relatedIndexLabel);
    labelPanel.add(divisorLabel);
    labelPanel.add(deltasLabel);

    JPanel fieldPanel = new JPanel();
    fieldPanel.setLayout(new GridLayout(7,1));
    fieldPanel.add(weightingCombo);
    fieldPanel.add(weightingPrCombo);
    fieldPanel.add(indexSymbolField);
    fieldPanel.add(commoditySymbolField);
    fieldPanel.add(relIndexTextField);
    fieldPanel.add(divisorField);
    fieldPanel.add(deltasField);

    indexPanel.add(labelPanel);
    indexPanel.add(fieldPanel);

    JPanel indexPanel2 = new JPanel(new BorderLayout());
    indexPanel2.add(indexPanel, BorderLayout.NORTH);
    indexPanel2.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));

    return indexPanel2;
  }

  /**
   * Draw the button panel.
   */
  private JPanel getButtonPanel()
  {
    JPanel buttonPanel = new JPanel();
    // OK and Cancel only; Enter in keyReleased clicks okButton programmatically.
    buttonPanel.setLayout(new FlowLayout());
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    return buttonPanel;
  }

  /**
   * Let the class know it's being used from the Staging Blotter
   * import.
   * @param value true when loading from the Staging Blotter.
   */
  public void setLoadingFromStagingBlotter(boolean value) {
    // Staging imports take their symbols from setSymbolInfo, so the file and profile inputs are
    // disabled while the flag is set and enabled again when it is cleared.
    loadingFromStagingBltter = value;

    if(loadingFromStagingBltter) {
      fileTextField.setEnabled(false);
      browseButton.setEnabled(false);
      profileTextField.setEnabled(false);
      browseProfileButton.setEnabled(false);
    } else {
      fileTextField.setEnabled(true);
      browseButton.setEnabled(true);
      profileTextField.setEnabled(true);
      browseProfileButton.setEnabled(true);
    }
  }

  /**
   * Sets the symbol list used to create the basket.
   */
  public void setSymbolInfo(ArrayList symbols) {
    // Keeps the caller's list reference; processBasketBean clones it when creation starts, so
    // later changes by the caller do not affect a running creation.
    this.symbolList = symbols;
  }

  /**
   * Reset all fields.
   */
  private void setFields()
  {
    // Resets only the Basic tab widgets and reselects that tab; it runs from the constructor, on
    // Cancel and on Escape, and leaves the Index and Details tabs untouched.
    fileTextField.setText("");
    basketNametextField.setText("");
    commissionTextField.setText("");
    // A non-editable JComboBox only changes its selection if the given item is in its list, so an
    // empty string leaves the selection as it was unless the list contains an empty entry.
    progTradeComboBox.setSelectedItem("");
    equityMarketComboBox.setSelectedItem("");
    taxIdTextField.setText("");
    directionBox.setSelectedIndex(0); // BUY
    commTypeBox.setSelectedIndex(0);
    basketTypeBox.setSelectedIndex(0);

    // Five is the same default initializeFields restores.
    decimalsTextField.setText("5");
    billingTypeBox.setSelectedIndex(1);

    taxIdTextField.setText("");
    // Always show first tab (Basic) by default ...
    tabbedPane.setSelectedIndex(0);

    unsolicitedCheckBox.setSelected(zconn.getUserProfile().isUnsolicited());
    agencyCheckBox.setSelected(zconn.getUserProfile().isAgency());
  }

  /**
   * Reset All fields.
   */
  private void initializeFields()
  {

    // Full reset run by ShowDialog each time the dialog opens, covering the Basic, Index and
    // Details tabs.
    fileTextField.setText("");
    basketNametextField.setText("");
    profileTextField.setText("");

        // For Details tab...
    textFieldClientShortName.setText("");
    textFieldClientDescription.setText("");
    // "3" matches the value copyGUIFieldsToBasketBean uses when this field is left blank.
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

    tabbedPane.setSelectedIndex(0);

    // For the Index panel ...
    weightingPrCombo.setSelectedIndex(0);
    weightingCombo.setSelectedIndex(0);
    indexSymbolField.setText("");
    commoditySymbolField.setText("");
    deltasField.setText("");
    divisorField.setText("");
    relIndexTextField.setText("");

    // In staging mode the direction is left alone, so a side chosen through setSideBox before
    // ShowDialog survives the reset.
    if (!loadingFromStagingBltter)
      directionBox.setSelectedIndex(0); // BUY
  }

  private void addListeners()
  {
    // saveProfileButton is wired here too, so its branch in actionPerformed is reached only if the
    // button is placed in a panel.
    browseButton.addActionListener(this);
    browseProfileButton.addActionListener(this);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    saveProfileButton.addActionListener(this);
  }

  /**
   * Chooses the starting directory in three steps: the registry's remembered basket path, then the
   * root directory's data/workspace/baskets folder, then the working directory; for a root of R
   * the second step yields R/data/workspace/baskets.
   */
  private void setFileChooser()
  {
    filePath = PreferenceRegistry.getBasketsFileChooserPath();
    if (filePath != null && !filePath.equals("")) {
      chooser = new JFileChooser(filePath);
    }
    else
    {
      String path = PropertyFile.getInstance().getRootDir(null);
      if(path != null && path.length() != 0) {
        path += File.separator + "data" + File.separator + "workspace" + File.separator + "baskets";
      } else {
        // Used when the property file reports no root directory, either null or empty.
        path = System.getProperty("user.dir");
      }
      chooser = new JFileChooser(path);
    }
  }

  /**
   * Shows an error message.
   * @param txt to display.
   */
  private synchronized void setMessage(String txt)
  {
    // Error popup anchored to this component; used by the weighting warning in actionPerformed.
    JOptionPane.showMessageDialog(this, txt, "Error", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Index baskets have no direction, so the direction box is disabled when the Index fields are
   * enabled and the reverse for tradable baskets.
   */
  private void enableIndexRelatedComponents(boolean index)
  {
    directionBox.setEnabled(!index);
    weightingCombo.setEnabled(index);
    weightingPrCombo.setEnabled(index);
    indexSymbolField.setEnabled(index);
    commoditySymbolField.setEnabled(index);
    relIndexTextField.setEnabled(index);
    divisorField.setEnabled(index);
    deltasField.setEnabled(index);

    // Position 1 is the Index tab, because drawComponents adds it second.
    tabbedPane.setEnabledAt(1, index); // Index tab...
  }

  /**
   * Handle action events on this component.
   */
  public void actionPerformed(ActionEvent event)
  {
    // Dispatches by identity on the source widget; each branch handles one button or combo.
    Object source = event.getSource();


    if(source == browseButton)
    {
      // Created once and then reused, so later clicks reopen in the directory last browsed during
      // this session.
      if (chooser == null) {
        setFileChooser();
      }

      // Choosable filters...
      FileFilter [] currFilters = chooser.getChoosableFileFilters();
      // The filter list is cleared before the two filters are added again, so repeated clicks do
      // not pile up duplicates.
      for(int i=0; i<currFilters.length; i++)
      {
        chooser.removeChoosableFileFilter(currFilters[i]);
      }

      FileFilter [] fileFilters = new FileFilter[] {
                       new ExtensionFileFilter("All files(*.*)", new String[] { ".*" }),
                       new ExtensionFileFilter("txt files (*.txt)",
                         new String[] { ".txt" })};
      for (int i = 0; i < fileFilters.length; i++)
        chooser.addChoosableFileFilter(fileFilters[i]);
      // Index 1 makes the txt filter the initial selection; the all-files filter stays available.
      chooser.setFileFilter(fileFilters[1]);


      int state = chooser.showOpenDialog(this);
      file = chooser.getSelectedFile();

      // Both checks are needed because the chooser can still report a selected file when the user
      // cancels.
      if(file != null  && state == JFileChooser.APPROVE_OPTION)
      {
        fileTextField.setText(file.getAbsolutePath());

            // Here, set the focus to the basket name...
            EventQueue.invokeLater(new Runnable() {
              public void run() {
                if (basketNametextField.getText().length() < 1) {
                  basketNametextField.requestFocus();
                  basketNametextField.updateUI();
                }
              } });

            // Remembers the chosen file's location in the registry, so the next fresh chooser
            // starts there.
            PreferenceRegistry.setBasketsFileChooserPath(file);
      }

      return ;
    }
    else if(source == okButton)
    {
      // Validation and the hand-off to the background thread happen in handleOkButton.
      handleOkButton();
      return ;
    }
    else if(source == cancelButton)
    {
      // Cancel closes the dialog, clears the Basic tab and reports "ImportFailure" to the caller.
      dialog.setVisible(false);
      dialog.dispose();
      setFields();

      // dispose does not raise windowClosing, so the window listener from ShowDialog does not
      // report a second time; callListener would drop a second call anyway.
      callListener("ImportFailure");
      return;
    }
    else if (source == basketTypeBox)
    {
      // Enable/disable the index specific components ...
      String selected = (String) basketTypeBox.getSelectedItem();
      // Only the exact texts "Index" and "Tradable Basket" change the enabled state; a null or
      // other selection leaves it as it is.
      if (selected != null && selected.equals("Index")) {
        enableIndexRelatedComponents(true);
      } else if (selected != null && selected.equals("Tradable Basket")) {
        enableIndexRelatedComponents(false);
      }
    }
    else if (source == browseProfileButton)
    {
      // A blank remembered path falls back to the registry's profile directory.
      if(profilePath == null || "".equals(profilePath.trim())) {
        profilePath = PreferenceRegistry.getProfilesFileChooserPath();
      }
      JFileChooser chooser = getFileChooser("Select a profile", profilePath);
      int state = chooser.showOpenDialog(this);

      if(state == JFileChooser.APPROVE_OPTION) {
        profilePath = chooser.getSelectedFile().getAbsolutePath();

            // The field is set before loadProfile because loadProfile reads the path from this
            // field, not from the chooser.
            profileTextField.setText(profilePath);
        PreferenceRegistry.setProfilesFileChooserPath(new File(profilePath));

        loadProfile();
      }
    }
    else if(source == saveProfileButton) {
      // Starts from the last saved profile path, or from the registry's profile directory when
      // none has been saved yet.
      JFileChooser chooser = getFileChooser("Save Profile", profilefilePath);
      if(chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
        File selected = chooser.getSelectedFile();
        profilefilePath = selected.getAbsolutePath();
        if(selected != null) {
          FileFilter ff = chooser.getFileFilter();
          String desc = ff.getDescription();
          String ext = "";
          // The extension comes from the filter description, from its first dot up to the
          // character before the last; "properties files(*.properties)" gives ".properties" and
          // "All files(*.*)" gives ".*", which becomes "", so only the properties filter appends
          // an extension.
          if(desc.indexOf('.') != -1) {
            ext = desc.substring(desc.indexOf('.'), desc.length()-1);
            if(ext.equals(".*"))
              ext = "";
            selected = new File(selected.toString()+ext);
          }
          if(selected.exists()) {
            // Any answer other than Yes, including closing the window, abandons the save.
            if(JOptionPane.showConfirmDialog(chooser, "Profile exists! Would you like to overwrite it", "OverWrite?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
              return;
          }
          // The registry remembers the final name, including the appended extension.
          PreferenceRegistry.setProfilesFileChooserPath(selected);
          saveProfile(selected);
        } else
          System.out.println("No file was selected");
      }
    } else if (source == weightingCombo) {
            // Only warns: the unsupported selection stays, and OK later rejects it through the
            // same check in copyGUIFieldsToBasketBean.
            String selectedItem = (String)weightingCombo.getSelectedItem();
            if (!AdvImportFilePanel.CAP.equalsIgnoreCase(selectedItem) &&
                !AdvImportFilePanel.INFILESHARES.equalsIgnoreCase(selectedItem))
                setMessage("Only 'Cap' & 'InFileShares' index types are supported currently");
        }
  }

  /**
   * Set the value to display in the direction Box.
   * @param side String value or display text of side.
   */
    public void setSideBox(String side)
    {
      // Matches against both columns of Fields.SIDE, so either a side value or its display text
      // selects the same row.
      if(directionBox == null)
      return; // We shouldn't be handling this !!
    String sides[][] = Fields.SIDE;
    for(int i=0; i<sides.length; i++)
    {
      if(sides[i][0].equals(side) || sides[i][1].equals(side))
      {
        directionBox.setSelectedIndex(i);
        return; // got it ... so all done ...
      }
    }

    // This procedure should be kept apprised of new sides added to SIDE.
    // Now try to do the best we can...set it to short side if we have to...
    if(side != null && side.length() > 0 && (side.startsWith("S") || Fields.getDisplay(Fields.SIDE, side).startsWith("S")))
      directionBox.setSelectedIndex(2); //Short side ...
    else // set it to BUY ...
      directionBox.setSelectedIndex(0); //BUY side ...
  }

  // Implementation of KeyListener ...
  public void keyTyped(KeyEvent event)
  {

  }

  public void keyPressed(KeyEvent event)
  {

  }

  /**
   * Bound to the dialog in ShowDialog; only Escape and Enter are handled.
   */
  public void keyReleased(KeyEvent event)
  {
    // Escape disposes the dialog, resets the Basic fields and reports "ImportFailure".
    if(event.getKeyCode() == KeyEvent.VK_ESCAPE)
    {
      if(dialog != null)
      {
        dialog.dispose();
      }
      setFields();
      callListener("ImportFailure");
      return ;
    }
    else if(event.getKeyCode() == KeyEvent.VK_ENTER)
    {
      // doClick(5) shows the button pressed for 5 milliseconds and then fires its action, reaching
      // handleOkButton as a mouse click would.
      if(dialog.isShowing()) {
      okButton.doClick(5);
      }
      return ;
    }
  }

  /**
   * Returns true as soon as any id starts with "Order:"; an empty list gives false. Every element
   * must be a StagingMessage or the cast fails.
   */
  private boolean containsInboundOrders(ArrayList symbolList) {
    int size = symbolList.size();
    for(int i=0; i<size; i++) {
      String id = ((StagingMessage)symbolList.get(i)).getId();
      if(id.startsWith("Order:")) {
        return true;
      }
    }

    return false;
  }

  /**
   * Builds a basket from inbound order ticket ids rather than from symbols; called only in staging
   * mode when containsInboundOrders found at least one "Order:" id.
   */
  private Basket createBasketFromInboundOrders(BasketBean basketBean, ArrayList symbolList) throws BasketException {
    String inboundTicketID[] = new String[symbolList.size()];
    int size = symbolList.size();
    for(int i=0; i<size; i++) {
      String id = ((StagingMessage)symbolList.get(i)).getId();
      // Keeps the text after the first colon, so "Order:123" becomes "123"; an id with no colon is
      // kept whole because indexOf returns -1 and the substring starts at 0.
      inboundTicketID[i] = id.substring(id.indexOf(':')+1);
    }

    return
      BasketLoader.createBasket(basketBean.getBasketID(),
                                inboundTicketID,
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
   * File-based path: unlike the inbound variant it passes the file name, profile name and raw
   * symbol list straight to Basket.createBasket.
   */
  private Basket createBasket(BasketBean basketBean, ArrayList symbolList) throws BasketException {
    return
        Basket.createBasket(
          basketBean.getBasketID(),
          basketBean.getFileName(),
          basketBean.getProfileName(),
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
          basketBean.getDeltas()
        );
  }

  /**
   * Opens the form in a new dialog each call; the listener receives at most one outcome through
   * callListener.
   */
  public void ShowDialog(Component parent, String title, ActionListener al) {

    this.parent = parent;
        this.al = al;
        custAccStrat.resetFields();

        // Uses the parent itself when it is a Frame, otherwise its nearest Frame ancestor, which
        // may be null when there is none.
        Frame frame = (parent instanceof Frame) ? (Frame) parent : (Frame)
    SwingUtilities.getAncestorOfClass(Frame.class, parent);
    dialog = new AldavioJDialog( frame , title , true);
    dialog.setName("Load Basket Dialog");
    dialog.getContentPane().add(BorderLayout.CENTER, this);

    // initializeFields runs before restoreDefault, so anything the state panel restores into its
    // two components is not cleared again.
    this.initializeFields();
    dialogStatePanel.restoreDefault();
    dialog.pack();
    MultiMonitorUtilities.centerComponent( dialog );
    // Key events from the dialog reach keyReleased, which handles Escape and Enter.
    dialog.addKeyListener( this );
    dialog.addWindowListener(new WindowAdapter() {
        public void windowOpened(WindowEvent e) {
          // Set the focus to basket name ...
          basketNametextField.requestFocus();
          basketNametextField.updateUI();
         }
        // Closing through the window frame reports failure; callListener's clearing keeps this
        // from duplicating a Cancel or Escape report.
        public void windowClosing(WindowEvent e) {
          callListener("ImportFailure");
        }
      });
    dialog.setResizable(false);
    dialog.setVisible( true );
  }

  /**
   * Sends the command with this component as the source, then clears the listener so later calls
   * do nothing; after Escape then a window close, only the first "ImportFailure" is delivered.
   */
  private void callListener(String command) {
    if(al != null) {
      al.actionPerformed(new ActionEvent(this, 0, command));
      // Nullify here to avoid duplicate processing.
      al = null;
    }
  }

  /**
   * Writes the Basic and Index tab values as properties; combos are stored by selected index, so a
   * saved profile depends on the order of their lists.
   */
  private void saveProfile(File file) {
    Properties prop = new Properties();
    prop.put("direction", directionBox.getSelectedIndex() + "");
    prop.put("basket_type", basketTypeBox.getSelectedIndex() + "");
    prop.put("customer", custAccStrat.getSelectedCustomer());
    prop.put("account", custAccStrat.getSelectedAccount());
    prop.put("strategy", custAccStrat.getSelectedStrategy());
    prop.put("tax_id", taxIdTextField.getText().trim());
    prop.put("decimals", decimalsTextField.getText().trim());
    prop.put("commision", commissionTextField.getText().trim());
    prop.put("commision_type", commTypeBox.getSelectedIndex()+"");
    prop.put("billing_type", billingTypeBox.getSelectedIndex()+"");
    prop.put("unsolicited", unsolicitedCheckBox.isSelected()+"");
    prop.put("agency", agencyCheckBox.isSelected()+"");
    // The program trading code is stored as its mapped value, not its display text.
    prop.put("program_code", Fields.getValue(Fields.PROGRAMTRADINGCODE, (String)progTradeComboBox.getSelectedItem()));
    prop.put("equity_market_action", equityMarketComboBox.getSelectedItem());
    prop.put("cash_limit", cashLimitField.getText().trim());
    prop.put("cash_limit_type", cashLimitTypeBox.getSelectedIndex()+"");
    // For weighting ...
    prop.put("weighting", weightingCombo.getSelectedValue());
    prop.put("weight_price", weightingPrCombo.getSelectedIndex()+"");
    prop.put("index_symbol", indexSymbolField.getText().trim());
    prop.put("commod_symbol", commoditySymbolField.getText().trim());
    prop.put("related_index", relIndexTextField.getText().trim());
    prop.put("divisor", divisorField.getText().trim());
    prop.put("deltas", deltasField.getText().trim());

    // try-with-resources closes the stream; a failed write is printed and the dialog carries on.
    try(FileOutputStream fos = new FileOutputStream(file)) {
      prop.store(fos, "Profile");
    } catch(Exception e) {
      System.out.println("Profile is not saved");
      e.printStackTrace();
    }
  }

  /**
   * Reads the file named in the profile field and uses only the fixedwidth, columns and
   * columnwidthN keys; a read failure is printed and the method returns early.
   */
  private void loadProfile() {
    String profile = profileTextField.getText();
    Properties prop = new Properties();
    try (FileInputStream fis = new FileInputStream(profile)) {
      prop.load(fis);
    } catch(Exception e) {
      System.out.println("Error in loading profile");
      e.printStackTrace();
      return;
    }

    // Any value other than exactly "true", including a missing key, selects delimited mode.
    if("true".equals(prop.getProperty("fixedwidth")))
      isFixedWidth = true;
    else
      isFixedWidth = false;

    int count = 0;
    try{
      // A missing or non-numeric "columns" key throws NumberFormatException, which is caught, so
      // the column widths keep their previous values.
      count = Integer.parseInt(prop.getProperty("columns"));
      if(isFixedWidth) {
        for(int i=0; i<count; i++)
          columnWidths[i] = Integer.parseInt(prop.getProperty("columnwidth"+i));
      }
    }catch(NumberFormatException | ArrayIndexOutOfBoundsException e) {
      e.printStackTrace();
    }
  }

  /**
   * A null or empty path starts the chooser in the registry's profile directory.
   */
  private JFileChooser getFileChooser(String title, String filePath) {
    JFileChooser fileChooser = null;
    if(filePath == null || "".equals(filePath)) {
      filePath = PreferenceRegistry.getProfilesFileChooserPath();
      fileChooser = new JFileChooser(filePath);
    } else {
      fileChooser = new JFileChooser(filePath);
    }

    fileChooser.setDialogTitle(title);
    // FILES_ONLY keeps directories from being returned as a profile file.
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

    // Choosable filters...
    FileFilter [] currFilters = fileChooser.getChoosableFileFilters();
    for(int i=0; i<currFilters.length; i++) {
      fileChooser.removeChoosableFileFilter(currFilters[i]);
    }
    FileFilter [] fileFilters = new FileFilter[] {
                     new ExtensionFileFilter("All files(*.*)", new String[] { ".*" }),
                     new ExtensionFileFilter("properties files(*.properties)",
                       new String[] { ".properties" })};
    for (int i = 0; i < fileFilters.length; i++)
      fileChooser.addChoosableFileFilter(fileFilters[i]);
    // The properties filter is preselected; the all-files filter stays available.
    fileChooser.setFileFilter(fileFilters[1]);

    return fileChooser;
  }

  /**
   * Builds the Details tab fields; they exist only after this runs from drawComponents, and their
   * values reach the basket through addFieldsWithEdit.
   */
  private JPanel createDetailsTab() {
        textFieldClientShortName = new JTextField();
        textFieldClientShortName.setName("Client Short Name");
    textFieldClientDescription = new JTextField();
    textFieldClientDescription.setName("Client Description");
    textFieldSettleDays = new JTextField();
    textFieldSettleDays.setName("Settle Days");
    textFieldBrassShortName = new JTextField();
    textFieldBrassShortName.setName("Brass Short Name");
    textFieldAccountShortName = new JTextField();
    textFieldAccountShortName.setName("Account Short Name");
    textFieldAccountDescription = new JTextField();
    textFieldAccountDescription.setName("Account Description");
    textFieldClearingAccount = new JTextField();
    textFieldClearingAccount.setName("Clearing Account");
    comboBoxOASYS = new JComboBox(new String[] { "Yes", "No" });
    comboBoxOASYS.setName("OASYS");
    comboBoxGlobalOASYS = new JComboBox(new String[] { "Yes", "No" });
    comboBoxGlobalOASYS.setName("Global OASYS");
    textFieldOASYSShortName = new JTextField();
    textFieldOASYSShortName.setName("OASYS Short Name");
    textFieldAlertID = new JTextField();
    textFieldAlertID.setName("Alert ID");
    textFieldAlertAccessCode = new JTextField();
    textFieldAlertAccessCode.setName("Alert Access Code");
    comboBoxSecFees = new JComboBox(new String[] { "Yes", "No" });
    comboBoxSecFees.setName("Sec Fees");
    textFieldListedCommValue = new JTextField();
    textFieldListedCommValue.setName("Listed Comm Value");
    comboBoxListedCommType = new JComboBox(new String[] { "CPS", "BPS" });
    comboBoxListedCommType.setName("Listed Comm Type");
    comboBoxListedCommType2 = new JComboBox(new String[] { "COMM", "MUD" });
    comboBoxListedCommType2.setName("Listed Comm Type 2");
    textFieldAgencyCommValue = new JTextField();
    textFieldAgencyCommValue.setName("Agency Comm Value");
    comboBoxAgencyCommType = new JComboBox(new String[] { "CPS", "BPS" });
    comboBoxAgencyCommType.setName("Agency Comm Type");
    comboBoxAgencyCommType2 = new JComboBox(new String[] { "COMM", "MUD" });
    comboBoxAgencyCommType2.setName("Agency Comm Type 2");
    textFieldMMCommValue = new JTextField();
    textFieldMMCommValue.setName("MM Comm Value");
    comboBoxMMCommType = new JComboBox(new String[] { "CPS", "BPS" });
    comboBoxMMCommType.setName("MM Comm Type");
    comboBoxMMCommType2 = new JComboBox(new String[] { "COMM", "MUD" });
    comboBoxMMCommType2.setName("MM Comm Type 2");

    // 22 rows of two cells, one label and one input per row, matching the 22 pairs added below.
    JPanel panelMain = new JPanel(new GridLayout(22,2));
    panelMain.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
    panelMain.setName("Details");

    panelMain.add(new JLabel("Client Short Name:"));
    panelMain.add(textFieldClientShortName);
    panelMain.add(new JLabel("Client Description:"));
    panelMain.add(textFieldClientDescription);
    panelMain.add(new JLabel("Settle Days:"));
    panelMain.add(textFieldSettleDays);
    panelMain.add(new JLabel("Brass Short Name:"));
    panelMain.add(textFieldBrassShortName);
    panelMain.add(new JLabel("Account Short Name:"));
    panelMain.add(textFieldAccountShortName);
    panelMain.add(new JLabel("Account Description:"));
    panelMain.add(textFieldAccountDescription);
    panelMain.add(new JLabel("Clearing Account:"));
    panelMain.add(textFieldClearingAccount);
    panelMain.add(new JLabel("OASYS:"));
    panelMain.add(comboBoxOASYS);
    panelMain.add(new JLabel("Global OASYS:"));
    panelMain.add(comboBoxGlobalOASYS);
    panelMain.add(new JLabel("OASYS Short Name:"));
    panelMain.add(textFieldOASYSShortName);
    panelMain.add(new JLabel("Alert ID:"));
    panelMain.add(textFieldAlertID);
    panelMain.add(new JLabel("Alert Access Code:"));
    panelMain.add(textFieldAlertAccessCode);
    panelMain.add(new JLabel("Sec Fees:"));
    panelMain.add(comboBoxSecFees);
    panelMain.add(new JLabel("Listed Comm Value:"));
    panelMain.add(textFieldListedCommValue);
    panelMain.add(new JLabel("Listed Comm Type:"));
    panelMain.add(comboBoxListedCommType);
    panelMain.add(new JLabel("Listed Comm Type 2:"));
    panelMain.add(comboBoxListedCommType2);
    panelMain.add(new JLabel("Agency Comm Value:"));
    panelMain.add(textFieldAgencyCommValue);
    panelMain.add(new JLabel("Agency Comm Type:"));
    panelMain.add(comboBoxAgencyCommType);
    panelMain.add(new JLabel("Agency Comm Type 2:"));
    panelMain.add(comboBoxAgencyCommType2);
    panelMain.add(new JLabel("MM Comm Value:"));
    panelMain.add(textFieldMMCommValue);
    panelMain.add(new JLabel("MM Comm Type:"));
    panelMain.add(comboBoxMMCommType);
    panelMain.add(new JLabel("MM Comm Type 2:"));
    panelMain.add(comboBoxMMCommType2);

    return panelMain;
  }

  /**
   * Copies every widget into the bean and records each validation problem with addError rather
   * than stopping at the first, so the user sees them all at once.
   */
  private void copyGUIFieldsToBasketBean(BasketBean b) {
    // Swing widgets are read here, so any thread other than the event dispatch thread is refused
    // with a RuntimeException.
    if (!EventQueue.isDispatchThread()) {
      throw new RuntimeException("This method must be invoked by event dispatch thread.");
    }

        b.setBasketID(basketNametextField.getText().trim());
    b.setFileName(fileTextField.getText().trim());
    b.setProfileName(profileTextField.getText().trim());
        // The combo shows display text; Fields.getValue maps it back to the side value stored in
        // the bean.
        b.setSide(Fields.getValue(Fields.SIDE,(String)directionBox.getSelectedItem()));
        // The mapped basket type value is parsed as an int; this throws if the mapping yields a
        // non-numeric value.
        b.setBasketType(Integer.parseInt(Fields.getValue(Fields.BASKETTYPE,(String)basketTypeBox.getSelectedItem())));
    b.setCustomer(custAccStrat.getSelectedCustomer());
    b.setAccount(custAccStrat.getSelectedAccount());
    b.setStrategy(custAccStrat.getSelectedStrategy());
    b.setTaxID(taxIdTextField.getText().trim());
    b.setCommission(commissionTextField.getText().trim());
    b.setCommissionType(Fields.getValue(Fields.COMMTYPE, (String)commTypeBox.getSelectedItem()));
    b.setBillingType((String) billingTypeBox.getSelectedItem());
    b.setUnsolicited(unsolicitedCheckBox.isSelected());
    b.setAgency(agencyCheckBox.isSelected());
    b.setProgTradCode( Fields.getValue(Fields.PROGRAMTRADINGCODE, (String)progTradeComboBox.getSelectedItem()));
    b.setCashLimitAlert(cashLimitField.getText().trim());
    // Index 0 ("Exec MV") gives 0; every other index gives 1.
    b.setAlertBasedOn(cashLimitTypeBox.getSelectedIndex() == 0 ? 0 : 1);
        // Parses the weighting combo's underlying value, so every weighting option must carry a
        // numeric value.
        b.setWeighting(Integer.parseInt(weightingCombo.getSelectedValue()));
    b.setWeightingPrice(weightingPrCombo.getSelectedIndex());
    b.setIndexSymbol(indexSymbolField.getText().trim());
    b.setCommodSymbol(commoditySymbolField.getText().trim());
    b.setRelIndexSymbol(relIndexTextField.getText().trim());
    b.setClientShortName(textFieldClientShortName.getText().trim());
    b.setClientDescription(textFieldClientDescription.getText().trim());
    b.setBrassShortName(textFieldBrassShortName.getText().trim());
    b.setAccountShortName(textFieldAccountShortName.getText().trim());
    b.setAccountDescription(textFieldAccountDescription.getText().trim());
    b.setClearingAccount(textFieldClearingAccount.getText().trim());
    b.setOasys((String)comboBoxOASYS.getSelectedItem());
    b.setGlobalOasys((String)comboBoxGlobalOASYS.getSelectedItem());
    b.setOasysShortName(textFieldOASYSShortName.getText().trim());
    b.setAlertID(textFieldAlertID.getText().trim());
    b.setAlertAccessCode(textFieldAlertAccessCode.getText().trim());
    b.setSecFees((String)comboBoxSecFees.getSelectedItem());
    b.setListedCommValue(textFieldListedCommValue.getText().trim());
    b.setListedCommType((String)comboBoxListedCommType.getSelectedItem());
    b.setListedCommType2((String)comboBoxListedCommType2.getSelectedItem());
    b.setAgencyCommValue(textFieldAgencyCommValue.getText().trim());
    b.setAgencyCommType((String)comboBoxAgencyCommType.getSelectedItem());
    b.setAgencyCommType2((String)comboBoxAgencyCommType2.getSelectedItem());
    b.setMMCommValue(textFieldMMCommValue.getText().trim());
    b.setMMCommType((String)comboBoxMMCommType.getSelectedItem());
    b.setMMCommType2((String)comboBoxMMCommType2.getSelectedItem());
    b.setEquityMarketAction((String)equityMarketComboBox.getSelectedItem());

    try {
      // Name rules are checked by BasketLoader; its message becomes one of the collected errors.
      BasketLoader.validateBasketName(b.getBasketID());
    }
    catch (BasketException e) {
      b.addError(e.getMessage());
    }

    if (b.getCustomer().length() == 0)
      b.addError("Customer is a required field.");

    if (b.getAccount().length() == 0)
      b.addError("Account is a required field.");

    if (b.getStrategy().length() == 0)
      b.addError("Strategy is a required field.");

    // A blank field leaves the bean's decimals untouched; "abc" adds "Decimals is not a valid
    // number." instead.
    try {
      String str = decimalsTextField.getText().trim();
      if (str.length() > 0) {
        b.setDecimals(Integer.parseInt(str));
      }
    }
    catch (Throwable t) {
      b.addError("Decimals is not a valid number.");
    }

    // Blank defaults to 3; "-1" is stored and also flagged as negative; "x" fails parsing, so
    // setSettleDays is skipped and only the format error is added.
    try {
      int n = 3;
      String str = textFieldSettleDays.getText().trim();
      if (str.length() > 0) {
        n = Integer.parseInt(str);
      }
      b.setSettleDays(n);

      if (n < 0) {
        b.addError("Settle Days cannot be negative.");
      }
    }
    catch (Throwable t) {
      b.addError("Settle Days is not a valid number.");
    }

    // The selected display text is mapped back to its value; "2" marks an index basket, and only
    // then are the Index tab fields checked.
    boolean isIndexBasket = (Fields.getValue(Fields.BASKETTYPE,(String)basketTypeBox.getSelectedItem()).equals("2"));
    if (isIndexBasket) {
      // The weighting price is stored as the selected index, which is -1 when nothing is selected.
      if (b.getWeightingPrice() < 0) {
        b.addError("Weighting Price is a required field.");
      }

      int index = weightingCombo.getSelectedIndex();
      String selectedItem = (String)weightingCombo.getSelectedItem();
      // Index -1 means nothing is selected; otherwise only the CAP and INFILESHARES entries pass.
      if (index == -1){
        b.addError("Weighting Index is a required field.");
      } else if (!AdvImportFilePanel.CAP.equalsIgnoreCase(selectedItem) &&
                 !AdvImportFilePanel.INFILESHARES.equalsIgnoreCase(selectedItem)) {
        b.addError("Only 'Cap' & 'InFileShares' index types are supported currently.");
      }

      // Required and must parse as a positive double: "2.5" passes, "0" adds "must be greater-than
      // zero", "abc" adds "not a valid number".
      String divisor = divisorField.getText().trim();
      if (divisor.length() > 0) {
        try {
          b.setDivisor(Double.parseDouble(divisor));
          if (b.getDivisor() <= 0) {
            b.addError("Divisor must be greater-than zero.");
          }
        }
        catch (Throwable t) {
          b.addError("Divisor is not a valid number.");
        }
      }
      else {
        b.addError("Divisor is a required field for index baskets.");
      }

      // Same rules as the divisor but parsed as an int, so "1.5" fails as not a valid number.
      String deltas = deltasField.getText().trim();
      if (deltas.length() > 0) {
        try {
          b.setDeltas(Integer.parseInt(deltas));
          if (b.getDeltas() <= 0) {
            b.addError("Deltas must be greater-than zero.");
          }
        }
        catch (Throwable t) {
          b.addError("Deltas is not a valid number.");
        }
      }
      else {
        b.addError("Deltas is a required field for index baskets.");
      }
    }
  }

  /**
   * Wraps a single message in a list so both overloads share one display path.
   */
  private void displayErrors(final String title, String error) {
    ArrayList errorList = new ArrayList(1);
    errorList.add(error);

    displayErrors(title, errorList);
  }

  private void displayErrors(final String title, final ArrayList errors) {
    // Called from the background thread, it reposts itself on the event thread and waits; failures
    // of that call are discarded.
    if (!EventQueue.isDispatchThread()) {
      try {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
              displayErrors(title, errors);
            }
          });
      }
      catch (Throwable t1) {}

      return ;
    }

    StringBuffer sb = new StringBuffer();

    // No errors shows nothing, one error shows it alone, and two errors A and B show the header
    // followed by " - A" and " - B" on separate lines.
    switch (errors.size()) {
      case 0:
        return;
      case 1:
        sb.append(errors.get(0));
        break;
      default:
        sb.append("Please correct the following problems:\n");

        for (int i=0; i<errors.size(); i++) {
          sb.append(" - ");
          sb.append(errors.get(i));
          sb.append("\n");
        }

        break;
    }

    // Anchored to the main frame instead of this component, since the dialog may already be
    // disposed by the time errors are shown.
    JOptionPane.showMessageDialog(
      MainPTSFrame.getInstance(),
      sb.toString(),
      title,
      JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Runs on the event thread from the OK action: validates into a fresh bean, stops with an error
   * popup if anything failed, otherwise hands creation to a new thread.
   */
  private void handleOkButton() {
    final BasketBean basketBean = new BasketBean();

    copyGUIFieldsToBasketBean(basketBean);

    // On errors the dialog stays open with the user's input intact, so they can correct it and
    // press OK again.
    if (basketBean.getErrors().size() > 0) {
      displayErrors("Invalid Fields", basketBean.getErrors());
      return;
    }

    // cache this for later use ...
    custAccStrat.storeCustomerAccount(basketBean.getCustomer(), basketBean.getAccount());

    // The profile text is recorded before creation starts, so it is stored even if creation later
    // fails.
    profileMap.put(basketBean.getFileName(), profileTextField.getText());

    // Creation runs off the event thread; processBasketBean relies on that to block in
    // invokeAndWait for popups and the security loader.
    new Thread() {
      public void run() {
        processBasketBean(basketBean);
      }
    }.start();
  }

  /**
   * Logs the full throwable and shows only the root cause's message on the event thread.
   */
  private void displayException(Throwable t) {
    Log.error("LoadBasketDialogBox", "displayException", t);

    String message = extractErrorMessage(t);
    message += "\nSee log for details.";

    // A final copy is required for the anonymous Runnable to capture the built message.
    final String M = message;

    EventQueue.invokeLater(new Runnable() {
        public void run() {
          JOptionPane.showMessageDialog(
            MainPTSFrame.getInstance(),
            M,
            "Create Basket Error",
            JOptionPane.ERROR_MESSAGE);
        }
      });
  }

  /**
   * Follows getCause to the innermost throwable and uses its message; a wrapper around an
   * exception with message "bad symbol" yields "bad symbol", and a null message is logged and
   * replaced with a generic text.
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
   * Copies the Details tab values and the equity market action into an EditBasket and applies them
   * to the new basket; a BasketException propagates to processBasketBean's catch.
   */
  private void addFieldsWithEdit(Basket basket, BasketBean basketBean) throws BasketException {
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

  /**
   * An InvalidSymbolException is turned into a result holding the invalid symbols and no basket; a
   * null basket therefore tells processBasketBean to offer the security loader, while other
   * exceptions propagate.
   */
  private CreateBasketBean createBasket(BasketBean basketBean,
                                        ArrayList symbolList,
                                        boolean isInbound)
                                        throws Throwable {
    CreateBasketBean createBasketBean = new CreateBasketBean();

    try {
      if (isInbound) {
        createBasketBean.setBasket(createBasketFromInboundOrders(basketBean, symbolList));
      } else {
        createBasketBean.setBasket(createBasket(basketBean, symbolList));
      }
    }
    catch (InvalidSymbolException se) {
      createBasketBean.setInvalidSymbolArray(se.getInvalidSymbols());
    }

    return createBasketBean;
  }

  /**
   * Off the event thread it re-runs itself there with invokeAndWait and returns the answer stored
   * in updateSMFReturnValue by that nested call.
   */
  private boolean updateSMF(final ArrayList list) {
    if (!EventQueue.isDispatchThread()) {
      try {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
              updateSMF(list);
            }
          });
      }
      catch (Throwable t1) {}

      return updateSMFReturnValue;
    }

    // The user's answer from the loader dialog both returns and is stored for the waiting thread.
    SecurityLoader sl = new SecurityLoader(list);
    return (updateSMFReturnValue = sl.showDialog(parent));
  }

  /**
   * Runs on the background thread started by handleOkButton; each outcome is reported to the
   * progress combo, and only staging imports notify the listener of success.
   */
  private void processBasketBean(final BasketBean basketBean) {
    // Local copies fix the connection and staging flag for this run, even if the dialog's fields
    // change while it proceeds.
    final ZConnection zconn = this.zconn;
    final boolean isLoadingFromStagingBlotter = loadingFromStagingBltter;

    try {
      // Outside staging mode a file name is required; the check runs before the dialog is
      // disposed, so on failure the dialog stays open.
      if (!isLoadingFromStagingBlotter && basketBean.getFileName().length() == 0) {
        displayErrors("Invalid File Name", "File name is a required field.");
        return;
      }
    }
    catch (Throwable t) {
      displayException(t);
      return;
    }

    // Works on a shallow clone so the caller's list is neither changed nor read while creation is
    // running; a null list becomes an empty one.
    final ArrayList symbolList = (this.symbolList == null) ? new ArrayList() : (ArrayList) this.symbolList.clone();

    // Disposal is queued on the event thread because Swing components must not be touched from
    // this worker thread.
    EventQueue.invokeLater(new Runnable() {
        public void run() {
          WindowLogger.log(dialog);
          dialog.setVisible(false);
          dialog.dispose();
        }
      });

    // Inbound order ids are used only in staging mode, combined with this check below.
    boolean isInboundOrders = containsInboundOrders(symbolList);
    ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
    boolean isAnimationRunning = true;
    boolean isException = false;

    try {
      // Step 1: Kick on animation ...
      progressComboBox.startAnimation();

      // Step 2: Creating the Basket ...
      progressComboBox.addMessage("Creating basket " + basketBean.getBasketID() + "...", ProgressComboBox.MessageType.NORMAL);
      // Registers the chosen customer and account with the connection before the basket is
      // created.
      zconn.addCustomerAccount(basketBean.getCustomer(), basketBean.getAccount());

      // Repeats creation until a basket comes back; each pass after an invalid-symbol result runs
      // only once the user has accepted the security loader update.
      while (true) {
        CreateBasketBean createBasketBean = createBasket(basketBean, symbolList, isLoadingFromStagingBlotter && isInboundOrders);

        // Details are applied only to a successfully created basket, and then the loop ends.
        if ( (basket = createBasketBean.getBasket()) != null) {
          addFieldsWithEdit(basket, basketBean);
          break;
        }

        // Animation stops while the security loader dialog waits for the user and restarts if they
        // continue.
        progressComboBox.stopAnimation();
        isAnimationRunning = false;

        String[] invalidSymbolArray = createBasketBean.getInvalidSymbolArray();

        // With the loader enabled, each invalid symbol is wrapped as a Security and offered for
        // update; with it disabled, a non-empty list is thrown as an error and reported by the
        // catch below.
        if (PropertyFile.getInstance().showSecurityLoader()) {
          ArrayList list = new ArrayList();
          for (int i=0, length=invalidSymbolArray.length; i<length; i++) {
            list.add(new Security(invalidSymbolArray[i]));
          }

          // A declined update ends the run with a progress message only; no listener is notified.
          if (!updateSMF(list)) {
            progressComboBox.addMessage("User halted creation of basket " + basketBean.getBasketID() + " by not updating Security Master File.", ProgressComboBox.MessageType.NORMAL);
            return;
          }

          progressComboBox.startAnimation();
          isAnimationRunning = true;
        }
        else {
          if (invalidSymbolArray.length > 0) {
            SecurityLoader.throwInvalidSymbolError(invalidSymbolArray);
          }
        }
      }
    }
    catch(Throwable t) {
      // The failure message uses the root cause text from extractErrorMessage and is logged as an
      // ERROR entry in the progress combo.
      isException = true;

      progressComboBox.stopAnimation();
      isAnimationRunning = false;
      progressComboBox.addMessage("Failed to create basket " + basketBean.getBasketID() + ". " + extractErrorMessage(t), ProgressComboBox.MessageType.ERROR);
    }
    finally {
      // Stops the animation only if a path above left it running, so stopAnimation is not called
      // twice.
      if (isAnimationRunning) {
        progressComboBox.stopAnimation();
      }
    }

    // The completion message and the staging "ImportSuccess" are skipped after an exception, and
    // the early return for a declined update bypasses this block as well.
    if (!isException) {
      progressComboBox.addMessage("Basket " + basketBean.getBasketID() + " creation complete.", ProgressComboBox.MessageType.NORMAL);

      if (isLoadingFromStagingBlotter) {
        callListener("ImportSuccess");
      }
    }
  }
}
