/*
 * Returns the mouse pointer location, falling back to the top-left corner of the default screen
 * when the lookup throws, after first moving all windows into the visible area.
 */
package com.aldavio.utils.gui;

import com.brirador.utils.Log;

import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;

public class MouseInfoWrapper
{
	public static Point getPoint() throws HeadlessException
	{
		Point returnValue = null;

		try 
		{
			returnValue = MouseInfo.getPointerInfo().getLocation();
		}
		catch (Exception e) 
		{
			Log.error("MouseInfoWrapper", "getPointerInfo()", e);
			WindowPositioner.getInstance().positionAllWindowsInsideVisibleArea();
			// The fallback point is the default screen's origin, e.g. (0, 0) for a primary screen
			// at the origin.
			Rectangle primaryscreenBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
			returnValue = new Point(primaryscreenBounds.x, primaryscreenBounds.y);
		}

		return returnValue;
	}
}
