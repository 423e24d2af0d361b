package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;

/**
 * <p>
 * Title: DefaultAngularSeparationWindow
 * </p>
 * <p>
 * Description: A specific form of the angular separation window. It can be printed in the
 * proposal as the specific command ("DEF_SEP OF").
 * </p>
 */
public final class HstDefaultAngularSeparationWindow extends HstAngularSeparationWindow {

    @SuppressWarnings("unused")
    public HstDefaultAngularSeparationWindow() {
        super();
        Cosi.completeInitialization(this, HstDefaultAngularSeparationWindow.class);
    }

    @SuppressWarnings("unused")
    public HstDefaultAngularSeparationWindow(String object1, String object2, String difficulty, String observability, String longName) {
        super(object1, object2, difficulty, observability, longName);
        Cosi.completeInitialization(this, HstDefaultAngularSeparationWindow.class);
    }

    public HstDefaultAngularSeparationWindow(SolarSystemTarget target, String difficulty, String observability, String longName, String desc) {
        super(target, difficulty, observability, longName, desc);
        Cosi.completeInitialization(this, HstDefaultAngularSeparationWindow.class);
    }

    public String getType() {
        return "DefaultAngularSeparation";
    }

    // Forces the 'default' separation angle representation when requested.
    @Override
    public String getFormattedString(boolean propFile, boolean defaultCommand) {
        // With defaultCommand true the window is written as a DEF_SEP OF command; otherwise the
        // inherited format is used.
        if (defaultCommand) {
            return getPropFileString(propFile);
        }
        return (getFormattedString(propFile));
    }


    public String getPropFileString(boolean propFile) {
        return getFormattedCommand("DEF_SEP OF", propFile);
    }


    public SolarSystemTarget getObject1AsTarget() {
        SolarSystemTarget result = null;
        // Returns null when the first object is not held as a SolarSystemTarget, for example when
        // it was given as a string.
        if (fObject1.get() instanceof SolarSystemTarget) {
            result = (SolarSystemTarget) fObject1.get();
        }
        return result;
    }


    /**
     * Despite the name this stores the target into the first object.
     */
    void getObject1FromTarget(SolarSystemTarget target) {
        fObject1.set(target);
    }


    /**
     * Return true: this window has the special default properties.
     */
    public boolean isDefaultWindow() {
        return true;
    }

}
