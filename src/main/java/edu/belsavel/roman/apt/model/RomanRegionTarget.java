/*
 * Models a region target made of a set of region coordinates, a separate set of boundary
 * coordinates, a reference position, a planned V3PA and mosaic tiling settings (pattern, tile
 * width and height, overlap, aperture PA). The constructor registers the CoSI fields and the two
 * coordinate containers. The @CosiConstraint methods then keep the tile size in step with the
 * selected mosaic, raise an error while no region coordinates exist, and make the reference
 * position and V3PA required once some do. Boundary vertices are turned into a JTS polygon, whose
 * centroid setReferencePosition can write into the reference position as an undoable edit. Each
 * region coordinate can be converted to a RomanRegionTargetPoint, which carries a v2v3 coordinate
 * and a local V3PA computed from the reference position and the planned V3PA.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.FluxInformation;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.SimpleCoordinates;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.RomanRegionTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.tina.undo.TinaFieldEditDirect;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.PrecisionModel;

/**
 * Model class for the Region Target.
 */

public class RomanRegionTarget extends NumberedTarget
        implements RomanTinaDocumentElement, RomanTarget, RomanTarget.RomanTargetSelection {

    /** Defaults for Tiling Width and Height are in arcminutes */
    private static final double DEFAULT_TILE_WIDTH = Angle.arcsecs(RomanMosaicPattern.getTileWidth()).inArcmins();
    /**
     * Both defaults convert the arcsecond tile size from RomanMosaicPattern into arcminutes, so 60
     * arcsec becomes 1.0 arcmin.
     */
    private static final double DEFAULT_TILE_HEIGHT = Angle.arcsecs(RomanMosaicPattern.getTileHeight()).inArcmins();

    /**
     * These strings label the registered fields, and REGION and BOUNDARY also serve as the
     * property names of the events that CoordinatesListener fires.
     */
    public static final String MOSAIC = "Mosaic";
    public static final String TILE_WIDTH = "Tile Width";
    public static final String TILE_HEIGHT = "Tile Height";
    public static final String OVERLAP = "Overlap";
    public static final String APERTURE_PA = "Aperture PA";
    /**
     * REGION and BOUNDARY have no field of their own; only CoordinatesListener uses them, as event
     * names.
     */
    public static final String REGION = "Region";
    public static final String BOUNDARY = "Boundary";
    public static final String PLANNED_V3PA = "Planned V3PA";
    public static final String REFERENCE_POSITION = "Reference Position";

    /**
     * The icon is loaded during class initialization, and requireNonNull turns a missing resource
     * into a failure of that initialization rather than a null icon.
     */
    public static ImageIcon ICON =
            new ImageIcon(
                    Objects.requireNonNull(
                            RomanRegionTarget.class.getResource("/images/RegionTargetIcon.gif")));

    /* PrecisionModel is set to floating, SRID set to 4326, which corresponds to a WGS84 system with lat/lon coordinates. */
    private static final GeometryFactory GF = new GeometryFactory(new PrecisionModel(), 4326);

    /** Identifies a Region Target by its target number. */
    static final UIdGenerator<RomanRegionTarget> UID_GENERATOR = target -> String.valueOf(target.getNumber());

    /** Register the form builder that will be used to create a panel
     * to display a Region Target when it is selected in the Target List Table.
     */
    static {
        // Runs once, when the class is loaded, so the form builder is registered before any region
        // target can be shown.
        FormFactory.registerFormBuilder(RomanRegionTarget.class, new RomanRegionTargetFormBuilder());
    }

    /** Factory to produce new SimpleCoordinates objects in order
     * to store the vertices of the Region Target footprint.
     */
    private final CreationAction<SimpleCoordinates> fRegionCoordsFactory =
            new CreationAction<>(SimpleCoordinates.class, "New Region Coordinate", null, "Make A New Region Coordinate") {
                // Called by the region container whenever a new vertex is created; each call
                // returns a fresh, empty SimpleCoordinates.
                @Override
                public SimpleCoordinates makeInstance() {
                    return new SimpleCoordinates();
                }
            };

    /** Factory to produce new SimpleCoordinates objects in order
     * to store the vertices of the boundary of the Region Target.
     */
    private final CreationAction<SimpleCoordinates> fBoundaryCoordsFactory =
            new CreationAction<>(SimpleCoordinates.class, "New Boundary Coordinate", null, "Make A New Boundary Coordinate") {
                // Same role as the region factory, but it feeds the boundary container.
                @Override
                public SimpleCoordinates makeInstance() {
                    return new SimpleCoordinates();
                }
            };

    /** Container for Region Coordinates */
    private final IncludedElementContainer fRegionCoordsContainer = new IncludedElementContainer(fRegionCoordsFactory);

    /** Container for Boundary Coordinates */
    private final IncludedElementContainer fBoundaryCoordsContainer = new IncludedElementContainer(fBoundaryCoordsFactory);

    /** V3PA for the telescope */
    private final CosiAngleField fOrientV3pa =
            new CosiAngleField(this, PLANNED_V3PA, true, Angle.ZERO, Angle.degrees(360), new AngleUnits[]{AngleUnits.DEGREES});

    /** Reference coordinates */
    private final CosiCoordinatesField fReferenceCoords = new CosiCoordinatesField(this, REFERENCE_POSITION, true);

    /** Mosaic pattern. */
    private final AutoConstrainedSelection<MosaicPattern> fMosaicPattern =
            CosiConstrainedSelection.<MosaicPattern>builder(this, MOSAIC, true)
                    .setUIdGenerator(RomanMosaicPattern.UID_GENERATOR)
                    .setInitialValue(RomanMosaicPattern.NO_MOSAIC)
                    .buildAuto(this::legalMosaicPatterns);

    /** Mosaic tile dimensions in arcminutes. */
    private final CosiConstrainedDouble fTileWidth = new CosiConstrainedDouble(this, TILE_WIDTH, true, null, null);
    /**
     * Like the width, this default is overwritten by cosiWidthAndHeightFromMosaic whenever
     * getMosaicPattern returns non-null.
     */
    private final CosiConstrainedDouble fTileHeight = new CosiConstrainedDouble(this, TILE_HEIGHT, true, null, null);

    /** Mosaic tile overlap. */
    private final CosiConstrainedDouble fOverlap = new CosiConstrainedDouble(this, OVERLAP, true, null, null);

    /** Aperture PA used for the mosaic tiling, from 0 to 360. */
    private final CosiConstrainedInt fTilingOrient = new CosiConstrainedInt(this, APERTURE_PA, true, 0, 360);

    /**
     * The order matters here: help text and defaults are set first, then fields and containers are
     * registered, then listeners and the unused-target constraint are added, and
     * completeInitialization runs last, once everything it may inspect exists.
     */
    public RomanRegionTarget() {
        // fNumber, fName and fArchiveName are inherited from NumberedTarget; only their help text
        // is set here.
        fNumber.setHelpInfo(RomanHelpInfo.RT_TARGNUM);
        fName.setHelpInfo(RomanHelpInfo.RT_TARGNAME);
        fArchiveName.setHelpInfo(RomanHelpInfo.RT_RESOLVABLE);
        fReferenceCoords.setHelpInfo(RomanHelpInfo.RT_REFERENCE);
        fOrientV3pa.setHelpInfo(RomanHelpInfo.RT_PLANNEDV3PA);
        fRegionCoordsContainer.setHelpInfo(RomanHelpInfo.RT_COORDINATES);
        fBoundaryCoordsContainer.setHelpInfo(RomanHelpInfo.RT_BOUNDARY);
        fMosaicPattern.setHelpInfo(RomanHelpInfo.RT_MOSAIC);

        // Target names must match the shared target-name regex, and the message shown on failure
        // states the rule; with setUpperCase(false), names keep the case that was typed.
        fName.setRE(sJwstStyleTargetNameRegex, "Only letters, numerals, '.', '+', '_' and '-' are allowed in target names. Blank spaces are not allowed. Target names are limited to 2 to 31 characters.");
        fName.setUpperCase(false);

        // Width and height start at the converted defaults, while overlap and aperture PA start at
        // 0.
        fTileWidth.set(DEFAULT_TILE_WIDTH);
        fTileHeight.set(DEFAULT_TILE_HEIGHT);
        fOverlap.set(0.0);
        fTilingOrient.set(0);

        // Only these fields become properties; the two coordinate containers are added as child
        // elements on the next lines instead.
        setProperties(fNumber, fName, fArchiveName, fOrientV3pa, fReferenceCoords, fMosaicPattern, fTileWidth, fTileHeight, fOverlap, fTilingOrient);
        add(fRegionCoordsContainer, true);
        add(fBoundaryCoordsContainer, true);
        // Must follow the add calls so that edits in either container are re-fired as REGION or
        // BOUNDARY events on this target.
        addCoordinateListeners();

        Propagator.addConstraint(new RomanUnusedTargetDiagnosticConstraint<>(this));
        Cosi.completeInitialization(this, RomanRegionTarget.class);
    }

    /**
     * Throws ClassCastException if the owning document is not a RomanProposalSpecification.
     */
    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    public Icon getIcon() {
        return ICON;
    }

    public void setPlannedOrientV3pa(Angle angle) { fOrientV3pa.set(angle);}
    public Angle getPlannedOrientV3pa() {
        return fOrientV3pa.get();
    }
    /**
     * Adds the WFI tile's V3IdlYAng to the planned V3PA and normalizes the sum to a nonnegative
     * angle; returns null when no V3PA is set.
     */
    public Angle getPlannedOrientApa() {
        return Optional.ofNullable(getPlannedOrientV3pa())
                .map(pa -> pa.plus(RomanMosaicPattern.WFI_TILE.V3IdlYAng))
                .map(Angle::normalizedNonnegative)
                .orElse(null);
    }

    /**
     * Parses the text through the angle field, so the field's 0 to 360 degree bounds and degree
     * units apply.
     */
    public void setPlannedOrientV3paFromString(String angle) { fOrientV3pa.setValueFromString(angle);}

    public Double getTileWidth() {
        return fTileWidth.get();
    }

    /**
     * A null argument is ignored and the field keeps its previous value; the same holds for each
     * of the setters below.
     */
    public void setTileWidth(Double pTileWidth) {
        Optional.ofNullable(pTileWidth).ifPresent(fTileWidth::set);
    }

    public Double getTileHeight() {
        return fTileHeight.get();
    }

    public void setTileHeight(Double pTileHeight) {
        Optional.ofNullable(pTileHeight).ifPresent(fTileHeight::set);
    }

    public Double getOverlap() {
        return fOverlap.get();
    }

    public void setOverlap(Double pOverlap) {
        Optional.ofNullable(pOverlap).ifPresent(fOverlap::set);
    }

    public Integer getTilingOrient() {
        return fTilingOrient.get();
    }

    public void setTilingOrient(Integer pTilingOrient) {
        Optional.ofNullable(pTilingOrient).ifPresent(fTilingOrient::set);
    }


    public String getPlannedOrientV3paAsString(){
        return fOrientV3pa.getValueAsString();
    }



    /**
     * May return null, and coordsToRegionTargetPoint checks for that before computing offsets.
     */
    public Coords getReferenceCoordinates(){
        return fReferenceCoords.get();
    }

    public String getReferenceCoordinatesAsString(){
        return fReferenceCoords.getValueAsString();
    }

    public void setReferenceCoordinatesFromString(String coords) { fReferenceCoords.setValueFromString(coords);}

    /**
     * Entries whose coordinates are null are skipped, so this list can be shorter than
     * getRegionCoordinateCount; the list returned by toList cannot be modified.
     */
    public List<RomanRegionTargetPoint> getRegionTargetPoints() {
        return getRegionCoordinates().stream()
                .map(SimpleCoordinates::getCoordinates)
                .filter(Objects::nonNull)
                .map(this::coordsToRegionTargetPoint)
                .toList();
    }

    /**
     * Returns raDec with a null v2v3 and a null roll unless both the reference position and the
     * planned V3PA are set.
     */
    public RomanRegionTargetPoint coordsToRegionTargetPoint(final Coords raDec) {
        final var refCoords = getReferenceCoordinates();
        final var pa = getPlannedOrientV3pa();

        if (refCoords != null && pa != null) {
            // This first attitude matrix is built from Coords.ZERO, the reference position and the
            // planned V3PA.
            final var matrix = Transform.createTelescopeAttitudeMatrix(Coords.ZERO, refCoords, pa);

            // The point's V coordinate under that matrix gives the roll at the point.
            final var roll = Transform.rollAtVCoord(Transform.vCoordAtSkyPosition(raDec, matrix), matrix);

            // A second matrix, built from Coords.ZERO, the point itself and that roll, maps the
            // reference position back to V coordinates, giving the v2v3 stored for the point.
            final var v2v3 = Transform.vCoordAtSkyPosition(
                    refCoords,
                    Transform.createTelescopeAttitudeMatrix(Coords.ZERO, raDec, roll));

            return new RomanRegionTargetPoint(raDec, v2v3, roll);
        }

        return new RomanRegionTargetPoint(raDec, null, null);
    }

    /**
     * Returns only direct SimpleCoordinates children of the region container, in container order.
     */
    public List<SimpleCoordinates> getRegionCoordinates() {
        return fRegionCoordsContainer.getImmediateChildren(SimpleCoordinates.class);
    }

    /**
     * Replaces every existing vertex with the given list; both the removal and the insertion run
     * inside a single Propagator.runAsConstraint call. An empty list leaves the count at zero,
     * which the diagnostic and field-configuration constraints read.
     */
    public void setRegionCoordinates(List<SimpleCoordinates> coords) {
        Propagator.runAsConstraint(() -> {
            fRegionCoordsContainer.removeAll();
            fRegionCoordsContainer.add(coords, true);
        });

    }

    /**
     * Feeds extractValidBoundaryCoords, and through it the boundary polygon and
     * setReferencePosition.
     */
    public List<SimpleCoordinates> getBoundaryCoordinates() {
        return fBoundaryCoordsContainer.getChildren(SimpleCoordinates.class);
    }

    public void setBoundaryCoordinates(List<SimpleCoordinates> coords) {
        Propagator.runAsConstraint(() -> {
            fBoundaryCoordsContainer.removeAll();
            fBoundaryCoordsContainer.add(coords, true);
        });
    }

    /**
     * Counts every region entry, including entries whose coordinates are null.
     */
    public int getRegionCoordinateCount() {
        return getRegionCoordinates().size();
    }

    /**
     * Drops null entries and entries without coordinates, and keeps the order of the rest.
     */
    private List<Coords> extractValidBoundaryCoords() {
        return getBoundaryCoordinates().stream()
                .flatMap(coordinates -> Optional.ofNullable(coordinates).stream()
                    .map(SimpleCoordinates::getCoordinates))
                .filter(Objects::nonNull)
                .toList();
    }

    /**
     * X holds RA and Y holds Dec, both in degrees; vertices keep container order, so the polygon
     * follows the order in which they were entered.
     */
    public Polygon getBoundaryAsPolygon() {

        final var coords = extractValidBoundaryCoords();

        // With fewer than three usable vertices there is no area, so an empty polygon comes back
        // and setReferencePosition leaves the reference position unchanged.
        if (coords.size() < 3) return GF.createPolygon();

        // We will translate right ascensions by 360 degrees as needed to ensure
        // that they fall within a 360 degree window somewhere on the unit circle;
        // this is to ensure that a polygon crossing ra = 0 does not result in a
        // polygon spanning the entire sky.  The upper bound of the resulting
        // normalized ra range will be set to a cut ra coordinate defined by
        // adding 180 degrees to the leftmost of unadjusted coordinates defining
        // the polygon.  This will cause polygons that cross ra = 0 to appear
        // translated so that this point is at 0; when polygons are
        // completely on one side or the other of ra = 0, they will always be
        // contained entirely in the range [0, 360), but may or may not be
        // contained entirely in [-180, 180).
        final var minRaPlus180 = coords.stream().mapToDouble(c -> c.ra().inDegrees()).min().orElse(0.0) + 180;

        final var coordCount = coords.size();

        // The array has one extra slot for the closing copy of the first vertex.
        final var coordinateArray = new Coordinate[coordCount + 1];

        for (int i = 0; i < coordCount; i++) {
            final var oldCoords = coords.get(i);

            final var oldRa = oldCoords.ra().inDegrees();
            // Worked example: for RAs of 350, 10 and 5 degrees the cut is 5 + 180 = 185, so 350
            // becomes -10 and the polygon spans -10 to 10 instead of 5 to 350.
            final var newRa = (oldRa <= minRaPlus180) ? oldRa: oldRa - 360;

            final var dec = oldCoords.dec().inDegrees();

            coordinateArray[i] = new Coordinate(newRa, dec);
        }

        // Geometry requires that all polygons be explicitly closed
        coordinateArray[coordCount] = coordinateArray[0];

        // Three vertices plus the closing copy make four points, the minimum a JTS linear ring
        // accepts.
        return GF.createPolygon(coordinateArray);

    }

    public String getTypeName() {
        return "Region Target";
    }

    @Override
    public Element getDomElement() {
        // This target is never serialized through DOM, so every call throws.
        throw new UnsupportedOperationException("Roman does not use DOM");
    }

    @Override
    public String toString() {
        // Example: number 3 with name M31 gives "3 Region: M31", while no number and a blank name
        // give "Unnamed Region Target".
        final var elements = Stream.<String>builder();

        if (getNumber() != null) {
            elements.add(getNumberAsString());
        }

        if (getName() == null || "".equals(getName())) {
            elements.add("Unnamed Region Target");
        } else {
            elements.add("Region:").add(getName());
        }

        return elements.build().collect(Collectors.joining(" "));
    }

    public IncludedElementContainer getRegionCoordsContainer() {
        return fRegionCoordsContainer;
    }

    public IncludedElementContainer getBoundaryCoordsContainer() {
        return fBoundaryCoordsContainer;
    }

    /**
     * A region target offers no categories or descriptions, so both lists are empty.
     */
    @Override
    public List<String> getLegalCategories() {
        return Collections.emptyList();
    }

    @Override
    public List<String> getValidDescriptions(String pCategory) {
        return Collections.emptyList();
    }

    @Override
    public TargetType getType() {
        return TargetType.REGION;
    }

    /**
     * A region target carries no flux information, so this always returns null.
     */
    public FluxInformation getFluxInformation() {
        return null;
    }

    /**
     * Uses the boundary polygon's centroid as the new reference position, applied through the undo
     * manager so the user can undo it.
     */
    public void setReferencePosition() {
        final var polygon = getBoundaryAsPolygon();

        // An empty polygon, from fewer than three valid boundary vertices, leaves the reference
        // position unchanged.
        if (polygon.getNumPoints() == 0) return;

        final var centroid = polygon.getCentroid();

        final var cx = centroid.getX();
        // The centroid X can be negative after the RA shift in getBoundaryAsPolygon; for example,
        // -2 becomes 358 degrees.
        final var ra = cx  >= 0.0 ? cx  : cx  + 360;
        final var dec = centroid.getY();
        final var coords = new Coords(Angle.degrees(ra), Angle.degrees(dec));
        // The edit records the current reference coordinates as the old value, so undo restores
        // them, even when they were null.
        final var edit = new TinaFieldEditDirect(fReferenceCoords, fReferenceCoords.get(), coords);
        TinaUndoManager.getInstance().addAndDo(edit);
    }

    public MosaicPattern getMosaicPattern() {
        return fMosaicPattern.get();
    }
    /**
     * Sets the pattern from its serialization string, which getMosaicPatternAsSerializationString
     * produces.
     */
    public void setMosaicPatternFromString(String pattern) { fMosaicPattern.setValueFromSerializationString(pattern);}

    public String getMosaicPatternAsSerializationString(){
        return fMosaicPattern.getValueAsSerializationString();
    }


    /**
     * Each listener passes container changes on under its own property name.
     */
    private void addCoordinateListeners() {
        fRegionCoordsContainer.addPropertyChangeListener(new CoordinatesListener(REGION));
        fBoundaryCoordsContainer.addPropertyChangeListener(new CoordinatesListener(BOUNDARY));
    }

    /**
     * Return the legal mosaic patterns for this target.
     */
    private Collection<? extends MosaicPattern> legalMosaicPatterns() {
        // NO_MOSAIC always comes first, followed by the mosaic patterns of every plan from
        // getPlanProvider; the result is the legal set for fMosaicPattern.
        return Stream.concat(
                Stream.of(RomanMosaicPattern.NO_MOSAIC),
                getPlanProvider().stream()
                        .flatMap(plan -> plan.getMosaicPatterns().stream())
        ).collect(Collectors.toList());
    }

    /**
     * Whenever a mosaic is selected, the tile width and height are overwritten with its tiling
     * size, replacing the defaults or any earlier edits.
     */
    @CosiConstraint
    private void cosiWidthAndHeightFromMosaic() {
        final MosaicPattern mosaic = getMosaicPattern();

        if (mosaic != null) {
            fTileWidth.set(mosaic.getTilingWidth());
            fTileHeight.set(mosaic.getTilingHeight());
        }
    }

    /**
     * Attaches an ERROR diagnostic to the region container, conditioned on the region coordinate
     * count being zero.
     */
    @CosiConstraint
    private void cosiRegionCoordinatesDiagnostic() {
        DiagnosticManager.ensureDiagnostic(fRegionCoordsContainer, RomanDiagnosticText.SURVEY_POINTINGS, this, Severity.ERROR, getRegionCoordinateCount() == 0);
    }

    /**
     * The reference position and V3PA are required only when at least one region coordinate
     * exists; these are the two inputs coordsToRegionTargetPoint needs to compute v2v3 and roll.
     */
    @CosiConstraint
    private void cosiConfigureFields() {
        final var required = (getRegionCoordinateCount() > 0);
        fReferenceCoords.setRequired(required);
        fOrientV3pa.setRequired(required);
    }

    /**
     * Holds a region vertex in RA and Dec, plus the v2v3 and local V3PA from
     * coordsToRegionTargetPoint; the last two are null when the reference position or V3PA is
     * missing.
     */
    public record RomanRegionTargetPoint(
            Coords raDec,
            Coords v2v3,
            Angle localV3pa) {}


    //
    ////////////////////////  PropertyChange unpacking class  //////////////////////////
    //

    /** Passes a change in a coordinate container on as a PropertyChangeEvent
     *  of this target, named after the container.
     */
    private class CoordinatesListener implements PropertyChangeListener {
        /**
         * This is either REGION or BOUNDARY, depending on which container the listener watches.
         */
        private final String propertyName;

        private CoordinatesListener(String propertyName) {
            this.propertyName = propertyName;
        }

        @Override
        public void propertyChange(final PropertyChangeEvent pEvent) {
            // The event is re-fired with this target as its source and with null old and new
            // values, so listeners learn only that the named container changed.
            firePropertyChange(new PropertyChangeEvent(RomanRegionTarget.this, this.propertyName, null, null));
        }
    }
}
