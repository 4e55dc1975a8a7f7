package com.brirador.utils.gui.profile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A field of a SelectiveRestorable that a profile may include: its field name (the key of the
 * saved DataNode), the name shown to the user, the field it belongs to and its sub fields. The
 * display name defaults to the field name.
 */
public class MetaDataNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldName;
    private String displayName;
    private MetaDataNode parent;
    private List<MetaDataNode> children = new ArrayList<MetaDataNode>();

    public MetaDataNode() {
    }

    public MetaDataNode(String fieldName) {
        this(fieldName, fieldName, null);
    }

    public MetaDataNode(String fieldName, MetaDataNode parent) {
        this(fieldName, fieldName, parent);
    }

    public MetaDataNode(String fieldName, String displayName, MetaDataNode parent) {
        this.fieldName = fieldName;
        this.displayName = displayName;
        this.parent = parent;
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

    public MetaDataNode getParent() {
        return parent;
    }

    public void setParent(MetaDataNode parent) {
        this.parent = parent;
    }

    public List<MetaDataNode> getChildren() {
        return children;
    }

    /**
     * A null list counts as no sub fields.
     */
    public void setChildren(List<MetaDataNode> children) {
        this.children = (children == null) ? new ArrayList<MetaDataNode>() : children;
    }

    public void addChild(MetaDataNode child) {
        children.add(child);
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public boolean isRoot() {
        return parent == null;
    }

    public String toString() {
        return displayName;
    }
}
