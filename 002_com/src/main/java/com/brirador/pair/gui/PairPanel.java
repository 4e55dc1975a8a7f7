/*
 * Builds a two-tab Swing form that defines a trading pair of two symbols, and converts between
 * that form and a PairData record. The constructor builds both tabs and attaches focus listeners.
 * If it is given a PairData, it then fills the fields and switches to edit mode. While the user
 * works, actionPerformed enables or disables dependent controls, and focusGained writes a tip into
 * the help label at the bottom. getFields reads the controls back into a new PairData and throws
 * an Exception with a user-facing message at the first invalid value. The IPairManager supplies
 * the spread names, destinations, customers, accounts, execution strategies and the quantity
 * spinner step.
 */
package com.brirador.pair.gui;

import com.brirador.neuron.gui.components.NumberField;
import com.brirador.neuron.gui.components.NumberSpinner;
import com.brirador.neuron.gui.components.NumberSpinnerEditor;
import com.brirador.neuron.gui.components.NumberSpinnerModel;
import com.brirador.neuron.gui.prefs.GuiConfig;
import com.brirador.pair.ClientSidePairManager;
import com.brirador.pair.IPairManager;
import com.brirador.pair.PairManager;
import com.brirador.pair.pairexpress.Initiate;
import com.brirador.pair.pairexpress.PairData;
import com.brirador.pair.pairexpress.Reference;
import com.brirador.pair.pairexpress.Size;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.SymbolPreferences;
import com.brirador.utils.format.NumberFormatFactory;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.text.NumberFormatter;

/**
 * The panel is its own ActionListener and FocusListener, so actionPerformed and focusGained tell
 * controls apart by comparing the event source with the fields below by identity.
 */
public class PairPanel extends JPanel implements ActionListener, FocusListener
{
    /**
     * Set once in the constructor. It supplies the lookup lists while the tabs are built, and the
     * current set of execution strategies each time getFields validates.
     */
    private             IPairManager        pairManager;

    // >------------------------------------------------------------------------

    protected           JTextField          symbolTF1;
    protected           JTextField          symbolTF2;
    protected           JTextField          ratioTF;
    protected           JTextField          constantTF;
    protected           JTextField          thresholdTF;
    protected           JTextField          strategyTF;

    protected           JCheckBox           buyEdgeCB;
    protected           JCheckBox           sellEdgeCB;
    protected           JCheckBox           beginTimeCB;
    protected           JCheckBox           endTimeCB;
    protected           JCheckBox           holdCB;
    protected           JCheckBox           sellShortCB;
    protected           JCheckBox           sellLongCB;
    protected           JCheckBox           sellNoneCB;
    protected           JCheckBox           oddLotsOnSymbol1CB;
    protected           JCheckBox           oddLotsOnSymbol2CB;

    protected           JComboBox           forwardInitiateOptionsCB;
    protected           JComboBox           reverseInitiateOptionsCB;
    protected           JComboBox           orderSizeCB;
    protected           JComboBox           priceCB; // price type.
    protected           JComboBox           hedgeQtyOptionsCB;
    protected           JComboBox           customerCB;
    protected           JComboBox           accountCB;
    protected           JComboBox           destinationCB1;
    protected           JComboBox           destinationCB2;
    protected           JComboBox           spreadNamesCB;

    protected           DefaultComboBoxModel customerComboModel;
    protected           DefaultComboBoxModel accountComboModel;
    protected           DefaultComboBoxModel destinationComboModel1;
    protected           DefaultComboBoxModel destinationComboModel2;

    protected           JLabel              orderSizeLabel;
    /**
     * Starts as a single space rather than empty text, so the label has a text-height preferred
     * size before any tip is written into it.
     */
    protected           JLabel              helpLabel = new JLabel(" ", JLabel.CENTER);

    /**
     * Read-only copies of the symbol fields, shown on the Order Info tab. They are refreshed on
     * each key release in a symbol field and by setFields.
     */
    protected           JLabel              symbol1Label = new JLabel("", JLabel.LEFT);
    protected           JLabel              symbol2Label = new JLabel("", JLabel.LEFT);

    /**
     * These exact strings are compared in getFields and chosen in setFields, so any rename here
     * must be made in those methods too.
     */
    protected           String []           initiateOptions = {"Buy Order", "Sell Order", "Both"};
    /**
     * The labels are matched literally in actionPerformed, getFields and setFields. Any label that
     * is not Same, Opposite or Mid maps to a market reference in getFields.
     */
    protected           String []           priceOptions = {"Same", "Opposite", "Mid", "Market"};
    protected           String []           priceOptions_Hedge = {"FillPrice", "Same", "Opposite", "Mid", "Market"};

    /**
     * Becomes true only in setFields when it receives a non-null PairData. While it is true,
     * getFields skips the checks that the begin and end times are later than now.
     */
    protected           boolean             isEditMode = false;

    /**
     * Shared settings under the key "orderentry". initComponent applies its "spinner.orderqty"
     * entry to every quantity spinner created here.
     */
    protected           ComponentSettings   settings = ComponentSettings.getInstance("orderentry");

    // quantity spinners
    protected           NumberSpinner       targetSharesSpinner1;
    protected           NumberSpinner       targetSharesSpinner2;
    protected           NumberSpinner       maxUnhedgedSpinner1;
    protected           NumberSpinner       maxUnhedgedSpinner2;
    protected           NumberSpinner       minOrderQtySpinner;
    protected           NumberSpinner       maxOrderQtySpinner;
    protected           NumberSpinner       minHedgeOrderQtySpinner1;
    protected           NumberSpinner       minHedgeOrderQtySpinner2;

    protected           NumberSpinner       buyEdgeSpinner;
    protected           NumberSpinner       sellEdgeSpinner;
    protected           NumberSpinner       orderSizeSpinner;
    protected           NumberSpinner       hedgeRatioSpinner;
    protected           JTextField          BaseCurrencyJTF;
    protected           JTextField          CurrencyJTF2;
    protected           JTextField          CurrencyJTF1;
    protected           JTextField          EndTimeHHJTF;
    protected           JTextField          EndTimeMMJTF;
    protected           JTextField          BeginTimeHHJTF;
    protected           JTextField          BeginTimeMMJTF;

    protected           JComboBox           SpreadTypeJCB;
    protected           JComboBox           TargetTypeJCB;
    protected           JComboBox           ThresholdOptionJCB;
    protected           JComboBox           OrderStrategyJCB;

    /**
     * Creates a new instance of PairPanel with PairManager.getInstance()
     */
    public PairPanel()
    {
        this(PairManager.getInstance());
    }

    /**
     * Passes no PairData, so setFields returns at once, isEditMode stays false and the defaults
     * from setDefaultTimes remain.
     */
    public PairPanel(IPairManager pairManager)
    {
        this(pairManager, null);
    }

    /**
     * pairData may be null for a new pair. A non-null value preloads the fields and puts the panel
     * in edit mode.
     */
    public PairPanel(IPairManager pairManager, PairData pairData)
    {
        this.pairManager = pairManager;

        // Only a concrete PairManager gets a fresh ClientSidePairManager as its pair handler. Any
        // other IPairManager is used as given.
        if (pairManager instanceof PairManager)
            ((PairManager)pairManager).setPairHandler(new ClientSidePairManager());

        // The order is required. setupFocusListener and setFields dereference components that
        // mpInit creates, and would throw NullPointerException if called first.
        mpInit();
        setupFocusListener();
        setFields(pairData);
    }

    private void mpInit()
    {
        setLayout(new BorderLayout());
        // Definition is tab 0 and Order Info is tab 1. getDefinitionPanel must run before
        // getInitialLegPanel only in the sense that both create fields used later; neither reads
        // the other's components.
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.add("Definition", getDefinitionPanel());
        tabbedPane.add("Order Info", getInitialLegPanel());
        tabbedPane.setSelectedIndex(0);
        add(tabbedPane, BorderLayout.CENTER);

        // label for tips.
        JPanel panel = new JPanel();
        panel.add(helpLabel);
        panel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        add(panel, BorderLayout.SOUTH);
        
        // Runs after both tabs exist, because the time and currency fields it writes are created
        // inside getDefinitionPanel.
        setDefaultTimes();
    }

    /**
     * Defaults begin trading at 9:30AM and end at 4PM.
     */

    private void setDefaultTimes()
    {
      // Times are kept as separate two-digit hour and minute strings. getFields joins them as
      // "HH:MM", so these defaults produce "09:30" and "16:00".
      BeginTimeHHJTF.setText("09");
      BeginTimeMMJTF.setText("30");
      EndTimeHHJTF.setText("16");
      EndTimeMMJTF.setText("00");
      
      // All three currencies default to USD. getFields rejects an empty currency, so these
      // defaults let a new pair pass that check unchanged.
      CurrencyJTF1.setText("USD");
      CurrencyJTF2.setText("USD");
      BaseCurrencyJTF.setText("USD");
    }

    /**
     * Panel with from basic fields
     */

    private JPanel getDefinitionPanel()
    {
        // SpringLayout is arranged by makeCompactGrid at the end as 11 rows of 4 cells. Components
        // must therefore be added in label/control order, and the total must stay 44.
        JPanel panel = new JPanel(new SpringLayout());
        panel.add(new JLabel("Symbol1", JLabel.RIGHT));
        symbolTF1 = new JTextField();
        panel.add(symbolTF1);

        panel.add(new JLabel("Symbol2", JLabel.RIGHT));
        symbolTF2 = new JTextField();
        panel.add(symbolTF2);

        // Copies the typed text to symbol1Label on every key release, so the Order Info tab always
        // shows the current symbol without a separate update step.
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
        
        panel.add(new JLabel ("Currency 1", JLabel.RIGHT));
        CurrencyJTF1 = new JTextField();
        panel.add(CurrencyJTF1);
      
        panel.add(new JLabel ("Currency 2", JLabel.RIGHT));
        CurrencyJTF2 = new JTextField();
        panel.add(CurrencyJTF2);
 
        panel.add(new JLabel ("Target Type", JLabel.RIGHT));
        // The option labels come from PairData, and getFields converts the selected label back
        // with PairData.getTargetType. The panel listens, but actionPerformed has no branch for
        // this combo.
        TargetTypeJCB = new JComboBox(PairData.TargetTypeOptions);
        TargetTypeJCB.addActionListener(this);
        panel.add(TargetTypeJCB);
        
        panel.add(new JLabel ("Base Currency", JLabel.RIGHT));
        BaseCurrencyJTF = new JTextField();
        panel.add(BaseCurrencyJTF);
        
        panel.add(new JLabel ("Target1", JLabel.RIGHT));
        // Each createQuantitySpinner call asks pairManager for the GUI configuration again. A
        // failure there shows an error once per spinner and falls back to a step of 1.
        targetSharesSpinner1 = createQuantitySpinner();
        settings.initComponent("spinner.orderqty", targetSharesSpinner1);
        panel.add(targetSharesSpinner1);
        
        panel.add(new JLabel ("Target2", JLabel.RIGHT));
        targetSharesSpinner2 = createQuantitySpinner();
        settings.initComponent("spinner.orderqty", targetSharesSpinner2);
        panel.add(targetSharesSpinner2);
        
        panel.add(new JLabel ("Max Unhedged1", JLabel.RIGHT));
        maxUnhedgedSpinner1 = createQuantitySpinner();
        settings.initComponent("spinner.orderqty", maxUnhedgedSpinner1);
        panel.add(maxUnhedgedSpinner1);
        
        panel.add(new JLabel ("Max Unhedged2", JLabel.RIGHT));
        maxUnhedgedSpinner2 = createQuantitySpinner();
        settings.initComponent("spinner.orderqty", maxUnhedgedSpinner2);
        panel.add(maxUnhedgedSpinner2);
        
        panel.add(new JLabel ("Spread Type/Name", JLabel.RIGHT));
	
        // Spread type and spread name share one grid cell, so together they count as a single
        // component in the 44-cell grid.
        JPanel spreadPanel = new JPanel(new GridLayout());
        SpreadTypeJCB = new JComboBox(PairData.SpreadTypeOptions);
        SpreadTypeJCB.addActionListener(this);
        spreadPanel.add(SpreadTypeJCB);

        String [] spreadNames = new String[0];
        try
        {
            // On any failure the error is logged and shown, and the list stays an empty array, so
            // the combo is built empty rather than aborting panel construction.
            spreadNames = (String [])pairManager.getSpreadNames().toArray(new String[0]);
        }
        catch(Throwable e)
        {
            Log.logException(5, e);
            ErrorMessages.showError(e);
        }

        // Sorts the names alphabetically by String natural order. For example, ["beta", "Alpha"]
        // becomes ["Alpha", "beta"], because uppercase letters sort before lowercase.
        Arrays.sort(spreadNames);
        spreadNamesCB = new JComboBox(spreadNames);
        spreadPanel.add(spreadNamesCB);
        panel.add(spreadPanel);

        // The ratio and constant fields share one cell with their own label in between, keeping
        // this row at four grid cells.
        JPanel panelsp = new JPanel(new GridLayout());
        panelsp.setPreferredSize(new Dimension(230, 20));
        panel.add(new JLabel("Ratio", JLabel.RIGHT));
        // The ratio field accepts any double here. getFields separately rejects ratios that are
        // zero or negative.
        ratioTF = NumberField.createDoubleField(-Double.MAX_VALUE, Double.MAX_VALUE, 5);
        panelsp.add(ratioTF);
        panelsp.add(new JLabel("Constant ", JLabel.RIGHT));
        constantTF = NumberField.createDoubleField(-Double.MAX_VALUE, Double.MAX_VALUE, 5);
        panelsp.add(constantTF);
        panel.add(panelsp);

        // Both spread checkboxes start selected, so both edge spinners and both initiate combos
        // begin enabled. setFields can later turn them off.
        buyEdgeCB = new JCheckBox("Buy Spread", true);
        buyEdgeCB.addActionListener(this);
        buyEdgeCB.setHorizontalAlignment(JCheckBox.RIGHT);
        panel.add(buyEdgeCB);
        buyEdgeSpinner = NumberSpinner.createDoubleSpinner();
        panel.add(buyEdgeSpinner);
        sellEdgeCB = new JCheckBox("Sell Spread", true);
        sellEdgeCB.addActionListener(this);
        sellEdgeCB.setHorizontalAlignment(JCheckBox.RIGHT);
        panel.add(sellEdgeCB);
        sellEdgeSpinner = NumberSpinner.createDoubleSpinner();
        panel.add(sellEdgeSpinner);
        // The begin and end time checkboxes start selected. Their hour and minute fields are
        // enabled and made editable by actionPerformed when the box is toggled.
        beginTimeCB = new JCheckBox("Begin Time", true);
        beginTimeCB.addActionListener(this);
        beginTimeCB.setHorizontalAlignment(JCheckBox.RIGHT);
        panel.add(beginTimeCB);
        JPanel panelBeginTime = new JPanel(new GridLayout());
        BeginTimeHHJTF = new JTextField();
        BeginTimeMMJTF = new JTextField();
        panelBeginTime.add(new JLabel("HH: ", JLabel.RIGHT));
        panelBeginTime.add(BeginTimeHHJTF);
        panelBeginTime.add(new JLabel("MM: ", JLabel.RIGHT));
        panelBeginTime.add(BeginTimeMMJTF);
        panelBeginTime.setPreferredSize(new Dimension(230, 20));
        panel.add(panelBeginTime);
        endTimeCB = new JCheckBox("End Time", true);
        endTimeCB.addActionListener(this);
        endTimeCB.setHorizontalAlignment(JCheckBox.RIGHT);
        panel.add(endTimeCB);
        JPanel panelEndTime = new JPanel(new GridLayout());
        EndTimeHHJTF = new JTextField();
        EndTimeMMJTF = new JTextField();
        panelEndTime.add(new JLabel("HH: ", JLabel.RIGHT));
        panelEndTime.add(EndTimeHHJTF);
        panelEndTime.add(new JLabel("MM: ", JLabel.RIGHT));
        panelEndTime.add(EndTimeMMJTF);
        panelEndTime.setPreferredSize(new Dimension(230, 20));
        panel.add(panelEndTime);

        try
        {
            // destination.
            destinationComboModel1 = new DefaultComboBoxModel(
                pairManager.getDestinations().toArray(new String[0]));

            destinationComboModel2 = new DefaultComboBoxModel(
                pairManager.getDestinations().toArray(new String[0]));
        }
        catch(Throwable e)
        {
            Log.logException(5, e);
            ErrorMessages.showError(e);
        }

        // If getDestinations threw before a model was assigned, an empty model is created, so
        // PAPER is still offered as the only destination.
        if (destinationComboModel1 == null)
            destinationComboModel1 = new DefaultComboBoxModel();
        if (destinationComboModel2 == null)
            destinationComboModel2 = new DefaultComboBoxModel();

        // PAPER is appended after the manager's destinations in both models, so it appears last in
        // each list.
        destinationComboModel1.addElement("PAPER");
        destinationComboModel2.addElement("PAPER");

        destinationCB1 = new JComboBox(destinationComboModel1);
        panel.add(new JLabel("Destination", JLabel.RIGHT));
        panel.add(destinationCB1);

        destinationCB2 = new JComboBox(destinationComboModel2);
        panel.add(new JLabel("Destination", JLabel.RIGHT));
        panel.add(destinationCB2);


        // The helper can throw partway through. Any combo it did not create is replaced below by
        // an empty one, so the panel still builds. An empty customer or account then fails
        // validation in getFields.
        try
        {
            setCustomerAccountFields();
        }
        catch(Throwable th)
        {
            ErrorMessages.showError(th);
        }

        if (customerCB == null)
            customerCB = new JComboBox();
        if (accountCB == null)
            accountCB = new JComboBox();

        // customer
        panel.add(new JLabel("Customer", JLabel.RIGHT));
        panel.add(customerCB);
        panel.add(new JLabel("Account", JLabel.RIGHT));
        panel.add(accountCB);
        panel.add(new JLabel("Strategy", JLabel.RIGHT));
        strategyTF = new JTextField();
        panel.add(strategyTF);

        holdCB = new JCheckBox("Hold", false);
        holdCB.setHorizontalAlignment(JCheckBox.RIGHT);
        panel.add(holdCB);
        // sellNoneCB is grouped with the other two but is not placed in radioPanel. Selecting it
        // through the ButtonGroup clears both visible boxes, which stands for the Reset state.
        sellNoneCB = new JCheckBox(radioTitle[0], true);
        sellShortCB = new JCheckBox(radioTitle[1], false);
        sellLongCB = new JCheckBox(radioTitle[2], false);
        ckboxgroup = new ButtonGroup();
        ckboxgroup.add(sellNoneCB);
        ckboxgroup.add(sellShortCB);
        ckboxgroup.add(sellLongCB);
        JPanel radioPanel = new JPanel();
        radioPanel.setLayout(new BoxLayout(radioPanel,BoxLayout.X_AXIS));
        radioPanel.add(sellShortCB);
        radioPanel.add(sellLongCB);
        panel.add(radioPanel);
        RadioListener radioListener = new RadioListener();
        sellShortCB.addActionListener(radioListener);
        sellLongCB.addActionListener(radioListener);
        // Eleven rows of four cells match the 44 components added above. Each row holds two
        // label/control pairs, with the edge, time and hold checkboxes serving as labels.
        LayoutUtilities.makeCompactGrid(panel, 11, 4, 6, 0, 6, 0);
        return panel;
    }

    /**
     * Serves both as the checkbox texts and as the action commands RadioListener matches. The
     * index is the sell-short code stored in PairData.sellShort.
     */
    String radioTitle[] = {"Reset","SellShort","SellLong"};
    /**
     * The current sell-short choice: 0 is reset, 1 is sell short and 2 is sell long. getFields
     * copies it into PairData.sellShort.
     */
    public int radioPick = 0;
    public ButtonGroup ckboxgroup = null;

    /**
     * Makes the two visible boxes behave like radio buttons that can also be cleared, which a
     * ButtonGroup alone does not allow.
     */
    class RadioListener implements ActionListener
    {

        public void actionPerformed(ActionEvent e)
        {
            int loop;
            int temp = 0;
            // With no command set explicitly, a checkbox's action command is its text, so the
            // command equals one of the radioTitle entries.
            String but = ((JCheckBox)e.getSource()).getActionCommand();
            // Finds the index of the clicked title. An unmatched command leaves temp at 0, which
            // clears the choice.
            for(loop = 0;loop < radioTitle.length;loop++)
            if(but.equals(radioTitle[loop]))
                temp = loop;

            // Clicking the already chosen box resets to 0. For example, with radioPick 1, clicking
            // SellShort again selects the hidden sellNoneCB, which clears SellShort and sets
            // radioPick to 0.
            if(temp == radioPick)
              { radioPick = 0; 
                sellNoneCB.setSelected(true);
              }
            else
                   { 
                radioPick = temp;
                   }
            trace("Radio " + radioPick + "/" + radioTitle[radioPick]);
        }

    }

    /**
     * Used by setFields to restore a stored sell-short code. 0 and 1 select their own boxes, any
     * other value selects sellLongCB, and radioPick takes type unchanged.
     */
    private void setSellShort(int type)
    {
        if (type == 0)
	{
            sellNoneCB.setSelected(true);
        }
        else if (type == 1)
       	 {
            sellShortCB.setSelected(true);
        }
        else
        {
            sellLongCB.setSelected(true);
        }
        radioPick = type;
    }

    /**
     * Customers are sorted and accounts keep the manager's order. Exceptions reach the caller,
     * which shows them and creates an empty customerCB or accountCB for any not created here.
     */
    private void setCustomerAccountFields() throws Throwable
    {

        // Copies the customers into a list and sorts it, so the combo shows them alphabetically
        // whatever order the manager returns.
        ArrayList customers = new ArrayList(pairManager.getCustomers());
        Collections.sort(customers);
        customerComboModel = new DefaultComboBoxModel(
            customers.toArray(new String[0]));
        // The action listener is added after the initial selection is set, so that first selection
        // does not trigger the account reload in actionPerformed.
        customerCB = new JComboBox(customerComboModel);
        customerCB.setSelectedItem(pairManager.getCustomer());
        customerCB.addActionListener(this);

        // Accounts stay in the order the manager returns. getAccounts is called twice here: once
        // for the contents and once for the array size.
        accountComboModel = new DefaultComboBoxModel(pairManager.getAccounts().
            toArray(new String[pairManager.getAccounts().size()]));
        accountCB = new JComboBox(accountComboModel);
        accountCB.setSelectedItem(pairManager.getAccount());
    }

    /**
     * panel for initial legs
     */

    private JPanel getInitialLegPanel()
    {
        JPanel panel = new JPanel();
        // Forty-eight components fill 12 rows of four cells. Empty JLabels pad header rows and
        // unused cells so that each label lines up with its control.
        panel.setLayout(new GridLayout(13, 4));
        // Section header for the initiating leg. The three empty labels after it complete the row.
        panel.add(new JLabel("<html><b><i>Initial Leg:</i></b></html>", JLabel.CENTER));
        panel.add(new JLabel(""));
        panel.add(new JLabel(""));
        panel.add(new JLabel(""));
        panel.add(new JLabel("Symbol1: ", JLabel.RIGHT));
        panel.add(symbol1Label);
        panel.add(new JLabel("Symbol2: ", JLabel.RIGHT));
        panel.add(symbol2Label);
        panel.add(new JLabel("Order Size", JLabel.RIGHT));

        String [] orderSizeOptions =
                { "Default",
                "Random",
                "Counter%" };

        // The index-0 selection, Default, matches the initial enabled state: the order size
        // spinner is on and the min/max spinners are off. actionPerformed keeps these states in
        // step later on.
        orderSizeCB = new JComboBox(orderSizeOptions);
        orderSizeCB.setSelectedIndex(0);
        orderSizeCB.addActionListener(this);
        panel.add(orderSizeCB);

        orderSizeLabel = new JLabel("Def Quantity", JLabel.RIGHT);
        panel.add(orderSizeLabel);

        orderSizeSpinner = createQuantitySpinner();
        settings.initComponent("spinner.orderqty", orderSizeSpinner);
        panel.add(orderSizeSpinner);

        panel.add(new JLabel("Min OrderQty", JLabel.RIGHT));
        minOrderQtySpinner = createQuantitySpinner();
        settings.initComponent("spinner.orderqty", minOrderQtySpinner);
        panel.add(minOrderQtySpinner);
        // Min and max quantities apply only in Random mode, so they start disabled to match the
        // Default selection.
        minOrderQtySpinner.setEnabled(false);
        panel.add(new JLabel("Max OrderQty", JLabel.RIGHT));
        maxOrderQtySpinner = createQuantitySpinner();
        settings.initComponent("spinner.orderqty", maxOrderQtySpinner);
        panel.add(maxOrderQtySpinner);
        maxOrderQtySpinner.setEnabled(false);

        panel.add(new JLabel(""));
        oddLotsOnSymbol1CB = new JCheckBox("Odd Lot", true);
        oddLotsOnSymbol1CB.setHorizontalAlignment(JCheckBox.RIGHT);
        panel.add(oddLotsOnSymbol1CB);
        panel.add(new JLabel(""));
        oddLotsOnSymbol2CB = new JCheckBox("Odd Lot", true);
        oddLotsOnSymbol2CB.setHorizontalAlignment(JCheckBox.RIGHT);
        panel.add(oddLotsOnSymbol2CB);
        panel.add(new JLabel("Order Price", JLabel.RIGHT));

        priceCB = new JComboBox(this.priceOptions);
        priceCB.setSelectedIndex(0);
        priceCB.addActionListener(this);
        panel.add(priceCB);
        panel.add(new JLabel("Threshold", JLabel.RIGHT));
        JPanel panelTS = new JPanel(new GridLayout());
        // The threshold field is a plain double field. In getFields, an empty text keeps
        // PairData's default threshold, and unparsable text fails with "Invalid value for
        // Threshold".
        thresholdTF = NumberField.createDoubleField(-Double.MAX_VALUE, Double.MAX_VALUE, 5);

        ThresholdOptionJCB = new JComboBox(PairData.ThresholdS);
        panelTS.add(ThresholdOptionJCB);
        panelTS.add(thresholdTF);
        panel.add(panelTS);
        panel.add(new JLabel("Initiate With:", JLabel.RIGHT));
        panel.add(new JLabel(""));
        panel.add(new JLabel(""));
        panel.add(new JLabel(""));
        panel.add(new JLabel("Buying Pair", JLabel.RIGHT));
        forwardInitiateOptionsCB = new JComboBox(this.initiateOptions);
        forwardInitiateOptionsCB.setSelectedIndex(0);
        forwardInitiateOptionsCB.addActionListener(this);
        panel.add(forwardInitiateOptionsCB);
        panel.add(new JLabel("Selling Pair", JLabel.RIGHT));
        reverseInitiateOptionsCB = new JComboBox(this.initiateOptions);
        reverseInitiateOptionsCB.setSelectedIndex(0);
        reverseInitiateOptionsCB.addActionListener(this);
        panel.add(reverseInitiateOptionsCB);
        panel.add(new JLabel("<html><b><i>Counter Leg:</i></b></html>", JLabel.CENTER));
        panel.add(new JLabel(""));
        panel.add(new JLabel(""));
        panel.add(new JLabel(""));
        panel.add(new JLabel("Hedge Qty", JLabel.RIGHT));

        String [] hedgeQtyOptions =
               { "$Neutral", "Ratio" };

        // $Neutral is the default, which is why the hedge ratio spinner below starts disabled.
        hedgeQtyOptionsCB = new JComboBox(hedgeQtyOptions);

        hedgeQtyOptionsCB.setSelectedIndex(0);
        hedgeQtyOptionsCB.addActionListener(this);
        panel.add(hedgeQtyOptionsCB);
        panel.add(new JLabel("Hedge Ratio", JLabel.RIGHT));
        hedgeRatioSpinner = NumberSpinner.createDoubleSpinner();
        panel.add(hedgeRatioSpinner);
        hedgeRatioSpinner.setEnabled(false);



        panel.add(new JLabel("Min Qty(Sym1)", JLabel.RIGHT));
        minHedgeOrderQtySpinner1 = createQuantitySpinner();
        settings.initComponent("spinner.orderqty", minHedgeOrderQtySpinner1);
        // Both minimum hedge quantities start at 1 instead of the spinner's initial 0.
        minHedgeOrderQtySpinner1.setValue(new Long(1));
        panel.add(minHedgeOrderQtySpinner1);
        panel.add(new JLabel("Min Qty(Sym2)", JLabel.RIGHT));
        minHedgeOrderQtySpinner2 = createQuantitySpinner();
        settings.initComponent("spinner.orderqty", minHedgeOrderQtySpinner2);
        minHedgeOrderQtySpinner2.setValue(new Long(1));
        panel.add(minHedgeOrderQtySpinner2);

        panel.add(new JLabel("Order Strategy", JLabel.RIGHT));
        Object[] strategies = new Object[0];
        try
        {
            // On failure the error is shown and the combo is built from an empty array. getFields
            // will then reject the empty selection as "Order Strategy is not set".
            strategies = pairManager.getAllExecutionStartegies().toArray();
        }
        catch (Throwable e)
        {
            ErrorMessages.showError(e);
        }
        
        // Arrays.sort on Object[] needs mutually comparable elements. The strategies come from the
        // manager's set of strings, so they sort alphabetically.
        Arrays.sort(strategies);
        OrderStrategyJCB = new JComboBox(strategies);

        panel.add(OrderStrategyJCB);
        panel.add(new JLabel(""));
        panel.add(new JLabel(""));

        return panel;
    }

    /**
     * Keeps dependent controls in step with the checkbox or combo that fired, and writes a
     * matching tip. Sources without a branch, such as the spread type and target type combos, do
     * nothing.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        // The buy side controls the buy edge spinner and the forward initiate combo. Unticking it
        // disables both, and getFields then leaves their values out of the PairData.
        if (source == buyEdgeCB)
	{
            if (buyEdgeCB.isSelected())
            {
                buyEdgeSpinner.setEnabled(true);
                helpLabel.setText("Buys Pair: Buys symbol1 and sells symbol2");
                forwardInitiateOptionsCB.setEnabled(true);
            }
            else
            {
                buyEdgeSpinner.setEnabled(false);
                helpLabel.setText("Does not buy Pair");
                forwardInitiateOptionsCB.setEnabled(false);
            }
        }
        else if (source == sellEdgeCB)
        {
            if (sellEdgeCB.isSelected())
            {
                sellEdgeSpinner.setEnabled(true);
                helpLabel.setText("Sells Pair: Buys symbol2 and sells symbol1");
                reverseInitiateOptionsCB.setEnabled(true);
            }
            else
            {
                sellEdgeSpinner.setEnabled(false);
                helpLabel.setText("Does not sell pair");
                reverseInitiateOptionsCB.setEnabled(false);
            }
        }
        else if (source == orderSizeCB)
        {
            // The three modes decide which spinners getFields reads. Default and Counter% use
            // orderSizeSpinner, and Random uses the min and max spinners.
            String selected = (String)orderSizeCB.getSelectedItem();

            if (selected.equals("Default"))
            {
                orderSizeSpinner.setEnabled(true);
                orderSizeLabel.setText("Def OrderQty");
                helpLabel.setText("Order size: Default order quantity");
                maxOrderQtySpinner.setEnabled(false);
                minOrderQtySpinner.setEnabled(false);
            }
            else if (selected.equals("Random"))
            {
                orderSizeSpinner.setEnabled(false);
                orderSizeLabel.setText("Quantity");
                helpLabel.setText("Order size: Randum number between min & max qty");
                maxOrderQtySpinner.setEnabled(true);
                minOrderQtySpinner.setEnabled(true);
            }
            else if (selected.equals("Counter%"))
            {
                orderSizeSpinner.setEnabled(true);
                orderSizeLabel.setText("Counter%");
                helpLabel.setText("Order size: some % of counter leg available");
                maxOrderQtySpinner.setEnabled(false);
                minOrderQtySpinner.setEnabled(false);
            }
        }
        else if (source == priceCB)
        {
            if ("Same".equals(priceCB.getSelectedItem()))
            {
                helpLabel.setText("Buy @ Bid and sell @ Ask");
            }
            else if ("Opposite".equals(priceCB.getSelectedItem()))
            {
                helpLabel.setText("Buy @ Ask and sell @ Bid");
            }
            else if ("Mid".equals(priceCB.getSelectedItem()))
            {
                helpLabel.setText("Buy and sell @ Mid market");
            }
            else if ("Market".equals(priceCB.getSelectedItem()))
            {
                helpLabel.setText("Market order");
            }
            else
              helpLabel.setText("");
        }
        else if (source == hedgeQtyOptionsCB)
        {
            // Ratio enables the hedge ratio spinner, which getFields then requires to be positive.
            // $Neutral disables it, and its value is not read.
            if ("Ratio".equals(hedgeQtyOptionsCB.getSelectedItem()))
	    {
                hedgeRatioSpinner.setEnabled(true);
                helpLabel.setText("Hedge order qty is derived from hedge ratio");
            }
            else
	    {
                hedgeRatioSpinner.setEnabled(false);
                helpLabel.setText("Hedge order qty is derived from $ amount");
            }
        }
        else if (source == beginTimeCB)
        {
            // Enabled and editable are both set so a disabled time is greyed out and cannot be
            // typed in. getFields ignores the fields when the box is unticked.
            BeginTimeHHJTF.setEnabled(beginTimeCB.isSelected());
            BeginTimeMMJTF.setEnabled(beginTimeCB.isSelected());
            BeginTimeHHJTF.setEditable(beginTimeCB.isSelected());
            BeginTimeMMJTF.setEditable(beginTimeCB.isSelected());
            if (beginTimeCB.isSelected())
	    {
                helpLabel.setText("Begins trading at specified time");
            }
            else
	    {
                helpLabel.setText("Begins trading immediately");
            }
        }
        else if (source == endTimeCB
	)
        {
            EndTimeHHJTF.setEnabled(endTimeCB.isSelected());
            EndTimeMMJTF.setEnabled(endTimeCB.isSelected());
            EndTimeHHJTF.setEditable(endTimeCB.isSelected());
            EndTimeMMJTF.setEditable(endTimeCB.isSelected());
            if (endTimeCB.isSelected())
	    {
                helpLabel.setText("Ends trading at specified time");
            }
            else
	    {
                helpLabel.setText("Continues trading till algorithm is stopped");
            }
        }
        else if (source == customerCB)
        {
            // Reloads the account list for the newly selected customer. On failure the error is
            // shown and the previous account model stays in place.
            String selected = (String)customerCB.getSelectedItem();

            if (selected != null)
            {
                try
                {
                    accountComboModel = new DefaultComboBoxModel(pairManager.getAccount(selected).toArray(new String[0]));
                    accountCB.setModel(accountComboModel);
                }
                catch (Throwable t)
                {
                    ErrorMessages.showError(t);
                }
            }
        }
    }

    /**
     * returns PairData with values from fields in PairPanel
     */

    public PairData getFields() throws Exception
    {
        // Checks run in a fixed order and stop at the first failure, so the message names only the
        // earliest invalid field. Nothing is returned partially filled.
        PairData myPairData = new PairData();
        // Symbols are trimmed and then passed through SymbolPreferences.applyPreference. A null or
        // empty result is rejected.
        myPairData.symbol_1 = SymbolPreferences.applyPreference(symbolTF1.getText().trim());

        if (myPairData.symbol_1 == null
            || myPairData.symbol_1.length() == 0)
            throw new Exception("Invalid Symbol1");

        myPairData.symbol_2 = SymbolPreferences.applyPreference(symbolTF2.getText().trim());
        if (myPairData.symbol_2 == null
            || myPairData.symbol_2.length() == 0)
            throw new Exception("Invalid Symbol2");

        try
        {
            // A blank or non-numeric ratio fails to parse and is reported as invalid. The next
            // check also rejects zero and negative values.
            myPairData.ratio_calc = Double.parseDouble(ratioTF.getText().trim());
        }
        catch (Exception e)
        {
            throw new Exception("Invalid Value for Ratio");
        }

        if (myPairData.ratio_calc <= 0)
            throw new Exception("Invalid Value for Ratio");

        // The constant is optional. Blank text stores 0, and any other text must parse as a
        // double.
        String value = constantTF.getText();

        if (value != null
	    && value.trim().length() != 0)
	{
            try
            {
                myPairData.constant = Double.parseDouble(value.trim());
            }
	    catch (Exception e)
            {
                throw new Exception("Invalid Value for Constant");
            }
        }
	else
	{
            myPairData.constant = 0;
        }

        myPairData.targetType = PairData.getTargetType((String) TargetTypeJCB.getSelectedItem());
        myPairData.target1 = targetSharesSpinner1.getLongValue();
        myPairData.target2 = targetSharesSpinner2.getLongValue();
        myPairData.max_quantity_unhedged_1 = maxUnhedgedSpinner1.getLongValue();
        myPairData.max_quantity_unhedged_2 = maxUnhedgedSpinner2.getLongValue();
        
        // Targets and unhedged limits must each be at least 1. A spinner left at its initial 0
        // fails here.
        if (myPairData.target1 <= 0)
          throw new Exception("Invalid Value for Target1");

        if (myPairData.target2 <= 0)
          throw new Exception("Invalid Value for Target2");

        if (myPairData.max_quantity_unhedged_1 <= 0)
          throw new Exception("Invalid Value for Max Unhedged1");

        if (myPairData.max_quantity_unhedged_2 <= 0)
          throw new Exception("Invalid Value for Max Unhedged2");

        myPairData.spreadValueType = PairData.getSpreadValueType((String) SpreadTypeJCB.getSelectedItem());
        myPairData.spreadName = (String) spreadNamesCB.getSelectedItem();
        myPairData.buy_spread_active = buyEdgeCB.isSelected();
        myPairData.sell_spread_active = sellEdgeCB.isSelected();

        // The initiate combo maps to two flags. Buy Order gives YES/NO, Sell Order gives NO/YES,
        // and any other choice (Both) gives YES/YES. An inactive side leaves its spread and flags
        // at PairData's defaults.
        if (myPairData.buy_spread_active)
	{
            myPairData.buy_spread = buyEdgeSpinner.getDoubleValue();
            if ("Buy Order".equals(forwardInitiateOptionsCB.getSelectedItem()))
	    {
                myPairData.forward_InitiateBuy = Initiate.YES;
                myPairData.forward_InitiateSell = Initiate.NO;
            }
            else if ("Sell Order".equals(forwardInitiateOptionsCB.getSelectedItem()))
	    {
                myPairData.forward_InitiateBuy = Initiate.NO;
                myPairData.forward_InitiateSell = Initiate.YES;
            }
            else
	    {
                myPairData.forward_InitiateBuy = Initiate.YES;
                myPairData.forward_InitiateSell = Initiate.YES;
            }
        }

        if (myPairData.sell_spread_active)
	{
            myPairData.sell_spread = sellEdgeSpinner.getDoubleValue();
            if ("Buy Order".equals(reverseInitiateOptionsCB.getSelectedItem()))
	    {
                myPairData.reverse_InitiateBuy = Initiate.YES;
                myPairData.reverse_InitiateSell = Initiate.NO;
            }
            else if ("Sell Order".equals(reverseInitiateOptionsCB.getSelectedItem()))
	    {
                myPairData.reverse_InitiateBuy = Initiate.NO;
                myPairData.reverse_InitiateSell = Initiate.YES;
            }
            else
	    {
                myPairData.reverse_InitiateBuy = Initiate.YES;
                myPairData.reverse_InitiateSell = Initiate.YES;
            }
        }

        // At least one direction must be active. A pair with neither spread ticked is rejected.
        if (myPairData.buy_spread_active == false
            && myPairData.sell_spread_active == false)
            throw new Exception("Spread is not checked.");

        myPairData.beginTime_enabled = beginTimeCB.isSelected();

        if (myPairData.beginTime_enabled)
	{
            // Hours and minutes are trimmed and joined, so "9 " and "30" become "9:30".
            // PairData.getTimeInMillis interprets that string.
            myPairData.beginTime = BeginTimeHHJTF.getText().trim() + ":" + BeginTimeMMJTF.getText().trim();

            if (myPairData.beginTime == null)
            {
              throw new Exception("Begin Time is null");
            }
	    else
	    {
                // Begin time should not be less than current time.
                if (isEditMode == false)
		{
                    long time = PairData.getTimeInMillis(myPairData.beginTime);

                    if (time <= System.currentTimeMillis())
                        throw new Exception("Begin Time cannot be before current time");
                }
            }
        }

        myPairData.endTime_enabled = endTimeCB.isSelected();
        if (myPairData.endTime_enabled)
	{
          myPairData.endTime = EndTimeHHJTF.getText().trim() + ":" + EndTimeMMJTF.getText().trim();
            if (myPairData.endTime == null)
            {
                throw new Exception("End Time is null");
            }
	    else
	    {
                // End time should not be less than current time.
                if (isEditMode == false)
		{
                    long time = PairData.getTimeInMillis(myPairData.endTime);
                    if (time <= System.currentTimeMillis())
		    {
                        throw new Exception("End Time cannot be before current time");
                    }
                }
            }
        }

        // End time cant be less than begin time.
        if (myPairData.beginTime_enabled == true &&
            myPairData.endTime_enabled == true)
	{
            // Runs in both modes. Equal times are rejected too: begin 09:30 and end 09:30 throws
            // "End Time cannot be before Begin Time".
            long beginTime = PairData.getTimeInMillis(myPairData.beginTime);
            long endTime = PairData.getTimeInMillis(myPairData.endTime);
            if (endTime <= beginTime)
	    {
                throw new Exception("End Time cannot be before Begin Time");
            }
        }

        myPairData.customer = (String)customerCB.getSelectedItem();
        if (myPairData.customer == null || myPairData.customer.length() == 0)
            throw new Exception("Cusotmer is not set");

        myPairData.account = (String)accountCB.getSelectedItem();
        if (myPairData.account == null || myPairData.account.length() == 0)
                throw new Exception("Account is not set");

        myPairData.strategy = strategyTF.getText();
        
        if (myPairData.strategy == null || myPairData.strategy.trim().length() == 0)
                throw new Exception("Strategy is not set");

        // The strategy text is stored in uppercase and trimmed, so " abc " becomes "ABC". The
        // emptiness check above trims before testing.
        myPairData.strategy = myPairData.strategy.toUpperCase().trim();
        myPairData.destination1 = (String)destinationCB1.getSelectedItem();
        if (myPairData.destination1 == null || myPairData.destination1.length() == 0)
                throw new Exception("Destination is not set for Symbol1");

        myPairData.destination2 = (String)destinationCB2.getSelectedItem();
        if (myPairData.destination2 == null || myPairData.destination2.length() == 0)
                throw new Exception("Destination is not set for Symbol2");

        myPairData.hold = holdCB.isSelected();
        // Stores the code kept by RadioListener or setSellShort: 0 reset, 1 sell short, 2 sell
        // long.
        myPairData.sellShort = radioPick;

        myPairData.thresholdType = PairData.getThresholdType((String) ThresholdOptionJCB.getSelectedItem());
        try
	{
            String threshold = thresholdTF.getText();
            // The length test uses the untrimmed text, so whitespace alone goes to parseDouble.
            // That throws, and the value is reported as invalid.
            if (threshold != null && threshold.length() > 0)
	    {
                myPairData.threshold_initiate = Double.parseDouble(threshold.trim());
            }
        }
	catch (Throwable e)
	{
            throw new Exception("Invalid value for Threshold");
        }

        // Only the chosen mode's fields are written and checked. For example, Counter% reads the
        // order size spinner as a double and requires 0 < value <= 100, so 150 is rejected.
        if ("Default".equals(orderSizeCB.getSelectedItem()))
	{
            myPairData.default_order = orderSizeSpinner.getLongValue();
            if (myPairData.default_order <= 0)
            {
                throw new Exception("Invalid value for Def OrderQty");
            }

            myPairData.size_initiate = Size.CONSTANT;
        }
        else if ("Counter%".equals(orderSizeCB.getSelectedItem()))
	{
            myPairData.percent_of_counter = orderSizeSpinner.getDoubleValue();
            myPairData.size_initiate = Size.PERCENT_OF_COUNTER;
            if (myPairData.percent_of_counter <= 0 ||
                myPairData.percent_of_counter > 100)
	    {
                throw new Exception("Invalid value for Counter %");
            }
        }
	else
	{
            // Random is the fall-through for any mode other than Default or Counter%. It requires
            // both min and max to be at least 1.
            myPairData.size_initiate = Size.RANDOM;
            myPairData.max_order = maxOrderQtySpinner.getLongValue();
            if (myPairData.max_order <= 0)
	    {
                throw new Exception("Invalid Value for Max OrderQty");
            }
            myPairData.min_order = minOrderQtySpinner.getLongValue();
            if (myPairData.min_order <= 0)
	    {
                throw new Exception("Invalid Value for Min OrderQty");
            }
        }

        myPairData.allowOddLotOnSymbol1 = oddLotsOnSymbol1CB.isSelected();
        myPairData.allowOddLotOnSymbol2 = oddLotsOnSymbol2CB.isSelected();

        String priceOption = (String)priceCB.getSelectedItem();

        // Reverse of the mapping in setFields. Anything other than Same, Opposite or Mid,
        // including no selection, becomes MARKET.
        if ("Same".equals(priceOption))
            myPairData.hedgeInitiateReference = Reference.SAME;
        else if ("Opposite".equals(priceOption))
            myPairData.hedgeInitiateReference = Reference.OPPOSITE;
        else if ("Mid".equals(priceOption))
            myPairData.hedgeInitiateReference = Reference.MID;
        else
            myPairData.hedgeInitiateReference = Reference.MARKET;

        // dollar_neutral is true only for $Neutral. Otherwise a hedge ratio above zero is
        // required.
        myPairData.dollar_neutral = "$Neutral".equals(hedgeQtyOptionsCB.getSelectedItem());

        if (myPairData.dollar_neutral == false)
	{
            myPairData.ratio_hedge = hedgeRatioSpinner.getDoubleValue();
            if (myPairData.ratio_hedge <= 0)
            {
                throw new Exception("Invalid value for Hedge Ratio");
            }
        }

        myPairData.minHedgeOrderQty1 = minHedgeOrderQtySpinner1.getLongValue();
        myPairData.minHedgeOrderQty2 = minHedgeOrderQtySpinner2.getLongValue();

        // Currency to be imported (and stored in PairData)...
        myPairData.currency1 = CurrencyJTF1.getText();
        // Currencies are stored untrimmed and must be non-empty. setDefaultTimes fills all three
        // with USD.
        if (myPairData.currency1 == null || myPairData.currency1.length() == 0)
        {
            throw new Exception("Invalid currency for Symbol1");
        }

        myPairData.currency2 = CurrencyJTF2.getText();
        if (myPairData.currency2 == null || myPairData.currency2.length() == 0)
        {
            throw new Exception("Invalid currency for Symbol2");
        }

        myPairData.baseCurrency = BaseCurrencyJTF.getText();
        if (myPairData.baseCurrency == null || myPairData.baseCurrency.length() == 0)
        {
            throw new Exception("Invalid base currency");
        }

        myPairData.orderStrategy = (String) OrderStrategyJCB.getSelectedItem();
        
        if (myPairData.orderStrategy == null || myPairData.orderStrategy.length() == 0)
        {
            throw new Exception("Order Strategy is not set");
        }

        // The strategy set is fetched again at submit time, so a strategy listed when the panel
        // was built but no longer configured is rejected with its name in the message.
        Set<String> executionStrategies = pairManager.getAllExecutionStartegies();
        
        if (executionStrategies == null
            || executionStrategies.contains(myPairData.orderStrategy) == false)
        {
            throw new Exception("Order Strategy:" + myPairData.orderStrategy + " is not configured");
        }

        return (myPairData);
    }

    /**
     * set fields in UI. <code>PairPanel</code> from fields
     * in the <code>PairData</code>.
     */

    public void setFields(PairData pairData)
    {
        // A null record leaves the defaults in place and keeps the panel in new-entry mode.
        if (pairData == null)
          return;

        // From here on, getFields no longer requires the begin and end times to be later than the
        // current time.
        this.isEditMode = true;

        // SYMBOLS.
        symbolTF1.setText(pairData.symbol_1);
        symbolTF2.setText(pairData.symbol_2);
        symbol1Label.setText(pairData.symbol_1);
        symbol2Label.setText(pairData.symbol_2);

        Long target1 = new Long(pairData.target1);
        // SpinnerUtilities.increaseMaximum receives each stored value before setValue, so any
        // limit it adjusts is in place before the value is set.
        SpinnerUtilities.increaseMaximum(targetSharesSpinner1, target1);
        targetSharesSpinner1.setValue(target1);
        Long target2 = new Long(pairData.target2);
        SpinnerUtilities.increaseMaximum(targetSharesSpinner2, target2);
        targetSharesSpinner2.setValue(target2);
        
        Long maxUnhedged1 = new Long(pairData.max_quantity_unhedged_1);
        SpinnerUtilities.increaseMaximum(maxUnhedgedSpinner1, maxUnhedged1);
        maxUnhedgedSpinner1.setValue(maxUnhedged1);
        Long maxUnhedged2 = new Long(pairData.max_quantity_unhedged_2);
        SpinnerUtilities.increaseMaximum(maxUnhedgedSpinner2, maxUnhedged2);
        maxUnhedgedSpinner2.setValue(maxUnhedged2);
        
        ratioTF.setText(Double.toString(pairData.ratio_calc));
        constantTF.setText(Double.toString(pairData.constant));
        // setSelected on a checkbox does not fire action events, so the related enabled states are
        // not updated by actionPerformed. The branches below disable the initiate combos
        // explicitly.
        buyEdgeCB.setSelected(pairData.buy_spread_active);
        sellEdgeCB.setSelected(pairData.sell_spread_active);

        if (pairData.buy_spread_active == true)
	{
            buyEdgeSpinner.setValue(new Double(pairData.buy_spread));

            // Restores the combo from the two flags. NO/NO matches no branch and leaves the combo
            // at its current selection, Buy Order by default.
            if (pairData.forward_InitiateBuy == Initiate.YES &&
                pairData.forward_InitiateSell == Initiate.YES)
	    {
                forwardInitiateOptionsCB.setSelectedItem("Both");
            }
            else if (pairData.forward_InitiateBuy == Initiate.YES &&
                     pairData.forward_InitiateSell == Initiate.NO)
	    {
                forwardInitiateOptionsCB.setSelectedItem("Buy Order");
            }
            else if (pairData.forward_InitiateBuy == Initiate.NO &&
                     pairData.forward_InitiateSell == Initiate.YES)
	    {
                forwardInitiateOptionsCB.setSelectedItem("Sell Order");
            }
        }
        else
        {
            forwardInitiateOptionsCB.setEnabled(false);
        }

        if (pairData.sell_spread_active == true)
	{
            sellEdgeSpinner.setValue(new Double(pairData.sell_spread));

            if (pairData.reverse_InitiateBuy == Initiate.YES &&
                pairData.reverse_InitiateSell == Initiate.YES)
	    {
                reverseInitiateOptionsCB.setSelectedItem("Both");
            }
            else if (pairData.reverse_InitiateBuy == Initiate.YES &&
                     pairData.reverse_InitiateSell == Initiate.NO)
	    {
                reverseInitiateOptionsCB.setSelectedItem("Buy Order");
            }
            else if (pairData.reverse_InitiateBuy == Initiate.NO &&
                     pairData.reverse_InitiateSell == Initiate.YES)
	    {
                reverseInitiateOptionsCB.setSelectedItem("Sell Order");
            }
        }
        else
        {
            reverseInitiateOptionsCB.setEnabled(false);
        }

        beginTimeCB.setSelected(pairData.beginTime_enabled);
        endTimeCB.setSelected(pairData.endTime_enabled);

        if (pairData.beginTime != null)
	{
            // Splits a stored "HH:MM" at the first colon. For example, "09:30" gives HH "09" and
            // MM "30". A string with no colon, or one starting with a colon, keeps the default
            // times.
            int index = pairData.beginTime.indexOf(":");
            if (index > 0)
	    {
                BeginTimeHHJTF.setText(pairData.beginTime.substring(0, index));
                BeginTimeMMJTF.setText(pairData.beginTime.substring(index + 1));
            }
        }

        if (pairData.endTime != null)
	{
            int index = pairData.endTime.indexOf(":");
            if (index > 0)
	    {
                EndTimeHHJTF.setText(pairData.endTime.substring(0, index));
                EndTimeMMJTF.setText(pairData.endTime.substring(index + 1));
            }
        }

        // Only editability is set here. As with the edge boxes, setting the time checkboxes does
        // not run their actionPerformed branch.
        BeginTimeHHJTF.setEditable(pairData.beginTime_enabled);
        BeginTimeMMJTF.setEditable(pairData.beginTime_enabled);
        EndTimeHHJTF.setEditable(pairData.endTime_enabled);
        EndTimeMMJTF.setEditable(pairData.endTime_enabled);

        CurrencyJTF1.setText(pairData.currency1);
        CurrencyJTF2.setText(pairData.currency2);
        // The stored target, spread and threshold types are turned back into combo labels by the
        // PairData overloads that take the stored value.
        TargetTypeJCB.setSelectedItem(PairData.getTargetType(pairData.targetType));
        BaseCurrencyJTF.setText(pairData.baseCurrency);
        SpreadTypeJCB.setSelectedItem(PairData.getSpreadValueType(pairData.spreadValueType));
        spreadNamesCB.setSelectedItem(pairData.spreadName);
        OrderStrategyJCB.setSelectedItem(pairData.orderStrategy);
        ThresholdOptionJCB.setSelectedItem(PairData.getThresholdType(pairData.thresholdType));
        // Customer must be set before account. Selecting a customer fires actionPerformed, which
        // reloads the account list, and the stored account is then selected from that new list.
        customerCB.setSelectedItem(pairData.customer);
        accountCB.setSelectedItem(pairData.account);
        strategyTF.setText((pairData.strategy == null) ? "" : pairData.strategy);
        destinationCB1.setSelectedItem(pairData.destination1);
        destinationCB2.setSelectedItem(pairData.destination2);
        holdCB.setSelected(pairData.hold);
        setSellShort(pairData.sellShort);
        oddLotsOnSymbol1CB.setSelected(pairData.allowOddLotOnSymbol1);
        oddLotsOnSymbol2CB.setSelected(pairData.allowOddLotOnSymbol2);

        // setSelectedItem fires actionPerformed, which enables or disables the hedge ratio spinner
        // to match the chosen option.
        if (pairData.dollar_neutral)
	{
            hedgeQtyOptionsCB.setSelectedItem("$Neutral");
        }
	else
	{
          hedgeQtyOptionsCB.setSelectedItem("Ratio");
          hedgeRatioSpinner.setValue(new Double(pairData.ratio_hedge));
        }

        thresholdTF.setText(Double.toString(pairData.threshold_initiate));

        // Selecting the mode fires actionPerformed, which already sets the spinner states. In the
        // Random branch that is what enables the min and max spinners, since only orderSizeSpinner
        // is disabled explicitly here.
        if (pairData.size_initiate == Size.CONSTANT)
	{
            orderSizeCB.setSelectedItem("Default");
            orderSizeSpinner.setValue(new Long(pairData.default_order));
            orderSizeSpinner.setEnabled(true);
            orderSizeLabel.setText("Def OrderQty");
            maxOrderQtySpinner.setEnabled(false);
            minOrderQtySpinner.setEnabled(false);
        }
        else if (pairData.size_initiate == Size.PERCENT_OF_COUNTER)
	{
            orderSizeCB.setSelectedItem("Counter%");
            // In Counter% mode the percentage is written into the quantity spinner as a Double,
            // and getFields reads it back with getDoubleValue.
            orderSizeSpinner.setValue(new Double(pairData.percent_of_counter));
            orderSizeLabel.setText("Counter%");
            orderSizeSpinner.setEnabled(true);
            maxOrderQtySpinner.setEnabled(false);
            minOrderQtySpinner.setEnabled(false);
        }
	else
	{
            orderSizeCB.setSelectedItem("Random");
            maxOrderQtySpinner.setValue(new Long(pairData.max_order));
            minOrderQtySpinner.setValue(new Long(pairData.min_order));
            orderSizeLabel.setText("Quantity");
            orderSizeSpinner.setEnabled(false);
        }

        minHedgeOrderQtySpinner1.setValue(new Long(pairData.minHedgeOrderQty1));
        minHedgeOrderQtySpinner2.setValue(new Long(pairData.minHedgeOrderQty2));

        if (pairData.hedgeInitiateReference == Reference.SAME)
	{
            priceCB.setSelectedItem("Same");
        }
        else if (pairData.hedgeInitiateReference == Reference.OPPOSITE)
	{
            priceCB.setSelectedItem("Opposite");
        }
        else if (pairData.hedgeInitiateReference == Reference.MID)
	{
            priceCB.setSelectedItem("Mid");
        }
        else
	{
            priceCB.setSelectedItem("Market");
        }
    }

    /**
     * Spinner focus arrives at the editor's text field, not at the spinner. That is why spinners
     * are registered and compared in focusGained through getNumberSpinnerTextField.
     */
    private void setupFocusListener()
    {
        // Symbols and Currencies
        symbolTF1.addFocusListener(this);
        symbolTF2.addFocusListener(this);
        CurrencyJTF1.addFocusListener(this);
        CurrencyJTF2.addFocusListener(this);

        // Target
        getNumberSpinnerTextField(targetSharesSpinner1).addFocusListener(this);
        getNumberSpinnerTextField(targetSharesSpinner2).addFocusListener(this);
        getNumberSpinnerTextField(maxUnhedgedSpinner1).addFocusListener(this);
        getNumberSpinnerTextField(maxUnhedgedSpinner2).addFocusListener(this);

        // Spreads
        BaseCurrencyJTF.addFocusListener(this);
        EndTimeHHJTF.addFocusListener(this);
        EndTimeMMJTF.addFocusListener(this);
        BeginTimeHHJTF.addFocusListener(this);
        BeginTimeMMJTF.addFocusListener(this);
        SpreadTypeJCB.addFocusListener(this);
        TargetTypeJCB.addFocusListener(this);
        spreadNamesCB.addFocusListener(this);
        ratioTF.addFocusListener(this);
        constantTF.addFocusListener(this);
        buyEdgeCB.addFocusListener(this);
        sellEdgeCB.addFocusListener(this);
        getNumberSpinnerTextField(buyEdgeSpinner).addFocusListener(this);
        getNumberSpinnerTextField(sellEdgeSpinner).addFocusListener(this);
        beginTimeCB.addFocusListener(this);
        endTimeCB.addFocusListener(this);

        // Order Info
        orderSizeCB.addFocusListener(this);
        priceCB.addFocusListener(this);
        ThresholdOptionJCB.addFocusListener(this);
        hedgeQtyOptionsCB.addFocusListener(this);
        getNumberSpinnerTextField(hedgeRatioSpinner).addFocusListener(this);
        getNumberSpinnerTextField(minHedgeOrderQtySpinner1).addFocusListener(this);
        getNumberSpinnerTextField(minHedgeOrderQtySpinner2).addFocusListener(this);
        getNumberSpinnerTextField(minOrderQtySpinner).addFocusListener(this);
        getNumberSpinnerTextField(maxOrderQtySpinner).addFocusListener(this);
        forwardInitiateOptionsCB.addFocusListener(this);
        reverseInitiateOptionsCB.addFocusListener(this);
        orderSizeCB.addFocusListener(this);
        thresholdTF.addFocusListener(this);
        getNumberSpinnerTextField(orderSizeSpinner).addFocusListener(this);
        priceCB.addFocusListener(this);
        oddLotsOnSymbol1CB.addFocusListener(this);
        oddLotsOnSymbol2CB.addFocusListener(this);
	     hedgeQtyOptionsCB.addFocusListener(this);
        getNumberSpinnerTextField(hedgeRatioSpinner).addFocusListener(this);
        getNumberSpinnerTextField(minHedgeOrderQtySpinner1).addFocusListener(this);
        getNumberSpinnerTextField(minHedgeOrderQtySpinner2).addFocusListener(this);
        OrderStrategyJCB.addFocusListener(this);
        customerCB.addFocusListener(this);
        accountCB.addFocusListener(this);
        strategyTF.addFocusListener(this);
        destinationCB1.addFocusListener(this);
        destinationCB2.addFocusListener(this);
        holdCB.addFocusListener(this);
        sellShortCB.addFocusListener(this);
        sellLongCB.addFocusListener(this);
    }

    /**
     * Writes a tip for the focused control. The first matching branch wins, and a source with no
     * branch leaves the previous tip on screen.
     */
    public void focusGained(FocusEvent event)
    {
        Object source = event.getSource();

        if (source == symbolTF1)
            helpLabel.setText("Symbol1");
        else if (source == symbolTF2)
          helpLabel.setText("Symbol2");
        else if (source == CurrencyJTF1)
          helpLabel.setText("Currency of symbol1");
        else if (source == CurrencyJTF2)
          helpLabel.setText("Currency of symbol2");
        else if (source == SpreadTypeJCB)
          helpLabel.setText("Spread Type");
        else if (source == BaseCurrencyJTF)
          helpLabel.setText("Currency in which the pair trades");
        else if (source == EndTimeHHJTF)
          helpLabel.setText("EndTime in HH");
        else if (source == EndTimeMMJTF)
          helpLabel.setText("EndTime in MM");
        else if (source == BeginTimeMMJTF)
          helpLabel.setText("BeginTime in MM");
        else if (source == BeginTimeHHJTF)
          helpLabel.setText("BeginTime in HH");
        else if (source == SpreadTypeJCB)
          helpLabel.setText("Spread Type");
        else if (source == spreadNamesCB)
          helpLabel.setText("Spread formula name");
        else if (source == TargetTypeJCB)
          helpLabel.setText("TargetType (Quantity or Cash)");
        else if (source == ratioTF)
          helpLabel.setText("Ratio of prices in the pair (sym1/sym2)");
        else if (source == constantTF)
          helpLabel.setText("Constant in Spread Equation");
        else if (source == buyEdgeCB)
          helpLabel.setText("Trades if selected: Buys symbol1 and sells symbol2");
        else if (source == getNumberSpinnerTextField(buyEdgeSpinner))
          helpLabel.setText("Spread to be used in spread equation");
        else if (source == sellEdgeCB)
          helpLabel.setText("Trades if selected: Sells symbol1 and buys symbol2");
        else if (source == getNumberSpinnerTextField(sellEdgeSpinner))
          helpLabel.setText("Spread to be used in spread equation");
        else if (source == customerCB)
          helpLabel.setText ("Customer to be set in basket");
        else if (source == accountCB)
          helpLabel.setText ("Account to be set in basket");
        else if (source == strategyTF)
          helpLabel.setText("Strategy to be set in basket");
        else if (source == destinationCB1)
          helpLabel.setText("Destination for Symbol1");
           else if (source == destinationCB2)
          helpLabel.setText("Destination for Symbol2");
        else if (source == holdCB)
          helpLabel.setText("If selected, holds the pair from trading");
        else if (source == sellShortCB)
          helpLabel.setText("If selected, sends short sell - Only");
        else if (source == sellLongCB)
          helpLabel.setText("If selected, sends sell long - Only");
        else if (source == orderSizeCB)
          helpLabel.setText("Order Size");
        else if (source == priceCB)
          helpLabel.setText("price type");
        else if (source == ThresholdOptionJCB)
          helpLabel.setText("Threshold type");
        else if (source == getNumberSpinnerTextField(hedgeRatioSpinner))
          helpLabel.setText("Shares of symbol2 to hedge for a share of Symbol1 executed");
        else if (source == getNumberSpinnerTextField(minHedgeOrderQtySpinner1))
          helpLabel.setText("Min order quantity of symbol1 to hedge");
        else if (source == getNumberSpinnerTextField(minHedgeOrderQtySpinner2))
          helpLabel.setText("Min order quantity of symbol2 to hedge");
        else if (source == getNumberSpinnerTextField(minOrderQtySpinner))
          helpLabel.setText("Minimum size of order");
        else if (source == getNumberSpinnerTextField(maxOrderQtySpinner))
          helpLabel.setText("Maximum size of order");
        else if (source == forwardInitiateOptionsCB)
          helpLabel.setText("Direction of Initiating order in buying pair");
        else if (source == reverseInitiateOptionsCB)
          helpLabel.setText("Direction of Initiating order in selling pair");
        else if (source == getNumberSpinnerTextField(orderSizeSpinner))
        {
            // The tip follows the current order size mode. In Random mode the spinner is disabled
            // and the tip is cleared.
            if ("Default".equals(orderSizeCB.getSelectedItem()))
            {
                helpLabel.setText("Default order quantity");
            }
            else if ("Counter%".equals(orderSizeCB.getSelectedItem()))
            {
                helpLabel.setText("% of counter leg available");
            }
            else
              helpLabel.setText("");
        }
        else if (source == thresholdTF)
        {
            helpLabel.setText("order is offered if orderPrice > (bid - threshold)");
        }
        else if (source == oddLotsOnSymbol1CB)
        {
            helpLabel.setText("If selected, sends odd lot orders on symbol1");
        }
        else if (source == oddLotsOnSymbol2CB)
        {
            helpLabel.setText("If selected, sends odd lot orders on symbol2");
        }
        else if (source == OrderStrategyJCB)
        {
            helpLabel.setText("Order Strategy to be used in executing hedge orders");
        }
        else if (source == getNumberSpinnerTextField(targetSharesSpinner1))
        {
            helpLabel.setText("Target quantity/cash of symbol1");
        }
        else if (source == getNumberSpinnerTextField(targetSharesSpinner2))
        {
            helpLabel.setText("Target quantity/cash of symbol2");
        }
        else if (source == getNumberSpinnerTextField(maxUnhedgedSpinner1))
        {
            helpLabel.setText("Max quantity/cash to trade on symbol1 without hedging");
        }
        else if (source == getNumberSpinnerTextField(maxUnhedgedSpinner2))
        {
            helpLabel.setText("Max quantity/cash to trade on symbol2 without hedging");
        }
            
    }

    /**
     * The tip stays after focus leaves until another control gains focus or an action replaces it.
     */
    public void focusLost(FocusEvent event)
    {
    }

    protected JTextField getNumberSpinnerTextField(NumberSpinner spinner)
    {
        // Casts the editor, so it relies on each spinner still having its NumberSpinnerEditor. A
        // replaced editor of another type would raise ClassCastException.
        return ((NumberSpinnerEditor)spinner.getEditor()).getTextField();
    }

    /**
     * Builds a double spinner over [min, max] with the given step. The initial value is 0 when the
     * range contains zero and min otherwise, and null values are allowed.
     */
    public static NumberSpinner createDoubleSpinner(double min, double max,
        double step, int fractionDigits, boolean pegToStep)
    {
        double value = calcInitialValue(min, max);
        NumberSpinnerModel model = new NumberSpinnerModel(new Double(value),
            new Double(min), new Double(max), new Double(step));
        model.setAllowsNull(true);
        model.setPegToStep(pegToStep);

        // Uses the default locale with grouping and a fixed number of decimals. With
        // fractionDigits 2 in a US locale, 1234.5 displays as "1,234.50".
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setGroupingUsed(true);
        format.setMinimumFractionDigits(fractionDigits);
        format.setMaximumFractionDigits(fractionDigits);

        NumberFormatter formatter = new NumberFormatter(format);
        formatter.setValueClass(Double.class);

        NumberSpinner spinner = new NumberSpinner(model);
        NumberSpinnerEditor editor = spinner.getNumberEditor();
        editor.setFormatter(formatter);
        return spinner;
    }

    /**
     * Creates a long spinner from 0 to 999999999999 with an initial value of 0. Its step comes
     * from the manager's GUI config and falls back to 1 on any failure, and every spinner made
     * here is registered with SpinnerUtilities.
     */
    public NumberSpinner createQuantitySpinner()
    {
        boolean shared = true;

        // Create model
        int step = 1;
        try
        {
            GuiConfig guiConfig = pairManager.getGUIConfig();

            if (guiConfig == null)
            {
                // A null config is turned into an exception so it takes the same log-and-show path
                // as a failed lookup, leaving the step at 1.
                throw new Exception("Failed retreiving GUiConfiguration");
            }

            step = guiConfig.getVolumeSpinnerStepSize();
        }
        catch (Throwable e)
        {
            Log.logException(5, e);
            ErrorMessages.showError(e);
        }

        // The minimum is 0, so calcInitialValue returns 0 and every quantity spinner starts empty
        // of quantity until initComponent or setFields changes it.
        long value = calcInitialValue(0, 999999999999L);
        NumberSpinnerModel model = new NumberSpinnerModel(new Long(value),
                                                          new Long(0),
                                                          new Long(999999999999L),
                                                          new Long(step));
        model.setAllowsNull(true);

        // Create formatter
        NumberFormat format = NumberFormatFactory.createQuantityFormat();
        NumberFormatter formatter = new NumberFormatter(format);

        // Create spinner
        NumberSpinner spinner = new NumberSpinner(model);
        NumberSpinnerEditor editor = spinner.getNumberEditor();
        editor.setFormatter(formatter);

        // Shared spinner management
        if (shared)
        {
            // shared is always true, so each quantity spinner is handed to
            // SpinnerUtilities.registerQuantitySpinner.
            SpinnerUtilities.registerQuantitySpinner(spinner);
        }

        return spinner;
    }

    /**
     * v      = 0 if (min <= 0) && (max >= 0)
     *        = min otherwise
     */
    private static long calcInitialValue(long min, long max)
    {
        // Picks the value in [min, max] nearest zero when zero lies outside the range only from
        // below. For example, (5, 10) gives 5, (-3, 4) gives 0 and (-10, -5) gives -10.
        if ((min <= 0) && (0 <= max))
            return 0l;

        return min;
    }

    /**
     * v      = 0.0 if (min <= 0) && (max >= 0)
     *        = min otherwise
     */
    private static double calcInitialValue(double min, double max)
    {
        // Same rule as the long version, written as its negation. Min is returned only when zero
        // lies outside the range, so (-1.5, 2.0) gives 0.0 and (0.25, 1.0) gives 0.25.
        if ((min > 0) || (0 > max))
            return min;

        return 0.0;
    }

    static void trace(String msg)
    {
        // Index 1 of a fresh stack trace is the caller's frame. The log line names the calling
        // class and method, with the caller's source line in angle brackets.
        StackTraceElement stack = new Throwable().getStackTrace()[1];
        Log.debug(stack.getClassName(), stack.getMethodName() + "<" + stack.getLineNumber() + ">", msg);
    }
    public  static  void main(String[] args)
    {
        // Standalone launcher that shows the panel in a frame for manual use. It uses the shared
        // PairManager and exits the JVM when the frame is closed.
        PairPanel   pp= new PairPanel(PairManager.getInstance());
        JFrame      frame= new JFrame("Test");
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(pp, BorderLayout.CENTER);
        frame.setLocationRelativeTo(null);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

} // end of class.
