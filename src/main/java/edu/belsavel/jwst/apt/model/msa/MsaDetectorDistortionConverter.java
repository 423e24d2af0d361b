package edu.belsavel.jwst.apt.model.msa;

/**
 * Describes the transformation of quad relative MSA point positions into detector points
 * taking into account the dispersion induced horizontal translation.
 *
 */
public interface MsaDetectorDistortionConverter {

    /**
     * The same MSA point lands at different detector positions for different wavelengths.
     */
    MsaFramePoint msaToDetector(MsaFramePoint msaPoint, double wavelength);

    double getMaxWavelength();

    double getMinWavelength();
}
