package com.brirador.utils.gui.profile.compstate;

import com.brirador.utils.gui.profile.ComponentState;

/**
 * State of the rows of a table (a Vector of row Vectors).
 */
public class TableState extends ComponentState {

    private static final long serialVersionUID = 1L;

    public TableState() {
    }
}
