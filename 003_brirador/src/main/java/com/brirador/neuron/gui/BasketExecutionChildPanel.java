/*
 * Builds one Swing form for setting up a basket wave: quantity and its basis, rounding, order
 * type, buy and sell prices, pegging, display, minimum and discretion sizes, and routing. The
 * constructor records the mode flags and exchange name, then createFields builds every component
 * and drawComponents lays them out, so fields must exist before layout reads them. Two flags pick
 * which option lists appear: indexing swaps in the index quantity and wave-option boxes, and
 * isPositionMode narrows the quantity, percent-of, price and routing choices. getBasketType folds
 * both flags into the code passed to WaveDataStrategyMediator for extra column-based options, and
 * the inner PricePanel builds the buy and sell price rows that the public setters enable, hide or
 * hand out.
 */
package com.brirador.neuron.gui;

import com.brirador.main.PTSManager;
import com.brirador.neuron.client.SimpleComboBoxModel;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.WaveDataStrategyMediator;
import com.brirador.utils.gui.LayoutUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class BasketExecutionChildPanel extends JPanel {

    /**
     * Prefix marking a quantity choice as percentage based; prefixWithPercent also puts it before
     * each strategy quantity column, so "Bring To" reads "% Bring To".
     */
    public final static String           PCT_QTY_PREFIX    = "% ";

    /**
     * Quantity-type labels shared by the option arrays below; QTY_BRING_TO and QTY_USER carry the
     * percent prefix, the others are plain.
     */
    public final static String   QTY_PERCENT = "%",
                                 QTY_BRING_TO = PCT_QTY_PREFIX + "Bring To",
                                 QTY_QUANTITY = "Quantity",
                                 QTY_USER = PCT_QTY_PREFIX + "UserQty",
                                 QTY_AMOUNT = "$Amount",
                                 QTY_DELTAS         = "# of Deltas",
                                 QTY_BASKETS        = "# of Baskets";

    /**
     * Trade-basket quantity choices, loaded first by initTradeExecOptComboBox when not in position
     * mode.
     */
    public final static String[] ORDQUANTTYPE      = { QTY_PERCENT, QTY_BRING_TO, QTY_QUANTITY, QTY_USER, QTY_AMOUNT };
    /**
     * Index-basket quantity choices, loaded first by initIndexExecOptComboBox.
     */
    public final static String[] INDEXQUANTTYPE    = { QTY_DELTAS, QTY_BASKETS, QTY_QUANTITY, QTY_USER, QTY_AMOUNT };
    /**
     * Position mode keeps only percent, quantity and amount.
     */
    private final static String[] POSITION_QUANTTYPE = { QTY_PERCENT, QTY_QUANTITY, QTY_AMOUNT };

    /**
     * Bases a percent quantity can be measured against; the last two are offered only in position
     * mode.
     */
    final public static String PCT_ORIGINAL = "Original",
    								PCT_OPEN = "Open",
    								PCT_LEAVES = "Leaves",
    								PCT_EXECUTED = "Executed",
    								PCT_SENT = "Sent",
    								PCT_OPEN_POS = "% Opening Pos",
    								PCT_CURR_POS = "% Current Pos";

    /**
     * Percent-of choices for ordFromWhereBox outside position mode; the first entry is selected
     * when the box is built.
     */
    private static String[] PERCENT_OF   = { PCT_ORIGINAL, PCT_OPEN, PCT_LEAVES, PCT_EXECUTED, PCT_SENT };
    /**
     * Position-mode percent-of choices, current position first so it starts selected.
     */
    private static String[] POSITION_PERCENT_OF   = { PCT_CURR_POS, PCT_OPEN_POS };

    /**
     * Rounding choices for ordRoundBox; "Nearest Rounding" starts selected.
     */
    private static String[] ORDROUND     = {"Nearest Rounding", "Up Rounding", "Down Rounding", "Odd Lots"};

    // Order routing control combo-box options.
    public static String[] ORDROUTECONTROL  = { "Profile", "Specific", "UserDest" }; 
 
    // Profile options.
    static String[] ORDROUTE_A = { "Profile_1","Profile_2","Profile_3" };
 
    // Specific options.
    static String[] ORDROUTE_B = { "Specific_1", "Specific_2", "Specific_3" };
 
    // References all available destination algorithms.
    static String[] ORDROUTE_C = PTSManager.getAvailableDestinationAlgorithms();

    /**
     * Quote sources a price can be based on.
     */
    public static final String PX_BID = "Bid",
                               PX_ASK = "Ask",
                               PX_LAST = "Last",
                               PX_MID = "Mid Market",
                               PX_PRIOR = "Prior Close",
                               PX_STRIKE = "Strike",
                               PX_USER = "User Price";

    /**
     * Price-base choices for trade and index baskets; initPriceComboBox loads these before the
     * strategy price columns.
     */
    public static final String[] quoteFields = {
                                    PX_BID,
                                    PX_ASK,
                                    PX_LAST,
                                    PX_MID,
                                    PX_PRIOR,
                                    PX_STRIKE,
                                    PX_USER
                                    };

    /**
     * Position mode drops strike and user price.
     */
    public static final String[] positionQuoteFields = {
                                    PX_BID,
                                    PX_ASK,
                                    PX_LAST,
                                    PX_MID,
                                    PX_PRIOR };

    /**
     * Connection whose profile table supplies the starting route list.
     */
    private ZConnection                  zconn ;
    /**
     * Also the panel's component name and the start of every child's name; "Listed" or "Foreign"
     * disable the advanced size fields.
     */
    String                       exchangeInfo;

    /**
     * Captions for the form plus three summary values; openNames, openQuantity and value start
     * with no text.
     */
    JLabel  quantityLabel,
						roundLabel,
						routeControlLabel,
						routeLabel,
						percentLabel,
						openNamesLabel,
						openQuantityLabel,
						valueLabel,
						openNames,
						openQuantity,
						value;
    JTextField  quantityField;

    /**
     * Only one of each index/trade pair is placed on screen, chosen by indexing; both are still
     * built.
     */
    JComboBox ordQuanTypeBox, ordFromWhereBox, ordRoundBox,
		      ordRouteControlBox, ordRouteBox,
				indexQuanTypeBox,
				peggingBox;

    /**
     * Advanced order inputs; pegDifField is two columns wide like the price fields.
     */
    JTextField  displayQtyField,
						minSizeField,
						descrDistanceField,
						pegDifField;

    JLabel dispQtyLabel,
					minSizeLabel,
					descrDistLabel,
					peggingLabel,
					execOptionsLabel;

    /**
     * Grouped in getInfoFeedPanel so only one is selected, plus by default.
     */
    JRadioButton pegPlusRadioButton,
    			       pegMinusRadioButton;

    JLabel orderTypeLabel,
					timeInForceLabel;
    JComboBox orderTypeBox;

    /**
     * When true, index quantity and wave-option boxes replace the trade ones and getBasketType
     * returns 2 unless position mode is set.
     */
    private boolean indexing = false;
    /**
     * Overrides indexing in getBasketType and narrows the quantity, percent-of, price and routing
     * lists.
     */
    private boolean isPositionMode = false;

    /**
     * Wave modes for index baskets, shown where trade baskets show percent-of; "Absolute" is
     * preselected.
     */
    String[] indexWaveOptions = {"Absolute", "Rebalance with C/R", "Rebalance without C/R"};

    JComboBox   waveOptionsBox;

    /**
     * Kept as fields so the init methods can refill them; each is created on its first init call
     * and reused after.
     */
    SimpleComboBoxModel routingComboBoxModel;
    SimpleComboBoxModel indexExecOptComboBoxModel;
    SimpleComboBoxModel tradeExecOptComboBoxModel;

    /**
     * Foreground used for every entry caption set up in createFields.
     */
    public static final Color ENABLED_COLOR;
    public static final Color DISABLED_COLOR;

    static {
        ENABLED_COLOR = Color.blue;
        // Read from the look-and-feel defaults once, when the class initializes.
        DISABLED_COLOR = (Color) UIManager.get("Label.disabledForeground");
    }

    /**
     * Shown on the buy label when single-sided; the sell label text also names the sell card in
     * setSingleSided.
     */
    private static final String PRICE_LABEL = "Price:";
    private static final String BUY_PRICE_LABEL = "Price for Buys:";
    private static final String SELL_PRICE_LABEL = "Price for Sells:";

    //Price detail components
    PricePanel  buyPricePanel, sellPricePanel;
    /**
     * Holds two cards, the sell price row under SELL_PRICE_LABEL and an empty panel under "", so
     * the sell row can be blanked while its grid cell stays.
     */
    private CardLayout sellPriceLayout;
    private JPanel sellPriceCardPane;

    /**
     * exchangeInfo must not be null: it becomes the panel name read by createComponentName and is
     * compared with equals in drawComponents.
     */
    public BasketExecutionChildPanel(
        ZConnection inConn,
        String exchangeInfo,
        boolean indexing,
        boolean isPositionMode
    ) {
        // Set first because createComponentName reads this name for every child built in
        // createFields.
        this.setName(exchangeInfo);
        zconn = inConn;
        this.indexing = indexing;
        this.isPositionMode = isPositionMode;
        this.exchangeInfo = exchangeInfo;
        // The four-entry list with "Algorithm" is chosen only when ORDROUTE_C is non-empty at this
        // point; the array is static, so every instance sees the result.
        if (ORDROUTE_C.length > 0) {
        	ORDROUTECONTROL  = new String[]{ "Profile", "Specific", "UserDest", "Algorithm" }; 
        } else {
        	ORDROUTECONTROL  = new String[]{ "Profile", "Specific", "UserDest" }; 
        }

        // Replaces the static profile list with the connection's profile names, which ordRouteBox
        // then starts with; being static, the value is seen by every instance.
        ORDROUTE_A = zconn.getProfileTable().getProfileNames();
        // Components must exist before drawComponents places them and copies the buy quote box
        // size onto the pegging box.
        this.createFields();
        this.drawComponents();

    }

    private void createFields() {
    	Font courierSmall = new Font("courier", Font.PLAIN, 11);
    	Font timesSmall = new Font("Times-Roman", Font.PLAIN, 11);
    	Font courier12 = new Font("courier", Font.PLAIN, 12);
    	Font times12 = new Font("Times-Roman", Font.PLAIN, 12);

    	// Every component is created here without being placed; names come from
    	// createComponentName, giving each one an "exchange-role" name.
    	this.quantityLabel = new JLabel("Quan.:  ");
    	quantityLabel.setFont(courier12);
    	quantityLabel.setForeground(ENABLED_COLOR);
    	roundLabel = new JLabel("Round:  ");
    	roundLabel.setFont(courier12);
    	roundLabel.setForeground(ENABLED_COLOR);
    	this.routeControlLabel = new JLabel("Routing:");
    	routeControlLabel.setFont(courier12);
    	routeControlLabel.setForeground(ENABLED_COLOR);
    	this.routeLabel = new JLabel("To:");
    	routeLabel.setFont(courier12);
    	routeLabel.setForeground(ENABLED_COLOR);
        // One caption serves both layouts: "Option:" heads the wave-options box when indexing, "%
        // of:" heads the percent-of box otherwise.
        percentLabel = (indexing) ? new JLabel("Option:") : new JLabel("% of:   ");
        percentLabel.setFont(courier12);
        percentLabel.setForeground(ENABLED_COLOR);
        this.openNamesLabel = new JLabel("Open Names:");
        openNamesLabel.setFont(courierSmall);
        openNamesLabel.setForeground(Color.black);
        this.openQuantityLabel = new JLabel("Open Quan.:");
        openQuantityLabel.setFont(courierSmall);
        openQuantityLabel.setForeground(Color.black);
        this.valueLabel = new JLabel("Value:");
        valueLabel.setFont(courierSmall);
        valueLabel.setForeground(Color.black);
        // Right Panel;
        this.openNames = new JLabel();
        openNames.setFont(timesSmall);
        openNames.setForeground(Color.black);
        this.openQuantity = new JLabel();
        openQuantity.setFont(timesSmall);
        openQuantity.setForeground(Color.black);
        this.value = new JLabel();
        value.setFont(timesSmall);
        value.setForeground(Color.black);

        quantityField = new JTextField();
        quantityField.setName(createComponentName("Quantity"));

        // The model is filled before the box is built on it.
        initIndexExecOptComboBox();
        indexQuanTypeBox = new JComboBox(indexExecOptComboBoxModel);
        indexQuanTypeBox.setName(createComponentName("Index Quantity Type"));
        indexQuanTypeBox.setFont(times12);
        waveOptionsBox = new JComboBox(indexWaveOptions);
        waveOptionsBox.setName(createComponentName("Index Wave Options"));
        waveOptionsBox.setFont(times12);
        waveOptionsBox.setSelectedIndex(0);
        
        initTradeExecOptComboBox();
        ordQuanTypeBox = new JComboBox(tradeExecOptComboBoxModel);
        ordQuanTypeBox.setName(createComponentName("Order Quantity Type"));
        ordQuanTypeBox.setFont(times12);
        // Position mode measures percentages against positions instead of order states.
        ordFromWhereBox = new JComboBox(isPositionMode ? POSITION_PERCENT_OF : PERCENT_OF);
        ordFromWhereBox.setName(createComponentName("Order Source"));
        ordFromWhereBox.setFont(times12);
        ordRoundBox = new JComboBox(ORDROUND);
        ordRoundBox.setName(createComponentName("Round"));
        ordRoundBox.setFont(times12);

        initRoutingComboBox();
        ordRouteControlBox = new JComboBox(routingComboBoxModel);
        ordRouteControlBox.setName(createComponentName("Route Control"));
        ordRouteControlBox.setFont(times12);
        
        // Starts with the profile names set in the constructor.
        ordRouteBox = new JComboBox(ORDROUTE_A);
        ordRouteBox.setName(createComponentName("Route"));
        ordRouteBox.setFont(times12);

        orderTypeLabel = new JLabel("OrdType:");
        orderTypeLabel.setFont(courier12);
        orderTypeLabel.setForeground(ENABLED_COLOR);
        orderTypeBox = new JComboBox(new PWDefaultComboBoxModel(Fields.getDisplayItems(Fields.ORDTYPE)));
        orderTypeBox.setName(createComponentName("Order Type"));
        // Stop order types are not offered here
        orderTypeBox.removeItem("Stop limit");
        orderTypeBox.removeItem("Stop");

        orderTypeBox.setFont(times12);
        // Reset after the stop types are removed, so the first remaining type shows; JComboBox
        // throws IllegalArgumentException here if no item remains.
        orderTypeBox.setSelectedIndex(0);

        // Create the buy and sell price panels
   		createPricePanels(courier12, times12);

   		this.dispQtyLabel = new JLabel("Disp Qty:");
   		dispQtyLabel.setFont(courier12);
   		dispQtyLabel.setForeground(ENABLED_COLOR);
   		this.minSizeLabel = new JLabel("Min Qty:");
   		minSizeLabel.setFont(courier12);
   		minSizeLabel.setForeground(ENABLED_COLOR);
   		this.descrDistLabel = new JLabel("Discr Dist:");
   		descrDistLabel.setFont(courier12);
   		descrDistLabel.setForeground(ENABLED_COLOR);
   		this.peggingLabel = new JLabel("Peg To:");
   		peggingLabel.setFont(courier12);
   		peggingLabel.setForeground(ENABLED_COLOR);
   		this.execOptionsLabel = new JLabel("Exec Options:");
   		execOptionsLabel.setFont(courier12);
   		execOptionsLabel.setForeground(ENABLED_COLOR);

   		// Pegging choices are shared with PTSOrderPanel.
   		this.peggingBox = new JComboBox(PTSOrderPanel.PEGGING_FIELDS);
   		peggingBox.setName(createComponentName("Pegging"));
   		peggingBox.setFont(times12);
   		this.displayQtyField = new JTextField();
   		displayQtyField.setName(createComponentName("Display Quantity"));
   		this.minSizeField = new JTextField();
   		minSizeField.setName(createComponentName("Min Size"));
   		this.descrDistanceField = new JTextField();
   		descrDistanceField.setName(createComponentName("Descr Distance"));
   		this.pegDifField = new JTextField(2);
   		pegDifField.setName(createComponentName("Peg Difference"));
   		this.pegPlusRadioButton = new JRadioButton("+");
   		pegPlusRadioButton.setName(createComponentName("Peg Plus"));
   		pegPlusRadioButton.setFont(times12);
   		this.pegMinusRadioButton = new JRadioButton("-");
   		pegMinusRadioButton.setName(createComponentName("Peg Minus"));
   		pegMinusRadioButton.setFont(times12);

    }

    private void drawComponents() {
    	this.setLayout(new BorderLayout());

    	// Open names / quantity / value summary (North Panel)
    	JPanel infoDisplayPanel = getInfoDisplayPanel();
    	this.add(infoDisplayPanel, BorderLayout.NORTH);

      	JPanel infoFeedPanel = getInfoFeedPanel();
      	this.add(infoFeedPanel, BorderLayout.CENTER);

      	// Price and pegging inputs start disabled; callers turn them on through the public
      	// setters.
      	this.setPriceFieldsEnabled(false);
      	this.setPeggingFieldsEnabled(false);

      	// If listed or foreign, disable advanced order fields.
      	if (exchangeInfo.equals("Listed")
      	|| exchangeInfo.equals("Foreign")) {
      		// Only the exact, case-sensitive names "Listed" and "Foreign" disable the display,
      		// minimum and discretion fields; any other name leaves them enabled.
      		this.descrDistanceField.setEnabled(false);
      		this.minSizeField.setEnabled(false);
      		this.displayQtyField.setEnabled(false);
      	}
    }

    /**
     * Example: with panel name "Listed", "Quantity" gives "Listed-Quantity"; PricePanel adds
     * "sell" in front for sell parts, giving "sellListed-Price".
     */
    private String createComponentName(String component) {
        StringBuffer buffer = new StringBuffer(this.getName());
        buffer.append("-");
        buffer.append(component);
        return buffer.toString();
    }

    private JPanel getInfoFeedPanel() {
    	// Get input data panel
    	JPanel inputDataPanel = new JPanel();

    	// Add components to Panel
			inputDataPanel.add(quantityLabel);
      inputDataPanel.add(quantityField);
			inputDataPanel.add(this.execOptionsLabel);
			// Only the box for the current basket kind goes in; the grid cell is the same either
			// way.
			inputDataPanel.add(this.indexing ? this.indexQuanTypeBox : this.ordQuanTypeBox);
			inputDataPanel.add(this.percentLabel);
			inputDataPanel.add(this.indexing ? this.waveOptionsBox : this.ordFromWhereBox);
			inputDataPanel.add(this.roundLabel);
			inputDataPanel.add(this.ordRoundBox);
			inputDataPanel.add(this.orderTypeLabel);
			inputDataPanel.add(this.orderTypeBox);
			// The sell row goes in through its card pane so setSingleSided can blank it.
			inputDataPanel.add(this.buyPricePanel.label);
			inputDataPanel.add(this.buyPricePanel.panel);
			inputDataPanel.add(this.sellPricePanel.label);
			inputDataPanel.add(this.sellPriceCardPane);
			inputDataPanel.add(this.peggingLabel);

	    JPanel peggingPanel = new JPanel();
	    peggingPanel.setLayout(new BoxLayout(peggingPanel, BoxLayout.X_AXIS));
	    // Copies the buy quote box sizes so the pegging box lines up with it; buyPricePanel must
	    // already exist.
	    this.peggingBox.setPreferredSize(buyPricePanel.quoteFieldsBox.getPreferredSize());
	    this.peggingBox.setMinimumSize(buyPricePanel.quoteFieldsBox.getMinimumSize());
	    peggingPanel.add(this.peggingBox);
	    ButtonGroup plusminus = new ButtonGroup();
	    // Add to group
	    plusminus.add(this.pegPlusRadioButton);
	    plusminus.add(this.pegMinusRadioButton);
			// Plus is preselected; the group makes the two buttons exclusive.
			pegPlusRadioButton.setSelected(true);
	    peggingPanel.add(this.pegPlusRadioButton);
	    peggingPanel.add(this.pegMinusRadioButton);
	    peggingPanel.add(this.pegDifField);
	    inputDataPanel.add(peggingPanel);

    	inputDataPanel.add(this.dispQtyLabel);
			inputDataPanel.add(this.displayQtyField);
			inputDataPanel.add(this.descrDistLabel);
			inputDataPanel.add(this.descrDistanceField);
			inputDataPanel.add(this.minSizeLabel);
			inputDataPanel.add(this.minSizeField);
			// Row 12 holds both routing captions and row 13 both routing boxes, so "Routing:" sits
			// above the control box and "To:" above the destination box.
			inputDataPanel.add(this.routeControlLabel);
			inputDataPanel.add(this.routeLabel);
			inputDataPanel.add(this.ordRouteControlBox);
			inputDataPanel.add(this.ordRouteBox);

    	// 26 components were added, exactly filling the 13 rows by 2 columns given here; adding or
    	// removing a pair means changing the row count.
    	LayoutUtilities.makeCompactGrid(inputDataPanel,
    			13, 2, // rows, cols
    	   			6, 6,//initX, initY
    	   			6, 2 //xPad, yPad
    	   			);

    	// Placing the grid in NORTH of a BorderLayout keeps it at its preferred height instead of
    	// stretching.
    	JPanel infoFeedPanel = new JPanel(new BorderLayout());
    	infoFeedPanel.add(inputDataPanel, BorderLayout.NORTH);

    	return infoFeedPanel;
    }

    private JPanel getInfoDisplayPanel() {
    	// Get 3 labels on left top
    	JPanel panel1 = new JPanel();
    	panel1.setLayout(new BorderLayout());
    	JPanel panel2 = new JPanel();
    	// Captions and values each use a three-row grid so each caption shares a row with its
    	// value.
    	panel2.setLayout(new GridLayout(3,1));
      panel2.add(this.openNamesLabel);
      panel2.add(this.openQuantityLabel);
      panel2.add(this.valueLabel);
      // 10 pixels on the left and 30 on the right separate captions from values.
      panel2.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 30));

      JPanel panel3 = new JPanel();
      panel3.setLayout(new GridLayout(3,1));
      // Get 3 fields on top
      panel3.add(this.openNames);
      panel3.add(this.openQuantity);
      panel3.add(this.value);

      panel1.add(panel2, BorderLayout.WEST);
      panel1.add(panel3, BorderLayout.CENTER);

      return panel1;
    }

    /**
     * Only the inputs are toggled; the peg caption keeps ENABLED_COLOR.
     */
    public void setPeggingFieldsEnabled(boolean state) {
        this.peggingBox.setEnabled(state);
        this.pegDifField.setEnabled(state);
        this.pegPlusRadioButton.setEnabled(state);
        this.pegMinusRadioButton.setEnabled(state);
    }


    protected void initRoutingComboBox() {
        
    	// Routing order is base options, then "Algorithm" if any algorithms exist, then strategy
    	// destination columns; example: position mode, two algorithms, no columns gives
    	// "Specific", "Algorithm".
    	if (routingComboBoxModel == null) {
            routingComboBoxModel = new SimpleComboBoxModel();
        }
        
        final int basketType = getBasketType();

        // Position mode offers only "Specific" as a base option.
        routingComboBoxModel.replaceAll(!isPositionMode
            ? new String[] { "Profile", "Specific", "UserDest" }
            : new String[] { "Specific" });
 
        // Refreshes the static algorithm list and sorts it in place ignoring case, so later
        // readers of ORDROUTE_C see the sorted array.
        ORDROUTE_C = PTSManager.getAvailableDestinationAlgorithms();
        Arrays.sort(ORDROUTE_C, String.CASE_INSENSITIVE_ORDER);
        
        if (ORDROUTE_C.length > 0) {
            routingComboBoxModel.addElement("Algorithm");
        }
        
        // Strategy columns come last so the fixed choices keep their positions.
        routingComboBoxModel.addAll(WaveDataStrategyMediator.getDestinationColumns(basketType));
    }


    /**
     * Loads the raw quantity options into the model.
     */
    public void initIndexExecOptComboBox() {
        
    	if (indexExecOptComboBoxModel == null) {
            indexExecOptComboBoxModel = new SimpleComboBoxModel();
        }
        
        // The fixed index choices come first.
        indexExecOptComboBoxModel.replaceAll(INDEXQUANTTYPE);

        // 2 is the index basket type
        final List columns = WaveDataStrategyMediator.getQuantityColumns(2);
        
        // Index columns always use basket type 2, even in position mode, and follow the fixed
        // entries with the percent prefix.
        indexExecOptComboBoxModel.addAll(prefixWithPercent(columns));
    }

    /**
     * Loads the raw quantity options into the model.
     */
    public void initTradeExecOptComboBox() {
        
    	if (tradeExecOptComboBoxModel == null) {
            tradeExecOptComboBoxModel = new SimpleComboBoxModel();
        }
        
        // Position mode starts from its three-item list.
        tradeExecOptComboBoxModel.replaceAll(!isPositionMode ? ORDQUANTTYPE : POSITION_QUANTTYPE);

        // Unlike the index box, this asks for columns of the panel's actual basket type: 4 in
        // position mode, otherwise 2 if indexing, else 1.
        final List columns = WaveDataStrategyMediator.getQuantityColumns(getBasketType());
        
        tradeExecOptComboBoxModel.addAll(prefixWithPercent(columns));
    }
    
    /**
     * Returns a new list and leaves the input alone; example: ["Target"] gives ["% Target"]; empty
     * gives empty; a null entry becomes "% null" and a non-String entry throws ClassCastException.
     */
    private List prefixWithPercent(final List list) {
        List decorated = new ArrayList(list.size());
        final ListIterator itr = list.listIterator();
        while (itr.hasNext()) {
            decorated.add(PCT_QTY_PREFIX + (String) itr.next());
        }
        return decorated;
    }

    // Basket types: 4 = position, 2 = index, 1 = trade
    private int getBasketType() {
    	// Position mode wins: both flags true still gives 4; indexing alone gives 2, neither gives
    	// 1.
    	return isPositionMode
    	    ? 4
    	    : this.indexing ? 2 : 1;
    }

    public void setSingleSided(boolean singleSided) {
    	// Single-sided: buy label reads "Price:", sell label is disabled and the blank card shows;
    	// two-sided restores "Price for Buys:" and shows the sell row.
    	buyPricePanel.label.setText(singleSided ? PRICE_LABEL : BUY_PRICE_LABEL);
    	sellPricePanel.label.setEnabled(!singleSided);
    	sellPriceLayout.show(sellPriceCardPane, singleSided ? "" : SELL_PRICE_LABEL);
    }

    public void setPriceFieldsEnabled(boolean state) {
    	// Toggles both panels whether or not the sell row is visible.
    	buyPricePanel.setEnabled(state);
    	sellPricePanel.setEnabled(state);
    }

    public PricePanel getPricePanel(boolean isBuy) {
    	// Returns the live panel, so callers read and change its components directly.
    	return isBuy ? buyPricePanel : sellPricePanel;
    }

    ///////////////////// Supporting Price Panels Class ///////////////////////
      private void createPricePanels(Font courier12, Font times12) {
    	// Buy is built first; its quote box size is later copied to the pegging box.
    	buyPricePanel = new PricePanel(true, courier12, times12);
    	sellPricePanel = new PricePanel(false, courier12, times12);
    	sellPriceLayout = new CardLayout();
    	sellPriceCardPane = new JPanel(sellPriceLayout);
    	// The sell row is the first card added, so CardLayout shows it until setSingleSided(true)
    	// switches to the blank card.
    	sellPriceCardPane.add(sellPricePanel.panel, SELL_PRICE_LABEL);
    	sellPriceCardPane.add(new JPanel(), "");
      }

      /**
       * Inner class: uses the outer panel's mode flags, basket type and naming, so it can only be
       * built after the panel name is set.
       */
      class PricePanel {
      	JPanel			panel; //the panel that has plus/minus and priceField
      	JLabel 			label; //buy or sell price label
      	/**
      	 * Created at declaration, which runs before the constructor calls initPriceComboBox.
      	 */
      	SimpleComboBoxModel   priceComboBoxModel = new SimpleComboBoxModel();
      	JComboBox		quoteFieldsBox;
      	JRadioButton	plusRadioButton;
      	JRadioButton	minusRadioButton;
      	JTextField		priceTextField;

      	public PricePanel(boolean buy, Font courier12, Font times12) {

      		// Sell components get "sell" before their names to keep buy and sell names distinct.
      		String prefix = buy ? "" : "sell";

      		// The model is filled before the box is built on it.
      		initPriceComboBox();
            quoteFieldsBox = new JComboBox(priceComboBoxModel);
            quoteFieldsBox.setName(prefix + createComponentName("Quote Fields"));
            quoteFieldsBox.setFont(times12);
            priceTextField = new JTextField(2);
            priceTextField.setName(prefix + createComponentName("Price"));
            plusRadioButton = new JRadioButton("+");
            plusRadioButton.setName(prefix + createComponentName("Price Plus"));
            plusRadioButton.setFont(times12);
            minusRadioButton = new JRadioButton("-");
            minusRadioButton.setName(prefix + createComponentName("Price Minus"));
            minusRadioButton.setFont(times12);

      		label = new JLabel(buy ? BUY_PRICE_LABEL : SELL_PRICE_LABEL);
      		label.setFont(courier12);
      		label.setForeground(ENABLED_COLOR);

      		// Needs every component above, so it runs last.
      		this.createPanel();
      	}

        /**
         * Update the price combo box.
         */
        public void initPriceComboBox() {
            // Fixed quote fields come first, then strategy price columns for the outer panel's
            // basket type.
            priceComboBoxModel.replaceAll(
                !isPositionMode
                ? quoteFields
                : positionQuoteFields);
            priceComboBoxModel.addAll(
                WaveDataStrategyMediator.getPriceColumns(
                    getBasketType()
                )
            );
        }

            /**
         * Sets the enabled state of the price fields.
         * @param enabled true if the fields are enabled.
         */
      	public void setEnabled(boolean enabled) {
      		// The label is not toggled.
      		quoteFieldsBox.setEnabled(enabled);
      		plusRadioButton.setEnabled(enabled);
      		minusRadioButton.setEnabled(enabled);
      		priceTextField.setEnabled(enabled);
      	}

      	private void createPanel() {
      		panel = new JPanel();
      		// Quote box, plus, minus and price text sit in one horizontal row.
      		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

      		panel.add(quoteFieldsBox);
      		ButtonGroup plusminus = new ButtonGroup();
      		// Add to group
      		plusminus.add(plusRadioButton);
      		plusminus.add(minusRadioButton);
      		// Plus is the default; the group keeps only one selected.
      		plusRadioButton.setSelected(true);
      		panel.add(plusRadioButton);
      		panel.add(minusRadioButton);
      		panel.add(priceTextField);
      	}
      }

}
