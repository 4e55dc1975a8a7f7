/*
 * Table cell renderer that draws a VWAP curve chart for a VwapSymbolData cell and a message label
 * for any other non-null value. One panel serves every cell, and its contents and tooltip are
 * rebuilt on each call.
 */
package com.brirador.neuron.algorithm.vwap;

import com.brirador.utils.Log;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class VwapCurveRenderer extends JPanel implements TableCellRenderer {
  /**
   * Both helpers are read from VwapPanel's static fields when the renderer is constructed.
   */
  private final ComponentSettings settings = VwapPanel.settings;                                                       
  private final ResourceBundleUtility resourceBundleUtility = VwapPanel.resourceBundleUtility;
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    if (value == null) {
      removeAll();
      setToolTipText(null);
      return this;
    }

    // the renderer is shared by all cells, so drop what the previous cell added
    removeAll();
    if (value instanceof VwapSymbolData) {
      VwapSymbolData pctData = (VwapSymbolData)value;
      setToolTipText(resourceBundleUtility.getMessage("renderer_tooltip", new Object [] {pctData.getSymbol()}));
      setLayout(new BorderLayout());
      setBackground(table.getBackground());
      // A new VwapCurvePanel is built for each painted cell, so rendering cost grows with the
      // number of visible curve cells.
      VwapCurvePanel panel = new VwapCurvePanel(pctData, false);
      try {
        add(panel.getChartPanel(), BorderLayout.CENTER);
      } catch (Throwable t) {
        add(settings.createLabel("editor_error"), BorderLayout.CENTER);
        Log.logException(5, t);
        return this;
      }
    } else {
      setToolTipText(null);
      add(settings.createLabel("editor_non_vwap_basket"), BorderLayout.CENTER);
    }
    return this;
  } 
  
  /**
   * Places the tooltip two pixels right of and below the mouse pointer.
   */
  public Point getToolTipLocation(MouseEvent event) { return new Point(event.getX()+2, event.getY()+2); }
}
