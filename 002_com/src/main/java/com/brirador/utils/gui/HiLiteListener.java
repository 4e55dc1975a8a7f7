/*
 * Callbacks through which a HiLite owner vetoes highlighting by returning false.
 */
package com.brirador.utils.gui;

import java.awt.event.FocusEvent;
import java.util.EventListener;

public interface HiLiteListener extends EventListener {

	public boolean hiLiteFocusGained( FocusEvent e );
	public boolean hiLiteFocusLost( FocusEvent e );
    
}
