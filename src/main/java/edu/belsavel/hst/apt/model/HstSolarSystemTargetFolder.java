/*
 * Holds solar system targets and creates HST-specific targets for them, either empty or from a DOM
 * element. A CoSI constraint keeps a warning about restricted right-ascension ranges attached to
 * the folder. The warning's condition is that the folder has at least one target and belongs to a
 * Cycle 20 GO proposal in phase-1 mode.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetFolder;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import org.jdom2.Element;

/**
 * This folder contains {@link HstSolarSystemTarget}s.
 *
 */
public class HstSolarSystemTargetFolder extends SolarSystemTargetFolder {

    /** Default constructor. */
    public HstSolarSystemTargetFolder() {
        // Finishes CoSI setup once the folder is built, so its constraint method takes effect.
        Cosi.completeInitialization(this, HstSolarSystemTargetFolder.class);
    }

    /**
     * The no-argument target factory method expected by our parent class.
     */
    @Override
    public HstSolarSystemTarget createNewTarget() {
        // Returning the HST subtype means new targets carry HST-specific data.
        return new HstSolarSystemTarget();
    }

    /**
     * Creates an appropriate {@link edu.belsavel.apt.model.AbstractTarget} based on the supplied Dom {@link Element}.
     * @return The target created from the DOM element.
     */
    public HstSolarSystemTarget createNewTarget(Element aDomElement) {
        // Builds the target directly from its DOM element.
        return new HstSolarSystemTarget(aDomElement);
    }

    public boolean doCycle20CoordinateRestrictionsApply() {
        // Null when the folder is not inside a proposal specification.
        HstProposalSpecification spec = (HstProposalSpecification) getFirstAncestor(HstProposalSpecification.class);
        // All conditions must hold. The null check on spec comes before any call on it, so a
        // detached folder returns false instead of failing. An empty folder also returns false.
        if (!getChildren(SolarSystemTarget.class).isEmpty() &&
            spec != null &&
            "GO".equals(spec.getProposalInformation().getCategory()) &&
            spec.getProposalInformation().getCycleNumber().intValue() == HstProposalInformation.CYCLE_20 &&
            HstProposalPhase.PHASE1MODE == spec.getProposalPhase()) {

            return true;
        }
        return false;
    }


    /**
     * Runs as a CoSI constraint. The final argument comes from
     * doCycle20CoordinateRestrictionsApply and is re-evaluated on each run, so it follows changes
     * to the targets, the category, the cycle and the phase.
     */
    @CosiConstraint
    private void restrictedCoordinateWarning() {
        // The short message comes first and the full detailed text follows it; the severity is
        // WARNING.
        DiagnosticManager.ensureDiagnostic(this, "PR.69636.LmittedRADecWarning", "", Severity.WARNING,
            "Some of these targets may fall within a range of RAs that are tightly restricted in Cycle 20. See section 4.1.8 of the Call for Proposals to see the complete list of restrictions.",
            "The following restrictions apply to fixed and Solar System targets whose target RA is inside these ranges:\n" +
                "\n" +
                "165 < RA < 205 degrees (11h00m < RA < 13h40m)\n" +
                "350 < RA < 75 degrees (23h20m < RA < 5h00m)\n" +
                "\n" +
                "Note that Mars (February 27 - June 13, 2013), Jupiter (October 13, 2012 - April 25, 2013), and Uranus (all Cycle) are impacted by these restrictions; Saturn, Neptune, and Pluto are not impacted.  For any other moving targets, use the ephemeris to determine if it is impacted.\n" +
                "\n" +
                "a)" + "Users are restricted to a maximum of 30 orbits per proposal within each RA range.\n" +
                "\n" +
                "b)" + "Observations of targets in these ranges MUST have the 'Increase Scheduling Flexibility' flag checked.\n" +
                "\n" +
                "c)" + "Orbit allocation requests for these observations must be computed using the Large visibility column (minimum visibility) in the Orbital Visibility Table of the HST Primer.\n" +
                "\n" +
                "d)" + "For details of this requirement, see Section 4.1.8 of the Cycle 20 Call for Proposals.",
            doCycle20CoordinateRestrictionsApply());
    }

}
