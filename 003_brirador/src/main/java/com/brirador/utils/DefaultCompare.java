/*
 * Comparator that calls a no-argument getter reflectively on both objects and compares the
 * results. It picks string, number, date or fallback comparison from the getter result of the
 * first object it sees, and caches that choice for the comparator's lifetime. _sortDirection true
 * gives ascending order and false reverses it. A designated _hold object is pushed to the end.
 */
package com.brirador.utils;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Date;

/**
 *  Comparator ordering objects by the value returned from a getter method.
 *
 */
public class DefaultCompare
    implements Comparator {

  /**
   *  Constructor for the <code>DefaultCompare</code> object
   *
   */
  public DefaultCompare(Boolean dir, Method m) {
    // m must be a public no-argument getter; dir must not be null, since booleanValue is called on
    // it.
    _method = m;
    _sortDirection = dir.booleanValue();
  }

  /**
   *  Constructor for the <code>DefaultCompare</code> object
   *
   */
  public DefaultCompare(Boolean dir, Method m, Object hold) {
    // hold is matched by identity and always compares as greater, so it sorts last in either
    // direction.
    _method = m;
    _sortDirection = dir.booleanValue();
    _hold = hold;
  }

  /**
   *  Compares two <code>Object</code>s.
   *
   */
  public int compare(Object a1, Object a2) {
    int ret = 0;

    // A null element compares as equal to anything.
    if ((a1 == null) || (a2 == null)) {
      return ret;
    }
    try {
      if (a1 == _hold) {
        return 1;
      }
      if (a2 == _hold) {
        return  -1;
      }
      // get the type if not there already
      if (_id == -1) {
        // Passing null as the argument array invokes the getter with no arguments. If this first
        // result is null, getClass throws, compare returns 0 and _id stays -1, so detection is
        // retried on the next call.
        Object res = _method.invoke(a1, null);
        _type = res.getClass();
        // figure out which type it is
        _id = 0;
        if (_type == (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)) {
          _id = STRING;
        } else if (_type.getSuperclass() == (numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass)) {
          _id = NUMBER;
        } else if (_type == (dateClass == null ? (dateClass = classForName("java.util.Date")) : dateClass)) {
          _id = DATE;
        }else if (_type == (timestampClass == null ? (timestampClass = classForName("java.sql.Timestamp")) : timestampClass)) {
          // Timestamp results are also given the DATE id, so they are compared through the Date
          // branch.
          _id = DATE;
        }


        //debug
        System.out.println("DefComp " + _id + "/" + _method + "/\n" + res + "/" + _type);
      }
      // compare strings
      if (_id == STRING) {
        String i1 = (String) _method.invoke(a1, null);
        String i2 = (String) _method.invoke(a2, null);
        if (_sortDirection) {
          // Compares case-insensitively by lowercasing both values. "apple" against "Banana"
          // compares "apple" with "banana", giving a negative result, and the descending branch
          // negates it.
          return i1.toString().toLowerCase().compareTo(i2.toString().toLowerCase());
        }
        else {
          return i1.toString().toLowerCase().compareTo(i2.toString().toLowerCase())*-1;
        }
      } else if (_id == NUMBER) {
        // Numbers are compared as doubles, so mixed Integer and Long values compare by numeric
        // value.
        double i1 = ((Number) _method.invoke(a1, null)).doubleValue();
        double i2 = ((Number) _method.invoke(a2, null)).doubleValue();
        boolean rev = (i1 > i2);
        if (_sortDirection) {
          return (i1 > i2) ? 1 : (i1 == i2) ? 0 : -1;
        }
        else {
          return (i1 > i2) ? -1 : (i1 == i2) ? 0 : 1;
        }
      } else if (_id == DATE) {
        Date d1 = (Date) _method.invoke(a1, null);
        Date d2 = (Date) _method.invoke(a2, null);
        // Equal dates give 0; otherwise whichever is after the other decides, flipped when
        // descending.
        if (d1.equals(d2)) {
          return 0;
        }
        else {
          boolean rev = d1.after(d2);
          if (_sortDirection) {
            return (rev) ? 1 : -1;
          }
          else {
            return (rev) ? -1 : 1;
          }
        }
      }else if (_id == TIMESTAMP) {
        Timestamp d1 = (Timestamp) _method.invoke(a1, null);
        Timestamp d2 = (Timestamp) _method.invoke(a2, null);
        if (d1.equals(d2)) {
          return 0;
        }
        else {
          boolean rev = d1.after(d2);
          if (_sortDirection) {
            return (rev) ? 1 : -1;
          }
          else {
            return (rev) ? -1 : 1;
          }
        }
      }
      else {
        // default compare
        Object i1 = _method.invoke(a1, null);
        Object i2 = _method.invoke(a2, null);
        if (_sortDirection) {
          return String.valueOf(i1).compareTo(String.valueOf(i2));
        }
        else {
          return String.valueOf(i1).compareTo(String.valueOf(i2)) * -1;
        }
      }
    } catch (Exception e) {
      // Reflection failures and cast failures, such as a later object whose getter returns a
      // different type than the first, make the pair compare as equal.
      return ret;
    }
  }

  /**
   * Converts a missing class into NoClassDefFoundError so callers need not handle a checked
   * exception.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }

  protected int _sortCol;

  /**
   * -1 until the first comparison detects the type; 0 then means the fallback string-form
   * comparison.
   */
  protected int _id = -1;

  protected Class _type = null;

  protected Method _method;

  protected Object _hold = null;

  /**
   * true sorts ascending, false descending.
   */
  protected boolean _sortDirection;

  final static int STRING = 1;
  final static int NUMBER = 2;
  final static int DATE = 3;
  final static int TIMESTAMP = 4;
  /**
   * Class objects looked up lazily on first use and shared by all instances.
   */
  static Class stringClass;
  static Class numberClass;
  static Class dateClass;
  static Class timestampClass;

}
