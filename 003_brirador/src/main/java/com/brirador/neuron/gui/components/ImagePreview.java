/*
 * Shows a thumbnail of the image file selected in a JFileChooser, which it listens to for
 * selection changes. When a file whose name ends in gif, .GIF, .jpg or .JPG is chosen, it records
 * the file, drops the old thumbnail and loads the new one at once if the preview is on screen.
 * Otherwise loading waits for the next paint, because paintComponent reloads whenever the
 * thumbnail is null.
 */
package com.brirador.neuron.gui.components;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

public class ImagePreview extends JComponent implements PropertyChangeListener {
	ImageIcon thumbnail = null;
	File file = null;
	String name = null;

	/**
	 * Construct a new ImagePreview object for the given JFileChooser
	 */
	public ImagePreview(JFileChooser jfc) {
		setPreferredSize(new Dimension(100, 50));
		jfc.addPropertyChangeListener(this);
	}

	/**
	 * Loads the current image.
	 */
	public void loadImage() {
		if (this.file == null) return;
		ImageIcon tmpIcon = new ImageIcon(file.getPath());
		// Images wider than 90 pixels are scaled to width 90, and a height of -1 keeps the aspect
		// ratio, so 180x120 becomes 90x60.
		if(tmpIcon.getIconWidth() > 90) {
			this.thumbnail = new ImageIcon(tmpIcon.getImage().getScaledInstance(90, -1,Image.SCALE_DEFAULT));
		} else {
			this.thumbnail = tmpIcon;
		}
	}

	/**
	 * Handles property changes (get an image filename/load the image).
	 */
	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		if (prop.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
			if((e.getNewValue() instanceof File)) {
				this.file = (File)e.getNewValue();
				this.name = file.getName();
				if (this.name.endsWith("gif") || this.name.endsWith(".GIF") || this.name.endsWith(".jpg") || this.name.endsWith(".JPG")) {
					this.thumbnail = null;
					if (isShowing()) {
						loadImage();
						repaint();
					}
				}
			}
		}
	}

	/**
	 * Paints the ImagePreview.
	 */
	public void paintComponent(Graphics g) {
		if (this.thumbnail == null) {
			loadImage();
		}
		if (this.thumbnail != null) {
			// Centres the icon, then clamps y to 0 and x to 5. For example, a 100-wide component
			// with a 90-wide icon gives x = 0, which is raised to 5.
			int x = getWidth()/2 - this.thumbnail.getIconWidth()/2;
			int y = getHeight()/2 - this.thumbnail.getIconHeight()/2;
			if(y < 0) y = 0;
			if(x < 5) x = 5;
			this.thumbnail.paintIcon(this, g, x, y);
		}
	}
}
