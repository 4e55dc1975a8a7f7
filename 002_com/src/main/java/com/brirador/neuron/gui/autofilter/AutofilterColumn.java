package com.brirador.neuron.gui.autofilter;

/**
 * One autofilter criterion: the model column index and the value a row must hold in that column.
 */
public class AutofilterColumn
{
  private int index;
  private Object value;

  public int getIndex()
  {
    return index;
  }

  public void setIndex(int index)
  {
    this.index = index;
  }

  public Object getValue()
  {
    return value;
  }

  public void setValue(Object value)
  {
    this.value = value;
  }

  public String toString()
  {
    return index + "=" + value;
  }
}
