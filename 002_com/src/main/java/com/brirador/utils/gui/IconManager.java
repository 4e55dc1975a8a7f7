/*
 * Holds one shared array of icons loaded from a fixed list of image names under the images
 * directory. getImageArray loads the array on its first call, and a later loadImageIcons call
 * replaces it with a fresh one. Slot i always holds the icon for name i, and a slot stays null
 * when its image cannot be loaded.
 */
package com.brirador.utils.gui;

import com.brirador.utils.Log;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconManager
{
	private static IconManager singleton = new IconManager();

	private Icon[] imageArray;

	private IconManager()
	{
		// Singleton
	}

	public static IconManager getInstance()
	{
		return singleton;
	}

	public Icon[] getImageArray()
	{
		if(imageArray == null)
		{
			loadImageIcons();
		}

		return imageArray;
	}

	public void loadImageIcons()
	{
		String method = "loadImageIcons";
		Log.info(getClass().getName(), method, "Loading icons.");

		String[] imageNames = initializeImageNames();
		imageArray = new ImageIcon[imageNames.length];
		int imageCount = imageArray.length;

		for(int i = 0; i < imageCount; i++)
		{
			try
			{
				Log.debug(getClass().getName(), method, "imageNames[" + i + "]: " + imageNames[i]);
				// A missing file makes loadAsIcon return null instead of throwing, so the slot
				// stays null and only ImageLoader's own warning is logged.
				imageArray[i] = ImageLoader.loadAsIcon(ImageLoader.IMAGES_DIR + imageNames[i]);
			}
			catch(Exception e)
			{
				Log.warning(getClass().getName(), method,
					"Unable to load image: " + imageNames[i], e);
			}
		}
	}

	private String[] initializeImageNames()
	{
		// The length must be the highest index plus one; adding a name means raising it, or the
		// assignment throws ArrayIndexOutOfBoundsException.
		String[] imageNames = new String[27];

		// Depth

		imageNames[0] = "folder.gif";

		// Order Icons

		imageNames[1] = "order.gif";

		// Cancel Icons

		imageNames[2] = "cancel_exec.gif";
		imageNames[3] = "cancel_confirmed.gif";
		imageNames[4] = "cancel_rejected.gif";
		imageNames[5] = "cancel_req.jpg";

		// Fill Icons

		imageNames[6] = "fill_complete.gif";
		imageNames[7] = "fill_partial.gif";

		// Other Icons also set into the Icon array

		imageNames[8] = "status_request.gif";

		// Ticket Icons

		imageNames[9] = "ticket_cancelled.gif";
		imageNames[10] = "ticket_fill_partial.gif";
		imageNames[11] = "ticket_filled.gif";
		imageNames[12] = "ticket_new.gif";
		imageNames[13] = "ticket_partial_cancel.gif";
		imageNames[14] = "fill_ack_new.gif";

		// Icons for Cancel Replace FIX orders, Order status icons

		imageNames[15] = "REPLACE_REQUEST.JPG";
		imageNames[16] = "REPLACED.JPG";
		imageNames[17] = "STOPPED.JPG";
		imageNames[18] = "CALCULATED.JPG";
		imageNames[19] = "DONE_FOR_DAY.JPG";
		imageNames[20] = "PENDING_CR.JPG";
		imageNames[21] = "SUSPENDED.JPG";
		imageNames[22] = "PENDING_NEW.JPG";
		imageNames[23] = "EXPIRED.JPG";
		imageNames[24] = "REJECTED.JPG";
		// Names with a subfolder resolve under images/, for example
		// "images/16x16/bullet_ball_red.png".
		imageNames[25] = "16x16/bullet_ball_red.png";
		imageNames[26] = "16x16/bullet_ball_gray.png";

		return imageNames;
	}
}
