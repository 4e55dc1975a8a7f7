/*
 * Holds, per blotter name, a tree of menu algorithm groups and separators read from the current
 * user's effective configuration, in one eagerly built instance. The constructor loads that
 * config. When the load succeeds but no arrangement is stored, it converts per-blotter client
 * properties into trees and saves them as the user's config. It then registers a listener so each
 * later save at the same config path reloads the map, and getMenuAlgorithmGrouping reads whichever
 * map is current.
 */
package com.brirador.neuron.gui.preferences.menualgos;

import com.brirador.neuron.gui.blotter.BlotterType;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.event.ConfigListener;
import com.aldavio.configuration.event.ConfigListenerAdapter;
import com.aldavio.configuration.event.ConfigNotifier;
import com.aldavio.configuration.event.SaveConfigEvent;
import com.aldavio.configuration.preferences.ConfigPreferencesManager;
import com.aldavio.configuration.util.ConfigHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class LoadMenuAlgosConfiguration {
	
	/**
	 * Maps a blotter name to its root node; volatile because the save listener can replace the map
	 * and readers should see the latest reference.
	 */
	private volatile Map<String,MenuAlgoGroupingNode> menuAlgorithmGrouping; 
	/**
	 * A field initializer runs before the constructor body, so this is set by the time the
	 * constructor registers it.
	 */
	private ConfigListener listener = createConfigListener();
	private static final LoadMenuAlgosConfiguration instance = new LoadMenuAlgosConfiguration();
	private final String PROPERTY_PREFIX = "MENU_ALGO_DISPLAY.";
	/**
	 * True once loadEffectiveConfig returns without throwing; it tells an empty config apart from
	 * a failed read.
	 */
	private boolean isloadSuccess;
	
	private LoadMenuAlgosConfiguration() {
		try {
			loadConfigurations();
			
			// A failed read leaves the flag false and skips the conversion, so nothing is saved
			// over settings that only could not be read.
			if(menuAlgorithmGrouping == null && isloadSuccess) {
				// If the database doesnt have the menu algorithm configurations but 
				// the loading of older configs from the db was successful then read them from client properties
				Log.notice(LoadMenuAlgosConfiguration.class.getName(),"LoadMenuAlgosConfiguration()","Reading custom menu Algo arrangement from Client Properties.");
				readFromClientProperties();
			}

			// Registered last, so the save made during conversion happens before the listener
			// exists.
			initializeConfigDescriptionListener();
		} catch (Exception e) {
			Log.error(LoadMenuAlgosConfiguration.class.getName(), "LoadMenuAlgosConfiguration()",e);
		}
	}
	
	public static LoadMenuAlgosConfiguration getInstance() {
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	private void loadConfigurations() {
		try {
			Config loadedConfig = 
				ConfigManagerFactory.getInstance()
					.getConfigManager().loadEffectiveConfig(ConfigHelper.getCurrentUser(), "/Agents/Menu Driven/Pop Up Menus/Configure");
			
			isloadSuccess = true;
			
			// Only the first child is read, and its value is cast to the LinkedHashMap that
			// saveAsConfigToDB stores; a failed cast is caught and logged below, and with no
			// children the current map is left as it was.
			if(loadedConfig.hasChildren()) {
				List<Config> childConfig = loadedConfig.getChildren();
				
				menuAlgorithmGrouping = (LinkedHashMap<String, MenuAlgoGroupingNode>) childConfig.get(0).getValue();
				if(menuAlgorithmGrouping != null) {
					Log.notice(LoadMenuAlgosConfiguration.class.getName(),"loadConfigurations()","Loaded the following custom menu Algo arrangement from config table.");
					logData(menuAlgorithmGrouping,true);
				}
			}
			
		} catch(Exception e) {
			Log.error(LoadMenuAlgosConfiguration.class.getName(),"loadConfigurations", "Failed to load configurations",e);
		}
	}
	
	/**
	 * Logs one line per blotter; isLoad only chooses which method name appears in the log line.
	 */
	private void logData(Map<String,MenuAlgoGroupingNode> menuAlgorithmGrouping,boolean isLoad) {
		Iterator<Entry<String, MenuAlgoGroupingNode>> iter = menuAlgorithmGrouping.entrySet().iterator();
		
		while(iter.hasNext()) {
			Entry<String, MenuAlgoGroupingNode> entry = iter.next();
			MenuAlgoGroupingNode rootNode = entry.getValue();
			
			Log.notice(LoadMenuAlgosConfiguration.class.getName(),isLoad ? "loadConfigurations()" : "saveAsConfigToDB()","Blotter Name -> [" + entry.getKey() + " ], Menu algo arrangement -> {" + rootNode + " }");
		}
	}
	
	private void readFromClientProperties() {
		List<String> blottersWhichSupportMenuAlgos = getBlottersWhichSupportMenuAlgos();
		
		Map<String,MenuAlgoGroupingNode> blotterToMenuAlgoConfig = new LinkedHashMap<String, MenuAlgoGroupingNode>();
		
		for(String blotterName : blottersWhichSupportMenuAlgos) {
			// Property names use the upper-cased blotter name, so a name Wave would read
			// MENU_ALGO_DISPLAY.WAVE.
			String propertyName = PROPERTY_PREFIX + blotterName.toUpperCase();
			String algoArrangement = PropertyFile.getInstance().getProperty(propertyName);
			
			// A missing property yields a root with no children, so every listed blotter still
			// gets an entry.
			MenuAlgoGroupingNode data = buildDataObject(algoArrangement);
			
			
			blotterToMenuAlgoConfig.put(blotterName, data);
		}
		
		if(blotterToMenuAlgoConfig.size() > 0) {
			saveAsConfigToDB(blotterToMenuAlgoConfig);
		}
	}

	/**
	 * Fixed list of thirteen blotter types whose arrangements are converted.
	 */
	private List<String> getBlottersWhichSupportMenuAlgos() {
		List<String> blottersWhichSupportMenuAlgos = new ArrayList<String>();
		
		
		blottersWhichSupportMenuAlgos.add(BlotterType.BASKET.getName());
		blottersWhichSupportMenuAlgos.add(BlotterType.BASKET_DETAIL.getName());
		blottersWhichSupportMenuAlgos.add(BlotterType.INBOUND_TICKET.getName());
		blottersWhichSupportMenuAlgos.add(BlotterType.INDEX_BASKET.getName());
		blottersWhichSupportMenuAlgos.add(BlotterType.INDEX_BASKET_SYMBOL_VECTOR.getName());
		blottersWhichSupportMenuAlgos.add(BlotterType.INDEX_WAVE.getName());
		blottersWhichSupportMenuAlgos.add(BlotterType.INDEX_WAVE_DETAIL.getName());
		blottersWhichSupportMenuAlgos.add(BlotterType.INDICATION.getName());
		blottersWhichSupportMenuAlgos.add(BlotterType.OUTBOUND_TICKET.getName());
		blottersWhichSupportMenuAlgos.add(BlotterType.POSITION.getName());
		blottersWhichSupportMenuAlgos.add(BlotterType.QUOTE.getName());
		blottersWhichSupportMenuAlgos.add(BlotterType.WAVE.getName());
		blottersWhichSupportMenuAlgos.add(BlotterType.WAVE_DETAIL.getName());
		
		
		return blottersWhichSupportMenuAlgos;
	}

	private void saveAsConfigToDB(Map<String,MenuAlgoGroupingNode> blotterToMenuAlgoConfig) {
		try {
			// Builds the shape that loadConfigurations reads back: a parent at the shared path
			// with one child whose value is the whole map.
			Config parentConfig = new Config();
			parentConfig.setKey("/Agents/Menu Driven/Pop Up Menus/Configure");
			Config childConfig = new Config();
			childConfig.setKey("Menu Algorithm Configuration");
			childConfig.setValue(blotterToMenuAlgoConfig);
			parentConfig.addChild(childConfig);
			ConfigPreferencesManager.saveUserConfig(parentConfig);
			
			Log.notice(LoadMenuAlgosConfiguration.class.getName(),"saveAsConfigToDB()","Converted custom menu algo properties to config object.");
			logData(blotterToMenuAlgoConfig,false);
			// The in-memory map is replaced only after the save returns without throwing.
			menuAlgorithmGrouping = blotterToMenuAlgoConfig;
		} catch(Exception e) {
			Log.error(LoadMenuAlgosConfiguration.class.getName(),"saveAsConfigToDB","Failed saving menu algorithm client properties to database",e);
		}
	}

	/**
	 * Blocks are split on "|" and items on ","; a separator follows each block but the last.
	 * Example: "[Fast],A,B|C" gives group Fast (A, B), a separator, then C. Only the block in the
	 * last position gets no separator.
	 */
	private MenuAlgoGroupingNode buildDataObject(String algoArrangement) {
		MenuAlgoGroupingNode rootNode = getRootNode();
		
		if(algoArrangement != null) {
			// split drops trailing empty strings, so "A|B|" gives two blocks and B gets no
			// separator; an empty middle block, as in "A||B", adds no nodes and no extra
			// separator.
			String[] groups = algoArrangement.split("\\|");

			for(int blockIndex = 0; blockIndex < groups.length; blockIndex++) {
				String block = groups[blockIndex];
				if(block.length() > 0) {
					String[] tokens = block.split(",");
					MenuAlgoGroupingNode groupNode = null;
					int index = 0;
					
					// When the first token of the block names a group, e.g. "[Group]"
					if(tokens[0].startsWith("[") && tokens[0].endsWith("]") && tokens[0].length() > 2) {
						// The length check above keeps "[]" from making a nameless group; the
						// brackets are stripped and the name trimmed, so "[ Fast ]" becomes Fast.
						groupNode = new MenuAlgoGroupingNode(tokens[0].substring(1,tokens[0].length()-1).trim(),true);
						rootNode.addChild(groupNode);
						// Starts the item loop past the group token; without a group, the first
						// token is itself an algorithm.
						index = 1;
					}

					for(;index < tokens.length;index++) {
						String algoName = tokens[index].trim();
						// Blank items, such as the gap in "A,,B", are skipped.
						if(algoName.length() == 0) {
							continue;
						}
						
						MenuAlgoGroupingNode algorithmNode = new MenuAlgoGroupingNode(algoName,false);
						
						// Items after a group token go inside that group, and the group ends with
						// its block.
						if(groupNode != null) {
							groupNode.addChild(algorithmNode);	
						} else {
							rootNode.addChild(algorithmNode);
						}
					}
					
					if(blockIndex != groups.length-1) {
						MenuAlgoGroupingNode separatorNode =
							new MenuAlgoGroupingNode("-----------", false);
						// The separator is a leaf named by dashes, added at root level even when
						// the block was a group.
						rootNode.addChild(separatorNode);
					}
				}
			}
		}
		
		return rootNode;
	}

	private MenuAlgoGroupingNode getRootNode() {
		// Every built arrangement starts from a fresh root that accepts children and is flagged as
		// the root.
		MenuAlgoGroupingNode rootNode = new MenuAlgoGroupingNode("Top Of Right Click Menu",true);
		rootNode.setIsRoot(true);
		return rootNode;
	}
	
	
	private ConfigListener createConfigListener() {
		return new ConfigListenerAdapter() {
			public void configSaved(SaveConfigEvent saveEvent) {
				// Each save at the watched path reloads from the configuration, replacing the map
				// only when the loaded config has children.
				loadConfigurations();
			}
		};
	}
	
	private void initializeConfigDescriptionListener() {
		ConfigNotifier notify = new ConfigNotifier();
		try {
			notify.addConfigListener("/Agents/Menu Driven/Pop Up Menus/Configure", listener);
		} catch(Exception e) {
			// On failure the map still loads once but gets no reloads after later saves.
			Log.error(LoadMenuAlgosConfiguration.class.getName(), "initializeConfigDescriptionListener",e);
		}
	}
	
	public MenuAlgoGroupingNode getMenuAlgorithmGrouping(String blotterName) {
		if(menuAlgorithmGrouping != null) {
			// Null when nothing was loaded or when the blotter has no entry.
			return menuAlgorithmGrouping.get(blotterName);
		}
		
		return null;
	}
}
