/*
 * Stand-in for Property of the commercial JIDE grids (com.jidesoft.grid, not in jide-oss): one row of a
 * PropertyTable, a named value of a type with a description and a category, edited and shown by the
 * editor and renderer registered for its type and editor context. A property may hold child properties,
 * shown beneath it when it is expanded. Subclasses say where the value lives (getValue, setValue).
 */
package com.jidesoft.grid;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.jidesoft.converter.ConverterContext;

public abstract class Property {

    private String name;
    private String description;
    private Class<?> type;
    private String category;
    private ConverterContext converterContext;
    private EditorContext editorContext;
    private boolean expanded;
    private Property parent;
    private final List<Property> children = new ArrayList<Property>();
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    protected Property(String name) {
        this(name, null);
    }

    protected Property(String name, String description) {
        this(name, description, String.class);
    }

    protected Property(String name, String description, Class type) {
        this(name, description, type, null);
    }

    protected Property(String name, String description, Class type, String category) {
        this(name, description, type, category, null);
    }

    protected Property(String name, String description, Class type, String category, ConverterContext context) {
        this.name = name;
        this.description = description;
        this.type = type;
        this.category = category;
        this.converterContext = context;
    }

    /** The value shown in the value column. */
    public abstract Object getValue();

    /** Takes the value the user entered. */
    public abstract void setValue(Object value);

    /** Whether the property has a value to show. */
    public boolean hasValue() {
        return getValue() != null;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Class<?> getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    public EditorContext getEditorContext() {
        return editorContext;
    }

    public void setEditorContext(EditorContext editorContext) {
        this.editorContext = editorContext;
    }

    // children

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public List<Property> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public void addChild(Property child) {
        child.parent = this;
        children.add(child);
    }

    public Property getParent() {
        return parent;
    }

    void setParent(Property parent) {
        this.parent = parent;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** How deep the property sits: 0 for a property without a parent. */
    public int getLevel() {
        int level = 0;
        for (Property p = parent; p != null; p = p.parent) {
            level++;
        }
        return level;
    }

    // change listeners

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /** Tells the listeners that the named attribute (e.g. "value") changed. */
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    public String toString() {
        return name;
    }
}
