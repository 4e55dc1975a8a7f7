/*
 * Wraps a wave-type edit as a map holding one boxed integer under "a".
 */
package com.brirador.base;

import java.io.Serializable;
import java.util.HashMap;

public class EditWave extends HashMap implements Serializable {

	public EditWave() {}

	public void setWaveType(int waveType) {
		put("a", new Integer(waveType));
	}
}
