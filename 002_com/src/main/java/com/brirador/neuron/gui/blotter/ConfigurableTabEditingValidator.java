/*
 * Guards the renaming of tabs in a TabbedFilterPane through the JIDE TabEditingValidator hooks.
 * Tabs whose current title is in the excluded list cannot start editing. A new name is rejected
 * when it is blank after trimming or when it matches another tab's name ignoring case.
 * alertIfInvalid reports a rejection in an error dialog, while isValid applies the same rules
 * silently.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.jidesoft.swing.TabEditingValidator;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public class ConfigurableTabEditingValidator implements TabEditingValidator {

  private final List<String> excludedTabsList ;
  
  private final TabbedFilterPane pane;

  ConfigurableTabEditingValidator(TabbedFilterPane pane, String...excludedTabs){
    this.pane= pane;
    // In shouldStartEdit, titles are matched exactly and case-sensitively against this list.
    excludedTabsList = Arrays.asList(excludedTabs)  ;
  }

  /**
   *Dont allow duplicate tab names
   */
  private boolean isTabNameUnique(int tabIndex, String newName) {
    
    JTabbedPane tabbedPane= pane.getTabbedPane();
    String oldName = tabbedPane.getTitleAt(tabIndex);
    
    // Renaming a tab to its own name, even with different case or padding, is accepted at once.
    if(oldName.equalsIgnoreCase(newName.trim())){
      return true;
    }
    Set<String> tabsList = pane.getAllTabNames();
    // The old name is taken out so it does not count as a clash, and only the new name is trimmed
    // before comparing. Example: with tabs Orders and Fills, renaming Orders to " fills " is
    // rejected.
    tabsList.remove(oldName);
    for (String name : tabsList){
      if(newName.trim().equalsIgnoreCase(name)){
        return false;
      }
    }
    return true;

  }
  
  private Component getParent(){
    return pane.getPanel();
  }
  
  private void showInvalidTabMessage(String message){

    MultiMonitorOptionPane.showMessageDialog(getParent(), message, "Invalid Tab Name", JOptionPane.ERROR_MESSAGE, null);
  }
  
  
  
  /**
   * Check to see if this tab name is not blank and is unique
   * if not display Error messages.
   */
  public boolean alertIfInvalid(int tabIndex, String tabName) {
    // Whitespace-only names fail here, before uniqueness is checked.
    if (tabName.trim().length() == 0){
      StringBuilder sb = new StringBuilder();
      sb.append("'").append(tabName).append("'");
      sb.append(" is an invalid name for a tab");
      showInvalidTabMessage(sb.toString());
      return false;
    }
    if (!isTabNameUnique(tabIndex, tabName)){
      StringBuilder sb = new StringBuilder();
      sb.append("There is already a tab with the name").append(" : ");
      sb.append("'").append(tabName).append("'");
      showInvalidTabMessage(sb.toString());
      return false;
    }
    return true;
  }

  /**
   * Check to see if this tab name is not blank and is unique
   */
  public boolean isValid(int tabIndex, String tabName) {
    if (tabName.trim().length() == 0){
      return false;
    }
    return isTabNameUnique(tabIndex, tabName);
  }
  
 

  /**
   * Dont allow certain tabs to start editing.
   */
  public boolean shouldStartEdit(int tabIndex, MouseEvent mouseevent) {
    String tabText = pane.getTabbedPane().getTitleAt(tabIndex);
    if(excludedTabsList.contains(tabText)){
      return false;
    }else{
      return true; 
    }
  }

  
  

}
