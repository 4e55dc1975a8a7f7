/*
 * Draws a six-frame spinning progress indicator on an AWT canvas. startAnimation sets the frame
 * index to 0 and starts a 200 ms timer whose ticks only request a repaint, and each paint draws
 * the current frame and advances the index. stopAnimation stops the timer and sets the index to
 * -1, so the next paint clears the area. Both methods re-post themselves to the event dispatch
 * thread when called from another thread.
 */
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
 * Canvas for drawing a spinning icon
 */
public class ProgressIcon extends Canvas
{

	private Icon[] progressIcons;
	private Icon noProgressIcon;
	private Timer timer;
	/**
	 * -1 marks the idle state, in which paint clears the canvas instead of drawing a frame.
	 */
	private int imageIndex = -1;
	private Dimension size;
	private int height;




	public ProgressIcon()
	{
		progressIcons = new Icon[6];

		try
		{
			progressIcons[0]	= ImageLoader.loadAsIcon( "images/icons/progress0.gif" );
			progressIcons[1]	= ImageLoader.loadAsIcon( "images/icons/progress20.gif" );
			progressIcons[2]	= ImageLoader.loadAsIcon( "images/icons/progress40.gif" );
			progressIcons[3]	= ImageLoader.loadAsIcon( "images/icons/progress60.gif" );
			progressIcons[4]	= ImageLoader.loadAsIcon( "images/icons/progress80.gif" );
			progressIcons[5]	= ImageLoader.loadAsIcon( "images/icons/progress100.gif" );
			noProgressIcon		= ImageLoader.loadAsIcon( "images/icons/progress_none.gif" );

			height		= progressIcons[0].getIconHeight();
			size		= new Dimension ( progressIcons[0].getIconWidth(), height );
			setSize		( size );
		}
		catch ( Throwable t )
		{
			// If any image fails to load, this 10x10 size becomes the preferred size.
			size	= new Dimension ( 10, 10 );
			Log.error( "ProgressIcon", "ProgressIcon", t );
		}

		timer	= new Timer( 200, new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				repaint();
			}
		} );
	}




	public Dimension getPreferredSize()
	{
		return size;
	}




	public void startAnimation()
	{
		if ( !EventQueue.isDispatchThread() )
		{
			EventQueue.invokeLater( new Runnable()
			{
				public void run()
				{
					startAnimation();
				}
			} );
			return;
		}

		// Only a stopped timer is reset, so repeated start calls do not jump back to frame 0.
		if ( !timer.isRunning() )
		{
			imageIndex = 0;
			timer.start();
		}
	}




	public void stopAnimation()
	{
		if ( !EventQueue.isDispatchThread() )
		{
			EventQueue.invokeLater( new Runnable()
			{
				public void run()
				{
					stopAnimation();
				}
			} );
			return;
		}

		if ( timer.isRunning() )
		{
			timer.stop();
			imageIndex = -1;
			repaint();
		}
	}




	public void paint( Graphics g )
	{
		int h	= getSize().height;
		// Centers the frame vertically, for example a 20-pixel-high canvas with 16-pixel icons
		// gives y = 2.
		int y	= ( h - height ) >> 1;

		if ( imageIndex < 0 )
		{
			g.clearRect( 0, 0, getWidth(), getHeight() );
		}
		else
		{
			try
			{
				progressIcons[imageIndex].paintIcon( this, g, 0, y );				
			}
			catch ( Throwable t )
			{
				Log.error( "ProgressIcon", "paint", "Error attempting to paint Icon (" + imageIndex + "): " + t.getMessage() );
			}
			// The index advances on every paint, so any extra repaint also moves to the next
			// frame.
			if ( ++imageIndex > 5 )
			{
				imageIndex = 0;
			}
		}
	}




	/**
	 * Calls paint directly to skip AWT's default background clear, which would flicker between
	 * frames.
	 */
	public void update( Graphics g )
	{
		paint( g );
	}
}
