package com.brirador.utils.gui.profile.compstate;

import com.brirador.utils.gui.profile.ComponentState;

/**
 * State of whether a toggle button is selected (Boolean).
 */
public class ToggleButtonState extends ComponentState {

    private static final long serialVersionUID = 1L;

    public ToggleButtonState() {
    }
}
