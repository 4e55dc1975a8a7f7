/*
 * Static helpers that store, read and delete blotter layouts, and a per-user record of selected
 * layouts, through a shared IConfigUtil and LayoutsUtil. Each blotter's config type is "layout."
 * plus its name; getLayouts lists the names under that type for a user and loads each one,
 * skipping those that fail or have no column states. Failures are caught and logged instead of
 * thrown, so callers get null, false or partial maps.
 */
package com.brirador.neuron.gui.layouts;

import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.BlotterLayoutData;
import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.IConfigUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This utility class manages saving/loading/deleting BlotterLayouts,
 * and the currently-selected BlotterLayouts, to/from the database.
 */
public class LayoutConfigManager {

  /**
   * Obtained once at class initialization and shared by all methods.
   */
  static IConfigUtil configUtil = ConfigUtilFactory.getInstance();
  
  
  /**
   * Save the CurrentLayoutConfig for the userID to the database.
   */
  public static void saveSelectedLayouts(
      String   userID,
      CurrentLayoutConfig selectedLayouts

  ) {
    try {
      configUtil.saveObject(userID, "layouts.current", "user", selectedLayouts);
      
    } catch (Throwable e) {
      // Throwable is caught, so even Errors are only logged and the caller is not told the save
      // failed.
      Log.logException(5, e);
    }
  }  
  
  
  /**
   * Load the previously-saved CurrentLayoutConfig for the userID.
   */
  public static CurrentLayoutConfig getSelectedLayouts(
      String   userID

  ) {
    try {
      // A wrong stored type fails the cast inside the try, so it also ends as null.
      return (CurrentLayoutConfig) configUtil.loadObject(userID, "layouts.current", "user");
    }
    catch (Throwable t) {
      // Every failure is reported as "not found", whatever its cause.
      Log.info(LayoutConfigManager.class.getName(), "getSelectedLayouts", 
          "No CurrentLayoutConfig found for: " + userID);
      return null;
    }
  }
  
  
  /**
   * With the flag set, starts a thread that calls this method again without the flag and returns
   * at once, not waiting for the save. A null layout is skipped. The layout goes through
   * LayoutsUtil by blotter type; userID only appears in the log.
   */
  public static void saveToDatabase(
      final String          userID, 
      final String          blotterName,
      final String          layoutName, 
      final BaseBlotterLayout layout,
      boolean               saveOnNewThread
      
  ) {    
    if (saveOnNewThread) {
      
      // Save to database asynchronously
      new Thread() {
        public void run() {
          saveToDatabase(userID, blotterName, layoutName, layout, false);
        }
      }.start();      
      
    } else {
      
      if (layout == null) {
        return;
      }
      
      try {
        String type = getConfigType(blotterName);
        LayoutsUtil.saveLayout(new BlotterLayoutType(blotterName),layoutName, layout);
        
        Log.info(LayoutConfigManager.class.getName(), "saveToDatabase", 
            "Saved " + type + ": " + userID + ", " + layoutName);
        
      } catch (Throwable e) {
        Log.logException(5, e);
      }
      
    }
  }
  
  
  /**
   * Load all the Layouts from the database for all the blotters.
   * 
   * @return An array of Maps; the i'th Map in the array is the 
   *    layoutName-to-layout mapping for the i'th blotter in the 
   *    BlotterLayoutData.blotterNames array.
   */
  public static Map[] getAllLayouts(String userID) {
    
    // Index i matches BlotterLayoutData.blotterNames[i]; a blotter whose load fails still gets a
    // (possibly empty) map.
    Map[] layouts = new Map[BlotterLayoutData.blotterNames.length];
    
    for (int i = 0; i < layouts.length; i++) {
      layouts[i] = getLayouts(userID, BlotterLayoutData.blotterNames[i]);
    }
    
    return layouts;
  }
  
  
  /**
   * Load all the Layouts for a blotter from the database.
   * 
   * @return A Map. Keys are layout names, values are layout objects.
   */
  public static Map getLayouts(
      String   userID,
      String   blotterName
      
  ) {    
    final Map layouts = new HashMap();
    
    try {
      String type  = getConfigType(blotterName);
      Iterator iter  = configUtil.getNamesByType(userID, type).iterator();
      
      while (iter.hasNext()) {
        String layoutName = (String) iter.next();
        
        // Names come from configUtil for this user, but loading goes through LayoutsUtil by
        // blotter type and name.
        BaseBlotterLayout layout = loadFromDatabase(userID, blotterName, layoutName);
        
        if (layout == null) {
          Log.error(LayoutConfigManager.class.getName(), "getLayouts", 
              "Failed to load " + type + ": " + userID + ", " + layoutName);

        }
        else if (layout.getColumnStates().size() == 0) {
          Log.warning(LayoutConfigManager.class.getName(), "getLayouts", 
              "Ignoring empty layout " + type + ": " + userID + ", " + layoutName);
        }
        else {
          layouts.put(layoutName, layout);
        }
      }
      
    } catch (Throwable e) {
      // An exception mid-list still returns the layouts gathered so far.
      Log.logException(5, e);
    }
    
    return layouts;
  }
  
  
  private static BaseBlotterLayout loadFromDatabase(String userID, String blotterName, String layoutName) {
    try {
      Log.info(LayoutConfigManager.class.getName(), "loadFromDatabase", 
          "Loading " + getConfigType(blotterName) + ": " + userID + ", " + layoutName);
      
      return LayoutsUtil.loadLayout(new BlotterLayoutType(blotterName), layoutName);
      
    } catch (Throwable t) {
      // Returns null on any failure, which getLayouts logs as a failed load.
      Log.logException(5, t);
      return null;
    }
  }
  
  
  public static boolean deleteFromDatabase(
      String userID, String blotterName, String layoutName) {
    
    String type = getConfigType(blotterName);
    
    try {
      // Success means deleteObject did not throw; failures go to the info log without the
      // exception.
      configUtil.deleteObject(userID, getConfigType(blotterName), layoutName);
      
      Log.info(LayoutConfigManager.class.getName(), "deleteFromDatabase", 
          "Deleted " + type + ": " + userID + ", " + layoutName);
      return true;

    } catch (Throwable e) {
      Log.info(LayoutConfigManager.class.getName(), "deleteFromDatabase", 
          "Failed to delete " + type + ": " + userID + ", " + layoutName);
    }        
    
    return false;
  }
  
  
  /**
   * For example, blotter "Basket" gives "layout.Basket".
   */
  private static String getConfigType(String blotterName) {
    return "layout." + blotterName;
  }
  
}
