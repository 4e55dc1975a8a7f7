package com.brirador.neuron.gui;

import com.brirador.utils.gui.ImageLoader;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel that displays an image.
 *
 */
public class ImagePanel extends JPanel {
    /**
     * 256 x 256 is used only by the no-argument constructor. The other constructors take the size
     * from the image or from their arguments.
     */
    public static final int DEFAULT_WIDTH = 256;
    public static final int DEFAULT_HEIGHT = 256;
    /**
     * The message and the border width below are used only by getImagePanel when the image cannot
     * be loaded.
     */
    public static final String DEFAULT_ERROR_MESSAGE = "No graphic found to display.";
    public static final int DEFAULT_BORDER_WIDTH = 10;

    private Image image;
    private int imageWidth;
    private int imageHeight;

    /**
     * Returned by every size getter, so layout managers see one fixed size instead of a range.
     */
    private Dimension d;

    /**
     * @param Image     The Image to display.
     */
    public ImagePanel(Image image) {
        super();
        setImage(image);
    }

    /**
     * @param String    The image file path from which to create an image.
     */
    public ImagePanel(String imageFile) throws IOException {
        super();
        setImage(imageFile);
    }

    /**
     * Constructor for the ImagePanel.
     */
    public ImagePanel() {
        super();
        d = new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    /**
     * Constructor for the ImagePanel, setting the image size to the specified width and height pixels.
     *
     * @param int   The width of the image in pixels.
     * @param int   The height of the image in pixels.
     */
    public ImagePanel(int width, int height) {
        // No image is set, so paintComponent draws nothing until setImage is called.
        d = new Dimension(width, height);
    }

    /**
     * @param Image.    The Image to display.
     */
    public void setImage(Image image) {
        // A null image throws NullPointerException on the next line.
        this.image = image;
        // AWT returns -1 from getWidth/getHeight while an image is still loading. In that case the
        // stored size is -1 x -1 until setImage is called again.
        imageWidth = image.getWidth(null);
        imageHeight = image.getHeight(null);
        d = new Dimension(imageWidth, imageHeight);
        // updateUI is queued to the event thread, so it runs on the Swing thread after the current
        // call, including a constructor, returns.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ImagePanel.this.updateUI();
            }
        });
    }

    /**
     * @param String.   The image file path to get the image.
     */
    public void setImage(String imageFile) throws IOException {
        setImage(ImageLoader.loadImage(imageFile));
    }

    /**
     * @param String.   The image file path to get the image.
     * @return JPanel.  The image panel.
     */
    public static JPanel getImagePanel(String imageFile) {
        return getImagePanel(imageFile, DEFAULT_ERROR_MESSAGE, DEFAULT_BORDER_WIDTH);
    }

    /**
     * @param String.   The image file path to get the image.
     * @return JPanel.  The image panel.
     */
    public static JPanel getImagePanel(String imageFile, String errorMessage) {
        return getImagePanel(imageFile, errorMessage, DEFAULT_BORDER_WIDTH);
    }

    /**
     * @param String.   The image file path to get the image.
     * @return JPanel.  The image panel.
     */
    public static JPanel getImagePanel(String imageFile, String errorMessage, int borderWidth) {
        // Returns an ImagePanel when loading succeeds. On IOException it returns a plain JPanel
        // showing the error message in a bevelled border, so callers get only the JPanel type.
        // Other exceptions propagate.
        JPanel imagePanel = null;
        try {
            imagePanel = new ImagePanel(imageFile);
        } catch(IOException e) {
            imagePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            imagePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(borderWidth, borderWidth, borderWidth, borderWidth)));
            imagePanel.add(new JLabel(errorMessage));
        }

        return imagePanel;
    }

    /**
     * @param Graphics.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if(image != null) {
            // Subtraction binds tighter than >>, so this is (panel size - image size) / 2. A
            // 300-wide panel and a 256-wide image give 22. A 200-wide panel gives -28, so the
            // image stays centred and is clipped on both sides.
            g.drawImage(image, getWidth() - imageWidth  >> 1, getHeight() - imageHeight >> 1, null);
        }
    }

    /**
     * @return Dimension.   The preferred size.
     */
    public Dimension getPreferredSize() {
        // The field itself is returned, so a caller that changes this Dimension changes the
        // panel's reported sizes.
        return d;
    }

    /**
     * @return Dimension.   The maximum size.
     */
    public Dimension getMaximumSize() {
        return d;
    }

    /**
     * @return Dimension.   The minimum size.
     */
    public Dimension getMinimumSize() {
        return d;
    }

    /**
     * @return Dimension.   The size of the image.
     */
    public Dimension getSize() {
        // Returns the preferred size, not the real bounds. paintComponent uses getWidth/getHeight,
        // which still reflect the bounds set by the layout.
        return d;
    }
}
