/*
 * Builds the coronagraphic-template form from top to bottom: a Coronagraphic Mask row, a
 * target-acquisition block, the embedded acquisition exposure sub-form, and an editable table of
 * filter exposures. appendEditors fixes that order, and each step ends its rows with nextLine so
 * the next step starts on a new row. The acquisition block places a header row at a leading column
 * offset of 2, then an editor row, and the AcqTarget editor carries a navigation button. The
 * nested editors-info class is registered when the class loads and supplies a
 * constrained-selection editor for AcqTarget.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.JwstFormCellEditorsInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaNavigationButton;
import edu.belsavel.util.datastructures.HelperFactory;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Form Builder for {@link NirCamCoronTemplate}.  Provides the basic set up
 * for NirCam Coron observations.
 *
 */
public class NirCamCoronTemplateFormBuilder<T extends NirCamCoronTemplate> extends JwstFormBuilder<NirCamCoronTemplate> {
    static {
        // Registration happens when the class loads, before any form is built.
        TinaAdapterFactory.registerTinaAdapter(NirCamCoronTemplateFormBuilderEditorsInfo.class, NirCamCoronTemplateFormBuilder.class, FormCellEditorProvider.class);
    }

    public NirCamCoronTemplateFormBuilder() {
        super();

        // Must follow super() so Cosi finishes setting up this builder.
        Cosi.completeInitialization(this, NirCamCoronTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Same grid as the acquisition exposure builder: a label column, a 5dlu gap, then five
        // fill columns with 3dlu gaps, the last one growing.
        return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }


    public void appendEditors() {
        appendFieldRow("Coronagraphic Mask", 1);
        appendTargetAcqEditors();
        appendExposureTime();
        appendExposureTable();
    }


    /**
     * Create the target acq section of the dialog.
     */
    protected void appendTargetAcqEditors() {
        // An offset of 2 starts the header row past the label column and its gap, so the three
        // headers line up over the three editors below.
        setLeadingColumnOffset(2);
        append(new JLabel("Acq Target",SwingConstants.CENTER), 1);
        append(new JLabel("Acq Filter",SwingConstants.CENTER), 1);
        append(new JLabel("Acq Flux"), 1);
        nextLine(1);

        setLeadingColumnOffset(0);
        // The offset is reset to 0 so "Target ACQ" goes in the label column.
        appendFieldLabel("Target ACQ");
        // The AcqTarget editor is wrapped with a button that navigates to the selected target; the
        // text is the button's tooltip.
        append(TinaNavigationButton.prepareEditorWithNavButton("AcqTarget", this, "Click to navigate to the selected Acq Target."), 1);
        appendFieldEditor("AcqFilter", 1);
        appendFieldEditor("AcqFlux", 1);
        nextLine(1);
    }


    protected void appendExposureTime() {
        // Delegates to the acquisition exposure's own form, which lays out its exposure-time rows.
        appendForm(getFormModel().getAcqExposure(), -1000);
    }


    /**
     * Add a table for entering exposure time parameters.
     */
    protected void appendExposureTable() {

        // Two special columns, diagnostics and row number, come first, followed by Filter and the
        // science-exposure fields; each name must match a field of
        // NirCamCoronExposureSpecification.
        final DocumentElementColumnModel cmodel =
                DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[]{
                                DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                                DocumentElementColumnModel.SpecialColumn.ROW_NUMBER
                        }, new String[]{
                                "Filter",
                                JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                                JwstExposureSpecification.ExposureType.SCIENCE.getCalculatedExpDurationFieldName(),
                                JwstExposureSpecification.ExposureType.SCIENCE.getPhotonCollectingTimeFieldName()});
        // Rows are the NirCamCoronExposureSpecification children of the model's exposure
        // container.
        final DocumentElementRowModel<NirCamCoronExposureSpecification> rmodel2 =
                new DocumentElementRowModel<NirCamCoronExposureSpecification>(getFormModel().getExposureContainer(), NirCamCoronExposureSpecification.class, cmodel);
        rmodel2.setTableAllowsEditing(true);
        final DocumentElementJTable atable2 = new DocumentElementJTable(rmodel2);
        // The controls get the container's factory so that new rows are created through the
        // container.
        final DocumentElementTableControls controls2 =
                new DocumentElementTableControls(atable2, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        controls2.setTablePreferredSize(600, 120);
        controls2.setShowOrderingButtons(true);
        controls2.setShowRemoveButton(true);


        appendFieldLabel("Filters");
        // Ties the Filters label row to the exposure container.
        addElementToCurrentFieldAndSeparator(getFormModel().getExposureContainer());

        append(controls2, -1000);
        nextLine(1);
    }


    public static class NirCamCoronTemplateFormBuilderEditorsInfo extends JwstFormCellEditorsInfo<NirCamCoronTemplateFormBuilder> {
        public NirCamCoronTemplateFormBuilderEditorsInfo() {
            // Only a CosiConstrainedSelection field named AcqTarget gets this editor; other fields
            // are unaffected by this entry.
            setEditorForField(CosiConstrainedSelection.class, "AcqTarget", new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {
                @Override
                public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection selection) {
                    return new CosiConstrainedSelectionEditor(selection, true, "BROKEN LINK TO: ", "Same Target as Observation");
                }
            });
        }
    }
}
