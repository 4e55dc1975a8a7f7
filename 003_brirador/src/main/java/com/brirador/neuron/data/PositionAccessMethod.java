package com.brirador.neuron.data;

/**
 Base class for access methods that read data from position objects.
 <P>
 See the {@link AbstractAccessMethod} class for more information.
*/

public abstract class PositionAccessMethod extends AbstractAccessMethod {
  /**
   * Loaded on the first construction and reused by every later instance.
   */
  static Class positionClass = null;

  PositionAccessMethod(String colName, String descr, String obj, Class returnType, int width, boolean sumable) {
    // The lookup sits inside the super call because super must come first. The assignment caches
    // the class.
    super(positionClass == null ? (positionClass = loadClass("com.brirador.base.Position")) : positionClass,
     "position", colName, descr, obj, returnType, width, sumable, AbstractAccessMethod.DEFAULT_ROLLUP);
  }

  PositionAccessMethod(String colName, String descr, String obj, Class returnType, int width) {
    super(positionClass == null ? (positionClass = loadClass("com.brirador.base.Position")) : positionClass,
     "position", colName, descr, obj, returnType, width, false, AbstractAccessMethod.DEFAULT_ROLLUP);
  }

  //- Works like Class.forName, but turns a missing class into an error.

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Rethrown as an Error so the super calls need not handle a checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
