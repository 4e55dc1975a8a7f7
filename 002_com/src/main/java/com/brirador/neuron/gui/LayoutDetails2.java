package com.brirador.neuron.gui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The stored form of a view: only the list of ComponentLayouts of a LayoutDetails. ViewManager
 * saves views in this form and turns them back into LayoutDetails when loading.
 */
public class LayoutDetails2 implements Serializable {

	private static final long serialVersionUID = 0L;

	private ArrayList componentList = new ArrayList();

	public LayoutDetails2() {
	}

	public ArrayList getComponentList() {
		return componentList;
	}

	public void setComponentList(ArrayList componentList) {
		this.componentList = componentList;
	}
}
