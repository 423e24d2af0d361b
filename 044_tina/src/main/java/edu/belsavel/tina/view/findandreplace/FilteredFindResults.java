/*
 * Holds the state behind a find-and-replace view: a type filter, a text filter, a scope filter,
 * the replace string and the selected field. The constructor wraps calculatePassingFields in a
 * Calculator and hands it to a CosiDerivedProperty. getFilteredFields therefore returns those
 * fields from the supplied source that all three filters accept.
 */
package edu.belsavel.tina.view.findandreplace;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.tina.model.TinaField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class FilteredFindResults {

  public FilteredFindResults(Calculator<? extends Collection<TinaField>> iAllFields) {
    fFilters.add(fTypesFilter);
    fFilters.add(fTextFilter);
    fFilters.add(fScopeFilter);
    // The anonymous Calculator is how the derived property reaches the private
    // calculatePassingFields.
    fCalculatePassingFields = new Calculator<List<TinaField>>() {
      public List<TinaField> calculate() {
        return calculatePassingFields();
      }
    };
    // The property is created uninitialized, with an empty list as its starting value and
    // fCalculatePassingFields as its source.
    fCurrentFields = CosiDerivedProperty.createUninitializedProperty(this, new ArrayList<TinaField>(), fCalculatePassingFields);
    fAllFields = iAllFields;
    Cosi.completeInitialization(this, FilteredFindResults.class);

  }

  private final CosiString fReplaceString = new CosiString();
  private final TypeFilter fTypesFilter = new TypeFilter();
  private final DefaultTextFilter fTextFilter = new DefaultTextFilter();
  private final ScopeFilter fScopeFilter = new ScopeFilter();
  private final Set<Filter> fFilters = CosiSet.hashSet();
  private final Calculator<? extends Collection<TinaField>> fAllFields;
  private final Calculator<List<TinaField>> fCalculatePassingFields;
  private final CosiDerivedProperty<List<TinaField>> fCurrentFields;
  private final CosiObject<TinaField> fSelectedField = new CosiObject<TinaField>();

  public ScopeFilter getScopeFilter() {
    return fScopeFilter;
  }

  public void setReplaceString(String iReplaceString) {
    fReplaceString.set(iReplaceString);
  }

  public String getReplaceString() {
    return fReplaceString.get();
  }

  public TypeFilter getTypeFilter() {
    return fTypesFilter;
  }

  public DefaultTextFilter getTextFilter() {
    return fTextFilter;
  }

  public List<TinaField> getFilteredFields() {
    return fCurrentFields.get();
  }

  public TinaField getSelectedField() {
    return fSelectedField.get();
  }

  public void setSelectedField(TinaField iField) {
    fSelectedField.set(iField);
  }

  private List<TinaField> calculatePassingFields() {
    List<TinaField> lReturnable = new ArrayList<TinaField>();
    // The source calculator is asked again on every recalculation rather than cached here.
    for (TinaField lField : fAllFields.calculate()) {
      boolean lMatches = true;
      for (Filter lFilter : fFilters) {
        // The non-short-circuit & runs every filter on every field, even after one has failed. A
        // field is kept only if all three filters accept it, so an empty scope rejects every
        // field.
        lMatches = lFilter.matches(lField) & lMatches;
      }
      if (lMatches) {
        lReturnable.add(lField);
      }
    }
    // The list is read-only, so table code and other callers cannot alter the derived result.
    return Collections.unmodifiableList(lReturnable);
  }


}
