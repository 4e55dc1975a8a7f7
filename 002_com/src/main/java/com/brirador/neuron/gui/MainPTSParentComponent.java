package com.brirador.neuron.gui;

import java.awt.Component;

/**
 * The {@link ParentComponent} of the client's main window. MainPTSFrame registers itself here, so
 * code outside the GUI can show its dialogs over the main window; null until it does.
 */
public class MainPTSParentComponent implements ParentComponent
{
   private static final MainPTSParentComponent instance = new MainPTSParentComponent();

   private Component component;

   private MainPTSParentComponent()
   {
   }

   public static MainPTSParentComponent getInstance()
   {
      return instance;
   }

   public void setComponenet(Component component)
   {
      this.component = component;
   }

   public Component getComponent()
   {
      return component;
   }
}
