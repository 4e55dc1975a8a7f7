package com.brirador.neuron.gui;

import com.brirador.utils.gui.ImageLoader;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 ** A panel to host an Image. 
 **
 **/
public class ImagePanel extends JPanel {

    /**
     * Default sizes are in pixels.
     */
    public static final int DEFAULT_WIDTH = 256;

	public static final int DEFAULT_HEIGHT = 256;
	
	public static final String DEFAULT_ERROR_MESSAGE = "No graphic found to display.";

	public static final int DEFAULT_BORDER_WIDTH = 10;

	private Image image;

	private int imageWidth;
	private int imageHeight;
	private Dimension size;

	/**
     * Creates new ImagePanel.  The panel is
	 * sized to the image.
	 *
     * @param image an image.
	 * @see setImage
     */
	public ImagePanel (Image image) {
		// The image must not be null, because setImage reads its width and height straight away.
		this.setImage(image);
	}
	/**
     * Creates new ImagePanel.
     *
     * @param fileName the filename.
     */
	 public ImagePanel(String fileName)
		throws IOException {
		setImage(fileName);
	}

	public ImagePanel() {
		// With no image, the panel reserves this size and paints only its background.
		this.size = new Dimension (ImagePanel.DEFAULT_WIDTH, ImagePanel.DEFAULT_HEIGHT);		
	}

	public ImagePanel(int width, int height) {
		this.size = new Dimension (width, height);
	}
	/**
	 *  Sets the image for this panel.  If this
	 *  panel already has an image set, it is replaced
	 *  by the one specified in the argument.
	 *
     * @param image an <code>Image</code> object to set as the image to display.
     */
	public void setImage(Image image) {
		this.image = image;

		// AWT gives -1 for a size not yet known, so the icon waits for the pixels to load first.
		ImageIcon loaded = new ImageIcon(image);
		imageWidth = loaded.getIconWidth();
		imageHeight = loaded.getIconHeight();
		this.size = new Dimension(imageWidth, imageHeight);
		// updateUI runs later on the event dispatch thread; the fields above are already set on
		// the calling thread.
		EventQueue.invokeLater
		(
			new Runnable()
			{
				public void run()
				{
					updateUI();
				}
			}
		);
	}

	/**
	 *  Sets the image for this panel.  If this
	 *  panel already has an image set, it is replaced
	 *  by the one specified in the argument.
	 *
     * @param fileName the filename of the image within our local images dir
	 * @throws IOException - thrown if the fileName could not be found
     */		
	public void setImage(String fileName) throws IOException {
		// Names are relative to the images folder, for example "logo.gif" loads "images/logo.gif".
		// A null result becomes an IOException carrying the name.
		Image image = ImageLoader.loadAsImage("images/"+fileName);

		if (image == null) {
			throw new IOException(fileName);
		}

		setImage(image);
	}
	
	public static JPanel getImagePanel(String fileName) {
		return getImagePanel(fileName, DEFAULT_ERROR_MESSAGE, DEFAULT_BORDER_WIDTH);
	}	

	public static JPanel getImagePanel(String fileName, String errorMsg) {
		return getImagePanel(fileName, errorMsg, DEFAULT_BORDER_WIDTH);
	}		
	
	
	/**
	 * Never returns null. If the image is missing, the result is a centered label inside a lowered
	 * bevel, padded by borderWidth on every side.
	 */
	public static JPanel getImagePanel(String fileName, String errorMsg, int borderWidth) {
		JPanel p = null;
		try {
			p = new ImagePanel(fileName);
		} catch (IOException ioe) {
			p = new JPanel(new FlowLayout(FlowLayout.CENTER));
			p.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLoweredBevelBorder(),
					BorderFactory.createEmptyBorder(borderWidth, borderWidth, borderWidth, borderWidth)));
			p.add(new JLabel(errorMsg)); 
		}
		return p;			
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			g.drawImage(
				image, 
				( getWidth() - imageWidth ) >> 1,
				( getHeight() - imageHeight ) >> 1,
				null 
			);
		}
	}
	
	/**
	 * All four size getters return the same Dimension object, so changing it through any one of
	 * them resizes the panel.
	 */
	public Dimension getPreferredSize() {
		return this.size;
	}	
	public Dimension getMaximumSize() {
		return this.size;
	}		
	public Dimension getMinimumSize() {
		return this.size;
	}		
	/**
	 * getSize reports the image size, but paintComponent centers with getWidth and getHeight,
	 * which still give the real bounds set by the layout.
	 */
	public Dimension getSize() {
		return this.size;
	}			 
}
