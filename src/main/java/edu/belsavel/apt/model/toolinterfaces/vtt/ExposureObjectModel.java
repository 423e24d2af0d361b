/*
 * Marks VTT exposure models as the general exposure object model, adding nothing.
 */
package edu.belsavel.apt.model.toolinterfaces.vtt;

public interface ExposureObjectModel extends edu.belsavel.apt.model.toolinterfaces.ExposureObjectModel {


}
