/*
 * Builds a modal dialog that creates a new basket by copying an existing one, with the user
 * choosing a new name, customer details, side and how each symbol's quantity is derived. A single
 * shared panel is reused for every copy. showBasketCopyPanel stores the source basket, switches
 * the index-only controls on or off, and showDialog clears the widgets, loads them from that
 * basket and opens the dialog. On OK, processConfirm follows a fixed order. validateEntries
 * collects errors and computes dollarAmount and basketValue, the quantity factor is read,
 * extractBasket builds the new basket and its symbols through calcOrderQty, validate checks the
 * result, and copyBasket sends it to the server on a background thread.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
import com.brirador.neuron.gui.components.CustAccStratFields;
import com.brirador.neuron.gui.components.NumberField;
import com.brirador.neuron.gui.components.QuantGui;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;
import com.brirador.utils.StringUtils;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.ComboUtilities;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.exception.BasketError;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * This is a class for copy basket feature.
 */
@SuppressWarnings("serial")
public class BasketCopyPanel extends JPanel implements ActionListener {
    /**
     * Quantity sources offered when the source basket is an index. calcOrderQty compares against
     * these exact strings, and any text it does not recognise falls back to shares outstanding.
     */
    private static final String[] QTY_ITEMS_INDEX = { "SharesOut", "BuyExec", "BuyLeaves", "SellExec", "SellLeaves", "$Amount" };
    /**
     * Quantity sources offered for order baskets. In calcOrderQty any text not matched here falls
     * back to the symbol's total quantity.
     */
    private static final String[] QTY_ITEMS_NONINDEX = { "Original", "Open", "Sent", "Executed", "Leaves" };
    /**
     * Price sources used to value the basket for $Amount sizing. getPrice matches these strings
     * and returns 0 for anything else. Index 2 ("Last") is the default chosen in createGUI and
     * initializeFields.
     */
    private static final String[] PX_OPTION_ITEMS = { "Bid", "Ask", "Last", "Prior" };
    /**
     * Shows at most two decimals, so 1234.5678 formats as "1234.57". DecimalFormat is not
     * thread-safe, which is why formatDivisor locks on this shared instance.
     */
    private static final NumberFormat DIVISOR_FORMAT = new DecimalFormat("#.##");

    private static final String DEFAULT_TITLE = "Copy Basket";
    /**
     * Index 0 corresponds to stored cash limit type 0, and any other selection is stored as 1, in
     * both insertBasket and extractBasket.
     */
    private String limitTypes[] = {"Exec MV", "Exec + Leaves MV"};
    /**
     * Display texts for the side, translated to and from stored values through Fields.SIDE1.
     */
    private String directions[] = {"Buy", "BuyToCover", "Sell", "SS"};

	//this is the existing oldBasket.
	private Basket oldBasket = null;
    
    /**
     * Multiplier applied to every copied symbol quantity in calcOrderQty. processConfirm sets it
     * from qtyFactorField before extractBasket runs, so a value from an earlier confirm is never
     * used.
     */
    private double factor=1;
    /**
     * Target dollar amount for $Amount sizing. validateEntries sets it only when the source basket
     * is an index and $Amount is selected; otherwise it keeps its previous value.
     */
    private long dollarAmount = 0;
    /**
     * Sum over all source symbols of shares-per-delta times the chosen price. It is the
     * denominator that turns dollarAmount into per-symbol shares in calcOrderQty.
     */
    private double basketValue = 0;
    
    /**
     * A new dialog is created on every showDialog call. It is disposed by Cancel or by a confirm
     * that passes validation.
     */
    private JDialog dialog;
    private JTabbedPane tabbedPane;
    private JButton confirmButton;
    private JButton cancelButton;

	private CustAccStratFields custAccStrat;
	private JCheckBox unsolicitedCheckBox;
	private JCheckBox agencyCheckBox;

	private JLabel weightingLabel;
	private JLabel weightingPriceLabel;
	private JLabel indexSymbolLabel;
	private JLabel commoditySymbolLabel;
	private JLabel relatedIndexLabel;
	private JLabel divisorLabel;
	private JLabel deltasLabel;

	private JTextField clientShortNameField;
	private JTextField clientDescriptionField;
	private JTextField brassShortNameField;
	private JTextField accountShortNameField;
	private JTextField accountDescriptionField;
	private JTextField clearingAccountField;
	private JTextField oasysShortNameField;
	private JTextField alertIDField;
	private JTextField alertAccessCodeField;
	private JTextField listedCommValueField;
	private JTextField agencyCommValueField;
	private JTextField mmCommValueField;
	private JTextField newBasketIdField;
	private JTextField relIndexField;
	private JTextField taxIdField;
	private JTextField commisionField;
	private JTextField indexSymbolField;
	private JTextField commoditySymbolField;
	private JTextField amountField;

	private JComboBox oasysComboBox;
	private JComboBox globalOasysComboBox;
	private JComboBox secFeesComboBox;
	private JComboBox listedCommTypeComboBox;
	private JComboBox listedCommType2ComboBox;
	private JComboBox agencyCommTypeComboBox;
	private JComboBox agencyCommType2ComboBox;
	private JComboBox mmCommTypeComboBox;
	private JComboBox mmCommType2ComboBox;

	private JComboBox progTradeComboBox;
	private JComboBox equityMarketComboBox;
	private JComboBox basketTypeComboBox;
	private JComboBox strikePriceComboBox;
	private JComboBox commisionTypeComboBox;
	private JComboBox billingTypeComboBox;
	private JComboBox directionComboBox;
	private JComboBox orderQtyComboBox;
	private JComboBox priceOptionComboBox;
	private JComboBox weightingPrComboBox;
	private JComboBox cashLimitTypeComboBox;

	private FieldsComboBox weightingComboBox;

	private NumberField cashLimitField;
	private NumberField qtyFactorField;
	private NumberField divisorField;
	private NumberField deltasField;
	private NumberField decimalsField;
	private NumberField settleDaysField;

	private JLabel curBasketIdLabel;
	/**
	 * A set, so the same message added twice is shown once. HashSet iteration order is
	 * unspecified, so messages may appear in any order. It is cleared after each display so stale
	 * errors do not carry into the next confirm.
	 */
	private Set<String> errorMessages = new HashSet<String>();
	/**
	 * One instance is created when the class loads and reused by showBasketCopyPanel. Its widgets
	 * therefore keep state between openings, and initializeFields and insertBasket must reset
	 * every field the next copy relies on.
	 */
	private static BasketCopyPanel bcPanel = new BasketCopyPanel();
    /**
     * Read once at class load. validateBasketName rejects any name longer than this.
     */
    private static final int MAX_BASKETID_LENGTH = 
        PropertyFile.getInstance().getMaxBasketIDLength();
	
    /**
     * Widgets must exist before layoutGUI places them, so createGUI runs first.
     */
    public BasketCopyPanel() {
		createGUI();
		layoutGUI();
	}

    /**
     * Index baskets get the weighting, divisor, delta and symbol controls plus the Index tab, and
     * lose the side selector. Tab index 1 is the Index tab because layoutGUI adds Basic, Index,
     * Details in that order.
     */
    private void enableIndexRelatedGUI(boolean index) {
        directionComboBox.setEnabled(!index);
        commoditySymbolField.setEnabled(index);
        deltasField.setEnabled(index);
        divisorField.setEnabled(index);
        indexSymbolField.setEnabled(index);
        relIndexField.setEnabled(index);
        weightingComboBox.setEnabled(index);
        weightingPrComboBox.setEnabled(index);
        tabbedPane.setEnabledAt(1, index);
    }

    /**
     * Display the BasketCopyPanel as a dialog
     * 
     * @param basket the basket to copy
     */
    public static void showBasketCopyPanel(Basket basket) {
        // Must be set before showDialog, which reads oldBasket throughout. The window listener
        // clears it again when the dialog closes.
        bcPanel.oldBasket = basket;
        bcPanel.enableIndexRelatedGUI(basket.isIndex());
        // The dialog is modal, so this call blocks until the user confirms or cancels.
        bcPanel.showDialog(MainPTSFrame.getInstance());
    }

    /**
     * Resets the widgets, then loads them from oldBasket. custAccStrat is reset without a basket
     * inside initializeFields and then again here with oldBasket, so the basket's customer values
     * are the ones left showing.
     */
    public void showDialog(Component c) {
        initializeFields();
        custAccStrat.resetFields(oldBasket);
        insertBasket(oldBasket);
        // Uses c itself if it is a Frame, otherwise its nearest Frame ancestor. If neither exists
        // the owner is null.
        Frame windowParent = c instanceof Frame ? (Frame) c : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, c);
        dialog = new AldavioJDialog(windowParent, DEFAULT_TITLE, true);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Adding the shared panel to the new dialog moves it out of any earlier dialog's content
        // pane, because a Swing component can have only one parent.
        dialog.getContentPane().add(this, BorderLayout.CENTER);
        // Pressing Enter fires the OK button and so runs processConfirm.
        dialog.getRootPane().setDefaultButton(confirmButton);
        dialog.pack();
        MultiMonitorUtilities.centerComponent(dialog);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                focusOnWindowOpened();
            }
            public void windowClosed(WindowEvent e) {
            	// Drops the source basket when the window closes, so the shared panel does not
            	// keep it between copies.
            	oldBasket = null;
            }
        });
        dialog.setVisible(true);
    }
    
	/**
	 * Only creates and configures widgets; layoutGUI arranges them afterwards.
	 */
	private void createGUI() {
        custAccStrat = new CustAccStratFields(false, true);
		unsolicitedCheckBox = new JCheckBox("Unsolicited:");
		unsolicitedCheckBox.setName("Unsolicited");
        unsolicitedCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
		agencyCheckBox = new JCheckBox("Agency:");
		agencyCheckBox.setName("Agency");
        agencyCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
        // Nullable, so an empty field is allowed. extractBasket reads an empty or unparsable value
        // as -1, the same marker insertBasket shows as an empty field.
        cashLimitField = QuantGui.createQuantityField();
        cashLimitField.setAllowsNull(true);
		cashLimitField.setName("Cash Limit");
		cashLimitTypeComboBox = new JComboBox(limitTypes);
    	cashLimitTypeComboBox.setName("Cash Limit Type");
		newBasketIdField = new JTextField();
		newBasketIdField.setName("New Basket ID");
		taxIdField = new JTextField();
		taxIdField.setName("Tax ID");
    	directionComboBox = new JComboBox(directions);
    	directionComboBox.setName("Direction");
		// Index 0 copies each symbol's old strike price, and index 1 uses its average executed
		// price. validateEntries rejects index 1 when the source basket has no executed shares.
		String[] SSItems = { "Prior Strike", "Executed Price" };
		strikePriceComboBox = new JComboBox(SSItems);
		strikePriceComboBox.setName("Strike Price");
    	strikePriceComboBox.addActionListener(this);
		basketTypeComboBox = new JComboBox(Fields.getDisplayItems(Fields.BASKETTYPE));
    	basketTypeComboBox.setName("Basket Type");
		// Disabled, so the copy keeps the type insertBasket selects from the source basket.
		basketTypeComboBox.setEnabled(false);
		decimalsField = NumberField.createLongField();
        decimalsField.setName("Decimals");
		commisionField = new JTextField();
		commisionField.setName("Commission");
		commisionTypeComboBox = new JComboBox(Fields.getDisplayItems(Fields.COMMTYPE));
    	commisionTypeComboBox.setName("Commission Type");
		billingTypeComboBox = new JComboBox(Fields.BILLINGTYPE);
    	billingTypeComboBox.setName("Billing Type");
		progTradeComboBox = new JComboBox(Fields.getDisplayItems(Fields.PROGRAMTRADINGCODE));
    	progTradeComboBox.setName("PTS Code");
		equityMarketComboBox = new JComboBox(Fields.EQUITYMARKETACTION);
    	equityMarketComboBox.setName("Equity Mkt Action");
        orderQtyComboBox = new JComboBox();
    	orderQtyComboBox.setName("Order Quantity");
    	// Lets processOrderQtyOptionChanged enable the $Amount field and price option only while
    	// $Amount is selected.
    	orderQtyComboBox.addActionListener(this);
        qtyFactorField = NumberField.createDoubleField();
    	qtyFactorField.setAllowsNull(true);
    	qtyFactorField.setName("Quantity Factor");
    	// A factor of 1.0 copies quantities unchanged.
    	qtyFactorField.setValue(new Double(1.0)); 
        amountField = new JTextField(5);
        priceOptionComboBox = new JComboBox(PX_OPTION_ITEMS);
        priceOptionComboBox.setSelectedIndex(2); // default = last
        confirmButton = ButtonUtil.createConfirmButton();
        confirmButton.setName("OK");
        confirmButton.addActionListener(this);
        cancelButton = ButtonUtil.createCancelButton();
        cancelButton.setName("Cancel");
        cancelButton.addActionListener(this);

        //the following are new for Index... 
        tabbedPane = new JTabbedPane();
        // Each weighting carries a code "0" to "4". extractBasket_index parses the code with
        // Integer.parseInt, and validateIndexFields requires symbol weights to sum to 100 when the
        // code is "3".
        weightingComboBox = new FieldsComboBox(new String[][] { { "0", AdvImportFilePanel.CAP }, { "1", AdvImportFilePanel.PRICE },
                { "2", AdvImportFilePanel.EQUAL }, { "3", AdvImportFilePanel.INFILEWT }, { "4", AdvImportFilePanel.INFILESHARES } });
        weightingComboBox.setName("Weighting");
        weightingComboBox.setSelectedIndex(0);
        // Starts disabled. enableIndexRelatedGUI may enable it, and insertBasket disables it again
        // for index baskets so the copied weighting stays fixed.
        weightingComboBox.setEnabled(false);
        weightingPrComboBox = new JComboBox(Fields.WEIGHTINGPRICE);
        weightingPrComboBox.setName("Weighting Price");
        weightingPrComboBox.setSelectedIndex(0);
        
		indexSymbolField = new JTextField();
		indexSymbolField.setName("Index Symbol");
		commoditySymbolField = new JTextField();
		commoditySymbolField.setName("Commodity Symbol");
		relIndexField = new JTextField();
		relIndexField.setName("Relative Index");
		
        divisorField = NumberField.createDoubleField();
        divisorField.setAllowsNull(true);
        divisorField.setName("Divisor");
        deltasField = NumberField.createLongField();
        deltasField.setName("Deltas");
        
        //the following are new for Details...
        clientShortNameField = new JTextField();
        clientShortNameField.setName("Client Short Name");
        clientDescriptionField = new JTextField();
        clientDescriptionField.setName("Client Description");
        // The range 0 to Long.MAX_VALUE keeps settle days from being negative.
        settleDaysField = NumberField.createLongField(0, Long.MAX_VALUE);
        settleDaysField.setName("Settle Days");
        brassShortNameField = new JTextField();
        brassShortNameField.setName("Brass Short Name");
        accountShortNameField = new JTextField();
        accountShortNameField.setName("Account Short Name");
        accountDescriptionField = new JTextField();
        accountDescriptionField.setName("Account Description");
        clearingAccountField = new JTextField();
        clearingAccountField.setName("Clearing Account");
        oasysComboBox = new JComboBox(new String[]{"Yes", "No"});
        oasysComboBox.setName("OASYS");
        globalOasysComboBox = new JComboBox(new String[]{"Yes", "No"});
        globalOasysComboBox.setName("Global OASYS");
        oasysShortNameField = new JTextField();
        oasysShortNameField.setName("OASYS Short Name");
        alertIDField = new JTextField();
        alertIDField.setName("Alert ID");
        alertAccessCodeField = new JTextField();
        alertAccessCodeField.setName("Alert Access Code");
        secFeesComboBox = new JComboBox(new String[]{"Yes", "No"});
        secFeesComboBox.setName("Sec Fees");
        listedCommValueField = new JTextField();
        listedCommValueField.setName("Listed Comm Value");
        listedCommTypeComboBox = new JComboBox(new String[]{"CPS", "BPS"});
        listedCommTypeComboBox.setName("Listed Comm Type");
        listedCommType2ComboBox = new JComboBox(new String[]{"COMM", "MUD"});
        listedCommType2ComboBox.setName("Listed Comm Type 2");
        agencyCommValueField = new JTextField();
        agencyCommValueField.setName("Agency Comm Value");
        agencyCommTypeComboBox = new JComboBox(new String[]{"CPS", "BPS"});
        agencyCommTypeComboBox.setName("Agency Comm Type");
        agencyCommType2ComboBox = new JComboBox(new String[]{"COMM", "MUD"});
        agencyCommType2ComboBox.setName("Agency Comm Type 2");
        mmCommValueField = new JTextField();
        mmCommValueField.setName("MM Comm Value");
        mmCommTypeComboBox = new JComboBox(new String[]{"CPS", "BPS"});
        mmCommTypeComboBox.setName("MM Comm Type");
        mmCommType2ComboBox = new JComboBox(new String[]{"COMM", "MUD"});
        mmCommType2ComboBox.setName("MM Comm Type 2");
	}
	

	/**
	 * The tab order sets the tab indices: enableIndexRelatedGUI relies on the Index tab being at
	 * position 1.
	 */
	private void layoutGUI() {
		setLayout(new BorderLayout());
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(confirmButton);
		buttonPanel.add(cancelButton);
		// Each grid is wrapped so it keeps its preferred height instead of stretching to fill the
		// tab.
		JPanel basicPanel = createWrapperPanel(createBasicPanel());
        JPanel indexPanel = createWrapperPanel(createIndexPanel());
        JPanel detailsPanel = createWrapperPanel(createDetailsPanel());
		tabbedPane.add("Basic", basicPanel);
        tabbedPane.add("Index", indexPanel);
        tabbedPane.add("Details", detailsPanel);
        tabbedPane.setSelectedIndex(0);
		add(tabbedPane, BorderLayout.CENTER); 
		add(buttonPanel, BorderLayout.SOUTH);
	}

    /**
     * Widgets are added in label/field pairs and then laid out as a two-column grid. Adding a
     * single component without a partner shifts every later row.
     */
    private JPanel createBasicPanel() {
        JLabel curBasketLabel = new JLabel("Curr Basket Name:");
        JLabel newBasketLabel = new JLabel("Basket Name:");
        JLabel taxIdLabel = new JLabel("Tax Id:");
        JLabel sideLabel = new JLabel("Side:");
        JLabel ordQtyLabel = new JLabel("Quantity:");
        JLabel amountLabel = new JLabel("$Amount/BasedOn");
        JLabel strikePrLabel = new JLabel("Strike Price:");
        JLabel basketTypeLabel = new JLabel("Basket Type:");
        JLabel decimalsLabel = new JLabel("Decimals:");
        JLabel commisionLabel = new JLabel("Commission:");
        JLabel commisionTypeLabel = new JLabel("Commision Type:");
        JLabel billingTypeLabel = new JLabel("Billing Type:");
        JLabel programTedaingCodeLabel = new JLabel("Program Trad. Code:");
        JLabel cashLimitLabel = new JLabel("Cash Limit Alert:");
        JLabel basedOnLabel = new JLabel("Alert Based On:");
        curBasketIdLabel = new JLabel();
        JLabel productLabel = new JLabel("*");
        JPanel qtyFactorPanel = new JPanel(new BorderLayout(5, 0));
        qtyFactorPanel.add(productLabel, BorderLayout.WEST);
        qtyFactorPanel.add(qtyFactorField, BorderLayout.CENTER);
        JPanel dPanel = new JPanel();
        dPanel.setLayout(new BorderLayout(5, 0));
        dPanel.add(orderQtyComboBox, BorderLayout.CENTER);
        dPanel.add(qtyFactorPanel, BorderLayout.EAST);
        JPanel amtPxOptPanel = new JPanel();
        amtPxOptPanel.setLayout(new BorderLayout(5, 0));
        amtPxOptPanel.add(amountField, BorderLayout.CENTER);
        amtPxOptPanel.add(priceOptionComboBox, BorderLayout.EAST);

        JPanel dataPanel = new JPanel(new SpringLayout());
        dataPanel.add(curBasketLabel);
        dataPanel.add(curBasketIdLabel);
        dataPanel.add(newBasketLabel);
        dataPanel.add(newBasketIdField);
        dataPanel.add(custAccStrat.customerLabel);
        dataPanel.add(custAccStrat.customerComboBox);
        dataPanel.add(custAccStrat.accountLabel);
        dataPanel.add(custAccStrat.accountComboBox);
        dataPanel.add(custAccStrat.strategyLabel);
        dataPanel.add(custAccStrat.strategyField);
        dataPanel.add(taxIdLabel);
        dataPanel.add(taxIdField);
        dataPanel.add(sideLabel);
        dataPanel.add(directionComboBox);
        dataPanel.add(ordQtyLabel);
        dataPanel.add(dPanel);
        dataPanel.add(amountLabel);
        dataPanel.add(amtPxOptPanel);
        dataPanel.add(strikePrLabel);
        dataPanel.add(strikePriceComboBox);
        dataPanel.add(basketTypeLabel);
        dataPanel.add(basketTypeComboBox);
        dataPanel.add(decimalsLabel);
        dataPanel.add(decimalsField);
        dataPanel.add(commisionLabel);
        dataPanel.add(commisionField);
        dataPanel.add(commisionTypeLabel);
        dataPanel.add(commisionTypeComboBox);
        dataPanel.add(billingTypeLabel);
        dataPanel.add(billingTypeComboBox);
        dataPanel.add(programTedaingCodeLabel);
        dataPanel.add(progTradeComboBox);
        dataPanel.add(new JLabel("Equity Mkt. Action:"));
        dataPanel.add(equityMarketComboBox);

        // The two checkboxes carry their own text, so together they fill one row of the two-column
        // grid.
        dataPanel.add(unsolicitedCheckBox);
        dataPanel.add(agencyCheckBox);
        dataPanel.add(cashLimitLabel);
        dataPanel.add(cashLimitField);
        dataPanel.add(basedOnLabel);
        dataPanel.add(cashLimitTypeComboBox);
        // Two columns; the number of components added above must be even.
        LayoutUtilities.makeCompactGrid(dataPanel, 2);
        return dataPanel;
    }

    /**
     * Same two-column label/field grid as the Basic tab. The labels are kept in fields, unlike the
     * Details tab, which creates them inline.
     */
    private JPanel createIndexPanel() {
        JPanel panel = new JPanel(new SpringLayout());
        
        weightingLabel = new JLabel("Weighting");
        weightingPriceLabel = new JLabel("Weighting Price");
        indexSymbolLabel = new JLabel("Index Symbol");
        commoditySymbolLabel = new JLabel("Commod. Symbol");
        relatedIndexLabel = new JLabel("Related Index");
        divisorLabel = new JLabel("Divisor");
        deltasLabel = new JLabel("# Deltas");
    
        panel.add(weightingLabel);
        panel.add(weightingComboBox);
        panel.add(weightingPriceLabel);
        panel.add(weightingPrComboBox);
        panel.add(indexSymbolLabel);
        panel.add(indexSymbolField);
        panel.add(commoditySymbolLabel);
        panel.add(commoditySymbolField);
        panel.add(relatedIndexLabel);
        panel.add(relIndexField);
        panel.add(divisorLabel);
        panel.add(divisorField);
        panel.add(deltasLabel);
        panel.add(deltasField);
        LayoutUtilities.makeCompactGrid(panel, 2);
        return panel;
    }
    
    /**
     * The order of pairs here is the on-screen order of the Details tab.
     */
    private JPanel createDetailsPanel() {
        JPanel panel = new JPanel(new SpringLayout());
        panel.setName("Details");
        panel.add(new JLabel("Client Short Name"));
        panel.add(clientShortNameField);
        panel.add(new JLabel("Client Description"));
        panel.add(clientDescriptionField);
        panel.add(new JLabel("Settle Days"));
        panel.add(settleDaysField);
        panel.add(new JLabel("Brass Short Name"));
        panel.add(brassShortNameField);
        panel.add(new JLabel("Account Short Name"));
        panel.add(accountShortNameField);
        panel.add(new JLabel("Account Description"));
        panel.add(accountDescriptionField);
        panel.add(new JLabel("Clearing Account"));
        panel.add(clearingAccountField);
        panel.add(new JLabel("OASYS"));
        panel.add(oasysComboBox);
        panel.add(new JLabel("Global OASYS"));
        panel.add(globalOasysComboBox);
        panel.add(new JLabel("OASYS Short Name"));
        panel.add(oasysShortNameField);
        panel.add(new JLabel("Alert ID"));
        panel.add(alertIDField);
        panel.add(new JLabel("Alert Access Code"));
        panel.add(alertAccessCodeField);
        panel.add(new JLabel("Sec Fees"));
        panel.add(secFeesComboBox);
        panel.add(new JLabel("Listed Comm Value"));
        panel.add(listedCommValueField);
        panel.add(new JLabel("Listed Comm Type"));
        panel.add(listedCommTypeComboBox);
        panel.add(new JLabel("Listed Comm Type 2"));
        panel.add(listedCommType2ComboBox);
        panel.add(new JLabel("Agency Comm Value"));
        panel.add(agencyCommValueField);
        panel.add(new JLabel("Agency Comm Type"));
        panel.add(agencyCommTypeComboBox);
        panel.add(new JLabel("Agency Comm Type 2"));
        panel.add(agencyCommType2ComboBox);
        panel.add(new JLabel("MM Comm Value"));
        panel.add(mmCommValueField);
        panel.add(new JLabel("MM Comm Type"));
        panel.add(mmCommTypeComboBox);
        panel.add(new JLabel("MM Comm Type 2"));
        panel.add(mmCommType2ComboBox);
        LayoutUtilities.makeCompactGrid(panel, 2);
        return panel;
    }

	/**
	 * Clears per-copy input before insertBasket loads the new source basket. It also empties
	 * errorMessages so errors from an earlier opening are not shown again.
	 */
	private void initializeFields() {
		errorMessages.clear();
		newBasketIdField.setText("");
        custAccStrat.resetFields();
		taxIdField.setText("");
		// An index of -1 clears the selection. insertBasket then selects the source basket's side,
		// and extractBasket falls back to that side if nothing ends up selected.
		directionComboBox.setSelectedIndex(-1);
		cashLimitTypeComboBox.setSelectedIndex(0);
		weightingPrComboBox.setSelectedIndex(0);
		indexSymbolField.setText("");
		commoditySymbolField.setText("");
		deltasField.setText("");
		divisorField.setText("");

		// The $Amount input starts blank. validateEntries reports "$Amount is not set" if it is
		// still blank when $Amount sizing is chosen.
		amountField.setText("");
        qtyFactorField.setValue(new Double(1.0)); 
        priceOptionComboBox.setSelectedIndex(2); // default = last
    }

	/**
	 * Reads both the parameter and oldBasket; showDialog passes oldBasket, so both refer to the
	 * same basket.
	 */
	private void insertBasket(Basket basket) {
	    String qtyItems[] = getQuantityComboItems(oldBasket);
	    orderQtyComboBox.setModel(new DefaultComboBoxModel(qtyItems));
	    // Selecting the first entry notifies this panel's listener. That enables the $Amount
	    // controls only if the entry is "$Amount", so with either list they start disabled.
	    orderQtyComboBox.setSelectedIndex(0);
	    
		curBasketIdLabel.setText(oldBasket.getID());
		newBasketIdField.setText("");
		settleDaysField.setValue(basket.getSettleDays());
		taxIdField.setText(basket.getTaxId());
	    // Converts the stored side to its display text. If the text is not in the list, the
	    // selection cleared by initializeFields remains.
	    directionComboBox.setSelectedItem(Fields.getDisplay(Fields.SIDE1,basket.getSide()));
		strikePriceComboBox.setSelectedIndex(0);
		// An empty type leaves the combo on its current selection.
		if (!basket.getBasketType().equals(""))
			basketTypeComboBox.setSelectedItem(Fields.getDisplay(Fields.BASKETTYPE, basket.getBasketType()));
		
		decimalsField.setText("" + basket.getDecimals());
		commisionField.setText(basket.getCommision());
		if (!basket.getCommisionType().equals(""))
			ComboUtilities.setSelectedString(commisionTypeComboBox, Fields.getDisplay(Fields.COMMTYPE, basket.getCommisionType()));
		if (!basket.getBillingType().equals(""))
			billingTypeComboBox.setSelectedItem(basket.getBillingType());
		ComboUtilities.setSelectedString(progTradeComboBox, Fields.getDisplay(Fields.PROGRAMTRADINGCODE, basket.getProgramTradCode()));
		equityMarketComboBox.setSelectedItem(basket.getEquityMarketAction());
		agencyCheckBox.setSelected(basket.isAgency());
		unsolicitedCheckBox.setSelected(basket.isUnsolicited());
		// -1 is the stored marker for no cash limit and is shown as an empty field.
		if (basket.getCashLimit() == -1)
			cashLimitField.setText("");
		else
			cashLimitField.setText(Long.toString(basket.getCashLimit()));
		// Stored type 0 selects "Exec MV", and any other value selects "Exec + Leaves MV".
		if (basket.getCashLimitType() == 0)
			cashLimitTypeComboBox.setSelectedIndex(0);
		else
			cashLimitTypeComboBox.setSelectedIndex(1);
		// Basket type "2" is the index type, checked the same way in extractBasket,
		// validateEntries and calcOrderQty.
		if (basket.getBasketType().equals("2")) {
    		weightingComboBox.setSelectedValue(Integer.toString(basket.getWeightingIndex()));
    		// the weighting index of a copied basket cannot be changed
    		weightingComboBox.setEnabled(false); 
    		// The stored weighting price index is used directly as the combo index, so it must lie
    		// within Fields.WEIGHTINGPRICE.
    		weightingPrComboBox.setSelectedIndex(basket.getWeightingPriceIndex());
			indexSymbolField.setText(basket.getIndexSymbol());
			commoditySymbolField.setText(basket.getCommoditySymbol());
			relIndexField.setText(basket.getRelatedIndex());
			divisorField.setValue(new Double(basket.getDivisor()));
			deltasField.setValue(basket.getDeltas());
        }
		
		clientShortNameField.setText(basket.getClientShortName());
		clientDescriptionField.setText(basket.getClientDescription());
		brassShortNameField.setText(basket.getBrassShortName());
		accountShortNameField.setText(basket.getAccountShortName());
		accountDescriptionField.setText(basket.getAccountDescription());
		clearingAccountField.setText(basket.getClearingAccount());
		oasysShortNameField.setText(basket.getOasysShortName());
		alertIDField.setText(basket.getAlertID());
		alertAccessCodeField.setText(basket.getAlertAccessCode());
		listedCommValueField.setText(basket.getListedCommValue());
		agencyCommValueField.setText(basket.getAgencyCommValue());
		mmCommValueField.setText(basket.getMMCommValue());
		
		// The Yes/No and commission-type combos are selected by matching the basket's string form
		// against the combo's items.
		ComboUtilities.setSelectedString(oasysComboBox, basket.getOasysAsString());
        ComboUtilities.setSelectedString(globalOasysComboBox, basket.getGlobalOasysAsString());
        ComboUtilities.setSelectedString(secFeesComboBox, basket.getSecFeesAsString());
        ComboUtilities.setSelectedString(listedCommTypeComboBox, basket.getListedCommTypeAsString());
        ComboUtilities.setSelectedString(listedCommType2ComboBox, basket.getListedCommType2AsString());
        ComboUtilities.setSelectedString(agencyCommTypeComboBox, basket.getAgencyCommTypeAsString());
        ComboUtilities.setSelectedString(agencyCommType2ComboBox, basket.getAgencyCommType2AsString());
        ComboUtilities.setSelectedString(mmCommTypeComboBox, basket.getMMCommTypeAsString());
        ComboUtilities.setSelectedString(mmCommType2ComboBox, basket.getMMCommType2AsString());
    }
	
    /**
     * Builds the new basket from the widgets and copies every source symbol with a recomputed
     * quantity. It returns null if the user cancels a zero-quantity prompt. It relies on factor,
     * dollarAmount and basketValue having been set by processConfirm and validateEntries just
     * before.
     */
    private Basket extractBasket() {
    	ZConnection zconn = ZConnection.getInstance();
        Basket newBasket = new Basket();
        newBasket.setCustomerName(custAccStrat.getSelectedCustomer());
        // If no side is selected, the source basket's side is kept.
        if (directionComboBox.getSelectedIndex() != -1)
			newBasket.setSide(Fields.getValue(Fields.SIDE1,(String)directionComboBox.getSelectedItem()));
        else
            newBasket.setSide(oldBasket.getSide());

        newBasket.setAccountNO(custAccStrat.getSelectedAccount());
        newBasket.setID(newBasketIdField.getText().trim());
        newBasket.setUserID(zconn.getUserProfile().getSubId());
        newBasket.setCompID(zconn.getUserProfile().getCompId());
        newBasket.setSubID(zconn.getUserProfile().getSubId());
        newBasket.setStrategy(custAccStrat.getSelectedStrategy());
		newBasket.setTaxId(taxIdField.getText());
		// With no type selected the new basket's type is left at whatever Basket sets by default.
		if (basketTypeComboBox.getSelectedIndex() != -1)
			newBasket.setBasketType(Fields.getValue(Fields.BASKETTYPE, (String) basketTypeComboBox.getSelectedItem()));

        // An empty or unparsable decimals field becomes 0.
        Number decimalsNumber = null;
        try {
            decimalsField.commitEdit();
            decimalsNumber = decimalsField.getNumberValue();
        } catch (ParseException pe) {
            decimalsNumber = 0;
        }
        if (decimalsNumber == null) {
            decimalsNumber = 0;
        }
        newBasket.setDecimals(decimalsNumber.intValue());

		newBasket.setCommision(commisionField.getText().trim());

		if (commisionTypeComboBox.getSelectedIndex() != -1)
			newBasket.setCommisionType(Fields.getValue(Fields.COMMTYPE, (String) commisionTypeComboBox.getSelectedItem()));
		if (billingTypeComboBox.getSelectedIndex() != -1)
			newBasket.setBillingType((String) billingTypeComboBox.getSelectedItem());

        newBasket.setProgramTradCode(Fields.getValue(Fields.PROGRAMTRADINGCODE, (String) progTradeComboBox.getSelectedItem()));
        newBasket.setEquityMarketAction((String) equityMarketComboBox.getSelectedItem());
        newBasket.setAgency(agencyCheckBox.isSelected());
        newBasket.setUnsolicited(unsolicitedCheckBox.isSelected());

        // An empty or unparsable cash limit becomes -1, the no-limit marker.
        Number cashLimitNumber = null;
        try {
            cashLimitField.commitEdit();
            cashLimitNumber = cashLimitField.getNumberValue();
        } catch (ParseException pe) {
            cashLimitNumber = -1;
        }
        if (cashLimitNumber == null) {
            cashLimitNumber = -1;
        }
        newBasket.setCashLimit(cashLimitNumber.longValue());

		// Mirrors insertBasket: combo index 0 is stored as type 0, and anything else as 1.
		if (cashLimitTypeComboBox.getSelectedIndex() == 0)
			newBasket.setCashLimitType(0);
		else
			newBasket.setCashLimitType(1);

        // An empty or unparsable settle-days field becomes 3.
        Number settleDaysNumber = null;
        try {
            settleDaysField.commitEdit();
            settleDaysNumber = settleDaysField.getNumberValue();
        } catch (ParseException pe) {
            settleDaysNumber = 3;
        }
        if (settleDaysNumber == null) {
            settleDaysNumber = 3;
        }
        newBasket.setSettleDays(settleDaysNumber.intValue());
        newBasket.setClientShortName(clientShortNameField.getText().trim());
        newBasket.setClientDescription(clientDescriptionField.getText().trim());
        newBasket.setBrassShortName(brassShortNameField.getText().trim());
        newBasket.setAccountShortName(accountShortNameField.getText().trim());
        newBasket.setAccountDescription(accountDescriptionField.getText().trim());
        newBasket.setClearingAccount(clearingAccountField.getText().trim());
        newBasket.setOasys((String) oasysComboBox.getSelectedItem());
        newBasket.setGlobalOasys((String) globalOasysComboBox.getSelectedItem());
        newBasket.setOasysShortName(oasysShortNameField.getText().trim());
        newBasket.setAlertID(alertIDField.getText().trim());
        newBasket.setAlertAccessCode(alertAccessCodeField.getText().trim());
        newBasket.setSecFees((String) secFeesComboBox.getSelectedItem());
        newBasket.setListedCommValue(listedCommValueField.getText().trim());
        newBasket.setListedCommType((String) listedCommTypeComboBox.getSelectedItem());
        newBasket.setListedCommType2((String) listedCommType2ComboBox.getSelectedItem());
        newBasket.setAgencyCommValue(agencyCommValueField.getText().trim());
        newBasket.setAgencyCommType((String) agencyCommTypeComboBox.getSelectedItem());
        newBasket.setAgencyCommType2((String) agencyCommType2ComboBox.getSelectedItem());
        newBasket.setMMCommValue(mmCommValueField.getText().trim());
        newBasket.setMMCommType((String) mmCommTypeComboBox.getSelectedItem());
        newBasket.setMMCommType2((String) mmCommType2ComboBox.getSelectedItem());

        // The symbols come from the source basket. Their quantities are recomputed below; the
        // other attributes are copied as they are.
        Vector v = oldBasket.getStatusSymbols(); //get all the original
        
        // index-specific handling
        boolean indexBasket = false;
        
        // Index settings are read only when the new basket's type is "2". This decides below
        // whether quantities go to shares outstanding or to total quantity.
        if (newBasket.getBasketType().equals("2")) {
        	indexBasket = true; //they are selecting a new index-type of oldBasket
            extractBasket_index(newBasket);
        }
        // Each flag records that the user agreed to skip zero-quantity symbols. After that,
        // further zero-quantity symbols of the same kind are skipped without asking again.
        boolean ignoreShares = false;
        boolean ignoreOrder = false;
        for (int i=0; i<v.size(); i++) {
			BasketSymbolStatus oldBSS = (BasketSymbolStatus) v.get(i);
            // The new status is constructed with the source symbol's basket object, and basket ID,
            // side and customer are overwritten below.
            BasketSymbolStatus newBSS = new BasketSymbolStatus(oldBSS.getBasket());
            newBSS.setSymbol(oldBSS.getSymbol());
            newBSS.setCountry(oldBSS.getCountry());
            newBSS.setCurrency(oldBSS.getCurrency());
            newBSS.setSector(oldBSS.getSector());
            newBSS.setIndustry(oldBSS.getIndustry());
            newBSS.setUserDefinedField1(oldBSS.getUserDefinedField1());
            newBSS.setUserDefinedField2(oldBSS.getUserDefinedField2());
            newBSS.setWeight(oldBSS.getWeight());
            
            // Strike option 0 keeps the old strike price, and option 1 uses the symbol's average
            // executed price.
            if (strikePriceComboBox.getSelectedIndex() == 0) {
                newBSS.setStrikePrice(oldBSS.getStrikePrice());
            } else {
                newBSS.setStrikePrice(oldBSS.getAvgPrice());
            }

            // Each symbol takes the basket-level side, ID, customer, strategy and account of the
            // new basket, not the source symbol's values.
            newBSS.setSide(newBasket.getSide());
            newBSS.setBasketID(newBasket.getID());
            newBSS.setCustomer(newBasket.getCustomerName());
            newBSS.setStrategy(newBasket.getStrategy());
            newBSS.setAccount(newBasket.getAccountNO());

            // create Quants according to the basket type
            if (indexBasket) {
                // Index baskets hold the derived quantity as shares outstanding; order baskets
                // hold it as total quantity.
                newBSS.setQuantityOutStanding(calcOrderQty(oldBasket, oldBSS, orderQtyComboBox.getSelectedItem(), dollarAmount, basketValue, factor));                
                // A zero quantity after rounding triggers a prompt once. OK skips this and every
                // later zero symbol, and Cancel aborts the whole copy by returning null.
                if (Quant.equals(newBSS.getQuantityOutStanding(), 0d)) {
                    if (!ignoreShares) {
                        String msg = "Qty is zero for one or more symbols. Skip all symbols with zero shares?";
                        if (JOptionPane.showConfirmDialog(this, msg, "Zero Shares Quantities", 
                                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
                            ignoreShares = true;
                        } else {
                            return null;
                        }
                    }
                    // Skips addSymbol, so zero-quantity symbols are left out of the new basket.
                    continue;
                }
            } else {
                newBSS.setTotalQuantity(calcOrderQty(oldBasket, oldBSS, orderQtyComboBox.getSelectedItem(), dollarAmount, basketValue, factor));
                if (Quant.equals(newBSS.getTotalQuantity(), 0d)) {
                    if (!ignoreOrder) {
                        String msg = "Qty is zero for one or more symbols. Skip all symbols with zero shares?";
                        if (JOptionPane.showConfirmDialog(this, msg, "Zero Order Quantities", 
                                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
                            ignoreOrder = true;
                        } else {
                            return null;
                        }
                    }
                    continue;
                }
            }
            // Only symbols with a non-zero quantity reach this line.
            newBasket.addSymbol(newBSS, true);
        }

        return newBasket;
    }

    /**
     * Copies the Index tab into the basket. An empty or unparsable divisor becomes 1.0, and empty
     * or unparsable deltas become 0.
     */
    private void extractBasket_index(Basket basket) {
    	// The selected value is the code "0" to "4" from the weighting items, so Integer.parseInt
    	// always receives digits.
    	basket.setWeightingIndex(Integer.parseInt(weightingComboBox.getSelectedValue()));
    	basket.setWeightingPriceIndex(weightingPrComboBox.getSelectedIndex());
		basket.setIndexSymbol(indexSymbolField.getText().trim());
		basket.setCommoditySymbol(commoditySymbolField.getText().trim());
		basket.setRelatedIndex(relIndexField.getText().trim());
		
        Number divisorNumber = null;
        try {
            divisorField.commitEdit();
            divisorNumber = divisorField.getNumberValue();
        } catch (ParseException pe) {
        	divisorNumber = new Double(1.0);
        }
        if (divisorNumber == null) {
        	divisorNumber = new Double(1.0);
        }
		basket.setDivisor(divisorNumber.doubleValue());

        Number deltasNumber = null;
        try {
            deltasField.commitEdit();
            deltasNumber = deltasField.getNumberValue();
        } catch (ParseException pe) {
            deltasNumber = 0;
        }
        if (deltasNumber == null) {
            deltasNumber = 0;
        }
        basket.setDeltaNumbers(deltasNumber.intValue());
	}
    
	@Override
    public void actionPerformed(ActionEvent event) {
		// Cancel closes the dialog without changes. OK runs the full validate-and-copy path, and a
		// change of the quantity combo toggles the $Amount controls.
		Object source = event.getSource();
		if (source == cancelButton) {
			dialog.dispose();
			return;
		}
		if (source == confirmButton) {
		    processConfirm();
		} else if (source == orderQtyComboBox) {
		    processOrderQtyOptionChanged();
		}
	}

    /**
     * Runs the checks in order: field checks, factor, symbol extraction, then basket validation.
     * The copy is sent only if every stage passes, and errors from a stage are shown together in
     * one message.
     */
    private void processConfirm() {
        // Must run before extractBasket, because it also computes dollarAmount and basketValue,
        // which calcOrderQty reads.
        validateEntries();
        Number qtyFactorValue = null;
        try {
            qtyFactorField.commitEdit();
            qtyFactorValue = qtyFactorField.getNumberValue();
        } catch (ParseException pe) {
            // An empty or unparsable factor defaults to 1.0.
            qtyFactorValue  = new Double(1.0);
        }
        if (qtyFactorValue == null) {
            qtyFactorValue  = new Double(1.0);
        }
        factor = qtyFactorValue.doubleValue();
        // A factor of 0 would make every quantity zero, so it is reported as an error.
        if(factor == 0){
            setError("Multiplication Factor cannot be zero.");
        }
        // Field errors stop the confirm before any zero-quantity prompts appear. The list is
        // cleared so the next confirm starts fresh.
        if (!errorMessages.isEmpty()) {
            displayErrors();
            errorMessages.clear();
            return;
        }
        // May show zero-quantity prompts. A null result means the user cancelled, and the dialog
        // stays open.
        Basket newBasket = extractBasket();
        if (newBasket == null) {
            errorMessages.clear();
            return; // Basket error. User choses to not ignore errors.
        }
        // Now continue validating the basket and display all errors at once,
        // instead of popup messages one at a time...
        if (validate(newBasket)) {
            // WindowLogger.log receives this panel after its name is set to the dialog title.
            setName(DEFAULT_TITLE);
            WindowLogger.log(this);
            // When called on the event thread, copyBasket hands off to a new thread and returns at
            // once. The dialog therefore closes before the send finishes, and send failures appear
            // in the progress box, not in this dialog.
            copyBasket(newBasket);
            // Persist the cust/account
            custAccStrat.storeCustomerAccount(newBasket.getCustomerName(), newBasket.getAccountNO());
            dialog.dispose();
        }
    }

    private void processOrderQtyOptionChanged() {
        // "$Amount" appears only in the index quantity list, so for order baskets these controls
        // stay disabled.
        boolean enabled = "$Amount".equals(orderQtyComboBox.getSelectedItem());
        amountField.setEnabled(enabled);
        priceOptionComboBox.setEnabled(enabled);
    }
    
	
	/**
	 * Adds any weight-sum error for index baskets and turns an exception from basket.validate into
	 * a message. It returns true only when no messages were collected, and otherwise shows them
	 * and clears the list.
	 */
	private boolean validate(Basket basket) {
		if (basket.isIndex()) {
		    validateIndexFields(basket);
		}
		try {
	        basket.validate();
		} catch (Exception e) {
		    setError("Error in Basket: " + e.getMessage() + ".");
		}
		if (!errorMessages.isEmpty()) {
		    displayErrors();
		    errorMessages.clear();
		    return false;
		} else {
		    return true;
		}
	}
	
    /**
     * With custom weights (code 3) the symbol weights must sum to 100 within 0.0001. For example,
     * three symbols at 33.33 sum to 99.99 and are rejected.
     */
    private boolean validateIndexFields(Basket b) {
        // weighting index 3: custom weights, which must add up to 100
        if (b.getWeightingIndex() == 3)  {
            Vector v = b.getStatusSymbols();
            int size = v.size();
            double weight = 0;
            BasketSymbolStatus bss = null;
            for (int i = 0; i < size; i++) {
                bss = (BasketSymbolStatus)v.get(i);
                weight += bss.getWeight();
            }
            if (Math.abs(weight - 100) > 0.0001) {
                setError("Sum weigthts of symbols: " + weight + ". It shoud be 100.");
                return false;
            }
        }
        return true;
    }

    /**
     * Shows every collected error in one dialog. Off the event thread it reruns itself there with
     * invokeAndWait, so the caller waits until the user dismisses the message.
     */
    private void displayErrors() {
        if (!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        displayErrors();
                    }
                });
            } catch (Throwable t) {
                Log.error(getClass().getName(), "displayErrors", 
                          "Error invoking display errors in GUI thread. ", t);
            }
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Please correct the following problems:\n");
        // Messages appear in HashSet order, which need not match the order they were added.
        for (String errorM : errorMessages) {
            sb.append(" - ").append(errorM).append('\n');
        }
        MultiMonitorOptionPane.showMessageDialog(this, sb.toString(),
                "Error", JOptionPane.ERROR_MESSAGE);
    }

	/**
	 * Records each problem through setError without stopping, so one confirm reports every error.
	 * For an index source with $Amount it also recomputes dollarAmount and basketValue.
	 */
	private void validateEntries() {
	    String id = newBasketIdField.getText().trim();
	    boolean indexing = false;
		//check if user selected index from Basket_Type combo
		String baketType = "2";
		// Index checks run when the selected basket type maps to the stored value "2".
		if (baketType.equals(
				Fields.getValue(Fields.BASKETTYPE, (String)basketTypeComboBox.getSelectedItem()))) {
			indexing = true;
        }
        try {
            validateBasketName(id);
        } catch (BasketException basketEx) {
            setError(basketEx.getMessage());
        }
        String customer = custAccStrat.getSelectedCustomer();
        if (customer.isEmpty()) {
            setError("Customer name is a required field.");
        }
        String account = custAccStrat.getSelectedAccount();
        if (account.isEmpty()) {
            setError("Account is a required field.");
        }
        String strategy = custAccStrat.getSelectedStrategy();
        if (strategy.isEmpty()) {
            setError("Strategy is a required field.");
        }
        if (strikePriceComboBox.getSelectedIndex() == 1 && oldBasket.getExecShares() == 0) {
            setError("Executed Price is Zero for all symbols");
        }
        if (indexing) {
			if (weightingPrComboBox.getSelectedIndex() == -1) {
				setError("Weighting Price is not selected.");
			}
			if (weightingComboBox.getSelectedIndex() == -1) {
				setError("Weighting Index is not selected.");
			}

            // The divisor is required only when the displayed weighting text is exactly "Cap" or
            // "Price".
            String weighIndex = (String) weightingComboBox.getSelectedItem();
            Number divisorNumber = null;
            try {
                divisorField.commitEdit();
                divisorNumber = divisorField.getNumberValue();
            } catch (ParseException pe) {
                // will be handled below.
            }
            if ((weighIndex.equals("Cap") || weighIndex.equals("Price")) 
                    && (divisorNumber == null)) {
                setError("Divisor is not set. It is required for Weighting Index: " + weighIndex + ".");
            }
            // A divisor that is present must be positive, so 0 and negative values are rejected.
            if (divisorNumber != null) {
                if (divisorNumber.doubleValue() <= 0) {
                    setError("Invalid number for divisor.");
                }
            }
            // Deltas may be left empty. Otherwise they must parse as an int and not be negative,
            // so "-1" and "1.5" are both rejected.
            String deltas = deltasField.getText().trim();
            if (!deltas.equals("")) {
                try {
                    if (Integer.parseInt(deltas) < 0) {
                        setError("Deltas can not be negative.");
                    }
                } catch (NumberFormatException e) {
                    setError("Invalid number for deltas.");
                }
            }
        }

        // if basket-type is "Index" and order quantity is "$Amount"
        if (oldBasket.getBasketType().equals("2") 
                && "$Amount".equals(orderQtyComboBox.getSelectedItem())) {
        	// Blank input is reported here. The value is still parsed below, and a result of zero
        	// adds a second message.
        	String str = amountField.getText().trim();
            if (str.length() == 0) {
                setError("$Amount is not set.");
            }
            Quantity qty = new Quantity(str);
            dollarAmount = qty.asLong();
            if (dollarAmount == 0) {
                setError("Invalid value for $Amount.");
            }
            Vector symbols = oldBasket.getStatusSymbols();
            double price = 0;
            // Reset on each confirm so repeated confirms do not add to an earlier total.
            basketValue = 0;
            int size = symbols.size();
            for (int i = 0; i < size; i++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) symbols.get(i);
                price = getPrice(bss, priceOptionComboBox.getSelectedItem());
                // For example, 100 shares per delta at 50.00 plus 200 shares per delta at 25.00
                // gives a basket value of 5000 + 5000 = 10000.
                basketValue += bss.getNoOfSharesPerDelta() * price;
                // Every symbol with a zero price gets its own message, and its zero contribution
                // is still added to the sum.
                if (price == 0) {
                    setError(priceOptionComboBox.getSelectedItem() + " is zero for symbol: " + bss.getSymbol() + ".");
                }
            }
        }
	}
	
    /**
     * Validate the Basket's name.
     * @param basketName The Basket's name.
     * @throws BasketException
     */
    private void validateBasketName(String basketName) throws BasketException {
        // Rejects an empty or null name, a name longer than MAX_BASKETID_LENGTH, and a name
        // already in the basket store. Existence is checked in upper case, so "abc" conflicts with
        // a stored "ABC".
        if (StringUtils.isNullOrEmpty(basketName)) {
            throw new BasketException(BasketError.basket_name_is_a_required_field);
        } else if (basketName.length() > MAX_BASKETID_LENGTH) {
            throw new BasketException(BasketError.name_length_error_version_2, 
                                      MAX_BASKETID_LENGTH);
        }
        if (ZConnection.getBasketStore().containsKey(basketName.toUpperCase())) {
            throw new BasketException(BasketError.basket_already_exists_error, basketName.toUpperCase());
        }
    }

    /**
     * Send the newly configured Basket to the server and add the
     * CustomerAccount pair to the global store.
     * @param newBasket The Basket to send to the server.
     */
    private void copyBasket(Basket newBasket) {
        // On the event thread it restarts itself on a new thread, so the server send does not
        // freeze the UI. Everything below runs off the event thread.
        if (SwingUtilities.isEventDispatchThread()) {
            new Thread() {
                public void run() {   // Push it to non-gui thread
                    copyBasket(newBasket);
                }
            }.start();
            return;
        }
        // Print out current status to ProgressComboBox
        ProgressComboBox progressComboBox = 
            StatusController.getInstance().getProgressComboBox();
        String basketName = newBasket.getID();
        try {
            // Check for Basket's name
            ZConnection zconn = ZConnection.getInstance();
            // The name is checked again at send time, both as typed and upper-cased, because
            // baskets may have been added since validateEntries ran.
            if (ZConnection.getBasketStore().containsKey(basketName)) {
                throw new BasketException(BasketError.basket_already_exists_error, basketName);
            } else if (ZConnection.getBasketStore().containsKey(basketName.toUpperCase())) {
                throw new BasketException(BasketError.basket_already_exists_error, basketName.toUpperCase());
            }
            progressComboBox.startAnimation();
            progressComboBox.addMessage("Creating basket " + newBasket.getID() + "...", 
                ProgressComboBox.MessageType.NORMAL);
            // The customer/account pair is added only if sendBasket returns without throwing.
            zconn.getClientSideConnection().sendBasket(newBasket);
            zconn.addCustomerAccount(newBasket.getCustomerName(), 
                newBasket.getAccountNO());
            progressComboBox.addMessage("Created basket " + newBasket.getID() + ".", 
                ProgressComboBox.MessageType.NORMAL);
        } catch (Exception e) {
            Log.error("BasketCopyPanel", "copyBasket", e.getMessage());
            progressComboBox.addMessage
                ("Failed to create basket " + basketName + ".   " + e.getMessage(), 
                 ProgressComboBox.MessageType.ERROR);
        } catch (Throwable t) {
            Log.error("BasketCopyPanel", "copyBasket", t);
            progressComboBox.addMessage
                ("Failed to create basket " + newBasket.getID() + ".", ProgressComboBox.MessageType.ERROR);
        } finally {
            // The animation stops whether the send succeeded or failed.
            progressComboBox.stopAnimation();
        }
    }
	
    /**
     * Stores message.toString(), so a duplicate message is kept only once.
     */
    private void setError(Object message) {
		errorMessages.add(message.toString());
	}
    
    /**
     * insertBasket always empties the name field, so on opening, focus moves to the new basket
     * name.
     */
    private void focusOnWindowOpened() {
        if (newBasketIdField.getText().trim().length() < 1) {
            newBasketIdField.requestFocus();
        }
    }

    /**
     * Reads the symbol's quote for the chosen option and returns 0 for an unrecognised option.
     */
    private static double getPrice(BasketSymbolStatus bss, Object pxOption) {
        if ("Bid".equals(pxOption)) {
            return bss.getQuote().getBid();
        } else if ("Ask".equals(pxOption)) {
            return bss.getQuote().getAsk();
        } else if ("Last".equals(pxOption)) {
            return bss.getQuote().getLast();
        } else if ("Prior".equals(pxOption)) {
            return bss.getQuote().getPriorClose();
        }
        return 0;
    }
    
    /**
     * Picks the source quantity named by orderQtyItem, multiplies it by factor and rounds. For
     * $Amount on an index basket it computes shares from the dollar amount and rounds to the
     * nearest 100 first. Example: dollarAmt 1,000,000, 300 shares per delta and basketValue
     * 1,234,567 give temp 243, remainder 43 below 50, so 200 shares.
     */
    private static double calcOrderQty(Basket basket, BasketSymbolStatus bss,
            Object orderQtyItem, long dollarAmt, double basketValue, 
            double factor) {
        double qty = 0;
        // index basket type
        if (basket.getBasketType().equals(Integer.toString(2))) {
            if ("SharesOut".equals(orderQtyItem)) {
                qty = bss.getQuantityOutStanding();
            } else if ("BuyExec".equals(orderQtyItem)) {
                qty = bss.getBuyExecQuantity();
            } else if ("BuyLeaves".equals(orderQtyItem)) {
                qty = bss.getBuyLeavesQuantity();
            } else if ("SellExec".equals(orderQtyItem)) {
                qty = bss.getSellExecQuantity();
            } else if ("SellLeaves".equals(orderQtyItem)) {
                qty = bss.getSellLeavesQuantity();
            } else if ("$Amount".equals(orderQtyItem)) {
                // The dollar amount is split in proportion to each symbol's shares-per-delta share
                // of the basket value, then truncated to a whole number by the long cast.
                long temp = (long) ((dollarAmt * bss.getNoOfSharesPerDelta()) / basketValue);
                long remainder = temp % 100;
                // Rounds to the nearest hundred with halves going up: 249 becomes 200 and 250
                // becomes 300.
                qty = remainder < 50 ? (temp - remainder) : (temp + 100 - remainder);
            } else {
                qty = bss.getQuantityOutStanding();
            }
        }
        // order basket type
        else {
            if ("Original".equals(orderQtyItem)) {
                qty = bss.getTotalQuantity();
            } else if ("Open".equals(orderQtyItem)) {
                qty = bss.getOpenQuantity();
            } else if ("Sent".equals(orderQtyItem)) {
                // Sent is total minus open. For example, 1000 total with 300 open gives 700.
                qty = bss.getTotalQuantity() - bss.getOpenQuantity();
            } else if ("Executed".equals(orderQtyItem)) {
                qty = bss.getExecQuantity();
            } else if ("Leaves".equals(orderQtyItem)) {
                qty = bss.getLeavesQuantity();
            } else {
                qty = bss.getTotalQuantity();
            }
        }
        // The factor is applied after the source quantity is chosen, and after any lot rounding
        // for $Amount. For example, 200 with factor 1.5 gives 300 before the final rounding.
        return Quant.getRoundQuantity(qty * factor, Quant.RoundType.ROUND);
    }
    
    /**
     * The index list applies when the source basket reports isIndex, which also drives
     * enableIndexRelatedGUI.
     */
    private static String[] getQuantityComboItems(Basket basket) {
        if (basket.isIndex()) {
            return QTY_ITEMS_INDEX;
        } else {
            return QTY_ITEMS_NONINDEX;
        }
    }
    /**
     * Wrap a panel into another panel via BorderLayout.NORTH in order to reduce
     * the vertical size that the grid panel takes.
     * 
     * @param panel
     * 
     * @return
     */
    private static JPanel createWrapperPanel(JPanel panel) {
        // BorderLayout.NORTH gives the inner grid its preferred height instead of stretching it to
        // the tab's height.
        JPanel wrapperPanel = new JPanel(new BorderLayout());
        wrapperPanel.add(panel, BorderLayout.NORTH);
        return wrapperPanel;
    }

    /**
     * Format the Index's divisor to the specific format required for display.
     * 
     * @param divisor
     * 
     * @return
     */
    private static String formatDivisor(double divisor) {
        // Locks on the shared format because DecimalFormat keeps internal state that concurrent
        // callers would corrupt.
        synchronized (DIVISOR_FORMAT) {
            return DIVISOR_FORMAT.format(divisor);
        }
    }
}
