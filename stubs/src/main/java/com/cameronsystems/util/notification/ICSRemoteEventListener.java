/*
 * Stand-in for the Cameron engine's remote notification listener.
 */
package com.cameronsystems.util.notification;

import java.rmi.Remote;

public interface ICSRemoteEventListener extends Remote {

    void onEvent(CSEventObject event) throws Exception;
}
