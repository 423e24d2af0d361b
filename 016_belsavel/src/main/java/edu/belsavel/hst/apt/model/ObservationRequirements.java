/*
 * Holds an observation's scheduling requirements as form fields: a No Scheduling Constraints
 * switch, Shadow, Low Sky, Same Orient and flexibility flags, date windows, and an AFTER link to
 * another observation with optional By and To delays. Orient ranges are not stored here but
 * borrowed from the parent Phase1Observation. While the switch is on, each constraint getter
 * returns false, null or an empty list, so XML output, summaries and validation see an
 * unconstrained observation while the stored values stay untouched. initializeFromDom and
 * initializeDomElement read and write the same attribute and child names. Static validaters and
 * property listeners keep diagnostics and editability in step with edits, and
 * getSpikeSequentialLink turns an error-free AFTER setting into a sequential link measured in
 * seconds.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRanges;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.DefaultSpikeSequentialLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeLinkType;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSameOrientLink;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.util.HelpSets;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.MultiObjectStaticValidater;
import edu.belsavel.util.diagnostics.Validater;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Element;

public class ObservationRequirements extends AbstractTinaDocumentElement implements HstObservationReqConstants
{
    /**
     * Used both as the root element name in getDomElement and as the type name returned by
     * getTypeName.
     */
    public static final String XMLNAME = "ObservationRequirements";
    /**
     * One zero-length list shared by every instance and returned by getOrientRanges while No
     * Scheduling Constraints is on, so callers must not add to it.
     */
    private static final List<OrientRange> EMPTY_ORIENT_RANGES;

    // Form fields.
    protected final TinaBooleanField fNoConstraints = new TinaBooleanField(this, "No Scheduling Constraints");
    protected final TinaBooleanField fShadow = new TinaBooleanField(this, "Shadow");
    protected final TinaBooleanField fLowSky = new TinaBooleanField(this, "Low Sky");
    protected final TinaBooleanField fSameOrient = new TinaBooleanField(this, "Same Orient");
    protected final CosiBooleanField fImprovedScheduling = new CosiBooleanField(this, "Increase Scheduling Flexibility", false);
    // Orient ranges are taken from the parent observation
    private OrientRanges fSpecOrientRangesElement = null;

    /**
     * Holds the list of Between date windows; sBetweenCheck reports its errors on this field
     * rather than on this element.
     */
    protected final BetweensField fBetween = new BetweensField(this, "Between");
    protected final ObservationChooser fAfterObservation = new ObservationChooser(this, "After Observation");
    protected final TimeField fAfterObservationBy = new TimeField(this, "After Observation By");
    /**
     * Assigned in the constructor rather than here; like By, it starts read-only with units fixed
     * to Days.
     */
    protected final TimeField fAfterObservationTo;

    // Groupings of fields.
    private List<TinaField<?>> fSequentialWithinFields;

    static {
        // Runs once when the class loads, so all instances share one form builder registration.
        FormFactory.registerFormBuilder(ObservationRequirements.class, new DefaultHstFormBuilder());
        EMPTY_ORIENT_RANGES = new Vector<OrientRange>(0);
    }

    public ObservationRequirements()
    {

        // By and To stay read-only until an after observation is chosen; configureAfterObservation
        // or setAfterObservation unlocks them.
        fAfterObservationBy.setEditable(false);
        fAfterObservationBy.setFixedUnits("Days");
        fAfterObservationTo = new TimeField(this, "After Observation To");
        fAfterObservationTo.setEditable(false);
        fAfterObservationTo.setFixedUnits("Days");

        fSequentialWithinFields = new Vector<TinaField<?>>();
        fSequentialWithinFields.add(fAfterObservationBy);
        fSequentialWithinFields.add(fAfterObservation);
        fSequentialWithinFields.add(fAfterObservationTo);

        // The single-object validaters each test one condition on this instance; the two
        // multi-object ones, sAfterByCheck and sRequirementsCheck, set diagnostics on specific
        // fields themselves.
        addValidater(sBetweenCheck);
        addValidater(sAbsoluteOrientCheck);
        addValidater(sAbsoluteOrientInRangeCheck);
        addValidater(sAbsoluteOrientFullRangeCheck);
        addMultiObjectValidater(sAfterByCheck);
        addValidater(sAfterByTimesCheck);
        addMultiObjectValidater(sRequirementsCheck);

        this.addPropertyChangeListener("No Scheduling Constraints", new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // The new value is unboxed directly, so the event must carry a non-null Boolean;
                // turning the switch on locks the requirement fields and turning it off unlocks
                // them.
                boolean noconstraints = ((Boolean) evt.getNewValue()).booleanValue();
                enableRequirements(!noconstraints);
                
                // Notify listeners that the orient ranges may have changed.
                List<OrientRange> newRanges = getOrientRanges();
                // The old value is null so listeners always treat this as a change; with the
                // switch on the list is the shared empty one, hiding every range.
                firePropertyChange(new PropertyChangeEvent(ObservationRequirements.this, "Orient", null, newRanges));
            }
        });
        
        this.addPropertyChangeListener("After Observation", new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // The previously selected observation, if there was one, is handed the same event
                // before By and To are reconsidered.
                if (evt.getOldValue() != null)
                    ((Phase1Observation) evt.getOldValue()).propertyChange(evt);
                // This only ever unlocks By and To; clearing the selection leaves them editable.
                configureAfterObservation();
            }
        });

        // Set the help attributes for fields here.
        fLowSky.setHelpSetAndTag("LOW_SKY", HelpSets.CP);

        fShadow.setHelpSetAndTag("SHADOW", HelpSets.CP);

        fSameOrient.setHelpSetAndTag("SAME_ORIENT", HelpSets.CP);

        fAfterObservation.setHelpSetAndTag("AFTER", HelpSets.CP);
        fAfterObservationBy.setHelpSetAndTag("AFTER", HelpSets.CP);
        fAfterObservationTo.setHelpSetAndTag("AFTER", HelpSets.CP);

        fBetween.setHelpSetAndTag("BETWEEN", HelpSets.CP);

        fNoConstraints.setHelpSetAndTag("NO_SCHEDULING_CONSTRAINTS", HelpSets.CP);

        // Called last so that every field, validater and listener set up above already exists when
        // CoSI initialization runs.
        Cosi.completeInitialization(this, ObservationRequirements.class);
    }

    public Boolean getNoConstraints()
    {
        // Returned as stored; the other getters unbox this value in an if test, so it must be
        // non-null for them to work.
        return (Boolean) getNamedProperty(fNoConstraints);
    }

    public Boolean getLowSky()
    {
        // Masked to false while the switch is on; the stored Low Sky value is kept and reappears
        // once the switch is cleared. Shadow, Same Orient and the other getters below follow the
        // same rule.
        if (getNoConstraints())
            return false;

        return (Boolean) getNamedProperty(fLowSky);
    }

    public Boolean getShadow()
    {
        if (getNoConstraints())
            return false;

        return (Boolean) getNamedProperty(fShadow);
    }

    public List<OrientRange> getOrientRanges()
    {
        // An empty list of ranges is returned if "No Constraints" is
        // selected.
        if (getNoConstraints())
            return EMPTY_ORIENT_RANGES;


        List<OrientRange> specRanges = null;
        OrientRanges specRangesElement = null;

        // Returns null rather than an empty list when no orient ranges element can be found, for
        // example before this element has a Phase1Observation parent.
        if ((specRangesElement = getOrientRangesElement()) != null)
        {
            specRanges = specRangesElement.getOrientRangeList();
        }

        return specRanges;
    }

    private OrientRanges getOrientRangesElement()
    {
        // Looks the parent up only while nothing is cached; once a non-null element is found it is
        // kept, so a later change of parent is not reflected here.
        if (fSpecOrientRangesElement == null)
        {
            Phase1Observation obs = (Phase1Observation) this.getParent();
            if (obs != null)
            {
                fSpecOrientRangesElement = obs.fOrientRangesElement;
            }
        }

        return fSpecOrientRangesElement;
    }

    /**
     * Runs as a CoSI constraint at priority 10 and re-announces the parent's orient ranges as an
     * "Orient" property change. Reading each range's bounds ties them to this constraint, so
     * editing any min or max fires a fresh event. Unlike getOrientRanges, it ignores the No
     * Scheduling Constraints switch.
     */
    @CosiConstraint(priority = 10)
    private void fireOrientPropertyChange()
    {
        OrientRanges orientRangesElement = getOrientRangesElement();
        if (orientRangesElement != null)
        {
            List<OrientRange> orientRanges = orientRangesElement.getOrientRangeList();
            for (OrientRange r : orientRanges)
            {
                r.getMaxOrient(); // Touch the value so we get CoSI dependencies
                r.getMinOrient();
            }
            this.firePropertyChange(new PropertyChangeEvent(this, "Orient", null, orientRanges));
        }
    }

    public Boolean getSameOrient()
    {
        if (getNoConstraints())
            return false;

        return fSameOrient.getValue();
    }

    public Boolean getImprovedScheduling()
    {
        if (getNoConstraints())
            return false;

        // Read through the CoSI field's get() rather than getNamedProperty, matching
        // setImprovedScheduling.
        return (Boolean) fImprovedScheduling.get();
    }

    public void setImprovedScheduling(boolean state)
    {
        fImprovedScheduling.set(state);
    }

    public Phase1Observation getAfterObservation()
    {
        if (getNoConstraints())
            return null;

        return (Phase1Observation) fAfterObservation.getValue();
    }

    public Time getAfterObservationBy()
    {
        if (getNoConstraints())
            return null;

        return (Time) fAfterObservationBy.getValue();
    }

    public Time getAfterObservationTo()
    {
        if (getNoConstraints())
            return null;

        return (Time) fAfterObservationTo.getValue();
    }

    /**
     * Ignores the No Scheduling Constraints switch and reads the fields directly. The current
     * selection's UID becomes the Observation attribute, so a selection must exist. From and To
     * children are added only for times that hold a value. initializeDomElement calls this only
     * when getAfterObservation is non-null.
     */
    public Element getAfterObservationElement()
    {
        Element element = new Element("AfterObservation");

        element.setAttribute("Observation", fAfterObservation.getSelectionUID().toString());

        if ((fAfterObservationBy != null) && (fAfterObservationBy.getValue() != null))
            element.addContent(((Time) fAfterObservationBy.getValue()).getDomElement("From"));

        if ((fAfterObservationTo != null) && (fAfterObservationTo.getValue() != null))
            element.addContent(((Time) fAfterObservationTo.getValue()).getDomElement("To"));

        return element;
    }

    public void setNoConstraints(Boolean b)
    {
        setNamedProperty(fNoConstraints, b);
    }

    public void setShadow(Boolean b)
    {
        setNamedProperty(fShadow, b);
    }

    public void setLowSky(Boolean b)
    {
        setNamedProperty(fLowSky, b);
    }

    /*
     * Returns a List of Between representing the date ranges for scheduling for the Observation
     */
    public List getBetweens()
    {
        // Null, not empty, while the switch is on; callers such as sBetweenCheck and
        // initializeDomElement test for null before iterating.
        if (getNoConstraints())
            return null;

        return fBetween.getValue();
    }

    /**
     * Appends one range built from the From and To children. The parent must already be set so
     * that getOrientRangesElement returns a non-null element to add to.
     */
    public void setOrient(Element elem)
    {
        Element fromElement = elem.getChild("From");
        Element toElement = elem.getChild("To");

        OrientRange spcOrient = new OrientRange(fromElement, toElement);

        // get the actual orient element and add it there
        this.getOrientRangesElement().add(spcOrient, true);
    }

    public void setSameOrient(Boolean b)
    {
        fSameOrient.setValue(b);
    }

    public void setAfterObservation(Element element)
    {
        // The selection is made from the attribute's string value and only then are By and To
        // unlocked; without the attribute, their editability stays as it was.
        Attribute attrib = element.getAttribute("Observation");
        if (attrib != null)
        {
            fAfterObservation.setValue(attrib.getValue());
            fAfterObservationBy.setEditable(true);
            fAfterObservationTo.setEditable(true);
        }

        // Both times are replaced even when From or To is absent; in that case the field gets a
        // freshly constructed Time instead of keeping its old value.
        Time byTime = new Time();
        Time toTime = new Time();

        Element fromElement = element.getChild("From");
        if (fromElement != null)
            byTime.initializeFromDom(fromElement);

        Element toElement = element.getChild("To");
        if (toElement != null)
            toTime.initializeFromDom(toElement);

        fAfterObservationBy.setValue(byTime);
        fAfterObservationTo.setValue(toTime);
    }

    public void addBetween(Element elem)
    {
        // A Between that lacks Start or End is dropped without any message rather than added
        // half-filled.
        if (elem.getChild("Start") != null && elem.getChild("End") != null)
            fBetween.addField(new Between(elem));
    }

    /**
     * By and To are left out: their editability follows configureAfterObservation, so this switch
     * does not lock them.
     */
    protected void enableRequirements(boolean yes)
    {
        fShadow.setEditable(yes);
        fLowSky.setEditable(yes);
        fSameOrient.setEditable(yes);
        fImprovedScheduling.setEditable(yes);
        fBetween.setEditable(yes);
        fAfterObservation.setEditable(yes);
    }

    protected void configureAfterObservation()
    {
        boolean bAfterObservation = (getAfterObservation() != null);
        if (bAfterObservation)
        {
            fAfterObservationBy.setEditable(true);
            fAfterObservationTo.setEditable(true);
        }
    }

    @Override
    public void initializeFromDom(Element elem)
    {
        // NoConstraints is read first because, when it is true, none of the other attributes or
        // children are loaded at all.
        super.initializeFromDom(elem);

        Attribute constattr = elem.getAttribute("NoConstraints");
        if (constattr != null)
        {
            // A malformed boolean prints a stack trace and leaves that setting unchanged, and
            // loading goes on with the next attribute; the same pattern repeats below.
            try
            {
                setNoConstraints(new Boolean(constattr.getBooleanValue()));
            }
            catch (org.jdom.DataConversionException e)
            {
                e.printStackTrace();
            }
        }

        // Unboxes the stored value, so it must be non-null here even when the attribute was
        // missing.
        if (!getNoConstraints())
        {
            Attribute attr = elem.getAttribute("Shadow");
            if (attr != null)
                try
                {
                    setShadow(new Boolean(attr.getBooleanValue()));
                }
                catch (org.jdom.DataConversionException e)
                {
                    e.printStackTrace();
                }
            attr = elem.getAttribute("LowSky");
            if (attr != null)
                try
                {
                    setLowSky(new Boolean(attr.getBooleanValue()));
                }
                catch (org.jdom.DataConversionException e)
                {
                    e.printStackTrace();
                }

            // Each Orient child goes to the parent's orient ranges element via setOrient, so this
            // step needs the parent already set.
            List children = elem.getChildren("Orient");
            for (Iterator iter = children.iterator(); iter.hasNext();)
            {
                Element orientElement = (Element) iter.next();
                setOrient(orientElement);
            }

            attr = elem.getAttribute("SameOrient");
            if (attr != null)
                try
                {
                    setSameOrient(new Boolean(attr.getBooleanValue()));
                }
                catch (org.jdom.DataConversionException e)
                {
                    e.printStackTrace();
                }

            attr = elem.getAttribute("ImprovedScheduling");
            if (attr != null)
                try
                {
                    setImprovedScheduling(new Boolean(attr.getBooleanValue()));
                }
                catch (org.jdom.DataConversionException e)
                {
                    e.printStackTrace();
                }

            Element ao = elem.getChild("AfterObservation");
            if (ao != null)
            {
                setAfterObservation(ao);
            }

            // Between children come last; any that lack a Start or an End are skipped by
            // addBetween.
            children = elem.getChildren("Between");
            for (Iterator iter = children.iterator(); iter.hasNext();)
            {
                Element be = (Element) iter.next();
                addBetween(be);
            }
        }
    }

    @Override
    protected void initializeDomElement(Element elem)
    {
        // NoConstraints is written whenever it has a value, and everything else only when it is
        // false. This mirrors initializeFromDom, so when the switch is on the hidden settings are
        // not written and are gone after a reload.
        super.initializeDomElement(elem);
        boolean constraintFree = false;
        if (getNoConstraints() != null)
        {
            elem.setAttribute("NoConstraints", getNoConstraints().toString());
            constraintFree = getNoConstraints().booleanValue();
        }
        if (!constraintFree)
        {
            // Inside this branch the switch is off, so the getters return stored values rather
            // than masked ones.
            if (getShadow() != null)
                elem.setAttribute("Shadow", getShadow().toString());
            if (getLowSky() != null)
                elem.setAttribute("LowSky", getLowSky().toString());

            // Each range is written as an Orient child, the name initializeFromDom collects and
            // passes to setOrient.
            if (getOrientRanges() != null)
                for (OrientRange i : getOrientRanges())
                {
                    elem.addContent(i.getDomElement("Orient"));
                }
            if (getSameOrient() != null)
                elem.setAttribute("SameOrient", getSameOrient().toString());
            if (getImprovedScheduling() != null)
                elem.setAttribute("ImprovedScheduling", getImprovedScheduling().toString());

            if (getAfterObservation() != null)
                elem.addContent(getAfterObservationElement());

            if (getBetweens() != null)
            {
                for (Iterator iter = getBetweens().iterator(); iter.hasNext();)
                {
                    Between elem2 = (Between) iter.next();
                    elem.addContent(elem2.getDomElement());
                }
            }
        }
    }

    public Element getDomElement()
    {
        // Wraps the shared serialization in a fresh root element named XMLNAME.
        Element elem = new Element(XMLNAME);
        initializeDomElement(elem);
        return elem;
    }

    public String getTypeName()
    {
        return XMLNAME;
    }

    @Override
    public String toString()
    {
        String s = "Unknown Observation Requirements";
        Phase1Observation parent = (Phase1Observation) getParent();

        if (parent != null)
        {
            // Splitting the fallback text on spaces and taking index 2 gives "Requirements", so
            // with a parent the result is the parent's text followed by " Requirements".
            s = parent.toString() + " " + (s.split(" "))[2];
        }

        return s;
    }

    public String toSummaryString()
    {

        // Builds an uppercase one-line summary: flags first, then orients, betweens and the AFTER
        // link. For example, with Shadow and Same Orient set and no orients, betweens or link, the
        // result is "SHADOW; SAMEORIENT; ". With the switch on, the result is only NOCONSTRAINTS.
        String s = "";
        boolean constraintFree = false;
        if (getNoConstraints() != null)
        {
            constraintFree = getNoConstraints().booleanValue();
        }

        if (constraintFree)
        {
            s += "NOCONSTRAINTS";
        }
        else
        {
            if ((getShadow() != null) && getShadow().booleanValue())
            {
                s += "SHADOW" + "; ";
            }
            if ((getLowSky() != null) && getLowSky().booleanValue())
            {
                s += "LOWSKY" + "; ";
            }
            if ((getSameOrient() != null) && getSameOrient().booleanValue())
            {
                s += "SAMEORIENT" + "; ";
            }

            if (getOrientRanges() != null)
                for (OrientRange i : getOrientRanges())
                {
                    // Each range adds ORIENT, the unit-free min, a literal D, TO, the unit-free
                    // max and D, then a semicolon separator.
                    s += "ORIENT " + i.getMinOrientAsStringNoUnits() + "D TO "
                            + i.getMaxOrientAsStringNoUnits() + "D; ";
                }

            if (getBetweens() != null)
            {
                for (Iterator iter = getBetweens().iterator(); iter.hasNext();)
                {
                    Between elem = (Between) iter.next();
                    // Both dates go through the shared full date format and are uppercased so the
                    // text matches the rest of the summary.
                    s += "BETWEEN " + TinaConstants.sDateFormatFull.format(elem.getStart()).toUpperCase() + " AND "
                        + TinaConstants.sDateFormatFull.format(elem.getEnd()).toUpperCase() + "; ";
                }
            }

            // NumberFormat.getInstance follows the default locale, so the grouping and decimal
            // separators in the BY and TO values depend on where the tool runs.
            NumberFormat format = NumberFormat.getInstance();

            // Add the after by and to time information here.
            if (getAfterObservation() != null)
            {
                s += "AFTER ";
                // The observation number is left out when the chosen observation has none, leaving
                // AFTER followed only by any times.
                if ((getAfterObservation()).getNumber() != null)
                {
                    s += " " + (getAfterObservation()).getNumber();
                }
                // BY and TO are each printed only when their Time holds a value, followed by the
                // unit text that propFileUnits returns.
                if ((getAfterObservationBy() != null) && (getAfterObservationBy().getValue() != null))
                    s += " BY " + format.format(getAfterObservationBy().getValue().doubleValue()) + getAfterObservationBy().propFileUnits();
                if ((getAfterObservationTo() != null) && (getAfterObservationTo().getValue() != null))
                    s += " TO " + format.format(getAfterObservationTo().getValue().doubleValue()) + getAfterObservationTo().propFileUnits();
            }

        }

        return s;
    }

    @Override
    public void setTinaDocument(TinaDocument document)
    {
        super.setTinaDocument(document);

        // Called after the new document is set, so the chooser's list of choices is rebuilt once
        // that document is in place.
        fAfterObservation.refreshLegalValues();
    }

    public boolean isDropAcceptable(TinaDocumentElement element, int position)
    {
        // Only exposure specifications and exposure groups may be dropped here; the position
        // argument is not consulted.
        return (element instanceof ExposureSpecification) || (element instanceof ExposureGroup);
    }

    public SpikeSameOrientLink getSpikeSameOrientLink() throws VpDataUnavailableException
    {
        return null;
    }

    public DefaultSpikeSequentialLink getSpikeSequentialLink()
    {
        Phase1Observation otherObservation = this.getAfterObservation();

        // No link unless By, Observation and To are all error-free and an observation is chosen;
        // getAfterObservation is null while the switch is on, so no link is built then either.
        if (DiagnosticManager.isErrorFree(fSequentialWithinFields) && otherObservation != null)
        {
            Time byTime = this.getAfterObservationBy();
            // A missing By counts as 0 seconds and a missing To as positive infinity. For example,
            // By converting to 86400 seconds with no To gives a window from 86400 to infinity.
            double byTimeSeconds = (double) 0;
            if ((byTime != null) && (byTime.getValueInUnits("Secs") != null))
            {
                byTimeSeconds = byTime.getValueInUnits("Secs").doubleValue();
            }

            Time toTime = this.getAfterObservationTo();
            double toTimeSeconds = Double.POSITIVE_INFINITY;
            if ((toTime != null) && (toTime.getValueInUnits("Secs") != null))
            {
                toTimeSeconds = toTime.getValueInUnits("Secs").doubleValue();
            }

            // The chosen observation is passed first and this element's parent second, both under
            // SpikeLinkType.AFTER.
            return new DefaultSpikeSequentialLink(SpikeLinkType.AFTER, byTimeSeconds, toTimeSeconds, otherObservation,
            		(Phase1Observation) this.getParent());
        }

        return null;
    }

    public List<Diagnostic> getLinkDiagnostics()
    {
        // A new list on each call, holding the diagnostics of By, Observation and To in that
        // order.
        List<Diagnostic> diagnostics = new Vector<Diagnostic>();

        for (Iterator i = fSequentialWithinFields.iterator(); i.hasNext();)
        {
            TinaField<?> field = (TinaField<?>) i.next();
            diagnostics.addAll(DiagnosticManager.getDiagnostics(field));
        }

        return diagnostics;
    }

    /**
     * Reports when any Between is invalid and attaches the error to fBetween; with the switch on
     * getBetweens is null, so nothing is reported.
     */
    private static Validater sBetweenCheck = new Validater(new String[] { "Between" },
            "Between end date must be after the start date. Date ranges must be between 01-Jan-1980:00:00:00 and 01-Jan-2021:00:00:00",
            Validater.ERROR)
    {
        @Override
        public boolean requiresDiagnostic(Diagnosable object)
        {
            ObservationRequirements self = (ObservationRequirements) object;
            List<Between> betweens = (List<Between>) self.getBetweens();
            if (betweens == null)
                return false;
            for (Between currentBetween : betweens)
            {
                if (!currentBetween.isValid())
                    return true;
            }
            return false;
        }

        @Override
        protected Diagnosable objectForDiagnostic(Diagnosable object)
        {
            ObservationRequirements self = (ObservationRequirements) object;
            return self.fBetween;
        }
    };

    private static Validater sAbsoluteOrientCheck = new Validater(new String[] { "Orient" },
            "Overlapping Orient ranges.",
            Validater.ERROR)
    {
        @Override
        public boolean requiresDiagnostic(Diagnosable object)
        {
            ObservationRequirements self = (ObservationRequirements) object;

            List<OrientRange> orientRangeList = self.getOrientRanges();

            // Compares every ordered pair and skips a range against itself by identity, so n
            // ranges need up to n*(n-1) overlap tests; the first overlap ends the scan.
            for (OrientRange range1 : orientRangeList)
            {
                for (OrientRange range2 : orientRangeList)
                {
                    if (range1 != range2 && range1.overlaps(range2))
                        return true;
                }
            }
            return false;
        }

        @Override
        protected Diagnosable objectForDiagnostic(Diagnosable object)
        {
            ObservationRequirements self = (ObservationRequirements) object;
            // The error is attached to the parent's orient ranges element, where the ranges are
            // edited.
            return self.getOrientRangesElement();
        }
    };
    private static Validater sAbsoluteOrientInRangeCheck = new Validater(new String[] { "Orient" },
            "Orient Values must be between 0.0 and 360.0 inclusive",
            Validater.ERROR)
    {
        @Override
        public boolean requiresDiagnostic(Diagnosable object)
        {
            ObservationRequirements self = (ObservationRequirements) object;

            List<OrientRange> orientRangeList = self.getOrientRanges();

            // With the switch on this loops over the shared empty list, so no error is raised.
            for (OrientRange range : orientRangeList)
            {
                if (!range.inRange())
                    return true;
            }
            return false;
        }

        @Override
        protected Diagnosable objectForDiagnostic(Diagnosable object)
        {
            ObservationRequirements self = (ObservationRequirements) object;
            return self.getOrientRangesElement();
        }
    };
    private static Validater sAbsoluteOrientFullRangeCheck = new Validater(new String[] { "Orient" },
            "Specifying a 0 to 360 degree range means no orient restrictions. Please remove the constraint.",
            Validater.ERROR)
    {
        @Override
        public boolean requiresDiagnostic(Diagnosable object)
        {
            ObservationRequirements self = (ObservationRequirements) object;

            List<OrientRange> orientRangeList = self.getOrientRanges();

            for (OrientRange range : orientRangeList)
            {
                // Any single range that spans the full circle is enough to raise the error.
                if (range.fullRangeSpecified())
                    return true;
            }
            return false;
        }

        @Override
        protected Diagnosable objectForDiagnostic(Diagnosable object)
        {
            ObservationRequirements self = (ObservationRequirements) object;
            return self.getOrientRangesElement();
        }
    };

    protected static MultiObjectStaticValidater sAfterByCheck = new MultiObjectStaticValidater(
            new Object[][] { {
                    ObservationRequirements.class,
                    new String[] {
                            "After Observation",
                            "After Observation By",
                            "After Observation To" } } })
    {
        @Override
        public void runAllValidation(Object object)
        {
            // Passes null filters, and runValidation ignores both filters anyway, so every run
            // re-checks the whole condition.
            runValidation(object, null, null);
        }

        @Override
        public void runValidation(Object object, Object senderFilter, String nameFilter)
        {
            ObservationRequirements obsReq = (ObservationRequirements) object;

            // check the BY and TO times
            boolean b = obsReq.getAfterObservationBy() != null && obsReq.getAfterObservationBy().getValue() != null;
            boolean t = obsReq.getAfterObservationTo() != null && obsReq.getAfterObservationTo().getValue() != null;
            // The final boolean decides whether the error is present on the After Observation
            // field. It is true when exactly one of By and To is set, or when a time is set
            // without an observation while a parent exists. For example, By set and To empty gives
            // b true and t false, so the error is raised. With the switch on, both times read as
            // null and no error results.
            DiagnosticManager.ensureDiagnostic(obsReq.fAfterObservation, this, this, Diagnostic.ERROR,
                    "Must specify both a BY time and TO time or no times at all. " + "Can't specify a time without an Observation.",
                    null,
                    (b && !t) || (!b && t) ||
                    (obsReq.getParent() != null && obsReq.getAfterObservation() == null && (b || t)));

        }
    };
    private static Validater sAfterByTimesCheck = new Validater(
            new String[] { "After Observation By", "After Observation To" },
            "AFTER Special Requirement BY time needs to be less than TO time.",
            "AFTER Special Requirement BY time needs to be less than the TO time.",
            Validater.ERROR)
    {
        @Override
        public boolean requiresDiagnostic(Diagnosable object)
        {
            ObservationRequirements obsReq = (ObservationRequirements) object;

            // check the BY and TO times
            boolean b = obsReq.getAfterObservationBy() != null && obsReq.getAfterObservationBy().getValue() != null;
            boolean t = obsReq.getAfterObservationTo() != null && obsReq.getAfterObservationTo().getValue() != null;
            // Only judged when both times are set, since sAfterByCheck covers the one-sided case.
            // The test is >=, so equal values also fail: By and To both at 3 days give the error.
            if (b && t)
            {
                double ab = obsReq.getAfterObservationBy().getValueInUnits("Secs").doubleValue();
                double at = obsReq.getAfterObservationTo().getValueInUnits("Secs").doubleValue();
                return (ab >= at);
            }

            return false;
        }

        @Override
        protected Diagnosable objectForDiagnostic(Diagnosable object)
        {
            ObservationRequirements self = (ObservationRequirements) object;
            // Reported on the After Observation field, the same field sAfterByCheck uses.
            return self.fAfterObservation;
        }
    };

    private static MultiObjectStaticValidater sRequirementsCheck = new MultiObjectStaticValidater(
            new Object[][] { {
                    ObservationRequirements.class,
                    new String[] {
                            "No Scheduling Constraints",
                            "Shadow",
                            "Low Sky",
                            "Same Orient",
                            "Increase Scheduling Flexibility",
                            "Orient",
                            "Between",
                            "After Observation",
                            "After Observation By",
                            "After Observation To" } } })
    {
        @Override
        public void runAllValidation(Object object)
        {
            runValidation(object, null, null);
        }

        @Override
        public void runValidation(Object object, Object senderFilter, String nameFilter)
        {
            // The local named noConstraints is true when the switch is off and nothing else is
            // specified, which is exactly when the error appears on the switch's field.
            ObservationRequirements obsReq = (ObservationRequirements) object;

            // Short-circuit order matters: with the switch on, the first test is false and
            // evaluation stops before getBetweens, which would return null then.
            boolean noConstraints = !obsReq.getNoConstraints() && !obsReq.getShadow() &&
                    !obsReq.getLowSky() && !obsReq.getSameOrient() &&
                    !obsReq.getImprovedScheduling() && obsReq.getOrientRanges().size() <= 0 &&
                    obsReq.getBetweens().size() <= 0 && obsReq.getAfterObservation() == null;
            DiagnosticManager.ensureDiagnostic(obsReq.fNoConstraints, this, this, Diagnostic.ERROR,
                    "Please specify your scheduling constraints or 'No Constraints' on all Observation forms.",
                    null,
                    noConstraints);
        }
    };
}
