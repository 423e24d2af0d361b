/*
 * Client side of the mail service. Each sendMail wraps the matching MailServer call, which it
 * reaches through the APT server, in a RemoteCall run with runWithTimeout. No result is returned;
 * remoteRun returns null only to fit RemoteCall's type parameter.
 */
package edu.belsavel.apt;

import java.rmi.RemoteException;
import java.util.Properties;

public class MailClient extends AptRemoteClient<MailServer> {

   /**
    * public constructor
    */
   public MailClient() {
      // Reads apt.mail.timeout at construction, so a missing or non-numeric setting makes
      // Integer.parseInt throw NumberFormatException.
      super("Mail", Integer.parseInt(System.getProperty("apt.mail.timeout")), false);
   }

   /**
    * method to get one instance of MailServer
    */
   @Override
   protected MailServer getServer() throws RemoteException {
      return getAPTServer().getMailServer();
   }

   public void sendMail(final Properties props, final String title, final String emailBody) throws RemoteException {
      AptRemoteClient<MailServer>.RemoteCall<Object> lCall = new RemoteCall<Object>() {
         public Object remoteRun() throws RemoteException {
            getServer().sendMail(props, title, emailBody);
            return null;
         }
      };
      lCall.runWithTimeout();
   }

   public void sendMail(final Properties props, final String title, final String emailBody, final String attachName, final byte[] attachBytes) throws RemoteException {
      AptRemoteClient<MailServer>.RemoteCall<Object> lCall = new RemoteCall<Object>() {
         public Object remoteRun() throws RemoteException {
            getServer().sendMail(props, title, emailBody, attachName, attachBytes);
            return null;
         }
      };
      lCall.runWithTimeout();
   }
}
