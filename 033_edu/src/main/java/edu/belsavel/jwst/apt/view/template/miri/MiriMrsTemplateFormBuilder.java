/*
 * Builds the MIRI MRS template form from the inherited target-acquisition rows, subarray and
 * wavelength rows, and an editable table of MRS exposure specifications. The table is bound to the
 * form model's exposure container. It goes straight into a scroll pane, with none of the add,
 * remove or ordering controls the imaging form wraps around its tables.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;

import java.awt.Dimension;

import javax.swing.JScrollPane;

public class MiriMrsTemplateFormBuilder extends MiriTargetAcqTemplateFormBuilder<MiriMrsTemplate> {

    public MiriMrsTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriMrsTemplateFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        appendTargetAcqEditors();
        appendFieldRow("Subarray", 1);
        appendFieldRow("Wavelength", 1);
        appendExposureTable();
    }

    private void appendExposureTable() {
        // Columns are the MRS detector and the science readout, groups, integrations, duration and
        // photon-collecting-time fields; there is no filter or dither column.
        DocumentElementColumnModel fColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[] {SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                "MRS Detector",
                ExposureType.SCIENCE.getReadoutPatternFieldName(),
                ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                ExposureType.SCIENCE.getCalculatedExpDurationFieldName(),
                ExposureType.SCIENCE.getPhotonCollectingTimeFieldName()
                );

        // Rows are elements of the exposure container typed as MiriMrsExposureSpecification, and
        // table edits go to them.
        DocumentElementRowModel exposureRowModel = new DocumentElementRowModel(
                getFormModel().getExposureContainer(),
                MiriMrsExposureSpecification.class,
                fColumnModel);
        exposureRowModel.setTableAllowsEditing(true);

        final DocumentElementJTable exposureDocumentElementTable = new DocumentElementJTable(exposureRowModel);

        appendFieldLabel("SHORT/LONG Parameters");
        addElementToCurrentFieldAndSeparator(getFormModel().getExposureContainer());
        JScrollPane scrollPane = new JScrollPane(exposureDocumentElementTable);
        // A preferred height of 52 pixels keeps the table short; rows beyond it scroll.
        scrollPane.setPreferredSize(new Dimension(600, 52));
        append(scrollPane, -1000);
        nextLine(1);
    }

}
