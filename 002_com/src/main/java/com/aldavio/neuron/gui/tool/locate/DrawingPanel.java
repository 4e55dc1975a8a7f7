/*
 * Draws a scaled map of the monitors with the application's main frame on it, and lets the user
 * drag that frame around the real screens. The constructor captures the combined and per-monitor
 * screen rectangles once. Each paint fetches the frame's bounds, scales everything into the panel
 * and stores the drawn frame rectangle. The mouse handlers use that stored rectangle: mouseMoved
 * picks the cursor and a speed factor from the frame's distance to the monitors. mouseDragged
 * hands the event to DialogController to move the real frame, then repaints.
 */
package com.aldavio.neuron.gui.tool.locate;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This Panel is intended to be the display panel.
 * It draws the monitors and the controlled window, and moves
 * the window in response to mouse drags.
 */

public class DrawingPanel extends JPanel implements MouseMotionListener
{
	private GraphicsConfigurationManager gcManager = GraphicsConfigurationManager.getInstance();

	/**
	 * Shared with DialogController: mouseMoved writes it and setNewLocation reads it during drags.
	 */
	private Speed speed = new Speed();
	
	// Monitor shape for all monitor drawings.
	private Rectangle monitorShape = null;
	/**
	 * Screen bounds of the controlled window, refreshed on each paint that gets that far and read
	 * by mouseMoved.
	 */
	private Rectangle targetShape = null;

	private Rectangle[] individualShapes = null;
	
	private DialogController dialogController = new DialogController();


	/**
	 * Cursor chosen by mouseMoved, applied at the start of the next paint.
	 */
	private Cursor curCursor;


	private Rectangle2D translatedMonitorRectangle;


	/**
	 * Drawn rectangle of the window, kept from the last paint for hit-testing; it stays null until
	 * a paint has reached the drawing step.
	 */
	private Rectangle2D translatedTargetDialogRectangle;

	
	private JLabel total_shape_label = new JLabel();
	private JLabel update_target_label = new JLabel();
	
	private Image aldavio_logo = null;
	
	/**
	 * Monitor geometry is read only here, so monitorShape and individualShapes keep these values
	 * for the panel's lifetime.
	 */
	public DrawingPanel()
	{
		monitorShape = GraphicsConfigurationManager.createMultiMonitorsPresentation();

		individualShapes = GraphicsConfigurationManager.createIndividualMonitorsPresentations();

		
		// Loaded from the classpath; null when missing or unreadable, and paint checks for that.
		aldavio_logo = loadImage("images/icons/32x32/pw_eye_white-on-blue.png");
		
		add(total_shape_label);
		add(update_target_label);
		
		
		addMouseMotionListener(this);
		
	}

	public Image getAldavioLogoIcon()
	{
		return aldavio_logo;
	}
	
	/**
	 * For example, (0, 0, 3840, 1080) shows "Display Area = (0.0,0.0,3840.0,1080.0)", since the
	 * doubles are appended as they are.
	 */
	public void updateTotalShape(double min_x, double min_y, double width, double height)
	{
		StringBuffer min_sb = new StringBuffer();
		min_sb.append("Display Area = ");
		min_sb.append("(");
		min_sb.append(min_x);
		min_sb.append(",");
		min_sb.append(min_y);
		min_sb.append(",");
		min_sb.append(width);
		min_sb.append(",");
		min_sb.append(height);
		min_sb.append(")");
		
		total_shape_label.setText(min_sb.toString());		
	}
	
	public void updateTargetShape(double min_x, double min_y, double width, double height)
	{
		StringBuffer min_sb = new StringBuffer();
		min_sb.append("Aldavio Area = ");
		min_sb.append("(");
		min_sb.append(min_x);
		min_sb.append(",");
		min_sb.append(min_y);
		min_sb.append(",");
		min_sb.append(width);
		min_sb.append(",");
		min_sb.append(height);
		min_sb.append(")");
		
		update_target_label.setText(min_sb.toString());		
	}	
	
	@Override
	public void paint(Graphics g)
	{
		// The cursor is applied here rather than in mouseMoved, so a change shows once the
		// requested repaint runs.
		if (curCursor != null)
		{
			setCursor(curCursor);

		}
		// Painting the panel first clears it even when no window is available and the method
		// returns early.
		super.paint(g);
		Graphics2D g2 = (Graphics2D)g;

		Window ptsframe_dialog = null;
		{
			if (dialogController == null)
			{
				ptsframe_dialog = null;
				return;
			}
			else
			{
				ptsframe_dialog = dialogController.getControlledDialog();
				if (ptsframe_dialog == null)
				{
					return;
				}
			}
		}
		targetShape = ptsframe_dialog.getBounds();
		// Both ratios are passed in the same order to every translation call below, so all drawn
		// rectangles share one scale.
		double[] scale_monitor_ratios = GraphicsConfigurationManager.calculateRatioOfMonitorsPresentation(monitorShape, ptsframe_dialog.getBounds(), this);

		// -- check move orientation
		try
		{
			DialogController.ORIENTATION orientation_of_targetDialog = dialogController.determineTargetOrientation(monitorShape);
			DialogController.ORIENTATION orientation_of_monitor = dialogController.determineMonitorOrientation(monitorShape);

			translatedMonitorRectangle = GraphicsConfigurationManager.createRectangleMonitorForDisplay(this, monitorShape, scale_monitor_ratios[0], scale_monitor_ratios[1], orientation_of_monitor);
			g2.setColor(Color.LIGHT_GRAY);
			g2.draw(translatedMonitorRectangle);
			g2.setColor(Color.LIGHT_GRAY);
			g2.fill(translatedMonitorRectangle);
	
			for(int k = 0; k < individualShapes.length; k++)
			{
				Rectangle irec = individualShapes[k];
				Rectangle2D translatedIndividualMonitorRectangle = GraphicsConfigurationManager.createRectangleIndividualMonitorForDisplay(this, irec, scale_monitor_ratios[0], scale_monitor_ratios[1]);
				// Clips each monitor to the drawn combined area; intersect writes the result into
				// its third argument, here the monitor rectangle itself.
				Rectangle2D.intersect(translatedIndividualMonitorRectangle, translatedMonitorRectangle, translatedIndividualMonitorRectangle);
				g2.setColor(new Color(173, 216, 230));
				g2.fill(translatedIndividualMonitorRectangle);
				g2.setColor(Color.white);
				g2.setStroke(new BasicStroke(2.0f));
				g2.draw(translatedIndividualMonitorRectangle);
			}
			if (targetShape != null)
			{
				// Stored in the field so the mouse handlers hit-test the window as drawn. When any
				// monitor was drawn, the 2-pixel stroke set in the loop still applies to this
				// outline.
				translatedTargetDialogRectangle = GraphicsConfigurationManager.createRectangleTargetForDisplay(this, targetShape, scale_monitor_ratios[0], scale_monitor_ratios[1], orientation_of_targetDialog);
				g2.setColor(Color.yellow);
				g2.draw(translatedTargetDialogRectangle);
				g2.setColor(new Color(135, 206, 250));
				g2.fill(translatedTargetDialogRectangle);
				// Draws the logo at its own size at the rectangle's top-left, over a background
				// matching the fill.
				if (aldavio_logo != null)
				g2.drawImage(aldavio_logo, (int)translatedTargetDialogRectangle.getMinX(),
						(int)translatedTargetDialogRectangle.getMinY(), aldavio_logo.getWidth(null),
						aldavio_logo.getHeight(null),
						new Color(135, 206, 250), 
						null); 		
			}
		}
		catch (Throwable t)
		{
			// A failure ends drawing for this paint only; the next repaint tries again.
			t.printStackTrace();
		}
		
	}
	
	private Image loadImage(String filename)
	{
		URL resource_image = getClass().getClassLoader().getResource(filename);
		if (resource_image == null)
		{
			return null;
		}
		else
		{
			try
			{
				return ImageIO.read(resource_image);
			}
			catch (Exception e)
			{
				return null;
			}
		}
	}
	

	
	@Override
	public void mouseDragged(MouseEvent e)
	{
		// A drag moves the window only when the pointer is inside its drawn rectangle; a failed
		// move returns without repainting.
		if (translatedTargetDialogRectangle != null)
		{
			if (translatedTargetDialogRectangle.contains(e.getX(), e.getY()))
			{
				try
				{
					dialogController.setNewLocation(translatedTargetDialogRectangle, translatedMonitorRectangle, monitorShape, this, e, speed);
				}
				catch (Throwable t)
				{
					return;
				}
			}
		}
		repaint();
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		if (translatedTargetDialogRectangle != null)
		{
			if (translatedTargetDialogRectangle.contains(e.getX(), e.getY()))
				{
					curCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
				}
			else
			{
				curCursor = Cursor.getDefaultCursor();
			}
		}

		// Far-away windows get a logarithmic speed factor
		if ((targetShape != null) && (monitorShape != null))
		{
			double x_difference = Math.abs(targetShape.getX() - monitorShape.getX());
			double y_difference = Math.abs(targetShape.getY() - monitorShape.getY());
			// Speed stays 0 until the window's top-left is at least 5000 pixels from the monitor
			// area's top-left on that axis, and then becomes ln(difference). For example, 10000
			// gives about 9.21, which setNewLocation squares to about 84.8 pixels.
			speed.speed_x = x_difference < 5000 ? 0 : Math.log(x_difference);
			speed.speed_y = y_difference < 5000 ? 0 : Math.log(y_difference);
		}
		repaint();
		
	}

	
    /**
     * Mutable pair of per-axis factors, both 0 for a new panel.
     */
    protected class Speed
    {
        public double speed_x = 0;
        public double speed_y = 0;
    }
	
}
