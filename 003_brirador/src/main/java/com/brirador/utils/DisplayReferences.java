/*
 * Walks the object graph breadth-first from a starting object through every non-transient field,
 * including inherited and static ones, and through the elements of reference arrays. objectSet
 * records visited objects by identity, so each is queued once, and queue holds those still to
 * visit. The names of visited classes in the application package build up in nameSet and are
 * printed in sorted order. All state is static, so the public entry point is synchronized on the
 * class.
 */
package com.brirador.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

/**
 * Prints the names of all classes in the application package reachable
 * through the non-transient fields of an object.
 */
public final class DisplayReferences {
  /**
   * Matched with startsWith, so any package whose name begins with this text counts.
   */
  public static final String PACKAGE_PREFIX="com.brirador";

  /**
   * Identity list of objects already queued; it is searched linearly, so large graphs cost
   * quadratic time.
   */
  private static ArrayList objectSet = new ArrayList();
  private static LinkedList queue = new LinkedList();
  /**
   * Never cleared, so names found in earlier calls are printed again along with new ones.
   */
  private static TreeSet nameSet = new TreeSet();

  private DisplayReferences() {
  }

  public synchronized static void displayReferences(Object parentObj) {
    if (parentObj == null) return;
    DisplayReferences.objectSet.clear();
    DisplayReferences.queue.clear();
    DisplayReferences.enqueue(parentObj);
    DisplayReferences.displayReferences();
    Iterator iterator = nameSet.iterator();
    while (iterator.hasNext()) {
      System.out.println((String) iterator.next());
    }
  }

  private static void addToSet(Object obj) {
    objectSet.add(obj);
  }

  /**
   * Uses == rather than equals, so distinct but equal objects are each visited. The scan runs from
   * the newest entry backwards.
   */
  private static boolean setContains(Object obj) {
    for (int iX = objectSet.size() - 1; iX >= 0; iX--) {
      if (objectSet.get(iX) == obj) return true;
    }
    return false;
  }

  /**
   * Primitive arrays hold no references and are skipped. Any other array is a reference array and
   * can be cast to Object[], whose elements are queued.
   */
  private static void displayReferencesForArray(Class cls, Object value) {
    if ((cls == null) || (value == null)) return;

    if (cls == (booleanArrayClass==null?(booleanArrayClass=classForName("[Z")):booleanArrayClass)) {
      // skip boolean array
      return;
    }
    else if (cls == (byteArrayClass==null?(byteArrayClass=classForName("[B")):byteArrayClass)) {
      // skip byte array
      return;
    }
    else if (cls == (charArrayClass==null?(charArrayClass=classForName("[C")):charArrayClass)) {
      // skip char array
      return;
    }
    else if (cls == (shortArrayClass==null?(shortArrayClass=classForName("[S")):shortArrayClass)) {
      // skip short array
      return;
    }
    else if (cls == (intArrayClass==null?(intArrayClass=classForName("[I")):intArrayClass)) {
      // skip int array
      return;
    }
    else if (cls == (floatArrayClass==null?(floatArrayClass=classForName("[F")):floatArrayClass)) {
      // skip float array
      return;
    }
    else if (cls == (longArrayClass==null?(longArrayClass=classForName("[J")):longArrayClass)) {
      // skip long array
      return;
    }
    else if (cls == (doubleArrayClass==null?(doubleArrayClass=classForName("[D")):doubleArrayClass)) {
      // skip double array
      return;
    }
    else {
      // reference object array
      Object[] array = (Object[]) value;
      for (int iX = array.length - 1; iX >= 0; iX--) {
        enqueue(array[iX]);
      }
      return;
    }
  }

  /**
   * Objects are marked visited when queued, not when processed, so an object reachable by several
   * paths enters the queue only once.
   */
  private static void enqueue(Object obj) {
    if ((obj == null) || (setContains(obj) == true)) return;
    addToSet(obj);
    queue.addLast(obj);
  }

  private static Object dequeue() {
    return queue.removeFirst();
  }

  private static void displayReferences() {
    while (queue.size() > 0) {
      Object obj = dequeue();
      if (obj == null) continue;
      Class c = obj.getClass();

      if (c.isPrimitive()) continue;

      if (c.isArray()) {
        displayReferencesForArray(c, obj);
        continue;
      }

      Package pack = c.getPackage();
      // getPackage can return null, for example for classes in the default package, hence the
      // check.
      if ((pack != null) && (pack.getName().startsWith(PACKAGE_PREFIX))) {
        nameSet.add(c.getName());
      }

      // Walks up the superclass chain so fields declared in ancestors are followed too.
      while (c != null) {
        Field[] fields = c.getDeclaredFields();
        for (int iX = fields.length - 1; iX >= 0; iX--) {
          Field currentField = fields[iX];
          if (Modifier.isTransient(currentField.getModifiers())) continue;
          try {
            boolean tAccessible = currentField.isAccessible();
            // Forces access to private fields for reading, then restores the previous flag
            // afterwards.
            currentField.setAccessible(true);
            Class cls = currentField.getType();
            if (cls.isPrimitive()) {
              // field is base type
            }else if (cls.isArray()){
              // Arrays held in fields are expanded directly and are not themselves added to the
              // visited set.
              displayReferencesForArray(cls, currentField.get(obj));
            }
            else {
              // reference object
              enqueue(currentField.get(obj));
            }
            currentField.setAccessible(tAccessible);
          } catch (IllegalAccessException ex) {
            // A field that cannot be read is reported and skipped; the walk continues with the
            // remaining fields.
            ex.printStackTrace();
          }
        }
        c = c.getSuperclass();
      }
    }
  }
  static Class booleanArrayClass;
  static Class byteArrayClass;
  static Class charArrayClass;
  static Class shortArrayClass;
  static Class intArrayClass;
  static Class floatArrayClass;
  static Class longArrayClass;
  static Class doubleArrayClass;
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }
}
