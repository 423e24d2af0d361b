/*
 * Lets a member remove itself from its holder and reach the holder's TinaContext.
 */
package edu.belsavel.orbitplanner;

import edu.belsavel.tina.controller.TinaContext;

public interface OrbitPlannerContainer {
    void removeFromContainer (Object aObj);

    TinaContext getContext();
}
