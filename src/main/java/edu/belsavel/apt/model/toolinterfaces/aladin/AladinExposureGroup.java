package edu.belsavel.apt.model.toolinterfaces.aladin;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Vector;

/**
 * A group of exposures.
 */
public interface AladinExposureGroup extends TinaDocumentElement {

    public String getCoordinateFrame();

    /**
     * Exposures that belong to this group, whether it is a parallel group or a pattern.
     */
    public Vector<AladinExposure> getGroupExposures();

    /**
     * Get the primary orientation of this group.
     */
    public Double getOrient();

    /**
     * Frame in which getSecondaryOrient is measured.
     */
    public String getSecondaryCoordinateFrame();

    /**
     * Get the secondary orientation of this group.
     */
    public Double getSecondaryOrient();

    public String getType();

    public String toShortString();
}
