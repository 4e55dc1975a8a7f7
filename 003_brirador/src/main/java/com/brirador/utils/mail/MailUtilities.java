/*
 * Sends a multipart email using SMTP settings read from the PropertyFile singleton. createMessage
 * is the package's factory for MailMessage, whose send calls back into sendEmail. sendEmail checks
 * its arguments and builds session properties (host, plus authentication when a user is
 * configured). It then assembles a MIME message with the text part first and one part per existing
 * attachment, and sends it through Transport. After the argument checks, any failure is logged at
 * level 5, together with chained next exceptions, rather than thrown.
 */
package com.brirador.utils.mail;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailUtilities {

    /**
     * Needed outside this package because the MailMessage constructor is package-private.
     */
    public static MailMessage createMessage(MailMessage.SubSystem subSystem, MailMessage.Type type) {
        return new MailMessage(subSystem, type);
    }

    /**
     * If smtpUser is specified, smtpPassword must be valid.
     *
     * @param recipients
     * @param senderAddress
     * @param subject
     * @param body
     * @param attachments
     */
    public static void sendEmail(String[] recipients, String senderAddress,
                                 String subject, String body, File[] attachments) {

        // Only null is rejected here; an empty subject or body is accepted.
        if (subject == null || body == null) {
            throw new IllegalArgumentException("You must specify a subject and body.");
        }

        if (recipients == null || recipients.length == 0) {
            throw new IllegalArgumentException("You must specify at least one email recipient.");
        }

        Properties props = new Properties();
        props.put("mail.smtp.host", PropertyFile.getInstance().getSmtpHost());

        // is smtp authorization required?
        SmtpAuthenticator smtpAuth = null;
        String smtpUser = PropertyFile.getInstance().getSmtpUser();
        // Authentication is switched on only for a non-empty user. The password is taken from
        // PropertyFile as is, and when no user is configured the authenticator stays null.
        if (smtpUser  != null && smtpUser.length() > 0) {
            props.put("mail.smtp.auth", "true");
            smtpAuth = new SmtpAuthenticator(smtpUser,
                    PropertyFile.getInstance().getSmtpPassword());
        }

        Session mailSession = Session.getDefaultInstance(props, smtpAuth);

        try {
            MimeMessage message = new MimeMessage(mailSession);
            message.setSubject(subject);
            message.setSentDate(new Date());
            // A null senderAddress is passed through as null rather than parsed.
            message.setFrom((senderAddress == null) ? null : new InternetAddress(senderAddress));

            InternetAddress[] addresses = new InternetAddress[recipients.length];
            for (int i = 0; i < recipients.length; i++) {
                // A malformed recipient string makes InternetAddress throw, which lands in the
                // catch below, so nothing is sent to anyone.
                addresses[i] = new InternetAddress(recipients[i]);
            }
            message.setRecipients(Message.RecipientType.TO, addresses);

            // Create the message body.
            MimeBodyPart mbp = new MimeBodyPart();
            // The text body is always the first part, ahead of any attachments.
            mbp.setText(body);

            Multipart mp = new MimeMultipart();
            mp.addBodyPart(mbp);

            // Add attachments.
            if (attachments != null) {
                MimeBodyPart attachmentPart;
                DataHandler dataHandler;
                FileDataSource fileDataSource;
                for (int i = 0; i < attachments.length; i++) {
                    // Files that do not exist are skipped without notice, so the message can still
                    // go out with fewer attachments than requested.
                    if (attachments[i].exists()) {
                        attachmentPart = new MimeBodyPart();
                        fileDataSource = new FileDataSource(attachments[i].getAbsolutePath());
                        dataHandler = new DataHandler(fileDataSource);
                        attachmentPart.setDataHandler(dataHandler);
                        // Only the file's own name is used, without its directory.
                        attachmentPart.setFileName(attachments[i].getName());
                        mp.addBodyPart(attachmentPart);
                    }
                }
            }

            // Assemble message.
            message.setContent(mp);

            // Transport.send connects with the session's properties, and its authenticator when
            // one was set, then sends to all TO addresses.
            Transport.send(message);

        } catch (Exception e) {
            // Errors are logged but not rethrown, so callers of sendEmail cannot tell that sending
            // failed.
            Log.logException(5, e);
            Exception next = e;
            // Follows the getNextException chain. Each non-null next is logged, and the loop ends
            // at null or at the first exception that is not a MessagingException, which is still
            // logged once.
            while (next instanceof MessagingException) {
                next = ((MessagingException) next).getNextException();
                if (next == null) {
                    break;
                }

                Log.logException(5, next);
            }
        }
    }

    /**
     * Returns the same configured user and password whenever the mail session asks for
     * credentials.
     */
    private static class SmtpAuthenticator extends Authenticator {

        private final String user;
        private final String password;

        public SmtpAuthenticator(String user, String password) {
            this.user = user;
            this.password = password;
        }

        public PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(user, password);
        }
    }
}
