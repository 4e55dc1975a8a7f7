package com.brirador.neuron.gui;

import java.awt.Component;

/**
 * Supplies the component that dialogs are shown over.
 */
public interface ParentComponent
{
   /**
    * @return the parent component, possibly null
    */
   public Component getComponent();
}
