package com.brirador.neuron.gui.components.smfhints;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An ordering rule for search results: rows are grouped by the values of a column, in the order
 * the values are listed (e.g. column SECURITYTYPE with values 1, 3, 2 shows equities first, then
 * options, then futures).
 */
public class SortOrder implements Serializable {

	private static final long serialVersionUID = 0L;

	private String colName;

	private ArrayList<Integer> colValue;

	public SortOrder(String pColName, List<Integer> pColValue) {
		colName = pColName;
		colValue = (pColValue == null ? new ArrayList<Integer>() : new ArrayList<Integer>(pColValue));
	}

	public String getColName() {
		return colName;
	}

	public List<Integer> getColValue() {
		return colValue;
	}

	@Override
	public String toString() {
		return colName + colValue;
	}
}
