package com.brirador.utils.gui.profile.compstate;

import com.brirador.utils.gui.profile.ComponentState;

/**
 * State of the text of a text area.
 */
public class TextAreaState extends ComponentState {

    private static final long serialVersionUID = 1L;

    public TextAreaState() {
    }
}
