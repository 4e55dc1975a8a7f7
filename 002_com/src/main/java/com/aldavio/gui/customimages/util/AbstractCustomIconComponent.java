/*
 * Combines an icon combo box with a small browse button whose action uploads a new image into the
 * combo. Loading the class first makes sure the icon output folders exist, then registers each
 * image in the icon folder with IconsManager, writing shrunk 16x16 or 24x24 copies when that size
 * folder is missing or empty. A selection goes in as a 16x16 path and can be read back as the
 * original, 16x16 or 24x24 path through IconsManager lookups, falling back to the raw selected
 * string when no mapping exists. The listener, alignment and converter interface methods forward
 * to the wrapped combo box.
 */
package com.aldavio.gui.customimages.util;

import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.ImageLoader;
import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ConverterContextSupport;
import com.jidesoft.swing.AlignmentSupport;
import com.aldavio.gui.customimages.action.ImageUploadBrowseAction;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.accessibility.Accessible;
import javax.imageio.ImageIO;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public abstract class AbstractCustomIconComponent
extends JPanel
implements ItemSelectable, MouseListener, ActionListener, ConverterContextSupport, AlignmentSupport, PopupMenuListener, FocusListener, Accessible {
 
	private static final String CLASS_NAME = AbstractCustomIconComponent.class.getSimpleName();

	/**
	 * The wrapped combo box; every forwarding method and selection read goes to it, and it fills
	 * the left cell of the layout.
	 */
	protected AbstractComboBox _abstractComboBox;
	/**
	 * Set up in the constructor with an ImageUploadBrowseAction bound to this component.
	 */
	protected JButton browseButton;

	static {
		// Runs once when the class loads, before any instance exists. One try covers all four
		// folder calls, so a failure on one skips the later ones; it is logged and prepareImages
		// still runs.
		try {
			ImageUtil.ensureAndCheckDirectory(ImageLoader.CUSTOM_COLUMN_IMAGE_OUTPUT_FILE_FOLDER);
			ImageUtil.ensureAndCheckDirectory(ImageUtil.OUTPUT_FILE_FOLDER);
			ImageUtil.ensureAndCheckDirectory(ImageUtil.OUTPUT_FILE_FOLDER_FOR_SIXTEEN);
			ImageUtil.ensureAndCheckDirectory(ImageUtil.OUTPUT_FILE_FOLDER_FOR_TWENTYFOUR);			
		} catch (Exception me) {
			Log.error("AbstractCustomIconComponent", "static{}", me.getMessage(), me);
		}
		prepareImages();
	}
	
	/**
	 * Converts the path to its 16x16 form when IconsManager knows it, otherwise selects it
	 * unchanged; if both the lookup result and the argument are null, setSelectedString leaves the
	 * combo untouched.
	 */
	public void setSelectedIconPath(String selectedPath) {
		String checkedString = IconsManager.getInstance().getIconPathVersionSixteen(selectedPath);
		if (checkedString == null) {
			checkedString = selectedPath;
		}
		setSelectedString(_abstractComboBox, checkedString);
	}
	
	/**
	 * Returns the original-size path mapped from the selected entry, the selected string itself
	 * when it is unmapped, or null when zero or several items are selected.
	 */
	public String getSelectedIconPath() {
		String selectedString = getSelectedString();
		if (selectedString == null){ 
			return null;
		}
		String checkedPath = IconsManager.getInstance().getIconPathOriginal(selectedString);
		if(checkedPath == null) {
			return selectedString;
		}
		return checkedPath;
	}
 
	/**
	 * Same lookup, for the 24x24 path.
	 */
	public String getSelectedIconPathIn24x24() {
		String selectedString = getSelectedString();
		if (selectedString == null){ 
			return null;
		}
		String checkedPath = IconsManager.getInstance().getIconPathVersionTwentyFour(selectedString);
		if(checkedPath == null) {
			return selectedString;
		}
		return checkedPath;
	}
	
	/**
	 * Same lookup, for the 16x16 path; the table cell editor returns this as its value.
	 */
	public String getSelectedIconPathIn16x16() {
		String selectedString = getSelectedString();
		if (selectedString == null){ 
			return null;
		}
		String checkedPath = IconsManager.getInstance().getIconPathVersionSixteen(selectedString);
		if(checkedPath == null) {
			return selectedString;
		}
		return checkedPath;
	}
	
	/**
	 * Expects the combo items to be Strings; exactly one selected object is cast and returned,
	 * zero or several give null.
	 */
	private String getSelectedString() {
		Object[] objects = getSelectedObjects();
		if (objects.length == 1) {
			return (String)objects[0];
		}
		return null;
	}
	
	/**
	 * Returns false and leaves the combo untouched for null; otherwise it selects the string,
	 * resets the combo popup and returns true.
	 */
	public static boolean setSelectedString(AbstractComboBox combo, String string) {
		if (string == null) return false;
		combo.setSelectedItem(string);
		combo.resetPopup();
		return true;
	}

	/**
	 * True means the 16x16 copies must be made: the folder is absent or lists no entries. Any
	 * entry at all, even one that is not an image, counts as already prepared.
	 */
	private static boolean isPrepareVersion16Image() {
		File sixteenFile = new File(ImageUtil.OUTPUT_FILE_FOLDER_FOR_SIXTEEN);
		if (sixteenFile.exists()) {
			String[] filelist = sixteenFile.list();
			if (filelist.length != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same rule for the 24x24 folder; e.g. a 24x24 folder holding one file while the 16x16 folder
	 * is empty makes only the 16x16 copies get written.
	 */
	private static boolean isPrepareVersion24Image() {
		File twentyFile = new File(ImageUtil.OUTPUT_FILE_FOLDER_FOR_TWENTYFOUR);
		if (twentyFile.exists()) {
			String[] filelist = twentyFile.list();
			if (filelist.length != 0) {
				return false;
			}
		}
		return true;
	}
	
	// Creates the missing 16x16 and 24x24 copies and registers every custom icon
	private static void prepareImages() {
		File file = new File(ImageUtil.OUTPUT_FILE_FOLDER);
		if (!file.exists()) return;
		if (!file.isDirectory()) return;
		String [] files = file.list();
		// Both flags are computed once before the loop, so copies written for the first file do
		// not switch generation off for the rest.
		boolean isPrepareVersion16 = isPrepareVersion16Image();
		boolean isPrepareVersion24 = isPrepareVersion24Image();
		for (String imageFileName:files) {
			// Keys are built for every entry; e.g. entry a.png gives icon/16x16/a.png,
			// icon/24x24/a.png and icon/a.png.
			String sixteenImageName 		= "icon" + File.separator + "16x16" + File.separator + imageFileName;
			String twentyFourImageName 	= "icon" + File.separator + "24x24" + File.separator + imageFileName;
			String originalImageName 	= "icon" + File.separator + imageFileName;
			File imageFile = new File(file.getAbsolutePath() + File.separator + imageFileName);
			// Entries that ImageUtil does not accept as image files are skipped before any work
			// and are not registered.
			if (!ImageUtil.isImageFile(imageFile)) {
				continue;
			}
			long modifiedTime = imageFile.lastModified();
			// Images are decoded only when some size needs writing; when both size folders already
			// hold entries, each image is only registered.
			if (isPrepareVersion16 || isPrepareVersion24) {
				BufferedImage originalImage = ImageUtil.loadImage(imageFile);
				// An image that cannot be decoded is skipped entirely, so it is not registered
				// either.
				if (originalImage == null) continue;
				// The format name given to ImageIO.write is the text after the last dot, e.g. png
				// for a.png.
				int mid = imageFileName.lastIndexOf(".");
				String ext = imageFileName.substring(mid+1, imageFileName.length());
				if (isPrepareVersion16) {
					BufferedImage shrinkedImage16 = ImageUtil.shrinkBufferImage16x16(originalImage);
					try {
						// The folder check is repeated for each image; a failure is logged and the
						// write is still tried.
						ImageUtil.ensureAndCheckDirectory(ImageUtil.OUTPUT_FILE_FOLDER_FOR_SIXTEEN);
					} catch (Exception e) {
						Log.error(CLASS_NAME, "prepareImages", e.getMessage(), e);
					}
					try {
						// Writes to OUTPUT_FILE_FOLDER/16x16/<name>; write errors are logged and
						// the loop goes on to the next entry.
						ImageIO.write(shrinkedImage16,ext,new File(ImageUtil.OUTPUT_FILE_FOLDER + File.separator + "16x16" + File.separator + imageFileName));
					} catch (Exception e) {
						Log.error(CLASS_NAME, "prepareImages", e.getMessage());
					}
				}
				if (isPrepareVersion24) {
					BufferedImage shrinkedImage24 = ImageUtil.shrinkBufferImage24x24(originalImage);
					try {
						ImageUtil.ensureAndCheckDirectory(ImageUtil.OUTPUT_FILE_FOLDER_FOR_TWENTYFOUR);
					} catch (Exception e) {
						Log.error(CLASS_NAME, "prepareImages", e.getMessage(), e);
					}
					try {
						// Same as the 16x16 write, into the 24x24 subfolder.
						ImageIO.write(shrinkedImage24,ext,new File(ImageUtil.OUTPUT_FILE_FOLDER + File.separator + "24x24" + File.separator + imageFileName));
					} catch (Exception e) {
						Log.error(CLASS_NAME, "prepareImages", e.getMessage());
					}
				}
			}
			// Registers the same relative keys the upload action builds, with the file's
			// last-modified time.
			IconsManager.getInstance().addIconPathIconBean(sixteenImageName, twentyFourImageName, originalImageName, modifiedTime);
		}
	}
	
	public AbstractCustomIconComponent() {
		// The default combo is a new ListComboBox.
		this(new ListComboBox());
	}
	
	public AbstractComboBox getComboBox() {
		return _abstractComboBox;
	}
	
	public JButton getBrowseButton() {
		return browseButton;
	}
	
	public AbstractCustomIconComponent(AbstractComboBox comboBox) {
		_abstractComboBox = comboBox;
		browseButton = ButtonUtil.createSmallButton();
		// The action holds this component, so a successful upload selects the new icon here.
		browseButton.setAction(new ImageUploadBrowseAction(this));
		browseButton.setToolTipText("Browse and load additional icons.");
		setLayout(new GridBagLayout());
		// The combo gets nearly all extra space (weight 1.0 against the button's 0.01) and a
		// 2-pixel gap on its right.
		add (_abstractComboBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 2), 0, 0));
		add (browseButton, new GridBagConstraints(1, 0, 1, 1, 0.01, 0.01, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
 
	
	/**
	 * Enables or disables the panel, the button, the combo and, when the combo's editor is itself
	 * a Component, that editor as well.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		browseButton.setEnabled(enabled);
        _abstractComboBox.setEnabled(enabled);
        ComboBoxEditor comboBoxEditor = _abstractComboBox.getEditor();

        if (comboBoxEditor instanceof Component) {
            Component component = (Component) comboBoxEditor;
            component.setEnabled(enabled);            
        }
		
	}
	
	public void resetPopup() {
		_abstractComboBox.resetPopup();
	}
	
	/**
	 * From here on each interface method forwards unchanged to the wrapped combo box, so listeners
	 * and settings live on it and not on this panel.
	 */
	public void actionPerformed(ActionEvent e) {
		_abstractComboBox.actionPerformed(e);
	}

	public void addItemListener(ItemListener l) {
		_abstractComboBox.addItemListener(l);
	}

	public void focusGained(FocusEvent e) {
		_abstractComboBox.focusGained(e);
	}

	public void focusLost(FocusEvent e) {
		_abstractComboBox.focusLost(e);	
	}

	public ConverterContext getConverterContext() {
		return _abstractComboBox.getConverterContext();
	}

	public int getHorizontalAlignment() {
		return _abstractComboBox.getHorizontalAlignment();
	}

	public Object[] getSelectedObjects() {
		return _abstractComboBox.getSelectedObjects();
	}

	public int getVerticalAlignment() {
		return _abstractComboBox.getVerticalAlignment();
	}

	public Class<?> getType() {
		return _abstractComboBox.getType();
	}

	public void mouseClicked(MouseEvent e) {
		_abstractComboBox.mouseClicked(e);
	}

	public void mouseEntered(MouseEvent e) {
		_abstractComboBox.mouseEntered(e);
	}

	public void mouseExited(MouseEvent e) {
		_abstractComboBox.mouseExited(e);
	}

	public void mousePressed(MouseEvent e) {
		_abstractComboBox.mousePressed(e);
	}

	public void mouseReleased(MouseEvent e) {
		_abstractComboBox.mouseReleased(e);
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
		_abstractComboBox.popupMenuCanceled(e);
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		_abstractComboBox.popupMenuWillBecomeInvisible(e);
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		_abstractComboBox.popupMenuWillBecomeVisible(e);
	}

	public void removeItemListener(ItemListener l) {
		_abstractComboBox.removeItemListener(l);
	}

	public void setConverterContext(ConverterContext arg0) {
		_abstractComboBox.setConverterContext(arg0);
	}

	public void setHorizontalAlignment(int arg0) {
		_abstractComboBox.setHorizontalAlignment(arg0);
	}

	public void setVerticalAlignment(int arg0) {
		_abstractComboBox.setVerticalAlignment(arg0);
	}

	public void setType(Class<?> arg0) {
		_abstractComboBox.setType(arg0);
	}
	
}
