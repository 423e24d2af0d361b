/*
 * Lays out exposure-time parameters as two rows. The first row holds centred column titles and the
 * second holds a prefixed "Exposure Time" label followed by five field editors. Every field name
 * comes from the form model's exposure type. getColumnSpec supplies one label column and five fill
 * columns so the titles and the editors line up.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.JLabel;

public class JwstExposureSpecificationFormBuilder<T extends JwstExposureSpecification> extends JwstFormBuilder<T> {

    private final Collection<String> embeddedCellNames;

    /**
     * Takes the names of the cells embedded in this form.
     */
    public JwstExposureSpecificationFormBuilder(String... cellNames) {
        // Arrays.asList wraps the varargs array as a fixed-size list, and calling with no names
        // gives an empty collection.
        embeddedCellNames = Arrays.asList(cellNames);
        Cosi.completeInitialization(this, JwstExposureSpecificationFormBuilder.class);
    }


    @Override
    protected String getColumnSpec() {
        return "right:pref, 5dlu," +
                "fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref";
    }

    @Override
    public void appendEditors() {
        appendExpTimeParameters();
    }

    protected void appendExpTimeParameters() {
        // An offset of 2 skips the label column and its 5dlu gap, so the first title sits above
        // the first editor column.
        setLeadingColumnOffset(2);

        append(new JLabel(getFormModel().getExposureType().getReadoutPatternFieldName(), JLabel.CENTER));
        append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getCalculatedExpDurationFieldName()));
        append(new JLabel(getFormModel().getExposureType().getPhotonCollectingTimeFieldName()));
        nextLine(1);

        // The offset is reset to 0 so the editor row starts in the label column.
        setLeadingColumnOffset(0);
        appendFieldLabel(getFormModel().getExposureType().getPrefix() + EXPOSURE_TIME_LABEL);

        // These are the same five names, in the same order as the title row, so each editor lands
        // under its title.
        appendFieldEditor(getFormModel().getExposureType().getReadoutPatternFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getCalculatedExpDurationFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getPhotonCollectingTimeFieldName(), 1);
        nextLine(1);
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        return embeddedCellNames;
    }
}
