/*
 * Attaches help entries to the eight torus level 2 fields inherited from the superclass, covering
 * point, pole and origin coordinates, then completes initialization through Cosi.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.TorusLevel2Specification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

public class JwstTorusLevel2Specification extends TorusLevel2Specification {

    public JwstTorusLevel2Specification() {
        setupHelpTags();
        // Called last, once every help tag has been attached by setupHelpTags.
        Cosi.completeInitialization(this, JwstTorusLevel2Specification.class);
    }

    /**
     * Each field gets its own torus entry: the pole and origin fields use separate entries from
     * the plain longitude, latitude and radius.
     */
    private void setupHelpTags() {
        fLongitude.setHelpInfo(JwstHelpInfo.TORUS_LONG);
        fLatitude.setHelpInfo(JwstHelpInfo.TORUS_LAT);
        fRadius.setHelpInfo(JwstHelpInfo.TORUS_RAD);
        fPoleLongitude.setHelpInfo(JwstHelpInfo.TORUS_LONGPOLE);
        fPoleLatitude.setHelpInfo(JwstHelpInfo.TORUS_LATPOLE);
        fOriginLongitude.setHelpInfo(JwstHelpInfo.TORUS_LONGORIG);
        fOriginLatitude.setHelpInfo(JwstHelpInfo.TORUS_LATORIG);
        fOriginRadius.setHelpInfo(JwstHelpInfo.TORUS_RADORIG);
    }

}
