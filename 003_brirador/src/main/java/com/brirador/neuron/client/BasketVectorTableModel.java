/*
 * A Swing table model that shows one Basket per row and keeps three lists of them: bakupVector
 * holds every basket added, the inherited dataVector holds the baskets currently shown, and the
 * inherited filterVector holds the filtered subset while filterflag is set. Row lookups, row
 * counts and change events all read filterVector when filterflag is set and dataVector otherwise.
 * getMessageValue turns a column index into a Basket value, and UDF and custom columns are
 * appended after the fixed columns. Edits to Hold and UDF cells go to DisplayExecutor as Command
 * objects, which repaint their column on the event thread. The static rollup objects combine a
 * column's values over many baskets.
 */
package com.brirador.neuron.client;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBasket;
import com.brirador.basketserver.Command;
import com.brirador.basketserver.DisplayExecutor;
import com.brirador.utils.Fields;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.Vector_;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.TableModelEvent;

/**
 * Contains a table model for holding information about baskets
 *
 */
public class BasketVectorTableModel extends FilterTableModel implements IRowTableModel, ICustomColumnTableModel {
	boolean showAll = true;
	/**
	 * Holds every basket that was added and not yet removed, whatever the filter is;
	 * showAllBaskets rebuilds dataVector from a clone of it, and removals by backup index read
	 * from it.
	 */
	private Vector_ bakupVector;
	/**
	 * Column names in display order, which starts as the entry at index 1 of ColumnSpecs.NAMES;
	 * the list index is the column number that getMessageValue switches on, and UDF and custom
	 * column names are appended at the end.
	 */
	private ArrayList columns = new ArrayList(Arrays.asList(new String[][]{ColumnSpecs.NAMES[1]}[0]));
	/**
	 * Maps a custom column name to its ICustomColumn; the whole map is also passed to the column
	 * when it computes a value, so a column can read the other custom columns.
	 */
	private HashMap customCols = new HashMap();
	/**
	 * Hold cell reads and all cell edits pass through this single shared executor.
	 */
	private DisplayExecutor displayExecutor = DisplayExecutor.getInstance();
	/**
	 * Not a real column position: getMessageValue returns the Basket itself for this index.
	 */
	public static final int BASKET_COL_INDEX = -1;
	public static final int TOTAL_SHARES_COL_INDEX = 6;
	public static final int PERCENT_COMMITED_COL_INDEX = 7;
	public static final int PERCENT_SENT_COL_INDEX = 8;
	public static final int OPEN_SHARES_COL_INDEX = 9;
	public static final int OPEN_MV_COL_INDEX = 10;
	public static final int EXEC_SHARES_COL_INDEX = 11;
	public static final int EXEC_STRIKE_VAL_COL_INDEX = 13;
	public static final int EXEC_MV_COL_INDEX = 12;
	public static final int LEAVES_SHARES_COL_INDEX = 14;
	public static final int LEAVES_MV_COL_INDEX = 15;
	public static final int SENT_SHARES_COL_INDEX = 16;
	public static final int SENT_MV_COL_INDEX = 17;
	public static final int EXP_MV_COL_INDEX = 18;
	public static final int STRIKE_VAL_COL_INDEX = 19;
	public static final int PERCENT_EXECUTED_COL_INDEX = 22;
	public static final int PERCENT_EXECUTED_OF_SENT_COL_INDEX = 23;
	public static final int PDC_MV_COL_INDEX = 24;
	public static final int HOLD_COL_INDEX = 27;
	public static final int ARCHIVE_COL_INDEX = 31;

	/* -------------------------------------------------------------------------
	rollup functions
	------------------------------------------------------------------------- */
	public static final RollupPercentExecuted ROLLUP_PERCENT_EXECUTED = new RollupPercentExecuted();
	public static final RollupPercentCommited ROLLUP_PERCENT_COMMITED = new RollupPercentCommited();
	public static final RollupPercentExecutedOfSent ROLLUP_PERCENT_EXECUTED_OF_SENT = new RollupPercentExecutedOfSent();
	public static final RollupPercentSent ROLLUP_PERCENT_SENT = new RollupPercentSent();
	public static final RollupSells ROLLUP_SELLS = new RollupSells();

	/**
	 * Maps each UDF column name to the numeric id that getUDFId parses from it.
	 */
	private Map udfCols = new HashMap();
	/**
	 * Group 2 holds the digits after "UDF"; getUDFId reads it.
	 */
	private Pattern udfPattern = Pattern.compile("(UDF)(\\d+)");

	/* -------------------------------------------------------------------------
	Ctor
	------------------------------------------------------------------------- */
	public BasketVectorTableModel() {
		super();
		// The default model starts empty, and the backup list is a fresh BasketVector.
		bakupVector = new BasketVector();
		String[] names = (String[]) columns.toArray(new String[0]);
		setColumns(names);
	} // end BasketVectorTableModel()


	public BasketVectorTableModel(BasketVector source) {
		// dataVector is built from the source and the backup is a separate clone, so later adds
		// and removes update each list on its own.
		dataVector = new Vector_(source);
		bakupVector = (Vector_) source.clone();
		String[] names = (String[]) columns.toArray(new String[0]);
		setColumns(names);
	} // end BasketVectorTableModel(BasketVector source)


	/* -------------------------------------------------------------------------
	Public methods
	------------------------------------------------------------------------- */
	public void setModel(BasketVector source) {
		// Appends to the rows already held rather than replacing them, and each basket goes into
		// both the shown list and the backup.
		for (int i = 0; i < source.size(); i++) {
			dataVector.add(source.get(i));
			bakupVector.add(source.get(i));
		}
		// The filtered view is rebuilt before the event so listeners see rows that already match
		// the filter.
		if (filterflag) {
			filter();
		}
		fireTableDataChanged();
	} // end setModel(BasketVector source)


	public void updateModel() {
		if (filterflag) {
			filter();
		}
		fireTableDataChanged();
	} // end updateModel()


	public void updateRow(Basket basket) {
		int i;

		// The index is taken in the list the table shows, so it matches view rows while a filter
		// is active.
		if (filterflag) {
			i = filterVector.indexOf(basket);
		}
		else {
			i = dataVector.indexOf(basket);
		}
		// The filter is applied after the update event, so a changed basket that no longer matches
		// drops out on the next refilter.
		fireTableRowsUpdated(i, i);
		if (filterflag) {
			filter();
		}
	} // end updateRow(Basket basket)


	public String[] getColumnNames() {
		return (String[]) columns.toArray(new String[0]);
	}


	public void setColumnNames(String column_names[]) {
		// A name array of a different length is ignored without error, so the column count cannot
		// change this way.
		if (columns.size() == column_names.length) {
			columns = new ArrayList(Arrays.asList(column_names));
		}
	}


	public void setSource(BasketVector vector) {
		try {
			// The current rows become the backup before the new vector is cloned in, so a later
			// showAllBaskets brings back the rows that were shown before this call.
			bakupVector = (Vector_) dataVector.clone();
			dataVector = (Vector_) vector.clone();
		}
		catch (ClassCastException exception) {
			System.out.println("Bad Cast: " + exception.toString());
			exception.printStackTrace();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	} // end setSource(BasketVector vector)


	public Vector getSource() {
		// Returns the live list itself, not a copy, so callers see later changes.
		if (filterflag) {
			return filterVector;
		}
		return dataVector;
	} // end getSource()


	// Implementation of TableModel methods

	/**
	 * returns number of columns
	 *
	 * @return the column count.
	 */
	public int getColumnCount() {
		return columns.size();
	} // end getColumnCount()


	/**
	 * returns name of the column
	 *
	 * @param index the index of the column.
	 *
	 * @return the column name at specified index.
	 */
	public String getColumnName(int index) {
		return (String) columns.get(index);
	} // end getColumnName(int index)


	/**
	 * returns class of the column
	 *
	 * @param c the index of the column.
	 *
	 * @return the column class at specified index.
	 */
	public Class getColumnClass(int c) {
		 // The class comes from the value in row 0; when there are no rows, getValueAt returns a
		 // plain Object, so the class is Object.
		 return (getValueAt(0, c)).getClass();
	} // end getColumnClass(int c)


	/**
	 * returns number of rows
	 *
	 * @return the row count.
	 */
	public int getRowCount() {
		// While filtering, a null filterVector gives 0 rows rather than falling back to
		// dataVector.
		if (filterflag) {
			if (filterVector != null) {
				return filterVector.size();
			}
		}
		else {
			if (dataVector != null) {
				return dataVector.size();
			}
		}
		return 0;
	} // end getRowCount()


	/**
	 * returns the row at
	 *
	 * @param index the index of the row.
	 *
	 * @return the row at specified index.
	 */
	public Object getRow(int index) {
		if (filterflag) {
			return filterVector.get(index);
		}
		else {
			return dataVector.get(index);
		}
	} // end getRow(int index)


	/**
	 * overidden to return the row at the index
	 *
	 * @param index - the index of the row to be retrieved
	 *
	 * @return the row at the index
	 */
	public Object getRowAt(int index) {
		if (filterflag) {
			return filterVector.get(index);
		}
		else {
			return dataVector.get(index);
		}
	} // end getRowAt(int index)


	public Object getObjectAtRow(int row) {
		return getRowAt(row);
	}


	/**
	 * overidden to return the row index for the basket
	 *
	 * @param basket - the basket to get the row index for
	 *
	 * @return the row index
	 */
	public int getRowIndex(Basket basket) {
		if (filterflag) {
			return filterVector.indexOf(basket);
		}
		else {
			return dataVector.indexOf(basket);
		}
	} // end getRowIndex(Basket basket)


	/**
	 * returns value at row and column
	 *
	 * @param row the index of the row.
	 * @param col the index of the column.
	 *
	 * @return the value at specified row and column.
	 */
	public Object getValueAt(int row, int col) {
		Object temp;

		// A row past the end of the shown list gives a new placeholder Object instead of throwing.
		if (filterflag) {
			if (filterVector.size() > row) {
				temp = filterVector.elementAt(row);
			}
			else {
				return new Object();
			}
		}
		else {
			if (dataVector.size() > row) {
				temp = dataVector.elementAt(row);
			}
			else {
				return new Object();
			}
		}
		return getMessageValue(temp, col);
	} // end getValueAt(int row, int col)


	public void setValueAtColumn(Object val, int columnNumber) {
		int i;

		// Each row goes through setValueAt, so only Hold and UDF columns are changed and each row
		// becomes its own executor command.
		for (i = getRowCount() - 1; i >= 0; --i) {
			setValueAt(val, i, columnNumber);
		}
	} // end setValueAtColumn(Object val, int columnNumber)


	public void invertBooleanColumn(int columnNumber) {
		int i;
		Object val;
		Class classType;
		Boolean b;

		// Only Boolean cell values are flipped; other values are left as they are, and each write
		// still goes through setValueAt.
		for (i = getRowCount() - 1; i >= 0; --i) {
			val = getValueAt(i, columnNumber);
			classType = val.getClass();
			if (classType == Boolean.class) {
				b = (Boolean) val;
				setValueAt((b.booleanValue() ? Boolean.FALSE : Boolean.TRUE), i, columnNumber);
			}
		}
	} // end invertBooleanColumn(int columnNumber)


	public Object getMessageValue(Object val, int column) {
		// The object must be a Basket or null; null gives null for every column.
		Basket basket = (Basket) val;

		if (basket != null) {
			switch (column) {
				case BASKET_COL_INDEX:
					return basket;

				case 0:
					return basket.getID();

				case 1:
					return basket.getCustomerName();

				case 2:
					return basket.getAccountNO();

				case 3:
					return basket.getStrategy();

				case 4:
					return Fields.getDisplay(Fields.SIDE_MAP, basket.getSide());

				case 5:
					return new Integer(basket.getTotalSymbols());

				case TOTAL_SHARES_COL_INDEX:
					return new Long(basket.getTotalShares());

				case PERCENT_COMMITED_COL_INDEX:
					return new Float(basket.getPercentCommited());

				case PERCENT_SENT_COL_INDEX:
					return new Float(basket.getPercentSent());

				case OPEN_SHARES_COL_INDEX:
					return new Long(basket.getOpenShares());

				case OPEN_MV_COL_INDEX:
					// Market values are cast to long, which cuts off the fraction, e.g. 1234.9
					// becomes 1234; EXEC_MV_COL_INDEX instead keeps the full Double.
					return new Long((long) basket.getOpenMV());

				case EXEC_SHARES_COL_INDEX:
					return new Long(basket.getExecShares());

				case EXEC_STRIKE_VAL_COL_INDEX:
					return new Long((long) basket.getExecStrikeValue());

				case EXEC_MV_COL_INDEX:
					return new Double(basket.getExecMV());

				case LEAVES_SHARES_COL_INDEX:
					return new Long(basket.getLeavesSh());

				case LEAVES_MV_COL_INDEX:
					return new Long((long) basket.getLeavesMV());

				case SENT_SHARES_COL_INDEX:
					return new Long(basket.getSentShares());

				case SENT_MV_COL_INDEX:
					return new Long((long) basket.getGenMV());

				case EXP_MV_COL_INDEX:
					return new Long((long) basket.getExpectedMV());

				case STRIKE_VAL_COL_INDEX:
					return new Long((long) basket.getStrikeValue());

				case 20:
					return new Long((long) basket.getRealPL());

				case 21:
					return new Long((long) basket.getUnrealPL());

				case PERCENT_EXECUTED_COL_INDEX:
					return new Float(basket.getPercentExec());

				case PERCENT_EXECUTED_OF_SENT_COL_INDEX:
					return new Float(basket.getPercentExecOfSent());

				case PDC_MV_COL_INDEX:
					return new Long((long) basket.getPriorDaysCloseMV());

				case 25:
					return basket.getRelatedIndex();

				case 26:
					// The cell shows how many waves the basket has, not the waves themselves.
					return new Integer(basket.getWaves().size());

				case HOLD_COL_INDEX:
					// The basket's hold flag goes through displayExecutor.getValue along with the
					// basket and column, and what the executor returns is shown.
					return displayExecutor.getValue(basket, HOLD_COL_INDEX, basket.getActionHeld() ? Boolean.TRUE : Boolean.FALSE);

				case 28:
					return basket.getDateLoaded();

				case 29:
					return basket.getTimeLoaded();

				case 30:
					return getQuoteStatus(basket);

				case ARCHIVE_COL_INDEX:
					// This column always reads false for every basket.
					return Boolean.FALSE;

				case 32:
					return basket.getStatusString();

				default:
					// UDF columns are checked before custom columns; a UDF the basket lacks shows
					// as an empty string rather than null.
					if (isUDFColumn(column)) {
						String r = basket.getUDF(getColumnName(column));
						return (r != null) ? r : "";
					}

					// A number column is boxed as Double so sorting and rollups see a numeric
					// type; a column that is neither UDF nor custom falls through to return null.
					ICustomColumn col = getCustomColumn(column);
					if (col != null) {
						if (col.isNumber()) {
							return new Double(col.getDoubleValue(basket, customCols));
						}
						else {
							return col.getValue(basket, customCols);
						}
					}
			}
		}

		return null;
	} // end getMessageValue(Object val, int column)


	public boolean isCellEditable(int row, int column) {
		// Only the column named exactly "Hold" and UDF columns are editable, which are the same
		// two cases setValueAt handles.
		return ((getColumnName(column)).equals("Hold") || isUDFColumn(column));
	} // end isCellEditable(int row, int column)


	private void repaintTable(final int columnIndex) {
		// Called from a command that may run on another thread; the call posts itself again to the
		// event thread, where the event is fired.
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					repaintTable(columnIndex);
				}
			});
			return;
		}

		// A single event covers every current row, limited to the edited column.
		fireTableChanged(new TableModelEvent(this, 0, getRowCount() - 1, columnIndex));
	}


	public void setValueAt(Object aValue, int row, int column) {
		 Basket basket = (Basket) (getRow(row));

		 // The edit is not written to the basket here: a command is handed to the executor
		 // together with the basket, column and new value, and the command repaints when it runs.
		 if ((getColumnName(column)).equals("Hold")) {
			// set up edit
			displayExecutor.execute(new EditHoldCommand(basket, column, (Boolean) aValue), basket, column, aValue);
		}
		else if (isUDFColumn(column)) {
			// The new value must be a String, and the column name is used as the UDF name.
			displayExecutor.execute(new EditUDFCommand(basket, column, getColumnName(column), (String) aValue), basket, column, aValue);
		}
	} // end setValueAt(Object aValue, int row, int column)


	 /**
	 * replaces row in the vector with basket.
	 */
	public void setRow(int index, Basket basket) {
		// The index is a position in the shown list, and only that list is changed; the backup
		// keeps its earlier element.
		if (filterflag) {
			filterVector.set(index, basket);
		}
		else {
			dataVector.set(index, basket);
		}

		if (filterflag) {
			filter();
		}
		fireTableRowsUpdated(index, index);
	} // end setRow(int index, Basket basket)


	public boolean AreAllBasketsShown() {
		return showAll;
	} // end AreAllBasketsShown()


	public void addRow(Basket basket) {
		// Locks the current dataVector object while both lists change and the row index is looked
		// up.
		synchronized(dataVector) {
			dataVector.add(basket);
			bakupVector.add(basket);
			if (filterflag) {
				filter();
			}
			// An insert event fires only if the basket is visible; one hidden by the filter gets
			// index -1 and no event.
			int row = getRowIndex(basket);
			if (row >= 0) {
				fireTableRowsInserted(row, row);
			}
		}
	} // end addRow(Basket basket)


	public void showAllBaskets() {
		if (bakupVector != null) {
			// Brings back every backed-up basket by replacing dataVector with a clone of the
			// backup.
			dataVector = (Vector_) bakupVector.clone();
		}
		fireTableDataChanged();
	} // end showAllBaskets()


	public void addRows(Vector rows) {
		int vectSize = 0;

		// The shown size is read before appending, so the insert event starts at the old end: with
		// 10 rows shown and 3 added unfiltered it covers rows 10 to 12.
		if (filterflag) {
			vectSize = filterVector.size();
		}
		else {
			vectSize = dataVector.size();
		}
		Iterator i = rows.iterator();
		Object basket;

		while (i.hasNext()) {
			basket = i.next();
			dataVector.add(basket);
			bakupVector.add(basket);
		}

		if (filterflag) {
			filter();
			// While filtering, the range runs from the old filtered size to the new filtered size
			// minus one.
			fireTableRowsInserted(vectSize, filterVector.size() - 1);
		}
		else {
			fireTableRowsInserted(vectSize, dataVector.size() - 1);
		}
	} // end addRows(Vector rows)


	public void removeRow(Basket basket) {
		int i;

		// Matches by ID equality, not by object identity, and only the first backup entry with
		// that ID is removed.
		for (i = 0; i < bakupVector.size(); i++) {
			if ((((Basket) bakupVector.get(i)).getID()).equals(basket.getID())) {
				// The view row is looked up before removal, because the basket is no longer found
				// afterwards.
				int row = getRowIndex((Basket) bakupVector.get(i));
				removeRowBasket(i);
				if (row >= 0) {
					fireTableRowsDeleted(row, row);
				}
				return;
			}
		}
	} // end removeRow(Basket basket)


	public void removeBasket(Basket[] baskets) {
		// Each basket is removed from all three lists; updateModel then refilters and fires one
		// data-changed event for the whole batch.
		for (int k = 0, l = baskets.length; k < l; k++) {
			if (filterflag) {
				filterVector.remove(baskets[k]);
			}

			if (dataVector != null) {
				dataVector.remove(baskets[k]);
			}
			bakupVector.remove(baskets[k]);
		}
		updateModel();
	} // end removeBasket(Basket[] baskets)


	public void removeRowBasket(int selectedRowIndex) {
		if (filterflag) {
			// The index points into bakupVector, not a view row; the element is looked up and
			// removed from the other lists before the backup entry itself goes, since removing it
			// first would shift the index.
			filterVector.removeElement(bakupVector.elementAt(selectedRowIndex));
		}
		if (dataVector != null) {
			dataVector.removeElement(bakupVector.elementAt(selectedRowIndex));
		}
		bakupVector.remove(selectedRowIndex);
	} // end removeRowBasket(int selectedRowIndex)


	public void removeRow(int selectedRowIndex) {
		if (filterflag) {
			// The index is a view row; the same object is removed from the other lists by equality
			// before its own slot is removed by index.
			dataVector.removeElement(filterVector.elementAt(selectedRowIndex));
			if (bakupVector != null) {
				bakupVector.removeElement(filterVector.elementAt(selectedRowIndex));
			}
			filterVector.remove(selectedRowIndex);
		}
		else {
			if (filterVector != null) {
				filterVector.removeElement(dataVector.elementAt(selectedRowIndex));
			}
			if (bakupVector != null) {
				bakupVector.removeElement(dataVector.elementAt(selectedRowIndex));
			}
			// Removal by index comes last because the lookups above read this position.
			dataVector.remove(selectedRowIndex);
		}
		fireTableRowsDeleted(selectedRowIndex, selectedRowIndex);
	} // end removeRow(int selectedRowIndex)


	/* -------------------------------------------------------------------------
	return a quote status for the basket
	------------------------------------------------------------------------- */
	private String getQuoteStatus(Basket basket) {
		int i;
		BasketSymbolStatus symbol;
		Vector symbols = basket.getStatusSymbols();

		for (i = 0; i < symbols.size(); i++) {
			symbol = (BasketSymbolStatus) symbols.get(i);
			// Any symbol whose quote has a zero ask, bid or last price marks the whole basket with
			// "*".
			if (symbol.getQuote().getAsk() == 0 || symbol.getQuote().getBid() == 0 || symbol.getQuote().getLast() == 0) {
				return "*";
			}
		}
		// A basket with no status symbols, or with every quote nonzero, shows an empty string.
		return "";
	} // end getQuoteStatus(Basket basket)


	public void addCustomColumn(ICustomColumn col) {
		// A name already in use swaps in the new column object and does not add a second column
		// name.
		if (customCols.containsKey(col.getColumnName())) {
			customCols.put(col.getColumnName(), col);
		}
		else {
			columns.add(col.getColumnName());
			customCols.put(col.getColumnName(), col);
		}
	} // end addCustomColumn(ICustomColumn col)


	public boolean containsColumn(String colname) {
		int i;

		for (i = 0; i < columns.size(); i++) {
			// Unlike getColumnNo, this check ignores case.
			if (colname.equalsIgnoreCase((String) columns.get(i))) {
				return true;
			}
		}
		return false;
	} // end containsColumn(String colname)


	public ICustomColumn getCustomColumn(int index) {
		// The position is mapped to a name and then to the column object; UDF and fixed columns
		// give null.
		return (ICustomColumn) customCols.get(columns.get(index));
	} // end getCustomColumn(int index)


	public HashMap getCustomColumnMap() {
		// Returns a new map so callers can change it without changing the model's columns, though
		// the column objects are shared.
		return new HashMap(customCols);
	} // end getCustomColumnMap


	public boolean isCustomColumn(int index) {
		return customCols.containsKey(columns.get(index));
	} // end isCustomColumn(int index)


	public Object[] getCustomColumns() {
		Object[] tmp;
		int index;
		Iterator i;

		// Returns null, not an empty array, when no custom columns exist.
		if (customCols.size() == 0) {
			return null;
		}

		index = 0;
		tmp = new Object[customCols.size()];
		// A TreeSet sorts the names alphabetically.
		for (i = (new TreeSet(customCols.keySet())).iterator(); i.hasNext();) {
			tmp[index++] = (String) i.next();
		}

		return tmp;
	} // end getCustomColumns()


	public String[] getCustomColumnNames() {
		return (String[]) new TreeSet(customCols.keySet()).toArray(new String[0]);
	}


	public int getColumnNo(String columnName) {
		// Matches the name exactly and case-sensitively; an unknown name gives -1.
		return columns.indexOf(columnName);
	} // end getColumnNo(String columnName)


	public void removeCustomColumn(String colName) {
		int i;
		int j;
		Iterator e;

		columns.remove(colName);
		// colName must be a registered custom column; otherwise get returns null and the call
		// throws.
		i = ((ICustomColumn) customCols.get(colName)).getColumnNo();
		customCols.remove(colName);

		// Custom columns after the removed one move down by one position, e.g. removing column 35
		// turns 37 into 36.
		for (e = customCols.values().iterator(); e.hasNext();) {
			ICustomColumn col = (ICustomColumn) e.next();
			j = col.getColumnNo();
			if (j > i) {
				col.setColumnNo(j - 1);
			}
		}
	} // end removeCustomColumn(String colName)


	public Vector getTableData() {
		return dataVector;
	} // end getTableData()


	public void addUDFColumn(String name) {
		// An existing UDF keeps its id, and the name is added to the column list only once.
		if (!udfCols.containsKey(name)) {
			udfCols.put(name, new Integer(getUDFId(name)));
		}
		if (!columns.contains(name)) {
			columns.add(name);
		}
	} // end addUDFColumn(String name)


	public String[] getUDFColumnNames() {
		// The names are sorted in natural String order, so "UDF10" comes before "UDF2".
		ArrayList list = new ArrayList(udfCols.keySet());
		Collections.sort(list);
		return (String[]) list.toArray(new String[0]);
	} // end getUDFColumnNames()


	public Map getUDFs() {
		// Returns the live map, so changes made by callers change which columns count as UDF
		// columns.
		return udfCols;
	} // end getUDFs()


	public void removeUDFColumn(String s) {
		// Removes the name from the UDF map and the column list, and nothing else.
		udfCols.remove(s);
		columns.remove(s);
	} // end removeUDFColumn(String s)


	public int getUDFCount() {
		return udfCols.size();
	} // end getUDFCount()


	public int getCustomColumnCount() {
		return customCols.size();
	} // end getCustomColumnCount()


	public int getInitialColumnCount() {
		// With 36 columns, 2 of them UDF and 1 custom, this gives 33.
		return getColumnCount() - getUDFCount() - getCustomColumnCount();
	} // end getInitialColumnCount()


	public boolean isUDFColumn(int index) {
		String s = getColumnName(index);
		return (udfCols.containsKey(s));
	} // end isUDFColumn(int index)


	public boolean isUDFColumn(String name) {
		return (udfCols.containsKey(name));
	} // end isUDFColumn(String name)


	public int getUDFId(String udf) {
		int i = 0;
		Matcher m = udfPattern.matcher(udf);
		// find() takes the first match anywhere in the name, so "UDF12" and "MyUDF12" both give
		// 12, while a name with no match gives 0.
		if (m.find()) {
			i = Integer.parseInt(m.group(2));
		}
		return i;
	} // end getUDFId(String udf)


	/* -------------------------------------------------------------------------
	rollup for commitedd percent
	------------------------------------------------------------------------- */
	public static final class RollupPercentCommited implements IRollup {
		/**
		 * create a new commited percent rollup
		 */
		private RollupPercentCommited() {
		}


		/**
		 * Only orderbook, which yields Baskets, is read; the array, col and levelNum arguments are
		 * ignored.
		 */
		public Object rollup(RollupIterator array, RollupIterator orderbook, int col, int levelNum) {
			long totalshares = 0;
			long openshares = 0;
			Basket basket;

			while (orderbook.hasNext()) {
				basket = (Basket) orderbook.next();
				totalshares += basket.getTotalShares();
				openshares += basket.getOpenShares();
			}

			if (totalshares == 0) {
				return new Float((float) 0);
			}

			// Committed shares are total minus open; e.g. 1000 total and 250 open gives 750 * 100
			// / 1000 = 75.0, and a zero total gives 0.
			return new Float(((totalshares - openshares) * 100F) / totalshares);
		} // end RollupPercentCommited.rollup(RollupIterator array, RollupIterator orderbook, int col, int levelNum)
	} // end RollupPercentCommited


	/* -------------------------------------------------------------------------
	rollup for sent percent
	------------------------------------------------------------------------- */
	public static final class RollupPercentSent implements IRollup {
		/**
		 * create a new sent percent rollup
		 */
		private RollupPercentSent() {
		}


		public Object rollup(RollupIterator array, RollupIterator orderbook, int col, int levelNum) {
			long totalshares = 0;
			long sentshares = 0;
			Basket basket;

			while (orderbook.hasNext()) {
				basket = (Basket) orderbook.next();
				sentshares += basket.getSentShares();
				totalshares += basket.getTotalShares();
			}

			if (totalshares == 0) {
				return new Float((float) 0);
			}
			// The 100F makes this a float division, e.g. 300 sent of 1200 total gives 25.0 rather
			// than 0.
			return new Float(sentshares * 100F / totalshares);
		} // end RollupPercentSent.rollup(RollupIterator array, RollupIterator orderbook, int col, int levelNum)
	} // end RollupPercentSent


	/* -------------------------------------------------------------------------
	rollup for percent exec of sent
	------------------------------------------------------------------------- */
	public static final class RollupPercentExecutedOfSent implements IRollup {
		/**
		 * create a new executed of sent percent rollup
		 */
		private RollupPercentExecutedOfSent() {
		}


		public Object rollup(RollupIterator array, RollupIterator orderbook, int col, int levelNum) {
			long sentshares = 0;
			long execshares = 0;
			Basket basket;

			while (orderbook.hasNext()) {
				basket = (Basket) orderbook.next();
				sentshares += basket.getSentShares();
				execshares += basket.getExecShares();
			}

			// Sent shares are the divisor here, so a group with nothing sent shows 0 rather than
			// dividing by zero.
			if (sentshares == 0) {
				return new Float((float) 0);
			}
			return new Float(execshares * 100F / sentshares);
		} // end RollupPercentExecutedOfSent.rollup(RollupIterator array, RollupIterator orderbook, int col, int levelNum)
	} // end RollupPercentExecutedOfSent


	/* -------------------------------------------------------------------------
	rollup for percent exec
	------------------------------------------------------------------------- */
	public static final class RollupPercentExecuted implements IRollup {
		/**
		 * create a new executed percent rollup
		 */
		private RollupPercentExecuted() {
		}


		public Object rollup(RollupIterator array, RollupIterator orderbook, int col, int levelNum) {
			long totalshares = 0;
			long execshares = 0;
			Basket basket;

			while (orderbook.hasNext()) {
				basket = (Basket) orderbook.next();
				totalshares += basket.getTotalShares();
				execshares += basket.getExecShares();
			}

			if (totalshares == 0) {
				return new Float((float) 0);
			}
			// e.g. 50 executed of 200 total gives 25.0.
			return new Float(execshares * 100F / totalshares);
		} // end RollupPercentExecuted.rollup(RollupIterator array, RollupIterator orderbook, int col, int levelNum)
	} // end RollupPercentExecuted


	/* -------------------------------------------------------------------------
	rollup for sells
	------------------------------------------------------------------------- */
	public static final class RollupSells implements IRollup {
		/**
		 * create a new sells rollup
		 */
		private RollupSells() {
		}


		public Object rollup(RollupIterator array, RollupIterator orderbook, int col, int levelNum) {
			// With no values to combine, the cell shows "*".
			if (!array.hasNext()) {
				return "*";
			}

			// The boxed type of the current element chooses which arithmetic branch sums the
			// column.
			Class classType = array.current().getClass();
			double dval;
			long lval;
			float fval;
			int ival;
			String side;

			if (classType == Double.class) {
				double data = 0F;

				while (array.hasNext()) {
					dval = ((Double) (array.next())).doubleValue();
					side = ((Basket) orderbook.next()).getSide();
					// Side "1" or "b" adds the value and every other side subtracts it; array and
					// orderbook are advanced together, so the values and baskets must match in
					// order, e.g. buy 100 and sell 40 give 60.
					if ("1".equals(side) || "b".equals(side)) {
						data += dval;
					}
					else {
						data -= dval;
					}
				}

				return new Double(data);
			}
			else if (classType == Long.class) {
				long data = 0L;

				while (array.hasNext()) {
					lval = ((Long) (array.next())).longValue();
					side = ((Basket) (orderbook.next())).getSide();
					if ("1".equals(side) || "b".equals(side)) {
						data += lval;
					}
					else {
						data -= lval;
					}
				}

				return new Long(data);
			}
			else if (classType == Float.class) {
				float data = 0.0f;

				while (array.hasNext()) {
					fval = ((Float) (array.next())).floatValue();
					side = ((Basket) (orderbook.next())).getSide();
					if ("1".equals(side) || "b".equals(side)) {
						data += fval;
					}
					else {
						data -= fval;
					}
				}

				return new Float(data);
			}
			else if (classType == Integer.class) {
				int data = 0;

				while (array.hasNext()) {
					ival = ((Integer) (array.next())).intValue();
					side = ((Basket) (orderbook.next())).getSide();
					if ("1".equals(side) || "b".equals(side)) {
						data += ival;
					}
					else {
						data -= ival;
					}
				}

				return new Integer(data);
			}

			// Types other than Double, Long, Float and Integer show as "*".
			return "*";
		} // end RollupSells.rollup(RollupIterator array, RollupIterator orderbook, int col, int levelNum)
	} // end RollupSells


	/* -------------------------------------------------------------------------
	inner class for edititng UDF's
	------------------------------------------------------------------------- */
	private class EditUDFCommand implements Command {
		private Basket basket;
		private String udfName, value;
		private int columnIndex;


		public EditUDFCommand(Basket basket, int col, String name, String value) {
			this.basket = basket;
			udfName = name;
			this.value = value;
			columnIndex = col;
		}


		/**
		 * The edit holds only the one UDF and is applied to the object returned by
		 * basket.getBasket(); the column is then repainted.
		 */
		public void execute() throws Throwable {
			EditBasket editBasket = new EditBasket();
			editBasket.setUDF(udfName, value);
			basket.getBasket().edit(editBasket);
			BasketVectorTableModel.this.repaintTable(columnIndex);
		}
	} // end EditUDFCommand


	/* -------------------------------------------------------------------------
	inner class for edititng the hold
	------------------------------------------------------------------------- */
	private class EditHoldCommand implements Command {
		private Basket basket;
		private boolean isHold;
		private int columnIndex;


		public EditHoldCommand(Basket basket, int columnIndex, Boolean Hold) {
			this.basket = basket;
			this.columnIndex = columnIndex;
			// Unboxed at construction, so a null Boolean throws here rather than when the command
			// runs.
			isHold = Hold.booleanValue();
		}


		public void execute() throws Throwable {
			EditBasket editBasket = new EditBasket();
			editBasket.setHold(isHold);
			// The hold edit is applied to the row's basket directly, and the column is repainted
			// afterwards.
			basket.edit(editBasket);
			BasketVectorTableModel.this.repaintTable(columnIndex);
		}
	} // end EditHoldCommand
} // end BasketVectorTableModel
