/*
 * Remote interface for sending a mail message, with or without one attachment; the header
 * addresses travel in a Properties object under the keys below.
 */
package edu.belsavel.apt;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * APT mail server interface
 *
 */
public interface MailServer extends AptRemote {

    /**
     * Keys in the props argument; the implementation reads TO, CC and BCC as comma-separated
     * address lists, and FROM as a single sender address.
     */
    String TO = "TO";
    String CC = "CC";
    String BCC = "BCC";
    String FROM = "FROM";

    /**
     * Method to send email over SMTP
     * @param props -- Java Mail property containing the mail headers
     * @param title -- the title of the MAIL message
     * @param emailBody -- the main body of the MAIL message
     * @throws RemoteException
     */
    void sendMail(Properties props, final String title, final String emailBody) throws RemoteException;

    /**
     * Method to send email over SMTP
     * @param props -- Java Mail property containing mail headers
     * @param title -- the title of the MAIL message
     * @param emailBody -- the main body of the MAIL message
     * @param attachName -- the attachment filename
     * @param attachBytes -- the attachment bytes
     * @throws RemoteException
     */
    void sendMail(Properties props, final String title, final String emailBody, String attachName, byte[] attachBytes) throws RemoteException;

}
