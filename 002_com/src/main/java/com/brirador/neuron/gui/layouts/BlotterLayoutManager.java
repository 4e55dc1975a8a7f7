/*
 * Keeps, for each blotter layout type, a set of named column layouts plus the selected name and a
 * working layout, reading them from and writing them to LayoutsUtil. One shared instance, created
 * when the class loads, holds a map from type to a bean that is created on first use, and layout
 * access goes through that lookup. load is meant to run before callers read selected layouts.
 * Stored layouts are cloned when handed out or selected, so edits to the working layout leave
 * stored copies alone until a create or set call stores one. The modified flag is raised by
 * selection, column changes, replacement and removal.
 */
package com.brirador.neuron.gui.layouts;

import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.ColumnState;
import com.brirador.neuron.client.IBlotterLayout;
import com.brirador.neuron.gui.TableHeaderMouseAdapter;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.utils.Log;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class BlotterLayoutManager implements Serializable {

	private static final long serialVersionUID = 0L;

	/**
	 * Eager and volatile, so every thread sees this same instance without extra locking in
	 * getInstance.
	 */
	private static volatile BlotterLayoutManager singleton = new BlotterLayoutManager();

	/**
	 * Transient, so serialization does not carry it; nothing in this class sets it back to false.
	 */
	private transient volatile boolean modified = false;


	/**
	 * Keys are BlotterLayoutType, values BlotterLayoutBean; transient, so a serialized manager
	 * carries no layouts.
	 */
	private final transient Map type2BeanMap = new HashMap();

	private BlotterLayoutManager() { 
		
	}

	public static BlotterLayoutManager getInstance() {

		return singleton;
	}

	public boolean isModified() {
		return modified;
	}

	private void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * Per type, uses the stored map, or one "DEFAULT LAYOUT" entry mapped to null if nothing is
	 * stored. The saved selected name is applied only if that map holds it; otherwise the bean
	 * keeps its previous name and layout. Entries are merged with putAll, so a second call adds or
	 * overwrites but never removes. Any exception is logged and gives false, possibly after some
	 * types were already filled.
	 */
	public boolean load() {
		final String CLASSNAME = BlotterLayoutManager.class.getName();
		final String METHOD = "load";

		try {
			// Null means no selection was saved, so every type falls back to selecting "DEFAULT
			// LAYOUT".
			SelectedLayoutsBean slBean = LayoutsUtil.loadSelectedLayouts();
			if (slBean == null) {
				slBean = createDefaultSelectedLayoutsBean();
			}

			Iterator typeIter = BlotterLayoutType.iterator();
			while (typeIter.hasNext()) {
				BlotterLayoutType layoutType = (BlotterLayoutType)typeIter.next();
				Map layoutsMap = (Map)LayoutsUtil.getLayoutsMap(layoutType);
				if (layoutsMap == null) {
					layoutsMap = createDefaultLayoutsMap();
				}

				BlotterLayoutBean layoutBean = getBlotterLayoutBean(layoutType);
				String selectedName = slBean.getSelectedName(layoutType);
				if (layoutsMap.containsKey(selectedName)) {
					BaseBlotterLayout layout = (BaseBlotterLayout)layoutsMap.get(selectedName);
					// Cloning keeps the working layout apart from the stored copy, so edits are
					// not saved until explicitly stored.
					layoutBean.currentLayoutName = selectedName;
					// the default layout map holds a null placeholder
					layoutBean.currentBlotterLayout = (layout != null) ? (BaseBlotterLayout)layout.clone() : null;

					Log.info(CLASSNAME, METHOD, "Set selected layout '" + selectedName + "' for blotter '" + layoutType.getName() + "'.");
				}

				layoutBean.layoutMap.putAll(layoutsMap);
			}

			return true;
		} catch (Exception e) {
			Log.logException(5, e);      
		}

		return false;
	}

	/**
	 * Writes every stored layout of every type, then the selected names last. The working layout
	 * is written only when it is also an entry in the stored map. Returns false after logging any
	 * exception; layouts written before it stay written.
	 */
	public boolean save() {
		try {
			SelectedLayoutsBean slBean = new SelectedLayoutsBean();

			Iterator typeIter = BlotterLayoutType.iterator();
			while (typeIter.hasNext()) {
				BlotterLayoutType layoutType = (BlotterLayoutType)typeIter.next();
				BlotterLayoutBean layoutBean = getBlotterLayoutBean(layoutType);

				slBean.setSelectedName(layoutType, layoutBean.currentLayoutName);

				Iterator entryIter = layoutBean.layoutMap.entrySet().iterator();
				while (entryIter.hasNext()) {
					Map.Entry entry = (Map.Entry)entryIter.next();
					String layoutName = (String)entry.getKey();
					BaseBlotterLayout layout = (BaseBlotterLayout)entry.getValue();

					LayoutsUtil.saveLayout(layoutType, layoutName, layout);
				}
			}

			LayoutsUtil.saveSelectedLayouts(slBean);

			return true;
		} catch (Exception e) { 
			Log.logException(5, e);
		}

		return false;
	}

	private SelectedLayoutsBean createDefaultSelectedLayoutsBean() {
		SelectedLayoutsBean layoutsBean = new SelectedLayoutsBean();
		Iterator typeIter = BlotterLayoutType.iterator();
		while (typeIter.hasNext()) {
			BlotterLayoutType type = (BlotterLayoutType)typeIter.next();
			layoutsBean.setSelectedName(type, "DEFAULT LAYOUT");
		}

		return layoutsBean;
	}

	private Map createDefaultLayoutsMap() {
		Map layoutMap = new HashMap();
		layoutMap.put("DEFAULT LAYOUT", null);

		return layoutMap;
	}
	
	/**
	 * Creates and registers an empty bean for an unseen type, so this never returns null and the
	 * bean starts on "DEFAULT LAYOUT".
	 */
	private BlotterLayoutBean getBlotterLayoutBean(BlotterLayoutType layoutType) {
		BlotterLayoutBean bean = (BlotterLayoutBean)type2BeanMap.get(layoutType);
		if (bean == null) {
			bean = new BlotterLayoutBean();
			type2BeanMap.put(layoutType, bean);
		}
		
		return bean;
	}
	
	public List<String> getLayoutNames(BlotterLayoutType layoutType) {
		BlotterLayoutBean bean = getBlotterLayoutBean(layoutType);
		
		// A new list, so caller changes do not touch the map; order follows the HashMap, not the
		// names.
		return new ArrayList(bean.layoutMap.keySet());
	}
	
	public BaseBlotterLayout getSelectedLayout(BlotterLayoutType layoutType) {
		BlotterLayoutBean bean = getBlotterLayoutBean(layoutType);
		
		// Returns the working object itself, not a clone, so caller edits change the manager's
		// current layout.
		return bean.currentBlotterLayout;
	}
	
	public void setSelectedLayout(BlotterLayoutType layoutType, BaseBlotterLayout layout) {
		String selectedName = getSelectedLayoutName(layoutType);
		setLayout(layoutType, selectedName, layout);
	}
	
	/**
	 * Stores a clone only into a name that exists with a null value, such as the "DEFAULT LAYOUT"
	 * placeholder; an existing non-null entry or a missing name is left alone. The current layout
	 * becomes the passed object itself, not a clone.
	 */
	private void setLayout(BlotterLayoutType layoutType, String layoutName, BaseBlotterLayout layout) {
		BlotterLayoutBean bean = getBlotterLayoutBean(layoutType);
		if (bean.layoutMap.containsKey(layoutName) && (bean.layoutMap.get(layoutName) == null)) {
			bean.layoutMap.put(layoutName, (BaseBlotterLayout)layout.clone());
		}
		
		bean.currentBlotterLayout = layout;
	}
	
	public String getSelectedLayoutName(BlotterLayoutType layoutType) {
		BlotterLayoutBean bean = getBlotterLayoutBean(layoutType);
		
		return bean.currentLayoutName;
	}
	
	/**
	 * A name that is absent or maps to null is ignored: name, layout and modified flag stay as
	 * they were.
	 */
	public void setSelectedLayoutName(BlotterLayoutType layoutType, String layoutName) {
		BlotterLayoutBean bean = getBlotterLayoutBean(layoutType);
		
		BaseBlotterLayout layout = (BaseBlotterLayout)bean.layoutMap.get(layoutName);
		if (layout != null) {
			setModified(true);
			bean.currentLayoutName = layoutName;
			bean.currentBlotterLayout = (BaseBlotterLayout)layout.clone();
		}
	}
		
	/**
	 * Adds the header listener to both halves of the frozen table; the flag tells each adapter
	 * whether it serves the fixed side.
	 */
	public static void addHeaderMenu(FrozenColumnTable table, BlotterLayoutType layoutType, IBlotterLayout blotterLayout, int[] booleanColumns, ActionListener listener) {
		addHeaderMenu(table.fixed, layoutType, blotterLayout, booleanColumns, listener, table, true);
		addHeaderMenu(table.floating, layoutType, blotterLayout, booleanColumns, listener, table, false);
	}

	private static void addHeaderMenu(JTable table, BlotterLayoutType layoutType, IBlotterLayout blotter, int[] booleanColumns, ActionListener listener, FrozenColumnTable frozenTable, boolean isFixed) {
		JTableHeader th = table.getTableHeader();
		th.addMouseListener(new TableHeaderMouseAdapter(table, layoutType, blotter, booleanColumns, listener, frozenTable, isFixed));
	}
	
	/**
	 * Checks each type's working layout first, then its stored layouts; the first type whose
	 * layout equals bbl wins, so the result depends on BaseBlotterLayout.equals.
	 */
	public BlotterLayoutType getBlotterLayoutType(BaseBlotterLayout bbl) {
		if (bbl == null) {
			return null;
		}

		Iterator typeIter = BlotterLayoutType.iterator();
		while (typeIter.hasNext()) {
			BlotterLayoutType type = (BlotterLayoutType)typeIter.next();
			BlotterLayoutBean bean = getBlotterLayoutBean(type);
			if (bean == null) {
				continue;
			}
			
			if (bbl.equals(bean.currentBlotterLayout)) {
				return type;
			}

			Iterator nameIter = bean.layoutMap.keySet().iterator();
			while (nameIter.hasNext()) {
				String layoutName = (String)nameIter.next();
				BaseBlotterLayout layout = (BaseBlotterLayout)bean.layoutMap.get(layoutName);
				if (bbl.equals(layout)) {
					return type;
				}
			}
		}

		return null;
	}
	
	/**
	 * Puts the same object in the map and as current, with no clone; createReplaceLayout then
	 * reselects to get a separate working copy.
	 */
	private void putLayout(BlotterLayoutType layoutType, String layoutName, BaseBlotterLayout bbl) {
		BlotterLayoutBean bean = getBlotterLayoutBean(layoutType);
		
		bean.currentLayoutName = layoutName;
		bean.currentBlotterLayout = bbl;
		
		bean.layoutMap.put(layoutName, bbl);
	}
	
	/**
	 * Gives every model column a fresh state, then positions the listed visible columns 0..n-1 in
	 * the order given and the rest after them in model order. Example: 4 columns and
	 * visibleColumns {2,0} give column 2 position 0, column 0 position 1, column 1 position 2,
	 * column 3 position 3. Each entry must be a valid model index. The layout is applied to the
	 * table but not registered here.
	 */
	public void createTemporaryLayout(BaseBlotterLayout bbl, FrozenColumnTable table, TableModel tableModel, 
			int[] visibleColumns) {
		
		int COLUMN_COUNT = tableModel.getColumnCount();
		ArrayList columnStateList = new ArrayList();
		for (int i = 0; i < COLUMN_COUNT; ++i) {
			String colName = tableModel.getColumnName(i);
			columnStateList.add(new ColumnState(colName, 75, -1, 75, false, false));
			
		}
		
		int VISIBLE_COLUMN_COUNT = visibleColumns.length;
		for (int i = 0; i < VISIBLE_COLUMN_COUNT; ++i) {
			ColumnState columnState = (ColumnState)columnStateList.get(visibleColumns[i]);
			columnState.setPosition(i);
			columnState.updateVisibility(true);
		}
		
		HashMap columnStates = new HashMap();
		int pos = VISIBLE_COLUMN_COUNT;
		for (int i = 0; i < COLUMN_COUNT; ++i) {
			ColumnState columnState = (ColumnState)columnStateList.get(i);
			if (!columnState.isVisible()) {
				columnState.setPosition(pos++);
			}
			
			// Keyed by column name, so two model columns with the same name leave only the later
			// state.
			columnStates.put(columnState.getName(), columnState);
		}

		bbl.setColumnStates(columnStates);
		bbl.restoreLayout(table);
	}

	/**
	 * Each non-null stored layout gets the column, shown only in the one that is the same object
	 * as the current layout.
	 */
	public void notifyAllColumnAdd(BlotterLayoutType layoutType, TableColumn tableColumn, int columnType) {
		BlotterLayoutBean layoutBean = getBlotterLayoutBean(layoutType);
		BaseBlotterLayout currentLayout = getSelectedLayout(layoutType);

		Iterator layoutIter = layoutBean.layoutMap.values().iterator();

		while (layoutIter.hasNext()) {
			BaseBlotterLayout layout = (BaseBlotterLayout)layoutIter.next();
			if (layout == null) {
				continue;
			}

			boolean visible = (layout == currentLayout);
			layout.notifyColumnAdd(tableColumn, visible, columnType);
		}
		// The current layout is usually a clone outside the map, so it is told separately and
		// always shows the column; it must not be null.
		layoutBean.currentBlotterLayout.notifyColumnAdd(tableColumn, true, columnType);
		setModified(true);
	}

	public void notifyAllColumnRemove(BlotterLayoutType layoutType, String columnName) {
		BlotterLayoutBean layoutBean = getBlotterLayoutBean(layoutType);

		Iterator layoutIter = layoutBean.layoutMap.values().iterator();

		while (layoutIter.hasNext()) {
			BaseBlotterLayout layout = (BaseBlotterLayout)layoutIter.next();
			if (layout == null) {
				continue;
			}

			layout.notifyColumnRemove(columnName);
		}
		// As with adds, the working layout is handled on its own because it is usually not a map
		// entry.
		layoutBean.currentBlotterLayout.notifyColumnRemove(columnName);		
		setModified(true);
	}
	
	/**
	 * Order matters: a name differing only in case is dropped first, then the current layout is
	 * cloned, stored, reselected (which clones again) and that one layout is written through
	 * LayoutsUtil. Needs a selected layout.
	 */
	public void createReplaceLayout(BlotterLayoutType layoutType, String newName) {
		removeLayoutWithSimilarName(layoutType, newName);

		BaseBlotterLayout bbl = (BaseBlotterLayout)getSelectedLayout(layoutType).clone();
		putLayout(layoutType, newName, bbl);
		setSelectedLayoutName(layoutType, newName);
		setModified(true);

		LayoutsUtil.saveLayout(layoutType, newName, bbl);
	}
	
	public void setCurrentBlotterLayout(BlotterLayoutType layoutType, BaseBlotterLayout bbl) {
		// Stores a clone, so later caller changes do not reach the manager; the selected name and
		// modified flag are unchanged.
		getBlotterLayoutBean(layoutType).currentBlotterLayout = (BaseBlotterLayout)bbl.clone();
	}
	
	public BaseBlotterLayout getLayout(BlotterLayoutType layoutType, String layoutName) {
		BaseBlotterLayout bbl = (BaseBlotterLayout)getBlotterLayoutBean(layoutType).layoutMap.get(layoutName);
		if (bbl != null) {
			// A clone, so callers cannot change the stored copy.
			return (BaseBlotterLayout)bbl.clone();
		}
		
		return null;
	}

	/**
	 * Only when the exact name is absent is the first case-insensitive match removed. Example:
	 * stored "Mine" and name "MINE" remove "Mine" from memory and storage; an exact match is kept.
	 */
	public void removeLayoutWithSimilarName(BlotterLayoutType layoutType, String layoutName) {
		BlotterLayoutBean layoutBean = getBlotterLayoutBean(layoutType);
		if (! layoutBean.layoutMap.containsKey(layoutName)) {
			Iterator nameIter = layoutBean.layoutMap.keySet().iterator();
			while (nameIter.hasNext()) {
				String name = (String)nameIter.next();
				if (name.equalsIgnoreCase(layoutName)) {
					removeLayout(layoutType, name);
					break;
				}
			}
		}
	}

	/**
	 * Removes from memory and storage; the selected name and working layout are left as they are,
	 * even if they refer to this name.
	 */
	public void removeLayout(BlotterLayoutType layoutType, String layoutToDelete) {
		BlotterLayoutBean layoutBean = getBlotterLayoutBean(layoutType);
		if (layoutBean.layoutMap.containsKey(layoutToDelete)) {
			layoutBean.layoutMap.remove(layoutToDelete);
			setModified(true);
			
			LayoutsUtil.deleteLayout(layoutType, layoutToDelete);
		}
	}

	/**
	 * Per-type state: stored layouts by name, the selected name, and the working layout that is
	 * edited and shown.
	 */
	private static class BlotterLayoutBean implements Serializable {
		public Map layoutMap = new HashMap(); // keys are layout names, values are layouts.
		public String currentLayoutName = "DEFAULT LAYOUT";
		public BaseBlotterLayout currentBlotterLayout = null;
	}

	/**
	 * Fixed numbers that must stay in step with getBlotterLayoutType(int); 6 and 8 map to no type,
	 * and an unknown type gives -1.
	 */
	public static int getBlotterNumber(BlotterLayoutType layoutType) {
		if (layoutType == BlotterLayoutType.ACTIVITY) {
			return 0;
		} else if (layoutType == BlotterLayoutType.BASKET) {
			return 1;
		} else if (layoutType == BlotterLayoutType.BASKET_DETAIL) {
			return 2;
		} else if (layoutType == BlotterLayoutType.INDEX) {
			return 3;
		} else if (layoutType == BlotterLayoutType.INDEX_DETAIL) {
			return 4;
		} else if (layoutType == BlotterLayoutType.INDEX_WAVE) {
			return 5;

		} else if (layoutType == BlotterLayoutType.STAGING) {
			return 7;
		} else if (layoutType == BlotterLayoutType.WAVE) {
			return 9;
		} else if (layoutType == BlotterLayoutType.WAVE_DETAIL) {
			return 10;
		} else if (layoutType == BlotterLayoutType.INDEX_WAVE_DETAIL) {
			return 11;
		} else if (layoutType == BlotterLayoutType.OUTBOUND_TICKET) {
			return 12;
		} else if (layoutType == BlotterLayoutType.INBOUND_TICKET) {
			return 13;

		} else if (layoutType == BlotterLayoutType.INDICATION) {
			return 14;
		} else if (layoutType == BlotterLayoutType.TICKET) {
			return 15;
		} else if (layoutType == BlotterLayoutType.POSITION) {
			return 16;

		} else if (layoutType == BlotterLayoutType.ORDER_ENTRY) {
			return 17;
		} else if (layoutType == BlotterLayoutType.QUOTE) {
			return 18;
		} else if (layoutType == BlotterLayoutType.FXINCOME) {
			return 19;
		}	

		return -1;
	}

	/**
	 * Inverse of getBlotterNumber; 6, 8 and any other unlisted number give null.
	 */
	public static BlotterLayoutType getBlotterLayoutType(int blotterNumber) {
		switch (blotterNumber) {
		case 0: return BlotterLayoutType.ACTIVITY;
		case 1: return BlotterLayoutType.BASKET;
		case 2: return BlotterLayoutType.BASKET_DETAIL;
		case 3: return BlotterLayoutType.INDEX;
		case 4: return BlotterLayoutType.INDEX_DETAIL;
		case 5: return BlotterLayoutType.INDEX_WAVE;

		case 7: return BlotterLayoutType.STAGING;
		case 9: return BlotterLayoutType.WAVE;
		case 10: return BlotterLayoutType.WAVE_DETAIL;

		case 11: return BlotterLayoutType.INDEX_WAVE_DETAIL;
		case 12: return BlotterLayoutType.OUTBOUND_TICKET;
		case 13: return BlotterLayoutType.INBOUND_TICKET;

		case 14: return BlotterLayoutType.INDICATION;
		case 15: return BlotterLayoutType.TICKET;
		case 16: return BlotterLayoutType.POSITION;

		case 17: return BlotterLayoutType.ORDER_ENTRY;
		case 18: return BlotterLayoutType.QUOTE;
		case 19: return BlotterLayoutType.FXINCOME;
		}

		return null;
	}

	/**
	 * Case-sensitive match on getName; null when no type matches.
	 */
	public static BlotterLayoutType getBlotterLayoutType(String typeName) {
		Iterator typeIter = BlotterLayoutType.iterator();
		while (typeIter.hasNext()) {
			BlotterLayoutType type = (BlotterLayoutType)typeIter.next();
			if (type.getName().equals(typeName)) {
				return type;
			}
		}

		return null;
	}

	public static void addHeaderMenu(Frame owner, JTable table, BlotterLayoutType layoutType, IBlotterLayout blotter) {
		// A plain table gets no boolean columns, listener or frozen table and is treated as the
		// non-fixed side.
		addHeaderMenu(table, layoutType, blotter, null, null, null, false);
	}

	public static void addHeaderMenu(Frame owner, FrozenColumnTable table, BlotterLayoutType layoutType, IBlotterLayout blotterLayout, int[] booleanColumns, ActionListener listener) {
		addHeaderMenu(table, layoutType, blotterLayout, booleanColumns, listener);
	}
}
