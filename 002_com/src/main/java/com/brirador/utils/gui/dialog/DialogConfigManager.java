/*
 * Keeps named dialog state profiles per state type for one user ID and keeps them in step with
 * storage, Swing panels, registered listeners and other sessions. Reads go through in-memory
 * caches and fall back to the config store. Names ending in the global suffix are stored under the
 * shared global user; all other names are stored under the instance's user ID. Saves and deletes
 * update the caches and fire listeners on the calling thread. Storage writes and shared-object
 * broadcasts run on one background thread. Incoming broadcasts replay the same paths with the
 * storage write turned off.
 */
package com.brirador.utils.gui.dialog;

import com.brirador.basketserver.SharedObjectEventManager;
import com.brirador.main.AlgorithmManager;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SharedObject;
import com.brirador.utils.StringUtils;
import com.brirador.utils.UserTopicObjectListener;
import com.brirador.utils.gui.profile.DialogConfigBean;
import com.brirador.utils.gui.profile.DialogConfigEvent;
import com.brirador.utils.gui.profile.IDialogConfigListener;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.IConfigUtil;
import com.aldavio.utils.role.PluginAccessManager;
import com.aldavio.utils.role.RolesManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

/**
 * Instances are created on demand, one per user ID, and stay in a static map. Each instance has
 * its own caches, listeners and background thread.
 */
public class DialogConfigManager {

	public static final String GLOBAL_SUFFIX = "(Global)";
	/**
	 * Shared by every instance; each call passes the user ID, or the global user, that owns the
	 * data.
	 */
	static IConfigUtil configUtil = ConfigUtilFactory.getInstance();
	/**
	 * Stays null until the first successful load in getDefaultStates.
	 */
	private DefaultStatesConfig defaultConfigs;
	/**
	 * Maps a "type:name" key to its DialogConfig; user and global profiles share this key space.
	 */
	private Map configCache = new HashMap();
	/**
	 * Holds one merged, case-insensitive name set per state type, covering user and global names.
	 */
	private Map availableConfigCache = new HashMap();
	/**
	 * Per-type global name sets, filled when names are loaded for the global user or when a global
	 * name is added.
	 */
	private Map globalAvailableConfigCache = new HashMap();
	/**
	 * Per-type name sets for this user's own profiles.
	 */
	private Map userAvailableConfigCache = new HashMap();
	/**
	 * Holds WeakReferences to registered panels; updateConfigComboBoxes iterates it while holding
	 * the list's own lock.
	 */
	private List dialogStatePanels = Collections.synchronizedList(new ArrayList());
	private static final String CLASS_NAME = DialogConfigManager.class.getName();
	private static final String GLOBAL_USER = "GLOBAL";
	private static final String PROFILE_TOPIC_KEY = "Profile - Dialog State";
	private static final String PROFILE_OPERATIONS_KEY = "Profile Operation";
	private static final String RESTORABLE_TYPE_KEY = "State Type";
	private static final String PROFILE_NAME_KEY = "Profile Name";
	private static final String PROFILE_STATE_KEY = "Profile State";
	private static final String SHARED_OBJECT_SENDER_USERID_KEY = "Shared Object Sender UserID";
	private static final String SHARED_OBJECT_IMPERSONATED_USERID_KEY = "Shared Object Impersonated UserID";
	/**
	 * Read once at construction; it decides which names panels may offer for removal (see
	 * getRemovableConfigs).
	 */
	private final boolean IS_ADMIN_USER = RolesManager.getInstance().getRolesForUser().contains(PluginAccessManager.PluginDefaultRoles.ADMIN_ROLE);
	/**
	 * A single thread, so queued saves and broadcasts run one at a time in submission order.
	 */
	private final ExecutorService EXECUTOR_FOR_SENDING_SHARED_OBJECT = Executors.newSingleThreadExecutor();

	private enum PROFILE_OPERATIONS {
		ADD, DELETE
	}

	/**
	 * Only read or written inside the two static synchronized getInstance methods.
	 */
	private static Map<String, DialogConfigManager> impersonatedUserIDToDialogConfigManagerMap = new HashMap<String, DialogConfigManager>();
	private String impersonatedUserID = "";
	/**
	 * Read once at class load. Incoming broadcasts are compared with it to spot changes that this
	 * login sent itself.
	 */
	private static final String CURRENT_USER = ZConnection.getInstance().getUserProfile().getUserId();
	
	/**
	 * Subscribes to the profile topic at creation. If registration fails, the error is logged and
	 * the instance still works locally.
	 */
	private DialogConfigManager(String impersonatedUserID) {
		this.impersonatedUserID = impersonatedUserID;

		try {
			SharedObjectEventManager.getInstance().addUserTopicListener(new String[] { PROFILE_TOPIC_KEY }, new UserTopicObjectListener() {

				@Override
				public void handleUserTopicObject(SharedObject sharedObject) {

					// The change is applied when another login sent it for this same user ID, or
					// when the profile is global and either the sender or the target user differs.
					// The only message skipped is one with the same sender and the same user ID as
					// this instance.
					try {
						// Apply profile changes sent by other sessions for this user, or for global profiles
						if (PROFILE_TOPIC_KEY.equals(sharedObject.getTopic())
								&& sharedObject.get(SHARED_OBJECT_SENDER_USERID_KEY) != null
								&& sharedObject.get(SHARED_OBJECT_IMPERSONATED_USERID_KEY) != null
								&& ((!CURRENT_USER.equals(sharedObject.get(SHARED_OBJECT_SENDER_USERID_KEY))
								&& impersonatedUserID.equals(sharedObject.get(SHARED_OBJECT_IMPERSONATED_USERID_KEY)))
									|| (isGlobalProfile((String) sharedObject.get(PROFILE_NAME_KEY)) 
										&& (!CURRENT_USER.equals(sharedObject.get(SHARED_OBJECT_SENDER_USERID_KEY)) || !impersonatedUserID.equals(sharedObject.get(SHARED_OBJECT_IMPERSONATED_USERID_KEY))) ))) {

							String stateType = (String) sharedObject.get(RESTORABLE_TYPE_KEY);
							String stateName = (String) sharedObject.get(PROFILE_NAME_KEY);
							// Passing false updates only the caches, listeners and panels; it does
							// not write storage or broadcast again, so the message is not echoed.
							if (PROFILE_OPERATIONS.ADD.equals(sharedObject.get(PROFILE_OPERATIONS_KEY))) {
								Object config = sharedObject.get(PROFILE_STATE_KEY);
								saveToDatabase((DialogConfig) config, stateType, stateName, false);
							} else if (PROFILE_OPERATIONS.DELETE.equals(sharedObject.get(PROFILE_OPERATIONS_KEY))) {
								deleteFromDatabase(stateType, new String[] { stateName }, false);
							}
						}
					} catch (Throwable t) {
						Log.error(CLASS_NAME, "Error occured while getting global profile shared object: " + sharedObject, t);
					}
				}
			});
		} catch (Exception e) {
			Log.error(CLASS_NAME, "init", "Failed to register UserTopicListener for ProfileManager: " + e.getMessage(), e);
		}
	}

	/**
	 * Uses the logged-in user's ID as the key, so repeated calls share one instance per login.
	 */
	public synchronized static DialogConfigManager getInstance() {

		String currentUser = ZConnection.getInstance().getUserProfile().getUserId();

		DialogConfigManager returnValue = (DialogConfigManager) impersonatedUserIDToDialogConfigManagerMap.get(currentUser);
		if (returnValue == null) {
			returnValue = new DialogConfigManager(currentUser);
			impersonatedUserIDToDialogConfigManagerMap.put(currentUser, returnValue);
		}

		return returnValue;
	}

	/**
	 * The same lookup-or-create as above, keyed by the given user ID.
	 */
	public synchronized static DialogConfigManager getInstance(String userID) {
		
		DialogConfigManager returnValue = (DialogConfigManager) impersonatedUserIDToDialogConfigManagerMap.get(userID);
		if (returnValue == null) {
			returnValue = new DialogConfigManager(userID);
			impersonatedUserIDToDialogConfigManagerMap.put(userID, returnValue);
		}

		return returnValue;
	}
	
  /**
   * This is loaded once. A missing entry gives an empty set of defaults. A load failure is logged
   * and gives an empty set that is not kept, so the next call loads again.
   */
  private synchronized DefaultStatesConfig getDefaultStates() {
    if (defaultConfigs == null) {
      try {
        // Default state names for every type are stored as one object under the
        // "gui.preferences"/"dialogstate" key.
        defaultConfigs = (DefaultStatesConfig) configUtil.loadObject(impersonatedUserID, "gui.preferences", "dialogstate");
        if (defaultConfigs == null) {
          defaultConfigs = new DefaultStatesConfig();
        }
      } catch (Throwable t) {
        Log.error(getClass().getName(), "getDefaultStates", t);
        return new DefaultStatesConfig();
      }
    }

    return defaultConfigs;
  }
  
	public String getDefaultStateName(String stateType) {
    return getDefaultStates().getStateName(stateType);
	}

	void setDefaultStateName(String stateType, String stateName) {
    getDefaultStates().setStateName(stateType, stateName);
	}

	/**
	 * Loads both the user's copy and the global copy under the same name. If both exist, the cache
	 * ends up holding the global one, because it is put last.
	 */
	private DialogConfig loadFromDatabase(String stateType, String stateName) {
		DialogConfig config, globalConfig;
		try {
			config = (DialogConfig) configUtil.loadObject(impersonatedUserID, stateType, stateName);
			if (config != null) {
				configCache.put(getHashKey(stateType, stateName), config);
			}
			globalConfig = (DialogConfig) configUtil.loadObject(GLOBAL_USER, stateType, stateName);

			if (globalConfig != null) {
				configCache.put(getHashKey(stateType, stateName), globalConfig);
			}

		} catch (Throwable t) {
			Log.error(getClass().getName(), "loadFromDatabase", t);
			return null;
		}
		// Prefers the user's copy. For example, user "Desk" plus global "Desk" returns the user's
		// object, and null is returned only when neither copy exists.
		return (config != null) ? config : globalConfig;
	}

	/**
	 * The public path: it removes the profile from storage, saves the defaults and broadcasts the
	 * deletion.
	 */
	boolean deleteFromDatabase(String stateType, String[] stateNames) {
		return deleteFromDatabase(stateType, stateNames, true);
	}
	/**
	 * With isDeleteFromDB false, only the caches, defaults, listeners and panels change; storage
	 * and the broadcast are skipped. This is used when applying a remote deletion.
	 */
	private boolean deleteFromDatabase(final String stateType, final String[] stateNames, boolean isDeleteFromDB) {
		if (stateNames == null || stateNames.length == 0) {
			return true;
		}
		
		// Listeners are told before the caches are cleared, so getConfig can still find the config
		// to put in the event. Names that resolve to no config fire nothing.
		for (String stateName : stateNames) {
			DialogConfig dialogConfig = getConfig(stateType, stateName);
			if (dialogConfig != null) {
				DialogConfigBean dialogBean = new DialogConfigBean(stateName, stateType, dialogConfig);
				fireDialogConfigDeleted(dialogBean.getType(), new DialogConfigEvent(dialogBean));
			}
		}

		try {
			int stateNameCount = stateNames.length;
			for (int i = 0; i < stateNameCount; i++) {
				final String stateName = stateNames[i];
				// This also clears the type's default name if it equals the deleted name.
				removeConfigsFromCache(stateType, stateNames[i]);
				if (isDeleteFromDB) {
					// The storage owner follows the name suffix: global names are deleted under
					// the global user, the rest under this user ID.
					if (isGlobalProfile(stateNames[i])) {
						configUtil.deleteObject(GLOBAL_USER, stateType, stateNames[i]);
					} else {
						configUtil.deleteObject(impersonatedUserID, stateType, stateNames[i]);
					}

					
					// The delete broadcast is queued only when this runs on the Swing event
					// thread. It then goes through the background executor so the UI thread does
					// not wait on sending.
					if (SwingUtilities.isEventDispatchThread()) {
						EXECUTOR_FOR_SENDING_SHARED_OBJECT.execute(new Runnable() {

							@Override
							public void run() {
								sendSharedObjectWhenDeleted(stateType, stateName);								
							}
						});
					}
				}
			}
			
			// Saves the defaults only when the kept instance came back. After a failed load,
			// getDefaultStates returns a temporary empty set, and that set is not written over
			// storage.
			DefaultStatesConfig defaults = getDefaultStates();
			if (isDeleteFromDB && defaults == defaultConfigs) {
				configUtil.saveObject(impersonatedUserID, "gui.preferences", "dialogstate", defaults);				
			}
			// Refresh is scheduled on the event thread, so panels update after this method
			// returns.
			updateConfigComboBoxes(stateType);

		} catch (Throwable t) {
			Log.error(getClass().getName(), "deleteFromDatabase", t);
			// On failure, earlier names in the array may already have been removed from caches and
			// storage.
			return false;
		}
		return true;
	}
	
	/**
	 * Sends no config body, only the operation, name, type, sender and target user ID that
	 * receivers check.
	 */
	private void sendSharedObjectWhenDeleted(String stateType, String stateName) {
		try {
			SharedObject sharedObject = new SharedObject(PROFILE_TOPIC_KEY);
			sharedObject.put(PROFILE_OPERATIONS_KEY, PROFILE_OPERATIONS.DELETE);
			sharedObject.put(PROFILE_NAME_KEY, stateName);
			sharedObject.put(RESTORABLE_TYPE_KEY, stateType);
			sharedObject.put(SHARED_OBJECT_SENDER_USERID_KEY, CURRENT_USER);
			sharedObject.put(SHARED_OBJECT_IMPERSONATED_USERID_KEY, impersonatedUserID);
			
			AlgorithmManager.sendSharedObject(sharedObject);
		} catch (Throwable t) {
			Log.error(CLASS_NAME, "sendSharedObjectWhenDeleted", "Error sending shared global profile: " + stateName, t);
		}		
	}

	/**
	 * Names come back in case-insensitive order, and the set is also stored in the global or user
	 * cache for this type. On failure, an empty set is returned and neither cache is filled.
	 */
	private Set loadAvailableConfigsFromDatabase(String stateType, String user) {
		try {
			List configs = configUtil.getNamesByType(user, stateType);

			// sort names alphabetically
			Set availableConfigs = new TreeSet(String.CASE_INSENSITIVE_ORDER);
			availableConfigs.addAll(configs);
			// Which per-source cache receives the set depends only on whether the user is the
			// global user.
			if (isGlobalUser(user))
				putInGlobalConfigs(stateType, availableConfigs);
			else
				putInUserConfigs(stateType, availableConfigs);

			return availableConfigs;
		} catch (Throwable t) {
			Log.error(getClass().getName(), "loadAvailableConfigsFromDatabase", t);
			return new TreeSet();
		}
	}

	/**
	 * The public save: caches and listeners update now, and the storage write plus broadcast are
	 * queued.
	 */
	public void saveToDatabase(DialogConfig config, final String stateType, final String stateName) {
		saveToDatabase(config, stateType, stateName, true);
	}

	private void saveToDatabase(final DialogConfig config, final String stateType, final String stateName, final boolean isSaveToDB) {
	  // Names are cut to 50 characters. For example, a 60-character name keeps its first 50, and
	  // that shortened name is used as the key everywhere below.
	  String stateNameFitted = (stateName.length() > 50) ? stateName.substring(0,50) : stateName;
		Object hashKey = getHashKey(stateType, stateNameFitted);
		// Checked before addConfigToCache adds the key; it decides whether listeners get an added
		// event or an updated event.
		boolean newProfile = !configCache.containsKey(hashKey);

		// Cached before listeners fire, so a listener that calls getConfig or getAvailableConfigs
		// sees the new profile.
		addConfigToCache(stateType, stateNameFitted, config);

    DialogConfigBean dialogBean = new DialogConfigBean(stateNameFitted, stateType, config);
		if (newProfile) {
			fireDialogConfigAdded(dialogBean.getType(), new DialogConfigEvent(dialogBean));
		} else {
			fireDialogConfigUpdated(dialogBean.getType(), new DialogConfigEvent(dialogBean));							
		}
		
		// Listeners above run on the caller's thread right away. The database write and broadcast
		// run later, in order, on a single background thread, so the cache can be ahead of storage.
		Runnable t = new Runnable() {
			public void run() {
				try {
					// When false, as for a remote change, storage and the broadcast are skipped,
					// but the panels below are still refreshed.
					if (isSaveToDB) {
						if (isGlobalProfile(stateName)) {
							configUtil.saveObject(GLOBAL_USER, stateType, stateNameFitted, config);
						} else {
							configUtil.saveObject(impersonatedUserID, stateType, stateNameFitted, config);
						}

		        // Default state names are saved with every profile save, once they have loaded.
		        DefaultStatesConfig defaults = getDefaultStates();
		        if (defaults == defaultConfigs) {
		          configUtil.saveObject(impersonatedUserID, "gui.preferences","dialogstate", defaults);
		        }
		        
		        // A failed broadcast is only logged and does not stop the combo box refresh.
		        try {
							SharedObject sharedObject = new SharedObject(PROFILE_TOPIC_KEY);
							sharedObject.put(PROFILE_OPERATIONS_KEY, PROFILE_OPERATIONS.ADD);
							sharedObject.put(PROFILE_NAME_KEY, stateNameFitted);
							sharedObject.put(RESTORABLE_TYPE_KEY, stateType);
							sharedObject.put(PROFILE_STATE_KEY, config);
							sharedObject.put(SHARED_OBJECT_SENDER_USERID_KEY, CURRENT_USER);
							sharedObject.put(SHARED_OBJECT_IMPERSONATED_USERID_KEY, impersonatedUserID);
							
							AlgorithmManager.sendSharedObject(sharedObject);
						} catch (Throwable t) {
							Log.error(CLASS_NAME, "saveToDatabase", "Error sending shared global profile: " + stateNameFitted, t);
						}					
					}
					
					// Runs after the storage write, so panels refresh once the queued save has
					// finished.
					updateConfigComboBoxes(stateType);
					
				} catch (Throwable t) {
					Log.error(getClass().getName(), "saveToDatabase", t);
				}
			}
		};
		EXECUTOR_FOR_SENDING_SHARED_OBJECT.execute(t);
	}

	/**
	 * A cache miss goes to loadFromDatabase, which caches whatever it finds. A name found in
	 * neither place returns null and is looked up again on every call.
	 */
	public DialogConfig getConfig(String stateType, String stateName) {
		DialogConfig config = (DialogConfig) configCache.get(getHashKey(stateType, stateName));
		if (config != null) {
			return config;
		} else {
			return loadFromDatabase(stateType, stateName);
		}
	}

	/**
	 * Built once per type from the user's names plus the global names. Because the set is
	 * case-insensitive, "Main" and "main" count as one entry.
	 */
	public Set getAvailableConfigs(String stateType) {
		Set availableConfigs = (Set) availableConfigCache.get(stateType);
		if (availableConfigs != null) {
			return availableConfigs;
		} else {
			availableConfigs = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
			// Each load also stores its own set in the user or global cache, which the two methods
			// below rely on.
			availableConfigs.addAll(loadAvailableConfigsFromDatabase(stateType, impersonatedUserID));
			availableConfigs.addAll(loadAvailableConfigsFromDatabase(stateType, GLOBAL_USER));
			putInAvailableConfigs(stateType, availableConfigs);
			return availableConfigs;
		}
	}
	
	private void putInAvailableConfigs(String stateType, Set availableConfigs) {
		availableConfigCache.put(stateType, availableConfigs);
	}
	
	private void putInGlobalConfigs(String stateType, Set availableConfigs) {
		globalAvailableConfigCache.put(stateType, availableConfigs);
	}
	
	private void putInUserConfigs(String stateType, Set availableConfigs) {
		userAvailableConfigCache.put(stateType, availableConfigs);
	}
	
	/**
	 * Calls getAvailableConfigs first so the per-source cache is filled on first use.
	 */
	public Set getUserAvailableConfigs(String stateType) {
		getAvailableConfigs(stateType);
		Set userConfigs = (Set) userAvailableConfigCache.get(stateType);
		return userConfigs;
	}
	
	public Set getGlobalAvailableConfigs(String stateType) {
		getAvailableConfigs(stateType);
		Set globalConfigs = (Set) globalAvailableConfigCache.get(stateType);
		return globalConfigs;
	}
	
	/**
	 * For example, "Desk (Global)" returns true, while "Desk", "" and null return false.
	 */
	public static boolean isGlobalProfile(String profileName) {
		if (!StringUtils.isNullOrEmpty(profileName) && profileName.endsWith(GLOBAL_SUFFIX)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Admins may remove any listed name; other users may remove only their own names.
	 */
	private Set getRemovableConfigs(String stateType) {
		Set nameSet = null;
		if (IS_ADMIN_USER) {
			nameSet = getAvailableConfigs(stateType);
		} else {
			nameSet = getUserAvailableConfigs(stateType);
		}
		return nameSet;
	}

	/**
	 * Adds the name to the merged set and to the user or global set chosen by its suffix, then
	 * caches the config under the type:name key.
	 */
	private void addConfigToCache(String stateType, String stateName, DialogConfig config) {

		Set availableConfigs = getAvailableConfigs(stateType);
		if (availableConfigs != null) {
			availableConfigs.add(stateName);
		} else {
			availableConfigs = new TreeSet(String.CASE_INSENSITIVE_ORDER);
			availableConfigs.add(stateName);
			putInAvailableConfigs(stateType, availableConfigs);
		}
		
		if (isGlobalProfile(stateName)) {
			if (getGlobalAvailableConfigs(stateType) != null) {
				getGlobalAvailableConfigs(stateType).add(stateName);
			} else {
				Set globalAvailableConfigs = new TreeSet(String.CASE_INSENSITIVE_ORDER);
				globalAvailableConfigs.add(stateName);
				putInGlobalConfigs(stateType, globalAvailableConfigs);
			}
		} else {
			if (getUserAvailableConfigs(stateType) != null) {
				getUserAvailableConfigs(stateType).add(stateName);
			} else {
				Set userAvailableConfigs = new TreeSet(String.CASE_INSENSITIVE_ORDER);
				userAvailableConfigs.add(stateName);
				putInUserConfigs(stateType, userAvailableConfigs);
			}
		}
		
		configCache.put(getHashKey(stateType, stateName), config);
	}

	/**
	 * Undoes addConfigToCache. It also clears the default name first when the removed profile is
	 * the current default for this type.
	 */
	private void removeConfigsFromCache(String stateType, String stateName) {
	  String currentDefault = getDefaultStates().getStateName(stateType);
	  if (stateName.equals(currentDefault)) {
	    setDefaultStateName(stateType, null);
	  }
	  
	  if (isGlobalProfile(stateName)) {
	  	Set globalAvailableConfigs = getGlobalAvailableConfigs(stateType);
	  	if (globalAvailableConfigs != null) {
	  		globalAvailableConfigs.remove(stateName);
	  	}
	  } else {
	  	Set userAvailableConfigs = getUserAvailableConfigs(stateType);
	  	if (userAvailableConfigs != null) {
	  		userAvailableConfigs.remove(stateName);
	  	}
	  }
	  
	  Set availableConfigs = getAvailableConfigs(stateType);
	  if (availableConfigs != null) {
	  	availableConfigs.remove(stateName);
	  }
	  
    configCache.remove(getHashKey(stateType, stateName));
	}

	/**
	 * The panel is held weakly, so registration alone does not keep it alive. The panel is filled
	 * right away from the current caches.
	 */
	void register(DialogStatePanel panel) {
	  dialogStatePanels.add(new WeakReference(panel));
	  panel.populateComboBox(getDefaultStateName(panel.STATE_TYPE), getAvailableConfigs(panel.STATE_TYPE), getRemovableConfigs(panel.STATE_TYPE));
	}

	/**
	 * Runs later on the Swing event thread and refills every live panel of this state type.
	 * References whose panels were collected are skipped but stay in the list.
	 */
	private void updateConfigComboBoxes(final String stateType) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				String defaultState = getDefaultStateName(stateType);
				Set availableConfigs = getAvailableConfigs(stateType);
				// Iterating a synchronized list needs its lock held by hand; without it, a
				// concurrent register could change the list during the loop.
				synchronized (dialogStatePanels) {
					Iterator panelRefIter = dialogStatePanels.iterator();
					while (panelRefIter.hasNext()) {
						WeakReference ref = (WeakReference) panelRefIter.next();
						DialogStatePanel panel = (DialogStatePanel) ref.get();
						if (panel != null && panel.STATE_TYPE.equals(stateType)) {
							panel.populateComboBox(defaultState, availableConfigs, getRemovableConfigs(stateType));
						}
					}					
				}
			}
		});
	}

	/**
	 * For example, type "Order" and name "Desk" give the key "Order:Desk".
	 */
	private static Object getHashKey(String stateType, String stateName) {
		return stateType + ":" + stateName;
	}
	
	private boolean isGlobalUser(String user) {
		return GLOBAL_USER.equals(user);
	}
	
	/**
	 * Maps each state type to its listeners; all access is through methods synchronized on this
	 * instance.
	 */
	private Map<String, List<IDialogConfigListener>> listenerMap = new HashMap<String, List<IDialogConfigListener>>();
	
	/**
	 * A null or empty type and a null listener are rejected with NullPointerException. Adding the
	 * same listener twice for a type has no effect.
	 */
	public synchronized void addListener(String stateType, IDialogConfigListener listener) {
		if (StringUtils.isNullOrEmpty(stateType)) {
			throw new NullPointerException("StateType cannot be null");
		}
			
		if (listener == null)
			throw new NullPointerException("Listener cannot be null");
		
		List<IDialogConfigListener> list = listenerMap.get(stateType);
		if (list == null) {
			list = new ArrayList<IDialogConfigListener>();
			listenerMap.put(stateType, list);
		}
		if (!list.contains(listener))
			list.add(listener);
	}
	
	/**
	 * Removing an unknown listener does nothing. The type's entry is dropped once its last
	 * listener is gone.
	 */
	public synchronized void removeListener(String stateType, IDialogConfigListener listener) {
		if (StringUtils.isNullOrEmpty(stateType)) {
			throw new NullPointerException("StateType cannot be null");
		}
		
		List<IDialogConfigListener> list = listenerMap.get(stateType);
		if (list != null)
			if (list.remove(listener))
				if (list.size() == 0)
					listenerMap.remove(stateType);
	}

	/**
	 * Listeners run on the caller's thread while this instance's lock is held. An exception from
	 * one listener is logged and does not stop the rest.
	 */
	private synchronized void fireDialogConfigAdded(String stateType, DialogConfigEvent event) {
		List<IDialogConfigListener> list = listenerMap.get(stateType);
		if (list != null) {
			for (IDialogConfigListener listener : list) {
				try {
					listener.dialogConfigAdded(event);
				} catch (Throwable t) {
					Log.error(getClass().getName(), "fireDialogConfigAdded", t);
				}
			}
		}
	}
	
	/**
	 * Same delivery rules as fireDialogConfigAdded; it is used when a save replaces a name already
	 * in the cache.
	 */
	private synchronized void fireDialogConfigUpdated(String stateType, DialogConfigEvent event) {
		List<IDialogConfigListener> list = listenerMap.get(stateType);
		if (list != null) {
			for (IDialogConfigListener listener : list) {
				try {
					listener.dialogConfigUpdated(event);
				} catch (Throwable t) {
					Log.error(getClass().getName(), "fireDialogConfigUpdated", t);
				}
			}
		}
	}
	
	/**
	 * Same delivery rules as fireDialogConfigAdded; it is called before the profile leaves the
	 * caches.
	 */
	private synchronized void fireDialogConfigDeleted(String stateType, DialogConfigEvent event) {
		List<IDialogConfigListener> list = listenerMap.get(stateType);
		if (list != null) {
			for (IDialogConfigListener listener : list) {
				try {
					listener.dialogConfigDeleted(event);
				} catch (Throwable t) {
					Log.error(getClass().getName(), "fireDialogConfigDeleted", t);
				}
			}
		}
	}
}
