/*
 * Models one observation of a proposal document as a tree element whose fields, derived properties
 * and constraints are kept consistent by the CoSI propagation framework. The chosen instrument
 * limits the legal template factories. The chosen factory yields a cached template instance, which
 * is embedded as a child. The template then drives the legal targets, apertures, pointings and
 * visit expansion. Constraints create or remove visit children and keep the grouping and same-PA
 * requirements in step with the visit count, while durations, links, diagnostics and MOSS
 * ephemeris requests are derived from the visits, the target and the special requirements.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.mossclient.MossClient;
import edu.belsavel.apt.mossclient.MossTarget;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstObservatory;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.links.LinkProvider;
import edu.belsavel.jwst.apt.model.links.SameOrientLink;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointingListCalculator;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SamePAVisitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.SequenceVisitsRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstObservingWindowsContainer;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTargetChooser;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactory;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.view.JwstObservationFormBuilder;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticSource;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.linksetmanager.LinkableEdge;
import edu.belsavel.util.linksetmanager.LinkableVertex;
import edu.belsavel.util.siaf.SiafEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Serves as a vertex in the link graph and as a link provider: its edges are the implicit
 * group-visits and same-PA links that getLinks builds from its own visits and special
 * requirements, while links to other observations are looked up in the document's link container.
 */
public class JwstObservation extends AbstractTinaDocumentElement implements LinkableVertex<JwstLink>, LinkProvider{

    /**
     * Reports false when no template is selected, so callers can skip getDataVolume; otherwise the
     * answer comes from the template's own check.
     */
    public boolean canCalculateDataVolume() {
        if(getTemplate() == null){
            return false;
        }
        return getTemplate().canCalculateDataVolume();
    }

    /**
     * Caches one template instance per factory, filled lazily by createTemplateInstanceIfNeeded.
     * Switching the template chooser back to an earlier factory therefore restores that earlier
     * instance with its settings, not a fresh one. As a Hashtable it accepts no null keys or
     * values, which is why both lookups guard against a null factory.
     */
    @SuppressWarnings("unchecked")
    protected final Map<JwstTemplateFactory, JwstTemplate<? extends JwstInstrument>> templateTable = new Hashtable<JwstTemplateFactory, JwstTemplate<? extends JwstInstrument>>();



	public static final String NUMBER = "Number";
	/**
	 * Observation number. setNumber also numbers unnumbered visits, matches compares it, and both
	 * UID generators print it.
	 */
	protected final CosiConstrainedInt number = new CosiConstrainedInt(this, NUMBER, true, 1, 999);

	public static final String COMMENTS = "Comments";
	protected final TinaCosiStringField comments = new TinaCosiStringField(this, COMMENTS, false);
    public static final String TARGET = "Target";

    public static final String INSTRUMENT = "Instrument";
    /**
     * Instrument selection. Its legal values come from cosiSetLegalInstruments, and its value in
     * turn restricts the legal templates in cosiSetLegalTemplates.
     */
    protected final CosiConstrainedSelection<JwstInstrument> instrumentChooser;

    public static final String TEMPLATE = "Template";

    public static final String MOSAIC_PROPERTIES = "Mosaic Properties";

    /**
     * Selected template factory. The template object itself is derived from this choice by the
     * template property below.
     */
    protected final CosiConstrainedSelection<JwstTemplateFactory> templateChooser;

    /**
     * Derived from templateChooser by CosiTemplateCalculator, which also swaps the embedded
     * template child when the result changes.
     */
    protected final CosiDerivedProperty<JwstTemplate<? extends JwstInstrument>> template;

    /**
     * Target selection whose legal values depend on the current template and document, through
     * CosiLegalTargetsCalculator.
     */
    protected AutoConstrainedSelection<Target> targetChooser;

    protected final JwstMosaic fMosaic;

    protected final JwstSpecialRequirementContainer specialRequirements;

    protected final JwstObservingWindowsContainer fWindows;

    /**
     * Background noise lists keyed by an integer, read and written only through putBackgroundData
     * and getBackgroundData; putting under an existing key replaces the earlier list.
     */
    private Map<Integer, List<PCGBackgroundNoiseData>> fBackgroundNoise;

    /**
     * Derived by SiafCalculator from the template's preferred apertures; empty while no template
     * is chosen.
     */
    @SuppressWarnings("unchecked")
    protected final CosiDerivedProperty<List<SiafEntry>> apertures;

    public static final String APERTURE = "Aperture";

    /**
     * Derived by the calculator that makePointingListCalculator returns, so subclasses can supply
     * a different pointing calculation.
     */
    protected final CosiDerivedProperty<List<JwstPointing>> pointings;

    public static final String POINTINGS = "Pointings";

    /**
     * Typed view over the specialRequirements container, used to query and add requirements such
     * as PCS mode, grouping, same PA and parallel settings.
     */
    protected final JwstSpecialRequirements fRequirements;

    /**
     * Visit expansion computed by JwstVisitExpander. ensureCorrectNumberOfVisits reads its visit
     * ids and cosiEnsureVisits reads its per-visit pointings.
     */
    protected final CosiDerivedProperty<JwstObservationVisits> fBaseVisits;

    public static final String TYPE_NAME = "Observation";

    public static final String SCIENCE_DUR = "Science";
    /**
     * Total science duration, recomputed by ScienceDurationCalculator from the child visits;
     * starts at 0.
     */
    protected final TinaCosiDerivedField<Integer> science_dur = new TinaCosiDerivedField<Integer>(this, SCIENCE_DUR, 0, new ScienceDurationCalculator());

    public static final String CHARGED_DUR = "Total Charged";
    /**
     * Total charged duration, recomputed by ChargedDurationCalculator from the child visits;
     * starts at 0.
     */
    protected final TinaCosiDerivedField<Integer> charged_dur = new TinaCosiDerivedField<Integer>(this, CHARGED_DUR, 0, new ChargedDurationCalculator());

    public static ImageIcon ICON = null;

    /**
     * Created at the end of the constructor, after the diagnostic constraints, with a reference to
     * this observation.
     */
    protected JwstSpecialRequirementsDiagnostics fDiagnostics;


    static {
        // A missing or unreadable icon resource is ignored, leaving ICON null, so getIcon returns
        // null and class loading does not fail.
        try {
            ICON = new ImageIcon(JwstObservation.class.getResource("/resources/images/JwstObservationIcon.gif"));
        } catch (Exception e) {
        }
    }

    static {
        // Runs once when the class loads, so forms for every observation come from a
        // JwstObservationFormBuilder.
        FormFactory.registerFormBuilder(JwstObservation.class, new JwstObservationFormBuilder());
    }

    public static UIdGenerator<JwstObservation> NUMBER_UID_GENERATOR = new UIdGenerator<JwstObservation>() {
        public String generateUID(final JwstObservation aElement) {
            // Number-only identifier; for example, number 7 gives "Observation 7".
            return "Observation " + aElement.getNumber();
        }
    };

    public static UIdGenerator<JwstObservation> LABEL_OR_NUMBER_UID_GENERATOR = new UIdGenerator<JwstObservation>() {
        public String generateUID(final JwstObservation observation) {
            String result;
            String label = observation.getLabel();
            // A null or empty label falls back to the number form. For example, label Deep Field
            // with number 7 gives "Deep Field (Obs 7)", and no label gives "Observation 7".
            if (label == null || label.isEmpty()) {
                result = NUMBER_UID_GENERATOR.generateUID(observation);
            } else {
                result = label + " (Obs " + observation.getNumber() + ")";
            }
            return result;
        }
    };

    public static final Comparator<JwstObservation> COMPARE_BY_NUMBER = new Comparator<JwstObservation>() {
        public int compare(final JwstObservation first, final JwstObservation second) {
            int retVal;
            // A null observation sorts before any non-null one. When both numbers are present and
            // equal, the inherited compareTo decides the order, so two distinct observations
            // sharing a number are still ordered.
            if (first == second) {
                retVal = 0;
            } else if (first == null) {
                retVal = -1;
            } else if (second == null) {
                retVal = 1;
            } else {
                Integer num1 = first.getNumber();
                Integer num2 = second.getNumber();
                if (num1 == num2) {
                    retVal = compareAsSuper(first, second);
                } else if (num1 == null) {
                    retVal = -1;
                } else if (num2 == null) {
                    retVal = 1;
                } else {
                    retVal = num1.compareTo(num2);
                    if (retVal == 0) {
                        retVal = compareAsSuper(first, second);
                    }
                }
            }
            return retVal;
        }

        /*
         * Falls back to the ordering inherited from AbstractTinaDocumentElement.
         */
        protected int compareAsSuper(final JwstObservation first, final JwstObservation second) {
            assert JwstObservation.class.getSuperclass().equals(AbstractTinaDocumentElement.class);
            // Casting to the superclass selects the inherited compareTo. The assertion checks that
            // this class still extends AbstractTinaDocumentElement directly.
            return ((AbstractTinaDocumentElement) first).compareTo(second);
        }
    };

    public JwstObservation() {
        super();

        // The access diagnostic applies only to instruments not marked for science, so choosing a
        // science instrument never needs limited-access permission.
        instrumentChooser = CosiConstrainedSelection.builder(this, INSTRUMENT, true).build();
        instrumentChooser.addLimitedAccessParameterValueDiagnostic(new LimitedAccessParametersManager.RequiresCheck<JwstInstrument>() {
            public boolean shouldCheck(JwstInstrument aValue) {
                return aValue != null && !aValue.isForScience();
            }
        });

        // Only restricted-access template factories are checked against limited-access
        // permissions.
        templateChooser = CosiConstrainedSelection.builder(this, TEMPLATE, true).build();
        templateChooser.addLimitedAccessParameterValueDiagnostic(new LimitedAccessParametersManager.RequiresCheck<JwstTemplateFactory>() {
            public boolean shouldCheck(JwstTemplateFactory aValue) {
                return aValue != null && aValue.isRestrictedAccess();
            }
        });

        // Starts uninitialized with a null value; CosiTemplateCalculator computes it from
        // templateChooser.
        template = CosiDerivedProperty.<JwstTemplate<? extends JwstInstrument>>createUninitializedProperty(
                "Template Calculator",
                this,
                null,
                new CosiTemplateCalculator());

        // Built after the template property exists, because its legal-target calculator calls
        // getTemplate.
        targetChooser = JwstTargetChooser.builder(this, TARGET).build(new CosiLegalTargetsCalculator());

        // Registers the observation's fields in this order; fLabel comes from the superclass.
        setProperties(new TinaField[] {
            number, fLabel,
            science_dur, charged_dur,
            instrumentChooser, templateChooser, targetChooser,
            comments
        });

        // The mosaic, the special requirements and the observing windows are each added as an
        // expected child and marked embedded.
        fMosaic = new JwstMosaic();
        fMosaic.setEmbedded(true);
        add(fMosaic, true);

        specialRequirements = new JwstSpecialRequirementContainer();
        // The windows container gets a calculator that yields this observation's target only when
        // it is a solar-system target.
        fWindows = new JwstObservingWindowsContainer(new SolarSystemTargetCalculator(this));
        apertures = CosiDerivedProperty.createProperty(APERTURE, new LinkedList<SiafEntry>(), new SiafCalculator());
        // Must follow the assignment of specialRequirements, because it wraps what
        // getRequirementsContainer returns.
        fRequirements = new JwstSpecialRequirements(getRequirementsContainer());
        fBaseVisits = CosiDerivedProperty.createUninitializedProperty(
                "Visit Calculator",
                this,
                null,
                new JwstVisitExpander(this));
        fBackgroundNoise = new HashMap<Integer, List<PCGBackgroundNoiseData>>();

        add(specialRequirements, true);
        add(fWindows, true);
        specialRequirements.setEmbedded(true);
        fWindows.setEmbedded(true);
        pointings = CosiDerivedProperty.<List<JwstPointing>>createProperty(
                POINTINGS,
                new LinkedList<JwstPointing>(),
                makePointingListCalculator());

        // Runs after the visit expansion and requirements exist. With no visits yet, it only
        // stores 0 in the number field.
        setNumber(0);

        // The diagnostic constraints refer to specialRequirements, so they are registered after it
        // is created.
        addDiagnosticConstraints();
        fDiagnostics = new JwstSpecialRequirementsDiagnostics(this);

        // Called last, once every field, derived property and constraint above exists.
        Cosi.completeInitialization(this, JwstObservation.class);
    }

    /**
     * Hook for the pointing calculator. The constructor calls it, so an override runs before any
     * subclass field initializers.
     */
    protected JwstPointingListCalculator<JwstObservation> makePointingListCalculator() {
        return new JwstPointingListCalculator<JwstObservation>(this);
    }

//--------------------------------------------------------------------
// TEMPLATES
//--------------------------------------------------------------------

    protected final class CosiTemplateCalculator implements Calculator<JwstTemplate<? extends JwstInstrument>> {
        /**
         * Resolves the template for the current factory. When the result differs from the current
         * template, it removes the old template child and adds the new one as an embedded child,
         * so only the chosen template sits in the element tree. Replaced instances stay cached in
         * templateTable for reuse.
         */
        @Override
        public JwstTemplate<? extends JwstInstrument> calculate() {
            JwstTemplate<? extends JwstInstrument> newTemplate = getTemplateInstance();
            JwstTemplate<? extends JwstInstrument> oldTemplate = getTemplate();
            if (oldTemplate != newTemplate) {
                if (oldTemplate != null) {
                    remove(oldTemplate);
                }
                if (newTemplate != null) {
                    add(newTemplate, true);
                    newTemplate.setEmbedded(true);
                }
            }
            return newTemplate;
        }
    }

    private JwstTemplate<? extends JwstInstrument> getTemplateInstance() {
        JwstTemplate<? extends JwstInstrument> answer;
        // With no factory selected the result is null, which removes any existing template child.
        JwstTemplateFactory factory = (JwstTemplateFactory) templateChooser.getValue();
        if (factory == null) {
            answer = null;
        } else {
            answer = createTemplateInstanceIfNeeded(factory);
        }
        return answer;
    }

    /**
     * Returns the cached instance for the factory. On the first request it creates the instance
     * with makeInstance and caches it; a null factory gives null.
     */
    public JwstTemplate<? extends JwstInstrument> createTemplateInstanceIfNeeded(JwstTemplateFactory aTemplateFactory) {
        JwstTemplate<? extends JwstInstrument> answer;

        if (aTemplateFactory == null) {
            answer = null;
        } else {
            answer = templateTable.get(aTemplateFactory);
            if (answer == null) {
                answer = aTemplateFactory.makeInstance();
                templateTable.put(aTemplateFactory, answer);
            }
        }

        return answer;
    }

    /**
     * Lookup only: returns null for a factory never used, and never creates an instance.
     */
    public JwstTemplate<? extends JwstInstrument> getStoredTemplateInstance(JwstTemplateFactory aTemplateFactory) {
        JwstTemplate<? extends JwstInstrument> answer;

        if (aTemplateFactory == null) {
            answer = null;
        } else {
            answer = templateTable.get(aTemplateFactory);
        }

        return answer;
    }

    public JwstSpecialRequirements getRequirements() {
        return fRequirements;
    }

    public Integer getNumber() {
        return (Integer) number.get();
    }

    public String getNumberAsString() {
        return number.getValueAsString();
    }

    public Target getTarget() {
        return (Target) targetChooser.get();
    }

    public String getTargetAsString() {
        return targetChooser.getValueAsString();
    }

    public Collection<Target> getLegalTargetValues() {
        return targetChooser.getLegalValues();
    }

    public void setTarget(String aTargetName) {
        targetChooser.setValueFromString(aTargetName);
    }

    public void setTarget(Target aTarget) {
        targetChooser.set(aTarget);
    }

    public JwstInstrument getInstrument() {
        return (JwstInstrument) instrumentChooser.get();
    }

    public String getInstrumentAsString() {
        return instrumentChooser.getValueAsString();
    }

    public void setInstrument(JwstInstrument aValue) {
        instrumentChooser.setValue(aValue);

    }

    public void setInstrumentFromString(String aValue) {
        instrumentChooser.setValueFromString(aValue);
    }

    @SuppressWarnings("unchecked")
    public List<SiafEntry> getApertures() {
        return (List<SiafEntry>) apertures.get();
    }

    public SiafEntry getFirstAperture() {
        List<SiafEntry> apertures = getApertures();
        // Returns null when the derived aperture list is empty, as it is while no template is
        // chosen.
        return apertures.isEmpty() ? null : (SiafEntry) apertures.get(0);
    }

    @SuppressWarnings("unchecked")
    protected List<JwstPointing> getPointings() {
        return (List<JwstPointing>) pointings.get();
    }

    @SuppressWarnings("unchecked")
    public JwstTemplate<? extends JwstInstrument> getTemplate() {
        return (JwstTemplate<? extends JwstInstrument>) template.get();
    }

    public String getTemplateAsString() {
        return templateChooser.getValueAsString();
    }

    public void setTemplateChooser(JwstTemplateFactory aValue) {
        templateChooser.set(aValue);
    }

    @SuppressWarnings("unchecked")
    public List<JwstExposureSpecification> getScienceExposures() {
        List<JwstExposureSpecification> answer;

        // Without a template a new empty list is returned, so callers can iterate without checking
        // for null.
        if (getTemplate() != null) {
            answer = getTemplate().getScienceExposures();
        } else {
            answer = new LinkedList<JwstExposureSpecification>();
        }

        return answer;
    }

    public JwstTargetAcqExposure getAcqExposure() {
        JwstTargetAcqExposure answer = null;
        List<JwstTargetAcqExposure> acqExposures = this.getChildren(JwstTargetAcqExposure.class);
        // More than one acquisition child is reported by printing a stack trace and then treated
        // like none, so the result is null. Zero children also give null, and exactly one is
        // returned.
        try {
            if (acqExposures.size() > 1) {
                throw new IllegalStateException("Too many Target Acquisition Exposures. Expected 0 or 1.");
            } else if (acqExposures.size() == 1) {
                answer = acqExposures.get(0);
            }
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }

        return answer;
    }

    public JwstSpecialRequirementContainer getRequirementsContainer() {
        return specialRequirements;
    }

    public Diagnosable getSpecialRequirementsTabForDiagnostics() {
        return getRequirementsContainer();
    }

    public JwstLinkContainer getLinkContainer() {
        // Null while the observation is not attached to a document; the link getters below then
        // return empty sets.
        if (this.getTinaDocument() != null) {
            JwstLinkContainer jwstLinkContainer = this.getTinaDocument().getLinkContainer();
            return jwstLinkContainer;
        } else {
            return null;
        }
    }

    public String getComments() {
        return (String) comments.getValue();
    }

    public void setComments(String aValue) {
        comments.setValue(aValue);
    }

    protected int getIndexNumber() {
        // An unset number counts as 0.
        return number.get() == null ? 0 : (Integer) number.get();
    }

    @Override
    public int setNumber(final int num) {
        // Stores the number, then gives every visit whose number is null or 0 the next number
        // after the highest existing one, in list order. For example, visits numbered 3, null, 5,
        // 0 become 3, 6, 5, 7. The method returns num + 1, so 3 gives 4.
        number.set(num);
        int maxVisitNumber = 0;

        final List<JwstVisit> visitsNeedingNumbers = new Vector<JwstVisit>();
        for (final JwstVisit visit : getVisits()) {
            final Integer visitNum = visit.getNumber();
            if (visitNum == null || visitNum == 0) {
                visitsNeedingNumbers.add(visit);
            } else {
                maxVisitNumber = Math.max(visitNum, maxVisitNumber);
            }
        }
        for (final JwstVisit visit : visitsNeedingNumbers) {
            visit.setNumber(new Integer(++maxVisitNumber));
        }

        return num + 1;
    }

    public void setNumberFromString(String aValue) {

        try {
            // A numeric string goes through setNumber, so unnumbered visits are numbered too.
            // Non-numeric text goes to the field's own string setter and skips visit renumbering.
            setNumber(Integer.valueOf(aValue));
        }

        catch (NumberFormatException e) {
            number.setValueFromString(aValue);
        }
    }

    public Icon getIcon() {
        return ICON;
    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    public Element getDomElement() {
        // Always throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    };

    public String getNameForDiagnostic() {
        return getObservationLabel();
    }

    public JwstMosaic getMosaic() {
        return fMosaic;
    }

    /**
     * Adds the science durations of all visits. For example, visits of 100 and 250 give 350, and
     * no visits give 0.
     */
    protected class ScienceDurationCalculator implements Calculator<Integer> {
        @Override
        public Integer calculate() {
            int total = 0;
            for (JwstVisit visit : getVisits()) {
                total += visit.getScienceDuration();
            }
            return total;
        }
    }

//------------------------------------------------------------------------------
// CHARGED DURATION
//------------------------------------------------------------------------------

    protected class ChargedDurationCalculator implements Calculator<Integer> {
        /**
         * Adds the charged durations of all visits, in the same way as the science total.
         */
        @Override
        public Integer calculate() {
            int total = 0;
            for (JwstVisit visit : getVisits()) {
                total += visit.getChargedDuration();
            }
            return total;
        }
    }

//------------------------------------------------------------------------------
// DURATION
//------------------------------------------------------------------------------

    public int getScienceDuration() {
        // Unboxes the derived field, which starts at 0 before any visit exists.
        return (Integer) science_dur.get();
    }

    public int getChargedDuration() {
        return (Integer) charged_dur.get();
    }

    /**
     * This function returns null when the data volume can't be calculated, for example if the template itself can't be calculated.
     */
    public Double getDataVolume() {
        // No template gives 0.0, and a template that cannot compute its volume gives null.
        if (getTemplate() == null)
            return 0.0;

        JwstMosaic mosaic = this.getMosaic();
        // Multiplies by the mosaic tile count, where a missing rows or cols value counts as 1. For
        // example, 2 rows by 3 columns with a template volume of 10.0 give 60.0, and unset rows
        // with 4 columns give 40.0.
        int multiplier = (mosaic != null && mosaic.getRows() != null ? mosaic.getRows().intValue() : 1) * (mosaic != null && mosaic.getCols() != null ? mosaic.getCols().intValue() : 1);

        Double obsDataVolume = getTemplate().getDataVolume();

        if (obsDataVolume != null)
            return multiplier * obsDataVolume;
        else
            return null;
    }

    public void putBackgroundData(Integer aKey, List<PCGBackgroundNoiseData> aBackgroundNoiseList) {
        this.fBackgroundNoise.put(aKey, aBackgroundNoiseList);
    }

    public List<PCGBackgroundNoiseData> getBackgroundData(Integer aKey) {
        return this.fBackgroundNoise.get(aKey);
    }

    public String getObservationLabel() {
        return LABEL_OR_NUMBER_UID_GENERATOR.generateUID(this);
    }

    @Override
    public Set<JwstLink> getLinkedEdges() {
        // The edges of this vertex are exactly the implicit links built by getLinks.
        return getLinks();
    }

    public Collection<LinkableEdge<JwstVisit>> getImplicitLinks() {
        // Always throws UnsupportedOperationException.
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    public Collection<AfterObservationLinkRequirement> getAfterLinks() {
        // Each of these link queries returns an immutable empty set when there is no document;
        // otherwise the document's link container filters its links for this observation.
        if (getLinkContainer() == null) {
            return Collections.emptySet();
        }
        return getLinkContainer().getAfterLinksFor(this);
    }

    public Collection<GroupWithinLinkRequirement> getGroupWithinLinks() {
        if (getLinkContainer() == null) {
            return Collections.emptySet();
        }
        return getLinkContainer().getGroupWithinLinksFor(this);
    }

    public Collection<SameOrientLinkRequirement> getSameOrientLinks() {
        if (getLinkContainer() == null) {
            return Collections.emptySet();
        }
        return getLinkContainer().getSameOrientLinksFor(this);
    }

    public Collection<OrientFromLinkRequirement> getOrientFromLinks() {
        if (getLinkContainer() == null) {
            return Collections.emptySet();
        }
        return getLinkContainer().getOrientFromLinksFor(this);
    }


//-------------------------------------------------------------------------------------------------------------
//        EVALUATE LINK
//-------------------------------------------------------------------------------------------------------------

    public boolean hasAfterObservationRequirement(JwstObservation otherObservation, JwstLinkContainer jwstLinkContainer){
        // Both arguments must be non-null, or Preconditions throws NullPointerException with the
        // given message. The result is true when an after-observation link present for both
        // observations names otherObservation as its first observation.
        Preconditions.checkNotNull(otherObservation, "Observation should exist.");
        Preconditions.checkNotNull(jwstLinkContainer, "Link container should exist.");

        // The copy into a HashSet is needed because retainAll mutates its receiver. The
        // intersection leaves only links listed for both observations.
        Set<AfterObservationLinkRequirement> allLinks = new HashSet<>(jwstLinkContainer.getAfterLinksFor(this));
        ImmutableSet<AfterObservationLinkRequirement> allLinksForOtherObservation =
                ImmutableSet.copyOf(jwstLinkContainer.getAfterLinksFor(otherObservation));
        allLinks.retainAll(allLinksForOtherObservation);
        boolean foundMatchingLink = false;
        for (AfterObservationLinkRequirement afterLink : allLinks) {
            JwstObservation firstObs = afterLink.getFirstObs();
            // Identity comparison: the first observation must be this very object, not merely an
            // equal one.
            if(firstObs == otherObservation) {
                foundMatchingLink = true;
                break;
            }
        }
        return foundMatchingLink;
    }


    @Override
    public String toString() {
        return getObservationLabel();
    }

    public void updateAfterCloning(final TinaDocumentElement aClone) {
        final JwstObservation clonedObs = (JwstObservation) aClone;
    	clonedObs.setNumber(0); // this forces visit numbers to be set to valid numbers
    }

    /**
     * Utility method for adding diagnostics on the number field.
     */
    public void ensureDiagOnNumberField(Object aCheck, DiagnosticSource aSource, Severity aSeverity, String aDescription, String aSuggestion, Boolean aUseKeyAsCheck) {
        // Attaches the diagnostic to the number field rather than to the observation as a whole.
        DiagnosticManager.ensureDiagnostic(number, aCheck, aSource, aSeverity, aDescription, aSuggestion, aUseKeyAsCheck);
    }

    @SuppressWarnings("unchecked")
    protected JwstObservationVisits getBaseVisits() {
        return (JwstObservationVisits) fBaseVisits.get();
    }

//------------------------------------------------------------------------------
// VISITS
//------------------------------------------------------------------------------

    public List<JwstVisit> getVisits() {
        // Visits are the JwstVisit children in child order. Numbering, durations, implicit
        // requirements and links all depend on this list.
        return getChildren(JwstVisit.class);
    }

    public boolean hasVisits() {
        return !getVisits().isEmpty();
    }

    public JwstVisit getFirstVisit() {
        // Null when there are no visits.
        return hasVisits() ? getVisits().get(0) : null;
    }

    public JwstObservingWindowsContainer getObservingWindowsContainer() {
        return fWindows;
    }

    protected String getVisitId(int aVisitNumber) {
        // Builds proposal:observation:visit with zero padding. For example, proposal 1234,
        // observation 5 and visit 2 give "01234:005:002". A document is needed, because getPropId
        // reads it.
        return String.format("%s:%03d:%03d", getPropId(), getNumber(), aVisitNumber);
    }

    protected String getPropId() {
        // A missing proposal ID is formatted as 00000, and 1234 becomes 01234.
        Integer propId = getTinaDocument().getProposalInformation().getProposalID();
        if (propId == null) {
            propId = 0;
        }
        return String.format("%05d", propId);
    }

    protected boolean isSnap() {
        // True only when the category is exactly SNAP; a null category gives false.
        return "SNAP".equals(getTinaDocument().getProposalInformation().getCategory());
    }

    public PcsModeRequirement.PcsMode getDefaultPcsMode() {
        final PcsModeRequirement.PcsMode mode;
        // A solar-system target always gets MOVING. Any other target, or no target, gets the
        // template's default, or NONE when no template is chosen.
        if (getTarget() == null || !(getTarget() instanceof SolarSystemTarget)) {
            if (getTemplate() != null) {
                mode = getTemplate().getDefaultPcsMode();
            } else {
                mode = PcsModeRequirement.PcsMode.NONE;
            }
        } else {
            mode = PcsModeRequirement.PcsMode.MOVING;
        }
        return mode;
    }

    public boolean hasPreciseGuiding() {
        // False when no PCS mode can be determined.
        return getPcsMode() == null ? false : getPcsMode().hasPreciseGuiding();
    }

    public PcsModeRequirement.PcsMode getPcsMode() {
        final JwstSpecialRequirements special = getRequirements();
        // An explicit PCS mode requirement overrides the default based on target and template.
        if (special.hasPcsMode()) {
            return special.getPcsMode().getValue();
        } else {
            return getDefaultPcsMode();
        }
    }

    public String getMOSSScript(int aSubVisitIndex) {
        // Uses the shared MOSS client held by ProposalSpecification and passes no header provider.
        return getMOSSScript(ProposalSpecification.fMossClient, aSubVisitIndex, null);
    }

    public String getMOSSScript(MossClient aMossClient, int aSubVisitIndex, TinaExportActionImproved.HeaderProvider aHeaderProvider) {
        // MovingTargetProcedure casts the target, so this only works when the observation's target
        // is a JwstSolarSystemTarget; the script request also carries the proposal and visit ids
        // and the SNAP flag.
        return aMossClient.preparePercyFile(
                getPropId(),
                getVisitId(aSubVisitIndex),
                new MovingTargetProcedure(this),
                null,
                true,
                isSnap(),
                MossClient.ChebyFormat.JWST,
                aHeaderProvider
        );
    }

    public File saveMOSSScript(File aFile, int aSubVisitIndex) {
        // Writes the same request as getMOSSScript to aFile with the shared client; this writer
        // call takes no header provider.
        return ProposalSpecification.fMossClient.writePercyFile(
                aFile,
                getPropId(),
                getVisitId(aSubVisitIndex),
                new MovingTargetProcedure(this),
                null,
                true,
                isSnap(),
                MossClient.ChebyFormat.JWST
        );
    }

    @Override
    public boolean matches(Diffable aOther) {
        // Two observations match for differencing when their numbers are equal; any other object
        // falls back to the inherited rule.
        if (aOther instanceof JwstObservation) {
            return getNumber().equals(((JwstObservation) aOther).getNumber());
        } else {
            return super.matches(aOther);
        }
    }

    public List<CreationAction> getHiddenCreationActions() {
        // The hidden New Visit action returns the existing first visit when there is one, and the
        // add override ignores a visit that is already present. As a result, the action only adds
        // a new visit to an observation that has none.
        return ImmutableList.<CreationAction>of(new CreationAction<JwstVisit>(JwstVisit.class, this, "New Visit", JwstVisit.ICON, "Create a new Visit") {
            @Override
            public JwstVisit makeInstance() {
                JwstVisit firstVisit = getFirstVisit();
                if (firstVisit == null) {
                    firstVisit = new JwstVisit();
                }
                return firstVisit;
            }
        });
    }

    @CosiConstraint
    public void cosiSetLegalTemplates() {

        // With no limited-access manager, every factory for the instrument is legal, and nothing
        // changes while no instrument is chosen. With a manager, restricted factories stay legal
        // only when access is granted for this class, the template field and the factory's
        // template name. An instrument that is set but not specified leaves an empty legal list.
        LimitedAccessParametersManager lapManager = getLapManager();
        if (lapManager == null) {
            if (instrumentChooser.get() != null) {
                templateChooser.setLegalValues(JwstTemplateFactoryMap.getFactoriesForInstrument((JwstInstrument) instrumentChooser.get()));
            }
            return;
        } else if (instrumentChooser.get() != null) {
            Collection<JwstTemplateFactory> legalFactories = new Vector<JwstTemplateFactory>();
            if (instrumentChooser.isSpecified()) {
                for (JwstTemplateFactory factory : JwstTemplateFactoryMap.getFactoriesForInstrument((JwstInstrument) instrumentChooser.get())) {
                    if (!factory.isRestrictedAccess()) {
                        legalFactories.add(factory);
                    } else if (getLapManager() != null && getLapManager().isAccessAllowed(getClass(), templateChooser.getName(), factory.getTemplateName())) {
                        legalFactories.add(factory);
                    }
                }
            }
            templateChooser.setLegalValues(legalFactories);
        }
    }

    @CosiConstraint
    public void cosiSetLegalInstruments() {
        // Without a limited-access manager every observatory instrument is legal. With one,
        // science instruments are always legal, and others only when access is allowed for this
        // class, the Instrument field and the instrument's string form.
        final LimitedAccessParametersManager lapManager = getLapManager();
        if (lapManager == null) {
            instrumentChooser.setLegalValues(JwstObservatory.getInstruments());
            return;
        }

        List<JwstInstrument> legalInstruments = new Vector<>();
        for (JwstInstrument instrument : JwstObservatory.getInstruments()) {
            if (instrument.isForScience() || getLapManager().isAccessAllowed(this.getClass(),INSTRUMENT, instrument.toString())) {
               legalInstruments.add(instrument);
            }
        }

        instrumentChooser.setLegalValues(legalInstruments);
    }

    protected void addVisit() {
        add(new JwstVisit(), true);
    }

    @Override
    public void add(TinaDocumentElement aChild, boolean aIsExpected) {
        // A visit already among the children is not added again. Every other child, including
        // templates and containers, goes straight to the inherited add.
        if (!(aChild instanceof JwstVisit) || (!getVisits().contains(aChild))) {
            super.add(aChild, aIsExpected);
        }
    }

    protected List<JwstVisit> ensureCorrectNumberOfVisits() {
        final int requiredNumVisits;
        // Assumes a template is set, which cosiEnsureVisits checks first. Internal templates need
        // a fixed count: 2 for the NIRSpec MSA anneal template and 1 otherwise. All other
        // templates need one visit per visit id in the visit expansion.
        if (getTemplate().isInternal()) {
            if (getTemplate() instanceof NirSpecMsaAnnealTemplate) {
                requiredNumVisits = 2;
            } else {
                requiredNumVisits = 1;
            }
        } else {
            requiredNumVisits = getBaseVisits().getVisitIds().size();
        }

        final List<JwstVisit> visits = getVisits();

        // Add any missing visits.
        int numVisits = visits.size();
        // Each added visit is a fresh JwstVisit.
        while (numVisits < requiredNumVisits) {
            addVisit();
            numVisits += 1;
        }

        // Remove any extra visits.
        while (numVisits > requiredNumVisits) {
            numVisits -= 1;
            // Extra visits are removed from the end of the list read before the loop. For example,
            // with 4 visits and 2 required, indexes 3 and then 2 are removed.
            remove(visits.get(numVisits));
        }

        return visits;
    }

    @CosiConstraint(priority = 40)
    public void cosiEnsureVisits() {
        // Acts only once a template exists. Each visit then receives the pointings that the visit
        // expansion holds for that visit's number.
        if (getTemplate() != null) {
            ensureCorrectNumberOfVisits();
            for (final JwstVisit visit : getVisits()) {
                visit.setPointings(getBaseVisits().get(visit.getNumber()));
            }
        }
    }

    @CosiConstraint(priority = 40)
    public void cosiEnforceImplicitRequirements() {
        // With two or more visits, GroupVisitsWithin and SamePAVisits requirements are added when
        // missing. With one visit or none, they are removed. This keeps these requirements in step
        // with getLinks, which also needs at least two visits.
        if (getVisits().size() > 1) {
            if (!fRequirements.hasGroupVisitsWithin()) {
                fRequirements.addRequirement(GroupVisitsWithinRequirement.class);
            }
            if (!fRequirements.hasSamePAVisits()) {
                fRequirements.addRequirement(SamePAVisitsRequirement.class);
            }
        } else {
            if (fRequirements.hasGroupVisitsWithin()) {
                remove(fRequirements.getGroupVisitsWithin());
            }
            if (fRequirements.hasSamePAVisits()) {
                remove(fRequirements.getSamePAVisits());
            }
        }
    }
//------------------------------------------------------------------------------
// TARGET CALCULATOR
//------------------------------------------------------------------------------

    protected final class CosiLegalTargetsCalculator implements Calculator<Collection<? extends Target>> {

        /**
         * Source of numbered targets for the ordinary and real-time cases below.
         */
        private final CosiNumberedTargetsCalculator fTargetCalc = new CosiNumberedTargetsCalculator(JwstObservation.this);

        @Override
        public Collection<? extends Target> calculate() {
            Collection<? extends Target> answer;
            // Without a template or a document, the only legal value is null, so no real target
            // can be chosen yet.
            if ((getTemplate() == null) || (getTinaDocument() == null)) {
                answer = new ArrayList<Target>();
                ((ArrayList<Target>) answer).add(null); // Null in case it's currently
                // not possible to choose a legal target value.
            } else if (getTemplate() instanceof RealtimeCommandingTemplate) {
                // Real-time commanding templates list NONE first, followed by the numbered targets
                // with any null entry removed.
                Collection<Target> targets = (Collection<Target>) fTargetCalc.calculate();
                targets.remove(null);

                Collection<Target> targetsWithNone = new ArrayList<Target>();
                targetsWithNone.add(PredefinedTarget.NONE);
                targetsWithNone.addAll(targets);
                answer = targetsWithNone;
            } else if (getTemplate().isInternal()) {
                // Internal templates allow only the NONE target.
                answer = Arrays.asList(new Target[] {PredefinedTarget.NONE});
            } else {
                answer = fTargetCalc.calculate();
            }
            return answer;
        }
    }

    public boolean usesTarget(final Target aTarget) {
        // True for the observation's own target, compared by identity, or for any target the
        // template reports using.
        return getTarget() == aTarget || (getTemplate() != null && getTemplate().usesTarget(aTarget));
    }

//------------------------------------------------------------------------------
// DOCUMENT
//------------------------------------------------------------------------------

    @Override
    public JwstProposalSpecification getTinaDocument() {
        // The assertion states that an attached document is always a JWST proposal specification;
        // when the observation is detached, the cast passes null through.
        final TinaDocument doc = super.getTinaDocument();
        assert doc == null || doc instanceof JwstProposalSpecification;
        return (JwstProposalSpecification) doc;
    }

    //--------------------------------------------------------------------
    //         DIAGNOSTICS FOR REQUIREMENTS TAB
    //--------------------------------------------------------------------

    protected void addDiagnosticConstraints() {

        // Registers five diagnostics on the special requirements container, each raised while its
        // isDiagNeeded condition holds. This one warns when a parallel template has no Parallel
        // requirement.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.PARALLEL_SR_EXPECTED, specialRequirements) {

            @Override
            public boolean isDiagNeeded() {
                return (getTemplate() != null && getTemplate().isParallel()) && getRequirements().getParallel() == null;
            }

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[] {};
            }

            @Override
            public Severity getSeverity() {
                return Severity.WARNING;
            }

        });

        // Flags a Parallel requirement on NIRCam PIL or IPR imaging templates. It overrides no
        // severity and supplies null message arguments.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.PARALLEL_SR_DISALLOWED, specialRequirements) {
            @Override
            public boolean isDiagNeeded() {
                return (getTemplate() != null && (getTemplate() instanceof NirCamPilImagingTemplate || getTemplate() instanceof NirCamIprImagingTemplate)) && getRequirements().getParallel() != null;
            }

            @Override
            public Object[] getDiagStringArgs() {
                return null;
            }
        });

        // A real-time commanding template without a NoParallel requirement is an error.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NO_PARALLEL_SR_REQUIRED, specialRequirements) {

            @Override
            public boolean isDiagNeeded() {
                return (getTemplate() instanceof RealtimeCommandingTemplate) && getRequirements().getNoParallel() == null;
            }

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[] {};
            }

            @Override
            public Severity getSeverity() {
            	return Severity.ERROR;
            }

        });

        // A real-time commanding template without a Realtime requirement is an error.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.REALTIME_SR_REQUIRED, specialRequirements) {

            @Override
            public boolean isDiagNeeded() {
                return (getTemplate() instanceof RealtimeCommandingTemplate) && getRequirements().getRealtime() == null;
            }

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[] {};
            }

            @Override
            public Severity getSeverity() {
            	return Severity.ERROR;
            }

        });

        // A real-time commanding template without a required-observation requirement is an error.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.REQUIRED_SR_REQUIRED, specialRequirements) {

            @Override
            public boolean isDiagNeeded() {
                return (getTemplate() instanceof RealtimeCommandingTemplate) && getRequirements().getRequiredObservation() == null;
            }

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[] {};
            }

            @Override
            public Severity getSeverity() {
            	return Severity.ERROR;
            }

        });

    }

    /**
     * Get links associated with this element: the group-visits and same-PA
     * links, when the observation has two or more visits.
     */
    @Override
    public SortedSet<JwstLink> getLinks() {
        // A TreeSet returns the links sorted, so the link types must be comparable with each
        // other.
        SortedSet<JwstLink> links = Sets.newTreeSet();
//------------------------------------------------------------------------------
//        Verify number of visits
//------------------------------------------------------------------------------
        if (this.getVisits().size() < 2) {
            // With fewer than two visits, the set is empty.
            return links;
        }
//------------------------------------------------------------------------------
//        Group Visits Link
//------------------------------------------------------------------------------
        GroupOrSeqLink groupVisitsLink;
        // A failure while building a link drops only that link; for example, a missing
        // GroupVisitsWithin requirement makes makeGroupVisitsWithinLink dereference null.
        try {
            groupVisitsLink = this.makeGroupVisitsWithinLink();
            links.add(groupVisitsLink);
        } catch (Exception e) {
        }
//------------------------------------------------------------------------------
//        Same PA Visits Link
//------------------------------------------------------------------------------
        SameOrientLink samePALink;
        try {
            // The same-PA link is added independently of whether the group link succeeded.
            samePALink = this.makeVisitsSamePALink();
            links.add(samePALink);
        } catch (Exception e) {
        }
        return links;
    }

    private SameOrientLink makeVisitsSamePALink() throws IllegalArgumentException, NullPointerException {
        // Wraps this observation in a SameOrientLink.
        SameOrientLink samePALink = new SameOrientLink(this);
        return samePALink;
    }


    private GroupOrSeqLink makeGroupVisitsWithinLink() throws IllegalArgumentException, NullPointerException {
        // Takes the grouping duration from the GroupVisitsWithin requirement. The link is
        // sequenced when a SequenceVisits requirement exists and non-interruptible when that
        // requirement is present. A missing GroupVisitsWithin requirement throws
        // NullPointerException, which getLinks catches.
        JwstSpecialRequirements special = this.getRequirements();
        GroupVisitsWithinRequirement groupVisits = special.getGroupVisitsWithin();
        SequenceVisitsRequirement seqVisits = special.getSequenceVisits();
        Duration groupDuration = groupVisits.getDuration();
        boolean sequenced = seqVisits != null;
        boolean nonInterruptible = special.hasNonInterruptible();

        GroupOrSeqLink groupVisitsLink =
                new GroupOrSeqLink(
                        this,
                        groupDuration,
                        sequenced,
                        nonInterruptible);
        return groupVisitsLink;
    }



    /**
     * Adapter that presents this observation to the MOSS client as a MossTarget. Target names,
     * types, specifications, number and proposal id come from the solar-system target, while
     * window and planning settings come from the observation's observing-windows container.
     */
    protected static final class MovingTargetProcedure implements MossTarget {

        final JwstObservation fObservation;

        final JwstSolarSystemTarget fTarget;

        public MovingTargetProcedure(JwstObservation aObservation) {
            // Requires a JwstSolarSystemTarget, or the cast throws ClassCastException. The target
            // is captured once, so later target changes are not seen by this instance.
            assert aObservation.getTarget() instanceof JwstSolarSystemTarget;
            fObservation = aObservation;
            fTarget = (JwstSolarSystemTarget) aObservation.getTarget();
        }

        @Override
        public boolean hasErrors() {
            return fTarget.hasErrors();
        }

//------------------------------------------------------------------------------
// GETTERS
//------------------------------------------------------------------------------

        @Override
        public String getMossName() {
            return fTarget.getMossName();
        }

        @Override
        public String getName() {
            return fTarget.getName();
        }

        @Override
        public String getLevel1Type() {
            return fTarget.getLevel1Type();
        }

        @Override
        public String getLevel2Type() {
            return fTarget.getLevel2Type();
        }

        @Override
        public String getLevel3Type() {
            return fTarget.getLevel3Type();
        }

        @Override
        public MovingTargetSpecification getLevel1Specification() {
            return fTarget.getLevel1Specification();
        }

        @Override
        public MovingTargetSpecification getLevel2Specification() {
            return fTarget.getLevel2Specification();
        }

        @Override
        public MovingTargetSpecification getLevel3Specification() {
            return fTarget.getLevel3Specification();
        }

//------------------------------------------------------------------------------
// MOSS TARGET INTERFACE
//------------------------------------------------------------------------------

        @Override
        public boolean getMossShowWindowsFlag() {
            final Boolean flag = (Boolean) fObservation.getObservingWindowsContainer().getMossShowWindows().get();
            // A null show-windows value is reported as false.
            return flag != null ? flag : false;
        }

        @Override
        public Date getMossPlanningBeginDate() {
            return (Date) fObservation.getObservingWindowsContainer().getMossPlanningStart().get();
        }

        @Override
        public Date getMossPlanningEndDate() {
            return (Date) fObservation.getObservingWindowsContainer().getMossPlanningEnd().get();
        }

        @Override
        public List<ObservingWindowSpec> getObservingWindowsList() {
            // The observing windows are the ObservingWindowSpec children of the container.
            return fObservation.getObservingWindowsContainer().getChildren(ObservingWindowSpec.class);
        }

        @Override
        public Integer getNumber() {
            return fTarget.getNumber();
        }

        @Override
        public String getProposalId() {
            return fTarget.getProposalId();
        }

        @Override
        public String getDefaultStepInterval() {
            // Every request uses a fixed seven-day step interval and an Earth-centred ephemeris.
            return "7 DAY";
        }

        @Override
        public String getEphemCenter() {
            return "EARTH";
        }

    }



//------------------------------------------------------------------------------
// SOLAR SYSTEM
//------------------------------------------------------------------------------

    protected final class SolarSystemTargetCalculator implements Calculator<SolarSystemTarget> {

        /**
         * Supplies the observing-windows container with the parent's target when it is a
         * solar-system target, and with null otherwise.
         */
        private final JwstObservation fParent;

        SolarSystemTargetCalculator(JwstObservation aParent) {
            fParent = aParent;
        }

        @Override
        public SolarSystemTarget calculate() {
            final Target tgt = fParent.getTarget();
            return tgt instanceof SolarSystemTarget ? (SolarSystemTarget) tgt : null;
        }

    }

//------------------------------------------------------------------------------
// PHYSICAL APERTURE
//------------------------------------------------------------------------------

    protected class SiafCalculator implements Calculator<List<SiafEntry>> {
        @Override
        public List<SiafEntry> calculate() {
            // Takes the template's preferred apertures, or a new empty list when no template is
            // chosen.
            List<SiafEntry> answer;
            JwstTemplate<?> template = getTemplate();

            if (template != null) {
                answer = template.getPreferredApertures();
            } else {
                answer = new LinkedList<SiafEntry>();
            }

            return answer;
        }
    }


}
