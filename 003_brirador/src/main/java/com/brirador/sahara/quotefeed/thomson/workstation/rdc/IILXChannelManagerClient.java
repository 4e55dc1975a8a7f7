/*
 * Declares only an interface identifier and a constant whose name repeats it; the interface has no
 * methods.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.io.Serializable;

public interface IILXChannelManagerClient
    extends Serializable
{
    static final int xxDummy = 0;

    static final String IID = "ec0c5b47-ce2c-11d1-90d2-00c04f948ee4";
    
    static final int IIDec0c5b47_ce2c_11d1_90d2_00c04f948ee4 = 1;
    
}
