package edu.belsavel.apt.model.toolinterfaces.submissionclient;

import edu.belsavel.apt.APTSubmissionClient;
import edu.belsavel.apt.model.toolinterfaces.pdftool.PdfFormat;
import edu.belsavel.tina.model.TinaDocument;

import java.rmi.RemoteException;

/**
 * The interface used by the APTSubmittable tool to communicate with the proposal
 *
 */
public interface SubmittableProposal extends PdfFormat {
    /**
     * Label string for the proposal ID; use this constant rather than a literal.
     */
    public final static String PROPOSAL_ID = "Proposal ID";

    /**
     * Return the proposal ID under TAPIR
     */
    public String getProposalID();

    /**
     * Set the proposal ID when TAPIR assigns one.
     */
    public void setPhase1ID(String id);
    /**
     * Pairs with setPhase1ID and undoes what it set.
     */
    public void clearPhase1ID();

    /**
     * Gather up the files that need to go to TAPIR. The client owns the files.
     */
    public SubmittableFile[] getFilesToSubmit(String filename, int splitNumber, boolean splitSci);

    /**
    * Return the phase that the proposal is in.
    */
   public edu.belsavel.tina.model.ProposalPhase getProposalPhase();

   /**
    * Return the cycle for which the proposal is intended
    */
   public String getProposalCycle();

   /**
    * Return the proposal type (Regular, Large, Snapshot, etc)
    */
   public String getProposalType();


   /**
    * Get the statement Acknowledging this proposal
    */
   public String getAcknowledgmentAddress();

   /**
    * Returns the value of 'Allow Restricted Awarded' form
    */
   public boolean allowRestrictedUsed();

   /**
    * Remote call, so RemoteException must be handled by every caller.
    */
   public APTSubmissionClient getSubmissionClient(boolean run) throws RemoteException;

   /**
    * Return a list of errors that prevent the kinds of checks that Submittable does
    * from completing. The most common being parsing the Calculator Parameter File.
    *
    * Return null if all is well.
    */
   public String getErrorsPreventingSubmission();

}
