/*
 * Declares only identifying constants, the interface GUID string and a marker field, with no
 * methods.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import java.io.Serializable;

public interface IILXSubscription extends Serializable
{
	final int IID3d057fa2_ff0a_11d1_8319_0000c03773ef = 1;
	final int xxDummy = 0;
	final String IID = "3d057fa2-ff0a-11d1-8319-0000c03773ef";

}
