/*
 * Models the Phase 2 block of a proposal, which holds an availability choice, a
 * program-coordinator flag, a session-only allow-restricted flag, and the allocated and used orbit
 * counts. The constructor registers the fields, the property listeners, a propagated constraint
 * that recomputes orbits used from the document's visits, and a mismatch validator. Turning on
 * allow-restricted only fires a synthetic Availability change and locks the field, so the stored
 * value survives. DOM reading sets fInitializing so that the availability warning dialog stays
 * quiet while loading, and lookupTACAllocation fills the allocated and repeat orbits from the
 * status server.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.Constants;
import edu.belsavel.apt.controller.AptController;
import edu.belsavel.apt.hst.StatusClient;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.ocm.Availability;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.Validater;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

/**
 * CoSI-ized Phase 2 Proposal Information.
 *
 * Holds the Availability selection, the Program Coordinator only flag, the Allow Restricted flag
 * and the allocated and used orbit counts.
 */
public class Phase2ProposalInformation extends AbstractTinaDocumentElement {
    public static final String XMLNAME = "Phase2ProposalInformation";

    // Attribute names
    public static final String AVAILABILITY = "Availability";
    /**
     * Availability choices offered normally: supported first, then available; element 0 is the
     * field's initial value.
     */
    protected static final List<String> DEFAULTAVAILABILITIES;
    /**
     * Wider choice list that adds restricted; swapped in only by
     * setAllowRestrictedAvaiability(true).
     */
    private static final List<String> RESTRICTEDAVAILABILITIES;

    static {
        DEFAULTAVAILABILITIES = Arrays.asList(Availability.SUPPORTED.toString(), Availability.AVAILABLE.toString());
        RESTRICTEDAVAILABILITIES = Arrays.asList(Availability.SUPPORTED.toString(), Availability.AVAILABLE.toString(), Availability.RESTRICTED.toString());
    }

    public static final String PCONLY = "Program Coordinator Use Only";
    public static final String ALLOW_RESTRICTED = "Allow Restricted";
    private static final String ALLOW_RESTRICTED_DISCLAIMER = "<html>This option allows Restricted options to be specified for this session only.<br>The prior Availability setting will be restored when the proposal is reloaded or<br>this option is deselected.<br></html>";
    /**
     * Starts at the first default entry (supported) and accepts only the default list until the
     * legal values are widened.
     */
    private final HstCosiConstrainedSelection<String> fAvailability = new HstCosiConstrainedSelectionBuilder<String>(this, AVAILABILITY, true)
            .setLegalValues(DEFAULTAVAILABILITIES)
            .setInitialValue(DEFAULTAVAILABILITIES.get(0))
            .build();
    public final TinaBooleanField fPCOnlyFlag = new TinaBooleanField(this, PCONLY);
    private final CosiBooleanField fAllowRestricted = new CosiBooleanField(this, ALLOW_RESTRICTED, false);

    public static final String ORBITSALLOCATED = "Orbits Allocated";
    public static final String ORBITSUSED = "Orbits Used";

    /**
     * Allocated orbits come only from lookupTACAllocation, so the field is made read-only in the
     * constructor.
     */
    public final ConstrainedInt fOrbitsAllocated = new ConstrainedInt(this, ORBITSALLOCATED);
    public final ConstrainedInt fOrbitsUsed = new ConstrainedInt(this, ORBITSUSED);
    /**
     * Repeat orbits are subtracted from the visit total by the orbits-used constraint; they stay 0
     * until a status lookup returns a fourth value.
     */
    public final CosiInt fRepeatOrbits = new CosiInt(0);

    /**
     * While true, the Availability listener skips its warning dialog; initializeFromDom sets it
     * and always clears it in a finally block.
     */
    protected boolean fInitializing = false;

    static {
        FormFactory.registerFormBuilder(Phase2ProposalInformation.class, new DefaultHstFormBuilder());
    }

    public Phase2ProposalInformation() {
        super();

        fOrbitsAllocated.setEditable(false);
        fOrbitsUsed.setEditable(false);

        setProperties(new TinaField[]{
                fAvailability, fPCOnlyFlag, fAllowRestricted, fOrbitsAllocated, fOrbitsUsed
        });

        addPropertyChangeListener(AVAILABILITY, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String oldValue = (String) evt.getOldValue();
                String newValue = (String) evt.getNewValue();
                // The old-value test keeps the dialog from appearing when allow-restricted is
                // switched off. In that case the synthetic event goes from restricted back to a
                // stored "available", which is not a user choice.
                if (!fInitializing && Availability.AVAILABLE.toString().equals(newValue)
                        && !Availability.RESTRICTED.toString().equals(oldValue)) {
                    // 2 is the warning message type
                    TinaOptionPane.showMessageDialog(null, "You must have prior approval from BelsaVel to use available (but unsupported) options in this proposal.", "Warning", 2);
                }
            }
        });
        addPropertyChangeListener(ALLOW_RESTRICTED, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // The event carries a Boolean, which is unboxed here; a null new value would
                // throw.
                handleAllowRestrictedChange((Boolean) evt.getNewValue());
            }
        });

        // Constraint that keeps track of orbits used.
        fNumOrbitsConstraint = new Constraint(this, "Number of Orbits Used") {
            public void run() {
                // The total starts at minus the repeat orbits. For example, 2 repeats and two
                // counted visits of 3 and 4 orbits give -2 + 3 + 4 = 5.
                int orbitsUsed = -fRepeatOrbits.get().intValue();
                // Without an owning document, no visits can be reached and orbits used is set to
                // just the negated repeat count.
                if (getTinaDocument() != null) {
                    for (VisitSpecification aVisit : ((HSTProposalSpecification) getTinaDocument()).getVisits().getVisits()) {
                        // Add each VisitSpecification object to this Constraint.
                        // This ensures that whenever any of these objects' member fields change, the Visits count in this element will be updated.
                        aVisit.addPropertyChangeListener("TicData", this);
                        aVisit.addPropertyChangeListener("Status", this);
                        // Visits with status value 4 are not counted
                        if (Constants.getStatusValue(aVisit.getStatus()) != 4) {
                            orbitsUsed += aVisit.getNumberOfOrbits();
                        }
                    }
                }

                fOrbitsUsed.setValue(orbitsUsed);
            }
        };
        // Registered with the propagator so that the listeners added on visits re-run this
        // constraint when their status or orbit data changes.
        Propagator.addConstraint(fNumOrbitsConstraint);

        addValidater(new Validater(new String[]{ORBITSALLOCATED, ORBITSUSED},
                "The number of orbits used does not match the number allocated",
                "The number of orbits used does not match the number allocated",
                Diagnostic.WARNING) {
            @Override
            protected boolean requiresDiagnostic(Diagnosable d) {
                // Warns only when an allocation exists and is non-zero. Allocated 10 with used 8
                // warns, while allocated 0 never warns whatever is used.
                return getOrbitsAllocated() != null && getOrbitsAllocated().intValue() != 0 && !getOrbitsAllocated().equals(getOrbitsUsed());
            }

            @Override
            protected Diagnosable objectForDiagnostic(Diagnosable d) {
                // The warning is attached to the orbits-used field rather than to the element.
                return fOrbitsUsed;
            }
        });

        // Defaults the flag from the controller mode; initializeFromDom can override it from XML,
        // except in BelsaVel mode.
        fPCOnlyFlag.setValue(new Boolean(AptController.isBelsavelMode()));
        // Called after every field, listener, constraint and validator above has been set up.
        Cosi.completeInitialization(this, Phase2ProposalInformation.class);
    }

    Constraint fNumOrbitsConstraint;

    /**
     * Builds the defaults first, so any value missing from the XML keeps its constructor default.
     */
    public Phase2ProposalInformation(Element domElement) {
        this();
        initializeFromDom(domElement);
    }

    public String getActualAvailability() {
        return (String) getNamedProperty(fAvailability);
    }

    /**
     * Reports restricted whenever the allow-restricted flag is on, without touching the stored
     * value; otherwise it returns the stored availability.
     */
    public String getTemporaryAvailability() {
        String result = getActualAvailability();
        if (getAllowRestricted()) {
            result = Availability.RESTRICTED.toString();
        }
        return result;
    }

    public boolean getAllowRestricted() {
        // The null guard covers calls that arrive before field initialisation has run, such as
        // from the superclass constructor.
        return (fAllowRestricted != null && (Boolean) fAllowRestricted.getValue());
    }

    public Boolean getPCOnlyFlag() {
        return (Boolean) fPCOnlyFlag.getValue();
    }

    public void setActualAvailability(String value) {
        setNamedProperty(fAvailability, value);
    }

    public void setPCFlag(Boolean value) {
        fPCOnlyFlag.setValue(value);
    }

    public Integer getOrbitsAllocated() {
        return (Integer) fOrbitsAllocated.getValue();
    }

    public Integer getOrbitsUsed() {
        return (Integer) fOrbitsUsed.getValue();
    }

    public String getTypeName() {
        return "Phase 2 Information";
    }

    /**
     * Enabling widens the legal list and really stores restricted. Disabling only narrows the list
     * and leaves the stored value as it is, which may then be outside the list.
     */
    public void setAllowRestrictedAvaiability(boolean isRestricted) {
        if (isRestricted) {
            fAvailability.setLegalValues(RESTRICTEDAVAILABILITIES);
            fAvailability.setValue(Availability.RESTRICTED.toString());
        } else {
            fAvailability.setLegalValues(DEFAULTAVAILABILITIES);
        }
    }

    protected void handleAllowRestrictedChange(boolean isRestricted) {
        // Fire a raw property change rather than setting the Availability value itself
        String oldValue = null;
        String newValue = null;

        if (isRestricted) {
            TinaOptionPane.showMessageDialog(null, ALLOW_RESTRICTED_DISCLAIMER, "Warning",
                    2, ALLOW_RESTRICTED_DISCLAIMER);
            // Enabling reports a change from the stored value to restricted; disabling reports the
            // reverse. The stored value itself is never written here.
            oldValue = (String) fAvailability.getValue();
            newValue = Availability.RESTRICTED.toString();
        } else {
            oldValue = Availability.RESTRICTED.toString();
            newValue = (String) fAvailability.getValue();
        }
        // While restricted is allowed, the real availability can't be edited, so the stored value
        // stays unchanged until the flag is cleared.
        fAvailability.setEditable(! isRestricted);
        firePropertyChange(new PropertyChangeEvent(this, AVAILABILITY, oldValue, newValue), false);
    }

    @Override
    public void initializeFromDom(Element domElement) {
        try {
            fInitializing = true;
            // Superclass loading runs with the flag already set, so availability events it
            // triggers also skip the dialog.
            super.initializeFromDom(domElement);

            if (domElement.getChild(AVAILABILITY) != null) {
                setActualAvailability(domElement.getChildText(AVAILABILITY));
            }
            // if there is a PC only flag specified use it; in BelsaVel mode the flag is always set
            if (domElement.getAttribute("PCFlag") != null) {
                // Boolean's string constructor yields true only for "true" in any letter case, so
                // any other text clears the flag.
                setPCFlag(new Boolean(domElement.getAttribute("PCFlag").getValue()));
            }
            // Applied after the XML value, so in BelsaVel mode the flag is always true whatever the
            // file says.
            if (AptController.isBelsavelMode()) {
                fPCOnlyFlag.setValue(Boolean.TRUE);
            }
        } finally {
            fInitializing = false;
        }
    }

    protected void initializeDomElement(Element domElement) {
        super.initializeDomElement(domElement);
        // Writes the stored availability, not getTemporaryAvailability, so a session-only
        // restricted override set through the flag is not saved.
        if (getActualAvailability() != null) {
            domElement.addContent(new Element(AVAILABILITY).setText(getActualAvailability()));
        }
        if (getPCOnlyFlag() != null) {
            domElement.setAttribute("PCFlag", getPCOnlyFlag().toString());
        }
    }

    public Element getDomElement() {
        Element domElement = new Element(XMLNAME);
        initializeDomElement(domElement);
        return domElement;
    }

    public String toString() {
        return "Phase 2 Information";
    }

    /**
     * Lets callers silence the availability warning around their own bulk updates; they must reset
     * it themselves.
     */
    public void setInitializing(boolean initializing) {
        fInitializing = initializing;
    }

    /**
     * Use the Status Server to look up the TAC allocation for a specific program number and
     * set the allocated and repeat orbits from it.
     */
    public void lookupTACAllocation(Integer programNumber) {
        if (HstAptController.isStatusEnabled()) {
            int[] oldAllocation = null;
            try {
                if (programNumber != null) {
                    oldAllocation = StatusClient.getInstance("HST Status Server", false).lookupTACAllocation(programNumber);
                }
            } catch (Exception e) {
                System.err.print("Failed looking up TAC Allocation for " + programNumber);
                e.printStackTrace();
            }

            // A lookup that failed, was skipped for a null program number, or returned a zero sum
            // leaves both fields unchanged.
            if ((oldAllocation != null) && (oldAllocation[0] + oldAllocation[1] + oldAllocation[2] > 0)) {
                int old_yr_oneA = oldAllocation[0];
                int old_yr_oneB = oldAllocation[1];
                int new_allocation = oldAllocation[2];
                int number = old_yr_oneA + old_yr_oneB;
                // The two older allocation entries take priority. For example, {3, 2, 10} gives 5,
                // while {0, 0, 10} falls back to 10.
                if (number <= 0) number = new_allocation;
                fOrbitsAllocated.setValue(new Integer(number));
                // Only a result with more than three entries carries a repeat count; otherwise the
                // earlier repeat value stays.
                if (oldAllocation.length > 3) {
                    int repeats = oldAllocation[3];
                    fRepeatOrbits.set(repeats);
                }
            }
        }
    }
}
