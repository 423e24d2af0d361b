/*
 * Builds the WATA acquisition exposure form and replaces the parent's layout. It shows headings
 * for the acquisition target, subarray and filter, then a row with a navigable target editor and
 * the two field editors. A note is added when the target is a group, followed by the inherited
 * exposure-time rows. A derived property holds the acquisition target type taken from the
 * template, and the rebuild check reads it. A static block registers a custom editor for the
 * AcqTarget field.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqExposure;
import edu.belsavel.jwst.apt.view.template.TargetAcqTemplateFormBuilder;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaNavigationButton;
import edu.belsavel.util.datastructures.HelperFactory;

import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class NirSpecWataExposureFormBuilder extends NirSpecTargetAcqExposureFormBuilder {

    /**
     * Starts as NONE and is recomputed through calculateAcqType; the string is the property's
     * description.
     */
    private final CosiDerivedProperty<TargetAcqTemplateFormBuilder.TargetAcqType> fAcqTargetType =
            CosiDerivedProperty.createProperty(
                    "TA is set to a target group",
                    TargetAcqTemplateFormBuilder.TargetAcqType.NONE,
                    this::calculateAcqType);

    private TargetAcqTemplateFormBuilder.TargetAcqType calculateAcqType() {
        // Falls back to NONE when either the form model or its template is null, so the property
        // can be evaluated before a model is set.
        return ((getFormModel() != null) && (getFormModel().getTemplate() != null)) ? TargetAcqTemplateFormBuilder.getAcqType(getFormModel().getTemplate()) : TargetAcqTemplateFormBuilder.TargetAcqType.NONE;
    }

    protected TargetAcqTemplateFormBuilder.TargetAcqType getAcqType() {
        return fAcqTargetType.get();
    }

    @Override
    public void appendEditors() {
        //-- Header
        setLeadingColumnOffset(2);
        // The three headings match, in order, the three editors appended on the next row.
        append(new JLabel("Acq Target", SwingConstants.CENTER), 1);
        append(new JLabel(JwstExposureSpecification.ExposureType.ACQUISITION.getSubarrayFieldName(), SwingConstants.LEFT), 1);
        append(new JLabel("AcqFilter", SwingConstants.LEFT), 1);
        nextLine(1);

        setLeadingColumnOffset(0);
        appendFieldLabel("Target ACQ");
        append(TinaNavigationButton.prepareEditorWithNavButton("AcqTarget", this, "Click to navigate to the selected Acq Target."), 1);
        appendFieldEditor(JwstExposureSpecification.ExposureType.ACQUISITION.getSubarrayFieldName(), 1);
        appendFieldEditor("AcqFilter", 1);
        nextLine(1);

        // Objects.equals keeps this false, with no exception, if the property yields null.
        if (Objects.equals(TargetAcqTemplateFormBuilder.TargetAcqType.TARGET_GROUP, getAcqType())) {
            appendExplanatoryTextRow("When a target group is selected, the first target in the group is used for acquisition.");
        }

        // super.appendEditors is not called, so the parent's filter and MSA rows are not added;
        // only its exposure-time section is reused.
        appendExpTimeParameters();
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (!super.shouldRebuildForm()) {
            return false;
        }
        // Read only for its value; true is returned whenever the superclass allows a rebuild.
        getAcqType();
        return true;
    }

    static {
        // Runs once when the class loads and links the editors-info class to this builder under
        // FormCellEditorProvider.
        TinaAdapterFactory.registerTinaAdapter(
                NirSpecTargetAcqTemplateFormBuilderEditorsInfo.class,
                NirSpecWataExposureFormBuilder.class,
                FormCellEditorProvider.class);
    }

    public static class NirSpecTargetAcqTemplateFormBuilderEditorsInfo extends DocumentModelFormCellEditorsInfo<NirSpecTargetAcqTemplateFormBuilder> {

        public NirSpecTargetAcqTemplateFormBuilderEditorsInfo() {
            // Each AcqTarget selection gets its own CosiConstrainedSelectionEditor, built with
            // true and the two fixed strings given here.
            setEditorForField(CosiConstrainedSelection.class, "AcqTarget", new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {
                @Override
                public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection helpedInstance) {
                    return new CosiConstrainedSelectionEditor(helpedInstance, true, "BROKEN LINK TO: ", "Same Target as Observation");
                }
            });
        }
    }
}
