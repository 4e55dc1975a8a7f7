/*
 * Pairs a firm with a trader as one entry in a ZTargetList.
 */
package com.brirador.zclasses;

import java.io.Serializable;

public class ZTarget implements Serializable
{

	public String firm;
	public String trader;

	public ZTarget ( String f, String t ) {
		firm = f;
		trader = t;
	}
}
