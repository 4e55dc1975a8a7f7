package com.brirador.neuron.gui;

import com.brirador.neuron.gui.blotter.BasicBlotter;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyVetoException;

import javax.swing.Icon;
import javax.swing.JInternalFrame;

/**
 * Metal based frame that installs its own AldavioMetalInternalFrameUI instance and uses the
 * shared static logo as its frame icon.
 */
public class AldavioJInternalFrame extends JInternalFrame {


    private static final String uiClassID = "AldavioJInternalFrame";
    private AldavioMetalInternalFrameUI aldavioMetalInternalFrameUI;

    /**
     * Shared by every instance and read only in the constructors, so changing it leaves existing
     * frames as they are.
     */
    protected static Icon logo = null;

    public AldavioJInternalFrame(String title, boolean resizable, boolean closable,
                                  boolean maximizable, boolean iconifiable) {
        super(title, resizable, closable, maximizable, iconifiable);

        if (logo != null)
           setFrameIcon(logo);

        // title is the field filled by the superclass constructor, so the component name matches
        // the frame title.
        setName(title);

        aldavioMetalInternalFrameUI = new AldavioMetalInternalFrameUI(this);
        // updateUI runs again because the superclass constructor's call came before the UI field
        // was set.
        updateUI();

    }

    public AldavioJInternalFrame(MainPTSFrame mainFrame, IBlotter blotter, boolean resizable, boolean closable,
                                  boolean maximizable, boolean iconifiable) {
        // The title is always the blotter name plus " Blotter", with no localisation.
        super(blotter.getBlotterName()+" Blotter", resizable, closable, maximizable, iconifiable);

        if (logo != null)
           setFrameIcon(logo);

        // For a BasicBlotter this name is replaced by its display name below.
        setName(title);

        aldavioMetalInternalFrameUI = new AldavioMetalInternalFrameUI(this,blotter);
        updateUI();

        // If this frame wraps a basic blotter, name the frame after it
        // and use the blotter as the content pane
        if (blotter instanceof BasicBlotter) {
            BasicBlotter bblotter = (BasicBlotter)blotter;
            this.setName(bblotter.getDisplayName());
            this.setContentPane(bblotter);
            bblotter.setPane(this);
        }
    }

    /**
     * Sizes the internal frame to 70% of its parent (or of the desktop pane when it has no parent)
     * and centres it; the size arguments are currently ignored.
     * @param xSize the requested width relative to the parent component's width
     * @param ySize the requested height relative to the parent component's height
     */
    protected void setSizeRelativeToParent(double xSize, double ySize) {
        Component parent = getParent();
        if (parent == null)
            parent = MainPTSFrame.getInstance().getDesktopPane();

        Dimension parentSize = parent.getSize();
        int width = (int)(parentSize.width * 0.7);
        int height = (int)(parentSize.height * 0.7);
        setSize(width, height);
        setLocation((int) ((parentSize.getWidth() - width) / 2.0), (int) ((parentSize.getHeight() - height) / 2.0));
    }
    /**
     * Any throwable while de-iconifying is swallowed, as is a veto on selection.
     */
    public void updateAndMaximise() {
        setVisible(true);
        if (isIcon()) {
            try {
                setIcon(false);
            }
            catch (Throwable ex) {
            }
        }
        moveToFront();
        try {
            setSelected(true);
        }
        catch (PropertyVetoException e) {
        }
    }

    /**
     * Always the same UI instance, whatever look and feel is active.
     */
    public void updateUI() {
        setUI(aldavioMetalInternalFrameUI);
    }

    public String getUIClassID() {
        return uiClassID;
    }
}
