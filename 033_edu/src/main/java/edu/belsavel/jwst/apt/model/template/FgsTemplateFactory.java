/*
 * Lists the FGS templates as factory constants. Each constant stores a display name, an access
 * mode, and the instrument from FgsInstrument.getInstance(). Each one overrides makeInstance to
 * build its own template class, named after the constant's display name. All four constants use
 * the RESTRICTED mode.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsImagingTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

public enum FgsTemplateFactory implements JwstTemplateFactory {
    /**
     * makeInstance is abstract in this enum, so every constant must supply a body. A constant
     * added without one does not compile.
     */
    FGS_IMAGING("FGS Imaging", LimitedAccessParametersManager.MODE.RESTRICTED) {
        @Override
        public FgsImagingTemplate makeInstance() {
            return new FgsImagingTemplate(getTemplateName());
        }
    },
    FGS_EXTERNAL_FLAT("FGS External Flat", LimitedAccessParametersManager.MODE.RESTRICTED) {
        @Override
        public FgsExternalFlatTemplate makeInstance() {
            return new FgsExternalFlatTemplate(getTemplateName());
        }
    },

    FGS_INTERNAL_FLAT("FGS Internal Flat", LimitedAccessParametersManager.MODE.RESTRICTED) {
        @Override
        public FgsInternalFlatTemplate makeInstance() {
            return new FgsInternalFlatTemplate(getTemplateName());
        }
    },

    FGS_FOCUS("FGS Focus", LimitedAccessParametersManager.MODE.RESTRICTED) {
        @Override
        public FgsFocusTemplate makeInstance() {
            return new FgsFocusTemplate(getTemplateName());
        }
    };

    private final String templateName;
    /**
     * Initialized once per constant while the enum class initializes.
     */
    private final JwstInstrument instrument = FgsInstrument.getInstance();
    private final LimitedAccessParametersManager.MODE fIsRestricted;

    FgsTemplateFactory(final String templateName, final LimitedAccessParametersManager.MODE isRestricted) {
        this.templateName = templateName;
        this.fIsRestricted = isRestricted;

    }

    public String getTemplateName() {
        return templateName;
    }

    public JwstInstrument getInstrument() {
        return instrument;
    }

    public boolean isRestrictedAccess() {
        // The answer comes from the stored MODE at each call, not from a flag cached here.
        return fIsRestricted.isRestricted();
    }

    /**
     * makeInstance() must be overridden for each enumeration item.
     *
     * @return A template for this enumeration element.
     */
    abstract public JwstTemplate<? extends JwstInstrument> makeInstance();

    @Override
    public String toString() {
        // String conversion yields the display name; for example, FGS_FOCUS prints as "FGS Focus".
        return getTemplateName();
    }

}
