/*
 * Declares the Java view of a COM row-set interface. It covers column lookup by index, name or
 * numeric ID, cell reads as raw objects or as plain, formatted, adjusted or ISO strings, and
 * paging state. Every method declares IOException and AutomationException, so any call can fail in
 * transport or on the COM side. IID identifies the interface, and the DISPID_n_NAME constants pair
 * dispatch numbers with method names. Instances reach Java code as the third argument of the
 * onStatus callbacks in IILXStatusListener and IILXSubscriberListener.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface IILXRowSet
  extends Serializable
{
  public static final int IID6d329294_da1f_11d1_8316_0000c03773ef = 1;
  public static final int xxDummy = 0;
  /**
   * This same string is registered for the row-set parameter in IILXStatusListenerProxy's static
   * block, so the two must stay identical.
   */
  public static final String IID = "6d329294-da1f-11d1-8316-0000c03773ef";
  /**
   * Each DISPID_n_NAME names the method behind dispatch number n. The numbers are not contiguous
   * (8 is followed by 10, and 31 by 50), so a constant's place in this list says nothing about its
   * number.
   */
  public static final String DISPID_1_NAME = "getNumberOfRowsInColumn";
  public static final String DISPID_2_NAME = "getNumberOfColumns";
  public static final String DISPID_3_NAME = "getColumnIndexByName";
  public static final String DISPID_4_NAME = "getColumnNameByIndex";
  public static final String DISPID_5_NAME = "getColumnNames";
  public static final String DISPID_6_NAME = "getCellByName";
  public static final String DISPID_7_NAME = "getCellByIndex";
  public static final String DISPID_8_NAME = "hasColumn";
  public static final String DISPID_10_NAME = "getNumberOfRows";
  public static final String DISPID_11_NAME = "isSparse";
  public static final String DISPID_12_NAME = "getCellAsStringByIndex";
  public static final String DISPID_13_NAME = "getCellAsStringByName";
  public static final String DISPID_14_NAME = "getFormattedCellAsStringByIndex";
  public static final String DISPID_15_NAME = "getFormattedCellAsStringByName";
  public static final String DISPID_16_NAME = "getFormattedCellAsILXStringByIndex";
  public static final String DISPID_17_NAME = "getFormattedCellAsILXStringByName";
  public static final String DISPID_18_NAME = "getPageType";
  public static final String DISPID_19_NAME = "canScrollUp";
  public static final String DISPID_20_NAME = "canScrollDown";
  public static final String DISPID_21_NAME = "getStartingRow";
  public static final String DISPID_22_NAME = "getTotalRows";
  public static final String DISPID_23_NAME = "getAdjustedCellAsStringByName";
  public static final String DISPID_24_NAME = "getAdjustedCellAsStringByIndex";
  public static final String DISPID_25_NAME = "getCellByID";
  public static final String DISPID_26_NAME = "getIDFromName";
  public static final String DISPID_27_NAME = "getCellAsStringByID";
  public static final String DISPID_28_NAME = "getFormattedCellAsStringByID";
  public static final String DISPID_29_NAME = "getFormattedCellAsILXStringByID";
  public static final String DISPID_30_NAME = "getAdjustedCellAsStringByID";
  public static final String DISPID_31_NAME = "getAdjustedCellByID";
  public static final String DISPID_50_NAME = "getCellsByIDs";
  public static final String DISPID_51_NAME = "getFormattedCellsByIDs";
  public static final String DISPID_52_NAME = "isStaticData";
  public static final String DISPID_53_NAME = "getFidSeqNo";
  public static final String DISPID_54_NAME = "getAdjustedCellAsISOStringByIndex";
  public static final String DISPID_55_NAME = "getAdjustedCellAsISOStringByID";
  public static final String DISPID_56_NAME = "getAdjustedCellAsISOStringByName";
  public static final String DISPID_57_NAME = "getCellAsISOStringByIndex";
  public static final String DISPID_58_NAME = "getCellAsISOStringByID";
  public static final String DISPID_59_NAME = "getCellAsISOStringByName";
  public static final String DISPID_60_NAME = "getColumnIDs";
  public static final String DISPID_61_NAME = "getCommand";
  public static final String DISPID_62_NAME = "getFormatCode";
  public static final String DISPID_63_NAME = "isTodayTrade";
  
  /**
   * Like most methods here, this takes a leading int ahead of its selector arguments.
   * isStaticData, getIDFromName and getFidSeqNo are the only methods without it.
   */
  public abstract int getNumberOfRowsInColumn(int paramInt1, int paramInt2)
    throws IOException, AutomationException;
  
  public abstract int getNumberOfColumns(int paramInt)
    throws IOException, AutomationException;
  
  /**
   * Pairs with getColumnNameByIndex: this maps a column name to an int index, and that method maps
   * an int index back to a name.
   */
  public abstract int getColumnIndexByName(int paramInt, String paramString)
    throws IOException, AutomationException;
  
  public abstract String getColumnNameByIndex(int paramInt1, int paramInt2)
    throws IOException, AutomationException;
  
  /**
   * The result is typed Object, not an array, so callers must cast it to whatever the COM side
   * hands back; getColumnIDs has the same shape.
   */
  public abstract Object getColumnNames(int paramInt)
    throws IOException, AutomationException;
  
  /**
   * Cell reads come in three selector forms (String name, int index, int ID), and each form
   * returns or fills an untyped Object that the caller must inspect.
   */
  public abstract Object getCellByName(int paramInt, int paramInt1, String paramString)
    throws IOException, AutomationException;
  
  public abstract Object getCellByIndex(int paramInt1, int paramInt2, int paramInt3)
    throws IOException, AutomationException;
  
  /**
   * This returns an int rather than a boolean, so callers test the number; isSparse, canScrollUp,
   * canScrollDown, isStaticData and isTodayTrade follow the same pattern.
   */
  public abstract int hasColumn(int paramInt, String paramString)
    throws IOException, AutomationException;
  
  public abstract int getNumberOfRows(int paramInt)
    throws IOException, AutomationException;
  
  public abstract int isSparse(int paramInt)
    throws IOException, AutomationException;
  
  /**
   * Nothing is returned here; the string comes back only through the trailing String[] argument,
   * so the caller must pass a non-null array with room for it.
   */
  public abstract void getCellAsStringByIndex(int paramInt1, int paramInt2, int paramInt3, String[] paramArrayOfString)
    throws IOException, AutomationException;
  
  public abstract void getCellAsStringByName(int paramInt1, int paramInt2, String paramString, String[] paramArrayOfString)
    throws IOException, AutomationException;
  
  /**
   * The formatted variants take an extra trailing String and return their result directly, unlike
   * the getCellAsString pair, which use an output array.
   */
  public abstract String getFormattedCellAsStringByIndex(int paramInt1, int paramInt2, int paramInt3, String paramString)
    throws IOException, AutomationException;
  
  public abstract String getFormattedCellAsStringByName(int paramInt1, int paramInt2, String paramString1, String paramString2)
    throws IOException, AutomationException;
  
  public abstract String getFormattedCellAsILXStringByIndex(int paramInt1, int paramInt2, int paramInt3, String paramString)
    throws IOException, AutomationException;
  
  public abstract String getFormattedCellAsILXStringByName(int paramInt1, int paramInt2, String paramString1, String paramString2)
    throws IOException, AutomationException;
  
  /**
   * Paging queries each take one int and return an int, covering page type, scroll availability in
   * both directions, starting row and total rows.
   */
  public abstract int getPageType(int paramInt)
    throws IOException, AutomationException;
  
  public abstract int canScrollUp(int paramInt)
    throws IOException, AutomationException;
  
  public abstract int canScrollDown(int paramInt)
    throws IOException, AutomationException;
  
  public abstract int getStartingRow(int paramInt)
    throws IOException, AutomationException;
  
  public abstract int getTotalRows(int paramInt)
    throws IOException, AutomationException;
  
  public abstract String getAdjustedCellAsStringByName(int paramInt1, int paramInt2, String paramString1, String paramString2)
    throws IOException, AutomationException;
  
  public abstract String getAdjustedCellAsStringByIndex(int paramInt1, int paramInt2, int paramInt3, String paramString)
    throws IOException, AutomationException;
  
  /**
   * Unlike getCellByIndex and getCellByName, the ID form returns void and delivers its cell
   * through the Object[] argument.
   */
  public abstract void getCellByID(int paramInt1, int paramInt2, int paramInt3, Object[] paramArrayOfObject)
    throws IOException, AutomationException;
  
  /**
   * This has no leading int, and its result comes back only through the int[] argument.
   */
  public abstract void getIDFromName(String paramString, int[] paramArrayOfInt)
    throws IOException, AutomationException;
  
  public abstract void getCellAsStringByID(int paramInt1, int paramInt2, int paramInt3, String[] paramArrayOfString)
    throws IOException, AutomationException;
  
  public abstract String getFormattedCellAsStringByID(int paramInt1, int paramInt2, int paramInt3, String paramString)
    throws IOException, AutomationException;
  
  public abstract String getFormattedCellAsILXStringByID(int paramInt1, int paramInt2, int paramInt3, String paramString)
    throws IOException, AutomationException;
  
  public abstract String getAdjustedCellAsStringByID(int paramInt1, int paramInt2, int paramInt3, String paramString)
    throws IOException, AutomationException;
  
  /**
   * This is the only single-cell read with both a String input and an Object[] output slot.
   */
  public abstract void getAdjustedCellByID(int paramInt1, int paramInt2, int paramInt3, String paramString, Object[] paramArrayOfObject)
    throws IOException, AutomationException;
  
  /**
   * The batch form takes an int[] of IDs, and results come back through the Object[], so the
   * caller sizes both arrays.
   */
  public abstract void getCellsByIDs(int paramInt1, int paramInt2, int paramInt3, int[] paramArrayOfInt, Object[] paramArrayOfObject)
    throws IOException, AutomationException;
  
  /**
   * The formatted batch form adds a second int[] input alongside the ID array before the Object[]
   * output.
   */
  public abstract void getFormattedCellsByIDs(int paramInt1, int paramInt2, int paramInt3, int[] paramArrayOfInt1, int[] paramArrayOfInt2, Object[] paramArrayOfObject)
    throws IOException, AutomationException;
  
  /**
   * This takes no arguments at all, unlike the other int-returning queries.
   */
  public abstract int isStaticData()
    throws IOException, AutomationException;
  
  public abstract void getFidSeqNo(int[] paramArrayOfInt)
    throws IOException, AutomationException;
  
  /**
   * The ISO string reads return their String directly and take no format string, unlike the
   * formatted and adjusted variants.
   */
  public abstract String getAdjustedCellAsISOStringByIndex(int paramInt1, int paramInt2, int paramInt3)
    throws IOException, AutomationException;
  
  public abstract String getAdjustedCellAsISOStringByID(int paramInt1, int paramInt2, int paramInt3)
    throws IOException, AutomationException;
  
  public abstract String getAdjustedCellAsISOStringByName(int paramInt1, int paramInt2, String paramString)
    throws IOException, AutomationException;
  
  public abstract String getCellAsISOStringByIndex(int paramInt1, int paramInt2, int paramInt3)
    throws IOException, AutomationException;
  
  public abstract String getCellAsISOStringByID(int paramInt1, int paramInt2, int paramInt3)
    throws IOException, AutomationException;
  
  public abstract String getCellAsISOStringByName(int paramInt1, int paramInt2, String paramString)
    throws IOException, AutomationException;
  
  public abstract Object getColumnIDs(int paramInt)
    throws IOException, AutomationException;
  
  public abstract String getCommand(int paramInt)
    throws IOException, AutomationException;
  
  /**
   * This takes two ints and returns an int code.
   */
  public abstract int getFormatCode(int paramInt1, int paramInt2)
    throws IOException, AutomationException;
  
  public abstract int isTodayTrade(int paramInt)
    throws IOException, AutomationException;
}
