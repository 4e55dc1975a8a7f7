/*
 * Wraps a COM row-set object so Java code can read its rows, columns and cells through the
 * IILXRowSet interface. Every IILXRowSet method passes its arguments unchanged to the one
 * IILXRowSetProxy held in the proxy field. All of them except invokeMethodByName catch
 * AutomationException, and NoSuchFieldException for the property getters, then refill the stack
 * trace and rethrow it. The proxy comes from a constructor, either from a host name (the local
 * host by default) or from an existing object, or from the static getActiveObject and
 * bindUsingMoniker factories. Most data calls take an int rowsetPtr first, then a row index and a
 * column given by index, name or FID.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Keeps no state apart from the proxy, so each instance is a thin handle on one COM object.
 */
public class ILXRowSet implements RemoteObjRef, IILXRowSet
{
    /**
     * Class id of the COM class that the host constructor creates and getActiveObject looks up,
     * though both write the same string out literally instead of reading this constant.
     */
    private static final String CLSID = "6d329295-da1f-11d1-8316-0000c03773ef";

    protected String getJintegraVersion()
    {
        return "1.6.0";
    }

    /**
     * Returns the same object as getJintegraDispatch, typed as the row-set interface rather than
     * as a Dispatch.
     */
    public IILXRowSet getAsIILXRowSet()
    {
        return this.proxy;
    }

    /**
     * Compares the dispatch with the argument exactly as given, and gives false for any argument
     * when the dispatch is null.
     */
    public boolean equals(Object obj)
    {
        return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(obj);
    }

    /**
     * Gives 0 in the same null case where equals answers false, and otherwise the dispatch's own
     * hash.
     */
    public int hashCode()
    {
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
    }

    /**
     * Looks up an instance of the COM class that is already running, by its class id, and wraps
     * what comes back through the Object constructor, so no new instance is created.
     */
    public static ILXRowSet getActiveObject()
            throws AutomationException, IOException
    {
        return new ILXRowSet(Dispatch.getActiveObject("6d329295-da1f-11d1-8316-0000c03773ef"));
    }

    /**
     * Resolves the moniker name to an object and wraps it the same way, and binding failures
     * propagate as AutomationException or IOException.
     */
    public static ILXRowSet bindUsingMoniker(String monikerName) throws AutomationException, IOException
    {
        return new ILXRowSet(Dispatch.bindUsingMoniker(monikerName));
    }

    public Dispatch getJintegraDispatch()
    {
        return this.proxy;
    }

    /**
     * The only link to the COM object. Every constructor assigns it, and being transient it is
     * skipped by Java serialization.
     */
    private transient IILXRowSetProxy proxy = null;

    /**
     * Delegates to the host constructor with "localhost", so a new instance is created on the
     * local machine.
     */
    public ILXRowSet()
            throws IOException, UnknownHostException
    {
        this("localhost");
    }

    /**
     * Creates a new instance of the COM class on the named host, handing the proxy the class id,
     * the host and null.
     */
    public ILXRowSet(String host)
            throws IOException, UnknownHostException
    {
        this.proxy = new IILXRowSetProxy("6d329295-da1f-11d1-8316-0000c03773ef", host, null);
    }

    /**
     * Wraps an object that already exists, such as the ones the two static factories obtain,
     * instead of creating a new one.
     */
    public ILXRowSet(Object obj)
            throws IOException
    {
        this.proxy = new IILXRowSetProxy(obj);
    }

    /**
     * Hands the proxy to the library's Cleaner, but the field is not cleared, so later calls on
     * this wrapper still go to the same proxy.
     */
    public void release()
    {
        Cleaner.release(this.proxy);
    }

    public Object getPropertyByName(String name)
            throws NoSuchFieldException, IOException, AutomationException
    {
        try {
            return this.proxy.getPropertyByName(name); } catch (AutomationException e) {
            // fillInStackTrace resets the trace to this frame before the rethrow, so callers see
            // this wrapper method as where the exception came from rather than the proxy's
            // internals, and each catch below in this class does the same.
            e.fillInStackTrace(); throw e; } catch (NoSuchFieldException e1) {
            e1.fillInStackTrace(); throw e1;
        }
    }

    /**
     * The indexed form passes the index object along with the name, for properties that take an
     * argument.
     */
    public Object getPropertyByName(String name, Object index)
            throws NoSuchFieldException, IOException, AutomationException
    {
        try {
            return this.proxy.getPropertyByName(name, index); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e; } catch (NoSuchFieldException e1) {
            e1.fillInStackTrace(); throw e1;
        }
    }

    /**
     * This method catches nothing, so its exceptions keep the stack trace the proxy gave them,
     * unlike the other forwarding methods.
     */
    public Object invokeMethodByName(String methodName, Object[] parameters)
            throws NoSuchMethodException, IOException, AutomationException
    {
        return this.proxy.invokeMethodByName(methodName, parameters);
    }

    /**
     * Row count for one column of the row set named by rowsetPtr, and neither int is range-checked
     * here.
     */
    public int getNumberOfRowsInColumn(int rowsetPtr, int colInx)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getNumberOfRowsInColumn(rowsetPtr, colInx); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public int getNumberOfColumns(int rowsetPtr)
            throws IOException, AutomationException
    {
        try {
            return this.proxy.getNumberOfColumns(rowsetPtr); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    /**
     * Maps a column name to an index that fits the ByIndex calls, with getColumnNameByIndex doing
     * the reverse.
     */
    public int getColumnIndexByName(int rowsetPtr, String name)
            throws IOException, AutomationException
    {
        try {
            return this.proxy.getColumnIndexByName(rowsetPtr, name); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public String getColumnNameByIndex(int rowsetPtr, int columnInx)
            throws IOException, AutomationException
    {
        try {
            return this.proxy.getColumnNameByIndex(rowsetPtr, columnInx); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    /**
     * The names come back as a plain Object whose real type depends on the proxy, so callers must
     * inspect or cast it.
     */
    public Object getColumnNames(int rowsetPtr)
            throws IOException, AutomationException
    {
        try {
            return this.proxy.getColumnNames(rowsetPtr); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    /**
     * Reads a cell by row index and column name and returns it untyped, like getCellByIndex below.
     */
    public Object getCellByName(int rowsetPtr, int RowInx, String ColName)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getCellByName(rowsetPtr, RowInx, ColName); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public Object getCellByIndex(int rowsetPtr, int RowInx, int ColInx)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getCellByIndex(rowsetPtr, RowInx, ColInx); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    /**
     * Returns the proxy's int as it is, with no conversion to boolean, and isSparse, canScrollUp,
     * canScrollDown, isStaticData and isTodayTrade do the same.
     */
    public int hasColumn(int rowsetPtr, String ColName)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.hasColumn(rowsetPtr, ColName); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public int getNumberOfRows(int rowsetPtr)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getNumberOfRows(rowsetPtr); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public int isSparse(int rowsetPtr)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.isSparse(rowsetPtr); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    /**
     * Returns nothing, so the caller allocates ValInOut and the proxy receives that same array,
     * the only way a value can come back from this call.
     */
    public void getCellAsStringByIndex(int rowsetPtr, int RowInx, int ColInx, String[] ValInOut)
            throws IOException, AutomationException
    {
        try
        {
            this.proxy.getCellAsStringByIndex(rowsetPtr, RowInx, ColInx, ValInOut); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public void getCellAsStringByName(int rowsetPtr, int RowInx, String ColName, String[] ValInOut)
            throws IOException, AutomationException
    {
        try
        {
            this.proxy.getCellAsStringByName(rowsetPtr, RowInx, ColName, ValInOut); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    /**
     * FormatString is passed through without being parsed or checked here, and the ILXString,
     * Adjusted and ISOString variants differ only in which proxy method they call.
     */
    public String getFormattedCellAsStringByIndex(int rowsetPtr, int RowInx, int ColInx, String FormatString)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getFormattedCellAsStringByIndex(rowsetPtr, RowInx, ColInx, FormatString); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public String getFormattedCellAsStringByName(int rowsetPtr, int RowInx, String ColName, String FormatString)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getFormattedCellAsStringByName(rowsetPtr, RowInx, ColName, FormatString); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public String getFormattedCellAsILXStringByIndex(int rowsetPtr, int RowInx, int ColInx, String FormatString)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getFormattedCellAsILXStringByIndex(rowsetPtr, RowInx, ColInx, FormatString); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public String getFormattedCellAsILXStringByName(int rowsetPtr, int RowInx, String ColName, String FormatString)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getFormattedCellAsILXStringByName(rowsetPtr, RowInx, ColName, FormatString); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    /**
     * The page type comes back as a raw int, whose meaning is set by the proxy and not by this
     * class.
     */
    public int getPageType(int rowsetPtr)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getPageType(rowsetPtr); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public int canScrollUp(int rowsetPtr)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.canScrollUp(rowsetPtr); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public int canScrollDown(int rowsetPtr)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.canScrollDown(rowsetPtr); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    /**
     * getStartingRow and getTotalRows are separate proxy calls from getNumberOfRows, and this
     * class does nothing to relate the three counts.
     */
    public int getStartingRow(int rowsetPtr)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getStartingRow(rowsetPtr); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public int getTotalRows(int rowsetPtr)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getTotalRows(rowsetPtr); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public String getAdjustedCellAsStringByName(int rowsetPtr, int RowInx, String ColName, String FormatString)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getAdjustedCellAsStringByName(rowsetPtr, RowInx, ColName, FormatString); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public String getAdjustedCellAsStringByIndex(int rowsetPtr, int RowInx, int ColInx, String FormatString)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getAdjustedCellAsStringByIndex(rowsetPtr, RowInx, ColInx, FormatString); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    /**
     * FID picks the column by field id rather than by index or name, and the value comes back
     * through the caller's pVal array.
     */
    public void getCellByID(int rowsetPtr, int RowInx, int FID, Object[] pVal)
            throws IOException, AutomationException
    {
        try
        {
            this.proxy.getCellByID(rowsetPtr, RowInx, FID, pVal); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    /**
     * Takes no rowsetPtr, unlike the cell getters, and any result comes back through the caller's
     * pID array.
     */
    public void getIDFromName(String ColName, int[] pID)
            throws IOException, AutomationException
    {
        try
        {
            this.proxy.getIDFromName(ColName, pID); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public void getCellAsStringByID(int rowsetPtr, int RowInx, int FID, String[] ValInOut)
            throws IOException, AutomationException
    {
        try
        {
            this.proxy.getCellAsStringByID(rowsetPtr, RowInx, FID, ValInOut); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public String getFormattedCellAsStringByID(int rowsetPtr, int RowInx, int FID, String FormatString)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getFormattedCellAsStringByID(rowsetPtr, RowInx, FID, FormatString); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public String getFormattedCellAsILXStringByID(int rowsetPtr, int RowInx, int FID, String FormatString)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getFormattedCellAsILXStringByID(rowsetPtr, RowInx, FID, FormatString); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public String getAdjustedCellAsStringByID(int rowsetPtr, int RowInx, int FID, String FormatString)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getAdjustedCellAsStringByID(rowsetPtr, RowInx, FID, FormatString); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public void getAdjustedCellByID(int rowsetPtr, int RowInx, int FID, String FormatString, Object[] pVal)
            throws IOException, AutomationException
    {
        try
        {
            this.proxy.getAdjustedCellByID(rowsetPtr, RowInx, FID, FormatString, pVal); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    /**
     * nCols, pFIDArray and pVal go to the proxy together, and nCols is not compared with the array
     * lengths here.
     */
    public void getCellsByIDs(int rowsetPtr, int RowInx, int nCols, int[] pFIDArray, Object[] pVal)
            throws IOException, AutomationException
    {
        try
        {
            this.proxy.getCellsByIDs(rowsetPtr, RowInx, nCols, pFIDArray, pVal); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    /**
     * Adds a second int array, pFMTArray, next to pFIDArray, and it is also unchecked against
     * nCols here.
     */
    public void getFormattedCellsByIDs(int rowsetPtr, int RowInx, int nCols, int[] pFIDArray, int[] pFMTArray, Object[] pVal)
            throws IOException, AutomationException
    {
        try
        {
            this.proxy.getFormattedCellsByIDs(rowsetPtr, RowInx, nCols, pFIDArray, pFMTArray, pVal); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    /**
     * One of the few calls without a rowsetPtr, so the question goes to the proxy as a whole.
     */
    public int isStaticData()
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.isStaticData(); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    /**
     * Like getIDFromName, it takes no rowsetPtr and any value comes back through the caller's
     * array.
     */
    public void getFidSeqNo(int[] seqNo)
            throws IOException, AutomationException
    {
        try
        {
            this.proxy.getFidSeqNo(seqNo); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public String getAdjustedCellAsISOStringByIndex(int rowsetPtr, int RowInx, int ColInx)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getAdjustedCellAsISOStringByIndex(rowsetPtr, RowInx, ColInx); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public String getAdjustedCellAsISOStringByID(int rowsetPtr, int RowInx, int FID)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getAdjustedCellAsISOStringByID(rowsetPtr, RowInx, FID); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public String getAdjustedCellAsISOStringByName(int rowsetPtr, int RowInx, String ColName)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getAdjustedCellAsISOStringByName(rowsetPtr, RowInx, ColName); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public String getCellAsISOStringByIndex(int rowsetPtr, int RowInx, int ColInx)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getCellAsISOStringByIndex(rowsetPtr, RowInx, ColInx); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public String getCellAsISOStringByID(int rowsetPtr, int RowInx, int FID)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getCellAsISOStringByID(rowsetPtr, RowInx, FID); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public String getCellAsISOStringByName(int rowsetPtr, int RowInx, String ColName)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getCellAsISOStringByName(rowsetPtr, RowInx, ColName); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    /**
     * Like getColumnNames, it returns an untyped Object whose real type the caller must check.
     */
    public Object getColumnIDs(int rowsetPtr)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getColumnIDs(rowsetPtr); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public String getCommand(int rowsetPtr)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getCommand(rowsetPtr); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    /**
     * colInx is passed as it is, with no bound check against getNumberOfColumns.
     */
    public int getFormatCode(int rowsetPtr, int colInx)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.getFormatCode(rowsetPtr, colInx); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public int isTodayTrade(int rowsetPtr)
            throws IOException, AutomationException
    {
        try
        {
            return this.proxy.isTodayTrade(rowsetPtr); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }
}
