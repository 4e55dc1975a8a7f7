/*
 * Keeps the look-and-feel defaults as they were when the class was first loaded, and loads and
 * saves each user's differences from them through ConfigUtil under "gui.preferences" and
 * "lnf.settings". updateComponentTreeUI walks a component tree, reapplies each component's UI and
 * then saves, so every refresh done through it also persists the current colours and fonts;
 * refreshComponent does the same walk without saving. loadUISettings puts stored values into
 * UIManager and then refreshes the main frame, which in turn triggers a save.
 */
package com.brirador.neuron.gui.prefs;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtil;

import java.awt.Component;
import java.awt.Container;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

public class LnfPreferenceManager {

    /**
     * Keep a reference to the original map
     */
    public static Map originalMap = new HashMap();

    static {
        // Runs once when the class loads, so the snapshot reflects UIManager at that moment;
        // anything changed before this class is first used counts as original.
        Enumeration e = UIManager.getDefaults().keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            originalMap.put(key, UIManager.get(key));
        }
    }

    /**
     * Sets the UI of the given component and all of its subcomponents
     * to the current look-and-feel.
     *
     * @param c the component to update
     */
    public static void updateComponentTreeUI(Component c) {
        updateComponentTreeUI0(c);
        // invalidate then validate makes the layout recompute sizes after new fonts, and repaint
        // shows the new colours.
        c.invalidate();
        c.validate();
        c.repaint();

        try {
            // Failures are printed and swallowed, so the refresh still completes when the save
            // cannot start.
            LnfPreferenceManager.saveUISettings();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Sets the UI of the given component and its subcomponents to the current look-and-feel,
     * without saving the settings.
     */
    public static void refreshComponent(Component component) {
        updateComponentTreeUI0(component);
        component.invalidate();
        component.validate();
        component.repaint();
    }

    private static void updateComponentTreeUI0(Component c) {
        if (c instanceof JComponent) {
            ( (JComponent)c).updateUI();
        }

        Component children[] = null;

        // A JMenu keeps its items in its popup menu rather than as child components, so
        // getMenuComponents is needed to reach them.
        if (c instanceof JMenu) {
            children = ( (JMenu)c).getMenuComponents();
        } else if (c instanceof Container) {
            children = ( (Container)c).getComponents();
        }

        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                updateComponentTreeUI0(children[i]);
            }
        }
    }

    /**
     * Retrieves the UI settings per user from the database and updates
     * the current UI with them.
     */
    public static void loadUISettings() {
        Map map = new HashMap();

        try {
            // On any failure map stays the empty HashMap made above, so nothing is put and the
            // refresh below still runs.
            map = (Map)ConfigUtil.getDefaultInstance().
            loadObject(ZConnection.getInstance().getUserProfile().getUserId(),
                       "gui.preferences", "lnf.settings");
        } catch (Throwable t) {
            Log.debug(
                (lnfPreferenceManagerClass == null ? (lnfPreferenceManagerClass =
                classForName("com.brirador.neuron.gui.prefs.LnfPreferenceManager")) :
                lnfPreferenceManagerClass).getName(),
                "loadUISettings", t);
        }

        for (Iterator it = map.keySet().iterator(); it.hasNext(); ) {
            Object key = it.next();
            UIManager.put(key, map.get(key));
        }

        // This refresh calls saveUISettings, so loading immediately writes back the differences it
        // has just applied.
        LnfPreferenceManager.updateComponentTreeUI(MainPTSFrame.getInstance());

    }

    /**
     * Saves per user the UI settings in the database.
     */
    public static void saveUISettings() throws Throwable {
        final Map map = new HashMap();

        Enumeration e = UIManager.getDefaults().keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            Object value = UIManager.get(key);
            // Only colour and font UIResources that differ from the snapshot are stored; a key
            // changed and then set back to its original value is left out, and other value types
            // are never saved.
            if ( (value instanceof ColorUIResource ||
                  value instanceof FontUIResource) &&
                (value.equals(originalMap.get(key)) == false)) {
                map.put(key, value);
            }
        }

        // The map is built on the calling thread and only the database write runs in the new
        // thread; map is final so the anonymous class can use it.
        new Thread(){
            public void run(){
                try {
                    ConfigUtil.getDefaultInstance().
                    saveObject(ZConnection.getInstance().getUserProfile().
                               getUserId(),
                               "gui.preferences", "lnf.settings", map);
                } catch (Throwable t){
                    t.printStackTrace();
                }
            }
        }.start();
    }

    static class KeyComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            // Orders keys by their string form, so sorting is case-sensitive: "TextArea.font"
            // comes before "textText" because capitals sort before lowercase letters.
            return o1.toString().compareTo(o2.toString());
        }
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    private static Class lnfPreferenceManagerClass;
}
