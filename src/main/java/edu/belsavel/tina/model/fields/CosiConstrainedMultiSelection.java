/*
 * A multi-valued enumerated field whose value is a set of legal values, held in an
 * insertion-ordered LinkedHashSet that is copied on every store and retrieve, so the stored set is
 * not shared with callers. Text conversion maps each element through the UID generator and joins
 * or splits the tokens with the inherited untokenize and tokenizeString. Two diagnostics are
 * registered: an error when the selection count leaves the min/max range, and a warning when fewer
 * than the recommended number are selected. A builder collects the options before construction.
 * buildAuto yields a subclass whose legal values come from a calculator through a constraint, and
 * that subclass rejects direct setLegalValues calls.
 */
package edu.belsavel.tina.model.fields;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.MultiTextDiagnosticConstraint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

/**
 * The {@code CosiConstrainedMultiSelection} is a multi-valued enumeration. The
 * user can select one or more legal values. The legal values are set in the same
 * manner as {@code CosiConstrainedSelection}.
 * <p>
 * This field is backed by a Java {@code Set<T>}, has a generic type {@code <T>}
 * and can have both the maximum and minimum number of legal values defined.
 *
 * @param <T>
 *            The generic type of the value of the field.
 */
public class CosiConstrainedMultiSelection<T> extends CosiEnumeratedValueField<Set<T>, T> {

  /**
   * The constructor is protected, so callers make fields through this builder's build or
   * buildAuto.
   */
  public static <T> CosiConstrainedMultiSelectionBuilder<T> builder(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
    return new CosiConstrainedMultiSelectionBuilder<>(iContainer, iName, iIsRequired);
  }

  /**
   * Holds the current selection. store replaces it with a fresh set instead of mutating it.
   */
  private Set<T> fValue = getNewBackingSetInstance();
  private final UIdGenerator<? super T> fUidGenerator;
  /**
   * Bounds on the selection count. A null bound turns off that side of the range check in the
   * error diagnostic.
   */
  private CosiInt fMaxSelections = CosiInt.make("Max Selections");
  private CosiInt fMinSelections = CosiInt.make("Min Selections");
  private Object fUserData = null;
  /**
   * Null means there is no recommendation, so the warning diagnostic never fires.
   */
  private Integer fRecommendedSelections = null;
  /**
   * Optional. When it is null, renderOption falls back to the UID string.
   */
  private final Function<? super T, String> fRenderer;
  private static final long serialVersionUID = 1L;

  protected CosiConstrainedMultiSelection(CosiConstrainedMultiSelectionBuilder<T> builder) {
    super(builder);
    fUidGenerator = builder.fUIdGenerator;
    // Validates the builder's bounds first, so a builder min above its max throws
    // IllegalArgumentException before the legal values are applied.
    setSelectionsRange(builder.fMinSelections, builder.fMaxSelections);
    // Null only when the builder's setLegalValues was never called. The explicit super call
    // bypasses the auto subclass's override, which throws.
    if (builder.fLegalValues != null) {
      super.setLegalValues(builder.fLegalValues);
    }
    fUserData = builder.fUserData;
    fRenderer = builder.fRenderer;
    fRecommendedSelections = builder.fRecommendedSelections;
    // Called last, after every field has been assigned from the builder.
    Cosi.completeInitialization(this, CosiConstrainedMultiSelection.class);
  }

  public Object getUserData() {
    return fUserData;
  }

  @Override
  protected void addDiagnosticConstraints() {
    // getCurrentTextSource chooses the message by comparing the bounds. For example, min 2 and max
    // 2 gives the exact text, min 1 and max 3 gives the range text, and two null bounds count as
    // equal and also give the exact text.
    super.addDiagnosticConstraints();
    // Reports an error when the number of selected values is outside the min/max range.
    Cosi.delayInitialization(new MultiTextDiagnosticConstraint(this, Diagnostic.ERROR) {
      @Override
      public DiagnosticConstraintTextSource getCurrentTextSource() {
        if (!Objects.equals(fMinSelections.get(), fMaxSelections.get())) {
          return CosiFieldDiagnosticText.ENOUGHSELECTED_RANGE;
        }
        else {
          return CosiFieldDiagnosticText.ENOUGHSELECTED_EXACT;
        }
      }

      @Override
      public Object[] getDiagStringArgs() {
        // The message arguments are, in order, the field name, the min and the max. Either bound
        // may be null.
        return new Object[] {CosiConstrainedMultiSelection.this.getName(), fMinSelections.get(), fMaxSelections.get()};
      }

      @Override
      public boolean isDiagNeeded() {
        // A null value raises no count error.
        if (CosiConstrainedMultiSelection.this.get() == null) {
          return false;
        }

        // Example: with min 2 and one value selected, lMinBad is true. With max 3 and four
        // selected, lMaxBad is true.
        final boolean lMinBad = fMinSelections.get() != null && (fMinSelections.get() > CosiConstrainedMultiSelection.this.get().size());
        final boolean lMaxBad = fMaxSelections.get() != null && (fMaxSelections.get() < CosiConstrainedMultiSelection.this.get().size());
        return lMinBad || lMaxBad;
      }

    });
    // Warns when fewer values are selected than recommended (no recommendation: no warning).
    Cosi.delayInitialization(new MultiTextDiagnosticConstraint(this, Diagnostic.WARNING) {
      @Override
      public DiagnosticConstraintTextSource getCurrentTextSource() {
        return CosiFieldDiagnosticText.RECOMMENDEDSELECTED;
      }

      @Override
      public Object[] getDiagStringArgs() {
        return new Object[] {CosiConstrainedMultiSelection.this.getName(), fRecommendedSelections};
      }

      @Override
      public boolean isDiagNeeded() {
        // Example: with a recommendation of 3 and two values selected, the warning fires. A null
        // value never warns.
        return fRecommendedSelections != null && CosiConstrainedMultiSelection.this.get() != null
            && CosiConstrainedMultiSelection.this.get().size() < fRecommendedSelections;
      }
    });
  }

  protected String getParseMessage(String failed) {
    return "Couldn't Parse: \"" + failed + "\" this is probably the result of an incorrect .apt file.";
  }

  /**
   * Uses the same UID form as valueToString, so one element's text matches its token in the full
   * value string.
   */
  protected String convertToString(T convertThis) {
    return fUidGenerator.generateUID(convertThis);
  }

  public String singleValueToString(T convertMe) {
    return convertToString(convertMe);
  }

  /** How an option is shown to the user: the builder's renderer, else its string form. */
  public String renderOption(T iOption) {
    return fRenderer != null ? fRenderer.apply(iOption) : singleValueToString(iOption);
  }

  /**
   * Every fresh or copied set comes from here. Each call returns a new LinkedHashSet, so element
   * order follows insertion order.
   */
  Set<T> getNewBackingSetInstance() {
    return new LinkedHashSet<>();
  }

  /**
   * Collects every unmatched token instead of stopping at the first one. Example: for tokens a, b
   * and c where only b fails to match, lValues becomes {a, c} and the exception uses the
   * single-token text with [b]. Repeated tokens collapse into one element.
   */
  @Override
  protected Set<T> stringToValue(String iParseThis) throws TinaCosiField.BrokenLinkException {
    final Set<T> lValues = getNewBackingSetInstance();
    final List<String> lStrings = tokenizeString(iParseThis);
    final List<String> lUnparsableStrings = new ArrayList<>();

    for (String lString : lStrings) {
      try {
        lValues.add(findMatchInLegalValues(lString));
      } catch (TinaCosiField.BrokenLinkException e) {
          lUnparsableStrings.add(lString);
      }

    }
    if (!lUnparsableStrings.isEmpty()) {
      final Object[] lArgs = {getName(), lUnparsableStrings, getLegalValues()};
      final CosiFieldDiagnosticText lTextSource = (lUnparsableStrings.size() == 1) ? CosiFieldDiagnosticText.MULTI_SELECTION_BROKENLINK_SINGLE :
              CosiFieldDiagnosticText.MULTI_SELECTION_BROKENLINK_MULTI;
      // The exception carries the partly parsed set as well as the diagnostic text and arguments.
      throw makeBrokenLinkException(lValues, lTextSource, lArgs);
    }
    return lValues;
  }

  public T findMatchInLegalValues(String lString) throws TinaCosiField.BrokenLinkException {
    // Matches with this field's UID generator, so lookups use the same strings that valueToString
    // writes.
    return findMatchInLegalValues(lString, fUidGenerator);
  }

  /**
   * This is a convenience method to {@link #setValueFromString}.
   */
  public void setValueFromStrings(Collection<String> iStrings) {
    // Joins the strings into one token string, which is then parsed as a whole, so each string
    // must match a legal value.
    setValueFromString(untokenize(iStrings));
  }

  /**
   * A null collection becomes an empty selection. The input is copied, so later changes to it do
   * not reach the field, and duplicates collapse.
   */
  public void setValueFromCollection(Collection<? extends T> iNewValues) {
    final Set<T> lNewValue = getNewBackingSetInstance();
    if (iNewValues != null) {
      lNewValue.addAll(iNewValues);
    }
    set(lNewValue);
  }

  public List<String> getValueAsStrings() {
    try {
      // If tokenizing fails, the whole string value is returned as a single token.
      return tokenizeString(getValueAsString());
    }
    catch (BrokenLinkException e) {
      // Fall back to the whole string value as a single token.
    }
    return Arrays.asList(getValueAsString());
  }

  @Override
  public String valueToString(Set<T> iConvertThis) {
    // A null set maps to a fixed literal instead of going through untokenize.
    if (iConvertThis == null) {
      return "[][]";
    }
    Collection<String> lTokens = new ArrayList<>();
    for (T lTea : iConvertThis) {
      lTokens.add(fUidGenerator.generateUID(lTea));
    }
    return untokenize(lTokens);
  }

  @Override
  public boolean isSpecified() {
    // An empty set counts as unspecified, even when the base check passes.
    return super.isSpecified() && !get().isEmpty();
  }

  @Override
  protected Set<T> retrieve() {
    // Passes true, so a null stored value is returned as null rather than as an empty set.
    return duplicateCurrentValue(true);
  }

  /**
   * iAllowNull decides what a null stored value becomes: null, or a new empty set that callers
   * such as addValue can add to.
   */
  private Set<T> duplicateCurrentValue(boolean iAllowNull) {
    if (fValue == null) {
      return iAllowNull ? null : getNewBackingSetInstance();
    }
    Set<T> lDuplicate = getNewBackingSetInstance();
    if (fValue != null) {
      lDuplicate.addAll(fValue);
    }
    return lDuplicate;
  }

  @Override
  protected void store(Set<T> value) {
    // Copies the input, and a null input is stored as an empty set.
    fValue = getNewBackingSetInstance();
    if (value != null) {
      fValue.addAll(value);
    }
  }

  /**
   * Works through the text form, so the new string is matched against the legal values when the
   * joined list is parsed again.
   */
  public void addValueFromString(final String iValue) {
    List<String> iValues = getValueAsStrings();
    iValues.add(iValue);
    setValueFromStrings(iValues);
  }

  /**
   * Changes a copy and passes it to set, so the update goes through set rather than mutating the
   * stored set. Adding a value already present leaves the selection unchanged.
   */
  public void addValue(T iAddMe) {
    Set<T> lNewVal = duplicateCurrentValue(false);
    lNewVal.add(iAddMe);
    set(lNewVal);
  }

  public void removeValue(T iRemoveMe) {
    // Removing a value that is not selected still calls set, with an equal set.
    Set<T> lNewVal = duplicateCurrentValue(true);
    if (lNewVal != null) {
      lNewVal.remove(iRemoveMe);
    }
    set(lNewVal);
  }

  @Override
  public boolean isIllegalSelection() {
    // A selection is illegal when any selected value is missing from the legal values. An empty
    // selection is unspecified, so it is never illegal.
    return isSpecified() && !getLegalValues().containsAll(get());
  }

  /**
   * Set the minimum number of selection that must be made.
   *
   * @param iMinSelections
   *          The minimum number of selections that must be made. When
   *          {@code null} it is not check that a minimum number of selections
   *          has been specified.
   */
  public void setMinSelections(Integer iMinSelections) {
    // Keeps the current max, so the pair is checked together. A new min above the stored max
    // throws.
    setSelectionsRange(iMinSelections, fMaxSelections.getWithoutDependencies());
  }

  /**
   * Keeps the current min, so a new max below the stored min throws.
   */
  public void setMaxSelections(Integer iMaxSelections) {
    setSelectionsRange(fMinSelections.getWithoutDependencies(), iMaxSelections);
  }

  public void setSelectionsRange(Integer iMin, Integer iMax) {
    // Only checked when both bounds are non-null. Equal bounds are allowed, while min 3 with max 2
    // throws.
    if (iMin != null && iMax != null && iMin > iMax) {
      throw new IllegalArgumentException("Min must be larger then Max (" + iMin + ", " + iMax + ")");
    }
    fMinSelections.set(iMin);
    fMaxSelections.set(iMax);
  }

  @Override
  public String toString() {
    // Shows the token list, or the fallback single token when tokenizing fails.
    return getValueAsStrings().toString();
  }

  /**
   *
   * @param <T>
   *          The generic type of the enumeration
   */
  public static class CosiConstrainedMultiSelectionBuilder<T> extends CosiEnumerateValueFieldBuilder<T> {

    /**
     * Stays null until setLegalValues is called, which tells the constructor to skip applying
     * legal values.
     */
    protected Collection<? extends T> fLegalValues = null;
    /**
     * Null means unbounded. The int setters box their value, so the builder cannot reset a bound
     * to null.
     */
    protected Integer fMinSelections, fMaxSelections;
    protected UIdGenerator<? super T> fUIdGenerator = UIdGenerator.DEFAULT_UIDGENERATOR;
    /**
     * Exposed to the base builder through getComparator. It stays null unless setComparator is
     * called.
     */
    protected Comparator<? super T> fComparator = null;
    protected Object fUserData;
    protected Function<? super T, String> fRenderer;
    protected Integer fRecommendedSelections;

    protected CosiConstrainedMultiSelectionBuilder(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
      super(iContainer, iName, iIsRequired);
    }

    @Override
    protected Comparator<? super T> getComparator() {
      return fComparator;
    }

    public CosiConstrainedMultiSelectionBuilder<T> setLegalValues(T[] iValues) {
      return setLegalValues(Arrays.asList(iValues));
    }

    public CosiConstrainedMultiSelectionBuilder<T> setLegalValues(Collection<? extends T> iValues) {
      // Copies the given values, so later changes to the caller's collection or array do not reach
      // the builder.
      fLegalValues = new ArrayList<>(iValues);
      return this;
    }

    public CosiConstrainedMultiSelectionBuilder<T> setMinSelections(int iMin) {
      fMinSelections = iMin;
      return this;
    }

    public CosiConstrainedMultiSelectionBuilder<T> setMaxSelections(int iMax) {
      fMaxSelections = iMax;
      return this;
    }

    public CosiConstrainedMultiSelectionBuilder<T> setUIdGenerator(UIdGenerator<? super T> iUIdGenerator) {
      fUIdGenerator = iUIdGenerator;
      return this;
    }

    /** The number of selections recommended: fewer selected gives a warning. */
    public CosiConstrainedMultiSelectionBuilder<T> setRecommendedSelections(int iRecommended) {
      fRecommendedSelections = iRecommended;
      return this;
    }

    public CosiConstrainedMultiSelectionBuilder<T> setUserData(Object iUserData) {
      fUserData = iUserData;
      return this;
    }

    public CosiConstrainedMultiSelectionBuilder<T> setRenderer(Function<? super T, String> iRenderer) {
      fRenderer = iRenderer;
      return this;
    }

    public CosiConstrainedMultiSelectionBuilder<T> setComparator(Comparator<? super T> iComparator) {
      fComparator = iComparator;
      return this;
    }

    @SuppressWarnings("unchecked")
    public <W extends T> CosiConstrainedMultiSelection<W> build() {
      // The unchecked cast lets the caller pick the field's element type W.
      return (CosiConstrainedMultiSelection<W>) new CosiConstrainedMultiSelection<>(this);
    }

    /**
     * The calculator supplies the legal values. iPriority is used both by the derived property and
     * by the constraint that applies the values.
     */
    public AutoConstrainedMultiSelection<T> buildAuto(Calculator<Collection<? extends T>> iCalc, int iPriority) {
      return new CosiAutoConstrainedMultiSelectionField<>(this, iCalc, iPriority);
    }

    public AutoConstrainedMultiSelection<T> buildAuto(Calculator<Collection<? extends T>> iCalc) {
      // Uses the default priority of 0.
      return buildAuto(iCalc, 0);
    }

  }

  /**
   * The legal values follow a calculator: a derived property computes them, and a constraint
   * copies them into the field.
   */
  private static class CosiAutoConstrainedMultiSelectionField<T> extends CosiConstrainedMultiSelection<T> implements AutoConstrainedMultiSelection<T> {

    private final CosiDerivedProperty<Collection<? extends T>> fLegalSelections;
    private final int fPriority;
    private static final long serialVersionUID = 1L;

    public CosiAutoConstrainedMultiSelectionField(CosiConstrainedMultiSelectionBuilder<T> builder, Calculator<Collection<? extends T>> iCalc, int iPriority)
    {
      super(builder);

      fPriority = iPriority;

      Preconditions.checkNotNull(iCalc);
      // Starts from an empty list and recomputes with iCalc at the given priority.
      fLegalSelections = CosiDerivedProperty.createUninitializedProperty("Legal Selections", this, new ArrayList<T>(), iCalc, iPriority);

      Cosi.delayInitialization(new Constraint(this, "Constraint to manage Legal Values") {
        @Override
        public void run() {
          // Copies the current derived values through the super setter, because this class's
          // public setLegalValues throws.
          _internalSetLegalValues(fLegalSelections.get());
        }

        @Override
        protected int getPriority() {
          return fPriority;
        }
      });

      // Called with this subclass's class token, after the derived property and constraint exist.
      Cosi.completeInitialization(this, CosiAutoConstrainedMultiSelectionField.class);
    }

    @Override
    public void setCalc(Calculator<Collection<? extends T>> newCalc) {
      Preconditions.checkNotNull(newCalc);
      // Swaps the source of the legal values. A null calculator is rejected.
      fLegalSelections.setCalc(newCalc);
    }

    private void _internalSetLegalValues(Collection<? extends T> iLegals) {
      super.setLegalValues(iLegals);
    }

    /**
     * I'm not supposed to be able to called because the values are being
     * calculated from above.
     */
    @Override
    public void setLegalValues(Collection<? extends T> legals) {
      throw new UnsupportedOperationException("Use setCalc() to control legal values.");
    }
  }
}
