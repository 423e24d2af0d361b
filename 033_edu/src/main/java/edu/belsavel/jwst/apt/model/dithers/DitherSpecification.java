/*
 * Contract for a dither pattern: it supplies the pattern's offset points, its number, and its
 * primary and secondary dither counts.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.geom.Point2D;
import java.util.List;

public interface DitherSpecification extends TinaDocumentElement {
    
    List<Point2D.Double> getOffsets(JwstExposureSpecification exposureSpecification);
    Integer getNumber();
    int getNumPrimaryDithers();
    int getNumSecondaryDithers();

}
