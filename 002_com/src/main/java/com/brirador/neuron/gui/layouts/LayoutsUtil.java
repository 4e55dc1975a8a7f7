package com.brirador.neuron.gui.layouts;

import com.brirador.basketserver.PreferencesNotFoundException;
import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.BaseBlotterLayout2;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.IConfigUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads, saves and deletes blotter layouts stored in the user's profile.
 */
public class LayoutsUtil {
	
	/**
	 * Shared by every method and set once in the static initializer, so all profile access goes
	 * through the same IConfigUtil.
	 */
	static IConfigUtil configUtil;
	
	static {
		configUtil = ConfigUtilFactory.getInstance();
	}
	
	private LayoutsUtil(){
		
	}
	
	/**
	 * Profile config type for a layout type; e.g. a type whose getName() is "orders" is stored
	 * under "layout.orders".
	 */
	static String getConfigType(BlotterLayoutType layoutType) {
		return "layout." + layoutType.getName();
	}
	
	/**
	 * Returns map of layouts of the specified type saved to user profile.
	 * @param layoutType
	 * @return - map of name, BaseBlotterLayout pairs.
	 */
	static Map<String, BaseBlotterLayout> getLayoutsMap(BlotterLayoutType layoutType) {
		// Any failure, including a missing connection or user profile, is logged and gives null.
		// Callers must therefore handle null as well as an empty map.
		try {
			return LayoutsUtil.getLayoutsMapImpl(layoutType);
		} catch (Exception e) {
			Log.logException(5, e);
			return null;
		}
	}
	
	/**
	 * Names whose layout loads as null are skipped, so the map holds only readable layouts. A user
	 * with no saved names gets an empty map.
	 */
	private static Map<String, BaseBlotterLayout> getLayoutsMapImpl(
			BlotterLayoutType layoutType) throws Exception {
		
		Map<String, BaseBlotterLayout> layoutsMap = new HashMap<String, BaseBlotterLayout>();
		
		String userID = ZConnection.getInstance().getUserProfile().getUserId();
		String type = LayoutsUtil.getConfigType(layoutType);
		// The raw list is expected to hold String names. Any other element fails the cast below,
		// and getLayoutsMap then returns null.
		List nameList = LayoutsUtil.configUtil.getNamesByType(userID, type);
		
		Iterator nameIter = nameList.iterator();
		while (nameIter.hasNext()) {
			String layoutName = (String) nameIter.next();
			BaseBlotterLayout layout = LayoutsUtil.loadLayout(layoutType, layoutName);
			if (layout == null)
				continue;
			layoutsMap.put(layoutName, layout);
		}
		
		return layoutsMap;
	}
	
	/**
	 * Loads the user's default layouts configuration from his profile.
	 * @return the user's default layouts configuration or null if it could not be loaded
	 */
	static SelectedLayoutsBean loadSelectedLayouts() {
		try {
			// Read from type "layouts.config", name "selected", the same key that
			// saveSelectedLayouts writes.
			SelectedLayoutsBean slBean = (SelectedLayoutsBean) LayoutsUtil.loadObject("layouts.config", "selected");
			
			return slBean;
		} catch (PreferencesNotFoundException ex) {
			// No need for error log; there are cases where the user hasn't set up selected layouts.
			Log.warning("LayoutsUtil",
					"loadSelectedLayouts()",
					"Unable to load selected layouts; the user may not have them configured.");
			return null;
		} catch (Exception e) {
			Log.logException(4,
							"Unable to load selected layouts: user may not have selected layouts configuration saved.",
							e);
			return null;
		}
	}
	
	/**
	 * Saves the selected layout configuration to the current user's profile.
	 * @param slBean
	 * @return true if successful, false otherwise
	 */
	public static boolean saveSelectedLayouts(SelectedLayoutsBean slBean){
		try {
			LayoutsUtil.saveObject("layouts.config","selected", slBean);
			return true;
		} catch (Exception e) {
			Log.logException(4,
								e);
			return false;
		}
	}
	
	/**
	 * Loads a specific user layout configuration based on specified layout type.
	 * @param layoutType
	 * @param layoutName
	 * @return the layout configuration that was loaded or null if it could not be loaded
	 */
	public static BaseBlotterLayout loadLayout(BlotterLayoutType layoutType,
			String layoutName) {
		try {
			String configType = LayoutsUtil.getConfigType(layoutType);
			Object layoutObj = LayoutsUtil.loadObject(configType, layoutName);
			
			// A stored entry may be either class. A BaseBlotterLayout2 is copied into a new
			// BaseBlotterLayout that carries only its column states.
			if (layoutObj instanceof BaseBlotterLayout2) {
				// Layout is the old type (BaseBlotterLayout2) - Convert to new type (BaseBlotterLayout).
				BaseBlotterLayout layout = new BaseBlotterLayout();
				layout.setColumnStates(((BaseBlotterLayout2) layoutObj).getColumnStates());
				return layout;
			} else {
				// A stored object of any other class fails this cast, and the Throwable handler
				// below turns that into null.
				BaseBlotterLayout layout = (BaseBlotterLayout) layoutObj;
				return layout;
			}
			
		} catch (PreferencesNotFoundException ex) {
			// No need for error log; the user may not have saved any layouts.
			Log.warning("LayoutsUtil",
					"loadLayout(BlotterLayoutType, String)",
					"Could not find saved layouts.  Continuing normally...");
			return null;
		} catch (Throwable e) {
			Log.logException(5, e);
			return null;
		}
	}

	/**
	 * Saves the specified user layout configuration based on specified layout type.
	 * @param layoutType
	 * @param layoutName
	 * @param layout
	 * @return true if successful, false otherwise
	 */
	public static boolean saveLayout(BlotterLayoutType layoutType,
			String layoutName, BaseBlotterLayout layout) {
		try {
			
			// Saved as BaseBlotterLayout2, which loadLayout converts back. Only the column states
			// survive a save and load round trip.
			String configType = LayoutsUtil.getConfigType(layoutType);
			// Layouts are stored as the old type (BaseBlotterLayout2).
			BaseBlotterLayout2 layout2 = new BaseBlotterLayout2();
			layout2.setColumnStates(layout.getColumnStates());
			LayoutsUtil.saveObject(configType, layoutName, layout2);
			
			return true;
		} catch (Throwable e) {
			Log.logException(5, e);
			return false;
		}
	}
	
	/**
	 * Deletes layout configuration from user's profile based on the specified layout type.
	 * @param layoutType
	 * @param layoutName
	 * @return true if successful, false otherwise
	 */
	static boolean deleteLayout(BlotterLayoutType layoutType, String layoutName) {
		try {
			String configType = LayoutsUtil.getConfigType(layoutType);
			LayoutsUtil.deleteObject(configType, layoutName);
		
			return true;
		} catch (Exception e) {
			Log.logException(5, e);
			return false;
		}
	}

	/**
	 * Every load, save and delete is scoped to the user ID of the current connection's profile.
	 */
	private static Object loadObject(String type, String name) throws Exception {
		String userID = ZConnection.getInstance().getUserProfile().getUserId();
		
		Log.notice("LayoutsUtil", "loadObject", "{type=" + type + ", name=" + name + "}");
		
		return LayoutsUtil.configUtil.loadObject(userID, type, name);
	}

	private static void saveObject(String type, String name, Object object) throws Exception {
		String userID = ZConnection.getInstance().getUserProfile().getUserId();
		
		LayoutsUtil.configUtil.saveObject(userID, type, name, object);
	}
	
	private static void deleteObject(String type, String name) throws Exception {
		String userID  = ZConnection.getInstance().getUserProfile().getUserId();
		
		LayoutsUtil.configUtil.deleteObject(userID, type, name);
	}
}
