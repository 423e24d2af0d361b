package edu.belsavel.tina.model.fields;

import com.google.common.base.Objects;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiOverridableProperty;
import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.StatusChangeListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.util.diagnostics.DiagnosableMapSupport;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticViews;
import edu.belsavel.util.diagnostics.MultiTextDiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Partially implements TinaField for Cosi based Fields.
 * <p/>
 * <p>Keeps track of a Set of legal modes and a Set of current modes for the Field; the current modes are validated against the legal modes.</p>
 * <p/>
 * <p>Keeps track of broken links, i.e. string values that could not (yet) be turned into a value.</p>
 * <p/>
 * <p>Supports optional default values computed by a Calculator.</p>
 */
public abstract class TinaCosiField<T> extends CosiObject<T> implements CosiTinaField<T>, Cloneable {

  private final String fName;

  private final CosiBoolean fIsRequired = CosiBoolean.make("Is Required", Boolean.FALSE);

  private final CosiObject<DiagnosticConstraintTextSource> fRequiredTextSource = new CosiObject<>(CosiFieldDiagnosticText.REQUIRED);

  private final CosiObject<Object[]> fRequiredTextArgs = new CosiObject<>();

  private final CosiObject<Severity> fRequiredSeverity = new CosiObject<>(Diagnostic.ERROR);

  private final CosiBoolean fIsEditable = CosiBoolean.make("Is Editable", true);

  /**
   * Note fToolTipText is kept as plain text. HTML formatting is done by getHTMLFormattedToolTipText.
   */
  private final CosiString fToolTipText = new CosiString();

  private final TinaDocumentElement fContainer;

  private final Set<Enum> fLegalModes = CosiSet.hashSet(4);
  private final Set<Enum> fCurrentModes = CosiSet.hashSet(4);

  private final CosiBoolean fBrokenLink;

  /**
   * Thrown when a string can not be turned into a value. Carries an optional interim value and the text source and arguments
   * for the diagnostic shown while the field is a broken link.
   */
  public final static class BrokenLinkException extends Exception {

    private final Object fInterumValue;
    private final DiagnosticConstraintTextSource fTextSource;
    private final Object[] fStringArgs;


    private BrokenLinkException(DiagnosticConstraintTextSource iSource, Object[] iStringArgs) {
      this(null, "Broken Link Exception: " + iSource, iSource, iStringArgs);
    }


    private BrokenLinkException(Object iVal, DiagnosticConstraintTextSource iSource, Object[] iStringArgs) {
      this(iVal, "Broken Link Exception: " + iSource, iSource, iStringArgs);
    }


    private BrokenLinkException(Object iVal, String iMessage, DiagnosticConstraintTextSource iSource, Object[] iStringArgs) {
      // The message is built from the text source, so it is never empty in the constructors shown;
      // the check guards direct calls.
      super(iMessage.intern());
      if (isEmpty(iMessage)) {
        throw new IllegalArgumentException();
      }
      fInterumValue = iVal;
      fTextSource = iSource;
      fStringArgs = iStringArgs;
    }


    public Object[] getDiagStringArgs() {
      return this.fStringArgs;
    }


    public DiagnosticConstraintTextSource getTextSource() {
      return this.fTextSource;
    }


    public Object getInterumValue() {
      return this.fInterumValue;
    }
  }

  /**
   * Holds the last parse failure so the broken-link diagnostic can show its text and arguments.
   */
  private final CosiObject<BrokenLinkException> fInstantiationProblem = new CosiObject<BrokenLinkException>();

  /**
   * Allows subclasses to create a {@link BrokenLinkException} carrying an interim value.
   */
  protected final BrokenLinkException makeBrokenLinkException(T iInterimValue, DiagnosticConstraintTextSource iSource, Object... iStringArgs) {
    return new BrokenLinkException(iInterimValue, iSource, iStringArgs);
  }

  /**
   * Creates a {@link BrokenLinkException} without an interim value.
   */
  protected static final BrokenLinkException makeBrokenLinkException(DiagnosticConstraintTextSource iSource, Object... iStringArgs) {
    return new BrokenLinkException(iSource, iStringArgs);
  }

  public final static String BROKEN_LINK = "Broken Link";
  public final static String EMPTY_STRING = "";
  /* Computed from the value, but overridden with the raw string while the field is a broken link. */
  private final CosiOverridableProperty<String> fStringValue;

  public void addLimitedAccessParameterValueDiagnostic(final LimitedAccessParametersManager.RequiresCheck<T> iAllowedValues) {
    addLimitedAccessParameterValueDiagnostic(iAllowedValues, this);
  }

  /**
   * Adds a diagnostic that is shown when a value that needs a check is chosen but the user does not have access to it.
   */
  public static <K> void addLimitedAccessParameterValueDiagnostic(final LimitedAccessParametersManager.RequiresCheck<K> iAllowedValues, final CosiTinaField<K> iField) {
    Propagator.addConstraint(new DiagnosticConstraint(CosiFieldDiagnosticText.VALUE_IS_NOT_ALLOWED, iField) {

      @Override
      public boolean isDiagNeeded() {
        // The access check is skipped when the container has no access manager, so fields without
        // one never get this diagnostic.
        return iAllowedValues.shouldCheck(iField.get()) && iField.getContainer().getLapManager() != null && !iField.getContainer().getLapManager().isAccessAllowed(iField.getContainer().getClass(), iField.getName(), iField.getValueAsString());
      }


      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{iField.getValueAsString(), iField.getName()};
      }

    });
  }

  public void markAsLimitedAccessField() {
    Propagator.addConstraint(new DiagnosticConstraint(CosiFieldDiagnosticText.FIELD_IS_NOT_ALLOWED, this) {

      @Override
      public boolean isDiagNeeded() {
        return TinaCosiField.this.getContainer().getLapManager() != null && !TinaCosiField.this.getContainer().getLapManager().isAccessAllowed(TinaCosiField.this.getContainer().getClass(), TinaCosiField.this.getName());
      }


      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{TinaCosiField.this.getName()};
      }

    });
  }

  public Diagnostic addDiagnostic(Object iKey, Diagnostic iDiagnostic) {
    return fDiagnosticMap.addDiagnostic(iKey, iDiagnostic);
  }


  public void removeDiagnostic(Object iKey) {
    fDiagnosticMap.removeDiagnostic(iKey);
  }


  public Object getDiagnosticKey(Diagnostic iFindMyKey) {
    return fDiagnosticMap.getKey(iFindMyKey);
  }


  public void diagnosticAdded(Object key, Diagnostic diag) {
    // By default, do nothing.
  }


  public void diagnosticRemoved(Object key, Diagnostic diag) {
    // By default, do nothing.
  }


  /**
   * Returns the name of this object used as the source of diagnostics; empty by default.
   */
  public String getDiagnosticSourceName() {
    return "";
  }


  /**
   * No identifier by default.
   */
  public DiagnosticConstraintTextSource getIdentifier() {
    return null;
  }


  private final DiagnosableMapSupport fDiagnosticMap;
  private Calculator<T> fDefaultCalculator = null;

  protected PropertyChangeSupport fPropertyChangeSupport = new CosiPropertyChangeSupport(this);

  private static final String TOKEN_SEPARATOR = ", ";

  /**
   * Calculates the string value of the field's underlying value.
   */
  private class CosiFieldStringValueCalculator implements Calculator<String> {

    @Override
    public String calculate() {
      // The value of the field is pulled in on this line.
      T fieldVal = get();
      String newStringVal = valueToString(fieldVal);
      return newStringVal;
    }


    @Override
    public String toString() {
      return "String Value Calc";
    }

  }

  // The mode is allowed when no legal or no current modes are set, or when they have a mode in common.
  private class LegalValuesCalculator implements Calculator<Boolean> {

    @Override
    public Boolean calculate() {
      // The copy is required because retainAll would otherwise empty the live legal-mode set.
      Set<Object> lWorkingModes = new HashSet<Object>(TinaCosiField.this.getLegalModes());
      lWorkingModes.retainAll(TinaCosiField.this.getCurrentModes());
      return TinaCosiField.this.getLegalModes().isEmpty() || TinaCosiField.this.getCurrentModes().isEmpty() || !lWorkingModes.isEmpty();
    }

  }

  private final CosiDerivedProperty<Boolean> fIsAllowedMode;


  public TinaCosiField(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
    fName = iName;
    // The broken-link flag starts false; a field only becomes broken through setValueFromString or
    // becomeBrokenLinkConstraint.
    fBrokenLink = CosiBoolean.make(this.fName + EMPTY_STRING + "-" + BROKEN_LINK + " flag", false);

    final String lName;
    if (iContainer == null) {
      lName = fName + "(no container)";
    }
    else {
      lName = fName + "(container=" + iContainer.getClass().getSimpleName() + ")";
    }

    fDiagnosticMap = new DiagnosableMapSupport(lName);

    // Cosi properties are created before completeInitialization, which must stay last in the
    // constructor so constraints see every field set.
    fStringValue = CosiOverridableProperty.createUninitializedProperty("String Value for " + lName, this, /* nonDefaultValue= */null,
        new CosiFieldStringValueCalculator());
    fIsAllowedMode = CosiDerivedProperty.createUninitializedProperty("Is Allowed Mode for " + lName, this, /* defaultValue= */true,
        new LegalValuesCalculator());

    fContainer = iContainer;
    fIsRequired.set(iIsRequired);
    // Constraints are registered through Cosi.delayInitialization so they only run after
    // completeInitialization, when the container and flags exist.
    addDiagnosticConstraints();
    Cosi.completeInitialization(this, TinaCosiField.class);
  }

  /**
   * Parses a string of the form {@code [end offsets][tokens separated by ", "]}, as produced by {@link #untokenize(Collection)},
   * into its tokens. An empty or null string, {@code []} and {@code [][]} give an empty list.
   */
  public static List<String> tokenizeString(String iParseThis) throws BrokenLinkException {
    List<String> lStringList = new ArrayList<String>();
    if (TinaCosiField.isEmpty(iParseThis)) {
      return lStringList;
    }
    // Offsets are written by untokenize and read here; the first ']' ends the offset list, so a
    // token that holds ']' before it cannot be parsed.
    int lIntsEnd = iParseThis.indexOf(']');
    if (lIntsEnd == -1 || iParseThis.charAt(0) != '[') {
      throw TinaCosiField.makeBrokenLinkException(CosiFieldDiagnosticText.MULTI_SELECTION_FIRST_BRACKETS_MISSING, new Object[]{iParseThis});
    }
    String lIntsStr = iParseThis.substring(1, lIntsEnd);
    String lStrings = iParseThis.substring(lIntsEnd + 1);
    // "[]" alone or "[][]" is the empty list; "[]" followed by anything else falls through and
    // must still have a bracketed token part.
    if (lIntsEnd == 1 && (lStrings.length() == 0 || lStrings.equals("[]"))) {
      return lStringList;
    }
    if (lStrings.length() < 2 || lStrings.charAt(0) != '[' || lStrings.charAt(lStrings.length() - 1) != ']') {
      throw TinaCosiField.makeBrokenLinkException(CosiFieldDiagnosticText.MULTI_SELECTION_SECOND_BRACKETS_MISSING, new Object[]{lStrings, iParseThis});
    }
    lStrings = lStrings.substring(1, lStrings.length() - 1);
    // An empty offset list here gives one empty string, which Integer.valueOf rejects, so "[][x]"
    // fails as an unparsable number.
    String[] lIntArray = lIntsStr.split(TOKEN_SEPARATOR);
    List<Integer> lInts = new ArrayList<Integer>(lIntArray.length);
    for (String lIntStr : lIntArray) {
      Integer lInt;
      try {
        lInt = Integer.valueOf(lIntStr);
      } catch (NumberFormatException e) {
        throw TinaCosiField.makeBrokenLinkException(CosiFieldDiagnosticText.MULTI_SELECTION_UNPARSABLE_INT, new Object[]{lIntStr, iParseThis});
      }
      // Each offset is the exclusive end of a token within the unbracketed token string, so it may
      // equal but not exceed that string's length.
      if (lInt > lStrings.length()) {
        throw TinaCosiField.makeBrokenLinkException(CosiFieldDiagnosticText.MULTI_SELECTION_OUT_OF_RANGE_INT, new Object[]{lInt, lInts, lStrings});
      }
      lInts.add(lInt);
    }
    // The last offset must end exactly at the end of the token string, so no trailing text is
    // dropped silently.
    if (lInts.get(lInts.size() - 1) != lStrings.length()) {
      throw TinaCosiField.makeBrokenLinkException(CosiFieldDiagnosticText.MULTI_SELECTION_LAST_NUMBER_TOO_SMALL, new Object[]{iParseThis.substring(0, lIntsEnd + 1), lStrings});
    }
    int lLastInt = 0;
    // Worked example: "[1, 4][a, bb]" gives token string "a, bb" (length 5)... the second offset 4
    // would fail the last-offset check; the valid form is "[1, 5][a, bb]", giving "a" from 0 to 1
    // and "bb" from 3 to 5.
    for (Integer lCurrentInt : lInts) {
      if (lLastInt > lCurrentInt) {
        throw TinaCosiField.makeBrokenLinkException(CosiFieldDiagnosticText.MULTI_SELECTION_NUMBERS_MUST_INCREASE, new Object[]{iParseThis.substring(0, lIntsEnd + 1), iParseThis});
      }
      lStringList.add(lStrings.substring(lLastInt, lCurrentInt));
      // The next token starts after this token's end plus the two characters of ", ", which is why
      // a decreasing offset is rejected above.
      lLastInt = lCurrentInt + TOKEN_SEPARATOR.length();
    }
    return lStringList;
  }


  /**
   * Builds the string read by {@link #tokenizeString(String)}: the end offset of each token, followed by the tokens
   * separated by ", ". A null collection gives {@code [][]}.
   */
  public static String untokenize(Collection<String> iToUntokenize) {
    if (iToUntokenize == null) {
      // A null collection and an empty collection both give "[][]", which tokenizeString reads
      // back as an empty list.
      return "[][]";
    }
    StringBuilder lValues = new StringBuilder("[");
    StringBuilder lTokens = new StringBuilder("[");
    String sep = "";
    for (String lToken : iToUntokenize) {
      lValues.append(sep);
      lValues.append(lToken);
      lTokens.append(sep);
      // The offset recorded is the length of the values built so far minus the leading '[', i.e.
      // the exclusive end of this token. For ["a", "bb"] this gives "[1, 5][a, bb]".
      lTokens.append(lValues.length() - 1);
      sep = TOKEN_SEPARATOR;
    }
    lTokens.append(']');
    lValues.append(']');
    lTokens.append(lValues);
    return lTokens.toString();
  }


  /**
   * Adds the standard diagnostics of a field. Subclasses may override to add more.
   */
  protected void addDiagnosticConstraints() {
    Cosi.delayInitialization(new MultiTextDiagnosticConstraint(this) {

      @Override
      public DiagnosticConstraintTextSource getCurrentTextSource() {
        return fRequiredTextSource.get();
      }

      @Override
      public Severity getSeverity() {
        return fRequiredSeverity.get();
      }

      @Override
      public boolean isDiagNeeded() {
        // A broken link is not reported as missing, since it already has its own diagnostic.
        return TinaCosiField.this.isRequired() && !TinaCosiField.this.isSpecified() && !TinaCosiField.this.isBrokenLink();
      }


      @Override
      public Object[] getDiagStringArgs() {
        Object[] lArgs = fRequiredTextArgs.get();
        return lArgs != null ? lArgs : new Object[]{TinaCosiField.this.getName()};
      }

    });

    Cosi.delayInitialization(new DiagnosticConstraint(CosiFieldDiagnosticText.LEGALMODES, this) {

      @Override
      public boolean isDiagNeeded() {
        // An unset field in a disallowed mode is not flagged; only a specified value is.
        return !TinaCosiField.this.isAllowedMode() && TinaCosiField.this.isSpecified();
      }


      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{TinaCosiField.this.getName(), TinaCosiField.this.getCurrentModes(), TinaCosiField.this.getLegalModes()};
      }

    });

    Cosi.delayInitialization(new MultiTextDiagnosticConstraint(this) {
      @Override
      public Object[] getDiagStringArgs() {
        return TinaCosiField.this.fInstantiationProblem.get().getDiagStringArgs();
      }


      @Override
      public boolean isDiagNeeded() {
        // Both getters below assume the problem is non-null, which this check guarantees before
        // they are called.
        return TinaCosiField.this.isBrokenLink() && TinaCosiField.this.fInstantiationProblem.get() != null;
      }


      @Override
      public DiagnosticConstraintTextSource getCurrentTextSource() {
        return TinaCosiField.this.fInstantiationProblem.get().getTextSource();
      }

    });

    Cosi.delayInitialization(new DiagnosticConstraint(CosiFieldDiagnosticText.ILLEGALOVERRIDE, this) {

      @Override
      public boolean isDiagNeeded() {
        // Flags a field whose only allowed value is its default but which has been switched off
        // the default.
        return !fUseDefault.get() && fUseOnlyDefault.get();
      }


      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{TinaCosiField.this.getName()};
      }
    });
  }

  /**
   * Tries to parse the string value into the real value while the field is a broken link. When successful, it clears the broken
   * link status. If not successful, it remains broken, keeps the problem for the diagnostic and has the interim value of the exception.
   */
  @CosiConstraint
  private final void resolveBrokenLink() {
    // This constraint reruns whenever the broken flag or the overriding string changes, so the
    // parse is retried as the inputs it reads change.
    if (isBrokenLink()) {
      T lNewValue = null;
      try {
        // An empty or null string parses to a null value and still counts as resolved.
        if (fStringValue.get() != null && !EMPTY_STRING.equals(fStringValue.get())) {
          lNewValue = stringToValue(fStringValue.get());
        }
        // Resolved is marked before the value is stored so the broken flag is false when listeners
        // are notified.
        markBrokenLinkResolved();
      } catch (BrokenLinkException e) {
        fInstantiationProblem.set(e);
        // A failing parse keeps the link broken and stores the interim value from the exception,
        // which may be null.
        lNewValue = (T) e.getInterumValue();
      }
      _setInternal(lNewValue, true);
    }
  }

  private ValueListener<? super T> fListener = ValueListener.NULL_VALUE_LISTENER;

  /**
   * Sets the single listener notified whenever set or setValueFromString is called on this field.
   * Null is rejected; use ValueListener.NULL_VALUE_LISTENER instead.
   */
  @Override
  public void setValueListener(ValueListener<? super T> iListener) {
    // A null listener is refused so set and setValueFromString can call it without a check.
    if (iListener == null) {
      throw new NullPointerException("Null isn't legal. Use ValueListener.NULL_VALUE_LISTENER instead");
    }
    fListener = iListener;
  }

  private final void markBrokenLinkResolved() {
    setBrokenLink(false);
    // By default the raw string stays as the shown text after resolving; subclasses can return
    // true to show the value's own string.
    if (shouldComputeStringValueAfterBrokenLinkResolved()) {
      fStringValue.stopOverriding();
    }
  }


  /**
   * Whether the string value should be computed from the value again once a broken link is resolved.
   */
  protected boolean shouldComputeStringValueAfterBrokenLinkResolved() {
    return false;
  }

  @CosiConstraint
  private void becomeBrokenLinkConstraint() {
    if (shouldBecomeBrokenLink()) {
      // The current value's string becomes the broken string, so resolveBrokenLink will parse it
      // again.
      becomeBrokenLink(valueToString(get()));
    }
  }


  /**
   * Override to return true when the field should become a broken link holding the string of its current value.
   */
  protected boolean shouldBecomeBrokenLink() {
    return false;
  }

  @Override
  public TinaDocumentElement getContainer() {
    return fContainer;
  }

  @Override
  public String getName() {
    return fName;
  }


  @Override
  public boolean isEditable() {
    return (getContainer() == null || getContainer().isEditable()) && fIsEditable.get();
  }

  public boolean isLabelHidden() {
    return false;
  }

  @Override
  public void setEditable(boolean iIsEditable) {
    // The comparison uses getWithoutDependencies so that calling this from a Cosi constraint does
    // not make the constraint depend on the flag.
    if (iIsEditable != fIsEditable.getWithoutDependencies()) {
      fIsEditable.set(iIsEditable);
      fireStatusChange("IsEditable", !iIsEditable, iIsEditable);
    }
  }

  @Override
  public boolean isRequired() {
    return fIsRequired.get();
  }

  /**
   * Replaces the text of the diagnostic given when this required field is not specified; with no
   * arguments the text gets the field's name.
   */
  public void setDiagnosticForRequired(DiagnosticConstraintTextSource iText, Object... iArgs) {
    fRequiredTextSource.set(iText);
    fRequiredTextArgs.set(iArgs.length == 0 ? null : iArgs);
  }

  /** Sets the severity of the diagnostic given when this required field is not specified. */
  public void setSeverityForRequiredDiagnostic(Severity iSeverity) {
    fRequiredSeverity.set(iSeverity);
  }

  @Override
  public void setRequired(boolean iIsRequired) {
    if (iIsRequired != fIsRequired.getWithoutDependencies()) {
      fIsRequired.set(iIsRequired);
      // The old value is computed after the set, as the negation of the new value, which holds
      // because the branch only runs on a change.
      fireStatusChange("IsRequired", !fIsRequired.getWithoutDependencies(), iIsRequired);
    }
  }

  /** Stores a new value in this field. This will kill the brokenLink. */
  @Override
  public final void set(T iValue) {
    fListener.setCalled(iValue);
    _setInternal(iValue, /*resolveBrokenLink=*/false);
  }

  private final void _setInternal(T iValue, boolean iResolvingBrokenLink) {
    T lValue = normalize(iValue);
    // A null set on a broken link is stored even if shouldStore says it is unchanged, so that
    // clearing a field also clears its broken-link state. This does not apply while resolving,
    // where a null parse result must not end the broken link.
    if ((!iResolvingBrokenLink && iValue == null && fBrokenLink.getWithoutDependencies()) || shouldStore(lValue)) {
      T lOldValue = retrieveOld();
      store(lValue);
      // Only an outside set ends the broken link and lets the string value follow the value again;
      // while resolving, the raw string stays as typed.
      if (!iResolvingBrokenLink) {
        setBrokenLink(false);
        fStringValue.stopOverriding();
      }
      // Notification uses the value read back after store, so subclasses whose store changes the
      // value report what was actually kept.
      notify(retrieve(), lOldValue);
    }
  }

  /**
   * Every value to be stored is passed through this function first. Returns the value unchanged by default.
   */
  protected T normalize(T iValue) {
    return iValue;
  }

  /**
   * Indicates whether the value is different from the current value and should be stored.
   * By default compares by identity.
   */
  protected boolean shouldStore(T iValue) {
    // Identity comparison means an equal but distinct object is stored again and notifies;
    // subclasses override for value equality.
    return iValue != retrieve();
  }

  /** Notifies the container and status listeners that the value of the field has changed. */
  protected void notify(T iNewValue, T iOldValue) {
    // notify also uses identity, so an equal but distinct value still fires value and status
    // changes.
    if (iNewValue != iOldValue) {
      valueChanged();
      firePropertyChange(iOldValue, iNewValue);
      fireStatusChange("Value", iOldValue, iNewValue);
    }
  }

  @Override
  public void setValue(T value) {
    set(value);
  }

  @Override
  public T get() {
    return (T) super.get();
  }

  @Override
  public final T getValue() {
    return get();
  }

  /**
   * Overrides the string value and makes the field a broken link; the value is then parsed from the string by resolveBrokenLink.
   */
  @Override
  public void setValueFromString(String iValue) {
    fListener.setFromStringCalled(iValue);
    becomeBrokenLink(iValue);
  }


  private final void becomeBrokenLink(String iBrokenLinkString) {
    // Nothing to do if the string value is already overridden with this string.
    if (Objects.equal(fStringValue.getWithoutDependencies(), iBrokenLinkString) && fStringValue.getIsOverriddenWithoutDependencies()) {
      return;
    }
    // Null is overridden as the empty string, so getValueAsString never returns null while broken.
    fStringValue.overrideValue(iBrokenLinkString == null ? EMPTY_STRING : iBrokenLinkString);
    setBrokenLink(true);
  }


  /** Returns the textual representation of the value of this field. */
  @Override
  public String getValueAsString() {
    return fStringValue.get();
  }

  /**
   * Parses the value from its textual representation; throws a BrokenLinkException when that is not possible.
   */
  protected abstract T stringToValue(String iValue) throws BrokenLinkException;


  /** Returns the textual representation for the value of this field. */
  protected abstract String valueToString(T iValue);

  /**
   * Gets the value stored before a new value is stored.
   */
  protected T retrieveOld() {
    return retrieve();
  }

  @Override
  public String getToolTipText() {
    return fToolTipText.get();
  }


  @Override
  public String getHTMLFormattedToolTipText() {
    StringBuffer lToolTip = new StringBuffer("<html>" + getName());

    if (getToolTipText() != null) {
      lToolTip.append(": " + getToolTipText());
    }

    String lDiagToolTip = DiagnosticViews.asToolTip(getDiagnostics(), false, DiagnosticViews.DiagnosticPrinter.AS_STRING);

    if (lDiagToolTip != null) {
      lToolTip.append(lDiagToolTip);
    }

    lToolTip.append("</html>");

    return lToolTip.toString();
  }


  @Override
  public void setToolTipText(String iToolTip) {
    String lOldToolTipText = fToolTipText.getWithoutDependencies();
    fToolTipText.set(iToolTip);
    fireStatusChange("ToolTipText", lOldToolTipText, iToolTip);
  }


  /**
   * Returns 0 if one or both values is not comparable.
   */
  @Override
  public int compareTo(Object iOther) {
    if (iOther instanceof TinaField) {
      Object lValue = getValue();
      Object lOtherValue = ((TinaField) iOther).getValue();
      if (lValue instanceof Comparable && lOtherValue instanceof Comparable) {
        return ((Comparable) lValue).compareTo(lOtherValue);
      }
    }
    return 0;
  }

  @Override
  public String toString() {
    // fStringValue can be null here when toString is called during construction, before it is
    // assigned.
    return fStringValue == null ? EMPTY_STRING : fStringValue.getWithoutDependencies();
  }

  /**
   * Not supported.
   */
  @Override
  @Deprecated
  public String getXmlName() {
    throw new UnsupportedOperationException("This method exists so HST works. shouldn't need/use it for JWST.");
  }


  /**
   * Not supported.
   */
  @Override
  @Deprecated
  public void setXmlName(String iXmlName) {
    throw new UnsupportedOperationException("This method exists so HST works. shouldn't need/use it for JWST.");
  }

  protected String fHelpTag = null;
  protected String fHelpSet = null;

  /**
   * Sets the HelpTag and HelpSet for this field. THIS DOES NOT VALIDATE THAT IT IS A VALID HELP TAG AND HELP SET
   * COMBINATION.
   */
  @Override
  public void setHelpSetAndTag(String iHelpTag, String iHelpSet) {
    fHelpSet = iHelpSet;
    fHelpTag = iHelpTag;
  }


  /**
   * Same as setHelpSetAndTag(iHelpTag.toString(), iHelpSet), so help tags can be kept in an enum.
   */
  public void setHelpSetAndTag(Enum iHelpTag, String iHelpSet) {
    setHelpSetAndTag(iHelpTag.toString(), iHelpSet);
  }


  @Override
  public void setHelpSetAndTagUnsupported(String iHelpTag, String iHelpSet) {
    setHelpSetAndTag(iHelpTag, iHelpSet);
    HelpManager.unsupportedHelpTopic(iHelpTag, iHelpSet);
  }


  /**
   * Topic set with setHelpInfo; else the help set and tag, if given.
   */
  private HelpInfo fHelpInfo = null;

  @Override
  public void setHelpInfo(HelpInfo iHelpInfo) {
    fHelpInfo = iHelpInfo;
  }

  @Override
  public HelpInfo getHelpInfo() {
    if (fHelpInfo == null && fHelpTag != null) {
      return new HelpInfo.JavaHelpInfo(fHelpSet, fHelpTag);
    }
    return fHelpInfo;
  }

  public String getHelpSet() {
    return fHelpSet;
  }


  public String getHelpTag() {
    return fHelpTag;
  }


  /** Wraps fDiagnosticMap.getDiagnostics(). */
  public List<Diagnostic> getDiagnostics() {
    return fDiagnosticMap.getDiagnostics();
  }

  /**
   * If {@code getContainer()} is not null, calls {@code boolean shouldDisplay(Diagnostic)} on it. Otherwise, always returns {@code true}.
   */
  public boolean shouldDisplay(Diagnostic diagnostic) {
    if (this.getContainer() != null) {
      return this.getContainer().shouldDisplay(diagnostic);
    }

    return true;
  }


  public Severity getMaximumDiagnosticSeverity() {
    return DiagnosticManager.getMaximumDiagnosticSeverity(this);
  }

  public boolean hasErrors() {
    return DiagnosticManager.hasErrors(this);
  }

  public boolean hasDiagnostics() {
    return DiagnosticManager.hasDiagnostics(this);
  }


  /**
   * Fires an "IsValid" status change and passes the diagnostic change on to the nearest active container.
   *
   * @param iOldDiag
   * @param iNewDiag
   */
  public void diagnosticChange(Diagnostic iOldDiag, Diagnostic iNewDiag) {
    fireStatusChange("IsValid", iOldDiag, iNewDiag);

    // Looks up the active parent of this field, and fires the diagnosticChangeEvent.
    TinaDocumentElement lVisible = getContainer();
    // Inactive containers are skipped so the change reaches the nearest active ancestor; with
    // none, only the status change fires.
    while (lVisible != null && !lVisible.isActive()) {
      lVisible = lVisible.getParent();
    }
    if (lVisible != null) {
      lVisible.propertyDiagnosticChange(this, iOldDiag, iNewDiag);
    }
  }

  /**
   * Return a user-comprehensible name of this field for diagnostics.
   * <p/>
   * This is the container's name for diagnostics.
   */
  @Override
  public String getNameForDiagnostic() {
    if (getContainer() == null) {
      return "<no container>";
    }
    return getContainer().getNameForDiagnostic();
  }

  @Override
  public Object clone() {
    throw new UnsupportedOperationException("Don't think TinaCosiField needs to implement this. If you get this exception, please we should discuss your use case.");
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Implementation of Diffable Methods

  /**
   * Fields that need the manager override this form; by default the manager is not used.
   */
  protected boolean diffTinaField(DifferenceManager iManager, TinaField iField) {
    return diffTinaField(iField);
  }

  /**
   * Compares the string values, treating an empty string the same as null.
   */
  protected boolean diffTinaField(TinaField iField) {
    if (!(iField instanceof TinaCosiField)) {
      return true;
    }
    else {
      String lThisAsString = getValueAsString();
      String lThatAsString = ((TinaCosiField) iField).getValueAsString();
      // Null and empty strings are treated as equal, so an unset field does not differ from an
      // empty one.
      return isEmpty(lThisAsString) ? !isEmpty(lThatAsString) : !lThisAsString.equals(lThatAsString);
    }
  }


  /** Returns false only if they are of the same class and have the same values. */
  @Override
  public boolean diff(DifferenceManager iManager, Diffable lThat) {
    // Different classes always count as different, even with equal strings.
    return (lThat == null || lThat.getClass() != this.getClass()) ? true : diffTinaField(iManager, (TinaCosiField) lThat);
  }


  protected boolean matches(TinaField iField) {
    return this.getName().equals(iField.getName());
  }


  @Override
  public boolean matches(Diffable lThat) {
    if (lThat instanceof TinaField) {
      return matches((TinaField) lThat);
    }
    else {
      return false;
    }
  }


  public boolean hasDifferences(boolean iIncludeChildren) {
    // A field has differences when its highest diagnostic is at least the ADDED severity.
    return getMaximumDiagnosticSeverity().getSeverityNumber() >= Diagnostic.ADDED.getSeverityNumber();
  }


  /**
   * Fields have no children to diff.
   */
  @Override
  public List<Diffable> getChildrenForDiff() {
    return null;
  }


  public List<Diffable> getFieldsForDiff() {
    return null;
  }

  @SuppressWarnings("UnusedParameters")
  public void diffChildren(DifferenceManager iManager, Diffable lThat) {
  }

  /**
   * Sets the single given mode as legal removing any others.
   */
  @Override
  public void setLegalMode(Enum iLegalMode) {
    fLegalModes.clear();
    fLegalModes.add(iLegalMode);
  }

  /**
   * Sets the one or more given modes as legal removing any others.
   */
  public void setLegalModes(Enum iFirstMode, Enum... iRestOfModes) {
    fLegalModes.clear();
    fLegalModes.add(iFirstMode);
    fLegalModes.addAll(Arrays.asList(iRestOfModes));
  }

  /**
   * Adds the single give mode to the current set of legal modes retaining any others.
   */
  @Override
  public void addLegalMode(Enum iLegalMode) {
    fLegalModes.add(iLegalMode);
  }



  /**
   * Sets the single mode given as current removing any others.
   */
  @Override
  public void setCurrentMode(Enum iCurrentMode) {
    fCurrentModes.clear();
    fCurrentModes.add(iCurrentMode);
  }

  /**
   * Sets the one or more modes as current removing any existing ones.
   */
  @Override
  public void setCurrentModes(Enum iFirstMode, Enum... iRestOfModes) {
    fCurrentModes.clear();
    fCurrentModes.add(iFirstMode);
    fCurrentModes.addAll(Arrays.asList(iRestOfModes));
  }

  /**
   * Adds a single mode to the current set of modes leaving the existing ones alone.
   */
  @Override
  public void addCurrentMode(Enum iCurrentMode) {
    fCurrentModes.add(iCurrentMode);
  }



  /**
   * Returns the set of legal modes.
   */
  @SuppressWarnings("unchecked")
  @Override
  public Set<Enum> getLegalModes() {
    return fLegalModes;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Set getCurrentModes() {
    return fCurrentModes;
  }

  /**
   * Returns true if the value is not null. Current mode is not a consideration for meeting specification.
   */
  @Override
  public boolean isSpecified() {
    return get() != null;
  }

  /**
   * Returns true if no legal or no current modes are set, or if one of the current modes is legal.
   */
  @Override
  public boolean isAllowedMode() {
    return fIsAllowedMode.get();
  }

  /**
   * Returns true while the string value of this field has not been turned into a value.
   */
  @Override
  public final boolean isBrokenLink() {
    return fBrokenLink.get();
  }

  private final void setBrokenLink(final boolean iShouldBeBroken) {
    fBrokenLink.set(iShouldBeBroken);
  }

  /**
   * Fires a PropertyChangeEvent for the value of this field on its container, if there is one.
   *
   * @param iOldValue
   * @param iNewValue
   */
  protected void firePropertyChange(Object iOldValue, Object iNewValue) {
    if (getContainer() != null) {
      getContainer().firePropertyChange(new PropertyChangeEvent(getContainer(), getName(), iOldValue, iNewValue));
    }
  }


  protected void fireStatusChange(String iProperty, Object iOldValue, Object iNewValue) {
    fPropertyChangeSupport.firePropertyChange(iProperty, iOldValue, iNewValue);
  }


  protected void fireStatusChange(String iProperty, boolean iOldValue, boolean iNewValue) {
    fPropertyChangeSupport.firePropertyChange(iProperty, iOldValue, iNewValue);
  }


  @Override
  public void addStatusChangeListener(StatusChangeListener iListener) {
    fPropertyChangeSupport.addPropertyChangeListener(iListener);
  }


  @Override
  public void addStatusChangeListener(String iProperty, StatusChangeListener iListener) {
    fPropertyChangeSupport.addPropertyChangeListener(iProperty, iListener);
  }


  @Override
  public void addPropertyChangeListener(String iProperty, PropertyChangeListener iListener) {
    fPropertyChangeSupport.addPropertyChangeListener(iProperty, iListener);
  }


  @Override
  public void removeStatusChangeListener(StatusChangeListener iListener) {
    fPropertyChangeSupport.removePropertyChangeListener(iListener);
  }


  @Override
  public void removeStatusChangeListener(String iProperty, StatusChangeListener iListener) {
    fPropertyChangeSupport.removePropertyChangeListener(iProperty, iListener);
  }


  @Override
  public void removePropertyChangeListener(String iProperty, PropertyChangeListener iListener) {
    fPropertyChangeSupport.removePropertyChangeListener(iProperty, iListener);
  }


  /**
   * Returns true if the string is null or empty.
   */
  protected static boolean isEmpty(String iString) {
    return iString == null || EMPTY_STRING.equals(iString);
  }

  /**
   * Final so that subclasses keep the equality of CosiObject.
   */
  @Override
  public final boolean equals(Object obj) {
    return super.equals(obj);
  }


  @Override
  public final int hashCode() {
    return super.hashCode();
  }

  @Override
  public boolean isDefault() {
    return fUseDefault.get();
  }

  private CosiBoolean fUseDefault = new CosiBoolean(Boolean.valueOf(false));
  private CosiBoolean fUseOnlyDefault = new CosiBoolean(Boolean.valueOf(false));

  public void setOnlyDefaultAllowed(boolean iOnlyDefaultAllowed) {
    fUseOnlyDefault.set(iOnlyDefaultAllowed);
  }

  public boolean isOnlyDefaultAllowed() {
    return fUseOnlyDefault.get();
  }

  public boolean hasDefault() {
    return fDefaultCalculator != null;
  }

  /**
   * Sets the calculator of the default value for the field.
   *
   * @param iCalculator Default value calculator.
   */
  public void setDefaultCalculator(Calculator<T> iCalculator) {
    fDefaultCalculator = iCalculator;
  }

  /**
   * Sets whether the default value is used. Fails when turning it on without a default calculator.
   * @param iUseDefault The new value of the value for use default
   */
  public void setUseDefault(boolean iUseDefault) {
    // Turning the default on needs a calculator; turning it off is always allowed.
    if (iUseDefault && !hasDefault())
      throw new UnsupportedOperationException("Call setDefaultCalculator before calling this function.");
    fUseDefault.set(iUseDefault);
  }

  /**
   * Returns the serializable version of the string value of this parameter. It is different if the parameter
   * has a default.
   */
  public String getValueAsSerializationString() {
    if (!hasDefault())
      return getValueAsString();
    // Example: with a default in use, value "5" is written "C[5]"; when overridden it is "O[5]".
    if (isDefault())
      return "C[" + getValueAsString() + "]";
    else
      return "O[" + getValueAsString() + "]";
  }

  /**
   * Sets the value of this field from a string read from a deserialized file.
   * @param iValue The value to set the field with.  It will be a string unless the Field has a
   * default value, in which case it may have a C[] or O[] wrapping the value.
   */
  public void setValueFromSerializationString(String iValue) {
    // Without a default the plain string is set here as it is, and the C[ or O[ checks are skipped.
    if (!hasDefault()) {
      setValueFromString(iValue);
      return;
    }

    // "O[x]" turns the default off before setting, and "C[x]" turns it on; setUseDefault(true)
    // throws if no default calculator exists.
    if (iValue != null && iValue.startsWith("O[") && iValue.endsWith("]")) {
      setUseDefault(false);
      setValueFromString(iValue.substring(2, iValue.length() - 1));
    }
    else if (iValue != null && iValue.startsWith("C[") && iValue.endsWith("]")) {
      setUseDefault(true);
      setValueFromString(iValue.substring(2, iValue.length() - 1));
    }
    // Without a C[] or O[] qualifier, the default is used if there is one.
    else {
      if (hasDefault()) {
        setUseDefault(true);
      }
      setValueFromString(iValue);
    }
  }

  @CosiConstraint
  private void updateDefault() {
    // While the default is in use this constraint resets the value whenever the calculator's
    // inputs change, replacing any set value.
    if (fUseDefault.get())
      set(getDefault());
  }

  /**
   * Return the default value of the field, if there is one.
   *
   * @return The default value, or null if no default value is set.
   */
  public T getDefault() {
    return fDefaultCalculator == null ? null : fDefaultCalculator.calculate();
  }

}
