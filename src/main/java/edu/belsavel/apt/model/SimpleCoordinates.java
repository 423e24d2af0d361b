/*
 * Holds a target position as one RA field and one Dec field, exposed both as Coords and as a
 * coordinate string. Both fields must be specified before a Coords is produced; until then,
 * getCoordinates, the string form and toString show no value.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.toolinterfaces.CoordinatesContainer;
import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.tina.model.TinaDecField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaRaField;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.Optional;
import java.util.stream.Stream;

import org.locationtech.jts.geom.Point;

public class SimpleCoordinates extends TargetPosition implements CoordinatesContainer, Source {
    public static final String RA = "RA";
    public static final String DEC = "Dec";

    /**
     * Both fields are created before the constructor body, which registers them as the object's
     * properties ahead of Cosi initialization.
     */
    private final TinaRaField ra = new TinaRaField(this, RA, true);
    private final TinaDecField dec = new TinaDecField(this, DEC, true);

    public SimpleCoordinates() {
        setProperties(new TinaField[]{ra, dec});
        Cosi.completeInitialization(this, SimpleCoordinates.class);
    }

    /**
     * Treats the point's x and y as arcminutes of RA and Dec, so an x of 90 becomes 90 arcminutes
     * of RA.
     */
    public SimpleCoordinates(Point p) {
        this();
        this.ra.set(Angle.arcmins(p.getX()));
        this.dec.set(Angle.arcmins(p.getY()));
    }

    public SimpleCoordinates(Coords c) {
        this();
        this.ra.set(c.ra());
        this.dec.set(c.dec());
    }

    @Override
    public void configureProperties(boolean inScan) {
        // Ignores inScan and re-registers the same two fields every time.
        setProperties(new TinaField[]{ra, dec});
    }

    @Override
    public String toString() {
        Coords c = getCoordinates();
        // Prints "-" while either field is unspecified.
        return String.format("Simple Coordinates (%s)", (c != null) ? c : "-");
    }

    public String getTypeName() {
        return "Simple Coordinates";
    }

    @Override
    public void setupHelpTags(HelpInfo helpInfo) {
        Stream.of(new TinaCosiField[]{ra, dec}).forEach(x -> x.setHelpInfo(helpInfo));
    }

    @Override
    public Coords getCoordinates() {
        // Yields null rather than a partial position if either angle is unspecified.
        return (ra.isSpecified() && dec.isSpecified()) ? new Coords(ra.get(), dec.get()) : null;
    }

    @Override
    public String getCoordinatesAsString() {
        return Optional.ofNullable(getCoordinates())
                .map(Coords::getCoordinateString)
                .orElse(null);
    }

    @Override
    public void setCoordinates(Coords coords) {
        ra.set(coords.ra());
        dec.set(coords.dec());
    }

    @Override
    public void setCoordinatesFromString(String coords) {
        // When Coords.valueOf gives null, the current angles are left unchanged.
        Optional.ofNullable(Coords.valueOf(coords)).
                ifPresent(this::setCoordinates);
    }
}
