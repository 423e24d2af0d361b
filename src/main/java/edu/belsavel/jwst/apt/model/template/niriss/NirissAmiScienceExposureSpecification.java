/*
 * Models the AMI science exposure taken through the non-redundant mask (NRM pupil). Each instance
 * builds its own NirissAmiDirectExposureSpecification with itself as parent, and a boolean field
 * toggles whether that direct image is active. Dithers come from the template's science-dither
 * settings. getSub80Aperture returns the NRM variant of each filter's aperture, and groups are
 * capped by readout pattern.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;

public class NirissAmiScienceExposureSpecification extends NirissAmiExposureSpecification {

    private static final SiafEntries SIAF = PrdManager.getInstance().getSiaf();
    private static final SiafEntry SIAF_277W_NRM = SIAF.getByName("NIS_AMI1_F277W_NRM");
    private static final SiafEntry SIAF_380M_NRM = SIAF.getByName("NIS_AMI1_F380M_NRM");
    private static final SiafEntry SIAF_430M_NRM = SIAF.getByName("NIS_AMI1_F430M_NRM");
    private static final SiafEntry SIAF_480M_NRM = SIAF.getByName("NIS_AMI1_F480M_NRM");
    /**
     * Also used as the name of the boolean field created in the constructor.
     */
    public final static String DIRECT_IMAGE = "Direct Image";

    /**
     * Created once per science exposure and never replaced, so its filter constraint always
     * follows this exposure.
     */
    private final NirissAmiDirectExposureSpecification fDirectExposure;

    private final CosiBooleanField fDirectImage;


    public NirissAmiScienceExposureSpecification(NirissAmiTemplate template) {
        super(template);

        // Passing this makes the new direct exposure copy this exposure's primary filter.
        fDirectExposure = new NirissAmiDirectExposureSpecification(fTemplate, this);

        numberOfIntegrationsField.setMax(10000);
        // Defaults to false, so activateDirectImagingConstraint leaves the direct exposure
        // inactive until the user enables it.
        fDirectImage = new CosiBooleanField(this, DIRECT_IMAGE, false);

        add(fDirectExposure, false);

        addProperty(fDirectImage);
        // Runs after fDirectImage exists, since activateDirectImagingConstraint reads it.
        Cosi.completeInitialization(this, NirissAmiScienceExposureSpecification.class);
    }

    public NirissExposureSpecification getDirectExposureSpecification() {
        return fDirectExposure;
    }

    @Override
    public NirissDitherSpecification getDither() {
        return getTemplate().getDither();
    }

    @Override
    public boolean hasDithering() {
        return getTemplate().hasScienceDither();
    }

    @Override
    public NirissInstrument.NirissPupilWheelElement getPupil() {
        return NirissInstrument.NirissPupilWheelElement.NRM;
    }

    public Boolean hasDirectImage() {
        return fDirectImage.get();
    }

    /**
     * Accepts the field's string form; getDirectImageAsString gives the value back in the same
     * form.
     */
    public void setDirectImageFromString(String isDirectImage) {
        fDirectImage.setValueFromString(isDirectImage);
    }

    public String getDirectImageAsString() {
        return fDirectImage.getValueAsString();
    }

    @Override
    SiafEntry getSub80Aperture() {
        // Same filter cases as the direct exposure, but returns the _NRM apertures; for example,
        // F480M gives NIS_AMI1_F480M_NRM.
        switch (getPrimaryFilter()) {
            case F277W:
                return SIAF_277W_NRM;
            case F380M:
                return SIAF_380M_NRM;
            case F430M:
                return SIAF_430M_NRM;
            case F480M:
                return SIAF_480M_NRM;
            default:
                return null;
        }
    }



    @CosiConstraint
    private void activateDirectImagingConstraint() {
        // The direct exposure's active state simply mirrors the checkbox: true activates it and
        // false deactivates it.
        if (fDirectImage.get()) {
            fDirectExposure.setActive(true);
        } else {
            fDirectExposure.setActive(false);
        }
    }


    @Override
    @CosiConstraint
    protected void cosiSetMaxGroups() {
        // No pattern chosen leaves the current maximum. Otherwise NIS allows up to 200 groups and
        // NISRAPID up to 800, and any other pattern throws.
        if (readoutPatternField.get() == null) {
            return;
        }
        switch ((NirissInstrument.NirissReadoutPattern) readoutPatternField.get()) {
            case NIS:
                numberOfGroupsField.setMax(200);
                break;
            case NISRAPID:
                numberOfGroupsField.setMax(800);
                break;
            default:
                throw new IllegalArgumentException("The readout pattern (" + readoutPatternField.get() + ") is not a legal selection");
        }

    }

}
