/*
 * Shows one table model through two JTables that share a selection model: fixed holds frozen
 * columns in a scroll pane's row header, and floating holds the columns that scroll horizontally.
 * TableColumn objects are moved between the two column models, and columnTables records, by
 * identifier, which table each column was last put in. basicColumns, captured at construction, and
 * customColumns, added later, are the columns that can be shown; hidden basic columns are found by
 * subtracting both tables' visible columns. Grouping swaps both tables to a GroupedTableModel
 * while keeping their columns.
 */
package com.brirador.neuron.gui.table;

import com.brirador.neuron.client.GroupedTableModel;
import com.brirador.neuron.client.TableSorter;
import com.brirador.utils.Log;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class FrozenColumnTable {
    
    public final JTable fixed;
    public final JTable floating;
    
    private TableSorter model;    
    
    // basicColumns = the core set of columns that may be displayed in this table
    private Map basicColumns = new HashMap();    
    
    // customColumns = columns added through addCustomColumn
    private Map customColumns = new HashMap();    
    
    /**
     * Null until addToScrollPane, so earlier setFixedTableWidth calls compute a width but set
     * nothing.
     */
    private JViewport fixedTableViewport;
    
    // used to store which columns in which tables
    private Map columnTables = new HashMap();    

    // null when not grouped
    private TableModel groupedTableModel;
    
    public FrozenColumnTable( TableSorter model ){
        
        this.model = model;
        
        floating = new JTable( model );          
        fixed = new JTable( model );                
        // Sharing the selection model keeps row selection in step across both tables.
        fixed.setSelectionModel( floating.getSelectionModel() );
        
        // Store the set of basic columns
        for( Enumeration en = floating.getColumnModel().getColumns(); en.hasMoreElements(); ){
            TableColumn column = (TableColumn) en.nextElement();
            basicColumns.put( column.getIdentifier(), column );
            // Every column starts in floating; the fixed table starts empty.
            columnTables.put( column.getIdentifier(), floating );
        }
               
        // Replaces the columns fixed created from the model, so no column is shown twice.
        fixed.setColumnModel( new DefaultTableColumnModel() );
        
        // With auto-creation off, setModel in groupTable and fireTableStructureChanged leave the
        // columns alone instead of rebuilding defaults and undoing the split.
        fixed.setAutoCreateColumnsFromModel( false );
        floating.setAutoCreateColumnsFromModel( false );                
    }    
    
    public int getFixedCount(){
        return fixed.getColumnCount();
    }
    
    public int getFloatingCount(){
        return floating.getColumnCount();
    }
    
    public int getModelCount(){
        return model.getColumnCount();
    }

    public void repaint(){
        floating.repaint();
        fixed.repaint();
    }
    
    public void addMouseListener( MouseListener listener ){
        floating.getTableHeader().addMouseListener( listener );
        fixed.getTableHeader().addMouseListener( listener );                        
    }

    /**
     * Set on both so they keep sharing one selection model.
     */
    public void setSelectionModel( ListSelectionModel model ){
        floating.setSelectionModel( model );
        fixed.setSelectionModel( model );        
    }
    
    public void addColumnModelListener( TableColumnModelListener listener ){
        floating.getColumnModel().addColumnModelListener( listener );
        fixed.getColumnModel().addColumnModelListener( listener );                                
    }
    
    public void addToScrollPane( JScrollPane scrollPane ){
        
        // Auto-resize off lets floating grow wider than the viewport and scroll horizontally; the
        // row header then stays put horizontally while scrolling vertically with it, and fixed's
        // header fills the upper-left corner.
        floating.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );         
        scrollPane.getViewport().add( floating );
        
        fixedTableViewport = new JViewport();
        fixedTableViewport.setView( fixed );        
        // Must run after the viewport exists to size it.
        setFixedTableWidth();
            
        scrollPane.setRowHeader( fixedTableViewport );        
        scrollPane.setCorner( JScrollPane.UPPER_LEFT_CORNER,
                              fixed.getTableHeader() );
        
    }
   
    /**
     * Removing first keeps a column from appearing twice if it is already in this table; it then
     * goes to the right end. It does not take the column out of the other table, so callers remove
     * it there themselves.
     */
    public void addColumn( final JTable table, TableColumn column ){
        table.getColumnModel().removeColumn( column );
        table.getColumnModel().addColumn( column );  
        columnTables.put( column.getIdentifier(), table );        
    }
    
    public JTable getTable( String columnIdentifier ){
        return (JTable) columnTables.get( columnIdentifier );        
    }
    
    /**
     * Looks up by the column name from the ungrouped model, which matches the identifier of
     * auto-created columns because TableColumn falls back to its header value, set by JTable from
     * that name.
     */
    public JTable getTable( int modelIndex ){
        return (JTable) columnTables.get( model.getColumnName( modelIndex ) );        
    }    
    
    public boolean isFixed( String columnIdentifier ){
        return columnTables.get( columnIdentifier ) == fixed;
    }
   
    public void groupTable( GroupedTableModel newModel ){
        groupedTableModel = newModel;
        // Only the data source changes; both column models are kept because auto-creation is off.
        floating.setModel( newModel );
        fixed.setModel( newModel );        
    }
    
    public void ungroupTable(){
        groupedTableModel = null;
        floating.setModel( model );
        fixed.setModel( model );                
    }
   
    public TableModel getMasterModel(){
        return groupedTableModel == null ? model : groupedTableModel;
    }
    
    public void unfreezeAllColumns(){
        TableColumnModel fixedModel = fixed.getColumnModel();
        // Always takes index 0, so fixed columns are appended to floating in their left-to-right
        // order; e.g. fixed [A, B] puts A then B after the floating columns.
        while( fixedModel.getColumnCount() > 0 ){
            TableColumn column = fixedModel.getColumn( 0 );
            addColumn( floating, column );
            fixedModel.removeColumn( column );
        }
    }
    
    private void removeKnownColumns( Map columns, TableColumnModel tableModel ){
        for( Enumeration en = tableModel.getColumns(); en.hasMoreElements(); ){
            TableColumn column = (TableColumn) en.nextElement();
            columns.remove( column.getIdentifier() );
        }        
    }

    private Collection getUnusedColumns(){
        // Copying leaves basicColumns intact; custom columns never count as unused.
        Map tempList = new HashMap( basicColumns );
        removeKnownColumns( tempList, floating.getColumnModel() );
        removeKnownColumns( tempList, fixed.getColumnModel() );        
        return tempList.values();
    }

    public void addUnusedColumns( Set ignoredColumns ){
        // Iteration order comes from a HashMap, so the appended columns have no set order.
        for( Iterator it = getUnusedColumns().iterator(); it.hasNext(); ){
            TableColumn column = (TableColumn) it.next();
            final String columnName = (String) column.getIdentifier();
            if( ignoredColumns.contains( columnName ) == false ){
                Log.warning
                    (
                        getClass().getName(), "addUnusedColumns", "New column added: " + columnName
                    );
                addColumn( floating, column );
            }
        }
    }
    
    public void ensureHasVisibleColumns(){
        // An empty floating table is refilled with every hidden basic column.
        if( getFloatingCount() == 0 ){
            addUnusedColumns( new HashSet() );
        }       
    }
        
    // Given an event with X and Y coordinates, find the column
    // that is at the X coordinate.
    public TableColumn getColumnAtX( MouseEvent event ){
        
        // Only events from the two tables are handled; X is read in that table's coordinates, and
        // a point past the last column gives -1, so null.
        Object source = event.getSource();
        if( source == fixed || source == floating ){
            // OK, this event came from one of our known tables.
            
            JTable table  = (JTable) source;
            TableColumnModel colModel = table.getColumnModel();
            int columnIndex = colModel.getColumnIndexAtX( event.getX() );
            if( columnIndex != -1 ){
                return colModel.getColumn( columnIndex );            
            }
        }

        return null;
    }
    
    public TableColumn getColumn( String columnName ){
        // A basic column wins over a custom one with the same name; hidden columns are returned
        // too.
        if( basicColumns.containsKey( columnName ) ){
            return (TableColumn) basicColumns.get( columnName );        
            
        } else {
            return (TableColumn) customColumns.get( columnName );            
        }
    }
    
    public TableColumn getModelColumn( int columnIndex ){
        return getColumn( model.getColumnName( columnIndex ) );
    }
    
    public Enumeration getVisibleColumns(){        
        // Fixed columns come first, then floating, matching their left-to-right display.
        List columns = 
            Collections.list( fixed.getColumnModel().getColumns() );        
        for( Enumeration en = floating.getColumnModel().getColumns(); en.hasMoreElements(); ){
            columns.add( en.nextElement() );
        }        
        return Collections.enumeration( columns );        
    }
    
    public Enumeration getAllColumns(){
        // Includes hidden columns; order follows the two HashMaps.
        List columns = new ArrayList( basicColumns.values() );
        columns.addAll( customColumns.values() );
        return Collections.enumeration( columns );
    }
    
    private void removeAllColumns( TableColumnModel colModel ){      
        // Always removing index 0 empties the model without index shifting; columnTables keeps its
        // entries, so getTable still reports the last table.
        while( colModel.getColumnCount() > 0 ){        
            TableColumn column = colModel.getColumn( 0 );
            colModel.removeColumn( column );
        }
    }
    
    public void removeAllColumns(){      
        removeAllColumns( fixed.getColumnModel() );
        removeAllColumns( floating.getColumnModel() );
    }
    
    public void setFixedTableWidth(){
        
        int width = 0;
        
        for( Enumeration e = fixed.getColumnModel().getColumns(); e.hasMoreElements(); ){
            // Sums preferred widths, e.g. 80 and 120 give a 200 pixel row header, with the height
            // of the fixed table.
            width += ((TableColumn) e.nextElement()).getPreferredWidth();
        }
           
        if( fixedTableViewport != null ){
            fixedTableViewport.setPreferredSize(new Dimension( width, fixed.getPreferredSize().height) );            
        }

    }    
    
    public void toggleFixedColumn( String columnName ){      
        JTable sourceTable = getTable( columnName );
        // Any source other than floating, including null for an unknown name, targets floating; an
        // unknown name then throws inside setFixedColumn and is logged.
        JTable targetTable = ( sourceTable == floating ? fixed : floating );
        setFixedColumn( columnName, sourceTable, targetTable );
    }

    
    private void setFixedColumn( String columnName, JTable sourceTable, JTable targetTable ){
        // Move the specified column from the source table to the target table.
        // The floating table always keeps at least one column.
        
        if( sourceTable == floating && floating.getColumnCount() == 1 ){
            return;
        }
               
        try{
        
            // JTable.getColumn throws IllegalArgumentException if the column is not in the source
            // table; the catch logs it.
            TableColumn column = sourceTable.getColumn( columnName );
            sourceTable.getColumnModel().removeColumn( column );
        
            addColumn( targetTable, column );

            if( targetTable == floating ){
                // A column moved back to floating goes from the right end to the leftmost
                // position, beside the fixed columns.
                floating.moveColumn( floating.getColumnCount() - 1, 0 );
            }
           
            // With auto-creation off, this refreshes both tables without rebuilding their columns.
            model.fireTableStructureChanged();
            
            setFixedTableWidth();
               
        } catch( Exception ex ){
            Log.logException( 4, ex );
        }

    }
    
    public void addCustomColumn( TableColumn column ){
        // Like other columns, it starts in floating, at the right end.
        addColumn( floating, column );
        customColumns.put( column.getIdentifier(), column );                        
    }
    
    public void removeCustomColumn( String columnName ){

        try{
            
            // remove the column from the customs hash
            TableColumn column = (TableColumn) customColumns.remove( columnName );
                        
            // Removing from both tables does nothing for the table that lacks the column; an
            // unknown name gives null and ends in a logged exception.
            fixed.getColumnModel().removeColumn( column );
            floating.getColumnModel().removeColumn( column );

            int columnIndex = column.getModelIndex();            
            
            // adjust the model index for all the subsequent columns
            for( Iterator it = customColumns.values().iterator(); it.hasNext(); ){
                column = (TableColumn) it.next();
                // Custom columns at or after the removed model index shift down by one, e.g. with
                // index 12 removed, 13 becomes 12; basic columns are not adjusted.
                if( column.getModelIndex() >= columnIndex ){
                    column.setModelIndex( column.getModelIndex() - 1 );
                }
            }                        
            model.fireTableDataChanged();            
            setFixedTableWidth();
        
        }catch( Exception ex ){
            Log.logException( 4, ex );
        }
        
    }
    
    private String getColumnNames( JTable table ){
        
        StringBuffer buf = new StringBuffer();
        
        for( Enumeration en = table.getColumnModel().getColumns(); en.hasMoreElements(); ){
            TableColumn col = (TableColumn) en.nextElement();
            // Each name is followed by ", ", including the last.
            buf.append( col.getIdentifier() + ", " );
        }
        
        return buf.toString();
    }
    
    public String toString(){
        
        StringBuffer buf = new StringBuffer();
        
        // Produces e.g. "20 total (2 fixed / 15 floating)" then one line of names per table.
        buf.append( getModelCount() + " total " );
        buf.append( "(" + getFixedCount() + " fixed / " + getFloatingCount() + " floating)" );    
        buf.append( "\nFixed columns:" + getColumnNames( fixed ) );        
        buf.append( "\nFloating columns:" + getColumnNames( floating ));        

        return buf.toString();
    }

}
