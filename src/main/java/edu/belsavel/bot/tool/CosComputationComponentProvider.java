package edu.belsavel.bot.tool;

import com.google.common.collect.ImmutableMap;

import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureCopy;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureSpecification;
import edu.belsavel.bot.brightobjects.Analyzer;
import edu.belsavel.bot.brightobjects.HstBrightObjectExposure;

import java.util.Collection;
import java.util.Map;
import java.util.Vector;

/**
 * COS provider: splits FUV copies by segment, adds a secondary BOA or PSA exposure, and pads the
 * extent by the acquisition step pattern.
 */
public class CosComputationComponentProvider implements ComputationComponentProvider {
    public final static CosComputationComponentProvider COS_PROVIDER = new CosComputationComponentProvider();

    // For the provided COS config and aperture name, return
    // the secondary SIAF and the aperture name to use for the
    // secondary exposure.
    private static Map<String, SiafAperture> siafApertureMap = ImmutableMap.of(
            "COS/FUV:BOA", new SiafAperture("LAPTFPSAFB", "PSA"),
            "COS/FUV:PSA", new SiafAperture("LAPTFBOAFB", "BOA"),
            "COS/NUV:BOA", new SiafAperture("LAPTNPSAOF", "PSA"),
            "COS/NUV:PSA", new SiafAperture("LAPTNBOAOF", "BOA"));

    private CosComputationComponentProvider() {}

    private static SiafAperture getSiafAperture(BotExposureCopy bex) {
        // Config and aperture are trimmed so that stray spaces do not cause a lookup miss.
        String config = bex.getConfig().trim();
        String aperture = bex.getAperture().trim();
        String key = config + ":" + aperture;

        SiafAperture siafAperture = siafApertureMap.get(key);

        return siafAperture;
    }

    @Override
    public ExposureExtent getExposureExtent(Analyzer analyzer, BotExposureCopy bec, HstBrightObjectExposure hboe) throws BotComputationExecutor.ComputationFailure {
        // The default extent comes first; the padding set below replaces its padding for
        // ACQ/SEARCH and ACQ/PEAKD only. A null default extent (padding on, no extent provider)
        // is returned as it is, as the default provider does.
        ExposureExtent ee = ComputationComponentProvider.DEFAULT_PROVIDER.getExposureExtent(analyzer, bec, hboe);

        // For ACQ/SEARCH and ACQ/PEAKD, half of the step pattern extent (in arcsec)
        // is set as the padding of ee.

        BotExposureSpecification botExposureSpec = bec.getBotExposureSpec();
        String stepSize = (String) botExposureSpec.getOptionalParameterByName("STEP-SIZE");

        // For COS ACQ/SEARCH, stepPatternRadius is half of ((scan-size - 1 ) * stepSize)
        if (botExposureSpec.getOpmode().equals("ACQ/SEARCH")) {
            // COS ACQ/SEARCH has no default for SCAN-SIZE
            String scanSize = (String) botExposureSpec.getOptionalParameterByName("SCAN-SIZE");

            if (scanSize == null) {
                throw new NullPointerException("Must define SCAN-SIZE on ACQ/SEARCH Exposures.");
            }

            Double stepSizeAsDouble;
            try {
                // A missing STEP-SIZE falls back to 1.767; e.g. SCAN-SIZE 3 gives 1.767 * 2 / 2 =
                // 1.767 arcsec.
                stepSizeAsDouble = (stepSize == null) ? 1.767 : Double.valueOf(stepSize).doubleValue();
            } catch (NumberFormatException e) {
                throw new NumberFormatException("STEP-SIZE can't be " + stepSize + ".");
            }

            Double scanSizeAsDouble;
            try {
                scanSizeAsDouble = Double.valueOf(scanSize);
            } catch (NumberFormatException e) {
                throw new NumberFormatException("SCAN-SIZE can't be " + scanSize + ".");
            }

            Double stepPatternRadius = (stepSizeAsDouble * (scanSizeAsDouble - 1)) / 2;

            if (ee != null) {
                ee.setPadding(stepPatternRadius);
            }
        }

        // For COS ACQ/PEAKD, stepPatternRadius is half of ((num-pos - 1 ) * stepSize)
        if (botExposureSpec.getOpmode().equals("ACQ/PEAKD")) {
            // ACQ/PEAKD STEP-SIZE has no default value.
            if (stepSize == null) {
                throw new NullPointerException("Must define STEP-SIZE on ACQ/PEAKD Exposures.");
            }

            String numPos = (String) botExposureSpec.getOptionalParameterByName("NUM-POS");

            Double numPosAsDouble;
            try {
                // A missing NUM-POS falls back to 3; e.g. STEP-SIZE 1.0 gives 1.0 * 2 / 2 = 1.0
                // arcsec.
                numPosAsDouble = (numPos == null) ? 3 : Double.valueOf(numPos).doubleValue();
            } catch (NumberFormatException e) {
                throw new NumberFormatException("NUM-POS can't be " + numPos + ".");
            }

            Double stepSizeAsDouble;
            try {
                stepSizeAsDouble = Double.valueOf(stepSize);
            } catch (NumberFormatException e) {
                throw new NumberFormatException("STEP-SIZE can't be " + stepSize + ".");
            }

            Double stepPatternRadius = (stepSizeAsDouble * (numPosAsDouble - 1)) / 2;

            if (ee != null) {
                ee.setPadding(stepPatternRadius);
            }
        }

        return ee;
    }

    // The exposures to be processed are based on configuration and wavelength.
    //
    // For FUV configurations, one exposure is returned per processed segment:
    // A, B, or both when SEGMENT is missing or BOTH.  G140L exposures with
    // a wavelength of 1105 are processed for segment A only.
    //
    // For any other configuration, a single NUV exposure is returned.
    @Override
    public Collection<HstBrightObjectExposure> expandExposureCopy(BotExposureCopy bec) {
        Vector<HstBrightObjectExposure> out = new Vector<HstBrightObjectExposure>();

        // Matching is by substring, so any config containing "COS/FUV" takes the segment path.
        if (bec.getConfig().indexOf("COS/FUV") >= 0) {

            String segment = (String) bec.getOptionalParameterByName("SEGMENT");

            // G140L at wavelength 1105 is processed for the A segment.
            if ("G140L".equals(bec.getSpectralElement()) && "1105".equals(bec.getBotExposureSpec().getWavelength())) {
                // This forces segment A even when SEGMENT is B or BOTH.
                segment = "A";
            }

            if (segment == null || segment.equals("BOTH")) {
                out.add(makeCosDoubleExposure(bec, "FUV[A]"));
                out.add(makeCosDoubleExposure(bec, "FUV[B]"));
            }
            else if (segment.equals("A")) {
                out.add(makeCosDoubleExposure(bec, "FUV[A]"));
            }
            else if (segment.equals("B")) {
                out.add(makeCosDoubleExposure(bec, "FUV[B]"));
            }
            else {
                // Segment values are case sensitive; "a" or "both" are rejected here.
                throw new IllegalArgumentException("Didn't recognize FUV segment: " + segment);
            }
        }
        else {
            out.add(makeCosDoubleExposure(bec, "NUV"));
        }

        return out;
    }

    // Takes BotExposureCopy for either FUV or NUV, creates an HstBrightObjectExposure
    // entry with the correct detector.  If there is a value for secondary SIAF, sets up
    // a second HSTBrightObjectExposure and fills in the extra values.
    private HstBrightObjectExposure makeCosDoubleExposure(BotExposureCopy bec, String detector) {
        SiafAperture siafAperture = getSiafAperture(bec);

        HstBrightObjectExposure hboExposure = new HstBrightObjectExposure(bec);
        hboExposure.getDescription().setDetector(detector);

        // For a BOA or PSA exposure, create a secondary exposure for PSA or BOA, respectively,
        // using the secondary SIAF and aperture mapped for the config and aperture.
        if (siafAperture != null) {
            // The secondary exposure copies the same copy and detector and only swaps the SIAF and
            // aperture.
            HstBrightObjectExposure secondaryHboeExposure = new HstBrightObjectExposure(bec);
            secondaryHboeExposure.getDescription().setDetector(detector);
            secondaryHboeExposure.getDescription().setSecondarySiaf(siafAperture.fSiaf);
            secondaryHboeExposure.getDescription().setAperture(siafAperture.fAperture);

            hboExposure.setSecondaryExposure(secondaryHboeExposure);
        }

        return hboExposure;
    }

    private static class SiafAperture {
        public String fSiaf = "";
        public String fAperture = "";

        public SiafAperture(String siaf, String aperture) {
            fSiaf = siaf;
            fAperture = aperture;
        }
    }
}
