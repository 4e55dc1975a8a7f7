/*
 * Stand-in for a party of the Cameron engine's configuration (attributes such as "compid").
 */
package com.cameronsystems.fix;

public interface IParty {

    Object getAttribute(String name);
}
