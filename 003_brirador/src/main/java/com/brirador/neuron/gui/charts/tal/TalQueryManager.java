package com.brirador.neuron.gui.charts.tal;

/** 
 *  A class that holds static classes specific to TAL query functionality
 */
public class TalQueryManager
{
  /**
   * Checked exception carrying only a message. It is a separate class from the charts package
   * QueryException.
   */
  public static class QueryException extends Exception
  {
    public QueryException(String message)
    {
      super(message);
    }
  }
}
