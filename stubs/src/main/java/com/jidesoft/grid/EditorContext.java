/*
 * Stand-in for EditorContext of the commercial JIDE grids (com.jidesoft.grid, not in jide-oss): the name
 * under which a cell editor or renderer is registered for a type, beside the default one. Contexts with
 * the same name are equal (as jide-oss's AbstractContext has it).
 */
package com.jidesoft.grid;

import com.jidesoft.converter.AbstractContext;

public class EditorContext extends AbstractContext {

    private static final long serialVersionUID = 1L;

    /** The context of the editors and renderers used when no other is named. */
    public static final EditorContext DEFAULT_CONTEXT = new EditorContext("");

    public EditorContext(String name) {
        super(name);
    }
}
