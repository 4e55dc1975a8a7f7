package com.brirador.neuron.gui.quotewatchlist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored layout of a quote blotter's watch list toolbar: the list selected, and the shortcut
 * buttons in order with their default and selected icon paths (three lists of the same length,
 * aligned by index).
 */
public class WatchListToolbarLayout implements Serializable
{
	private static final long serialVersionUID = 0L;

	private final String blotterName;

	private final String selectedName;

	private final ArrayList<String> shortcutList;

	private final ArrayList<String> defaultIconPathList;

	private final ArrayList<String> selectedIconPathList;

	public WatchListToolbarLayout(String pBlotterName, String pSelectedName, List<String> pShortcutList,
			List<String> pDefaultIconPathList, List<String> pSelectedIconPathList)
	{
		blotterName = pBlotterName;
		selectedName = pSelectedName;
		shortcutList = copy(pShortcutList);
		defaultIconPathList = copy(pDefaultIconPathList);
		selectedIconPathList = copy(pSelectedIconPathList);
	}

	private static ArrayList<String> copy(List<String> pList)
	{
		return pList == null ? new ArrayList<String>() : new ArrayList<String>(pList);
	}

	public String getBlotterName()
	{
		return blotterName;
	}

	public String getSelectedName()
	{
		return selectedName;
	}

	public List<String> getShortcutList()
	{
		return shortcutList;
	}

	public List<String> getDefaultIconPathList()
	{
		return defaultIconPathList;
	}

	public List<String> getSelectedIconPathList()
	{
		return selectedIconPathList;
	}

	public String toString()
	{
		return "WatchListToolbarLayout[blotter=" + blotterName + ", selected=" + selectedName + ", shortcuts=" + shortcutList + "]";
	}
}
