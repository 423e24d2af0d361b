/*
 * Models a Phase 1 tile that, unlike a plain exposure copy, owns its POS TARG: two constrained
 * offset fields default to 0 and are registered as extra properties, and setPosTarg writes them
 * instead of forwarding to an exposure. Configuration, parallel status and the exposure spec all
 * come from the requirements object the tile is built with, and moving-target status comes from
 * that object's target. Changing the aperture colour fires a property change so listeners can
 * redraw.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposure;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureCopy;
import edu.belsavel.tina.model.ConstrainedDouble;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

/**
 * One tile of a Phase 1 observation shown in Aladin: a pattern position of the observation's
 * requirements with its own POS TARG offset (arcsec).
 */
public class AladinPhase1SubExposure extends ExposureCopy implements AladinExposureCopy {

    public static final String POSTARG_X = "POS TARG X";
    public static final String POSTARG_Y = "POS TARG Y";

    private final AladinPhase1Requirements fRequirements;
    private final boolean fInternalDeleteAcceptable;
    private Color fApertureColor;

    protected final ConstrainedDouble fPosTargX = new ConstrainedDouble(this, POSTARG_X, 0.0);
    protected final ConstrainedDouble fPosTargY = new ConstrainedDouble(this, POSTARG_Y, 0.0);

    public AladinPhase1SubExposure(AladinPhase1Requirements requirements, int primaryPosition, int secondaryPosition) {
        this(requirements, primaryPosition, secondaryPosition, false);
    }

    /**
     * @param internalDeleteAcceptable whether the requirements may drop this tile when they rebuild
     *            their pattern of tiles
     */
    public AladinPhase1SubExposure(AladinPhase1Requirements requirements, int primaryPosition, int secondaryPosition,
            boolean internalDeleteAcceptable) {
        fRequirements = requirements;
        fInternalDeleteAcceptable = internalDeleteAcceptable;
        // These add the two offset fields to the properties the inherited constructor already set.
        addProperty(fPosTargX);
        addProperty(fPosTargY);
        setPrimaryPatternPosition(primaryPosition);
        setSecondaryPatternPosition(secondaryPosition);
    }

    public boolean isInternalDeleteAcceptable() {
        return fInternalDeleteAcceptable;
    }

    public double getPosTargX() {
        // An unset offset reads as 0.0, so callers always get a number.
        return fPosTargX.getValue() == null ? 0.0 : fPosTargX.getValue();
    }

    public double getPosTargY() {
        return fPosTargY.getValue() == null ? 0.0 : fPosTargY.getValue();
    }

    /** Sets the offset itself (not relative to the current one). */
    public void setPosTargAbsolute(double x, double y) {
        fPosTargX.setValue(x);
        fPosTargY.setValue(y);
    }

    /** Aladin hands the tile's new offset when the tile is moved there. */
    public void setPosTarg(double x, double y) {
        // Overrides the inherited forwarding to the exposure, so the offset stays on this tile.
        setPosTargAbsolute(x, y);
    }

    public void setPosTargEditable(boolean editable) {
        fPosTargX.setEditable(editable);
        fPosTargY.setEditable(editable);
    }

    public String getConfig() {
        return fRequirements.getConfig();
    }

    public AladinExposure getExposureSpec() {
        // Returns the requirements, so Aladin code that asks a tile for its exposure sees the
        // Phase 1 requirements rather than an ancestor exposure.
        return fRequirements;
    }

    public boolean isParallel() {
        return fRequirements.isParallel();
    }

    public boolean isMovingTarget() {
        // A tile counts as a moving target only when the requirements' target is a solar-system
        // target.
        return fRequirements.getTarget() instanceof SolarSystemTarget;
    }

    public boolean supportsIndependentPosTarg() {
        return true;
    }

    /** The colour Aladin draws this tile's aperture in; null for Aladin's default. */
    public Color getApertureColor() {
        return fApertureColor;
    }

    public void setApertureColor(Color color) {
        Color old = fApertureColor;
        fApertureColor = color;
        // The event carries both the old and the new colour so that listeners can tell what
        // changed.
        firePropertyChange(new PropertyChangeEvent(this, APERTURE_COLOR, old, color));
    }

    @Override
    public String getTypeName() {
        return "Tile";
    }

    @Override
    public String toString() {
        return "Tile " + getPrimaryPatternPosition();
    }
}
