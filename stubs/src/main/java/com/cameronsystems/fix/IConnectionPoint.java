/*
 * Stand-in for a connection point of the Cameron engine: one session with an external party.
 */
package com.cameronsystems.fix;

public interface IConnectionPoint {

    IParty getExternalParty();
}
