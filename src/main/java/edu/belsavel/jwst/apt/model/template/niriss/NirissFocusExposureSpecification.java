/*
 * Exposure specification for the NIRISS focus template. It limits filters to a fixed list of
 * twelve and adds the time to read and report the focus position to the inherited mechanism move
 * time. Both extra durations are read from sPrd when each instance is created.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilter;
import edu.belsavel.jwst.apt.view.template.niriss.NirissFocusExpSpecFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.util.Arrays;
import java.util.List;

public class NirissFocusExposureSpecification extends NirissExposureSpecification<NirissFocusTemplate> {
 
     /**
      * Per-instance copies of the two PRD durations, fixed at construction.
      */
     private final int POSITION_READ_DURATION = sPrd.getNirissFocusPositionReadDuration();
     private final int POSITION_TLM_DURATION = sPrd.getNirissFocusPositionTlmDuration();

    /**
     * Legal filters for focus exposures, applied to the filter field in the constructor.
     */
    static final List<NirissFilter> LEGAL_FILTERS = Arrays.asList(
                    NirissFilter.F090W,
                    NirissFilter.F115W,
                    NirissFilter.F140M,
                    NirissFilter.F150W,
                    NirissFilter.F158M,
                    NirissFilter.F200W,
                    NirissFilter.F277W,
                    NirissFilter.F356W,
                    NirissFilter.F380M,
                    NirissFilter.F430M,
                    NirissFilter.F444W,
                    NirissFilter.F480M);

      static {
        FormFactory.registerFormBuilder(NirissFocusExposureSpecification.class, new NirissFocusExpSpecFormBuilder());
    }
      
    public NirissFocusExposureSpecification (NirissFocusTemplate parent) {
        super(parent);
        // Legal filters are set before the property list is fixed and initialization completes.
        this.filter.setLegalValues(LEGAL_FILTERS);
        
        // Add fields to this exposure spec
        setProperties(new TinaField[]{filter, readoutPatternField, numberOfGroupsField, 
                                      numberOfIntegrationsField, totalDithersField, 
                                      totalIntegrationsField, totalExposureTimeField, 
                                      etcId});

      // Called last, after the legal filters and properties are in place.
      Cosi.completeInitialization(this, NirissFocusExposureSpecification.class);
    }

    // The focus move time is handled by the template for each relative position.
    // This adds the overhead of reading and returning the focus position.
    @Override
    public int getInitialMechMoveTime () {
        // Adds both position overheads on top of the inherited move time. For example, if the
        // inherited time is 10, the read duration 3 and the telemetry duration 2, the result is
        // 15.
        return super.getInitialMechMoveTime() + POSITION_READ_DURATION + POSITION_TLM_DURATION;
    }
    
}
