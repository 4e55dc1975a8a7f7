/*
 * Shared base for derivative order panes. It adds a maturity date spinner, registers labels for
 * the inherited limit and stop price spinners, and limits the order type combo to four fixed
 * codes. Subclasses supply the name and layout, and they place the components registered here.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.gui.FieldsComboBox;
import com.brirador.utils.gui.spinners.DateSpinner;

import javax.swing.JLabel;

public abstract class DerivativesPane extends OrderPane {
    protected DateSpinner maturitySpinner;
    protected JLabel maturityLabel;
    protected JLabel limitPriceLabel;
    protected JLabel stopPriceLabel;

    public DerivativesPane(OrderEntryFrame frame) {
        super(frame);
    }

    protected void createSpecializedComponents() {
        // Maturity date
        maturitySpinner = new DateSpinner("dd MMM yyyy", "yyyyMMdd", false);
        maturityLabel = registerLabelComponentPair("Maturity", maturitySpinner);

        limitPriceLabel = registerLabelComponentPair("Price", limitPriceSpinner);
        stopPriceLabel = registerLabelComponentPair("Stop Price", stopPriceSpinner);
    }

    protected FieldsComboBox createOrderTypeCombo() {
        FieldsComboBox result;

        result = new FieldsComboBox(settings, "ordertype", Fields.ORDTYPE);

        // Clearing the combo drops whatever the Fields.ORDTYPE constructor loaded, so only the
        // four codes added below can be chosen.
        result.removeAllItems();
        result.addItem(Fields.getDisplay(Fields.ORDTYPE, "1"));
        result.addItem(Fields.getDisplay(Fields.ORDTYPE, "2"));
        result.addItem(Fields.getDisplay(Fields.ORDTYPE, "3"));
        result.addItem(Fields.getDisplay(Fields.ORDTYPE, "4"));

        result.setSelectedIndex(0);

        return result;
    }

    protected void copySpecializedFieldsIntoOrder(ZOrder order) {
        String maturity;

        order.HandlInst = "2";

        // Formatted as yyyyMMdd: month/year first, then the day
        maturity = maturitySpinner.getFormattedValue();
        // The split relies on the formatted value having eight characters; a string shorter than
        // six characters makes these substring calls throw.
        order.MaturityMonthYear = maturity.substring(0, 6);
        order.MaturityDay = maturity.substring(6);
    }

}
