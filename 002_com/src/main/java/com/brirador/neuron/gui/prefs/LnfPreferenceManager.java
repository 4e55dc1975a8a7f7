/*
 * At class load, installs the JIDE extension and snapshots all Swing UI defaults into two maps.
 * One is kept as is; in the other, Segoe UI fonts are swapped for Tahoma. loadUISettings reads the
 * user's saved map, fills missing font keys from the XP map, puts everything into UIManager,
 * overlays dark theme entries when the theme is dark, and then refreshes the main frame and the
 * status panels. saveUISettings collects the color and font resources and stores them on a
 * background thread. refreshComponent walks a component tree, calling updateUI on each JComponent,
 * then re-lays it out and repaints it.
 */
package com.brirador.neuron.gui.prefs;

import com.brirador.utils.Log;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.aldavio.gui.border.CustomTextFieldBorder;
import com.aldavio.themes.ThemeBundleAccess;
import com.aldavio.themes.ThemeFactory;
import com.aldavio.ui.plaf.CustomComboBoxUI;
import com.aldavio.ui.plaf.CustomPlasticScrollBarUI;
import com.aldavio.ui.plaf.CustomPlasticSplitPaneUI;
import com.aldavio.ui.plaf.CustomPlasticXPSpinnerUI;

import java.awt.Color;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

public class LnfPreferenceManager
{
    private LnfPreferenceManager()
    {
    }

    /**
     * Keys are sorted by their string form, and the map holds every default value, not only colors
     * and fonts.
     */
    private final static SortedMap DEFAULTS_MAP = new TreeMap( com.brirador.utils.Util.TO_STRING_COMPARATOR );
    private final static Map XP_FONTS = new HashMap();
    private static final String SEGOE_FONT_NAME = "Segoe UI";
    private static final String operatingSys = System.getProperty( "os.name" );

    private static final String CLASS_NAME = LnfPreferenceManager.class.getName();

    static {

        // Installed before the snapshot, so JIDE's own keys are included in both maps.
        LookAndFeelFactory.installJideExtension();

        Enumeration keyEnum = UIManager.getDefaults().keys();
        while ( keyEnum.hasMoreElements() ) {
            Object key = keyEnum.nextElement();
            Object value = UIManager.get( key );
            DEFAULTS_MAP.put( key, value );

            // Now loop over all the fonts and change the ones which match
            // the segoe font to the equivalent XP font.
            if ( value instanceof javax.swing.plaf.FontUIResource ) {
                FontUIResource fontRes = ( FontUIResource ) value;
                String fontName = fontRes.getFontName();
                // startsWith also matches longer names that begin with "Segoe UI".
                if ( fontName.startsWith( SEGOE_FONT_NAME ) ) {
                    String fontToUse = "Tahoma";
                    // Keeps the style and drops the size by one. A bold Segoe UI 9 becomes a bold
                    // Tahoma 8.
                    int fontSize = fontRes.getSize() - 1;
                    int fontStyle = fontRes.getStyle();
                    FontUIResource fontUIRes = new FontUIResource( fontToUse, fontStyle, fontSize );
                    XP_FONTS.put( key, fontUIRes );
                } else {
                    XP_FONTS.put( key, value );
                }
            } else {
                // Every other entry is copied unchanged, so XP_FONTS has exactly the same keys as
                // DEFAULTS_MAP.
                XP_FONTS.put( key, value );
            }
        }
    }

    /**
     * Returns the static map itself, not a copy.
     */
    public static Map getDefaultsMap()
    {
        return DEFAULTS_MAP;
    }

    public static Map getXPDefaults()
    {
        return XP_FONTS;
    }

    /**
     * A save failure is logged and not rethrown, so the refresh done just before it is kept.
     */
    public static void updateComponentTreeUI( java.awt.Component c )
    {
        refreshComponent( c );
        try {
            saveUISettings();
        } catch ( Throwable e ) {
            Log.error( CLASS_NAME, "updateComponentTreeUI", "Error saving values in Database.", e );
        }

    }

    /**
     * JMenu is special-cased because getMenuComponents returns its menu items, which are not its
     * container children.
     */
    private static void updateComponentTreeUI0( java.awt.Component c )
    {
        if ( c instanceof javax.swing.JComponent ) {
            javax.swing.JComponent jComponent = ( javax.swing.JComponent ) c;
            jComponent.updateUI();
        }

        java.awt.Component[] children = null;
        if ( c instanceof javax.swing.JMenu ) {
            children = ( ( javax.swing.JMenu ) c ).getMenuComponents();
        } else if ( c instanceof java.awt.Container ) {
            children = ( ( java.awt.Container ) c ).getComponents();
        }
        if ( children != null ) {
            for ( int i = 0; i < children.length; ++i ) {
                updateComponentTreeUI0( children[i] );
            }
        }
    }

    public static void refreshComponent( java.awt.Component component )
    {
        updateComponentTreeUI0( component );
        // Layout is redone because new UI delegates can change preferred sizes.
        component.invalidate();
        component.validate();
        component.repaint();
    }

    public static void loadUISettings()
    {
        Map lnfMap = null;
        try {
            // Loads under the user id with the keys "gui.preferences" and "lnf.settings". Any
            // failure, including a missing connection, leaves lnfMap null.
            lnfMap = ( Map ) ConfigUtilFactory
                    .getDefaultInstance().loadObject(
                    com.brirador.sahara.communicator.ZConnection.getInstance().getUserProfile().getUserId(), "gui.preferences", "lnf.settings" );
        } catch ( Throwable e ) {
            Log.error( CLASS_NAME, "loadUISettings", "Error loading UI settings from Database.", e );
        }

        if ( lnfMap == null ) {
            lnfMap = new HashMap();
        }

        // Only FontUIResource entries missing from the saved map are added. Saved values win, and
        // colors are never filled in this way.
        java.util.Set s = XP_FONTS.keySet();
        for( Object mapKey : s ) {
            if ( XP_FONTS.get( mapKey ) instanceof FontUIResource ) {
                if ( !lnfMap.containsKey( mapKey ) ) {
                    lnfMap.put( mapKey, XP_FONTS.get( mapKey ) );
                }
            }
        }

        java.util.Iterator iterator = lnfMap.keySet().iterator();
        while ( iterator.hasNext() ) {
            Object object = iterator.next();
            UIManager.put( object, lnfMap.get( object ) );
        }

        // Runs after the saved values are put, so dark theme entries override saved ones with the
        // same key.
        loadDarkSettings();

        // This call also saves, so the merged settings are written back right after loading.
        updateComponentTreeUI( com.brirador.neuron.gui.MainPTSFrame.getInstance() );
        refreshComponent( com.brirador.neuron.gui.StatusController.getInstance().getStatusPanel() );
        refreshComponent( com.brirador.neuron.gui.StatusController.getInstance().getConnectionStatusPanel() );
    }

    private static void loadDarkSettings()
    {

        // Does nothing for non-dark themes.
        if(!ThemeFactory.isDark()) return;
        
        Set<String> keys = ThemeBundleAccess.getInstance().getColorKeys();
        Iterator<String> iter = keys.iterator();
        ThemeBundleAccess properties = ThemeBundleAccess.getInstance();
        String presentKey;

        while(iter.hasNext())
        {
            presentKey = iter.next();
            UIManager.put(presentKey, properties.getColor(presentKey));
        }


        Set<String> imageKey = ThemeBundleAccess.getInstance().getJideImageKeys();
        Iterator<String> iterator = imageKey.iterator();

        while(iterator.hasNext())
        {
            presentKey = iterator.next();
            // Image keys store '|' where UIManager expects ':', and every '|' is converted back.
            String actualKey = presentKey.replace("|",":");
            UIManager.put(actualKey, ImageLoader.loadAsIcon(properties.getJideImage(presentKey)));

        }


        //------------Set icons-------------------------------------
        Set<String> iconKeys = ThemeBundleAccess.getInstance().getIconKeys();
        Iterator<String> iconKeyIterator = iconKeys.iterator();

        while(iconKeyIterator.hasNext())
        {
            String key = iconKeyIterator.next();
            UIManager.put(key, properties.getIcon(key));

        }

        UIManager.put("TitledBorder.border", new LineBorder(new Color(0,0,0)));

        UIManager.put("TextField.border",new CustomTextFieldBorder());
        // These UI class entries name the custom delegates. They apply once components call
        // updateUI again.
        UIManager.put("ScrollBarUI", CustomPlasticScrollBarUI.class.getName());
        UIManager.put("SplitPaneUI",CustomPlasticSplitPaneUI.class.getName());
        UIManager.put("ComboBoxUI", CustomComboBoxUI.class.getName());
        UIManager.put("SpinnerUI", CustomPlasticXPSpinnerUI.class.getName());

    }

    /**
     * Only ColorUIResource and FontUIResource values are kept. A plain Color or Font put into
     * UIManager is not saved.
     */
    public static void saveUISettings() throws Throwable
    {
        // Built on the calling thread and final so the save thread can use it. The save works on
        // this snapshot, not on the live defaults.
        final Map lnfMap = new HashMap();
        Enumeration enumeration = UIManager.getDefaults().keys();

        while ( enumeration.hasMoreElements() ) {
            Object object = enumeration.nextElement();
            Object uiResource = UIManager.get( object );
            if ( uiResource instanceof ColorUIResource || uiResource instanceof FontUIResource ) {
                lnfMap.put( object, uiResource );
            }
        }

        // The store runs on its own thread. Its errors only print a stack trace and never reach
        // the caller.
        new Thread() {
        public void run() {
            try {
                ConfigUtilFactory
                        .getDefaultInstance().saveObject(
                        com.brirador.sahara.communicator.ZConnection.getInstance().getUserProfile().getUserId(), "gui.preferences", "lnf.settings", lnfMap );
            } catch (Throwable t) {
                t.printStackTrace();
                    }
        }
        }.start();

    }

}
