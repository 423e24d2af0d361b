/*
 * Base for spacecraft templates, tying each template to the ScInstrument singleton. The
 * constructors chain, defaulting isInternal and isUserCreated to false. Templates built on it have
 * no subarray and an empty preferred-aperture list. Data volume calculation throws unless a
 * subclass overrides it, as RealtimeCommandingTemplate does.
 */
package edu.belsavel.jwst.apt.model.template.sc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.ScInstrument;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Collections;
import java.util.List;

public class ScTemplate extends JwstTemplate<ScInstrument> {

    public ScTemplate(String configurationName) {
        this(configurationName, false);
    }

    public ScTemplate(String configurationName, boolean isInternal) {
        this(configurationName, isInternal, false);
    }

    public ScTemplate(String configurationName, boolean isInternal, boolean isUserCreated) {
        super(configurationName, ScInstrument.getInstance(), isInternal, isUserCreated);
        Cosi.completeInitialization(this, ScTemplate.class);
    }

    @Override
    protected DataVolumeCalculator getDataVolumeCalculator() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public JwstSubarray getSubarray() {
        // Spacecraft templates have no subarray, so callers must handle null.
        return null;
    }

    @Override
    public List<SiafEntry> getPreferredApertures() {
        return Collections.emptyList();
    }
}
