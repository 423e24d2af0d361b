/*
 * Holds the NIRSpec MOS pre-image choice in two fields: an availability selection limited to three
 * phrases, and an observation chooser that matters only when the pre-image is taken in this
 * program. setPreImage splits one combined string into these two fields, and getPreImage rebuilds
 * the same string. getPreImageType gives the short code for the current selection. Two CoSI
 * constraints make the observation required only for the same-program choice, and they raise an
 * error when that choice leaves the chooser with no legal observations.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationChooser;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nirspec.PreImageTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import org.jdom2.Element;

/**
 * NIRSpec MOS pre-image selection.
 * Is it:
 * - included in this program (and the observation, which must be imaging)
 * - obatined external to this program
 * - unnessary
 *
 */
public class PreImageTde extends AbstractTinaDocumentElement {

    //
    // Properties
    //

    // XML output values
    public static final String PREIMAGE_SHORT_THIS_PROGRAM = "THIS_PROGRAM";
    public static final String PREIMAGE_SHORT_EXTERNAL = "EXTERNAL";
    public static final String PREIMAGE_SHORT_NOT_REQUIRED = "NOT_REQUIRED";

    // User-visible values entered via the GUI
    public static final String PREIMAGE_THIS_PROGRAM = "Will be done in this program";
    public static final String PREIMAGE_EXTERNAL = "Will be obtained external to this program";
    public static final String PREIMAGE_NOT_REQUIRED = "Not required";

    /**
     * These two labels name the chooser and the selection fields when they are built.
     */
    public static final String OBSERVATION = "NIRCam Pre-Image Observation";
    public static final String AVAILABILITY = "Pre-Image Availability";

    /** The degree of availability of the pre-image field */
    public final CosiConstrainedSelection<String> fAvailability = CosiConstrainedSelection
            .<String>builder(this, AVAILABILITY, true)
            .setLegalValues(ImmutableList.of(PREIMAGE_EXTERNAL, PREIMAGE_THIS_PROGRAM, PREIMAGE_NOT_REQUIRED))
            .build();

    /** If the image is to be done in-program, the observation to use */
    public final JwstObservationChooser fPreImageObservation = new JwstObservationChooser(this, OBSERVATION, false, null, new PreImageObservationCalculator(this));

    static {
        FormFactory.registerFormBuilder(PreImageTde.class, new PreImageTdeFormBuilder());
    }

    public PreImageTde() {
        super();

        setEmbedded(true);

        fAvailability.setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_PRE);
        fPreImageObservation.setHelpInfo(JwstHelpInfo.NIRSPEC_MOS_PRE_FILE);

        // Both fields are registered as properties after their help info is set. CoSI
        // initialization is the last step of the constructor.
        addProperty(fAvailability);
        addProperty(fPreImageObservation);

        Cosi.completeInitialization(this, PreImageTde.class);
    }

    /**
     * Always throws, so callers cannot get a DOM element from this class.
     */
    public Element getDomElement() {
        throw new UnsupportedOperationException("DOM is not supported for JWST.");
    }

    /**
     * Each of the three tests calls equals on the constant, so an unset selection makes all of
     * them false instead of throwing.
     */
    public boolean isSameProgram() {
        return PREIMAGE_THIS_PROGRAM.equals(fAvailability.get());
    }

    public boolean isExternal() {
        return PREIMAGE_EXTERNAL.equals(fAvailability.get());
    }

    public boolean isNotRequired() {
        return PREIMAGE_NOT_REQUIRED.equals(fAvailability.get());
    }

    /**
     * Package-private; returns whatever the chooser holds, which is null after setPreImage has
     * cleared it.
     */
    JwstObservation getPreImageObservation() {
        return fPreImageObservation.get();
    }


    /**
     * Sets the availability and, for this program, the observation from a single string.
     *
     * @param preImage A string combining the availability value and the observation name
     */
    public void setPreImage(final String preImage) {
        // Null or empty input clears only the observation; the availability keeps its previous
        // value.
        if ((preImage == null) || preImage.isEmpty()) {
            fPreImageObservation.set(null);
        } else if (preImage.startsWith(PREIMAGE_NOT_REQUIRED)) {
            fAvailability.set(PREIMAGE_NOT_REQUIRED);
            fPreImageObservation.set(null);
        } else if (preImage.startsWith(PREIMAGE_EXTERNAL)) {
            fAvailability.set(PREIMAGE_EXTERNAL);
            fPreImageObservation.set(null);
        } else if (preImage.startsWith(PREIMAGE_THIS_PROGRAM)) {
            fAvailability.set(PREIMAGE_THIS_PROGRAM);

            // The observation chooser field looks up the observation from its serialization string
            final String observationString = preImage.substring(PREIMAGE_THIS_PROGRAM.length());
            fPreImageObservation.setValueFromSerializationString(observationString);
        } else {
            // Unrecognised value: fall back to not required
            fPreImageObservation.set(null);
            fAvailability.set(PREIMAGE_NOT_REQUIRED);
        }
    }

    /**
     * Builds the string that setPreImage reads back: the phrase alone, or for this program the
     * phrase followed by the chooser's serialization string. With no selection it returns empty,
     * which setPreImage treats as clearing only the observation.
     */
    public String getPreImage() {
        if (isNotRequired()) {
            return PREIMAGE_NOT_REQUIRED;
        } else if (isExternal()) {
            return PREIMAGE_EXTERNAL;
        } else if (isSameProgram()) {
            return PREIMAGE_THIS_PROGRAM + fPreImageObservation.getValueAsSerializationString();
        }
        return "";
    }

    /**
     * Maps the selection to its short code and returns null when nothing is selected, whereas
     * getPreImage returns an empty string in that case.
     */
    public String getPreImageType() {
        if (isExternal()) {
            return PREIMAGE_SHORT_EXTERNAL;
        } else if (isSameProgram()) {
            return PREIMAGE_SHORT_THIS_PROGRAM;
        } else if (isNotRequired()) {
            return PREIMAGE_SHORT_NOT_REQUIRED;
        } else {
            return null;
        }
    }

    //
    // Tina
    //

    @Override
    public String getTypeName() {
        return "PreImage";
    }

    @Override
    public String toString() {
        return getTypeName();
    }

    @Override
    public JwstProposalSpecification getTinaDocument() {
        // The cast throws ClassCastException if the enclosing document is not a
        // JwstProposalSpecification.
        return (JwstProposalSpecification) super.getTinaDocument();
    }

    //
    // CoSI
    //

    @CosiConstraint(priority = 0)
    private void setRequiredField() {
        // Pre-image is required only when the same-program choiice is made
        if (isNotRequired()) {
            // Only the same-program branch sets the observation as required; the not-required,
            // external and unselected cases all clear the flag.
            fPreImageObservation.setRequired(false);
        } else if (isSameProgram()) {
            fPreImageObservation.setRequired(true);
        } else if (isExternal()) {
            fPreImageObservation.setRequired(false);
        } else {
            // No availability selected
            fPreImageObservation.setRequired(false);
        }
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckNIRCamImagingObservation() {
        // Targets an error at the chooser when the same-program choice is made but the chooser
        // offers no legal observations; the final boolean decides whether the diagnostic applies.
        DiagnosticManager.ensureDiagnostic(fPreImageObservation,
                JwstDiagnosticText.PRE_IMAGE_REQUIRE_NIRCAM_IMAGING, fPreImageObservation, Severity.ERROR, isSameProgram() && fPreImageObservation.getLegalValues().isEmpty());
    }

}
