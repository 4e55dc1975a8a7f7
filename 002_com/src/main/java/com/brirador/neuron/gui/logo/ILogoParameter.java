/*
 * Setters and getters for the icon path and description a logo is built from.
 */
package com.brirador.neuron.gui.logo;

public interface ILogoParameter {
	public abstract void setIconPath(String iconPath);
	public abstract void setDescription(String description);
	
	public abstract String getIconPath();
	public abstract String getDescription();
}
