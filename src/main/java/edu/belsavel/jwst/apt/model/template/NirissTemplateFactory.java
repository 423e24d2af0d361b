/*
 * Enumerates the NIRISS observation templates, with each constant holding a display name and
 * access mode and overriding makeInstance to construct its own template class with that name. The
 * four science modes listed first are UNRESTRICTED and the remaining four are RESTRICTED. All
 * constants share one instrument via NirissInstrument.getInstance() and print as their display
 * name.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE;

import static edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE.RESTRICTED;
import static edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE.UNRESTRICTED;

public enum NirissTemplateFactory implements JwstTemplateFactory {

    /**
     * The display name given here is both what toString returns and what the built template
     * receives in its constructor, so changing it changes both.
     */
    NIRISS_IMAGING("NIRISS Imaging", UNRESTRICTED) {
        public NirissImagingTemplate makeInstance() {
            // Builds a new template on every call. The only state passed in is this constant's
            // display name.
            return new NirissImagingTemplate(getTemplateName());
        }
    },

    NIRISS_WFSS("NIRISS Wide Field Slitless Spectroscopy",  UNRESTRICTED) {
        public NirissWfssTemplate makeInstance() {
            return new NirissWfssTemplate(getTemplateName());
        }
    },

    NIRISS_SOSS("NIRISS Single-Object Slitless Spectroscopy", UNRESTRICTED) {
        public NirissSossTemplate makeInstance() {
            return new NirissSossTemplate(getTemplateName());
        }
    },

    NIRISS_AMI("NIRISS Aperture Masking Interferometry", UNRESTRICTED) {
        public NirissAmiTemplate makeInstance() {
            return new NirissAmiTemplate(getTemplateName());
        }
    },

    /**
     * Access is fixed per constant by this MODE argument. From this constant on, all constants are
     * RESTRICTED.
     */
    NIRISS_DARK("NIRISS Dark", RESTRICTED) {
        public NirissDarkTemplate makeInstance() {
            return new NirissDarkTemplate(getTemplateName());
        }
    },

    NIRISS_FOCUS("NIRISS Focus", RESTRICTED) {
        public NirissFocusTemplate makeInstance() {
            return new NirissFocusTemplate(getTemplateName());
        }
    },

    NIRISS_INTERNAL_FLAT("NIRISS Internal Flat", RESTRICTED) {
        public NirissInternalFlatTemplate makeInstance() {
            return new NirissInternalFlatTemplate(getTemplateName());
        }
    },

    NIRISS_EXTERNAL_CALIBRATION("NIRISS External Calibration", RESTRICTED) {
        public NirissExternalCalibrationTemplate makeInstance() {
            return new NirissExternalCalibrationTemplate(getTemplateName());
        }
    };

    private final String templateName;
    /**
     * Stores the MODE value rather than a boolean. The flag is computed on each isRestrictedAccess
     * call by asking this value.
     */
    private final MODE fIsRestricted;

    private NirissTemplateFactory(String templateName, MODE fIsRestricted) {
        this.templateName = templateName;
        this.fIsRestricted = fIsRestricted;
    }

    public String getTemplateName() {
        return templateName;
    }

    public JwstInstrument getInstrument() {
        return NirissInstrument.getInstance();
    }

    public boolean isRestrictedAccess() {
        return fIsRestricted.isRestricted();
    }

    /**
     * Abstract, so each constant above must provide its own body or the enum fails to compile.
     */
    public abstract JwstTemplate<? extends JwstInstrument> makeInstance();

    /**
     * Returns the display name instead of the constant identifier. For example, NIRISS_AMI prints
     * as "NIRISS Aperture Masking Interferometry", so valueOf on that text would fail.
     */
    public String toString() {
        return getTemplateName();
    }

}
