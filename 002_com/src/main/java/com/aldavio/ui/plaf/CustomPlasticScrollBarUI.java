package com.aldavio.ui.plaf;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalScrollBarUI;

/**
 * An implementation of the <code>MetalScrollBarUI</code> using the Plastic
 * style.
 * 
 * <p>
 * This class uses the Plastic arrow button to do the scrollbar's increment and
 * decrement decorations.
 * 
 * <p>
 * The thumb gets an additional Plastic3D light effect when the
 * <code>ScrollBar.is3DEnabled</code> UI property is set.
 * 
 */
public class CustomPlasticScrollBarUI extends MetalScrollBarUI {

	public static ComponentUI createUI(JComponent c) {
		return new CustomPlasticScrollBarUI();
	}

	/*
	 * Create decrement button.
	 * 
	 * @return an instance of the Plastic Arrow Button for Scrollbars
	 */
	protected JButton createDecreaseButton(int orientation) {
		decreaseButton = new CustomPlasticArrowButton(orientation, scrollBarWidth, isFreeStanding);
		return decreaseButton;
	}

	/*
	 * Create increment button.
	 * 
	 * @return an instance of the Plastic Arrow Button for Scrollbars
	 */
	protected JButton createIncreaseButton(int orientation) {
		increaseButton = new CustomPlasticArrowButton(orientation, scrollBarWidth, isFreeStanding);
		return increaseButton;
	}

	/*
	 * Paint the track background.
	 * 
	 * @param g Graphics
	 * 
	 * @param c Component
	 * 
	 * @param trackBounds bounds of the track
	 */
	protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
		paintComponent(g, c, trackBounds, true);
	}

	/*
	 * Paint the thumb
	 * 
	 * @param g Graphics
	 * 
	 * @param c Component
	 * 
	 * @param thumbBounds bounds of the Thumb
	 */
	protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
		// Skip drawing the thumb if it's disabled
		if (!c.isEnabled())
			return;
		paintComponent(g, c, thumbBounds, false);
		// Only an exact Boolean.TRUE enables the effect; a missing property or a String "true"
		// skips it.
		if (Boolean.TRUE.equals(UIManager.get("ScrollBar.is3DEnabled"))) {
			paintThumb3D(g, thumbBounds);
		}
	}

	/**
	 * Common flow for the track/thumb, vertical/horizontal case.
	 */
	private void paintComponent(Graphics g, JComponent c, Rectangle bounds, boolean isTrack) {
		// Painters below draw from (0,0) in bounds space; the reverse translate must follow so
		// later painting is not shifted.
		g.translate(bounds.x, bounds.y);
		if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
			paintVertical(g, c, bounds, isTrack);
		} else { // JScrollBar.HORIZONTAL
			paintHorizontal(g, c, bounds, isTrack);
		}
		g.translate(-bounds.x, -bounds.y);
	}

	/**
	 * Plastic3D the scrollbar thumb.
	 */
	private void paintThumb3D(Graphics g, Rectangle thumbBounds) {
		final boolean isHorizontal = (scrollbar.getOrientation() == JScrollBar.HORIZONTAL);
		// Example: a horizontal thumb at (10,0) sized 100x15 gets a light rectangle at (12,2)
		// sized 97x14.
		final int width = thumbBounds.width - (isHorizontal ? 3 : 1);
		final int height = thumbBounds.height - (isHorizontal ? 1 : 3);
		final Rectangle r = new Rectangle(thumbBounds.x + 2, thumbBounds.y + 2, width, height);
		PlasticUtils.addLight3DEffekt(g, r, isHorizontal);
	}

	/**
	 * V E R T I C A L I N S T A N C E M E T H O D S
	 */

	private void paintVertical(Graphics g, JComponent c, Rectangle bounds, boolean isTrack) {

		// A C C O U N T F O R T H E C O N T O U R S O N T H I S S I D E
		final boolean isLeftToRight = c.getComponentOrientation().isLeftToRight();
		// Embedded bars grow by 2 pixels (left-to-right) or by 1 and shift left (right-to-left) to
		// cover the adjoining contour. This changes the caller's rectangle in place.
		if (!isFreeStanding) {
			if (!isLeftToRight) {
				bounds.width++;
				g.translate(-1, 0);
			} else {
				bounds.width += 2;
			}
		}

		// P A I N T M E M B E R S
		if (isTrack) {
			if (c.isEnabled()) {
				g.setColor(UIManager.getColor("ScrollBar.darkShadow"));
				g.drawLine(0, 0, 0, bounds.height - 1);
				g.drawLine(bounds.width - 2, 0, bounds.width - 2, bounds.height - 1);
				g.drawLine(1, bounds.height - 1, bounds.width - 1, bounds.height - 1);
				g.drawLine(1, 0, bounds.width - 2, 0);

				g.setColor(UIManager.getColor("ScrollBar.shadow"));
				g.drawLine(1, 1, 1, bounds.height - 2);
				g.drawLine(1, 1, bounds.width - 3, 1);

				// The line below the thumb is drawn only while the value differs from the maximum.
				if (scrollbar.getValue() != scrollbar.getMaximum()) {
					// thumbRect is in scrollbar coordinates, so bounds.y is subtracted. Example:
					// thumb y 40, height 20, track y 16 gives line y 44.
					final int y = thumbRect.y + thumbRect.height - bounds.y;
					g.drawLine(1, y, bounds.width - 1, y);
				}

				g.setColor(UIManager.getColor("ScrollBar.highlight"));
				g.drawLine(bounds.width - 1, 0, bounds.width - 1, bounds.height - 1);
			} else {
				CustomPlasticArrowButton.drawDisabledBorder(g, 0, 0, bounds.width, bounds.height);
			}
		} else {
			// drawRect outlines w+1 by h+1 pixels, so the thumb size is reduced to keep the
			// outline inside the bounds.
			paintComponentThumb(g, bounds.width - 2, bounds.height - 1);
		}

		// R E S T O R E S I Z E A N D T R A N S F O R M
		if (!isFreeStanding) {
			if (!isLeftToRight) {
				bounds.width--;
				g.translate(1, 0);
			} else {
				bounds.width -= 2;
			}
		}
	}

	/**
	 * H O R I Z O N T A L I N S T A N C E M E T H O D S
	 */

	private void paintHorizontal(Graphics g, JComponent c, Rectangle bounds, boolean isTrack) {

		// A C C O U N T F O R T H E C O N T O U R O N T H I S S I D E
		if (!isFreeStanding) {
			// Horizontal bars only grow downward, so no translate is needed here, unlike the
			// right-to-left vertical case.
			bounds.height += 2;
		}

		// P A I N T M E M B E R S
		if (isTrack) {
			if (c.isEnabled()) {
				// Outer borders
				g.setColor(UIManager.getColor("ScrollBar.darkShadow"));
				g.drawLine(0, 0, bounds.width - 1, 0);
				g.drawLine(0, 1, 0, bounds.height - 2);
				g.drawLine(0, bounds.height - 2, bounds.width - 1, bounds.height - 2);
				g.drawLine(bounds.width - 1, 1, bounds.width - 1, bounds.height - 1);

				// Inner borders
				g.setColor(UIManager.getColor("ScrollBar.shadow"));
				g.drawLine(1, 1, bounds.width - 2, 1);
				g.drawLine(1, 1, 1, bounds.height - 3);
				g.drawLine(0, bounds.height - 1, bounds.width - 1, bounds.height - 1);

				// Trailing border of the thumb
				if (scrollbar.getValue() != scrollbar.getMaximum()) {
					final int x = thumbRect.x + thumbRect.width - bounds.x;
					g.drawLine(x, 1, x, bounds.height - 1);
				}
			} else {
				CustomPlasticArrowButton.drawDisabledBorder(g, 0, 0, bounds.width, bounds.height);
			}
		} else {
			paintComponentThumb(g, bounds.width - 1, bounds.height - 2);
		}

		// R E S T O R E S I Z E
		if (!isFreeStanding) {
			// Undoes the height change above so the caller's bounds are left as they were.
			bounds.height -= 2;
		}
	}

	/**
	 * T H U M B P A I N T I N G , S H A R E D B Y H O R I Z / V E R T I C A L
	 */

	/**
	 * Helper method to actually paint the thumb.
	 */
	private void paintComponentThumb(Graphics g, int w, int h) {
		g.setColor(UIManager.getColor("ScrollBar.thumb"));
		g.fillRect(0, 0, w, h);

		g.setColor(UIManager.getColor("ScrollBar.thumbShadow"));
		g.drawRect(0, 0, w, h);

		g.setColor(UIManager.getColor("ScrollBar.thumbHighlight"));
		g.drawLine(1, 1, w - 1, 1);
		g.drawLine(1, 1, 1, h - 1);
	}

}
