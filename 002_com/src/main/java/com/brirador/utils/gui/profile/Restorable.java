/*
 * Contract for an object whose state can be captured, written back and grouped under a type name.
 */
package com.brirador.utils.gui.profile;

public interface Restorable {

    public Object saveState();

    public boolean restoreState(Object o);

    public String getRestorableType();
}
