/*
 * A contract for spatial scan calculations over visits. Callers supply the selected elements and
 * their visits. They can ask for startTransIfNecessary, then call updateTrans with an
 * orbit-planner visit specification.
 */
package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

public interface SpatialScanCalculator {

    /**
     * selections2 is an untyped list passed alongside the typed selections, so its element type is
     * left open.
     */
    public void setVisitsForSelections(List<TinaDocumentElement> selections,
                                       List<TinaDocumentElement> visits,
                                       List<?> selections2);

    public void startTransIfNecessary();

    /**
     * initializingProposal tells the implementation whether the call comes during proposal set-up.
     */
    public void updateTrans(OpVisitSpecification visitSpec, boolean initializingProposal);

}
