/*
 * Abstract base for NirSpec science template forms: it lets the target-acquisition builder add its
 * TA section first, then adds a Science Parameters separator and an editable table of science
 * exposure specifications. appendScienceParameters is the hook subclasses override to put rows
 * before the table. getColumnModel supplies that table's columns: a grating/filter column followed
 * by field names taken from the SCIENCE exposure type.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public abstract class NirSpecScienceTemplateFormBuilder<T extends NirSpecTargetAcqTemplate> extends NirSpecTargetAcqTemplateFormBuilder<T> {

  public NirSpecScienceTemplateFormBuilder() {
    Cosi.completeInitialization(this, NirSpecScienceTemplateFormBuilder.class);
  }

  /**
   * Creates a new column model on each call. It has diagnostics and row-number columns first, then
   * Grating/Filter and the readout pattern, groups, integrations, autocal, calculated duration and
   * photon collecting time fields named by the SCIENCE exposure type.
   */
  protected DocumentElementColumnModel getColumnModel() {
    DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
        new DocumentElementColumnModel.SpecialColumn[] {
            DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
            DocumentElementColumnModel.SpecialColumn.ROW_NUMBER
        },
        new String[] {
            "Grating/Filter",
            JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
            JwstExposureSpecification.ExposureType.SCIENCE.getAutocalFieldName(),
            JwstExposureSpecification.ExposureType.SCIENCE.getCalculatedExpDurationFieldName(),
            JwstExposureSpecification.ExposureType.SCIENCE.getPhotonCollectingTimeFieldName()
        });
    return columnModel;
  }

  @Override
  public void appendEditors() {
    // The parent adds the TA Method row and its conditional section before the science part.
    super.appendEditors();
    appendSeparator("Science Parameters");
    appendScienceParameters();
  }

  /**
   * Default adds only the exposure table; overriders call super after adding their own rows so the
   * table stays last.
   */
  protected void appendScienceParameters() {
    appendExposureTable();
  }

  protected void appendExposureTable() {
    // Clears any leading column offset so the label and table start from the first column.
    setLeadingColumnOffset(0);
    DocumentElementColumnModel columnModel = getColumnModel();
    DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirSpecScienceExposureSpec.class,
        columnModel);
    rowModel.setTableAllowsEditing(true);

    DocumentElementJTable table = new DocumentElementJTable(rowModel);
    // The controls use the exposure container's factory and the shared form context; no row limit
    // or duplicate setting is applied here, unlike the quadrant tables.
    DocumentElementTableControls controls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());

    controls.setTablePreferredSize(600, 120);
    controls.setShowOrderingButtons(true);
    controls.setShowRemoveButton(true);

    appendFieldLabel("Gratings/Filters");
    // Links the container to the current field and separator before the controls are appended.
    addElementToCurrentFieldAndSeparator(getFormModel().getExposureContainer());
    append(controls, -1000);
    nextLine(1);
  }

}
