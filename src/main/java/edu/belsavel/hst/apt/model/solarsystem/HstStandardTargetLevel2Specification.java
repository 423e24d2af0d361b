/*
 * Level-2 standard-target specification that sets the standard-target help entry on its inherited
 * fStdTarget field. It then calls Cosi.completeInitialization with this class as the last
 * constructor step.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.StandardTargetLevel2Specification;
import edu.belsavel.util.HstPhase2HelpInfo;

public class HstStandardTargetLevel2Specification extends StandardTargetLevel2Specification {

    // Constructor
    public HstStandardTargetLevel2Specification() {
        setupHelpTags();
        Cosi.completeInitialization(this, HstStandardTargetLevel2Specification.class);
    }

    /**
     * This method is used to set up help tags.
     */
    private void setupHelpTags() {
        // Tags one field only; the other properties of the specification keep whatever help info
        // the superclass gave them.
        fStdTarget.setHelpInfo(HstPhase2HelpInfo.MTARPOS_StdTargets);
    }

}
