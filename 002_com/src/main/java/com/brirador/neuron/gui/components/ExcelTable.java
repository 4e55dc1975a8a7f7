/*
 * A JTable that edits cells like a spreadsheet: one click starts editing, and Tab, Shift-Tab and
 * the left, right and keypad arrows move to the next or previous editable cell, wrapping across
 * rows. The constructor binds these keys to TabAction and ShiftTabAction, which commit any active
 * edit before calling tabToNextEditableCell. processComponentKeyEvent sends typed tab and arrow
 * events to the same search. Each edit selects only its cell and selects all of the editor's text,
 * so typing replaces the old value.
 */
package com.brirador.neuron.gui.components;

import com.brirador.utils.gui.tables.SymbolCellEditor;

import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class ExcelTable extends JTable {
	/**
	 * The single text field that edits every column using the Object default editor, which is why
	 * startCellEditing can select and focus it directly.
	 */
	protected   JTextField TF = new JTextField();
	private DefaultCellEditor Editor;
	
	public ExcelTable(TableModel model) {
		super(model);
		TF.setFont(new Font("SansSerif", Font.PLAIN, 10));
		Editor = new DefaultCellEditor(TF);
		// Editing starts on the first click instead of the default double click.
		Editor.setClickCountToStart(1);
		setDefaultEditor(Object.class, Editor);
		getActionMap();
    	getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0,false),"tabPressed");
    	getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,InputEvent.SHIFT_MASK,false),"shiftTabPressed");
    	getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,0,false),"rightArrow");
    	getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,0,false),"leftArrow");
    	getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT,0,false),"rightNumericArrow");
    	getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT,0,false),"leftNumericArrow");
    	
    	// Tab and both right arrows share one TabAction instance; Shift-Tab and both left arrows
    	// run ShiftTabAction, so every binding moves with a step of +1 or -1.
    	AbstractAction action = new TabAction();
    	getActionMap().put("tabPressed", action);
    	getActionMap().put("rightArrow", action);
    	getActionMap().put("rightNumericArrow", action);
    	action = new ShiftTabAction();
    	getActionMap().put("shiftTabPressed", new ShiftTabAction());
    	getActionMap().put("leftArrow", action);
    	getActionMap().put("leftNumericArrow", action);
    }
	
	public Component prepareEditor(TableCellEditor editor, int row, int col) {
	    Component result = super.prepareEditor(editor, row, col);
	    // Leaving exactly the edited cell selected matters because tabToNextEditableCell starts
	    // its search from getSelectedRow and getSelectedColumn.
	    clearSelection();
	    setRowSelectionInterval(row,row);
	    setColumnSelectionInterval(col,col);
	    if(result instanceof JTextField) {
		    ((JTextField)result).selectAll();
		    ((JTextField)result).requestFocus();
	    } else if(result instanceof SymbolField) {
	    	((SymbolField)result).selectAll();
	    	((SymbolField)result).requestFocus();
	    }
	    return result;
	}

	/**
	 * Returning true here and from isFocusCycleRoot keeps Tab presses inside the table rather than
	 * moving focus to the next component.
	 */
	public boolean isManagingFocus() {
	    return true;
	}

	
	public boolean isFocusCycleRoot(){
	    return true;
	}
	
	public boolean startCellEditing(int row, int col) {
        try {
            boolean success = editCellAt(row,col);
            if (success) {
            	TableCellEditor editor = getCellEditor();
            	if(editor instanceof SymbolCellEditor) {
            		((SymbolCellEditor)editor).selectAll();
            		((SymbolCellEditor)editor).requestFocus();
            	} else if(editor instanceof JTextField) {
            		TF.selectAll();
            		TF.requestFocus();
            	}
                // Moves the selection to the edited cell; any exception thrown while editing makes
                // this method return false.
                changeSelection(row,col,false,false);
            }
            return success;
        } catch (Exception e) {return false;}
    }
	
	public void processComponentKeyEvent(KeyEvent e) {
		if(e.getID() == KeyEvent.KEY_TYPED) {
			// Only KEY_TYPED events are examined, and they are matched on their string form:
			// ",tab" gives a step of -1 with Shift held, otherwise +1, and ",arrow" gives -1 only
			// for left.
			if (e.toString().toLowerCase().indexOf(",tab") >= 0) {
				if (e.isShiftDown()) tabToNextEditableCell(-1);
				else tabToNextEditableCell(1);
				e.consume();
			}
			if (e.toString().toLowerCase().indexOf(",arrow") >= 0) {
				if (e.toString().toLowerCase().indexOf(",left") >= 0) tabToNextEditableCell(-1);
				else tabToNextEditableCell(1);
				e.consume();
			}
		} else super.processComponentKeyEvent(e);
	}
	
	private void tabToNextEditableCell(int direction) {
		int iNumRows = getRowCount();
		int iNumCols = getColumnCount();
		int row = getSelectedRow();
		int col = getSelectedColumn();
		boolean exitSearchLoop = false;
		// Walks the cells in row order by the given step. In a table with 3 rows and 4 columns,
		// from row 1, column 3 with step +1, the column becomes 4, so the walk goes to row 2,
		// column 0. Stepping before the first cell or past the last one ends the search with a
		// beep, and cells that are not editable are skipped.
		while(!exitSearchLoop) {
			col+=direction;
			if(col<0) {
				if (row>0) {
					col=iNumCols-1;
					row--;
				} else exitSearchLoop=true;
			} else if(col>=iNumCols) {
				if (row<iNumRows-1) {
					col=0;
					row++;
				} else {
					row=-1;
					exitSearchLoop=true;
				}
			}
			if(row<0 || col<0) {
				Toolkit.getDefaultToolkit().beep();
				continue;
			}
			if (isCellEditable(row, col)) {
				clearSelection();
				if (row <iNumRows) setRowSelectionInterval(row,row);
				setColumnSelectionInterval(col, col);
				editCellAt(row, col);
				if(getEditorComponent() instanceof JTextField) {
					JTextField cellToEdit = (JTextField)getEditorComponent();
					cellToEdit.selectAll();
				}
				if(getEditorComponent()!=null) getEditorComponent().requestFocus();
				exitSearchLoop=true;
			}
		}
	}
	
	private class TabAction extends AbstractAction {
    	public void actionPerformed(java.awt.event.ActionEvent ae) {
    		int row = getEditingRow();
    		int col = getEditingColumn();
    		boolean inEditingMode = (row >= 0 && col >= 0);
    		// Moves only when no edit is active or stopCellEditing accepts the current value; if
    		// the editor rejects the value, the cell stays in edit mode.
    		if (inEditingMode && getCellEditor(row, col).stopCellEditing() || !inEditingMode)  tabToNextEditableCell(1);
    	}
    }

	private class ShiftTabAction extends AbstractAction {
    	public void actionPerformed(java.awt.event.ActionEvent ae) {
    		int row = getEditingRow();
    		int col = getEditingColumn();
    		boolean inEditingMode = (row >= 0 && col >= 0);
    		if (inEditingMode && getCellEditor(row, col).stopCellEditing() || !inEditingMode) tabToNextEditableCell(-1);
    	}
    }
}
