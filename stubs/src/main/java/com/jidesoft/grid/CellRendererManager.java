/*
 * Stand-in for CellRendererManager of the commercial JIDE grids (com.jidesoft.grid, not in jide-oss): the
 * registry of cell renderers by value type and editor context, which a PropertyTable asks for the
 * renderer of each property.
 */
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

public class CellRendererManager {

    private static final Map<Class<?>, Map<EditorContext, TableCellRenderer>> RENDERERS =
            new HashMap<Class<?>, Map<EditorContext, TableCellRenderer>>();

    /** Registers the renderer for values of the type under the context, replacing any before it. */
    public static synchronized void registerRenderer(Class<?> type, TableCellRenderer renderer, EditorContext context) {
        Map<EditorContext, TableCellRenderer> byContext = RENDERERS.get(type);
        if (byContext == null) {
            byContext = new HashMap<EditorContext, TableCellRenderer>();
            RENDERERS.put(type, byContext);
        }
        byContext.put(context == null ? EditorContext.DEFAULT_CONTEXT : context, renderer);
    }

    /**
     * The renderer for values of the type under the context: the one registered for the type and
     * context, else for the type under the default context, else for its superclasses; null when none is.
     */
    public static synchronized TableCellRenderer getRenderer(Class<?> type, EditorContext context) {
        if (context == null) {
            context = EditorContext.DEFAULT_CONTEXT;
        }
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            Map<EditorContext, TableCellRenderer> byContext = RENDERERS.get(c);
            if (byContext == null) {
                continue;
            }
            TableCellRenderer renderer = byContext.get(context);
            if (renderer == null) {
                renderer = byContext.get(EditorContext.DEFAULT_CONTEXT);
            }
            if (renderer != null) {
                return renderer;
            }
        }
        return null;
    }
}
