/*
 * Provides one shared WFSC instrument object, built once through a private constructor that passes
 * the name "WFSC" and false to the base class. Template registration hands every
 * WfscTemplateFactory constant to JwstTemplateFactoryMap under this instrument. The
 * acquisition-filter and overhead-time queries throw UnsupportedOperationException.
 */
package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.WfscTemplateFactory;

import java.util.List;

public class WfscInstrument extends JwstInstrument {

    private static final WfscInstrument WFSC_INSTRUMENT = new WfscInstrument();

    private WfscInstrument() {
        super("WFSC", false);
    }

    public static WfscInstrument getInstance() {
        return WFSC_INSTRUMENT;
    }

    // Do not use, for compatibility with base class only
    @Override
    public List<? extends JwstFilter> getAcqFilters() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }
    
    @Override
    public double computeOverheadTime() {
    	throw new UnsupportedOperationException();
    }

    @Override
    protected void registerTemplates() {
        WfscTemplateFactory[] values = WfscTemplateFactory.values();
        for (WfscTemplateFactory f : values) {
            // Each factory constant is registered once, in enum declaration order.
            JwstTemplateFactoryMap.registerFactoriesForInstrument(WfscInstrument.this, f);
        }
    }

}
