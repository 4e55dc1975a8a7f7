package com.brirador.web.cameron.xml;

/**
 * Persister element with class and baselogfile attributes. baselogfile starts null and is left off
 * written XML until set.
 */
public class FilePersister implements IElement
{
	public static final String[] ATTRIBUTES = new String[] { "class", "baselogfile" };
	public static final String[] CHILD_ELEMENTS = new String[] { };
	
	/**
	 * Must match the _class initialiser below.
	 */
	public static final String DEFAULT_class = "com.cameronsystems.fix.util.persistence.FilePersister";
	
	private String _class = "com.cameronsystems.fix.util.persistence.FilePersister";
	private String baselogfile;
	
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
}
