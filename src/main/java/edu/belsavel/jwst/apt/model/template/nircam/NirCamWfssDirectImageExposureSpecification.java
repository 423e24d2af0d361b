/*
 * Models the direct-image exposure of a WFSS template. It reports no dither of its own, but takes
 * its offsets from the dither the template assigns to this exposure. When there is no such dither,
 * it returns one zero offset. The exposure type is fixed to DIRECT_IMAGE and the long pupil to
 * CLEAR.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

public class NirCamWfssDirectImageExposureSpecification extends NirCamWfssExposureSpecification {

    public NirCamWfssDirectImageExposureSpecification(NirCamWfssTemplate template) {
        super(template);
        Cosi.completeInitialization(this, NirCamWfssDirectImageExposureSpecification.class);
    }

    @Override
    public DitherSpecification getDither() {
        // Always null. The dither that applies is looked up through getTemplate().getDitherForExp
        // in getDitherOffsets.
        return null;
    }

    @Override
    public List<Point2D.Double> getDitherOffsets() {
        DitherSpecification dither = getTemplate().getDitherForExp(this);
        if (dither == null) {
            // A single (0, 0) offset, so callers always get at least one position even when there
            // is no dither.
            Vector<Point2D.Double> offsets = new Vector<>();
            offsets.add(new Point2D.Double(0.0, 0.0));
            return offsets;
        } else {
            return dither.getOffsets(this);
        }
    }

    @Override
    public JwstExposureSpecification.ExposureType getExposureType() {
        return JwstExposureSpecification.ExposureType.DIRECT_IMAGE;
    }


    @Override
    public NirCamInstrument.NirCamPupil getLongPupil() {
        // The pupil is CLEAR whatever the other settings are.
        return NirCamInstrument.NirCamPupil.CLEAR;
    }

}
