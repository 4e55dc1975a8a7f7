/*
 * Table model over StagingMessage rows. Rows are read from filterVector when filterflag is set and
 * from dataVector otherwise, columns come from StagingMessage.columns, and cell values come from
 * StagingMessage.getProperty.
 */
package com.brirador.neuron.client;

import com.brirador.base.StagingMessage;

import java.util.Vector;

/**
 *  Table model for staging messages
 */
public class StagingTableModel extends FilterTableModel {

	public Vector getDataVector() {
	    return dataVector;
	}

  public StagingTableModel() {
    setColumns( StagingMessage.columns );
  }

  /**
   * Builds a comma-separated list of quoted ids from the visible vector; for example, ids 7 and 9
   * give "'7','9'". An empty selection gives "" because len is -1.
   */
  public String getSelectedRowIds (int [] selected) {
    StringBuffer sb = new StringBuffer ();
    Vector vec = (filterflag ? filterVector : dataVector);
    int len = selected.length - 1;
    for (int i = 0; i < len; i++)
      sb.append ("'" + ((StagingMessage)vec.elementAt (selected [i])).getId () + "',");
    if (len >= 0)
      sb.append ("'"   + ((StagingMessage)vec.elementAt (selected [len])).getId () + "'");
    return sb.toString ();
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    Object msg;
    if (!filterflag) {
      // Rows past the end return a new placeholder Object instead of throwing.
      if (dataVector.size() <= rowIndex) return new Object();
        msg = dataVector.elementAt( rowIndex );
    } else {
        if (filterVector.size() <= rowIndex) return new Object();
          msg = filterVector.elementAt( rowIndex );
    }
	return getMessageValue( msg, columnIndex );
  }

  public Object getMessageValue(Object message, int index) {
    StagingMessage msg = ((StagingMessage) message);
    return msg.getProperty( index );
  }


}
