/*
 * Marker type for the publisher COM interface: only its IID string and two int constants, no
 * methods.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.io.Serializable;

public interface IILXPublisher extends Serializable
{
    static final String IID = "e24c2ad2-06b2-11d2-8319-0000c03773ef";
    static final int IIDe24c2ad2_06b2_11d2_8319_0000c03773ef = 1;
    static final int xxDummy = 0;
}
