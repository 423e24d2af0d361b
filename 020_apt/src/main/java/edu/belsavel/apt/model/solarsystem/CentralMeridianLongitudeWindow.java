/*
 * Describes a central meridian longitude window for one object as seen from an observer, bounded
 * by two angles, and renders it as a text phrase. Each constructor sets the inherited fields it
 * receives before calling Cosi.completeInitialization last.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Angles;
import edu.belsavel.util.angle.Angle;

public class CentralMeridianLongitudeWindow extends SolarPhaseWindow {

    public CentralMeridianLongitudeWindow() {
        Cosi.completeInitialization(this, CentralMeridianLongitudeWindow.class);
    }
    
    public CentralMeridianLongitudeWindow(String object1, String observer, Angle angle1, Angle angle2) {
        fObject1.setValue(object1);
        fObserver.setValue(observer);
        fAngle1.setValue(angle1);
        fAngle2.setValue(angle2);
        Cosi.completeInitialization(this, CentralMeridianLongitudeWindow.class);
    }
    
    /**
     * A null observer falls back to "EARTH"; the object and both angles stay unset.
     */
    public CentralMeridianLongitudeWindow(String observer) {
        fObserver.setValue((observer == null) ? "EARTH" : observer);
        Cosi.completeInitialization(this, CentralMeridianLongitudeWindow.class);
    }
    
    public String getType() { return "CentralMeridianLongitude"; }

    /**
     * Always uses the verbose angle form.
     */
    public String toString() {
        return getFormattedString(true);
    }

    /**
     * Builds "CML OF object FROM observer BETWEEN angle1 angle2", putting a bracketed placeholder
     * for each unset field; with no object set, the text starts "CML OF <Object>". The verbose
     * flag affects only the two angles.
     */
    public String getFormattedString(boolean verbose) {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("CML OF ");
        buffer.append((fObject1.getValue() == null) ? "<Object>" : fObject1.toString());
        buffer.append(" FROM ");
        buffer.append((fObserver.getValue() == null) ? "<Observer>" : fObserver.toString());
        buffer.append(" BETWEEN ");
        buffer.append((fAngle1.getValue() == null) ? "<Angle>" : Angles.toWindowString(fAngle1, false, verbose));
        buffer.append(" ");
        buffer.append((fAngle2.getValue() == null) ? "<Angle>" : Angles.toWindowString(fAngle2, false, verbose));

        return buffer.toString();
    }

} // class CentralMeridianLongitudeWindow
