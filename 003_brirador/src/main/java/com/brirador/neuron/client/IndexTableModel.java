/*
 * Presents baskets as rows of a Swing table model: each column number maps to a basket getter, and
 * edits to Hold, FairVal and UDF cells are sent through the shared DisplayExecutor as commands.
 * Rows come from the inherited dataVector, or from filterVector while filterflag is set.
 * bakupVector keeps a second list of every added basket, which showAllBaskets copies back into
 * dataVector. Column names live in the columns list: the default names first, then UDF and custom
 * columns appended by name and looked up through udfCols and customCols. Mutators update the
 * lists, refilter when filtering is on, then fire the matching table events.
 */
package com.brirador.neuron.client;

import com.brirador.base.Basket;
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
 * Model for a table whose items are index baskets.
 */
public class IndexTableModel extends FilterTableModel implements IRowTableModel, ICustomColumnTableModel {
    /**
     * Package-visible flag returned by AreAllBasketsShown; it starts true.
     */
    boolean showAll = true;
    /**
     * Holds the column names, starting with the default index columns.
     */
    private ArrayList columns = new ArrayList(Arrays.asList(ColumnSpecs.NAMES[3]));
    /**
     * Backup copy of all baskets, used to restore the full data set.
     */
    private Vector bakupVector;
    /**
     * Custom columns keyed by column name.
     */
    private HashMap customCols = new HashMap();

    /**
     * Maps each UDF column name to the Integer that getUDFId parses from it, e.g. "UDF12" maps to
     * 12; its keys decide which columns isUDFColumn accepts.
     */
    private Map udfCols = new HashMap();

    /**
     * Group 2 captures the digit run after "UDF"; getUDFId uses find(), so the match may sit
     * anywhere in the name, e.g. "MyUDF7" gives 7.
     */
    private Pattern udfPattern = Pattern.compile("(UDF)(\\d+)");

    /**
     * Boolean class cached the first time invertBooleanColumn needs it, loaded through
     * classForName.
     */
    static Class booleanClass;

    // Index column indexes
    public static final int BASKET_COL_INDEX = -1;
    /**
     * Model column numbers used as case labels in getMessageValue; columns 0 to 43 and 60 to 62
     * are matched there as plain literals instead.
     */
    public static final int CALL_INDEX_BID_COL_INDEX = 44;
    public static final int CALL_INDEX_ASK_COL_INDEX = 45;
    public static final int CALL_INDEX_LAST_COL_INDEX = 46;
    public static final int CALL_INDEX_PDC_COL_INDEX = 47;

    public static final int INDEX_LAST_COL_INDEX = 48;
    public static final int INDEX_PDC_COL_INDEX = 49;

    public static final int FUTURE_BID_COL_INDEX = 50;
    public static final int FUTURE_ASK_COL_INDEX = 51;
    public static final int FUTURE_LAST_COL_INDEX = 52;
    public static final int FUTURE_ASK_SIZE_COL_INDEX = 53;
    public static final int FUTURE_BID_SIZE_COL_INDEX = 54;

    public static final int SHS_PER_BASKET_COL_INDEX = 55;
    public static final int SHS_PER_DELTA_COL_INDEX = 56;
    public static final int FAIR_VALUE_COL_INDEX = 57;
    public static final int HOLD_COL_INDEX = 58;
    public static final int ARCHIVE_COL_INDEX = 59;

    /**
     * Shared singleton: FairVal and Hold cells are read through its getValue, and every cell edit
     * is handed to its execute.
     */
    private DisplayExecutor displayExecutor = DisplayExecutor.getInstance();

    public IndexTableModel() {
        // The backup starts as an empty BasketVector; dataVector is not assigned here.
        bakupVector = new BasketVector();
        // Both constructors pass the default column names to the superclass.
        setColumns((String[]) columns.toArray(new String[columns.size()]));
    }


    /**
     * Constructor taking a vector of baskets.
     */
    public IndexTableModel(BasketVector basketVec) {
        // dataVector is the caller's own vector, so later adds and removes here change that object
        // too; the backup is a separate clone holding the same baskets.
        dataVector = basketVec;
        bakupVector = (Vector) basketVec.clone();

        setColumns((String[]) columns.toArray(new String[columns.size()]));
    }

    /**
     * Add the given baskets to the model.
     */
    public void setModel(BasketVector basketVec) {
        // Each basket is appended to both the view data and the backup in order; duplicates are
        // not checked, so a basket added twice appears twice.
        for (int i = 0; i < basketVec.size(); i++) {
            dataVector.add(basketVec.get(i));
            bakupVector.add(basketVec.get(i));
        }
        // Refilters before firing so that filterVector already holds any matching new baskets when
        // listeners repaint.
        if (filterflag)
            filter();
        fireTableDataChanged();
    }

    public void updateModel() {
        if (filterflag)
            filter();
        fireTableDataChanged();
    }

    public void updateRow(Basket b) {
        if (filterflag) {
            // Refiltering may move, add or drop rows, so the whole view is reported as changed.
            updateModel();
            return;
        }

        // A basket that is not in the view has no row to update.
        int row = dataVector.indexOf(b);
        if (row >= 0)
            this.fireTableRowsUpdated(row, row);
    }

    public String[] getColumnNames() {
        return (String[]) columns.toArray(new String[0]);
    }

    public void setColumnNames(String[] colArray) {
        // A new name list is taken only when its length equals the current column count; otherwise
        // the call does nothing. No table event is fired either way.
        if (this.columns.size() == colArray.length) {
            this.columns = new ArrayList(Arrays.asList(colArray));
        }
    }

    public void setSource(BasketVector bv) {
        // The current dataVector becomes the backup, then dataVector becomes a clone of bv. If a
        // cast fails, the exception is only logged: a failure on the first cast changes nothing,
        // while a failure on the second leaves the backup already replaced. No refilter or event
        // follows.
        try {
            this.bakupVector = (Vector_) (dataVector.clone());
            this.dataVector = (Vector_) bv.clone();

        }
        catch (ClassCastException cce) {
            System.out.println("Bad Cast: " + cce.toString());
            cce.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object getSource() {
        // Returns the list that currently backs the rows, not a copy.
        if (filterflag)
            return filterVector;
        else
            return dataVector;
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int col) {
        return (String) columns.get(col);
    }

    public Class getColumnClass(int col) {
        // The class comes from the value in row 0; with no rows, getValueAt returns a plain
        // Object, so the column class is Object.
        return getValueAt(0, col).getClass();
    }

    public int getRowCount() {
        // Counts the filtered list while filtering and the data list otherwise; a null list counts
        // as 0 rows.
        if (filterflag) {
            if (filterVector != null) {
                return filterVector.size();
            }
        }
        else {
            if (dataVector != null)
                return dataVector.size();
        }
        return 0;
    }

    /**
     * This returns the Basket at the given row number.
     * @param rowNum The number of the row you wish to get.
     * @return The basket at this row.
     */
    public Object getRow(int rowNum) {
        Basket b;
        // Row numbers are view rows: the filtered list is read while filtering is on. An
        // out-of-range number throws ArrayIndexOutOfBoundsException from Vector.get.
        if (filterflag) {
            b = (Basket) filterVector.get(rowNum);
        }
        else {
            b = (Basket) dataVector.get(rowNum);
        }
        return b;
    }

    /**
     * This method should return the basket that is used by getValueAt().
     * @param row the row number.
     * @return the Basket at the given row.
     */
    public Object getRowAt(int row) {
        Basket b;
        // Same lookup as getRow, so renderers and getValueAt see the same basket for a row.
        if (filterflag) {
            b = (Basket) filterVector.get(row);
        }
        else {
            b = (Basket) dataVector.get(row);
        }
        return b;
    }

    public Object getObjectAtRow(int row) {
        return getRowAt(row);
    }

    public int getRowIndex(Basket basket) {
        // Searches the active list with equals and returns -1 when the basket is not in it, e.g.
        // when the filter has excluded it.
        if (filterflag) {
            return filterVector.indexOf(basket);
        }
        else {
            return dataVector.indexOf(basket);
        }
    }

    public Object getValueAt(int row, int col) {

        Object obj;
        if (filterflag) {
            // A row past the end yields a fresh Object instead of throwing, so a read racing with
            // a shrinking list gets a blank cell.
            if (filterVector.size() <= row)
                return new Object();
            obj = filterVector.elementAt(row);
        }
        else {
            if (dataVector.size() <= row) {
                return new Object();
            }
            obj = dataVector.elementAt(row);
        }

        // Column-to-value mapping is kept in getMessageValue so it can be called with any basket,
        // not just a row number.
        return getMessageValue(obj, col);
    }

    /**
     * This method should return the value of the Basket depending on column that
     * it is to be displayed in.
     * @param rowObj the row object which is specific to the implementation.
     * @param col the column.
     * @return The value.
     */
    public Object getMessageValue(Object rowObj, int col) {
        Basket basket = (Basket) rowObj;
        if (basket == null) {
            return null;
        }

        // Column -1 returns the basket itself. Primitive getters are boxed as Double, Integer or
        // Long to match the getter's type, and getColumnClass reports that box type for the
        // column.
        switch (col) {
            case BASKET_COL_INDEX:
                return basket;
            case 0:
                return basket.getID();
            case 1:
                // The weighting index picks a label from Fields.WEIGHTING; an index outside that
                // array throws.
                return Fields.WEIGHTING[basket.getWeightingIndex()];
            case 2:
                return basket.getIndexSymbol();
            case 3:
                return basket.getCustomerName();
            case 4:
                return basket.getAccountNO();
            case 5:
                return basket.getStrategy();
            case 6:
                return new Double(basket.getOpeningPosition());
            case 7:
                return new Double(basket.getBuyBaskets());
            case 8:
                return new Integer(basket.getBuyDeltas());
            case 9:
                return new Double(basket.getBuyAvgIndexPrice());
            case 10:
                return new Long(basket.getBuyExecShares());
            case 11:
                return new Double(basket.getBuyExpectedValue());
            case 12:
                return new Double(basket.getBuyExecutedValue());
            case 13:
                return new Integer(basket.getBuyLeavesNames());
            case 14:
                return new Long(basket.getBuyLeavesShares());
            case 15:
                return new Double(basket.getBuyLeavesValue());

            case 16:
                return new Double(basket.getSellBaskets());
            case 17:
                return new Integer(basket.getSellDeltas());
            case 18:
                return new Double(basket.getSellAvgIndexPrice());
            case 19:
                return new Long(basket.getSellExecShares());
            case 20:
                return new Double(basket.getSellExpectedValue());
            case 21:
                return new Double(basket.getSellExecutedValue());
            case 22:
                return new Integer(basket.getSellLeavesNames());
            case 23:
                return new Long(basket.getSellLeavesShares());
            case 24:
                return new Double(basket.getSellLeavesValue());

            case 25:
                return new Double(basket.getNetBaskets());
            case 26:
                return new Integer(basket.getNetDeltas());
            case 27:
                return new Double(basket.getNetAvgIndexPrice());
            case 28:
                return new Double(basket.getNetExpectedValue());
            case 29:
                return new Double(basket.getNetExecutedValue());
            case 30:
                return new Integer(basket.getNetLeavesNames());
            case 31:
                return new Long(basket.getNetLeavesShares());
            case 32:
                return new Double(basket.getNetLeavesValue());

            case 33:
                return new Double(basket.getBuyResidualSh());
            case 34:
                return new Double(basket.getBuyResidualValue());
            case 35:
                return new Double(basket.getSellResidualSh());
            case 36:
                return new Double(basket.getSellResidualValue());
            case 37:
                return new Double(basket.getNetResidualSh());
            case 38:
                return new Double(basket.getNetResidualValue());

            case 39:
                return new Double(basket.getIndexImpactValue());

            case 40:
                return new Double(basket.getCurrentPosition());
            case 41:
                return basket.getRelatedIndex();
            case 42:
                return basket.getCommoditySymbol();
            case 43:
                // A level of 0 shows as an empty cell and any other level as decimal text, e.g.
                // 1234.5 becomes "1234.5", so this column holds Strings, not Doubles.
                if (basket.getRelatedIndexLevel() == 0)
                    return "";
                else
                    return Double.toString(basket.getRelatedIndexLevel());

            // Index specific columns
            case CALL_INDEX_BID_COL_INDEX:
                return new Double(basket.getCalculatedIndexBid());
            case CALL_INDEX_ASK_COL_INDEX:
                return new Double(basket.getCalculatedIndexAsk());
            case CALL_INDEX_LAST_COL_INDEX:
                return new Double(basket.getCalculatedIndexLast());
            case CALL_INDEX_PDC_COL_INDEX:
                return new Double(basket.getCalculatedIndexPriorClose());
            case INDEX_LAST_COL_INDEX:
                return new Double(basket.getIndexLast());
            case INDEX_PDC_COL_INDEX:
                return new Double(basket.getIndexPriorClose());
            case FUTURE_BID_COL_INDEX:
                return new Double(basket.getFutureBid());
            case FUTURE_ASK_COL_INDEX:
                return new Double(basket.getFutureAsk());
            case FUTURE_LAST_COL_INDEX:
                return new Double(basket.getFutureLast());
            case FUTURE_ASK_SIZE_COL_INDEX:
                return new Integer(basket.getFutureAskSize());
            case FUTURE_BID_SIZE_COL_INDEX:
                return new Integer(basket.getFutureBidSize());

            case SHS_PER_BASKET_COL_INDEX:
                return new Double(basket.getNoOfSharesPerBasket());
            case SHS_PER_DELTA_COL_INDEX:
                return new Double(basket.getNoOfSharesPerDelta());
            case FAIR_VALUE_COL_INDEX:
                // The basket's own value is passed as the third argument of
                // displayExecutor.getValue; what is shown is whatever getValue returns for this
                // basket and column.
                return displayExecutor.getValue(basket, FAIR_VALUE_COL_INDEX, new Double(basket.getFairValue()));
            case HOLD_COL_INDEX:
                return displayExecutor.getValue(basket, HOLD_COL_INDEX, basket.getActionHeld() ? Boolean.TRUE : Boolean.FALSE);
            case ARCHIVE_COL_INDEX:
                // The archive cell is always Boolean.FALSE; no basket value is read.
                return Boolean.FALSE;
            case 60:
                return new Double(basket.getIndexRealPL());
            case 61:
                return new Double(basket.getIndexUnrealPL());
            case 62:
                return basket.getStatusString();
            default:
                // Columns outside the fixed set are checked as UDF names first: the basket's UDF
                // value is keyed by the column name, and null shows as "". Failing that, a custom
                // column is numeric (boxed to Double) or not, and is given the customCols map. Any
                // other column falls through and returns null.
                if (isUDFColumn(col)) {
                    String value = basket.getUDF(getColumnName(col));
                    return value != null ? value : "";
                }
                else {
                    ICustomColumn customColumn = getCustomColumn(col);
                    if (customColumn != null) {
                        if (customColumn.isNumber()) {
                            return new Double(customColumn.getDoubleValue(basket, customCols));
                        }
                        else {
                            return customColumn.getValue(basket, customCols);
                        }
                    }
                }
        }

        return null;
    }

    /**
     * Make cells editable for specific columns.
     */

    public boolean isCellEditable(int row, int col) {
        // Editability is decided by column name alone, compared exactly: Hold, FairVal or any UDF
        // column, for every row.
        if (getColumnName(col).equals("Hold") ||
                getColumnName(col).equals("FairVal") ||
                isUDFColumn(col))
            return true;
        return false;
    }

    /**
     * Sets all values in a column.
     * @param edit the new value.
     * @param col the column of the index to be set.
     */
    public void setValueAtColumn(Object edit, int col) {
        // Walks rows from last to first and sends each cell through setValueAt, so every row
        // becomes its own command on displayExecutor.
        for (int i = getRowCount() - 1; i >= 0; i--) {
            setValueAt(edit, i, col);
        }
    }

    public void invertBooleanColumn(int col) {
        Object val;
        for (int i = getRowCount() - 1; i >= 0; i--) {
            val = getValueAt(i, col);
            // Only cells whose class is exactly Boolean are flipped, true becoming FALSE and false
            // becoming TRUE, each through setValueAt.
            if (val.getClass() == (booleanClass != null ? booleanClass : (booleanClass = classForName("java.lang.Boolean")))) {
                setValueAt((((Boolean) val).booleanValue() == false) ? Boolean.TRUE : Boolean.FALSE, i, col);
            }
        }
    }

    private void repaintTable(final int col) {
        // Called off the event dispatch thread, it reschedules itself with invokeLater; the
        // rescheduled call passes this check and fires the event on the dispatch thread.
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    repaintTable(col);
                }
            });
            return;
        }
        // Reports an update for rows 0 through rowCount-1 of this one column only; with no rows
        // the range ends at -1.
        fireTableChanged(new TableModelEvent(this, 0, getRowCount() - 1, col, TableModelEvent.UPDATE));
    }

    /**
     *  Set columns upon editing.
     */
    public void setValueAt(Object edit, int row, int col) {
        // The basket is taken from the view row. Edits are not applied here: each is wrapped in a
        // command and passed, with basket, column and raw value, to displayExecutor.execute. Hold
        // needs a Boolean, FairVal a Double and UDF a String, or the cast throws; other columns
        // are ignored.
        Basket basket = (Basket) getRow(row);

        if (getColumnName(col).equals("Hold")) {
            displayExecutor.execute(new EditHoldCommand(basket, col, (Boolean) edit), basket, col, edit);
        }
        else if (getColumnName(col).equals("FairVal")) {
            displayExecutor.execute(new EditFairValCommand(basket, col, (Double) edit), basket, col, edit);
        }
        else if (isUDFColumn(col)) {
            displayExecutor.execute(new EditUDFCommand(basket, col, getColumnName(col), (String) edit), basket, col, edit);
        }
    }

    /**
     * Set a row in the table.
     * @param row the row to be set.
     * @param basket the new basket to use.
     */
    public void setRow(int row, Basket basket) {
        if (filterflag) {
            // Replaces the element only in the active list: while filtering, dataVector and the
            // backup keep the old basket, and filter() then runs.
            filterVector.set(row, basket);
        }
        else {
            dataVector.set(row, basket);
        }
        if (filterflag)
            filter();

        fireTableRowsUpdated(row, row);
    }

    /**
     * Get whether or not all baskets are shown.
     */
    public boolean AreAllBasketsShown() {
        return showAll;
    }

    /**
     * Add a basket.
     */
    public void addRow(Basket basket) {
        // The basket is added to both lists before refiltering, so filter() can consider it.
        dataVector.add(basket);
        bakupVector.add(basket);
        if (filterflag)
            filter();
        // The inserted index is the basket's position in the view shown; a filtered-out basket adds no row.
        int row = getRowIndex(basket);
        if (row >= 0)
            fireTableRowsInserted(row, row);
    }

    /**
     * Reset the data to the original dataset.
     */
    public void showAllBaskets() {
        if (bakupVector != null) {
            // dataVector becomes a clone of the backup; filterVector and showAll are left
            // untouched.
            dataVector = (Vector_) bakupVector.clone();
        }
        fireTableDataChanged();
    }

    public Vector getTableData() {
        // Returns the live dataVector, so changes made by the caller alter the model without any
        // event.
        return dataVector;
    }

    public void addRows(Vector basketVec) {
        int start;
        // The start row is read from the active list before appending. For example, 5 unfiltered
        // rows plus 3 new baskets fire an insert for rows 5 through 7; while filtering, the range
        // ends at the new filtered size minus one.
        if (filterflag) {
            start = filterVector.size();
        }
        else {
            start = dataVector.size();
        }

        for (Iterator i = basketVec.iterator(); i.hasNext();) {
            Object basket = i.next();
            dataVector.add(basket);
            bakupVector.add(basket);
        }
        if (filterflag) {
            filter();
            fireTableRowsInserted(start, filterVector.size() - 1);
        }
        else {
            fireTableRowsInserted(start, dataVector.size() - 1);
        }
    }

    public void removeRow(Basket basket) {
        for (int i = 0; i < bakupVector.size(); i++) {
            // Matches by ID, not identity, and removes only the first match. The deleted event
            // reports the basket's row in the view, if it had one.
            if (((Basket) bakupVector.get(i)).getID().equals(basket.getID())) {
                // The view row must be found before removeRowBasket deletes the basket; the
                // row-count check skips the search on an empty view.
                int row = getRowCount() > 0 ? getRowIndex((Basket) bakupVector.get(i)) : -1;
                removeRowBasket(i);
                if (row >= 0)
                    fireTableRowsDeleted(row, row);
                return;
            }
        }
    }

    public void removeBasket(Basket[] baskets) {
        // Each basket is removed by equals from the filtered, data and backup lists, and baskets
        // that are missing are ignored; a single updateModel follows the whole batch.
        for (int i = 0, n = baskets.length; i < n; i++) {
            if (filterflag) {
                filterVector.remove(baskets[i]);
            }
            if (dataVector != null) {
                dataVector.remove(baskets[i]);
            }
            bakupVector.remove(baskets[i]);
        }

        updateModel();
    }

    /**
     * Remove a Basket from the original Basket Vector.
     */
    public void removeRowBasket(int row) {
        // Here row indexes the backup, not the view: the backup element at that index is removed
        // by equality from the other lists. No event is fired, so callers such as
        // removeRow(Basket) fire their own.
        if (filterflag) {
            filterVector.removeElement(bakupVector.elementAt(row));
        }
        if (dataVector != null) {
            dataVector.removeElement(bakupVector.elementAt(row));
        }
        bakupVector.remove(row);
    }

    /**
     * Remove a Basket from the current Vector.
     */
    public void removeRow(int row) {
        // Here row is a view row. The basket at that row is removed by equality from the other
        // lists before its own list drops the index, and the deleted event reports the same view
        // row.
        if (filterflag) {
            dataVector.removeElement(filterVector.elementAt(row));
            if (bakupVector != null) {
                bakupVector.removeElement(filterVector.elementAt(row));
            }
            filterVector.remove(row);
        }
        else {
            if (filterVector != null) {
                filterVector.removeElement(dataVector.elementAt(row));
            }
            if (bakupVector != null) {
                bakupVector.removeElement(dataVector.elementAt(row));
            }
            dataVector.remove(row);
        }

        fireTableRowsDeleted(row, row);
    }

    public void addCustomColumn(ICustomColumn customColumn) {
        // A name that is already present only replaces the column object and leaves the column
        // list alone; a new name is appended as the last column. No structure-changed event is
        // fired.
        if (customCols.containsKey(customColumn.getColumnName())) {
            customCols.put(customColumn.getColumnName(), customColumn);
        }
        else {
            columns.add(customColumn.getColumnName());
            customCols.put(customColumn.getColumnName(), customColumn);
        }
    }

    public boolean containsColumn(String columnName) {
        for (int i = 0; i < columns.size(); i++) {
            // Matches names ignoring case, unlike getColumnNo, which uses the exact-match indexOf.
            if (columnName.equalsIgnoreCase((String) columns.get(i))) {
                return true;
            }
        }
        return false;
    }

    public ICustomColumn getCustomColumn(int column) {
        // Looks up the column's name in customCols; columns that are not custom give null.
        return (ICustomColumn) customCols.get(columns.get(column));
    }

    /**
     * Gets a copy of the custom column map.
     * @return The HashMap for mapping column names to columns.
     */
    public HashMap getCustomColumnMap() {
        return new HashMap(customCols);
    }

    public boolean isCustomColumn(int column) {
        return customCols.containsKey(columns.get(column));
    }

    public Object[] getCustomColumns() {
        // Returns null instead of an empty array when there are no custom columns; the names come
        // back in natural String order through the TreeSet.
        if (customCols.size() == 0)
            return null;
        int cnt = 0;
        Object[] objects = new Object[customCols.size()];
        for (Iterator i = new TreeSet(customCols.keySet()).iterator(); i.hasNext();) {
            String colName = (String) i.next();
            objects[cnt++] = colName;
        }
        return objects;
    }

    public String[] getCustomColumnNames() {
        return (String[]) new TreeSet(customCols.keySet()).toArray(new String[0]);
    }

    public int getColumnNo(String columnName) {
        return columns.indexOf(columnName);
    }

    /**
     * Removes a custom column. Also removes the corresponding CustomColumn object.
     * @param columnName The column to remove.
     */
    public void removeCustomColumn(String columnName) {
        // The name must belong to a custom column. After removal, each custom column whose stored
        // number was higher shifts down by one, e.g. removing number 65 turns 67 into 66.
        columns.remove(columnName);
        int colNo = ((ICustomColumn) customCols.get(columnName)).getColumnNo();
        customCols.remove(columnName);
        for (Iterator i = customCols.values().iterator(); i.hasNext();) {
            ICustomColumn aCol = (ICustomColumn) i.next();
            if (aCol.getColumnNo() > colNo) {
                aCol.setColumnNo(aCol.getColumnNo() - 1);
            }
        }
    }

    public void addUDFColumn(String UDFCol) {
        // The id is parsed only the first time a name is added, and the column list is checked
        // separately, so adding the same UDF twice creates no duplicate column.
        if (!udfCols.containsKey(UDFCol)) {
            udfCols.put(UDFCol, new Integer(getUDFId(UDFCol)));
        }
        if (!columns.contains(UDFCol)) {
            columns.add(UDFCol);
        }
    }

    public String[] getUDFColumnNames() {
        // Sorted as plain strings, so "UDF10" comes before "UDF2".
        ArrayList colNames = new ArrayList(udfCols.keySet());
        Collections.sort(colNames);
        return (String[]) colNames.toArray(new String[0]);
    }

    public Map getUDFs() {
        // Returns the live map, not a copy.
        return udfCols;
    }

    public void removeUDFColumn(String columnName) {
        udfCols.remove(columnName);
        columns.remove(columnName);
    }

    public int getUDFCount() {
        return udfCols.size();
    }

    public int getCustomColumnCount() {
        return customCols.size();
    }

    public int getInitialColumnCount() {
        // Counts the default columns as those left after the UDF and custom ones, e.g. 70 columns
        // with 4 UDF and 3 custom gives 63.
        return getColumnCount() - getUDFCount() - getCustomColumnCount();
    }

    public boolean isUDFColumn(int index) {
        String value = getColumnName(index);
        return udfCols.containsKey(value);
    }

    public boolean isUDFColumn(String columnName) {
        return udfCols.containsKey(columnName);
    }

    public int getUDFId(String udf) {
        // A name with no "UDF" followed by digits gives 0; digits too large for an int make
        // parseInt throw NumberFormatException.
        int retVal = 0;
        Matcher udfMatcher = udfPattern.matcher(udf);
        if (udfMatcher.find()) {
            retVal = Integer.parseInt(udfMatcher.group(2));
        }
        return retVal;
    }

    /**
     * Unboxes the flag at construction, so a null value throws there. execute builds an EditBasket
     * with only the hold set, applies it to the basket, then repaints the edited column.
     */
    private class EditHoldCommand implements Command {
        private Basket b;
        private boolean isHold;
        private int columnIndex;

        public EditHoldCommand(Basket b, int columnIndex, Boolean value) {
            this.b = b;
            this.columnIndex = columnIndex;
            isHold = value.booleanValue();
        }

        public void execute() throws Throwable {
            EditBasket eb = new EditBasket();
            eb.setHold(isHold);
            Basket actBasket = b;
            actBasket.edit(eb);
            repaintTable(columnIndex);
        }
    }

    /**
     * Same flow as EditHoldCommand, but the EditBasket carries only the fair value, unboxed when
     * the command is built.
     */
    private class EditFairValCommand implements Command {
        private Basket b;
        private double fairValue;
        private int columnIndex;

        public EditFairValCommand(Basket b, int columnIndex, Double value) {
            this.b = b;
            this.columnIndex = columnIndex;
            fairValue = value.doubleValue();
        }

        public void execute() throws Throwable {
            EditBasket eb = new EditBasket();
            eb.setFairValue(fairValue);
            Basket actBasket = b;
            actBasket.edit(eb);
            repaintTable(columnIndex);
        }
    }

    private class EditUDFCommand implements Command {
        private Basket b;
        private String udfName;
        private String value;
        private int columnIndex;

        public EditUDFCommand(Basket b, int columnIndex, String udfName, String value) {
            this.b = b;
            this.udfName = udfName;
            this.value = value;
            this.columnIndex = columnIndex;
        }

        public void execute() throws Throwable {
            EditBasket eb = new EditBasket();
            eb.setUDF(udfName, value);
            // The UDF edit is applied to the object returned by b.getBasket(), not to b itself;
            // the edited column is repainted afterwards.
            b.getBasket().edit(eb);
            repaintTable(columnIndex);
        }
    }

    /**
     * Wraps Class.forName so a missing class surfaces as the unchecked NoClassDefFoundError
     * instead of a checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
