package com.brirador.neuron.gui.toolbar;

/**
 * Saved state of one component (button) of a toolbar: whether it is shown and its place.
 * A bean, so it is saved with the toolbar container state.
 */
public class ComponentState {
    private String componentID;
    private int order;
    private boolean visible = true;

    public ComponentState() {
    }

    public ComponentState(String componentID, int order) {
        this.componentID = componentID;
        this.order = order;
    }

    public String getComponentID() {
        return componentID;
    }

    public void setComponentID(String componentID) {
        this.componentID = componentID;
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

    public ComponentState makeCopy() {
        ComponentState copy = new ComponentState(componentID, order);
        copy.setVisible(visible);
        return copy;
    }
}
