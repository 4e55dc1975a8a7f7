package com.brirador.neuron.gui;

import javax.swing.JMenuItem;

import org.jdom.Element;

/**
 ** This interface has methods to put callbacks on building the menubar
 ** on adding an element. Before adding the element, the callback can
 ** do any needed changes to the name of the element etc.
 **
 **
 **/
public interface IMenuBuildCallBack {

	/**
	** called with the fields of the menu line (the tag in fields[1]) and also the index in the menu
	** for ex. "Indication" and 1 will be passed when it is at the 
	** top level, and for sub menu, the tag will come along with
	** the parent menu's name, separated by a "."  and the index 
	** will be the index in the menuitem. If it is a separator, 
	**it will be called with "separator"
	** returns a string array. The 0th element 
	** is the changed tag and the 1st the accelerator key to be set on 
	** the menuitem
	**
	**/
	public String[] menubuildTag(String[] fields, int index);

	/**
	** called after the menu is created. 
	** should return whether to add the menu or not
	**/
	public boolean menubuildItem(Element e, String[] menuMemory, JMenuItem item);

}
