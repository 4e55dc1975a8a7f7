package com.brirador.utils;

/**
 * Handed the shared objects received on the user topics it is registered for.
 */
public interface UserTopicObjectListener {

    public void handleUserTopicObject(SharedObject sharedObject);
}
