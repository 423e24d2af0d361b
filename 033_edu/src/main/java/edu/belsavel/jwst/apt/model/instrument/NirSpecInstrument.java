package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaThroughputProvider;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;

import java.util.Arrays;
import java.util.List;

import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecFilter.*;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGrating.*;
import static java.lang.Math.max;
import static java.lang.Math.sqrt;

/**
 * Provides the properties, available templates, and constraints of the NIRSPEC instrument.
 */
public class NirSpecInstrument extends JwstInstrument {

	/**
	 * Created before ACQ_FILTERS below, which is still null while this constructor runs.
	 */
	private static final NirSpecInstrument NIRSPEC_INSTRUMENT = new NirSpecInstrument();
	/**
	 * Shared fixed-size list returned as-is by getAcqFilters, so set() on it affects every caller.
	 */
	private static final List<NirSpecFilter> ACQ_FILTERS = Arrays.asList(F140X, F110W);

	private NirSpecInstrument() { super("NIRSPEC", true); }

	/**
	 * Return a reference to the singleton representing this instrument.
	 * @return The {@linkplain NirSpecInstrument}
	 */
	public static NirSpecInstrument getInstance() {
		return NIRSPEC_INSTRUMENT;
	}
	
    @Override
	public List<NirSpecFilter> getAcqFilters() { return ACQ_FILTERS; }

    @Override
	public double computeOverheadTime() {
        // Always throws, so callers must not ask this instrument for its overhead time.
        throw new UnsupportedOperationException();
    }

    @Override
	protected void registerTemplates() {
		// Registers every NirSpecTemplateFactory constant against this instrument, in declaration
		// order.
		for (NirSpecTemplateFactory factory : NirSpecTemplateFactory.values()) {
        	JwstTemplateFactoryMap.registerFactoriesForInstrument(this, factory);
	    }
    	
    }
	
	/**
	 * NIRSPEC MIMF search options.
	 */
	public enum NirSpecMimfSearch {
		MSAQ1, MSAQ2, MSAQ3, MSAQ4, SQUARE_AP
	}

	/**
	 * NIRSPEC calibration lamps.
	 */
	public enum NirSpecLamp {
		FLAT1, FLAT2, FLAT3, FLAT4, FLAT5, LINE1, LINE2, LINE3, LINE4, REF, TEST
	}

	/**
	 * Defines the mode of operation of the NIRSPEC instrument.
	 */
	public enum NirSpecOpMode {
		MSASPEC, IFU, IMAGE
	}

	/**
	 * NIRSPEC moving mechanisms.
	 */
	public enum NirSpecMechanism {
		FILTER, GRATING
	}

	/**
	 * Rotation directions of a filter/grating wheel.
	 */
	public enum NirSpecWheelDirection {
		FORWARD, REVERSE, BOTH
	}

	/**
	 * Simultaneous wheel motions test type.
	 */
	public enum NirSpecWheelTestType {
		CHARACTERIZE, RUNIN
	}

	/**
	 * Defines the options available for safing in response to an error.
	 */
	public enum NirSpecErrorResponse {
		PROCEED, SAFE
	}

	public enum NirSpecMaskType {
		ZERO_POTENTIAL, TRI_STATE
	}

	public enum NirSpecPosition {
		MID_STROKE, LAUNCH
	}

	/**
	 *  Defines the focus configuration parameter for an instrument configuration.
	 */
	public enum NirSpecFocusDirection {
		FORWARD, REVERSE
	}

	/**
	 * Defines the readout configuration parameter for an instrument configuration.
	 */
	public enum NirSpecReadoutPattern implements JwstReadoutPattern {
    	
		/**
		 * NRS uses 4 frames and NRSRAPID 1, both with a group gap of 0.
		 */
		NRS(4, 0), 
		NRSRAPID(1, 0);
		
		private final int nFrame;
		private final int groupGap;

		NirSpecReadoutPattern(int nFrame, int groupGap) {
			this.nFrame = nFrame;
			this.groupGap = groupGap;
		}

		@Override
		public int getNFrame() { return nFrame; }

		@Override
		public int getGroupGap() { return groupGap; }

	}
	
	/**
	 * NIRSPEC subarrays, each with its single frame read time.
	 */
	public enum NirSpecSubarray implements JwstSubarray<NirSpecReadoutPattern> {

		FULL(10.737), 
		SUB32(.0145), 
		DEFAULT(1.339), 
		ALLSLITS(5.294);
		
	    /**
	     * Not final, but only set in the constructor, so each subarray keeps the time listed with
	     * it.
	     */
	    private double frameReadTime;

	    private NirSpecSubarray(final double frameReadTime) { this.frameReadTime = frameReadTime; }

		/**
		 * The readout pattern is not consulted. Each subarray returns one time for every pattern.
		 */
		@Override
		public double getFrameReadTime(NirSpecReadoutPattern readoutPattern) { return frameReadTime; } // Ignored.
	}

	/**
	 * NIRSPEC autocal settings.
	 */
	public enum NirSpecAutocal {
		DEFAULT, NONE, WAVECAL, FLAT, BOTH
	}

	/**
	 * NIRSPEC gratings/filter pairings.
	 */
	public enum NirSpecGratingFilter implements MsaThroughputProvider {
	    
	    /**
	     * Display names join grating and filter with "/". toString returns this, so it differs
	     * from name(), e.g. "G140M/F070LP" against "G140M_F070LP".
	     */
	    G140M_F070LP("G140M/F070LP", G140M, F070LP), 
		G140M_F100LP("G140M/F100LP", G140M, F100LP), 
		G235M_F170LP("G235M/F170LP", G235M, F170LP), 
		G395M_F290LP("G395M/F290LP", G395M, F290LP), 
		G140H_F070LP("G140H/F070LP", G140H, F070LP), 
		G140H_F100LP("G140H/F100LP", G140H, F100LP), 
		G235H_F170LP("G235H/F170LP", G235H, F170LP), 
		G395H_F290LP("G395H/F290LP", G395H, F290LP), 
		PRISM_CLEAR("PRISM/CLEAR", NirSpecGrating.PRISM, CLEAR);
		
		private final String gratingFilterName;
		private final NirSpecGrating grating;
		private final NirSpecFilter filter;
		
		private NirSpecGratingFilter(final String gratingFilterName, final NirSpecGrating grating, final NirSpecFilter filter) {
			this.gratingFilterName = gratingFilterName;
			this.grating = grating;
			this.filter = filter;
		}

		public String getGratingFilterName() { return this.gratingFilterName; }
	    
		public NirSpecGrating getGrating() { return this.grating; }
	    
		public NirSpecFilter getFilter() { return this.filter; }

		@Override
		public String toString() { return this.gratingFilterName; }

		/**
		 * Calculates the MSA throughput as a function of dispersion and spatial position. The throughput
		 * falls off with the distance from the point (0.5, 0.5) and is zero at a distance of 1 or more.
		 * @param msaFramePoint  A point on the MSA coordinate system.
		 */
		@Override
		public Double getThroughput(final MsaFramePoint msaFramePoint) {
			// Worked example: the centre (0.5, 0.5) gives 1.0. The point (0.8, 0.9) has offsets
			// 0.3 and 0.4, distance 0.5, factor 0.5 and throughput 0.25. The point (1.5, 0.5) is
			// at distance 1 and gives 0.
			final double dispersion = msaFramePoint.getDispersion() - 0.5;
			final double spatial = msaFramePoint.getSpatial() - 0.5;
			final double radialDistance = sqrt(dispersion * dispersion + spatial * spatial);
			// Clamping before squaring is needed because a negative factor at distances over 1
			// would otherwise square to a positive throughput.
			final double distanceFactor = max(0.0, 1.0 - radialDistance);
			// Squaring makes the falloff quadratic, and the result is never null or negative.
			return distanceFactor * distanceFactor;
		}

	}

	/**
	 * NIRSPEC target acquisition methods.
	 */
	public enum NirSpecTaMethod {
		TACQ, VERIFY_ONLY
	}

	/**
	 * NIRSPEC gratings.
	 */
	public enum NirSpecGrating {
		G140M, G235M, G395M, G140H, G235H, G395H, PRISM, MIRROR
	}

	/**
	 * NIRSPEC filters.
	 */
	public enum NirSpecFilter implements JwstFilter {
		F140X, F110W, F070LP, F100LP, F170LP, F290LP, CLEAR
	}

	/**
	 * NIRSPEC slits.
	 */
	public enum NirSpecSlit {
		S200A1, S200A2, S200B1, S400A1
	}

}
