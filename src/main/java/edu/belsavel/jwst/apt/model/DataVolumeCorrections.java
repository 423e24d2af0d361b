package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.util.Bytes;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Corrects data volumes for guiding and packetization overheads.
 */
class DataVolumeCorrections {


    // Constant overhead for Identification and Acquisition packets, in MB.
    static final BigDecimal ID_AND_ACQ_CONSTANT_OVERHEAD = BigDecimal.valueOf(PrdManager.getInstance().getDataVolumeIdPlusAcqOverhead());

    // Per second Guide Star Support overhead for FineGuide.
    static final BigDecimal PER_SECOND_OVERHEAD_FINE_GUIDE = BigDecimal.valueOf(PrdManager.getInstance().getDataRateFineGuideOverhead());

    // Per second Guide Star Support overhead for Track and Moving Targets.
    static final BigDecimal PER_SECOND_OVERHEAD_TRACK = BigDecimal.valueOf(PrdManager.getInstance().getDataRateTrackOverhead());

    static final BigDecimal PACKETIZATION_OVERHEAD_FACTOR = BigDecimal.valueOf(PrdManager.getInstance().getDataVolumePacketizationOverheadFactor());

    /**
     * Returns megabytes. It adds the guiding overheads to the raw bytes, then scales the total by
     * the packetization factor. BigDecimal keeps rounding out until the final doubleValue.
     */
    protected static double correctedDataVolumeMB(final long dataVolumeBytes, PcsModeRequirement.PcsMode pcsMode, final double durationSeconds) {
        // Fails at once on a null mode, before the mode checks below.
        Objects.requireNonNull(pcsMode);
        // With precise guiding, add a constant offset for the identification and acquisition packets and a per second overhead for the Guide Star Support Data packets.
        BigDecimal constantOverheadMB;
        BigDecimal perSecondOverheadMB;
        // Modes without precise guiding add no guiding overhead, only packetization.
        if (!pcsMode.hasPreciseGuiding()) {
            constantOverheadMB = BigDecimal.ZERO;
            perSecondOverheadMB = BigDecimal.ZERO;
        } else {
            constantOverheadMB = ID_AND_ACQ_CONSTANT_OVERHEAD;
            if (pcsMode == PcsModeRequirement.PcsMode.FINEGUIDE) {
                perSecondOverheadMB = PER_SECOND_OVERHEAD_FINE_GUIDE;
            } else if (pcsMode == PcsModeRequirement.PcsMode.TRACK || pcsMode == PcsModeRequirement.PcsMode.MOVING) {
                perSecondOverheadMB = PER_SECOND_OVERHEAD_TRACK;
            } else {
                // Every precise-guiding mode must be handled above; any other mode stops the
                // calculation.
                throw new IllegalStateException("Reaching this line would indicate a new PCS mode.");
            }
        }
        // For example, constant C plus 100 s times rate R gives C + 100·R MB.
        BigDecimal identificationPlusGuideStarDataMB = constantOverheadMB.add(BigDecimal.valueOf(durationSeconds).multiply(perSecondOverheadMB));

        // Correction for packetization overhead.
        BigDecimal correctedDataVolume = (Bytes.toMegabytes(BigDecimal.valueOf(dataVolumeBytes)).add(identificationPlusGuideStarDataMB)).multiply(PACKETIZATION_OVERHEAD_FACTOR);

        return correctedDataVolume.doubleValue();
    }
}
