/*
 * Holds one bright-object evaluation of a single catalog target against one HST exposure
 * configuration: the target's position and name, the upper-cased aperture and detector, a reason
 * text, an optional signal and a Concern level. The Concern is either passed in directly or
 * derived from a SeverityLevel by Concern.fromSeverityLevel. The nested UvMag enum picks the FUV
 * or NUV catalog magnitude for a detector, applies the GALEX non-linearity correction to a
 * target's magnitude, and turns a magnitude into a flux density. The orderings rank results by
 * concern severity, both for sorting and for finding each object's worst result in summaries.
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

/**
 * This class represents a single result from a GALEX Bright Object Tool run.
 */
public class BotGalexResult implements BotCatalogResult {

    /**
     * Ranks concerns from least to most severe, SAFE < UNKNOWN < SCIENCE < HEALTH_SAFETY, so max()
     * over a list yields its most severe result; all four constants are listed because
     * Ordering.explicit rejects values it was not given.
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
     * Reversing BY_CONCERN puts HEALTH_SAFETY results first; ties fall through to BY_APERTURE and
     * then BOT_CATALOG_RESULT_COMPARATOR. Static fields initialize in textual order, so this must
     * stay below BY_CONCERN or it would read null.
     */
    public static Ordering<BotGalexResult> GALEX_RESULT_ORDERING = BotGalexResult.BY_CONCERN.reverse().compound(BotGalexResult.BY_APERTURE).compound(BotGalexResult.BOT_CATALOG_RESULT_COMPARATOR);

    /**
     * Delegates to the guide star catalog client's magnitude check; calculateFLambda and
     * UvMag.hasValidMag both rely on it to accept or reject a magnitude.
     */
    public static boolean isValidMagnitude(double mag) {
        return MultiMagGuidestar2Client.isValidMagnitude(mag);
    }

    private final Concern fConcern;
    private final String fAperture;
    private final Double fRa;
    private final Double fDec;
    private final String fObjectId;
    /**
     * Null when the result was built with a given concern and no computed signal, as the first
     * constructor does.
     */
    private final Double fSignal;
    private final String fReason;
    private final String fDetector;
    private final BrightObjectTarget fTarget;
    private final SeverityLevelParameters fParams;
    /**
     * Left out of equals and hashCode, so two results that differ only in date are equal and
     * collapse to one entry in a HashSet.
     */
    private final String fDate;

    /**
     * Create a new result with the given concern and no signal.
     */
    public BotGalexResult(BrightObjectTarget target, HstExposureDescription hstExposureDescription, String params, Concern concernIfUnknown, String date) {
        // The reason is only the parameters' name here, and the concern is taken as given because
        // there is no SeverityLevel to derive it from.
        fParams = new SeverityLevelParameters(params, "---");
        // getFuv, getNuv and getSurvey read this new BrightObjectTarget, while ra, dec and name
        // are read from the argument at construction time.
        fTarget = new BrightObjectTarget(target);
        fRa = target.getRa();
        fDec = target.getDec();
        fObjectId = target.getName();
        // Upper-casing aperture and detector makes equality and hashing independent of the case
        // used by the exposure description; getPreferredMag lowercases again, so detector matching
        // is unaffected.
        fAperture = hstExposureDescription.getAperture().toUpperCase();
        fSignal = null;
        fReason = fParams.getName();
        fConcern = concernIfUnknown;
        fDetector = hstExposureDescription.getDetector().toUpperCase();
        fDate = date;
    }

    public BotGalexResult(BrightObjectTarget target, HstExposureDescription hstExposureDescription, SeverityLevel severityLevel, SeverityLevelParameters params, double signalToUse, String date) {
        fParams = params;
        fDetector = hstExposureDescription.getDetector().toUpperCase();
        fRa = target.getRa();
        fDec = target.getDec();
        fObjectId = target.getName();
        fTarget = new BrightObjectTarget(target);
        fAperture = hstExposureDescription.getAperture().toUpperCase();
        // For example, parameters named N with level L give the reason "N (L)", using the
        // SeverityLevel's toString.
        fReason = params.getName() + " (" + severityLevel + ")";
        fSignal = signalToUse;
        // An exceeded level maps to HEALTH_SAFETY or SCIENCE depending on params, unknown maps to
        // UNKNOWN and okay maps to SAFE.
        fConcern = Concern.fromSeverityLevel(severityLevel, params);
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

    /**
     * Returns an explanation of the summary opinion.
     *
     * @return an explanation of the summary opinion
     */
    @Override
    public String getReason() {
        return fReason;
    }

    /**
     * Returns the signal that caused the summary opinion.
     *
     * @return the signal that caused the summary opinion
     */
    public Double getSignal() {
        return fSignal;
    }

    /**
     * @return the severityLevelParams
     */
    public SeverityLevelParameters getSeverityLevelParams() {
        return fParams;
    }

    /**
     * Returns the result units for reporting, as given by the severity level parameters.
     *
     * @return the result units for reporting
     */
    public String getSignalUnits() {
        return fParams.getUnits();
    }

    /**
     * Returns the object identifier.
     *
     * @return the object identifier
     */
    @Override
    public String getObjectID() {
        return fObjectId;
    }

    public Double getFuv() {
        // Goes through UvMag.FUV/NUV getMag(BrightObjectTarget), which returns the target's
        // primitive magnitude, so the boxed value returned here is never null.
        return UvMag.FUV.getMag(fTarget);
    }

    public Double getNuv() {
        return UvMag.NUV.getMag(fTarget);
    }

    public String getSurvey() {
        return fTarget.getSurvey();
    }

    @Override
    public boolean hasConcern(Concern concern) {
        // Reference comparison is exact for enum constants.
        return getConcern() == concern;
    }

    @Override
    public Concern getConcernEnum() {
        return getConcern();
    }

    public String getDetector() {
        return fDetector;
    }

    @Override
    public String toString() {
        return "Bot Galex Result: " + getObjectID() + " - " + getConcern();
    }

    public UvMag getUvMagForComputations() {
        // Passes the stored upper-cased detector; getPreferredMag matches case-insensitively.
        return getUvMagForComputations(getDetector(), fTarget);
    }

    public static UvMag getUvMagForComputations(HstExposureDescription configDesc, BrightObjectTarget target) {
        // A null description passes a null detector on, which getPreferredMag turns into a null
        // result.
        return getUvMagForComputations(configDesc == null ? null : configDesc.getDetector(), target);
    }

    /**
     * This will return the preferred UV Mag for doing computations. If the detector string is not recognized, we return null. If the preferred mag is invalid, we return the other Mag
     * if that one is valid, otherwise null.
     */
    public static UvMag getUvMagForComputations(String detector, BrightObjectTarget target) {
        // For example, a detector containing "nuv" prefers NUV; if the target's NUV magnitude
        // fails isValidMagnitude but its FUV magnitude passes, FUV is returned, and if both fail
        // the result is null.
        UvMag preferredMag = UvMag.getPreferredMag(detector);
        if (preferredMag == null) {
            return null;
        }
        if (preferredMag.hasValidMag(target)) {
            return preferredMag;
        }
        if (preferredMag.other().hasValidMag(target)) {
            return preferredMag.other();
        }
        return null;
    }

    /**
     * Each constant pairs a magnitude zero point and a flux-per-count-rate factor, used by
     * calculateFLambda, with the magnitude window over which its non-linearity polynomial is
     * applied.
     */
    public static enum UvMag {
        NUV(20.08, Math.pow(10, -16) * 2.1,10.2,14.875) { 
            @Override
            public Double getMag(BotGalexResult target) {
                return target.getNuv();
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
				// correction is the distance from the dimmest limit, zero or negative inside the
				// window. For example, NUV mag 14 gives correction -0.875 and a new magnitude of
				// 14 - 0.01935 - 0.06911 ≈ 13.912.
				double correction = getMag(target) - fDimmestToCorrectLimit;
				target.setNuvMagDouble((getMag(target) + 0.02211*correction) - 0.09026*correction*correction);				
			}
        },
        FUV(18.82, Math.pow(10, -15) * 1.4,12.6,14.332) {
            @Override
            public Double getMag(BotGalexResult target) {
                return target.getFuv();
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
				// FUV uses a cubic in the same correction; at the dimmest limit 14.332 the
				// correction is 0 and the magnitude is unchanged.
				double correction = getMag(target) - fDimmestToCorrectLimit;
                target.setFuvMagDouble((getMag(target) + 0.550340*correction) + 0.648884*correction*correction + 0.386545 *correction*correction*correction);
			}
        };

        private final Double fMagOffSet;
        private final Double fCpsPerLambda;
        final double fBrightestToCorrectLimit;
        final double fDimmestToCorrectLimit;

        UvMag(Double fMagOffSet, Double fCpsPerLambda ,double fBrightestToCorrectLimit,double fDimmestToCorrectLimit) {
            this.fMagOffSet = fMagOffSet;
            this.fCpsPerLambda = fCpsPerLambda;
            this.fBrightestToCorrectLimit = fBrightestToCorrectLimit;
            this.fDimmestToCorrectLimit = fDimmestToCorrectLimit;
        }

        /**
         * The implementations call back into the result's getNuv or getFuv, which read the
         * result's own stored target.
         */
        public abstract Double getMag(BotGalexResult target);

        /**
         * The counterpart band, used as the fallback in getUvMagForComputations.
         */
        public abstract UvMag other();

		/**
		 * Overwrites the target's stored magnitude in place. It is reached only from
		 * correctTargetMagsForGalexNonLinearity, after the window check.
		 */
		abstract void correctMagInternal(BrightObjectTarget target);

		/**
		 * Computes fCpsPerLambda * 10^((mag - fMagOffSet) / -2.5). NUV mag 20.08 gives 2.1e-16,
		 * and each 2.5 magnitudes brighter multiplies the result by ten, so 17.58 gives 2.1e-15.
		 */
		public Double calculateFLambda(BotGalexResult target) {
            Double mag = getMag(target);
            // An invalid magnitude yields NaN instead of a flux, so callers must test for NaN
            // rather than null.
            if (!isValidMagnitude(mag)) {
                return Double.NaN;
            }
            Double ret = Math.pow(10, (mag - fMagOffSet) / -2.5) * fCpsPerLambda;
            return ret;
        }

		public abstract double getMag(BrightObjectTarget target);

		public boolean hasValidMag(BrightObjectTarget target) {
			return isValidMagnitude(getMag(target));
		}

		public static UvMag getPreferredMag(HstExposureDescription hstExposureDescription) {
			return getPreferredMag(hstExposureDescription == null ? null : hstExposureDescription.getDetector()); 
		}

		/**
		 * Matches case-insensitive substrings in the order "sbc", "fuv", "nuv", so a string
		 * containing both "fuv" and "nuv" resolves to FUV; a null or unmatched detector yields
		 * null.
		 */
		public static UvMag getPreferredMag(String detector) {
			if (detector == null) {
				return null;
			}
            if (detector.toLowerCase().contains("sbc")) {
                return FUV;
            }
            if (detector.toLowerCase().contains("fuv")) {
                return FUV;
            }
            if (detector.toLowerCase().contains("nuv")) {
                return NUV;
            }
            return null;
		}

		/**
		 * This corrects the magnitude for non-linearity in the galex detector. Returns true if the mag is brighter than
		 * the brightest correctable limit, false otherwise.
		 */
		public boolean correctTargetMagsForGalexNonLinearity(BrightObjectTarget target) {
			//if we're already above the nonlinearity threshold then just return.
			if(fDimmestToCorrectLimit < getMag(target)) {
				// A magnitude above fDimmestToCorrectLimit is fainter than the correction window
				// and is left untouched.
				return false;
			}
			// Below fBrightestToCorrectLimit the target is too bright to correct; its magnitude is
			// left as is and true flags it. For example, NUV mag 9 < 10.2 returns true.
			if(fBrightestToCorrectLimit > getMag(target)) {
				return true;
			}
			// Inside the window, with both limits inclusive, the magnitude is rewritten in place;
			// NUV 14.875 gives correction 0 and stays unchanged.
			correctMagInternal(target);
			return false;
		}
    }
    
    /**
     * Each concern carries an icon, a UI label, a label used in VOT data keys and a tooltip.
     * Declaration order (HEALTH_SAFETY, UNKNOWN, SCIENCE, SAFE) differs from BY_CONCERN's severity
     * order, and EnumMap iteration follows declaration order.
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

        Concern(Icon icon, String text, String fileText, String tooltipText) {
            fIcon = icon;
            fText = text;
            fFileText = fileText;
            fToolTipText = tooltipText;
        }

        public Icon getIcon() { return fIcon; }

        public String getUserText() { return fText; }
        
        public String getFileText() { return fFileText; }
        
        /**
		 * @return the toolTipText
		 */
		public String getToolTipText() {
			return fToolTipText;
		}
		
        public static Concern fromSeverityLevel(SeverityLevel severityLevel, SeverityLevelParameters params) {
            if (severityLevel == null) {
                // A null level is reported as a state error that names the params.
                throw new IllegalStateException(params + " didn't get a severity level as a result!");
            }
            if (severityLevel == SeverityLevel.SEVERITY_LEVEL_EXCEEDED) {
                // Only this branch uses params, so null params throw here and are ignored for the
                // other levels.
                return Preconditions.checkNotNull(params).isErrorIfExceeded() ? HEALTH_SAFETY : SCIENCE;
            }
            if (severityLevel == SeverityLevel.SEVERITY_LEVEL_UNKNOWN) {
                return UNKNOWN;
            }
            if (severityLevel == SeverityLevel.SEVERITY_LEVEL_OKAY) {
                return SAFE;
            }
            // Any other SeverityLevel constant is rejected.
            throw new IllegalArgumentException("Didn't recognize severity level: " + severityLevel);
        }
    }

    @Override
	public String getDateResult() {
		return fDate;
	}

    @Override
    public int hashCode() {
        // hashCode and equals cover the same fields, every field except fDate, and rely on the
        // equals and hashCode of fTarget and fParams.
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
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        BotGalexResult other = (BotGalexResult) obj;
        if (fAperture == null) {
            if (other.fAperture != null) {
                return false;
            }
        } else if (!fAperture.equals(other.fAperture)) {
            return false;
        }
        // Concern is an enum, so identity comparison is enough.
        if (fConcern != other.fConcern) {
            return false;
        }
        if (fDec == null) {
            if (other.fDec != null) {
                return false;
            }
        } else if (!fDec.equals(other.fDec)) {
            return false;
        }
        if (fDetector == null) {
            if (other.fDetector != null) {
                return false;
            }
        } else if (!fDetector.equals(other.fDetector)) {
            return false;
        }
        if (fObjectId == null) {
            if (other.fObjectId != null) {
                return false;
            }
        } else if (!fObjectId.equals(other.fObjectId)) {
            return false;
        }
        if (fParams == null) {
            if (other.fParams != null) {
                return false;
            }
        } else if (!fParams.equals(other.fParams)) {
            return false;
        }
        if (fRa == null) {
            if (other.fRa != null) {
                return false;
            }
        } else if (!fRa.equals(other.fRa)) {
            return false;
        }
        if (fReason == null) {
            if (other.fReason != null) {
                return false;
            }
        } else if (!fReason.equals(other.fReason)) {
            return false;
        }
        if (fSignal == null) {
            if (other.fSignal != null) {
                return false;
            }
        } else if (!fSignal.equals(other.fSignal)) {
            return false;
        }
        if (fTarget == null) {
            if (other.fTarget != null) {
                return false;
            }
        } else if (!fTarget.equals(other.fTarget)) {
            return false;
        }
        return true;
    }
}
