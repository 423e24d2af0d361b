/*
 * Defines the exposure specification owned by an IPR imaging template; it sets an empty property
 * list of its own and then completes Cosi initialization.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaField;

public class NirCamIprImagingExposureSpecification extends NirCamExposureSpecification<NirCamIprImagingTemplate> {

    public NirCamIprImagingExposureSpecification(NirCamIprImagingTemplate parent) {
        super(parent);
        this.setProperties(new TinaField[]{

        });
        Cosi.completeInitialization(this, NirCamIprImagingExposureSpecification.class);
    }

}
