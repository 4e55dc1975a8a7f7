/*
 * Registers tab-change and combo-box action listeners at most once per component. Each add method
 * scans the component's current listener array for the same instance and calls the Swing add
 * method only when it is not found.
 */
package com.brirador.utils.gui;

import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

/**
 * Static helpers to register listeners only once.
 * 
 */
public class EventUtilities
{
  private EventUtilities() { }

   public static boolean isChangeListener
     (JTabbedPane tabbed, ChangeListener listener)
   {
     ChangeListener[] listeners = tabbed.getChangeListeners();
     for (int i = 0; i < listeners.length; i++)
     {
       // Matching is by reference identity, not equals, so a distinct listener object that is
       // equal to a registered one is still added.
       if (listeners[i] == listener)
       {
         return true;
       }
     }
     return false;
   }

   public static void addChangeListener
     (JTabbedPane tabbed, ChangeListener listener)
   {
     if (!isChangeListener(tabbed, listener))
     {
       tabbed.addChangeListener(listener);
     }
   }

   public static boolean isActionListener
     (JComboBox combo, ActionListener listener)
   {
     ActionListener[] listeners = combo.getActionListeners();
     for (int i = 0; i < listeners.length; i++)
     {
       if (listeners[i] == listener)
       {
         return true;
       }
     }
     return false;
   }

   public static void addActionListener
     (JComboBox combo, ActionListener listener)
   {
     // Without this guard, each repeated call would register the listener again and it would fire
     // once per registration.
     if (!isActionListener(combo, listener))
     {
       combo.addActionListener(listener);
     }
   }
}
