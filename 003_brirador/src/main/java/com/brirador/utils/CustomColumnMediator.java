/*
 * Resolves a custom column's value by name from a map of column objects while guarding against
 * circular formulas. Both getters share the static stackLevel counter. Each call increments it
 * first and decrements it in finally, so the count is restored on every exit. Failures yield
 * "ERROR" or NaN rather than an exception, and a dialog appears only when addedNewCustomColumn has
 * set newCC since the last dialog.
 */
package com.brirador.utils;

import com.brirador.base.IPTSData;
import com.brirador.neuron.gui.MainPTSFrame;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class CustomColumnMediator
{
  /**
   * Counts nested lookups; a formula that reads another column through these getters raises the
   * depth by one for that inner call.
   */
  private static int stackLevel = 0;
  private static boolean newCC = false;

  public static void addedNewCustomColumn()
  {
    newCC = true;
  }

  private static void error(final String colName, final String message)
  {
    // Queued onto the Swing event thread, so the value lookup returns without waiting for the
    // dialog.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        JOptionPane.showMessageDialog(MainPTSFrame.getInstance(),
            "Error referencing column: \"" + colName + "\"\n" + message,
            "Custom Column Error",JOptionPane.ERROR_MESSAGE);
      }
    });

  }

  private static final String STACK_OVERFLOW_MESSAGE =
    "A custom column has been defined by a circular definition.\n"+
    "Please inspect your column formulae and ensure that a\n"+
    "column is not defined in terms of itself.";

  private static final String ERROR_COLUMN_MESSAGE =
    "This is most likely the result of a formula attempting to\n"+
    "access a custom column that no longer exists.";



  private static boolean checkStackOverflow(String colName)
  {
    // Example: a column A whose formula reads A enters at depths 1, 2 and so on, and the call at
    // depth 32 returns the error value without evaluating.
    if(stackLevel == 32)
    {
      if(newCC)
      {
        // Cleared before the dialog is queued, so one added column produces at most one dialog.
        newCC = false;
        error(colName, STACK_OVERFLOW_MESSAGE);
      }
      return true;
    }
    return false;

  }

  public static String getStringValue(String colName, IPTSData data, Map customColumns)
  {
    stackLevel++;
    try
    {
      if(checkStackOverflow(colName))
      {
        return "ERROR";
      }
      // A missing name yields null here, and the resulting exception is caught below and reported
      // with ERROR_COLUMN_MESSAGE.
      return ((ICustomColumn)customColumns.get(colName)).getValue(data, (HashMap) customColumns);
    }
    catch(Throwable e)
    {
      if(newCC)
      {
        newCC = false;
        error(colName, ERROR_COLUMN_MESSAGE);
      }
      return "ERROR";
    }
    finally
    {
      stackLevel--;
    }
  }

  public static double getDoubleValue(String colName, IPTSData data, Map customColumns)
  {
    stackLevel++;
    try
    {
      if(checkStackOverflow(colName))
      {
        return Double.NaN;
      }
      return ((ICustomColumn)customColumns.get(colName)).getDoubleValue(data, (HashMap) customColumns);
    }
    catch(Throwable e)
    {
      if(newCC)
      {
        newCC = false;
        error(colName, ERROR_COLUMN_MESSAGE);
      }
      return Double.NaN;
    }
    finally
    {
      stackLevel--;
    }
  }

}
