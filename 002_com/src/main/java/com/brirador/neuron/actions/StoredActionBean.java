package com.brirador.neuron.actions;

import java.awt.Color;
import java.util.Comparator;

/**
 * A stored action: a named button of a restorable type (e.g. an order entry panel) that restores
 * a saved state and runs one of the type's actions. A bean, so it is saved with the user's
 * configuration; it is identified by its type and ID.
 */
public class StoredActionBean implements Cloneable {

    /**
     * Orders stored actions by user name.
     */
    public static final Comparator USER_NAME_ORDER = new Comparator() {
        public int compare(Object o1, Object o2) {
            return ((StoredActionBean) o1).getUserName().compareTo(((StoredActionBean) o2).getUserName());
        }
    };

    private String type;
    private String id;
    private String userName;
    private Color backgroundColor;
    private Color foregroundColor;
    private String actionID;
    private boolean iconVisible;
    private Object state;

    public StoredActionBean() {
    }

    /**
     * The key of a stored action in a cache, from its type and ID.
     */
    public static Object getHashKey(String type, String id) {
        return type + "/" + id;
    }

    public Object getHashKey() {
        return getHashKey(type, id);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public String getActionID() {
        return actionID;
    }

    public void setActionID(String actionID) {
        this.actionID = actionID;
    }

    public boolean isIconVisible() {
        return iconVisible;
    }

    public void setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
    }

    /**
     * The saved state of the restorable (see ActionRestorable.saveState).
     */
    public Object getState() {
        return state;
    }

    public void setState(Object state) {
        this.state = state;
    }

    /**
     * A shallow copy: the state object is shared.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public String toString() {
        return userName + " (" + type + "/" + id + ")";
    }
}
