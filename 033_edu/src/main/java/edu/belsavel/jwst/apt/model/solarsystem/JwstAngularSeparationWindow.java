/*
 * Separation observing window set up for JWST, and the parent of the default separation window.
 * Each of the three constructors passes the shared JWST conditions to the base window. Each then
 * attaches a JwstDefaultObserverCheck and only after that calls Cosi.completeInitialization with
 * this class. Formatting uses "SEPARATION OF", and standard targets come from the shared JWST
 * list.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.AngularSeparationWindow;

import java.util.Collection;

public class JwstAngularSeparationWindow extends AngularSeparationWindow {

    public JwstAngularSeparationWindow(String level1Standard, String level2Known, String level2AddedList, String level3Known, String level3Unknown) {
        super(level1Standard, level2Known, level2AddedList, level3Known, level3Unknown, JwstSolarSystemConstants.CONDITIONS);
        
        addValidater(new JwstDefaultObserverCheck());
        
        Cosi.completeInitialization(this, JwstAngularSeparationWindow.class);
    }

    /**
     * Takes a SolarSystemTarget as the dependency where the first form takes a level-1 standard
     * name; the remaining strings and setup are identical.
     */
    public JwstAngularSeparationWindow(SolarSystemTarget dependency, String level2Known, String level2AddedList, String level3Known, String level3Unknown) {
        super(dependency, level2Known, level2AddedList, level3Known, level3Unknown, JwstSolarSystemConstants.CONDITIONS);
        
        addValidater(new JwstDefaultObserverCheck());
        
        Cosi.completeInitialization(this, JwstAngularSeparationWindow.class);
    }

    public JwstAngularSeparationWindow() {
        // Passes only "JWST", the value JwstDefaultObserverCheck treats as default; the
        // container's creation action builds windows through this form.
        super("JWST", JwstSolarSystemConstants.CONDITIONS);
        
        addValidater(new JwstDefaultObserverCheck());
        
        Cosi.completeInitialization(this, JwstAngularSeparationWindow.class);
    }

    @Override
	protected String getFormattedString(final boolean isClean) {
		return getFormattedCommand("SEPARATION OF", isClean);
	}


    @Override
	public Collection<SolarSystemTargetsChoice> getStdTargets() {
		return JwstSolarSystemConstants.fStdTargets;
	}

}
