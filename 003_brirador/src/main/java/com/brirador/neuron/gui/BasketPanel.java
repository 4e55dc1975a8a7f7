/*
 * Builds the modal Swing dialog that creates a new basket or edits an existing one; the
 * constructor fixes which of the two it does. showDialog fills the form, from the user profile in
 * new mode and from the Basket through setFields and setData in edit mode. The symbol rows live in
 * the nested table model as SymbolStatus objects. On Create or Modify, the event thread copies and
 * validates the form into a BasketBean, then hands it to a worker thread. That thread hides the
 * dialog, writes to the Basket and loops through Security Master updates whenever symbols fail
 * validation, reporting progress and failures through the shared progress combo box.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.EditBasket;
import com.brirador.base.InvalidSymbolException;
import com.brirador.base.Security;
import com.brirador.base.StagingMessage;
import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.gui.components.CustAccStratFields;
import com.brirador.neuron.gui.components.ExcelTable;
import com.brirador.neuron.orders.BasketBean;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;
import com.brirador.utils.SymbolPreferences;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.ComboUtilities;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.TextFieldUtilities;
import com.brirador.utils.gui.dialog.DialogStatePanel;
import com.brirador.utils.gui.tables.SymbolCellEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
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
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

/**
 * The panel is its own listener for every button, the weighting combo and the dialog's keys, so
 * actionPerformed and keyReleased dispatch on the event source.
 */
public class BasketPanel extends JPanel
				implements ActionListener, KeyListener {
	/**
	 * Connection singleton used for the user profile, the trade store, the security master and
	 * customer/account saves; the worker methods copy it into a local before use.
	 */
	private ZConnection zconn;
	private JDialog dialog;
	private JButton createButton, cancelButton, addRowButton, delRowButton, modifyButton;
	private JComboBox sideFieldBox;
	private JTextField idField;
	private JTextField taxIdField;
	private ExcelTable table;
	private SymbolEditTableModel tableModel;
	private TableSorter sorter;
	/**
	 * Basket being edited; null in new-basket mode until processCreateBasketBean stores the
	 * created basket here. The Del Row branch of actionPerformed uses null to tell the two modes
	 * apart.
	 */
	private Basket basket;
	private JTextField relIndexField;
	private JComboBox basketTypeBox;
	private JTextField decimalsField;
	private JTextField commisionField;
	private JComboBox commisionTypeBox, billingTypeBox;
	private JCheckBox unsolicitedCheckBox, agencyCheckBox;
	private JTextField cashLimitField;
	/**
	 * Display texts for the cash limit type combo; copyGUIFieldsIntoBasketBean sends the selected
	 * index (0 or 1), not the text.
	 */
	private String[] limitTypes = {"Exec MV", "Exec + Leaves MV"};
	private JComboBox cashLimitTypeBox;
	/**
	 * Becomes "1" once modifyBasket has loaded a basket. keyReleased maps Enter to the Modify
	 * button only in that state, which also guarantees modifyButton exists, since getButtonPanel
	 * builds it only in edit mode.
	 */
	private String actiontype = "0";
	private JComboBox weightingCombo, weightingPrCombo;
	private JTextField indexSymbolField;
	private JTextField commoditySymbolField;
	private JTextField divisorField, deltasField;
	/**
	 * Set by the table model when a cell value fails to parse. actionPerformed reads it after
	 * committing the open cell edit, so a bad entry cancels that one Create or Modify press, and
	 * then clears it.
	 */
	private boolean errorDisplayed = false;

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
	private JComboBox comboBoxListedCommType, comboBoxListedCommType2;
	private JComboBox comboBoxAgencyCommType, comboBoxAgencyCommType2;
	private JComboBox comboBoxMMCommType, comboBoxMMCommType2;

	private JComboBox progTradeComboBox;
	private JComboBox equityMarketComboBox;

	/**
	 * Left inset used only for labels on the Details tab, applied through makeLabel's addBorder
	 * flag.
	 */
	private Border labelBorder = BorderFactory.createEmptyBorder(0, 10, 0, 0);

	private JFrame parent;
	private CustAccStratFields custAccStrat = new CustAccStratFields();
	/**
	 * Label source keyed "basketpanel"; makeLabel asks it for each label by a key such as
	 * "basket_name".
	 */
	private ComponentSettings compSettings = ComponentSettings.getInstance("basketpanel");
	/**
	 * Set once in the constructor; decides which buttons getButtonPanel builds and which branch
	 * showDialog takes.
	 */
	private boolean isNewBasketMode;
	/**
	 * Symbols that were in the basket when setData loaded it. deleteUnfilledSymbols removes only
	 * basket symbols found here, so symbols that reached the basket after the dialog was filled
	 * are kept.
	 */
	private HashSet cachedSymbols = new HashSet();
	/**
	 * Created only in new-basket mode, so code that touches it checks for null.
	 */
	private DialogStatePanel dialogStatePanel;
	private JTextArea errorArea = new JTextArea();
	private JScrollPane errorPane = new JScrollPane(errorArea);
	private JPanel errorPanel;
	/**
	 * Carries SecurityLoader's answer from the event thread back to the worker thread that called
	 * updateSMF through invokeAndWait.
	 */
	private boolean updateSMFReturnValue;

	/**
	 * The order matters: initializeFields writes to the fields and the table model that
	 * drawComponents creates, so it runs last.
	 */
	public BasketPanel(boolean isNewBasketMode) {
		this.isNewBasketMode = isNewBasketMode;
		zconn = ZConnection.getInstance();
		createErrorPanel();
		drawComponents();
		initializeFields();
	}

	/**
	 * The "Basic" tab stacks the general fields above the symbol table, and empty panels on the
	 * west and east pad the table sideways. The buttons sit below the tab pane so they stay
	 * visible on either tab.
	 */
	private void drawComponents(){
		JTabbedPane pane = new JTabbedPane();
		pane.setName("TabbedPane");
		JPanel data = new JPanel(new BorderLayout());
		data.setName("Basic");
		data.add(getGenInfoPanel(), BorderLayout.NORTH);
		data.add(getTablePanel(), BorderLayout.CENTER);
		data.add(new JPanel(), BorderLayout.WEST);
		data.add(new JPanel(), BorderLayout.EAST);
		pane.add("Basic", data);
		pane.add("Details", getDetailsPanel());

		setLayout(new BorderLayout());
		add(pane, BorderLayout.CENTER);
		add(getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Builds the "Details" tab from length-capped text fields (50 or 1000 characters; settle days
	 * has no cap), Yes/No combos and comm-type combos. setFields later selects combo items by the
	 * basket's string form; on these non-editable boxes a string that matches no item leaves the
	 * current selection in place.
	 */
	private JPanel getDetailsPanel()
	{
		JPanel content = new JPanel(new GridLayout(11,2));
		textFieldClientShortName = TextFieldUtilities.createMaximumLengthTextField(50);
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
		comboBoxOASYS = new JComboBox(new String[] {"Yes", "No"});
		comboBoxOASYS.setName("OASYS");
		comboBoxGlobalOASYS = new JComboBox(new String[] {"Yes", "No"});
		comboBoxGlobalOASYS.setName("Global OASYS");
		textFieldOASYSShortName = TextFieldUtilities.createMaximumLengthTextField(50);
		textFieldOASYSShortName.setName("OASYS Short Name");
		textFieldAlertID = TextFieldUtilities.createMaximumLengthTextField(50);
		textFieldAlertID.setName("Alert ID");
		textFieldAlertAccessCode = TextFieldUtilities.createMaximumLengthTextField(50);
		textFieldAlertAccessCode.setName("Alert Access Code");
		comboBoxSecFees = new JComboBox(new String[] {"Yes", "No"});
		comboBoxSecFees.setName("Sec Fees");
		textFieldListedCommValue = TextFieldUtilities.createMaximumLengthTextField(50);
		textFieldListedCommValue.setName("Listed Comm Value");
		comboBoxListedCommType = new JComboBox(new String[] {"CPS", "BPS"});
		comboBoxListedCommType.setName("Listed Comm Type");
		comboBoxListedCommType2 = new JComboBox(new String[] {"COMM", "MUD"});
		comboBoxListedCommType2.setName("Listed Comm Type 2");
		textFieldAgencyCommValue = TextFieldUtilities.createMaximumLengthTextField(50);
		textFieldAgencyCommValue.setName("Agency Comm Value");
		comboBoxAgencyCommType = new JComboBox(new String[] {"CPS", "BPS"});
		comboBoxAgencyCommType.setName("Agency Comm Type");
		comboBoxAgencyCommType2 = new JComboBox(new String[] {"COMM", "MUD"});
		comboBoxAgencyCommType2.setName("Agency Comm Type 2");
		textFieldMMCommValue = TextFieldUtilities.createMaximumLengthTextField(50);
		textFieldMMCommValue.setName("MM Comm Value");
		comboBoxMMCommType = new JComboBox(new String[] {"CPS", "BPS"});
		comboBoxMMCommType.setName("MM Comm Type");
		comboBoxMMCommType2 = new JComboBox(new String[] {"COMM", "MUD"});
		comboBoxMMCommType2.setName("MM Comm Type 2");

		content.setName("Details");
		content.add(makeLabel("client_short_name", true));
		content.add(textFieldClientShortName);
		content.add(makeLabel("client_description", true));
		content.add(textFieldClientDescription);
		content.add(makeLabel("settle_days", true));
		content.add(textFieldSettleDays);
		content.add(makeLabel("brass_short_name", true));
		content.add(textFieldBrassShortName);
		content.add(makeLabel("account_short_name", true));
		content.add(textFieldAccountShortName);
		content.add(makeLabel("account_description", true));
		content.add(textFieldAccountDescription);
		content.add(makeLabel("clearing_account", true));
		content.add(textFieldClearingAccount);
		content.add(makeLabel("oasys", true));
		content.add(comboBoxOASYS);
		content.add(makeLabel("global_oasys", true));
		content.add(comboBoxGlobalOASYS);
		content.add(makeLabel("oasys_short_name", true));
		content.add(textFieldOASYSShortName);
		content.add(makeLabel("alert_id", true));
		content.add(textFieldAlertID);
		content.add(makeLabel("alert_access_code", true));
		content.add(textFieldAlertAccessCode);
		content.add(makeLabel("sec_fees", true));
		content.add(comboBoxSecFees);
		content.add(makeLabel("listed_comm_value", true));
		content.add(textFieldListedCommValue);
		content.add(makeLabel("listed_comm_type", true));
		content.add(comboBoxListedCommType);
		content.add(makeLabel("listed_comm_type_2", true));
		content.add(comboBoxListedCommType2);
		content.add(makeLabel("agency_comm_value", true));
		content.add(textFieldAgencyCommValue);
		content.add(makeLabel("agency_comm_type", true));
		content.add(comboBoxAgencyCommType);
		content.add(makeLabel("agency_comm_type_2", true));
		content.add(comboBoxAgencyCommType2);
		content.add(makeLabel("mm_comm_value", true));
		content.add(textFieldMMCommValue);
		content.add(makeLabel("mm_comm_type", true));
		content.add(comboBoxMMCommType);
		content.add(makeLabel("mm_comm_type_2", true));
		content.add(comboBoxMMCommType2);

		JPanel all = new JPanel(new BorderLayout());
		all.add(content,BorderLayout.NORTH);
		all.setBorder(BorderFactory.createEmptyBorder(10, 5, 5,5));
		return all;
	}

	/**
	 * Takes the label text from compSettings by key; addBorder adds the 10-pixel left inset.
	 */
	private JLabel makeLabel(String name, boolean addBorder) {
		JLabel label = compSettings.createLabel(name);
		if (addBorder)
			label.setBorder(labelBorder);

		return label;
	}

	/**
	 * Builds two label/field column pairs, each an 11-row GridLayout, so the N-th label faces the
	 * N-th field only while both panels of a pair receive their components in the same order. The
	 * left pair runs from basket name to commodity symbol and the right pair from decimals to
	 * related index, 11 rows each.
	 */
	private JPanel getGenInfoPanel() {
		JPanel content = new JPanel();
		content.setLayout(new GridLayout(1,2));
		JPanel namesPanel= new JPanel();
		namesPanel.setLayout(new GridLayout(11,1));
		JPanel textFieldsPanel = new JPanel();
		textFieldsPanel.setLayout(new GridLayout(11,1));
		JLabel label = makeLabel("basket_name", false);
		idField = TextFieldUtilities.createMaximumLengthTextField(50);
		idField.setName("ID");
		namesPanel.add(label);
		textFieldsPanel.add(idField);

		namesPanel.add(custAccStrat.customerLabel);
		textFieldsPanel.add(custAccStrat.customerComboBox);

		namesPanel.add(custAccStrat.accountLabel);
		textFieldsPanel.add(custAccStrat.accountComboBox);

		namesPanel.add(custAccStrat.strategyLabel);
		textFieldsPanel.add(custAccStrat.strategyField);

		JLabel TaxIDlabel = makeLabel("tax_id", false);
		taxIdField = TextFieldUtilities.createMaximumLengthTextField(25);
		taxIdField.setName("Tax ID");
		namesPanel.add(TaxIDlabel);
		textFieldsPanel.add(taxIdField);

		JLabel SideLabel = makeLabel("side", false);
		// Side choices come from the SIDE1 list; showDialog reloads this model on each call
		// because setFields may append the basket's own side.
		sideFieldBox = new JComboBox(Fields.getDisplayItems(Fields.SIDE1));
		sideFieldBox.setName("Side");
		sideFieldBox.setSelectedIndex(0);
		namesPanel.add(SideLabel);
		textFieldsPanel.add(sideFieldBox);

		JLabel basketTypeLabel = makeLabel("basket_type", false);
		basketTypeBox = new JComboBox(Fields.getDisplayItems(Fields.BASKETTYPE));
		basketTypeBox.setName("Basket Type");
		namesPanel.add(basketTypeLabel);
		textFieldsPanel.add(basketTypeBox);

		// The listener lets actionPerformed warn as soon as an unsupported weighting is picked;
		// copyGUIFieldsIntoBasketBean repeats the check as a hard error for type-"2" baskets.
		weightingCombo = new JComboBox(Fields.WEIGHTING);
		weightingCombo.setName("Weighting Combo");
		weightingCombo.setSelectedIndex(0);
		weightingCombo.addActionListener(this);
		namesPanel.add(makeLabel("weighting", false));
		textFieldsPanel.add(weightingCombo);

		weightingPrCombo = new JComboBox(Fields.WEIGHTINGPRICE);
		weightingPrCombo.setName("Weighting Price");
		weightingPrCombo.setSelectedIndex(0);
		namesPanel.add(makeLabel("weighting_price", false));
		textFieldsPanel.add(weightingPrCombo);

		indexSymbolField = new JTextField();
		indexSymbolField.setName("Index Symbol");
		namesPanel.add(makeLabel("index_symbol", false));
		textFieldsPanel.add(indexSymbolField);
		commoditySymbolField = new JTextField();
		commoditySymbolField.setName("Commodity");
		namesPanel.add(makeLabel("commodity_symbol", false));
		textFieldsPanel.add(commoditySymbolField);

		JPanel namesPanel2 = new JPanel();
		namesPanel2.setLayout(new GridLayout(11,1));
		JPanel textFieldsPanel2 = new JPanel();
		textFieldsPanel2.setLayout(new GridLayout(11,1));
		JLabel dcLabel = makeLabel("decimals", false);
		decimalsField = new JTextField();
		decimalsField.setName("Decimals");
		namesPanel2.add(dcLabel);
		textFieldsPanel2.add(decimalsField);
		JLabel commLabel = makeLabel("commission", false);
		commisionField = TextFieldUtilities.createMaximumLengthTextField(15);
		commisionField.setName("Commission");
		namesPanel2.add(commLabel);
		textFieldsPanel2.add(commisionField);
		JLabel commTypeLabel = makeLabel("commission_type", false);
		commisionTypeBox = new JComboBox(Fields.getDisplayItems(Fields.COMMTYPE));
		commisionTypeBox.setName("Commission Type");
		namesPanel2.add(commTypeLabel);
		textFieldsPanel2.add(commisionTypeBox);
		JLabel billingTypeLabel = makeLabel("billing_type", false);
		billingTypeBox = new JComboBox(Fields.BILLINGTYPE);
		billingTypeBox.setName("Billing Type");
		namesPanel2.add(billingTypeLabel);
		textFieldsPanel2.add(billingTypeBox);

		JLabel progTradeLabel = makeLabel("program_trading_code", false);
		progTradeComboBox = new JComboBox(Fields.getDisplayItems(Fields.PROGRAMTRADINGCODE));
		progTradeComboBox.setName("PTS Code");
		JLabel equityMarketLabel = makeLabel("equity_market_action", false);
		equityMarketComboBox = new JComboBox(Fields.EQUITYMARKETACTION);
		equityMarketComboBox.setName("Equity Market Action");

		namesPanel2.add(progTradeLabel);
		textFieldsPanel2.add(progTradeComboBox);
		namesPanel2.add(equityMarketLabel);
		textFieldsPanel2.add(equityMarketComboBox);
		// The agency label and box share one cell of the names column, and unsolicited fills the
		// matching cell of the fields column. Both check boxes thus take a single grid row,
		// keeping the two 11-row counts equal.
		JPanel addPanel = new JPanel(new GridLayout(1,2));
		agencyCheckBox = new JCheckBox();
		agencyCheckBox.setName("Agency");
		JLabel agencyLabel=makeLabel("agency", false);
		addPanel.add(agencyLabel);
		addPanel.add(agencyCheckBox);
		namesPanel2.add(addPanel);

		JPanel addPanel2 = new JPanel(new GridLayout(1,2));
		unsolicitedCheckBox = new JCheckBox();
		unsolicitedCheckBox.setName("Unsolicited");
		JLabel unsolicitedLabel=makeLabel("unsolicited", false);
		addPanel2.add(unsolicitedLabel);
		addPanel2.add(unsolicitedCheckBox);
		textFieldsPanel2.add(addPanel2);

		/* Alert */
		cashLimitField = new JTextField();
		cashLimitField.setName("Cash Limit");
		namesPanel2.add(makeLabel("cash_limit_alert", false));
		textFieldsPanel2.add(cashLimitField);
		namesPanel2.add(makeLabel("cash_limit_type", false));
		cashLimitTypeBox = new JComboBox(limitTypes);
		cashLimitTypeBox.setName("Cash Limit Type");
		textFieldsPanel2.add(cashLimitTypeBox);

		/* Divisor and deltas */
		divisorField = new JTextField();
		divisorField.setName("Divisor");
		deltasField = new JTextField();
		deltasField.setName("Deltas");
		// Divisor and deltas are packed the same way, with two settings in one grid row.
		JPanel divDel = new JPanel(new GridLayout(1,2));
		divDel.add(makeLabel("divisor", false));
		divDel.add(divisorField);
		namesPanel2.add(divDel);
		JPanel dNum = new JPanel(new GridLayout(1,2));
		dNum.add(makeLabel("number_deltas", false));
		dNum.add(deltasField);
		textFieldsPanel2.add(dNum);

		/* Related index */
		relIndexField = TextFieldUtilities.createMaximumLengthTextField(15);
		relIndexField.setName("Rel Index");
		namesPanel2.add(makeLabel("related_index", false));
		textFieldsPanel2.add(relIndexField);

		/* Final component */
		JPanel all = new JPanel();
		all.setLayout(new GridLayout(1,2));
		all.add(namesPanel);
		all.add(textFieldsPanel);
		all.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

		JPanel all2 = new JPanel();
		all2.setLayout(new GridLayout(1,2));
		all2.add(namesPanel2);
		all2.add(textFieldsPanel2);
		all2.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

		content.add(all);
		content.add(all2);
		content.setBorder(BorderFactory.createEmptyBorder(10, 5, 5,5));
		return content;
	}

	/**
	 * The table shows the model through a TableSorter, so view rows differ from model rows once a
	 * header is clicked; getSelectedRow converts between the two.
	 */
	private JPanel getTablePanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		// add/del button panel
		JPanel addDelPanel = new JPanel();
		addDelPanel.setLayout(new FlowLayout());
		addRowButton = new JButton("Add Row");
		ButtonIconLoader.loadIcon("add.gif",addRowButton);
		addRowButton.setName("Add Row");
		addRowButton.addActionListener(this);
		delRowButton = new JButton("Del Row");
		ButtonIconLoader.loadIcon("delete.gif",delRowButton);
		delRowButton.setName("Del Row");
		delRowButton.addActionListener(this);
		addDelPanel.add(addRowButton);
		addDelPanel.add(delRowButton);
		//center table in scrollpane
		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new BorderLayout());
		tableModel = new SymbolEditTableModel(this);
		sorter = new TableSorter(tableModel);
		table = new ExcelTable(sorter);
		table.setName("main table");
		// enable sorting
		sorter.addMouseListenerToHeaderInTable(table);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Single selection, so Del Row always acts on exactly one row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setColumnSelectionAllowed(true);
		table.setRowSelectionAllowed(true);
		// The name must equal the model's first column header, because getColumn finds columns by
		// header value.
		setColumnRenderer("Symbol");
		table.setPreferredScrollableViewportSize(new Dimension(500, 100));
		table.setRowHeight(18);
		tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
		panel.add(tablePanel, BorderLayout.CENTER);
		panel.add(addDelPanel, BorderLayout.SOUTH);
		panel.add(new JPanel(), BorderLayout.WEST);
		panel.add(new JPanel(), BorderLayout.EAST);
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Symbols", TitledBorder.LEFT, TitledBorder.TOP));
		return panel;
	}
	/**
	 * Installs a SymbolCellEditor (an editor, not a renderer) on the column whose header equals
	 * col.
	 */
	private void setColumnRenderer(String col) {
		table.getColumn(col).setCellEditor(new SymbolCellEditor());
	}

	/**
	 * New mode gets an OK button named "Create" plus a DialogStatePanel on the left; edit mode
	 * gets a "Modify" button with mnemonic M. Cancel exists in both modes, and the buttons not
	 * built here stay null, which the source comparisons in actionPerformed tolerate.
	 */
	private JPanel getButtonPanel() {
		JPanel panel = new JPanel();
		// ok, add cancel buttons
		cancelButton = ButtonIconLoader.createCancelButton();
		cancelButton.setName("Cancel");
		cancelButton.addActionListener(this);
		if (isNewBasketMode) {
			panel.setLayout(new BorderLayout());
			createButton = ButtonIconLoader.createOKButton();
			createButton.setName("Create");
			createButton.addActionListener(this);
			JPanel buttonPanel= new JPanel(new FlowLayout());
			buttonPanel.add(createButton);
			buttonPanel.add(cancelButton);
			dialogStatePanel = new DialogStatePanel(this, "BasketPanel",
				0, new Component[] {custAccStrat.customerComboBox}
			);
			panel.add(dialogStatePanel, BorderLayout.WEST);
			panel.add(buttonPanel, BorderLayout.EAST);
		} else {
			modifyButton = ButtonIconLoader.createButton(ButtonIconLoader.OK_ICON, "Modify");
			modifyButton.setName("Modify");
			modifyButton.addActionListener(this);
			modifyButton.setMnemonic('M');
			panel.add(modifyButton);
			panel.add(cancelButton);
		}
		return panel;
	}

	/** Displays a panel within a modal dialog.
	 *  @param basket The basket that will be modified. Ignored in new basket mode.*/
	public void showDialog(Basket basket) {
		String dialogTitle = isNewBasketMode ? "New Basket" : "Edit Basket";
		// Resets the side list to the standard items before a basket is loaded, dropping any side
		// that an earlier setFields call appended.
		sideFieldBox.setModel(new DefaultComboBoxModel(Fields.getDisplayItems(Fields.SIDE1)));
		if (isNewBasketMode) {
			idField.setText("");
			// New baskets start with agency and unsolicited taken from the user profile.
			agencyCheckBox.setSelected(zconn.getUserProfile().isAgency());
			unsolicitedCheckBox.setSelected(zconn.getUserProfile().isUnsolicited());
			custAccStrat.resetFields();
		} else {
			modifyBasket(basket);
		}

		parent = MainPTSFrame.getInstance();
		// A new modal JDialog owned by the main frame is built on every call, and this panel is
		// placed in its centre.
		dialog = new JDialog(parent, dialogTitle, true);
		dialog.setName("New/Edit Basket");
		dialog.getContentPane().add("Center", this);
		// Restores stored defaults only in new mode, where the panel exists, and after the fields
		// are reset so the defaults take effect.
		if (dialogStatePanel != null) {
			dialogStatePanel.restoreDefault();
		}
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.addKeyListener(this);
		// On a modal dialog show() blocks until the dialog is hidden by Cancel, Escape or a worker
		// thread.
		dialog.show();
	}

	// set data for the basket
	private void setData(Basket basket) {
		// Converts each BasketSymbolStatus into a table row, taking quantity from shares
		// outstanding for type "2" baskets and from total shares otherwise. Every loaded row is
		// marked isEdit with oldSymbol equal to its symbol; later steps use this to tell loaded
		// rows from added ones and to detect renames. Executed symbols go into the lock set, which
		// blocks editing of their symbol cell but not their other columns.
		Vector fromBasket = basket.getStatusSymbols();
		Vector toModel = new Vector();
		HashSet rowsToLockDown = new HashSet();
		// Cleared first so a second load does not keep symbols from an earlier basket.
		cachedSymbols.clear();
		BasketSymbolStatus bss;
		SymbolStatus ss;
		boolean indexBask = basket.getBasketType().equals("2");
		for (int i = 0; i < fromBasket.size(); i++) {
			bss = (BasketSymbolStatus)fromBasket.get(i);
			ss = new SymbolStatus();
			ss.symbol = bss.getSymbol();
			ss.isEdit = true;
			ss.oldSymbol = ss.symbol;
			if (indexBask) {
				ss.qty = bss.getSharesOutStanding();
			} else {
				ss.qty = bss.getTotalShares();
			}
			ss.price = bss.getStrikePrice();
			ss.sector = bss.getSector();
			ss.industry = bss.getIndustry();
			ss.UDF1 = bss.getUserDefinedField1();
			ss.UDF2 = bss.getUserDefinedField2();
			toModel.add(ss);
			cachedSymbols.add(bss.getSymbol());
			if (basket.isExecuted(bss.getSymbol())) {
				rowsToLockDown.add(bss.getSymbol());
			}
		}
		tableModel.setModel(toModel);
		tableModel.setNotEditable(rowsToLockDown);
	}

	private void modifyBasket(Basket basket){
		// actiontype and the basket field are set here. setFields and setData read the argument,
		// but the later handlers read the field.
		actiontype = "1";
		this.basket = basket;
		setFields(basket);
		setData(basket);
		// The ID names the existing basket and cannot be changed in edit mode.
		idField.setEditable(false);
	}

	/** Edits the basket once all the validations are run.
	 *  Returns the symbols that failed validation, or null on success.
	 */
	private String[] editBasket(BasketBean bean)
					throws Throwable
	{
		// create an edit object for the basket and compare the existing basket to the information in the table model
		// only changes have to be pushed along
		ArrayList validate = new ArrayList();
		// Every basket-level field is copied from the bean into one EditBasket, changed or not;
		// only symbol rows are reduced to their differences. Returns the symbols the security
		// master rejected, or null once the edit has been written.
		EditBasket eb = new EditBasket();
		eb.setSide(bean.getSide());
		eb.setCustomer(bean.getCustomer());
		eb.setAccount(bean.getAccount());
		eb.setStrategy(bean.getStrategy());
		eb.setTaxID(bean.getTaxID());
		eb.setPTSCode(bean.getProgTradCode());
		eb.setEquityMarketAction(bean.getEquityMarketAction());
		eb.setUnsolicited(bean.isUnsolicited());
		eb.setAgency(bean.isAgency());
		eb.setCommision(bean.getCommission());
		eb.setCashLimitType(bean.getAlertBasedOn());

		eb.setClientShortName(bean.getClientShortName());
		eb.setClientDescription(bean.getClientDescription());
		eb.setSettleDays(bean.getSettleDays());
		eb.setBrassShortName(bean.getBrassShortName());
		eb.setAccountShortName(bean.getAccountShortName());
		eb.setAccountDescription(bean.getAccountDescription());
		eb.setClearingAccount(bean.getClearingAccount());
		eb.setOasys(bean.getOasys());
		eb.setGlobalOasys(bean.getGlobalOasys());
		eb.setOasysShortName(bean.getOasysShortName());
		eb.setAlertID(bean.getAlertID());
		eb.setAlertAccessCode(bean.getAlertAccessCode());
		eb.setSecFees(bean.getSecFees());
		eb.setListedCommValue(bean.getListedCommValue());
		eb.setListedCommType(bean.getListedCommType());
		eb.setListedCommType2(bean.getListedCommType2());
		eb.setAgencyCommValue(bean.getAgencyCommValue());
		eb.setAgencyCommType(bean.getAgencyCommType());
		eb.setAgencyCommType2(bean.getAgencyCommType2());
		eb.setMMCommValue(bean.getMMCommValue());
		eb.setMMCommType(bean.getMMCommType());
		eb.setMMCommType2(bean.getMMCommType2());

		eb.setDecimals(bean.getDecimals());
		eb.setCommisionType(bean.getCommissionType());
 		eb.setBillingType(bean.getBillingType());
		eb.setCashLimitValue(bean.getCashLimitValue());

		// Uses the stored basket's type rather than the bean's, since setFields disables the type
		// combo whenever a type is stored.
		if(basket.getBasketType().equals("2")) {
			eb.setWeightingIndex(bean.getWeighting());
			eb.setWeightingPriceIndex(bean.getWeightingPrice());
			eb.setIndexSymbol(bean.getIndexSymbol());
			eb.setCommoditySymbol(bean.getCommodSymbol());
			eb.setRelatedIndex(bean.getRelIndexSymbol());
			eb.setDivisor(bean.getDivisor());
			eb.setDeltas(bean.getDeltas());
		}
		// split into new and modified symbols
		List symAdd = new LinkedList();
		List symMod = new LinkedList();
		// Only rows accepted by acquireSymbolsFromGUI are here, so each symbol is non-empty,
		// unique and has a positive quantity.
		ArrayList symbolStatusList = bean.getStatusSymbolList();
		for (int i = 0; i < symbolStatusList.size(); i++) {
			SymbolStatus ssc = (SymbolStatus)symbolStatusList.get(i);
			String formatted = Fields.formatTicker(ssc.getSymbol());
			// Rows added in this dialog have no oldSymbol and are looked up by their formatted
			// ticker. Loaded rows are looked up by the name they had when loaded, which still
			// matches the basket after a rename in the table.
			String oldTicker = (ssc.oldSymbol == null) ? formatted : ssc.oldSymbol;
			// A row added with a symbol that is already in the basket also takes this branch and
			// is merged as a change to that symbol.
			if (basket.containsSymbol(oldTicker)) {
				BasketSymbolStatus bss = basket.getSymbol(oldTicker);
				EditBSS edit = createEditBSS(bss, ssc);
				// if there was a rename
				if (ssc.oldSymbol != null && !(formatted.equals(ssc.oldSymbol))) {
					if (edit == null) {
						edit = new EditBSS(bss.getSymbol());
					}
					edit.setNewSymbol(formatted);
					validate.add(formatted);
				}
				if (edit != null) {
					symMod.add(edit);
				}
			} else {
				// Symbol not in the basket: it becomes a new entry that inherits customer, account
				// and strategy from the basket. It then gets either shares outstanding plus the
				// basket's weighting index (type "2"), or total quantity plus the basket's side.
				BasketSymbolStatus bss = new BasketSymbolStatus(basket);
				bss.setBasketID(basket.getID());
				bss.setSymbol(formatted);
				validate.add(formatted);
				bss.setStrikePrice(ssc.getPrice());
				bss.setSector(ssc.getSector());
				bss.setIndustry(ssc.getIndustry());
				bss.setUserDefinedField1(ssc.getUDF1());
				bss.setUserDefinedField2(ssc.getUDF2());
				bss.setCustomer(basket.getCustomerName());
				bss.setAccount(basket.getAccountNO());
				bss.setStrategy(basket.getStrategy());
				if (basket.getBasketType().equals("2")) {
					bss.setSharesOutStanding(ssc.getQty());
					bss.setWeightingIndex(basket.getWeightingIndex());
				} else {
					bss.setTotalQuantity(ssc.getQty());
					bss.setSide(basket.getSide());
				}
				logAddition(bss);
				symAdd.add(bss);
			}
		}
		// All new and renamed tickers are checked in one call before anything is written. A
		// non-null result is returned so processModifyBasketBean can offer a Security Master
		// update and call this method again, which rebuilds every edit from the bean.
		int len = validate.size();
		if (len > 0) {
			String[] bad = zconn.getSecurityMaster().validateSymbols((String[])validate.toArray(new String[len]));
			if (bad != null) {
				return bad;
			}
		}
		// write the edits to the underlying basket
		basket.edit(eb);
		// Basket fields go first, then per-symbol changes and renames, then additions; deletions
		// were already done by deleteUnfilledSymbols.
		basket.edit((EditBSS[])symMod.toArray(new EditBSS[0]));
		BasketSymbolStatus[] addArr = (BasketSymbolStatus[])symAdd.toArray(new BasketSymbolStatus[0]);
		if (addArr.length > 0) {
			basket.addSymbols(addArr);
			for (int i = 0; i < addArr.length; i++) {
				Log.info("BasketPanel", "editBasket", "symbol added: " + addArr[i]);
			}
		}

		return null;
	}

	/**
	 * Writes one info entry with the new symbol's quantity, strike price, sector, industry and
	 * both UDFs. The quantity shown follows the basket type, as in setData.
	 */
	private void logAddition(BasketSymbolStatus bss) {
		StringBuffer buf = new StringBuffer();
		buf.append("Added symbol '");
		buf.append(bss.getSymbol());
		buf.append("': ");
		if (basket.getBasketType().equals("2")) {
			buf.append("Shares Outstanding: ");
			buf.append(bss.getSharesOutStanding());
		} else {
			buf.append("Total shares: ");
			buf.append(bss.getTotalShares());
		}
		buf.append(", Strike price: ");
		buf.append(bss.getStrikePrice());
		buf.append(", Sector: '");
		buf.append(bss.getSector());
		buf.append("', Industry: '");
		buf.append(bss.getIndustry());
		buf.append("', UDF1: '");
		buf.append(bss.getUserDefinedField1());
		buf.append("', UDF2: '");
		buf.append(bss.getUserDefinedField2());
		buf.append("'");

		Log.info("BasketPanel", "logAddition", buf.toString());
	}

	/**
	 * Same layout as logAddition; it is called before removeSymbols, while the values can still be
	 * read.
	 */
	private void logRemoval(BasketSymbolStatus bss) {
		StringBuffer buf = new StringBuffer();
		buf.append("Dropped symbol '");
		buf.append(bss.getSymbol());
		buf.append("': ");
		if (basket.getBasketType().equals("2")) {
			buf.append("Shares Outstanding: ");
			buf.append(bss.getSharesOutStanding());
		} else {
			buf.append("Total shares: ");
			buf.append(bss.getTotalShares());
		}
		buf.append(", Strike price: ");
		buf.append(bss.getStrikePrice());
		buf.append(", Sector: '");
		buf.append(bss.getSector());
		buf.append("', Industry: '");
		buf.append(bss.getIndustry());
		buf.append("', UDF1: '");
		buf.append(bss.getUserDefinedField1());
		buf.append("', UDF2: '");
		buf.append(bss.getUserDefinedField2());
		buf.append("'");

		Log.info("BasketPanel", "logRemoval", buf.toString());
	}

	/**
	 * Lists only the fields that differ. log starts true and turns false after the first
	 * difference, so every later part is prefixed with ", ". A price change from 1.5 to 2.0 plus a
	 * sector change from 'A' to 'B' gives "Modified symbol 'X': Strike Price: 1.5 -> 2.0, Sector:
	 * 'A' -> 'B'".
	 */
	private void logChanges(BasketSymbolStatus bss, SymbolStatus ss) {
		boolean log = true;
		StringBuffer buf = new StringBuffer();
		buf.append("Modified symbol '");
		buf.append(bss.getSymbol());
		buf.append("': ");
		if (basket.getBasketType().equals("2")) {
			if (bss.getSharesOutStanding() != ss.getQty()) {
				if (!log) {
					buf.append(", ");
				}
				log = false;
				buf.append("Shares Outstanding: ");
				buf.append(bss.getSharesOutStanding());
				buf.append(" -> ");
				buf.append(ss.getQty());
			}
		} else {
			if (bss.getTotalShares() != ss.getQty()) {
				if (!log) {
					buf.append(", ");
				}
				log = false;
				buf.append("Total shares: ");
				buf.append(bss.getTotalShares());
				buf.append(" -> ");
				buf.append(ss.getQty());
			}
		}
		if (bss.getStrikePrice() != ss.getPrice()) {
			if (!log) {
				buf.append(", ");
			}
			log = false;
			buf.append("Strike Price: ");
			buf.append(bss.getStrikePrice());
			buf.append(" -> ");
			buf.append(ss.getPrice());
		}
		if (!bss.getSector().equals(ss.getSector())) {
			if (!log) {
				buf.append(", ");
			}
			log = false;
			buf.append("Sector: '");
			buf.append(bss.getSector());
			buf.append("' -> '");
			buf.append(ss.getSector());
			buf.append("'");
		}
		if (!bss.getIndustry().equals(ss.getIndustry())) {
			if (!log) {
				buf.append(", ");
			}
			log = false;
			buf.append("Industry: '");
			buf.append(bss.getIndustry());
			buf.append("' -> '");
			buf.append(ss.getIndustry());
			buf.append("'");
		}
		if (!bss.getUserDefinedField1().equals(ss.getUDF1())) {
			if (!log) {
				buf.append(", ");
			}
			log = false;
			buf.append("UDF1: '");
			buf.append(bss.getUserDefinedField1());
			buf.append("' -> '");
			buf.append(ss.getUDF1());
			buf.append("'");
		}
		if (!bss.getUserDefinedField2().equals(ss.getUDF2())) {
			if (!log) {
				buf.append(", ");
			}
			log = false;
			buf.append("UDF2: '");
			buf.append(bss.getUserDefinedField2());
			buf.append("' -> '");
			buf.append(ss.getUDF2());
			buf.append("'");
		}
		Log.info("BasketPanel", "logChanges", buf.toString());
	}

	private EditBSS createEditBSS(BasketSymbolStatus bss, SymbolStatus ss)
									throws Exception
	{
		// Returns null when the row equals the stored symbol in every column, so unchanged rows
		// send nothing. Otherwise only the differing fields are set on an edit keyed by the stored
		// symbol.
		EditBSS ret = new EditBSS(bss.getSymbol());
		if (basket.getBasketType().equals("2")) {
			if (bss.getSharesOutStanding() == ss.getQty() &&
					bss.getStrikePrice() == ss.getPrice() &&
					bss.getSector().equals(ss.getSector()) &&
					bss.getIndustry().equals(ss.getIndustry()) &&
					bss.getUserDefinedField1().equals(ss.getUDF1()) &&
					bss.getUserDefinedField2().equals(ss.getUDF2()))
			{
				return null;
			}
			if (bss.getStrikePrice() != ss.getPrice()) {
				ret.setStrikePrice(ss.getPrice());
			}
			if (!bss.getSector().equals(ss.getSector())) {
				ret.setSector(ss.getSector());
			}
			if (!bss.getIndustry().equals(ss.getIndustry())) {
				ret.setIndustry(ss.getIndustry());
			}
			if (!bss.getUserDefinedField1().equals(ss.getUDF1())) {
				ret.setUDF1(ss.getUDF1());
			}
			if (!bss.getUserDefinedField2().equals(ss.getUDF2())) {
				ret.setUDF2(ss.getUDF2());
			}
			if (bss.getSharesOutStanding() != ss.getQty()) {
				ret.setShares(ss.getQty());
			}
		} else {
			if (bss.getTotalShares() == ss.getQty() &&
					bss.getStrikePrice() == ss.getPrice() &&
					bss.getSector().equals(ss.getSector()) &&
					bss.getIndustry().equals(ss.getIndustry()) &&
					bss.getUserDefinedField1().equals(ss.getUDF1()) &&
					bss.getUserDefinedField2().equals(ss.getUDF2()))
			{
				return null;
			}
			if (bss.getStrikePrice() != ss.getPrice()) {
				ret.setStrikePrice(ss.getPrice());
			}
			if (!bss.getSector().equals(ss.getSector())) {
				ret.setSector(ss.getSector());
			}
			if (!bss.getIndustry().equals(ss.getIndustry())) {
				ret.setIndustry(ss.getIndustry());
			}
			if (!bss.getUserDefinedField1().equals(ss.getUDF1())) {
				ret.setUDF1(ss.getUDF1());
			}
			if (!bss.getUserDefinedField2().equals(ss.getUDF2())) {
				ret.setUDF2(ss.getUDF2());
			}
			// For other baskets an increase is always sent. A decrease is sent only if it stays at
			// or above executed plus leaves: with total 1000, executed 300 and leaves 200 the
			// floor is 500, so 600 is sent and 400 is not. validateUpdate already rejects 400
			// before the worker starts.
			if (ss.getQty() > bss.getTotalShares()) {
				// do update
				ret.setShares(ss.getQty());
			} else if (ss.getQty() < bss.getTotalShares()) {
				long comm = bss.getExecShares() + bss.getLeavesShares();
				// adjusted total must not fall below commitment
				if (ss.getQty() >= comm) {
					ret.setShares(ss.getQty());
				}
			}
		}
		// Logged for every non-null result, including edits whose quantity change was not sent.
		logChanges(bss, ss);
		return ret;
	}

	// removes symbols that no longer appear on the basket from an edit action
	private void deleteUnfilledSymbols(BasketBean bean) {
		// Rows are keyed by their loaded name, so a renamed row still keeps its original basket
		// symbol from being deleted.
		ArrayList symbolStatusList = bean.getStatusSymbolList();
		// fill set with old name, or current one if not changed
		HashSet set = new HashSet();
		for (int i = 0; i < symbolStatusList.size(); i++) {
			SymbolStatus ss = (SymbolStatus)symbolStatusList.get(i);
			String name = (ss.oldSymbol == null) ? ss.symbol : ss.oldSymbol;
			set.add(name);
		}

		BasketSymbolStatus bss;
		Vector statusSymbols = basket.getStatusSymbols();
		List deleteList = new LinkedList();
		for (int i = 0; i < statusSymbols.size(); i++) {
			bss = (BasketSymbolStatus)statusSymbols.get(i);
			//if the symbol does not exist in symbol column remove it if it was in the GUI
			if (!set.contains(bss.getSymbol()) &&
					cachedSymbols.contains(bss.getSymbol()))
			{
				//delete row from the basket
				deleteList.add(bss.getSymbol());
				logRemoval(bss);
			}
		}
		if (deleteList.size() > 0) {
			String[] arr = (String[])deleteList.toArray(new String[0]);
			// All removals go to the basket in a single call.
			basket.removeSymbols(arr);
		}
	}

	// checks to make sure valid updates were applied before the data is sent off
	private void validateUpdate(BasketBean bean) {
		// Runs on the event thread before the worker starts. It reads the live table model rather
		// than the bean's filtered list, so rows that acquireSymbolsFromGUI rejected are checked
		// too. Rows whose name is not in the basket are new and are skipped.
		Vector symbols = tableModel.getSource();
		SymbolStatus ssc;
		BasketSymbolStatus bss;
		String name;
		boolean indexBasket = basket.getBasketType().equals("2");
		for (int i = 0; i < symbols.size(); i++) {
			ssc = (SymbolStatus)symbols.get(i);
			name = (ssc.oldSymbol == null) ? ssc.symbol : ssc.oldSymbol;
			if (!basket.containsSymbol(name)) {
				continue;
			}

			bss = basket.getSymbol(name);
			// a rename is not allowed once the symbol is executed
			if (ssc.oldSymbol != null && !(ssc.symbol.equals(ssc.oldSymbol))) {
				if (basket.isExecuted(bss.getSymbol())) {
					bean.addError("Symbol " + ssc.oldSymbol + " is executed. It cannot be " +
												"renamed to " + ssc.symbol + ".");
				}
			}

			if (!indexBasket) {
				// Committed quantity is executed plus leaves: with 300 executed and 200 leaving,
				// any order quantity under 500 is an error. Index baskets are skipped because
				// their quantity column holds shares outstanding.
				long committed = bss.getExecShares() + bss.getLeavesShares();
				if (ssc.getQty() < committed)
				{
					bean.addError("The order quantity of symbol " + ssc.getSymbol() + " (" +
									ssc.getQty() + ") cannot be set to less-than the " +
									"committed quantity (" + committed + ").");
				}
			}
		}
	}

	// fill in UI fields with info from the basket specified
	private void setFields(Basket basket){
		idField.setText(basket.getID());
		custAccStrat.resetFields(basket);

		// The basket's side is added to the combo if it is missing and then selected; once any
		// shares have been sent, the side can no longer be changed.
		String whichSide = Fields.getSideDisplay(basket.getSide());
		ComboUtilities.addElementIfUnique(sideFieldBox, whichSide);
		sideFieldBox.setSelectedItem(whichSide);
		if (basket.getSentShares() != 0) {
			sideFieldBox.setEnabled(false);
		}

		// fields related to Index type basket
		if(basket.getBasketType().equals("2")){
			indexSymbolField.setText(basket.getIndexSymbol());
			commoditySymbolField.setText(basket.getCommoditySymbol());
			relIndexField.setText(basket.getRelatedIndex());
			// Weighting is fixed once the basket exists, and deltas stay editable only while the
			// basket has no waves.
			weightingCombo.setSelectedIndex(basket.getWeightingIndex());
			weightingCombo.setEnabled(false);
			weightingPrCombo.setSelectedIndex(basket.getWeightingPriceIndex());
			deltasField.setText(""+basket.getDeltas());
			deltasField.setEnabled(basket.getWaves().size() == 0);
			// At most eight decimals: 1234.5678 shows as "1234.5678" and 0.123456789 as "0.12345679",
			// a rounding that Basket.edit takes as no change of the divisor.
			divisorField.setText(""+new DecimalFormat("#.########").format(basket.getDivisor()));
		}
		taxIdField.setText(basket.getTaxId());
		// -1 is the stored "no cash limit" value and shows as an empty field;
		// copyGUIFieldsIntoBasketBean turns an empty field back into -1.
		if (basket.getCashLimit() != -1){
			cashLimitField.setText(""+basket.getCashLimit());
		}else{
			cashLimitField.setText("");
		}

		// Any stored type other than 0 selects the second entry.
		if (basket.getCashLimitType() == 0)
			cashLimitTypeBox.setSelectedIndex(0);
		else
			cashLimitTypeBox.setSelectedIndex(1);

		// if there is already a basket type stored, set basketTypeBox to that and disable it
		if (!basket.getBasketType().equals("")) {
			basketTypeBox.setSelectedItem(Fields.getDisplay(Fields.BASKETTYPE, basket.getBasketType()));
			basketTypeBox.setEnabled(false);
		}

		// fill in the remaining fields from the basket
		decimalsField.setText(""+basket.getDecimals());
		commisionField.setText(basket.getCommision());
		if(!basket.getCommisionType().equals("")){
			commisionTypeBox.setSelectedItem(Fields.getDisplay(Fields.COMMTYPE, basket.getCommisionType()));
		}
		if(!basket.getBillingType().equals("")){
			// Billing type is selected by the stored string itself, while commission type and
			// program trading code are first mapped through Fields.getDisplay.
			billingTypeBox.setSelectedItem(basket.getBillingType());
		}
		progTradeComboBox.setSelectedItem(Fields.getDisplay(Fields.PROGRAMTRADINGCODE, basket.getProgramTradCode()));
		equityMarketComboBox.setSelectedItem(basket.getEquityMarketAction());

		agencyCheckBox.setSelected(basket.isAgency());
		unsolicitedCheckBox.setSelected(basket.isUnsolicited());

		textFieldClientShortName.setText(basket.getClientShortName());
		textFieldClientDescription.setText(basket.getClientDescription());
		textFieldSettleDays.setText("" + basket.getSettleDays());
		textFieldBrassShortName.setText(basket.getBrassShortName());
		textFieldAccountShortName.setText(basket.getAccountShortName());
		textFieldAccountDescription.setText(basket.getAccountDescription());
		textFieldClearingAccount.setText(basket.getClearingAccount());
		comboBoxOASYS.setSelectedItem(basket.getOasysAsString());
		comboBoxGlobalOASYS.setSelectedItem(basket.getGlobalOasysAsString());
		textFieldOASYSShortName.setText(basket.getOasysShortName());
		textFieldAlertID.setText(basket.getAlertID());
		textFieldAlertAccessCode.setText(basket.getAlertAccessCode());
		comboBoxSecFees.setSelectedItem(basket.getSecFeesAsString());
		textFieldListedCommValue.setText(basket.getListedCommValue());
		comboBoxListedCommType.setSelectedItem(basket.getListedCommTypeAsString());
		comboBoxListedCommType2.setSelectedItem(basket.getListedCommType2AsString());
		textFieldAgencyCommValue.setText(basket.getAgencyCommValue());
		comboBoxAgencyCommType.setSelectedItem(basket.getAgencyCommTypeAsString());
		comboBoxAgencyCommType2.setSelectedItem(basket.getAgencyCommType2AsString());
		textFieldMMCommValue.setText(basket.getMMCommValue());
		comboBoxMMCommType.setSelectedItem(basket.getMMCommTypeAsString());
		comboBoxMMCommType2.setSelectedItem(basket.getMMCommType2AsString());
	}

	// set form field back to default settings
	private void initializeFields(){
		// Called by the constructor, by Cancel and Escape, and after a basket is created. Decimals
		// defaults to "5" and settle days to "3", the same 3 that copyGUIFieldsIntoBasketBean uses
		// for an empty field. It leaves the basket field, actiontype and the enabled state of the
		// side and weighting combos as they are.
		idField.setText("");
		basketTypeBox.setEnabled(true);
		decimalsField.setText("5");
		taxIdField.setText("");
		sideFieldBox.setSelectedIndex(0);
		weightingPrCombo.setSelectedIndex(0);
		indexSymbolField.setText("");
		commoditySymbolField.setText("");
		relIndexField.setText("");
		deltasField.setText("");
		deltasField.setEnabled(true);
		divisorField.setText("");
		textFieldClientShortName.setText("");
		textFieldClientDescription.setText("");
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

		// Turns cell editing back on and empties the table.
		tableModel.setCellEditable(true);
		tableModel.removeAll();
	}

	/**
	 * Returns -1 when nothing is selected; otherwise the sorter maps the view row to the model
	 * row, since after sorting view row 0 may be model row 3.
	 */
	private int getSelectedRow() {
		int sel = table.getSelectedRow();

		return (sel == -1) ? sel : sorter.getModelRow(sel);
	}

	/**
	 * Table model over a Vector of SymbolStatus rows with seven columns in fixed order. It is
	 * static and holds the panel only to raise errorDisplayed.
	 */
	static class SymbolEditTableModel extends AbstractTableModel {
		String[] colNames;
		Vector symbols;
		boolean cellEditable;
		/**
		 * Symbols whose symbol cell is locked, set by setData to the executed symbols.
		 */
		HashSet notEditable;
		private final BasketPanel basketPanel;

		SymbolEditTableModel(BasketPanel basketPanel) {
			this.basketPanel = basketPanel;
			colNames = new String[] { "Symbol", "Order Qty", "Strike Price",
					"Sector", "Industry", "UDF1", "UDF2" };
			symbols = new Vector();
			cellEditable = true;
			notEditable = new HashSet();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			SymbolStatus ss = (SymbolStatus)symbols.get(rowIndex);
			if (ss == null) {
				return null;
			}

			switch (columnIndex) {
			case 0:
				return ss.getSymbol();
			case 1:
				// Quantity and price are returned as strings, so edited values come back as
				// strings as well, which setValueAt relies on when it casts to String.
				return (ss.getQty() == 0)? "0" : "" + ss.getQty();
			case 2:
				return (ss.getPrice() == 0.0) ? "0.0" : "" + Fields.format_double(ss.getPrice(), -1);
			case 3:
				return ss.getSector();
			case 4:
				return ss.getIndustry();
			case 5:
				return ss.getUDF1();
			case 6:
				return ss.getUDF2();
			default:
				return null;
			}
		}

		public void setModel(Vector symbols) {
			this.symbols = symbols;
			fireTableDataChanged();
		}

		public int getRowCount() {
			return (symbols != null) ? symbols.size() : 0;
		}

		public int getColumnCount() {
			return colNames.length;
		}

		public String getColumnName(int columnIndex) {
			return colNames[columnIndex];
		}

		/**
		 * Takes the class from the first row's value, which getValueAt returns as a String for
		 * every column.
		 */
		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		public Vector getSource() {
			return symbols;
		}

		public void setNotEditable(HashSet set) {
			notEditable = set;
		}

		/**
		 * Parses and stores one edited cell, then repaints that row. errorDisplayed is cleared on
		 * entry and set only when a number fails to parse; in that case the row keeps its old
		 * value and nothing is repainted.
		 */
		public void setValueAt(Object value, int row, int col) {
			SymbolStatus ss = getRow(row);
			String val = ((String)value).trim();
			String tmpValue;
			long tmpQty;
			double tmpPrice;
			basketPanel.errorDisplayed = false;
			switch (col) {
			case 0:
				String temp = ss.symbol;
				// An empty entry keeps the previous symbol; any other text goes through
				// SymbolPreferences.applyPreference.
				if (val != null) {
					ss.symbol = (val.equals("")) ? temp : SymbolPreferences
							.applyPreference(val);
				}
				break;
			case 1:
				tmpValue = val;
				tmpQty = 0;
				// Empty text counts as 0. Negative and zero quantities get a warning but are still
				// stored, and acquireSymbolsFromGUI rejects them when the form is submitted.
				if (!tmpValue.equals("")) {
					try {
						tmpQty = Long.parseLong(tmpValue);
					} catch (NumberFormatException e) {
						JOptionPane.showMessageDialog(null,
								"Invalid Number for OrderQty for "+ss.getSymbol(),
								"Error", JOptionPane.WARNING_MESSAGE);
						basketPanel.errorDisplayed = true;
						return;
					}
				}
				if (tmpQty < 0) {
					JOptionPane.showMessageDialog(null,
							"OrderQty cannot be negative", "OrderQty",
							JOptionPane.WARNING_MESSAGE);
				} else if (tmpQty == 0) {
					JOptionPane.showMessageDialog(null,
							"OrderQty cannot be zero", "OrderQty",
							JOptionPane.WARNING_MESSAGE);
				}
				ss.qty = tmpQty;
				break;
			case 2:
				// Empty text counts as 0.0; a negative price is warned about but still stored.
				tmpPrice = 0.0;
				tmpValue = val;
				if (!tmpValue.equals("")) {
					try {
						tmpPrice = Double.parseDouble(tmpValue);
					} catch (NumberFormatException e) {
						JOptionPane.showMessageDialog(null,
								"Invalid Number for StrikePrice for "+ss.getSymbol(),
								"Error", JOptionPane.WARNING_MESSAGE);
						basketPanel.errorDisplayed = true;
						return;
					}
				}
				if (tmpPrice < 0) {
					JOptionPane.showMessageDialog(null,
							"StrikePrice cannot be negative", "StrikePrice",
							JOptionPane.WARNING_MESSAGE);
				}
				ss.price = tmpPrice;
				break;
			case 3:
				// Text columns are upper-cased on entry, so createEditBSS compares edited cells in
				// upper case.
				ss.sector = val.toUpperCase();
				break;
			case 4:
				ss.industry = val.toUpperCase();
				break;
			case 5:
				ss.UDF1 = val.toUpperCase();
				break;
			case 6:
				ss.UDF2 = val.toUpperCase();
				break;
			}
			fireTableRowsUpdated(row, row);
		}

		public boolean isCellEditable(int row, int col) {
			// With editing on, only the symbol column consults the lock set, looked up by the
			// row's current symbol; the other columns are always editable.
			if (cellEditable && col == 0) {
				return !notEditable.contains(getRow(row).getSymbol());
			}
			return cellEditable;
		}

		public void setCellEditable(boolean b) {
			cellEditable = b;
		}

		public void setRow(int row, SymbolStatus ss) {
			symbols.set(row, ss);
			fireTableRowsUpdated(row, row);
		}

		public void addRow(SymbolStatus ss) {
			symbols.add(ss);
			// The row was just appended and is a new object, so indexOf returns the last index.
			fireTableRowsInserted(symbols.indexOf(ss), symbols.indexOf(ss));
		}

		public SymbolStatus getRow(int row) {
			return (SymbolStatus)symbols.get(row);
		}

		public void removeRow(int row) {
			symbols.remove(row);
			fireTableRowsDeleted(row, row);
		}

		public void removeAll() {
			symbols.clear();
			fireTableDataChanged();
		}
	}

	/**
	 * One table row. Only setData sets isEdit and oldSymbol: rows made by Add Row keep isEdit
	 * false and oldSymbol null, and editBasket, deleteUnfilledSymbols and validateUpdate treat
	 * that null as a new row.
	 */
	public class SymbolStatus {
		public String symbol;
		public long qty;
		public double price;
		public String sector;
		public String industry;
		public String UDF1;
		public String UDF2;
		public boolean isEdit;
		public String oldSymbol;
		public SymbolStatus() {
			symbol = "";
			qty = 0;
			price = 0;
			sector = "";
			industry = "";
			UDF1 = "";
			UDF2 = "";
			isEdit = false;
		}

		public String getSymbol() {
			return symbol;
		}

		public long getQty() {
			return qty;
		}

		public double getPrice() {
			return price;
		}

		public String getSector() {
			return sector;
		}

		public String getIndustry() {
			return industry;
		}

		public String getUDF1() {
			return UDF1;
		}

		public String getUDF2() {
			return UDF2;
		}
	}

	public void actionPerformed(ActionEvent ae)
	{
		// Any open cell edit is committed first, so the handlers read the latest values. A failed
		// parse during that commit sets errorDisplayed, which is checked further down.
		Object srcName = ae.getSource();
		if(table.getCellEditor() != null)
	  		table.getCellEditor().stopCellEditing();
		// cancel button, window closes and values are reset
		if (srcName == cancelButton)
		{
			dialog.setVisible(false);
			initializeFields();
			return;
		}

		// a new row is added as a new SymbolStatus and editing starts on it
		if (srcName == addRowButton)
		{
			SymbolStatus symbol = new SymbolStatus();
			tableModel.addRow(symbol);

			// The new row is the last model row, and editing starts in its symbol column.
			table.startCellEditing(tableModel.getRowCount() - 1, 0);
		}

		if (srcName == weightingCombo)
		{
			int ind = weightingCombo.getSelectedIndex();
			// Weighting indexes 1 to 3 only raise a message here; the selection stays and is
			// rejected as an error for type-"2" baskets on submit.
			if(ind>0 && ind<4)
			{
				//only capital and infile shares index are supported.
				setMessage("Only 'Cap' & 'InFileShares' index types are supported currently");
			}
			return;
		}

		if (srcName == delRowButton) {
			int row = getSelectedRow();
			if (row < 0) {
				JOptionPane
						.showMessageDialog(
								this,
								"Please select a row for removal.",
								"No row selected",
								JOptionPane.ERROR_MESSAGE
						);
				return;
			}
			// In new mode the row is simply dropped. In edit mode the row leaves only the table;
			// deleteUnfilledSymbols removes the basket symbol itself when Modify runs.
			if (basket == null) { //for create basket simply delete row
				tableModel.removeRow(row);
			} else {
				SymbolStatus ss = tableModel.getRow(row);
				// if the cell is empty -> just delete row from table
				if (ss.getSymbol().trim().equals("") || ss.getSymbol() == null) {
					tableModel.removeRow(row);
					return;
				}
				// if the cell has value(s) but it's not in the basket -> delete row from table
				if (!ss.isEdit) {
					tableModel.removeRow(row);
					return;
				}
				// Looks up by the loaded name, so a renamed row still finds its basket symbol.
				String name = ss.oldSymbol == null ? ss.symbol : ss.oldSymbol;
				BasketSymbolStatus bss = basket.getSymbol(name);
				// delete row from table if the symbol was never in the basket
				if (bss == null) {
					tableModel.removeRow(row);
					return;
				}
				//the symbol exists in basket
				try {
					// validateToRemove signals refusal with a BasketException; the row then stays
					// and the message is shown.
					basket.validateToRemove(new String[] {bss.getSymbol()});
					tableModel.removeRow(row);
				} catch (BasketException be) {
					setMessage(be.getMessage());
				}
			}
			return;
		}

		// invoke basket creation or modification
		if (errorDisplayed)
		{
			// errorDisplayed means the cell commit above failed to parse. This press is consumed
			// and the flag cleared, so the next press goes ahead.
			errorDisplayed = false;
			return;
		}

		if (srcName == createButton)
		{
			handleCreate();
			return;
		}

		if (errorDisplayed)
		{
			errorDisplayed = false;
			return;
		}

		if (srcName == modifyButton)
			handleModify();
	}

	public void keyPressed(KeyEvent ke)
	{
	}

	public void keyReleased(KeyEvent ke)
	{
		// Registered on the dialog. Escape hides the dialog and resets the form in either mode;
		// Enter presses Modify, held for 5 milliseconds, only in edit mode.
		if (ke.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			if (dialog != null)
			{
				dialog.setVisible(false);
				initializeFields();
			}
		} else if ((ke.getKeyCode() == KeyEvent.VK_ENTER) &&
							actiontype.equals("1")) {
			modifyButton.doClick(5);
		}
	}

	public void keyTyped(KeyEvent ke)
	{
	}

	private void handleCreate()
	{
		// Runs on the event thread, which copyGUIFieldsIntoBasketBean requires. Any validation
		// error stops here with the dialog still open; otherwise the server work moves to a new
		// thread so the event thread is not blocked.
		BasketBean bean = new BasketBean();
		copyGUIFieldsIntoBasketBean(bean);
		if (bean.getErrors().size() > 0)
		{
			displayErrors("Invalid Fields", bean.getErrors());
			return;
		}

		// put the new customer account combination in the memory list
		custAccStrat.storeCustomerAccount(bean.getCustomer(), bean.getAccount());

		new BasketPanelThread(bean).start();
	}

	/**
	 * Worker thread for creation, one per accepted Create press.
	 */
	private class BasketPanelThread extends Thread
	{
		private BasketBean bean;

		BasketPanelThread(BasketBean bean)
		{
			this.bean = bean;
		}

		public void run()
		{
			processCreateBasketBean(bean);
		}
	}

	private CreateBasketBean createBasket(BasketBean bean)
		throws Throwable
	{
		// Turns an InvalidSymbolException into a result carrying the invalid symbols, which the
		// caller detects by a null basket; any other exception propagates to
		// processCreateBasketBean.
		CreateBasketBean ret = new CreateBasketBean();
		try
		{
			ret.setBasket(createBasket(bean, bean.getStagingMessageList()));
		} catch (InvalidSymbolException e)
		{
			ret.setInvalidSymbolArray( e.getInvalidSymbols());
		}
		return ret;
	}

	private boolean updateSMF(final ArrayList symbols) {
		// Shows the Security Master loader for the given securities and returns the user's answer.
		// When called from a worker thread, it runs itself again on the event thread through
		// invokeAndWait, which blocks until the loader closes, and then reads the answer from
		// updateSMFReturnValue.
		if (!EventQueue.isDispatchThread()) {
			try {
				EventQueue.invokeAndWait(new Runnable()
				{
					public void run()
					{
						updateSMF(symbols);
					}
				});
			} catch (Throwable t) {
			}

			return updateSMFReturnValue;
		}

		SecurityLoader loader = new SecurityLoader(symbols);
		return updateSMFReturnValue = loader.showDialog(parent);
	}

	// For separation of GUI stuff and background work.
	final void processCreateBasketBean(final BasketBean bean) {
		final ZConnection zconn = this.zconn;
		try {
			// Runs on the worker thread. isValidBasketID returning false means the ID is taken;
			// the dialog then stays open so the user can change it. A failure of the check itself
			// is shown as an exception dialog.
			if (!zconn.getTradeStore().isValidBasketID(bean.getBasketID())) {
				// Basket already exists.
				displayErrors("Invalid ID", "A basket with ID " +
												bean.getBasketID() + " already exists.");
				return;
			}
		} catch (Throwable t) {
			displayException(t);
			return;
		}

		// The dialog is closed, reset and disposed on the event thread only after the ID check has
		// passed.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				WindowLogger.log(dialog);
				dialog.setVisible(false);
				initializeFields();
				dialog.dispose();
			}
		});

		// From here on, all messages go to StatusController's shared progress combo, since the
		// dialog is gone.
		ProgressComboBox progressComboBox =
			StatusController.getInstance().getProgressComboBox();

		boolean animate = false;
		boolean errored = false;
		try {
			progressComboBox.startAnimation();
			animate = true;
			progressComboBox.addMessage("Creating basket " +
																	bean.getBasketID() + "...",
																	ProgressComboBox.MessageType.NORMAL);
			// Save the customer account combo.
			zconn.addCustomerAccount(bean.getCustomer(), bean.getAccount());
			// Repeats until a basket is created. Each round that returns invalid symbols stops the
			// animation and shows the loader for them; if the user accepts, it tries again with
			// the same bean, and if not, creation ends with a message.
			while (true) {
				// if there are any invalid symbols
				CreateBasketBean cb = createBasket(bean);
				// The created basket is kept in the basket field. The Details-tab fields and
				// equity market action are not among createBasket's arguments, so
				// addFieldsWithEdit applies them in a follow-up edit.
				basket = cb.getBasket();
				if (basket != null) {
					addFieldsWithEdit(basket, bean);
					break;
				}

				progressComboBox.stopAnimation();
				animate = false;
				String[] symbols = cb.getInvalidSymbolArray();
				ArrayList sList = new ArrayList();
				int len = symbols.length;
				for (int i = 0; i < len; i++) {
					sList.add(new Security(symbols[i]));
				}

				// Blocks this worker until the user closes the loader.
				if (!updateSMF(sList)) {
					progressComboBox.addMessage("User halted creation of basket " +
																bean.getBasketID() + " by not updating " +
																"Security Master File.",
																ProgressComboBox.MessageType.NORMAL);
					return;
				}

				// Retry the creation until it works
				progressComboBox.startAnimation();
				animate = true;
			}
		} catch (Throwable t) {
			errored = true;
			progressComboBox.stopAnimation();
			animate = false;
			progressComboBox.addMessage("Failed to create basket " +
																	bean.getBasketID() + ". " +
																	extractErrorMessage(t),
																	ProgressComboBox.MessageType.ERROR);
		} finally {
			// animate tracks whether the animation is running, so it is stopped in every exit
			// path, including the return after a declined update.
			if (animate) {
				progressComboBox.stopAnimation();
			}
		}

		if (errored) {
			return;
		}

		progressComboBox.addMessage("Basket " + bean.getBasketID() + " creation complete.", ProgressComboBox.MessageType.NORMAL);
	}

	private void displayErrors(String title, String errorMessage)
	{
		// Wraps a single message in the list form.
		ArrayList errors = new ArrayList(1);
		errors.add(errorMessage);
		displayErrors(title, errors);
	}

	private void displayErrors(final String title, final ArrayList errors)
	{
		// Worker threads are redirected to the event thread with invokeAndWait and wait for the
		// dialog to close. An empty list shows nothing, a single error is shown alone, and more
		// are listed under a heading, one per line.
		if (!EventQueue.isDispatchThread())
		{
			try { EventQueue.invokeAndWait(new Runnable(){public void run(){displayErrors(title, errors);}}); } catch (Throwable t){}
			return;
		}

		StringBuffer message = new StringBuffer();
		switch (errors.size())
		{
			case 0:
				return;
			case 1:
				message.append(errors.get(0));
				break;
			default:
				message.append("Please correct the following problems:\n");
				for (int i = 0; i < errors.size(); i++)
				{
					message.append(" - ");
					message.append(errors.get(i));
					message.append("\n");
				}
				break;
		}
		JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), message.toString(), title, JOptionPane.ERROR_MESSAGE);
	}

	private Basket createBasket(BasketBean bean, ArrayList stagingMessageList)
		throws BasketException
	{
		// Passes the bean's fields that Basket.createBasket takes, with null for its second and
		// third arguments.
		Basket basket = Basket.createBasket(bean.getBasketID(), null, null, stagingMessageList,
				bean.getSide(), bean.getBasketType(), bean.getCustomer(),
				bean.getAccount(), bean.getStrategy(), bean.getTaxID(), bean.getDecimals(),
				bean.getCommission(), bean.getCommissionType(),
				bean.getBillingType(), bean.isUnsolicited(),
				bean.isAgency(), bean.getProgTradCode(), bean.getCashLimitAlert(), bean.getAlertBasedOn(),
				bean.getWeighting(), bean.getWeightingPrice(), bean.getIndexSymbol(),
				bean.getCommodSymbol(), bean.getRelIndexSymbol(), bean.getDivisor(), bean.getDeltas());
		return basket;
	}

	private void handleModify()
	{
		// Same flow as handleCreate plus validateUpdate, which checks renames and quantities
		// against the stored basket; its errors are shown together with the field errors.
		BasketBean bean = new BasketBean();
		copyGUIFieldsIntoBasketBean(bean);
		validateUpdate(bean);
		if (bean.getErrors().size() > 0)
		{
			displayErrors("Invalid Fields", bean.getErrors());
			return;
		}

		// put the new customer account combination in the memory list
		custAccStrat.storeCustomerAccount(bean.getCustomer(), bean.getAccount());

		new BasketPanelThread2(bean).start();
	}

	/**
	 * Worker thread for Modify, one per accepted press.
	 */
	private class BasketPanelThread2 extends Thread
	{
		private BasketBean bean;

		BasketPanelThread2(BasketBean bean)
		{
			this.bean = bean;
		}

		public void run()
		{
			processModifyBasketBean(bean);
		}
	}

	/**
	 * Worker for Modify. The dialog is closed at once, with no ID check and no initializeFields.
	 * Removals run once before the edit loop; the edit then repeats after each accepted Security
	 * Master update until editBasket returns null, and any exception ends with an error entry in
	 * the progress combo.
	 */
	final void processModifyBasketBean(final BasketBean bean)
	{
		final ZConnection zconn = this.zconn;
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				WindowLogger.log(dialog);
				dialog.setVisible(false);
				dialog.dispose();
			}
		});
		ProgressComboBox progressComboBox =
			StatusController.getInstance().getProgressComboBox();
		boolean animating = false;
		boolean errored = false;

		try {
			// Put progress message up.
			progressComboBox.startAnimation();
			animating = true;
			progressComboBox.addMessage("Editing basket " +
																	bean.getBasketID() + "...",
																	ProgressComboBox.MessageType.NORMAL);
			// Save the customer account combo.
			zconn.addCustomerAccount(bean.getCustomer(), bean.getAccount());
			// Remove symbols that were dropped from the table.
			deleteUnfilledSymbols(bean);
			while (true) {
				// if there are any invalid symbols
				String[] symbols = editBasket(bean);
				if (symbols == null)
					break;

				progressComboBox.stopAnimation();
				animating = false;
				ArrayList sList = new ArrayList();
				int len = symbols.length;
				for (int i = 0; i < len; i++) {
					sList.add(new Security(symbols[i]));
				}

				if (!updateSMF(sList)) {
					progressComboBox.addMessage("User halted editing of basket " +
																bean.getBasketID() + " by not updating " +
																"Security Master File.",
																ProgressComboBox.MessageType.NORMAL);
					return;
				}

				// Retry the edit until it works
				progressComboBox.startAnimation();
				animating = true;
			}
		} catch (Throwable t) {
			errored = true;
			progressComboBox.stopAnimation();
			animating = false;
			progressComboBox.addMessage("Failed to edit basket " +
																	bean.getBasketID() + ". " +
																	extractErrorMessage(t),
																	ProgressComboBox.MessageType.ERROR);
		} finally {
			if (animating) {
				progressComboBox.stopAnimation();
			}
		}

		if (errored) {
			return;
		}

		progressComboBox.addMessage("Basket " + bean.getBasketID() + " creation complete.", ProgressComboBox.MessageType.NORMAL);
	}

	private void displayException(Throwable t)
	{
		// Logs the full exception, then shows the root-cause message through invokeLater, so
		// worker threads can call it without waiting for the dialog.
		Log.error("BasketPanel", "displayException", t);
		String baseMessage = extractErrorMessage(t);

		final String M = baseMessage + "\nSee log for details.";
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), M, "Create Basket Error", JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	private String extractErrorMessage(Throwable t)
	{
		// Follows getCause to the innermost exception and returns its message; a null message is
		// replaced by a generic text, and that exception is logged.
		while (t.getCause() != null)
		{
			t = t.getCause();
		}
		String m = t.getMessage();
		if (m == null)
		{
			m = "Unknown problem. See log for details.";
			Log.error("BasketPanel", "extractErrorMessage", t);
		}
		return m;
	}

	private void addFieldsWithEdit(Basket b, BasketBean bean) throws
		BasketException
	{
		// Applies the Details-tab fields and equity market action to a newly created basket.
		EditBasket eb = new EditBasket();
		eb.setClientShortName(bean.getClientShortName());
		eb.setClientDescription(bean.getClientDescription());
		eb.setSettleDays(bean.getSettleDays());
		eb.setBrassShortName(bean.getBrassShortName());
		eb.setAccountShortName(bean.getAccountShortName());
		eb.setAccountDescription(bean.getAccountDescription());
		eb.setClearingAccount(bean.getClearingAccount());
		eb.setOasys(bean.getOasys());
		eb.setGlobalOasys(bean.getGlobalOasys());
		eb.setOasysShortName(bean.getOasysShortName());
		eb.setAlertID(bean.getAlertID());
		eb.setAlertAccessCode(bean.getAlertAccessCode());
		eb.setSecFees(bean.getSecFees());
		eb.setListedCommValue(bean.getListedCommValue());
		eb.setListedCommType(bean.getListedCommType());
		eb.setListedCommType2(bean.getListedCommType2());
		eb.setAgencyCommValue(bean.getAgencyCommValue());
		eb.setAgencyCommType(bean.getAgencyCommType());
		eb.setAgencyCommType2(bean.getAgencyCommType2());
		eb.setMMCommValue(bean.getMMCommValue());
		eb.setMMCommType(bean.getMMCommType());
		eb.setMMCommType2(bean.getMMCommType2());

		eb.setEquityMarketAction(bean.getEquityMarketAction());

		b.edit(eb);
	}

	private void copyGUIFieldsIntoBasketBean(BasketBean bean)
	{
		// Fills the bean from the whole form and collects every problem in the bean instead of
		// stopping at the first, so the user sees them all at once. It reads Swing components, so
		// it throws when called off the event thread.
		if (!EventQueue.isDispatchThread())
		{
			throw new RuntimeException("This method must be invoked by the AWT Event Dispatch Thread.");
		}

		// Symbols come first; acquireSymbolsFromGUI adds its own errors and sets both symbol
		// lists.
		acquireSymbolsFromGUI(bean);
		// set the basic info for the basket
		bean.setBasketID(idField.getText().trim());
		bean.setSide(Fields.getValue(Fields.SIDE, (String)sideFieldBox.getSelectedItem()));
		// Integer.parseInt is applied to the value mapped from the selected display text, so the
		// BASKETTYPE mapping must yield a numeric code.
		bean.setBasketType(Integer.parseInt(Fields.getValue( Fields.BASKETTYPE, (String)basketTypeBox.getSelectedItem())));
		bean.setCustomer(custAccStrat.getSelectedCustomer());
		bean.setAccount(custAccStrat.getSelectedAccount());
		bean.setStrategy(custAccStrat.getSelectedStrategy());
		bean.setTaxID(taxIdField.getText().trim());
		bean.setCommission(commisionField.getText().trim());
		bean.setCommissionType(Fields.getValue(Fields.COMMTYPE, (String)commisionTypeBox.getSelectedItem()));
		bean.setBillingType((String)billingTypeBox.getSelectedItem());
		bean.setUnsolicited(unsolicitedCheckBox.isSelected());
		bean.setAgency(agencyCheckBox.isSelected());
		bean.setProgTradCode(Fields.getValue(Fields.PROGRAMTRADINGCODE, (String)progTradeComboBox.getSelectedItem()));
		// Any index other than 0 becomes 1, the same mapping setFields uses when loading.
		bean.setAlertBasedOn((cashLimitTypeBox.getSelectedIndex() == 0) ? 0 : 1);
		bean.setWeighting(weightingCombo.getSelectedIndex());
		bean.setWeightingPrice(weightingPrCombo.getSelectedIndex());
		bean.setIndexSymbol(indexSymbolField.getText().trim());
		bean.setCommodSymbol(commoditySymbolField.getText().trim());
		bean.setRelIndexSymbol(relIndexField.getText().trim());

		bean.setClientShortName(textFieldClientShortName.getText().trim());
		bean.setClientDescription(textFieldClientDescription.getText().trim());
		bean.setBrassShortName(textFieldBrassShortName.getText().trim());
		bean.setAccountShortName(textFieldAccountShortName.getText().trim());
		bean.setAccountDescription(textFieldAccountDescription.getText().trim());
		bean.setClearingAccount(textFieldClearingAccount.getText().trim());
		bean.setOasys((String)comboBoxOASYS.getSelectedItem());
		bean.setGlobalOasys((String)comboBoxGlobalOASYS.getSelectedItem());
		bean.setOasysShortName(textFieldOASYSShortName.getText().trim());
		bean.setAlertID(textFieldAlertID.getText().trim());
		bean.setAlertAccessCode(textFieldAlertAccessCode.getText().trim());
		bean.setSecFees((String)comboBoxSecFees.getSelectedItem());
		bean.setListedCommValue(textFieldListedCommValue.getText().trim());
		bean.setListedCommType((String)comboBoxListedCommType.getSelectedItem());
		bean.setListedCommType2((String)comboBoxListedCommType2.getSelectedItem());
		bean.setAgencyCommValue(textFieldAgencyCommValue.getText().trim());
		bean.setAgencyCommType((String)comboBoxAgencyCommType.getSelectedItem());
		bean.setAgencyCommType2((String)comboBoxAgencyCommType2.getSelectedItem());
		bean.setMMCommValue(textFieldMMCommValue.getText().trim());
		bean.setMMCommType((String)comboBoxMMCommType.getSelectedItem());
		bean.setMMCommType2((String)comboBoxMMCommType2.getSelectedItem());
		bean.setEquityMarketAction((String)equityMarketComboBox.getSelectedItem());
		bean.setCashLimitAlert(cashLimitField.getText().trim());


		if(bean.getBasketID().length() == 0)
		{
			bean.addError("Basket ID is a required field.");
		}
		if(bean.getCustomer().length() == 0)
		{
			bean.addError("Customer is a required field.");
		}
		if(bean.getAccount().length() == 0)
		{
			bean.addError("Account is a required field.");
		}
		if(bean.getStrategy().length() == 0)
		{
			bean.addError("Strategy is a required field.");
		}

		try
		{
			String decs = decimalsField.getText().trim();
			if (decs.length() > 0)
			{
				// An empty decimals field leaves the bean's decimals untouched.
				bean.setDecimals(Integer.parseInt(decs));
			}
		}
		catch (Throwable t)
		{
			bean.addError("Decimals is not a valid number.");
		}

		try
		{
			final int DEFAULT_SETTLE_DAYS = 3;
			// Empty settle days means 3. "-2" is stored and then reported as negative, and "x" is
			// reported as not a number.
			int settleDays = DEFAULT_SETTLE_DAYS;
			String settle = textFieldSettleDays.getText().trim();
			if (settle.length() > 0)
			{
				settleDays = Integer.parseInt(settle);
			}
			bean.setSettleDays(settleDays);
			if (settleDays < 0)
			{
				bean.addError("Settle Days cannot be negative.");
			}
		}
		catch (Throwable t)
		{
			bean.addError("Settle Days is not a valid number.");
		}

		// The checks below apply only when the selected type maps to "2".
		String id = Fields.getValue(Fields.BASKETTYPE, (String)basketTypeBox.getSelectedItem());
		if (id.equals("2"))
		{
			// getSelectedIndex gives -1 when nothing is selected, which is the missing case.
			if (bean.getWeightingPrice() < 0)
			{
				bean.addError("Weighting Price is a required field.");
			}

			int ind = weightingCombo.getSelectedIndex();
			if(ind == -1)
			{
				bean.addError("Weighting Index is a required field.");
			}
			else if (ind>0 && ind<4)
			{
				bean.addError("Only 'Cap' & 'InFileShares' index types are supported currently.");
			}
			// "0" and "-1.5" fail the greater-than-zero check, "abc" fails to parse, and an empty
			// field is reported as missing; deltas follow the same rules with whole numbers.
			String temp = divisorField.getText().trim();
			if(temp.length() > 0) {
				try {
					bean.setDivisor(Double.parseDouble(temp));
					if (bean.getDivisor() <= 0)
					{
						bean.addError("Divisor must be greater-than zero.");
					}
				} catch (Throwable t) {
					bean.addError("Divisor is not a valid number.");
				}
			} else {
				bean.addError("Divisor is a required field for index baskets.");
			}
			temp = deltasField.getText().trim();
			if(temp.length() > 0) {
				try {
					bean.setDeltas(Integer.parseInt(temp));
					if (bean.getDeltas() <= 0)
					{
						bean.addError("Deltas must be greater-than zero.");
					}
				} catch (Throwable t) {
					bean.addError("Deltas is not a valid number.");
				}
			} else {
				bean.addError("Deltas is a required field for index baskets.");
			}
		}

		String cA = bean.getCashLimitAlert();
		// An empty cash limit means none (-1). Otherwise the text must be a whole number,
		// optionally ending in K or MM: "250K" checks "250" and "3MM" checks "3", while "1.5K"
		// fails on "1.5" and gives "Invalid cash limit.". The stored value then comes from
		// Quantity.
		if (cA.equals("")) {
			bean.setCashLimitValue(-1);
		} else {
			try {
				boolean flagKMM = false;
				if (cA.endsWith("K") || cA.endsWith("MM")) {
					flagKMM = true;
				}
				// parse only to reject values that are not numbers
				if (!flagKMM) {
					long temp = Long.parseLong(cA);
				} else {
					if (cA.endsWith("K")) {
						long temp = Long.parseLong(cA.substring(0, cA.indexOf('K')));
					}
					if (cA.endsWith("MM")) {
						long temp = Long.parseLong(cA.substring(0, cA.indexOf("MM")));
					}
				}
				bean.setCashLimitValue(new Quantity(cA).asLong());
			} catch(Exception e) {
				bean.addError("Invalid cash limit.");
			}
		}
	}

	//pick up all the symbols from the GUI table
	private void acquireSymbolsFromGUI(BasketBean bean){
		// Rows are checked in table order. Each valid row adds a StagingMessage, which basket
		// creation uses, and its SymbolStatus, which editing uses. Rows "A" 100, "A" 50, "" 10 and
		// "B" 0 give one accepted row and three errors: A repeated, missing names, and B's
		// quantity.
		Vector symbols = tableModel.getSource();
		ArrayList stagingMessageList = new ArrayList();
		ArrayList statusSymbolList = new ArrayList();
		Set seenSymbols = new HashSet();
		StagingMessage m;
		SymbolStatus ss;
		boolean emptyErrorAdded = false;
		for (int i = 0; i < symbols.size(); i++)
		{
			ss = (SymbolStatus)symbols.get(i);
			// create message for each entry and store in statusSymbolList
			m = new StagingMessage("", "", "", "", ss.getIndustry(), "", ss
					.getSector(), "", ""+ss.getPrice(), "", ss.getSymbol(),
					""+ss.getQty(), ss.getUDF1(), ss.getUDF2(), "", "", "",
					"", "");
			String s = ss.getSymbol();
			if (s != null) {
				s = s.trim();
				if (s.length() == 0) {
					// Empty symbol... we add our own error
					if (!emptyErrorAdded) {
						bean.addError("Missing symbol name(s).");
						emptyErrorAdded = true;
					}
				} else {
					// Duplicates are found by exact comparison of the trimmed text.
					if (seenSymbols.contains(s)) {
						bean.addError("Symbol " + s +
								" appears multiple times.");
					} else if (ss.getQty() <= 0) {
						bean.addError("Quantity of symbol " + s + " must be " +
												"greater than 0.");
					} else if (!Fields.validateTicker(s)) {
						bean.addError('"' + s + "\" is not a valid symbol.");
					} else {
						seenSymbols.add(s);
						stagingMessageList.add(m);
						statusSymbolList.add(ss);
					}
				}
			}
		}

		// "No valid symbols added." is added only when nothing else went wrong, so it never hides
		// the actual causes.
		if ((stagingMessageList.size() == 0) &&
				(bean.getErrors().size() == 0))
		{
			// No symbols, and no error from bad symbols
			bean.addError("No valid symbols added.");
		}
		bean.setStagingMessageList(stagingMessageList);
		bean.setStatusSymbolList(statusSymbolList);
	}

	private void createErrorPanel() {
		// Prepares the scrolling area that setMessage uses for long messages; it is built once by
		// the constructor and reused.
		errorArea.setColumns(3);
		errorPanel = new JPanel(new BorderLayout());
		errorPanel.setPreferredSize(new Dimension(300,50));
		errorPanel.add(errorPane);
	}

	private synchronized void setMessage(String msg){
		// Messages under 100 characters go straight into a dialog. Longer ones replace the text
		// area's contents and are shown in the fixed 300 by 50 scrolling panel.
		if (msg.length() < 100) {
			JOptionPane.showMessageDialog(this, msg, "Error",JOptionPane.ERROR_MESSAGE);
		} else {
			int textLen = errorArea.getText().length();
			errorArea.replaceRange("",0, textLen);
			errorArea.append(msg);
			JOptionPane.showMessageDialog(this, errorPanel, "Error",JOptionPane.ERROR_MESSAGE);
		}
	}
}
