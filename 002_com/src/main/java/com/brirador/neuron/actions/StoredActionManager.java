package com.brirador.neuron.actions;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Base64;
import com.brirador.utils.BitUtility;
import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.IConfigUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.MultiValueMap;

/**
 * This is a convenience singleton class used for loading and saving StoredActionBeans.
 * StoredActionBeans are kept in memory at runtime for performance reasons so they are read
 * only once. An optional blotter ID separates the stored beans and the listeners
 * of different blotters.
 */
public class StoredActionManager {

    /**
     * Visible only to this class.
     */
    private static StoredActionManager singleton;

	/**
	 * Storage holds beans per user ID, read through this utility.
	 */
	private static IConfigUtil configUtil = ConfigUtilFactory.getInstance();
    /**
     * Keyed by getKey and ID, so beans with the same type and ID keep an entry for each blotter.
     */
    private final Map ACTION_CACHE_MAP = new HashMap(); // hash key, StoredActionBean
    /**
     * Keyed by getKey, "type" or "type:blotterId". Each blotter keeps its own ID set.
     */
    private final Map IDS_CACHE_MAP = new HashMap(); // String, Set (String)
    private final Map LISTENER_MAP = new HashMap(); // String type, List listeners
    /**
     * A blotter ID can hold several listeners, and duplicates as well. Nothing stops the same
     * listener being added twice.
     */
    private final MultiValueMap ID_LISTENER_MAP  = new MultiValueMap(); // blotter ID, listeners

    /**
     * Private Constructor
     */
    private StoredActionManager() {
    }

    /* 
     * LISTENER IMPLEMENTATIONS
     ***************************************************************************/

    /**
     * Adds a StoredActionListener for a StoredActionBean type.
     *
     * @param sal A StoredActionListener.
     * @param type The bean type.
     */
    public void addStoredActionListener(StoredActionListener sal, String type) {
        addStoredActionListener(sal, type, null);
    }

    /**
     * Adds a StoredActionListener which is only notified of StoredActionEvents with the
     * same blotter ID.
     *
     * @param sal A StoredActionListener.
     * @param type The bean type.
     * @param blotterId The blotter ID.
     */
    public void addStoredActionListener(StoredActionListener sal, String type, Object blotterId) {
        // A null listener is ignored.
        if (sal == null) {
            return;
        }

        synchronized (LISTENER_MAP) {
            // retrieve bean type listener list
            List listenerList = (List)LISTENER_MAP.get(type);
            if (listenerList == null) {
                listenerList = new ArrayList();
                LISTENER_MAP.put(type, listenerList);
            }

            // add listener to bean type list if not already added.
            if (!listenerList.contains(sal)) {
                listenerList.add(sal);
            }
        }

        // Events reach only listeners listed under the event's blotter ID. A listener added
        // without one is listed under null, the ID of saves and deletes made without one.
        synchronized (ID_LISTENER_MAP) {
        	ID_LISTENER_MAP.put(blotterId, sal);
        }
    }

    /**
     * Removes a StoredActionListener from a StoredActionBean type.
     *
     * @param sal A StoredActionListener.
     * @param type The bean type.
     */
	public void removeStoredActionListener(StoredActionListener sal, String type) {
        removeStoredActionListener(sal, type, null);
    }

    /**
     * Removes a StoredActionListener from a StoredActionBean type and blotter ID.
     *
     * @param sal A StoredActionListener.
     * @param type The bean type.
     * @param blotterId The blotter ID.
     */
    public void removeStoredActionListener(StoredActionListener sal, String type, Object blotterId) {
        if (sal == null) {
            return;
        }

        synchronized (LISTENER_MAP) {
            List listenerList = (List)LISTENER_MAP.get(type);
            if (listenerList == null) {
                return;
            }

            // The type list is shared across blotters. Removing with one blotter ID also drops the
            // listener from the type for every other blotter.
            listenerList.remove(sal);
        }

        synchronized (ID_LISTENER_MAP) {
            ID_LISTENER_MAP.remove(blotterId,sal);
        }
    }

    /**
     * Fires a StoredActionEvent added event for a specific StoredActionBean type.
     *
     * @param saBean The StoredActionBean to fire.
     * @param blotterId The blotter ID.
     */
    private void fireStoredActionAdded(StoredActionBean saBean, Object blotterId) {
        if (saBean == null) {
            return;
        }

        // Listeners get a clone so they cannot change the cached bean.
        StoredActionBean clonedBean = (StoredActionBean)saBean.clone();

        // Lock order is LISTENER_MAP, then ID_LISTENER_MAP, the same in both fire methods.
        // Listeners run while both locks are held, and also the manager's lock when called from
        // save.
        synchronized (LISTENER_MAP) {
            List listenerList = (List)LISTENER_MAP.get(clonedBean.getType());
            if (listenerList == null || listenerList.size() == 0) {
                return;
            }

	        StoredActionEvent sae = new StoredActionEvent(clonedBean);
	        Iterator listenerIter = listenerList.iterator();
	        while (listenerIter.hasNext()) {
	            StoredActionListener sal = (StoredActionListener)listenerIter.next();
				synchronized (ID_LISTENER_MAP) {
                    // A listener is notified only if it sits in both the type list and this
                    // blotter's list. It is notified once per duplicate entry under that blotter.
                    Iterator itr = ID_LISTENER_MAP.iterator(blotterId);
                    if (!itr.hasNext())
                        continue;
                    for (; itr.hasNext() ; ) {
                        Object value = itr.next();
                        // notify the type listener only if it is registered for this blotter ID
                        if (value != sal)
                            continue;
                        sal.storedActionAdded(sae);
                    }
                }
	        }
        }
	}

    /**
     * Fires a StoredActionEvent removed event for a specific StoredActionBean type.
     *
     * @param saBean The StoredActionBean to fire.
     * @param blotterId The blotter ID.
     */
    private void fireStoredActionRemoved(StoredActionBean saBean, Object blotterId) {
    	if (saBean == null) {
    	    return;
    	}

        // Listeners get a clone so they cannot change the cached bean.
        StoredActionBean clonedBean = (StoredActionBean)saBean.clone();
        
    	// Same lock order and matching rule as fireStoredActionAdded. When called from delete,
    	// listeners run under the manager's lock too.
    	synchronized (LISTENER_MAP) {
    	    List listenerList = (List)LISTENER_MAP.get(clonedBean.getType());
    		if (listenerList == null || listenerList.size() == 0) {
    		    return;
    		}

    	    StoredActionEvent sae = new StoredActionEvent(clonedBean);
    		Iterator listenerIter = listenerList.iterator();
    		while (listenerIter.hasNext()) {
    		    StoredActionListener sal = (StoredActionListener)listenerIter.next();
    			synchronized (ID_LISTENER_MAP) {
                    Iterator itr = ID_LISTENER_MAP.iterator(blotterId);
                    if (!itr.hasNext())
                        continue;
                    for (; itr.hasNext() ; ) {
                        Object value = itr.next();
                        // notify the type listener only if it is registered for this blotter ID
                        if (value != sal)
                            continue;
                        sal.storedActionRemoved(sae);
                    }
    			}
            }
    	}
    }

    /* 
     * BEAN IMPLEMENTATION
     ***************************************************************************/

    /**
     * Returns a specific StoredActionBean or null if the bean could not be found/loaded.
     * 
     * @param type The bean type to retrieve.
     * @param id The bean ID to retrieve.
     */
    public synchronized StoredActionBean getStoredAction(String type, String id) {
        return getStoredAction(type, id, null);
    }
    
    /**
     * Returns a specific StoredActionBean or null if the bean could not be found/loaded.
     * 
     * @param type The bean type to retrieve.
     * @param id The bean ID to retrieve.
     * @param blotterId The blotter ID.
     */
    public synchronized StoredActionBean getStoredAction(String type, String id, Object blotterId) {
        if (type == null || id == null) {
            return null;
        }
        
        // check cache first, otherwise load from the config storage
        StoredActionBean saBean = getBeanFromCache(type, id, blotterId);
        if (saBean != null) {
            // Callers get clones, so changes they make never reach the cached bean.
            return (StoredActionBean)saBean.clone();
        }
        
        try {
        	// A bean that is not found is not cached, so each later call goes back to storage. A
        	// load failure is logged and yields null.
        	saBean = loadActionBeanImpl(type, id, blotterId);
        	if (saBean == null) {
        		    return null;
        	}
            putInCache(saBean, blotterId);
            return (StoredActionBean)saBean.clone();
        } catch (Exception e) {
            Log.logException(1, "Unable to load: " + type + "/" + id, e);
            return null;
        }
    }

    /* 
     * LIST IMPLEMENTATIONS
     ***************************************************************************/

    /**
     * Returns a list of StoredActionBeans.
     * 
     * @param type The bean type to retrieve.
     * @return A list of StoredActionBeans.
     */
    List getStoredActionList(String type) {
        return getStoredActionList(type, null);
    }
    
    /**
     * Returns a list of StoredActionBeans.
     * 
     * @param type The bean type to retrieve.
     * @param blotterId The blotter ID.
     * @return A list of StoredActionBeans.
     */
    List getStoredActionList(String type, Object blotterId) {
        // Returns clones. IDs whose bean cannot be loaded are skipped, and the list is empty when
        // the IDs cannot be loaded.
        List beanList  = new ArrayList();
        Set idSet = getAvailableIdSet(type, blotterId);
        if (idSet == null) {
            return beanList;
        }
	    for (Iterator idIter=idSet.iterator(); idIter.hasNext(); ) {
            String id = (String)idIter.next();
            StoredActionBean bean = getStoredAction(type, id, blotterId);
            if (bean != null) {
                beanList.add(bean);
            }
	    }
 	    return beanList;
    }

    /* 
     * SAVE IMPLEMENTATION
     ***************************************************************************/

    /**
     * Saves a StoredActionBean.
     * 
     * @param saBean The bean to save.
     */
    public synchronized String saveAction(StoredActionBean saBean) {
        return saveAction(saBean, null);
    }
    
    /**
     * Saves a StoredActionBean.
     * 
     * @param saBean The bean to save.
     * @param blotterId The blotter ID to save with.
     */
    public synchronized String saveAction(StoredActionBean saBean, Object blotterId) {
        try {
            // The caller's bean is never modified. A generated ID is only in the clone and the
            // return value.
            StoredActionBean clone = (StoredActionBean)saBean.clone();
            String id = normalizeID(clone.getID());
            // normalizeID gives null for an ID with fewer than 4 word characters, and then a new
            // ID is generated.
            if (id == null) {
                id = generateUniqueID(clone.getType(), blotterId);
                clone.setID(id);
            }
            // Order is cache, storage, listeners. If storage throws, the cache already holds the
            // bean, no event fires, and the method returns null.
            putInCache(clone, blotterId);
            saveActionBeanImpl(clone, blotterId);
            fireStoredActionAdded(clone, blotterId);
            return id;
        } catch (Exception e) {
            Log.logException(1, "Unable to save: " + saBean, e);
            return null;
        }
    }

    /* 
     * DELETE IMPLEMENTATION
     ***************************************************************************/
    
    /**
     * Deletes a StoredActionBean.
     * 
     * @param saBean The bean to delete.
     */
    public synchronized boolean deleteAction(StoredActionBean saBean) {
        return deleteAction(saBean, null);
    }
    
    /**
     * Deletes a StoredActionBean.
     * 
     * @param saBean The bean to delete.
     * @param blotterId The blotter ID whose action to delete.
     */
    public synchronized boolean deleteAction(StoredActionBean saBean, Object blotterId) {
        try {
            // The cache entry is removed even if the storage delete then fails. In that case no
            // event fires and the method returns false.
            removeFromCache(saBean, blotterId);
            deleteActionBeanImpl(saBean, blotterId);
	        fireStoredActionRemoved(saBean, blotterId);
            return true;
        } catch (Exception e) {
            Log.logException(1, "Unable to delete: " + saBean, e);
            return false;
        }
    }

    /* 
     *  ID IMPLEMENTATIONS
     ***************************************************************************/

    /**
     * Retrieves the set of IDs for a bean type.
     * 
     * @param type The bean type to retrieve.
     **/
    synchronized Set getAvailableIdSet(String type) {
        return getAvailableIdSet(type, null);
    }
    
    synchronized Set getAvailableIdSet(String type, Object blotterId) {
        String key = getKey(type, blotterId);
        Set idSet = getIdSetFromCache(key);
        // A copy of the cached set is returned, so callers can go through it while a save adds to
        // the cached one.
        if (idSet != null) {
            return new HashSet(idSet);
        }
        
        try {
            // On failure nothing is cached and the method returns null.
            idSet = loadAvailableIdSetImpl(type, blotterId);
            putInCache(type, idSet, blotterId);
            return idSet;
        } catch (Exception e) { 
    		Log.logException(1, "Unable to load IDs: " + type, e);
    		return null;
    	}
    }

    /* 
     * CACHE IMPLEMENTATION
     ***************************************************************************/

    /**
     * Puts a StoredActionBean and ID into the cache.
     * 
     * @param saBean The bean to put.
     * @param blotterId The blotter ID whose action to put.
     */
    private void putInCache(StoredActionBean saBean, Object blotterId) {
        // The bean map and the ID map are written unlocked here. This relies on callers holding
        // the manager's lock.
        ACTION_CACHE_MAP.put(StoredActionBean.getHashKey(getKey(saBean.getType(), blotterId), saBean.getID()), saBean);
        synchronized (IDS_CACHE_MAP) {
            String key = getKey(saBean.getType(), blotterId);
            Set idSet = getIdSetFromCache(key);
            // The ID is added only if that key's ID set was already loaded. Otherwise the next
            // getAvailableIdSet reads storage.
            if (idSet != null) {
                idSet.add(saBean.getID());
            }
        }
    }
        
    /**
     * Puts a set of IDs into the cache.
     * 
     * @param type The type to set the IDs as.
     * @param idSet The set of IDs.
     * @param blotterId The blotter ID to use.
     */
    private void putInCache(String type, Set idSet, Object blotterId) {
        String key = getKey(type, blotterId);
        // A copy is stored, so later changes to the loaded set do not reach the cache.
        IDS_CACHE_MAP.put(key, new HashSet(idSet));
    }

    /**
     * Removes a StoredActionBean and ID from the cache.
     * 
     * @param saBean The bean to remove.
     * @param blotterId The blotter ID whose action is to remove
     */
    private StoredActionBean removeFromCache(StoredActionBean saBean, Object blotterId) {
        String type = saBean.getType();
        String id = saBean.getID();
        synchronized (IDS_CACHE_MAP) {
            String key = getKey(type, blotterId);
            Set saNameSet = getIdSetFromCache(key);
            if (saNameSet != null) {
                saNameSet.remove(id);
            }
        }
        
        // Only this blotter's bean entry is removed.
        Object hashKey = StoredActionBean.getHashKey(getKey(type, blotterId), id);
        return (StoredActionBean)ACTION_CACHE_MAP.remove(hashKey);
    }
    
    /**
     * Retrieves a StoredActionBean for a type with a specific ID from the cache.
     * 
     * @param type The bean type to retrieve.
     * @param id The bean ID to retrieve.
     * @param blotterId The blotter ID.
     */
    private StoredActionBean getBeanFromCache(String type, String id, Object blotterId) {
    	Object hashKey = StoredActionBean.getHashKey(getKey(type, blotterId), id);
        return (StoredActionBean)ACTION_CACHE_MAP.get(hashKey);
    }
    
    /**
     * Retrieves a set of IDs for a cache key.
     * 
     * @param type The cache key to retrieve.
     */
    private Set getIdSetFromCache(String type) {
        return (Set)IDS_CACHE_MAP.get(type);
    }

    /* 
     * IMPLEMENTATIONS
     ***************************************************************************/

    private static String getDBSaveType(final String beanType, final Object blotterId) {
	    // No separator is added. Type "x" with blotter 7 is stored as "action.x7", while its cache
	    // key is "x:7".
	    String type = ACTION_TYPE_PREFIX + beanType;

        if (blotterId != null) {
            type += blotterId;
        }

	    return type;
    }

    private String getKey(final String beanType, final Object blotterId) {
        String key = beanType;
        
        if (blotterId != null) {
            key += ":"+blotterId;
        }
        
        return key;
    }
    
    private static StoredActionBean loadActionBeanImpl(String type, String id, Object blotterId) throws SQLException {
        String userID = ZConnection.getInstance().getUserProfile().getUserId();
        // A bean missing under the blotter type is read from the type stored without a blotter ID.
        StoredActionBean bean = (StoredActionBean) configUtil.loadObject(userID, getDBSaveType(type, blotterId), id);
        // fall back to the bean stored without a blotter ID
        if (bean == null)
            bean = (StoredActionBean) configUtil.loadObject(userID, getDBSaveType(type, null), id);
        return bean;
	}

    private static void saveActionBeanImpl(StoredActionBean saBean, Object blotterId) throws SQLException, IOException {
        String userID = ZConnection.getInstance().getUserProfile().getUserId();
        configUtil.saveObject(userID, getDBSaveType(saBean.getType(), blotterId), saBean.getID(), saBean);
	}

    private static void deleteActionBeanImpl(final StoredActionBean saBean, final Object blotterId) throws SQLException {
        String userID = ZConnection.getInstance().getUserProfile().getUserId();
        configUtil.deleteObject(userID, getDBSaveType(saBean.getType(), blotterId), saBean.getID());
    }

    private static Set loadAvailableIdSetImpl(final String type, final Object blotterId) throws SQLException {
        String userID = ZConnection.getInstance().getUserProfile().getUserId();
        // The fallback happens only on a null list. An empty list is kept as it is.
        List saNameList = configUtil.getNamesByType(userID, getDBSaveType(type, blotterId));
        if (saNameList == null)
            saNameList = configUtil.getNamesByType(userID, getDBSaveType(type, null));

        Set saNameSet = new HashSet();
        saNameSet.addAll(saNameList);
        return saNameSet;
    }


    /* 
     * ID IMPLEMENTATIONS
     ***************************************************************************/

    /**
     * Generates a unique ID for a bean type.
     * The ID is not duplicated against another ID for the same
     * type at one point of time.
     * 
     * @param type The bean type to generate the ID for.
     * @return A unique ID for a bean type.
     */
    String generateUniqueID(String type) {
        return generateUniqueID(type, null);
    }
    
    String generateUniqueID(String type, Object blotterId) {
        Set idSet = getAvailableIdSet(type, blotterId);
	    // Retries until the ID is not in this type and blotter's set. IDs stored without a blotter
	    // ID are not checked. Base64 letters upper-cased plus digits give 36 symbols, so 36^4 =
	    // 1,679,616 possible IDs.
	    while(true) {
            double random = Math.random();
            byte[] bytes = BitUtility.toBytes(random);
            String maybeID = Base64.encode(bytes);
            maybeID = normalizeID(maybeID);
            
            if (maybeID != null && !idSet.contains(maybeID)) {
                return maybeID;
            } else {
                Log.debug(getClass().getName(), "generateUniqueID", "Generated duplicate ID ("+maybeID+"), trying again...");
            }
	    }
    }

    // eliminate non-word characters and extract 4 char bean id
    private static String normalizeID(String id) {
        // For example, "ab+C/d9=" becomes "ABCD9" once non-word characters are removed. Being
        // longer than 4, it yields substring(1, 5) = "BCD9", so the first character is always
        // skipped. An ID of exactly 4 is kept whole, and a shorter one gives null.
        String mod = id.toUpperCase();
        mod = mod.replaceAll("\\W", "");
	    
	    int length = mod.length();
        if (length > ID_LENGTH) {
            int start = 1;
            int end = start + ID_LENGTH;
            mod = mod.substring(start, end);
            return mod;
        } else if (length == ID_LENGTH) {
            return mod;
        }
        return null;
    }

	private static final int ID_LENGTH = 4;
	private static final String ACTION_TYPE_PREFIX = "action.";

    /**
     * Returns the only static instance of StoredActionManager.
     */
    public static synchronized StoredActionManager getInstance() {
        // The instance is created lazily under the class lock, so only one is ever made.
        if (singleton == null) {
            singleton = new StoredActionManager();
        }
        return singleton;
    }

}
