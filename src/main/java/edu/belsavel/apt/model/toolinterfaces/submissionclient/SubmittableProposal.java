package edu.belsavel.apt.model.toolinterfaces.submissionclient;

import edu.belsavel.apt.APTIDClient;
import edu.belsavel.apt.APTSubmissionClient;
import edu.belsavel.apt.model.toolinterfaces.pdftool.PdfFormat;
import edu.belsavel.tina.view.TinaOptionPane;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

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
    public List<SubmittableFile> getFilesToSubmit(String proposalID, int submissionNumber);

    /**
     * Called before the files are gathered for a submission.
     */
    public default void prepareForSubmission() {
    }

    /**
     * The type of PDF export that goes with a submission.
     */
    public String getPdfExportTypeForSubmission();

    /**
     * The diagnostics that do not prevent a submission.
     */
    public Collection<String> allowedDiagnosticsForSubmission();

    /**
     * The states of the proposal that prevent a submission, or null if none does.
     */
    public default String getStatesPreventingSubmission() {
        return null;
    }

    /**
     * Remote call, so RemoteException must be handled by every caller.
     */
    public APTIDClient getIDClient(boolean run) throws RemoteException;

    /**
     * The phase the proposal is submitted as.
     */
    public default edu.belsavel.tina.model.ProposalPhase getSubmissionPhase() {
        return getProposalPhase();
    }

    public default boolean isApproved() {
        return getProposalPhase() != null && getProposalPhase().isApproved();
    }

    /**
     * Returns the value of 'Allow Restricted' of the proposal.
     */
    public default boolean isAllowRestricted() {
        return allowRestrictedUsed();
    }

    /**
     * Makes a new draft of an approved proposal.
     */
    public default void resetToDraft() {
    }

    public default boolean showSubmissionResetToDraft() {
        return true;
    }

    public default String getResetToDraftText() {
        return "You can use Reset to Draft to create a new Draft Proposal\nfrom an existing Approved Proposal.";
    }

    public default String getResetToDraftToolTip() {
        return "<html>" + getResetToDraftText().replace("\n", "<br>");
    }

    /**
     * Asks the user to confirm a Reset to Draft.
     */
    public default boolean isResetToDraftOk() {
        return TinaOptionPane.showConfirmDialog(null, getResetToDraftText() + "\n\nReset this proposal to Draft?", "Reset to Draft",
                JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
    }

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
