/*
 * Holds one icon entry: its path, the loaded Icon, a remove flag, a modification time and the
 * paths of its 16x16, 24x24 and original copies. Beans sort by modification time through
 * compareTo, and toString returns the path, so any list showing a bean shows its path text.
 */
package com.aldavio.gui.customimages.data;

import javax.swing.Icon;

public class IconPathIconBean implements Comparable {

	private String iconPath;
	private Icon icon;
	/**
	 * Read through isRightToRemove; only the constructors set it.
	 */
	private boolean rightToRemove = false;
	/**
	 * Sort key used by compareTo; the two shorter constructors leave it 0.
	 */
	private long modifiedTime = 0; 
	private String customIconPathVersion24 = ""; //The version 24 for this original image
	private String customIconPathVersion16 = ""; // The version 16 for this original image
	private String customIconPathVersionOriginal = ""; // The original version  for this original image
	
	/**
	 * Leaves iconPath and icon null, and the three version paths as empty strings.
	 */
	public IconPathIconBean() {}
	
	/**
	 * Delegates with rightToRemove false and modifiedTime 0, so such beans sort ahead of any bean
	 * with a positive time.
	 */
	public IconPathIconBean(String iconPath, Icon icon) {
		this(iconPath, icon, false,0) ;
	}
	
	public IconPathIconBean(String iconPath, Icon icon, boolean rightToRemove, long modifiedTime) {
		this(iconPath,icon,"","","",rightToRemove,modifiedTime);
	}
	
	public IconPathIconBean(String iconPath, Icon icon, String customIconPathVersion16, String customIconPathVersion24, String customIconPathVersionOriginal,  boolean rightToRemove, long modifiedTime) {
		super();
		this.customIconPathVersion16 = customIconPathVersion16;
		this.customIconPathVersion24 = customIconPathVersion24;
		this.customIconPathVersionOriginal = customIconPathVersionOriginal;
		this.iconPath = iconPath;
		this.icon = icon;
		this.rightToRemove = rightToRemove;
		this.modifiedTime = modifiedTime;
	}

	public String getCustomIconPathVersion24() {
		return customIconPathVersion24;
	}

	public void setCustomIconPathVersion24(String customIconPathVersion24) {
		this.customIconPathVersion24 = customIconPathVersion24;
	}

	public String getCustomIconPathVersion16() {
		return customIconPathVersion16;
	}

	public void setCustomIconPathVersion16(String customIconPathVersion16) {
		this.customIconPathVersion16 = customIconPathVersion16;
	}

	public String getCustomIconPathVersionOriginal() {
		return customIconPathVersionOriginal;
	}

	public void setCustomIconPathVersionOriginal(
			String customIconPathVersionOriginal) {
		this.customIconPathVersionOriginal = customIconPathVersionOriginal;
	}

	public boolean isRightToRemove() {
		return rightToRemove;
	}

	public String getIconPath() {
		return iconPath;
	}
	
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	
	public Icon getIcon() {
		return icon;
	}
	
	public void setIcon(Icon icon) {
		this.icon = icon;
	}
	
	/**
	 * Returns null when iconPath was never set.
	 */
	public String toString() {
		return iconPath;
	}

	/**
	 * Orders ascending by modifiedTime; e.g. times 100 and 250 give -1 for the first against the
	 * second, and equal times give 0. A null or non-bean argument returns 1, placing this bean
	 * after it.
	 */
	public int compareTo(Object o) {
		if (o == null)  return 1;
		if (!(o instanceof IconPathIconBean)) return 1;
		IconPathIconBean anotherBean = (IconPathIconBean)o;
		return Long.valueOf(modifiedTime).compareTo(Long.valueOf(anotherBean.modifiedTime));
	}
	
}
