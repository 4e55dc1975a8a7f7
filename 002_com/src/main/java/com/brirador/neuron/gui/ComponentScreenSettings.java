package com.brirador.neuron.gui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * The screen settings of one window (frame, dialog or internal frame) kept by
 * ComponentScrSettingsCache under the window's id (its title): location and size, and for a
 * frame its extended (maximized) state. A bean, as ConfigUtil stores it with XMLEncoder and reads
 * it with XMLDecoder.
 */
public class ComponentScreenSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private Rectangle bounds;
    private int extendedState = Frame.NORMAL;

    public ComponentScreenSettings() {
    }

    public ComponentScreenSettings(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    public int getExtendedState() {
        return extendedState;
    }

    public void setExtendedState(int extendedState) {
        this.extendedState = extendedState;
    }

    /**
     * Takes the current location and size of the component, and the state of a frame.
     */
    public void extractCompScrSettings(Component comp) {
        bounds = comp.getBounds();
        if (comp instanceof Frame) {
            extendedState = ((Frame) comp).getExtendedState();
        }
    }

    /**
     * Moves and sizes the component as it was when the settings were taken.
     */
    public void restoreCompScrSettings(Component comp) {
        if (bounds != null) {
            comp.setBounds(bounds);
        }
        if (comp instanceof Frame) {
            ((Frame) comp).setExtendedState(extendedState);
        }
    }
}
