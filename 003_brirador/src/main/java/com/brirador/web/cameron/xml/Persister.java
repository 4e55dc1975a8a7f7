/*
 * Models a persister element that has no attributes of its own and holds at most one
 * LimitedMemoryFilePersister child, which it exposes through the IElement attribute and child-name
 * lists.
 */
package com.brirador.web.cameron.xml;

@SuppressWarnings("unchecked")
public class Persister implements IElement{

	public static final String[] ATTRIBUTES = new String[]{};
	/**
	 * The single child name matches the type of the field below.
	 */
	public static final String[] CHILD_ELEMENTS = new String[]{"LimitedMemoryFilePersister"};
	
	/**
	 * Stays null until the setter is called, since no default instance is created.
	 */
	private LimitedMemoryFilePersister limitedMemoryFilePersister;
	
	/**
	 * @return the properties
	 */
	public String[] getAttributes() {
		// Returns the shared static array itself, so writing into it changes the result for every
		// Persister.
		return ATTRIBUTES;
	}
	/**
	 * @return the childElements
	 */
	public String[] getChildElements() {
		return CHILD_ELEMENTS;
	}
	/**
	 * @return the limitedMemoryFilePersister
	 */
	public LimitedMemoryFilePersister getLimitedMemoryFilePersister() {
		return limitedMemoryFilePersister;
	}
	/**
	 * @param limitedMemoryFilePersister the limitedMemoryFilePersister to set
	 */
	public void setLimitedMemoryFilePersister(LimitedMemoryFilePersister limitedMemoryFilePersister) {
		this.limitedMemoryFilePersister = limitedMemoryFilePersister;
	}
}
