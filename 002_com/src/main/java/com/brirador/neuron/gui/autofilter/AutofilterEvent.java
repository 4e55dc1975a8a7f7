/*
 * Carries the full set of active column filters. toString joins each column's own text with commas
 * and gives an empty string for an empty array.
 */
package com.brirador.neuron.gui.autofilter;

public class AutofilterEvent
{
  private AutofilterColumn[] autofilterColumns;

  public AutofilterColumn[] getAutofilterColumns()
  {
    return autofilterColumns;
  }

  public void setAutofilterColumns(AutofilterColumn[] autofilterColumns)
  {
    this.autofilterColumns = autofilterColumns;
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();

    for (int i=0;i<autofilterColumns.length;i++)
    {
      if (i > 0) sb.append(",");
      sb.append(autofilterColumns[i].toString());
    }

    return sb.toString();
  }
}
