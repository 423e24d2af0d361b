/*
 * Enumerates the NIRSpec observation templates as a fixed set of factories: each constant pairs a
 * display name with an access mode and overrides makeInstance to build its own template class,
 * passing that name into the constructor. The private constructor sets both fields once per
 * constant, so the name a template is built with is the one getTemplateName and toString report.
 * Every constant answers getInstrument with the same NirSpecInstrument.getInstance() call. The
 * first four constants are UNRESTRICTED and the other ten are RESTRICTED, and isRestrictedAccess
 * reports this through the MODE value.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFilterGratingWheelTestTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE;

import static edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE.RESTRICTED;
import static edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE.UNRESTRICTED;

public enum NirSpecTemplateFactory implements JwstTemplateFactory {

    /**
     * Each constant body narrows makeInstance's return type to its concrete template as a
     * covariant override of the abstract method below. Callers holding the constant get the
     * specific type, and callers going through JwstTemplateFactory get a JwstTemplate.
     */
    NIRSPEC_FIXED_SLIT_SPEC("NIRSpec Fixed Slit Spectroscopy", UNRESTRICTED) {
        public NirSpecFixedSlitTemplate makeInstance() {
            // A new template is created on each call and nothing is cached, so two calls yield two
            // separate objects that both carry this constant's display name.
            return new NirSpecFixedSlitTemplate(getTemplateName());
        }
    },

    NIRSPEC_IFU_SPEC("NIRSpec IFU Spectroscopy", UNRESTRICTED) {
        public NirSpecIfuTemplate makeInstance() {
            return new NirSpecIfuTemplate(getTemplateName());
        }
    },

    NIRSPEC_MULTIOBJECT_SPEC("NIRSpec MultiObject Spectroscopy", UNRESTRICTED) {
        public NirSpecMosTemplate makeInstance() {
            return new NirSpecMosTemplate(getTemplateName());
        }
    },

    NIRSPEC_BRIGHT_OBJECT_TIME_SERIES("NIRSpec Bright Object Time Series", UNRESTRICTED) {
        public NirSpecBrightObjectTimeSeriesTemplate makeInstance() {
            return new NirSpecBrightObjectTimeSeriesTemplate(getTemplateName());
        }
    },

    /**
     * Every constant from here to the end is RESTRICTED. The MODE argument is the only place in
     * the enum where access is decided, so a new constant's access level is set by what is passed
     * here.
     */
    NIRSPEC_DARK("NIRSpec Dark", RESTRICTED) {
        public NirSpecDarkTemplate makeInstance() {
            return new NirSpecDarkTemplate(getTemplateName());
        }
    },

    NIRSPEC_FOCUS("NIRSpec Focus", RESTRICTED) {
        public NirSpecFocusTemplate makeInstance() {
            return new NirSpecFocusTemplate(getTemplateName());
        }
    },

    NIRSPEC_FOCUS_REF("NIRSpec Focus Reference", RESTRICTED) {
        public NirSpecFocusReferenceTemplate makeInstance() {
            return new NirSpecFocusReferenceTemplate(getTemplateName());
        }
    },

    NIRSPEC_IMAGING("NIRSpec Imaging", RESTRICTED) {
        public NirSpecImagingTemplate makeInstance() {
            return new NirSpecImagingTemplate(getTemplateName());
        }
    },

    NIRSPEC_INTERNAL_LAMP("NIRSpec Internal Lamp", RESTRICTED) {
        public NirSpecInternalLampTemplate makeInstance() {
            return new NirSpecInternalLampTemplate(getTemplateName());
        }
    },

    NIRSPEC_MSA_ANNEAL("NIRSpec MSA Anneal", RESTRICTED) {
        public NirSpecMsaAnnealTemplate makeInstance() {
            return new NirSpecMsaAnnealTemplate(getTemplateName());
        }
    },

    NIRSPEC_MSA_SHORT_DETECT("NIRSpec MSA Short Detection", RESTRICTED) {
        public NirSpecMsaShortDetectTemplate makeInstance() {
            return new NirSpecMsaShortDetectTemplate(getTemplateName());
        }
    },

    NIRSPEC_MSA_MASKING("NIRSpec MSA Masking", RESTRICTED) {
        public NirSpecMsaMaskingTemplate makeInstance() {
            return new NirSpecMsaMaskingTemplate(getTemplateName());
        }
    },

    NIRSPEC_MIMF("NIRSpec Multi-Instrument Multi-Field Imaging", RESTRICTED) {
        public NirSpecMimfTemplate makeInstance() {
            return new NirSpecMimfTemplate(getTemplateName());
        }
    },

    NIRSPEC_FILTER_GRATING_WHEEL_TEST("NIRSpec Filter/Grating Wheel Test", RESTRICTED) {
        public NirSpecFilterGratingWheelTestTemplate makeInstance() {
            return new NirSpecFilterGratingWheelTestTemplate(getTemplateName());
        }
    };

    private final String templateName;
    /**
     * Holds the MODE given in the constant's declaration. isRestrictedAccess turns it into a
     * boolean by calling isRestricted on it.
     */
    private final MODE fIsRestricted;

    private NirSpecTemplateFactory(String templateName, MODE fIsRestricted) {
        this.templateName = templateName;
        this.fIsRestricted = fIsRestricted;
    }

    public String getTemplateName() {
        return templateName;
    }

    public JwstInstrument getInstrument() {
        // The instrument does not depend on the constant, so every NIRSpec factory reports
        // whatever NirSpecInstrument.getInstance() returns.
        return NirSpecInstrument.getInstance();
    }

    public boolean isRestrictedAccess() {
        return fIsRestricted.isRestricted();
    }

    /**
     * Declared abstract so that each constant must supply a body. A new constant added without one
     * will not compile.
     */
    public abstract JwstTemplate<? extends JwstInstrument> makeInstance();

    /**
     * String conversion yields the display name rather than the identifier, so NIRSPEC_DARK prints
     * as "NIRSpec Dark". Because of this, valueOf cannot parse a toString result; use name() for
     * lookups.
     */
    public String toString() {
        return getTemplateName();
    }

}
