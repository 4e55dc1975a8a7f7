package com.brirador.neuron.data;

/**
 * IOI access methods are never numeric and always use the default rollup. com.brirador.message.IOI
 * is looked up by name once and cached.
 */
public abstract class IndicationAccessMethod extends AbstractAccessMethod {
  IndicationAccessMethod(String key, String accessMethod, String dependsOn, Class clazz, int format) { super(ioiClass(), "ioi", key, accessMethod, dependsOn, clazz, format, false, AbstractAccessMethod.DEFAULT_ROLLUP); }

  // loads (and initializes) the named class
  static Class lookupClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }

  static Class ioiClass;
  static Class ioiClass() { return (ioiClass == null ? (ioiClass = lookupClass("com.brirador.message.IOI")) : ioiClass); }
}
