/*
 * Models a target for pure-parallel proposals: it holds search criteria and a selection of
 * catalogue opportunities that pass them. The criteria are region-target matching, a centre and
 * radius, a galactic-latitude test, a minimum orbit count, a minimum visibility and a category.
 * The constraint fOpportunityFilter reruns filterOpportunities whenever this target or its Targets
 * container changes. The rerun happens only while the parallel property set is active, and it
 * narrows the opportunity selection to entries that pass every criterion. A second constraint
 * swaps the phase II property array between the inherited set and the parallel set, according to
 * the document's pure-parallel flag. initializeFromDom and initializeDomElement read and write the
 * criteria as attributes and child elements.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.Angles;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.hst.apt.io.OpportunityIO;
import edu.belsavel.hst.apt.view.PureParallelTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaCoordinatesField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;

import jsky.science.Coordinates;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

/**
 * Builds on HstGenericTarget and reuses its number, name, category, description and comments
 * fields alongside the parallel-only criteria declared below.
 */
public class PureParallelTarget extends HstGenericTarget {
    //
    // Static stuff first.
    //

    public static ImageIcon ICON = null;
    
    /**
     * These keys name the fields; RADIUS, VALUE and OPPORTUNITIES are also used as DOM child
     * element names when reading and writing.
     */
    public static final String MATCHREGIONS = "Use Region Targets";
    public static final String EQUATORIALREGION = "Equatorial Region";
    public static final String RADIUS = "Radius";
    public static final String CELESTIALREGION = "Celestial Region";
    public static final String OPERATOR = "Operator";
    public static final String VALUE = "Value";
    public static final String ORBITS = "Minimum Number of Orbits";
    public static final String VISPERORBITS = "Minimum Visibility per Orbit (secs)";
    public static final String OPPORTUNITIES = "Opportunities";

    /**
     * applyOperator compares the stored operator with these constants by reference, so the value
     * in fOperator must be one of these same String instances.
     */
    protected static final String GT = "Galactic Latitude >";
    protected static final String ABSGT = "Absolute Galactic Latitude >";
    protected static final String LT = "Galactic Latitude <";
    protected static final String ABSLT = "Absolute Galactic Latitude <";

    protected static List DECBIILIST;
    protected static List OPLIST;

    static 
    {
        try  { 
            ICON = new javax.swing.ImageIcon(VisitGroup.class.getResource("/resources/images/OpportunityIcon.gif")); 
        }
        catch (Exception e) { }
        
        FormFactory.registerFormBuilder(PureParallelTarget.class, new PureParallelTargetFormBuilder());

        // OPLIST order is the order of choices offered to fOperator; ABSGT is also that field's
        // default.
        DECBIILIST = new Vector();
        OPLIST = new Vector();
        OPLIST.add(ABSGT);
        OPLIST.add(GT);
        OPLIST.add(ABSLT);
        OPLIST.add(LT);
    }

    //
    // Now for the non-static stuff.
    //

    // These are the "managed" properties of this target:
    protected final TinaBooleanField fMatchRegion = new TinaBooleanField(this, MATCHREGIONS);
    protected final TinaCoordinatesField fCoordinates = new TinaCoordinatesField(this, EQUATORIALREGION);
    /**
     * The radius field is given no unit choices, while fValue below allows degrees only.
     */
    protected final CosiAngleField fRadius = new CosiAngleField(this, RADIUS, false, null, null, new AngleUnits[] { });
    protected final ConstrainedSelection fOperator = new ConstrainedSelection(this, CELESTIALREGION, ABSGT, OPLIST);
    protected final CosiAngleField fValue = new CosiAngleField(this, VALUE, false, null, null, new AngleUnits[] { AngleUnits.DEGREES });
    protected final ConstrainedInt fMinOrbits = new ConstrainedInt(this, ORBITS);
    /**
     * Assigned in the constructor rather than at declaration, so it must be final-assigned there
     * before use.
     */
    protected final ConstrainedInt fMinVisibility;
    protected final OpportunitySelectionField fOpportunities;
    
    /**
     * Registered both as this target's property listener and on the Targets container, so criteria
     * edits and changes to sibling fixed targets both rerun filtering.
     */
    protected Constraint fOpportunityFilter;
    protected TinaField[] fPhaseIIRegularProperties;
    protected TinaField[] fPhaseIIParallelProperties;
    protected Constraint fPhase2PropertiesConstraint;

    public PureParallelTarget() {
        this(null);
    }

    public PureParallelTarget(Element inElement) {
        // Orbit counts are bounded to 1 through 100.
        fMinOrbits.setMin(1);
        fMinOrbits.setMax(100);
        
        fMinVisibility = new ConstrainedInt(this, VISPERORBITS);
        // Visibility per orbit is bounded to 1 through 10000 seconds.
        fMinVisibility.setMin(1);
        fMinVisibility.setMax(10000);
        
        fOpportunities = new OpportunitySelectionField(this, OPPORTUNITIES);
        
        // Category is optional here; when it is unset, opportunityMatchesCategory accepts every
        // opportunity.
        fCategory.setRequired(false);

        // Allows any number of description keywords, including none.
        fDescription.setMinSelections(0);
        fDescription.setMaxSelections(Integer.MAX_VALUE);
        
        fOpportunityFilter = new Constraint(this, "Filter Pure Parallel Opportunities") {
            @Override
            public void run() {
                // Compares array identity, so filtering runs only while fPhaseIIParallelProperties
                // is the active property set; in regular mode edits do not touch the opportunity
                // list.
                if (getProperties() == fPhaseIIParallelProperties) {
                    filterOpportunities();
                }
            }
       };
       addPropertyChangeListener(fOpportunityFilter);
       
       // Saves the inherited property array before fPhase2PropertiesConstraint can replace
       // fPhaseIIProperties, so the regular set can be restored later.
       fPhaseIIRegularProperties = fPhaseIIProperties;
       
       fPhaseIIParallelProperties = new TinaField[] {
               (TinaField)fNumber,
               (TinaField)fName,
               (TinaField)fMatchRegion,
               (TinaField)fCoordinates,
               (TinaField)fRadius,
               fOperator,
               (TinaField)fValue,
               (TinaField)fMinOrbits,
               (TinaField)fMinVisibility,
               (TinaField)fCategory,
               fOpportunities,
               fComments
       };
       
       fPhase2PropertiesConstraint = new Constraint(this, "Parallel Target Phase II Properties") {
           @Override
           public void run() {
               // There is no document until the target is inserted into a hierarchy; until then
               // this constraint leaves the property set unchanged.
               if (getTinaDocument() != null) {
                   boolean isPureParallel = ((ProposalSpecification) getTinaDocument()).getProposalInformation().getPureParallelProposal();
                   // A pure-parallel proposal shows the parallel criteria; any other proposal
                   // falls back to the saved regular set.
                   fPhaseIIProperties = isPureParallel ? fPhaseIIParallelProperties : fPhaseIIRegularProperties;
                   setPhaseIIProperties();
               }
           }
       };
       Propagator.addConstraint(fPhase2PropertiesConstraint);
       
       Propagator.addConstraint(fOpportunityFilter);
        
        // The DOM is read only after every field and both constraints exist, so loaded values land
        // in fully configured fields.
        if (inElement != null) initializeFromDom(inElement);
        
        Cosi.completeInitialization(this, PureParallelTarget.class);
    }

    @Override
    public void elementInsertedIntoHierarchy() {
        super.elementInsertedIntoHierarchy();
    }
    
    /**
     * @param inElement DOM <code>Element</code> to populate this target from.
     */
    @Override
    public void initializeFromDom(Element inElement) {
        // The superclass reads the inherited generic-target fields first; only the parallel
        // criteria are handled below.
        super.initializeFromDom(inElement);
        
        Element opportunities = inElement.getChild(OPPORTUNITIES);
        if (opportunities != null) fOpportunities.initializeFromDom(opportunities);

        // The child element only gates the call; Angles.initializeFromDom is handed the whole
        // target element.
        if (inElement.getChild(RADIUS) != null) {
            Angles.initializeFromDom(fRadius, inElement);
        }

        if (inElement.getChild(VALUE) != null) {
            Angles.initializeFromDom(fValue, inElement);
        }

        Attribute boolAttr = inElement.getAttribute("MatchRegion");
        if (boolAttr != null) {
            // Boolean.valueOf yields true only for the text "true", ignoring case, and false for
            // anything else.
            fMatchRegion.setValue(Boolean.valueOf(boolAttr.getValue()));
        }

        // Read the coordinates from ra and dec.
        Attribute attr = inElement.getAttribute("RA");

        // A Dec attribute is expected whenever RA is present. If either value is not numeric, the
        // DataConversionException is swallowed and fCoordinates keeps its previous value.
        if (attr != null) {
            try {
                double ra = attr.getDoubleValue();

                attr = inElement.getAttribute("Dec");
                double dec = attr.getDoubleValue();

                fCoordinates.setValue(new Coordinates(ra, dec));
            } catch (DataConversionException dce) {
            }
        }

        // Intern the operator so applyOperator can compare it by identity
        attr = inElement.getAttribute("Operator");

        if (attr != null) {
            fOperator.setValue(attr.getValue().intern());
        }

        // int-ify the minimum number of orbits
        attr = inElement.getAttribute("MinOrbits");

        if (attr != null) {
            // Text such as "3" becomes 3; non-integer text throws NumberFormatException out of
            // this method.
            fMinOrbits.setValue(Integer.valueOf(attr.getValue()));
        }

        // int-ify the minimum visibility
        attr = inElement.getAttribute("MinVisibility");

        if (attr != null) {
            fMinVisibility.setValue(Integer.valueOf(attr.getValue()));
        }

    }

    @Override
    protected void initializeDomElement(Element element) {
        // The superclass writes the generic fields first. Each criterion below is written only
        // when specified, so a later read leaves unspecified criteria untouched.
        super.initializeDomElement(element);
        
        Element child;

        if (fMatchRegion.isSpecified()) {
            element.setAttribute("MatchRegion", fMatchRegion.getValue().toString());
        }

        if (fCoordinates.isSpecified()) {
            // RA and Dec are written as decimal text via String.valueOf(double), which
            // getDoubleValue parses back on load.
            element.setAttribute("RA", String.valueOf(((Coordinates) (fCoordinates.getValue())).getRa()));
            element.setAttribute("Dec", String.valueOf(((Coordinates) (fCoordinates.getValue())).getDec()));
        }
        
        if (fRadius.isSpecified()) {
            // Radius and Value become child elements, matching the getChild checks in
            // initializeFromDom.
            child = Angles.getDomElement(fRadius, "Radius");
            element.addContent(child);
        }

        if (fOperator.isSpecified()) {
            element.setAttribute("Operator", fOperator.getValue().toString());
        }
        
        if (fValue.isSpecified()) {
            child = Angles.getDomElement(fValue, "Value");
            element.addContent(child);
        }

        if (fMinOrbits.isSpecified()) {
            element.setAttribute("MinOrbits", fMinOrbits.getValue().toString());
        }

        if (fMinVisibility.isSpecified()) {
            element.setAttribute("MinVisibility", fMinVisibility.getValue().toString());
        }

        // Opportunities are always written, even when none are selected.
        element.addContent(fOpportunities.getDomElement(OPPORTUNITIES));
    }

    public Element getDomElement() {
        // The element is named "GenericTarget" rather than after this class.
        Element result = new Element("GenericTarget");
        initializeDomElement(result);
        return result;
    }

    public int getNumberOfOpportunities() {
        return fOpportunities.getNumberOfSelectedOpportunities();
    }

    public List<Integer> getMinVisibilities() {
        return fOpportunities.getMinimumSelectedVisibilities();
    }


    /**
     * Rebuilds the legal selection from the full catalogue on every run, replacing the previous
     * list rather than narrowing it.
     */
    protected void filterOpportunities() {
        List opps = new Vector();
        for (PureParallelOpportunity opp : OpportunityIO.getOpportunities()) {
            if (opportunityIsSuitable(opp)) {
                opps.add(opp);
            }
        }
        fOpportunities.setLegalValues(opps);
    }

    protected boolean opportunityIsSuitable(PureParallelOpportunity opp) {
        // Because && stops at the first failing test, matchToRegionTargets only runs, and only
        // records match names on the opportunity, after the category, orbit and visibility tests
        // pass.
        return opportunityMatchesCategory(opp) && opportunityMatchesOrbits(opp) && opportunityMatchesVisibility(opp) && opportunityMatchesRegionTargets(opp) && opportunityMatchesRegion(opp) && opportunityMatchesBand(opp);
    }

    protected boolean opportunityMatchesRegionTargets(PureParallelOpportunity opp) {
        // Region-target matching applies only when the MatchRegion field is specified and true.
        return !fMatchRegion.isSpecified() || !Boolean.TRUE.equals(fMatchRegion.getValue()) || matchToRegionTargets(opp);
    }

    /**
     * Returns true if any sibling fixed target matches the opportunity, or if there are none. As a
     * side effect it stores the matching names on the opportunity; for example, targets A and B
     * matching give "A, B", and no match gives "".
     */
    protected boolean matchToRegionTargets(PureParallelOpportunity opp) {
        // Note whether we find any matches, and any constraining region info:
        boolean found = false;
        boolean constrained = false;
        String ptName = "";

        // Get the set of targets:
        List<HstFixedTarget> regionTargets = getRegionTargets();
        if (!regionTargets.isEmpty()) {
            constrained = true;
        }        

        // Go through them, collecting the names of those matching the opportunity:
        for (HstFixedTarget t : regionTargets) {
            t.getPosition();
            if (t.matchesOpportunity(opp)) {
                // Puts a separator before every name except the first.
                if (found) {
                    ptName += ", ";
                }
                found = true;
                ptName += t.getName();                
            }
        }
        opp.setMatchTarget(ptName);
        
        // With no fixed targets in the list, region matching cannot exclude anything, so the
        // opportunity is accepted.
        return found || !constrained;
    }

    protected List<HstFixedTarget> getRegionTargets() {
        // Grab the target list and ask it for HstFixedTargets:
        Targets t = (Targets) getAncestors(Targets.class).get(0);
        // Subscribing to "Elements" makes adding or removing fixed targets rerun the filter.
        t.addPropertyChangeListener("Elements", fOpportunityFilter);
        
        return t.getChildren(HstFixedTarget.class);
    }

    protected boolean opportunityMatchesRegion(PureParallelOpportunity opp) {
        // Any missing piece (an unspecified or empty radius, or no centre) disables the test.
        // Otherwise the opportunity must lie within the radius in degrees; for example, radius 2
        // and distance 1.5 is accepted.
        return !fRadius.isSpecified() 
                || fRadius.get() == null 
                || fCoordinates.getValue() == null 
                || (((Coordinates) fCoordinates.getValue()).distanceTo(opp.getCoordinates()) <= ((Angle) fRadius.get()).inDegrees());
    }

    protected boolean opportunityMatchesBand(PureParallelOpportunity opp) {
        // An unspecified or empty latitude value accepts every opportunity; otherwise the chosen
        // operator decides.
        return !fValue.isSpecified() || fValue.get() == null || applyOperator(opp.getGalacticLatitude(), ((Angle) fValue.get()).inDegrees());
    }

    protected boolean applyOperator(double oppVal, double fieldVal) {
        // Example: with ABSGT and 30, latitude -45 gives |-45| = 45 > 30, so it is accepted, while
        // GT would reject it. An operator that is not one of the four constants rejects
        // everything.
        Object op = fOperator.getValue();
       
        if (op == GT) {
            return oppVal > fieldVal;
        } else if (op == LT) {
            return oppVal < fieldVal;
        } else if (op == ABSGT) {
            return Math.abs(oppVal) > fieldVal;
        } else if (op == ABSLT) {
            return Math.abs(oppVal) < fieldVal;
        }
        return false;
    }
 
    protected boolean opportunityMatchesOrbits(PureParallelOpportunity opp) {
        // The comparison is inclusive: a minimum of 3 accepts an opportunity with exactly 3
        // orbits.
        return !fMinOrbits.isSpecified() || opp.getNumOrbits() >= fMinOrbits.getValue().intValue();
    }
 
    protected boolean opportunityMatchesVisibility(PureParallelOpportunity opp) {
        return !fMinVisibility.isSpecified() || opp.getMinVisibility() >= fMinVisibility.getValue().intValue();
    }
 
    protected boolean opportunityMatchesCategory(PureParallelOpportunity opp) {
        // The category is upper-cased and must prefix the description; for example, "Galaxy"
        // matches a description starting "GALAXY".
        return !fCategory.isSpecified() || opp.getDescription().startsWith(((String) fCategory.getValue()).toString().toUpperCase());
    }

    @SuppressWarnings("unchecked")
    protected boolean opportunityMatchesDescription(PureParallelOpportunity opp) {
        // An opportunity matches if its description contains any keyword, upper-cased. An
        // unspecified description passes; a specified but empty keyword list does not.
        String oppD = opp.getDescription();
        boolean result = false;

        for(String keyword : (List<String>) (List) fDescription.getValue()) { 
            result |= oppD.contains(keyword.toUpperCase());
        }
        return !fDescription.isSpecified() || result;
    }

        
    
    @Override
    public String toString() {
        // Produces text like "3 M31 (1 opportunity, 2 orbits: [1200, 900])", where the orbit count
        // is the size of the minimum-visibility list.
        StringBuffer buf = new StringBuffer();
        buf.append(String.valueOf(getNumber()));
        buf.append(getName() == null ? " Unnamed Target" : " " + getName());
        
        // The opportunity summary is added only for documents flagged as pure parallel.
        if (getTinaDocument() != null && ((ProposalSpecification) getTinaDocument()).isPureParallel()) {
        try {
            int numOps = getNumberOfOpportunities();
            List<Integer> mvs = getMinVisibilities();
        
            buf.append(" (");
            buf.append(numOps);
            buf.append(numOps == 1 ? " opportunity" : " opportunities");
            
            if (!mvs.isEmpty()) {
                buf.append(", ");
                buf.append(mvs.size());
                buf.append(mvs.size() == 1 ? " orbit: " : " orbits: ");
                buf.append(mvs);
            }
            buf.append(")");
            
        } catch (Exception e) {
            // Any failure is logged at debug level, and whatever text was already appended is
            // returned.
            MessageLogger.getInstance().writeDebug(this, "PureParallelTarget.toString() error");
        }}
        
        return buf.toString();    
    }

    public String getTypeName() {
        return "Parallel Target";
    }
    
    /**
     * Passes the flag through unchanged to the selection field.
     */
    public Set<PureParallelOpportunity> getOpportunities(boolean t) {
    	return fOpportunities.getOpportunities(t);
    }
}
