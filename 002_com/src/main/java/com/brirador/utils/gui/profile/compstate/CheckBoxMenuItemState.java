package com.brirador.utils.gui.profile.compstate;

import com.brirador.utils.gui.profile.ComponentState;

/**
 * State of whether a check box menu item is checked (Boolean).
 */
public class CheckBoxMenuItemState extends ComponentState {

    private static final long serialVersionUID = 1L;

    public CheckBoxMenuItemState() {
    }
}
