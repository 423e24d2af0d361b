/*
 * Admits drops of single exposures and exposure groups on the visit requirements node and refuses
 * everything else, at any index. Unlike the visit rules, it does not check whether its element is
 * editable, and it adds no post-drop step.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.VisitRequirements;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class VisitRequirementsTreeRules extends AbstractTinaDocumentElementTreeRules<VisitRequirements> {

    public VisitRequirementsTreeRules() {
    }

    /*
     * ------------------------------------------------------------------                            
     * AbstractTinaDocumentElementTreeRules                                   
     * ------------------------------------------------------------------                            
     */

    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        if ((element instanceof ExposureSpecification) || (element instanceof ExposureGroup)) {
            return true;
        }
        return false;
    }

}
