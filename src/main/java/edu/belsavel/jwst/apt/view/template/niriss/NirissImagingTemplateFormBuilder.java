/*
 * Builds the NIRISS imaging template form: the dither sub-form unless the template is parallel,
 * followed by an editable "Filters" table of exposure specifications. Rebuilding is requested
 * whenever a model is present, so the parallel check in appendEditors is evaluated again on each
 * rebuild. The table's column model comes from a separate helper method.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class NirissImagingTemplateFormBuilder<T extends NirissImagingTemplate> extends JwstFormBuilder<NirissImagingTemplate> {
    
    public NirissImagingTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirissImagingTemplateFormBuilder.class);
    }

    @Override
    protected boolean shouldRebuildForm() {

        // Any non-null model requests a rebuild. Unlike the external calibration builder, this one
        // does not defer to a superclass decision.
        return getFormModel() != null;
    }

    @Override
    protected void appendEditors() {
        
        // The dither form is shown only for non-parallel templates
        if (!getFormModel().isParallel()) {
            // Embeds the form FormFactory builds for the dither object; parallel templates get no
            // dither editors at all.
            appendForm(getFormModel().getDither(), -1000);
        }
        
        appendExposureTable();
    }

    private void appendExposureTable() {
        // Rows are NirissExposureSpecification elements of the template's exposure container, laid
        // out with the helper's columns.
        final DocumentElementColumnModel columnModel = makeImagingExposureColumn();
        final DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirissExposureSpecification.class, columnModel);
        rowModel.setTableAllowsEditing(true);
        final DocumentElementJTable table = new DocumentElementJTable(rowModel);
        // New rows are created by the exposure container's own factory in the current form
        // context.
        final DocumentElementTableControls controls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        // The table height follows the row count instead of using a fixed preferred size.
        controls.updateTableHeightDynamically();
        controls.setShowOrderingButtons(true);
        controls.setShowRemoveButton(true);
        // appendFieldLabel returns the label component, and the help topic is registered on that
        // component.
        TinaFormBuilder.registerHelpTopic(appendFieldLabel("Filters"), JwstHelpInfo.NIRISS_IMAGING_FILTER);
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(controls, -1000);
        nextLine(1);
    }

    private DocumentElementColumnModel makeImagingExposureColumn() {
        // Columns in order: diagnostics, row number, the ETC action column, Filter, then the
        // science exposure fields from readout pattern through ETC id. A single Filter column
        // takes the place of the external calibration table's subarray, aperture and wheel
        // columns.
        return DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER },
                              new EtcActionColumn(),
                              new String[] { "Filter",
                                             JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                                             JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                                             JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                                             JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
                                             JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                                             JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                                             JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()
                              });
    }
}
