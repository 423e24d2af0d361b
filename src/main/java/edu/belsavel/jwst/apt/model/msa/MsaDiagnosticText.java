/*
 * Supplies the message and explanation text for MSA diagnostics, one enum constant per problem.
 * Each constant holds a text, an explanation and a list of collection formatters. The shorter
 * constructors chain to the four-argument one, filling in the text as the explanation and
 * CollectionFormatter.DEFAULT as the formatter. The getters format the stored strings with the
 * caller's arguments.
 */
package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.util.CollectionFormatter;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum MsaDiagnosticText implements DiagnosticConstraintTextSource {

  /**
   * Text is a format string; the two-argument form uses a separate explanation.
   */
  MUST_HAVE_ONE_FILTER("A candidate set must have at least one filter.",
      "A candidate set which has no filters would be identical to the set above it."),
  /**
   * Both text and explanation go through String.format, so a literal percent sign would need
   * doubling.
   */
  UNPARSABLE_SHUTTER_INFORMATION("Couldn't convert %s to shutter.",
      "Shutter information is given as a semicolon separated list of open shutters (all others are considered closed): q,r,c;q,r,c. "
      + "Where q - quadrant number 1 to 4; r - row 1 to 365; c - column 1 to 171."),
  /**
   * The explanation has no format specifiers, so the unparsable string appears only in the text;
   * String.format ignores the extra argument.
   */
  UNPARSABLE_SHUTTER_META_DATA("Couldn't convert %s to shutter meta data.",
      "Shutter information is given as a semicolon separated list of shutters: q,r,c,r,t,...,t;q,r,c,t,...,t. "
      + "Where q - quadrant number 1 to 4; r - row 1 to 365; c - column 1 to 171;"
      + "r - reason [t|b|i];t - target index (from candidate set)."),
  /**
   * The trailing space is kept in both text and explanation, since the single-text constructor
   * reuses the text.
   */
  MUST_HAVE_MAX_OR_MIN_MAG("Either brightest magnitude, or faintest magnitude, or both must be specified. Brightest mag must be "
      + "numerically smaller than faintest mag. "),
  MUST_HAVE_MAX_OR_MIN_SIZE("Either a minimum size, a maximum size, or both must be specified. If both, then maximum size must "
      + "be greater than minimum."),
  MUST_HAVE_MAX_OR_MIN_VALUE("Either a minimum value, a maximum value, or both must be specified. If both, then maximum value must "
      + "be greater than minimum."),
  /**
   * Needs four arguments in order: name, minimum, name, maximum. For example {"size", 5, "size",
   * 3} gives "Minimum size (5) must be less than maximum size (3)"; fewer arguments make
   * String.format throw.
   */
  MUST_HAVE_MIN_LT_MAX("Minimum %s (%s) must be less than maximum %s (%s)");

  private final List<CollectionFormatter> fCollectionFormatters;
  private final String fExplanation;
  private final String fText;

  /**
   * Single-text form reuses the text as the explanation.
   */
  MsaDiagnosticText(String iText) {
    this(iText, iText, CollectionFormatter.DEFAULT);
  }

  /**
   * Two-string form pairs a separate explanation with the default formatter.
   */
  MsaDiagnosticText(String iText, String iExplanation) {
    this(iText, iExplanation, CollectionFormatter.DEFAULT);
  }

  MsaDiagnosticText(String iText, CollectionFormatter... iFormatters) {
    this(iText, iText, iFormatters);
  }

  MsaDiagnosticText(String iText, String iExplanation, CollectionFormatter... iFormatters) {
    // Formatters are wrapped unmodifiable so callers cannot change the list.
    fCollectionFormatters = Collections.unmodifiableList(Arrays.asList(iFormatters));
    fExplanation = iExplanation;
    fText = iText;
  }

  @Override
  public List<CollectionFormatter> getFormatters() {
    return fCollectionFormatters;
  }

  @Override
  public String getExplanation(Object[] iArgs) {
    return String.format(fExplanation, iArgs);
  }

  @Override
  public String getText(Object[] iArgs) {
    // A text with no specifiers comes back unchanged whatever arguments are passed.
    return String.format(fText, iArgs);
  }
}
