/*
 * JWST radial-velocity window: built with the JWST condition list, it tags its within field with
 * JWST help, labels itself RADIAL VELOCITY when formatted, and offers the common standard targets
 * from SolarSystemConstants.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.RadialVelocityWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

public final class JwstRadialVelocityWindow extends RadialVelocityWindow {
    
    public JwstRadialVelocityWindow(){
        
        // Supplies the four-entry JWST condition list (GREATER THAN, LESS THAN, LOCAL MINIMUM,
        // LOCAL MAXIMUM) to the superclass.
        super(JwstSolarSystemConstants.CONDITIONS);
        
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_RADVEL);
        
        Cosi.completeInitialization(this,JwstRadialVelocityWindow.class);
        
    }
    
    
    @Override 
    protected String getFormattedString(boolean forCommand){
        return(getFormattedCommand("RADIAL VELOCITY",forCommand));
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        // Returns the shared static collection directly, the same object the range and solar-phase
        // windows return.
        return (SolarSystemConstants.fCommonStdTargets);
    }

    
}
