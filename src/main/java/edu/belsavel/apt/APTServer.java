/*
 * Remote root object that clients look up in the RMI registry. Through it they reach the ID,
 * submission, MOSS, mail, address, opportunity and status servers, and they can switch the
 * server's test mode or shut it down.
 */
package edu.belsavel.apt;

import edu.belsavel.apt.hst.AddressServer;
import edu.belsavel.apt.hst.OpportunityServer;
import edu.belsavel.apt.hst.StatusServer;

import java.rmi.RemoteException;
import java.util.Properties;

public interface APTServer extends AptRemote {

  /**
   * Prefix of the registry name; the implementation appends the version and, in test mode,
   * ":Test".
   */
  public static final String SERVER_NAME = "APT Server";

  boolean ping() throws RemoteException;

  void stop() throws RemoteException;

  boolean isTest() throws RemoteException;

  /**
   * Changing the mode also changes the name the server is bound under in the registry.
   */
  void setTest(boolean iTest) throws RemoteException;

  String getDeploymentNote() throws RemoteException;

  APTIDServer getIDServer() throws RemoteException;

  APTIDServer getTestIDServer() throws RemoteException;

  APTSubmissionServer getPhaseISubmissionServer() throws RemoteException;

  APTSubmissionServer getPhaseIISubmissionServer() throws RemoteException;

  APTSubmissionServer getPhaseITestSubmissionServer() throws RemoteException;

  APTSubmissionServer getPhaseIITestSubmissionServer() throws RemoteException;

  APTSubmissionServer getJwstPhaseISubmissionServer() throws RemoteException;

  APTSubmissionServer getJwstPhaseIISubmissionServer() throws RemoteException;

  APTSubmissionServer getJwstPhaseITestSubmissionServer() throws RemoteException;

  APTSubmissionServer getJwstPhaseIITestSubmissionServer() throws RemoteException;

  MOSSServer getMossServer() throws RemoteException;

  MailServer getMailServer() throws RemoteException;

  /**
   * A null argument selects a shared default server; otherwise one server is kept for each
   * distinct set of properties.
   */
  AddressServer getAddressServer(Properties iProps) throws RemoteException;

  OpportunityServer getOpportunityServer(final Properties iProps) throws RemoteException;

  StatusServer getHstStatusServer(final Properties iProps) throws RemoteException;

  edu.belsavel.apt.jwst.StatusServer getJwstStatusServer(final Properties iProps) throws RemoteException;

  /**
   * Each Manager getter returns the same object as the matching submission server getter, seen
   * through its management interface.
   */
  APTSubmissionServerManager getPhaseISubmissionServerManager() throws RemoteException;

  APTSubmissionServerManager getPhaseITestSubmissionServerManager() throws RemoteException;

  APTSubmissionServerManager getPhaseIISubmissionServerManager() throws RemoteException;

  APTSubmissionServerManager getPhaseIITestSubmissionServerManager() throws RemoteException;

  APTSubmissionServerManager getJwstPhaseISubmissionServerManager() throws RemoteException;

  APTSubmissionServerManager getJwstPhaseITestSubmissionServerManager() throws RemoteException;

  APTSubmissionServerManager getJwstPhaseIISubmissionServerManager() throws RemoteException;

  APTSubmissionServerManager getJwstPhaseIITestSubmissionServerManager() throws RemoteException;
  
}
