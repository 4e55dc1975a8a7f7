package com.brirador.neuron.client;

import java.io.Serializable;

/**
 * One old-style blotter layout as listed by the trade database: the blotter number (index of
 * BlotterLayoutData.blotterNames), the layout's name and the index under which its columns are
 * stored.
 */
public class BlotterLayoutPair implements Serializable {
	private static final long serialVersionUID = 1L;

	private int blotterNum;
	private String layoutName;
	private int bnlnIndex;

	public BlotterLayoutPair(int blotterNum, String layoutName, int bnlnIndex) {
		this.blotterNum = blotterNum;
		this.layoutName = layoutName;
		this.bnlnIndex = bnlnIndex;
	}

	public int getBlotterNum() {
		return blotterNum;
	}

	public String getLayoutName() {
		return layoutName;
	}

	/**
	 * The index of the layout's column states (see blotterLayoutGetColumns).
	 */
	public int getBnlnndex() {
		return bnlnIndex;
	}
}
