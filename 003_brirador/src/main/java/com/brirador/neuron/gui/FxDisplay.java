/*
 * Shows the symbols held by the shared FXSymbolKeeper as a table, with an extra Update column of
 * per-row flags. create fills the column names and calls setUp, which loads rows through reset and
 * then appends the Update column. Editing a row's other cells sets its flag, and sendUpdates
 * passes flagged rows to the keeper and reloads.
 */
package com.brirador.neuron.gui;

import com.brirador.sahara.quotefeed.FXSymbolKeeper;
import com.brirador.sahara.quotefeed.FXSymbolTarget;
import com.brirador.utils.methodFld;

import java.util.Vector;

import javax.swing.event.ListSelectionEvent;

/**
 * Table display of the FX symbols, with an update column marking
 * the rows to send back to the symbol keeper.
 */
public class FxDisplay extends BaseTable { 

    public static FXSymbolKeeper _symKeeper = FXSymbolKeeper.getInstance();
	
	static String[] _arr = {"Symbol","Currency","Limit","FutSettDate","VendorSymbol","Ticker","Firms"};
	/**
	 * Index of the Update column in _cols, set by setUp to the last column.
	 */
	int _updateCol;
	public FxDisplay () {
		trace ("");
		_typeClass = FXSymbolTarget.class;
    }
	 
	public void create (Object kp) {
		trace("");
		_userColName = new Vector();
		for ( int i = 0; i < _arr.length; i++) 
			_userColName.add( _arr[i] );
	
		create();
	
		int i = _typeClass.getName().lastIndexOf('.');
		String clsNm = _typeClass.getName().substring(i + 1);
		setUp();
	}
	
	/**
	 * One Boolean per row of _data, in the same order, backing the Update column.
	 */
	Vector _upd = new Vector();
	
	public void setUp() {
		reset();
		setPopup(this, "Windows.MenuWindow.FXPopUp");
		methodFld mf = new methodFld ("Update", null, null);
		_cols.add(mf);
		_updateCol = _cols.size() - 1;
		fireTableStructureChanged();
	}
    /**
     * Replaces _data with the keeper's symbols and refills _upd with one false per row, so every
     * flag is cleared.
     */
    public void reset () {
		_data.removeAllElements();
		_upd.removeAllElements();
        this._data = _symKeeper.getSymbols();
		for(int i = 0; i < getRowCount(); i++)
			_upd.add( false );
		fireTableStructureChanged();
	}
	
	public Object getValueAt (int r, int f) {
		if ( _updateCol != f )
			return super.getValueAt(r, f);
		return (Boolean) _upd.elementAt(r);
	}
	
	/**
	 * Editing any data cell flags its row and repaints that row's Update cell; editing the Update
	 * cell stores the value as the flag.
	 */
	public void setValueAt (Object obj, int r, int f) {
		if ( _updateCol != f ) {
			super.setValueAt(obj, r, f);
			_upd.set(r, true);
			fireTableCellUpdated(r, _updateCol);
		} else {
			_upd.setElementAt(obj, r);
		}		
	}
	
	public boolean isCellEditable (int row, int col) {
	  // Only a column named "Adapter", matched ignoring case, is read-only.
	  if (getColumnName(col).equalsIgnoreCase ("Adapter")) {
		return false;
	  } else {
		return true;
      }
	}


    /**
	* No popup is installed for this display.
	*/
	public void setPopup (final BaseTable p, final String popupName) {
	}	
	
	public void allON() {
		for (int i = 0; i < getRowCount(); i++) {
			_upd.setElementAt(true, i);
		}
		fireTableDataChanged();
	}
	
	public void allOFF() {
		for (int i = 0; i < getRowCount(); i++) {
			_upd.setElementAt(false, i);
		}
		fireTableDataChanged();
	}
	
	/**
	 * Flagged rows go to the keeper one at a time; rebuild then reloads the rows and clears all
	 * flags.
	 */
	public void sendUpdates() {
		for (int r = 0; r < getRowCount(); r++) {
			Boolean b = (Boolean) _upd.elementAt(r);
			if ((Boolean) _upd.elementAt(r)) {
				_symKeeper.addSymbol((FXSymbolTarget)_data.elementAt(r));	
			}
		}
		rebuild();
	}
	
	public void rebuild() {
		reset();
		fireTableStructureChanged();
	}
	
	public void valueChanged (ListSelectionEvent evt) {
		if (evt.getValueIsAdjusting()) 
			return;

		// Ignores events still adjusting and events with a first index of -1.
		if (evt.getFirstIndex() == -1) 
			return;
			
		System.out.println("Sel.. " + this._jtable.getSelectedRow());
		
	}
	
	public static void main (String[] args) {

		FxDisplay ef = new FxDisplay();
		MainPTSFrame mf = MainPTSFrame.getInstance();
		ef.create(mf);
	}
}
