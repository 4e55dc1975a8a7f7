/*
 * Holds a reflected Method together with a display name, an optional class name, parameter types,
 * a class, and visibility and sort-direction flags. The accessors only read and write these
 * fields. The app name starts out equal to the name and can be replaced with `setAppName`.
 * `toString` joins the name, method name, class name and class with slashes, e.g.
 * "price/getPrice/null/null" after the two-argument constructor.
 */
package com.brirador.utils;

import java.lang.reflect.Method;

public class methodFld
{
  Method _method ;
  String _name ;
  String _appname = null;
  String _className;
  Class[] _parms = null;
  Class   _class = null;
  boolean _visible = true;
  /**
   * True means ascending; `isUp` and `setUp` read and write it.
   */
  boolean _sort = true;
  public methodFld(String name, Method method)
  {
    _name = name ;
    _method = method ;
    // The field initializer has already set `_appname` to null, so this always copies the name.
    if(_appname == null) _appname = name;
  }
  public methodFld(String name, Method method, String className)
  {
    _name = name ;
    _method = method ;
    _className = className;
    if(_appname == null) _appname = name;
  }
  public String toString()
  {
    return _name + "/" +  _method.getName() + "/" + _className + "/" + _class;
  }
  public boolean isVisible(){ return _visible;}
  public void setVisible(boolean flag){_visible = flag;}
  public boolean isUp(){return _sort;}
  public void setUp(boolean sort){_sort = sort;}
  public String getName(){return _name;}
  public String getClassName(){return _className;}
  public void   setClassx(Class cls){_class = cls;}
  public Class  getClassx(){return _class;}
  public String getMethodName(){return _method.getName();}
  public Method getMethod(){return _method;}
  public void   setAppName(String name){_appname = name;}
  public String getAppName(){return _appname;}
  public Class[] getParms(){return _parms;}
  public void setParms(Class[] parms){_parms = parms;}
  };
