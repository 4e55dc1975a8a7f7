/*
 * Drives a progress monitor dialog from thread factory callbacks: start shows it, percent and
 * message events update its bar and note, and shutdown closes it. An exception closes the monitor,
 * logs the error, and shows an error dialog with a localized notice above the full stack trace in
 * a read-only, scrollable text area.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.ThreadFactoryAdapter;
import com.brirador.neuron.client.ThreadFactoryEvent;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.utils.Log;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ThreadFactoryProgressMonitor extends ThreadFactoryAdapter
{
   /**
    * Notice text and title both come from the "threadfactory" bundle under the same key.
    */
   private static final ResourceBundleUtility resourceBundleUtility= ResourceBundleUtility.getInstance("threadfactory");

   protected ProgressMonitor progressMonitor;
   protected Component parentComponent;
   
   public ThreadFactoryProgressMonitor( Component parent, String message, String note, String title ) 
   {
      parentComponent= parent;
      // The parent is kept as well, so the exception dialog can be placed over the same component.
      progressMonitor= new ProgressMonitor( parent, message, note, title );
   }

   public ThreadFactoryProgressMonitor( Component parent, String message, String note, String title,int min, int max ) 
   {
      parentComponent= parent;
      progressMonitor= new ProgressMonitor( parent, message, note, title, min, max );
   }

   public void startingUp(ThreadFactoryEvent tfe)
   {
      progressMonitor.showDialog();
   }

   public void shuttingDown(ThreadFactoryEvent tfe)
   {
      progressMonitor.closeDialog();
   }

   public void percentComplete(ThreadFactoryEvent tfe)
   {
      // Passes the event's percent straight through, with no scaling to min and max.
      progressMonitor.setProgress(tfe.getPercent());
   }

   public void message(ThreadFactoryEvent tfe)
   {
      progressMonitor.setNote(tfe.getMessage());
   }

   public void exception(ThreadFactoryEvent tfe) 
   {
      Exception tfeException= tfe.getException();

      // get the stack trace of the Exception in a String as we must
      // place it in the JTextArea
      StringWriter sw= new StringWriter();
      PrintWriter pw= new PrintWriter(sw);
      tfeException.printStackTrace(pw);
      // Flushes so the whole trace is in the StringWriter before its text is read.
      pw.flush();
      pw.close();

      JTextArea ta= new JTextArea(sw.toString());
      ta.setEditable(false);
      // Shows five rows at a time; the scroll pane handles longer traces.
      ta.setRows(5);
      JScrollPane scrollPane= new JScrollPane(ta);

      // this is an Internal Error so call the Systems Administrator
      JLabel label= new JLabel();
      label.setText(resourceBundleUtility.getMessage("monitor.notify_system_admin" ));

      JPanel panel= new JPanel(new BorderLayout());
      panel.add(label, BorderLayout.NORTH);
      panel.add(scrollPane, BorderLayout.CENTER);

      String title= resourceBundleUtility.getTitle( "monitor.notify_system_admin" );
      // The monitor is closed before the error is logged and the blocking dialog appears.
      progressMonitor.close();

      Log.error(getClass().getName(),"exception",tfeException);
      MultiMonitorOptionPane.showMessageDialog( parentComponent, panel, title, JOptionPane.ERROR_MESSAGE );
   }

   public ThreadFactoryProgressMonitor( Component parent, String message, String note, int min, int max, String title ) 
   {
      // Same as the min/max constructor, with the title taken as the last argument.
      this(parent,message,note,title,min,max);
   }
}
