/*
 * Feeds the wave blotter, where each row is a Wave taken from dataVector, or from filterVector
 * while filterflag is set, and getMessageValue turns it into cell values. Built-in headers come
 * from ColumnSpecs.NAMES[9]. User-defined ICustomColumn objects are kept in customCols under their
 * header name, and that name is also appended to columns. Any index the switch does not handle is
 * resolved by looking up its header in customCols. Adding and removing custom columns must
 * therefore keep columns and customCols in step.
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
import java.util.TreeSet;
import java.util.Vector;

/**
 * <p>
 * 
 * The Model that is used To populate Wave Blotter
 * 
 */

public class WaveVectorTableModel extends FilterTableModel implements
        ICustomColumnTableModel {

    /**
     * Mutable header list; custom column names are appended after the built-in names.
     */
    private ArrayList columns = new ArrayList(Arrays.asList(ColumnSpecs.NAMES[9]));

    /**
     * Maps a header name to its ICustomColumn, and the whole map is also passed to each custom
     * column when it computes a value.
     */
    private HashMap customCols = new HashMap();

    /**
     * Pseudo column index that returns the Wave object itself instead of a cell value.
     */
    public static final int WAVE_COL_INDEX = -1;

    public WaveVectorTableModel() {
        setColumns((String[]) columns.toArray(new String[columns.size()]));
    }

    public WaveVectorTableModel(WaveVector dataVector) {
        this.dataVector = dataVector;
        setColumns((String[]) columns.toArray(new String[columns.size()]));
    }

    /**
     * Unlike setSource, this also reapplies the header names through setColumns.
     */
    public void setModel(WaveVector dataVector) {
        this.dataVector = dataVector;
        if (filterflag) {
            filter();
        }
        setColumns((String[]) columns.toArray(new String[columns.size()]));
        fireTableDataChanged();
    }

    public String[] getColumnNames() {
        return (String[]) columns.toArray(new String[columns.size()]);
    }

    /**
     * A header array of a different length is silently ignored, so the column count never changes
     * here.
     */
    public void setColumnNames(String[] headers) {
        if (columns.size() == headers.length)
            columns = new ArrayList(Arrays.asList(headers));
    }

    /**
     * Errors raised while filtering or notifying are printed rather than passed to the caller.
     */
    public void setSource(WaveVector dataVector) {
        try {
            this.dataVector = dataVector;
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

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int col) {
        return (String) (columns.get(col));
    }

    public Object getMessageValue(Object message, int col) {
        Wave tx = (Wave) message;
        
        if (tx != null) {
            switch (col) {
            case WAVE_COL_INDEX:
                return tx;
                
            case 0:
                // The numeric ID is concatenated with an empty string so that it displays as text.
                return (tx.getID() + "");
                
            case 1:
                // Columns 1 to 3 cast the wave's parent to Basket, so any other parent type throws
                // ClassCastException.
                return (((Basket) tx.getParent()).getCustomerName());
                
            case 2:
                return (((Basket) tx.getParent()).getAccountNO());
                
            case 3:
                return (((Basket) tx.getParent()).getStrategy());
                
            case 4:
                return (Fields.getDisplay(Fields.SIDE_MAP, tx.getSide()));
                
            case 5:
                // A wave with one symbol shows that symbol's name; otherwise it shows the count,
                // so a wave over 3 symbols displays "3".
                if (tx.getTotalSymbols() == 1) {
                    return (tx.getStatusSymbols()
                            .firstElement().getSymbol());
                } else {
                    return (tx.getTotalSymbols() + "");
                }
                
            case 6:
                return (new Long(tx.getTotalShares()));
            case 7:
                return (new Long(tx.getCommitedShares()));
                
            case 8:
                return (new Long(tx.getExecShares()));
            case 9:
                return new Double(tx.getExecMarketValue());

            case 10:
                return (new Long(tx.getLeavesSh()));
                
            case 11:
                // Values cast to long lose their fraction, so 1234.9 shows as 1234.
                return (new Long((long) tx.getLeavesMarketValue()));
                
            case 12:
                return (new Long((long) tx.getExpectedValue()));
                
            case 13:
                return new Float(tx.percentExecuted());
            case 14:
                return tx.getDateSent();

            case 15:
                return tx.getTimeSent();
                
            case 16:
                // A wave without an algorithm shows a duration of 0 seconds.
                int timeDuration = (tx.getAlgorithm() != null ) ? tx.getAlgorithm().getExecTimeIntervalInSeconds() : 0;
                return new Integer(timeDuration);
                
            case 17:
                return getQuoteStatus(tx);

            case 18:
                return new Long((long) tx.getExpectedPL());
                
            case 19:
                return tx.getStatusString();
                
            default:
                // A custom column whose isNumber is true returns a boxed Double; any other returns
                // the object from getValue.
                ICustomColumn cc = getCustomColumn(col);
                if (cc != null) {
                    if (cc.isNumber()) {
                        return new Double(cc.getDoubleValue(tx, customCols));
                    } else {
                        return cc.getValue(tx, customCols);
                    }
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * A row at or past the end of the vector in use returns a new empty Object instead of
     * throwing.
     */
    public Object getValueAt(int row, int col) {
        Object m;
        if (!filterflag) {
            if (dataVector.size() <= row) {
                return new Object();
            }
            m = dataVector.get(row);
        } else {
            if (filterVector.size() <= row) {
                return new Object();
            }
            m = filterVector.elementAt(row);
        }
        return getMessageValue(m, col);
    }


    /**
     * A wave already present, judged by equals, is skipped. With a filter active the table is
     * refiltered and fully refreshed; otherwise only the inserted row is announced.
     */
    public void addRow(Wave tx) {
        if (!dataVector.contains(tx)) {
            dataVector.add(tx);
            if (filterflag) {
                filter();
                this.fireTableDataChanged();
            } else {
                this.fireTableRowsInserted(dataVector.indexOf(tx), dataVector.indexOf(tx));
            }
        }
    }

    /**
     * Returns "*" when any symbol of the wave has a quote whose ask, bid or last is exactly 0.
     * Returns "" otherwise, including for a wave with no symbols.
     */
    private String getQuoteStatus(Wave tx) {
        Vector s = tx.getStatusSymbols();

        for (int i = 0; i < s.size(); i++) {
            WaveSymbolStatus wss = (WaveSymbolStatus) s.get(i);
            if (wss.getQuote().getAsk() == 0 || wss.getQuote().getBid() == 0|| wss.getQuote().getLast() == 0) {
                return "*";
            }
        }
        return "";
    }

    /**
     * Re-adding a known name replaces its ICustomColumn without adding a second header, while a
     * new name is appended as the last column.
     */
    public void addCustomColumn(ICustomColumn cc) {
        if(customCols.containsKey(cc.getColumnName())){
            customCols.put(cc.getColumnName(),cc);
        }else{
            columns.add(cc.getColumnName());
            customCols.put(cc.getColumnName(),cc);
        }
    }

    /**
     * Matches names ignoring case, unlike getColumnNo and getCustomColumn, which need the exact
     * name.
     */
    public boolean containsColumn(String col){
        for (int i = 0; i < columns.size(); i++) {
            if(col.equalsIgnoreCase((String)columns.get(i))){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns null for built-in columns, because their names are not keys in customCols.
     */
    public ICustomColumn getCustomColumn(int col){
        return (ICustomColumn)customCols.get(columns.get(col));
    }

    /**
     * Copies only the map; the ICustomColumn objects inside it are shared.
     */
    public HashMap getCustomColumnMap(){
        return new HashMap(customCols);
    }
    
    /**
     * Returns null when no custom columns exist; otherwise returns their names in ascending string
     * order.
     */
    public Object[] getCustomColumns() {
        if (customCols.size() == 0)
            return null;

        TreeSet sortedKeys = new TreeSet(customCols.keySet());
        int k = 0;
        Object s[] = new Object[customCols.size()];
        Iterator kk = sortedKeys.iterator();

        while (kk.hasNext()) {
            String key = (String) kk.next();
            s[k++] = key;
        }
        return s;
    }

    /**
     * Gives the same sorted names as getCustomColumns, but returns an empty array instead of null.
     */
    public String[] getCustomColumnNames() {
        return (String[]) new TreeSet(customCols.keySet()).toArray(new String[0]);
    }

    public int getColumnNo(String columnName) {
        return columns.indexOf(columnName);
    }

    /**
     * The name must be registered in customCols; otherwise the lookup gives null and getColumnNo
     * throws NullPointerException.
     */
    public void removeCustomColumn(String columnName) {
        columns.remove(columnName);

        int cc = ((ICustomColumn)customCols.get(columnName)).getColumnNo();
        customCols.remove(columnName);
        Collection c = customCols.values();
        Iterator iter = c.iterator();
        while(iter.hasNext()){
            ICustomColumn custom = (ICustomColumn)iter.next();
            // Custom columns numbered after the removed one shift down by one to close the gap;
            // with column 22 removed, 23 becomes 22 and 21 stays.
            if(custom.getColumnNo() > cc){
                custom.setColumnNo(custom.getColumnNo() - 1);
            }
        }
    }

    /**
     * Cached Integer class, loaded the first time isCellEditable runs.
     */
    static Class integerClass;

    /**
     * Returns the class of the value in row 0; with no rows that value is a plain Object.
     */
    public Class getColumnClass(int col) {
        return getValueAt(0, col).getClass();
    }

    /**
     * Ignores the row argument and returns true only for the column headed "Algorithm" when its
     * row-0 value is an Integer.
     */
    public boolean isCellEditable(int row, int col) {
        Class type = getColumnClass(col);
        String colName = getColumnName(col);

        if (type == (integerClass == null ? integerClass = classForName("java.lang.Integer") : integerClass)
                && colName.equals("Algorithm")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * lookup can sit inside a conditional expression without a try block.
     */
    static Class classForName(final String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
