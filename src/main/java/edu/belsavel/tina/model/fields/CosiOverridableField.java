/*
 * Wraps a backing field so that its value follows a calculator until someone sets it directly. The
 * wrapper registers itself as the backing field's ValueListener, and each reported set not made by
 * its own constraint marks the field overridden. While not overridden, the @CosiConstraint method
 * copies the calculated value into the backing field; stopOverriding clears the flag so the
 * calculated value is used again. Text has the form C[..] or O[..]; any other text puts the
 * wrapper into broken-link mode, keeping the raw string and raising a diagnostic. Most other calls
 * pass straight to the backing field, while diagnostics added to the wrapper are kept in its own
 * map and merged on read.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.tina.model.StatusChangeListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.GetTableCellEditor;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.util.diagnostics.DiagnosableMapSupport;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.table.TableCellEditor;

/**
 * Wraps a backing field whose value comes from a calculator unless it has been overridden.
 */
public class CosiOverridableField<T, F extends CosiTinaField<T>> implements CosiTinaField<T>, ValueListener<T> {

  // Default override-allowed calculator: overriding is always allowed.
  private static final Calculator<Boolean> fAlwaysTrue = new AlwaysTrueCalculator();
  /**
   * Holds the actual value and most state; nearly every method delegates here.
   */
  private final F fMyField;
  /**
   * Only feeds isOverrideAllowed and the ILLEGALOVERRIDE diagnostic; it does not stop a set from
   * happening.
   */
  private final CosiDerivedProperty<Boolean> fIsOverrideAllowed;
  /**
   * The calculator's result, pushed into the backing field by the constraint while not overridden.
   */
  private final CosiDerivedProperty<T> fCalculatedValue;
  /**
   * Starts false, so a new field follows the calculator until setCalled or setFromStringCalled
   * marks it.
   */
  private final CosiBoolean fIsOverridden = new CosiBoolean(false);
  /**
   * Tells setCalled whether the backing field's set came from the constraint; it stays
   * FROM_ELSEWHERE except inside the constraint.
   */
  private SetValueOrigin fSetCalledOrigin = SetValueOrigin.FROM_ELSEWHERE;
  /**
   * Set only by unrecognised text in setValueFromString; cleared by every setter and by
   * stopOverriding.
   */
  private final CosiBoolean fIsBrokenLink = new CosiBoolean(false);
  /**
   * Raw unrecognised text, returned as is by getValueAsString and used as the broken-link
   * diagnostic argument.
   */
  private final CosiString fBrokenLinkString = new CosiString();
  protected TinaFieldEditor fFormEditor = null;
  protected TableCellEditor fTableEditor = null;
  /**
   * The outer listener; it defaults to a no-op listener so that setCalled can forward without a
   * null check.
   */
  private ValueListener<? super T> fValueListener = ValueListener.NULL_VALUE_LISTENER;
  // Holds the diagnostics raised against this wrapper itself (broken link, illegal override).
  private final DiagnosableMapSupport fDiagnosticMap = new DiagnosableMapSupport("Cosi Overridable Field");

  /**
   * Uses the always-true calculator, so the ILLEGALOVERRIDE diagnostic is never needed.
   */
  public CosiOverridableField(F aField, Calculator<T> aCalculator) {
    this(aField, aCalculator, fAlwaysTrue);
  }

  /**
   * A null field or value calculator is rejected; a null override-allowed calculator is passed on
   * unchecked.
   */
  public CosiOverridableField(F aField, Calculator<T> aCalculator, Calculator<Boolean> aOverrideAllowedCalculator) {
    if (aField == null || aCalculator == null) {
      throw new NullPointerException();
    }

    // Called before construction is complete
    aField.setValueListener(this);

    fMyField = aField;
    // Starts as null until the calculator runs; override-allowed starts as false in the same way.
    fCalculatedValue = CosiDerivedProperty.createUninitializedProperty(this, (T) null, aCalculator);
    fIsOverrideAllowed = CosiDerivedProperty.createUninitializedProperty(this, false, aOverrideAllowedCalculator);

    addDiagnosticConstraints();
    // Runs last, after both derived properties exist and both diagnostic constraints have been
    // queued.
    Cosi.completeInitialization(this, CosiOverridableField.class);
  }

  public boolean isOverridden() {
    return fIsOverridden.get();
  }

  /**
   * With the flag false, the constraint can copy the calculated value back into the backing field.
   */
  public void stopOverriding() {
    System.out.println(getName() + " is stopping override.");
    fIsBrokenLink.set(false);
    fIsOverridden.set(false);
  }

  public T get() {
    return fMyField.get();
  }

  public void set(T aValue) {
    // Clearing first means a valid set always leaves broken-link mode; the backing field's set
    // reaches setCalled with origin FROM_ELSEWHERE and so counts as an override.
    fIsBrokenLink.set(false);
    fMyField.set(aValue);
  }

  @Override
  public void setValue(T aValue) {
    fIsBrokenLink.set(false);
    fMyField.setValue(aValue);
  }


  /**
   * Examples: {@code C[12]}, {@code O[11]}
   */
  @Override
  public void setValueFromString(String aString) {
    fIsBrokenLink.set(false);
    if (aString != null && aString.startsWith("C[") && aString.endsWith("]")) {
      stopOverriding();
    } else if (aString != null && aString.startsWith("O[") && aString.endsWith("]")) {
      // Strips the two-character prefix and the closing bracket: "O[11]" has length 5, and
      // substring(2, 4) gives "11".
      fMyField.setValueFromString(aString.substring(2, aString.length() - 1));
    } else {
      fBrokenLinkString.set(aString == null ? "" : aString);
      fIsBrokenLink.set(true);
      // Clears the backing value so that no stale value is shown next to the broken-link text.
      fMyField.set(null);
    }
  }

  @Override
  public String getValueAsString() {
    // Broken-link text comes back exactly as it was given, with no C[ or O[ wrapper, so writing it
    // out and reading it back re-enters broken-link mode.
    if (fIsBrokenLink.get()) {
      return fBrokenLinkString.get();
    }
    // The prefix records the override state: an overridden backing value "11" gives "O[11]", which
    // setValueFromString reads back as an override.
    if (isOverridden()) {
      return "O[" + fMyField.getValueAsString() + "]";
    } else {
      return "C[" + fMyField.getValueAsString() + "]";
    }
  }

  @Override
  public boolean isBrokenLink() {
    // True when either the backing field or this wrapper's own text parsing is in broken-link
    // mode.
    return fMyField.isBrokenLink() || fIsBrokenLink.get();
  }

  public F getBackingField() {
    return fMyField;
  }

  public boolean isOverrideAllowed() {
    return fIsOverrideAllowed.get();
  }

  public TableCellEditor getTableCellEditor() {
    if (fTableEditor == null) {
      // Built from the backing field, not the wrapper, on first use and then cached.
      fTableEditor = GetTableCellEditor.getTableCellEditor(getBackingField());
    }
    return fTableEditor;
  }

  /* TinaField delegation and overrides */

  @Override
  public boolean isRequired() {
    return fMyField.isRequired();
  }

  @Override
  public TinaDocumentElement getContainer() {
    return fMyField.getContainer();
  }

  @Override
  public Set getCurrentModes() {
    return fMyField.getCurrentModes();
  }

  @Override
  public String getHTMLFormattedToolTipText() {
    return fMyField.getHTMLFormattedToolTipText();
  }

  @Override
  public Set getLegalModes() {
    return fMyField.getLegalModes();
  }

  @Override
  public String getName() {
    return fMyField.getName();
  }

  @Override
  public String getToolTipText() {
    return fMyField.getToolTipText();
  }

  public T getValue() {
    return fMyField.getValue();
  }

  @Override
  public String getXmlName() {
    return fMyField.getXmlName();
  }

  @Override
  public boolean isAllowedMode() {
    return fMyField.isAllowedMode();
  }

  @Override
  public boolean isEditable() {
    return fMyField.isEditable();
  }

  @Override
  public boolean isSpecified() {
    return fMyField.isSpecified();
  }

  @Override
  public void removeStatusChangeListener(StatusChangeListener aStatusChangeListener) {
    fMyField.removeStatusChangeListener(aStatusChangeListener);
  }

  @Override
  public void removeStatusChangeListener(String aName, StatusChangeListener aStatusChangeListener) {
    fMyField.removeStatusChangeListener(aName, aStatusChangeListener);
  }

  @Override
  public void setCurrentMode(Enum aCurrentMode) {
    fMyField.setCurrentMode(aCurrentMode);
  }

  @Override
  public void setCurrentModes(Enum aMode1, Enum... aMoreModes) {
    fMyField.setCurrentModes(aMode1, aMoreModes);
  }

  @Override
  public void setEditable(boolean aEditable) {
    fMyField.setEditable(aEditable);
  }

  @Override
  public void setLegalMode(Enum aLegalMode) {
    fMyField.setLegalMode(aLegalMode);
  }

  public void setLegalModes(Enum aMode1, Enum... aMoreModes) {
    // The first mode goes through setLegalMode and each later one through addLegalMode, so all of
    // them end up on the backing field.
    fMyField.setLegalMode(aMode1);
    for (Enum lMode : aMoreModes) {
      fMyField.addLegalMode(lMode);
    }
  }

  @Override
  public void setRequired(boolean aRequired) {
    fMyField.setRequired(aRequired);
  }

  @Override
  public void setToolTipText(String aToolTipText) {
    fMyField.setToolTipText(aToolTipText);
  }

  @Override
  public void setXmlName(String aName) {
    fMyField.setXmlName(aName);
  }

  @Override
  public void setValueListener(ValueListener<? super T> aValueListener) {
    // Kept locally and not passed on, because the backing field's listener slot is already taken
    // by this wrapper.
    fValueListener = aValueListener;
  }

  @Override
  public String getHelpSet() {
    return fMyField.getHelpSet();
  }

  @Override
  public String getHelpTag() {
    return fMyField.getHelpTag();
  }

  @Override
  public void setHelpSetAndTag(String aHelpSet, String aHelpTag) {
    fMyField.setHelpSetAndTag(aHelpSet, aHelpTag);
  }

  @Override
  public void setHelpSetAndTagUnsupported(String aHelpSet, String aHelpTag) {
    fMyField.setHelpSetAndTagUnsupported(aHelpSet, aHelpTag);
  }

  @Override
  public void setHelpInfo(HelpInfo aHelpInfo) {
    fMyField.setHelpInfo(aHelpInfo);
  }

  @Override
  public HelpInfo getHelpInfo() {
    return fMyField.getHelpInfo();
  }

  /* Default handling and serialization belong to the backing field. */

  @Override
  public boolean isDefault() {
    return fMyField.isDefault();
  }

  @Override
  public void setOnlyDefaultAllowed(boolean aOnlyDefaultAllowed) {
    fMyField.setOnlyDefaultAllowed(aOnlyDefaultAllowed);
  }

  @Override
  public boolean isOnlyDefaultAllowed() {
    return fMyField.isOnlyDefaultAllowed();
  }

  @Override
  public boolean hasDefault() {
    return fMyField.hasDefault();
  }

  @Override
  public void setDefaultCalculator(Calculator<T> aDefaultCalculator) {
    fMyField.setDefaultCalculator(aDefaultCalculator);
  }

  @Override
  public void setUseDefault(boolean aUseDefault) {
    fMyField.setUseDefault(aUseDefault);
  }

  @Override
  public T getDefault() {
    return fMyField.getDefault();
  }

  // The serialization form is the same C[..]/O[..] text as the display form.
  @Override
  public String getValueAsSerializationString() {
    return getValueAsString();
  }

  @Override
  public void setValueFromSerializationString(String aString) {
    setValueFromString(aString);
  }

  @Override
  @SuppressWarnings("rawtypes")
  public boolean diff(DifferenceManager aManager, Diffable aDiffable) {
    // Differences are reported when the override state differs or the backing fields differ.
    // Any other field is compared with the backing field.
    if (aDiffable instanceof CosiOverridableField) {
      CosiOverridableField theirField = (CosiOverridableField) aDiffable;
      // Short-circuits: if only one side is overridden the result is true, and the backing fields
      // are not compared.
      return isOverridden() != theirField.isOverridden() || getBackingField().diff(aManager, theirField.getBackingField());
    }
    // A plain field is compared directly with the backing field.
    return fMyField.diff(aManager, aDiffable);
  }

  @Override
  public void diffChildren(DifferenceManager aManager, Diffable aDiffable) {
    fMyField.diffChildren(aManager, aDiffable);
  }

  @Override
  public boolean hasDifferences(boolean aIgnoreTransients) {
    return fMyField.hasDifferences(aIgnoreTransients);
  }

  @Override
  @SuppressWarnings("rawtypes")
  public boolean matches(Diffable aDiffable) {
    if (aDiffable instanceof CosiOverridableField) {
      CosiOverridableField theirField = (CosiOverridableField) aDiffable;
      // Override state is ignored here; only the backing fields decide whether two wrappers match.
      return getBackingField().matches(theirField.getBackingField());
    }
    // A wrapper never matches a field that is not a wrapper.
    return false;
  }

  /* DiagnosticSource delegation and overrides */

  @Override
  public void diagnosticChange(Diagnostic aOldDiagnostic, Diagnostic aNewDiagnostic) {
    fMyField.diagnosticChange(aOldDiagnostic, aNewDiagnostic);
  }

  @Override
  public List<Diagnostic> getDiagnostics() {
    // Builds a new list each call, with the backing field's diagnostics first and this wrapper's
    // own after them.
    List<Diagnostic> list = new ArrayList<Diagnostic>(fMyField.getDiagnostics());
    list.addAll(fDiagnosticMap.getDiagnostics());
    return list;
  }

  @Override
  public Diagnostic addDiagnostic(Object aKey, Diagnostic aDiagnostic) {
    // Goes to the wrapper's own map, not the backing field's, so broken-link and override
    // diagnostics stay separate.
    return fDiagnosticMap.addDiagnostic(aKey, aDiagnostic);
  }

  @Override
  public void removeDiagnostic(Object aKey) {
    fDiagnosticMap.removeDiagnostic(aKey);
  }

  @Override
  public Object getDiagnosticKey(Diagnostic aDiagnostic) {
    return fDiagnosticMap.getKey(aDiagnostic);
  }

  @Override
  public boolean shouldDisplay(Diagnostic aDiagnostic) {
    return fMyField.shouldDisplay(aDiagnostic);
  }

  @Override
  public void diagnosticAdded(Object aKey, Diagnostic aDiagnostic) {
    fMyField.diagnosticAdded(aKey, aDiagnostic);
  }

  @Override
  public void diagnosticRemoved(Object aKey, Diagnostic aDiagnostic) {
    fMyField.diagnosticRemoved(aKey, aDiagnostic);
  }

  @Override
  public String getDiagnosticSourceName() {
    return fMyField.getDiagnosticSourceName();
  }

  @Override
  public DiagnosticConstraintTextSource getIdentifier() {
    return fMyField.getIdentifier();
  }

  @Override
  public Severity getMaximumDiagnosticSeverity() {
    return fMyField.getMaximumDiagnosticSeverity();
  }

  @Override
  public String getNameForDiagnostic() {
    return fMyField.getNameForDiagnostic();
  }

  @Override
  public boolean hasErrors() {
    return fMyField.hasErrors();
  }

  /* Further delegates */

  @Override
  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    fMyField.removePropertyChangeListener(propertyName, listener);
  }

  @Override
  public int compareTo(Object aObj) {
    return fMyField.compareTo(aObj);
  }

  @Override
  public void addCurrentMode(Enum aModeToAdd) {
    fMyField.addCurrentMode(aModeToAdd);
  }

  @Override
  public void addLegalMode(Enum aModeToAdd) {
    fMyField.addLegalMode(aModeToAdd);
  }

  @Override
  public void addStatusChangeListener(StatusChangeListener aStatusChangeListener) {
    fMyField.addStatusChangeListener(aStatusChangeListener);
  }

  @Override
  public void addStatusChangeListener(String aName, StatusChangeListener aStatusChangeListener) {
    fMyField.addStatusChangeListener(aName, aStatusChangeListener);
  }

  @Override
  public void addPropertyChangeListener(String aName, PropertyChangeListener aListener) {
    fMyField.addPropertyChangeListener(aName, aListener);
  }

  @Override
  public String toString() {
    return fMyField.toString();
  }

  @Override
  public CosiOverridableField<T, CosiTinaField<T>> clone() throws CloneNotSupportedException {
    return (CosiOverridableField<T, CosiTinaField<T>>) super.clone();
  }

  /* ValueListener override */

  /**
   * @see edu.belsavel.tina.model.fields.ValueListener#setCalled(Object)
   */
  @Override
  public void setCalled(T aValue) {
    // The outer listener hears about every set, including ones made by the constraint; only the
    // override flag depends on where the set came from.
    fValueListener.setCalled(aValue);
    switch (fSetCalledOrigin) {
      case FROM_CALCULATOR:
        break;
      case FROM_ELSEWHERE:
        // Any set not made by the constraint, including set(null) in broken-link mode, stops the
        // calculator from overwriting the value.
        fIsOverridden.set(true);
        break;
      default:
        // Should never happen
        throw new IllegalStateException();
    }
  }

  /**
   * @see edu.belsavel.tina.model.fields.ValueListener#setFromStringCalled(String)
   */
  @Override
  public void setFromStringCalled(String aString) {
    fValueListener.setFromStringCalled(aString);
    // No origin check is needed, since the constraint only calls set and never sets from a string.
    fIsOverridden.set(true);
  }

  /* Implementation details. */

  protected void addDiagnosticConstraints() {

    // Registration is delayed until initialization completes.
    Cosi.delayInitialization(new DiagnosticConstraint(CosiFieldDiagnosticText.OVERRIDDEN_BROKENLINK, this) {
      @Override
      public boolean isDiagNeeded() {
        // Checks only this wrapper's own flag, not whether the backing field reports a broken
        // link.
        return fIsBrokenLink.get();
      }

      @Override
      public Object[] getDiagStringArgs() {
        return new Object[] { fBrokenLinkString.get() };
      }

    });

    Cosi.delayInitialization(new DiagnosticConstraint(CosiFieldDiagnosticText.ILLEGALOVERRIDE, this) {
      @Override
      public Object[] getDiagStringArgs() {
        return new Object[] { CosiOverridableField.this.getName() };
      }

      @Override
      public boolean isDiagNeeded() {
        // An override made while the calculator says it is not allowed keeps its value and only
        // raises this diagnostic.
        return CosiOverridableField.this.isOverridden() && !fIsOverrideAllowed.get();
      }

    });
  }

  @CosiConstraint
  private void expectedBelongsInFieldConstraint() {
    // Value will be set on constraint invocation if overriding is turned off.
    if (!isOverridden()) {
      // The origin is switched around the set so that setCalled treats it as coming from the
      // calculator and leaves the field not overridden.
      try {
        fSetCalledOrigin = SetValueOrigin.FROM_CALCULATOR;
        fMyField.set(fCalculatedValue.get());
      } finally {
        // Reset in finally so that, even if set throws, later user sets are still counted as
        // overrides.
        fSetCalledOrigin = SetValueOrigin.FROM_ELSEWHERE;
      }
    }
  }

  /**
   * The two sources that setCalled tells apart.
   */
  private enum SetValueOrigin {
    FROM_CALCULATOR,
    FROM_ELSEWHERE;

  }

  /**
   * The default override-allowed calculator, shared by every instance through the static field.
   */
  private static class AlwaysTrueCalculator implements Calculator<Boolean> {

    @Override
    public Boolean calculate() {
      return true;
    }
  }

}
