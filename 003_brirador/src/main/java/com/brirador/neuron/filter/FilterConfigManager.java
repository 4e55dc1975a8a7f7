package com.brirador.neuron.filter;

import com.brirador.neuron.gui.blotter.TabbedFilterPane;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FilterConfigManager {

	private static FilterConfigManager instance = new FilterConfigManager();
	
	public static FilterConfigManager getInstance() {
		return instance;
	}
	
	private FilterConfig config;
	private Map tabPanes = new HashMap();
	
	/**
	 * Loads once, then reuses. With nothing stored, a fresh default config is kept, which later
	 * saves will store. Any failure to load is logged and gives a fresh default config that is not
	 * kept, so the next call loads again and no save stores it over the stored one.
	 */
	final synchronized FilterConfig getConfig() {
		if (config == null) {
			try {
				String userId = ZConnection.getInstance().getUserProfile().getUserId();
				if (!ConfigUtil.getDefaultInstance().getNamesByType(userId, "gui.preferences").contains("filters"))
					config = new FilterConfig();
				else
					config = (FilterConfig)ConfigUtil.getDefaultInstance().loadObject(userId, "gui.preferences", "filters");
			}
			catch (Throwable e) {
				Log.logException(5, e);
				return new FilterConfig();
			}
		}
		return config;
	}
	
	private void saveToDatabase() {
		// Each save runs on its own new thread. Failures are only logged, and saves run one at a
		// time under this manager's lock, each storing the current state once it has loaded.
		new Thread() {
			public void run() {
				try {
					synchronized (FilterConfigManager.this) {
						FilterConfig fc = getConfig();
						if (fc == config)
							ConfigUtil.getDefaultInstance().saveObject(ZConnection.getInstance().getUserProfile().getUserId(), "gui.preferences", "filters", fc);
					}
				}
				catch (Throwable e) {
					Log.logException(5, e);
				}
			}
		}.start();
	}

	public synchronized void addTab(short rowType, String filterName, String tabName) {
		// A null or blank tab name removes the tab instead of adding one.
		if (tabName == null || tabName.trim().length() == 0) {
			removeTab(rowType, filterName);
		}
		else {
			String curName = getTab(rowType, filterName);
			// Nothing is changed, shown or saved when the filter already has this tab name.
			if (!tabName.equals(curName)) {
				Map map = getConfig().getFilters(rowType);
				// An unknown filter name gets a new entry, so the tab survives the next save.
				if (!map.containsKey(filterName)) {
					map.put(filterName, new BasicFilter(filterName, tabName)); 
				}
				else {
					BasicFilter bf = (BasicFilter)map.get(filterName);
					bf.setTabName(tabName);
				}
				TabbedFilterPane tfp = getTabbedPane(rowType);
				if (tfp != null) {
					tfp.addTab(filterName, tabName);
				}
				saveToDatabase();
			}
		}
	}

	/**
	 * Acts and saves only when the filter exists and currently has a tab.
	 */
	public synchronized void removeTab(short rowType, String filterName) {
		BasicFilter bf = getConfig().getFilter(rowType, filterName);
		if (bf != null && bf.getTabName() != null) {
			bf.setTabName(null);
			TabbedFilterPane tfp = getTabbedPane(rowType);
			if (tfp != null) {
				tfp.removeByFilterName(filterName);
			}
			saveToDatabase();
		}
	}
	
	public String getTab(short rowType, String filterName) {
		String r = null;
		BasicFilter bf = getConfig().getFilter(rowType, filterName);
		if (bf != null) {
			r = bf.getTabName();
		}
		return r;
	}
	
	public Map getFilters(short rowType) {
		return getConfig().getFilters(rowType);
	}
	
	public synchronized void setTabPlacement(int placement) {
		FilterConfig config = getConfig();
		// The early return avoids a save when the placement is unchanged.
		if (config.getTabPlacement() == placement) {
			return;
		}
		config.setTabPlacement(placement);
		saveToDatabase();
		Iterator it = tabPanes.values().iterator();
		while(it.hasNext()) {
			TabbedFilterPane tfp = (TabbedFilterPane)it.next();
			// Uses the stored value rather than the argument, since FilterConfig may have ignored
			// it.
			tfp.setTabLayout(config.getTabPlacement());
		}
	}
	
	private TabbedFilterPane getTabbedPane(short rowType) {
		return (TabbedFilterPane)tabPanes.get(new Integer(rowType));
	}

	public void initializeTabPane(short rowType, TabbedFilterPane tfp) {
		FilterConfig fc = getConfig();
		// A later pane for the same row type replaces the earlier one.
		tabPanes.put(new Integer(rowType), tfp);
		tfp.setTabLayout(fc.getTabPlacement());
	}
	
}
