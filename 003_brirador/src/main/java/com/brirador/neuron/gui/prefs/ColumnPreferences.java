package com.brirador.neuron.gui.prefs;

import java.awt.Color;
import java.util.Locale;

import javax.swing.JTable;

/**
 * This contains the properties that define 
 * user formatting on a given column within a blotter table.
 */
public class ColumnPreferences implements ColorProvider, FlashProvider, DecimalProvider
{
  /////////////////////////////////////////////
  // CONSTANTS
  /////////////////////////////////////////////
  public static String INTEGER = "Integer";
  /**
   * INTEGER, PERCENT and CURRENCY are names matched by DecimalRenderer. Any other format string is
   * applied as a DecimalFormat pattern.
   */
  public static String PERCENT = "Percent";
  public static String CURRENCY = "Currency";
  public static String FORMAT_1 = "###,##0.0";
  /**
   * With a US-style locale, FORMAT_2 renders 1234.5 as "1,234.50".
   */
  public static String FORMAT_2 = "###,##0.00";
  public static String FORMAT_3 = "###,##0.000";
  public static String FORMAT_4 = "###,##0.0000";
  /**
   * Alignments a column can be given; any other value right-aligns.
   */
  public static String LEFT = "Left";
  public static String CENTER = "Center";
  public static String RIGHT = "Right";
  public static final String[] COLUMN_ALIGNS = { LEFT, CENTER, RIGHT };

  /////////////////////////////////////////////
  // Members
  /////////////////////////////////////////////
  //foreground color
  private boolean customForeground;
  /**
   * Each color has a separate custom flag, so a color can stay stored while its flag is off.
   */
  private Color foregroundColor;
  //background color
  private boolean customBackground;
  private Color backgroundColor;
  //blinking
  private boolean blinking;
  //progress bar
  private boolean progressBar;
  /**
   * Default bounds are 0 to 100, passed to the progress bar as its minimum and maximum.
   */
  private int minimumProgressBarValue = 0;
  private int maximumProgressBarValue = 100;
  private boolean customFormat;
  /**
   * Used when a custom format is switched on without choosing a format.
   */
  private String customFormatString = FORMAT_2;
  /**
   * Passed to ColumnConfigDialog.CountryLocale to pick the formatting locale.
   */
  private String locale;
  private boolean customAlignment;
  private String alignment = RIGHT;
  //show the cell's text as the name of an icon
  private boolean userIcon;
  private boolean customDisplayName;
  private String displayName;

  public ColumnPreferences()
  {
    //empty
  }

  /////////////////////////////////////////////
  // ColorProvider interface
  /////////////////////////////////////////////

  /**
   * Set the foreground color.
   *
   * @param newForeground The new foreground.
   */
  public void setForegroundColor(Color newForeground)
  {
    foregroundColor = newForeground;
  }

  /**
   * Returns the foreground color.
   */
  public Color getForegroundColor()
  {
    return foregroundColor;
  }

  public void setBackgroundColor(Color newBackground)
  {
    backgroundColor = newBackground;
  }

  /**
   * Returns the background color.
   */
  public Color getBackgroundColor()
  {
    return backgroundColor;
  }

  /////////////////////////////////////////////
  // FlashProvider interface
  /////////////////////////////////////////////

  public void setBlinking(boolean newBlinking)
  {
    blinking = newBlinking;
  }

  public boolean isBlinking()
  {
    return blinking;
  }

  /**
   * Ignores the cell and returns true for every cell while blinking is on.
   */
  public boolean isFlashOn(int row, int column, JTable table)
  {
    return isBlinking();
  }

  //additional set methods

  public void setCustomForeground(boolean customForeground)
  {
    this.customForeground = customForeground;
  }

  public boolean isCustomForeground()
  {
    return customForeground;
  }


  public void setCustomBackground(boolean customBackground)
  {
    this.customBackground = customBackground;
  }

  public boolean isCustomBackground()
  {
    return customBackground;
  }

  public void setProgressBar(boolean progressBar)
  {
    this.progressBar = progressBar;
  }

  public boolean isProgressBar()
  {
    return progressBar;
  }

  public void setCustomFormat(boolean customFormat)
  {
    this.customFormat = customFormat;
  }

  public boolean isCustomFormat()
  {
    return customFormat;
  }

  public void setCustomFormatString(String customFormatString)
  {
    this.customFormatString = customFormatString;
  }

  public String getCustomFormatString()
  {
    return customFormatString;
  }

  /**
   * True if any option is switched on. Colors, bounds, format string or locale stored with their
   * flags off do not count.
   */
  public boolean isActive()
  {
    return customForeground ||
        customBackground ||
        blinking ||
        progressBar ||
        customFormat ||
        customAlignment ||
        userIcon ||
        customDisplayName;
  }

  public void setMinimumProgressBarValue(int minimumProgressBarValue)
  {
    this.minimumProgressBarValue = minimumProgressBarValue;
  }

  public int getMinimumProgressBarValue()
  {
    return minimumProgressBarValue;
  }

  public void setMaximumProgressBarValue(int maximumProgressBarValue)
  {
    this.maximumProgressBarValue = maximumProgressBarValue;
  }

  public int getMaximumProgressBarValue()
  {
    return maximumProgressBarValue;
  }

  public void setLocaleString(String locale)
  {
    this.locale = locale;
  }

  public String getLocaleString()
  {
    return locale;
  }

  /////////////////////////////////////////////
  // column display name
  /////////////////////////////////////////////

  public void setCustomDisplayName(boolean customDisplayName)
  {
    this.customDisplayName = customDisplayName;
  }

  /**
   * True when the column is shown under getDisplayName() instead of its own name.
   */
  public boolean isCustomDisplayName()
  {
    return customDisplayName;
  }

  public void setDisplayName(String displayName)
  {
    this.displayName = displayName;
  }

  public String getDisplayName()
  {
    return displayName;
  }

  /////////////////////////////////////////////
  // format pattern and locale
  /////////////////////////////////////////////

  /**
   * The number or date pattern of the column; the same value as the custom format string.
   */
  public void setDecimalPattern(String decimalPattern)
  {
    setCustomFormatString(decimalPattern);
  }

  public String getDecimalPattern()
  {
    return getCustomFormatString();
  }

  /**
   * Stored as the locale's country key, as the format renderer reads it. Null clears it, which
   * formats as in the US.
   */
  public void setLocale(Locale locale)
  {
    setLocaleString(locale == null ? null : new ColumnConfigDialog.CountryLocale(locale).getKey());
  }

  /**
   * The locale of the stored key (the US locale if none is stored), or the default locale if the
   * key is unknown.
   */
  public Locale getLocale()
  {
    ColumnConfigDialog.CountryLocale countryLocale = ColumnConfigDialog.CountryLocale.getCountryLocale(locale);
    return (countryLocale == null) ? Locale.getDefault() : countryLocale.getLocale();
  }

  /////////////////////////////////////////////
  // alignment and icons
  /////////////////////////////////////////////

  public void setCustomAlignment(boolean customAlignment)
  {
    this.customAlignment = customAlignment;
  }

  public boolean isCustomAlignment()
  {
    return customAlignment;
  }

  /**
   * One of COLUMN_ALIGNS.
   */
  public void setAlignment(String alignment)
  {
    this.alignment = alignment;
  }

  public String getAlignment()
  {
    return alignment;
  }

  /**
   * When on, a text value is taken as the name of an icon to show in the cell.
   */
  public void setUserIcon(boolean userIcon)
  {
    this.userIcon = userIcon;
  }

  public boolean isUserIcon()
  {
    return userIcon;
  }
}
