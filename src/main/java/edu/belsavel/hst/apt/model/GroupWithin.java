/*
 * A model element that pairs a multi-selection of visits with a time window, grouping those visits
 * to occur within that time of the parent visit. The constructor registers a Propagator constraint
 * that refreshes the legal visit choices from the parent VisitRequirements, and it subscribes to
 * Value and Diagnostics events from both fields, which propertyChange relays to this object's own
 * listeners. getVisits appends the parent visit to a non-empty selection, and isValid and
 * isTooManyVisits count that extra entry. initializeFromDom and initializeDomElement read and
 * write a VisitList child and an optional Within child.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.util.PropertyChangeDispatcher;
import edu.belsavel.util.jdombinding.JdomBinding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.jdom2.Element;

public class GroupWithin implements JdomBinding, PropertyChangeListener, PropertyChangeDispatcher {

    public static String GROUPWITH = "Group With";
    public static String WITHIN = "Within Time";

    protected final CosiConstrainedMultiSelection<VisitSpecification> fVisits;

    protected final TimeField fWithin;

    protected VisitRequirements fVisitReq = null;

    private static final String VISIT_LIST_TAG = "VisitList".intern();

    /**
     * Fired events use this object as the support's source; propertyChange relies on that to tell
     * its own events from those it relays.
     */
    protected PropertyChangeSupport fChangeSupport = new CosiPropertyChangeSupport(this);

    public GroupWithin(VisitRequirements parent) {
        super();

        fVisits = CosiConstrainedMultiSelection.<VisitSpecification>builder(parent, GROUPWITH, false)
                .setComparator(VisitSpecification.getComparator())
                .build();
        // Assigned after fVisits is built but before the constraint below is added, because the
        // constraint's run method reads fVisitReq to get the legal visits.
        fVisitReq = parent;

        fWithin = new TimeField(parent, WITHIN);
        fWithin.setDefaultUnits("Days");
        // A zero-length window is not accepted as a time value for this field.
        fWithin.setAllowsZeroTime(false);

        // need to populate the combo box, whenever new visits are created
        Propagator.addConstraint(new Constraint(this, "Update Legal Values for Visit List Chooser") {
            @Override
            public void run() {
                Collection<VisitSpecification> possibleVisits = fVisitReq.getVisitListLegalValues();
                // Each time the constraint runs, the whole legal set is replaced, so visits
                // created later become selectable.
                fVisits.setLegalValues(possibleVisits);
            }
        });

        // Both fields report Value and Diagnostics changes here, and propertyChange forwards them,
        // so listeners of this object see edits to either field.
        fVisits.addPropertyChangeListener("Value", this);
        fVisits.addPropertyChangeListener("Diagnostics", this);
        fWithin.addPropertyChangeListener("Value", this);
        fWithin.addPropertyChangeListener("Diagnostics", this);
        // Called last, after both fields, the constraint and the listeners exist.
        Cosi.completeInitialization(this, GroupWithin.class);
    }

    /**
     * Create a <CODE>GroupWithin</CODE> object from a parent <CODE>VisitRequirements</CODE> object and an XML element that contains values that this object should have.
     */
    public GroupWithin(VisitRequirements parent, Element element) {
        // The delegating constructor runs first so that both fields exist before the DOM values
        // are loaded into them.
        this(parent);
        initializeFromDom(element);
    }

    public GroupWithin(VisitRequirements parent, List<VisitSpecification> visits, Time within) {
        this(parent);
        fVisits.setValueFromCollection(visits);
        setWithin(within);
    }

    public TimeField getTimeField() {
        return fWithin;
    }

    public Time getWithin() {
        return fWithin.getValue();
    }

    public void setWithin(Time t) {
        fWithin.setValue(t);
    }

    /**
     * This is the set of Visits that this instance of Group Within applies to. When the selected visits are not empty,
     * the visit that's the parent of this GroupWithin is added at the end.
     */
    public Vector<VisitSpecification> getVisits() {
        // A copy is taken so that appending the parent below never alters the stored selection.
        Vector<VisitSpecification> groupVisits = new Vector<VisitSpecification>(fVisits.get());
        if (groupVisits.isEmpty()) {
            // an empty group doesn't get the parent added
            return groupVisits;
        }
        // With visits 2 and 3 selected under parent visit 1, the result is [2, 3, 1].
        groupVisits.add(fVisitReq.getParent());
        return groupVisits;
    }

    public TinaField<Set<VisitSpecification>> getVisitsField() {
        return fVisits;
    }

    public boolean isValid() {
        // Because a non-empty selection gains the parent, one selected visit plus a time already
        // gives a size of 2 and counts as valid; an empty selection gives size 0.
        return (fWithin.getValue() != null) && (getVisits().size() > 1);
    }

    /**
     * Anything over 32 visits is considered too many visits for a group.
     */
    public boolean isTooManyVisits() {
        // The size includes the appended parent, so 32 selected visits give 33 and count as too
        // many, while 31 give 32 and do not.
        return (!getVisits().isEmpty()) && (getVisits().size() > 32);
    }

    public void initializeFromDom(Element el) {
        Element withinEl = el.getChild("Within");
        // When no Within child is present, the current time value is left unchanged.
        if (withinEl != null) {
            Time within = new Time();
            within.initializeFromDom(withinEl);
            fWithin.setValue(within);
        }
        Element visitListElement = el.getChild(VISIT_LIST_TAG);
        fVisits.setValueFromStrings(VisitRequirements.getVisitIDsFromElement(visitListElement));
    }

    public void initializeDomElement(Element el) {
        Element visitListElement = new Element(VISIT_LIST_TAG);
        // Only the selected visits are written; the parent is not added, matching what
        // initializeFromDom reads back.
        VisitRequirements.fillElementWithVisits(visitListElement, fVisits.getValueAsStrings());
        el.addContent(visitListElement);
        Time within = getWithin();
        if (within != null) {
            el.addContent(within.getDomElement("Within"));
        }
    }

    public Element getDomElement() {
        Element element = new Element("Group");
        initializeDomElement(element);
        return element;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer("GROUP ");
        // The parent's number comes first and each selected visit follows after a comma; parent 1
        // with visits 2 and 3 yields "GROUP 1,2,3 WITHIN " plus the time and units.
        if ((fVisitReq != null) && (fVisitReq.getParent() != null)) {
            buf.append(fVisitReq.getParent().getNumber());
        }
        for (VisitSpecification visit : fVisits.get()) {
            buf.append(",");
            buf.append(visit.getNumber());
        }

        buf.append(" WITHIN ");
        Time windowTime = fWithin.getValue();

        if (windowTime != null) {
            buf.append(windowTime.getStringValue() + windowTime.propFileUnits());
        }

        return buf.toString();
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Events whose source is this object are not fired again, so an event this object sent out
        // never comes back through the relay a second time.
        if (e.getSource() != this) {
            firePropertyChange(e);
        }
    }

    public void firePropertyChange(PropertyChangeEvent e) {
        fChangeSupport.firePropertyChange(e);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        fChangeSupport.removePropertyChangeListener(l);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        fChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(String propName, PropertyChangeListener l) {
        fChangeSupport.removePropertyChangeListener(propName, l);
    }

    public void addPropertyChangeListener(String propName, PropertyChangeListener l) {
        fChangeSupport.addPropertyChangeListener(propName, l);
    }

    /**
     * Fires a Diagnostics event carrying the visit list's diagnostics as the new value; with a
     * null old value, java.beans support fires it even when the diagnostics have not changed.
     */
    @CosiConstraint(priority = 20)
    private void refireDiagnosticChanges() {
        fWithin.getDiagnostics();
        firePropertyChange(new PropertyChangeEvent(this, "Diagnostics", null, fVisits.getDiagnostics()));
    }

    /**
     * Determines if this <code>GroupWithin</code> is different than the <code>GroupWithin</code> passed in as the parameter. The objects being compared have a pointer to their parent,
     * and the fVisits field does not contain the parent visit, so the parent visit numbers are compared separately.
     */
    public boolean isDifferent(GroupWithin gw) {
        String visitNumber1 = null;
        String visitNumber2 = null;

        if (this.fVisitReq != null && this.fVisitReq.getParent() != null) {
            visitNumber1 = this.fVisitReq.getParent().getNumber();
        }
        if (gw.fVisitReq != null && gw.fVisitReq.getParent() != null) {
            visitNumber2 = gw.fVisitReq.getParent().getNumber();
        }

        // A missing parent number on this object makes the result true even against an identical
        // group; otherwise the parents must match and neither the visit selection nor the time may
        // differ.
        return (visitNumber1 == null ||
                !visitNumber1.equals(visitNumber2) ||
                fVisits.diff(null, gw.fVisits) ||
                fWithin.diff(null, gw.fWithin));
    }
}
