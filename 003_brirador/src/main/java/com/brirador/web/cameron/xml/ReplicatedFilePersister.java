package com.brirador.web.cameron.xml;

/**
 * baselogfile has no default and stays null until set. "class" starts at DEFAULT_class and is kept
 * in _class because class is a keyword.
 */
public class ReplicatedFilePersister implements IElement {

	public static final String[] ATTRIBUTES = new String[]{"class","baselogfile"};
	public static final String[] CHILD_ELEMENTS = new String[]{};
	
	public static final String DEFAULT_class = "com.cameronsystems.fix.util.persistence.ReplicatedFilePersister";
	
	private String _class = DEFAULT_class;private String baselogfile;
	
	/**
	 * @return the attributes
	 */
	public String[] getAttributes() {
		return ATTRIBUTES;
	}
	/**
	 * @return the childElements
	 */
	public String[] getChildElements() {
		return CHILD_ELEMENTS;
	}
	/**
	 * @return the _class
	 */
	public String get_class() {
		return _class;
	}
	/**
	 * @param class1 the _class to set
	 */
	public void set_class(String class1) {
		this._class = class1;
	}
	/**
	 * @return the baselogfile
	 */
	public String getBaselogfile() {
		return baselogfile;
	}
	/**
	 * @param baselogfile the baselogfile to set
	 */
	public void setBaselogfile(String baselogfile) {
		this.baselogfile = baselogfile;
	} 	
	
	
}
