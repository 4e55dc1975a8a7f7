/*
 * Base for Swing table models that also serve as IGuiModel; subclasses decide how a data source is
 * taken.
 */
package com.brirador.neuron.client;

import javax.swing.table.AbstractTableModel;

public abstract class ATableModel extends AbstractTableModel implements IGuiModel {

	private boolean showFlag;
	public ATableModel() {
	   showFlag = true;
	}

	public abstract void setSource(IData idata);

	public void setShowFlag(boolean flag) {
	   showFlag = flag;
	}
}
