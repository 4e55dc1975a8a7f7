/*
 * Names a COM interface that declares no methods, by IID; IILXStatusProxy registers it with no
 * member descriptions.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.io.Serializable;

public abstract interface IILXStatus
  extends Serializable
{
  public static final int IID2962ceb7_b6c7_11d2_b23e_00c04f948ee9 = 1;
  public static final int xxDummy = 0;
  public static final String IID = "2962ceb7-b6c7-11d2-b23e-00c04f948ee9";
}
