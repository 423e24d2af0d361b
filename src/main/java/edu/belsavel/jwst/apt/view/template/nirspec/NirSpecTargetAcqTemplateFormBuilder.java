/*
 * Base form for NIRSpec target-acquisition templates whose content depends on the chosen TA
 * method. appendEditors routes to appendConditionalTaMethod, which writes the TA Method row and
 * adds the accuracy warning, the HFF readout editor or a verify-only note when the model calls for
 * them. It then appends one section: a fixed note for MSATA, the acquisition exposure form for
 * WATA, or the pointing-verification exposure form for VERIFY_ONLY. shouldRebuildForm and
 * getEmbeddedCellNames read the same model state that this layout depends on.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.TargetAcqTemplateFormBuilder;
import edu.belsavel.tina.TinaConstants;

import java.util.Collection;

import javax.swing.JLabel;

/**
 * Subclasses pick the concrete template type; the constructor passes this instance and this class
 * to Cosi.completeInitialization.
 */
public abstract class NirSpecTargetAcqTemplateFormBuilder<T extends NirSpecTargetAcqTemplate> extends TargetAcqTemplateFormBuilder<T> {

    public NirSpecTargetAcqTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecTargetAcqTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Same label-and-gap layout as the exposure builder, except that the last column grows to
        // take spare width.
        return "right:max(85dlu;pref), 5dlu,"
                + "fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref,"
                + " 3dlu, fill:pref:grow";
    }

    @Override
    protected void appendEditors() {
        appendConditionalTaMethod();
    }

    protected void appendConditionalTaMethod() {
        appendEditorAndLabel("TA Method", 1);

        if (getFormModel().isWataAccuracyWarningRequired()) {
            appendRequiredAccuracyHelp();
        }

        if (getFormModel().isHffReadoutModeAllowed()) {
            appendFieldLabel("HFF Readout Mode", 1);
            appendFieldEditor("HFF Readout Mode", 1);
        }

        // Read once so that the verify-only note and the section switch below act on the same
        // value.
        final NirSpecInstrument.NirSpecTaMethod taMethod = getFormModel().getTaMethod();
        if (NirSpecInstrument.NirSpecTaMethod.VERIFY_ONLY.equals(taMethod)) {
            appendExplanatoryText("A pointing verification image will be acquired at the final pointing of each Visit.", -1000);
        }
        // Ends the TA Method row so the chosen section starts on a fresh line.
        nextLine();

        // Switching on a null enum throws NullPointerException, so a model with no TA method gets
        // only the method row.
        if (taMethod != null) {
            switch (taMethod) {
            case MSATA:
                appendTargetAcqEditors();
                break;
            case WATA:
                appendWataEditors();
                break;
            case VERIFY_ONLY:
                appendPointingVerification();
                break;
            // Any other method value adds no section.
            default:
                break;
            }
        }
    }

    private void appendRequiredAccuracyHelp() {
        // The warning is a label with a warning icon; its tooltip holds the full guidance, and the
        // registered help topic links it to the WATA accuracy help.
        final JLabel label = appendExplanatoryText("Required accuracy of WATA acquisition target coordinates", -1000);
        label.setIcon(TinaConstants.WARNINGICON);
        final String message = "<html><pre>High proper motion science and TA targets must have accurate coordinates, proper motion, and epoch to enable successful TA.\n" +
                "Coordinates, proper motion, and epoch should be based on recent space-based observations and tied to the Gaia frame. If recent,\n" +
                "space-based observations are not available, NIRCam preimaging should be strongly considered. Observations that fail due to\n" +
                "inaccurate coordinates, proper motions, orbital elements, or use of the incorrect epoch for the position will not be repeated.\n\n" +
                "Click for additional details.</pre></html>";
        label.setToolTipText(message);
        registerHelpTopic(label, JwstHelpInfo.NIRSPEC_WATA_ACCURACY);

    }

    protected void appendTargetAcqEditors() {
        appendSeparator("Target Acquisition Parameters");
        appendExplanatoryTextRow("NirSpec Target Acquisitions using the MSA are designed for each visit.");
    }

    protected void appendWataEditors() {
        appendSeparator("Target Acquisition Parameters");
        appendForm(getFormModel().getAcqExposure(), -1000);
    }

    protected void appendPointingVerification() {
        appendSeparator("Pointing Verification Image");
        appendForm(getFormModel().getPointingVerificationExposure(), -1000);
    }

    @Override
    public boolean shouldRebuildForm() {
        // The getters below are called only to read their values; their results are discarded, and
        // true is returned whenever the superclass allows a rebuild.
        if (!super.shouldRebuildForm()) {
            return false;
        }
        getFormModel().getTaMethod();
        getFormModel().isHffReadoutModeAllowed();
        return true;
    }

    /**
     * @return a list of the embedded field names that are in columns
     */
    @Override
    public Collection<String> getEmbeddedCellNames() {
        // For VERIFY_ONLY the superclass list is replaced, not extended, so only "Reference Stars"
        // is embedded.
        if (getFormModel().getTaMethod() == NirSpecInstrument.NirSpecTaMethod.VERIFY_ONLY) {
            return ImmutableList.of("Reference Stars");
        }

        return super.getEmbeddedCellNames();
    }
}
