/*
 * Base for accessors that read a quote object, passing the lazily loaded Quote class, the "quote"
 * label and DEFAULT_ROLLUP to AbstractAccessMethod.
 */
package com.brirador.neuron.data;

public abstract class QuoteAccessMethod extends AbstractAccessMethod {
    QuoteAccessMethod(String name, String description, String expression,
                      Class type, int format, boolean isMutable) {
        // Loads the class only on first construction and reuses the cached static afterwards.
        super(quoteClass == null ?
              (quoteClass =
               loadClass("com.brirador.sahara.quotefeed.Quote")) :
              quoteClass, "quote", name, description,
              expression, type, format, isMutable,
              DEFAULT_ROLLUP);
    }

    static Class quoteClass;

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Turned into an unchecked Error, so constructors need no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
