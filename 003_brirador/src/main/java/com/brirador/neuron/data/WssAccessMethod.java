/*
 * Base for accessors over WaveSymbolStatus rows; the constructor forwards its arguments to
 * AbstractAccessMethod with that class, the tag "waveSS", false and DEFAULT_ROLLUP.
 */
package com.brirador.neuron.data;

public abstract class WssAccessMethod extends AbstractAccessMethod
{
    WssAccessMethod(String description, String getter, String setter, Class retClass, int decimals)
    {
        // The class is loaded by name on first construction, then reused from the static field.
        super(classWaveSymbolStatus!=null?classWaveSymbolStatus:
            (classWaveSymbolStatus=loadClass("com.brirador.base.WaveSymbolStatus")),
                "waveSS",description,getter,setter,retClass,decimals,false,DEFAULT_ROLLUP);
    }
   
    static Class classWaveSymbolStatus;

    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
    
}
