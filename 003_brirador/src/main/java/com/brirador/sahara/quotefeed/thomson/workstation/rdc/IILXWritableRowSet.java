/*
 * Declares a writable row set that extends IILXRowSet with members for appending column names, a
 * current-row position, adding rows, selecting a cell by index and clearing data. The DISPID
 * constants tie dispatch ids 101 to 106 to those Java method names.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IILXWritableRowSet
  extends IILXRowSet, Serializable
{
   static final int xxDummy = 0;
  
  static final int IID09c36712_8a1e_11d2_b230_00c04f948ee9 = 0x00000001;
  static final String IID="09c36712-8a1e-11d2-b230-00c04f948ee9";
  static final String DISPID_101_NAME="appendColumnName";
  static final String DISPID_102_NAME="getCurRow";
  static final String DISPID_103_NAME="setCurRow";
  static final String DISPID_104_NAME="addNewRow";
  static final String DISPID_105_NAME="selCellByIndex";
  static final String DISPID_106_NAME="clearData";

  public void appendColumnName(String bStrcolname) throws IOException, AutomationException;
  /**
   * getCurRow reports through a caller-supplied int array rather than a return value, while
   * setCurRow takes a plain int.
   */
  public void getCurRow(int[] lCurRow) throws IOException, AutomationException;
  public void setCurRow(int lCurRow) throws IOException, AutomationException;
  public void addNewRow() throws IOException, AutomationException;
  public void selCellByIndex(int lIndex, Object varOut) throws IOException, AutomationException;
  public void clearData() throws IOException, AutomationException;
}
