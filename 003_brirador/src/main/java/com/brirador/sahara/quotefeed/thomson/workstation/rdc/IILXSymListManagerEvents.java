/*
 * Declares no methods, only its interface identifier, so IILXSymListManagerEventsProxy reaches the
 * object's members by name.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.io.Serializable;

public interface IILXSymListManagerEvents extends Serializable {

    public static final String IID = "282223d1-e45b-11d3-9f78-00c04f502764";

    public static final int IID282223d1_e45b_11d3_9f78_00c04f502764 = 1;
    static final int xxDummy = 0;
}
