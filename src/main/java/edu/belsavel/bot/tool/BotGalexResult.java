/*
 * Holds one bright-object screening result for a single target under one HST exposure
 * configuration, and holds the GALEX ultraviolet magnitude logic that feeds it. Each constructor
 * records the target's position and name, the detector and aperture upper-cased, a signal, a
 * reason and a Concern. The Concern is either passed in directly or derived from a SeverityLevel
 * through Concern.fromSeverityLevel. UvMag chooses FUV or NUV from the detector name, falls back
 * to the other band when the preferred magnitude is invalid, turns a magnitude into a flux, and
 * can correct a target's magnitude in place. The orderings sort results so the most serious
 * concerns come first.
 */
package edu.belsavel.bot.tool;

import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;

import edu.belsavel.apt.gsc2catalogclients.MultiMagGuidestar2Client;
import edu.belsavel.bot.brightobjects.BrightObjectTarget;
import edu.belsavel.bot.brightobjects.HstExposureDescription;
import edu.belsavel.bot.brightobjects.SeverityLevel;
import edu.belsavel.bot.brightobjects.SeverityLevelParameters;
import edu.belsavel.bot.images.BotImages;

import javax.swing.Icon;

public class BotGalexResult implements BotCatalogResult {

    /**
     * Ranks concerns from least to most serious, SAFE < UNKNOWN < SCIENCE < HEALTH_SAFETY, by
     * listing them explicitly instead of using the enum's declaration order. All four constants
     * are listed, so any two non-null concerns compare.
     */
    public static final Ordering<BotGalexResult> BY_CONCERN = new Ordering<BotGalexResult>() {
        private Ordering<Concern> ConcernOrdering = Ordering.explicit(Concern.SAFE, Concern.UNKNOWN, Concern.SCIENCE, Concern.HEALTH_SAFETY);

        @Override
        public int compare(BotGalexResult o1, BotGalexResult o2) {
            return ConcernOrdering.compare(o1.getConcern(), o2.getConcern());
        }
    };

    public static final String SURVEY = "Survey";

    /**
     * Declaration order here differs from the ranking in BY_CONCERN, so sort with BY_CONCERN
     * rather than with the enum's natural order.
     */
    public enum Concern {
        HEALTH_SAFETY(BotImages.fHealthIcon, "Health/Safety", "Health", "H/S objects could damage the detector"),
        UNKNOWN(BotImages.fUnknownIcon, "Unknown", "Unknown", "Unknown objects lack the information BOT needs to processs them (ie. missing magnitudes)"),
        SCIENCE(BotImages.fScienceIcon, "Science", "Science", "Science concern means an object may impact science quality"),
        SAFE(BotImages.fSafeIcon, "Safe", "Safe", "Safe objects are safe to observe");

        private final Icon fIcon;
        private final String fText;
        private final String fFileText;
        private final String fToolTipText;

        Concern(Icon icon, String text, String fileText, String toolTipText) {
            fIcon = icon;
            fText = text;
            fFileText = fileText;
            fToolTipText = toolTipText;
        }

        public Icon getIcon() {
            return fIcon;
        }

        public String getUserText() {
            return fText;
        }

        public String getFileText() {
            return fFileText;
        }

        public String getToolTipText() {
            return fToolTipText;
        }

        @SuppressWarnings("boxing")
        public static Concern fromSeverityLevel(SeverityLevel severityLevel, SeverityLevelParameters severityLevelParameters) {
            if (severityLevel == null) {
                throw new IllegalStateException(severityLevelParameters + " didn't get a severity level as a result!");
            } else if (severityLevel == SeverityLevel.SEVERITY_LEVEL_EXCEEDED) {
                boolean isExceeded = Preconditions.checkNotNull(severityLevelParameters).isErrorIfExceeded();
                return isExceeded ? HEALTH_SAFETY : SCIENCE;
            } else if (severityLevel == SeverityLevel.SEVERITY_LEVEL_UNKNOWN) {
                return UNKNOWN;
            } else if (severityLevel == SeverityLevel.SEVERITY_LEVEL_OKAY) {
                return SAFE;
            } else {
                throw new IllegalArgumentException("Didn't recognize severity level: " + severityLevel);
            }
        }
    }

    /**
     * Creates a BotGalexResult with a given concern and no signal.
     * The reason is the name of the severity level parameters built from probeName.
     *
     * @param target
     * @param config
     * @param probeName
     * @param concern
     * @param date
     */
    public BotGalexResult(BrightObjectTarget target, HstExposureDescription config, String probeName, Concern concern, String date) {
        // No real severity check ran here, so the parameters are built from the probe name alone;
        // getReason and getSignalUnits then read from them.
        fParams = new SeverityLevelParameters(probeName, "---");
        // The fields are read from the argument, but FUV/NUV magnitudes and the survey are later
        // read from this separately constructed target.
        fTarget = new BrightObjectTarget(target);
        fRa = target.getRa();
        fDec = target.getDec();
        fObjectId = target.getName();
        fAperture = config.getAperture().toUpperCase();
        fSignal = null;
        fReason = fParams.getName();
        fConcern = concern;
        fDetector = config.getDetector().toUpperCase();
        fDate = date;
    }

    /**
     * This comparator orders BotGalexResult objects by concern, aperture, and then comparing the rest of the fields in BOT_CATALOG_RESULT_COMPARATOR.
     */
    public static Ordering<BotGalexResult> GALEX_RESULT_ORDERING = BY_CONCERN.reverse().compound(BY_APERTURE).compound(BOT_CATALOG_RESULT_COMPARATOR);

    private final Concern fConcern;
    private final String fAperture;
    private final Double fRa;
    private final Double fDec;
    private final String fObjectId;
    private final Double fSignal;
    private final String fReason;
    private final String fDetector;
    private final BrightObjectTarget fTarget;
    private final SeverityLevelParameters fParams;

    private final String fDate;

    @SuppressWarnings("boxing")
    public BotGalexResult(BrightObjectTarget target,
                          HstExposureDescription config,
                          SeverityLevel severityLevel,
                          SeverityLevelParameters severityLevelParameters,
                          double signal,
                          String date) {
        fParams = severityLevelParameters;
        fDetector = config.getDetector().toUpperCase();
        fRa = target.getRa();
        fDec = target.getDec();
        fObjectId = target.getName();
        fTarget = new BrightObjectTarget(target);
        fAperture = config.getAperture().toUpperCase();
        // Example: parameters named "X" with an exceeded level give the reason "X (" + level +
        // ")", where the level is rendered by its toString.
        fReason = severityLevelParameters.getName() + " (" + severityLevel + ")";
        fSignal = signal;
        // The concern is derived from the stored parameters, so a null or unrecognised level makes
        // this constructor throw.
        fConcern = BotGalexResult.Concern.fromSeverityLevel(severityLevel, fParams);
        fDate = date;
    }

    @Override
    public String getAperture() {
        return fAperture;
    }

    @Override
    public Concern getConcern() {
        return fConcern;
    }

    @Override
    public Double getDec() {
        return fDec;
    }

    @Override
    public Double getRa() {
        return fRa;
    }

    @Override
    public String getReason() {
        return fReason;
    }

    public Double getSignal() {
        return fSignal;
    }

    public SeverityLevelParameters getSeverityLevelParams() {
        return fParams;
    }

    /**
     * With the first constructor, these units come from the parameters built from the probe name
     * alone.
     */
    public String getSignalUnits() {
        return fParams.getUnits();
    }

    @Override
    public String getObjectID() {
        return fObjectId;
    }

    public Double getFuv() {
        // The primitive magnitude is boxed, so this never returns null; validity is judged
        // separately by isValidMagnitude.
        return UvMag.FUV.getMag(fTarget);
    }

    public Double getNuv() {
        return UvMag.NUV.getMag(fTarget);
    }

    /**
     * Gets the survey recorded on this result's target.
     */
    public String getSurvey() {
        return fTarget.getSurvey();
    }

    @Override
    public boolean hasConcern(Concern concern) {
        return getConcern() == concern;
    }

    @Override
    public Concern getConcernEnum() {
        return getConcern();
    }

    public String getDetector() {
        return fDetector;
    }

    public enum UvMag {

        /**
         * The constructor arguments are the magnitude offset, the flux per count-rate factor and
         * the brightest and dimmest magnitudes of the correction range.
         */
        NUV(20.08, Math.pow(10, -16) * 2.1000, 11.8, 14.875) {
            @Override
            public Double getMag(BotGalexResult result) {
                return result.getNuv();
            }

            @Override
            public UvMag other() {
                return FUV;
            }

            @Override
            public double getMag(BrightObjectTarget target) {
                return target.getNuvMagDouble();
            }

            @Override
            void correctMagInternal(BrightObjectTarget target) {
                // Example: an NUV magnitude of 13.875 gives dMag = -1, so the stored value becomes
                // 13.875 + 0.02211*(-1) - 0.09026*1 = 13.76263.
                double dMag = getMag(target) - (fDimmestToCorrectLimit);
                target.setNuvMagDouble(getMag(target) + (0.022110 * dMag) - (0.090260 * dMag * dMag));
            }
        },
        FUV(18.82, Math.pow(10, -15) * 1.4000, 12.6, 14.332) {
            @Override
            public Double getMag(BotGalexResult result) {
                return result.getFuv();
            }

            @Override
            public UvMag other() {
                return NUV;
            }

            @Override
            public double getMag(BrightObjectTarget target) {
                return target.getFuvMagDouble();
            }

            @Override
            void correctMagInternal(BrightObjectTarget target) {
                double dMag = getMag(target) - (fDimmestToCorrectLimit);
                // Example: an FUV magnitude of 13.332 gives dMag = -1, so the stored value becomes
                // 13.332 - 0.550340 + 0.648884 - 0.386545 = 13.043999.
                target.setFuvMagDouble(getMag(target) + (0.550340 * dMag) + (0.648884 * dMag * dMag) + (0.386545 * dMag * dMag * dMag));
            }
        };

        private final Double fMagOffSet;
        private final Double fCpsPerLambda;

        // Magnitude range within which the GALEX non-linearity correction is applied.
        final double fBrightestToCorrectLimit;
        final double fDimmestToCorrectLimit;

        UvMag(Double magOffSet, Double cpsPerLambda, double brightLimit, double dimLimit) {
            fMagOffSet = magOffSet;
            fCpsPerLambda = cpsPerLambda;
            fBrightestToCorrectLimit = brightLimit;
            fDimmestToCorrectLimit = dimLimit;
        }

        public abstract Double getMag(BotGalexResult result);

        public abstract UvMag other();

        abstract void correctMagInternal(BrightObjectTarget target);

        // Formula is:
        // Fλ = 10^((mag - mag_offset) / -2.5) * cps per lambda
        public Double calculateFLambda(BotGalexResult result) {
            // Example for NUV: a magnitude of 17.58 gives (17.58 - 20.08) / -2.5 = 1, so Fλ = 10 *
            // 2.1e-16 = 2.1e-15. A magnitude that fails isValidMagnitude yields NaN rather than an
            // exception.
            Double mag = getMag(result);
            if (isValidMagnitude(mag)) {
                return Math.pow(10, ((mag - fMagOffSet) / -2.5)) * fCpsPerLambda;
            } else {
                return Double.NaN;
            }
        }

        public abstract double getMag(BrightObjectTarget target);

        public boolean hasValidMag(BrightObjectTarget target) {
            return isValidMagnitude(getMag(target));
        }

        public static UvMag getPreferredMag(HstExposureDescription hstExposureDescription) {
            return getPreferredMag(hstExposureDescription == null ? null : hstExposureDescription.getDetector());
        }

        /**
         * The match is a case-insensitive substring test, checked in the order sbc, fuv, nuv. A
         * name containing both "fuv" and "nuv" therefore gets FUV, and a name matching none of
         * them gets null, as a null name does.
         */
        public static UvMag getPreferredMag(String detectorName) {
            if (detectorName == null) {
                return null;
            }
            if (detectorName.toLowerCase().contains("sbc")) {
                return FUV;
            } else if (detectorName.toLowerCase().contains("fuv")) {
                return FUV;
            } else if (detectorName.toLowerCase().contains("nuv")) {
                return NUV;
            } else {
                return null;
            }
        }

        /**
         * Returns true only when the magnitude is brighter than the correctable range, and then
         * leaves it unchanged. Magnitudes dimmer than the range return false untouched, and
         * magnitudes inside the range, bounds included, are rewritten on the target and return
         * false. For NUV, 15.0 is left alone, 11.0 returns true, and 13.0 is corrected. Each call
         * corrects the value currently stored, so a second call on the same target applies the
         * correction again.
         */
        public boolean correctTargetMagsForGalexNonLinearity(BrightObjectTarget target) {
            if (fDimmestToCorrectLimit < getMag(target)) {
                return false;
            } else if (fBrightestToCorrectLimit > getMag(target)) {
                // brighter than the correctable range
                return true;
            }
            correctMagInternal(target);
            return false;
        }

    }

    /**
     * Determines the magnitude to use when computing the flux for this object
     *
     * @return The User magnitude to use when calculating flux, or null if there are no magnitudes available to calculate the flux.
     */
    public UvMag getUvMagForComputations() {
        // Passes the upper-cased detector name, which still matches because getPreferredMag
        // lowercases before testing.
        return getUvMagForComputations(getDetector(), fTarget);
    }

    public static UvMag getUvMagForComputations(HstExposureDescription hstExposureDescription, BrightObjectTarget target) {
        return getUvMagForComputations(hstExposureDescription == null ? null : hstExposureDescription.getDetector(), target);
    }

    /**
     * Example: an SBC detector prefers FUV. If the target's FUV magnitude is invalid but its NUV
     * magnitude is valid, NUV is returned. If neither is valid, or the detector matches no band,
     * the result is null.
     */
    public static UvMag getUvMagForComputations(String detectorName, BrightObjectTarget target) {
        UvMag probeMagnitude = UvMag.getPreferredMag(detectorName);
        if (probeMagnitude == null) {
            return null;
        } else if (probeMagnitude.hasValidMag(target)) {
            return probeMagnitude;
        } else if (probeMagnitude.other().hasValidMag(target)) { // falls back to the other magnitude (nuv or fuv)
            return probeMagnitude.other();
        } else {
            return null;
        }
    }

    @Override
    public String getDateResult() {
        return fDate;
    }

    @Override
    public String toString() {
        return "Bot Galex Result: " + getObjectID() + " - " + getConcern();
    }

    @Override
    public int hashCode() {
        // Every field except fDate is hashed, matching the fields compared in equals, so two
        // results that differ only in date are equal and hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((fAperture == null) ? 0 : fAperture.hashCode());
        result = prime * result + ((fConcern == null) ? 0 : fConcern.hashCode());
        result = prime * result + ((fDec == null) ? 0 : fDec.hashCode());
        result = prime * result + ((fDetector == null) ? 0 : fDetector.hashCode());
        result = prime * result + ((fObjectId == null) ? 0 : fObjectId.hashCode());
        result = prime * result + ((fParams == null) ? 0 : fParams.hashCode());
        result = prime * result + ((fRa == null) ? 0 : fRa.hashCode());
        result = prime * result + ((fReason == null) ? 0 : fReason.hashCode());
        result = prime * result + ((fSignal == null) ? 0 : fSignal.hashCode());
        result = prime * result + ((fTarget == null) ? 0 : fTarget.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Comparing exact classes means an instance of a subclass never equals a plain
        // BotGalexResult.
        if (getClass() != obj.getClass()) return false;
        BotGalexResult other = (BotGalexResult) obj;
        if (fAperture == null) {
            if (other.fAperture != null) return false;
        } else if (!fAperture.equals(other.fAperture)) return false;
        if (fConcern != other.fConcern) return false;
        if (fDec == null) {
            if (other.fDec != null) return false;
        } else if (!fDec.equals(other.fDec)) return false;
        if (fDetector == null) {
            if (other.fDetector != null) return false;
        } else if (!fDetector.equals(other.fDetector)) return false;
        if (fObjectId == null) {
            if (other.fObjectId != null) return false;
        } else if (!fObjectId.equals(other.fObjectId)) return false;
        if (fParams == null) {
            if (other.fParams != null) return false;
        } else if (!fParams.equals(other.fParams)) return false;
        if (fRa == null) {
            if (other.fRa != null) return false;
        } else if (!fRa.equals(other.fRa)) return false;
        if (fReason == null) {
            if (other.fReason != null) return false;
        } else if (!fReason.equals(other.fReason)) return false;
        // Double.equals treats two NaN signals as equal and 0.0 as different from -0.0, unlike the
        // == operator.
        if (fSignal == null) {
            if (other.fSignal != null) return false;
        } else if (!fSignal.equals(other.fSignal)) return false;
        if (fTarget == null) {
            if (other.fTarget != null) return false;
        } else if (!fTarget.equals(other.fTarget)) return false;
        return true;
    }

    public static boolean isValidMagnitude(double magnitude) {
        return MultiMagGuidestar2Client.isValidMagnitude(magnitude);
    }

}
