/*
 * Concrete toolbar whose one-argument constructor defaults to the 3D style, not floatable.
 */
package com.brirador.neuron.gui.toolbar;

public class BasicToolbar extends AbstractToolBar {

    public BasicToolbar(String name) {
        this(name, true, false);
    }

    public BasicToolbar(String name, boolean is3D, boolean isFloatable) {
        super(name, is3D, isFloatable);
    }
}
