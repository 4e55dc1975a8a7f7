/*
 * Detail blotter for index waves that only supplies fixed identifiers, layout and algorithm type,
 * and takes its basket blotter from the main frame's index basket blotter.
 */
package com.brirador.neuron.gui;

public class IndexWaveDetailBlotter extends AbstractWaveDetailBlotter {

	public String getResourceBundleKey() {
		return "indexwavedetail";
	}

	public static final String BLOTTER_NAME = "Index Wave Detail";
	public String getBlotterName() { return BLOTTER_NAME; }
	public short getPTSDataType() {
		return 15;
	}

	public int getBlotterLayoutType() {
		return 11;
	}

	public boolean isMenuDrivenAlgorithmsSupported() { return true; }
	protected int getMenuAlgorithmType() { return 8; }

	protected AbstractBasketBlotter getBasketBlotter() {
		return MainPTSFrame.getInstance().getIndexBasketBlotter();
	}
}
