package com.brirador.neuron.gui.dock;

import com.brirador.neuron.gui.ComponentLayout;
import com.brirador.neuron.gui.GuiComponentManager;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.IGuiComponent;
import com.brirador.neuron.gui.ImageDesktopPane;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.AldavioInternalFrame;
import com.brirador.utils.Log;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Utilities related to Docking/UnDocking.
 * 
 */
public class DockUtils {
    /**
     * Used as the source name in every log call here.
     */
    private static String CLASS_NAME = DockUtils.class.getSimpleName();

    /**
     * Adds the docking menu item(s) to the specified menu.
     * 
     * @param menuItems
     * @param frame
     * @return List where menu items have been added.
     */
    public static List<JMenuItem> CreateDefaultBlotterDockingMenuItems(
            List<JMenuItem> menuItems, final AldavioInternalFrame frame) {
        // The undock item is always built; it is swapped for a dock item when the frame is already
        // undocked.
        JMenuItem undockItem = GuiComponentManager.settings
                .createMenuItem("undock_component");
        undockItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The state is set before unDock because setupWindow chooses its branch from it.
                // unDock only queues work, so the frame is disposed and removed below before the
                // undocked window is built.
                frame.setDockingState(IDocking.DOCK_STATE.UNDOCK);
                try {
                    // Centers the new window instead of applying stored bounds; the flag stays
                    // false for later undocks.
                    DockManager.getInstance().setFrameBounds(false);
                    DockManager.getInstance().unDock(frame);
                } catch (Exception e1) {
                    Log.error(CLASS_NAME,
                            "CreateDefaultBlotterDockingMenuItems", e1
                                    .getMessage());
                }
                if (frame != null) {
                    frame.setVisible(false);
                    frame.dispose();
                    MainPTSFrame.getInstance().removeInternalFrame((JInternalFrame) frame);
                }
            }
        });
        menuItems.add(undockItem);

        // If the frame is undocked, then add dock menu item.
        if (IDocking.DOCK_STATE.UNDOCK.equals(frame.getDockingState())) {
            menuItems.remove(undockItem);
            JMenuItem dockItem = GuiComponentManager.settings
                    .createMenuItem("dock_component");
            dockItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    frame.setDockingState(IDocking.DOCK_STATE.DOCK);
                    try {
                        DockManager.getInstance().dock(frame);
                    } catch (Exception e1) {
                        Log.error(CLASS_NAME,
                                "CreateDefaultBlotterDockingMenuItems", e1
                                        .getMessage());
                    }
                }
            });
            menuItems.add(dockItem);
            // If the frame is docked, then add undock menu item.
            if (IDocking.DOCK_STATE.DOCK.equals(frame.getDockingState())) {
                menuItems.remove(dockItem);
                menuItems.add(undockItem);
            }
        }

        return menuItems;
    }

    /**
     * Adds the docking menu item(s) to the specified menu.
     * 
     * @param menuItems
     * @param guiComponent
     * @return List where menu items have been added.
     */
    public static List<JMenuItem> CreateGuiComponentDockingMenuItems(
            List<JMenuItem> menuItems, final IGuiComponent guiComponent) {
        // Looked up once when the menu is built; the dock action looks the frame up again when
        // clicked.
        final AldavioInternalFrame frame = (AldavioInternalFrame) MainPTSFrame
                .getInstance().getInternalFrame(guiComponent);
        JMenuItem undockItem = GuiComponentManager.settings
                .createMenuItem("undock_component");
        undockItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                frame.setDockingState(IDocking.DOCK_STATE.UNDOCK);
                try {
                    DockManager.getInstance().unDock(guiComponent);
                } catch (Exception e1) {
                    Log.error(CLASS_NAME,
                            "CreateGuiComponentDockingMenuItems", e1
                                    .getMessage());
                }
                if (frame != null) {
                    frame.setVisible(false);
                    frame.dispose();
                    MainPTSFrame.getInstance().removeInternalFrame((JInternalFrame) frame);
                }
            }
        });
        menuItems.add(undockItem);

        // If the frame is undocked, then add dock menu item.
        if (IDocking.DOCK_STATE.UNDOCK.equals(frame.getDockingState())) {
            menuItems.remove(undockItem);
            JMenuItem dockItem = GuiComponentManager.settings
                    .createMenuItem("dock_component");
            dockItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    AldavioInternalFrame frame = (AldavioInternalFrame) MainPTSFrame
                            .getInstance().getInternalFrame(guiComponent);
                    frame.setDockingState(IDocking.DOCK_STATE.DOCK);
                    try {
                        DockManager.getInstance().dock(guiComponent);
                    } catch (Exception e1) {
                        Log.error(CLASS_NAME,
                                "CreateGuiComponentDockingMenuItems", e1
                                        .getMessage());
                    }
                }
            });
            menuItems.add(dockItem);
            // If the frame is docked, then add undock menu item.
            if (IDocking.DOCK_STATE.DOCK.equals(frame.getDockingState())) {
                menuItems.remove(dockItem);
                menuItems.add(undockItem);
            }
        }
        return menuItems;
    }

    /**
     * Handle the dock state for the specified gui component and component layout.
     * 
     * @param cc
     *            the gui component
     * @param cl
     *            the component layout
     **/
    public static void handleDockState(final IGuiComponent cc,
            final ComponentLayout cl) {
        // A component without an internal frame is left untouched, including its visibility.
        JInternalFrame frame = MainPTSFrame.getInstance().getInternalFrame(cc);
        if (frame == null) {
            return;
        }
        final AldavioInternalFrame internalFrame = (AldavioInternalFrame) frame;

        // Re-docks only when the layout has no docking state and the frame is undocked. Layout
        // bounds are stored first, so the DOCK branch places the frame at them.
        if (cl.getDockingState() == null
                && IDocking.DOCK_STATE.UNDOCK.equals(internalFrame
                        .getDockingState())) {
            internalFrame.setDockingState(IDocking.DOCK_STATE.DOCK);
            handlePositions(frame, cl);
            try {
                DockManager.getInstance().dock(cc);
            } catch (Exception e) {
                Log.error(CLASS_NAME, "handleDockState", e.getMessage());
            }
        }
        // Hide the frame only if the layout marks it as not visible.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (!cl.getVisible()) {
                    MainPTSFrame.getInstance().removeInternalFrame(
                            (JInternalFrame) internalFrame);
                    internalFrame.setVisible(cl.getVisible());
                }
            }
        });
    }

    /**
     * Handle the docking positions for the specific frame and component layout.
     */
    public static void handlePositions(JInternalFrame frame,
            ComponentLayout cl) {
        Map<String, OldPosition> blotterNameToOldPosition = DockManager
                .getInstance().getBlotterNameToOldPosition();

        if (blotterNameToOldPosition != null) {
            // Overwrites all four values with the layout's, creating the entry for a title not
            // seen before.
            OldPosition oldPosition = blotterNameToOldPosition.get(frame
                    .getTitle());
            if (oldPosition == null) {
                oldPosition = new OldPosition();
            }
            oldPosition.setX(cl.getX());
            oldPosition.setY(cl.getY());
            oldPosition.setWidth(cl.getWidth());
            oldPosition.setHeight(cl.getHeight());
            blotterNameToOldPosition.put(frame.getTitle(), oldPosition);
        }
    }

    /**
     * Batch handle orphan frames.
     * 
     * @param internalFrames
     *            set of internal frames
     * @param setState
     *            true to dock the orphaned frames again
     */
    public static void handleOrphanedFrames(Set<JInternalFrame> internalFrames,
            boolean setState) {
        // Set of internalFrames not present in internalFrames parameter.
        Set<JInternalFrame> orphanedFrames = new HashSet<JInternalFrame>();
        // Contains the undocked frames.
        Set<JFrame> undockedFrames = DockManager.getInstance()
                .getAllUndockedFrames();
        // First grab a set of the orphaned internal frames -- the ones not in
        // the given set.
        for (JFrame undockedFrame : undockedFrames) {
            JInternalFrame internalFrame = (JInternalFrame) ((AldavioDockingFrame) undockedFrame)
                    .getInternalFrame();
            // If the internal frame of an undocked frame is not in
            // internalFrames, add it to the orphanedFrames.
            if (!internalFrames.contains(internalFrame)) {
                orphanedFrames.add(internalFrame);
            }
        }
        // Now loop through the orphaned frames, dock them again if requested
        // and hide their docking frames.
        for (JInternalFrame frame : orphanedFrames) {
            if (setState) {
                ((AldavioInternalFrame) frame)
                        .setDockingState(IDocking.DOCK_STATE.DOCK);
                try {
                    // Queued re-dock, kept hidden. The docking frame is still registered when the
                    // lines below run, because the DOCK branch removes it later on the event
                    // dispatch thread.
                    DockManager.getInstance().dock(frame, false);
                } catch (Exception e) {
                    Log.error(CLASS_NAME, "handleDockState", e.getMessage());
                }
            }
            AldavioDockingFrame unDockedFrame = (AldavioDockingFrame) DockManager
                    .getInstance().getDockingFrame(
                            MainPTSFrame.getInstance().getBlotterFromFrame(
                                    frame));
            // Hidden and detached in both modes; the registry entry itself is kept.
            unDockedFrame.setVisible(false);
            unDockedFrame.removeListeners();
        }
    }

    /**
     * Handles the undock state for the specified blotter and component layout.
     * 
     * @param internalFrame
     *            the internal frame
     * @param blotter
     *            the blotter
     * @param cl
     *            the component layout
     **/
    public static void handleUndockState(
            final AldavioInternalFrame internalFrame,
            final IBlotter blotter, final ComponentLayout cl) {
        // Set before unDock so setupWindow takes the UNDOCK branch.
        internalFrame.setDockingState(IDocking.DOCK_STATE.UNDOCK);
        AldavioDockingFrame unDockedFrame = (AldavioDockingFrame) DockManager
                .getInstance().getDockingFrame(blotter);
        // An existing docking frame for this blotter is reused; a new window is built only when
        // none is registered.
        if (unDockedFrame == null) {
            try {
                MainPTSFrame.getInstance().removeInternalFrame(internalFrame);
                DockManager.getInstance().unDock(internalFrame);
            } catch (Exception e) {
                Log.error(CLASS_NAME, "handleUndockState", e.getMessage());
            }
        }
        unDockedFrame = (AldavioDockingFrame) DockManager.getInstance()
                .getDockingFrame(blotter);
        unDockedFrame.setVisible(true);
        MainPTSFrame.getInstance().setLayout(unDockedFrame, internalFrame, cl);
    }

    /**
     * Handles the undock state for the specified gui component and component layout.
     * 
     * @param internalFrame
     *            the internal frame
     * @param cc
     *            the gui component
     * @param cl
     *            the component layout
     **/
    public static void handleUndockState(
            final AldavioInternalFrame internalFrame,
            final IGuiComponent cc, final ComponentLayout cl) {
        // Same as the blotter overload, keyed by cc.getGuiComponent(), and it also re-attaches the
        // docking frame's listeners.
        internalFrame.setDockingState(IDocking.DOCK_STATE.UNDOCK);
        AldavioDockingFrame unDockedFrame = (AldavioDockingFrame) DockManager
                .getInstance().getDockingFrame(cc.getGuiComponent());
        if (unDockedFrame == null) {
            try {
                MainPTSFrame.getInstance().removeInternalFrame(internalFrame);
                DockManager.getInstance().unDock(cc);
            } catch (Exception e) {
                Log.error(CLASS_NAME, "handleUndockState", e.getMessage());
            }
        }
        unDockedFrame = (AldavioDockingFrame) DockManager.getInstance()
                .getDockingFrame(cc.getGuiComponent());
        unDockedFrame.setVisible(true);
        unDockedFrame.addListeners();
        MainPTSFrame.getInstance().setLayout(unDockedFrame, internalFrame, cl);
    }

    /**
     * Handle the dock state for the specified internal frame and component layout.
     * 
     * @param internalFrame
     *            the internal frame
     * @param cl
     *            the component layout
     **/
    public static void handleDockState(
            final AldavioInternalFrame internalFrame,
            final ComponentLayout cl) {
        // A null frame is ignored, layout included.
        if (internalFrame == null) {
            return;
        }
        if (cl.getDockingState() == null
                && IDocking.DOCK_STATE.UNDOCK.equals(internalFrame
                        .getDockingState())) {
            internalFrame.setDockingState(IDocking.DOCK_STATE.DOCK);
            handlePositions(internalFrame, cl);
            try {
                DockManager.getInstance().dock(internalFrame);
            } catch (Exception e) {
                Log.error(CLASS_NAME, "handleDockState", e.getMessage());
            }
            // Hide the frame only if the layout marks it as not visible.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (!cl.getVisible()) {
                        MainPTSFrame.getInstance().removeInternalFrame(internalFrame);
                        internalFrame.setVisible(cl.getVisible());
                    }
                }
            });
        }

    }

    /**
     * Get the desktop.
     * 
     * @return ImageDesktopPane instance
     */
    public static ImageDesktopPane desktopPane() {
        final MainPTSFrame ptsFrame = MainPTSFrame.getInstance();
        return getDesktopPane(ptsFrame.getContentPane());
    }

    /**
     * Recursively searches the container for the desktop pane.
     * 
     * @param container
     * @return the desktop pane, or null if none is found
     */
    public static ImageDesktopPane getDesktopPane(Container container) {
        if (container == null) {
            return null;
        }
        // Depth-first in component order, returning the first match; an ImageDesktopPane is
        // returned without searching inside it.
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            Component component = components[i];
            if (component instanceof Container) {
                final Container childContainer = (Container) component;
                if (!(childContainer instanceof ImageDesktopPane)) {
                    ImageDesktopPane tempPane = getDesktopPane(childContainer);
                    if (tempPane != null) {
                        return tempPane;
                    }
                } else if (childContainer instanceof ImageDesktopPane) {
                    return (ImageDesktopPane) childContainer;
                }
            }
        }
        return null;
    }
}
