/*
 * Sets the standard-target help entry on the inherited fStdTarget field, then calls
 * Cosi.completeInitialization with this class. No other property receives help info here.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.StandardTargetLevel1Specification;
import edu.belsavel.util.HstPhase2HelpInfo;

public class HstStandardTargetLevel1Specification extends StandardTargetLevel1Specification {
    // Constructor
    public HstStandardTargetLevel1Specification() {
        setupHelpTags();
        Cosi.completeInitialization(this, HstStandardTargetLevel1Specification.class);
    }

    /**
     * This method is used to set up help tags.
     */
    private void setupHelpTags() {
        // Only fStdTarget is tagged, unlike the satellite and torus specifications, which tag
        // every property returned by getProperties.
        fStdTarget.setHelpInfo(HstPhase2HelpInfo.MTARPOS_StdTargets);
    }
}
