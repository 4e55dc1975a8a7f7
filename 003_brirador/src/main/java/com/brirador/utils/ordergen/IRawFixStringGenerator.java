package com.brirador.utils.ordergen;

/**
 * Source of raw FIX strings. init must be called before the first read.
 */
public interface IRawFixStringGenerator
{
	public void init(Object initObj);
	public String getNextRawFixString();
	public boolean areMoreMessages();		// return true if you can expect another call to getNextRawFixString
}
