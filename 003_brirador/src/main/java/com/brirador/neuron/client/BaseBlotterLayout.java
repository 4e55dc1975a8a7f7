/*
 * Records a table's column layout as ColumnState entries keyed by column name, and applies it
 * either to a FrozenColumnTable split into fixed and floating parts or to a plain JTable. The
 * saveLayout methods read each column's width, view position and fixed flag into a fresh map that
 * then replaces the state map. The restoreLayout methods order those states by position and
 * rebuild or reorder the table's columns from them. notifyColumnAdd and notifyColumnRemove keep
 * the map in step as columns come and go, closing the gap in positions on removal. States loaded
 * without names get named later through setOldColumnStateList, then initializeColumnNames.
 */
package com.brirador.neuron.client;

import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class BaseBlotterLayout implements Serializable, Cloneable
{
    /**
     * Maps each column identifier to its ColumnState; every lookup below uses the name, so a key
     * must match the table column's identifier.
     */
    private HashMap columnStates = new HashMap();

    public BaseBlotterLayout()
    {
    }

    /**
     * Returns the live map itself, so changes made by a caller change this layout.
     */
    public HashMap getColumnStates()
    {
         return columnStates;
    }

    public void setColumnStates( HashMap columnStates )
    {
        this.columnStates = columnStates;
    }

    /**
     * super.clone copies fields shallowly, so the state map is rebuilt here with a copy of each
     * ColumnState. Each copy is re-keyed by its own getName value rather than by its old key.
     */
    public Object clone()
    {
        BaseBlotterLayout newBase  = null;
        try
        {
            newBase = (BaseBlotterLayout)super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            Log.debug(this, "clone", ex.toString());
            // this class is Cloneable, so this should not happen
        }

        // deep copy of the column states
        HashMap newColumnStates = new HashMap();
        Iterator i = columnStates.values().iterator();
        while (i.hasNext())
        {
            ColumnState newState = new ColumnState( (ColumnState) i.next());
            newColumnStates.put(newState.getName(), newState);
        }
        newBase.columnStates = newColumnStates;

        return newBase;
    }

    /**
     * Names not in the map are silently ignored, here and in the two setters below.
     */
    public void setColumnVisible( String name, boolean visible )
    {
        if ( columnStates.containsKey( name ) )
        {
            ColumnState column = ( ColumnState ) columnStates.get( name );
            column.updateVisibility( visible );
        }
    }

    public void setColumnPosition( String name, int position )
    {
        if ( columnStates.containsKey( name ) )
        {
            ColumnState column = ( ColumnState ) columnStates.get( name );
            column.setPosition( position );
        }

    }

    public void setColumnFixed( String name, boolean fixed )
    {
        if ( columnStates.containsKey( name ) )
        {
            ColumnState column = ( ColumnState ) columnStates.get( name );
            column.setFixed( fixed );
        }

    }

    /**
     * Yields -1 for an unknown name, while getColumnVisible yields false.
     */
    public int getColumnPosition( String name )
    {
        if ( columnStates.containsKey( name ) )
        {
            ColumnState column = ( ColumnState ) columnStates.get( name );
            return column.getPosition();
        }

        return -1;

    }

    public boolean getColumnVisible( String name )
    {
        if ( columnStates.containsKey( name ) )
        {
            ColumnState column = ( ColumnState ) columnStates.get( name );
            return column.isVisible();
        }

        return false;
    }

    public void notifyColumnAdd( TableColumn tc, boolean asConfigured)
    {
        // Falls back to column type 2; getUDFColumns picks out states of type 3.
        notifyColumnAdd( tc, asConfigured, 2);
    }

    public void notifyColumnAdd( TableColumn tc, boolean asConfigured, int columnType)
    {
        String columnName = ( String ) tc.getIdentifier();
        // The new column is placed after every existing state: with three states already stored it
        // gets position 3. Re-adding a known name replaces its state but still uses the current
        // count.
        int columnCount = columnStates.size();
        if ( asConfigured )
        {
            int width = tc.getPreferredWidth();
            // Configured columns pass the preferred width as the second argument with true in the
            // fifth. Otherwise 0 goes second and the width fourth, with false in the fifth.
            columnStates.put( columnName, new ColumnState( columnName, width, columnCount, 0, true, false, columnType) );
        }
        else
        {
            int minw = 0;
            int width = tc.getPreferredWidth();
            columnStates.put( columnName, new ColumnState( columnName, minw, columnCount, width, false, false, columnType ) );
        }
    }

    public void notifyColumnRemove( String columnName )
    {
        ColumnState deletedColumn = (ColumnState)columnStates.remove( columnName );
        if (deletedColumn != null)
        {
            // reduce the position by 1 for any column that's bigger than
            // the deleted column's position
            int deletedPos = deletedColumn.getPosition();
            Iterator i = columnStates.values().iterator();
            while (i.hasNext())
            {
                ColumnState nextState = (ColumnState) i.next();
                int nextPos = nextState.getPosition();
                // Example: with positions 0,1,2,3 and the column at 1 removed, the columns at 2
                // and 3 become 1 and 2.
                if (nextPos > deletedPos)
                {
                    nextState.setPosition(nextPos - 1);
                }
            }
        }
    }

    /***
     * Caller is responsible for updating the table.
     */
    public void saveLayout( final FrozenColumnTable table)
    {
        // Positions are global across both parts: fixed columns take 0 to frozenCount-1, and
        // floating ones start at frozenCount.
        int frozenCount = table.getFixedCount();

        int arraySize = table.getModelCount();
        if ( arraySize == 0 )
        {
            return;
        }

        HashMap newStates = null;

        // build up the states in a temp hashmap then reassign them to
        // this class only when they're all built
        try
        {
            newStates = new HashMap();
            for ( int i = 0; i < arraySize; i++ )
            {
                TableColumn column = table.getModelColumn( i );

                String name = ( String ) column.getIdentifier();

                // The column is looked up by name to find which of the table's JTables, if any,
                // shows it; null means neither does.
                JTable jtable = table.getTable( name );

                // floating columns are placed after the fixed columns
                int position = 0;
                if ( jtable == table.fixed )
                {
                    position = 0;
                }
                else
                {
                    position = frozenCount;
                }
                if ( jtable != null )
                {
                    // Example: with frozenCount 2, a floating column at view index 1 is saved at
                    // position 3. A column missing from its view converts to -1.
                    position += jtable.convertColumnIndexToView(column.getModelIndex() );
                }

                int width = column.getPreferredWidth();
                ColumnState newState;

                // reuse the existing state if there is one, otherwise create a new one
                ColumnState oldState = ( ColumnState ) columnStates.get( name );
                if ( oldState == null )
                {
                    newState = new ColumnState( name, width, position);
                }
                else
                {
                    newState = oldState;
                    newState.setName( name );
                    newState.setState( width, position );
                }
                newStates.put( name, newState );

                // The fixed flag is recomputed on every save from the part that currently shows
                // the column.
                newState.setFixed( jtable == table.fixed );

                // columns not shown in the table are hidden
                if ( jtable == null || position < 0 || width <= 0 )
                {
                    newState.updateVisibility( false );
                }
            }

            columnStates = newStates;

        }
        catch (Exception ex)
        {
            // Reused states may already have been updated before the failure, even though the map
            // itself is not replaced.
            Log.logException(4, ex);
        }
    }


    /**
     * Collects the names of named states whose type is 3; yields an empty set when no states
     * exist.
     */
    public Set getUDFColumns()
    {
        Set s = new HashSet();
        if (columnStates == null || columnStates.size() == 0)
        {
            return s;
        }
        Iterator i = columnStates.values().iterator();
        while(i.hasNext())
        {
            ColumnState cs = (ColumnState) i.next();
            String name = cs.getName();
            if (name.length() > 0)
            {
                if (cs.getType() == 3)
                {
                    s.add(name);
                }
            }
        }
        return s;
    }

    public void restoreLayout( FrozenColumnTable table)
    {
        if ( ( columnStates == null ) || ( columnStates.size() == 0 ) )
        {
            return;
        }

        try
        {
            Set foundColumns = new HashSet();

            // Sorts in ColumnState's natural order, which decides the order in which columns are
            // re-added below.
            ArrayList cs = new ArrayList( columnStates.values() );
            Collections.sort( cs );

            // starting over so get rid of the old columns
            table.removeAllColumns();

            // Each column has its own try block, so one failing column is logged and the rest are
            // still restored.
            for ( Iterator iter = cs.iterator(); iter.hasNext(); )
            {
                try
                {
                ColumnState state = ( ColumnState ) ( iter.next() );

                String columnName = state.getName();

                if (columnName.length() > 0)
                {
                    // Hidden states are recorded too, so every named state reaches
                    // addUnusedColumns, visible or not.
                    foundColumns.add(columnName);
                }
                else
                {
                    Log.error(this.getClass().getName(), "restoreLayout", "Nameless column in position: " +state.getPosition());
                }

                if ( !state.isVisible() )
                {
                    continue;
                }

                TableColumn column = ( TableColumn ) table.getColumn( columnName );
                if ( column == null )
                {
                    continue;
                }

                // Hidden states were skipped above, so these resolve to a minimum of 10, a maximum
                // of 1024 and the stored width.
                int minw = state.isVisible() ? 10 : 0;
                int maxw = state.isVisible() ? 1024 : 0;
                int width = state.isVisible() ? state.getWidth() : 0;

                column.setMinWidth( minw);
                column.setMaxWidth( maxw);
                column.setPreferredWidth( width );

                // Appending in sorted order makes each part's view order follow the saved
                // positions.
                if ( state.isFixed() )
                {
                    table.addColumn(table.fixed, column);
                }
                else
                {
                    table.addColumn(table.floating, column);
                }
                }
                catch (Exception ex)
                {
                    Log.logException(1, ex);
                }
            }

            // Runs only after every state has been processed, so it receives the complete set of
            // known names.
            table.addUnusedColumns( foundColumns);
            table.ensureHasVisibleColumns();
        }
        catch (Exception e)
        {
            Log.logException(1, e);
        }
    }

    public void saveLayout( final JTable table, final TableModel tableModel)
    {
        int arraySize = tableModel.getColumnCount();
        if ( arraySize == 0 )
        {
            return;
        }

        HashMap newStates = null;

        // build up the states in a temp hashmap then reassign them to
        // this class only when they're all built
        try
        {
            newStates = new HashMap();
            for ( int i = 0; i < arraySize; i++ )
            {
                // The JTable column is found by the model's column name, so names must be unique
                // and match the identifiers.
                TableColumn column = table.getColumn( tableModel.getColumnName(i) );

                String name = (String)column.getIdentifier();

                // The view index for model column i is used directly as its position; a column not
                // in the view gets -1 and is marked hidden below.
                int position = table.convertColumnIndexToView(i);

                int width = column.getPreferredWidth();
                ColumnState newState;

                // reuse the existing state if there is one, otherwise create a new one
                ColumnState oldState = ( ColumnState ) columnStates.get( name );
                if ( oldState == null )
                {
                    newState = new ColumnState( name, width, position);
                }
                else
                {
                    newState = oldState;
                    newState.setName( name );
                    newState.setState( width, position );
                }
                newStates.put( name, newState );
                // A plain JTable has no fixed part, so every state is saved as floating.
                newState.setFixed( false );

                // columns not shown in the table are hidden
                if ( table == null || position < 0 || width <= 0 )
                {
                    newState.updateVisibility( false );
                }
            }

            columnStates = newStates;

        }
        catch (Exception ex)
        {
            Log.logException(4, ex);
        }
    }


    public void restoreLayout( JTable table, TableModel model)
    {
        if ( ( columnStates == null ) || ( columnStates.size() == 0 ) )
        {
            return;
        }

        try
        {
            ArrayList colStatesCopy = new ArrayList();

            // create default states for model columns that aren't in here
            for (int i = 0; i < model.getColumnCount(); i ++)
            {
                String name = model.getColumnName(i);
                ColumnState cs = (ColumnState)columnStates.get(name);
                if (cs == null)
                {
                    // The default state is never put into columnStates, so it lasts only for this
                    // call.
                    cs = new ColumnState(name, 75, -1, 75, false, false);
                }
                colStatesCopy.add(cs);
            }

            int colCount = colStatesCopy.size();
            ColumnStatePair[] cspair = new ColumnStatePair[colCount];
            for (int i = 0; i < colCount; i ++)
            {
                cspair[i] = new ColumnStatePair();
                cspair[i].columnIndex = i;
                cspair[i].columnState = (ColumnState)colStatesCopy.get(i);

            }

            // Arrays.sort on objects is stable, so states with equal positions keep model order.
            Arrays.sort( cspair );

            // Example: positions 5, -1 and 2 for model columns 0, 1 and 2 sort as columns 1, 2, 0
            // and are renumbered 0, 1, 2. These are the stored objects, so the renumbering
            // persists in columnStates.
            for (int i = 0; i < colCount; i ++)
            {
                // normalize the position
                cspair[i].columnState.setPosition(i);
            }

            // Columns are moved in target order: when a column moves to index i, indices below i
            // already hold their final columns.
            for (int i = 0; i < colCount; i ++)
            {
                int colIndex = cspair[i].columnIndex;

                try
                {
                    ColumnState state = (ColumnState) colStatesCopy.get(colIndex);

                    // visible columns get the stored width, hidden ones a width of 0
                    if (state.isVisible())
                    {
                        // TableColumn.setPreferredWidth clamps to the min and max set just before
                        // it, so a stored width of 2000 becomes 1024.
                        table.getColumn(model.getColumnName(colIndex)).setMinWidth( 10);
                        table.getColumn(model.getColumnName(colIndex)).setMaxWidth( 1024);
                        table.getColumn(model.getColumnName(colIndex)).setPreferredWidth(state.getWidth() );
                    }
                    else
                    {
                        // The minimum is lowered first and the maximum last, so the preferred
                        // width can actually reach 0. Hidden columns stay in the JTable at zero
                        // width.
                        table.getColumn(model.getColumnName(colIndex)).setMinWidth( 0);
                        table.getColumn(model.getColumnName(colIndex)).setPreferredWidth(0);
                        table.getColumn(model.getColumnName(colIndex)).setMaxWidth( 0);
                    }

                    // The column's current view index is looked up each time, because earlier
                    // moves shift it.
                    table.moveColumn(table.convertColumnIndexToView(colIndex), state.getPosition());
                }
                catch (Exception ex)
                {
                    // columns that can't be adjusted are skipped
                    Log.logException(1, ex);
                }
            }
        }
        catch (Exception e)
        {
            Log.debug("BaseBlotterLayout", "restoreLayout", e);
        }
    }

    // only has an effect for columns already known to this layout
    public void setColumnPermanentlyHidden(String columnName)
    {
        setColumnVisible(columnName, false);
        if (columnStates.containsKey(columnName))
        {
            // The name goes into a set separate from columnStates, which saveLayout rebuilds, so
            // the mark survives later saves.
            this.permanentlyHiddenColumns.add(columnName);
        }
    }

    public boolean isPermanentlyHidden(String columnName)
    {
        return this.permanentlyHiddenColumns.contains(columnName);
    }

    /**
     * Initialised at construction even though declared after the methods. Unlike
     * oldColumnStateList it is not transient, so it is serialized with the layout. A clone shares
     * this same set with its original, since clone rebuilds only the column states.
     */
    private Set permanentlyHiddenColumns = new HashSet();

    /**
     * Prints one line per state in the same sorted order restoreLayout(FrozenColumnTable) uses.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        ArrayList cs = new ArrayList( columnStates.values() );
        Collections.sort( cs );

        for ( int i = 0; i < cs.size(); i++ )
        {
            ColumnState state = ( ColumnState ) cs.get( i );
            sb.append( state + "\n" );
        }

        return sb.toString();
    }

    /**
     * Column states from a saved layout whose names are not set yet; they are matched up
     * with a table model's columns in initializeColumnNames.
     */
    private transient ArrayList oldColumnStateList;

    /**
     * Keeps a list of column states to lazily initialize the column names and positions later.
     *
     * @param oldColumnStateList a list of ColumnState objects that don't have their name set yet.
     */
    public void setOldColumnStateList(ArrayList oldColumnStateList)
    {
        this.oldColumnStateList = oldColumnStateList;
    }

    /**
     * Names the states in the oldColumnStateList after the model's columns, in order,
     * dropping any surplus states to the right.
     *
     * @param defaultTableModel the model containing the current column names
     */
    public void initializeColumnNames(TableModel defaultTableModel)
    {
        StringBuffer sb = new StringBuffer();
        if (oldColumnStateList == null || oldColumnStateList.size() == 0)
        {
            sb.append("Null layout ignored");
        }
        else
        {
            int newColumnCount = defaultTableModel.getColumnCount();
            int removedCount = 0;
            // Trims from the end: five old states and a three-column model remove two and leave
            // the first three.
            while (oldColumnStateList.size() > newColumnCount)
            {
                int last = oldColumnStateList.size() - 1;
                oldColumnStateList.remove(last);
                removedCount ++;
            }
            sb.append("Removed " + removedCount + " columns, set names: ");

            // assume order is the same; newly added columns to the right get no state
            for (int i = 0; i < newColumnCount; i++)
            {
                String columnName = defaultTableModel.getColumnName(i);
                // Model columns past the end of the old list get no state at all.
                if (i < oldColumnStateList.size())
                {
                    ColumnState cs = (ColumnState)oldColumnStateList.get(i);
                    cs.setName(columnName);
                    // don't move or resize anything - just keep track of it
                    columnStates.put(columnName, cs);
                    sb.append(columnName + ", ");
                }
            }
        }
        // The summary is logged in every case, including when there is no old list.
        Log.info(this.getClass().getName(), "initializeColumnNames", sb.toString());
    }

    /**
     * Lets Arrays.sort order states by saved position while keeping each state's model column
     * index. equals matches compareTo by comparing positions only.
     */
    private final class ColumnStatePair implements Comparable
    {
      public int columnIndex;
      public ColumnState columnState;
      public boolean equals(Object other)
      {
        if (other instanceof ColumnStatePair)
        {
          ColumnStatePair pair = (ColumnStatePair) other;
          return (this.columnState.getPosition() == pair.columnState.getPosition());
        }
        return false;
      }
      public int compareTo( Object arg0)
      {
        ColumnStatePair b = (ColumnStatePair) arg0;
        if (this.columnState.getPosition() < b.columnState.getPosition())
        {
          return -1;
        }
        if (this.columnState.getPosition() > b.columnState.getPosition())
        {
          return 1;
        }
        return 0;
      }
    }
}
