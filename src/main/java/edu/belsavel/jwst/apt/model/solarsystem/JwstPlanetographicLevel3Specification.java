/*
 * Adapts the shared planetographic level-3 specification for JWST by attaching JWST help entries
 * to each inherited coordinate, rate and epoch field, then handing the object to Cosi to finish
 * initialization.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PlanetographicLevel3Specification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

public class JwstPlanetographicLevel3Specification extends PlanetographicLevel3Specification {
    
    public JwstPlanetographicLevel3Specification(){
        
        setupHelpTags();

        // Runs last, so every field already carries its help entry when initialization is
        // completed for this subclass.
        Cosi.completeInitialization(this,JwstPlanetographicLevel3Specification.class);
    }
    
    private void setupHelpTags(){
        fLongitude.setHelpInfo(JwstHelpInfo.PGRAPH_LONG);
        fLatitude.setHelpInfo(JwstHelpInfo.PGRAPH_LAT);
        fAltitude.setHelpInfo(JwstHelpInfo.PGRAPH_ALT);
        fLongRate.setHelpInfo(JwstHelpInfo.PGRAPH_LONGRATE);
        fLatRate.setHelpInfo(JwstHelpInfo.PGRAPH_LATRATE);
        fAltitudeRate.setHelpInfo(JwstHelpInfo.PGRAPH_ALTRATE);
        fEpoch.setHelpInfo(JwstHelpInfo.PGRAPH_EPOCH);
    }
}
