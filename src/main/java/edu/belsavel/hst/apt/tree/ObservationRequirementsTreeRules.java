/*
 * Blocks every drop on the observation requirements node, whatever the element or index. Cut,
 * copy, paste and delete are not overridden here, so the base class decides them.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.ObservationRequirements;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class ObservationRequirementsTreeRules  extends AbstractTinaDocumentElementTreeRules<ObservationRequirements> {

    public ObservationRequirementsTreeRules() {
    }

    /*
     * ------------------------------------------------------------------                            
     * AbstractTinaDocumentElementTreeRules                                   
     * ------------------------------------------------------------------                            
     */

    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        // No user drops.
        return false;
    }

}
