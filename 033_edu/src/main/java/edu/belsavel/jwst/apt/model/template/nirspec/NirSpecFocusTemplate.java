/*
 * Models a NIRSpec focus template with three parts: a container of relative-position deltas, an
 * MSA file string field, and one embedded focus exposure specification. Filter, readout pattern,
 * group and integration accessors delegate to that exposure. Relative positions are read from and
 * added to the delta container. The constructor adds the container and the exposure, registers two
 * diagnostics on the container, and then completes CoSI initialization. One diagnostic requires
 * the delta count to stay between the bounds; the other forbids a repeated delta. The data volume
 * calculator combines the exposure's group and integration counts with the list of deltas.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecFocusTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirSpecFocusDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class NirSpecFocusTemplate extends NirSpecTemplate {

    public static final String RELATIVE_POSITIONS = "Relative Positions";
    /**
     * Inclusive bounds on the number of relative positions, checked by the element-count
     * diagnostic; together with RELATIVE_POSITIONS they fill that diagnostic's message arguments
     * in min, max, label order.
     */
    public static final int DELTA_NUM_MIN = 1;
    public static final int DELTA_NUM_MAX = 20;
    /**
     * Creation action handed to the delta container, so entries created through it start as new,
     * empty NirSpecFocusDelta instances.
     */
    private final CreationAction<NirSpecFocusDelta> fFactory =
            new CreationAction<NirSpecFocusDelta>(
                    NirSpecFocusDelta.class, "New Relative Position", null, "NewDelta") {
                @Override
                public NirSpecFocusDelta makeInstance() {
                    return new NirSpecFocusDelta();
                }
            };
    private final IncludedElementContainer fDeltaContainer = new IncludedElementContainer("Focus Deltas", fFactory);
    private final TinaCosiStringField msaFile = NirSpecTemplateFieldFactory.makeMsaFileField(this);

    /**
     * The single exposure owned by this template; every filter, readout, group and integration
     * accessor below reads or writes it rather than a field of its own.
     */
    private final NirSpecFocusExpSpec exposure = new NirSpecFocusExpSpec(this);


    static {
        // Register NirSpecFocusTemplate form builder
        FormFactory.registerFormBuilder(NirSpecFocusTemplate.class, new NirSpecFocusTemplateFormBuilder());
    }

    public NirSpecFocusTemplate(String aLabel) {
        super(aLabel);

        add(fDeltaContainer, true);

        this.setProperties(new TinaField[]{
                msaFile
        });
        add(exposure, true);
        exposure.setEmbedded(true);

        // Registered after fDeltaContainer is built and added, since both diagnostics watch that
        // container, and before completeInitialization finishes setup.
        addDiagnosticConstraints();
        Cosi.completeInitialization(this, NirSpecFocusTemplate.class);
    }


    public String getMsaFile() {
        return msaFile.get();
    }

    public void setMsaFile(String msaFile) {
        this.msaFile.set(msaFile);
    }

    public NirSpecInstrument.NirSpecFilter getFilter() {
        return exposure.getFilter();
    }

    public String getFilterAsString() {
        return exposure.getFilterAsString();
    }

    public void setFilter(NirSpecInstrument.NirSpecFilter filter) {
        exposure.setFilter(filter);
    }

    public NirSpecFocusExpSpec getExposure() {
        return exposure;
    }

    public NirSpecInstrument.NirSpecReadoutPattern getReadoutPattern() {
        return exposure.getReadoutPattern();
    }

    public String getReadoutPatternAsString() {
        return exposure.getReadoutPatternAsString();
    }

    public void setReadoutPattern(NirSpecInstrument.NirSpecReadoutPattern readoutPattern) {
        exposure.setReadoutPattern(readoutPattern);
    }

    public Integer getNumberOfGroups() {
        return exposure.getNumberOfGroups();
    }

    public String getNumberOfGroupsAsString() {
        return exposure.getNumberOfGroupsAsString();
    }

    public void setNumberOfGroups(Integer numberOfGroups) {
        exposure.setNumberOfGroups(numberOfGroups);
    }

    public void setNumberOfGroupsFromString(String numberOfGroups) {
        exposure.setNumberOfGroupsFromString(numberOfGroups);
    }

    public Integer getNumberOfIntegrations() {
        return exposure.getNumberOfIntegrations();
    }

    public String getNumberOfIntegrationsAsString() {
        return exposure.getNumberOfIntegrationsAsString();
    }

    public void setNumberOfIntegrations(Integer numberOfIntegrations) {
        exposure.setNumberOfIntegrations(numberOfIntegrations);
    }

    public void setNumberOfIntegrationsFromString(String numberOfIntegrations) {
        exposure.setNumberOfIntegrationsFromString(numberOfIntegrations);
    }

    public IncludedElementContainer getDeltaContainer() {
        return this.fDeltaContainer;
    }

    /**
     * Returns every NirSpecFocusDelta child of the delta container; both diagnostics and the data
     * volume calculator read their deltas from this list.
     */
    public List<NirSpecFocusDelta> getRelativePositions() {
        return this.fDeltaContainer.getChildren(NirSpecFocusDelta.class, TinaDocumentElement.ALL);
    }

    public void addRelativePosition(NirSpecFocusDelta dither) {
        this.fDeltaContainer.add(dither, true);
    }

    private void addDiagnosticConstraints() {
        // Checking number of elements

        Propagator.addConstraint(new DiagnosticConstraint(
                JwstDiagnosticText.ELEMENT_COUNT, this.fDeltaContainer) {


            @Override
            public Object[] getDiagStringArgs() {
                return new Object[]{DELTA_NUM_MIN, DELTA_NUM_MAX, RELATIVE_POSITIONS};
            }

            @Override
            public boolean isDiagNeeded() {
                // size() yields an int that is autoboxed here, so only the range test decides: 0
                // or 21 positions raise the diagnostic, while 1 through 20 clear it.
                Integer numberOfPositions = getRelativePositions().size();

                return numberOfPositions == null
                        || numberOfPositions < DELTA_NUM_MIN
                        || numberOfPositions > DELTA_NUM_MAX;
            }
        });

        // Duplicate focus values
        Propagator.addConstraint(new DiagnosticConstraint(
                JwstDiagnosticText.FOCUS_OVERLAP, this.fDeltaContainer) {
            // Holds the first repeated delta found by the latest isDiagNeeded run;
            // getDiagStringArgs reads it, so the message value only reflects a check that has
            // already run.
            private Integer badValue;

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[]{badValue};
            }

            @Override
            public boolean isDiagNeeded() {
                // A TreeSet collects the deltas seen so far, in container order, skipping nulls;
                // for deltas 2, null, 5, 2 the scan stops at the fourth entry with badValue 2.
                Set<Integer> vals = new TreeSet<Integer>();

                for (NirSpecFocusDelta focusDelta: getRelativePositions()) {
                    Integer val = focusDelta.getDelta();
                    if (val == null) continue;
                    else if (vals.contains(val)) {
                        badValue = val;
                        return true;
                    }
                    else vals.add(val);
                }

                // Reached only when no non-null delta repeats, including the case of an empty
                // container.
                return false;
            }
        });
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        Integer ints = getNumberOfIntegrations();
        Integer grps = getNumberOfGroups();
        Function<NirSpecFocusDelta, Integer> getDelta = new Function<NirSpecFocusDelta, Integer>() {
            public Integer apply(NirSpecFocusDelta delta) {
                return delta.getDelta();
            }
        };
        // Lists.transform gives a view over the list from getRelativePositions that calls getDelta
        // on each read rather than copying; a null delta passes through as null.
        List<Integer> deltas = Lists.transform(getRelativePositions(), getDelta);

        return new NirSpecFocusDvc(grps, ints, deltas);
    }

}
