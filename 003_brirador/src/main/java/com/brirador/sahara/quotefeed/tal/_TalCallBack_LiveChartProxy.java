/*
 * Java proxy for a COM automation interface, built on the com.linar.jintegra Dispatch base class.
 * It offers two calling routes. The by-name route looks up a dispatch id for a name and calls
 * invoke with Variant arguments. The fixed-slot route calls vtblInvoke with a slot index and the
 * Java arguments for init, getLiveChart, the three getFieldAs methods and dispose. Static
 * initialization first runs JIntegraInit.init, then registers member descriptors under the
 * interface identifier string that the constructors also use.
 */
package com.brirador.sahara.quotefeed.tal;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

public class _TalCallBack_LiveChartProxy
  extends Dispatch
  implements _TalCallBack_LiveChart, Serializable
{
  /**
   * Class objects cached lazily by the class$ lookups in targetClass and in the descriptor block;
   * each stays null until first needed.
   */
  static Class class$com$indigo$sahara$quotefeed$tal$_TalCallBack_LiveChart;
  static Class class$com$indigo$sahara$quotefeed$tal$_TalCallBack_LiveChartProxy;
  static Class class$java$lang$Object;
  static Class class$java$lang$String;
  static Class array$$Ljava$lang$String;
  static Class array$I;
  static Class array$$D;
  static Class array$$I;

  protected String getJintegraVersion()
  {
    return "1.6.0";
  }

  /**
   * Creates the COM object identified by clsid on the given machine and binds it to this
   * interface's identifier; a host lookup failure surfaces as UnknownHostException.
   */
  public _TalCallBack_LiveChartProxy(String machine, String clsid, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    super(machine, "8aef9df8-a0a8-461b-91c9-090afd719bb6", clsid, authInfo);
  }

  /**
   * Leaves the Dispatch base in its default state, with no COM object attached here.
   */
  public _TalCallBack_LiveChartProxy()
  {
  }

  /**
   * Wraps an existing COM object reference under this interface's identifier instead of creating a
   * new object.
   */
  public _TalCallBack_LiveChartProxy(Object comObject)
    throws IOException
  {
    super(comObject, "8aef9df8-a0a8-461b-91c9-090afd719bb6");
  }

  /**
   * Lets a caller supply a different interface identifier in place of this class's own.
   */
  protected _TalCallBack_LiveChartProxy(Object comObject, String s)
    throws IOException
  {
    super(comObject, s);
  }

  protected _TalCallBack_LiveChartProxy(String machine, String clsid2, String clsid, AuthInfo authInfo)
    throws IOException
  {
    super(machine, clsid2, clsid, authInfo);
  }

  public void addListener(String eventInterface, Object listener, Object methodMapper)
    throws IOException
  {
    super.addListener(eventInterface, listener, methodMapper);
  }

  public void removeListener(String eventInterface, Object listener)
    throws IOException
  {
    super.removeListener(eventInterface, listener);
  }

  public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException
  {
    // With an empty argument array the getter gets no parameters; the dispatch id is looked up by
    // name on every call, with no caching here.
    Variant avariant[] = new Variant[0];
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, avariant).getVARIANT(); // PropertyGet
  }

  public Object getPropertyByName(String name, Object value)
    throws NoSuchFieldException, IOException, AutomationException
  {

    Variant avariant[] = new Variant[1];
    // A null value is sent as a separate placeholder Variant rather than as a Variant holding
    // null; either way the argument is named rhs.
    if (value == null)
      avariant[0] = new Variant("rhs", 10, 2147614724L);
    else
      avariant[0] = new Variant("rhs", 12, value);
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, avariant).getVARIANT(); // PropertyGet
  }

  public Object invokeMethodByName(String name, Object parameters[])
    throws NoSuchMethodException, IOException, AutomationException
  {
    // Each argument becomes a Variant named by its position, so {x, null} yields p0 carrying x and
    // p1 in the null placeholder form; a null parameters array throws NullPointerException here.
    Variant avariant[] = new Variant[parameters.length];
    for(int i = 0; i < parameters.length; i++)
    if (parameters[i] == null)
      avariant[i] = new Variant((new StringBuffer()).append("p").append(i).toString(), 10, 2147614724L);
    else
      avariant[i] = new Variant((new StringBuffer()).append("p").append(i).toString(), 12, parameters[i]);

    try
    {
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, avariant).getVARIANT(); // Method
    }
    catch(NoSuchFieldException e)
    {
      // A NoSuchFieldException from the name lookup or call is rethrown as NoSuchMethodException
      // carrying only the method name, without the original exception as its cause.
      throw new NoSuchMethodException(
          (new StringBuffer())
              .append("There is no method called ")
              .append(name)
              .toString()
      );
    }
  }

  public void init(Object javaObject, Object conObj, int totalTimeout)
    throws IOException, AutomationException
  {
    // The one-element null array fills the trailing unnamed Param that ends each MemberDesc entry,
    // and totalTimeout is boxed to match Integer.TYPE; slots 7 to 12 used by these methods follow
    // the order of the MemberDesc list below.
    Object aobj[] = { null };
    vtblInvoke("init", 7, new Object[] {
        javaObject, conObj, new Integer(totalTimeout), aobj
    });
  }

  public void getLiveChart(String query, String queryType, String fieldIDs[][], int dataType[])
    throws IOException, AutomationException
  {
    Object aobj[] = { null };
    // Arguments must keep the order query, queryType, fieldIDs, dataType, because that is the
    // order of both the class list and the Param list in the getLiveChart descriptor.
    vtblInvoke("getLiveChart", 8, new Object[] {
        query, queryType, fieldIDs, dataType, aobj
    });
  }

  public void getFieldAsString(String subFields[][])
    throws IOException, AutomationException
  {
    // The three getFieldAs methods differ only in slot and array element type, each matching its
    // own descriptor class: String[][], double[][] or int[][].
    Object aobj[] = { null };
    vtblInvoke("getFieldAsString", 9, new Object[] {
        subFields, aobj
    });
  }

  public void getFieldAsDouble(double subFields[][])
    throws IOException, AutomationException
  {
    Object aobj[] = { null };
    vtblInvoke("getFieldAsDouble", 10, new Object[] {
        subFields, aobj
    });
  }
  
  public void getFieldAsInteger(int subFields[][])
    throws IOException, AutomationException
  {
    Object aobj[] = { null };
    vtblInvoke("getFieldAsInteger", 11, new Object[] {
        subFields, aobj
    });
  }

  public void dispose()
    throws IOException, AutomationException
  {
    // Only the trailing slot is passed, because the dispose descriptor declares no parameter
    // classes.
    Object aobj[] = { null };
    vtblInvoke("dispose", 12, new Object[] {
        aobj
    });
  }

  static 
  {
    // Runs before the targetClass initializer and the InterfaceDesc registration below, because
    // static initializers execute in textual order.
    JIntegraInit.init();
  }

  /**
   * Class of the implemented interface, resolved through its cached field so the by-name lookup
   * runs only when that field is still null.
   */
  public static final Class targetClass = (class$com$indigo$sahara$quotefeed$tal$_TalCallBack_LiveChart == null ? (class$com$indigo$sahara$quotefeed$tal$_TalCallBack_LiveChart = _TalCallBack_LiveChartProxy.class$("com.brirador.sahara.quotefeed.tal._TalCallBack_LiveChart")) : class$com$indigo$sahara$quotefeed$tal$_TalCallBack_LiveChart);

  final static int xxDummy = 0;

  static
  {
    // Registers each member's Java parameter classes and Param descriptors under the interface
    // identifier, tied to this proxy class.
    InterfaceDesc.add("8aef9df8-a0a8-461b-91c9-090afd719bb6", (class$com$indigo$sahara$quotefeed$tal$_TalCallBack_LiveChartProxy == null ? (class$com$indigo$sahara$quotefeed$tal$_TalCallBack_LiveChartProxy = _TalCallBack_LiveChartProxy.class$("com.brirador.sahara.quotefeed.tal._TalCallBack_LiveChartProxy")) : class$com$indigo$sahara$quotefeed$tal$_TalCallBack_LiveChartProxy), null, 7, new MemberDesc[] {
      new MemberDesc("init", new Class[] {
      (class$java$lang$Object == null ? (class$java$lang$Object = _TalCallBack_LiveChartProxy.class$("java.lang.Object")) : class$java$lang$Object), (class$java$lang$Object == null ? (class$java$lang$Object = _TalCallBack_LiveChartProxy.class$("java.lang.Object")) : class$java$lang$Object), Integer.TYPE
      }, new Param[] {
      new Param("javaObject", 9, 2, 8, null, null), new Param("conObj", 9, 2, 8, null, null), new Param("totalTimeout", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
      }),
      new MemberDesc("getLiveChart", new Class[] {
      (class$java$lang$String == null ? (class$java$lang$String = _TalCallBack_LiveChartProxy.class$("java.lang.String")) : class$java$lang$String), (class$java$lang$String == null ? (class$java$lang$String = _TalCallBack_LiveChartProxy.class$("java.lang.String")) : class$java$lang$String), (array$$Ljava$lang$String == null ? (array$$Ljava$lang$String = _TalCallBack_LiveChartProxy.class$("[[Ljava.lang.String;")) : array$$Ljava$lang$String), (array$I == null ? (array$I = _TalCallBack_LiveChartProxy.class$("[I")) : array$I)
      }, new Param[] {
      new Param("query", 8, 2, 8, null, null), new Param("queryType", 8, 2, 8, null, null), new Param("fieldIDs", 16392, 7, 8, null, null), new Param("dataType", 16387, 6, 8, null, null), new Param("", 24, 0, 8, null, null)
      }),
      new MemberDesc("getFieldAsString", new Class[] {
      (array$$Ljava$lang$String == null ? (array$$Ljava$lang$String = _TalCallBack_LiveChartProxy.class$("[[Ljava.lang.String;")) : array$$Ljava$lang$String)
      }, new Param[] {
      new Param("subFields", 16392, 7, 8, null, null), new Param("", 24, 0, 8, null, null)
      }),
      new MemberDesc("getFieldAsDouble", new Class[] {
      (array$$D == null ? (array$$D = _TalCallBack_LiveChartProxy.class$("[[D")) : array$$D)
      }, new Param[] {
      new Param("subFields", 16389, 7, 8, null, null), new Param("", 24, 0, 8, null, null)
      }),
      new MemberDesc("getFieldAsInteger", new Class[] {
      (array$$I == null ? (array$$I = _TalCallBack_LiveChartProxy.class$("[[I")) : array$$I)
      }, new Param[] {
      new Param("subFields", 16387, 7, 8, null, null), new Param("", 24, 0, 8, null, null)
      }),
      new MemberDesc("dispose", new Class[0], new Param[] {
      new Param("", 24, 0, 8, null, null)
      })
    });
  }

  /**
   * Loads a class by name; a missing class is rethrown as NoClassDefFoundError, an Error, so
   * static initialization fails instead of going on with a null Class.
   */
  static Class class$(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
