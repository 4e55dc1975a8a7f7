/*
 * Stand-in for the Cameron engine's remote view of a FIX session.
 */
package com.cameronsystems.fix.rmi;

import java.rmi.Remote;

public interface ISession extends Remote {
}
