/*
 * Level-3 torus specification that assigns the torus help entry to all of its property fields. It
 * then ends construction with Cosi.completeInitialization for this class.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.TorusLevel3Specification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

public class HstTorusLevel3Specification extends TorusLevel3Specification {

    // Constructor
    public HstTorusLevel3Specification() {
        // Help tags are set before completeInitialization, so that call already sees every field
        // carrying its help info.
        setupHelpTags();
        Cosi.completeInitialization(this, HstTorusLevel3Specification.class);
    }

    /**
     * This method is used to setup help tags.
     */
    private void setupHelpTags() {
        for (TinaField field : getProperties()) {
            field.setHelpInfo(HstPhase2HelpInfo.MTARPOS_Torus);
        }
    }

}
