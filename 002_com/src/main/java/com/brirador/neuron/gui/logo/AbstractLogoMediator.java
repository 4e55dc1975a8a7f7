/*
 * Base class for the logo mediators. It holds the logo settings (icon path, description, scale
 * ratio and text file path), which a factory sets after construction, and turns them into a
 * toolbar-coloured panel whose image is scaled by the ratio. Subclasses decide whether a logo is
 * supported and build the internal frame shown for it, replacing singleInstance each time. Images
 * are found as class-path resources through the concrete class, so relative paths resolve against
 * that subclass's package.
 */
package com.brirador.neuron.gui.logo;

import com.brirador.neuron.gui.AldavioInternalFrame;
import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.utils.Log;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.naming.OperationNotSupportedException;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class AbstractLogoMediator implements ILogoParameter {
	/**
	 * Being volatile, values written by the setters are visible to any thread that later builds a
	 * panel or frame from them.
	 */
	protected volatile String iconPath;
	protected volatile String description;
	protected volatile double ratio;
	
	/**
	 * Stays empty until setTextPath is called; TextLogoMediator reads it when it builds its frame.
	 */
	protected volatile String boiler_text_path = "";
	
	private static final double DEFAULT_RATIO = 0.25;
	/**
	 * Placeholder frame. SimpleLogoMediator and TextLogoMediator replace it on every
	 * getAldavioInternalFrame call.
	 */
	protected AldavioInternalFrame singleInstance = new AldavioInternalFrame("Icon", 
			true, //resizable
			true, //closable
			true, //maximizable
			true);//iconifiable
	
	public AbstractLogoMediator (){
		// Until setRatio is called, logos are drawn at a quarter of their natural size.
		ratio = DEFAULT_RATIO;   // default scale factor
	}
	
	public abstract boolean isLogoSupported();
	
	/**
	 * Returns the internal frame shown when the logo is clicked.
	 */
	public abstract AldavioInternalFrame getAldavioInternalFrame() throws OperationNotSupportedException ;
	
	/**
	 * Returns the logo panel for the top right corner, scaled by the current ratio.
	 */
	public Component getAldavioTopRightLogo(){
		// A new panel is built on every call, so settings changed through the setters take effect
		// the next time the logo is requested.
		return new LogoPanel( iconPath, description, ratio );
	}
	
	public  ImageIcon createRegularImageIcon(String path, String description) {
		// getResource resolves a path without a leading slash relative to the package of this
		// object's runtime class; a missing resource gives null, which is logged and returned to
		// the caller.
		URL imgURL = this.getClass().getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL, description);
		} else {
			Log.error(this.getClass().getName(), "createRegularImageIcon",
	                "Couldn't find file: " + path);
			return null;
		}
	}
	
	public  ImageIcon createScaleImageIcon(String path, String description, double ratio ) {
	    URL imgURL = this.getClass().getResource(path);
	    if ( imgURL!= null ) {
	    	ImageIcon img = new ImageIcon(imgURL, description);
	    	// Each side is multiplied by the ratio and truncated by the int cast, so a 401x200
	    	// image at 0.25 becomes 100x50.
	    	Image newimg = img.getImage().getScaledInstance((int)(img.getIconWidth()*ratio), (int)(img.getIconHeight()*ratio), java.awt.Image.SCALE_SMOOTH );
	    	return new ImageIcon(newimg,  description );
	    } else {
	        Log.error(this.getClass().getName(), "createRegularImageIcon",
	                "Couldn't find file: " + path);
	        return null;
	    }
	}
	
	public  ImageIcon createScaleImageIcon(String path,
            String description, int desiredWidth, int desiredHeight ) {
	    URL imgURL = this.getClass().getResource(path);
	    if ( imgURL!= null ) {			
	    	ImageIcon img = new ImageIcon(imgURL, description);
	    	// Scales to exactly the given size, without keeping the image's original aspect ratio.
	    	Image newimg = img.getImage().getScaledInstance( desiredWidth, desiredHeight, java.awt.Image.SCALE_SMOOTH );
	    	return new ImageIcon(newimg,  description );
	    } else {
	        Log.error(this.getClass().getName(), "createRegularImageIcon",
	                "Couldn't find file: " + path);
	        return null;
	    }
	}
	
	class LogoPanel extends JPanel {
		JLabel imageLabel = new JLabel();

		public LogoPanel(String iconPath, String description, int width, int height){
		    setBackground( TableColorChooser.TOOLBAR_BACKGROUND );
			
			ImageIcon icon = createScaleImageIcon(iconPath, description, width, height);
			imageLabel.setIcon(icon);
			this.add(imageLabel);
		}
		
		public LogoPanel(String iconPath, String description, double ratio){
		    setBackground( TableColorChooser.TOOLBAR_BACKGROUND );
			
			ImageIcon icon = createScaleImageIcon(iconPath, description, ratio);
			imageLabel.setIcon(icon);
			this.add(imageLabel);
		}
		
		/**
		 * Registers the listener on the image label so it receives the mouse events.
		 */
		@Override
		public void addMouseListener(MouseListener mlistener) {
			// super is not called, so the panel itself gets no listener and only events over the
			// label reach mlistener.
			imageLabel.addMouseListener(mlistener);
		}
	}
	
	@Override
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param textPath path of the boiler text file
	 */
	public void setTextPath(String textPath){
		boiler_text_path = textPath;
	}

	public String getTextPath(){
		return boiler_text_path;
	}
	
	public void setRatio(double ratio){
		this.ratio = ratio;
	}
	
	public double getRatio(){
		return ratio;
	}
	@Override
	public String getIconPath() {
		// A null path is reported as an empty string, while the field itself stays null.
		return iconPath == null? "":iconPath;
	}
	@Override
	public String getDescription() {
		return description == null? "": description;
	}
}
