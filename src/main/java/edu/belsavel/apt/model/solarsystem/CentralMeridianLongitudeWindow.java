/*
 * Defines an observing window on an object's central meridian longitude as seen from an observer.
 * It reuses both SolarPhaseWindow constructors and their fields, changing only the type name and
 * the command text.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Angles;

public abstract class CentralMeridianLongitudeWindow extends SolarPhaseWindow {

    public CentralMeridianLongitudeWindow(final String moonName, final String object, final String observer,
            final String startStop) {
        super(moonName, object, observer, startStop);
        Cosi.completeInitialization(this, CentralMeridianLongitudeWindow.class);
    }

    public CentralMeridianLongitudeWindow(final String command) {
        super(command);
        Cosi.completeInitialization(this, CentralMeridianLongitudeWindow.class);
    }

    @Override
    public String getType() {
        return "CentralMeridianLongitude";
    }

    @Override
    protected String getFormattedCommand(final String command, boolean preview) {
        // For example, with both angles set it yields prefix + command + " <object> FROM
        // <observer> BETWEEN <angle1> <angle2>". An unset angle prints "<Angle>", and unset bodies
        // get the placeholders passed to getObjectName.
        StringBuffer sb = new StringBuffer(getCommandPrefix() + command);
        sb.append(" ");
        sb.append(getObjectName(fObject1, "<Object>"));
        sb.append(" FROM ");
        sb.append(getObjectName(fObserver, "<Observer>"));
        sb.append(" BETWEEN ");
        sb.append((fAngle1.getValue() == null) ? "<Angle>" : Angles.toWindowString(fAngle1, false, preview));
        sb.append(" ");
        sb.append((fAngle2.getValue() == null) ? "<Angle>" : Angles.toWindowString(fAngle2, false, preview));
        return sb.toString();
    }

}
