package com.brirador.utils.gui.profile.compstate;

import com.brirador.utils.gui.profile.ComponentState;

/**
 * State of the checked items of a check box list combo box (Object[]).
 */
public class CheckBoxComboState extends ComponentState {

    private static final long serialVersionUID = 1L;

    public CheckBoxComboState() {
    }
}
