package com.brirador.utils.gui.profile.compstate;

import com.brirador.utils.gui.profile.ComponentState;

/**
 * State of the symbol of a SymbolComponent (String).
 */
public class SymbolComponentState extends ComponentState {

    private static final long serialVersionUID = 1L;

    public SymbolComponentState() {
    }
}
