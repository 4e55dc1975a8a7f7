package com.brirador.basketserver;

import com.brirador.utils.Log;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.SharedObject;
import com.brirador.utils.UserTopicObjectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands the shared objects that reach this client (sent by AlgorithmManager.sendSharedObject and
 * passed on by the basket server) to the listeners of their topic.
 */
public final class SharedObjectEventManager implements ObjectListener {

    private static SharedObjectEventManager singleton;

    /**
     * Topic to the list of its listeners.
     */
    private final Map topicListeners = new HashMap();

    private SharedObjectEventManager() {
        ClientSideProcessor.getInstance().addObjectListener(this);
    }

    public static synchronized SharedObjectEventManager getInstance() {
        if (singleton == null) {
            singleton = new SharedObjectEventManager();
        }
        return singleton;
    }

    /**
     * Registers the listener for each of the topics.
     */
    public synchronized void addUserTopicListener(String[] topics, UserTopicObjectListener listener) {
        for (int i = 0; i < topics.length; i++) {
            List listeners = (List) topicListeners.get(topics[i]);
            if (listeners == null) {
                listeners = new ArrayList();
                topicListeners.put(topics[i], listeners);
            }
            listeners.add(listener);
        }
    }

    /**
     * Objects other than shared objects, and topics nobody listens to, are ignored. A failing
     * listener is logged and the others still get the object.
     */
    public void handleObject(Object object) {
        if (!(object instanceof SharedObject)) {
            return;
        }
        SharedObject sharedObject = (SharedObject) object;
        Object[] listeners;
        synchronized (this) {
            List list = (List) topicListeners.get(sharedObject.getTopic());
            if (list == null) {
                return;
            }
            listeners = list.toArray();
        }
        for (int i = 0; i < listeners.length; i++) {
            try {
                ((UserTopicObjectListener) listeners[i]).handleUserTopicObject(sharedObject);
            } catch (Throwable t) {
                Log.error("SharedObjectEventManager", "handleObject", t);
            }
        }
    }
}
