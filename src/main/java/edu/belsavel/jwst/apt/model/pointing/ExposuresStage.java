package edu.belsavel.jwst.apt.model.pointing;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * A stage in the pointing creation lists which loops over each exposure in this task.  Breaks visits based on the exposure order
 */
public class ExposuresStage implements JwstPointingListStage {

    /**
     * Called on every runStage, so each run uses the current exposure list.
     */
    private final Supplier<List<ExposureNumberPair>> fExposureProducer;

    ExposuresStage(Supplier<List<ExposureNumberPair>> exposureProducer) {
        // A null supplier is rejected here rather than on first run.
        this.fExposureProducer = Preconditions.checkNotNull(exposureProducer);
        Cosi.completeInitialization(this, ExposuresStage.class);
    }

    @Override
    public List<JwstPointing> runStage(List<JwstPointingListStage> stages,
            JwstPointing.VisitBreakingLevel incomingBreakingLevel,
            JwstPointingListSink listSink,
            JwstPointing.Builder builder) {
        List<JwstPointing> pointings = new ArrayList<>();
        // Because this starts null, the first MSA exposure with a non-null configuration counts as
        // a new configuration.
        MsaConfigurationProvider previousConfig = null;

        // The first exposure uses the incoming breaking level.
        JwstPointing.VisitBreakingLevel breakingLevel = incomingBreakingLevel;
        for (ExposureNumberPair exposureNumberPair : fExposureProducer.get()) {

            int exposureNumber = exposureNumberPair.fExposureNumber;
            JwstExposureSpecification exposure = exposureNumberPair.fExposure;

            // Break if we are a new MSA config
            if (isNewMsaConfig(exposure, previousConfig)) {
                previousConfig = ((NirSpecScienceExposureSpec) exposure).getMsaConfiguration();
                // MSA_CONFIG replaces the incoming level even for the first exposure.
                breakingLevel = JwstPointing.VisitBreakingLevel.MSA_CONFIG;
            }

            // Allow this exposure be force break the pointings no matter what.
            if (exposure.isForceBreakingExposure()) {
                // Checked after the MSA test, so FORCED wins when both apply.
                breakingLevel = JwstPointing.VisitBreakingLevel.FORCED;
            }

            pointings.addAll(runNextStage(stages, breakingLevel, listSink, builder.addExposure(exposureNumber, exposure)));

            // Once we've used it for this exposure, set it to the next level so the following exposures
            // are split at that boundary level.
            breakingLevel = JwstPointing.VisitBreakingLevel.FILTER;
        }
        return pointings;
    }

    /*
     * True for a NIRSpec science exposure, other than fixed slit, whose MSA configuration differs from the last one.
     */
    private boolean isNewMsaConfig(JwstExposureSpecification exposure, MsaConfigurationProvider lastConfig) {
        // Compares configurations by reference, so a distinct but equal configuration object still
        // counts as new.
        return (exposure instanceof NirSpecScienceExposureSpec) && !(exposure instanceof NirSpecFixedSlitExposureSpec) &&
                (lastConfig != ((NirSpecScienceExposureSpec) exposure).getMsaConfiguration());
    }

    /**
     * Pairs each exposure with its order number. By default the numbers are consecutive from the
     * template's initial science number, e.g. a start of 3 gives 3, 4, 5 for three exposures. An
     * empty list yields an empty result.
     */
    static List<ExposureNumberPair> indexList(List<JwstExposureSpecification> exposures) {

        // Pick the first exposure order number we should use for these exposures
        // By default, we use the initial science exposure order number.
        int firstExposureOrderNumber;
        if (!exposures.isEmpty() && (exposures.get(0).getTemplate() instanceof NirCamCoronTemplate)) {

            // NIRCam coronography already uses the existing numbers throughout visits so don't reorder them.
            // If they weren't entered, default to one.
            firstExposureOrderNumber = (exposures.get(0).getNumber() == null ? 1 : exposures.get(0).getNumber());

        } else if (!exposures.isEmpty() && (exposures.get(0).getTemplate() != null)) {

            // Default to the initial science exposure order number.
            firstExposureOrderNumber = exposures.get(0).getTemplate().getInitialScienceExposureOrderNumber();
        } else {

            // Safe default just in case getting a template is null.
            firstExposureOrderNumber = 1;

        }

        if (!exposures.isEmpty() && (exposures.get(0).getTemplate() instanceof NirCamIprImagingTemplate)) {
            // IPR imaging keeps each exposure's own number. Every number must be non-null, since a
            // null fails when unboxed to int.
            return exposures.stream().map(ex -> new ExposureNumberPair(ex.getNumber(), ex)).collect(Collectors.toList());
        } else {
            return IntStream.range(0, exposures.size()).mapToObj(i -> new ExposureNumberPair(i + firstExposureOrderNumber, exposures.get(i))).
                    collect(Collectors.toList());
        }

    }

    /**
     * An exposure with the order number it is reported and broken under.
     */
    static class ExposureNumberPair {

        final int fExposureNumber;

        final JwstExposureSpecification fExposure;

        ExposureNumberPair(int exposureNumber, JwstExposureSpecification exposure) {
            this.fExposureNumber = exposureNumber;
            this.fExposure = exposure;
        }
    }

}
