/*
 * Extends the base order pane with a maturity date chooser and pairs labels for maturity, limit
 * price and stop price with their inputs. The maturity date moves four ways: insertBean loads it
 * from a bean, extractBean writes it back together with a fixed handling instruction, the property
 * listener reports each change through changedData, and getInputValuesForBrokerAlgo splits it into
 * two map keys. The order type combo is narrowed to four fixed codes.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.utils.Fields;
import com.brirador.utils.gui.FieldsComboBox;
import com.toedter.calendar.JDateChooser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Map;

import javax.swing.JLabel;

/**
 * Swing group for editing derivative orders.
 */
public abstract class DerivativesPane extends OrderPane
{
    private static final String PROPERTY_DATE = "date";

    protected JDateChooser maturityDateChooser;

    protected JLabel maturityLabel;
    protected JLabel limitPriceLabel;
    protected JLabel stopPriceLabel;

    protected DerivativesPane(OrderPaneGroup group, String orderPaneName)
    {
        super(group, orderPaneName);
        // This runs after the superclass constructor, so settings and both price spinners are
        // already built. The components must be created before the listener is added, because the
        // listener is attached to the chooser created here.
        createSpecialComponents();
        addSpecialListeners();
    }

    public void insertBean(IBean bean)
    {
        super.insertBean(bean);
        // A null maturity leaves the chooser's current date in place instead of clearing it.
        if (bean.getMaturityDate() != null)
        {
            maturityDateChooser.setDate(bean.getMaturityDate());
        }
    }

    public void extractBean(IMutableBean bean)
    {
        super.extractBean(bean);
        // The handling instruction is always set to "2", which replaces whatever super.extractBean
        // may have written.
        bean.setHandlingInstruction("2");
        bean.setMaturityDate(maturityDateChooser.getDate());
    }

    protected Map<String, String> getInputValuesForBrokerAlgo()
    {
        Map<String, String> inputMap = super.getInputValuesForBrokerAlgo();
        if (maturityDateChooser.getDate() != null)
        {
            String[] maturityYearMonthDay = AbstractOrderPanel.getMaturityYearMonthDay(maturityDateChooser.getDate());
            // Key 200 receives the year and month joined together, and key 205 receives the day.
            // When no date is chosen, neither key is added.
            inputMap.put("200", maturityYearMonthDay[0] + maturityYearMonthDay[1]);
            inputMap.put("205", maturityYearMonthDay[2]);

        }
        return inputMap;
    }

    private void createSpecialComponents() {
        maturityLabel = settings.createLabel("maturity");
        limitPriceLabel = settings.createLabel("limit_price");
        stopPriceLabel = settings.createLabel("stop_price");
        String prefix = getOrderPaneName() + ":";
        maturityDateChooser = new JDateChooser((Date) null, "dd MMM yyyy");
        maturityDateChooser.setName(prefix + "maturity");

        registerLabelComponentPair(maturityLabel, maturityDateChooser);
        registerLabelComponentPair(limitPriceLabel, limitPriceSpinner);
        registerLabelComponentPair(stopPriceLabel, stopPriceSpinner);
    }

    private void addSpecialListeners() {
        maturityDateChooser.addPropertyChangeListener(propertyChangeListener);
    }

    /**
     * This field initializer runs before the constructor body, so the listener already exists when
     * addSpecialListeners registers it. Only "date" property events are acted on.
     */
    private final PropertyChangeListener propertyChangeListener = new PropertyChangeListener()
    {
        public void propertyChange(PropertyChangeEvent pce)
        {
            String property = pce.getPropertyName();
            if (PROPERTY_DATE.equals(property))
            {
                Date value = maturityDateChooser.getDate();
                changedData("MaturityDate", value);
            }
        }
    };

    protected FieldsComboBox createOrderTypeCombo()
    {
        FieldsComboBox comboBox = new FieldsComboBox(settings, "ordertype", Fields.ORDTYPE);
        // Clears whatever the FieldsComboBox constructor filled in, so only the four listed codes
        // remain and the first one is selected.
        comboBox.removeAllItems();
        comboBox.addItem(Fields.getDisplay(Fields.ORDTYPE, "1"));
        comboBox.addItem(Fields.getDisplay(Fields.ORDTYPE, "2"));
        comboBox.addItem(Fields.getDisplay(Fields.ORDTYPE, "3"));
        comboBox.addItem(Fields.getDisplay(Fields.ORDTYPE, "4"));
        comboBox.setSelectedIndex(0);
        return comboBox;
    }

    public JDateChooser getMaturityDateChooser()
    {
        return maturityDateChooser;
    }

}
