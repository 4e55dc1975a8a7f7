package com.brirador.basketserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The objects the basket server holds locked, as lists of {@link LockedItem}: baskets, messages
 * and tickets. Sent over RMI: the server fills it in getLockedObjects, a client hands back the
 * items it wants freed to forceUnlock.
 */
public class LockedObjects implements Serializable
{
	private List lockedBasketIDList = new ArrayList();
	private List lockedMessageIDList = new ArrayList();
	private List lockedTicketIDList = new ArrayList();

	public LockedObjects()
	{
	}

	public List getLockedBasketIDList()
	{
		return lockedBasketIDList;
	}

	public void setLockedBasketIDList(List lockedBasketIDList)
	{
		this.lockedBasketIDList = lockedBasketIDList;
	}

	public List getLockedMessageIDList()
	{
		return lockedMessageIDList;
	}

	public void setLockedMessageIDList(List lockedMessageIDList)
	{
		this.lockedMessageIDList = lockedMessageIDList;
	}

	public List getLockedTicketIDList()
	{
		return lockedTicketIDList;
	}

	public void setLockedTicketIDList(List lockedTicketIDList)
	{
		this.lockedTicketIDList = lockedTicketIDList;
	}

	/**
	 * One locked object: its id and the client that holds the lock.
	 */
	public static class LockedItem implements Serializable
	{
		private String id;
		private String owner;

		public LockedItem(String id, String owner)
		{
			this.id = id;
			this.owner = owner;
		}

		public String getId()
		{
			return id;
		}

		public String getOwner()
		{
			return owner;
		}
	}
}
