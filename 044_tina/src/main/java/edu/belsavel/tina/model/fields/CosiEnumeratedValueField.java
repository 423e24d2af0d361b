package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * An abstract class with support for getting and setting legal values, and putting illegal selections into broken-link mode.
 * The legal values are maintained internally as a CosiSet to ensure that they are unique; they are sorted when a
 * Comparator is passed to the constructor and otherwise kept in insertion order.
 * <p>
 * Concrete subclasses must implement {@link #isIllegalSelection()}, which should indicate whether or not to activate
 * broken-link mode for the current value.
 * <p>
 * Support is provided for domains where values are matched to the legal values by comparing them to the UIDs of the
 * legal values, as produced by a {@link UIdGenerator}; see {@link #findMatchInLegalValues(String, UIdGenerator)}.
 *
 * @param <T> The data type of this field.
 * @param <V> The data type of the legal values that T can represent.
 */

public abstract class CosiEnumeratedValueField<T, V> extends TinaCosiField<T> {

  public static final String LEGALVALUES = "Legal Values";

  /**
   * The internal set of legal values for the field.
   */
  protected final CosiSet<V> fLegalValues;

  public CosiEnumeratedValueField(TinaDocumentElement container, String name, boolean required, Comparator<? super V> valuesComparator) {
    super(container, name, required);
    // With no comparator the values keep insertion order; duplicates are still dropped.
    if (valuesComparator == null) {
      fLegalValues = CosiSet.linkedHashSet();
    } else {
      fLegalValues = CosiSet.treeSet(valuesComparator);
    }
  }

  /**
   * @return true if the current value should put the field into broken-link mode.
   */
  protected abstract boolean isIllegalSelection();

  /**
   * Returns a copy, so changes to the list never alter the legal values.
   */
  public List<V> getLegalValues() {
    return new ArrayList<V>(fLegalValues);
  }

  protected boolean shouldBecomeBrokenLink() {
    return isIllegalSelection();
  }

  /**
   * The cast selects the Collection overload; without it this call would resolve back to this same
   * method and recurse.
   */
  public void setLegalValues(List<V> aValues) {
    setLegalValues((Collection<? extends V>) aValues);
  }

  public void setLegalValues(Collection<? extends V> aValues) {
    // Null is rejected before anything is cleared, leaving the current legal values unchanged.
    if (aValues == null) {
      throw new NullPointerException();
    }
    // The old values are copied into a separate set before clearAndAddAll empties fLegalValues, so
    // the status change still carries the previous contents.
    Set<V> old = new LinkedHashSet<V>();
    old.addAll(fLegalValues.getWithoutDependencies());
    fLegalValues.clearAndAddAll(aValues);
    fireStatusChange(LEGALVALUES, old, aValues);
  }

  protected V findMatchInLegalValues(String aUniqueId, UIdGenerator<? super V> aUIdGenerator) throws BrokenLinkException {
    // A UniqueId may not be set, so null has to be supported.
    List<V> matches = new ArrayList<V>();
    for (V legalValue : fLegalValues) {
      String uid = aUIdGenerator.generateUID(legalValue);
      // A null UID matches only a null id, and a non-null UID is compared with equals.
      if (uid == null ? aUniqueId == null : uid.equals(aUniqueId)) {
        matches.add(legalValue);
      }
    }
    // When several values match, the first in iteration order wins: comparator order if one was
    // given, otherwise insertion order.
    if (matches.size() > 1) {
      // Unique ID should always map to only one legal value! Log this, and return the first match.
      System.err.println("Found " + matches.size() + " legal values that match " + aUniqueId + " returning the first.");
    }
    // No match, including an empty legal set, raises a broken-link exception that carries the
    // unmatched id.
    if (matches.isEmpty()) {
      throw makeBrokenLinkException(CosiFieldDiagnosticText.ILLEGAL_SELECTION_BROKENLINK, new Object[] { aUniqueId });
    }
    return matches.get(0);
  }

  protected boolean computeStringValueAfterBrokenLinkResolved() {
    return true;
  }

  /**
   * A required field with an empty legal set reports false, so the required diagnostic cannot fire
   * when nothing could be chosen.
   */
  public boolean isRequired() {
    // For enumerated values, a required field with no legal values is never required.
    return super.isRequired() && !getLegalValues().isEmpty();
  }

}
