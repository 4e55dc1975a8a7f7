package com.brirador.web.cameron.xml;

/**
 * baselogfile starts null and is left off written XML until set. cache defaults to "1000" and is
 * kept as a String, so no numeric check is made on load or save.
 */
public class LimitedMemoryFilePersister implements IElement
{
	public static final String[] ATTRIBUTES = new String[] { "class", "baselogfile", "cache" };
	public static final String[] CHILD_ELEMENTS = new String[] { };
	
	/**
	 * The DEFAULT_ values repeat the field initialisers below, so change both together.
	 */
	public static final String DEFAULT_class = "com.cameronsystems.fix.util.persistence.LimitedMemoryFilePersister";
	public static final String DEFAULT_cache = "1000";
	
	private String _class = "com.cameronsystems.fix.util.persistence.LimitedMemoryFilePersister";
	private String baselogfile;
	private String cache = "1000";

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

	/**
	 * @return Returns the baselogfile.
	 */
	public String getBaselogfile()
	{
		return baselogfile;
	}
	/**
	 * @param baselogfile The baselogfile to set.
	 */
	public void setBaselogfile(String baselogfile)
	{
		this.baselogfile = baselogfile;
	}
	/**
	 * @return Returns the cache.
	 */
	public String getCache()
	{
		return cache;
	}
	/**
	 * @param cache The cache to set.
	 */
	public void setCache(String cache)
	{
		this.cache = cache;
	}
}
