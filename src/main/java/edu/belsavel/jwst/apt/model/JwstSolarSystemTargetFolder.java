/*
 * A solar-system target folder whose createNewTarget produces JwstSolarSystemTarget instances. The
 * constructor finishes Cosi initialization only after the superclass has been constructed.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetFolder;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;

public class JwstSolarSystemTargetFolder extends SolarSystemTargetFolder {

    public JwstSolarSystemTargetFolder() {
        super();
        Cosi.completeInitialization(this, JwstSolarSystemTargetFolder.class);
    }

    @Override
    public JwstSolarSystemTarget createNewTarget() {
        return new JwstSolarSystemTarget();
    }

}
