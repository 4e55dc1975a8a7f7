/*
 * Brings a user's saved GUI settings up to date each time the service starts. It reads a per-user
 * map of completion flags from the configuration store and runs the filter-info and column-type
 * migrations only where the matching flag is missing or false, then saves the merged flags back.
 * The filter migration walks the view manager's view-to-layout map and fills filter details into
 * component layouts that lack them. The column migration pairs each layout type with an open
 * blotter and lets that blotter's title panel update every saved layout of the type. Each
 * migration returns a one-entry map with its flag set to true.
 */
package com.aldavio.services.client;

import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.gui.ComponentLayout;
import com.brirador.neuron.gui.CustomTitlePanel;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.LayoutDetails;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ViewManager;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.neuron.gui.layouts.LayoutsUtil;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.aldavio.library.util.AbstractService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Client service which calls GUI migration methods to save custom data required for old users
 */
public class GuiCustomMigrationService extends AbstractService{
	private static final String SERVICE_DESCPRITION = "Gui Custom Migration Service";
	private static final String CLASS_NAME = GuiCustomMigrationService.class.getName();

	/**
	 * Type and name under which the per-user flag map is loaded and saved. Both must stay the
	 * same, or earlier flags are not found and the migrations run again.
	 */
	private static final String GUI_CUSTOM_MIGRATION_INFO_SAVE_TYPE = "GuiCustomMigration";
	private static final String GUI_CUSTOM_MIGRATION_INFO_SAVE_NAME = "GuiCustomMigrationInfo";


	public GuiCustomMigrationService() {
		super(CLASS_NAME, SERVICE_DESCPRITION, "Automatic");
	}

	/**
	 * Migration runs synchronously here, so start returns only after whichever migrations are
	 * needed have finished.
	 */
	public void start() throws Exception {
		handleMigration();
	}

	public void stop() throws Exception {

	}

	@SuppressWarnings("unchecked")
	private void handleMigration() throws Exception{

		Map<String, Boolean> guiMigrationInfoMap;
		Boolean filterInfo = null;
		Boolean columnInfo = null;
		Map<String, Boolean> filterInfoMap = new HashMap<String, Boolean>();
		Map<String, Boolean> columnInfoMap = new HashMap<String, Boolean>();

		String userID = ZConnection.getInstance().getUserProfile().getUserId();

		Object object = ConfigUtilFactory.getInstance().loadObject(userID, GUI_CUSTOM_MIGRATION_INFO_SAVE_TYPE,
																   GUI_CUSTOM_MIGRATION_INFO_SAVE_NAME);
		// A stored value of any other type ends the whole migration without saving anything. A
		// null value means no flags exist yet, so both migrations run.
		if(object != null && !(object instanceof Map)){
			return;
		}
		guiMigrationInfoMap = (Map<String, Boolean>) object;

		if(guiMigrationInfoMap != null){
			filterInfo = guiMigrationInfoMap.get(GuiCustomMigrationService.Migration_Service.FILTER_MIGRATION_INFO);
			columnInfo = guiMigrationInfoMap.get(GuiCustomMigrationService.Migration_Service.COLUMN_TYPE_MIGRATION_INFO);
		}

		// A flag counts as done only when it is stored as true; null or false runs that migration.
		// Example: a stored {FILTER_MIGRATION_INFO=true} skips the filter step and runs only the
		// column step.
		if(filterInfo == null || !filterInfo){
			filterInfoMap = performFilterInfoMigration();
		}
		if(columnInfo == null || !columnInfo){
			columnInfoMap = performColumnTypeMigration();
		}

		// Adds results to a copy of the loaded map, so the object returned by the store is left
		// unchanged. A skipped migration leaves its map empty and adds nothing.
		guiMigrationInfoMap = guiMigrationInfoMap == null ? new HashMap<String, Boolean>()
				: new HashMap<String, Boolean>(guiMigrationInfoMap);
		guiMigrationInfoMap.putAll(filterInfoMap);
		guiMigrationInfoMap.putAll(columnInfoMap);

		// Writes to the store only when at least one migration ran. When both flags were already
		// true, nothing is saved.
		if(!filterInfoMap.isEmpty() || !columnInfoMap.isEmpty()){
			ConfigUtilFactory.getInstance().saveObject(userID, GUI_CUSTOM_MIGRATION_INFO_SAVE_TYPE,
													   GUI_CUSTOM_MIGRATION_INFO_SAVE_NAME, guiMigrationInfoMap);
		}
	}

	private Map<String, Boolean> performFilterInfoMigration() {

		Map<String, Boolean> filterMigrationInfoMap;
		Map viewName2LayoutMap = MainPTSFrame.getInstance().getViewManager().getViewNameToLayoutMap();
		// Locks the shared view map, so other code synchronizing on it cannot change views while
		// entries are read and layouts updated.
		synchronized (viewName2LayoutMap) {

			Set<Map.Entry> entrySet = viewName2LayoutMap.entrySet();
			for (Map.Entry entry : entrySet) {

				// Reset for each view, so only views with at least one changed component layout
				// are saved.
				boolean viewUpdated = false;
				if (entry.getKey() instanceof String || entry.getValue() instanceof LayoutDetails) {

					String viewName = (String) entry.getKey();
					LayoutDetails layoutDetails = (LayoutDetails) entry.getValue();
					List componentLayouts = layoutDetails.getComponentList();

					for (Object layout : componentLayouts) {

						if (!(layout instanceof ComponentLayout)) {
							continue;
						}
						ComponentLayout compLayout = (ComponentLayout) layout;
						// Only layouts without filter info are filled, so a later run does not
						// overwrite values already set.
						if (compLayout.getFilterInfo() == null) {

							IBlotter blotter = MainPTSFrame.getInstance().getBlotter(compLayout.getObjectType());
							//try to explicitly type cast to Basic blotter
							if (!(blotter instanceof BasicBlotter)) {
								continue;
							}
							BasicBlotter basicBlotter = (BasicBlotter) blotter;
							FilterUtility filterUtility = basicBlotter.getFilter();
							ComponentLayout.FilterInfoBean filterInfo = new ComponentLayout.FilterInfoBean();
							// Without a filter utility the new bean is dropped and the layout
							// keeps no filter info.
							if (filterUtility != null) {
								String filterName = compLayout.getFilterName();
								filterInfo.setFilterName(filterName);
								boolean isPermanentFilter = filterUtility.isPermanentFilter(filterName);
								filterInfo.setIsPermanentFilter(isPermanentFilter);
								compLayout.setFilterInfo(filterInfo);
								viewUpdated = true;
							}
						}
					}
					if (viewUpdated) {
						try {
							MainPTSFrame.getInstance().getViewManager();
							ViewManager.saveViewToDB(viewName, layoutDetails);
						} catch (Exception e) {
							Log.logException(5, "Unable to save view " + viewName
									+ " with updated filter info", e);
						}
						Log.info(this.getClass().getName(), "performFilterInfoMigration",
								 "Migration of Filter Information to views is done successfully");
					}
				}
			}
			// The flag is returned as true once every entry has been visited, also when no view
			// needed changes.
			filterMigrationInfoMap = new HashMap<String, Boolean>();
			filterMigrationInfoMap.put(Migration_Service.FILTER_MIGRATION_INFO, true);
		}
		return filterMigrationInfoMap;
	}

	
	/**
	 * To perform the column type migration for saved layouts of all the modules.
	 * Updates column state of the available columns in the titlePanel, retrieve it and 
	 * sets it back to the respective layout and updates and saves it in the DB.
	 */
	public Map<String, Boolean> performColumnTypeMigration() {
		
		// Each layout type is handled on its own. Types with no saved layouts, or with no open
		// BasicBlotter of the same layout type name, are skipped.
		for (Iterator iterator = BlotterLayoutType.iterator(); iterator.hasNext();) {
			
			BlotterLayoutType layoutType = (BlotterLayoutType) iterator.next();
			List<String> layoutNames = BlotterLayoutManager.getInstance().getLayoutNames(layoutType);
			if(layoutNames.isEmpty()){
				continue;
			}
			List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters();
			BasicBlotter blotter = null;
    		CustomTitlePanel titlePanel = null;
			// The first BasicBlotter whose layout type name matches supplies the title panel used
			// for all layouts of this type.
			for (IBlotter tmpBlotter: blotters) {
				//try to explicitly type cast to Basic blotter
				if (!(tmpBlotter instanceof BasicBlotter)) {
					continue;
				}
				BasicBlotter basicBlotter = (BasicBlotter) tmpBlotter;
				if(layoutType.getName().equals(basicBlotter.getLayoutType().getName())){
					blotter = basicBlotter;
					titlePanel = blotter.getCustomTitlePanel();
					break;
				}
			}
			if(blotter == null || titlePanel == null){
				continue;
			}
			for(String layoutName : layoutNames){
				BaseBlotterLayout layout = BlotterLayoutManager.getInstance().getLayout(layoutType, layoutName); 
				// setColumnType reports whether it changed the layout, and only changed layouts
				// are written back through saveLayout.
				boolean isLayoutModified = titlePanel.setColumnType(layoutType, layout, blotter);
				if(isLayoutModified){
					saveLayout(layoutType, layoutName, layout);
				}
			}
		}
		Log.info(this.getClass().getName(), "performColumnStateMigration",
				 "Migration of Column type to Layouts is done successfully");
		// As in the filter step, the flag is true even when some types were skipped.
		Map<String, Boolean> columnTypeMigrationInfoMap = new HashMap<String, Boolean>();
		columnTypeMigrationInfoMap.put(Migration_Service.COLUMN_TYPE_MIGRATION_INFO, true);

		return columnTypeMigrationInfoMap;
	}
	
	/**
	 * Saves the given layout for the layout type with given layout name.
	 * @param layoutType
	 * @param layoutName
	 * @param layout 
	 */
	private void saveLayout(BlotterLayoutType layoutType, String layoutName, BaseBlotterLayout layout){
		LayoutsUtil.saveLayout(layoutType, layoutName, layout);
	}

	
	/**
	 * Keys of the stored flag map; each key holds true once its migration has run.
	 */
	public interface Migration_Service {
		public static final String FILTER_MIGRATION_INFO = "FILTER_MIGRATION_INFO";
		public static final String COLUMN_TYPE_MIGRATION_INFO = "COLUMN_TYPE_MIGRATION_INFO";
	}
}
