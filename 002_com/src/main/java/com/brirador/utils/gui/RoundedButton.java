package com.brirador.utils.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * The RoundedButton is a JButton whose corners are rendered with "rounded"
 * edges. Various operations are provided for adding "rounded edge"
 * functionality to GUI components, such as insets and painting utilities.
 */
public class RoundedButton extends JButton {

    /**
     * Creates a RoundedButton instance with the supplied text.
     */
    public RoundedButton(String text, Color background) {
	super(text);
	// With a null background, the corners take the parent's background at paint time.
	addRoundedBorder(this, background);
    }

    /**
     * Creates a RoundedButton instance with the supplied text.
     */
    public RoundedButton(String text) {
	this(text, null);
    }

    /**
     * Adds rounded corners to the supplied component. This method wraps the
     * component's existing border with a border that "rounds" the
     * component's edges.
     * 
     * IMPORTANT: Make sure the background of the component's ancestor (of the
     * top-left-most and bottom-right-most pixels of the component) is the color
     * that you want to show in the upper-left, upper-right, lower-left, and
     * lower-right edges of the component!
     */
    public static void addRoundedBorder(JComponent comp) {
	addRoundedBorder(comp, null);
    }

    /**
     * Adds rounded corners to the supplied component. This method wraps the
     * component's existing border with a border that "rounds" the
     * component's edges.
     * 
     * IMPORTANT: Make sure the background of the component's ancestor (of the
     * top-left-most and bottom-right-most pixels of the component) is the color
     * that you want to show in the upper-left, upper-right, lower-left, and
     * lower-right edges of the component!
     * 
     * @param comp
     *            the component to add the border to.
     * @param background
     *            the color you want to show in the four corner regions of the
     *            comp after adding the rounded corners (if this color is null,
     *            then this method will simply use the color of comp.getParent()
     */
    public static void addRoundedBorder(JComponent comp, Color background) {
	// The component must already have a border, because its insets are read here.
	Border originalBorder = comp.getBorder();

	// The original border stays outermost. The inner RoundedBorder is given the original insets so
	// it can reach back out to the outer corners.
	comp.setBorder(BorderFactory.createCompoundBorder(originalBorder,
		new RoundedBorder(originalBorder.getBorderInsets(comp),
			background)));
    }

    /**
     * A border without insets that paints the four corner pixels of the
     * area covered by the wrapped border in the background color.
     */
    public static class RoundedBorder implements Border {

	/**
	 * The insets for this border, which match the Insets reported by the
	 * Border being wrapped by this instance.
	 */
	private Insets wrappedInsets;
	private Color background;

	/**
	 * Creates a RoundedBorder for the supplied inner border.
	 */
	public RoundedBorder(Insets borderInsets, Color background) {
	    // Insets are captured once, at wrap time. Later changes to the wrapped border's insets are
	    // not reflected here.
	    this.wrappedInsets = borderInsets;
	    this.background = background;
	}

	/**
	 * Paints this RoundedBorder instance on the supplied component.
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int w,
		int h) {
	    // A CompoundBorder hands the inner border the area inside the outer border's insets.
	    // Adding those insets back gives the full component rectangle.
	    w += wrappedInsets.left + wrappedInsets.right;
	    h += wrappedInsets.top + wrappedInsets.bottom;
	    x -= wrappedInsets.left;
	    y -= wrappedInsets.top;
	    g.translate(x, y);

	    // With no background set, a parent must exist when painting happens.
	    g.setColor(background == null ? c.getParent().getBackground()
		    : background);

	    // Paints one pixel at each corner. For w=80, h=24 these are (0,0), (0,23), (79,0) and
	    // (79,23).
	    g.fillRect(0, 0, 1, 1);
	    g.fillRect(0, h - 1, 1, 1);
	    g.fillRect(w - 1, 0, 1, 1);
	    g.fillRect(w - 1, h - 1, 1, 1);

	    // Undoes the translation so later painting with the same Graphics is not offset.
	    g.translate(-x, -y);
	}

	/**
	 * Static Insets instance for for all RoundedBorder instances.
	 */
	private final static Insets insets = new Insets(0, 0, 0, 0);

	/**
	 * Returns empty insets; the wrapped border supplies the real ones.
	 */
	public Insets getBorderInsets(Component c) {
	    // Zero insets mean the compound border takes no more space than the original border.
	    return insets;
	}

	/**
	 * This method always returns true.
	 */
	public boolean isBorderOpaque() {
	    return true;
	}
    }
}
