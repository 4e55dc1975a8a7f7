/*
 * Stand-in for the Cameron engine's session manager listener type.
 */
package com.cameronsystems.fix.manager;

public interface ISessionManagerListener {
}
