/*
 * Builds a level-3 satellite specification whose property fields all share one satellite help
 * entry. After tagging, it calls Cosi.completeInitialization with this class as the final
 * constructor step.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.SatelliteLevel3Specification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

public class HstSatelliteLevel3Specification extends SatelliteLevel3Specification {

    /**
     * Constructor
     */
    public HstSatelliteLevel3Specification() {
        setupHelpTags();
        Cosi.completeInitialization(this, HstSatelliteLevel3Specification.class);
    }

    /**
     * This method is used to setup help tags.
     */
    private void setupHelpTags() {
        // Every field gets the same help entry; no field is singled out, and the loop simply does
        // nothing when getProperties returns no fields.
        for (TinaField field : getProperties()) {
            field.setHelpInfo(HstPhase2HelpInfo.MTARPOS_Sat);
        }
    }

}
