/*
 * Tree rules for PointingSetup that accept only dither offsets (ShutterOffsetTde) when an element
 * is dropped onto it.
 */
package edu.belsavel.mptui.model;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class PointingSetupTreeRules extends AbstractTinaDocumentElementTreeRules<PointingSetup> {
    @Override
    protected boolean isDropPermitted(TinaDocumentElement pElement, int pInsertionIndex) {
        return pElement instanceof ShutterOffsetTde;
    }
}
