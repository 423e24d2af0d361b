/*
 * Base for spacecraft templates. It binds every subclass to the ScInstrument instance and adds a
 * required science-instrument selection. It also opts out of subarrays, apertures, mosaics, SCAs
 * and background-limited mode. Subclasses supply the legal instrument names, and the chosen name
 * then drives getInstrumentSequence.
 */
package edu.belsavel.jwst.apt.model.template.sc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstObservatory;
import edu.belsavel.jwst.apt.model.instrument.ScInstrument;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Collections;
import java.util.List;

public abstract class ScTemplate extends JwstTemplate<ScInstrument> {

    /**
     * Holds a plain instrument-name string; SafeModeRecoveryTemplate sets its legal values.
     */
    protected final CosiConstrainedSelection<String> fScienceInstrument = CosiConstrainedSelection.builder(this, ScTemplateFieldFactory.SCIENCE_INSTRUMENT, true).build();

    public ScTemplate(String name) {
        super(name,  ScInstrument.getInstance());
        Cosi.completeInitialization(this, ScTemplate.class);
    }
    
    @Override
    public JwstSubarray getSubarray() {
        return null;
    }
	
    public String getScienceInstrument() { return fScienceInstrument.get(); }

    public void setScienceInstrument(final String aValue) { fScienceInstrument.set(aValue); }
    
    @Override
    protected List<SiafEntry> getAperturesInternal() {
        return Collections.emptyList();
    }

    @Override
    protected SiafEntry getDefaultAperture() {
        // These templates have no default aperture, and getAperturesInternal returns an empty
        // list.
        throw new UnsupportedOperationException();
    }
    
    @Override
    public boolean canHaveMosaic() {
        return false;
    }
    
    @Override
    public Integer getNumberOfScas() {
        return 0;
    }

    @Override
    public List<? extends JwstInstrument> getInstrumentSequence() {
        return ImmutableList.of( JwstObservatory.getInstruments().stream()
                .filter(jwstInstrument -> jwstInstrument.getName().equals(getScienceInstrument()))
                .findFirst().orElse(getInstrument()) );
    }

    @Override
    public boolean isBackgroundLimitedAllowed() {
        return false;
    }
}
