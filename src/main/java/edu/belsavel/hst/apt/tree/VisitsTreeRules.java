/*
 * Controls drops on the visits node, which depend on the proposal type, and turns pattern tiles
 * back into plain visits. For a pure parallel proposal only PureParallelObservation elements are
 * admitted; otherwise visits and patterns are. A dropped PatternTileVisitSpecification is rebuilt
 * as a VisitSpecification on the same DOM element, its exposures' POS TARG values are reset from
 * the tile, the tile is detached under a recorded remove edit, and the new visit goes to the base
 * class. Cut, copy, paste and delete of the node itself are refused.
 */
package edu.belsavel.hst.apt.tree;

import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.pattern.AbstractAptPattern;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.PureParallelObservation;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.apt.model.Visits;
import edu.belsavel.hst.apt.model.pattern.PatternTileVisitSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;
import edu.belsavel.tina.undo.TinaDocumentElementRemoveEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

public class VisitsTreeRules extends AbstractTinaDocumentElementTreeRules<Visits> {

    public VisitsTreeRules() {
    }

    /*
     * ------------------------------------------------------------------                            
     * AbstractTinaDocumentElementTreeRules                                   
     * ------------------------------------------------------------------                            
     */

    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int index) {
        // The element's document must be a ProposalSpecification, or this cast fails.
        boolean isPureParallel = ((ProposalSpecification) getDelegate().getTinaDocument()).getProposalInformation().getPureParallelProposal();
        if (!isPureParallel
            &&
            ((element instanceof VisitSpecification) || (element instanceof AbstractAptPattern))) {
            return true;
        }
        // For example, in a pure parallel proposal a dropped VisitSpecification fails the first
        // test and passes this one only if it is also a PureParallelObservation.
        if (isPureParallel
            &&
            (element instanceof PureParallelObservation)) {
            return true;
        }
        return false;
    }

    @Override
    public void onDrop(TinaDocumentElement element, int index) {
        if (element instanceof PatternTileVisitSpecification) {
            PatternTileVisitSpecification pv = (PatternTileVisitSpecification) element;

            // copy visit and differential position targ positions
            VisitSpecification v2 = new VisitSpecification(pv.getDomElement());

            // Exposures are paired by position, looping up to the new visit's exposure count, so
            // the tile must have at least that many exposures.
            for (int i = 0; i < v2.getExposures().size(); i++) {
                final ExposureSpecification exp = (ExposureSpecification) pv.getExposures().get(i);
                ExposureSpecification visitExp =  (ExposureSpecification) v2.getExposures().get(i);
                // The POS TARG is cleared first, so an exposure whose tile counterpart had none
                // ends with none.
                visitExp.setPosTarg(null);
                if (exp.getPosTarg() != null) {
                    // When the tile exposure has a POS TARG, the new exposure's POS TARG is taken
                    // from the tile exposure's pattern POS TARG rather than from its plain one.
                    visitExp.getSpecialRequirements().setPosTarg(exp.getSpecialRequirements().getPatternPosTarg());
                }
            }
            /*
             * Sever the dropped visit from any parent prior to add.
             */
            if (pv.getParent() != null) {
                TinaUndoManager.getInstance().addEdit(new TinaDocumentElementRemoveEdit(pv));
                pv.getParent().remove(pv);
            }
            super.onDrop(v2, index);
        } else {
            super.onDrop(element, index);
        }
    }

    /*
     * ------------------------------------------------------------------                            
     * TinaDocumentElementTreeRules                                   
     * ------------------------------------------------------------------                            
     */

    @Override
    public boolean isCutAcceptable() {
        /*
         * Visits node is a permanent feature in the tree.
         */
        return false;
    }

    @Override
    public boolean isCopyAcceptable() {
        /*
         * Visits node is a permanent feature in the tree.
         */
        return false;
    }

    @Override
    public boolean isPasteAcceptable() {
        /*
         * Visits node is a permanent feature in the tree.
         */
        return false;
    }

    @Override
    public boolean isDeleteAcceptable() {
        /*
         * Visits node is a permanent feature in the tree.
         */
        return false;
    }

}
