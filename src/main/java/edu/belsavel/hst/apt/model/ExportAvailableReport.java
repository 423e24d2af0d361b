/*
 * Exports a report of the diagnostics that appear when a proposal whose temporary availability is
 * AVAILABLE has its actual availability switched to SUPPORTED. exportFile takes a snapshot of
 * diagnostic identities, switches the availability and takes a second snapshot. It keeps only the
 * new identities, restores AVAILABLE, and hands the new diagnostics to the Errors and Warnings
 * summary tool to write into the file. The identity classes decide which diagnostics in the two
 * snapshots count as the same, so set subtraction works even though the Diagnostic objects are
 * freshly created.
 */
package edu.belsavel.hst.apt.model;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.ocm.Availability;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.model.TinaMultiField;
import edu.belsavel.tina.tools.DiagnosticSummary;
import edu.belsavel.tina.util.TinaConstraintPriorities;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

final class ExportAvailableReport extends TinaExportFileAction<HstProposalSpecification> {
  public static final String EXPORT_AVAILABLE_FIELDS = "available";

  private final HstProposalSpecification fProposal;

  ExportAvailableReport(HstProposalSpecification prop) {
    super("Export Available Fields Report [." + EXPORT_AVAILABLE_FIELDS + "]...", Preconditions.checkNotNull(prop));
    fProposal = prop;
  }

  private boolean inAvailableMode() {
    // Reads the temporary availability, not the actual availability that exportFile changes.
    return Availability.AVAILABLE.toString().equals(fProposal.getProposalInformation().getPhase2Information().getTemporaryAvailability());
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (inAvailableMode()) {
      super.actionPerformed(e);
    } else {
      TinaOptionPane.showMessageDialog(null, "Proposal Availability must be AVAILABLE to export this file.");
    }
  }

  @Override
  protected HstProposalSpecification getDocument() {
    return fProposal;
  }

  /**
   * Writes nothing and returns a SKIPPED result when the proposal is not in AVAILABLE mode.
   */
  public ExportFileResult exportFile(File f) throws IOException {
    // Checked again here because exportFile is public and can be called without actionPerformed.
    // Outside AVAILABLE it returns SKIPPED with no file.
    if (inAvailableMode()) {
      f.createNewFile();

      final Phase2ProposalInformation info = fProposal.getProposalInformation().getPhase2Information();
      // The baseline must be taken before switching to SUPPORTED. Taken afterwards, both snapshots
      // would match and the difference would be empty.
      Set<DiagnosticIdentity> initialDiags = getDiagnosticIdentities();
      info.setActualAvailability(Availability.SUPPORTED.toString());
      Set<DiagnosticIdentity> details = getDiagnosticIdentities();
      // Set difference uses the identity equals. A diagnostic with the same diagnosable and key as
      // before therefore counts as old and is dropped, even though it is a new object, and only
      // newly raised diagnostics remain.
      details.removeAll(initialDiags);

      // Make sure we put the proposal back to available.
      try {
        // The restore runs with fInitializing set and batch priorities disabled. The finally block
        // resets both, so a failure while restoring does not leave them changed.
        info.fInitializing = true;
        TinaConstraintPriorities.disableBatchPriorities();
        info.setActualAvailability(Availability.AVAILABLE.toString());
      } finally {
        TinaConstraintPriorities.enableBatchPriorities();
        info.fInitializing = false;
      }

      DiagnosticSummary summary = (DiagnosticSummary) AbstractTinaController.getController().getToolByName("Errors and Warnings");
      List<Diagnostic> diags = Lists.newArrayList();
      for (DiagnosticIdentity id: details) {
        diags.add(id.getDiagnostic());
      }
      summary.writeSummary(fProposal, f, diags, 1); 
      
      return new ExportFileResult(f, TinaExportAction.ExportStatus.SUCCESS);
    } else {
      TinaOptionPane.showMessageDialog(null, "Proposal Availability must be AVAILABLE to export this file.");
      return new ExportFileResult(null, TinaExportAction.ExportStatus.SKIPPED);
    }
  }

  public String getType() {
    return EXPORT_AVAILABLE_FIELDS;
  }

  // Get the identities of all Diagnostics in the document
  public Set<DiagnosticIdentity> getDiagnosticIdentities() {
    // A linked set keeps the document's diagnostic order for the report and collapses diagnostics
    // whose identities are equal.
    Set<DiagnosticIdentity> ids = Sets.newLinkedHashSet();

    // Collection of diagnostics results
    List<Diagnostic> diagnostics = (List<Diagnostic>) fProposal.getDiagnosticsIncludingChildren();

    // Iterate over them all
    for (Diagnostic diag : diagnostics) {
      // Check to see if this is a TinaMultiField
      if (diag.getDiagnosable() instanceof TinaMultiField)
        ids.add(new MultiFieldDiagnosticIdentity(diag));
      else
        ids.add(new DefaultDiagnosticIdentity(diag));
    }

    return ids;
  }

  // In the general case, using DefaultDiagnosticIdentity, a given Diagnostic is
  // compared for equality with another based on its Diagnosable and the
  // Diagnostic's key.
  //
  // Diagnostics attached to TinaMultiFields are compared based on their
  // Diagnosable and their text.
  //
  private static class DefaultDiagnosticIdentity implements DiagnosticIdentity {
    private final Object fDiagKey;

    private final Diagnostic fTheDiagItself;

    public DefaultDiagnosticIdentity(Diagnostic diag) {
      // The key is taken once from the diagnosable when the identity is built.
      this(diag.getDiagnosable().getDiagnosticKey(diag), diag);
    }

    public DefaultDiagnosticIdentity(Object key, Diagnostic diag) {
      fDiagKey = key;
      fTheDiagItself = diag;
    }

    @Override
    public Diagnostic getDiagnostic() {
      return fTheDiagItself;
    }

    @Override
    public int hashCode() {
      // Hashes the same pair that equals compares, which keeps hash-set lookups and removeAll
      // consistent.
      return Objects.hashCode(fDiagKey, fTheDiagItself.getDiagnosable());
    }

    @Override
    public boolean equals(Object obj) {
      // Instance test
      if (obj instanceof DefaultDiagnosticIdentity) {
        // A multi-field identity never equals a default one, even for the same diagnosable.
        DefaultDiagnosticIdentity did = (DefaultDiagnosticIdentity) obj;
        // Equality test
        return Objects.equal(did.fDiagKey, fDiagKey) && //
            Objects.equal(did.fTheDiagItself.getDiagnosable(), fTheDiagItself.getDiagnosable());
      }
      // Failure
      else
        return false;
    }

    @Override
    public String toString() {
      return "Def Diag ID = " + fDiagKey + " " + fTheDiagItself.getDiagnosable();
    }
  }

  private static class MultiFieldDiagnosticIdentity implements DiagnosticIdentity {
    private final Diagnostic fTheDiagnostic;

    public MultiFieldDiagnosticIdentity(Diagnostic diag) {
      // Only diagnostics attached to a TinaMultiField are accepted; any other fails with
      // IllegalArgumentException.
      Preconditions.checkArgument((diag.getDiagnosable() instanceof TinaMultiField));
      fTheDiagnostic = diag;
    }

    @Override
    public Diagnostic getDiagnostic() {
      return fTheDiagnostic;
    }

    @Override
    public int hashCode() {
      // Two diagnostics on one multi-field with identical text collapse into one identity.
      return Objects.hashCode(fTheDiagnostic.getDiagnosable(), fTheDiagnostic.getText());
    }

    @Override
    public boolean equals(Object obj) {
      // Instance check
      if (obj instanceof MultiFieldDiagnosticIdentity) {
        MultiFieldDiagnosticIdentity mfdid = (MultiFieldDiagnosticIdentity) obj;
        return Objects.equal(mfdid.fTheDiagnostic.getDiagnosable(), fTheDiagnostic.getDiagnosable()) && //
            Objects.equal(mfdid.fTheDiagnostic.getText(), fTheDiagnostic.getText());
      }
      // Failure
      else
        return false;
    }

    @Override
    public String toString() {
      return "MultiField Diag ID = " + fTheDiagnostic.getText() + " " + fTheDiagnostic.getDiagnosable();
    }
  }

  /**
   * Common view of both identity kinds, which lets exportFile turn the surviving identities back
   * into diagnostics.
   */
  private static interface DiagnosticIdentity {
    public Diagnostic getDiagnostic();
  }
}
