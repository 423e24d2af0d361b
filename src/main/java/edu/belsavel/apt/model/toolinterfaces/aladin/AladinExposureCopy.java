package edu.belsavel.apt.model.toolinterfaces.aladin;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.moss.MossPosition;

import java.awt.Color;
import java.util.List;

public interface AladinExposureCopy extends TinaDocumentElement, AladinPosTargHolder {

    public String getConfig();

    /**
     * The four index getters together identify this copy within its parent exposure.
     */
    public Integer getCopyNumber();

    public AladinExposure getExposureSpec();

    public Integer getPrimaryPatternPosition();

    public Integer getSecondaryPatternPosition();

    public Integer getSplitNumber();

    public boolean isParallel();

    public boolean isMovingTarget();

    /** The ephemeris of a moving target's exposure. */
    public List<MossPosition> getEphemeris();

    /** The direction of this copy's spatial scan, or null when the exposure does not scan. */
    public String getScanDirection();

    public boolean supportsIndependentPosTarg();

    public Color getApertureColor();
}
