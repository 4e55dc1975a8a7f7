/*
 * Order entry pane for option orders. It adds position effect, put/call and strike price controls
 * to the inherited derivatives pane and hooks them into the shared layout, validation, restore and
 * bean transfer paths. insertBean fills these controls from a bean, and extractBean writes them
 * back and tags the order as an option. User edits on the three controls are reported through
 * changedData under fixed property names. Symbol changes reset the strike spinner's step through
 * its TickSizeSpinnerListener.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.neuron.gui.components.NumberSpinner;
import com.brirador.utils.Fields;
import com.brirador.utils.gui.FieldsComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OptionsPane extends DerivativesPane {

    /**
     * Used both as the pane name that getOrderPaneName returns and as the prefix of the reset
     * preference node ID.
     */
    public static final String ORDER_PANE_NAME = "Options";
    
    protected FieldsComboBox positionEffectCombo;
    protected FieldsComboBox putOrCallCombo;
    protected NumberSpinner strikePriceSpinner;
    /**
     * Receives each new symbol from setPriceStepSize, so the strike spinner's step follows the
     * current symbol.
     */
    protected TickSizeSpinnerListener strikePrxSpinListener;

    // labels components
    protected JLabel positionEffectLabel;
    protected JLabel putOrCallLabel;
    protected JLabel strikePriceLabel;

    public OptionsPane(OrderPaneGroup group) {
        super(group, ORDER_PANE_NAME);
        // Puts the pane name in front of the inherited preference ID, so an ID of "X" becomes
        // "Options X".
        reset.getPreferenceNode().setID(ORDER_PANE_NAME + " " + reset.getPreferenceNode().getID());
        // Must stay after super(...): the listener fields handed to the new controls are assigned
        // only once the superclass constructor has returned, so they are non-null from here on.
        createSpecialComponents();
    }

    public String getOrderPaneName() {
        return ORDER_PANE_NAME;
    }

    public JTextField getOptionSymbolTextField() {
        return getSymbolTextField();
    }

    public NumberSpinner getStrikePriceSpinner() {
        return strikePriceSpinner;
    }

    public FieldsComboBox getPutOrCallCombo() {
        return putOrCallCombo;
    }

    public FieldsComboBox getPositionEffectCombo() {
        return positionEffectCombo;
    }

    /**
     * Only non-null bean values overwrite a control; a null position effect, put/call or strike
     * leaves the current selection or value as it was.
     */
    public void insertBean(IBean bean) {
        super.insertBean(bean);
        if (bean.getPositionEffect() != null) {
            positionEffectCombo.setSelectedValue(bean.getPositionEffect());
        }
        if (bean.getPutOrCall() != null) {
            // The put/call value is turned into its string form to match the combo's string
            // values, so a value of 1 is looked up as "1".
            String pocStr = bean.getPutOrCall().toString();
            putOrCallCombo.setSelectedValue(pocStr);
        }
        if (bean.getStrikePrice() != null) {
            strikePriceSpinner.setValue(bean.getStrikePrice());
        }
    }

    public void extractBean(IMutableBean bean) {
        super.extractBean(bean);
        bean.setPositionEffect(positionEffectCombo.getSelectedValue());
        // The combo holds strings, so a selection such as "1" is stored as 1; a null or
        // non-numeric selection makes Integer.valueOf throw, and -1 is stored instead.
        try {
            String pocStr = putOrCallCombo.getSelectedValue();
            bean.setPutOrCall(Integer.valueOf(pocStr));
        } catch (Exception e) {
            bean.setPutOrCall(-1);
        }

        // Every order extracted from this pane is tagged with security type "OPT", whatever the
        // bean held before.
        bean.setSecurityType("OPT");

        // The spinner allows null, and a null value passes this cast unchanged as null.
        bean.setStrikePrice((Double) strikePriceSpinner.getNumberValue());
    }

    private void createSpecialComponents() {
        positionEffectLabel = settings.createLabel("position_effect");
        putOrCallLabel = settings.createLabel("put_or_call");
        strikePriceLabel = settings.createLabel("strike_price");

        positionEffectCombo = new FieldsComboBox(settings, "position_effect", Fields.POSITION_EFFECT);
        positionEffectCombo.addActionListener(actionListener);

        putOrCallCombo = new FieldsComboBox(settings, "putorcall", Fields.PUT_OR_CALL);
        // Takes the "" entry out of the put/call choices, so a blank value cannot be picked there;
        // the position effect combo keeps its choices as built.
        putOrCallCombo.removeItem("");
        putOrCallCombo.addActionListener(actionListener);

        // Strike accepts 0.0 up to 9999999999.0 and may be left empty, because setAllowsNull is
        // set to true just below.
        strikePriceSpinner = NumberSpinner.createDoubleSpinner(0.0, 9999999999.0);
        // The listener is built around the spinner; setPriceStepSize later passes it each new
        // symbol.
        strikePrxSpinListener = new TickSizeSpinnerListener(strikePriceSpinner);
        strikePriceSpinner.setAllowsNull(true);
        settings.initComponent("spinner.strike", strikePriceSpinner);
        strikePriceSpinner.addChangeListener(changeListener);

        registerLabelComponentPair(strikePriceLabel, strikePriceSpinner);
        registerLabelComponentPair(putOrCallLabel, putOrCallCombo);
        registerLabelComponentPair(positionEffectLabel, positionEffectCombo);
    }

    /**
     * Clears reset's collections before adding, so a second call rebuilds the pair list instead of
     * appending to it. The option rows sit after symbol and maturity and before the common order
     * rows. setManagedComponent runs only after every pair has been added.
     */
    protected void layoutPanel(JPanel panel) {
        reset.clearCollections();
        // The symbol reference row is included only when symRefEnable is set.
        if (symRefEnable) {
            reset.add(symRefLabel, symbolRefCombo);
        }
        reset.add(symbolLabel, symbolCombo);
        reset.add(maturityLabel, maturityDateChooser);
        reset.add(strikePriceLabel, strikePriceSpinner);
        reset.add(putOrCallLabel, putOrCallCombo);
        reset.add(positionEffectLabel, positionEffectCombo);

        reset.add(orderQtyLabel, orderQtySpinner);
        reset.add(orderTypeLabel, orderTypeComboBox);
        reset.add(limitPriceLabel, limitPriceSpinner);
        reset.add(destinationLabel, destinationComboBox);
        reset.add(timeInForceLabel, timeInForceCombo);
        // The pairs from here on pass false as the third argument, unlike the rows above.
        reset.add(stopPriceLabel, stopPriceSpinner, false);
        reset.add(targetQtyLabel, targetQtyField, false);
        reset.add(askLabel, askButton, false);
        reset.add(bidLabel, bidButton, false);
        reset.add(lastLabel, lastButton, false);
        reset.add(custAccStrat.getCustomerLabel(), custAccStrat.getCustomerComboBox(), false);
        reset.add(custAccStrat.getAccountLabel(), custAccStrat.getAccountComboBox(), false);
        reset.add(custAccStrat.getStrategyLabel(), custAccStrat.getStrategyField(), false);

        reset.setManagedComponent(panel);
    }

    protected Component[] getRestorableComponents() {
        // A new array is built on each call. It lists the option controls together with the shared
        // order controls, but leaves out the symbol combos, the target quantity field and the
        // quote buttons.
        Component[] comps = new Component[] {
            positionEffectCombo, putOrCallCombo, maturityDateChooser, strikePriceSpinner, orderQtySpinner,
            orderTypeComboBox, destinationComboBox, timeInForceCombo, limitPriceSpinner, stopPriceSpinner,
            custAccStrat.getCustomerComboBox(), custAccStrat.getAccountComboBox(), custAccStrat.getStrategyField()
        };
        return comps;
    }

    /**
     * Appends the three option controls to the list from the superclass, so that list has to be
     * modifiable.
     */
    protected List getOrderFieldsToCheck() {
        List fieldsToCheck = super.getOrderFieldsToCheck();

        fieldsToCheck.add(positionEffectCombo);
        fieldsToCheck.add(putOrCallCombo);
        fieldsToCheck.add(strikePriceSpinner);

        return fieldsToCheck;
    }

    protected void addSpecializedOrderSummary(StringBuffer sb) {
    }

    /**
     * Package-private hook that OrderPaneGroup.changedSymbol calls on every pane. The inherited
     * price step is set first, then the strike spinner's listener is told the symbol.
     */
    void setPriceStepSize(String symbol) {
        super.setPriceStepSize(symbol);
        strikePrxSpinListener.symbolChanged(symbol);
    }

    /**
     * Shared by both combos; the event source decides the property name, so the position effect
     * combo reports "PositionEffect" with its selected string value.
     */
    private final ActionListener actionListener = new ActionListener() {

        public void actionPerformed(ActionEvent ae) {
            Object source = ae.getSource();
            if (source == positionEffectCombo) {
                String value = positionEffectCombo.getSelectedValue();
                OptionsPane.this.changedData("PositionEffect", value);
            } else if (source == putOrCallCombo) {
                String value = putOrCallCombo.getSelectedValue();
                OptionsPane.this.changedData("PutOrCall", value);
            }
        }
    };

    /**
     * Reports the strike as a Number, which may be null because the spinner allows null.
     */
    private final ChangeListener changeListener = new ChangeListener() {
        public void stateChanged(ChangeEvent ce) {
            Object source = ce.getSource();
            if (source == strikePriceSpinner) {
                Number value = strikePriceSpinner.getNumberValue();
                OptionsPane.this.changedData("StrikePrice", value);
            }
        }
    };

    /**
     * Adds the option fields to the superclass map under fixed numeric keys. The strike goes in as
     * text, so 125.5 becomes "125.5".
     */
    protected Map<String, String> getInputValuesForBrokerAlgo() {
        Map<String, String> inputMap = super.getInputValuesForBrokerAlgo();
        inputMap.put("201", putOrCallCombo.getSelectedValue());
        inputMap.put("202", String.valueOf(strikePriceSpinner.getDoubleValue()));
        inputMap.put("77", positionEffectCombo.getSelectedValue());
        return inputMap;
    }
}
