/*
 * Shows each message of a MessageVector as one row across eight fixed columns: id, type name,
 * sending time, status, quantity, price, sender and target. The source is set by the constructor
 * or by setSource, and the row methods change that MessageVector directly before firing the
 * matching row event. Cells are read through CommonFields, so every element must implement it, and
 * getRow further expects an Execution.
 */
package com.brirador.neuron.client;

import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.utils.CommonFields;
import com.brirador.utils.Fields;

import java.util.Iterator;
import java.util.Vector;

public class MessageVectorTableModel extends ATableModel
{
  private MessageVector messageVector;
  private BasicTableColumn[] columns;
  private final static int NUM_OF_COLS = 8;

  public MessageVectorTableModel()
  {
      setDefaultColumns();
  }

  /**
   * A NullPointerException while building the columns hides the model through setShowFlag(false).
   */
  public MessageVectorTableModel(MessageVector msgVector)
  {
    try
    {
      messageVector = msgVector;
      setDefaultColumns();
    }
    catch(NullPointerException e)
    {
      super.setShowFlag(false);
    }  
  }
  
  /**
   * If the source is not a MessageVector, the cast fails before the assignment, so the error is
   * printed and the previous source stays; any other failure hides the model.
   */
  public void setSource(IData source)
  {
    try 
    {
      messageVector = (MessageVector)source;
    }
    catch(ClassCastException e)
    {
      System.out.println("Bad Cast: " + e.toString());
      e.printStackTrace();
    }
    
    catch(Exception e)
    {
        super.setShowFlag(false);
      e.printStackTrace();
    }
  }

  public IData getSource()
  {
      return messageVector;
  }
  
  /**
   * Headers are fixed by position, and getValueAt must follow the same order.
   */
  public void setDefaultColumns()
  {
    columns = new BasicTableColumn[NUM_OF_COLS];
    
    for(int i=0; i<NUM_OF_COLS; i++)
    {
      switch(i)
      {
            case 0: columns[i] = new BasicTableColumn("ID");
                    break;
            case 1: columns[i] = new BasicTableColumn("Message");
                    break;
            case 2: columns[i] = new BasicTableColumn("Sending Time");
                    break;
            case 3: columns[i] = new BasicTableColumn("Status");
                    break;
            case 4: columns[i] = new BasicTableColumn("Quantity");
                    break;
            case 5: columns[i] = new BasicTableColumn("Price");
                    break;
        case 6: columns[i] = new BasicTableColumn("From");
                    break;
        case 7: columns[i] = new BasicTableColumn("To");
                    break;
        default: break;          
      }
    }
  }

  public int getColumnCount()
  {
    return columns.length;
  }

  public String getColumnName(int col) 
  {
    return columns[col].getHeader();
	}

  /**
   * With no source the table is empty.
   */
  public int getRowCount()
  {
      if(messageVector != null)
         return messageVector.size();
      else
         return 0;
  }

  public Execution getRow(int indx)
  {
      return (Execution)messageVector.elementAt(indx);
  }

  public Object getValueAt(int rowIndex, int colIndex)
  {
    // Most columns are read through CommonFields, and the type name comes from a cast to Message;
    // a null element shows as an empty row.
    CommonFields msg = (CommonFields)messageVector.get(rowIndex);
    if(msg != null)
    {
      switch(colIndex)
      {
        case 0:  return msg.getClOrdID();
        case 1:  return Message.getTypeString(((Message) messageVector.get(rowIndex)).getType()); 
        case 2:  return msg.getSendingTime();
        // The status code is turned into display text through the Fields.ORDSTATUS table.
        case 3:  return Fields.getDisplay(Fields.ORDSTATUS, msg.getOrdStatus());
        // Quantity is shown as text, while price stays a Double.
        case 4:  return Float.toString(msg.getOrderQty());
        case 5:  return new Double(msg.getPrice());
        case 6:  return msg.getSenderCompID();
        case 7:  return msg.getTargetCompID();
        default: return null;
      }
    }
    return null;
  }

  public boolean isCellEditable(int row, int colIndex)
  {
    return false;
  }
  
  public void setValueAt(Object value, int rowIndex, int col)
  {
  }
  
  public void setRow(int indx, Execution msg)
  {
    messageVector.set(indx, msg);
    fireTableRowsUpdated(indx, indx);
  }
  
  /**
   * The appended row is always last, so the event covers index size - 1.
   */
  public void addRow(Execution e)
  {
    messageVector.add(e);
    fireTableRowsInserted(messageVector.size() - 1, messageVector.size() - 1);
  }

  public void addRows(Vector msgs)
  {
    // Recorded before appending; with 10 rows and 2 new messages, rows 10 to 11 are reported.
    int firstrow = messageVector.size();
    for(Iterator itr = msgs.iterator(); itr.hasNext(); )
    {
        messageVector.add(itr.next());
    }
    fireTableRowsInserted(firstrow, messageVector.size() - 1);
  }
  
  /**
   * Removes the row from the underlying MessageVector, not only from this view.
   */
  public void removeRow(int indx)
  {
    messageVector.remove(indx);
    fireTableRowsDeleted(indx, indx);
  }
}
