/*
 * Mediator that shows the logo image at its natural size in a closable internal frame. The frame
 * is built anew each time it is requested, and the mediator reports logos as supported.
 */
package com.brirador.neuron.gui.logo;

import com.brirador.neuron.gui.AldavioInternalFrame;
import com.brirador.neuron.gui.TableColorChooser;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

public class SimpleLogoMediator extends AbstractLogoMediator {

	public SimpleLogoMediator(){
		
	}
	
	@Override
	public boolean isLogoSupported() {
		return true;
	}
	
	@Override
	public AldavioInternalFrame getAldavioInternalFrame() {
		// Each call builds a fresh frame from the current icon path and description, and that
		// frame replaces the previous singleInstance.
		singleInstance = new SimpleLogoInternalFrame(iconPath, description);
		
		return singleInstance;
	}

	class SimpleLogoInternalFrame extends AldavioInternalFrame {
		public SimpleLogoInternalFrame(String iconPath,
				String description) {
			super(description, 
					true, //resizable
					true, //closable
					true, //maximizable
					true);//iconifiable
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			init(iconPath, description);
		}
		
		public void init( String iconPath, String description ){
			ImageIcon icon = createRegularImageIcon(iconPath, description);
			JLabel label = new JLabel(icon);
			
			this.getContentPane().add(label);
			setBackground( TableColorChooser.TOOLBAR_BACKGROUND );
			BorderFactory.createBevelBorder(BevelBorder.RAISED);
			// The frame is sized from the icon: width plus 5 pixels, and height times 1.3
			// truncated. A 200x100 icon gives a 205x130 frame.
			this.setSize(icon.getIconWidth() + 5, (int)(icon.getIconHeight() * 1.3));
			this.setPreferredSize(new Dimension(icon.getIconWidth() + 5, (int)(icon.getIconHeight() * 1.3) ));
		}	
	}
}
