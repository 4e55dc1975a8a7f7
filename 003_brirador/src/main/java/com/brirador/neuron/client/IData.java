/*
 * Serializable data item exposing a GUI tree node, its child items and a table model for display.
 */
package com.brirador.neuron.client;

import com.brirador.neuron.gui.AbstractNode;

import java.io.Serializable;
import java.util.Vector;

public interface IData extends Serializable {
    public AbstractNode getNode();

    public Vector getChildren();

    public ATableModel getTableModel();
}
