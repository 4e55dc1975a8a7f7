/*
 * Builds a modal dialog that copies an existing basket into a new one. It fills the form from the
 * source basket and lets the user change the name, customer, side, quantities, index settings and
 * detail fields before the new basket is created. The constructor first lays out three tabs
 * (Basic, Index, Details) and only then loads values from the source basket, so every component
 * exists before it is written. On OK, validateEntries runs first and also computes the dollar
 * amount and basket value for the $Amount option; next the quantity factor is parsed, then
 * getFields builds the basket and its symbols from those values, and validate checks the result. A
 * valid basket goes to copyBasket, which runs the store or network work away from the event thread
 * while the dialog is disposed.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.neuron.gui.components.CustAccStratFields;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.ComboUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Listens to its own OK and Cancel buttons and to the strike price and order quantity combos, and
 * listens for keys on the dialog so Escape and Enter work.
 */
public class BasketCopyPanel extends JPanel implements ActionListener , KeyListener{
	
	/**
	 * Supplies the user profile IDs stamped on the new basket, the trade store used to check the
	 * new ID, and the client connection used when the profile is shared.
	 */
	private ZConnection zconn;
	/**
	 * Source basket, only read here: it gives default field values, the symbols to copy, and the
	 * type that decides which quantity options are offered.
	 */
	private Basket oldBasket;

	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Cleared in loadFields, so the user must always type a name for the copy.
	 */
	JTextField newBasketIdField;
	private JTextField relIndexField;
	private JTextField taxIdField;
	private JTextField qtyFactorField;
	/**
	 * Parsed from qtyFactorField on every OK press and multiplied into each symbol quantity by
	 * getOrderQty.
	 */
	private double  factor=1.0;
	private JComboBox directionBox;
	private JComboBox orderQtyBox;
	private JDialog dialog;
	private CustAccStratFields custAccStrat=new CustAccStratFields();
	private JComboBox basketTypeBox;
	private JComboBox strikePriceBox;
	private JTextField decimalsField;
	private JTextField commisionField;
	private JComboBox commisionTypeBox;
	private JComboBox billingTypeBox;
	private JCheckBox unsolicitedCheckBox;
	private JCheckBox agencyCheckBox;
	private JTextField cashLimitField;
	/**
	 * Position in this array is the cash limit type stored on the basket: index 0 is type 0 and
	 * index 1 is type 1.
	 */
	private String[] limitTypes={"Exec MV" , "Exec + Leaves MV"};
	private JComboBox cashLimitTypeBox;
	/**
	 * Display names only; getFields converts the chosen name to a side code through Fields.SIDE1.
	 */
	private String[] directions ={"Buy","BuyToCover","Sell","SS"};
	private JTabbedPane tabbedPane;
	private JComboBox weightingCombo;
	private JComboBox weightingPrCombo;
	private JTextField indexSymbolField;
	private JTextField commoditySymbolField;
	private JTextField divisorField;
	private JTextField deltasField;
	private JComboBox priceOptionCombo;
	private JTextField amountField;	
	/**
	 * Set by validateEntries only when the $Amount option is chosen, and read by getOrderQty case
	 * 5.
	 */
	private long dollarAmount=0;
	/**
	 * Sum over the source symbols of shares per delta times the chosen price; it is the divisor in
	 * the $Amount share calculation.
	 */
	private double basketValue=0;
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
    private JComboBox progTradeComboBox;
    private JComboBox equityMarketComboBox;
	
	/**
	 * drawComponents must run before loadFields, because loadFields writes into components that
	 * drawComponents creates, including those on the Index and Details tabs.
	 */
	public BasketCopyPanel(ZConnection zconn,Basket oldBasket){
		this.zconn = zconn;
		this.oldBasket = oldBasket;
		drawComponents();
		loadFields();
	}	
	
	/**
	 * Resets the form after a successful copy; a direction index of -1 means no side is chosen,
	 * and getFields then falls back to the source basket's side.
	 */
	private void initializeFields(){
		newBasketIdField.setText("");
		custAccStrat.resetFields();
		taxIdField.setText("");
		directionBox.setSelectedIndex(-1);
		orderQtyBox.setSelectedIndex(0);				
		cashLimitTypeBox.setSelectedIndex(0);
		weightingPrCombo.setSelectedIndex(0);
		indexSymbolField.setText("");
		commoditySymbolField.setText("");
		deltasField.setText("");
		divisorField.setText("");
	}
	
	/**
	 * Copies the source basket's settings into the form; customer, account and strategy are filled
	 * separately by showDialog.
	 */
	private void loadFields(){
		newBasketIdField.setText("");
		textFieldSettleDays.setText(oldBasket.getSettleDays()+"");
		taxIdField.setText(oldBasket.getTaxId());
		// The stored side code is turned into its display text, so the combo selects the matching
		// entry among directions.
		directionBox.setSelectedItem(Fields.getDisplay(Fields.SIDE1, oldBasket.getSide()));
		orderQtyBox.setSelectedIndex(0);
		strikePriceBox.setSelectedIndex(0);
		// A blank basket type leaves the combo on its default entry instead of selecting a display
		// value for an empty code.
		if (!oldBasket.getBasketType().equals("")) 
				basketTypeBox.setSelectedItem(Fields.getDisplay(Fields.BASKETTYPE, oldBasket.getBasketType()));		
		decimalsField.setText(oldBasket.getDecimals()+"");
		commisionField.setText(oldBasket.getCommision());
		if (!oldBasket.getCommisionType().equals("")) 
				commisionTypeBox.setSelectedItem(oldBasket.getCommisionType());		
		if (!oldBasket.getBillingType().equals("")) 
				billingTypeBox.setSelectedItem(oldBasket.getBillingType());
		progTradeComboBox.setSelectedItem(oldBasket.getProgramTradCode());
		equityMarketComboBox.setSelectedItem(oldBasket.getEquityMarketAction());
		agencyCheckBox.setSelected(oldBasket.isAgency());		
		unsolicitedCheckBox.setSelected(oldBasket.isUnsolicited());		
		// A cash limit of -1 is shown as an empty field, and getFields writes -1 back for an empty
		// field, so an unset limit survives the copy.
		if (oldBasket.getCashLimit() == -1)
			cashLimitField.setText("");
		else
			cashLimitField.setText(oldBasket.getCashLimit()+"");
		// Any nonzero cash limit type shows the second option, "Exec + Leaves MV".
		if (oldBasket.getCashLimitType() == 0)
			cashLimitTypeBox.setSelectedIndex(0);
		else
			cashLimitTypeBox.setSelectedIndex(1);
		// Index settings are loaded only from a type "2" source; the weighting combo stays
		// disabled, so the copied weighting index is kept unchanged.
		if (oldBasket.getBasketType().equals("2")){
			weightingCombo.setSelectedIndex(oldBasket.getWeightingIndex());
			weightingCombo.setEnabled(false);
			weightingPrCombo.setSelectedIndex(oldBasket.getWeightingPriceIndex());
			indexSymbolField.setText(oldBasket.getIndexSymbol());
			commoditySymbolField.setText(oldBasket.getCommoditySymbol());
			relIndexField.setText(oldBasket.getRelatedIndex());
			// Shows the full divisor value, e.g. 1234.5678 appears as "1234.5678".
			divisorField.setText(String.valueOf(oldBasket.getDivisor()));
			deltasField.setText(oldBasket.getDeltas()+"");
		}
	}
	
	/**
	 * Lays out the Basic tab as two side-by-side columns, adds the Index and Details tabs, and
	 * puts the OK and Cancel buttons below them.
	 */
	private void drawComponents(){
		setLayout(new BorderLayout());
		JPanel panel=new JPanel();
		panel.setLayout(new GridLayout(1,2));
		
		JPanel panel1=new JPanel();
		// Both columns are 20-row grids filled top to bottom, so each label added here must line
		// up with the editor added at the same position in panel2; reordering one side misaligns
		// the rows.
		panel1.setLayout(new GridLayout(20,1));
		JLabel label33=new JLabel("Curr Basket Name:");
		JLabel label=new JLabel("Basket Name:");
		JLabel label2=new JLabel("Tax Id:");
		JLabel label3=new JLabel("Side:");
		JLabel label4=new JLabel("Quantity:");
		JLabel label5 = new JLabel("$Amount/BasedOn");
		JLabel label6 = new JLabel("Strike Price:");
		JLabel label7=new JLabel("Basket Type:");
		JLabel label8=new JLabel("Decimals:");
		JLabel label9=new JLabel("Commission:");
		JLabel label10=new JLabel("Commision Type:");
		JLabel label11=new JLabel("Billing Type:");
		JLabel label12=new JLabel("Program Trad. Code:");
		unsolicitedCheckBox=new JCheckBox("  Unsolicited:");
		unsolicitedCheckBox.setName("Unsolicited");
		unsolicitedCheckBox.setHorizontalTextPosition(AbstractButton.LEFT);
		agencyCheckBox=new JCheckBox("Agency:");
		agencyCheckBox.setName("Agency");
		agencyCheckBox.setHorizontalTextPosition(AbstractButton.LEFT);
		JLabel label13=new JLabel("Cash Limit Alert:");
		JLabel label14=new JLabel("Alert Based On:");		
		cashLimitField=new JTextField();
		cashLimitField.setName("Cash Limit");
		cashLimitTypeBox=new JComboBox(limitTypes);
		cashLimitTypeBox.setName("Cash Limit Type");
		panel1.add(label33);
		panel1.add(label);
		panel1.add(custAccStrat.customerLabel);
		panel1.add(custAccStrat.accountLabel);
		panel1.add(custAccStrat.strategyLabel);		
		panel1.add(label2);
		panel1.add(label3);
		panel1.add(label4);
		panel1.add(label5);
		panel1.add(label6);
		panel1.add(label7);
		panel1.add(label8);
		panel1.add(label9);
		panel1.add(label10);
		panel1.add(label11);
		panel1.add(label12);
		panel1.add(new JLabel("Equity Mkt. Action:"));
		// The unsolicited checkbox sits in the label column and shares its row with the agency
		// checkbox in the editor column.
		panel1.add(unsolicitedCheckBox);
		panel1.add(label13);
		panel1.add(label14);
		panel1.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
		
		JPanel panel2=new JPanel();
		panel2.setLayout(new GridLayout(20,1));
		// The current basket name is shown as plain text and cannot be edited.
		JLabel basketNameLbl=new JLabel(oldBasket.getID());
		newBasketIdField=new JTextField();
		newBasketIdField.setName("New Basket ID");
		taxIdField=new JTextField();
		taxIdField.setName("Tax ID");
		directionBox=new JComboBox(directions);
		directionBox.setName("Direction");				
		strikePriceBox=new JComboBox(new String [] {"Prior Strike","Executed Price"});
		strikePriceBox.setName("Strike Price");				
		// Selecting Executed Price triggers a check in actionPerformed for whether the source
		// basket has any executed shares.
		strikePriceBox.addActionListener(this);
		basketTypeBox=new JComboBox(Fields.getDisplayItems(Fields.BASKETTYPE));
		basketTypeBox.setName("Basket Type");				
		decimalsField = new JTextField();
		decimalsField.setName("Decimals");				
		commisionField = new JTextField();
		commisionField.setName("Commission");				
		commisionTypeBox = new JComboBox(Fields.getDisplayItems(Fields.COMMTYPE));
		commisionTypeBox.setName("Commission Type");
		billingTypeBox=new JComboBox(Fields.BILLINGTYPE);
		billingTypeBox.setName("Billing Type");
		progTradeComboBox=new JComboBox(Fields.getDisplayItems(Fields.PROGRAMTRADINGCODE));
		progTradeComboBox.setName("PTS Code");
		equityMarketComboBox=new JComboBox(Fields.EQUITYMARKETACTION);
		equityMarketComboBox.setName("Equity Mkt Action");
		String[] orderQtyList;
		// The options depend on the source basket's type, and their positions must match the case
		// numbers in getOrderQty; "$Amount" exists only in the type "2" list, at index 5.
		if (oldBasket.getBasketType().equals("2"))
			orderQtyList = new String[] 
		                        {"SharesOut","BuyExec","BuyLeaves","SellExec","SellLeaves","$Amount"}; 
		else
			orderQtyList = new String[] 
		                        {"Original","Open", "Sent","Executed","Leaves"};
		orderQtyBox=new JComboBox(orderQtyList);
		orderQtyBox.setName("Order Quantity");				
		orderQtyBox.setPreferredSize(new Dimension(80,18));
		orderQtyBox.addActionListener(this);
		// The factor field starts at "1.0", so quantities are copied unscaled unless the user
		// changes it.
		qtyFactorField = new JTextField(3);
		qtyFactorField.setName("Quantity Factor");
		qtyFactorField.setText("1.0");
		JPanel quantityPanel = new JPanel();
		quantityPanel.setLayout(new BorderLayout());
		JPanel c = new JPanel();
		JLabel ast = new JLabel("*");
		ast.setFont(new Font("Arial",Font.PLAIN,15));
		c.add(ast);
		c.add(qtyFactorField);
		quantityPanel.add(orderQtyBox,BorderLayout.CENTER);
		quantityPanel.add(c,BorderLayout.EAST);
		quantityPanel.setPreferredSize(new Dimension(150,28));
		
		// The amount field and price combo are used only with the $Amount option; the price combo
		// defaults to index 2, Last.
		amountField = new JTextField(5);
		amountField.setEnabled(false);		
		priceOptionCombo = new JComboBox(new String [] {"Bid","Ask","Last","Prior"});
		priceOptionCombo.setPreferredSize(new Dimension(35,18));
		priceOptionCombo.setSelectedIndex(2);
		amountField.setEnabled(true);				
		JPanel quantityPanel2 = new JPanel();
		quantityPanel2.setLayout(new GridLayout(1,2));
		quantityPanel2.add(amountField);
		quantityPanel2.add(priceOptionCombo);
		
		panel2.add(basketNameLbl);
		panel2.add(newBasketIdField);
		panel2.add(custAccStrat.customerComboBox);
		panel2.add(custAccStrat.accountComboBox);
		panel2.add(custAccStrat.strategyField);
		panel2.add(taxIdField);
		panel2.add(directionBox);
		panel2.add(quantityPanel);
		panel2.add(quantityPanel2);
		panel2.add(strikePriceBox);
		panel2.add(basketTypeBox);
		panel2.add(decimalsField);
		panel2.add(commisionField);
		panel2.add(commisionTypeBox);
		panel2.add(billingTypeBox);
		panel2.add(progTradeComboBox);
		panel2.add(equityMarketComboBox);
		panel2.add(agencyCheckBox);		
		panel2.add(cashLimitField);
		panel2.add(cashLimitTypeBox);
		
		
		panel.add(panel1);
		panel.add(panel2);
		panel.setBorder(BorderFactory.createRaisedBevelBorder());
		
		JPanel panel3=new JPanel();
		panel3.setLayout(new FlowLayout());
		// Both buttons report to actionPerformed, which tells them apart by comparing the event
		// source.
		okButton=ButtonIconLoader.createOKButton();
		okButton.setName("OK");
		okButton.addActionListener(this);
		cancelButton=ButtonIconLoader.createCancelButton();
		cancelButton.setName("Cancel");
		cancelButton.addActionListener(this);
		panel3.add(okButton);
		panel3.add(cancelButton);
		panel.setBorder(BorderFactory.createEtchedBorder());
		
		// The Basic tab is selected first; getIndexPanel and createDetailsTab are called here, so
		// their fields exist before loadFields runs.
		tabbedPane = new JTabbedPane();
		tabbedPane.add("Basic",panel);
		panel.setName("Basic Fields");
		JPanel indexPanel = getIndexPanel();
		tabbedPane.add("Index",indexPanel);
		indexPanel.setName("Index Fields");
		JPanel detailsPanel= createDetailsTab();
		tabbedPane.add("Details", detailsPanel);
		tabbedPane.setSelectedIndex(0);		
		add(tabbedPane,BorderLayout.CENTER);
		add(panel3,BorderLayout.SOUTH);
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	}
	
	/**
	 * Creates the index components and returns a two-column panel of labels and editors in
	 * matching order.
	 */
	private JPanel getIndexPanel(){
		weightingCombo = new JComboBox(Fields.WEIGHTING);
		weightingCombo.setName("Weighting");
		weightingCombo.setSelectedIndex(0);
		// The weighting combo is always disabled, so its value comes only from the default index 0
		// or from loadFields.
		weightingCombo.setEnabled(false);
		weightingPrCombo = new JComboBox(Fields.WEIGHTINGPRICE);
		weightingPrCombo.setName("Weighting Price");
		weightingPrCombo.setSelectedIndex(0);	
		indexSymbolField = new JTextField();
		indexSymbolField.setName("Index Symbol");
		commoditySymbolField = new JTextField();
		commoditySymbolField.setName("Commodity Symbol");	
		relIndexField = new JTextField();
		relIndexField.setName("Relative Index");
		divisorField = new JTextField();
		divisorField.setName("Divisor");
		deltasField = new JTextField();
		deltasField.setName("Deltas");
		
		JPanel indexPanel=new JPanel();
		indexPanel.setLayout(new GridLayout(1,2));
		
		JPanel indexPanel1=new JPanel();
		indexPanel1.setLayout(new GridLayout(18,1));
		indexPanel1.add(new JLabel("Weighting"));
		indexPanel1.add(new JLabel("Weighting Price"));
		indexPanel1.add(new JLabel("Index Symbol"));
		indexPanel1.add(new JLabel("Commod. Symbol"));
		indexPanel1.add(new JLabel("Related Index"));
		indexPanel1.add(new JLabel("Divisor"));
		indexPanel1.add(new JLabel("# Deltas"));
		indexPanel1.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
		
		JPanel indexPanel2=new JPanel();
		indexPanel2.setLayout(new GridLayout(18,1));
		indexPanel2.add(weightingCombo);
		indexPanel2.add(weightingPrCombo);
		indexPanel2.add(indexSymbolField);
		indexPanel2.add(commoditySymbolField);
		indexPanel2.add(relIndexField);
		indexPanel2.add(divisorField);
		indexPanel2.add(deltasField);
		
		indexPanel.add(indexPanel1);
		indexPanel.add(indexPanel2);
		indexPanel.setBorder(BorderFactory.createEtchedBorder());
		return 	indexPanel;
	}
	
	/**
	 * Fills customer, account and strategy from the source basket, builds a modal dialog around
	 * this panel and blocks until the dialog is hidden or disposed.
	 */
	public void showDialog(Component owner, String title){	
		custAccStrat.resetFields(oldBasket);
		// Uses the owner itself if it is a Frame, otherwise the nearest Frame among its ancestors;
		// the Frame class object is looked up once and cached in frameClass.
		Frame frame = owner instanceof Frame ? (Frame)owner :
			(Frame) SwingUtilities.getAncestorOfClass(frameClass == null ?
					(frameClass = classForName("java.awt.Frame")) : frameClass,owner);	
		// The dialog is modal, so the caller waits at show() until Cancel, Escape or a successful
		// OK closes it.
		dialog = new JDialog(frame,title,true);	
		dialog.setName("Copy Basket");
		dialog.getContentPane().add("Center",this);		
		dialog.pack();		
		dialog.setLocationRelativeTo(owner);
		// The key listener is on the dialog, so Escape and Enter reach keyReleased only while the
		// dialog itself has focus.
		dialog.addKeyListener(this);			
		dialog.addWindowListener(new WindowAdapter(){
			public void windowOpened(WindowEvent e){
					// The focus request is queued until after the window has opened, and it only
					// happens when the new name field is still empty.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (newBasketIdField.getText().trim().length() < 1){
								newBasketIdField.requestFocus();
							}
						}
					});
				}
			
		});
		dialog.show();		
	}
	
	/**
	 * Builds the new basket from the form and copies the source symbols into it. It returns null
	 * after a cash limit or settle days error, or when the user cancels a zero-quantity prompt;
	 * validate then treats null as a failure.
	 */
	private Basket getFields(){				
		Basket basket=new Basket();
		basket.setCustomerName(custAccStrat.getSelectedCustomer());    			
		// If no side is selected, the source basket's side is used, so the copy always carries
		// some side.
		if (directionBox.getSelectedIndex() != -1)			
			basket.setSide(Fields.getValue(Fields.SIDE1,(String)directionBox.getSelectedItem()));
		else
			basket.setSide(oldBasket.getSide());
		basket.setAccountNO(custAccStrat.getSelectedAccount());			
		basket.setID(newBasketIdField.getText().trim());
		// Both the user ID and the sub ID are taken from the profile's sub ID.
		basket.setUserID(zconn.getUserProfile().getSubId());
		basket.setCompID(zconn.getUserProfile().getCompId());
		basket.setSubID(zconn.getUserProfile().getSubId());
		basket.setStrategy(custAccStrat.getSelectedStrategy());
		basket.setTaxId(taxIdField.getText());
		// With no type selected, the new basket keeps whatever type a fresh Basket has.
		if (basketTypeBox.getSelectedIndex() != -1)			
			basket.setBasketType(Fields.getValue(Fields.BASKETTYPE, (String)basketTypeBox.getSelectedItem()));
		// Blank decimals become 0; invalid text shows an error but the copy continues with 0.
		String dec = decimalsField.getText().trim();
		if (dec.equals(""))
			basket.setDecimals(0);
		else			
			try{
				basket.setDecimals(Integer.parseInt(dec));
			}catch (Exception e){
				setMessage("Not a valid number for Decimals");	
				basket.setDecimals(0);
			}
		basket.setCommision(commisionField.getText().trim());
		if (commisionTypeBox.getSelectedIndex() != -1)			
			basket.setCommisionType(Fields.getValue(Fields.COMMTYPE,(String)commisionTypeBox.getSelectedItem()));
		if (billingTypeBox.getSelectedIndex() != -1)			
			basket.setBillingType((String)billingTypeBox.getSelectedItem());
		basket.setProgramTradCode(Fields.getValue(Fields.PROGRAMTRADINGCODE,(String)progTradeComboBox.getSelectedItem()));
		basket.setEquityMarketAction((String)equityMarketComboBox.getSelectedItem());
		basket.setAgency(agencyCheckBox.isSelected());
		basket.setUnsolicited(unsolicitedCheckBox.isSelected());
		// Blank means no limit (-1). Text is upper-cased so "10k" and "10K" are treated the same.
		String clAmount = cashLimitField.getText().trim();
		clAmount = clAmount.toUpperCase();
		if (clAmount.equals("")) basket.setCashLimit(-1);
		else {
			try {
					boolean isK = false; 
					boolean isMM = false;
					isK = clAmount.endsWith("K");
					isMM = clAmount.endsWith("MM");
	    			// Checks that the part before an optional K or MM suffix is a whole number.
	    			// For example, "1.5K" fails because "1.5" is not a long, and "12X" fails
	    			// outright; either case aborts through the catch.
	    			if(!(isK || isMM)){
	    				Long.parseLong(clAmount);
	    			} else if (isK){
	    				Long.parseLong(clAmount.substring(0, clAmount.indexOf('K')));
	    			} else if (isMM){
	    				Long.parseLong(clAmount.substring(0, clAmount.indexOf("MM")));
	    			}	    			
					// The checked text, suffix included, is converted by Quantity into the stored
					// long.
					Quantity baseQty = new Quantity(clAmount);
					basket.setCashLimit(baseQty.asLong());
			} catch (Exception e) {
				setMessage("Wrong cash limit value!!");
				return null;
			}
		}
		if (cashLimitTypeBox.getSelectedIndex() == 0)
			basket.setCashLimitType(0);
		else
			basket.setCashLimitType(1);
		
		// Blank settle days default to 3; zero is accepted but negative values abort the copy.
		int settleDays = 3;
		try {
			String sd = textFieldSettleDays.getText().trim();
			if (!"".equals(sd)) {
				settleDays = Integer.parseInt(sd);
			}
		}
		catch (NumberFormatException e) {
			setMessage("Not a valid number for Settle Days");
			return null;
		}
		if (settleDays < 0) {
			setMessage("Settle Days cannot be negative.");
			return null;
		}
		
		basket.setClientShortName(textFieldClientShortName.getText().trim());
		basket.setClientDescription(textFieldClientDescription.getText().trim());
		basket.setSettleDays(settleDays);
		basket.setBrassShortName(textFieldBrassShortName.getText().trim());
		basket.setAccountShortName(textFieldAccountShortName.getText().trim());
		basket.setAccountDescription(textFieldAccountDescription.getText().trim());
		basket.setClearingAccount(textFieldClearingAccount.getText().trim());
		// These two-item combos always have a selection, so the casts never pass null.
		basket.setOasys((String)comboBoxOASYS.getSelectedItem());
		basket.setGlobalOasys((String)comboBoxGlobalOASYS.getSelectedItem());
		basket.setOasysShortName(textFieldOASYSShortName.getText().trim());
		basket.setAlertID(textFieldAlertID.getText().trim());
		basket.setAlertAccessCode(textFieldAlertAccessCode.getText().trim());
		basket.setSecFees((String)comboBoxSecFees.getSelectedItem());
		basket.setListedCommValue(textFieldListedCommValue.getText().trim());
		basket.setListedCommType((String)comboBoxListedCommType.getSelectedItem());
		basket.setListedCommType2((String)comboBoxListedCommType2.getSelectedItem());
		basket.setAgencyCommValue(textFieldAgencyCommValue.getText().trim());
		basket.setAgencyCommType((String)comboBoxAgencyCommType.getSelectedItem());
		basket.setAgencyCommType2((String)comboBoxAgencyCommType2.getSelectedItem());
		basket.setMMCommValue(textFieldMMCommValue.getText().trim());
		basket.setMMCommType((String)comboBoxMMCommType.getSelectedItem());
		basket.setMMCommType2((String)comboBoxMMCommType2.getSelectedItem());
		
		// Symbols are always taken from the source basket, whatever type is chosen for the copy.
		Vector copySymbols = oldBasket.getStatusSymbols();
		boolean isIndex = false;
		// The new type decides whether symbols get shares outstanding or a total quantity, while
		// the source type decides which quantity getOrderQty reads.
		if (basket.getBasketType().equals("2")){
			isIndex = true; 
			setIndexFields(basket);
		}
		
		// Each flag makes its prompt appear at most once; once the user agrees, later
		// zero-quantity symbols are skipped without asking.
		boolean continueCopy = false; 
		boolean zeroQuantityGiven = false;
		for( int i = 0; i < copySymbols.size(); i++ ){
			BasketSymbolStatus oldSymbol = (BasketSymbolStatus)copySymbols.get(i);
			// Each copy keeps the source symbol's descriptive fields and weight, while side,
			// basket ID, customer, strategy and account are taken from the new basket.
			BasketSymbolStatus newSymbol = new BasketSymbolStatus(oldSymbol.getBasket());
			newSymbol.setSymbol(oldSymbol.getSymbol());
			newSymbol.setCountry(oldSymbol.getCountry());
			newSymbol.setCurrency(oldSymbol.getCurrency());
			newSymbol.setSector(oldSymbol.getSector());
			newSymbol.setIndustry(oldSymbol.getIndustry());
			newSymbol.setUserDefinedField1(oldSymbol.getUserDefinedField1());
			newSymbol.setUserDefinedField2(oldSymbol.getUserDefinedField2());
			newSymbol.setWeight(oldSymbol.getWeight());
			// Prior Strike keeps the old strike price; Executed Price uses the symbol's average
			// price.
			if (strikePriceBox.getSelectedIndex() == 0) newSymbol.setStrikePrice(oldSymbol.getStrikePrice());
			else newSymbol.setStrikePrice(oldSymbol.getAvgPrice());
			newSymbol.setSide(basket.getSide());
			newSymbol.setBasketID(basket.getID());
			newSymbol.setCustomer(basket.getCustomerName());
			newSymbol.setStrategy(basket.getStrategy());
			newSymbol.setAccount(basket.getAccountNO());
			if (isIndex) {
				newSymbol.setSharesOutStanding(getOrderQty(oldSymbol));			
				// Symbols whose resulting shares outstanding is zero are left out; the others are
				// added to the new basket.
				if (newSymbol.getSharesOutStanding() == 0){					
					if (!continueCopy){
						int result = JOptionPane.showConfirmDialog(this, "Ignore 0 Shares Out Quantities?",
									"Zero Shares Quantities",JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
						// Cancel, or closing the prompt, abandons the whole copy by returning
						// null.
						if (result != JOptionPane.OK_OPTION) {
							return null;
						}
						continueCopy  = true;
					}
				}					
				else
					basket.addSymbol(newSymbol,true);
			}
			else{				
				newSymbol.setTotalQuantity(getOrderQty(oldSymbol));			
				// Zero is checked through getTotalShares after setting the total quantity; only
				// symbols with a nonzero total are added.
				if (newSymbol.getTotalShares() == 0){
					String message = "Qty is 0 for " + newSymbol.getSymbol() 
										+ ". Continue copy without 0 quantities?";
					if (!zeroQuantityGiven) {
						int result = JOptionPane.showConfirmDialog(this, message,
								"Zero Order Quantities",JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
						if (result != JOptionPane.OK_OPTION) {
							return null;
						}
						zeroQuantityGiven = true;
					}
				}					
				else
					basket.addSymbol(newSymbol,true);
			}
		}		
		return basket;
	}
	
	/**
	 * Copies the Index tab values onto the basket. On the OK path validateEntries has already
	 * rejected bad divisor and deltas text, so these parse errors are not normally reached.
	 */
	private void setIndexFields(Basket basket) {
		basket.setWeightingIndex(weightingCombo.getSelectedIndex());
		basket.setWeightingPriceIndex(weightingPrCombo.getSelectedIndex());
		basket.setIndexSymbol(indexSymbolField.getText().trim());
		basket.setCommoditySymbol(commoditySymbolField.getText().trim());
		basket.setRelatedIndex(relIndexField.getText().trim());
		String divisor=divisorField.getText().trim();
		if (!divisor.equals(""))
			try{
				basket.setDivisor(Double.parseDouble(divisor));
			}catch (NumberFormatException e){
				setMessage("Invalid number for Divisor");
			}
		String deltas=deltasField.getText().trim();
		if (!deltas.equals(""))
			try{
				basket.setDeltaNumbers(Integer.parseInt(deltas));
			}catch (NumberFormatException e){
				setMessage("Invalid number for Divisor");
			}
	}	
	
	/**
	 * Picks the quantity named by the order quantity combo, reading from the source basket's type,
	 * and scales it by factor. An unselected combo (-1) falls back to option 0.
	 */
	private long getOrderQty( BasketSymbolStatus bss ){
		long nQuantity = 0;
		int n = 0;
		if (orderQtyBox.getSelectedIndex() != -1)			
			n = orderQtyBox.getSelectedIndex();		
		if (oldBasket.getBasketType().equals("2")){
			switch(n){
			case 0:
				nQuantity = bss.getSharesOutStanding(); 
				break;
			case 1:
				nQuantity = bss.getBuyExecShares();
				break;
			case 2:
				nQuantity = bss.getBuyLeavesShares();
				break;
			case 3:
				nQuantity = bss.getSellExecShares();
				break;
			case 4:
				nQuantity = bss.getSellLeavesShares();
				break;
			case 5:
				// share of the dollar amount, rounded to the nearest 100 shares
				long v = (long)(dollarAmount*bss.getNoOfSharesPerDelta()/basketValue);
				// Example: v = 1249 gives r = 49 and a result of 1200; v = 1250 gives r = 50 and a
				// result of 1300.
				long r = v%100;
				if (r < 50) nQuantity = v - r;
				else nQuantity = v + (100-r); 
				break;
			default:
				nQuantity = bss.getSharesOutStanding();
			}
		}
		else {
			switch(n){
			case 0:
				nQuantity = bss.getTotalShares(); 
				break;
			case 1:
				nQuantity = bss.getOpenShares();
				break;
			case 2:
				// Sent is the part no longer open; for example, 1000 total and 300 open gives 700.
				nQuantity = bss.getTotalShares() - bss.getOpenShares();
				break;
			case 3:
				nQuantity = bss.getExecShares();
				break;
			case 4:
				nQuantity = bss.getLeavesShares();
				break;
			default:
				nQuantity = bss.getTotalShares();
			}
		}		
		// The cast drops the fraction: 150 shares with factor 1.5 gives 225, and 101 with factor
		// 0.5 gives 50.
		return (long)(nQuantity * factor);
	}

	/**
	 * Maps the price combo's index to bid, ask, last or prior close from the symbol's quote; any
	 * other index leaves 0.
	 */
	private double getPrice( BasketSymbolStatus bss ){
		double price = 0;
		switch(priceOptionCombo.getSelectedIndex()){
		case 0:
			price = bss.getQuote().getBid();
			break;
		case 1:
			price= bss.getQuote().getAsk();
			break;
		case 2:
			price = bss.getQuote().getLast();
			break;
		case 3:
			price = bss.getQuote().getPriorClose();
		}
		return price;
	}

	
	/**
	 * Runs after getFields, so a null basket means getFields already reported the problem or the
	 * user cancelled.
	 */
	private boolean validate(Basket bs){
		if (bs == null)
			return false;
		//check for index fields
		if (bs.getBasketType().equals("2") && !validateIndexFields(bs))
			return false;
		// Checked here as well, since Basket.validate failures are reported only as a generic
		// message.
		if (bs.getSide() == null || bs.getSide().equals("")){
			setMessage("Side is not set");
			return false;
		}
		try {
			bs.validate();
		}
		catch (Exception e) {
			// Any exception from the basket's own check is shown to the user and stops the copy.
			setMessage("Error in Basket: validate(): " + (e.getMessage()));
			return false;
		}
		return true;
	}
	
	/**
	 * Only weighting index 3 needs a check: the weights of the symbols that were actually copied
	 * must add up to exactly 100. For example, 50, 30 and 20 pass, while 50 and 30 give 80 and
	 * fail.
	 */
	private boolean validateIndexFields(Basket bs){
		if (bs.getWeightingIndex() == 3) {
			Vector v = bs.getStatusSymbols();
			int nSymbols = v.size();
			Object o = null;
			float sum = 0.0f;
			for (int i=0; i < nSymbols; i++) {
				sum += (((BasketSymbolStatus)v.get(i)).getWeight());						
			}
			if (sum != 100) {
				setMessage("Sum weigthts of symbols: " + sum + ". It shoud be 100.");
				return false;
			}
		}					
		return true;
	}
	
	/**
	 * Checks the form before anything is built and reports the first problem found. For the
	 * $Amount option it also sets dollarAmount and basketValue, which getFields needs through
	 * getOrderQty.
	 */
	private boolean validateEntries(){					
		String id = newBasketIdField.getText().trim();
		boolean isIndex=false;
		// The index checks follow the newly selected type, not the source basket's type.
		if ("2".equals(Fields.getValue(Fields.BASKETTYPE, (String)basketTypeBox.getSelectedItem())))
			isIndex = true;
		if (id.equals("")){
			setMessage("Basket ID is not set");
			return false;
		}
		try{
			// A false result means the name is already in use; a store error is shown and also
			// stops the copy.
			if (!zconn.getTradeStore().isValidBasketID(id)){
				setMessage("Basket: "+ id + " exists. Set another name");
				return false;
			}
		}catch(Exception e){
			setMessage(e.getMessage());
			return false;
		}
		String customerName = custAccStrat.getSelectedCustomer();
		if (customerName==null || customerName.trim().equals("")){
			setMessage("Customer Name is not set");
			return false;
		}
		String account = custAccStrat.getSelectedAccount();
		if (account==null||account.trim().equals("")){
			setMessage("Account is not set");
			return false;
		}
		
		if (isIndex){
			if (weightingPrCombo.getSelectedIndex() == -1){
				setMessage("Weighting Price is not selected");
				return false;
			}
			if (weightingCombo.getSelectedIndex() == -1){
				setMessage("Weighting Index is not selected");
				return false;
			}
			String weightingIndex = (String)weightingCombo.getSelectedItem();
			String divisor = divisorField.getText().trim();

			// Cap and Price weighting cannot be used without a divisor; any divisor that is given
			// must parse as a positive number.
			if ((weightingIndex.equals("Cap") || weightingIndex.equals("Price")) &&
				divisor.equals("")) {
				setMessage("Divisor is not set. It is required for Weighting Index: " + weightingIndex);
				return false;
			}
			if (!divisor.equals(""))
				try{
					if (Double.parseDouble(divisor) <= 0){
						setMessage("Invalid number for divisor");
						return false;
					}
				}catch (NumberFormatException e){
					setMessage("Invalid number for divisor");
					return false;
				}
			// Deltas may be blank; otherwise they must be a non-negative whole number.
			String deltas=deltasField.getText().trim();
			if (!deltas.equals(""))
				try{
					if (Integer.parseInt(deltas) < 0){
						setMessage("Deltas can not be negative");		
						return false;
					}
				}catch (NumberFormatException e){
					setMessage("Invalid number for deltas");
					return false;
				}			
		}
		
		// Uses the source type because the order quantity options were built from it.
		if (oldBasket.getBasketType().equals("2")){
			String lastOption = (String)orderQtyBox.getSelectedItem(); 
			if ("$Amount".equals(lastOption)){
				String amount=amountField.getText().trim();
				if (amount.length() == 0){
					setMessage("$Amount is not set");
					return false;
				}
				// The amount text is converted by Quantity; a result of zero is rejected so the
				// share calculation always has a nonzero numerator.
				Quantity dollar=new Quantity(amount);
				dollarAmount = dollar.asLong();
				if (dollarAmount == 0){
					setMessage("Invalid value for $Amount");
					return false;
				}
				Vector v = oldBasket.getStatusSymbols();
				double p = 0;
				// Reset before summing, so pressing OK again after an error does not add to the
				// previous total.
				basketValue = 0.0;
				int nSymbols = v.size();
				Object o ;
				for (int i=0; i < nSymbols; i++) {
					o = v.get(i);
					p = getPrice((BasketSymbolStatus)o);
					basketValue += (((BasketSymbolStatus)o).getNoOfSharesPerDelta()) * p;
					// Stops at the first symbol whose chosen price is zero, so every copied symbol
					// has a usable price.
					if (p == 0) {
						setMessage(lastOption + " is zero for symbol: " 
								+ (((BasketSymbolStatus)o).getSymbol()));
						return false;
					}
				}
			}
		}
		return true;		
	}
	
	/**
	 * Shows a modal error box over this panel; callers usually return right after it.
	 */
	private synchronized void setMessage(String s){
		JOptionPane.showMessageDialog(this, s, "Error", JOptionPane.ERROR_MESSAGE );
	}
	
	/**
	 * Dispatches on the event source: Cancel hides the dialog, OK runs validation and the copy,
	 * and the two combos adjust or check their related fields.
	 */
	public void actionPerformed (ActionEvent e)
	{
		Object o=e.getSource();
		if (o==cancelButton) dialog.setVisible(false);
		else if (o==okButton){	
			if (!validateEntries()) return;
			String newBasketID = newBasketIdField.getText();			
			// The limit applies to the untrimmed text, so surrounding spaces count toward the 50
			// characters.
			if (newBasketID.length() > 50){
				setMessage("Length of basket name cannot exceed 50 characters.");
				return;
			}				
			String factorS = qtyFactorField.getText();			
			// A blank factor means 1.0; zero and non-numeric text are rejected, but negative
			// factors pass this check.
			if (factorS.equals("") || factorS.equals("null") || factorS == null) factor = 1.0;
			else
				try{
					factor = Double.parseDouble(factorS);
					if (factor == 0){
						setMessage("Multiplication Factor cannot be zero");
						return;
					}
				}catch (Exception ex){
					setMessage("Not a valid number for Qty multiplication factor");
					return;
				}
			
			// getFields must come after validateEntries and the factor parse, because it reads
			// factor, dollarAmount and basketValue.
			Basket basket = getFields();
			if (validate(basket)){
				setName("Copy Basket");
				// The panel is renamed before WindowLogger.log records it.
				WindowLogger.log(this);
				copyBasket(basket);    			
				// Adds the customer and account to their combos only if they are not already
				// listed.
				ComboUtilities.addElementIfUnique(custAccStrat.customerComboBox,basket.getCustomerName());
				ComboUtilities.addElementIfUnique(custAccStrat.accountComboBox,basket.getAccountNO());
				// The dialog is disposed right away, while copyBasket may still be working on its
				// own thread.
				dialog.dispose();
				initializeFields();
			}							
		}
		else if (o==strikePriceBox)
		{
			int n=strikePriceBox.getSelectedIndex();
			// Only warns; the Executed Price selection itself is left in place.
			if (n==1 && oldBasket.getExecShares()==0){
				setMessage("Executed Price is Zero for all symbols");
				return;								
			}					
		}
		else if (o==orderQtyBox) {
			// The amount field and price combo are usable only while $Amount is the selected
			// option.
			String lastOption = (String)orderQtyBox.getSelectedItem(); 
			if ("$Amount".equals(lastOption)){
				amountField.setEnabled(true);
				priceOptionCombo.setEnabled(true);
			}
			else {
				amountField.setEnabled(false);
				priceOptionCombo.setEnabled(false);
			}					
		}
	}
	
	/**
	 * When called on the event dispatch thread it starts a new thread that calls itself again and
	 * returns at once, so the rest always runs off the event thread.
	 */
	final void copyBasket (final Basket basket)
    {
    	if (EventQueue.isDispatchThread()) {
    		new Thread() { 
    			public void run() {
    		    	copyBasket(basket);
    			}
    		}.start();
    		return;
    	}
    	ProgressComboBox statusComboBox = 
    		StatusController.getInstance().getProgressComboBox();
    	
		try {
			statusComboBox.startAnimation();
			statusComboBox.addMessage("Creating basket " + basket.getID() + "...", ProgressComboBox.MessageType.NORMAL);
			// A shared profile sends the basket over the client connection; otherwise it is added
			// to the local basket store.
			if (zconn.getUserProfile().isShared()) {
				zconn.getClientSideConnection().sendBasket(basket);
			}
			else {
				ZConnection.getBasketStore().add(basket);
			}
			// The customer and account pair is registered only after the basket has been sent or
			// stored without error.
			zconn.addCustomerAccount(basket.getCustomerName(), basket.getAccountNO());
			statusComboBox.addMessage("Created basket " + basket.getID() + ".", ProgressComboBox.MessageType.NORMAL);
		}
		catch (Throwable t) {
			Log.error("BasketCopyPanel", "copyBasket", t);
			statusComboBox.addMessage("Failed to create basket " + basket.getID() + ".", ProgressComboBox.MessageType.ERROR);
		}
		finally {
			statusComboBox.stopAnimation();
		}
    }

	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Escape hides the dialog like Cancel; Enter presses OK only while the dialog is showing.
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			dialog.setVisible(false);
		else if (e.getKeyCode() == KeyEvent.VK_ENTER && dialog.isShowing()){			
			// doClick(5) holds the button down for 5 milliseconds and then fires the same OK
			// handling as a mouse click.
			okButton.doClick(5);			
		}
	}

	public void keyTyped(KeyEvent e) {
	}
	/**
	 * Builds the Details tab as label and editor pairs; the Yes/No and type combos start on their
	 * first item.
	 */
	private JPanel createDetailsTab() {
		textFieldClientShortName = new JTextField();
		textFieldClientShortName.setName("Client Short Name");
		textFieldClientDescription =new JTextField();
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
		comboBoxOASYS = new JComboBox(new String[]{"Yes", "No"});
		comboBoxOASYS.setName("OASYS");
		comboBoxGlobalOASYS = new JComboBox(new String[]{"Yes", "No"});
		comboBoxGlobalOASYS.setName("Global OASYS");
		textFieldOASYSShortName=new JTextField();
		textFieldOASYSShortName.setName("OASYS Short Name");
		textFieldAlertID = new JTextField();
		textFieldAlertID.setName("Alert ID");
		textFieldAlertAccessCode=new JTextField();
		textFieldAlertAccessCode.setName("Alert Access Code");
		comboBoxSecFees =new JComboBox(new String[]{"Yes", "No"});
		comboBoxSecFees.setName("Sec Fees");
		textFieldListedCommValue=new JTextField();
		textFieldListedCommValue.setName("Listed Comm Value");
		comboBoxListedCommType=new JComboBox(new String[]{"CPS", "BPS"});
		comboBoxListedCommType.setName("Listed Comm Type");
		comboBoxListedCommType2=new JComboBox(new String[]{"COMM", "MUD"});
		comboBoxListedCommType2.setName("Listed Comm Type 2");
		textFieldAgencyCommValue=new JTextField();
		textFieldAgencyCommValue.setName("Agency Comm Value");
		comboBoxAgencyCommType=new JComboBox(new String[]{"CPS", "BPS"});
		comboBoxAgencyCommType.setName("Agency Comm Type");
		comboBoxAgencyCommType2=new JComboBox(new String[]{"COMM", "MUD"});
		comboBoxAgencyCommType2.setName("Agency Comm Type 2");
		textFieldMMCommValue=new JTextField();
		textFieldMMCommValue.setName("MM Comm Value");
		comboBoxMMCommType=new JComboBox(new String[]{"CPS", "BPS"});
		comboBoxMMCommType.setName("MM Comm Type");
		comboBoxMMCommType2=new JComboBox(new String[]{"COMM", "MUD"});
		comboBoxMMCommType2.setName("MM Comm Type 2");
		// 22 rows of two columns hold exactly the 22 label and field pairs added below.
		JPanel detailsPanel= new JPanel(new GridLayout(22, 2));
		detailsPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		detailsPanel.setName("Details");
		detailsPanel.add(new JLabel("Client Short Name"));
		detailsPanel.add(textFieldClientShortName);
		detailsPanel.add(new JLabel("Client Description"));
		detailsPanel.add(textFieldClientDescription);
		detailsPanel.add(new JLabel("Settle Days"));
		detailsPanel.add(textFieldSettleDays);
		detailsPanel.add(new JLabel("Brass Short Name"));
		detailsPanel.add(textFieldBrassShortName);
		detailsPanel.add(new JLabel("Account Short Name"));
		detailsPanel.add(textFieldAccountShortName);
		detailsPanel.add(new JLabel("Account Description"));
		detailsPanel.add(textFieldAccountDescription);
		detailsPanel.add(new JLabel("Clearing Account"));
		detailsPanel.add(textFieldClearingAccount);
		detailsPanel.add(new JLabel("OASYS"));
		detailsPanel.add(comboBoxOASYS);
		detailsPanel.add(new JLabel("Global OASYS"));
		detailsPanel.add(comboBoxGlobalOASYS);
		detailsPanel.add(new JLabel("OASYS Short Name"));
		detailsPanel.add(textFieldOASYSShortName);
		detailsPanel.add(new JLabel("Alert ID"));
		detailsPanel.add(textFieldAlertID);
		detailsPanel.add(new JLabel("Alert Access Code"));		
		detailsPanel.add(textFieldAlertAccessCode);
		detailsPanel.add(new JLabel("Sec Fees"));
		detailsPanel.add(comboBoxSecFees);
		detailsPanel.add(new JLabel("Listed Comm Value"));		
		detailsPanel.add(textFieldListedCommValue);
		detailsPanel.add(new JLabel("Listed Comm Type"));		
		detailsPanel.add(comboBoxListedCommType);
		detailsPanel.add(new JLabel("Listed Comm Type 2"));		
		detailsPanel.add(comboBoxListedCommType2);
		detailsPanel.add(new JLabel("Agency Comm Value"));		
		detailsPanel.add(textFieldAgencyCommValue);
		detailsPanel.add(new JLabel("Agency Comm Type"));		
		detailsPanel.add(comboBoxAgencyCommType);
		detailsPanel.add(new JLabel("Agency Comm Type 2"));		
		detailsPanel.add(comboBoxAgencyCommType2);
		detailsPanel.add(new JLabel("MM Comm Value"));		
		detailsPanel.add(textFieldMMCommValue);
		detailsPanel.add(new JLabel("MM Comm Type"));		
		detailsPanel.add(comboBoxMMCommType);
		detailsPanel.add(new JLabel("MM Comm Type 2"));		
		detailsPanel.add(comboBoxMMCommType2);
		return 	detailsPanel;
	}
	
	/*****************************************************************************************
     * Replacement for javac internal inserted by javac for {...}.class syntax
     * (used to express java.lang.Class literals).
     *****************************************************************************************/
    static Class frameClass;
    /**
     * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError; showDialog
     * uses it once to fill frameClass.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
