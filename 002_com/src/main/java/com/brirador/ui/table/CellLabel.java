package com.brirador.ui.table;

import javax.swing.JLabel;

/**
 * The label a table cell renderer paints a cell with: opaque, so the background color it is given
 * fills the cell.
 */
public class CellLabel extends JLabel
{
  public CellLabel()
  {
    super();
    setOpaque(true);
  }
}
