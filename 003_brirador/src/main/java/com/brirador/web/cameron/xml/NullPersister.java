/*
 * Describes a persister element with a single class attribute and no child elements. The class
 * attribute starts at its default value and can be replaced through set_class. The underscore is
 * there because class cannot be used as a Java field or method name.
 */
package com.brirador.web.cameron.xml;

public class NullPersister implements IElement
{
	public static final String[] ATTRIBUTES = new String[] { "class" };
	public static final String[] CHILD_ELEMENTS = new String[] { };

	public static final String DEFAULT_class = "com.cameronsystems.fix.util.persistence.MemorySeqNoOnlyPersister";
	
	/**
	 * This starts out equal to DEFAULT_class. The constant keeps the original default after a
	 * change.
	 */
	private String _class = "com.cameronsystems.fix.util.persistence.MemorySeqNoOnlyPersister";


	
	/**
	 * @see com.brirador.web.cameron.xml.IElement#getAttributes()
	 */
	public String[] getAttributes()
	{
		return ATTRIBUTES;
	}

	/**
	 * @see com.brirador.web.cameron.xml.IElement#getChildElements()
	 */
	public String[] getChildElements()
	{
		return CHILD_ELEMENTS;
	}

	/**
	 * @return Returns the _class.
	 */
	public String get_class()
	{
		return _class;
	}
	/**
	 * @param _class The _class to set.
	 */
	public void set_class(String _class)
	{
		this._class = _class;
	}
}
