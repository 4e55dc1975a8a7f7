/*
 * Builds a plain-text notification email tagged with a subsystem and a severity, collecting
 * optional text, exceptions and file attachments, and hands the result to MailUtilities.sendEmail.
 * Instances come from MailUtilities.createMessage because the constructor is package-private. The
 * body is rendered from the current state each time send or toString runs. The date and time shown
 * are fixed at creation, while the user id is read from the ZConnection singleton at render time.
 */
package com.brirador.utils.mail;

import com.brirador.sahara.communicator.ZConnection;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MailMessage {

    private Type type;
    private SubSystem system;
    private Date creationDate;
    private String text;
    /**
     * Caps the frames printed per exception. With the default of Integer.MAX_VALUE the loop's
     * other bound, elements.length, always stops it first, so every frame is printed.
     */
    private int stackTraceSize = Integer.MAX_VALUE;
    /**
     * Raw list kept in insertion order with duplicates allowed. send copies it into a File[], and
     * addAttachment is the only way entries are added.
     */
    private List attachments = new ArrayList();
    /**
     * Holds Throwables in insertion order; each one is rendered in getBody.
     */
    private List exceptions = new ArrayList();

    private static final String DIVIDER = "-----------------------------------------------------------------\n";

    /**
     * The creation time is captured here, not at send time, so a message built early and sent
     * later shows the earlier date and time.
     */
    MailMessage(SubSystem system, Type type) {
        this.system = system;
        this.type = type;
        this.creationDate = new Date();
    }

    /**
     * Add an attachment to the message.
     *
     * @param file
     */
    public void addAttachment(File file) {
        attachments.add(file);
    }

    /**
     * Add an exception to the message.
     * The resulting message will display the stack trace.
     *
     * @param exception
     */
    public void addException(Throwable exception) {
        exceptions.add(exception);
    }

    /**
     * Add informative text to the message.
     *
     * @param text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Default size is unlimited.
     *
     * @param stackTraceSize
     */
    public void setStackTraceSize(int stackTraceSize) {
        // Negative sizes are clamped to 0. With 0, each exception contributes only its toString
        // line and no frames.
        if (stackTraceSize < 0) {
            stackTraceSize = 0;
        }

        this.stackTraceSize = stackTraceSize;
    }

    public void send(String recipient, String fromAddress) {
        // Wraps the single recipient in a one-element array so both overloads share one sending
        // path.
        send(new String[]{recipient}, fromAddress);
    }

    public void send(String[] recipients, String fromAddress) {
        // The subject joins the subsystem name and the type description, e.g. TRADE_MONITOR with
        // ERROR gives "Trade Monitor: Error!".
        MailUtilities.sendEmail(recipients, fromAddress,
                system.name + ": " + type.description, getBody(),
                (File[]) attachments.toArray(new File[0]));
    }

    private String getBody() {
        StringBuffer sb = new StringBuffer();
        sb.append(DIVIDER);
        // SimpleDateFormat formats in the JVM's default time zone; date and time are printed on
        // separate lines from the same instant.
        sb.append("\n Date:   " + new SimpleDateFormat("dd MMM yyyy").format(creationDate));
        sb.append("\n Time:   " + new SimpleDateFormat("HH:mm:ss").format(creationDate));
        sb.append("\n System: " + system.name);
        sb.append("\n Type:   " + type.description);
        // The user id comes from the current connection's profile each time the body is built, not
        // when the message was created.
        sb.append("\n User:   " + ZConnection.getInstance().getUserProfile().getUserId());
        sb.append("\n");
        sb.append("\n" + DIVIDER);
        // Null or empty text is left out of the body entirely.
        if (text != null && text.length() > 0) {
            sb.append("\n" + text + "\n");
        }
        if (exceptions.size() > 0) {
            sb.append("\nThe following exceptions occurred:\n");
            Throwable t;
            for (int c = 0; c < exceptions.size(); c++) {
                t = (Throwable) exceptions.get(c);
                sb.append("\n" + t.toString() + "\n");
                StackTraceElement[] elements = t.getStackTrace();
                // Only the throwable's own frames are printed, not those of its causes. For
                // example, stackTraceSize 3 with a 10-frame trace prints the first 3 frames.
                for (int i = 0; i < stackTraceSize && i < elements.length; i++) {
                    sb.append(" " + elements[i].toString() + "\n");
                }
            }
        }
        return sb.toString();
    }

    public String toString() {
        // Rebuilds the body on every call, so it also queries ZConnection each time.
        return getBody();
    }

    /**
     * The private constructor limits Type to these four shared instances, which can therefore be
     * compared by identity.
     */
    public static class Type {
        public static final Type INFO = new Type("Info");
        public static final Type WARNING = new Type("Warning");
        public static final Type ERROR = new Type("Error!");
        public static final Type CRITICAL = new Type("Critical!");

        public final String description;

        private Type(String description) {
            this.description = description;
        }
    }

    /**
     * Like Type, only these three instances can exist; name supplies the subject prefix and the
     * System line.
     */
    public static class SubSystem {
        public static final SubSystem CLIENT = new SubSystem("Acmetrade Client");
        public static final SubSystem BASKET_SERVER = new SubSystem("Basket Server");
        public static final SubSystem TRADE_MONITOR = new SubSystem("Trade Monitor");

        public final String name;

        private SubSystem(String name) {
            this.name = name;
        }
    }
}
