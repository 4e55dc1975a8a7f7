/*
 * Shows every Font entry of the Swing UI defaults in a key/font table and stages edits in
 * changeMap until they are applied to UIManager. The JFontChooser cell editor is handed changeMap,
 * and cancelChanges, applyChanges and restoreDefaults operate on that same map. The model is
 * rebuilt from UIManager after a cancel, an apply or a preferences event. restoreDefaults stages
 * the XP font defaults and shows only those rows. A listening flag and a hierarchy listener keep
 * the panel registered with the preferences controller at most once, and only while it is
 * displayable.
 */
package com.brirador.neuron.gui.prefs;

import com.brirador.neuron.gui.JFontChooser;
import com.brirador.neuron.gui.PreferencesEventController;
import com.brirador.neuron.gui.PreferencesListener;
import com.brirador.ui.table.SimpleTableModel;
import com.brirador.utils.Log;

import java.awt.BorderLayout;
import java.awt.Font;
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

public class LnfFontPanel implements com.brirador.neuron.gui.prefs.IPreferenceSetter
{
    private final static String COLUMN_ID_KEY = "Name";
    private final static String COLUMN_ID_VALUE = "Value";

    /**
     * Pending font edits, ordered alphabetically by the key's string form. The editor shares this
     * map, and applyChanges empties it after writing every entry to UIManager.
     */
    private final SortedMap changeMap = new TreeMap(com.brirador.utils.Util.TO_STRING_COMPARATOR);
    private JPanel fontPanel;
    private JTable preferenceTable;
    private JComponent parent;

    /**
     * A single instance, so the one object added is the one later removed.
     */
    private PreferencesListener prefsListener = createPreferencesListener();
    /**
     * True while prefsListener is registered. It makes adding and removing idempotent.
     */
    private boolean listening;

    public LnfFontPanel( JComponent parent )
    {
        this.parent = parent;
        init();
        // Registers after init, so the table already exists when the first event can arrive.
        addPreferencesListener();
        fontPanel.addHierarchyListener( new HierarchyListener()
        {
            public void hierarchyChanged( HierarchyEvent e )
            {
                if ( ( e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED ) != 0 ) {
                    // Losing displayability unregisters. Regaining it registers again, only if not
                    // already registered.
                    if ( !fontPanel.isDisplayable() ) {
                        removePreferencesListener();
                    } else if ( !listening ) {
                        addPreferencesListener();
                        // Reloads to show changes that arrived while the panel was not listening.
                        applyChangesDynamically();
                    }
                }
            }
        } );
    }

    private void init()
    {
        preferenceTable = createTable();
        // Fixed rows of 22 pixels, taller than JTable's default of 16.
        preferenceTable.setRowHeight( 22 );
        fontPanel = new JPanel();

        fontPanel.setLayout( new BorderLayout() );
        fontPanel.add( new JScrollPane( preferenceTable ), BorderLayout.CENTER );
    }

    private JTable createTable()
    {
        TableModel tableModel = createTableModel();
        JTable table = new JTable( tableModel );

        // The font editor receives changeMap, so edits are staged there and not put into UIManager
        // directly.
        TableCellEditor editor = new JFontChooser.FontCellEditor( parent, changeMap );
        TableCellRenderer renderer = new JFontChooser.FontCellRenderer();

        // Bound by class, so these work only because column 1 is declared as Font in
        // createTableModel.
        table.setDefaultEditor( Font.class, editor );
        table.setDefaultRenderer( Font.class, renderer );

        return table;
    }

    private TableModel createTableModel()
    {
        List columnIdList = new ArrayList();
        columnIdList.add( COLUMN_ID_KEY );
        columnIdList.add( COLUMN_ID_VALUE );

        List dataList = createDataList();

        SimpleTableModel tableModel = new SimpleTableModel( dataList, columnIdList );
        tableModel.setColumnEditable( 0, false );
        tableModel.setColumnEditable( 1, true );
        // Without this class the Font editor and renderer would not be chosen for the Value
        // column.
        tableModel.setColumnClass( 1, Font.class );

        return tableModel;
    }

    private List createDataList()
    {
        // Sorted by the key's toString, so rows appear alphabetically. Null values fail instanceof
        // and are skipped.
        SortedMap fontMap = new TreeMap( com.brirador.utils.Util.TO_STRING_COMPARATOR );
        Enumeration keyEnum = UIManager.getDefaults().keys();

        while ( keyEnum.hasMoreElements() ) {
            Object key = keyEnum.nextElement();
            Object value = UIManager.get( key );

            if ( value instanceof Font ) {
                fontMap.put( key, value );
            }
        }

        List dataList = new ArrayList();
        java.util.Iterator fontIter = fontMap.entrySet().iterator();
        while ( fontIter.hasNext() ) {
            java.util.Map.Entry entry = ( java.util.Map.Entry ) fontIter.next();
            List rowList = new ArrayList();
            rowList.add( entry.getKey() );
            rowList.add( entry.getValue() );
            dataList.add( rowList );
        }

        return dataList;
    }

    public JPanel getPanel()
    {
        return fontPanel;
    }

    public void cancelChanges()
    {
        // Nothing to discard means no rebuild. Otherwise the map is cleared and the untouched
        // UIManager values are shown again.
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

        // The refresh and the save through updateComponentTreeUI run only if something was put.
        if ( changeMap.size() > 0 ) {
            changeMap.clear();
            preferenceTable.setModel( createTableModel() );

            java.awt.Component topComp = parent.getTopLevelAncestor();
            LnfPreferenceManager.updateComponentTreeUI( topComp );
            // The main frame is refreshed as well, for when it is not the parent's top-level
            // ancestor.
            LnfPreferenceManager.refreshComponent( com.brirador.neuron.gui.MainPTSFrame.getInstance() );
        }
    }

    /**
     * Stages default fonts and shows only them. They reach UIManager only after applyChanges.
     */
    public void restoreDefaults()
    {
        changeMap.clear();

        UIDefaults lnfDefaults = UIManager.getLookAndFeelDefaults();

        // Uses the XP snapshot, in which Segoe UI fonts became Tahoma one point smaller, e.g.
        // Segoe UI 12 becomes Tahoma 11.
        java.util.Map defaultsMap = LnfPreferenceManager.getXPDefaults();
        java.util.Iterator keyIter = defaultsMap.keySet().iterator();
        while ( keyIter.hasNext() ) {
            Object key = keyIter.next();
            Object value = defaultsMap.get( key );

            if ( value instanceof Font ) {
                changeMap.put( key, value );
            }
        }

        // Second pass: keys that now hold a Font but are absent from the snapshot fall back to the
        // look-and-feel default.
        HashMap fontMap = new HashMap();
        Enumeration keyEnum = UIManager.getDefaults().keys();

        while ( keyEnum.hasMoreElements() ) {
            Object key = keyEnum.nextElement();
            Object value = UIManager.get( key );

            if ( value instanceof Font ) {
                fontMap.put( key, value );
            }
        }

        keyIter = fontMap.keySet().iterator();
        while ( keyIter.hasNext() ) {
            Object key = keyIter.next();
            if ( !defaultsMap.containsKey( key ) ) {
                // A null from getFont means the look and feel has no font for the key, so that key
                // keeps its current value.
                Object value = lnfDefaults.getFont( key );
                if ( value != null ) {
                    changeMap.put( key, value );
                }
            }
        }

        // Rows are built from changeMap, so the table lists only staged defaults.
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
        tableModel.setColumnClass( 1, Font.class );

        preferenceTable.setModel( tableModel );
    }

    private void addPreferencesListener()
    {
        // The guard keeps the constructor's registration and the hierarchy listener's from adding
        // the listener twice.
        if ( !listening ) {
            PreferencesEventController.getInstance().addPreferencesListener( prefsListener );
            listening = true;
        }
    }

    private void removePreferencesListener()
    {
        if ( listening ) {
            PreferencesEventController.getInstance().removePreferencesListener( prefsListener );
            listening = false;
        }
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
     * Re-reads rows from UIManager and does not clear changeMap.
     */
    private void applyChangesDynamically()
    {
        Log.debug( LnfFontPanel.class.getName(), "applyChangesDynamically", "Applying the LnfFont preferences" );

        // Does nothing when the table has not been built yet.
        if ( preferenceTable != null ) {
            preferenceTable.setModel( createTableModel() );
        }
    }

}
