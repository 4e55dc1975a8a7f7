package com.brirador.neuron.gui;

import java.io.Serializable;

/**
 * What the GuiComponentManager keeps for one GUI component instance: the instance itself and its
 * preferences. Only the preferences are stored; after a load the instance is null until the
 * component is created again. The name is the display name held in the preferences, so renaming
 * the preferences renames the entry. A bean, as ConfigUtil stores it with XMLEncoder and reads it
 * with XMLDecoder.
 */
public class GuiComponentData implements Serializable
{
   private static final long serialVersionUID = 1L;

   private transient IGuiComponent guiComponentInstance;
   private GuiComponentPreferences preferences;

   public GuiComponentData()
   {
   }

   public GuiComponentData(IGuiComponent guiComponentInstance, GuiComponentPreferences preferences)
   {
      this.guiComponentInstance = guiComponentInstance;
      this.preferences = preferences;
   }

   /**
    * @return the display name from the preferences, or null when there are no preferences
    */
   public String getName()
   {
      return (preferences == null) ? null : preferences.getDisplayName();
   }

   public IGuiComponent getGuiComponentInstance()
   {
      return guiComponentInstance;
   }

   public GuiComponentPreferences getPreferences()
   {
      return preferences;
   }

   public void setPreferences(GuiComponentPreferences preferences)
   {
      this.preferences = preferences;
   }

   @Override
   public String toString()
   {
      return "GuiComponentData{name=" + getName() + ",instance=" + guiComponentInstance + "}";
   }
}
