package com.brirador.utils.gui.profile.compstate;

import com.brirador.utils.gui.profile.ComponentState;

/**
 * State of the selected item of a combo box.
 */
public class ComboState extends ComponentState {

    private static final long serialVersionUID = 1L;

    public ComboState() {
    }
}
