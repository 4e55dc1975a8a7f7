/*
 * Stand-in for Javelin Coppelia's MiddlewareEventListener: the base class listeners extend.
 */
package com.javtech.coppelia.middleware;

public abstract class MiddlewareEventListener implements MiddlewareEventListenerIF {
}
