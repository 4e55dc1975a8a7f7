/*
 * Presents a list of waves as rows of a Swing table, with fixed columns taken from
 * ColumnSpecs.NAMES[5] followed by any custom columns added at run time. Rows come from the
 * inherited dataVector, or from filterVector when filterflag is set. getMessageValue maps a column
 * position to a value of the wave or of its parent Basket. Column names are kept in the columns
 * list and custom columns are keyed by name in customCols, so a custom column's position is
 * wherever its name sits in that list. Mutators change dataVector first, re-run the filter if it
 * is active, then fire the matching table event.
 */
package com.brirador.neuron.client;

import com.brirador.base.Basket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.utils.Fields;
import com.brirador.utils.ICustomColumn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class IndexWaveTableModel extends FilterTableModel implements ICustomColumnTableModel {
    /**
     * Ordered column headers; the index into this list is the column index used by getMessageValue
     * and getCustomColumn.
     */
    private ArrayList columns;
    /**
     * Custom column objects keyed by header name; an entry's position comes from columns, not from
     * this map.
     */
    private HashMap customCols;
    /**
     * Returned for rows past the end, so getColumnClass on an empty table gets Object.class
     * instead of failing on null.
     */
    private static final Object OBJECT;
    /**
     * Passing this index to getMessageValue returns the Wave itself rather than one of its fields.
     */
    public static final int WAVE_COL_INDEX = -1;

    public IndexWaveTableModel() {
        // Copies the fixed names into a mutable list so addCustomColumn can append to it, then
        // hands the initial names to the superclass through setColumns.
        columns = new ArrayList(Arrays.asList(ColumnSpecs.NAMES[5]));
        customCols = new HashMap();
        setColumns((String[]) columns.toArray(new String[columns.size()]));

    }

    public IndexWaveTableModel(WaveVector vector) {
        columns = new ArrayList(Arrays.asList(ColumnSpecs.NAMES[5]));
        customCols = new HashMap();
        dataVector = vector;
        setColumns((String[]) columns.toArray(new String[columns.size()]));
    }

    /**
     * The filter is re-run before the event so the filtered view matches the new data.
     */
    public void setModel(WaveVector vector) {
        dataVector = vector;
        if (filterflag) {
            filter();
        }
        fireTableDataChanged();
    }

    public void updateModel() {
        fireTableDataChanged();
    }

    /**
     * The index fired is the wave's first position in dataVector; a wave that is not in dataVector
     * fires nothing.
     */
    public void updateRow(Wave wave) {
        if (dataVector.contains(wave)) {
            fireTableRowsUpdated(dataVector.indexOf(wave),
                                 dataVector.indexOf(wave));
        }
    }

    public String[] getColumnNames() {
        return (String[]) columns.toArray(new String[columns.size()]);
    }

    public void setColumnNames(String[] cols) {
        // Names are replaced only when the count matches the current column count; any other
        // length is ignored, so this cannot add or drop columns.
        if (columns.size() == cols.length) {
            columns = new ArrayList(Arrays.asList(cols));
        }
    }

    /**
     * Same steps as setModel, but exceptions thrown while filtering or notifying are printed
     * instead of passed to the caller.
     */
    public void setSource(WaveVector vector) {
        try {
            dataVector = vector;
            if (filterflag) {
                filter();
            }
            fireTableDataChanged();
        } catch (ClassCastException e) {
            System.out.println("Bad Cast: " + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WaveVector getSource() {
        return (WaveVector) dataVector;
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int col) {
        return (String)columns.get(col);
    }

    public Object getValueAt(int rowIndex, int colIndex) {
        Object temp;
        // A row past the end of whichever list is active yields OBJECT, not an exception.
        if (filterflag == false) {
            if (dataVector.size() <= rowIndex) {
                return OBJECT;
            }
            temp = dataVector.get(rowIndex);
        } else {
            if (filterVector.size() <= rowIndex) {
                return OBJECT;
            }

            temp = filterVector.elementAt(rowIndex);
        }

        return getMessageValue(temp, colIndex);
    }

    /**
     * Index -1 returns the wave, and any index not matched by a case goes to the custom column
     * lookup; a null wave or an unknown column gives null. Cases 1, 2, 3 and 5 read the parent as
     * a Basket. Example for column 6: a wave with one symbol shows that symbol, a wave with five
     * shows "5".
     */
    public Object getMessageValue(Object obj, int colIndex) {
        Wave wave = (Wave) obj;
        if (wave == null) {
            return null;
        }
        switch (colIndex) {
        case WAVE_COL_INDEX:
            return wave;
        case 0:
            return wave.getID() + "";
        case 1:
            return ( (Basket) wave.getParent()).getCustomerName();
        case 2:
            return ( (Basket) wave.getParent()).getAccountNO();
        case 3:
            return ( (Basket) wave.getParent()).getStrategy();
        case 4:
            return Fields.getDisplay(Fields.SIDE_MAP, wave.getSide());
        case 5:
            // The basket's weighting index selects an entry of Fields.WEIGHTING, so it must lie
            // within that array.
            return Fields.WEIGHTING[ ( (Basket) wave.getParent()).
                    getWeightingIndex()];
        case 6:
            int total = wave.getTotalSymbols();
            if (total == 1) {
                return wave.getStatusSymbols().firstElement().
                        getSymbol();
            } else {
                return wave.getTotalSymbols() + "";
            }
        case 7:
            return new Double(wave.getNoOfBaskets());

        case 8:
            return new Integer(wave.getNoOfDeltas());

        case 9:
            return new Long(wave.getTotalShares());

        case 10:
            return new Long(wave.getCommitedShares());

        case 11:
            return new Long(wave.getExecShares());

        case 12:
            return new Double(wave.getExecMarketValue());

        case 13:
            return new Long(wave.getLeavesSh());

        case 14:
            // The cast to long drops fractions, here and in column 15, so 1234.9 shows as 1234.
            return new Long( (long) wave.getLeavesMarketValue());

        case 15:
            return new Long( (long) wave.getExpectedValue());

        case 16:
            return new Float(wave.percentExecuted());
        case 17:
            return new Double(wave.getSentIndexBid());
        case 18:
            return new Double(wave.getSentIndexAsk());
        case 19:
            return new Double(wave.getExpectedIndexLevelFill());
        case 20:
            return new Double(wave.getUserIndexLevelFill());
        case 21:
            return wave.getDateSent();
        case 22:
            return wave.getTimeSent();
        case 23:
            // A related level of zero shows as blank text rather than 0.0.
            if (wave.getRelatedIndexLevel() == 0) {
                return "";
            } else {
                return Double.toString(wave.getRelatedIndexLevel());
            }

        case 24:
            // A wave with no algorithm shows 0 seconds.
            int execTime = 0;

            if (wave.getAlgorithm() != null) {
                execTime = wave.getAlgorithm().getExecTimeIntervalInSeconds();
            }

            return new Integer(execTime);
        case 25:
            return getQuoteStatus(wave);
        case 26:
            return wave.getStatusString();

        default:
            // Other indices are resolved by the header name at that position; numeric custom
            // columns are boxed as Double, so getColumnClass reports Double for them.
            ICustomColumn col = getCustomColumn(colIndex);
            if (col != null) {
                if (col.isNumber()) {
                    return new Double(col.getDoubleValue(wave, customCols));
                } else {
                    return col.getValue(wave, customCols);
                }
            }
        }
        return null;
    }

    /**
     * Only the UserIndexLevelFill column, or a column named Algorithm whose row-0 value is an
     * Integer, is editable; the class check goes through getColumnClass and so reads row 0.
     */
    public boolean isCellEditable(int row, int col) {
        if (getColumnName(col).equals("UserIndexLevelFill")) {
            return true;
        }

        if (getColumnClass(col) == Integer.class &&
            getColumnName(col).equals("Algorithm")) {
            return true;
        }

        return false;
    }

    // Column Class
    public Class getColumnClass(int col) {
        // Uses the row-0 value; on an empty table that value is OBJECT, which gives Object.class.
        return getValueAt(0, col).getClass();
    }

    // Only the UserIndexLevelFill column takes edited values.
    public void setValueAt(Object value, int row, int column) {
        if (getColumnName(column).equals("UserIndexLevelFill")) {
            // The row index refers to the visible list, so filterVector is used while filtering;
            // the edited value must be a Double.
            Wave temp = (Wave) (filterflag ? filterVector.elementAt(row) : dataVector.get(row));
            temp.setUserIndexLevelFill( ( (Double) value).doubleValue());

            //update wave on neuron
            ( (Basket) temp.getParent()).getBlotter().getWaveBlotter().
                    updateWave(temp);
        }
    }

    /**
     * Replaces the wave at indx in dataVector and offers only that wave to the filter.
     */
    public void setRow(int indx, Wave msg) {
        dataVector.set(indx, msg);
        if (filterflag) {
            filter(msg);
        }
        fireTableRowsUpdated(indx, indx);
    }

    /**
     * While filtering, the new wave's visible position is not computed here, so a full
     * data-changed event is fired; otherwise the insert event uses the first index of msg, which
     * is earlier than the appended slot if the same wave was already present.
     */
    public void addRow(Wave msg) {
        dataVector.add(msg);
        if (filterflag) {
            filter(msg);
            fireTableDataChanged();
        } else {
            fireTableRowsInserted(dataVector.indexOf(msg), dataVector.indexOf(msg));
        }
    }

    public void addRows(Vector messages) {
        // Captured before appending; with 4 rows and 3 new messages, rows 4 to 6 are reported as
        // inserted.
        int firstRow = dataVector.size();
        for (Iterator itr = messages.iterator(); itr.hasNext(); ) {
            dataVector.add(itr.next());
        }
        if (filterflag) {
            filter();
            fireTableDataChanged();
        } else {
            fireTableRowsInserted(firstRow, dataVector.size() - 1);
        }
    }

    /**
     * indx is a position in dataVector; the same wave is removed from filterVector first so the
     * filtered view does not keep it.
     */
    public void removeRow(int indx) {
        filterVector.removeElement(dataVector.elementAt(indx));
        dataVector.remove(indx);
        fireTableRowsDeleted(indx, indx);
    }

    /**
     * Returns "*" as soon as any symbol's quote has a zero ask, bid or last price, and an empty
     * string when every quote is nonzero or the wave has no symbols.
     */
    private String getQuoteStatus(Wave wave) {
        Vector temp = wave.getStatusSymbols();
        for (int i = 0; i < temp.size(); i++) {
            WaveSymbolStatus status = (WaveSymbolStatus) temp.get(i);
            if (status.getQuote().getAsk() == 0 ||
                status.getQuote().getBid() == 0 ||
                status.getQuote().getLast() == 0) {
                return "*";
            }
        }
        return "";
    }

    /**
     * A name that is already registered keeps its column position and only swaps the column
     * object; a new name is appended, so its index equals the column count before the call.
     */
    public void addCustomColumn(ICustomColumn col) {
        if (customCols.containsKey(col.getColumnName())) {
            customCols.put(col.getColumnName(), col);
        } else {
            columns.add(col.getColumnName());
            customCols.put(col.getColumnName(), col);
        }

    }

    /**
     * Compares ignoring case, unlike getColumnNo, which needs an exact match and returns -1
     * otherwise.
     */
    public boolean containsColumn(String col) {
        for (int i = 0; i < columns.size(); i++) {
            if (col.equalsIgnoreCase( (String) columns.get(i))) {
                return true;
            }

        }
        return false;
    }

    /**
     * Returns null for a fixed column unless a custom column was registered under the same name.
     */
    public ICustomColumn getCustomColumn(int col) {
        return (ICustomColumn) customCols.get(columns.get(col));
    }

    /**
     * Returns a copy of the map, so callers that add or remove entries do not change this model's
     * registry.
     */
    public HashMap getCustomColumnMap() {
        return new HashMap(customCols);
    }

    /**
     * Names come out in natural String order; the result is null, not an empty array, when nothing
     * is registered, whereas getCustomColumnNames returns an empty array.
     */
    public Object[] getCustomColumns() {
        if (customCols.size() == 0) {
            return null;
        }

        int idx = 0;
        Object[] colNames = new Object[customCols.size()];
        Set colKeys = new TreeSet(customCols.keySet());
        Iterator ik = colKeys.iterator();

        while (ik.hasNext()) {
            colNames[idx++] = (String) ik.next();
        }
        return colNames;
    }

    public String[] getCustomColumnNames() {
        return (String[]) new TreeSet(customCols.keySet()).toArray(new String[0]);
    }

    public int getColumnNo(String colName) {

        return columns.indexOf(colName);
    }

    /**
     * columnName must be registered, since its column object is dereferenced. Custom columns
     * numbered after the removed one move down by one: removing number 31 turns 32 into 31 and 33
     * into 32.
     */
    public void removeCustomColumn(String columnName) {
        columns.remove(columnName);

        int colNo = ((ICustomColumn) customCols.get(columnName)).getColumnNo();
        customCols.remove(columnName);

        for (ICustomColumn col : (Collection< ICustomColumn>) customCols.values()) {
            if (col.getColumnNo() > colNo) {
                col.setColumnNo(col.getColumnNo() - 1);
            }
        }
    }

    /**
     * Loads a class by name and rethrows a missing class as NoClassDefFoundError.
     */
    static Class class$(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    static {
        OBJECT = new Object();
    }
}
