package edu.belsavel.apt.model.toolinterfaces.aladin;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

/**
 * A visit element that gives its exposures, number and label, along with its orientation
 * constraints. These are absolute ranges, ranges relative to linked visits, a same-orient-as link,
 * and an orient-from link with a minimum and maximum. The plotting orientation angle is set as a
 * string and read back either as text or as a Double. The execution roll and a
 * same-offset-delta-group flag are exposed too.
 */
public interface AladinVisit extends TinaDocumentElement {

    /**
     * Property name for the plotting orientation angle that setAladinOrientationAngle stores.
     */
    public static final String ALADIN_ORIENTATION_ANGLE = "Aladin Orientation Angle";

    public List<? extends AladinExposure> getVisitExposures();

    public List getRelativeOrientRanges(boolean includeOtherPattern);

    public AladinVisit getSameOrientAs();

    public AladinVisit getOrientFrom();

    public Double getOrientFromMin();

    public Double getOrientFromMax();

    public String getNumber();

    public String getAladinLabel();

    /**
     * Determine whether orientation links from this visit can be resolved to absolute orientation values.
     *
     * @param errors buffer for error text
     */
    public boolean orientLinksResolvable(StringBuffer errors);

    public List getOrientRanges();

    /**
     * Takes the angle as text; the two getters below return it as text and as a Double.
     */
    public void setAladinOrientationAngle(String anOrientationAngleAsString);

    public String getAladinOrientationAngleString();

    public Double getAladinOrientationAngle();

    public Double getExecutionRoll();

    public boolean getSameOffsetDeltaGroup();

}
