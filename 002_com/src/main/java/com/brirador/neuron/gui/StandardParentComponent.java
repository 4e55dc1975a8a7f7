/*
 * Holds one component given at construction and returns it unchanged from getComponent, fulfilling
 * ParentComponent.
 */
package com.brirador.neuron.gui;

import java.awt.Component;

/**
 * Standard implementation of the {@link ParentComponent}
 */
public class StandardParentComponent implements ParentComponent
{
   private final Component parentComponent;

   public StandardParentComponent(Component parentComponent)
   {
      this.parentComponent = parentComponent;
   }

   public Component getComponent()
   {
      return parentComponent;
   }
}
