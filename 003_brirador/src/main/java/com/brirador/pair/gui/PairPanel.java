/*
 * Builds a two-tab Swing form for defining a pair trade between two symbols. getFields checks the
 * widgets and turns them into a PairData, and setFields loads a stored PairData back into them.
 * The constructor first runs mpInit, which builds the Definition and Order Info tabs and fills
 * default times and currencies, and only then runs setupFocusListener, which needs the widgets
 * mpInit created. actionPerformed toggles which fields are editable as checkboxes and combos
 * change, and focusGained shows a per-field hint; both write to the single helpLabel at the
 * bottom. The short/long sell choice lives in radioPick, which RadioListener updates on clicks,
 * setSellShort updates on load and getFields copies out.
 */
package com.brirador.pair.gui;

import com.brirador.neuron.algorithm.vwap.VwapCollection;
import com.brirador.neuron.gui.NumberField;
import com.brirador.pair.pairexpress.Initiate;
import com.brirador.pair.pairexpress.PairData;
import com.brirador.pair.pairexpress.Reference;
import com.brirador.pair.pairexpress.Size;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SymbolPreferences;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.spinners.LongSpinner;
import com.brirador.utils.gui.spinners.SpinnerUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * The panel is its own ActionListener for every checkbox and combo registered with
 * addActionListener(this), and its own FocusListener for the fields wired in setupFocusListener.
 * Both handlers tell sources apart by reference comparison against these fields, so a widget
 * replaced after construction would no longer match any branch.
 */
public class PairPanel extends JPanel implements ActionListener, java.awt.event.FocusListener
{
	JTextField symbolTF1 , symbolTF2;
	JTextField ratioTF , constantTF , buyEdgeTF , sellEdgeTF , orderSizeTF , thresholdTF , hedgeRatioTF , strategyTF;
	NumberField minOrdQtyTF , maxOrdQtyTF , minHedgeOrdQtyTF1 , minHedgeOrdQtyTF2;
	JCheckBox buyEdgeCB , sellEdgeCB , beginTimeCB , endTimeCB , holdCB , sellShortCB , sellLongCB , 
																		oddLotsOnSymbol1CB , oddLotsOnSymbol2CB;
	/**
	 * Selections in these combos are compared as literal strings in actionPerformed, getFields,
	 * setFields and focusGained, so the option texts given at construction must match those
	 * strings exactly.
	 */
	JComboBox forwardInitiateOptionsCB , reverseInitiateOptionsCB , orderSizeCB , priceCB , hedgeQtyOptionsCB , customerCB , 
																							accountCB , destinationCB1 , destinationCB2;
	DefaultComboBoxModel customerComboModel , accountComboModel , destinationComboModel1 , destinationComboModel2;
	
	JLabel orderSizeLabel ;
	/**
	 * Shared hint line in the south panel. Each branch of actionPerformed and focusGained
	 * overwrites it, so it shows whatever the last event set.
	 */
	JLabel	helpLabel = new JLabel(" " , JLabel.CENTER);
	/**
	 * Read-only copies of the two symbols shown on the Order Info tab. The key listeners in
	 * getDefinitionPanel and the explicit writes in setFields keep them in step with the symbol
	 * fields.
	 */
	JLabel symbol1Label = new JLabel("" , JLabel.LEFT);
	JLabel symbol2Label = new JLabel("" , JLabel.LEFT);
	
	/**
	 * Shared by both initiate combos. getFields maps Buy Order and Sell Order to one Initiate.YES
	 * and one Initiate.NO, and Both falls through to YES for both directions.
	 */
	String initiateOptions[] = { "Buy Order" , "Sell Order" , "Both" };
	String priceOptions[] = { "Same" , "Opposite" , "Mid", "Market" };
	String priceOptions_Hedge[] = { "FillPrice", "Same" , "Opposite" , "Mid" , "Market" };

    /**
     * Only setFields sets this to true. Once it is set, getFields stops requiring the begin and
     * end times to be later than the current time, so a stored pair whose times have passed can
     * still be re-saved.
     */
    boolean isEditMode = false ;
    /**
     * Settings object for the orderentry key. All four quantity spinners are created from it and
     * initialised under the spinner.orderqty key.
     */
    private ComponentSettings settings = ComponentSettings.getInstance("orderentry") ;
    private LongSpinner targetSharesSpinner1 , targetSharesSpinner2 , maxUnhedgedSpinner1 , maxUnhedgedSpinner2 ;
    private JTextField BaseCurrencyJTF , CurrencyJTF2 , CurrencyJTF1 , EndTimeHHJTF , EndTimeMMJTF , BeginTimeHHJTF , BeginTimeMMJTF ;
    private JComboBox SpreadTypeJCB , TargetTypeJCB , ThresholdOptionJCB , OrderStrategyJCB;

    /**
     * A field initialiser, so it runs before the constructor body and is ready when
     * getInitialLegPanel fills the Order Strategy combo. The combo gets a copy of the keys taken
     * at that moment, so strategies added to the collection later do not appear in it.
     */
    Set OrderStrategyOptions = VwapCollection.getInstance().getAllExecutionStrategies().keySet() ;
    
    /**
     * Position matters. RadioListener maps a checkbox's action command to its index here, so 0 is
     * the reset state, 1 is SellShort and 2 is SellLong. The two checkboxes take their labels from
     * entries 1 and 2. A JCheckBox's default action command is its text, which is what makes that
     * lookup work.
     */
    String radioTitle[] = {
  		  "Reset", 
  		  "SellShort",
  		  "SellLong"};

  	/**
  	 * Current sell choice as an index into radioTitle, with 0 meaning neither box is checked.
  	 * getFields copies it unchanged into PairData.sellShort.
  	 */
  	public int radioPick = 0;
  	/**
  	 * Groups the two sell checkboxes so that at most one can be selected. clearSelection is the
  	 * only way the code unchecks both once one is set.
  	 */
  	public ButtonGroup ckboxgroup = null ;
  	
	/**
	 * Order matters here. setupFocusListener dereferences widgets that mpInit creates, so calling
	 * it first would throw a NullPointerException.
	 */
	public PairPanel()
	{
		mpInit();
		setupFocusListener();
	}
	
	/**
	 * Builds the definition tab before the order tab. The order tab adds symbol1Label and
	 * symbol2Label, which already exist because their field initialisers create them.
	 */
	private void mpInit()
	{
		setLayout(new BorderLayout());
		
		JTabbedPane rebalPane = new JTabbedPane() ;

		rebalPane.add("Definition" , getDefinitionPanel());
		
		rebalPane.add("Order Info" , getInitialLegPanel());
		
		rebalPane.setSelectedIndex(0);
		add(rebalPane , BorderLayout.CENTER);
		
	    JPanel southPanel = new JPanel();

	    southPanel.add(helpLabel);
	    southPanel.setBorder(BorderFactory.createLineBorder(Color.black));
	    add(southPanel, BorderLayout.SOUTH);
	    
	    // Must run after getDefinitionPanel, which creates the time and currency fields that this
	    // fills.
	    setDefaultTimes();
	}
	
	/**
	 * Form defaults are a 09:30 start, a 16:00 end and USD for both symbols and the base currency.
	 * setFields replaces the currencies, and it replaces the times only when the stored value
	 * contains a colon after its first character.
	 */
	private void setDefaultTimes()
	{
		BeginTimeHHJTF.setText("09");
		BeginTimeMMJTF.setText("30");
		EndTimeHHJTF.setText("16");
		EndTimeMMJTF.setText("00");
		CurrencyJTF1.setText("USD");
		CurrencyJTF2.setText("USD");
		BaseCurrencyJTF.setText("USD");
	}

	/**
	 * Components are added in label/field pairs, two pairs per row, and the makeCompactGrid call
	 * at the end lays them out as 11 rows by 4 columns. Adding or removing a pair means changing
	 * those counts to match, because SpringLayout places components purely by the order they were
	 * added.
	 */
	private JPanel getDefinitionPanel()
	{
		JPanel p = new JPanel (new SpringLayout());

		p.add(new JLabel("Symbol1", JLabel.RIGHT));
		symbolTF1 = new JTextField();
		p.add(symbolTF1);
		
		p.add(new JLabel("Symbol2", JLabel.RIGHT));
		symbolTF2 = new JTextField();
		p.add(symbolTF2);
		
		// Copies the text on every key release, so the label on the Order Info tab follows the
		// symbol as it is typed. setText calls do not fire key events, which is why setFields
		// writes the labels itself.
		symbolTF1.addKeyListener(new KeyAdapter()
								{
									public void keyReleased(KeyEvent e)
									{
										symbol1Label.setText(symbolTF1.getText());
									}
								});
		
		symbolTF2.addKeyListener(new KeyAdapter()
								{
									public void keyReleased(KeyEvent e)
									{
										symbol2Label.setText(symbolTF2.getText());
									}
								});
		
		p.add(new JLabel("Currency 1", JLabel.RIGHT));
		CurrencyJTF1 = new JTextField() ;
		p.add(CurrencyJTF1) ;

		p.add(new JLabel("Currency 2", JLabel.RIGHT)) ;
		CurrencyJTF2 = new JTextField() ;
		p.add(CurrencyJTF2) ;

		p.add(new JLabel("Target Type", JLabel.RIGHT));
		TargetTypeJCB = new JComboBox(PairData.TargetTypeOptions) ;
		TargetTypeJCB.addActionListener(this);
		p.add(TargetTypeJCB);
		
		p.add(new JLabel("Base Currency", JLabel.RIGHT)) ;
		BaseCurrencyJTF = new JTextField() ;
		p.add(BaseCurrencyJTF) ;
		
		p.add(new JLabel("Target1", JLabel.RIGHT));
		// Each of the four quantity spinners is created with 0 and 0 from the shared settings and
		// initialised under the same key. getFields rejects any of them whose value is zero or
		// below, so each needs a positive entry before saving.
		targetSharesSpinner1 = SpinnerUtilities.createQuantitySpinner(settings, "orderqty", 0, 0);
		settings.initComponent("spinner.orderqty", targetSharesSpinner1);
		p.add(targetSharesSpinner1) ;
        // The same 100-pixel width is reused for all four spinners below, so they line up in the
        // grid.
        int targetSharesSpinnerWidth = 100 ;
        targetSharesSpinner1.setPreferredSize(new Dimension(targetSharesSpinnerWidth, 20));
		
		p.add(new JLabel("Target2", JLabel.RIGHT));
		targetSharesSpinner2 = SpinnerUtilities.createQuantitySpinner(settings, "orderqty", 0, 0);
		settings.initComponent("spinner.orderqty", targetSharesSpinner2);
		p.add(targetSharesSpinner2) ;
        targetSharesSpinner2.setPreferredSize(new Dimension(targetSharesSpinnerWidth, 20));
		
		p.add(new JLabel("Max Unhedged1", JLabel.RIGHT));
		maxUnhedgedSpinner1 = SpinnerUtilities.createQuantitySpinner(settings, "orderqty", 0, 0);
		settings.initComponent("spinner.orderqty", maxUnhedgedSpinner1);
		p.add(maxUnhedgedSpinner1) ;
        maxUnhedgedSpinner1.setPreferredSize(new Dimension(targetSharesSpinnerWidth, 20));
		
		p.add(new JLabel("Max Unhedged2", JLabel.RIGHT));
		maxUnhedgedSpinner2 = SpinnerUtilities.createQuantitySpinner(settings, "orderqty", 0, 0);
		settings.initComponent("spinner.orderqty", maxUnhedgedSpinner2);
		p.add(maxUnhedgedSpinner2) ;
        maxUnhedgedSpinner2.setPreferredSize(new Dimension(targetSharesSpinnerWidth, 20));
		
		p.add(new JLabel("Spread Type", JLabel.RIGHT));
		SpreadTypeJCB = new JComboBox(PairData.SpreadTypeOptions) ;
		SpreadTypeJCB.addActionListener(this);
		p.add(SpreadTypeJCB);
		
		// Holds the ratio and constant fields side by side in one cell, so this row still counts
		// as one label plus one component for the compact grid.
		JPanel ratioPanel = new JPanel(new GridLayout()) ;
		ratioPanel.setPreferredSize(new Dimension(230 , 20)) ;
		p.add(new JLabel("Ratio", JLabel.RIGHT));
		ratioTF = new JTextField();
		ratioPanel.add(ratioTF);
		
		ratioPanel.add(new JLabel("Constant ", JLabel.RIGHT)) ;
		constantTF = new JTextField();
		ratioPanel.add(constantTF);
		p.add(ratioPanel) ;	
	
		// Starts selected, which matches the editable buy spread field and the enabled forward
		// initiate combo. actionPerformed keeps those two in step whenever the box is clicked.
		buyEdgeCB = new JCheckBox("Buy Spread", true);
		buyEdgeCB.addActionListener(this);
		buyEdgeCB.setHorizontalAlignment(JCheckBox.RIGHT);
		p.add(buyEdgeCB);
		buyEdgeTF = new JTextField();
		p.add(buyEdgeTF);
		
		sellEdgeCB = new JCheckBox("Sell Spread", true);
		sellEdgeCB.addActionListener(this);
		sellEdgeCB.setHorizontalAlignment(JCheckBox.RIGHT);
		p.add(sellEdgeCB);
		sellEdgeTF = new JTextField();
		p.add(sellEdgeTF);
		
		// Starts selected, so the begin time fields start enabled with the 09:30 default.
		// Unchecking the box in the UI disables them through actionPerformed.
		beginTimeCB = new JCheckBox("Begin Time", true);
		beginTimeCB.addActionListener(this);
		beginTimeCB.setHorizontalAlignment(JCheckBox.RIGHT);
		p.add(beginTimeCB);
		
		JPanel beginTimePanel = new JPanel(new GridLayout()) ;
		BeginTimeHHJTF = new JTextField() ;
		BeginTimeMMJTF = new JTextField() ;
		beginTimePanel.add(new JLabel("HH: " , JLabel.RIGHT)) ;
		beginTimePanel.add(BeginTimeHHJTF) ;
		beginTimePanel.add(new JLabel("MM: " , JLabel.RIGHT)) ;
		beginTimePanel.add(BeginTimeMMJTF) ;
		beginTimePanel.setPreferredSize(new Dimension(230 , 20)) ;
		p.add(beginTimePanel);
		
		endTimeCB = new JCheckBox("End Time", true);
		endTimeCB.addActionListener(this);
		endTimeCB.setHorizontalAlignment(JCheckBox.RIGHT);
		p.add(endTimeCB);
		
		JPanel endTimePanel = new JPanel(new GridLayout()) ;
		EndTimeHHJTF = new JTextField() ;
		EndTimeMMJTF = new JTextField() ;
		endTimePanel.add(new JLabel("HH: " , JLabel.RIGHT)) ;
		endTimePanel.add(EndTimeHHJTF) ;
		endTimePanel.add(new JLabel("MM: " , JLabel.RIGHT)) ;
		endTimePanel.add(EndTimeMMJTF) ;
		endTimePanel.setPreferredSize(new Dimension(230 , 20)) ;
		p.add(endTimePanel);
		
		// Each destination combo gets its own model built from the same firm list, with PAPER
		// appended at the end. Because Swing keeps the selection in the model, separate models let
		// the two legs pick different destinations.
		ZConnection zconn = ZConnection.getInstance();
        destinationComboModel1 = new DefaultComboBoxModel(zconn.getRemoteTable().getFirms()) ;
        destinationComboModel2 = new DefaultComboBoxModel(zconn.getRemoteTable().getFirms()) ;
        destinationComboModel1.addElement("PAPER");
        destinationComboModel2.addElement("PAPER");
				
		destinationCB1 = new JComboBox(destinationComboModel1);
		p.add(new JLabel("Destination" , JLabel.RIGHT)) ;
		p.add(destinationCB1);
		
		destinationCB2 = new JComboBox(destinationComboModel2);
		p.add(new JLabel("Destination" , JLabel.RIGHT)) ;
		p.add(destinationCB2);
		
		// Creates customerCB and accountCB, which the next lines add, so this call has to come
		// before them.
		setCustomerAccountFields() ;

		p.add(new JLabel("Customer" , JLabel.RIGHT)) ;
		p.add(customerCB) ;
		p.add(new JLabel("Account" , JLabel.RIGHT)) ;
		p.add(accountCB) ;

		p.add(new JLabel("Strategy", JLabel.RIGHT));
		strategyTF = new JTextField();
		p.add(strategyTF);

		holdCB = new JCheckBox("Hold", false);
		holdCB.setHorizontalAlignment(JCheckBox.RIGHT);
		p.add(holdCB);
		
		// The labels come from radioTitle so that RadioListener can match each action command back
		// to its index; both boxes start unchecked, matching radioPick 0.
		sellShortCB = new JCheckBox(radioTitle[1], false);
		sellLongCB = new JCheckBox(radioTitle[2], false);
		
		ckboxgroup = new ButtonGroup() ;
		ckboxgroup.add(sellShortCB);
		ckboxgroup.add(sellLongCB);
		
        JPanel ckpanel =  new JPanel();
        ckpanel.setLayout(new BoxLayout(ckpanel, BoxLayout.X_AXIS) );
        ckpanel.add(sellShortCB);
        ckpanel.add(sellLongCB);
        p.add(ckpanel);

        // One listener instance serves both sell checkboxes and updates radioPick on each click.
        RadioListener myListener = new RadioListener();

        sellShortCB.addActionListener(myListener);
        sellLongCB.addActionListener(myListener);
        
		// 44 components were added above, that is 22 label/field pairs, which gives exactly 11
		// rows of 4 columns. The x and y figures are the starting offset and the padding in
		// pixels.
		LayoutUtilities.makeCompactGrid(p , 
                11, 4, //rows, cols
                6, 0,        //initX, initY
                6, 0); 
		
		return p ;
	}
	
    /**
     * A value of 1 checks SellShort, 0 clears both and any other value checks SellLong. The raw
     * value is kept in radioPick, which getFields sends as sellShort. setSelected fires no
     * ActionEvent, so RadioListener does not run here.
     */
    public void setSellShort(int radioPick)
    {
		if(radioPick == 1) {
			sellShortCB.setSelected(true);
		}  else if(radioPick == 0) {
			ckboxgroup.clearSelection();
		}  else {	
			sellLongCB.setSelected(true);
		}
		// Stored after the checkboxes are set, so a later click on the same box is seen by
		// RadioListener as a repeat of the current pick, and both boxes are cleared.
		this.radioPick = radioPick;
    }

	/**
	 * Lists customers sorted by name from the keys of the connection's customer-account map,
	 * preselects the profile's customer, and fetches accounts for that profile customer directly.
	 * The action listener is attached only after the initial setSelectedItem. Otherwise that call
	 * would fire actionPerformed, whose customer branch calls accountCB.setModel while accountCB
	 * is still null.
	 */
	private void setCustomerAccountFields()
	{
		ZConnection zconn = ZConnection.getInstance();
        ArrayList customers = new ArrayList(zconn.getCustomerAccounts().keySet());
        // The keys must be Strings. Sorting needs them to be mutually comparable, and toArray into
        // a String array would throw ArrayStoreException for any other type.
        Collections.sort(customers);
        customerComboModel =
                new DefaultComboBoxModel(customers.toArray(new String[0]));
        customerCB =
                new JComboBox(customerComboModel);
        String customer = zconn.getUserProfile().getCustomer();
        customerCB.setSelectedItem(customer);
        customerCB.addActionListener(this);

		Vector accounts = zconn.getAccountsForCustomer(zconn.getUserProfile().getCustomer());
        accountComboModel =
                new DefaultComboBoxModel(accounts);
        accountCB =
                new JComboBox(accountComboModel);
        accountCB.setSelectedItem(zconn.getUserProfile().getAccount());
	}
	
	/**
	 * A 13 by 4 GridLayout filled left to right, four cells per row. Blank labels pad the heading
	 * rows and the short rows, so inserting or removing one component shifts every later cell into
	 * a different column.
	 */
	private JPanel getInitialLegPanel()
	{
		JPanel p = new JPanel();
		p.setLayout(new GridLayout(13 , 4));

		p.add(new JLabel("<html><b><i>Initial Leg:</i></b></html>" , JLabel.CENTER));
		p.add(new JLabel(""));
		p.add(new JLabel(""));
		p.add(new JLabel(""));
		
		p.add(new JLabel("Symbol1: " , JLabel.RIGHT));
		p.add(symbol1Label);
		p.add(new JLabel("Symbol2: " , JLabel.RIGHT));
		p.add(symbol2Label);

		p.add(new JLabel("Order Size" , JLabel.RIGHT));
		
		// These option strings are matched literally in actionPerformed, getFields, setFields and
		// focusGained, so renaming one here requires the same change in all four places.
		String[] orderSizeOptions = { "Default" , "Random" , "Counter%" };
		orderSizeCB = new JComboBox(orderSizeOptions);
		orderSizeCB.setSelectedIndex(0);
		orderSizeCB.addActionListener(this);
		p.add(orderSizeCB);
		   
		orderSizeLabel = new JLabel("Def Quantity" , JLabel.RIGHT);
	    p.add(orderSizeLabel);
		orderSizeTF = new JTextField() ;
		p.add(orderSizeTF) ;
			
		p.add(new JLabel("Min OrderQty", JLabel.RIGHT));
		// Min and max start read-only because Default is the initial order size. Only choosing
		// Random in orderSizeCB makes them editable.
		minOrdQtyTF = NumberField.createQuantityField();
		p.add(minOrdQtyTF);
		minOrdQtyTF.setEditable(false);
		
		p.add(new JLabel("Max OrderQty", JLabel.RIGHT));
		maxOrdQtyTF = NumberField.createQuantityField();
		p.add(maxOrdQtyTF);
		maxOrdQtyTF.setEditable(false);

		p.add(new JLabel(""));
		
		// Both odd-lot boxes start selected; getFields copies each state into PairData as it is.
		oddLotsOnSymbol1CB = new JCheckBox("Odd Lot", true);
		oddLotsOnSymbol1CB.setHorizontalAlignment(JCheckBox.RIGHT);
		p.add(oddLotsOnSymbol1CB);

		p.add(new JLabel(""));
		
		oddLotsOnSymbol2CB = new JCheckBox("Odd Lot", true);
		oddLotsOnSymbol2CB.setHorizontalAlignment(JCheckBox.RIGHT);
		p.add(oddLotsOnSymbol2CB);
			
		p.add(new JLabel("Order Price" , JLabel.RIGHT));
		// Same as the first entry and selected by default. getFields maps any item other than
		// Same, Opposite or Mid to Reference.MARKET.
		String[] priceOptionValues = { "Same" , "Opposite" , "Mid", "Market" };
    	priceCB = new JComboBox(priceOptionValues);
    	priceCB.setSelectedIndex(0);
    	priceCB.addActionListener(this);
    	p.add(priceCB);

		p.add(new JLabel("Threshold" , JLabel.RIGHT));
		
		JPanel th_panel = new JPanel(new GridLayout()) ;
		thresholdTF = new JTextField();
		// Filled from PairData.ThresholdS. getFields converts the selected string with
		// PairData.getThresholdType and setFields converts back, so the combo items must be
		// exactly the strings that conversion produces.
		ThresholdOptionJCB = new JComboBox(PairData.ThresholdS) ;
		th_panel.add(ThresholdOptionJCB) ;
		th_panel.add(thresholdTF) ;
		p.add(th_panel) ;
		
		p.add(new JLabel("Initiate With:" , JLabel.RIGHT));
		p.add(new JLabel(""));
		p.add(new JLabel(""));
		p.add(new JLabel(""));

		p.add(new JLabel("Buying Pair" , JLabel.RIGHT));
    	// Starts at Buy Order. It is disabled, but keeps its selection, when the buy spread is
    	// unchecked, and getFields reads it only while the buy spread is active.
    	forwardInitiateOptionsCB = new JComboBox(initiateOptions);
    	forwardInitiateOptionsCB.setSelectedIndex(0);
    	forwardInitiateOptionsCB.addActionListener(this);
    	p.add(forwardInitiateOptionsCB);
    	    	
		p.add(new JLabel("Selling Pair" , JLabel.RIGHT));
    	reverseInitiateOptionsCB = new JComboBox(initiateOptions);
    	reverseInitiateOptionsCB.setSelectedIndex(0);
    	reverseInitiateOptionsCB.addActionListener(this);
    	p.add(reverseInitiateOptionsCB);
    	
    	p.add(new JLabel("<html><b><i>Counter Leg:</i></b></html>" , JLabel.CENTER));
    	p.add(new JLabel(""));
    	p.add(new JLabel(""));
    	p.add(new JLabel(""));
    	
    	p.add(new JLabel("Hedge Qty" , JLabel.RIGHT));
		// $Neutral is the default, so hedgeRatioTF starts read-only. getFields sets dollar_neutral
		// only when the item equals $Neutral exactly, and otherwise it requires a positive hedge
		// ratio.
		String[] hedgeQtyOptions = { "$Neutral", "Ratio" };
    	hedgeQtyOptionsCB = new JComboBox(hedgeQtyOptions);
    	hedgeQtyOptionsCB.setSelectedIndex(0);
    	hedgeQtyOptionsCB.addActionListener(this);
    	p.add(hedgeQtyOptionsCB);
		    	
		p.add(new JLabel("Hedge Ratio" , JLabel.RIGHT));
		hedgeRatioTF = new JTextField();
		p.add(hedgeRatioTF);
		hedgeRatioTF.setEditable(false);
		
		p.add(new JLabel("Min Qty(Sym1)", JLabel.RIGHT));
		minHedgeOrdQtyTF1 = NumberField.createQuantityField();
		// Both minimum hedge quantities start at 1. getFields reads them with no range check.
		minHedgeOrdQtyTF1.setValue(new Long(1));
		p.add(minHedgeOrdQtyTF1);
		
		p.add(new JLabel("Min Qty(Sym2)", JLabel.RIGHT));
		minHedgeOrdQtyTF2 = NumberField.createQuantityField();
		minHedgeOrdQtyTF2.setValue(new Long(1));
		p.add(minHedgeOrdQtyTF2);
		
    	p.add(new JLabel("Order Strategy" , JLabel.RIGHT));
    	// Items appear in the key set's iteration order, and the first one is selected by default.
    	OrderStrategyJCB = new JComboBox(OrderStrategyOptions.toArray()) ;
    	p.add(OrderStrategyJCB) ;
    	
    	p.add(new JLabel("")) ;
    	p.add(new JLabel("")) ;
		return p ;
	}
	
	/**
	 * Dispatches on the event source by identity. Each branch sets the editability of dependent
	 * fields and writes a hint. TargetTypeJCB and SpreadTypeJCB are registered but have no branch,
	 * so their events change nothing. JComboBox.setSelectedItem fires an action event, so the
	 * combo branches also run while setFields loads a pair.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		
		if(src == buyEdgeCB)
		{
			if(buyEdgeCB.isSelected())
			{
				buyEdgeTF.setEditable(true);
				helpLabel.setText("Buys Pair: Buys symbol1 and sells symbol2");
				forwardInitiateOptionsCB.setEnabled(true);
			}
			else
			{
				buyEdgeTF.setEditable(false);
				helpLabel.setText("Does not buy Pair");
				forwardInitiateOptionsCB.setEnabled(false);
			}
		}
		else if(src == sellEdgeCB)
		{
			if(sellEdgeCB.isSelected())
			{
				sellEdgeTF.setEditable(true);
				helpLabel.setText("Sells Pair: Buys symbol2 and sells symbol1");
				reverseInitiateOptionsCB.setEnabled(true);
			}
			else
			{
				sellEdgeTF.setEditable(false);
				helpLabel.setText("Does not sell pair");
				reverseInitiateOptionsCB.setEnabled(false);
			}
		}
		
		else if(src == orderSizeCB)
		{
			// Default and Counter% both take their value from orderSizeTF, which getFields reads
			// as a long or as a percentage. Random reads the min and max fields instead, so only
			// one of the two sets is editable at a time.
			String selectedOption = (String)orderSizeCB.getSelectedItem();
			
			if(selectedOption.equals("Default"))
			{
				orderSizeTF.setEditable(true);
				orderSizeLabel.setText("Def OrderQty");
				helpLabel.setText("Order size: Default order quantity");
				maxOrdQtyTF.setEditable(false);
				minOrdQtyTF.setEditable(false);
			}	
			else if(selectedOption.equals("Random"))
			{
				orderSizeTF.setEditable(false);
				orderSizeLabel.setText("Quantity");
				helpLabel.setText("Order size: Randum number between min & max qty");
				maxOrdQtyTF.setEditable(true);
				minOrdQtyTF.setEditable(true);
			}
			else if(selectedOption.equals("Counter%"))
			{
				orderSizeTF.setEditable(true);
				orderSizeLabel.setText("Counter%");
				helpLabel.setText("Order size: some % of counter leg available");
				maxOrdQtyTF.setEditable(false);
				minOrdQtyTF.setEditable(false);
			}
		}
		else if(src == priceCB)
		{
			if("Same".equals(priceCB.getSelectedItem()))
				helpLabel.setText("Buy @ Bid and sell @ Ask");
			else if("Opposite".equals(priceCB.getSelectedItem()))
				helpLabel.setText("Buy @ Ask and sell @ Bid");
			else if("Mid".equals(priceCB.getSelectedItem()))
				helpLabel.setText("Buy and sell @ Mid market");
			else if("Market".equals(priceCB.getSelectedItem()))
				helpLabel.setText("Market order");
			else
				helpLabel.setText("");
		}
		else if(src == hedgeQtyOptionsCB)
		{
			// Any item other than Ratio counts as dollar-neutral here, which matches the test in
			// getFields.
			if("Ratio".equals(hedgeQtyOptionsCB.getSelectedItem()))
			{
				hedgeRatioTF.setEditable(true);
				helpLabel.setText("Hedge order qty is derived from hedge ratio");
			}
			else
			{
				hedgeRatioTF.setEditable(false);
				helpLabel.setText("Hedge order qty is derived from $ amount");
			}
		}
		else if (src == beginTimeCB)
		{
			// Enabled and editable both follow the checkbox. setFields sets only editable, because
			// checkbox setSelected fires no ActionEvent and this branch does not run during
			// loading.
			BeginTimeHHJTF.setEnabled(beginTimeCB.isSelected());
			BeginTimeMMJTF.setEnabled(beginTimeCB.isSelected());
			BeginTimeHHJTF.setEditable(beginTimeCB.isSelected());
			BeginTimeMMJTF.setEditable(beginTimeCB.isSelected());
			if(beginTimeCB.isSelected())
				helpLabel.setText("Begins trading at specified time");
			else
				helpLabel.setText("Begins trading immediately");
		}
		else if (src == endTimeCB)
		{
			EndTimeHHJTF.setEnabled(endTimeCB.isSelected());
			EndTimeMMJTF.setEnabled(endTimeCB.isSelected());
			EndTimeHHJTF.setEditable(endTimeCB.isSelected());
			EndTimeMMJTF.setEditable(endTimeCB.isSelected());
			if(endTimeCB.isSelected())
				helpLabel.setText("Ends trading at specified time");
			else
				helpLabel.setText("Continues trading till algorithm is stopped");
		}
		else if (src == customerCB)
		{
			// Replaces the account model with the accounts of the newly chosen customer. A
			// DefaultComboBoxModel built from a non-empty Vector selects its first element, so the
			// previous account choice is dropped. The null check covers an empty customer list,
			// where nothing is selected.
			String customer = (String)customerCB.getSelectedItem() ;
			
			if(customer != null)
			{
				ZConnection zconn = ZConnection.getInstance();
				Vector accounts = zconn.getAccountsForCustomer(customer) ;
				accountComboModel = new DefaultComboBoxModel(accounts) ;
				accountCB.setModel(accountComboModel) ;
			}
		}
	}
	
	/**
	 * Reads and checks the widgets in form order and throws on the first bad entry, with a message
	 * naming the field; no partly filled PairData is returned. Most failures are Exception, but
	 * the checks on time order, customer, account, strategy and destinations throw a plain
	 * Throwable. That is why the method declares Throwable, and a caller must catch Throwable to
	 * receive every message.
	 */
	public PairData getFields() throws Throwable
	{
		PairData newPairData = new PairData();
		
		// The check runs after the preference is applied, so a null or empty result from
		// applyPreference is rejected as well as blank input.
		newPairData.symbol_1 = SymbolPreferences.applyPreference(symbolTF1.getText().trim());
		if(newPairData.symbol_1 == null || newPairData.symbol_1.length() == 0)
			throw new Exception("Invalid Symbol1");
		
		newPairData.symbol_2 = SymbolPreferences.applyPreference(symbolTF2.getText().trim());
		if(newPairData.symbol_2 == null || newPairData.symbol_2.length() == 0)
			throw new Exception("Invalid Symbol2");
			
		// Blank or non-numeric text fails parsing, and zero or a negative value is rejected
		// afterwards. Both cases give the same message, so the ratio has to be strictly positive.
		try {
			newPairData.ratio_calc = Double.parseDouble(ratioTF.getText().trim());
		} catch(Exception excep) {
			throw new Exception ("Invalid Value for Ratio") ;
		}
		if(newPairData.ratio_calc <= 0)
			throw new Exception ("Invalid Value for Ratio") ;

		// Unlike the ratio, the constant is optional. Blank text becomes 0, and any parsable
		// number, including a negative one, is accepted.
		String temp = constantTF.getText() ;
		if(temp == null || temp.trim().length() == 0) 
		{
			newPairData.constant = 0 ;
		} 	
		else 
		{
			try{
				newPairData.constant = Double.parseDouble(temp.trim());
			} catch(Exception excep) {
				throw new Exception("Invalid Value for Constant");
			}
		}
				
		// The combo string is converted through PairData.getTargetType, and setFields reverses it
		// with the overload that takes the stored value.
		newPairData.targetType = PairData.getTargetType((String)TargetTypeJCB.getSelectedItem()) ;
		newPairData.target1 = targetSharesSpinner1.getLongValue() ;
		newPairData.target2 = targetSharesSpinner2.getLongValue() ;
		newPairData.max_quantity_unhedged_1 = maxUnhedgedSpinner1.getLongValue() ;
		newPairData.max_quantity_unhedged_2 = maxUnhedgedSpinner2.getLongValue() ;
		// All four spinner values must be positive. For example, a Target2 left at its initial 0
		// fails here with the Target2 message.
		if(newPairData.target1 <= 0)
			throw new Exception("Invalid Value for Target1") ;
		if(newPairData.target2 <= 0)
			throw new Exception("Invalid Value for Target2") ;
		if(newPairData.max_quantity_unhedged_1 <= 0)
			throw new Exception("Invalid Value for Max Unhedged1") ;	
		if(newPairData.max_quantity_unhedged_2 <= 0)
			throw new Exception("Invalid Value for Max Unhedged2") ;

		newPairData.spreadValueType = PairData.getSpreadValueType((String)SpreadTypeJCB.getSelectedItem()) ;
		
		newPairData.buy_spread_active = buyEdgeCB.isSelected();
		newPairData.sell_spread_active = sellEdgeCB.isSelected();
			
		// The spread value and the forward initiate directions are set only while the buy side is
		// active. Otherwise those PairData fields stay as the PairData constructor left them.
		if(newPairData.buy_spread_active)
		{
			temp = buyEdgeTF.getText();
			if(temp == null || temp.trim().length() == 0)
				newPairData.buy_spread = 0 ;
			else
			{
				try{
					newPairData.buy_spread = Double.parseDouble(temp.trim());
				} catch(Exception excep) {
					throw new Exception("Invalid Value for Buy Spread");
				}
			}
			// For example, Sell Order gives forward buy NO and sell YES, and Both reaches the last
			// branch with YES for both. The reverse block below applies the same mapping to the
			// selling side.
			if("Buy Order".equals(forwardInitiateOptionsCB.getSelectedItem()))
			{
				newPairData.forward_InitiateBuy = Initiate.YES;
				newPairData.forward_InitiateSell = Initiate.NO;
			}
			else if("Sell Order".equals(forwardInitiateOptionsCB.getSelectedItem()))
			{
				newPairData.forward_InitiateBuy = Initiate.NO;
				newPairData.forward_InitiateSell = Initiate.YES;
			}
			else
			{
				newPairData.forward_InitiateBuy = Initiate.YES;
				newPairData.forward_InitiateSell = Initiate.YES;
			}
		}

		if(newPairData.sell_spread_active)
		{
			temp = sellEdgeTF.getText();
			if(temp == null || temp.trim().length() == 0)
				newPairData.sell_spread = 0 ;
			else
			{
				try{
					newPairData.sell_spread = Double.parseDouble(temp.trim());
				} catch(Exception excep) {
					throw new Exception("Invalid Value for Sell Spread");
				}
			}
					
			if("Buy Order".equals(reverseInitiateOptionsCB.getSelectedItem()))
			{
				newPairData.reverse_InitiateBuy = Initiate.YES;
				newPairData.reverse_InitiateSell = Initiate.NO;
			}
			else if("Sell Order".equals(reverseInitiateOptionsCB.getSelectedItem()))
			{
				newPairData.reverse_InitiateBuy = Initiate.NO;
				newPairData.reverse_InitiateSell = Initiate.YES;
			}
			else
			{
				newPairData.reverse_InitiateBuy = Initiate.YES;
				newPairData.reverse_InitiateSell = Initiate.YES;
			}
		}
		
		newPairData.beginTime_enabled = beginTimeCB.isSelected();			
		if(newPairData.beginTime_enabled == true)
		{
			// Joins the trimmed hour and minute fields with a colon, so 09 and 30 give 09:30, the
			// form that setFields splits back at the first colon. Outside edit mode the time must
			// be strictly later than now, as measured by PairData.getTimeInMillis.
			newPairData.beginTime = BeginTimeHHJTF.getText().trim() + ":" + BeginTimeMMJTF.getText().trim() ;
			if(newPairData.beginTime ==  null) 
				throw new Exception("Begin Time is null");
			else if(!isEditMode && PairData.getTimeInMillis(newPairData.beginTime) <= System.currentTimeMillis())
				throw new Exception("Begin Time cannot be before current time");				
		}
				
		newPairData.endTime_enabled = endTimeCB.isSelected() ;
		if(newPairData.endTime_enabled == true)
		{
			// Built the same way as the begin time. Outside edit mode, an end time at or before
			// the current time is rejected.
			newPairData.endTime = EndTimeHHJTF.getText().trim() + ":" + EndTimeMMJTF.getText().trim() ;
			if(newPairData.endTime ==  null) 
				throw new Exception("End Time is null");
			else if(!isEditMode && PairData.getTimeInMillis(newPairData.endTime) <= System.currentTimeMillis())
				throw new Exception("End Time cannot be before current time");				
		}
		
		// This check also runs in edit mode. With both times enabled, the end must be strictly
		// after the begin; for example, 09:30 to 09:30 is rejected.
		if(newPairData.beginTime_enabled && newPairData.endTime_enabled)
		{
			long beginTime_ms = PairData.getTimeInMillis(newPairData.beginTime) ;
			if(PairData.getTimeInMillis(newPairData.endTime) <= beginTime_ms) 
				throw new Throwable("End Time cannot be before Begin Time");
		}
							
		// An empty customer list leaves nothing selected and fails here. accountCB then usually
		// has no accounts either and would fail the next check.
		newPairData.customer = (String)customerCB.getSelectedItem() ;
		if(newPairData.customer == null || newPairData.customer.length() == 0)
			throw new Throwable ("Cusotmer is not set");

		newPairData.account = (String)accountCB.getSelectedItem() ;
		if(newPairData.account == null || newPairData.account.length() == 0)
			throw new Throwable ("Account is not set");

		// The blank check trims, but the value is only uppercased and trimmed once it passes; for
		// example, " abc " is stored as ABC.
		newPairData.strategy = strategyTF.getText();
		if(newPairData.strategy == null || newPairData.strategy.trim().length() == 0)
			throw new Throwable ("Strategy is not set");

		newPairData.strategy = newPairData.strategy.toUpperCase().trim() ;
					
		// PAPER is always among the items, so a destination is missing here only when nothing is
		// selected.
		newPairData.destination1 = (String)destinationCB1.getSelectedItem();
		if(newPairData.destination1 == null || newPairData.destination1.length() == 0)
			throw new Throwable ("Destination is not set for Symbol1");

		newPairData.destination2 = (String)destinationCB2.getSelectedItem();
		if(newPairData.destination2 == null || newPairData.destination2.length() == 0) 
			throw new Throwable ("Destination is not set for Symbol2");

		// sellShort receives the raw radioPick index: 0 for neither, 1 for SellShort, 2 for
		// SellLong.
		newPairData.hold = holdCB.isSelected();
		newPairData.sellShort = radioPick;
		
		// Required in every order size mode. Blank text fails parsing and is reported as an
		// invalid threshold, while any number, zero or negative included, is accepted.
		newPairData.thresholdType = PairData.getThresholdType((String)ThresholdOptionJCB.getSelectedItem());
		temp = thresholdTF.getText();
		try {
			newPairData.threshold_initiate = Double.parseDouble(temp.trim()) ;
		} catch(Throwable t) { 
			throw new Exception("Invalid value for Threshold");
		}
		
		// Default needs a positive whole number. For example, 100 passes, while 100.5 fails
		// Long.parseLong and 0 fails the range check.
		if("Default".equals(orderSizeCB.getSelectedItem()))
		{
			temp = orderSizeTF.getText();
			try{
				newPairData.default_order = Long.parseLong(temp.trim());
			} catch(Exception excep) {
				throw new Exception("Invalid value for Def OrderQty");
			}
			if(newPairData.default_order <= 0)
				throw new Exception("Invalid value for Def OrderQty");
				
			newPairData.size_initiate = Size.CONSTANT;
		}
		else if("Counter%".equals(orderSizeCB.getSelectedItem()))
		{
			// The accepted range is above 0 and up to 100 inclusive. For example, 100 passes,
			// while 0 and 100.5 are rejected; size_initiate is assigned first, but the thrown
			// exception discards the object anyway.
			temp = orderSizeTF.getText();
			try{
				newPairData.percent_of_counter = Double.parseDouble(temp.trim());
			} catch(Exception excep) {
				throw new Exception("Invalid value for Counter %");
			}		
			newPairData.size_initiate =  Size.PERCENT_OF_COUNTER;
			if(newPairData.percent_of_counter <= 0 || newPairData.percent_of_counter > 100)
				throw new Exception("Invalid value for Counter %");		
		}
		else
		{
			// Random is the fallback for any other selection. Each bound only has to be positive
			// and is checked on its own.
			newPairData.size_initiate =  Size.RANDOM;
			newPairData.max_order = maxOrdQtyTF.getLongValue();
			if(newPairData.max_order <= 0)
				throw new Exception("Invalid Value for Max OrderQty");	
			newPairData.min_order = minOrdQtyTF.getLongValue();
			if(newPairData.min_order <= 0)
				throw new Exception("Invalid Value for Min OrderQty");	
		}

		newPairData.allowOddLotOnSymbol1 = oddLotsOnSymbol1CB.isSelected();
		newPairData.allowOddLotOnSymbol2 = oddLotsOnSymbol2CB.isSelected();

		// Any item other than Same, Opposite or Mid maps to MARKET, mirroring the else branch of
		// setFields.
		temp = (String)priceCB.getSelectedItem();
		if("Same".equals(temp))
			newPairData.hedgeInitiateReference = Reference.SAME;
		else if("Opposite".equals(temp))		
			newPairData.hedgeInitiateReference = Reference.OPPOSITE;
		else if("Mid".equals(temp))
			newPairData.hedgeInitiateReference = Reference.MID;
		else
			newPairData.hedgeInitiateReference = Reference.MARKET;
		
		// Only a Ratio selection reads the hedge ratio. It must parse and be strictly positive,
		// and in $Neutral mode ratio_hedge is left untouched.
		newPairData.dollar_neutral = "$Neutral".equals(hedgeQtyOptionsCB.getSelectedItem());
		if(! newPairData.dollar_neutral)
		{
			temp = hedgeRatioTF.getText();
			try{
				newPairData.ratio_hedge = Double.parseDouble(temp.trim());
			} catch(Exception excep) {
				throw new Exception("Invalid value for Hedge Ratio");
			}

			if(newPairData.ratio_hedge <= 0)
				throw new Exception("Invalid value for Hedge Ratio");
		}
					
		// Taken as entered, with no range check.
		newPairData.minHedgeOrderQty1 = minHedgeOrdQtyTF1.getLongValue();
		newPairData.minHedgeOrderQty2 = minHedgeOrdQtyTF2.getLongValue();
		
		// Currencies are not trimmed. The check rejects only empty text, so the value is stored
		// exactly as typed.
		newPairData.currency1 = CurrencyJTF1.getText() ;
		if((newPairData.currency1 == null) || (newPairData.currency1.length() == 0))
		throw new Exception ("Invalid currency for Symbol1") ;

		newPairData.currency2 = CurrencyJTF2.getText();
		if((newPairData.currency2 == null) || (newPairData.currency2.length() == 0))
			throw new Exception ("Invalid currency for Symbol2") ;

		newPairData.baseCurrency = BaseCurrencyJTF.getText() ;
		if((newPairData.baseCurrency == null) || newPairData.baseCurrency.length() == 0)
			throw new Exception ("Invalid base currency") ;
        
        // Read without validation. The value is whatever key is selected in the strategy combo.
        newPairData.orderStrategy = (String)OrderStrategyJCB.getSelectedItem() ;
        
		return newPairData ;
	}
	
	/**
	 * Loads a stored pair into the widgets and switches the panel to edit mode. Checkbox
	 * setSelected fires no ActionEvent, so this method sets the editability it needs directly.
	 * Combo setSelectedItem does fire action events, so the orderSizeCB, priceCB,
	 * hedgeQtyOptionsCB and customerCB branches of actionPerformed run while loading and rewrite
	 * the hint.
	 */
	public void setFields(PairData pairData)
	{
	    isEditMode = true ;

		symbolTF1.setText(pairData.symbol_1);
		symbolTF2.setText(pairData.symbol_2);
		// Set explicitly because the symbol labels only follow key releases, which setText does
		// not produce.
		symbol1Label.setText(pairData.symbol_1);
		symbol2Label.setText(pairData.symbol_2);
		targetSharesSpinner1.setValue(pairData.target1, true);
		targetSharesSpinner2.setValue(pairData.target2, true);
		maxUnhedgedSpinner1.setValue(pairData.max_quantity_unhedged_1, true);
		maxUnhedgedSpinner2.setValue(pairData.max_quantity_unhedged_2, true);
		ratioTF.setText(Double.toString(pairData.ratio_calc));
		constantTF.setText(Double.toString(pairData.constant));
		buyEdgeCB.setSelected(pairData.buy_spread_active);
		sellEdgeCB.setSelected(pairData.sell_spread_active);

		if(pairData.buy_spread_active == true)
		{
			buyEdgeTF.setText(Double.toString(pairData.buy_spread));
			// If the stored directions are both NO, none of the three branches matches, and the
			// combo keeps its current selection.
			if(pairData.forward_InitiateBuy == Initiate.YES && pairData.forward_InitiateSell == Initiate.YES)
				forwardInitiateOptionsCB.setSelectedItem("Both");
			else if(pairData.forward_InitiateBuy == Initiate.YES && pairData.forward_InitiateSell == Initiate.NO)
				forwardInitiateOptionsCB.setSelectedItem("Buy Order");
			else if(pairData.forward_InitiateBuy == Initiate.NO && pairData.forward_InitiateSell == Initiate.YES)
				forwardInitiateOptionsCB.setSelectedItem("Sell Order");
		}
		else
			forwardInitiateOptionsCB.setEnabled(false);

		if(pairData.sell_spread_active == true)
		{
			sellEdgeTF.setText(Double.toString(pairData.sell_spread));
			if(pairData.reverse_InitiateBuy == Initiate.YES && pairData.reverse_InitiateSell == Initiate.YES)
				reverseInitiateOptionsCB.setSelectedItem("Both");
			else if(pairData.reverse_InitiateBuy == Initiate.YES && pairData.reverse_InitiateSell == Initiate.NO)
				reverseInitiateOptionsCB.setSelectedItem("Buy Order");
			else if(pairData.reverse_InitiateBuy == Initiate.NO && pairData.reverse_InitiateSell == Initiate.YES)
				reverseInitiateOptionsCB.setSelectedItem("Sell Order");
		}
		else
		    reverseInitiateOptionsCB.setEnabled(false);
		
		beginTimeCB.setSelected(pairData.beginTime_enabled);
		endTimeCB.setSelected(pairData.endTime_enabled);
			
		// Splits at the first colon, so 09:30 becomes 09 and 30. A time without a colon after its
		// first character leaves the current text in place, for example the 09:30 default.
		if(pairData.beginTime != null)
		{
			int hh_index = pairData.beginTime.indexOf(":") ;
			
			if(hh_index > 0)
			{
				BeginTimeHHJTF.setText(pairData.beginTime.substring(0,hh_index)) ;
				BeginTimeMMJTF.setText(pairData.beginTime.substring(hh_index+1)) ;
			}
		}
		if(pairData.endTime != null)
		{
			int hh_index = pairData.endTime.indexOf(":") ;
			
			if(hh_index > 0)
			{
				EndTimeHHJTF.setText(pairData.endTime.substring(0,hh_index)) ;
				EndTimeMMJTF.setText(pairData.endTime.substring(hh_index+1)) ;
			}
		}
			
		// Only editability follows the stored flags here; the enabled state changed by
		// actionPerformed is not touched.
		BeginTimeHHJTF.setEditable(pairData.beginTime_enabled) ;
		BeginTimeMMJTF.setEditable(pairData.beginTime_enabled) ;
		EndTimeHHJTF.setEditable(pairData.endTime_enabled) ;
		EndTimeMMJTF.setEditable(pairData.endTime_enabled) ;
		
		CurrencyJTF1.setText(pairData.currency1) ;
		CurrencyJTF2.setText(pairData.currency2) ;
		
		TargetTypeJCB.setSelectedItem(PairData.getTargetType(pairData.targetType)) ;
		BaseCurrencyJTF.setText(pairData.baseCurrency) ;

		SpreadTypeJCB.setSelectedItem(PairData.getSpreadValueType(pairData.spreadValueType)) ;
		
		OrderStrategyJCB.setSelectedItem(pairData.orderStrategy) ;
		ThresholdOptionJCB.setSelectedItem(PairData.getThresholdType(pairData.thresholdType));
		
		// The customer must be selected before the account. Selecting the customer fires
		// actionPerformed, which rebuilds the account list for that customer, and the account is
		// then picked from the new list. On a non-editable combo, an account not in that list
		// leaves its first entry selected.
		customerCB.setSelectedItem(pairData.customer);
		accountCB.setSelectedItem(pairData.account);
		strategyTF.setText(pairData.strategy);
		destinationCB1.setSelectedItem(pairData.destination1);
		destinationCB2.setSelectedItem(pairData.destination2);
		holdCB.setSelected(pairData.hold);
		// Goes through setSellShort so that both checkboxes and radioPick reflect the stored
		// value.
		setSellShort(pairData.sellShort);
		oddLotsOnSymbol1CB.setSelected(pairData.allowOddLotOnSymbol1);
		oddLotsOnSymbol2CB.setSelected(pairData.allowOddLotOnSymbol2);
				
		// Selecting the item fires the hedgeQtyOptionsCB branch of actionPerformed, which sets
		// hedgeRatioTF editable only for Ratio.
		if(pairData.dollar_neutral)
			hedgeQtyOptionsCB.setSelectedItem("$Neutral");
		else
		{
			hedgeQtyOptionsCB.setSelectedItem("Ratio");
			hedgeRatioTF.setText(Double.toString(pairData.ratio_hedge));
		}
		thresholdTF.setText(Double.toString(pairData.threshold_initiate));

		// Selecting the item fires the orderSizeCB branch of actionPerformed, which also sets the
		// help text. The lines that follow fill in the stored value, the label and the editability
		// directly.
		if(pairData.size_initiate == Size.CONSTANT)
		{
			orderSizeCB.setSelectedItem("Default");
			orderSizeTF.setText(Long.toString(pairData.default_order));
			orderSizeTF.setEditable(true);
			orderSizeLabel.setText("Def OrderQty");
			maxOrdQtyTF.setEditable(false);
			minOrdQtyTF.setEditable(false);
		}
		else if(pairData.size_initiate == Size.PERCENT_OF_COUNTER)
		{	
			orderSizeCB.setSelectedItem("Counter%");
			orderSizeTF.setText(Double.toString(pairData.percent_of_counter));
			orderSizeLabel.setText("Counter%");
			orderSizeTF.setEditable(true);
			maxOrdQtyTF.setEditable(false);
			minOrdQtyTF.setEditable(false);
		}
		else
		{
			// In Random mode the min and max fields get the stored bounds. orderSizeTF keeps
			// whatever text it already had but becomes read-only.
			orderSizeCB.setSelectedItem("Random");
			maxOrdQtyTF.setValue(new Long(pairData.max_order));
			minOrdQtyTF.setValue(new Long(pairData.min_order));
			orderSizeLabel.setText("Quantity");
			orderSizeTF.setEditable(false);
		}

		minHedgeOrdQtyTF1.setValue(new Long(pairData.minHedgeOrderQty1));
		minHedgeOrdQtyTF2.setValue(new Long(pairData.minHedgeOrderQty2));

		// Any reference other than SAME, OPPOSITE or MID shows as Market, matching how getFields
		// maps an unrecognised item.
		if(pairData.hedgeInitiateReference == Reference.SAME)
			priceCB.setSelectedItem("Same");
		else if(pairData.hedgeInitiateReference == Reference.OPPOSITE) 
			priceCB.setSelectedItem("Opposite");
		else if(pairData.hedgeInitiateReference == Reference.MID) 
			priceCB.setSelectedItem("Mid");
		else	
			priceCB.setSelectedItem("Market");
	}
	
	 /**
	  * Registers this panel as a focus listener so that focusGained can show each field's hint.
	  * Spinners are reached through their editor's text field, because that field is what receives
	  * focus, not the spinner itself.
	  */
	 private void setupFocusListener()
	 {
		 symbolTF1.addFocusListener(this) ; 
		 symbolTF2.addFocusListener(this) ;
		 CurrencyJTF1.addFocusListener(this) ; 
		 CurrencyJTF2.addFocusListener(this) ;
		 // Attached to the editor text field that exists at this point. If a spinner's editor were
		 // replaced later, the new field would carry no listener.
		 this.getLongSpinnerTextField(targetSharesSpinner1).addFocusListener(this);
		 this.getLongSpinnerTextField(targetSharesSpinner2).addFocusListener(this);
		 this.getLongSpinnerTextField(maxUnhedgedSpinner1).addFocusListener(this);
		 this.getLongSpinnerTextField(maxUnhedgedSpinner2).addFocusListener(this);
		 BaseCurrencyJTF.addFocusListener(this) ; 
		 EndTimeHHJTF.addFocusListener(this) ;
		 EndTimeMMJTF.addFocusListener(this) ;
		 BeginTimeHHJTF.addFocusListener(this) ;
		 BeginTimeMMJTF.addFocusListener(this) ;
		 SpreadTypeJCB.addFocusListener(this) ;  
		 TargetTypeJCB.addFocusListener(this) ;
		 ratioTF.addFocusListener(this) ;
		 constantTF.addFocusListener(this) ; 
		 buyEdgeCB.addFocusListener(this) ;
		 sellEdgeCB.addFocusListener(this) ;
		 buyEdgeTF.addFocusListener(this) ; 
		 sellEdgeTF.addFocusListener(this) ;
		 beginTimeCB.addFocusListener(this) ;
		 endTimeCB.addFocusListener(this) ; 
		 orderSizeCB.addFocusListener(this) ;
		 priceCB.addFocusListener(this) ;
		 ThresholdOptionJCB.addFocusListener(this) ;
		 hedgeQtyOptionsCB.addFocusListener(this) ; 
		 hedgeRatioTF.addFocusListener(this) ; 
		 minHedgeOrdQtyTF1.addFocusListener(this) ; 
		 minHedgeOrdQtyTF2.addFocusListener(this) ;
		 minOrdQtyTF.addFocusListener(this) ; 
		 maxOrdQtyTF.addFocusListener(this) ;
		 forwardInitiateOptionsCB.addFocusListener(this) ;
		 reverseInitiateOptionsCB.addFocusListener(this) ;
		 orderSizeCB.addFocusListener(this) ;
		 thresholdTF.addFocusListener(this) ;
		 orderSizeTF.addFocusListener(this) ;
		 priceCB.addFocusListener(this) ;
		 oddLotsOnSymbol1CB.addFocusListener(this) ; 
		 oddLotsOnSymbol2CB.addFocusListener(this) ; 	
		 hedgeQtyOptionsCB.addFocusListener(this) ;
		 hedgeRatioTF.addFocusListener(this) ; 
		 minHedgeOrdQtyTF1.addFocusListener(this) ; 
		 minHedgeOrdQtyTF2.addFocusListener(this) ;
		 OrderStrategyJCB.addFocusListener(this) ;
		 customerCB.addFocusListener(this) ;
		 accountCB.addFocusListener(this) ;
		 strategyTF.addFocusListener(this) ; 
		 destinationCB1.addFocusListener(this) ;
		 destinationCB2.addFocusListener(this) ;
		 holdCB.addFocusListener(this) ;
		 sellShortCB.addFocusListener(this) ;
		 sellLongCB.addFocusListener(this);
	 }
	 
	 /**
	  * Matches the focus source by identity and shows a fixed hint. A registered source with no
	  * branch, such as hedgeQtyOptionsCB, leaves the previous hint in place. The spinner cases
	  * compare against the editor text field looked up on each event.
	  */
	 public void focusGained(FocusEvent e)
	 {
		   Object comp = e.getSource() ;
		   
		   if(comp == symbolTF1) 		  	
			   helpLabel.setText("Symbol1") ;
		   else if(comp == symbolTF2) 		  	
			   helpLabel.setText("Symbol2") ;
		   else if (comp == CurrencyJTF1) 
			   helpLabel.setText("Currency of symbol1") ;
		   else if (comp == CurrencyJTF2) 
			   helpLabel.setText("Currency of symbol2") ;
		   else if (comp == SpreadTypeJCB) 
			   helpLabel.setText("Spread Type") ;
		   else if (comp == BaseCurrencyJTF) 
			   helpLabel.setText("Currency in which the pair trades") ;
		   else if (comp == EndTimeHHJTF) 
			   helpLabel.setText("EndTime in HH") ;
		   else if (comp == EndTimeMMJTF) 
			   helpLabel.setText("EndTime in MM") ;
		   else if (comp == BeginTimeMMJTF) 
			   helpLabel.setText("BeginTime in MM") ;
		   else if (comp == BeginTimeHHJTF) 
			   helpLabel.setText("BeginTime in HH") ;
		   else if (comp == SpreadTypeJCB) 
			   helpLabel.setText("Spread Type") ;
		   else if (comp == TargetTypeJCB) 
			   helpLabel.setText("TargetType (Quantity or Cash)") ;
		   else if (comp == ratioTF) 
			   helpLabel.setText("Ratio of prices in the pair (sym1/sym2)") ;
		   else if (comp == constantTF) 
			   helpLabel.setText("Constant in Spread Equation") ;
		   else if (comp == buyEdgeCB) 
			   helpLabel.setText("Trades if selected: Buys symbol1 and sells symbol2") ;
		   else if (comp == buyEdgeTF) 
			   helpLabel.setText("Spread to be used in spread equation") ;
		   else if (comp == sellEdgeCB) 
			   helpLabel.setText("Trades if selected: Sells symbol1 and buys symbol2") ;
		   else if (comp == sellEdgeTF) 
			   helpLabel.setText("Spread to be used in spread equation") ;
		   else if (comp == customerCB) 
			   helpLabel.setText("Customer to be set in basket") ;
		   else if (comp == accountCB) 
			   helpLabel.setText("Account to be set in basket") ;
		   else if (comp == strategyTF) 
			   helpLabel.setText("Strategy to be set in basket") ;
		   else if (comp == destinationCB1) 
			   helpLabel.setText("Destination for Symbol1") ;
		   else if (comp == destinationCB2) 
			   helpLabel.setText("Destination for Symbol2") ;
		   else if (comp == holdCB) 
			   helpLabel.setText("If selected, holds the pair from trading") ;
		   else if (comp == sellShortCB) 
			   helpLabel.setText("If selected, sends short sell - Only") ;
		   else if (comp == sellLongCB) 
			   helpLabel.setText("If selected, sends sell long - Only") ;
		   else if (comp == orderSizeCB) 
			   helpLabel.setText("Order Size") ;
		   else if (comp == priceCB) 
			   helpLabel.setText("price type") ;
		   else if (comp == ThresholdOptionJCB) 
			   helpLabel.setText("Threshold type") ;
		   else if (comp == hedgeRatioTF) 
			   helpLabel.setText("Shares of symbol2 to hedge for a share of Symbol1 executed") ;
		   else if (comp == minHedgeOrdQtyTF1) 
			   helpLabel.setText("Min order quantity of symbol1 to hedge") ;
		   else if (comp == minHedgeOrdQtyTF2) 
			   helpLabel.setText("Min order quantity of symbol2 to hedge") ;
		   else if (comp == minOrdQtyTF) 
			   helpLabel.setText("Minimum size of order") ;
		   else if (comp == maxOrdQtyTF) 
			   helpLabel.setText("Maximum size of order") ;
		   else if (comp == forwardInitiateOptionsCB) 
			   helpLabel.setText("Direction of Initiating order in buying pair") ;
		   else if (comp == reverseInitiateOptionsCB) 
			   helpLabel.setText("Direction of Initiating order in selling pair") ;
		   else if (comp == orderSizeTF) 
			   {
			   	// The hint follows the current order size mode. In Random mode the field is
			   	// read-only, so the hint is cleared.
			   	if("Default".equals(orderSizeCB.getSelectedItem()))
			   		helpLabel.setText("Default order quantity") ;
			   	else if("Counter%".equals(orderSizeCB.getSelectedItem()))
			   		helpLabel.setText("% of counter leg available") ;
			   	else
			   		helpLabel.setText("") ;
			   }
			   else if (comp == thresholdTF) 
				   helpLabel.setText("order is offered if orderPrice > (bid - threshold)") ;
			   else if (comp == oddLotsOnSymbol1CB) 
				   helpLabel.setText("If selected, sends odd lot orders on symbol1") ;
			   else if (comp == oddLotsOnSymbol2CB) 
				   helpLabel.setText("If selected, sends odd lot orders on symbol2") ;
			   else if (comp == OrderStrategyJCB) 
				   helpLabel.setText("Order Strategy to be used in executing hedge orders") ;
			   else if (comp == this.getLongSpinnerTextField(targetSharesSpinner1))
				   helpLabel.setText("Target quantity/cash of symbol1") ;
			   else if (comp == this.getLongSpinnerTextField(targetSharesSpinner2))
				   helpLabel.setText("Target quantity/cash of symbol2") ;
			   else if (comp == this.getLongSpinnerTextField(maxUnhedgedSpinner1))
				   helpLabel.setText("Max quantity/cash to trade on symbol1 without hedging") ;
			   else if (comp == this.getLongSpinnerTextField(maxUnhedgedSpinner2))
				   helpLabel.setText("Max quantity/cash to trade on symbol2 without hedging") ;
	 }
	   
	 /**
	  * Nothing happens on focus loss. The hint stays until another field gains focus or an action
	  * replaces it.
	  */
	 public void focusLost(FocusEvent e)
	 {

	 }
	 
	 /**
	  * Casts the editor to JSpinner.DefaultEditor, so this throws ClassCastException if a
	  * LongSpinner uses an editor of any other kind.
	  */
	 private JTextField getLongSpinnerTextField(LongSpinner longSpinner){
	 	return ((JSpinner.DefaultEditor) longSpinner.getEditor()).getTextField();
	 }
	 
	 /**
	  * Logs through Log.debug, tagged with the caller's class, method and line. In a fresh
	  * Throwable's stack trace, element 0 is trace itself, so index 1 is the caller, which here is
	  * RadioListener.actionPerformed.
	  */
	 static void trace(String string)
	 {
		Throwable th = new Throwable();	
		StackTraceElement elem = th.getStackTrace()[1];
		String methodName = elem.getClassName();
		String functionName = elem.getMethodName()+"<"+elem.getLineNumber()+">";
		Log.debug(methodName, functionName, string);
	 }
	 /**
	  * Handles clicks on the two sell checkboxes and keeps radioPick in step with them. It adds
	  * the click-again-to-clear behaviour that a ButtonGroup alone does not provide.
	  */
	 class RadioListener implements ActionListener {
	 	  
	    public void actionPerformed(ActionEvent e) {
	      // Stays 0 if the action command matches no entry of radioTitle, so an unknown source
	      // behaves like the reset entry.
	      int tempId = 0;
              // A JCheckBox's default action command is its label, which here comes from
              // radioTitle, so this yields SellShort or SellLong.
              String radioTemp = ((JCheckBox)(e.getSource())).getActionCommand() ;
              for (int i = 0; i < radioTitle.length; i++) {
                  if(radioTemp.equals(radioTitle[i])) {
                      tempId = i;
                  }
              }
              
	      // Clicking the current pick again resets it and clears both boxes. For example, with
	      // radioPick 1, a click on SellShort gives 0, while a click on SellLong gives 2.
	      if (tempId == radioPick) {
	        radioPick = 0;
	        ckboxgroup.clearSelection();
	      } else {
	        radioPick = tempId;
	      }
	      // Logs the new pick with its title; for example, selecting SellLong from a pick of 0
	      // logs Radio 2/SellLong.
	      trace("Radio "+radioPick+"/"+radioTitle[radioPick]);
	    }
	  }	  
}
