/*
 * Exposes a COM row-set interface to Java through the J-Integra runtime. Each typed method packs
 * its arguments into an Object array, adds either a one-element array that receives the out value
 * or a trailing placeholder, calls vtblInvoke with a fixed vtable index, and then reads any result
 * back from element 0. Those indices only line up because the static block at the end registers
 * the member descriptors in the same order, starting at slot 7, so both places must change
 * together. Separate late-bound helpers find members by name through IDispatch instead. Loading
 * the class first initialises the runtime and then registers the interface layout.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

/**
 * Implements IILXRowSet by forwarding each interface method to the COM object held by the Dispatch
 * base, using vtable calls rather than name lookup.
 */
public class IILXRowSetProxy extends Dispatch implements IILXRowSet, java.io.Serializable
{

  /**
   * Overrides a Dispatch hook so that the proxy states which runtime version its layout targets.
   */
  protected String getJintegraVersion()
  {
    return "1.6.0";
  }


  static final int xxDummy = 0;

  // The J-Integra runtime must be initialised before anything else in this class is set up.
  static
  {
    // Static blocks run in textual order, so this one runs before the InterfaceDesc registration
    // at the bottom of the class.
    JIntegraInit.init();
  }

  /**
	 * Underlying interface implemented by this proxy.
   */
  public static final java.lang.Class targetClass = IILXRowSet.class;

  /**
	 * IID (Interface ID) of the IILXRowSet interface.
   */
  public static final String IID_IILXRowSet = "6d329294-da1f-11d1-8316-0000c03773ef";

  /**
   * Creates a proxy for the object exposing IID_IILXRowSet on the given host, passing domain and
   * credentials to the base; a host name that cannot be resolved surfaces as UnknownHostException.
   */
  public IILXRowSetProxy(String host, String domain, AuthInfo auth) throws java.net.UnknownHostException, java.io.IOException
  {
    super(host,IID_IILXRowSet,domain,auth);
  }

  /**
   * Unlike every other constructor here, this one passes no object, host or IID to the base.
   */
  public IILXRowSetProxy()
  {
  }

  /**
   * Wraps an existing object reference p under IID_IILXRowSet; the base may throw IOException
   * while doing so.
   */
  public IILXRowSetProxy(Object p) throws java.io.IOException
  {
    super(p,IID_IILXRowSet);    
  }

  /**
   * Same as the public wrapper constructor, except that the subclass supplies the IID instead of
   * IID_IILXRowSet.
   */
  protected IILXRowSetProxy(Object p, String iid) throws java.io.IOException
  {
    super(p,iid);    
  }

  /**
   * Remote-host counterpart of the constructor above, with the IID supplied by the subclass.
   */
  protected IILXRowSetProxy(String host, String iid, String domain, AuthInfo auth) throws java.io.IOException
  {
    super(host,iid,domain,auth);
  }

  /**
   * Passes eventName, listener and param to Dispatch exactly as given, with no checks of its own.
   */
  public void addListener( String eventName, Object listener, Object param ) 
    throws java.io.IOException
  {
    super.addListener(eventName,listener,param);
  }

  /**
   * Mirror of addListener; the arguments reach the base unchanged.
   */
  public void removeListener( String eventName, Object listener )
    throws java.io.IOException
  {
    super.removeListener(eventName, listener);
  }

  /**
   * Reads a property through IDispatch by name, without consulting the type library.
   *
   * @param name Name of the property; its dispatch id is looked up on the object.
   * @return the property value.
   */
  public Object getPropertyByName(String name)
          throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
  {
    // A plain property read carries no arguments, so an empty Variant array is sent.
    Variant[] parameters = new Variant[0];
    // 2 = property get
    return super.invoke(name,super.getDispatchIdOfName(name),2L,parameters).getVARIANT();
  }

  /**
   * Reads a property through IDispatch by name, passing one argument.
   * A null argument is sent as a missing parameter.
   *
   * @param name Name of the property; its dispatch id is looked up on the object.
   * @param rhs Argument passed with the call.
   * @return the property value.
   */
  public Object getPropertyByName(String name,Object rhs)
          throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
  {
    Variant[] parameters = new Variant[1];
    // 10 / 2147614724L marks a missing parameter, 12 wraps the value as a variant
    parameters[0] = rhs==null? new Variant("rhs",10,2147614724L) : new Variant("rhs",12,rhs);

    // The dispatch id is looked up again on every call; nothing in this class caches it, so
    // repeated reads repeat the lookup.
    return super.invoke(name,super.getDispatchIdOfName(name),2L,parameters).getVARIANT();
  }


  /**
   * Invokes a method through IDispatch by name, without consulting the type library.
   * Null arguments are sent as missing parameters.
   *
   * @param name Name of the method; its dispatch id is looked up on the object.
   * @param args Arguments to the method.
   * @return the value returned by the method.
   * @exception NoSuchMethodException if the object has no member with that name.
   */

  public Object invokeMethodByName(String name,Object[] args)
    throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
  {
    
    // Builds one Variant per argument, named p0, p1 and so on by position. A null args array fails
    // here with NullPointerException, so pass an empty array when there are no arguments.
    Variant[] parameters = new Variant[args.length];
    for(int i=0;i<args.length;i++) {
      // Example: args {"abc", null} gives p0 wrapped with code 12 and p1 sent as a missing
      // parameter, so the callee sees its second argument as omitted.
      parameters[i] = args[i]==null? new Variant("p"+i,10,2147614724L) : new Variant("p"+i,12,args[i]);
    }
    try {
      // 1 = method call
      return super.invoke(name,super.getDispatchIdOfName(name),1L,parameters).getVARIANT();
    }
    catch(java.lang.NoSuchFieldException e) {
      // An unknown name, which the base reports as NoSuchFieldException, is rethrown as
      // NoSuchMethodException carrying the name; the original exception is not attached as its
      // cause.
      throw new NoSuchMethodException("There is no method called "+name);
    }

  }

    /**
     * Sends the client id and column index and returns the int left in arg0[0]. Slot 7 belongs to
     * the first entry in the descriptor list below, so this call maps to that entry.
     */
    public  int getNumberOfRowsInColumn(int lClientId, int lColumnIndex) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        // Three slots: two inputs followed by the one-element out array, matching the three Params
        // declared for this member.
        Object[] vargs = new Object[3];
        int[] arg0=new int[1]; 
        // Java already zero-fills new int arrays, so this only makes the default explicit; 0 is
        // returned if the slot is never written.
        arg0[0]=0;
        vargs[0]=new Integer(lClientId);

        vargs[1]=new Integer(lColumnIndex);

        vargs[2]=arg0;

        // The index must equal 7 plus this member's position in the descriptor list, here 7 + 0.
        vtblInvoke("getNumberOfRowsInColumn",7,vargs);

        // The result comes back through the array object shared with vargs[2], not through
        // vtblInvoke's return value, which is ignored.
        return arg0[0];

    }

    /**
     * Client id in, int out through the trailing array, using vtable slot 8, the second registered
     * member.
     */
    public  int getNumberOfColumns(int lClientId) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[2];
        int[] arg0=new int[1]; 
        arg0[0]=0;
        vargs[0]=new Integer(lClientId);

        vargs[1]=arg0;

        vtblInvoke("getNumberOfColumns",8,vargs);

        return arg0[0];

    }

    /**
     * Sends the column name as a String next to the client id and returns the int left in arg0[0];
     * slot 9.
     */
    public  int getColumnIndexByName(int lClientId, String bstrColumnName) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[3];
        int[] arg0=new int[1]; 
        arg0[0]=0;
        vargs[0]=new Integer(lClientId);

        vargs[1]=bstrColumnName;

        vargs[2]=arg0;

        vtblInvoke("getColumnIndexByName",9,vargs);

        return arg0[0];

    }

    /**
     * String counterpart of the int getters. The out array starts as null, so null is what comes
     * back if the slot is left unset; slot 10.
     */
    public  String getColumnNameByIndex(int lClientId, int lColumnIndex) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[3];
        String[] arg0=new String[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);

        vargs[1]=new Integer(lColumnIndex);

        vargs[2]=arg0;

        vtblInvoke("getColumnNameByIndex",10,vargs);

        return arg0[0];

    }

    /**
     * Returns element 0 of a one-element Object array exactly as the runtime fills it, so callers
     * must cast the value themselves; slot 11.
     */
    public  Object getColumnNames(int lClientId) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[2];
        Object[] arg0=new Object[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);

        vargs[1]=arg0;

        vtblInvoke("getColumnNames",11,vargs);

        return arg0[0];

    }

    /**
     * Row index and column name select the cell, and the value comes back as a plain Object from
     * arg0[0]. The four vargs entries match the four Params; slot 12.
     */
    public  Object getCellByName(int lClientId, int lRowIndex, String bstrColumnName) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[4];
        Object[] arg0=new Object[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=bstrColumnName;

        vargs[3]=arg0;

        vtblInvoke("getCellByName",12,vargs);

        return arg0[0];

    }

    /**
     * Same packing as getCellByName, but the column is addressed by an int index; slot 13.
     */
    public  Object getCellByIndex(int lClientId, int lRowIndex, int lColumnIndex) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[4];
        Object[] arg0=new Object[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=new Integer(lColumnIndex);

        vargs[3]=arg0;

        vtblInvoke("getCellByIndex",13,vargs);

        return arg0[0];

    }

    /**
     * The result is handed back as the int the callee sets; nothing here converts it to a boolean.
     * Slot 14.
     */
    public  int hasColumn(int lClientId, String bstrColumnName) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[3];
        int[] arg0=new int[1]; 
        arg0[0]=0;
        vargs[0]=new Integer(lClientId);

        vargs[1]=bstrColumnName;

        vargs[2]=arg0;

        vtblInvoke("hasColumn",14,vargs);

        return arg0[0];

    }

    /**
     * Client id in, int out; slot 15.
     */
    public  int getNumberOfRows(int lClientId) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[2];
        int[] arg0=new int[1]; 
        arg0[0]=0;
        vargs[0]=new Integer(lClientId);

        vargs[1]=arg0;

        vtblInvoke("getNumberOfRows",15,vargs);

        return arg0[0];

    }

    /**
     * Returns the raw int flag from the out slot without interpreting it; slot 16.
     */
    public  int isSparse(int lClientId) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[2];
        int[] arg0=new int[1]; 
        arg0[0]=0;
        vargs[0]=new Integer(lClientId);

        vargs[1]=arg0;

        vtblInvoke("isSparse",16,vargs);

        return arg0[0];

    }

    /**
     * Returns nothing itself. The caller's String[] goes into vargs[3] as the by-reference
     * argument, so the caller must pass an array with at least one element and read the text from
     * it after the call. Slot 17 = 7 + 10.
     */
    public  void getCellAsStringByIndex(int lClientId, int lRowIndex, int lColumnIndex, String[] bstrCellData) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[5];
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=new Integer(lColumnIndex);

        vargs[3]=bstrCellData;

        // Fills the fifth slot for the unnamed last Param declared for this member, so vargs has
        // length 5 to match five Params even though the Java method has four parameters.
        vargs[4]=new Object[]{null};

        vtblInvoke("getCellAsStringByIndex",17,vargs);

    }

    /**
     * Same shape as getCellAsStringByIndex, with the column given by name; the caller's array
     * receives the text. Slot 18.
     */
    public  void getCellAsStringByName(int lClientId, int lRowIndex, String bstrColumnName, String[] bstrCellData) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[5];
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=bstrColumnName;

        vargs[3]=bstrCellData;

        vargs[4]=new Object[]{null};

        vtblInvoke("getCellAsStringByName",18,vargs);

    }

    /**
     * Unlike the void String getters, this returns the text directly. bstrFormatOptions is sent as
     * an input string and the result is read from arg0[0]. Slot 19.
     */
    public  String getFormattedCellAsStringByIndex(int lClientId, int lRowIndex, int lColumnIndex, String bstrFormatOptions) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[5];
        String[] arg0=new String[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=new Integer(lColumnIndex);

        vargs[3]=bstrFormatOptions;

        vargs[4]=arg0;

        vtblInvoke("getFormattedCellAsStringByIndex",19,vargs);

        return arg0[0];

    }

    /**
     * Name-addressed twin of the method above; slot 20.
     */
    public  String getFormattedCellAsStringByName(int lClientId, int lRowIndex, String bstrColumnName, String bstrFormatOptions) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[5];
        String[] arg0=new String[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=bstrColumnName;

        vargs[3]=bstrFormatOptions;

        vargs[4]=arg0;

        vtblInvoke("getFormattedCellAsStringByName",20,vargs);

        return arg0[0];

    }

    /**
     * Same calling shape as getFormattedCellAsStringByIndex, under its own slot 21.
     */
    public  String getFormattedCellAsILXStringByIndex(int lClientId, int lRowIndex, int lColumnIndex, String bstrFormatOptions) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[5];
        String[] arg0=new String[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=new Integer(lColumnIndex);

        vargs[3]=bstrFormatOptions;

        vargs[4]=arg0;

        vtblInvoke("getFormattedCellAsILXStringByIndex",21,vargs);

        return arg0[0];

    }

    /**
     * Same calling shape as getFormattedCellAsStringByName, under slot 22.
     */
    public  String getFormattedCellAsILXStringByName(int lClientId, int lRowIndex, String bstrColumnName, String bstrFormatOptions) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[5];
        String[] arg0=new String[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=bstrColumnName;

        vargs[3]=bstrFormatOptions;

        vargs[4]=arg0;

        vtblInvoke("getFormattedCellAsILXStringByName",22,vargs);

        return arg0[0];

    }

    /**
     * Packed the same way as the other int getters, although its out Param is described below with
     * different extra fields from most entries; slot 23.
     */
    public  int getPageType(int lClientId) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[2];
        int[] arg0=new int[1]; 
        arg0[0]=0;
        vargs[0]=new Integer(lClientId);

        vargs[1]=arg0;

        vtblInvoke("getPageType",23,vargs);

        return arg0[0];

    }

    /**
     * Int out for the given client id; slot 24.
     */
    public  int canScrollUp(int lClientId) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[2];
        int[] arg0=new int[1]; 
        arg0[0]=0;
        vargs[0]=new Integer(lClientId);

        vargs[1]=arg0;

        vtblInvoke("canScrollUp",24,vargs);

        return arg0[0];

    }

    /**
     * Int out for the given client id; slot 25.
     */
    public  int canScrollDown(int lClientId) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[2];
        int[] arg0=new int[1]; 
        arg0[0]=0;
        vargs[0]=new Integer(lClientId);

        vargs[1]=arg0;

        vtblInvoke("canScrollDown",25,vargs);

        return arg0[0];

    }

    /**
     * Int out for the given client id; slot 26.
     */
    public  int getStartingRow(int lClientId) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[2];
        int[] arg0=new int[1]; 
        arg0[0]=0;
        vargs[0]=new Integer(lClientId);

        vargs[1]=arg0;

        vtblInvoke("getStartingRow",26,vargs);

        return arg0[0];

    }

    /**
     * Int out for the given client id; slot 27.
     */
    public  int getTotalRows(int lClientId) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[2];
        int[] arg0=new int[1]; 
        arg0[0]=0;
        vargs[0]=new Integer(lClientId);

        vargs[1]=arg0;

        vtblInvoke("getTotalRows",27,vargs);

        return arg0[0];

    }

    /**
     * In this pair the ByName variant comes before ByIndex, the reverse of the earlier pairs, and
     * the slot numbers follow that order: 28 here, 29 next.
     */
    public  String getAdjustedCellAsStringByName(int lClientId, int lRowIndex, String bstrColumnName, String bstrFormatOptions) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[5];
        String[] arg0=new String[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=bstrColumnName;

        vargs[3]=bstrFormatOptions;

        vargs[4]=arg0;

        vtblInvoke("getAdjustedCellAsStringByName",28,vargs);

        return arg0[0];

    }

    /**
     * Index-addressed form of the method above, using slot 29.
     */
    public  String getAdjustedCellAsStringByIndex(int lClientId, int lRowIndex, int lColumnIndex, String bstrFormatOptions) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[5];
        String[] arg0=new String[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=new Integer(lColumnIndex);

        vargs[3]=bstrFormatOptions;

        vargs[4]=arg0;

        vtblInvoke("getAdjustedCellAsStringByIndex",29,vargs);

        return arg0[0];

    }

    /**
     * Void like getCellAsStringByIndex. The cell value lands in the caller's Object[] passed as
     * vargs[3], and a placeholder fills the fifth slot; slot 30.
     */
    public  void getCellByID(int lClientId, int lRowIndex, int lFIDID, Object[] pvCellData) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[5];
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=new Integer(lFIDID);

        vargs[3]=pvCellData;

        vargs[4]=new Object[]{null};

        vtblInvoke("getCellByID",30,vargs);

    }

    /**
     * Takes no client id: only a name in, the caller's int[] as the by-reference slot, and the
     * trailing placeholder, giving three vargs for three Params. Slot 31.
     */
    public  void getIDFromName(String bstrName, int[] lID) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[3];
        vargs[0]=bstrName;

        vargs[1]=lID;

        vargs[2]=new Object[]{null};

        vtblInvoke("getIDFromName",31,vargs);

    }

    /**
     * ID-addressed sibling of getCellAsStringByIndex; the text arrives in the caller's array. Slot
     * 32.
     */
    public  void getCellAsStringByID(int lClientId, int lRowIndex, int lID, String[] bstrCellData) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[5];
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=new Integer(lID);

        vargs[3]=bstrCellData;

        vargs[4]=new Object[]{null};

        vtblInvoke("getCellAsStringByID",32,vargs);

    }

    /**
     * Returns the text directly from arg0[0], with the cell chosen by row and lID; slot 33.
     */
    public  String getFormattedCellAsStringByID(int lClientId, int lRowIndex, int lID, String bstrFormatOptions) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[5];
        String[] arg0=new String[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=new Integer(lID);

        vargs[3]=bstrFormatOptions;

        vargs[4]=arg0;

        vtblInvoke("getFormattedCellAsStringByID",33,vargs);

        return arg0[0];

    }

    /**
     * Same shape as getFormattedCellAsStringByID; slot 34.
     */
    public  String getFormattedCellAsILXStringByID(int lClientId, int lRowIndex, int lID, String bstrFormatOptions) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[5];
        String[] arg0=new String[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=new Integer(lID);

        vargs[3]=bstrFormatOptions;

        vargs[4]=arg0;

        vtblInvoke("getFormattedCellAsILXStringByID",34,vargs);

        return arg0[0];

    }

    /**
     * Same shape again, read from arg0[0]; slot 35.
     */
    public  String getAdjustedCellAsStringByID(int lClientId, int lRowIndex, int lID, String bstrFormatOptions) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[5];
        String[] arg0=new String[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=new Integer(lID);

        vargs[3]=bstrFormatOptions;

        vargs[4]=arg0;

        vtblInvoke("getAdjustedCellAsStringByID",35,vargs);

        return arg0[0];

    }

    /**
     * Six slots: three ints and the format string as inputs, the caller's pVal array for the
     * value, then the placeholder, matching six Params. Slot 36.
     */
    public  void getAdjustedCellByID(int lClientId, int lRowIndex, int lID, String bstrFormatOptions, Object[] pVal) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[6];
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=new Integer(lID);

        vargs[3]=bstrFormatOptions;

        vargs[4]=pVal;

        vargs[5]=new Object[]{null};

        vtblInvoke("getAdjustedCellByID",36,vargs);

    }

    /**
     * The caller supplies nFields together with the pFidIds and pvarFields arrays, and all three
     * are passed on as given without being compared. Slot 37.
     */
    public  void getCellsByIDs(int lClientId, int lRowIndex, int nFields, int[] pFidIds, Object[] pvarFields) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[6];
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=new Integer(nFields);

        vargs[3]=pFidIds;

        vargs[4]=pvarFields;

        vargs[5]=new Object[]{null};

        vtblInvoke("getCellsByIDs",37,vargs);

    }

    /**
     * Same as getCellsByIDs with an extra pFormatOptions array, giving seven slots for seven
     * Params; slot 38.
     */
    public  void getFormattedCellsByIDs(int lClientId, int lRowIndex, int nFields, int[] pFormatOptions, int[] pFidIds, Object[] pvarFields) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[7];
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=new Integer(nFields);

        vargs[3]=pFormatOptions;

        vargs[4]=pFidIds;

        vargs[5]=pvarFields;

        vargs[6]=new Object[]{null};

        vtblInvoke("getFormattedCellsByIDs",38,vargs);

    }

    /**
     * Takes no inputs at all; vargs holds only the out array, matching this member's single Param.
     * Slot 39.
     */
    public  int isStaticData() 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[1];
        int[] arg0=new int[1]; 
        arg0[0]=0;
        vargs[0]=arg0;

        vtblInvoke("isStaticData",39,vargs);

        return arg0[0];

    }

    /**
     * The caller's int[] is the only argument, followed by the placeholder; slot 40.
     */
    public  void getFidSeqNo(int[] lpFidSeqNo) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[2];
        vargs[0]=lpFidSeqNo;

        vargs[1]=new Object[]{null};

        vtblInvoke("getFidSeqNo",40,vargs);

    }

    /**
     * Three ints in, String out via arg0[0]; slot 41, the first of six ISO-string members that run
     * Adjusted Index, ID, Name and then plain Index, ID, Name.
     */
    public  String getAdjustedCellAsISOStringByIndex(int lClientId, int lRowIndex, int lColumnIndex) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[4];
        String[] arg0=new String[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=new Integer(lColumnIndex);

        vargs[3]=arg0;

        vtblInvoke("getAdjustedCellAsISOStringByIndex",41,vargs);

        return arg0[0];

    }

    /**
     * ID-addressed; slot 42.
     */
    public  String getAdjustedCellAsISOStringByID(int lClientId, int lRowIndex, int lID) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[4];
        String[] arg0=new String[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=new Integer(lID);

        vargs[3]=arg0;

        vtblInvoke("getAdjustedCellAsISOStringByID",42,vargs);

        return arg0[0];

    }

    /**
     * Name-addressed; slot 43.
     */
    public  String getAdjustedCellAsISOStringByName(int lClientId, int lRowIndex, String bstrColumnName) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[4];
        String[] arg0=new String[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=bstrColumnName;

        vargs[3]=arg0;

        vtblInvoke("getAdjustedCellAsISOStringByName",43,vargs);

        return arg0[0];

    }

    /**
     * Index-addressed; slot 44.
     */
    public  String getCellAsISOStringByIndex(int lClientId, int lRowIndex, int lColumnIndex) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[4];
        String[] arg0=new String[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=new Integer(lColumnIndex);

        vargs[3]=arg0;

        vtblInvoke("getCellAsISOStringByIndex",44,vargs);

        return arg0[0];

    }

    /**
     * ID-addressed; slot 45.
     */
    public  String getCellAsISOStringByID(int lClientId, int lRowIndex, int lID) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[4];
        String[] arg0=new String[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=new Integer(lID);

        vargs[3]=arg0;

        vtblInvoke("getCellAsISOStringByID",45,vargs);

        return arg0[0];

    }

    /**
     * Name-addressed; slot 46, the last of the ISO-string group.
     */
    public  String getCellAsISOStringByName(int lClientId, int lRowIndex, String bstrColumnName) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[4];
        String[] arg0=new String[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);
vargs[1]=new Integer(lRowIndex);
vargs[2]=bstrColumnName;

        vargs[3]=arg0;

        vtblInvoke("getCellAsISOStringByName",46,vargs);

        return arg0[0];

    }

    /**
     * Returns the Object left in arg0[0] untouched; callers cast it themselves. Slot 47.
     */
    public  Object getColumnIDs(int lClientId) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[2];
        Object[] arg0=new Object[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);

        vargs[1]=arg0;

        vtblInvoke("getColumnIDs",47,vargs);

        return arg0[0];

    }

    /**
     * String out for the given client id; null if the slot stays unset. Slot 48.
     */
    public  String getCommand(int lClientId) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[2];
        String[] arg0=new String[1]; 
        arg0[0]=null;
        vargs[0]=new Integer(lClientId);

        vargs[1]=arg0;

        vtblInvoke("getCommand",48,vargs);

        return arg0[0];

    }

    /**
     * lFlag is sent as given alongside the client id, and the int result comes from arg0[0]; slot
     * 49.
     */
    public  int getFormatCode(int lClientId, int lFlag) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[3];
        int[] arg0=new int[1]; 
        arg0[0]=0;
        vargs[0]=new Integer(lClientId);

        vargs[1]=new Integer(lFlag);

        vargs[2]=arg0;

        vtblInvoke("getFormatCode",49,vargs);

        return arg0[0];

    }

    /**
     * Slot 50 belongs to the last registered member, so a member appended to the descriptor list
     * would take slot 51.
     */
    public  int isTodayTrade(int lClientId) 
throws java.io.IOException, com.linar.jintegra.AutomationException {
        Object[] vargs = new Object[2];
        int[] arg0=new int[1]; 
        arg0[0]=0;
        vargs[0]=new Integer(lClientId);

        vargs[1]=arg0;

        vtblInvoke("isTodayTrade",50,vargs);

        return arg0[0];

    }

  /*
   * Registers the vtable layout of IILXRowSet with the J-Integra runtime.
   * The interface's own methods start at vtable slot 7.
   */
  static
  {
    // Entries are positional: entry n, counting from 0, is slot 7 + n and must match the index
    // passed to vtblInvoke; for example getFidSeqNo is entry 33, so slot 40. Each entry lists one
    // Param more than its Java parameter classes. Value-returning members end with their named out
    // parameter, and void members end with an unnamed Param that the {null} placeholder in vargs
    // fills.
    InterfaceDesc.add(IID_IILXRowSet, IILXRowSetProxy.class, null, 7, new MemberDesc[] {
      new MemberDesc("getNumberOfRowsInColumn", new Class[] { int.class, int.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lColumnIndex", 3, 2, 8, null, null),
        new Param("lpNumRows", 3, 20, 8, null, null) }),
      new MemberDesc("getNumberOfColumns", new Class[] { int.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lpNumberOfColumns", 3, 20, 8, null, null) }),
      new MemberDesc("getColumnIndexByName", new Class[] { int.class, String.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("bstrColumnName", 8, 2, 8, null, null),
        new Param("lpColumnIndex", 3, 20, 8, null, null) }),
      new MemberDesc("getColumnNameByIndex", new Class[] { int.class, int.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lColumnIndex", 3, 2, 8, null, null),
        new Param("lpbstrColumnName", 8, 20, 8, null, null) }),
      new MemberDesc("getColumnNames", new Class[] { int.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("pvColumnNames", 12, 20, 8, null, null) }),
      new MemberDesc("getCellByName", new Class[] { int.class, int.class, String.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("bstrColumnName", 8, 2, 8, null, null),
        new Param("pvCellData", 12, 20, 8, null, null) }),
      new MemberDesc("getCellByIndex", new Class[] { int.class, int.class, int.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("lColumnIndex", 3, 2, 8, null, null),
        new Param("pvCellData", 12, 20, 8, null, null) }),
      new MemberDesc("hasColumn", new Class[] { int.class, String.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("bstrColumnName", 8, 2, 8, null, null),
        new Param("pbHasCol", 3, 20, 8, null, null) }),
      new MemberDesc("getNumberOfRows", new Class[] { int.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lpRows", 3, 20, 8, null, null) }),
      new MemberDesc("isSparse", new Class[] { int.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("pIs", 3, 20, 8, null, null) }),
      new MemberDesc("getCellAsStringByIndex", new Class[] { int.class, int.class, int.class, String[].class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("lColumnIndex", 3, 2, 8, null, null),
        new Param("bstrCellData", 16392, 4, 8, null, null),
        new Param("", 24, 0, 8, null, null) }),
      new MemberDesc("getCellAsStringByName", new Class[] { int.class, int.class, String.class, String[].class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("bstrColumnName", 8, 2, 8, null, null),
        new Param("bstrCellData", 16392, 4, 8, null, null),
        new Param("", 24, 0, 8, null, null) }),
      new MemberDesc("getFormattedCellAsStringByIndex", new Class[] { int.class, int.class, int.class, String.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("lColumnIndex", 3, 2, 8, null, null),
        new Param("bstrFormatOptions", 8, 2, 8, null, null),
        new Param("bstrCellData", 8, 20, 8, null, null) }),
      new MemberDesc("getFormattedCellAsStringByName", new Class[] { int.class, int.class, String.class, String.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("bstrColumnName", 8, 2, 8, null, null),
        new Param("bstrFormatOptions", 8, 2, 8, null, null),
        new Param("bstrCellData", 8, 20, 8, null, null) }),
      new MemberDesc("getFormattedCellAsILXStringByIndex", new Class[] { int.class, int.class, int.class, String.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("lColumnIndex", 3, 2, 8, null, null),
        new Param("bstrFormatOptions", 8, 2, 8, null, null),
        new Param("bstrCellData", 8, 20, 8, null, null) }),
      new MemberDesc("getFormattedCellAsILXStringByName", new Class[] { int.class, int.class, String.class, String.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("bstrColumnName", 8, 2, 8, null, null),
        new Param("bstrFormatOptions", 8, 2, 8, null, null),
        new Param("bstrCellData", 8, 20, 8, null, null) }),
      new MemberDesc("getPageType", new Class[] { int.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("plPageType", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null) }),
      new MemberDesc("canScrollUp", new Class[] { int.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("pCanScrollUp", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null) }),
      new MemberDesc("canScrollDown", new Class[] { int.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("pCanScrollDown", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null) }),
      new MemberDesc("getStartingRow", new Class[] { int.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("plStartingRow", 3, 20, 8, null, null) }),
      new MemberDesc("getTotalRows", new Class[] { int.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("plTotalRows", 3, 20, 8, null, null) }),
      new MemberDesc("getAdjustedCellAsStringByName", new Class[] { int.class, int.class, String.class, String.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("bstrColumnName", 8, 2, 8, null, null),
        new Param("bstrFormatOptions", 8, 2, 8, null, null),
        new Param("pbstrData", 8, 20, 8, null, null) }),
      new MemberDesc("getAdjustedCellAsStringByIndex", new Class[] { int.class, int.class, int.class, String.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("lColumnIndex", 3, 2, 8, null, null),
        new Param("bstrFormatOptions", 8, 2, 8, null, null),
        new Param("pbstrData", 8, 20, 8, null, null) }),
      new MemberDesc("getCellByID", new Class[] { int.class, int.class, int.class, Object[].class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("lFIDID", 3, 2, 8, null, null),
        new Param("pvCellData", 16396, 4, 8, null, null),
        new Param("", 24, 0, 8, null, null) }),
      new MemberDesc("getIDFromName", new Class[] { String.class, int[].class }, new Param[] {
        new Param("bstrName", 8, 2, 8, null, null),
        new Param("lID", 16387, 4, 8, null, null),
        new Param("", 24, 0, 8, null, null) }),
      new MemberDesc("getCellAsStringByID", new Class[] { int.class, int.class, int.class, String[].class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("lID", 3, 2, 8, null, null),
        new Param("bstrCellData", 16392, 4, 8, null, null),
        new Param("", 24, 0, 8, null, null) }),
      new MemberDesc("getFormattedCellAsStringByID", new Class[] { int.class, int.class, int.class, String.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("lID", 3, 2, 8, null, null),
        new Param("bstrFormatOptions", 8, 2, 8, null, null),
        new Param("bstrCellData", 8, 20, 8, null, null) }),
      new MemberDesc("getFormattedCellAsILXStringByID", new Class[] { int.class, int.class, int.class, String.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("lID", 3, 2, 8, null, null),
        new Param("bstrFormatOptions", 8, 2, 8, null, null),
        new Param("bstrCellData", 8, 20, 8, null, null) }),
      new MemberDesc("getAdjustedCellAsStringByID", new Class[] { int.class, int.class, int.class, String.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("lID", 3, 2, 8, null, null),
        new Param("bstrFormatOptions", 8, 2, 8, null, null),
        new Param("pbstrData", 8, 20, 8, null, null) }),
      new MemberDesc("getAdjustedCellByID", new Class[] { int.class, int.class, int.class, String.class, Object[].class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("lID", 3, 2, 8, null, null),
        new Param("bstrFormatOptions", 8, 2, 8, null, null),
        new Param("pVal", 16396, 4, 8, null, null),
        new Param("", 24, 0, 8, null, null) }),
      new MemberDesc("getCellsByIDs", new Class[] { int.class, int.class, int.class, int[].class, Object[].class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("nFields", 3, 2, 8, null, null),
        new Param("pFidIds", 16387, 2, 8, null, null),
        new Param("pvarFields", 16396, 4, 8, null, null),
        new Param("", 24, 0, 8, null, null) }),
      new MemberDesc("getFormattedCellsByIDs", new Class[] { int.class, int.class, int.class, int[].class, int[].class, Object[].class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("nFields", 3, 2, 8, null, null),
        new Param("pFormatOptions", 16387, 2, 8, null, null),
        new Param("pFidIds", 16387, 2, 8, null, null),
        new Param("pvarFields", 16396, 4, 8, null, null),
        new Param("", 24, 0, 8, null, null) }),
      new MemberDesc("isStaticData", new Class[0], new Param[] {
        new Param("pIsStaticData", 3, 20, 8, null, null) }),
      new MemberDesc("getFidSeqNo", new Class[] { int[].class }, new Param[] {
        new Param("lpFidSeqNo", 16387, 4, 8, null, null),
        new Param("", 24, 0, 8, null, null) }),
      new MemberDesc("getAdjustedCellAsISOStringByIndex", new Class[] { int.class, int.class, int.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("lColumnIndex", 3, 2, 8, null, null),
        new Param("pbstrData", 8, 20, 8, null, null) }),
      new MemberDesc("getAdjustedCellAsISOStringByID", new Class[] { int.class, int.class, int.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("lID", 3, 2, 8, null, null),
        new Param("pbstrData", 8, 20, 8, null, null) }),
      new MemberDesc("getAdjustedCellAsISOStringByName", new Class[] { int.class, int.class, String.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("bstrColumnName", 8, 2, 8, null, null),
        new Param("pbstrData", 8, 20, 8, null, null) }),
      new MemberDesc("getCellAsISOStringByIndex", new Class[] { int.class, int.class, int.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("lColumnIndex", 3, 2, 8, null, null),
        new Param("pbstrData", 8, 20, 8, null, null) }),
      new MemberDesc("getCellAsISOStringByID", new Class[] { int.class, int.class, int.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("lID", 3, 2, 8, null, null),
        new Param("pbstrData", 8, 20, 8, null, null) }),
      new MemberDesc("getCellAsISOStringByName", new Class[] { int.class, int.class, String.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lRowIndex", 3, 2, 8, null, null),
        new Param("bstrColumnName", 8, 2, 8, null, null),
        new Param("pbstrData", 8, 20, 8, null, null) }),
      new MemberDesc("getColumnIDs", new Class[] { int.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("pvarOut", 12, 20, 8, null, null) }),
      new MemberDesc("getCommand", new Class[] { int.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("pbstrOut", 8, 20, 8, null, null) }),
      new MemberDesc("getFormatCode", new Class[] { int.class, int.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("lFlag", 3, 2, 8, null, null),
        new Param("lFmtCode", 3, 20, 8, null, null) }),
      new MemberDesc("isTodayTrade", new Class[] { int.class }, new Param[] {
        new Param("lClientId", 3, 2, 8, null, null),
        new Param("pbIsTodayTrade", 3, 20, 8, null, null) })
    });
  }

}
