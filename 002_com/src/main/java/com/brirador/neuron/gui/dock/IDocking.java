package com.brirador.neuron.gui.dock;

import com.brirador.neuron.gui.IGuiComponent;

import javax.swing.JInternalFrame;

/**
 * An interface to handle docking and undocking.
 * 
 */
public interface IDocking
{
   /**
    * Docking the given JInternalFrame.
    * @param container
    */
   public void dock(JInternalFrame container) throws Exception;
   
   /**
    * UnDocking the given JInternalFrame.
    * @param container
    */
   public void unDock(JInternalFrame container) throws Exception;
   
   /**
    * Docking the given IGuiComponent.
    * @param container
    */
   public void dock(IGuiComponent container) throws Exception;
   
   /**
    * UnDocking the given IGuiComponent.
    * @param container
    */
   public void unDock(IGuiComponent container) throws Exception;
   
   /**
    * DEFAULT is neither state: setupWindow adds no window support for it, isUnDockedFrame gives
    * false, and the dock-state handlers act only on UNDOCK.
    */
   public enum DOCK_STATE { DOCK, UNDOCK , DEFAULT }
}
