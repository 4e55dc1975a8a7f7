package com.brirador.web.cameron.xml;

/**
 * Persister element with no children. outdb and indb start null, and ConfigCodec leaves null or
 * blank values off the written element.
 */
public class CachedFilePersister implements IElement
{
	public static final String[] ATTRIBUTES = new String[] { "class", "outdb", "indb" };
	public static final String[] CHILD_ELEMENTS = new String[] { };
	
	/**
	 * Must match the _class initialiser below.
	 */
	public static final String DEFAULT_class = "com.cameronsystems.fix.util.persistence.CachedFilePersister";
	
	private String _class = "com.cameronsystems.fix.util.persistence.CachedFilePersister";
	private String outdb;
	private String indb;
	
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
	 * @return Returns the indb.
	 */
	public String getIndb()
	{
		return indb;
	}
	/**
	 * @param indb The indb to set.
	 */
	public void setIndb(String indb)
	{
		this.indb = indb;
	}
	/**
	 * @return Returns the outdb.
	 */
	public String getOutdb()
	{
		return outdb;
	}
	/**
	 * @param outdb The outdb to set.
	 */
	public void setOutdb(String outdb)
	{
		this.outdb = outdb;
	}
}
