package com.brirador.sahara.quotefeed.bloomberg;

import java.io.Serializable;

/***
 * Basic options definitions
 */
public interface _FILLER_ extends Serializable 
{
	/**
	 * PreviousDays and ShowNoNumber are the separate bits 256 and 512, apart from 64 and 128.
	 */
	public static final int BloombergHandles = 0;
	public static final int PreviousDays = 256;
	/**< Show previous days data */
	public static final int ShowNoNumber = 512;/**< Non-trading days shown with no numbers */}
