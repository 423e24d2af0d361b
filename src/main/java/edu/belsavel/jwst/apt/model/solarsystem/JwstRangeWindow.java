/*
 * JWST distance window: both constructors pass the JWST condition list to the superclass, attach
 * the distance help entry and complete Cosi initialization, while formatting labels the window
 * DISTANCE and standard targets come from SolarSystemConstants.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.RangeWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

public final class JwstRangeWindow extends RangeWindow{
    
    public JwstRangeWindow(){
        super(JwstSolarSystemConstants.CONDITIONS);
        
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_DIST);
        
        Cosi.completeInitialization(this,JwstRangeWindow.class);
    }
    
    /**
     * Builds a window with preset condition, reference, minimum and maximum strings; the
     * superclass receives them together with the four JWST conditions.
     */
    public JwstRangeWindow(String condition, String refVal, String minVal, String maxVal){
        super(condition,refVal,minVal,maxVal,JwstSolarSystemConstants.CONDITIONS);

        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_DIST);
        
        Cosi.completeInitialization(this,JwstRangeWindow.class);
    }

    @Override 
    protected String getFormattedString(boolean forCommand){
        return(getFormattedCommand("DISTANCE",forCommand));
    }
    
    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return (SolarSystemConstants.fCommonStdTargets);
    }
    
    
}
