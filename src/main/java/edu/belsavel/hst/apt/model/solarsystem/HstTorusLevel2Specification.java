/*
 * Tags every property field of the level-2 torus specification with the torus help entry. It then
 * calls Cosi.completeInitialization with this class once the tagging is done.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.TorusLevel2Specification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

public class HstTorusLevel2Specification extends TorusLevel2Specification {

    // Constructor
    public HstTorusLevel2Specification() {
        setupHelpTags();
        Cosi.completeInitialization(this, HstTorusLevel2Specification.class);
    }

    /**
     * This method is used to setup help tags.
     */
    private void setupHelpTags() {
        // Each field gets the same torus help entry, so the help for individual torus fields is
        // not distinguished; an empty property list tags nothing.
        for (TinaField field : getProperties()) {
            field.setHelpInfo(HstPhase2HelpInfo.MTARPOS_Torus);
        }
    }

}
