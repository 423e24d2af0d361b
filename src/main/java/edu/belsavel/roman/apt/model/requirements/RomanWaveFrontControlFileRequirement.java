/*
 * Models a limited-access special requirement that names a wavefront control file in a single
 * string property. The constructor attaches help text and registers a diagnostic constraint on the
 * name's length. It then adds the field as a property, gives it an allowed-character pattern and
 * completes framework initialization. The getters, setters and formatting overrides all read or
 * write that one field.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.List;
import java.util.regex.Pattern;

@LimitedAccessParametersManager.LimitedAccessParameter
public class RomanWaveFrontControlFileRequirement extends AbstractRomanSpecialRequirement {

    public static final String WAVEFRONT_CONTROL_FILE = "Wavefront Control File";
    /**
     * Names longer than this are errors; a name of exactly 31 characters is still accepted.
     */
    public static final int WAVEFRONT_CONTROL_FILE_MAX_LENGTH = 31;

    private final TinaCosiStringField fWavefrontControlFile = new TinaCosiStringField(this, WAVEFRONT_CONTROL_FILE, true);

    public RomanWaveFrontControlFileRequirement() {
        fWavefrontControlFile.setHelpInfo(RomanHelpInfo.ER_WAVEFRONT_CONTROL);

        // Flags only a non-null name longer than the limit, and supplies the actual length and the
        // limit as message arguments, for example 40 and 31 for a 40-character name.
        Propagator.addConstraint(new DiagnosticConstraint(RomanDiagnosticText.WAVEFRONT_FILE_MAX_LENGTH, fWavefrontControlFile, Severity.ERROR) {

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[] {
                    fWavefrontControlFile.get().length(),
                    WAVEFRONT_CONTROL_FILE_MAX_LENGTH
                };
            }

            @Override
            public boolean isDiagNeeded() {
                return fWavefrontControlFile.get() != null && fWavefrontControlFile.get().length() > WAVEFRONT_CONTROL_FILE_MAX_LENGTH;
            }
        });

        addProperty(fWavefrontControlFile);
        // Allows one or more letters, digits, underscores, dots or hyphens, so "wfc_01.txt" fits
        // while a name containing a space does not.
        fWavefrontControlFile.setRE(Pattern.compile("[a-zA-Z0-9_.-]+"), RomanDiagnosticText.WAVEFRONT_FILE_NAME_ALLOWED_CHARACTERS.getText());

        Cosi.completeInitialization(this, RomanWaveFrontControlFileRequirement.class);
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    @Override
    public String getFormattedParameters() {
        return getStringOrPlaceholder(fWavefrontControlFile);
    }

    @Override
    public List<String> getParametersAsStrings() {
        return List.of(fWavefrontControlFile.getValueAsString());
    }

    @Override
    public String getRequirementNameForFormat() {
        return WAVEFRONT_CONTROL_FILE;
    }

    @Override
    public String getTypeName() {
        // Reports the Java class's simple name, unlike the spaced display name returned by
        // getRequirementNameForFormat.
        return RomanWaveFrontControlFileRequirement.class.getSimpleName();
    }

    public void setWaveFrontControlFile(String iWavefrontControlFile) {
        fWavefrontControlFile.set(iWavefrontControlFile);
    }

    public String getWaveFrontControlFile() {
        return fWavefrontControlFile.get();
    }

}
