package com.brirador.utils;

/**
 * Handed the shared objects that the client side processor receives.
 */
public interface ObjectListener {

    public void handleObject(Object object);
}
