/*
 * Contract for a component that owns a JTable and can initialize, apply and return its
 * BaseBlotterLayout.
 */
package com.brirador.neuron.client;

import javax.swing.JTable;

public interface IBlotterLayout {
    public void setBlotterLayout();
    public BaseBlotterLayout getBlotterLayout();
    public void initBlotterLayout();
    public JTable getTable();
}
