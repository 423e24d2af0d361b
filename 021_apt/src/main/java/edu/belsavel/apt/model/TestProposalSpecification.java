package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.toolinterfaces.documentviewer.DocumentViewStyle;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableFile;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.tina.model.CreationAction;

import java.io.File;
import java.io.IOException;

import javax.swing.Action;

import jsky.science.Coordinates;

/**
 * Test proposal containing one Jwst_Widgets and one TinaWidgets, with an action that adds minimal
 * elements.
 */
public class TestProposalSpecification extends ProposalSpecification implements SubmittableProposal {

  /**
   * Created during field initialization, before the constructor body adds them as children.
   */
  private Jwst_Widgets fJwstWidgets = new Jwst_Widgets();
  private TinaWidgets fTinaWidgets = new TinaWidgets();

  public TestProposalSpecification() {
    add(fJwstWidgets, true);
    add(fTinaWidgets, true);
    fActions = new Action[]{
            new CreationAction("Create Minimal DocumentElement") {
              @Override
              public void createElement() {
                // Each use of the action adds a new child element.
                TestProposalSpecification.this.add(new MinimalTinaDocumentElement(), true);
              }
            }
    };
    // Runs last, after all children and actions are in place.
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

  /**
   * The stubs below return null, false or do nothing; callers must accept those results.
   */
  public Object getStyledDocument(DocumentViewStyle documentViewStyle, Object[] objects) throws IOException {
    return null;
  }

  public Object getStyledDocument(DocumentViewStyle documentViewStyle, Object[] objects, Object o) throws IOException {
    return null;
  }

  public File exportPdfFile(File file) {
    return null;
  }

  public boolean getPdfConcatenates() {
    return false;
  }

  public File getPdfFile() throws IOException {
    return null;
  }

  public boolean isPdfExportLegal() {
    return false;
  }

  public void addFixedTarget(String s, Coordinates coordinates) {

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

  public SubmittableFile[] getFilesToSubmit(String s, int i, boolean b) {
    return null;
  }

  public String getProposalCycle() {
    return null;
  }

  public String getProposalID() {
    return null;
  }

  public String getProposalPhase() {
    return null;
  }

  public String getProposalType() {
    return null;
  }

  public void setPhase1ID(String s) {

  }

  //---------------------------------------------------------------------------------------
  // End stubs.
  //---------------------------------------------------------------------------------------

}
