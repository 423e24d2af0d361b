/*
 * Keeps the Phase 2 settings of a proposal as one document element. It covers the availability
 * level, a program-coordinator-only flag, a session-only "allow restricted" toggle, orbits
 * allocated and used, and a proposal size class. The constructor registers the editable fields and
 * wires two property listeners. One listener shows warnings, and the other re-announces the
 * effective availability when the toggle flips. The constructor also adds a CoSI constraint that
 * recomputes orbits used from the document's visits, and a validater that flags overuse.
 * lookupTACAllocation fills the allocated orbits and the repeat-orbit offset that the constraint
 * reads. initializeFromDom and initializeDomElement move these values to and from XML, with
 * fInitializing silencing the availability warning during a load.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.Constants;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.ocm.Availability;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.Validater;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.jdom2.Element;

public class Phase2ProposalInformation extends AbstractTinaDocumentElement {
    public static final String XMLNAME = "Phase2ProposalInformation";
    public static final String AVAILABILITY = "Availability";

    /**
     * Legal availability values in normal use, without the restricted level; element 0 (SUPPORTED)
     * doubles as the initial value of fAvailability.
     */
    protected static final List<String> DEFAULTAVAILABILITIES;
    static {
        DEFAULTAVAILABILITIES = Arrays.asList(Availability.SUPPORTED.toString(), Availability.AVAILABLE.toString());
    }
    /**
     * Wider legal list swapped in by setAllowRestrictedAvaiability(true); the same as the default
     * list plus RESTRICTED.
     */
    private static final List<String> RESTRICTEDAVAILABILITIES;
    static {
        RESTRICTEDAVAILABILITIES = Arrays.asList(Availability.SUPPORTED.toString(), Availability.AVAILABLE.toString(), Availability.RESTRICTED.toString());
    }



    public static final String PCONLY = "Program Coordinator Use Only";
    public static final String ALLOW_RESTRICTED = "Allow Restricted";
    private static final String ALLOW_RESTRICTED_DISCLAIMER =
                    "<html>This option allows Restricted options to be specified for this session only.<br>" +
                    "The prior Availability setting will be restored when the proposal is reloaded or<br>" +
                    "this option is deselected.<br></html>";

    static {
        FormFactory.registerFormBuilder(Phase2ProposalInformation.class, new DefaultHstFormBuilder<>());
    }

    public static final String PHASE2_PROPOSAL_SIZE_FIELD = "Proposal Size";
    /**
     * Proposal size starts and defaults to UNKNOWN; it is not passed to setProperties, so it is
     * read and written only through the accessors below and the ProposalSize XML attribute.
     */
    protected final CosiConstrainedSelection<Phase2ProposalSize> fPhase2ProposalSize = CosiConstrainedSelection.builder(this, PHASE2_PROPOSAL_SIZE_FIELD, true)
        .setInitialValue(Phase2ProposalSize.UNKNOWN)
        .setLegalValues(Phase2ProposalSize.values())
        .setDefaultCalculator(() -> Phase2ProposalSize.UNKNOWN)
        .build();

    private final HstCosiConstrainedSelection<String> fAvailability = HstCosiConstrainedSelection.<String>builder(this, AVAILABILITY, true)
    .setLegalValues(DEFAULTAVAILABILITIES)
    .setInitialValue(DEFAULTAVAILABILITIES.get(0))
    .build();
    public final TinaBooleanField fPCOnlyFlag = new TinaBooleanField(this, PCONLY);
    private final CosiBooleanField fAllowRestricted = new CosiBooleanField(this, ALLOW_RESTRICTED, false);
    public static final String ORBITSALLOCATED = "Orbits Allocated";
    public static final String ORBITSUSED = "Orbits Used";
    public final ConstrainedInt fOrbitsAllocated = new ConstrainedInt(this, ORBITSALLOCATED);
    public final ConstrainedInt fOrbitsUsed = new ConstrainedInt(this, ORBITSUSED);

    /**
     * Orbit count subtracted from the visit total in the orbits-used constraint; starts at 0 and
     * is only changed by lookupTACAllocation when the server returns a fourth value.
     */
    public final CosiInt fRepeatOrbits = CosiInt.make("PhaseIIPropInfo- Repeat Orbits", 0);


    /**
     * True while loading from a DOM element; suppresses the availability warning.
     */
    protected boolean fInitializing = false;

    public Phase2ProposalInformation() {
        // Both orbit counts are derived (allocated from the TAC lookup, used from the constraint),
        // so users cannot edit them.
        fOrbitsAllocated.setEditable(false);
        fOrbitsUsed.setEditable(false);
        setProperties(new TinaField[] {fAvailability, fPCOnlyFlag, fAllowRestricted, fOrbitsAllocated, fOrbitsUsed});
        // Warns only when availability moves to AVAILABLE from something other than RESTRICTED,
        // and never while loading. Leaving the allow-restricted mode fires an event whose old
        // value is RESTRICTED, so that path stays silent.
        addPropertyChangeListener(Phase2ProposalInformation.AVAILABILITY, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String oldVal = (String)evt.getOldValue();
                String newVal = (String)evt.getNewValue();
                if((!fInitializing) && Availability.AVAILABLE.toString().equals(newVal) &&
                    !Availability.RESTRICTED.toString().equals(oldVal)){
                    TinaOptionPane.showMessageDialog(null, "You must have prior approval from BelsaVel to use available (but unsupported) options in this proposal.", "Warning", JOptionPane.WARNING_MESSAGE);
                }
            }
        });
        addPropertyChangeListener(ALLOW_RESTRICTED, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                handleAllowRestrictedChange(((Boolean)evt.getNewValue()).booleanValue());
            }
        });

        // Recomputes orbits used. The total starts at minus the repeat orbits, then adds the
        // orbits of each visit that is not withdrawn and is either completed or not on hold.
        // Example: repeat 3 with countable visits of 5 and 4 orbits gives 6. With no document
        // attached, the result is just -3.
        fNumOrbitsConstraint = new Constraint(this, "Number of Orbits Used"){
            public void run() {
                int orbits = -1 * fRepeatOrbits.get();
                if (getTinaDocument() != null) {
                    HstProposalSpecification prop = (HstProposalSpecification)getTinaDocument();
                    Iterator<VisitSpecification> visits = prop.getVisits().getVisits().iterator();
                    while (visits.hasNext()) {
                        VisitSpecification visit = visits.next();
                        // Registers the constraint itself on each visit's TicData and Status, so
                        // changes to those properties reach it as property events.
                        visit.addPropertyChangeListener("TicData", this);
                        visit.addPropertyChangeListener("Status", this);
                        // count visits that are not withdrawn and are either completed or not on hold
                        if(!Constants.isWithdrawn(visit.getStatus()) &&
                                ( Constants.isCompleted(visit.getStatus()) || !visit.getOnHold()))
                            orbits += visit.getNumberOfOrbits();
                    }
                }
                fOrbitsUsed.setValue(new Integer(orbits));
            }
        };
        Propagator.addConstraint(fNumOrbitsConstraint);
        // Warns only when allocated is non-null and non-zero and used is strictly larger.
        // Allocated 0 (nothing looked up) never warns, and used 10 against allocated 10 is fine.
        // The diagnostic is attached to the orbits-used field.
        addValidater(new Validater(new String[] {ORBITSALLOCATED, ORBITSUSED}, "The number of orbits used exceeds the number allocated",
        "The number of orbits used exceeds the number allocated", Diagnostic.WARNING){
            protected boolean requiresDiagnostic(Diagnosable target) { return getOrbitsAllocated() != null && getOrbitsAllocated().intValue() != 0 && getOrbitsUsed().intValue() > getOrbitsAllocated().intValue();}
            protected Diagnosable objectForDiagnostic(Diagnosable target) { return fOrbitsUsed; }
        });
        // The flag starts from the controller mode, so a fresh element is PC-only exactly when
        // that mode is on.
        fPCOnlyFlag.setValue(new Boolean(AbstractTinaController.isBelsavelMode()));
        setupHelpForFields();

        // Runs after all fields, listeners and the constraint exist, so CoSI initialization sees
        // the finished object.
        Cosi.completeInitialization(this, Phase2ProposalInformation.class);
    }

    /**
     * Set up help for various fields in the Phase2ProposalInformation object.
     */
    private void setupHelpForFields() {
        fAvailability.setHelpInfo(HstPhase2HelpInfo.GENERAL_Avail);
    }

    /**
     * Builds the default element first (listeners, constraint, defaults) and only then overlays
     * values from XML.
     */
    public Phase2ProposalInformation(Element element){
        this();
        initializeFromDom(element);
    }

    /**
     * Picks the size class from the orbit count, checking the large range before the small one.
     * Cycles 21 and later use the CYCLE21 ranges, cycle 20 its own, and anything earlier the
     * CYCLE19 ranges. Example: cycle 21 with 80 orbits gives LARGE_CYCLE21, and with 74 gives
     * SMALL_CYCLE21. Cycle 20 with 100 orbits gives LARGE_CYCLE20, although SMALL_CYCLE20 also
     * ends at 100, because large is checked first. An orbit count of 0 falls in neither range and
     * gives UNKNOWN.
     */
    public static Phase2ProposalSize calculatePhaseIIProposalSize(int orbits, int cycle) {

        if (cycle >= HstProposalInformation.CYCLE_21) {
            if (isInRange(Phase2ProposalSize.LARGE_CYCLE21, orbits)) {
                return Phase2ProposalSize.LARGE_CYCLE21;
            } else if (isInRange(Phase2ProposalSize.SMALL_CYCLE21, orbits)) {
                return Phase2ProposalSize.SMALL_CYCLE21;
            } else {
                return Phase2ProposalSize.UNKNOWN;
            }
        } else if (cycle == HstProposalInformation.CYCLE_20) {
            if (isInRange(Phase2ProposalSize.LARGE_CYCLE20, orbits)) {
                return Phase2ProposalSize.LARGE_CYCLE20;
            } else if (isInRange(Phase2ProposalSize.SMALL_CYCLE20, orbits)) {
                return Phase2ProposalSize.SMALL_CYCLE20;
            } else {
                return Phase2ProposalSize.UNKNOWN;
            }
        } else {
            if (isInRange(Phase2ProposalSize.LARGE_CYCLE19, orbits)) {
                return Phase2ProposalSize.LARGE_CYCLE19;
            } else if (isInRange(Phase2ProposalSize.SMALL_CYCLE19, orbits)) {
                return Phase2ProposalSize.SMALL_CYCLE19;
            } else {
                return Phase2ProposalSize.UNKNOWN;
            }

        }
    }

    /**
     * Inclusive on both ends: for LARGE_CYCLE21 (75..Integer.MAX_VALUE), 75 is in range and 74 is
     * not.
     */
    private static boolean isInRange(Phase2ProposalSize size, int orbits) {
        if ((orbits < size.getMin()) || (orbits > size.getMax())) {
            return false;
        } else {
            return true;
        }
    }

    public Phase2ProposalSize getPhase2ProposalSizeWithoutDependencies() {
        return fPhase2ProposalSize.getWithoutDependencies();
    }

    public String getPhase2ProposalSizeAsSerializationString() {
        return fPhase2ProposalSize.getValueAsSerializationString();
    }

    public Phase2ProposalSize getPhase2ProposalSize() {
        return fPhase2ProposalSize.getValue();
    }

    public void setPhase2ProposalSize(Phase2ProposalSize value) {
        fPhase2ProposalSize.setValue(value);
    }

    public void setPhase2ProposalSizeFromSerializationString(String valueAsString) {
        fPhase2ProposalSize.setValueFromSerializationString(valueAsString);
    }

    /**
     * Stored availability, ignoring the allow-restricted toggle; this is the value written to XML.
     */
    public String getActualAvailability() {
        return (String)getNamedProperty(fAvailability);
    }

    /**
     * Effective availability for the current session: RESTRICTED while allow-restricted is on,
     * otherwise the stored value, which is left untouched.
     */
    public String getTemporaryAvailability() {
        String availability = getActualAvailability();
        if(getAllowRestricted())
            availability = Availability.RESTRICTED.toString();
        return availability;
    }

    public boolean getAllowRestricted(){
        // Returns false if the field is null, otherwise the field's Boolean value.
        return fAllowRestricted != null && ((Boolean)fAllowRestricted.getValue()).booleanValue();
    }
    public void setAllowRestricted(boolean b){
        fAllowRestricted.set(b);
    }
    public Boolean getPCOnlyFlag() {
        return (Boolean)fPCOnlyFlag.getValue();
    }

    public void setActualAvailability(String val) {
        setNamedProperty(fAvailability, val);
    }

    public void setPCFlag(Boolean b) {
        fPCOnlyFlag.setValue(b);
    }

    public Integer getOrbitsAllocated() { return fOrbitsAllocated.getValue(); }
    public Integer getOrbitsUsed() { return fOrbitsUsed.getValue(); }

    /**
     * When true, widens the legal values and forces the value to RESTRICTED. When false, it only
     * narrows the legal list back and leaves the current value as is.
     */
    public void setAllowRestrictedAvaiability(boolean b) {
        if(b) {
            fAvailability.setLegalValues(RESTRICTEDAVAILABILITIES);
            fAvailability.setValue(Availability.RESTRICTED.toString());
        }else {
            fAvailability.setLegalValues(DEFAULTAVAILABILITIES);
        }
    }

    @Override
    public String getTypeName() { return "Phase 2 Information"; }

    /**
     * Locks or unlocks the availability field and announces the effective availability change.
     */
    protected void handleAllowRestrictedChange(boolean b){
        // On enable, shows the disclaimer and announces stored availability becoming RESTRICTED.
        // On disable, it announces the reverse. The stored value never changes; only editability
        // and the fired event differ.
        String oldAvailability = null, newAvailability = null;
        if(b) {
            TinaOptionPane.showMessageDialog(null, ALLOW_RESTRICTED_DISCLAIMER, "Warning", JOptionPane.WARNING_MESSAGE, ALLOW_RESTRICTED, new Action[0]);
            oldAvailability = (String)fAvailability.getValue();
            newAvailability = Availability.RESTRICTED.toString();
        }
        else{
            oldAvailability = Availability.RESTRICTED.toString();
            newAvailability = (String)fAvailability.getValue();
        }
        // While restricted mode is on, the real availability is frozen, so the restored value
        // stays exactly what was loaded.
        fAvailability.setEditable(!b);
        PropertyChangeEvent evt = new PropertyChangeEvent(this, AVAILABILITY, oldAvailability, newAvailability);
        firePropertyChange(evt, false);
    }

    /**
     * Loads the field values from the DOM element, where present.
     */
    @Override
    public void initializeFromDom(Element e){
        try {
            // Set before the superclass load so that availability changes made during loading skip
            // the warning dialog; the finally block clears the flag even if loading throws.
            fInitializing = true;
            super.initializeFromDom(e);
            if (e.getChild(AVAILABILITY) != null) {
                setActualAvailability(e.getChildText(AVAILABILITY));
            }
            // A missing ProposalSize attribute leaves the size at its initial UNKNOWN, which
            // matches how the writer below omits UNKNOWN.
            if (e.getAttribute("ProposalSize") != null){
                fPhase2ProposalSize.setValueFromSerializationString(e.getAttribute("ProposalSize").getValue());
            }
            if(e.getAttribute("PCFlag") != null)
                setPCFlag(new Boolean(e.getAttribute("PCFlag").getValue()));
            // In BelsaVel mode the flag is forced on, overriding whatever PCFlag the file held.
            if(AbstractTinaController.isBelsavelMode())
                fPCOnlyFlag.setValue(Boolean.TRUE);
        } finally {
            fInitializing = false;
        }
    }

    @Override
    protected void initializeDomElement(Element e) {
        super.initializeDomElement(e);
        // Writes the stored availability, not the temporary one, so the session-only RESTRICTED
        // override never reaches the file.
        if (getActualAvailability() != null) e.addContent(new Element(AVAILABILITY).setText(getActualAvailability()));
        if (getPCOnlyFlag() != null) {
            e.setAttribute("PCFlag", getPCOnlyFlag().toString());
        }
        String typeString = fPhase2ProposalSize.getValueAsString();
        // UNKNOWN and empty strings are omitted; on reload the absent attribute falls back to
        // UNKNOWN, so the value still round-trips.
        if((fPhase2ProposalSize.get() != Phase2ProposalSize.UNKNOWN) && typeString != null && !typeString.isEmpty()){
            e.setAttribute("ProposalSize", typeString);
        }

    }

    @Override
    public Element getDomElement() {
        Element result = new Element(Phase2ProposalInformation.XMLNAME);
        initializeDomElement(result);
        return result;
    }

    /**
     * A text string naming this element.
     */
    @Override
    public String toString() {
        return "Phase 2 Information";
    }

    /**
     * Lets callers silence the availability warning around bulk updates other than a DOM load.
     */
    public void setInitializing(boolean init){
        fInitializing = init;
    }

    /**
     * Does nothing unless status lookups are enabled. A null id skips the server call, and a
     * failed lookup is only logged. The values are changed only when the first three counts sum to
     * more than zero.
     */
    public void lookupTACAllocation(Integer txtid) {
        if (AbstractTinaController.isStatusEnabled()) {
            int [] values = null;
            if (txtid != null)
            {
                values = APTServers.hstStatus(false).lookupTACAllocation(txtid);
                if (values == null)
                    MessageLogger.getInstance().writeError(this, "Failed looking up TAC Allocation for " + txtid);
            }
            if (values != null  &&  (values[0]+values[1]+values[2]) > 0)
            {
                // use the sum of the first two counts, falling back to the third when that sum is zero
                int necessaryOrbits = values[2];
                // Example: {10, 2, 5} gives 12 allocated, while {0, 0, 5} falls back to 5. A
                // fourth element, if present, becomes the repeat-orbit offset used by the
                // orbits-used constraint.
                int possibleOrbits = values[0] + values[1];
                fOrbitsAllocated.setValue(new Integer((possibleOrbits > 0) ? possibleOrbits : necessaryOrbits));
                if(values.length > 3){
                    fRepeatOrbits.set(values[3]);
                }
            }
        }
    }

    /**
     * Size classes with inclusive orbit bounds and a default schedulability string. UNKNOWN and
     * EXEMPT use the no-argument constructor, so their bounds and schedulability are null.
     */
    public static enum Phase2ProposalSize {
        SMALL_CYCLE21(1, 74, null),
        SMALL_CYCLE20(1, 100, null),
        SMALL_CYCLE19(1, 100, null),
        LARGE_CYCLE21(75, Integer.MAX_VALUE, "100"),
        LARGE_CYCLE20(100, Integer.MAX_VALUE, "100"),
        LARGE_CYCLE19(100, Integer.MAX_VALUE, null),
        UNKNOWN,
        EXEMPT;

        private final Integer min;
        private final Integer max;
        private final String defaultSched;

        private Phase2ProposalSize(int min, int max, String defaultSched) {
            this.min = Integer.valueOf(min);
            this.max = Integer.valueOf(max);
            this.defaultSched = defaultSched;
        }

        private Phase2ProposalSize() {
            this.min = null;
            this.max = null;
            this.defaultSched = null;
        }

        public Integer getMin() {
            return this.min;
        }

        public Integer getMax() {
            return this.max;
        }

        public String getDefaultSchedulability() {
            return this.defaultSched;
        }
    }

    /**
     * Created in the constructor and registered with the Propagator; kept as a field so the
     * constraint object stays reachable from this element.
     */
    Constraint fNumOrbitsConstraint;
}
