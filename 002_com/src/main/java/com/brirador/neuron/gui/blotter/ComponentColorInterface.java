package com.brirador.neuron.gui.blotter;

import java.awt.Color;

import javax.swing.JTable;

/**
 * Colors the rows of a blotter by their data. An implementation is named per blotter in the
 * configuration and loaded at run time (see BlotterComponentColorUtil). For a group row the object
 * is the array of the group's row objects.
 */
public interface ComponentColorInterface {

    /**
     * @return the text color of the cell, or null for the blotter's default
     */
    public Color getForegroundColor(Object rowObject, JTable table, int row, int col, boolean isSelected);

    /**
     * @return the background color of the cell, or null for the blotter's default
     */
    public Color getBackgroundColor(Object rowObject, JTable table, int row, int col, boolean isSelected);
}
