/*
 * Fills a bean's properties from request parameters by reflection. Each map call first scans the
 * bean's public one-argument setters whose parameter type has an entry in the static converterMap
 * and keys them by a property name derived from the setter name. It then walks the request
 * parameters that carry the prefix and hands each one's values to the matching converter and
 * setter. Converters are built once in the static initializer and turn a parameter's String[] into
 * the argument array for Method.invoke, or into null when parsing fails. Parameters that match no
 * setter, fail to convert or make the setter throw are recorded in invalidParameters, which each
 * map call clears and getInvalidParameters reads afterwards. That plain ArrayList is instance
 * state, so concurrent map calls on one instance would mix their results.
 */
package com.brirador.web.servlet.bean;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;

/**
 * Copies all HTTP request parameters that start with a given prefix into
 * the matching setters of a JavaBean class.
 * The JavaBean class can for example be an Action class.
 */
public class RequestBeanMapper {
    /**
     * Turns every value sent for one parameter into the argument array for the setter. A null
     * return marks the parameter as invalid.
     */
    private interface Converter {
        Object[] convert(String[] value);
    }

    /**
     * Pairs a setter with the converter for its parameter type, so map can look up both by
     * property name in one step.
     */
    private static final class MethodConverter {
        private Method method;
        private Converter converter;

        public MethodConverter() {
        }
        public MethodConverter(Method method, Converter converter) {
            setMethod(method);
            setConverter(converter);
        }
        public Converter getConverter() {
            return converter;
        }
        public void setConverter(Converter converter) {
            this.converter = converter;
        }
        public Method getMethod() {
            return method;
        }
        public void setMethod(Method method) {
            this.method = method;
        }
    }
    /**
     * These cache the Class objects loaded by name in the static block. Each one is null until its
     * ternary in the initializer calls loadClass.
     */
    static Class booleanArrayClass;
    static Class byteArrayClass;
    static Class shortArrayClass;
    static Class charArrayClass;
    static Class intArrayClass;
    static Class longArrayClass;
    static Class floatArrayClass;
    static Class doubleArrayClass;
    static Class stringClass;
    static Class stringArrayClass;
    static Class listClass;
    static Class arrayListClass;
    static Class linkedListClass;
    /**
     * Prefix used by the two-argument map, so a parameter named FIELD:age is routed to setAge.
     */
    public static final String DEFAULT_PREFIX = "FIELD:";
    /**
     * Keyed by the exact setter parameter class, including primitive classes such as int.class.
     * The map is public and mutable, so entries other code puts here change which setters map
     * recognizes.
     */
    public static final Map converterMap = new HashMap();
    /**
     * Holds the prefix-stripped names rejected during the most recent map call.
     */
    private List invalidParameters = new ArrayList();
    static {
        // a boolean parameter that is present at all counts as true
        converterMap.put(boolean.class, new Converter() {
            // The submitted text is ignored. The false case comes from map, which sets every
            // boolean property to false before reading parameters.
            public Object[] convert(String[] value) {
                return new Object[] { Boolean.TRUE };
            }
        });
        // Parses every value with Boolean.valueOf, so only "true" in any letter case yields true:
        // {"on","TRUE"} gives {false,true}.
        converterMap.put(booleanArrayClass == null ? booleanArrayClass = loadClass("[Z") : booleanArrayClass, new Converter() {
            public Object[] convert(String[] value) {
                boolean[] ret = new boolean[value.length];
                for (int i=value.length-1; i >= 0; i--) {
                    ret[i] = Boolean.valueOf(value[i]).booleanValue();
                }
                return new Object[] { ret };
            }
        });
        converterMap.put(byte.class, new Converter() {
            public Object[] convert(String[] value) {
                try {
                    // Only the first value is used when several are sent. Text that is out of
                    // range, such as "300", or not a number, such as "abc", is caught and yields
                    // null, which map records as invalid.
                    return new Object[] { new Byte(value[0]) };
                }
                catch (Throwable e) {}
                return null;
            }
        });
        // Parses every value, and one bad element, such as "x" in {"1","x"}, makes the whole
        // result null rather than a partial array.
        converterMap.put(byteArrayClass == null ? byteArrayClass = loadClass("[B") : byteArrayClass, new Converter() {
            public Object[] convert(String[] value) {
                try {
                    byte[] ret = new byte[value.length];
                    for (int i=value.length-1; i >= 0; i--) {
                        ret[i] = Byte.parseByte(value[i]);
                    }
                    return new Object[] { ret };
                }
                catch (Throwable e) {}
                return null;
            }
        });
        converterMap.put(short.class, new Converter() {
            public Object[] convert(String[] value) {
                try {
                    return new Object[] { new Short(value[0]) };
                }
                catch (Throwable e) {}
                return null;
            }
        });
        converterMap.put(shortArrayClass == null ? shortArrayClass = loadClass("[S") : shortArrayClass, new Converter() {
            public Object[] convert(String[] value) {
                try {
                    short[] ret = new short[value.length];
                    for (int i=value.length-1; i >= 0; i--) {
                        ret[i] = Short.parseShort(value[i]);
                    }
                    return new Object[] { ret };
                }
                catch (Throwable e) {}
                return null;
            }
        });
        // Takes the first character of the first value, so "yes" sets 'y'. An empty string yields
        // null and is reported as invalid.
        converterMap.put(char.class, new Converter() {
            public Object[] convert(String[] value) {
                try {
                    String temp = value[0];
                    if (temp.length() == 0) {
                        return null;
                    }
                    return new Object[] { new Character(temp.charAt(0)) };
                }
                catch (Throwable e) {}
                return null;
            }
        });
        // Each value contributes its first character, and any empty value rejects the whole array.
        converterMap.put(charArrayClass == null ? charArrayClass = loadClass("[C") : charArrayClass, new Converter() {
            public Object[] convert(String[] value) {
                try {
                    char[] ret = new char[value.length];
                    for (int i=value.length-1; i >= 0; i--) {
                        String temp = value[i];
                        if (temp.length() == 0) {
                            return null;
                        }
                        ret[i] = temp.charAt(0);
                    }
                    return new Object[] { ret };
                }
                catch (Throwable e) {}
                return null;
            }
        });
        // Values outside the int range, such as "2147483648", throw NumberFormatException and are
        // reported as invalid.
        converterMap.put(int.class, new Converter() {
            public Object[] convert(String[] value) {
                try {
                    return new Object[] { new Integer(value[0]) };
                }
                catch (Throwable e) {}
                return null;
            }
        });
        converterMap.put(intArrayClass == null ? intArrayClass = loadClass("[I") : intArrayClass, new Converter() {
            public Object[] convert(String[] value) {
                try {
                    int[] ret = new int[value.length];
                    for (int i=value.length-1; i >= 0; i--) {
                        // Filling from the last index down gives the same result as ascending
                        // order, because each ret[i] comes only from value[i].
                        ret[i] = Integer.parseInt(value[i]);
                    }
                    return new Object[] { ret };
                }
                catch (Throwable e) {}
                return null;
            }
        });
        converterMap.put(long.class, new Converter() {
            public Object[] convert(String[] value) {
                try {
                    return new Object[] { new Long(value[0]) };
                }
                catch (Throwable e) {}
                return null;
            }
        });
        converterMap.put(longArrayClass == null ? longArrayClass = loadClass("[J") : longArrayClass, new Converter() {
            public Object[] convert(String[] value) {
                try {
                    long[] ret = new long[value.length];
                    for (int i=value.length-1; i >= 0; i--) {
                        ret[i] = Long.parseLong(value[i]);
                    }
                    return new Object[] { ret };
                }
                catch (Throwable e) {}
                return null;
            }
        });
        // Float and Double parsing accept decimal and exponent text, so "1.5e3" becomes 1500.0.
        // They also accept "NaN" and "Infinity".
        converterMap.put(float.class, new Converter() {
            public Object[] convert(String[] value) {
                try {
                    return new Object[] { new Float(value[0]) };
                }
                catch (Throwable e) {}
                return null;
            }
        });
        converterMap.put(floatArrayClass == null ? floatArrayClass = loadClass("[F") : floatArrayClass, new Converter() {
            public Object[] convert(String[] value) {
                try {
                    float[] ret = new float[value.length];
                    for (int i=value.length-1; i >= 0; i--) {
                        ret[i] = Float.parseFloat(value[i]);
                    }
                    return new Object[] { ret };
                }
                catch (Throwable e) {}
                return null;
            }
        });
        converterMap.put(double.class, new Converter() {
            public Object[] convert(String[] value) {
                try {
                    return new Object[] { new Double(value[0]) };
                }
                catch (Throwable e) {}
                return null;
            }
        });
        converterMap.put(doubleArrayClass == null ? doubleArrayClass = loadClass("[D") : doubleArrayClass, new Converter() {
            public Object[] convert(String[] value) {
                try {
                    double[] ret = new double[value.length];
                    for (int i=value.length-1; i >= 0; i--) {
                        ret[i] = Double.parseDouble(value[i]);
                    }
                    return new Object[] { ret };
                }
                catch (Throwable e) {}
                return null;
            }
        });
        // The setter receives the first value unchanged, including an empty string, and any
        // further values are dropped.
        converterMap.put(stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass, new Converter() {
            public Object[] convert(String[] value) {
                return new Object[] { value[0] };
            }
        });
        // Passes the array it is given, without copying, as the single setter argument.
        converterMap.put(stringArrayClass == null ? stringArrayClass = loadClass("[Ljava.lang.String;") : stringArrayClass, new Converter() {
            public Object[] convert(String[] value) {
                return new Object[] { value };
            }
        });
        // List and ArrayList setters each get a new ArrayList with the values in request order,
        // and LinkedList setters get a LinkedList. Lookup is by exact class, so a setter taking
        // Collection finds no converter and is skipped.
        converterMap.put(listClass == null ? listClass = loadClass("java.util.List") : listClass, new Converter() {
            public Object[] convert(String[] value) {
                List l = new ArrayList();
                for (int i=0; i < value.length; i++) {
                    l.add(value[i]);
                }
                return new Object[] { l };
            }
        });
        converterMap.put(arrayListClass == null ? arrayListClass = loadClass("java.util.ArrayList") : arrayListClass, new Converter() {
            public Object[] convert(String[] value) {
                List l = new ArrayList();
                for (int i=0; i < value.length; i++) {
                    l.add(value[i]);
                }
                return new Object[] { l };
            }
        });
        converterMap.put(linkedListClass == null ? linkedListClass = loadClass("java.util.LinkedList") : linkedListClass, new Converter() {
            public Object[] convert(String[] value) {
                List l = new LinkedList();
                for (int i=0; i < value.length; i++) {
                    l.add(value[i]);
                }
                return new Object[] { l };
            }
        });
    }
    public void map(ServletRequest req, Object servlet) {
        map(req, servlet, DEFAULT_PREFIX);
    }
    /**
     * A null prefix throws NullPointerException at the first line. The target can be any object,
     * because only its public setters are used.
     */
    public void map(ServletRequest req, Object servlet, String prefix) {
        int prefixLen = prefix.length();
        // Cleared before anything else runs, so rejections from an earlier call never appear in
        // the results of this one.
        invalidParameters.clear();
        
        String name;
        Class[] paramTypes;
        Method[] methods;
        Method method;
        Class servletClass = servlet.getClass();
        Map methodMap = new HashMap();
        // getMethods returns public methods including inherited ones, so setters declared on
        // superclasses are mapped as well.
        methods = servletClass.getMethods();
        for (int i=methods.length-1; i >=0; i--) {
            method = methods[i];
            name = method.getName();
            
            paramTypes = method.getParameterTypes();
            
            // The length check excludes a method named just "set", which has no property name
            // after the prefix.
            if (Modifier.isPublic(method.getModifiers())
                    && name.length() > 3
                    && name.startsWith("set")
                    && paramTypes.length == 1) {
                // A setter taking a boxed type such as Integer, or Object, finds no entry here and
                // is ignored.
                Converter converter = (Converter)converterMap.get(paramTypes[0]);
                if (converter != null) {
                    // Every boolean setter is called with false before any parameter is read. An
                    // unticked checkbox sends no parameter at all and therefore stays false, while
                    // a ticked one is set to true later. Exceptions from this call are swallowed
                    // and not recorded.
                    if (paramTypes[0] == boolean.class) {
                        //set default value
                        try {
                            method.invoke(servlet, new Object[] { Boolean.FALSE });
                        }
                        catch (Throwable e) {}
                    }
                    // Lower-cases only the character after "set", so setUserName maps to userName,
                    // setX to x, and setURL to uRL.
                    StringBuffer prop = new StringBuffer();
                    prop.append(Character.toLowerCase(name.charAt(3)));
                    if (name.length() > 4) {
                        prop.append(name.substring(4));
                    }
                    // When two setters yield the same property name, such as setAge(int) and
                    // setAge(String), the later put replaces the earlier one. Because getMethods
                    // returns methods in no specified order, the surviving setter is not fixed.
                    methodMap.put(prop.toString(),
                            new MethodConverter(method, converter));
                }
            }
        }
        
        
        
        for (Enumeration enParams = req.getParameterNames(); enParams.hasMoreElements(); ) {
            name = (String)enParams.nextElement();
            // Requiring more than the prefix length means a parameter named exactly the prefix is
            // ignored rather than reported.
            if (name.length() > prefixLen
                    && name.startsWith(prefix)) {
                // The rest of the parameter name must match the derived property name exactly and
                // case-sensitively. FIELD:userName reaches setUserName, but FIELD:UserName is
                // reported as invalid.
                String methodName = name.substring(prefixLen);
                MethodConverter mc = (MethodConverter)methodMap.get(methodName);
                if (mc == null) {
                    invalidParameters.add(methodName);
                    continue;
                }
                // Fetches every value for the name, such as several checkboxes sharing one name,
                // and scalar converters then use only the first.
                String[] param = req.getParameterValues(name);
                Object[] result = mc.getConverter().convert(param);
                if (result == null) {
                    invalidParameters.add(methodName);
                    continue;
                }
                try {
                    // Method.invoke wraps exceptions from the setter in InvocationTargetException.
                    // Catching Throwable records the name and moves on, so one bad field does not
                    // stop the rest, and setters already called stay applied.
                    mc.getMethod().invoke(servlet, result);
                }
                catch (Throwable e) {
                    invalidParameters.add(methodName);
                }
            }
        }
    }
    
    /**
     * Returns a new array of the names rejected in the last map call, in the order they were met.
     * The array is empty if every parameter succeeded or map has not been called yet.
     */
    public String[] getInvalidParameters() {
        return (String[])invalidParameters.toArray(new String[invalidParameters.size()]);
    }
    
    /**
     * Resolves binary class names, including array descriptors such as "[I" for int[]. A
     * ClassNotFoundException is rethrown as NoClassDefFoundError, which makes initialization of
     * this class fail when raised from the static block.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
