/*
 * Provides an internal frame that always uses its own Metal-based UI delegate rather than one
 * looked up by the look and feel. The blotter constructor builds that delegate from the blotter's
 * capabilities, so the title pane can host blotter controls. When the blotter is a BasicBlotter,
 * it also becomes the content pane and is given a back-reference to the frame. Both constructors
 * apply the shared logo as the frame icon when one has been set.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.gui.blotter.BasicBlotter;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyVetoException;

import javax.swing.Icon;
import javax.swing.JInternalFrame;

public class AldavioJInternalFrame extends JInternalFrame  {

    private static final String uiClassID = "AldavioJInternalFrame";
    private AldavioMetalInternalFrameUI aldavioMetalInternalFrameUI;
    /**
     * Shared by every frame; applied only by constructors that run after it is set, and a null
     * value keeps the look-and-feel default icon.
     */
    protected static Icon logo = null;
    
    public AldavioJInternalFrame(String title, boolean resizable, boolean closeable, boolean maximizable, boolean iconifiable ) {
        super(title, resizable, closeable, maximizable, iconifiable );
        if (logo != null) {
            setFrameIcon(logo);
        }
        setName(title);
        // The delegate must exist before the updateUI call below, because updateUI installs
        // whatever this field holds.
        aldavioMetalInternalFrameUI = new AldavioMetalInternalFrameUI(this);
        updateUI();
    }

    public AldavioJInternalFrame(MainPTSFrame mainFrame, IBlotter blotter, boolean resizable, boolean closeable, boolean maximizable, boolean iconifiable){
        super(blotter.getBlotterName()+" Blotter", resizable, closeable, maximizable, iconifiable );
        if (logo != null) {
            setFrameIcon(logo);
        }
        setName(getTitle());
        aldavioMetalInternalFrameUI = new AldavioMetalInternalFrameUI(this,blotter);
        updateUI();
        
        // The name is first set to the title, then replaced by the blotter's display name when a
        // BasicBlotter is given.
        if (blotter instanceof BasicBlotter) {
            BasicBlotter basicBlotter = (BasicBlotter)blotter; 
            setName(basicBlotter.getDisplayName());
            this.setContentPane(basicBlotter);
            basicBlotter.setPane(this);
        }
        
        // Registration happens last, so the main frame only sees a frame whose UI and content pane
        // are fully set up.
        mainFrame.registerFrame(this);
    }


    public void resetSearch(){
      aldavioMetalInternalFrameUI.resetSearch();
    }
    
    /**
     * Size is always 70 percent of the parent and the frame is centred in it; for example, a
     * 1000x800 parent at (0,0) gives a 700x560 frame at (150,120).
     */
    protected void setSizeRelativeToParent(double dx, double dy) {
        // assuming the hierarchy is not setup yet need to get the main desktop to work off the size of this
        Component parent = this.getParent();
        if (parent == null) {
            // Falls back to the main desktop when the frame has not been added to a container yet.
            parent = MainPTSFrame.getInstance().deskTop;
        }
        Dimension screenSize = parent.getSize();

        int newWidth = (int)(screenSize.width * 0.7);
        int newHeight = (int)(screenSize.height * 0.7);
        setSize(newWidth, newHeight);

        setLocation(parent.getX() + (int) ((screenSize.getWidth() - newWidth) / 2.0),
                    parent.getY() + (int) ((screenSize.getHeight() - newHeight) / 2.0));
    }

    /**
     * Brings the frame back into view: shows it, restores it from an icon, raises it and selects
     * it, ignoring any veto.
     */
    public void updateAndMaximise() {
        this.setVisible(true);
        if (this.isIcon()) {
            try { this.setIcon(false);} catch (Throwable ex) {}
        }
        this.moveToFront();
        try { this.setSelected(true);} catch (PropertyVetoException ex) {}
        
    }

    /**
     * Reinstalls the stored delegate, so a look-and-feel refresh keeps the custom UI instead of
     * replacing it.
     */
    public void updateUI(){
    	setUI(aldavioMetalInternalFrameUI );
    }
    
    public String getUIClassID(){
    	return uiClassID;
    }
}
