/*
 * Builds the Swing form for a NIRCam time series exposure specification. appendEditors lays out,
 * in order, the number-of-exposures row, a pupil/filter header with short and long wavelength
 * rows, and then an exposure-time header row above a row of timing editors that ends with an ETC
 * button. The column spec gives a label column followed by seven field columns, which match the
 * seven headers and editors of the timing rows.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionButton;
import edu.belsavel.tina.form.TinaFormBuilder;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Form Builder used by APT to construct UI components for a NirCamTimeSeriesExposureSpecification.
 */
public class NirCamTimeSeriesExposureSpecificationFormBuilder extends JwstExposureSpecificationFormBuilder<NirCamTimeSeriesExposureSpecification> {
    public NirCamTimeSeriesExposureSpecificationFormBuilder() {
        super();
        // Completes Cosi initialization for the builder, which the spec class creates once in its
        // static block.
        Cosi.completeInitialization(this, NirCamTimeSeriesExposureSpecificationFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Starts with a right-aligned label column at least 85dlu wide, then seven fill columns
        // separated by 3dlu gaps, with a wider 10dlu gap before the last one, which holds the ETC
        // button.
        return "right:max(85dlu;pref), 5dlu," +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 10dlu, " +
                "fill:pref";
    }

    @Override
    public void appendEditors() {

        // "Num" Exposures Field appears on upper left so it is "above" the readout pattern
        appendFieldRow(JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(), 1);

        // Puts the pupil and filter rows between the exposures row and the timing rows.
        appendShortLongFilter();

        nextLine(1);

        appendExpTimeParameters();
    }

    private void appendShortLongFilter() {
        //Add the column labels
        setLeadingColumnOffset(2);
        // With the leading offset at 2, the headers skip the label column and its gap so they sit
        // above the editors; resetting the offset to 0 lets the next row start with its label.
        append(new JLabel("Pupil", SwingConstants.CENTER));
        append(new JLabel("Filter", SwingConstants.CENTER));
        nextLine(1);
        setLeadingColumnOffset(0);

        // Short wavelength
        TinaFormBuilder.registerHelpTopic(appendFieldLabel("Short Wavelength"), JwstHelpInfo.NIRCAM_TS_SHORT);
        // Editors are looked up by name, so these strings must match the names of the spec's pupil
        // and filter fields.
        appendFieldEditor("Short Pupil", 1);
        appendFieldEditor("Short Filter", 1);
        // This text spans 5 columns and describes the rule enforced by
        // disableLongFieldsConstraint.
        appendExplanatoryText("Choose short wavelength pupil and filter to enable the long wavelength fields.", 5);
        nextLine(1);

        // Long wavelength
        TinaFormBuilder.registerHelpTopic(appendFieldLabel("Long Wavelength"), JwstHelpInfo.NIRCAM_TS_LONG);
        appendFieldEditor("Long Pupil", 1);
        appendFieldEditor("Long Filter", 1);
    }

    @Override
    protected void appendExpTimeParameters() {

        setLeadingColumnOffset(2);
        // One header per column, in the same order as the editors appended below, so each header
        // sits over its editor; the names come from the exposure type and therefore match those
        // editors.
        append(new JLabel(getFormModel().getExposureType().getReadoutPatternFieldName(), SwingConstants.CENTER));
        append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalExposureTimeFieldName()));
        append(new JLabel(getFormModel().getExposureType().getEtcIdFieldName()));
        append(new JLabel(EtcActionButton.getEtcActionButtonName()));

        nextLine(1);

        setLeadingColumnOffset(0);

        // The row label is prefixed with the exposure type's prefix.
        appendFieldLabel(getFormModel().getExposureType().getPrefix() + "Exposure Time");
        appendFieldEditor(getFormModel().getExposureType().getReadoutPatternFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalExposureTimeFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getEtcIdFieldName(), 1);
        // The ETC button takes the last column, after the 10dlu gap.
        append(new EtcActionButton(getFormModel()));
        nextLine(1);
    }
}
