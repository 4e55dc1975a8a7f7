package com.brirador.neuron.client;

/**
 * Computes the value a group row shows in a column from the rows of the group.
 */
public interface IRollup {

	/**
	 * @param values the column's values across the rows of the group
	 * @param rows the row objects of the group
	 * @param columnIndex the column being rolled up
	 * @param depth the nesting level of the group row
	 * @return the value shown in the group row
	 */
	public Object rollup(RollupIterator values, RollupIterator rows, int columnIndex, int depth);
}
