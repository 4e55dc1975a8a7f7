/*
 * Holds one internal frame's bounds, layer and iconified, maximized and visible flags under an id.
 * It fills them from a live JInternalFrame with extractState and writes them to PreferenceRegistry
 * with save. load reads them back into a new object, or returns null when the stored position or
 * size is unusable. restoreFrame then applies the state to a frame.
 */
package com.brirador.neuron.gui;

import com.brirador.utils.PreferenceRegistry;

import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class InternalFrameState {
	private static final long serialVersionUID = 0;
	private String id;
	private int 		posX			= 0;
	private int 		posY			= 0;
	private int 		width			= 0;
	private int 		height			= 0;
	/**
	 * Defaults to the desktop's default layer until extracted or loaded.
	 */
	private int 		layer		    = JDesktopPane.DEFAULT_LAYER;
	private boolean 	isIconified		= false;
	private boolean 	isMaximum		= false;
	private boolean 	isVisible		= false;

	public InternalFrameState(String id) {
	    this.id = id;
	}

	public InternalFrameState(String id, JInternalFrame frame) {
		this(id);
		extractState(frame);
	}

	/**
	 * Overwrites every field from the frame; the id stays unchanged.
	 */
	public void extractState(JInternalFrame frame) {
		posX		= frame.getX();
		posY		= frame.getY();
		width		= frame.getWidth();
		height		= frame.getHeight();
		layer		= frame.getLayer();
		isIconified	= frame.isIcon();
		isVisible	= frame.isVisible();
		// The maximized flag is kept only for a frame that is not iconified. An iconified frame
		// always records false.
		isMaximum	= !isIconified && frame.isMaximum();
	}

	/**
	 * Size, location and layer are applied first. A vetoed maximize change is ignored and the
	 * frame keeps its current state. The iconified flag is not applied here, and a false visible
	 * flag leaves the frame's current visibility as it is.
	 */
	public void restoreFrame(JInternalFrame frame) {
		frame.setSize(width, height);
		frame.setLocation(posX, posY);
		frame.setLayer(layer);
		try {
			frame.setMaximum(isMaximum);
		} catch (PropertyVetoException e) {
		}
		if (isVisible) {
			frame.show();
		}
	}

	public String getID() {
	    return id;
	}
	public int getPositionX() {
		return posX;
	}

	public void setPositionX(int x) {
		posX = x;
	}

	public int getPositionY() {
		return posY;
	}

	public void setPositionY(int y) {
		posY = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getLayer() {
	    return layer;
	}

	public void setLayer(int layer) {
	    this.layer = layer;
	}

	public boolean isIconified() {
		return isIconified;
	}

	public void setIconified(boolean iconified) {
		isIconified = iconified;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public void save() {
	    save(this);
	}

	/**
	 * Writes all eight values under the state's id, one PreferenceRegistry entry each.
	 */
	public static void save(InternalFrameState ifs) {
		PreferenceRegistry.setInternalFrameX(ifs.id, ifs.posX);
		PreferenceRegistry.setInternalFrameY(ifs.id, ifs.posY);
		PreferenceRegistry.setInternalFrameWidth(ifs.id, ifs.width);
		PreferenceRegistry.setInternalFrameHeight(ifs.id, ifs.height);
		PreferenceRegistry.setInternalFrameLayer(ifs.id, ifs.layer);
		PreferenceRegistry.setInternalFrameIconified(ifs.id, ifs.isIconified);
		PreferenceRegistry.setInternalFrameMaximized(ifs.id, ifs.isMaximum);
		PreferenceRegistry.setInternalFrameVisible(ifs.id, ifs.isVisible);
	}

	public static InternalFrameState load(String frameID) {
		int	x = PreferenceRegistry.getInternalFrameX(frameID);
		int	y = PreferenceRegistry.getInternalFrameY(frameID);
		int	w = PreferenceRegistry.getInternalFrameWidth(frameID);
		int	h = PreferenceRegistry.getInternalFrameHeight(frameID);
		// The other values are read only when x and y differ from Integer.MIN_VALUE and both sizes
		// are positive; a stored width of 0, for example, makes load return null.
		if (x != Integer.MIN_VALUE && y != Integer.MIN_VALUE && w > 0 && h > 0) {
			InternalFrameState ifs = new InternalFrameState(frameID);
			ifs.posX = x;
			ifs.posY = y;
			ifs.width = w;
			ifs.height = h;
			ifs.layer = PreferenceRegistry.getInternalFrameLayer(frameID);
			ifs.isIconified = PreferenceRegistry.getInternalFrameIconified(frameID);
			ifs.isMaximum = PreferenceRegistry.getInternalFrameMaximized(frameID);
			ifs.isVisible = PreferenceRegistry.getInternalFrameVisible(frameID);
			return ifs;
		} else {
			return null;
		}
	}
}
