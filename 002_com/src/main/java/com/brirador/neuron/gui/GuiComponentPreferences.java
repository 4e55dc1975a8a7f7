package com.brirador.neuron.gui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The preferences of one GUI component instance: its display name, the filter and primary filters
 * applied to it and free-form custom preferences (title pane flags, filter tab order, ...). Stored
 * with the GuiComponentManager's instance data, so it must stay serializable.
 */
public class GuiComponentPreferences implements Serializable, Cloneable
{
   private static final long serialVersionUID = 1L;

   private String displayName;
   private String filterName;
   private List<String> primaryFilters;
   /**
    * Never null; callers put into the returned map directly.
    */
   private Map<String, Object> customPreferences = new HashMap<String, Object>();

   public GuiComponentPreferences()
   {
   }

   public String getDisplayName()
   {
      return displayName;
   }

   public void setDisplayName(String displayName)
   {
      this.displayName = displayName;
   }

   public String getFilterName()
   {
      return filterName;
   }

   public void setFilterName(String filterName)
   {
      this.filterName = filterName;
   }

   /**
    * @return the qualified class names of the primary filters, or null when none were set
    */
   public List<String> getPrimaryFilters()
   {
      return primaryFilters;
   }

   public void setPrimaryFilters(List<String> primaryFilters)
   {
      this.primaryFilters = primaryFilters;
   }

   public Map<String, Object> getCustomPreferences()
   {
      if (customPreferences == null) {
         customPreferences = new HashMap<String, Object>();
      }
      return customPreferences;
   }

   public void setCustomPreferences(Map<String, Object> customPreferences)
   {
      this.customPreferences = customPreferences;
   }

   /**
    * The copy has its own primary filter list and custom preferences map, so changes to it do not
    * show in this instance.
    */
   @Override
   public GuiComponentPreferences clone()
   {
      try {
         GuiComponentPreferences copy = (GuiComponentPreferences) super.clone();
         if (primaryFilters != null) {
            copy.primaryFilters = new ArrayList<String>(primaryFilters);
         }
         copy.customPreferences = new HashMap<String, Object>(getCustomPreferences());
         return copy;
      } catch (CloneNotSupportedException e) {
         throw new RuntimeException(e);
      }
   }

   @Override
   public String toString()
   {
      return "GuiComponentPreferences{displayName=" + displayName + ",filterName=" + filterName
             + ",primaryFilters=" + primaryFilters + ",customPreferences=" + customPreferences + "}";
   }
}
