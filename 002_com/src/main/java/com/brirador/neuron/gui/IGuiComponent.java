package com.brirador.neuron.gui;

import java.awt.Component;
import java.awt.Container;
import java.io.Serializable;

/**
 * A component the GuiComponentManager creates, hosts in an internal frame and keeps by type and
 * name. Implementations offer a public constructor taking GuiComponentPreferences, or a no-argument
 * one (the preferences then arrive through setPreferences).
 */
public interface IGuiComponent {

    /**
     * @return the registered type of this component (the key of its GuiComponentDefinition)
     */
    public String getComponentType();

    /**
     * @return the container shown as the content pane of the hosting frame
     */
    public Container getGuiComponent();

    /**
     * @return the component shown in the title bar of the hosting frame
     */
    public Component getTitleComponent();

    /**
     * @return the state stored with a view layout, or null when there is none
     */
    public Serializable getComponentState();

    /**
     * Restores a state returned earlier by getComponentState.
     */
    public void setComponentState(Serializable state);

    public void setPreferences(GuiComponentPreferences preferences);

    /**
     * Called once the hosting window is built.
     */
    public void setParentWindow(Component window);

    /**
     * Called when the hosting frame is closing, before the component is closed.
     */
    public void preCloseAction();

    /**
     * Called when the component is removed from the GuiComponentManager.
     */
    public void closeComponent();
}
