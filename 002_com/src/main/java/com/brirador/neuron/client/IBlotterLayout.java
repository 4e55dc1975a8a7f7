/*
 * Declares how a blotter keeps its table layout: set it up, update it, and return it with its
 * table.
 */
package com.brirador.neuron.client;

import javax.swing.JTable;

/**  Interface to implement layout persistance
 **/
public interface IBlotterLayout {

	public void updateBlotterLayout();
	
	public BaseBlotterLayout getBlotterLayout();
	
	public void initBlotterLayout();
	
	public JTable getTable();
	
}
