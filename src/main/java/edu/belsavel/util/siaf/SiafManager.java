package edu.belsavel.util.siaf;

import java.util.List;

/**
 * The SIAF of one observatory: all its apertures, those shown as fields of view, and the
 * apertures drawn with a given one.
 */
public interface SiafManager {

    /** Every aperture of the SIAF. */
    public SiafEntries getSiaf();

    /** The apertures shown as fields of view. */
    public SiafEntries getFovApertures();

    /** The apertures drawn together with the given field-of-view aperture. */
    public List<SiafEntry> getDrawnApertures(SiafEntry fovAperture);
}
