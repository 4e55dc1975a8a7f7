package com.brirador.utils.gui.profile;

import java.io.Serializable;

/**
 * A saved profile: the restorable type it belongs to (see Restorable.getRestorableType), its name
 * and the state the restorable saved.
 */
public class ProfileBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String type;
    private final String name;
    private final Object state;

    public ProfileBean(String type, String name, Object state) {
        this.type = type;
        this.name = name;
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Object getState() {
        return state;
    }

    public String toString() {
        return name;
    }
}
