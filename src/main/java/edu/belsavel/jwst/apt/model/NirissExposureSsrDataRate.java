/*
 * Builds the NIRISS data-rate inputs for an exposure by looking up detector rows, columns, image
 * limit and packet-row limit for the base class's subarray, then deriving the remaining fields.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

public class NirissExposureSsrDataRate extends JwstExposureSsrDataRate {
  
  public NirissExposureSsrDataRate(JwstExposureSpecification inTemplate) {
    super(inTemplate);
    Project project = inTemplate.getOss();
    
    fRows = (double) JWST_PRD_MANAGER.getNirissRows(fSubarray, project);
    fColumns = JWST_PRD_MANAGER.getNirissColumns(fSubarray,project);
    fNImagesMax = JWST_PRD_MANAGER.getNirissNImagesMax(fSubarray,project);
    fRowsPerPacketMax = JWST_PRD_MANAGER.getNirissNRowsPktMax(fSubarray,project);
    // This runs only after all four lookups above, so the fields it derives see the NIRISS values.
    initializeFields();
  }

  
}
