/*
 * Shows one wave as a table with one row per ticket, reading each ticket from the wave by its row
 * index. The headers are the first twelve names of ColumnSpecs.NAMES[6], built by
 * setDefaultColumns, which both constructors call. setSource swaps in a new wave and turns the
 * show flag off when that fails.
 */
package com.brirador.neuron.client;

import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.utils.Fields;

import java.io.Serializable;

public class WaveTableModel extends ATableModel implements Serializable 
{

  private Wave wave;
  private BasicTableColumn [] columns;
  /**
   * setDefaultColumns reads this many names, so NAMES[6] must hold at least twelve.
   */
  private static int NUM_OF_COLS = 12;

  public WaveTableModel() 
  {
    setDefaultColumns();
  }

  /**
   * Both constructors call setDefaultColumns.
   */
  public WaveTableModel( Wave m) throws Exception {
    setDefaultColumns();
    try 
    {
      wave = m;
    } 
    catch (NullPointerException e) 
    {
      super.setShowFlag(false);
    }
  }
  
  /**
   * A data object that is not a Wave is only logged. A null one makes setWave throw, which turns
   * the show flag off.
   */
  public void setSource( IData data )
  {
    try 
    {
      setWave((Wave)data);

    } 
    catch (ClassCastException e) 
    {
      System.out.println("Bad Cast: " + e.toString());
      e.printStackTrace();
    } 
    catch (Exception e) 
    {
      super.setShowFlag(false);
    }    
  }

  public void setWave(Wave w) throws Exception {
    if (w != null) {
      wave = w;
    } else {
      throw new Exception("_wave is null");
    }
  }

  public IData getSource()
  {
    return wave;
  }

  public int getRowCount() 
  {
    if (wave == null) {
      return 0;
    } 
    else 
    {
        return wave.getNumTickets();
    }
  }

  public Object getValueAt(int row, int col) 
  {
    // Without a wave, every cell is null.
    if( wave == null ) return null;
        
    Ticket tx = wave.getTicket( row );
    

    switch( col ) 
     {
         case 0:
           return tx.getID();
         case 1:
           return Fields.getDisplayTime( tx.getSendingTime() );
         case 2:
            return Fields.getDisplay( Fields.ORDSTATUS, tx.getStatus() );
         case 3:
           return tx.getSymbol();
         case 4:
           return Fields.getDisplay( Fields.SIDE, tx.getSide() );
         case 5:
           // Quantities are cast to int, which drops any fraction.
           return new Integer((int)tx.getOrderQty());
         case 6:
           return new Integer((int)tx.getCumQty());
         case 7:
           return new Double( tx.getAvgPx());
         case 8:
           return new Double( tx.getTotalPrice() );
         case 9:
           return tx.getOrder().getSenderCompID();
         case 10:
           return tx.getOrder().getTargetCompID();
         // Column 11 is always blank, and any index past it gives null.
         case 11:
           return("");
         default:
           return(null);
     }
  }
  
  
  public int getColumnCount() {
    return columns.length;
  }

  public String getColumnName(int column) {
    return columns[column].getHeader();
  }


  /**
   * Takes the class of the value in row 0, so at least one ticket must be present.
   */
  public Class getColumnClass(int index) 
  {
    return getValueAt(0, index).getClass();
  }

  public void setDefaultColumns() {
    columns = new BasicTableColumn[NUM_OF_COLS];
    String [] names = ColumnSpecs.NAMES[ 6 ];
    
  for(int i = 0; i < NUM_OF_COLS; i++)
  {
    columns[i] = new BasicTableColumn(names[i]);
  }
  }
  
  

}
