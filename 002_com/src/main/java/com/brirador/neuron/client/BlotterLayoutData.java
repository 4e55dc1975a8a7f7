/*
 * Keeps the named column layouts of every blotter type, and which layout each one has selected, in
 * one process-wide instance. loadFromDB builds that instance: it installs defaults, then fills
 * them from the layout config table when the user has a selection there, or else from the older
 * per-subscriber layout tables. When the older tables hold no layouts, or the load fails, the
 * previous instance is put back. Each blotter number indexes blotterNames, whose entries key
 * blotterMap; each entry holds an ordered name list, a name-to-layout map and a working copy of
 * the selected layout. Creating or removing a layout writes through LayoutConfigManager, and
 * column add or remove notices reach every stored layout and the working copy.
 */
package com.brirador.neuron.client;

import com.brirador.neuron.gui.TableHeaderMouseAdapter;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.neuron.gui.layouts.CurrentLayoutConfig;
import com.brirador.neuron.gui.layouts.LayoutConfigManager;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.IClientDB;
import com.brirador.utils.Log;
import com.brirador.zclasses.DBTradingFactory;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class BlotterLayoutData implements Serializable {

	private static final long serialVersionUID = 0;

	/**
	 * State of one blotter: layoutMap may map a name to null, as the defaults do, and
	 * currentLayoutClone is the working copy, kept apart from the stored layout of the same name.
	 */
	public static class BlotterLayout implements Serializable {
		private static final long serialVersionUID = 0;
		public ArrayList layoutNames = new ArrayList();
		public HashMap layoutMap = new HashMap();
		public String currentLayout = "DEFAULT LAYOUT";
		public BaseBlotterLayout currentLayoutClone = null;
	}

	// set when the layouts were read from the layout config table;
	// column conversion is then skipped
	private static boolean loadedFromConfigTable = false;

	/**
	 * Not serialized; this class only ever sets it to true, on column changes, layout create or
	 * remove, and conversion.
	 */
	transient private boolean modified = false;
	/**
	 * Stays null until loadFromDB has run, so getInstance and getChanged need that call first.
	 */
	private static volatile BlotterLayoutData singleton;

    /**
     * Position i is the name of blotter number i, matching the constants below; the 20 names cover
     * numbers 0 to 19, and HIGHEST_DATA_TYPE is the last one.
     */
    public static final String[] blotterNames = { "Activity", "Basket", "Basket/TLR Detail", "Index", "Index/TLR Detail", "Index Wave",
             "Order", "Staging",
            "Top Level Rollup", "Wave", "Wave Basket Detail", "Wave Index Detail","Outbound Ticket","Inbound Ticket","Indication","Ticket","Position","Order Entry","Quote","FX Trade Entry" };

    public static final int ACTIVITY = 0;
    public static final int BASKET = 1;
    public static final int BASKETDETAIL = 2;
    public static final int INDEX = 3;
    public static final int INDEXDETAIL = 4;
    public static final int INDEXWAVE = 5;
    public static final int ORDER = 6;
    public static final int STAGING = 7;
    public static final int TLR = 8;
    public static final int WAVE = 9;
    public static final int WAVEBASKETDETAIL = 10;
    public static final int WAVEINDEXDETAIL = 11;
    public static final int OUTBOUND_TICKET_GLOBAL = 12;
    public static final int INBOUND_TICKET_GLOBAL = 13;
    public static final int INDICATION = 14;
    public static final int TICKET = 15;
    public static final int POSITION = 16;
    public static final int ORDER_ENTRY = 17;
    public static final int QUOTE = 18;
    public static final int FXINCOME	= 19;

    public static final int HIGHEST_DATA_TYPE = FXINCOME;

    /** Blotter name to its BlotterLayout.
     */
    public HashMap blotterMap;

    private BlotterLayoutData() {
    }

	public static BlotterLayoutData getInstance() {
		return BlotterLayoutData.singleton;
	}

	public boolean isModified() {
		return modified;
	}

	private void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * Every blotter gets "DEFAULT LAYOUT" mapped to null, and its working copy stays null until a
	 * real layout is selected.
	 */
	private static BlotterLayoutData createDefaultBlotterLayoutData() {
        BlotterLayoutData blData = new BlotterLayoutData();
        blData.blotterMap = new HashMap();

        int length = BlotterLayoutData.blotterNames.length;
        for (int i = 0; i < length; i++) {
            BlotterLayout bl = new BlotterLayout();
            blData.blotterMap.put(BlotterLayoutData.blotterNames[i], bl);
            blData.createLayout(i, "DEFAULT LAYOUT", null);
        }
        return blData;
    }

    /** Loads the layouts and the selected layout of each blotter from the DB.
     */
	public static boolean loadFromDB() {

        ZConnection zconn = ZConnection.getInstance();

        BlotterLayoutData bld;
        // Makes sure a fallback instance exists to restore if this load fails.
        if (BlotterLayoutData.singleton==null) {
        	BlotterLayoutData.singleton = BlotterLayoutData.createDefaultBlotterLayoutData();
        }
        BlotterLayoutData oldSingleton = BlotterLayoutData.getInstance();

        try {
        	// The fresh defaults are installed before reading, so getInstance during the load
        	// returns the instance being filled.
        	BlotterLayoutData.singleton = BlotterLayoutData.createDefaultBlotterLayoutData();
        	bld = BlotterLayoutData.getInstance();

            IClientDB db = DBTradingFactory.clientDB();

            String userID = zconn.getUserProfile().getUserId();
            CurrentLayoutConfig selectedLayouts = LayoutConfigManager.getSelectedLayouts(userID);
            // A non-null selection means the user's layouts already live in the config table; the
            // flag set here later makes convertBlotterLayouts skip its work.
            if (selectedLayouts != null) {
            	// Already in the layout config table. Read it from there.
            	loadedFromConfigTable = true;
            	Map[] allLayouts = LayoutConfigManager.getAllLayouts(userID);
            	// Walks blotter numbers up to the number of maps returned, and each is used as an
            	// index into blotterNames.
            	for(int blotterType = 0; blotterType < allLayouts.length; blotterType++) {
            		String blotterName = BlotterLayoutData.blotterNames[blotterType];
            		BlotterLayout bl = (BlotterLayout) bld.blotterMap.get(blotterName);
            		String selectedLayout = selectedLayouts.getSelectedLayout(blotterType);
            		// A selected name is adopted only if that layout exists; otherwise the blotter
            		// keeps "DEFAULT LAYOUT".
            		if(allLayouts[blotterType].containsKey(selectedLayout)) {
            			bl.currentLayout = selectedLayout;
            			Log.info(BlotterLayoutData.class.getName(), "loadFromDB", "Set selected layout for " + blotterName + " = " + selectedLayout);
            		}
            		Iterator layouts = allLayouts[blotterType].entrySet().iterator();
            		while(layouts.hasNext()) {
            			Map.Entry entry = (Map.Entry) layouts.next();
            			String layoutName = (String) entry.getKey();
            			BaseBlotterLayout bbl = (BaseBlotterLayout) entry.getValue();

            			if(layoutName.equals(bl.currentLayout)) {
            				// Cloned so that edits to the working copy do not change the stored
            				// layout.
            				bl.currentLayoutClone = (BaseBlotterLayout) bbl.clone();
            			}
            			
            			if(!bl.layoutNames.contains(layoutName)) {
            				bl.layoutNames.add(layoutName);
            			}

            			// A stored layout named "DEFAULT LAYOUT" replaces the null default entry.
            			bld.createLayout(blotterType, layoutName, bbl);
            		}
            	}
            	return true;
            }
            // Not in the config table yet. Continue with old logic.

            String subid = zconn.getUserProfile().getSubId();

            int NUMBLOTTERS = BlotterLayoutData.blotterNames.length;
            // Older path: layouts are listed by subscriber id, each row carrying a blotter number,
            // a layout name and a key for its columns.
            BlotterLayoutPair[] blp = db.blotterLayoutGetNames(subid);
            int NUMLAYOUTS = blp.length;

            // No stored layouts: the previous instance is put back and the load still counts as a
            // success.
            if (NUMLAYOUTS == 0) {
            	BlotterLayoutData.singleton = oldSingleton;
            	return true; //Did not find any custom layouts.
            }


            // Current layout name of each blotter

            for (int b = 0; b < NUMBLOTTERS; b++) {
                BlotterLayout bl = (BlotterLayout) bld.blotterMap.get(BlotterLayoutData.blotterNames[b]);
                // If reading one blotter's current name fails, the error is ignored and that
                // blotter keeps "DEFAULT LAYOUT".
                try {
                    bl.currentLayout = db.blotterLayoutGetCurrent(subid, b);
                } catch (Exception e) {
                }
            }

            for (int i = 0; i < NUMLAYOUTS; i++) {
                int blotterNum = blp[i].getBlotterNum();
                String blotterName = BlotterLayoutData.blotterNames[blotterNum];
                String layoutName = blp[i].getLayoutName();
                int bnlnindex = blp[i].getBnlnndex();
                BaseBlotterLayout bbl = new BaseBlotterLayout();
                // The columns of each layout are read by its key and kept as the old-style column
                // state list.
                ColumnState[] columnState = db.blotterLayoutGetColumns(bnlnindex);
                int COLUMNSTATES = columnState.length;
                ArrayList columnStateList = new ArrayList(COLUMNSTATES);
                for (int c = 0; c < COLUMNSTATES; c++) {
                    columnStateList.add(c, columnState[c]);
                }
                bbl.setOldColumnStateList(columnStateList);

                BlotterLayout bl = (BlotterLayout) bld.blotterMap.get(blotterName);
                if (layoutName.equals(bl.currentLayout)) {
                    // After cloning, the working copy gets a new list of ColumnState objects made
                    // by the copy constructor, so it shares none with the stored layout.
                    bl.currentLayoutClone = (BaseBlotterLayout) bbl.clone();

                    columnStateList = new ArrayList(COLUMNSTATES);
                    for (int c = 0; c < COLUMNSTATES; c++) {
                        columnStateList.add(c, new ColumnState(columnState[c]));
                    }
                    bl.currentLayoutClone.setOldColumnStateList(columnStateList);
                }

                if (!bl.layoutNames.contains(layoutName))
                    bl.layoutNames.add(layoutName);
                bld.createLayout(blotterNum, layoutName, bbl);
            }
            return true;
        } catch (Exception e) {
            Log.logException(5, e);
        }

        // Reached only after an exception: the previous instance is restored and false is
        // returned.
        BlotterLayoutData.singleton = oldSingleton;
        return false;
    }

    /** Adds the header menu to both the fixed and the floating table of a FrozenColumnTable.
     */
    public static void addHeaderMenu(
            Frame owner,
            FrozenColumnTable table,
            BlotterLayoutType blotterType,
            IBlotterLayout blotterLayout,
            int[] booleanColumns,
            ActionListener listener
    ) {
        // The same menu is added to both halves; the last flag tells the adapter whether it serves
        // the fixed half.
        BlotterLayoutData.addHeaderMenu(owner, table.fixed, blotterType, blotterLayout, booleanColumns, listener, table, true);
        BlotterLayoutData.addHeaderMenu(owner, table.floating, blotterType, blotterLayout, booleanColumns, listener, table, false);
    }

    public static void addHeaderMenu(
            Frame owner,
            JTable table,
            BlotterLayoutType blotterType,
            IBlotterLayout blotter
    ) {
        // A plain table has no boolean columns, listener or frozen parent.
        BlotterLayoutData.addHeaderMenu(owner, table, blotterType, blotter, null, null, null, false);
    }

    private static void addHeaderMenu(
            Frame owner,
            JTable table,
            BlotterLayoutType layoutType,
            IBlotterLayout blotter,
            int[] booleanColumns,
            ActionListener listener,
            FrozenColumnTable frozenTable,
            boolean isFixed
    ) {
        JTableHeader th = table.getTableHeader();
        th.addMouseListener(new TableHeaderMouseAdapter(owner, table, layoutType, blotter, booleanColumns, listener, frozenTable, isFixed));
    }


    /**
     * Looks for the layout in blotter order, checking the working copy first and then each stored
     * layout in name-list order, using equals; returns -1 if none match.
     */
    public int getBlotterNumber(BaseBlotterLayout bbl) {
        int LENGTH = BlotterLayoutData.blotterNames.length;
        for (int blotterNum = 0; blotterNum < LENGTH; blotterNum++) {
            BlotterLayout bl = getBlotterLayout(blotterNum);
            if (bl == null) continue;
            if (bbl.equals(bl.currentLayoutClone)) {
                return blotterNum;
            }

            int SIZE = bl.layoutNames.size();
            for (int j = 0; j < SIZE; j++) {
                String layoutName = (String) bl.layoutNames.get(j);
                if (bbl.equals(bl.layoutMap.get(layoutName))) {
                    return blotterNum;
                }
            }
        }
        return -1;
    }

    /**
     * The blotter number must lie in 0 to 19, as it indexes blotterNames directly.
     */
    private BlotterLayout getBlotterLayout(int blotterType) {
        return (BlotterLayout) blotterMap.get(blotterNames[blotterType]);
    }

    private BlotterLayout getBlotterLayout(BlotterLayoutType id) {
        int blotterNumber = BlotterLayoutManager.getBlotterNumber(id);
        return getBlotterLayout(blotterNumber);
    }

    public ArrayList getLayoutNames(int blotterType) {
        return getBlotterLayout(blotterType).layoutNames;
    }

    public BaseBlotterLayout getCurrentLayout(int blotterType) {
        return getBlotterLayout(blotterType).currentLayoutClone;
    }

    public String getCurrentLayoutName(int blotterType) {
        return getBlotterLayout(blotterType).currentLayout;
    }

    /**
     * The working copy is replaced only when a stored layout exists under the new name. For
     * example, selecting a default entry mapped to null changes the name but keeps the old working
     * copy.
     */
    public void setCurrentLayoutName(int blotterType, String layoutName) {
        BlotterLayout bl = getBlotterLayout(blotterType);
        bl.currentLayout = layoutName;
        BaseBlotterLayout bbl = (BaseBlotterLayout) bl.layoutMap.get(bl.currentLayout);
        if (bbl != null) {
            bl.currentLayoutClone = (BaseBlotterLayout) bbl.clone();
        }
    }

    public void setCurrentLayout(int blotterType, BaseBlotterLayout bbl) {
        String currName = getCurrentLayoutName(blotterType);
        setLayout(blotterType, currName, bbl);
    }

    /**
     * A clone is stored only when the name is listed but still mapped to null, as on the first
     * save of a default; an existing stored layout is never overwritten. The working copy becomes
     * the given object itself.
     */
    private void setLayout(int blotterType, String layoutName, BaseBlotterLayout bbl) {
        BlotterLayout bl = getBlotterLayout(blotterType);
        if (bl.layoutNames.contains(layoutName)) {
            if (bl.layoutMap.get(layoutName) == null) {
                bl.layoutMap.put(layoutName, bbl.clone());
            }
        }
        bl.currentLayoutClone = bbl;
    }

    /**
     * Adds the name only once but always replaces the map entry, null included.
     */
    private void createLayout(int blotterType, String layoutName, BaseBlotterLayout bbl) {
        BlotterLayout bl = getBlotterLayout(blotterType);
        if (!bl.layoutNames.contains(layoutName))
            bl.layoutNames.add(layoutName);
        bl.layoutMap.put(layoutName, bbl);
    }

    /**
     * Builds a throwaway layout from the model's columns and applies it to the table; it is not
     * put in blotterMap. Visible columns take positions 0 to n-1 in the order given, and hidden
     * ones follow. For example, with 5 columns and visible {3,1}, column 3 gets 0, column 1 gets
     * 1, and columns 0, 2 and 4 get 2, 3 and 4.
     */
    public void createTemporaryLayout(
            BaseBlotterLayout bbl,
            FrozenColumnTable table,
            TableModel tableModel,
            int[] visibleColumns
    ) {
        int COLUMN_COUNT = tableModel.getColumnCount();

        ArrayList columnStateList = new ArrayList();
        for (int i = 0; i < COLUMN_COUNT; i++) {
            String colName = tableModel.getColumnName(i);
            columnStateList.add(new ColumnState(colName, 75, -1, 75, false, false));
        }

        int VISIBLE_COLUMN_COUNT = visibleColumns.length;
        for (int i = 0; i < VISIBLE_COLUMN_COUNT; i++) {
            ColumnState columnState = (ColumnState) columnStateList.get(visibleColumns[i]);
            columnState.setPosition(i);
            columnState.updateVisibility(true);
        }

        HashMap columnStates = new HashMap();
        int pos = VISIBLE_COLUMN_COUNT;
        for (int i = 0; i < COLUMN_COUNT; i++) {
            ColumnState columnState = (ColumnState) columnStateList.get(i);
            if (columnState.isVisible() == false) {
            	columnState.setPosition(pos++);
            }
            // Keyed by column name, so a later column with the same name replaces an earlier one.
            columnStates.put(columnState.getName(), columnState);
        }

        bbl.setColumnStates(columnStates);
        bbl.restoreLayout(table);
    }

    public void notifyAllColumnAdd(int blotterNum, TableColumn col, int columnType) {
        BlotterLayout bl = getBlotterLayout(blotterNum);
        // The stored layout under the current name; only that one is told it is current.
        BaseBlotterLayout bblCurrent = (BaseBlotterLayout) bl.layoutMap.get(bl.currentLayout);

        BaseBlotterLayout bbl;
        int len = bl.layoutNames.size();
        for (int i = 0; i < len; i++) {
            bbl = (BaseBlotterLayout) bl.layoutMap.get(bl.layoutNames.get(i));
            if (bbl != null) {
                bbl.notifyColumnAdd(col, bbl == bblCurrent, columnType);
            }
        }

        // The working copy is always notified as the current layout.
        bl.currentLayoutClone.notifyColumnAdd(col, true, columnType);

        setModified(true);
    }

    /**
     * Removes the column from every stored layout that is not null and from the working copy.
     */
    public void notifyAllColumnRemove(int blotterNum, String colName) {
        BlotterLayout bl = getBlotterLayout(blotterNum);

        BaseBlotterLayout bbl;
        int len = bl.layoutNames.size();
        for (int i = 0; i < len; i++) {
            bbl = (BaseBlotterLayout) bl.layoutMap.get(bl.layoutNames.get(i));
            if (bbl != null) {
                bbl.notifyColumnRemove(colName);
            }
        }

        bl.currentLayoutClone.notifyColumnRemove(colName);

        setModified(true);
    }

    public void createReplaceLayout(int blotterType, String newName) {
        // A stored name differing only in case is deleted first. For example, saving "MINE"
        // removes "Mine"; an exact match is kept and then overwritten by createLayout.
        removeLayoutWithSimilarName(blotterType, newName);

        // The new layout is a clone of the working copy, and setCurrentLayoutName then makes a
        // second clone as the new working copy.
        BaseBlotterLayout bbl = (BaseBlotterLayout) getCurrentLayout(blotterType).clone();
        createLayout(blotterType, newName, bbl);
        setCurrentLayoutName(blotterType, newName);
        setModified(true);
        LayoutConfigManager.saveToDatabase(ZConnection.getInstance().getUserProfile().getUserId(), BlotterLayoutData.blotterNames[blotterType], newName, bbl, true);
    }

    /**
     * Acts only when the exact name is absent, and removes just the first name that matches
     * ignoring case.
     */
    public void removeLayoutWithSimilarName(int blotterType, String layoutName) {
        BlotterLayout bl = getBlotterLayout(blotterType);
        if (!bl.layoutNames.contains(layoutName)) {
            for (int i = 0; i < bl.layoutNames.size(); i++) {
                String name = (String) bl.layoutNames.get(i);
                if (name.equalsIgnoreCase(layoutName)) {
                    removeLayout(blotterType, name);
                    return;
                }
            }
        }
    }


    /**
     * Does nothing for an unknown name; otherwise the layout is removed from the list, the map and
     * the database.
     */
    public void removeLayout(int blotterType, String layoutToDelete) {
        BlotterLayout bl = getBlotterLayout(blotterType);
        if (bl.layoutNames.contains(layoutToDelete)) {
            bl.layoutNames.remove(layoutToDelete);
            bl.layoutMap.remove(layoutToDelete);
            setModified(true);
            LayoutConfigManager.deleteFromDatabase(ZConnection.getInstance().getUserProfile().getUserId(), BlotterLayoutData.blotterNames[blotterType], layoutToDelete);
        }
    }

    // Initializes the column names of all layouts of the blotter from its table model.
    public void convertBlotterLayouts(BlotterLayoutType id, IBlotterLayout blotterLayout) {
    	// layouts from the config table are not converted
    	if (loadedFromConfigTable) return;
    	// Marked modified even when it returns early below for a missing table.
    	setModified(true);
    	Log.info(this.getClass().getName(), "convertBlotterLayout", "Converting: " + id);
        try {
            JTable table = blotterLayout.getTable();
            if (table == null) {
            	return;
            }

            TableModel model = table.getModel();

            BlotterLayout bl = getBlotterLayout(id);
            int len = bl.layoutNames.size();
            for (int i = 0; i < len; i++) {
                BaseBlotterLayout bbl = (BaseBlotterLayout) bl.layoutMap.get(bl.layoutNames.get(i));
                if (bbl != null) {
                    bbl.initializeColumnNames(model);
                }
            }

            // The working copy is converted as well, since it is a separate object from the stored
            // layouts.
            if (bl.currentLayoutClone != null)
                bl.currentLayoutClone.initializeColumnNames(model);
        } catch (Exception e) {
            Log.logException(5, e);
        }
    }

    /**
     * Reads the flag of the current instance, so loadFromDB must have run first.
     */
    public static boolean getChanged() {
        return BlotterLayoutData.getInstance().isModified();
    }

    /** Overloads taking integer blotter numbers.
     */
    public void convertBlotterLayouts(int blotterLayoutNumber, IBlotterLayout blotterLayout) {
        // Maps the number to its layout type through BlotterLayoutManager; getBlotterLayout maps
        // it back to a number.
        BlotterLayoutType id = BlotterLayoutManager.getBlotterLayoutType(blotterLayoutNumber);
        convertBlotterLayouts(id, blotterLayout);
    }

    public static void addHeaderMenu(
            Frame owner,
            FrozenColumnTable table,
            int blotterNumber,
            IBlotterLayout blotterLayout,
            int[] booleanColumns,
            ActionListener listener
    ) {
        // Same number-to-type mapping as above, then the FrozenColumnTable form adds the menu to
        // both halves.
        BlotterLayoutType blotterType = BlotterLayoutManager.getBlotterLayoutType(blotterNumber);
        addHeaderMenu(owner, table, blotterType, blotterLayout, booleanColumns, listener);
    }

    /**
     * Same number-to-type mapping, for a single plain table.
     */
    public static void addHeaderMenu(Frame owner, JTable table, int blotterNumber, IBlotterLayout blotterLayout) {
        BlotterLayoutType blotterType = BlotterLayoutManager.getBlotterLayoutType(blotterNumber);
        addHeaderMenu(owner, table, blotterType, blotterLayout);
    }

}
