/*
 * Provides a selection field whose chosen value is a document element, remembered both as the
 * element and as its object id held in a Cosi integer. Text values are resolved by that id when
 * one is set, and otherwise by the base class's string lookup. Whenever a non-null value is
 * selected, the constraint updateUID copies its object id back into the id. The nested builder
 * creates either a plain field or an auto variant. In the auto variant a calculator recomputes the
 * legal values and a constraint pushes them into the base class, so callers cannot set them
 * directly.
 */
package edu.belsavel.hst.apt.model;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;

import java.util.ArrayList;
import java.util.Collection;

public class ExposureChooserField<T> extends CosiConstrainedSelection<T> {
  /**
   * Object id of the selected element. While it is null, text is resolved by string lookup rather
   * than by id.
   */
  private CosiInt fUID = new CosiInt();

  protected ExposureChooserField(CosiConstrainedSelectionBuilder<T> builder) {
    super(builder);

    Cosi.completeInitialization(this, ExposureChooserField.class);
  }

  public static <V extends TinaDocumentElement> CosiConstrainedSelectionBuilder<V> newbuilder(TinaDocumentElement parent, String documentFieldName, boolean optional) {
    return new ExposureChooserBuilder<V>(parent, documentFieldName, optional);
  }

  public void setUid(Integer n) {
    fUID.set(n);
  }

  public Integer getUid() {
    return fUID.get();
  }

  @Override
  public void setValueFromString(String s) {
    // Clearing the id first makes stringToValue take the text path. With a stale id still set, the
    // previously matched element would be found again whatever the new string says.
    fUID.set(null);
    super.setValueFromString(s);
  }

  @Override
  protected T stringToValue(final String string) throws TinaCosiField.BrokenLinkException {
    // If we've got a UID use it. If not, do the more traditional string based lookup.
    if (fUID.get() != null) {
      return resolveBrokenLinkFromUid();
    } else if (isEmpty(string)) {
      return null;
    } else {
      // If the incoming string looks like a number, we need to throw a BrokenLink exception here.
      // Otherwise, defer to our base class for handling.
      try {
        // Any text Integer.valueOf accepts, such as "42" or "-5", is treated as an id that matched
        // nothing and raises a broken link. Text like "abc" throws NumberFormatException, which is
        // ignored, and falls through to the base lookup.
        Integer.valueOf(string);
        throw makeExceptionForUnfoundString(string);
      }
      catch (NumberFormatException nfe) {
        // Do Nothing
      }

      return super.stringToValue(string);
    }
  }

  /**
   * Scans the legal values in order and returns the first whose object id equals the stored id.
   * When none match, the exception carries the field's current string value.
   */
  protected T resolveBrokenLinkFromUid() throws TinaCosiField.BrokenLinkException {
    for (T value : getLegalValues()) {
      assert(value instanceof TinaDocumentElement);

      if (Objects.equal(((TinaDocumentElement) value).getObjectId(), fUID.get())) {
        return value;
      }
    }
    throw makeExceptionForUnfoundString(getValueAsString());
  }

  @CosiConstraint
  public void updateUID() {
    // With no selection the previous id is kept, not cleared.
    if (this.get() != null) {
      TinaDocumentElement value = (TinaDocumentElement) this.get();
      fUID.set(value.getObjectId());
    }
  }

  public static class ExposureChooserBuilder<V extends TinaDocumentElement> extends CosiConstrainedSelectionBuilder<V> {

    protected ExposureChooserBuilder(TinaDocumentElement parent, String documentFieldName, boolean optional) {
      super(parent, documentFieldName, optional);
    }

    @Override
    public ExposureChooserField<V> build() {
      ExposureChooserField<V> temp = new ExposureChooserField<>(this);
      initializeValues(temp);
      return temp;
    }

    @Override
    public AutoConstrainedSelection<V> buildAuto(Calculator<Collection<? extends V>> legalSelectionsFinder) {
      // Uses priority 0 for both the derived legal-selection property and the constraint that
      // applies it.
      return this.buildAuto(legalSelectionsFinder, 0);
    }

    public AutoConstrainedSelection<V> buildAuto(Calculator<Collection<? extends V>> legalSelectionsFinder, int priority) {
      ExposureChooserAuto<V> temp = new ExposureChooserAuto<>(this, legalSelectionsFinder, priority);
      initializeValues(temp);
      return temp;
    }
  }

  public static class ExposureChooserAuto<V extends TinaDocumentElement> extends ExposureChooserField<V>
      implements AutoConstrainedSelection<V> {
    private final CosiDerivedProperty<Collection<? extends V>> fLegalSelections;
    private final int fPriority;

    private static final long serialVersionUID = 1L;

    protected ExposureChooserAuto(ExposureChooserBuilder<V> builder, Calculator<Collection<? extends V>> calculator, int priority) {
      super(builder);

      fPriority = priority;

      Preconditions.checkNotNull(calculator);
      // Starts from an empty list. ManageLegalValuesConstraint reads this property and passes its
      // value to the base setter at the same priority.
      fLegalSelections = CosiDerivedProperty.createUninitializedProperty("Legal Selections", this, new ArrayList<V>(), calculator, fPriority);

      // The constraint is registered through delayInitialization before completeInitialization is
      // called for this class.
      Cosi.delayInitialization(new ManageLegalValuesConstraint());

      Cosi.completeInitialization(this, ExposureChooserAuto.class);
    }

    @Override
    public void setCalc(Calculator<Collection<? extends V>> calc) {
      Preconditions.checkNotNull(calc);
      fLegalSelections.setCalc(calc);
    }

    private void _internalSetLegalValues(Collection<? extends V> newLegalValues) {
      super.setLegalValues(newLegalValues);
    }

    @Override
    public void setLegalValues(Collection<? extends V> legalValues) {
      // Legal values come only from the calculator. Internal updates go through
      // _internalSetLegalValues, which reaches the base setter directly.
      throw new UnsupportedOperationException("Use setCalc() to control legal values.");
    }

    private class ManageLegalValuesConstraint extends Constraint {
      public ManageLegalValuesConstraint() {
        super(ExposureChooserAuto.this, "Constraint to manage Legal Values");
      }

      public void run() {
        _internalSetLegalValues(fLegalSelections.get());
      }

      protected int getPriority() {
        return fPriority;
      }
    }
  }
}
