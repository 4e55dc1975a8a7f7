package com.brirador.neuron.gui.components.smfhints;

import java.awt.Color;

/**
 * Constants shared by the security master search field and its preferences.
 */
public final class SMFFieldConstants {

	/** Default background of the even rows of the results table. */
	public static final Color BACKGROUND1 = new Color(255, 255, 255);

	/** Default background of the odd rows of the results table. */
	public static final Color BACKGROUND2 = new Color(232, 240, 255);

	/** Search methods, as offered in the preferences. */
	public static final String MATCH_FROM_START = "Match from start";
	public static final String MATCH_FROM_ANYWHERE = "Match from anywhere";
	public static final String MATCH_FROM_END = "Match from end";

	private SMFFieldConstants() {
	}
}
