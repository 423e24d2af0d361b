/*
 * Enumerates the MPT diagnostic messages, each a short text and a longer explanation, both
 * formatted with String.format from the same argument array. The constructors funnel into the
 * three-argument one and fill in whatever a constant omits: a lone string serves as both text and
 * explanation, and CollectionFormatter.DEFAULT is used when no formatters are given.
 */
package edu.belsavel.mptui.model;

import edu.belsavel.util.CollectionFormatter;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Class storing all the diagnostic text for MPT diagnostic constraints.  This
 * makes it easier to review-consistency of text.  Any String need to have
 * %s (or others depending on case) if called with String.format.
 *
 */
public enum MptDiagnosticText implements DiagnosticConstraintTextSource {
	// CandidateSets
	MUST_HAVE_ONE_FILTER("A candidate set must have at least one filter.",
			"A candidate set which has no filters would be identical to the set above it."),

	// MOS Masking
	UNPARSABLE_SHUTTER_INFORMATION("Couldn't convert %s to shutter.",
			"Shutter information is given as a semicolon separated list of open shutters (all others are considered closed):"
			+ " q,r,c;q,r,c. Where q - quadrant number 1 to 4; r - row 1 to 365; c - column 1 to 171."
					),
	/**
	 * Its text has one %s for the value that could not be converted. The explanation has no
	 * placeholder, so any extra arguments are ignored and it reads the same on every call.
	 */
	UNPARSABLE_SHUTTER_META_DATA("Couldn't convert %s to shutter meta data.",
			"Shutter information is given as a semicolon separated list of shutters:"
			+ " q,r,c,r,t,...,t;q,r,c,t,...,t. Where q - quadrant number 1 to 4; r - row 1 to 365; c - column 1 to"
			+ " 171;r - reason [t|b|i];t - target index (from candidate set)."
					),

	// MOS Candidates
	MUST_HAVE_MAX_OR_MIN_MAG("Either brightest magnitude, or faintest magnitude, or both must be specified. "
			+ "Brightest mag must be numerically smaller than faintest mag. "),
	/**
	 * Single-string constants like this one show identical text and explanation.
	 */
	MUST_HAVE_MAX_OR_MIN_SIZE("Either a minimum size, a maximum size, or both must be specified. "
			+ "If both, then maximum size must be greater than minimum."),
	MUST_HAVE_MAX_OR_MIN_VALUE("Either a minimum value, a maximum value, or both must be specified. "
			+ "If both, then maximum value must be greater than minimum."),

	// Observation specifics
	APA_DOES_NOT_HAVE_SUITABILITY("The selected Aperture Position Angle is not feasible."),

	// Planned APA
	INVALID_MSA_PLAN_ORIENTATION("This observation was created with an Aperture PA of %.4f but it has been "
			+ "assigned an Aperture PA of %.4f",
			"The planned Aperture PA for this observation does not match the Aperture PA that has been assigned to"
					+ " it by the scheduling system. To remove this error it must be updated to use the assigned"
					+ " Aperture PA."
					),

	// Monte Carlo
	USE_WEIGHTS_MONTE_CARLO("Caution: Combined Shuffling + Weighting only works when weights are binned."
			),
	CONFIG_NOT_MULTIPLE("Caution: Requested number of configurations not a multiple of number of dithers."
			),

	// Multi-object constraints
	CATALOGS_NOT_SAME("Filler candidate set should be from the same root catalog as primary candidate set."
			),
	PRIMARY_SLIT_CATALOGS_DIFFER("Slit source candidate set should be from the same root catalog as primary candidate set."
			),
	MUST_HAVE_ONE_SOURCE_SLIT("At least one source-slit combo must be specified for MOS + Fixed Slit mode"
			),
	// DVA
	PCG_DVA_COMPUTATION_FAILED("DVA computation process failed for internal error. Please try again in a few minutes. If the problem persists, please contact the help desk."
			);

	private final List<CollectionFormatter> fCollectionFormatters;
	private final String fExplanation, fText;


	/**
	 * Enum constant uses the same String as Text and Explanation, to avoid
	 * unnecessary duplication in source.
	 */
	MptDiagnosticText(String text) {
		this(text, text, CollectionFormatter.DEFAULT);
	}

	/**
	 * Enum constant has both Text and Explanation so pass in both Strings.
	 */
	MptDiagnosticText(String text, String explanation) {
		this(text, explanation, CollectionFormatter.DEFAULT);
	}

	MptDiagnosticText(String text, CollectionFormatter... collectionFormatters) {
		this(text, text, collectionFormatters);
	}

	MptDiagnosticText(String text, String explanation, CollectionFormatter... collectionFormatters) {
		// Wraps the varargs array in an unmodifiable view, so callers of getFormatters cannot add,
		// remove or set elements.
		fCollectionFormatters = Collections.unmodifiableList(Arrays.asList(collectionFormatters));
		fExplanation = explanation;
		fText = text;
	}

	@Override
	public List<CollectionFormatter> getFormatters() {
		return fCollectionFormatters;
	}

	@Override
	public String getExplanation(Object[] argumentsList) {
		// Any literal percent sign in the stored string must be written as %%, or format throws.
		// Supplying fewer arguments than placeholders throws MissingFormatArgumentException.
		return String.format(fExplanation, argumentsList);
	}

	@Override
	public String getText(Object[] argumentsList) {
		// E.g. INVALID_MSA_PLAN_ORIENTATION with 12.5 and 30.0 yields "...Aperture PA of 12.5000
		// but it has been assigned an Aperture PA of 30.0000"; an Integer argument for %.4f throws
		// IllegalFormatConversionException.
		return String.format(fText, argumentsList);
	}

}
