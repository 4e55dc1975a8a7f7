/*
 * Stand-in for CellEditorManager of the commercial JIDE grids (com.jidesoft.grid, not in jide-oss): the
 * registry of cell editor factories by value type and editor context, which a PropertyTable asks for the
 * editor of each property.
 */
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.CellEditor;

public class CellEditorManager {

    private static final Map<Class<?>, Map<EditorContext, CellEditorFactory>> FACTORIES =
            new HashMap<Class<?>, Map<EditorContext, CellEditorFactory>>();

    /** Registers the factory for values of the type under the context, replacing any before it. */
    public static synchronized void registerEditor(Class<?> type, CellEditorFactory factory, EditorContext context) {
        Map<EditorContext, CellEditorFactory> byContext = FACTORIES.get(type);
        if (byContext == null) {
            byContext = new HashMap<EditorContext, CellEditorFactory>();
            FACTORIES.put(type, byContext);
        }
        byContext.put(context == null ? EditorContext.DEFAULT_CONTEXT : context, factory);
    }

    /**
     * A new editor for values of the type under the context: the one registered for the type and
     * context, else for the type under the default context, else for its superclasses; null when none is.
     */
    public static synchronized CellEditor getEditor(Class<?> type, EditorContext context) {
        if (context == null) {
            context = EditorContext.DEFAULT_CONTEXT;
        }
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            Map<EditorContext, CellEditorFactory> byContext = FACTORIES.get(c);
            if (byContext == null) {
                continue;
            }
            CellEditorFactory factory = byContext.get(context);
            if (factory == null) {
                factory = byContext.get(EditorContext.DEFAULT_CONTEXT);
            }
            if (factory != null) {
                return factory.create();
            }
        }
        return null;
    }

    /** Registers the editors of the common types: check boxes for Boolean values. */
    public static void initDefaultEditor() {
        CellEditorFactory booleanFactory = new CellEditorFactory() {
            public CellEditor create() {
                return new BooleanCheckBoxCellEditor();
            }
        };
        registerEditor(Boolean.class, booleanFactory, EditorContext.DEFAULT_CONTEXT);
        registerEditor(Boolean.class, booleanFactory, BooleanCheckBoxCellEditor.CONTEXT);
    }
}
