/*
 * Enumerates four TFI observing templates, with each constant pairing a display name with a method
 * that builds its own template type. Every constant reports the TFI instrument singleton. toString
 * returns the name, so the constants can be shown directly in lists.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.TfiInstrument;
import edu.belsavel.jwst.apt.model.template.tfi.TfiDarkTemplate;
import edu.belsavel.jwst.apt.model.template.tfi.TfiFocusTemplate;
import edu.belsavel.jwst.apt.model.template.tfi.TfiImagingTemplate;
import edu.belsavel.jwst.apt.model.template.tfi.TfiInternalFlatTemplate;

public enum TfiTemplateFactory implements JwstTemplateFactory {
    TFI_IMAGING("TFI Imaging") {
        @Override
        public TfiImagingTemplate makeInstance() {
            return new TfiImagingTemplate(getTemplateName());
        }
    },

    TFI_DARK("TFI Dark") {
        @Override
        public TfiDarkTemplate makeInstance() {
            return new TfiDarkTemplate(getTemplateName());
        }
    },

    TFI_FOCUS("TFI Focus") {
        @Override
        public TfiFocusTemplate makeInstance() {
            return new TfiFocusTemplate(getTemplateName());
        }
    },

    TFI_INTERNAL_FLAT("TFI Internal Flat") {
        @Override
        public TfiInternalFlatTemplate makeInstance() {
            return new TfiInternalFlatTemplate(getTemplateName());
        }
    };

    private final String templateName;
    /**
     * Fetched once for each constant when the enum is initialized, not on each getInstrument call.
     */
    private final JwstInstrument instrument = TfiInstrument.getInstance();

    TfiTemplateFactory(String templateName) {
        this.templateName = templateName;
    }

    @Override
    public String getTemplateName() {
        return templateName;
    }

    @Override
    public JwstInstrument getInstrument() {
        return instrument;
    }

    /**
     * Declared abstract so that each constant must supply its own body. Each constant narrows the
     * return type to its concrete template and passes its display name to the constructor.
     */
    @Override
    abstract public JwstTemplate<? extends JwstInstrument> makeInstance();

    @Override
    public String toString() {
        return getTemplateName();
    }

}
