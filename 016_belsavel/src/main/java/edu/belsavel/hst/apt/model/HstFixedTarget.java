/*
 * Extends the generic fixed target with HST-specific behaviour: choosing which fields the form
 * shows for the proposal phase and pure-parallel mode, matching region targets against
 * pure-parallel opportunities, and writing the target as listpro and proposal-file text. Three
 * constraints are registered on construction. fOpportunityMatcher fills fOpportunityMatches.
 * matchesOpportunity reads that list, and fRegionTargetUsedConstraint calls matchesOpportunity to
 * raise or clear a warning. setProperties is reached from fPropertiesConstraint, from
 * propagateEditingMode and through setTinaDocument, so the field set follows the current document,
 * phase and position type.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTargetFolder;
import edu.belsavel.apt.model.OffsetPosition;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.RegionPosition;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.hst.apt.io.ExportListpro;
import edu.belsavel.hst.apt.io.OpportunityIO;
import edu.belsavel.hst.apt.view.HstFixedTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.HelpSets;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * A FixedTarget variant specific to HST.
 */
public class HstFixedTarget extends FixedTarget {

    /**
     * Field set for pure-parallel Phase II: number and name followed by the region position's
     * coordinate and radius fields; built in a field initializer, so fRegionPosition must already
     * exist when the superclass constructor returns.
     */
    protected TinaField[] fPhaseIIParallelProperties = ArrayUtils.addArrays(
            new TinaField[]{(TinaField) fNumber,(TinaField) fName} , 
            fRegionPosition.getCoordinatesAndRadiusField());

    static {
        // Runs once when the class is loaded, so any form built for this class uses the HST form
        // builder.
        FormFactory.registerFormBuilder(HstFixedTarget.class, new HstFixedTargetFormBuilder());
    }

    /**
     * Both constructors register the same three constraints before completing Cosi initialization;
     * a constraint added to one must be added to the other.
     */
    public HstFixedTarget() {
        super();
        Propagator.addConstraint(fPropertiesConstraint); 
        Propagator.addConstraint(fOpportunityMatcher);
        Propagator.addConstraint(fRegionTargetUsedConstraint);
        Cosi.completeInitialization(this, HstFixedTarget.class);
    }

    /**
     * Builds the target from a JDOM element via the superclass, then registers the same
     * constraints as the no-argument constructor.
     */
    public HstFixedTarget(Element element) {
        super(element);
        Propagator.addConstraint(fPropertiesConstraint); 
        Propagator.addConstraint(fOpportunityMatcher);
        Propagator.addConstraint(fRegionTargetUsedConstraint);
        Cosi.completeInitialization(this, HstFixedTarget.class);
    }

    /**
     * Only the exact string "Phase I" selects the CP help topics; any other mode gets the Phase II
     * instrument help. A null mode throws NullPointerException at the equals call.
     */
    @Override
    public void propagateEditingMode(String editingMode) {
        super.propagateEditingMode(editingMode);
        if (editingMode.equals("Phase I")) {
            fMagnitude.setHelpSetAndTag("V-Magnitude", HelpSets.CP);
            fMagnitudeUncert.setHelpSetAndTag("V-Magnitude", HelpSets.CP);
            fFluxes.setHelpSetAndTag("Other_Fluxes", HelpSets.CP);
        }
        else {
            fMagnitude.setHelpSetAndTag("FTAR_Flux", HelpSets.PII_INSTR);
            fMagnitudeUncert.setHelpSetAndTag("FTAR_Flux", HelpSets.PII_INSTR);
            fFluxes.setHelpSetAndTag("FTAR_Flux", HelpSets.PII_INSTR);
        }
        // The help change alone does not alter which fields are shown; this recomputes the field
        // set for the new phase.
        setProperties();
        if (fPosition instanceof OffsetPosition) { 
            ((OffsetPosition)fPosition).resetCoordinates();
        }
    }

    /**
     * This constraint listens for changes to the region position properties and when they change it
     * figures out which opportunities match this region and if it matches any then adds them to the
     * fOpportunityMatches and if not tries to remove them, since this is not a match.
     */
    protected final Constraint fOpportunityMatcher = new Constraint(this, "Opportunity Matcher") {
        // Does nothing unless the document is pure parallel, so in other proposals
        // fOpportunityMatches keeps whatever the last pure-parallel run left.
        public void run() {     
            ProposalSpecification thisTinaDocument = (ProposalSpecification) getTinaDocument();
            if (thisTinaDocument != null && thisTinaDocument.isPureParallel()) {
                for (PureParallelOpportunity opportunity : OpportunityIO.getOpportunities()) {
                    // Matches only region positions with coordinates and a radius; the boundary is
                    // inclusive. With radius 0.5 degrees, an opportunity 0.3 degrees away is added
                    // and one 0.7 degrees away is removed.
                    if(( getCoordinates() != null) && (fPosition instanceof RegionPosition)  
                            && (fRegionPosition.getRadius() != null )
                            && getCoordinates().distanceTo(opportunity.getCoordinates()) <= fRegionPosition.getRadius().inDegrees()) { 
                        fOpportunityMatches.add(opportunity);
                    } else {
                        fOpportunityMatches.remove(opportunity); 
                    }
                }
            }
        }
    }; 

    @Override
    public void elementInsertedIntoHierarchy() {
        super.elementInsertedIntoHierarchy();
        // Listening on the region position makes radius or coordinate edits rerun the matcher once
        // the target is in the hierarchy.
        fRegionPosition.addPropertyChangeListener(fOpportunityMatcher);

    }

    /**
     * Raises a warning when this target matches no opportunity chosen on any pure-parallel target
     * in the generic target folder.
     */
    protected final Constraint fRegionTargetUsedConstraint = new Constraint(this, "Region Target Used") {
        public void run() {    

            ProposalSpecification tinaDocument = (ProposalSpecification) getTinaDocument();

            if (tinaDocument != null) {

                // Requires the document's targets to be HstTargets; any other type throws
                // ClassCastException here.
                GenericTargetFolder targetFolder = (GenericTargetFolder)((HstTargets) tinaDocument.getTargets()).getGenericTargetFolder();
                // Starts as true for non-pure-parallel proposals, so there the warning is always
                // cleared.
                boolean isUsed = !tinaDocument.getProposalInformation().getPureParallelProposal();
                
                // Listening to the folder's elements and to each target's opportunities reruns
                // this check when targets or their chosen opportunities change.
                targetFolder.addPropertyChangeListener("Elements",fRegionTargetUsedConstraint);
                // The raw double cast lets the class-filtered children be iterated as
                // PureParallelTarget.
                for (PureParallelTarget target : (List<PureParallelTarget>) (List) targetFolder.getChildren(PureParallelTarget.class)) {
                    target.addPropertyChangeListener("Opportunities", fRegionTargetUsedConstraint);
                    for (PureParallelOpportunity opportunity: target.getOpportunities(false)) { 
                        if(matchesOpportunity(opportunity)) {
                            isUsed = true; 
                        } 
                    }
                } 
                // The last argument turns the warning on when no match was found and off
                // otherwise, keyed to this target and "OpportunityMatches".
                DiagnosticManager.ensureDiagnostic(HstFixedTarget.this, "OpportunityMatches", this, 
                        Diagnostic.WARNING, "This region target does not match any opportunities", "This region target does not match any opportunities", !isUsed);
            }
        }
    }; 

    /**
     * Reflects the last matcher run, not a fresh distance test.
     */
    public boolean matchesOpportunity(PureParallelOpportunity opportunity) {
        return fOpportunityMatches.contains(opportunity);   
    }

    protected final Constraint fPropertiesConstraint = new Constraint(this, "Target Properties") {

        public void run() {
            // Nothing to do while the target has no document.
            if (getTinaDocument() != null) {
                // If the proposal is pure parallel then hide all targets except regions
                boolean  isPureParallel =((ProposalSpecification) getTinaDocument()).isPureParallel();
                // Hidden only in pure-parallel proposals with a non-region position; an Equatorial
                // target there is hidden, a Region target stays visible.
                setVisible(!isPureParallel || "Region".equals(getPositionType()));
                setProperties();
            }
        }
    };

    protected void setProperties() {
        boolean isPhaseI = false;
        boolean isPureParallel = false;
        TinaDocument doc = getTinaDocument();
        if (doc != null) {
            isPhaseI = ((SubmittableProposal) doc).getProposalPhase().equals("Phase I");
            isPureParallel = ((ProposalSpecification) getTinaDocument()).getProposalInformation().getPureParallelProposal();

        }
        // Built from the current position's own properties, so switching position type changes the
        // fields offered.
        TinaField[] phaseIIStar = ArrayUtils.addArrays(
                ArrayUtils.addArrays(fPhaseIIProperties1, fPosition.getProperties()),fPhaseIIProperties2);
        if (isPhaseI) {
            setProperties(fPhaseIProperties);
        }
        else if (isPureParallel) {
            setProperties(fPhaseIIParallelProperties);
        }
        else {
            setProperties(phaseIIStar);
        }
    }

    /**
    * {@inheritDoc}
    */
    public void setTinaDocument(TinaDocument doc) {
        // With a document, replays the editing mode for its phase, which also recomputes the field
        // set; a null document only reaches the superclass.
        super.setTinaDocument(doc); 
        if (doc != null) {
            propagateEditingMode(((SubmittableProposal)doc).getProposalPhase());

            // Set enable status of Ra, Dec, and Region target epoch and equinox fields.
            configurePositionProperties();
        }
    }

    /**
     * Cycle above 14 always uses a reference frame; cycle 14 uses one unless the category starts
     * with GO or GTO or is SNAP or NASA; earlier cycles never do. Cycle "14" with "AR" gives true,
     * with "GO/DD" false.
     */
    public boolean useReferenceFrame() {
        boolean useReference = false;
        HSTProposalSpecification doc = (HSTProposalSpecification) getTinaDocument();
        if (doc != null) {
            HSTProposalInformation proposalInfo = doc.getProposalInformation();
            String cycle = proposalInfo.getCycle();
            if (cycle != null) {
                // A non-numeric cycle string throws NumberFormatException.
                int cycintval = new Integer(cycle);
                if (cycintval > 14) {
                    useReference = true;
                }
                else if (cycintval > 13) {
                    String category = proposalInfo.getCategory();
                    if (category != null) {
                        useReference = !category.startsWith("GO") && !category.equals("SNAP") && !category.equals("NASA") && !category.startsWith("GTO");
                    }
                }
            }
        }
        return useReference;
    }

    /**
     * Writes one columnated row, the reference frame, an optional comment row and an optional
     * proper-motion block in a single write. A null target number throws NullPointerException.
     */
    public void listproFileWriter(ExportListpro listproFile) throws IOException {

        String targetNumber = getNumber().toString();
        String name = getName();
        String category = (getCategory() != null) ? getCategory() : "";
        if (getDescription() != null) {
            // Each description item is appended after a comma, so category "Star" with description
            // ["Binary"] gives "Star, Binary".
            Iterator i = getDescription().iterator();
            while (i.hasNext()) category = category + ", " + i.next().toString();
        }
        category.trim();
        String position = getPosition().getPositionString();
        String RvOrZ = "";
        // Radial velocity wins; redshift is used only when no velocity string exists.
        if (getRadialVelocityAsString() != null) RvOrZ = "V = " + getRadialVelocityAsString();
        else if (getRedshiftAsString() != null) RvOrZ = "Z = " + getRedshiftAsString();
        String fluxes = (getPropFileMagnitude() != null) ? getPropFileMagnitude() : "";
        fluxes += (getPropFileFluxes() != null) ? " " + getPropFileFluxes() : "";
        String equinox = "J2000";

        // Widths pair one-to-one with the values array, from target number through fluxes.
        int[] columns = {3,12,23,32,8,8,39};
        String[] values = {targetNumber,name,category, position,equinox,RvOrZ,fluxes};
        StringBuffer buffer = StringUtils.getColumnatedStrings(values,columns);
        buffer.append("    Reference Frame: ");
        // The label is always written; the value only when a reference frame is set.
        if (getReferenceFrame() != null) buffer.append(getPosition().getPropFileReferenceFrame());

        if (getComment() != null) {
            String[] commentValues2 = {"","Comments:",getComment()};
            int[] commentColumns2 = {3,9,59};
            buffer.append("\n" + StringUtils.getColumnatedStrings(commentValues2,commentColumns2));
        }

        // The block appears if any of the four values exists; each missing one is shown as "0.0".
        if (getEpochString() != null || getRAPMString() != null || getDecPMString() != null || getAnnualParallaxAsString() != null) {
            buffer.append("\n   Epoch of Position    RA proper motion (seconds of time/yr)    DEC Proper Motion (arcsec/yr)    Annual Parallax (arcsec)\n");
            buffer.append(String.format("   %-20s %-40s %-32s %-24s%n",(getEpochString() != null) ? getEpochString() : "0.0" ,(getRAPMString() != null) ? getRAPMString() : "0.0" , (getDecPMString() != null) ? getDecPMString() : "0.0" , (getAnnualParallaxAsString() != null) ? getAnnualParallaxAsString() : "0.0"));
        }

        listproFile.write(buffer.toString());
    }

    /**
     * Writes labelled lines in a fixed order, leaving a label empty when its value is null.
     * IOExceptions are caught and printed, so callers are not told of a failed write and partial
     * output may remain.
     */
    public void propFileWriter(FileWriter propFile) {
        boolean hasCategory = false;
        boolean otherName = false;

        String positionType = getPositionType();

        try {
            propFile.write("\n\n  Target_Number: ");
            if (getNumber() != null) propFile.write(getNumber().toString());
            propFile.write("\n    Target_Name: ");
            if (getName() != null) propFile.write(getName());
            propFile.write("\nAlternate_Names: ");
            if (getAlternateName1() != null) {
                otherName = true;
                propFile.write(getAlternateName1());
            }
            // The second alternate name is written only when the first one was.
            if ((getAlternateName2() != null) && (otherName)) {
                propFile.write(", ");
                propFile.write(getAlternateName2());
            }
            propFile.write("\n    Description: ");
            if (getCategory() != null) {
                hasCategory = true;
                propFile.write(getCategory());
            }
            if (getDescription() != null) {
                Iterator i = getDescription().iterator();
                while (i.hasNext()) {
                    // A comma precedes each description item once a category or earlier item has
                    // been written.
                    if (hasCategory) propFile.write(", ");
                    propFile.write(i.next().toString());
                    hasCategory = true;
                }
            }
            // The position type string selects the position writer, and the position object must
            // be of the matching class or the cast fails.
            if (positionType != null && getPosition() != null) {
                // The position type is compared by content; an unmatched type writes no
                // position lines.
                if ("Equatorial".equals(positionType)) {
                    ((EquatorialPosition)(getPosition())).propFileWriter(propFile);
                }
                else if ("Region".equals(positionType)) {
                    ((RegionPosition)(getPosition())).propFileWriter(propFile);
                }
                else if ("Offset".equals(positionType)) {
                    ((OffsetPosition)(getPosition())).propFileWriter(propFile);
                }
            }
            propFile.write("\n        Equinox: J2000");
            // Cycle and category rules decide whether a Reference_Frame or a Coordinate_Source
            // line is written.
            if (useReferenceFrame()) {
                propFile.write("\nReference_Frame: ");
                if (getReferenceFrame() != null) propFile.write(getPosition().getPropFileReferenceFrame());
            }
            else {
                propFile.write("\nCoordinate_Source: ");
                if (getCoordinateSource() != null) propFile.write(getPosition().getPropFileCoordinateSource());
            }
            propFile.write("\n        RV_or_Z: ");
            // As in the listpro output, velocity takes precedence over redshift.
            if (getRadialVelocity() != null) propFile.write("V = " + getRadialVelocityAsString());
            else if (getRedshift() != null) propFile.write("Z = " + getRedshiftAsString());
            propFile.write("\n          RA_PM: ");
            if (getRAPM() != null) propFile.write(getRAPMString());
            propFile.write("\n         Dec_PM: ");
            if (getDecPM() != null) propFile.write(getDecPMString());
            propFile.write("\n          Epoch: ");
            if (getEpoch() != null) propFile.write(getEpochString());
            propFile.write("\nAnnual_Parallax: ");
            if (getAnnualParallax() != null) propFile.write(getAnnualParallaxAsString());
            propFile.write("\n           Flux: ");
            if (getPropFileMagnitude() != null) propFile.write(getPropFileMagnitude());
            propFile.write("\n   Other_Fluxes: ");
            if (getPropFileFluxes() != null) propFile.write(getPropFileFluxes());
            propFile.write("\n       Comments: ");
            if (getComment() != null) propFile.write(getComment());
        }
        catch(IOException e) {
            e.printStackTrace();
        }
    }

    /** List of matching opportunities */
    protected final List<PureParallelOpportunity> fOpportunityMatches = CosiList.vector();
}
