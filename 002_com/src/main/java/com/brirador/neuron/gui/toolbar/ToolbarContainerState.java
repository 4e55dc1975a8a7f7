package com.brirador.neuron.gui.toolbar;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Saved state of a toolbar container (see ToolbarStateManager): whether it is shown, how its
 * buttons look, its color, whether it may resize to fit, and the states of its toolbars.
 * A bean, so it is saved with the user's configuration; states of another version are
 * replaced by the defaults.
 */
public class ToolbarContainerState {
    public static final double VERSION = 1.2;

    private String containerID;
    private double version = VERSION;
    private boolean visible = true;
    private int buttonState = 100;
    private boolean minimizeResizing;
    private Color toolbarColor;
    private List toolBarStates = new ArrayList();

    public ToolbarContainerState() {
    }

    public ToolbarContainerState(String containerID) {
        this.containerID = containerID;
    }

    public String getContainerID() {
        return containerID;
    }

    public void setContainerID(String containerID) {
        this.containerID = containerID;
    }

    public double getVersion() {
        return version;
    }

    public void setVersion(double version) {
        this.version = version;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getButtonState() {
        return buttonState;
    }

    public void setButtonState(int buttonState) {
        this.buttonState = buttonState;
    }

    public boolean isMinimizeResizing() {
        return minimizeResizing;
    }

    public void setMinimizeResizing(boolean minimizeResizing) {
        this.minimizeResizing = minimizeResizing;
    }

    public Color getToolbarColor() {
        return toolbarColor;
    }

    public void setToolbarColor(Color toolbarColor) {
        this.toolbarColor = toolbarColor;
    }

    public List getToolBarStates() {
        return toolBarStates;
    }

    public void setToolBarStates(List toolBarStates) {
        this.toolBarStates = toolBarStates;
    }

    /**
     * Synchronized, as getToolBarConfig: the main toolbar registers and looks up its toolbars' states
     * from the thread that builds it and from the event dispatch thread.
     */
    public synchronized void addToolBarState(ToolbarState state) {
        toolBarStates.add(state);
    }

    /**
     * The state of the toolbar, or null when it has none yet.
     */
    public synchronized ToolbarState getToolBarConfig(String toolBarID) {
        Iterator iter = toolBarStates.iterator();
        while (iter.hasNext()) {
            ToolbarState state = (ToolbarState) iter.next();
            if (state.getToolBarID() != null && state.getToolBarID().equals(toolBarID)) {
                return state;
            }
        }
        return null;
    }
}
