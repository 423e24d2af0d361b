/*
 * Defines a test proposal that holds one Jwst_Widgets and one TinaWidgets element, both created
 * with the proposal. It offers a single creation action, which makes a MinimalTinaDocumentElement.
 * The remaining ProposalSpecification and SubmittableProposal methods return null or false or do
 * nothing. As a result, no PDF, identifiers, phase or submission files come from it.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.APTIDClient;
import edu.belsavel.apt.APTSubmissionClient;
import edu.belsavel.apt.model.toolinterfaces.documentviewer.DocumentViewStyle;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableFile;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaExportFileAction.ExportFileResult;
import edu.belsavel.util.coords.Coords;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

public class TestProposalSpecification extends ProposalSpecification implements SubmittableProposal {

  /**
   * Both children are created during field initialization, before the constructor body adds them,
   * so each proposal owns its own pair.
   */
  private Jwst_Widgets fJwstWidgets = new Jwst_Widgets();
  private TinaWidgets fTinaWidgets = new TinaWidgets();

  public TestProposalSpecification() {
    add(fJwstWidgets, true);
    add(fTinaWidgets, true);
    // fActions is inherited; listOf receives one action here, so the list holds only the
    // minimal-element action.
    fActions = CreationAction.listOf(
            new CreationAction<MinimalTinaDocumentElement>(MinimalTinaDocumentElement.class, "Create Minimal DocumentElement", null, null) {
              @Override
              public MinimalTinaDocumentElement makeInstance() {
                return new MinimalTinaDocumentElement();
              }
            }
    );
    // Called last, after the children and actions are in place.
    Cosi.completeInitialization(this, TestProposalSpecification.class);
  }

  @Override
  public void initializeNewDocument() {
    // Nothing to initialize.
  }

  @Override
  public String toString() {
    return "Test Proposal";
  }

  //---------------------------------------------------------------------------------------
  // Stubs for methods that have to be implemented in all ProposalSpecifications.
  // Unused in the test spec.
  //---------------------------------------------------------------------------------------

  @Override
  public String getTypeName() {
    return "Test Proposal";
  }

  public Object getStyledDocument(DocumentViewStyle documentViewStyle, Object[] objects) throws IOException {
    return null;
  }

  public Object getStyledDocument(DocumentViewStyle documentViewStyle, Object[] objects, Object o) throws IOException {
    return null;
  }

  public ExportFileResult exportPdfFile(File file) {
    return null;
  }

  public boolean getPdfConcatenates() {
    return false;
  }

  public File getPdfFile() throws IOException {
    return null;
  }

  /**
   * Returns false, while exportPdfFile and getPdfFile return null, so PDF export is reported as
   * not legal for this proposal.
   */
  public boolean isPdfExportLegal() {
    return false;
  }

  public void addFixedTarget(String s, Coords coordinates) {

  }

  public void removeNonCloneableData() {

  }

  public void removeNonCloneableProposalData() {

  }

  public boolean allowRestrictedUsed() {
    return false;
  }

  public String getAcknowledgmentAddress() {
    return null;
  }

  /**
   * Returns null rather than an empty list, as do getIDClient, getSubmissionClient and
   * allowedDiagnosticsForSubmission, so callers must handle null.
   */
  public List<SubmittableFile> getFilesToSubmit(String s, int i) {
    return null;
  }

  public String getProposalCycle() {
    return null;
  }

  public String getProposalID() {
    return null;
  }

  public edu.belsavel.tina.model.ProposalPhase getProposalPhase() {
    return null;
  }

  public String getProposalType() {
    return null;
  }

  public void setPhase1ID(String s) {

  }

  public void clearPhase1ID() {

  }

  public Integer getDocumentID() {
    return null;
  }

  public boolean saveAsJar() {
    return false;
  }

  /**
   * Together with isPhaseTwo, this reports the proposal as neither phase one nor phase two.
   */
  public boolean isPhaseOne() {
    return false;
  }

  public boolean isPhaseTwo() {
    return false;
  }

  public APTIDClient getIDClient(boolean b) {
    return null;
  }

  public APTSubmissionClient getSubmissionClient(boolean b) {
    return null;
  }

  public Collection<String> allowedDiagnosticsForSubmission() {
    return null;
  }

  public String getPdfExportTypeForSubmission() {
    return null;
  }

  //---------------------------------------------------------------------------------------
  // End stubs.
  //---------------------------------------------------------------------------------------

}
