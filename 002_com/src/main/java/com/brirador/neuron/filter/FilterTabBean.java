/*
 * Carries one filter's tab settings (filter name, tab title, colors, sort and layout) to
 * FilterConfigManager, which copies them into a BasicFilter and hands the bean to the tab pane.
 */
package com.brirador.neuron.filter;

import java.awt.Color;

public class FilterTabBean {
    private String tabName;
    private Color tabColor;
    private Color fontColor;
    /**
     * Sort and layout default to empty strings rather than null, so a bean built with only the
     * constructor still copies non-null values.
     */
    private String tabSort = "";
    private String tabLayout = "";
    private String filterName;
    /**
     * The colors stay null until their setters are called.
     */
    public FilterTabBean(String filterName, String tabName) {
        this.tabName = tabName;
        this.filterName = filterName;
    }
    public String getFilterName() {
        return filterName;
    }
    public void setFilterName(String filterName) {
        this.filterName = filterName;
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

}
