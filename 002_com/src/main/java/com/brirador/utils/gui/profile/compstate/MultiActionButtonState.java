package com.brirador.utils.gui.profile.compstate;

import com.brirador.utils.gui.profile.ComponentState;

/**
 * State of the name of the selected action of a MultiActionButton.
 */
public class MultiActionButtonState extends ComponentState {

    private static final long serialVersionUID = 1L;

    public MultiActionButtonState() {
    }
}
