/*
 * Models the NIRCAM instrument as a singleton, plus nested enums for its filters, pupils, wheels,
 * masks, readout patterns, subarrays, cameras and modules. The filter and pupil enums each build
 * per-camera EnumSets in a static block once all constants exist, and getFilters/getPupils return
 * those sets. Each coronagraphic mask points at one of the outer filter sets and at a subarray and
 * target-acquisition filter. registerTemplates passes every NIRCAM template factory to the shared
 * template map under this instrument.
 */
package edu.belsavel.jwst.apt.model.instrument;

import com.google.common.base.Predicate;

import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.NirCamTemplateFactory;

import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCamera.*;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMaskShape.*;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.*;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.*;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.*;
import static java.util.EnumSet.allOf;
import static java.util.EnumSet.noneOf;
import static java.util.EnumSet.of;

/**
 * Defines the properties, available templates, and constraints of the NIRCAM instrument. 
 */
public class NirCamInstrument extends JwstInstrument {

	/**
	 * Built during class initialization; the constructor is private, so this is the one instance
	 * getInstance can return.
	 */
	private static final NirCamInstrument NIRCAM_INSTRUMENT = new NirCamInstrument();

	/** Filters available for target acquisition */
	private static final List<NirCamFilter>  ACQ_FILTERS = Arrays.asList(F182M, F335M);

	/** 
	 * This is a list of "engineering" short-wavelength NIRCam filters, i.e. filters that shouldn't normally appear 
	 * for general use. 
	 */
	public static final List<NirCamFilter> ENG_SHORT_FILTERS = 
		Arrays.asList(F070W, F090W, F115W, F150W, F150W2, WLP4, F200W, F140M, F182M, F210M, F187N, F212N);
	
	/** 
	 * This is a list of "engineering" long-wavelength NIRCam filters, i.e. filters that shouldn't normally appear 
	 * for general use. 
	 */
	public static final List<NirCamFilter> ENG_LONG_FILTERS =
		Arrays.asList(F277W, F322W2, F356W, F444W, F250M, F300M, F335M, F360M, F410M, F430M, F460M, F480M);
	
	/** Filters that can be used with the MASKSWB coronagraphic mask */
	private static final EnumSet<NirCamFilter> SWB_FILTERS = EnumSet.of(F140M, F182M, F210M, F187N, F212N);
	
	/** Filters that can be used with the MASK210R coronagraphic mask */
	private static final EnumSet<NirCamFilter> F210R_FILTERS = EnumSet.of(F210M, F212N);
	
	/** Filters that can be used with the MASKLWB coronagraphic mask */
	private static final EnumSet<NirCamFilter> LWB_FILTERS =
		EnumSet.of(F250M, F300M, F335M, F360M, F410M, F430M, F460M, F480M);
	
	/** Filters that can be used with the MASK335R coronagraphic mask */
	private static final EnumSet<NirCamFilter> F335R_FILTERS = EnumSet.of(F300M, F335M);
	
	/** Filters that can be used with the MASK430R coronagraphic mask */
	private static final EnumSet<NirCamFilter> F430R_FILTERS = EnumSet.of(F410M, F430M);

	/**
	 * Private so that no second instance can exist besides NIRCAM_INSTRUMENT.
	 */
	private NirCamInstrument() { super("NIRCAM", true); }

	/**
	 * Retrieve a reference to the singleton instance representing the NIRCAM instrument.
	 * @return the {@link NirCamInstrument} singleton. 
	 */
	public static NirCamInstrument getInstance() { return NIRCAM_INSTRUMENT; }
	
    /**
     * Returns the shared F182M/F335M list itself; it comes from Arrays.asList, so add or remove
     * throws, and set would change it for every caller.
     */
    @Override
	public List<NirCamFilter> getAcqFilters() {
        return ACQ_FILTERS;
    }

    /**
     * Every call throws UnsupportedOperationException, so callers must not depend on a NIRCAM
     * overhead time.
     */
    @Override
	public double computeOverheadTime() {
        throw new UnsupportedOperationException();
    }

    @Override
	protected void registerTemplates() {
		// Makes one registration call per NirCamTemplateFactory constant, in declaration order,
		// all keyed to this instance.
		for (NirCamTemplateFactory factory : NirCamTemplateFactory.values()) {
        	JwstTemplateFactoryMap.registerFactoriesForInstrument(this, factory);
	    }
    }

	/**
	 * Defines the different flat options available in NIRCAM.
	 */
	public enum NirCamFlatOption {
		ON, OFF
	}

	/**
	 * LED lamps option for NIRCAM engineering.
	 */
	public enum NirCamLedLamp {
		PRIME, REDUNDANT, BOTH
	}
	
	/**
	 * Filter, crossed-filter position, or pupil wheel and its location.
	 */
	public enum NirCamWheel {
		/**
		 * The ALL wheel belongs to module ALL; each lettered wheel belongs to the module named by
		 * its last letter, e.g. SHORTB to B.
		 */
		ALL(NirCamModule.ALL), 
		LONGA(A),
		LONGB(B),
		SHORTA(A),
		SHORTB(B);

        /**
         * Uses the enum's natural order, which is declaration order: ALL, LONGA, LONGB, SHORTA,
         * SHORTB.
         */
        static Comparator<NirCamWheel> comparator = new Comparator<NirCamWheel>() {
            @Override
            public int compare(NirCamWheel nirCamWheel, NirCamWheel nirCamWheel1) {
                return nirCamWheel.compareTo(nirCamWheel1);
            }
        };

	    private final NirCamModule module;
	    NirCamWheel(final NirCamModule module) {
	        this.module = module;
	    }
	    public NirCamModule getModule() {
	        return this.module;
	    }
		public static Comparator<NirCamWheel> getComparator() {
		    return comparator;
	    }
	}
	
	/**
	 * NIRCAM mechanisms.
	 */
	public enum NirCamMechanism {
		FILTER, PUPIL
	}

	/**
	 * NIRCAM coronagraphic masks.
	 */
	public enum NirCamCoronMask {
		/**
		 * Both short-camera masks use acquisition filter F182M and SUB640, and the three
		 * long-camera masks use F335M and SUB320; round masks sit in module A and bar masks in B.
		 */
		MASK210R(ROUND, A, SHORT, F182M, SUB640, F210R_FILTERS),
		MASKSWB(BAR, B, SHORT, F182M, SUB640, SWB_FILTERS),
		MASK335R(ROUND, A, LONG, F335M, SUB320, F335R_FILTERS),
		MASK430R(ROUND, A, LONG, F335M, SUB320, F430R_FILTERS),
		MASKLWB(BAR, B, LONG, F335M, SUB320, LWB_FILTERS);

	    public NirCamCoronMaskShape getShape() {
            return this.shape;
        }

        public NirCamModule getModule() {
            return this.module;
        }

        public NirCamCamera getCamera() {
            return this.camera;
        }

        public NirCamFilter getTacqFilter() {
            return this.tacqFilter;
        }

        public NirCamSubarray getSubarray() {
            return this.subarray;
        }

        /**
         * Returns the outer class's EnumSet object itself, so a change made through one mask
         * changes the outer filter set as well.
         */
        public EnumSet<NirCamFilter> getLegalFilters() {
            return this.legalFilters;
        }

	    NirCamCoronMaskShape shape;
	    NirCamModule module;
	    NirCamCamera camera;
	    NirCamFilter tacqFilter;
	    NirCamSubarray subarray;
	    EnumSet<NirCamFilter> legalFilters;

	    NirCamCoronMask(final NirCamCoronMaskShape shape, final NirCamModule module, final NirCamCamera camera, final NirCamFilter tacqFilter, final NirCamSubarray subarray, final EnumSet<NirCamFilter> legalFilters) {
	        this.shape = shape;
	        this.module = module;
	        this.camera = camera;
	        this.tacqFilter = tacqFilter;
	        this.subarray = subarray;
	        this.legalFilters = legalFilters;
	    }
	}

	/**
	 * Defines the shapes of the coronagraphic masks available for NIRCAM.
	 */
	public enum NirCamCoronMaskShape {
		ROUND, BAR
	}

	/**
	 * NIRCAM readout patterns.
	 */
	public enum NirCamReadoutPattern implements JwstReadoutPattern {

		/**
		 * Each pattern stores its frame count and group gap for the JwstReadoutPattern getters,
		 * e.g. DEEP8 gives 8 and 12, RAPID gives 1 and 0.
		 */
		RAPID(1, 0), 
		BRIGHT1(1, 1), 
		BRIGHT2(2, 0),
		SHALLOW2(2, 3), 
		SHALLOW4(4, 1),
		MEDIUM2(2, 8), 
		MEDIUM8(8, 2), 
		DEEP2(2, 18), 
		DEEP8(8, 12);
		
		private final int nFrame;
		private final int groupGap;

		NirCamReadoutPattern(int nFrame, int groupGap) {
			this.nFrame = nFrame;
			this.groupGap = groupGap;
		}

		@Override
		public int getNFrame() { return nFrame; }

		@Override
		public int getGroupGap() { return groupGap; }
	}
	
	/**
	 * NIRCAM pupils.
	 */
	public enum NirCamPupil {
		/**
		 * Pupils built with allOf(NirCamCamera.class) go into both camera sets; the others go into
		 * only SHORT or only LONG, e.g. F162M is a short pupil only.
		 */
		CLEAR(allOf(NirCamCamera.class)), 
		MASKRND(allOf(NirCamCamera.class)), 
		MASKBAR(allOf(NirCamCamera.class)), 
		FLAT(allOf(NirCamCamera.class)),
		F162M(of(SHORT)),
		F164N(of(SHORT)),
		GDHS0(of(SHORT)), 
		GDHS60(of(SHORT)),
		F323N(of(LONG)), 
		F405N(of(LONG)), 
		F466N(of(LONG)), 
		F470N(of(LONG)), 
		GRISMV2(of(LONG)), 
		GRISMV3(of(LONG)), 
		PINHOLES(allOf(NirCamCamera.class)), 
		WLP8(of(SHORT)),
		WLM8(of(SHORT));

		/**
		 * Both sets start empty and are filled only by the static block below; until it runs,
		 * getPupils returns an empty set.
		 */
		private static final EnumSet<NirCamPupil> SHORT_PUPILS = noneOf(NirCamPupil.class);
		private static final EnumSet<NirCamPupil> LONG_PUPILS = noneOf(NirCamPupil.class);

		private EnumSet<NirCamCamera> cameras;

		NirCamPupil(EnumSet<NirCamCamera> cameras) {
			this.cameras = cameras;
		}

	    public EnumSet<NirCamCamera> getCameras() {
            return this.cameras;
        }

		/**
		 * Adds the pupil to the set for the given camera. The default branch is reached only by a
		 * camera constant with no case here; a null camera fails at the switch with
		 * NullPointerException.
		 */
		private static void registerCameras(final NirCamCamera camera, final NirCamPupil pupil) {
			switch (camera) {
				case LONG:
					LONG_PUPILS.add(pupil);
					break;
				case SHORT:
					SHORT_PUPILS.add(pupil);
					break;
				default:
					throw new IllegalArgumentException() {};
			}
	    }

		/**
		 * Returns the set itself, not a copy, so callers that change it change what later calls
		 * return.
		 */
		public static EnumSet<NirCamPupil> getPupils(final NirCamCamera camera) {
			switch (camera) {
				case LONG:
					return LONG_PUPILS;
				case SHORT:
					return SHORT_PUPILS;
				default:
					throw new IllegalArgumentException() {};
			}
	    }

		// Runs after the pupil sets above have been created.
		static {
			// Enum constants are created before the static fields above, and their constructors
			// cannot touch those fields, so the sets must be filled here; a pupil with both
			// cameras gets one registerCameras call per camera.
			for (NirCamPupil pupil : NirCamPupil.values()) {
				for (NirCamCamera camera : pupil.getCameras()) {
					registerCameras(camera, pupil);
				}
			}
		}
		
	}

	/**
	 * NIRCAM filters.
	 */
	public enum NirCamFilter implements JwstFilter {

		// Short
		F070W("F070W", SHORT), 
		F090W("F090W", SHORT), 
		F115W("F115W", SHORT), 
		F150W("F150W", SHORT), 
		F150W2("F150W2", SHORT), 
		WLP4("WLP4", SHORT), 
		/**
		 * Each constant's display name is what toString returns; names that join two elements with
		 * "+" mark crossed filters, and IS_CROSSED_FILTER relies on that character alone.
		 */
		WLP8_F150W("WLP8+F150W", SHORT), 
		WLP8_F200W("WLP8+F200W", SHORT),
		WLP8_F150W2("WLP8+F150W2", SHORT), 
		WLM8_F150W("WLM8+F150W", SHORT), 
		WLM8_F200W("WLM8+F200W", SHORT),
		WLM8_F150W2("WLM8+F150W2", SHORT), 
		F200W("F200W", SHORT), 
		F140M("F140M", SHORT), 
		F182M("F182M", SHORT), 
		F210M("F210M", SHORT), 
		F187N("F187N", SHORT),
		F212N("F212N", SHORT),
		
		F162M_F150W2("F162M+F150W2", SHORT), 
		F164N_F150W("F164N+F150W", SHORT), 
		F164N_F150W2("F164N+F150W2", SHORT), 
		PINHOLES_F150W("PINHOLES+F150W", SHORT), 
		PINHOLES_F200W("PINHOLES+F200W", SHORT), 
		PINHOLES_F212N("PINHOLES+F212N", SHORT),
		PINHOLES_F187N("PINHOLES+F187N", SHORT),
		GDHS0_F140M("GDHS0+F140M", SHORT), 
		GDHS0_F150W2("GDHS0+F150W2", SHORT), 
		GDHS0_F140W("GDHS0+F140W", SHORT),
		GDHS60_F140M("GDHS60+F140M", SHORT), 
		GDHS60_F150W2("GDHS60+F150W2", SHORT), 
		MASKRND_F150W("MASKRND+F150W", SHORT),
		MASKRND_F200W("MASKRND+F200W", SHORT),
		MASKRND_F150W2("MASKRND+F150W2", SHORT), 
		MASKBAR_F150W("MASKBAR+F150W", SHORT), 
		MASKBAR_F200W("MASKBAR+F200W", SHORT),
		MASKBAR_F150W2("MASKBAR+F150W2", SHORT), 
		MASKIPR_F150W("MASKIPR+F150W", SHORT), 
		MASKIPR_F200W("MASKIPR+F200W", SHORT),
		MASKIPR_F150W2("MASKIPR+F150W2", SHORT),
		
		// Long
		F277W("F277W", LONG), 
		F322W2("F322W2", LONG), 
		F356W("F356W", LONG), 
		F444W("F444W", LONG), 
		F250M("F250M", LONG), 
		F300M("F300M", LONG), 
		F335M("F335M", LONG), 
		F360M("F360M", LONG), 
		F410M("F410M", LONG), 
		F430M("F430M", LONG), 
		F460M("F460M", LONG), 
		F480M("F480M", LONG), 
		F323N_F356W("F323N+F356W", LONG),
		F323N_F322W2("F323N+F322W2", LONG), 
		F405N_F444W("F405N+F444W", LONG), 
		F405N_F410M("F405N+F410M", LONG),
		F466N_F444W("F466N+F444W", LONG), 
		F466N_F460M("F466N+F460M", LONG), 
		F470N_F444W("F470N+F444W", LONG);
		
		/**
		 * A Guava Predicate that defers to areCrossedFilters, e.g. F405N_F444W passes and F444W
		 * does not.
		 */
		public static final Predicate<NirCamFilter> IS_CROSSED_FILTER = new Predicate<NirCamFilter>() {
			@Override
			public boolean apply(NirCamFilter filter) {
				return filter.areCrossedFilters();
			}
		};
		
		/**
		 * Filled by the static block at the end of the enum; each filter lands in exactly one of
		 * the two sets, matching its camera.
		 */
		private static final EnumSet<NirCamFilter> SHORT_FILTERS = noneOf(NirCamFilter.class);
		private static final EnumSet<NirCamFilter> LONG_FILTERS = noneOf(NirCamFilter.class);

		private final String name;
		
		private NirCamCamera camera;

		NirCamFilter(String name, NirCamCamera camera) {
			this.name = name;
			this.camera = camera;
		}

		public NirCamCamera getCamera() { return this.camera; }

        /**
         * True only for filters built with SHORT, including the crossed short combinations.
         */
        public boolean isShort() { return getCamera() == SHORT; }

        public boolean areCrossedFilters() {
            // Checks the display name, not the constant name: "WLP8+F150W" contains "+" and counts
            // as crossed, while "F150W2" does not.
            return name.contains("+");
        }

		/**
		 * Works like the pupil registration: a camera without a case throws, and a null camera
		 * fails at the switch.
		 */
		private static void registerCamera(NirCamCamera camera, NirCamFilter filter) {
			switch (camera) {
				case LONG:
					LONG_FILTERS.add(filter);
					break;
				case SHORT:
					SHORT_FILTERS.add(filter);
					break;
				default:
					throw new IllegalArgumentException() {};
			}
		}

		/**
		 * Gives callers the live per-camera set, so changes to it affect every later call.
		 */
		public static EnumSet<NirCamFilter> getFilters(NirCamCamera camera) {
			switch (camera) {
				case LONG:
					return LONG_FILTERS;
				case SHORT:
					return SHORT_FILTERS;
				default:
					throw new IllegalArgumentException() {};
			}
		}

		@Override
		public String toString() { return name; }

		// Runs after the filter sets above have been created.
		static {
			// Runs after SHORT_FILTERS and LONG_FILTERS exist, because enum constants are created
			// first; each filter is registered once, under its own camera.
			for (NirCamFilter filter : NirCamFilter.values()) {
				registerCamera(filter.getCamera(), filter);
			}
		}

	}

	/**
	 * NIRCAM cameras.
	 */
	public enum NirCamCamera {
		
		/**
		 * SHORT carries dither size 1 and LONG carries 2; getDitherSize returns these unchanged.
		 */
		SHORT(1),
		LONG(2);

		private int fDitherSize;
		
		private NirCamCamera(int dsize) { this.fDitherSize = dsize; }

		public int getDitherSize() { return this.fDitherSize; }
	
	}

	/**
	 * NIRCAM subarrays.
	 */
	public enum NirCamSubarray implements JwstSubarray<NirCamReadoutPattern> {

		/**
		 * Each subarray holds its row count, column count and one frame read time; the read time
		 * does not depend on the pattern, so SUB320 returns 1.066 for RAPID and for DEEP8 alike.
		 */
		FULL(2048, 2048, 10.737),
		SUB640(640, 640, 4.179),
		SUB320(320, 320, 1.066),
		SUB160(160, 160, .277),
		SUB128(128, 128, .181);
		
		private final int rows;
		private final int columns;
	    private final double frameReadTime;
		
		NirCamSubarray(final int rows, final int columns, final double frameReadTime) {
			this.rows = rows;
			this.columns = columns;
			this.frameReadTime = frameReadTime;
		}

		public int getRows() { return this.rows; }

        public int getColumns() { return this.columns; }

		@Override
		public double getFrameReadTime(NirCamReadoutPattern readoutPattern) { return frameReadTime; } // Ignored.
    }

	/**
	 * NIRCAM reaquisition options.
	 */
	public enum NirCamReacquisition {
		REACQ, NOREACQ
	}

	/**
	 * NIRCAM modules.
	 */
	public enum NirCamModule {
		/**
		 * ALL is the module of the ALL wheel, while A and B are the modules of the lettered wheels
		 * and of the coronagraphic masks.
		 */
		A, B, ALL, BOTH
	}

}
