package com.brirador.neuron.gui.dock;

import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.IGuiComponent;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.AldavioInternalFrame;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterComponent;
import com.brirador.neuron.gui.menus.MainMenuBar;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.ui.icon.AldavioIconFactory;
import com.brirador.utils.Log;
import com.aldavio.library.ui.MultiFormWindow;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * Docking Manager class to handle the docking and undocking of blotters.
 */
public class DockManager implements IDocking {
    /**
     * Replaced by a new window on every setupWindow call; the runnable in showContainer reads it
     * right after, on the event dispatch thread.
     */
    private MultiFormWindow window = null;

    /**
     * Created lazily by getInstance, which is synchronized so only one instance is ever built.
     */
    private static DockManager instance = null;

    /**
     * Applied to each re-docked frame through a new Dimension, so the frame never holds this
     * shared constant.
     */
    private static final Dimension INTERNAL_FRAME_PREF_SIZE = new Dimension(600, 400);

    private static final Dimension INTERNAL_FRAME_MIN_SIZE = new Dimension(150, 100);

    private static String CLASS_NAME = DockManager.class.getName();

    private AldavioInternalFrame internalFrame;

    private IGuiComponent guiComponent;

    private BlotterComponent bc;

    /**
     * Set in setupWindow, either from the internal frame's blotter or from the BlotterComponent's
     * wrapped component.
     */
    private BasicBlotter dockedBlotter; // for internalFrame or guiComponent

    private String blotterDisplayName;

    OldPosition oldPosition;

    /**
     * Keyed by internal frame title, so frames with the same title share one entry. The first
     * undock fills an entry, handlePositions overwrites it, and docking reads it back.
     */
    Map<String, OldPosition> blotterNameToOldPosition = new HashMap<String, OldPosition>();

    /**
     * When false, an undocked frame stays centered; when true, it takes its stored bounds. The
     * flag stays set for later calls until changed.
     */
    boolean applyBounds = false;

    // Blotters pool for docking frame
    private final DockingFrameManager dockFrameManager = new DockingFrameManager();

    /**
     * Get the instance of the docking manager.
     * @return The Docking Manager instance.
     */
    public static synchronized DockManager getInstance() {
        if (instance == null) {
            instance = new DockManager();
        }
        return instance;
    }

    /**
     * Dock the internal frame container.
     * @param internalFrame
     * is the container to be docked.
     */
    @Override
    public void dock(JInternalFrame internalFrame) throws Exception {
        // dock and unDock do the same thing. The branch taken depends on the frame's docking
        // state, so callers must set that state first.
        showContainer(internalFrame, true);
    }
    
    /**
     * Dock the internal frame container.
     * @param internalFrame
     * is the container to be docked.
     * @param makeVisible
     * is false if the docked frame should stay hidden.
     */
    public void dock(JInternalFrame internalFrame ,boolean makeVisible) throws Exception {
        // With makeVisible false the frame goes back on the desktop but stays hidden;
        // handleOrphanedFrames relies on this.
        showContainer(internalFrame, makeVisible);
    }

    /**
     * Undock the internal frame container.
     * @param internalFrame
     * is the container to be undocked.
     */
    @Override
    public void unDock(JInternalFrame internalFrame) throws Exception {
        showContainer(internalFrame, true);
    }

    /**
     * Dock the IGuiComponent.
     * @param guiComponent
     * is the IGuiComponent to be docked.
     */
    @Override
    public void dock(IGuiComponent guiComponent) throws Exception {
        showContainer(guiComponent, true);
    }
    
    /**
     * Dock the IGuiComponent.
     * @param guiComponent
     * is the IGuiComponent to be docked.
     * @param makeVisible
     * is false if the docked frame should stay hidden.
     */
    public void dock(IGuiComponent guiComponent, boolean makeVisible) throws Exception {
        showContainer(guiComponent, makeVisible);
    }

    /**
     * Undock the IGuiComponent.
     * @param guiComponent
     * is the IGuiComponent to be undocked.
     */
    @Override
    public void unDock(IGuiComponent guiComponent) throws Exception {
        showContainer(guiComponent, true);
    }

    /**
     * Show the container to the window support with given frame.
     * @param obj
     * is the container to be displayed.
     */
    private void showContainer(final Object obj , final boolean makeVisible) {
        // All window building runs later on the event dispatch thread. Failures inside it never
        // reach the callers' catch blocks, and callers return before the window exists.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Must run first: it assigns internalFrame, which the next statement reads.
                setupWindow(obj, makeVisible);
                // Set the current window state.
                window.setCurrentWindowSupport(internalFrame.getDockingState()
                        .toString());
                window.setVisible(true);
            }
        });
    }

    /**
     * Set up the window with the right window support.
     * @param obj
     * is the container to be displayed.
     */
    private void setupWindow(Object obj, boolean  makeVisible) {
        // Input that is neither type reassigns nothing, so the fields from the previous call are
        // used below.
        if (obj instanceof AldavioInternalFrame) {
            internalFrame = (AldavioInternalFrame) obj;
            dockedBlotter = (BasicBlotter) MainPTSFrame.getBlotterFromFrame(internalFrame);
            blotterDisplayName = dockedBlotter.getDisplayName();
        } else if (obj instanceof IGuiComponent) {
            guiComponent = (IGuiComponent) obj;
            // bc is only reassigned for a BlotterComponent; otherwise the blotter is taken from
            // the component's internal frame.
            internalFrame = (AldavioInternalFrame) MainPTSFrame.getInstance().getInternalFrame(guiComponent);
            if (guiComponent instanceof BlotterComponent) {
                bc = (BlotterComponent) guiComponent;
                dockedBlotter = (BasicBlotter) bc.getGuiComponent();
            } else {
                dockedBlotter = (BasicBlotter) MainPTSFrame.getBlotterFromFrame(internalFrame);
            }
            blotterDisplayName = dockedBlotter.getDisplayName();
        }

        // A new window on each call; the previous one is no longer referenced here.
        window = new MultiFormWindow(blotterDisplayName, dockedBlotter);

        // DEFAULT adds no window support.
        switch (internalFrame.getDockingState()) {
            case UNDOCK:
                window.addWindowSupport(new MultiFormWindow.FrameSupport() {
                    public String getName() {
                        return IDocking.DOCK_STATE.UNDOCK.toString();
                    }

                    public Component createComponent(MultiFormWindow window) {
                        AldavioDockingFrame dockedFrame = (AldavioDockingFrame) getDockingFrame(window.getPanel());
                        
                        // Bounds are captured only the first time a given title is undocked. Later
                        // undocks reuse the stored entry unless handlePositions has replaced it.
                        OldPosition oldPosition = blotterNameToOldPosition
                                .get(internalFrame.getTitle());
                        if (oldPosition == null) {
                            oldPosition = new OldPosition();
                            oldPosition.setX(internalFrame.getX());
                            oldPosition.setY(internalFrame.getY());
                            oldPosition.setWidth(internalFrame.getWidth());
                            oldPosition.setHeight(internalFrame.getHeight());
                            
                            // Resized after the docked bounds are recorded, so the stored entry
                            // keeps the docked geometry while the frame takes the blotter's
                            // current size.
                            internalFrame.setSize(dockedBlotter.getWidth(),dockedBlotter.getHeight());
                            
                            blotterNameToOldPosition.put(internalFrame
                                    .getTitle(), oldPosition);
                        }
                        
                        final Rectangle frameBounds = new Rectangle(oldPosition.getX(),
                                oldPosition.getY(), oldPosition.getWidth(),
                                oldPosition.getHeight());
                        
                        // A new docking frame on each undock, registered under the panel and
                        // replacing any earlier entry for that key.
                        dockedFrame=new AldavioDockingFrame(internalFrame);
                        putDockingFrame(window.getPanel(), dockedFrame);
                        
                        // Centering always runs; with applyBounds set, the stored bounds then
                        // override it, e.g. (100, 50, 600, 400).
                        MultiMonitorUtilities.centerComponent(dockedFrame);
                        if (applyBounds) {
                            dockedFrame.setBounds(frameBounds);
                        }
                        return dockedFrame;
                    }

                    @Override
                    public void close(Component window) {
                        super.close(window);
                    }
                });
                break;

            case DOCK:
                window
                        .addWindowSupport(new MultiFormWindow.InternalFrameSupport(
                                null) {
                            public String getName() {
                                return IDocking.DOCK_STATE.DOCK.toString();
                            }

                            public Component createComponent(MultiFormWindow window) {
                                AldavioInternalFrame frame = (AldavioInternalFrame) MainPTSFrame
                                        .getInstance().getInternalFrame(
                                                window.getPanel());

                                // Stored bounds win. Without them the frame keeps its size and
                                // drops by a third of its height, e.g. height 300 gives y = 100 at
                                // x = 0.
                                final Rectangle frameBounds;

                                OldPosition oldPosition = blotterNameToOldPosition
                                        .get(frame.getTitle());
                                if (oldPosition == null) {
                                    int h = frame.getHeight();
                                    int oneThird = h / 3;
                                    frameBounds = new Rectangle(0, oneThird,
                                            frame.getWidth(), frame.getHeight());
                                } else {
                                    frameBounds = new Rectangle(oldPosition
                                            .getX(), oldPosition.getY(),
                                            oldPosition.getWidth(), oldPosition
                                                    .getHeight());
                                }
                                
                                frame.setBounds(frameBounds);
                                frame
                                        .setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                                frame
                                        .setActiveIcon(AldavioIconFactory.getAldavioEyeWhiteOnBlue());
                                frame
                                        .setInactiveIcon(AldavioIconFactory.getAldavioEyeBlueOnClear());
                                frame
                                        .setPreferredSize(new Dimension(
                                                INTERNAL_FRAME_PREF_SIZE));
                                frame
                                        .setMinimumSize(new Dimension(
                                                INTERNAL_FRAME_MIN_SIZE));

                                frame.setResizable(true);
                               
                                // Hidden first, so showInternalFrame alone decides visibility
                                // through makeVisible.
                                frame.setVisible(false);
                                MainPTSFrame.getInstance().showInternalFrame(
                                        frame,makeVisible);
                                // show the menu item after displaying the frame.
                                MainMenuBar.getInstance().updateMenuItem(frame);

                                // Close the docking frame (if it exists)
                                AldavioDockingFrame dockedFrame = (AldavioDockingFrame) getDockingFrame(window
                                        .getPanel());
                                if (dockedFrame != null) {
                                    dockedFrame.setVisible(false);
                                    dockedFrame.removeListeners();
                                    removeDockingFrame(window.getPanel());
                                }
                                
                                return frame;
                            }

                            @Override
                            public void open(Component window) {
                                // A vetoed deselection is logged and opening continues.
                                AldavioInternalFrame frame = (AldavioInternalFrame) window;
                                try {
                                    frame.setSelected(false);
                                } catch (Exception e) {
                                    Log.error(this.getClass().getName(), "open",
                                            "Error in opening the window, Reason :  "
                                                    + e.getMessage());
                                }
                                super.open(window);
                                // The final visibility is makeVisible, whatever super.open left.
                                window.setVisible(makeVisible);
                            }

                            @Override
                            public void close(Component window) {
                                super.close(window);
                            }
                        });
                break;
            default:
                break;
        }
    }


    /**
     * Show the AldavioDockingFrame
     * 
     * @param frame
     */
    public void showAldavioDockingFrame(JInternalFrame frame) {
        IBlotter blotter = MainPTSFrame.getBlotterFromFrame(frame);
        // Keyed by the blotter; nothing happens when no frame is registered for it or the frame
        // was collected.
        AldavioDockingFrame dockingFrame = (AldavioDockingFrame) getDockingFrame(blotter);

        if (dockingFrame != null) {
            try {
                // Re-positions with the docking frame's own current bounds; a veto is logged and
                // the frame stays hidden.
                MainPTSFrame.getInstance().positionFrame(dockingFrame, frame,
                        dockingFrame.getX(), dockingFrame.getY(),
                        dockingFrame.getWidth(), dockingFrame.getHeight(), true);
                dockingFrame.setVisible(true);
            } catch (PropertyVetoException e) {
                Log.error(DockManager.CLASS_NAME, "showAldavioDockingFrame",
                        e.getMessage());
            }
        }
    }

    /**
     * Return the old position associated with the blotter.
     * 
     * @param blotterName
     *            is the blotter name
     * 
     * @return the old position associated with the blotter.
     */
    public OldPosition getOldPosition(String blotterName) {
        if (blotterNameToOldPosition != null)
            return (blotterNameToOldPosition.get(blotterName));
        else
            return null;
    }

    /**
     * Return the map of blotter names to old positions.
     * 
     * @return the blotterNameToOldPosition map.
     */
    public Map<String, OldPosition> getBlotterNameToOldPosition() {
        // Returns the live map, not a copy; handlePositions writes into it.
        return blotterNameToOldPosition;
    }

    /**
     * is used to apply docking frame bounds.
     */
    public void setFrameBounds(boolean applyBounds) {
        this.applyBounds = applyBounds;
    }

    /**
     * Get the frame associated with the specified blotter.
     * 
     * @param content
     * 
     * @return the docking frame associated with the specified blotter.
     */
    public JFrame getDockingFrame(Object content) {
        // Null when nothing is registered or the weakly held frame has been collected.
        return dockFrameManager.getFrame(content);
    }

    /**
     * Store the frame associated with the specified blotter.
     * 
     * @param content
     * @param frame
     */
    public void putDockingFrame(Object content, AldavioDockingFrame frame) {
        dockFrameManager.putFrame(content, frame);
    }

    /**
     * Remove the frame associated with the specified blotter.
     * 
     * @param content
     */
    public void removeDockingFrame(Object content) {
        dockFrameManager.removeFrame(content);
    }

    /**
     * Get all undocked frames.
     * 
     * @return the set contains all the undocked frames.
     */
    public Set<JFrame> getAllUndockedFrames() {
        Set<JFrame> undockedFrames = new HashSet<JFrame>();
        Collection frames = dockFrameManager.getAllUndockedFrames();
        for (Object frame : frames) {
            // A collected frame gives null here, and HashSet keeps one null, so the result can
            // hold a null element.
            undockedFrames.add((JFrame) ((WeakReference) frame).get());
        }
        return undockedFrames;
    }

    /**
     * Remove the docking frame.
     * 
     * @param frame
     * @param guiComponent
     */
    public void removeDockingFrame(JInternalFrame frame,
            IGuiComponent guiComponent) {
        AldavioDockingFrame unDockedFrame;
        BlotterComponent bc;
        BasicBlotter blotter;
        // Acts only for an undocked AldavioInternalFrame whose component is a BlotterComponent;
        // the lookup key is the wrapped blotter.
        if (isUnDockedFrame(frame)
                && guiComponent instanceof BlotterComponent) {
            bc = (BlotterComponent) guiComponent;
            blotter = bc.getBlotter();
            unDockedFrame = (AldavioDockingFrame) getInstance().getDockingFrame(
                    blotter);
            if (unDockedFrame != null) {
                unDockedFrame.setVisible(false);
                unDockedFrame.removeListeners();
            }
            removeDockingFrame(blotter);
        }
    }

    /**
     * Check if the frame is UnDockedFrame.
     * 
     * @param frame
     * @return true if it is UnDockedFrame.
     */
    public boolean isUnDockedFrame(JInternalFrame frame) {
        // Non-Aldavio frames and the DOCK or DEFAULT states all give false.
        if ((frame instanceof AldavioInternalFrame)
                && (IDocking.DOCK_STATE.UNDOCK
                        .equals(((AldavioInternalFrame) frame)
                                .getDockingState()))) {
            return true;
        }
        return false;
    }

    /**
     * Holds weak references to the docking frames, keyed by their content.
     */
    private class DockingFrameManager {
        /**
         * Keys are weakly held, so an entry vanishes once its content is unreachable. Values are
         * WeakReferences, so the map never keeps a frame alive, and a frame can be cleared before
         * its entry.
         */
        private final Map Blotter_TO_FRAME_MAP = new WeakHashMap();

        public JFrame getFrame(Object content) {
            WeakReference frameRef = (WeakReference) Blotter_TO_FRAME_MAP.get(content);
            if (frameRef == null) {
                return null;
            } else {
                return (JFrame) frameRef.get();
            }
        }

        public void putFrame(Object content, JFrame frame) {
            WeakReference frameRef = new WeakReference(frame);
            Blotter_TO_FRAME_MAP.put(content, frameRef);
        }

        public void removeFrame(Object content) {
            Blotter_TO_FRAME_MAP.remove(content);
        }

        public Collection getAllUndockedFrames() {
            // A live view holding WeakReference objects, not frames.
            return Blotter_TO_FRAME_MAP.values();
        }
    }

}
