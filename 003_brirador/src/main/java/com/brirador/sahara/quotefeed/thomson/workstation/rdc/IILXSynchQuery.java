/*
 * Declares a COM-backed query interface identified by the IID string, with one method taking an
 * SQL string and a row-count property. In the DISPID constants, getRowCount and setRowCount share
 * id 3 as the get and put halves of that property.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IILXSynchQuery
  extends Serializable
{
   static final int xxDummy = 0;
  
  static final int IIDf4bc820a_53d8_11d2_9103_00c04f948ee4 = 0x00000001;
  static final String IID="f4bc820a-53d8-11d2-9103-00c04f948ee4";
  static final String DISPID_1_NAME="execute";
  static final String DISPID_3_GET_NAME="getRowCount";
  static final String DISPID_3_PUT_NAME="setRowCount";

  public com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSet execute(int lRDCID, String bstrSQL, int lTimeOut, int[] plQueryID, int[] lErrorCode) throws IOException, AutomationException;
  public int getRowCount() throws IOException, AutomationException;
  public void setRowCount(int pVal) throws IOException, AutomationException;
}
