package com.brirador.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Estimates the size of an object graph by walking it breadth-first and counting each reachable
 * object once by identity. The sizes are fixed: 4 bytes of overhead per object and per array, 4
 * per slot of a reference array, and the usual widths for primitives.
 */
public final class MemoryAnalyzer
{
    /**
     * These collections are static and reused by every call, which is why the public measureSize
     * is synchronized.
     */
    private static ArrayList objectSet = new ArrayList();
    private static LinkedList queue = new LinkedList();
    /**
     * Help values for measuring array lengths.
     */
    static Class booleanArrayClass;
    static Class byteArrayClass;
    static Class charArrayClass;
    static Class shortArrayClass;
    static Class intArrayClass;
    static Class floatArrayClass;
    static Class longArrayClass;
    static Class doubleArrayClass;

    // A private constructor makes a class non-instantiable.
    private MemoryAnalyzer ()
    {
    }

    /**
     * NOTE: most of the calculations do not take rounding to 20,30,40,50.. etc
     * into account!!
     * Measures the memory size in bytes of the provided object.
     * @param obj Object The object to measure.
     * @return The size of the object in bytes.
     */
    public static synchronized long measureSize (Object obj)
    {
        // Only measure if there is anything to measure.
        if (obj == null)
        {
            return 0;
        }
        // Reuse the objectSet.
        objectSet.clear();
        // Reuse the queue.
        queue.clear();
        // Measure the object graph.
        enqueue(obj);
        return measureSize();
    }

    private static void addToSet (Object obj)
    {
        // Membership is tested with ==, not equals, so two equal but distinct objects are both
        // counted. Each lookup scans the whole list.
        objectSet.add(obj);
    }

    private static boolean setContains (Object obj)
    {
        for (int i = objectSet.size() - 1; i >= 0; i--)
            if (objectSet.get(i) == obj)
            {
                return true;
            }
        return false;
    }

    /**
     * Measures the size of a value of the provided primitive class.
     * @param clazz The class of the value being measured.
     * @return The size of the value in bytes.
     */
    private static long measurePrimitive (Class clazz)
    {
        // boolean counts as 1 byte; a class that is not primitive counts as 0.
        if (clazz == null)
        {
            return 0;
        }
        if (clazz == boolean.class)
        {
            return 1;
        }
        if (clazz == byte.class)
        {
            return 1;
        }
        if (clazz == char.class)
        {
            return 2;
        }
        if (clazz == short.class)
        {
            return 2;
        }
        if (clazz == int.class)
        {
            return 4;
        }
        if (clazz == float.class)
        {
            return 4;
        }
        if (clazz == long.class)
        {
            return 8;
        }
        if (clazz == double.class)
        {
            return 8;
        }
        return 0;
    }

    /**
     * Measures the size of the provided array.
     * @param clazz The class of the array being measured.
     * @return The size of the array in bytes.
     */
    private static long measureArray (Class clazz, Object obj)
    {
        if (clazz == null || obj == null)
        {
            return 0;
        }
        // The class objects for primitive arrays are looked up on first use and cached in the
        // static fields. For example, an int[10] gives 4*10+4 = 44.
        long overHead = 4;
        if (clazz == (booleanArrayClass == null
                ? (booleanArrayClass = classForName("[Z"))
                : booleanArrayClass))
        {
            return 1L * ((boolean[]) obj).length + overHead;
        }
        if (clazz == (byteArrayClass == null
                ? (byteArrayClass = classForName("[B"))
                : byteArrayClass))
        {
            return 1L * ((byte[]) obj).length + overHead;
        }
        if (clazz == (charArrayClass == null
                ? (charArrayClass = classForName("[C"))
                : charArrayClass))
        {
            return 2L * ((char[]) obj).length + overHead;
        }
        if (clazz == (shortArrayClass == null
                ? (shortArrayClass = classForName("[S"))
                : shortArrayClass))
        {
            return 2L * ((short[]) obj).length + overHead;
        }
        if (clazz == (intArrayClass == null
                ? (intArrayClass = classForName("[I"))
                : intArrayClass))
        {
            return 4L * ((int[]) obj).length + overHead;
        }
        if (clazz == (floatArrayClass == null
                ? (floatArrayClass = classForName("[F"))
                : floatArrayClass))
        {
            return 4L * ((float[]) obj).length + overHead;
        }
        if (clazz == (longArrayClass == null
                ? (longArrayClass = classForName("[J"))
                : longArrayClass))
        {
            return 8L * ((long[]) obj).length + overHead;
        }
        if (clazz == (doubleArrayClass == null
                ? (doubleArrayClass = classForName("[D"))
                : doubleArrayClass))
        {
            return 8L * ((double[]) obj).length + overHead;
        }
        // Any other array is a reference array, including int[][], whose inner arrays are queued
        // as elements. A String[3] counts 16 bytes plus whatever its strings add.
        Object[] arr = (Object[]) obj;
        for (int i = arr.length - 1; i >= 0; i--)
        {
            enqueue(arr[i]);
        }
        return 4L * arr.length + overHead;
    }

    /**
     * Adds a non-null object to the queue that must still be measured.
     * @param obj Object the object to enqueue.
     */
    private static void enqueue (Object obj)
    {
        if (obj != null && !setContains(obj))
        {
            addToSet(obj);
            queue.addLast(obj);
        }
    }

    /**
     * Retrieves the first element in the queue.
     * @return The first non-null object in the queue to be measured.
     */
    private static Object dequeue ()
    {
        return queue.removeFirst();
    }

    /**
     * Measures the size of all elements in the queue.
     * @return The size of all elements in the queue in bytes.
     */
    private static long measureSize ()
    {
        long totalSize = 0;
        int overHead;
        while (queue.size() > 0)
        {
            // Retrieve the object to be measured.
            Object obj = dequeue();
            if (obj == null)
            {
                continue;
            }
            Class clazz = obj.getClass();
            if (clazz.isPrimitive())
            {
                // Just measure it, a primitive is impossible to count for
                // double.
                long size = measurePrimitive(clazz);
                totalSize += size;
            }
            else if (clazz.isArray())
            {
                // Continue measurement.
                long size = measureArray(clazz, obj);
                totalSize += size;
            }
            else
            {// First add the object overhead.
                // Each plain object adds 4 bytes plus its fields. For example, one int and one
                // long field give 4+4+8 = 16.
                overHead = 4;
                totalSize += overHead;
                // Also add the size of the overhead and measure all fields of
                // the object that must be followed to.
                while (clazz != null)
                {
                    // Get the fields of the object.
                    Field[] fields = clazz.getDeclaredFields();
                    // Loop through them back to front.
                    for (int i = fields.length - 1; i >= 0; i--)
                    {
                        Field fld = fields[i];
                        int modifiers = fld.getModifiers();
                        // Skip static fields that are final or primitive.
                        if (Modifier.isStatic(modifiers) == true
                                && (Modifier.isFinal(modifiers) == true
                                || fld.getType().isPrimitive() == true))
                        {
                            continue;
                        }
                        try
                        {
                            boolean accessible = fld.isAccessible();
                            // To be able to get the value.
                            fld.setAccessible(true);
                            // We don't care if the object really is accessible,
                            // but primitive or array.
                            Class fldType = fld.getType();
                            if (fldType.isPrimitive())
                            {
                                long size = measurePrimitive(fldType);
                                totalSize += size;
                            }
                            else
                            {
                                // Array fields are queued like other references, so each array
                                // instance is sized once.
                                enqueue(fld.get(obj));
                            }
                            // Restore to the original.
                            fld.setAccessible(accessible);
                        }
                        catch (IllegalAccessException ex)
                        {
                            ex.printStackTrace();
                        }
                        catch (java.lang.reflect.InaccessibleObjectException ex)
                        {
                            // A field the module system keeps closed (JDK classes) is skipped.
                        }
                    }
                    // Walking up to Object also counts inherited fields, private ones included.
                    clazz = clazz.getSuperclass();
                }
            }
        }
        return totalSize;
    }

    static Class classForName (String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // The checked exception is turned into an Error, so callers need no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
