package com.brirador.neuron.data;

import com.brirador.neuron.client.IRollup;

/**
 * Access methods over com.brirador.base.Basket, registered under the "basket" prefix. The target
 * class is resolved by name on first use.
 */
public abstract class BasketAccessMethod extends AbstractAccessMethod {

  BasketAccessMethod(String key, String accessMethod, Class clazz, int format, boolean numeric, IRollup rollup) { super(basketClass(), "basket", key, accessMethod, "", clazz, format, numeric, rollup); }
  BasketAccessMethod(String key, String accessMethod, Class clazz, int format, IRollup rollup) {
    super(basketClass(), "basket", key, "", accessMethod, clazz, format, false, rollup);
  }

  // loads (and initializes) the named class
  static Class lookupClass(String className) {
    // Unchecked, so basketClass() can be called inside the super(...) arguments, where a try block
    // is impossible.
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }

  static Class basketClass;
  static Class basketClass() { return (basketClass == null ? (basketClass = lookupClass("com.brirador.base.Basket")) : basketClass); }
}
