package com.brirador.neuron.gui;

import com.brirador.neuron.gui.dock.DockManager;
import com.brirador.neuron.gui.dock.AldavioDockingFrame;
import com.brirador.ui.event.DesktopFrameListener;
import com.brirador.ui.event.DesktopFrameSource;
import com.brirador.ui.event.DesktopFrameSupport;
import com.brirador.utils.Log;
import com.brirador.utils.gui.EventUtilities;
import com.brirador.utils.gui.ImageLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyVetoException;
import java.util.Set;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * An {@link javax.swing.JDesktopPane} which displays an Image.
 */
public class ImageDesktopPane extends JDesktopPane implements DesktopFrameSource {
    /**
     * {@inheritDoc}
     */    
    @Override
    public JInternalFrame[] getDesktopFrames() {
    	return getAllFrames();
    }
	/**
     * {@inheritDoc}
     */
    @Override
    public void addDesktopFrameListener(final DesktopFrameListener listener) {
        desktopFrameSupport.addDesktopFrameListener(listener);
    }
    /**
     * {@inheritDoc}
     */    
    @Override
    public void removeDesktopFrameListener(final DesktopFrameListener listener) {
        desktopFrameSupport.removeDesktopFrameListener(listener);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public DesktopFrameListener[] getDesktopFrameListeners() {
        return desktopFrameSupport.getDesktopFrameListeners();
    }
    
    /**
     * Built before the listeners below and used by them only when events arrive, so every listener
     * always finds it set.
     */
    private final DesktopFrameSupport desktopFrameSupport = new DesktopFrameSupport(this);
	/**
     * Desktop image property name, would be fired on image change. 
     */
    public final static String PROPERTY_DESKTOP_IMAGE = "desktop.image"; //NON-NLS

    /**
     * Desktop image icon.
     */
    private Image desktopImage;

    /**
     * Desktop image icon width.
     */
    private int imageWidth;

    /**
     * Desktop image icon height.
     */
    private int imageHeight;

   /**
    * One listener instance is shared by every internal frame added to this pane.
    */
   public final InternalFrameListener internalFrameListener  = new InternalFrameAdapter(){

        @Override
        public void internalFrameOpened( final InternalFrameEvent ife ) {
            // Shown and hidden are also fired from componentListener, so one frame can be reported
            // shown or hidden twice. DesktopFrameListeners have to cope with repeats.
            desktopFrameSupport.fireDesktopFrameShown( ife.getInternalFrame() );
        }

        @Override
        public void internalFrameClosed( final InternalFrameEvent ife ) {
            desktopFrameSupport.fireDesktopFrameHidden( ife.getInternalFrame() );
        }

        @Override
        public void internalFrameActivated( final InternalFrameEvent ife ) {
            // Selection is fixed across docked and undocked frames first, so listeners see the
            // settled selection when they are told of the activation.
            handleIFActivationEvent(ife.getInternalFrame());
            desktopFrameSupport.fireDesktopFrameActivated(ife.getInternalFrame());
        }
        
        @Override
        public void internalFrameDeactivated( final InternalFrameEvent ife ) {
        	
            desktopFrameSupport.fireDesktopFrameDeactivated( ife.getInternalFrame() );
        }

        @Override
        public void internalFrameIconified( final InternalFrameEvent ife ) {
        	desktopFrameSupport.fireDesktopFrameIconified( ife.getInternalFrame() );
        }

        @Override
        public void internalFrameDeiconified( final InternalFrameEvent ife ) {
        	desktopFrameSupport.fireDesktopFrameDeiconified( ife.getInternalFrame() );
        }

    };

    /**
     * Covers frames hidden or re-shown with setVisible, which raise no internal-frame open or
     * close event.
     */
    private final ComponentListener componentListener = new ComponentAdapter() {
        @Override
        public void componentShown(ComponentEvent e) {
            final Component comp = e.getComponent();
            if (comp instanceof JInternalFrame) {
                final JInternalFrame frame = (JInternalFrame) comp;
                desktopFrameSupport.fireDesktopFrameShown(frame);
            }
        }

        @Override
        public void componentHidden(ComponentEvent e) {
            final Component comp = e.getComponent();
            if (comp instanceof JInternalFrame) {
                final JInternalFrame frame = (JInternalFrame) comp;
                desktopFrameSupport.fireDesktopFrameHidden(frame);
            }
        }
    };

    /**
     * Creates new {@link javax.swing.JDesktopPane} with desktop image set.
     * 
     * @param image desktop image.
     * @param bgColor Color
     */
    public ImageDesktopPane(final Image image, final Color bgColor) {
        super();
        setImage(image);
        setBackground(bgColor);
    }

    /**
     * Creates new {@link javax.swing.JDesktopPane} with desktop image set.
     * @param image desktop image.
     */
    @SuppressWarnings("unused")
	public ImageDesktopPane(final Image image) {
        this(image,null);
    }

    /**
     * Creates new {@link javax.swing.JDesktopPane} with desktop image set.
     * @param path desktop image icon path.
     */
    public ImageDesktopPane(final String path) {
        this(loadImage(path));
    }

    /**
     * Creates new {@link javax.swing.JDesktopPane} with no desktop image set.
     */
    public ImageDesktopPane() {
        this(null, null);
    }

    /**
     * Adds internal frame to this pane.
     * @param component internal frame to add to this pane.
     * @param constraints see {@link javax.swing.JDesktopPane#addImpl(java.awt.Component,Object,int)}.
     * @param index see {@link javax.swing.JDesktopPane#addImpl(java.awt.Component,Object,int)}.
     * @see javax.swing.JDesktopPane#addImpl(java.awt.Component, Object, int)
     */
    @Override
    protected void addImpl(final Component component, final Object constraints, final int index) {
        if (component instanceof JInternalFrame) {
            final JInternalFrame frame = (JInternalFrame) component;
            
                // Listeners are attached before super.addImpl, so the frame is tracked from the
                // moment it joins the pane.
                EventUtilities.addInternalFrameListener(frame, internalFrameListener);
            

            EventUtilities.addComponentListener(frame, componentListener);
        }
        super.addImpl(component, constraints, index);        
   	}

    /**
     * Returns specified image icon as {@link java.awt.Image}.
     * @return loaded image icon.
     */
    public Image getImage() {
        return desktopImage;
    }

    /**
     * Sets desktop image.
     * @param image new desktop image.
     */
    public void setImage(final Image image) {
        final Image oldImage = desktopImage;
        this.desktopImage = image;
        // Fired before the cached size is updated. When the image is null, the old width and
        // height are kept, but paintComponent skips drawing.
        firePropertyChange(PROPERTY_DESKTOP_IMAGE, oldImage, image);
        if (image != null) {
            // AWT returns -1 while an image's size is still unknown; this pane observes the image
            // and paintComponent reads the size again until it is known.
            this.imageWidth = image.getWidth(this);
            this.imageHeight = image.getHeight(this);
        }
    }

    /**
     * Paints the desktop image centered as desktop background.
     * @param g graphics to use.
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);
        final Image image = getImage();
        if (image != null) {
            if (imageWidth < 0 || imageHeight < 0) {
                imageWidth = image.getWidth(this);
                imageHeight = image.getHeight(this);
            }
            // Centers the image. For example, a 1000x800 pane with a 200x100 image draws at (400,
            // 350). A larger image gets negative offsets and is clipped evenly; >> rounds them
            // down, so (-201) >> 1 is -101.
            g.drawImage(
                    image,
                    (this.getWidth() - imageWidth) >> 1,
                    (this.getHeight() - imageHeight) >> 1, null);
        }
    }
    
    @Override
    public JInternalFrame getSelectedFrame()
    {
    	if(super.getSelectedFrame() != null)
    	{
    		return super.getSelectedFrame();
    	}
    	
    	// Nothing is selected in this pane, so look for a selected frame among the undocked
    	// windows.
    	Set<JFrame> undockedframes = DockManager.getInstance().getAllUndockedFrames();
    	for(JFrame frame:undockedframes)
    	{
    		// The cast assumes every undocked frame is a AldavioDockingFrame; any other JFrame
    		// throws ClassCastException.
    		AldavioInternalFrame internalFrame = ((AldavioDockingFrame)frame).getInternalFrame();
    		if(internalFrame.isSelected())
    		{
    			return internalFrame;
    		}
    	}
    	// Same result as the first call, for when no undocked frame is selected either.
    	return super.getSelectedFrame();
    }

    /**
     * Loads image icon for future use.
     *
     * @param path image icon path.
     * @return loaded image icon.
     */
    private static Image loadImage(final String path) {
        return ImageLoader.loadAsImage(path);
    }

	/**
	 * Keeps one selected frame across the pane and all undocked windows. Activating an undocked
	 * frame deselects every other undocked frame, and deselects the last selected frame unless it
	 * is this one. Activating a docked frame deselects the last frame only if that frame is
	 * undocked.
	 */
	private void handleIFActivationEvent(JInternalFrame frame)
	{		
		// Both are read before any selection changes, so the loop works on a fixed set.
		JInternalFrame lastSelectedFrame = MainPTSFrame.getInstance().getLastSelectedFrame();
		Set<JFrame> undockedFrames = DockManager.getInstance().getAllUndockedFrames();
		try
		{
			if(DockManager.getInstance().isUnDockedFrame(frame))
			{
				if (lastSelectedFrame!=null)
				{
					if(frame==lastSelectedFrame)
					{
						lastSelectedFrame.setSelected(true);
					}
					else
					{
						lastSelectedFrame.setSelected(false);
					}
				}
	
				for(JFrame undockedFrame:undockedFrames)
				{
					JInternalFrame frame1 = ((AldavioDockingFrame)undockedFrame).getInternalFrame();
					if(frame1 != frame)
					{
						frame1.setSelected(false);
					}
				}
			}
			else if(DockManager.getInstance().isUnDockedFrame(lastSelectedFrame))
			{
                lastSelectedFrame.setSelected(false);
			}
		}
		catch(PropertyVetoException e)
		{
			Log.error(this.getClass().getName(), "handleInternalFrameActivationEvent", " Cannot activate the last Selected Frame");
		}
	}    
}
