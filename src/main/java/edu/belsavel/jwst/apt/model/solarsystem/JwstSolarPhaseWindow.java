/*
 * JWST solar-phase window: both constructors tag the within field with help, register a
 * JwstDefaultObserverCheck validator and complete Cosi initialization, while formatting labels the
 * window SOLAR PHASE OF and standard targets come from SolarSystemConstants.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.SolarPhaseWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

public final class JwstSolarPhaseWindow extends SolarPhaseWindow{
    
    public JwstSolarPhaseWindow(String condition, String refVal, String minVal, String maxVal){
        // Unlike the range and radial-velocity windows, no JWST condition list is passed here, so
        // the condition set is whatever this superclass constructor uses.
        super(condition,refVal,minVal,maxVal);
        
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_SPHASE);
        
        addValidater(new JwstDefaultObserverCheck());

        Cosi.completeInitialization(this,JwstSolarPhaseWindow.class);    
    }
    
    public JwstSolarPhaseWindow(){
        
        // The no-argument form passes the string JWST to the superclass instead of preset window
        // values.
        super("JWST");
        
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_SPHASE);
        
        addValidater(new JwstDefaultObserverCheck());
      
        Cosi.completeInitialization(this,JwstSolarPhaseWindow.class);    
    }
        
    @Override 
    protected String getFormattedString(boolean forCommand){
        return(getFormattedCommand("SOLAR PHASE OF",forCommand));
    }
    
    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return (SolarSystemConstants.fCommonStdTargets);
    }
    
}
