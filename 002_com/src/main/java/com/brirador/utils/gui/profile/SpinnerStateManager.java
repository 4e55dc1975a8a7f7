package com.brirador.utils.gui.profile;

import com.brirador.utils.properties.PropertyFile;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.event.ChangeListener;

public class SpinnerStateManager extends ComponentStateManager {
    @Override
    public void save(Component component) throws Exception {
        JSpinner spinner = (JSpinner) component;
        Object value = spinner.getValue();
        componentState.setState(value);
    }

    @Override
    public void restore(Component component, boolean withListeners)
            throws Exception {
        JSpinner spinner = (JSpinner) component;

        // The default spinner editor registers itself as a change listener. It is left attached so
        // the displayed text follows the restored value.
        JComponent editor = spinner.getEditor();

        ChangeListener[] changeListeners = (withListeners ? EMPTY_CHANGE_LISTENERS
                : spinner.getChangeListeners());

        try {
            for (int i = 0; i < changeListeners.length; i++) {
                ChangeListener cl=changeListeners[i];
                if(cl != editor) {
                  spinner.removeChangeListener(cl);
                }
            }
            Object value = componentState.getState();

            // A null saved state leaves the spinner unchanged.
            if(value!= null) {
                // Price fields never take a negative saved value. limitPrice only gets this check
                // when zero or negative prices are disallowed. Only Long and Double states are
                // applied here.
                if ((component.getName().endsWith("limitPrice") && !PropertyFile.getInstance().allowZeroNegativePrice()) ||
                        (component.getName().endsWith("stopPrice"))) {
                    if (value instanceof Long) {
                        Long longVal=(Long)value;
                        if (longVal > 0) {
                            spinner.setValue(value);
                        }
                    } else if (Double.class.isInstance(value)) {
                        Double doubleVal=(Double)value;
                        if (doubleVal >= 0) {
                            spinner.setValue(value);
                        }
                    }
                } else if (component.getName().endsWith("orderQuantity")) {
                    // Quantities below zero and non-numeric states are skipped, and the current
                    // value is kept.
                    if (Number.class.isInstance(value)) {
                        if (((Number) value).doubleValue() >= 0) {
                            spinner.setValue(value);
                        }
                    }
                } else {
                    spinner.setValue(value);
                }
            }
        } finally {
            for (int i = 0; i < changeListeners.length; i++) {
                ChangeListener cl=changeListeners[i];
                if(cl != editor) {
                    spinner.addChangeListener(cl);
                }
            }
        }
    }
}
