package com.brirador.utils.gui.profile;

import java.io.Serializable;

/**
 * The saved state of one Swing component, as ComponentStateController saves it: the ID of the
 * component (its name, or its class name) and the state value its ComponentStateManager reads
 * and writes. The subclasses in compstate name the kind of component. A bean, so it can be kept
 * in a saved profile.
 */
public abstract class ComponentState implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ID;
    private Object state;

    public ComponentState() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public Object getState() {
        return state;
    }

    public void setState(Object state) {
        this.state = state;
    }

    public String toString() {
        return getClass().getName() + "[ID=" + ID + ", state=" + state + "]";
    }
}
