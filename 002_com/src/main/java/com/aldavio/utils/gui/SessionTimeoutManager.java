/*
 * Tracks user input across the whole AWT application and, once the time between two counted
 * actions exceeds a configured idle limit, shows a login dialog on the event dispatch thread. The
 * single instance is built by the first getInstance call, whose constructor reads the idle limit
 * for the connection's user and, unless that read gave -1, installs a global AWT event listener.
 * Each counted mouse, key or window-closing event goes through handleNewAction, which compares the
 * elapsed time with the limit and then restarts the clock. dialogShownInvoked is true while the
 * dialog is pending or open, and isSessionTimedOut reports it.
 */
package com.aldavio.utils.gui;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.aldavio.clientstartup.PMProperty;
import com.aldavio.password.ConfigDesPMPropertySource;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

public class SessionTimeoutManager
{
  /**
   * Created once; the userName argument of any later getInstance call is ignored.
   */
  private static SessionTimeoutManager instance;

  private GlobalAWTEventListener globalAWTEventListener;
  private long lastActionTimestamp;
  private int maxIdleMinutes;
  private long maxIdleMinutesInMillis;
  /**
   * Volatile so that isSessionTimedOut callers on other threads see the latest value.
   */
  private volatile boolean dialogShownInvoked = false;
  /**
   * Cleared while the login dialog is open, so input to that dialog is not swallowed even if
   * another idle period passes.
   */
  private boolean consumeFlag = true;
  private String userName = null;

  public static synchronized SessionTimeoutManager getInstance()
  {
    return getInstance(null);
  }

  public static synchronized SessionTimeoutManager getInstance(String userName)
  {
    if (instance == null)
    {
      instance = new SessionTimeoutManager(userName);
    }
    return instance;
  }

  private SessionTimeoutManager(String userName)
  {
    ConfigDesPMPropertySource pmPropertySource = new ConfigDesPMPropertySource();
    try
    {
      // With no name given, the sub id from the current connection's user profile is used for the
      // login dialog. The settings are the user's, read by user id as the configuration keeps them.
      if (userName == null)
      {
        userName = ZConnection.getInstance().getUserProfile().getSubId();
      }
      this.userName = userName;
      PMProperty property = pmPropertySource.getPMProperty(ZConnection.getInstance().getUserProfile().getUserId());
      maxIdleMinutes = property.getMaxIdleMinutes();
    }
    catch (Throwable e)
    {
      // -1 turns idle lockout off; registerForIdleLockout checks for it, and a configured value of
      // -1 has the same effect.
      maxIdleMinutes = -1;
      Log.error(getClass().getName(), "SessionTimeoutManager()", e);
    }

    registerForIdleLockout();
  }

  private void registerForIdleLockout()
  {
    if (maxIdleMinutes != -1)
    {
      maxIdleMinutesInMillis = minutesToMillis(maxIdleMinutes);
      // Starts the idle clock at registration so the first counted action is measured from here.
      lastActionTimestamp = System.currentTimeMillis();

      registerForWindowEvent();

      Log.notice(getClass().getName(), "registerForIdleLockout()", "Max idle minutes is " + maxIdleMinutes);
    }
  }

  private void registerForWindowEvent()
  {
    if (globalAWTEventListener == null)
    {
      Toolkit tk = Toolkit.getDefaultToolkit();
      globalAWTEventListener = new GlobalAWTEventListener();

      // Mouse motion is not in the mask, so moving the pointer never resets the idle clock; the
      // window mask is needed for WINDOW_CLOSING.
      tk.addAWTEventListener((globalAWTEventListener), java.awt.AWTEvent.MOUSE_EVENT_MASK | java.awt.AWTEvent.KEY_EVENT_MASK
        | java.awt.AWTEvent.MOUSE_WHEEL_EVENT_MASK | java.awt.AWTEvent.WINDOW_EVENT_MASK);
    }
  }

  private class GlobalAWTEventListener implements AWTEventListener
  {
    public void eventDispatched(AWTEvent e)
    {
      if (e instanceof MouseEvent)
      {
        int event = e.getID();
        if (event == MouseEvent.MOUSE_CLICKED || event == MouseEvent.MOUSE_PRESSED || event == MouseEvent.MOUSE_RELEASED
          || event == MouseEvent.MOUSE_WHEEL)
        {
          handleNewAction(e);
        }
      }
      else if (e instanceof KeyEvent)
      {
        // Every key event counts, whether pressed, typed or released.
        handleNewAction(e);
      }
      else if (e instanceof WindowEvent)
      {
        int event = e.getID();
        if (event == WindowEvent.WINDOW_CLOSING)
        {
          handleNewAction(e);
        }
      }
    }
  }

  private long minutesToMillis(int minutes)
  {
    // Example: 15 minutes gives 15 * 60 * 1000 = 900000 ms.
    return minutes * 60 * 1000;
  }

  public boolean isSessionTimedOut()
  {
    return dialogShownInvoked;
  }

  private void handleNewAction(final AWTEvent e)
  {
    // Activity in the Java Console window does not count
    Object componentSource;
    if (e instanceof ComponentEvent)
    {
      if (e instanceof WindowEvent)
      {
        componentSource = e.getSource();
      }
      else
      {
        // If the component has no window, the source is null, fails the Frame test, and the event
        // still counts.
        componentSource = SwingUtilities.windowForComponent(((ComponentEvent) e).getComponent());
      }
      if (componentSource instanceof Frame)
      {
        String title = ((Frame) componentSource).getTitle();
        if (title != null && title.startsWith("Java Console"))
        {
          return;
        }
      }
    }
    // Strictly greater: with a 15-minute limit, an action 900000 ms after the last one does not
    // trigger, one at 900001 ms does.
    if (System.currentTimeMillis() - lastActionTimestamp > maxIdleMinutesInMillis)
    {
      // Swallow the input that woke up an idle session
      if (consumeFlag && e instanceof InputEvent)
      {
        ((InputEvent) e).consume();
      }

      // Prevents a second dialog from being queued while one is pending or open; further idle
      // input is still consumed.
      if (!dialogShownInvoked)
      {
        Log.notice(getClass().getName(), "handleNewAction", "Idle time exceeded!");

        dialogShownInvoked = true;
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            consumeFlag = false;

            LoginCredentialsPanel panel = LoginFactoryUtil.getLoginPanel(maxIdleMinutes);
            // Prefilled with the stored user name and an empty password; both flags are reset only
            // after showDialog returns.
            panel.showDialog(new LoginCredentials(userName, ""));
            dialogShownInvoked = false;
            consumeFlag = true;
          }
        });
      }
    }
    // Runs for every counted event, including the one that triggered the dialog, so the next idle
    // period starts now.
    lastActionTimestamp = System.currentTimeMillis();
  }
}
