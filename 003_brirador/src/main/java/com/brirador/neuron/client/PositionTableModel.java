/*
 * Table model for Position rows that narrows cell editing. A cell is editable only when the base
 * model allows it and the row's customer, account and strategy are all other than "*". For
 * example, an account of "*" makes the whole row read-only.
 */
package com.brirador.neuron.client;

import com.brirador.base.Position;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.gui.IFilterableBlotter;
import com.brirador.neuron.gui.blotter.BasicBlotter;

import java.util.Collection;

public class PositionTableModel extends BasicTableModel {

	public PositionTableModel(IFilterableBlotter filterable,
			AbstractAccessMethod[] accessMethod,
			Collection indices) {
		super((BasicBlotter) filterable, accessMethod, indices);
	}

	public boolean isCellEditable(int row, int col) {
		if (super.isCellEditable(row, col)) {
			Position pos = (Position) getObjectAtRow(row);
			return (!"*".equals(pos.getCustomer()) &&
					!"*".equals(pos.getAccount()) &&
					!"*".equals(pos.getStrategy()));
		}
		return false;
	}
}
