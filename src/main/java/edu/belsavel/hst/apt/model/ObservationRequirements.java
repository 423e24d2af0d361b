/*
 * Holds one observation's scheduling requirements and moves them to and from XML: flags, orient
 * ranges, BETWEEN date windows, an after-observation link with By/To times, and period/phase
 * values. The constructor builds the Cosi fields, then adds a listener, help tags and validators,
 * and calls Cosi.completeInitialization last. initializeFromDom reads the XML and
 * initializeDomElement writes it; when NoConstraints is true, both handle NoConstraints and
 * nothing else. Methods marked CosiConstraint recompute which fields are editable and fire
 * "Orient" and "Windows" changes. Orient ranges belong to the parent Phase1Observation; this class
 * only keeps a cached reference to them.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.BetweenFolder;
import edu.belsavel.apt.model.CosiBetween;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeContainer;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.apt.model.OrientRanges;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.DefaultSpikeSequentialLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeLinkType;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSameOrientLink;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.jdombinding.JdomUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

/**
 * Represents and persists requirements about time, position, and phase when a
 * Phase1Observation can be observed.
 *
 */
public class ObservationRequirements extends AbstractTinaDocumentElement implements HstObservationReqConstants {

    static {
        // Runs once when the class loads, so every form built for this type uses
        // DefaultHstFormBuilder.
        FormFactory.registerFormBuilder(ObservationRequirements.class, new DefaultHstFormBuilder<ObservationRequirements>());
    }

    // XML element names
    public static final String XMLNAME = "ObservationRequirements";

    // Scheduling requirement flags
    protected final CosiBooleanField fNoConstraints = new CosiBooleanField(this, "No Scheduling Constraints", false);
    protected final CosiBooleanField fShadow = new CosiBooleanField(this, "Shadow", false);
    protected final CosiBooleanField fLowSky = new CosiBooleanField(this, "Low Sky", false);
    protected final CosiBooleanField fSameOrient = new CosiBooleanField(this, "Same Orient", false);
    /**
     * Read through getOneGyro, which treats an unspecified value as false, so OneGyro is always
     * written as a plain true or false.
     */
    protected final CosiBooleanField fOneGyro = new CosiBooleanField(this, "One Gyro Schedulability", false);
    /**
     * enableRequirements decides whether this flag is editable from the One Gyro flag as well as
     * No Constraints. doCycle20CoordinateRestrictionsApply treats it as the way out of the
     * restricted-coordinate warning.
     */
    protected final CosiBooleanField fImprovedScheduling = new CosiBooleanField(this, "Increase Scheduling Flexibility", false);

    // A reference to the existing OrientRanges element.
    private OrientRanges fSpecOrientRangesElement = null;

    // A folder to hold BETWEEN date ranges
    protected final BetweenFolder fBetweens = new BetweenFolder();
    /**
     * Holds the chosen predecessor observation. A change to it fires the "After Observation"
     * listener set up in the constructor.
     */
    protected final ObservationChooser fAfterObservation;
    protected final TimeField fAfterObservationBy;
    protected final TimeField fAfterObservationTo;
    protected final TimeField fPeriod;
    protected final CosiConstrainedDouble fZeroPhase; // units are Days
    protected CosiConstrainedDouble fPhaseStart;
    protected CosiConstrainedDouble fPhaseEnd;
    /**
     * The three after-observation fields (By, After, To). They are checked together for errors by
     * getSpikeSequentialLink and for diagnostics by getLinkDiagnostics.
     */
    private List<TinaField<?>> fSequentialWithinFields;

    public ObservationRequirements() {

        // Adds the Betweens folder as an embedded child
        add(fBetweens, true);
        // Embedding the folder keeps the BETWEEN ranges inside this element rather than letting
        // them stand as a separate node.
        fBetweens.setEmbedded(true);
        fAfterObservation = new ObservationChooser(this, "After Observation");
        fAfterObservationBy = new TimeField(this, "After Observation By");
        // By and To start read-only with units fixed to Days. They become editable only once an
        // after-observation is chosen, through configureAfterObservation or
        // setAfterObservation(Element).
        fAfterObservationBy.setEditable(false);
        fAfterObservationBy.setFixedUnits("Days");
        fAfterObservationTo = new TimeField(this, "After Observation To");
        fAfterObservationTo.setEditable(false);
        fAfterObservationTo.setFixedUnits("Days");
        fPeriod = new TimeField(this, "Period");
        fPeriod.setDefaultUnits("Days");
        // A period of zero is refused, because a phase window needs a period of nonzero length.
        fPeriod.setAllowsZeroTime(false);
        fZeroPhase = new CosiConstrainedDouble(this, "Zero Phase", false, 2415385.5, 2469807.5);
        // Phase Start and Phase End are each limited to the range 0.0 to 1.0 by the field itself.
        fPhaseStart = new CosiConstrainedDouble(this, "Phase Start", false, 0.0, 1.0);
        fPhaseEnd = new CosiConstrainedDouble(this, "Phase End", false, 0.0, 1.0);

        // Will be used by the SequentialLink. Might as well
        // create it here and not worry about lazy-loading it.
        fSequentialWithinFields = new Vector<TinaField<?>>();
        fSequentialWithinFields.add(fAfterObservationBy);
        fSequentialWithinFields.add(fAfterObservation);
        fSequentialWithinFields.add(fAfterObservationTo);

        // The old observation, if there was one, gets the same event passed on to it. The By and
        // To fields are then made editable if a new observation is now set.
        addPropertyChangeListener("After Observation",
                new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getOldValue() != null) {
                    ((Phase1Observation) evt.getOldValue()).propertyChange(evt);
                }
                configureAfterObservation();
            }
        });

        setupHelpTags();

        ObservationRequirementsDiagnostics.addValidaters(this);

        // Called only after every field, the listener and the validators exist, so Cosi sees the
        // complete object.
        Cosi.completeInitialization(this, ObservationRequirements.class);
    }

    private void setupHelpTags() {
        fLowSky.setHelpInfo(HstPhase1HelpInfo.LOW_SKY);
        fShadow.setHelpInfo(HstPhase1HelpInfo.SHADOW);
        fSameOrient.setHelpInfo(HstPhase1HelpInfo.SAME_ORIENT);
        fOneGyro.setHelpInfo(HstPhase1HelpInfo.ONE_GYRO);
        fAfterObservation.setHelpInfo(HstPhase1HelpInfo.AFTER);
        fAfterObservationBy.setHelpInfo(HstPhase1HelpInfo.AFTER);
        fAfterObservationTo.setHelpInfo(HstPhase1HelpInfo.AFTER);
        fBetweens.setHelpInfo(HstPhase1HelpInfo.BETWEEN);
        fNoConstraints.setHelpInfo(HstPhase1HelpInfo.NO_SCHEDULING_CONSTRAINTS);
        fPeriod.setHelpInfo(HstPhase1HelpInfo.PERIOD);
    }

    public Boolean getNoConstraints() {
        return fNoConstraints.get();
    }

    public Boolean getLowSky() {
        return fLowSky.get();
    }

    public boolean isLowSkyEditable() {
        return fLowSky.isEditable();
    }

    public Boolean getShadow() {
        return fShadow.get();
    }

    public boolean isShadowEditable() {
        return fShadow.isEditable();
    }

    /**
     * Returns null, not an empty list, when there is no parent observation yet. Callers such as
     * initializeDomElement and toSummaryString check for null before looping.
     */
    public List<OrientRange> getOrientRanges() {
        List<OrientRange> rangeList = null;
        OrientRangeContainer container = null;
        container = getOrientRangesElement();
        if (container != null) {
            rangeList = container.getOrientRangeList();
        }
        return rangeList;
    }

    /**
     * Retrieves the existing OrientRanges element.
     *
     * @return the parent observation's OrientRanges element, or null if there
     *         is no parent
     */
    protected OrientRanges getOrientRangesElement() {
        if (fSpecOrientRangesElement == null) {
            // The parent must be a Phase1Observation, or this cast throws ClassCastException. If
            // there is no parent, nothing is cached, so a later call tries again.
            Phase1Observation phase1Observation = (Phase1Observation) getParent();
            if (phase1Observation != null) {
                fSpecOrientRangesElement = phase1Observation.fOrientRangesElement;
            }
        }
        return fSpecOrientRangesElement;
    }

    /**
     * Start what could be a chain reaction of constraints by firing an "Orient"
     * property change.
     */
    @CosiConstraint(priority = 10)
    private void fireOrientPropertyChange() {
        // Both the list and every range's min and max orient are read here. A change to any of
        // them re-runs this constraint and fires "Orient" again.
        OrientRangeContainer container = getOrientRangesElement();
        if (container != null) {
            List<OrientRange> rangeList = container.getOrientRangeList();
            // Reading the orient values makes this constraint depend on them
            for (OrientRange range : rangeList) {
                range.getMaxSpacecraftOrientDegrees();
                range.getMinSpacecraftOrientDegrees();
            }
            // The event has null as its old value and the current range list as its new value.
            firePropertyChange(new PropertyChangeEvent(this, "Orient", null, rangeList));
        }
    }

    public Boolean getSameOrient() {
        return fSameOrient.get();
    }

    public boolean isSameOrientEditable() {
        return fSameOrient.isEditable();
    }

    public boolean getOneGyro() {
        // An unspecified field counts as false instead of returning a null Boolean.
        return fOneGyro.isSpecified() && fOneGyro.get();
    }

    public boolean isOneGyroEditable() {
        return false;
    }

    public Boolean getImprovedScheduling() {
        return (Boolean) fImprovedScheduling.get();
    }

    public boolean isImprovedSchedulingEditable() {
        return fImprovedScheduling.isEditable();
    }

    public void setImprovedScheduling(boolean aImproved) {
        fImprovedScheduling.set(aImproved);
    }

    public Phase1Observation getAfterObservation() {
        return (Phase1Observation) fAfterObservation.getValue();
    }

    public void setAfterObservation(Phase1Observation aValue) {
        fAfterObservation.setValue(aValue);
    }

    public Time getAfterObservationBy() {
        return fAfterObservationBy.getValue();
    }

    public void setAfterObservationBy(Time aValue) {
        fAfterObservationBy.setValue(aValue);
    }

    public Time getAfterObservationTo() {
        return fAfterObservationTo.getValue();
    }

    public void setAfterObservationTo(Time aValue) {
        fAfterObservationTo.setValue(aValue);
    }

    /**
     * Builds an AfterObservation element with an Observation attribute set to the selection UID,
     * plus optional From and To children. It expects a chosen observation, which is why
     * initializeDomElement checks getAfterObservation first.
     */
    public Element getAfterObservationElement() {
        Element element = new Element("AfterObservation");
        element.setAttribute(
                "Observation",
                fAfterObservation.getSelectionUID().toString());
        if (fAfterObservationBy != null && fAfterObservationBy.getValue() != null) {
            element.addContent(fAfterObservationBy.getValue().getDomElement("From"));
        }
        if (fAfterObservationTo != null && fAfterObservationTo.getValue() != null) {
            element.addContent(fAfterObservationTo.getValue().getDomElement("To"));
        }
        return element;
    }

    public boolean isAfterObservationEditable() {
        return (fAfterObservation != null) && fAfterObservation.isEditable();
    }

    public Time getPeriod() {
        return (Time) fPeriod.getValue();
    }

    public String getPeriodAsString() {
        return fPeriod.toString();
    }

    /**
     * Returns true if the period is specified and fine (no errors), otherwise
     * false.
     */
    public final boolean isValidPeriodAvailable() {
        // Unlike isValidZeroPhaseAvailable, this also requires the Time to report itself as
        // specified, not just to be non-null.
        return fPeriod.getValue() != null && fPeriod.getValue().isSpecified() && !fPeriod.hasErrors();
    }

    public Double getZeroPhase() {
        return (Double) fZeroPhase.getValue();
    }

    public String getZeroPhaseAsString() {
        return fZeroPhase.toString();
    }

    /**
     * Returns true if the zeroPhase is specified and fine (no errors),
     * otherwise false.
     */
    public final boolean isValidZeroPhaseAvailable() {
        return fZeroPhase.getValue() != null && !fZeroPhase.hasErrors();
    }

    /**
     * True if either field can still be edited, so one shared editor for both can stay enabled.
     */
    public boolean isPeriodOrZeroPhaseEditable() {
        boolean isPeriodEditable = fPeriod != null && fPeriod.isEditable();
        boolean isZeroEditable = fZeroPhase != null && fZeroPhase.isEditable();
        return isPeriodEditable || isZeroEditable;
    }

    public Double getPhaseStart() {
        return (Double) fPhaseStart.get();
    }

    public String getPhaseStartString() {
        return fPhaseStart.getValueAsString();
    }

    public void setPhaseStart(Double start) {
        fPhaseStart.set(start);
    }

    /**
     * Parses the text with the field's own conversion, so an out-of-range value such as "1.5" goes
     * through the field's range check.
     */
    public void setPhaseStart(String startString) {
        fPhaseStart.setValueFromString(startString);
    }

    public Double getPhaseEnd() {
        return (Double) fPhaseEnd.get();
    }

    public String getPhaseEndString() {
        return fPhaseEnd.getValueAsString();
    }

    public void setPhaseEnd(Double end) {
        fPhaseEnd.set(end);
    }

    public void setPhaseEnd(String aEndString) {
        fPhaseEnd.setValueFromString(aEndString);
    }

    public void setNoConstraints(Boolean aFlag) {
        fNoConstraints.set(aFlag);
    }

    public void setShadow(Boolean aFlag) {
        setNamedProperty(fShadow, aFlag);
    }

    public void setLowSky(Boolean aFlag) {
        setNamedProperty(fLowSky, aFlag);
    }

    // BETWEEN
    // =======
    public List<CosiBetween> getBetweens() {
        return fBetweens.getChildren(CosiBetween.class);
    }

    public boolean isBetweensEditable() {
        return (fBetweens != null) && fBetweens.isEditable();
    }

    public BetweenFolder getBetweenFolder() {
        return fBetweens;
    }

    // Persistence
    public void setOrient(Element element) {
        Element from = (Element) element.getChild("From");
        Element to = (Element) element.getChild("To");

        OrientRangeImpl range = new OrientRangeImpl(from, to);

        // add silently
        getOrientRangesElement().add(range, true);
    }

    public void setSameOrient(Boolean aFlag) {
        fSameOrient.setValue(aFlag);
    }

    public void setOneGyro(Boolean aFlag) {
        fOneGyro.setValue(aFlag);
    }

    /**
     * Opens By and To for editing only when the Observation attribute is present. Both fields are
     * always replaced with new Time objects, so a missing From or To child leaves an empty Time,
     * not null.
     */
    public void setAfterObservation(Element element) {
        Attribute attribute = element.getAttribute("Observation");
        if (attribute != null) {
            fAfterObservation.setValue(attribute.getValue());
            fAfterObservationBy.setEditable(true);
            fAfterObservationTo.setEditable(true);
        }
        Time fromTime = new Time();
        Time toTime = new Time();
        Element fromElement = element.getChild("From");
        if (fromElement != null) {
            fromTime.initializeFromDom(fromElement);
        }
        Element toElement = element.getChild("To");
        if (toElement != null) {
            toTime.initializeFromDom(toElement);
        }
        fAfterObservationBy.setValue(fromTime);
        fAfterObservationTo.setValue(toTime);
    }

    /**
     * Sets all four period values in one call, in the order period, zero phase, phase start, phase
     * end.
     */
    public void setPeriod(Time period, Double zeroPhase, Double phaseStart, Double phaseEnd) {
        fPeriod.setValue(period);
        fZeroPhase.setValue(zeroPhase);
        fPhaseStart.set(phaseStart);
        fPhaseEnd.set(phaseEnd);
    }

    /**
     * Returns null when period, zero phase, phase start and phase end are all unset, so the caller
     * adds no empty Period element. If either phase bound is set, the Phase element gets both
     * Start and End attributes, built from each field's string form.
     */
    public Element getPeriodElement() {
        Element periodElement = new Element("Period");
        boolean periodElementNeeded = false;

        if (getPeriod() != null) {
            periodElement.addContent(getPeriod().getDomElement("Period"));
            periodElementNeeded = true;
        }

        if (getZeroPhase() != null) {
            // The zero phase is written from the field's string form through the JDOM date helper.
            // setPeriod(Element) reads it back the same way.
            periodElement.addContent(JdomUtilities.getElementFromDate(fZeroPhase.toString(), "ZeroPhase"));
            periodElementNeeded = true;
        }

        if (getPhaseStart() != null || getPhaseEnd() != null) {
            Element phaseElement = new Element("Phase");
            phaseElement.setAttribute("Start", getPhaseStartString());
            phaseElement.setAttribute("End", getPhaseEndString());
            periodElement.addContent(phaseElement);
            periodElementNeeded = true;
        }

        return periodElementNeeded ? periodElement : null;
    }

    /**
     * Each part is optional. A missing Period, ZeroPhase, Phase or attribute leaves the matching
     * field as it was, without clearing it. The period Time is read from a Period child nested
     * inside the Period element.
     */
    public void setPeriod(Element periodElement) {
        if (periodElement.getChild("Period") != null) {
            Time period = new Time();
            period.initializeFromDom(periodElement.getChild("Period"));
            fPeriod.setValue(period);
        }

        if (periodElement.getChild("ZeroPhase") != null) {
            String zeroPhase = (String) JdomUtilities.getDateFromElement(periodElement.getChild("ZeroPhase"));
            fZeroPhase.setValueFromString(zeroPhase);
        }

        Element phaseElement = periodElement.getChild("Phase");
        if (phaseElement != null) {
            Attribute attribute = phaseElement.getAttribute("Start");
            if (attribute != null) {
                setPhaseStart(attribute.getValue());
            }
            attribute = phaseElement.getAttribute("End");
            if (attribute != null) {
                setPhaseEnd(attribute.getValue());
            }
        }
    }

    public void addBetween(Element element) {
        // Each Between element becomes a new CosiBetween. Reading the same XML twice into one
        // object adds its ranges twice.
        fBetweens.add(new CosiBetween(element), true);
    }

    @CosiConstraint(priority = 30)
    public void enableRequirements() {
        // Does nothing until No Constraints has a value.
        if (fNoConstraints != null && fNoConstraints.get() != null) {
            // Enable other field elements if No Constraints is not selected
            boolean enableConstraints = !fNoConstraints.get();
            // Each field stays editable if it already holds a value or has diagnostics, so it can
            // still be cleared after No Constraints is chosen. Example: No Constraints true and
            // Shadow true makes Shadow editable; Shadow false with no diagnostics makes it
            // read-only.
            fShadow.setEditable(fShadow.get() || enableConstraints || fShadow.hasDiagnostics());
            fLowSky.setEditable(fLowSky.get() || enableConstraints || fLowSky.hasDiagnostics());
            fSameOrient.setEditable(fSameOrient.get() || enableConstraints || fSameOrient.hasDiagnostics());

            fOneGyro.setEditable(fOneGyro.get() || enableConstraints || fOneGyro.hasDiagnostics());

            // Editable only when constraints are allowed and One Gyro is off,
            // unless it is already set or has diagnostics.
            fImprovedScheduling.setEditable(enableConstraints && (!fOneGyro.get() || fImprovedScheduling.get()
                    || fImprovedScheduling.hasDiagnostics()));

            if (getOrientRangesElement() != null) {
                // An orient container that already has ranges stays editable, so existing ranges
                // can be removed.
                getOrientRangesElement().setEditable(enableConstraints || getOrientRangesElement().getChildren().size() > 0
                        || getOrientRangesElement().hasDiagnostics());
            }
            boolean editable = enableConstraints || getBetweens().size() > 0 || fBetweens.hasDiagnostics();
            fBetweens.setEditable(editable);

            // Any value in the chooser, By or To keeps the chooser editable. The editable state of
            // By and To themselves is not changed here.
            editable = enableConstraints || fAfterObservation.getValue() != null || fAfterObservationBy.getValue() != null
                    || fAfterObservationTo.getValue() != null || fAfterObservation.hasDiagnostics();
            fAfterObservation.setEditable(editable);
            fPeriod.setEditable(fPeriod.isSpecified() || enableConstraints || fPeriod.hasDiagnostics());
            fZeroPhase.setEditable(fZeroPhase.isSpecified() || enableConstraints || fZeroPhase.hasDiagnostics());
            fPhaseStart.setEditable(fPhaseStart.isSpecified() || enableConstraints || fPhaseStart.hasDiagnostics());
            fPhaseEnd.setEditable(fPhaseEnd.isSpecified() || enableConstraints || fPhaseEnd.hasDiagnostics());
        }
    }

    /**
     * Only ever switches By and To to editable. Clearing the after-observation leaves them as they
     * were.
     */
    protected void configureAfterObservation() {
        boolean val = getAfterObservation() != null;
        if (val) {
            fAfterObservationBy.setEditable(true);
            fAfterObservationTo.setEditable(true);
        }
    }

    @Override
    public void initializeFromDom(Element domElement) {

        super.initializeFromDom(domElement);

        // Make sure fBetweens is a child (it might have been deleted and need to be added back)
        add(fBetweens, true);

        // NoConstraints is read first because it decides whether the other attributes are read at
        // all. A value that cannot be parsed prints a stack trace and leaves the field as it was;
        // the other attributes are handled the same way.
        if (domElement.getAttribute("NoConstraints") != null) {
            try {
                setNoConstraints(new Boolean(domElement.getAttribute("NoConstraints").getBooleanValue()));
            } catch (DataConversionException ex) {
                ex.printStackTrace();
            }
        }

        // When NoConstraints is true, every other attribute and child is ignored. This matches
        // initializeDomElement, which writes nothing else in that case.
        if (!getNoConstraints()) {

            if (domElement.getAttribute("Shadow") != null) {
                try {
                    setShadow(new Boolean(domElement.getAttribute("Shadow").getBooleanValue()));
                } catch (DataConversionException ex) {
                    ex.printStackTrace();
                }
            }

            if (domElement.getAttribute("LowSky") != null) {
                try {
                    setLowSky(new Boolean(domElement.getAttribute("LowSky").getBooleanValue()));
                } catch (DataConversionException ex) {
                    ex.printStackTrace();
                }
            }

            // Each Orient child goes through setOrient, so the parent observation must be attached
            // before this load runs.
            for (Element orientElement : domElement.getChildren("Orient")) {
                setOrient(orientElement);
            }

            if (domElement.getAttribute("SameOrient") != null) {
                try {
                    setSameOrient(new Boolean(domElement.getAttribute("SameOrient").getBooleanValue()));
                } catch (DataConversionException ex) {
                    ex.printStackTrace();
                }
            }

            if (domElement.getAttribute("OneGyro") != null) {
                try {
                    setOneGyro(new Boolean(domElement.getAttribute("OneGyro").getBooleanValue()));
                } catch (DataConversionException ex) {
                    ex.printStackTrace();
                }
            }

            if (domElement.getAttribute("ImprovedScheduling") != null) {
                try {
                    setImprovedScheduling(new Boolean(domElement.getAttribute("ImprovedScheduling").getBooleanValue()));
                } catch (DataConversionException e) {
                    e.printStackTrace();
                }
            }

            Element element = domElement.getChild("AfterObservation");
            if (element != null) {
                setAfterObservation(element);
            }

            for (Element betweenElement : domElement.getChildren("Between")) {
                addBetween(betweenElement);
            }

            Element periodElement = domElement.getChild("Period");
            if (periodElement != null) {
                setPeriod(periodElement);
            }
        }
    }

    @Override
    protected void initializeDomElement(Element element) {
        super.initializeDomElement(element);

        // Stays false when NoConstraints is unset, so all other values are written in that case.
        boolean noConstraints = false;
        if (getNoConstraints() != null) {
            element.setAttribute("NoConstraints", getNoConstraints().toString());
            noConstraints = getNoConstraints().booleanValue();
        }

        if (noConstraints == false) {

            if (getShadow() != null) {
                element.setAttribute("Shadow", getShadow().toString());
            }

            if (getLowSky() != null) {
                element.setAttribute("LowSky", getLowSky().toString());
            }

            if (getOrientRanges() != null) {
                for (OrientRange range : getOrientRanges()) {
                    element.addContent(range.getDomElement("Orient"));
                }
            }

            if (getSameOrient() != null) {
                element.setAttribute("SameOrient", getSameOrient().toString());
            }

            // Always written, because getOneGyro never returns null. Example: an unspecified field
            // gives OneGyro="false".
            element.setAttribute("OneGyro", String.valueOf(getOneGyro()));

            if (getImprovedScheduling() != null) {
                element.setAttribute("ImprovedScheduling", getImprovedScheduling().toString());
            }

            if (getAfterObservation() != null) {
                element.addContent(getAfterObservationElement());
            }

            // getPeriodElement returns null when nothing period-related is set, and then no Period
            // child is added.
            Element fPeriodElement = getPeriodElement();
            if (fPeriodElement != null) {
                element.addContent(fPeriodElement);
            }

            for (CosiBetween betweenObject : getBetweens()) {
                element.addContent(betweenObject.getDomElement());
            }
        }
    }

    @Override
    public Element getDomElement() {
        // A new element is built on each call, so changes to the result do not affect later calls.
        Element element = new Element(XMLNAME);
        initializeDomElement(element);
        return element;
    }

    public String getTypeName() {
        return XMLNAME;
    }

    /**
     * Returns the tree node text representation
     *
     * @return The string
     */
    @Override
    public String toString() {
        // Gives the tree node text, for example the parent's text followed by " Requirements".
        // Without a parent, a fixed placeholder is returned.
        Phase1Observation parent = (Phase1Observation) getParent();
        if (parent != null) {
            return parent.toString() + " Requirements";
        } else {
            return "Unknown Observation Requirements";
        }
    }

    /**
     * Builds a one-line text from the set values, each part ending in "; ", except the PHASE part.
     * Example: Shadow and Same Orient set with nothing else gives "SHADOW; SAMEORIENT; ". When No
     * Constraints is true, the result is just "NOCONSTRAINTS".
     */
    public String toSummaryString() {
        String summary = "";

        boolean noConstraints = false;
        if (getNoConstraints() != null) {
            noConstraints = getNoConstraints().booleanValue();
        }

        if (noConstraints) {
            summary += "NOCONSTRAINTS";
        } else {

            if (getShadow() != null && getShadow().booleanValue()) {
                summary += "SHADOW; ";
            }
            if (getLowSky() != null && getLowSky().booleanValue()) {
                summary += "LOWSKY; ";
            }

            if (getSameOrient() != null && getSameOrient().booleanValue()) {
                summary += "SAMEORIENT; ";
            }

            List<OrientRange> orientRanges = getOrientRanges();
            if (orientRanges != null) {
                for (OrientRange range : orientRanges) {
                    // Each range adds text such as "ORIENT 10D TO 20D; ", using the unit-less min
                    // and max strings.
                    summary += "ORIENT "
                            + range.getMinSpacecraftOrientAsStringNoUnits()
                            + "D TO "
                            + range.getMaxSpacecraftOrientAsStringNoUnits()
                            + "D; ";
                }
            }

            if (getBetweens() != null) {
                for (CosiBetween cs : getBetweens()) {
                    summary += cs.toFormattedString() + "; ";
                }
            }

            if (getAfterObservation() != null) {
                String afterString = "AFTER ";
                if (getAfterObservation().getNumber() != null) {
                    afterString += " " + getAfterObservation().getNumber();
                }
                // A By or To that exists but is not specified is left out. This matters because
                // setAfterObservation(Element) stores empty Time objects when From or To is
                // missing.
                if (getAfterObservationBy() != null && getAfterObservationBy().isSpecified()) {
                    afterString += " BY "
                            + getAfterObservationBy().getStringValue()
                            + getAfterObservationBy().propFileUnits();
                }
                if (getAfterObservationTo() != null && getAfterObservationTo().isSpecified()) {
                    afterString += " TO "
                            + getAfterObservationTo().getStringValue()
                            + getAfterObservationTo().propFileUnits();
                }
                if (!afterString.isEmpty()) {
                    afterString += "; ";
                    summary += afterString;
                }
            }

            // The PHASE part is added only when the period is specified and not zero days, and the
            // zero phase is set and not 0.0. Phase start is printed from the Double, and phase end
            // from the field's string form.
            if (getPeriod() != null
                    && getPeriod().isSpecified()
                    && getPeriod().getValueInUnits("Days") != 0.0
                    && getZeroPhase() != null
                    && getZeroPhase().doubleValue() != 0.0) {
                String periodString = "PHASE "
                        + getPhaseStart()
                        + " TO "
                        + getPhaseEndString()
                        + " PERIOD "
                        + getPeriod().getStringValue()
                        + " "
                        + getPeriod().propFileUnits()
                        + " AND ZERO-PHASE HJD "
                        + getZeroPhaseAsString();
                summary += periodString;
            }
        }

        return summary;
    }

    @Override
    public void setTinaDocument(TinaDocument aTinaDoc) {
        super.setTinaDocument(aTinaDoc);
        // Once a document is attached, the chooser recomputes its legal values against that
        // document.
        fAfterObservation.refreshLegalValues();
    }

    public SpikeSameOrientLink getSpikeSameOrientLink() throws VpDataUnavailableException {
        return null;
    }

    public DefaultSpikeSequentialLink getSpikeSequentialLink() {

        Phase1Observation afterObservation = getAfterObservation();
        // Returns null when any of the three after-observation fields has errors, or when no
        // observation is chosen.
        if (!DiagnosticManager.isErrorFree(fSequentialWithinFields) || (afterObservation == null)) {
            return null;
        }

        Time afterObservationBy = getAfterObservationBy();
        // If By is missing, it defaults to 0 seconds, so the link has no minimum separation.
        double afterObservationByValue = 0;
        // We'd have a diagnostic in this case that would avoid it, so that would
        // be a short circuit. But belt and suspenders and all that, just be sure.
        if ((afterObservationBy != null) && (afterObservationBy.getValueInUnits("Secs") != null)) {
            afterObservationByValue = afterObservationBy.getValueInUnits("Secs");
        }

        Time afterObservationTo = getAfterObservationTo();
        // If To is missing, it defaults to positive infinity, so the link has no maximum
        // separation. Example: a To of 1 Days gives 86400 seconds.
        double afterObservationToValue = Double.POSITIVE_INFINITY;
        // We'd have a diagnostic in this case that would avoid it, so that would
        // be a short circuit. But belt and suspenders and all that, just be sure.
        if ((afterObservationTo != null) && (afterObservationTo.getValueInUnits("Secs") != null)) {
            afterObservationToValue = afterObservationTo.getValueInUnits("Secs");
        }

        // The chosen observation is passed before this element's parent, which must be a
        // Phase1Observation.
        DefaultSpikeSequentialLink link = new DefaultSpikeSequentialLink(
                SpikeLinkType.AFTER,
                afterObservationByValue,
                afterObservationToValue,
                afterObservation,
                (Phase1Observation) getParent());

        return link;
    }

    public List<Diagnostic> getLinkDiagnostics() {
        List<Diagnostic> diagnostics = new Vector<Diagnostic>();
        // Collects diagnostics in the list's order: By, then After, then To.
        for (Iterator<TinaField<?>> iterator = fSequentialWithinFields.iterator(); iterator.hasNext();) {
            Diagnosable f = (Diagnosable) iterator.next();
            diagnostics.addAll(f.getDiagnostics());
        }
        return diagnostics;
    }

    public boolean doCycle20CoordinateRestrictionsApply() {

        // Looks up the nearest Phase1Observation ancestor instead of using getParent, so this
        // works at any depth.
        Phase1Observation observation = (Phase1Observation) getFirstAncestor(Phase1Observation.class);

        if (observation == null) {
            return false;
        }

        // Once Increase Scheduling Flexibility is set, the restriction no longer applies.
        // restrictedCoordinateWarning depends on this to drop its warning.
        if ((Boolean) fImprovedScheduling.get()) {
            return false;
        }

        if (observation.getTinaDocument() != null) {
            // Large proposals are excluded. If there is no document or no proposal information,
            // the check simply moves on to the target.
            HstProposalInformation propInfo = (HstProposalInformation) observation.getTinaDocument().getProposalInformation();
            if (propInfo != null && propInfo.isLarge()) {
                return false;
            }
        }

        if (observation.getTarget_2() == null) {
            return false;
        }

        // Only fixed targets can reach the coordinate check below. Missing targets and targets of
        // other types return false.
        if (!(observation.getTarget_2() instanceof HstFixedTarget)) {
            return false;
        }

        if (((HstFixedTarget) observation.getTarget_2()).doCycle20CoordinateRestrictionsPhaseOneApply()) {
            return true;
        } else if (observation.getTarget_2() instanceof HstSolarSystemTarget) {
            HstSolarSystemTargetFolder solarSystemTargetFolder = (HstSolarSystemTargetFolder) observation.getTarget_2().getFirstAncestor(HstSolarSystemTargetFolder.class);
            if (solarSystemTargetFolder != null && solarSystemTargetFolder.doCycle20CoordinateRestrictionsApply()) {
                return true;
            }
        }
        return false;

    }

    @CosiConstraint(priority = 20)
    private void restrictedCoordinateWarning() {

        // Passes the result of doCycle20CoordinateRestrictionsApply as the condition for the
        // warning on the Increase Scheduling Flexibility field. Because that check returns false
        // once the flag is set, setting the flag satisfies it.
        DiagnosticManager.ensureDiagnostic(
                fImprovedScheduling,
                "PR.69636.TargetWarning",
                "",
                Severity.WARNING,
                "The 'Increase Scheduling Flexibility' flag (under Scheduling Requirements) must be selected for this observation because of the target.",
                "Due to the special scheduling restrictions for Cycle 20 for targets in certain RA ranges, the 'Increase Scheduling Flexibility' flag (under Scheduling Requirements) must be set for this observation.",
                doCycle20CoordinateRestrictionsApply());

    }

    @CosiConstraint
    private final void fireWindowsChangeOnBetweenChange() {
        // Reading the dates makes this constraint depend on them
        for (BetweenDates betweenDate : (List<BetweenDates>) (List) getBetweenFolder().getBetweenList()) {
            betweenDate.getAfter();
            betweenDate.getBefore();
        }
        // Fires "Windows" with null for both the old and new values, so listeners have to read the
        // current windows themselves.
        firePropertyChange(new PropertyChangeEvent(this, "Windows", null, null));
    }
}
