/*
 * Builds the form for the NIRSpec fixed-slit science template. The chosen slit sets the layout.
 * With S200A1_S200A2, the slit editor carries a note, and a second, read-only table listing
 * exposures in execution order follows the editable one. With any other slit, a plain slit row and
 * the editable table are shown. shouldRebuildForm reads the slit so that changing it rebuilds the
 * form with the matching layout. Editable rows are parent exposure specs from the exposure
 * container, while the order table gets its rows from the model's exposure list through a
 * Calculator.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.tina.form.FieldLabel;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitParentExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;

public class NirSpecFixedSlitTemplateFormBuilder extends NirSpecScienceTemplateFormBuilder<NirSpecFixedSlitTemplate> {

    public NirSpecFixedSlitTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecFixedSlitTemplateFormBuilder.class);
    }

    @Override
    protected void appendScienceParameters() {
        // Computed once, so the slit row and the extra order table are decided by the same test;
        // it is false when no model is attached.
        boolean showExpandedFssBlock = getFormModel() != null &&
                NirSpecInstrument.NirSpecSlit.S200A1_S200A2 == getFormModel().getSlit();
        if (showExpandedFssBlock) {
            appendEditorAndLabel("Slit", 1);
            appendExplanatoryText("Input specification in 1st table, actual execution order shown in 2nd table.", -1000);
            nextLine(1);
        }
        else {
            appendFieldRow("Slit", 1);
        }
        appendFieldRow("Subarray", 1);
        // Embeds the dither subform between the Subarray row and the exposure table.
        appendForm(getFormModel().getDither(), -1000);
        appendExposureTable();
        if (showExpandedFssBlock) {
            appendExposureOrderTable();
        }
    }

    @Override
     protected void appendExposureTable() {
        setLeadingColumnOffset(0);
        // The column model comes from the inherited getColumnModel; the order table below builds
        // its own headers instead.
        DocumentElementColumnModel cm = getColumnModel();
        // Editable rows are NirSpecFixedSlitParentExposureSpec, not the per-execution specs shown
        // in the order table.
        DocumentElementRowModel rm = new DocumentElementRowModel(getFormModel().getExposureContainer(),
                NirSpecFixedSlitParentExposureSpec.class, cm);
        rm.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rm);
        DocumentElementTableControls controls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        controls.updateTableHeightDynamically();
        controls.setShowOrderingButtons(true);
        controls.setShowRemoveButton(true);

        FieldLabel label = appendFieldLabel("Gratings/Filters");
        // Attaches the fixed-slit filter help topic to the table's label.
        TinaFormBuilder.registerHelpTopic(label, JwstHelpInfo.NIRSPEC_FSS_FILTER);
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(controls, -1000);
        nextLine(1);
    }

    protected void appendExposureOrderTable() {

        // Read-only table listing the exposures in execution order
        IncludedElementContainer container = getFormModel().getExposureContainer();
        // Computes the rows from getFormModel().getExposures() each time it is evaluated; the
        // unchecked cast assumes every element is a NirSpecFixedSlitExposureSpec.
        Calculator exposuresCalculator = new Calculator<List<NirSpecFixedSlitExposureSpec>>() {
            @Override
            public List<NirSpecFixedSlitExposureSpec> calculate() {
                List<NirSpecFixedSlitExposureSpec> list = (List) getFormModel().getExposures();
                return list;
            }
        };
        // No special columns, so column 0 is the "#" header from buildExposureOrderColumnHeaders.
        DocumentElementColumnModel cm = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[0],
                buildExposureOrderColumnHeaders());
        // Caps the "#" column at 30 pixels.
        cm.getColumn(0).setMaxWidth(30);
        // Bound to the same container as the editable table, but its rows come from the calculator
        // rather than from a spec class.
        DocumentElementRowModel rm = new DocumentElementRowModel(getFormModel().getExposureContainer(),
                exposuresCalculator, cm);
        rm.setTableAllowsEditing(false);

        DocumentElementJTable table = new DocumentElementJTable(rm);
        DocumentElementTableControls controls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        // Fixed size of 600 by 120, with every row-changing button hidden to match the read-only
        // row model.
        controls.setTablePreferredSize(600, 120);
        controls.setShowOrderingButtons(false);
        controls.setShowRemoveButton(false);
        controls.setShowAddButton(false);
        controls.setShowDuplicateButton(false);
        controls.setShowInsertButton(false);

        // A plain JLabel, so unlike the editable table's label it has no help topic.
        append(new JLabel("Execution Order"));
        addTdeToCurrentLabelAndSeparator(container);
        append(controls, -1000);
        nextLine(1);
        appendExplanatoryTextRow("This table is not editable and shows the order execution of exposure specifications of both slits.");
    }

    /**
     * Differs in column header names from NirSpecFixedSlitTemplateFormBuilder.getColumnModel()
     */
    private String[] buildExposureOrderColumnHeaders() {
        // Three literal headers, then the SCIENCE total-integrations, total-exposure-time and ETC
        // id names; the array order sets the column order, which keeps "#" at index 0.
        return new String[]{"#",
                "Grating/Filter",
                "Slit",
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()};
    }

    @Override
    public Collection<String> getEmbeddedCellNames() {
        // With a model attached, only "TA Method" is reported, as an immutable list; without one,
        // the parent's answer is used.
        if (getFormModel() != null) {
            return ImmutableList.of("TA Method");
        }
        return super.getEmbeddedCellNames();
    }

    @Override
    public boolean shouldRebuildForm() {
        // Returns early when the parent declines, so the slit is read only when a model has been
        // allowed through.
        boolean should = super.shouldRebuildForm();
        if (should == false) return false;
        // Read the slit so the form is rebuilt when it changes
        getFormModel().getSlit();

        return true;
    }

}
