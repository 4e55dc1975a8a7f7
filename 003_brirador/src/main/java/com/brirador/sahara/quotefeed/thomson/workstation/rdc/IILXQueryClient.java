/*
 * Marker type for the query client COM interface: only its IID and two int constants, no methods.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.io.Serializable;

public interface IILXQueryClient extends Serializable
{
    static final String IID = "becad8f4-e4eb-11d1-90da-00c04f948ee4";
    static final int IIDbecad8f4_e4eb_11d1_90da_00c04f948ee4 = 1;
    static final int xxDummy = 0;
}
