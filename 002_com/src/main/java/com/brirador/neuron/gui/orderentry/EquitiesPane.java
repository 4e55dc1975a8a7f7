/*
 * Builds the equities order-entry form on top of OrderPane, adding discretion, display quantity,
 * minimum quantity, peg, increment and handling-instruction controls. Two shared listeners turn
 * each control edit into a changedData call under a property name. The discretion-instruction
 * combo goes through changedDiscretionType instead, which also toggles the discretion spinner.
 * changedOrderType enables or disables the peg, increment and discretion controls from the
 * selected order type. insertBean and extractBean copy those controls to and from a bean, writing
 * peg fields only for pegged types. Symbol changes retune the tick steps, the lot steps and the
 * peg-offset display precision.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.base.Security;
import com.brirador.base.TickRuleFactory;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.components.NumberSpinner;
import com.brirador.neuron.gui.components.QuantGui;
import com.brirador.neuron.orders.SpecialOrders;
import com.brirador.utils.Fields;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.format.NumberFormatFactory;
import com.brirador.utils.gui.FieldsComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The Panel used to Order Equities
 *
 */
public class EquitiesPane extends OrderPane {
    /**
     * Serves as this pane's identity, as the prefix of its preference-node ID and, followed by a
     * colon, as the prefix of its component names.
     */
    public static final String ORDER_PANE_NAME = "Equities";

    /**
     * An instance field rather than a static one, so the fraction digits set by
     * setPeggedOffsetFraction affect only this pane's peg-offset summary text.
     */
    private final NumberFormat FORMAT_PEG_OFFSET = NumberFormatFactory.createPriceFormat();

    private NumberSpinner displayQuantitySpinner, minQuantitySpinner, pegOffsetSpinner, discretionSpinner, incrementSpinner;
    /**
     * Each listener keeps one spinner's step in line with the tick size of the current symbol;
     * setPriceStepSize forwards every symbol change to all three.
     */
    private TickSizeSpinnerListener pegOffSpinListener, discrSpinListener, increSpinListener;

    private FieldsComboBox handlInstCombo, pegTypeCombo, discretionInstCombo;

    private JLabel discretionInstLabel, discretionLabel, handlInstLabel, displayQuantityLabel, minQuantityLabel,
        limitPriceLabel, pegOffsetLabel, pegTypeLabel, stopPriceLabel, incrementLabel;

    /**
     * Maps a spinner change to a property name, so changedData receives, for example, "PegOffset"
     * with the peg spinner's number; an event from any other source is ignored.
     */
    private final ChangeListener changeListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent ce) {
            Object source = ce.getSource();
            if (source == discretionSpinner) {
                Number value = discretionSpinner.getNumberValue();
                changedData("Discretion", value);
            }
            else if (source == displayQuantitySpinner) {
                Number value = displayQuantitySpinner.getNumberValue();
                changedData("DisplayQuantity", value);
            }
            else if (source == minQuantitySpinner) {
                Number value = minQuantitySpinner.getNumberValue();
                changedData("MinimumQuantity", value);
            }
            else if (source == pegOffsetSpinner) {
                Number value = pegOffsetSpinner.getNumberValue();
                changedData("PegOffset", value);
            }
            else if (source == incrementSpinner) {
                Number value = incrementSpinner.getNumberValue();
                changedData("Increment", value);
            }
        }
    };

    /**
     * The discretion-instruction combo is routed through changedDiscretionType rather than
     * straight to changedData, so the discretion spinner's enabled state follows the chosen
     * instruction.
     */
    private final ActionListener actionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent ae) {
            Object source = ae.getSource();
            if (source == handlInstCombo) {
                String value = handlInstCombo.getSelectedValue();
                changedData("HandlingInstruction", value);
            }
            else if (source == pegTypeCombo) {
                String value = pegTypeCombo.getSelectedValue();
                changedData("PegType", value);
            }
            else if (source == discretionInstCombo) {
                String value = discretionInstCombo.getSelectedValue();
                changedDiscretionType(value);
            }
        }
    };

    /**
     * Enables the discretion spinner only when ZOrder.requiresDiscretion accepts the instruction.
     * When the spinner ends up disabled and the instruction is "6", the combo's default, the
     * amount is reset to 0. The change is reported only after the spinner has been updated.
     */
    protected void changedDiscretionType(String discretionInst) {
        discretionSpinner.setEnabled(ZOrder.requiresDiscretion(discretionInst));
        if (!discretionSpinner.isEnabled() && "6".equals(discretionInst)) {
            discretionSpinner.setValue(new Double(0));
        }
        changedData("DiscretionInst", discretionInst);
    }

    /**
     * The preference-node ID gets the prefix "Equities ", so it differs from the Futures pane,
     * which builds its ID the same way.
     */
    public EquitiesPane(OrderPaneGroup group) {
        super(group, ORDER_PANE_NAME);
        reset.getPreferenceNode().setID(ORDER_PANE_NAME+" "+reset.getPreferenceNode().getID());
        // Components must exist before the next call attaches listeners to them; reversing the two
        // calls would hand null fields to addActionListener.
        createSpecialComponents();
        addSpecialListeners();
    }

    @Override
    public String getOrderPaneName() {
        return ORDER_PANE_NAME;
    }

    /**
     * Sets all values on the panel to match the values supplied in the
     * given IBean.
     * @param bean a IBean containing all the values to be set.
     */
    @Override
    public void insertBean(IBean bean) {
        // Base fields are applied first. Each equity field is then set only when the bean holds a
        // non-null value, so a missing value leaves that control's current contents in place.
        super.insertBean(bean);
        if (bean.getDiscretionInst() != null)
            discretionInstCombo.setSelectedValue(bean.getDiscretionInst());
        if (bean.getDiscretion() != null)
            discretionSpinner.setValue(bean.getDiscretion());
        if (bean.getHandlingInstruction() != null)
            handlInstCombo.setSelectedValue(bean.getHandlingInstruction());
        if (bean.getDisplayQuantity() != null)
            displayQuantitySpinner.setValue(bean.getDisplayQuantity());
        if (bean.getIncrement() != null)
            incrementSpinner.setValue(bean.getIncrement());
        if (bean.getMinimumQuantity() != null)
            minQuantitySpinner.setValue(bean.getMinimumQuantity());
        if (bean.getPegOffset() != null)
            pegOffsetSpinner.setValue(bean.getPegOffset());
        if (bean.getPegType() != null)
            pegTypeCombo.setSelectedValue(bean.getPegType());
    }

    /**
     * Sets all values for the given IBean using the
     * values from this panel.
     */
    @Override
    public void extractBean(IMutableBean bean) {
        super.extractBean(bean);
        // The instruction is written only while the combo is enabled, which changedOrderType
        // allows just for limit-like types. The default "6" is stored as null, and any other
        // selection is stored as is.
        if (discretionInstCombo.isEnabled()) {
            if ("6".equals(discretionInstCombo.getSelectedValue()))
                bean.setDiscretionInst(null);
            else
                bean.setDiscretionInst(discretionInstCombo.getSelectedValue());
        }

        // Discretion is copied only when the spinner is enabled and holds a non-null, non-zero
        // value; otherwise the bean's discretion is left as it was.
        if (discretionSpinner.isEnabled() &&
            discretionSpinner.getValue() != null &&
            ((Double)discretionSpinner.getNumberValue()).doubleValue()!=0)
        {
            bean.setDiscretion((Double)discretionSpinner.getNumberValue());
        }
        // Handling instruction, display quantity, increment and minimum quantity are copied
        // whatever the enabled state of their controls.
        bean.setHandlingInstruction(handlInstCombo.getSelectedValue());
        bean.setDisplayQuantity((Double)displayQuantitySpinner.getNumberValue());
        bean.setIncrement((Double)incrementSpinner.getNumberValue());
        bean.setMinimumQuantity((Double)minQuantitySpinner.getNumberValue());
        // Pegged orders take offset and type from the panel. Any other order type gets offset 0
        // and a null type, so a non-pegged order extracts 0.0 even while the spinner still shows
        // 0.01.
        if (isPegged(bean.getOrderType())) {
            bean.setPegOffset((Double)pegOffsetSpinner.getNumberValue());
            bean.setPegType(pegTypeCombo.getSelectedValue());
        }
        else {
            bean.setPegOffset(new Double(0));
            bean.setPegType(null);
        }
    }

    /**
     * Extends the base class's map with the handling instruction under key "21". The minimum and
     * display quantities go under "110" and "111", each only when non-null and as its toString
     * text; for example, a minimum of 100.0 is put as "100.0".
     */
    protected Map<String, String> getInputValuesForBrokerAlgo() {
        Map<String, String> inputMap = super.getInputValuesForBrokerAlgo();
        inputMap.put("21", handlInstCombo.getSelectedValue());
        if (minQuantitySpinner.getNumberValue() != null)
            inputMap.put("110", minQuantitySpinner.getNumberValue().toString());
        if (displayQuantitySpinner.getNumberValue() != null)
            inputMap.put("111", displayQuantitySpinner.getNumberValue().toString());
        return inputMap;
    }

    @Override
    protected void layoutPanel(JPanel panel) {
        // Existing registrations are cleared first, so a repeated layout starts from an empty set.
        reset.clearCollections();

        // The symbol-reference row is included only when symRefEnable is set.
        if (symRefEnable) {
            reset.add(symRefLabel, symbolRefCombo);
        }
        reset.add(symbolLabel, symbolCombo);
        reset.add(orderQtyLabel, orderQtySpinner);
        reset.add(orderTypeLabel, orderTypeComboBox);
        reset.add(limitPriceLabel, limitPriceSpinner);

        reset.add(destinationLabel, destinationComboBox);
        reset.add(lastLabel, lastButton);

        reset.add(bidLabel, bidButton);
        reset.add(askLabel, askButton);
        reset.add(incrementLabel, incrementSpinner);

        reset.add(displayQuantityLabel, displayQuantitySpinner);
        reset.add(discretionInstLabel, discretionInstCombo, false);

        reset.add(discretionLabel, discretionSpinner, false);
        reset.add(timeInForceLabel, timeInForceCombo, false);
        reset.add(stopPriceLabel,stopPriceSpinner, false);

        reset.add(pegOffsetLabel, pegOffsetSpinner, false);
        reset.add(pegTypeLabel, pegTypeCombo, false);

        reset.add(handlInstLabel, handlInstCombo, false);
        reset.add(minQuantityLabel, minQuantitySpinner, false);

        reset.add(targetQtyLabel, targetQtyField, false);
        reset.add(openQtyLabel, openQtyField, false);

        reset.add(custAccStrat.getCustomerLabel(), custAccStrat.getCustomerComboBox(), false);
        reset.add(custAccStrat.getAccountLabel(), custAccStrat.getAccountComboBox(), false);
        reset.add(custAccStrat.getStrategyLabel(), custAccStrat.getStrategyField(), false);

        // The panel is attached only after every label/component pair has been registered.
        reset.setManagedComponent(panel);
    }

    private void createSpecialComponents() {
        // Component names take the form "Equities:handlingInst".
        String prefix = getOrderPaneName() + ":";
        discretionInstLabel = settings.createLabel("discretion_Instruction");
        discretionLabel = settings.createLabel("discretion");
        displayQuantityLabel = settings.createLabel("display_quantity");
        handlInstLabel = settings.createLabel("handling_instruction");
        incrementLabel = settings.createLabel("increment");
        limitPriceLabel = settings.createLabel("limit_price");
        minQuantityLabel = settings.createLabel("minimum_quantity");
        pegOffsetLabel = settings.createLabel("peg_offset");
        pegTypeLabel = settings.createLabel("peg_type");
        stopPriceLabel = settings.createLabel("stop_price");

        // Handling instruction defaults to "2" and discretion instruction to "6". "6" is also the
        // value changedOrderType restores for non-limit types and the one extractBean turns into
        // null.
        handlInstCombo = new FieldsComboBox(settings, "handlinst", Fields.HANDLINST, "2"); // default to 2
        handlInstCombo.setName(prefix + "handlingInst");
        discretionInstCombo = new FieldsComboBox(settings, "discretionInst", Fields.DISCRETIONINST, "6");
        discretionInstCombo.setName(prefix + "discretionInst");

        // Null is allowed so the discretion field can start blank; its tick listener is created
        // before the value and settings are applied.
        discretionSpinner = NumberSpinner.createDoubleSpinner();
        discretionSpinner.setAllowsNull(true);
        discrSpinListener = new TickSizeSpinnerListener(discretionSpinner);
        discretionSpinner.setValue(null);
        settings.initComponent("spinner.discretion", discretionSpinner);
        discretionSpinner.setName(prefix + "discretion");
        addSelectAllOnFocus(discretionSpinner);

        // The display and minimum quantity spinners also start blank, and changedOrderQuantity
        // later caps both at the order quantity.
        displayQuantitySpinner = QuantGui.createQuantitySpinner();
        displayQuantitySpinner.setAllowsNull(true);
        displayQuantitySpinner.setValue(null);
        settings.initComponent("spinner.maxfloor", displayQuantitySpinner);
        displayQuantitySpinner.setName(prefix + "displayQuantity");
        addSelectAllOnFocus(displayQuantitySpinner);

        minQuantitySpinner = QuantGui.createQuantitySpinner();
        minQuantitySpinner.setAllowsNull(true);
        minQuantitySpinner.setValue(null);
        settings.initComponent("spinner.minqty", minQuantitySpinner);
        minQuantitySpinner.setName(prefix + "minQuantity");
        addSelectAllOnFocus(minQuantitySpinner);

        // Peg type defaults to "3", passed as a string.
        pegTypeCombo = new FieldsComboBox(settings, "peg_type", Fields.PEG_TYPE, String.valueOf(3)); // default to 3
        pegTypeCombo.setName(prefix + "pegType");

        pegOffsetSpinner = NumberSpinner.createDoubleSpinner();
        pegOffSpinListener = new TickSizeSpinnerListener(pegOffsetSpinner);
        pegOffsetSpinner.setAllowsNull(true);
        settings.initComponent("spinner.pegoffset", pegOffsetSpinner);
        // Peg offset and increment both start at 0.01, set after initComponent has configured each
        // spinner.
        pegOffsetSpinner.setValue(new Double(0.01));
        pegOffsetSpinner.setName(prefix + "pegOffset");
        addSelectAllOnFocus(pegOffsetSpinner);

        // The increment range runs from 0 to 9999999999.
        incrementSpinner = NumberSpinner.createDoubleSpinner(0,9999999999d); // arbitrary high maximum
        increSpinListener = new TickSizeSpinnerListener(incrementSpinner);
        incrementSpinner.setAllowsNull(true);
        settings.initComponent("spinner.increment", incrementSpinner);
        incrementSpinner.setValue(new Double(0.01));
        incrementSpinner.setName(prefix + "increment");
        addSelectAllOnFocus(incrementSpinner);

        // register all pairs
        registerLabelComponentPair(discretionInstLabel, discretionInstCombo);
        // Each remaining pair is registered so the base class can treat each label and its control
        // together.
        registerLabelComponentPair(discretionLabel, discretionSpinner);
        registerLabelComponentPair(displayQuantityLabel, displayQuantitySpinner);
        registerLabelComponentPair(handlInstLabel, handlInstCombo);
        registerLabelComponentPair(minQuantityLabel, minQuantitySpinner);
        registerLabelComponentPair(incrementLabel, incrementSpinner);
        registerLabelComponentPair(limitPriceLabel, limitPriceSpinner);
        registerLabelComponentPair(pegOffsetLabel, pegOffsetSpinner);
        registerLabelComponentPair(stopPriceLabel, stopPriceSpinner);
    }

    /**
     * All three combos share actionListener and all five spinners share changeListener; the
     * listeners tell the controls apart by event source.
     */
    private void addSpecialListeners() {
        pegTypeCombo.addActionListener(actionListener);
        handlInstCombo.addActionListener(actionListener);
        discretionInstCombo.addActionListener(actionListener);

        displayQuantitySpinner.addChangeListener(changeListener);
        minQuantitySpinner.addChangeListener(changeListener);
        pegOffsetSpinner.addChangeListener(changeListener);
        incrementSpinner.addChangeListener(changeListener);
        discretionSpinner.addChangeListener(changeListener);
    }

    @Override
    protected FieldsComboBox createOrderTypeCombo() {
        // The order-type list comes from SpecialOrders, so its storage values are the ones
        // changedOrderType resolves with getSpecialOrderByStorageValue.
        return SpecialOrders.createSpecialOrderTypeCombo(settings);
    }

    @Override
    protected Component[] getRestorableComponents() {
        // Components whose values the base class restores, returned in this order.
        Component comps[] = {
            orderQtySpinner, orderTypeComboBox, limitPriceSpinner, pegOffsetSpinner,
            destinationComboBox,
            discretionSpinner, discretionInstCombo,
            timeInForceCombo,
            stopPriceSpinner, handlInstCombo,
            displayQuantitySpinner, minQuantitySpinner,
            custAccStrat.getCustomerComboBox(), custAccStrat.getAccountComboBox(), custAccStrat.getStrategyField()
        };
        return comps;
    }

    @Override
    protected void changedOrderType(String orderType) {
        // Base handling runs first, then the equity rules below. A PEGGED_LIMIT order re-enables
        // the limit price.
        super.changedOrderType(orderType);
        SpecialOrders.SpecialOrder specialOrder = SpecialOrders.getSpecialOrderByStorageValue(orderType);

        //if Pegged limit is selected enable the limit price
        if (SpecialOrders.PEGGED_LIMIT == specialOrder) {
            limitPriceSpinner.setEnabled(true);
        }
        // Peg offset and peg type are enabled only for order types starting with "P".
        boolean pegEnabled = EquitiesPane.isPegged(orderType);
        pegOffsetSpinner.setEnabled(pegEnabled);
        pegTypeCombo.setEnabled(pegEnabled);

        // Increment is enabled only for a special order that reports it as required; an ordinary
        // type resolves to null and leaves it disabled.
        boolean incrementEnabled = specialOrder != null && specialOrder.isIncrementRequired();
        incrementSpinner.setEnabled(incrementEnabled);

        // Limit-like covers every special order plus the plain types "2" and "7", and for these
        // the discretion spinner follows the current instruction. For any other type, for example
        // "1", the instruction is reset to "6" and discretion is disabled and zeroed, so an
        // earlier discretion entry is dropped.
        boolean isLimit = specialOrder != null ||
            "2".equals(orderType) || "7".equals(orderType);
        if (isLimit) {
            discretionInstCombo.setEnabled(isLimit);
            discretionSpinner.setEnabled(ZOrder.requiresDiscretion(discretionInstCombo.getSelectedValue()));
        }
        else {
            discretionInstCombo.setEnabled(false);
            discretionInstCombo.setSelectedValue("6");
            discretionSpinner.setEnabled(false);
            discretionSpinner.setValue(new Double(0));
        }
    }

    @Override
    protected void changedOrderQuantity(Number orderQty) {
        // Both display and minimum quantity are capped by the order quantity; for example, an
        // order of 500 limits each spinner to at most 500.
        super.changedOrderQuantity(orderQty);
        // maxfloor spinner and minimum quantity spinner will have their max quantity matching the new order quantity
        minQuantitySpinner.setMaximum((Comparable) orderQty);
        displayQuantitySpinner.setMaximum((Comparable) orderQty);
    }

    @Override
    void setPriceStepSize(String symbol) {
        // After the base price step is updated, the three tick listeners receive the new symbol so
        // the discretion, peg offset and increment steps match it.
        super.setPriceStepSize(symbol);
        discrSpinListener.symbolChanged(symbol);
        pegOffSpinListener.symbolChanged(symbol);
        increSpinListener.symbolChanged(symbol);
    }

    @Override
    protected String getOrderType() {
        // Reads the displayed item text rather than getSelectedValue; for example, "ABC - some
        // text" yields "ABC", and text without a space-dash is returned unchanged.
        String orderType = (String)orderTypeComboBox.getSelectedItem();
        // Keep only the leading value, dropping any " -..." description.
        orderType = orderType.replaceFirst("\\s-.*", "");
        return orderType;
    }

    @Override
    protected void addSpecializedOrderSummary(StringBuffer sb) {
        // Peg details are added only for pegged types: " to " and the peg type's display text,
        // then the offset. A positive offset gets an explicit "+", a negative one keeps the
        // formatter's minus sign, and zero adds nothing. For example, 0.05 with two fraction
        // digits appends " +0.05".
        String orderType = orderTypeComboBox.getSelectedValue();
        if (EquitiesPane.isPegged(orderType)) {
            String pegTypeDescr = (String)pegTypeCombo.getSelectedItem();
            sb.append(" to " + pegTypeDescr);
            double pegOffset = pegOffsetSpinner.getDoubleValue();
            String pegOffsetStr = formatPegPrice(pegOffset);
            if (pegOffset > 0) {
                sb.append( " +" + pegOffsetStr);
            }
            else if (pegOffset < 0) {
                sb.append(  " " + pegOffsetStr);
            }

        }
    }

    /**
     * Digits follow the latest setPeggedOffsetFraction call.
     */
    protected String formatPegPrice(double price) {
        return FORMAT_PEG_OFFSET.format(price);
    }

    private static boolean isPegged(String orderType) {
        // A null order type counts as not pegged.
        return orderType == null ? false : orderType.startsWith("P");
    }

    @Override
    protected void setPriceFormat(String symbol) {
        // Peg-offset fraction digits are refreshed before the base price formatting runs.
        setPeggedOffsetFraction(symbol);
        super.setPriceFormat(symbol);
    }

    public void setPeggedOffsetFraction(String symbol) {
        // The tick rule gives the decimal count for the current offset value and symbol. Setting
        // both the minimum and the maximum to it fixes the width, so with 2 decimals 0.1 renders
        // as "0.10".
        int limitFrac = TickRuleFactory.getTickRule().getNumOfDecimals(pegOffsetSpinner.getDoubleValue(), symbol);
        FORMAT_PEG_OFFSET.setMaximumFractionDigits(limitFrac);
        FORMAT_PEG_OFFSET.setMinimumFractionDigits(limitFrac);
    }

    @Override
    protected void changedData(String property, Object newValue) {
        // A peg-offset edit can change the decimal count, so the format is refreshed from the
        // symbol field text before the change is passed on.
        if ("PegOffset".equals(property)) {
            setPeggedOffsetFraction(symbolCombo.getSymbolFieldText());
        }
        super.changedData(property, newValue);
    }

    @Override
    void setQtyStepSize(String symbol) {
        // Display and minimum quantity step by the lot size only when the security is known and
        // its lot size is positive; otherwise their steps are unchanged. The base step update runs
        // afterwards.
        Security sec = SecurityMaster.getInstance().getSecurity(symbol);
        if (sec != null && sec.getLotSize() > 0) {
            displayQuantitySpinner.setStep(sec.getLotSize());
            minQuantitySpinner.setStep(sec.getLotSize());
        }
        super.setQtyStepSize(symbol);
    }
}
