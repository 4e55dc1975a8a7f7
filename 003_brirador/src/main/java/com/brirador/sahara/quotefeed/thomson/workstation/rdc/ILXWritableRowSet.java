/*
 * Wraps a single COM Automation object behind one shared proxy so that Java code can build a table
 * (append column names, add rows, set cells, clear) and read it back by data set number, row, and
 * a column index, name or item ID. The proxy is the only state. It comes from one of three
 * constructors: local host, named host, or an existing dispatch. Both static factories go through
 * the dispatch constructor. Almost every method forwards its arguments to the proxy unchanged.
 * Each one then rethrows any AutomationException after resetting its stack trace, and lets
 * IOException pass through untouched.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Implements both the bridge's remote-reference contract and the row-set interface. Every
 * interface call is carried out by the proxy field rather than by this class.
 */
public class ILXWritableRowSet implements RemoteObjRef, IILXWritableRowSet
{
  /**
   * Holds the same class ID literal that getActiveObject and the host-name constructor pass
   * inline.
   */
  private static final String CLSID = "09c36713-8a1e-11d2-b230-00c04f948ee9";
  /**
   * Shared by every method and assigned only in the constructors. Being transient, it is left out
   * by Java serialization, so a deserialized copy holds null; equals then returns false and
   * hashCode returns 0.
   */
  private transient IILXWritableRowSetProxy proxy = null;

  /**
   * Returns a fixed version string. It is protected, so only this package and subclasses can call
   * it.
   */
  protected String getJintegraVersion()
  {
    return "1.6.0";
  }

  /**
   * Hands out the proxy itself rather than this wrapper. Calls made on the result therefore skip
   * the catch-and-rethrow step these wrappers add.
   */
  public IILXWritableRowSet getAsIILXWritableRowSet()
  {
    return this.proxy;
  }

  /**
   * Passes obj to the proxy's equals as given, without unwrapping another wrapper's proxy, so the
   * result depends on how the proxy compares its argument. With no proxy the answer is false.
   */
  public boolean equals(Object obj)
  {
    return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(obj);
  }

  /**
   * Matches equals: 0 when there is no proxy, otherwise the proxy's own hash.
   */
  public int hashCode()
  {
    return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
  }

  /**
   * Attaches to an instance already running under the class ID instead of creating one, then wraps
   * the returned dispatch through the Object constructor.
   */
  public static ILXWritableRowSet getActiveObject()
    throws AutomationException, IOException
  {
    return new ILXWritableRowSet(Dispatch.getActiveObject("09c36713-8a1e-11d2-b230-00c04f948ee9"));
  }

  /**
   * Resolves the object from a moniker string and wraps the result the same way getActiveObject
   * does.
   */
  public static ILXWritableRowSet bindUsingMoniker(String name)
    throws AutomationException, IOException
  {
    return new ILXWritableRowSet(Dispatch.bindUsingMoniker(name));
  }

  /**
   * Returns the same object as getAsIILXWritableRowSet; both views share one proxy.
   */
  public Dispatch getJintegraDispatch()
  {
    return this.proxy;
  }

  /**
   * Defaults the host to "localhost" and delegates to the String constructor.
   */
  public ILXWritableRowSet()
    throws IOException, UnknownHostException
  {
    this("localhost");
  }

  /**
   * Creates a new instance of the class ID on the host called name, passing null as the proxy's
   * third argument.
   */
  public ILXWritableRowSet(String name)
    throws IOException, UnknownHostException
  {
    this.proxy = new IILXWritableRowSetProxy("09c36713-8a1e-11d2-b230-00c04f948ee9", name, null);
  }

  /**
   * Wraps a dispatch object that already exists, creating no new instance. Both static factories
   * build through this constructor.
   */
  public ILXWritableRowSet(Object dispatch)
    throws IOException
  {
    this.proxy = new IILXWritableRowSetProxy(dispatch);
  }

  /**
   * Gives the proxy to Cleaner.release but leaves the field assigned, so later calls still reach
   * the same proxy object.
   */
  public void release()
  {
    Cleaner.release(this.proxy);
  }

  /**
   * Late-bound property read by name. AutomationException and NoSuchFieldException are rethrown
   * with a fresh trace; IOException is not caught.
   */
  public Object getPropertyByName(String str)
    throws NoSuchFieldException, IOException, AutomationException
  {
    try
    {
      return this.proxy.getPropertyByName(str);
    }
    catch (AutomationException e)
    {
      // fillInStackTrace replaces the recorded frames with the stack at this point, so the trace
      // starts in this wrapper and the frames from inside the proxy are lost.
      e.fillInStackTrace();
      throw e;
    }
    catch (NoSuchFieldException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Same as the one-argument form, but forwards an extra parameter for the property read.
   */
  public Object getPropertyByName(String str, Object parameter)
    throws NoSuchFieldException, IOException, AutomationException
  {
    try
    {
      return this.proxy.getPropertyByName(str, parameter);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
    catch (NoSuchFieldException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * The only forwarding method without a catch block, so its exceptions keep the stack trace the
   * proxy gave them.
   */
  public Object invokeMethodByName(String str, Object[] params)
    throws NoSuchMethodException, IOException, AutomationException
  {
    return this.proxy.invokeMethodByName(str, params);
  }

  /**
   * Write side: the column name is forwarded unchanged, and nothing here checks for duplicates or
   * null.
   */
  public void appendColumnName(String sColumnName)
    throws IOException, AutomationException
  {
    try
    {
      this.proxy.appendColumnName(sColumnName);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * The method returns void, so any result can only come back through pRval. The caller supplies
   * the array and reads it after the call.
   */
  public void getCurRow(int[] pRval)
    throws IOException, AutomationException
  {
    try
    {
      this.proxy.getCurRow(pRval);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Forwards the new value as is; no range check is made in this class.
   */
  public void setCurRow(int newRval)
    throws IOException, AutomationException
  {
    try
    {
      this.proxy.setCurRow(newRval);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Takes no arguments; any new row is created by the proxy, not tracked here.
   */
  public void addNewRow()
    throws IOException, AutomationException
  {
    try
    {
      this.proxy.addNewRow();
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Idx and newVal go to the proxy unchecked, so an index out of range can only surface as an
   * exception from the proxy.
   */
  public void selCellByIndex(int Idx, Object newVal)
    throws IOException, AutomationException
  {
    try
    {
      this.proxy.selCellByIndex(Idx, newVal);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Forwards the clear with no local state to reset, since the proxy is the only field.
   */
  public void clearData()
    throws IOException, AutomationException
  {
    try
    {
      this.proxy.clearData();
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * From here on, the read methods take a data set number first (SetNo or iSetNo) to choose which
   * set the row and column refer to.
   */
  public int getNumberOfRowsInColumn(int SetNo, int ColNo)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getNumberOfRowsInColumn(SetNo, ColNo);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public int getNumberOfColumns(int SetNo)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getNumberOfColumns(SetNo);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Resolves a column name to an int index that the ByIndex reads below can accept.
   */
  public int getColumnIndexByName(int SetNo, String ColumnName)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getColumnIndexByName(SetNo, ColumnName);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public String getColumnNameByIndex(int SetNo, int ColIdx)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getColumnNameByIndex(SetNo, ColIdx);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Returns a plain Object rather than a typed array; the caller has to cast it to whatever the
   * proxy returns.
   */
  public Object getColumnNames(int SetNo)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getColumnNames(SetNo);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public Object getCellByName(int SetNo, int iRowNum, String ColumnName)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getCellByName(SetNo, iRowNum, ColumnName);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public Object getCellByIndex(int SetNo, int iRowNum, int iColumnIdx)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getCellByIndex(SetNo, iRowNum, iColumnIdx);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Returns an int rather than a boolean, as isSparse, canScrollUp, canScrollDown, isStaticData
   * and isTodayTrade also do. Callers must compare against the value the proxy uses.
   */
  public int hasColumn(int SetNo, String ColName)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.hasColumn(SetNo, ColName);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public int getNumberOfRows(int SetNo)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getNumberOfRows(SetNo);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public int isSparse(int SetNo)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.isSparse(SetNo);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Result comes back through pVal, as in getCellAsStringByName below, while the Formatted and
   * Adjusted variants return their string directly.
   */
  public void getCellAsStringByIndex(int iSetNo, int iRowNo, int iColIdx, String[] pVal)
    throws IOException, AutomationException
  {
    try
    {
      this.proxy.getCellAsStringByIndex(iSetNo, iRowNo, iColIdx, pVal);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void getCellAsStringByName(int iSetNo, int iRowNo, String csColName, String[] pVal)
    throws IOException, AutomationException
  {
    try
    {
      this.proxy.getCellAsStringByName(iSetNo, iRowNo, csColName, pVal);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Format is forwarded as a string and not parsed here; each Formatted, ILX and Adjusted read
   * below does the same by index, name or ID.
   */
  public String getFormattedCellAsStringByIndex(int iSetNo, int iRowNo, int iColIdx, String Format)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getFormattedCellAsStringByIndex(iSetNo, iRowNo, iColIdx, Format);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public String getFormattedCellAsStringByName(int iSetNo, int iRowNo, String csColName, String Format)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getFormattedCellAsStringByName(iSetNo, iRowNo, csColName, Format);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public String getFormattedCellAsILXStringByIndex(int iSetNo, int iRowNo, int iColIdx, String Format)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getFormattedCellAsILXStringByIndex(iSetNo, iRowNo, iColIdx, Format);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public String getFormattedCellAsILXStringByName(int iSetNo, int iRowNo, String csColName, String Format)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getFormattedCellAsILXStringByName(iSetNo, iRowNo, csColName, Format);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Reads a per-set value, like the scroll, starting row and total row calls that follow. None of
   * them are cached, so each call goes to the proxy.
   */
  public int getPageType(int SetNo)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getPageType(SetNo);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public int canScrollUp(int SetNo)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.canScrollUp(SetNo);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public int canScrollDown(int SetNo)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.canScrollDown(SetNo);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public int getStartingRow(int SetNo)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getStartingRow(SetNo);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public int getTotalRows(int SetNo)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getTotalRows(SetNo);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public String getAdjustedCellAsStringByName(int iSetNo, int iRowNo, String csColName, String Format)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getAdjustedCellAsStringByName(iSetNo, iRowNo, csColName, Format);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public String getAdjustedCellAsStringByIndex(int iSetNo, int iRowNo, int iColIdx, String Format)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getAdjustedCellAsStringByIndex(iSetNo, iRowNo, iColIdx, Format);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * First of the item-ID reads: the cell is chosen by an int ItemID instead of a column index or
   * name, and the value comes back through Value.
   */
  public void getCellByID(int SetNo, int RowNo, int ItemID, Object[] Value)
    throws IOException, AutomationException
  {
    try
    {
      this.proxy.getCellByID(SetNo, RowNo, ItemID, Value);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Takes a column name and returns an int through plItemID, the same kind of value the ItemID
   * parameters of the ID reads take.
   */
  public void getIDFromName(String csColName, int[] plItemID)
    throws IOException, AutomationException
  {
    try
    {
      this.proxy.getIDFromName(csColName, plItemID);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void getCellAsStringByID(int SetNo, int RowNo, int ItemID, String[] pCellData)
    throws IOException, AutomationException
  {
    try
    {
      this.proxy.getCellAsStringByID(SetNo, RowNo, ItemID, pCellData);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public String getFormattedCellAsStringByID(int SetNo, int RowNo, int ItemID, String Format)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getFormattedCellAsStringByID(SetNo, RowNo, ItemID, Format);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public String getFormattedCellAsILXStringByID(int SetNo, int RowNo, int ItemID, String Format)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getFormattedCellAsILXStringByID(SetNo, RowNo, ItemID, Format);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public String getAdjustedCellAsStringByID(int SetNo, int RowNo, int ItemID, String Format)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getAdjustedCellAsStringByID(SetNo, RowNo, ItemID, Format);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void getAdjustedCellByID(int SetNo, int RowNo, int ItemID, String Format, Object[] Value)
    throws IOException, AutomationException
  {
    try
    {
      this.proxy.getAdjustedCellByID(SetNo, RowNo, ItemID, Format, Value);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Count, ItemId and Value are forwarded as given. Nothing here checks that the arrays hold Count
   * elements, so a mismatch is left to the proxy.
   */
  public void getCellsByIDs(int SetNo, int RowNo, int Count, int[] ItemId, Object[] Value)
    throws IOException, AutomationException
  {
    try
    {
      this.proxy.getCellsByIDs(SetNo, RowNo, Count, ItemId, Value);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Unlike the single-cell reads, Format here is an int array, which goes to the proxy alongside
   * ItemID.
   */
  public void getFormattedCellsByIDs(int SetNo, int RowNo, int Count, int[] ItemID, int[] Format, Object[] Value)
    throws IOException, AutomationException
  {
    try
    {
      this.proxy.getFormattedCellsByIDs(SetNo, RowNo, Count, ItemID, Format, Value);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Takes no set number, unlike the other per-set queries.
   */
  public int isStaticData()
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.isStaticData();
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Result is returned only through the caller's fidSeqNo array.
   */
  public void getFidSeqNo(int[] fidSeqNo)
    throws IOException, AutomationException
  {
    try
    {
      this.proxy.getFidSeqNo(fidSeqNo);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Begins the ISO string reads: Adjusted and plain, each by index, ID and name. Each returns its
   * string directly and takes no format argument.
   */
  public String getAdjustedCellAsISOStringByIndex(int SetNo, int RowNo, int iColIdx)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getAdjustedCellAsISOStringByIndex(SetNo, RowNo, iColIdx);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public String getAdjustedCellAsISOStringByID(int SetNo, int RowNo, int iItemID)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getAdjustedCellAsISOStringByID(SetNo, RowNo, iItemID);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public String getAdjustedCellAsISOStringByName(int SetNo, int RowNo, String ColName)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getAdjustedCellAsISOStringByName(SetNo, RowNo, ColName);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public String getCellAsISOStringByIndex(int SetNo, int RowNo, int iColIdx)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getCellAsISOStringByIndex(SetNo, RowNo, iColIdx);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public String getCellAsISOStringByID(int SetNo, int RowNo, int iItemID)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getCellAsISOStringByID(SetNo, RowNo, iItemID);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public String getCellAsISOStringByName(int SetNo, int RowNo, String ColName)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getCellAsISOStringByName(SetNo, RowNo, ColName);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Returns a plain Object like getColumnNames, so the caller must cast it.
   */
  public Object getColumnIDs(int SetNo)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getColumnIDs(SetNo);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public String getCommand(int SetNo)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getCommand(SetNo);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Takes both a set and a column number, like getNumberOfRowsInColumn.
   */
  public int getFormatCode(int SetNo, int ColNo)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.getFormatCode(SetNo, ColNo);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Last forwarding call; like the others it keeps no state in this class.
   */
  public int isTodayTrade(int SetNo)
    throws IOException, AutomationException
  {
    try
    {
      return this.proxy.isTodayTrade(SetNo);
    }
    catch (AutomationException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }
}
