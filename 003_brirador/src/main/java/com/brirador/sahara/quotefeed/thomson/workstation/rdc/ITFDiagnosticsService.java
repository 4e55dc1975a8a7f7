/*
 * Declares a serializable diagnostics interface with two Automation calls: register a named
 * statistic with a category, description, value and type byte, then update that statistic's value
 * by name.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface ITFDiagnosticsService extends Serializable
{
  public static final int IID0c7d5dbd_30a7_40d0_b1ed_07188d1fa202 = 1;
  public static final int xxDummy = 0;
  /**
   * The interface ID string and the DISPID names below map dispatch IDs 1 and 2 to the two method
   * names.
   */
  public static final String IID = "0c7d5dbd-30a7-40d0-b1ed-07188d1fa202";
  public static final String DISPID_1_NAME = "addDynamicStatistic";
  public static final String DISPID_2_NAME = "updateStatistic";

  public abstract void addDynamicStatistic(String name, String category, String description, Object value, byte type)
    throws IOException, AutomationException;

  public abstract void updateStatistic(String name, Object value)
    throws IOException, AutomationException;
}
