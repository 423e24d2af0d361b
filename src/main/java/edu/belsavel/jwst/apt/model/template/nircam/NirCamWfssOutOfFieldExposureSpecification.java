/*
 * Defines the out-of-field WFSS exposure, a variant of the WFSS specification. It reads and writes
 * its grism through its own sequence-type field and always reports a CLEAR long pupil, so the
 * parent's getDefaultAperture takes the CLEAR branch and chooses by sequence type. It is always
 * dithered, takes its dither per exposure from the template, and draws full-frame apertures.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamGrism;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;

public class NirCamWfssOutOfFieldExposureSpecification extends NirCamWfssExposureSpecification {

    /**
     * Holds the grism for this exposure in place of the inherited fGrism, which getGrism and
     * setGrism here never touch.
     */
    final CosiObject<NirCamGrism> fSequenceType = new CosiObject<>();

    public NirCamWfssOutOfFieldExposureSpecification(NirCamWfssTemplate template) {
        super(template);

        Cosi.completeInitialization(this, NirCamWfssOutOfFieldExposureSpecification.class);
    }

    public NirCamGrism getSequenceType() {
        return fSequenceType.get();
    }

    public void setSequenceType(NirCamGrism grism) {
        fSequenceType.set(grism);
    }

    @Override
    public NirCamGrism getGrism() {
        return fSequenceType.get();
    }

    @Override
    public void setGrism(NirCamGrism grism) {
        fSequenceType.set(grism);
    }

    @Override
    public boolean hasDithering() {
        return true;
    }

    /**
     * Unlike the parent, this ignores setup status and asks the template for the dither specific
     * to this exposure.
     */
    @Override
    public DitherSpecification getDither() {
        return getTemplate() != null ? getTemplate().getDitherForExp(this) : null;
    }

    @Override
    public ExposureType getExposureType() {
        return ExposureType.OUT_OF_FIELD;
    }

    /**
     * CLEAR makes the inherited getDefaultAperture choose between the GRISMR and GRISMC names
     * using getGrism, which here is the sequence type.
     */
    @Override
    public NirCamPupil getLongPupil() {
        return NirCamPupil.CLEAR;
    }
}
