package com.brirador.utils.gui.profile.compstate;

import com.brirador.utils.gui.profile.ComponentState;

/**
 * State of the selected tab index of a tabbed pane (Integer).
 */
public class TabbedPaneState extends ComponentState {

    private static final long serialVersionUID = 1L;

    public TabbedPaneState() {
    }
}
