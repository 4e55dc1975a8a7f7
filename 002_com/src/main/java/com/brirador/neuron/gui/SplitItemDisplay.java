/*
 * Shows the split symbol items held by the shared SplitSymbolHolder as an editable table. An extra
 * Update column holds one flag per row, kept beside the row data. Editing any data cell flags its
 * row. sendUpdates passes each flagged item back to the holder and then reloads the rows from it,
 * which clears every flag.
 */
package com.brirador.neuron.gui;

import com.brirador.sahara.quotefeed.split.SplitSymbolHolder;
import com.brirador.sahara.quotefeed.split.SplitSymbolItem;
import com.brirador.utils.methodFld;

import java.util.Vector;

import javax.swing.event.ListSelectionEvent;

public class SplitItemDisplay extends BaseTable
{

   public static SplitSymbolHolder _symKeeper = SplitSymbolHolder.getInstance();
   /**
    * Column names added as user columns in create, before the base table builds its columns.
    */
   static String[] _arr = {"Symbol", "Key", "Currency", "Limit",
   "FutSettDate", "VendorSymbol", "Ticker", "Firms", "SendCancel"};

   /**
    * Index of the Update column, which setUp appends last to _cols.
    */
   int _updateCol;
   /**
    * One Boolean per row, matched by index to _data. reset rebuilds it so both have the same size.
    */
   Vector _upd = new Vector();

   public SplitItemDisplay()
   {
      super();
      trace("");

      // define fld names.
      _typeClass = SplitSymbolItem.class;

   }

   public void create(Object frame)
   {

      trace("");
      // define columns which are NOT included in class fld.
      _userColName = new Vector();
      for (int loop = 0; loop < _arr.length; loop++)
      {
         _userColName.add(_arr[loop]);
      }
      create();

      int i = _typeClass.getName().lastIndexOf('.');
      String name = _typeClass.getName().substring(i + 1);
      setUp();

   }

   public void setUp()
   {
      reset();

      setPopup(this, "Windows.MenuWindow.FXPopUp");

      // define the bool for sending back updates.

      methodFld f = new methodFld("Update", null,null);
      _cols.add(f);

      _updateCol = _cols.size() - 1;

      fireTableStructureChanged();
   }

   /**
    * Replaces the rows with the holder's current symbols and starts every row unflagged.
    */
   public void reset()
   {

      _data.removeAllElements();
      _upd.removeAllElements();
      _data = _symKeeper.getSymbols();

      for (int loop = 0; loop < getRowCount(); loop++)
      {
         _upd.add(new Boolean(false));
      }
      fireTableStructureChanged();
   }


   // the update column is served from the local update flags.
   public Object getValueAt(int row, int col)
   {

      if (_updateCol != col)
         return super.getValueAt(row, col);

      return (Boolean) _upd.elementAt(row);
   }
   /**
    * A write to any data column also flags the row and repaints its Update cell. A write to the
    * Update column stores the flag as given.
    */
   public void setValueAt(Object UpdObj, int row, int col)
   {

      if (_updateCol != col)
      {
         super.setValueAt(UpdObj, row, col);
         _upd.set(row, new Boolean(true));
         fireTableCellUpdated(row, _updateCol);
      }
      else
      {
         _upd.setElementAt(UpdObj, row);

      }
   }
   /**
    * Columns 0 and 1 are read-only; every later column, including Update, can be edited.
    */
   public boolean isCellEditable(int row, int col)
   {
      if (col > 1)
      {
         return true;
      }
      else
         return false;
   }



   public void setPopup(BaseTable base, String part)
   {
   }

   /**
    * Sets every row's flag and repaints; allOFF below does the reverse.
    */
   public void allON()
   {
      for (int loop = 0; loop < getRowCount(); loop++)
      {
         _upd.setElementAt(new Boolean(true), loop);
      }
      fireTableDataChanged();
   }

   public void allOFF()
   {
      for (int loop = 0; loop < getRowCount(); loop++)
      {
         _upd.setElementAt(new Boolean(false), loop);
      }
      fireTableDataChanged();
   }

   /**
    * Only rows whose flag is true are handed to the holder. The rebuild afterwards reloads all
    * rows and resets every flag to false.
    */
   public void sendUpdates()
   {

      for (int loop = 0; loop < getRowCount(); loop++)
      {
         Boolean b = (Boolean) _upd.elementAt(loop);
         if ((Boolean) _upd.elementAt(loop))
         {
            // send an update, with info attached.

            _symKeeper.addSymbol((SplitSymbolItem) _data.elementAt(loop));

         }
      }


      rebuild();
   }

   public void rebuild()
   {
      reset();
      fireTableStructureChanged();
   }

   public void valueChanged(ListSelectionEvent e)
   {

      // Ignores events that are still adjusting and events with no first index.
      if (e.getValueIsAdjusting() || e.getFirstIndex()==-1)
         return;


      System.out.println("Sel.. " + _jtable.getSelectedRow());

   }

   public static void main(String args[])
   {

      SplitItemDisplay bb = new SplitItemDisplay();
      bb.create( MainPTSFrame.getInstance());

   }
}
