/*
 * Turns a window-close request on a preference dialog into that dialog's cancelAction, the same
 * path the Cancel button takes.
 */
package com.brirador.utils.fix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseCancelListener extends WindowAdapter
{
    private final GenericUserPreferenceDialog dialog;
    
    WindowCloseCancelListener(GenericUserPreferenceDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

	public void windowClosing(WindowEvent e)
    {
        dialog.cancelAction();
    }
}
