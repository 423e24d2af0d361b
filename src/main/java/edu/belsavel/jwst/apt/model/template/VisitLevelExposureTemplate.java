/*
 * Declares whether a template carries an exposure at visit level, and gives access to that
 * exposure.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.tina.model.TinaDocumentElement;

public interface VisitLevelExposureTemplate extends TinaDocumentElement {

  public boolean hasVisitLevelExposure();

  public JwstExposureSpecification getVisitLevelExposure();

}
