/*
 * Models a NIRSpec dark template: a container of dark exposure specs filled through a creation
 * action, a subarray selection defaulting to FULL, and two diagnostic constraints. Before OSS
 * "12.2", the subarray's legal list is a fixed twelve-entry list. From then on, every
 * NirSpecSubarray value is legal, and the constraint method applies the right list on each run.
 * One diagnostic requires at least one exposure. The other, at ERROR severity, flags any exposure
 * using an IRS2 readout pattern when the subarray is not FULL. The template reports itself as dark
 * and unpointed, expects a parallel SR, and disallows mosaics.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecDarkTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Arrays;
import java.util.List;

import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.ALLSLITS;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.FULL;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB1024A;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB1024B;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB2048;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB32;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB512;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUB512S;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUBS200A1;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUBS200A2;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUBS200B1;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray.SUBS400A1;

public class NirSpecDarkTemplate extends NirSpecTemplate {

    /**
     * Pre-12.2 subarray list, also used to seed the selection in the constructor.
     */
    private static final List<NirSpecSubarray> lLegalSubarrays;
    static {
        FormFactory.registerFormBuilder(NirSpecDarkTemplate.class, new NirSpecDarkTemplateFormBuilder());
        lLegalSubarrays = Arrays.asList(FULL, SUBS200A1, SUBS200A2, SUBS200B1, SUBS400A1, ALLSLITS, SUB2048, SUB1024A, SUB1024B, SUB512, SUB512S, SUB32);
    }
    
    private List<NirSpecSubarray> getSubarrays() {        
        if(getOss().before("12.2")) {
            return lLegalSubarrays;
        }
        
        // From 12.2 on, every enum value is legal, including any that are missing from
        // lLegalSubarrays.
        return Arrays.asList(NirSpecSubarray.values());
   }

    // Creates new dark exposures for the exposure container.
    private final CreationAction<NirSpecDarkExposureSpecification> fFactory = new CreationAction<NirSpecDarkExposureSpecification>(
            NirSpecDarkExposureSpecification.class, "New Dark Exposure", null, "NirSpecDarkExp") {

        // Each new exposure is bound to this outer template instance through
        // NirSpecDarkTemplate.this.
        @Override
        public NirSpecDarkExposureSpecification makeInstance() {
            return new NirSpecDarkExposureSpecification(NirSpecDarkTemplate.this);
        }
    };

    /**
     * Field initializers run in textual order, so fFactory is already assigned here. Declaring
     * this field above fFactory would hand the container a null factory.
     */
    private final IncludedElementContainer fDarkExposureContainer = new IncludedElementContainer(fFactory);

    private final CosiConstrainedSelection<NirSpecSubarray> fSubarray;

    public NirSpecDarkTemplate(String name) {
        super(name);
        // The container is added before the subarray selection exists.
        add(fDarkExposureContainer, true);
        setProperties();

        fSubarray = CosiConstrainedSelection.builder(this, "Subarray", true)
                .setLegalValues(lLegalSubarrays)
                .build();
        setProperties(fSubarray);
        // Must run after fSubarray is assigned, because the second diagnostic passes fSubarray to
        // its constructor and would otherwise receive null.
        addDiagnosticConstraints();
        // FULL is legal in both the pre-12.2 and later lists, so the default survives the
        // constraint's list swap.
        fSubarray.set(FULL);
        Cosi.completeInitialization(this, NirSpecDarkTemplate.class);
    }

    @Override
    public boolean isDark() {
        return true;
    }

    @Override
    public boolean isPointed() {
        return false;
    }

    @Override
    public boolean isParallelSrExpected() {
        return true;
    }

    @Override
    public boolean isParallelSrDisallowed() {
        return false;
    }

    public IncludedElementContainer getExposureContainer() {
        return fDarkExposureContainer;
    }

    @Override
    public List<NirSpecDarkExposureSpecification> getExposures() {
        // Only direct children of the container of the dark-spec class are returned.
        return fDarkExposureContainer.getChildren(NirSpecDarkExposureSpecification.class);
    }

    @Override
    CosiConstrainedSelection<NirSpecSubarray> getSubarrayField() {
        return fSubarray;
    }

    @Override
    public NirSpecSubarray getSubarray() {
        return fSubarray.getValue();
    }

    public void setSubarray(NirSpecSubarray subarray) {
        fSubarray.setValue(subarray);
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    public void addExposure(NirSpecDarkExposureSpecification exp) {
        fDarkExposureContainer.add(exp, true);
    }

    @CosiConstraint
    private void updateLegalAndDefaultSubarrays() {
        this.fSubarray.setLegalValues(getSubarrays());
    }

    // Constraints to add diagnostics for incorrectly configured NIRSpec Darks.
    protected void addDiagnosticConstraints() {

        // Fires when the container holds no dark exposure specs, with arguments 1 and "Exposures"
        // filling the diagnostic text.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {

            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Exposures"};
            }

            @Override
            public boolean isDiagNeeded() {
                Integer numberOfExposures = getExposures().size();
                return ((numberOfExposures == null) || (numberOfExposures < 1));
            }
        });
        
        // Reported at ERROR severity and attached to the subarray field.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ILLEGAL_SUBARRAY_IRS2, fSubarray, Severity.ERROR) {
            
            public Object[] getDiagStringArgs() {
                return new Object[]{};
            }

            @Override
            public boolean isDiagNeeded() {
                // FULL is exempt. For example, SUB512 with one NRSIRS2 exposure triggers the
                // error, while FULL with the same exposure does not.
                if(fSubarray == null || fSubarray.get() == FULL) {
                    return false;
                }
                
                if(getExposures() == null || getExposures().isEmpty()) {
                    return false;
                }
                
                for(NirSpecDarkExposureSpecification exposure : getExposures()) {
                    if (exposure.getReadoutPattern() == null) {
                        // An exposure without a readout pattern cannot violate the rule, so it is
                        // skipped rather than treated as an error.
                        continue;
                    }
                    
                    NirSpecReadoutPattern readoutPattern = exposure.getReadoutPattern();
                    if (readoutPattern == NirSpecReadoutPattern.NRSIRS2RAPID ||
                        readoutPattern == NirSpecReadoutPattern.NRSIRS2) {
                        return true;
                    }
                }
                
                // Reached when no exposure uses NRSIRS2 or NRSIRS2RAPID.
                return false;
            }
            
        });
    }
}
