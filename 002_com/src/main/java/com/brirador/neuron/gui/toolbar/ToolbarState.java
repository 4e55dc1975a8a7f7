package com.brirador.neuron.gui.toolbar;

import com.brirador.ui.SelectableItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Saved state of one toolbar of a toolbar container: whether it is shown, its place and the
 * states of its components. In the options list a toolbar is selected when it is shown.
 * A bean, so it is saved with the container state.
 */
public class ToolbarState implements SelectableItem {
    private String toolBarID;
    private int order;
    private boolean visible = true;
    private List componentStates = new ArrayList();

    public ToolbarState() {
    }

    public ToolbarState(String toolBarID, int order) {
        this.toolBarID = toolBarID;
        this.order = order;
    }

    public String getToolBarID() {
        return toolBarID;
    }

    public void setToolBarID(String toolBarID) {
        this.toolBarID = toolBarID;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public List getComponentStates() {
        return componentStates;
    }

    public void setComponentStates(List componentStates) {
        this.componentStates = componentStates;
    }

    public boolean isSelected() {
        return visible;
    }

    public void setSelected(boolean selected) {
        visible = selected;
    }

    /**
     * The state of the component, or null when it has none yet.
     */
    public ComponentState getComponentState(String componentID) {
        Iterator iter = componentStates.iterator();
        while (iter.hasNext()) {
            ComponentState state = (ComponentState) iter.next();
            if (state.getComponentID() != null && state.getComponentID().equals(componentID)) {
                return state;
            }
        }
        return null;
    }

    public void addComponentState(ComponentState state) {
        componentStates.add(state);
    }

    /**
     * Takes over the settings of the given state (as edited by the user); a null state changes
     * nothing.
     */
    public void storeState(ToolbarState state) {
        if (state == null) {
            return;
        }
        this.order = state.order;
        this.visible = state.visible;
        this.componentStates = state.makeCopy().componentStates;
    }

    /**
     * A deep copy, so edits to it do not touch this state.
     */
    public ToolbarState makeCopy() {
        ToolbarState copy = new ToolbarState(toolBarID, order);
        copy.visible = visible;
        Iterator iter = componentStates.iterator();
        while (iter.hasNext()) {
            copy.componentStates.add(((ComponentState) iter.next()).makeCopy());
        }
        return copy;
    }

    public String toString() {
        return toolBarID;
    }
}
