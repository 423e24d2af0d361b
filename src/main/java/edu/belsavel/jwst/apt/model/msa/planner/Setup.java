/*
 * Describes one NIRSpec exposure setup by wrapping an exposure spec. Its getters and setters read
 * and write the grating filter, readout pattern, group count and integration count straight
 * through that spec. It also acts as a distortion converter, with a fixed linear mapping and a
 * fixed wavelength range that do not depend on those settings.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.MsaDetectorDistortionConverter;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;

public class Setup extends NamedMsaObject implements MsaDetectorDistortionConverter {

   /**
    * Each Setup gets its own exposure spec, built on a fresh template named "Setup".
    */
   public NirSpecScienceExposureSpec<NirSpecMosTemplate> exposure=
    new NirSpecScienceExposureSpec<NirSpecMosTemplate>(new NirSpecMosTemplate("Setup"));

    public Setup(NirSpecInstrument.NirSpecGratingFilter gratingFilter, NirSpecInstrument.NirSpecReadoutPattern pattern, Integer ngroup, Integer nint) {
        exposure.setGratingFilter(gratingFilter);
        exposure.setReadoutPattern(pattern);
        exposure.setNumberOfGroups(ngroup);
        exposure.setNumberOfIntegrations(nint);
    }

    @Override
    public MsaFramePoint msaToDetector(MsaFramePoint point, double wavelength) {
        // Detector x is 1.2028 times x minus 0.19608 times y plus 37.5 times the wavelength, minus
        // 150; y passes through unchanged. For example, point (100, 50) at wavelength 1 maps to
        // about (-2.02, 50).
        double[] xCoeff = {1.2028301886792452, -.19607843137254902, 37.5};
        double[] yCoeff = {0, 1, 0};
        return new MsaFramePoint(point.getX() * xCoeff[0] + point.getY() * xCoeff[1] + wavelength * xCoeff[2] - 150, point.getX() * yCoeff[0] + point.getY() * yCoeff[1] + wavelength * yCoeff[2]);
    }

    @Override
    public double getMaxWavelength() {
        // The range is fixed at 0.6 to 5 and does not depend on the grating filter.
        return 5;
    }

    @Override
    public double getMinWavelength() {
        return .6;
    }

    public NirSpecInstrument.NirSpecGratingFilter getGratingFilter() {
        return exposure.getGratingFilter();
    }

    public NirSpecInstrument.NirSpecReadoutPattern getPattern() {
        return exposure.getReadoutPattern();
    }

    public Integer getNgroup() {
        return exposure.getNumberOfGroups();
    }

    public Integer getNint() {
        return exposure.getNumberOfIntegrations();
    }

    public void setGratingFilter(NirSpecInstrument.NirSpecGratingFilter gratingFilter) {
        exposure.setGratingFilter(gratingFilter);
    }

    public void setPattern(NirSpecInstrument.NirSpecReadoutPattern pattern) {
        exposure.setReadoutPattern(pattern);
    }

    public void setNgroup(Integer ngroup) {
        exposure.setNumberOfGroups(ngroup);
    }

    public void setNint(Integer nint) {
        exposure.setNumberOfIntegrations(nint);
    }
}
