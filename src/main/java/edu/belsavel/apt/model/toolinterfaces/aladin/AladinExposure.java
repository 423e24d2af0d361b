/*
 * An exposure as seen by the plotting layer. It is a document element holding a position offset,
 * instrument settings and moving-target positions, with links to its target, visit, pattern group
 * and parallel group. It also gives access to the copies it expands into. A copy is found by
 * primary and secondary pattern position, split number and copy number, and one overload also
 * takes a scan direction. Spatial scan geometry comes back as ScanLine begin and end pairs for a
 * given scale.
 */
package edu.belsavel.apt.model.toolinterfaces.aladin;

import edu.belsavel.apt.model.ScanLine;
import edu.belsavel.msa.model.MsaPointInfo;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.moss.MossPosition;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public interface AladinExposure extends TinaDocumentElement, AladinPosTargHolder {

    /**
     * Maps the given exposure to another AladinExposure used for pointing; the argument is itself
     * an AladinExposure, not an AladinExposureCopy.
     */
    public AladinExposure computePointingExposure(AladinExposure mossExposureCopy);

    public String getNICFocus();

    public String getConfig();

    public String getAperture();

    public String getSpectralElement();

    public String getSpectralElement2();

    public Object getOptionalParameterByName(String attributeName);

    /**
     * getUpdatedEphemeris, getInitialPosition and getEphemeris all expose moving-target positions
     * as MossPosition values.
     */
    public List<MossPosition> getUpdatedEphemeris();

    public MossPosition getInitialPosition();

    public List<MossPosition> getEphemeris();

    /**
     * Together the four indices identify a single copy.
     */
    public AladinExposureCopy getExposureCopy(int primaryPatternPosition, int secondaryPatternPosition,
            int splitNumber, int copyNumber);

    /**
     * As above, for the copy scanned in the given direction (null for an exposure that does not scan).
     */
    public AladinExposureCopy getExposureCopy(int primaryPatternPosition, int secondaryPatternPosition,
            int splitNumber, int copyNumber, String scanDirection);

    /**
     * This is a raw List, unlike the typed getters, so callers cast its elements.
     */
    public List getExposureCopies();

    /**
     * Returns the offset of one point in a pattern as a double array; patternShape is an integer
     * code and pointNumber selects the point.
     */
    public double[] getGenericPatternOffset(final int patternShape, final int pointNumber);

    public String getNumber();

    public Integer getNumberOfIterations();

    public int getNumberOfSplits();

    public AladinExposureGroup getParallelGroup();

    public Vector getParallelExposures();

    public AladinExposureGroup getPattern();

    public AladinExposure getPrimaryExposure();

    public AladinTarget getTarget();

    public AladinVisit getVisit();

    public String getVisitNumber();

    public boolean isParallel();

    public Point2D.Double getAladinFovOffset();

    public String getNoDisplay();

    public MsaPointInfo[] getMsaPoints();

    /**
     * Replaces the whole array instead of editing its entries.
     */
    public void setMsaPoints(MsaPointInfo[] newMsaPoints);

    /**
     * Returns scan lines as ScanLine begin and end pairs for the given scale factor.
     */
    public Collection<ScanLine> getSpatialScanLines(double scale);

    /**
     * The scan lines of a scan in the given direction, for copies that each scan one way.
     */
    public Collection<ScanLine> getSpatialScanLines(double scale, String scanDirection);
}
