package com.brirador.neuron.data;

import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.util.AbstractList;

/**
 * The value of a quick control column: a list holding the row's object, which the column's
 * renderer and editor act on, read in a saved, copied or printed blotter as the caption of the
 * button the cell shows (the resource name the column's renderer shows).
 */
public class QuickControlValue extends AbstractList<Object> {

    private final Object object;
    private final String resourceKey;
    private final String usageKey;

    public QuickControlValue(Object object, String resourceKey, String usageKey) {
        this.object = object;
        this.resourceKey = resourceKey;
        this.usageKey = usageKey;
    }

    public Object get(int index) {
        if (index != 0)
            throw new IndexOutOfBoundsException("Index: " + index);
        return object;
    }

    public int size() {
        return 1;
    }

    public String toString() {
        return ResourceBundleUtility.getInstance(resourceKey).getName(usageKey);
    }
}
