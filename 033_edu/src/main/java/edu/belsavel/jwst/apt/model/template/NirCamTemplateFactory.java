/*
 * Lists the NIRCam templates as factories. Each pairs a display name with an access mode and
 * builds a new template of the matching subclass on every makeInstance call. Imaging and
 * coronagraphic imaging are UNRESTRICTED, and the other five constants are RESTRICTED. The
 * instrument reference, mode and name are fixed per constant, and toString gives the display name
 * for use in lists.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelExerciseTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE;

public enum NirCamTemplateFactory implements JwstTemplateFactory {

    NIRCAM_IMAGING("NIRCam Imaging", MODE.UNRESTRICTED) {
        @Override
        public NirCamImagingTemplate makeInstance() {
            // The constant's display name becomes the new template's name, so the template and the
            // list entry carry the same title.
            return new NirCamImagingTemplate(getTemplateName());
        }
    },
    NIRCAM_CORON("NIRCam Coronagraphic Imaging", MODE.UNRESTRICTED) {
        @Override
        public NirCamCoronTemplate makeInstance() {
            return new NirCamCoronTemplate(getTemplateName());
        }
    },
    /**
     * From this constant on, every entry is built with MODE.RESTRICTED.
     */
    NIRCAM_DARK("NIRCam Dark", MODE.RESTRICTED) {
        @Override
        public NirCamDarkTemplate makeInstance() {
            return new NirCamDarkTemplate(getTemplateName());
        }
    },
    NIRCAM_WHEEL_EXERCISE("NIRCam Wheel Exercise", MODE.RESTRICTED) {
        @Override
        public NirCamWheelExerciseTemplate makeInstance() {
            return new NirCamWheelExerciseTemplate(getTemplateName());
        }
    },
    NIRCAM_FOCUS("NIRCam Focus", MODE.RESTRICTED) {
        @Override
        public NirCamFocusTemplate makeInstance() {
            return new NirCamFocusTemplate(getTemplateName());
        }
    },
    NIRCAM_IPR_IMAGING("NIRCam IPR Imaging", MODE.RESTRICTED) {
        @Override
        public NirCamIprImagingTemplate makeInstance() {
            return new NirCamIprImagingTemplate(getTemplateName());
        }
    },
    NIRCAM_PIL_IMAGING("NIRCam PIL Imaging", MODE.RESTRICTED) {
        @Override
        public NirCamPilImagingTemplate makeInstance() {
            return new NirCamPilImagingTemplate(getTemplateName());
        }
    };

    private final String templateName;
    /**
     * Taken from NirCamInstrument.getInstance() as each constant initializes.
     */
    private final JwstInstrument instrument = NirCamInstrument.getInstance();
    private final MODE fIsRestricted;

    private NirCamTemplateFactory(String templateName, MODE isRestricted) {
        // Private, as enum constructors must be; it stores the two values from each constant's
        // header.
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
        // The answer comes from the constant's MODE rather than from a stored boolean.
        return this.fIsRestricted.isRestricted();
    }

    /**
     * Abstract here, so every constant must provide makeInstance, each returning its own template
     * subclass.
     */
    @Override
    public abstract JwstTemplate<? extends JwstInstrument> makeInstance();

    @Override
    public String toString() {
        // Returns the display name rather than the constant name, so any text built from a
        // constant shows the template title.
        return getTemplateName();
    }

}
