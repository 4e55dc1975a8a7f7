/*
 * Builds a one-row Swing editor for blotter message parameters: order type, price type, a signed
 * price delta with its delta type, quantity, exec option and destination, next to a send button
 * whose single command listener acts on them. The panel type passed to the constructor picks the
 * controls and layout: type 1 adds the common price controls, with a quantity card on a ticket
 * blotter, and types 100 and 200 add quantity, exec option and a destination control. Callers fill
 * the controls through configureComponents or a prepareFor...Replace method, then read them back
 * with getMessageParameters. Combo listeners keep the controls consistent: order type gates the
 * price controls, price type gates the sign and delta type, and delta type picks the price delta's
 * number format and tick-size listener. Symbol and side are held so that format can follow the
 * instrument.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.ICreateWaveParameters;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.ZOrder;
import com.brirador.neuron.dest.DestinationMediator;
import com.brirador.neuron.dest.DestinationUtil;
import com.brirador.neuron.dest.IFilterConfig;
import com.brirador.neuron.dest.SimpleFilterConfig;
import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.neuron.gui.components.NumberSpinner;
import com.brirador.neuron.gui.orderentry.TickSizeSpinnerListener;
import com.brirador.neuron.orders.OrderBean;
import com.brirador.ui.FlowPlusLayout;
import com.brirador.utils.format.PriceFormat;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.gui.Orientation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.text.NumberFormatter;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

public class BlotterMsgParmsPanel
        extends JPanel
        implements ActionListener {
    public static final String VERSION = "20170929153905000";
    private static final long serialVersionUID = 20170929153905000L;
    private final String BLANK_QTY = "Blank";
    private final String SHOW_QTY = "ShowQty";
    private final long MAX_LONG = 999999999999L;
    private final Icon PLUS = ImageLoader.loadAsIcon("images/icons/add.gif");
    private final Icon MINUS = ImageLoader.loadAsIcon("images/icons/delete.gif");
    private final Color TEXT_COLOR = UIManager.getColor("Table.foreground");
    private final Color ACTIVE_BKGD = Color.blue;
    /**
     * Created only for panel types 100 and 200, together with destinationCombo and
     * destinationLabel, so a non-null mediator means both destination controls exist.
     */
    private DestinationMediator DEST_MEDIATOR;
    /**
     * Maps an exec option value to the quantity spinner's step; filled by initIncrementMap and
     * read by setSpinnerIncrement.
     */
    private final HashMap incrMap = new HashMap();
    private final String NO_DESTINATION = "Select Destination";
    private JPanel widgetPanel;
    /**
     * qtyController and qtyParent are built only for panel type 1 on a ticket blotter, and
     * prepareForTicketReplace relies on them.
     */
    private CardLayout qtyController;
    private JPanel qtyParent;
    private ComponentSettings settings;
    private int panelType;
    private boolean isTicketBlotter;
    private boolean isEditorComponent;
    /**
     * Sign applied to the price delta in getMessageParameters; the delta spinner itself is meant
     * to hold the magnitude.
     */
    private boolean isPlus = true;
    private JComboBox destinationCombo;
    private JLabel destinationLabel;
    private FieldsComboBox execOptionCombo;
    private FieldsComboBox ordTypeCombo;
    private FieldsComboBox priceTypeCombo;
    private FieldsComboBox priceDeltaTypeCombo;
    private NumberSpinner qtySpinner;
    private NumberSpinner priceDeltaSpinner;
    private JButton plusMinusButton;
    private JButton sendButton;
    private Color activeForeground;
    private Color activeBackground;
    /**
     * Values compared with priceTypeCombo's selected value; WAVEDATA_ABS makes
     * updatePriceComponents force plus and disable the sign and delta type controls.
     */
    private static final String WAVEDATA_BID = "18";
    private static final String WAVEDATA_ASK = "19";
    private static final String WAVEDATA_ABS = "24";
    private String symbol;
    private String side;
    private PriceFormat priceFormat;
    /**
     * Created lazily by updatePriceFormat and reused for every delta type other than 36, with only
     * its maximum fraction digits changed each time.
     */
    private NumberFormat decimalFormat;
    private TickSizeSpinnerListener tickSizeSpinnerListener;
    /**
     * Last value given to enablePriceComponents; while false, updatePriceComponents keeps the sign
     * button and delta type combo disabled.
     */
    private boolean priceEnabled;
    /**
     * Last value given to enableComponents; setPlusMinus enables the sign button only while this
     * is true and the order type is a limit.
     */
    private boolean componentIsEnabled;

    public BlotterMsgParmsPanel(ComponentSettings settings, int type) {
        this(settings, type, false);
    }

    public BlotterMsgParmsPanel(ComponentSettings settings, int type, boolean isTicketBlotter) {
        this(settings, type, isTicketBlotter, false);
    }

    /**
     * The steps run in a required order: the increment map must exist before setSpinnerIncrement
     * reads it, the controls before the layout adds them, and the listeners come last so that
     * selections made while building fire no handlers.
     */
    public BlotterMsgParmsPanel(ComponentSettings settings, int type, boolean isTicketBlotter, boolean isEditor) {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
        this.settings = settings;
        this.panelType = type;
        this.isTicketBlotter = isTicketBlotter;
        this.isEditorComponent = isEditor;

        this.priceFormat = new PriceFormat();

        initIncrementMap();
        initControls();

        setSpinnerIncrement(this.execOptionCombo.getSelectedValue());

        drawLayout();

        initListeners();
    }

    /**
     * Stores the colors for later use by enablePriceComponents and updatePriceComponents, then
     * paints each control; destination controls are null outside types 100 and 200 and are skipped
     * by setComponentColor.
     */
    public void setComponentColors(Color fg, Color bg) {
        this.activeForeground = fg;
        this.activeBackground = bg;
        this.sendButton.setForeground(fg);
        this.sendButton.setBackground(bg);
        this.sendButton.setFont(TableColorChooser.font);
        setComponentColor(this.destinationCombo, fg, bg, TableColorChooser.font);
        setComponentColor(this.destinationLabel, fg, bg, TableColorChooser.font);
        setComponentColor(this.execOptionCombo, fg, bg, TableColorChooser.font);
        setComponentColor(this.ordTypeCombo, fg, bg, TableColorChooser.font);
        setComponentColor(this.priceTypeCombo, fg, bg, TableColorChooser.font);
        // The sign button shows only an icon, so it gets no font.
        setComponentColor(this.plusMinusButton, fg, bg, null);
        setComponentColor(this.priceDeltaTypeCombo, fg, bg, TableColorChooser.font);
    }

    /**
     * Refreshes the mediator's destination list for these beans, then searches that list for the
     * destination by equals, so a null destination fails on the first element. Example: a missing
     * destination with three beans throws "Invalid destination for symbols", and with one bean
     * "Invalid destination for symbol".
     */
    public synchronized void validateDestination(String destination, OrderBean[] beans)
            throws Throwable {
        refreshDestinations(beans);

        ComboBoxModel dataModel = this.DEST_MEDIATOR.getComboBoxModel();
        boolean found = false;
        for (int i = 0; i < dataModel.getSize(); i++) {
            if (destination.equals(dataModel.getElementAt(i))) {
                found = true;
                break;
            }
        }
        if (!found) {
            String msg = beans.length > 1 ? "symbols" : "symbol";
            throw new Throwable("Invalid destination for " + msg);
        }
    }

    /**
     * Keeps at most one command listener on the send button: while one is registered, later ones
     * are ignored, so a caller must remove the old listener before adding a new one.
     */
    public void addCommandListener(ActionListener l) {
        EventListener[] listeners = this.sendButton.getListeners(ActionListener.class);
        if (listeners.length == 0) {
            this.sendButton.addActionListener(l);
        }
    }

    public void removeCommandListener(ActionListener l) {
        this.sendButton.removeActionListener(l);
    }

    /**
     * Handles the sign button and two combos: a new order type enables the price controls only for
     * a limit type, and a new exec option resets the quantity step and maximum.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == this.plusMinusButton) {
            togglePlusMinus();
        } else if (source == this.ordTypeCombo) {
            enablePriceComponents(ZOrder.isLimit(this.ordTypeCombo.getSelectedValue()));
        } else if (source == this.execOptionCombo) {
            setSpinnerIncrement(this.execOptionCombo.getSelectedValue());
        }
    }

    /**
     * Disabled controls always get black on gray, whatever colors are passed in; a null font
     * leaves the current font.
     */
    private void setComponentColor(JComponent comp, Color fg, Color bg, Font font) {
        if (comp == null) {
            return;
        }

        if (comp.isEnabled()) {
            comp.setForeground(fg);
            comp.setBackground(bg);
        } else {
            comp.setForeground(Color.BLACK);
            comp.setBackground(Color.GRAY);
        }

        if (font != null) {
            comp.setFont(font);
        }
    }

    /**
     * Needs both beans and a mediator; it first stamps each bean with the current order type and
     * selected destination, then filters the mediator's list by those beans.
     */
    private void refreshDestinations(OrderBean[] beans) {
        if ((beans != null) && (this.DEST_MEDIATOR != null)) {
            populateOrderBeans(beans);
            IFilterConfig filterConfig = new SimpleFilterConfig(beans);
            this.DEST_MEDIATOR.refreshNow(filterConfig);
        }
    }

    /**
     * Sets the symbol with a null side, which rebuilds the price format if either changed, then
     * loads parms, or resets every control when parms is null.
     */
    public void configureComponents(String symbol, double lastPrice, ICreateWaveParameters parms) {
        updateSymbolSide(symbol, null);
        applyParameters(parms);
    }

    /**
     * When beans is non-null it must hold at least one element, since the symbol and side come
     * from beans[0]; every bean still goes to refreshDestinations.
     */
    public void configureComponents(OrderBean[] beans, ICreateWaveParameters parms) {
        String symbol = null;
        String lSide = null;

        if (beans != null) {
            ZOrder lOrder = beans[0].getOrder();
            symbol = lOrder.getSymbol();
            lSide = lOrder.getSide();
        }
        updateSymbolSide(symbol, lSide);

        refreshDestinations(beans);

        applyParameters(parms);
    }

    /**
     * Symbol and side are taken only when exactly one bean is given, using the symbol with its
     * suffix; with several beans both become null, so the price format loses its symbol-based
     * settings.
     */
    public void configureComponents(OrderBean[] beans, ICreateWaveParameters parms, double lastPrice) {
        String symbol = null;
        String lSide = null;

        if ((beans != null) && (beans.length == 1)) {
            ZOrder lOrder = beans[0].getOrder();

            symbol = lOrder.getSymbolWithSuffix();
            lSide = lOrder.getSide();
        }
        updateSymbolSide(symbol, lSide);

        refreshDestinations(beans);

        applyParameters(parms);
    }

    /**
     * Setting a combo's value fires its listener, so selecting the order type re-gates the price
     * controls and selecting the exec option resets the quantity step and maximum before the
     * quantity is set last.
     */
    private void applyParameters(ICreateWaveParameters parms) {
        if (parms == null) {
            resetComponents();
        } else {
            this.ordTypeCombo.setSelectedValue(parms.getOrdType());
            this.priceTypeCombo.setSelectedValue(parms.getPriceType());
            this.execOptionCombo.setSelectedValue(parms.getExecOption());

            if (this.DEST_MEDIATOR != null) {
                String name = parms.getDestinationName();
                // An editor selects the named destination, or the first one when the name is
                // empty; a non-editor only shows the name, or "Select Destination" when empty. The
                // name must not be null here.
                if (this.isEditorComponent) {
                    if (this.destinationCombo.getModel().getSize() > 0) {
                        if (name.equals("")) {
                            this.destinationCombo.setSelectedIndex(0);
                        } else {
                            this.destinationCombo.setSelectedItem(name);
                        }
                    }
                } else {
                    this.destinationLabel.setText(name.equals("") ? this.NO_DESTINATION : name);
                }
            }

            this.priceDeltaTypeCombo.setSelectedValue(String.valueOf(parms.getPriceDeltaType()));
            // The spinner takes the magnitude and the button takes the sign: for a delta of -0.05
            // the spinner shows 0.05 and setPlusMinus receives the flag stored in parms.
            this.priceDeltaSpinner.setValue(new Double(Math.abs(parms.getPriceDelta())));
            setPlusMinus(parms.isPlusSelected());
            this.qtySpinner.setValue(parms.getQuantity());
        }
    }

    /**
     * Returns every control to its first choice and zero, greys out the price type combo, and
     * leaves the sign plus.
     */
    private void resetComponents() {
        this.ordTypeCombo.setSelectedIndex(0);
        this.priceTypeCombo.setSelectedIndex(0);
        this.priceTypeCombo.setEnabled(false);
        this.execOptionCombo.setSelectedIndex(0);

        if (this.DEST_MEDIATOR != null) {
            // An editor with an empty destination list falls through to the label, which exists
            // whenever the mediator does.
            if ((this.isEditorComponent) && (this.destinationCombo.getModel().getSize() > 0)) {
                this.destinationCombo.setSelectedIndex(0);
            } else {
                this.destinationLabel.setText("Select Destination");
            }
        }

        setPlusMinus(true);
        // Disabled after setPlusMinus because setPlusMinus enables the button for a limit order
        // type.
        this.plusMinusButton.setEnabled(false);

        this.priceDeltaSpinner.setValue(Double.valueOf(0.0D));
        this.priceDeltaTypeCombo.setSelectedIndex(0);

        this.qtySpinner.setValue(Double.valueOf(0.0D));
    }

    /**
     * Reads each control as the message would send it. A failed commitEdit throws ParseException
     * when the typed text cannot be parsed, so a bad entry aborts the call instead of sending the
     * last valid value.
     */
    public MessageParameters getMessageParameters() throws Throwable {
        String ordType = this.ordTypeCombo.getSelectedValue();
        String priceType = this.priceTypeCombo.getSelectedValue();
        String execOption = this.execOptionCombo.getSelectedValue();
        String destinationName = "";
        if ((this.isEditorComponent) && (this.destinationCombo != null)) {
            Object selectedItem = this.destinationCombo.getSelectedItem();
            if (selectedItem != null) {
                destinationName = selectedItem.toString();
            }
        }
        // Destinations that DestinationUtil reports as an algorithm get type 4, and all others,
        // including the empty name of a non-editor panel, get type 2.
        int destType = DestinationUtil.isAlgorithm(destinationName) ? 4 : 2;

        int priceDeltaType = Integer.parseInt(this.priceDeltaTypeCombo.getSelectedValue());
        this.priceDeltaSpinner.commitEdit();
        double value = ((Double) this.priceDeltaSpinner.getValue()).doubleValue();
        // A negative typed delta switches the sign to minus and keeps the magnitude. Example: plus
        // selected and -0.25 typed gives priceDelta -0.25 with the minus icon; minus selected and
        // 0.5 typed gives -0.5.
        if (value < 0.0D) {
            this.isPlus = false;
            this.plusMinusButton.setIcon(this.MINUS);
            value = 0.0D - value;
        }
        double priceDelta = this.isPlus ? value : 0.0D - value;
        this.qtySpinner.commitEdit();
        double quantity = ((Double) this.qtySpinner.getValue()).doubleValue();

        return new MessageParameters(ordType, priceType, priceDelta, priceDeltaType, execOption, destinationName, destType, quantity, this.isPlus);
    }

    public String getOrdType() {
        return this.ordTypeCombo.getSelectedValue();
    }

    /**
     * Loads a ticket for replacing. Selecting the order type fires the order type listener, and
     * the final enablePriceComponents applies the limit check once more after symbol, side and
     * price type have been set.
     */
    public void prepareForTicketReplace(Ticket ticket) {
        String ordType = ticket.getOrdType();
        boolean isLimitType = ZOrder.isLimit(ordType);

        this.ordTypeCombo.setSelectedValue(ordType);
        updateSymbolSide(ticket.getSymbol(), ticket.getSide());

        // A limit replace uses the absolute price type, and otherwise the bid type for a buy or the
        // ask type for a sell.
        String replacePriceType = isLimitType ? WAVEDATA_ABS : ticket.isBuyOrder() ? WAVEDATA_BID : WAVEDATA_ASK;

        this.priceTypeCombo.setSelectedValue(replacePriceType);

        // For a replace the delta spinner holds the ticket's order price itself, not an offset
        // from it.
        this.priceDeltaSpinner.setValue(ticket.getOrderPrice());
        this.priceDeltaTypeCombo.setSelectedIndex(0);

        // Uses the quantity card, so this works only on a type 1 ticket-blotter panel; the maximum
        // is raised to 9999999999 so a large order quantity fits.
        this.qtyController.show(this.qtyParent, "ShowQty");
        this.qtySpinner.setValue(ticket.getOrderQuantity());
        this.qtySpinner.setMaximum(9999999999.0D);
        this.qtySpinner.setStep(BlotterOrderWidget.DEFAULT_REPLACE_STEP_SIZE);

        setPlusMinus(true);

        enablePriceComponents(isLimitType);
    }

    /**
     * A wave covers several symbols, so only the side is set; order type comes from the first
     * status symbol, and nothing else changes when that list is empty or its first entry is null.
     * The quantity is left as it was.
     */
    public void prepareForWaveReplace(Wave wave) {
        updateSymbolSide(null, wave.getSide());

        Vector symbols = wave.getStatusSymbols();
        if (symbols.size() > 0) {
            WaveSymbolStatus wss = (WaveSymbolStatus) symbols.get(0);
            if (wss != null) {
                String ordType = wss.getOrderType();

                this.ordTypeCombo.setSelectedValue(ordType);

                String replacePriceType = wave.isBuyWave() ? WAVEDATA_BID : WAVEDATA_ASK;

                this.priceTypeCombo.setSelectedValue(replacePriceType);

                this.priceDeltaSpinner.setValue(Double.valueOf(0.0D));
                this.priceDeltaTypeCombo.setSelectedIndex(0);

                setPlusMinus(true);

                enablePriceComponents(ZOrder.isLimit(ordType));
            }
        }
    }

    /**
     * Loads a single symbol of a wave, taking the buy or sell price type from the wave that owns
     * it; unlike the wave replace, the delta type selection is kept.
     */
    public void prepareForWssReplace(WaveSymbolStatus wss) {
        updateSymbolSide(wss.getSymbol(), wss.getSide());

        String ordType = wss.getOrderType();
        this.ordTypeCombo.setSelectedValue(ordType);
        boolean isBuyWave = wss.getWave().isBuyWave();
        String replacePriceType = isBuyWave ? WAVEDATA_BID : WAVEDATA_ASK;

        this.priceTypeCombo.setSelectedValue(replacePriceType);

        this.priceDeltaSpinner.setValue(Double.valueOf(0.0D));
        setPlusMinus(true);

        enablePriceComponents(ZOrder.isLimit(ordType));
    }

    /**
     * Keys are exec option values; options not listed here keep whatever quantity step was set
     * before.
     */
    private void initIncrementMap() {
        this.incrMap.put("0", Double.valueOf(5.0D));
        this.incrMap.put("1", Double.valueOf(5.0D));
        this.incrMap.put("2", Double.valueOf(100.0D));
        this.incrMap.put("29", Double.valueOf(5.0D));
        this.incrMap.put("28", Double.valueOf(10000.0D));
    }

    /**
     * Destination controls are built only for types 100 and 200. Both the combo and the label
     * exist, and addCommonComponents picks one by isEditorComponent.
     */
    private void initControls() {
        this.execOptionCombo = new FieldsComboBox(this.settings, "execopts", BlotterOrderWidget.EXEC_OPTIONS);

        if ((this.panelType == 100) || (this.panelType == 200)) {
            this.DEST_MEDIATOR = DestinationMediator.createInstance();
            this.destinationCombo = this.settings.createComboBox("destination");
            this.destinationCombo.setModel(this.DEST_MEDIATOR.getComboBoxModel());
            this.destinationCombo.setPreferredSize(new Dimension(135, 20));
            this.destinationCombo.setMinimumSize(new Dimension(135, 20));

            this.destinationLabel = new JLabel("Select Destination");
            this.destinationLabel.setOpaque(true);
            this.destinationLabel.setBorder(BorderFactory.createLoweredBevelBorder());
            this.destinationLabel.setPreferredSize(new Dimension(135, 20));
            this.destinationLabel.setMinimumSize(new Dimension(135, 20));
        }

        this.ordTypeCombo = new FieldsComboBox(this.settings, "ordtype", BlotterOrderWidget.ORDTYPE);

        String[][] priceTypeOptions = {{"", ""}};
        // Every branch replaces the placeholder: type 1 uses PRICE_TYPE_ALL on a ticket blotter
        // and PRICE_TYPE2 otherwise, types 100 and 200 use PRICE_TYPE2, and all other types use
        // PRICE_TYPE.
        switch (this.panelType) {
            case 1:
                priceTypeOptions = this.isTicketBlotter ? BlotterOrderWidget.PRICE_TYPE_ALL : BlotterOrderWidget.PRICE_TYPE2;
                break;
            case 100:
            case 200:
                priceTypeOptions = BlotterOrderWidget.PRICE_TYPE2;
                break;
            default:
                priceTypeOptions = BlotterOrderWidget.PRICE_TYPE;
        }
        this.priceTypeCombo = new FieldsComboBox(this.settings, "pricetype", priceTypeOptions);
        this.priceTypeCombo.setPreferredSize(new Dimension(48, 20));

        this.priceDeltaTypeCombo = new FieldsComboBox(BlotterOrderWidget.PRICE_DELTA_TYPE);
        this.priceDeltaTypeCombo.setToolTipText("Set the price delta type");

        this.qtySpinner = this.settings.createQuantitySpinner("qty");
        this.qtySpinner.setPreferredSize(new Dimension(85, 18));
        this.priceDeltaSpinner = this.settings.createPriceSpinner("pricedelta");
        this.priceDeltaSpinner.setPreferredSize(new Dimension(70, 18));

        // The tick-size listener is stored but detached from the spinner; updatePriceFormat
        // attaches it only while the delta type is 36.
        TickSizeSpinnerListener lTickSizeSpinnerListener = new TickSizeSpinnerListener(this.priceDeltaSpinner);

        setTickSizeSpinnerListener(lTickSizeSpinnerListener);
        this.priceDeltaSpinner.removeChangeListener(lTickSizeSpinnerListener);
        this.plusMinusButton = this.settings.createSmallButton("plusminus");
        this.plusMinusButton.setIcon(this.PLUS);
        // Price controls start disabled; this runs before any colors are set, so it paints them
        // black on gray.
        enablePriceComponents(false);
        this.sendButton = this.settings.createButton("send", true);
        this.sendButton.setActionCommand("Send");
    }

    private void populateOrderBeans(OrderBean[] beans) {
        int length = beans.length;
        for (int i = 0; i < length; i++) {
            OrderBean orderBean = beans[i];
            ZOrder order = orderBean.getOrder();
            String ordType = getOrdType();
            order.setOrdType(ordType);
            if (ZOrder.isLimit(ordType)) {
            }
            DestinationUtil.populateOrderBean(orderBean, (String) this.destinationCombo.getSelectedItem());
        }
    }

    /**
     * Flips only the sign and icon; the spinner value is untouched, and the sign is applied in
     * getMessageParameters.
     */
    private void togglePlusMinus() {
        if (this.isPlus) {
            this.plusMinusButton.setIcon(this.MINUS);
            this.isPlus = false;
        } else {
            this.plusMinusButton.setIcon(this.PLUS);
            this.isPlus = true;
        }
    }

    /**
     * Sets the sign and icon, and enables the button only if the components are enabled and the
     * selected order type is a limit.
     */
    protected void setPlusMinus(boolean isPlus) {
        this.isPlus = isPlus;
        this.plusMinusButton.setEnabled(this.componentIsEnabled && ZOrder.isLimit(getOrdType()));
        this.plusMinusButton.setIcon(isPlus ? this.PLUS : this.MINUS);
    }

    /**
     * Returns null for an exec option with no entry in incrMap.
     */
    protected Double getSpinnerStepSize(String execOption) {
        return (Double) this.incrMap.get(execOption);
    }

    /**
     * Example: option "1" sets step 5, caps a quantity of 150 at 100 and sets the maximum to 100;
     * option "28" sets step 10000 and a maximum of 999999999999; an option not in the map keeps
     * the old step.
     */
    protected void setSpinnerIncrement(String execOption) {
        Double stepSize = getSpinnerStepSize(execOption);
        if (stepSize != null) {
            this.qtySpinner.setStep(stepSize.doubleValue());
        }

        // The exec option must be a decimal integer string, or parseInt throws
        // NumberFormatException.
        int option = Integer.parseInt(execOption);
        switch (option) {
            case 0:
            case 1:
            case 29:
                double value = this.qtySpinner.getDoubleValue();
                if (value > 100.0D) {
                    this.qtySpinner.setValue(Double.valueOf(100.0D));
                }
                this.qtySpinner.setMaximum(100.0D);
                break;
            default:
                this.qtySpinner.setMaximum(999999999999.0D);
        }
    }

    /**
     * Leaves the price controls alone, since they follow enablePriceComponents; the stored flag is
     * read later by setPlusMinus.
     */
    public void enableComponents(boolean enable) {
        this.componentIsEnabled = enable;

        if (this.DEST_MEDIATOR != null) {
            this.destinationCombo.setEnabled(enable);
            this.destinationLabel.setEnabled(enable);
        }
        this.execOptionCombo.setEnabled(enable);
        this.ordTypeCombo.setEnabled(enable);
        this.qtySpinner.setEnabled(enable);
        this.sendButton.setEnabled(enable);
    }

    /**
     * This enables the sign button and delta type combo without conditions, then
     * updatePriceComponents may disable them again for WAVEDATA_ABS. Without colors from
     * setComponentColors, enabled combos fall back to the table foreground and blue.
     */
    public void enablePriceComponents(boolean enable) {
        setPriceEnabled(enable);

        this.priceTypeCombo.setEnabled(enable);
        this.priceDeltaSpinner.setEnabled(enable);
        this.plusMinusButton.setEnabled(enable);
        this.priceDeltaTypeCombo.setEnabled(enable);

        if (enable) {
            this.priceTypeCombo.setForeground(this.activeForeground != null ? this.activeForeground : this.TEXT_COLOR);
            this.priceTypeCombo.setBackground(this.activeBackground != null ? this.activeBackground : this.ACTIVE_BKGD);
            this.priceDeltaTypeCombo.setForeground(this.activeForeground != null ? this.activeForeground : this.TEXT_COLOR);
            this.priceDeltaTypeCombo.setBackground(this.activeBackground != null ? this.activeBackground : this.ACTIVE_BKGD);
            updatePriceComponents();
        } else {
            this.priceTypeCombo.setForeground(Color.BLACK);
            this.priceTypeCombo.setBackground(Color.GRAY);
            this.priceDeltaTypeCombo.setForeground(Color.BLACK);
            this.priceDeltaTypeCombo.setBackground(Color.GRAY);
        }
        this.priceTypeCombo.setFont(TableColorChooser.font);
        this.priceDeltaTypeCombo.setFont(TableColorChooser.font);
    }

    /**
     * Widgets go on the west in a fixed-width row and the send button fills the rest; a panel type
     * other than 1, 100 or 200 leaves the row empty, so its width is 0.
     */
    private void drawLayout() {
        this.widgetPanel = createWidgetPanel();
        add(this.widgetPanel, "West");

        switch (this.panelType) {
            case 1:
                layoutReplaceComponents();
                break;
            case 100:
            case 200:
                layoutWaveComponents();
        }
        // The width is the sum of the children's preferred widths, so the row must be filled
        // before this line.
        this.widgetPanel.setPreferredSize(new Dimension(getWidgetPanelWidth(), 21));
        add(this.sendButton, "Center");
    }

    private JPanel createWidgetPanel() {
        FlowPlusLayout l = new FlowPlusLayout(Orientation.EAST);
        l.setWrap(false);
        return new JPanel(l);
    }

    /**
     * On a ticket blotter, the quantity sits in a card layout so it can be swapped for a bold "*"
     * label under the "Blank" card; prepareForTicketReplace shows the "ShowQty" card.
     */
    private void layoutReplaceComponents() {
        if (this.isTicketBlotter) {
            this.qtyParent = new JPanel(this.qtyController = new CardLayout());
            this.qtyParent.add("ShowQty", this.qtySpinner);
            JLabel l = new JLabel("*");
            l.setFont(new Font("serif", 1, 12));
            this.qtyParent.add("Blank", l);
            this.widgetPanel.add(this.qtyParent);
        }
        addCommonComponents(false);
    }

    /**
     * Quantity and exec option come first, and the common price controls and a destination control
     * follow.
     */
    private void layoutWaveComponents() {
        this.widgetPanel.add(this.qtySpinner);
        this.widgetPanel.add(this.execOptionCombo);

        addCommonComponents(true);
    }

    /**
     * Adds the shared price controls in display order; the destination is shown as an editable
     * combo for an editor, otherwise as a label.
     */
    private void addCommonComponents(boolean addDestinations) {
        this.widgetPanel.add(this.ordTypeCombo);
        this.widgetPanel.add(this.priceTypeCombo);
        this.widgetPanel.add(this.plusMinusButton);
        this.widgetPanel.add(this.priceDeltaSpinner);
        this.widgetPanel.add(this.priceDeltaTypeCombo);

        if (addDestinations) {
            if (this.isEditorComponent) {
                this.widgetPanel.add(this.destinationCombo);
            } else {
                this.widgetPanel.add(this.destinationLabel);
            }
        }
    }

    /**
     * Example: a quantity spinner of 85, a price type combo of 48 and a delta spinner of 70 add
     * 203 to the width before the other widgets are counted.
     */
    private int getWidgetPanelWidth() {
        int width = 0;
        Component[] widgets = this.widgetPanel.getComponents();
        int length = widgets.length;
        for (int i = 0; i < length; i++) {
            width += widgets[i].getPreferredSize().width;
        }
        return width;
    }

    private void initListeners() {
        this.plusMinusButton.addActionListener(this);

        this.ordTypeCombo.addActionListener(this);

        // A new price type re-gates the sign and delta type controls.
        this.priceTypeCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent pEvent) {
                BlotterMsgParmsPanel.this.updatePriceComponents();
            }

        });
        // A new delta type rebuilds the delta spinner's format and step.
        getPriceDeltaTypeCombo().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent pEvent) {
                BlotterMsgParmsPanel.this.updatePriceFormat();
            }

        });
        this.execOptionCombo.addActionListener(this);
    }

    /**
     * Selecting delta type 36 fires the delta type listener, which rebuilds the price format. The
     * sign and delta type are enabled only when price controls are enabled and the price type is
     * not WAVEDATA_ABS.
     */
    protected void updatePriceComponents() {
        JButton lPlusMinusButton = getPlusMinusButton();
        FieldsComboBox lPriceDeltaTypeCombo = getPriceDeltaTypeCombo();
        // For the absolute price type the sign is forced to plus, the delta type to 36, and both
        // are disabled below.
        boolean lAbsolutePriceFlag = WAVEDATA_ABS.equals(getPriceTypeCombo().getSelectedValue());

        if (lAbsolutePriceFlag) {
            setPlusMinus(true);
            lPriceDeltaTypeCombo.setSelectedValue(Integer.toString(36));
        }

        boolean lEnableFlag = (!lAbsolutePriceFlag) && (isPriceEnabled());
        for (JComponent lJComponent : Arrays.asList(new JComponent[]{lPlusMinusButton, lPriceDeltaTypeCombo})) {
            lJComponent.setEnabled(lEnableFlag);
            setComponentColor(lJComponent, getActiveForeground(), getActiveBackground(), null);
        }
    }

    /**
     * Delta type 36 uses the symbol-aware PriceFormat and the tick-size listener; any other type
     * detaches that listener, uses a grouped decimal format and a step of 1.
     */
    protected void updatePriceFormat() {
        NumberSpinner lPriceDeltaSpinner = getPriceDeltaSpinner();
        TickSizeSpinnerListener lTickSizeSpinnerListener = getTickSizeSpinnerListener();
        String lPriceDeltaTypeString = getPriceDeltaTypeCombo().getSelectedValue();

        boolean lAbsolutePriceFlag = Integer.toString(36).equals(lPriceDeltaTypeString);
        Format priceFormat = null;
        if (lAbsolutePriceFlag) {
            priceFormat = getPriceFormat();
        } else {
            lPriceDeltaSpinner.removeChangeListener(lTickSizeSpinnerListener);

            // Maximum fraction digits are 0 for delta type 38 and 4 otherwise; in an English
            // locale 1234.56789 shows as "1,234.5679", or "1,235" for type 38.
            priceFormat = getDecimalFormat();
            if (priceFormat == null) {
                priceFormat = NumberFormat.getNumberInstance();
                ((NumberFormat) priceFormat).setGroupingUsed(true);
                ((NumberFormat) priceFormat).setMinimumFractionDigits(0);
                setDecimalFormat((NumberFormat) priceFormat);
            }
            ((NumberFormat) priceFormat).setMaximumFractionDigits(Integer.toString(38).equals(lPriceDeltaTypeString) ? 0 : 4);
        }
        // The cast also covers the PriceFormat from the type 36 branch, so PriceFormat must be a
        // NumberFormat.
        NumberFormatter formatter = new NumberFormatter((NumberFormat) priceFormat);
        formatter.setValueClass(Double.class);

        lPriceDeltaSpinner.getNumberEditor().setFormatter(formatter);
        if (lAbsolutePriceFlag) {
            // The contains check stops the same listener from being added twice when type 36 is
            // selected again; it is then told the current symbol and side.
            if (!Arrays.asList(lPriceDeltaSpinner.getChangeListeners()).contains(lTickSizeSpinnerListener)) {
                lPriceDeltaSpinner.addChangeListener(lTickSizeSpinnerListener);
            }
            lTickSizeSpinnerListener.symbolChanged(getSymbol(), getSide());
        } else {
            lPriceDeltaSpinner.setStep(1);
        }
    }

    protected NumberSpinner getPriceDeltaSpinner() {
        return this.priceDeltaSpinner;
    }

    protected void setPriceDeltaSpinner(NumberSpinner pPriceDeltaSpinner) {
        this.priceDeltaSpinner = pPriceDeltaSpinner;
    }

    protected JButton getPlusMinusButton() {
        return this.plusMinusButton;
    }

    protected void setPlusMinusButton(JButton pPlusMinusButton) {
        this.plusMinusButton = pPlusMinusButton;
    }

    protected FieldsComboBox getPriceTypeCombo() {
        return this.priceTypeCombo;
    }

    protected void setPriceTypeCombo(FieldsComboBox pPriceTypeCombo) {
        this.priceTypeCombo = pPriceTypeCombo;
    }

    protected FieldsComboBox getPriceDeltaTypeCombo() {
        return this.priceDeltaTypeCombo;
    }

    protected void setPriceDeltaTypeCombo(FieldsComboBox pPriceDeltaTypeCombo) {
        this.priceDeltaTypeCombo = pPriceDeltaTypeCombo;
    }

    protected Color getActiveForeground() {
        return this.activeForeground;
    }

    protected void setActiveForeground(Color pActiveForeground) {
        this.activeForeground = pActiveForeground;
    }

    protected Color getActiveBackground() {
        return this.activeBackground;
    }

    protected void setActiveBackground(Color pActiveBackground) {
        this.activeBackground = pActiveBackground;
    }

    protected String getSymbol() {
        return this.symbol;
    }

    /**
     * The PriceFormat hears about the symbol only when it changes; StringUtils.equals treats two
     * nulls as equal.
     */
    protected void setSymbol(String pSymbol) {
        String symbol = this.symbol;
        this.symbol = pSymbol;
        if (!StringUtils.equals(symbol, pSymbol)) {
            getPriceFormat().setSymbol(pSymbol);
        }
    }

    protected String getSide() {
        return this.side;
    }

    protected void setSide(String pSide) {
        this.side = pSide;
    }

    /**
     * The change check is taken before the setters overwrite the old values, and the format is
     * rebuilt only if the symbol or side changed. Example: same symbol with the side going from
     * buy to sell triggers a rebuild.
     */
    protected void updateSymbolSide(String pSymbol, String pSide) {
        boolean lChangeFlag = (!StringUtils.equals(getSymbol(), pSymbol)) || (!StringUtils.equals(getSide(), pSide));

        setSymbol(pSymbol);
        setSide(pSide);

        if (lChangeFlag) {
            updatePriceFormat();
        }
    }

    protected PriceFormat getPriceFormat() {
        return this.priceFormat;
    }

    protected void setPriceFormat(PriceFormat pPriceFormat) {
        this.priceFormat = pPriceFormat;
    }

    protected NumberFormat getDecimalFormat() {
        return this.decimalFormat;
    }

    protected void setDecimalFormat(NumberFormat pDecimalFormat) {
        this.decimalFormat = pDecimalFormat;
    }

    protected TickSizeSpinnerListener getTickSizeSpinnerListener() {
        return this.tickSizeSpinnerListener;
    }

    protected void setTickSizeSpinnerListener(TickSizeSpinnerListener pTickSizeSpinnerListener) {
        this.tickSizeSpinnerListener = pTickSizeSpinnerListener;
    }

    protected boolean isPriceEnabled() {
        return this.priceEnabled;
    }

    protected void setPriceEnabled(boolean pPriceEnabled) {
        this.priceEnabled = pPriceEnabled;
    }

    /**
     * Lists the symbol, side, format, listener and price-enabled state after the JPanel
     * description.
     */
    public String toString() {
        return new ToStringBuilder(this).appendSuper(super.toString()).append("symbol", this.symbol).append("side", this.side).append("priceFormat", this.priceFormat).append("decimalFormat", this.decimalFormat).append("tickSizeSpinnerListener", this.tickSizeSpinnerListener).append("priceEnabled", this.priceEnabled).toString();
    }
}
