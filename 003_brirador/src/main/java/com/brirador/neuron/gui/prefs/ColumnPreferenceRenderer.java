package com.brirador.neuron.gui.prefs;

import com.brirador.neuron.gui.AbstractBlotter;
import com.brirador.utils.Log;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;

/**
 * Applies a column's saved preferences to an already rendered cell through the chain flash, color,
 * decimal, base. The same renderers serve every cell, so the base component and providers are set
 * again on each call.
 */
public class ColumnPreferenceRenderer
{
  private BaseRenderer baseRenderer;
  private DecimalRenderer decimalRenderer;
  private ColorRenderer colorRenderer;
  private FlashRenderer flashRenderer;

  public ColumnPreferenceRenderer()
  {
    baseRenderer = new BaseRenderer();
    decimalRenderer = new DecimalRenderer(baseRenderer);
    colorRenderer = new ColorRenderer(decimalRenderer);
    // FlashRenderer calls its delegate before inverting colors, so the inversion is applied over
    // what colorRenderer returns.
    flashRenderer = new FlashRenderer(colorRenderer);
  }

  public Component applyUserPreferences(Component component, int blotterID, JTable table, Object value,
                                        boolean isSelected, boolean hasFocus, int row, int column)
  {
    // Preferences are looked up by the view's column name, so they must be saved under that same
    // name.
    String columnName = table.getColumnName(column);
    JProgressBar progressBar = null;
    // With no preferences the passed-in component is returned unchanged, and no flash inversion is
    // applied.
    ColumnPreferences columnPreferences = ColumnPreferenceManager.getInstance().
        getColumnPreferences(blotterID, columnName);
    //if we have user column preferences for this one
    if (columnPreferences != null)
    {
      //if it's using a progress bar
      if (columnPreferences.isProgressBar())
      {
        //create the progress bar
        progressBar = new JProgressBar();
        //set the decimal renderer's provider to null so it won't mess with the output
        decimalRenderer.setProvider(null);
        //if it's not a number
        if (!(value instanceof Number))
        {
          //forget the progress bar, set the base component to the one passed in
          baseRenderer.setBaseComponent(component);
        }
        else
        {
          try
          {
            //if it is a number, get its int value
            int intValue = ((Number) value).intValue();
            //set the bounds of the progress bar from the column preferences
            progressBar.setMinimum(columnPreferences.getMinimumProgressBarValue());
            // intValue truncates, so 42.9 shows as "42". The bar's model keeps its value within
            // these bounds, but the painted string shows the unclamped number.
            progressBar.setMaximum(columnPreferences.getMaximumProgressBarValue());
            //set the progress bar to that value
            progressBar.setValue(intValue);
            //set the number on it
            progressBar.setString(Integer.toString(intValue));
            //draw the number
            progressBar.setStringPainted(true);
            //set its colors
            progressBar.setForeground(component.getForeground());
            // Colors are copied from the passed-in component so the bar matches the plain cells
            // around it.
            progressBar.setBackground(component.getBackground());
            //set the border
            progressBar.setBorder(isSelected ? AbstractBlotter.CELL_BORDER_SELECTED : AbstractBlotter.CELL_BORDER_NOT_SELECTED);
            //set the base component to the progress bar
            baseRenderer.setBaseComponent(progressBar);
          }
          catch (Exception e)
          {
            //forget the progress bar, set the base component to the one passed in
            baseRenderer.setBaseComponent(component);
            //log it
            Log.logException(4, e);
          }
        }
      }
      else
      {
        //set the base component to the one passed in
        baseRenderer.setBaseComponent(component);
        //if it has custom decimal formatting information
        if (columnPreferences.isCustomFormat())
        {
          //use the column preferences as the provider
          decimalRenderer.setProvider(columnPreferences);
        }
        else
        {
          // Cleared explicitly because the shared decimalRenderer may still hold the previous
          // column's provider.
          decimalRenderer.setProvider(null);
        }
      }
      //set the color renderer's provider
      colorRenderer.setProvider(columnPreferences);
      //make the call down the chain, starting at the flash renderer
      component = flashRenderer.getTableCellRendererComponent(
          table, value, isSelected, hasFocus, row, column
      );
    }
    //return the new rendering component
    return component;
  }

  /**
   * The same singleton that FlashRenderer reads, so cells flashed here show as inverted.
   */
  private FlashManager tableFlasher = FlashManager.getInstance();

  public void flashCell(int row, int column, JTable table)
  {
    tableFlasher.flashCell(row, column, table);
  }
}
