/*
 * Wraps a Swing table model and shows its rows sorted by one or more grouping columns, with
 * optional summary rows inserted after each group. group() sorts the underlying row indexes with a
 * shared RowComparator and wraps each one in a NormalRow. It then scans that sorted order for each
 * grouping level and builds GroupRow objects that cover contiguous ranges; these are inserted into
 * the displayed row list. Every cell, edit and row-object request goes through the IRow at the
 * requested position, taken from the full list or, when original rows are hidden, from the list of
 * group rows only. Group-row cells are computed on demand, from rollups or from built-in boolean
 * AND and numeric summing, and any change event from the wrapped model triggers a full regroup.
 */
package com.brirador.neuron.client;

import com.brirador.neuron.data.TicketMethods;
import com.brirador.utils.ICustomColumn;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Column metadata and custom-column operations pass straight to the wrapped model; only rows are
 * rearranged. rows and groupingRows stay null until group() has run with a non-null grouping.
 */
public class GroupedTableModel extends AbstractTableModel implements TableModelListener, IRowTableModel, ICustomColumnTableModel {

	/**
	 * Indicates the default value to be used in a grouping row for columns that do not have their
	 * row values summed or when the column values differ between underlying rows.
	 */
	public static final String GROUPED_ROW = "*";
	
	/**
	 * Registers this model as a listener on the wrapped model; no grouping is applied until
	 * group() is called.
	 */
	public GroupedTableModel(ICustomColumnTableModel tableModel) {
		
		setTableModel(tableModel);
	}
	
	/**
	 * Same as the single-argument constructor, but also records a table name, which the shown code
	 * only stores.
	 */
	public GroupedTableModel(ICustomColumnTableModel tableModel, String tableName){
		
		setTableModel(tableModel);
		this.tableName = tableName;
	}

	/**
	 * No row rollup performed.
	 */
	public static final IRollup NO_ROLLUP = new IRollup() {
		// Returns the marker without reading either iterator; GroupRow.getValueAt also tests for
		// this instance by identity and returns the marker before resetting any iterator.
		public Object rollup(RollupIterator valueIterator, RollupIterator rowIterator, int column, int depth) {

			return GROUPED_ROW;
		}
	};

	/**
	 * Rollup that places value as return value, if all rows have the same value, otherwise
	 * GROUPED_ROW will be returned.
	 */
	public static final IRollup ALL_EQUAL_STRINGS = new IRollup() {
		public Object rollup(RollupIterator valueIterator, RollupIterator rowIterator, int column, int depth) {

			// With no values the group has nothing to compare, so the marker is returned.
			if (!valueIterator.hasNext())
				return GROUPED_ROW;

			// Values are cast to String, so a column holding another type throws
			// ClassCastException here.
			String baseString = (String) valueIterator.next();

			if (baseString == null)
				return GROUPED_ROW;

			while (valueIterator.hasNext()) {

				String currentString = (String) valueIterator.next();

				// A later null fails equals and yields the marker; for example "A","A","B" gives
				// the marker while "A","A" gives "A".
				if (!baseString.equals(currentString)) return GROUPED_ROW;
			}

			return baseString;
		}
	};

	/**
	 * Registers the same rollup for several columns. Walking from the end means that, for an
	 * ascending list of columns, the first call already sizes the array for the largest column.
	 */
	public void setRollup(IRollup rollup, int[] columnNumbers) {
		
		for(int i=columnNumbers.length-1; i>=0; i--) {
		
			int columnNumber = columnNumbers[i];
			setRollup(rollup, columnNumber);
		}
	}

	/**
	 * Stores a per-column rollup, which takes precedence over the table-wide one. The array grows
	 * to about 1.5 times the needed length and existing entries are copied over; for example,
	 * column 3 gives length (3+1)*3/2 = 6. A negative column number throws.
	 */
	public void setRollup(IRollup rollup, int columnNumber) {
		
		if (rollups == null) {
			rollups = new IRollup[(columnNumber + 1) * 3 / 2];
		} else if (rollups.length <= columnNumber) {
			IRollup[] newRollups = new IRollup[(columnNumber + 1) * 3 / 2];
			System.arraycopy(rollups, 0, newRollups, 0, rollups.length);
			rollups = newRollups;
		}
		
		rollups[columnNumber] = rollup;
	}

	/**
	 * Rolls up all columns
	 * @param rollup
	 */
	public void setRollup(IRollup rollup){
		
		// Applies to every non-grouping column that has no rollup of its own in rollups.
		this.tableRollup = rollup;
	}
	
	/**
	 * Rebuilds the whole row layout for the given grouping levels, with index 0 as the outermost,
	 * and fires a data-changed event. A null grouping leaves the current layout untouched. Entries
	 * given by name are resolved to column numbers in place, so the caller's array is modified and
	 * later regroup() calls reuse the resolved entries.
	 */
	public void group(Grouping[] grouping) {
		
		if (grouping == null) {
			return;
		}
		
		for(int i=grouping.length-1; i>=0; i--) {
			if(!grouping[i].isColumnNumberAssigned()) {
				
				grouping[i] = createGroupWithColumnNumber(grouping[i]);
			}
		}
		
		this.grouping = grouping;
		int rowCount = tableModel.getRowCount();
		
		Integer[] newRowIndexes = new Integer[rowCount];
		
		for(int i=0; i<rowCount; i++) {
			
			newRowIndexes[i] = new Integer(i);
		}
		
		// The comparator is shared, so its depth must be set to all levels before sorting; the
		// scan below passes depths to compareRows explicitly instead.
		ROW_COMPARATOR.setDepth(grouping.length);
		// Arrays.sort on objects is stable, so rows that are equal on every grouping column keep
		// their underlying order.
		Arrays.sort(newRowIndexes, ROW_COMPARATOR);

		// keeps the sorted order of the underlying rows
		rowIndexes = newRowIndexes;
		
		// removes all grouping rows
		LinkedList newRows = new LinkedList();
		
		for(int i=0; i<rowCount; i++){
			
			// Each NormalRow points at one underlying row in sorted order; positions in this list
			// match positions in rowIndexes until group rows are inserted.
			newRows.add(new NormalRow(newRowIndexes[i].intValue()));
		}
		
		// calculate grouping rows by iterating over the current rows
		LinkedList groupRowPositions = new LinkedList();
		
		if (newRows.size() > 0) {
			
			int gropingColumnCount = grouping.length;
			// Holds, for each level, the sorted position of the last row of the group currently
			// being scanned backwards.
			int[] lastRowIndexPerGroup = new int[gropingColumnCount];
			
			for(int i=0, limit=gropingColumnCount; i<limit; i++){
				
				lastRowIndexPerGroup[i] = rowCount-1;
			}
			
			// Scans backwards so each group's end is known before its start; the extra pass at i
			// == -1 closes the first group of every level. Example with one level and sorted keys
			// x, x, y: at i=1 the x differs from the y at position 2, giving a group 2..2 placed
			// at position 3; at i=-1 the group 0..1 is placed at position 2.
			for(int i=rowCount-1; i>=-1; i--) {
				
				for(int j=0, limit=gropingColumnCount; j<limit; j++) {
					
					// Levels whose grouping row is hidden still shape the sort order but produce
					// no GroupRow.
					if(grouping[j].getShowGroupingRow()) {
						
						if (i == -1) {
							// closes the topmost group, which starts at the first row
							GroupRow newGroupRow = new GroupRow(0, lastRowIndexPerGroup[j], j+1);
							GroupRowPosition newGroupRowPosition = new GroupRowPosition(lastRowIndexPerGroup[j] + 1, newGroupRow);
							groupRowPositions.add(newGroupRowPosition);
							
						} else {
							
							// Compares levels 0 through j, so a change in an outer value also
							// closes every inner group at the same boundary.
							int rowCompareResult = ROW_COMPARATOR.compareRows(newRowIndexes[i].intValue(), newRowIndexes[lastRowIndexPerGroup[j]].intValue(), j + 1);
							
							if (rowCompareResult != 0) {
								
								// The group covers sorted positions i+1 through the previous end,
								// and its row goes right after that end, at an index counted in
								// the list before any insertion.
								GroupRow newGroupRow = new GroupRow(i + 1, lastRowIndexPerGroup[j], j+1);
								GroupRowPosition newGroupRowPosition = new GroupRowPosition(lastRowIndexPerGroup[j] + 1, newGroupRow);
								groupRowPositions.add(newGroupRowPosition);
								lastRowIndexPerGroup[j] = i;
							}
						}
					}
				}
			}
			
			GroupRowPosition[] groupRowPositionArray = (GroupRowPosition[]) groupRowPositions.toArray(new GroupRowPosition[0]);
			int groupRowPositionArrayLength = groupRowPositionArray.length;
			groupingRows = new IRow[groupRowPositionArrayLength];
			// Sorting puts the highest positions first, so each insertion leaves the indexes still
			// to be inserted unchanged. At equal positions the shallower row is inserted first and
			// then pushed down by the deeper one, so an inner summary comes before its outer one;
			// the earlier example ends as N0, N1, G(0..1), N2, G(2..2).
			Arrays.sort(groupRowPositionArray);
			
			for(int i=0, j=groupRowPositionArrayLength-1; i<groupRowPositionArrayLength; i++, j--) {
				
				GroupRow newGroupRow = groupRowPositionArray[i].getGroupRow();
				// groupingRows is filled from the end, which reverses the sort order and leaves
				// the group rows in the same top-to-bottom order as in rows.
				groupingRows[j] = newGroupRow;
				newRows.add(groupRowPositionArray[i].getPosition(), newGroupRow);
			}
			
		} else {
			
			// With no underlying rows there are no group rows either, and rows becomes empty.
			groupingRows = new IRow[0];
		}
		
		rows = (IRow[]) newRows.toArray(new IRow[0]);
		fireTableDataChanged();
	}

	/**
	 * Detaches this listener from the previous model before attaching it to the new one, so events
	 * from the old model no longer trigger regrouping. The IRowTableModel view is cached for
	 * row-object access and row rollups. A null model is stored without a listener, and the
	 * current layout is not rebuilt here.
	 */
	public void setTableModel(ICustomColumnTableModel tableModel) {
		
		if (this.tableModel != null) {
			this.tableModel.removeTableModelListener(this);
		}
		
		this.tableModel = tableModel;
		
		if (tableModel instanceof IRowTableModel) {
			rowTableModel = (IRowTableModel) tableModel;
		} else {
			rowTableModel = null;
		}
		
		if(tableModel!=null)
			this.tableModel.addTableModelListener(this);
	}
	
	
	public TableModel getTableModel() {
		
		return tableModel;
	}
	
	
	public boolean isGroupRow(int rowIndex) {
		
		// When original rows are hidden, every displayed row comes from groupingRows, so all of
		// them are group rows.
		if (originalRowsVisible) {
			return rows[rowIndex].isGroupRow();
		} else {
			return true;
		}
	}
	
	
	public int getGroupDepth(int rowIndex) {
		
		if (originalRowsVisible) {
			return rows[rowIndex].getDepth();
		} else {
			return groupingRows[rowIndex].getDepth();
		}
	}
	
	
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		
		if (originalRowsVisible) {
			return rows[rowIndex].isCellEditable(columnIndex);
		} else {
			return groupingRows[rowIndex].isCellEditable(columnIndex);
		}
	}
	
	
	public int getRowCount() {
		
		if (originalRowsVisible) {
			return rows.length;
		} else {
			return groupingRows.length;
		}
	}
	
	
	public Class getColumnClass(int column) {
		
		return tableModel.getColumnClass(column);
	}
	
	
	public String getColumnName(int column) {
		
		return tableModel.getColumnName(column);
	}
	
	
	public int getColumnCount() {
		
		return tableModel.getColumnCount();
	}
	
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		
		// Any exception raised while reading or computing a cell, including one from a rollup or a
		// bad index, is turned into null.
		try{
			
			if (originalRowsVisible) {
				return rows[rowIndex].getValueAt(columnIndex);
			} else {
				return groupingRows[rowIndex].getValueAt(columnIndex);
			}
		}catch(Exception e){
			
			return null;
		}
	}
	
	
	public Object[] getGroupValuesAt(int rowIndex, int columnIndex) {
		
		if (originalRowsVisible) {
			return rows[rowIndex].getGroupValuesAt(columnIndex);
		} else {
			return groupingRows[rowIndex].getGroupValuesAt(columnIndex);
		}
	}
	
	
	public int[] getGroupIndexes(int rowIndex) {
		
		if (originalRowsVisible) {
			return rows[rowIndex].getGroupIndexes();
		} else {
			return groupingRows[rowIndex].getGroupIndexes();
		}
	}
	
	
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		
		if (originalRowsVisible) {
			rows[rowIndex].setValueAt(value, columnIndex);
		} else {
			groupingRows[rowIndex].setValueAt(value, columnIndex);
		}
	}
	
	
	public void tableChanged(TableModelEvent event) {
		
		// Every change, whatever its type or range, rebuilds the full layout from the current
		// grouping.
		regroup();
	}
	
	
	public void regroup() {
		
		group(grouping);
	}
	
	
	public void setOriginalRowsVisible(boolean originalRowsVisible) {
		
		// Only the flag changes, switching all row accessors between rows and groupingRows; no
		// event is fired here.
		this.originalRowsVisible = originalRowsVisible;
	}
	
	
	/**
	 * Resolves a grouping given by name. Names are matched case-insensitively from the last column
	 * down, so with duplicate names the highest-numbered column wins. The new Grouping keeps the
	 * given name, ascending flag and show-row flag.
	 */
	protected Grouping createGroupWithColumnNumber(Grouping grouping) {
		
		String columnName = grouping.getColumnName();
		
		int lastColumn = getColumnCount() - 1;
		
		if (lastColumn < 0) {
			throw new NoSuchElementException("The table model contains no columns.");
		}
		
		for(int i=lastColumn; i>=0; i--) {
			
			if (getColumnName(i).equalsIgnoreCase(columnName)) {
				
				return new Grouping(columnName, i, grouping.getAscending(), grouping.getShowGroupingRow());
			}
		}
		
		throw new NoSuchElementException("Cannot locate index of column \"" + columnName + "\"");
	}
	
	
	/**
	 * Returns an array of row objects from the wrapped IRowTableModel: one for a normal row, one
	 * per underlying row for a group row, or an empty array when the wrapped model does not
	 * provide row objects.
	 */
	public Object getRowAt(int row) {
		
		if (originalRowsVisible) {
			return rows[row].getGroupRowObjectsAt();
		} else {
			return groupingRows[row].getGroupRowObjectsAt();
		}
	}
	
	
	public void addCustomColumn(ICustomColumn customColumn) {
		
		// The custom-column methods below delegate directly to the wrapped model; if that model
		// then fires a change event, tableChanged regroups.
		tableModel.addCustomColumn(customColumn);
	}
	
	
	public boolean containsColumn(String column) {
		
		return tableModel.containsColumn(column);
	}
	
	
	public ICustomColumn getCustomColumn(int columnIndex) {
		
		return tableModel.getCustomColumn(columnIndex);
	}
	
	
	public Object[] getCustomColumns() {
		
		return tableModel.getCustomColumns();
	}
	
	
	public int getColumnNo(String identifier) {
		
		return tableModel.getColumnNo(identifier);
	}
	
	
	public void removeCustomColumn(String columnIdentifier) {
		
		tableModel.removeCustomColumn(columnIdentifier);
	}
	
	
	public HashMap getCustomColumnMap() {
		
		return tableModel.getCustomColumnMap();
	}	
	
	
	private ICustomColumnTableModel tableModel;
	/**
	 * Same object as tableModel when it also implements IRowTableModel, otherwise null; null turns
	 * off row objects and row rollup iterators.
	 */
	private IRowTableModel rowTableModel;

	/**
	 * Per-column rollups indexed by column number; entries may be null, and the array may be
	 * shorter than the column count.
	 */
	private IRollup[] rollups;
	private IRollup tableRollup;

	/**
	 * Maps each sorted position to an underlying row index, as built by the last group(); GroupRow
	 * ranges and the rollup iterators index into this array.
	 */
	private Integer[] rowIndexes;
	private Grouping[] grouping;

	/**
	 * Displayed rows: every NormalRow in sorted order, with GroupRows inserted after their groups.
	 */
	private IRow[] rows;
	/**
	 * Only the GroupRows, in the same order as in rows; used when original rows are hidden.
	 */
	private IRow[] groupingRows;

	private boolean originalRowsVisible = true;

	private final RowComparator ROW_COMPARATOR = new RowComparator();
	/**
	 * Single iterator instances shared by every GroupRow; each getValueAt resets them, so a rollup
	 * must not hold on to them beyond its own call.
	 */
	private final ValueRollupIterator VALUE_ROLLUP_ITERATOR = new ValueRollupIterator();
	private final RowRollupIterator ROW_ROLLUP_ITERATOR = new RowRollupIterator();

	/**
	 * Passed as the row iterator when the wrapped model offers no row objects; it reports no
	 * elements.
	 */
	private static final RollupIterator EMPTY_ROLLUP_ITERATOR = new RollupIterator() {
		public Object current() {
			throw new NoSuchElementException();
		}

		public boolean hasNext() {
			return false;
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

		public Object next() {
			throw new NoSuchElementException();
		}
	};

	String tableName = "";
	
	private interface IRow {

		public boolean isGroupRow();

		public int getDepth();

		public Object getValueAt(int columnIndex);

		public void setValueAt(Object value, int columnIndex);

		public Object[] getGroupValuesAt(int columnIndex);

		public Object[] getGroupRowObjectsAt();

		public int[] getGroupIndexes();

		public boolean isCellEditable(int columnIndex);

	}
	
	
	/**
	 * Displayed row backed by exactly one underlying row; reads and writes go straight to the
	 * wrapped model at that row.
	 */
	private class NormalRow implements IRow {

		private int rowIndex;

		public NormalRow(int rowIndex) {

			this.rowIndex = rowIndex;
		}

		public int getDepth() {
			return 0;
		}

		public boolean isGroupRow() {
			return false;
		}

		public Object getValueAt(int columnIndex) {

			return tableModel.getValueAt(rowIndex, columnIndex);
		}

		public Object[] getGroupValuesAt(int columnIndex) {

			return new Object[] { tableModel.getValueAt(rowIndex, columnIndex) };
		}

		public Object[] getGroupRowObjectsAt(){

			if(rowTableModel!=null){
				
				return new Object[] { rowTableModel.getRowAt(rowIndex) };
			}
			
			return new Object[0];
		}

		public int[] getGroupIndexes() {

			return new int[] { rowIndex };
		}

		public boolean isCellEditable(int columnIndex) {

			return tableModel.isCellEditable(rowIndex, columnIndex);
		}

		public void setValueAt(Object value, int column) {

			tableModel.setValueAt(value, rowIndex, column);
			// After writing, an update event covering every displayed row in the column is fired,
			// because a changed value can alter group-row values anywhere in that column.
			fireTableChanged(new TableModelEvent(GroupedTableModel.this, 0, rows.length - 1, column, TableModelEvent.UPDATE));
			
		}
		
	}
	
	
	/**
	 * Iterates the row objects of sorted positions startRowIndex through endRowIndex inclusive.
	 * current() loads and caches the object at the current position, and a next() that follows it
	 * at the start position returns that cached object instead of fetching it again.
	 */
	private class RowRollupIterator implements RollupIterator {

		private int position, startRowIndex, endRowIndex;
		private Object currentValue;

		public void reset(int startRowIndex, int endRowIndex) {

			this.startRowIndex = this.position = startRowIndex;
			this.endRowIndex = endRowIndex;
			this.currentValue = null;
		}

		public Object next() {

			// Reuses the value cached by a call to current() made before the first next().
			if (position == startRowIndex && currentValue != null) {

				++position;
				return currentValue;

			} else if (position > endRowIndex) {

				throw new NoSuchElementException();
			}

			// Fetching through rowIndexes maps the sorted position to the underlying row.
			return currentValue = rowTableModel.getRowAt(rowIndexes[position++]);
		}

		public Object current() {

			if (currentValue == null) currentValue = rowTableModel.getRowAt(rowIndexes[position]);
			return currentValue;
		}

		public boolean hasNext() {

			return position <= endRowIndex;
		}

		public void remove() {

			throw new UnsupportedOperationException();
		}
		
	}
	

	/**
	 * Same iteration scheme as RowRollupIterator, but yields the cell value in one column for each
	 * row of the range.
	 */
	private class ValueRollupIterator implements RollupIterator {

		private int position, startRowIndex, endRowIndex, columnNumber;
		private Object currentValue;

		public void reset(int startRowIndex, int endRowIndex, int columnNumber) {

			this.startRowIndex = this.position = startRowIndex;
			this.endRowIndex = endRowIndex;
			this.columnNumber = columnNumber;
			this.currentValue = null;
		}

		public Object next() {

			if (position == startRowIndex && currentValue != null) {

				++position;
				return currentValue;

			} else if (position > endRowIndex) {

				throw new NoSuchElementException();
			}

			return currentValue = tableModel.getValueAt(rowIndexes[position++], columnNumber);
		}

		public Object current() {

			if (currentValue == null) currentValue = tableModel.getValueAt(rowIndexes[position], columnNumber);
			return currentValue;
		}

		public boolean hasNext() {

			return position <= endRowIndex;
		}

		public void remove() {

			throw new UnsupportedOperationException();
		}
		
	}
	

	/**
	 * Summary row for the rows at sorted positions startRowIndex through endRowIndex inclusive;
	 * depth is the number of grouping levels the range shares, with 1 as the outermost.
	 */
	private class GroupRow implements IRow {

		private int startRowIndex;
		private int endRowIndex;
		private int depth;

		public GroupRow(int startRowIndex, int endRowIndex, int depth) {

			this.startRowIndex = startRowIndex;
			this.endRowIndex = endRowIndex;
			this.depth = depth;
		}

		public int getDepth() {

			return depth;
		}

		public boolean isGroupRow() {

			return true;
		}


		/**
		 * A column grouped at this depth or shallower has one value across the group and shows the
		 * first row's value. A column grouped deeper shows the marker. Other columns go through a
		 * rollup or the built-in aggregation.
		 */
		public Object getValueAt(int columnNumber) {

			for(int i=0; i<depth; i++) {

				if (grouping[i].getColumnNumber() == columnNumber) {
					
					return tableModel.getValueAt(rowIndexes[startRowIndex], columnNumber);
				}
			}
			
			for(int i=depth; i<grouping.length; i++) {
				
				if (grouping[i].getColumnNumber() == columnNumber) {
					
					return GROUPED_ROW;
				}
			}
				
			IRollup rollup = null;

			if (tableRollup != null){
				
				rollup = tableRollup;	
			}
			
			// A per-column rollup overrides the table-wide one.
			if ((rollups != null) && (rollups.length > columnNumber) && (rollups[columnNumber] != null)){
				
				rollup = rollups[columnNumber];
			}

			if (rollup != null) {
				
				
				if (rollup == NO_ROLLUP){
					
					return GROUPED_ROW;
				}
				else{
					
					VALUE_ROLLUP_ITERATOR.reset(startRowIndex, endRowIndex, columnNumber);
	
					// Row objects are offered only when the wrapped model can supply them;
					// otherwise the rollup gets an empty iterator.
					if (rowTableModel == null){
						
						return rollup.rollup(VALUE_ROLLUP_ITERATOR, EMPTY_ROLLUP_ITERATOR, columnNumber, depth);
					}
					else{
						
						ROW_ROLLUP_ITERATOR.reset(startRowIndex, endRowIndex);
						return rollup.rollup(VALUE_ROLLUP_ITERATOR, ROW_ROLLUP_ITERATOR, columnNumber, depth);
					}
				}
			}

			// Built-in aggregation: a null first value gives the marker, and a one-row group shows
			// its value unchanged.
			Object columnValue = tableModel.getValueAt(rowIndexes[startRowIndex], columnNumber);
			
			if (columnValue == null) {
				
				return GROUPED_ROW;
				
			} else if (endRowIndex == startRowIndex) {
				
				return columnValue;
			}

			Class columnClass = columnValue.getClass();
			

			// Booleans combine with AND. Null or non-Boolean values are skipped, and the loop
			// stops at the first false; for example, true, null, true gives true, while true,
			// false gives false.
			if (columnClass == (booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")))) {

				boolean foundTrueValue = ((Boolean) columnValue).booleanValue();

				for (int i = startRowIndex + 1; i <= endRowIndex && foundTrueValue; i++) {

					columnValue = tableModel.getValueAt(rowIndexes[i], columnNumber);

					if (columnValue != null && columnValue.getClass() == (booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")))) {

						foundTrueValue &= ((Boolean) columnValue).booleanValue();
					}
				}

				return new Boolean(foundTrueValue);
			}
			
			else if (columnClass.getSuperclass() != (numberClass != null ? numberClass : (numberClass = loadClass("java.lang.Number")))) {

				// Only classes whose direct superclass is Number get past here; strings and other
				// types show the marker.
				return GROUPED_ROW;
				
			} else {

				// A custom column that declares itself not summable shows the marker even when its
				// values are numeric.
				ICustomColumn column = tableModel.getCustomColumn(columnNumber);
				if (column != null)
					if (!column.isSummable())
						return GROUPED_ROW;

				if (columnClass == (doubleClass != null ? doubleClass : (doubleClass = loadClass("java.lang.Double")))) {

					double summedValue = ((Double) columnValue).doubleValue();

					// The average-price column is averaged, weighted by each row's cumulative
					// quantity, instead of summed. Example: prices 10.0 and 20.0 with quantities 2
					// and 3 give (20 + 60) / 5 = 16.0.
					if(getColumnName(columnNumber).equals(TicketMethods.AVERAGE_PRICE.getColumnName())) {

						// average price is weighted by the cumulative quantity of each row
						int qNo = tableModel.getColumnNo(TicketMethods.CUMULATIVE_QUANTITY.getColumnName());
						Object qv = tableModel.getValueAt(rowIndexes[startRowIndex], qNo);
						
						// A null first quantity makes the whole cell 0.0 without reading the other
						// rows.
						if(qv==null)
							summedValue = 0.0;
						else {
							
							// The first quantity is cast to Long directly; each later row counts
							// only when its price is a Double and its quantity a Long.
							long qsummedValue = ((Long)qv).longValue();
		
							summedValue = summedValue * qsummedValue;
		
							for( int i=startRowIndex+1; i<=endRowIndex; i++ ) {
		
								columnValue = tableModel.getValueAt(rowIndexes[i], columnNumber);
								if (columnValue != null && columnValue.getClass() == (doubleClass != null ? doubleClass : (doubleClass = loadClass("java.lang.Double")))) {
		
									Object qvalue = tableModel.getValueAt(rowIndexes[i], qNo);
									if(qvalue!=null && qvalue.getClass() == (longClass != null ? longClass : (longClass = loadClass("java.lang.Long")))) {
		
										double thisVal = ((Double) (columnValue)).doubleValue();
										long  thisValq = ((Long) (qvalue)).longValue();;
		
										summedValue += thisVal * thisValq;
										qsummedValue += thisValq;
									}
								}
							}
						
							// Double division, so a total quantity of zero yields NaN or infinity
							// rather than an exception.
							summedValue = summedValue/qsummedValue;
						}
					}
					else {
						// Plain sum; null or differently typed values are skipped.
						for (int i = startRowIndex + 1; i <= endRowIndex; i++) {
	
							columnValue = tableModel.getValueAt(rowIndexes[i], columnNumber);
	
							if (columnValue != null && columnValue.getClass() == (doubleClass != null ? doubleClass : (doubleClass = loadClass("java.lang.Double")))) {
								summedValue += ((Double) (columnValue)).doubleValue();
							}
						}
					}
					
					return new Double(summedValue);

				} else if (columnClass == (longClass != null ? longClass : (longClass = loadClass("java.lang.Long")))) {

					// The long sum wraps silently on overflow; null or non-Long values are
					// skipped.
					long summedValue = ((Long) columnValue).longValue();

					for (int i = startRowIndex + 1; i <= endRowIndex; i++) {

						columnValue = tableModel.getValueAt(rowIndexes[i], columnNumber);

						if (columnValue != null && columnValue.getClass() == (longClass != null ? longClass : (longClass = loadClass("java.lang.Long")))) {

							summedValue += ((Long) (columnValue)).longValue();
						}
					}

					return new Long(summedValue);

				} else if (columnClass == (integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer")))) {

					// The int sum wraps silently on overflow; null or non-Integer values are
					// skipped.
					int summedValue = ((Integer) columnValue).intValue();

					for (int i = startRowIndex + 1; i <= endRowIndex; i++) {

						columnValue = tableModel.getValueAt(rowIndexes[i], columnNumber);

						if (columnValue != null && columnValue.getClass() == (integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer")))) {

							summedValue += ((Integer) (columnValue)).intValue();
						}
					}

					return new Integer(summedValue);

				} else if (columnClass == (floatClass != null ? floatClass : (floatClass = loadClass("java.lang.Float")))) {

					// Float sum; null or non-Float values are skipped.
					float summedValue = ((Float) columnValue).floatValue();

					for (int i = startRowIndex + 1; i <= endRowIndex; i++) {

						columnValue = tableModel.getValueAt(rowIndexes[i], columnNumber);

						if (columnValue != null && columnValue.getClass() == (floatClass != null ? floatClass : (floatClass = loadClass("java.lang.Float")))) {

							summedValue += ((Float) (columnValue)).floatValue();
						}
					}

					return new Float(summedValue);
				}
			}

			// Number subclasses other than Double, Long, Integer and Float, such as Short, end
			// here with the marker.
			return GROUPED_ROW;
		}
		
		
		/**
		 * Returns the column's value for every row of the group in sorted order; the length is
		 * always endRowIndex - startRowIndex + 1.
		 */
		public Object[] getGroupValuesAt(int columnIndex) {

			int count = endRowIndex - startRowIndex + 1;
			Object[] returnArray = new Object[count];
			int arrayIndex = 0;


			for (int i = startRowIndex; arrayIndex < count; arrayIndex++, i++) {

				returnArray[arrayIndex] = tableModel.getValueAt(rowIndexes[i], columnIndex);
			}

			return returnArray;
		}

		public Object[] getGroupRowObjectsAt(){

			if(rowTableModel!=null){
				
				int count = endRowIndex - startRowIndex + 1;
				Object[] returnArray = new Object[count];
				int arrayIndex = 0;
	
	
				for (int i = startRowIndex; arrayIndex < count; arrayIndex++, i++) {
	
					returnArray[arrayIndex] = rowTableModel.getRowAt(rowIndexes[i]);
				}
	
				return returnArray;
			}

			return new Object[0];
		}

		/**
		 * Underlying row indexes of the group in sorted order, as taken from rowIndexes.
		 */
		public int[] getGroupIndexes() {

			int count = endRowIndex - startRowIndex + 1;
			int[] returnArray = new int[count];
			int arrayIndex = 0;


			for (int i = startRowIndex; arrayIndex < count; arrayIndex++, i++) {

				returnArray[arrayIndex] = rowIndexes[i];
			}

			return returnArray;
		}
		
		/**
		 * Editable only for boolean cells: the computed value must be a Boolean, and every
		 * underlying row must be editable and hold a Boolean; setValueAt then writes the new value
		 * to the whole group.
		 */
		public boolean isCellEditable(int columnIndex) {

			if (getValueAt(columnIndex).getClass() != (booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")))) return false;
			
			int count = endRowIndex - startRowIndex + 1;
			int arrayIndex = 0;


			for (int i = startRowIndex; arrayIndex < count; arrayIndex++, i++) {

				int rowIndex = rowIndexes[i];
				if (!tableModel.isCellEditable(rowIndex, columnIndex) || tableModel.getValueAt(rowIndex, columnIndex) == null || tableModel.getValueAt(rowIndex, columnIndex).getClass() != (booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")))) return false;
			}

			return true;
		}

		public void setValueAt(Object value, int column) {

			// Non-Boolean values are ignored; a Boolean is written to the column of every
			// underlying row, and then an update event for the whole displayed column is fired.
			if (value.getClass() != (booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")))) return;
			
			int count = endRowIndex - startRowIndex + 1;
			// Local copy of the reference: if a write makes the wrapped model fire an event,
			// tableChanged regroups and replaces rowIndexes, while this loop keeps walking the
			// array its range was built on.
			Integer[] localRowIndexes = GroupedTableModel.this.rowIndexes;
			int arrayIndex = 0;


			for (int i = startRowIndex; arrayIndex < count; arrayIndex++, i++) {

				tableModel.setValueAt(value, localRowIndexes[i], column);
			}

			fireTableChanged(new TableModelEvent(GroupedTableModel.this, 0, rows.length - 1, column, TableModelEvent.UPDATE));
			
		}
	}
	
	
	/**
	 * Pairs a GroupRow with its insertion index in the list of normal rows.
	 */
	private class GroupRowPosition implements Comparable {

		private int position;
		private GroupRow groupRow;

		public GroupRowPosition(int position, GroupRow groupRow) {

			this.position = position;
			this.groupRow = groupRow;
		}

		public int getPosition() {

			return position;
		}

		public GroupRow getGroupRow() {

			return groupRow;
		}

		public boolean equals(Object object) {

			return false;
		}

		/**
		 * Orders by position descending and, at equal positions, by depth ascending, which is the
		 * insertion order group() needs.
		 */
		public int compareTo(Object object) {

			GroupRowPosition other = (GroupRowPosition) object;
			int otherPosition = other.getPosition();

			if (this.position == otherPosition) {

				int thisDepth = groupRow.getDepth();
				int compareDepth = other.getGroupRow().getDepth();

				if (thisDepth == compareDepth){

					return 0;
					
				}else if (thisDepth < compareDepth){

					return -1;
				}else {

					return 1;
				}

			} else if (this.position > otherPosition) {

				return -1;
			}
			
			return 1;
		}
		
	}
	

	/**
	 * Orders underlying row indexes by the grouping columns, level by level; the depth used by
	 * compare() must be set with setDepth before sorting.
	 */
	private final class RowComparator implements Comparator {

		private static final double ERROR_TOLERENCE = 0.000001;
		private int depth;

		public void setDepth(int depth) {

			this.depth = depth;
		}

		public int compare(Object object1, Object object2) {

			return compareRows((Integer) object1, (Integer) object2, depth);
		}

		public boolean equals(Object another) {

			return false;
		}

		/**
		 * Compares two underlying rows on the first groupDepthTransversed levels, swapping the
		 * operands for descending levels; 0 means the rows fall in the same group at that depth.
		 */
		public int compareRows(int index1, int index2, int groupDepthTransversed) {

			for(int i=0; i<groupDepthTransversed; i++) {

				int columnNumber = grouping[i].getColumnNumber();
				Object object1 = tableModel.getValueAt(index1, columnNumber);
				Object object2 = tableModel.getValueAt(index2, columnNumber);
				int comparison = grouping[i].getAscending() ? compareObjects(object1, object2) : compareObjects(object2, object1);

				if (comparison != 0) return comparison;
			}

			return 0;
		}

		/**
		 * Nulls sort after every non-null value on ascending levels and before them on descending
		 * levels.
		 */
		private int compareObjects(Object object1, Object object2) {

			if (object1 == null) {

				if (object2 == null) {

					return 0;
				}
				
				return 1;

			} else if (object2 == null) {

				return -1;
			}

			Class object1Class = object1.getClass();
			Class object2Class = object2.getClass();

			// Doubles, and below them Floats, that differ by at most 0.000001 count as equal and
			// so land in the same group; for example, 1.0000001 and 1.0 compare as 0.
			if (object1Class == (doubleClass != null ? doubleClass : (doubleClass = loadClass("java.lang.Double"))) && object2Class ==  (doubleClass != null ? doubleClass : (doubleClass = loadClass("java.lang.Double"))) ) {

				double comparisonResult = ((Double) object1).doubleValue() - ((Double) object2).doubleValue();
				
				if (Math.abs(comparisonResult) <= ERROR_TOLERENCE){

					return 0;
				}
				if (comparisonResult > 0.0){

					return 1;
				}
				
				return -1;

			} else if (object1Class == (floatClass != null ? floatClass : (floatClass = loadClass("java.lang.Float"))) && object2Class == (floatClass != null ? floatClass : (floatClass = loadClass("java.lang.Float"))) ) {

				float comparisonResult = ((Float) object1).floatValue() - ((Float) object2).floatValue();
				
				if (Math.abs(comparisonResult) <= ERROR_TOLERENCE){

					return 0;
				}
				if (comparisonResult > 0.0f){

					return 1;
				}
				
				return -1;

			} else if (object1 instanceof Comparable) {

				return ((Comparable) object1).compareTo(object2);

			} else if (object1Class == (booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean"))) && object2Class == (booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean"))) ) {

				boolean boolean1 = ((Boolean) object1).booleanValue();
				boolean boolean2 = ((Boolean) object2).booleanValue();
				if (boolean1 == boolean2){

					return 0;
				}
				
				if ((boolean1 == false) && (boolean2 == true)){

					return -1;
				}
				
				return 1;
			}

			// Values that are not Comparable are ordered by their string form.
			return object1.toString().compareTo(object2.toString());
		}
		
	}
	

	/**
	 * Chooses between two rollups by group depth: depths below the threshold use shallowRollup and
	 * the rest use deepRollup. With threshold 2, depth-1 groups use the shallow rollup, and depth
	 * 2 and deeper use the deep one.
	 */
	public static class DepthRollup implements IRollup {

		private final int THRESHOLD;
		private final IRollup shallowRollup;
		private final IRollup deepRollup;

		public DepthRollup(IRollup shallowRollup, IRollup deepRollup, int depthBM) {

			this.shallowRollup = shallowRollup;
			this.deepRollup = deepRollup;
			THRESHOLD = depthBM;
		}

		public Object rollup(RollupIterator valueIterator, RollupIterator rowIterator, int columnNumber, int groupingDepth) {

			if (groupingDepth < THRESHOLD){
				
				return shallowRollup.rollup(valueIterator, rowIterator, columnNumber, groupingDepth);
			}
			
			return deepRollup.rollup(valueIterator, rowIterator, columnNumber, groupingDepth);
		}
		
	}

	/**
	 * Class references for the boxed types are loaded on first use through loadClass and then
	 * cached in these static fields.
	 */
	static Class booleanClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
	 * inside expressions need no try block.
	 */
	private static Class loadClass(String className) {

		try{

			Class class_ = Class.forName(className);
			return class_;
			
		} catch (ClassNotFoundException e) {

			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	private static Class numberClass, doubleClass, longClass, integerClass, floatClass;
}
