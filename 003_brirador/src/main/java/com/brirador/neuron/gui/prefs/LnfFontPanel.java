/*
 * Lists every UIManager default whose value is a Font in a two-column Name/Value table sorted by
 * key, edited through the font chooser's cell editor and rendered with its cell renderer. The
 * editor gets changeMap, and applyChanges moves its entries into UIManager, rebuilds the table and
 * refreshes the enclosing dialog and the main frame; that refresh, through LnfPreferenceManager,
 * also saves the changed settings. restoreDefaults resets UIManager from the snapshot
 * LnfPreferenceManager took at class load.
 */
package com.brirador.neuron.gui.prefs;

import com.brirador.neuron.gui.JFontChooser;
import com.brirador.neuron.gui.MainPTSFrame;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

public class LnfFontPanel implements IPreferenceSetter {

    JPanel fontPanel;
    JTable preferenceTable;
    /**
     * Edits not yet applied, keyed by UIManager key; the FontCellEditor receives it, and
     * applyChanges and restoreDefaults empty it.
     */
    Map changeMap = new HashMap();
    /**
     * Its top-level ancestor is cast to JDialog on apply and restore, so this panel must be placed
     * inside a dialog.
     */
    JComponent parent;

    public JPanel getPanel() {
        return fontPanel;
    }

    public LnfFontPanel(JComponent parent) {
        super();
        this.parent = parent;
        init();
    }

    private void init() {
        fontPanel = new JPanel();
        fontPanel.setLayout(new BorderLayout());

        preferenceTable = buildFontTable();
        // Rows are 22 pixels high instead of the JTable default of 16.
        preferenceTable.setRowHeight(22);
        fontPanel.add(new JScrollPane(preferenceTable), BorderLayout.CENTER);
    }

    private JTable buildFontTable() {
        DefaultTableModel tableModel = createTableModel();

        JTable table = new JTable(tableModel);

        // Object is the class DefaultTableModel reports for every column, so this editor and
        // renderer handle both Name and Value cells; objectClass is looked up once.
        table.setDefaultEditor(objectClass == null ? (objectClass = classForName(
            "java.lang.Object")) :
            objectClass, new JFontChooser.FontCellEditor(parent, changeMap));
        table.setDefaultRenderer(objectClass == null ? (objectClass = classForName(
            "java.lang.Object")) :
            objectClass, new JFontChooser.FontCellRenderer());
        return table;
    }

    private DefaultTableModel createTableModel() {
        Vector columnNames = new Vector();
        columnNames.add("Name");
        columnNames.add("Value");
        Set keySet = new HashSet();
        // Collected into a set and sorted by string form, giving a stable alphabetical order such
        // as "Button.font" before "Label.font".
        Enumeration e = UIManager.getDefaults().keys();
        while (e.hasMoreElements()) {
            keySet.add(e.nextElement());
        }
        List list = new ArrayList(keySet);
        Collections.sort(list, new LnfPreferenceManager.KeyComparator());
        Vector data = new Vector();
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            Object key = ( (it.next()));
            Object value = UIManager.get(key);
            // Rows are made only for Font values; colours and any other kinds of default are
            // skipped.
            if (value == null || !(value instanceof Font)) {
                continue;
            }

            Vector row = new Vector();
            row.add(key);
            row.add(value);
            data.add(row);
        }
        DefaultTableModel tableModel = new DefaultTableModel(data, columnNames);
        return tableModel;
    }

    public void cancelChanges() {
    }

    public void applyChanges() {
        for (Iterator it = changeMap.keySet().iterator(); it.hasNext(); ) {
            Object key = it.next();
            UIManager.put(key, changeMap.get(key));
        }

        // An apply with no edits does no rebuild, no refresh and therefore no save.
        if (changeMap.size() > 0) {
            // Emptied first so the same edits are not put again on a later apply; the rebuilt
            // model then reflects UIManager.
            changeMap.clear();
            preferenceTable.setModel(createTableModel());
            LnfPreferenceManager.updateComponentTreeUI(
            (JDialog)parent.getTopLevelAncestor());
            LnfPreferenceManager.updateComponentTreeUI(MainPTSFrame.
            getInstance());
        }
    }

    /**
     * This puts back every default captured by LnfPreferenceManager, colours as well as fonts.
     * Pending edits in changeMap are discarded.
     */
    public void restoreDefaults() {
        changeMap.clear();
        for (Iterator it = LnfPreferenceManager.originalMap.keySet().iterator();
             it.hasNext(); ) {
            Object key = it.next();
            UIManager.put(key, LnfPreferenceManager.originalMap.get(key));
        }
        preferenceTable.setModel(createTableModel());
        LnfPreferenceManager.updateComponentTreeUI(
            (JDialog)parent.getTopLevelAncestor());
        // Refreshing saves as well; after the reset each snapshot key matches its original value,
        // so none of them is recorded as changed.
        LnfPreferenceManager.updateComponentTreeUI(MainPTSFrame.getInstance());
    }

    /**
     * Lazily set Class for java.lang.Object, reused by both registrations in buildFontTable.
     */
    static Class objectClass;

    /**
     * Rethrows ClassNotFoundException as NoClassDefFoundError so the caller has no checked
     * exception to handle.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
