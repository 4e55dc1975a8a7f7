/*
 * Lets a caller turn message blocking on or off with one flag.
 */
package com.brirador.utils;

public interface IMessageMonitor  {
    public void blockMessages(boolean aFlag);
}
