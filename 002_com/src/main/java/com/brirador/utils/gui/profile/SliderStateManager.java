/*
 * Saves a JSlider's integer value into the inherited componentState and writes it back. Restore
 * can detach the slider's change listeners so that setting the value does not notify them.
 */
package com.brirador.utils.gui.profile;

import java.awt.Component;

import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

public class SliderStateManager extends ComponentStateManager {

    @Override
    public void save(Component component) throws Exception {
        JSlider slider = (JSlider) component;
        componentState.setState(new Integer(slider.getValue()));
    }

    @Override
    public void restore(Component component, boolean withListeners)
            throws Exception {
        JSlider slider = (JSlider) component;

        // When withListeners is true, the empty array is used and listeners fire on setValue. When
        // it is false, the current listeners are removed, and the finally block re-adds them even
        // if the cast or setValue throws.
        ChangeListener[] changeListeners = (withListeners ? EMPTY_CHANGE_LISTENERS
                : slider.getChangeListeners());

        try {
            for (int i = 0; i < changeListeners.length; i++) {
                slider.removeChangeListener(changeListeners[i]);
            }

            Integer value = (Integer) componentState.getState();
            slider.setValue(value.intValue());
        } finally {
            for (int i = 0; i < changeListeners.length; i++) {
                slider.addChangeListener(changeListeners[i]);
            }
        }
    }
}
