/*
 * Edits a blotter cell through a parameter panel and turns the chosen parameters into basket wave
 * and order data. The constructor loads settings and resource strings for the subclass's resource
 * key, starts a task queue, builds the panel and listens to its commands. A command runs
 * doOperation and then stopCellEditing, which stores the parameters before editing ends.
 * getTableCellEditorComponent must run first, since it records the table, row, column and values
 * that the coloring and renderer lookups read. The wave and order helpers validate limit prices
 * per symbol and build the algorithm option map.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.OrderData;
import com.brirador.base.WaveData;
import com.brirador.message.ZOrder;
import com.brirador.neuron.dest.DestinationUtil;
import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.neuron.orders.OrderBean;
import com.brirador.utils.AbstractCellEditor;
import com.brirador.utils.Fields;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.RQueue;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.exception.MsgParametersError;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;

public abstract class AbstractOrderMsgEditor extends AbstractCellEditor implements ActionListener {

    /**
     * Blank label shown instead of the panel when the table is a summary table.
     */
    protected final JLabel nullLabel = new JLabel();
    protected int row;
    protected int column;
    protected JTable table;
    protected Object[] values;
    protected BasicBlotter blotter;
    protected BlotterMsgParmsPanel contentPanel;
    protected ComponentSettings settings;
    protected ResourceBundleUtility resourceBundleUtility;
    /**
     * Used as the wave rounding option unless the exec option is 2, and always as ROUND_TYPE in
     * the algorithm options.
     */
    private final int DEFAULT_ROUNDING_OPTION = 14;
    protected RQueue taskQueue;
    public final String VALIDATION_ERROR_TITLE = "Validation Error";

    public AbstractOrderMsgEditor(BasicBlotter blotter) {
        this.blotter = blotter;

        // getResourceKey and createParmsPanel are called here, before any subclass field
        // initializer runs, so their implementations must not depend on subclass instance fields.
        settings = ComponentSettings.getInstance(getResourceKey());
        resourceBundleUtility = ResourceBundleUtility.getInstance(getResourceKey());

        // One queue per editor, started as soon as the editor is built.
        taskQueue = new RQueue();
        taskQueue.start();

        contentPanel = createParmsPanel();
        // Registers this editor for panel commands; cleanUp removes the same registration.
        contentPanel.addCommandListener(this);
    }
    ;

    @Override
    public void actionPerformed(ActionEvent ae) {
        doOperation();
        // Stores the message parameters after the operation has run, then notifies listeners that
        // editing stopped.
        stopCellEditing();
    }

    @Override
    public void cleanUp() {
        contentPanel.removeCommandListener(this);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column) {

        this.table = table;
        this.row = row;
        this.column = column;

        List list = (List) value;
        // value must be a non-null, non-empty List; its first element becomes value and all
        // elements are copied into values.
        this.value = list.get(0);
        this.values = list.toArray(new Object[list.size()]);

        // Same order as the renderer: the panel is configured before the activation check decides
        // whether to enable it.
        configureGui();
        boolean enable = shouldActivateComponent();
        enableComponents(enable);
        // Only the isSelected flag drives selection coloring here; summary tables get the blank
        // label.
        return (setColors(table, blotter.isSummaryTable(table) ? nullLabel : contentPanel, row, isSelected));
    }

    @Override
    public boolean stopCellEditing() {
        storeMessageParameters();
        fireEditingStopped();
        // Always returns true, so a stop request is never refused.
        return true;
    }

    protected BasicBlotter getBlotter() {
        return blotter;
    }

    protected String getOrdType() {
        return contentPanel.getOrdType();
    }

    //=============================================================================
    //= GUI METHODS
    //=============================================================================
    protected void enableComponents(boolean enable) {
        // Price components are enabled only when the whole panel is enabled and the subclass
        // allows price entry; a disabled panel always disables them.
        contentPanel.enableComponents(enable);
        if (enable) {
            contentPanel.enablePriceComponents(shouldEnablePriceComponents());
        } else {
            contentPanel.enablePriceComponents(false);
        }
    }

    /**
     * Colors are applied in layers, each later one overriding earlier ones: summary colors alone
     * for summary rows; otherwise the look-and-feel table background, then the even/odd preference
     * color, then grouping or blotter cell colors for the row object, and last the preference
     * selection color with the selected border.
     */
    protected JComponent setColors(JTable table, JComponent component, int row, boolean selected) {

        // When the renderer has not determined whether the row is a summary row, the table itself
        // decides.
        if (isSummaryRow() || (!isSummaryKnown() && blotter.isSummaryTable(table))) {
            setSummaryColors(component);
        } else {
            // row is view row
            Object o = null;
            Color foreground = null;
            Color background = null;
            Color defaultBackground = UIManager.getColor("Table.background");
            component.setBackground(defaultBackground);
            Color rowBackground = null;

            // Parity uses the view row, so row 0 takes the even color and row 1 the odd color
            // whatever the sort order.
            if (isEvenRow(row)) {
                background = PreferenceRegistry.getEvenRowColor();
            } else {
                background = PreferenceRegistry.getOddRowColor();
            }

            if (background != null) {
                // row background has custom color (set in preferences)
                setComponentColors(getTextColor(), background);
                component.setBackground(background);
            }

            // Without grouping, the row object comes straight from the blotter's view row.
            if (!blotter.groupingOn) {
                o = blotter.getObjectAtViewRow(row);
            } else {
                // Group rows use this editor's value and color by group depth. A non-group row
                // gets an object only when it maps to exactly one model row; otherwise o stays
                // null and no row-object coloring is applied.
                if (blotter.groupedTableModel.isGroupRow(row)) {
                    o = this.value;
                    foreground = TableColorChooser.getGroupingTextColor(blotter.grouping, blotter.groupedTableModel.getGroupDepth(row));
                    background = TableColorChooser.getGroupingRowColor(blotter.grouping, blotter.groupedTableModel.getGroupDepth(row));
                } else {
                    int[] rows = blotter.groupedTableModel.getGroupIndexes(row);
                    if (rows.length == 1) {
                        o = blotter.groupedTableModel.getBasicTableModelSnapShot().getObjectAtRow(rows[0]);
                    }
                }
            }

            if (o != null) {
                if(shouldActivateComponent()){
                    blotter.setCellColors(o, component);
                    Color activeBackground = getActiveBackground();
                    // The renderer's active background overrides the row background only when it
                    // differs from the look-and-feel default.
                    if (!defaultBackground.equals(activeBackground)) {
                        background = activeBackground;
                    }

                    component.setBackground(background);
                    if (foreground == null) {
                        setComponentColors(getTextColor(), background);
                    } else {
                        setComponentColors(foreground, background);
                    }
                }else{
                    // An inactive component is greyed out regardless of grouping or row colors.
                    component.setBackground(Color.LIGHT_GRAY);
                    setComponentColors(Color.WHITE, Color.GRAY);
                }

            }

            if (selected) {
                component.setBorder(BasicBlotter.getSelectedCellBorder());
                // Without a custom selection color, the selected cell keeps its row colors and
                // only gains the selected border.
                Color selectionBackgroundColor = PreferenceRegistry.getRowSelectionBackgroundColor();

                // if prefs has a custom selected row color, use that instead of the default
                if (selectionBackgroundColor != null) {
                    if (foreground == null) {
                        setComponentColors(getTextColor(), selectionBackgroundColor);
                    } else {
                        setComponentColors(foreground, selectionBackgroundColor);
                    }

                    component.setBackground(selectionBackgroundColor);
                }
            } else {
                component.setBorder(BasicBlotter.CELL_BORDER_NOT_SELECTED);
            }
        }
        return component;
    }

    //=============================================================================
    //= GUI METHODS TO OVERRIDE
    //=============================================================================
    protected abstract boolean shouldActivateComponent();

    protected abstract boolean shouldEnablePriceComponents();

    protected abstract void storeMessageParameters();

    protected abstract BlotterMsgParmsPanel createParmsPanel();

    protected abstract void configureGui();

    protected abstract void doOperation();

    protected abstract String getResourceKey();

    /**
     * Example: allowCount 3 with isGroup true returns 0; with isGroup false it returns 3; a count
     * of 0 or below is returned unchanged.
     */
    protected int shouldActivateGroupComponent(int allowCount, boolean isGroup) {
        if (allowCount > 0 && isGroup) {
            // if it's a group row then set allowCount to 0
            allowCount = 0;
        }
        return allowCount;
    }

    private boolean isEvenRow(int row) {
        return ((row % 2) == 0);
    }

    //=============================================================================
    //= Sub-Class Helper Methods
    //=============================================================================
    protected Color getTextColor() {
        // Reads the text color from the column's renderer, which must be an
        // AbstractOrderMsgRenderer; table and column must already be set by
        // getTableCellEditorComponent.
        TableColumn tc = table.getColumnModel().getColumn(column);
        AbstractOrderMsgRenderer renderer = ((AbstractOrderMsgRenderer) tc.getCellRenderer());
        return renderer.getTextColor();
    }

    protected Color getActiveBackground() {
        // Same renderer lookup as getTextColor, returning the renderer's active background
        // instead.
        TableColumn tc = table.getColumnModel().getColumn(column);
        AbstractOrderMsgRenderer renderer = ((AbstractOrderMsgRenderer) tc.getCellRenderer());
        return renderer.getActiveBackground();
    }

    protected OrderBean[] extractOrderBeans(BasketSymbolStatus[] bsss) {
        // One bean per status in the same order; an empty array gives an empty array.
        OrderBean[] beans = new OrderBean[bsss.length];
        for (int i = 0, length = bsss.length; i < length; ++i) {
            beans[i] = extractOrderBean(bsss[i]);
        }

        return beans;
    }

    protected OrderBean extractOrderBean(BasketSymbolStatus bss) {
        // Only symbol, account, side and basket ID are copied onto the new bean's order;
        // everything else keeps the bean's defaults.
        OrderBean orderBean = new OrderBean();
        ZOrder order = orderBean.getOrder();
        order.setSymbolWithSuffix(Fields.formatTicker(bss.getSymbol()));

        order.Account = bss.getAccount();
        order.Side = bss.getSide();
        order.setBasketID(bss.getBasketID());
        return orderBean;
    }

    protected void setComponentColors(Color fg, Color bg) {
        contentPanel.setComponentColors(fg, bg);
    }

    protected void setSummaryColors(JComponent component) {
        // Summary colors are applied only when TableColorChooser defines them; the border is
        // always reset to the unselected one.
        Color summaryRowColor = TableColorChooser.summaryRowColor;

        if (summaryRowColor != null) {
            component.setBackground(summaryRowColor);
        }

        Color summaryTextColor = TableColorChooser.summaryTextColor;

        if (summaryTextColor != null) {
            component.setForeground(summaryTextColor);
        }
        component.setBorder(BasicBlotter.CELL_BORDER_NOT_SELECTED);
    }

    private boolean isSummaryRow() {
        TableColumn tc = table.getColumnModel().getColumn(column);
        AbstractOrderMsgRenderer renderer = ((AbstractOrderMsgRenderer) tc.getCellRenderer());
        return renderer.isSummaryRow;
    }

    private boolean isSummaryKnown() {
        TableColumn tc = table.getColumnModel().getColumn(column);
        AbstractOrderMsgRenderer renderer = ((AbstractOrderMsgRenderer) tc.getCellRenderer());

        return renderer.isSummaryKnown;
    }

    private HashMap createAlgorithmOptions(Basket basket, MessageParameters parms) {
        // Every map gets ORDER_TYPE, EXEC_OPT, ROUND_TYPE, HANDLINST, TIMEINFORCE, PRICE_TYPE and
        // PRICE_DELTA; the six buy and sell price keys are added only for non-index baskets.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ORDER_TYPE", parms.getOrdType());

        // Side-specific price properties are only set for non-index baskets
        Integer priceType = new Integer(parms.getPriceType());
        Double priceDelta = new Double(parms.getPriceDelta());
        // The price type is parsed before this check, so a non-numeric price type throws
        // NumberFormatException even for index baskets.
        if (!basket.isIndex()) {

            map.put("PRICE_TYPE_BUY", priceType);
            map.put("PRICE_DELTA_BUY", priceDelta);
            map.put("PRICE_DELTA_TYPE_BUY", parms.getPriceDeltaType());
            map.put("PRICE_TYPE_SELL", priceType);
            map.put("PRICE_DELTA_SELL", priceDelta);
            map.put("PRICE_DELTA_TYPE_SELL", parms.getPriceDeltaType());
        }

        // Set order execution type
        map.put("EXEC_OPT", new Integer(parms.getExecOption()));
        // Autoboxed to an Integer like the other integer options.
        map.put("ROUND_TYPE", DEFAULT_ROUNDING_OPTION);

        // Set order parameters, with some default values
        map.put("HANDLINST", "2");
        map.put("TIMEINFORCE", "0");
        map.put("PRICE_TYPE", priceType);
        map.put("PRICE_DELTA", priceDelta);

        return map;
    }

    protected WaveData getWaveData(Basket basket, MessageParameters parms) throws Throwable {
        // Index baskets pass 2 and straight baskets 1 to the WaveData constructor; only straight
        // baskets carry a side.
        WaveData waveData = new WaveData(basket.isIndex() ? 2 : 1);
        // If it is a straight basket, then add the basket side
        if (!basket.isIndex()) {


            String side = correctSide(basket.getSide());
            waveData.setSide(side);
        }
        // Integer.parseInt throws NumberFormatException if the exec option text is not a whole
        // number.
        int execOption = Integer.parseInt(parms.getExecOption());
        waveData.setExecOption(execOption);

        waveData.setQuantity(parms.getQuantity());
        // Set quantity and rounding properties based on the execution option
        waveData.setQuantityOption(execOption != 0 ? 33 : 6);
        // Example: exec option 2 gives quantity option 33 and rounding 17; exec option 0 gives 6
        // and DEFAULT_ROUNDING_OPTION; exec option 1 gives 33 and DEFAULT_ROUNDING_OPTION.
        waveData.setRoundingOption(execOption == 2 ? 17 : DEFAULT_ROUNDING_OPTION);

        String ordType = parms.getOrdType();
        waveData.setOrderType(ordType);

        // Price settings are stored only for limit order types, and only after every symbol in the
        // basket passes validation; the first failing symbol throws and no WaveData is returned.
        if (ZOrder.isLimit(ordType)) {
            int priceType = Integer.parseInt(parms.getPriceType());
            double priceDelta = parms.getPriceDelta();

            ListIterator it = basket.getStatusSymbols().listIterator();

            while (it.hasNext()) {
                BasketSymbolStatus bss = (BasketSymbolStatus) it.next();
                // Throws if the resulting price is not positive
                validatePrice(bss, priceType, priceDelta);
            }
            waveData.setPriceType(priceType);
            waveData.setPriceDeltaType(parms.getPriceDeltaType());
            waveData.setPriceDelta(parms.getPriceDelta());
        }

        return waveData;
    }

    private void validatePrice(BasketSymbolStatus bss, int priceType, double priceDelta) throws Throwable {
        double potentialPrice = 0;
        // Price types 18, 19, 20, 21 and 26 start from the symbol's bid, ask, last, quote
        // mid-market and user price respectively; any other type starts from 0, so the delta alone
        // must be positive.
        switch (priceType) {
            case 18:
                potentialPrice = bss.getBid();
                break;
            case 19:
                potentialPrice = bss.getAsk();
                break;
            case 20:
                potentialPrice = bss.getLast();
                break;
            case 21:
                potentialPrice = QuoteProvider.getQuote(bss.getSymbol()).getMidMarket();
                break;
            case 26:
                potentialPrice = bss.getUserPrice();
                break;
            default:
                // do nothing
                break;
        }

        // Example: type 18 with bid 10.00 and delta -10.50 gives -0.50 and throws; an unknown type
        // with delta 0.25 gives 0.25 and passes.
        potentialPrice += priceDelta;
        if (potentialPrice <= 0) {
            throw new MsgParametersException(MsgParametersError.invalid_symbol_price_error, bss.getSymbol());
        }
    }

    /**
     * Maps buy-side values other than "1" and "3" to a plain buy ("1").
     *
     * @param side
     * @return corrected side
     */
    protected String correctSide(String side) {
        // Example: sides "1" and "3" pass through unchanged, as does any side that Fields does not
        // treat as a buy.
        if (Fields.isBuySide(side) && !side.equals("1") && !side.equals("3")) {
            return "1";
        }
        return side;
    }

    /**
     * Works like the basket overload, except that the wave is limited to the given symbols and
     * limit-price validation covers only those symbols, each looked up in the basket by name.
     */
    public WaveData getWaveData(String[] symbols, Basket basket, MessageParameters parms) throws Throwable {
        WaveData waveData = new WaveData(basket.isIndex() ? 2 : 1);

        waveData.setSymbols(symbols);

        // If it is a straight basket, then add the basket side
        if (!basket.isIndex()) {
            String side = correctSide(basket.getSide());
            waveData.setSide(side);
        }

        int execOption = Integer.parseInt(parms.getExecOption());
        waveData.setExecOption(execOption);

        waveData.setQuantity(parms.getQuantity());
        // Set quantity and rounding properties based on the execution option
        waveData.setQuantityOption(execOption != 0 ? 33 : 6);
        waveData.setRoundingOption(execOption == 2 ? 17 : DEFAULT_ROUNDING_OPTION);

        String ordType = parms.getOrdType();
        waveData.setOrderType(ordType);

        if (ZOrder.isLimit(ordType)) {
            int priceType = Integer.parseInt(parms.getPriceType());
            double priceDelta = parms.getPriceDelta();

            for (int i = 0, length = symbols.length; i < length; ++i) {
                BasketSymbolStatus bss = basket.getSymbol(symbols[i]);

                // Throws if the resulting price is not positive
                validatePrice(bss, priceType, priceDelta);
            }
            waveData.setPriceType(priceType);
            waveData.setPriceDeltaType(parms.getPriceDeltaType());
            waveData.setPriceDelta(priceDelta);
        }

        return waveData;
    }

    protected OrderData getOrderData(Basket basket, MessageParameters parms) throws Throwable {
        OrderData orderData = new OrderData();

        // Set destination properties
        String selectedName = parms.getDestinationName();

        // Strip the algorithm prefix from algorithm destination names
        if (DestinationUtil.isAlgorithm(selectedName)) {
            selectedName = DestinationUtil.getAlgorithmName(selectedName);
        }

        orderData.setDestinationName(selectedName);

        // The option map comes from createAlgorithmOptions, so it repeats the order type, price
        // and exec settings already held in parms.
        orderData.setDestinationOption(parms.getDestType());
        orderData.setAlgorithmOptions(createAlgorithmOptions(basket, parms));

        return orderData;
    }

    protected String formatMessageParameters(MessageParameters messageParameters) {
        // Each entry takes the form title: {value} followed by a space. Price type and delta
        // appear only for limit orders. The destination entry, labelled as an algorithm or a plain
        // destination, always comes last without a trailing space.
        StringBuffer buf = new StringBuffer();
        buf.append(writeParameter(resourceBundleUtility.getTitle("quantity"), String.valueOf(messageParameters.getQuantity())));

        buf.append(writeParameter(resourceBundleUtility.getTitle("exec_options"), Fields.getDisplay(BlotterOrderWidget.EXEC_OPTIONS, String.valueOf(messageParameters.getExecOption()))));

        String ordType = messageParameters.getOrdType();

        buf.append(writeParameter(resourceBundleUtility.getTitle("order_type"), Fields.getDisplay(BlotterOrderWidget.ORDTYPE, ordType)));
        if (ZOrder.isLimit(ordType)) {
            buf.append(writeParameter(resourceBundleUtility.getTitle("price_type"), Fields.getDisplay(BlotterOrderWidget.PRICE_TYPE_ALL, messageParameters.getPriceType())));
            buf.append(writeParameter(resourceBundleUtility.getTitle("price_delta"), String.valueOf(messageParameters.getPriceDelta())));
        }

        String destination = messageParameters.getDestinationName();
        if (DestinationUtil.isAlgorithm(destination)) {
            buf.append(writeParameter(resourceBundleUtility.getTitle("dest_algo"), destination, true));
        } else {
            buf.append(writeParameter(resourceBundleUtility.getTitle("dest_name"), destination, true));
        }

        return (buf.toString());
    }

    protected String writeParameter(String name, String value) {
        return (writeParameter(name, value, false));
    }

    /**
     * Example: writeParameter("qty", "100", false) gives "qty: {100} ", and with isEnd true it
     * gives "qty: {100}".
     */
    protected String writeParameter(String name, String value, boolean isEnd) {
        StringBuffer buf = new StringBuffer();
        buf.append(name);
        buf.append(": {");
        buf.append(value);
        buf.append("}");
        if (!isEnd) {
            buf.append(" ");
        }

        return (buf.toString());
    }

    protected ComponentSettings getSettings() {
        return settings;
    }

    protected ResourceBundleUtility getResourceBundleUtility() {
        return resourceBundleUtility;
    }
}
