/*
 * Moves the application's main frame from mouse positions on a scaled-down drawing, and classifies
 * where that frame sits against a monitor shape. Every method works on the window from
 * getControlledDialog, which is fetched again on each call. setNewLocation maps a panel point back
 * to screen pixels using the ratio between the real and drawn monitor rectangles. The two
 * orientation methods compare the window's centre with the shape's centre to pick one of four
 * diagonal quadrants. DrawingPanel calls the orientation methods while painting and setNewLocation
 * while dragging.
 */
package com.aldavio.neuron.gui.tool.locate;

import com.brirador.neuron.gui.MainPTSFrame;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

/**
 * Moves the controlled window and works out its orientation
 * relative to the monitor area.
 */

public class DialogController
{

	/**
	 * Names a diagonal quadrant; each orientation method returns one value chosen by which side of
	 * the monitor centre the window centre lies on.
	 */
	protected static enum ORIENTATION
	{
		NORTHEAST, NORTHWEST, SOUTHEAST, SOUTHWEST;
	}


	private Class mainclass = null;	
	public Object mainptsframe = null;
	
	
	public DialogController()
	{
	}


	/**
	 * Returns the window controlled by the DialogController.
	 *
	 * @return the main frame instance
	 */
	public Window getControlledDialog()
	{
		// Fetches the main frame singleton on each call instead of keeping it in a field.
		return MainPTSFrame.getInstance();
	}

	/**
	 * Moves the controlled window to the screen position matching the mouse location.
	 *
	 * @param translatedTargetDialogRectangle
	 * @param translatedMonitorRectangle
	 * @param real_monitor_presentation
	 * @param drawingPanel
	 * @param e
	 * @param speed
	 */
	public void setNewLocation(Rectangle2D translatedTargetDialogRectangle, 
							Rectangle2D translatedMonitorRectangle, 
							Rectangle real_monitor_presentation,
							JPanel drawingPanel,
							MouseEvent e,
							DrawingPanel.Speed speed) throws Throwable
	{
		int new_mouse_location_x = e.getX();
		int new_mouse_location_y = e.getY();
		
		double speed_factor_x = speed.speed_x;
		double speed_factor_y = speed.speed_y;
		
		
		// These ratios of real size to drawn size turn panel pixels into screen pixels. For
		// example, a monitor area 3840 wide drawn 384 wide gives a scale of 10.
		double scale_width = real_monitor_presentation.getWidth()/translatedMonitorRectangle.getWidth();
		double scale_height = real_monitor_presentation.getHeight()/translatedMonitorRectangle.getHeight();
		
		// Scale the mouse position to real screen coordinates and damp by the speed factor
		double x = (new_mouse_location_x - drawingPanel.getWidth()/10) * scale_width;
		// Worked example: with a panel 500 wide, mouse x 250 and scale 10, x = (250 - 50) * 10 =
		// 2000. A speed of 0 leaves it unchanged.
		double adjustment = Math.abs(Math.pow(speed_factor_x, 2));
		// Pulls x toward zero by the adjustment; an x of exactly 0 takes the else branch and
		// becomes positive.
		if(x > 0)
			x = x - adjustment;
		else
			x = x + adjustment;

		double y = (new_mouse_location_y - drawingPanel.getHeight()/10) * scale_height;
		double adjustmentY = Math.abs(Math.pow(speed_factor_y, 2));
		if(y > 0)
			y = y - adjustmentY;
		else
			y = y + adjustmentY;

		
		// Centres the window on the computed point. Continuing the example, an 800-wide window
		// gets its left edge at 2000 - 400 = 1600.
		getControlledDialog().setLocation((int)x - getControlledDialog().getWidth() / 2, (int)y - getControlledDialog().getHeight() / 2);
	}

	/**
	 * Compares the window's centre with the centre of monitorShape's bounds, and names the
	 * direction of the monitor centre as seen from the window; equal coordinates count as left or
	 * above. For example, a window centred above and left of the monitor centre yields SOUTHEAST.
	 */
	public ORIENTATION determineMonitorOrientation(Shape monitorShape) throws Throwable
	{
		Rectangle monitor_dimension = monitorShape.getBounds();
		
		double monitor_shape_center_x = monitor_dimension.getCenterX();
		double monitor_shape_center_y = monitor_dimension.getCenterY();
		
		// Reuses the variable for the controlled window's bounds.
		monitor_dimension = getControlledDialog().getBounds();
		double control_dialog_center_x = monitor_dimension.getCenterX();
		double control_dialog_center_y = monitor_dimension.getCenterY();
		
		
		if ((control_dialog_center_x <= monitor_shape_center_x) && 
			(control_dialog_center_y <= monitor_shape_center_y))
			{
				return ORIENTATION.SOUTHEAST;
			}
			else
			if ((control_dialog_center_x > monitor_shape_center_x) && 
				(control_dialog_center_y <= monitor_shape_center_y))
			{
				return ORIENTATION.SOUTHWEST;
			}
			else
			if ((control_dialog_center_x <= monitor_shape_center_x) && 
				(control_dialog_center_y > monitor_shape_center_y))
			{
				return ORIENTATION.NORTHEAST;
			}
			else
			{
				return ORIENTATION.NORTHWEST;
			}	
	}
	
	/**
	 * Mirrors determineMonitorOrientation by naming where the window centre lies relative to the
	 * monitor centre. For the same input it returns the opposite diagonal, e.g. NORTHWEST where
	 * the other gives SOUTHEAST.
	 */
	public ORIENTATION determineTargetOrientation(Shape monitorShape) throws Throwable
	{
		Rectangle monitor_dimension = monitorShape.getBounds();
		
		double monitor_shape_center_x = monitor_dimension.getCenterX();
		double monitor_shape_center_y = monitor_dimension.getCenterY();
		
		monitor_dimension = getControlledDialog().getBounds();
		double control_dialog_center_x = monitor_dimension.getCenterX();
		double control_dialog_center_y = monitor_dimension.getCenterY();
		
		
		if ((control_dialog_center_x <= monitor_shape_center_x) && 
			(control_dialog_center_y <= monitor_shape_center_y))
			{
				return ORIENTATION.NORTHWEST;
			}
			else
			if ((control_dialog_center_x > monitor_shape_center_x) && 
				(control_dialog_center_y <= monitor_shape_center_y))
			{
				return ORIENTATION.NORTHEAST;
			}
			else
			if ((control_dialog_center_x <= monitor_shape_center_x) && 
				(control_dialog_center_y > monitor_shape_center_y))
			{
				return ORIENTATION.SOUTHWEST;
			}
			else
			{
				return ORIENTATION.SOUTHEAST;
			}	
	}	

}
