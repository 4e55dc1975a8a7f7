package com.brirador.utils.gui.profile.compstate;

import com.brirador.utils.gui.profile.ComponentState;

/**
 * State of the value of a slider (Integer).
 */
public class SliderState extends ComponentState {

    private static final long serialVersionUID = 1L;

    public SliderState() {
    }
}
