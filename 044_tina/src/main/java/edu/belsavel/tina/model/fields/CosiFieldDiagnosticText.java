/*
 * Lists the keys for field diagnostic texts. Each constant carries a fixed list of collection
 * formatters, and all constants share one properties bundle built from this enum's class, which
 * getPropertiesBundle returns.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.util.CollectionFormatter;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.io.DiagnosticPropertiesBundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum CosiFieldDiagnosticText implements DiagnosticConstraintTextSource {

  REQUIRED,
  /**
   * Carries two formatters, DEFAULT followed by OR_SEPARATED, in that order.
   */
  LEGALMODES(CollectionFormatter.DEFAULT, CollectionFormatter.OR_SEPARATED),
  RANGECHECK_RANGE_MINBAD,
  RANGECHECK_RANGE_MAXBAD,
  RANGECHECK_NORANGE_MINBAD,
  RANGECHECK_NORANGE_MAXBAD,
  DATERANGECHECK_RANGE_MINBAD,
  DATERANGECHECK_RANGE_MAXBAD,
  DATERANGECHECK_NORANGE_MINBAD,
  DATERANGECHECK_NORANGE_MAXBAD,
  ENOUGHSELECTED_RANGE,
  ENOUGHSELECTED_EXACT,
  OVERRIDDEN_BROKENLINK,
  ILLEGALOVERRIDE,
  REGEXP,
  /**
   * Gives OR_SEPARATED only, in place of the DEFAULT that the no-argument constructor would
   * supply.
   */
  UNPARSIBLE_DATE(CollectionFormatter.OR_SEPARATED),
  UNPARSABLE_DURATION,
  UNPARSIBLE_INTEGER,
  UNPARSIBLE_DOUBLE,
  UNPARSIBLE_ANGLE,
  UNPARSIBLE_BOOLEAN,
  ILLEGAL_SELECTION_BROKENLINK,
  MULTI_SELECTION_BROKENLINK_SINGLE(CollectionFormatter.AND_SEPARATED),
  MULTI_SELECTION_BROKENLINK_MULTI(CollectionFormatter.AND_SEPARATED),
  MULTI_SELECTION_FIRST_BRACKETS_MISSING,
  MULTI_SELECTION_SECOND_BRACKETS_MISSING,
  MULTI_SELECTION_OUT_OF_RANGE_INT,
  MULTI_SELECTION_UNPARSIBLE_INT,
  MULTI_SELECTION_LAST_NUMBER_TOO_SMALL,
  MULTI_SELECTION_NUMBERS_MUST_INCREASE;

  /**
   * Static, so a single bundle instance serves every constant.
   */
  private static final DiagnosticPropertiesBundle fFormatSource = new DiagnosticPropertiesBundle(CosiFieldDiagnosticText.class);

  private final List<CollectionFormatter> fCollectionFormatters;

  CosiFieldDiagnosticText(CollectionFormatter... formatters) {
    // Wrapped unmodifiable because getFormatters hands out this same list to every caller.
    fCollectionFormatters = Collections.unmodifiableList(Arrays.asList(formatters));
  }

  /**
   * Constants declared without arguments get a one-element list holding DEFAULT.
   */
  CosiFieldDiagnosticText() {
    this(CollectionFormatter.DEFAULT);
  }

  @Override
  public DiagnosticPropertiesBundle getPropertiesBundle() {
    return fFormatSource;
  }

  public List<CollectionFormatter> getFormatters() {
    return fCollectionFormatters;
  }

}
