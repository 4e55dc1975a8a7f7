package com.brirador.neuron.gui.quotewatchlist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored layout of a quote blotter's watch list toolbar: the list selected, and the shortcut
 * buttons in order with their default and selected icon paths (three lists of the same length,
 * aligned by index). A bean, as ConfigUtil stores it with XMLEncoder and reads it with XMLDecoder.
 */
public class WatchListToolbarLayout implements Serializable
{
	private static final long serialVersionUID = 0L;

	private String blotterName;

	private String selectedName;

	private ArrayList<String> shortcutList = new ArrayList<String>();

	private ArrayList<String> defaultIconPathList = new ArrayList<String>();

	private ArrayList<String> selectedIconPathList = new ArrayList<String>();

	public WatchListToolbarLayout()
	{
	}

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

	public void setBlotterName(String pValue)
	{
		blotterName = pValue;
	}

	public String getSelectedName()
	{
		return selectedName;
	}

	public void setSelectedName(String pValue)
	{
		selectedName = pValue;
	}

	public List<String> getShortcutList()
	{
		return shortcutList;
	}

	public void setShortcutList(List<String> pValue)
	{
		shortcutList = copy(pValue);
	}

	public List<String> getDefaultIconPathList()
	{
		return defaultIconPathList;
	}

	public void setDefaultIconPathList(List<String> pValue)
	{
		defaultIconPathList = copy(pValue);
	}

	public List<String> getSelectedIconPathList()
	{
		return selectedIconPathList;
	}

	public void setSelectedIconPathList(List<String> pValue)
	{
		selectedIconPathList = copy(pValue);
	}

	public String toString()
	{
		return "WatchListToolbarLayout[blotter=" + blotterName + ", selected=" + selectedName + ", shortcuts=" + shortcutList + "]";
	}
}
