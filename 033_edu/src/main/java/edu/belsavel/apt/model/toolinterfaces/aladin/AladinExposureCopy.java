package edu.belsavel.apt.model.toolinterfaces.aladin;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Color;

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

    public boolean supportsIndependentPosTarg();

    public Color getApertureColor();
}
