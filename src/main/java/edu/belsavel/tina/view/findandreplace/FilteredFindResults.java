/*
 * Builds the list of fields shown in find results by running each field from the supplied
 * calculator through a set of filters: type, text, scope, registered exclusions, and a rule that
 * hides fields of embedded elements unless their class was registered for display. A field is kept
 * only if every filter accepts it. The alias and embed registries are static, so they are shared
 * by all instances and read by DefaultTextFilter through isAlias. The class also holds the replace
 * string and the selected field for the view.
 */
package edu.belsavel.tina.view.findandreplace;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilteredFindResults {
	
	private final CosiString fReplaceString = new CosiString();
	
	
	private final TypeFilter fTypesFilter = new TypeFilter();
	private final DefaultTextFilter fTextFilter = new DefaultTextFilter();
	private final ScopeFilter fScopeFilter = new ScopeFilter();
	private final Set<Filter> fFilters = CosiSet.hashSet();
	/**
	 * Source of candidate fields, asked again for a fresh collection on every recalculation.
	 */
	private final Calculator<? extends Collection<TinaField>> fAllFields;
	
	private final Calculator<List<TinaField>> fCalculatePassingFields;
	private final CosiDerivedProperty<List<TinaField>> fCurrentFields;
	
	private final CosiObject<TinaField> fSelectedField;

	/** Field names each alias word also finds, per container class: word -> class -> names. */
	private static final Map<String, Map<Class<?>, Set<String>>> sAliases = new HashMap<>();

	/** Classes of embedded elements whose fields are listed; fields of other embeds are not. */
	private static final Set<Class<?>> sEmbedsToDisplay = new HashSet<>();

	/**
	 * Keeps the named fields of the container class out of every find; with no names, all of its
	 * fields.
	 */
	public static void exclude(Class<? extends TinaDocumentElement> iContainerClass, String... iFieldNames) {
		// An empty name list excludes the whole class, so it takes the one-argument form.
		if (iFieldNames.length == 0) {
			TinaFindExclusionsFilter.exclude(iContainerClass);
		} else {
			TinaFindExclusionsFilter.exclude(iContainerClass, iFieldNames);
		}
	}

	/** A find for the word also finds the field of that name in containers of the class. */
	public static void alias(String iWord, String iFieldName, Class<?> iContainerClass) {
		// Inner map and set are created on first use; registering the same word, class and name
		// twice leaves a single entry.
		sAliases.computeIfAbsent(iWord, k -> new HashMap<>())
				.computeIfAbsent(iContainerClass, k -> new HashSet<>()).add(iFieldName);
	}

	/** Whether the find string is an alias word for this field. */
	static boolean isAlias(String iFind, boolean iCaseSensitive, TinaField iField) {
		for (Map.Entry<String, Map<Class<?>, Set<String>>> lWord : sAliases.entrySet()) {
			// With case-insensitive matching, a find for "NAME" hits an alias registered as
			// "name".
			if (iCaseSensitive ? lWord.getKey().equals(iFind) : lWord.getKey().equalsIgnoreCase(iFind)) {
				for (Map.Entry<Class<?>, Set<String>> lClass : lWord.getValue().entrySet()) {
					// isInstance lets an alias registered for a superclass cover containers of its
					// subclasses; the field name must match exactly.
					if (lClass.getKey().isInstance(iField.getContainer()) && lClass.getValue().contains(iField.getName())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Lists the fields of embedded elements of these classes in the find results. */
	public static void setEmbedsToDisplay(Class<?>... iClasses) {
		sEmbedsToDisplay.addAll(List.of(iClasses));
	}

	public FilteredFindResults(
			Calculator<? extends Collection<TinaField>> iAllFieldsCalculator
			) {
		
		fFilters.add(fTypesFilter);
		fFilters.add(fTextFilter);
		fFilters.add(fScopeFilter);
		// The exclusions filter is adapted through a method reference so it can sit in the set as
		// a Filter.
		fFilters.add(new TinaFindExclusionsFilter()::matches);
		// Fields with no container or a non-embedded container pass; an embedded container passes
		// only when it is an instance of a class given to setEmbedsToDisplay.
		fFilters.add(lField -> lField.getContainer() == null || !lField.getContainer().isEmbedded()
				|| sEmbedsToDisplay.stream().anyMatch(lClass -> lClass.isInstance(lField.getContainer())));

		fCalculatePassingFields = new Calculator<List<TinaField>>() {
			public List<TinaField> calculate() {
				return calculatePassingFields();
			}
		};
		// Starts from an empty list and is computed by fCalculatePassingFields; getFilteredFields
		// reads it.
		fCurrentFields = CosiDerivedProperty.createUninitializedProperty(
				"Current Fields in Find Results", 
				this,
				new ArrayList<TinaField>(),
				fCalculatePassingFields);
		
		fSelectedField = new CosiObject<TinaField>();

		fAllFields = iAllFieldsCalculator;
		
		// Runs after every final field, including fAllFields, has been assigned.
		Cosi.completeInitialization(this, FilteredFindResults.class);
	}
	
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
		List<TinaField> lPassingFields = new ArrayList<TinaField>();
		// Every filter runs even after one fails, because &= does not short-circuit; a field is
		// added only if all return true.
		for (TinaField lField : fAllFields.calculate()) {
			boolean lFieldPasses = true;
			for (Filter lFilter : fFilters) {
				lFieldPasses &= lFilter.matches(lField);
			}
			if (lFieldPasses) {
				lPassingFields.add(lField);
			}
		}
		// Returned unmodifiable so callers cannot alter the computed results.
		return Collections.unmodifiableList(lPassingFields);
	}
}
