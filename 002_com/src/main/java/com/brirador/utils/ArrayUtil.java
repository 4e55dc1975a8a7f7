package com.brirador.utils;

/**
 * Searches in arrays.
 */
public class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * True when an element of the array equals obj (both null counts as equal).
     */
    public static boolean contains(Object[] array, Object obj) {
        if (array == null) {
            return false;
        }
        for (int i = 0; i < array.length; i++) {
            if (obj == null ? array[i] == null : obj.equals(array[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the array holds obj itself (compared with ==).
     */
    public static boolean containsIdentity(Object[] array, Object obj) {
        if (array == null) {
            return false;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] == obj) {
                return true;
            }
        }
        return false;
    }
}
