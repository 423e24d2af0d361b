/*
 * Abstract base for the WFSC templates. It binds each template to the single WfscInstrument
 * instance and runs Cosi initialization at this class level; subclasses run it again for their own
 * class.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;

abstract public class WfscTemplate extends JwstTemplate<WfscInstrument> {

    public WfscTemplate(String name) {
        // The one-argument form always passes false for doLegacyConstruction.
        this(name, false);
    }

    public WfscTemplate(String name, boolean doLegacyConstruction) {
        super(name, WfscInstrument.getInstance(), doLegacyConstruction);

        Cosi.completeInitialization(this, WfscTemplate.class);
    }

    /**
     * WFSC templates have no dither.
     */
    public DitherSpecification getDither() {
        return null;
    }
}
