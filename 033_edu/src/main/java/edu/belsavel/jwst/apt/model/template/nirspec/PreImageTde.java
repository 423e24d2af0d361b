/*
 * Holds an embedded pre-image setting: an availability choice, plus either an observation chosen
 * from this program or a file name, depending on that choice. setPreImage parses one string into
 * the three fields and getPreImage rebuilds the same form, so the two round-trip. The availability
 * value decides everything else. It sets which of the other two fields is required, what the short
 * specification reports, and whether two error diagnostics apply. Those diagnostics depend on the
 * enclosing JwstObservation and the document's link container.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.CosiJwstObservationCalculator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationChooser;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.requirements.OnHoldRequirement;
import edu.belsavel.jwst.apt.view.template.nirspec.PreImageTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Element;

public class PreImageTde extends AbstractTinaDocumentElement {

    static {
        FormFactory.registerFormBuilder(PreImageTde.class, new PreImageTdeFormBuilder());
    }

    public static final String PREIMAGE_SHORT_THIS_PROGRAM = "THIS_PROGRAM";
    public static final String PREIMAGE_SHORT_EXTERNAL = "EXTERNAL";
    public static final String PREIMAGE_SHORT_NOT_REQUIRED = "NOT_REQUIRED";

    public static final String PREIMAGE_THIS_PROGRAM = "Will be done in this program";
    public static final String PREIMAGE_EXTERNAL = "Will be obtained external to this program";
    public static final String PREIMAGE_OBTAINED = "Is already obtained";
    public static final String PREIMAGE_NOT_REQUIRED = "Not required";

    public static final String OBSERVATION = "Pre-Image Observation";
    public static final String AVAILABILITY = "Pre-Image Availability";
    public static final String FILE = "Pre-Image File";

    /**
     * Its current value is read by every isXxx helper, and through them by the getters, both
     * constraints and the diagnostics.
     */
    private final CosiConstrainedSelection<String> fAvailability = CosiConstrainedSelection.builder(this, AVAILABILITY, true)
            .setLegalValues(ImmutableList.of(PREIMAGE_OBTAINED, PREIMAGE_EXTERNAL, PREIMAGE_THIS_PROGRAM, PREIMAGE_NOT_REQUIRED))
            .build();

    private final JwstObservationChooser fObservation = new JwstObservationChooser(this, OBSERVATION, false, null, new CosiJwstObservationCalculator(this));

    private final TinaCosiStringField fFile = new TinaCosiStringField(this, FILE, false);

    public PreImageTde() {
        super();
        setEmbedded(true);
        addProperty(fAvailability);
        addProperty(fObservation);
        addProperty((TinaField) fFile);
        // Completing Cosi initialization comes last, after all three fields are registered as
        // properties.
        Cosi.completeInitialization(this, PreImageTde.class);
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("DOM is not supported for JWST.");
    }

    public boolean isInternal() {
        return PREIMAGE_THIS_PROGRAM.equals(fAvailability.get());
    }

    public boolean isObtained() {
        return PREIMAGE_OBTAINED.equals(fAvailability.get());
    }

    private boolean isExternal() {
        return PREIMAGE_EXTERNAL.equals(fAvailability.get());
    }

    private boolean isNotRequired() {
        return PREIMAGE_NOT_REQUIRED.equals(fAvailability.get());
    }

    /**
     * Prefixes are tested in order: not required, external, this program. Any other non-empty text
     * is taken as a file name, and availability becomes OBTAINED. For example, "Will be done in
     * this program" followed by "X" sets THIS_PROGRAM and deserializes the observation from "X". A
     * null or empty string clears the observation and file but leaves availability as it was.
     */
    public void setPreImage(String preImage) {
        if (preImage == null || preImage.isEmpty()) {
            fObservation.set(null);
            fFile.set(null);
        } else if (preImage.startsWith(PREIMAGE_NOT_REQUIRED)) {
            fAvailability.set(PREIMAGE_NOT_REQUIRED);
            fObservation.set(null);
            fFile.set(null);
        } else if (preImage.startsWith(PREIMAGE_EXTERNAL)) {
            fAvailability.set(PREIMAGE_EXTERNAL);
            fObservation.set(null);
            fFile.set(null);
        } else if (preImage.startsWith(PREIMAGE_THIS_PROGRAM)) {
            fAvailability.set(PREIMAGE_THIS_PROGRAM);
            String observationString = preImage.substring(PREIMAGE_THIS_PROGRAM.length());
            fObservation.setValueFromSerializationString(observationString);
            fFile.set(null);
        } else {
            fAvailability.set(PREIMAGE_OBTAINED);
            fObservation.set(null);
            fFile.set(preImage);
        }
    }

    /**
     * Mirrors setPreImage, so the result can be fed back to it. A THIS_PROGRAM value is its phrase
     * followed by the observation's serialization string. An OBTAINED value is the bare file name.
     * With no availability chosen, the result is "".
     */
    public String getPreImage() {
        if (isObtained()) {
            return fFile.get();
        } else if (isNotRequired()) {
            return PREIMAGE_NOT_REQUIRED;
        } else if (isExternal()) {
            return PREIMAGE_EXTERNAL;
        } else if (isInternal()) {
            return PREIMAGE_THIS_PROGRAM + fObservation.getValueAsSerializationString();
        }
        return "";
    }
  
    public String extractNumbersFromName(String name) {
    	// Regular expression --> look for any string like "lkb://jwXXXXXpPPPPP_s012_pre-image where 
    	// XXXXX represents the program ID and PPPPP represents a 0 padded observation number. 
    	//
    	// We need to ignore the proceeding float and group units (e.g. 4.2u). To do that we need to find strings
    	// with letters in them and ignore those from the regex. 
    	Pattern pattern = Pattern.compile("(?:[a-z][a-z]+):\\/\\/jw([\\d_].*)_pre-image", Pattern.CASE_INSENSITIVE + Pattern.DOTALL);
			Matcher matcher = pattern.matcher(name);
			
			// With no match, the whole name is returned unchanged.
			String output = name;
			if (matcher.find()) { 
				output = matcher.group(1);
			}	
			return output;
    }
    
   
    /**
     * Compact form of the setting: the short constant for three of the choices, and the extracted
     * numbers from the file name for OBTAINED. A null file gives "".
     */
    public String getShortPreImageSpecification() {    	
        if (isObtained()) {
            return fFile.get() == null ? "" : extractNumbersFromName(fFile.get());
        } else if (isNotRequired()) {
            return PREIMAGE_SHORT_NOT_REQUIRED;
        } else if (isExternal()) {
            return PREIMAGE_SHORT_EXTERNAL;
        } else if (isInternal()) {
            return PREIMAGE_SHORT_THIS_PROGRAM;
        }
        return "";
    }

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
        return (JwstProposalSpecification) super.getTinaDocument();
    }

    private JwstObservation getObservation() {
        return getFirstAncestor(JwstObservation.class);
    }

    /**
     * True only when this element sits inside an observation, availability is EXTERNAL, and that
     * observation has no OnHoldRequirement.
     */
    private boolean isOnHoldRequired() {
        JwstObservation observation = getObservation();
        if (observation == null) {
            return false;
        } else if (isExternal()) {
            return !observation.getRequirementsContainer().hasRequirement(OnHoldRequirement.class);
        }
        return false;
    }

    /**
     * True only when availability is THIS_PROGRAM, and all of these are present: the enclosing
     * observation, the chosen pre-image observation, the document and its link container. It also
     * needs the enclosing observation to lack an after-observation requirement on the chosen
     * observation. A missing piece yields false instead of an exception.
     */
    private boolean isAfterByRequired() {
        if (getObservation() == null || fObservation.get() == null || getTinaDocument() == null || getTinaDocument().getLinkContainer() == null) {
            return false;
        } else if (isInternal()) {
            return !getObservation().hasAfterObservationRequirement(fObservation.get(), getTinaDocument().getLinkContainer());
        }
        return false;
    }

    @CosiConstraint(priority = 20)
    private void ensurePreImageRequirementsConstraint() {
        // Both diagnostics are error-severity on the availability field. Each one's condition
        // comes from the helper passed as the fifth argument.
        DiagnosticManager.ensureDiagnostic(fAvailability, JwstDiagnosticText.PRE_IMAGE_REQUIRE_ON_HOLD, fAvailability, Severity.ERROR, isOnHoldRequired(), getObservation());
        DiagnosticManager.ensureDiagnostic(fAvailability, JwstDiagnosticText.PRE_IMAGE_REQUIRE_AFTER_BY, fAvailability, Severity.ERROR, isAfterByRequired(), getObservation(), fObservation.get());
    }

    @CosiConstraint(priority = 0)
    private void setRequiredField() {
        if (isObtained()) {
            fObservation.setRequired(false);
            fFile.setRequired(true);
        } else if (isNotRequired()) {
            fObservation.setRequired(false);
            fFile.setRequired(false);
        } else if (isInternal()) {
            fObservation.setRequired(true);
            fFile.setRequired(false);
        } else if (isExternal()) {
            fObservation.setRequired(false);
            fFile.setRequired(false);
        } else {
            fObservation.setRequired(false);
            fFile.setRequired(false);
        }

    }

}
