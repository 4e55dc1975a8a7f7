package com.brirador.neuron.data;

import com.brirador.neuron.client.IRollup;

/**
 * Access methods over com.brirador.base.BasketSymbolStatus, registered under the "bss" prefix. Each
 * one names the values it depends on.
 */
public abstract class BssAccessMethod extends AbstractAccessMethod {

  BssAccessMethod(String key, String accessMethod, String dependsOn, Class clazz, int format, boolean numeric, IRollup rollup) { super(bssClass(), "bss", key, accessMethod, dependsOn, clazz, format, numeric, rollup); }
  BssAccessMethod(String key, String accessMethod, String dependsOn, Class clazz, int format, IRollup rollup) {
    super(bssClass(), "bss", key, accessMethod, dependsOn, clazz, format, false, rollup);
  }

  // loads (and initializes) the named class
  static Class lookupClass(String className) {
    // Unchecked, so bssClass() can be called inside the super(...) arguments, where a try block is
    // impossible.
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }

  static Class bssClass;
  static Class bssClass() { return (bssClass == null ? (bssClass = lookupClass("com.brirador.base.BasketSymbolStatus")) : bssClass); }
}
