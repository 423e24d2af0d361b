/* Stand-in for the SEA library (gov.nasa.gsfc.sea, in no part and on no registry):
 * a source found in a catalog: its model, position and proper motion. */
package gov.nasa.gsfc.sea.science;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;

import jsky.science.Coordinates;
import jsky.science.ProperMotion;

public class Target {
    private final AstroModel fModel;
    private final NamedPosition fPosition;
    private ProperMotion fProperMotion;

    public Target(AstroModel model, NamedPosition position) {
        fModel = model;
        fPosition = position;
    }

    public AstroModel getModel() {
        return fModel;
    }

    public NamedPosition getPosition() {
        return fPosition;
    }

    /** The model's name, else the position's. */
    public String getName() {
        return fModel != null && fModel.getName() != null ? fModel.getName() : fPosition.getName();
    }

    /** The position as the program's sky coordinates. */
    public Coords getCoords() {
        Coordinates c = fPosition.getCoordinates();
        return new Coords(new Angle(c.getRa(), AngleUnits.DEGREES), new Angle(c.getDec(), AngleUnits.DEGREES));
    }

    public ProperMotion getProperMotion() {
        return fProperMotion;
    }

    public void setProperMotion(ProperMotion properMotion) {
        fProperMotion = properMotion;
    }
}
