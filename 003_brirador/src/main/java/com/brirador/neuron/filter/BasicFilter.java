package com.brirador.neuron.filter;

import java.awt.Color;
import java.io.Serializable;

/**
 * Tab settings of one named blotter filter: the tab it is shown under (null for none), the tab's
 * colors, sort and layout, and whether the tab is visible. A bean, so it is saved with the user's
 * filter configuration.
 */
public class BasicFilter implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String tabName;
	private Color tabColor;
	private Color fontColor;
	private String tabSort = "";
	private String tabLayout = "";
	private boolean tabVisible = true;

	public BasicFilter() {
	}

	public BasicFilter(String name, String tabName, Color tabColor, Color fontColor) {
		this.name = name;
		this.tabName = tabName;
		this.tabColor = tabColor;
		this.fontColor = fontColor;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public Color getTabColor() {
		return tabColor;
	}

	public void setTabColor(Color tabColor) {
		this.tabColor = tabColor;
	}

	public Color getFontColor() {
		return fontColor;
	}

	public void setFontColor(Color fontColor) {
		this.fontColor = fontColor;
	}

	public String getTabSort() {
		return tabSort;
	}

	public void setTabSort(String tabSort) {
		this.tabSort = tabSort;
	}

	public String getTabLayout() {
		return tabLayout;
	}

	public void setTabLayout(String tabLayout) {
		this.tabLayout = tabLayout;
	}

	public boolean isTabVisible() {
		return tabVisible;
	}

	public void setTabVisible(boolean tabVisible) {
		this.tabVisible = tabVisible;
	}
}
