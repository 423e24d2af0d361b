/*
 * Specialises the shared JWST PRD manager with an MSA shutter-map factory and the two OSS
 * compatibility projects. It adds lookups that take subarray and readout-pattern objects and turn
 * them into the instrument, subarray-name and pattern-name strings the inherited queries expect.
 * Availability is judged by comparing the current OSS project with the versions reported for a
 * subarray, readout pattern and integration count. NIRCam detector-output choices depend on the
 * kind of subarray.
 */
package edu.belsavel.jwst.apt.model.prd;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.prd.PrdShutterMapFactory;
import edu.belsavel.jwst.prd.FrameTime;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.libmpt.configuration.Configuration;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Set;

public class PrdManager extends JwstPrdManager<Configuration> {

    /**
     * The cast throws ClassCastException unless the shared instance held by the superclass was
     * built as a PrdManager.
     */
    public static PrdManager getInstance() {
        return (PrdManager) JwstPrdManager.getInstance();
    }

    /**
     * Builds a fresh manager on each call; with a private constructor, this is the only way to
     * create one.
     */
    public static PrdManager provider() {
        return new PrdManager();
    }

    private PrdManager() {
        super(
                new PrdShutterMapFactory(MsaInstrumentModel.getInstance()),
                new Project[]{JwstCompatibility.OSS, JwstCompatibility.OSS_NEXT_CYCLE}
        );
    }

    /**
     * The readout pattern is passed by its name(), and the integration count is forwarded
     * unchanged.
     */
    public Set<String> subarrayAvailableInOssVersions(JwstSubarray subarray, JwstReadoutPattern rpatt, int nints) {
        return super.getSubarrayOssVersions(subarray.getInstrument(), subarray.getSubarrayName(), rpatt.name(), nints);
    }

    /**
     * Gives true when the current version is equal to or after at least one listed version; an
     * empty set gives false. A null currentOssVersion throws NullPointerException when the method
     * reference is evaluated.
     */
    public boolean isSubarrayAvailableForCurrentOssVersion(JwstSubarray subarray, JwstReadoutPattern rpatt, int nints, Project currentOssVersion) {
        Preconditions.checkNotNull(subarray);
        Preconditions.checkNotNull(rpatt);
        return subarrayAvailableInOssVersions(subarray, rpatt, nints).stream()
                .anyMatch(currentOssVersion::equalOrAfter);
    }

    public int getDefaultNirCamDetectorOutputs(NirCamInstrument.NirCamSubarray subarray, Project version) {
        return getDefaultNirCamDetectorOutputs(subarray.getSubarrayName(), version);
    }

    /**
     * FULL, and grism subarrays that are neither ASIC stripes nor super stripes, may use any legal
     * output count for the version. Every other subarray gets a one-element immutable set holding
     * only its default count.
     */
    public Set<Integer> getLegalNirCamDetectorOutputs(NirCamInstrument.NirCamSubarray subarray, Project version) {
        if ((subarray == NirCamInstrument.NirCamSubarray.FULL)
                || (subarray.isSubGrism(version) && !subarray.isAsicStripe(version) && !subarray.isSuperStripe(version))) {
            return getAllLegalNirCamOutputs(version);
        } else {
            return Set.of(getDefaultNirCamDetectorOutputs(subarray, version));
        }
    }

    /**
     *  Get stripe parameters for the indicated subarray and optional readout pattern and nints.
     *
     * @param ossVersion      which version of the OSS to use
     * @param subarray        instrument subarray, cannot be null
     * @param readoutPattern  optional readout pattern, may be null
     * @param num_integrations optional integrations, may be null
     * @return                stripe parameters for the subarray
     */
    public FrameTime.StripeParams getStripeParams(@Nonnull Project ossVersion, @Nonnull JwstSubarray<?> subarray, @Nullable JwstReadoutPattern readoutPattern, @Nullable Integer num_integrations) {
        // A null readout pattern is forwarded as a null name, while num_integrations is passed
        // through as is, including null.
        return getStripeParams(ossVersion, subarray.getInstrument(), subarray.getSubarrayName(), (readoutPattern != null) ? readoutPattern.name() : null, num_integrations);
    }

}
