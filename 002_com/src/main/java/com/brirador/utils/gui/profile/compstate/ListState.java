package com.brirador.utils.gui.profile.compstate;

import com.brirador.utils.gui.profile.ComponentState;

/**
 * State of the selected values of a list (Object[]).
 */
public class ListState extends ComponentState {

    private static final long serialVersionUID = 1L;

    public ListState() {
    }
}
