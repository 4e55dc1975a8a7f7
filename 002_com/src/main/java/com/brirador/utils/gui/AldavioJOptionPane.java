package com.brirador.utils.gui;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * To ensure that all of the dialogs in our application have a consistent look.
 * Provides high level static methods for showing message dialogs.
 * Allows clients to extend this class in order to override the 
 * {@link #getMaxCharactersPerLineCount} method so as to specify how many 
 * characters should be allowed on a single line.
 */
public class AldavioJOptionPane extends JOptionPane {
    /**
     * Default line width used by the no-argument constructor and by the four-argument
     * showMessageDialog.
     */
    public static final int MAX_CHARACTERS_PER_LINE_COUNT = 72;
    private int maxCharsPerLine;
    
    /**
     * Create a AldavioJOptionPane with a specified message and type.
     */
    public AldavioJOptionPane(Object msg, int messageType) {
        
        // Chains to this() first so the default line width is set before the message and type.
        this();
        setMessage(msg);
        setMessageType(messageType);
    }
    
    /**
     * Create a new AldavioJOptionPane.
     */
    public AldavioJOptionPane() {
        this(MAX_CHARACTERS_PER_LINE_COUNT);
    }
    
    /**
     * Create a new AldavioJOptionPane.
     * 
     * @param maxChars the maximum number of characters which you want on a single
     * line of text
     */
    public AldavioJOptionPane(int maxChars) {
        // Stored as given, without a range check; JOptionPane's look and feel reads it through
        // getMaxCharactersPerLineCount when wrapping long string messages.
        maxCharsPerLine = maxChars;
    }
    
    
    /**
     * Return the maximum number of characters per line which are allowed
     * by this AldavioJOptionPane. 
     * 
     * Subclasses may override this method to specify this number as a constant
     * or by computing it dynamically.
     */
    public int getMaxCharactersPerLineCount() {
        return maxCharsPerLine;
    }
    
    
    /**
     * Brings up a message dialog with the specified Component as the parent.
     * @param parentComponent  is the Component which will be the parent for 
     *                         this dialog;  can be null
     * @param message          message to be displayed in the dialog
     * @param locStr           title of the dialog
     */
    public static void showMessageDialog(Component parentComponent,
                Object message, 
                String locStr,
                int messageType) {
    
        // The overloads take title and message in different orders: this one takes message then
        // title, and the delegate takes title then message.
        showMessageDialog(parentComponent, locStr, message, messageType, MAX_CHARACTERS_PER_LINE_COUNT);
    }
    
    /**
     * @param parentComponent  is the Component which will be the parent for 
     *                         this dialog;  can be null
     * @param title            title of the dialog
     * @param message          message to be displayed in the dialog
     */
    public static void showMessageDialog(Component parentComponent, 
                                         String title,
                                         Object message, 
                                         int messageType,
                                         int maxCharsPerLine) {
        AldavioJOptionPane  pane = new AldavioJOptionPane(maxCharsPerLine);
        pane.setMessage(message);
        pane.setMessageType(messageType);
	// A null parent falls back to the main frame instance, so the dialog always gets an owner to
	// center and stack against.
	parentComponent = (parentComponent == null ? MainPTSFrame.getInstance() : parentComponent);
        JDialog             dialog = pane.createDialog(parentComponent, title);
        // Centering has to come after createDialog, because createDialog packs the dialog and only
        // then is its size known.
        MultiMonitorUtilities.centerComponent(dialog);
        // The dialog from createDialog is modal, so this call blocks until the user dismisses it.
        dialog.setVisible(true);
        dialog.dispose();
    }
}
