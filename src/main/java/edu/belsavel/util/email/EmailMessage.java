/*
 * Builds and sends a plain-text message. A subclass fills fEmailSender and fElement, and callers
 * set the subject and body and add recipients. sendMessage then assembles a MimeMessage from those
 * fields and hands it to Transport. Recipients only accumulate, so one object sent twice reaches
 * every address added so far.
 */
package edu.belsavel.util.email;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.jdom2.Element;

/**
 * A plain-text e-mail that a subclass names (sender, subject and the element naming the kind of
 * message) and a caller addresses, fills and sends. It goes out through the SMTP host of the
 * system property mail.smtp.host (this machine when unset).
 */
public abstract class EmailMessage {

    protected String fEmailSender;
    protected String fSubject;
    /** Names the kind of message, for instance SpecComMail. */
    protected Element fElement;

    private final List<String> fRecipients = new ArrayList<String>();
    private String fBody = "";

    public void setSubject(String aSubject) {
        fSubject = aSubject;
    }

    /**
     * Adds the recipients of a comma-separated list of addresses; empty entries are skipped.
     */
    public void addRecipients(String aAddresses) {
        // A null list adds nothing. For " a, ,b" the split gives three entries; the blank one is
        // skipped, leaving a and b, each trimmed. Duplicates are kept.
        if (aAddresses != null) {
            for (String address : aAddresses.split(",")) {
                if (!address.trim().isEmpty()) {
                    fRecipients.add(address.trim());
                }
            }
        }
    }

    public void setBody(String aBody) {
        fBody = aBody;
    }

    public void sendMessage() throws MessagingException {
        Properties props = new Properties();
        // The host is read at every send, so a change to the system property affects the next
        // message.
        props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "localhost"));
        MimeMessage message = new MimeMessage(Session.getInstance(props));
        message.setFrom(new InternetAddress(fEmailSender));
        for (String recipient : fRecipients) {
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
        }
        message.setSubject(fSubject);
        message.setText(fBody);
        Transport.send(message);
    }
}
