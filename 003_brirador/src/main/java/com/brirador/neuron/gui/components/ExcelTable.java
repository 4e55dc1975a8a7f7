/*
 * A JTable whose cells are edited through a shared text field started by a single click, and where
 * Tab and Shift+Tab move editing forward or backward to the next editable cell. Moves travel row
 * by row: stepping past the last column wraps to column 0 of the next row, and stepping before
 * column 0 wraps to the last column of the previous row. Both the key bindings and
 * processComponentKeyEvent call tabToNextEditableCell with +1 or -1. prepareEditor and
 * startCellEditing narrow the selection to the edited cell and select its text.
 */
package com.brirador.neuron.gui.components;

import com.brirador.utils.gui.tables.SymbolCellEditor;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * A class that brings tab-handling capabilities to JTable.  Pressing tab while
 * editing a cell will commit the changes (if any), and go to the next cell.  Tab
 * travels through the table row by row.
 */
public class ExcelTable extends JTable {
    /**
     * Component of the default editor; prepareEditor and startCellEditing focus it directly.
     */
    protected JTextField TF = new JTextField();
    private DefaultCellEditor Editor = new DefaultCellEditor( TF );

    public ExcelTable( TableModel  m ) {
        super( m );
        // One click starts editing instead of the default double click.
        Editor.setClickCountToStart(1);
        // Registers Editor for Object, so every column without a more specific editor uses it; the
        // Object class is looked up once and cached in objectClass.
        setDefaultEditor(objectClass == null ? (objectClass = ExcelTable.loadClass("java.lang.Object")) : objectClass, Editor );
        // Bound in this table's own input map, overriding the look and feel's Tab and Shift+Tab
        // entries. The names resolve in this table's action map.
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0, false), "tabPressed");
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK, false), "shiftTabPressed");
        getActionMap().put("tabPressed", new TabAction(this));
        getActionMap().put("shiftTabPressed", new ShiftTabAction(this));
    }
    /**
     * Selects the whole editor text so that typing replaces the old value.
     */
    public Component prepareEditor(TableCellEditor editor, int row, int column) {
    	Component ret = super.prepareEditor(editor, row, column);
    	// Clears the previous selection first so only the edited cell stays selected.
    	clearSelection();
    	setRowSelectionInterval(row, row);
    	setColumnSelectionInterval(column, column);
    	if (ret instanceof JTextField){
    		((JTextField)ret).selectAll();
    		TF.requestFocus();
    	}
    	else if (ret instanceof SymbolField){
    		((SymbolField)ret).selectAll();
    		((SymbolField)ret).requestFocus();
    	}
    	return ret;
    }
    public boolean isManagingFocus(){
        return true;
    }
    public boolean isFocusCycleRoot(){
        return true;
    }
    /**
     * Returns false when editCellAt refuses the cell or any exception is thrown.
     */
    public boolean startCellEditing( int row, int col ) {
    	try {
	        boolean ret = editCellAt( row, col );
	
	        if (ret == true) {
	            TableCellEditor ed = getCellEditor();
	            
	            if (ed instanceof SymbolCellEditor){
	            	((SymbolCellEditor)ed).selectAll();
	            	((SymbolCellEditor)ed).requestFocus();
	            }
	            else if (ed instanceof JTextField){
	            	TF.selectAll();
					TF.requestFocus();
	            }
	            // Moves the selection to the edited cell, replacing any earlier selection.
	            this.changeSelection( row, col, false, false );
	        }
	        
	        return ret;
    	}
    	catch (Exception ex) {
    		return false;
    	}
    }
	public void processComponentKeyEvent( KeyEvent event ) {
		int sRow = getEditingRow();
		int sColumn = getEditingColumn();
		// While a cell with row and column above zero is being edited, each key release hands
		// focus back to its editor component.
		if (((sRow > 0) && (sColumn > 0)) == true) {
			if (event.getID() == KeyEvent.KEY_RELEASED) {
				getEditorComponent().requestFocus();
			}
		}
		if (event.getID() == KeyEvent.KEY_TYPED) {
	    String actionName = event.toString();
	    // A tab is recognised by the text ",tab" in the lower-cased event string; shift chooses a
	    // backward move.
	    if(actionName.toLowerCase().indexOf(",tab") >= 0) {
            if (event.isShiftDown() == true) {
                tabToNextEditableCell(-1);
            }
            else {
                tabToNextEditableCell(1);
            }
	    	// Consumed so the table's own key handling does not act on the same tab.
	    	event.consume();
	    }
			else
				super.processComponentKeyEvent( event );
		} 
		else {
			super.processComponentKeyEvent( event );
		}
	}

    /**
     * Starts at the selected cell and steps one column at a time in the given direction until it
     * reaches an editable cell, which then gets editing, text selection and focus. Example with 3
     * columns and 4 rows: from (1,2) forward gives column 3, which wraps to (2,0). From (0,0)
     * backward the column becomes -1 on row 0, so the loop ends and it beeps. Forward from the
     * last column of the last row also ends with a beep.
     */
    private void tabToNextEditableCell(int direction) {
        int maxRows = getRowCount();
        int maxColumns = getColumnCount();
        int row = getSelectedRow();
        int column =  getSelectedColumn();
        boolean editNotFound = true;
        
        while (editNotFound == true){
            column += direction;
            
	        if (column < 0) {
	            if (row > 0) {
	                column = maxColumns - 1;
	                --row;
	            }
	            else {
	            	editNotFound = false;
	            }
	        }
	        
	        if (column >= maxColumns) {
	        	if (row < maxRows - 1) {
	            	column = 0;
	            	++row;
	            }
	            else {
	            	editNotFound = false;
	            }
	        }
	
	        if ((row < 0) || (column < 0) || (column >= maxColumns)) {
	            Toolkit.getDefaultToolkit().beep();
	        }
	        else {
	            if ( isCellEditable( row, column ) == true ) {
	                clearSelection();
					setRowSelectionInterval(row, row);
	                setColumnSelectionInterval(column, column);
	                editCellAt( row, column );
	                Component f = getEditorComponent();
	                if (f instanceof JTextField)
	                	((JTextField)getEditorComponent()).selectAll();
	                getEditorComponent().requestFocus();
	                editNotFound = false;
	            }
	        }
        }
    }

    /**
     * Cache filled on first use by the constructor.
     */
    static Class objectClass;

    static Class loadClass( String className )
    {
        try {
            return Class.forName( className );
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an error so callers need no try block.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

    private static class TabAction extends AbstractAction {
        private final ExcelTable table;

        private TabAction( ExcelTable table ) {
            this.table = table;
        }

        public void actionPerformed(ActionEvent evt) {
            int sRow = table.getEditingRow();
            int sColumn = table.getEditingColumn();
            boolean bContinue = false;
            // Only when the editing cell has row and column above zero must the edit commit before
            // moving; if stopCellEditing fails, the move is skipped.
            if ((sRow > 0) && (sColumn > 0)) {
            	bContinue = true;
            } 
            if ((bContinue == true && table.getCellEditor(sRow, sColumn).stopCellEditing() == true) ||
            	(bContinue == false)) {
                table.tabToNextEditableCell(1);
            }
        }
    }

    private static class ShiftTabAction extends AbstractAction {
        private final ExcelTable table;

        private ShiftTabAction( ExcelTable table ) {
            this.table = table;
        }

        /**
         * Mirrors TabAction but moves backward.
         */
        public void actionPerformed(ActionEvent evt) {
            int sRow = table.getEditingRow();
            int sColumn = table.getEditingColumn();
            boolean bContinue = false;
            if ((sRow > 0) && (sColumn > 0)) {
            	bContinue = true;
            } 
            if ((bContinue == true && table.getCellEditor(sRow, sColumn).stopCellEditing() == true) ||
            	(bContinue == false)) {
                table.tabToNextEditableCell(-1);
            }
        }
    }
 
}
