/*
 * Builds the coarse phasing form: an optional WFC command count, the module, the dither subform,
 * then three sections (in-focus, DHS, defocus), each a subarray editor followed by a table of
 * exposure specifications. Every table is built by appendExposureTable from one of the template's
 * containers, with the same column set from buildColumnHeaders. shouldRebuildForm returns true
 * whenever a model is present, so the whole form is rebuilt, including table heights sized from
 * the current row counts.
 */
package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;

import java.awt.Dimension;

import javax.swing.JScrollPane;

public class WfscCoarsePhasingTemplateFormBuilder extends JwstFormBuilder<WfscCoarsePhasingTemplate> {

    private static final String INFOCUS_HEADING = "In-Focus Exposure Parameters";
    private static final String DHS_HEADING = "DHS Exposure Parameters";
    private static final String DEFOCUS_HEADING = "Defocus Exposure Parameters";

    public WfscCoarsePhasingTemplateFormBuilder() {
        Cosi.completeInitialization(this, WfscCoarsePhasingTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // The label column is right-aligned at no less than 85dlu, followed by a 5dlu gap, an
        // editor column filled to at least 75dlu, and a growing last column that takes spare
        // width.
        return "right:max(85dlu;pref), 5dlu,fill:max(75dlu;pref),left:max(10dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        // This row is present only when the model reports wavefront control; since a rebuild is
        // requested whenever a model exists, the row is laid out again from the current flag.
        if (getFormModel().hasWavefrontControl()) {
            appendFieldRow("Expected No. of WFC Commands", 1);
        }
        appendFieldRow("Module", 1);
        appendForm(getFormModel().getDither(), -1000);

        // Each section follows the same order: heading, a Subarray label with that section's
        // subarray editor, a line break, then the exposure table.
        appendSeparatorSameColumnSpec(INFOCUS_HEADING);
        appendFieldLabel("Subarray");
        appendFieldEditor("In Focus Subarray", 1);
        nextLine();

        appendExposureTable(getFormModel().getInFocusExposureContainer());

        appendSeparatorSameColumnSpec(DHS_HEADING);
        appendFieldLabel("Subarray");
        appendFieldEditor("DHS Subarray", 1);
        nextLine();

        appendExposureTable(getFormModel().getDhsExposureContainer());

        appendSeparatorSameColumnSpec(DEFOCUS_HEADING);
        appendFieldLabel("Subarray");
        appendFieldEditor("Defocus Subarray", 1);
        nextLine();
        appendExposureTable(getFormModel().getDefocusExposureContainer());
    }

    /**
     * Builds one editable exposure table for the given container: diagnostics and row-number
     * columns first, then an ETC action column, then the headers from buildColumnHeaders, with
     * rows typed as WfscCoarsePhasingExposureSpecification.
     */
    void appendExposureTable(IncludedElementContainer container) {
        DocumentElementColumnModel model = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[] {DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,DocumentElementColumnModel.SpecialColumn.ROW_NUMBER}, new EtcActionColumn(),
                buildColumnHeaders());

        DocumentElementRowModel drm = new DocumentElementRowModel(container, WfscCoarsePhasingExposureSpecification.class, model);
        drm.setTableAllowsEditing(true);

        //Add the table
        DocumentElementJTable jtable = new DocumentElementJTable(drm);
        appendFieldLabel("Filters");
        addTdeToCurrentLabelAndSeparator(container);
        // The row count is read once here, so the preferred height is fixed from the number of
        // exposures at build time.
        int numRows = container.getChildren().size();
        JScrollPane scrollPane = new JScrollPane(jtable);
        // Height is 20 plus 16 per row; for example, three exposures give 20 + 48 = 68. The width
        // is fixed at 600.
        scrollPane.setPreferredSize(new Dimension(600, 20 + 16*numRows));

        append(scrollPane, -1000);
        nextLine(1);
    }

    private String[] buildColumnHeaders() {
        // Four pupil and filter columns, then the science exposure type's readout pattern, groups,
        // integrations, total integrations, total exposure time and ETC ID field names.
        return new String[] {"Short Pupil",
                "Short Filter",
                "Long Pupil",
                "Long Filter",
                JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()
        };
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            // The value is discarded; the method returns true for any non-null model and false
            // only when there is none.
            getFormModel().hasWavefrontControl();
            return true;
        }
        return false;
    }

}
