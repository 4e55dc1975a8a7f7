/*
 * Keeps a lazily created singleton that maps blotter names to ComponentColorInterface objects. On
 * the first getInstance call it reads a name-to-class-name map from the GLOBAL configuration and
 * creates each class from the extension directory. setBlotterComponentColor later replaces an
 * entry and notifies the listeners registered under that blotter name. Lookups for unknown names
 * return null.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.utils.DynamicClassLoader;
import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.PropertyFile;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BlotterComponentColorUtil {

    private static BlotterComponentColorUtil instance;

    /**
     * Both maps are synchronized wrappers; the compound steps on listeners also hold the map's own
     * lock.
     */
    private Map<String, ComponentColorInterface> blotterCompColorMap = Collections.synchronizedMap(new HashMap<String, ComponentColorInterface>());
    private Map<String, List<IBlotterComponentColorUtilListener>> listeners = Collections.synchronizedMap(new HashMap<String, List<IBlotterComponentColorUtilListener>>());

    /**
     * Extension directory, read when the instance is created and used as the location for loading
     * the configured color classes.
     */
    String extDir = PropertyFile.getInstance().getExtDir();

    private BlotterComponentColorUtil() {
    }

    @SuppressWarnings("rawtypes")
    private void initialize() {
        Map blotterCompColorClassNameMap;
        try {
            blotterCompColorClassNameMap = (Map) ConfigUtilFactory.getDefaultInstance().loadObject("GLOBAL", "blotterCompColorClass", "blotterCompColorClass");
        } catch (SQLException e) {
            Log.notice(getClass().getName(), "initBlotterCompColorMap", e);
            return;
        }
        if (blotterCompColorClassNameMap == null) {
            return;
        }
        Iterator it = blotterCompColorClassNameMap.keySet().iterator();
        ComponentColorInterface compColor = null;
        while (it.hasNext()) {
            String blotterName = (String) it.next();
            String className = (String) blotterCompColorClassNameMap.get(blotterName);
            try {
                compColor = (ComponentColorInterface) DynamicClassLoader.loadClassInstance(className, extDir);
                blotterCompColorMap.put(blotterName, compColor);
            } catch (ClassNotFoundException e) {
                Log.notice(getClass().getName(), "initBlotterCompColorMap", e);
            }
        }
    }

    public ComponentColorInterface getBlotterComponentColor(String blotterName) {
        return blotterCompColorMap.get(blotterName);
    }

    public void setBlotterComponentColor(String blotterName, ComponentColorInterface componentColorInterface) {
        blotterCompColorMap.put(blotterName, componentColorInterface);
        // Listeners are notified while the listeners map is locked, so add and remove calls from
        // other threads wait until every listener for that name has been called.
        synchronized (listeners) {
            List<IBlotterComponentColorUtilListener> list = listeners.get(blotterName);
            if (list != null) {
                for (IBlotterComponentColorUtilListener listener : list) {
                    listener.componentColorInterfaceChanged(componentColorInterface);
                }
            }
        }
    }

    public void removeBlotterComponentColorUtilListener(String blotterName, IBlotterComponentColorUtilListener listener) {
        synchronized (listeners) {
            List<IBlotterComponentColorUtilListener> list = listeners.get(blotterName);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    public void addBlotterComponentColorUtilListener(String blotterName, IBlotterComponentColorUtilListener listener) {
        synchronized (listeners) {
            List<IBlotterComponentColorUtilListener> list = listeners.get(blotterName);
            // Creates the list for a name on its first registration. Adding the same listener
            // twice means it is notified twice.
            if (list == null) {
                list = Collections.synchronizedList(new ArrayList<IBlotterComponentColorUtilListener>());
                listeners.put(blotterName, list);
            }
            list.add(listener);
        }
    }


    /**
     * Synchronized so that initialize completes once and finishes before any caller receives the
     * instance.
     */
    public static synchronized BlotterComponentColorUtil getInstance() {
        // The instance is published only after initialize returns, so an unchecked failure there
        // leaves instance null and the next call tries again.
        if (instance == null) {
            BlotterComponentColorUtil util = new BlotterComponentColorUtil();
            util.initialize();
            instance = util;
        }
        return instance;
    }
}
