package com.brirador.neuron.actions;

import com.brirador.neuron.gui.multimonitor.MultiMonitorFileChooserPane;
import com.brirador.ui.action.BasicAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

/**
 * This class is used to pop open the Jfile chooser.
 */
public class FileBrowseAction extends BasicAction {
    
    /**
     * Action command of the event sent to the external action after the user approves a selection.
     */
    public static final String SUCCESS = "Success";
    public static final String CANCELLED = "Cancelled";
    
    private static final String RESOURCE_KEY = "general.action.filebrowse";

	protected FileFilter[] filters;
	protected FileFilter defaultFilter;
	protected int selectionMode = JFileChooser.FILES_ONLY;
	protected int dialogType = JFileChooser.OPEN_DIALOG;
	protected String dialogTitle;
	protected JComponent accessory;
	
	private File currentDirectory;
	private ActionListener externalAction;
	
	private Component parent;
    
    /**
     * The parent only anchors the dialog. The other constructors fill in filters, selection and
     * dialog type, title, start directory and accessory.
     */
    public FileBrowseAction(Component parent) {
        super(RESOURCE_KEY);
        this.parent = parent;
    }
    
    public FileBrowseAction(Component parent, FileFilter[] filters, FileFilter defaultFilter, int selectionMode, 
    		int dialogType, String dialogTitle) {
        this(parent);
        this.filters = filters;
    	this.defaultFilter = defaultFilter;
    	this.selectionMode = selectionMode;
        this.dialogType = dialogType;
        this.dialogTitle = dialogTitle;
    }

    public FileBrowseAction(Component parent, File currentDirectory, FileFilter[] filters, String dialogTitle) {
        this(parent);
        this.currentDirectory = currentDirectory;
        this.filters = filters;
        this.dialogTitle = dialogTitle;
    }
    
    public FileBrowseAction(Component parent, File currentDirectory, String dialogTitle) {
        this(parent);
        this.currentDirectory = currentDirectory;
        this.dialogTitle = dialogTitle;
    }

    public FileBrowseAction(Component parent, FileFilter[] filters, FileFilter defaultFilter, int selectionMode, 
    		int dialogType, String dialogTitle, JComponent accessory) {
        this(parent, filters, defaultFilter, selectionMode, dialogType, dialogTitle);
        this.accessory = accessory;
    }

    /**
     * @param c The accessory to set.
     */
    public void setAccessory(JComponent c) {
        accessory = c;
    }

	/**
	 * @param defaultFilter the default filter to set.
	 */
	public void setDefaultFilter(FileFilter defaultFilter){
		this.defaultFilter = defaultFilter;
	}
	
	/**
	 * @param dialogTitle the dialog title to set.
	 */
	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}
	
	/**
	 * @param dialogType the dialog type to set.
	 */
	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}
	
	public void setFilters(FileFilter[] filters) {
		this.filters = filters;
	}
	
	/**
	 * @param selectionMode the file selection mode to set.
	 */
	public void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
	}
    
    public void setExternalAction(ActionListener l) {
    	this.externalAction = l;
    }
	
    /**
     * perform the open dialog action.
     * @param evt the event whose source is the text component to update
     */
    public void actionPerformed(ActionEvent evt) {

    	// The event source should be a text component, which will be updated
    	// with the value from the file chooser if the user chooses a file.
    	JTextComponent tcomp = (JTextComponent)evt.getSource();
    	// create the dialog
    	MultiMonitorFileChooserPane chooser = new MultiMonitorFileChooserPane(null);
    	
    	// Remove current file filters
    	FileFilter[] currentFilters = chooser.getChoosableFileFilters();
    	// Clears the chooser's built-in filters so that only this action's filters are offered.
    	// With null filters the chooser has none.
    	int CURRENT_LENGTH = currentFilters.length;
    	for (int i = 0; i< CURRENT_LENGTH; i++)
    		chooser.removeChoosableFileFilter(currentFilters[i]);
    	// Text already in the field takes precedence over currentDirectory. A file path opens in
    	// its parent, so "C:\data\a.csv" starts in "C:\data". A bare name has no parent and leaves
    	// the chooser's default.
    	String text = tcomp.getText().trim();
    	if (text.length() > 0) {	
    		File dir = new File(text);
    		if ((dir != null) && (!dir.isDirectory()))
    			dir = dir.getParentFile();
    		if (dir != null)
    			chooser.setCurrentDirectory(dir);
    	} else if (currentDirectory != null) {
    		chooser.setCurrentDirectory(currentDirectory);
    	}
    	 // add new file filters
    	if (filters != null) {
			for(int i = 0; i< filters.length; i++) {
    				chooser.addChoosableFileFilter(filters[i]);
    		}
       	}         	
    	// Set after the filters are added, so the default is the one selected.
    	if (defaultFilter != null)
    		chooser.setFileFilter(defaultFilter);
    	if (accessory != null)
    		chooser.setAccessory(accessory);
    	chooser.setFileSelectionMode(selectionMode);
        chooser.setDialogType(dialogType);
        chooser.setDialogTitle(dialogTitle);
        // Only one path can be written back into the text component.
        chooser.setMultiSelectionEnabled(false);
        // With null approve text, the button label follows the dialog type.
        if (chooser.showDialog(parent, null) == JFileChooser.APPROVE_OPTION) {
        	String selectedFile = chooser.getSelectedFile().toString();
        	tcomp.setText(selectedFile);
        	// Moves the caret to 0 so that the start of a long path stays visible.
        	tcomp.setCaretPosition(0);
        	// Fires only on approval, with the chosen File as source, id 0 and SUCCESS as command.
        	if (externalAction != null)
        		externalAction.actionPerformed(new ActionEvent(new File(selectedFile), 0, SUCCESS));
        }
    }
}
