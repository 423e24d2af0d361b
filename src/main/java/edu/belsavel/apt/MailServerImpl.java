/*
 * Sends email over SMTP through JavaMail from a remotely callable RMI object, shared through one
 * lazily created instance. sendMail builds a multipart message from the caller's properties
 * (sender and comma-separated To, Cc and Bcc lists), the body text and an optional attachment,
 * then sends it at once. The attachment is first written to a file under the working directory.
 * When building or sending throws MessagingException, the message and its session go on a shared
 * synchronized list. One background thread, started when the class loads, retries each listed
 * message until it goes out or hits the retry limit.
 */
package edu.belsavel.apt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Implementation of MailServer, sends emails via SMTP using the JavaMail API. This implementation is a
 * singleton obtained through getInstance(). Messages that fail to send are retried periodically.
 *
 */
public class MailServerImpl extends UnicastRemoteObject implements MailServer {
    
    /**
     * Used as minutes by the scheduler below, so retries run every six minutes.
     */
    private static final int sRETRY_INTERVAL_MS = 6;
    private static final int sMAX_RETRIES = 100;
    /** The SMTP host the mail goes out through (setting apt.smtp.host, this machine by default). */
    private static final String SMTPSERVER = System.getProperty("apt.smtp.host", "localhost");
    private static final Logger logger = Logger.getLogger(MailServer.class.getName());
    /**
     * Shared by every sendMail call and the retry thread, hence the synchronized wrapper.
     */
    private static final List<RetryMessage> fRetryMessages = Collections.synchronizedList(new ArrayList<RetryMessage>());
    private static final ScheduledExecutorService ex = Executors.newSingleThreadScheduledExecutor();
    static {
        // The first run is six minutes after class load, and each later run is six minutes after
        // the previous one ends. With a single thread, runs never overlap.
        ex.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Loops over a copy so that removals here and adds from sendMail cannot disturb
                // the iteration.
                for(RetryMessage message : new ArrayList<RetryMessage>(fRetryMessages)){
                    // retry bumps the counter before sending, so a message gets at most 100
                    // attempts. The 101st run that sees a message still failing finds the counter
                    // at 100, logs it and drops it.
                    if(message.getNumberOfRetries() < sMAX_RETRIES){
                        try{
                            message.retry();
                            // Only reached when the send did not throw. A failed message stays
                            // listed for the next run.
                            fRetryMessages.remove(message);
                        }catch(MessagingException ex){
                            logger.log(Level.SEVERE, "Mail Error", ex);
                        }
                    }else{
                        logger.log(Level.SEVERE, "Was not able to send message {0}", message);
                        fRetryMessages.remove(message);
                    }
                }   
            }
        }, sRETRY_INTERVAL_MS, sRETRY_INTERVAL_MS, TimeUnit.MINUTES);
    }
    private static MailServer sINSTANCE = null;
    
    private MailServerImpl() throws RemoteException {
        logger.info("Starting Mail Server");
    }

    public static MailServer getInstance() throws RemoteException{
        // Built on the first call; every later call returns the same object.
        if(sINSTANCE == null){
            sINSTANCE = new MailServerImpl();
        }
        return sINSTANCE;
    }
    
    /** True while a mail that failed to send waits for its retry. */
    static boolean hasMessagesToRetry() {
        return !fRetryMessages.isEmpty();
    }

    @Override
    public void sendMail(Properties props, final String title, final String emailBody) throws RemoteException {
        sendMail(props, title, emailBody, null, null);
    }

    /**
     * Any RemoteException, including the attachment-name check, goes to the caller. A
     * MessagingException is only logged, and the message is queued for retry.
     */
    @Override
    public void sendMail(Properties props, final String title, final String emailBody, String attachName, byte[] attachBytes) throws RemoteException {
        Session session = null;
        MimeMessage message = null;
        try {
            logger.log(Level.INFO, "Send Mail Request: {0}", props);
            
            // Replaces any host the caller supplied, so every message uses SMTPSERVER.
            props.put("mail.smtp.host", SMTPSERVER);
            
            // JavaMail's default session is JVM-wide; it is built from the properties of the first
            // call and reused afterwards.
            session = Session.getDefaultInstance(props);
            message = new MimeMessage(session);
            
            message.setFrom(new InternetAddress(props.getProperty(FROM)));
            message.setSubject(title);
            
            // A missing list yields [""], which is skipped. "a@x,,b@x" gives two recipients,
            // because the empty middle entry is skipped too.
            for (String to : props.getProperty(TO, "").split(",")) {
                if(!to.isEmpty())
                    message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
            }
            
            for (String cc : props.getProperty(CC, "").split(",")) {
                if(!cc.isEmpty())
                    message.addRecipient(Message.RecipientType.CC, new InternetAddress(cc));
            }
            for (String bcc : props.getProperty(BCC, "").split(",")) {
                if(!bcc.isEmpty())
                    message.addRecipient(Message.RecipientType.BCC, new InternetAddress(bcc));
            }
            
            //Create a multipart Message for the email body and attachment
            MimeMultipart messageMultipart = new MimeMultipart();
            //first part is the body of email
            MimeBodyPart messageBody = new MimeBodyPart();
            messageBody.setText(emailBody);
            messageMultipart.addBodyPart(messageBody);
            
            //second part is the attachment
            if (attachName != null & attachBytes != null){
                // Compares canonical paths, so "../x" or an absolute path elsewhere is rejected.
                // The trailing separator stops a sibling directory such as /app2 from matching a
                // base of /app.
                if (!isInWorkingDirectory(new File(attachName))) {
                    throw new RemoteException("Invalid attachment name: " + attachName);
                }
                // FileDataSource reads the file written here by the same name. Write errors are
                // only logged, not thrown.
                writeAttachment(attachName, attachBytes);
                MimeBodyPart attachment = new MimeBodyPart();
                attachment.setFileName(attachName);
                attachment.setDataHandler(new DataHandler(new FileDataSource(attachName)));
                messageMultipart.addBodyPart(attachment);
            }
            
            message.setContent(messageMultipart);

            sendEmail(message, session);
        } catch (MessagingException ex) {
            logger.log(Level.SEVERE, "Error sending mail", ex);
            // Keeps the session with the message so a retry sends it the same way.
            fRetryMessages.add(new RetryMessage(message, session));
        }
    }
    
    /**
     * Any IOException while resolving a path counts as outside the working directory.
     */
    private static boolean isInWorkingDirectory(File iFile) {
        try {
            String base = new File(".").getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return iFile.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creates the file, or overwrites it, at the given path relative to the working directory.
     */
    private void writeAttachment(String attachName, byte[] attachBytes){
        logger.log(Level.INFO, "Writing attachment {0}", attachName);
        try {
            FileOutputStream stream = new FileOutputStream(attachName);
            stream.write(attachBytes);
            stream.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(MailServerImpl.class.getName()).log(Level.SEVERE, "Error writing attachment", ex);
        } catch (IOException ex) {
            Logger.getLogger(MailServerImpl.class.getName()).log(Level.SEVERE, "Error writing attachment", ex);
        }
        
    }
    
    /**
     * Used for both the first send and every retry. saveChanges updates the headers before
     * sending. The message goes to all recipients, which includes Bcc.
     */
    private void sendEmail(Message message, Session session) throws MessagingException{
       message.saveChanges();
        
        Transport transport = session.getTransport("smtp");
        transport.connect();
        
        transport.sendMessage(message, message.getAllRecipients());
        transport.close();
        
    }

    @Override
    public String asString() throws RemoteException {
        return "Mail Server: " + SMTPSERVER;
    }
    
    /**
     * Pairs a failed message with its session and counts how many retries have been tried.
     */
    private class RetryMessage{
        
        private final Message message;
        private final Session session;

        private int retryCounter = 0;
        
        private RetryMessage(Message iMessage, Session iSession) {
            this.message = iMessage;
            this.session = iSession;
        }
        
        /**
         * The counter rises even when the send then throws, which is what lets the retry loop
         * enforce sMAX_RETRIES.
         */
        private void retry() throws MessagingException{
            retryCounter++;
            logger.log(Level.INFO, "Retry number: {0}", retryCounter);
            sendEmail(message, session);
            
        }
        
        private int getNumberOfRetries(){
            return retryCounter;
        }
        
        @Override
        public String toString(){
            return message.toString();
        }
    }
}
