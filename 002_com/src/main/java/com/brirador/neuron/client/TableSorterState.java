package com.brirador.neuron.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Saved state of a TableSorter: its sorting columns (1-based model columns, negative for
 * descending), with the version of the sorter that wrote it. A bean, so it can be saved with the
 * user's configuration.
 */
public class TableSorterState implements Serializable {
	private static final long serialVersionUID = 1L;

	private long version;
	private List<Integer> sortingColumns;

	public TableSorterState() {
	}

	public TableSorterState(long version, List<Integer> sortingColumns) {
		this.version = version;
		this.sortingColumns = (sortingColumns == null) ? null : new ArrayList<Integer>(sortingColumns);
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public List<Integer> getSortingColumns() {
		return sortingColumns;
	}

	public void setSortingColumns(List<Integer> sortingColumns) {
		this.sortingColumns = sortingColumns;
	}
}
