/*
 * Lays out an exposure specification as two rows: a header row of field names and an editor row
 * holding the matching editors. Every field name comes from the model's exposure type, so the same
 * layout serves every type. Exposure types on the ETC-disallowed list get neither an ETC ID column
 * nor an ETC button, and both rows apply the same test, so the headers stay aligned above their
 * editors. Subclasses can override appendEditors and getExposureLabel, and pass names of embedded
 * cells through the constructor.
 */
package edu.belsavel.jwst.apt.view;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionButton;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Form builder for <code>JwstExposureSpecification</code>. Derived class controls what displays.
 */
public class JwstExposureSpecificationFormBuilder<T extends JwstExposureSpecification> extends JwstFormBuilder<T> {

    /**
     * Any exposure type that needs to disallow the ETC calculations.
     */
    private static final List<ExposureType> fEtcDisallowedExposureTypes = ImmutableList.of(ExposureType.CONFIRMATION, ExposureType.POINTING_VERIFICATION);

    /**
     * Cell names handed to the constructor; returned unchanged by getEmbeddedCellNames.
     */
    private final Collection<String> embeddedCellNames;

    public JwstExposureSpecificationFormBuilder(String... cellNames) {
        // Arrays.asList wraps the varargs array in a fixed-size list; passing no names gives an
        // empty list.
        this.embeddedCellNames = Arrays.asList(cellNames);
        Cosi.completeInitialization(this, JwstExposureSpecificationFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        //         1: right:max(85dlu;pref), label
        //         2: 5dlu, spacing
        //         3: fill:pref,readout pattern field label
        //         4: 3dlu, spacing
        //         5: fill:pref,number of groups field label
        //         6: 3dlu, spacing
        //         7: fill:pref,number of integrations field label
        //         8: 3dlu, spacing
        //         9: fill:pref,total dithers field label
        //         10: 3dlu, spacing
        //         11: fill:pref,total integrations field label
        //         12: 3dlu, spacing
        //         13: fill:pref,total exp time field label
        //         14: 3dlu, spacing
        //         15: fill:pref,etc id field label and button label
        //         16: 10dlu, spacing
        //         17: fill:pref

        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 10dlu, fill:pref";
    }

    @Override
    public void appendEditors() {
        appendExpTimeParameters();
    }

    protected void appendExpTimeParameters() {

        // The header row skips the label column and its spacer, so the first header sits above the
        // first editor.
        setLeadingColumnOffset(2);

        append(new JLabel(getFormModel().getExposureType().getReadoutPatternFieldName(),SwingConstants.CENTER));
        append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalDithersFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalExposureTimeFieldName()));

        // This test must stay identical to the one in the editor row; with CONFIRMATION, for
        // example, six headers and six editors are added and the ETC column stays empty in both
        // rows.
        if (!fEtcDisallowedExposureTypes.contains(getFormModel().getExposureType())) {
            append(new JLabel(getFormModel().getExposureType().getEtcIdFieldName()));
            append(new JLabel(EtcActionButton.getEtcActionButtonName()));
        }

        nextLine(1);

        // Reset the offset so the exposure label lands in column 1 under the empty header cell.
        setLeadingColumnOffset(0);
        appendFieldLabel(getExposureLabel());
        appendFieldEditor(getFormModel().getExposureType().getReadoutPatternFieldName(),1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(),1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalDithersFieldName(),1);
        appendFieldEditor(getFormModel().getExposureType().getTotalIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalExposureTimeFieldName(), 1);

        if (!fEtcDisallowedExposureTypes.contains(getFormModel().getExposureType())) {
            appendFieldEditor(getFormModel().getExposureType().getEtcIdFieldName(), 1);
            append(new EtcActionButton(getFormModel()));
        }

        nextLine(1);
    }


    protected String getExposureLabel() {
        // Type prefix joined with the shared label; a prefix "X" gives "XExposure Time".
        return getFormModel().getExposureType().getPrefix() + EXPOSURE_TIME_LABEL;
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        return embeddedCellNames;
    }
}
