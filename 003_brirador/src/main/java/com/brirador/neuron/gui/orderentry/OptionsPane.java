/*
 * Entry pane for options orders, built on the derivatives pane. It adds a put/call choice and a
 * strike price, places them in the grid next to the inherited maturity and order fields, adds both
 * to the fields checked before sending, and writes them into the order with security type "OPT".
 * Changes to either control are reported to this pane through its listeners.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.spinners.DoubleSpinner;
import com.brirador.utils.gui.spinners.SpinnerUtilities;

import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Input pane for generating options orders.
 */
public class OptionsPane extends DerivativesPane
{
    public OptionsPane(OrderEntryFrame frame)
    {
        super(frame);
    }

    protected String getOrderTypeName()
    {
        return "Options";
    }

    protected void createSpecializedComponents()
    {
        super.createSpecializedComponents();
        putOrCallCombo = new FieldsComboBox(settings, "putorcall", Fields.PUT_OR_CALL);
        // With the blank entry removed, a put or call value is always selected.
        putOrCallCombo.removeItem("");
        putOrCallCombo.addActionListener(this);
        strikePriceSpinner = SpinnerUtilities.createPriceSpinner(settings, "strike");
        strikePriceSpinner.addChangeListener(this);
        strikePriceLabel = registerLabelComponentPair("Strike Price", strikePriceSpinner);
        putOrCallLabel = registerLabelComponentPair("Put Or Call", putOrCallCombo);
    }

    protected void layoutPanel(JPanel panel)
    {
        // Components are added row by row in groups of seven, each label row followed by its
        // control row; a blank JLabel pads the last cell of each lower row.
        panel.add(symbolLabel);
        panel.add(putOrCallLabel);
        panel.add(maturityLabel);
        panel.add(strikePriceLabel);
        panel.add(orderQuantityLabel);
        panel.add(orderTypeLabel);
        panel.add(destination.destinationLabel);
        panel.add(symbolCombo);
        panel.add(putOrCallCombo);
        panel.add(maturitySpinner);
        panel.add(strikePriceSpinner);
        panel.add(orderQuantitySpinner);
        panel.add(orderTypeCombo);
        panel.add(destination.destinationComboBox);
        panel.add(lastLabel);
        panel.add(bidLabel);
        panel.add(askLabel);
        panel.add(timeInForceLabel);
        panel.add(limitPriceLabel);
        panel.add(stopPriceLabel);
        panel.add(new JLabel());
        panel.add(lastButton);
        panel.add(bidButton);
        panel.add(askButton);
        panel.add(timeInForceCombo);
        panel.add(limitPriceSpinner);
        panel.add(stopPriceSpinner);
        panel.add(new JLabel());
    }

    ArrayList getOrderFieldsToCheck()
    {
        // Both new controls are appended to the inherited list so they are validated with the
        // common fields.
        ArrayList fields = super.getOrderFieldsToCheck();
        fields.add(putOrCallCombo);
        fields.add(strikePriceSpinner);
        return fields;
    }

    protected void copySpecializedFieldsIntoOrder(ZOrder order)
    {
        super.copySpecializedFieldsIntoOrder(order);
        order.SecurityType = "OPT";
        order.StrikePrice = strikePriceSpinner.getDoubleValue();
        // The displayed put/call choice is converted by the order entry frame into the integer the
        // order message carries.
        order.PutOrCall = orderEntryFrame.getIntegerValueForMessage(putOrCallCombo, putOrCallCombo.getSelectedValue());
    }

    /**
     * Options orders add nothing to the inherited summary text.
     */
    protected void addSpecializedOrderSummary(StringBuffer summary)
    {
    }

    private FieldsComboBox putOrCallCombo;
    private DoubleSpinner strikePriceSpinner;
    private JLabel strikePriceLabel;
    private JLabel putOrCallLabel;
}
