/*
 * Basket version of the execute panel. It gives AbstractExecutePanel its label, border title and
 * dialog-state key, and adds the basket quantity rules in validateSpecial. Those rules parse the
 * Listed and OTC quantity fields only when that side has open quantity or the panel is in index
 * mode. Negative or unparsable input is rejected with a message. After that, at least one non-zero
 * quantity is required, unless the first basket is an index basket.
 */
package com.brirador.neuron.gui.exec;

import com.brirador.base.Basket;
import com.brirador.utils.gui.ComponentSettings;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class BasketExecutePanel extends AbstractExecutePanel {
    private static final ComponentSettings settings = ComponentSettings.getInstance("basket_execute_panel");

    public BasketExecutePanel(boolean indexMode) {
        super(indexMode);
    }

    protected JLabel createExecutablesLabel() {
        return settings.createLabel("baskets");
    }

    protected Border createGeneralInfoBorder() {
        return BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Basket Information");
    }

    protected String getDialogStateKey() {
        return "BasketExecutePanel";
    }

    protected boolean validateSpecial() {
        // should have at least one non-zero quantity
        double otcOrderQty = 0;
        double listedOrderQty = 0;
        // The open quantities decide whether each field is read at all. When a field is not read,
        // its order quantity stays 0.
        double listedOpenQty = openDataListed.qty;
        double otcOpenQty = openDataOTC.qty;
        if (listedOpenQty > 0 || indexMode) {
            String string = childListed.quantityField.getText().trim();
            // A blank field counts as a quantity of 0, not as an error.
            if (string.length() != 0) {
                try {
                    listedOrderQty = getQuantity("Listed");
                    if (listedOrderQty < 0) {
                        setMessage("Order Quantity cannot be negative for Listed.");
                        return false;
                    }
                } catch(Exception e) {
                    setMessage("Not a valid number for Order Quantity for Listed.");
                    return false;
                }
            } else {
                listedOrderQty = 0;
            }
        }
        if (otcOpenQty > 0 || indexMode) {
            // The null check is redundant, because trim() has already run on this value; an empty
            // string is treated as a quantity of 0.
            String s = childOTC.quantityField.getText().trim();
            if (s == null || s.length() == 0) {
                otcOrderQty = 0;
            } else {
                try {
                    otcOrderQty = getQuantity("OTC");
                    if (otcOrderQty < 0) {
                        setMessage("Order Quantity cannot be negative for OTC.");
                        return false;
                    }
                } catch(Exception e) {
                    setMessage("Not a valid number for Order Quantity for OTC.");
                    return false;
                }
            }
        }

        // Only the first basket is checked for index status.
        Basket b = baskets.get(0);
        if (b.isIndex()) {
            // don't need to have qty to execute
            return true;
        }
        // at least one non-zero exec qty
        if (otcOrderQty == 0 && listedOrderQty == 0) {
            setMessage("Invalid Order Quantity.");
            return false;
        } else if (otcOrderQty != 0 && listedOrderQty == 0) {
            // order OTC but not listed
            if (otcOpenQty == 0 && childOTC.quantityField.isEnabled()) {
                setMessage("No OTC quantity to execute.");
                return false;
            }
        } else if (otcOrderQty == 0 && listedOrderQty != 0) {
            // order listed but not OTC
            if (listedOpenQty == 0 && childListed.quantityField.isEnabled()) {
                setMessage("No Listed quantity to execute.");
                return false;
            }
        }
        // When both quantities are non-zero, validation passes with no open-quantity check.
        return true;
    }
}
