/*
 * Tree rules typed on ExposureSpecification that refuse cut, copy, paste and delete in every case,
 * leaving drops to the base class.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class SubExposuresTreeRules  extends AbstractTinaDocumentElementTreeRules<ExposureSpecification> {

    public SubExposuresTreeRules() {
    }

    @Override
    public boolean isCutAcceptable() {
        return false;
    }

    @Override
    public boolean isCopyAcceptable() {
        return false;
    }

    @Override
    public boolean isPasteAcceptable() {
        return false;
    }

    @Override
    public boolean isDeleteAcceptable() {
        return false;
    }

}
