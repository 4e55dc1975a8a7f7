/*
 * Keeps application windows on the usable screen area that spans all monitors.
 * positionAllWindowsInsideVisibleArea cascades every displayable window from the area's top-left
 * corner and shrinks any window that does not fit. positionWindowCompletelyOutsideVisibleArea
 * moves a single window only when it no longer overlaps the area shrunk by 25 pixels on each side.
 * After registerForWindowEvent, each window activation runs that check and moves a component
 * listener onto the activated window, so its later moves are checked too. The public methods
 * re-queue themselves onto the event dispatch thread, and a non-blank error text is added to the
 * status bar's progress combo box.
 */
package com.aldavio.utils.gui;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.StatusController;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.neuron.gui.tool.locate.GraphicsConfigurationManager;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class WindowPositioner
  {
    /**
     * Cascade step: each further window is placed this many pixels right of and below the previous
     * one.
     */
    private static final int WIDTH_GAP = 25;
    private static final int HEIGHT_GAP = 25;

    /**
     * Margin by which the screen area is shrunk on every side before checking whether a window is
     * still visible, and the inset used by the public positionAndResizeWindow.
     */
    private static final int THRESHOLD = 25;

    private static WindowPositioner instance;
    private ToolAWTEventListener toolAWTEventListener;
    private ToolComponentListener toolComponentListener = new ToolComponentListener();
    /**
     * The only window that currently carries toolComponentListener.
     */
    private Window prevWindow = null;

    /**
     * Read once when the class loads; it defaults to false when the property is absent.
     */
    private static final boolean re_initialize_GE = PropertyFile.getInstance().getBoolean("RE_INITIALIZE_GE_AFTER_FAILURE", false);
    public static synchronized WindowPositioner getInstance()
      {
        if (instance == null)
          {
            instance = new WindowPositioner();
          }
        return instance;
      }

    /**
     * The synchronized null check installs the listener only once.
     */
    public synchronized void registerForWindowEvent()
      {
        if (toolAWTEventListener == null)
          {
            Toolkit tk = Toolkit.getDefaultToolkit();
            toolAWTEventListener = new ToolAWTEventListener();

            tk.addAWTEventListener((toolAWTEventListener), java.awt.AWTEvent.WINDOW_EVENT_MASK);
          }
      }

    private static final String ERROR_MSG = "The windows are repositioned "
        + "because the usable area is less than the viewable area. Please "
        + "restart to use all of the viewable area.";

    public void positionAllWindowsInsideVisibleArea()
      {
        positionAllWindowsInsideVisibleArea(ERROR_MSG);
      }

    public void positionAllWindowsInsideVisibleArea(final String errorMsg)
    {
      // Off the event dispatch thread the call is re-posted and returns at once, so the windows
      // move later.
      if (SwingUtilities.isEventDispatchThread() == false)
      {
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            positionAllWindowsInsideVisibleArea(errorMsg);
          }
        });
        return;
      }

      // Example: with the area at (0,0), the main window goes to (0,0), the next displayable
      // window in Frame.getWindows order goes to (25,25), the one after to (50,50), and each is
      // clipped to fit.
      Rectangle screenRectangle = GraphicsConfigurationManager.createMultiMonitorsPresentation();

      int x = screenRectangle.x;
      int y = screenRectangle.y;

      Window mainWindow = MainPTSFrame.getInstance();
      positionAndResizeWindow(x, y, mainWindow, screenRectangle);

      Window[] windows = Frame.getWindows();
        for (int i = 0; i < windows.length; i++)
        {
          Window window = windows[i];
          if (mainWindow != window)
          {
            // Windows that fail isDisplayable are skipped and do not advance the cascade offset.
            if (isDisplayable(window))
            {
              x += WIDTH_GAP;
              y += HEIGHT_GAP;
              positionAndResizeWindow(x, y, window, screenRectangle);

            }
          }
        }

      // A null or blank message leaves the status bar untouched.
      if (errorMsg != null && errorMsg.trim().length() > 0)
      {
        ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
        progressComboBox.startAnimation();
        progressComboBox.addMessage(errorMsg, com.brirador.neuron.gui.ProgressComboBox.MessageType.ERROR);
        progressComboBox.stopAnimation();
      }
    }

      public void positionWindowCompletelyOutsideVisibleArea(final Window window, final String errorMsg)
      {
          if (SwingUtilities.isEventDispatchThread() == false)
          {
              SwingUtilities.invokeLater(new Runnable()
              {
                public void run()
                {
                  positionWindowCompletelyOutsideVisibleArea(window, errorMsg);
                }
              });
              return;
          }

        Rectangle screenRectangle = GraphicsConfigurationManager.createMultiMonitorsPresentation();
          Rectangle thresholdScreenRectangle = screenRectangle.getBounds();
          // Example: a 1920x1080 area at the origin becomes (25,25,1870,1030), so a window that
          // overlaps only the outer 25-pixel band counts as outside.
          thresholdScreenRectangle.setBounds((screenRectangle.x + THRESHOLD), (screenRectangle.y + THRESHOLD), (screenRectangle.width - (THRESHOLD * 2)), (screenRectangle.height - (THRESHOLD * 2)));
        Window mainWindow = MainPTSFrame.getInstance();

          if (isWindowCompletelyOutsideVisible(window, thresholdScreenRectangle))
          {
              int x = screenRectangle.x;
              int y = screenRectangle.y;

            // The main window goes to the area's corner and is shrunk to fit. Other windows keep
            // their size and are centred horizontally on the primary screen, a third of the way
            // down. Example: on a 1920x1080 primary screen, an 800x600 window goes to (560,160).
            if (mainWindow == window)
            {
              positionAndResizeWindow(x, y, window, screenRectangle);
            }
            else
            {
              Rectangle primaryScreenRectangle = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
              x = primaryScreenRectangle.x + ((primaryScreenRectangle.width - window.getWidth())/2);
              y = primaryScreenRectangle.y + ((primaryScreenRectangle.height - window.getHeight())/3);
              positionWindow(x, y, window);
            }

              if (errorMsg != null && errorMsg.trim().length() > 0)
              {
                  ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
                  progressComboBox.startAnimation();
                  progressComboBox.addMessage(errorMsg, com.brirador.neuron.gui.ProgressComboBox.MessageType.ERROR);
                  progressComboBox.stopAnimation();
              }
        }
    }

      public void positionAndResizeWindow(final Window window, final Rectangle screenRectangle)
      {
          if (SwingUtilities.isEventDispatchThread() == false)
          {
              SwingUtilities.invokeLater(new Runnable()
              {
                public void run()
                {
                  positionAndResizeWindow(window, screenRectangle);
                }
              });
              return;
          }

          Rectangle windowBound = window.getBounds();
          // Acts only when some part of the window lies outside the given rectangle; it then moves
          // the window to 25 pixels inside the top-left corner and clips its size.
          if (screenRectangle.contains(windowBound) == false)
          {
              positionAndResizeWindow((screenRectangle.x + THRESHOLD), (screenRectangle.y + THRESHOLD), window, screenRectangle);
          }
      }

    private boolean isWindowCompletelyOutsideVisible(Window window, Rectangle screenRectangle)
      {
        Rectangle bound = window.getBounds();
        Rectangle intersectionRectangle = screenRectangle.intersection(bound);
        // The intersection of two rectangles that do not overlap is empty, so true means no part
        // of the window is inside.
        return intersectionRectangle.isEmpty();
      }

    /**
     * Moves first, then clips the size to the screen's right and bottom edges. Example: on
     * a 1920x1080 screen at the origin, a 2000x900 window placed at (25,25) becomes 1895x900.
     */
    private void positionAndResizeWindow(int x, int y, Window window, Rectangle screenRectangle)
      {
        positionWindow(x, y, window);

        Rectangle bound = window.getBounds();
        if (screenRectangle.contains(bound) == false)
        {
          Dimension screenDimension = screenRectangle.getSize();
          // Room left from the new position to the bottom and right edges of the area.
          int maxWindowHeight = screenRectangle.y + screenDimension.height - y;
          int maxWindowWidth = screenRectangle.x + screenDimension.width - x;

          int windowHeight = (bound.height > maxWindowHeight) ? maxWindowHeight : bound.height;
          int windowWidth = (bound.width > maxWindowWidth) ? maxWindowWidth : bound.width;

          // The size can only shrink here; a dimension that already fits is kept.
          window.setSize(new Dimension(windowWidth, windowHeight));
          Log.notice(getClass().getName(), "positionAndResizeWindow", window.getName() + " is resized. Old Width = " + bound.width + ", Old Height = " + bound.height + ", New Width = " + windowWidth + ", New Height = " + windowHeight);
        }
      }

    private void positionWindow(int x, int y, Window window)
      {
        int orgX = window.getX();
        int orgY = window.getY();
        window.setLocation(x, y);
        Log.notice(getClass().getName(), "positionWindow", window.getName() + " is moved  from (" + orgX + "," + orgY + ") to (" + x + "," + y + ") coordinate");

          try
          {
            // A failure here is only logged, so the window is still raised below.
            if (re_initialize_GE)
            {
              reinitializeGraphicsEnvironment();
            }
          }
          catch (Exception e)
          {
            Log.error(getClass().getName(), "positionWindow", "Exception while re-initializing the graphics environment " + e);
          }

          if (window.isDisplayable())
          {
              if (window instanceof JFrame)
              {
                  JFrame frame = (JFrame) window;
                  // Iconified frames stay minimized and are not raised; any other frame is set to
                  // NORMAL, which also clears a maximized state, then brought to the front.
                  if ((frame.getExtendedState() & Frame.ICONIFIED) == 0)
                  {
                      frame.setExtendedState(Frame.NORMAL);
                      window.toFront();
                  }
              }
              else
              {
                  window.toFront();
              }
          }
      }

    private static void reinitializeGraphicsEnvironment() throws Exception
      {
        Log.notice("WindowPositioner", "reinitializeGraphicsEnvironment", "Re - initializing the graphics environment");
        // Set the field "localEnv" to null
        Field field = GraphicsEnvironment.class.getDeclaredField("localEnv");
        field.setAccessible(true);
        field.set(null, null);
      }

    private boolean isDisplayable(Window window)
      {
        // A JFrame counts once it is displayable even while hidden; any other window must also be
        // visible.
        boolean returnValue = false;
        if (window.isDisplayable())
        {
          if (window instanceof JFrame)
          {
            returnValue = true;
          }
          else
          {
            if (window.isVisible())
            {
              returnValue = true;
            }
          }
        }
        return returnValue;
      }

      private class ToolAWTEventListener implements AWTEventListener
    {
        public void eventDispatched(AWTEvent evt)
        {
                // The window mask delivers all window events; only activation is acted on.
                if (evt.getID() == WindowEvent.WINDOW_ACTIVATED)
                {
                    ComponentEvent cev = (ComponentEvent)evt;
                    if (cev.getComponent() instanceof Window)
                    {
                        //checks if it's not the same window
                        if (prevWindow != null && prevWindow != (Window) cev.getComponent())
                        {
                            prevWindow.removeComponentListener(toolComponentListener);
                        }

                        // A null message means activation never posts a status message; only a
                        // later move reports one.
                        positionWindowCompletelyOutsideVisibleArea((Window) cev.getComponent(), null);

                        if (prevWindow != (Window) cev.getComponent())
                        {
                            prevWindow = (Window) cev.getComponent();
                            prevWindow.addComponentListener(toolComponentListener);
                        }

                    }
                }
        }
    }

      private class ToolComponentListener implements ComponentListener
    {
        /**
         * Shadows the outer ERROR_MSG with wording about a single window.
         */
        private static final String ERROR_MSG = "The window is repositioned "
                        + "because the usable area is less than the viewable area. Please "
                        + "restart to use all of the viewable area.";

        public void componentHidden(ComponentEvent event)
        {
        }

        public void componentMoved(ComponentEvent event)
        {
            if (event.getComponent() instanceof Window)
            {
                // Each move of the watched window is checked against the shrunk area and reported
                // when the window is moved back.
                positionWindowCompletelyOutsideVisibleArea((Window) event.getComponent(), ERROR_MSG);
            }

        }

        public void componentResized(ComponentEvent event)
        {

        }

        public void componentShown(ComponentEvent event)
        {

        }
    }
  }
