/*
 * Holds page state as a plain mutable bean: untyped party lists for the buy side, the sell side
 * and an editing view, two connection flags, and an application handle with its config codec for
 * editing. Each setter stores the reference it is given, and each getter returns it unchanged.
 */
package com.brirador.web.cameron;

import com.cameronsystems.fix.rmi.ICameronFixApplication;
import com.brirador.web.cameron.xml.ConfigCodec;

import java.util.List;

public class PartiesBean
{
	/**
	 * All three lists start null until set, and a getter hands back the stored list itself, so a
	 * caller's changes to it show through here.
	 */
	private List buyParties;
	private List sellParties;
	private List editingParties;

	/**
	 * Both flags start true, so a new bean reports each side alive until a setter records
	 * otherwise.
	 */
	private boolean buyConnectionAlive = true;
	private boolean sellConnectionAlive = true;
	private ICameronFixApplication editingApp;
	private ConfigCodec editingConfigCodec;

	public List getBuyParties()
	{
		return buyParties;
	}

	public void setBuyParties(List buyParties)
	{
		this.buyParties = buyParties;
	}

	public List getSellParties()
	{
		return sellParties;
	}

	public void setSellParties(List sellParties)
	{
		this.sellParties = sellParties;
	}

	public boolean getBuyConnectionAlive()
	{
		return this.buyConnectionAlive;
	}

	public void setBuyConnectionAlive(boolean buyConnectionAlive)
	{
		this.buyConnectionAlive = buyConnectionAlive;
	}

	public boolean getSellConnectionAlive()
	{
		return this.sellConnectionAlive;
	}

	public void setSellConnectionAlive(boolean sellConnectionAlive)
	{
		this.sellConnectionAlive = sellConnectionAlive;
	}

	public List getEditingParties()
	{
		return editingParties;
	}

	public void setEditingParties(List editingParties)
	{
		this.editingParties = editingParties;
	}

	public ICameronFixApplication getEditingApp()
	{
		return editingApp;
	}

	public void setEditingApp(ICameronFixApplication editingApp)
	{
		this.editingApp = editingApp;
	}

	public ConfigCodec getEditingConfigCodec()
	{
		return editingConfigCodec;
	}

	public void setEditingConfigCodec(ConfigCodec editingConfigCodec)
	{
		this.editingConfigCodec = editingConfigCodec;
	}
	
}
