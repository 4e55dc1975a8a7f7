package com.aldavio.gui.customimages.filter;

import com.brirador.neuron.gui.ExtensionFileFilter;

/**
 * File chooser filter for the image files the application can show (GIF, JPEG, PNG, BMP);
 * directories are accepted so the user can browse.
 */
public class ImageFilter extends ExtensionFileFilter {

	public ImageFilter() {
		super("Images (*.gif, *.jpg, *.jpeg, *.png, *.bmp)", new String[] { ".gif", ".jpg", ".jpeg", ".png", ".bmp",
				".GIF", ".JPG", ".JPEG", ".PNG", ".BMP" });
	}
}
