package edu.belsavel.jwst.apt.model.dithers;

import java.util.List;

/**
 * A MiriDitherSpecification is a specialization of DitherSpecification.
 */
public interface MiriDitherSpecification extends DitherSpecification {

	/**
	 * toString gives the spaced display text, while dbName gives the enum constant name, for
	 * example EXTENDED_SOURCE.
	 */
	enum OptimizedFor {
		POINT_SOURCE("POINT SOURCE"),
		EXTENDED_SOURCE("EXTENDED SOURCE"),
		BACKGROUND("BACKGROUND");
		
		/**
		 * Master list of all MIRI Optimized-For values.
		 * Contrast with DEFAULT_LEGAL_VALUES below.
		 */
		public static final List<OptimizedFor> ALL_VALUES =
				List.of(POINT_SOURCE, EXTENDED_SOURCE, BACKGROUND);
		/**
		 * The default list of legal Optimized-For values.
		 */
		public static final List<OptimizedFor> DEFAULT_LEGAL_VALUES =
				List.of(POINT_SOURCE, EXTENDED_SOURCE);
		/**
		 * A limited list of legal Optimized-For values holding only POINT_SOURCE.
		 */
		public static final List<OptimizedFor> POINT_SOURCE_ONLY =
				List.of(POINT_SOURCE);
		/**
		 * A limited list of legal Optimized-For values holding only BACKGROUND.
		 */
		public static final List<OptimizedFor> BACKGROUND_ONLY =
				List.of(BACKGROUND);

		private final String fName;
		
		OptimizedFor(final String name) {
			fName = name;
		}
		
		public String toString() {
			return fName;
		}
		
		/**
		 * Kept separate from toString, so a change to the display text does not change the stored
		 * name.
		 */
		public String dbName() {
			return name();
		}
	}


	enum MiriDitherDirection {
		POSITIVE, NEGATIVE
	}


	public String getDitherTypeAsString();


}
