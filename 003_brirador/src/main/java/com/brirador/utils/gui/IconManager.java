/*
 * Keeps one shared set of Swing icons, loaded on request from image files on the class path.
 * getInstance hands out the single instance created when the class loads. loadImageIcons must run
 * before getImageArray returns anything but null. The name list from initializeImageNames fixes
 * the slot of each icon, so callers find an icon by its position in the returned array. A file
 * that fails to load leaves its slot null, and the remaining files still load.
 */
package com.brirador.utils.gui;

import com.brirador.utils.Log;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A Singleton that manages Icons for images.
 */
public class IconManager {

	/**
	 * Created eagerly when the class initializes, so every call to getInstance returns this same
	 * object.
	 */
	private static IconManager instance = new IconManager();

	/**
	 * Null until loadImageIcons runs. After that, slot i holds the icon for name i of
	 * initializeImageNames.
	 */
	private Icon imageArray[];


	private IconManager() {
	}

	/**
	 * returns an instance of this Singleton.
	 *
	 * @return IconManager
	 */
	public static IconManager getInstance() {

		return instance;
	}

	/**
	 * returns an array of Icon objects.
	 *
	 * @return Icon[]
	 */
	public Icon[] getImageArray() {

		// Returns the field itself rather than a copy, so callers share one array. The result is
		// null before the first load.
		return imageArray;
	}

	/**
	 * Loads Icons from an array of filenames.
	 */
	public void loadImageIcons() {

		Log.info(getClass().getName(), "loadImageIcons",".......");

		String[] imageNames = initializeImageNames();
		// Each call builds a fresh array and replaces the previous one.
		imageArray = new ImageIcon[imageNames.length];

		for (int i = 0; i < imageArray.length; i++) {

			try {

				Log.debug(getClass().getName(), "loadImageIcons", "imageNames[" + i + "]: " + imageNames[i]);
				// The Class is looked up once through classForName and cached in the static field.
				// The resource is then resolved under "images/" from that class's loader.
				URL url =
					(neuronApplicationClass == null
						? neuronApplicationClass =
							classForName("com.brirador.main.NeuronApplication")
						: neuronApplicationClass)
							.getClassLoader()
							.getResource("images/" + imageNames[i]);
				imageArray[i] = new ImageIcon(url);

			} catch (Exception e) {

				// An exception here leaves slot i null, and the loop carries on with the next
				// name.
				e.printStackTrace();

				Log.info(getClass().getName(), "loadImageIcons", "Couldn't load image: " + imageNames[i], e);

			}
		}
	}


	/**
	 * Utility method to initialize the array of filenames for the Icons to
	 * load.
	 *
	 * @return String[] an array of filenames
	 */
	private String[] initializeImageNames() {

		// The size 27 must match the number of assignments below; an extra slot would hold null
		// and fail to load.
		String[] tempImageNames = new String[27];

		tempImageNames[0] = "folder.gif";
		tempImageNames[1] = "order.gif";
		tempImageNames[2] = "cancel_exec.gif";
		tempImageNames[3] = "cancel_confirmed.gif";
		tempImageNames[4] = "cancel_rejected.gif";
		tempImageNames[5] = "cancel_req.jpg";
		tempImageNames[6] = "fill_complete.gif";
		tempImageNames[7] = "fill_partial.gif";
		tempImageNames[8] = "status_request.gif";
		tempImageNames[9] = "ticket_cancelled.gif";
		tempImageNames[10] = "ticket_fill_partial.gif";
		tempImageNames[11] = "ticket_filled.gif";
		tempImageNames[12] = "ticket_new.gif";
		tempImageNames[13] = "ticket_partial_cancel.gif";
		tempImageNames[14] = "fill_ack_new.gif";
		tempImageNames[15] = "REPLACE_REQUEST.JPG";
		tempImageNames[16] = "REPLACED.JPG";
		tempImageNames[17] = "STOPPED.JPG";
		tempImageNames[18] = "CALCULATED.JPG";
		tempImageNames[19] = "DONE_FOR_DAY.JPG";
		tempImageNames[20] = "PENDING_CR.JPG";
		tempImageNames[21] = "SUSPENDED.JPG";
		tempImageNames[22] = "PENDING_NEW.JPG";
		tempImageNames[23] = "EXPIRED.JPG";
		tempImageNames[24] = "REJECTED.JPG";
		tempImageNames[25] = "redBulb.gif";
		tempImageNames[26] = "greyBulb.gif";

		return tempImageNames;
	}

	/**
	 * Filled lazily by the first loadImageIcons call.
	 */
	static Class neuronApplicationClass;

	/**
	 * Wraps the checked ClassNotFoundException in an Error so the lookup can be used inside an
	 * expression. Because it is an Error, the catch in loadImageIcons does not stop it.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
