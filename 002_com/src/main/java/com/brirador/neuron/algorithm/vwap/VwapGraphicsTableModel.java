/*
 * Table model over a Vector of VwapSymbolData rows, one row per symbol, whose column layout grows
 * with the bucket count. Leading columns hold symbol, shares and the curve object. A run of
 * percentage columns maps onto each row's execution-percent array, and trailing columns hold
 * total, strategy, hold flag and destination. Reads and writes go straight to the row objects, and
 * each mutator fires the matching Swing table event so that views refresh.
 */
package com.brirador.neuron.algorithm.vwap;

import java.util.ListIterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class VwapGraphicsTableModel extends AbstractTableModel {
    /**
     * Column 2 returns the whole VwapSymbolData object so a curve renderer or editor can draw it.
     */
    public static final int COLUMN_VWAP_EDITOR      = 2; 
    
    private final String TOTAL_COL_NAME     = "Total";
    private final String CURVE_COL_NAME     = "VWAP Curve";
    /**
     * These nine names form the fixed part of the header; getColumnName inserts the bucket columns
     * between Bkt_AtClose and Total.
     */
    private final String [] colNames        = {"Symbol", "TtlShs", CURVE_COL_NAME, "Bkt_AtOpen", "Bkt_AtClose", TOTAL_COL_NAME, "Strat", "Stopped", "Dest"};    
    /**
     * Columns from this index on read from the execution-percent array at index col - 3.
     */
    private final int FIXED_COL_INDEX       = 3;
    
    private final int DEFAULT_NUM_BUCKETS   = 13;


    /**
     * Public and changed by setModel. The column count is colNames.length plus this value, so 13
     * buckets give 22 columns.
     */
    public int buckets                      = DEFAULT_NUM_BUCKETS;    
    private Vector symbols                  = new Vector();

    private boolean symbol_sharesEditable   = true;
     
    /**
     * The model keeps a reference to the caller's Vector rather than a copy. A structure event
     * fires only when the bucket count changes, because that alters the column count; otherwise a
     * data event is enough.
     */
    public void setModel(Vector _symbols, int buckets) {
        symbols             = _symbols;

        if (this.buckets != buckets) {
            this.buckets    = buckets; 
            fireTableStructureChanged();
        } else
            fireTableDataChanged();
    }

    public void applyChanges(VwapSymbolData data, boolean applyToAll) {
        if (applyToAll)
            applyChangeToAllSymbols(data);
        else
            applyChangeToSingleSymbol(data);
    }

    /**
     * Finds the first row with an equal symbol, passes it the given execution percentages and
     * repaints that row alone. A symbol with no matching row changes nothing.
     */
    private void applyChangeToSingleSymbol(VwapSymbolData data) {
        int row = 0;
        ListIterator li = symbols.listIterator();
        int index =0;
        VwapSymbolData tableData = null;
        while (li.hasNext()) {
            VwapSymbolData tData = (VwapSymbolData)li.next();
            if (tData.getSymbol().equals(data.getSymbol())) {
                row = index;
                tableData = tData;
                break;
            }
            index++;
        }
        if (tableData != null ) {
            tableData.setExecutionPercent(data.getExecutionPercent());
            fireTableRowsUpdated(row, row);
        }
    }

    /**
     * Every row is given the percentages from the passed data, and one data event then refreshes
     * the whole table.
     */
    private void applyChangeToAllSymbols(VwapSymbolData data) {
        ListIterator li = symbols.listIterator();
        while (li.hasNext()) {
            VwapSymbolData tData = (VwapSymbolData)li.next();
            tData.setExecutionPercent(data.getExecutionPercent());
        }
        fireTableDataChanged();
    }

    public Vector getModel() {return symbols;}
    public int getRowCount() {return symbols != null ? symbols.size() :0 ;}

    /**
     * Writes the same value into the column for every row, then fires one update spanning all
     * rows. An empty table fires nothing.
     */
    public void setValueAtColumn(Object aValue, int columnIndex) {
        int ROWS = getRowCount()-1;
  
        for (int i=ROWS; i >= 0; --i)
            setValueAt(aValue, i, columnIndex);
        
        if (ROWS >= 0)
          fireTableRowsUpdated(0, ROWS);
    }

    /**
     * Only the listed rows are written, but the update event still covers every row.
     */
    public void setValueAtColumn(Object aValue, int columnIndex, int [] rowIndices) {
        int count = rowIndices.length;
        
        for (int i=0; i < count; i++)
            setValueAt(aValue, rowIndices[i], columnIndex);
        
        int ROWS = getRowCount()-1;
        if (ROWS >= 0)
          fireTableRowsUpdated(0, ROWS);
    }

    /**
     * Flips each Boolean cell in the column and leaves cells of other types unchanged.
     */
    public void invertBooleanColumn(int columnIndex) {
        int ROWS = getRowCount()-1;
        Object aValue;
        for (int i=ROWS; i >= 0; --i) {
            aValue = getValueAt(i, columnIndex);
            if (aValue.getClass() == Boolean.class) {
              Boolean bool = (Boolean)aValue;
              setValueAt(bool.booleanValue() ? Boolean.FALSE :Boolean.TRUE, i, columnIndex);
            }
        }	
        if (ROWS >= 0)
          fireTableRowsUpdated(0, ROWS);
    }    
    
    public int getColumnCount() {return colNames.length + buckets;}
    /**
     * With 13 buckets, columns 0-4 take the first five names and columns 5-17 are Bkt1 to Bkt13.
     * Columns 18-21 map back to Total, Strat, Stopped and Dest by subtracting the bucket count.
     */
    public String getColumnName(int columnIndex) {
        if (columnIndex < FIXED_COL_INDEX +2)
            return colNames[columnIndex];
        
        if (columnIndex > buckets+ FIXED_COL_INDEX +1)
          return colNames[columnIndex-buckets];
        
        return "Bkt"+(columnIndex-(FIXED_COL_INDEX+1));
    }
    
    /**
     * The class is taken from the value in row 0, so it reflects the first row's data.
     */
    public Class getColumnClass(int col) {return getValueAt(0, col).getClass();}
    
    public VwapSymbolData getSymbolData(int row) { return (VwapSymbolData)symbols.get(row);}
        
    public Object getValueAt(int row, int col) {
        VwapSymbolData tableData = getSymbolData(row);
        if (tableData != null ) {
            if (col < FIXED_COL_INDEX) {
              switch (col) {
                  case 0   : return tableData.getSymbol();
                  case 1   : return tableData.getTotalShares();
                  case COLUMN_VWAP_EDITOR: return tableData;              
              }
            } else { 
              // Columns 3 through buckets+4 read percent indexes 0 through buckets+1, so each
              // row's array needs buckets+2 entries. With 13 buckets, column 17 reads index 14.
              if  (col <= buckets+FIXED_COL_INDEX+1) return new Double(tableData.getExecutionPercent()[col-FIXED_COL_INDEX]);
              // Total is computed by the row object, not stored in the array.
              if  (col == buckets+FIXED_COL_INDEX+2) return new Double(tableData.getTotalExecutionPercentage());              
              if  (col == buckets+FIXED_COL_INDEX+3) return tableData.getExecutionStrategy();              
              if  (col == buckets+FIXED_COL_INDEX+4) return tableData.getHold();              
              if  (col == buckets+FIXED_COL_INDEX+5) return tableData.getDestination();
            }
        }
        return null;
    }
         
    /**
     * Writes go straight into the row object, and writing column 2 does nothing. Columns past
     * buckets+5 set strategy, hold flag or destination, and every later index falls to
     * destination. The remaining columns store into the array returned by getExecutionPercent at
     * index col - 3.
     */
    public void setValueAt(Object value, int row, int col) {
        VwapSymbolData tableData = getSymbolData(row);
        if (tableData != null ) {
          if (col < FIXED_COL_INDEX) {
            switch (col) {
                case 0   : tableData.setSymbol((String)value); break;
                case 1   : tableData.setTotalShares(((Long)value).longValue()); break;                
                case COLUMN_VWAP_EDITOR: break;
            }
          } else if (col > buckets+FIXED_COL_INDEX+2)
                
              if (col == buckets+FIXED_COL_INDEX+3) tableData.setExecutionStrategy((String)value);
              else if (col == buckets+FIXED_COL_INDEX+4) tableData.setHold(((Boolean)value).booleanValue());
              else tableData.setDestination((String)value);
            else
              tableData.getExecutionPercent()[col-FIXED_COL_INDEX] = ((Double)value).doubleValue();
        }
    }

    public boolean isCellEditable(int row, int col) { 
        // Total and VWAP Curve are located by header name and are never editable.
        if (col == findColumn(TOTAL_COL_NAME) || col == findColumn(CURVE_COL_NAME)) return false;
        // Symbol and shares become read-only after setSharesEditable(false).
        if (!symbol_sharesEditable && (col == 0 || col == 1)) return false;
        return true;
    }

    public void setSharesEditable(boolean editable){ symbol_sharesEditable = editable;}
    public void add(VwapSymbolData data) {
       symbols.add(data);
       fireTableDataChanged();
    }

    /**
     * Each element is removed with Vector.remove, which removes the first entry equal to it, and
     * one data event follows the whole batch.
     */
    public void remove(VwapSymbolData[] data) {
       int length = data.length;
       for(int i = 0; i < length; i++) {
           symbols.remove(data[i]);       
       }
       fireTableDataChanged();
    }

    public Object getRow(int row) {
       return symbols.get(row);
    }

    public void removeAll() {
      symbols.clear();
      fireTableDataChanged();
    }

}
