/*
 * Base tree rules for visits, made generic so that subclasses such as the pattern tile rules keep
 * a typed delegate. A visit accepts exposures and exposure groups only while it is editable. It
 * supplies a fixed message for cut, copy and paste, and after each drop it resets time and orbit
 * numbers through ExposureGroupTreeRules.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class VisitSpecificationTreeRules<T extends VisitSpecification> extends AbstractTinaDocumentElementTreeRules<T> {

    public VisitSpecificationTreeRules() {
    }

    /*
     * ------------------------------------------------------------------                            
     * AbstractTinaDocumentElementTreeRules                                   
     * ------------------------------------------------------------------                            
     */

    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        // Editability is checked first, so a visit that is not editable refuses even exposures.
        if (!getDelegate().isEditable()) {
            return false;
        }
        if ((element instanceof ExposureSpecification) || (element instanceof ExposureGroup)) {
            return true;
        }
        return false;
    }

    @Override
    public String getCutCopyPasteMsg() {
        return ("Cannot remove Visit because it has been completed or has failed.");
    }

    /*
     * ------------------------------------------------------------------                            
     * AbstractTinaDocumentElementTreeRules                                   
     * ------------------------------------------------------------------                            
     */

    @Override
    protected void postDrop(TinaDocumentElement element, int index) {
        // Subclasses that override postDrop call this first, as the pattern tile rules do.
        ExposureGroupTreeRules.resetTimeAndOrbitNumbers(element);
    }

}
