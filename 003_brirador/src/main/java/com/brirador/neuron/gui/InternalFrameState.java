/*
 * Copies a JInternalFrame's position, size, layer and state flags into plain fields, writes them
 * to PreferenceRegistry under a frame index, and reads them back to rebuild the frame. A state is
 * built from a live frame by the public constructor, or from stored preferences by load, which
 * returns null when nothing usable is stored. save and restoreFrame then copy the fields out, to
 * preferences or onto a frame. The index is the only key, so two states with the same index
 * overwrite each other's preferences.
 */
package com.brirador.neuron.gui;

import com.brirador.utils.PreferenceRegistry;

import javax.swing.JInternalFrame;

/**
 * A window and its state
 */
public class InternalFrameState
{
    //~ Instance fields ********************************************************

    private int frameIndex;
    private int posX;
    private int posY;
    private int width;
    private int height;
    private int layer;
    private boolean isIconified;
    private boolean isClosed;
    private boolean isMaximum;
    private boolean isOpened;
    private boolean isVisible;


    /** saves the state of the InternalFrameState to the preferences. */
    public void save()
    {
        // Each field goes to its own setter keyed by frameIndex, and load reads the same keys, so
        // a field added here also needs a matching read in load.
        PreferenceRegistry.setInternalFramePosX(frameIndex, posX);
        PreferenceRegistry.setInternalFramePosY(frameIndex, posY);
        PreferenceRegistry.setInternalFrameWidth(frameIndex, width);
        PreferenceRegistry.setInternalFrameHeight(frameIndex, height);
        PreferenceRegistry.setInternalFrameLayer(frameIndex, layer);
        PreferenceRegistry.setInternalFrameIconified(frameIndex, isIconified);
        PreferenceRegistry.setInternalFrameClosed(frameIndex, isClosed);
        PreferenceRegistry.setInternalFrameMaximized(frameIndex, isMaximum);
        PreferenceRegistry.setInternalFrameOpened(frameIndex, isOpened);
        PreferenceRegistry.setInternalFrameVisible(frameIndex, isVisible);
    }

    /** loads a frame from the preferences, or null if none is stored.*/
    public static InternalFrameState load(int index)
    {
        int x = PreferenceRegistry.getInternalFramePosX(index);
        int width = PreferenceRegistry.getInternalFrameWidth(index);
        int height = PreferenceRegistry.getInternalFrameHeight(index);
        // An x of Integer.MIN_VALUE, or a width and height that are both zero, counts as no stored
        // layout. For example, x 10, width 0 and height 300 still loads, while x 10 with a size of
        // 0 by 0 returns null.
        if ((x != Integer.MIN_VALUE) && ((width != 0) || (height != 0))) // If there is some sort of frame preference then load position.
        {
            // a previous layout exists!
            InternalFrameState frame = new InternalFrameState(index);
            frame.posX = x;
            frame.posY = PreferenceRegistry.getInternalFramePosY(index);
            frame.width = width;
            frame.height = height;
            frame.layer = PreferenceRegistry.getInternalFrameLayer(index);

            frame.isIconified = PreferenceRegistry.getInternalFrameIconified(index);
            frame.isClosed = PreferenceRegistry.getInternalFrameClosed(index);
            frame.isMaximum = PreferenceRegistry.getInternalFrameMaximized(index);
            frame.isOpened = PreferenceRegistry.getInternalFrameOpened(index);
            frame.isVisible = PreferenceRegistry.getInternalFrameVisible(index);

            return frame;
        }
        else
        {
            // do not load this frame
            return null;
        }
    }

    private InternalFrameState(int frameIndex)
    {
        super();
        this.frameIndex = frameIndex;
    }

    public InternalFrameState(int frameIndex, JInternalFrame frame)
    {
        super();
        this.frameIndex = frameIndex;
        posX = frame.getX();
        posY = frame.getY();
        width = frame.getWidth();
        height = frame.getHeight();
        layer = frame.getLayer();
        isIconified = frame.isIcon();
        isClosed = frame.isClosed();
        isVisible = frame.isVisible();
        // Maximized is stored only for a frame that is neither closed nor iconified, so a
        // maximized frame that is iconified is saved as not maximized. isOpened is not read from
        // the frame and keeps its default false.
        isMaximum = !isClosed && !isIconified && frame.isMaximum();
    }

    /** restores the settings to the frame*/
    public void restoreFrame(JInternalFrame frame)
    {
        // restore position
        frame.setSize(width, height);
        frame.setLocation(posX, posY);
        frame.setLayer(layer);

        // setClosed and setMaximum can be vetoed with a PropertyVetoException. Any exception is
        // dropped so the later steps, including visibility, still run. The iconified flag is not
        // applied here and is only exposed through isIconified.
        try
        {
            frame.setClosed(isClosed);
        }
        catch (Exception e)
        {
        }

        try
        {
            frame.setMaximum(isMaximum);
        }
        catch (Exception e)
        {
        }
        frame.setVisible(isVisible);
    }

    int getPositionX() { return posX; }

    int getPositionY() { return posY; }

    int getWidth() { return width; }

    int getHeight() { return height; }

    int getLayer() { return this.layer; }

    /**
     * Returns the index, the same key used for every preference read and write.
     */
    int getFrameName() { return frameIndex; }

    boolean isIconified() { return this.isIconified; }
}
