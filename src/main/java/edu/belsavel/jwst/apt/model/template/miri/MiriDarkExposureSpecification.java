/*
 * Groups three dark child exposures, one each for IMAGER, MRSSHORT and MRSLONG, into one
 * multi-detector exposure owned by a MiriDarkTemplate. The children are built in the constructor
 * and share the same parent template. Wavelength getters return null here rather than throwing as
 * the children do. Drawing apertures are chosen on each call from the template's current subarray
 * and detector, with SIAF entries looked up by name through PrdManager.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;

public class MiriDarkExposureSpecification extends MiriMultiDetectorExposureSpecification<MiriDarkTemplate> {

    public MiriDarkExposureSpecification(MiriDarkTemplate parent) {
        // All three children are created with the same parent template passed to this exposure.
        super(parent,
                new MiriDarkChildExposureSpecification(parent, MiriDetector.IMAGER),
                new MiriDarkChildExposureSpecification(parent, MiriDetector.MRSSHORT),
                new MiriDarkChildExposureSpecification(parent, MiriDetector.MRSLONG));
        // Treats the imager child as the longest exposure.
        fLongestExposure = fImagerExposure;
        // Called after the children and fLongestExposure are in place.
        Cosi.completeInitialization(this, MiriDarkExposureSpecification.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MiriDarkTemplate getTemplate() {
        return fTemplate;
    }

    @Override
    public MiriWavelength getWavelength1_4() {
        // Returns null instead of throwing, so callers of this level must handle a null
        // wavelength.
        return null;
    }

    @Override
    public MiriWavelength getWavelength2_3() {
        return null;
    }
        
    @Override
    public List<SiafEntry> getAperturesToDraw() {
        // If there's no template or subarray, return the default aperture
        if (getTemplate() == null || getTemplate().getSubarray() == null) {
            return ImmutableList.of(getDefaultAperture());
        }
        switch (getTemplate().getSubarray()) {
        case FULL:
            // MiriDarkTemplate.getSubarray reports FULL whenever the detector is MRS, so every MRS
            // dark template lands here and draws MIRIFU_CHANNEL1A. IMAGER and ALL with FULL draw
            // MIRIM_ILLUM.
            if (getTemplate().getDetector() == MiriDetector.MRS) {
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A"));
            } else {
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_ILLUM"));

            }
        case BRIGHTSKY:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_BRIGHTSKY"));
        case SUB256:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB256"));
        case SUB128:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128"));
        case SUB64:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64"));
        case SUB128_IP:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128_IP"));
        case SUB64_IP:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64_IP"));
        case MASKLYOT:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASKLYOT"));
        case MASK1065:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1065"));
        case MASK1140:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1140"));
        case MASK1550:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1550"));
        case SLITLESSPRISM_IPS:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM_IPS"));
        case SLITLESSPRISM:
            // Slitless prism subarrays map to an upper and lower aperture pair here, so the
            // returned list has two entries instead of one.
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSUPPER"), PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSLOWER"));
        case SLITLESSPRISM_IP:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSUPPER_IP"), PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSLOWER_IP"));
        // Subarrays not listed, such as SUBSLIT, fall back to the default aperture.
        default:
            return ImmutableList.of(getDefaultAperture());
        }
    }
}
