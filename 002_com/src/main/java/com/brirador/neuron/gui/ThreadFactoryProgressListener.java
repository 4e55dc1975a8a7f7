package com.brirador.neuron.gui;

import com.brirador.neuron.client.ThreadFactoryAdapter;
import com.brirador.neuron.client.ThreadFactoryEvent;
import com.brirador.utils.Log;

/**
 * A thread factory listener which may be registered with a thread factory
 * and displays information on the progress of a thread factory in the
 * status window.
 */
public class ThreadFactoryProgressListener extends ThreadFactoryAdapter {
   /** The message displayed when the thread is running */
   private String runningMessage;
   
   /** The message displayed when the thread completes successfully */
   private String successMessage;
   
   /** The message displayed when the thread completes unsuccessfully */
   private String failureMessage;
   
   /** Flag indicating whether an exception should be logged */
   private boolean logException;
   
   /** The exception from the thread, if any */
   private Exception exception;
   
   /**
    * Constructs a progress listener with the specified messages.
    * @param runningMsg the message displayed when the thread is running
    * @param successMsg the message displayed when the thread completes successfully
    * @param failureMsg the message displayed when the thread completes unsuccessfully
    */
   public ThreadFactoryProgressListener(String runningMsg, String successMsg, String failureMsg) {
      // Exceptions are logged by default.
      this(runningMsg, successMsg, failureMsg, true);
   }

   /**
    * Constructs a progress listener with the specified messages.
    * @param runningMsg the message displayed when the thread is running
    * @param successMsg the message displayed when the thread completes successfully
    * @param failureMsg the message displayed when the thread completes unsuccessfully
    * @param logException a flag indicating whether an exception should be logged
    */
   public ThreadFactoryProgressListener(String runningMsg, String successMsg, String failureMsg, boolean logException) {
      runningMessage = runningMsg;
      successMessage = successMsg;
      failureMessage = failureMsg;
      this.logException = logException;      
   }
   
   /**
    * Returns a flag indicating whether an exception should be logged.
    * @return true if an exception should be logged; otherwise, false
    */
   public boolean isLogException() {
      return logException;
   }
   
   /**
    * Sets a flag indicating whether an exception should be logged.
    * @param log true if an exception should be logged; otherwise, false
    */
   public void setLogException(boolean log) {
      logException = log;
   }
   
   /**
    * Returns the message displayed when the thread completes unsuccessfully.
    * @return the message displayed when the thread completes unsuccessfully
    */
   public String getFailureMessage() {
      return failureMessage;
   }
   
   /**
    * Sets the message displayed when the thread completes unsuccessfully.
    * @param msg the message displayed when the thread completes unsuccessfully
    */
   public void setFailureMessage(String msg) {
      failureMessage = msg;
   }
   
   /** 
    * Gets the message displayed when the thread is running.
    * @return the message displayed when the thread is running
    */
   public String getRunningMessage() {
      return runningMessage;
   }
   
   /**
    * Sets the message displayed when the thread is running.
    * @param msg the message displayed when the thread is running
    */
   public void setRunningMessage(String msg) {
      runningMessage = msg;
   }
   
   /** 
    * Gets the message displayed when the thread completes successfully.
    * @return the message displayed when the thread completes successfully
    */
   public String getSuccessMessage() {
      return successMessage;
   }
   
   /**
    * Sets the message displayed when the thread completes successfully.
    * @param msg the message displayed when the thread completes successfully
    */
   public void setSuccessMessage(String msg) {
      successMessage = msg;
   }
   
   /**
    * Returns the exception thrown, if any.
    * @return the exception thrown by the thread, if any
    */
   protected Exception getException() {
      return exception;
   }
   
   /**
    * Sets the exception thrown, if any.
    * @param e the exception thrown by the thread, if any
    */
   private void setException(Exception e) {
      exception = e;
   }
   
   /**
    * Invoked when the thread starts to execute.
    * @param tfe the event indicating that the thread starts to execute
    */
   public void startingUp(ThreadFactoryEvent tfe) {
      setException(null);
      // The combo box is looked up from the StatusController on every event rather than held. The
      // controller instance must be available whenever the factory reports.
      ProgressComboBox pcb = StatusController.getInstance().getProgressComboBox();
      pcb.startAnimation();
      pcb.addMessage(getRunningMessage(), ProgressComboBox.MessageType.NORMAL);
   }
   
   /**
    * Invoked when the thread completes.
    * @param tfe the event indicating that the thread completes
    */
   public void shuttingDown(ThreadFactoryEvent tfe) {
      ProgressComboBox pcb = StatusController.getInstance().getProgressComboBox();
      pcb.stopAnimation();
      Exception e = getException();
      
      // Success or failure depends only on whether exception() stored an exception before this
      // call. That event must arrive first for a failure to be reported.
      if (e == null) {
         pcb.addMessage(getSuccessMessage(), ProgressComboBox.MessageType.NORMAL);
      } else {
         StringBuffer sb = new StringBuffer();
         String failureMsg = getFailureMessage();
         // With no failure message configured, the exception's own localized message is shown
         // instead.
         if (failureMsg == null) {
            sb.append(e.getLocalizedMessage());
         } else {
            sb.append(failureMsg);
         }
         
         pcb.addMessage(sb.toString(), ProgressComboBox.MessageType.ERROR);
      }
   }

   /**
    * Invoked when the thread reports a message.
    * @param tfe the event containing the message
    */
   public void message(ThreadFactoryEvent tfe) {
      ProgressComboBox pcb = StatusController.getInstance().getProgressComboBox();
      pcb.addMessage(tfe.getMessage(), ProgressComboBox.MessageType.NORMAL);
   }
   
   /**
    * Invoked when the thread throws an exception.
    * @param tfe the event containing the exception
    */
   public void exception(ThreadFactoryEvent tfe) {
      Exception e = tfe.getException();
      // Stored whether or not it is logged, so shuttingDown still reports the failure when logging
      // is off.
      setException(e);
      if (isLogException()) {
         Log.logException(5, e);
      }
   }
}
