/*
 * Builds a Swing form for child-order execution settings: quantity and quantity type, percent
 * source or wave option, rounding, order type, buy and sell prices, pegging, display quantity,
 * discretion distance, minimum size and routing. The constructor stores the two mode flags and
 * loads route profile names, then createGUI builds the components and their models, and layoutGUI
 * arranges them and disables the price and pegging fields. The mode flags pick which fixed item
 * lists fill the combo boxes, and getBasketType turns them into the code passed to
 * WaveDataStrategyMediator to append extra columns. Each buy or sell PricePanel groups a quote
 * box, plus-minus button, offset field and delta box; the sell side sits in a card pane so
 * setSingleSided can hide it.
 */
package com.brirador.neuron.gui.exec;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.ui.PlusMinusButton;
import com.brirador.ui.SimpleComboBox;
import com.brirador.ui.SimpleComboBoxModel;
import com.brirador.utils.Fields;
import com.brirador.utils.WaveDataStrategyMediator;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.LayoutUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * Presents user interface to customize basket execution parameters - frame - child orders:<ul>
 * <li>modify child orders settings,
 * </ul>
 */
class ExecuteChildPanel extends JPanel {
    /**
     * Shared by every instance; labels are created from keys such as "qty" or "routing" under the
     * "execute_child_panel" settings name.
     */
    private static final ComponentSettings settings = ComponentSettings.getInstance("execute_child_panel");

    /**
     * Switches sellPriceCardPane between the sell price panel (card SELL_PRICE_LABEL) and an empty
     * panel (card "").
     */
    private CardLayout sellPriceLayout;
    private JPanel sellPriceCardPane;

    static final String SINGLE_NAME_LABEL = "Open Name:";
    static final String MULTIPLE_NAMES_LABEL = "Open Names:";

    static final String PX_BID = "Bid";
    static final String PX_ASK = "Ask";
    static final String PX_LAST = "Last";
    static final String PX_MID = "Mid Market";
    static final String PX_PRIOR = "Prior Close";
    static final String PX_STRIKE = "Strike";
    static final String PX_USER = "User Price";

    static final String QTY_PERCENT = "%";
    static final String QTY_BRING_TO = "% Bring To";
    static final String QTY_QUANTITY = "Quantity";
    static final String QTY_USER = "% UserQty";
    static final String QTY_AMOUNT = "$Amount";
    static final String QTY_DELTAS = "# of Deltas";
    static final String QTY_BASKETS = "# of Baskets";

    static final String PCT_ORIGINAL = "Original";
    static final String PCT_OPEN = "Open";
    static final String PCT_LEAVES = "Leaves";
    static final String PCT_EXECUTED = "Executed";
    static final String PCT_SENT = "Sent";

    static final String PCT_OPEN_POS = "% Opening Pos";
    static final String PCT_CURR_POS = "% Current Pos";

    static final String DELTA_ABS = "ABS";
    static final String DELTA_BPS = "BPS";
    static final String DELTA_TKS = "TKS";

    /**
     * Prepended by prefixWithPercent to each quantity column name from the mediator, so a column
     * "Shares" is listed as "% Shares".
     */
    private static final String PCT_QTY_PREFIX = "% ";

    // Prices
    private static final String[] PRICE_ITEMS = {PX_BID, PX_ASK, PX_LAST, PX_MID, PX_PRIOR, PX_STRIKE, PX_USER};
    private static final String[] PRICE_DELTA_ITEMS = {DELTA_ABS, DELTA_BPS, DELTA_TKS};
    /**
     * Used instead of PRICE_ITEMS in position mode; it leaves out Strike and User Price.
     */
    private static final String[] PRICE_POSITION_ITEMS = {PX_BID, PX_ASK, PX_LAST, PX_MID, PX_PRIOR};

    // Quantities
    private static final String[] ORDQUANTTYPE = {QTY_PERCENT, QTY_BRING_TO, QTY_QUANTITY, QTY_USER, QTY_AMOUNT};
    /**
     * Index mode shows this list whatever the position flag is; its extra columns are always
     * fetched with basket code 2.
     */
    private static final String[] INDEXQUANTTYPE = {QTY_DELTAS, QTY_BASKETS, QTY_QUANTITY, QTY_USER, QTY_AMOUNT};
    /**
     * Used instead of ORDQUANTTYPE in position mode.
     */
    private static final String[] POSITION_QUANTTYPE = {QTY_PERCENT, QTY_QUANTITY, QTY_AMOUNT};

    private static final String[] PERCENT_OF = {PCT_ORIGINAL, PCT_OPEN, PCT_LEAVES, PCT_EXECUTED, PCT_SENT};
    /**
     * Used instead of PERCENT_OF for ordFromWhereBox in position mode.
     */
    private static final String[] POSITION_PERCENT_OF = {PCT_CURR_POS, PCT_OPEN_POS};

    private static final String[] ORDER_ROUNDING_ITEMS = {"Nearest Rounding", "Up Rounding", "Down Rounding",
            "Odd Lots"};
    /**
     * Static and not final, so every constructor replaces it with the connection's profile names;
     * all instances share the last assigned array.
     */
    private static String[] ORDROUTE_A = {"Profile_1", "Profile_2", "Profile_3"};

    private static final String PRICE_LABEL = "Price";
    private static final String BUY_PRICE_LABEL = "Price for Buys";
    private static final String SELL_PRICE_LABEL = "Price for Sells";

    PricePanel buyPricePanel;
    PricePanel sellPricePanel;
    String exchangeInfo;

    JLabel quantityLabel;
    JLabel roundLabel;
    JLabel routeLabel;
    JLabel percentLabel;
    JTextField quantityField;

    JComboBox ordQuanTypeBox;
    JComboBox ordFromWhereBox;
    JComboBox ordRoundBox;

    JComboBox ordRouteControlBox;
    JComboBox ordRouteBox;
    JComboBox indexQuanTypeBox;
    ComboBoxModel ordRouteComboModel;

    JTextField displayQtyField;
    JTextField minSizeField;
    JTextField discrDistField;
    JTextField pegDiffField;
    JLabel displayQtyLabel;
    JLabel minSizeLabel;
    JLabel discrDistLabel;
    JLabel peggingLabel;
    JLabel execOptionsLabel;
    PlusMinusButton pegPlusMinusButton;
    JLabel orderTypeLabel;
    JLabel timeInForceLabel;

    FieldsComboBox orderTypeBox;
    FieldsComboBox peggingBox;

    private boolean isIndexMode = false;
    private boolean isPositionMode = false;

    /**
     * Shown in place of ordFromWhereBox in index mode, with the first option selected.
     */
    String[] indexWaveOptions = {"Absolute", "Rebalance with C/R", "Rebalance without C/R"};
    JComboBox waveOptionsBox;

    SimpleComboBoxModel routeControlComboBoxModel;
    SimpleComboBoxModel indexExecOptComboBoxModel;
    SimpleComboBoxModel tradeExecOptComboBoxModel;

    /**
     * Constructs an ExecuteChildPanel with the given name and mode flags.
     */
    public ExecuteChildPanel(String name, boolean isIndexMode, boolean isPositionMode) {
        // The name must be set first because createComponentName reads getName() for every
        // component built below.
        setName(name);
        this.isIndexMode = isIndexMode;
        this.isPositionMode = isPositionMode;
        // The panel name doubles as exchange info; layoutGUI compares it with "Listed" and
        // "Foreign".
        exchangeInfo = name;
        ZConnection zconn = ZConnection.getInstance();
        // Must run before createGUI, which builds ordRouteComboModel from this array.
        ORDROUTE_A = zconn.getProfileTable().getProfileNames();

        // Components must exist before layoutGUI places them and changes their enabled state.
        createGUI();
        layoutGUI();
    }

    private void createGUI() {
        quantityLabel = settings.createLabel("qty");
        orderTypeLabel = settings.createLabel("ordtype");
        roundLabel = settings.createLabel("round");
        routeLabel = settings.createLabel("routing");
        // In index mode this label sits beside the wave options box, so it takes the "option" key
        // instead of "%_of".
        percentLabel = isIndexMode ? settings.createLabel("option") : settings.createLabel("%_of");
        displayQtyLabel = settings.createLabel("disp_qty");
        minSizeLabel = settings.createLabel("min_qty");
        discrDistLabel = settings.createLabel("discr_dist");
        peggingLabel = settings.createLabel("peg_to");
        execOptionsLabel = settings.createLabel("exec_options");

        quantityField = new JTextField();
        quantityField.setName(createComponentName(QTY_QUANTITY));

        // Creates and fills the model that the combo box on the next line is built on; calling it
        // afterwards would leave the box without a model.
        initIndexExecOptComboBox();
        indexQuanTypeBox = new JComboBox(indexExecOptComboBoxModel);
        AbstractExecutePanel.makeShrinkable(indexQuanTypeBox);
        indexQuanTypeBox.setName(createComponentName("Index Quantity Type"));

        waveOptionsBox = new JComboBox(indexWaveOptions);
        AbstractExecutePanel.makeShrinkable(waveOptionsBox);
        waveOptionsBox.setName(createComponentName("Index Wave Options"));
        waveOptionsBox.setSelectedIndex(0);

        initTradeExecOptComboBox();
        ordQuanTypeBox = new JComboBox(tradeExecOptComboBoxModel);
        AbstractExecutePanel.makeShrinkable(ordQuanTypeBox);
        ordQuanTypeBox.setName(createComponentName("Order Quantity Type"));
        // Picks the source list by mode, matching the quantity type lists.
        ordFromWhereBox = new JComboBox(!isPositionMode ? PERCENT_OF : POSITION_PERCENT_OF);
        AbstractExecutePanel.makeShrinkable(ordFromWhereBox);
        ordFromWhereBox.setName(createComponentName("Order Source"));

        ordRoundBox = new JComboBox(ORDER_ROUNDING_ITEMS);
        AbstractExecutePanel.makeShrinkable(ordRoundBox);
        ordRoundBox.setName(createComponentName("Round"));

        initRoutingComboBox();
        ordRouteControlBox = new JComboBox(routeControlComboBoxModel);
        AbstractExecutePanel.makeShrinkable(ordRouteControlBox);
        ordRouteControlBox.setName(createComponentName("Route Control"));
        ordRouteComboModel = new DefaultComboBoxModel(ORDROUTE_A);
        ordRouteBox = new SimpleComboBox(ordRouteComboModel);
        AbstractExecutePanel.makeShrinkable(ordRouteBox);
        ordRouteBox.setName(createComponentName("Route"));

        // Builds the order type list from Fields.ORDTYPE, drops the two stop types, then selects
        // whatever item remains first.
        orderTypeBox = AbstractExecutePanel.createFieldsComboBox(Fields.ORDTYPE);
        orderTypeBox.removeItem("Stop limit");
        orderTypeBox.removeItem("Stop");
        orderTypeBox.setName(createComponentName("Order Type"));
        orderTypeBox.setSelectedIndex(0);

        // Both must run here because createMainPanel reads peggingBox, buyPricePanel and
        // sellPriceCardPane.
        createPeggingBox();
        createPricePanels();

        displayQtyField = new JTextField();
        displayQtyField.setName(createComponentName("Display Quantity"));

        minSizeField = new JTextField();
        minSizeField.setName(createComponentName("Min Size"));

        discrDistField = new JTextField();
        discrDistField.setName(createComponentName("Descr Distance"));

        // The argument is a column count that sets the field's preferred width, not a length
        // limit.
        pegDiffField = new JTextField(2);
        pegDiffField.setName(createComponentName("Peg Difference"));

        pegPlusMinusButton = new PlusMinusButton();
        pegPlusMinusButton.setName(createComponentName("Peg Plus Minus"));
    }

    private void layoutGUI() {
        setLayout(new BorderLayout());
        // Placed at NORTH so the grid keeps its preferred height instead of stretching with the
        // container.
        add(createMainPanel(), BorderLayout.NORTH);

        // Price and pegging fields start disabled; callers turn them on through
        // setPriceFieldsEnabled and setPeggingFieldsEnabled.
        setPriceFieldsEnabled(false);
        setPeggingFieldsEnabled(false);

        // "Listed" and "Foreign" both disable the display, minimum size and discretion fields; any
        // other name leaves them enabled.
        if (exchangeInfo.equals("Listed")) {
            discrDistField.setEnabled(false);
            minSizeField.setEnabled(false);
            displayQtyField.setEnabled(false);
        } else if (exchangeInfo.equals("Foreign")) {
            discrDistField.setEnabled(false);
            minSizeField.setEnabled(false);
            displayQtyField.setEnabled(false);
        }
    }

    private void createPeggingBox() {

        peggingBox = new FieldsComboBox(Fields.PEG_TYPE);
        peggingBox.setName(createComponentName("Pegging"));
    }

    /**
     * Lays the components out left to right in one GridBag row; only the offset field has weight
     * (10), so it takes all extra width. One constraints object is reused, since setConstraints
     * keeps its own copy. priceDeltaComp may be null, as for the pegging row.
     */
    private static JPanel buildPlusMinusPanel(JComponent mainComp, PlusMinusButton plusMinusButton,
                                              JComponent offsetField, JComponent priceDeltaComp) {
        GridBagLayout gbl = new GridBagLayout();
        JPanel pegPanel = new JPanel(gbl);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbl.setConstraints(mainComp, gbc);
        pegPanel.add(mainComp);
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;

        gbl.setConstraints(plusMinusButton, gbc);
        pegPanel.add(plusMinusButton);
        gbc.weightx = 10.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbl.setConstraints(offsetField, gbc);
        pegPanel.add(offsetField);
        if (priceDeltaComp != null) {
            gbc.weightx = 0.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;

            gbl.setConstraints(priceDeltaComp, gbc);
            pegPanel.add(priceDeltaComp);

        }
        return pegPanel;
    }

    /**
     * Adds twelve label panels whose order sets their place in the compact grid; the mode decides
     * which combo boxes fill the second and third cells.
     */
    private JPanel createMainPanel() {

        // Pegging has no delta selector, so null is passed for that slot.
        JPanel peggingPanel = buildPlusMinusPanel(peggingBox, pegPlusMinusButton, pegDiffField, null);

        JPanel ordRoutePanel = new JPanel(new BorderLayout(2, 0));
        ordRoutePanel.setOpaque(false);
        ordRoutePanel.add(ordRouteControlBox, BorderLayout.WEST);
        ordRoutePanel.add(ordRouteBox, BorderLayout.CENTER);

        JPanel mainPanel = new JPanel(new SpringLayout());
        mainPanel.setOpaque(false);
        mainPanel.add(createLabelPanel(quantityLabel, quantityField));
        mainPanel.add(createLabelPanel(execOptionsLabel, isIndexMode ? indexQuanTypeBox : ordQuanTypeBox));
        mainPanel.add(createLabelPanel(percentLabel, isIndexMode ? waveOptionsBox : ordFromWhereBox));
        mainPanel.add(createLabelPanel(roundLabel, ordRoundBox));
        mainPanel.add(createLabelPanel(orderTypeLabel, orderTypeBox));
        mainPanel.add(createLabelPanel(buyPricePanel.label, buyPricePanel.panel));
        // The sell row holds the card pane, not the sell panel itself, so setSingleSided can swap
        // in the empty card.
        mainPanel.add(createLabelPanel(sellPricePanel.label, sellPriceCardPane));
        mainPanel.add(createLabelPanel(peggingLabel, peggingPanel));
        mainPanel.add(createLabelPanel(displayQtyLabel, displayQtyField));
        mainPanel.add(createLabelPanel(discrDistLabel, discrDistField));
        mainPanel.add(createLabelPanel(minSizeLabel, minSizeField));
        mainPanel.add(createLabelPanel(routeLabel, ordRoutePanel));

        LayoutUtilities.makeCompactGrid(mainPanel, 4);
        return mainPanel;
    }

    /**
     * Joins the panel name and base name with a dash, e.g. "Listed" and "Round" give
     * "Listed-Round".
     */
    private String createComponentName(String baseName) {
        StringBuffer buf = new StringBuffer(getName());
        buf.append("-");
        buf.append(baseName);
        return buf.toString();
    }

    private static JComponent createLabelPanel(JLabel label, Component comp) {
        return AbstractExecutePanel.createLabelPanel(label, comp);
    }

    public void setPeggingFieldsEnabled(boolean value) {
        peggingBox.setEnabled(value);
        pegDiffField.setEnabled(value);
        pegPlusMinusButton.setEnabled(value);
    }

    /**
     * Creates the model only on first use, so later calls refill the same model that
     * ordRouteControlBox already shows. replaceAll resets the fixed entries and addAll appends the
     * destination columns for the current basket type.
     */
    protected void initRoutingComboBox() {
        if (routeControlComboBoxModel == null) {
            routeControlComboBoxModel = new SimpleComboBoxModel();
        }
        ArrayList routingItemList = new ArrayList();
        // Position mode offers only "Specific" among the fixed routing entries.
        if (isPositionMode) {
            routingItemList.add("Specific");
        } else {
            routingItemList.add("Algorithm");
            routingItemList.add("Profile");
            routingItemList.add("Specific");
            routingItemList.add("UserDest");
        }
        routeControlComboBoxModel.replaceAll(routingItemList);
        routeControlComboBoxModel.addAll(WaveDataStrategyMediator.getDestinationColumns(getBasketType()));
    }

    /**
     * Add items to combo box according to BasketType
     */
    public void initIndexExecOptComboBox() {
        // Same lazy model pattern as initRoutingComboBox: fixed index quantity types first, then
        // quantity columns prefixed with "% ".
        if (indexExecOptComboBoxModel == null) {
            indexExecOptComboBoxModel = new SimpleComboBoxModel();
        }
        indexExecOptComboBoxModel.replaceAll(Arrays.asList(INDEXQUANTTYPE));
        indexExecOptComboBoxModel.addAll(prefixWithPercent(WaveDataStrategyMediator.getQuantityColumns(2)));
    }

    /**
     * Add items to combo box according to BasketType
     */
    public void initTradeExecOptComboBox() {
        if (tradeExecOptComboBoxModel == null) {
            tradeExecOptComboBoxModel = new SimpleComboBoxModel();
        }
        // Quantity columns here follow getBasketType, unlike the index list, which always asks for
        // code 2.
        String[] execOpt = !isPositionMode ? ORDQUANTTYPE : POSITION_QUANTTYPE;
        tradeExecOptComboBoxModel.replaceAll(Arrays.asList(execOpt));
        tradeExecOptComboBoxModel.addAll(prefixWithPercent(WaveDataStrategyMediator.getQuantityColumns(getBasketType())));
    }

    /**
     * Builds a new list and leaves the input as it is; an empty input gives an empty list.
     */
    private List prefixWithPercent(@SuppressWarnings("unchecked") List list) {
        List<String> trimmedList = new ArrayList<String>(list.size());
        for (@SuppressWarnings("unchecked") ListIterator iterator = list.listIterator(); iterator.hasNext();) {
            trimmedList.add(PCT_QTY_PREFIX + iterator.next());
        }
        return trimmedList;
    }

    // 4 = position basket, 2 = index basket, 1 = trade basket
    private int getBasketType() {
        // Position mode is checked first, so if both flags are true the result is 4.
        return isPositionMode ? 4
                : isIndexMode ? 2
                : 1;
    }

    /**
     * When true, the buy label reads "Price", the sell label is disabled and the empty card hides
     * the sell controls; false restores "Price for Buys" and shows the sell card.
     */
    public void setSingleSided(boolean isSingleSided) {
        buyPricePanel.label.setText(isSingleSided ? PRICE_LABEL : BUY_PRICE_LABEL);
        sellPricePanel.label.setEnabled(!isSingleSided);
        sellPriceLayout.show(sellPriceCardPane, isSingleSided ? "" : SELL_PRICE_LABEL);
    }


    /**
     * Enables or disables all four controls of both price panels together.
     */
    public void setPriceFieldsEnabled(boolean value) {
        buyPricePanel.setEnabled(value);
        sellPricePanel.setEnabled(value);
    }

    /**
     * Returns the buy panel for true and the sell panel for false.
     */
    public PricePanel getPricePanel(boolean isBuy) {
        return isBuy ? buyPricePanel : sellPricePanel;
    }

    private void createPricePanels() {
        buyPricePanel = new PricePanel(true);
        sellPricePanel = new PricePanel(false);
        sellPriceLayout = new CardLayout();
        sellPriceCardPane = new JPanel(sellPriceLayout);
        // The first card added is shown first, so the sell controls are visible until
        // setSingleSided(true) is called.
        sellPriceCardPane.add(sellPricePanel.panel, SELL_PRICE_LABEL);
        sellPriceCardPane.add(new JPanel(), "");
    }

    /**
     * Inner class: its names come from the outer createComponentName, and its price items depend
     * on the outer isPositionMode and getBasketType.
     */
    class PricePanel {
        JPanel panel;
        JLabel label;
        SimpleComboBoxModel priceComboBoxModel;
        SimpleComboBoxModel priceDeltaComboBoxModel;
        JComboBox quoteFieldsBox;
        JComboBox priceDeltaBox;
        PlusMinusButton plusMinusButton;
        JTextField priceTextField;

        public PricePanel(boolean isBuy) {
            // Sell components get "sell" before the full name, e.g. "sellListed-Price" against
            // "Listed-Price" for buy, so both sides keep distinct names.
            String namePrefix = isBuy ? "" : "sell";
            priceComboBoxModel = new SimpleComboBoxModel();
            priceDeltaComboBoxModel = new SimpleComboBoxModel();

            quoteFieldsBox = new JComboBox(priceComboBoxModel);
            quoteFieldsBox.setName(namePrefix + createComponentName("Quote Fields"));

            priceTextField = new JTextField(2);
            priceTextField.setName(namePrefix + createComponentName("Price"));
            plusMinusButton = new PlusMinusButton();
            plusMinusButton.setName(namePrefix + createComponentName("Plus Minus"));
            label = new JLabel(isBuy ? BUY_PRICE_LABEL : SELL_PRICE_LABEL);

            priceDeltaBox = new JComboBox(priceDeltaComboBoxModel);
            priceDeltaBox.setName(namePrefix + createComponentName("PriceDelta"));

            // The panel is assembled after its four controls exist; filling the models afterwards
            // still updates the boxes because they share those models.
            buildPanel();
            initPriceComboBox();
            initPriceDeltaComboBox();
        }

        /**
         * Safe to call again: replaceAll restores the fixed price items for the mode before the
         * mediator's price columns are appended.
         */
        public void initPriceComboBox() {
            String[] priceComboItems = !isPositionMode ? PRICE_ITEMS : PRICE_POSITION_ITEMS;
            priceComboBoxModel.replaceAll(Arrays.asList(priceComboItems));
            priceComboBoxModel.addAll(WaveDataStrategyMediator.getPriceColumns(getBasketType()));
        }

        public void initPriceDeltaComboBox() {
            priceDeltaComboBoxModel.replaceAll(Arrays.asList(PRICE_DELTA_ITEMS));
        }

        public void setEnabled(boolean value) {
            quoteFieldsBox.setEnabled(value);
            plusMinusButton.setEnabled(value);
            priceTextField.setEnabled(value);
            priceDeltaBox.setEnabled(value);
        }

        private void buildPanel() {
            panel = buildPlusMinusPanel(quoteFieldsBox, plusMinusButton, priceTextField, priceDeltaBox);
        }
    }


}
