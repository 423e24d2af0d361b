/*
 * Defines the four NIRISS template factories: imaging and wide-field slitless spectroscopy are
 * UNRESTRICTED, and dark and focus are RESTRICTED. Each constant builds a new template of its own
 * subclass named with its display name, and reports the NIRISS instrument, its access mode and its
 * name.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE;

public enum NirissTemplateFactory implements JwstTemplateFactory {

    NIRISS_IMAGING("NIRISS Imaging", MODE.UNRESTRICTED) {
        @Override
        public NirissImagingTemplate makeInstance() {
            // The constant's display name is handed to the template, so both carry the same title.
            return new NirissImagingTemplate(getTemplateName());
        }
    },
    NIRISS_WFSS("NIRISS Wide Field Slitless Spectroscopy", MODE.UNRESTRICTED) {
        @Override
        public NirissWfssTemplate makeInstance() {
            return new NirissWfssTemplate(getTemplateName());
        }
    },
    NIRISS_DARK("NIRISS Dark", MODE.RESTRICTED) {
        @Override
        public NirissDarkTemplate makeInstance() {
            return new NirissDarkTemplate(getTemplateName());
        }
    },
    NIRISS_FOCUS("NIRISS Focus", MODE.RESTRICTED) {
        @Override
        public NirissFocusTemplate makeInstance() {
            return new NirissFocusTemplate(getTemplateName());
        }
    };

    private final String templateName;
    /**
     * Obtained from NirissInstrument.getInstance() as each constant initializes.
     */
    private final JwstInstrument instrument = NirissInstrument.getInstance();
    private final MODE fIsRestricted;

    /**
     * Stores iTemplateName and the MODE as given; every constant supplies a non-null MODE.
     */
    private NirissTemplateFactory(String iTemplateName, MODE isRestricted) {
        this.templateName = iTemplateName;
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
        // Asks the stored MODE rather than keeping a boolean of its own.
        return this.fIsRestricted.isRestricted();
    }

    /**
     * Abstract, so each constant must define how its template is built.
     */
    @Override
    public abstract JwstTemplate<? extends JwstInstrument> makeInstance();

    @Override
    public String toString() {
        // Returns the display name, so lists of constants show template titles.
        return getTemplateName();
    }

}
