package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.hst.apt.io.OpportunityIO;
import edu.belsavel.hst.apt.view.PureParallelObservationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Validater;
import edu.belsavel.util.differences.Diffable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Groups VisitSpecification children under one pure parallel observation and derives a visit limit
 * and per-visit visibilities from the selected targets, or from an assigned opportunity.
 */
public class PureParallelObservation extends VisitGroup {

    ///
    ///  Static elements
    ///
    public static final String XMLNAME = "PureParallelObservation";

    /**
     * Built in the static block so the form builder is registered before any factory instance is
     * created.
     */
    public static final TinaFactory<PureParallelObservation> OBSERVATION_FACTORY;
    static {
        FormFactory.registerFormBuilder(PureParallelObservation.class, new PureParallelObservationFormBuilder());

        OBSERVATION_FACTORY = new TinaFactory<PureParallelObservation>() {
            public PureParallelObservation makeInstance() {
                return new PureParallelObservation();
            }
        };
    }

    // Field names
    public static final String NUMBER                       = "Number";
    public static final String PARALLELTARGETS              = "Parallel Targets";
    public static final String NUM_ORBITS                   = "Number of Visits";
    public static final String VISIBILITY                   = "Visibility per Visit";
    public static final String OPPORTUNITIES                = "Number of Opportunities";
    public static final String ASSIGNEDOPPORTUNITY          = "Assigned Opportunity";

    // Initial values for implied-default fields
    private static final String UNDEFINED = "Undefined";

    /**
     * Zero minimum lets an observation be saved with no parallel targets selected; the tooltip
     * text says the same.
     */
    private static final int MINTARGETS = 0;
    private static final int MAXTARGETS = 1000;

    ///
    ///  BFO fields
    ///
    // Number -- taken from the first child VisitSpecification
    private final DefaultTinaField fNumber = new DefaultTinaField(this, NUMBER);

    // Implied collection size
    private final TinaLabelField fImpliedNumOrbitsLabel = new TinaLabelField(this, NUM_ORBITS, UNDEFINED, null);

    // Implied collection contents
    private final TinaLabelField fImpliedVisibilitiesLabel = new TinaLabelField(this, VISIBILITY, UNDEFINED, null);

    // Number of opportunities accepted
    private final TinaLabelField fNumberOfOpportunities = new TinaLabelField(this, OPPORTUNITIES, UNDEFINED, null);

    // Assigned Opportunity
    private final DefaultTinaField fAssignedOpportunity = new DefaultTinaField(this, ASSIGNEDOPPORTUNITY);

    ///
    ///  Members with logic
    ///
    // Implied number of orbits (null == undefined)
    private Integer      fImpliedNumOrbit = null;

    // Implied visibilities (empty == undefined)
    private final List<Integer> fImpliedVisibilities = CosiList.vector();

    // Description.  Stored as a private field.
    private String fDescription = "";

    // Target chooser
    private final ParallelTargetMultiSelection fTargetChooser = new ParallelTargetMultiSelection(this, PARALLELTARGETS, MINTARGETS, MAXTARGETS);

    // Target listener
    private PropertyChangeListener fTargetListener;

    ///
    ///  Constructors and internal initialization
    ///
    // Default constructor
    public PureParallelObservation() {

        // Initialize special fields
        fTargetChooser.setRemoveIllegals(true);
        fTargetChooser.setToolTipText("Must choose at least 0 parallel targets from the list. Selecting more targets will increase scheduling flexibility.");
        // Set up non-editable fields
        fNumber.setEditable(false);
        // Opportunity count and assigned opportunity are derived values, so the user cannot edit
        // them.
        fNumberOfOpportunities.setEditable(false);
        fAssignedOpportunity.setEditable(false);

        // Set up properties
        setProperties(new TinaField[] {fNumber, fLabel, fAssignedOpportunity, fTargetChooser,
                                       fNumberOfOpportunities, fImpliedNumOrbitsLabel,
                                       fImpliedVisibilitiesLabel});
        // Re-attaches per-target listeners whenever the selection changes, so edits inside a
        // target also refresh the derived limits.
        addPropertyChangeListener(PARALLELTARGETS, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                targetSelectionChanged((List) evt.getOldValue(),
                                       (List) evt.getNewValue());
            }
        });
        // Kept in a field because the same listener instance must be passed to
        // removePropertyChangeListener on deselected targets.
        fTargetListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) { targetChanged(); }
        };

        // Set up constraints
        addValidater(new Validater(new String[] {"Elements"}, "Observations must contain at least one visit.", Validater.ERROR) {
            @Override
            protected boolean requiresDiagnostic(Diagnosable onjectToValidate) {
                // An empty observation is an error; the default constructor adds one visit so new
                // objects start valid.
                return (getChildren().size() == 0);
            }
        });
        addValidater(new Validater(new String[] {"Elements", NUM_ORBITS},
                "The number of Visits in an observation may not exceed the limit derived from the selected targets and their opportunities", Validater.ERROR) {
            @Override
            protected boolean requiresDiagnostic(Diagnosable onjectToValidate) {
                // An undefined limit (null) is also reported as an error, not skipped. Example:
                // limit 2 with 3 visits fails; 2 visits pass.
                return (fImpliedNumOrbit == null || getChildren().size() > fImpliedNumOrbit.intValue());
            }
        });

        // Set up child behaviors
        setConsumesMultipleIndeces(true);
        // The default constructor seeds one visit; the DOM constructor does not, because children
        // come from initializeFromDom.
        add(new VisitSpecification(), true);

        // Must stay last so constraints see fully configured fields and children.
        Cosi.completeInitialization(this, PureParallelObservation.class);
    }

    // Initialization from DOM
    public PureParallelObservation(Element jdom) {

        // Initialize special fields
        fTargetChooser.setRemoveIllegals(true);
        fTargetChooser.setToolTipText("Must choose at least 0 parallel targets from the list. Selecting more targets will increase scheduling flexibility.");
        // Set up non-editable fields
        fNumber.setEditable(false);
        fNumberOfOpportunities.setEditable(false);
        fAssignedOpportunity.setEditable(false);

        // Set up properties
        setProperties(new TinaField[] {fNumber, fLabel, fAssignedOpportunity, fTargetChooser,
                                       fNumberOfOpportunities, fImpliedNumOrbitsLabel,
                                       fImpliedVisibilitiesLabel});
        addPropertyChangeListener(PARALLELTARGETS, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                targetSelectionChanged((List) evt.getOldValue(),
                                       (List) evt.getNewValue());
            }
        });
        fTargetListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) { targetChanged(); }
        };

        // Set up constraints
        addValidater(new Validater(new String[] {"Elements"}, "Observations must contain at least one visit.", Validater.ERROR) {
            @Override
            protected boolean requiresDiagnostic(Diagnosable onjectToValidate) {
                return (getChildren().size() == 0);
            }
        });
        addValidater(new Validater(new String[] {"Elements", NUM_ORBITS},
                "The number of Visits in an observation may not exceed the limit derived from the selected targets and their opportunities", Validater.ERROR) {
            @Override
            protected boolean requiresDiagnostic(Diagnosable onjectToValidate) {
                return (fImpliedNumOrbit == null || getChildren().size() > fImpliedNumOrbit.intValue());
            }
        });

        // Set up child behaviors
        setConsumesMultipleIndeces(true);

        // Runs after validaters and listeners are set up, so loading the target selection fires
        // targetSelectionChanged and attaches listeners.
        initializeFromDom(jdom);

        Cosi.completeInitialization(this, PureParallelObservation.class);
    }



    ///
    ///  Public accessors
    ///
    public List<PureParallelTarget> getTargets() { return (List<PureParallelTarget>) fTargetChooser.getSelectedValue(); }

    /**
     * Union over all selected targets; the HashSet drops an opportunity shared by several targets.
     * Empty when no targets are selected.
     */
    public Set<PureParallelOpportunity> getOpportunities(boolean filter) {
        Set<PureParallelOpportunity> result = new HashSet<PureParallelOpportunity>();
        for (PureParallelTarget target : getTargets()) {
            result.addAll(target.getOpportunities(filter));
        }
        return result;
    }

    public PureParallelOpportunity getAssignedOpportunity() {
        return (PureParallelOpportunity) fAssignedOpportunity.getValue();
    }

    // Override clone method -- any cloned VisitSpecification gets a null number and null status
    @Override
    public PureParallelObservation clone() {
        // Cloned visits lose number and status so the copy does not reuse the original's identity.
        PureParallelObservation result = (PureParallelObservation) super.clone();
        for (VisitSpecification specification : result.getChildren(VisitSpecification.class)) {
            specification.setNumber(null);
            specification.setStatus(null, false);
        }
        return result;
    }

    ///
    ///  Behaviors
    ///
    // React to a target being added or removed
    protected void targetSelectionChanged(List oldTargets, List newTargets) {
        // Either list may be null, for example on the first selection.
        if (oldTargets != null) {
            for (PureParallelTarget target : (List<PureParallelTarget>) oldTargets) {
                target.removePropertyChangeListener(fTargetListener);
            }
        }
        if (newTargets != null) {
            for (PureParallelTarget target : (List<PureParallelTarget>) newTargets) {
                target.addPropertyChangeListener(fTargetListener);
            }
        }
        // Recomputes even if no target was added or removed, because the selection itself changed.
        targetChanged();
    }

    // React to a target changing some internal property
    protected void targetChanged() {
        // Update the number of orbits
        fImpliedNumOrbit = null;
        // Reset first so every path below starts from "undefined" and never appends to stale
        // values.
        fImpliedVisibilities.clear();

        // If an opportunity has been assigned, use it to set the number of orbits
        if (fAssignedOpportunity.getValue() instanceof PureParallelOpportunity) {
            PureParallelOpportunity assignedOpportunity = (PureParallelOpportunity) fAssignedOpportunity.getValue();
            // An assigned opportunity fixes the count at one and its visibility list becomes the
            // schedule, whatever targets are selected.
            fNumberOfOpportunities.setValue("1");
            fImpliedNumOrbit = assignedOpportunity.getVisibilities().size();
            fImpliedVisibilities.addAll(assignedOpportunity.getVisibilities());

        // If no opportunity has been assigned, determine the set of opportunities that could be assigned
        } else {
            // Calculate the number of available opportunities
            int numberOfOpportunities = 0;

            // Calculate the minimum visibility schedule implied by the target list
            int minimumVisibilityScheduleLength = 0;
            // Element-wise minimum across targets. Example: targets [3,2,4] and [1,5] give
            // schedule [1,2,4] and length 2; the visit limit is 3 and the visibilities are [1,2].
            List<Integer> minimumVisibilitySchedule = new Vector<Integer>();
            for (PureParallelTarget target : getTargets()) {
                List<Integer> visibilities = target.getMinVisibilities();

                // Keep track of the number of opportunities
                numberOfOpportunities += target.getNumberOfOpportunities();

                // Keep track of minimum visibility schedule length
                if (minimumVisibilityScheduleLength == 0) {
                    // Zero doubles as "not yet set", so a target with an empty list leaves the
                    // length to be set by the next target.
                    minimumVisibilityScheduleLength = visibilities.size();
                } else {
                    minimumVisibilityScheduleLength = Math.min(minimumVisibilityScheduleLength, visibilities.size());
                }

                // Calculate the minimum visibility schedule
                if (minimumVisibilitySchedule.isEmpty()) {
                    // The first non-empty list seeds the schedule; later lists only lower entries
                    // within their own length.
                    minimumVisibilitySchedule.addAll(visibilities);
                } else {
                    for (int i = 0; i < minimumVisibilitySchedule.size() && i < visibilities.size(); i++) {
                        minimumVisibilitySchedule.set(i, Math.min(minimumVisibilitySchedule.get(i), visibilities.get(i)));
                    }
                }
            }

            // Set number of opportunities and implied number of orbits
            fNumberOfOpportunities.setValue(String.valueOf(numberOfOpportunities));
            // With no targets the limit becomes 0, so the second validater fails for any visit.
            fImpliedNumOrbit = minimumVisibilitySchedule.size();
            // subList uses the shortest list length, which is never larger than the schedule size.
            // Emptied again here: a target's first read of opportunities loaded from a file runs
            // this method again from the loop above, which has already filled the list.
            fImpliedVisibilities.clear();
            fImpliedVisibilities.addAll(minimumVisibilitySchedule.subList(0, minimumVisibilityScheduleLength));
        }

        // Set label field value
        fImpliedNumOrbitsLabel.setValue(fImpliedNumOrbit != null ? String.valueOf(fImpliedNumOrbit) : UNDEFINED);
        fImpliedVisibilitiesLabel.setValue(fImpliedVisibilities != null ? String.valueOf(fImpliedVisibilities) : UNDEFINED);

        // Update description field
        fDescription = " (" + (fImpliedNumOrbit == null ? "" : fImpliedNumOrbit + " visits") +
                       (fImpliedVisibilities == null ? "" : ": " + fImpliedVisibilities) +
                       ")";
    }

    // Utility to calculate minimum visibility schedule for the opportunities that are actually selected
    public List<Integer> getMinimumSelectedVisibilities() {
        // Calculate the minimum visibility schedule implied by the selected opportunities
        int minimumVisibilityScheduleLength = 0;
        List<Integer> minimumVisibilitySchedule = new Vector<Integer>();
        // Unfiltered opportunities of every selected target; the same element-wise minimum as
        // targetChanged but per opportunity. Returns an empty list when there are none.
        Set<PureParallelOpportunity> opportunities = getOpportunities(false);
        for (PureParallelOpportunity opportunity : opportunities) {
            List<Integer> visibilities = opportunity.getVisibilities();

            // Keep track of minimum visibility schedule length
            if (minimumVisibilityScheduleLength == 0) {
                minimumVisibilityScheduleLength = visibilities.size();
            } else {
                minimumVisibilityScheduleLength = Math.min(minimumVisibilityScheduleLength, visibilities.size());
            }

            // Calculate the minimum visibility schedule
            if (minimumVisibilitySchedule.isEmpty()) {
                minimumVisibilitySchedule.addAll(visibilities);
            } else {
                for (int i = 0; i < minimumVisibilitySchedule.size() && i < visibilities.size(); i++) {
                    minimumVisibilitySchedule.set(i, Math.min(minimumVisibilitySchedule.get(i), visibilities.get(i)));
                }
            }
        }
        // subList is a view backed by the local Vector.
        return minimumVisibilitySchedule.subList(0, minimumVisibilityScheduleLength);
    }

    ///
    ///  Internal logic in response to change
    ///
    @Override
    public void elementInsertedIntoHierarchy() {
        // Legal targets depend on the document, so they are refreshed once the element is in a
        // hierarchy.
        fTargetChooser.refreshLegalValues();
    }


    ///
    ///  Public overrides and utilities
    ///
    public String getNumber() { return (String) fNumber.getValue(); }

    public String getID() {
        HstProposalSpecification hpropSpec = (HstProposalSpecification) getTinaDocument();
        // Five-digit zero-padded phase 2 ID followed by the observation number, for example 1234
        // and "5" give "012345". Null outside a proposal document.
        return hpropSpec == null ? null : String.format("%05d%s", hpropSpec.getPhase2ID(), getNumber());
    }

    public int getNumberOfOrbits() {
        int result = 0;
        Iterator<VisitSpecification> iterator = getChildren(VisitSpecification.class).iterator();
        while (iterator.hasNext()) {
            VisitSpecification combinedStatus = iterator.next();
            result += combinedStatus.getNumberOfOrbits();
        }

        return result;
    }

    /**
     * Observations are matched by number alone when both sides are PureParallelObservation.
     */
    @Override
    public boolean matches(Diffable source) {
        if (source instanceof PureParallelObservation) {
            return getNumber().equals(((PureParallelObservation) source).getNumber());
        }
        return super.matches(source);
    }

    @Override
    public String toString() {
        if (getLabel() != null) {
            return getLabel() + fDescription;
        } else {
            return "Parallel Observation " + getNumber() + fDescription;
        }
    }


    ///
    ///  Comparators
    ///
    public static Comparator<PureParallelObservation> getComparator() { return fPureParallelObservationComparator; }
    private static Comparator<PureParallelObservation> fPureParallelObservationComparator =
        new Comparator<PureParallelObservation>() {
            public int compare(PureParallelObservation o1, PureParallelObservation o2) {
                // String comparison of numbers, so "10" sorts before "9". Throws if either number
                // is null.
                return o1.getNumber().compareTo(o2.getNumber());
            }
    };

    ///
    ///  Import and export
    ///
    // Initialize from DOM
    @Override
    public void initializeFromDom(Element jdom) {
        super.initializeFromDom(jdom);
        final Attribute labelAttribute = jdom.getAttribute("Label");
        if (labelAttribute != null) { setLabel(labelAttribute.getValue()); }

        // Target selection is read from the nested ParallelTargets child element, which
        // initializeDomElement writes.
        fTargetChooser.initializeFromDom(jdom.getChild("ParallelTargets"));
    }

    // Create a DOM representation
    @Override
    protected void initializeDomElement(Element jdom) {
        super.initializeDomElement(jdom);

        String label = getLabel();
        if (label != null) { jdom.setAttribute("Label", label); }

        jdom.addContent(fTargetChooser.getDomElement("ParallelTargets"));
    }

    // Get a DOM representation
    @Override
    public Element getDomElement() {
        Element jdom = new Element(XMLNAME);
        initializeDomElement(jdom);
        return jdom;
    }

    // If this document element is associated with an opportunity, auto-select it
    @CosiConstraint
    private void cosiAssignedOpportunity() {

        // Runs as a constraint and re-runs when the document or its ID changes; without a phase 2
        // ID there is nothing to match.
        HstProposalSpecification hpropSpec = (HstProposalSpecification) getTinaDocument();
        if (hpropSpec != null && hpropSpec.getPhase2ID() != null) {

            // Control targets and check for an assigned opportunity
            List<PureParallelOpportunity> matchList = OpportunityIO.getMatchedOpportunities(getID());
            if (!matchList.isEmpty()) {
                // Only the first match is used. Target editing is then locked, because the
                // opportunity overrides the target-derived schedule.
                PureParallelOpportunity assignedOpportunity = matchList.get(0);
                fAssignedOpportunity.setValue(assignedOpportunity);
                fTargetChooser.setEditable(false);
                // Called directly because setting the assigned opportunity does not go through the
                // target listeners.
                targetChanged();
            }
        }
    }

    // Set number to the number of the first child VisitSpecification
    @CosiConstraint
    private void cosiParallelObservationNumber() {
        // With no children the number keeps its previous value.
        if (!getChildren().isEmpty()) {
            VisitSpecification firstChild = (VisitSpecification) getChildren().get(0);
            fNumber.setValue(firstChild.getNumber());
        }
    }

    // Visits numbers a new observation's visit when it numbers its children, after the constraint above ran
    @Override
    public int setIndexNumber(int number) {
        int next = super.setIndexNumber(number);
        cosiParallelObservationNumber();
        return next;
    }

    // If there is an implied list of visibility values, push them into the VisitSpecification objects
    @CosiConstraint
    private void cosiVisibilityOverrides() {
        int count = 0;
        Vector<TinaDocumentElement> children = (Vector<TinaDocumentElement>) (Vector) getChildren();
        for (TinaDocumentElement element : children) {
            VisitSpecification child = (VisitSpecification) element;
            // Visits beyond the implied list keep their existing override; the i-th visit gets the
            // i-th visibility. The cast assumes every child is a VisitSpecification.
            if (fImpliedVisibilities.size() >= count + 1) {
                child.setVisibilityOverride(new PureParallelOpportunity.Visibility(count + 1, fImpliedVisibilities.get(count++)));
            }
        }
    }

}
