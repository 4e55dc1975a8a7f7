/*
 * Lets the user pick an image file, loads it, makes 16x16 and 24x24 shrunk copies, and saves all
 * three through ImageUtil under relative keys in an icon folder. It then selects the new 16x16 key
 * in the icon component that owns the action. Cached images for the three keys are cleared before
 * saving, and a failure there is only logged. A failure to load or save shows a warning dialog on
 * the event dispatch thread and ends the action.
 */
package com.aldavio.gui.customimages.action;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.ui.action.BasicAction;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.gui.customimages.filter.ImageFilter;
import com.aldavio.gui.customimages.util.AbstractCustomIconComponent;
import com.aldavio.gui.customimages.util.ImageUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ImageUploadBrowseAction extends BasicAction {

	/**
	 * The icon widget this action belongs to; after a successful save its selection is set to the
	 * new 16x16 key and its popup is reset.
	 */
	private AbstractCustomIconComponent _comboComponent;

	/**
	 * Resource key of the browse action
	 */
	public static final String RESOURCE_KEY = "general.action.filebrowse";
	
	/**
	 * Constructor, comboComponent is the widget
	 * @param comboComponent
	 */
	public ImageUploadBrowseAction(AbstractCustomIconComponent comboComponent) {
		super(RESOURCE_KEY);
		_comboComponent = comboComponent;
	}

	public void actionPerformed(ActionEvent ae) {
		// The dialog parent is the event source when that is an AWT component, such as the browse
		// button, and otherwise the main frame singleton.
		Object object = ae.getSource();
		Component parentComponent = null;
		if (object instanceof Component) {
			parentComponent = (Component)object;
		} else {
			parentComponent = MainPTSFrame.getInstance();
		}
		// The chooser is modal and this call blocks; null means the user cancelled or closed it,
		// which is logged and ends the action with no change.
		File selectedFile = getFileNameForUpload(parentComponent);
		if (selectedFile == null) {
			Log.info(ImageUploadBrowseAction.class.getSimpleName(), "actionPerformed", "No File is selected.");
			return;
		}
		String fileName = selectedFile.getName();
		String sixteenVersionName = "16x16" + File.separator + fileName;
		String twentyFourVersionName = "24x24" + File.separator + fileName;
		Log.info(ImageUploadBrowseAction.class.getSimpleName(), "actionPerformed File selected", fileName);
		// A null image means the file could not be decoded, so the user is warned and nothing is
		// saved or selected.
		BufferedImage originalImage = ImageUtil.loadImage(selectedFile);
		if (originalImage == null) {
			displayErrorPopup("Unable to load image from selected file.");
			return;
		}
		BufferedImage shrinkedImageVersion16 = ImageUtil.shrinkBufferImage16x16(originalImage);
		BufferedImage shrinkedImageVersion24 = ImageUtil.shrinkBufferImage24x24(originalImage);
		// Keys have the form icon/<name>, icon/16x16/<name> and icon/24x24/<name>; e.g. choosing
		// logo.png with a '/' separator gives icon/logo.png, icon/16x16/logo.png and
		// icon/24x24/logo.png.
		String imageName = "icon" + File.separator + fileName;
		String imageNameVersion16 = "icon" + File.separator + "16x16" + File.separator + fileName;
		String imageNameVersion24 = "icon" + File.separator + "24x24" + File.separator + fileName;
		// Clearing the three keys drops any image cached under the same name, as when a file of
		// that name is uploaded again; each clear has its own try, so one failure is logged and
		// the rest still run.
		try {
			ImageLoader.clearImageCache(imageName);
		} catch (Exception e) {
			Log.error(ImageUploadBrowseAction.class.getSimpleName(), "actionPerformed", e.getMessage(), e);
		}
		try {
			ImageLoader.clearImageCache(imageNameVersion16);
		} catch (Exception e) {
			Log.error(ImageUploadBrowseAction.class.getSimpleName(), "actionPerformed", e.getMessage(), e);
		}
		try {
			ImageLoader.clearImageCache(imageNameVersion24);
		} catch (Exception e) {
			Log.error(ImageUploadBrowseAction.class.getSimpleName(), "actionPerformed", e.getMessage(), e);
		}
		// Save failures are logged and reported to the user, and nothing is selected below.
		try {
			ImageUtil.saveImageCopy(fileName, imageName, imageNameVersion16, imageNameVersion24, originalImage, shrinkedImageVersion16, shrinkedImageVersion24);	
		} catch (IOException ioe) {
			Log.error(ImageUploadBrowseAction.class.getSimpleName(), "actionPerformed", ioe.getMessage(), ioe);
			displayErrorPopup("Unable to save image from selected file.");
			return;
		} catch (Exception e) {
			Log.error(ImageUploadBrowseAction.class.getSimpleName(), "actionPerformed", e.getMessage(), e);
			displayErrorPopup("Unable to save image from selected file.");
			return;
		}
		// setSelectedIconPath maps the key through IconsManager before selecting it, and the popup
		// is then reset.
		_comboComponent.setSelectedIconPath(imageNameVersion16);
		_comboComponent.resetPopup();
	}

	/**
	 * Shows a warning dialog over the main frame. When called off the event dispatch thread it
	 * re-posts itself with invokeLater and returns at once, so the dialog is only built on that
	 * thread; on it, the call blocks until the dialog is dismissed.
	 */
	private void displayErrorPopup(final String message) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					displayErrorPopup(message);
				}
			});
			return;
		}
		MultiMonitorOptionPane.showOptionDialog(MainPTSFrame.getInstance(),
				message, "Error", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
				null, null, null);
	}
	
	/**
	 * Prompt the FileChooser and allow to select an icon file.
	 * @param parent, a swing component to be used as parent.
	 * @return the selected file, null if no file picked.
	 */
	public File getFileNameForUpload (Component parent) {
		JFileChooser chooser = new JFileChooser(); 
		// Browsing starts in the application root directory read from PropertyFile.
		chooser.setCurrentDirectory(new File(PropertyFile.getInstance().getRootDir()));
		chooser.setDialogTitle("Select an icon to load");
		//Adding filtered file list
		ImageFilter filter = new ImageFilter();
		// Only files that ImageFilter accepts are listed.
		chooser.setFileFilter(filter);
		// APPROVE_OPTION comes back only when the user confirms a file; cancel, close or error
		// give other codes and lead to null.
		int returnVal = chooser.showOpenDialog(parent);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		}
		return null;
	}	
}
