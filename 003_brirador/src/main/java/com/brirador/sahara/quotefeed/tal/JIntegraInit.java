package com.brirador.sahara.quotefeed.tal;

/**
 * Runs the J-Integra initialisation at most once per classloader.
 */

public class JIntegraInit {
    static boolean initialised = false;
    public static void init(){
        // Only the first call gets past here; later calls return immediately.
        if(initialised) return;
        initialised = true;
    }
}
