/*
 * Adapts the shared position-angle level-2 specification for JWST: the constructor tags the
 * inherited radius, angle, reference-axis, rate and epoch fields with JWST help entries, then
 * completes Cosi initialization.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PositionAngleLevel2Specification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

public class JwstPositionAngleLevel2Specification extends PositionAngleLevel2Specification {
    
    public JwstPositionAngleLevel2Specification(){

        setupHelpTags();
        
        // Stays after setupHelpTags so every field is tagged before initialization is completed
        // for this subclass.
        Cosi.completeInitialization(this,JwstPositionAngleLevel2Specification.class);

    }
    
    private void setupHelpTags(){
        fRadius.setHelpInfo(JwstHelpInfo.POSANGLE_RAD);
        fPosAngle.setHelpInfo(JwstHelpInfo.POSANGLE_POSANG);
        fRefAxisChooser.setHelpInfo(JwstHelpInfo.POSANGLE_REFAXIS);
        fRadiusRate.setHelpInfo(JwstHelpInfo.POSANGLE_RADRATE);
        fPosAngleRate.setHelpInfo(JwstHelpInfo.POSANGLE_ANGRATE);
        fEpoch.setHelpInfo(JwstHelpInfo.POSANGLE_EPOCH);
    }

}
