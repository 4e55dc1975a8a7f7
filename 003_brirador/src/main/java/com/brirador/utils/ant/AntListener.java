package com.brirador.utils.ant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.util.DateUtils;
import org.apache.tools.ant.util.StringUtils;

/**
 * Writes build output to System.out and, when one is given, to a PrintWriter with "<p>" after each
 * message. This class never writes to the out and err streams.
 */
public class AntListener implements BuildListener {
    /** Size of the left column in output. */
    public static final int LEFT_COLUMN_SIZE = 12;

    /** Stream to use for logging progress to. */
    protected PrintStream out;

    /** Stream to use for logging errors. */
    protected PrintStream err;

    /** Our current message output status. Follows Project.MSG_XXX. */
    protected int msgOutputLevel = Project.MSG_INFO;

    private long startTime = System.currentTimeMillis();

    /** System line separator. */
    protected static final String lSep = StringUtils.LINE_SEP;

    /** Mapping to GNU Emacs, to aid in error parsing */
    protected boolean emacsMode = false;

    protected PrintWriter printWriter;

    /**
     * Without a writer, output goes only to System.out.
     */
    public AntListener() {
    }

    public AntListener(PrintWriter printWriter) {
        this.printWriter = printWriter;
    }

    /**
     * Sets the highest logging level follows Project.MSG_XXX.
     *
     * @param level The new message output level.
     */
    public void setMessageOutputLevel(int level) {
        this.msgOutputLevel = level;
    }

    /**
     * Sets the output stream to which this listener is to send its output.
     *
     * @param output The output stream.
     */
    public void setOutputPrintStream(PrintStream output) {
        // The autoflush wrapper sends each println straight to the target stream.
        this.out = new PrintStream(output, true);
    }

    /**
     * Sets the stream to which this listener is to send error output.
     *
     * @param err The error stream.
     */
    public void setErrorPrintStream(PrintStream err) {
        this.err = new PrintStream(err, true);
    }

    /**
     * Sets whether or not this logger should send output to a Emacs compliant
     * format or not.
     *
     * @param emacsMode true if output is to be unadorned so that Emacs can
     *        parse error messages correctly.
     */
    public void setEmacsMode(boolean emacsMode) {
        this.emacsMode = emacsMode;
    }

    /**
     * @param event The BuildEvent
     * @see BuildListener#buildStarted(BuildEvent)
     */
    public void buildStarted(BuildEvent event) {
    }

    /**
     * Prints the errors that occurred during the build, if it failed.
     *
     * @param event An event with any relevant extra information. Must not be <code>null</code>.
     *
     * @see BuildListener#buildFinished(BuildEvent)
     */
    public void buildFinished(BuildEvent event) {
        Throwable error = event.getException();
        StringBuffer message = new StringBuffer();

        if (error != null) {
            message.append(lSep);
            message.append(event.getProject().getName()).append(" failed");
            message.append(lSep);

            // Below verbose level, a BuildException is shown by its toString only. Any other
            // error, or any level from verbose up, gets the full stack trace.
            if (Project.MSG_VERBOSE > msgOutputLevel && error instanceof BuildException) {
                if (error instanceof BuildException) {
                    message.append(error.toString()).append(lSep);
                } else {
                    message.append(error.getMessage()).append(lSep);
                }
            } else {
                message.append(StringUtils.getStackTrace(error));
            }
            message.append(lSep);
            printMessage(message.toString(), err, Project.MSG_ERR);
        }
    }

    /**
     * @param event The BuildEvent
     * @see BuildListener#targetStarted(BuildEvent)
     */
    public void targetStarted(BuildEvent event) {
    }

    /**
     * @param event The BuildEvent
     * @see BuildListener#targetFinished(BuildEvent)
     */
    public void targetFinished(BuildEvent event) {
        Throwable error = event.getException();
        StringBuffer message = new StringBuffer();

        if (error == null) {
            log("Completed: " + event.getTarget().getName());
            return;
        } else {
            // On failure the stack trace goes to System.err only, not to the print writer.
            log("Failure: " + event.getTarget().getName());
            error.printStackTrace();
            return;
        }
    }

    /**
     * @param event The BuildEvent
     * @see BuildListener#taskStarted(BuildEvent)
     */
    public void taskStarted(BuildEvent event) {
    }

    /**
     * @param event The BuildEvent
     * @see BuildListener#taskFinished(BuildEvent)
     */
    public void taskFinished(BuildEvent event) {
    }

    /**
     * Prints the message of the event if it's
     * of a priority which is displayable.
     *
     * @param event A BuildEvent containing message information.
     *              Must not be <code>null</code>.
     *
     * @see BuildListener#messageLogged(BuildEvent)
     */
    public void messageLogged(BuildEvent event) {
        int priority = event.getPriority();

        // Filter out messages based on priority
        if (priority <= msgOutputLevel) {
            StringBuffer message = new StringBuffer();

            if (event.getTask() == null || emacsMode) {
                message.append(event.getMessage());
            } else {
                final String name = event.getTask().getTaskName();//get task name
                final String label = "[" + name + "] ";
                // Right-aligns the label in a 12-character column. "[jar] " is 6 characters, so 6
                // spaces come first. A longer label gets no padding, since the loop does not run
                // for a negative size.
                final int size = LEFT_COLUMN_SIZE - label.length();

                StringBuffer lIndent = new StringBuffer();

                for (int i = 0; i < size; i++) {
                    lIndent.append(" ");
                }

                lIndent.append(label);
                String name1 = lIndent.toString();

                // Every line of a multi-line message gets the label prefix. Lines are joined with
                // the system separator.
                try {
                    BufferedReader r = new BufferedReader(new StringReader(event.getMessage()));
                    String line = r.readLine();
                    boolean first = true;

                    while (line != null) {
                        if (!first) {
                            message.append(lSep);
                        }

                        first = false;
                        message.append(name1).append(line);
                        line = r.readLine();
                    }
                } catch (IOException e) {
                    message.append(name1).append(event.getMessage());
                }
            }

            String msg = message.toString();

            // Error messages go out twice: once with the prefix through log and once through
            // printMessage.
            if (priority != Project.MSG_ERR) {
                printMessage(msg, out, priority);
            } else {
                log("ERRORRRRRRRRRRRRRRRRR: " + msg);
                printMessage(msg, err, priority);
            }
        }
    }

    /**
     * Convenience method to format a specified length of milliseconds.
     *
     * @param millis Length of time to format, in milliseconds.
     *
     * @return the time as a formatted string.
     */
    protected static String formatTime(long millis) {
        return DateUtils.formatElapsedTime(millis);
    }

    /**
     * Prints a message to System.out and, if set, to the print writer.
     *
     * @param message  A message to print
     * @param stream   A PrintStream.
     *                 (Ignored in this implementation.)
     * @param priority The priority of the message.
     *                 (Ignored in this implementation.)
     */
    protected void printMessage(String message, PrintStream stream, int priority) {
        // Both stream and priority are ignored, so every message goes to System.out.
        System.out.println(message);

        if (printWriter != null) {
            printWriter.println(message + "<p>");
        }
    }

    protected void log(String message) {
        System.out.println(message);

        if (printWriter != null) {
            printWriter.println(message + "<p>");
        }
    }
}
