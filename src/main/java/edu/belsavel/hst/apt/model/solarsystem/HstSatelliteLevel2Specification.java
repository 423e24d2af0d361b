/*
 * Gives every property field of the level-2 satellite specification the same satellite help entry,
 * then calls Cosi.completeInitialization with this exact class as the last step of construction.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.SatelliteLevel2Specification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

public class HstSatelliteLevel2Specification extends SatelliteLevel2Specification {

    // Constructor
    public HstSatelliteLevel2Specification() {
        setupHelpTags();
        Cosi.completeInitialization(this, HstSatelliteLevel2Specification.class);
    }

    /**
     * This method is used to setup help tags.
     */
    private void setupHelpTags() {
        // Runs before completeInitialization, so each field already carries its help info by then;
        // an empty property list leaves nothing tagged.
        for (TinaField field : getProperties()) {
            field.setHelpInfo(HstPhase2HelpInfo.MTARPOS_Sat);
        }
    }

}
