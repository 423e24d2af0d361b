/*
 * Decides which observations the base observation calculator takes into account by overriding
 * includeObservation. NIRCam imaging observations are always included. NIRCam WFSS observations
 * are included only when their exposure sequence container has at least one direct-image exposure
 * child. Every other template is left out.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.jwst.apt.model.CosiJwstObservationCalculator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate;
import edu.belsavel.tina.model.TinaDocumentElement;

public class PreImageObservationCalculator extends CosiJwstObservationCalculator {

    public PreImageObservationCalculator(TinaDocumentElement parent) {
        super(parent);
    }

    @Override
    protected boolean includeObservation(JwstObservation observation) {
        JwstTemplate template = observation.getTemplate();
        // The cast to NirCamWfssTemplate is reached only after the instanceof check succeeds,
        // because && stops as soon as its first operand is false.
        return (
            (template instanceof NirCamImagingTemplate) ||
            (
                (template instanceof NirCamWfssTemplate) &&
                !((NirCamWfssTemplate) template).getExposureSequenceContainer().getChildren(NirCamWfssDirectImageExposureSpecification.class).isEmpty()
            )
        );
    }
}
