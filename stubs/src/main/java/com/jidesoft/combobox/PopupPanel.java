/*
 * Stand-in for PopupPanel of the commercial JIDE combo boxes (com.jidesoft.combobox, not in jide-oss): the
 * panel an AbstractComboBox drops down. It holds one selected object; changing it tells the item
 * listeners (the old object DESELECTED, then the new one SELECTED), and the combo box takes it as its
 * selected item.
 */
package com.jidesoft.combobox;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

public class PopupPanel extends JPanel implements ItemSelectable {

    private static final long serialVersionUID = 1L;

    private Object selectedObject;

    public PopupPanel() {
        super();
    }

    public Object getSelectedObject() {
        return selectedObject;
    }

    public void setSelectedObject(Object selectedObject) {
        Object old = this.selectedObject;
        if (old == null ? selectedObject == null : old.equals(selectedObject)) {
            return;
        }
        this.selectedObject = selectedObject;
        if (old != null) {
            fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, old, ItemEvent.DESELECTED));
        }
        if (selectedObject != null) {
            fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedObject, ItemEvent.SELECTED));
        }
    }

    public Object[] getSelectedObjects() {
        return selectedObject == null ? new Object[0] : new Object[] { selectedObject };
    }

    public void addItemListener(ItemListener listener) {
        listenerList.add(ItemListener.class, listener);
    }

    public void removeItemListener(ItemListener listener) {
        listenerList.remove(ItemListener.class, listener);
    }

    protected void fireItemStateChanged(ItemEvent event) {
        for (ItemListener listener : listenerList.getListeners(ItemListener.class)) {
            listener.itemStateChanged(event);
        }
    }
}
