/*
 * Enumerates the NIRSpec templates as factories, thirteen constants in all. Each constant binds a
 * display name and an access mode through the private constructor and overrides makeInstance to
 * construct a new template of its own subclass, passing the display name to it. The shared members
 * report the NIRSpec instrument, answer the access question through the stored MODE, and return
 * the display name from both getTemplateName and toString. A caller can therefore list constants
 * by title, filter them on isRestrictedAccess, and create a template from the chosen one.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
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

public enum NirSpecTemplateFactory implements JwstTemplateFactory {

    /**
     * The first three constants (fixed slit, IFU and multi-object spectroscopy) are the only
     * UNRESTRICTED ones.
     */
    NIRSPEC_FIXED_SLIT_SPEC("NIRSpec Fixed Slit Spectroscopy", MODE.UNRESTRICTED) {
        @Override
        public NirSpecFixedSlitTemplate makeInstance() {
            // Each call builds a new template carrying the same title the constant reports.
            return new NirSpecFixedSlitTemplate(getTemplateName());
        }
    },
    NIRSPEC_IFU_SPEC("NIRSpec IFU Spectroscopy", MODE.UNRESTRICTED) {
        @Override
        public NirSpecIfuTemplate makeInstance() {
            return new NirSpecIfuTemplate(getTemplateName());
        }
    },
    NIRSPEC_MULTIOBJECT_SPEC("NIRSpec MultiObject Spectroscopy", MODE.UNRESTRICTED) {
        @Override
        public NirSpecMosTemplate makeInstance() {
            return new NirSpecMosTemplate(getTemplateName());
        }
    },
    /**
     * Every constant from this one to the end uses MODE.RESTRICTED, ten in all.
     */
    NIRSPEC_DARK("NIRSpec Dark", MODE.RESTRICTED) {
        @Override
        public NirSpecDarkTemplate makeInstance() {
            return new NirSpecDarkTemplate(getTemplateName());
        }
    },
    NIRSPEC_FOCUS("NIRSpec Focus", MODE.RESTRICTED) {
        @Override
        public NirSpecFocusTemplate makeInstance() {
            return new NirSpecFocusTemplate(getTemplateName());
        }
    },
    NIRSPEC_FOCUS_REF("NIRSpec Focus Reference", MODE.RESTRICTED) {
        @Override
        public NirSpecFocusReferenceTemplate makeInstance() {
            return new NirSpecFocusReferenceTemplate(getTemplateName());
        }
    },
    NIRSPEC_IMAGING("NIRSpec Imaging", MODE.RESTRICTED) {
        @Override
        public NirSpecImagingTemplate makeInstance() {
            return new NirSpecImagingTemplate(getTemplateName());
        }
    },
    NIRSPEC_INTERNAL_LAMP("NIRSpec Internal Lamp", MODE.RESTRICTED) {
        @Override
        public NirSpecInternalLampTemplate makeInstance() {
            return new NirSpecInternalLampTemplate(getTemplateName());
        }
    },
    NIRSPEC_MSA_ANNEAL("NIRSpec MSA Anneal", MODE.RESTRICTED) {
        @Override
        public NirSpecMsaAnnealTemplate makeInstance() {
            return new NirSpecMsaAnnealTemplate(getTemplateName());
        }
    },
    NIRSPEC_MSA_SHORT_DETECT("NIRSpec MSA Short Detection", MODE.RESTRICTED) {
        @Override
        public NirSpecMsaShortDetectTemplate makeInstance() {
            return new NirSpecMsaShortDetectTemplate(getTemplateName());
        }
    },
    NIRSPEC_MSA_MASKING("NIRSpec MSA Masking", MODE.RESTRICTED) {
        @Override
        public NirSpecMsaMaskingTemplate makeInstance() {
            return new NirSpecMsaMaskingTemplate(getTemplateName());
        }
    },
    NIRSPEC_MIMF("NIRSpec Multi-Instrument Multi-Field Imaging", MODE.RESTRICTED) {
        @Override
        public NirSpecMimfTemplate makeInstance() {
            return new NirSpecMimfTemplate(getTemplateName());
        }
    },
    /**
     * The display name contains a slash, the only one among these constants, which matters to
     * anything that splits or files by template name.
     */
    NIRSPEC_FILTER_GRATING_WHEEL_TEST("NIRSpec Filter/Grating Wheel Test", MODE.RESTRICTED) {
        @Override
        public NirSpecFilterGratingWheelTestTemplate makeInstance() {
            // Like every constant here, it returns a new instance each time and keeps no reference
            // to it.
            return new NirSpecFilterGratingWheelTestTemplate(getTemplateName());
        }
    };

    private final String templateName;
    /**
     * Filled for each constant during enum initialization from NirSpecInstrument.getInstance(),
     * then returned as is.
     */
    private final JwstInstrument instrument = NirSpecInstrument.getInstance();
    private final MODE fIsRestricted;

    /**
     * Private, as enum constructors must be; every constant passes both a name and a non-null
     * MODE.
     */
    private NirSpecTemplateFactory(String templateName, MODE isRestricted) {
        this.templateName = templateName;
        this.fIsRestricted = isRestricted;
    }

    @Override
    public String getTemplateName() {
        return templateName;
    }

    @Override
    public JwstInstrument getInstrument() {
        return instrument;
    }

    @Override
    public boolean isRestrictedAccess() {
        // Delegates to the MODE given in the constant's header, so changing a template's access
        // means changing that argument only.
        return this.fIsRestricted.isRestricted();
    }

    /**
     * Redeclared abstract so a constant without its own makeInstance fails to compile; the
     * constants narrow the return type.
     */
    @Override
    public abstract JwstTemplate<? extends JwstInstrument> makeInstance();

    @Override
    public String toString() {
        // The display name doubles as the string form, so printed constants read as template
        // titles.
        return getTemplateName();
    }

}
