/*
 * Keeps a per-user cache of saved GUI profiles, grouped by restorable type, backed by the config
 * store and kept in step with other clients through shared-object messages. Each user ID gets one
 * instance from the static registry. It holds default names, loaded profile beans, three name sets
 * per type (user, global, and their union) and weak references to open profile panels. A save or
 * delete updates the in-memory caches first, then refreshes the panels, notifies registered
 * listeners, and finally writes to the store. For global profiles it also broadcasts the change,
 * and remote changes are replayed through the same paths without writing to the store again.
 */
package com.brirador.utils.gui.profile;

import com.brirador.basketserver.PreferencesNotFoundException;
import com.brirador.basketserver.SharedObjectEventManager;
import com.brirador.main.AlgorithmManager;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SharedObject;
import com.brirador.utils.StringUtils;
import com.brirador.utils.UserTopicObjectListener;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.IConfigUtil;
import com.aldavio.utils.role.PluginAccessManager;
import com.aldavio.utils.role.RolesManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

public class ProfileManager {
    public static final String VERSION = "20170731184419000";

    public static final String GLOBAL_SUFFIX = "(Global)";

    /**
     * Prepended to the restorable type to form the store's object type, e.g. type "Grid" is stored
     * under "profile.Grid".
     */
    private static final String PROFILE_TYPE_PREFIX = "profile.";

    private static final String PROFILE_TOPIC_KEY = "Profile - ";

    private static final String PROFILE_OPERATIONS_KEY = "Profile Operation";

    private static final String RESTORABLE_TYPE_KEY = "Restorable Type";

    private static final String PROFILE_NAME_KEY = "Profile Name";

    private static final String PROFILE_STATE_KEY = "Profile State";

    /**
     * The sender's real user ID goes into every broadcast so a client can drop the echo of its own
     * changes.
     */
    private static final String SHARED_OBJECT_SENDER_USERID_KEY = "Shared Object Sender UserID";

    /**
     * Carries the user the change was made for, which may differ from the sender when an admin
     * works on another user's profiles.
     */
    private static final String SHARED_OBJECT_IMPERSONATED_USERID_KEY = "Shared Object Impersonated UserID";

    private static final String CLASS_NAME = ProfileManager.class.getName();

    /**
     * Owner ID under which global profiles are read and written in the config store, separate from
     * any real user's entries.
     */
    private static final String GLOBAL_USER = "GLOBAL";

    /**
     * Worked out once per instance when it is built and never refreshed. It decides whether
     * getRemovableNames offers global names as well as the user's own.
     */
    private final boolean IS_ADMIN_USER = RolesManager.getInstance().getRolesForUser().contains(
        PluginAccessManager.PluginDefaultRoles.ADMIN_ROLE);

    /**
     * Sent as the operation value in shared objects. The receiver compares with equals, so the
     * value matches only when it arrives as this enum constant.
     */
    private enum PROFILE_OPERATIONS {

        ADD, DELETE;

    }

    /**
     * One manager per user ID. The map is a plain HashMap, so it is only touched inside the static
     * synchronized getInstance methods.
     */
    private static Map<String, ProfileManager> impersonatedUserIDToProfileManagerMap = new HashMap<String, ProfileManager>();

    /**
     * The user whose profiles this instance reads and writes in the store; both getInstance paths
     * pass a user ID into the constructor.
     */
    private String impersonatedUserID = "";

    /**
     * Read once when the class loads. Unlike getInstance(), it does not follow later changes of
     * the connection's user profile.
     */
    private static final String CURRENT_USER = ZConnection.getInstance().getUserProfile().getUserId();

    /**
     * Restorable type to default profile name. It is loaded in the constructor and saved back in
     * full whenever a default is set or removed.
     */
    private final Map DEFAULT_NAME_CACHE_MAP;

    /**
     * Keys come from getHashKey, so a type and a name share one entry. The map is wrapped
     * synchronized because the topic listener can write to it from another thread.
     */
    private final Map PROFILE_CACHE_MAP = Collections.synchronizedMap(new HashMap()); // Key=<type>:<name>,
                                                                                      // Value=ProfileBean

    private final Map AVAILABLE_NAMES_CACHE_MAP = Collections.synchronizedMap(new HashMap()); // Key=<restorableType>,
                                                                                              // Value=Set<name>

    private final Map USER_AVAILABLE_NAMES_CACHE_MAP = Collections.synchronizedMap(new HashMap()); // Key=<restorableType>,
                                                                                                   // Value=Set<name>

    private final Map GLOBAL_AVAILABLE_NAMES_CACHE_MAP = Collections.synchronizedMap(new HashMap()); // Key=<restorableType>,
                                                                                                     // Value=Set<name>

    private final Map PANEL_REF_MAP = new HashMap(); // Key=<restorableType>, Value=List<WeakReference<ProfilePanel>>

    /**
     * The default map is loaded before the listener is registered, so incoming messages always
     * find it set. A failed registration is only logged, and the instance then still works
     * locally.
     */
    private ProfileManager(String impersonatedUser) {
        this.impersonatedUserID = impersonatedUser;

        DEFAULT_NAME_CACHE_MAP = Collections.synchronizedMap(loadDefaultProfileMap());
        try {
            // The listener is registered per instance, so every manager in the registry receives
            // each profile message and filters it by user.
            SharedObjectEventManager.getInstance().addUserTopicListener(new String[] { PROFILE_TOPIC_KEY },
                new UserTopicObjectListener() {
                    public void handleUserTopicObject(SharedObject sharedObject) {

                        try {
                            // Accepts a message in two cases. One is from another sender for this
                            // same impersonated user. The other is a global profile from another
                            // sender for a different impersonated user. Messages this client sent
                            // itself are always ignored, since the sender already applied them
                            // locally.
                            if (PROFILE_TOPIC_KEY.equals(sharedObject.getTopic())
                                && sharedObject.get(SHARED_OBJECT_SENDER_USERID_KEY) != null
                                && sharedObject.get(SHARED_OBJECT_IMPERSONATED_USERID_KEY) != null
                                && ((!CURRENT_USER.equals(sharedObject.get(SHARED_OBJECT_SENDER_USERID_KEY)) && impersonatedUserID
                                    .equals(sharedObject.get(SHARED_OBJECT_IMPERSONATED_USERID_KEY))) || (isGlobalProfile((String) sharedObject
                                    .get(PROFILE_NAME_KEY))
                                    && !CURRENT_USER.equals(sharedObject.get(SHARED_OBJECT_SENDER_USERID_KEY)) && !impersonatedUserID
                                    .equals(sharedObject.get(SHARED_OBJECT_IMPERSONATED_USERID_KEY))))) {

                                String restorableType = ((String) sharedObject.get(RESTORABLE_TYPE_KEY));
                                String profileName = ((String) sharedObject.get(PROFILE_NAME_KEY));

                                // Any other operation value, or a missing one, is ignored.
                                if (PROFILE_OPERATIONS.ADD.equals(sharedObject.get(PROFILE_OPERATIONS_KEY))) {
                                    Object profileState = sharedObject.get(PROFILE_STATE_KEY);
                                    ProfileBean profileBean = new ProfileBean(restorableType, profileName, profileState);

                                    // Passing false applies the change to the caches, panels and
                                    // listeners only. Without it, a received change would be
                                    // written to the store again and rebroadcast, and the message
                                    // would echo between clients.
                                    saveProfile(profileBean, false);
                                } else if (PROFILE_OPERATIONS.DELETE.equals(sharedObject.get(PROFILE_OPERATIONS_KEY))) {
                                    // Also with false, so the store delete and the broadcast are
                                    // left to the client that made the change.
                                    deleteProfile(restorableType, profileName, false);
                                }
                            }
                        } catch (Throwable t) {
                            // Catching Throwable stops a bad message from reaching the event
                            // manager's dispatch thread.
                            Log.error(CLASS_NAME, "Error occured while getting global profile shared object "
                                + sharedObject, t);
                        }
                    }
                });
        } catch (Exception e) {
            Log.error(CLASS_NAME, "init", "Failed to register UserTopicListener for ProfileManager: " + e.getMessage(),
                e);
        }
    }

    /**
     * Restorable type to the listeners for that type. Guarded by this instance's monitor, like the
     * add, remove and fire methods.
     */
    private Map<String, List<IProfileListener>> listenerMap = new HashMap<String, List<IProfileListener>>();

    /**
     * Looks up the connection's current user on every call and returns that user's manager,
     * creating and registering it on first use.
     */
    public static synchronized ProfileManager getInstance() {
        String currentUser = ZConnection.getInstance().getUserProfile().getUserId();
        ProfileManager returnValue = impersonatedUserIDToProfileManagerMap.get(currentUser);
        if (returnValue == null) {
            returnValue = new ProfileManager(currentUser);
            impersonatedUserIDToProfileManagerMap.put(currentUser, returnValue);
        }
        return returnValue;

    }

    /**
     * Same registry as getInstance(), keyed by an explicit user ID, so getInstance("u1") and a
     * current user "u1" share one instance.
     */
    public static synchronized ProfileManager getInstance(String userID) {
        ProfileManager returnValue = impersonatedUserIDToProfileManagerMap.get(userID);
        if (returnValue == null) {
            returnValue = new ProfileManager(userID);
            impersonatedUserIDToProfileManagerMap.put(userID, returnValue);
        }
        return returnValue;
    }

    /**
     * A null or empty type, or a null listener, throws NullPointerException. Adding the same
     * listener twice for a type registers it only once, because of the contains check.
     */
    public synchronized void addListener(String restorableType, IProfileListener listener) {
        if (StringUtils.isNullOrEmpty(restorableType)) {
            throw new NullPointerException("RestorableType cannot be null");
        }

        if (listener == null) {
            throw new NullPointerException("Listener cannot be null");
        }

        List<IProfileListener> list = listenerMap.get(restorableType);
        if (list == null) {
            list = new ArrayList<IProfileListener>();
            listenerMap.put(restorableType, list);
        }

        if (list.contains(listener) == false) {
            list.add(listener);
        }
    }

    /**
     * Removing a listener that was never added, or a null one, does nothing. The type's list is
     * dropped once its last listener goes, so fire methods find null and skip it.
     */
    public synchronized void removeListener(String restorableType, IProfileListener listener) {
        if (StringUtils.isNullOrEmpty(restorableType)) {
            throw new NullPointerException("RestorableType cannot be null");
        }

        List<IProfileListener> list = listenerMap.get(restorableType);

        if (list != null && list.remove(listener)) {
            if (list.size() == 0) {
                listenerMap.remove(restorableType);
            }
        }
    }

    /**
     * Runs under the same lock as addListener and removeListener, so other threads cannot change
     * the list mid-loop. A listener that adds or removes listeners for this type from inside the
     * callback would change the list it is being iterated from.
     */
    @SuppressWarnings({ "unchecked" })
    private synchronized void fireProfileAdded(String restorableType, ProfileEvent event) {
        List<IProfileListener> list = listenerMap.get(restorableType);

        if (list != null) {
            for (IProfileListener listener : list) {
                try {
                    // A listener that throws is logged and the loop goes on, so one failing
                    // listener does not keep the others from being told.
                    listener.profileAdded(event);
                } catch (Throwable t) {
                    Log.logException(5, event.toString(), t);
                }
            }
        }
    }

    /**
     * Sent instead of the added event when saveProfile finds the key already in the profile cache.
     */
    @SuppressWarnings({ "unchecked" })
    private synchronized void fireProfileUpdated(String restorableType, ProfileEvent event) {
        List<IProfileListener> list = listenerMap.get(restorableType);

        if (list != null) {
            for (IProfileListener listener : list) {
                try {
                    listener.profileUpdated(event);
                } catch (Throwable t) {
                    Log.logException(5, event.toString(), t);
                }
            }
        }
    }

    /**
     * Only fired for profiles that were in the profile cache at delete time, since deleteProfile
     * needs the bean to build the event.
     */
    private synchronized void fireProfileDeleted(String restorableType, ProfileEvent event) {
        List<IProfileListener> list = listenerMap.get(restorableType);

        if (list != null) {
            for (IProfileListener listener : list) {
                try {
                    listener.profileDeleted(event);
                } catch (Throwable t) {
                    Log.logException(5, event.toString(), t);
                }
            }
        }
    }

    // Default profile IDs
    public String getDefaultProfileName(String restorableType) {
        // Make sure default exists
        String defaultName = getFromDefaultNameCache(restorableType);
        // A stored default that no longer names an available profile is removed from the in-memory
        // map and null is returned. That removal is not saved here, but the next full save of the
        // map carries it.
        Set availableNameSet = getAvailableNameSet(restorableType);

        if (defaultName != null && availableNameSet.contains(defaultName) == false) {
            removeFromDefaultNameCache(restorableType);
            return null;
        }

        return defaultName;
    }

    /**
     * The panels refresh before the save, so they show the new default even if the store write
     * then fails. The map is copied so the store receives a snapshot rather than the live
     * synchronized map.
     */
    public void setDefaultProfileName(String restorableType, String profileName) {
        try {
            putInDefaultNameCache(restorableType, profileName);
            refreshProfilePanels(restorableType);
            saveDefaultProfileMapImpl(new HashMap(this.DEFAULT_NAME_CACHE_MAP));
        } catch (Exception e) {
            Log.warning(ProfileManager.class.getName(), "setDefaultProfileName", "Unable to save default profiles.");
            Log.logException(1, "Unable to save default profiles.", e);
        }
    }

    /**
     * Called by deleteProfile after the name has left the available set. By then any refresh has
     * usually already dropped the default through getDefaultProfileName, and the save below makes
     * that removal last.
     */
    private void removeDefaultProfileName(String restorableType, String profileName) {
        try {
            String defaultName = getFromDefaultNameCache(restorableType);
            // Only clears the default when it matches the deleted name, e.g. deleting "B" leaves a
            // default of "A" alone.
            if (defaultName != null && defaultName.equals(profileName)) {
                removeFromDefaultNameCache(restorableType);
            }
            refreshProfilePanels(restorableType);
            // Saves the whole map even when nothing matched, which also persists any stale default
            // dropped during the refresh above.
            saveDefaultProfileMapImpl(new HashMap(this.DEFAULT_NAME_CACHE_MAP));
        } catch (Exception e) {
            Log.warning(ProfileManager.class.getName(), "removeDefaultProfileName", "Unable to save default profiles.");
            Log.logException(1, "Unable to save default profiles.", e);
        }
    }

    /**
     * Any load failure gives an empty map, so building a manager never fails because of missing or
     * unreadable defaults.
     */
    private Map loadDefaultProfileMap() {
        try {
            return loadDefaultProfileMapImpl();
        } catch (PreferencesNotFoundException ex) {
            Log.warning(getClass().getName(), "loadDefaultProfileMap", "No default profiles found.");
            return new HashMap();
        } catch (Exception e) {
            Log.warning(ProfileManager.class.getName(), "loadDefaultProfileMap", "No default profiles found.");
            Log.logException(1, e);
            return new HashMap();
        }
    }

    // Profiles
    public ProfileBean getProfile(String restorableType, String profileName) {
        // Validate
        if (restorableType == null || profileName == null) {
            // A null type or name gives null without touching the cache or the store.
            return null;
        }

        // Load from cache
        Object hashKey = getHashKey(restorableType, profileName);
        // Cache hits return the shared bean instance, so every caller sees the same object for a
        // given type and name.
        ProfileBean profileBean = getFromProfileCache(hashKey);

        if (profileBean != null) {
            return profileBean;
        }

        // Load from DB
        try {
            Object state = null;
            // The "(Global)" suffix picks the owner. "Daily (Global)" is read under the global
            // owner, and "Daily" under the impersonated user.
            if (isGlobalProfile(profileName)) {
                state = loadGlobalProfileStateImpl(restorableType, profileName);
            } else {
                state = loadProfileStateImpl(restorableType, profileName);
            }

            // A missing profile is not cached, so later calls for it ask the store again.
            if (state == null) {
                return null;
            }

            profileBean = new ProfileBean(restorableType, profileName, state);

            // Cache the profile
            putInProfileCache(hashKey, profileBean);

            return profileBean;
        } catch (Exception e) {
            Log.logException(1, "Unable to load profile: " + restorableType + "/" + profileName, e);
            return null;
        }
    }

    /**
     * Bulk preload of profiles for several types at once. For each type it fetches all user and
     * global objects, fills the three name caches and stores a bean for every object. A failure
     * for one type ends the loop, so later types are left to load lazily.
     */
    public void loadProfiles(List<String> restorableTypes) {
        try {
            for (String restorableType : restorableTypes) {
                // The user map is applied before the global one. putInCache never replaces a bean
                // that is already cached, so profiles loaded earlier keep their instances.
                IConfigUtil configUtil = ConfigUtilFactory.getInstance();

                Map<String, Object> globalObjMap = configUtil.loadObjects(GLOBAL_USER, PROFILE_TYPE_PREFIX
                    + restorableType);
                Map<String, Object> currentUserObjMap = configUtil.loadObjects(impersonatedUserID,
                    PROFILE_TYPE_PREFIX + restorableType);
                Set nameSet = new HashSet();

                if (currentUserObjMap != null) {
                    putInUserAvailableNamesCache(restorableType, currentUserObjMap.keySet());
                    nameSet.addAll(currentUserObjMap.keySet());
                }

                if (globalObjMap != null) {
                    putInGlobalAvailableNamesCache(restorableType, globalObjMap.keySet());
                    nameSet.addAll(globalObjMap.keySet());
                }

                putInAvailableNamesCache(restorableType, nameSet);
                putInCache(restorableType, currentUserObjMap);
                putInCache(restorableType, globalObjMap);
            }
        } catch (Throwable e) {
            Log.error(getClass().getName(), "loadProfile", e);
        }
    }

    /**
     * A null or blank type, or a null map, adds nothing.
     */
    private void putInCache(String restorableType, Map<String, Object> objMap) {
        if (StringUtils.isNullOrWhitespace(restorableType)) {
            return;
        }

        if (objMap == null) {
            return;
        }

        for (Map.Entry<String, Object> entry : objMap.entrySet()) {
            String profileName = entry.getKey();
            Object state = entry.getValue();
            Object hashKey = getHashKey(restorableType, profileName);
            ProfileBean profileBean = getFromProfileCache(hashKey);

            if (profileBean == null) {
                profileBean = new ProfileBean(restorableType, profileName, state);

                // Cache the profile
                putInProfileCache(hashKey, profileBean);
            }
        }
    }

    /**
     * The public path always writes to the store and, for global names, broadcasts.
     */
    public boolean saveProfile(ProfileBean profileBean) {
        return saveProfile(profileBean, true);
    }

    /**
     * Order matters here. Cache, names and panels are updated first, listeners are told next, and
     * the store write comes last. If the write throws, false is returned after the in-memory state
     * and events have already changed.
     */
    private boolean saveProfile(ProfileBean profileBean, boolean isSaveToDB) {
        String pType = profileBean.getType();
        String pName = profileBean.getName();
        Log.debug(this, "saveProfile", "{type=" + pType + ", name=" + pName + "}");
        try {

            Object hashKey = getHashKey(pType, pName);

            // Decided before the put below. A profile that exists in the store but was never
            // loaded counts as new and fires profileAdded.
            boolean newProfile = !this.PROFILE_CACHE_MAP.containsKey(hashKey);

            putInProfileCache(hashKey, profileBean);

            // Must run before refreshProfilePanels so the panels get the new name in their list.
            addToAvailableNamesCache(pType, pName);

            refreshProfilePanels(pType);

            if (newProfile) {
                fireProfileAdded(profileBean.getType(), new ProfileEvent(profileBean));
            } else {
                fireProfileUpdated(profileBean.getType(), new ProfileEvent(profileBean));
            }
            if (isSaveToDB) {
                saveProfileStateImpl(pType, pName, profileBean.getState());

                // Only global profiles are broadcast. A failed send is logged and saveProfile
                // still returns true.
                if (isGlobalProfile(pName)) {
                    try {
                        SharedObject sharedObject = new SharedObject(PROFILE_TOPIC_KEY);
                        sharedObject.put(PROFILE_OPERATIONS_KEY, PROFILE_OPERATIONS.ADD);
                        sharedObject.put(PROFILE_NAME_KEY, pName);
                        sharedObject.put(RESTORABLE_TYPE_KEY, pType);
                        sharedObject.put(PROFILE_STATE_KEY, profileBean.getState());
                        sharedObject.put(SHARED_OBJECT_SENDER_USERID_KEY, CURRENT_USER);
                        sharedObject.put(SHARED_OBJECT_IMPERSONATED_USERID_KEY, impersonatedUserID);
                        AlgorithmManager.sendSharedObject(sharedObject);
                    } catch (Throwable t) {
                        Log.error(CLASS_NAME, "saveProfile", "Error sending shared global profile: " + pName, t);
                    }
                }
            }
        } catch (Exception e) {
            Log.logException(1, "Unable to save profile: " + profileBean, e);
            return false;
        }

        return true;
    }

    /**
     * Public entry that removes from the store too; the topic listener uses the private form with
     * false.
     */
    public boolean deleteProfile(String restorableType, String profileName) {
        return deleteProfile(restorableType, profileName, true);
    }

    /**
     * The bean is read before the cache entry is removed so the deleted event and the broadcast
     * can still carry it. Removing names before the panel refresh and before
     * removeDefaultProfileName lets the refresh drop the default, as traced in
     * removeDefaultProfileName.
     */
    private boolean deleteProfile(String restorableType, String profileName, boolean isdeleteFromDB) {
        try {
            Object hashKey = getHashKey(restorableType, profileName);

            ProfileBean bean = getFromProfileCache(hashKey);

            deleteFromProfileCache(hashKey);

            removeFromAvailableNamesCache(restorableType, profileName);

            refreshProfilePanels(restorableType);

            removeDefaultProfileName(restorableType, profileName);

            if (bean != null) {
                fireProfileDeleted(bean.getType(), new ProfileEvent(bean));
            }

            if (isdeleteFromDB) {
                deleteProfileStateImpl(restorableType, profileName);

                if (isGlobalProfile(profileName)) {
                    try {
                        SharedObject sharedObject = new SharedObject(PROFILE_TOPIC_KEY);

                        sharedObject.put(PROFILE_OPERATIONS_KEY, PROFILE_OPERATIONS.DELETE);

                        // State is included only when the bean was cached, so receivers may get a
                        // delete message without it.
                        if (bean != null) {
                            sharedObject.put(PROFILE_STATE_KEY, bean.getState());
                        }

                        sharedObject.put(PROFILE_NAME_KEY, profileName);
                        // Uses the same text as RESTORABLE_TYPE_KEY, which the receiving listener
                        // reads back.
                        sharedObject.put("Restorable Type", restorableType);
                        sharedObject.put(SHARED_OBJECT_SENDER_USERID_KEY, CURRENT_USER);
                        sharedObject.put(SHARED_OBJECT_IMPERSONATED_USERID_KEY, impersonatedUserID);
                        AlgorithmManager.sendSharedObject(sharedObject);
                    } catch (Throwable t) {
                        Log.error(CLASS_NAME, "saveProfile", "Error sending shared global profile: " + profileName, t);
                    }
                }

            }
        } catch (Exception e) {
            Log.logException(1, "Unable to delete profile: " + restorableType + "/" + profileName, e);
            return false;
        }

        return true;
    }

    // Profile Name Listing
    public Set getGlobalAvailableNameSet(String restorableType) {
        // Load from cache
        Set nameSet = getFromGlobalAvailableNamesCache(restorableType);
        // Cached sets are returned as they are, so callers hold the live cached set, not a copy.
        if (nameSet != null) {
            return nameSet;
        }

        // Load from DB
        try {
            // A load that throws returns null and caches nothing, so the next call tries the store
            // again.
            nameSet = loadGlobalAvailableNameSetImpl(restorableType);

            putInGlobalAvailableNamesCache(restorableType, nameSet);

            return nameSet;
        } catch (Exception e) {
            Log.logException(1, "Unable to load available profile names: " + restorableType, e);
        }

        return null;
    }

    // Profile Name Listing
    public Set getUserAvailableNameSet(String restorableType) {
        // Load from cache
        Set nameSet = getFromUserAvailableNamesCache(restorableType);
        // Covers only names stored for the impersonated user. Global names sit in the separate
        // global cache.
        if (nameSet != null) {
            return nameSet;
        }

        // Load from DB
        try {
            // Built from the store's name list for "profile." plus the type under the impersonated
            // user.
            nameSet = loadUserAvailableNameSetImpl(restorableType);

            putInUserAvailableNamesCache(restorableType, nameSet);

            return nameSet;
        } catch (Exception e) {
            Log.logException(1, "Unable to load available profile names: " + restorableType, e);
        }

        return null;
    }

    /**
     * The union of the user and global name sets. The second call of each getter in the checks
     * below hits the cache filled by the first. A side that loads as null is skipped, so the union
     * may hold only one side.
     */
    public Set getAvailableNameSet(String restorableType) {
        // Load from cache
        Set nameSet = getFromAvailableNamesCache(restorableType);
        if (nameSet != null) {
            return nameSet;
        }

        // Load from DB
        try {
            nameSet = new HashSet();

            if (getUserAvailableNameSet(restorableType) != null) {
                nameSet.addAll(getUserAvailableNameSet(restorableType));
            }

            if (getGlobalAvailableNameSet(restorableType) != null) {
                nameSet.addAll(getGlobalAvailableNameSet(restorableType));
            }

            putInAvailableNamesCache(restorableType, nameSet);

            return nameSet;
        } catch (Exception e) {
            Log.logException(1, "Unable to load available profile names: " + restorableType, e);
        }

        return null;
    }

    /**
     * Array order follows the HashSet and is not sorted.
     */
    public String[] getAvailableNames(String restorableType) {
        Set nameSet = getAvailableNameSet(restorableType);

        if (nameSet == null) {
            return null;
        }

        return (String[]) nameSet.toArray(new String[0]);
    }

    /**
     * Admins may remove any name, global ones included; other users only get their own user names.
     * E.g. with user {"A"} and global {"G (Global)"}, a non-admin gets ["A"].
     */
    public String[] getRemovableNames(String restorableType) {
        Set nameSet = null;
        if (IS_ADMIN_USER) {
            nameSet = getAvailableNameSet(restorableType);
            if (nameSet == null) {
                return null;
            }
        } else {
            nameSet = getUserAvailableNameSet(restorableType);
            if (nameSet == null) {
                return null;
            }
        }
        return (String[]) nameSet.toArray(new String[0]);
    }

    /**
     * Joins type and name with a colon, e.g. "Grid" and "Mine" give the key "Grid:Mine".
     */
    private static Object getHashKey(String restorableType, String profileName) {
        return restorableType + ":" + profileName;
    }

    private String getFromDefaultNameCache(String restorableType) {
        return (String) this.DEFAULT_NAME_CACHE_MAP.get(restorableType);
    }

    private void putInDefaultNameCache(String restorableType, String defaultName) {
        this.DEFAULT_NAME_CACHE_MAP.put(restorableType, defaultName);
    }

    private void removeFromDefaultNameCache(String restorableType) {
        this.DEFAULT_NAME_CACHE_MAP.remove(restorableType);
    }

    private ProfileBean getFromProfileCache(Object hashKey) {
        return (ProfileBean) this.PROFILE_CACHE_MAP.get(hashKey);
    }

    private void putInProfileCache(Object hashKey, ProfileBean profileBean) {
        this.PROFILE_CACHE_MAP.put(hashKey, profileBean);
    }

    private void deleteFromProfileCache(Object hashKey) {
        this.PROFILE_CACHE_MAP.remove(hashKey);
    }

    private Set getFromAvailableNamesCache(String restorableType) {
        return (Set) this.AVAILABLE_NAMES_CACHE_MAP.get(restorableType);
    }

    private Set getFromGlobalAvailableNamesCache(String restorableType) {
        return (Set) this.GLOBAL_AVAILABLE_NAMES_CACHE_MAP.get(restorableType);
    }

    private Set getFromUserAvailableNamesCache(String restorableType) {
        return (Set) this.USER_AVAILABLE_NAMES_CACHE_MAP.get(restorableType);
    }

    /**
     * Each put copies the given set into a new synchronized set, so later changes to the caller's
     * set do not reach the cache.
     */
    private void putInAvailableNamesCache(String restorableType, Set profileNameSet) {
        Set synchSet = Collections.synchronizedSet(new HashSet(profileNameSet));
        this.AVAILABLE_NAMES_CACHE_MAP.put(restorableType, synchSet);
    }

    private void putInGlobalAvailableNamesCache(String restorableType, Set profileNameSet) {
        Set synchSet = Collections.synchronizedSet(new HashSet(profileNameSet));
        this.GLOBAL_AVAILABLE_NAMES_CACHE_MAP.put(restorableType, synchSet);
    }

    private void putInUserAvailableNamesCache(String restorableType, Set profileNameSet) {
        Set synchSet = Collections.synchronizedSet(new HashSet(profileNameSet));
        this.USER_AVAILABLE_NAMES_CACHE_MAP.put(restorableType, synchSet);
    }

    /**
     * A missing cache entry is created holding just the new name. An existing cached set is
     * changed in place, so the sets earlier handed out by the getters see the addition.
     */
    private void addToAvailableNamesCache(String restorableType, String profileName) {
        // Load the stored names first so the new name joins them instead of replacing them.
        getAvailableNameSet(restorableType);
        getUserAvailableNameSet(restorableType);
        getGlobalAvailableNameSet(restorableType);
        Set nameSet = getFromAvailableNamesCache(restorableType);
        if (nameSet == null) {
            nameSet = new HashSet();
            nameSet.add(profileName);
            putInAvailableNamesCache(restorableType, nameSet);
        } else {
            nameSet.add(profileName);
        }

        // The name also goes into the global or the user set, by its suffix, so both stay subsets
        // of the union.
        if (isGlobalProfile(profileName)) {
            Set globalNameSet = getFromGlobalAvailableNamesCache(restorableType);
            if (globalNameSet == null) {
                globalNameSet = new HashSet();
                globalNameSet.add(profileName);
                putInGlobalAvailableNamesCache(restorableType, globalNameSet);
            } else {
                globalNameSet.add(profileName);
            }
        } else {
            Set userNameSet = getFromUserAvailableNamesCache(restorableType);
            if (userNameSet == null) {
                userNameSet = new HashSet();
                userNameSet.add(profileName);
                putInUserAvailableNamesCache(restorableType, userNameSet);
            } else {
                userNameSet.add(profileName);
            }
        }
    }

    /**
     * If the union has never been loaded, nothing is removed, not even from the user or global
     * set.
     */
    private void removeFromAvailableNamesCache(String restorableType, String profileName) {
        Set nameSet = getFromAvailableNamesCache(restorableType);
        Set globalNameSet = getFromGlobalAvailableNamesCache(restorableType);
        Set userNameSet = getFromUserAvailableNamesCache(restorableType);

        if (nameSet == null) {
            return;
        }
        if (isGlobalProfile(profileName)) {
            if (globalNameSet != null) {
                globalNameSet.remove(profileName);
            }
        } else if (userNameSet != null) {
            userNameSet.remove(profileName);
        }
        nameSet.remove(profileName);
    }

    /**
     * Per-user defaults live under type "gui.preferences" with object name "profiles.defaults". A
     * null result becomes an empty map.
     */
    private Map loadDefaultProfileMapImpl() throws SQLException {
        IConfigUtil configUtil = ConfigUtilFactory.getInstance();
        Map map = (Map) configUtil.loadObject(this.impersonatedUserID, "gui.preferences", "profiles.defaults");
        if (map != null) {
            return map;
        }

        return new HashMap();
    }

    private void saveDefaultProfileMapImpl(Map defaultProfileMap) throws SQLException, IOException {
        IConfigUtil configUtil = ConfigUtilFactory.getInstance();

        configUtil.saveObject(this.impersonatedUserID, "gui.preferences", "profiles.defaults", defaultProfileMap);
    }

    private Object loadProfileStateImpl(String restorableType, String profileName) throws SQLException {
        IConfigUtil configUtil = ConfigUtilFactory.getInstance();

        return configUtil.loadObject(this.impersonatedUserID, "profile." + restorableType, profileName);
    }

    private static Object loadGlobalProfileStateImpl(String restorableType, String profileName) throws SQLException {
        IConfigUtil configUtil = ConfigUtilFactory.getInstance();

        return configUtil.loadObject(GLOBAL_USER, "profile." + restorableType, profileName);
    }

    /**
     * The suffix picks the owner, matching how getProfile loads the state back.
     */
    private void saveProfileStateImpl(String restorableType, String profileName, Object profileState)
        throws SQLException, IOException {
        IConfigUtil configUtil = ConfigUtilFactory.getInstance();

        if (isGlobalProfile(profileName)) {
            configUtil.saveObject(GLOBAL_USER, "profile." + restorableType, profileName, profileState);
        } else {
            configUtil.saveObject(this.impersonatedUserID, "profile." + restorableType, profileName, profileState);
        }
    }

    private void deleteProfileStateImpl(String restorableType, String profileName) throws SQLException {
        IConfigUtil configUtil = ConfigUtilFactory.getInstance();

        if (isGlobalProfile(profileName)) {
            configUtil.deleteObject(GLOBAL_USER, "profile." + restorableType, profileName);
        } else {
            configUtil.deleteObject(this.impersonatedUserID, "profile." + restorableType, profileName);
        }
    }

    /**
     * getNamesByType returns a List; it is copied into a HashSet, so duplicate names collapse.
     */
    private Set loadUserAvailableNameSetImpl(String restorableType) throws SQLException {
        IConfigUtil configUtil = ConfigUtilFactory.getInstance();
        List nameList = configUtil.getNamesByType(this.impersonatedUserID, "profile." + restorableType);

        Set nameSet = new HashSet();
        nameSet.addAll(nameList);
        return nameSet;
    }

    private static Set loadGlobalAvailableNameSetImpl(String restorableType) throws SQLException {
        IConfigUtil configUtil = ConfigUtilFactory.getInstance();
        Set nameSet = new HashSet();
        List globalNameList = configUtil.getNamesByType(GLOBAL_USER, "profile." + restorableType);
        nameSet.addAll(globalNameList);

        return nameSet;
    }

    // Profile Panels
    public ProfilePanel createProfilePanel(Restorable restorable) {
        // A SelectiveRestorable gets the selective panel variant, and any other restorable gets
        // the plain one.
        if ((restorable instanceof SelectiveRestorable)) {
            return createProfilePanel(restorable, true);
        }

        return createProfilePanel(restorable, false);
    }

    /**
     * The panel starts with the current default and names, and is then registered so later saves,
     * deletes and default changes refresh it.
     */
    public ProfilePanel createProfilePanel(Restorable restorable, boolean isSelectiveRestorable) {
        String restorableType = restorable.getRestorableType();

        // Load default/available IDs
        String defaultName = getDefaultProfileName(restorableType);
        Set availableNameSet = getAvailableNameSet(restorableType);
        String[] names = (String[]) availableNameSet.toArray(new String[availableNameSet.size()]);

        // Create panel
        ProfilePanel panel = null;

        if (isSelectiveRestorable) {
            panel = new ProfilePanel(restorable, defaultName, names, true, this.impersonatedUserID);
        } else {

            panel = new ProfilePanel(restorable, defaultName, names, this.impersonatedUserID);
        }

        // Cache reference for refresh
        synchronized (PANEL_REF_MAP) {
            List panelList = (List) PANEL_REF_MAP.get(restorableType);

            if (panelList == null) {
                panelList = new ArrayList();
                PANEL_REF_MAP.put(restorableType, panelList);
            }

            // Kept only as a weak reference, so the registry does not keep closed panels alive.
            // Cleared references are pruned in refreshProfilePanels.
            panelList.add(new WeakReference(panel));
        }

        return panel;
    }

    /**
     * The default and names are read before the lock is taken. Each live panel gets its own array,
     * and the update runs on the event dispatch thread through refreshProfilePanel.
     */
    private void refreshProfilePanels(String restorableType) {

        // Reload default/available IDs
        String defaultName = getDefaultProfileName(restorableType);
        Set availableNameSet = getAvailableNameSet(restorableType);

        // Update references
        synchronized (PANEL_REF_MAP) {
            List panelList = (List) PANEL_REF_MAP.get(restorableType);

            if (panelList == null) {
                return;
            }

            for (Iterator panelRefIter = panelList.iterator(); panelRefIter.hasNext();) {
                WeakReference ref = (WeakReference) panelRefIter.next();
                ProfilePanel panel = (ProfilePanel) ref.get();

                if (panel == null) {
                    // Panels already collected are removed here as the list is walked; this is the
                    // only place the list shrinks.
                    panelRefIter.remove();
                    continue;
                }

                String[] names = (String[]) availableNameSet
                    .toArray(new String[availableNameSet.size()]);
                refreshProfilePanel(panel, defaultName, names);
            }
        }
    }

    private static void refreshProfilePanel(final ProfilePanel profilePanel, final String defaultName,
        final String[] availableNames) {
        // Off the event dispatch thread the call schedules itself again on it and returns. On that
        // thread it updates the panel straight away.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    refreshProfilePanel(profilePanel, defaultName, availableNames);

                }
            });
        } else {
            profilePanel.refreshData(defaultName, availableNames);
        }
    }

    /**
     * True only for a non-empty name ending in "(Global)", e.g. "Daily (Global)" or
     * "Daily(Global)". Null, "" and "Daily" are false.
     */
    public static boolean isGlobalProfile(String profileName) {
        if (!StringUtils.isNullOrEmpty(profileName) && profileName.endsWith(GLOBAL_SUFFIX)) {
            return true;
        }

        return false;

    }

}
