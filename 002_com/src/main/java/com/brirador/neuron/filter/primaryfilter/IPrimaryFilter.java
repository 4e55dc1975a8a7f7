/*
 * Contract for a primary filter: test an object, and report the blotter type that the manager uses
 * to group filters.
 */
package com.brirador.neuron.filter.primaryfilter;

public interface IPrimaryFilter {

	boolean process(Object object);
	
	short getBlotterType();
}
