package edu.belsavel.hst.orbitplanner.dmmapper;

import edu.belsavel.orbitplanner.OrbitPlanner;

/**
 * Listens to the TIC update-requested property of a visit's OpTicData only: a change to true
 * starts a Trans update of the visit. Its visits' up-to-date flags are kept elsewhere, so it needs
 * no visit manager.
 */
public class OpTicDataListener extends TicDataListener {

    public OpTicDataListener(OrbitPlanner orbitPlanner) {
        super(orbitPlanner, null);
    }
}
