/*
 * Empty marker type that names an exposure group for VTT code.
 */
package edu.belsavel.apt.model.toolinterfaces.vtt;

public interface VTTExposureGroup {

}
