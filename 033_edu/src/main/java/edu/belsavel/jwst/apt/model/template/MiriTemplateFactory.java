/*
 * Enumerates the MIRI observing templates as factories. Each constant carries a display name and
 * an access mode, and overrides makeInstance to build a new template of its own subclass, handing
 * it that same display name. Four constants (imaging, LRS, MRS and coronagraphy) are UNRESTRICTED,
 * and four (dark, both internal flats and anneal) are RESTRICTED. Callers can read
 * getTemplateName, getInstrument and isRestrictedAccess to list or filter templates, then call
 * makeInstance to create one. toString returns the display name, so a constant shows that text
 * wherever it is printed.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagerInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE;

public enum MiriTemplateFactory implements JwstTemplateFactory {

    MIRI_IMAGING("MIRI Imaging", MODE.UNRESTRICTED) {
        @Override
        public MiriImagingTemplate makeInstance() {
            // Each call builds a new template, and nothing is kept between calls.
            return new MiriImagingTemplate(getTemplateName());
        }
    },
    MIRI_LRS("MIRI Low Resolution Spectroscopy", MODE.UNRESTRICTED) {
        @Override
        public MiriLrsTemplate makeInstance() {
            return new MiriLrsTemplate(getTemplateName());
        }
    },
    MIRI_MRS("MIRI Medium Resolution Spectroscopy", MODE.UNRESTRICTED) {
        @Override
        public MiriMrsTemplate makeInstance() {
            return new MiriMrsTemplate(getTemplateName());
        }
    },
    MIRI_CORON("MIRI Coronagraphic Imaging", MODE.UNRESTRICTED) {
        @Override
        public MiriCoronTemplate makeInstance() {
            return new MiriCoronTemplate(getTemplateName());
        }
    },
    /**
     * Every constant from here to the end is built with MODE.RESTRICTED.
     */
    MIRI_DARK("MIRI Dark", MODE.RESTRICTED) {
        @Override
        public MiriDarkTemplate makeInstance() {
            return new MiriDarkTemplate(getTemplateName());
        }
    },
    MIRI_IMG_FLAT("MIRI Imager Internal Flat", MODE.RESTRICTED) {
        @Override
        public MiriImagerInternalFlatTemplate makeInstance() {
            return new MiriImagerInternalFlatTemplate(getTemplateName());
        }
    },
    MIRI_MRS_FLAT("MIRI MRS Internal Flat", MODE.RESTRICTED) {
        @Override
        public MiriMrsInternalFlatTemplate makeInstance() {
            return new MiriMrsInternalFlatTemplate(getTemplateName());
        }
    },
    MIRI_ANNEAL("MIRI Anneal", MODE.RESTRICTED) {
        @Override
        public MiriTemplate makeInstance() {
            return new MiriAnnealTemplate(getTemplateName());
        }
    };

    private final String templateName;
    /**
     * Set once for each constant during enum initialization, from MiriInstrument.getInstance(),
     * and returned by getInstrument with no further lookup.
     */
    private final JwstInstrument instrument = MiriInstrument.getInstance();
    /**
     * Holds a MODE, not a boolean, despite its name; isRestrictedAccess asks it for the answer.
     */
    private final MODE fIsRestricted;

    private MiriTemplateFactory(String templateName, MODE isRestricted) {
        this.templateName = templateName;
        // Every constant passes a non-null MODE, so isRestrictedAccess always has a value to call.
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
        // Delegates to the constant's MODE, so a new constant only needs the right MODE for access
        // checks to follow it.
        return this.fIsRestricted.isRestricted();
    }

    @Override
    public abstract JwstTemplate<? extends JwstInstrument> makeInstance();

    @Override
    public String toString() {
        return getTemplateName();
    }

}
