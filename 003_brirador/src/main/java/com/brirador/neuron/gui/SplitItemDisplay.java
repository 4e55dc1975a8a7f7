package com.brirador.neuron.gui;

import com.brirador.sahara.quotefeed.split.SplitSymbolHolder;
import com.brirador.sahara.quotefeed.split.SplitSymbolItem;
import com.brirador.utils.methodFld;

import java.util.Vector;

import javax.swing.event.ListSelectionEvent;

public class SplitItemDisplay extends BaseTable 
{
	// Shared holder of the split symbols
 static public SplitSymbolHolder _symKeeper = SplitSymbolHolder.getInstance();
   
 // Columns for the table
 static String[] _arr = {"Symbol", "Key", "Currency", "Limit", "FutSettDate", 
		"VendorSymbol", "Ticker", "Firms", "SendCancel"};
    
 
 int _updateCol;
 /**
  * One Boolean per row of _data marks whether that row is sent by sendUpdates.
  */
 Vector _upd = new Vector();
 
 // Constructor
public SplitItemDisplay () 
	{ super();
	trace("");
	_typeClass = SplitSymbolItem.class;
	}

 // Creates the table with main window as parent.
public void create (Object parent) 
	{ 
   trace("");
   _userColName = new Vector();
   for(int i = 0; i < _arr.length; i++)
    	_userColName.add(_arr[i]);
   create();
   int k = _typeClass.getName().lastIndexOf('.');
   String clsn = _typeClass.getName().substring(k+1);
   setUp();
  }
 
 
// set up initial values and menu
 public void setUp() 
	{
   reset();
   setPopup(this,"Windows.MenuWindow.FXPopUp");    
   methodFld mf = new methodFld("Update",null,null);
   _cols.add(mf);
   // The update checkbox column is added last; its index tells it apart in getValueAt and
   // setValueAt.
   _updateCol = _cols.size() - 1;
   fireTableStructureChanged();
	}

 // Reset all values
public void reset() 
	{
	_data.removeAllElements();
	_upd.removeAllElements();
	_data = _symKeeper.getSymbols();
	// Rebuilt with all rows unchecked; this relies on getRowCount already reflecting the new
	// _data.
	for(int i = 0; i < getRowCount(); i++)
		_upd.add(Boolean.valueOf(false));
	fireTableStructureChanged();
 }

/* methods for Boolean column
 * 
 * @see com.brirador.neuron.gui.BaseTable#getValueAt(int, int) 
 */
 public Object getValueAt(int row, int col) {
   if(_updateCol != col)
    return super.getValueAt(row,col);
   return (Boolean)_upd.elementAt(row);
 }

 public void setValueAt(Object o, int row, int col) {
   // Editing any other cell checks that row for update and repaints its checkbox cell.
   if(_updateCol != col) {
    super.setValueAt(o,row,col);
    _upd.set(row,true);
    fireTableCellUpdated(row,_updateCol);
   } else
    _upd.setElementAt(o,row);
 }

 /* Only certain columns are editable
  * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
  */
 public boolean isCellEditable(int row, int col) {
    // Columns 0 and 1 (Symbol, Key) are read-only; all later columns, including Update, are
    // editable.
    if(col > 1)
     return true;
    return false;
 }
 
 public void setPopup(BaseTable base, String klass)
 {
  
 }
 
 /** Turns on all updates. */
public void allON() {
  for(int i = 0; i < getRowCount(); i++)
   _upd.setElementAt(true,i);
  fireTableDataChanged();
}

 /** Turns off all updates. */
public void allOFF() {
  for(int i = 0; i < getRowCount(); i++)
   _upd.setElementAt(false,i);
  fireTableDataChanged();
}

 /** Update realtime server with all/checked symbols. */
public void sendUpdates() {
  for(int i = 0; i < getRowCount(); i++) {
   Boolean b = (Boolean)_upd.elementAt(i);
   // Only checked rows are passed back to the holder.
   if(!((Boolean)_upd.elementAt(i)).booleanValue())
    continue;
    
   SplitSymbolItem ss = (SplitSymbolItem)_data.elementAt(i);
   _symKeeper.addSymbol(ss);
  }
  // The rebuild reloads from the holder and clears every check.
  rebuild();
 }
 
 /*
  *use when data changes 
  */
 
public void rebuild() {
	 reset(); 
	 fireTableStructureChanged();
 }
 
 /*
  *called when symbol selected
  */

public void valueChanged(ListSelectionEvent e) {
 // Ignores intermediate drag events and events with no index.
 if(e.getValueIsAdjusting() || e.getFirstIndex() == -1)
     return;
 System.out.println("Sel.. "+_jtable.getSelectedRow());
  
}

public static void main(String[] args) {
	SplitItemDisplay pd = new SplitItemDisplay();
	pd.create(MainPTSFrame.getInstance());
}        

}
