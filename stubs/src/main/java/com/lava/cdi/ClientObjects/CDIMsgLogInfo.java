package com.lava.cdi.ClientObjects;

/**
 * Stand-in for the Lava CDI log message.
 */
public class CDIMsgLogInfo {
    public char[] Detail;
}
