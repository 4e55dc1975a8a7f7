/*
 * Wraps a floating internal frame in a resizable top-level window and keeps the two in step. The
 * constructor sizes the internal frame to start at the window's top-left corner, wires the
 * listeners, adds the frame as content and shows the window. Title-bar mouse events feed
 * DragWindowListener, which moves the window. The "maximum" and "icon" property changes from the
 * internal frame drive InternalFrameHandler, which toggles this window's extended state.
 * WindowHandler watches the window's own state changes and uses the shared IconizeWindowState flag
 * to carry a maximized window through minimize and restore.
 */
package com.brirador.neuron.gui.dock;

import com.brirador.neuron.gui.IGuiComponent;
import com.brirador.neuron.gui.ImageDesktopPane;
import com.brirador.neuron.gui.AldavioInternalFrame;
import com.brirador.ui.plaf.AldavioInternalFrameTitlePane;
import com.brirador.utils.Log;
import com.brirador.utils.gui.EventUtilities;
import com.brirador.utils.gui.ImageLoader;
import com.jidesoft.swing.ResizableFrame;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Top-level window that hosts an undocked AldavioInternalFrame as its only content. Dragging the
 * internal frame's title bar moves this window. The internal frame's "maximum" and "icon" property
 * changes are mirrored onto this window's extended state.
 */
public class AldavioDockingFrame extends ResizableFrame {

    private static final long serialVersionUID = 1L;
    AldavioInternalFrame internalFrame;
    DragWindowListener dwl = new DragWindowListener();
    /**
     * The handlers are created in field initialisers, which run before the constructor body, so
     * they already exist when createGUI calls addListeners.
     */
    InternalFrameHandler handler = new InternalFrameHandler(this);
    WindowHandler windowHandler = new WindowHandler(this);

    public AldavioDockingFrame(AldavioInternalFrame internalFrame) {
        this.internalFrame = internalFrame;
        createGUI();
    }

    private void createGUI() {
        Rectangle frameBounds = new Rectangle(0, 0, internalFrame.getWidth(), internalFrame.getHeight());
        internalFrame.setBounds(frameBounds);
        addListeners();
        internalFrame.setResizable(false);
        internalFrame.setVisible(true);
        // A veto only logs an error; the window is still built and shown with the frame
        // unselected.
        try {
            internalFrame.setSelected(true);
        } catch (PropertyVetoException e) {
            Log.error(AldavioDockingFrame.class.getName(), "Create Component", "Exception in docking out the blotter " + e.getMessage());
        }
        getContentPane().add(internalFrame);
        this.setTitle(internalFrame.getTitle());
        setSize(internalFrame.getSize());
        setIconImage(ImageLoader.loadAsImage("images/icons/32x32/pw_eye_white-on-blue.png"));
        // The alpha is 1 out of 255, so the window background is almost fully transparent around
        // the bordered frame.
        this.setBackground(new Color(1, 1, 1, 1));
        setBorder(AldavioInternalFrame.getDefaultBorder());
        this.setVisible(true);
    }

    public IGuiComponent getGuiComponent() {
        // The GUI component is reached through the internal frame's UI, then its title pane, then
        // its custom panel.
        return internalFrame.getInternalFrameUI().getTitlePane().getCustomPanel().getGuiComponent();
    }

    public AldavioInternalFrame getInternalFrame() {
        return internalFrame;
    }

    public void addListeners() {
        // get the title bar so we can attach some mouse listeners
        BasicInternalFrameUI ui = (BasicInternalFrameUI) internalFrame.getUI();
        // The cast throws ClassCastException if the UI's north pane is another type; a null north
        // pane only skips drag support.
        AldavioInternalFrameTitlePane titlePane = (AldavioInternalFrameTitlePane) ui.getNorthPane();
        if (titlePane != null) {
            // Both registrations are needed: mousePressed records the grab offset that
            // mouseDragged later subtracts.
            titlePane.addMouseListener(dwl);
            titlePane.addMouseMotionListener(dwl);
        }
        addWindowStateListener(windowHandler);

        ImageDesktopPane desktopPane = DockUtils.desktopPane();
        // The desktop pane's frame listener is attached only when DockUtils returns a desktop
        // pane.
        if (desktopPane != null) {
            EventUtilities.addInternalFrameListener(internalFrame, desktopPane.internalFrameListener);
        }
        internalFrame.addPropertyChangeListener(handler);
        // Closing the internal frame hides this window but does not dispose it.
        internalFrame.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosing(InternalFrameEvent e) {
                // only hide this frame when the internal frame is closing
                AldavioDockingFrame.this.setVisible(false);
            }
        });
    }

    public void removeListeners() {
        // get the title bar so we can detach the drag listener
        BasicInternalFrameUI ui = (BasicInternalFrameUI) internalFrame.getUI();
        AldavioInternalFrameTitlePane titlePane = (AldavioInternalFrameTitlePane) ui.getNorthPane();
        if (titlePane != null) {
            // Only the motion listener is removed here, so presses still record an offset but
            // drags no longer move the window.
            titlePane.removeMouseMotionListener(dwl);
        }
        removeWindowStateListener(windowHandler);
    }

    /**
     * Keeps the pressed point under the cursor while dragging. The window is resolved at the first
     * press and then cached. For example, a press at (40, 10) relative to the window followed by a drag
     * to screen point (500, 300) puts the window at (460, 290).
     */
    class DragWindowListener extends MouseAdapter {
        private final transient Point startPt = new Point();
        private transient Window window;

        @Override
        public void mousePressed(MouseEvent me) {
            // The window is looked up once and then reused for every later press on this listener.
            if (window == null) {
                Object o = me.getSource();
                if (o instanceof Window) {
                    window = (Window) o;
                } else if (o instanceof JComponent) {
                    window = SwingUtilities.windowForComponent(me.getComponent());
                }
            }
            // Without a resolved window the point stays in the source component's coordinates, and
            // dragging does nothing.
            startPt.setLocation(window != null
                    ? SwingUtilities.convertPoint(me.getComponent(), me.getPoint(), window)
                    : me.getPoint());
        }

        @Override
        public void mouseDragged(MouseEvent me) {
            if (window != null) {
                Point eventLocationOnScreen = me.getLocationOnScreen();
                window.setLocation(eventLocationOnScreen.x - startPt.x, eventLocationOnScreen.y - startPt.y);
            }
        }
    }

    class WindowHandler implements WindowStateListener {

        private JFrame frame;
        IconizeWindowState state = new IconizeWindowState();

        WindowHandler(JFrame frame) {
            this.frame = frame;
        }

        /*
         * Remembers when the frame is iconified from a non-normal state and
         * restores it to maximized when it is deiconified again.
         */
        @Override
        public void windowStateChanged(WindowEvent we) {
            int oldState = we.getOldState();
            int newState = we.getNewState();

            // This should be iconize state
            if (oldState != Frame.NORMAL
                    && (oldState & Frame.ICONIFIED) == 0
                    && (newState & Frame.ICONIFIED) != 0) {

                frame.setMaximizedBounds(null);
                frame.setExtendedState(Frame.ICONIFIED);
                state.iconizeFromMaximizedState = true;
            }

            // Resize from iconize state
            if ((oldState & Frame.ICONIFIED) != 0
                    && (newState & Frame.ICONIFIED) == 0) {
                // if this was from maximized state
                if (state.iconizeFromMaximizedState) {
                    frame.setMaximizedBounds(frame.getMaximizedBounds());
                    internalFrame.firePropertyChange("maximum", false, true);
                    frame.setExtendedState(Frame.MAXIMIZED_BOTH);
                    state.iconizeFromMaximizedState = false;
                }
            }
        }
    }

    class InternalFrameHandler implements PropertyChangeListener {
        private JFrame frame;

        InternalFrameHandler(JFrame frame) {
            this.frame = frame;
        }

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            // only react while the internal frame is undocked
            if (IDocking.DOCK_STATE.UNDOCK.equals(internalFrame.getDockingState())) {
                // Changes are ignored unless the internal frame reports the UNDOCK state, so a
                // docked frame never resizes this window.
                if ("maximum".equals(e.getPropertyName())) {
                    // This calls the outer window's setExtendedState and toggles it: 6 & 6 == 6
                    // gives NORMAL, and 0 & 6 gives MAXIMIZED_BOTH.
                    setExtendedState((getExtendedState() & JFrame.MAXIMIZED_BOTH)
                            == Frame.MAXIMIZED_BOTH ? Frame.NORMAL
                            : Frame.MAXIMIZED_BOTH);

                }
                if ("icon".equals(e.getPropertyName())) {
                    // Restoring from ICONIFIED sets plain NORMAL, which also clears any maximized
                    // bits.
                    setExtendedState((getExtendedState() & JFrame.ICONIFIED)
                            == Frame.ICONIFIED ? Frame.NORMAL
                            : Frame.ICONIFIED);
                }
            }
        }
    }

    /**
     * This flag is set when the window is minimized from a maximized state and cleared once the
     * window is maximized again after being restored.
     */
    class IconizeWindowState {
        boolean iconizeFromMaximizedState = false;
    }
}
