/*
 * Keeps, per blotter type, an ordered list of named column layouts, a map from each name to its
 * stored layout, the selected name and a separate working copy of the current layout, all held in
 * one static instance. read() first builds defaults in which every blotter has a "DEFAULT LAYOUT"
 * entry mapped to null, then fills them from the layout config tables or, when the user has no
 * selection there, from the trade store. After that the instance methods rename, replace, remove
 * and update layouts, and each change sets the static changed flag. write() sends the whole
 * instance back to the trade store under the user's sub-id.
 */
package com.brirador.neuron.client;

import com.brirador.neuron.gui.TableHeaderMouseAdapter;
import com.brirador.neuron.gui.layouts.CurrentLayoutConfig;
import com.brirador.neuron.gui.layouts.LayoutConfigManager;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.IDBServerAdapter;
import com.brirador.utils.Log;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class BlotterLayoutData implements Serializable {
    /**
     * Static fields are not serialized with an instance, so the transient marker adds nothing to
     * what gets written.
     */
    private static transient BlotterLayoutData singleton;
    private static transient boolean changed = false;

    /**
     * The position of each name is the blotter number used by every int parameter in this class
     * and by the constants below, so entries must not be reordered. Index 8, "Top Level Rollup",
     * has no named constant here.
     */
    public static final String[] blotterNames = {
        "Activity", "Basket", "Basket/TLR Detail", "Index",
        "Index/TLR Detail", "Index Wave", "Order", "Staging", "Top Level Rollup", "Wave",
        "Wave Basket Detail", "Wave Index Detail", "Outbound Ticket", "Inbound Ticket", "Indication",
        "Ticket", "Position", "Order Entry", "Quote", "FX Trade Entry"
    };

    /**
     * Per-blotter state: layoutNames gives the order of names, layoutMap holds each stored layout
     * (a name may map to null), currentLayout is the selected name and currentLayoutClone is the
     * working copy that blotter edits, separate from the stored entry.
     */
    public static class BlotterLayout implements Serializable {
        public ArrayList layoutNames;
        public HashMap layoutMap;
        public String currentLayout;
        public BaseBlotterLayout currentLayoutClone;
    }

    public static final int ACTIVITY = 0;
    public static final int BASKET = 1;
    public static final int BASKETDETAIL = 2;
    public static final int INDEX = 3;
    public static final int INDEXDETAIL = 4;
    public static final int INDEXWAVE = 5;
    public static final int ORDER = 6;
    public static final int STAGING = 7;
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
    public static final int FXINCOME = 19;
    public static final int HIGHEST_DATA_TYPE = FXINCOME;
    public HashMap blotterMap;

    /**
     * Set by read() when the layouts come from the config tables. Nothing in this class sets it
     * back to false, and convertBlotterLayouts() checks it.
     */
    private static boolean loadedFromConfigTable = false;

    /**
     * Get the blotter-number of the layout specified by 'l'.
     */
    public int getBlotterNumber(BaseBlotterLayout l) {
        // For each blotter it compares the working copy first and then every stored layout in list
        // order, using BaseBlotterLayout.equals. The first match wins, and -1 means no blotter
        // holds an equal layout.
        int len = blotterNames.length;
        for (int i = 0; i < len; i++) {
            BlotterLayout bl = getBlotterLayout(i);
            if (bl != null) {
                if (l.equals(bl.currentLayoutClone)) {
                    return i;
                }

                int lcount = bl.layoutNames.size();
                for (int j = 0; j < lcount; j++) {
                    String name = (String) bl.layoutNames.get(j);
                    if (l.equals(bl.layoutMap.get(name))) {
                        return i;
                    }
                }
            }
        }
        return - 1;
    }

    private BlotterLayoutData() {
    }

    /**
     * A frozen-column table has two JTables, fixed and floating, each with its own header, so the
     * listener is installed on both, and each is told which half it serves.
     */
    public static void addHeaderMenu(Frame parentFrame, FrozenColumnTable table,
                                     int btypenumber, IBlotterLayout acceptor,
                                     int[] columnMap, ActionListener customLayoutAction) {
        addHeaderMenu(parentFrame, table.fixed, btypenumber, acceptor, columnMap, customLayoutAction, table, true);
        addHeaderMenu(parentFrame, table.floating, btypenumber, acceptor, columnMap, customLayoutAction, table, false);
    }

    public static void addHeaderMenu(Frame parentFrame, JTable table, int btypenumber, IBlotterLayout acceptor) {
        addHeaderMenu(parentFrame, table, btypenumber, acceptor, null, null, null, false);
    }
    
    public static void addHeaderMenu(Frame parentFrame, JTable table, int btypenumber, IBlotterLayout acceptor,
            int[] columnMap, ActionListener customLayoutAction) {
        addHeaderMenu(parentFrame, table, btypenumber, acceptor, columnMap, customLayoutAction, null, false);
    }

    public static void addHeaderMenu(Frame parentFrame, JTable table, int btypenumber, IBlotterLayout acceptor,
                                     int[] columnMap, ActionListener customLayoutAction,
                                     FrozenColumnTable floatingTable, boolean isFixed) {
        table.getTableHeader().addMouseListener(new TableHeaderMouseAdapter(parentFrame, table, btypenumber, acceptor,
                columnMap, customLayoutAction, floatingTable, isFixed));
    }

    private BlotterLayout getBlotterLayout(int i) {
        BlotterLayout bl = (BlotterLayout) blotterMap.get(blotterNames[i]);
        return bl;
    }

    /**
     * Replaces the singleton with a new instance. Every blotter gets the name "DEFAULT LAYOUT"
     * selected and listed, mapped to a null layout, and a null working copy. read() relies on this
     * so the table it fills always has an entry for every blotter name.
     */
    private static void createDefaultBlotterLayoutData() {
        singleton = new BlotterLayoutData();
        singleton.blotterMap = new HashMap();
        int len = blotterNames.length;
        for (int i = 0; i < len; i++) {
            BlotterLayout bl = new BlotterLayout();
            bl.layoutNames = new ArrayList();
            bl.layoutMap = new HashMap();
            bl.currentLayout = "DEFAULT LAYOUT";
            bl.currentLayoutClone = null;
            singleton.blotterMap.put(blotterNames[i], bl);
            singleton.createLayout(i, "DEFAULT LAYOUT", null);
        }
    }

    /**
     * Returns the live list, so callers who change it change this blotter's layout order.
     */
    public ArrayList getLayoutNames(int bn) {
        BlotterLayout bl = getBlotterLayout(bn);
        return bl.layoutNames;
    }

    public BaseBlotterLayout getCurrentLayout(int bn) {
        BlotterLayout bl = getBlotterLayout(bn);
        return bl.currentLayoutClone;
    }

    public String getCurrentLayoutName(int bn) {
        BlotterLayout bl = getBlotterLayout(bn);
        return bl.currentLayout;
    }

    /**
     * The working copy is replaced by a clone only when a stored layout exists under the name. For
     * a name mapped to null or not listed, the old working copy stays while the selected name
     * changes.
     */
    public void setCurrentLayoutName(int bn, String name) {
        BlotterLayout bl = getBlotterLayout(bn);
        bl.currentLayout = name;
        BaseBlotterLayout blotterLayout = (BaseBlotterLayout) bl.layoutMap.get(bl.currentLayout);
        if (blotterLayout != null) {
            bl.currentLayoutClone = (BaseBlotterLayout) blotterLayout.clone();
        }
    }


    public void setCurrentLayout(int bn, BaseBlotterLayout layout) {
        setLayout(bn, getCurrentLayoutName(bn), layout);
    }

    /**
     * The stored slot is filled only when the name is listed and its slot is still null, which in
     * practice is the null "DEFAULT LAYOUT" entry on first use. Later calls change only the
     * working copy. The map gets a clone, but the working copy is the caller's own object, so
     * later edits by the caller show up there.
     */
    private void setLayout(int bn, String name, BaseBlotterLayout layout) {
        BlotterLayout bl = getBlotterLayout(bn);
        if ((bl.layoutNames.contains(name)) && (bl.layoutMap.get(name) == null)) {
            bl.layoutMap.put(name, (BaseBlotterLayout) layout.clone());
        }
        bl.currentLayoutClone = layout;
    }

    /**
     * Adds the name once and overwrites any existing layout under it, so calling it twice with one
     * name keeps a single list entry.
     */
    private void createLayout(int bn, String name, BaseBlotterLayout l) {
        BlotterLayout bl = getBlotterLayout(bn);
        if (!bl.layoutNames.contains(name)) {
            bl.layoutNames.add(name);
        }
        bl.layoutMap.put(name, l);
    }

    /**
     * Create a temporary layout based on a table model and the columnMap.
     * Mapped columns become visible in map order; all other columns follow them.
     */
    public void createTemporaryLayout(BaseBlotterLayout m_layout, FrozenColumnTable table, TableModel tm, int columnMap[]) {
        // Every model column starts with the same fixed sizes. Mapped columns then get positions
        // 0..n-1 in map order and are made visible, and the rest, if still hidden, follow from
        // position n in model order. Example: columns A,B,C,D with map {2,0} give C=0, A=1, B=2,
        // D=3. A map index outside the model throws from ArrayList.get, and a column listed twice
        // keeps the position of its last entry.
        int columns = tm.getColumnCount();
        ArrayList columnList = new ArrayList();
        for (int j = 0; j < columns; j++) {
            String name = tm.getColumnName(j);
            ColumnState col = new ColumnState(name, 75, -1, 75, false, false);
            columnList.add(col);
        }

        int mappinglen = columnMap.length;
        for (int i = 0; i < mappinglen; i++) {
            int mapping = columnMap[i];
            ColumnState col = (ColumnState) columnList.get(mapping);
            col.setPosition(i);
            col.updateVisibility(true);
        }
        HashMap states = new HashMap();
        int position = mappinglen;
        for (int i = 0; i < columns; i++) {
            ColumnState col = (ColumnState) columnList.get(i);
            if (!col.isVisible()) {
                col.setPosition(position++);
            }
            // States are keyed by column name, so if two model columns share a name the later one
            // replaces the earlier.
            states.put(col.getName(), col);
        }
        m_layout.setColumnStates(states);
        m_layout.restoreLayout(table);
    }

    /**
     * Notify all layouts and the current layout that a column has been added (visually or data).
     */
    public void notifyAllColumnAdd(int bn, TableColumn col) {
        // Uses placement 2 when the caller gives none.
        notifyAllColumnAdd(bn, col, 2);

    }

    /**
     * Notify all layouts and the current layout that a column has been added (visually or data).
     */
    public void notifyAllColumnAdd(int bn, TableColumn col, int placement) {
        BlotterLayout bl = getBlotterLayout(bn);
        // The stored layout under the selected name is found here so that, in the loop, only that
        // exact object (by reference) is told it is current.
        BaseBlotterLayout currentlayout = (BaseBlotterLayout) bl.layoutMap.get(bl.currentLayout);

        int count = bl.layoutNames.size();
        for (int j = 0; j < count; j++) {
            Object key = bl.layoutNames.get(j);
            BaseBlotterLayout l = (BaseBlotterLayout) bl.layoutMap.get(key);
            if (l != null) {
                l.notifyColumnAdd(col, (l == currentlayout), placement);
            }

        }
        // The working copy is a separate object from the stored layouts and must get the same
        // update. This assumes it is non-null, which holds once a layout has been set or read for
        // this blotter.
        bl.currentLayoutClone.notifyColumnAdd(col, true, placement);
        setChanged(true);
    }

    /**
     * Notify all layouts and the current layout that a column has been removed (visually or data).
     */
    public void notifyAllColumnRemove(int bn, String name) {
        BlotterLayout bl = getBlotterLayout(bn);

        int count = bl.layoutNames.size();
        for (int j = 0; j < count; j++) {
            Object key = bl.layoutNames.get(j);
            BaseBlotterLayout l = (BaseBlotterLayout) bl.layoutMap.get(key);
            if (l != null) {
                l.notifyColumnRemove(name);
            }
        }
        // As with column adds, the working copy is updated apart from the stored layouts, and it
        // must be non-null.
        bl.currentLayoutClone.notifyColumnRemove(name);
        setChanged(true);
    }

    public static BlotterLayoutData getInstance() {
        return singleton;
    }

    public static boolean getChanged() {
        return changed;
    }

    /**
     * Every caller in this class passes true, so the flag records that something changed since
     * load.
     */
    private static void setChanged(boolean b) {
        changed = b;
    }

    public static boolean read(ZConnection connection) {
        // Makes sure there is a previous instance to restore if the load fails or finds nothing.
        if (singleton == null) {
            createDefaultBlotterLayoutData();
        }
        BlotterLayoutData oldFile = getInstance();
        try {
            boolean retval = false;
            // A fresh default instance becomes the singleton at once, so every later step fills
            // this new object and not the old one.
            createDefaultBlotterLayoutData();
            BlotterLayoutData newSingleton = getInstance();

            IDBServerAdapter server = connection.getTradeStore();
            String userId = connection.getUserProfile().getUserId();
            CurrentLayoutConfig selectedLayouts = LayoutConfigManager.getSelectedLayouts(userId);
            if (selectedLayouts != null) {
                // Config-table path: the array from getAllLayouts is indexed by blotter number, so
                // entry j fills blotterNames[j]. The selected name is used only if it exists for
                // that blotter, otherwise "DEFAULT LAYOUT" stays selected.
                loadedFromConfigTable = true;
                // read all layouts
                Map[] allLayouts = LayoutConfigManager.getAllLayouts(userId);

                for (int j = 0; j < allLayouts.length; ++j) {
                    String blotterName = blotterNames[j];

                    BlotterLayout bl = (BlotterLayout) newSingleton.blotterMap.get(blotterName);
                    String layout = selectedLayouts.getSelectedLayout(j);
                    if (allLayouts[j].containsKey(layout)) {
                        bl.currentLayout = layout;
                        Log.info(BlotterLayoutData.class.getName(), "read", "Set selected layout for " + blotterName + " = " + layout);
                    }

                    // cycle through each layout in the database
                    Iterator it = allLayouts[j].entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        String name = (String) entry.getKey();
                        BaseBlotterLayout blotterLayout = (BaseBlotterLayout) entry.getValue();

                        // The working copy is a clone, so edits to it leave the stored layout as
                        // it was until it is saved again.
                        if (name.equals(bl.currentLayout)) {
                            bl.currentLayoutClone = (BaseBlotterLayout) blotterLayout.clone();
                        }
                        if (!bl.layoutNames.contains(name)) {
                            bl.layoutNames.add(name);
                        }

                        newSingleton.createLayout(j, name, blotterLayout);
                    }
                }
                retval = true;
            } else {
                // Trade-store path, keyed by the user's sub-id instead of the user id. Each stored
                // pair names a blotter number, a layout name and a record index used to fetch that
                // layout's columns.
                String userSubID = connection.getUserProfile().getSubId();
                int blotterCount = blotterNames.length;

                BlotterLayoutPair[] names = server.blotterLayoutGetNames(userSubID);
                int size = names.length;
                if (size != 0) {
                    int i;
                    for (i = 0; i < blotterCount; i++) {
                        BlotterLayout bl = (BlotterLayout) newSingleton.blotterMap.get(blotterNames[i]);
                        try {
                            // A blotter whose current name cannot be fetched keeps "DEFAULT
                            // LAYOUT", and the loop goes on with the other blotters.
                            String str = server.blotterLayoutGetCurrent(userSubID, i);
                            bl.currentLayout = str;
                        }
                        catch (Exception e) {
                            // Nothing to do here... we simply don't set the current layout
                        }
                    }

                    for (i = 0; i < size; i++) {
                        int blotterNumber = names[i].getBlotterNum();
                        String blotterName = blotterNames[blotterNumber];
                        String layoutName = names[i].getLayoutName();
                        int bl_number = names[i].getBnlnndex();

                        BaseBlotterLayout newLayout = new BaseBlotterLayout();

                        ColumnState[] cols = server.blotterLayoutGetColumns(bl_number);
                        int col_size = cols.length;
                        ArrayList coldata = new ArrayList(col_size);
                        for (int j = 0; j < col_size; j++) {
                            coldata.add(j, cols[j]);
                        }

                        newLayout.setOldColumnStateList(coldata);

                        BlotterLayout bl = (BlotterLayout) newSingleton.blotterMap.get(blotterName);
                        if (layoutName.equals(bl.currentLayout)) {
                            // Besides cloning the layout, the working copy gets its own
                            // ColumnState copies, so edits to its columns do not reach the stored
                            // layout's list.
                            bl.currentLayoutClone = (BaseBlotterLayout) newLayout.clone();
                            ArrayList al = new ArrayList(col_size);
                            for (int j = 0; j < col_size; j++) {
                                al.add(j, new ColumnState(cols[j]));
                            }
                            bl.currentLayoutClone.setOldColumnStateList(al);
                        }
                        if (!bl.layoutNames.contains(layoutName)) {
                            bl.layoutNames.add(layoutName);
                        }
                        newSingleton.createLayout(blotterNumber, layoutName, newLayout);
                    }
                    retval = true;
                }
                // no stored layouts: keep the previous layout data
                else {
                    // With no stored layouts at all, the new defaults are dropped and the instance
                    // from before read() comes back, which still counts as success.
                    singleton = oldFile;
                    retval = true;
                }
            }

            return retval;
        }
        catch (Exception e) {
            Log.logException(5, e);
            // On any failure the earlier instance is restored and false is returned, so callers
            // keep working with the previous layouts.
            singleton = oldFile;
            return false;
        }
    }

    /**
     * Writes nothing when read() has never built an instance. Failures are only logged, so the
     * caller gets no sign the save did not happen.
     */
    public static void write(ZConnection connection) {
        try {
            IDBServerAdapter server = connection.getTradeStore();
            if (singleton != null) {
                String userSubID = connection.getUserProfile().getSubId();
                server.blotterLayoutWrite(singleton, userSubID);
            }
        }
        catch (Exception e) {
            Log.error("BlotterLayoutData", "write", e);
        }
    }

    public void createReplaceLayout(int btypev, String layoutName) {
        // Runs before the clone so that a name differing only in letter case is replaced and not
        // kept beside the new one. The current working copy must be non-null here.
        removeLayoutWithSimilarName(btypev, layoutName);
        BaseBlotterLayout layout = (BaseBlotterLayout) getCurrentLayout(btypev).clone();
        createLayout(btypev, layoutName, layout);
        // Selecting the new name clones the stored layout again, so the working copy and the
        // stored entry are separate objects afterwards.
        setCurrentLayoutName(btypev, layoutName);
        setChanged(true);
        LayoutConfigManager.saveToDatabase(ZConnection.getInstance().getUserProfile().getUserId(), blotterNames[btypev], layoutName, layout, true);
    }

    /**
     * Acts only when the exact name is absent, and removes the first name that matches ignoring
     * case. Example: with "Mine" stored, "MINE" removes "Mine". With "MINE" itself stored, nothing
     * is removed and createLayout later overwrites it.
     */
    public void removeLayoutWithSimilarName(int btypev, String layoutName) {
        BlotterLayout bl = getBlotterLayout(btypev);
        if (!bl.layoutNames.contains(layoutName)) {
            for (int i = 0; i < bl.layoutNames.size(); i++) {
                String str = (String) bl.layoutNames.get(i);
                if (str.equalsIgnoreCase(layoutName)) {
                    removeLayout(btypev, str);
                    break;
                }
            }
        }
    }

    /**
     * The selected name is left as it is even when that layout is removed. The list and the map
     * entries go together, and the config-table row for this user, blotter and name is deleted
     * too.
     */
    public void removeLayout(int btypev, String layoutName) {
        BlotterLayout bl = getBlotterLayout(btypev);
        if (bl.layoutNames.contains(layoutName)) {
            bl.layoutNames.remove(layoutName);
            bl.layoutMap.remove(layoutName);
            setChanged(true);
            LayoutConfigManager.deleteFromDatabase(ZConnection.getInstance().getUserProfile().getUserId(), blotterNames[btypev], layoutName);
        }
    }

    /**
     * Initializes the column names of all stored layouts and the current layout
     * from the active blotter's table model. Does nothing when the layouts were
     * loaded from the config table.
     */
    public void convertBlotterLayouts(int bn, IBlotterLayout active) {
        if (loadedFromConfigTable) {
            return;
        }
        // Marks the data changed before the table is checked, so a blotter without a table still
        // flags a change.
        setChanged(true);
        try {
            Log.info(getClass().getName(), "convertBlotterLayouts", "Converting: " + bn);
            JTable table = active.getTable();
            if (table == null) return;
            TableModel m = table.getModel();

            BlotterLayout bl = getBlotterLayout(bn);
            int count = bl.layoutNames.size();
            for (int j = 0; j < count; j++) {
                Object key = bl.layoutNames.get(j);
                BaseBlotterLayout l = (BaseBlotterLayout) bl.layoutMap.get(key);
                if (l != null) {
                    l.initializeColumnNames(m);
                }
            }
            if (bl.currentLayoutClone != null) {
                bl.currentLayoutClone.initializeColumnNames(m);
            }
        }
        catch (Exception ecolconv) {
            Log.logException(5, ecolconv);
        }
    }
}
