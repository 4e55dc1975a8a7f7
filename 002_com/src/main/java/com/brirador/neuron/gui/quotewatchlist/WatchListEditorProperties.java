package com.brirador.neuron.gui.quotewatchlist;

import java.io.Serializable;

/**
 * The stored settings of the watch list editor: its position, whether the symbols are hidden, the
 * directory last used for import and export, and the lists selected.
 */
public class WatchListEditorProperties implements Serializable
{
	private static final long serialVersionUID = 0L;

	private final Integer x;

	private final Integer y;

	private final boolean hideSymbols;

	private final String defaultPath;

	private final int[] selection;

	/**
	 * The defaults: top left corner, symbols shown, no directory, nothing selected.
	 */
	public WatchListEditorProperties()
	{
		this(Integer.valueOf(0), Integer.valueOf(0), false, null, new int[0]);
	}

	public WatchListEditorProperties(Integer pX, Integer pY, boolean pHideSymbols, String pDefaultPath, int[] pSelection)
	{
		x = pX;
		y = pY;
		hideSymbols = pHideSymbols;
		defaultPath = pDefaultPath;
		selection = (pSelection == null ? new int[0] : pSelection);
	}

	public Integer getX()
	{
		return x;
	}

	public Integer getY()
	{
		return y;
	}

	public boolean getHideSymbols()
	{
		return hideSymbols;
	}

	public String getDefaultPath()
	{
		return defaultPath;
	}

	public int[] getSelection()
	{
		return selection;
	}
}
