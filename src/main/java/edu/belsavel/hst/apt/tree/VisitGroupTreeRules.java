/*
 * Lets a visit group accept dropped VisitSpecification elements, including subclasses such as
 * PatternTileVisitSpecification, and refuses any other element. The index plays no part, and what
 * the drop does is left to the base class.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.VisitGroup;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class VisitGroupTreeRules extends AbstractTinaDocumentElementTreeRules<VisitGroup> {

    public VisitGroupTreeRules() {
    }

    /*
     * ------------------------------------------------------------------                            
     * AbstractTinaDocumentElementTreeRules                                   
     * ------------------------------------------------------------------                            
     */

    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        if (element instanceof VisitSpecification) {
            return true;
        }
        return false;
    }

}
