/*
 * Builds one per-detector child exposure for a MIRI dark template. It narrows the readout-pattern
 * choices, inserts numExps after the integrations field, drops the filter field from the property
 * list and registers constraints before CoSI initialization finishes. The registered readout
 * constraint rebuilds the legal list each time it runs, so the OSS version check is applied again
 * whenever the constraint fires. All wavelength accessors throw UnsupportedOperationException.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;
import edu.belsavel.tina.model.TinaField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MiriDarkChildExposureSpecification extends MiriMultiDetectorChildExposureSpecification<MiriDarkTemplate> {

    /**
     * Full set of readout patterns allowed for a dark child exposure. It is immutable, so code
     * that trims it must copy it first.
     */
    static final List<MiriReadoutPattern> LEGAL_READOUT_PATTERNS = ImmutableList.of(
            MiriReadoutPattern.FASTR1,
            MiriReadoutPattern.FASTR100,
            MiriReadoutPattern.FASTGRPAVG8,
            MiriReadoutPattern.SLOWR1,
            MiriReadoutPattern.FAST,
            MiriReadoutPattern.SLOW,
            MiriReadoutPattern.FASTGRPAVG);

    
    MiriDarkChildExposureSpecification(MiriDarkTemplate aParent, MiriDetector aDetector) {
        super(aParent, aDetector);
        // Seeds the legal values right away; the constraint registered just below replaces them
        // with a version-filtered list when it runs.
        readoutPatternField.setLegalValues(LEGAL_READOUT_PATTERNS);
        // Places numExps immediately after the number-of-integrations field in the property order.
        addPropertiesAfter(numberOfIntegrationsField, new TinaField[]{numExps});
        // Rebuilds the property array without the filter field, compared by reference, so filter
        // is not among this exposure's listed properties.
        setProperties(Arrays.stream(getProperties()).filter(field -> (field != filter)).toArray(size -> new TinaField[size]));
        addLegalReadoutPatternConstraint();
        addFastGrpAvgConstraints();
        // Runs only after every field change and constraint registration above.
        Cosi.completeInitialization(this, MiriDarkChildExposureSpecification.class);
    }

    @Override
    public MiriWavelength getWavelength1_4() {
        // Every wavelength getter and setter here throws, so any caller reaching a dark child
        // exposure through the wavelength API gets an exception.
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public String getWavelength1_4AsString() {
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public MiriWavelength getWavelength2_3() {
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public String getWavelength2_3AsString() {
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public void setWavelength1_4(MiriWavelength aWavelength14) {
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public void setWavelength1_4FromString(String aWavelength) {
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public void setWavelength2_3(MiriWavelength aWavelength23) {
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public void setWavelength2_3FromString(String aWavelength) {
        throw new UnsupportedOperationException("This method is not implemented");
    }
    
    @Override
    protected void addLegalReadoutPatternConstraint() {
        // Overrides the inherited hook, which the constructor calls, with a dark-specific
        // readout-pattern constraint.
        Propagator.addConstraint(new Constraint(this, "MIRI Readout pattern") {
            
            @Override
            public void run() {
                
                // Generate a new list of legal readout patterns
                List<MiriReadoutPattern> patterns = new ArrayList<>(LEGAL_READOUT_PATTERNS);
                
                // Example: with an OSS before 12.0 the legal list has six patterns (FASTGRPAVG8
                // removed). Otherwise it has all seven.
                if (getOss().before("12.0")) {
                    patterns.remove(MiriReadoutPattern.FASTGRPAVG8);
                }
                readoutPatternField.setLegalValues(patterns);
            }
        });
    }
}
