/*
 * Holds a single String constant, WAVE_TYPE, that implementors and other code share.
 */
package com.brirador.base;

public interface WaveField 
{
	public static final String WAVE_TYPE = "a" ; 
}
