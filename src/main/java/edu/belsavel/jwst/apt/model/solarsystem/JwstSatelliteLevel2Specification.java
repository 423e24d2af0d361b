/*
 * Adapts the shared satellite level-2 orbital specification for JWST by tagging each inherited
 * orbital element field (semi-major axis, epoch, motion, longitude, eccentricity, inclination,
 * node, periapse, their rates, parent position and equinox) with JWST help entries before Cosi
 * initialization completes.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.SatelliteLevel2Specification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

public class JwstSatelliteLevel2Specification extends SatelliteLevel2Specification {
    
    public JwstSatelliteLevel2Specification(){

        setupHelpTags();
        
        // Stays after setupHelpTags, which reaches the inherited fields and so relies on the
        // implicit superclass constructor having run first.
        Cosi.completeInitialization(this,JwstSatelliteLevel2Specification.class);

    }
    
    
    private void setupHelpTags(){
        fSemiMajAxis.setHelpInfo(JwstHelpInfo.SAT_A);
        fEpoch.setHelpInfo(JwstHelpInfo.SAT_EPOCH);
        fMotion.setHelpInfo(JwstHelpInfo.SAT_N);
        fLongitude.setHelpInfo(JwstHelpInfo.SAT_L);
        fEccen.setHelpInfo(JwstHelpInfo.SAT_E);
        fInclin.setHelpInfo(JwstHelpInfo.SAT_I);
        fNode.setHelpInfo(JwstHelpInfo.SAT_O);
        fLongPeriapse.setHelpInfo(JwstHelpInfo.SAT_W);
        fORate.setHelpInfo(JwstHelpInfo.SAT_LONGRATE);
        fWRate.setHelpInfo(JwstHelpInfo.SAT_PERRATE);
        fParentPos.setHelpInfo(JwstHelpInfo.SAT_POSPARENT);
        fEquinox.setHelpInfo(JwstHelpInfo.SAT_EQUINOX);
    }
    
    
}
