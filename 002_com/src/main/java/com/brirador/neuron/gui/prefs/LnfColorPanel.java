/*
 * Shows every Color entry of the Swing UI defaults as a two-column table of key and color, and
 * stages edits before they reach UIManager. The color cell editor is handed changeMap, and
 * cancelChanges, applyChanges and restoreDefaults all work on that shared map. After a cancel, an
 * apply or a preferences event, the table model is rebuilt from the current UIManager state.
 * restoreDefaults instead fills changeMap with default colors and shows only those rows until they
 * are applied. A hierarchy listener keeps the registration with the global preferences controller
 * in step with whether the panel is displayable.
 */
package com.brirador.neuron.gui.prefs;

import com.brirador.neuron.gui.PreferencesEventController;
import com.brirador.neuron.gui.PreferencesListener;
import com.brirador.ui.table.SimpleTableModel;
import com.brirador.utils.Log;
import com.brirador.utils.gui.tables.ColorCellEditor;
import com.brirador.utils.gui.tables.ColorCellRenderer;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class LnfColorPanel implements IPreferenceSetter
{
    /**
     * Header names, which SimpleTableModel also receives as the column ids.
     */
    private final static String COLUMN_ID_KEY    = "Name";
    private final static String COLUMN_ID_VALUE  = "Value";

    /**
     * Pending edits keyed by UI default key, ordered by the keys' string form, so they iterate
     * alphabetically. applyChanges writes every entry into UIManager and then empties the map.
     */
    private final SortedMap changeMap = new TreeMap(com.brirador.utils.Util.TO_STRING_COMPARATOR);
    private JPanel viewPanel;
    private JTable preferenceTable;
    /**
     * The editor gets this component, and after an apply its top-level ancestor's component tree
     * is refreshed.
     */
    private JComponent parent;
    /**
     * Built once at field initialization, so the same instance is both added and removed.
     */
    private PreferencesListener prefsListener = createPreferencesListener();


    public LnfColorPanel( JComponent parent )
    {
        this.parent = parent;
        init();
    }

    private void init()
    {
        preferenceTable = createTable();
        JScrollPane scrollPane = new JScrollPane( preferenceTable );

        viewPanel = new JPanel();
        viewPanel.setLayout( new BorderLayout() );
        viewPanel.add( scrollPane, java.awt.BorderLayout.CENTER );
        // Registers right away, before the panel has ever been shown.
        addPreferencesListener();
        viewPanel.addHierarchyListener( new HierarchyListener()
        {
            public void hierarchyChanged( HierarchyEvent e )
            {
                if ( ( e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED ) != 0 ) {
                    // Removing before re-adding leaves the panel unregistered when it stops being
                    // displayable. It also avoids stacking a second registration on the one made
                    // at construction when it becomes displayable.
                    removePreferencesListener();
                    if ( viewPanel.isDisplayable() ) {
                        addPreferencesListener();
                        // Shows any change made while the panel was not listening.
                        applyChangesDynamically();
                    }
                }
            }
        } );
    }

    private JTable createTable()
    {
        TableModel tableModel = createTableModel();
        JTable table = new JTable( tableModel );

        // Edits made in the Value column go to the editor together with changeMap; the underlying
        // UIManager values are left as they are.
        TableCellEditor editor = new ColorCellEditor( parent, changeMap );
        TableCellRenderer renderer = new ColorCellRenderer();

        // The editor and renderer are bound by class, so they only take effect because
        // createTableModel declares column 1 as Color.
        table.setDefaultEditor( java.awt.Color.class, editor );
        table.setDefaultRenderer( java.awt.Color.class, renderer );

        return table;
    }

    private TableModel createTableModel()
    {
        List columnIdList = new ArrayList();
        columnIdList.add( COLUMN_ID_KEY );
        columnIdList.add( COLUMN_ID_VALUE );

        List dataList = createDataList();

        SimpleTableModel tableModel = new SimpleTableModel( dataList, columnIdList );
        // Keys are read-only and only the color column can be edited.
        tableModel.setColumnEditable( 0, false );
        tableModel.setColumnEditable( 1, true );
        tableModel.setColumnClass( 1, java.awt.Color.class );

        return tableModel;
    }

    private List createDataList()
    {
        // A TreeMap sorted by toString makes the rows alphabetical by key, whatever the key's
        // actual type.
        SortedMap colorMap = new TreeMap( com.brirador.utils.Util.TO_STRING_COMPARATOR );
        Enumeration keyEnum = UIManager.getDefaults().keys();

        while ( keyEnum.hasMoreElements() ) {
            Object key = keyEnum.nextElement();
            Object value = UIManager.get( key );

            // instanceof also rejects null, so keys with no value never become rows.
            if ( value instanceof java.awt.Color ) {
                colorMap.put( key, value );
            }
        }

        List dataList = new ArrayList();
        java.util.Iterator colorIter = colorMap.entrySet().iterator();
        while ( colorIter.hasNext() ) {
            // Each row is a two-element list holding the key and then the color, matching the two
            // column ids.
            java.util.Map.Entry entry = ( java.util.Map.Entry ) colorIter.next();
            List rowList = new ArrayList();
            rowList.add( entry.getKey() );
            rowList.add( entry.getValue() );
            dataList.add( rowList );
        }

        return dataList;
    }

    public JPanel getPanel()
    {
        return viewPanel;
    }

    public void cancelChanges()
    {
        // With nothing staged, the table is left alone. Otherwise the staged edits are discarded,
        // and since UIManager was never touched, reloading shows the old values.
        if ( changeMap.size() > 0 ) {
            changeMap.clear();
            preferenceTable.setModel( createTableModel() );
        }
    }

    public void applyChanges()
    {
        java.util.Iterator keyIter = changeMap.keySet().iterator();
        while ( keyIter.hasNext() ) {
            Object key = keyIter.next();
            // Now update the default properties.
            UIManager.put( key, changeMap.get( key ) );
        }

        // The costly UI refresh and save run only when at least one value was actually put.
        if ( changeMap.size() > 0 ) {
            changeMap.clear();
            // Rebuilt after the puts, so the table now reads the applied colors back from
            // UIManager.
            preferenceTable.setModel( createTableModel() );

            java.awt.Component topComp = parent.getTopLevelAncestor();
            // This refreshes the window tree and also persists the UI settings through
            // LnfPreferenceManager.
            LnfPreferenceManager.updateComponentTreeUI( topComp );
            // The main frame is refreshed separately, because it is a different tree whenever the
            // panel sits in another window.
            LnfPreferenceManager.refreshComponent( com.brirador.neuron.gui.MainPTSFrame.getInstance() );
        }
    }

    /**
     * Stages default colors without applying them. The user still has to apply, or cancel to go
     * back to the full current list.
     */
    public void restoreDefaults()
    {
        changeMap.clear();

        UIDefaults lnfDefaults = UIManager.getLookAndFeelDefaults();

        // First pass: every color captured in LnfPreferenceManager's snapshot taken at class load.
        java.util.Map defaultsMap = LnfPreferenceManager.getDefaultsMap();
        java.util.Iterator keyIter = defaultsMap.keySet().iterator();
        while ( keyIter.hasNext() ) {
            Object key = keyIter.next();
            Object value = defaultsMap.get( key );

            if ( value instanceof java.awt.Color ) {
                changeMap.put( key, value );
            }
        }

        // Second pass: keys that currently hold a Color but are missing from that snapshot fall
        // back to the look-and-feel default.
        HashMap colorMap = new HashMap();
        Enumeration keyEnum = UIManager.getDefaults().keys();

        while ( keyEnum.hasMoreElements() ) {
            Object key = keyEnum.nextElement();
            Object value = UIManager.get( key );

            if ( value instanceof java.awt.Color ) {
                colorMap.put( key, value );
            }
        }

        keyIter = colorMap.keySet().iterator();
        while ( keyIter.hasNext() ) {
            Object key = keyIter.next();
            if ( !defaultsMap.containsKey( key ) ) {
                // getColor returns null when the look-and-feel defaults hold no Color for the key.
                // For example, a key only ever set by the dark theme is not staged and keeps its
                // current value.
                Object value = lnfDefaults.getColor( key );
                if ( value != null ) {
                    changeMap.put( key, value );
                }
            }
        }


        // Rows come from changeMap rather than UIManager, so the table lists only staged defaults,
        // sorted by key.
        List dataList = new ArrayList();
        java.util.Iterator iter = changeMap.entrySet().iterator();
        while ( iter.hasNext() ) {
            java.util.Map.Entry entry = ( java.util.Map.Entry ) iter.next();
            List rowList = new ArrayList();
            rowList.add( entry.getKey() );
            rowList.add( entry.getValue() );
            dataList.add( rowList );
        }

        List columnIdList = new ArrayList();
        columnIdList.add( COLUMN_ID_KEY );
        columnIdList.add( COLUMN_ID_VALUE );

        SimpleTableModel tableModel = new SimpleTableModel( dataList, columnIdList );
        tableModel.setColumnEditable( 0, false );
        tableModel.setColumnEditable( 1, true );
        tableModel.setColumnClass( 1, java.awt.Color.class );

        // This replaces the full list. cancelChanges or a preferences event brings the full
        // current list back.
        preferenceTable.setModel( tableModel );
    }

    private void addPreferencesListener()
    {
        PreferencesEventController.getInstance().addPreferencesListener( prefsListener );
    }

    private void removePreferencesListener()
    {
        PreferencesEventController.getInstance().removePreferencesListener( prefsListener );
    }

    private com.brirador.neuron.gui.PreferencesListener createPreferencesListener()
    {
        return new PreferencesListener()
        {
            public void preferencesModified()
            {
                applyChangesDynamically();
            }
        };
    }

    /**
     * Re-reads the rows from UIManager and leaves changeMap as it is.
     */
    private void applyChangesDynamically()
    {
        Log.debug( LnfColorPanel.class.getName(), "applyChangesDynamically", "Applying the LnfColor preferences" );

        // Does nothing if the table has not been created yet.
        if ( preferenceTable != null ) {
            preferenceTable.setModel( createTableModel() );
        }
    }
}
