package com.brirador.utils.gui.profile;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the saved state of a SelectiveRestorable: the field it belongs to (see
 * MetaDataNode), the saved value of that field (usually a ComponentState) and the nodes of its
 * sub fields, or null when it has none. A bean, so it can be kept in a saved profile.
 */
public class DataNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldName;
    private String displayName;
    private Object value;
    private List<DataNode> children;

    public DataNode() {
    }

    public DataNode(String fieldName) {
        this.fieldName = fieldName;
        this.displayName = fieldName;
    }

    public DataNode(String fieldName, Object value) {
        this(fieldName);
        this.value = value;
    }

    public DataNode(String fieldName, String displayName) {
        this.fieldName = fieldName;
        this.displayName = displayName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public List<DataNode> getChildren() {
        return children;
    }

    public void setChildren(List<DataNode> children) {
        this.children = children;
    }

    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    public String toString() {
        return displayName;
    }
}
