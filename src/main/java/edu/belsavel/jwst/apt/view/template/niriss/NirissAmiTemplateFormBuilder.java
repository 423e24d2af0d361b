/*
 * Builds the NIRISS AMI template form top to bottom: the inherited target acquisition section, the
 * AMI dither subform, subarray row and editable science exposure table, then the direct-imaging
 * section and the PSF reference subform. The direct section has no subarray editor of its own; it
 * shows the AMI subarray as a gray read-only label and a shadow table listing the direct-image
 * specifications from the same exposure container. The rebuild check reads the user acquisition
 * target, subarray string and PSF reference flag, and forces a rebuild whenever a user acquisition
 * target is set.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiDirectExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiScienceExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.TinaField;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class NirissAmiTemplateFormBuilder<T extends NirissAmiTemplate> extends NirissTargetAcqTemplateFormBuilder<NirissAmiTemplate> {

    // Explanatory text that goes along with the direct image exposure table.
    private static final String sNirissEtcDIExp = "Use NIRISS Imaging mode in the JWST ETC to calculate exposure parameters for Direct Imaging.";

    /**
     * Shared start of the column spec: a right-aligned label column at least 55dlu wide plus a
     * 5dlu gap; getColumnSpec appends the content columns.
     */
    static final String FIRST_COLUMN_SPEC = "right:max(55dlu;pref),5dlu,";

    public NirissAmiTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirissAmiTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // After the label column come a fill column, a fixed 15dlu left-aligned column and five
        // fill columns, the last of which grows to take spare width.
        return FIRST_COLUMN_SPEC + "fill:pref, 3dlu, left:15dlu, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

    @Override
    public NirissAmiTemplate getFormModel() {
        // Narrows the model type so the AMI-specific getters used below are reachable without
        // casts at each call.
        return (NirissAmiTemplate) super.getFormModel();
    }

    @Override
    protected boolean shouldRebuildForm() {
        // With no model there is nothing to lay out, and returning here also keeps the reads below
        // from running on null.
        if (getFormModel() == null) {
            return false;
        }

        // Read these so that changes to them trigger a rebuild.
        getFormModel().getUserAcqTarget();
        getFormModel().getSubarrayAsString();
        getFormModel().isPsfReference();

        // A set user acquisition target always forces a rebuild; otherwise the parent decides.
        return (getFormModel().getUserAcqTarget() != null) ? true : super.shouldRebuildForm();
    }

    @Override
    protected void appendEditors() {

        // Target Acq fields
        appendSeparator("Target Acquisition Parameters");
        // Calls the parent's section builder through super, so the target acquisition rows match
        // the parent's layout.
        super.appendTargetAcqEditors();

        // AMI parameters: dither, subarray, exposure table
        appendSeparator("AMI Parameters");
        // The AMI dither is laid out by its own form builder and embedded here as one component.
        append(FormFactory.getForm(getFormModel().getDither(), this, false), -1000);

        appendFieldRow("Subarray", 1);

        appendExposureTable();

        // Separator
        appendSeparator("Direct Imaging Parameters");

        // The direct-image dither gets a separate subform from the AMI dither above.
        append(FormFactory.getForm(getFormModel().getDirectDither(), this, false), -1000);

        appendFieldLabel("Subarray", 1);
        // Ties the existing AMI "Subarray" cell to this label instead of adding a second editor,
        // since direct images use the same subarray.
        addFieldToCurrentFieldLabel((TinaField) getFormModel().getFormCells().get("Subarray"));

        final String subarrayAsString = getFormModel().getSubarrayAsString();
        // An empty subarray string shows "None Selected" instead of a blank box.
        final JLabel subarrayLabel = new JLabel(subarrayAsString.equals("") ? "None Selected" : subarrayAsString, JLabel.LEFT);
        subarrayLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(0, 15, 0, 0)));
        // JLabel does not paint its background unless it is opaque, so without this the light gray
        // fill would not appear.
        subarrayLabel.setOpaque(true);
        subarrayLabel.setBackground(Color.LIGHT_GRAY);
        append(subarrayLabel, 1);
        // The bevel and gray fill mark the value as display-only; this note says where it comes
        // from.
        appendExplanatoryText("Same subarray as AMI exposures", -1000);

        // Table of direct image (ETC) information
        appendShadowTable(new String[]{"Filter",
                JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()},
                NirissAmiDirectExposureSpecification.class, getFormModel().getExposureContainer(), FormFactory.getContext(),
                getFormModel().getExposureContainer().getFactory(), "Direct Images", "This table displays the direct image selections from the table above.",
                600, 120, null, new DocumentElementColumn[]{new EtcActionColumn()});
        // Follows the shadow table, which shows the NirissAmiDirectExposureSpecification rows of
        // the same exposure container that feeds the editable table, with a fixed 600 by 120 size
        // and an ETC action column.
        appendExplanatoryTextRow(sNirissEtcDIExp);

        appendSeparator("PSF Reference Observations");
        // PSF reference observations are edited in their own embedded form at the bottom.
        appendForm(getFormModel().getPsfReferences(), -1000);

    }

    /**
     * Builds the editable AMI exposure table with its add, order and remove controls and appends
     * it under a "Filters" label.
     */
    private void appendExposureTable() {
        // Columns run as diagnostics, row number, the named fields from Filter to ETC id, plus the
        // ETC action column.
        DocumentElementColumnModel dcm = DocumentElementColumnModel.makeDocumentElementColumnModel(
                // Special columns
                new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER },
                // Special column
                new EtcActionColumn(),
                new String[]{"Filter", "Direct Image",
                JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()});

        // Rows come from the template's exposure container, restricted to
        // NirissAmiScienceExposureSpecification elements.
        DocumentElementRowModel drm = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirissAmiScienceExposureSpecification.class, dcm);
        drm.setTableAllowsEditing(true);
        DocumentElementJTable jt = new DocumentElementJTable(drm);

        // The controls get the container's factory and the shared form context, which they use for
        // the rows they manage.
        DocumentElementTableControls dtc = new DocumentElementTableControls(jt, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        // Fixed preferred size, the same 600 by 120 passed for the direct-image shadow table.
        dtc.setTablePreferredSize(600, 120);
        dtc.setShowOrderingButtons(true);
        dtc.setShowRemoveButton(true);

        // appendFieldLabel returns the new label, so the help topic is attached to exactly that
        // label.
        TinaFormBuilder.registerHelpTopic(appendFieldLabel("Filters"), JwstHelpInfo.NIRISS_AMI_FILTER);
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());

        append(dtc, -1000);
        // Ends the row so later sections start on a fresh line.
        nextLine(1);
    }

}
