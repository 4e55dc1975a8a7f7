/*
 * Wraps another cell renderer and always lets it render first. If a provider is set, the component
 * is a JLabel, the value is a Number and custom formatting is on, it replaces the label text with
 * the value formatted by the provider's pattern and locale. Any other component or value passes
 * through unchanged. Any exception during formatting is printed, and the label keeps the
 * delegate's text.
 */
package com.brirador.neuron.gui.prefs;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DecimalRenderer implements TableCellRenderer
{
  private TableCellRenderer delegate;
  private DecimalProvider provider;

  public DecimalRenderer(TableCellRenderer delegate)
  {
    setDelegate(delegate);
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus, int row, int column)
  {
    Component component = delegate.getTableCellRendererComponent(
        table, value, isSelected, hasFocus, row, column
    );
    // ColumnPreferenceRenderer sets the provider to null for progress-bar columns and for columns
    // without a custom format, which skips this step.
    if (provider != null && component instanceof JLabel)
    {
      JLabel label = (JLabel) component;
      //if it's a number, and the user wants a custom format
      if (value instanceof Number)
      {
        try
        {
          if (provider.isCustomFormat())
          {
            String formatString = provider.getCustomFormatString();
            NumberFormat formatter = null;

            // The stored key becomes the Locale whose symbols the named formats and patterns use.
            Locale locale = ColumnConfigDialog.CountryLocale.getCountryLocale(provider.getLocaleString())
                .getLocale();

            //and apply the format
            if (formatString.equals(ColumnPreferences.INTEGER))
            {
              // Rounds half-even to a whole number, so for the US 1234.7 shows as "1,235".
              formatter = NumberFormat.getIntegerInstance(locale);
            }
            else if (formatString.equals(ColumnPreferences.PERCENT))
            {
              // Multiplies by 100, so 0.25 shows as "25%".
              formatter = NumberFormat.getPercentInstance(locale);
            }
            else if (formatString.equals(ColumnPreferences.CURRENCY))
            {
              formatter = NumberFormat.getCurrencyInstance(locale);
            }
            else
            {
              // Any other string is a pattern applied to the locale's format. This keeps the
              // locale's symbols, so "###,##0.00" turns 1234.5 into "1,234.50" for the US and
              // "1.234,50" for Germany.
              NumberFormat baseFormat = NumberFormat.getInstance(locale);
              if (baseFormat instanceof DecimalFormat)
              {
                formatter = (DecimalFormat) baseFormat;
                ((DecimalFormat) formatter).applyPattern(formatString);
              }
              else
              {
                // This pattern falls back to the default locale's symbols.
                formatter = new DecimalFormat(formatString);
              }
            }
            // Long values above 2^53 lose precision when converted to double.
            label.setText(formatter.format(((Number) value).doubleValue()));
          }
        }
        catch (Exception e)
        {
          // An invalid pattern throws IllegalArgumentException and ends here.
          e.printStackTrace();
        }
      }
    }
    return component;
  }

  public void setDelegate(TableCellRenderer delegate)
  {
    this.delegate = delegate;
  }

  /**
   * The provider is shared state that is reset before each cell renders, so it must be set before
   * the chain is called.
   */
  public void setProvider(DecimalProvider provider)
  {
    this.provider = provider;
  }
}
