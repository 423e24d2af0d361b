/*
 * Level-3 counterpart of the JWST position-angle specification; it gives the same inherited fields
 * exactly the same help entries as the level-2 class, then completes Cosi initialization.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PositionAngleLevel3Specification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

public class JwstPositionAngleLevel3Specification extends PositionAngleLevel3Specification {
    
    public JwstPositionAngleLevel3Specification(){

        setupHelpTags();
        
        // Must stay after setupHelpTags; passing this class names the concrete type being
        // initialized.
        Cosi.completeInitialization(this,JwstPositionAngleLevel3Specification.class);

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
