package com.brirador.neuron.gui;

import com.brirador.utils.Log;
import com.brirador.utils.gui.ImageLoader;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.Timer;

/**
 * Used to display anumated incdicator of background procesing to the user.
 * This class takes 6 images from resource file and dynamically backselects
 * them to shos incicator progression. The images are 0-20-40-60-80-100 gif
 * images. When operation completes, the area is cleared.
 */
public class ProgressIcon extends Canvas {
	private Icon[] progressIcons;
	private Icon noProgressIcon;
	// used to backselect timer between icon images
	private Timer timer;
	// which image is active: -1 means click off
	private int imageIndex = -1;
	private Dimension size;
	private int height;

	public ProgressIcon() {
		super();
		progressIcons = new Icon[6];
		try {
			progressIcons[0] = ImageLoader.loadIcon( "icons/progress0.gif");
			progressIcons[1] = ImageLoader.loadIcon( "icons/progress20.gif");
			progressIcons[2] = ImageLoader.loadIcon( "icons/progress40.gif");
			progressIcons[3] = ImageLoader.loadIcon( "icons/progress60.gif");
			progressIcons[4] = ImageLoader.loadIcon( "icons/progress80.gif");
			progressIcons[5] = ImageLoader.loadIcon( "icons/progress100.gif");
			noProgressIcon = ImageLoader.loadIcon( "icons/progress_none.gif");
			height = progressIcons[0].getIconHeight();
			size = new Dimension( progressIcons[0].getIconWidth(), height);
			setSize( size);
		}
		catch( Throwable t) {
			size = new Dimension( 10, 10);
			Log.error( "ProgressIcon", "ProgressIcon", t);
		}
		// Each tick only repaints. Since every paint advances one frame, the six frames cycle in
		// about 1.2 s.
		timer = new Timer(
			200, 
			new ActionListener() {
				public void actionPerformed( ActionEvent e) {
					repaint();
				}
			}
		);
	}

	public Dimension getPreferredSize() {
		return size;
	}

	public void startAnimation() {
		if( !EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(
				new Runnable() {
					public void run() {
						startAnimation();
					}
				}
			);
			return;
		}
		// Restarts from frame 0 only when not already running. A repeat start keeps the current
		// frame.
		if( !timer.isRunning()) {
			imageIndex = 0;
			timer.start();
		}
	}

	public void stopAnimation() {
		if( !EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(
				new Runnable() {
					public void run() {
						stopAnimation();
					}
				}
			);
			return;
		}
		if( timer.isRunning()) {
			timer.stop();
			imageIndex = -1;
			repaint();
		}
	}

	/**
	 * Called for every timer tick; paints the current image and advances to the next one
	 */
	public void paint( Graphics graphics) {
		// Centres the icon vertically: a 24-pixel-high canvas with a 16-pixel icon gives y = 4.
		int y = ( getSize().height - height) >> 1;
		if( imageIndex < 0) {
			graphics.clearRect( 0, 0, getWidth(), getHeight());
		} else {
			progressIcons[imageIndex].paintIcon( this, graphics, 0, y);
			// Frames advance on every paint, including system repaints, and wrap from 5 back to 0.
			if( ++imageIndex > 5) imageIndex = 0;
		}
	}

	/**
	 * Canvas's default update clears the area before painting. Skipping that avoids a blank flash
	 * between frames.
	 */
	public void update( Graphics graphics) {
		// do not erase the background
		paint( graphics);
	}

}
