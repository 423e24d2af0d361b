/*
 * Lays out a NIRSpec science template as the conditional target-acquisition method inherited from
 * the parent builder, a Science Parameters separator, and an editable exposure table. The table is
 * assembled from small overridable hooks: the column model, the exposure container, the row class
 * and the label text. A subclass can change any one of these without repeating the table wiring.
 * The label created for the table is kept in a field for later use.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import static edu.belsavel.tina.form.table.DocumentElementColumnModel.makeDocumentElementColumnModel;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public abstract class NirSpecScienceTemplateFormBuilder<T extends NirSpecTargetAcqTemplate> extends NirSpecTargetAcqTemplateFormBuilder<T> {

    /**
     * Set by appendExposureTable to the label it appends, so it stays null until appendEditors has
     * run; subclasses can reach the table label through it.
     */
    protected FieldLabel fExposureLabel;

    public NirSpecScienceTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecScienceTemplateFormBuilder.class);
    }

    /**
     * Default columns for the exposure table: diagnostics, row number and an ETC action column,
     * then Grating/Filter and the science exposure fields, ending with the ETC id.
     */
    protected DocumentElementColumnModel getColumnModel() {
        return  makeDocumentElementColumnModel(
                new SpecialColumn[] {SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                new EtcActionColumn(),
                new String[] {
                    "Grating/Filter",
                    ExposureType.SCIENCE.getReadoutPatternFieldName(),
                    ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                    ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                    ExposureType.SCIENCE.getAutocalFieldName(),
                    ExposureType.SCIENCE.getTotalDithersFieldName(),
                    ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                    ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                    ExposureType.SCIENCE.getEtcIdFieldName()
                }
                );
    }

    @Override
    protected void appendEditors() {
        // The target-acquisition rows come before the science separator, so science rows always
        // follow them in the form.
        appendConditionalTaMethod();
        appendSeparator("Science Parameters");
        appendScienceParameters();
    }

    protected void appendScienceParameters() {
        appendExposureTable();
    }

    protected void appendExposureTable() {
        // Resets any offset left by earlier rows so the exposure label starts in the leading
        // column.
        setLeadingColumnOffset(0);
        DocumentElementColumnModel columnModel = getColumnModel();
        // The row model, the controls' factory and the label binding all use
        // getExposureContainer(), so an override redirects the whole table at once.
        final DocumentElementRowModel model = new DocumentElementRowModel(getExposureContainer(), getExposureSpecClass(), columnModel);
        model.setTableAllowsEditing(true);
        DocumentElementJTable table = new DocumentElementJTable(model);
        DocumentElementTableControls controls = new DocumentElementTableControls(table, getExposureContainer().getFactory(), FormFactory.getContext());
        controls.setTablePreferredSize(600, 120);

        controls.setShowOrderingButtons(true);
        controls.setShowRemoveButton(true);

        // The label text comes from getExposureTableLabel(); the returned label is kept in
        // fExposureLabel.
        fExposureLabel = appendFieldLabel(getExposureTableLabel());
        addTdeToCurrentLabelAndSeparator(getExposureContainer());
        append(controls, -1000);

        nextLine(1);
    }

    protected IncludedElementContainer getExposureContainer() {
        return getFormModel().getExposureContainer();
    }

    /**
     * Returns a raw Class so subclasses can supply a different exposure specification type for the
     * rows.
     */
    protected Class getExposureSpecClass() {
        return NirSpecScienceExposureSpec.class;
    }

    protected String getExposureTableLabel() {
        return "Gratings/Filters";
    }

}
