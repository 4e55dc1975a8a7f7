/*
 * Drives a read-only text area that shows error messages inside a split pane. Adding text reveals
 * the pane, and clearing errors hides it again. The constructor and every public method do their
 * Swing work on the event dispatch thread. When called from another thread, they rerun themselves
 * through EventQueue.invokeAndWait, so the caller blocks until the change is done.
 */
package com.brirador.neuron.gui;

import com.aldavio.themes.ThemeFactory;

import java.awt.EventQueue;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * This panel controls the behavior of the error message panel.
 */

public class SplitErrorPanel extends AbstractSplitPanel
{
   /**
    * Set by init, which the constructor finishes before returning on either branch.
    */
   private JTextArea errMsgArea;
   public SplitErrorPanel(JSplitPane parentSplitPane)
   {
      super(parentSplitPane);
      if (!EventQueue.isDispatchThread())
      {
         try
         {
            EventQueue.invokeAndWait(new Runnable()
                              {
                                 public void run()
                                 {
                                    init();
                                 }
                              });
         } catch (Exception e)
         {
            // invokeAndWait throws checked InterruptedException or InvocationTargetException. Both
            // are rethrown unchecked, so a failure inside init reaches the caller.
            throw new RuntimeException(e);
         }
      }
      else
         init();
   }

   private void init()
   {
      errMsgArea = new JTextArea();
      errMsgArea.setName("Error");
      errMsgArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
      // The text colour comes from the theme's error-message colour getter.
      errMsgArea.setForeground(ThemeFactory.getThemeManager().getErrorMessageBackgroundColor());
      errMsgArea.setEditable(false);
      setViewportView(errMsgArea);

      setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                                      "Error Messages"));
   }

   /**
    * Removes all text and leaves visibility unchanged.
    */
   public void clearMessages()
   {
      if (!EventQueue.isDispatchThread())
      {
         try
         {
            EventQueue.invokeAndWait(new Runnable()
                              {
                                 public void run()
                                 {
                                    clearMessages();
                                 }
                              });
         } catch (Exception e)
         {
            throw new RuntimeException(e);
         }
      }
      else
         errMsgArea.replaceRange("", 0, errMsgArea.getText().length());
   }

   public void clearErrors()
   {
      if (!EventQueue.isDispatchThread())
      {
         try
         {
            EventQueue.invokeAndWait(new Runnable()
                              {
                                 public void run()
                                 {
                                    clearErrors();
                                 }
                              });
         } catch (Exception e)
         {
            throw new RuntimeException(e);
         }
      }
      else
      {
         // Hides the pane before emptying it, so an empty panel is not left on screen.
         setVisibility(false);
         clearMessages();
      }
   }

   /**
    * Appends msg exactly as given, with no line separator added, so callers must end each message
    * themselves. Every append makes the pane visible.
    */
   public void addMessage(final String msg)
   {
      if (!EventQueue.isDispatchThread())
      {
         try
         {
            EventQueue.invokeAndWait(new Runnable()
                              {
                                 public void run()
                                 {
                                    addMessage(msg);
                                 }
                              });
         } catch (Exception e)
         {
            throw new RuntimeException(e);
         }
      }
      else
      {
         errMsgArea.append(msg);
         setVisibility(true);
      }
   }
}
