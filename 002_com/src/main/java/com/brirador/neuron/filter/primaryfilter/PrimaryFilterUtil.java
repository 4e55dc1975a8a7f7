/*
 * Reports whether a short type code is one of thirteen fixed values that support primary filters;
 * any other value gives false.
 */
package com.brirador.neuron.filter.primaryfilter;

public class PrimaryFilterUtil {

	public static boolean isPrimaryFilterSupported(short type) {
		boolean rv = false;
		// blotter/post types that support primary filters
		switch (type) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 8:
			case 9:
			case 11:
			case 13:
			case 15:
			case 16:
			case 17:
			case 20:
			case 21: {
				rv = true;
			}
		}
		return rv;
	}
}
