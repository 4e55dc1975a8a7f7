/*
 * Exposes an element's attribute names and child element tag names.
 */
package com.brirador.web.cameron.xml;

public interface IElement
{
	public String[] getAttributes();
	public String[] getChildElements();
}
