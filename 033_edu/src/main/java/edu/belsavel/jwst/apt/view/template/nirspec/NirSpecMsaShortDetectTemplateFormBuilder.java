/*
 * Builds the form for the MSA short-detect template: an Error Response row, then an editable table
 * of quadrant elements from the model's quad list container. updateDocumentElementTableControls
 * shows the add and insert buttons only while allowedToAddMoreRows finds fewer than four quadrant
 * elements. The controls field carries the table controls from appendQuadListTable to that update,
 * which is also called once as soon as the controls exist, so the limit holds from the first
 * display.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecQuadrant;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class NirSpecMsaShortDetectTemplateFormBuilder<T extends NirSpecMsaShortDetectTemplate> extends JwstFormBuilder<NirSpecMsaShortDetectTemplate> {

  /**
   * Null until appendQuadListTable creates the table controls; the update method guards against
   * that null.
   */
  DocumentElementTableControls controls = null;

  public NirSpecMsaShortDetectTemplateFormBuilder() {
    Cosi.completeInitialization(this, NirSpecMsaShortDetectTemplateFormBuilder.class);
  }

  @Override
  protected void appendEditors() {
    appendFieldRow("Error Response", 1);
    appendQuadListTable();
  }

  private void appendQuadListTable() {
    DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
        new DocumentElementColumnModel.SpecialColumn[] {
            DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
            DocumentElementColumnModel.SpecialColumn.ROW_NUMBER
        },
        new String[] {
            "Quadrant",
        });

    DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getQuadListContainer(), NirSpecQuadrant.class, columnModel);
    rowModel.setTableAllowsEditing(true);

    DocumentElementJTable table = new DocumentElementJTable(rowModel);
    controls = new DocumentElementTableControls(table, getFormModel().getQuadListContainer().getFactory(), FormFactory.getContext());
    controls.setTablePreferredSize(600, 120);
    controls.setShowRemoveButton(true);
    controls.setShowOrderingButtons(true);
    // Duplication is disabled, leaving add and insert as the only ways to create rows, and both
    // are subject to the four-row limit.
    controls.setShowDuplicateButton(false);

    // Runs the limit check now so an existing list of four quadrants starts with add and insert
    // hidden.
    updateDocumentElementTableControls();

    appendFieldLabel("Quadrants");
    addElementToCurrentFieldAndSeparator(getFormModel().getQuadListContainer());
    append(controls, -1000);
    nextLine(1);
  }

  /**
   * With no model this answers true. Example: 2 quadrant elements gives true; 4 or more gives
   * false, and the add and insert buttons are hidden.
   */
  private boolean allowedToAddMoreRows() {
    if (getFormModel() == null) {
      return true;
    }

    if (getFormModel().getQuadrantElements().size() >= 4) {
      return false;
    }
    return true;
  }

  @CosiConstraint()
  private void updateDocumentElementTableControls() {
    boolean allowedToAddMoreRows = allowedToAddMoreRows();

    // Does nothing before the controls are built.
    if (controls != null) {
      controls.setShowAddButton(allowedToAddMoreRows);
      controls.setShowInsertButton(allowedToAddMoreRows);
    }
  }

}
