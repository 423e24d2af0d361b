package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.view.template.niriss.NirissFocusTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * 
 * The per-exposure mechanical move time is a fixed baseline time plus the time for the total distance moved
 * and an optional backlash time, the latter two averaged over the number of focus positions.
 *
 */
public class NirissFocusTemplate extends NirissTemplate {
    
    public static final String FILTER = "Filter";
    public static final String TARGET_NAME = "Target Name";
    public static final String RELATIVE_POSITIONS = "Relative Positions";

    /**
     * Bounds on the number of relative positions, used by the ELEMENT_COUNT diagnostic when the
     * default scan is off.
     */
    public static final int DELTA_NUM_MIN = 1;
    public static final int DELTA_NUM_MAX = 20;

    private static final int BASE_DURATION = sPrd.getNirissFocusMoveBaseDuration();
    private static final double PER_MM_DURATION = sPrd.getNirissFocusMovePerMmDuration();
    private static final double BACKLASH_DURATION = sPrd.getNirissFocusMoveBacklashDuration();
    private static final int OSS_FOCUS_COMPILATION_TIME = sPrd.getNirissFocusCompilationDuration();
    /**
     * The fixed default scan: five negative steps, then five positive steps stepping down, then a
     * return to 0.0. The name describes the move order, not numeric order.
     */
    private static final List<Double> SORTED_DEFAULT_FOCUS_OFFSETS = ImmutableList.of(-0.4, -0.8, -1.2, -1.6, -2.0, 2.0, 1.6, 1.2, 0.8, 0.4, 0.0);
    
    // Default focus scan field
    private final CosiBooleanField defaultFocusScan = NirissTemplateFieldFactory.makeDefaultFocusScan(this);

    // Creation action for relative focus positions
    private final CreationAction<NirissFocusDelta> fFactory = new CreationAction<NirissFocusDelta>(NirissFocusDelta.class, "New Relative Position", null, "Position") {
      @Override
      public NirissFocusDelta makeInstance() {
          return new NirissFocusDelta();
      }
    };

    // There is just one exposure spec with NIRISS focus, so just define one
    private final NirissFocusExposureSpecification focusExposure = new NirissFocusExposureSpecification(this);
    
    private final IncludedElementContainer fDeltaContainer;
    private CosiConstrainedInt fPerExposureFocusMoveTime;

    static {
        FormFactory.registerFormBuilder(NirissFocusTemplate.class, new NirissFocusTemplateFormBuilder());
    }

    public NirissFocusTemplate (String name) {
        super(name);

        // The single focus exposure is added as a child before the positions container.
        add(focusExposure, true);
        fDeltaContainer = new IncludedElementContainer(RELATIVE_POSITIONS, fFactory);
        setDefaultFocusScan(false);
        add(fDeltaContainer, true);  
        setProperties(new TinaField[]{defaultFocusScan});


        // Initialize our minimum needed focus move time
        fPerExposureFocusMoveTime = new CosiConstrainedInt(this, "PerExpFamTime", true, 0, null);        
        // Starts at 0 until updatePerExpFamTime computes a value; that constraint returns early
        // when no deltas exist, so 0 can remain.
        fPerExposureFocusMoveTime.set(0);
 
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ELEMENT_COUNT, fDeltaContainer) {

            public Object[] getDiagStringArgs() {
                return new Object[]{DELTA_NUM_MIN, DELTA_NUM_MAX, RELATIVE_POSITIONS};
            }

            @Override
            public boolean isDiagNeeded() {
                Integer deltaNum = getRelativePositions().size();
                // Skipped for the default scan, which clears all relative positions.
                return ((!isDefaultFocusScan()) && (deltaNum == null || deltaNum < DELTA_NUM_MIN || deltaNum > DELTA_NUM_MAX));
            }

        });

        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.FOCUS_OVERLAP, fDeltaContainer) {

            Double badValue;

            public Object[] getDiagStringArgs() {
                return new Object[]{badValue};
            }

            @Override
            public boolean isDiagNeeded() {
                // A TreeSet compares with Double.compareTo, so 0.0 and -0.0 are distinct values;
                // null deltas are ignored.
                Set<Double> tempSet = new TreeSet<>();

                for (NirissFocusDelta targetPos : getRelativePositions()) {
                    Double newDouble = targetPos.getDelta();
                    if (newDouble != null){
                        if (tempSet.contains(newDouble)) {
                            badValue = newDouble;
                            return true;
                        }
                        tempSet.add(newDouble);
                    }
                }
                return false;
            }
        });

        Cosi.completeInitialization(this, NirissFocusTemplate.class);
    }

    /**
     * @return the OSS Compilation time for NIRISS Focus
     */
    @Override
    public int getOssCompilationTime() {
        return OSS_FOCUS_COMPILATION_TIME;
    }    

    
    public NirissFocusExposureSpecification getExposure() {
        return this.focusExposure;
    } 

    public void setExposure(NirissFocusExposureSpecification exp) {
        // Copies only the filter, exposure count, group count and readout pattern; the stored
        // focusExposure instance itself is never replaced.
        this.focusExposure.setFilter(exp.getPrimaryFilter());
        this.focusExposure.setNumberOfExposures(exp.getNumberOfExposures());
        this.focusExposure.setNumberOfGroups(exp.getNumberOfGroups());
        this.focusExposure.setReadoutPattern(exp.getReadoutPattern());
    }     
    
    public Boolean isDefaultFocusScan() { 
        return defaultFocusScan.get();
    }

    public void setDefaultFocusScan(Boolean defaultFocusScan) {
        this.defaultFocusScan.set(defaultFocusScan);
    }

    public IncludedElementContainer getDeltaContainer() {
        return fDeltaContainer;
    }
    
    public List<NirissFocusDelta> getRelativePositions() {
        return fDeltaContainer.getChildren(NirissFocusDelta.class, TinaDocumentElement.ALL);
    }

    public void addRelativePosition(NirissFocusDelta newPos) {
        fDeltaContainer.add(newPos, true);
    }


    // NIRISS focus has one exposure spec that covers all relative positions
    // (NOT the standard one exposure spec per relative postion)
    @Override
    public List<NirissFocusExposureSpecification> getExposures() {
        return ImmutableList.of(this.focusExposure);
    }
    
    int getPerExposureFocusMoveTime (){
        return fPerExposureFocusMoveTime.get();
    }

    // NIRISS focus has it's own special mech move overhead - time to move to another focus position
    @Override
    public int getMechMoveOverhead(JwstPointing target, JwstPointing reference) {
        NirissExposureSpecification targetExp = (NirissExposureSpecification) target.getExposure();
        NirissExposureSpecification referenceExp = (NirissExposureSpecification) reference.getExposure();
        // Without an exposure on either pointing, no focus move is charged.
        if (targetExp == null || referenceExp == null)
            return 0;
        
        return getPerExposureFocusMoveTime();
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    } 

    //NIRISS focus must calculate a special mechanical move time for this template when updated
    @CosiConstraint
    private void updatePerExpFamTime() {
        
       // The move order is the negatives from zero downwards, then the positives from the largest
       // down, then a return to zero.
       List<Double> sortedDeltas;
       boolean isBacklash = false;
       if (isDefaultFocusScan()) {
            sortedDeltas = SORTED_DEFAULT_FOCUS_OFFSETS;
            isBacklash = true;  // we get backlash from the two series of changes of sign between negative and positive
       } else {            
            // Zero counts as positive here, and null deltas are dropped.
            Map<Boolean, List<Double>> rawDeltas = getRelativePositions().stream().map(v -> v.getDelta()).filter(v -> v != null).collect(Collectors.partitioningBy(v -> v >= 0));
            List<Double> positiveDeltas = rawDeltas.get(true);      
            List<Double> negativeDeltas = rawDeltas.get(false);

            // make sure we have deltas to work with here, there may be none if no focus positions have been created yet
            if (positiveDeltas.isEmpty() && negativeDeltas.isEmpty()) {
                return;
            }

            // Backlash is charged whenever the path changes direction. A single negative delta
            // alone has no reversal.
            if (!positiveDeltas.isEmpty() || negativeDeltas.size() > 1) {
                isBacklash = true;
            }

            // sort positive deltas from the largest down towards zero
            Collections.sort(positiveDeltas, Collections.reverseOrder());
            // sort negative deltas from zero downwards
            Collections.sort(negativeDeltas, Collections.reverseOrder());
            // combine, with the negative ones first

            sortedDeltas = new ArrayList<>(negativeDeltas);
            sortedDeltas.addAll(positiveDeltas);

            // Finish with a move back to zero if the last position is not zero
            if (sortedDeltas.size() > 1  && sortedDeltas.get(sortedDeltas.size() - 1) != 0.0)
                sortedDeltas.add(0.0);
       }

        // build the total move distance from the relative positions delta amounts from last to current to begin at 0.
        double totalMove = 0.0;
        double last = 0.0;

        for (Double next : sortedDeltas) {
            // Example for deltas {-1, 1}: the path 0 → -1 → 1 → 0 totals 1 + 2 + 1 = 4 mm.
            totalMove += Math.abs(next - last);
            last = next;
        }

        // Work out the per exposure time by adding the baseline time to the per distance moved and backlash time
        // divided by the number of positions
        fPerExposureFocusMoveTime.set(BASE_DURATION + (int) Math.ceil(((totalMove * PER_MM_DURATION) + (isBacklash ? BACKLASH_DURATION : 0)) / sortedDeltas.size()));
    }

    // The number of exposures follows from the relative positions
    @CosiConstraint
    private void UpdateNumberOfExposures() {
        int numberOfPositions = getRelativePositions().size();
        int numberOfExposures;
        if (numberOfPositions == 0) {
            // With no positions (as with the default scan), 12 exposures are used; that is one per
            // default offset plus one.
            numberOfExposures = 12;
        } else if (numberOfPositions == 1) {
            // A single position gives two exposures, whatever its value.
            numberOfExposures = 2;
        } else {
            // one extra exposure if a relative position is already at zero, otherwise two
            boolean containsZero = false;
            for (NirissFocusDelta position : getRelativePositions()) {
                // Compared after unboxing, so -0.0 also counts as zero.
                if (position != null && position.getDelta() != null && position.getDelta() == 0) {
                    containsZero = true;
                    break;
                }
            }
            int zeroOffset = containsZero ? 1 : 2;
            numberOfExposures = numberOfPositions + zeroOffset;
        }

        focusExposure.setNumberOfExposures(numberOfExposures);
    }

    @CosiConstraint
    private void cosiDefaultScanControl() {
        // If the default focus scan is checked then the relative positions will not be editable
        if (isDefaultFocusScan() == true) {
            // Turning the default scan on deletes any positions the user entered, and they are not
            // restored when it is turned off.
            fDeltaContainer.removeAll(NirissFocusDelta.class);
            fDeltaContainer.setEditable(false);
        } else {
            fDeltaContainer.setEditable(true);
        }
    }

}
