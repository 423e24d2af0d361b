/*
 * Describes the NIRISS instrument as one shared JwstInstrument and holds its option sets as nested
 * enums: filters, pupils, wavelength ranges, flat suites, readout patterns, subarrays, dither
 * patterns and grisms. The readout patterns and subarrays carry the numbers used for timing, and
 * registerTemplates ties every NirissTemplateFactory template to this instrument.
 */
package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.NirissTemplateFactory;

import java.util.Arrays;
import java.util.List;

public class NirissInstrument extends JwstInstrument {
	/**
	 * Created once when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static final NirissInstrument NIRISS_INSTRUMENT = new NirissInstrument();

	/**
	 * Empty, fixed-size list built by Arrays.asList over a zero-length array, so add or remove
	 * calls on it throw UnsupportedOperationException.
	 */
	private static final List<NirissFilter> ACQ_FILTERS = Arrays.asList(new NirissFilter[0]);

	public enum NirissWavelengthRange {
		SHORT, LONG
	}

	public enum NirissPupil {
		CLEAR, MASK26, MASK31, MASK39
	}

	public enum NirissFilter implements JwstFilter {
		F090W, F115W, F140M, F150W, F158M, F200W, F277W, F356W, F380M, F430M, F444W, F480M
	}

	public enum NirissFlatSuite {
		PFLAT, LFLAT
	}

	public enum NirissReadoutPattern implements JwstReadoutPattern {
		/**
		 * Values are maxGroups, nFrame and groupGap in that order: NIS allows up to 200 groups
		 * with nFrame 4, NISRAPID up to 30 groups with nFrame 1, and both have groupGap 0.
		 */
		NIS(200, 4, 0),
		NISRAPID(30, 1, 0);

		private final int maxGroups;
		private final int nFrame;
		private final int groupGap;

		private NirissReadoutPattern(int maxGroups, int nFrame, int groupGap) {
			this.maxGroups = maxGroups;
			this.nFrame = nFrame;
			this.groupGap = groupGap;
		}

		public int getMaxGroups() {
			return maxGroups;
		}

		@Override
		public int getNFrame() {
			return nFrame;
		}

		@Override
		public int getGroupGap() {
			return groupGap;
		}
	}

	public enum NirissSubarray implements JwstSubarray<NirissReadoutPattern> {
		FULL(10.737),
		SUB64(0.049),
		SUB128(0.181),
		SUB256(0.689);

		private double frameReadTime;

		private NirissSubarray(double frameReadTime) {
			this.frameReadTime = frameReadTime;
		}

		/**
		 * The pattern argument is not read, so every pattern gets the subarray's fixed time; for
		 * example, SUB256 returns 0.689 for both NIS and NISRAPID.
		 */
		@Override
		public double getFrameReadTime(NirissReadoutPattern pattern) {
			return frameReadTime;
		}

	}

	public enum NirissDitherPattern {
		NONE, WFSS2PT, WFSS3PT, WFSS4PT, WFSS6PT;
	}

	public enum NirissGrism {GR150R, GR150C, BOTH}

	private NirissInstrument() {
		super("NIRISS", true);
	}

	public static NirissInstrument getInstance() {
		return NIRISS_INSTRUMENT;
	}

	@Override
	public List<NirissFilter> getAcqFilters() {
		return ACQ_FILTERS;
	}

	@Override
	public double computeOverheadTime() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void registerTemplates() {
	    // Each NirissTemplateFactory constant is registered separately under this instrument.
	    for (NirissTemplateFactory factory : NirissTemplateFactory.values()) {
			JwstTemplateFactoryMap.registerFactoriesForInstrument(this, factory);
		}
	}

}
