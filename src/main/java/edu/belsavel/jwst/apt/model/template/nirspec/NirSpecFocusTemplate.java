/*
 * Models a NIRSpec focus template: a list of relative focus positions (deltas) kept in an
 * included-element container, and one embedded focus exposure that stores the MSA configuration,
 * filter, readout and ETC values the template's accessors forward to. Two Cosi constraint methods
 * read the deltas: one sets the exposure count on the embedded exposure, and the other derives a
 * per-exposure focus-move time that getMechMoveOverhead returns. Diagnostics registered in the
 * constructor flag a delta count outside 1 to 20 and any delta value entered twice.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecFocusTemplateFormBuilder;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class NirSpecFocusTemplate extends NirSpecTemplate {
    /**
     * Read once from sPrd when the class initializes, so every instance reports the same
     * compilation time.
     */
    private static final int OSS_FOCUS_COMPILATION_TIME = sPrd.getNirSpecFocusCompilationDuration();
    public static final String RELATIVE_POSITIONS = "Relative Positions";
    /**
     * Inclusive bounds on how many relative positions the element-count diagnostic accepts;
     * together with RELATIVE_POSITIONS they fill that diagnostic's message.
     */
    public static final int DELTA_NUM_MIN = 1;
    public static final int DELTA_NUM_MAX = 20;

    static {
        FormFactory.registerFormBuilder(NirSpecFocusTemplate.class, new NirSpecFocusTemplateFormBuilder<>());
    }

    /**
     * Supplies the container's new elements; makeInstance returns a new NirSpecFocusDelta built
     * with its no-argument constructor.
     */
    private final CreationAction<NirSpecFocusDelta> fFactory = new CreationAction<NirSpecFocusDelta>(NirSpecFocusDelta.class, "New Relative Position", null, "NewDelta") {
        @Override
        public NirSpecFocusDelta makeInstance() {
            return new NirSpecFocusDelta();
        }
    };

    private final IncludedElementContainer fDeltaContainer = new IncludedElementContainer("Focus Deltas", fFactory);

    private final NirSpecFocusExpSpec exposure = new NirSpecFocusExpSpec(this);

    /**
     * Written by updatePerExpFamTime and read by getMechMoveOverhead; the constructor starts it at
     * 0, and it keeps its last value whenever no delta has a value.
     */
    private CosiConstrainedInt fPerExposureFocusMoveTime = new CosiConstrainedInt(this, "PerExpFamTime", true, 0, null);

    private void addDiagnosticConstraints() {
        // Flags a number of relative positions outside 1..20, so an empty template is flagged as
        // well as one with 21 or more.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ELEMENT_COUNT, fDeltaContainer) {
            public Object[] getDiagStringArgs() {
                return new Object[]{DELTA_NUM_MIN, DELTA_NUM_MAX, RELATIVE_POSITIONS};
            }

            @Override
            public boolean isDiagNeeded() {
                Integer count = getRelativePositions().size();
                return (count == null) || (count < DELTA_NUM_MIN) || (count > DELTA_NUM_MAX);
            }
        });

        // Flags the first delta value seen twice, scanning in container order and skipping deltas
        // with no value; e.g. deltas 50, -20, 50 report 50. badValue is written only by this
        // check, so the message shows the repeat found by the latest run.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.FOCUS_OVERLAP, fDeltaContainer) {
            Integer badValue;

            public Object[] getDiagStringArgs() {
                return new Object[]{badValue};
            }

            @Override
            public boolean isDiagNeeded() {
                final Set<Integer> values = new TreeSet<>();
                for (NirSpecFocusDelta focusDelta : getRelativePositions()) {
                    final Integer i = focusDelta.getDelta();
                    if (i != null) {
                        if (values.contains(i)) {
                            badValue = i;
                            return true;
                        }
                        values.add(i);
                    }
                }
                return false;
            }
        });
    }

    public NirSpecFocusTemplate(String name) {
        super(name);
        // The container and the embedded exposure are added, and the exposure's MSA shutter field
        // is made a property of the template, before the diagnostics are registered and Cosi
        // initialization completes.
        add(fDeltaContainer, true);
        setProperties(exposure.msaShutters);
        add(exposure, true);
        exposure.setEmbedded(true);
        fPerExposureFocusMoveTime.set(0);
        addDiagnosticConstraints();
        Cosi.completeInitialization(this, NirSpecFocusTemplate.class);
    }

    @Override
    public int getOssCompilationTime() {
        return OSS_FOCUS_COMPILATION_TIME;
    }

    /**
     * The accessors from here through getEtcId keep no state of their own; MSA configuration,
     * filter, readout pattern, groups, integrations and ETC id all live on the embedded exposure.
     */
    public MsaConfigurationProvider getMsaConfiguration() {
        return exposure.getMsaConfiguration();
    }

    public String getMsaConfigurationAsSerializationString() {
        return exposure.getMsaConfigurationAsSerializationString();
    }

    public void setMsaConfiguration(MsaConfigurationProvider msaConfiguration) {
        exposure.setMsaConfiguration(msaConfiguration);
    }

    public void setMsaConfigurationFromSerializationString(String string) {
        exposure.setMsaConfigurationFromSerializationString(string);
    }

    public NirSpecInstrument.NirSpecFilter getFilter() {
        return exposure.getPrimaryFilter();
    }

    public String getFilterAsString() {
        return exposure.getPrimaryFilterAsString();
    }

    public void setFilter(NirSpecInstrument.NirSpecFilter filter) {
        exposure.setFilter(filter);
    }

    public NirSpecFocusExpSpec getExposure() {
        return exposure;
    }

    public NirSpecInstrument.NirSpecReadoutPattern getReadoutPattern() { return exposure.getReadoutPattern();}

    public String getReadoutPatternAsString() { return exposure.getReadoutPatternAsString();}

    public void setReadoutPattern(NirSpecInstrument.NirSpecReadoutPattern value) { exposure.setReadoutPattern(value);}

    public void setReadoutPatternFromString(String value) { exposure.setReadoutPatternFromString(value);}

    public Integer getNumberOfGroups() { return exposure.getNumberOfGroups();}

    public String getNumberOfGroupsAsString() { return exposure.getNumberOfGroupsAsString();}

    public void setNumberOfGroups(Integer value) { exposure.setNumberOfGroups(value);}

    public void setNumberOfGroupsFromString(String value) { exposure.setNumberOfGroupsFromString(value);}

    public Integer getNumberOfIntegrations() { return exposure.getNumberOfIntegrations();}

    public String getNumberOfIntegrationsAsString() { return exposure.getNumberOfIntegrationsAsString();}

    public void setNumberOfIntegrations(Integer value) { exposure.setNumberOfIntegrations(value);}

    public void setNumberOfIntegrationsFromString(String value) { exposure.setNumberOfIntegrationsFromString(value);}

    public String getEtcId() {return exposure.getEtcId();}

    public void setEtcId(String value) { exposure.setEtcId(value);}

    public IncludedElementContainer getDeltaContainer() {
        return fDeltaContainer;
    }

    public List<NirSpecFocusDelta> getRelativePositions() {
        return fDeltaContainer.getChildren(NirSpecFocusDelta.class, TinaDocumentElement.ALL);
    }

    public void addRelativePosition(NirSpecFocusDelta delta) {
        fDeltaContainer.add(delta, true);
    }

    int getPerExposureFocusMoveTime() {
        return fPerExposureFocusMoveTime.get();
    }

    @Override
    public int getMechMoveOverhead(JwstPointing fromPointing, JwstPointing toPointing) {
        // Both pointings must be non-null, and any exposure they carry must be a NIRSpec exposure
        // specification for the casts to succeed. The move time is charged only when both
        // pointings have an exposure; otherwise the overhead is 0.
        NirSpecExposureSpecification fromExposure = (NirSpecExposureSpecification) fromPointing.getExposure();
        NirSpecExposureSpecification toExposure = (NirSpecExposureSpecification) toPointing.getExposure();
        if (fromExposure != null && toExposure != null) {
            return getPerExposureFocusMoveTime();
        } else {
            return 0;
        }
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    @CosiConstraint
    private void updatePerExpFamTime() {
        // Deltas with no value are dropped and the rest are split into non-negative and negative
        // lists, so a delta of 0 counts as positive.
        Map<Boolean, List<Integer>> partitionedFocusDeltas = getRelativePositions().stream()
                .map(NirSpecFocusDelta::getDelta)
                .filter(i -> i != null)
                .collect(Collectors.partitioningBy(i -> i >= 0));
        List<Integer> positive = partitionedFocusDeltas.get(true);
        List<Integer> negative = partitionedFocusDeltas.get(false);
        if (positive.isEmpty() && negative.isEmpty()) {
            return;
        }
        // Both lists sort in descending order with negatives first, giving the visiting order:
        // negatives from nearest 0 outward, then positives from largest down, so a 0 delta lands
        // last.
        Collections.sort(positive, Collections.reverseOrder());
        Collections.sort(negative, Collections.reverseOrder());
        List<Integer> focusPositions = new ArrayList<>(negative);
        focusPositions.addAll(positive);
        // With more than one position the focus returns to 0 at the end unless it already ends
        // there; a single delta gets no return move.
        if (focusPositions.size() > 1 && focusPositions.get(focusPositions.size() - 1) != 0.0) {
            focusPositions.add(0);
        }
        double totalTravel = 0;
        int currentPosition = 0;
        // Travel is measured from 0. For example, deltas 100, -50, 200 give the order -50, 200,
        // 100, 0 and a travel of 50 + 250 + 100 + 100 = 500.
        for (int nextPosition : focusPositions) {
            totalTravel += Math.abs(nextPosition - currentPosition);
            currentPosition = nextPosition;
        }
        // Travel per position is divided by 60, rounded up and added to 8. In the example,
        // ceil(500 / 60 / 4) = 3 gives 11; a single delta of 30 gives ceil(0.5) = 1 and so 9.
        final int totalTime = (int) Math.ceil(totalTravel / 60.0 / focusPositions.size());
        fPerExposureFocusMoveTime.set(8 + totalTime);
    }

    @CosiConstraint
    private void UpdateNumberOfExposures() {
        // No deltas gives 1 exposure, one delta gives 2 whatever its value, and n deltas (n of two
        // or more) give n + 2, or n + 1 when some delta is 0; e.g. 3 deltas including a 0 give 4.
        int deltasSize = getRelativePositions().size();
        int numExposure = 0;
        if (deltasSize == 0) {
            numExposure = 1;
        } else if (deltasSize == 1) {
            numExposure = 2;
        } else {
            boolean hasZeroDelta = false;
            for (NirSpecFocusDelta delta : getRelativePositions()) {
                if (delta != null && delta.getDelta() != null && delta.getDelta() == 0) {
                    hasZeroDelta = true;
                    break;
                }
            }
            numExposure = deltasSize + (hasZeroDelta ? 1 : 2);
        }
        exposure.setNumberOfExposures(numExposure);
    }
}
