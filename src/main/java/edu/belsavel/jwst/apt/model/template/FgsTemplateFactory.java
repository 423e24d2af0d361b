/*
 * Enumerates the three FGS templates; each constant holds a display name and an access mode and
 * overrides makeInstance to build its own template class from that name. Every constant reports
 * the FGS instrument singleton, and restricted access is read from the stored mode.
 */
package edu.belsavel.jwst.apt.model.template;

import static edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE.RESTRICTED;

import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE;

/**
 * This class contains the various templates used for the Fine Guidance Sensors and the string name
 * associated with each.
 **/
public enum FgsTemplateFactory implements JwstTemplateFactory {
    // @formatter:off
    FGS_EXTERNAL_CALIBRATION ("FGS External Calibration", RESTRICTED)               { @Override public FgsExternalCalibrationTemplate makeInstance() { return new FgsExternalCalibrationTemplate(getTemplateName()); }},
    FGS_INTERNAL_FLAT        ("FGS Internal Flat", RESTRICTED)                      { @Override public FgsInternalFlatTemplate makeInstance() { return new FgsInternalFlatTemplate(getTemplateName()); }},
    FGS_FOCUS                ("FGS Focus", RESTRICTED)                              { @Override public FgsFocusTemplate makeInstance() { return new FgsFocusTemplate(getTemplateName()); }};
    // @formatter:on

    private final String templateName;
    /**
     * Holds an access mode rather than a boolean; all three constants use RESTRICTED.
     */
    private final MODE fIsRestricted;

    private FgsTemplateFactory(String templateName, MODE isRestricted) {
        this.templateName = templateName;
        this.fIsRestricted = isRestricted;
    }

    @Override
    public String getTemplateName() {
        return templateName;
    }

    @Override
    public JwstInstrument getInstrument() {
        return FgsInstrument.getInstance();
    }

    @Override
    public boolean isRestrictedAccess() {
        // Asks the stored mode rather than comparing it with RESTRICTED directly.
        return fIsRestricted.isRestricted();
    }

    @Override
    public String toString() {
        // Lists show the template name, for example "FGS Focus" rather than FGS_FOCUS.
        return getTemplateName();
    }

    /**
     * Redeclared abstract so each constant must supply its own body; the constants narrow the
     * return type to their concrete template class.
     */
    @Override
    public abstract JwstTemplate<? extends JwstInstrument> makeInstance();

}
